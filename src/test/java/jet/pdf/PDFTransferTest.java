package jet.pdf;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.lowagie.text.pdf.PRTokeniser;
import com.lowagie.text.pdf.PdfContentParser;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.ArrayList;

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
		File f = new File(dir, "sales.pdf");
		publish(false, f);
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

	/** The bars of the example's chart, shapes filled through PDFGraphics2D, come out in the first series colour. */
	@Test
	void fillsTheChartsBarsInTheirColour() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the pages are painted in a shown window: run under Xvfb");
		File f = new File(dir, "chart.pdf");
		publish(true, f);
		PdfReader reader = new PdfReader(f.getPath());
		String content = new String(reader.getPageContent(1), "ISO-8859-1");
		reader.close();
		assertTrue(content.contains("0.2 0.4 0.8 rg"), "no fill in the chart's 0x3366cc");
	}

	/**
	 * A square filled after translate(double, double) lands where Java2D puts it, at (100, 200):
	 * its points go through the cm once. It is filled in the paint set, as chart text is.
	 */
	@Test
	void fillsAShapeAtTheTranslatedPlace() throws Exception {
		File f = new File(dir, "square.pdf");
		PdfExt pdf = new PdfExt();
		pdf.startFile(f.getPath());
		PDFGraphics2D g = new PDFGraphics2D(pdf, new Dimension(600, 800), -1, false);
		g.translate(100.0, 200.0);
		g.setPaint(java.awt.Color.red);
		g.fill(new Rectangle2D.Double(0, 0, 40, 40));
		g.dispose();
		PdfReader reader = new PdfReader(f.getPath());
		byte[] content = reader.getPageContent(1);
		reader.close();
		assertTrue(new String(content, "ISO-8859-1").contains("1.0 0.0 0.0 rg"), "not filled in the paint's red");
		assertEquals("100 200 40 40", filledBox(content));
	}

	/** A translate after a clip replaces the one before it: the square lands at (110, 220). */
	@Test
	void translateAfterAClipIsNotAddedTwice() throws Exception {
		File f = new File(dir, "clipped.pdf");
		PdfExt pdf = new PdfExt();
		pdf.startFile(f.getPath());
		PDFGraphics2D g = new PDFGraphics2D(pdf, new Dimension(600, 800), -1, false);
		g.translate(100.0, 200.0);
		g.clipRect(0, 0, 300, 300);
		g.translate(10.0, 20.0);
		g.fill(new Rectangle2D.Double(0, 0, 40, 40));
		g.dispose();
		PdfReader reader = new PdfReader(f.getPath());
		byte[] content = reader.getPageContent(1);
		reader.close();
		assertEquals("110 220 40 40", filledBox(content));
	}

	/** The bounds of the last filled path: its points through the cm in force, back in the page's y-down space. */
	static String filledBox(byte[] content) throws Exception {
		PdfContentParser p = new PdfContentParser(new PRTokeniser(content));
		AffineTransform ctm = new AffineTransform();
		java.util.Stack saved = new java.util.Stack();
		Rectangle2D path = null, box = null;
		ArrayList ops = new ArrayList();
		while (!p.parse(ops).isEmpty()) {
			String op = ops.get(ops.size() - 1).toString();
			double[] a = new double[6];
			for (int i = 0; i < ops.size() - 1 && ops.get(i) instanceof PdfNumber; i++)
				a[i] = ((PdfNumber) ops.get(i)).doubleValue();
			if (op.equals("q"))
				saved.push(new AffineTransform(ctm));
			else if (op.equals("Q"))
				ctm = (AffineTransform) saved.pop();
			else if (op.equals("cm"))
				ctm.concatenate(new AffineTransform(a));
			else if (op.equals("m") || op.equals("l")) {
				Point2D pt = ctm.transform(new Point2D.Double(a[0], a[1]), null);
				if (path == null)
					path = new Rectangle2D.Double(pt.getX(), 800 - pt.getY(), 0, 0);
				path.add(pt.getX(), 800 - pt.getY());
			} else if (op.equals("f") || op.equals("n") || op.equals("S")) {
				if (op.equals("f"))
					box = path;
				path = null;
			}
		}
		return String.format("%.0f %.0f %.0f %.0f", box.getX(), box.getY(), box.getWidth(), box.getHeight());
	}

	/** A line is stroked as an open path: no h closes it back to its start. */
	@Test
	void strokesALineWithoutClosingIt() throws Exception {
		File f = new File(dir, "line.pdf");
		PdfExt pdf = new PdfExt();
		pdf.startFile(f.getPath());
		PDFGraphics2D g = new PDFGraphics2D(pdf, new Dimension(600, 800), -1, false);
		g.draw(new java.awt.geom.Line2D.Double(10, 10, 100, 100));
		g.dispose();
		PdfReader reader = new PdfReader(f.getPath());
		PdfContentParser p = new PdfContentParser(new PRTokeniser(reader.getPageContent(1)));
		reader.close();
		ArrayList ops = new ArrayList();
		boolean closed = false, stroked = false;
		while (!p.parse(ops).isEmpty()) {
			String op = ops.get(ops.size() - 1).toString();
			if (op.equals("m")) closed = false;
			else if (op.equals("h")) closed = true;
			else if (op.equals("S")) {
				stroked = true;
				assertFalse(closed, "the stroked line is closed");
			}
		}
		assertTrue(stroked);
	}

	/** The README's example (with its chart or without) run and published through PDFTransfer into f. */
	static void publish(boolean chart, File f) throws Exception {
		ExampleResult example = ExampleResult.run(chart);
		try {
			PDFTransfer t = new PDFTransfer(f.getPath(), example.comm);
			t.setUsingThread(false);
			t.publishBackground();
		} finally {
			example.close();
		}
	}
}
