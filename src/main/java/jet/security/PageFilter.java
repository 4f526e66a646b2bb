/*
 * Exposes a communicator restricted to a chosen subset of its pages. Filtered pages are numbered
 * from 1. Filtered page n maps to original page pageMap[n-1]. The page count reported is the map
 * length. Data stream 0 is wrapped in a DataStreamFilter with the same map, so page access through
 * it follows the same numbering. Most other calls pass straight to the wrapped communicator.
 * Printing helpers take 0-based page indexes. Indexes past the filtered pages are resolved through
 * the linked communicators in list order.
 */
package jet.security;

import guitools.toolkit.Unit;

import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.datastream.Communicator;
import jet.datastream.DSChartDataset;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.FindResult;
import jet.datastream.ReportHeaderInfo;
import jet.util.RandomInputable;

public class PageFilter implements Communicator
{
	private Communicator original;
	/**
	 * Entry i holds the original page number shown as filtered page i+1.
	 */
	private int[] pageMap;
	boolean preDefinedCol=false;
	boolean fastPass=false;
	public int getSubIdx(DSTemplatible dSTemplatible)
	{
		return original.getSubIdx(dSTemplatible);
	}
	
	/**
	 * Gives the filtered page count, or -1 when the map is empty.
	 */
	public int getNumberOfPages()
	{
			if (getPhysicalTotalPageNum()>0) return getPhysicalTotalPageNum();	
			
		return -1;
	}

	public Hashtable getTemplates(int tblIdx)
	{
		return original.getTemplates(tblIdx);
	}
	
	public int getLinkedPage(int k)
	{
		return original.getLinkedPage(k);
	}

	public InputStream getBlob(int recordIdx, int colIdx, long blobIdx)
	{
		return original.getBlob(recordIdx, colIdx, blobIdx);
	}
	
	public boolean isPreDefinedCol()
	{
		return preDefinedCol;
	}
	
	public RandomInputable getContent()
	{
		return original.getContent();
	}
	
	public boolean isMain(int colIdx)
	{
		return original.isMain(colIdx);
	}
	
	public boolean isFastPass()
	{
		return fastPass;
	}
	public void setPreDefinedCol(boolean b)
	{
		preDefinedCol=b;
	}
	
	public FindResult findNext(String word, int start, boolean isRegexpr,
			boolean ignoreCase)
	{
		return original.findNext(word, start, isRegexpr, ignoreCase);
	}
	
	public void setResolution(int resolution)
	{
		original.setResolution(resolution);
	}
	
	public int getResolution()
	{
		return original.getResolution();
	}
	
	public Communicator getLinkedComm(int k)
	{
		return original.getLinkedComm(k);
	}
	
	/**
	 * The filtered page count, which is also what getPhysicalTotalPageNum returns.
	 */
	public int getPageNum()
	{
		return pageMap.length;
	}
	
	public InputStream getRecordBlock(int tblIdx, int blockIdx)
	{
		return original.getRecordBlock(tblIdx, blockIdx);
	}
	
	public DSLeafGroup getGroupBranch (int ds, int level)
	{
		return original.getGroupBranch(ds, level);
	}
	
	public void saveTo(String path) throws IOException
	{
		original.saveTo(path);
	}
	/**
	 * Only the main stream at index 0 is renumbered. Other streams come back as the wrapped
	 * communicator returns them.
	 */
	public DSDataStreamable getDataStream(int dsIndex)
	{
		if(dsIndex==0)
			return new DataStreamFilter(original, (DataStream)original.getDataStream(dsIndex), pageMap);
		return original.getDataStream(dsIndex);
	}
	
	public DSDataStreamable getDataStream(DSDataStreamable parent, int dsIndex)
	{
		return original.getDataStream(parent, dsIndex);
	}
	
	public FindResult findPrev (String str, int start, boolean ignoreCase, boolean wholeWords)
	{
		return original.findPrev(str, start, ignoreCase, wholeWords);
	}
	
    /**
     * Takes a 0-based index here, unlike getPage, which is 1-based.
     */
    public int getPageNum(int pageIndex) {
    	return pageMap[pageIndex];
    }
    
    public Vector getLeafGroupIndexes(int dsIdx)
    {
    	return original.getLeafGroupIndexes(dsIdx);
    }
    
    public DSPage getDrillDownPage(int ds, int gr, int gr0, short type, int pageNum)
    {
    	return original.getDrillDownPage(ds, gr, gr0, type, pageNum);
    }
    
    public DSPage getDrillDownPage(int ds,int gr, int gr0, short type, int polarIndex, int pointIndex, String formula, String isRedirect)
    {
    	return original.getDrillDownPage(ds, gr, gr0, type, polarIndex, pointIndex, formula, isRedirect);
    }
    public PageFilter(Communicator original, int[] pageMap)
	{
		this.original = original;
		this.pageMap = pageMap;
	}
    
    public InputStream getIndexColumn (DbColDesc col)
    {
    	return original.getIndexColumn(col);
    }
    
    public InputStream getIndexColumn (int indexId)
    {
    	return original.getIndexColumn(indexId);
    }
    
    public int sizeOfRecord (int recIdx)
    {
    	return original.sizeOfRecord(recIdx);
    }
    
    public java.util.Locale getLocale()
    {
    	return original.getLocale();
    }
    
    public DSLeafGroup[][] getAllGroupBranch (int rootIndex)
    {
    	return original.getAllGroupBranch(rootIndex);
    }
    
    /**
     * Takes a 1-based filtered number. For example, with pageMap {4, 7}, page 2 reads original
     * page 7.
     */
    public DSPage getPage (int pageNum) {
    	return original.getPage(pageMap[pageNum-1]);
    }
    
