/*
 * A checked exception with an optional message; the no-argument form has none.
 */
package jet.cs.jacl;

public class NotOwnerException extends Exception
{
	public NotOwnerException()
	{
	}

	public NotOwnerException(String msg)
	{
		super(msg);
	}
}
