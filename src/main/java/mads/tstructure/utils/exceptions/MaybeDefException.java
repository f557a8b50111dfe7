package mads.tstructure.utils.exceptions;

/**
 * Handlers that catch DefinitionException also catch this one.
 */
public class MaybeDefException extends DefinitionException {

  /**
   * Creates a new instance of <code>MaybeDefException</code> without detail
   * message.
   */
  public MaybeDefException() {
  }

  /**
   * Constructs an instance of <code>MaybeDefException</code> with the
   * specified detail message.
   * 
   * @param msg
   *          the detail message.
   */
  public MaybeDefException(String msg) {
    super(msg);
  }
}
