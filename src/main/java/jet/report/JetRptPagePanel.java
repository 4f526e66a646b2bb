package jet.report;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetUnitNumber;

/**
 * <code>JetRptPagePanel</code> describes the printed page of a report.
 */

public class JetRptPagePanel extends JetRptBreakContainer
{
	public JetEnumeration pageType = new JetEnumeration(this, "PageType");
	public JetEnumeration pageOrient = new JetEnumeration(this, "Orientation");
	public JetUnitNumber width = new JetUnitNumber(this, "Width");
	public JetUnitNumber height = new JetUnitNumber(this, "Height");
	/**
	 * Each margin defaults to half an inch, converted to the current unit.
	 */
	public JetUnitNumber leftmargin = new JetUnitNumber(this, "LeftMargin",
			Unit.convertInchToUnit(0.5));
	public JetUnitNumber topmargin = new JetUnitNumber(this, "TopMargin",
			Unit.convertInchToUnit(0.5));
	public JetUnitNumber rightmargin = new JetUnitNumber(this, "RightMargin",
			Unit.convertInchToUnit(0.5));
	public JetUnitNumber bottommargin = new JetUnitNumber(this, "BottomMargin",
			Unit.convertInchToUnit(0.5));

	/**
	 * Get height of a page.
	 * 
	 * @return height in specified unit.
	 */
	public int getPageHeight()
	{
		// Margins are not checked against the height, so this can go negative. getUnitPageHeight
		// is the getUnit counterpart.
		return height.get() - topmargin.get() - bottommargin.get();
	}

	/**
	 * Update width and height from the paper type and orientation.
	 */
	public void afterInit()
	{
		// Width and height are recomputed from paper type and orientation whenever a size is
		// known. A null size keeps the stored values.
		super.afterInit();
		Dimension dimension = Unit.getUnitPaperSize(this.pageType.intValue(),
				this.pageOrient.intValue());
		if (dimension != null)
		{
			this.width.setUnitValue(dimension.width);
			this.height.setUnitValue(dimension.height);
		}
	}

	/**
	 * Get width of a page.
	 * 
	 * @return width without the margins.
	 */
	public int getPageWidth()
	{
		return width.get() - rightmargin.get() - leftmargin.get();
	}

	/**
	 * Constructor
	 */
	public JetRptPagePanel()
	{

		// The value of each entry is its index in the names array, so intValue() is that index.
		// Reordering the names changes stored reports.
		String[] pagename = Unit.getPaperNames();
		for(int i = 0; i < pagename.length; i++)
			pageType.add(pagename[i], new Integer(i));

		pageType.set("A4");

		pagename = Unit.getOrientNames();
		for(int i = 0; i < pagename.length; i++)
			pageOrient.add(pagename[i], new Integer(i));
		pageOrient.set("Portrait");

		// The initial size is A4 in pixels for orientation index 0, set through set(). afterInit
		// uses unit sizes through setUnitValue.
		Dimension dimension = Unit.getPixelPaperSize(Unit.getPaperType("A4"),0);
		
		width.set(dimension.width);
		height.set(dimension.height);


		addPropertyGroup("Paper");
		addPropertyToGroup("PageType", "Paper");
		addPropertyToGroup("Orientation", "Paper");
		addPropertyToGroup("Width", "Paper");
		addPropertyToGroup("Height", "Paper");

		addPropertyGroup("Margin");
		addPropertyToGroup("TopMargin", "Margin");
		addPropertyToGroup("LeftMargin", "Margin");
		addPropertyToGroup("BottomMargin", "Margin");
		addPropertyToGroup("RightMargin", "Margin");

		// Paper size and margins can never be bound to another object's value.
		pageType.setCanChangeByOthers(false);
		pageOrient.setCanChangeByOthers(false);
		width.setCanChangeByOthers(false);
		height.setCanChangeByOthers(false);
		leftmargin.setCanChangeByOthers(false);
		topmargin.setCanChangeByOthers(false);
		rightmargin.setCanChangeByOthers(false);
		bottommargin.setCanChangeByOthers(false);

		// A page panel cannot be a table-of-contents anchor.
		removePropertyFromGroup("Others", "TOCAnchor");
	}

