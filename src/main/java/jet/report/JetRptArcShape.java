/*
 * Arc shape report object whose start angle defaults to 0 and arc angle to 180. Both angles are
 * grouped under "ArcProperty", and the arc style template is made the default and placed in the
 * style list.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;

public class JetRptArcShape extends JetRptGTBox
{
	public JetNumber startAngle = new JetNumber(this, "StartAngle");
	public JetNumber arcAngle = new JetNumber(this, "ArcAngle");
	public JetRptArcShape()
	{
		super();

		startAngle.set(0);
		arcAngle.set(180);
		setObjectType(18);

		addPropertyGroup("ArcProperty");
		addPropertyToGroup("StartAngle", "ArcProperty");
		addPropertyToGroup("ArcAngle", "ArcProperty");

		style.setDefault(JRObjectTemplate.ARCSHAPE_STL);
		if (style.getList() == null)
		{
			Vector templates = new Vector();
			templates.add(JRObjectTemplate.ARCSHAPE_STL);
			style.setList(templates);
		}
		else
		{
			// When an existing list lacks the arc template, it is inserted at index 0 rather than
			// appended.
			if (!style.getList().contains(JRObjectTemplate.ARCSHAPE_STL))
			{
				style.getList().insertElementAt(JRObjectTemplate.ARCSHAPE_STL, 0);

			}
		}
	}

	public String getInstancePrefix()
	{
		return "ArcShape";
	}

	public String getPrefix()
	{
		return JResource.getLabel("ArcShape");
	}

}
