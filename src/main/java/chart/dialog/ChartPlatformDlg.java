/*
 * Builds and shows a format dialog with a single background tab for chart platform properties.
 * Each constructor stores its inputs, builds the panes and dialog, then calls show. The result is
 * read afterwards through getClickedOK and getChartBackground, which take it from the dialog and
 * the background pane.
 */
package chart.dialog;

import chart.graphics.ChartBackground;
import chart.template.ChartPlatformProperties;

import java.awt.Frame;
import java.util.Vector;

public class ChartPlatformDlg {

    private ChartBackgroundFormatPane backgroundPane;

    private ChartPlatformProperties properties;
    private ChartFormatDialog dialog;

    private Frame parent;

    /**
     * Needs properties set first, because the background pane is built from
     * properties.getBackground().
     */
    public void createComponents() {

        Vector pane = new Vector();

        backgroundPane = new ChartBackgroundFormatPane(properties.getBackground(), parent);
        pane.add(backgroundPane);

        // The panes are copied from the Vector into a typed array for createDialog.
        ChartPropertyPane[] theChildren = new ChartPropertyPane[pane.size()];
        for (int i = 0; i < theChildren.length; i++) {
            theChildren[i] = (ChartPropertyPane) pane.elementAt(i);
        }

        dialog = ChartFormatDialog.createDialog("Chart Platform", parent, true, theChildren);
    }

    public ChartPlatformDlg() {
        // No parent frame is given here, so parent stays null when the dialog is created.
        properties = new ChartPlatformProperties();
        createComponents();
        dialog.show();
    }

    public ChartPlatformDlg(ChartPlatformProperties inputProperties, Frame parent) {
        properties = inputProperties;
        this.parent = parent;
        createComponents();
        dialog.show();
    }

    public boolean getClickedOK() {
        return dialog.getClickedOK();
    }

    /**
     * Returns the background from the pane, so any change the user made is reflected whether or
     * not OK was clicked; check getClickedOK first.
     */
    public ChartBackground getChartBackground() {
        return backgroundPane.getChartBackground();
    }
}
