/*
 * Column whose rows are PlainRow cells with no command attached, and which draws its own title
 * bar. addRow hands one new row to the base class; addRows inserts the requested count through
 * _addRow at a single index. paintTitle draws a bevelled box in the control background colour,
 * then the title text.
 */
package guitools.gridbox;

import guitools.UIResource;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public class PlainColumn extends GridBoxCol {

    public GridBoxRow addRow(int _index) {
        return super.addRow(new PlainRow(this, null), _index);
    }

    /**
     * Each insert at the fixed index pushes the previous one down. The requested count is returned
     * as given, even when it is 0 or negative and the loop never runs.
     */
    public int addRows(int _rowCount, int _index) {
        for (int i = _rowCount - 1; i >= 0; i--)
            _addRow(new PlainRow(this, null), _index);
        return _rowCount;
    }

    public PlainColumn(GridBox _box, String _title, Object _command) {
        super(_box, _title, _command);
    }

    protected void paintTitle() {

        Color bg = UIResource.getColor("Control Background");
        Color uGgCol = bg.darker();
        Color oGgCol = bg.brighter();
        Color textColor = Color.black;

        Graphics g = getGraphics();

        Rectangle rectOfTitleBar = getRectOfTitleBar();

        // An empty title rectangle is left undrawn, but the Graphics is still disposed.
        if (rectOfTitleBar.width == 0 || rectOfTitleBar.height == 0) {
            g.dispose();
            return;
        }
        g.setColor(uGgCol);
        g.drawRect(rectOfTitleBar.x, rectOfTitleBar.y, rectOfTitleBar.width - 1, rectOfTitleBar.height - 1);
        g.setColor(bg);
        g.fillRect(rectOfTitleBar.x, rectOfTitleBar.y, rectOfTitleBar.width - 1, rectOfTitleBar.height - 1);
        g.setColor(oGgCol);
        int iX1, iX2, iY1, iY2;

        iX1 = rectOfTitleBar.x;
        iY1 = rectOfTitleBar.y;
        iX2 = rectOfTitleBar.y + rectOfTitleBar.height - 2;
        iY2 = rectOfTitleBar.x + rectOfTitleBar.width - 2;
        // Marked columns get their light lines on the bottom and right edges instead of the top
        // and left, which flips the bevel.
        if (isMarked()) {
            g.drawLine(iX1, iX2, iY2, iX2);
            g.drawLine(iY2, iY1, iY2, iX2);
        } else {
            g.drawLine(iX1, iY1, iX1, iX2);
            g.drawLine(iX1, iY1, iY2, iY1);
        }

        g.setColor(textColor);
        g.setFont(getTitleFont());
        FontMetrics fm = g.getFontMetrics();

        String title = getTitle();		// get the title
        int widthOfTitle = fm.stringWidth(title); // the width of the textbox
        int heightOfTitle = fm.getHeight(); 	// height of the textbox
        if (isEnabled()) {
            // The title is centred when it fits: a bar 100 wide and a title 40 wide give x = 30.
            // Wider titles start at 0. The baseline sits at the font height minus the descent.
            g.drawString(title, (widthOfTitle < rectOfTitleBar.width) ? (rectOfTitleBar.width - widthOfTitle) / 2 : 0,
                    heightOfTitle - fm.getDescent());
        } else {
            // A disabled title is drawn twice, first lighter and then darker, one pixel up and to
            // the left.
            int iAddition = 1;
            int _x, _y;

            _x = (widthOfTitle + iAddition < rectOfTitleBar.width) ? (rectOfTitleBar.width - widthOfTitle) / 2 : 0;
            _y = heightOfTitle - fm.getDescent();
            g.setColor(bg.brighter());
            g.drawString(title, _x, _y);
            g.setColor(bg.darker());
            g.drawString(title, _x - iAddition, _y - iAddition);
        }
        g.dispose();
    }

}
