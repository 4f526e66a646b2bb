/*
 * One acl entry: a name, at most one principal, and a list of permissions that can be looked up by
 * privilege name and type.
 */
package jet.cs.jacl;

import java.security.Principal;
import java.util.Vector;

/**
 * The permissions one principal holds in a runtime acl.
 */
public class JAclEntryImpl
{
	private String name;
	private SecurityData data;
	private Principal principal;
	private Vector permissions = new Vector();

	public JAclEntryImpl(String name, SecurityData data)
	{
		this.name = name;
		this.data = data;
	}

	public boolean setPrincipal(Principal user)
	{
		// The principal can be set only once; later calls return false and keep the first
		// principal.
		if (principal != null)
			return false;
		principal = user;
		return true;
	}

	public Principal getPrincipal()
	{
		return principal;
	}

	public boolean addPermission(JPermissionImpl perm)
	{
		// JPermissionImpl does not override equals, so only the same instance counts as a
		// duplicate.
		if (permissions.contains(perm))
			return false;
		permissions.addElement(perm);
		return true;
	}

	/**
	 * The permission of this privilege name and type, or null.
	 */
	public JPermissionImpl getPermission(String privilegeName, int type)
	{
		// The first match in insertion order wins.
		for (int i = 0; i < permissions.size(); i++)
		{
			JPermissionImpl p = (JPermissionImpl)permissions.elementAt(i);
			if (p.isSame(privilegeName, type))
				return p;
		}
		return null;
	}

	public String toString()
	{
		return name + " " + (principal == null ? "" : principal.getName()) + " " + permissions;
	}
}
