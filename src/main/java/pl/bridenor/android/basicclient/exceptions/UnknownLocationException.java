/*
 * A checked exception for when the device location cannot be determined. It can be built with no
 * detail, with a message, or with a message and an underlying cause.
 */
package pl.bridenor.android.basicclient.exceptions;

/**
 * Wyrzucany, jeżeli nie możemy ustalić lokalizacji.
 */
public class UnknownLocationException extends Exception
{
  public UnknownLocationException()
  {

  }

  public UnknownLocationException(String detailMessage)
  {
    super(detailMessage);
  }

  public UnknownLocationException(String detailMessage, Throwable throwable)
  {
    super(detailMessage, throwable);
  }

}
