package guitools;

import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
* <p>A basic button that changes state when pressed and released.</p>
* 
* <p>The button state changes when a mouse button is pressed or released on
* top of it. While the mouse button is held, the button is released when the
* cursor leaves it and toggled again when the cursor comes back.</p>
*/
public class AbstractButton extends GuiComponent implements MouseListener
{
	private boolean enabled;
	private boolean paintBorder;
	private boolean toggled;
	/**
	 * Set only by an accepted press and cleared on release or disable; while it is set, toggled
	 * follows the cursor leaving and re-entering the button.
	 */
	boolean pressed;
	private String actionCommand;
	private ActionListener actionListener;

	/**
	* <p>Notify that mouse button has been clicked.</p>
	* <p>Does nothing.</p>
	*/
	public void mouseClicked(MouseEvent e)
	{
	}

	/**
	* <p>Set the event string for this button.</p>
	* <p>When any action event is generated on this button, this field
	* will be transmitted to all action listeners.</p>
	* 
	* @param	name	 Value to set as action string
	*/
	public void setActionCommand(String name)
	{
		actionCommand = name;
	}

	/**
	* <p>Retrieve the action string of this button.</p>
	* @return	Current action string of this button.
	*/
	public String getActionCommand()
	{
		return actionCommand;
	}

	/**
	 * <p>Notify that mouse button has been pressed.</p>
	 * @param	e	Event to be processed
	 */
	public void mousePressed(MouseEvent e)
	{
		// A press on a disabled button leaves pressed false, so the later release, enter and exit
		// events do nothing.
		if (enabled)
		{
			pressed = true;
			setToggled(true);
		}
	}

	/**
	* <p>Construct the button object.</p>
	*/
	public AbstractButton()
	{
		enabled = true;
		paintBorder = true;
		actionCommand = null;
		actionListener = null;
		// The button listens to its own mouse events to drive the pressed and toggled states.
		addMouseListener(this);
	}

	/**
	 * <p>Notify that mouse button has been released.</p>
	 * <p>If the mouse cursor is on top of the button at the time the 
	 * button is released then an action event will reported.</p>
	 * @param	e	Event to be processed
	 */
	public void mouseReleased(MouseEvent e)
	{
		// Only a release that follows a press this button accepted is handled.
		if (pressed)
		{
			// Both flags are cleared before listeners run, so a listener sees the button as not
			// pressed and not toggled.
			pressed = false;
			setToggled(false);
			// Releasing outside the button cancels the action. The listener chain is null when
			// nothing is registered.
			if (enabled && actionListener != null && contains(e.getPoint()))
				actionListener.actionPerformed(new ActionEvent(this, 
							 ActionEvent.ACTION_PERFORMED,
						 actionCommand));
		}
	}

	/**
	 * <p>Set whether this button is enabled or disabled.</p>
	 * @param	tf	true to enable this button, false to disable
	 */
	public void setEnabled(boolean tf)
	{
		if (enabled != tf)
		{
			enabled = tf;
			// Disabling in the middle of a press clears both flags, so a release after re-enabling
			// fires nothing and the button draws raised. The flags are set directly here, so the
			// repaint below covers them.
			if (!tf)
				pressed = toggled = false;
			repaint();
		}
	}

	/**
	 * <p>Return whether this button is enabled or disabled.</p>
	 * @return	true if the button is enabled, false if disabled
	 */
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * <p>Notify that mouse has entered the button.</p>
	 * <p>This event only has significance when the button has a mouse
	 * button held pressed.</p>
	 * @param	e	Event to be processed
	 */
	public void mouseEntered(MouseEvent e)
	{
		if (enabled && pressed)
			setToggled(true);
	}

	/**
	 * <p>Notify that mouse has left the area of the button.</p>
	 * @param	e	Event to be processed
	 */
	public void mouseExited(MouseEvent e)
	{
		if (enabled && pressed)
			setToggled(false);
	}

	/**
	 * <p>Set whether the border of the button is painted.</p>
	 * @param	tf	true if the border is to be painted, false if not
	 */
	public void setBorderPainted(boolean tf)
	{
		if (paintBorder != tf)
		{
			paintBorder = tf;
			repaint();
		}
	}

