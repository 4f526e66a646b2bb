/*
 * Provides the Axes tab for 3D charts, with one row per axis holding a show check box and a Format
 * Axis button. Unlike the 2D wall pane, it works on a clone made in updateControls, so every check
 * box and axis dialog edits the copy, and the caller sees the changes only through
 * getChartPaperProperties. Each Format Axis button opens a nested ChartFormatDialog around a
 * ChartAxisFormatPane and stores the returned axis only when that dialog returns true.
 */
package chart.dialog;

import chart.template.Chart3DPaperProperties;
import chart.template.ChartAxisProperties;
import chart.template.ChartNumericAxisProperties;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;

public class Chart3DAxesPane extends ChartPropertyPane {

  JCheckBox drawAxisXCheck, drawAxisYCheck, drawAxisZCheck;
  JButton axisXButton, axisYButton, axisZButton;

  /**
   * Replaced by a clone in updateControls; after construction it no longer refers to the caller's
   * object.
   */
  Chart3DPaperProperties paperProperties;

  /**
   * Each holds the axis last fetched by its Format Axis listener and is refreshed on every click.
   */
  ChartAxisProperties axisX;
  ChartNumericAxisProperties axisY;
  ChartAxisProperties axisZ;

  Frame parent;

  private void createComponents() {

    drawAxisXCheck = new JCheckBox("Draw Axis X");
    drawAxisYCheck = new JCheckBox("Draw Axis Y");
    drawAxisZCheck = new JCheckBox("Draw Axis Z");

    axisYButton = new JButton("Format Axis");
    axisXButton = new JButton("Format Axis");
    axisZButton = new JButton("Format Axis");

    setLayout(null);

    setPreferredSize(new Dimension(500, 350));
    // Although the add and setBounds calls are interleaved, the X row ends up at y=50, Y at 100
    // and Z at 150, with check boxes at x=35 and buttons at x=185.
    this.add(drawAxisYCheck);
    drawAxisXCheck.setBounds(35, 50, 150, 24);
    this.add(axisYButton);
    axisXButton.setBounds(185, 50, 120, 24);
    this.add(drawAxisXCheck);
    drawAxisYCheck.setBounds(35, 100, 150, 24);
    this.add(axisXButton);
    axisYButton.setBounds(185, 100, 120, 24);
    this.add(drawAxisZCheck);
    drawAxisZCheck.setBounds(35, 150, 150, 24);
    this.add(axisZButton);
    axisZButton.setBounds(185, 150, 120, 24);

  }

  /**
   * Widgets are created first because updateControls and createControls dereference them;
   * updateControls also swaps the field for a clone before the listeners are attached.
   */
  public Chart3DAxesPane(Chart3DPaperProperties paperProp, Frame parent) {
    this.parent = parent;
    paperProperties = paperProp;
    createComponents();
    updateControls(paperProp);
    createControls();
    setPaneName("Axes");
  }

  private void createControls() {

    // axis indices passed to ChartAxisFormatPane: 0 = X, 1 = Y, 2 = Z
    axisXButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ChartPropertyPane[] panes = new ChartPropertyPane[1];
        // The axis is fetched again on each click, so the format pane starts from the current
        // copy, including any show flag changed by the check box.
        axisX = paperProperties.getAxisX();
        panes[0] = new ChartAxisFormatPane(axisX, 0);
        ChartFormatDialog dialog = ChartFormatDialog.createDialog(
            "Axis Dialog", parent, true, panes);
        if (dialog.showDialog()) {
          paperProperties.setAxisX( ( (ChartAxisFormatPane) panes[0]).getAxisProperties());
        }
      }
    });

    axisYButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ChartPropertyPane[] panes = new ChartPropertyPane[1];
        axisY = paperProperties.getAxisY();
        // The cast on the result assumes the format pane returns a ChartNumericAxisProperties for
        // index 1; any other type throws ClassCastException.
        panes[0] = new ChartAxisFormatPane(axisY, 1);
        ChartFormatDialog dialog = ChartFormatDialog.createDialog(
            "Axis Dialog", parent, true, panes);
        if (dialog.showDialog()) {
          paperProperties.setAxisY(
              (ChartNumericAxisProperties) ( (ChartAxisFormatPane) panes[0]).getAxisProperties());
        }
      }
    });

    axisZButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ChartPropertyPane[] panes = new ChartPropertyPane[1];
        axisZ = paperProperties.getAxisZ();
        panes[0] = new ChartAxisFormatPane(axisZ, 2);
        ChartFormatDialog dialog = ChartFormatDialog.createDialog(
            "Axis Dialog", parent, true, panes);
        if (dialog.showDialog()) {
          paperProperties.setAxisZ( ( (ChartAxisFormatPane) panes[0]).getAxisProperties());
        }
      }
    });

    drawAxisXCheck.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Edits the axis object inside the clone in place and enables the format button to match.
        paperProperties.getAxisX().setShowAxis(drawAxisXCheck.isSelected());
        axisXButton.setEnabled(drawAxisXCheck.isSelected());
      }
    });

    drawAxisYCheck.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        paperProperties.getAxisY().setShowAxis(drawAxisYCheck.isSelected());
        axisYButton.setEnabled(drawAxisYCheck.isSelected());
      }
    });

    drawAxisZCheck.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        paperProperties.getAxisZ().setShowAxis(drawAxisZCheck.isSelected());
        axisZButton.setEnabled(drawAxisZCheck.isSelected());
      }
    });

  }

  private void updateControls(Chart3DPaperProperties paperProp) {
    // From here on the field holds the clone, so the listeners edit the copy rather than
    // paperProp.
    paperProperties = (Chart3DPaperProperties) paperProp.clone();
    drawAxisXCheck.setSelected(paperProperties.getAxisX().showAxis());
    drawAxisYCheck.setSelected(paperProperties.getAxisY().showAxis());
    drawAxisZCheck.setSelected(paperProperties.getAxisZ().showAxis());
    axisXButton.setEnabled(drawAxisXCheck.isSelected());
    axisYButton.setEnabled(drawAxisYCheck.isSelected());
    axisZButton.setEnabled(drawAxisZCheck.isSelected());
  }

  /**
   * Returns the clone, carrying all edits made through this pane.
   */
  public Chart3DPaperProperties getChartPaperProperties() {
    return this.paperProperties;
  }

  public void addMyBuddies(ChartFormatDialog dialog) {
  }
}
