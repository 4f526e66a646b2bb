/*
 * A check-box cell whose boolean state is drawn as a centred box with a tick; setCheck changes the
 * state and paint draws it.
 */
package guitools.psql;

import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

/**
 * A check box cell: whether the column of its row is selected into the query.
 */
public class CheckRow extends GridBoxRow {
	boolean checked;

	public CheckRow(GridBoxCol col) {
		super(col);
	}

	public boolean isChecked() {
		return checked;
	}

	public void setCheck(boolean b) {
		// update runs only when the state really changes.
		if (checked != b) {
			checked = b;
			update();
		}
	}

	public void paint(Graphics g) {
		if (g == null) return;
		clearBackground(g);
		Point p = getLocation();
		// The box side is the row height less 4, kept between 0 and 11: a 20-pixel row gives 11,
		// and a 10-pixel row gives 6.
		int s = Math.min(11, Math.max(0, getHeight() - 4));
		int x = p.x + (getWidth() - s) / 2, y = p.y + (getHeight() - s) / 2;
		g.setColor(Color.white);
		g.fillRect(x, y, s, s);
		g.setColor(Color.gray);
		g.drawRect(x, y, s, s);
		if (checked) {
			g.setColor(Color.black);
			g.drawLine(x + 2, y + s / 2, x + s / 2, y + s - 2);
			g.drawLine(x + s / 2, y + s - 2, x + s - 2, y + 2);
		}
		painted();
	}
}
