/*
 * Wraps a Chart2DWallFormatPane in a one-tab ChartFormatDialog titled Chart Walls and shows it
 * during construction. Afterwards callers read getClickedOK and getChartPaperProperties; the
 * properties come from the pane, which edits the passed object in place.
 */
package chart.dialog;

import chart.data.ChartDataSetInfo;
import chart.template.Chart2DPaperProperties;

import java.awt.Frame;
import java.util.Vector;

public class Chart2DWallsDlg {

  private Chart2DWallFormatPane wallPane;
  private ChartFormatDialog dialog;
  private Chart2DPaperProperties paperProperties;
  private ChartDataSetInfo[] datasetInfos;
  private Frame parent;

  public void createComponents() {
    Vector panes = new Vector();

    wallPane = new Chart2DWallFormatPane(paperProperties, datasetInfos, parent);
    panes.add(wallPane);

    // Copies the Vector into the array form that createDialog takes; with one pane the array has
    // length 1.
    ChartPropertyPane[] props = new ChartPropertyPane[panes.size()];
    for (int i = 0; i < props.length; i++) {
      props[i] = (ChartPropertyPane) panes.elementAt(i);
    }
    dialog = ChartFormatDialog.createDialog("Chart Walls", parent, true, props);

  }

  public Chart2DWallsDlg(Chart2DPaperProperties paperProp,
                         ChartDataSetInfo[] dataInfo) {

    this.datasetInfos = dataInfo;

    this.paperProperties = paperProp;
    this.parent = parent;
    createComponents();
    dialog.show();
  }

  public Chart2DPaperProperties getChartPaperProperties() {
    return wallPane.getChartPaperProperties();
  }

  public boolean getClickedOK() {
    return dialog.getClickedOK();
  }

}
