package jet.universe;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * Base of every node of a catalog tree. It finds the catalog it belongs to and passes changes
 * on to it.
 */
public abstract class JetUTreeNode extends JetObject implements JetUObject
{
	public JetUTreeNode()
	{
		super();
	}

	/**
	 * The catalog this node belongs to: the nearest JetUUniverse up the parents, this node
	 * included; null while the node is not in a catalog.
	 */
	public JetUUniverse getUniverse()
	{
		JetObject o = this;
		while (o != null)
		{
			if (o instanceof JetUUniverse)
				return (JetUUniverse) o;
			JetContainable p = o.getParent();
			o = (p instanceof JetObject) ? (JetObject) p : null;
		}
		return null;
	}

	/**
	 * Marks the catalog modified.
	 */
	public void objectModified()
	{
		JetUUniverse u = getUniverse();
		if (u != null && u != this)
			u.objectModified();
	}

	/**
	 * Tells the catalog listeners that obj changed.
	 */
	public void objectChanged(JetUTreeNode obj, int type)
	{
		JetUUniverse.objectChanged(getUniverse(), obj, type);
	}

	/**
	 * Called once a new node is made and set up.
	 */
	public void InitAfterCreate()
	{
	}

	/**
	 * Called once the node has been read from a catalog file.
	 */
	public void InitAfterLoad()
	{
	}

	/**
	 * Called after the node has been added to its parent.
	 */
	public void AfterAdd()
	{
	}

	/**
	 * Called before the node is removed from its parent.
	 */
	public void BeforeRemove()
	{
	}
}
