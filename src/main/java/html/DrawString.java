package html;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 * Draws a text of a page with Java2D at the font's ascent, so the glyph widths agree with the
 * metrics the page was laid out with.
 */
public class DrawString {
	public static void drawString(Graphics g, Font f, FontMetrics fm, String text) {
		if (text == null) return;
		Graphics2D g2 = (Graphics2D)g;
		g2.drawGlyphVector(f.createGlyphVector(g2.getFontRenderContext(), text), 0, fm.getAscent());
	}
}
