/*
 * Draws an AWT panel as a window inside a parent container that the code casts to TableViewer,
 * with a caption bar, a four-pixel bevelled border and two control buttons. Mouse events reach the
 * listener methods through the processMouseEvent and processMouseMotionEvent overrides, which
 * drive a small state machine in status (free, drag, size). Mouse press draws an XOR outline on
 * the parent, drag moves or reshapes it, and release erases it and applies the new bounds. The
 * buttons and caption double-clicks move the window among normal, minimized, maximized and flat
 * states, each repositioning it through setBounds. The restoreBounds field is shared by all of
 * these and tracks the normal-size bounds except while settingBounds or a drag or resize is in
 * progress. Activation changes notify the registered ActiveWindowListeners and repaint at once.
 */
package guitools.psql;

import guitools.UIResource;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * Acts as the ActionListener of its own two control buttons; the MouseListener methods are called
 * directly by processMouseEvent, since the constructor enables mouse events instead of registering
 * itself as a listener.
 */
public class GeneralWindow extends Panel implements ActionListener, MouseListener {
    boolean active = false, visible;
    boolean borderShown;
    /**
     * Shared by all windows; updateCursor picks one per resize region, and mousePressed and
     * mouseExited compare getCursor() against cursDF by identity to tell whether the pointer is on
     * a resize edge.
     */
    public static Cursor cursNW = new Cursor(Cursor.NW_RESIZE_CURSOR),
            cursNE = new Cursor(Cursor.NE_RESIZE_CURSOR),
            cursSE = new Cursor(Cursor.SE_RESIZE_CURSOR),
            cursSW = new Cursor(Cursor.SW_RESIZE_CURSOR),
            cursN = new Cursor(Cursor.N_RESIZE_CURSOR),
            cursE = new Cursor(Cursor.E_RESIZE_CURSOR),
            cursS = new Cursor(Cursor.S_RESIZE_CURSOR),
            cursW = new Cursor(Cursor.W_RESIZE_CURSOR),
            cursDF = new Cursor(Cursor.DEFAULT_CURSOR);

    /**
     * Last pointer position in this window's coordinates during a drag or resize; each drag event
     * computes its delta against it and then replaces it.
     */
    Point dragPoint;
    /**
     * Outline rectangle in parent coordinates that is drawn in XOR mode while dragging or resizing
     * and applied as the new bounds on release.
     */
    Rectangle dragRect;
    /**
     * Set by becomeActive and cleared by becomeDeactive; mousePressed requests focus only while
     * this is false.
     */
    boolean ownedFocus = false;
    private static final String CLASS_NAME = "GeneralWindow";
    /**
     * When false, mousePressed never enters the SIZE state, so border presses do nothing.
     */
    boolean resizable = true;
    /**
     * ActiveWindowListener instances, notified by index in the order they were added.
     */
    Vector listeners;
    /**
     * Class-wide counter that gives each window built by the two-argument constructor a distinct
     * name, e.g. GeneralWindow0, GeneralWindow1.
     */
    private static int instanceCount = 0;
    Cursor savedCursor;

    /**
     * XOR colour handed to setDrawMode for every outline draw and erase.
     */
    private static Color xorColor = Color.red;
    public static final int BORDERWIDTH = 4;
    /**
     * Space reserved at the right of the caption for two 14-pixel button slots; the title is
     * centred in what remains.
     */
    public static final int WINDOW_CONTROLS_WIDTH = 28;
    /**
     * Minimum width enforced by setBounds and the fixed width used by minimize.
     */
    public static final int MINIMIZED_WINDOW_WIDTH = 40;
    /**
     * Minimum height enforced by setBounds; minimize and becomeFlat both shrink the window to this
     * height.
     */
    public static final int MINIMIZED_WINDOW_HEIGHT = 24;
    /**
     * In window coordinates: x and y are BORDERWIDTH and height is 16 (set in the constructor),
     * while width is recomputed by every setBounds call as the window width minus both borders.
     */
    Rectangle captionRect = new Rectangle();
    String title = "", name;
    /**
     * isDragged is set during resize drags and cleared on release; settingBounds is raised around
     * internal state changes so setBounds and setLocation leave restoreBounds untouched.
     */
    boolean isDragged = false,
            settingBounds = false;
    /**
     * False only while minimized; when false, setBounds moves the max button into the min button's
     * slot and drawCaption widens the title area by 14 pixels.
     */
    protected boolean isMinButtonShown = true;
    /**
     * Refreshed before each XOR draw; the parent's graphics are translated by the negated insets
     * every time, so each erase lands exactly on the earlier draw.
     */
    Insets parentInsets;

