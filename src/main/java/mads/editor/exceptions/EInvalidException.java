/*
 * Checked exception extending EMadsException, with a no-argument constructor and one passing a
 * message to the superclass.
 */
package mads.editor.exceptions;

public class EInvalidException extends EMadsException
{
  public EInvalidException(){}
  public EInvalidException(String message)
  {
    super(message);
  }
}
