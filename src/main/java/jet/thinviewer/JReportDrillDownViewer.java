/*
 * Shows one drilled-down page of a report in a viewer whose client area is sized in pixels from
 * the data stream's printable area. A page handed in through setCurPage is laid out by addChild.
 * addChild turns each section on that page into a container built by createRender, stacks them
 * down the client, and grows the viewer when they overflow. drillDown finds the page that holds a
 * clicked section, fetches the matching sub-page from the communicator, and passes it to
 * drillDownImplement with the group column and value. setCurPage must come before addChild runs,
 * or the inherited layout is used.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Vector;

import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.log.JRLogger;
import jet.udo.JRObjectRender;

/**
 * the class is derived from JReportViewer.<br>
 * JReportDrillDownViewer provides the capability of drilling down sections
 * in the JReportViewer.
 */
public class JReportDrillDownViewer extends JReportViewer
{
    /**
     * Page laid out by addChild; while it is null, the superclass layout is used.
     */
    DSPage curPage = null;

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(JReportDrillDownViewer.class.getName());

    
    public JReportDrillDownViewer(DataStream dstream, String groupby)
    {
        super(dstream);
        // Kept for isNotGroupBy, which compares it with the group column of a clicked section.
        this.groupby = groupby;

        Insets inset = getInsets();
        // The printable area is in data-stream units, so each coordinate is turned into pixels at
        // the communicator's resolution. x and y are also shifted by the insets so the client sits
        // inside the viewer's border.
        int res = dstream.getCommunicator().getResolution();
        Rectangle rect = dstream.getPrintableArea();
        rect.x = inset.left + Unit.convertUnitToPixel(rect.x, res);
        rect.y = inset.top + Unit.convertUnitToPixel(rect.y, res);
        rect.width = Unit.convertUnitToPixel(rect.width, res);
        rect.height = Unit.convertUnitToPixel(rect.height, res);

        viewerClient.setBounds(rect);
    }
	
    /**
     * used to drill down specified section
     * @param groupBy group by column
     * @param side section to drill down
     */
	
    public void drillDown(String groupBy, DSSection side)
    {
	    if (drillDownImplement != null)
        {
	        // Stays -1 when no page holds the section, and -1 is then sent on as the page number.
	        int side_page = -1;
	        try
            {
		        // Pages are numbered from 1 to pageNum, and the first page whose children include
		        // the section wins.
		        int pageNum = dataStream.getCommunicator().getPageNum();
		        for (int i = 1; i <= pageNum; i++)
                {
			        Vector vec = dataStream.getPage(i).getChildren();
			        for (int j = 0; j < vec.size(); j++)
			        {
				        if (((JRObjectResult)vec.elementAt(j)).equals(side))
                        {
					        side_page = i;
					        // The exception only serves to leave both loops at once; the catch
					        // below swallows it.
					        throw new IOException();
				        }
		        	}
		        }
	        }
            catch (IOException e)
            {
		        // nothing;
	        }

            // The template's BranchIdx, the sub-report index, the page found above and the record
            // and template indexes together pick the drill-down page from the communicator.
            int branchidx = ((Integer) side.getTemplate().getPropertyByName("BranchIdx").getObject()).intValue();
            DSPage subPage = dataStream.getCommunicator().getDrillDownPage(
		                            side.getDataStream().getSubIndex(), side_page, side.getRecordIndex(),
		                            side.getTemplateIndex(), branchidx);

            // The group value's text goes with the page as its label value, so groupValue must be
            // non-null here.
            drillDownImplement.addDrillDownCard(subPage, groupBy, side.groupValue.toString(), dataStream);
	    }
    }

