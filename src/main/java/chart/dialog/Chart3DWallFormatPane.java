package chart.dialog;

import chart.data.ChartDataSetInfo;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartFillPattern;
import chart.template.Chart3DPaperProperties;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Chart3DWallFormatPane: This class is a UI component that allow user to format
 * 3D wall format
 */
public class Chart3DWallFormatPane extends ChartPropertyPane {
	/** whether draw walls */
	JCheckBox showwall;

	/** whether draw draw grid lines in Y axis direction */
	JCheckBox gridYCheck;

	/** whether draw draw grid lines in X axis direction */
	JCheckBox gridXCheck;

	/** whether draw draw grid lines in Z axis direction */
	JCheckBox gridZCheck;

	/** pen style button for Y */
	JButton gridYPenButton;

	/** pen style button for X */
	JButton gridXPenButton;

	/** pen style button for Z */
	JButton gridZPenButton;

	/** chart paper properties */
	Chart3DPaperProperties paperProperties;

	/** XY wall background button */
	JButton wallXYButton;

	/** YZ wall background button */
	JButton wallYZButton;

	/** floor background button */
	JButton floorButton;

	/** bound fill wall background button */
	JButton boundFillButton;

	/** whether apply XY wall background to YZ wall */
	JCheckBox applyYZCheck;

	/** whether apply YZ wall background to XY wall */
	JCheckBox applyXYCheck;

	/** saved YZ wall background */
	ChartFillPattern savedYZPattern = null;

	/** saved XY wall background */
	ChartFillPattern savedXYPattern = null;

	/**
	 * Only the first entry is read, to choose the grid layout, so the array must hold at least one
	 * element.
	 */
	private ChartDataSetInfo[] datasetInfos;

	Frame parent;

