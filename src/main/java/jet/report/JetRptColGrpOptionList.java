/*
 * Container for a column's per-group sort options: add accepts only JetRptColGrpOption children
 * and becomes their parent, and remove detaches them again.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetContainable;
import jet.controls.JetObject;

/** List of column group options.
 *
 */
public class JetRptColGrpOptionList extends JetRptObject implements JetContainable
{
	Vector children = new Vector();
	public void broadcast(JetObject object, int operationType)
	{
	}

	public JetObject add(JetObject child)
	{
		if(child instanceof JetRptColGrpOption)
		{
			children.add(child);
			child.setParent(this);
			return child;
		}
		else
			return null;
		
	}
	public String getInstancePrefix() {
		return "ColumnGroupOptionList";
	}

	public boolean canBeBrowse()
	{
		return false;
	}

	public Vector getChildren()
	{
		return children;		
	}

	/** Get the text for the object to display.
	 */
	public String getPrefix()
	{
		return JResource.getLabel("ColumnGroupOptionList");
	}
	/**
	 * Returns the same vector object as getChildren, so a caller that edits it edits this list
	 * directly.
	 */
	public Vector getGroupOptions()
	{
		return children;
	}

	public JetObject remove(JetObject child)
	{
		if(children.removeElement(child))
		{
			child.setParent(null);
			return child;
		}
		else
			return null;
	}
	
}
