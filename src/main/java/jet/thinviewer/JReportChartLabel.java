package jet.thinviewer;

import chart.ChartComponent;
import chart.ChartComponentWrapper;
import chart.ChartLabel;
import chart.template.ChartLabelProperties;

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
 * Wraps a ChartLabel as a report component. It has no mouse handling and no drill-down.
 */
public class JReportChartLabel extends TContainer implements
		ChartComponentWrapper, JRObjectRender {

	TContainer owner;

	ChartLabel chartLabel;

	PropertySetable propertySetable = null;

	public void updateProperties(int parentSection, Component actionOwner) {

	}

	/**
	 * Converts the report-unit bounds to pixels at the result's resolution and gives the label the
	 * same bounds. Each value must be a Number.
	 */
	public void setProperty(PropertySetable pro) {
		propertySetable = pro;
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
		chartLabel.setBounds(getBounds());
	}

	public void setProperty(PropertySetable pro, Record rec) {

	}

	public void setSelected(boolean selected) {

	}

	public void deselectAll() {

	}

	public ChartComponent getChartComponent() {
		return chartLabel;
	}

	public JReportChartLabel(JReportChartPlatform parent) {
		this.owner = parent;
		chartLabel = new ChartLabel(parent.chartPlatform);
	}

	public void paint(Graphics g) {
		Object savedHint = null;
		Graphics2D g2 = (Graphics2D) g;
		JReportChartPlatform reportChart;
		// The platform is either the owner itself or the owner's direct parent. Any other layout
		// makes the cast fail.
		if (owner instanceof JReportChartPlatform)
			reportChart = (JReportChartPlatform) owner;
		else
			reportChart = (JReportChartPlatform) owner.getParent();
		if (reportChart.chartPlatform.getProperties().isAntiAliasing()) {
			savedHint = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
		}
		chartLabel.paint(g2);
		if (savedHint != null)
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, savedHint);
	}

	public void setChartProperties(ChartLabelProperties prop) {
		this.chartLabel.setProperties(prop);
		chartLabel.init();
	}

	/**
	 * The label takes its bounds only from setProperty or boundsChanged.
	 */
	public void locate() {

	}

	public void boundsChanged() {
		setBounds(chartLabel.getBounds());
	}

}
