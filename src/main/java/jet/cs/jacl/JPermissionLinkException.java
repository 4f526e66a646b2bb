/*
 * Checked exception with an optional message, declared by JAclImpl.getPolicyPermission.
 */
package jet.cs.jacl;

public class JPermissionLinkException extends Exception
{
	public JPermissionLinkException()
	{
	}

	public JPermissionLinkException(String msg)
	{
		super(msg);
	}
}
