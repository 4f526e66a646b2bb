package jet.thinviewer.print;

import guitools.MsgBox;

import java.awt.Frame;
import java.awt.PrintJob;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import jet.Env;
import jet.JViewResource;
import jet.ReportEnv;
import jet.datastream.Communicator;
import jet.ie.PJFCommunicator;
import jet.log.JRLogger;
import jet.util.TempFile;

/**
 * Static entry points. They print in this process through the JDK12 or JDK11 viewer, or in a new
 * JVM from a temporary file.
 */
public class JReportPrinter {
	
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JReportPrinter.class.getName());

	/**
	 * @param AWT Frame parent.
	 * @param String filePath.
	 * @param Object printJob, a PrinterJob or a PrintJob.
	 * @param boolean printDialog.
	 * @param Object pageFmt, a PageFormat or null.
	 * @param boolean directlyPrinting.
	 * @param JReportPrintListener listener.
	 * @param boolean dynamicPaging.
	 * @param boolean separateFlag.
	 */
	public static void printInSameProcess(
		Frame parent,
		String filePath,
		Object printJob,
		boolean printDialog,
		Object pageFmt,
		boolean directlyPrinting,
		JReportPrintListener listener,
		boolean dynamicPaging,
		boolean separateFlag,
		boolean useSeparatePageFormat) {
			printInSameProcess(parent,filePath,printJob, printDialog, pageFmt,
							directlyPrinting, listener, 
							dynamicPaging,separateFlag,useSeparatePageFormat, null) ;
		}
	/**
	 * @param AWT Frame parent.
	 * @param String filePath.
	 * @param Object printJob, a PrinterJob or a PrintJob.
	 * @param boolean printDialog.
	 * @param Object pageFmt, a PageFormat or null.
	 * @param boolean directlyPrinting.
	 * @param JReportPrintListener listener.
	 * @param boolean dynamicPaging.
	 * @param boolean separateFlag.
	 * @param jobName: the name of job
	 */
	public static void printInSameProcess(
		Frame parent,
		String filePath,
		Object printJob,
		boolean printDialog,
		Object pageFmt,
		boolean directlyPrinting,
		JReportPrintListener listener,
		boolean dynamicPaging,
		boolean separateFlag,
		boolean useSeparatePageFormat,
		String jobName) {
			printInSameProcess(parent,filePath, printJob, printDialog, pageFmt,
							directlyPrinting, listener,
							dynamicPaging, separateFlag, useSeparatePageFormat, jobName, null);
	}
	/**
	 * @param AWT Frame parent.
	 * @param String filePath.
	 * @param Object printJob, a PrinterJob or a PrintJob.
	 * @param boolean printDialog.
	 * @param Object pageFmt, a PageFormat or null.
	 * @param boolean directlyPrinting.
	 * @param JReportPrintListener listener.
	 * @param boolean dynamicPaging.
	 * @param boolean separateFlag.
	 * @param jobName: the name of job
	 */
	public static void printInSameProcess(
		Frame parent,
		String filePath,
		Object printJob,
		boolean printDialog,
		Object pageFmt,
		boolean directlyPrinting,
		JReportPrintListener listener,
		boolean dynamicPaging,
		boolean separateFlag,
		boolean useSeparatePageFormat,
		String jobName,
		String printerName) {

		Communicator cct;
		try {
			// Memory is cleared and the file deleted as soon as the print call returns. If opening
			// the file throws IOException, a message is shown and the file stays.
			cct = new PJFCommunicator(filePath);
			printInSameProcess(
				parent,
				cct,
				printJob,
				printDialog,
				pageFmt,
				directlyPrinting,
				listener,
				dynamicPaging,
				separateFlag,
				useSeparatePageFormat,
                jobName,
                printerName);
		
			cct.clearMem();
			new File(filePath).delete();
			
		} catch (IOException e) {
			new MsgBox(
				parent,
				JViewResource.getMessage("TV_ERROR"),
				JViewResource.getMessage("TV_CANNOTPRINT") + e.getMessage(),
				0);
		}

	}

	/**
	 * @param AWT Frame parent.
	 * @param Communicator cct.
	 * @param Object printJob, a PrinterJob or a PrintJob.
	 * @param boolean printDialog.
	 * @param Object pageFmt, a PageFormat or null.
	 * @param boolean directlyPrinting.
	 * @param JReportPrintListener listener.
	 * @param boolean dynamicPaging.
	 * @param boolean separateFlag.
	 * @param boolean useSeparatePageFormat.
	 */
	public static void printInSameProcess(
		Frame parent,
		Communicator cct,
		Object printJob,
		boolean printDialog,
		Object pageFmt,
		boolean directlyPrinting,
		JReportPrintListener listener,
		boolean dynamicPaging,
        boolean separateFlag,
		boolean useSeparatePageFormat) {
			printInSameProcess(parent, cct, printJob, printDialog, pageFmt,
							directlyPrinting, listener,	dynamicPaging, separateFlag, useSeparatePageFormat, null);
		}
	/**
	 * @param AWT Frame parent.
	 * @param Communicator cct.
	 * @param Object printJob, a PrinterJob or a PrintJob.
	 * @param boolean printDialog.
	 * @param Object pageFmt, a PageFormat or null.
	 * @param boolean directlyPrinting.
	 * @param JReportPrintListener listener.
	 * @param boolean dynamicPaging.
	 * @param boolean separateFlag.
	 * @param boolean useSeparatePageFormat.
	 * @param jobName: the name of job
	 */
	public static void printInSameProcess(
		Frame parent,
		Communicator cct,
		Object printJob,
		boolean printDialog,
		Object pageFmt,
		boolean directlyPrinting,
		JReportPrintListener listener,
		boolean dynamicPaging,
        boolean separateFlag,
		boolean useSeparatePageFormat,
		String jobName) {
			printInSameProcess(parent, cct, printJob, printDialog, pageFmt, directlyPrinting, listener, dynamicPaging, separateFlag, useSeparatePageFormat, jobName, null);
		}
	/**
	 * @param AWT Frame parent.
	 * @param Communicator cct.
	 * @param Object printJob, a PrinterJob or a PrintJob.
	 * @param boolean printDialog.
	 * @param Object pageFmt, a PageFormat or null.
	 * @param boolean directlyPrinting.
	 * @param JReportPrintListener listener.
	 * @param boolean dynamicPaging.
	 * @param boolean separateFlag.
	 * @param boolean useSeparatePageFormat.
	 * @param jobName: the name of print job
	 */
	public static void printInSameProcess(
		Frame parent,
		Communicator cct,
		Object printJob,
		boolean printDialog,
		Object pageFmt,
		boolean directlyPrinting,
		JReportPrintListener listener,
		boolean dynamicPaging,
        boolean separateFlag,
		boolean useSeparatePageFormat,
		String jobName,
		String printerName) {

		// printJob and pageFmt are cast to match the chosen path. The java.awt.print path takes a
		// PrinterJob and a PageFormat, and the other path takes a PrintJob; null is accepted for
		// any of these, and any other type throws ClassCastException. pageFmt is not used on the
		// JDK11 path, and printerName is not used on the JDK12 path.
		boolean isjpf12Compatible = ReportEnv.isJDK12Compatible();

		// Dynamic paging always takes the JDK11 path, even where java.awt.print is available.
		if (isjpf12Compatible & !dynamicPaging) {
			// separateFlag reaches the viewer's printReport as its useThread argument, while
			// useSeparatePageFormat chooses splitting.
			JReportPrintViewer_JDK12.print(
				parent,
				cct,
				(PrinterJob) printJob,
				printDialog,
				(PageFormat) pageFmt,
				directlyPrinting,
				listener,
				separateFlag,
				useSeparatePageFormat, jobName);

		} else {

			JReportPrintViewer_JDK11.print(
				parent,
				cct,
				(PrintJob) printJob,
				directlyPrinting,
				printDialog,
				separateFlag,
				useSeparatePageFormat, jobName, printerName);
		}
	}

	/** print report in separate process .the communicator object data will be flushed to a temporary file.
	*/
	public static void printInSeparateProcess(Frame parent, Communicator cct) {
		// Writes the report to a temporary file and starts javaw with this JVM's class path,
		// running JReportPrintRunner on that file. It does not wait for the new process and does
		// not delete the file. Each failing step shows a warning and stops.
		TempFile tempFile =
			new TempFile(Env.temporaryPath, "print");
		String tempPath = null;

		try {
			tempPath = tempFile.createTempFile().getPath();

		} catch (IOException e) {
			new MsgBox(
				parent,
				JViewResource.getMessage("TV_WARNING"),
				JViewResource.getMessage("TV_CREATEPRINTFILERR"),
				0);
			return;
		}
		try {
			cct.saveTo(tempPath);
		} catch (IOException io) {
			new MsgBox(
				parent,
				JViewResource.getMessage("TV_WARNING"),
				JViewResource.getMessage("TV_WRITEPRINTFILERR"),
				0);
			return;
		}

		String execCommand = "javaw";
		String className = "jet.thinviewer.print.JReportPrintRunner";
		String cmd;
		Properties prop = System.getProperties();
		String classpathStr =
			"-classpath \""
				+ prop.getProperty("java.class.path")
				+ "\"";

		cmd =
			execCommand
				+ " "
				+ classpathStr
				+ " "
				+ className
				+ " "
				+ tempPath;
		try {
			if (logger.isDebugEnabled())
				logger.debug("Executing print command. \n" + cmd);
			Runtime.getRuntime().exec(new String[] { execCommand, "-classpath", prop.getProperty("java.class.path"), className, tempPath });
		} catch (IOException e) {
			new MsgBox(
				parent,
				JViewResource.getMessage("TV_WARNING"),
				JViewResource.getMessage("TV_PRINTERROR"),
				0);
			return;
		}
	}

	public static void print(
		Frame parent,
		Communicator cct,
		boolean printDialog,
		Object pageFmt,
		boolean directlyPrinting,
		boolean separatePrinting) {
			// The shorter forms default to no job, no listener, and false for dynamicPaging,
			// separateFlag and useSeparatePageFormat.
			print(parent, cct, null, printDialog, pageFmt, directlyPrinting, separatePrinting, null, false, false, false);
	}
	
	public static void print(
		Frame parent,
		Communicator cct,
		boolean printDialog,
		Object pageFmt,
		boolean directlyPrinting,
		boolean separatePrinting,
		boolean dynamicPaging) {
			print(parent, cct, null, printDialog, pageFmt, directlyPrinting, separatePrinting, null, dynamicPaging, false, false);
	}
	
	public static void print(
		Frame parent,
		Communicator cct,
		boolean printDialog,
		Object pageFmt,
		boolean directlyPrinting,
		boolean separatePrinting,
		boolean dynamicPaging,
		boolean printWithJobDialog) {
			// printWithJobDialog fills the separateFlag slot.
			print(parent, cct, null, printDialog, pageFmt, directlyPrinting, separatePrinting, null, dynamicPaging, printWithJobDialog, false);
	}
	public static void print(
		Frame parent,
		Communicator cct,
		boolean printDialog,
		Object pageFmt,
		boolean directlyPrinting,
		boolean separatePrinting,
		boolean dynamicPaging,
		boolean printWithJobDialog, String title) {
			print(parent, cct, null, printDialog, pageFmt, directlyPrinting, separatePrinting, null, dynamicPaging, printWithJobDialog, false, title, null);
	}
	public static void print(
		Frame parent,
		Communicator cct,
		boolean printDialog,
		Object pageFmt,
		boolean directlyPrinting,
		boolean separatePrinting,
		boolean dynamicPaging,
		boolean printWithJobDialog, 
		String title,
		String printerName) {
			print(parent, cct, null, printDialog, pageFmt, directlyPrinting, separatePrinting, null, dynamicPaging, printWithJobDialog, false,title, printerName);
	}

	public static void print(
		Frame parent,
		Communicator cct,
		Object printJob,
		boolean printDialog,
		Object pageFmt,
		boolean directlyPrinting,
		boolean separatePrinting,
		JReportPrintListener listener) {
			print(parent,cct,printJob,printDialog,pageFmt,directlyPrinting,separatePrinting,listener,false, false, false) ;
		}

	public static void print(
			Frame parent,
			Communicator cct,
			Object printJob,
			boolean printDialog,
			Object pageFmt,
			boolean directlyPrinting,
			boolean separatePrinting,
			JReportPrintListener listener,
			boolean dynamicPaging
		) {
						print(parent,cct,printJob,printDialog,pageFmt,directlyPrinting,separatePrinting,listener,dynamicPaging, false, false) ;
		}

	public static void print(
			Frame parent,
			Communicator cct,
			Object printJob,
			boolean printDialog,
			Object pageFmt,
			boolean directlyPrinting,
			boolean separatePrinting,
			JReportPrintListener listener,
			boolean dynamicPaging,
			boolean separateFlag
		) {
						print(parent,cct,printJob,printDialog,pageFmt,directlyPrinting,separatePrinting,listener,dynamicPaging, separateFlag, false) ;
		}
	
	public static void print(
		Frame parent,
		Communicator cct,
		Object printJob,
		boolean printDialog,
		Object pageFmt,
		boolean directlyPrinting,
		boolean separatePrinting,
		JReportPrintListener listener,
		boolean dynamicPaging,
        boolean separateFlag,
		boolean useSeparatePageFormat) {
			print(parent, cct, printJob, printDialog, pageFmt, directlyPrinting, separatePrinting, listener, dynamicPaging, separateFlag, useSeparatePageFormat, null);
		}

	public static void print(
		Frame parent,
		Communicator cct,
		Object printJob,
		boolean printDialog,
		Object pageFmt,
		boolean directlyPrinting,
		boolean separatePrinting,
		JReportPrintListener listener,
		boolean dynamicPaging,
        boolean separateFlag,
		boolean useSeparatePageFormat,
		String jdk12JobName) {
			print(parent, cct, printJob, printDialog, pageFmt, directlyPrinting, separatePrinting, listener, dynamicPaging, separateFlag, useSeparatePageFormat, jdk12JobName, null);
		}

	/** prints in a separate process only on JDK 1.1.6 when separatePrinting is set,
	 * otherwise in the same process.
	 */
	public static void print(
		Frame parent,
		Communicator cct,
		Object printJob,
		boolean printDialog,
		Object pageFmt,
		boolean directlyPrinting,
		boolean separatePrinting,
		JReportPrintListener listener,
		boolean dynamicPaging,
        boolean separateFlag,
		boolean useSeparatePageFormat,
		String jdk12JobName,
		String jdk12PrinterName) {

		// Only an exact "1.1.6" version string counts, so separatePrinting has no effect on any
		// other version.
		boolean isjdk111xVersion = System.getProperty("java.version").equals("1.1.6") ? true : false;

		if (separatePrinting && isjdk111xVersion) {
			printInSeparateProcess(parent, cct);
		} else {
			printInSameProcess(parent, cct, printJob, printDialog, pageFmt, directlyPrinting, listener, dynamicPaging, separateFlag, useSeparatePageFormat, jdk12JobName, jdk12PrinterName);
		}
	}

}
