package jet.report;

import java.util.Vector;

import jet.JResource;

/** Detail panel of a data object.
*/
public class JetRptCompDetailPanel extends JetRptSection
{
	/** Constructor.
	*/
	public JetRptCompDetailPanel()
	{
		super(true);
		setObjectType(519);
		// The default height of 60 goes through convertSize before use.
		height.setUnitValue(JRObjectTemplate.convertSize(60));
		style.setDefault(JRObjectTemplate.DETAILPANEL_STL);
		// Makes sure DETAILPANEL_STL is in the style list, placed first when inserted and never
		// added twice.
		if(style.getList() == null)
		{
			Vector v = new Vector();
			v.add(JRObjectTemplate.DETAILPANEL_STL);
			style.setList(v);
		}
		else
		{
			// If it's not Default
			if(!style.getList().contains(JRObjectTemplate.DETAILPANEL_STL))
				style.getList().insertElementAt(JRObjectTemplate.DETAILPANEL_STL, 0);
		}
	}
	
	public String getInstancePrefix()
	{
		return "DataObjectDetailPanel";
	}

	/** Get the text for the object to display.
	*/
	public String getPrefix()
	{
		return JResource.getLabel("DetailPanel");
	}
}
