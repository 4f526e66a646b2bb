/*
 * A checked exception that carries an optional detail message.
 */
package jet.cs.jacl;

public class JPolicyLinkException extends Exception
{
	public JPolicyLinkException()
	{
	}

	public JPolicyLinkException(String msg)
	{
		super(msg);
	}
}
