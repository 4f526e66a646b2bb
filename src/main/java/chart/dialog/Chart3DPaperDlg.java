/*
 * Shows a one-tab ChartFormatDialog titled Chart Coordinate Paper around a
 * ChartCoordinatepaperFormatPane built from the 3D paper properties and the dataset infos. The
 * constructor builds the dialog and shows it at once. Afterwards getClickedOK reports the dialog's
 * result, while getChartPaperProperties and getChartBackground delegate to the pane.
 */
package chart.dialog;

import chart.data.ChartDataSetInfo;
import chart.graphics.ChartBackground;
import chart.template.Chart3DPaperProperties;

import java.awt.Frame;
import java.util.Vector;

public class Chart3DPaperDlg {

  private ChartCoordinatepaperFormatPane coordinatePaperPane;
  private ChartFormatDialog dialog;
  private Chart3DPaperProperties paperProperties;
  private ChartDataSetInfo[] datasetInfos;
  private Frame parent;

  public void createComponents() {
    Vector panes = new Vector();
    coordinatePaperPane = new ChartCoordinatepaperFormatPane(paperProperties,
        datasetInfos);
    panes.add(coordinatePaperPane);

    // Copies the Vector into the one-element pane array that createDialog takes.
    ChartPropertyPane[] props = new ChartPropertyPane[panes.size()];
    for (int i = 0; i < props.length; i++) {
      props[i] = (ChartPropertyPane) panes.elementAt(i);
    }
    dialog = ChartFormatDialog.createDialog("Chart Coordinate Paper", parent,
                                            true, props);

  }

  public Chart3DPaperDlg(Chart3DPaperProperties paperProp,
                         ChartDataSetInfo[] dataInfo, Frame parent) {

    this.datasetInfos = dataInfo;

    this.paperProperties = paperProp;
    this.parent = parent;
    createComponents();
    dialog.show();
  }

  public Chart3DPaperProperties getChartPaperProperties() {
    return coordinatePaperPane.getChartPaperProperties();
  }

  public boolean getClickedOK() {
    return dialog.getClickedOK();
  }

  /**
   * The background is a separate result of the pane, read alongside the paper properties.
   */
  public ChartBackground getChartBackground() {
    return coordinatePaperPane.getChartBackground();
  }

}
