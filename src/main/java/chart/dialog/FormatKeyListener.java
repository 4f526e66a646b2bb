/*
 * On each key release, the add button is enabled only when the format field holds non-empty text;
 * keyTyped and keyPressed do nothing.
 */
package chart.dialog;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class FormatKeyListener implements KeyListener
{
	final FilterPanel owner;
    FormatKeyListener( FilterPanel filter_panel )
	{
		owner = filter_panel;
	}

	public void keyTyped(KeyEvent e) {}
	public void keyPressed(KeyEvent e) {}
	public void keyReleased(KeyEvent e)
	{
		if (owner.formatField.getText() == null || owner.formatField.getText().equals(""))
			owner.addBtn.setEnabled(false);
		else
			owner.addBtn.setEnabled(true);
	}
}
