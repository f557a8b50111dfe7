/*
 * Checked exception extending EMadsException directly, with a no-argument constructor and one
 * carrying a message.
 */
package mads.editor.exceptions;

public class EMaybeDefException extends EMadsException
{
  public EMaybeDefException(){}
  public EMaybeDefException(String message)
  {
    super(message);
  }
}
