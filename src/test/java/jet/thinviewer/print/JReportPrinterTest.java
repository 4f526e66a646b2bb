/*
 * Prints the two ViewerResult pages through JReportPrinter and checks the output. PostScript is
 * checked by counting showpage, and images drawn into an ImagePrintJob by counting dark pixels.
 * The tests also count the listener's calls, read the labels of the print setting dialog, and have
 * a separate JVM print a saved result file. Each test is skipped when no display is available.
 */
package jet.thinviewer.print;

import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.PrintJob;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Vector;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;

import jet.JREnvTest;
import jet.report.ExampleResult;
import jet.thinviewer.ViewerResult;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The AWT printer prints the two pages of a result: through java.awt.print to PostScript (the
 * stream print service of javax.print stands in for a printer), and through an AWT PrintJob; its
 * runner prints a saved result file in a process of its own.
 */
public class JReportPrinterTest {

	/**
	 * JUnit supplies a fresh directory for each test; printInOwnProcess writes its result file and
	 * PostScript file there.
	 */
	@TempDir
	File dir;

	/** A PrintJob whose pages are images of 612 x 792 at 72 dpi. */
	public static class ImagePrintJob extends PrintJob {
		/**
		 * Each getGraphics call appends one image, so the size of pages is the number of pages the
		 * printer asked for.
		 */
		public Vector pages = new Vector();
		public Graphics getGraphics() {
			BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
			pages.addElement(page);
			Graphics g = page.getGraphics();
			// Filling the page white first means ink counts only what the printer drew.
			g.setColor(Color.white);
			g.fillRect(0, 0, 612, 792);
			return g;
		}
		public Dimension getPageDimension() { return new Dimension(612, 792); }
		public int getPageResolution() { return 72; }
		public boolean lastPageFirst() { return false; }
		public void end() {}

		/** Count of dark pixels on the page. */
		public int ink(int page) {
			BufferedImage img = (BufferedImage) pages.elementAt(page);
			int n = 0;
			// Each pixel is judged by its low 8 bits, the blue channel of TYPE_INT_RGB, and counts
			// when that is below 128. Pure red (255, 0, 0) has blue 0 and so counts as dark, just
			// as black does.
			for (int x = 0; x < img.getWidth(); x++)
				for (int y = 0; y < img.getHeight(); y++)
					if ((img.getRGB(x, y) & 0xff) < 128)
						n++;
			return n;
		}
	}

