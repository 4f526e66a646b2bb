/*
 * Draws a small 3D button that sinks on press. When the press ends inside it, it fires an
 * ActionEvent whose command is the component name.
 */
package guitools.psql;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * A small button of a designer window's title bar (minimize, maximize): raised until pressed;
 * a release on it runs doActions, which sends an ActionEvent to the listeners.
 */
public class WindowControlButton extends Component {
	protected boolean raised = true;
	ActionListener actionListener;

	public WindowControlButton() {
		// Needed so processMouseEvent gets mouse events even when no mouse listener has been
		// added.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	public void addActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	public void removeActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}

	public Dimension getPreferredSize() {
		return new Dimension(16, 14);
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		g.setColor(PsqlTools.BACKGROUND);
		g.fillRect(0, 0, d.width, d.height);
		g.draw3DRect(0, 0, d.width - 1, d.height - 1, raised);
	}

	protected void doActions() {
		if (actionListener != null)
			actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getName()));
	}

	protected void processMouseEvent(MouseEvent e) {
		switch (e.getID()) {
		case MouseEvent.MOUSE_PRESSED:
			raised = false;
			repaint();
			break;
		case MouseEvent.MOUSE_RELEASED:
			// The action fires only if the press began on this button, was not cut off by leaving
			// it, and the release lies within its bounds.
			boolean inside = !raised && contains(e.getX(), e.getY());
			raised = true;
			repaint();
			if (inside) doActions();
			break;
		case MouseEvent.MOUSE_EXITED:
			// Leaving while pressed pops the button up, so a later release does not fire the
			// action.
			if (!raised) {
				raised = true;
				repaint();
			}
			break;
		}
		// Passed on so any added mouse listeners still get the event.
		super.processMouseEvent(e);
	}
}
