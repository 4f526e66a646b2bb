/*
 * Holds one report column's attribute settings (a resource name, a display name and sort, filter,
 * drill and search flags) and shows them together under an "Attribute" property group. The only
 * children it accepts are JetRptColGrpOptionList objects, which hold per-group options.
 * setGroupOptions removes every such list before adding the new one, and getGroupOptions returns
 * the first list found. isSortOnGroup reads that list to decide whether sorting is switched on for
 * one named group.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;

/** Column attribute. It contains the resource, display and sort information
 *  for a column.
 *
 */
public class JetRptColAttr extends JetRptObject implements JetContainable{
	public JetString		resourceName	= new JetString(this, "ResourceName");
	/**
	 * Of these properties, the constructor leaves only displayName changeable by others. The four
	 * flags are set to false, and resourceName gets edit flag 0.
	 */
	public JetString	displayName	= new JetString(this, "DisplayName");
	public JetBoolean	sort			= new JetBoolean(this, "Sort");
	public JetBoolean	filter		= new JetBoolean(this, "Filter");
	public JetBoolean	drill			= new JetBoolean(this, "Drill");
	public JetBoolean	search		= new JetBoolean(this, "Search");

	/**
	 * Holds only JetRptColGrpOptionList instances, because add rejects every other type.
	 */
	Vector				children		= new Vector();

	public void broadcast(JetObject object, int operationType)
	{
	}
	/**
	 * Returns false when there is no option list. Example: with options ("G1", sort off) and
	 * ("G2", sort on), "G2" gives true, while "G1" and "G3" give false.
	 */
	public boolean isSortOnGroup(String groupName)
	{
		JetRptColGrpOptionList optionList = getGroupOptions();
		if(optionList != null)
		{
			Vector vtChild = optionList.getGroupOptions();
			for(int i = 0; i < vtChild.size(); i++)
			{
				JetRptColGrpOption opt =(JetRptColGrpOption)vtChild.elementAt(i);
				if(opt.getGroupName().equals(groupName) && opt.isSortOn())
					return true;
			}
		}
		return false;
	}
	/** Constructor.
	 */
	public JetRptColAttr()
	{
		displayName.setCanChangeByOthers(true);
		sort.setCanChangeByOthers(false);
		filter.setCanChangeByOthers(false);
		drill.setCanChangeByOthers(false);
		search.setCanChangeByOthers(false);
		resourceName.setEditFlag(0);
		// Swaps the "Others" group for "Attribute" so the six properties declared above are listed
		// in one group.
		removePropertyGroup("Others");
		addPropertyGroup("Attribute");
		addPropertyToGroup("ResourceName","Attribute");	
		addPropertyToGroup("DisplayName","Attribute");	
		addPropertyToGroup("Sort","Attribute");	
		addPropertyToGroup("Filter","Attribute");	
		addPropertyToGroup("Drill","Attribute");	
		addPropertyToGroup("Search","Attribute");	
	}

	/**
	 * Accepts only option lists and makes this object their parent. Any other child is refused
	 * with a null result, and its parent is left as it was.
	 */
	public JetObject add(JetObject child)
	{
		if(child instanceof JetRptColGrpOptionList)
		{
			children.add(child);
			child.setParent(this);
			return child;
		}
		else
			return null;
		
	}
	public String getInstancePrefix() {
		return JResource.getLabel("ColumnAttrIns");
	}
	public Vector getChildren()
	{
		return children;		
	}

	/** Get the text for the object to display.
	 */
	public String getPrefix()
	{
		return JResource.getLabel("ColumnAttribute");
	}

	public void setGroupOptions(JetRptColGrpOptionList optionList)
	{
		int cnt = children.size();
		// Walks backwards so that removing an element does not shift the indexes still to be
		// visited.
		for(int i = cnt - 1; i >= 0; i--)
		{
			JetObject itemChild = (JetObject)children.elementAt(i);
			if(itemChild instanceof JetRptColGrpOptionList)
				remove(itemChild);
		}
		// Passing null only clears the existing lists, since add refuses anything that is not an
		// option list.
		add(optionList);
	}
	public JetRptColGrpOptionList getGroupOptions()
	{
		int cnt = children.size();
		for(int i = 0; i < cnt; i++)
		{
			JetObject itemChild = (JetObject)children.elementAt(i);
			if(itemChild instanceof JetRptColGrpOptionList)
				return (JetRptColGrpOptionList)itemChild;
		}
		return null;
	}
	/**
	 * Clears the parent only when the child really was in the vector; otherwise returns null and
	 * leaves the child untouched.
	 */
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
