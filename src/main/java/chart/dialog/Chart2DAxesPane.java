/*
 * Lets the user switch the X axis, the Y axis and, when there is more than one dataset, a second Y
 * axis on or off, and open a format dialog for each. The constructor keeps a clone of the given
 * paper properties, sets the check boxes from the given axes, then attaches listeners. Every later
 * edit goes to the clone, which getChartPaperProperties returns. Each format button re-reads its
 * axis from the clone, so reopening it starts from the earlier edits.
 */
package chart.dialog;

import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;
import chart.template.Chart2DPaperProperties;
import chart.template.ChartAxisProperties;
import chart.template.ChartNumericAxisProperties;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;

public class Chart2DAxesPane extends ChartPropertyPane
{
	Frame parent;
	private ChartDataSetInfo[] datasetInfos;
	Chart2DPaperProperties paperProperties;
	ChartNumericAxisProperties axisY1;
	ChartNumericAxisProperties axisY2;
	ChartAxisProperties axisX;

	JCheckBox drawAxisXBox;
	JCheckBox drawAxisYBox;
	JCheckBox drawAxisY2Box;
	JButton formatAxisYButton;
	JButton formatAxisXButton;
	JButton formatAxisY2Button;

	private void createComponents()
	{
		drawAxisXBox = new JCheckBox("Draw Axis X");
		drawAxisYBox = new JCheckBox("Draw Axis Y");
		drawAxisY2Box = new JCheckBox("Draw Axis Y2");
		formatAxisYButton = new JButton("Format Axis");
		formatAxisXButton = new JButton("Format Axis");
		formatAxisY2Button = new JButton("Format Axis");

		// With no layout manager, each control is placed only by its own setBounds call, so the
		// add order does not affect position: the X row sits at y 50, Y at 100 and Y2 at 150.
		setLayout(null);
		setPreferredSize(new Dimension(500, 350));

		add(drawAxisYBox);
		drawAxisXBox.setBounds(35,50,150,24);
		add(formatAxisYButton);
		formatAxisXButton.setBounds(185,50,120,24);
		add(drawAxisXBox);
		drawAxisYBox.setBounds(35,100,150,24);
		add(formatAxisXButton);
		formatAxisYButton.setBounds(185,100,120,24);

		// The Y2 box and button are always built, and later get listeners and check states, but
		// they are added to the pane only when there are two or more datasets.
		if (hasMultipleDatasets())
		{
			add(drawAxisY2Box);
			drawAxisY2Box.setBounds(35,150,150,24);
			add(formatAxisY2Button);
			formatAxisY2Button.setBounds(185,150,120,24);
		}
	}

	/**
	 * Constructor for the axes properties pane.
	 *
	 */
	public Chart2DAxesPane(Chart2DPaperProperties paperProperties,
				ChartDataSetInfo[] datasetInfos,
				Frame parent)
	{
		this.parent = parent;
		this.datasetInfos = datasetInfos;
		// Edits go to this clone; the axis fields below are read from the argument and only seed
		// the initial check states.
		this.paperProperties = (Chart2DPaperProperties)paperProperties.clone();

		axisX = paperProperties.getAxisX();
		axisY1 = paperProperties.getAxisY1();
		axisY2 = paperProperties.getAxisY2();

		// Create the components.
		createComponents();
		// Initialise the states of the checkboxes.
		initCheckStates();
		// Add listeners.
		createControls();
		setPaneName("Axes");
	}

