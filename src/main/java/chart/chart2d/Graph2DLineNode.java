package chart.chart2d;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics;

/**
 * create the node in a line graph.
 *<p>
 */
public class Graph2DLineNode {

    /**
     * Style codes handled by drawNode. NONE draws nothing.
     */
    public static final int RECTANGLE = 0;
    public static final int DIAMOND = 1;
    public static final int TRIANGLEUP = 2;
    public static final int TRIANGLEDOWN = 3;
    public static final int TRIANGLELEFT = 4;
    public static final int TRIANGLERIGHT = 5;
    public static final int CIRCLE = 6;
    public static final int CROSS1 = 7;
    public static final int CROSS2 = 8;
    public static final int NONE = 9;
    public static final int STAR1 = 10;
    public static final int STAR2 = 11;
    public static final int ARROW = 12;
    public static final int ARROW1 = 13;

    public static final int DEFAULT_SIZE = 3;
    public static final int DEFAULT_STYLE = DIAMOND;
    public static final int MAX_SIZE = 14;
    public static final Color DEFAULT_COLOR = Color.black;
    /**
     * Indexed by style code, from RECTANGLE through STAR2.
     */
    public static final String[] styleNames = { "Rectangle", "Diamond", "Triangle Up",
            "Triangle Down", "Triangle Left", "Triangle Right", "Circle", "Cross1", "Cross2",
            "None", "Star1", "Star2" };

    protected int x, y;
    protected int style = NONE;
    protected int size;
    protected int maxSize = -1;
    /**
     * Pixel offsets from the node centre that set the extent of every shape: margin1 4, margin2 5,
     * margin3 7.
     */
    protected int margin1 = 4;
    protected int margin2 = 5;
    protected int margin3 = 7;

    protected ChartPenStyle pen;
    protected ChartFillPattern pattern;

    /**
     * draw a triangle in right orientation around (x,y).
     *@param g the graphic context.
     *@param x the x coordinate.
     *@param y the y coordinate.
     */
    private void drawTriangleRight(Graphics g, int x, int y) {
        // The base is at x - 4 and the tip at x + 5. The height runs from y - 7 to y + 7, so it is
        // 14 pixels.
        int x1 = x - margin1;
        int x2 = x - margin1;
        int x3 = x + margin2;
        int y1 = y - margin3;
        int y2 = y + margin3;
        int y3 = y;
        int[] xpoints = { x1, x2, x3 };
        int[] ypoints = { y1, y2, y3 };

        g.fillPolygon(xpoints, ypoints, 3);
    }

    /**
     * draw a star of three lines around (x,y).
     *@param g the graphic context.
     *@param x the x coordinate.
     *@param y the y coordinate.
     */
    private void drawStar1(Graphics g, int x, int y) {
        // One vertical line from y - 5 to y + 5, plus two diagonals reaching 4 pixels out each
        // way.
        int x1 = x;
        int y1 = y - margin2;
        int x2 = x;
        int y2 = y + margin2;

        int x3 = x - margin1;
        int y3 = y + margin1;
        int x4 = x + margin1;
        int y4 = y - margin1;

        int x5 = x - margin1;
        int y5 = y - margin1;
        int x6 = x + margin1;
        int y6 = y + margin1;

        g.drawLine(x1, y1, x2, y2);
        g.drawLine(x3, y3, x4, y4);
        g.drawLine(x5, y5, x6, y6);
    }


    /**
     * create default style node which its line color is in default style.
     */
    public Graph2DLineNode() {
        // Gives pen and pattern their defaults. The constructors that take a position chain to
        // this one.
        pen = new ChartPenStyle("Solid Line");
        pattern = new ChartColorPattern(DEFAULT_COLOR);
    }


    /**
     * default style node with point
     *@param x the x coordinate
     *@param y the y coordinate
     */
    public Graph2DLineNode(int x, int y) {
        this();
        this.x = x;
        this.y = y;
    }


    /**
     * default color node with point and style
     *@param x the x coordinate
     *@param y the y coordinate
     *@param style the node style
     */
    public Graph2DLineNode(int x, int y, int style) {
        this(x, y);
        this.style = style;
    }


    /**
     * default color and default point node with style
     *@param style node style
     */
    public Graph2DLineNode(int style) {
        // This does not call this(), so pen and pattern stay null here.
        this.style = style;
    }


    /**
     * create specified style node.
     *@param x the x coordinate
     *@param y the y coordinate
     *@param style the node style
     *@param pen the line pen style
     *@param pattern the fill pattern
     */
    public Graph2DLineNode(int x, int y, int style, ChartPenStyle pen,
                           ChartFillPattern pattern) {
        this(x, y, style);
        this.pen = pen;
        this.pattern = pattern;
    }


