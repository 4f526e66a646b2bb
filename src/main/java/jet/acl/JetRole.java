/*
 * Stores a role as a principal whose name, source name, admin flag and four string lists (users,
 * parent roles, sub-roles and groups) live in property objects created against this instance, with
 * list edits delegated to AclTools. The numeric source type is cached in a plain int: afterInit
 * derives it from the stored source name, and setSourceType writes it together with that name, so
 * the two stay in step. equalsTo and clone work over the same set of fields, the first comparing
 * them and the second copying them into a new role through the setters.
 */
package jet.acl;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.BaseRole;

public class JetRole extends JetPrincipal implements BaseRole ,Cloneable
{
	private JetString roleName = new JetString(this, "RoleName");
	private JetString sourceName = new JetString(this, "SourceName");
	private JetVector users = new JetVector(this, "Users");	
	private JetVector parentRoles = new JetVector(this, "ParentRoles");
	private JetVector subRoles = new JetVector(this, "SubRoles");
	private JetVector groups = new JetVector(this, "Groups");
	private JetBoolean isAdminRole = new JetBoolean(this, "IsReportAdminRole");
	/**
	 * Cached source type; it stays -1 until afterInit or setSourceType sets it, so getSourceType
	 * returns -1 before either runs.
	 */
	private int type = -1;

	public void addSubRole(String subRoleName)
	{
		AclTools.addString(subRoles , subRoleName);
	}
	
	public void setAdminRole(boolean isAdmin)
	{
		isAdminRole.set(isAdmin);
	}
	
	/**
	 * True only when the cached source type is 1, so a role whose type is still -1 counts as not
	 * from the server.
	 */
	public boolean isFromServer()
	{
		if(getSourceType() != 1)
			return false;		
		return true;
	}
	
	public Vector getSubUserNames()
	{
		return users.get();
	}
	
	public JetVector getGroupsProperty()
	{
		return groups;
	}
	
	public void afterInit()
	{
		super.afterInit();
		// Recovers the int from the stored source name after super.afterInit has run; without this
		// call the type stays -1 when the fields were filled by anything other than setSourceType.
		type = getSourceType(sourceName.get());
	}
	
	public void setUsers(Vector users)
	{
		AclTools.setStrings(this.users , users);
	}
	
	public Vector getUsers()
	{
		return users.get();
	}
	
	public JetVector getPropertyUsers()
	{
		return users;
	}
	
	public boolean isAdminRole()
	{
		return isAdminRole.get();
	}
	
	public void addGroup(String group)
	{
		AclTools.addString(groups ,group );
	}
	
	public boolean isHaveSubGroup(String group)
	{
		return AclTools.isHaveString(groups ,group);
	}
	
	public int getParentRolesCount()
	{
		return AclTools.getLength(parentRoles);
	}
	
	public int getSubRolesCount()
	{
		return AclTools.getLength(subRoles);		
	}
		
	public String getName()
	{
		return roleName.get();		
	}
	
	public void setName(String name)
	{
		roleName.set(name);
	}
	
	public Vector getGroupNames()
	{	
		return groups.get();		
	}
	
	public boolean equalsTo(JetPrincipal p)
	{
		if(!(p instanceof JetRole))
			return false;
		// Roles match only when the admin flag, source type and name agree and the users, parent
		// roles, groups and sub-roles properties have equal string forms; the lists are compared
		// through their toString output rather than element by element.
		if(this.isAdminRole() == ((JetRole)p).isAdminRole() &&
			getSourceType() == ((JetRole)p).getSourceType() &&
			getName().equals(((JetRole)p).getName()) &&
			getPropertyUsers().toString().equals(((JetRole)p).getPropertyUsers().toString())&&
			getPropertyParentRoles().toString().equals((((JetRole)p).getPropertyParentRoles().toString()))&&
			getGroupsProperty().toString().equals(((JetRole)p).getGroupsProperty().toString()) &&
			getPropertySubRoles().toString().equals(((JetRole)p).getPropertySubRoles().toString()))
			return true;
		return false;
	}
	/**
	 * Builds a fresh role through the setters rather than Object.clone, so only the name, source
	 * type, users, parent roles, sub-roles, admin flag and groups are carried over; setSourceType
	 * also rewrites the source name from the type.
	 */
	public Object clone()
	{
		JetRole role = new JetRole();
		role.setName(getName());
		role.setSourceType(getSourceType());
		role.setUsers(getUsers());
		role.setParentRoles(getParentRoles());
		role.setSubRoles(getSubRoles());
		role.setAdminRole(isAdminRole());
		role.setGroups(getGroups());
		return role;
	}

	public boolean isHaveParentRole(String roleName)
	{
		return AclTools.isHaveString(parentRoles , roleName);		
	}
	
	public void removeParentRole(String roleName)
	{
		AclTools.removeString(parentRoles ,roleName);		
	}
	
	public void removeSubRole(String roleName)
	{
		AclTools.removeString(subRoles ,roleName);
	}
	
	public boolean isHaveSubRole(String roleName)
	{
		return AclTools.isHaveString(subRoles ,roleName);
	}
	
	public void addSubUser(String userName)
	{
		AclTools.addString(users ,userName);		
	}
	
	public void removeGroup(String group)
	{
		AclTools.removeString(groups , group);
	}
	
	public int getSubUsersCount()
	{
		return AclTools.getLength(users);		
	}
	
	public String getInstancePrefix()
	{
		return "Role";
	}
	
	public int getSourceType()
	{
		return type;
	}
	
	public void setSourceType( int sourceType)
	{
		this.type = sourceType;
		// Keeps the stored name in step with the int, so that a later afterInit recovers the same
		// type.
		sourceName.set(getSourceName(sourceType));
	}

	public void setParentRoles(Vector names)
	{
		AclTools.setStrings(this.parentRoles , names);		
	}

	public Vector getParentRoles()
	{
		return parentRoles.get();
	}

	public void setSubRoles(Vector names)
	{
		AclTools.setStrings(this.subRoles,names);
	}
	
	public Vector getSubRoles()
	{
		return subRoles.get();
	}

	public JetVector getPropertyParentRoles()
	{
		return parentRoles;
	}
	
	public JetVector getPropertySubRoles()
	{
		return subRoles;
	}

	public JetRole copy()
	{
		return (JetRole)clone();
	}
	
	public Vector getParentRoleNames()
	{
		return parentRoles.get();
	}

	public Vector getSubRoleNames()
	{
		return subRoles.get();
	}

	public void removeSubUser(String userName)
	{
		AclTools.removeString(users , userName);
	}
	
	public boolean isHaveSubUser(String userName)
	{
		return AclTools.isHaveString(users , userName);		
	}
	
	public int getGroupsCount()
	{
		return AclTools.getLength(groups);
	}

	public void setGroups(Vector names)
	{
		AclTools.setStrings(groups , names);
	}

	public Vector getGroups()
	{
		return groups.get();
	}
	
	public void addParentRole(String roleName)
	{
		AclTools.addString(parentRoles ,roleName );		
	}	
}
