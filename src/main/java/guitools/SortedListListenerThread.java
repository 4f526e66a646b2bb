/*
 * One-shot thread that hands one ItemEvent to one ItemListener; SortedList.select starts one per
 * listener.
 */
package guitools;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SortedListListenerThread extends Thread{
  ItemListener listener;
  ItemEvent    event;

  SortedListListenerThread(ItemListener l,ItemEvent e){
    listener = l;
    event    = e;
  }
  public void run(){
    listener.itemStateChanged(event);
  }
}
