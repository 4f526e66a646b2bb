package jet.swingviewer.print;

import com.mirevo.awt.JPrinterGraphics;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JFrame;

import jet.JResource;
import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.log.JRLogger;
import jet.thinviewer.JReportViewer;
import jet.thinviewer.print.JReportPrintListener;

public class JReportSwingPrintViewer_JDK12 extends JReportSwingPrintViewer implements Printable {

    private PrinterJob printerJob;

    /**
     * Holds the viewer whose printReport was called last.
     */
    public static JReportViewer viewer = null;
    private boolean separatePages = false;

    /**
     * The 1-based report page last laid out for printing; 0 before the first page.
     */
    int currentPrintPage = 0;

    /**
     * Number of columns
     */
    int columnCount = 0;
    /**
     * Number of rows
     */
    int rowCount = 0;

    /**
     * Shared by every print call, so a format chosen in one run becomes the starting point of the
     * next. It is put back if the print dialog is cancelled.
     */
    private static PageFormat savedPageFormat = null;
    private static JRLogger log = (JRLogger) JRLogger
            .getLogger(JReportSwingPrintViewer_JDK12.class.getName());

    void setSeparatePages(boolean separate) {
        this.separatePages = separate;
    }

    /**
     * Constructs a print viewer for the report. The zoom ratio can be
     * set by using the zoom parameter
     *
     * @param communicator
     *            the communicator providing the report data
     * @param zoom
     *            zoom ratio
     */

    public JReportSwingPrintViewer_JDK12(Communicator communicator, float zoom) {
        super(communicator, zoom);
    }

    /**
     * True when "1.3" appears anywhere in the java.version property.
     */
    private static boolean isJava13() {
        if (System.getProperty("java.version").indexOf("1.3") == -1)
            return false;
        else
            return true;
    }

    /**
     * This method prints a <B>page</B> of the report.
     *
     * @param g
     *            graphics context
     * @param pf
     *            the format of the page to be printed
     * @param pageIndex
     *            the number of the page to be printed
     * @return PAGE_EXISTS when success, NO_SUCH_PAGE when it has printed all pages
     */

    private int printPage(Graphics g, PageFormat pf, int pageIndex) {
        int ret = NO_SUCH_PAGE;

        // pageIndex is 0-based while report pages are 1-based.
        if ((pageIndex + 1) <= getTotalPageNumber()) {

            int orgRes = -1; // Save original screen resolution

            // The flag is cleared only for the page change and set again afterwards, so it is true
            // when this method ends whatever it was before.
            doSaveUndoRedoInfo = false;
            currentPrintPage = pageIndex + 1;
            gotoPage(currentPrintPage, false);
            doSaveUndoRedoInfo = true;

            // Layout and painting run at 72 pixels per inch so that one pixel matches one point of
            // Java 2D printing space. The earlier resolution is put back after painting.
            orgRes = curComm.getResolution();
            curComm.setResolution(72);
            addChild();

            Graphics2D g2 = (Graphics2D) g;
            paintAll(new JPrinterGraphics(g2, printerJob));

            ret = PAGE_EXISTS;

            if (orgRes != -1) // Restore original screen resolution
                curComm.setResolution(orgRes);
        }
        return ret;
    }

    public void doPrint() {

        // The resolution is held at 72 while the job prints and is restored after print returns,
        // also after a PrinterException.
        int orgRes = curComm.getResolution();
        curComm.setResolution(72);
        res = 72;
        dataStream = (DataStream) (curComm.getDataStream(0));

        Rectangle r = dataStream.getPageArea();
        r.width = Unit.convertUnitToPixel(r.width, 72);
        r.height = Unit.convertUnitToPixel(r.height, 72);
        setBounds(0, 0, r.width, r.height);

        r = dataStream.getPrintableArea();
        // On 1.2 the printable offset is taken from 0 rather than from the report's own offset.
        if (System.getProperty("java.version")
                .startsWith("1.2")) {

            r.x = Unit.convertUnitToPixel(0, 72);
            r.y = Unit.convertUnitToPixel(0, 72);
        } else {

            r.x = Unit.convertUnitToPixel(r.x, 72);
            r.y = Unit.convertUnitToPixel(r.y, 72);
        }
        r.width = Unit.convertUnitToPixel(r.width, 72);
        r.height = Unit.convertUnitToPixel(r.height, 72);

        viewerClient.setBounds(r);

        try {
            printerJob.print();
        } catch (PrinterException pe) {
            // a failed job ends the print thread, so listeners get no printEnd
            throw new RuntimeException(pe);
        } finally {
            curComm.setResolution(orgRes);
        }
    }

