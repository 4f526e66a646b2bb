/*
 * Draws a list bullet, a 7-pixel marker placed near the right edge of a label that is 40 pixels
 * wide and one font line tall.
 */
package html;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public class GUIListLabel extends GUIContent
{
	int type;
	public GUIListLabel(Hyperlinkable hyperlink, Font font, int type)
	{
		super(hyperlink);
		setFont(font);
		this.type = type;
	}
	public void paint(Graphics g)
	{
		Rectangle rect = getBounds();

		// The marker is placed before the right edge and centered vertically. Bounds of 40x16 give
		// x 23 and y (16 - 7) / 2 + 1 = 5.
		rect.x = rect.width - rect.height - 1;
		rect.width = 7;
		rect.y = (rect.height - rect.width) / 2 + 1;
		rect.height = rect.width;

		g.setColor(getForeground());
		// Type 7 draws a hollow circle, 5 a filled circle and 6 a filled square. Any other type
		// draws nothing.
		switch (type)
		{
		case 7:
			g.drawOval(rect.x, rect.y, rect.width, rect.height);
			break;
		case 5:
			g.fillOval(rect.x, rect.y, rect.width, rect.height);
			break;
		case 6:
			g.fillRect(rect.x, rect.y, rect.width, rect.height);
			break;
		}
	}
	protected void dump(String pre)
	{
		System.out.println(pre + toString());
	}
	public Dimension getPreferredSize()
	{
		Dimension size = new Dimension();
		Font font = getFont();
		if (font != null)
		{
			FontMetrics fm = getToolkit().getFontMetrics(font);
			size.width = 40;
			size.height = fm.getAscent() + fm.getDescent();
		}
		return size;
	}
}
