package mads.tstructure.utils.exceptions;

/**
 * Base of the exceptions about an element that breaks a rule.
 */
public class InvalidException extends Exception {

  /**
   * Creates a new instance of <code>InvalidException</code> without detail message.
   */
  public InvalidException() {
  }

  /**
   * Constructs an instance of <code>InvalidException</code> with the specified detail
   * message.
   * 
   * @param msg
   *          the detail message.
   */
  public InvalidException(String msg) {
    super(msg);
  }
}
