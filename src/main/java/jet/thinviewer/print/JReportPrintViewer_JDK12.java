package jet.thinviewer.print;

import com.mirevo.awt.JPrinterGraphics;

import guitools.toolkit.Unit;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import jet.JResource;
import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.log.JRLogger;
import jet.thinviewer.JReportViewer;

/**
 * Prints a report through java.awt.print: one report page per sheet, or, when splitting is on,
 * each report page cut into horizontalPages × verticalPages sheets.
 */
public class JReportPrintViewer_JDK12 extends JReportPrintViewer implements Printable {
	private PrinterJob job;
	/**
	 * printReport sets this to the viewer that started printing last. It is shared by all
	 * instances.
	 */
	public static JReportViewer viewer = null;
	private boolean separateFlag = false;
	void setSeparateFlag(boolean separateFlag)
	{
		this.separateFlag = separateFlag;
	}
	
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JReportPrintViewer_JDK12.class.getName());

	/**
	 * One-based number of the report page currently loaded. print() reloads a page only when the
	 * page it needs differs, so all parts of one report page share a single gotoPage.
	 */
	int lastPrintedPage = 0;
	/**
	 * Both counts at 0 mean the split is not yet computed. separateLargePage fills them on first
	 * use and afterwards only returns their product.
	 */
	int horizontalPages = 0;		//the number of pages when the large page separate to several little pages
	int verticalPages = 0;		//the number of pages when the large page separate to several little pages
	
	/**
	 * Shared by every print call, so the next call starts from the format chosen last. It is put
	 * back when the print dialog is cancelled.
	 */
	private static PageFormat savedPageFormat = null;

	public JReportPrintViewer_JDK12(Communicator cnct, float dpi) {
		super(cnct, dpi);
	}

	private static boolean isJDK13Compatible() {
		if (System.getProperty("java.version").indexOf("1.3") == -1)
			return false;
		return true;
	}

	/**
	 * pi is zero-based and report pages are one-based, so pi 0 prints page 1. Returning
	 * NO_SUCH_PAGE once pi reaches the page total is what ends the job.
	 */
	private int printSinglePage(Graphics g, PageFormat pf, int pi) {
		Graphics2D g2d = (Graphics2D) g;
		int res = 72;
		int state = Printable.NO_SUCH_PAGE;

		if (pi + 1 <= getTotalPageNumber()) {
			int savedRes = -1;
			// Undo/redo recording is off only for the page change made for printing.
			doSaveUndoRedoInfo = false;
			lastPrintedPage = pi + 1;
			gotoPage(lastPrintedPage, false);
			doSaveUndoRedoInfo = true;

			//save previous resolution
			savedRes = curComm.getResolution();

			// 72 per inch matches the 1/72-inch units of PageFormat, so one report pixel is one
			// printer point. The viewer's own resolution is put back after painting.
			res = 72;

			curComm.setResolution(res);
			addChild();

			paintAll(new JPrinterGraphics(g2d, job));
			state = Printable.PAGE_EXISTS;

			if (savedRes != -1) {
				curComm.setResolution(savedRes);
			}
		}
		return state;
	}

	/**
	 * Lays the viewer out at 72 per inch over the report page and its printable area, then runs
	 * the job. The caller's resolution is restored afterwards.
	 */
	public void doPrint(){
		//set resolution to default for printing
		int saveRes = curComm.getResolution();
		curComm.setResolution(72);
		res = 72;

		dataStream = ((DataStream) ((curComm.getDataStream(0))));

		Rectangle pageArea = dataStream.getPageArea();

		pageArea.width = Unit.convertUnitToPixel(pageArea.width, 72);

		pageArea.height = Unit.convertUnitToPixel(pageArea.height, 72);

		setBounds(0, 0, pageArea.width, pageArea.height);

		Rectangle pageInch = dataStream.getPrintableArea();

		String s = System.getProperty("java.version");

		// When the version string starts with "1.2", the printable area is placed at 0,0 instead
		// of at the report's own offset.
		if (s.startsWith("1.2")) {
			pageInch.x = Unit.convertUnitToPixel(0, 72);
			pageInch.y = Unit.convertUnitToPixel(0, 72);

		} else {
			pageInch.x = Unit.convertUnitToPixel(pageInch.x, 72);

			pageInch.y = Unit.convertUnitToPixel(pageInch.y, 72);
		}

		pageInch.width = Unit.convertUnitToPixel(pageInch.width, 72);
		pageInch.height = Unit.convertUnitToPixel(pageInch.height, 72);
		
		viewerClient.setBounds(pageInch);
		
		try {
			job.print();
		} catch (PrinterException e) {
			// a failed job ends the print thread, so listeners get no printEnd
			throw new RuntimeException(e);
		} finally {
			curComm.setResolution(saveRes);
		}
	}
	
	/**
	 * The job must be stored before printing starts, because every painted page wraps its Graphics
	 * with it.
	 */
	public Thread printReport(boolean useThread, PrinterJob job){
		this.job = job;
		viewer = this;
		return super.printReport(useThread);
	}

	private static boolean isJDK12Compatible() {
		if (System.getProperty("java.version").indexOf("1.2") == -1)
			return false;

		return true;
	}

	/**
	 * @param Axis a double
	 * @return int
	 */
	int roundToInt(double Axis) {
		// Rounds half up for values at or above zero, e.g. 611.5 gives 612 and 611.49 gives 611.
		// Negative values round toward zero, so -1.5 gives -1.
		int value = (int) Axis;
		if (Axis - value >= 0.5)
			value++;
		return value;
	}

	/**
	 * @param cct Communicator
	 * @param pageFormat PageFormat
	 * @return int
	 */
	int separateLargePage(Communicator cct, PageFormat pageFormat) {
		// Without splitting, the count is fixed at one sheet per report page before anything is
		// computed.
		if(!separateFlag){
			horizontalPages = 1;
			verticalPages = 1;
		}
		if (horizontalPages == 0 && verticalPages == 0) {
			int pageWidth;
			int pageHeight;

			Rectangle pageArea = ((DataStream) (cct.getDataStream(0))).getPageArea();
			pageArea.width = Unit.convertUnitToPixel(pageArea.width, 72);

			pageArea.height = Unit.convertUnitToPixel(pageArea.height, 72);

			pageWidth = roundToInt(pageFormat.getPaper().getWidth());
			pageHeight = roundToInt(pageFormat.getPaper().getHeight());

			// A report page within 3 points of the paper in both directions prints whole, e.g. a
			// 612×792 report on 611.5×792 paper (rounded to 612).
			if (Math.abs(pageArea.width - pageWidth) < 4 && Math.abs(pageArea.height - pageHeight) < 4) {
				return (horizontalPages = verticalPages = 1);
			}
			return separateLargePage(pageFormat, pageArea);
		} else
			return horizontalPages * verticalPages;
	}

	/**
	 * @param pageFormat PageFormat
	 * @param pageArea Rectangle
	 * @return int
	 */
	int separateLargePage(PageFormat pageFormat, Rectangle pageArea) {
		if(!separateFlag){
			horizontalPages = 1;
			verticalPages = 1;
		}
		if (horizontalPages == 0 && verticalPages == 0) {
			int originX;
			int originY;

			if (logger.isDebugEnabled())
				logger.debug("Trace info\n" + "printing, pf:" + pageFormat + "\n" + "paper:" + pageFormat.getPaper() + ",orientation:" + pageFormat.getOrientation() + "\n" + pageFormat.getPaper().getWidth() + "," + pageFormat.getPaper().getHeight() + "\n" + pageFormat.getPaper().getImageableWidth() + "," + pageFormat.getPaper().getImageableHeight() + "\n" + pageFormat.getPaper().getImageableX() + "," + pageFormat.getPaper().getImageableY() + "\n" + "report size:" + pageArea);

			originX = roundToInt(pageFormat.getPaper().getImageableX());
			originY = roundToInt(pageFormat.getPaper().getImageableY());

			// pageArea is reduced in place. The origin is taken off once, then each sheet covers
			// the format's imageable width. For example, width 1300, origin 36 and imageable width
			// 576 run 1264, 688, 112, -464, giving 3 across. The do-while always counts at least one.
			pageArea.width -= originX;
			do {
				horizontalPages++;
				pageArea.width -= roundToInt(pageFormat.getImageableWidth());
			} while (pageArea.width > 0);

			// Same count vertically, using the imageable height and originY.
			pageArea.height -= originY;
			do {
				verticalPages++;
				pageArea.height -= roundToInt(pageFormat.getImageableHeight());
			} while (pageArea.height > 0);
			if (logger.isDebugEnabled())
				logger.debug("Trace info\n" + "separate Large Page:" + horizontalPages + "," + verticalPages);
		}
		return horizontalPages * verticalPages;
	}

	/**
	 * Method print
	 *
	 * @param g Graphics
	 * @param pf PageFormat
	 * @param pi int
	 * @exception PrinterException
	 */
	public int print(Graphics g, PageFormat pf, int pi) throws PrinterException {
		Graphics2D g2d = (Graphics2D) g;
		Rectangle pageArea = getBounds();

		int pageWidth = roundToInt(pf.getWidth());
		int pageHeight = roundToInt(pf.getHeight());

		// Once the split is fixed at 1×1, every call goes to printSinglePage. Otherwise the first
		// call below computes the split.
		if (horizontalPages == 1 && verticalPages == 1) {
			if (logger.isDebugEnabled())
				logger.debug("Trace info\n" + "print in the one whole page");
			return printSinglePage(g2d, pf, pi);
		} else {

			// Holds the number of parts per report page (the product returned by
			// separateLargePage), not the field of the same name. A 3×2 split gives 6, so pi 7 is
			// report page 2, part 1.
			int horizontalPages = separateLargePage(pf, pageArea);
			int realPageNum = pi / horizontalPages + 1;
			if (logger.isDebugEnabled())
				logger.debug("Trace info\n" + "print page:" + pi + ", curPageNum:" + getCurrentPageNumber() + ", curPrintPageNum:" + realPageNum);

			int state = Printable.NO_SUCH_PAGE;
			if (realPageNum <= getTotalPageNumber()) {
				int savedRes = -1;
				// Further parts of the same report page skip reloading. savedRes then stays -1,
				// and no resolution is restored on those calls.
				if (realPageNum != lastPrintedPage) {
					lastPrintedPage = realPageNum;
					doSaveUndoRedoInfo = false;
					gotoPage(realPageNum, false);
					doSaveUndoRedoInfo = true;

					//save previous resolution
					savedRes = curComm.getResolution();

					int res = 72;

					curComm.setResolution(res);
					addChild();
				}
				// Placing the viewer client at a negative offset moves the wanted part under the
				// sheet's imageable origin.
				Point pt = pageOffset(pi % horizontalPages, pf, pageArea);
				viewerClient.setLocation(pt.x, pt.y);

				if (logger.isDebugEnabled())
					logger.debug("Trace info\n" + "viewerclient size:" + viewerClient.getBounds());

				paintAll(new JPrinterGraphics(g2d, job));
				state = Printable.PAGE_EXISTS;

				if (savedRes != -1) {
					curComm.setResolution(savedRes);
				}
			}
			return state;
		}
	}
	public static void print(Frame parent, Communicator cct, PrinterJob job, boolean showprintdialog, PageFormat pageFmt, boolean directlyPrinting, JReportPrintListener listener, boolean sepatateFlag, boolean useSeparatePageFormat) 
	{
print(parent, cct, job, showprintdialog, pageFmt, directlyPrinting, listener, sepatateFlag, useSeparatePageFormat, null);		
	}
	/**print viewer page in a same process.
	 * @param parent: the parent frame of printing dialog 
	 * @param cct:   Communicator object
	 * @param job: the printer job to use, or null for a new one
	 * @param showprintdialog: if print dialog is displayed
	 * @param pageFmt: the page format to use, or null to compute one
	 * @param directlyPrinting: if printing without the progress dialog
	 * @param listener: the JReportPrintListener instance which intend processing print
	 * @param sepatateFlag: passed on to printReport
	 * @param useSeparatePageFormat: if the page dialog is shown and large pages are separated
	 * @param title: the name of the print job
	 */
	public static void print(Frame parent, Communicator cct, PrinterJob job, boolean showprintdialog, PageFormat pageFmt, boolean directlyPrinting, JReportPrintListener listener, boolean sepatateFlag, boolean useSeparatePageFormat,String title) {

		boolean result = true;
		PrinterJob printJob = null;
		// A passed job keeps its own name. Only a job created here gets the title, or the
		// "JReport" label when the title is null or empty.
		if(job != null){
			printJob = job;
		} else {
			printJob = PrinterJob.getPrinterJob();
			if(title == null || title.equals(""))
				printJob.setJobName(JResource.getLabel("JReport"));
			else
				printJob.setJobName(title);
		}
		// Kept so that a cancelled print dialog leaves the shared format as it was.
		PageFormat oldPageFormat = savedPageFormat;

		// A given format is used as is, with none of the adjustments below.
		if (pageFmt != null) {
			savedPageFormat = pageFmt;
		} else {
			boolean exchange = false;

			if (savedPageFormat == null) {
				savedPageFormat = printJob.defaultPage();
			} else {
				savedPageFormat = (PageFormat) savedPageFormat.clone();
			}
			PageFormat pfTemp = null;//for holding pageDialog's return value.
			Paper paper;
			if (useSeparatePageFormat) {
				// The page dialog starts from the saved format. The paper keeps its own width
				// and height; the format's orientation is applied on top of them.
				pfTemp = printJob.pageDialog(savedPageFormat);
				paper = pfTemp.getPaper();
			} else {
				exchange = true;

				paper = savedPageFormat.getPaper();
			}
			DataStream data = (DataStream) (cct.getDataStream(0));
			Rectangle reportInch = data.getPageArea();
			Rectangle imageableInch = data.getPrintableArea();
			// Report sizes are converted to points at 72 per inch.
			double reportWidth = Unit.convertUnitToInch(reportInch.width) * 72;
			double reportHeight = Unit.convertUnitToInch(reportInch.height) * 72;
			double imageableX = Unit.convertUnitToInch(imageableInch.x) * 72;
			double imageableY = Unit.convertUnitToInch(imageableInch.y) * 72;
			double imageableWidth = Unit.convertUnitToInch(imageableInch.width) * 72;
			double imageableHeight = Unit.convertUnitToInch(imageableInch.height) * 72;

			Paper openFlash = new Paper();
			if (exchange) {
				boolean report_landscape = false;

				// A report wider than tall prints landscape, and the paper gets the swapped size
				// so the rotated sheet matches. An 11×8.5 inch report gives 792×612 points and
				// paper of 612×792. The swap happens on 1.3, 1.4 and later
				// versions.
				if (reportWidth > reportHeight)
					report_landscape = true;
				if (report_landscape) {
					savedPageFormat.setOrientation(PageFormat.LANDSCAPE);
					if (isJDK13Compatible() || isJDK14Compatible())
						paper.setSize(reportHeight, reportWidth);
				} else {
					savedPageFormat.setOrientation(PageFormat.PORTRAIT);
					paper.setSize(reportWidth, reportHeight);
				}
			}

			// Otherwise openFlash keeps the size of a new Paper.
			if (useSeparatePageFormat || isJDK13Compatible() || isJDK14Compatible()) {
				openFlash.setSize(paper.getWidth(), paper.getHeight());
			}

			String jdkVersion = System.getProperty("java.version");
			// For these versions the whole sheet is imageable. Otherwise the area starts at the
			// report's printable offset and reaches the right and bottom edges, e.g. offset 36 on
			// 612-wide paper gives a width of 576.
			if (jdkVersion.startsWith("1.2") || isJDK13Compatible() || isJDK14Compatible()) {
				openFlash.setImageableArea(0, 0, paper.getWidth(), paper.getHeight());
			} else {
				openFlash.setImageableArea(imageableX, imageableY, paper.getWidth() - imageableX, paper.getHeight() - imageableY);
			}

			if (useSeparatePageFormat) {
				pfTemp.setPaper(openFlash);
				savedPageFormat = pfTemp;
			} else {
				savedPageFormat.setPaper(openFlash);
			}
		}

		// A new viewer is made per call. useSeparatePageFormat decides splitting, while
		// sepatateFlag is what printReport receives as useThread.
		JReportPrintViewer_JDK12 viewer = new JReportPrintViewer_JDK12(cct, 1.0f);
		viewer.setSeparateFlag(useSeparatePageFormat) ;
		// The book refers to the shared savedPageFormat object itself.
		printJob.setPageable(new JReportPrintBook(savedPageFormat, viewer, cct));
		if (showprintdialog) {
			// When the dialog is skipped, result stays true and printing goes ahead.
			result = printJob.printDialog();
		}
		if (result) {
			if (listener != null)
				viewer.addPrintListener(listener);
			if (directlyPrinting) {
				viewer.printReport(sepatateFlag, printJob);
			} else {
				PrintDialog dlg = new PrintDialog(parent);
				// The listener is added before printReport so that printStart reaches the dialog.
				viewer.addPrintListener(dlg);
				Thread th = viewer.printReport(sepatateFlag, printJob);
				dlg.setPrintThread(th);
				// The dialog is modal, so this call returns only once the dialog is disposed.
				dlg.show();
			}
		} else {
			savedPageFormat = oldPageFormat;
		}
	}

	private static boolean isJDK14Compatible() {
		if (System.getProperty("java.version").compareTo("1.4") < 0)
			return false;

		return true;
	}

	/**
	 * Returns where the viewer client must be placed so that the i-th
	 * part of a separated large page lands on the paper.
	 * @param i index of the part within the large page
	 * @param pf PageFormat
	 * @param rect Rectangle
	 */
	private Point pageOffset(int i, PageFormat pf, Rectangle rect) {
		// i / horizontalPages is the row and the remainder is the column. x holds the vertical
		// shift and y the horizontal one. For example, 3 across with a 540×720 imageable area at
		// 36,36 and i 4 gives row 1, column 1 and the point (-503, -683).
		int originX;
		int originY;

		int pageWidth;
		int pageHeight;

		originX = roundToInt(pf.getPaper().getImageableX());
		originY = roundToInt(pf.getPaper().getImageableY());

		pageWidth = roundToInt(pf.getImageableWidth());
		pageHeight = roundToInt(pf.getImageableHeight());

		int x = (i / horizontalPages) * pageHeight;
		int y = (i - (i / horizontalPages) * horizontalPages) * pageWidth;

		return new Point(originX - y + 1, originY - x + 1);

	}

}
