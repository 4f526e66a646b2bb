package jet.universe;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

/**
 * A catalog tree node that holds children.
 */
public abstract class JetUTree extends JetUTreeNode implements JetContainable
{
	Vector children = new Vector();

	public JetUTree()
	{
		super();
	}

	public JetObject add(JetObject obj)
	{
		return add(obj, -1);
	}

	/**
	 * An index of -1 appends. A child already in another container is taken out of it first;
	 * a child already here is left where it is.
	 */
	public synchronized JetObject add(JetObject obj, int index)
	{
		if (obj != null)
		{
			JetContainable originalParent = obj.getParent();
			if (originalParent != null)
			{
				if (originalParent == this)
					return obj;
				originalParent.remove(obj);
			}
			if (index == -1 || index > children.size())
				children.addElement(obj);
			else
				children.insertElementAt(obj, index);
			obj.setParent(this);
			objectModified();
		}
		return obj;
	}

	public JetObject remove(JetObject child)
	{
		if (children.contains(child))
		{
			children.removeElement(child);
			child.setParent(null);
			objectModified();
		}
		return child;
	}

	public synchronized JetObject remove(int index)
	{
		return remove((JetObject) children.elementAt(index));
	}

	public void removeall()
	{
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++)
			remove((JetObject) v.elementAt(i));
	}

	/**
	 * A copy of the children.
	 */
	public Vector getChildren()
	{
		return (Vector) children.clone();
	}

	public int getChildrenSize()
	{
		return children.size();
	}

	public void broadcast(JetObject triggerObj, int event)
	{
		int cnt = children.size();
		for (int i = 0; i < cnt; i++)
		{
			JetObject o = (JetObject) children.elementAt(i);
			if (!o.equals(triggerObj) && (o instanceof JetContainable))
				((JetContainable) o).broadcast(triggerObj, event);
		}
	}
}
