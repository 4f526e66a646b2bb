/*
 * Holds action triggers in a bar that shows a tip window as the pointer moves over them, opens the
 * toolbar popup menu on a popup trigger, and switches between docked and floating on a double
 * click. Every ActionTrigger added is given this toolbar as its mouse and motion listener, and it
 * loses those listeners again when removed. The static tipTrigger records whose tip is showing and
 * is cleared each time the tip is hidden. The attach side and the floating flag decide isVertical,
 * which ToolbarLayout reads to place the children in a row or a column.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import jet.JResource;

public class Toolbar extends Controlbar implements MouseListener,
	MouseMotionListener, CurrentListener {
	/**
	 * Attach sides in the range 0 to 3; setAttach ignores any other value, and getAttach(String)
	 * yields -1 for a label it does not know.
	 */
	public static final int TOP = 0;
	public static final int LEFT = 1;
	public static final int BOTTOM = 2;
	public static final int RIGHT = 3;

	public static final int MARGIN = 4;

	int defWidth = 28;

	int defHeight = 28;
	/**
	 * Set only through setFloating; makeFloating and dockToWindow act only when it agrees with
	 * what they do.
	 */
	boolean floating;

	int attach;
	/**
	 * Last float position; it is kept even while docked and applied to the parent only when
	 * floating.
	 */
	int floatX;
	int floatY;

	StdWindow stdWindow;
	/**
	 * Static, so it is shared by every toolbar; compared by identity so the tip for the same
	 * trigger is not shown again on each move.
	 */
	static ActionTrigger tipTrigger;
	private static final String DEFAULT_NAME_PREFIX = "Toolbar";

	/**
	 * Gives default names such as Toolbar0, then Toolbar1.
	 */
	private static int nameCounter = 0;

	public String getAttachName() {
		return getAttachName(attach);
	}

	/**
	 * Container's add methods all reach addImpl, so each way of adding a trigger registers these
	 * listeners.
	 */
	protected void addImpl(Component comp, Object constraints,
			int index) {
		if (comp instanceof ActionTrigger) {
			comp.addMouseListener(this);
			comp.addMouseMotionListener(this);
		}
		super.addImpl(comp, constraints, index);
	}

	/**
	 * Event coordinates are relative to the trigger; the loop adds each ancestor's location up to
	 * this toolbar, e.g. a click at (5,6) on a button at (30,4) becomes (35,10). The popup is
	 * added to this bar so it can be shown at this origin.
	 */
	public void mouseReleased(MouseEvent ev) {
		if (ev.isPopupTrigger()) {
			Component c = ev.getComponent();
			do {
				Point pt = c.getLocation();
				ev.translatePoint(pt.x, pt.y);
			} while ((c = c.getParent()) != null && c != this);

			PopupMenu popup = stdWindow.getTbPopupmenu();
			add(popup);
			popup.show(this, ev.getX(), ev.getY());
		}
	}

	public final int getDefHeight() {
		return defHeight;
	}

	public final void setDefHeight(int height) {
		defHeight = height;
	}


	/**
	 * The old parent is cast to Window, so any parent other than stdWindow must be a window, such
	 * as the float window; it is disposed before the bar moves back into stdWindow.
	 */
	void dockToWindow() {
		Container container = getParent();

		if (!floating && stdWindow != null
			&& (container == null || container != stdWindow)) {
			if (container != null)
				((Window) container).dispose();
			((Container) stdWindow).add(this);
			((Container) stdWindow).validate();
		}
	}

	/**
	 * Handles motion on the toolbar's own surface, found through getComponentAt in toolbar
	 * coordinates, and then offset by the toolbar's screen position for the tip window.
	 */
	protected void processMouseMotionEvent(MouseEvent ev) {
		switch (ev.getID()) {
			case MouseEvent.MOUSE_MOVED :
				int x = ev.getX();
				int y = ev.getY();
				Component c = getComponentAt(x, y);
				if (!(c instanceof ActionTrigger)) {
					stdWindow.hideTipWin();
					tipTrigger = null;
					break;
				}

				// tips for disabled triggers are shown from here
				if (!c.isEnabled() && c.isShowing()) {
					Point pt = getLocationOnScreen();
					// A new trigger shows its own tip; for the same trigger the tip window is only
					// moved, and only when it is not visible.
					if (tipTrigger != c) {
						tipTrigger = (ActionTrigger) c;
						stdWindow.showTipWin(this, pt.x + x, pt.y + y,
								tipTrigger.getMicroHelp(),
								tipTrigger.getPrompt());
					} else if (!stdWindow.isVisibleTipWin()) {
						stdWindow.moveTipWin(this, pt.x + x, pt.y + y);
					}
				}
				break;
			case MouseEvent.MOUSE_EXITED :
				stdWindow.hideTipWin();
				tipTrigger = null;
				break;
		}
	}

	public void mouseEntered(MouseEvent ev) {
	}

	public void mouseExited(MouseEvent ev) {
		stdWindow.hideTipWin();
		tipTrigger = null;
	}

	/**
	 * Any move, resize, show or hide of the bar relays out stdWindow so the space around the bar
	 * follows it.
	 */
	protected void processComponentEvent(ComponentEvent ev) {
		if (stdWindow != null)
			((Component) stdWindow).validate();
		super.processComponentEvent(ev);
	}

	/**
	 * A floating bar is always a row; a docked one is a column only at LEFT or RIGHT.
	 */
	boolean isVertical() {
		return floating ? false : (attach == LEFT || attach == RIGHT)
				? true
				: false;
	}

	/**
	 * The flag is set before the call, because makeFloating and dockToWindow both test it.
	 */
	public void setFloating(boolean ft) {
		if (floating != ft) {
			floating = ft;
			if (floating)
				makeFloating();
			else
				dockToWindow();
		}
	}

	public void remove(int i) {
		Component c = getComponent(i);
		if (c instanceof ActionTrigger) {
			c.removeMouseListener(this);
			c.removeMouseMotionListener(this);
		}
		super.remove(i);
	}

	public void remove(Component c) {
		if (c instanceof ActionTrigger) {
			c.removeMouseListener(this);
			c.removeMouseMotionListener(this);
		}
		super.remove(c);
	}

	/**
	 * Listeners are taken off every trigger in the snapshot before super.removeAll drops the
	 * children.
	 */
	public void removeAll() {
		int n = getComponentCount();
		if (n > 0) {
			Component[] components = getComponents();
			for (int i = n - 1; i >= 0; i--) {
				Component component = components[i];
				if (component != null && component instanceof ActionTrigger) {
					component.removeMouseListener(this);
					component.removeMouseMotionListener(this);
				}
			}
		}
		super.removeAll();
	}

	public void mouseClicked(MouseEvent ev) {
	}

	/**
	 * Any press hides the tip. The popup check is repeated here and on release because the popup
	 * trigger comes on press on some platforms and on release on others.
	 */
	public void mousePressed(MouseEvent ev) {
		stdWindow.hideTipWin();
		tipTrigger = null;

		if (ev.isPopupTrigger()) {
			Component c = ev.getComponent();
			do {
				Point pt = c.getLocation();
				ev.translatePoint(pt.x, pt.y);
			} while ((c = c.getParent()) != null && c != this);

			PopupMenu popup = stdWindow.getTbPopupmenu();
			add(popup);
			popup.show(this, ev.getX(), ev.getY());
		}
	}

	public void mouseDragged(MouseEvent ev) {
		stdWindow.hideTipWin();
		tipTrigger = null;
	}

	public boolean isFloating() {
		return floating;
	}

	/**
	 * Names the bar from the counter and docks it at TOP.
	 */
	public Toolbar() {
		this(DEFAULT_NAME_PREFIX + nameCounter++, Toolbar.TOP );
	}

	/**
	 * Motion on a trigger: its coordinates are added to the trigger's screen location, not the
	 * toolbar's.
	 */
	public void mouseMoved(MouseEvent ev) {
		Component c = ev.getComponent();
		if (!(c instanceof ActionTrigger)) {
			stdWindow.hideTipWin();
			tipTrigger = null;
			return;
		}
		if (c.isShowing()) {
			Point pt = c.getLocationOnScreen();
			if (tipTrigger != c) {
				tipTrigger = (ActionTrigger) c;
				stdWindow.showTipWin(this, pt.x + ev.getX(), pt.y + ev.getY(),
						tipTrigger.getMicroHelp(), tipTrigger.getPrompt());
			} else if (!stdWindow.isVisibleTipWin()) {
				stdWindow
						.moveTipWin(this, pt.x + ev.getX(), pt.y + ev.getY());
			}
		}
	}

	/**
	 * enableEvents lets the process methods below receive component, mouse and motion events even
	 * with no listener on the bar itself.
	 */
	public Toolbar(String name, int attachment) {
		super(attachment);
		setName(name);
		setLayout(new ToolbarLayout());
		enableEvents(
				AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
						| AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public void addNotify() {
		super.addNotify();
		stdWindow.getTbPopupmenu();
	}

	/**
	 * A double click toggles floating through stdWindow when there is one, else directly. Popup
	 * coordinates need no translation here because the event is on the toolbar. The event is
	 * always passed on to super.
	 */
	protected void processMouseEvent(MouseEvent e) {
		switch (e.getID()) {
			case MouseEvent.MOUSE_CLICKED : {
				if (e.getClickCount() > 1) {
					if (stdWindow != null)
						stdWindow.setFloat(this, !floating);

					else
						setFloating(!floating);
				}
				break;
			}
			case MouseEvent.MOUSE_PRESSED : 
			case MouseEvent.MOUSE_RELEASED : {
				if (e.isPopupTrigger()) {

					PopupMenu popup = stdWindow.getTbPopupmenu();
					add(popup);
					popup.show(this, e.getX(), e.getY());
				}
				break;
			}

			case MouseEvent.MOUSE_EXITED :
				stdWindow.hideTipWin();
				tipTrigger = null;
				break;
		}
		super.processMouseEvent(e);
	}

	public void addSeparater() {
		add(new Separater(false));
	}

	public void addSeparater(boolean vertical) {
		add(new Separater(vertical));
	}

	public final int getDefWidth() {
		return defWidth;
	}

	public final void setDefWidth(int width) {
		defWidth = width;
	}

	/**
	 * Acts only while floating, visible and docked in stdWindow or unparented. It walks up from
	 * stdWindow to the first Frame to own the float window; without one, no window is made. The
	 * old container is then laid out again to close the gap.
	 */
	void makeFloating() {
		Container container = getParent();

		if (floating && stdWindow != null && isVisible()
			&& (container == null || container == stdWindow)) {
			// find the frame that owns the window
			Component frame;
			for (frame = (Container) stdWindow; frame != null && !(frame instanceof Frame); frame = frame.getParent()) {
			}
			if (frame != null)
				new FloatToolbar((Frame) frame, this);
			if (container != null) {
				container.invalidate();
				container.validate();
			}
		}
	}

	public void setFloatLoc(int x, int y) {
		floatX = x;
		floatY = y;
		if (floating) {
			Component container = getParent();
			if (container != null)
				container.setLocation(x, y);
		}
	}

	public void setFloatLoc(Point pt) {
		setFloatLoc(pt.x, pt.y);
	}

	/**
	 * Returns a new Point, so changes made by the caller do not reach floatX and floatY.
	 */
	public Point getFloatLoc() {
		return new Point(floatX, floatY);
	}

	/**
	 * Only a floating bar with a parent is affected: the float window is disposed and the bar
	 * detached from it.
	 */
	public void dispose() {
		Container container = getParent();

		if (stdWindow != null && floating && container != null) {
			((Window) container).dispose();
			container.remove(this);
		}
	}

	/**
	 * Ignores an unchanged or out-of-range side, such as -1 from getAttach(String), then relays
	 * out the bar and stdWindow.
	 */
	public void setAttach(int attach) {
		if (this.attach != attach && attach >= TOP && attach <= RIGHT) {
			this.attach = attach;
			invalidate();
			((Container) stdWindow).invalidate();
			((Container) stdWindow).validate();
		}
	}

	public void setAttach(String s) {
		setAttach(getAttach(s));
	}

	/**
	 * While a trigger is current its prompt is shown in stdWindow's prompt text; otherwise the
	 * localized ready label is shown.
	 */
	public void currentState(boolean currentFlag, ActionTrigger trigger) {
		if (currentFlag)
			stdWindow.setText("prompt", trigger.getPrompt());
		else
			stdWindow.setText("prompt", JResource.getLabel("ready"));
	}

	/**
	 * Matches the localized menu labels; position must not be null.
	 */
	public static int getAttach(String position) {
		if (position.equals(JResource.getMenuLabel("menutbtop")))
			return TOP;

		if (position.equals(JResource.getMenuLabel("menutbleft")))
			return LEFT;

		if (position.equals(JResource.getMenuLabel("menutbbtm")))
			return BOTTOM;

		if (position.equals(JResource.getMenuLabel("menutbright")))
			return RIGHT;

		return -1;
	}

	public int getAttach() {
		return attach;
	}

	/**
	 * Reverse of getAttach(String); any value outside 0 to 3 gives an empty string.
	 */
	public static String getAttachName(int attach) {
		switch (attach) {
			case TOP :
				return JResource.getMenuLabel("menutbtop");

			case LEFT :
				return JResource.getMenuLabel("menutbleft");

			case BOTTOM :
				return JResource.getMenuLabel("menutbbtm");

			case RIGHT :
				return JResource.getMenuLabel("menutbright");
		}

		return "";
	}
}
