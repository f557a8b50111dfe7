package mads.tstructure.utils.exceptions;

/**
 * Handlers that catch DefinitionException also catch this one.
 */
public class IsaDefException extends DefinitionException {

  /**
   * Creates a new instance of <code>IsaDefException</code> without detail message.
   */
  public IsaDefException() {
  }

  /**
   * Constructs an instance of <code>IsaDefException</code> with the specified detail
   * message.
   * 
   * @param msg
   *          the detail message.
   */
  public IsaDefException(String msg) {
    super(msg);
  }
}
