/*
 * Builds a Swing pane for editing one chart axis. The constructor lays out absolutely positioned
 * controls, loads them from a clone of the given axis properties, and then wires listeners that
 * write each edit straight back into that clone. The type value picks the layout: 0 and 2 get
 * label-count spinners, while any other value gets numeric minimum, maximum, tick-count and
 * increment controls, which require a ChartNumericAxisProperties. Pen and label-style editing live
 * in three companion panes, which addMyBuddies adds as dialog tabs, and callers read the edited
 * copy back through getAxisProperties.
 */
package chart.dialog;

import chart.ChartCoordinatePaper;
import chart.graphics.ChartTextStyle;
import chart.template.ChartAxisProperties;
import chart.template.ChartNumericAxisProperties;

import java.awt.Dimension;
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
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ChartAxisFormatPane extends ChartPropertyPane {

	// GUI variables
	

	// Tick mark type combo contents
	private static final String[] tickMarkTypes = {"NONE", "Outside", "Inside", "Cross"};
	
	// Border of the main panel, titled with the axis name
	private TitledBorder borderTitle;

	/**
	 * The selected index is passed unchanged as the major tick mark type, so the order of
	 * tickMarkTypes fixes the stored codes: NONE is 0 and Cross is 3.
	 */
	JComboBox tickMarkTypeCombo; 
	JCheckBox showLabelsCheck;

	/**
	 * Created only for types 0 and 2, and left null for every other type.
	 */
	ChartSpinner numOfLabels,
				labelEverySpinner;
	/**
	 * Created only for types other than 0 and 2; each field's text is parsed as a float on every
	 * key release.
	 */
	JTextField minField, maxField;
	/**
	 * Range 0 to 50 in steps of 1; it is placed on screen only when type is 1.
	 */
	ChartSpinner tickCountSpinner;
	JTextField increment;
	ChartSpinner labelAxisGap;

	ChartSpinner tickLengthSpinner;
	
	private JTextField unusedField;
	

	// Coordinate paper
	private ChartCoordinatePaper paper;

	// Properties member variables
	ChartAxisProperties axisProperties;

	// GUI members like fonts and pens
	ChartFontFormatPane labelStyle;
	/**
	 * These and labelStyle are built in updateControls rather than createComponents, because they
	 * need the cloned properties' pens and style.
	 */
	ChartStrokeFormatPane axisPen, tickPen;

	// Panel type
	int type; // 0 for X, 1 for Y, 2 for Z




	// Create all the GUI components
	private void createComponents() {

		// The title text is filled in later by updateControls, once the axis letter is known.
		borderTitle = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED));	// Border and title

		// Put tick mark combo contents
		tickMarkTypeCombo = new JComboBox(tickMarkTypes);
		showLabelsCheck = new JCheckBox("Show tick mark labels");

		// X and Z axes use label spinners, the others use numeric value fields
		if( (type != 0) &&
			(type != 2) ) {
			// Every type other than 0 and 2 takes this branch, so the numeric controls exist even
			// for types that never place the tick count or increment on screen.
			minField = new JTextField();
			maxField = new JTextField();
			tickCountSpinner = new ChartSpinner(0.0f, 50.0f, 1.0f, 1, "#0");
			increment = new JTextField();
		} else {
			// Allows -1 up to Integer.MAX_VALUE in steps of 1; the listeners read the value back
			// as a float and truncate it to int.
			numOfLabels = new ChartSpinner(-1.0f, Integer.MAX_VALUE, 1.0f, 1, "#0");
			labelEverySpinner = new ChartSpinner(0.0f, Integer.MAX_VALUE, 1.0f, 1, "#0");
		}

		// Gap between the labels and the axis
		labelAxisGap = new ChartSpinner(0.0f, 50.0f, 1.0f, 1, "#0");

		// Tick mark length
		tickLengthSpinner = new ChartSpinner(0.0f, 20.0f, 1.0f, 1, "#0"); 

	
		unusedField = new JTextField();

		// With no layout manager, every child must be placed with setBounds; the 500x350 preferred
		// size holds mainPanel at 10,5 with size 480x340.
		setLayout(null);
		setPreferredSize(new Dimension(500, 350));

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(null);
		mainPanel.setBorder(borderTitle);

	
		JPanel labelsPanel  = new JPanel();
		labelsPanel.setLayout(null);
		labelsPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
							  "Axis Labels"));
		labelsPanel.add(showLabelsCheck);
		showLabelsCheck.setBounds(10, 25, 165, 24);
	
		// Uses the same test as the creation branch, so only fields that were actually built get
		// added here.
		if( (type != 0) &&
			(type != 2) ) {

			JLabel maxLabel = new JLabel("Maximum:");
			labelsPanel.add(maxLabel);
			maxLabel.setBounds(10, 55, 60, 16);
			labelsPanel.add(maxField);
			maxField.setBounds(80, 55, 125, 24);
			JLabel minLabel = new JLabel("Minimum:");
			labelsPanel.add(minLabel);
			minLabel.setBounds(10, 85, 60, 16);
			labelsPanel.add(minField);
			minField.setBounds(80, 85, 125, 24);

		} else {
	
			JLabel numOfLabelsHeadLabel = new JLabel("Number Of Labels:");
			labelsPanel.add(numOfLabelsHeadLabel);
			numOfLabelsHeadLabel.setBounds(10, 55, 145, 16);
			labelsPanel.add(numOfLabels);
			numOfLabels.setBounds(155, 55, 50, 24);

		
			JLabel labelEveryHeadLabel = new JLabel("Label Every N Tick Marks:");
			labelsPanel.add(labelEveryHeadLabel);
			labelEveryHeadLabel.setBounds(10, 85, 145, 16);
			labelsPanel.add(labelEverySpinner);
			labelEverySpinner.setBounds(155, 85, 50, 24);
			
		}

		
		JLabel labelAxisGapLabel = new JLabel("Label Axis Gap:");
		labelsPanel.add(labelAxisGapLabel);
		labelAxisGapLabel.setBounds(10, 115, 145, 16);
		labelsPanel.add(labelAxisGap);
		labelAxisGap.setBounds(155, 115, 50, 24);

		mainPanel.add(labelsPanel);
		labelsPanel.setBounds(15, 25, 220, 150);


		// Create panels

		JPanel axisPanel = new JPanel();
		axisPanel.setLayout(null);
		axisPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
							"Axis value"));

		JPanel tickMarkPanel = new JPanel();
		tickMarkPanel.setLayout(null);
		tickMarkPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
							"Tick Mark"));

		JLabel typeLabel = new JLabel("Type:");
		tickMarkPanel.add(typeLabel);
		typeLabel.setBounds(10, 25, 30, 16);
		tickMarkPanel.add(tickMarkTypeCombo);
		tickMarkTypeCombo.setBounds(50, 25, 155, 24);
		JLabel tickMarkLengthLabel = new JLabel("Length:");
		tickMarkPanel.add(tickMarkLengthLabel);
		tickMarkLengthLabel.setBounds(10, 55, 45, 16);
		tickMarkPanel.add(tickLengthSpinner);
		tickLengthSpinner.setBounds(155, 55, 50, 24);


		// Only type 1 shows tick count and increment, although createControls still attaches
		// listeners to them for any type other than 0 and 2.
		if(type == 1) {

			JLabel noOfItemsLabel = new JLabel("Number of tick marks:");
			tickMarkPanel.add(noOfItemsLabel);
			noOfItemsLabel.setBounds(10, 85, 130, 16);
			tickMarkPanel.add(tickCountSpinner);
			tickCountSpinner.setBounds(155, 85, 50, 24);

			JLabel axisIncrementLabel = new JLabel("Axis Increment");
			tickMarkPanel.add(axisIncrementLabel);
			axisIncrementLabel.setBounds(10, 115, 100, 16);
			tickMarkPanel.add(increment);
			increment.setBounds(115, 115, 90, 24);

		}

		mainPanel.add(tickMarkPanel);
		// Numeric axes get a 150-high panel; the 90-high panel holds only the rows at y 25 and 55.
		if( (type != 0) &&
			(type != 2) ) {
			tickMarkPanel.setBounds(245, 25, 220, 150);
		} else {
			tickMarkPanel.setBounds(245, 25, 220, 90);
		}

		add(mainPanel);
		mainPanel.setBounds(10, 5, 480, 340);
	}
	
	// Constructor
	public ChartAxisFormatPane(ChartAxisProperties properties, int type) {

		// This reference is replaced by a clone in updateControls, so the caller's object itself
		// receives no setter calls from this pane.
		axisProperties = properties;
		this.type = type;

		// Order matters: createComponents builds the fields that updateControls fills, and
		// updateControls creates the three sub-panes that createControls attaches listeners to.
		// Because listeners are registered last, loading the initial values writes nothing back
		// through them.
		createComponents();
		updateControls(properties);
		createControls();

		setPaneName("Axis");

	}

	// Add buddies
	public void addMyBuddies(ChartFormatDialog formatDialog) {

		// All three panes are created in updateControls, so this needs a fully constructed
		// instance.
		formatDialog.addTab(axisPen);
		formatDialog.addTab(tickPen);
		formatDialog.addTab(labelStyle);
	}


	// Put the GUI components management code here
	private void createControls() {

		// Toggling enables only the controls that matter while labels are shown; for a type
		// outside 0 to 2, only the gap spinner follows the box.
		showLabelsCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				axisProperties.setShowLabels(showLabelsCheck.isSelected());
				try {
					if( (type == 0) ||
						(type == 2) ) {
						labelEverySpinner.setEnabled(showLabelsCheck.isSelected());
						numOfLabels.setEnabled(showLabelsCheck.isSelected());
					} else if (type == 1) {
						minField.setEnabled(showLabelsCheck.isSelected());
						maxField.setEnabled(showLabelsCheck.isSelected());
					}
				} catch(Exception e1) {
					e1.printStackTrace();
				}
				labelAxisGap.setEnabled(showLabelsCheck.isSelected());
			}
		});

		if( (type == 0) ||
			(type == 2) ) {

			numOfLabels.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					axisProperties.setNumOfLabels(
						(int)numOfLabels.getFloatValue());
				}
			});

			labelEverySpinner.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					axisProperties.setShowLabelEveryN( (int)labelEverySpinner.getFloatValue());
				}
			});

		} else {

			// Each key release reparses the whole text. A failing parse is swallowed and keeps the
			// last valid value: typing "-5" sets nothing after "-", then sets -5.0 after "5".
			minField.addKeyListener(new KeyListener() {
				public void keyTyped(KeyEvent keyEvent) {}
				public void keyPressed(KeyEvent keyEvent) {}
				public void keyReleased(KeyEvent keyEvent) {
					try {
						((ChartNumericAxisProperties)axisProperties).setMinValue(Float.valueOf(minField.getText()).floatValue());
					} catch(Exception e) {}
				}
			});

			maxField.addKeyListener(new KeyListener() {
				public void keyTyped(KeyEvent keyEvent) {}
				public void keyPressed(KeyEvent keyEvent) {}
				public void keyReleased(KeyEvent keyEvent) {
					try {
						((ChartNumericAxisProperties)axisProperties).setMaxValue(Float.valueOf(maxField.getText()).floatValue());
					} catch(Exception e) {}
				}
			});

			// Unlike the text fields, this cast is outside any try, so a non-numeric properties
			// object would throw here.
			tickCountSpinner.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					((ChartNumericAxisProperties)axisProperties).setNumOfTickMarks((int)tickCountSpinner.getFloatValue());
				}
			});

			increment.addKeyListener(new KeyListener() {
				public void keyTyped(KeyEvent keyEvent) {}
				public void keyPressed(KeyEvent keyEvent) {}
				public void keyReleased(KeyEvent keyEvent) {
					try {
						((ChartNumericAxisProperties)axisProperties).setAxisIncrement(Float.valueOf(increment.getText()).floatValue());
					} catch(Exception e) {}
				}
			});
		}

		labelAxisGap.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				axisProperties.setLabelAxisGap((int)labelAxisGap.getFloatValue());
			}
		});

		// For example, choosing "Inside" stores type 2.
		tickMarkTypeCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				axisProperties.setMajorTickMarkType(tickMarkTypeCombo.getSelectedIndex());
			}
		});


		tickLengthSpinner.addChangeListener( new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				axisProperties.setMajorTickLength( (int)tickLengthSpinner.getFloatValue());
			}
		});


		// Stores a clone of the pane's style, so the properties hold a separate object from the
		// one the pane keeps editing.
		labelStyle.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				axisProperties.setLabelStyle((ChartTextStyle)labelStyle.getTextStyle().clone());
			}
		});
		
		axisPen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				axisProperties.setPen(axisPen.getPen());
			}
		});
		
		tickPen.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				axisProperties.setTickPen(tickPen.getPen());
			}
		});
	}


	// Update the controls
	private void updateControls(ChartAxisProperties properties) {
		// From here on, every listener edits this copy, which getAxisProperties returns.
		this.axisProperties = (ChartAxisProperties)properties.clone();


		// Create the pens and text style components
		axisPen = new ChartStrokeFormatPane(
			axisProperties.getPen(),
			"Axis Pen");
		tickPen = new ChartStrokeFormatPane(axisProperties.getTickPen(), "Tick Mark Pen");


		labelStyle = new ChartFontFormatPane(
			(ChartTextStyle)axisProperties.getLabelStyle().clone(),
			"Label ");

		// For a type outside 0 to 2, the name stays empty and the title reads "Axis ()
		// Properties".
		String axisName = "";
		switch(type) {
			case 0:
				axisName = "X";
				break;
			case 1:
				axisName = "Y";
				break;
			case 2:
				axisName = "Z";
				break;
		}
		borderTitle.setTitle("Axis (" + axisName + ") Properties");
		// The enabled states set below mirror the check box listener, so the pane opens consistent
		// with the loaded show-labels flag.
		showLabelsCheck.setSelected(axisProperties.isShowLabels());

		if( (type == 0) ||
			(type == 2) ) {

			labelEverySpinner.setFloatValue(axisProperties.getShowLabelEveryN());
			numOfLabels.setFloatValue(axisProperties.getNumOfLabels());

			labelEverySpinner.setEnabled(showLabelsCheck.isSelected());
			numOfLabels.setEnabled(showLabelsCheck.isSelected());

		} else {

			// Any type other than 0 and 2 needs ChartNumericAxisProperties here, or construction
			// fails with a ClassCastException.
			ChartNumericAxisProperties properties1 = (ChartNumericAxisProperties)axisProperties;
			minField.setText(String.valueOf(properties1.getMinValue()));
			maxField.setText(String.valueOf(properties1.getMaxValue()));
			tickCountSpinner.setFloatValue(properties1.getNumOfTickMarks());
			increment.setText(String.valueOf(properties1.getAxisIncrement()));

			minField.setEnabled(showLabelsCheck.isSelected());
			maxField.setEnabled(showLabelsCheck.isSelected());
		}

		labelAxisGap.setFloatValue(axisProperties.getLabelAxisGap());
		labelAxisGap.setEnabled(showLabelsCheck.isSelected());

		tickLengthSpinner.setFloatValue(axisProperties.getMajorTickLength()); 
		// JComboBox accepts -1 (no selection) through 3; any other stored type makes
		// setSelectedIndex throw IllegalArgumentException.
		tickMarkTypeCombo.setSelectedIndex(axisProperties.getMajorTickMarkType()); 
	}


	/**
	 * Returns the edited clone, not the object passed to the constructor.
	 */
	public ChartAxisProperties getAxisProperties() {
		return axisProperties;
	}

}
