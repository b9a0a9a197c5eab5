/*
 * An exception for tag-write failures. It carries either a cause enum, when built from a message,
 * or a wrapped throwable.
 */
package pl.bridenor.android.basicclient.exceptions;

/**
 * Wyjątki zgłaszane podczas zapisywania do tagu.
 */
public class TagWritingException extends Exception
{
  public enum TagWritingExceptionCause
  {
      IO_EXCEPTION,
      NOT_ENOUGH_ROOM, 
      INTERRUPTION_EXCEPTION, 
      FORMAT_EXCEPTION;      
  }      
  
  private TagWritingExceptionCause exceptionCause;
    
  public TagWritingException(String message, TagWritingExceptionCause exceptionCause)
  {
    super(message);
    this.exceptionCause = exceptionCause;
  }
  
  
  /**
   * This constructor leaves exceptionCause null, so getExceptionCause returns null for wrapped
   * exceptions.
   */
  public TagWritingException(Throwable throwable)
  {
    super(throwable);
  }

  
  public TagWritingExceptionCause getExceptionCause()
  {
    return exceptionCause;
  }  

}
