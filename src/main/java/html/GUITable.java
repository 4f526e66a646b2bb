package html;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * The block of a table: border is the width of its frame, padding the cell padding and spacing
 * the room between its cells and frame.
 */
public class GUITable extends GUIBlock {
	int border, padding, spacing;

	public GUITable(int border, int padding, int spacing) {
		this.border = border;
		this.padding = padding;
		this.spacing = spacing;
	}

	public void paint(Graphics g) {
		super.paint(g);
		Dimension d = getSize();
		for (int i = 0; i < border; i++) {
			g.setColor(Color.lightGray);
			g.drawLine(i, i, d.width - 1 - i, i);
			g.drawLine(i, i, i, d.height - 1 - i);
			g.setColor(Color.gray);
			g.drawLine(i, d.height - 1 - i, d.width - 1 - i, d.height - 1 - i);
			g.drawLine(d.width - 1 - i, i, d.width - 1 - i, d.height - 1 - i);
		}
	}
}
