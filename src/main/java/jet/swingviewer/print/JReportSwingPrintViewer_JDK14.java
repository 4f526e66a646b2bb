/*
 * Prints a report through the Java print service API and renders each requested page from the
 * viewer's component tree. The static entry points print_JDK14 and print build an attribute set
 * from translated names, pick a printer by name or fall back to the job's own, and add a default
 * printable area. print_JDK14 also checks and applies custom media. runPrintJob then makes the
 * viewer the job's Printable, optionally shows the print dialog, and starts printReport. doPrint
 * scales the page and printable area to 72 dpi and calls PrinterJob.print, which calls back into
 * print for each page index. The static media size is set by applyPageSetup and read by
 * applyMediaAttributes, so that order matters.
 */
package jet.swingviewer.print;

import com.mirevo.awt.JPrinterGraphics;

import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.print.PrintService;
import javax.print.attribute.Attribute;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.Copies;
import javax.print.attribute.standard.JobName;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.MediaTray;
import javax.swing.JFrame;

import jet.JResource;
import jet.bean.CustomMedia;
import jet.bean.CustomMediaCopies;
import jet.bean.CustomMediaMargin;
import jet.bean.CustomMediaTray;
import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.log.JRLogger;
import jet.thinviewer.print.JReportPrintListener;

/**
 * This is a sub class of JReportSwingPrintViewer that implemented for JDK1.4 printer.<br>
 */
