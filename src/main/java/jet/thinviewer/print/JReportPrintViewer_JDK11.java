package jet.thinviewer.print;

import com.mirevo.awt.JGraphics;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.JobAttributes;
import java.awt.PageAttributes;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Properties;

import jet.JResource;
import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.log.JRLogger;

/* Prints a report with the Java 1.1 printing API */
public class JReportPrintViewer_JDK11 extends JReportPrintViewer implements JReportPrintListener {
	public static final int UNKNOWN_NUMBER_OF_PAGES = -1;

	PrintJob job;
	boolean printAll;
	int fromPage;
	int toPage;
	int dpi;
	boolean endJob;
	boolean separateLargePages;	
	
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JReportPrintViewer_JDK11.class.getName());
	
	public JReportPrintViewer_JDK11(Communicator c, float s) {
		super(c, s);
	}

	private static boolean isJDK13Compatible() {
		boolean compatible;
		String version = System.getProperty("java.version");

		if (version.indexOf("1.3") == -1) {
		   compatible = false;	     
		}
		else {
		   compatible = true;
		}
		return compatible;
	}	
	
	// paints the whole page, clipped to the page area
	private void paintPage(PrintJob pj, Rectangle pr) {
		Graphics boardg = pj.getGraphics();
		Graphics g = JGraphics.createGraphics(boardg);
		try {
			// The clip is the page size in pixels, so nothing outside the page is drawn.
			g.setClip(0, 0, pr.width, pr.height);
			this.paintAll(g);
		}
		finally {
			g.dispose();		
		}

	}
	
	protected void doPrint() {
		// The caller's resolution is saved here and restored after the loop. This also covers a
		// break at toPage, which skips the per-page restore.
		int oldDPI = curComm.getResolution();
		curComm.setResolution(this.dpi);
		res = this.dpi;
		dataStream = (DataStream)curComm.getDataStream(0);
		Rectangle pr = dataStream.getPageArea();
		// The page area is converted to pixels at the print dpi. The viewer is sized to the whole
		// page and the client to the printable area.
		pr.width = Unit.convertUnitToPixel(pr.width, this.dpi);
		pr.height = Unit.convertUnitToPixel(pr.height, this.dpi);
		setBounds(0, 0, pr.width, pr.height);
		Rectangle mr = dataStream.getPrintableArea();
		mr.x = Unit.convertUnitToPixel(mr.x, this.dpi);
		mr.y = Unit.convertUnitToPixel(mr.y, this.dpi);
		mr.width = Unit.convertUnitToPixel(mr.width, this.dpi);
		mr.height = Unit.convertUnitToPixel(mr.height, this.dpi);
		viewerClient.setBounds(mr);
		// Pages are counted from 1. When printAll is set, fromPage and toPage are ignored, and
		// printing ends only when the report runs out of pages.
		int i = this.printAll ? 1 : this.fromPage;
		while (true) {
			// When the page does not exist yet, this retries at once with no pause. It stops only
			// once reportEnd() is true.
			if (i > getTotalPageNumber()) {
				// wait until the page is generated or the report ends
				if (!reportEnd()) {
					continue;
				}
				break;
			}

			// Undo/redo recording is suppressed so that moving between pages for printing is not
			// recorded.
			this.doSaveUndoRedoInfo = false;		
 			gotoPage(i, false);
 			this.doSaveUndoRedoInfo = true;
			int resolution = curComm.getResolution();
			curComm.setResolution(this.dpi);
			addChild();
			printPage(job, pr, separateLargePages);
 			
			// toPage is inclusive.
			if (!this.printAll && i >= this.toPage) {
				break;
			}
			i++;
			curComm.setResolution(resolution);
		}

		// A job is ended only when it was created by print(). A job passed in by the caller is
		// left open for the caller.
		if (this.endJob) {
	        job.end();
		}
		curComm.setResolution(oldDPI);
	}
	
	/**
	 * These fields are read by doPrint on the print thread, so they must be set before
	 * super.printReport starts it.
	 */
	public Thread printReport(boolean waitFlag, PrintJob job, boolean printAll, int fromPage, int toPage, int dpi, boolean endJob, boolean separateLargePages) {
		this.job = job;
		this.printAll = printAll;  
		this.fromPage = fromPage;
		this.toPage = toPage;
		this.dpi = dpi;
		this.endJob = endJob;	
		this.separateLargePages = separateLargePages;
		return super.printReport(waitFlag);
	}
	
	private void printPage(PrintJob job, Rectangle pr, boolean separateLargePages) {
		Dimension dim = job.getPageDimension();
		if (logger.isDebugEnabled()) {
			logger.debug("Trace info\nprint with JDK11, report page:" + pr + ", print page:" 
			+ dim + ", print resoluation:" + job.getPageResolution());
		}
		// The page is split only when it differs from the paper by 4 px or more in width or
		// height. A difference of up to 3 px is printed whole.
		if (separateLargePages && (Math.abs(pr.width-dim.width)>=4 || Math.abs(pr.height-dim.height)>=4)) {
			if (logger.isDebugEnabled()) {
				logger.debug("Trace info\nprint, separate a large page page");
			}
			for (int row=0; ; ++row) {
				int yl = row*dim.height;
				int col = 0;
				do {
					int xl = col*dim.width;
					Graphics boardg = job.getGraphics();
					try {
						if (logger.isDebugEnabled()) {
							logger.debug("Trace info\nprinting-create graphics:" + -xl + "," + -yl);
						}
						// The origin is shifted by (-xl, -yl), so this sheet shows the page from
						// that offset. For example, with paper 600 px wide, column 1 shows x 600
						// to 1199.
						Graphics g = JGraphics.createGraphics(boardg.create(-xl,-yl,pr.width,pr.height));
						try {
							this.paintAll(g);
						}
						finally {
							g.dispose();		
						}
					}
					finally {
						boardg.dispose();
					}
					// A row is complete once this tile's right edge reaches the page width.
					if (xl+dim.width >= pr.width)
						break;
					col++;
				} while (true);
				if (yl+dim.height >= pr.height)
					break;
			}
		}
		else {
			if (logger.isDebugEnabled()) {
				logger.debug("Trace info\nprint a whole page");
			}
			paintPage(job,pr);
		}
	}

	
	/**
	 * Print the Jreport data stream with Java 1.1 Printing API
	 *
	 * @param frame The Frame object which call this function
	 * @param c The Communicator which connect to the da tastream
	 * @param job The PrintJob object (in JDK11, it can be only obtained from frame, so, here also can pass in <code>null</code> if frame is not <code>null <code> 
	 * @param silent Indicate whether do a "SILENT" print (show no dialog) or not (show a print dialog which has a stop button to cancel the print job) 
	 * @param selectPage Indicate whether show the "print page" dialog which let the user determine which pages to print
	 * @param waitFlag indicate whether the call of thit function will be blocked until the print process finishes (true) or this call return immediately (false).
	 * @param separateLargePages Indicate whether separate a large page (size large than printable area of the paper), when separate a large page, more than 1 pages will be printed out 
	 *
	 */
	public static void print(Frame frame, Communicator c, PrintJob job, boolean silent, boolean selectPage, boolean waitFlag, boolean separateLargePages) {
		print(frame, c, job, silent, selectPage, waitFlag, separateLargePages, null);
	}
		
	public static void print(Frame frame, Communicator c, PrintJob job, boolean silent, boolean selectPage, boolean waitFlag, boolean separateLargePages, String title) { 
		print(frame, c, job, silent, selectPage, waitFlag, separateLargePages, title, null);
	}
		
	public static void print(Frame frame, Communicator c, PrintJob job, boolean silent, boolean selectPage, boolean waitFlag, boolean separateLargePages, String title, String printerName) {

		// the total page number (can be -1, if the report is not generated yet)
		int totalPageNum;

	 	// Determine totalPageNum 
		if (c.isEngineFinished()) {
	  		totalPageNum = c.getPhysicalTotalPageNum(); 
		}
		else {
	  		// report generating is not finished
	  		totalPageNum =  UNKNOWN_NUMBER_OF_PAGES;
		}

		// Variables which will be passed into JReportPrintViewer printReport
		boolean printAll  = true;
		int fromPage = 0;
		int toPage = 9999;
		int dpi = PrintSettingDlg.dpiValues[0];
						
		// if select Page, display the "Print Page Setting Dialog" and update above variables
		boolean toPrint = true;
		if (selectPage) {	
			PrintSettingDlg dlg = new PrintSettingDlg(frame, 72, totalPageNum);
			dlg.center();
			dlg.showDialog();
			// If the dialog is cancelled, toPrint is false and print() returns without printing.
			toPrint = dlg.isOKClick();
			if (toPrint) {
				printAll = dlg.isPrintAll();
				fromPage = dlg.getFromPage();
				toPage = dlg.getToPage();
				dpi = dlg.getDPI();
			}
		}
		
		// Generate or update the PrintJob object if necessary
		if (!toPrint) {
	  		return;
		}
		Properties p = new Properties();
		
		PrintJob pj = null;
		boolean endJob = false;
		// if the PrintJob is not passed in, create one
		if (job == null) {
			if (title == null || title.equals("")) {
				title = JResource.getLabel("JReport");
			}
			// A version before 1.4 without "1.3" uses the Properties-based getPrintJob.
			// Otherwise the attribute-based one is used, which allows orientation and printer
			// selection.
			if (!isJDK13Compatible() && !isJDK14Compatible()) {
				pj =  Toolkit.getDefaultToolkit().getPrintJob(frame,title, p);
			}
			else {
				JobAttributes jobAtt = new JobAttributes();
				PageAttributes pageAtt = new PageAttributes();
				double scale = 72.0;
				Rectangle r = null;

				try {
					DataStream dataStream = (DataStream) c.getDataStream(0);
					
					r = dataStream.getPageArea();
				}
				catch (NullPointerException e) {
					return;
				}

				// The page is landscape only when it is wider than tall, and a square page is
				// portrait. The scale multiplies both sides, so it does not change the result.
				boolean isLandscape = (Unit.convertUnitToInch(r.width) * scale) > (Unit.convertUnitToInch(r.height) * scale) ? true : false;
				
				if (isLandscape) {
					pageAtt.setOrientationRequested(PageAttributes.OrientationRequestedType.LANDSCAPE);     
				}
				else {
					pageAtt.setOrientationRequested(PageAttributes.OrientationRequestedType.PORTRAIT);
				}

				// With no printer name the native dialog is shown. With a name, the dialog is
				// suppressed and the job goes straight to that printer with no owner frame.
				if ((printerName == null || printerName.equals(""))) {	//a working print, not silent printing
					pj = Toolkit.getDefaultToolkit().getPrintJob(frame, title, jobAtt, pageAtt);
				}
				else {	//silent printing
					jobAtt.setDialog(JobAttributes.DialogType.NONE);
					jobAtt.setPrinter(printerName);
					pj = Toolkit.getDefaultToolkit().getPrintJob(null, title, jobAtt, pageAtt);
				}
			}
			endJob = true;
		}
		else {
			pj = job;
		}
		
		// pj is null when the user cancels the native print dialog, and then nothing is printed.
		if (pj != null) {
			// Constructs the JReportPrintViewer object
			JReportPrintViewer_JDK11 theViewer = new JReportPrintViewer_JDK11(c, 1.0f);
			if (!silent) {
				// Show a print dialog
				PrintDialog pldlg = new PrintDialog(frame);
				// Add it to the JReportPrintViewer as a PrintListener
				theViewer.addPrintListener(pldlg);
				// Execute the print
				Thread th = theViewer.printReport(waitFlag, pj, printAll, fromPage, toPage, dpi, endJob, separateLargePages);
				// The print thread is passed to the dialog so that its stop button can cancel this
				// job.
				pldlg.setPrintThread(th);
				pldlg.show();
			}
			else {
				theViewer.printReport(waitFlag, pj, printAll, fromPage, toPage, dpi, endJob, separateLargePages);
			}
		}
	}

	private static boolean isJDK14Compatible() {
		boolean compatible;
		String version = System.getProperty("java.version");

		if (version.compareTo("1.4") < 0) {
		   compatible = false;
		}
		else {
		   compatible = true;
		}
		return compatible;
	}
	
}
