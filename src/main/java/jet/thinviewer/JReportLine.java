/*
 * Paints a line between two points. setProperty reads the colour, style and width. setCoordinates
 * sizes the component around the points and turns them into local coordinates. paint hands them to
 * Painter.drawLine. setCoordinates uses lineWidth, so setProperty has to run first.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.Propertiable;
import jet.util.PropertySetable;

/**
 * Render of a line (type 22) drawn between two attach points.
 */
public class JReportLine extends TComponent implements JRObjectRender, FigurePeer
{
    Color lineColor = Color.black;
    int lineWidth = 1;
    int lineStyle = 1;
    // end points relative to this component
    int x1, y1, x2, y2;

    public void setProperty(PropertySetable obj)
    {
        Propertiable p = obj.getPropertyByName("LineColor");
        lineColor = (p == null || p.getObject() == null) ? Color.black : (Color)p.getObject();
        p = obj.getPropertyByName("LineStyle");
        // A missing LineStyle gives style 1, as a missing LineColor gives black.
        lineStyle = (p == null) ? 1 : ((Integer)p.getObject()).intValue();
        p = obj.getPropertyByName("LineWidth");
        // The width is converted from report units to pixels at the result's resolution. A missing
        // width, or one under a pixel, becomes 1.
        lineWidth = (p == null) ? 0 : Unit.convertUnitToPixel(((Integer)p.getObject()).intValue(),
                                                           ((JRObjectResult)obj).getResolution());
        if (lineWidth < 1)
            lineWidth = 1;
        setEraser(false);
    }

    public void setProperty(PropertySetable obj, Record record) {}

    /**
     * Place the line from (sx, sy) to (ex, ey) in the coordinates of the parent.
     */
    public void setCoordinates(int sx, int sy, int ex, int ey)
    {
        // Half the width is added on each side so a thick stroke fits inside the bounds. For
        // example, from (10,20) to (50,20) with width 4 gives bounds (8,18,44,4) and local points
        // (2,2) and (42,2).
        int half = lineWidth / 2;
        int left = Math.min(sx, ex) - half;
        int top = Math.min(sy, ey) - half;
        setBounds(left, top, Math.abs(ex - sx) + lineWidth, Math.abs(ey - sy) + lineWidth);
        x1 = sx - left;
        y1 = sy - top;
        x2 = ex - left;
        y2 = ey - top;
    }

    public void paintInterior(Graphics g) {}

    public void paintShape(Graphics g)
    {
        Painter.drawLine(g, x1, y1, x2, y2, lineColor, lineWidth, lineStyle);
    }

    public void paint(Graphics g)
    {
        paintShape(g);
    }
}
