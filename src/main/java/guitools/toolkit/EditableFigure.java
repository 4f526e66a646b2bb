package guitools.toolkit;

import guitools.PainterConstants;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * This is a base class for those paint components which are editable .
 * Many editable components are visualy form two parts, <code>Interior</code>
 * which changes when some property changes, and <code>Exterior</code> which
 * changes on user behavior only. For this reason, these components' paint needs
 * to be done in two functions. These functions are <code>paintInterior()
 * </code>  and <code>paintExterior()</code>
 * <code>EditableFigure</code> is inherited by them to provide these
 * functions.
 */
public abstract class EditableFigure extends EComponent implements
        EditableFigurePeer, PainterConstants {

    /**
     * This default leaves the bounds untouched. EditableLine narrows them per edit type.
     */
    public void getRealBounds(java.awt.Rectangle bounds, int eType) {
    }

    /**
     *contruct an editable component.
     */
    public EditableFigure() {
        super();
        setCurPosMarks(0);
    }

    /**
     * Paint out the outline of this component.
     *
     * @param g       the graphics to paint with.
     * @param bounds  the bounding rectangle in graphics coordinates; a zero
     *                width or height draws a line, negative sizes are flipped.
     * @param stype    paint type
     */
    public void paintFigure(Graphics g, Rectangle bounds, int stype) {
        // Worked example: bounds (10, 10, -4, 6) draws the rectangle (6, 10, 4, 6).
        if (bounds.width == 0) {
            g.drawLine(bounds.x, bounds.y, bounds.x, bounds.y + bounds.height);
        } else if (bounds.height == 0) {
            g.drawLine(bounds.x, bounds.y, bounds.x + bounds.width, bounds.y);
        } else {
            g.drawRect(bounds.width < 0 ? bounds.x + bounds.width : bounds.x,
                    bounds.height < 0 ? bounds.y + bounds.height : bounds.y,
                    bounds.width < 0 ? -bounds.width : bounds.width,
                    bounds.height < 0 ? -bounds.height : bounds.height);
        }
    }

    public abstract void paintInterior(Graphics g);

    /**
     * The paint board is registered as mouse and motion listener only when it is an
     * EditablePaintBoard. removeNotify takes the same listeners off before calling
     * super.removeNotify().
     */
    public void addNotify() {
        super.addNotify();
        //auto listen event
        if (tpb instanceof EditablePaintBoard) {
            addMouseListener((EditablePaintBoard) tpb);
            addMouseMotionListener((EditablePaintBoard) tpb);
        }
    }

    public void paintMarks(Graphics pg) {
    }

    public abstract void paintShape(Graphics pg);

    /**
     * Normalises the rectangle in place so width and height are never negative. For example, (10,
     * 10, -4, -6) becomes (6, 4, 4, 6). The edit type is not used here.
     */
    public void getLogBounds(Rectangle bounds, int atype) {
        bounds.x = bounds.width < 0 ? bounds.x + bounds.width : bounds.x;
        bounds.y = bounds.height < 0 ? bounds.y + bounds.height : bounds.y;
        bounds.width = bounds.width < 0 ? -bounds.width : bounds.width;
        bounds.height = bounds.height < 0 ? -bounds.height : bounds.height;
    }

    public abstract void setCoordinates(int X1, int Y1, int X2, int Y2);

    public abstract java.awt.Rectangle getCoordinates();

    public void removeNotify() {
        //Auto remove event listener.
        if (tpb instanceof EditablePaintBoard) {
            removeMouseListener((EditablePaintBoard) tpb);
            removeMouseMotionListener((EditablePaintBoard) tpb);
        }
        super.removeNotify();
    }

}
