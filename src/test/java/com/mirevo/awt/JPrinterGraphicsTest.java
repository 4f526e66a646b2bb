/*
 * Paints a box, a line and a barcode through JPrinterGraphics onto a white in-memory image, then
 * counts dark pixels in chosen regions to check that each shape landed where it was drawn.
 */
package com.mirevo.awt;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import barcode.linearBarcode.BarcodeConstraints;
import util.RenderToolkit;

/**
 * A printed page's graphics (JPrinterGraphics over the printer's Graphics2D) takes the Java 2D
 * drawing of boxes, lines and barcodes.
 */
public class JPrinterGraphicsTest {
	/**
	 * Counts pixels in the half-open rectangle x0..x1 by y0..y1 whose blue byte is below 128,
	 * which on this black-on-white image means drawn.
	 */
	static int dark(BufferedImage img, int x0, int y0, int x1, int y1) {
		int n = 0;
		for (int x = x0; x < x1; x++)
			for (int y = y0; y < y1; y++)
				if ((img.getRGB(x, y) & 0xff) < 128)
					n++;
		return n;
	}

	@Test
	public void boxesLinesAndBarcodesAreDrawnOnAPrintedPage() {
		BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D page = img.createGraphics();
		page.setColor(Color.white);
		page.fillRect(0, 0, 400, 300);
		Graphics g = new JPrinterGraphics(page, null);

		RenderToolkit.drawBox(g, 10, 10, 100, 50, null, Color.black, 2, RenderToolkit.LINE_SOLID);
		RenderToolkit.drawLine(g, 10, 100, 390, 100, Color.black, 3, RenderToolkit.LINE_SOLID);
		// The box's 2-pixel left edge over 50 rows gives about 100 dark pixels, and the line's
		// 3-pixel stroke over 380 columns must cover more than two full rows.
		assertTrue(dark(img, 10, 10, 12, 60) > 50, "left edge of the box");
		assertTrue(dark(img, 10, 98, 390, 103) > 380 * 2, "the line");
		assertEquals(0, dark(img, 20, 20, 100, 50), "inside of the box");

		BarcodeConstraints bc = new BarcodeConstraints();
		bc.setBarSymbology(5);
		bc.setBarMessage("JET-12");
		bc.setBarHRDisplay(false);
		bc.setForeground(Color.black);
		bc.setBackground(Color.white);
		// The width is worked out against g before painting, and translate moves the origin to
		// 200,200 so the bars fall in the lower band checked below.
		bc.calculateWidth(g);
		g.translate(200, 200);
		bc.paint(g);
		assertTrue(dark(img, 0, 150, 400, 300) > 500, "the barcode's bars");
	}
}
