/*
 * An AWT list that keeps its items in order as they are added and lets the user jump to an item by
 * typing its first character. Every add and addItem overload goes to add(String), which places the
 * text by String.compareTo and ignores any requested position. Typing a character selects the next
 * item starting with it, wrapping to the top. The overridden select also starts one
 * SortedListListenerThread per registered ItemListener, so listeners hear about programmatic
 * selections on separate threads.
 */
package guitools;

import java.awt.List;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

public class SortedList extends java.awt.List implements KeyListener {
/**
 * This method will scan the list looking for a
 * item that beginning with the specfied name
 * and select that item.
 */
public String selectItemStartWith(String name){
	String item;
	int size = getItemCount();
	for(int n = 0 ;n < size ;n++){
		item = this.getItem(n);
		if(item.startsWith(name)){
			this.select(n);
			return item;
		}
	}
	return null; //not found
}
  /**
   * Read only by add, so changing it after items exist does not reorder them.
   */
  boolean ascending = true;
  /**
   * Listeners notified by select; addItemListener keeps out duplicates.
   */
  Vector       itemListeners = new Vector();

  public SortedList(boolean asc){
     ascending = asc;
     this.addKeyListener(this);
  }
  public void keyTyped(KeyEvent evt){}
  /**
   * Search starts just after the current selection (index 0 when none, since getSelectedIndex
   * gives -1), then wraps; e.g. with apple, avocado, banana and apple selected, 'a' picks avocado,
   * and a second 'a' finds nothing after it and wraps back to apple.
   */
  public void keyPressed(KeyEvent evt){
    char ch = evt.getKeyChar();
    // 0xffff is KeyEvent.CHAR_UNDEFINED, produced by keys with no character.
    if(ch != (char)0xffff) { //Ignore those keys that have no effects like Shift ...
      String name = String.valueOf(ch);
      int i = getSelectedIndex() + 1;
      int count = getItemCount();
      boolean found = false;
      int n;
      for(n = i;n < count;n++){
        if(getItem(n).startsWith(name)){
          select(n);//Select an item which is after the current selected one.
          found = true;
          break;
        }
      }
      if(found) return;
      for(n = 0;n < i;n++){
          if(getItem(n).startsWith(name)){
          select(n);//Selectan item which is before the current selected one.
          found = true;
          break;
        }
      }
    }
  }

  public SortedList(int rows,boolean asc){
     super(rows);
     ascending = asc;
     this.addKeyListener(this);
  }

  public SortedList(int rows,boolean multipleMode,boolean asc) {
    super(rows,multipleMode);
    ascending = asc;
    this.addKeyListener(this);
  }
  /**
   * Inserts before the first item greater (ascending) or smaller (descending) than text; e.g. b, d
   * plus c gives index 1. Equal items compare as 0, so the new one goes after them; null is
   * appended unsorted.
   */
  public synchronized void add(String text) {
    int count = getItemCount();
    if(text == null) super.addItem(text,-1);
    else{
      for(int n = 0; n < count;n++) {
        String oldItem = getItem(n);
        if(oldItem != null)
        if(ascending){
          int bigOne = oldItem.compareTo(text);
          if(bigOne > 0) {
            super.addItem(text,n);
            return;
          }
        }
        else{
          int smallOne = oldItem.compareTo(text);
          if(smallOne < 0){
            super.addItem(text,n);
            return;
          }
        }

      }
      super.addItem(text,-1);
    }
  }
  /**
   * pos is ignored so the order is kept.
   */
  public synchronized void add(String text, int pos) {
    add(text);
  }

  public synchronized void select(int index){
    super.select(index);
    int count = itemListeners.size();
    // Every listener gets the same event, carrying the index as its item.
    ItemEvent iEvent = new ItemEvent(this,ItemEvent.ITEM_STATE_CHANGED, new Integer(index), ItemEvent.SELECTED);
    for(int i = 0;i < count;i++) {
        SortedListListenerThread slt = new SortedListListenerThread((ItemListener)itemListeners.elementAt(i),iEvent);
        // Each listener runs on its own thread, in no fixed order relative to the others or the
        // caller.
        slt.start();
    }

  }
    public void keyReleased(KeyEvent evt){}
  public synchronized void addItem(String text){
    this.add(text);
  }
  public synchronized void addItem(String text, int pos){
    this.add(text);
  }

  /**
   * The vector and the AWT listener chain are updated together so both notification paths stay in
   * step.
   */
  public void removeItemListener(ItemListener l){
    if(itemListeners.contains(l)) itemListeners.removeElement(l);
    super.removeItemListener(l);
  }

  public void addItemListener(ItemListener l){
    if(!itemListeners.contains(l)) itemListeners.addElement(l);
    super.addItemListener(l);
  }
}
