/*
 * Button handler that calls the owning panel's editFilter for the selected filter, then its
 * fireActionPerformed.
 */
package chart.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditAction implements ActionListener
{
	final FilterPanel owner;
	EditAction( FilterPanel filter_panel )
	{
		owner = filter_panel;
	}

	public void actionPerformed(ActionEvent e)
	{
		owner.editFilter();
			owner.fireActionPerformed();
	}
}
