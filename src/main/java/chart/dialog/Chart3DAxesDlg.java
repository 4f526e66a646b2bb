/*
 * Shows a one-tab ChartFormatDialog titled Chart Axes that holds a Chart3DAxesPane. The result
 * methods delegate to the pane and the dialog, so they are read after the constructor's show call
 * returns.
 */
package chart.dialog;

import chart.template.Chart3DPaperProperties;

import java.awt.Frame;
import java.util.Vector;

public class Chart3DAxesDlg {

  private Chart3DAxesPane axesPane;
  private ChartFormatDialog dialog;
  private Chart3DPaperProperties paperProperties;
  private Frame parent;

  public void createComponents() {
    Vector panes = new Vector();

    axesPane = new Chart3DAxesPane(paperProperties, parent);
    panes.add(axesPane);

    ChartPropertyPane[] props = new ChartPropertyPane[panes.size()];
    for (int i = 0; i < props.length; i++) {
      props[i] = (ChartPropertyPane) panes.elementAt(i);
    }
    dialog = ChartFormatDialog.createDialog("Chart Axes", parent, true, props);
  }

  public Chart3DAxesDlg(Chart3DPaperProperties paperProperties, Frame parent) {
    this.paperProperties = paperProperties;
    this.parent = parent;
    createComponents();
    // Must follow createComponents, because the dialog does not exist until then; it places the
    // dialog at 200,200 with a size of 415 by 395.
    dialog.setBounds(200, 200, 415, 395);
    dialog.show();
  }

  public Chart3DPaperProperties getChartPaperProperties() {
    return axesPane.getChartPaperProperties();
  }

  public boolean getClickedOK() {
    return dialog.getClickedOK();
  }

}
