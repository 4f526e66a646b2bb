package guitools.psql;

import guitools.gridbox.GridBoxCol;
import guitools.gridbox.PlainRow;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

import jet.JResource;

/**
 * The first row of a criteria column: the table of the column. A computed column shows its
 * calculator image at the right end; a click on it opens the column's expression.
 */
public class TableNameRow extends PlainRow {
	static Image calcImage = JResource.getImage("Calc");
	static final int IMAGE_WIDTH = 16;

	public TableNameRow(GridBoxCol col, String name) {
		super(col, name);
	}

	/**
	 * Whether x,y (in the column) is on the image area at the right end of this row.
	 */
	public boolean isOnCalcImage(int x, int y) {
		Point p = getLocation();
		return y >= p.y && y < p.y + getHeight() && x >= p.x + getWidth() - IMAGE_WIDTH && x < p.x + getWidth();
	}

	public void paint(Graphics g) {
		super.paint(g);
		CritBoxCol col = (CritBoxCol)getColumn();
		if (g != null && calcImage != null && col.getPsqlSelColumn() != null && col.getPsqlSelColumn().isCompCol()) {
			Point p = getLocation();
			g.drawImage(calcImage, p.x + getWidth() - IMAGE_WIDTH, p.y + (getHeight() - IMAGE_WIDTH) / 2, IMAGE_WIDTH, IMAGE_WIDTH, null);
		}
	}
}
