/*
 * Like the other reset handlers, it just calls the owning panel's updateFilterList(false) on any
 * action event.
 */
package chart.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetAction4 implements ActionListener
{
	final FilterPanel owner;
    ResetAction4( FilterPanel filter_panel )
    {
		owner = filter_panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.updateFilterList(false);
    }
}
