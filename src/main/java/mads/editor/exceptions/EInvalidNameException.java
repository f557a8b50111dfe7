/*
 * Checked exception narrowing EInvalidException, with an optional message passed up the
 * constructor chain.
 */
package mads.editor.exceptions;

public class EInvalidNameException extends EInvalidException
{
  public EInvalidNameException(){}
  public EInvalidNameException(String message)
  {
    super(message);
  }
}
