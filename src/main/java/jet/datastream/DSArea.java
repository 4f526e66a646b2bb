/*
 * Models a hot spot area on a page: a rectangle, circle or polygon with optional fill and outline,
 * plus a name, alternate text, link and page number. readProperties and writeProperties serialize
 * these fields in one fixed order after the parent container's properties, and propLength predicts
 * the byte count writeProperties emits, so all three must change together. paint draws the shape
 * with AWT, scaling polygon points and outline width to the current bounds, then lets the parent
 * paint on top. dup and clone copy every field, sharing the polygon array.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.StringTokenizer;

import jet.log.JRLogger;
import jet.util.Propertiable;

import util.RenderToolkit;

public class DSArea extends DSContainer {

    /**
     * AKA hot spot name.
     */
    String name = "";

    /**
     * AKA hyperlinkannotation string
     */
    String alt = "";

    /**
     * A hyper-link string
     */
    String link = "";

    /**
     * 0xRRGGBB number, -1 means transparent
     */
    int fillColor = -1;

    /**
     * Shape codes stored in shapeType and serialized as an int; paint treats any code other than
     * POLYGON or CIRCLE as a rectangle.
     */
    private static final int RECTANGLE = 0;
    private static final int CIRCLE = 2;
    private static final int POLYGON = 3;
    /**
     * shape type:
     * 0-rectangle, 2-cicle, 3-polygon.
     */
    int shapeType = RECTANGLE;

    /**
     * Outline settings; paint draws an outline only when the scaled width is above zero,
     * boundaryColor is not -1 and boundaryStyle is not 0, so these defaults draw none.
     */
    int boundaryWidth = 0;
    int boundaryColor = -1;
    int boundaryStyle = -1;

    /**
     * polygon shape data array, the Coordinates of polygon defined as follow:
     *<br>{@code int[][] polygon = {{x0,y0}{x1, y1}{x2, y2}{x3, y3}...}}.
     */
    int[][] polygon = new int[0][2];

    public void setAlt(String alt) {
        this.alt = alt;
    }

    /**
     * read properties from the input
     */
    protected void readProperties(DataInput in, DSDataStreamable ower) throws IOException {
        // Fields are read in exactly the order writeProperties writes them, after the parent's own
        // properties; reordering either side corrupts every field that follows.
        super.readProperties(in, ower);
        name = in.readUTF(); // hotspot name
        alt = in.readUTF();
        link = in.readUTF();
        fillColor = in.readInt();
        boundaryWidth = in.readInt();
        boundaryStyle = in.readInt();
        boundaryColor = in.readInt();

        shapeType = in.readInt();
        // The point count precedes the point pairs, so a count of 0 yields an empty array rather
        // than null.
        int xyCount = in.readInt();

        polygon = new int[xyCount][2];
        for (int i = 0; i < xyCount; i++) {
            polygon[i][0] = in.readInt();
            polygon[i][1] = in.readInt();
        }
        // pageNum comes last in the stream, after the variable-length point list.
        pageNum = in.readInt();
    }

    /**
     * write properties to the output
     */
    protected void writeProperties(DataOutput out) throws IOException {
        super.writeProperties(out);
        out.writeUTF(name);
        out.writeUTF(alt);
        out.writeUTF(link);
        out.writeInt(fillColor);
        out.writeInt(boundaryWidth);
        out.writeInt(boundaryStyle);
        out.writeInt(boundaryColor);

        out.writeInt(shapeType);
        // The count goes first so readProperties can size the array before reading the x,y pairs.
        int imax = polygon.length;
        out.writeInt(imax);
        for (int i = 0; i < imax; i++) {
            out.writeInt(polygon[i][0]);
            out.writeInt(polygon[i][1]);
        }
        out.writeInt(pageNum);
    }

    protected int propLength() {
        int len =
            super.propLength()
                + (JRObjectResult.UTFLength(name)
                    + JRObjectResult.UTFLength(alt)
                    + JRObjectResult.UTFLength(link));
        // Six bytes for name, alt and link on top of their UTFLength values, matching the 2-byte
        // length prefix writeUTF puts before each string.
        len += 3 * 2;
        // Seven 4-byte ints: fillColor, boundaryWidth, boundaryStyle, boundaryColor, shapeType,
        // the point count and pageNum.
        len += 7 * 4;
        // Each point is two 4-byte ints; a triangle of 3 points adds 24 bytes.
        len += polygon.length * 2 * 4;
        return len;
    }

    /**
     * use AWT draw it, depended on AWT.
     */
    public void paint(Graphics g) {
        Rectangle bound = getBounds();

        // A -1 in fillColor or boundaryColor becomes a null Color, which later skips the fill or
        // the outline.
        Color fiColor = null; // transparent
        if (fillColor != -1)
            fiColor = new Color(fillColor);

        Color boundColor = null; // transparent
        if (boundaryColor != -1)
            boundColor = new Color(boundaryColor);

        int[] xpts = null;
        int[] ypts = null;
        int len = 0;
        double scale = 1;
        if(shapeType==POLYGON){
            len = polygon.length;
            xpts = new int[len];
            ypts = new int[len];
            for(int i = 0;i < len;i++){
                // Polygon points are stored in units and converted to pixels before drawing.
                xpts[i] = Unit.convertUnitToPixel(polygon[i][0]);
                ypts[i] = Unit.convertUnitToPixel(polygon[i][1]);
            }
                        
            int width = new Polygon(xpts, ypts, len).getBounds().width;
            // The polygon is fitted to the current bound width, and y uses the same factor so the
            // shape keeps its proportions; a pixel width of 100 in a 110-pixel bound gives 1.1 and
            // every point is multiplied by it, while a width of 102 gives about 1.02 and the
            // points stay as they are.
            scale = (double)bound.width/width;
            // rescale the points only if the scale differs noticeably from 1
            if( Math.abs( scale - 1 ) > 0.03 ){
                for(int i = 0;i <len;i++){
                    xpts[i] = (int)Math.round(xpts[i] * scale);
                    ypts[i] = (int)Math.round(ypts[i] * scale);
                }
            }
        }else{
            // Rectangles and circles take their reference size from the Coordinates property,
            // which must exist and hold at least three comma-separated values; only the third is
            // used, doubled for a circle, to compute the scale against the bound width.
            Propertiable prop = getPropertyByName("Coordinates");
            String shape = (String)prop.getObject();
            int[] ws = parseShape(shape);
            if(shapeType == CIRCLE)
                scale = (double)bound.width/(ws[2] * 2);
            else
                scale = (double)bound.width/(ws[2]);
        }
        
        // scales as hotspot scales.
        int bWidth = boundaryWidth;
        // The outline width follows the same 3% rule; a boundaryWidth of 2 at scale 1.5 becomes 3.
        if(Math.abs(scale-1) > 0.03)
            bWidth = (int )Math.round(boundaryWidth * scale);

        if (fiColor != null) {
            g.setColor(fiColor);
            if (shapeType == POLYGON) {
                g.fillPolygon(xpts, ypts, len);
            } else if (shapeType == CIRCLE) {
                g.fillOval(0, 0, bound.width, bound.height);
            } else // 0-rectangle
                g.fillRect(0, 0, bound.width - 1, bound.height - 1);
        }

        if (bWidth > 0 && boundColor != null && boundaryStyle != 0) {
            if (shapeType == POLYGON) {
                for(int i = 0;i < len-1;i++){
                    RenderToolkit.drawLine(g, xpts[i], ypts[i], xpts[i+1], ypts[i+1], boundColor, bWidth, boundaryStyle);
                }
                // Closes the outline with the edge between the last point and the first.
                RenderToolkit.drawLine(g, xpts[0], ypts[0], xpts[len-1], ypts[len-1], boundColor, bWidth, boundaryStyle);
            } else if (shapeType == CIRCLE) {
                RenderToolkit.drawOval(g, 0.0f, 0.0f, bound.width, bound.height, null, boundColor, bWidth, boundaryStyle);
            } else // 0-rectangle
                RenderToolkit.drawBox(g, 0.0f, 0.0f, bound.width - 1, bound.height - 1, null, boundColor, bWidth, boundaryStyle);
        }
        // Parent painting runs after the fill and outline, so anything it draws appears on top.
        super.paint(g);
    }

    /**
     * @return the boundaryColor
     */
    public int getBoundaryColor() {
        return boundaryColor;
    }

    /**
     * @param boundaryColor
     *            the boundaryColor to set
     */
    public void setBoundaryColor(int boundaryColor) {
        this.boundaryColor = boundaryColor;
    }

    /**
     * @return the boundaryStyle
     */
    public int getBoundaryStyle() {
        return boundaryStyle;
    }

    /**
     * @param boundaryStyle
     *            the boundaryStyle to set
     */
    public void setBoundaryStyle(int boundaryStyle) {
        this.boundaryStyle = boundaryStyle;
    }

    /**
     * Parses a comma-separated list of unit values into pixel values.
     */
    int[] parseShape(String shapeStore) {
        // Splits on commas and trims each token, so "10, 20 ,30" parses the same as "10,20,30".
        StringTokenizer strTokenizer = new StringTokenizer(shapeStore, new String(","));
        int count = strTokenizer.countTokens();
        int[] shapeArray = new int[count];
        try {
            for (int i = 0; i < count; ++i) {
                String numStr = strTokenizer.nextToken();
                shapeArray[i] = Unit.convertUnitToPixel(new Integer(numStr.trim()).intValue());
            }
        } catch (NumberFormatException fe) {
            // A non-numeric token is only logged: the loop stops there, that entry and all later
            // ones stay 0, and the array keeps its full token count.
            if (logger.isErrorEnabled()) {
                logger.error("", fe);
            }
        }
        return shapeArray;
    }

    /**
     * @param pageNum
     *            The pageNum to set.
     */
    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    int pageNum;

    /**
     * @return Returns the pageNum.
     */
    public int getPageNum() {
        return pageNum;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int fc) {
        fillColor = fc;
    }

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(DSArea.class.getName());

    /**
     * @return Returns the polygon.
     */
    public int[][] getPolygon() {
        return polygon;
    }

    /**
     * @param polygon
     *            The polygon to set.
     */
    public void setPolygon(int[][] polygon) {
        this.polygon = polygon;
    }

    /**
     * @return Returns the shapeType.
     */
    public int getShapeType() {
        return shapeType;
    }

    /**
     * @param shapeType
     *            The shapeType to set.
     */
    public void setShapeType(int shapeType) {
        this.shapeType = shapeType;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @param name
     *            The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    public Object clone() {
        return dup(new DSArea());
    }

    /**
     * Copies every field into obj after the parent's dup; the polygon array is shared by
     * reference, so changing its points through getPolygon on either copy changes both.
     */
    public DSArea dup(DSArea obj) {
        super.dup(obj);
        obj.name = this.name;
        obj.alt = this.alt;
        obj.link = this.link;
        obj.fillColor = this.fillColor;
        obj.boundaryWidth = this.boundaryWidth;
        obj.boundaryStyle = this.boundaryStyle;
        obj.boundaryColor = this.boundaryColor;
        obj.shapeType = this.shapeType;
        obj.polygon = this.polygon;
        obj.pageNum = this.pageNum;
        return obj;
    }

    /**
     * @return Returns the boundaryWidth.
     */
    public int getBoundaryWidth() {
        return boundaryWidth;
    }

    /**
     * @param boundaryWidth
     *            The boundaryWidth to set.
     */
    public void setBoundaryWidth(int boundaryWidth) {
        this.boundaryWidth = boundaryWidth;
    }

    /**
     * @return Returns the link.
     */
    public String getLink() {
        return link;
    }

    /**
     * @param link
     *            The link to set.
     */
    public void setLink(String link) {
        this.link = link;
    }

    public String getAlt() {
        return alt;
    }
}
