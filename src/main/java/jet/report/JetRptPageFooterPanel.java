/*
 * Defines the page footer section. It adds a SuppressInLastPage flag, false by default, and sets
 * the footer template style as the default, placing it at the head of the style list unless the
 * list already holds it.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;

/**
 * <code>JetRptPageFooterPanel</code> describes a generalized page footer
 * section.
 */
public class JetRptPageFooterPanel extends JetRptFooterPanel
{
	public JetBoolean suppressInLastPage = new JetBoolean(this,
			"SuppressInLastPage", false);

	/**
	 * Constructor
	 */
	public JetRptPageFooterPanel()
	{
		this.setObjectType(517);

		// Only this constructor lists SuppressInLastPage under Others and drops OnNewPage,
		// CanCrossPage and FillWholePage from that group; the type-code constructor leaves the
		// inherited group as it is.
		addPropertyToGroup("SuppressInLastPage", "Others");
		removePropertyFromGroup("Others", "OnNewPage");
		removePropertyFromGroup("Others", "CanCrossPage");
		removePropertyFromGroup("Others", "FillWholePage");

		style.setDefault( JRObjectTemplate.PAGEFOOTERPANEL_STL );

		// A null list is replaced by a new one holding only the default. An existing list gets the
		// default inserted at index 0 only when it is absent, so this code never adds it twice.
		if( style.getList() == null )
		{
			Vector vLst = new Vector();
			vLst.add(JRObjectTemplate.PAGEFOOTERPANEL_STL);
			style.setList(vLst);
		}
		else
		{
			if( !style.getList().contains( JRObjectTemplate.PAGEFOOTERPANEL_STL ) )
				style.getList().insertElementAt( JRObjectTemplate.PAGEFOOTERPANEL_STL, 0 ); //Add the default style
		}
	}

	/**
	 * Constructor
	 * 
	 * @param oid
	 *            object type id
	 */
	public JetRptPageFooterPanel(int oid)
	{
		this.setObjectType(oid);

		style.setDefault( JRObjectTemplate.PAGEFOOTERPANEL_STL );

		if( style.getList() == null )
		{
			Vector vLst = new Vector();
			vLst.add(JRObjectTemplate.PAGEFOOTERPANEL_STL);
			style.setList(vLst);
		}
		else
		{
			if( !style.getList().contains( JRObjectTemplate.PAGEFOOTERPANEL_STL ) )
				style.getList().insertElementAt( JRObjectTemplate.PAGEFOOTERPANEL_STL, 0 ); //Add the default style
		}
	}

	public String getInstancePrefix()
	{
		return "PageFooterPanel";
	}

	public String getPrefix()
	{
		return JResource.getLabel("PageFooterPanel");
	}
}
