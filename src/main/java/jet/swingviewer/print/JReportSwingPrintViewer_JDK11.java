package jet.swingviewer.print;

import com.mirevo.awt.JGraphics;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.JobAttributes;
import java.awt.PageAttributes;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Properties;

import javax.swing.JFrame;

import jet.JResource;
import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.log.JRLogger;
import jet.thinviewer.print.JReportPrintListener;

public class JReportSwingPrintViewer_JDK11 extends JReportSwingPrintViewer implements JReportPrintListener
{
    /**
     * Passed to the settings dialog while the engine is still producing pages.
     */
    public static final int UNKNOWN_NUMBER_OF_PAGES = -1;        
	PrintJob printJob;
	boolean printAll;
	int fromPage;
	int toPage;
	int dpi;	
	boolean endJob;        
    boolean separatePages;
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(JReportSwingPrintViewer_JDK11.class.getName());

	public JReportSwingPrintViewer_JDK11(Communicator com, float s)
	{		
		super(com, s);		
	}
    
    /**
     * Any version string containing "1.3" anywhere counts as a match.
     */
    private static boolean isJdk13() {
        String javaVersion = System.getProperty("java.version");
        int jdk13FoundIdx = javaVersion.indexOf("1.3");
        if (jdk13FoundIdx == -1)
            // javaVersion doesn't contain "1.3"
            return false;

        return true;
    }
    
	/**
	 * Prints the whole report page onto one sheet, clipped to the page size in pixels.
	 */
	private void printWholePage(PrintJob printJob, Rectangle	reportPageSize) {
        Graphics g = printJob.getGraphics();
	
		Graphics printGraphics = g;
		printGraphics = JGraphics.createGraphics(printGraphics);
		try {
			printGraphics.setClip(0, 0, reportPageSize.width, reportPageSize.height);
			this.paintAll(printGraphics);						
		} finally {
			printGraphics.dispose();
		}
	}

	// differences between printable page and report page below this size are ignored
	private static final int	IGNORESIZEDIFF = 4;
	
	/**
	 * Lays out and prints pages at the chosen dpi. The page and printable areas are converted to
	 * pixels at that dpi, e.g. one inch at 300 dpi is 300 pixels. The communicator's original
	 * resolution is restored at the end.
	 */
	protected void doPrint()
	{                
	    int oldPrintResolution = this.curComm.getResolution();
		this.curComm.setResolution(dpi); // switch to print resolution
		res = dpi;
		
		Rectangle reportPageSize;
		this.dataStream  = (DataStream)curComm.getDataStream(0);
		reportPageSize = dataStream.getPageArea();
		// convert rect areas to pixels
        reportPageSize.width = Unit.convertUnitToPixel(reportPageSize.width, dpi);
        reportPageSize.height = Unit.convertUnitToPixel(reportPageSize.height, dpi);
		this.setBounds(0, 0, reportPageSize.width, reportPageSize.height);

		Rectangle printArea = dataStream.getPrintableArea();
		printArea.x = Unit.convertUnitToPixel(printArea.x, dpi);
		printArea.y = Unit.convertUnitToPixel(printArea.y, dpi);
		printArea.width = Unit.convertUnitToPixel(printArea.width, dpi);
		printArea.height = Unit.convertUnitToPixel(printArea.height, dpi);
		this.viewerClient.setBounds(printArea);

		// Page numbers start at 1; printAll ignores fromPage and toPage.
		int fromPageTemp = printAll? 1: fromPage; 

		int startPage = fromPageTemp;
		while(true)
				{
					// While the requested page is not yet generated, the loop retries immediately
					// without sleeping until reportEnd() reports the end.
					if(startPage > this.getTotalPageNumber())
					{
						// wait for more pages until the report end is reached
						if(!this.reportEnd())
							continue;
						break;
					}
					// Undo/redo saving is off only for this page jump.
					this.doSaveUndoRedoInfo=false;
					this.gotoPage(startPage, false);
					this.doSaveUndoRedoInfo=true;
					// The current resolution is captured and dpi applied before layout. After a
					// non-final page the captured value is put back; the final restore happens
					// after the loop.
					int curResolution = this.curComm.getResolution();
					this.curComm.setResolution(dpi);									
					this.addChild();
					printPages(printJob, reportPageSize, separatePages);					
				
					// toPage is inclusive: from 3 to 5 prints pages 3, 4 and 5.
					if(!printAll && startPage >= toPage)
						break;
					startPage++;
					// restore the previous resolution before the next page
					this.curComm.setResolution(curResolution);
				}

		// The job is ended only when asked to. print() asks only for a job it created itself, so a
		// caller's job stays open.
		if(this.endJob)
			printJob.end();

		// set resolution back to the original one
		this.curComm.setResolution(oldPrintResolution);		
	}

