/*
 * Cuts a picture result into vertical slices, one per page. Each slice is a new JDSPicture
 * carrying the template, paragraph format number and stretch height. It starts where the last
 * committed slice ended and is stored per page, counted from the first split page.
 */
package jet.rptengine;

import java.util.Vector;

import jet.controls.JetUnitNumber;
import jet.datastream.DSPicture;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;

class JDSPicture extends DSPicture implements SplittableDSComponent
{
	private int startPage = -1;
	private int endY = -1;
	private Vector pages = null;
	
	public int split(int page, int remain, boolean bDryRun) throws UserException
	{
		JDSPicture res = new JDSPicture();
		res.setTextObjParaFmtNO(getTextObjParaFmtNO());
		res.setTemplate(getTemplate());
		res.setTemplateIndex((short)((JRObjectTemplate)getTemplate()).getTemplateIndex());

		int startYPos = endY;
		if (startYPos == -1) {
			startPage = page;
			startYPos = 0;
			pages = new Vector();	
		}
		
		res.setStartYPos(startYPos);
		res.setStretchHeight(getStretchHeight());
		// For example, a picture 500 high with 300 left on the page gets a slice of 300. On the
		// next page it starts at 300 and gets min(200, remain).
		res.setHeight(Math.min(getHeight() - startYPos, remain));
		
		int endY = startYPos + res.getHeight();
		if (!bDryRun)
			this.endY = endY;
			
		// A repeated call for the latest page, such as a real run after a dry run, overwrites that
		// page's slice.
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
	
	public JDSPicture dup(JDSPicture to)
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
		// The template's Height becomes the stretch height, which split copies onto each slice.
		setStretchHeight(((JetUnitNumber)template.getPropertyByName("Height")).getUnit());
	}

	public Object clone()
	{
		return dup(new JDSPicture());
	}
}
