/*
 * Cuts a map result into vertical slices, one per page. Each split call builds a new JDSMap with
 * the same template, starting where the last committed slice ended. Its height is the rest of the
 * map, capped at the room left on the page. Slices are stored per page, counted from the page of
 * the first split.
 */
package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSMap;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;

class JDSMap extends DSMap implements SplittableDSComponent
{
	private int startPage = -1;
	private int endY = -1;
	private Vector pages = null;
	
	public int split(int page, int remain, boolean bDryRun) throws UserException
	{
		JDSMap res = new JDSMap();
		res.setTemplate(getTemplate());
		res.setTemplateIndex((short)((JRObjectTemplate)getTemplate()).getTemplateIndex());

		// endY of -1 means no slice was committed yet, so this call starts the first slice.
		int startYPos = endY;
		if (startYPos == -1) {
			startPage = page;
			startYPos = 0;
			pages = new Vector();	
		}
		
		res.setStartYPos(startYPos);
		res.setHeight(Math.min(getHeight() - startYPos, remain));
		
		int endY = startYPos + res.getHeight();
		// A dry run leaves endY alone, so a later call for that page starts at the same place.
		if (!bDryRun)
			this.endY = endY;
			
		// A repeat call for the latest page replaces its slice instead of adding one.
		if (pages.size() == (page - startPage + 1))
			pages.setElementAt(res, page - startPage);
		else
			pages.addElement(res);
		
		return endY;
	}

	public JRVisiableResult getSplittedComponentInPage(int page)
	{
		if (startPage == -1) // not splitted at all.
			return this;
		else
			return (JRVisiableResult)pages.elementAt(page - startPage);
	}
	
	public int getEndYOfLastPage()
	{
		return endY;
	}
	
	public JDSMap dup(JDSMap to)
	{
		super.dup(to);
		to.startPage = startPage;
		to.endY = endY;
		to.pages = (pages == null) ? null : ((Vector)pages.clone());
		return to;
	}
	
	public void setTemplate(DSTemplatible template)
	{
		super.setTemplate(template);
	}

	public Object clone()
	{
		return dup(new JDSMap());
	}
}
