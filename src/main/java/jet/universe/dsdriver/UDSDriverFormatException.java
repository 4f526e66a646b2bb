package jet.universe.dsdriver;

/**
 * A data source driver string has a wrong format: 0 no ":/" in it, 1 an invalid class name
 * (given with the exception), 2 an empty class name.
 */
public class UDSDriverFormatException extends Exception
{
	private int errorType;
	private String className;

	public UDSDriverFormatException(int errorType, String className)
	{
		super(className);
		this.errorType = errorType;
		this.className = className;
	}

	public int getErrorType()
	{
		return errorType;
	}

	public String getClassName()
	{
		return className;
	}
}
