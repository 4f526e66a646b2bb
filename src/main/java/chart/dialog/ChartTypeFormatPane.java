/*
 * Lets the user pick a chart type and sub-type, either one type or a "Combo" of two types, and
 * returns the choice as ChartDataSetInfo objects. The choice is kept as row and column indices
 * (typeIndex, subTypeIndex, and type2Index, subType2Index for the second combo type) into parallel
 * tables: the type list, icon names, comment texts and ChartTypeInfo.BUILTINTYPES. The constructor
 * builds the widgets, restores the indices from the given data sets, and only then attaches
 * listeners. Each later change from the list, combo boxes or sub-type toggles updates those
 * indices, rebuilds the sub-type buttons where needed and notifies registered ActionListeners.
 */
package chart.dialog;

import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jet.JResource;

public class ChartTypeFormatPane extends ChartPropertyPane
{
  ////////////////////////////////////////////////////////////
  // Data members of presentation
  ////////////////////////////////////////////////////////////

  protected static final String BUILTINTYPES[] = {
    "Bar",
    "Bench",
    "Line",
    "Area",
    "Pie",
    "Radar",
    "Gauge",
    "Surface",
    "Scatter",
    "Bubble",
    "Stock",
    "Combo"
  };
  /**
   * Rows follow BUILTINTYPES order, and each name is looked up with JResource.getImage to give a
   * sub-type button its icon; column i matches sub-type index i.
   */
  protected static final String BUILTINSUBICONS[][] =
  {
    {
      "brsbs2d", "brstk2d", "brpct2d", "brsbs3d", "brstk3d", "brpct3d",
      "brary3d"
    },
    {
      "bnsbs2d", "bnstk2d", "bnpct2d", "bnsbs3d", "bnstk3d", "bnpct3d",
      "bnary3d"
    },
    {
      "lnary2d", "lnstk2d", "lnpct2d", "lnary3d"
    },
    {
      "arary2d", "arstk2d", "arpct2d", "arary3d", "arstk3d", "arpct3d"
    },
    {
      "pisbs2d", "pisbs3d"
    },
    {
      "radar2d"
    },
    {
      "gaugedial2d", "gaugebar2d", "gaugebubble2d"
    },
    {
      "surface3d"
    },
    {
      "scatterary2d", "scatterstk2d", "scattersbs2d"
    },
    {
      "bubble2d"
    },
    {
      "stockhl2d", "stockhlc2d", "stockohlc2d"
    },
    {
    }
  };

  /**
   * Text for the comments area, indexed like the icon table by [typeIndex][subTypeIndex]; combo
   * mode always shows the first entry of the last row.
   */
  protected static final String BUILTINCOMMENTS[][] =
  {
    {
      "Clustered Bar 2-D", "Stacked Bar 2-D", "100% Stacked Bar 2-D",
      "Clustered Bar 3-D", "Stacked Bar 3-D", "100% Stacked Bar 3-D",
      "Bar 3-D"
    },
    {
      "Clustered Bench 2-D", "Stacked Bench 2-D", "100% Stacked Bench 2-D",
      "Clustered Bench 3-D", "Stacked Bench 3-D", "100% Stacked Bench 3-D",
      "Bench 3-D"
    },
    {
      "Line 2-D", "Stacked Line 2-D", "100% Stacked Line 2-D",
      "Line 3-D"
    },
    {
      "Area 2-D", "Stacked Area 2-D", "100% Stacked Area 2-D",
      "Area 3-D", "Stacked Area 3-D", "100% Stacked Area 3-D"
    },
    {
      "Clustered Pie 2-D", "Clustered Pie 3-D"
    },{
      "Radar 2-D"
    },
    {
      "Gauge Dial 2-D", "Gauge Bar 2-D", "Gauge Bubble 2-D"
    },
    {
      "Surface 3-D"
    },
    {
      "Scatter 2-D", "Scatter Straight Line 2-D", "Scatter Curved Line 2-D"
    },
    {
      "Bubble 2-D"
    },
    {
      "High-Low 2-D", "High-Low-Close 2-D", "Open-High-Low-Close 2-D"
    },
    {
      "Combo"
    }
  };


  /**
   * One event, with this pane as source, shared by every notification.
   */
  private ActionEvent actionEvent = new ActionEvent(this, 0, "");

