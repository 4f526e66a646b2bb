/*
 * Draws a table cell with an optional background fill and a two-tone border.
 */
package html;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class GUICell extends GUIBlock
{
	boolean border;
	Color background;
	public GUICell(boolean border, int redefinedWidth)
	{
		// The height stays 0 until layout sets it.
		setSize(redefinedWidth, 0);
		this.border = border;
	}
	public void paint(Graphics g)
	{
		Dimension size = getSize();
		// The background is filled first, the children are painted next, and the border goes last
		// so it is drawn on top.
		if (background != null)
		{
			g.setColor(background);
			g.fillRect(0, 0, size.width, size.height);
		}
		super.paint(g);
		if (border)
		{
			// Shrinks by one so that the lines fall on the last pixel inside the bounds. Gray on
			// the top and left with light gray on the bottom and right gives an inset look.
			size.width--;
			size.height--;
			g.setColor(Color.gray);
			g.drawLine(0, 0, size.width - 1, 0);
			g.drawLine(0, 1, 0, size.height);
			g.setColor(Color.lightGray);
			g.drawLine(1, size.height, size.width, size.height);
			g.drawLine(size.width, 0, size.width, size.height);
		}
	}
}