    // the status of a window will be set by state machine.
    int status, savedState, windowState = NORMAL_WINDOW,
            resizeRegion;
    /**
     * Normal-state bounds to return to; restore uses all of it, while minimize and becomeFlat
     * reuse only its position (and width, for flat). The first setBounds call fills it in.
     */
    Rectangle restoreBounds;
    protected MinimizeControlButton minButton = new MinimizeControlButton();
    protected MaximizeControlButton maxButton = new MaximizeControlButton();
    Image iconImage;
    Vector pendingVector;

    public boolean isActive() {
        return active;
    }

    /*****************************************************************************
     * unActive window shall do itself*
     ******************************************************************************/
    public void becomeDeactive() {
        // Acts only on a real change, so listeners hear each deactivation once; the immediate
        // paint through getGraphics switches the caption to inactive colours, and it is skipped
        // when getGraphics returns null.
        if (active) {
            active = false;
            ownedFocus = false;
            int i, size = listeners.size();

            for (i = 0; i < size; i++)
                ((ActiveWindowListener) listeners.elementAt(i)).beDeactived();

            Graphics gr = getGraphics();
            if (gr != null) {
                paint(gr);
                gr.dispose();
            }
        }

    }

    /**
     * Fills the parent's area inside its insets, less 15 pixels per visible TableViewer scrollbar.
     * For example, a 500x400 parent with zero insets and a visible vertical scrollbar gives
     * 485x400. The parent must be a TableViewer. The max button's flag is left to the caller.
     */
    public void maximize() {

        Container archon = getParent();
        if (archon != null) {
            // Minimized and flat windows have already shrunk, so saving their bounds here would
            // lose the normal size; in those states the earlier restore point is kept.
            if (windowState != MINIMUM_WINDOW && windowState != FLAT_WINDOW) // otherwise keep its previous size as restore point
                restoreBounds = getBounds();
            windowState = MAXIMUM_WINDOW;

            if (!isMinButtonShown) {
                minButton.setVisible(true);
                isMinButtonShown = true;
            }

            Dimension size = archon.getSize();
            Insets insets = (archon).getInsets();
            int sizex = size.width - insets.left - insets.right;
            int sizey = size.height - insets.top - insets.bottom;
            // leave room for visible scroll bars
            if (((TableViewer) archon).getVerticalScrollbar().isVisible())
                sizex -= 15;
            if (((TableViewer) archon).getHorizontalScrollbar().isVisible())
                sizey -= 15;
            // Without this flag, setBounds would record the maximized rectangle as the restore
            // point.
            settingBounds = true;
            setBounds(insets.left, insets.top, sizex, sizey);
            settingBounds = false;
            if (TableViewer.bringToFrontEnabled)
                ((TableViewer) archon).bringTableToFront((TableWindow) this);
            repaint();
        }

    }

    /**
     * Resets the state and button flags to normal and repaints, but leaves the current bounds as
     * they are.
     */
    public void toDefWinState() {

        if (!isMinButtonShown) {
            minButton.setVisible(true);
            isMinButtonShown = true;
        }
        minButton.setFlat(false);
        maxButton.setMaximized(false);
        windowState = NORMAL_WINDOW;
        repaint();
    }

    /*
     * erase the XOR outline and apply the dragged or resized bounds
     */
    public void mouseReleased(MouseEvent e) {
        // The outline is erased by drawing the same rectangle again in XOR mode before the bounds
        // change. The parent must be a TableViewer and this a TableWindow, whose mouse handling
        // and gridList were disabled in mousePressed and are enabled again here. restoreBounds is
        // updated by hand because setBounds and setLocation skip it while status is DRAG or SIZE.
        if (status == DRAG || status == SIZE) {
            isDragged = false;
            Container parentWindow = getParent();
            parentInsets = parentWindow.getInsets();
            Graphics gr = (parentWindow).getGraphics();
            // re-enable mouse events in the scrolled pane
            ((TableViewer) parentWindow).enableMouseEvt();
            ((TableWindow) this).gridList.setEnabled(true);
            if (gr != null) {
                setDrawMode(gr, xorColor);
                gr.translate(-parentInsets.left, -parentInsets.top);
                gr.drawRect(dragRect.x, dragRect.y, dragRect.width - 1, dragRect.height - 1);
                gr.dispose();
            }
            // A drag keeps the saved size and copies only the new position, since caption drags
            // are also allowed while minimized or flat; a resize is possible only in the normal
            // state, so the full new bounds become the restore point.
            if (status == DRAG) {
                setLocation(dragRect.x, dragRect.y);
                restoreBounds.x = dragRect.x;
                restoreBounds.y = dragRect.y;
            } else {
                setBounds(dragRect);
                restoreBounds = getBounds();
            }
        }
        // Every release returns to the free state with the default cursor, even when no drag or
        // resize was started.
        status = MOUSEFREE;
        setCursor(cursDF);
        repaint();
    }

