package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;

/** Header panel of a data object.
*/
public class JetRptCompHeaderPanel extends JetRptHeaderPanel
{
	/** Whether the header is repeated.
	 */
	public JetBoolean repeat = new JetBoolean(this, "Repeat");

	/** Constructor.
	*/
	public JetRptCompHeaderPanel()
	{
		super(true);
		setObjectType(513);
		// Repeat is shown in the Others group and cannot be changed by others.
		addPropertyToGroup("Repeat", "Others");
		repeat.setCanChangeByOthers(false);

		style.setDefault(JRObjectTemplate.DATAOBJHEADERPANEL_STL);
		// Makes sure DATAOBJHEADERPANEL_STL is in the style list, placed first when inserted and
		// never added twice.
		if(style.getList() == null)
		{
			Vector v = new Vector();
			v.add(JRObjectTemplate.DATAOBJHEADERPANEL_STL);
			style.setList(v);
		}
		else
		{
			// If it's not Default
			if(!style.getList().contains(JRObjectTemplate.DATAOBJHEADERPANEL_STL))
				style.getList().insertElementAt(JRObjectTemplate.DATAOBJHEADERPANEL_STL, 0);
		}
	}
	
	public String getInstancePrefix()
	{
		return "DataObjectHeaderPanel";
	}

	/** Get the text for the object to display.
	*/
	public String getPrefix()
	{
		return JResource.getLabel("DataObjectHeaderPanel");
	}
}
