/*
 * A popup window that lists GifItems and hands selection, listeners and the current item to a
 * GifGroup created in init. Adding and removing children updates the group and the container
 * together, so indexes match in both. Up and Down move the group's current item, shifting the
 * key-focus border. Enter and Space toggle that item and send an ItemEvent through the group. Each
 * time it is shown, it sizes itself to its items and takes focus. It hides when the window
 * deactivates or loses focus, apart from the first focus loss after showing. getGifList chooses a
 * Dialog owner when the component has one, else a Frame.
 */
package guitools.toolkit;

import guitools.UIResource;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.ItemSelectable;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import jet.Env;

public class GifList extends Window implements ItemSelectable
{
	/**
	 * Added to both the preferred width and the preferred height.
	 */
	public static final int MARGIN = 12;
	GifGroup group;
    /**
     * Set when the window is shown, so the first focus loss afterward does not hide it.
     */
    boolean justShown;
    
	public GifItem getSelectedItem() {
		return group.getSelectedItem();
	}

	public void select(int index) {
		group.select(index);
	}

	public void select(GifItem item) {
		group.select(item);
	}

	protected void addImpl(Component comp, Object constraints, int index) {
		// Each child is cast to GifItem, so adding another component type throws
		// ClassCastException. The group is updated before the container, and index -1 means
		// append.
		if (index==-1)
			group.add((GifItem)comp);
		else
			group.insert((GifItem)comp, index);
		super.addImpl(comp, constraints, index);
	}

	public boolean isIndexSelected(int index) {
		return group.isIndexSelected(index);
	}

	protected void processKeyEvent(KeyEvent e) {
		if (e.getID()==KeyEvent.KEY_PRESSED) {
			GifItem item;
			Vector items;
			int i;
			switch (e.getKeyCode()) {
			case KeyEvent.VK_ENTER:
			case KeyEvent.VK_SPACE:
				if (group.current!=null) {
					// Toggles the current item first, so the event built next carries its new
					// state.
					if (group.current.state)
						deselect(group.current);
					else
						select(group.current);
					group.processEvent(new ItemEvent(group.current,ItemEvent.ITEM_STATE_CHANGED,
											  group.current.getActionCommand(),
											  group.current.state?ItemEvent.SELECTED:ItemEvent.DESELECTED));
				}
				break;
			case KeyEvent.VK_UP:
				// With no current item the search starts at 0, and moving stops at the top: index
				// 2 moves to 1, index 0 stays 0.
				i = group.current==null?0:group.items.indexOf(group.current);
				items = group.items;
				i = i>0?(i-1):0;
				item = (GifItem)items.elementAt(i);
				if (group.current!=item) {
					if (group.current!=null)
						group.current.setKeyFocus(false);
					// The old item loses focus before the new one gains it, so only one item shows
					// the focus border.
					item.setKeyFocus(true);
					group.current = item;
				}
				break;
			case KeyEvent.VK_DOWN:
				// With no current item the search starts at the last index, and moving stops
				// there: with three items n is 2, and index 2 stays 2.
				int n = group.items.size()-1;
				i = group.current==null?n:group.items.indexOf(group.current);
				items = group.items;
				i = i==n?i:(i+1);
				item = (GifItem)items.elementAt(i);
				if (group.current!=item) {
					if (group.current!=null)
						group.current.setKeyFocus(false);
					item.setKeyFocus(true);
					group.current = item;
				}
				break;
			}
		}
		// Passed on afterwards, so registered key listeners still get every key event.
		super.processKeyEvent(e);
	}

	public int[] getSelectedIndexes() {
		return group.getSelectedIndexes();
	}

	public synchronized void addItemListener(ItemListener l) {
		group.addItemListener(l);
	}

	public void addCurrentListener(CurrentListener l) {
		group.addCurrentListener(l);
	}

	public boolean isMultipleMode() {
		return group.isMultipleMode();
	}

	public static GifList getGifList(Component comp)
	{
		return getGifList(comp,false);
	}

	public static GifList getGifList(Component comp, boolean multipleMode)
	{
		// Prefers a Dialog owner. If that constructor is missing at run time (NoSuchMethodError),
		// it falls back to the Frame owner.
		Frame frame = UIResource.getFrame(comp);
		Dialog dlg = UIResource.getDialog(comp);
		if (dlg!=null)
		{
			try {
				return new GifList(dlg, multipleMode);
			}
			catch (NoSuchMethodError ex) {
				return new GifList(frame, multipleMode);
			}
		}
		else {
			return new GifList(frame, multipleMode);
		}
	}

	protected void processFocusEvent(FocusEvent e) {
		// A focus loss hides the list, except the first one after showing, which only clears
		// justShown.
		if (e.getID()==FocusEvent.FOCUS_LOST)
		{
			if (!justShown)
				setVisible(false);
			else
				justShown = false;
		}
		super.processFocusEvent(e);
	}