	/** A printer job that writes PostScript into out. */
	public static PrinterJob postScriptJob(OutputStream out) throws Exception {
		// Takes the first stream print service that writes Printable output as
		// application/postscript. If none is found, index 0 throws ArrayIndexOutOfBoundsException.
		PrinterJob job = PrinterJob.getPrinterJob();
		job.setPrintService(StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
				DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0].getPrintService(out));
		return job;
	}

	public static int count(String s, String part) {
		int n = 0;
		// Overlapping matches count too, since each search resumes one character after the last
		// hit; for s "aaa" and part "aa" the result is 2.
		for (int i = s.indexOf(part); i >= 0; i = s.indexOf(part, i + 1))
			n++;
		return n;
	}

	@Test
	public void printsToPostScript() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "printing shows the viewer in a window: run under Xvfb");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The listener counts its calls here: printStart in slot 0 and printEnd in slot 1.
		final int[] heard = new int[2];
		JReportPrinter.printInSameProcess(new Frame(), ViewerResult.result(), postScriptJob(out), false, null, true,
				new JReportPrintListener() {
					public void printStart() { heard[0]++; }
					public void printEnd() { heard[1]++; }
				}, false, true, false);
		String ps = out.toString("ISO-8859-1");
		assertTrue(ps.startsWith("%!PS-Adobe"), ps.substring(0, Math.min(40, ps.length())));
		// One showpage for each of the two pages.
		assertEquals(2, count(ps, "showpage"));
		assertEquals(1, heard[0]);
		assertEquals(1, heard[1]);
	}

	@Test
	public void aFailedPrinterJobIsNotReportedAsPrinted() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "printing shows the viewer in a window: run under Xvfb");
		// a printer that takes nothing: every write fails
		PrinterJob job = postScriptJob(new OutputStream() {
			public void write(int b) throws IOException { throw new IOException("printer unavailable"); }
		});
		final int[] heard = new int[2];
		JReportPrinter.printInSameProcess(new Frame(), ViewerResult.result(), job, false, null, true,
				new JReportPrintListener() {
					public void printStart() { heard[0]++; }
					public void printEnd() { heard[1]++; }
				}, false, true, false);
		assertEquals(1, heard[0]);
		assertEquals(0, heard[1]);
	}

	@Test
	public void printsThroughAnAwtPrintJob() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "printing shows the viewer in a window: run under Xvfb");
		ImagePrintJob job = new ImagePrintJob();
		// dynamic paging takes the AWT PrintJob path
		JReportPrinter.printInSameProcess(new Frame(), ViewerResult.result(), job, false, null, true, null, true, true, false);
		assertEquals(2, job.pages.size());
		// Page 1 holds the title, picture, barcode, chart and shapes, while page 2 holds one row
		// and a label. Page 1 must therefore show more ink than page 2, and page 2 must still show
		// some.
		assertTrue(job.ink(0) > job.ink(1), job.ink(0) + " " + job.ink(1));
		assertTrue(job.ink(1) > 0);
	}

	@Test
	public void separatePagesPrintEveryPartOfALargePage() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "printing shows the viewer in a window: run under Xvfb");
		ImagePrintJob job = new ImagePrintJob() {
			public Dimension getPageDimension() { return new Dimension(300, 400); }
		};
		// each 612 x 792 page takes 3 columns and 2 rows of 300 x 400 paper
		JReportPrinter.printInSameProcess(new Frame(), ViewerResult.result(), job, false, null, true, null, true, true, true);
		// 612 / 300 needs 3 columns and 792 / 400 needs 2 rows, so each page takes 6 sheets, and 2
		// pages take 12.
		assertEquals(12, job.pages.size());
	}

	@Test
	public void pageSelectionOpensThePrintSettingDialogWithItsLabels() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "the dialog needs a display: run under Xvfb");
		final Frame frame = new Frame();
		final Throwable[] failed = new Throwable[1];
		// print runs on its own thread while this thread polls for its dialog. Any throwable is
		// kept in failed, so the wait can stop early and report it.
		Thread printing = new Thread() {
			public void run() {
				try {
					JReportPrintViewer_JDK11.print(frame, ViewerResult.result(), null, true, true, true, false);
				} catch (Throwable x) {
					failed[0] = x;
				}
			}
		};
		printing.start();
		Dialog dlg = null;
		// Checks every 100 ms for at most 100 rounds, about 10 seconds, for a showing Dialog. It
		// stops as soon as one is found or the thread has failed.
		for (int i = 0; i < 100 && dlg == null && failed[0] == null; i++) {
			Thread.sleep(100);
			Window[] ws = Window.getWindows();
			for (int j = 0; j < ws.length; j++)
				if (ws[j] instanceof Dialog && ws[j].isShowing())
					dlg = (Dialog) ws[j];
		}
		// On timeout the message is the thread's failure, or "null" if the thread did not fail.
		assertNotNull(dlg, String.valueOf(failed[0]));
		Vector labels = new Vector();
		Component[] cs = dlg.getComponents();
		// Only the dialog's direct children are read, in component order: a Checkbox adds its
		// label, and a Choice adds every item it holds.
		for (int i = 0; i < cs.length; i++) {
			if (cs[i] instanceof Checkbox)
				labels.addElement(((Checkbox) cs[i]).getLabel());
			if (cs[i] instanceof Choice)
				for (int k = 0; k < ((Choice) cs[i]).getItemCount(); k++)
					labels.addElement(((Choice) cs[i]).getItem(k));
		}
		// cancelling the dialog ends print without printing
		dlg.dispose();
		// Waits at most 5 seconds for the print thread to end after the dialog is gone.
		printing.join(5000);
		frame.dispose();
		assertEquals("[All pages, Pages, 1 (72 dpi), 2 (75 dpi), 3 (150 dpi), 4 (300 dpi), 5 (600 dpi), "
				+ "6 (1200 dpi), 7 (1440 dpi)]", labels.toString());
	}

	/**
	 * Saves the README example's result in dir and runs the runner class on it in a JVM of its
	 * own, whose default printer writes PostScript to a file (FilePrintServiceLookup); returns
	 * the PostScript.
	 */
	public static String printInOwnProcess(String runner, File dir) throws Exception {
		File rst = new File(dir, "print.rst"), ps = new File(dir, "print.ps");
		ExampleResult r = ExampleResult.run();
		r.comm.saveTo(rst.getPath());
		r.close();
		// The child runs the same java binary as this JVM, with java.awt.peer and sun.awt exported
		// to unnamed modules and the test class path. print.file names the PostScript file that
		// FilePrintServiceLookup writes to.
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "--add-exports", "java.desktop/java.awt.peer=ALL-UNNAMED", "--add-exports",
				"java.desktop/sun.awt=ALL-UNNAMED", "-cp", JREnvTest.classPath(), "-Dprint.file=" + ps.getPath(), runner,
				rst.getPath()).redirectErrorStream(true).start();
		// The child's output, with stderr merged in, is read to its end before waitFor, so a child
		// that writes a lot cannot stall on a full pipe.
		p.getInputStream().readAllBytes();
		// Any nonzero exit code from the child fails the test.
		assertEquals(0, p.waitFor());
		// the runner deletes the file it printed, as the printers do
		assertFalse(rst.exists());
		return new String(Files.readAllBytes(ps.toPath()), "ISO-8859-1");
	}

	@Test
	public void runnerPrintsAResultFileInItsOwnProcess() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "printing shows the viewer in a window: run under Xvfb");
		String ps = printInOwnProcess("jet.thinviewer.print.JReportPrintRunner", dir);
		assertTrue(ps.startsWith("%!PS-Adobe"), ps.substring(0, Math.min(40, ps.length())));
		// The saved example result prints as a single page.
		assertEquals(1, count(ps, "showpage"));
	}
}
