/*
 * Lets this field's text break across pages. On first use, split builds a JDSFieldSplitter from
 * this field, then asks it for the piece that starts where the last committed piece ended. Pieces
 * are kept one per page, counted from the first split page. getSplittedComponentInPage returns the
 * piece for a page, or this field itself if it was never split.
 */
package jet.rptengine;

import java.util.Vector;

import jet.connect.DbValue;
import jet.datastream.DSOtherField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

class JDSOtherField extends DSOtherField implements SplittableDSField
{
	JDSFieldSplitter splitter;
	private int startPage = -1;
	private int endY = -1;
	private Vector pages = null;
	
	public JRVisiableResult getSplittedComponentInPage(int page)
	{
		if (startPage == -1) // not splitted at all.
			return this;
		else
			return (JRVisiableResult)pages.elementAt(page - startPage);
	}
	
	JDSOtherField()
	{
		super();
	}
	
	JDSOtherField(DbValue value)
	{
		super(value);
	}
	
	public int split(int page, int remain, boolean bDryRun) throws UserException
	{
		if (splitter == null)
			splitter = JDSFieldSplitter.create(this);

		JRVisiableResult res = null;
		int startYPos = endY;
		if (startYPos == -1) { // not splitted before
			startPage = page;
			startYPos = 0;
			pages = new Vector();
			res = splitter.split(startYPos, remain, bDryRun);
			// Only the first piece takes this field's Y; later pieces keep the Y the splitter left
			// on them.
			res.setY(getY());
		}
		else
			res = splitter.split(startYPos, remain, bDryRun);
		
		int endY = startYPos + res.getHeight();
		// A dry run leaves endY unchanged, so the same start can be tried again on that page.
		if (!bDryRun)
			this.endY = endY;
			
		if (pages.size() == (page - startPage + 1))
			pages.setElementAt(res, page - startPage);
		else
			pages.addElement(res);
		
		return endY;
	}
	
	public int getEndYOfLastPage()
	{
		return endY;
	}
	
	public void setSplitter(JDSFieldSplitter splitter)
	{
		this.splitter = splitter;
	}
	
	public JDSOtherField dup(JDSOtherField to)
	{
		super.dup(to);
		// The duplicate shares this splitter object, so both copies move through the same split
		// lines.
		to.splitter = splitter; 
		to.startPage = startPage;
		to.endY = endY;
		to.pages = (pages == null) ? null : ((Vector)pages.clone());
		
		return to;
	}

	public Object clone()
	{
		return dup(new JDSOtherField());
	}
}
