/*
 * Builds the Axis tab of the chart format dialog and edits a private clone of the given axis
 * properties through it. The constructor creates the widgets for the chosen axis type and fills
 * them from the clone. Only then does it attach listeners, because the listeners use the pen and
 * font sub-panes that populateValues creates. Each listener writes its widget's value straight
 * into the clone, so the caller's object is left untouched and getAxisProperties returns the
 * edited copy. addMyBuddies hands the pen and font sub-panes to the dialog as separate tabs.
 */
package chart.dialog;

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

public class Chart2DAxisFormatPane extends ChartPropertyPane
{
	private TitledBorder titledBorder;
	
	JComboBox tickMarkTypeCombo;
	JCheckBox showLabelsCheck;
	/**
	 * This and labelEveryNSpinner are created only for the X axis (type 0) and stay null
	 * otherwise. minField, maxField, numOfTickMarksSpinner and increment are created only for the
	 * other types.
	 */
	ChartSpinner numOfLabels;
	ChartSpinner labelEveryNSpinner;
	JTextField minField;
	JTextField maxField;
	ChartSpinner numOfTickMarksSpinner;
	JTextField increment;
	private JTextField extraField;
	ChartSpinner labelAxisGap;
	ChartSpinner tickLengthSpinner;

	// 0 = X axis, 1 = Y1 axis, 2 = Y2 axis
	int type;

	/**
	 * Holds the clone made in populateValues, not the caller's object, and every listener writes
	 * into it. For any type other than 0 it is cast to ChartNumericAxisProperties, so Y axes must
	 * be given that subtype.
	 */
	ChartAxisProperties axisProperties;

	ChartFontFormatPane labelStyle;
	ChartStrokeFormatPane axisPenPane;
	ChartStrokeFormatPane tickPen;
	
	/**
	 * The order matters because the selected index, not the text, is stored as the major tick mark
	 * type: index 0 is "NONE" and index 3 is "Cross".
	 */
	private static final String [] tickMarkTypes = 
	{
		"NONE","Outside","Inside","Cross"
	};

