/*
 * Splitter bar placed between two sibling cells of a layout tree. It accepts a drag only while it
 * stays between both cells' minimum-size limits. On drop it shifts the dragged distance from one
 * cell's size to the other, then lays out the parent again.
 */
package guitools.splitterbar;

import java.awt.Dimension;
import java.awt.Point;

class SplitterBarForLayout extends SplitterBar {
    SplitterCell prev;
    SplitterCell next;

    protected boolean canBeDragged(Point p) {
    int pos1 = prev.getStartPosition();
    int pos2 = next.getEndPosition();
        Dimension r = getSize();
        if (getOrientation() == HORIZONTAL) {
            return !(p.y < pos1 || p.y + r.height > pos2);
        }
        return !(p.x < pos1 || p.x + r.width > pos2);
    }
    SplitterBarForLayout(int ornt) {
        super(ornt);
    }

    /** Relocate this splitter bar to the new location
    *   in the parent coordinate system
    */
    protected void moveSplitterBar(Point newLocation) {
        Point oldLocation = getLocation();

	// detect the amount of mouse movement along moving direction
	int mouseMove = 0;

        if (getOrientation() == HORIZONTAL) {
            mouseMove = newLocation.y - oldLocation.y;
            // A bar dropped from y 100 to y 130 makes prev 30 taller and next 30 shorter, and the
            // layout then places the bar after prev.
            prev.bounds.height += mouseMove;
            next.bounds.height -= mouseMove;

        } else {
            mouseMove = newLocation.x - oldLocation.x;
            prev.bounds.width += mouseMove;
            next.bounds.width -= mouseMove;
        }

        if (mouseMove != 0) {
            getParent().doLayout();
        }
    }
}
