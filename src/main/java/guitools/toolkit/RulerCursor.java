package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;

/**
 The RulerCursor can be drawn in two states attached to an adjacent border. It can be orientated horizontal or vertical. It is only used inside the ruler, which ist responsible for all actions.
 <br>Orientation values of the parent ruler: 0 horizontal, 1 vertical.
 @see Ruler
 */
public class RulerCursor extends Component {
    /** Attach the RulerCursor to the top or left end of the ruler. */
    public final static int TOPLEFT     = 0;
    /** Attach the RulerCursor to the bottom or right end of the ruler. */
    public final static int BOTTOMRIGHT = 1;
    /**
     * Only TOPLEFT and BOTTOMRIGHT produce a shape in getPolygon. Any other value is stored
     * without a check.
     */
    private int attachment = TOPLEFT;
    /**
     * -1 means no hot point has been set. getHotPoint then computes the middle of the cursor and
     * caches it.
     */
    private int hotPoint = -1;
    /**
     * Change the attachment of the cursor. It gets redrawn.
     * @param attachment The new <code>Attachment</code> to set.
     */
    public void setAttachment(int attachment) {
        // The parent is laid out only when the value actually changes. The ruler places its
        // cursors, so the new attachment takes effect through its layout.
        if(this.attachment != attachment) {
            Container p = getParent();
            this.attachment = attachment;
            if(p != null) p.doLayout();
        }
    }
    /**
     * @return The current attachment.
     */
    public int getAttachment() {
        return attachment;
    }
    /**
     * Set a new hot point to get a new position of the <code>RulerCursor</code>.
     * <br>Note: The location of the RulerCursor is not changed.
     * @param point position relative to the cursor. The position cannot be beyond the size of the cursor.
     */
    public void setHotPoint(int point) {
        // The accepted range is 0 to length-1 along the ruler axis. Example: a horizontal cursor
        // 11 pixels wide accepts 0..10. Without a parent ruler the length is 0, so every point is
        // rejected.
        int l;
        Dimension size = getSize();
        Ruler r = (Ruler)getParent();
        if(r != null) {
            l = r.getOrientation() == Ruler.HORIZONTAL ? size.width : r.getOrientation() == Ruler.VERTICAL ? size.height :0;
        }else l = 0;
        if(hotPoint != point && point >= 0 && point < l) {
            // The order matters because getPosition includes the hot point. The ruler is prepared
            // with the old position, then dragged with the new one. The location does not move, so
            // with location.x 40 and hot point 5 changed to 8, the position goes from 45 to 48.
            if(r != null) r.prepareDragRulerCursor(this, getPosition());
            hotPoint = point;
            if(r != null) {
                r.dragRulerCursor(this, getPosition());
                r.overDragRulerCursor(this, getPosition());
            }
        }
    }
    /**
     * The hot point in the range 0 to the size of the cursor is the relative position where the cursor points to.<br> The default is the middle point of the <code>RulerCursor</code>.
     * @return The case described above.
     */
    public int getHotPoint() {
        // The default is computed once and kept, so a later resize does not move it. Example:
        // width 11 gives 5. It stays -1 without a parent or for an orientation other than
        // HORIZONTAL and VERTICAL.
        if(hotPoint < 0) {
            Dimension size = getSize();
            Ruler r = (Ruler)getParent();
            if(r != null) {
                if(r.getOrientation() == Ruler.HORIZONTAL) hotPoint = size.width/2;
                else if(r.getOrientation() == Ruler.VERTICAL) hotPoint = size.height/2;
            }
        }
        return hotPoint;
    }
    /**
     * Create a <code>RulerCursor</code> with default attachment to the top or left.
     */
        public RulerCursor() {
        this(TOPLEFT);
    }
    /**
     * Create a <code>RulerCursor</code> with the specified <code>Attachment</code>.
     */
    public RulerCursor(int attachment) {
        this.attachment = attachment;
    }
    /** Builds the five points of the cursor shape; point 4 is the tip at the hot point. */
    protected Polygon getPolygon(int orientation) {
        Polygon polygon;
        // Points 0 to 3 are the body and point 4 is the tip. drawCursor relies on this order:
        // 0-1-2-3 is the outline and 3-4-0 are the tip edges.
        int func = getHotPoint();
        int h;
        polygon = new Polygon();
        Dimension size = getSize();
        // The size is decremented so coordinates address the last pixel row and column. Example:
        // width 11 gives coordinates 0..10.
        size.width--;
        size.height--;
        if(orientation == Ruler.HORIZONTAL) {
            // Along a horizontal ruler the body is h pixels deep and the tip reaches the opposite
            // edge. Example: width 11, height 15 gives h 5, a body from y 0 to 5, and the tip at
            // (hot point, 14).
            h = size.width/2;
            if(attachment == TOPLEFT) {
                polygon.addPoint(0,h);
                polygon.addPoint(0,0);
                polygon.addPoint(size.width,0);
                polygon.addPoint(size.width, h);
                polygon.addPoint(func,size.height);
            }else if(attachment == BOTTOMRIGHT) {
                // BOTTOMRIGHT mirrors TOPLEFT: the body sits against the far edge and the tip
                // points toward 0.
                int p = size.height-h;
                polygon.addPoint(size.width,p);
                polygon.addPoint(size.width, size.height);
                polygon.addPoint(0,size.height);
                polygon.addPoint(0,p);
                polygon.addPoint(func,0);
            }
        }
        else if(orientation == Ruler.VERTICAL) {
            h = size.height/2;
            if(attachment == TOPLEFT) {
                polygon.addPoint(h,size.height);
                polygon.addPoint(0, size.height);
                polygon.addPoint(0,0);
                polygon.addPoint(h,0);
                polygon.addPoint(size.width,func);
            }else if(attachment == BOTTOMRIGHT) {
                int p = size.width-h;
                polygon.addPoint(p,0);
                polygon.addPoint(size.width,0);
                polygon.addPoint(size.width, size.height);
                polygon.addPoint(p,size.height);
                polygon.addPoint(0,func);
            }
        }
        return polygon;
    }

