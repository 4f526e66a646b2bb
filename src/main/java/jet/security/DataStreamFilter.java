/*
 * Presents a filtered view of another data stream by renumbering its pages. Filtered page n
 * resolves to original page pageMap[n-1]. Area, sorting, engine-state and memory calls go straight
 * to the wrapped stream.
 */
package jet.security;

import java.io.IOException;

import jet.connect.DbValue;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DataStream;

public class DataStreamFilter extends DataStream
{
	private DataStream original;
	private int[] pageMap;
    public java.awt.Rectangle getPageArea() {
    	return original.getPageArea();
    }
	
    public java.awt.Rectangle getPrintableArea() {
    	return original.getPrintableArea();
    }
    
	/**
	 * The communicator goes to the superclass, while ds supplies every page, area and sort result.
	 */
	public DataStreamFilter(Communicator com, DataStream ds, int[] pageIdx)
	{
		super(com);
		original = ds;
		pageMap = pageIdx;
	}
    
    public int ie()
    {
    	return original.ie();
    }
    
    public void sort(DSSection dSection, DbValue v, boolean b)
    {
    	original.sort(dSection, v, b);
    }
    
    public DSPage getPage (int pageNum) throws IOException 
    {    	
    	// Filtered numbers are 1-based, so 0 or anything above the map length gives null instead
    	// of touching the wrapped stream.
    	if(pageNum<=0 || pageNum>pageMap.length) return null;
    	return original.getPage(pageMap[pageNum-1]);
    }
    
    public Long getPageEntry(int pageNum)
    {
    	// Uses the same 1-based mapping as getPage.
    	return original.getPageEntry(pageMap[pageNum-1]);
    }
    
    public boolean isEngineFinished()
    {
    	return original.isEngineFinished();
    }
    
    public void clearMem()
    {
    	original.clearMem();
    }
}
