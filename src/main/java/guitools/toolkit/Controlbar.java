package guitools.toolkit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.SystemColor;

public class Controlbar extends Panel {
    /**
     * A constant that represents a flat border style.
     */
    public static final int FLAT = 0;

    /**
     * A constant that represents a raised border style.
     */
    public static final int RAISED = 1;

    /**
     * A constant that represents a sunken border style.
     */
    public static final int SUNK = 2;

    protected int border;
    Controlbar(){this(FLAT);}

    Controlbar(int border) {
        setBackground(SystemColor.control);
        this.border = border;
    }

  /**
     * Paints the bar.  This is normally called by the JDK.
     * @param g the particular <code>Graphics</code> object
     **/
    public void paint(Graphics g) {
        if (border!=FLAT) {
            Dimension d = getSize();
            g.setColor(this.getBackground());
            // draw3DRect shades from the current color, so the edge follows the background. True
            // draws it raised, false sunken.
            g.draw3DRect(0, 0, d.width-1, d.height-1, (border==RAISED));
        }
        super.paint(g);
    }
    /**
     * Returns the appearance of the border.
     * @return border appearance constant
     **/
    public int getBorderStyle() {return border;}
    /**
     * Sets the appearance of the border.
     * @param border border appearance constant
     * @see #getExterior
     **/
    public void setExterior(int border) {
	// Out-of-range or unchanged styles return without drawing.
	if (border<FLAT || border>SUNK || this.border==border)
	    return;

        this.border = border;

        // Draws at once instead of repainting. getGraphics gives null when the bar is not
        // displayable, and the new style then shows on the next paint.
        Graphics g = getGraphics();
        if (g==null) return;

        try {
            Dimension d = getSize();
            // The rectangle covers width+1 by height+1 pixels, so shrinking by 1 keeps it inside
            // the component.
            --d.width;
            --d.height;
            g.setColor(SystemColor.control);
            if (this.border!=FLAT) {
                g.draw3DRect(0, 0, d.width, d.height, (this.border==RAISED));
            } else {
                // FLAT draws over the old edge in the control color to erase it.
                g.drawRect(0, 0, d.width, d.height);
            }
        } finally {
            // getGraphics makes a new context, which must be released.
            g.dispose();
        }
    }

    /**
     * Returns the appearance of the border.
     * @return border appearance constant
     * @see #setExterior
     **/
    public int getExterior() {return border;}
}
