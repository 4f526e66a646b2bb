/*
 * Routes a report print request to one of several print viewers, each built for a different Java
 * version. The many print and printInSameProcess overloads fill in defaults such as a null printer
 * name, a null job name and false flags. They funnel into two end points: a print method that
 * chooses between a separate process and this one, and a mode-based printInSameProcess that
 * selects the JDK 1.1, 1.2 or 1.4 viewer. A separate JVM is used only on Java 1.1.6, and only when
 * the caller asks for it. The JDK 1.4 paths fall back to the JDK 1.2 viewer when a class the newer
 * viewer needs can't be loaded, or when the runtime reports a version below 1.4.0.
 */
package jet.swingviewer.print;

import guitools.toolkit.JDebug;

import java.awt.PrintJob;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import jet.Env;
import jet.JViewResource;
import jet.datastream.Communicator;
import jet.ie.PJFCommunicator;
import jet.thinviewer.print.JReportPrintListener;
import jet.util.TempFile;

/**
 * Holds only static entry points; instances carry no state.
 */
public class JReportSwingPrinter{
	public JReportSwingPrinter(){
	}

	/**
	 * Convenience forms that take a file name end in the String-file variant below, which builds a
	 * communicator from the file and deletes the file after printing.
	 */
	public static void printInSameProcess(
		JFrame Parent,
		String strFileName,
		Object printDialog,
		boolean recalculated,
		Object pageformat,
		boolean isPrintAll,
		JReportPrintListener printListener,
		boolean jdk14,
		boolean pagesizeOption,
		boolean isDeleteMetaFile
	) {
		printInSameProcess(Parent,strFileName,printDialog,recalculated,pageformat,isPrintAll,printListener,jdk14,pagesizeOption,isDeleteMetaFile,null);
	}

	public static void printInSameProcess(
		JFrame Parent,
		String strFileName,
		Object printDialog,
		boolean recalculated,
		Object pageformat,
		boolean isPrintAll,
		JReportPrintListener printListener,
		boolean jdk14,
		boolean pagesizeOption,
		boolean isDeleteMetaFile,
		String strPrinterName
	){
		printInSameProcess(Parent,strFileName,printDialog,recalculated,pageformat,isPrintAll,printListener,jdk14,pagesizeOption,isDeleteMetaFile,strPrinterName,null);
	}

	/**
	 * print report and delete the binary file.
	 */
	public static void printInSameProcess(
		JFrame Parent,
		String strFileName,
		Object printDialog,
		boolean recalculated,
		Object pageformat,
		boolean isPrintAll,
		JReportPrintListener printListener,
		boolean jdk14,
		boolean pagesizeOption,
		boolean isDeleteMetaFile,
		String strPrinterName,
		String strJobName
	) {
		PJFCommunicator communicator;

		try {
			// An IOException raised while opening the file skips clearMem and the delete below, so
			// the file stays on disk and an error dialog shows the exception message.
			communicator = new PJFCommunicator(strFileName);
			printInSameProcess(Parent,communicator,printDialog,recalculated,pageformat,isPrintAll,printListener,jdk14,pagesizeOption,isDeleteMetaFile,strPrinterName,strJobName);
			// The communicator's buffered data is released before the source file is removed.
			communicator.clearMem();

			// The file is deleted whatever isDeleteMetaFile says; that flag is only passed on to
			// the viewer. The boolean result of delete is not checked.
			File f = new File(strFileName);
			f.delete();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(
				Parent,
				JViewResource.getMessage("TV_CANNOTPRINT") + e.getMessage(),
				JViewResource.getMessage("TV_ERROR"),
				JOptionPane.ERROR_MESSAGE
			);
		}
	}

	public static void printInSameProcess(
		JFrame Parent,
		Communicator communicator,
		Object printDialog,
		boolean recalculated,
		Object pageformat,
		boolean isPrintAll,
		JReportPrintListener printListener,
		boolean jdk14,
		boolean pagesizeOption,
		boolean isDeleteMetaFile
	) {
		printInSameProcess(Parent,communicator,printDialog,recalculated,pageformat,isPrintAll,printListener,jdk14,pagesizeOption,isDeleteMetaFile,null);
	}