    /***********************************************************************
     * called when user presses the restore button or double-clicks the caption
     *********************************************************************/
    public void restore() {
        // Uses settingBounds so that applying restoreBounds does not overwrite it; the max
        // button's flag is left to the caller.
        if (!isMinButtonShown) {
            minButton.setVisible(true);
            isMinButtonShown = true;
        }
        minButton.setFlat(false);
        settingBounds = true;
        setBounds(restoreBounds);
        settingBounds = false;
        windowState = NORMAL_WINDOW;
        repaint();
    }

    /**
     * Converts the event point to parent coordinates by adding this window's location, then lets
     * the viewer redraw its join line while its status is 100; it runs on every drag event.
     */
    public void checkForMovingBox(MouseEvent e) {
        Object src = e.getSource();
        TableViewer parentWindow = (TableViewer) getParent();

        // 100: the viewer is moving a box while inserting a join
        if (src == this && parentWindow.getStatus() == 100) {
            Point p = e.getPoint();
            Point location = ((Component) src).getLocation();
            p.x += location.x;
            p.y += location.y;
            parentWindow.drawJoinlineWhenMovingBox(p);
        }
    }

    /**
     * Handles motion events itself because no MouseMotionListener is registered; events from other
     * sources and other event IDs are dropped.
     */
    public void processMouseMotionEvent(MouseEvent e) {

        if (e.getSource() != this) {
            return;
        }
        switch (e.getID()) {
            case MouseEvent.MOUSE_MOVED:
                mouseMoved(e);
                return;
            case MouseEvent.MOUSE_DRAGGED:
                mouseDragged(e);
                return;
        }
    }

