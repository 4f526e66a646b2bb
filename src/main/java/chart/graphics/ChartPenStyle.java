package chart.graphics;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;

/**
 * Pen. Holds width, end cap, line joint, dash pattern and color, and creates the matching stroke.
 */
public class ChartPenStyle implements Cloneable {
    /*
       Built-in dash arrays, indexed by dash pattern. Entries alternate dash and gap lengths,
       suited to a 1 pt pen. Solid (0) and invisible (9) have no array.
    */
    private static final float[][] DASH_PATTERNS = new float[10][];
    static {
        DASH_PATTERNS[1] = new float[] { 2.1f, 2.1f };
        DASH_PATTERNS[2] = new float[] { 6.f, 6.f };
        DASH_PATTERNS[3] = new float[] { 12.f, 12.f };
        DASH_PATTERNS[4] = new float[] { 6.f, 2.f };
        DASH_PATTERNS[5] = new float[] { 4.f, 4.f, 4.f, 4.f, 12.f, 4.f, 12.f, 4.f, 12.f, 4.f };

        DASH_PATTERNS[6] = new float[] { 3.f, 12.f };
        DASH_PATTERNS[7] = new float[] { 24.0f, 2.f, 2.f, 2.f, 2.f, 2.f, 2.f, 2.f, 2.f, 2.f, 2.f, 2.f, 2.f, 2.f, 2.f, 2.f };
        DASH_PATTERNS[8] = new float[] { 2.f, 2.f, 2.f, 2.f, 12.f, 2.f };
    }

    /**
     * The last name is the invisible pattern; draw, getPathOutline and createStroke test for it as
     * DASH_NAMES.length - 1, so it must stay last and DASH_PATTERNS must keep the same indexes.
     */
    private static final String[] DASH_NAMES = new String[] {
        "Solid Line", "Dotted", "Dashed", "Long Dashed", "Dash-Dotted", "2Dots,3Dashes", "Fine Dotted", "Line dots",
        "2Dots,2Dashes", "Invisible"
    };

    /**
     * The order matches BasicStroke.CAP_BUTT, CAP_ROUND and CAP_SQUARE (0, 1, 2), so an index from
     * getBuiltinPenCap can be passed to setEndCaps.
     */
    private static final String[] PEN_CAP_NAMES = new String[] {
        "BUTT", "ROUND", "SQUARE"
    };

    /**
     * The order matches BasicStroke.JOIN_MITER, JOIN_ROUND and JOIN_BEVEL (0, 1, 2), so an index
     * from getBuiltinPenJoint can be passed to setLineJoints.
     */
    private static final String[] PEN_JOINT_NAMES = new String[] {
        "MITER", "ROUND", "BEVEL"
    };
    
    /**
     * Return the built-in end cap names.
     *
     * @return String array
     */
    public static String[] getBuiltinPenCapNames() {
        return PEN_CAP_NAMES;
    }

    /**
     * Returns whether the dash lengths are scaled by the pen width.
     *
     * @return True if scaled
     */
    public boolean isVariabledDash() {
        return variableDash;
    }

    /**
     * Returns whether the pen draws the outline of the stroke.
     *
     * @return True is used
     */
    public boolean isOutlined() {
        return outlined;
    }

    /**
     * Set whether the pen draws the outline of the stroke.
     *
     * @param dashOutn True is used
     */
    public void setOutlined(boolean dashOutn) {
        outlined = dashOutn;
        cache = null;
    }

    /**
     * Get the current dash pattern index.
     *
     * @return Dash pattern index
     */
    public int getDashPattern() {
        return dashPattern;
    }

    /**
     * Sets the built-in dash pattern by index.
     *
     * @param dsIndex Dash index value
     */
    public void setDashPattern(int dsIndex) {
        dashPattern = dsIndex;
        cache = null;
    }

