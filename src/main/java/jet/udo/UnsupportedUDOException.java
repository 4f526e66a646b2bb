package jet.udo;

/**
 * Thrown when a user defined object description cannot be registered.
 */
public class UnsupportedUDOException extends Exception
{
	public UnsupportedUDOException()
	{
		super();
	}

	public UnsupportedUDOException(String msg)
	{
		super(msg);
	}
}
