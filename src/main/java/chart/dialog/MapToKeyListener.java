/*
 * On each key release, the add button is enabled only when the mapTo field holds non-empty text;
 * keyTyped and keyPressed do nothing.
 */
package chart.dialog;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class MapToKeyListener implements KeyListener
{
	final FilterPanel owner;
    MapToKeyListener( FilterPanel filter_panel )
    {
		owner = filter_panel;
	}

	public void keyTyped(KeyEvent e) {}
	public void keyPressed(KeyEvent e) {}
	public void keyReleased(KeyEvent e)
	{
		if (owner.mapToField.getText() == null || owner.mapToField.getText().equals("") )
			owner.addBtn.setEnabled(false);
		else
			owner.addBtn.setEnabled(true);
	}
}