	/**
	 * Builds every widget and places it with absolute bounds inside null layouts. It reads only
	 * type, so type must be set before it runs. It leaves the border title empty for
	 * populateValues to fill in.
	 */
	private void createComponents()
	{	
		this.titledBorder = new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED));

		tickMarkTypeCombo = new JComboBox(tickMarkTypes);
		showLabelsCheck = new JCheckBox("Show tick mark labels");

		if(type==0)
		{
			numOfLabels = new ChartSpinner(-1,Integer.MAX_VALUE,1,1,"#0");
			labelEveryNSpinner = new ChartSpinner(0,Integer.MAX_VALUE,1,1,"#0");
		}
		else
		{
			minField = new JTextField();
			maxField = new JTextField();
			// Whole numbers from 0 to 50 in steps of 1, formatted with "#0".
			numOfTickMarksSpinner = new ChartSpinner(0,50,1,1,"#0");
			increment = new JTextField();
		}
		
		//tick labels
		labelAxisGap = new ChartSpinner(0,50,1,1,"#0");
		tickLengthSpinner=new ChartSpinner(0,20,1,1,"#0");
		extraField = new JTextField();
 
		setLayout(null);
		setPreferredSize(new Dimension(500, 350));

		JPanel axisPanel = new JPanel();
		axisPanel.setLayout(null);
		axisPanel.setBorder(titledBorder);
		
		JPanel atpPanel = new JPanel();
		atpPanel.setLayout(null);
		atpPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Axis Labels"));
		atpPanel.add(showLabelsCheck);
		showLabelsCheck.setBounds(10,25,165,24); 
		
		// The rows at y 55 and 85 hold either the X-axis label count controls or the numeric
		// maximum and minimum fields. The gap row below them is shared by all types.
		if(type==0)
		{
			JLabel label1 = new JLabel("Number Of Labels:");
			atpPanel.add(label1);
			label1.setBounds(10,55,145,16);
			atpPanel.add(numOfLabels);
			numOfLabels.setBounds(155,55,50,24);
			
			JLabel label2 = new JLabel("Label Every N Tick Marks:");
			atpPanel.add(label2);
			label2.setBounds(10,85,145,16);
			atpPanel.add(labelEveryNSpinner);
			labelEveryNSpinner.setBounds(155,85,50,24);
		}
		else
		{
			JLabel label1 = new JLabel("Maximum:");
			atpPanel.add(label1);
			label1.setBounds(10,55,60,16);
			atpPanel.add(maxField);
			maxField.setBounds(80,55,125,24);

			JLabel label2 = new JLabel("Minimum:");
			atpPanel.add(label2);			
			label2.setBounds(10,85,60,16);
			atpPanel.add(minField);			
			minField.setBounds(80,85,125,24);
		}

		JLabel label6 = new JLabel("Label Axis Gap:");
		atpPanel.add(label6);
		label6.setBounds(10,115,145,16);
		atpPanel.add(labelAxisGap);
		labelAxisGap.setBounds(155,115,50,24);

		axisPanel.add(atpPanel);
		atpPanel.setBounds(15,25,220,150);

		JPanel tlpPanel = new JPanel();
		tlpPanel.setLayout(null);
		tlpPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Axis value"));

		JPanel tmpPanel = new JPanel();
		tmpPanel.setLayout(null);
		tmpPanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),"Tick Mark"));
		
		JLabel label3 = new JLabel("Type:");
		tmpPanel.add(label3);
		label3.setBounds(10,25,30,16);
		tmpPanel.add(tickMarkTypeCombo);
		tickMarkTypeCombo.setBounds(50,25,155,24);

		JLabel label5 = new JLabel("Length:");
		tmpPanel.add(label5);
		label5.setBounds(10,55,45,16);
		tmpPanel.add(tickLengthSpinner);
		tickLengthSpinner.setBounds(155,55,50,24);

		if(type!=0)
		{
			JLabel label8 = new JLabel("Number of tick marks:");
			tmpPanel.add(label8);
			label8.setBounds(10,85,130,16);
			tmpPanel.add(numOfTickMarksSpinner);
			numOfTickMarksSpinner.setBounds(155,85,50,24);		

			JLabel label9 = new JLabel("Axis Increment");
			tmpPanel.add(label9);
			label9.setBounds(10,115,100,16);
			tmpPanel.add(increment);
			increment.setBounds(115,115,90,24);
	
		}
		
		axisPanel.add(tmpPanel);
		// On the X axis the tick mark panel has only the type and length rows, so it is 90 high
		// instead of 150.
		if(type==0)
			tmpPanel.setBounds(245,25,220,90);
		else
			tmpPanel.setBounds(245,25,220,150);
			
		add(axisPanel);

		axisPanel.setBounds(10,5,480,340);
		
	}

	/**
	 * The three calls must run in this order. populateValues needs titledBorder and the widgets
	 * from createComponents. createControls registers on labelStyle, axisPenPane and tickPen,
	 * which exist only after populateValues. Because values are filled in before any listener
	 * exists, filling them writes nothing back.
	 */
	public Chart2DAxisFormatPane(ChartAxisProperties axisProperties,int type) 
	{
		this.type = type;

		createComponents();
		populateValues(axisProperties);

		//register controls to update values in axisProperties
		createControls();
		setPaneName("Axis");
	}
	

	/**
	 * Registers one listener per widget. Each copies the widget's value into the cloned
	 * axisProperties as soon as it changes, with no separate apply step.
	 */
	private void createControls()
	{	
		showLabelsCheck.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					axisProperties.setShowLabels(showLabelsCheck.isSelected());
					// Unchecking resets the gap spinner to 20 before it is disabled further down.
					if(showLabelsCheck.isSelected()==false)
					{
						labelAxisGap.setFloatValue(20.0f);
					}

					try
					{
						// Enables or disables only the label controls that exist for this axis
						// type.
						if(type==0)
						{
							labelEveryNSpinner.setEnabled(showLabelsCheck.isSelected());
							numOfLabels.setEnabled(showLabelsCheck.isSelected());
						}
						else
						{
							minField.setEnabled(showLabelsCheck.isSelected());
							maxField.setEnabled(showLabelsCheck.isSelected());
						}
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}

					labelAxisGap.setEnabled(showLabelsCheck.isSelected());
				
				}
			}
		);

		
		if(type==0)
		{
			numOfLabels.addChangeListener(
				new ChangeListener()
				{
					public void stateChanged(ChangeEvent ce)
					{
						// Spinner values are floats, and the cast truncates them, so 3.0 becomes
						// 3.
						axisProperties.setNumOfLabels((int)numOfLabels.getFloatValue());
					}
				}
			);
			labelEveryNSpinner.addChangeListener(
				new ChangeListener()
				{
					public void stateChanged(ChangeEvent ce)
					{
						axisProperties.setShowLabelEveryN((int)labelEveryNSpinner.getFloatValue());
					}
				}
			);
		}
		else
		{
			minField.addKeyListener(
				new KeyListener()
				{
					public void keyTyped(KeyEvent e){}
					public void keyPressed(KeyEvent e){}
					// Parses the whole text on each key release. Typing "12.5" therefore stores
					// 1.0, 12.0, 12.0 and then 12.5. Text that Float.valueOf rejects, such as a
					// lone "-", leaves the last stored minimum in place.
					public void keyReleased(KeyEvent e)
					{
						try
						{
							((ChartNumericAxisProperties)axisProperties).setMinValue(Float.valueOf(minField.getText()).floatValue());
						}
						catch (Exception ex)
						{
							// text that is not a number is ignored
						}
					}
				}
			);
			
			// Uses the same per-keystroke parsing as the minimum field, but writes the maximum.
			maxField.addKeyListener(
				new KeyListener()
				{
					public void keyTyped(KeyEvent e){}
					public void keyPressed(KeyEvent e){}
					public void keyReleased(KeyEvent e)
					{
						try
						{
							((ChartNumericAxisProperties)axisProperties).setMaxValue(Float.valueOf(maxField.getText()).floatValue());
						}
						catch (Exception ex)
						{
							// text that is not a number is ignored
						}
					}
				}
			);
			
			numOfTickMarksSpinner.addChangeListener(
				new ChangeListener()
				{
					public void stateChanged(ChangeEvent ce)
					{
						((ChartNumericAxisProperties)axisProperties).setNumOfTickMarks((int)numOfTickMarksSpinner.getFloatValue());				
					}
				}
			);

			// The increment is parsed the same way on each key release, and invalid text keeps the
			// previous increment.
			increment.addKeyListener(
				new KeyListener()
				{
					public void keyTyped(KeyEvent e){}
					public void keyPressed(KeyEvent e){}
					public void keyReleased(KeyEvent e)
					{
						try
						{
							((ChartNumericAxisProperties)axisProperties).setAxisIncrement(Float.valueOf(increment.getText()).floatValue());
						}
						catch (Exception ex)
						{
							// text that is not a number is ignored
						}
					}
				}
			);
		}

		labelAxisGap.addChangeListener(
			new ChangeListener()
			{
				public void stateChanged(ChangeEvent ce)
				{
					axisProperties.setLabelAxisGap((int)labelAxisGap.getFloatValue());				
				}
			}
		);
		
		tickMarkTypeCombo.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					// Stores the combo index, which follows the order of tickMarkTypes.
					axisProperties.setMajorTickMarkType(tickMarkTypeCombo.getSelectedIndex());
				}
			}
		);

		tickLengthSpinner.addChangeListener(
			new ChangeListener()
			{
				public void stateChanged(ChangeEvent ce)
				{
					axisProperties.setMajorTickLength( (int)tickLengthSpinner.getFloatValue());				
				}
			}
		);	
		
		labelStyle.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					// Stores a clone of the sub-pane's text style, so the properties do not hold
					// the sub-pane's own style object.
					axisProperties.setLabelStyle((ChartTextStyle)labelStyle.getTextStyle().clone());
				}
			}
		);

		axisPenPane.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					// The pen is stored exactly as the sub-pane returns it, with no copy made
					// here.
					axisProperties.setPen(axisPenPane.getPen());
				}
			}
		);
		
		tickPen.addActionListener(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					axisProperties.setTickPen(tickPen.getPen());
				}
			}
		);
	}
	
	/**
	 * Clones the incoming properties, builds the pen and font sub-panes from the clone's values,
	 * titles the border by type and sets every widget. Types 0, 1 and 2 give "X", "Y1" and "Y2".
	 * Any other type leaves the name empty, giving "Axis () Properties". Enabled states follow the
	 * show-labels check box, the same way its listener does later.
	 */
	private void populateValues(ChartAxisProperties axisProperties)
	{
		this.axisProperties = (ChartAxisProperties) axisProperties.clone();

		axisPenPane = new ChartStrokeFormatPane(this.axisProperties.getPen(),"Axis Pen");
		tickPen = new ChartStrokeFormatPane(this.axisProperties.getTickPen(),"Tick Mark Pen");

		// The label style is cloned again, so the font sub-pane works on its own copy.
		labelStyle = new ChartFontFormatPane((ChartTextStyle)this.axisProperties.getLabelStyle().clone(),"Label ");
				
		String axisName = "";
		switch(type)
		{
			case 0:
				axisName = "X";
				break;
			case 1:
				axisName = "Y1";
				break;
			case 2:
				axisName = "Y2";
				break;
		}

		titledBorder.setTitle("Axis (" + axisName + ") Properties");

		showLabelsCheck.setSelected(this.axisProperties.isShowLabels());
		if(type == 0)
		{
			labelEveryNSpinner.setFloatValue(this.axisProperties.getShowLabelEveryN());
			numOfLabels.setFloatValue(this.axisProperties.getNumOfLabels());

			labelEveryNSpinner.setEnabled(showLabelsCheck.isSelected());
			numOfLabels.setEnabled(showLabelsCheck.isSelected());
		}
		else
		{
			// For a type other than 0, this cast throws ClassCastException if the properties are
			// not ChartNumericAxisProperties.
			ChartNumericAxisProperties numericAxisProperties = (ChartNumericAxisProperties)this.axisProperties;

			minField.setText(String.valueOf(numericAxisProperties.getMinValue()));
			maxField.setText(String.valueOf(numericAxisProperties.getMaxValue()));
			numOfTickMarksSpinner.setFloatValue(numericAxisProperties.getNumOfTickMarks());
			increment.setText(String.valueOf(numericAxisProperties.getAxisIncrement()) );

			minField.setEnabled(showLabelsCheck.isSelected());
			maxField.setEnabled(showLabelsCheck.isSelected());
		}
		labelAxisGap.setFloatValue(this.axisProperties.getLabelAxisGap());
		labelAxisGap.setEnabled(showLabelsCheck.isSelected());

		tickLengthSpinner.setFloatValue(this.axisProperties.getMajorTickLength());			
		// The stored type is expected to be 0 to 3. JComboBox.setSelectedIndex throws
		// IllegalArgumentException for any index other than -1 that lies outside the four entries.
		tickMarkTypeCombo.setSelectedIndex(this.axisProperties.getMajorTickMarkType());
	}

	/**
	 * Adds the axis pen, tick pen and label font sub-panes as extra dialog tabs, in that order.
	 * The constructor creates all three, so this works any time after construction.
	 */
	public void addMyBuddies(ChartFormatDialog cfd)
	{
		cfd.addTab(axisPenPane);
		cfd.addTab(tickPen);
		cfd.addTab(labelStyle);
	}
	
	/**
	 * Returns the edited clone with every change made so far, whether or not the dialog was
	 * confirmed.
	 */
	public ChartAxisProperties getAxisProperties()
	{
		return axisProperties;
	}
}
