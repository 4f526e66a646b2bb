/*
 * A string-list property edited with a choice editor, whose options are the keys of
 * StyleGroup.loadedGroups, that is, the lowercased names of the loaded group files.
 */
package jet.report.ide.style;

import java.util.Enumeration;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetStringList;

public class JetStyleStringList extends JetStringList
{

	public JetStyleStringList()
	{
		setEditorType(JetProperty.CHOICE_EDITOR);
	}

	public JetStyleStringList(JetObject parent, String key)
	{
		super(parent, key);
		setEditorType(JetProperty.CHOICE_EDITOR);
	}

	public Vector getPropertyChoice()
	{
		Vector vec = new Vector(5);
		// Hashtable key order is unspecified, so the choices come in no fixed order.
		for(Enumeration e = StyleGroup.loadedGroups.keys(); e.hasMoreElements();)
		{
			vec.addElement(e.nextElement());
		}
		return vec;
	}
}
