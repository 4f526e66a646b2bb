package jet.swingviewer.print;

/**
 * Thrown when a print attribute, media or printer asked for is not supported.
 */
public class NoSuchPrintAttributeException extends Exception
{
	public NoSuchPrintAttributeException()
	{
		super();
	}

	public NoSuchPrintAttributeException(String msg)
	{
		super(msg);
	}
}
