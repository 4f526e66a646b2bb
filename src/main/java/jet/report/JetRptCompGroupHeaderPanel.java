package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetString;

/** Group header panel of a data object.
*/
public class JetRptCompGroupHeaderPanel extends JetRptHeaderPanel
{
	private JetString group = new JetString(this, "Group");

	/** Group table number, (used by group) .
	 */
	public JetNumber groupNumber = new JetNumber(this, "GroupNumber");

	/**
	 * The parent must be a JetRptGroupPanel. Its groupBy is copied into Group after the base
	 * initialization has run.
	 */
	public void afterInit()
	{
		super.afterInit();
		JetRptGroupPanel grpPanel =(JetRptGroupPanel)getParent();
		group.set(grpPanel.groupBy.get());
	}

		
	/** Constructor.
	*/
	public JetRptCompGroupHeaderPanel()
	{
		super(true);
		setObjectType(515);

		style.setDefault(JRObjectTemplate.DATAOBJGRPHEADERPANEL_STL);
		// Makes sure DATAOBJGRPHEADERPANEL_STL is in the style list, placed first when inserted
		// and never added twice.
		if(style.getList() == null)
		{
			Vector v = new Vector();
			v.add(JRObjectTemplate.DATAOBJGRPHEADERPANEL_STL);
			style.setList(v);
		}
		else
		{
			// If it's not Default
			if(!style.getList().contains(JRObjectTemplate.DATAOBJGRPHEADERPANEL_STL))
				style.getList().insertElementAt(JRObjectTemplate.DATAOBJGRPHEADERPANEL_STL, 0);
		}
	}
	
	public String getInstancePrefix()
	{
		return "DataObjectGroupHeaderPanel";
	}

	/** Get the text for the object to display.
	*/
	public String getPrefix()
	{
		return JResource.getLabel("GroupHeaderPanel");
	}
}