	public void remove(int i) {
		// Group and container drop the same index, so their orders stay in step.
		group.remove(i);
		super.remove(i);
	}

	public void remove(Component comp) {
		group.remove((GifItem)comp);
		super.remove(comp);
	}

	public void removeAll() {
		group.removeAll();
		super.removeAll();
	}

	public Object[] getSelectedObjects() {
		return group.getSelectedObjects();
	}

	public void deselect(int index) {
		group.deselect(index);
	}

	public void deselect(GifItem item) {
		group.deselect(item);
	}
	
	public GifList(Frame frame) {
		this(frame,false);
	}
	public GifList(Frame frame, boolean multipleMode) {
		// On Solaris the given frame is ignored and the shared frame owns the list.
		super(Env.isSolaris?solarisFrame:frame);
		init(multipleMode);
	}

	public GifList(Dialog dlg) {
		this(dlg,false);
	}

	public GifList(Dialog dlg, boolean multipleMode) {
		super(dlg);
		init(multipleMode);
	}

	// On Solaris every list is owned by one shared, off-screen frame
	static Frame solarisFrame = null;
	static {
		if (Env.isSolaris) {
			solarisFrame = new Frame();
			solarisFrame.setLocation(-1000, -1000);
			solarisFrame.pack();
			solarisFrame.setVisible(true);
		}
	}
	
	public void paint(Graphics g) {

		// Draws a two-pixel bevel: shadow then highlight on the top and left, shadow then dark
		// shadow on the bottom and right. super.paint then draws the children over it.
		Dimension size = getSize();
		if (size.width>0 && size.height>0)
		{
			size.width--;
			size.height--;
			g.setColor(SystemColor.controlShadow);
			g.drawLine(0,0,size.width-1,0);
			g.drawLine(0,1,0,size.height-1);
			g.setColor(SystemColor.controlLtHighlight);
			g.drawLine(1,1,size.width-2,1);
			g.drawLine(1,2,1,size.height-2);
			g.setColor(SystemColor.controlShadow);
			g.drawLine(1,size.height-1,size.width,size.height-1);
			g.drawLine(size.width-1,1,size.width-1,size.height-2);
			g.setColor(SystemColor.controlDkShadow);
			g.drawLine(size.width,0,size.width,size.height-2);
			g.drawLine(0,size.height,size.width,size.height);
		}

		super.paint(g);
	}

	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		if (e.getID()==WindowEvent.WINDOW_DEACTIVATED) {
			setVisible(false);
		}
	}

	void init(boolean multipleMode) {
		// Each constructor runs this before any add can happen, since addImpl and the other
		// delegates use group. The masks are distinct bits, so + acts as |.
		setBackground(SystemColor.control);
		setLayout(new GifListLayout());
		enableEvents(AWTEvent.FOCUS_EVENT_MASK+
					 AWTEvent.WINDOW_EVENT_MASK+
					 AWTEvent.KEY_EVENT_MASK+
					 AWTEvent.COMPONENT_EVENT_MASK);
		group = new GifGroup(multipleMode);
	}

	public void setMultipleMode(boolean multipleMode) {
		group.setMultipleMode(multipleMode);
	}

	public synchronized void removeItemListener(ItemListener l) {
		group.removeItemListener(l);
	}

	protected void processComponentEvent(ComponentEvent e) {
		// Each show clears the group's press, sets justShown, sizes the window to fit its items
		// and takes focus.
		if (e.getID()==ComponentEvent.COMPONENT_SHOWN) {
			group.pressed = false;
			justShown = true;
			setSize(getPreferredSize());
			requestFocus();
		}
		super.processComponentEvent(e);
	}

	public int getSelectedIndex() {
		return group.getSelectedIndex();
	}

	public void removeCurrentListener(CurrentListener l) {
		group.removeCurrentListener(l);
	}

	public Dimension getPreferredSize() {
        Component[] comps;
        Component comp;
		Dimension size,size2,size3;
		// size2 and size3 are one object; each sum below reads size2 before writing it. Each
		// visible child also gets its preferred height, keeping its width. Example: children
		// preferring 80x20 and 120x20 give 132 by 52; with no children the result is 162 wide and
		// Unit.barHeight()*10+12 tall.
		size = size2 = size3 = new Dimension(0,0);
		int i,n;
		if ((n = getComponentCount())>0)
		{
			comps = getComponents();
			for (i=n-1;i>=0;i--) {
				comp = comps[i];
				if (comp!=null && comp.isVisible()) {
					size = comp.getPreferredSize();
                    comp.setSize(comp.getSize().width,size.height);
					size2.width = size.width>size2.width?size.width:size2.width;
					size2.height += size.height;
				}
			}
		}
		size3.width = size2.width + (size2.width==0?150:0)+MARGIN;
		size3.height = size2.height + (size2.height==0?Unit.barHeight()*10:0)+MARGIN;
		return size3;
	}

	public GifItem[] getSelectedItems() {
		return group.getSelectedItems();
	}

}
