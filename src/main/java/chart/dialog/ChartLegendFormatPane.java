/*
 * Edits a chart legend's settings: the show flag, placement, two margins and two label spacings,
 * plus a background pane that the format dialog shows as its own tab. The constructor must build
 * the widgets first, then copy the incoming properties into them, then attach listeners. Listeners
 * come last because they use the background pane that initValues creates, and because attaching
 * them earlier could let the initial setText and setSelectedIndex calls write back into the
 * properties. Each edit is written at once into a cloned ChartLegendProperties, which callers read
 * back through either getter.
 */
package chart.dialog;

import chart.template.ChartLegendProperties;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class ChartLegendFormatPane extends ChartPropertyPane {

	/**
	 * Placement index 0 to 4 is stored as the legend placement, so this order must match the
	 * values ChartLegendProperties uses; index 0 is "Auto".
	 */
	private static final String[] PLACEMENT_NAMES = {"Auto", "Top", "Right", "Bottom", "Left"};
	
	JTextField verticalMarginField;
  JTextField horizontalMarginField;
  JTextField verticalLabelSpacingField;
  JTextField horizontalLabelSpacingField;
  JCheckBox showLegendCheckBox;
  JComboBox Placement;
  ChartBackgroundFormatPane background;

  ChartLegendProperties legendProperties;
  private Frame parent;

  private void createComponents() {
    verticalMarginField = new JTextField("");
    horizontalMarginField = new JTextField("");
    verticalLabelSpacingField = new JTextField("");
    horizontalLabelSpacingField = new JTextField("");
    showLegendCheckBox = new JCheckBox("Show Legend");
    Placement = new JComboBox(PLACEMENT_NAMES);

    // Absolute layout: every child below is placed with setBounds, and a child added without
    // bounds stays invisible.
    setPreferredSize(new Dimension(500, 350));
    setLayout(null);

    add(showLegendCheckBox);
    showLegendCheckBox.setBounds(10, 45, 160, 20);

    // placement
    JLabel placementLabel = new JLabel("Placement:");
    add(placementLabel);
    placementLabel.setBounds(10, 78, 100, 16);
    add(Placement);
    Placement.setBounds(120, 78, 150, 24);

    JPanel layoutPanel = new JPanel();
    layoutPanel.setLayout(null);
    layoutPanel.setBorder(
        new TitledBorder(new EtchedBorder(), "Layout"));
    JPanel legendGapPanel = new JPanel();
    legendGapPanel.setLayout(null);
    legendGapPanel.setBorder(
        new TitledBorder(new EtchedBorder(), "Legend-Label Gap"));
    add(legendGapPanel);
    legendGapPanel.setBounds(10, 120, 260, 210);
    JLabel verticalMarginLabel = new JLabel("Vertical Margin:", JLabel.LEFT);
    legendGapPanel.add(verticalMarginLabel);
    verticalMarginLabel.setBounds(20, 25, 140, 16);
    legendGapPanel.add(verticalMarginField);
    verticalMarginField.setBounds(170, 25, 70, 24);
    JLabel horizontalMarginLabel = new JLabel("Horizontal Margin:");
    legendGapPanel.add(horizontalMarginLabel);
    horizontalMarginLabel.setBounds(20, 60, 140, 16);
    legendGapPanel.add(horizontalMarginField);
    horizontalMarginField.setBounds(170, 60, 70, 24);
    JLabel verticalLabelSpacingLabel = new JLabel("Vertical Label Spacing:");
    legendGapPanel.add(verticalLabelSpacingLabel);
    verticalLabelSpacingLabel.setBounds(20, 95, 140, 16);
    legendGapPanel.add(verticalLabelSpacingField);
    verticalLabelSpacingField.setBounds(170, 95, 70, 24);
    JLabel horizontalLabelSpacingLabel = new JLabel("Horizontal Label Spacing:");
    legendGapPanel.add(horizontalLabelSpacingLabel);
    horizontalLabelSpacingLabel.setBounds(20, 130, 140, 16);
    legendGapPanel.add(horizontalLabelSpacingField);
    horizontalLabelSpacingField.setBounds(170, 130, 70, 24);
  }

  /**
   * Returns the working clone that the listeners have been editing, not the object passed to the
   * constructor; getLegendProperties returns the same field.
   */
  public ChartLegendProperties getChartLegendProperties() {
    return legendProperties;
  }

  public ChartLegendFormatPane(ChartLegendProperties legendProperties,
			Frame parent) {
		this.parent = parent;
		// createComponents must run before initValues, which fills the fields it creates.
		createComponents();
    initValues(legendProperties);

    // Must follow initValues, because the first listener is attached to the background pane that
    // initValues constructs.
    createControls();
    setPaneName("Legend");
	}

  public ChartLegendProperties getLegendProperties() {
    return legendProperties;
  }

  private void createControls() {
    background.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        legendProperties.setBackground(
            background.getChartBackground());
      }
    });
    showLegendCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        legendProperties.setShowRow(showLegendCheckBox.isSelected());
      }
    });
    Placement.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Stores the combo position directly, so reordering PLACEMENT_NAMES changes which
        // placement each entry means.
        legendProperties.setPlacement(Placement.getSelectedIndex());
      }
    });
    verticalMarginField.addKeyListener(new KeyListener() {
      public void keyTyped(KeyEvent e) {}
      public void keyPressed(KeyEvent e) {}
      // Runs on every key release and parses the whole field; text that is empty or not an int
      // throws and is ignored, so the last valid value stays. For example, typing "12a" stores 12
      // after the "2" and then keeps 12.
      public void keyReleased(KeyEvent e) {
        try {
          legendProperties.setMinGapV(
              Integer.valueOf(verticalMarginField.getText()));
        } catch (Exception exc) {
        }
      }
    });
    horizontalMarginField.addKeyListener(new KeyListener() {
      public void keyTyped(KeyEvent e) {}
      public void keyPressed(KeyEvent e) {}
      public void keyReleased(KeyEvent e) {
        try {
          legendProperties.setMinGapH(
              Integer.valueOf(horizontalMarginField.getText()));
        } catch (Exception exc) {
        }
      }
    });
    verticalLabelSpacingField.addKeyListener(new KeyListener() {
      public void keyTyped(KeyEvent e) {}
      public void keyPressed(KeyEvent e) {}
      public void keyReleased(KeyEvent e) {
        try {
          legendProperties.setLabelVSpacing(
              Integer.valueOf(verticalLabelSpacingField.getText()));
        } catch (Exception exc) {
        }
      }
    });
    horizontalLabelSpacingField.addKeyListener(new KeyListener() {
      public void keyTyped(KeyEvent e) {}
      public void keyPressed(KeyEvent e) {}
      public void keyReleased(KeyEvent e) {
        try {
          legendProperties.setLabelHSpacing(
              Integer.valueOf(horizontalLabelSpacingField.getText()));
        } catch (Exception exc) {
        }
      }
    });
  }

  /**
   * Works on a clone, or on a fresh default when null, so edits never reach the caller's object
   * until it reads the result back.
   */
  private void initValues(ChartLegendProperties legendProperties) {
    if (legendProperties == null) {
      this.legendProperties = new ChartLegendProperties();
    } else {
      this.legendProperties = (ChartLegendProperties)
          legendProperties.clone();
    }
    // The background pane is created from the clone's background, and its changes are copied back
    // by the listener in createControls.
    background = new ChartBackgroundFormatPane(
        this.legendProperties.getBackground(), this.parent);
    showLegendCheckBox.setSelected(this.legendProperties.isShowRow());
    verticalMarginField.setText(
        String.valueOf(this.legendProperties.getMinGapV()));
    horizontalMarginField.setText(
        String.valueOf(this.legendProperties.getMinGapH()));
    // JComboBox rejects an index outside -1 to 4 here with IllegalArgumentException, so a stored
    // placement beyond the five names would make construction fail.
    Placement.setSelectedIndex(this.legendProperties.getPlacement());
    verticalLabelSpacingField.setText(
        String.valueOf(this.legendProperties.getLabelVSpacing()));
    horizontalLabelSpacingField.setText(
        String.valueOf(this.legendProperties.getLabelHSpacing()));
  }

  /**
   * Adds the legend background as a separate tab next to this pane.
   */
  public void addMyBuddies(ChartFormatDialog dialog) {
    dialog.addTab(background);
  }

}
