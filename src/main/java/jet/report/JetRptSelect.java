/*
 * A select control of a report form: Items holds its entries and is edited with the select-items
 * editor, Multiple allows several choices, and both are listed in the Attribute property group.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetProperty;
import jet.controls.JetVector;

/**
 * A select control (list or drop-down box) of a report form.
 */
public class JetRptSelect extends JetRptControl
{
	public JetVector items = new JetVector(this, "Items");
	public JetBoolean multiple = new JetBoolean(this, "Multiple", false);

	public JetRptSelect()
	{
		setObjectType(65538);
		items.setEditorType(JetProperty.CONTROL_SELECT_ITEMS);
		addPropertyToGroup("Items", "Attribute");
		addPropertyToGroup("Multiple", "Attribute");
	}

	public String getInstancePrefix()
	{
		return "Select";
	}

	public String getPrefix()
	{
		return JResource.getLabel("Select");
	}
}
