/*
 * Opens a dialog with a single filter tab for editing the four filters of a chart data-set model.
 * The second constructor puts the caller's four filters into a new model, so replacements land
 * there rather than in the caller's model, then shows the dialog and swallows any exception from
 * show. Callers read the result through getChartDataSetModel and getClickedOK.
 */
package chart.dialog;

import chart.data.ChartDataSetModel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class ChartDataSourceDlg {
	ChartFilterFormatPane filterPane;

	private ChartFormatDialog dialog;
	private Frame parent;
	ChartDataSetModel model;

	public void createComponents(){
		Vector panes = new Vector();

		filterPane = new ChartFilterFormatPane(model.getPrimFilter(), model.getSecFilter(), model.getCategoryFilter(), model.getSeriesFilter());
		panes.add(filterPane);

		ChartPropertyPane[] tabPanes = new ChartPropertyPane[panes.size()];
		for(int i=0; i<tabPanes.length; i++){
			tabPanes[i] = (ChartPropertyPane)panes.elementAt(i);
		}
		dialog = ChartFormatDialog.createDialog("Chart Data Source Dialog",parent, true, tabPanes);

	}

	public ChartDataSourceDlg(){
		// With no source model the pane starts from a new model's filters, and the dialog has no
		// parent frame.
		model = new ChartDataSetModel();
		createComponents();
		createControls();
		dialog.show();
	}

	public ChartDataSourceDlg(ChartDataSetModel model, Frame parent){
		this.model = new ChartDataSetModel();
		this.model.setCategoryFilter(model.getCategoryFilter());
		this.model.setSeriesFilter(model.getSeriesFilter());
		this.model.setPrimFilter(model.getPrimFilter());
		this.model.setSecFilter(model.getSecFilter());
		this.parent = parent;
		createComponents();
		createControls();
		try {
			dialog.show();
		} catch (Exception ex) {
		}
	}

	public ChartDataSetModel getChartDataSetModel(){
		return model;
	}

	private void createControls(){
		filterPane.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// The event ID is the panel index sent by ChartFilterFormatPane: 0 primary, 1
				// secondary, 2 category, 3 series.
				switch(e.getID()){
					case 0:
						model.setPrimFilter(filterPane.getPrimaryDataFilter());
						break;

					case 1:
						model.setSecFilter(filterPane.getSecondaryDataFilter());
						break;

					case 2:
						model.setCategoryFilter(filterPane.getCatagoryFilter());
						break;

					case 3:
						model.setSeriesFilter(filterPane.getSeriesFilter());
						break;
				}
			}
		});
	}

	public boolean getClickedOK(){
		return dialog.getClickedOK();
	}
}
