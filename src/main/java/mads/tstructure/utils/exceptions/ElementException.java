package mads.tstructure.utils.exceptions;

/**
 * Base of the exceptions about an element of the schema.
 */
public class ElementException extends Exception {

  /**
   * Creates a new instance of <code>ElementException</code> without detail message.
   */
  public ElementException() {
  }

  /**
   * Constructs an instance of <code>ElementException</code> with the specified detail
   * message.
   * 
   * @param msg
   *          the detail message.
   */
  public ElementException(String msg) {
    super(msg);
  }
}