  protected JList chartType;
  protected JScrollPane typePane;
  protected JLabel lbl_ChartType;
  protected JLabel lbl_SubType;
  protected JPanel normalPanel;
  protected JPanel comboPanel;
  protected JLabel lbl_primType1;
  protected JLabel lbl_primType2;
  protected JComboBox primType1;
  protected JComboBox primType2;
  /**
   * Grids holding the sub-type toggles for the first and second combo types.
   */
  protected JPanel subType1;
  protected JPanel subType2;
  protected JTextArea comments;

  /**
   * True when the last list entry, "Combo", is chosen; it decides which panel is shown, which
   * comment appears and whether getChartDataSetInfos returns one or two data sets.
   */
  boolean isCombo;

  /* the selected type */
  int typeIndex = -1;
  /**
   * Column index within the chosen row; -1 until initSelection sets it.
   */
  int subTypeIndex = -1;

  /**
   * Row and column of the second combo type; left at -1 outside combo mode, and getTypesIndex
   * reports them that way.
   */
  int type2Index = -1;
  int subType2Index = -1;

  ////////////////////////////////////////////////////////////
  // Data members of function
  ////////////////////////////////////////////////////////////
  private Vector listeners = new Vector(2);

  ////////////////////////////////////////////////////////////
  // End of data members
  ////////////////////////////////////////////////////////////

  private void createComponents() {
	chartType = new JList(BUILTINTYPES);
	comments = new JTextArea("some comments here");
	// Absolute layout: every child is placed with setBounds, and normalPanel and comboPanel get
	// the same bounds, so only the visible one appears.
	setLayout(null);
	this.setPreferredSize(new Dimension(500, 300));
	lbl_ChartType = new JLabel("Chart Type:");
	add(lbl_ChartType);
	lbl_ChartType.setBounds(10, 5, 100, 16);
	lbl_SubType = new JLabel("Sub-type:");
	add(lbl_SubType);
	lbl_SubType.setBounds(170, 5, 100, 16);
	chartType.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	// Returns the default label unchanged, so each entry shows as its plain type name.
	chartType.setCellRenderer(new DefaultListCellRenderer() {
	  public Component getListCellRendererComponent(JList list,
		Object value, int index, boolean isSelected, boolean cellHasFocus) {
		JLabel label = (JLabel)super.getListCellRendererComponent(list,
		  value, index, isSelected, cellHasFocus);
		return label;
	  }
	});
	typePane = new JScrollPane(chartType);
	typePane.setBorder(new BevelBorder(BevelBorder.LOWERED));
	add(typePane);
	typePane.setBounds(10, 24, 150, 180);

	normalPanel = new JPanel();
	comboPanel = new JPanel();
	createNormalPanel();
	createComboPanel();

	// Disabled and given the pane's background so it reads as a caption the user cannot edit.
	comments.setBackground(this.getBackground());
	comments.setEnabled(false);
	comments.setBorder(new TitledBorder(new EtchedBorder(), "Comments"));
	add(comments);
	comments.setBounds(10, 225, 480, 75);
  }

  void fireActionPerformed()
  {
        // Listeners are called in the order they were added, each with the same actionEvent.
        int count = listeners.size();
        for (int i = 0; i < count; i ++)
          ((ActionListener)listeners.elementAt(i)).actionPerformed(actionEvent);
  }

