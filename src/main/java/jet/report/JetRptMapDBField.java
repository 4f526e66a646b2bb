package jet.report;

import java.util.Vector;

import jet.JResource;

/**
 * A summary field of a map: the value shown in each map area.
 */
public class JetRptMapDBField extends JetRptDBField
{
	public JetRptMapDBField()
	{
		removePropertyFromGroup("Others", "TOCAnchor");
		// MAPDBFIELD_STL becomes the default and is put first in the style list when missing.
		style.setDefault(JRObjectTemplate.MAPDBFIELD_STL);
		if(style.getList() == null) {
			Vector v = new Vector();
			v.add(JRObjectTemplate.MAPDBFIELD_STL);
			style.setList(v);
		} else if(!style.getList().contains(JRObjectTemplate.MAPDBFIELD_STL))
			style.getList().insertElementAt(JRObjectTemplate.MAPDBFIELD_STL, 0);
	}

	public String getInstancePrefix()
	{
		return "MapDBField";
	}

	public String getPrefix()
	{
		return JResource.getLabel("MapDBField");
	}
}
