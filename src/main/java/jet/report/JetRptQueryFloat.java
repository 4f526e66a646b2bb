/*
 * Holds the data-object component of a report and looks up its parts by scanning the direct child
 * list in order, checking each child's runtime type. Sections, tables, cross tabs and chart
 * platforms are found among the top-level children or inside sections, and group panels are found
 * by walking down the nested group chain. getCompInfos fills caller-owned collections in a single
 * pass, and it indexes headers, footers and detail panels by instance name. The two constructors
 * give the object the same type code and make sure the data-object style heads the style list.
 */
package jet.report;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;

public class JetRptQueryFloat extends JetRptQueryComponent
{
	/**
	 * Searches sections in child order and returns the first chart platform found in any of them,
	 * so a chart in an earlier section wins over one in a later section. Returns null when no
	 * section holds one.
	 */
	public JetRptChartPlatform getChartPlatform()
	{
		Vector vSections = getSections();
		int	nCount = vSections.size();
		JetRptSection section = null;
		Vector vChildren = null;
		JetRptObject obj;
		for(int i=0; i<nCount; i++)
		{
			section = (JetRptSection)vSections.elementAt(i);
			vChildren = section.getChildren();
			int nCount2 = vChildren.size();
			for(int j=0; j<nCount2; j++)
			{
				obj = (JetRptObject)vChildren.elementAt(j);
				if(obj instanceof JetRptChartPlatform)
					return (JetRptChartPlatform)obj;
			}
		}
		return null;
	}
	public void afterInit()
	{
		super.afterInit();
	}
	public JetRptQueryFloat()
	{
		// Both constructors repeat the same setup. The default style is added to the front of the
		// style list only when it is absent, so rebuilding never duplicates it, and a style that
		// is already present keeps its position.
		setObjectType(37);
		style.setDefault(JRObjectTemplate.DATAOBJECT_STL);
		if(style.getList() == null) {
			Vector values = new Vector();
			values.add(JRObjectTemplate.DATAOBJECT_STL);
			style.setList(values);
		}
		else if(!style.getList().contains(JRObjectTemplate.DATAOBJECT_STL))
			style.getList().insertElementAt(JRObjectTemplate.DATAOBJECT_STL, 0);
	}
	public JetRptQueryFloat(String source, Vector cols, Vector types)
	{
		super(source, cols, types);
		setObjectType(37);
		style.setDefault(JRObjectTemplate.DATAOBJECT_STL);
		if(style.getList() == null) {
			Vector values = new Vector();
			values.add(JRObjectTemplate.DATAOBJECT_STL);
			style.setList(values);
		}
		else if(!style.getList().contains(JRObjectTemplate.DATAOBJECT_STL))
			style.getList().insertElementAt(JRObjectTemplate.DATAOBJECT_STL, 0);
	}
	
	/**
	 * find the first section among the children
	 * @return JetRptSection
	 */
	private JetRptSection findSection()
	{
		// Only direct children are checked, and the first section in child order is returned.
		Vector vChildren = getChildren();
		for(int i=0; i<vChildren.size(); i++)
		{
			if(vChildren.elementAt(i) instanceof JetRptSection)
				return (JetRptSection)vChildren.elementAt(i);
		}
		return null;
	}	
	public JetRptCTCrossTab getCrossTab()
	{
		// Only the first section is searched, so a cross tab placed in a later section is not
		// found.
		JetRptSection section = findSection();
		if(section == null)
			return null;
		Vector vChildren = section.getChildren();
		int nCount = vChildren.size();
		for(int i=0; i<nCount; i++)
		{
			if(vChildren.elementAt(i) instanceof JetRptCTCrossTab)
				return (JetRptCTCrossTab)vChildren.elementAt(i);
		}
		return null;
	}	
	public String getInstancePrefix()
	{
		return "DataObject";
	}

	public Vector getGroupPanels()
	{
		Vector vPanels = new Vector();
		JetRptBreakContainer group = null;
		Object obj;
		// When a group panel is found, the enumeration is swapped for that group's children.
		// Siblings after it are not visited, and the result lists the group chain from outermost
		// to innermost, one panel per level.
		for(Enumeration em = getChildren().elements();em.hasMoreElements();)
		{
			obj = em.nextElement();
			if(obj instanceof JetRptGroupPanel)
			{
				group = (JetRptGroupPanel)obj;
				vPanels.addElement(obj);
				em = group.getChildren().elements();
			}
		}
		return vPanels;
	}
	
