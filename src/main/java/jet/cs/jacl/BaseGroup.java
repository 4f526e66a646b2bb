package jet.cs.jacl;

import java.security.Principal;
import java.util.Vector;

/**
 * A group as the acl sees it: its users, roles, parent and sub groups by name.
 */
public interface BaseGroup extends Principal
{
	public void setName(String name);
	public Vector getUserNames();
	public Vector getRoleNames();
	public Vector getParentGroupNames();
	public Vector getSubGroupNames();
}