    /**
     * Picks a renderer for a result by its type code and takes it from ViewerRecycler. The masked
     * tests run in order: 0x108 before 0x100, and 0x200 before the plain codes after it. For
     * example, 258 (0x102) fails the 0x108 test but passes 0x100 and gets a JReportField, while
     * 515 (0x203) reaches the 0x200 test and gets a JReportContainer. A type that matches nothing
     * returns null.
     */
    static JRObjectRender createRender(JRObjectResult obj)
    {
        JRObjectRender render = null;

        int type = obj.getObjectType();
        if ((type & 0x108) == 0x108)
        {
            render = (JRObjectRender)ViewerRecycler.getObject(JReportBarcode.class);
        }
        else if ((type & 0x100) == 0x100)
        {
            render = (JRObjectRender)ViewerRecycler.getObject(JReportField.class);
        }
        else if (type == 23)
        {
            render = (JRObjectRender)ViewerRecycler.getObject(JReportGTBox.class);
        }
        else if (type == 22)
        {
            render = (JRObjectRender)ViewerRecycler.getObject(JReportLine.class);
        }
        else if (type == 20)
        {
            render = (JRObjectRender)ViewerRecycler.getObject(JReportRoundBoxShape.class);
        }
        else if (type == 18)
        {
            render = (JRObjectRender)ViewerRecycler.getObject(JReportArcShape.class);
        }
        else if (type == 19)
        {
            render = (JRObjectRender)ViewerRecycler.getObject(JReportOvalShape.class);
        }
        else if (type == 34)
        {
            render = (JRObjectRender)ViewerRecycler.getObject(JReportCTCrossTab.class);
        }
        else if (type == 33 || type == 37)
        {
            render = (JRObjectRender)ViewerRecycler.getObject(JReportSubReport.class);
        }
        else if (type == 36)
        {
            render = (JRObjectRender)ViewerRecycler.getObject(JReportTextObject.class);
        }
        else if (type == 71)
        {
            render = (JRObjectRender)ViewerRecycler.getObject(JReportChartPlatform.class);
        }
        else if (type == 72)
        {
            render = (JRObjectRender)ViewerRecycler.getObject(JReportChartCoordinatepaper.class);
        }
        else if (type == 70)
        {
            render = (JRObjectRender)ViewerRecycler.getObject(JReportChartLegend.class);
        }
        else if (type == 69)
        {
            render = (JRObjectRender)ViewerRecycler.getObject(JReportChartLabel.class);
        }
        else if (type == 129)
        {
            render = (JRObjectRender)ViewerRecycler.getObject(JReportMediaField.class);
        }
        else if (type == 128)
        {
            render = (JRObjectRender)ViewerRecycler.getObject(JReportPicture.class);
        }
        else if ((type & 0x200) == 0x200)
        {
            render = (JRObjectRender)ViewerRecycler.getObject(JReportContainer.class);
        }
        else if (type == 32)
        {
            render = (JRObjectRender)ViewerRecycler.getObject(JReportContainer.class);
        }
        else if (type == 8192)
        {
            // A reference is resolved to its target data, and the renderer is chosen for that
            // target instead.
            return createRender(((DSReference)obj).getRefData());
        }
        else
        {
            // Only types left over by the tests above that carry the 0x1000 bit get a user-defined
            // renderer. Its class name is read from the UDORenderName property and the class is
            // created with its no-argument constructor; any failure is logged and null is
            // returned.
            if ((type & 0x1000) != 0)
            {
                try
                {
                    String uri = (String)obj.getPropertyByName("UDORenderName").getObject();
                    Class clazz = Class.forName(uri);
                    render = (JRObjectRender)clazz.newInstance();
                }
                catch (Exception ex)
                {
                    if (logger.isErrorEnabled())
                        logger.error("", ex);
                }
            }
        }

        return render;
    }

    /**
     * Stacks the current page's sections top to bottom, starting at y = 0; without a page set by
     * setCurPage, shows the data stream's page as JReportViewer does. A section that fails is
     * logged and skipped, and the rest are still laid out.
     */
    protected void addChild()
    {
        if (curPage == null)
        {
            super.addChild();
            return;
        }
        JReportContainer render = null;
        int y = 0;
        int size = curPage.size();
        for (int i = 0; i < size; i++)
        {
            JRObjectResult r = curPage.getObject(i);
            // Only results with the 0x200 bit, the sections, are laid out; other results on the
            // page are skipped.
            if ((r.getObjectType() & 0x200) == 0x200)
            {
                DSSection side = (DSSection)r;
                Rectangle bound = side.getBounds();
                try
                {
                    // A null or non-container render makes the cast or setProperty throw, which
                    // the catch below logs like any other failed section.
                    render = (JReportContainer)JReportDrillDownViewer.createRender(side);
                    render.setProperty(side);
                    render.setBounds(0, y, bound.width, bound.height);
                    render.createChildren(side);
                    viewerClient.add(render, 0);
                    // An underlay section does not advance y, so the next section is placed at the
                    // same y, over it.
                    if (!((Boolean)side.getPropertyByName("Underlay").getObject()).booleanValue())
                        y += bound.height;
                }
                catch (Exception ex)
                {
                    if (logger.isErrorEnabled())
                        logger.error("", ex);
                    status = -1;
                }
            }
        }

        add(viewerClient);
        // validateTree must run under the AWT tree lock; it lays out the client so its size can be
        // read below.
        synchronized (getTreeLock()) { validateTree(); }
        Dimension dim = viewerClient.getSize();
        // When the stacked height passes the client height, viewer and client both grow by the
        // gap. A client of 500 and y of 800 make the viewer 300 taller and the client 800 high,
        // and the listener is told the new viewer size.
        if (y > dim.height)
        {
            Dimension viewerDim = getSize();
            setSize(viewerDim.width, viewerDim.height + y - dim.height);
            viewerClient.setSize(dim.width, y);

            if (sizeChangedListener != null)
            {
                sizeChangedListener.viewerSizeChanged(getSize());
            }
        }
        status = 4;
    }
    
    /**
     * set current active page
     *  
     */
    public void setCurPage(DSPage newPage)
    {
        curPage = newPage;
    }

    /**
     * Returns false only when str equals the viewer's groupby, which must be non-null since equals
     * is called on it.
     */
    boolean isNotGroupBy(String str)
    {
        if (groupby.equals(str))
            return false;
        else
            return true;
    }
    
}
