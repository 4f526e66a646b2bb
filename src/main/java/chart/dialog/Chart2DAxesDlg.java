/*
 * Builds and shows a chart-axes dialog that holds a single Chart2DAxesPane, then hands back that
 * pane's edited paper properties and whether the dialog reported OK. The constructor does all the
 * setup and showing, so both getters are meant to be called after it returns.
 */
package chart.dialog;

import chart.data.ChartDataSetInfo;
import chart.template.Chart2DPaperProperties;

import java.awt.Frame;
import java.util.Vector;

public class Chart2DAxesDlg 
{

	private Frame parent;
	private ChartFormatDialog dialog;
	private ChartDataSetInfo[] datasetInfos;
	private Chart2DAxesPane axesPane;
	private Chart2DPaperProperties paperProperties;

	public void createComponents()
	{
		Vector panes = new Vector();
		axesPane = new Chart2DAxesPane(paperProperties, datasetInfos, parent);
		panes.add(axesPane);

		// The Vector only gathers the panes; they are copied into a typed array because
		// createDialog takes a ChartPropertyPane[].
		ChartPropertyPane[] cpps = new ChartPropertyPane[panes.size()];
		for(int i = 0; i < cpps.length; i++)
		{
			cpps[i] = (ChartPropertyPane)panes.elementAt(i);
		}
	
		dialog = ChartFormatDialog.createDialog("Chart Axes",parent,true,cpps);
	}

	/**
	 * Creates and shows the dialog to change 2D axes.
	 *
	 */
	public Chart2DAxesDlg(Chart2DPaperProperties paperProperties,
				ChartDataSetInfo[] datasetInfos,
				Frame parent)
	{
		this.datasetInfos = datasetInfos;
		this.paperProperties = paperProperties;
		this.parent = parent;

		// This must run before setBounds, show and the getters, because it is what assigns dialog
		// and axesPane.
		createComponents();
		dialog.setBounds(200,200,415,395);
		dialog.show();
	}

	/**
	 * Returns the new chart properties.
	 *
	 */
	public Chart2DPaperProperties getChartPaperProperties()
	{
		return axesPane.getChartPaperProperties();
	}

	/**
	 * Check to see if the user has clicked OK.
	 *
	 */
	public boolean getClickedOK()
	{
		return dialog.getClickedOK();
	}
}