  private void createComboPanel()
  {
    comboPanel.setLayout(new GridLayout(2, 1));
    comboPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
    add(comboPanel);
    comboPanel.setBounds(170, 24, 320, 180);
    Dimension dim = new Dimension(200, 25);
    JPanel typePnl1 = new JPanel();
    typePnl1.setBackground(Color.yellow);
    JPanel typePnl2 = new JPanel();
    comboPanel.add(typePnl1);
    comboPanel.add(typePnl2);

    typePnl1.setLayout(new BorderLayout());
    JPanel pnl = new JPanel();
    pnl.setLayout(null);
    pnl.setPreferredSize(dim);

    lbl_primType1 = new JLabel("Type1: ");
    pnl.add(lbl_primType1);
    lbl_primType1.setBounds(4, 4, 40, 20);

    primType1 = new JComboBox();
    // Only the first four types are offered, so a combo-box index equals the row index into the
    // type tables.
    primType1.addItem(BUILTINTYPES[0]);
    primType1.addItem(BUILTINTYPES[1]);
    primType1.addItem(BUILTINTYPES[2]);
    primType1.addItem(BUILTINTYPES[3]);
    pnl.add(primType1);
    primType1.setBounds(44, 4, 60, 20);

    typePnl1.add(pnl, BorderLayout.NORTH);

    subType1 = new JPanel();
    // Three cells, one for each sub-type button built by createSubType1Buttons.
    subType1.setLayout(new GridLayout(1, 3));
    typePnl1.add(subType1, BorderLayout.CENTER);

    /////// Type2 and its sub type
    typePnl2.setLayout(new BorderLayout());
    pnl = new JPanel();
    typePnl2.add(pnl, BorderLayout.NORTH);
    pnl.setPreferredSize(new Dimension(200, 25));
    pnl.setLayout(null);

    lbl_primType2 = new JLabel("Type2: ");
    pnl.add(lbl_primType2);
    lbl_primType2.setBounds(4, 4, 40, 20);

    primType2 = new JComboBox();
    primType2.addItem(BUILTINTYPES[0]);
    primType2.addItem(BUILTINTYPES[1]);
    primType2.addItem(BUILTINTYPES[2]);
    primType2.addItem(BUILTINTYPES[3]);
    pnl.add(primType2);
    primType2.setBounds(44, 4, 60, 20);

    subType2 = new JPanel();
    subType2.setLayout(new GridLayout(1, 3));
    typePnl2.add(subType2, BorderLayout.CENTER);
  }

  public ChartTypeFormatPane() {
    this(null);
  }

  public ChartTypeFormatPane(ChartDataSetInfo dataSetInfos[])
  {
	super();
	// Order matters: the widgets must exist before initSelection selects a list entry, and
	// listeners are attached afterwards so this first selection does not run the list listener,
	// which would reset subTypeIndex to 0 and lose the restored sub-type.
	createComponents();

	initSelection(dataSetInfos);
	createControls();

	setPaneName("Chart Type");
  }

  public void removeActionListener(ActionListener al)
  {
	listeners.remove(al);
  }

  void updateComments()
  {
	if (isCombo)
	{
          // The combo comment does not depend on either sub-type.
          comments.setText(BUILTINCOMMENTS[BUILTINCOMMENTS.length-1][0]);
	  return;
	}
	// -1 only occurs before a selection has been made.
	if (subTypeIndex == -1) {
	  comments.setText("Error, no such kind of chart");
	}
	else
	  comments.setText(BUILTINCOMMENTS[typeIndex][subTypeIndex]);
  }

