/*
 * Also calls only the owning panel's updateFilterList(false), ignoring the event, the same as the
 * other reset handlers.
 */
package chart.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetAction3 implements ActionListener
{

	final FilterPanel owner;
    ResetAction3( FilterPanel filter_panel )
	{
		owner = filter_panel;
	}

    public void actionPerformed(ActionEvent e)
	{
		owner.updateFilterList(false);
    }
}
