/*
 * Loads a DejaVu TrueType file through JMFont and checks its base name and metrics, then draws
 * text with it via JGraphics on a white image and counts the dark pixels; a file that is not a
 * font must give null.
 */
package com.mirevo.awt.font;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import com.mirevo.awt.JFontMetrics;
import com.mirevo.awt.JGraphics;

public class JMFontTest {
	static final String FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf";

	@Test
	public void readsTrueTypeFontAndDrawsItsGlyphs() {
		JMFont font = JMFont.make(FONT, 24);
		assertNotNull(font);
		assertEquals("DejaVuSans", font.getBaseName());

		FontMetrics fm = font.getFontMetrics();
		assertTrue(fm.getAscent() > 0);
		// Wide W glyphs against narrow i glyphs show the widths come from the font's own glyphs.
		assertTrue(fm.stringWidth("WWW") > fm.stringWidth("iii"));
		assertTrue(((JFontMetrics)fm).getCapHeight() > 0);

		BufferedImage img = new BufferedImage(200, 60, BufferedImage.TYPE_INT_RGB);
		Graphics2D g2 = img.createGraphics();
		g2.setColor(java.awt.Color.white);
		g2.fillRect(0, 0, 200, 60);
		g2.setColor(java.awt.Color.black);
		java.awt.Graphics g = JGraphics.createGraphics(g2);
		g.setFont(font);
		g.drawString("Hg", 10, 40);
		int dark = 0;
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 60; y++)
				if ((img.getRGB(x, y) & 0xff) < 128)
					dark++;
		assertTrue(dark > 50, "glyph pixels: " + dark);
	}

	@Test
	public void fileThatIsNoTrueTypeFontGivesNoFont() {
		// The failure is reported as null rather than as an exception.
		assertNull(JMFont.make("/etc/hostname", 12));
	}
}
