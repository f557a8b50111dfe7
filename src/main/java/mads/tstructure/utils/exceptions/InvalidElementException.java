package mads.tstructure.utils.exceptions;

/**
 * Thrown by validate when an element breaks one of its rules.
 */
public class InvalidElementException extends InvalidException {

  /**
   * Creates a new instance of <code>InvalidElementException</code> without
   * detail message.
   */
  public InvalidElementException() {
  }

  /**
   * Constructs an instance of <code>InvalidElementException</code> with the
   * specified detail message.
   * 
   * @param msg
   *          the detail message.
   */
  public InvalidElementException(String msg) {
    super(msg);
  }
}
