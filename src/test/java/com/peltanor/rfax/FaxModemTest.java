/*
 * Sends and receives faxes through FaxModem and FaxReceiverModem on the simulated modems of
 * SimulatedFaxModem. The line is shared static state, so each test that dials clears it first. The
 * receiver reports through an IFaxReceiver callback that fills an array and calls notifyAll. The
 * test waits on that same array. Further tests cover a sender that hangs up early, an unknown
 * port, a producer without pages, paging of long text and the line count kept by the T4 encoder.
 */
package com.peltanor.rfax;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.comm.SimulatedFaxModem;
import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Fax over the simulated class 2 modem of the javax.comm stand-in: one port sends, another
 * receives into a TIFF file.
 */
public class FaxModemTest {
	/**
	 * The text and page image must be set before prepare(); the received page keeps the 1728 by
	 * 300 size of this image.
	 */
	static TextFaxProducer producer(String text) {
		TextFaxProducer p = new TextFaxProducer();
		p.text = text;
		p.pageImage = new BufferedImage(1728, 300, BufferedImage.TYPE_INT_RGB);
		p.prepare();
		return p;
	}

	/**
	 * A receiver on COM2 waiting for a fax, which it writes into dir; got (4 long) then holds the
	 * sender's id, whether all went well, the file name and the number of pages, and is notified.
	 */
	public static FaxReceiverModem receiver(File dir, final Object[] got) {
		FaxReceiverModem rx = new FaxReceiverModem();
		rx.setPortName("COM2");
		rx.inDirectory = dir.getPath() + File.separator;
		rx.faxReceiver = new IFaxReceiver() {
			public void faxReceived(String remoteId, boolean ok, String fileName, int pages) {
				// The callback and the waiting test lock the same array, so the test sees all four
				// slots filled together once it is woken.
				synchronized (got) {
					got[0] = remoteId;
					got[1] = Boolean.valueOf(ok);
					got[2] = fileName;
					got[3] = new Integer(pages);
					got.notifyAll();
				}
			}
		};
		// If the port cannot be opened, lastError becomes the failure message.
		assertTrue(rx.openReception(), rx.lastError);
		// The receiver waits before the sender dials, so the call finds it ready.
		rx.waitForFax();
		return rx;
	}

	@Test
	public void sendsPageAndReceiverWritesTiff() throws Exception {
		// clearLine also empties SimulatedFaxModem.sent, which the assertion below counts.
		SimulatedFaxModem.clearLine();
		File dir = Files.createTempDirectory("fax").toFile();
		final Object[] got = new Object[4];
		FaxReceiverModem rx = receiver(dir, got);

		FaxModem tx = new FaxModem();
		tx.setPortName("COM1");
		tx.ownId = "4711";
		assertTrue(tx.open(producer("HELLO FAX\nSECOND LINE")));
		assertTrue(tx.sendFax("5551234"), tx.lastError);
		tx.close();
		// Each finished sendFax leaves one Fax in sent; the two-line text fits on one page.
		assertEquals(1, ((SimulatedFaxModem.Fax)SimulatedFaxModem.sent.elementAt(0)).pages.size());

		synchronized (got) {
			// Waits at most 20 seconds, waking every 500 ms. The loop condition also covers a
			// callback that came before the wait started.
			long end = System.currentTimeMillis() + 20000;
			while (got[0] == null && System.currentTimeMillis() < end) got.wait(500);
		}
		rx.close();
		assertEquals("4711", got[0]);
		assertEquals(Boolean.TRUE, got[1]);
		assertEquals(new Integer(1), got[3]);
		BufferedImage page = ImageIO.read(new File((String)got[2]));
		assertEquals(1728, page.getWidth());
		assertEquals(300, page.getHeight());
		// Pure black pixels are counted; more than 50 shows that the text was drawn and survived
		// encoding and decoding.
		int black = 0;
		for (int y = 0; y < page.getHeight(); y++)
			for (int x = 0; x < page.getWidth(); x++)
				if ((page.getRGB(x, y) & 0xFFFFFF) == 0) black++;
		assertTrue(black > 50, "text pixels on the page: " + black);
	}

	@Test
	@Timeout(30)
	public void senderHangingUpBeforePageEndEndsReception() throws Exception {
		SimulatedFaxModem.clearLine();
		File dir = Files.createTempDirectory("fax").toFile();
		final Object[] got = new Object[4];
		FaxReceiverModem rx = new FaxReceiverModem();
		// A short timeout lets the reception give up soon after the sender stops.
		rx.timeout = 2;
		rx.setPortName("COM4");
		rx.inDirectory = dir.getPath() + File.separator;
		rx.faxReceiver = new IFaxReceiver() {
			public void faxReceived(String remoteId, boolean ok, String fileName, int pages) {
				synchronized (got) {
					got[1] = Boolean.valueOf(ok);
					got.notifyAll();
				}
			}
		};
		assertTrue(rx.openReception(), rx.lastError);
		rx.waitForFax();

		// the sender dials and hangs up without sending the page data and its DLE ETX
		FaxModem tx = new FaxModem();
		tx.setPortName("COM3");
		assertTrue(tx.open(producer("x")));
		// The dial is sent without waiting and then answered with OK. AT+FET follows without any
		// page data before it.
		assertTrue(tx.sendATCommandnoWait("ATDT5551234") && tx.waitForOK("OK", false));
		assertTrue(tx.sendATCommand("AT+FET=2"));
		tx.close();

		synchronized (got) {
			long end = System.currentTimeMillis() + 20000;
			while (got[1] == null && System.currentTimeMillis() < end) got.wait(500);
		}
		// An early hang-up must still reach the callback, with ok set to false.
		assertEquals(Boolean.FALSE, got[1], "reception must end and report failure");
		rx.close();
	}

	@Test
	public void unknownPortIsRefused() {
		FaxModem tx = new FaxModem();
		tx.setPortName("COM99");
		// The port is looked up in open, not in setPortName, so the exception comes from open.
		assertThrows(javax.comm.NoSuchPortException.class, () -> tx.open(producer("x")));
	}

	@Test
	public void noPagesSendsNothing() throws Exception {
		SimulatedFaxModem.clearLine();
		FaxModem tx = new FaxModem();
		tx.setPortName("COM3");
		// A producer that returns null for every page index: sendFax fails and nothing is recorded
		// on the line.
		assertTrue(tx.open(page -> null));
		assertFalse(tx.sendFax("123"));
		tx.close();
		assertEquals(0, SimulatedFaxModem.sent.size());
	}

	@Test
	public void longTextGivesAllPages() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 1500; i++)
			sb.append("line ").append(i).append('\n');
		TextFaxProducer p = producer(sb.toString());
		assertNotNull(p.getFaxPage(0));
		int last = 1500 / p.linesPage;
		assertNotNull(p.getFaxPage(last));
		assertNull(p.getFaxPage(last + 1));
	}

	@Test
	public void encoderRowsSurviveRemoveEOL() {
		T4Encoder e = new T4Encoder();
		BufferedImage img = new BufferedImage(1728, 4, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = img.getGraphics();
		g.setColor(java.awt.Color.white);
		g.fillRect(0, 0, 1728, 4);
		g.setColor(java.awt.Color.black);
		g.fillRect(100, 1, 900, 2);
		// Four rows: white, then black from x 100 to 999 in rows 1 and 2, then white. The line
		// count must stay 4 after removeEOL changes the data.
		byte[] data = e.encode(img);
		assertEquals(4, e.getLinesInImage());
		e.removeEOL(data);
		assertEquals(4, e.getLinesInImage());
	}
}