    /**
     * This method starts the printing operation with the given printer job.
     *
     * @param synchronous
     *            passed on to the printing thread of the viewer
     * @param printerJob
     *            the printer job used for printing
     * @return the printing thread
     */

    public Thread printReport(boolean synchronous, PrinterJob printerJob) {

        // The job is stored before the print thread starts because doPrint and the painting read
        // it.
        this.printerJob = printerJob;
        viewer = this;

        return super.printReport(synchronous);
    }

    /**
     * Without separatePages both counts are forced to 1, so pages are split only when that was
     * asked for.
     */
    int getPageCount(Communicator comm, PageFormat pf) {
        if (!separatePages){
            columnCount = 1;
            rowCount = 1;
        }

        if (columnCount == 0 && rowCount == 0) {
            DataStream dataStream = (DataStream) (comm.getDataStream(0));

            Rectangle r = dataStream.getPageArea();
            r.width = Unit.convertUnitToPixel(r.width, 72);
            r.height = Unit.convertUnitToPixel(r.height, 72);

            int curpw = roundToInt(pf.getPaper().getWidth());
            int curph = roundToInt(pf.getPaper().getHeight());
            // A paper within 4 pixels of the report page in both directions prints the page whole,
            // so small rounding differences do not add an extra sliver page.
            if (Math.abs(r.width - curpw) < 4 && Math.abs(r.height - curph) < 4) {
                columnCount = 1;
                rowCount = 1;
                return 1;
            }
            return computeSplitPages(pf, r);
        }
        return columnCount * rowCount;
    }

    int computeSplitPages(PageFormat pf, Rectangle r){
        if (!separatePages) {
            columnCount = 1;
            rowCount = 1;
        }

        // Both counts start at 0 and are filled only once, so later calls return the cached
        // product without looking at pf or r.
        if (columnCount == 0 && rowCount == 0) {
            if (log.isDebugEnabled()) {
                StringBuffer strBuf = new StringBuffer();
                strBuf.append("Trace info \n");
                strBuf.append("printing, pf:");
                strBuf.append(pf);
                strBuf.append("\n");
                strBuf.append("paper:");
                strBuf.append(pf.getPaper());
                strBuf.append(",orientation:");
                strBuf.append(pf.getOrientation());
                strBuf.append("\n");
                strBuf.append(pf.getPaper().getWidth());
                strBuf.append(",");
                strBuf.append(pf.getPaper().getHeight());
                strBuf.append("\n");
                strBuf.append(pf.getPaper().getImageableWidth());
                strBuf.append(",");
                strBuf.append(pf.getPaper().getImageableHeight());
                strBuf.append("\n");
                strBuf.append(pf.getPaper().getImageableX());
                strBuf.append(",");
                strBuf.append(pf.getPaper().getImageableY());
                strBuf.append("\n");
                strBuf.append("report size:");
                strBuf.append(r);
                log.debug(strBuf.toString());
            }
            int imx = roundToInt(pf.getPaper().getImageableX());
            int imy = roundToInt(pf.getPaper().getImageableY());
            int curpw = roundToInt(pf.getPaper().getWidth());
            int curph = roundToInt(pf.getPaper().getHeight());

            // r is changed in place, so the caller's rectangle no longer holds the report size
            // after this call.
            r.width -= imx;

            // Each pass counts one more column and removes one imageable width, the step
            // getPageLocation moves by; the first column already had the margin removed above.
            // Example: a report 1224 px wide with imx 36 and imageable width 540 goes 1188, 648,
            // 108, then -432, so 3 columns. The do-while always yields at least one column.
            do {
                columnCount++;
                r.width -= roundToInt(pf.getImageableWidth());
            } while (r.width > 0);

            r.height -=imy;

            // Rows are counted the same way, using the imageable height.
            do {
                rowCount++;
                r.height -= roundToInt(pf.getImageableHeight());
            } while (r.height > 0);
            if (log.isDebugEnabled()) {
                log.debug("Trace info \nseparate Large Page:" + columnCount
                        + "," + rowCount);
            }
        }
        return columnCount * rowCount;

    }

