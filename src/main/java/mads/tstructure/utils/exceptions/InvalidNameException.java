package mads.tstructure.utils.exceptions;

/**
 * Thrown when a name is empty or not allowed.
 */
public class InvalidNameException extends InvalidException {

  /**
   * Creates a new instance of <code>InvalidNameException</code> without detail message.
   */
  public InvalidNameException() {
  }

  /**
   * Constructs an instance of <code>InvalidNameException</code> with the specified detail
   * message.
   * 
   * @param msg
   *          the detail message.
   */
  public InvalidNameException(String msg) {
    super(msg);
  }
}
