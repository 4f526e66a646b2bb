/*
 * Draws a report chart in the thin viewer and exports it as HTML or DHTML. setProperty reads the
 * datastream peer's data set model, hyperlinks and position into a ChartPlatform, and
 * createChildren builds coordinate paper, label and legend components from the peer's children.
 * paint draws the chart, then its children over it. locate and boundsChanged pass layout down to
 * child wrappers and copy the chart's bounds back onto this container. setProperty has to run
 * first: it sets peer, which checkTemplate and changeType need, and createChildren does nothing
 * without the data set model it installs.
 */
package jet.thinviewer;

import chart.ChartComponent;
import chart.ChartComponentWrapper;
import chart.ChartPlatform;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.util.ChartHtmlMapExport;

import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Vector;

import jet.connect.Record;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.report.JetChartTypeEnumeration;
import jet.report.JetRptChartPlatform;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportChartPlatform extends TContainer implements ChartComponentWrapper,JRObjectRender,JReportContainerable
{
	/**
	 * Set by setProperty; used for property lookups, the template and the paper, label and legend
	 * property sets.
	 */
	DSChartPlatform  peer;
	/**
	 * Replaced whenever createChildren builds a new 2D coordinate paper; the old one is removed
	 * from this container first.
	 */
	JReportChart2DCoordinatepaper paper2D;
	JReportChartCoordinatepaper paper3D;
	/**
	 * Set only when hasLegend allows it; its chart legend is initialized after every child has
	 * been added.
	 */
	JReportChartLegend legend; 
	int count;
	DSTemplatible template=null;
	ChartPlatform chartPlatform = new ChartPlatform();
	/**
	 * Hyperlink settings read from the peer and passed unchanged to the HTML map export in toHtml.
	 */
	String hyperlink;
	String xHyperlink;
	String zHyperlink;
	public void updateProperties(int type, Component c) {
	}

	/**
	 * Installs the peer's data set model, converts the peer's position and size from report units
	 * to pixels at its resolution, and gives the chart the same bounds before initializing it.
	 */
	public void setProperty(PropertySetable container)
	{
		peer = (DSChartPlatform)container;
		//设置该组件的数据
		ChartDataSetModel cdsm = peer.createChartDataSetModel();
		// Without a data set model the method stops here, so bounds and chart properties stay
		// unset; paintChart then skips the chart and createChildren adds nothing.
		if(cdsm==null) return;
		hyperlink = (String)peer.getPropertyByName("HyperLink").getObject();
		xHyperlink = (String)peer.getPropertyByName("XHyperLink").getObject();
		zHyperlink = (String)peer.getPropertyByName("ZHyperLink").getObject();
		chartPlatform.setDataSetModel(cdsm);
		int resolution = ((JRObjectResult)container).getResolution();
		int x = Unit.convertUnitToPixel(((Number)container.getPropertyByName("X").getObject()).intValue(), resolution);
		int y = Unit.convertUnitToPixel(((Number)container.getPropertyByName("Y").getObject()).intValue(), resolution);
		int width = Unit.convertUnitToPixel(((Number)container.getPropertyByName("Width").getObject()).intValue(), resolution);
		int height = Unit.convertUnitToPixel(((Number)container.getPropertyByName("Height").getObject()).intValue(), resolution);
		setBounds(x, y, width, height);			
		// The chart and this container share one rectangle, which boundsChanged later copies back
		// the other way.
		chartPlatform.setBounds(getBounds());
		chartPlatform.setProperties(peer.getChartPlatformProperties(peer));
		// init runs last, after bounds and properties are in place.
		chartPlatform.init();
	}
	
	public void setProperty(PropertySetable container, Record record)
	{
	}

	public void setSelected(boolean selected)
	{
	}
	
	private void paintChart(Graphics2D g2d)
	{
		// The previous antialiasing hint is saved only when the chart turns antialiasing on, so
		// the caller's Graphics keeps its own setting afterwards.
		Object oldHint = null;
		if(chartPlatform.getDataSetModel() != null)
		{
			if(chartPlatform.getProperties().isAntiAliasing())
			{
				oldHint = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			}
			chartPlatform.paint(g2d);
			if(oldHint != null)
			{
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldHint);
			}
		}
		// Children are painted after the chart, so they appear over it. AWT paints the children
		// only of a showing container, so for an offscreen image they are painted by hand,
		// bottom child first.
		if(isShowing())
			super.paint(g2d);
		else for(int i=getComponentCount()-1;i>=0;i--)
		{
			Component c = getComponent(i);
			Rectangle r = c.getBounds();
			Graphics cg = g2d.create(r.x, r.y, r.width, r.height);
			c.paint(cg);
			cg.dispose();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public ChartComponent getChartComponent()
	{
		return chartPlatform;
	}

	/**
	 * {@inheritDoc}
	 */
	public void paint(Graphics g)
	{
		// A Graphics that is not a Graphics2D cannot take paintChart directly, so the chart is
		// drawn into an ABGR image the size of the chart's bounds, which is then drawn at this
		// component's origin.
		BufferedImage bufimage = null;
		Graphics2D g2d = null;
		try
		{
			g2d = (Graphics2D)g;
		}
		catch(ClassCastException e)
		{
			Rectangle r = chartPlatform.getBounds();
			bufimage = new BufferedImage(r.width, r.height, BufferedImage.TYPE_4BYTE_ABGR);
			g2d = (Graphics2D)bufimage.getGraphics();
		}
		paintChart(g2d);
		if(bufimage != null)
		{
			chartPlatform.getBounds();
			g.drawImage(bufimage, 0, 0, this);
		}
	}

	
	/**
	 * Finds the first child template whose exact class name is one of the two coordinate paper
	 * template classes. It looks in the linked template if there is one, otherwise in the peer's
	 * own template. Subclasses do not match, and the result is null when nothing matches.
	 */
	public Object checkTemplate()
	{
		Vector children = null;
		int i = 0;
		if(((JetRptChartPlatform)peer.getTemplate()).getLinkedTemplate()!=null){
			children = ((JetRptChartPlatform)peer.getTemplate()).getLinkedTemplate().getChildren();
		}else{
			children = peer.getTemplate().getChildren();
		}
		if(children != null)
		{	
			for(i = 0; i < children.size(); ++i) {			
				if(children.elementAt(i).getClass().getName().equals("jet.report.JetRptChart2DCoordinatepaper")||
						children.elementAt(i).getClass().getName().equals("jet.report.JetRptChartCoordinatepaper")){
					return children.elementAt(i);
				}				
			}	
		}
		return null;
	}
	
	/**
	 * Walks up the parent chain to the nearest JReportViewer, or returns null if none encloses
	 * this chart.
	 */
	private JReportViewer getViewer()
	{
		Component c = getParent();	
		while((!(c instanceof JReportViewer)) && c != null)
		{
			c = c.getParent();
		}
		return (JReportViewer)c;
	}
	
	/**
	 * 生成图的html导出数据
	 * @param outputPath 输出路径
	 * @return 导出结果
	 */
	public String[] toHtml(String outputPath)
	{
		ChartHtmlMapExport exp =  new ChartHtmlMapExport(chartPlatform);
		exp.exportOldEngine(outputPath, hyperlink, xHyperlink, zHyperlink);
		return exp.getResult();
	}
	
	/**
	 * 生成图的dhtml导出数据，图片的id取自第一个分类
	 * @param outputPath 未使用
	 * @return 导出结果
	 */
	public String[] toDHtml(String outputPath)
	{			
		// The image id is the first Category entry, unless the first CatGroup entry is "0", in
		// which case it is empty.
		Vector cat = (Vector)peer.getPropertyByName("Category").getObject();
		String imgId="";
		if(((Vector)peer.getPropertyByName("CatGroup").getObject()).get(0).equals("0")){ 		// 表分组是0
			imgId="";
		}else{
			imgId=cat.get(0).toString();
		}
		ChartHtmlMapExport exp =  new ChartHtmlMapExport(chartPlatform);
		exp.exportDhtml(imgId);
		return exp.getResult();		
	}
	
	public String[] toDHtml()
	{
		Vector cat = (Vector)peer.getPropertyByName("Category").getObject();
		String imgId="";
		// A null or empty Category list gives an empty image id before CatGroup is read.
		if(cat==null || cat.size() < 1){
			imgId="";
		}else
		{
			if(((Vector)peer.getPropertyByName("CatGroup").getObject()).get(0).equals("0")){ 		// 表分组是0
				imgId="";
			}else{
				imgId=cat.get(0).toString();
			}
		}
		ChartHtmlMapExport exp =  new ChartHtmlMapExport(chartPlatform);
		exp.exportDhtml(imgId);
		return exp.getResult();		
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void locate()
	{		
		// Positions the chart first, then each child wrapper, and then boundsChanged resizes this
		// container to the chart's new bounds.
		chartPlatform.locate();
		for(int i=0;i<getComponentCount();i++) 
		{
			Component c = getComponent(i);
			if(c instanceof ChartComponentWrapper)
				((ChartComponentWrapper)c).locate();
		}
		boundsChanged();
	}

	/**
	 * {@inheritDoc}
	 */
	public void boundsChanged()
	{
		setBounds(chartPlatform.getBounds());
		for(int i=0;i<getComponentCount();i++) 
		{
			Component c = getComponent(i);
			if(c instanceof ChartComponentWrapper)
				((ChartComponentWrapper)c).boundsChanged();			
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public void relocate()
	{		
		locate();
	}
	public void refreshDSChart()
	{		
	}
	public void deselectAll()
	{		
	}
	public void setStatus(int oldStatus)
	{		
	}
	/**
	 * The new type comes from the built-in table; for example, indices 1 and 2 select
	 * BUILTINTYPES[1][2]. Data set 0 is written to PrimaryType and data set 1 to SecondType, in
	 * the linked template if present and in the peer. Any other index changes only the data set
	 * info.
	 */
	public void changeType(int chartTypeArrayIndex, int chartTypeIndex, int dataSetIndex)
	{		
		ChartDataSetInfo[] infos = chartPlatform.getDataSetModel().getDatasetInfos();
		// The effect is taken from data set 0 both before and after, so only a change to data set
		// 0 can trigger refreshDSChart.
		int oldEffect = ChartTypeInfo.getEffect(infos[0].getChartType());
		int newType = 	ChartTypeInfo.BUILTINTYPES[chartTypeArrayIndex][chartTypeIndex];
		infos[dataSetIndex].setChartType(newType);
		int newEffect = ChartTypeInfo.getEffect(infos[0].getChartType());
		JetChartTypeEnumeration prop = (JetChartTypeEnumeration)peer.getPropertyByName("PrimaryType");
		JetChartTypeEnumeration subProp = (JetChartTypeEnumeration)peer.getPropertyByName("SecondType");
		prop.runtime = true;
		JetRptChartPlatform tpl = ((JetRptChartPlatform)peer.getTemplate()).getLinkedTemplate();
		if(tpl!=null) {
			JetChartTypeEnumeration tprop = tpl.primaryType;
			JetChartTypeEnumeration tsubProp = tpl.secondType;
			tprop.runtime=true;
			if(dataSetIndex == 0)
				tprop.set(new Integer(newType));
			else if(dataSetIndex == 1)
			{
				tsubProp.set(new Integer(newType));
				tsubProp.runtime = true;
			}
		}
		if(dataSetIndex == 0)
			prop.set(new Integer(newType));
		else if(dataSetIndex == 1)
		{
			subProp.runtime=true;
			subProp.set(new Integer(newType));
		}
		if(oldEffect != newEffect)
			refreshDSChart();
			
		// The viewer reload happens on every call, whether or not the effect changed.
		JReportViewer c  = getViewer();
		if(c!=null) c.reload();
	}

	public void createChildren(DSContainer container)
	{
		if(chartPlatform.getDataSetModel() == null) return;
		Vector coms = container.getChildren();
		JRObjectResult obj = null;
		
		for(int i=0;i<coms.size();i++)
		{
			obj = (JRObjectResult)coms.elementAt(i);
			int t = obj.getObjectType();
			switch(t)
			{
			case 72: // 坐标纸
			case 74: // 二维坐标纸
				// A coordinate paper template found by checkTemplate decides between 2D and 3D
				// paper. Without one, type 74 gives 2D paper and type 72 gives 3D paper.
				DSTemplatible template = (DSTemplatible)checkTemplate();							
				if(template!=null)				
				{
					obj.setTemplate(template);
					if(template.getClass().getName().equals("jet.report.JetRptChartCoordinatepaper")){
						if(paper3D!=null) {
							remove(paper3D);
							paper3D = null;
						}
						paper3D = new JReportChartCoordinatepaper(this);
						paper3D.setProperty(obj);
						paper3D.setChartProperties(peer.getChart3DPaperProperties(obj));
						add(paper3D);
					}else if(template.getClass().getName().equals("jet.report.JetRptChart2DCoordinatepaper")){	
						if(paper2D!=null) {
							remove(paper2D);
							paper2D = null;
						}
						paper2D = new JReportChart2DCoordinatepaper(this);
						paper2D.setProperty(obj);
						paper2D.setChartProperties(peer.getChart2DPaperProperties(obj));
						add(paper2D);
					}
				}			
				else
				{
					if(t == 74)
					{
						if(paper3D!=null) {
							remove(paper3D);
							paper3D = null;
						}
						paper2D = new JReportChart2DCoordinatepaper(this);
						paper2D.setProperty(obj);
						paper2D.setChartProperties(peer.getChart2DPaperProperties(obj));
						add(paper2D);
					}
					else
					{
						if(paper2D!=null) {
							remove(paper2D);
							paper2D = null;
						}
						paper3D = new JReportChartCoordinatepaper(this);
						paper3D.setProperty(obj);
						paper3D.setChartProperties(peer.getChart3DPaperProperties(obj));
						add(paper3D);
					}
				}			
				break;
			case 69: // 标签
				JReportChartLabel x = new JReportChartLabel(this);
				x.setProperty(obj);
				x.setChartProperties(peer.getChartLabelProperties(obj));
				try
				{
					// Labels go in at index 1. If that index is invalid, for example while this
					// container has no children yet, add throws and the label is appended instead.
					add(x,1);
				}
				catch(Exception e)
				{
					add(x);					
				}
				break;
			case 70: // 图例
				if(hasLegend(obj))
				{
					legend = new JReportChartLegend(this);
					legend.setProperty(obj);
					legend.setChartProperties(peer.getChartLegendProperties(obj));
					// Index 0 puts the legend at the top of the stacking order, so it is painted
					// after the chart and the other children.
					add(legend,0);
				}
				break;
			}
		}
		// The legend is initialized only once every child exists, and relocate then lays out the
		// chart and all children together.
		if(legend!=null) legend.chartLegend.init();
		relocate();
	}
	
	/**
	 * Returns false when ShowLegend is off or when any data set's primary type is 10; otherwise
	 * returns true.
	 */
	private boolean hasLegend(PropertySetable obj)
	{	
		ChartDataSetInfo[] infos = chartPlatform.getDataSetModel().getDatasetInfos();
		int[] prims = new int[infos.length];		
		if(!((Boolean)obj.getPropertyByName("ShowLegend").getObject()).booleanValue()) return false;
		for(int i=0;i<infos.length;i++) 
		{
			prims[i] = ChartTypeInfo.getPrimType(infos[i].getChartType());			
		}
		for(int i=0;i<infos.length;i++)
		{
			if(prims[i] == 10) return false;
		}
		return true;
	}
}
