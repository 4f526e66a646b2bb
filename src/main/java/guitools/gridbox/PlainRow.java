/*
 * Holds one line of text for a grid cell and paints it in the column's foreground colour and font,
 * inset two pixels from the left and clipped to the cell's bounds.
 */
package guitools.gridbox;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

/**
 * A grid cell showing one line of text, left aligned and vertically centred in its bounds.
 */
public class PlainRow extends GridBoxRow {
	private String text;

	public PlainRow(GridBoxCol col, String text) {
		super(col);
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void paint(Graphics g) {
		if (g == null) return;
		clearBackground(g);
		if (text != null && getHeight() > 0) {
			Point loc = getLocation();
			GridBoxCol col = getColumn();
			g.setColor(col.getForeground());
			if (col.getFont() != null) g.setFont(col.getFont());
			FontMetrics fm = g.getFontMetrics();
			Graphics cg = g.create(loc.x, loc.y, getWidth(), getHeight());
			// The baseline centres the font's line box in the cell: for a cell 20 high and a font
			// 14 high with ascent 11, it is 3 + 11 = 14.
			cg.drawString(text, 2, (getHeight() - fm.getHeight()) / 2 + fm.getAscent());
			cg.dispose();
		}
		painted();
	}
}
