/*
 * Paints a table column. It fills its background when the eraser is on and draws a black line on
 * its right edge when ShowBorder is true.
 */
package jet.thinviewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.util.Propertiable;
import jet.util.PropertySetable;

/**
 * Render of a table column (type 16386): its background and right border line.
 */
public class JReportColumn extends JReportContainer
{
    boolean showBorder;

    public void setProperty(PropertySetable obj)
    {
        super.setProperty(obj);
        Propertiable p = obj.getPropertyByName("ShowBorder");
        // A missing ShowBorder property or a null value leaves the border off.
        showBorder = p != null && p.getObject() != null && ((Boolean)p.getObject()).booleanValue();
    }

    public void paint(Graphics g)
    {
        Dimension d = getSize();
        if (hasEraser())
        {
            g.setColor(getBackground());
            g.fillRect(0, 0, d.width, d.height);
        }
        if (showBorder)
        {
            g.setColor(Color.black);
            // The line sits at width - 1 because that is the last pixel column inside the
            // component.
            g.drawLine(d.width - 1, 0, d.width - 1, d.height - 1);
        }
    }
}
