/*
 * Leaf node in a DB document folder tree that carries a name, description and type as JetString
 * properties. Its locator is built from its parent folder's locator.
 */
package jet.universe;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetString;
import jet.util.WildcardMatcher;

public class JetUDBFakeNode extends JetUTreeNode implements JetUDocNode
{
	public JetString name = new JetString(this, "Name");
	public JetString desc = new JetString(this, "Description");
	public JetString type = new JetString(this, "Type");
	/**
	 * Built lazily by getObjectInfo on its first call; being transient, it is null again after
	 * deserialization and is rebuilt.
	 */
	transient ObjectInfo objInfo = null;
	

	public boolean isMatch (String pattern, boolean matchCase)
	{
		return WildcardMatcher.matchWildcard (getName(), pattern, matchCase);
	}

	public JetUDBFakeNode()
	{
		super();
	}

	public String toString()
	{
		return getLocator();
	}

	public JetUDBFakeNode(String name, String desc)
	{
		super();
		setName(name);
		setDesc(desc);
	}

	public String getInstancePrefix()
	{
		return "DBFakeNode";
	}
	
	protected void createObjectInfo()
	{
		objInfo = new ObjectInfo(this, null);
	}
	
	public boolean containsReports()
	{
		return true;
	}
	
	public String getDesc()
	{
		return desc.get();
	}
	
	public void setDesc(String value)
	{
		desc.set(value);
	}
	
	
	public String getLocator()
	{
		// Example: under a folder whose locator is /a, a node named t gives /a/t.
		return new StringBuffer().append(getPath()).append("/").append(
				getName()).toString();
	}
	
	public String getPath()
	{
		// Requires the parent to be a JetUDBFolder; any other parent fails the cast.
		return ((JetUDBFolder)getParent()).getLocator();
	}

	public String getName()
	{
		return name.get();
	}
	
	public void setName(String value)
	{
		name.set(value);
	}
	
	public String getType()
	{
		return type.get();
	}
	
	public void setType(String type)
	{
		this.type.set(type);
	}

	public boolean delete(boolean flag) throws SecurityException
	{
		// Returns true without removing anything from the tree.
		return true;
	}

	public ObjectInfo getObjectInfo()
	{
		if (objInfo == null)
			createObjectInfo();
		return objInfo;
	}

}
