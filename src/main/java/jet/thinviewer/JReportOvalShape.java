/*
 * Draws an oval filling the component in two passes: paintInterior fills it without a border, and
 * paintShape strokes only the border with no fill.
 */
package jet.thinviewer;

import guitools.Painter;

import java.awt.Dimension;
import java.awt.Graphics;

public class JReportOvalShape extends JReportGTBox{

	public void paintInterior(Graphics g) {
		if (fillColor != null) {
			Dimension di = getSize();
			Painter.drawOval(g, 0, 0, di.width, di.height, fillColor, borderColor, 0, 0);
		}
	}

	public void paintShape(Graphics g) {
		Dimension di = getSize();
		Painter.drawOval(g, 0, 0, di.width, di.height, null, borderColor, borderWidth, borderStyle);
	}
	
}
