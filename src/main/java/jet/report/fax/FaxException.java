package jet.report.fax;

/**
 * A fax could not be sent: no port, or the modem failed.
 */
public class FaxException extends Exception
{
	public FaxException()
	{
		super();
	}

	public FaxException(String message)
	{
		super(message);
	}
}
