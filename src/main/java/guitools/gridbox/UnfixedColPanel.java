package guitools.gridbox;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Panel;

/**
 * The panel that holds the scrolling (not fixed) columns of a grid box.
 */
public class UnfixedColPanel extends Panel {
	GridBox box;

	public UnfixedColPanel(GridBox box) {
		this.box = box;
	}

	/**
	 * Draws a line in XOR mode, so drawing it again removes it (used while resizing columns).
	 */
	public void drawXORLine(Color c, int x1, int y1, int x2, int y2) {
		Graphics g = getGraphics();
		if (g == null) return;
		g.setXORMode(getBackground() == null ? Color.white : getBackground());
		g.setColor(c);
		g.drawLine(x1, y1, x2, y2);
		g.setPaintMode();
		g.dispose();
	}
}