    /**
     * This method prints a <B>page</B> of the report.
     *
     * @param g
     *            graphics context
     * @param pf
     *            the format of the page to be printed
     * @param pageIndex
     *            the number of the page to be printed
     * @return PAGE_EXISTS printing succeeded, NO_SUCH_PAGE it has printed all pages
     */

    public int print(Graphics g, PageFormat pf, int pageIndex)
            throws java.awt.print.PrinterException {

        // Returns Printable.PAGE_EXISTS (0) after painting and NO_SUCH_PAGE (1) once pn passes the
        // last report page, which ends the job.
        Rectangle r = getBounds();
        int pw = roundToInt(pf.getWidth());
        int ph = roundToInt(pf.getHeight());

        // A 1x1 layout maps each printer page straight to a report page.
        if (columnCount == 1 && rowCount == 1){
            if (log.isDebugEnabled()) {
                log.debug("Trace info \nprint in the one whole page");
            }
            return printPage(g, pf, pageIndex);
        }
        int curSeparatePages = computeSplitPages(pf, r);
        // Printer pages are grouped by report page. With 6 parts per page, pageIndex 0 to 5 print
        // report page 1, and pageIndex 7 prints part 1 of report page 2. pn is 1-based.
        int pn = pageIndex / curSeparatePages + 1;

        if (log.isDebugEnabled()) {
            StringBuffer strBuf = new StringBuffer();
            strBuf.append("Trace info \n");
            strBuf.append(" print page:");
            strBuf.append(pageIndex);
            strBuf.append(", curPageNum:");
            strBuf.append(getCurrentPageNumber());
            strBuf.append(", curPrintPageNum:");
            strBuf.append(pn);
            log.debug(strBuf.toString());
        }

        int ret = NO_SUCH_PAGE;

        if (pn <= getTotalPageNumber()) {

            int orgRes = -1; // Save original screen resolution

            // The report page is loaded and laid out only when pn changes, so all parts of one
            // page reuse it. Otherwise orgRes stays -1 and nothing is restored.
            if (pn != currentPrintPage) {

                currentPrintPage = pn;
                doSaveUndoRedoInfo = false;
                gotoPage(pn, false);
                doSaveUndoRedoInfo = true;

                orgRes = curComm.getResolution();
                curComm.setResolution(72);
                addChild();
            }

            // index of the part within the current report page
            Point pt =  getPageLocation(pageIndex % curSeparatePages, pf, r);
            viewerClient.setLocation(pt.x, pt.y);

            if (log.isDebugEnabled()) {
                StringBuffer strBuf = new StringBuffer();
                strBuf.append("Trace info \n");
                strBuf.append("viewerclient size:");
                strBuf.append(viewerClient.getBounds());
                log.debug(strBuf.toString());
            }

            Graphics2D g2 = (Graphics2D) g;
            paintAll(new JPrinterGraphics(g2, printerJob));

            ret = PAGE_EXISTS;

            if (orgRes != -1) // Restore original screen resolution
                curComm.setResolution(orgRes);
        }
        return ret;
    }

    /**
     * Prints the report. The print dialog can be shown by using the
     * showPrintDialog parameter. The pageFormat parameter is used as the
     * page format if it is not null.
     *
     * @param parent
     *            the parent frame to locate dialog
     * @param comm
     *            the communicator providing the report data
     * @param printerJob
     *            the printer job to use, or null to create one
     * @param showPrintDialog
     *            true to display the print dialog
     * @param pageFormat
     *            the page format to use, or null to compute one
     * @param noProgressDialog
     *            true to print without showing the printing dialog
     * @param printListener
     *            object implementing JReportPrintListener interface
     * @param synchronous
     *            passed on to the printing thread of the viewer
     * @param separatePages
     *            true to show the page setup dialog and split large pages
     */

