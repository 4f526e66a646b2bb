/*
 * A horizontal band of the report that takes its background, raw height and start offset from the
 * data stream and can draw a bottom rule after its children. The enclosing sub-report sets
 * lineWidth before painting, so the rule can match a table's width instead of the section's.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.DSContainer;
import jet.datastream.JRObjectResult;
import jet.util.Propertiable;
import jet.util.PropertySetable;

public class JReportSection extends JReportContainer {
	boolean botLine;
	int lineWidth = -1;
	int sectionHeight = - 1;

	public void setProperty(PropertySetable tl) {
		Object obj = tl.getPropertyByName("Background").getObject();
		// This is kept in report units, not pixels; JReportSubReport converts it to inches when
		// placing attached shapes.
		sectionHeight = ((Integer)tl.getPropertyByName("Height").getObject()).intValue();
		
		if (obj != null) {
			setBackground((java.awt.Color) obj);
		} else {
			setBackground(Color.white);
		}
		// Only an explicit background erases. A null background still sets white but leaves the
		// section transparent.
		setEraser(obj != null);
		startY = Unit.convertUnitToPixel(((DSContainer)tl).getStartYPos(), ((JRObjectResult)tl).getResolution());
		Propertiable tmp = tl.getPropertyByName("ShowBottomLine");
		// When ShowBottomLine is absent, botLine keeps its previous value.
		if (tmp != null)
			botLine = ((Boolean) tmp.getObject()).booleanValue();

	}

	public void paint(Graphics g) {
		super.paint(g);
		if (botLine) {
			Dimension dim = getSize();
			int lineW = dim.width;
			// -1 means no width was set, so the rule spans the full section.
			if (lineWidth != -1) lineW = lineWidth; 
			g.setColor(getForeground());
			// The rule lies on the bottom pixel row and covers x 0 to lineW-1.
			g.drawLine(0, dim.height-1, lineW-1, dim.height-1);
		}
		
	}
	int getSectionHeight() {
		return sectionHeight ;
	}
	void setLineWidth(int width) {
		lineWidth = width;
	}
}
