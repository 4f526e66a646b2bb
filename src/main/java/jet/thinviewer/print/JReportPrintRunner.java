package jet.thinviewer.print;

import java.awt.Frame;

/**
 * The separate print process that JReportPrinter.printInSeparateProcess starts: prints the
 * result file given (and deletes it) as JReportPrinter prints in its own process, then exits.
 * <p>
 * java -cp ... jet.thinviewer.print.JReportPrintRunner result.rst
 */
public class JReportPrintRunner {

	public static void main(String[] args) {
		// no dialogs, to the default printer, waiting for the print thread
		JReportPrinter.printInSameProcess(new Frame(), args[0], null, false, null, true, null, false, true, false);
		System.exit(0);
	}
}
