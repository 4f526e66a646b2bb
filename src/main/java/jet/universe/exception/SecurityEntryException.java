package jet.universe.exception;

/**
 * A security entry named by a report cannot be found in the catalog.
 */
public class SecurityEntryException extends Exception
{
	public SecurityEntryException(String message)
	{
		super(message);
	}
}
