package guitools.toolkit;

import guitools.Painter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * <code>Line</code> for <code>PaintBoard/EditablePaintBoard</code> which  can
 * be edited on <code>EditablePaintBoard</code>.
 * <p><code>Line</code>s can do line width and line style work.
 * </p>
 * @see EditablePaintBoard
 */
public class EditableLine extends EditableFigure {
    /**
     * Edit control mask used unless the line has a negative slope.
     */
    public static final int POSITIVESLOPE = 292;

    /**
     * Edit control mask used for a line with a negative slope.
     */
    public static final int NEGATIVESLOPE = 385;

    /**
     * Slope style, inclined to right side.
     */
    public static final int RIGHTOBLIQUE = 0;

    /**
     * Slope style, parallel.
     */
    public static final int HORIZONTAL = 1;

    /**
     * Slope style, inclined to left.
     */
    public static final int LEFTOBLIQUE = 2;

    /**
     * Slope style, vertical line.
     */
    public static final int VERTICAL = 3;

    int lineStyle;

    int lineWidth;

    int x1, y1, x2, y2;

    int px1, py1, px2, py2;

    /**
     * Classifies the line from the end point nX2/nY2. The threshold is twice max(lineWidth, 5),
     * and a span at or under it counts as zero. With lineWidth 3 the threshold is 10, so dx 10
     * gives VERTICAL and dx 11 does not. Vertical is tested first, so a line short on both axes is
     * VERTICAL.
     */
    protected int getSlope(int nX1, int nY1, int nX2, int nY2) {
        int tx, ty;
        int blackWidth = (lineWidth < 5) ? 5 : lineWidth;
        tx = ((nX2 > nX1) ? (nX2 - nX1) : (nX1 - nX2)) > (blackWidth << 1) ? nX1
                : nX2;
        ty = ((nY2 > nY1) ? (nY2 - nY1) : (nY1 - nY2)) > (blackWidth << 1) ? nY1
                : nY2;
        if (tx == nX2) {
            return VERTICAL;
        }
        if (ty == nY2) {
            return HORIZONTAL;
        }
        // Here both spans exceed the threshold and tx, ty hold the first point. End points that
        // differ the same way on both axes give RIGHTOBLIQUE; mixed directions give LEFTOBLIQUE.
        if (tx > nX2) {
            if (ty > nY2) {
                return RIGHTOBLIQUE;
            } else {
                return LEFTOBLIQUE;
            }
        } else {
            if (ty > nY2) {
                return LEFTOBLIQUE;
            } else {
                return RIGHTOBLIQUE;
            }
        }
    }

    /**
     * Get the beginning end of the line.
     * @return the beginning point.
     */
    public Point getPoint1() {
        return new Point(x1, y1);
    }

    public void updateEditableBounds() {
        if (editable != null) {
            Rectangle nrec = mapBoundsToBoard();
            adjustEditableBounds(nrec);
            editable.setBounds(nrec);
        }
    }

    /**
     * Widens a thin box around its centre. For example, height 2 becomes 5 and y moves up by 1 (3
     * / 2 in integer division).
     */
    public void adjustEditableBounds(Rectangle nrec) {
        // keep at least 5 pixels in each direction
        if (nrec.height < 5) {
            nrec.y -= (5 - nrec.height) / 2;
            nrec.height = 5;
        }
        if (nrec.width < 5) {
            nrec.x -= (5 - nrec.width) / 2;
            nrec.width = 5;
        }
    }

    /**
     * Edit type 12 keeps the full box. Otherwise a horizontal line collapses to a one-pixel row at
     * mid height (y 10, height 5 becomes y 12, height 1), and a vertical line collapses to a
     * one-pixel column.
     */
    public void getRealBounds(Rectangle nrec, int atype) {
        if (atype != 12) {
            if (isHorizntal()) {
                nrec.y += nrec.height / 2;
                nrec.height = 1;
            } else if (isVertical()) {
                nrec.x += nrec.width / 2;
                nrec.width = 1;
            }
        }
    }

