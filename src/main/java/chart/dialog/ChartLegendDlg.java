/*
 * Opens a legend-formatting dialog with a single ChartLegendFormatPane tab. The constructor builds
 * the pane and dialog and calls show(). After that, getClickedOK reports how the dialog was closed
 * and getChartLegendProperties returns the pane's result.
 */
package chart.dialog;

import chart.template.ChartLegendProperties;

import java.awt.Frame;
import java.util.Vector;

public class ChartLegendDlg {

    private ChartLegendFormatPane formatPane;
    private ChartFormatDialog dialog;
    private ChartLegendProperties properties;

    private Frame parent;

    public void createComponents() {
        Vector tabVector = new Vector();

        formatPane = new ChartLegendFormatPane(properties, parent);
        tabVector.add(formatPane);

        // The Vector is copied into the tab array that createDialog needs; it holds only the
        // format pane.
        ChartPropertyPane[] tabs = new ChartPropertyPane[tabVector.size()];

        for(int i = 0; i < tabs.length; i ++){
            tabs[i] = (ChartPropertyPane)tabVector.elementAt(i);
        }

        dialog = ChartFormatDialog.createDialog("Chart Legend", parent, true, tabs);
    }

    public ChartLegendProperties getChartLegendProperties() {
        return formatPane.getChartLegendProperties();
    }

    public ChartLegendDlg(ChartLegendProperties properties, Frame parent1) {

        this.properties = properties;

        this.parent = parent1;

        // createComponents must run before show(), since it creates the dialog that show() and
        // getClickedOK use.
        createComponents();
        dialog.show();


    }

    public boolean getClickedOK() {
        return dialog.getClickedOK();
    }



}