	/**
	 * Create UI components
	 */
	private void createComponents() {
		showwall = new JCheckBox("Show Walls");
		gridYCheck = new JCheckBox("Draw axis(Y) grid lines");
		gridXCheck = new JCheckBox("Draw axis(X) grid lines");
		gridZCheck = new JCheckBox("Draw axis(Z) grid lines");
		gridYPenButton = new JButton("Pen Style");
		gridXPenButton = new JButton("Pen Style");
		gridZPenButton = new JButton("Pen Style");
		wallXYButton = new JButton("XY Wall Background");
		wallYZButton = new JButton("YZ Wall Background");
		floorButton = new JButton("Floor Background");
		boundFillButton = new JButton("Bound Fill Wall Background");
		applyYZCheck = new JCheckBox("Apply to YZ wall");
		applyXYCheck = new JCheckBox("Apply to XY wall");

		// create GUI component screen layout
		setLayout(null);
		// A height of 340 fits the background panel, which ends at y 174 + 160 = 334.
		this.setPreferredSize(new Dimension(360, 340));
		// add show walls check box
		add(showwall);
		showwall.setBounds(20, 8, 180, 24);

		// add grid lines panel
		JPanel panel = new JPanel();
		panel.setLayout(null);
		panel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
				"Grid Lines"));
		// Y grid line
		panel.add(gridYCheck);
		gridYCheck.setBounds(20, 16, 180, 24);
		panel.add(gridYPenButton);
		gridYPenButton.setBounds(210, 16, 90, 24);
		// X grid line
		panel.add(gridXCheck);
		gridXCheck.setBounds(20, 51, 180, 24);
		panel.add(gridXPenButton);
		gridXPenButton.setBounds(210, 51, 90, 24);
		// add Z grid line only for the sub type checked in isSpecialSubType
		if (isSpecialSubType()) {
			panel.add(gridZCheck);
			gridZCheck.setBounds(20, 86, 180, 24);
			panel.add(gridZPenButton);
			gridZPenButton.setBounds(210, 86, 90, 24);
			add(panel);
			panel.setBounds(20, 36, 320, 130);
		} else {
			add(panel);
			panel.setBounds(20, 36, 320, 100);
		}

		// add background panel
		JPanel panel1 = new JPanel();
		panel1.setLayout(null);
		panel1.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED),
				"Background"));
		// XY wall backgound
		panel1.add(wallXYButton);
		wallXYButton.setBounds(20, 21, 170, 24);
		panel1.add(applyYZCheck);
		applyYZCheck.setBounds(200, 21, 115, 24);
		// YZ wall backgound
		panel1.add(wallYZButton);
		wallYZButton.setBounds(20, 56, 170, 24);
		panel1.add(applyXYCheck);
		applyXYCheck.setBounds(200, 56, 115, 24);
		// floor background
		panel1.add(floorButton);
		floorButton.setBounds(20, 91, 170, 24);
		panel1.add(boundFillButton);
		boundFillButton.setBounds(20, 126, 170, 24);
		// add background panel
		add(panel1);
		panel1.setBounds(20, 174, 320, 160);
	}

	/**
	 * Create Chart3DWallFormatPane for property editing
	 * 
	 * @param properties
	 *            chart paper property
	 */
	public Chart3DWallFormatPane(Chart3DPaperProperties properties,
			ChartDataSetInfo[] datasetInfos, Frame parent) {
		// These fields must be set before createComponents, which reads datasetInfos through
		// isSpecialSubType. The listeners also use parent and paperProperties.
		this.parent = parent;
		this.datasetInfos = datasetInfos;
		paperProperties = properties;
		createComponents();
		// This runs after the components exist and before any listener is attached, so the initial
		// state comes only from the properties.
		this.syncFromProperties(properties);
		createControls();
		this.setPaneName("Walls");
	}

	/**
	 * Whether the first data set has the sub type that shows the Z grid line
	 */
	private boolean isSpecialSubType() {
		// SUBTYPE_ARRAY is the only sub type that gets Z grid controls. This throws if datasetInfos is
		// empty.
		if (ChartTypeInfo.getSubType(datasetInfos[0].getChartType()) != ChartTypeInfo.SUBTYPE_ARRAY)
			return false;
		return true;
	}

	/**
	 * Create control action listeners
	 */
	private void createControls() {
		// Hiding walls disables every background control but leaves the grid controls alone. The
		// properties keep their patterns.
		showwall.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				paperProperties.setShowWalls(showwall.isSelected());
				wallXYButton.setEnabled(showwall.isSelected());
				wallYZButton.setEnabled(showwall.isSelected());
				floorButton.setEnabled(showwall.isSelected());
				applyYZCheck.setEnabled(showwall.isSelected());
				applyXYCheck.setEnabled(showwall.isSelected());
				boundFillButton.setEnabled(showwall.isSelected());
			}
		});

		// The pen is replaced only when the dialog returns true, so cancelling leaves the property
		// unchanged. The Y and Z buttons follow the same rule.
		gridXPenButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ChartPropertyPane[] panes = new ChartPropertyPane[1];
				ChartStrokeFormatPane tempPane = new ChartStrokeFormatPane(
						paperProperties.getGridX());
				panes[0] = tempPane;
				ChartFormatDialog dlg = ChartFormatDialog.createDialog(
						"Pen Style Dialog", parent, true, panes);
				if (dlg.showDialog())
					paperProperties.setGridX(tempPane.getPen());
			}
		});

		gridYPenButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ChartPropertyPane[] panes = new ChartPropertyPane[1];
				ChartStrokeFormatPane tempPane = new ChartStrokeFormatPane(
						paperProperties.getGridY());
				panes[0] = tempPane;
				ChartFormatDialog dlg = ChartFormatDialog.createDialog(
						"Pen Style Dialog", parent, true, panes);
				if (dlg.showDialog())
					paperProperties.setGridY(tempPane.getPen());
			}
		});

		gridZPenButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ChartPropertyPane[] panes = new ChartPropertyPane[1];
				ChartStrokeFormatPane tempPane = new ChartStrokeFormatPane(
						paperProperties.getGridZ());
				panes[0] = tempPane;
				ChartFormatDialog dlg = ChartFormatDialog.createDialog(
						"Pen Style Dialog", parent, true, panes);
				if (dlg.showDialog())
					paperProperties.setGridZ(tempPane.getPen());
			}
		});

		// A pen button is usable only while its grid lines are shown.
		gridXCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				paperProperties.setShowGridX(gridXCheck.isSelected());
				gridXPenButton.setEnabled(gridXCheck.isSelected());
			}
		});

		gridYCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				paperProperties.setShowGridY(gridYCheck.isSelected());
				gridYPenButton.setEnabled(gridYCheck.isSelected());
			}
		});

		gridZCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				paperProperties.setShowGridZ(gridZCheck.isSelected());
				gridZPenButton.setEnabled(gridZCheck.isSelected());
			}
		});

		wallXYButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ChartPropertyPane[] panes = new ChartPropertyPane[1];
				ChartFillPatternFormatPane tempPane = new ChartFillPatternFormatPane(
						paperProperties.getWallXY().getPattern1(), false);
				panes[0] = tempPane;
				ChartFormatDialog dlg = ChartFormatDialog.createDialog(
						"XY Wall Background Dialog", parent, true, panes);
				// A new wall background drops both apply links and their saved copies. Unchecking
				// later therefore cannot overwrite this choice with an older pattern. The other
				// wall keeps whatever it shows now.
				if (dlg.showDialog()) {
					applyYZCheck.setSelected(false);
					applyXYCheck.setSelected(false);
					savedYZPattern = null;
					savedXYPattern = null;
					paperProperties.getWallXY().setPattern1(tempPane.getFillPattern());
				}
			}
		});

		wallYZButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ChartPropertyPane[] panes = new ChartPropertyPane[1];
				ChartFillPatternFormatPane tempPane = new ChartFillPatternFormatPane(
						paperProperties.getWallYZ().getPattern1(), false);
				panes[0] = tempPane;
				ChartFormatDialog dlg = ChartFormatDialog.createDialog(
						"YZ Wall Background Dialog", parent, true, panes);
				if (dlg.showDialog()) {
					applyYZCheck.setSelected(false);
					applyXYCheck.setSelected(false);
					savedYZPattern = null;
					savedXYPattern = null;
					paperProperties.getWallYZ().setPattern1(tempPane.getFillPattern());
				}
			}
		});

		floorButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ChartPropertyPane[] panes = new ChartPropertyPane[1];
				ChartFillPatternFormatPane tempPane = new ChartFillPatternFormatPane(
						paperProperties.getFloor().getPattern1(), false);
				panes[0] = tempPane;
				ChartFormatDialog dlg = ChartFormatDialog.createDialog(
						"Floor Background Dialog", parent, true, panes);
				if (dlg.showDialog()) {
					paperProperties.getFloor().setPattern1(
							tempPane.getFillPattern());
				}
			}
		});

		// The two apply checks are exclusive, so at most one wall holds a copy of the other's
		// background. The pattern it overwrote is kept in a saved field.
		applyYZCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// setSelected on the other check fires no action event, so its restore is done
				// here before that check is cleared. The target wall's pattern is saved and the
				// source is copied, both as clones, so the walls never share one instance. If the
				// saved copy is null, unchecking leaves the copied pattern in place. Restoring
				// does not clear the saved field.
				if (applyYZCheck.isSelected()) {
					// turn on apply at YZ wall
					// restore XY wall background if needed
					if (savedXYPattern != null)
						paperProperties.getWallXY().setPattern1(
								(ChartFillPattern) savedXYPattern.clone());
					// turn off the apply at XY wall check box
					if (applyXYCheck.isSelected())
						applyXYCheck.setSelected(false);

					// make a copy of YZ wall background
					if (paperProperties.getWallYZ().getPattern1() != null)
						savedYZPattern = (ChartFillPattern) paperProperties
								.getWallYZ().getPattern1().clone();
					else
						savedYZPattern = null;

					// copy XY wall background to YZ wall
					if (paperProperties.getWallXY().getPattern1() != null)
						paperProperties.getWallYZ().setPattern1(
								(ChartFillPattern) paperProperties.getWallXY()
										.getPattern1().clone());
					else
						paperProperties.getWallYZ().setPattern1(null);

				} else {
					// turn off apply at YZ wall
					// restore YZ wall background if needed
					if (savedYZPattern != null)
						paperProperties.getWallYZ().setPattern1(
								(ChartFillPattern) savedYZPattern.clone());
				}
			}
		});

		// This mirrors the YZ case with the two walls swapped.
		applyXYCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (applyXYCheck.isSelected()) {
					// turn on apply at XY wall
					// restore YZ wall background if needed
					if (savedYZPattern != null)
						paperProperties.getWallYZ().setPattern1(
								(ChartFillPattern) savedYZPattern.clone());
					// turn off the apply at YZ wall check box
					if (applyYZCheck.isSelected())
						applyYZCheck.setSelected(false);

					// make a copy of XY wall background
					if (paperProperties.getWallXY().getPattern1() != null)
						savedXYPattern = (ChartFillPattern) paperProperties
								.getWallXY().getPattern1().clone();
					else
						savedXYPattern = null;

					// copy YZ wall background to XY wall
					if (paperProperties.getWallYZ().getPattern1() != null)
						paperProperties.getWallXY().setPattern1(
								(ChartFillPattern) paperProperties.getWallYZ()
										.getPattern1().clone());
					else
						paperProperties.getWallXY().setPattern1(null);

				} else {
					// turn off apply at XY wall
					// restore XY wall background if needed
					if (savedXYPattern != null)
						paperProperties.getWallXY().setPattern1(
								(ChartFillPattern) savedXYPattern.clone());
				}
			}
		});

		// The bound fill is stored only as the second pattern of the XY wall.
		boundFillButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ChartPropertyPane[] panes = new ChartPropertyPane[1];
				ChartFillPatternFormatPane tempPane = new ChartFillPatternFormatPane(
						paperProperties.getWallXY().getPattern2(), false);
				panes[0] = tempPane;
				ChartFormatDialog dlg = ChartFormatDialog.createDialog(
						"Bound Fill Background Dialog", parent, true, panes);
				if (dlg.showDialog()) {
					ChartFillPattern tempPattern = tempPane.getFillPattern();
					paperProperties.getWallXY().setPattern2(tempPattern);
				}
			}
		});
	}

	/**
	 * Update the UI components state based on paper properties
	 * 
	 * @param properties
	 *            chart paper property
	 */
	private void syncFromProperties(Chart3DPaperProperties properties) {
		// This reads the paperProperties field, not the parameter; the constructor passes the same
		// object.
		showwall.setSelected(paperProperties.isShowWalls());
		gridXCheck.setSelected(paperProperties.isShowGridX());
		gridYCheck.setSelected(paperProperties.isShowGridY());
		gridZCheck.setSelected(paperProperties.isShowGridZ());

		gridXPenButton.setEnabled(gridXCheck.isSelected());
		gridYPenButton.setEnabled(gridYCheck.isSelected());
		gridZPenButton.setEnabled(gridZCheck.isSelected());

		// Background controls follow the show walls flag, as the showwall listener does.
		wallXYButton.setEnabled(paperProperties.isShowWalls());
		wallYZButton.setEnabled(paperProperties.isShowWalls());
		floorButton.setEnabled(paperProperties.isShowWalls());
		applyYZCheck.setEnabled(paperProperties.isShowWalls());
		applyXYCheck.setEnabled(paperProperties.isShowWalls());
		boundFillButton.setEnabled(paperProperties.isShowWalls());
	}

	/**
	 * Get chart paper properties
	 * 
	 * @return updated chart paper properties
	 */
	public Chart3DPaperProperties getChartPaperProperties() {
		// This is the same object given to the constructor, changed in place by the listeners.
		return paperProperties;
	}
}
