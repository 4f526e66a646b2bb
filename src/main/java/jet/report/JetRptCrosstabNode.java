/*
 * Keeps an ordered list of child report objects and keeps each child's parent link in step as
 * children are added, moved or removed. The add methods clamp the target index, detach the object
 * from its current parent and then insert it. up and down swap a child with its neighbour without
 * touching parent links, and getChildren hands out a copy of the list.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

public class JetRptCrosstabNode extends JetObject implements JetContainable
{
	String name;
	Vector children = new Vector();

	public JetObject getChild(int i)
	{
		if(i>=0 && i<children.size())
			return (JetObject)children.elementAt(i);
		return null;
	}

	public void broadcast(JetObject obj,int n)
	{
	}

	public JetObject add(JetObject obj)
	{
		return add(obj,children.size());
	}

	/**
	 * An object already in the list at the last position is returned untouched, whatever idx is.
	 * Otherwise idx is clamped: with 4 children, idx 9 becomes 4 for a new object or 3 for one
	 * already present.
	 */
	public JetObject add(JetObject obj,int idx)
	{
		int n = children.indexOf(obj);
		JetContainable p = obj.getParent();

		if(n == -1)
		{
			if(idx<0)
				idx = 0;
			else if(idx > children.size())
				idx = children.size();

			if(p != null)
				p.remove(obj);
			children.insertElementAt(obj,idx);
		    obj.setParent(this);
		}
		else if(n != children.size() - 1)
		{
			if(idx<0)
				idx = 0;
			else if(idx > children.size() - 1)
				idx = children.size() - 1;
			if(idx<0)
				idx = 0;

			// When the current parent is this node, remove takes the old entry out first, so the
			// insert does not list the object twice.
			if(p != null)
				p.remove(obj);
			children.insertElementAt(obj,idx);
			obj.setParent(this);
		}
		return obj;
	}

	public boolean down(int idx)
	{
		if(idx >= 0 && idx < children.size()-1)
		{
			JetObject obj = (JetObject) children.elementAt(idx);
			children.removeElement(obj);
			children.insertElementAt(obj, idx + 1);
			return true;
		}
		return false;
	}

	public Vector getChildren()
	{
		return (Vector)children.clone();
	}

	public int getSize()
	{
		return children.size();
	}

	public boolean up(int idx)
	{
		if(idx > 0 && idx < children.size())
		{
			JetObject obj = (JetObject) children.elementAt(idx);
			children.removeElement(obj);
			children.insertElementAt(obj, idx - 1);
			return true;
		}
		return false;
	}

	public JetObject remove(JetObject obj)
	{
		obj.beforeRemoved();
		obj.setParent(null);
		children.removeElement(obj);
		return obj;
	}

	public boolean remove(int i)
	{
		if(i >= 0 && i < children.size())
		{
			JetObject obj = (JetObject) children.elementAt(i);
			obj.beforeRemoved();
			obj.setParent(null);
			children.removeElement(obj);
			return true;
		}
		return false;
	}
}
