/*
 * Checks how Painter wraps text into lines, adjusts strings for justified and plain output, and
 * centres text when drawing, using a 12-point Dialog font and an offscreen image.
 */
package guitools;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The text layout message boxes, labels and fields use.
 */
public class PainterTest {
	static final Font F = new Font("Dialog", Font.PLAIN, 12);

	@Test
	public void wrapsAtBlanksWithinWidth() {
		Vector lines = new Vector();
		Dimension d = Painter.layoutText(lines, "one two three four five six", 60, F);
		assertTrue(lines.size() > 1);
		String all = "";
		// Joining the lines gives back the input exactly, so wrapping keeps each blank on one of
		// the lines.
		for (int i = 0; i < lines.size(); i++) all += lines.elementAt(i);
		assertEquals("one two three four five six", all);
		assertTrue(d.width <= 60);
		// The height is the line count times the font's line height.
		assertEquals(lines.size() * Painter.getMetrics(F).getHeight(), d.height);
	}

	@Test
	public void longWordIsCutAndNewlineBreaks() {
		Vector lines = new Vector();
		Painter.layoutText(lines, "abcdefghijklmnopqrstuvwxyz\nx", 30, F);
		assertTrue(lines.size() > 2);
		// The newline forces a break, so the last line is the lone "x".
		assertEquals("x", lines.lastElement());
		lines = new Vector();
		Dimension one = Painter.layoutText(lines, "a\nb", 0, 1000, F);
		// A null vector is accepted when only the size is wanted; a spacing of 5 between the two
		// lines adds 5 to the height.
		Dimension spaced = Painter.layoutText(null, "a\nb", 5, 1000, F);
		assertEquals(one.height + 5, spaced.height);
	}

	@Test
	public void justifySpreadsBlanks() {
		// Three blanks are added across the two gaps, two to the first and one to the second,
		// giving gaps of 3 and 2.
		assertEquals("a   b  c", Painter.adjustJustifyString("a b c", 3));
		// With no blank to widen, the text is returned as it is.
		assertEquals("abc", Painter.adjustJustifyString("abc", 4));
		// CR LF becomes a single newline, and the tab becomes four blanks.
		assertEquals("x\ny    z", Painter.adjustString("x\r\ny\tz"));
	}

	@Test
	public void drawsCenteredText() {
		BufferedImage img = new BufferedImage(200, 40, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 200, 40);
		Painter.drawText(g, new Rectangle(0, 0, 200, 40), "MMMM", F, Color.black, false, false, false, 5);
		int minX = 200, maxX = 0;
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 40; y++)
				if ((img.getRGB(x, y) & 0xFF) < 128) {
					minX = Math.min(minX, x);
					maxX = Math.max(maxX, x);
				}
		// In an image 200 wide, centred text must keep its ink between x 60 and 140.
		assertTrue(minX > 60 && maxX < 140, minX + ".." + maxX);
	}
}
