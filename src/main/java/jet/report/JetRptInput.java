package jet.report;

import jet.JResource;
import jet.controls.JetEnumeration;
import jet.controls.JetString;

/**
 * An input control of a report form: a text box, password box, check box, radio button, hidden
 * value or button.
 */
public class JetRptInput extends JetRptControl
{
	public static final String[] TYPES = { "Text", "Password", "CheckBox", "Radio", "Hidden", "Button" };

	public JetEnumeration type = new JetEnumeration(this, "Type");
	public JetString value = new JetString(this, "Value");

	public JetRptInput()
	{
		setObjectType(65537);
		for (int i = 0; i < TYPES.length; i++)
			type.add(TYPES[i], new Integer(i));
		type.set(new Integer(0));
		type.setEditorType(jet.controls.JetProperty.CHOICE_EDITOR);
		addPropertyToGroup("Type", "Attribute");
		addPropertyToGroup("Value", "Attribute");
	}

	public String getInstancePrefix()
	{
		return "Input";
	}

	public String getPrefix()
	{
		return JResource.getLabel("Input");
	}
}