	public static void printInSameProcess(
		JFrame Parent,
		Communicator communicator,
		Object printDialog,
		boolean recalculated,
		Object pageformat,
		boolean isPrintAll,
		JReportPrintListener printListener,
		boolean jdk14,
		boolean pagesizeOption,
		boolean isDeleteMetaFile,
		String strPrinterName
	){
		printInSameProcess(Parent,communicator,printDialog,recalculated,pageformat,isPrintAll,printListener,jdk14,pagesizeOption,isDeleteMetaFile,strPrinterName,null);
	}

	public static void printInSameProcess(
		JFrame frame,
		Communicator communicator,
		Object printDialog,
		boolean recalculated,
		Object pageformat,
		boolean isPrintAll,
		JReportPrintListener printListener,
		boolean jdk14,
		boolean pagesizeOption,
		boolean isDeleteMetaFile,
		String strPrinterName,
		String strJobName
	) {
		//jdk12 or 13
		if (!jdk14) {
			// Runs mode 1 with no printer name, no job name and an empty attribute list. If any
			// Exception escapes, the JDK 1.2 viewer is called again directly, this time with
			// strPrinterName, and the stack trace is printed afterwards.
			try {
				printInSameProcess(
					frame, 
					communicator, 
					printDialog, 
					recalculated, 
					pageformat, 
					isPrintAll, 
					printListener, 
					1, 
					pagesizeOption,
					isDeleteMetaFile,
					null,
					new Vector(),
					null
				);
			} catch (Exception e) {
				JReportSwingPrintViewer_JDK12.print(
					frame,
					communicator,
					(PrinterJob) printDialog,
					recalculated,
					(PageFormat) pageformat,
					isPrintAll,
					printListener,
					pagesizeOption,
					isDeleteMetaFile,
					strPrinterName
				);

				e.printStackTrace();
			}
		} else {
				// When jdk14 is true, this branch prints through mode 2 (the JDK14 viewer) with no
				// print attributes, so NoSuchPrintAttributeException is not thrown.
				try {
					printInSameProcess(
					frame,
					communicator,
					printDialog,
					recalculated,
					pageformat,
					isPrintAll,
					printListener,
					2,
					pagesizeOption,
					isDeleteMetaFile,
					strPrinterName,
					new Vector(),
					strJobName
				);
				} catch (NoSuchPrintAttributeException e) {
					e.printStackTrace();
				}
		}
	}

