/*
 * Repeats RangeFieldKeyListener's check: on key release, the add button is enabled only if the
 * from and to fields are both non-empty.
 */
package chart.dialog;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class RangeFieldKeyListenerTwo implements KeyListener
{
	final FilterPanel owner;
    RangeFieldKeyListenerTwo( FilterPanel filter_panel)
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