	/**
	 * Settings are stored before the thread starts, because doPrint reads them on that thread.
	 */
	public Thread printReport(boolean wait, PrintJob printJob, boolean printAll, int fromPage, int toPage, int dpi , boolean end, boolean separate)
	{	
		this.printJob = printJob;
		this.printAll = printAll;
		this.fromPage = fromPage;
		this.toPage = toPage;
		this.dpi = dpi;		
		this.endJob = end;
		this.separatePages = separate;
		// create and start the thread in this method													
		return super.printReport(wait);
		
    }
    /**
     * A page is tiled only when separatePages is set and width or height differs from the paper by
     * at least IGNORESIZEDIFF pixels. Otherwise it goes whole onto one sheet.
     */
    private void printPages(PrintJob printJob, Rectangle reportPageSize, boolean separatePages) {        
        Dimension paperSize = printJob.getPageDimension();		
        if (logger.isDebugEnabled())
   		logger.debug("Trace info \nprint with JDK11"+", report page:"+reportPageSize+", print page:"+paperSize+", print resoluation:"+printJob.getPageResolution());		
		if(separatePages && (Math.abs(reportPageSize.width - paperSize.width) >= IGNORESIZEDIFF
			|| Math.abs(reportPageSize.height - paperSize.height) >= IGNORESIZEDIFF))
		{
			// separate a large page into separate pages
            if (logger.isDebugEnabled())
   			 logger.debug("Trace info \nprint, separate a large page page");
			for(int yOffset = 0, row = 0; true; yOffset += paperSize.height, row++)
			{
				int column = 0;
				for(int xOffset = 0; true; xOffset += paperSize.width)
				{		
					// Each PrintJob.getGraphics call starts a new physical page, so every tile
					// needs its own object, disposed afterwards.
					Graphics g = printJob.getGraphics(); // new object for every page!!!
					try {
                        if (logger.isDebugEnabled())
                      	 logger.debug("Trace info \nprinting-create graphics:"+(-xOffset)+","+(-yOffset));
						// The negative offset shifts the report so the tile at (xOffset, yOffset)
						// lands at the paper origin.
						Graphics printGraphics = g.create(-xOffset, -yOffset,										
									reportPageSize.width, reportPageSize.height);
						printGraphics = JGraphics.createGraphics(printGraphics);
						try {
							this.paintAll(printGraphics);						
						} finally {
							printGraphics.dispose();
						}
					} finally {
						g.dispose();
					}
					
					// With a 1700-pixel report and 600-pixel paper, columns start at 0, 600 and
					// 1200; 1200 + 600 reaches 1700, so the row ends there.
					if(xOffset + paperSize.width >= reportPageSize.width)
						break; // not more columns to print
					column++;
				}

				if(yOffset + paperSize.height >= reportPageSize.height)
					break; // not more rows to print
			}
		}
		else {
            if (logger.isDebugEnabled())
			  logger.debug("Trace info \nprint a whole page");
			this.printWholePage(printJob, reportPageSize);
		}
    }
    

    /**
     * Prints the report on a JReportSwingPrintViewer_JDK11.
     *
     * @param jf the component that will be used as a parent for a possible
     *  print dialog.
     * @param comm
     * @param printJob if null, then the DefaultToolkit.getPrintJob(...)
     *  method will be called, if not null the specified PrintJob object will be used.
     * @param directPrinting if true then direct printing will be used, if false then
     * a print progress dialog will be shown
     * @param printDialog if true then a swing page setting dialog will be shown
     */
    public static void print(JFrame jf, Communicator comm, PrintJob printJob,
            boolean directPrinting, boolean printDialog, boolean waitForJobCompletion,
            boolean separatePages) {
            print(jf, comm, printJob, directPrinting, printDialog, waitForJobCompletion, separatePages, null);
    }
            
    /**
     * Prints the report on a JReportSwingPrintViewer_JDK11.
     *
     * @param jf the component that will be used as a parent for a possible
     *  print dialog.
     * @param comm
     * @param printJob if null, then the DefaultToolkit.getPrintJob(...)
     *  method will be called, if not null the specified PrintJob object will be used.
     * @param directPrinting if true then direct printing will be used, if false then
     * a print progress dialog will be shown
     * @param printDialog if true then a swing page setting dialog will be shown
     * @param jobName the name of the print job
     */
    public static void print(JFrame jf, Communicator comm, PrintJob printJob,
            boolean directPrinting, boolean printDialog, boolean waitForJobCompletion,
            boolean separatePages, String jobName) {
        print(jf, comm, printJob, directPrinting, printDialog, waitForJobCompletion, separatePages, jobName, null);
   }
              
