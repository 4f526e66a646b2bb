package barcode;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

import barcode.linearBarcode.BarcodeConstraints;

public class BarcodeTest {

	static String modules(String widths) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < widths.length(); i++)
			for (int k = widths.charAt(i) - '0'; k > 0; k--)
				sb.append(i % 2 == 0 ? '1' : '0');
		return sb.toString();
	}

	@Test
	public void code128PatternHasStartDataCheckAndStop() {
		// start B (104), 'A' = 33, 'B' = 34, check (104 + 33 + 2 * 34) % 103 = 102, stop
		String expected = modules("211214") + modules("111323") + modules("131123") + modules("411131")
			+ "1100011101011";
		assertEquals(expected, BarcodeUtil.code128Tran("AB", 1).toString());
		// a space is symbol 0 and is encoded, not dropped
		assertEquals(expected.length() + 11, BarcodeUtil.code128Tran("A B", 1).length());
	}

	/** An EAN-13 barcode of the message (bars 2 wide and 40 high, no text), its width reckoned on g. */
	static BarcodeConstraints ean13(String message, boolean check, Graphics2D g) {
		BarcodeConstraints bc = new BarcodeConstraints();
		bc.setBarSymbology(2);
		bc.setBarMessage(message);
		bc.setBarCheckEnable(check);
		bc.setBarNarrowWidth(2);
		bc.setBarHeight(40);
		bc.setBarHRDisplay(false);
		bc.setForeground(Color.black);
		bc.setBackground(Color.white);
		bc.calculateWidth(g);
		return bc;
	}

	@Test
	public void ean13IsDrawnWithThirtyBars() {
		BufferedImage img = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, 400, 200);
		BarcodeConstraints bc = ean13("590123412345", false, g);
		assertTrue(bc.getPreferredSize().width > 95 * 2);
		g.translate(200, 100);
		bc.paint(g);
		int bars = 0;
		boolean dark = false;
		for (int x = 0; x < 400; x++) {
			boolean d = (img.getRGB(x, 100) & 0xff) < 128;
			if (d && !dark)
				bars++;
			dark = d;
		}
		assertEquals(30, bars);
		// the viewer hands its resolution (72 dpi + 4): the bars grow by 76/72, not 76 times
		int w = bc.getPreferredSize().width;
		bc.setUnit(72 + 4);
		bc.calculateWidth(g);
		assertEquals(w * 76 / 72.0, bc.getPreferredSize().width, 4);
	}

	@Test
	public void code39IsFramedByStars() {
		StringBuffer p = BarcodeUtil.Code39Tran("A1");
		// '*' 'A' '1' '*', each of 9 elements, with a narrow gap after all but the last
		assertEquals(9 * 4 + 3, p.length());
		assertTrue(p.toString().startsWith("010010100" + "0" + "100001001"));
	}

	@Test
	public void wrongCheckDigitAndBadNumberSystemAreReported() {
		// 5901234123457 is right, ...8 is wrong: with checking on nothing is drawn
		int[] dark = new int[2];
		String[] codes = {"5901234123457", "5901234123458"};
		for (int k = 0; k < 2; k++) {
			BufferedImage img = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, 400, 200);
			BarcodeConstraints bc = ean13(codes[k], true, g);
			g.translate(200, 100);
			bc.paint(g);
			for (int x = 0; x < 400; x++)
				if ((img.getRGB(x, 100) & 0xff) < 128)
					dark[k]++;
		}
		assertTrue(dark[0] > 0);
		assertEquals(0, dark[1]);
		// UPC-E takes only number systems 0 and 1
		assertTrue(BarcodeUtil.convertUPCAtoUPCE("242100005264").startsWith("Invalid Number System"));
		assertEquals("04252614", BarcodeUtil.convertUPCAtoUPCE("042100005264"));
	}

	@Test
	public void upcEKeepsOnlyZeroSuppressedProductCodes() {
		// manufacturer 12345 takes products 00005 to 00009, whatever the check digit
		assertEquals("01234572", BarcodeUtil.convertUPCAtoUPCE("012345000072"));
		assertTrue(BarcodeUtil.convertUPCAtoUPCE("012345600057").startsWith("Invalid product code"));
		// manufacturer 12300 takes products 00000 to 00099 only
		assertTrue(BarcodeUtil.convertUPCAtoUPCE("012300100456").startsWith("Invalid product code"));
	}

	@Test
	public void code128StaysInSetCForADigitRun() {
		// start B, 'A', code C, 12 34 56, code B, 'B', check, stop
		assertEquals(9 * 11 + 13, BarcodeUtil.code128Tran("A123456B", 3).length());
	}

	@Test
	public void droppedSupplementIsForgottenOnTheNextInit() {
		BufferedImage img = new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		String[] messages = {"03600029145", "0425261", "590123412345", "9638507"};
		for (int k = 0; k < 4; k++) {
			BarcodeConstraints bc = ean13(messages[k], false, g);
			bc.setBarSymbology(k);
			bc.setBarMessage(messages[k]);
			bc.setBarSupplement("12");
			barcode.linearBarcode.LinearBarcode[] linear = {new barcode.linearBarcode.BarcodeUPCA(bc),
				new barcode.linearBarcode.BarcodeUPCE(bc), new barcode.linearBarcode.BarcodeEAN13(bc),
				new barcode.linearBarcode.BarcodeEAN8(bc)};
			linear[k].init();
			linear[k].calculateWidth(g);
			int withSupplement = bc.getPreferredSize().width;
			bc.setBarSupplement(null);
			linear[k].init();
			linear[k].calculateWidth(g);
			assertTrue(bc.getPreferredSize().width < withSupplement, "symbology " + k);
		}
	}
}
