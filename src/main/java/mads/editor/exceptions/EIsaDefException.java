/*
 * Checked exception extending EMadsException directly, with a no-argument constructor and one
 * carrying a message.
 */
package mads.editor.exceptions;

public class EIsaDefException extends EMadsException
{
  public EIsaDefException(){}
  public EIsaDefException(String message)
  {
    super(message);
  }
}