    /**
     * Map the bounds to the end points of the line for the given edit type.
     */
    protected void checkCoordinate(Rectangle bounds, int atype) {
        // Right and bottom end points are inclusive: width 10 from x 0 gives x 9, and a zero width
        // keeps x. Types 1 and 12 follow the line's current orientation from x1..y2, which always
        // matches one branch; a single point counts as horizontal. Types 2, 9 and 10 run top left
        // to bottom right; types 4 and 7 run bottom left to top right. Any other type leaves
        // px1..py2 as they were.
        switch (atype) {
            case 1:
            case 12: {
                if (isHorizntal()) {
                    px1 = bounds.x;
                    py1 = bounds.y;
                    px2 = px1 + bounds.width
                            - (bounds.width > 0 ? 1 : 0);
                    py2 = py1;
                } else if (isVertical()) {
                    px1 = bounds.x;
                    py1 = bounds.y;
                    px2 = px1;
                    py2 = py1 + bounds.height
                            - (bounds.height > 0 ? 1 : 0);
                } else if (isPositiveSlope()) {
                    px1 = bounds.x;
                    py1 = bounds.y + bounds.height
                            - (bounds.height > 0 ? 1 : 0);
                    px2 = bounds.x + bounds.width
                            - (bounds.width > 0 ? 1 : 0);
                    py2 = bounds.y;
                } else if (isNegativeSlope()) {
                    px1 = bounds.x;
                    py1 = bounds.y;
                    px2 = bounds.x + bounds.width
                            - (bounds.width > 0 ? 1 : 0);
                    py2 = bounds.y + bounds.height
                            - (bounds.height > 0 ? 1 : 0);
                }
                break;
            }
            case 2:
            case 9:
            case 10: {
                px1 = bounds.x;
                py1 = bounds.y;
                px2 = bounds.x + bounds.width
                        - (bounds.width > 0 ? 1 : 0);
                py2 = bounds.y + bounds.height
                        - (bounds.height > 0 ? 1 : 0);
                break;
            }
            case 4:
            case 7: {
                px1 = bounds.x;
                py1 = bounds.y + bounds.height
                        - (bounds.height > 0 ? 1 : 0);
                px2 = bounds.x + bounds.width
                        - (bounds.width > 0 ? 1 : 0);
                py2 = bounds.y;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Snaps nearly straight drags onto an axis, using the limit max(lineWidth, 5). The x span
     * snaps only below the limit, while the y span also snaps at it: with lineWidth 3, dx 5 is
     * kept but dy 5 snaps. Types 2 and 7 move the first point, types 4, 9 and 10 move the second,
     * and other types just copy the values.
     */
    protected void checkCoordinate(int nx1, int ny1, int nx2, int ny2,
                                   int atype) {
        if (((nx2 > nx1) ? (nx2 - nx1) : (nx1 - nx2)) < ((lineWidth > 5) ? lineWidth
                : 5)) {
            if (atype == 2 || atype == 7) {
                nx1 = nx2;
            } else if (atype == 4 || atype == 9 || atype == 10) {
                nx2 = nx1;
            }
        }
        if (((ny2 > ny1) ? (ny2 - ny1) : (ny1 - ny2)) <= ((lineWidth > 5) ? lineWidth
                : 5)) {
            if (atype == 4 || atype == 9 || atype == 10) {
                ny2 = ny1;
            } else if (atype == 2 || atype == 7) {
                ny1 = ny2;
            }
        }
        px1 = nx1;
        py1 = ny1;
        px2 = nx2;
        py2 = ny2;
    }

    /**
     * create an editable line .
     */
    public EditableLine() {
        super();
    	eraser = false;
    }

    /**
     * paint out the border of this line. This function is used by Painter when
     * a PaintComponent is redrawn.
     */
    public void paintFigure(Graphics g, Rectangle bounds, int atype) {
        // Order matters: the rectangle sets px1..py2 first, then the snap reads and overwrites
        // them.
        checkCoordinate(bounds, atype);
        checkCoordinate(px1, py1, px2, py2, atype);
        g.drawLine(px1, py1, px2, py2);
    }

    public void paintExterior(Graphics cg, int nx, int ny, int edtCtrl) {
        // Handles show only on an editable line that has an editor and status 1 or 3; status 3
        // draws them blue. Bit 1 puts handles at top left and bottom right of the nx by ny area.
        // Otherwise bit 4 puts them at top right and bottom left, so bit 1 wins if both are set.
        if (canBeEdited() && editable != null && (status == 1 || status == 3)) {
            getSize();
            Point point = getLocation();
            point.x -= isVertical() ? 2 : 0;
            point.y -= isHorizntal() ? 2 : 0;
            cg.setColor(status == 3 ? Color.blue : Color.black);
            if ((edtCtrl & 511) != 0) {
                if ((edtCtrl & 1) != 0) {
                    cg.fillRect(0, 0, 5, 5);
                    cg.fillRect(nx - 5, ny - 5, 5, 5);
                } else if ((edtCtrl & 4) != 0) {
                    {
                        cg.fillRect(nx - 5, 0, 5, 5);
                        cg.fillRect(0, ny - 5, 5, 5);
                    }
                }
            }
        }
    }

    final public void paintInterior(Graphics g) {
    }

    /**
     * Check whether the line rises from left to right on the screen.
     * @return <code>true</code> if it is.
     */
    public boolean isPositiveSlope() {
        // Screen y grows downwards, so a first point to the right of and above the second means
        // the line rises. Horizontal and vertical lines count as neither positive nor negative
        // slope.
        if ((x1 > x2 && y1 < y2) || (x1 < x2 && y1 > y2)) {
            return true;
        }
        return false;

    }

    /**
     * Set the style of this line.
     * @param ls new style.
     */
    public void setLineStyle(int ls) {
        lineStyle = ls;
    }

    private Polygon hitArea;

    /**
     * Whether this line contains the given point.
     */
    public boolean contains(int tx, int ty) {
        // The hit area is built lazily, in coordinates relative to this component. Hidden lines
        // never contain a point.
        if (hitArea == null) {
            updateHitArea();
        }
        if (!isVisible() || hitArea == null) {
            return false;
        }
        return hitArea.contains(tx, ty);
    }

    private void adjustBounds() {
        // Bounds must be set first, because updateHitArea reads getBounds().
        setBounds(adjustBounds(x1, y1, x2, y2));
        updateHitArea();
    }

    /**
     * Compute the bounds of a line between the given points, widened to the
     * line width where the line is thinner than it.
     */
    public Rectangle adjustBounds(int rx1, int ry1, int rx2, int ry2) {
        // The size counts both end points: (2, 3) to (10, 3) gives (2, 3, 9, 1). With lineWidth 4
        // the flat axis widens around the line, giving y 1 and height 4.
        Rectangle r = new Rectangle(rx2 < rx1 ? rx2 : rx1, ry2 < ry1 ? ry2
                : ry1, rx2 > rx1 ? rx2 - rx1 + 1 : rx1 - rx2 + 1,
                ry2 > ry1 ? ry2 - ry1 + 1 : ry1 - ry2 + 1);
        if (lineWidth > 1) {
            if (Math.abs(rx2 - rx1) < lineWidth) {
                r.x -= lineWidth / 2;
                r.width = lineWidth;
            }
            if (Math.abs(ry2 - ry1) < lineWidth) {
                r.y -= lineWidth / 2;
                r.height = lineWidth;
            }
        }
        return r;
    }

    /**
    * Get the suiting cursor when it located in a specified region.
    */
    public Cursor getEditorCursor(int edtCtrl) {
        // Corner handles give a crosshair, bit 256 gives the move cursor, and anything else gives
        // the default.
        switch (edtCtrl) {
            case 1:
            case 4:
            case 32:
            case 128: {
                return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
            }
            case 256:
                return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
        }
        return Cursor.getDefaultCursor();
    }

    /**
    * Get the ed-ctrls and their positions .		
    */
    public int getEdCtrls() {
        // 292 is bits 4, 32 and 256; 385 is bits 1, 128 and 256. Horizontal and vertical lines get
        // POSITIVESLOPE.
        return isNegativeSlope() ? NEGATIVESLOPE : POSITIVESLOPE;
    }

    /**
     * check whether the point <code>(tx,ty)</code> is in blackblocks, and return
     * the status of this blackblock.
     * @param tx        x position.
     * @param ty        y position.
     * @param edtCtrl    the edit status of this point.
     */
    public int inBlackBlock(int tx, int ty, int edtCtrl) {
        // The point is relative to the component. The box is widened to at least 5 so corner tests
        // still work on thin lines. Corners are tested before bit 256, which then claims every
        // other point. The ranges are inclusive, so each corner is 6 pixels across. Returns 0 if
        // none of the low nine bits is set.
        Rectangle bounds = getBounds();
        bounds
                .setBounds(bounds.width < 5 ? bounds.x - 2
                                : bounds.x,
                        bounds.height < 5 ? bounds.y - 2
                                : bounds.y,
                        bounds.width < 5 ? 5 : bounds.width,
                        bounds.height < 5 ? 5 : bounds.height);
        int w = bounds.width - 5;
        int h = bounds.height - 5;
        if ((edtCtrl & 511) != 0) {
            if (((edtCtrl & 1) != 0) && tx >= 0
                    && tx <= 5 && ty >= 0
                    && ty <= 5) {
                return 1;
            }
            if ((edtCtrl & 4) != 0 && tx >= w
                    && tx <= w + 5 && ty >= 0
                    && ty <= 5) {
                return 4;
            }
            if ((edtCtrl & 32) != 0 && tx >= 0
                    && tx <= 5 && ty >= h
                    && ty <= h + 5) {
                return 32;
            }
            if ((edtCtrl & 128) != 0 && tx >= w
                    && tx <= w + 5 && ty >= h
                    && ty <= h + 5) {
                return 128;
            }
            if ((edtCtrl & 256) != 0) {
                return 256;
            }
        }
        return 0;
    }

    /**
     * Paint out this line and its shape. This function is used by Painter when
     * a PaintComponent is redrawn.
     */
    public final void paintShape(Graphics cg) {
        Point pt = getLocation();
        // Painter draws in local coordinates, so the end points are shifted by the component
        // location.
        Painter.drawLine(cg, x1 - pt.x, y1 - pt.y, x2 - pt.x, y2 - pt.y,
                getForeground(), lineWidth, lineStyle);
    }

    public void setCoordinates(int px1, int py1, int px2, int py2) {
        // Stores the points as given, in any order, then recomputes the bounds and hit area from
        // them.
        x1 = px1;
        y1 = py1;
        x2 = px2;
        y2 = py2;
        adjustBounds();
    }

    public Rectangle getCoordinates() {
        // Width and height carry x2 and y2, not a size.
        return new Rectangle(x1, y1, x2, y2);
    }

    public void getLogBounds(Rectangle nrec, int atype) {
        checkCoordinate(nrec, atype);
        checkCoordinate(px1, py1, px2, py2, atype);
        // As in getCoordinates, width and height receive the second end point, not a size.
        nrec.setBounds(px1, py1, px2, py2);
    }

    /**
     * Update the <code>hitArea</code> polygon when the size of this line is
     * changed. <code>hitArea</code> determines if this line contains the point
     * clicked by the user.
     */
    void updateHitArea() {
        // The sign of prod gives the direction. Positive means both axes change the same way
        // (falling on screen), which gives a six-point band from top left to bottom right.
        // Negative gives the band from bottom left to top right. The band ends are w/2 wide, with
        // w = max(5, lineWidth).
        int prod = (y1 - y2) * (x1 - x2);
        int w = Math.max(5, lineWidth);
        Rectangle bounds = getBounds();
        hitArea = new Polygon();
        if (prod > 0) {
            hitArea.addPoint(w / 2, 0);
            hitArea.addPoint(0, 0);
            hitArea.addPoint(0, w / 2);
            hitArea.addPoint(bounds.width - w / 2 - 1, bounds.height - 1);
            hitArea.addPoint(bounds.width - 1, bounds.height - 1);
            hitArea.addPoint(bounds.width - 1, bounds.height - w / 2 - 1);
        } else if (prod < 0) {
            hitArea.addPoint(0, bounds.height - w / 2 - 1);
            hitArea.addPoint(0, bounds.height - 1);
            hitArea.addPoint(w / 2, bounds.height - 1);
            hitArea.addPoint(bounds.width - 1, w / 2);
            hitArea.addPoint(bounds.width - 1, 0);
            hitArea.addPoint(bounds.width - w / 2 - 1, 0);
        } else {
            // A zero product means an axis-aligned line, and a single point takes the vertical
            // branch. The box is widened on both sides by half the difference between its width
            // and w; for example, width 1 with w 5 gives xOffs 2. The length is at least w.
            if (x1 == x2) {
                //vertical line with given width.
                int xOffs = Math.max(0, Math.abs((bounds.width - w) / 2));
                hitArea.addPoint(-xOffs, 0);
                hitArea.addPoint(-xOffs, Math.max(w, bounds.height) - 1);
                hitArea.addPoint(bounds.width + xOffs, Math.max(w,
                        bounds.height) - 1);
                hitArea.addPoint(bounds.width + xOffs, 0);
            } else {
                //horizontal line with given width.
                int yOffs = Math.max(0, Math.abs((bounds.height - w) / 2));
                hitArea.addPoint(0, -yOffs);
                hitArea.addPoint(0, bounds.height + yOffs);
                hitArea.addPoint(Math.max(w, bounds.width) - 1,
                        bounds.height + yOffs);
                hitArea.addPoint(Math.max(w, bounds.width) - 1, -yOffs);
            }
        }
    }

    /**
     * Check whether this line is parallel.(means y1 equal to y2 ) .
     * @return <code>true</code> if it is.
     */
    public boolean isHorizntal() {
        if (y1 != y2) {
            return false;
        }
        return true;
    }

    /**
     * check whether the line paralleled to the Y-axis.(means x1 equal to x2 ) .
     * @return <code>true</code> if it is.
     */
    public boolean isVertical() {
        if (x1 != x2) {
            return false;
        }
        return true;
    }

    /**
     * Set the width of this line.
     * @param width new width.
     */
    public void setLineWidth(int width) {
        // Zero, negative or unchanged widths are ignored, so bounds are recomputed only on a real
        // change.
        if (width > 0 && lineWidth != width) {
            lineWidth = width;
            adjustBounds();
        }
    }

    /**
     * Get the ending end of the line.
     * @return the ending point.
     */
    public Point getPoint2() {
        return new Point(x2, y2);
    }

    /**
     * Check whether the line falls from left to right on the screen.
     * @return <code>true</code> if it is.
     */
    public boolean isNegativeSlope() {

        if ((x1 > x2 && y1 > y2) || (x1 < x2 && y1 < y2)) {
            return true;
        }
        return false;
    }

}
