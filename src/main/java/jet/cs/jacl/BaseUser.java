package jet.cs.jacl;

import java.security.Principal;
import java.util.Vector;

/**
 * A user as the acl sees it: its name, mail, title, and the names of its roles and groups.
 */
public interface BaseUser extends Principal
{
	public void setName(String name);
	public String getEmail();
	public void setEmail(String email);
	public String getTitle();
	public void setTitle(String title);
	public Vector getParentRoleNames();
	public Vector getGroupNames();
	public int getParentRolesCount();
	public boolean isHaveParentRole(String roleName);
	public void addParentRole(String roleName);
	public void removeParentRole(String roleName);
}