	private void createControls()
	{
		formatAxisXButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{ 
				ChartPropertyPane[] panes = new ChartPropertyPane[1];

				axisX = paperProperties.getAxisX();
				// The index passed is 0 for X here, 1 for Y and 2 for Y2 in the handlers below,
				// matching each button.
				panes[0] = new Chart2DAxisFormatPane(axisX, 0);

				ChartFormatDialog dialog;

				// Radar charts use the longer createDialog overload with extra flags and a final
				// value of 1; the Y button passes 2 in that position.
				if (!isRadar())
					dialog = ChartFormatDialog.createDialog("Axis Dialog",parent,true,panes);
				else
					dialog = ChartFormatDialog.createDialog("Axis Dialog",parent,true,panes,true,false,true, 1);

				// The axis is written back only when showDialog returns true; otherwise the clone
				// keeps its previous X axis.
				if(dialog.showDialog())
					paperProperties.setAxisX((ChartNumericAxisProperties)((Chart2DAxisFormatPane)panes[0]).getAxisProperties());
			}
		});

		formatAxisYButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{ 
				ChartPropertyPane[] panes = new ChartPropertyPane[1];

				axisY1 = paperProperties.getAxisY1();
				panes[0] = new Chart2DAxisFormatPane(axisY1, 1);

				ChartFormatDialog dialog;

				if (isRadar())
					dialog = ChartFormatDialog.createDialog("Axis Dialog",parent,true,panes,true,false,true, 2);
				else
					dialog = ChartFormatDialog.createDialog("Axis Dialog",parent,true,panes);
					

				if(dialog.showDialog())
					paperProperties.setAxisY1((ChartNumericAxisProperties)((Chart2DAxisFormatPane)panes[0]).getAxisProperties());
			}
		});

		formatAxisY2Button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{ 
				ChartPropertyPane[] panes = new ChartPropertyPane[1];

				axisY2 = paperProperties.getAxisY2();
				panes[0] = new Chart2DAxisFormatPane(axisY2, 2);

				ChartFormatDialog dialog = ChartFormatDialog.createDialog("Axis Dialog",parent,true,panes);

				if(dialog.showDialog())
					paperProperties.setAxisY2((ChartNumericAxisProperties)((Chart2DAxisFormatPane)panes[0]).getAxisProperties());
			}
		});

		drawAxisXBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Toggling a box updates the clone's axis visibility and enables the matching
				// format button only while that axis is shown.
				paperProperties.getAxisX().setShowAxis(drawAxisXBox.isSelected());
				formatAxisXButton.setEnabled(drawAxisXBox.isSelected());
			}
		});
		drawAxisYBox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				paperProperties.getAxisY1().setShowAxis(drawAxisYBox.isSelected());
				formatAxisYButton.setEnabled(drawAxisYBox.isSelected());
			}
		});
		drawAxisY2Box.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				paperProperties.getAxisY2().setShowAxis(drawAxisY2Box.isSelected());
				formatAxisY2Button.setEnabled(drawAxisY2Box.isSelected());
			}
		});
	}

	/**
	 * Sets the initial states for the checkboxes.
	 *
	 */
	private void initCheckStates()
	{
		drawAxisXBox.setSelected(axisX.showAxis());
		drawAxisYBox.setSelected(axisY1.showAxis());
		drawAxisY2Box.setSelected(axisY2.showAxis());

		// Format buttons start enabled only for axes that are currently drawn, the same rule the
		// box listeners apply later.
		formatAxisXButton.setEnabled(drawAxisXBox.isSelected());
		formatAxisYButton.setEnabled(drawAxisYBox.isSelected());
		formatAxisY2Button.setEnabled(drawAxisY2Box.isSelected());
	}

	/**
	 * Returns the new paper properties.
	 *
	 */
	public Chart2DPaperProperties getChartPaperProperties()
	{
		return paperProperties;
	}

	/**
	 * Returns true if this is a radar chart, false otherwise.
	 *
	 */
	boolean isRadar()
	{
		// Only the first dataset's type is checked, so datasetInfos must be non-empty; if the
		// first entry is a radar type, this returns true whatever the other entries are.
		if (ChartTypeInfo.getPrimType(datasetInfos[0].getChartType()) != ChartTypeInfo.TYPE_RADAR)
			return false;
		return true;
	}

	public void addMyBuddies(ChartFormatDialog dialog)
	{
		// Nothing by default
	}

	private boolean hasMultipleDatasets()
	{
		// An array of length 0 or 1 gives false, and 2 or more gives true.
		if (datasetInfos.length <= 1)
			return false;
		else
			return true;
	}
}
