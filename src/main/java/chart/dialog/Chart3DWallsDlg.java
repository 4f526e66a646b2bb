package chart.dialog;

import chart.data.ChartDataSetInfo;
import chart.template.Chart3DPaperProperties;

import java.awt.Frame;
import java.util.Vector;

/**
 * Walls dialog editor
 */
public class Chart3DWallsDlg {
	/** wall format pane */
	private Chart3DWallFormatPane wallFormatPane;

	/** walls format dialog */
	private ChartFormatDialog formatDialog;

	/**
	 * This uses properties, datasetInfos and parent, so the constructor assigns them first. Each
	 * call builds a new pane and a new dialog.
	 */
	public void createComponents() {
		Vector paneVec = new Vector();

		// wall pane
		wallFormatPane = new Chart3DWallFormatPane(properties,datasetInfos,parent);
		paneVec.add(wallFormatPane);

		// create walls dialog
		ChartPropertyPane[] panes = new ChartPropertyPane[paneVec.size()];
		for (int i = 0; i < panes.length; i++)
			panes[i] = (ChartPropertyPane) paneVec.elementAt(i);
		formatDialog = ChartFormatDialog.createDialog("Chart Walls", parent,
				true, panes);
	}

	/** chart paper properties */
	private Chart3DPaperProperties properties;

	ChartDataSetInfo[] datasetInfos;
	
	private Frame parent;

	/**
	 * Create walls dialog
	 * 
	 * @param properties
	 * chart paper properties
	 */
	public Chart3DWallsDlg(Chart3DPaperProperties properties,
			ChartDataSetInfo[] datasetInfos,Frame parent) {

		this.datasetInfos = datasetInfos;
		this.properties = properties;
		this.parent = parent;
		// create GUI components
		createComponents();
		// The dialog is shown from the constructor, and the results are read through the getters
		// afterwards.
		formatDialog.show();
	}

	/**
	 * Get chart paper properties
	 * 
	 * @return Chart3DPaperProperties updated chart paper properties
	 */
	public Chart3DPaperProperties getChartPaperProperties() {
		// The pane's listeners write into the properties object passed in as the user edits.
		// Callers should check getClickedOK before using it.
		return wallFormatPane.getChartPaperProperties();
	}

	/**
	 * Whether OK button was clicked
	 * 
	 * @return boolean true if the OK button was clicked, false for otherwise
	 */
	public boolean getClickedOK() {
		return formatDialog.getClickedOK();
	}
}
