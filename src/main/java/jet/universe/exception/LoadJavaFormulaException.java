package jet.universe.exception;

import jet.JResource;

/**
 * Loading the compiled formula class of a catalog failed: 1 the class file is missing,
 * 2 the class cannot be loaded or made.
 */
public class LoadJavaFormulaException extends Exception
{
	private int errorType;

	public LoadJavaFormulaException(int errorType)
	{
		super(JResource.getMessage("CAT_LOADFML_" + errorType));
		this.errorType = errorType;
	}

	public int getErrorType()
	{
		return errorType;
	}
}
