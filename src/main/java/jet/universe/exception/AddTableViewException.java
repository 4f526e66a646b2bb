package jet.universe.exception;

import jet.JResource;

/**
 * Adding tables or views to a catalog failed: 0 not added, 1 a type other than table or view,
 * 2 no connection.
 */
public class AddTableViewException extends Exception
{
	private int errorType;

	public AddTableViewException(int errorType)
	{
		super(JResource.getMessage("CAT_ADDTV_" + errorType));
		this.errorType = errorType;
	}

	public AddTableViewException(int errorType, String message)
	{
		super(message);
		this.errorType = errorType;
	}

	public int getErrorType()
	{
		return errorType;
	}
}
