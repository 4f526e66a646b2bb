/*
 * Stores a user as a principal with a name, email, title, source name, admin flag and lists of
 * role and group names, all held in property objects created against this instance. As in the role
 * class, the int source type is cached separately: afterInit derives it from the stored source
 * name, and setSourceType writes both. clone and equalsTo work over the same fields.
 */
package jet.acl;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.BaseUser;

public class JetUser extends JetPrincipal implements BaseUser
{
	private JetString userName = new JetString(this, "UserName");
	private JetString email = new JetString(this, "Email");
	private JetString title = new JetString(this, "Title");
	private JetString sourceName = new JetString(this, "SourceName");
	private JetVector roles = new JetVector(this, "Roles");
	private JetVector groups = new JetVector(this, "Groups");
	private JetBoolean isAdmin = new JetBoolean(this, "IsReportAdmin");
	/**
	 * Holds -1 until afterInit or setSourceType runs; isFromServer is true only when this is 1.
	 */
	private int type = -1;
	
	public boolean isFromServer()
	{
		if(getSourceType() != 1)
			return false;		
		return true;
	}
	
	public JetVector getPropertyRoles()
	{
		return roles;
	}	
	
	public Vector getRoles()
	{
		return roles.get();
	}	
	
	public JetVector getGroupsProperty()
	{
		return groups;
	}
	
	public void setRoles(Vector roles)
	{
		AclTools.setStrings(this.roles , roles);
	}
	
	public boolean isAdmin()
	{
		return isAdmin.get();
	}
	
	public void afterInit()
	{
		super.afterInit();
		type = getSourceType(sourceName.get());
	}
	
	public void addGroup(String group)
	{
		AclTools.addString(groups , group);
	}
	
	/**
	 * Counts the role list directly and returns 0 when its value is null, instead of going through
	 * AclTools as getGroupsCount does.
	 */
	public int getParentRolesCount()
	{
		Vector v = roles.get();
		if(v == null)
			return 0;
		return v.size();
	}
	
	public String getTitle()
	{
		return title.get();
	}
	
	public void setTitle(String title)
	{
		this.title.set(title);
	}
	
	public String getName()
	{
		return userName.get();
	}
	
	public void setName(String name)
	{
		userName.set(name);
	}
	
	public Vector getGroupNames()
	{
		return groups.get();		
	}
	
	public boolean equalsTo(JetPrincipal p)
	{
		if(!(p instanceof JetUser))
			return false;
		// Users match only when the admin flag, name, email, source type and title are equal and
		// the roles and groups properties have the same string form.
		if(isAdmin() ==  ((JetUser)p).isAdmin() &&
			getName().equals(((JetUser)p).getName()) &&
			getEmail().equals(((JetUser)p).getEmail()) &&
			getSourceType() == ((JetUser)p).getSourceType() &&
			getTitle().equals(((JetUser)p).getTitle()) &&
			roles.toString().equals(((JetUser)p).getPropertyRoles().toString()) &&
			getGroupsProperty().toString().equals((((JetUser)p).getGroupsProperty().toString())))
			return true;			
		return false;
	}
	
	public void setAdmin(boolean isAdmin)
	{
		this.isAdmin.set(isAdmin);
	}
	
	/**
	 * Copies through the setters into a new user, so only the name, email, title, source type,
	 * admin flag, roles and groups are carried over.
	 */
	public Object clone()
	{
		JetUser user = new JetUser();		
		user.setName(this.getName());
		user.setEmail(this.getEmail());
		user.setTitle(this.getTitle());
		user.setSourceType(this.getSourceType());
		user.setAdmin(this.isAdmin());
		user.setRoles(this.getRoles());
		user.setGroups(this.getGroups());
		return user;
	}
	
	public String getEmail()
	{
		return email.get();
	}
	
	public void setEmail(String email)
	{
		this.email.set(email);
	}
	
	public boolean isHaveParentRole(String roleName)
	{
		return AclTools.isHaveString(roles ,roleName);
	}
	
	public void removeParentRole( String roleName)
	{
		AclTools.removeString(roles , roleName);
	}
	
	public void removeGroup(String group)
	{
		AclTools.removeString(groups , group);
	}
	
	public boolean isHaveGroup(String group)
	{
		return AclTools.isHaveString(groups ,group);
	}
	
	public String getInstancePrefix()
	{
		return "User";
	}
	
	public int getSourceType()
	{
		return type;
	}
	
	public void setSourceType( int type)
	{
		this.type = type;
		// Writing the name alongside the int lets afterInit restore the same type later.
		this.sourceName.set(getSourceName(type));
	}
	
	public JetUser copy()
	{
		return (JetUser)clone();		
	}
	
	/**
	 * A user's parent roles are its roles list; this returns the same value as getRoles.
	 */
	public Vector getParentRoleNames()
	{
		return roles.get();
	}
	
	public int getGroupsCount()
	{
		return AclTools.getLength(groups);
	}
	
	public void setGroups(Vector vec)
	{
		AclTools.setStrings(groups , vec);
	}

	public Vector getGroups()
	{
		return groups.get();
	}
	
	public void addParentRole(String roleName)
	{
		AclTools.addString(roles , roleName);
	}
}