    /**
     * Return the built-in line joint names.
     *
     * @return String array
     */
    public static String[] getBuiltinPenJointNames() {
        return PEN_JOINT_NAMES;
    }
    /**
     * Draws the shape with this pen. Nothing is drawn for the invisible pattern,
     * a zero width or no color.
     *
     * @param g2 Drawing object
     * @param shape Geometry
     */
    public void draw(Graphics2D g2, Shape shape) {
        // These checks come before createStroke, which returns null for the invisible pattern and
        // a zero width.
        if (dashPattern == DASH_NAMES.length - 1) {
            return;
        }

        if (penWidth == 0.0f) {
            return;
        }

        if (penColor.isNoColor()) {
            return;
        }

        Stroke oldStroke;
        oldStroke = g2.getStroke();

        g2.setColor(penColor.getColor());
        // An outlined pen draws the border of the stroked area with the thinnest stroke instead of
        // filling the stroke.
        if (outlined) {
            g2.setStroke(new BasicStroke(0.0f));
            Shape sp = createStroke().createStrokedShape(shape);
            g2.draw(sp);
        } else {
            g2.setStroke(createStroke());
            g2.draw(shape);
        }
        // The previous stroke is restored; the color set above stays on the graphics.
        g2.setStroke(oldStroke);
    }

    /**
     * Return the outline of the shape stroked with this pen.
     *
     * @param g2 Drawing object
     * @param shape Geometry
     * @return Stroked outline, or null if nothing would be drawn
     */
    public Shape getPathOutline(Graphics2D g2, Shape shape) {
        if (dashPattern == DASH_NAMES.length - 1) {
            return null;
        }

        if (penWidth == 0.0f) {
            return null;
        }

        if (penColor.isNoColor()) {
            return null;
        }

        Stroke oldStroke = g2.getStroke();
        g2.setStroke(new BasicStroke(0.0f));

        Shape sp = createStroke().createStrokedShape(shape);

        g2.setStroke(oldStroke);
        return sp;
    }

    public ChartColorPattern getPenColor() {
        return penColor;
    }

    public void setPenColor(ChartColorPattern pc) {
        penColor = pc;
        cache = null;
    }

    /**
     * Return the line joint type.
     *
     * @return Line joint type: BasicStroke.JOIN_MITER, JOIN_ROUND or JOIN_BEVEL
     */
    public int getLineJoints() {
        return lineJoints;
    }

    /**
     * Set the line joint type.
     *
     * @param jt Line joint type: BasicStroke.JOIN_MITER, JOIN_ROUND or JOIN_BEVEL
     */
    public void setLineJoints(int jt) {
        lineJoints = jt;
        cache = null;
    }

    public Object clone() {
        // The color is cloned so the copy can change it on its own; the cached stroke is not
        // copied and is rebuilt on first use.
        return new ChartPenStyle(penWidth, endCaps, lineJoints,
                                   dashPattern, outlined,
                                   variableDash, (ChartColorPattern) penColor.clone());
    }
    /**
     * Return the built-in dash pattern names.
     *
     * @return String array
     */
    public static String[] getBuiltinDashNames() {
        return DASH_NAMES;
    }

    /**
     * Set whether the dash lengths are multiplied by the pen width.
     *
     * @param me True is used
     */
    public void setVariabledDash(boolean me) {
        variableDash = me;
        cache = null;
    }

    /**
     * Creates the stroke for this pen, cached until a property changes.
     *
     * @return Stroke, or null for the invisible pattern or a zero width
     */
    public BasicStroke createStroke() {
        if (dashPattern == DASH_NAMES.length - 1) {
            return null;
        }

        if (penWidth == 0.0f) {
            return null;
        }

        float[] dashes;
        // Every setter of a stroke property sets cache to null; a new setter must do the same or
        // the old stroke keeps being used.
        if (cache == null) {
            dashes = DASH_PATTERNS[dashPattern];
            // Scaled dashes multiply each length by the width: width 2 turns {6, 2} into {12, 4}.
            // Solid has no array and stays solid at any width.
            if (variableDash) {
                if (dashes != null) {
                    float[] dash_pattern = new float[dashes.length];
                    for (int i = 0; i < dash_pattern.length; i++) {
                        dash_pattern[i] = penWidth * dashes[i];
                    }
                    dashes = dash_pattern;
                } else {
                    dashes = null;
                }
            }
            // Miter limit 100 and dash phase 0. BasicStroke is immutable, so the same cached
            // instance is returned to every caller.
            cache = new BasicStroke(penWidth, endCaps, lineJoints,
                                     100, dashes, 0);
        }

        return cache;
    }