    /**
     * The action depends on the button's current flag: a flat min button makes the window flat,
     * otherwise it minimizes; a maximized max button maximizes, otherwise it restores.
     */
    public void actionPerformed(ActionEvent ev) {
        Object src = ev.getSource();
        if (src == minButton) {
            if (minButton.isFlat())
                becomeFlat();
            else
                minimize();
        } else if (src == maxButton) {
            if (maxButton.isMaximized())
                maximize();
            else
                restore();
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
        // Leaving the window is normal during a drag or resize, so the operation continues and
        // mouseReleased finishes it.
        if (status == DRAG || status == SIZE)
            return;

        // A non-default cursor means mousePressed may have disabled the viewer's mouse events and
        // the grid list, so both are enabled again before the cursor is reset.
        if (getCursor() != cursDF) { // enable mouse event
            ((TableViewer) getParent()).enableMouseEvt();
            ((TableWindow) this).gridList.setEnabled(true);
            setCursor(cursDF);
        }
        status = MOUSEFREE;
    }

    String getTitle() {
        return title;
    }

    /**
     * Repaints immediately so the caption shows the new text.
     */
    public void setTitle(String title) {
        this.title = title;
        repaint();
    }

    /**
     * get associated Icon Image
     */
    public Image getIconImage() {
        return iconImage;
    }

    /**
     * set the associated Icon Image
     */
    public void setIconImage(Image img) {
        iconImage = img;
    }

    /**
     * windowState and the button visibility are changed before setBounds, so the layout inside
     * setBounds already puts the max button in the min button's slot; the result is a 40x24 window
     * at the saved position.
     */
    public void minimize() {
        windowState = MINIMUM_WINDOW;
        if (isMinButtonShown) {
            minButton.setVisible(false);
            isMinButtonShown = false;
        }
        maxButton.setMaximized(true);
        settingBounds = true;
        setBounds(restoreBounds.x, restoreBounds.y, MINIMIZED_WINDOW_WIDTH, MINIMIZED_WINDOW_HEIGHT);
        settingBounds = false;
        repaint();
    }

    /**
     * Clamps to the minimized size, then lays out the buttons from the caption width. For example,
     * width 200 gives a caption width of 192 and controlsX = 4+192-28-2 = 166, with min at x=166
     * and max at x=180, and controlsY = 4+(16-13)/2+1 = 6. With the min button hidden, max sits at
     * 180.
     */
    public void setBounds(int x, int y, int width, int height) {
        if (width < MINIMIZED_WINDOW_WIDTH)
            width = MINIMIZED_WINDOW_WIDTH;
        if (height < MINIMIZED_WINDOW_HEIGHT)
            height = MINIMIZED_WINDOW_HEIGHT;

        captionRect.width = width - 2 * BORDERWIDTH;
        int controlsX = BORDERWIDTH + captionRect.width - WINDOW_CONTROLS_WIDTH - 2 + (isMinButtonShown ? 0 : 14);
        int controlsY = BORDERWIDTH + (captionRect.height - 13) / 2 + 1;
        if (isMinButtonShown)
            minButton.setLocation(controlsX, controlsY);
        maxButton.setLocation(controlsX + (isMinButtonShown ? 14 : 0), controlsY);
        super.setBounds(x, y, width, height);

        // The first call, usually from construction or the parent's layout, sets the initial
        // restore point.
        if (restoreBounds == null)
            restoreBounds = getBounds();

        // Outside-driven moves and resizes are tracked: a normal window saves its full bounds,
        // while the other states copy only the position so the saved normal size survives.
        if (status != DRAG && status != SIZE && !settingBounds) {
            Rectangle currRect = getBounds();
            if (windowState == NORMAL_WINDOW)
                restoreBounds = currRect;
            else {
                restoreBounds.x = currRect.x;
                restoreBounds.y = currRect.y;
            }
        }

    }

    /**
     * Funnels through the int overload so the clamping, button layout and restore tracking all
     * apply.
     */
    public void setBounds(Rectangle aRect) {
        setBounds(aRect.x, aRect.y, aRect.width, aRect.height);
    }

    /**
     * Collapses the window to caption height at the saved position and width, keeping the min
     * button visible but marked flat.
     */
    public void becomeFlat() {
        windowState = FLAT_WINDOW;
        minButton.setFlat(true);
        maxButton.setMaximized(true);
        settingBounds = true;
        setBounds(restoreBounds.x, restoreBounds.y, restoreBounds.width, MINIMIZED_WINDOW_HEIGHT);
        settingBounds = false;
        repaint();
    }

    /**
     * Resize cursors are offered only in the normal state; otherwise the current cursor stays as
     * it is. Called on every mouse move.
     */
    private void updateCursor(Point p) {
        Cursor newCursor;

        if (windowState != NORMAL_WINDOW) // a hacking approach to disable window resizing
            return;
        resizeRegion = getResizeRegion(p);
        switch (resizeRegion) {
            case NW:
                newCursor = cursNW;
                break;
            case NE:
                newCursor = cursNE;
                break;
            case SE:
                newCursor = cursSE;
                break;
            case SW:
                newCursor = cursSW;
                break;
            case S:
                newCursor = cursS;
                break;
            case N:
                newCursor = cursN;
                break;
            case W:
                newCursor = cursW;
                break;
            case E:
                newCursor = cursE;
                break;
            default:
                newCursor = cursDF;
        }
        setCursor(newCursor);
    }

    public boolean getActive() {
        return active;
    }

    /**
     * Fills the caption with the system active or inactive caption colour, then centres the title
     * in the area left of the controls. For example, caption width 192 and title width 60 give
     * (192-28-2-60)/2+4 = 55. A title that is too wide starts at x=5, and the baseline is 4+16/2+4
     * = 16.
     */
    public void drawCaption(Graphics g) {

        if (g == null)
            return;
        Color titleColor,
                textColor;

        if (active) {
            titleColor = SystemColor.activeCaption;
            textColor = SystemColor.activeCaptionText;
        } else {
            titleColor = SystemColor.inactiveCaption;
            textColor = SystemColor.inactiveCaptionText;
        }

        g.setColor(titleColor);
        g.fillRect(captionRect.x, captionRect.y, captionRect.width, captionRect.height);
        // While the component is not visible, only the background fill is drawn.
        if (!isVisible()) {
            System.out.println("====================================");
            return;
        }
        g.setColor(textColor);
        FontMetrics fm = g.getFontMetrics();
        int w = fm.stringWidth(title);
        int startX = (captionRect.width - WINDOW_CONTROLS_WIDTH - 2 + (isMinButtonShown ? 0 : 14) - w) / 2 + BORDERWIDTH;
        if (startX <= BORDERWIDTH)
            startX = BORDERWIDTH + 1;
        g.drawString(title, startX, BORDERWIDTH + captionRect.height / 2 + 4);
        // min button added at the constructor op
        /*
         * redraw the right edge of the caption rectangle
         */
        g.setColor(titleColor);
        // The post-decrement makes the first line fall at x = 4+width-1 and the second one pixel
        // to its left, repainting the caption's two rightmost columns in the caption colour.
        int currx = BORDERWIDTH + captionRect.width - 1;
        g.drawLine(currx, BORDERWIDTH, currx--, BORDERWIDTH + captionRect.height);
        g.drawLine(currx, BORDERWIDTH, currx, BORDERWIDTH + captionRect.height);
    }

    /**
     * Draws the bevel in four one-pixel rings, with lighter tones on the top and left and darker
     * and black on the bottom and right. dragRect holds the current bounds here, but only its
     * width and height are used, since drawing is in local coordinates.
     */
    public void drawBorderRect(Graphics g) {
        if (g == null)
            return;
        dragRect = getBounds();

        g.setColor(PsqlTools.BACKGROUND);
        g.drawLine(0, 0, dragRect.width - 1, 0);
        g.drawLine(0, 0, 0, dragRect.height - 1);

        g.setColor(PsqlTools.BRIGHT_BACKGROUND);
        g.drawLine(1, 1, dragRect.width - 3, 1);
        g.drawLine(1, 1, 1, dragRect.height - 3);

        g.setColor(PsqlTools.BACKGROUND);
        g.drawLine(2, 2, dragRect.width - 3, 2);
        g.drawLine(2, 2, 2, dragRect.height - 3);

        g.drawLine(3, 3, dragRect.width - 4, 3);
        g.drawLine(3, 3, 3, dragRect.height - 4);

        g.drawLine(dragRect.width - 4, 3, dragRect.width - 4, dragRect.height - 4);
        g.drawLine(3, dragRect.height - 4, dragRect.width - 4, dragRect.height - 4);
        g.drawLine(dragRect.width - 3, 2, dragRect.width - 3, dragRect.height - 3);
        g.drawLine(2, dragRect.height - 3, dragRect.width - 3, dragRect.height - 3);

        g.setColor(PsqlTools.DARK_BACKGROUND);
        g.drawLine(dragRect.width - 2, 2, dragRect.width - 2, dragRect.height - 2);
        g.drawLine(2, dragRect.height - 2, dragRect.width - 2, dragRect.height - 2);

        g.setColor(Color.black);
        g.drawLine(dragRect.width - 1, 1, dragRect.width - 1, dragRect.height - 1);
        g.drawLine(1, dragRect.height - 1, dragRect.width - 1, dragRect.height - 1);

    }

    /**
     * Only double-clicks inside the caption count; they maximize a normal window and restore any
     * other state, including minimized and flat, keeping the max button's flag in step.
     */
    public void mouseClicked(MouseEvent e) {
        if (e.getSource() == this && e.getClickCount() >= 2 && containsPoint(e.getPoint(), captionRect)) { // maximize the window or restore it to its original form
            if (windowState == NORMAL_WINDOW) {
                maximize();
                maxButton.setMaximized(true);
            } else {
                restore();
                maxButton.setMaximized(false);
            }
        }
    }

    /**
     * Presses during a drag or resize are ignored. A resize cursor means the press is on a border,
     * so the viewer's mouse events and the grid list are disabled until release or exit.
     */
    public void mousePressed(MouseEvent e) {
        if (status == DRAG || status == SIZE)
            return;

        if (getCursor() != cursDF) { // disable mouse event in the scrolled pane
            ((TableViewer) getParent()).disableMouseEvt();
            ((TableWindow) this).gridList.setEnabled(false);
        }

        /*-----only handle captionbar click event and border wanna-resize event--------*/
        if (!ownedFocus)
            requestFocus();

        // Border regions are tested before the caption, so the border wins where they meet.
        // Resizing needs a resizable, normal window, and dragging is refused while maximized.
        // Other presses start nothing. The first outline is drawn at the current bounds.
        if (status == MOUSEFREE) {
            Point p = e.getPoint();
            resizeRegion = getResizeRegion(p);
            if (resizeRegion != NO_BORDER && this.resizable && windowState == NORMAL_WINDOW) // enable sizing
                status = SIZE;
            else if (containsPoint(p, captionRect) && windowState != MAXIMUM_WINDOW) // a hacking approach to disable caption drag
                status = DRAG;
            else
                return;
            dragPoint = e.getPoint();
            dragRect = getBounds();
            Container parentWindow = getParent();
            parentInsets = parentWindow.getInsets();
            Graphics gr = (parentWindow).getGraphics();
            if (gr != null) {
                setDrawMode(gr, xorColor);
                gr.translate(-parentInsets.left, -parentInsets.top);
                gr.drawRect(dragRect.x, dragRect.y, dragRect.width - 1, dragRect.height - 1);
                gr.dispose();
            }
        }
    }

    /**
     * Drag: the pointer is converted to parent coordinates, and events outside the parent's area
     * are skipped. Each step erases the old outline, shifts dragRect by the delta since the last
     * event and draws it again.
     */
    public void mouseDragged(MouseEvent e) {
        Point p = e.getPoint();

        if (status == DRAG) {
            /*-------border check ------------*/
            Point location = getLocation();
            Point newpoint = new Point(location);
            newpoint.x += p.x;
            newpoint.y += p.y;
            // handle the suitation if the control of the window is dragged to outer the parent panel.
            if (!getParent().contains(newpoint)) /* indicating that some unexpected operation occur */
                return;
            /*-----------------------------*/
            int dX = p.x - dragPoint.x;
            int dY = p.y - dragPoint.y;
            dragPoint = p;
            if (dX != 0 || dY != 0) {
                Container parentWindow = getParent();
                parentInsets = parentWindow.getInsets();
                Graphics gr = (parentWindow).getGraphics();
                if (gr != null) {
                    setDrawMode(gr, xorColor);
                    gr.translate(-parentInsets.left, -parentInsets.top);
                    gr.drawRect(dragRect.x, dragRect.y, dragRect.width - 1, dragRect.height - 1);
                    dragRect.x += dX;
                    dragRect.y += dY;
                    gr.drawRect(dragRect.x, dragRect.y, dragRect.width - 1, dragRect.height - 1);
                    gr.dispose();
                }
            }
        } else if (status == SIZE) {
            /*-------border check ------------*/
            Point location = getLocation();
            Point newpoint = new Point(location);
            newpoint.x += p.x;
            newpoint.y += p.y;
            // handle the suitation if the control of the window is dragged to outer the parent panel.
            if (newpoint.x < 0 || newpoint.y < 0) /* indicating that some unexpected operation occur */
                return;
            /*-----------------------------*/

            int dX = p.x - dragPoint.x;
            int dY = p.y - dragPoint.y;
            isDragged = true;
            if (dX != 0 || dY != 0) {
                Container parentWindow = getParent();
                parentInsets = parentWindow.getInsets();
                Graphics gr = (parentWindow).getGraphics();
                if (gr != null) {
                    setDrawMode(gr, xorColor);
                    gr.translate(-parentInsets.left, -parentInsets.top);
                    gr.drawRect(dragRect.x, dragRect.y, dragRect.width - 1, dragRect.height - 1);
                }

                // West and north edges move the origin and shrink the size by the same delta,
                // which keeps the opposite edge fixed. For example, an SE drag from (200,150) to
                // (210,155) adds 10 to width and 5 to height. Nothing here limits the size;
                // setBounds clamps it to 40x24 on release.
                switch (resizeRegion) {
                    case NW:
                        dragRect.x += dX;
                        dragRect.y += dY;
                        dragRect.width -= dX;
                        dragRect.height -= dY;
                        break;
                    case NE:
                        dragRect.y += dY;
                        dragRect.width += dX;
                        dragRect.height -= dY;
                        break;
                    case SE:
                        dragRect.width += dX;
                        dragRect.height += dY;
                        break;
                    case SW:
                        dragRect.x += dX;
                        dragRect.width -= dX;
                        dragRect.height += dY;
                        break;
                    case N:
                        dragRect.height -= dY;
                        dragRect.y += dY;
                        break;
                    case E:
                        dragRect.width += dX;
                        break;
                    case S:
                        dragRect.height += dY;
                        break;
                    case W:
                        dragRect.width -= dX;
                        dragRect.x += dX;
                        break;
                    default:
                        break;
                }
                dragPoint = p;
                if (gr != null) {
                    gr.drawRect(dragRect.x, dragRect.y, dragRect.width - 1, dragRect.height - 1);
                    gr.dispose();
                }

            }
        }
        checkForMovingBox(e);

    }

    /**
     * Uses a null layout so setBounds places the two buttons itself, and sets the caption geometry
     * before setTitle triggers the first repaint. enableEvents makes processMouseEvent and
     * processMouseMotionEvent receive events without any registered listener.
     */
    GeneralWindow(Container parent, String title) {
        super();

        this.setFont(PsqlTools.psqlTitleFont);
        name = CLASS_NAME + (instanceCount++);

        visible = false;
        resizable = true;

        borderShown = true;
        setLayout(null);
        this.title = title;

        status = MOUSEFREE;
        resizeRegion = NO_BORDER;
        savedState = WHOLE_HEIGHT;

        minButton.addActionListener(this);
        maxButton.addActionListener(this);
        this.add(minButton);
        this.add(maxButton);

        captionRect.x = BORDERWIDTH;
        captionRect.y = BORDERWIDTH;
        captionRect.height = 16;

        setTitle(title);

        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);

        ownedFocus = false;
        active = false;
        savedCursor = null;
        setCursor(cursDF);
        listeners = new Vector<ActiveWindowListener>();

    }

