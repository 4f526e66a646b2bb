package jet.pdf;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.GraphicsEnvironment;
import java.io.File;

import jet.export.text.ReportResult;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PDFTransfer paints each page of a result through PDFGraphics into one PDF file that a PDF
 * reader reads back.
 */
class PDFTransferTest {
	@TempDir
	File dir;

	/** The viewer paints its sections only while it is shown (in a window): run under Xvfb. */
	@Test
	void publishesThePagesAsPdf() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the pages are painted in a shown window: run under Xvfb");
		File f = new File(dir, "rpt");
		PDFTransfer t = new PDFTransfer(f.getPath(), ReportResult.result(96));
		t.setUsingThread(false);
		t.publishBackground();
		PdfReader reader = new PdfReader(f.getPath() + ".pdf");
		assertEquals(2, reader.getNumberOfPages());
		PdfTextExtractor ex = new PdfTextExtractor(reader);
		String p1 = ex.getTextFromPage(1);
		assertTrue(p1.contains("Customer Report"), p1);
		assertTrue(p1.contains("Widget"), p1);
		assertTrue(ex.getTextFromPage(2).contains("Gadget"));
		reader.close();
	}
}
