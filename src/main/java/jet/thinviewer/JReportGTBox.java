/*
 * Draws a rectangle with an optional fill and a border. setProperty reads the colours, the border
 * style and the border width, converted to pixels at the result's resolution. paintInterior fills
 * the box, while paintShape draws only the border.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportGTBox extends TComponent
    implements JRObjectRender, FigurePeer
{
    Color borderColor;
    Color fillColor;
    int borderWidth;
    int borderStyle;

    public void setProperty(PropertySetable obj)
    {
        fillColor = (Color)obj.getPropertyByName("Background").getObject();
        borderColor = (Color)obj.getPropertyByName("BorderColor").getObject();
        borderWidth = ((Integer)obj.getPropertyByName("BorderWidth").getObject()).intValue();
        int res = ((JRObjectResult)obj).getResolution();
        borderWidth = Unit.convertUnitToPixel(borderWidth, res);
        borderStyle = ((Integer)obj.getPropertyByName("BorderStyle").getObject()).intValue();
        // Erasing is turned on only when a fill colour is set.
        setEraser((fillColor != null) ? true : false);
    }

    public void setProperty(PropertySetable obj, Record record) {}

    public void paintInterior(Graphics g)
    {
        if (fillColor != null)
        {
            Dimension dim = getSize();
            // The fill is drawn with border width and style 0, leaving the border to paintShape.
            Painter.drawBox(g, 0, 0, dim.width, dim.height, fillColor, borderColor,
                            0, 0);
        }
    }

    public void paintShape(Graphics g)
    {
        Dimension dim = getSize();
        Painter.drawBox(g, 0, 0, dim.width, dim.height, null, borderColor,
                        borderWidth, borderStyle);
    }
}