	/**
	 * 从Query Component中取得header, detail, group, geometry, table 对象
	 * 
	 * @param headers
	 *                header的collection
	 * @param groups
	 *                group的collection
	 * @param details
	 *                detail的collection
	 * @param footers
	 *                footer的collection
	 * @param geometries
	 *                geometry 的collect
	 * @param tables
	 *                table的collection
	 * @param goofys
	 *                按实例名存放的header, footer, detail对象
	 */
	public void getCompInfos(Vector headers, Vector groups, Vector details,
			Vector footers, Vector geometries, Vector tables, Hashtable goofys) {
		// The branches form a first-match chain, so a child matching several types lands only in
		// the first matching collection. Duplicate instance names overwrite earlier entries in
		// goofys.
		Vector vChildren = getChildren();
		int nCount = vChildren.size();
		JetRptBreakContainer group = null;
		for (int i = 0; i < nCount; i++) {
			if (vChildren.elementAt(i) instanceof JetRptHeaderPanel) {
				headers.addElement(vChildren.elementAt(i));
				goofys.put(((JetRptHeaderPanel) vChildren.elementAt(i))
						.getInstName(), vChildren.elementAt(i));
			} else if (vChildren.elementAt(i) instanceof JetRptFooterPanel) {
				footers.addElement(vChildren.elementAt(i));
				goofys.put(((JetRptFooterPanel) vChildren.elementAt(i))
						.getInstName(), vChildren.elementAt(i));
			} else if (vChildren.elementAt(i) instanceof JetRptGroupPanel) {
				groups.addElement(vChildren.elementAt(i));
				// When there are several top-level group panels, only the last one is kept as the
				// start of the nested walk below.
				group = (JetRptGroupPanel) vChildren.elementAt(i);
			} else if (vChildren.elementAt(i) instanceof JetRptGeometryObject) {
				geometries.addElement(vChildren.elementAt(i));
			} else if (vChildren.elementAt(i) instanceof JetRptCompDetailPanel) {
				details.addElement(vChildren.elementAt(i));
				goofys.put(((JetRptCompDetailPanel) vChildren.elementAt(i))
						.getInstName(), vChildren.elementAt(i));
			} else if (vChildren.elementAt(i) instanceof JetRptTable)
				tables.addElement(vChildren.elementAt(i));

		}
		// walk down the nested groups
		while (group != null) {
			vChildren = group.getChildren();
			nCount = vChildren.size();
			// Cleared before each level so the loop ends when a level holds no group panel. When a
			// level has several, the last one found is followed.
			group = null;
			for (int j = 0; j < nCount; j++) {
				if (vChildren.elementAt(j) instanceof JetRptGroupPanel) {
					groups.addElement(vChildren.elementAt(j));
					group = (JetRptGroupPanel) vChildren.elementAt(j);
				} else if (vChildren.elementAt(j) instanceof JetRptCompDetailPanel) {
					details.addElement(vChildren.elementAt(j));
					goofys.put(
							((JetRptCompDetailPanel) vChildren.elementAt(j))
									.getInstName(), vChildren.elementAt(j));
				} else if (vChildren.elementAt(j) instanceof JetRptFooterPanel
						|| vChildren.elementAt(j) instanceof JetRptHeaderPanel) {
					// Nested headers and footers are indexed by name only. They are not added to
					// the headers or footers collections, which receive top-level panels alone.
					goofys.put(
							((JetRptObject) vChildren.elementAt(j))
									.getInstName(), vChildren.elementAt(j));
				}
			}
		}
	}

	
	
	public String getPrefix()
	{
		// Unlike getInstancePrefix, which returns a fixed string, this returns a localized label
		// from the resource bundle.
		return JResource.getLabel("DataObject");
	}
	
	public Vector getSections()
	{
		Vector vChildren = getChildren();
		int nCount = vChildren.size();
		JetRptObject obj = null;
		Vector sections = new Vector();
		for(int i=0; i<nCount; i++)
		{
			// Every child is cast, so a child that is not a JetRptObject raises ClassCastException
			// here.
			obj = (JetRptObject)vChildren.elementAt(i);
			if(obj instanceof JetRptSection)
				sections.addElement(obj);
		}
		return sections;
	}
	

	public Vector getHeaders()
	{
		Vector sections = getSections();
		// getSections always returns a new Vector, so the null test never succeeds and an empty
		// section list gives an empty result.
		if(sections==null || sections.size() == 0)
			return new Vector();
		Vector headers = new Vector();
		JetRptObject obj;
		for(int i=0; i<sections.size(); i++)
		{
			obj = (JetRptObject)sections.elementAt(i);
			// Keeps only sections that are also component header panels, in section order.
			if(obj instanceof JetRptCompHeaderPanel)
				headers.addElement((JetRptCompHeaderPanel)obj);
		}
		return headers;
	}
	
	/**
	 * find the last table among the children
	 * @return JetRptTable
    */
	public JetRptTable getTable()
	{
		Vector vChildren = getChildren();
		int nCount = vChildren.size();
		JetRptObject obj = null;
		// Scans from the end, so the table nearest the end of the child list is returned. Returns
		// null when there are no children.
		for(int i = nCount; --i>=0; )
		{
			obj = (JetRptObject)vChildren.elementAt(i);
			if(obj instanceof JetRptTable)
				return (JetRptTable)obj;
		}
		return null;
	}
	
	
}
