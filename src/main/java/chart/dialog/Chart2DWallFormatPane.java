/*
 * Builds the Walls tab of the 2D chart format dialog and binds each control directly to one
 * Chart2DPaperProperties object. The constructor runs a fixed sequence: createComponents makes and
 * places the widgets, updateControls loads their state, createControls attaches listeners, and the
 * pane name is set. Check boxes write their flag straight into the properties and enable or
 * disable the matching button. The pen and background buttons open a nested ChartFormatDialog and
 * copy its result back only when that dialog returns true. The dataset array decides two things: a
 * radar first dataset disables the X grid, wall and background controls, and more than one dataset
 * adds a Y2 grid row.
 */
package chart.dialog;

import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartFillPattern;
import chart.template.Chart2DPaperProperties;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class Chart2DWallFormatPane extends ChartPropertyPane {

  /**
   * Toggles whether walls are drawn; its state also gates both background buttons.
   */
  JCheckBox showwall;

  JCheckBox gridY1Check, gridXCheck, gridY2Check;
  JButton gridY1PenButton, gridXPenButton, gridY2PenButton;

  /**
   * The object every listener edits in place; it is the one passed to the constructor, not a copy,
   * so a change lands in the caller's object as soon as a control is used.
   */
  Chart2DPaperProperties paperProperties;
  /**
   * Read only for the radar test, which looks at the first entry, and for the dataset count check.
   */
  private ChartDataSetInfo[] datasetInfos;
  JButton xyWallBackgroundButton;
  JButton boundFillWallBackgroundButton;

  /**
   * Owner frame handed to each nested pen or background dialog.
   */
  Frame parent;

  private void createComponents() {

    showwall = new JCheckBox("Show Walls");

    gridY1Check = new JCheckBox("Draw axis(Y) grid lines");
    gridXCheck = new JCheckBox("Draw axis(X) grid lines");
    gridY2Check = new JCheckBox("Draw axis(Y2) grid lines");

    gridY1PenButton = new JButton("Pen Style");
    gridXPenButton = new JButton("Pen Style");
    gridY2PenButton = new JButton("Pen Style");

    xyWallBackgroundButton = new JButton("XY Wall Background");
    boundFillWallBackgroundButton = new JButton("Bound Fill Wall Background");

    // For a radar primary type the X grid and wall toggles are disabled; the background buttons
    // are disabled later, in updateControls.
    if (isRadar()) {
      gridXCheck.setEnabled(false);
      showwall.setEnabled(false);
    }

    // With absolute positioning each child below needs an explicit setBounds, or it keeps a zero
    // size.
    setLayout(null);

    setPreferredSize(new Dimension(340, 300));

    this.add(showwall);
    showwall.setBounds(20, 15, 180, 24);

    JPanel gridlinePanel = new JPanel();
    gridlinePanel.setLayout(null);
    gridlinePanel.setBorder(
        new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Grid Lines"));
    // The add and setBounds calls are interleaved across rows, but the result is the X row at y=20
    // and the Y1 row at y=55, each check box at x=20 with its pen button at x=200.
    gridlinePanel.add(gridY1Check);
    gridXCheck.setBounds(20, 20, 180, 24);
    gridlinePanel.add(gridY1PenButton);
    gridXPenButton.setBounds(200, 20, 90, 24);
    gridlinePanel.add(gridXCheck);
    gridY1Check.setBounds(20, 55, 180, 24);
    gridlinePanel.add(gridXPenButton);
    gridY1PenButton.setBounds(200, 55, 90, 24);

    // The Y2 row is shown only with two or more datasets, and the panel grows from 105 to 130
    // pixels to fit that third row at y=90; the Y2 widgets are still created and wired in both
    // cases.
    if (hasMultipleDatasets()) {
      gridlinePanel.add(gridY2Check);
      gridY2Check.setBounds(20, 90, 180, 24);
      gridlinePanel.add(gridY2PenButton);
      gridY2PenButton.setBounds(200, 90, 90, 24);
      this.add(gridlinePanel);
      gridlinePanel.setBounds(20, 44, 300, 130);
    }
    else {
      this.add(gridlinePanel);
      gridlinePanel.setBounds(20, 44, 300, 105);
    }

    JPanel backgroundPanel = new JPanel();
    backgroundPanel.setLayout(null);
    backgroundPanel.setBorder(
        new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), "Background"));
    backgroundPanel.add(xyWallBackgroundButton);
    xyWallBackgroundButton.setBounds(20, 30, 170, 24);
    backgroundPanel.add(boundFillWallBackgroundButton);
    boundFillWallBackgroundButton.setBounds(20, 70, 170, 24);
    this.add(backgroundPanel);
    backgroundPanel.setBounds(20, 170, 300, 120);
  }

  /**
   * createComponents must run first because updateControls and createControls both dereference the
   * widgets it creates.
   */
  public Chart2DWallFormatPane(Chart2DPaperProperties paperProp,
                               ChartDataSetInfo[] datasetInfos,
                               Frame parentFrame) {

    this.parent = parentFrame;
    this.datasetInfos = datasetInfos;

    paperProperties = paperProp;
    createComponents();
    updateControls(paperProp);
    createControls();
    setPaneName("Walls");
  }

  private void createControls() {

    // The flag is written on every click, and both background buttons follow it, so a wall fill
    // can be edited only while walls are shown.
    showwall.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        paperProperties.setShowWalls(showwall.isSelected());
        xyWallBackgroundButton.setEnabled(showwall.isSelected());
        boundFillWallBackgroundButton.setEnabled(showwall.isSelected());
      }
    });

    // Each pen button follows the same pattern: the stroke pane starts from the current grid pen,
    // and the pen is copied back only if showDialog returns true; otherwise the grid pen is
    // unchanged.
    gridXPenButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ChartPropertyPane[] panes = new ChartPropertyPane[1];
        panes[0] = new ChartStrokeFormatPane(paperProperties.getGridX());
        ChartFormatDialog dialog = ChartFormatDialog.createDialog(
            "Pen Style Dialog", parent, true, panes);
        if (dialog.showDialog()) {
          paperProperties.setGridX( ( (ChartStrokeFormatPane) panes[0]).getPen());
        }
      }
    });

    gridY1PenButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ChartPropertyPane[] panes = new ChartPropertyPane[1];
        panes[0] = new ChartStrokeFormatPane(paperProperties.getGridY1());
        ChartFormatDialog dialog = ChartFormatDialog.createDialog(
            "Pen Style Dialog", parent, true, panes);
        if (dialog.showDialog()) {
          paperProperties.setGridY1( ( (ChartStrokeFormatPane) panes[0]).getPen());
        }
      }
    });

    gridY2PenButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ChartPropertyPane[] panes = new ChartPropertyPane[1];
        panes[0] = new ChartStrokeFormatPane(paperProperties.getGridY2());
        ChartFormatDialog dialog = ChartFormatDialog.createDialog(
            "Pen Style Dialog", parent, true, panes);
        if (dialog.showDialog()) {
          paperProperties.setGridY2( ( (ChartStrokeFormatPane) panes[0]).getPen());
        }
      }
    });

    // Each grid check box sets its show flag and enables its pen button to match, so the pen of a
    // hidden grid cannot be edited.
    gridXCheck.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        paperProperties.setShowGridX(gridXCheck.isSelected());
        gridXPenButton.setEnabled(gridXCheck.isSelected());
      }
    });

    gridY1Check.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        paperProperties.setShowGridY1(gridY1Check.isSelected());
        gridY1PenButton.setEnabled(gridY1Check.isSelected());
      }
    });

    gridY2Check.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        paperProperties.setShowGridY2(gridY2Check.isSelected());
        gridY2PenButton.setEnabled(gridY2Check.isSelected());
      }
    });

    // This button edits pattern1 of the wall and the bound-fill button edits pattern2; both set
    // the pattern on the object returned by getWall rather than replacing the wall.
    xyWallBackgroundButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ChartPropertyPane[] panes = new ChartPropertyPane[1];
        panes[0] = new ChartFillPatternFormatPane(paperProperties.getWall().
            getPattern1(), false);
        ChartFormatDialog dialog = ChartFormatDialog.createDialog(
            "XY Wall Background Dialog", parent, true, panes);
        if (dialog.showDialog()) {
          paperProperties.getWall().setPattern1(
              ( (ChartFillPatternFormatPane) panes[0]).getFillPattern());
        }
      }
    });

    boundFillWallBackgroundButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ChartPropertyPane[] panes = new ChartPropertyPane[1];
        panes[0] = new ChartFillPatternFormatPane(paperProperties.getWall().
            getPattern2(), false);
        ChartFormatDialog dialog = ChartFormatDialog.createDialog(
            "Bound Fill XY Wall Background Dialog", parent, true, panes);
        if (dialog.showDialog()) {
          ChartFillPattern fill = ( (ChartFillPatternFormatPane) panes[0]).
              getFillPattern();
          paperProperties.getWall().setPattern2(fill);
        }
      }
    });

  }

  /**
   * Reads from the field, not the argument; the two are the same object because the constructor
   * assigns the field first. For radar charts both background buttons stay disabled whatever
   * isShowWalls returns.
   */
  private void updateControls(Chart2DPaperProperties paperProp) {
    showwall.setSelected(paperProperties.isShowWalls());
    gridXCheck.setSelected(paperProperties.isShowGridX());
    gridY1Check.setSelected(paperProperties.isShowGridY1());
    gridY2Check.setSelected(paperProperties.isShowGridY2());
    gridXPenButton.setEnabled(gridXCheck.isSelected());
    gridY1PenButton.setEnabled(gridY1Check.isSelected());
    gridY2PenButton.setEnabled(gridY2Check.isSelected());

    if (isRadar()) {
      xyWallBackgroundButton.setEnabled(false);
      boundFillWallBackgroundButton.setEnabled(false);
    }
    else {
      xyWallBackgroundButton.setEnabled(paperProperties.isShowWalls());
      boundFillWallBackgroundButton.setEnabled(paperProperties.isShowWalls());
    }

  }

  /**
   * Returns the object passed to the constructor, carrying any edits made through this pane.
   */
  public Chart2DPaperProperties getChartPaperProperties() {
    return this.paperProperties;
  }

  public void addMyBuddies(ChartFormatDialog dialog) {
  }

  /**
   * Tests only the first dataset's primary chart type against TYPE_RADAR; an empty array throws
   * ArrayIndexOutOfBoundsException.
   */
  private boolean isRadar() {
    int code = ChartTypeInfo.getPrimType(datasetInfos[0].getChartType());

    if (code != ChartTypeInfo.TYPE_RADAR) {
      return false;
    }
    else {
      return true;
    }
  }

  /**
   * Length 2 or more gives true; length 1 or 0 gives false.
   */
  private boolean hasMultipleDatasets() {
    if (datasetInfos.length <= 1) {
      return false;
    }
    else
      return true;
  }
}
