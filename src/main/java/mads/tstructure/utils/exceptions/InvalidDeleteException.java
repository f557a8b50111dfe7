/*
 * Signals a refused deletion, such as removing a domain still in use.
 */
package mads.tstructure.utils.exceptions;

public class InvalidDeleteException extends InvalidException {

  public InvalidDeleteException() {
  }

  public InvalidDeleteException(String msg) {
    super(msg);
  }
}
