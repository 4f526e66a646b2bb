/*
 * Holds a user's name, email, title and a de-duplicated list of parent role names, with no groups:
 * getGroupNames returns null.
 */
package jet.acl;

import java.util.Vector;

import jet.cs.jacl.BaseUser;

/**
 * A simple user implementation.
 */
public class SimpleUser implements BaseUser 
{
	private String userName = null;
	private String email = null;
	private String title = null;
	private Vector roles = new Vector();
	public boolean isHaveParentRole(String roleName)
	{
		return roles.contains(roleName);
	}
	
	public SimpleUser(String userName, String email, String title)
	{
		this.userName = userName;
		this.email = email;
		this.title = title;
	}
	public int getParentRolesCount()
	{
		return roles.size();
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public void setTitle( String title)
	{
		this.title = title;
	}
	
	/**
	 * Returns the internal list itself, so a caller's edits change the user's roles and bypass the
	 * duplicate check in addParentRole.
	 */
	public Vector getParentRoleNames()
	{
		return roles;
	}
	
	public String getName()
	{
		return userName;
	}
	
	public void setName(String name)
	{
		userName = name;
	}
	
	public Vector getGroupNames()
	{
		return null;
	}
	
	public String getEmail()
	{
		return email;
	}
	
	public void setEmail(String email)
	{
		this.email = email;
	}
	public void removeParentRole(String roleName)
	{
		roles.remove(roleName);
	}
	
	/**
	 * Adding a name that is already present leaves the list unchanged.
	 */
	public void addParentRole(String roleName)
	{
		if (!roles.contains(roleName))
			roles.addElement(roleName);
	}
	
}
