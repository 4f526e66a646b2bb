/*
 * Prints one shared viewer result through the Swing printer and checks the output. It counts
 * PostScript showpage operators or page images captured by a print job. Helpers from the thin
 * viewer's printer test supply a PostScript job writing into a stream, an image-capturing job, the
 * operator count and a run of the print runner in a child process. Listener counters check that
 * the start of a print is heard, and that its end is reported only when the job's output could be
 * written.
 */
package jet.swingviewer.print;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import jet.thinviewer.ViewerResult;
import jet.thinviewer.print.JReportPrintListener;
import jet.thinviewer.print.JReportPrinterTest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Swing printer prints a result in its three modes: 1 (java.awt.print) and 2 (javax.print
 * attributes) to PostScript through the stream print service, 0 through an AWT PrintJob; its
 * runner prints a saved result file in a process of its own.
 */
public class JReportSwingPrinterTest {

	@TempDir
	File dir;

	@Test
	public void printsInEachMode() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "printing shows the viewer in a window: run under Xvfb");
		for (int mode = 1; mode <= 2; mode++) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// heard[0] counts printStart calls and heard[1] counts printEnd calls.
			final int[] heard = new int[2];
			JReportSwingPrinter.printInSameProcess(null, ViewerResult.result(), JReportPrinterTest.postScriptJob(out),
					false, null, true, new JReportPrintListener() {
						public void printStart() { heard[0]++; }
						public void printEnd() { heard[1]++; }
					}, mode, true, false, null, new Vector(), null);
			String ps = out.toString("ISO-8859-1");
			assertTrue(ps.startsWith("%!PS-Adobe"), "mode " + mode);
			// The result has two pages, so each mode must produce two showpage operators.
			assertEquals(2, JReportPrinterTest.count(ps, "showpage"), "mode " + mode);
			assertEquals(1, heard[1], "mode " + mode);
		}
		JReportPrinterTest.ImagePrintJob job = new JReportPrinterTest.ImagePrintJob();
		// Mode 0 with the image job captures each page as an image; the ink comparison shows the
		// two captured pages differ.
		JReportSwingPrinter.printInSameProcess(null, ViewerResult.result(), job, false, null, true, null, 0, true,
				false, null, new Vector(), null);
		assertEquals(2, job.pages.size());
		assertTrue(job.ink(0) > job.ink(1), job.ink(0) + " " + job.ink(1));
	}

	@Test
	public void aFailedPrinterJobIsNotReportedAsPrinted() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "printing shows the viewer in a window: run under Xvfb");
		for (int mode = 1; mode <= 2; mode++) {
			// a printer that takes nothing: every write fails
			OutputStream out = new OutputStream() {
				public void write(int b) throws IOException { throw new IOException("printer unavailable"); }
			};
			final int[] heard = new int[2];
			JReportSwingPrinter.printInSameProcess(null, ViewerResult.result(), JReportPrinterTest.postScriptJob(out),
					false, null, true, new JReportPrintListener() {
						public void printStart() { heard[0]++; }
						public void printEnd() { heard[1]++; }
					}, mode, true, false, null, new Vector(), null);
			// The start is heard once, but because every write failed, no end may be reported.
			assertEquals(1, heard[0], "mode " + mode);
			assertEquals(0, heard[1], "mode " + mode);
		}
	}

	@Test
	public void printOptionsAndSeparatePagesReachTheViewers() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "printing shows the viewer in a window: run under Xvfb");
		// with pagesizeOption set the PrinterJob still goes through java.awt.print
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JReportSwingPrinter.print(null, ViewerResult.result(), JReportPrinterTest.postScriptJob(out), false, null, true,
				false, null, true);
		assertEquals(2, JReportPrinterTest.count(out.toString("ISO-8859-1"), "showpage"));
		// each 612 x 792 page takes 3 columns and 2 rows of 300 x 400 paper
		JReportPrinterTest.ImagePrintJob job = new JReportPrinterTest.ImagePrintJob() {
			public java.awt.Dimension getPageDimension() { return new java.awt.Dimension(300, 400); }
		};
		JReportSwingPrinter.printInSameProcess(null, ViewerResult.result(), job, false, null, true, null, 0, true,
				true, null, new Vector(), null);
		// 612 / 300 rounds up to 3 columns and 792 / 400 to 2 rows, so each of the two pages takes
		// 6 sheets, 12 in all.
		assertEquals(12, job.pages.size());
	}

	@Test
	public void jdk14PrintsAPrinterJobThroughJavaxPrint() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "printing shows the viewer in a window: run under Xvfb");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JReportSwingPrinter.printInSameProcess(null, ViewerResult.result(), JReportPrinterTest.postScriptJob(out), false,
				null, true, null, true, true, false);
		// Two showpage operators again show that both pages reached the stream.
		assertEquals(2, JReportPrinterTest.count(out.toString("ISO-8859-1"), "showpage"));
	}

	@Test
	public void unknownPrintAttributeStopsThePrint() {
		Vector attributes = new Vector();
		attributes.addElement("NoSuchAttribute");
		// Mode 2 reads the attribute list, and the unknown name throws before the null job would
		// be used.
		assertThrows(NoSuchPrintAttributeException.class, () -> JReportSwingPrinter.printInSameProcess(null,
				ViewerResult.result(), null, false, null, true, null, 2, true, false, null, attributes, null));
	}

	@Test
	public void runnerPrintsAResultFileInItsOwnProcess() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "printing shows the viewer in a window: run under Xvfb");
		// Runs the runner class in a child process, with its files in the temporary directory; the
		// file it prints gives a single showpage.
		String ps = JReportPrinterTest.printInOwnProcess("jet.swingviewer.JReportSwingPrintRunner", dir);
		// The message shows at most the first 40 characters, so a shorter output is not cut past
		// its end.
		assertTrue(ps.startsWith("%!PS-Adobe"), ps.substring(0, Math.min(40, ps.length())));
		assertEquals(1, JReportPrinterTest.count(ps, "showpage"));
	}
}
