package jet.ps;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.mirevo.awt.ps.PSPrinter;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;

import jet.export.text.ReportResult;
import jet.report.ExampleResult;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PSTransfer paints each page of a result into one PostScript file through PSPrinter.
 */
class PSTransferTest {
	@TempDir
	File dir;

	String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(name).toPath()), "ISO-8859-1");
	}

	/**
	 * The engine's result of the README's example: fields in sections of groups, under the evaluation
	 * mark; then a result of two pages, a PostScript page each. The viewer paints its sections only
	 * while it is shown (in a window): run under Xvfb.
	 */
	@Test
	void publishesOnePostScriptPagePerReportPage() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the pages are painted in a shown window: run under Xvfb");
		ExampleResult example = ExampleResult.run();
		String name;
		try {
			PSTransfer t = new PSTransfer(new File(dir, "sales").getPath(), example.comm);
			t.setUsingThread(false);
			name = t.publishBackground();
		} finally {
			example.close();
		}
		String ps = read(name);
		int page1 = ps.indexOf("%%Page: 1 1");
		assertTrue(page1 > 0 && ps.indexOf("(Sales by region) show") > page1, ps);
		assertTrue(ps.contains("(Grapes) show") && ps.contains("(165.00) show") && ps.contains("(350) show"), ps);
		assertTrue(ps.contains("(Evaluation Version) show"), ps);
		assertTrue(ps.endsWith("%%Pages: 1\n%%EOF\n"), ps);

		PSTransfer t = new PSTransfer(new File(dir, "rpt").getPath(), ReportResult.result(96));
		t.setUsingThread(false);
		name = t.publishBackground();
		assertTrue(name.endsWith("rpt.ps"));
		ps = read(name);
		assertTrue(ps.startsWith("%!PS-Adobe-3.0\n"));
		assertTrue(ps.contains("%%BoundingBox: 0 0 612 792"));
		page1 = ps.indexOf("%%Page: 1 1");
		int page2 = ps.indexOf("%%Page: 2 2");
		assertTrue(page1 > 0 && page1 < page2);
		assertTrue(ps.indexOf("(Customer Report) show") > page1);
		assertTrue(ps.indexOf("(Widget) show") > page1);
		assertTrue(ps.indexOf("(Widget) show") < page2);
		assertTrue(ps.indexOf("(Gadget) show") > page2);
		assertTrue(ps.endsWith("showpage\n%%Trailer\n%%Pages: 2\n%%EOF\n"), ps);
	}

	@Test
	void textIsEscapedAndPlacedFromTheTopOfThePage() throws Exception {
		File f = new File(dir, "t.ps");
		PSPrinter p = new PSPrinter(f, false);
		p.setPageSize(8.5, 11);
		p.setFont(new Font("Serif", Font.BOLD, 12));
		p.translate(10, 20);
		p.drawString("a(b)\\ caf\u00e9", 5, 30);
		p.getPrintJob().end();
		String ps = read(f.getPath());
		assertTrue(ps.contains("/Times-Bold-L findfont 12 scalefont setfont"));
		// y 20 + 30 from the top of a 792 point page
		assertTrue(ps.contains("15 742 moveto (a\\(b\\)\\\\ caf\\351) show"));
		assertTrue(ps.contains("%%Pages: 1"));
	}
}
