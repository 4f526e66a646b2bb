package jet.thinviewer;

import jet.datastream.DSPage;
import jet.datastream.DataStream;

/**
 * Shows a drill down page, e.g. as a new card beside the main viewer.
 */
public interface JetRptDrillDown {
    public void addDrillDownCard(DSPage page, String title, String name, DataStream ds);
}
