package jet.report.fax;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.comm.SimulatedFaxModem;

import org.junit.jupiter.api.Test;

/**
 * JRFax sends the pages of an image producer through the serial port stand-in's fax modem.
 */
class JRFaxTest {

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
				g.fillRect(100, 100 + i * 200, 800, 60);
				g.dispose();
				pages[i] = im;
			}
		}

		public int getPageNumber() {
			return pages.length;
		}

		public Image getImage(int num) {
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
	void unknownPortIsRefused() {
		JRFax fax = new JRFax(new Pages(1), "COM9", "ATZ", 0, 0, "", 1, 30, 1,
			false, false, false, false, "5551234");
		FaxException e = assertThrows(FaxException.class, fax::send);
		assertTrue(e.getMessage().contains("COM9"));
	}
}
