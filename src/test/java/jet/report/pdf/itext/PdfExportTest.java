package jet.report.pdf.itext;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.SimpleBookmark;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.List;
import java.util.Map;

import jet.export.text.ReportResult;
import jet.report.ExampleResult;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The iText export of the README's example report (as the engine gives it): the text reads back
 * and the groups become bookmarks; a page selection of a small two-page result leaves the other
 * pages out.
 * ExportToPDF draws through a native frame: run under Xvfb.
 */
class PdfExportTest {
	@TempDir
	File dir;

	@BeforeEach
	void display() {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the export draws through a native frame: run under Xvfb");
	}

	@Test
	void exampleReportHoldsItsTextAndGroupBookmarks() throws Exception {
		ExampleResult example = ExampleResult.run();
		File f = new File(dir, "sales.pdf");
		try {
			new ExportToPDF(example.comm, f.getPath(), false, -1, false, true, false).publish();
		} finally {
			example.close();
		}
		PdfReader reader = new PdfReader(f.getPath());
		assertEquals(1, reader.getNumberOfPages());
		String text = new PdfTextExtractor(reader).getTextFromPage(1);
		assertTrue(text.contains("Sales by region"), text);
		assertTrue(text.indexOf("Grapes") < text.indexOf("350"), text);
		// the regions of the engine's group tree become bookmarks on page 1
		List kids = (List) ((Map) SimpleBookmark.getBookmark(reader).get(0)).get("Kids");
		assertEquals(3, kids.size());
		assertEquals("SALES_REGION: West", ((Map) kids.get(2)).get("Title"));
		assertTrue(((String) ((Map) kids.get(2)).get("Page")).startsWith("1 "));
		reader.close();
	}

	@Test
	void chartOfTheExampleIsDrawn() throws Exception {
		ExampleResult example = ExampleResult.run(true);
		File f = new File(dir, "chart.pdf");
		try {
			new ExportToPDF(example.comm, f.getPath()).publish();
		} finally {
			example.close();
		}
		PdfReader reader = new PdfReader(f.getPath());
		// the bars are filled in the first series colour, 0x3366cc
		assertTrue(new String(reader.getPageContent(1), "ISO-8859-1").contains("\n0.2 0.4 0.8 rg\n"));
		reader.close();
	}

	@Test
	void theCommunicatorGetsItsResolutionBack() throws Exception {
		jet.datastream.Communicator c = ReportResult.result(50);
		new ExportToPDF(c, new File(dir, "r.pdf").getPath()).publish();
		assertEquals(50, c.getResolution());
	}

	@Test
	void selectedPagesOnly() throws Exception {
		File f = new File(dir, "p2.pdf");
		new ExportToPDF(ReportResult.result(96), f.getPath(), false, -1, false, false, false, null, new int[] {2}, null).publish();
		PdfReader reader = new PdfReader(f.getPath());
		assertEquals(1, reader.getNumberOfPages());
		String text = new PdfTextExtractor(reader).getTextFromPage(1);
		assertTrue(text.contains("Gadget"));
		assertFalse(text.contains("Widget"));
		assertNull(SimpleBookmark.getBookmark(reader));
		reader.close();
	}
}
