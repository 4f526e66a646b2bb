/*
 * A small clickable component that shows one of four tab-alignment glyphs, chosen by status, and
 * steps through them. Each click advances status, repaints and passes the new value to the
 * registered TabListener, so a listener can track the selected alignment. setStatus changes the
 * glyph without telling the listener. paint draws a bevelled frame, then the glyph for the current
 * status.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

public class TabButton extends Component implements MouseListener {

    /**
     * The four alignment codes are the status values 0 to 3; STATES is their count and bounds
     * setStatus.
     */
    public static final int LEFT = 0, CENTER = 1, RIGHT = 2, DOTALIGN = 3;
    public static final int STATES = 4;

    int status = LEFT;

    TabListener tabListener;

    public void mouseClicked(MouseEvent e) {
        // Wraps 3 back to 0, so clicks run LEFT, CENTER, RIGHT, DOTALIGN and repeat; the listener
        // is called only when one is set.
        status = (status + 1) % 4;
        repaint();
        if (tabListener != null) {
            tabListener.tabChanged(status);
        }
    }

    public void mousePressed(MouseEvent e) {
    }

    public TabButton() {
        super();
        setBackground(Color.lightGray);
        addMouseListener(this);
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void paint(Graphics g) {
        Rectangle r = getBounds();
        g.setColor(getBackground());
        g.fillRect(0, 0, r.width, r.height);
        r.x = 2;
        r.y = 2;
        r.width -= 6;
        r.height -= 6;
        g.setColor(Color.gray);
        g.drawRect(r.x, r.y, r.width, r.height);
        g.setColor(Color.white);
        // The white rectangle sits one pixel down and right of the gray one to give a bevelled
        // edge; the pre-increments also move the glyph area inside the frame.
        g.drawRect(++r.x, ++r.y, r.width, r.height);
        r.width--;
        r.height--;
        g.setColor(getForeground());
        int length, startX, startY, endX, endY;
        switch (status) {
        case LEFT:
            // Worked example for a 20 by 20 button: the inner area ends as x 3, y 3, width 13,
            // height 13, so length is 10, which is even, and the stem sits at x 7 from y 7 to 12,
            // with the foot along y 12 from x 9 to 12.
            length = r.width - r.x;
            startX = r.x + (length % 2 == 0 ? length / 2 - 1 : length / 2);
            startY = r.y + 4;
            endX = startX;
            endY = r.y + r.height - 4;

            g.drawLine(startX, startY, endX, endY);
            g.drawLine(startX + 1, startY, endX + 1, endY);
            startX += 2;
            startY = endY;
            endX = r.x + r.width - 4;
            endY = startY;

            g.drawLine(startX, startY, endX, endY);
            g.drawLine(startX, startY - 1, endX, endY - 1);
            break;
        case CENTER:
            startX = r.x + 3;
            startY = r.y + r.height - 3;
            endX = r.x + r.width - 3;
            endY = startY;

            // Every stroke is drawn twice, one pixel apart, to make it two pixels thick; here the
            // baseline sits three pixels above the inner bottom.
            g.drawLine(startX, startY, endX, endY);
            g.drawLine(startX, startY - 1, endX, endY - 1);

            length = r.width - r.x;
            startX = r.x + (length % 2 == 0 ? length / 2 + 1 : length / 2);
            startY = r.y + 4;
            endX = startX;
            endY = r.y + r.height - 5;

            g.drawLine(startX - 1, startY + 1, endX - 1, endY);
            g.drawLine(startX, startY, endX, endY);
            g.drawLine(startX + 1, startY + 1, endX + 1, endY);
            break;
        case RIGHT:
            length = r.width - r.x;
            startX = r.x + (length % 2 == 0 ? (length / 2) + 4 : (length / 2 + 3));
            startY = r.y + 4;
            endX = startX;
            endY = r.y + r.height - 3;

            g.drawLine(startX, startY, endX, endY);
            g.drawLine(startX - 1, startY, endX - 1, endY);
            startX -= 2;
            startY = endY;
            endX = r.x + 4;
            endY = startY;

            g.drawLine(startX, startY, endX, endY);
            g.drawLine(startX, startY - 1, endX, endY - 1);
            break;
        case DOTALIGN:
            startX = r.x + 3;
            startY = r.y + r.height - 4;
            endX = r.x + r.width - 3;
            endY = startY;

            g.drawLine(startX, startY, endX, endY);
            g.drawLine(startX, startY - 1, endX, endY - 1);

            length = r.width - r.x;
            startX = r.x + (length % 2 == 0 ? length / 2 + 1 : length / 2);
            startY = r.y + 4;
            endX = startX;
            endY = r.y + r.height - 5;

            g.drawLine(startX - 1, startY + 1, endX - 1, endY);
            g.drawLine(startX, startY, endX, endY);
            g.drawLine(startX + 1, startY + 1, endX + 1, endY);

            // The extra two-pixel mark to the right of the stem is what sets DOTALIGN apart from
            // CENTER.
            g.drawLine(startX + 4, endY - 5, startX + 4, endY - 4);
            g.drawLine(startX + 5, endY - 5, startX + 5, endY - 4);
            break;
        default:
            break;
        }
    }

    public void setTabListener(TabListener t) {
        tabListener = t;
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int s) {
        // Out-of-range values and the current status are ignored without a repaint, and unlike a
        // click no TabListener is told.
        if (status != s && s >= 0 && s < STATES) {
            status = s;
            repaint();
        }
    }
} // TabButton
