/*
 * Wraps Chart2DCoordinatepaperFormatPane in a ChartFormatDialog titled "Chart Coordinate Paper"
 * and shows it from the constructor. Afterwards the caller checks getClickedOK and reads the
 * edited paper properties and background from the pane.
 */
package chart.dialog;

import chart.graphics.ChartBackground;
import chart.template.Chart2DPaperProperties;

import java.awt.Frame;
import java.util.Vector;

public class Chart2DPaperDlg
{

	private  Chart2DCoordinatepaperFormatPane paperPane;
	private ChartFormatDialog dialog;
	private Chart2DPaperProperties paperProperties;
	private Frame parent;
	public void createComponents()
	{
		Vector panes = new Vector(5);

		paperPane = new Chart2DCoordinatepaperFormatPane(paperProperties);
		panes.add(paperPane);

		ChartPropertyPane [] items = new ChartPropertyPane[panes.size()];

		// Copies the Vector into the array that createDialog takes; here it holds only the paper
		// pane.
		for(int i=0;i<items.length;i++)
		{
			items[i]=(ChartPropertyPane)panes.elementAt(i);
		}

		dialog = ChartFormatDialog.createDialog("Chart Coordinate Paper", parent, true, items);
	}

	public Chart2DPaperDlg(Chart2DPaperProperties properties, Frame parent)
	{
		this.paperProperties = properties;
		this.parent = parent;
		// Both fields must be set first, because createComponents reads them.
		createComponents();
		dialog.show();
	}

	public Chart2DPaperProperties getChartPaperProperties()
	{
		return paperPane.getChartPaperProperties();
	}

	public boolean getClickedOK()
	{
		return dialog.getClickedOK();
	}

	public ChartBackground getChartBackground()
	{
		return paperPane.getChartBackground();
	}
}
