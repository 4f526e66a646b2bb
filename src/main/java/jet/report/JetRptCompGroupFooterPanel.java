package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetString;

/** Group footer panel of a data object.
*/
public class JetRptCompGroupFooterPanel extends JetRptFooterPanel
{
	private JetString group = new JetString(this, "Group");

	/** Group table number,(used by group) .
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
	public JetRptCompGroupFooterPanel()
	{
		super(true);
		setObjectType(518);
		style.setDefault(JRObjectTemplate.DATAOBJGRPFOOTERPANEL_STL);
		// Makes sure DATAOBJGRPFOOTERPANEL_STL is in the style list, placed first when inserted
		// and never added twice.
		if(style.getList() == null)
		{
			Vector v = new Vector();
			v.add(JRObjectTemplate.DATAOBJGRPFOOTERPANEL_STL);
			style.setList(v);
		}
		else
		{
			// If it's not Default
			if(!style.getList().contains(JRObjectTemplate.DATAOBJGRPFOOTERPANEL_STL))
				style.getList().insertElementAt(JRObjectTemplate.DATAOBJGRPFOOTERPANEL_STL, 0);
		}
	}
	
	public String getInstancePrefix()
	{
		return "DataObjectGroupFooterPanel";
	}

	/** Get the text for the object to display.
	*/
	public String getPrefix()
	{
		return JResource.getLabel("GroupFooterPanel");
	}
}
