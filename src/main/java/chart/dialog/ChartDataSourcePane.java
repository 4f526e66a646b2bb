/*
 * A property pane that exposes its data-set model field through one getter.
 */
package chart.dialog;

import chart.data.ChartDataSetModel;

public class ChartDataSourcePane extends ChartPropertyPane{

	private ChartDataSetModel model;
	private ChartFilterFormatPane filterPane;

	public ChartDataSetModel getChartDataSetModel(){
		return model;
	}

}
