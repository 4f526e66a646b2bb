package jet.cs.jacl;

/**
 * Where the acl reads users, roles and groups from.
 */
public interface SecurityData
{
	public BaseUser getUser(String name);
	public BaseRole getRole(String name);
	public BaseGroup getGroup(String name);
}
