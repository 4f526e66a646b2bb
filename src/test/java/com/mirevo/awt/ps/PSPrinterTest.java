/*
 * Prints a red line, a line of text and a two-pixel image through PSPrinter's PrintJob to a file,
 * then checks the PostScript text it writes, from the header through to the trailer.
 */
package com.mirevo.awt.ps;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class PSPrinterTest {
	@TempDir
	File dir;

	@Test
	public void linesTextAndAnImageAreWrittenAsPostScript() throws Exception {
		File f = new File(dir, "page.ps");
		PSPrinter printer = new PSPrinter(f, false);
		// At 72 points per inch the page is 612 by 792 points.
		printer.setPageSize(8.5, 11);
		PrintJob job = printer.getPrintJob();
		Graphics g = job.getGraphics();
		g.setColor(Color.red);
		g.drawLine(72, 72, 540, 72);
		g.setColor(Color.black);
		g.setFont(new Font("SansSerif", Font.PLAIN, 10));
		g.drawString("Total 42", 72, 100);
		BufferedImage img = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
		img.setRGB(0, 0, 0xff0000ff);
		img.setRGB(1, 0, 0x00000000);
		assertTrue(g.drawImage(img, 100, 200, 20, 10, null));
		g.dispose();
		// Ending the job closes the page and writes the trailer that is checked last.
		job.end();

		String ps = new String(Files.readAllBytes(f.toPath()), "ISO-8859-1");
		assertTrue(ps.startsWith("%!PS-Adobe-3.0\n"));
		assertTrue(ps.contains("%%Page: 1 1\n"));
		// y counts from the top of the 792 point page
		assertTrue(ps.contains("1 0 0 setrgbcolor\n72 720 moveto 540 720 lineto stroke\n"), ps);
		// Text at y 100 becomes 792 - 100 = 692, and SansSerif is written as the Helvetica-L font.
		assertTrue(ps.contains("/Helvetica-L findfont 10 scalefont setfont\n72 692 moveto (Total 42) show\n"), ps);
		// a blue pixel, then a transparent one on white
		assertTrue(ps.contains("100 582 translate 20 10 scale\n2 1 8 [2 0 0 -1 0 1]"), ps);
		assertTrue(ps.contains("colorimage\n0000ffffffff\ngrestore\n"), ps);
		assertTrue(ps.endsWith("showpage\n%%Trailer\n%%Pages: 1\n%%EOF\n"), ps);
	}
}