    /**
     * draw the node of a graph.
     *@param g the graphic context.
     *@param x the x coordinate.
     *@param y the y coordinate.
     *@param style the node style.
     */
    public void drawNode(Graphics g, int x, int y, int style) {
        // These locals hide the fields and are never applied to g. Shapes are filled or stroked in
        // whatever color g already holds.
        ChartPenStyle pen = new ChartPenStyle("Solid Line");
        ChartFillPattern pattern = new ChartColorPattern();

        pen.setPenColor((ChartColorPattern) pattern);

        // The style argument decides the shape; the style field is not read here.
        switch (style) {

            case RECTANGLE:
                drawRectangle(g, x, y);
                break;

            case DIAMOND:
                drawDiamond(g, x, y);
                break;

            case TRIANGLEUP:
                drawTriangleUp(g, x, y);
                break;

            case TRIANGLEDOWN:
                drawTriangleDown(g, x, y);
                break;

            case TRIANGLELEFT:
                drawTriangleLeft(g, x, y);
                break;

            case TRIANGLERIGHT:
                drawTriangleRight(g, x, y);
                break;

            case CIRCLE:
                drawCircle(g, x, y);
                break;

            case STAR1:
                drawStar1(g, x, y);
                break;

            case STAR2:
                drawStar2(g, x, y);
                break;

            case CROSS1:
                drawCross1(g, x, y);
                break;

            case CROSS2:
                drawCross2(g, x, y);
                break;

            case ARROW:
                drawArrow(g, x, y);
                break;

            case ARROW1:
                drawArrow1(g, x, y);
                break;

            case NONE:
                break;

            default:
                // An unknown code only logs to standard error and draws nothing.
                System.err.println("Invalid line node style " + style);
                break;
        }
    }


    /**
     * draw a triangle in up orientation around (x,y).
     *@param g the graphic context.
     *@param x the x coordinate.
     *@param y the y coordinate.
     */
    private void drawTriangleUp(Graphics g, int x, int y) {
        // Screen y grows downward, so the base is at y + 5 and the apex at y - 5.
        int x1 = x - margin2;
        int x2 = x + margin2;
        int x3 = x;
        int y1 = y + margin2;
        int y2 = y + margin2;
        int y3 = y - margin2;
        int[] xpoints = { x1, x2, x3 };
        int[] ypoints = { y1, y2, y3 };

        g.fillPolygon(xpoints, ypoints, 3);
    }


    /**
     * draw a triangle in left orientation around (x,y).
     *@param g the graphic context.
     *@param x the x coordinate.
     *@param y the y coordinate.
     */
    private void drawTriangleLeft(Graphics g, int x, int y) {
        // This is the mirror of drawTriangleRight: the base is at x + 4 and the tip at x - 5.
        int x1 = x + margin1;
        int x2 = x + margin1;
        int x3 = x - margin2;
        int y1 = y - margin3;
        int y2 = y + margin3;
        int y3 = y;
        int[] xpoints = { x1, x2, x3 };
        int[] ypoints = { y1, y2, y3 };

        g.fillPolygon(xpoints, ypoints, 3);
    }


    /**
     *set the fill pattern.
     *@param pattern the fill pattern.
     */
    public void setFillPattern(ChartFillPattern pattern) {
        this.pattern = pattern;
    }


    /**
     * draw an upright cross around (x,y).
     *@param g the graphic context.
     *@param x the x coordinate.
     *@param y the y coordinate.
     */
    private void drawCross1(Graphics g, int x, int y) {
        // A plus sign with arms 5 pixels long each way.
        int x1 = x - margin2;
        int y1 = y;
        int x3 = x;
        int y3 = y - margin2;
        int x2 = x + margin2;
        int y2 = y;
        int x4 = x;
        int y4 = y + margin2;

        g.drawLine(x1, y1, x2, y2);
        g.drawLine(x3, y3, x4, y4);
    }


    /**
     * draw a triangle in down orientation around (x,y).
     *@param g the graphic context.
     *@param x the x coordinate.
     *@param y the y coordinate.
     */
    private void drawTriangleDown(Graphics g, int x, int y) {
        int x1 = x - margin2;
        int x2 = x + margin2;
        int x3 = x;
        int y1 = y - margin2;
        int y2 = y - margin2;
        int y3 = y + margin2;
        int[] xpoints = { x1, x2, x3 };
        int[] ypoints = { y1, y2, y3 };

        g.fillPolygon(xpoints, ypoints, 3);
    }


