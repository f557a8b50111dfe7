package mads.tstructure.utils.exceptions;

/**
 * Handlers that catch DefinitionException also catch this one.
 */
public class RoleDefException extends DefinitionException {

  /**
   * Creates a new instance of <code>RoleDefException</code> without detail message.
   */
  public RoleDefException() {
  }

  /**
   * Constructs an instance of <code>RoleDefException</code> with the specified detail
   * message.
   * 
   * @param msg
   *          the detail message.
   */
  public RoleDefException(String msg) {
    super(msg);
  }
}
