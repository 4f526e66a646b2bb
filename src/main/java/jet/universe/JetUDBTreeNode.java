package jet.universe;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * A catalog node that belongs to a database: it has a resource name and a description, and finds
 * its database and the database's mapping table.
 */
public abstract class JetUDBTreeNode extends JetUTreeNode
{
	public JetString name = new JetString(this, "Name");
	public JetString desc = new JetString(this, "Description");

	public JetUDBTreeNode()
	{
		super();
	}

	public JetUDBTreeNode(String strResourceName, String strDescription)
	{
		super();
		name.set(strResourceName);
		desc.set(strDescription);
	}

	public String getResourceName()
	{
		return name.get();
	}

	public void setResourceName(String str)
	{
		name.set(str);
		objectModified();
	}

	public String getDesc()
	{
		return desc.get();
	}

	public void setDesc(String str)
	{
		desc.set(str);
	}

	/**
	 * The nearest database up the parents, this node included; null when there is none.
	 */
	public JetUDatabase getDatabase()
	{
		JetObject o = this;
		while (o != null)
		{
			if (o instanceof JetUDatabase)
				return (JetUDatabase) o;
			JetContainable p = o.getParent();
			o = (p instanceof JetObject) ? (JetObject) p : null;
		}
		return null;
	}

	/**
	 * The mapping table of the parent node (a query keeps its own), else of the database, or null
	 * outside a database.
	 */
	public UMapTable getMapTable()
	{
		if (getParent() instanceof JetUDBTreeNode)
			return ((JetUDBTreeNode) getParent()).getMapTable();
		JetUDatabase db = getDatabase();
		if (db != null && db != this)
			return db.getMapTable();
		return null;
	}

	/**
	 * Same class, name and description.
	 */
	public boolean isEqual(JetUDBTreeNode other)
	{
		if (other == null)
			return false;
		return getClass().getName().equals(other.getClass().getName())
				&& name.equal(other.name) && desc.equal(other.desc);
	}

	public boolean isSimilar(JetUDBTreeNode other)
	{
		return other != null && name.equal(other.name);
	}

	public boolean equalsTo(JetUDBTreeNode other)
	{
		return isEqual(other);
	}

	/**
	 * A node read from a catalog file finishes its set up here.
	 */
	public void afterInit()
	{
		super.afterInit();
		InitAfterLoad();
	}

	public String toString()
	{
		return getResourceName();
	}

	/**
	 * The first node in v whose resource name equals name ignoring case, or null.
	 */
	public static JetUDBTreeNode findNodeByName(Vector v, String name)
	{
		if (v == null || name == null)
			return null;
		for (int i = 0; i < v.size(); i++)
		{
			Object o = v.elementAt(i);
			if (o instanceof JetUDBTreeNode && name.equalsIgnoreCase(((JetUDBTreeNode) o).getResourceName()))
				return (JetUDBTreeNode) o;
		}
		return null;
	}

	/**
	 * As findNodeByName(v, name), but only nodes that are instances of the named class count.
	 */
	public static JetUDBTreeNode findNodeByName(Vector v, String name, String className)
	{
		if (v == null || name == null)
			return null;
		Class cls = null;
		try
		{
			cls = Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			return null;
		}
		for (int i = 0; i < v.size(); i++)
		{
			Object o = v.elementAt(i);
			if (cls.isInstance(o) && o instanceof JetUDBTreeNode
					&& name.equalsIgnoreCase(((JetUDBTreeNode) o).getResourceName()))
				return (JetUDBTreeNode) o;
		}
		return null;
	}
}
