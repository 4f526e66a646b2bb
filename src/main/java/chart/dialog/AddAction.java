/*
 * Button handler that calls the owning panel's addFilter for the current filter, then its
 * fireActionPerformed.
 */
package chart.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddAction implements ActionListener
{
	final FilterPanel owner;
    AddAction( FilterPanel filter_panel )
	{
		owner = filter_panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.addFilter();
		owner.fireActionPerformed();
	}
}
