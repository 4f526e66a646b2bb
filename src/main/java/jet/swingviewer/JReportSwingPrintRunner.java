package jet.swingviewer;

import jet.swingviewer.print.JReportSwingPrinter;

/**
 * The separate print process that JReportSwingPrinter.printInSeparateProcess starts: prints the
 * result file given (and deletes it) as JReportSwingPrinter prints in its own process, then exits.
 * <p>
 * java -cp ... jet.swingviewer.JReportSwingPrintRunner result.rst
 */
public class JReportSwingPrintRunner {

	public static void main(String[] args) {
		// no dialogs, to the default printer, waiting for the print thread
		JReportSwingPrinter.printInSameProcess(null, args[0], null, false, null, true, null, false, true, false);
		System.exit(0);
	}
}
