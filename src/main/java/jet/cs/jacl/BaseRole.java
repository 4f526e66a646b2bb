package jet.cs.jacl;

import java.security.Principal;
import java.util.Vector;

/**
 * A role as the acl sees it: its users, parent roles, sub roles and groups by name.
 */
public interface BaseRole extends Principal
{
	public void setName(String name);
	public Vector getSubUserNames();
	public Vector getParentRoleNames();
	public Vector getSubRoleNames();
	public Vector getGroupNames();
	public int getParentRolesCount();
	public int getSubRolesCount();
	public int getSubUsersCount();
	public boolean isHaveParentRole(String roleName);
	public boolean isHaveSubRole(String roleName);
	public boolean isHaveSubUser(String userName);
	public void addParentRole(String roleName);
	public void removeParentRole(String roleName);
	public void addSubRole(String roleName);
	public void removeSubRole(String roleName);
	public void addSubUser(String userName);
	public void removeSubUser(String userName);
}