	/**
	 * Dispatches on printmode: 0 uses the AWT PrintJob viewer, 1 the PrinterJob/PageFormat viewer,
	 * and 2 the JDK 1.4 viewer with its attribute list. printDialog and pageformat are cast to the
	 * type each viewer expects, so an object of the wrong type throws ClassCastException, while
	 * null passes through.
	 */
	public static void printInSameProcess(
		JFrame frame,
		Communicator communicator,
		Object printDialog,
		boolean recalculated,
		Object pageformat,
		boolean isPrintAll,
		JReportPrintListener printListener,
		int printmode, 
		boolean pagesizeOption,
		boolean isDeleteMetaFile,
		String strPrinterName,
		Vector attributeVector,
		String jobName 
	)	throws NoSuchPrintAttributeException
	{		
		switch(printmode)
		{
		// Any mode other than 0, 1 or 2 prints nothing and reports no error.
		default:

			break;
		case 0: //jdk11
			// Mode 0 ignores pageformat and printListener; the job name is passed only here and in
			// mode 2.
			JReportSwingPrintViewer_JDK11.print(
				frame,
				communicator, 
				(PrintJob)printDialog,
				isPrintAll,
				recalculated,
				pagesizeOption,
				isDeleteMetaFile,
				strPrinterName,
				jobName
			);

			break;

		case 1: //jdk12

			// Mode 1 does not receive attributeVector or jobName.
			JReportSwingPrintViewer_JDK12.print(
				frame,
				communicator,
				(PrinterJob) printDialog,
				recalculated,
				(PageFormat) pageformat,
				isPrintAll,
				printListener,
				pagesizeOption,
				isDeleteMetaFile,
				strPrinterName
			);

			break;

		case 2: //jdk14
			try {
				// The caller's jdk14 flag only picks the mode, so the running version is checked
				// again here; below 1.4.0 the JDK 1.2 viewer is used instead.
				if (isJDK14()) {
				// isDeleteMetaFile is not passed to this viewer, only to the JDK 1.2 calls.
				JReportSwingPrintViewer_JDK14.print(
						frame, 
						communicator, 
						(PrinterJob)printDialog, 
						recalculated, 
						(PageFormat)pageformat,
						isPrintAll, 
						printListener, 
						pagesizeOption,
						strPrinterName,
						attributeVector,
						jobName 
					);
				}else
				{
					JReportSwingPrintViewer_JDK12.print(
						frame,
						communicator,
						(PrinterJob) printDialog,
						recalculated,
						(PageFormat) pageformat,
						isPrintAll,
						printListener,
						pagesizeOption,
						isDeleteMetaFile,
						strPrinterName
					);

				}
			} catch (NoClassDefFoundError e) {
				// A NoClassDefFoundError means a class the JDK 1.4 viewer links against is missing
				// at run time. Printing then falls back to the JDK 1.2 viewer, called the same way
				// as in the non-1.4 branch.
				JReportSwingPrintViewer_JDK12.print(
						frame,
					communicator,
					(PrinterJob) printDialog,
					recalculated,
					(PageFormat) pageformat,
					isPrintAll,
					printListener,
					pagesizeOption,
					isDeleteMetaFile,
					strPrinterName
				);
			}
			break;
		}
	}

	/**
	 * Returns true when java.version sorts at or after "1.4.0" as a plain string. For example,
	 * "1.3.1" gives false and "1.4.2" gives true. If the value contains the word "version", only
	 * the text from that word on is compared.
	 */
	public static boolean isJDK14() {
		String version = System.getProperty("java.version");
		int infoIndex = version.indexOf("version");
		if (infoIndex != -1)
			version = version.substring(infoIndex);
		if (version.compareTo("1.4.0") < 0)
			return false;
		else
			return true;
	}

