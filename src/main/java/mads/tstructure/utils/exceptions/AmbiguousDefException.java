package mads.tstructure.utils.exceptions;

/**
 * Handlers that catch DefinitionException also catch this one.
 */
public class AmbiguousDefException extends DefinitionException {

  /**
   * Creates a new instance of <code>AmbiguousDefException</code> without detail message.
   */
  public AmbiguousDefException() {
  }

  /**
   * Constructs an instance of <code>AmbiguousDefException</code> with the specified detail
   * message.
   * 
   * @param msg
   *          the detail message.
   */
  public AmbiguousDefException(String msg) {
    super(msg);
  }
}
