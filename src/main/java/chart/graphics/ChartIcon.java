package chart.graphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

/**
 * Chart icon. Draws one of the built-in shapes with Java 2D, or an image loaded from a file.
 */
public class ChartIcon implements Icon, Cloneable {

    /**
     * The array index is the icon type passed to the constructors and switched on in paintIcon.
     */
    private static final String[] BUILTIN_ICON_NAMES = {
        "Rectangle", "Diamond", "Triangle Up", "Triangle Down", "Triangle Left", "Triangle Right",
        "Circle", "Cross1", "Cross2"
    };

    /** Number of built-in icons. */
    public static final int NUMBUILTINICON = BUILTIN_ICON_NAMES.length;

    private ChartFillPattern color;
    private ChartPenStyle pen;

    private boolean strikethrough = false;

    private Dimension size;

    private int iconType;

    private String fileName;

    private BufferedImage iconImage;

    /**
     * Sets the file name of a user defined image.
     *
     * @param name Image file name
     *
     */
    public void setIconFileName(String name) {
        fileName = name;
        // Any type at or above NUMBUILTINICON selects the file image in paintIcon.
        iconType = NUMBUILTINICON;
    }

    /**
     * Return the names of the built-in icons.
     *
     * @return Built-in icon names
     *
     */
    public static String[] getBuiltinIcons() {
        return BUILTIN_ICON_NAMES;
    }

