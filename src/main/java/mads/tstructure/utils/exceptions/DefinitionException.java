package mads.tstructure.utils.exceptions;

/**
 * Base of the exceptions about a wrong definition of an element.
 */
public class DefinitionException extends Exception {

  /**
   * Creates a new instance of <code>DefinitionException</code> without detail message.
   */
  public DefinitionException() {
  }

  /**
   * Constructs an instance of <code>DefinitionException</code> with the specified detail
   * message.
   * 
   * @param msg
   *          the detail message.
   */
  public DefinitionException(String msg) {
    super(msg);
  }
}
