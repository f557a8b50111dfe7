/*
 * Base checked exception that the other editor exceptions here extend; it adds only the two
 * message constructors to Exception.
 */
package mads.editor.exceptions;

public class EMadsException extends Exception
{
  public EMadsException(){}
  public EMadsException(String message)
  {
    super(message);
  }
}
