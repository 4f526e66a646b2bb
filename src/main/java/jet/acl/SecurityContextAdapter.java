/*
 * Presents a SecurityContext as SecurityData holding one user and flat roles. init builds a
 * SimpleUser from the context's name, email and salutation, plus one SimpleRole per distinct role
 * name, each listing that user as its only member. getUser answers only for that user's name, and
 * getGroup always returns null.
 */
package jet.acl;

import java.util.Hashtable;
import java.util.Vector;

import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.SecurityData;
import jet.server.api.SecurityContext;

/**
 * Adapter class convert a security context instance into a
 * security data instance.
 */
public class SecurityContextAdapter implements SecurityData
{
	private SecurityContext context = null;
	private Hashtable roles = new Hashtable();
	private SimpleUser user = null;
	public SecurityContextAdapter(SecurityContext context)
	{
		this.context = context;
		init();
	}
	
	public BaseRole getRole(String roleName)
	{
		return (SimpleRole)roles.get(roleName);
	}
	
	public BaseUser getUser(String name)
	{
		if (name.equals(user.getName()))
			return user;
		return null;
	}
	
	public BaseGroup getGroup(String groupName)
	{
		return null;
	}
	
	public void init()
	{
		user = new SimpleUser(context.getUserName(), context.getEmail() ,context.getSalutation());
		Vector nameList = context.getRoles();
		int size = nameList == null ? 0 : nameList.size();
		for (int i = 0; i < size; i++)
		{
			String roleName = (String)nameList.elementAt(i);
			// Repeated role names in the context are skipped, so each role is created once.
			if (!user.isHaveParentRole(roleName))
			{
				user.addParentRole(roleName);
				SimpleRole role = new SimpleRole(roleName);
				role.addSubUser(user.getName());
				roles.put(role.getName(), role);
			}
		}
	}	
}
