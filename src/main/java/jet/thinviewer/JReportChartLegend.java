package jet.thinviewer;

import chart.ChartComponent;
import chart.ChartComponentWrapper;
import chart.ChartLegend;
import chart.template.ChartLegendProperties;

import guitools.toolkit.TContainer;
import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

/**
 * Wraps a ChartLegend as a report component. Unlike the other wrappers it can hold child
 * components and paints them.
 */
public class JReportChartLegend extends TContainer implements
		ChartComponentWrapper, JRObjectRender {

	PropertySetable propertySetable = null;

	JReportChartPlatform platform;

	ChartLegend chartLegend;

	public void updateProperties(int parentSection, Component actionOwner) {

	}

	/**
	 * Converts the report-unit bounds to pixels at the result's resolution and gives the legend
	 * the same bounds. Each value must be a Number.
	 */
	public void setProperty(PropertySetable pro) {
		this.propertySetable = pro;
		int res = ((JRObjectResult) pro).getResolution();
		int x = ((Number) pro.getPropertyByName("X").getObject()).intValue();
		int y = ((Number) pro.getPropertyByName("Y").getObject()).intValue();
		int w = ((Number) pro.getPropertyByName("Width").getObject())
				.intValue();
		int h = ((Number) pro.getPropertyByName("Height").getObject())
				.intValue();
		this.setBounds(Unit.convertUnitToPixel(x, res), Unit.convertUnitToPixel(
				y, res), Unit.convertUnitToPixel(w, res), Unit.convertUnitToPixel(
				h, res));
		chartLegend.setBounds(getBounds());
	}

	public void setProperty(PropertySetable pro, Record rec) {

	}

	public void setSelected(boolean selected) {

	}

	public void deselectAll() {

	}

	public ChartComponent getChartComponent() {
		return chartLegend;
	}

	public JReportChartLegend(JReportChartPlatform parent) {
		this.platform = parent;
		chartLegend = new ChartLegend(parent.chartPlatform);
		parent.chartPlatform.setChartLegend(chartLegend);
	}

	public void paint(Graphics g) {
		Object savedHint = null;
		Graphics2D g2 = (Graphics2D) g;
		if (platform.chartPlatform.getProperties().isAntiAliasing()) {
			savedHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
		}
		chartLegend.paint(g2);
		if (savedHint != null)
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, savedHint);
		// Children are painted after the legend so they appear on top, and after the hint has been
		// put back.
		super.paint(g);
	}

	public void setChartProperties(ChartLegendProperties prop) {
		this.chartLegend.setProperties(prop);
	}

	/**
	 * The legend computes its bounds first; boundsChanged then copies them.
	 */
	public void locate() {
		chartLegend.locate();
		boundsChanged();
	}

	public void boundsChanged() {
		setBounds(chartLegend.getBounds());
		// Child wrappers then take their own bounds from their chart components. Other children
		// are left as they are.
		for (int i = 0; i < this.getComponentCount(); i++) {
			Component c = this.getComponent(i);
			if (c instanceof ChartComponentWrapper)
				((ChartComponentWrapper) c).boundsChanged();
		}
	}

}
