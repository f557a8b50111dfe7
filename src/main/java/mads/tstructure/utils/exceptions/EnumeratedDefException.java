package mads.tstructure.utils.exceptions;

/**
 * Handlers that catch DefinitionException also catch this one.
 */
public class EnumeratedDefException extends DefinitionException {

  /**
   * Creates a new instance of <code>EnumeratedDefException</code> without
   * detail message.
   */
  public EnumeratedDefException() {
  }

  /**
   * Constructs an instance of <code>EnumeratedDefException</code> with the
   * specified detail message.
   * 
   * @param msg
   *          the detail message.
   */
  public EnumeratedDefException(String msg) {
    super(msg);
  }
}
