package guitools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * <code>GroupBox</code> is a fixed size panel with a label in the upper left corner. It is used to
 * group other fields together.
 * <p>
 * <b>Example: </b>
 * <p>
 * 
 * <pre>
 * 	GroupBox gb = new GroupBox(&quot;Title&quot;);
 * 	gb.setSize(100, 100);
 * 	... Add components on grouboxs.
 * 	add(gb)
 * </pre>
 * 
 * </p>
 */
public class GroupBox extends Container {
    /**
     * Indicates that the group box should be drawn in the normal style. No shadow around rectangle.
     */
    public static final int NONE = 0;

    /**
     * Indicates that the group box should be raised and the border will protrude into the applet
     * slightly.
     */
    public static final int RAISED = 1;

    /**
     * The groupbox is inset into the applet and the border will have a shadow on the botton and the
     * right to give it form.
     */
    public static final int INSET = 2;

    /** The 3D appearance of the componnent, either NONE, RAISED or INSET. */
    int tdEffect;

    /** The label of the GroupBox. */
    String label;

    /**
     * This method sets the 3D effect of the GroupBox.
     * 
     * @param t
     *            One of NONE, RAISED or INSET.
     */
    public void setTDEffect(int t) {
        tdEffect = t;
        repaint();
    }

    /** The default contructor. */
    public GroupBox() {
        // No label and effect 2, which is INSET.
        this(null, 2);
    }

    /**
     * The contructor used to set the label property of the GroupBox.
     * 
     * @param l
     *            The label that will appear for GroupBox.
     */
    public GroupBox(String l) {
        this(l, INSET);
    }

    /**
     * The base constructor for the GroupBox class.
     * 
     * @param l
     *            The label that will appear for GroupBox.
     * @param e
     *            The 3D effect, one of NONE, RAISED or INSET. You have to set width and height of
     *            GroupBox after creation.
     */
    public GroupBox(String l, int e) {
        setLayout(
            null); //To avoid moving of children on container resize. Children should be positioned at creation.
        tdEffect = e;
        label = l;
    }

    /**
     * This method draws the GroupBox using foreground and background color as well as draw 3D
     * effect on it.
     * 
     * @param g
     *            java.awt.Graphics argument for GroupBox painting
     */
    public void paint(Graphics g) {
        Dimension size = getSize();
        FontMetrics fm = g.getFontMetrics(getFont());
        // The frame's top edge lies at half the font height, so the label is centred on it.
        int h = fm.getHeight();
        g.setColor(getBackground());
        g.fillRect(0, 0, size.width, size.height);
        if (tdEffect == RAISED) {
            // Two nested frames, the inner one pixel in on every side. Example: width 100 gives
            // the outer at x 0 to 99 and the inner at 1 to 98.
            g.draw3DRect(0, h / 2, size.width - 1, size.height - h / 2 - 1, true);
            g.draw3DRect(1, h / 2 + 1, size.width - 3, size.height - h / 2 - 3, false);
        } else if (tdEffect == INSET) {
            g.draw3DRect(0, h / 2, size.width - 1, size.height - h / 2 - 1, false);
            g.draw3DRect(1, h / 2 + 1, size.width - 3, size.height - h / 2 - 3, true);
        } else if (tdEffect == NONE) {
            g.setColor(getForeground());
            g.drawRect(0, h / 2, size.width - 1, size.height - h / 2 - 1);
        }

        if (label != null && label.length() != 0) {
            // Blanks the frame line behind the label from x 12 to 12 plus text width plus 10. Text
            // starts at 18, leaving 6 pixels on the left and 4 on the right.
            g.setColor(getBackground());
            g.fillRect(12, 0, fm.stringWidth(label) + 10, h);

            g.setColor(getForeground());
            g.drawString(label, 18, h - 3);
        }

        // Children are painted last, on top of the frame and label.
        super.paint(g);
    }

    /**
     * Set enabled or disabled state for goup box component and all other child components.
     * 
     * @param bEnabled
     *            Parameter bool
     */
    public void setChildEnabled(boolean bEnabled) {
        Component[] components = getComponents();
        for (int i = 0; i < components.length; i++)
        {
            components[i].setEnabled(bEnabled);
        }
        // Sets each child and then the box itself.
        this.setEnabled(bEnabled);
    }

    /**
     * Sets the label property of the group box.
     * 
     * @param l
     *            The GroupBox label.
     */
    public void setLabel(String l) {
        label = l;
        repaint();
    }

    /**
     * Returns the label property for GroupBox.
     * 
     * @return l The groupbox label.
     */
    public String getLabel() {
        return label;
    }

    /**
     * Returns the 3D effect of the GroupBox component.
     * 
     * @return tdEffect 3D effect of the GroupBox component, one of NONE, RAISED or INSET.
     */
    public int getTDEffect() {
        return tdEffect;
    }
}
