/*
 * Draws an arc inside the component's full size using start and sweep angles read from the
 * result's properties, filling the interior and stroking the outline in two separate passes.
 */
package jet.thinviewer;

import guitools.Painter;

import java.awt.Dimension;
import java.awt.Graphics;

import jet.util.PropertySetable;

public class JReportArcShape extends JReportGTBox {
    int startAngle;
    int arcAngle;

    public void setProperty(PropertySetable aSource) {
        super.setProperty(aSource);
        // Both angle properties must be present and must hold Numbers, or this throws.
        startAngle = ((Number)aSource.getPropertyByName("StartAngle").getObject()).intValue();
        arcAngle = ((Number)aSource.getPropertyByName("ArcAngle").getObject()).intValue();
    }

    public void paintInterior(Graphics aGraph) {
        if (fillColor != null) {
            Dimension size = getSize();
            // The fill pass uses a zero border width and style, so only paintShape draws the
            // visible outline.
            Painter.drawArc(aGraph, 0, 0, size.width, size.height, fillColor, borderColor, 0, 0, startAngle, arcAngle);
        }
    }

    public void paintShape(Graphics aGraph) {
        Dimension size = getSize();
        Painter.drawArc(aGraph, 0, 0, size.width, size.height, null, borderColor, borderWidth, borderStyle, startAngle, arcAngle);
    }

}
