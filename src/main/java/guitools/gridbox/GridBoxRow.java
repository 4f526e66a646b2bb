/*
 * Abstract base for one cell of a grid column. It keeps the cell's bounds, a command object and a
 * status bit set (current, vertical mark, horizontal mark, invalid). The owning column drives it
 * through setLocation, updateHeight, updateWidth, setCurrent and setValid. Each of these fires an
 * empty protected hook that subclasses override. The moved and sizeEnlarged flags record changes
 * since the last paint; needRepaint reports them for valid rows, and painted() clears them.
 */
package guitools.gridbox;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public abstract class GridBoxRow {
    private int x = 0;
    private int y = 0;
    private int w = 0;
    private int h = 0;
    private GridBoxCol col;
    // bit 1: current, 2: vertically marked, 4: horizontally marked, 8: invalid
    private int status = 0;
    private Object command;

    /**
     * Both flags start true, so a new valid row counts as needing its first paint.
     */
    protected boolean moved = true;
    protected boolean sizeEnlarged = true;

    /**
     * Setting the same position still sets moved and calls the hook when the row is invalid; any
     * new position always does.
     */
    protected synchronized void setLocation(int _x, int _y) {
        if ((x == _x) && (y == _y)) {
            if (!isValid()) {
                moved = true;
                moved();
            }
        } else {
            x = _x;
            y = _y;
            moved = true;
            moved();
        }
    }

    public synchronized Point getLocation() {
        return new Point(x, y);
    }

    protected void gotFocus() {
    }

    protected void lostFocus() {
    }

    public synchronized int getX() {
        return x;
    }

    public synchronized boolean isCurrent() {
        return (status & 1) != 0;
    }

    protected synchronized boolean needRepaint() {
        return isValid() && (moved || sizeEnlarged);
    }

    protected void validationChanged() {
    }

    protected void widthChanged() {
    }

    /**
     * Only the vertical coordinate decides: with y 20 and h 16, yNew is 36, so only _y values 35
     * and 36 count as the bottom border.
     */
    public synchronized boolean isOnBorder(int _x, int _y) {
        int yNew = y + h;

        return (_y > yNew - 2) && (_y <= yNew);
    }

    /**
     * The height comes from the column, and the hook fires even when it is unchanged. Only growth
     * sets sizeEnlarged, since shrinking leaves no unpainted area.
     */
    final synchronized void updateHeight() {
        int old = h;

        h = col.getRowHeight(this);
        heightChanged();
        if (h > old)
            sizeEnlarged = true;
    }

    /**
     * Skips rows that are invalid or that the column reports off screen. Clears the background
     * before paint so stale pixels are gone, then disposes the Graphics it obtained.
     */
    public synchronized void update() {
        if (!isValid() || !col.isOnScreen(this))
            return;
        Graphics g = col.getGraphics();
        if (g == null)
            return;
        clearBackground(g);
        paint(g);
        g.dispose();
    }

    public synchronized Object getCommand() {
        return command;
    }

    public synchronized void setCommand(Object _command) {
        command = _command;
    }

    public synchronized Rectangle getBounds() {
        return new Rectangle(x, y, w, h);
    }

    /**
     * True when the grid's current column is this row's column and the column's current row is
     * this row.
     */
    public synchronized boolean isFocused() {
        GridBox box = col.getGridBox();

        if ((box.getCurColumn() == box.getColumnIndex(col)) && (col.getCurRow() == col.getRowIndex(this)

        ))
            return true;
        return false;
    }

    public synchronized int getWidth() {
        return w;
    }

    /**
     * Bit 1 is set or cleared, and currentStatusChanged runs on every call, even when the bit does
     * not change.
     */
    final synchronized void setCurrent(boolean _current) {
        if (_current)
            status |= 1;
        else
            status &= (~1);
        currentStatusChanged();
    }

    public synchronized boolean isHorizontalMarked() {
        return (status & 4) != 0;
    }

    public synchronized boolean isVerticallyMarked() {
        return (status & 2) != 0;
    }

    protected synchronized Color getBackground() {
        return col.getBackground();
    }

    protected void moved() {
    }

    /**
     * The width is copied from the column here, and later widths arrive through updateWidth. The
     * height stays 0 until updateHeight runs.
     */
    public GridBoxRow(GridBoxCol _col) {
        w = _col.getWidth();
        col = _col;
    }

    public GridBoxRow(GridBoxCol _col, Object _command) {
        this(_col);
        command = _command;
    }

    /**
     * A fresh row is valid because status starts at 0, so bit 8 is clear.
     */
    protected final synchronized boolean isValid() {
        return (status & 8) == 0;
    }

    public abstract void paint(Graphics g);

    /**
     * Draws a black bar 5 pixels high across the row's full width at its top edge, on its own
     * Graphics, which is disposed afterwards.
     */
    protected final void drawInsertFlag() {
        Graphics g = getColumn().getGraphics();

        if (g == null)
            return;
        Point loc = getLocation();

        g.setColor(Color.black);
        g.fillRect(loc.x, loc.y, getWidth(), 5);
        g.dispose();
    }

    public int getiStatus() {
        return status;
    }

    protected void currentStatusChanged() {
    }

    protected void heightChanged() {
    }

    final synchronized void updateWidth() {
        int old = w;

        w = col.getWidth();

        widthChanged();
        if (w > old)
            sizeEnlarged = true;
    }

    public synchronized int getIndex() {
        return col.getRowIndex(this);
    }

    public synchronized int getPreferredWidth() {
        return w;
    }

    public synchronized int getY() {
        return y;
    }

    public synchronized int getColIndex() {
        return col.getIndex();
    }

    /**
     * Unlike setCurrent and setValid, the mark setters fire no hook.
     */
    final synchronized void setVerticallyMarked(boolean _mark) {
        if (_mark)
            status |= 2;
        else
            status &= (~2);
    }

    public synchronized int getHeight() {
        return h;
    }

    protected boolean canLostCurrent() {
        return true;
    }

    /**
     * Either mark bit counts, so a status of 6 or 4 is marked.
     */
    public synchronized boolean isMarked() {
        return (status & 2) != 0 || (status & 4) != 0;
    }

    protected synchronized void clearBackground(Graphics g) {
        Point loc = getLocation();
        int _w = getWidth();
        int _h = getHeight();

        g.setColor(getBackground());
        g.fillRect(loc.x, loc.y, _w, _h);
    }

    /**
     * Subclass paint code calls this so that needRepaint turns false until the row moves or grows
     * again.
     */
    protected synchronized void painted() {
        moved = false;
        sizeEnlarged = false;
    }

    /**
     * Clearing bit 8 makes the row valid. validationChanged fires on every call.
     */
    final synchronized void setValid(boolean _valid) {
        if (_valid) {
            status &= (~8);
        } else
            status |= 8;
        validationChanged();
    }

    final synchronized void setHorizontallyMarked(boolean _mark) {
        if (_mark)
            status |= 4;
        else
            status &= (~4);
    }

    public synchronized GridBoxCol getColumn() {
        return col;
    }
}