    /**
     * Same as the two-argument form with an empty title.
     */
    GeneralWindow(Container parent) {
        this(parent, "");
    }

    /**
     * Values of status, and the region codes returned by getResizeRegion and stored in
     * resizeRegion.
     */
    private final static int MOUSEFREE = 0, DRAG = 1, SIZE = 2;
    private final static int NO_BORDER = 0, NW = 1, NE = 2, SE = 3, SW = 4, N = 5, E = 6, S = 7, W = 8;

    // the window state machine
    private final static int NORMAL_WINDOW = 0, MINIMUM_WINDOW = 1, MAXIMUM_WINDOW = 2, FLAT_WINDOW = 3;
    private final static int WHOLE_HEIGHT = 0;

    /**
     * Dispatches mouse events to the MouseListener methods; events from other sources are ignored.
     */
    public void processMouseEvent(MouseEvent e) {
        if (e.getSource() != this) {
            return; // return from the operation
        }
        switch (e.getID()) {
            case MouseEvent.MOUSE_CLICKED:
                mouseClicked(e);
                return;
            case MouseEvent.MOUSE_PRESSED:
                mousePressed(e);
                return;
            case MouseEvent.MOUSE_RELEASED:
                mouseReleased(e);
                return;
            case MouseEvent.MOUSE_ENTERED:
                mouseEntered(e);
                return;
            case MouseEvent.MOUSE_EXITED:
                mouseExited(e);
                return;
            default:
                return;
        }
    }