        /**
         * Prints the report on a JReportSwingPrintViewer_JDK11.
         *
         * @param jf the component that will be used as a parent for a possible
         *  print dialog.
         * @param comm
         * @param printJob if null, then the DefaultToolkit.getPrintJob(...)
         *  method will be called, if not null the specified PrintJob object will be used.
         * @param directPrinting if true then direct printing will be used, if false then
         * a print progress dialog will be shown
         * @param printDialog if true then a swing page setting dialog will be shown
         * @param jobName the name of the print job
         * @param printerList the printer to print to without a system print dialog
         * 
         */
    public static void print(JFrame jf, Communicator comm, PrintJob printJob,
            boolean directPrinting, boolean printDialog, boolean waitForJobCompletion,
            boolean separatePages, String jobName, String printerList)
        {
            // Stays -1 until the engine has finished, because the page count is not known before
            // then.
            int totalPageNumber;
            if (comm.isEngineFinished())
                totalPageNumber = comm.getPageNum();
            else
                totalPageNumber = UNKNOWN_NUMBER_OF_PAGES;

            PrintJob pj = null;
            boolean printAll = true;
            int fromPage = 0;
            // Without the settings dialog, everything is printed at the first listed dpi; toPage
            // is then unused.
            int toPage = 9999;
            int dpi = PrintSwingSettingDialog.DPI_VALUES[0];
            boolean okClick  = true;

            // show Swing page setting dialog
            if (printDialog)
            {
                PrintSwingSettingDialog settingDialog = new PrintSwingSettingDialog(jf, comm.getResolution(), totalPageNumber);
                okClick = settingDialog.isOKClick();
                if (okClick)
                {
                    printAll = settingDialog.isPrintAll();
                    fromPage = settingDialog.getFromPage();
                    toPage = settingDialog.getToPage();
                    dpi = settingDialog.getDPI();
                }
            }

            if (okClick)
            {
                boolean createPrintJob = false; // will be used for ending a print job in a case it is created in print()
                Properties properties = new Properties();
                if (printJob != null)
                {
                    pj = printJob;
                }
                else
                {
                    if (jobName == null || jobName.equals(""))
                        jobName = JResource.getLabel("JReport");

                    // use JobAttributes and PageAttributes for JDK 1.3 and later
                    if (isJdk13() || isJdk14OrLater())
                    {
                        JobAttributes jobAttributes = new JobAttributes();
                        PageAttributes pageAttributes = new PageAttributes();

                        DataStream ds;
                        try
                        {
                          ds  = (DataStream)comm.getDataStream(0);
                          Rectangle rptSize = ds.getPageArea();
                          // Landscape is chosen when the page is wider than tall. Resolution
                          // multiplies both sides, so it does not affect the result, and equal
                          // sides give portrait.
                          if (  Unit.convertUnitToInch(rptSize.width)*comm.getResolution()*1.0 >
                                Unit.convertUnitToInch(rptSize.height)*comm.getResolution()*1.0)
                              pageAttributes.setOrientationRequested(PageAttributes.OrientationRequestedType.LANDSCAPE);
                          else
                              pageAttributes.setOrientationRequested(PageAttributes.OrientationRequestedType.PORTRAIT);
                        }
                        catch (NullPointerException e)
                        {
                            // With no data stream or page area, printing is abandoned silently.
                            return;
                        }      

                        // A non-empty printer name suppresses the system dialog and uses no parent
                        // frame.
                        if (printerList != null && !printerList.equals(""))
                        {
                            // print without a system print dialog
                            jobAttributes.setDialog(JobAttributes.DialogType.NONE);
                            // select the printer
                            jobAttributes.setPrinter(printerList);
                            
                            pj = Toolkit.getDefaultToolkit().getPrintJob(null, jobName, jobAttributes, pageAttributes);
                        }
                        else
                        {
                            pj = Toolkit.getDefaultToolkit().getPrintJob(jf, jobName, jobAttributes, pageAttributes);
                        }
                    }
                    else {
                        // Before 1.3, the job is requested with an empty Properties object.
                        pj = Toolkit.getDefaultToolkit().getPrintJob(jf, jobName, properties);
                    }

                    // Only a job created here is ended by the print thread.
                    createPrintJob = true;
                }

                // getPrintJob returns null when the user cancels the system dialog, and nothing is
                // printed then.
                if (pj != null)
                {
                    JReportSwingPrintViewer_JDK11 pview = new JReportSwingPrintViewer_JDK11(comm, 1.0f);

                    if (directPrinting)
                        pview.printReport(waitForJobCompletion, pj, printAll, fromPage, toPage, dpi, createPrintJob, separatePages);
                    else
                    {
                        // The dialog listens for start and end and controls the print thread. With
                        // waitForJobCompletion set, it is shown only after printing returns.
                        PrintSwingDialog dialog = new PrintSwingDialog(jf);
                        pview.addPrintListener(dialog);
                        Thread printThread = pview.printReport(waitForJobCompletion, pj, printAll, fromPage, toPage, dpi, createPrintJob, separatePages);
                        dialog.setPrintThread(printThread);
                        dialog.show();
                    }
                }
        }
    }

    /**
     * Compares version strings character by character, so "1.5.0" counts as 1.4 or later and
     * "1.3.1" does not. Text before a "version" marker is dropped first.
     */
    private static boolean isJdk14OrLater() {
        String javaVersion = System.getProperty("java.version");
        int version =javaVersion.indexOf("version");
        if(version != -1)
            javaVersion = javaVersion.substring(version);
        if(javaVersion.compareTo("1.4.0") < 0)
            return false;
        else
            return true;

    }
}
