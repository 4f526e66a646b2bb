package guitools;

import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Text drawing through Java2D: the string is laid out by the font's glyphs, so scaled
 * graphics keep the widths of the string.
 */
public class Painter2D {
	public static void drawText(Graphics g, String str, int x, int y) {
		if (str == null || str.length() == 0) return;
		if (g instanceof Graphics2D) {
			Graphics2D g2 = (Graphics2D)g;
			g2.drawGlyphVector(g.getFont().createGlyphVector(g2.getFontRenderContext(), str), x, y);
		} else
			g.drawString(str, x, y);
	}
}
