package jet.thinviewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.util.Propertiable;
import jet.util.PropertySetable;

/**
 * Render of a table (type 16385): its background, border and columns. The sections
 * over it are drawn by its parent.
 */
public class JReportTable extends JReportContainer
{
    boolean showBorder;

    public void setProperty(PropertySetable obj)
    {
        super.setProperty(obj);
        Propertiable p = obj.getPropertyByName("ShowBorder");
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
        super.paint(g);
        if (showBorder)
        {
            g.setColor(Color.black);
            g.drawRect(0, 0, d.width - 1, d.height - 1);
        }
    }
}