public class JReportSwingPrintViewer_JDK14
	extends JReportSwingPrintViewer
	implements Printable
{
    /**
     * Returned by getNumberOfPages until the engine has finished; it is negative, so it never
     * exceeds a valid page index.
     */
    public final static int UNKNOWN_NUMBER_OF_PAGES = -1;
    /**
     * Set by printReport(boolean, PrinterJob) before printing starts; doPrint and printPage both
     * use it.
     */
    private PrinterJob printerJob;
    /**
     * Replaced by runPrintJob only when a non-null set is passed; doPrint hands it to
     * PrinterJob.print.
     */
    private HashPrintRequestAttributeSet attributeSet;
    /**
     * Shared by all instances: applyPageSetup overwrites it with the chosen printer's default
     * size, and applyMediaAttributes reads it to compute custom margins.
     */
    private static MediaSize defaultMediaSize = MediaSize.ISO.A4;
    /**
     * Page size in millimetres, since 1000 micrometres is one unit; for A4 this gives 210 by 297.
     */
    private static float pageWidth = defaultMediaSize.getX(1000);
    private static float pageHeight = defaultMediaSize.getY(1000);
    private static JRLogger logger = (JRLogger)JRLogger.getLogger(JReportSwingPrintViewer_JDK14.class.getName());
    private static PageFormat defaultPageFormat = null;

    /**
     * Throws when an element is not a CustomMedia or when its category matches none of the
     * printer's supported categories. A category seen twice is only logged. The result is true
     * when every element passed, and false for an empty vector because the loop never runs.
     */
    private static boolean validateMediaAttributes(PrintService printservice, Vector vector)
    	throws NoSuchPrintAttributeException
    {
        Iterator iterator = vector.iterator();
        ArrayList arraylist = new ArrayList();
        boolean supported = false;
        while(iterator.hasNext()) 
        {
            CustomMedia custommedia = null;
            supported = false;
            String category;
            Object obj = iterator.next();
            try
            {
                custommedia = (CustomMedia)obj;
            }
            catch(ClassCastException classcastexception)
            {
                throw new NoSuchPrintAttributeException(obj.toString());
            }
            category = custommedia.getAttributeCategory();
            if(arraylist.contains(category))
            {
            	if(logger.isDebugEnabled())
            		logger.debug((new StringBuffer("Warining:Repeat to set attribute: ")).append(category).toString());
            } else
            {
                arraylist.add(category);
            }
            Class categories[] = printservice.getSupportedAttributeCategories();
            for(int i = 0; i < categories.length; i++)
            {
                // The category is matched against the class's simple name, ignoring case. For
                // example, javax.print.attribute.standard.Copies becomes Copies, which matches a
                // category of copies.
                String simpleName = categories[i].getName().substring(categories[i].getName().lastIndexOf(".") + 1);
                supported = category.equalsIgnoreCase(simpleName);
                if(supported)
                {
                    break;
                }
            }

            if(!supported)
            {
                throw new NoSuchPrintAttributeException((new StringBuffer()).append(custommedia.toString()).append(" not supported by printer").toString());
            }
        }
        return supported;
    }

    /**
     * Gives a size only when the printer's default Media value is a MediaSizeName. Any other
     * default, such as a tray, is logged and yields null, and applyPageSetup then falls back to
     * A4.
     */
    private static MediaSize getDefaultMediaSize(PrintService printservice)
    {
        if(printservice == null)
        {
            return null;
        }
        Object obj = printservice.getDefaultAttributeValue(Media.class);
        MediaSize mediasize = null;
        if(obj instanceof MediaSizeName)
        {
            mediasize = MediaSize.getMediaSizeForName((MediaSizeName)obj);
        } else
        if(logger.isErrorEnabled())
        	logger.error(new NoSuchPrintAttributeException("Can not get default MediaSizeName, maybe cause wrong margin's value"));
        return mediasize;
    }

    /**
     * Keeps the supported Media values that are instances of mediaType, such as MediaTray, and
     * returns their toString names. A null service gives an empty vector.
     */
    private static Vector getSupportedMediaNames(PrintService printservice, Class mediaType)
    {
        Vector vector = new Vector();
        if(printservice == null)
        {
            return vector;
        }
        Media media[] = (Media[])printservice.getSupportedAttributeValues(Media.class, null, null);
        for(int j = 0; j < media.length; j++)
        {
        	if(mediaType.isInstance(media[j]))
        		vector.add(media[j].toString());
        }
        return vector;
    }
    
    /**
     * Constructor
     */
    public JReportSwingPrintViewer_JDK14(Communicator communicator, float f)
    {
        super(communicator, f);
        
    }

    /**
     * Trays and copies go straight into the set. Margins are gathered first and applied after the
     * loop, all against the shared default media size. Adding to the set replaces any earlier
     * value of the same category. So each margin overrides the 7 mm printable area from
     * applyPageSetup, and the last margin in the vector wins.
     */
    private static void applyMediaAttributes(HashPrintRequestAttributeSet hashprintrequestattributeset, Vector vector, PrinterJob printerjob)
    	throws NoSuchPrintAttributeException
    {
        // An empty or null list leaves the set untouched, before the job and service are checked.
        if(vector == null || vector.size() <= 0)
        {
            return;
        }
        if(printerjob == null)
        {
            throw new NoSuchPrintAttributeException("Print Job is null");
        }
        PrintService printservice = printerjob.getPrintService();
        if(printservice == null)
        {
            throw new NoSuchPrintAttributeException("Print Service is null");
        }
        Vector margins = new Vector();
        for(Iterator iterator = vector.iterator(); iterator.hasNext();)
        {
            Object attribute = iterator.next();
            printservice.getName();
            if(attribute instanceof CustomMediaTray)
            {
                // The tray is looked up by name among all Media the printer supports, so the name
                // must match one of that printer's values, ignoring case.
                Media media = findMedia(printservice, ((CustomMediaTray)attribute).getName());
                if(media == null)
                {
                    throw new NoSuchPrintAttributeException("not found CustomMediaTray in specified printer");
                }
                hashprintrequestattributeset.add(media);
            } else
            if(attribute instanceof CustomMediaCopies)
            {
                hashprintrequestattributeset.add(new Copies(((CustomMediaCopies)attribute).getCopies()));
            } else
            if(attribute instanceof CustomMediaMargin)
            {
                margins.add(attribute);
            }
        }

        Iterator marginIterator = margins.iterator();
        MediaSize mediasize = defaultMediaSize;
        while(marginIterator.hasNext()) 
        {
            hashprintrequestattributeset.add(((CustomMediaMargin)marginIterator.next()).getPrintableArea(mediasize));
        }
    }

    /**
     * While the engine is still running this returns -1, so printPage declines every index until
     * the physical page total is known.
     */
    public int getNumberOfPages()
    {
        if(curComm.isEngineFinished())
        {
            return curComm.getPhysicalTotalPageNum();
        } else
        {
            // The count is unknown until the engine has finished.
            return UNKNOWN_NUMBER_OF_PAGES;
        }
    }

    /**
     * Returns the first supported Media whose toString equals the name, ignoring case. A null or
     * empty name, a null service, or no match gives null.
     */
    private static Media findMedia(PrintService printservice, String name)
    {
        if(name == null || name.equals(""))
        {
            return null;
        }
        if(printservice == null)
        {
            return null;
        }
        Media media[] = (Media[])printservice.getSupportedAttributeValues(Media.class, null, null);
        for(int i = 0; i < media.length; i++)
        {
            if(media[i].toString().equalsIgnoreCase(name))
            {
                return media[i];
            }
        }

        return null;
    }

    
	/**
	 * Forces the communicator to 72 dpi, so converted units come out in points and match Java2D's
	 * printing coordinate space. The viewer is sized to the full page area from the first data
	 * stream, and the client area is placed at the printable area. Then the job prints with the
	 * current attribute set, including any dialog changes. A PrinterException is logged and
	 * rethrown unchecked.
	 */
	public void doPrint()
	{
		curComm.getResolution();
		curComm.setResolution(72);
		res = 72;
		dataStream = (DataStream)curComm.getDataStream(0);
		Rectangle pageArea = dataStream.getPageArea();
		pageArea.width = Unit.convertUnitToPixel(pageArea.width, 72);
		pageArea.height = Unit.convertUnitToPixel(pageArea.height, 72);
		setBounds(0, 0, pageArea.width, pageArea.height);
		Rectangle printableArea = dataStream.getPrintableArea();
		// On a Java version string starting with 1.2, the printable origin is forced to 0,0
		// instead of using the stream's offsets.
		if(!System.getProperty("java.version").startsWith("1.2"))
		{
			printableArea.x = Unit.convertUnitToPixel(printableArea.x, 72);
		} else
		{
			printableArea.x = Unit.convertUnitToPixel(0, 72);
		}
		if(!System.getProperty("java.version").startsWith("1.2"))
		{
			printableArea.y = Unit.convertUnitToPixel(printableArea.y, 72);
		} else
		{
			printableArea.y = Unit.convertUnitToPixel(0, 72);
		}
		printableArea.width = Unit.convertUnitToPixel(printableArea.width, 72);
		printableArea.height = Unit.convertUnitToPixel(printableArea.height, 72);
		viewerClient.setBounds(printableArea);
		try
		{
			printerJob.print(attributeSet);
		}
		catch(PrinterException printerexception)
		{
			if(logger.isDebugEnabled())
				logger.debug(printerexception);
			// a failed job ends the print thread, so listeners get no printEnd
			throw new RuntimeException(printerexception);
		}
	}
    
    /**
     * Translates each non-empty name into a print attribute and adds it to the given set, which is
     * also returned. A null vector returns the set unchanged. A failed translation propagates
     * NoSuchPrintAttributeException.
     */
    private static HashPrintRequestAttributeSet addTranslatedAttributes(HashPrintRequestAttributeSet hashprintrequestattributeset, Vector attributeNames)
    	throws NoSuchPrintAttributeException
    {
        if(attributeNames == null)
        {
            return hashprintrequestattributeset;
        } else
        {
            PrintAttributeTranslate printattributetranslate = new PrintAttributeTranslate();
            for(int i = 0; i < attributeNames.size(); i++)
            {
                String attributeName = (String)attributeNames.elementAt(i);
                if(attributeName != null && attributeName.length() > 0)
                {
                    printattributetranslate.translate(attributeName);
                    hashprintrequestattributeset.add((Attribute)printattributetranslate.getAttribute());
                }
            }

            return hashprintrequestattributeset;
        }
    }

    /**
     * The printing system passes zero-based indexes, while gotoPage is one-based. With 3 pages,
     * indexes 0 to 2 render pages 1 to 3, and index 3 returns NO_SUCH_PAGE, ending the job.
     */
    private int printPage(Graphics graphics, PageFormat pageformat, int pageIndex)
    {
        // The default is NO_SUCH_PAGE. While the page count is unknown (-1), no index passes the
        // test, so printing stops at once.
        int result = NO_SUCH_PAGE;
        if(pageIndex < getNumberOfPages())
        {
            int unsetResolution = -1;
            // The flag is cleared only around this page change and set again right after it.
            doSaveUndoRedoInfo = false;
            gotoPage(pageIndex + 1, false);
            doSaveUndoRedoInfo = true;
            int oldResolution = curComm.getResolution();
            curComm.setResolution(72);
            addChild();
            Graphics2D g2d = (Graphics2D)graphics;
            // Painting goes through a JPrinterGraphics that wraps the printer's Graphics2D
            // together with the job, and not directly onto the printer graphics.
            JPrinterGraphics pg = new JPrinterGraphics(g2d, printerJob);
            paintAll(pg);
            result = PAGE_EXISTS;
            // The earlier resolution is restored unless it was -1. In that case the communicator
            // stays at 72.
            if(oldResolution != unsetResolution)
                curComm.setResolution(oldResolution);
        }
        return result;
    }

    /* 
     * @printJob:the printJob used to print report
     */
    public Thread printReport(boolean isAsync, PrinterJob printJob)
    {
        printerJob = printJob;
        return super.printReport(isAsync);
    }

    /**
     * Returns null rather than an empty array when no print service is found. getPrinterNumber
     * maps that case to 0.
     */
    public static String[] getAvailablePrinter()
    {
        PrintService services[] = PrinterJob.lookupPrintServices();
        String names[] = new String[services.length];
        if(services.length > 0)
        {
            for(int i = 0; i < services.length; i++)
            {
                names[i] = services[i].getName();
            }

        } else
        {
            return null;
        }
        return names;
    }

    public static int getPrinterNumber()
    {
        String printers[] = getAvailablePrinter();
        return printers == null ? 0 : printers.length;
    }

    /**
     * A null or empty name returns null without logging. An unknown name is logged before
     * returning null. Both callers then fall back to the job's current print service.
     */
    private static PrintService findPrintService(String name)
    {
        if(name == null || name.equals(""))
        {
            return null;
        }
        PrintService services[] = PrinterJob.lookupPrintServices();
        if(services.length > 0)
        {
            for(int i = 0; i < services.length; i++)
            {
                if(name.equalsIgnoreCase(services[i].getName()))
                {
                    return services[i];
                }
            }

        }
        if(logger.isErrorEnabled())
        	logger.error((new StringBuffer("Warning: wrong printer name: ")).append(name).toString());
        return null;
    }

    /**
     * The viewer becomes the job's Printable, so each page request reaches print on this viewer.
     * The listener is registered before any printing starts. With the dialog and a progress
     * display, the progress dialog is registered as a listener before printReport starts. It is
     * then given the returned thread and shown.
     */
    private static void runPrintJob(JFrame jframe, PrinterJob printerjob, HashPrintRequestAttributeSet hashprintrequestattributeset, JReportSwingPrintViewer_JDK14 viewer, JReportPrintListener jreportprintlistener, boolean showDialog, boolean noProgressDialog, boolean wait)
    {
        if(hashprintrequestattributeset != null)
        {
            viewer.attributeSet = hashprintrequestattributeset;
        }
        boolean accepted = false;
        printerjob.setPrintable(viewer);
        if(jreportprintlistener != null)
        {
            viewer.addPrintListener(jreportprintlistener);
        }
        if(showDialog)
        {
            try
            {
                // printDialog writes the user's choices back into this same set, which doPrint
                // later passes to print. If the dialog is cancelled or throws, accepted stays false
                // and nothing is printed.
                accepted = printerjob.printDialog(viewer.attributeSet);
            }
            catch(Exception exception)
            {
            	if(logger.isDebugEnabled())
            		logger.debug(exception);            
            }
        } else
        {
            // Without the print dialog the report prints at once, and noProgressDialog has no effect.
            viewer.printReport(wait, printerjob);
        }
        if(accepted)
        {
            if(noProgressDialog)
            {
                viewer.printReport(wait, printerjob);
            } else
            {
                PrintSwingDialog printswingdialog = new PrintSwingDialog(jframe);
                viewer.addPrintListener(printswingdialog);
                printswingdialog.setPrintThread(viewer.printReport(wait, printerjob));
                printswingdialog.show();
            }
        }
    }

    /**
     * A supplied job is reused; otherwise the platform default job is created. A non-empty name is
     * set on the job and also added to the set as a JobName, which needs a non-null set. A null or
     * empty name only sets the job to the localized default label.
     */
    private static PrinterJob prepareJob(PrinterJob aprinterJob, String jobName, HashPrintRequestAttributeSet hashprintrequestattributeset)
    {
        PrinterJob printerjob = null;
        if(aprinterJob != null)
        {
            printerjob = aprinterJob;
        } else
        {
            printerjob = PrinterJob.getPrinterJob();
        }
        if(jobName == null || jobName.equals(""))
        {
            printerjob.setJobName(JResource.getLabel("JReport"));
        } else
        {
            printerjob.setJobName(jobName);
            hashprintrequestattributeset.add(new JobName(jobName, null));
        }
        return printerjob;
    }

    /**
     * Printable callback invoked by the printing system for each page index. The rendering itself
     * is done by printPage.
     */
    public int print(Graphics graphics, PageFormat pageformat, int pageIndex)
    	throws PrinterException
    {

        getBounds();
        roundToInt(pageformat.getWidth());
        roundToInt(pageformat.getHeight());
        if(logger.isDebugEnabled())
        	logger.debug("Trace info \nprint in the one whole page");
        return printPage(graphics, pageformat, pageIndex);
    }

    /**
     * Uses the printer's default size, or A4 when none can be found, and stores it in the shared
     * static fields. It then adds a printable area inset 7 mm on every side. For A4 that is x 7, y
     * 7, width 196, height 283 mm.
     */
    private static void applyPageSetup(HashPrintRequestAttributeSet hashprintrequestattributeset, PrintService printservice)
    {
        MediaSize mediasize = getDefaultMediaSize(printservice);
        if(mediasize == null)
        {
            mediasize = MediaSize.ISO.A4;
        }
        defaultMediaSize = mediasize;
        pageWidth = defaultMediaSize.getX(1000);
        pageHeight = defaultMediaSize.getY(1000);
        MediaPrintableArea mediaprintablearea = new MediaPrintableArea(7F, 7F, pageWidth - 14F, pageHeight - 14F, 1000);
        hashprintrequestattributeset.add(mediaprintablearea);
    }

    /**
     * Validation runs before the service is set, so an unsupported custom attribute stops
     * everything before any job or viewer is used. A failure to set the service is only logged,
     * and the job keeps its earlier service. Page setup must come before applyMediaAttributes so
     * that margins use this printer's media size.
     */
    public static void print_JDK14(JFrame jframe, Communicator communicator, boolean showDialog, boolean noProgressDialog, JReportPrintListener jreportprintlistener, boolean wait, String jobName, Vector attributeNames, Vector customMedia, String printerName)
    	throws NoSuchPrintAttributeException
    {
        HashPrintRequestAttributeSet hashprintrequestattributeset = addTranslatedAttributes(new HashPrintRequestAttributeSet(), attributeNames);
        PrinterJob printerjob = prepareJob(null, jobName, hashprintrequestattributeset);
        PrintService printservice = findPrintService(printerName);
        if(printservice == null)
        {
            printservice = printerjob.getPrintService();
        }
        validateMediaAttributes(printservice, customMedia);
        try
        {
            printerjob.setPrintService(printservice);
        }
        catch(PrinterException printerexception)
        {
        	if(logger.isDebugEnabled())
        		logger.debug(printerexception);
        }
        JReportSwingPrintViewer_JDK14 viewer = new JReportSwingPrintViewer_JDK14(communicator, 1.0F);
        applyPageSetup(hashprintrequestattributeset, printservice);
        applyMediaAttributes(hashprintrequestattributeset, customMedia, printerjob);
        runPrintJob(jframe, printerjob, hashprintrequestattributeset, viewer, jreportprintlistener, showDialog, noProgressDialog, wait);
    }

    /**
     * Same flow as print_JDK14 but with an optional caller-supplied job, and without checking or
     * applying custom media.
     */
    public static void print(JFrame jframe, Communicator communicator, PrinterJob printerjob, boolean showDialog, PageFormat pageformat, boolean noProgressDialog, JReportPrintListener jreportprintlistener, boolean wait, String jobName, Vector attributeNames, String printerName)
    	throws NoSuchPrintAttributeException
    {
        HashPrintRequestAttributeSet hashprintrequestattributeset = addTranslatedAttributes(new HashPrintRequestAttributeSet(), attributeNames);
        PrinterJob job = prepareJob(printerjob, jobName, hashprintrequestattributeset);
        PrintService printservice = findPrintService(printerName);
        if(printservice == null)
        {
            printservice = job.getPrintService();
        }
        try
        {
            job.setPrintService(printservice);
        }
        catch(PrinterException printerexception)
        {
        	if(logger.isDebugEnabled())
        		logger.debug(printerexception);
        }
        JReportSwingPrintViewer_JDK14 viewer = new JReportSwingPrintViewer_JDK14(communicator, 1.0F);
        applyPageSetup(hashprintrequestattributeset, printservice);
        runPrintJob(jframe, job, hashprintrequestattributeset, viewer, jreportprintlistener, showDialog, noProgressDialog, wait);
    }

    /**
     * Throws when the printer name is null, empty or not found. Otherwise it returns the names of
     * the printer's supported trays, which may be empty.
     */
    public static Vector getAvailableMediaTray(String printerName)
    	throws NoSuchPrintAttributeException
    {
        PrintService printservice = findPrintService(printerName);
        if(printservice == null)
        {
            throw new NoSuchPrintAttributeException("Not found specified printer");
        } else
        {
            return getSupportedMediaNames(printservice, MediaTray.class);
        }
    }

}
