package jet.report;

import java.util.Vector;

import jet.JResource;

/** Footer panel of a data object.
*/
public class JetRptCompFooterPanel extends JetRptFooterPanel
{
	/** Constructor.
	*/
	public JetRptCompFooterPanel()
	{
		super(true);
		setObjectType(516);
		style.setDefault(JRObjectTemplate.DATAOBJFOOTERPANEL_STL);
		// Makes sure DATAOBJFOOTERPANEL_STL is in the style list, placed first when inserted and
		// never added twice.
		if(style.getList() == null)
		{
			Vector v = new Vector();
			v.add(JRObjectTemplate.DATAOBJFOOTERPANEL_STL);
			style.setList(v);
		}
		else
		{
			// If it's not Default
			if(!style.getList().contains(JRObjectTemplate.DATAOBJFOOTERPANEL_STL))
				style.getList().insertElementAt(JRObjectTemplate.DATAOBJFOOTERPANEL_STL, 0);
		}
	}
	
	public String getInstancePrefix()
	{
		return "DataObjectFooterPanel";
	}

	/** Get the text for the object to display.
	*/
	public String getPrefix()
	{
		return JResource.getLabel("DataObjectFooterPanel");
	}
}
