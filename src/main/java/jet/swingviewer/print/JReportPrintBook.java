/*
 * Pageable that returns the same page format and printable for every page index; the page count is
 * only known once the report engine has finished.
 */
package jet.swingviewer.print;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import jet.datastream.Communicator;

class JReportPrintBook implements Pageable
{	
	private PageFormat pageFormat;
	private Printable printable;
	private Communicator communicator;
	
	JReportPrintBook(PageFormat pageFormat, Printable printable, Communicator communicator)
	{
		this.pageFormat = pageFormat;
		this.printable = printable;
		this.communicator = communicator;
	}
	
	public int getNumberOfPages()
	{
		// Returns -1 while the engine is still running, which is Pageable's
		// UNKNOWN_NUMBER_OF_PAGES.
		if (communicator.isEngineFinished())
		{
			int pageNumber = communicator.getPhysicalTotalPageNum();
			int multiplier = 1;
			if (this.printable instanceof JReportSwingPrintViewer_JDK12)
			{
				JReportSwingPrintViewer_JDK12 viewer = (JReportSwingPrintViewer_JDK12)this.printable;
				// For the JDK12 viewer, the total is multiplied by the viewer's count; for
				// example, 5 physical pages with a multiplier of 4 give 20.
				multiplier = viewer.getPageCount(communicator, pageFormat);
			}
			return pageNumber*multiplier;
		}
		else
			return -1;
	}
	
	public PageFormat getPageFormat(int pageIndex)
	{
		return pageFormat;
	}
	
	public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException
	{
		// pageIndex is not checked, so no IndexOutOfBoundsException is raised here.
		return printable;
	}
}
