package guitools;

import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
* <p>A message box with a checkbox.</p>
* 
* <p>Extends the basic {@link MsgBox "MsgBox"} by adding a checkbox 
* component.
*/
public class ChkMsgBox extends MsgBox implements ItemListener
{
	Checkbox checkbox;
	/**
	 * Starts at the constructor value and is kept in step by itemStateChanged.
	 */
	boolean checkState;

	/**
* <p>Constructs a message box with a checkbox.</p>
	* @param f	  Parent window
	* @param msg	Message to display
	* @param label  Label for checkbox
	* @param check  Default checkbox state
	*/
	public ChkMsgBox(Frame f, String title, String msg, int stylemask,
							   String label, boolean check)
	{
			// The checkbox is built and added before setMessage and setVisible; calcDialogSize
			// dereferences it, so it must exist before the box is sized.
			super(f, title, stylemask);
		checkState = check;
		checkbox = new Checkbox(label, checkState);
		checkbox.addItemListener(this);
		getContentPane().add(checkbox);
		setMessage(msg);
		setVisible(true);
	}

	/**
* <p>Constructs a message box with a checkbox.</p>
	* @param d	  Parent dialog
	* @param msg	Message to display
	* @param label  Label for checkbox
	* @param check  Default checkbox state
	*/
	public ChkMsgBox(Dialog d, String title, String msg, int stylemask,
							   String label, boolean check)
	{
		super(d, title, stylemask);
		checkState = check;
		checkbox = new Checkbox(label, checkState);
		checkbox.addItemListener(this);
		getContentPane().add(checkbox);
		setMessage(msg);
		setVisible(true);
	}
	
	/**
* <p>Update state of checkbox.</p>
	*/
	public void itemStateChanged(ItemEvent e)
	{
		// Reads the checkbox itself rather than the event, so the cache always matches the
		// component.
		checkState = checkbox.getState();
	}
	
	Dimension calcDialogSize()
	{
		Dimension msgbox = super.calcDialogSize();
		Font font = getContentPane().getFont();
		FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
		// Two rows of 5/4 font height are added. Example: font height 16 gives fh 20; with a
		// 300x200 message box the checkbox goes at (40, 140) with size 220x20, and the box grows
		// to 300x240.
		int fh = (fm.getHeight() * 5) / 4;

			checkbox.setBounds(40, msgbox.height - 20 - 2 * fh, msgbox.width -
							 80, fh);
			return new Dimension(msgbox.width, msgbox.height + 2 * fh);
	}

	/**
* <p>Returns checkstate.</p>
	* @return	  Current checkbox state.
	*/
	public boolean getCheckState()
	{
		return checkState;
	}
}
