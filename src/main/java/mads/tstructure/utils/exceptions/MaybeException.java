package mads.tstructure.utils.exceptions;

/**
 * Handlers that catch ElementException also catch this one.
 */
public class MaybeException extends ElementException {

  /**
   * Creates a new instance of <code>MaybeException</code> without detail
   * message.
   */
  public MaybeException() {
  }

  /**
   * Constructs an instance of <code>MaybeException</code> with the specified
   * detail message.
   * 
   * @param msg
   *          the detail message.
   */
  public MaybeException(String msg) {
    super(msg);
  }
}
