/*
 * A ruler cursor that draws the same four tab-alignment glyphs as TabButton, chosen by the status
 * fixed at construction and scaled to fill its own size rather than a framed button. getTabStatus
 * hands that code back to callers.
 */
package guitools.toolkit;

import java.awt.Dimension;
import java.awt.Graphics;

public class TabCursor extends RulerCursor {
    int status;

    public String toString() {
        // Identifies the cursor only by a class label and its hash code.
        return new StringBuffer().append("TabCursor@").append(hashCode()).
            toString();
    }

    public TabCursor(int s) {
        super(1);
        // status is not range checked; any value other than the four TabButton codes paints
        // nothing.
        status = s;
    }

    public void paint(Graphics g) {
        Dimension s = getSize();
        // Shrinking the size by one makes s.width and s.height the last drawable coordinates.
        s.width--;
        s.height--;
        int startX, startY, endX, endY;
        switch (status) {
        case TabButton.LEFT:
            // Worked example for a 10 by 10 cursor: s becomes 9 by 9, the stem runs at x 3 from y
            // 0 to 8, and the foot runs along y 8 from x 5 to 8, doubled one pixel up.
            startX = (s.width >> 1) - 1;
            startY = 0;
            endX = startX;
            endY = s.height - 1;

            g.drawLine(startX, startY, endX, endY);
            g.drawLine(startX + 1, startY, endX + 1, endY);
            startX += 2;
            startY = endY;
            endX = s.width - 1;
            endY = startY;

            g.drawLine(startX, startY, endX, endY);
            g.drawLine(startX, startY - 1, endX, endY - 1);
            break;
        case TabButton.CENTER:
            startX = 0;
            startY = s.height - 1;
            endX = s.width - 1;
            endY = startY;

            g.drawLine(startX, startY, endX, endY);
            g.drawLine(startX, startY - 1, endX, endY - 1);

            startX = s.width >> 1;
            startY = 0;
            endX = startX;
            endY = s.height - 1;
            g.drawLine(startX - 1, startY + 1, endX - 1, endY);
            g.drawLine(startX, startY, endX, endY);
            g.drawLine(startX + 1, startY + 1, endX + 1, endY);
            break;
        case TabButton.RIGHT:
            // Mirror of LEFT: the stem sits two pixels right of where LEFT puts it, and the foot
            // runs left to x 0.
            startX = (s.width >> 1) + 1;
            startY = 0;
            endX = startX;
            endY = s.height - 1;

            g.drawLine(startX, startY, endX, endY);
            g.drawLine(startX - 1, startY, endX - 1, endY);
            startX -= 2;
            startY = endY;
            endX = 0;
            endY = startY;

            g.drawLine(startX, startY, endX, endY);
            g.drawLine(startX, startY - 1, endX, endY - 1);
            break;
        case TabButton.DOTALIGN:
            startX = 0;
            startY = s.height - 1;
            endX = s.width - 1;
            endY = startY;

            g.drawLine(startX, startY, endX, endY);
            g.drawLine(startX, startY - 1, endX, endY - 1);

            startX = s.width >> 1;
            startY = 0;
            endX = startX;
            endY = s.height - 1;
            g.drawLine(startX - 1, startY + 1, endX - 1, endY);
            g.drawLine(startX, startY, endX, endY);
            g.drawLine(startX + 1, startY + 1, endX + 1, endY);

            g.drawLine(startX + 4, endY - 5, startX + 4, endY - 4);
            g.drawLine(startX + 5, endY - 5, startX + 5, endY - 4);
            break;
        default:
            break;
        }
    }

    /**
     * Empty, so attachment has no effect on this cursor.
     */
    public void attachment(int mode) {
    }

    public int getTabStatus() {
        return status;
    }
}