    public void makeChartDataset (int dsIdx, DSChartDataset dst)
    {
    	original.makeChartDataset(dsIdx, dst);
    }
    
    /**
     * Takes a 0-based page index. It builds a PageFormat from the page's data stream, using its
     * page area as the paper size and its printable area as the imageable area.
     */
    public java.awt.print.PageFormat getPageFormat (int page)
    {
        java.awt.print.PageFormat pageFormat = new java.awt.print.PageFormat();
        // Indexes at or past the filtered page count throw IndexOutOfBoundsException.
        if (page < getPhysicalTotalPageNum()) {
            java.awt.print.Paper paper = new java.awt.print.Paper ();
            DataStream ds = null;
            int curPages = getPageNum();
            if(page<curPages)
                ds = getPage(page+1).getDataStream();
            else
            {
            	Vector linkComms=getLinkComms();
            	if(linkComms!=null)
            	{
            		int pages=curPages;
            		Communicator com;
            		for(int i=0; i<linkComms.size(); i++)
            		{
            			com=(Communicator)linkComms.elementAt(i);
            			// Each linked communicator's count is subtracted in turn. With 3 filtered
            			// pages and a first link of 5 pages, index 4 gives 4-3=1<5, so that link's
            			// page 2 is used.
            			if(page-pages<com.getPageNum())
            			{
            				ds=com.getPage(page+1-pages).getDataStream();
            				break;
            			}
            			pages+=com.getPageNum();
            		}
            	}
            }
            Rectangle easyArea = ds.getPageArea();
            Rectangle printableArea = ds.getPrintableArea();
            // Area values are converted to pixels at the wrapped communicator's resolution.
            paper.setSize(Unit.convertUnitToPixel(easyArea.width, original.getResolution()),
                          Unit.convertUnitToPixel(easyArea.height, original.getResolution()));
            paper.setImageableArea(Unit.convertUnitToPixel(printableArea.x, original.getResolution()),
                                   Unit.convertUnitToPixel(printableArea.y, original.getResolution()),
                                   Unit.convertUnitToPixel(printableArea.width, original.getResolution()),
                                   Unit.convertUnitToPixel(printableArea.height, original.getResolution()));
            int orientation = PageFormat.PORTRAIT;
            // A page wider than it is tall is set to landscape. On a Mac OS PowerPC system it is
            // set to reverse landscape instead.
            if(easyArea.width > easyArea.height)
            {
                String sysName = System.getProperty("os.name").toLowerCase();
                String sysArch = System.getProperty("os.arch").toLowerCase();
                if(sysName.equals("mac os") && sysArch.equals("powerpc"))
                    orientation = PageFormat.REVERSE_LANDSCAPE;
                else
                    orientation = PageFormat.LANDSCAPE;
            }
            pageFormat.setPaper(paper);
            pageFormat.setOrientation(orientation);
        } else
        {
            throw new IndexOutOfBoundsException();
        }
        return pageFormat;
    }
    
    public int getPhysicalTotalPageNum()
    {
    	return pageMap.length;
    }
    
	public ReportHeaderInfo getHeaderInfo(int i)
	{
		return original.getHeaderInfo(i);
	}
    
    public DbBuffer getDbBuffer(int recIdx)
    {
    	return original.getDbBuffer(recIdx);
    }
    
    public void initFonts() throws IOException
    {
        original.initFonts();
    }
    
    public InputStream getIndexPages(DbValue key)
    {
    	return original.getIndexPages(key);
    }
    
    public Vector getLinkComms()
    {
    	return original.getLinkComms();
    }
    
    public String getLinkedInfo(int k)
    {
    	return original.getLinkedInfo(k);
    }
    
    /**
     * Takes a 0-based index. It finds the page among the filtered pages first, then among the
     * linked communicators, and marks whether it is the last page.
     */
    public Printable getPrintable(int page) throws IndexOutOfBoundsException {
        DSPage dspage = null;
        int curpages = getPageNum();
        if (page < curpages) {
            dspage = getPage(page+1);
        }
        else
        {
        	Vector linkComms=getLinkComms();
        	if(linkComms!=null)
        	{
        		int pages=curpages;
        		Communicator com;
        		for(int i=0; i<linkComms.size(); i++)
        		{
        			com=(Communicator)linkComms.elementAt(i);
        			// Same offset walk as getPageFormat: page+1-pages is the 1-based page inside
        			// the matching link.
        			if(page-pages<com.getPageNum())
        			{
        				dspage=com.getPage(page+1-pages);
        				break;
        			}
        			pages+=com.getPageNum();
        		}
        	}
        }
        // The page is flagged as last when page+1 reaches the filtered count plus the pages of
        // the linked communicators.
        int total=curpages;
        Vector links=getLinkComms();
        for(int i=0; links!=null && i<links.size(); i++)
        	total+=((Communicator)links.elementAt(i)).getPageNum();
        dspage.setLastPage(page+1>=total);
        return dspage;
    }
    
    public boolean isEngineFinished()
    {
    	return original.isEngineFinished();
    }
	
	/**
	 * Always returns null, whatever the page number.
	 */
	public DSPage getFastPassPage(int pNum) {
		return null;
	}
	
	/**
	 * Delegates to the wrapped communicator, as do the encoding and memory calls below.
	 */
	public TimeZone getTimeZone()
	{
		return original.getTimeZone();
	}
	
	public void clearMem()
	{
		original.clearMem();
	}
	
	public String getEncoding()
	{
		return original.getEncoding();
	}
	
}
