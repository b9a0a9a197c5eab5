package pl.bridenor.android.basicclient.exceptions;

/**
 * Wyjątek wyrzucany w przypadku gdy nie można sprawdzić stanu warunku. Wyjątek
 * ten informuje o tym, że nie udało się uzyskać odpowiedzi, która umożliwiłaby
 * potraktowanie warunku jako spełnionego lub nie.
 */
public class UnableToVerifyConditionException extends Exception
{

  public UnableToVerifyConditionException()
  {
  }

  public UnableToVerifyConditionException(String detailMessage)
  {
    super(detailMessage);
  }

  public UnableToVerifyConditionException(String detailMessage,
          Throwable throwable)
  {
    super(detailMessage, throwable);
  }

  public UnableToVerifyConditionException(Throwable throwable)
  {
    super(throwable);
  }

}