    public void mouseMoved(MouseEvent e) {
        updateCursor(e.getPoint());

    }

    /*****************************************************************************
     * paints the children, then the caption and, if shown, the border.
     *****************************************************************************/
    public void paint(Graphics gr) {
        super.paint(gr);
        drawCaption(gr);

        if (borderShown) {
            drawBorderRect(gr);
        }
    }

    /**
     * Sets the background from UIResource and a null layout, then applies the initial bounds
     * through the overridden setBounds, which clamps them and records the restore point.
     */
    GeneralWindow(String title, int x, int y, int width, int height) {
        super();
        setBackground(UIResource.getColor("Window Background"));

        setLayout(null);

        setBounds(x, y, width, height);
    }

    /*****************************************************************************
     * set the window as active and redraw it by using paint()
     ******************************************************************************/
    public void becomeActive() {
        // Mirrors becomeDeactive: it acts only on a change, notifies listeners in order and
        // repaints with active caption colours when graphics are available.
        if (!active) {
            active = true;
            ownedFocus = true;

            int i, size = listeners.size();

            for (i = 0; i < size; i++)
                ((ActiveWindowListener) listeners.elementAt(i)).beActived();

            Graphics gr = getGraphics();
            if (gr != null) {
                paint(gr);
                gr.dispose();
            }
        }

    }

