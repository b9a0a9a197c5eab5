package pl.bridenor.android.basicclient.exceptions;

/**
 * Wyjątek oznaczający, że podczas rejestracji tagu nastąpiły problemy. Zawsze wskazywana 
 * jest przyczyna błędu reprezentowana przez wewnętrzny typ wyliczeniowy.
 */
public class TagRegisteringException extends Exception
{
  /**
   * Every registering exception carries one of these causes, and the resolver maps each cause to a
   * dialog.
   */
  public enum TagRegisteringExceptionCause
  {
    ERR_TAG_UPDATE_FAILED, ERR_TAG_LIMIT_EXCEEDED, ERR_CONTACT_OUT_OF_DATE, ERR_AUTHENTICATION_FAILED, 
    ERR_TAG_ALREADY_REGISTERED, ERR_APP_DEPRECIATED, ERR_TAG_REGISTRATION_FAILED, ERR_NO_CONNECTION;
  }
      
  private TagRegisteringExceptionCause exceptionCause;
    
  /**
   * The cause may be null, and the resolver switches on it without checking.
   */
  public TagRegisteringException(String message,
          TagRegisteringExceptionCause exceptionCause)
  {
    super(message);
    this.exceptionCause = exceptionCause;
  }

  public TagRegisteringExceptionCause getExceptionCause()
  {
    return exceptionCause;
  }

}
