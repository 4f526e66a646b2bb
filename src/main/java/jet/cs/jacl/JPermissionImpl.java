/*
 * Immutable set of privilege, type and policy, found in an entry by privilege name and type.
 */
package jet.cs.jacl;

/**
 * A privilege of a type (0 basic, 1 row level, 2 column level) with an optional policy.
 */
public class JPermissionImpl
{
	private JPrivilege privilege;
	private int type;
	private JPolicy policy;

	public JPermissionImpl(JPrivilege privilege, int type, JPolicy policy)
	{
		this.privilege = privilege;
		this.type = type;
		this.policy = policy;
	}

	public JPrivilege getPrivilege()
	{
		return privilege;
	}

	public int getType()
	{
		return type;
	}

	public JPolicy getPolicy()
	{
		return policy;
	}

	public boolean isSame(String privilegeName, int type)
	{
		// A null privilege never matches. Otherwise both the privilege name and the type must be
		// equal; for example, a type 1 permission does not match a query for type 0.
		return privilege != null && privilege.getName().equals(privilegeName) && this.type == type;
	}

	public String toString()
	{
		return "Permission:" + privilege + " type:" + type + " policy:" + policy;
	}
}
