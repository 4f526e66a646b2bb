/*
 * A guide line drawn on an EditablePaintBoard at a position held in its parent container's
 * coordinates. It is paired with a RulerCursor whose Ruler's orientation picks the axis. For
 * HORIZONTAL the position is an x value and the line runs down the board; for VERTICAL it is a y
 * value and the line runs across. Peers added through addAttachPeer are listed in attachObjs, and
 * paint marks the span each one covers in red over black dashes. The cursor must be set before any
 * orientation or bounds call, and addNotify must supply epb before getBounds, repaint or
 * setPosition reach the board.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class Guideline {
    public static final int HORIZONTAL = 0 ;
    public static final int VERTICAL = 1 ;
    
    /**
     * Attached peers in insertion order, kept free of duplicates because addAttachPeer checks
     * containsObj first.
     */
    private Vector attachObjs = new Vector() ;
    private RulerCursor cursor ;
    private boolean visible = true;
    private Object owner ;
    protected EditablePaintBoard epb ;
    
    public Object getOwner() {
        return owner ;
    }

    public void hide() {
        if(visible) {
            // Read before visible is cleared, because isShowing tests visible and would then be
            // false, so the strip the line covered would not be repainted.
            boolean s = isShowing() ;
            visible = false;
            cursor.setVisible(visible) ;
            if(s) {
                Rectangle r = getBounds() ;
                epb.repaint(r.x,r.y,r.width,r.height) ;
            }
        }
    }
    
    /**
     * Removing a peer that is not listed does nothing and causes no repaint.
     */
    void removeAttachPeer(AttachPeer p) {
        if(containsObj(p)) {
            attachObjs.removeElement(p) ;
            repaint() ;
        }
    }
    
    void addAttachPeer(AttachPeer p) {
        if(!containsObj(p)) {
            attachObjs.addElement(p) ;
            repaint() ;
        }
    }
    
    public boolean containsObj(AttachPeer p) {
        int i = attachObjs.indexOf(p) ;
        if (i == -1) 
            return false ;
        return true ;
    }
    
    public void updateCursor() {
        updateCursor(getRuler(),cursor,position) ;
    }
    
    /**
     * Maps pos through the parent as both x and y, converts the point into the ruler's own
     * coordinates, then moves the cursor by the coordinate on the ruler's axis. For example, pos
     * 40 on a VERTICAL ruler moves the cursor to the mapped y.
     */
    public void updateCursor(Ruler r,RulerCursor curs, int pos) {
        int orientation = r.getOrientation() ;
        Point p = parent.mapToBoard(pos,pos) ;
        
        r.mapToComp(p) ;
        if(orientation == Guideline.HORIZONTAL) 
            r.updatePosition(curs, p.x) ;
        else if(orientation == Guideline.VERTICAL) 
            r.updatePosition(curs, p.y) ;
    }
    

    /**
     * Compares by identity, so only this guideline's own cursor object matches.
     */
    public boolean cursorIn(RulerCursor o) {
        if(cursor != o)
            return false ;
        else
            return true ;
    }
    
    public boolean isVisible() {
        return visible;
    }

    public Ruler getRuler() {
        return (Ruler) cursor.getParent() ;
    }
    

    /**
     * Starts from the board's bounds so the strip keeps the board's extent along the line, then
     * narrows the other side to 3 pixels around the mapped position. For a HORIZONTAL guideline at
     * board x 50 this gives x 49, width 3 and y 0.
     */
    public Rectangle getBounds() {
        int o = getOrientation() ;
        Point p = mapPositionToBoard() ;
        Rectangle r = epb.getBounds() ;
        
        if(o == HORIZONTAL) {
            r.x = p.x - 1 ;
            r.width = 3 ;
            r.y = 0 ;
        }
        else if(o == VERTICAL){
            r.x = 0 ;
            r.y = p.y - 1 ; 
            r.height = 3 ;
        }
        
        return r ;
    }
    
    public int canBeAttached(AttachPeer p) {
        Rectangle bounds = p.mapBoundsToBoard() ;
        return canBeAttached(p,bounds) ;
    }
    
    /**
     * Returns which part of bounds lies less than 3 pixels from the line. On a HORIZONTAL ruler 0,
     * 1 and 2 mean left, centre and right; on a VERTICAL one 3, 4 and 5 mean top, middle and
     * bottom. The parts are checked in that order and the first match wins; -1 means no match or
     * no board. Example: a line at x 100 with bounds x 90, width 20 misses the left edge but the
     * middle is 100, so the result is 1.
     */
    public int canBeAttached(AttachPeer p,Rectangle bounds) {
        int key = -1;
        if(epb != null) {
            Point pos = mapPositionToBoard() ;
            int orientation = getOrientation() ;

            if(orientation == HORIZONTAL) {
                int middle = bounds.x + bounds.width / 2 ;
                int right = bounds.x + bounds.width ;

                if((bounds.x > pos.x - 3) && (bounds.x < pos.x + 3)) { 
                    key = 0 ;
                }
                else if((middle > pos.x - 3) && (middle < pos.x + 3)) { 
                    key = 1 ;
                }
                else if((right > pos.x - 3) && (right < pos.x + 3)) {
                    key = 2 ;
                }
            }
            else if(orientation == VERTICAL) {
                int middle = bounds.y + bounds.height / 2 ;
                int bottom = bounds.y + bounds.height ;

                if((bounds.y > pos.y - 3) && (bounds.y < pos.y + 3)) { 
                    key = 3 ;
                }
                else if((middle > pos.y - 3) && (middle < pos.y + 3)) { 
                    key = 4 ;
                }
                else if((bottom > pos.y - 3) && (bottom < pos.y + 3)) {
                    key = 5 ;
                }
            }
        }
        return key ;
    }

    /**
     * The board is told while epb still refers to it, and epb is cleared only afterwards; the
     * cursor then leaves its ruler.
     */
    public void removeNotify() {
		epb.removeGuideline(this) ;
		epb = null ;
        cursor.getParent().remove(cursor) ;
    }

    public RulerCursor getCursor() {
        return cursor ;
    }

    public void setCursor(RulerCursor c) {
        cursor = c ;
    }

    public AttachPeer getAttachObjs(int n) {
        return (AttachPeer) attachObjs.elementAt(n) ;
    }

    /**
     * Returns the live list, so changes made through it skip the duplicate check and the repaint
     * done by addAttachPeer.
     */
    public Vector getAttachObjs() {
        return attachObjs ;
    }

    public boolean isShowing() {
        if(visible && parent != null && ((Component)parent).isShowing()) {
            if(cursor != null && cursor.isShowing())
                return true ;
        }
        return false ;
    }

    public Guideline() {}
    
    public Guideline(RulerCursor cur, int pos) {
        parent = parent ;
        cursor = cur ;
        position = pos;
    }

    public Guideline(RulerCursor cur,int pos,Object o) {
        parent = parent ;
        cursor = cur ;
        position = pos ;
        owner = o ;
    }

    /**
     * Must run before anything that reaches epb; GuidelineContainer calls it when the guideline
     * joins a container whose board is an EditablePaintBoard.
     */
    public void addNotify(EditablePaintBoard epb) {
        this.epb = epb ;
		epb.addGuideline(this) ;
    }
    
    GlContainerPeer parent;

    public GlContainerPeer getParent() {
        return parent ;
    }

    public Point mapBoardPointToParent(int x, int y) {
        return parent.mapToComp(x,y) ;
    }

    /**
     * The coordinate on the other axis is 0, so only x of the result is meaningful for a
     * HORIZONTAL ruler and only y for a VERTICAL one.
     */
    public Point mapPositionToBoard() {
        Ruler r = (Ruler) cursor.getParent() ;
        if(r.getOrientation() == Guideline.HORIZONTAL)
            return parent.mapToBoard(position,0) ;
        else 
            return parent.mapToBoard(0,position) ;
    }
    
    public void setVisible(boolean b) {
        if(b) show() ;
        else hide() ;
    }
    
    public void paint(Graphics g) {
        if(!isShowing()) return ;

        Rectangle r = g.getClipBounds() ;

        if(getOrientation() == HORIZONTAL) {
            g.setColor(Color.black) ;
            // Rounded down to a multiple of 6 so the dashes keep the same phase whatever the clip;
            // a clip starting at y 14 starts them at 12. Each dash covers 3 pixels of a 6-pixel
            // period.
            int startPoint = 6 * (r.y / 6) ;
            int endPoint = r.y + r.height ;      
        
            for(int i = startPoint; i<= endPoint; i = i + 6) {
                g.drawLine(1,i,1,i + 2) ;
            }
            g.setColor(Color.red) ;
            for(int i = attachObjs.size() - 1; i >= 0; i--) {
                AttachPeer ap = (AttachPeer) attachObjs.elementAt(i) ;
                Rectangle bounds = ap.mapBoundsToBoard() ;

                // Only peers whose top lies strictly inside the painted range are marked.
                if(((Component)ap).isShowing() && ((bounds.y > startPoint) && (bounds.y < endPoint))) {
                    // height now holds the peer's last row, y + height - 1; for example y 14 with
                    // height 10 gives 23.
                    bounds.height = bounds.height + bounds.y - 1 ;
                    int place = 6 * (bounds.y / 6) ;
                    // Skips a dash that ends at or before the peer's top; with y 14 the dash from
                    // 12 to 14 is skipped and red starts at 18.
                    if(place + 2 <= bounds.y) place = place + 6 ;
                    if(bounds.height >= endPoint) bounds.height = endPoint ; 
                    while(place <= bounds.height) {
                        // Each red dash is clipped to the peer's top and last row so the red never
                        // extends past the peer.
                        int start = place < bounds.y ? bounds.y : place ;
                        int p = place + 2 < bounds.height ? place + 2 : bounds.height ;
                        g.drawLine(1,start,1,p) ;
                        place = place + 6 ;
                    }
                }
            }
        }
        else {
            // Same scheme along x for a VERTICAL ruler, with width turned into the peer's last
            // column.
            g.setColor(Color.black) ;
            int startPoint = 6 * (r.x / 6) ;
            int endPoint = r.x + r.width ;      
        
            for(int j = startPoint; j<= endPoint; j = j+6) {
                g.drawLine(j,1,j+2,1) ;
            }

            g.setColor(Color.red) ;
            for(int i = attachObjs.size() - 1; i >= 0; i--) {
                AttachPeer ap = (AttachPeer) attachObjs.elementAt(i) ;
                Rectangle bounds = ap.mapBoundsToBoard() ;

                if(((Component)ap).isShowing() && ((bounds.x > startPoint) && (bounds.x < endPoint))) {
                    bounds.width = bounds.width + bounds.x - 1 ;
                    int place = 6 * (bounds.x / 6) ;
                    if(place + 2 <= bounds.x) place = place + 6 ;
                    if(bounds.width >= endPoint) bounds.width = endPoint ; 
                    while(place <= bounds.width) {
                        int start = place < bounds.x ? bounds.x : place ;
                        int p = place + 2 < bounds.width ?  place + 2 : bounds.width ;
                        g.drawLine(start, 1, p, 1) ;
                        place = place + 6 ;
                    }
                }
            }
        }
    }
    
    public void repaint() {
        // Does nothing while not showing, so a hidden line causes no board repaint.
        if(isShowing()) {
            Rectangle r = getBounds() ;
            epb.repaint(r.x,r.y,r.width,r.height) ;
        }
    }

    public void show(boolean b) {
        if(b) show() ;
        else hide() ;
    }
    
    public void show() {
        if(!visible) {
            visible = true;
            cursor.setVisible(visible) ;
            repaint() ;
        }
    }
    


    private int position;
    
    public int getPosition() {
        return position;
    }

    public void setPosition(int p) {
        if(position != p) {
            // Bounds are taken before the change so the old strip is repainted unconditionally
            // (which needs epb set), and then repaint covers the new strip if it is showing.
            Rectangle r = getBounds() ;
            position = p ;
            epb.repaint(r.x,r.y,r.width,r.height) ;
            repaint() ;
        }
    }

    public int attachedObjects() {
        return attachObjs.size() ;
    }

    public int getOrientation() {
        return ((Ruler) cursor.getParent()).getOrientation() ;
    }
    
}
