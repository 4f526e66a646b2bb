/*
 * Draws a line break, held as a single "\n" text, and paints only the part of it that is selected.
 */
package html;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.SystemColor;

public class GUIBreak extends GUIText
{
	public GUIBreak(Hyperlinkable hyperlink, Font font, String target)
	{
		super(hyperlink, font, target, "\n");
	}
	public void paint(Graphics g)
	{
		// The highlight spans selX..selX+selWidth over the full height, and the selected text is
		// drawn on its baseline.
		if (selLength > 0)
		{
			Dimension size = getSize();
			FontMetrics fm = g.getFontMetrics(getFont());
			g.setColor(SystemColor.textHighlight);
			g.fillRect(selX, 0, selWidth, size.height);
			g.setColor(SystemColor.textHighlightText);
			g.drawString(text.substring(selStart, selStart + selLength), selX, fm.getAscent());
		}
	}
}
