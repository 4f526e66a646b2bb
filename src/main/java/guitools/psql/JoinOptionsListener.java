/*
 * Routes the dialog's four buttons to its OK, cancel and delete handlers or to help, and forwards
 * operator choice changes to the dialog's itemChanged. It compares event sources with the dialog's
 * package-visible components, so it must be built with the dialog that owns those buttons.
 */
package guitools.psql;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import jet.util.JHelp;

public class JoinOptionsListener implements ActionListener, ItemListener
	{
	JoinOptionsDialog dialog;
	PSQL parentFrame;
	
	public JoinOptionsListener(PSQL parentFrame, JoinOptionsDialog dlg)
		{
		this.parentFrame = parentFrame;
		dialog = dlg;
		}
		
	
	public void itemStateChanged(ItemEvent e)
		{
		if (e.getSource() == dialog.chOperator)
			dialog.itemChanged();
		}


	public void actionPerformed(ActionEvent e)
		{
		Object source = e.getSource();

		if (source == dialog.btnOK)
			dialog.doOK();
		else if (source == dialog.btnCancel)
			dialog.doCancel();
		else if (source == dialog.btnDelete)
			dialog.doDelete();
		else if (source == dialog.btnHelp)
			JHelp.helpLink(120);
		}
	}
