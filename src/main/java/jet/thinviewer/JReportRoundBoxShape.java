/*
 * Draws a rounded rectangle filling the component, painting the fill and the border stroke in
 * separate passes, with a corner size taken from "CornerFactor".
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Graphics;

import jet.util.PropertySetable;

public class JReportRoundBoxShape extends JReportGTBox {
	int cornerFactor;

	public void setProperty(PropertySetable tl){
		super.setProperty(tl);
		cornerFactor = ((Integer) tl.getPropertyByName("CornerFactor").getObject()).intValue();
		// This uses the one-argument conversion, which takes no report resolution, unlike the
		// other conversions here.
		cornerFactor = Unit.convertUnitToPixel(cornerFactor);
	}
	
	public void paintInterior(Graphics g) {
		if (fillColor != null) {
			Dimension di = getSize();
			// A zero border width and style leave the outline to paintShape.
			Painter.drawRoundBox(g, 0, 0, di.width, di.height, fillColor, borderColor, 0, 0, cornerFactor);
		}
	}

	public void paintShape(Graphics g) {
		Dimension di = getSize();
		Painter.drawRoundBox(g, 0, 0, di.width, di.height, null, borderColor, borderWidth, borderStyle, cornerFactor);
	}

}
