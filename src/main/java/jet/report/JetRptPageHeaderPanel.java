/*
 * Defines the page header section. It takes either a fixed type code or one supplied by the
 * caller, and makes the page header template style the default for its style list.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;

/**
 * <code>JetRptPageHeaderPanel</code> describes a generalized page header
 * section.
 */
public class JetRptPageHeaderPanel extends JetRptHeaderPanel
{

	/**
	 * Constructor
	 */
	public JetRptPageHeaderPanel()
	{
		this.setObjectType(514);
		// Drops OnNewPage, CanCrossPage and FillWholePage from the inherited Others group; the
		// type-code constructor skips this step.
		removePropertyFromGroup("Others", "OnNewPage");
		removePropertyFromGroup("Others", "CanCrossPage");
		removePropertyFromGroup("Others", "FillWholePage");


		style.setDefault( JRObjectTemplate.PAGEHEADERPANEL_STL );

		if( style.getList() == null )
		{
			Vector vLst = new Vector();
			vLst.add(JRObjectTemplate.PAGEHEADERPANEL_STL);
			style.setList(vLst);
		}
		else
		{
			if( !style.getList().contains( JRObjectTemplate.PAGEHEADERPANEL_STL ) )
				style.getList().insertElementAt( JRObjectTemplate.PAGEHEADERPANEL_STL, 0 ); //Add the default style
		}
	}

	/**
	 * Constructor
	 * 
	 * @param oid
	 *            object type id
	 */
	public JetRptPageHeaderPanel(int oid)
	{
		// The caller's oid is stored as given, and only the style setup below is shared with the
		// no-argument constructor.
		this.setObjectType(oid);

		style.setDefault( JRObjectTemplate.PAGEHEADERPANEL_STL );

		if( style.getList() == null )
		{
			Vector vLst = new Vector();
			vLst.add(JRObjectTemplate.PAGEHEADERPANEL_STL);
			style.setList(vLst);
		}
		else
		{
			if( !style.getList().contains( JRObjectTemplate.PAGEHEADERPANEL_STL ) )
				style.getList().insertElementAt( JRObjectTemplate.PAGEHEADERPANEL_STL, 0 ); //Add the default style
		}
	}

	public String getInstancePrefix()
	{
		return "PageHeaderPanel";
	}

	/**
	 * Looks up the displayed label through JResource, unlike getInstancePrefix, which returns a
	 * fixed string.
	 */
	public String getPrefix()
	{
		return JResource.getLabel("PageHeaderPanel");
	}
}
