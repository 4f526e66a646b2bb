package jet.universe.resultfile;

/**
 * Writing or reading query result files failed; the type tells the step where it failed.
 */
public class UResultFileException extends Exception
{
	private int errorType;

	public UResultFileException(int errorType, String message)
	{
		super(message);
		this.errorType = errorType;
	}

	public int getErrorType()
	{
		return errorType;
	}
}
