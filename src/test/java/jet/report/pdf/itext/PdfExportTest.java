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
import java.util.Stack;

import jet.export.text.ReportResult;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The iText export of a small two-page result: the text reads back, the group headers become
 * bookmarks under the report's root label, and a page selection leaves the other pages out.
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
	void pdfHoldsTheTextAndGroupBookmarks() throws Exception {
		File f = new File(dir, "rpt.pdf");
		Stack files = new ExportToPDF(ReportResult.result(96), f.getPath(), false, -1, false, true, false).publish();
		assertEquals(f.getPath(), files.peek());
		PdfReader reader = new PdfReader(f.getPath());
		assertEquals(2, reader.getNumberOfPages());
		PdfTextExtractor ex = new PdfTextExtractor(reader);
		assertTrue(ex.getTextFromPage(1).contains("Customer Report"));
		assertTrue(ex.getTextFromPage(1).contains("Widget"));
		assertTrue(ex.getTextFromPage(2).contains("Gadget"));
		List marks = SimpleBookmark.getBookmark(reader);
		Map root = (Map) marks.get(0);
		assertEquals("Customers", root.get("Title"));
		List kids = (List) root.get("Kids");
		assertEquals("Widget", ((Map) kids.get(0)).get("Title"));
		assertTrue(((String) ((Map) kids.get(0)).get("Page")).startsWith("1 "));
		assertEquals("Gadget", ((Map) kids.get(1)).get("Title"));
		assertTrue(((String) ((Map) kids.get(1)).get("Page")).startsWith("2 "));
		reader.close();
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
