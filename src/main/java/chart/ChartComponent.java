/*
 * Keeps a tree of chart parts, where add and remove keep each child's parent link in step with the
 * parent's list, and paint walks the tree depth first. The mouse methods share the selection and
 * drag state: mousePressed must come before mouseDragged, since it records the anchor point and
 * decides whether the drag moves or resizes the component; mouseReleased ends a resize.
 */
package chart;

import chart.graphics.ChartBackground;
import chart.template.ChartComponentProperties;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * A part of a chart (platform, paper, legend, label). Its bounds are relative to its parent and
 * it paints in its own coordinates, its children translated to their locations.
 */
public abstract class ChartComponent {

    public int x;
    public int y;
    public int width;
    public int height;

    protected ChartBackground background;
    protected List children = new ArrayList();
    protected ChartComponent parent;

    /**
     * Drag state: written by mousePressed and read by mouseDragged and mouseMoved.
     */
    private boolean selected;
    private boolean movable = true;
    private boolean resizing;
    private int lastX;
    private int lastY;

    /**
     * Width of the corner that starts a resize.
     */
    private static final int HANDLE = 6;

    public ChartComponent() {
        background = new ChartBackground();
    }

    public abstract void locate();

    public abstract void createChildren(ChartComponentProperties properties);

    /**
     * Appends at the end, so the child is painted after, and over, the earlier children.
     */
    public void add(ChartComponent comp) {
        children.add(comp);
        comp.parent = this;
    }

    public void add(ChartComponent comp, int index) {
        children.add(index, comp);
        comp.parent = this;
    }

    public void remove(int index) {
        ChartComponent comp = (ChartComponent) children.remove(index);
        comp.parent = null;
    }

    /**
     * Matches by identity, not equals, and removes only the first occurrence; it does nothing when
     * comp is not a child.
     */
    public void remove(ChartComponent comp) {
        for (int i = 0; i < children.size(); i++) {
            if (children.get(i) == comp) {
                remove(i);
                return;
            }
        }
    }

    public void removeAll() {
        children.clear();
    }

    public int getComponentCount() {
        return children.size();
    }

    public ChartComponent getComponent(int index) {
        return (ChartComponent) children.get(index);
    }

    public ChartComponent getParent() {
        return parent;
    }

    public ChartBackground getBackground() {
        return background;
    }

    public void setBackground(ChartBackground background) {
        this.background = background;
    }

    public Rectangle getBounds() {
        return new Rectangle(x, y, width, height);
    }

    public void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setBounds(Rectangle r) {
        setBounds(r.x, r.y, r.width, r.height);
    }

    public Point getLocation() {
        return new Point(x, y);
    }

    public void setLocation(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public Dimension getSize() {
        return new Dimension(width, height);
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Tests in parent coordinates, since x and y are the location; the right and bottom edges are
     * excluded, so x = 10 and width = 5 hold 10 to 14.
     */
    public boolean contains(int px, int py) {
        return px >= x && py >= y && px < x + width && py < y + height;
    }

    /**
     * The area inside the border and insets of the background, in own coordinates.
     */
    public Rectangle getCoreArea() {
        // Without a background the core is the whole own area.
        if (background == null) {
            return new Rectangle(0, 0, width, height);
        }
        return background.getCoreArea(new Rectangle(0, 0, width, height)).getBounds();
    }

    /**
     * Paints the background with its border and paints the children at their locations.
     */
    public void paint(Graphics2D g) {
        if (background != null) {
            background.paintBackground(g, new Rectangle(0, 0, width, height));
        }
        for (int i = 0; i < children.size(); i++) {
            ChartComponent c = (ChartComponent) children.get(i);
            // Each child gets its own copy of the graphics, so its translate does not carry over
            // to the next sibling; dispose frees the copy.
            Graphics2D cg = (Graphics2D) g.create();
            cg.translate(c.x, c.y);
            c.paint(cg);
            cg.dispose();
        }
    }

    /**
     * Draws the resize handle when selected.
     */
    public void paintBorder(Graphics2D g) {
        // The handle sits inside the lower right corner: with width 100 the square starts at 94
        // and is 5 wide, ending at 99.
        if (selected) {
            g.drawRect(width - HANDLE, height - HANDLE, HANDLE - 1, HANDLE - 1);
        }
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isMovable() {
        return movable;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    public void mouseClicked(MouseEvent e) {
        selected = true;
    }

    public void mousePressed(MouseEvent e) {
        selected = true;
        lastX = e.getX();
        lastY = e.getY();
        // A press in the lower right HANDLE by HANDLE square starts a resize instead of a move:
        // for a 100 by 50 component that means x >= 94 and y >= 44.
        resizing = lastX >= width - HANDLE && lastY >= height - HANDLE;
    }

    public void mouseReleased(MouseEvent e) {
        resizing = false;
    }

    /**
     * Moves the component by the drag, or resizes it from the lower right corner.
     */
    public void mouseDragged(MouseEvent e) {
        int dx = e.getX() - lastX;
        int dy = e.getY() - lastY;
        if (resizing) {
            // Keeps the size at least HANDLE so the handle stays reachable: width 10 dragged by
            // -20 becomes 6.
            width = Math.max(HANDLE, width + dx);
            height = Math.max(HANDLE, height + dy);
            // The anchor moves only while resizing, so each event adds just its own step; a move
            // keeps the press point as the anchor.
            lastX = e.getX();
            lastY = e.getY();
        } else if (movable) {
            x += dx;
            y += dy;
        }
    }

    public void mouseMoved(MouseEvent e) {
        // An event without a source component has nothing to set the cursor on.
        if (e.getComponent() == null) {
            return;
        }
        // The same corner square as in mousePressed, but the cursor changes only for a selected
        // component.
        if (selected && e.getX() >= width - HANDLE && e.getY() >= height - HANDLE) {
            e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
        } else if (selected && movable) {
            e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        } else {
            e.getComponent().setCursor(Cursor.getDefaultCursor());
        }
    }
}
