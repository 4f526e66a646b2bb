/*
 * Does exactly what ResetAction does: it calls the owning panel's updateFilterList(false) and
 * ignores the event.
 */
package chart.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetAction2 implements ActionListener
{
	final FilterPanel owner;
    ResetAction2( FilterPanel filter_panel )
	{
		owner = filter_panel;
	}

    public void actionPerformed(ActionEvent e)
    {
		owner.updateFilterList(false);
	}
}
