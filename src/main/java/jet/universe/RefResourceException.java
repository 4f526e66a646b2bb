package jet.universe;

/**
 * Building or using the cross references of a catalog failed.
 */
public class RefResourceException extends Exception
{
	public RefResourceException(String message)
	{
		super(message);
	}

	public RefResourceException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
