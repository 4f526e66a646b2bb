/*
 * List cell renderer that keeps a reference to a ChartTypeFormatPane and returns the default label
 * unchanged.
 */
package chart.dialog;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

class ChartTypeFormatPaneCellRenderer extends DefaultListCellRenderer 
{
	final ChartTypeFormatPane pane;
	ChartTypeFormatPaneCellRenderer(ChartTypeFormatPane chartTypeFormatPane)
	{
		 super();
	  	this.pane = chartTypeFormatPane;
	  	// The getClass call makes a null pane fail here with a NullPointerException.
	  	chartTypeFormatPane.getClass();
	}
	public Component getListCellRendererComponent(JList list, Object obj, int i, boolean isselected, boolean cellHasFocus) {
	    JLabel listCellRendererComponent = (JLabel)super.
	    		getListCellRendererComponent(list, obj, i, isselected, cellHasFocus);
	    return listCellRendererComponent;
	  }
}