  void showNormalSubTypes() {

        // Both panels share one area, so one is hidden before the other is shown; removeAll drops
        // the buttons of the previous type.
        comboPanel.setVisible(false);
        normalPanel.setVisible(true);
        normalPanel.removeAll();

	// The button count comes from this ChartTypeInfo row while icons come from BUILTINSUBICONS, so
	// each row here must be no longer than the matching icon row.
	int[] buildInTypes = ChartTypeInfo.BUILTINTYPES[typeIndex];

	JToggleButton tmpButton;

	ButtonGroup bg = new ButtonGroup();
	for (int i = 0; i < buildInTypes.length; ++i) {

	  ImageIcon icon = new ImageIcon(JResource.getImage(BUILTINSUBICONS[typeIndex][i]));
	  tmpButton = new JToggleButton(icon);

	  tmpButton.setActionCommand("s1" + String.valueOf(i));
	  normalPanel.add(tmpButton);
	  bg.add(tmpButton);
	  // The click happens before the listener below is added, so restoring the selection neither
	  // changes subTypeIndex nor fires notifications.
	  if (subTypeIndex == i)
		tmpButton.doClick();

	  tmpButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		  String str = e.getActionCommand();
		  if (str.startsWith("s1")) {
			// The digits after "s1" are the sub-type index; for example "s13" sets subTypeIndex to
			// 3.
			subTypeIndex = Integer.parseInt(str.substring("s1".length(), str.length()));
			updateComments();
			fireActionPerformed();
		  }
		}
	  });
	}

	// Pads the 3x3 grid to nine cells so the buttons keep their size and place; with four
	// sub-types, four buttons are followed by five empty panels.
	for (int i = 0; i < 9 - buildInTypes.length; ++i) {
	  normalPanel.add(new JPanel());
	}
	normalPanel.validate();
  }

  private void createControls() {
      chartType.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
          if (!e.getValueIsAdjusting()) {
          // only react once the selection has settled
                if (chartType.getSelectedIndex() != BUILTINTYPES.length - 1)
                {
                  isCombo = false;
                  typeIndex = chartType.getSelectedIndex();
                  // A newly chosen type always starts at its first sub-type.
                  subTypeIndex = 0;

                  // combo
                  type2Index = -1;
                  subType2Index = -1;

                  showNormalSubTypes();
                }
                else {
                  isCombo = true;
                  typeIndex = 0;
                  subTypeIndex = 0;

                  // The default, type2 is "line"
                  type2Index = 2;
                  subType2Index = 0;

                  showComboSubTypes();
                }
                // Scrolls the list so the chosen entry is visible, then refreshes the comment and
                // notifies listeners in both branches.
                chartType.ensureIndexIsVisible(chartType.getSelectedIndex());
                updateComments();
                fireActionPerformed();
          }
      }
    });

    primType1.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
         typeIndex = primType1.getSelectedIndex();
         // The sub-type is kept if the new type has that many sub-types, otherwise reset; for
         // example, index 5 with a new row of four entries becomes 0.
         if (subTypeIndex >= ChartTypeInfo.BUILTINTYPES[typeIndex].length)
           subTypeIndex = 0;

	 // No updateComments call is needed here: in combo mode the comment is fixed.
	 createSubType1Buttons();

         fireActionPerformed();
      }
    });

    primType2.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
         type2Index = primType2.getSelectedIndex();
         if (subType2Index >= ChartTypeInfo.BUILTINTYPES[type2Index].length)
           subType2Index = 0;

         createSubType2Buttons();

         fireActionPerformed();
      }
    });
  }

  /**
   * @return array of [typeIndex, subTypeIndex, combotypeIndex, combosubTypeIndex]
   */
  public int[] getTypesIndex() {
    int[] types = new int[4];
    types[0] = typeIndex;
    types[1] = subTypeIndex;
    types[2] = type2Index;
    types[3] = subType2Index;
    return types;
  }

  public ChartDataSetInfo[] getChartDataSetInfos() {
    ChartDataSetInfo[] chartDataSetInfos;
    // Each data set is built from the chart-type code stored at [row][column] in
    // ChartTypeInfo.BUILTINTYPES, the reverse of the lookup done in initSelection.
    if (isCombo) {
      chartDataSetInfos = new ChartDataSetInfo[2];
      chartDataSetInfos[0] = new ChartDataSetInfo(ChartTypeInfo.BUILTINTYPES
          [typeIndex][subTypeIndex]);
      chartDataSetInfos[1] = new ChartDataSetInfo(ChartTypeInfo.BUILTINTYPES
          [type2Index][subType2Index]);
    }
    else {
      chartDataSetInfos = new ChartDataSetInfo[1];
      chartDataSetInfos[0] = new ChartDataSetInfo(ChartTypeInfo.BUILTINTYPES
          [typeIndex][subTypeIndex]);
    }
    return chartDataSetInfos;
  }

  public void addActionListener(ActionListener al)
  {
    listeners.add(al);
  }

  private void initSelection(ChartDataSetInfo dataSetInfos[]) {
    // With no data sets, the first type and its first sub-type are chosen.
    if (dataSetInfos == null || dataSetInfos.length == 0) {
        int t = ChartTypeInfo.BUILTINTYPES[0][0];
        isCombo = false;
        typeIndex = 0;
        subTypeIndex = 0;
        chartType.setSelectedIndex(typeIndex);
        showNormalSubTypes();
    }
    else if (dataSetInfos.length == 1) {
        int t = dataSetInfos[0].getChartType();
        isCombo = false;
        // getIndexOfBuildInTypes maps a chart-type code to its [row, column] in
        // ChartTypeInfo.BUILTINTYPES.
        int[] indexes = ChartTypeInfo.getIndexOfBuildInTypes(t);
        typeIndex = indexes[0];
        subTypeIndex = indexes[1];
        chartType.setSelectedIndex(typeIndex);
        showNormalSubTypes();
    }
    else {
        // With two or more data sets, only the first two are read, and combo mode is shown with
        // the "Combo" list entry selected.
        int t1 = dataSetInfos[0].getChartType();
        int t2 = dataSetInfos[1].getChartType();
        isCombo = true;
        int[] indexes = ChartTypeInfo.getIndexOfBuildInTypes(t1);
        typeIndex = indexes[0];
        subTypeIndex = indexes[1];
        indexes = ChartTypeInfo.getIndexOfBuildInTypes(t2);
        type2Index = indexes[0];
        subType2Index = indexes[1];
        chartType.setSelectedIndex(BUILTINTYPES.length - 1);
        showComboSubTypes();
    }

    chartType.ensureIndexIsVisible(chartType.getSelectedIndex());
    updateComments();
  }

  void createSubType2Buttons() {
    JToggleButton tmpButton;
    int i, j;

    subType2.removeAll();
    ButtonGroup bg = new ButtonGroup();
    // Always builds three buttons for the 1x3 grid, with icons from row type2Index of
    // BUILTINSUBICONS.
    for (j = 0; j < 3; j++)
    {
      i = j;
      ImageIcon icon = new ImageIcon(JResource.getImage(BUILTINSUBICONS[type2Index][i]));

      tmpButton = new JToggleButton(icon);

      tmpButton.setActionCommand("s2" + String.valueOf(i));
      subType2.add(tmpButton);
      bg.add(tmpButton);
      // As in showNormalSubTypes, the click comes before the listener is added, so no notification
      // is fired.
      if (subType2Index == i)
        tmpButton.doClick();

      tmpButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          String str = e.getActionCommand();
          if (str.startsWith("s2")) {
            // "s2" marks buttons of the second type; for example "s21" sets subType2Index to 1.
            subType2Index = Integer.parseInt(str.substring("s2".length(), str.length()));
	      fireActionPerformed();
          }
        }
      });
    }
    subType2.validate();
  }

  void createSubType1Buttons() {
    JToggleButton tmpButton;
    int i, j;

    subType1.removeAll();
    ButtonGroup bg = new ButtonGroup();
    // Same layout as createSubType2Buttons, but for the first combo type, writing subTypeIndex
    // through "s1" commands.
    for (j = 0; j < 3; j++)
    {
      i = j;
      ImageIcon icon = new ImageIcon(JResource.getImage(BUILTINSUBICONS[typeIndex][i]));

      tmpButton = new JToggleButton(icon);

      tmpButton.setActionCommand("s1" + String.valueOf(i));
      subType1.add(tmpButton);
      bg.add(tmpButton);
      if (subTypeIndex == i)
        tmpButton.doClick();

      tmpButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          String str = e.getActionCommand();
          if (str.startsWith("s1")) {
            subTypeIndex = Integer.parseInt(str.substring("s1".length(), str.length()));
            fireActionPerformed();
          }
        }
      });
    }
    subType1.validate();
  }

  public void disableOkBtn() {
    Component cmp = this.getParent();
    // Walks up the parent chain to the enclosing ChartFormatDialog, then turns off its OK button.
    while (!(cmp instanceof ChartFormatDialog)) {
      if (cmp == null) break;
      cmp = cmp.getParent();
    }
    ((ChartFormatDialog)cmp).getOkBtn().setEnabled(false);
    ((ChartFormatDialog)cmp).getOkBtn().setFocusPainted(false);
  }

  public void setBounds(int n) {
  }

  void showComboSubTypes() {
    normalPanel.setVisible(false);
    comboPanel.setVisible(true);
    // Both combo boxes are set to the current rows before their button rows are built, since those
    // builders read typeIndex and type2Index.
    primType1.setSelectedIndex(typeIndex);
    createSubType1Buttons();
    primType2.setSelectedIndex(type2Index);
    createSubType2Buttons();
  }

  private void createNormalPanel()
  {
	// A 3x3 grid, so at most nine sub-type buttons fit.
	normalPanel.setLayout(new GridLayout(3, 3));
	normalPanel.setBorder(new BevelBorder(BevelBorder.LOWERED));
	add(normalPanel);
	normalPanel.setBounds(170, 24, 320, 180);
  }
}
