/*
 * Drives JRFax against a simulated fax modem whose static sent list records each fax with its
 * number and pages, so each test that counts faxes clears that list first. Pages supplies n white
 * page images of 1728 by 2387 pixels. Other tests cover word cutting in GraphicTool and an unknown
 * port. A full run faxes the example report's communicator to a receiver that writes the page out
 * as an image file.
 */
package jet.report.fax;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.peltanor.rfax.FaxModemTest;
import com.peltanor.rfax.FaxReceiverModem;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.comm.SimulatedFaxModem;
import javax.imageio.ImageIO;

import jet.report.ExampleResult;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * JRFax sends the pages of an image producer through the serial port stand-in's fax modem.
 */
class JRFaxTest {
	@TempDir
	File dir;

	static class Pages implements JRImageProducer {
		Image[] pages;

		Pages(int n) {
			pages = new Image[n];
			for (int i = 0; i < n; i++) {
				BufferedImage im = new BufferedImage(1728, 2387, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = im.createGraphics();
				g.setColor(Color.white);
				g.fillRect(0, 0, 1728, 2387);
				g.setColor(Color.black);
				// Each page's black bar sits 200 pixels lower than the one before, so the pages
				// differ.
				g.fillRect(100, 100 + i * 200, 800, 60);
				g.dispose();
				pages[i] = im;
			}
		}

		public int getPageNumber() {
			return pages.length;
		}

		public Image getImage(int num) {
			// An index past the last page gives null rather than an exception.
			return num < pages.length ? pages[num] : null;
		}
	}

	@Test
	void sendsEveryPageToTheNumber() throws Exception {
		SimulatedFaxModem.sent.removeAllElements();
		JRFax fax = new JRFax(new Pages(2), "COM1", "ATZ", 0, 0, "", 1, 30, 1,
			false, false, false, false, "5551234");
		fax.send();
		assertEquals(1, SimulatedFaxModem.sent.size());
		SimulatedFaxModem.Fax f = (SimulatedFaxModem.Fax) SimulatedFaxModem.sent.elementAt(0);
		assertEquals("5551234", f.number);
		assertEquals(2, f.pages.size());
	}

	@Test
	void sendsAgainToEveryNumberOfTheList() throws Exception {
		SimulatedFaxModem.sent.removeAllElements();
		JRFax fax = new JRFax(new Pages(1), "COM1", "ATZ", 0, 0, "", 1, 30, 1,
			false, false, false, false, "5551234;5555678");
		fax.send();
		fax.send();
		// Each send dials both numbers of the semicolon-separated list, so two sends record four
		// faxes, and the third, the first of the second send, goes to the first number again.
		assertEquals(4, SimulatedFaxModem.sent.size());
		assertEquals("5551234", ((SimulatedFaxModem.Fax) SimulatedFaxModem.sent.elementAt(2)).number);
	}

	/** A word wider than the line is cut over several lines, starting on the first. */
	@Test
	void cutsAWordWiderThanTheLine() {
		BufferedImage im = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 20));
		// The image starts black, so any non-black pixel in the top 20 rows is drawn text, showing
		// that the cut word begins on the first line.
		new GraphicTool().renderString(g, "WWWW", 10, 20, 15);
		g.dispose();
		boolean firstLine = false;
		for (int y = 0; y < 20; y++)
			for (int x = 0; x < 200; x++)
				firstLine |= (im.getRGB(x, y) & 0xFFFFFF) != 0;
		assertTrue(firstLine);
	}

	/** The engine's result of the README's example, drawn by ExportToImage (a frame: run under Xvfb), received as a TIFF page. */
	@Test
	void faxesTheExampleReport() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "ExportToImage needs a frame: run under Xvfb");
		SimulatedFaxModem.clearLine();
		Object[] got = new Object[4];
		// The receiver fills got from another thread; index 2 becomes the path of the received
		// page, and the test waits on got for up to 20 seconds in half-second steps.
		FaxReceiverModem rx = FaxModemTest.receiver(dir, got);
		ExampleResult example = ExampleResult.run();
		try {
			JRFax fax = new JRFax(example.comm, "COM1", "ATZ", 0, 0, "", 1, 30, 1,
				false, false, false, false, "5551234");
			fax.send();
			assertTrue(fax.getFlag());
		} finally {
			example.close();
		}
		synchronized (got) {
			long end = System.currentTimeMillis() + 20000;
			while (got[2] == null && System.currentTimeMillis() < end) got.wait(500);
		}
		rx.close();
		BufferedImage page = ImageIO.read(new File((String) got[2]));
		int black = 0;
		for (int y = 0; y < page.getHeight(); y++)
			for (int x = 0; x < page.getWidth(); x++)
				if ((page.getRGB(x, y) & 0xFFFFFF) == 0) black++;
		// the report's text, on a white page
		assertTrue(black > 1000 && black < page.getWidth() * page.getHeight() / 10, "black pixels: " + black);
	}

	@Test
	void unknownPortIsRefused() {
		JRFax fax = new JRFax(new Pages(1), "COM9", "ATZ", 0, 0, "", 1, 30, 1,
			false, false, false, false, "5551234");
		// The refusal happens in send, not in the constructor, and its message names the port.
		FaxException e = assertThrows(FaxException.class, fax::send);
		assertTrue(e.getMessage().contains("COM9"));
	}
}