	/**
	 * Get minimum width on the page.
	 * 
	 * @return the largest x position of the objects on the page.
	 */
	public int getPageMinWidth()
	{
		// Result is the largest left or attach x, not a right edge. For example, an object at X
		// 100 with attach x 250 gives 250. With no objects it is 0. The parent must be a
		// JetRptReportPanel, or the cast throws.
		int nPageMin = 0;

		// search all objects with absolute position under reportpanel	
		JetRptReportPanel reportPanel = (JetRptReportPanel)this.getParent();

		Vector vtObj = reportPanel.getChildren();
		int nCount = vtObj.size();
		for( int p = 0; p < nCount; p++)
		{
			JetObject object = (JetObject)vtObj.elementAt(p);
			if( !(object instanceof JetRptGeometryObject) )
				continue;
			
			int nTopX = ((JetUnitNumber)object.nameToProperty("TopAttachPosX")).get();
			if( nTopX > nPageMin )
				nPageMin = nTopX;

			int nBottomX = ((JetUnitNumber)object.nameToProperty("BottomAttachPosX")).get();
			if( nBottomX > nPageMin )
				nPageMin = nBottomX;
			
		}

		Vector vtSection = new Vector(10);

		getAllSections( vtSection ,reportPanel );

		nCount = vtSection.size();
		for (int i = 0; i < nCount; i++)
		{
			Vector vtElm = ((JetRptSection)vtSection.elementAt(i)).getChildren();
			for( int k = 0; k < vtElm.size(); k++)
			{				
				JetObject object = (JetObject)vtElm.elementAt(k);
				// Every section child is assumed to have an "X" property; otherwise this throws.
				int nX = ((JetUnitNumber)object.nameToProperty("X")).get();
				if( nX > nPageMin )
					nPageMin = nX;
				
			}
		}

		return nPageMin;
	}

	public String getInstancePrefix()
	{
		return "PagePanel";
	}

	public String getPrefix()
	{
		return JResource.getLabel("PagePanel");
	}

	/**
	 * Sections are collected without looking inside them. Nested break containers are searched
	 * recursively, in child order.
	 */
	private void getAllSections( Vector vtSect, JetRptBreakContainer breakContainer )
	{
		Vector vtChild = breakContainer.getChildren();

		int nCount = vtChild.size();
		for (int i = 0; i < nCount; i++)
		{
			Object obj = vtChild.elementAt(i);
			if ( obj instanceof JetRptSection )
				vtSect.addElement(obj);
			else if (obj instanceof JetRptBreakContainer)
				getAllSections(vtSect, (JetRptBreakContainer)obj);
		}
	}

	/**
	 * Get height of a page in unit.
	 * 
	 * @return height in unit.
	 */
	public int getUnitPageHeight()
	{
		return height.getUnit() - topmargin.getUnit() - bottommargin.getUnit();
	}

	/**
	 * Get size of a page, could be portrait or landscape.
	 * 
	 * @return size of a page.
	 */
	public Dimension getSize()
	{
		return new Dimension(width.get(), height.get());
	}

	/**
	 * Get page size in unit.
	 * 
	 * @return page size in unit.
	 */
	public Rectangle getUnitBounds()
	{
		return new Rectangle(0, 0, width.getUnit(), height.getUnit());
	}

	/**
	 * Get client size of a page in unit.
	 * 
	 * @return client size of a page.
	 */
	public Rectangle getUnitClientBounds()
	{
		// For example, a width of 850 with margins of 50 on the left and 50 on the right gives x
		// 50 and width 750.
		return new Rectangle(leftmargin.getUnit(), topmargin.getUnit(), width
				.getUnit()
				- leftmargin.getUnit() - rightmargin.getUnit(), height.getUnit()
				- topmargin.getUnit() - bottommargin.getUnit());
	}

	/**
	 * Get page width in unit.
	 * 
	 * @return page width in unit.
	 */
	public int getUnitPageWidth()
	{
		return width.getUnit() - rightmargin.getUnit() - leftmargin.getUnit();
	}

	/**
	 * Only direct children are returned; detail panels nested deeper are not.
	 */
	public Vector getDetails()
	{
		Vector vt = this.getChildren();
		Vector vtChi = new Vector();
		for (int i = 0; i < vt.size(); i++)
		{
			Object obj = vt.elementAt(i);
			if (obj instanceof JetRptDetailPanel)
				vtChi.add(obj);
		}
		return vtChi;
	}
}