    /*****************************************************************************
     * return windows resize region according to mouse position
     ******************************************************************************/

    int getResizeRegion(Point p) {
        // Edge bands run along each side, 15 pixels away from the corners; the N band is 4 pixels
        // deep and the others are 6. Corners are tested last. For a 200x150 window, (100,2) is N,
        // (198,100) is E, (5,3) is NW and (100,10) is not a border. Points at x == width or y ==
        // height fall in no band.
        int resizeRegion = NO_BORDER;
        Rectangle currentWindow = getBounds();
        int border_width = currentWindow.width;
        int border_height = currentWindow.height;
        int BORDER_CHECK = 6;

        if (p.x > border_width || p.y > border_height)
            return resizeRegion;

        /*--------------------complex cases are handled first -------------------------*/
        if (p.x >= 15 && p.x < border_width - 15 && p.y < BORDER_CHECK - 2 && p.y >= 0)
            resizeRegion = N;
        else if (p.y >= 15 && p.y < border_height - 15 && p.x >= border_width - BORDER_CHECK && p.x < border_width)
            resizeRegion = E;
        else if (p.x >= 15 && p.x < border_width - 15 && p.y >= border_height - BORDER_CHECK && p.y < border_height)
            resizeRegion = S;
        else if (p.y >= 15 && p.y < border_height - 15 && p.x < BORDER_CHECK && p.x >= 0)
            resizeRegion = W;

            /*--------------------Simpler cases are handled later------------------------*/
        else if ((p.x < 15 && p.y < BORDER_CHECK - 2 && p.y >= 0) || (p.x < BORDER_CHECK - 2 && p.x >= 0 && p.y < 15))
            resizeRegion = NW;
        else if ((p.x >= border_width - 15 && p.y < BORDER_CHECK - 2 && p.y >= 0) || (p.x >= border_width - BORDER_CHECK + 2 && p.x < border_width && p.y < 15))
            resizeRegion = NE;
        else if ((p.x >= border_width - 15 && p.y >= border_height - BORDER_CHECK && p.y < border_height) || (p.x >= border_width - BORDER_CHECK && p.x < border_width && p.y >= border_height - 15))
            resizeRegion = SE;
        else if ((p.x < 15 && p.y >= border_height - BORDER_CHECK && p.y < border_height) || (p.x < BORDER_CHECK && p.x >= 0 && p.y >= border_height - 15))
            resizeRegion = SW;

        return resizeRegion;
    }