	/**
	 * <p>Return whether this button can receive the focus.</p>
	 * @return	always true
	 */
	public boolean isFocusTraversable()
	{
		return true;
	}

	/**
	 * <p>Set the toggled state of this button.</p>
	 * @param	tf	true if the button is to toggled, false otherwise
	 */
	public void setToggled(boolean tf)
	{
		// Repaints only on a real change, so repeated enter and exit events do not redraw.
		if (toggled != tf)
		{
			toggled = tf;
			repaint();
		}
	}

	/**
	 * <p>Return whether this button is currently toggled.</p>
	 * @return	true if the button is toggled, false otherwise
	 */
	public boolean isToggled()
	{
		return toggled;
	}

	/**
	 * <p>Return whether this button is currently pressed.</p>
	 * @return	true if the button is pressed, false otherwise
	 */
	public boolean isPressed()
	{
		return pressed;
	}

	/**
	 * <p>Return whether border of button is painted.</p>
	 * @return	true if border of button is to be painted
	 */
	public boolean isBorderPainted()
	{
		return paintBorder;
	}

	/**
	 * <p>Paint the inside of this button.</p>
	 * <p>By default does nothing. This can be overridden to give a 
	 * button a distinct appearance.</p>
	 * @param	g	Paint context to use for painting
	 */
	protected void paintInterior(Graphics g)
	{
	}

	/**
	 * <p>Remove an action listener.</p>
	 * <p>The specified action listener will removed from this button of
	 * registered action listener.</p>
	 * @param	a	Action listener to remove
	 */
	public synchronized void removeActionListener(ActionListener a)
	{
		// The synchronized AWTEventMulticaster chain keeps concurrent add and remove calls from
		// losing listeners; removing the last listener gives null.
		actionListener = AWTEventMulticaster.remove(actionListener, a);
	}

	/**
	* <p>Paint this button</p>
	* <p>This calls the {@link #paintInterior paintInterior} method to 
	* paint the inside of the button and then the {@link #paintBorder 
	* paintBorder} method to paint the border of the button.</p>
	* 
	* @param	g	Paint context to use for painting
	*/
	public final void paint(Graphics g)
	{
		// Background first, then interior, then border, so the bevel is drawn over the interior.
		Dimension size = getSize();

			g.setColor(getBackground());
			g.fillRect(0, 0, size.width, size.height);
		paintInterior(g);
		paintBorder(g);
	}

	/**
	* <p>Add an action listener.</p>
	* <p>The specified action listener will be added to the button of
	* registered action listener.</p>
	* @param	a	Action listener to add
	*/
	public synchronized void addActionListener(ActionListener a)
	{
		actionListener = AWTEventMulticaster.add(actionListener, a);
	}

	/**
	* <p>Paint the border for this button.</p>
	* <p>Nothing is painted if the {@link #setBorderPainted 
	* border painted} property of this button has been unset.</p> 
	* <p>This method can be overriden to give this button a distinct
	* border appearance.</p>
	* @param	g	Paint context to use for painting
	*/
	protected void paintBorder(Graphics g)
	{
		Dimension size = getSize();
		Color colour = getBackground();

			// Light edges are drawn first and dark edges last, so dark wins where they share a
			// pixel. Raised means light top and left; toggled swaps them for a sunken look. For a
			// raised 20x10 button: light x=0, y 0..8 and y=0, x 0..18; dark x=19, y 0..9 and y=9,
			// x 0..19.
			if (paintBorder)
			{
				g.setColor(colour.brighter());
				if (toggled)
				{
					g.drawLine(size.width - 1, 1, size.width - 1, size.height -
							 1);
					g.drawLine(1, size.height - 1, size.width - 1, size.height - 
							 1);
				}
				else
				{
					g.drawLine(0, 0, 0, size.height - 2);
					g.drawLine(0, 0, size.width - 2, 0);
				}
				g.setColor(colour.darker());
				if (toggled)
				{
					g.drawLine(0, 0, 0, size.height - 1);
					g.drawLine(0, 0, size.width - 1, 0);
				}
				else
				{
					g.drawLine(size.width - 1, 0, size.width - 1, size.height - 
							 1);
					g.drawLine(0, size.height - 1, size.width - 1, size.height - 
							 1);
				}
			}
	}
}