    /**
     * Return the index of a built-in end cap name.
     *
     * @param st End cap name
     * @return End cap index, -1 if the name is unknown
     */
    public static int getBuiltinPenCap(String st) {
        for (int i = 0; i < PEN_CAP_NAMES.length; i++) {
            if (st.equals(PEN_CAP_NAMES[i])) {
                return i;
            }
        }
        return -1;
    }

    private boolean outlined;
    private boolean variableDash;

    private float penWidth;
    private int endCaps;
    private int lineJoints;
    private int dashPattern;
    private ChartColorPattern penColor;

    private BasicStroke cache;

    /**
     * @param name ChartPenStyle.getBuiltinDashNames ()[index]
     */
    public ChartPenStyle(String name) {
        // A name not in getBuiltinDashNames gives the solid pattern (index 0).
        this(Math.max(0, getBuiltinDashPattern(name)));
    }

    /**
     * @param dastn Dash pattern index
     */
    public ChartPenStyle(int dastn) {
        this(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER,
             dastn, false, false, new ChartColorPattern());
    }

    /**
     * 1 pt default pen.
     */
    public ChartPenStyle() {
        this(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER,
             0, false, false, new ChartColorPattern());
    }

    /**
     * @param dastn Dash pattern index
     * @param pc color
     */
    public ChartPenStyle(int dastn, ChartColorPattern pc) {
        this(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER,
             dastn, false, false, pc);
    }

    public ChartPenStyle(ChartColorPattern pc) {
        this(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER,
             0, false, false, pc);
    }

    /**
     * @param wd thickness
     */
    public ChartPenStyle(float wd) {
        this(wd, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER,
             0, false, false, new ChartColorPattern());
    }

    /**
     * @param wd thickness
     * @param cp the cap (BUTT, ROUND, SQUARE)
     * @param jt the line joint (JOIN_MITER, JOIN_ROUND or JOIN_BEVEL)
     * @param dastn Dash pattern index
     * @param isOuter Whether the outline of the stroke is drawn
     * @param realDash Whether the dash lengths are scaled by the pen width
     * @param pc color
     */

    public ChartPenStyle(float wd, int cp, int jt, int dastn,
                           boolean isOuter, boolean realDash,
                           ChartColorPattern pc) {
        penWidth = wd;
        endCaps = cp;
        lineJoints = jt;

        dashPattern = dastn;

        outlined = isOuter;
        variableDash = realDash;

        penColor = pc;
        cache = null;
    }

    /**
     * Return the end cap type.
     *
     * @return End type (CAP_BUTT, CAP_ROUND, CAP_SQUARE, default is CAP_SQUARE)
     *
     */
    public int getEndCaps() {
        return endCaps;
    }

    public void setEndCaps(int cap) {
        endCaps = cap;
        cache = null;
    }

    /**
     * Get the pen width
     *
     * @return Pen width
     *
     */
    public float getPenWidth() {
        return penWidth;
    }

    /**
     * Set the pen width
     *
     * @param wdh Pen width, Wdh <0 is set to 0
     *
     */
    public void setPenWidth(float wdh) {
        // Negative widths become 0, which draw and createStroke treat as no line.
        penWidth = wdh < 0 ? 0 : wdh;
        cache = null;
    }

    /**
     * Return the index of a built-in dash pattern name.
     *
     * @param st Dash pattern name
     * @return Dash pattern index, -1 if the name is unknown
     *
     */
    public static int getBuiltinDashPattern(String st) {
        for (int i = 0; i < DASH_NAMES.length; i++) {
            if (st.equals(DASH_NAMES[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Return the index of a built-in line joint name.
     *
     * @param st Line joint name
     * @return Line joint index, -1 if the name is unknown
     */
    public static int getBuiltinPenJoint(String st) {
        for (int i = 0; i < PEN_JOINT_NAMES.length; i++) {
            if (st.equals(PEN_JOINT_NAMES[i])) {
                return i;
            }
        }
        return -1;
    }

}