    // auxiliary focus func *
    // ********************* *
    public void toFront() {
        // Removing and re-adding moves this window to the end of its parent's child list.
        Container container = getParent();

        if (container != null) {
            container.remove(this);
            container.add(this);
        }
    }

    /**
     * Puts the graphics in XOR mode with c, turning a SystemColor into a plain Color first, and
     * picks black or white as the paint colour. In XOR mode, drawing the same shape twice restores
     * the pixels, which is how outlines are erased.
     */
    public void setDrawMode(Graphics gr, Color c) {
        if (gr == null)
            return;

        if (c instanceof SystemColor)
            c = new Color(c.getRGB());

        gr.setXORMode(c);

        if (gr.getColor().equals(Color.black))
            gr.setColor(Color.white);
        else
            gr.setColor(Color.black);
    }

    /**************************************************************************
     * adds the specified active window listener to receive window status events from this window.
     *************************************************************************/
    public void addActiveWindowListener(ActiveWindowListener l) {
        // Duplicates are not filtered, so a listener added twice is notified twice.
        listeners.addElement(l);
    }

    public boolean isOwnedFocus() {
        return ownedFocus;
    }

    /**
     * Inclusive on all four edges, unlike Rectangle.contains. A 192-wide caption at x=4 accepts x
     * from 4 through 196.
     */
    boolean containsPoint(Point p, Rectangle r) {
        if (!(p.x < r.x || p.x > r.x + r.width || p.y < r.y || p.y > r.y + r.height))
            return true;
        return false;
    }

    /**
     * Returns the live field, so any change to it alters the caption layout and hit testing.
     */
    public Rectangle getCaptionRect() {
        return captionRect;
    }

    /**
     * Outside a drag, resize or internal state change, restoreBounds is updated from the bounds
     * before the move: the full rectangle when normal, only the position otherwise.
     */
    public void setLocation(int x, int y) {
        if (status != DRAG && status != SIZE && !settingBounds) {
            Rectangle currRect = getBounds();
            if (windowState == NORMAL_WINDOW)
                restoreBounds = currRect;
            else {
                restoreBounds.x = currRect.x;
                restoreBounds.y = currRect.y;
            }
        }
        super.setLocation(x, y);
    }

}
