package jet.pdf;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.GraphicsEnvironment;
import java.io.File;

import jet.export.text.ReportResult;
import jet.report.ExampleResult;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * PDFTransfer paints each page of a result through PDFGraphics into one PDF file that a PDF
 * reader reads back.
 */
class PDFTransferTest {
	@TempDir
	File dir;

	/**
	 * The engine's result of the README's example: fields in sections of groups, under the evaluation
	 * mark; then a result of two pages. The viewer paints its sections only while it is shown (in a
	 * window): run under Xvfb.
	 */
	@Test
	void publishesThePagesAsPdf() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the pages are painted in a shown window: run under Xvfb");
		ExampleResult example = ExampleResult.run();
		File f = new File(dir, "sales.pdf");
		try {
			PDFTransfer t = new PDFTransfer(f.getPath(), example.comm);
			t.setUsingThread(false);
			t.publishBackground();
		} finally {
			example.close();
		}
		PdfReader reader = new PdfReader(f.getPath());
		assertEquals(1, reader.getNumberOfPages());
		String text = new PdfTextExtractor(reader).getTextFromPage(1);
		assertTrue(text.contains("Sales by region"), text);
		assertTrue(text.contains("Grapes") && text.contains("165.00") && text.contains("350"), text);
		assertTrue(text.contains("Evaluation Version"), text);
		reader.close();

		f = new File(dir, "rpt");
		PDFTransfer t = new PDFTransfer(f.getPath(), ReportResult.result(96));
		t.setUsingThread(false);
		t.publishBackground();
		reader = new PdfReader(f.getPath() + ".pdf");
		assertEquals(2, reader.getNumberOfPages());
		PdfTextExtractor ex = new PdfTextExtractor(reader);
		String p1 = ex.getTextFromPage(1);
		assertTrue(p1.contains("Customer Report"), p1);
		assertTrue(p1.contains("Widget"), p1);
		assertTrue(ex.getTextFromPage(2).contains("Gadget"));
		reader.close();
	}
}
