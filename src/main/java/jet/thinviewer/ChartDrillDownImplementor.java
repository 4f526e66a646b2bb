package jet.thinviewer;

import jet.datastream.DSSection;

/**
 * A container that takes the drill down requests of the charts inside it.
 */
public interface ChartDrillDownImplementor {
    /**
     * Drill down by the group values of a chart.
     */
    public void drilldownInChart(String name, String type, DSSection dss);

    /**
     * Run the url (hyperlink) chosen in the chart.
     */
    public void drilldownInChart(String url, DSSection dss);
}