    /**
     * Fill first, then gray tip edges and a black outline. The white and gray inner lines give a
     * raised bevel. Their pixel offsets differ per attachment so they stay inside the outline.
     */
    protected void drawCursor(Graphics g, Polygon polygon, int orientation) {
        g.setColor(Color.lightGray);
        g.fillPolygon(polygon);
        g.setColor(Color.gray);
        g.drawLine(polygon.xpoints[3],polygon.ypoints[3],polygon.xpoints[4],polygon.ypoints[4]);
        g.drawLine(polygon.xpoints[4],polygon.ypoints[4],polygon.xpoints[0],polygon.ypoints[0]);
        g.setColor(Color.black);
        for(int j = 0; j < 3; j++)
            g.drawLine(polygon.xpoints[j],polygon.ypoints[j],polygon.xpoints[j+1],polygon.ypoints[j+1]);
        if(orientation == Ruler.HORIZONTAL) {
            if(attachment == TOPLEFT) {
                g.setColor(Color.white);
                g.drawLine(polygon.xpoints[0]+1,polygon.ypoints[0],polygon.xpoints[1]+1,polygon.ypoints[1]+2);
                g.drawLine(polygon.xpoints[1]+1,polygon.ypoints[1]+1,polygon.xpoints[2]-2, polygon.ypoints[2]+1);
                g.setColor(Color.gray);
                g.drawLine(polygon.xpoints[2]-1,polygon.ypoints[2]+1, polygon.xpoints[3]-1,polygon.ypoints[3]-1);
                g.drawLine(polygon.xpoints[3]-1,polygon.ypoints[3],polygon.xpoints[4], polygon.ypoints[4]-1);
            }else if(attachment == BOTTOMRIGHT) {
                g.setColor(Color.white);
                g.drawLine(polygon.xpoints[4],polygon.ypoints[4]+1,polygon.xpoints[3]+1,polygon.ypoints[3]);
                g.drawLine(polygon.xpoints[3]+1,polygon.ypoints[3]+1,polygon.xpoints[2]+1, polygon.ypoints[2]-1);
                g.setColor(Color.gray);
                g.drawLine(polygon.xpoints[2]+2,polygon.ypoints[2]-1, polygon.xpoints[1]-1,polygon.ypoints[1]-1);
                g.drawLine(polygon.xpoints[0]-1,polygon.ypoints[0],polygon.xpoints[1]-1, polygon.ypoints[1]-2);
            }
        }
        else if(orientation == Ruler.VERTICAL) {
            if(attachment == TOPLEFT) {
                g.setColor(Color.white);
                g.drawLine(polygon.xpoints[2]+1,polygon.ypoints[2]+1,polygon.xpoints[1]+1,polygon.ypoints[1]-1);
                g.drawLine(polygon.xpoints[2]+2,polygon.ypoints[2]+1,polygon.xpoints[3],polygon.ypoints[3]+1);
                g.setColor(Color.gray);
                g.drawLine(polygon.xpoints[1]+2,polygon.ypoints[1]-1, polygon.xpoints[0]-1,polygon.ypoints[0]-1);
                g.drawLine(polygon.xpoints[0],polygon.ypoints[0]-1, polygon.xpoints[4]-1, polygon.ypoints[4]);
            }else if(attachment == BOTTOMRIGHT) {
                g.setColor(Color.white);
                g.drawLine(polygon.xpoints[4]+1,polygon.ypoints[4],polygon.xpoints[0],polygon.ypoints[0]+1);
                g.drawLine(polygon.xpoints[0]+2,polygon.ypoints[0]+1,polygon.xpoints[1]-2, polygon.ypoints[1]+1);
                g.setColor(Color.gray);
                g.drawLine(polygon.xpoints[1]-1,polygon.ypoints[1]+1, polygon.xpoints[2]-1,polygon.ypoints[2]-1);
                g.drawLine(polygon.xpoints[3],polygon.ypoints[3]-1,
                polygon.xpoints[2]-1, polygon.ypoints[2]-1);
            }
        }
    }
    /** From <code>Component</code>, only calls <code>drawCursor(Graphics, Polygon, int)</code>. */
    public void paint(Graphics g) {
        Ruler r = (Ruler)getParent();
        if(r != null) {
            int orientation = r.getOrientation();
            drawCursor(g,getPolygon(orientation),orientation);
        }
    }
    /** From <code>Component</code>. */
    public boolean contains(int x, int y) {
        boolean contains = false;
        // An invisible cursor never contains a point.
        if(isVisible()) {
            Ruler r = (Ruler)getParent();
            // With a ruler the test uses the cursor shape, so points beside the tip miss. Without
            // a ruler it falls back to the bounding box.
            if(r != null) contains = getPolygon(r.getOrientation()).contains(x,y);
            else {
                Dimension d = getSize();
                contains = ((x < 0 || x >= d.width) ||
                (y < 0 || y >= d.height))? false : true;
            }
        }
        return contains;
    }
    /** @return The position of the cursor matching the value of the ruler, that is set by the parent <code>Ruler</code>. */
    public int getPosition() {
        // This is the location plus the hot point along the ruler axis. Without a ruler, or for
        // any other orientation, the x axis is used.
        Point location = getLocation();
        Ruler r = (Ruler)getParent();
        if(r != null) {
            if(r.getOrientation() == Ruler.HORIZONTAL) return location.x+getHotPoint();
            else if(r.getOrientation() == Ruler.VERTICAL) return location.y+getHotPoint();
        }
        return location.x+getHotPoint();
   }
}
