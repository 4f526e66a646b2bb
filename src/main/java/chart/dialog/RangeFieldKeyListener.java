/*
 * On each key release, the add button is enabled only when both the from and to text-mapping
 * fields hold non-empty text, and is disabled otherwise.
 */
package chart.dialog;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class RangeFieldKeyListener implements KeyListener
{
	final FilterPanel owner;
    RangeFieldKeyListener( FilterPanel filter_panel)
    {
		owner = filter_panel;
	}
	public void keyTyped(KeyEvent e) {}
	public void keyPressed(KeyEvent e) {}
	public void keyReleased(KeyEvent e){
		if ((owner.fromField.getText() != null) && !owner.fromField.getText().equals("")&& (owner.toField.getText() != null) &&  ! owner.toField.getText().equals(""))
			owner.addBtn.setEnabled(true);
		else
			owner.addBtn.setEnabled(false);
		}
}