	/**
	 * Writes the report to a temporary file, then starts a new javaw process that runs the print
	 * runner class on that file with this JVM's class path. The method returns as soon as the
	 * process is launched; it neither waits for the process nor removes the file. Failing to
	 * create the file, write it or start the process shows a warning dialog and ends the call.
	 */
	public static void printInSeparateProcess(JFrame Parent, Communicator communicator) {
		Object process = null;
		TempFile tempFile = new TempFile(Env.temporaryPath,"print");
		String printfile = null;
		try{
		String filename = tempFile.createTempFile().getPath();
		printfile = filename;
		}catch(IOException ioexp) {
			//error to print
			JOptionPane.showMessageDialog(
				Parent,
				JViewResource.getMessage("TV_CREATEPRINTFILERR"),
				JViewResource.getMessage("TV_WARNING"),
				JOptionPane.ERROR_MESSAGE);

			return;
		}

		try {
			communicator.saveTo(printfile);
		} catch (IOException exio) {
			JOptionPane.showMessageDialog(
				Parent,
				JViewResource.getMessage("TV_WRITEPRINTFILERR"),
				JViewResource.getMessage("TV_WARNING"),
				JOptionPane.ERROR_MESSAGE);
			return;
		}

		String runner = "javaw";
		String strClass = "jet.swingviewer.JReportSwingPrintRunner";
		Properties prop = System.getProperties();
		String cp = prop.getProperty("java.class.path");
		// cmd is built only for the debug message. exec below takes an argument array, so a class
		// path containing spaces stays one argument without these quotes.
		String strParam = "-classpath \"" + cp + "\"";

		String cmd = runner + " " + strParam + " " + strClass + " " + printfile;
		try {
			JDebug.OUTMSG("Print", "jet.swingviewer.JReportSwingPrinter", "Executing print command. \n" + cmd,
					1);
			Runtime RunTimer = Runtime.getRuntime();
			Process task = RunTimer.exec(new String[] { runner, "-classpath", cp, strClass, printfile });
		} catch (IOException e) {
			JOptionPane.showMessageDialog(
				Parent,
				JViewResource.getMessage("TV_PRINTERROR"),
				JViewResource.getMessage("TV_WARNING"),
				JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Overloads without a skip argument pass false for it. printInSameProcess reads that value as
	 * its jdk14 flag, so these overloads print through mode 1.
	 */
	public static void print(
		JFrame Parent,
		Communicator communicator,
		boolean recalculated,
		Object pageformat,
		boolean isPrintAll,
		boolean separateProcess
	) {
		print(Parent, communicator, null, recalculated, pageformat, isPrintAll, separateProcess, null, false, false, false);
	}

	public static void print(
		JFrame Parent,
		Communicator communicator,
		boolean recalculated,
		Object pageformat,
		boolean isPrintAll,
		boolean separateProcess,
		boolean pagesizeOption
	) {
		print(Parent, communicator, null, recalculated, pageformat, isPrintAll, separateProcess, null, pagesizeOption, false, false);
	}
	
	 /**
	    * print a report.
	    * @param frame, JFrame
	    * @param communicator, Communicator to transmit the buffer.
	    * @param recalculated, true if calculate necessary.
	    */
	public static void printJDK14(
		JFrame frame,
		Communicator communicator,
		boolean recalculated,
		boolean isPrintAll,
		JReportPrintListener printListener, 
		boolean pagesizeOption,
		String strPrinterName, 
		Vector vtPrintServices,
		Vector vtAttrSet,
		String strJobName
	) throws  NoSuchPrintAttributeException{
		// Prints through the JDK 1.4 viewer with explicit print service and attribute set lists.
		// If a class it needs is missing, the JDK 1.2 viewer is used instead with fixed values: no
		// printer job, page format or listener, recalculation on, page size option off and
		// meta-file deletion on. The fallback drops the recalculated argument, the listener, both
		// vectors and the job name.
		try {
			JReportSwingPrintViewer_JDK14.print_JDK14(
				frame,
				communicator,
				recalculated,
				isPrintAll,
				printListener,
				pagesizeOption,
				strPrinterName,
				vtPrintServices,
				vtAttrSet,
				strJobName
			);
		} catch (NoClassDefFoundError e) {
			JReportSwingPrintViewer_JDK12.print(
				frame,
				communicator,
				null,
				true,
				null,
				isPrintAll,
				null,
				false,
				true,
				strPrinterName
			);
		}	
	}

	public static void print(
		JFrame Parent,
		Communicator communicator,
		boolean recalculated,
		Object pageformat,
		boolean isPrintAll,
		boolean separateProcess,
		boolean pagesizeOption,
		boolean isDeleteMetaFile
	) {
		print(Parent, communicator, null, recalculated, pageformat, isPrintAll, separateProcess, null, pagesizeOption, isDeleteMetaFile, false);
	}

	public static void print(
		JFrame Parent,
		Communicator communicator,
		boolean recalculated,
		Object pageformat,
		boolean isPrintAll,
		boolean separateProcess,
		boolean pagesizeOption,
		boolean isDeleteMetaFile,
		String strPrinterName
	) {
		print(
			Parent,
			communicator,
			null,
			recalculated,
			pageformat,
			isPrintAll,
			separateProcess,
			null,
			pagesizeOption,
			isDeleteMetaFile,
			false,
			strPrinterName,
			null
		);
	}

	public static void print(
		JFrame Parent,
		Communicator communicator,
		boolean recalculated,
		Object pageformat,
		boolean isPrintAll,
		boolean separateProcess,
		boolean pagesizeOption,
		boolean isDeleteMetaFile,
		String strPrinterName,
		String strJobName
	) {
		print(
			Parent,
			communicator,
			null,
			recalculated,
			pageformat,
			isPrintAll,
			separateProcess,
			null,
			pagesizeOption,
			isDeleteMetaFile,
			false,
			strPrinterName,
			strJobName
		);
	}

	public static void print(
		JFrame Parent,
		Communicator communicator,
		Object printDialog,
		boolean recalculated,
		Object pageformat,
		boolean isPrintAll,
		boolean separateProcess,
		JReportPrintListener printListener
	) {
		print(Parent, communicator, printDialog, recalculated, pageformat, isPrintAll, separateProcess, printListener, false, false, false);
	}

	public static void print(
		JFrame Parent,
		Communicator communicator,
		Object printDialog,
		boolean recalculated,
		Object pageformat,
		boolean isPrintAll,
		boolean separateProcess,
		JReportPrintListener printListener,
		boolean pagesizeOption
	) {
		print(Parent, communicator, printDialog, recalculated, pageformat, isPrintAll, separateProcess,
				printListener, pagesizeOption, false, false);
	}

	public static void print(
		JFrame Parent,
		Communicator communicator,
		Object printDialog,
		boolean recalculated,
		Object pageformat,
		boolean isPrintAll,
		boolean separateProcess,
		JReportPrintListener printListener,
		boolean pagesizeOption,
		boolean isDeleteMetaFile
	) {
		print(Parent, communicator, printDialog, recalculated, pageformat, isPrintAll, separateProcess,
				printListener, pagesizeOption, isDeleteMetaFile, false);
	}

	public static void print(
		JFrame Parent,
		Communicator communicator,
		Object printDialog,
		boolean recalculated,
		Object pageformat,
		boolean isPrintAll,
		boolean separateProcess,
		JReportPrintListener printListener,
		boolean pagesizeOption,
		boolean isDeleteMetaFile,
		boolean skip
	) {
		print(Parent, communicator, printDialog, recalculated, pageformat, isPrintAll, separateProcess,
				printListener, pagesizeOption, isDeleteMetaFile, skip, null);
	}

	public static void print(
		JFrame Parent,
		Communicator communicator,
		Object printDialog,
		boolean recalculated,
		Object pageformat,
		boolean isPrintAll,
		boolean separateProcess,
		JReportPrintListener printListener,
		boolean pagesizeOption,
		boolean isDeleteMetaFile,
		boolean skip,
		String strPrinterName) 
	{
		print(Parent, communicator, printDialog, recalculated, pageformat, isPrintAll, separateProcess,
				printListener, pagesizeOption, isDeleteMetaFile, skip, strPrinterName, null);
	}

	/**
	 * print report; a separate process is only used when requested on JDK 1.1.6,
	 * otherwise the report is printed in this process.
	 */
	public static void print(
		JFrame Parent,
		Communicator communicator,
		Object printDialog,
		boolean recalculated,
		Object pageformat,
		boolean isPrintAll,
		boolean separateProcess,
		JReportPrintListener printListener,
		boolean pagesizeOption,
		boolean isDeleteMetaFile,
		boolean skip,
		String strPrinterName,
		String strJobName)
	{
		// The version must match exactly, so only Java 1.1.6 prints in a separate process; on
		// "1.1.8" the report prints in this process even when separateProcess is true.
		boolean ver11 = System.getProperty("java.version").equals("1.1.6");

		if (separateProcess && ver11) {
			printInSeparateProcess(Parent, communicator);
			return;
		}
		// skip is passed in the jdk14 position, so true selects mode 2 (the JDK 1.4 viewer) and
		// false selects mode 1.
		printInSameProcess(Parent, communicator, printDialog, recalculated, pageformat, isPrintAll, printListener,
				skip, pagesizeOption, isDeleteMetaFile, strPrinterName, strJobName);
	}
}
