/*
 * Button handler that calls the owning panel's removeFilter for the selected filter, then its
 * fireActionPerformed.
 */
package chart.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveAction implements ActionListener
{
	final FilterPanel owner;
    RemoveAction( FilterPanel filter_panel )
    {
		owner = filter_panel;
	}
	public void actionPerformed(ActionEvent e)
	{
		owner.removeFilter();
		owner.fireActionPerformed();
	}
}
