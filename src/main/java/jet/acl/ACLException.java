package jet.acl;

/**
 * Thrown when an acl can not be read, written or refreshed, or a permission query is not valid.
 */
public class ACLException extends Exception
{
	public ACLException()
	{
	}

	public ACLException(String msg)
	{
		super(msg);
	}
}
