/*
 * Holds four filter panels, for primary data, secondary data, category and series, in a tabbed
 * pane with its tabs at the bottom. The pane registers itself as listener on every panel and
 * passes each change to one outside listener as a new event whose ID names the panel, which
 * ChartDataSourceDlg switches on. The getters read the current filter from each panel.
 */
package chart.dialog;

import chart.data.ChartDataFilter;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTabbedPane;

public class ChartFilterFormatPane extends ChartPropertyPane implements ActionListener{

	private FilterPanel primaryPanel;

	private FilterPanel secondaryPanel;

	private FilterPanel categoryPanel;

	private FilterPanel seriesPanel;

	private ActionListener listener;

	public ChartDataFilter getCatagoryFilter() {
		return categoryPanel.getFilter();
	}

	public void createComponents(ChartDataFilter primaryFilter, ChartDataFilter secondaryFilter, ChartDataFilter categoryFilter, ChartDataFilter seriesFilter){
		// A missing filter is replaced by a new default ChartDataFilter, so every panel always has
		// one to edit.
		if(primaryFilter == null)
			primaryFilter = new ChartDataFilter();
		if(secondaryFilter == null)
			secondaryFilter = new ChartDataFilter();
		if(categoryFilter == null)
			categoryFilter = new ChartDataFilter();
		if(seriesFilter == null)
			seriesFilter = new ChartDataFilter();
		
		primaryPanel = new FilterPanel(primaryFilter);
		secondaryPanel = new FilterPanel(secondaryFilter);
		categoryPanel = new FilterPanel(categoryFilter);
		seriesPanel = new FilterPanel(seriesFilter);

		setLayout(null);
		setPreferredSize(new Dimension(500,350));

		JTabbedPane tabbedPanel = new JTabbedPane(JTabbedPane.BOTTOM);
		tabbedPanel.addTab("Primary Data", primaryPanel);
		tabbedPanel.addTab("Secondary Data", secondaryPanel);
		tabbedPanel.addTab("Category", categoryPanel);
		tabbedPanel.addTab("Series", seriesPanel);
		add(tabbedPanel);
		tabbedPanel.setBounds(10,5,480,345);

	}

	public ChartFilterFormatPane(){
		this(null, null, null, null);
	}
	
	public ChartFilterFormatPane(ChartDataFilter primaryFilter, ChartDataFilter secondaryFilter, ChartDataFilter categoryFilter, ChartDataFilter seriesFilter){
		// createControls must follow createComponents because it registers on the panels created
		// there.
		createComponents(primaryFilter, secondaryFilter, categoryFilter, seriesFilter);
		createControls();
		setPaneName("Filter");
	}

	public void removeActionListener(ActionListener l){
		listener = null;
	}

	public ChartDataFilter getPrimaryDataFilter(){
		return primaryPanel.getFilter();
	}

	public void actionPerformed(ActionEvent e) {
		// With no listener registered, panel changes are dropped.
		if(listener == null){
			return;
		}else{
			Object source = e.getSource();			
			int id = 0;
			// An unrecognised source keeps id 0, so it is reported as a primary-filter change.
			if(source == primaryPanel)
				id = 0;
			else if(source == secondaryPanel)
				id = 1;
			else if(source == categoryPanel)
				id = 2;
			else if(source == seriesPanel)
				id = 3;
			e = new ActionEvent(this, id, "");
			listener.actionPerformed(e);
			e = null;
		}		
	}

	public void createControls(){
		primaryPanel.addActionListener(this);
		secondaryPanel.addActionListener(this);
		categoryPanel.addActionListener(this);
		seriesPanel.addActionListener(this);
	}
	
	public void addActionListener(ActionListener l){
		// Only one listener is kept; adding another replaces it, and removeActionListener clears
		// it regardless of argument.
		listener = l;
	}

	public ChartDataFilter getSeriesFilter() {
		return seriesPanel.getFilter();
	}

	public ChartDataFilter getSecondaryDataFilter() {
		return secondaryPanel.getFilter();
	}
}
