/*
 * Checked exception extending EMadsException; DomainsLoading throws it with a message describing
 * each loading failure.
 */
package mads.editor.exceptions;

public class ELoadingException extends EMadsException
{
  public ELoadingException(){}
  public ELoadingException(String message)
  {
    super(message);
  }
}
