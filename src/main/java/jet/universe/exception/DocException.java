package jet.universe.exception;

import jet.JResource;

/**
 * An error in the document tree of a catalog; 1: the path is not found.
 */
public class DocException extends Exception
{
	public static final int PATH_NOT_FOUND = 1;

	private int errorType;
	private String path;

	public DocException(int errorType, String path)
	{
		super(JResource.getMessage("CAT_DOC_EXCP_" + errorType, path));
		this.errorType = errorType;
		this.path = path;
	}

	public int getErrorType()
	{
		return errorType;
	}

	public String getPath()
	{
		return path;
	}
}
