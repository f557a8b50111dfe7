package mads.tstructure.utils.exceptions;

/**
 * Handlers that catch ElementException also catch this one.
 */
public class ElementAlreadyExistsException extends ElementException {

  /**
   * Creates a new instance of <code>ElementAlreadyExistsException</code>
   * without detail message.
   */
  public ElementAlreadyExistsException() {
  }

  /**
   * Constructs an instance of <code>ElementAlreadyExistsException</code> with
   * the specified detail message.
   * 
   * @param msg
   *          the detail message.
   */
  public ElementAlreadyExistsException(String msg) {
    super(msg);
  }
}
