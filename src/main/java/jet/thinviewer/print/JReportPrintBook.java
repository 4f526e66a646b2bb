/*
 * Presents a report as a Pageable book in which every page shares one format and one printable,
 * and whose page count stays unknown until the report engine finishes.
 */
package jet.thinviewer.print;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import jet.datastream.Communicator;

class JReportPrintBook implements Pageable {

	private PageFormat pageFormat;
	private Printable printable;
	private Communicator communicator;
	
	JReportPrintBook(PageFormat pf, Printable p, Communicator comm) {
		this.pageFormat = pf;
		this.printable = p;
		this.communicator = comm;		
	}
	
	public int getNumberOfPages() {
		if (!communicator.isEngineFinished()) {
			return UNKNOWN_NUMBER_OF_PAGES;
		}

		int phyNum =  communicator.getPhysicalTotalPageNum();
		int separateNum = 1;
		// Only a JReportPrintViewer_JDK12 printable reports how many sheets each large page splits
		// into; for example, 10 physical pages split two ways gives 20.
		if (printable instanceof JReportPrintViewer_JDK12) {
			separateNum = ((JReportPrintViewer_JDK12) printable).separateLargePage(communicator, pageFormat);
		}	
		return phyNum*separateNum;
	}

	public PageFormat getPageFormat(int pageIndex) {
		return pageFormat;
	}

	public Printable getPrintable(int logicPageIndex) throws IndexOutOfBoundsException {
		return printable;
	}
}
