package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.PopupMenu;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;

/**
 * A statusbar to decorate on the bottom of a StdWindow.
 * The statusbar is decomposed by MsgCells.
 */
public class Statusbar extends Controlbar {
	/**
	 * An integer that indicates which MsgCell to stretch: the width of the first MsgCell or 
	 * the last MsgCell stretches.
	 */
	public final static int FIRST = 0;
	public final static int LAST = 1;
	int stretch;
	private final static String DEFAULT_NAME = "Statusbar";
	private static int nameCounter = 0;

	protected void addImpl(Component c, Object constraints, int index) {
		// Only MsgCells, because StatusbarLayout casts the stretched cell to MsgCell to read its
		// minWidth.
		if(!(c instanceof MsgCell))
			throw new RuntimeException(new StringBuffer("Only add MsgCell into the Statusbar, the ").append(c).append(" cann't add.").toString());
		super.addImpl(c, constraints, index);
	}
	/** Constructor */
	public Statusbar(){this(0);}
	/** Constructor */
	public Statusbar(int d) {
		super(d);
		// Each instance gets a distinct name: Statusbar0, Statusbar1 and so on.
		setName(new StringBuffer(DEFAULT_NAME).append(nameCounter++).toString());
		setLayout(new StatusbarLayout());
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
	}

	protected void processMouseEvent(MouseEvent e) {
		Container c = getParent();
		if((e.getID()==MouseEvent.MOUSE_PRESSED || e.getID()==MouseEvent.MOUSE_RELEASED) && e.isPopupTrigger()) {
			// The parent must be a StdWindow. The menu is added to this bar first, because
			// PopupMenu.show needs the origin to be the menu's parent or inside it.
			PopupMenu sbPopupmenu = ((StdWindow)c).getSbPopupmenu();
			add(sbPopupmenu);
			sbPopupmenu.show(this, e.getX(), e.getY());
		}
		super.processMouseEvent(e);
	}
	/** set which MsgCell should stretch */
	public void setStretch(int s) {
		// Values outside FIRST..LAST are ignored. A repaint only happens on a change.
		if(s>=FIRST && s<=LAST && stretch!=s) {
			stretch = s;
			repaint();
		}
	}
	/**
	 * Returns the default statusbar height.
	 */
	public final static int getDefHeight() {
		return 22;
	}
	/** return which MsgCell should stretch */
	public int getStretch(){return stretch;}

	protected void processComponentEvent(ComponentEvent e) {
		// On a resize, move, show or hide, the parent is re-laid out around the bar.
		if(getParent()!=null) {
			getParent().validate();
		}
		super.processComponentEvent(e);
	}
}
