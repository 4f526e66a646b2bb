/*
 * Holds a role name and a de-duplicated list of member user names; every parent-role and sub-role
 * method is a no-op or reports none, and groups are reported as null.
 */
package jet.acl;

import java.util.Vector;

import jet.cs.jacl.BaseRole;

/**
 * A simple role implementation.
 */
public class SimpleRole implements BaseRole 
{
	private String roleName = null;
	private Vector users = new Vector();
	public void removeParentRole(String parentRoleName)
	{}
	
	public void addSubRole(String  subRoleName)
	{}
	public void removeSubRole(String subRoleName)
	{}
	/**
	 * Returns the internal list itself, so changes made by the caller change the role's members.
	 */
	public Vector getSubUserNames()
	{
		return users;
	}
	public boolean isHaveSubRole(String subRoleName)
	{
		return false;
	}
	public void addSubUser(String userName)
	{
		if (!users.contains(userName))
			users.addElement(userName);		
	}
	public int getSubUsersCount()
	{
		return users.size();
	}
	
	
	public SimpleRole(String roleName)
	{
		this.roleName = roleName;
	}
	
	public int getParentRolesCount()
	{
		return 0;
	}
	
	public int getSubRolesCount()
	{
		return 0;
	}
	
	/**
	 * Returns a new empty Vector on each call, so adding to it has no effect on the role.
	 */
	public Vector getParentRoleNames()
	{
		return new Vector();
	}
		
	public Vector getSubRoleNames()
	{
		return new Vector();
	}
	
	public String getName()
	{
		return roleName;
	}
	
	public void setName(String name)
	{
		roleName = name;
	}

	public void removeSubUser(String userName)
	{
		users.remove(userName);
	}
	
	public Vector getGroupNames()
	{
		return null;
	}
	
	public boolean isHaveSubUser(String userName)
	{
		return users.contains(userName);		
	}
	
	public boolean isHaveParentRole(String roleName)
	{
		return false;
	}
	
	public void addParentRole(String parentRoleName)
	{
		
	}
	
}
