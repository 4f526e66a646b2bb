/*
 * A "Filter" pane that holds a FilterPanel built from an existing ChartDataFilter and passes each
 * action from that panel on to one outside listener as a new ActionEvent with this pane as source.
 * getDataFilter returns whatever filter the panel now holds.
 */
package chart.dialog;

import chart.data.ChartDataFilter;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ChartSingleFilterFormatPane extends ChartPropertyPane 
						implements ActionListener
{
  private FilterPanel filter;
  private ActionListener listener;

  public void createComponents(ChartDataFilter oldFilter)
  {
	filter = new FilterPanel(oldFilter);
	setLayout(null);
	setPreferredSize(new Dimension(500, 350));	//set frame prop. size
	add(filter);
	// The panel fills the fixed 500x350 preferred size, less small margins.
	filter.setBounds(10, 5, 480, 345);
  }


  public ChartSingleFilterFormatPane(ChartDataFilter curFilter)
  {
	super();
	createComponents(curFilter);
    createControls();
    setPaneName("Filter");
  }

 
  /**
   * Clears the single listener whatever l is.
   */
  public void removeActionListener(ActionListener l)
  {
	this.listener = null;
  }
  
  public void actionPerformed(ActionEvent e)
  {
	if (listener == null)
		return;

	ActionEvent ae = new ActionEvent(this, 0, "");
	listener.actionPerformed(ae);
  }  


  public void createControls()
  {
    filter.addActionListener(this);
  }


  public void addActionListener(ActionListener l)
  {
	this.listener = l;
  }

  public ChartDataFilter getDataFilter()
  {  
    return filter.getFilter();
  }
  
}