    /**
     * draw an arrow head pointing up around (x,y).
     *@param g the graphic context.
     *@param x the x coordinate.
     *@param y the y coordinate.
     */
    private void drawArrow(Graphics g, int x, int y) {
        // The fourth vertex at (x, y + 1) notches the base. With margin1 4, the points are (x-8,
        // y+8), (x, y-8), (x+8, y+8) and (x, y+1).
        int x1 = x - 2 * margin1;
        int y1 = y + 2 * margin1;
        int x2 = x;
        int y2 = y - 2 * margin1;
        int x3 = x + 2 * margin1;
        int y3 = y + 2 * margin1;
        int x4 = x;

        int[] xpoints = { x1, x2, x3, x4 };
        int[] ypoints = { y1, y2, y3, y + 1 };

        g.fillPolygon(xpoints, ypoints, 4);
    }


    private void drawCircle(Graphics g, int x, int y) {
        // The 8x8 oval starts at x - 5, so its centre sits at (x - 1, y - 1) rather than at (x,
        // y).
        g.fillOval(x - margin2, y - margin2, 8, 8);
    }


    /**
     * draw a rectangle around (x,y).
     *@param g the graphic context.
     *@param x the x coordinate.
     *@param y the y coordinate.
     */
    private void drawRectangle(Graphics g, int x, int y) {
        // The 6x6 square spans x - 4 to x + 2, so its centre is at (x - 1, y - 1).
        g.fillRect(x - margin1, y - margin1, 6, 6);
    }


    /**
     * sets the size of the node, preset sizes not implemented yet.
     *@param size the node size.
     */
    public void setSize(int size) {
        // Sizes outside 0 to MAX_SIZE (14) fall back to DEFAULT_SIZE (3).
        if ((size < 0) || (size > MAX_SIZE)) {
            this.size = DEFAULT_SIZE;
        } else {
            this.size = size;
        }
    }


    /**
     * draw a diamond around (x,y).
     *@param g the graphic context.
     *@param x the x coordinate.
     *@param y the y coordinate.
     */
    private void drawDiamond(Graphics g, int x, int y) {
        // Each vertex lies 5 pixels from the centre along one axis.
        int x1 = x - margin2;
        int y1 = y;
        int x2 = x;
        int y2 = y - margin2;
        int x3 = x + margin2;
        int y3 = y;
        int x4 = x;
        int y4 = y + margin2;

        int[] xpoints = { x1, x2, x3, x4 };
        int[] ypoints = { y1, y2, y3, y4 };

        g.fillPolygon(xpoints, ypoints, 4);
    }


    /**
     * draw a tall triangle pointing up around (x,y).
     *@param g the graphic context.
     *@param x the x coordinate.
     *@param y the y coordinate.
     */
    private void drawArrow1(Graphics g, int x, int y) {
        // Twice as tall as drawTriangleUp: the base is at y + 10 and the tip at y - 10, 10 pixels
        // wide.
        int x1 = x - margin2;
        int y1 = y + 2 * margin2;
        int x2 = x + margin2;
        int y2 = y + 2 * margin2;
        int x3 = x;
        int y3 = y - 2 * margin2;
        int[] xpoints = { x1, x2, x3 };
        int[] ypoints = { y1, y2, y3 };

        g.fillPolygon(xpoints, ypoints, 3);
    }


    /**
     * draw a star of four lines around (x,y).
     *@param g the graphic context.
     *@param x the x coordinate.
     *@param y the y coordinate.
     */
    private void drawStar2(Graphics g, int x, int y) {
        // The cross of drawCross1 plus two shorter diagonals reaching 4 pixels out each way.
        int x1 = x - margin2;
        int y1 = y;
        int x2 = x + margin2;
        int y2 = y;

        int x3 = x;
        int y3 = y - margin2;
        int x4 = x;
        int y4 = y + margin2;

        int x5 = x - margin1;
        int y5 = y + margin1;
        int x6 = x + margin1;
        int y6 = y - margin1;

        int x7 = x - margin1;
        int y7 = y - margin1;
        int x8 = x + margin1;
        int y8 = y + margin1;

        g.drawLine(x1, y1, x2, y2);
        g.drawLine(x3, y3, x4, y4);
        g.drawLine(x5, y5, x6, y6);
        g.drawLine(x7, y7, x8, y8);
    }


    /**
     * draw a diagonal cross around (x,y).
     *@param g the graphic context.
     *@param x the x coordinate.
     *@param y the y coordinate.
     */
    private void drawCross2(Graphics g, int x, int y) {
        // Both diagonals run corner to corner of a 10x10 box around (x, y).
        int x1 = x - margin2;
        int y1 = y + margin2;
        int x2 = x + margin2;
        int y2 = y - margin2;
        int x3 = x - margin2;
        int y3 = y - margin2;
        int x4 = x + margin2;
        int y4 = y + margin2;

        g.drawLine(x1, y1, x2, y2);
        g.drawLine(x3, y3, x4, y4);
    }


    /**
     * sets the node line style.
     *@param pen the node line style.
     */
    public void setPenStyle(ChartPenStyle pen) {
        this.pen = pen;
    }
}
