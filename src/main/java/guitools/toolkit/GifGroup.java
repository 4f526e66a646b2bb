/*
 * Groups GifItem components into one selectable set by listening to each item's mouse and motion
 * events. Hovering and dragging move the current item, which gets key focus and is reported to
 * CurrentListeners. A press and release on the current item toggles its selection and fires an
 * ItemEvent to that item and then to the ItemListener chain. Selection is kept as an int array of
 * item indexes, at most one long in single mode, and is shifted on insert and remove to stay in
 * step with the items Vector. The argument, prompt, micro-help, method, target and invoke members
 * keep no state here and return null.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.ItemSelectable;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

public class GifGroup implements MouseListener, MouseMotionListener,
    ItemSelectable, ListTrigger {
  Vector items = new Vector();
  /**
   * Selected item indexes in selection order, kept distinct, with length 0 or 1 in single mode.
   * getSelectedIndexes hands out this array itself, not a copy.
   */
  int[] selected = new int[0];
  /**
   * pressed is true between a press and a release on an item, and is copied onto items that a drag
   * moves into.
   */
  boolean multipleMode, pressed;
  Vector currentListeners = new Vector();
  /**
   * Item under the pointer, or null; it holds key focus.
   */
  GifItem current;
  transient ItemListener itemListener;

  /**
   * Only ItemEvents are handled; other event types are dropped.
   */
  protected void processEvent(AWTEvent event) {
    if (event instanceof ItemEvent) {
      this.processItemEvent((ItemEvent) event);
    }

  }

  /**
   * x and y are in the items' parent coordinates. Returns the first visible item, in list order,
   * whose bounds contain the point, or null.
   */
  GifItem itemAt(int x, int y) {
    for (int i = 0; i < this.items.size(); ++i) {
      GifItem item = (GifItem) this.items.elementAt(i);
      Rectangle bounds = item.getBounds();
      if (item.isVisible() && bounds.contains(x, y)) {
        return item;
      }
    }

    return null;
  }

  public void mouseReleased(MouseEvent event) {
    if (event.getComponent().isEnabled() && !event.isMetaDown() && !event.isAltDown()) {
      this.pressed = false;
      // Only an item still drawn pressed toggles, so a release with no pressed current item does
      // nothing.
      if (this.current != null && this.current.pressed) {
        this.current.pressed(this.pressed);
        // A selected item is deselected and any other is selected. In single mode, selecting also
        // clears the previously selected item, and deselecting the only one leaves none.
        if (this.current.state) {
          this.deselect(this.current);
        }
        else {
          this.select(this.current);
        }

        // The reported state is read after the toggle, so it matches the item's new state.
        this.processEvent(new ItemEvent(this.current,
            ItemEvent.ITEM_STATE_CHANGED, this.current.getActionCommand(),
            this.current.state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
      }
    }
  }

  public void add(Object item) {
    // The Object overloads cast, so a non-GifItem argument throws ClassCastException.
    this.add((GifItem) item);
  }

  public GifItem getSelectedItem() {
    int index = this.getSelectedIndex();
    // Null when nothing, or more than one item, is selected.
    return index >= 0 && index < this.items.size() ? (GifItem) this.items
             .elementAt(index) : null;
  }

  public void add(GifItem item) {
    this.items.addElement(item);
    // Registering on the item is what routes its presses, drags and hovers into this group.
    item.addMouseListener(this);
    item.addMouseMotionListener(this);
  }

  public int items() {
    return this.items.size();
  }

  public synchronized void select(int index) {
    // Any index outside 0..size-1 other than -1 is ignored.
    if (index >= 0 && index < this.items.size()) {
      if (this.multipleMode) {
        int i;
        // Multiple mode leaves an index that is already present alone; a new one is appended by
        // copying into an array one longer, so selecting 2 then 5 gives {2, 5}.
        for (i = this.selected.length - 1; i >= 0; --i) {
          if (this.selected[i] == index) {
            return;
          }
        }

        i = this.selected.length;
        int[] newSelected = new int[i + 1];
        System.arraycopy(this.selected, 0, newSelected, 0, i);
        newSelected[i] = index;
        this.selected = newSelected;
      }
      else {
        // In single mode, reselecting the same index does nothing; otherwise the old item is
        // switched off first. With {2}, select(5) clears item 2 and leaves {5}.
        if (this.selected.length == 1) {
          if (this.selected[0] == index) {
            return;
          }

          ((GifItem) this.items.elementAt(this.selected[0])).setState(false);
        }
        else {
          this.selected = new int[1];
        }

        this.selected[0] = index;
      }

      ((GifItem) this.items.elementAt(index)).setState(true);
    }
    else if (index == -1) {
      int i;
      if (this.multipleMode) {
        for (i = this.selected.length - 1; i >= 0; --i) {
          ((GifItem) this.items.elementAt(this.selected[i])).setState(false);
        }
      }
      else if (this.selected.length == 1) {
        ((GifItem) this.items.elementAt(this.selected[0])).setState(false);
      }

      this.selected = new int[0];
    }

  }

  public void select(String command) {
    // Searches from the last item, so when commands repeat the highest index wins; no match
    // changes nothing.
    for (int i = this.items.size() - 1; i >= 0; --i) {
      if (((GifItem) this.items.elementAt(i)).getActionCommand().equals(command)) {
        this.select(i);
        return;
      }
    }

  }

  public void select(GifItem item) {
    this.select(this.items.indexOf(item));
  }

  public int getItemCount() {
    return this.items.size();
  }

  public void mouseEntered(MouseEvent event) {
  }

  public void mouseExited(MouseEvent event) {
    if (event.getComponent().isEnabled() && !event.isMetaDown() && !event.isAltDown()) {
      // Leaving an item clears the current item.
      this.setCurrent(-1);
    }
  }

  public boolean isIndexSelected(int index) {
    for (int i = this.selected.length - 1; i >= 0; --i) {
      if (this.selected[i] == index) {
        return true;
      }
    }

    return false;
  }

  public int[] getSelectedIndexes() {
    return this.selected;
  }

  public synchronized void addItemListener(ItemListener listener) {
    this.itemListener = AWTEventMulticaster.add(this.itemListener, listener);
  }

  public void addCurrentListener(CurrentListener listener) {
    // setCurrent calls listeners in reverse order of addition, and a listener added twice is
    // called twice.
    this.currentListeners.addElement(listener);
  }

  public void setArguments(Object[] arguments) {
  }

  public Object[] getArguments() {
    return null;
  }

  public boolean isMultipleMode() {
    return this.multipleMode;
  }

  public void setMicroHelp(String microHelp) {
  }

  public String getMicroHelp() {
    return null;
  }

  public void remove(Object item) {
    this.remove((GifItem) item);
  }

  public void remove(int index) {
    // Deselecting first clears the item's state and drops its index, then later indexes move down.
    // With {1, 4}, remove(2) gives {1, 3}.
    this.deselect(index);
    GifItem item = (GifItem) this.items.elementAt(index);
    item.removeMouseListener(this);
    item.removeMouseMotionListener(this);
    this.items.removeElementAt(index);
    this.shiftSelected(index + 1, -1);
  }

  public void remove(GifItem item) {
    // An item not in the group gives index -1, so nothing is shifted.
    int index = this.items.indexOf(item);
    this.deselect(item);
    this.items.removeElement(item);
    if (index >= 0) {
      this.shiftSelected(index + 1, -1);
    }
    item.removeMouseListener(this);
    item.removeMouseMotionListener(this);
  }

  public void removeAll() {
    for (int i = this.items.size() - 1; i >= 0; --i) {
      GifItem item = (GifItem) this.items.elementAt(i);
      item.removeMouseListener(this);
      item.removeMouseMotionListener(this);
    }

    this.selected = new int[0];
    this.items.removeAllElements();
  }

  public Object[] getSelectedObjects() {
    return this.getSelectedItems();
  }

  public synchronized void deselect(int index) {
    // Removes the matching entry by copying around it. An index outside the item range is dropped
    // without a setState call. With {2, 5, 7}, deselect(5) gives {2, 7}.
    for (int i = this.selected.length - 1; i >= 0; --i) {
      if (this.selected[i] == index) {
        int[] newSelected = new int[this.selected.length - 1];
        System.arraycopy(this.selected, 0, newSelected, 0, i);
        System.arraycopy(this.selected, i + 1, newSelected, i,
                         this.selected.length - (i + 1));
        this.selected = newSelected;
        if (index >= 0 && index < this.items.size()) {
          ((GifItem) this.items.elementAt(index)).setState(false);
        }

        return;
      }
    }

  }

  public void deselect(String command) {
    for (int i = this.items.size() - 1; i >= 0; --i) {
      if (((GifItem) this.items.elementAt(i)).getActionCommand().equals(command)) {
        this.deselect(i);
        return;
      }
    }

  }

  public Object invoke() throws IllegalAccessException,
      IllegalArgumentException, InvocationTargetException {
    return null;
  }

  public void deselect(GifItem item) {
    this.deselect(this.items.indexOf(item));
  }

  public GifItem get(int index) {
    return (GifItem) this.items.elementAt(index);
  }

  public void mouseClicked(MouseEvent event) {
  }

  public void mousePressed(MouseEvent event) {
    // The press shows on the current item, which mouseMoved set to the item under the pointer.
    if (event.getComponent().isEnabled() && !event.isMetaDown() && !event.isAltDown()) {
      this.pressed = true;
      if (this.current != null) {
        this.current.pressed(this.pressed);
      }
    }
  }

  public void mouseDragged(MouseEvent event) {
    if (event.getComponent().isEnabled() && !event.isMetaDown() && !event.isAltDown()) {
      // Event coordinates are relative to the item that got the press, so its location is added to
      // reach the parent space that itemAt uses. From an item at (40, 0), x = 5 tests the point
      // 45.
      Point location = event.getComponent().getLocation();
      GifItem item = this.itemAt(location.x + event.getX(), location.y + event.getY());
      // Moving onto another item makes it current and shows it pressed, so a release there toggles
      // that item.
      if (item != null && item != this.current) {
        this.setCurrent(this.items.indexOf(item));
        this.current.pressed(this.pressed);
      }
    }
  }

  public boolean isEnabled() {
    // The group reports the first item's enabled state; an empty group counts as disabled.
    return this.items.size() <= 0 ? false : ((ActionTrigger) this.items
             .elementAt(0)).isEnabled();
  }

  public GifGroup() {
    this(false);
  }

  public void mouseMoved(MouseEvent event) {
    // Moves current to whichever item the pointer is over, with no button needed.
    if (event.getComponent().isEnabled()) {
      Component component = event.getComponent();
      if (component instanceof GifItem && component != this.current) {
        this.setCurrent(this.items.indexOf(component));
      }
    }
  }

  public GifGroup(boolean multipleMode) {
    this.multipleMode = multipleMode;
  }

  public String toString() {
    return this.getClass().getName() + "[selectedItem=" + this.selected + "]";
  }

  public void insert(Object item, int index) {
    this.insert((GifItem) item, index);
  }

  public void insert(GifItem item, int index) {
    this.items.insertElementAt(item, index);
    // Indexes at or after the insertion point move up: with {3}, an insert at 3 gives {4}.
    this.shiftSelected(index, 1);
    item.addMouseListener(this);
    item.addMouseMotionListener(this);
  }

  /**
   * Adds delta to each selected index that is at least from.
   */
  private void shiftSelected(int from, int delta) {
    for (int i = this.selected.length - 1; i >= 0; --i) {
      if (this.selected[i] >= from) {
        this.selected[i] += delta;
      }
    }
  }

  public void setMethod(Method method) {
  }

  public synchronized void setMultipleMode(boolean multipleMode) {
    // Leaving multiple mode deselects all but the first entry, working from the end backward so
    // the positions still to visit do not move.
    if (this.multipleMode != multipleMode) {
      if (this.multipleMode) {
        int last = this.selected.length - 1;

        // keep only the first selected item
        for (int i = last; i > 0; --i) {
          this.deselect(this.selected[i]);
        }
      }

      this.multipleMode = multipleMode;
    }

  }

  public synchronized void removeItemListener(ItemListener listener) {
    this.itemListener = AWTEventMulticaster.remove(this.itemListener, listener);
  }

  public int getSelectedIndex() {
    return this.selected.length == 1 ? this.selected[0] : -1;
  }

  public void removeCurrentListener(CurrentListener listener) {
    this.currentListeners.removeElement(listener);
  }

  public void setPrompt(String prompt) {
  }

  public String getPrompt() {
    return null;
  }

  public void setCurrent(int index) {
    int count = this.items.size();
    int currentIndex = this.current == null ? -1 : this.items.indexOf(this.current);
    // A request for the same index, or for one outside -1..size-1, is ignored; -1 only clears the
    // current item.
    if (index != currentIndex && index >= -1 && index < count) {
      int listenerCount = this.currentListeners.size();
      int i;
      // The old item loses key focus and listeners hear false for it before the new item gains
      // focus and listeners hear true.
      if (this.current != null) {
        this.current.setKeyFocus(false);

        for (i = listenerCount - 1; i >= 0; --i) {
          ((CurrentListener) this.currentListeners.elementAt(i))
              .currentState(false, this.current);
        }

        this.current = null;
      }

      if (index != -1) {
        this.current = (GifItem) this.items.elementAt(index);
        this.current.setKeyFocus(true);

        for (i = listenerCount - 1; i >= 0; --i) {
          ((CurrentListener) this.currentListeners.elementAt(i))
              .currentState(true, this.current);
        }
      }

    }
  }

  public void setEnabled(boolean enabled) {
    // Sets each item in turn; isEnabled then reflects item 0.
    for (int i = this.items.size() - 1; i >= 0; --i) {
      ((ActionTrigger) this.items.elementAt(i)).setEnabled(enabled);
    }

  }

  protected void processItemEvent(ItemEvent event) {
    // The current item handles the event before the group's listeners; mouseReleased makes that
    // item the event source.
    this.current.processEvent(event);
    if (this.itemListener != null) {
      this.itemListener.itemStateChanged(event);
    }

  }

  public GifItem[] getSelectedItems() {
    // Builds a new array in selection order from the stored indexes.
    GifItem[] selectedItems = new GifItem[this.selected.length];

    for (int i = 0; i < this.selected.length; ++i) {
      selectedItems[i] = (GifItem) this.items.elementAt(this.selected[i]);
    }

    return selectedItems;
  }

  public void setObject(Object target) {
  }

}
