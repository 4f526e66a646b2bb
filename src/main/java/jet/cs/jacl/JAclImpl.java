package jet.cs.jacl;

import java.security.Principal;
import java.util.Vector;

/**
 * The runtime acl of one user: the entries of the user and of the roles and groups it belongs
 * to. getPolicyPermission merges the policies of one privilege and type over those entries.
 */
public class JAclImpl
{
	private Principal owner;
	private String name;
	private SecurityData data;
	private Vector entries = new Vector();

	public JAclImpl(Principal owner, String name, SecurityData data)
	{
		this.owner = owner;
		this.name = name;
		this.data = data;
	}

	/**
	 * Only the owner may add entries; an entry already held is not added again.
	 */
	public boolean addEntry(Principal caller, JAclEntryImpl entry)
	{
		if (caller != owner || entry == null || entries.contains(entry))
			return false;
		entries.addElement(entry);
		return true;
	}

	/**
	 * Unions the policies of the entries' permissions of this privilege and type. The user's own
	 * entry leads. Returns null when no entry holds such a permission.
	 */
	public Object getPolicyPermission(Principal user, String privilegeName, int type)
		throws JPermissionLinkException, JPolicyLinkException
	{
		JPermissionImpl first = null;
		Vector others = new Vector();
		for (int i = 0; i < entries.size(); i++)
		{
			JAclEntryImpl e = (JAclEntryImpl)entries.elementAt(i);
			JPermissionImpl p = e.getPermission(privilegeName, type);
			if (p == null)
				continue;
			if (first == null || (user != null && e.getPrincipal() == user))
			{
				if (first != null)
					others.insertElementAt(first, 0);
				first = p;
			}
			else
				others.addElement(p);
		}
		if (first == null)
			return null;
		if (others.size() == 0)
			return first;
		Vector policies = new Vector();
		for (int i = 0; i < others.size(); i++)
		{
			JPermissionImpl p = (JPermissionImpl)others.elementAt(i);
			if (p.getPolicy() != null)
				policies.addElement(p.getPolicy());
		}
		JPolicy policy = first.getPolicy();
		if (policy == null)
		{
			if (policies.size() == 0)
				return first;
			policy = (JPolicy)policies.elementAt(0);
			policies.removeElementAt(0);
		}
		if (policies.size() > 0)
			policy = policy.unionJPolicies(policies.elements());
		return new JPermissionImpl(first.getPrivilege(), type, policy);
	}
}
