package guitools.splitterbar;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextComponent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 * A Canvas the user drags to move it along one axis. While the button is held, it listens to its
 * parent and all of the parent's descendants, and it draws XOR feedback over them. On release it
 * moves itself to the last accepted position.
 */
public class SplitterBar extends Canvas
                                        implements MouseListener,
                                                   MouseMotionListener {
    /** Orientation of the Splitter bar constant */
    public static final int HORIZONTAL  = 0;
    /** Orientation of the Splitter bar constant */
    public static final int VERTICAL    = 1;
    public static final int DEFAULT_INDENT = 0;
    public static final int DEFAULT_WIDTH = 4;

//----------- Internal State ---------------------------

    private int indent = DEFAULT_INDENT;
    private int orientation;
    private boolean mousePressed = false;
    private Point dragStart;
    private Point currentLocation;
    private Rectangle gripBounds = new Rectangle();

//======================================================
// Public Interface

    /** Returns the orientation of this splitter bar.
    * @return  <code>VERTICAL</code> if this splitter bar is vertical;<br>
    *          <code>HORIZONTAL</code> if this splitter bar is horizontal.
    */
    public int getOrientation() {
        return orientation;
    }

    /**
     * Hook that lets a subclass refuse a candidate position. The point is the bar's would-be
     * top-left corner in parent coordinates. Returning false leaves the feedback where it was.
     */
    protected boolean canBeDragged(Point p) {
        return true;
    }

//-------------------------------------------------------------
/** Creates a new horizontal splitter bar object
*/
    public SplitterBar() {
        this(HORIZONTAL);
    }

    //-------------- implementation of MouseListener and MouseMotionListener ---------------------------

    public void mouseReleased(MouseEvent e) {
        // A release seen while no drag is active is ignored. The feedback is erased at the same
        // location it was last drawn, and only then is the bar moved.
        if (mousePressed) {
            setDragging(false);
            setListeners(getParent(),false);
            moveSplitterBar(currentLocation);
        }
    }

    public void mouseMoved(MouseEvent e) {
    }

//-------------------------------------------------------------
/** Creates a new splitter bar object with a specific orientation.
* @param ornt Orientation of SplitterBar
*/
    public SplitterBar(int ornt) {
        addMouseMotionListener(this);
        addMouseListener(this);
        setOrientation(ornt);
    }

//-------------------------------------------------------------
/** Receives mouse motion events from this component
* @param e MouseEvent
*/
    public void mouseDragged(MouseEvent e) {
        // do not process event if mouse is not pressed
        if (!mousePressed) {
            return;
        }
        Point newLocation = getLocation();
        // Events can come from any component in the parent's tree, each with its own coordinate
        // system. So the point is converted to screen coordinates to compare it with dragStart.
        Point mousePoint = ((Component) e.getSource()).getLocationOnScreen();
        Point newDragPoint = e.getPoint();
        newDragPoint.x += mousePoint.x;
        newDragPoint.y += mousePoint.y;

    // detect the amount of mouse movement along moving direction
    int mouseMove = 0;
        // A HORIZONTAL bar moves along y and a VERTICAL bar along x. The bar itself does not move
        // during the drag, so the offset is measured from the press point to the current point.
        // For example, a press at screen y 300 and the pointer now at 310 give newLocation.y =
        // getLocation().y + 10.
        if (orientation == HORIZONTAL) {
            mouseMove = newDragPoint.y - dragStart.y;
            newLocation.y += mouseMove;
        } else {
            mouseMove = newDragPoint.x - dragStart.x;
            newLocation.x += mouseMove;
        }

        // Drawing in XOR mode twice at the same place restores the pixels. The first call erases
        // the old feedback and the second draws the new one.
        if(!newLocation.equals(currentLocation) && canBeDragged(newLocation)) {
            drawFeedbackTree(getParent(), currentLocation);
            currentLocation = newLocation;
            drawFeedbackTree(getParent(), currentLocation);
        }
    }

//-------------------------------------------------------------
/** Receives mouse click events from this component
* @param e MouseEvent
*/
    public void mouseClicked(MouseEvent e) {
    }

//-------------------------------------------------------------
/** Receives mouse pressed events from this component
* @param e MouseEvent
*/
    public void mousePressed(MouseEvent e) {
        // point in client coordinates
    Point mousePoint = e.getPoint();
        // Repeated presses during an active drag do not restart it.
        if (!mousePressed) {
            // The first feedback is drawn over the bar's own position.
            currentLocation = getLocation();
            // Convert point to screen coordinates
            dragStart = mousePoint;
            mousePoint = getLocationOnScreen();
            dragStart.x += mousePoint.x;
            dragStart.y += mousePoint.y;
            // This draws the initial feedback, so currentLocation must already be set.
            setDragging(true);
            // Drag and release events must arrive even when the pointer leaves the bar for a
            // sibling or the parent.
            setListeners(getParent(),true);
        }
    }

//-------------------------------------------------------------
/** Receives mouse entered event from this component
* @param e MouseEvent
*/
    public void mouseEntered(MouseEvent e) {
    }

//-------------------------------------------------------------
/** Receives mouse exitted (left) event from this component
* @param e MouseEvent
*/
    public void mouseExited(MouseEvent e) {
    }

    /** Relocate this splitter bar to the new location
    *   in the parent coordinate system
    */
    protected void moveSplitterBar(Point newLocation) {
        // Only moves the bar. Subclasses override this to also resize neighbours.
        setLocation(newLocation);
    }

//-------------------------------------------------------------
/** Paints the Splitter Bar
* @param g Graphic Interface
*/
    public void paint(Graphics g) {
        // The grip is inset by one pixel on each side, plus the indent across the bar. For
        // example, a HORIZONTAL bar 4 high with indent 0 gets gripBounds height 4 - 2 = 2.
        // gripBounds stays empty until the first paint, so no feedback is drawn before then.
        int x = 1;
        int y = 1;

        Dimension r = getSize();
        // draw grip lines
        if (orientation == HORIZONTAL) {
            y += indent;
            // The edges are shortened by the indent at both ends of the cross axis.
            draw3DRect(g, 0, indent, r.width, r.height - 2 * indent);
        } else {
            x += indent;
            draw3DRect(g, indent, 0, r.width - 2 * indent, r.height);
        }
        gripBounds.x = x;
        gripBounds.y = y;
        gripBounds.width = r.width - 2 * x;
        gripBounds.height = r.height - 2 * y;
    }

    private void setDragging(boolean draggingFlag) {
        // The flag is only a state change for the drag. A single XOR draw both shows and hides the
        // feedback.
        mousePressed = draggingFlag;
        // So this looks weird.  drawFeedbackTree xors with the background color
        // and gray.  This has the effect of a pressed bar being easily visible
        // when dragging.  Problem is we need to make sure it is turned off at
        // the end of drag to get it off the screen again
        if (mousePressed)
            drawFeedbackTree(getParent(), currentLocation);
        else
            drawFeedbackTree(getParent(), currentLocation);
    }

    /**
     * Draws only two edge lines: a lighter one on the leading edge and a darker one on the
     * trailing edge.
     */
    private void draw3DRect(Graphics g, int x, int y, int w, int h) {
        Color c = getBackground();
        if (orientation == HORIZONTAL) {
            g.setColor(c.brighter());
            g.drawLine(x, y, x + w, y);
            g.setColor(c.darker());
            g.drawLine(x, y + h - 1, x + w, y + h - 1);
        } else {
            g.setColor(c.brighter());
            g.drawLine(x, y, x, y + h);
            g.setColor(c.darker());
            g.drawLine(x + w - 1, y, x + w - 1, y + h);
        }
    }
//-------------------------------------------------------------
/** Draw feedback of the splitter bar in a given container
*   using specified target location
*   @param target container
*   @newLocation  new location of the splitter bar with no
*       respect if it can be relocated. It's up to the client code
*       to keep track of this fact
*/
    private boolean drawFeedback(Component target, Point newLocation) {
        // Draws the grip rectangle at newLocation in the target's coordinates, clipped to the
        // target. It returns false when nothing is drawn. For example, x = -3 with width 2 leaves
        // width -1, so the method returns false.
        boolean result = false;
        Dimension targetSize = target.getSize();
        int x = newLocation.x + gripBounds.x;
        int y = newLocation.y + gripBounds.y;
        int w = gripBounds.width;
        int h = gripBounds.height;
        if (x < 0) {
            w += x;
            x = 0;
        }
        if (y < 0) {
            h += y;
            y = 0;
        }

    /* only nonempty rectangles that start within the
       visible area of container are drawn, clipped to it */
        if ((x >= targetSize.width) || (y >= targetSize.height) ||
              (w <= 0) || (h <= 0)) {
            return false; // outside of visible area
        }

        if (h > targetSize.height - y) {
            h = targetSize.height - y;
        }

        if (w > targetSize.width - x) {
            w = targetSize.width - x;
        }
        result = true;

        // account for TextFields having contrasting bacground
        if (target instanceof TextComponent) {
            if (orientation == HORIZONTAL) {
                y -= 2;
            } else {
                x -= 2;
            }
        }
        Graphics g = target.getGraphics();
        try {
            // XOR against the background colour means painting gray again at the same rectangle
            // removes it. This is why every draw is paired with an identical one.
            g.setXORMode(new Color(target.getBackground().getRGB()));
            g.setColor(Color.gray);
            g.fillRect(x, y, w, h);
        } finally {
            // The Graphics obtained from getGraphics is released even if painting throws.
            g.dispose();
        }
        return result;
    }

//-------------------------------------------------------------
/** Sets/removes a splitterbar to be a MouseListener and to be a MouseMotionListener
* @param c Component
*/
    private void setListeners(Component c, boolean enable) {
        // set enable trap mouse motion and mouse events over this local container
        if (enable) {
            c.addMouseMotionListener(this);
            c.addMouseListener(this);
        } else {
            c.removeMouseMotionListener(this);
            c.removeMouseListener(this);
        }
        // If Component is a Container, set subcomponents
        if (c instanceof Container) {
            Container parent = (Container) c;
            int count = parent.getComponentCount();
            for (int i = 0; i < count; i++) {
                setListeners(parent.getComponent(i), enable);
            }
        }
    }

//-------------------------------------------------------------
/** Iterates across a local container and subcomponents of it
if it is any, starting with a top level container passed as a
parameter to draw a feedback
* @param newLocation Point new local
*/
    private void drawFeedbackTree(Component target, Point newLocation) {
        // Feedback is drawn separately on every component whose area it touches, because each
        // child paints over its parent. Children are visited only when the feedback lies within
        // the target.
        if (!drawFeedback(target, newLocation)) {
            return;
        }
        // Draw subcomponents if target is a Container
        if (target instanceof Container) {
            Container parent = (Container) target;
            int count = parent.getComponentCount();
            Point childLocation = new Point();
            for (int i = 0; i < count; i++) {
                Component comp = parent.getComponent(i);
                Point p = comp.getLocation();
                // Shifts the location into the child's coordinates. For example, a bar at x 100
                // over a child at x 80 becomes x 20.
                childLocation.x = newLocation.x - p.x;
                childLocation.y = newLocation.y - p.y;
                drawFeedbackTree(comp, childLocation);
            }
        }
    }

    public int getIndent() {
        return indent;
    }

    public void setIndent(int i) {
        indent = i;
        // A bar that is not showing gets the new indent on its next paint.
        if (isShowing()) {
            repaint();
        }
    }
//-------------------------------------------------------------
/** Sets an orientation of the splitter bar
* @param ornt Orientation of SplitterBar
*/
    public void setOrientation(int ornt) {
        orientation = ornt;
        // A HORIZONTAL bar moves up and down, so it shows the vertical resize cursor. Any other
        // value is treated as VERTICAL.
        if (ornt == HORIZONTAL) {
            setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
        } else {
            setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
        }
    }
}
