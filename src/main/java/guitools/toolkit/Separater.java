/*
 * Paints a toolbar divider: when line is set, a shadow line through the middle of its bounds plus
 * a highlight line beside it, horizontal in a vertical toolbar and vertical otherwise; without
 * line it only takes up space.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.SystemColor;

/** Separater to align from top to buttom or left to the right */
class Separater extends Component {
    boolean line;
    public Separater(boolean line) {
        this.line = line;
    }
    public void paint(Graphics g) {
        if(line) {
            int x1, x2, y1, y2;
            Dimension s = getSize();
            // Shrinking by one keeps coordinates on the last pixel row and column; a width of 10
            // gives x up to 9 and a middle of 4.
            s.width--; s.height--;
            // The parent must be a Toolbar, since it is cast to one here.
            boolean vertical = (((Toolbar)getParent()).isVertical());
            if(vertical) {
                x1 = 0;
                x2 = s.width;
                y2 = y1 = s.height/2;
            } else {
               x2 = x1 = s.width/2;
               y1 = 0;
               y2 = s.height;
            }
            g.setColor(SystemColor.controlShadow);
            g.drawLine(x1, y1, x2, y2);
            g.setColor(SystemColor.controlLtHighlight);
            // The pre-increments shift the highlight one pixel below or to the right of the shadow
            // line.
            g.drawLine((vertical ? x1 : ++x1),
            (vertical ? ++y1 : y1),
            (vertical ? x2 : ++x2),
            (vertical ? ++y2 : y2));
        }
    }
}
