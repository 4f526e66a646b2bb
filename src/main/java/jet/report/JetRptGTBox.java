/*
 * Defines a box with border style, width and colour, sets object type 23, and ensures BOX_STL is
 * the default style and appears in the style list.
 */
package jet.report;

import java.awt.Color;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetColor;

public class JetRptGTBox extends JetRptGeometryObject {

	public JetRptLineStyle borderStyle = new JetRptLineStyle(this, "BorderStyle");
	public JetRptLineWidth borderWidth = new JetRptLineWidth(this, "BorderWidth");
	public JetColor borderColor = new JetColor(this, "BorderColor");

	public JetRptGTBox() {
		super();
		setObjectType(23);
		// None is registered as 0, but the default is set to style 1.
		borderStyle.add("None", new Integer(0));
		borderStyle.set(new Integer(1));
		borderColor.set(Color.black);
		addPropertyGroup("BoxProperty");

		addPropertyToGroup("BorderColor", "BoxProperty");
		addPropertyToGroup("BorderStyle", "BoxProperty");
		addPropertyToGroup("BorderWidth", "BoxProperty");

		// Creates the style list if it is absent, or else puts BOX_STL first if it is missing,
		// without adding duplicates.
		style.setDefault(BOX_STL);
		if (style.getList() == null) {
			Vector v = new Vector();
			v.add(BOX_STL);
			style.setList(v);
		} else {
			if (!style.getList().contains(BOX_STL))
				style.getList().insertElementAt(BOX_STL, 0);
		}
	}

	public String getInstancePrefix() {
		return "Box";
	}

	public String getPrefix() {
		return (JResource.getLabel("Box"));
	}

}