    public static void print(JFrame parent, Communicator comm,
            PrinterJob printerJob, boolean showPrintDialog,
            PageFormat pageFormat, // Default Page setup
            boolean noProgressDialog,
            JReportPrintListener printListener, boolean synchronous,
            boolean separatePages) {
        print(parent, comm, printerJob, showPrintDialog, pageFormat,
                noProgressDialog, printListener, synchronous, separatePages,
                null);
    }

    /**
     * Prints the report. The print dialog can be shown by using the
     * showPrintDialog parameter. The pageFormat parameter is used as the
     * page format if it is not null.
     *
     * @param parent
     *            the parent frame to locate dialog
     * @param comm
     *            the communicator providing the report data
     * @param printerJob
     *            the printer job to use, or null to create one
     * @param showPrintDialog
     *            true to display the print dialog
     * @param pageFormat
     *            the page format to use, or null to compute one
     * @param noProgressDialog
     *            true to print without showing the printing dialog
     * @param printListener
     *            object implementing JReportPrintListener interface
     * @param synchronous
     *            passed on to the printing thread of the viewer
     * @param separatePages
     *            true to show the page setup dialog and split large pages
     * @param jobName
     *            the name of the current report
     */

    public static void print(JFrame parent, Communicator comm,
            PrinterJob printerJob, boolean showPrintDialog,
            PageFormat pageFormat, // Default Page setup
            boolean noProgressDialog,
            JReportPrintListener printListener, boolean synchronous,
            boolean separatePages, String jobName) {

        Object tempResult = null;
        PrinterJob prnJob = printerJob;

        if (prnJob == null) {
            // Create a print job
            prnJob = PrinterJob.getPrinterJob();

            // Only a job created here is named; a job passed in keeps its name.
            if (jobName == null || jobName.equals(""))
                prnJob.setJobName(JResource.getLabel("JReport"));
            else
                prnJob.setJobName(jobName);
        }

        PageFormat oldPageFormat = savedPageFormat;
        // A given format is used as it is, and none of the paper computation below runs.
        if (pageFormat != null)
            savedPageFormat = pageFormat;
        else {
            // First Time? Set some default values to the current page format.
            boolean useDefaultSize = false;
            if (savedPageFormat == null) {
                savedPageFormat = prnJob.defaultPage();
            } else {
                savedPageFormat = (PageFormat) savedPageFormat.clone();
            }

            Paper papertype = null;
            PageFormat dialogFormat = null;
            if (separatePages) {
                // The paper keeps the size the page dialog gave it; the format's orientation is
                // applied on top of it.
                dialogFormat = prnJob.pageDialog(savedPageFormat);

                papertype = dialogFormat.getPaper();
            } else {
                // For the old page format, use default size
                useDefaultSize = true;
                // getPaper returns a copy, so sizes set on papertype reach savedPageFormat only
                // through setPaper below.
                papertype = savedPageFormat.getPaper();
            }

            // Calculate Paper size based on the page area and
            // printable area of the report, using 1 inch = 72 points
            DataStream dataStream = (DataStream) comm.getDataStream(0);
            Rectangle r = dataStream.getPageArea();
            Rectangle imageableArea = dataStream.getPrintableArea();

            // Report units become points at 72 per inch; a page 8.5 inches wide gives 612.
            double defaultWidth = 1.0 * Unit.convertUnitToInch(
                    r.width) * 72;
            double defaultHeight = 1.0  * Unit.convertUnitToInch(
                    r.height) * 72;
            double defaultImageX = 1.0 *  Unit.convertUnitToInch(
                    imageableArea.x) * 72;
            double defaultImageY = 1.0 *  Unit.convertUnitToInch(
                    imageableArea.y) * 72;
            double defaultImageWidth = Unit.convertUnitToInch(
                    imageableArea.width);
            double defaultImageHeight = Unit.convertUnitToInch(
                    imageableArea.height);

            // Create the default page format
            Paper defaultPaper = new Paper();

            // set default width and height of the paper.
            if (useDefaultSize) {
                boolean isLandscape = false;

                // A page wider than tall prints in landscape. On 1.3, 1.4 and later the paper size is
                // given swapped, while other versions keep papertype's size in landscape.
                if (defaultWidth > defaultHeight)
                    isLandscape = true;

                if (isLandscape) {
                    savedPageFormat.setOrientation(PageFormat.LANDSCAPE);
                    // Only Java13 Or JDK1.4 swap the paper size for
                    // landscape.
                    if (isJava13() || isJava14() )
                        papertype.setSize(defaultHeight, defaultWidth);

                } else {
                    savedPageFormat.setOrientation(PageFormat.PORTRAIT);
                    papertype.setSize(defaultWidth, defaultHeight);
                }
            }

            // Otherwise defaultPaper keeps the size a new Paper starts with.
            if (separatePages || isJava13() || isJava14()) {
                defaultPaper.setSize(papertype.getWidth(), papertype
                        .getHeight());
            }

            // Under JDK 1.2, 1.3, 1.4 and later the whole paper is imageable
            if (System.getProperty("java.version")
                    .startsWith("1.2") || isJava13()
                    || isJava14()) {

                defaultPaper.setImageableArea(0, 0, // Default imageable area
                        papertype.getWidth(),
                        papertype.getHeight());

            } else {
                // The imageable area starts at the report's printable offset and runs to the paper
                // edge. An offset of 36 points on paper 612 wide leaves 576.
                double defaultWidth_CutPrinterMargin = papertype.getWidth()
                        - defaultImageX;
                double defaultHeight_CutPrinterMargin = papertype.getHeight()
                        - defaultImageY;
                defaultPaper.setImageableArea(defaultImageX,
                        defaultImageY,
                        defaultWidth_CutPrinterMargin,
                        defaultHeight_CutPrinterMargin);
            }

            if (separatePages) {
                dialogFormat.setPaper(defaultPaper);
                savedPageFormat = dialogFormat;
            } else {
                savedPageFormat.setPaper(defaultPaper); // uses the default
                                                        // format
            }
        }

        // Instance the JReportSwingViewer and set the format
        JReportSwingPrintViewer_JDK12 jRPrinter = new JReportSwingPrintViewer_JDK12(
                comm, 1.0f);
        jRPrinter.setSeparatePages(separatePages);
        // Every page of the job uses savedPageFormat through the book.
        prnJob.setPageable(new JReportPrintBook(savedPageFormat, jRPrinter,
                comm));

        // Before start printing the report, show the print dialog
        boolean doPrint = true;
        // Without the print dialog, the job always prints.
        if (showPrintDialog)
            doPrint = prnJob.printDialog();

        // If user choose ok on the dialog, start printing the report
        if (doPrint) {
            if (printListener != null) {
                jRPrinter.addPrintListener(printListener);
            }
            if (!noProgressDialog) {
                // open Print Dialog
                PrintSwingDialog printDialog = new PrintSwingDialog(parent);
                jRPrinter.addPrintListener(printDialog);

                // printReport starts the thread before the dialog is shown, so the dialog can
                // follow the thread it was given.
                printDialog.setPrintThread(jRPrinter.printReport(synchronous,
                        prnJob));
                printDialog.show();
            } else {
                jRPrinter.printReport(synchronous, prnJob);
            }
        } else {
            // restore the Page format.
            savedPageFormat = oldPageFormat;
            return;
        }
    }

    private static boolean isJava14() {
        if (System.getProperty("java.version").compareTo("1.4") < 0)
            return false;
        else
            return true;
    }

    /**
     * pageIndex here is the index of the part within one report page, not a printer page index.
     */
    private Point getPageLocation(int pageIndex, PageFormat pf, Rectangle r) {

            int imx = roundToInt(pf.getPaper().getImageableX());
            int imy = roundToInt(pf.getPaper().getImageableY());
            int pw = roundToInt(pf.getImageableWidth());
            int ph = roundToInt(pf.getImageableHeight());

            // pagePerRow holds the 0-based row of the part; the column is the remainder.
            int pagePerRow = pageIndex / columnCount;

            int dy = pagePerRow * ph;
            int dx = (pageIndex - pagePerRow * columnCount)* pw;

            // The viewer client is shifted left and up by whole imageable widths and heights, so
            // the wanted part lands at the imageable origin plus one pixel. Example: with 3
            // columns, part 4 is row 1, column 1, so it moves by one pw and one ph.
            return new Point(imx - dx + 1, imy - dy + 1);
    }



}