    /**
     * Determine whether there is no icon.
     *
     * @return True if no icon
     *
     */
    public boolean isNoIcon() {
        // NUMBUILTINICON is the type for file images; without a file name there is nothing to
        // draw.
        if (iconType == NUMBUILTINICON && fileName == null) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Obtain the specified built-in icon.
     *
     * @param name Built-in icon name
     * @return Icon, or null if the name is unknown
     */
    public static ChartIcon getBuiltinIcon(String name) {
        for (int i = 0; i < BUILTIN_ICON_NAMES.length; i++) {
            if (name.equals(BUILTIN_ICON_NAMES[i])) {
                // Each call creates a new 10 by 10 icon. A null name throws NullPointerException.
                return new ChartIcon(i);
            }
        }
        return null;
    }

    /**
     * Default constructor.
     *
     */
    public ChartIcon() {
        iconType = NUMBUILTINICON;
        // A zero size leaves the icon empty until a size is set.
        size = new Dimension(0, 0);
    }

    /**
     * Specify the icon type.
     *
     * @param type Icon type
     */
    public ChartIcon(int type) {
        iconType = type;
        size = new Dimension(10, 10);
    }

    /**
     * Specify the icon type and size.
     *
     * @param type Icon type
     * @param width Icon width
     * @param height Icon height
     */
    public ChartIcon(int type, int width, int height) {
        iconType = type;
        size = new Dimension(width, height);
    }

    /**
     * Loads the icon from an image file.
     *
     * @param fileName Image file name
     * @param component Parameter is passed to copyImage
     */
    public ChartIcon(String fileName, Component component) {
        iconImage = ChartGraphicsUtil.copyImage(fileName, component);
        if (iconImage == null) {
            size = new Dimension(0, 0);
            iconType = NUMBUILTINICON;
            return;
        }

        // These fields are set from the image only after it loaded; on failure the icon is left
        // empty with a zero size.
        this.fileName = fileName;
        this.size = new Dimension(iconImage.getWidth(), iconImage.getHeight());
        iconType = NUMBUILTINICON;
    }

    protected ChartIcon(int type, Dimension size, String fileName, ChartPenStyle pen, ChartFillPattern color, boolean strikethrough) {
        this.iconType = type;
        // The given Dimension is kept, not copied, so the width and height setters also change the
        // caller's object.
        this.size = size;
        this.fileName = fileName;
        this.pen = pen;
        this.color = color;
        this.strikethrough = strikethrough;
    }

    /**
     * Set the icon fill color
     *
     * @param color The fill color
     */
    public void setColor(ChartFillPattern color) {
        this.color = color;
    }

    /**
     * getIconStyle and setIconStyle read and write the same field as getIconType and setIconType.
     */
    public int getIconStyle() {
        return iconType;
    }

    public void setIconStyle(int style) {
        iconType = style;
    }

    /**
     * Return the icon fill color.
     *
     * @return The fill color
     */
    public ChartFillPattern getColor() {
        return color;
    }

    /**
     * Sets whether a line is drawn through the icon. Turning it on triples the icon width,
       turning it off divides the width by three.
     *
     * @param strikethrough True to draw a line through the icon
     */
    public void setStrikethrough(boolean strikethrough) {
        // Only a change of state rescales, so repeated calls with the same value keep the width.
        // Integer division drops the remainder: 10 becomes 30 and back 10, but a width of 32 set
        // while on comes back as 10.
        if (strikethrough && !this.strikethrough) {
            size.width *= 3;
        }
        if (!strikethrough && this.strikethrough) {
            size.width /= 3;
        }
        this.strikethrough = strikethrough;
    }

    /**
     * Get whether a line is drawn through the icon.
     *
     * @return Whether the line is drawn
     */
    public boolean getStrikethrough() {
        return strikethrough;
    }

    /**
     * Set the icon outline pen. If null, a blue pen is used when painting.
     *
     * @param pen The outline pen
     */
    public void setPen(ChartPenStyle pen) {
        this.pen = pen;
    }

    /**
     * Return the icon outline pen.
     *
     * @return The outline pen
     */
    public ChartPenStyle getPen() {
        return pen;
    }

    /**
     * Draw the icon.
     *
     * @param component The graphics container
     * @param graphics g context
     * @param x  X coordinates
     * @param y  y coordinate
     */
    public void paintIcon(Component component, Graphics graphics, int x, int y) {
        // The default pen is stored in the field, so after the first paint getPen no longer
        // returns null.
        if (pen == null) {
            pen = new ChartPenStyle (new ChartColorPattern(Color.blue));
        }

        Graphics2D g2 = (Graphics2D) graphics;

        GeneralPath path = new GeneralPath();
        Shape sp = null;

        int w = size.width;
        int h = size.height;

        // With strikethrough the full width, three times the shape width, gets a horizontal line
        // through the vertical middle, then the shape is drawn in the middle third. Example: x 0
        // and width 30 draw the line from 0 to 29 and the shape at x 10 with width 10.
        if (strikethrough) {
            path.moveTo(x, y + h / 2 - 1);
            path.lineTo(x + w - 1, y + h / 2 - 1);

            pen.draw(g2, path);

            path = new GeneralPath();
            w /= 3;
            x += w;
        }

        switch (iconType) {
        case 0: //矩形
            // Width and height are one less than the icon size so the outline covers exactly the
            // icon's pixels.
            sp = new Rectangle(x, y, w - 1, h - 1);
            if (color != null) {
                color.fill(g2, sp);
            }
            // With strikethrough the shape is only filled; its outline is left out so the line
            // stays the only stroke.
            if (strikethrough) {
                break;
            }
            pen.draw(g2, sp);
            break;
        case 1: //菱形
            path.moveTo(x + w / 2, y);
            path.lineTo(x + w, y + h / 2);
            path.lineTo(x + w / 2, y + h);
            path.lineTo(x, y + h / 2);
            path.closePath();

            sp = path;
            if (color != null) {
                color.fill(g2, sp);
            }
            if (strikethrough) {
                break;
            }
            pen.draw(g2, sp);
            break;
        case 2: //向上箭头
            path.moveTo(x + w / 2 - 1, y);
            path.lineTo(x + w - 1, y + h - 1);
            path.lineTo(x, y + h - 1);
            path.closePath();

            sp = path;
            if (color != null) {
                color.fill(g2, sp);
            }
            if (strikethrough) {
                break;
            }
            pen.draw(g2, sp);
            break;
        case 3: //向下箭头
            path.moveTo(x + w / 2 - 1, y + h - 1);
            path.lineTo(x + w - 1, y);
            path.lineTo(x, y);
            path.closePath();

            sp = path;
            if (color != null) {
                color.fill(g2, sp);
            }
            if (strikethrough) {
                break;
            }
            pen.draw(g2, sp);
            break;
        case 4: //向左箭头
            path.moveTo(x, y + h / 2 - 1);
            path.lineTo(x + w - 1, y);
            path.lineTo(x + w - 1, y + h - 1);
            path.closePath();

            sp = path;
            if (color != null) {
                color.fill(g2, sp);
            }
            if (strikethrough) {
                break;
            }
            pen.draw(g2, sp);
            break;
        case 5: //向右箭头
            path.moveTo(x, y);
            path.lineTo(x, y + h - 1);
            path.lineTo(x + w - 1, y + h / 2 - 1);
            path.closePath();

            sp = path;
            if (color != null) {
                color.fill(g2, sp);
            }
            if (strikethrough) {
                break;
            }
            pen.draw(g2, sp);
            break;
        case 6: //圆圈
            sp = new Ellipse2D.Float(x, y, w - 2, h - 2);
            if (color != null) {
                color.fill(g2, sp);
            }
            if (strikethrough) {
                break;
            }
            pen.draw(g2, sp);
            break;
        // The crosses are open lines, never filled, and are stroked even with strikethrough.
        case 7: //交叉
            path.moveTo(x + w / 2 - 1, y);
            path.lineTo(x + w / 2 - 1, y + h - 1);
            path.moveTo(x, y + h / 2 - 1);
            path.lineTo(x + w - 1, y + h / 2 - 1);

            pen.draw(g2, path);
            break;
        case 8: //交叉
            path.moveTo(x, y);
            path.lineTo(x + w - 1, y + h - 1);
            path.moveTo(x + w - 1, y);
            path.lineTo(x, y + h - 1);

            pen.draw(g2, path);
            break;
        // Types outside 0 to 8, NUMBUILTINICON included, draw the image file. Nothing is drawn
        // without a file name or when the image cannot be loaded.
        default:
            if (fileName == null || fileName.length() == 0) {
                return;
            }
            // The image is loaded on the first paint if the constructor did not load it, and kept
            // for later paints.
            if (iconImage == null) {
                iconImage = ChartGraphicsUtil.copyImage(fileName, component);
                if (iconImage == null) {
                    return;
                }
            }
            // The image is scaled to the icon size rather than drawn at its own size.
            graphics.drawImage(iconImage, x, y, w, h, component);
            if (strikethrough) {
                break;
            }
            pen.draw(g2, new Rectangle(x, y, w, h));
            break;
        }
    }

    /**
     * Gets the icon height.
     *
     * @return Icon height
     */
    public int getIconHeight() {
        return size.height;
    }

    /**
     * Get icon type.
     *
     * @return Icon types
     */
    public int getIconType() {
        return iconType;
    }

    /**
     * Set the icon type.
     * @param type Icon type
     */
    public void setIconType(int type) {
        iconType = type;
    }


    /**
     * Set the icon height.
     *
     * @param height Icon height
     */
    public void setIconHeight(int height) {
        size.height = height;
    }

    /**
     * Return a copy of the icon.
     *
     * @return Icon copy
     */
    public Object clone() {
        ChartPenStyle p = null;
        ChartFillPattern c = null;
        if (pen != null) {
            p = (ChartPenStyle) pen.clone();
        }
        if (color != null) {
            c = (ChartFillPattern) color.clone();
        }
        ChartIcon icon = new ChartIcon();

        icon.setColor(c);
        icon.setPen(p);
        icon.setIconFileName(getIconFileName());
        // Strikethrough is set while the new icon's width is still 0, so the tripling has no
        // effect and the width copied next is kept as is. Setting the width first would triple it.
        icon.setStrikethrough(getStrikethrough());
        icon.setIconWidth(getIconWidth());
        icon.setIconHeight(getIconHeight());
        icon.setIconStyle(getIconStyle());
        return icon;
    }

    /**
     * Get the icon width.
     *
     * @return Icon width
     */
    public int getIconWidth() {
        return size.width;
    }

    /**
     * Set the icon width.
     *
     * @param width Icon width
     */
    public void setIconWidth(int width) {
        size.width = width;
    }


    /**
     * Return the image file name of a file-based icon.
     *
     * @return Image file name, otherwise null
     *
     */
    public String getIconFileName() {
        return fileName;
    }
}
