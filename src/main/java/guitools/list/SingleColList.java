package guitools.list;

import guitools.UIResource;

import java.awt.Adjustable;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * A single-column list drawn directly on a Panel, with its own scrollbars. items holds all rows in
 * order, visibleItems the rows drawn by the last layout starting at topItem, and offX the
 * horizontal scroll in pixels. It supports single or multiple selection, with an anchor for range
 * selection, and keeps images of recently visible rows in imageCache. Nothing is laid out until
 * doLayout first runs and sets bValid.
 */
public class SingleColList
  extends Panel
  implements AdjustmentListener, MouseListener, KeyListener, FocusListener
{
  //users might add the same listener twice by mistake, so don't
  //let the list to allow it to happen
  protected Vector actionListeners = null;
  protected Vector mouseListeners = null;
  protected Vector keyListeners = null;
  private Vector items = new Vector();
  private Vector selectedItems = new Vector();
  //the offX in pixels that the content are shifted to the right
  private int offX = 0;
  private int itemHeight = 17;
  //1 -- lsMultiSel
  //4 -- lsFocused
  //8 -- lsDoingHold
  private int iStatus = 0;
  private SingleColListItem currentItem = null;
  private SingleColListItem topItem = null;
  private boolean bValid = false;
  //if the last visible item can be only partially displayed
  private boolean hasPartialItem = false;
  //set it to be true if client needs to refresh the screen manually.
  //it will return back to false as soon as doLayout
  private boolean repaintAll = false;
  //if selection has been changed since last dispatching time
  private boolean pendingSelChange = false;
  //how many items fit on the screen, including a partially displayed one
  private int visibleItemCount = 0;
  //how many child items shown on the screen after the topItem
  //(including the one that's partially displayed)
  private int topVisibleCount = 0;
  //the maximum width of all the items
  private int maxWidth = 0;
  //selection will start from the anchor
  private SingleColListItem anchorItem = null;
  //the items currently on the screen
  private Vector visibleItems = new Vector(20);
  //items that were previously on the screen and may still keep their images
  private Queue imageCache = new Queue(20);
  private Rectangle blankRect = null;
  private ListScrollbar VScrollbar = null;
  private ListScrollbar HScrollbar = null;
  private Canvas cornerCanvas = null;
  public void removeMouseListener(SingleColListMouseListener l)
  {
    if (mouseListeners == null)
    {
      return;
    }
    synchronized (mouseListeners)
    {
      if (mouseListeners.contains(l))
      {
        mouseListeners.removeElement(l);
      }
    }
  }

  /**
   * this method will not check if the item index is
   * valid. Caller needs to take care of it.
   * will also trigger repaintChanged to repaint the
   * items on the list.
   * @param index int
   */
  private void scrollToTopIndex(int index)
  {
    //if the same as the first item, ignore.
    if (index==items.indexOf(topItem))
    {
      return;
    }

    // Only the top item and the visible count change here. No doLayout runs, so the scrollbar
    // layout and maxWidth stay as they were.
    SingleColListItem tTopItem = (SingleColListItem)items.elementAt(index);
    setTopItem(tTopItem);
    //need to reset topVisibleCount.
    topVisibleCount=countVisibleFrom(false);
    //trigger repaint
    repaintChanged();
  }

  private void scrollHorizontal(int position)
  {
    // moved is the old offset minus the new one. Going from 40 to 80 gives -40, so the drawn
    // content is copied 40 pixels to the left and only the uncovered strip is painted.
    if (offX!=position)
    {
      int moved=offX-position;
      offX=position;
      shiftContent(moved);
    }
  }

  /**
   * Drawing bounds span the whole row, at least the client width, whereas getItemBounds covers
   * only the item's own width unless it stretches. Both are null until the first layout.
   */
  protected Rectangle getItemDrawingBounds(SingleColListItem item)
  {
    if (bValid)
    {
      return new Rectangle(-offX,itemYDistance(topItem, item),
          Math.max(maxWidth, getClientWidth()), itemHeight);
    }
    else
    {
      return null;
    }
  }

  protected void dispatchKeyTyped(KeyEvent event)
  {
    if (keyListeners==null)
    {
      return;
    }
    // A new KeyEventThread is created and started for each listener. The byte picks the kind: 0 in
    // dispatchKeyPressed, 1 here for typed and 2 in dispatchKeyReleased.
    synchronized (keyListeners)
    {
      int size=keyListeners.size();
      for (int i=0;i<size;i++)
        new KeyEventThread(event, (KeyListener)keyListeners.elementAt(i),
            (byte) 1).start();
    }
  }
  /**
   * @param event MouseEvent
   */
  public void mouseReleased(MouseEvent event)
  {
    //need to checkout that item
    int x=event.getX();
    int y=event.getY();
    SingleColListItem pI=getItemByPoint(x,y);
    if (pI==null)
    {
      return;
    }
    // Coordinates are made relative to the item before the item and the listeners see them. A
    // release at y 60 on a row at y 51 arrives as y 9.
    Point pP=getItemLocation(pI);
    pP.x=x-pP.x;
    pP.y=y-pP.y;
    // acceptsEvent(1) gates mouse events to the item, and acceptsEvent(2) gates keys.
    if (pI.isEventEnabled(1))
      pI.mouseReleased(event,pP.x,pP.y);
    if ( (mouseListeners!=null)&&(mouseListeners.size()>0))
      dispatchMouseReleased(pI,
          new MouseEvent(event.getComponent(),event.getID(),
              event.getWhen(),event.getModifiers(),
              pP.x,pP.y,event.getClickCount(),event.isPopupTrigger()));
  }
  /**
   * @param event KeyEvent
   */
  public void keyPressed(KeyEvent event)
  {
    //changed should be reset before key pressed
    boolean changed=false;
    if ( (event.getComponent()==this)&&(currentItem!=null))
    {
      //let the current item handle the key first
      if (!currentItem.isEventEnabled(2)
          || !currentItem.keyPressed(event))
      {
        synchronized (items)
        {
          switch (event.getKeyCode())
          {
            case KeyEvent.VK_UP:
            {
              int index=items.indexOf(currentItem);
              if (index>0)
              {
                changed = handleSelection( (SingleColListItem)items.elementAt(index-1),false,
                    event.getModifiers());
              }
              break;
            }
            case KeyEvent.VK_DOWN:
            {
              int index=items.indexOf(currentItem);
              if (index<items.size()-1)
              {
                changed = handleSelection( (SingleColListItem)items.elementAt(index+1),false,
                    event.getModifiers());
              }
              break;
            }
            case KeyEvent.VK_LEFT:
              // Arrow keys scroll only when the horizontal scrollbar is shown. The scrollbar value
              // is set as well so that it keeps matching offX.
              if (HScrollbar.isVisible())
              {
                //scroll by the unit increment horizontally
                int offeratef=offX-HScrollbar.getUnitIncrement();
                if (offeratef<0)
                {
                  offeratef=0;
                }
                if (offeratef!=offX)
                {
                  HScrollbar.setValue(offeratef);
                  scrollHorizontal(offeratef);
                }
              }
              break;
            case KeyEvent.VK_RIGHT:
              if (HScrollbar.isVisible())
              {
                //scroll by the unit increment horizontally
                int offeratef=offX+HScrollbar.getUnitIncrement();
                int maxOff=HScrollbar.getMaximum()-HScrollbar.getVisibleAmount();
                if (offeratef>maxOff)
                {
                  offeratef=maxOff;
                }
                if (offeratef!=offX)
                {
                  HScrollbar.setValue(offeratef);
                  scrollHorizontal(offeratef);
                }
              }
              break;
            case KeyEvent.VK_SPACE:
              changed = handleSelection(currentItem,true,event.getModifiers());
              break;
            case KeyEvent.VK_PAGE_UP:
            {
              SingleColListItem pItem;
              if (visibleItems.contains(currentItem))
              {
                if (visibleItems.elementAt(0)==currentItem)
                {
                  //the current item is the top one on the screen,
                  //so scroll up by a page
                  int tNumberOfItemFullyOnScr=numberOfItemFullyOnScr();
                  // Scrolling up a page makes the item fully-1 rows above the top row the new top
                  // and current item, so the old top ends up as the last full row. With current at
                  // 20 and 5 full rows, the new top is 16.
                  int si=items.indexOf(currentItem)-((tNumberOfItemFullyOnScr==0)?0:(tNumberOfItemFullyOnScr-1));
                  if (si<0)
                  {
                    si=0;
                  }
                  pItem=(SingleColListItem)items.elementAt(si);
                  //the new current item becomes the top one
                  setTopItem(pItem);
                  doLayout();
                }
                else
                {
                  //go to the top item on the screen, no scrolling needed
                  pItem=(SingleColListItem)visibleItems.elementAt(0);
                }
              }
              else
              {
                //currentItem is not on the screen
                int tTopIndex=items.indexOf(topItem);
                int currentItemIndex=items.indexOf(currentItem);
                if (currentItemIndex>=tTopIndex+visibleItemCount)
                {
                  //the current item is below the screen,
                  //go to the top item on the screen
                  pItem=(SingleColListItem)visibleItems.elementAt(0);
                }
                else
                {
                  //otherwise setTopItem(currentItem) then set current at
                  //the end of the visible item
                  setTopItem(currentItem);
                  // When the current item is above the screen, it becomes the top and the last
                  // full row below it becomes current. For example, 20 with 5 full rows selects
                  // 24, clamped to the last item.
                  int index2=items.indexOf(currentItem)+numberOfItemFullyOnScr()-1;
                  if (index2>=items.size())
                  {
                    index2=items.size()-1;
                  }
                  doLayout();
                  pItem=(SingleColListItem)items.elementAt(index2);
                }
              }
              changed = handleSelection(pItem, false, event.getModifiers());
              break;
            }
            case KeyEvent.VK_PAGE_DOWN:
            {
              SingleColListItem pItem;
              if (visibleItems.contains(currentItem))
              {
                if (isTheLastItemOnScr(currentItem))
                {
                  //the current item is the last one on the screen,
                  //so scroll down by a page
                  setTopItem(currentItem);
                  // The current item becomes the top row and the item fully-1 rows below it
                  // becomes current. For example, 9 with 5 full rows gives 13, clamped to the last
                  // item.
                  int index2=items.indexOf(currentItem)+numberOfItemFullyOnScr()-1;
                  if (index2>=items.size())
                  {
                    index2=items.size()-1;
                  }
                  doLayout();
                  //the last one that can be completely displayed becomes
                  //the new currentItem
                  pItem=(SingleColListItem)items.elementAt(index2);
                }
                else
                {
                  //no need to scroll, the last fully displayed item
                  //on the screen becomes the new currentItem
                  int index2=numberOfItemFullyOnScr();
                  index2-=1;
                  if (index2>=items.size())
                  {
                    index2=items.size()-1;
                  }
                  pItem=(SingleColListItem)visibleItems.elementAt(index2);
                }
              }
              else
              {
                //currentItem is not on the screen
                int tTopIndex=items.indexOf(topItem);
                int currentItemIndex=items.indexOf(currentItem);
                if (currentItemIndex<tTopIndex)
                {
                  //the current item is above the screen, the last fully
                  //displayed item on the screen becomes the new currentItem
                  int tNumberOfItemFullyOnScr=numberOfItemFullyOnScr();
                  int si=tNumberOfItemFullyOnScr-1;
                  pItem=(SingleColListItem)visibleItems.elementAt(si);
                }
                else
                {
                  //otherwise scroll so that the current item is the last
                  //fully displayed one
                  int index2=items.indexOf(currentItem);
                  int tNumberOfItemFullyOnScr=numberOfItemFullyOnScr();
                  // When the current item is below the screen, the top is placed fully-1 rows
                  // above it, and that new top item is the one selected.
                  index2-=(tNumberOfItemFullyOnScr==0)?0:(tNumberOfItemFullyOnScr-1);
                  if (index2<0)
                  {
                    index2=0;
                  }
                  setTopItem( (SingleColListItem)items.elementAt(index2));
                  doLayout();
                  pItem=(SingleColListItem)items.elementAt(index2);
                }
              }
              changed = handleSelection(pItem, false, event.getModifiers());
              break;
            }
            case KeyEvent.VK_HOME:
            {
              //need to get the first item
              SingleColListItem pItem=(SingleColListItem)items.elementAt(0);
              changed = handleSelection(pItem, false, event.getModifiers());
              break;
            }
            case KeyEvent.VK_END:
            {
              //need to get the last item
              SingleColListItem pItem=(SingleColListItem)items.elementAt(items.size()-1);
              changed = handleSelection(pItem, false, event.getModifiers());
              break;
            }
            case KeyEvent.VK_ENTER:
              break;
            case KeyEvent.VK_ESCAPE:
              break;
          }//switch
        }
      }
      dispatchKeyPressed(event);
    }
    if (!pendingSelChange)
    {
      //to keep track of all the selection changes
      pendingSelChange=changed;
    }
  }
  protected void dispatchKeyReleased(KeyEvent event)
  {
    if (keyListeners==null)
    {
      return;
    }
    synchronized (keyListeners)
    {
      int size=keyListeners.size();
      for (int i=0;i<size;i++)
        new KeyEventThread(event, (KeyListener)keyListeners.elementAt(i),
            (byte) 2).start();
    }
  }

  public java.util.Vector getAllItems()
  {

    // This is a copy of the vector, but the items themselves are shared.
    return (Vector)items.clone();
  }
  public Vector getSelItems()
  {
    //returns the internal vector, not a copy
    return selectedItems;
  }
  public int numberOfSelItems()
  {
    return selectedItems.size();
  }

  /**
   * this method let you tell the panel that u're going to change
   * its items; layout is suspended until restoreHold() is called.
   */
  public void hold()
  {
    setHoldFlag(true);
  }
  protected int getMaxWidthOfItems()
  {
    return maxWidth;
  }
  private void setHoldFlag(boolean flag)
  {
    // This is bit 8 of iStatus; while it is set, doLayout and scrollToScreen return early.
    if (flag)
    {
      iStatus|=8;
    }
    else
    {
      iStatus&= ~8;
    }
  }
  protected boolean isHold()
  {
    if ( (iStatus&8)==0)
    {
      return false;
    }
    else
    {
      return true;
    }
  }

  protected boolean widthChanged(SingleColListItem item)
  /**
   * return true if this update has triggered a repaint
   */
  {
    // doLayout recomputes maxWidth, so a change in one item's width can show or hide the
    // horizontal scrollbar.
    if (bValid)
    {
      //refresh the item
      repaintItem(item);
      doLayout();
      return true;
    }
    else
    {
      //ignore
      return false;
    }
  }

  boolean setItemSelected(SingleColListItem item, boolean need_select)
  /**
   * will determine whether to add or remove depending on the boolean param.
   * It will also check if item has really changed.
   */
  {
    boolean result=false;
    synchronized (selectedItems)
    {
      // Non-selectable items are never added but can always be removed. The method returns true
      // only when membership actually changed, and it neither repaints nor dispatches events.
      if (need_select&&item.selectable()&&!selectedItems.contains(item))
      {
        selectedItems.addElement(item);
        result=true;
      }
      else if ( (need_select==false)&&selectedItems.contains(item))
      {
        selectedItems.removeElement(item);
        result=true;
      }
    }
    return result;
  }

  /**
   * An empty list leaves the whole client area blank, and there is no blank area while the last
   * item is off screen. With client height 100 and the last row at y 51 with height 17, the blank
   * strip is 32 pixels high, starting at y 68.
   */
  private Rectangle getBlankArea()
  {
    int size=items.size();
    if (size>0)
    {
      SingleColListItem tLast=(SingleColListItem)items.elementAt(size-1);
      if (!visibleItems.contains(tLast))
      {
        return null;
      }
      else
      {
        //what's left below the last item?
        Rectangle tLeft=getItemDrawingBounds(tLast);
        int h=getClientHeight()-tLeft.y-tLeft.height;
        if (h>0)
        {
          return new Rectangle(0,tLeft.y+tLeft.height,getClientWidth(),h);
        }
        else
        {
          return null;
        }
      }
    }
    else
    {
      return new Rectangle(0,0,getClientWidth(),getClientHeight());
    }
  }

  private void repaintChanged()
  /**
   * will repaint the items visible on the canvas that have changed
   */
  {
    SingleColListItem tItem;
    //the items that should be visible now
    Vector originalVisibleItems = getVisibleSnapshot();
    Graphics g = getGraphics();
    //whether the visible items have changed
    boolean toRefresh = false;
    //to avoid other's changes of the items info
    synchronized (items)
    {
      //to avoid other's changes to the visibleItems array
      synchronized (visibleItems)
      {
        int size=visibleItems.size();
        if (originalVisibleItems!=null)
        {
          int nn=originalVisibleItems.size();
          toRefresh = (nn != size);
          for (int j=0;j<nn;j++)
          {
            boolean needRefresh = repaintAll;
            tItem=(SingleColListItem)originalVisibleItems.elementAt(j);
            if (j<size)
            {
              //check if it's the same line
              if (tItem!=(SingleColListItem)visibleItems.elementAt(j))
              {
                needRefresh = true;
                toRefresh = true;
              }
            }
            else
            {
              //currently visibleItems is shorter here
              needRefresh = true;
              toRefresh = true;
            }
            if (needRefresh)
            {
              tItem.paint(g,null);
              clearRightOfItem(g,tItem);
            }
          }
        }
        else if ( (visibleItems!=null) &&
            (visibleItems.size()>0))
        {
          //nothing is visible now but something was
          toRefresh = true;
        }
        if (toRefresh)
        {
          //move the items that left the screen into the image cache
          for (int i=0;i<size;i++)
          {
            tItem=(SingleColListItem)visibleItems.elementAt(i);
            if ( (originalVisibleItems==null)||
                ! (originalVisibleItems.contains(tItem)))
            {
              // Deleted items and items already in the cache are not added.
              if ( (!imageCache.contains(tItem))&&(items.contains(tItem)))
              {
                tItem=(SingleColListItem)
                    imageCache.put(tItem);
                if (tItem!=null && (
                    (originalVisibleItems==null)||
                    (!originalVisibleItems.contains(tItem))))
                {
                  tItem.removeImage();
                }
              }
            }
          }
          // From here on visibleItems is the new snapshot; with no top item it becomes empty.
          if (originalVisibleItems!=null)
          {
            visibleItems=originalVisibleItems;
          }
          else
          {
            visibleItems.removeAllElements();
          }
          //repaint whatever is left(the blank area)
          Rectangle blankR = getBlankArea();
          // The blank area below the last row is filled only when it differs from the area filled
          // last time.
          if ( (blankR!=null)&&(g!=null)&&
              ( (blankRect==null)||!(blankR.equals(blankRect))))
          {
            g.setColor(getBackground());
            g.fillRect(blankR.x, blankR.y, blankR.width, blankR.height);
          }
          blankRect=blankR;
        }
        //reset the boolean
        repaintAll=false;
      }
    }
  }

  private int computeMaxItemWidth()
  /**
   * it does not care if the item is visible. It has the same count as
   * the vector items.
   */
  {
    //this calculation cost O(N) time
    int iW=0;
    int size=items.size();
    SingleColListItem pItem;
    for (int i=0;i<size;i++)
    {
      pItem=(SingleColListItem)items.elementAt(i);
      iW=Math.max(iW,pItem.getWidth());
    }//for
    return iW;
  }

  protected void dispatchCurChangedEvent(SingleColListItem oldI,
      SingleColListItem curI)
  {
    if (actionListeners==null)
    {
      return;
    }
    // Current-item listeners are called directly on the calling thread, unlike the other
    // dispatchers.
    synchronized (actionListeners)
    {
      int size=actionListeners.size();
      for (int i=0;i<size;i++)
        ( (SingleColListActionListener)actionListeners.elementAt(i)).currentChanged(this,
            oldI,
            curI);
    }
  }

  /**
   * @param event MouseEvent
   */
  public void mouseExited(MouseEvent event)
  {
  }

  public int getItemHeight()
  {
    return itemHeight;
  }

  public Dimension getClientSize()
  {
    return new Dimension(getClientWidth(),getClientHeight());
  }
  public void setItemHeight(int iH)
  {
    if (itemHeight!=iH)
    {
      // topItem is kept, so the same item stays on top with the new height.
      itemHeight=iH;
      //if you've changed the height, the top Item will still remain
      if (bValid)
      {
        doLayout();
      }
    }
  }

  public void doLayout()
  /**
   * recalculate the layout of the list and repaint what has changed.
   * Scrollbars will be shown/hidden depending on the results.
   */
  {

    // bValid is set before the hold check, so even a held first call marks the list as laid out.
    // Later item changes then run doLayout themselves, and restoreHold() does the real layout.
    boolean tWasValid = bValid;
    bValid = true;

    if (isHold())
    {
      return;
    }

    synchronized (items)
    {
      synchronized (visibleItems)
      {
        // The order of these steps matters. Scrollbar visibility depends on maxWidth, and
        // clampOffX and computeVisibleCount both read the client size, which shrinks by 15 pixels
        // for each visible scrollbar.
        maxWidth = computeMaxItemWidth();
        //check horiz. and verti. scroll bar's size(show or hide)
        updateScrollbars();
        //check offX(it might become smaller now after deletion or getting wider)
        clampOffX();
        //check visibleCount,this also checks hasPartialItem
        computeVisibleCount();
        //on the first layout make sure the current item is on the screen
        if (!tWasValid&&(currentItem!=null)&&
            (items.indexOf(currentItem)>=numberOfItemFullyOnScr()))
        {
          setTopItem(currentItem);
        }
        // Clamping runs only after the visible count is known, because the highest allowed top
        // index is the item count minus the fully visible rows.
        clampTopItem();
        topVisibleCount = countVisibleFrom(false);
        updateVScrollbar();
        //this update will change every value including the value,unitIncrement and pageIncrement
        updateHScrollbar();
        // repaintChanged compares a snapshot built from topItem and topVisibleCount against
        // visibleItems, so both must be current before it runs.
        repaintChanged();
      }
    }
  }
  private void clampTopItem()
  {
    //the top Item has been reset
    if ( (topItem==null)&&(items.size()>0))
    {
      setTopItem((SingleColListItem)items.elementAt(0));
    }
    else if (topItem!=null)
    {
      //check if it is out of max top index
      int index=getItemIndex(topItem);
      // Same bound as getMaxTopIndex: with 10 items and 5 full rows topItem may be at most index
      // 5. A list shorter than a page pins it to index 0.
      int maxIndex=items.size()-numberOfItemFullyOnScr();
      if (index>maxIndex)
      {
        setTopItem( (SingleColListItem)items.elementAt( (maxIndex<0)?0:maxIndex));
      }
    }
  }

  public boolean isOnScreenInVertical(SingleColListItem item, boolean ignoreInComp)
  /**
   * to determine if the item is visible. If ignoreInComp is true, a
   * partially visible last item doesn't count as being on the screen.
   */
  {
    synchronized (visibleItems)
    {
      if (!visibleItems.contains(item))
      {
        return false;
      }
      else
      {
        if ( !hasPartialItem||!ignoreInComp)
        {
          return true;
        }
        else
        {
          if ( (visibleItems.size()>numberOfItemFullyOnScr())&&
              (visibleItems.indexOf(item)==visibleItems.size()-1))
          {
            return false;
          }
          else
          {
            return true;
          }
        }
      }
    }
  }
  public SingleColListItem getCurrentItem()
  {
    return currentItem;
  }
  /**
   * Counts the rows that fit in the client height, a partly shown last row included. With height
   * 100 and itemHeight 17 there are 5 full rows and 15 pixels left, so visibleItemCount is 6 and
   * hasPartialItem is true. An itemHeight of 0 treats every item as visible. A height of 0 gives 0
   * with hasPartialItem true, which numberOfItemFullyOnScr turns into 0.
   */
  private void computeVisibleCount()
  {
    int panelheight=getClientHeight();
    if (itemHeight==0)
    {
      visibleItemCount=items.size();
      hasPartialItem=false;
    }
    else if (panelheight==0)
    {
      visibleItemCount=0;
      hasPartialItem=true;
    }
    else
    {
      visibleItemCount=panelheight/itemHeight;
      hasPartialItem=
          ( ( (panelheight%itemHeight)==0)?false:true);
      if (hasPartialItem)
      {
        visibleItemCount++;
      }
    }
  }
  /**
   * This is the highest index topItem may take so that the last page is full, which is the item
   * count minus the full rows. With 10 items, visibleItemCount 6 and a partial row it is 10-6+1 =
   * 5. It returns -1 before the first layout or when the list is empty, and it uses the counts
   * from the last layout.
   */
  private int getMaxTopIndex()
  {
    int size=items.size();
    if ( (!bValid)||(size==0))
    {
      return -1;
    }
    int tTop=size-visibleItemCount;
    //the last page scrolling will include a partial item always
    if (hasPartialItem)
    {
      tTop++;
    }
    return (tTop>=0)?tTop:0;
  }
  public boolean isListValid()
  {
    return bValid;
  }
  public SingleColListItem getItem(int index)
  {
    SingleColListItem result=null;
    synchronized (items)
    {
      if ( (index>=0)&&(index<items.size()))
      {
        result=(SingleColListItem)items.elementAt(index);
      }
    }
    return result;
  }
  public SingleColListItem getFirstSelItem()
  /**
   * return the first selected item, or null if nothing is selected
   */
  {
    if (selectedItems.size()>0)
    {
      return (SingleColListItem)selectedItems.elementAt(0);
    }
    else
    {
      return null;
    }
  }
  public void setMultiSel(boolean flag)
  {
    if (flag)
    {
      iStatus|=1;
    }
    else
    {
      iStatus&= ~1;
    }
  }

  /**
   * @param event KeyEvent
   */
  public void keyTyped(KeyEvent event)
  {
    if (event.getComponent()!=this)
    {
      return;
    }
    dispatchKeyTyped(event);
  }

  public boolean selectItem(int index, boolean select)
  /**
   * a higher level selectItem
   */
  {
    // An out-of-range index gives no item, so this returns false without events.
    SingleColListItem currentItem=getCurrentItem();
    boolean result=selectItemWithoutEvent(index,select);
    //dispatch event here
    if (currentItem!=getCurrentItem())
    {
      dispatchCurChangedEvent(currentItem, getCurrentItem());
    }
    if (result)
    {
      dispatchSelChangedEvent();
    }
    return result;
  }

  /**
   * @param item SingleColListItem
   */
  public boolean selectItem(SingleColListItem item, boolean select)
  {
    //trigger both CurrentItem and ItemSelected event
    SingleColListItem currentItem=getCurrentItem();
    boolean result=selectItemWithoutEvent(item,select);
    if (currentItem!=getCurrentItem())
    {
      dispatchCurChangedEvent(currentItem, getCurrentItem());
    }
    if (result)
    {
      dispatchSelChangedEvent();
    }
    return result;

  }
  public void scrollInHonrizontal(int pixelOfX)
  {

    if (bValid == false)
    {
      return;
    }
    //the maximum validation will be done by doLayout()
    if (pixelOfX==0)
    {
      return;
    }
    // This is a relative shift. The range check is left to clampOffX inside doLayout, and
    // repaintAll makes every visible row redraw.
    offX += pixelOfX;
    repaintAll = true;
    doLayout();
  }
  public void removeActionListener(SingleColListActionListener pL)
  {

    if (actionListeners==null)
    {
      return;
    }
    synchronized (actionListeners)
    {
      if (actionListeners.contains(pL))
      {
        actionListeners.removeElement(pL);
      }
    }
  }
  public void addMouseListener(SingleColListMouseListener l)
  {

    if (mouseListeners==null)
    {
      mouseListeners=new Vector(1);
    }
    synchronized (mouseListeners)
    {
      if (!mouseListeners.contains(l))
      {
        mouseListeners.addElement(l);
      }
    }
  }
  public void removeKeyListener(KeyListener l)
  {
    if (keyListeners==null)
    {
      return;
    }
    synchronized (keyListeners)
    {
      if (keyListeners.contains(l))
      {
        keyListeners.removeElement(l);
      }
    }
  }

  public boolean contains(SingleColListItem item)
  {

    return items.contains(item);
  }

  public SingleColListItem getItemByData(Object obj)
  /**
   * compares the data by identity
   */
  {
    SingleColListItem result=null;
    synchronized (items)
    {
      SingleColListItem pi;
      int size=items.size();
      for (int i=0;i<size;i++)
      {
        pi=(SingleColListItem)items.elementAt(i);
        if (pi.getData()==obj)
        {
          result=pi;
          break;
        }
      }
    }
    return result;
  }
  /**
   * @param event KeyEvent
   */
  public void keyReleased(KeyEvent event)
  {
    if (event.getComponent()!=this)
    {
    }
    else
    {
      dispatchKeyReleased(event);
    }
    // Pending selection changes are dispatched here whatever component the release came from.
    if (pendingSelChange)
    {
      dispatchSelChangedEvent();
      //clear the flag
      pendingSelChange=false;
    }
  }

  public int numberOfItems()
  {
    return items.size();
  }

  public void repaintAllItems()
  /**
   * repaints only those are visible
   */
  {
    //drop the cached images
    Vector IC = imageCache.removeAll();
    int size = (IC == null) ? 0 : IC.size();
    SingleColListItem pItem;
    for (int i = 0; i < size; i++)
    {
      pItem=(SingleColListItem)IC.elementAt(i);
      pItem.removeImage();
    }

    size=((visibleItems==null)?0:visibleItems.size());
    Graphics g = getGraphics();
    if (g!=null)
    {
      for (int i=0;i<size;i++)
      {
        //update the bitmap
        pItem=(SingleColListItem)visibleItems.elementAt(i);
        pItem.repaint(g,null);
        clearRightOfItem(g,pItem);
      }
    }
    else
    {
      for (int i=0;i<size;i++)
      {
        //remove bitmap so that it's repainted when it can be drawn
        pItem=(SingleColListItem)visibleItems.elementAt(i);
        pItem.removeImage();
      }
    }
  }

  public boolean unSelAllItems()
  {
    boolean result=false;
    synchronized (selectedItems)
    {
      if (selectedItems.size()<=0)
      {
        return result;
      }
      int size=selectedItems.size();
      SingleColListItem tItem;
      //iterate backwards since deselected items are removed from the vector
      for (int i=size-1;i>=0;i--)
      {
        tItem=(SingleColListItem)selectedItems.elementAt(i);
        if (setItemSelected(tItem,false))
        {
          repaintItem(tItem);
          result=true;
        }
      }
    }
    return result;
  }
  /**
   * Moves what is on screen by distance pixels with copyArea, then repaints only the strip that
   * copying uncovered. That is the left strip for a positive distance and the right strip for a
   * negative one. It does nothing while the component has no graphics.
   */
  private void shiftContent(int distance)
  {
    //the following painting will be affected by the designated clip space
    //a rectangle must be specified as the area that needs to be painted again
    Graphics g=getGraphics();
    if (g==null)
    {
      return;
    }
    //get the painting area
    Dimension size=getClientSize();
    g.copyArea(0,0,size.width,size.height,distance,0);
    //get the rest of dirty par of the visible area
    Rectangle dRect;
    if (distance>0)
    {
      dRect=new Rectangle(0,0,distance,size.height);
    }
    else
    {
      dRect=new Rectangle(size.width+distance,0, -distance,size.height);
    }
    //set it to be the new clip
    g.setClip(dRect.x,dRect.y,dRect.width,dRect.height);
    //repaint with a new clip
    paint(g);
    // The part of the uncovered strip that lies in the blank area below the last row is cleared,
    // since paint only draws rows.
    if (blankRect!=null)
    {
      Rectangle X=dRect.intersection(blankRect);
      if ((X.width>0)&&(X.height>0))
      {
        g.clearRect(X.x,X.y,X.width,X.height);
      }
    }
  }

  /**
   * restore from hold, which might cause doLayout if
   * restoration is really happened.
   */
  public void restoreHold()
  {
    if (isHold())
    {
      setHoldFlag(false);
      doLayout();
    }
  }

  public void addActionListener(SingleColListActionListener pL)
  {
    if (actionListeners==null)
    {
      actionListeners=new Vector(1);
    }
    synchronized (actionListeners)
    {
      if (!actionListeners.contains(pL))
      {
        actionListeners.addElement(pL);
      }
    }
  }
  /**
   * @param l KeyListener
   */
  public void addKeyListener(KeyListener l)
  {
    // These listeners are kept in keyListeners, not registered with AWT. They receive only keys
    // whose source is this panel, through the dispatch methods. Adding the same listener twice has
    // no effect.
    if (keyListeners==null)
    {
      keyListeners=new Vector(1);
    }
    synchronized (keyListeners)
    {
      if (!keyListeners.contains(l))
      {
        keyListeners.addElement(l);
      }
    }
  }

  public Point getItemLocation(SingleColListItem pItem)
  /**
   * does not consider the partial visibility of the item
   */
  {
    if (bValid)
    {
      return new Point(-offX,itemYDistance(topItem,pItem));
    }
    else
    {
      return null;
    }
  }

  public int getClientHeight()
  {
    // The panel height minus the horizontal scrollbar when it is shown.
    return getSize().height-(HScrollbar.isVisible()?HScrollbar.getSize().height:0);
  }
  /**
   * getItemByPoint uses these bounds for hit testing, so a click to the right of a non-stretching
   * item finds no item and is ignored.
   */
  protected Rectangle getItemBounds(SingleColListItem item)
  /**
   * null if it is not valid. if stretch
   * returns bigger rectangle whether u need it or not.
   */
  {
    if (bValid)
    {
      return new Rectangle(-offX,itemYDistance(topItem,item),
          item.isStretch()?
          Math.max(maxWidth,getClientWidth())
          :item.getWidth(),itemHeight);
    }
    else
    {
      return null;
    }
  }
  public void insertItemsAt(SingleColListItem[] items, int offst)
  {
    synchronized (this.items)
    {
      // The list is held during the inserts so that no layout runs per item. Clearing the flag
      // afterwards also ends any hold set by hold().
      setHoldFlag(true);
      int size=items.length;
      int itemsSize=this.items.size();
      // An offset outside the list appends the items in order. Otherwise they are inserted back to
      // front at the same offset so they keep their order: inserting a,b at 2 puts b at 2, then a
      // at 2 ahead of it.
      if ( (offst<0)||(offst>=itemsSize))
      {
        for (int i=0;i<size;i++)
        {
          _addItem(items[i],-1);
        }
      }
      else
      {
        if (itemsSize==0)
        {
          offst=0;
        }
        for (int i=size-1;i>=0;i--)
        {
          _addItem(items[i],offst);
        }
      }
      // If there was no current item, the first item becomes current and this is reported.
      if ( (currentItem==null)&&(this.items.size()>0))
      {
        currentItem=(SingleColListItem)this.items.elementAt(0);
        //dispatch this message
        dispatchCurChangedEvent(null,currentItem);
      }
      setHoldFlag(false);
      if (bValid)
      {
        doLayout();
      }
    }
  }

  public void focusGained(FocusEvent event)
  {
    if (event.getComponent()==this)
    {
      iStatus|=4;
      // The current item is repainted so it can show the change of focus.
      if (isListValid() && (currentItem!=null))
      {
        repaintItem(currentItem);
      }
    }
  }

  public void insertItemsAt(Vector items, int offst)
  {
    if ( (items==null)||(items.size()<=0))
    {
      return;
    }
    synchronized (this.items)
    {
      setHoldFlag(true);
      int size=items.size();
      int itemsSize=this.items.size();
      if ( (offst<0)||(offst>=itemsSize))
      {
        for (int i=0;i<size;i++)
        {
          _addItem( (SingleColListItem)items.elementAt(i),-1);
        }
      }
      else
      {
        if (itemsSize==0)
        {
          offst=0;
        }
        for (int i=size-1;i>=0;i--)
        {
          _addItem( (SingleColListItem)items.elementAt(i),offst);
        }
      }
      if (currentItem==null)
      {
        currentItem=(SingleColListItem)this.items.elementAt(0);
        //dispatch this message
        dispatchCurChangedEvent(null,currentItem);
      }
      setHoldFlag(false);
      if (bValid)
      {
        doLayout();
      }
    }
  }

  public boolean setCurrent(SingleColListItem item)
  {
    SingleColListItem lastCur=currentItem;
    if (setCurrentInternal(item))
    {
      dispatchCurChangedEvent(lastCur, currentItem);
      // The selection event is sent only in single selection, where changing the current item
      // deselects the previous one.
      if (!isMultiSel())
      {
        dispatchSelChangedEvent();
      }
      return true;
    }

    return false;
  }
  public void delAllItems(boolean refresh)
  {
    // Every item has clearReference called and all state is reset. Events for the lost selection
    // and the lost current item are sent only when refresh is true.
    boolean isSelChanged = false;
    SingleColListItem lCurrent = currentItem;
    synchronized (items)
    {
      synchronized (selectedItems)
      {
        isSelChanged = (selectedItems.size() > 0);
        int size=items.size();
        SingleColListItem tItem;
        for (int i=0;i<size;i++)
        {
          tItem=(SingleColListItem)items.elementAt(i);
          tItem.clearReference();
        }
        items.removeAllElements();
        selectedItems.removeAllElements();
        imageCache.removeAll();
        //seek screen to the beginning
        anchorItem=null;
        topItem=null;
        currentItem=null;
        offX=0;
        if (bValid)
        {
          doLayout();
        }
      }
    }
    if (refresh)
    {
      if (isSelChanged)
      {
        dispatchSelChangedEvent();
      }
      if (lCurrent!=null)
      {
        dispatchCurChangedEvent(lCurrent, null);
      }
    }
  }
  public void delAllItems()
  {
    delAllItems(true);
  }

  protected void dispatchMouseClicked(SingleColListItem item, MouseEvent event)
  {
    if (mouseListeners==null)
    {
      return;
    }
    // A MouseEventThread is started for each listener. Its kind is 0 for pressed, 1 here for
    // clicked and 2 for released.
    synchronized (mouseListeners)
    {
      int size=mouseListeners.size();
      for (int i=0;i<size;i++)
        new MouseEventThread(this,item,event,(SingleColListMouseListener)
            mouseListeners.elementAt(i),
            (byte) 1).start();
    }
  }

  private boolean setCurrentInternal(SingleColListItem item)
  /**
   * returns true if the current item has changed. In a single selection
   * list the previous current item gets deselected.
   */
  {
    if (item==currentItem)
    {
      return false;
    }
    SingleColListItem lastItem=currentItem;
    currentItem = item;
    if (currentItem!=null&&bValid)
    {
      //need to scroll to screen if item is not fully on screen
      if (!isOnScreenInVertical(currentItem,true))
      {
        scrollToScreen(item);
      }
      repaintItem(currentItem);
    }
    if (lastItem!=null)
    {
      if (!isMultiSel())
      {
        setItemSelected(lastItem,false);
      }
      if (bValid)
      {
        repaintItem(lastItem);
      }
    }
    return true;
  }
  /**
   * Like computeVisibleCount, but capped by the items left from topItem. With room for 6 rows and
   * topItem at index 8 of 10 items, it returns 2. A client shorter than one row still counts that
   * one partial row unless excludeTheLastPartial is set.
   */
  private int countVisibleFrom(boolean excludeTheLastPartial)
  /**
   * count from the topItem downward
   */
  {
    if (topItem==null)
    {
      return 0;
    }
    int panelheight=getClientHeight();
    if (itemHeight==0)
    {
      return numberOfItems();
    }
    else if (panelheight<=0)
    {
      return 0;
    }
    else
    {
      int visibleCount=panelheight/itemHeight;
      if (visibleCount==0)
      {
        //only the first partial item could be visible
        return (excludeTheLastPartial)?0:1;
      }
      else
      {
        if ( (panelheight%itemHeight)!=0&&!excludeTheLastPartial)
        {
          //the last partial item counts too
          visibleCount++;
        }
      }
      int mCurrentIndex=items.indexOf(topItem);
      int size=items.size();
      int mDest=mCurrentIndex+visibleCount;
      if (mDest>size)
      {
        return size-mCurrentIndex;
      }
      else
      {
        return visibleCount;
      }
    }
  }

  private void Init()
  {
    // The layout is null because updateScrollbars places the scrollbars and the corner canvas
    // itself. The canvas fills the square where both bars meet.
    setLayout(null);
    VScrollbar=new ListScrollbar(Scrollbar.VERTICAL);
    //change width;
    VScrollbar.setSize(15,0);
    VScrollbar.addAdjustmentListener(this);
    add(VScrollbar);
    HScrollbar=new ListScrollbar(Scrollbar.HORIZONTAL);
    //change height;
    HScrollbar.setSize(0,15);
    HScrollbar.addAdjustmentListener(this);
    add(HScrollbar);
    cornerCanvas=new Canvas();
    cornerCanvas.setSize(15,15);
    add(cornerCanvas);
    //reset the offX
    this.offX=0;
    //add listeners
    addMouseListener(this);
    // super is needed here. This class overrides addKeyListener to keep its own list, and the
    // panel itself must be registered with AWT to receive keys.
    super.addKeyListener(this);
    addFocusListener(this);
    //set the color here
    setBackground(SystemColor.window);
  }

  /**
   * selects the items between beginItem and endItem (inclusive);
   * unless isDragged, items outside the range get deselected.
   */
  private boolean selectRange(SingleColListItem beginItem, SingleColListItem endItem,
      boolean isDragged)
  {
    boolean changed = false;
    int i, index, index2, inIndex = 0;
    index=items.indexOf(beginItem);
    index2=items.indexOf(endItem);
    // The two items may come in either order, since the indexes are sorted first. Items outside
    // the range are removed directly. Items in range go through setItemSelected, so non-selectable
    // ones stay unselected.
    inIndex = Math.min(index,index2);
    index2=Math.max(index,index2);
    index=inIndex;
    SingleColListItem tCurItem;
    if (!isDragged)
    {
      for (i=selectedItems.size()-1;i>=0;i-- )
      {
        tCurItem=(SingleColListItem)selectedItems.elementAt(i);
        inIndex = items.indexOf(tCurItem);
        //it's not between the left and right
        if ( (inIndex<index)||
            (inIndex>index2))
        {
          selectedItems.removeElement(tCurItem);
          repaintItem(tCurItem);
          changed=true;
        }
      }
    }
    for (i=index;i<=index2;i++)
    {
      tCurItem=(SingleColListItem)items.elementAt(i);
      if (setItemSelected(tCurItem,true))
      {
        repaintItem(tCurItem);
        changed=true;
      }
    }
    return changed;
  }

  public boolean makeUniqueSelection(SingleColListItem item)
  /**
   *
   * @param item SingleColListItem
   * @return boolean, true is changed false is not
   */
  {
    SingleColListItem lastCur=currentItem;
    boolean changed=selectRange(item,item,false);
    if (lastCur!=currentItem)
    {
      dispatchCurChangedEvent(lastCur, currentItem);
    }
    if (changed)
    {
      dispatchSelChangedEvent();
    }
    return changed;
  }

  /**
   * Removes the selection from items strictly between the two, plus beginItem itself; endItem
   * keeps its state. Begin 3 and end 7 clears 3 to 6, while begin 7 and end 3 clears 4 to 7.
   */
  private synchronized boolean deselectBetween(SingleColListItem beginItem, SingleColListItem endItem)
  {
    //to deselect items with inclusive the beginItem but
    //NOT include the endItem
    if (beginItem==endItem)
    {
      return false;
    }
    boolean changed=false;
    int i,index,index2,inIndex=0;
    index=items.indexOf(beginItem);
    index2=items.indexOf(endItem);
    inIndex=Math.min(index,index2);
    index2=Math.max(index,index2);
    SingleColListItem tCurItem;
    for (i=selectedItems.size()-1;i>=0;i-- )
    {
      tCurItem=(SingleColListItem)selectedItems.elementAt(i);
      int itemIndex=items.indexOf(tCurItem);
      if ( (itemIndex>inIndex)&&
          (itemIndex<index2))
      {
        selectedItems.removeElement(tCurItem);
        repaintItem(tCurItem);
        changed=true;
      }
      else if (itemIndex==index)
      {
        selectedItems.removeElement(tCurItem);
        repaintItem(tCurItem);
        changed=true;
      }
    }
    return changed;
  }
  public void scrollToScreen(SingleColListItem item)
  {
    // An item above the screen becomes the top row. An item below the screen, or one in the
    // partial bottom row, becomes the last full row: index 20 with 5 full rows puts index 16 on
    // top. Nothing happens before the first layout or while held.
    if ( (!bValid)||isHold())
    {
      return;
    }
    synchronized (items)
    {
      if (!visibleItems.contains(item))
      {
        //will have different logic due to its possible position on the canvas
        int index=items.indexOf(item);
        int tItemTopIndex=items.indexOf(topItem);
        if (index<tItemTopIndex)
        {
          setTopItem( (SingleColListItem)items.elementAt(index));
          doLayout();
        }
        else
        {
          int tNumberOfItemFullyOnScr=numberOfItemFullyOnScr();
          setTopItem((SingleColListItem)items.elementAt(index-((tNumberOfItemFullyOnScr==0)?0:(tNumberOfItemFullyOnScr-1))));
          doLayout();
        }
      }
      //the item is the partially visible last one
      else if (hasPartialItem && (visibleItems.size()>numberOfItemFullyOnScr())&&
          (visibleItems.indexOf(item)==(visibleItems.size()-1)))
      {
        int index=items.indexOf(item);
        int tNumberOfItemFullyOnScr=numberOfItemFullyOnScr();
        setTopItem((SingleColListItem)items.elementAt(index-((tNumberOfItemFullyOnScr==0)?0:(tNumberOfItemFullyOnScr-1))));
        doLayout();
      }

    }
  }

  protected void dispatchSelChangedEvent()
  {
    if (actionListeners==null)
    {
      return;
    }
    // A SelChangedThread is started for each listener and is given only the list, so listeners
    // read the selection from it.
    synchronized (actionListeners)
    {
      int size=actionListeners.size();
      for (int i=0;i<size;i++)
        new SelChangedThread(this,(SingleColListActionListener)
            actionListeners.elementAt(i)).start();
    }
  }
  private Vector getVisibleSnapshot()
  {
    // Holds the items from topItem for topVisibleCount rows, which are the rows that should be
    // visible now. It is null when there is no top item.
    if (topItem==null)
    {
      return null;
    }
    Vector visibleVector=new Vector(topVisibleCount);
    synchronized (items)
    {
      int items_index=items.indexOf(topItem);
      int end=topVisibleCount+items_index;
      for (int i=items_index;i<end;i++)
      {
        visibleVector.addElement(items.elementAt(i));
      }
      return visibleVector;
    }
  }
  private void updateScrollbars()
  {
    // Scrollbars are a fixed 15 pixels. The horizontal bar is decided first against the full
    // width, the vertical bar against the height that is left, and then the horizontal bar again
    // against the width beside the vertical bar. With width 200 and maxWidth 190, no horizontal
    // bar is needed until a vertical bar cuts the width to 185. Bounds are set only for bars that
    // are shown.
    boolean bV=false,bH=false;
    Dimension size=getSize();
    //set hscroll first
    if (maxWidth>size.width)
    {
      bH=true;
    }
    //set vscroll
    int newH=bH?(size.height-15):
        size.height;
    if ( (newH>0)&&
        (items.size()*itemHeight>newH))
    {
      bV=true;
    }
    if ( (!bH)&&bV)
    {
      //check if width can accomdate the vscroll, to determin whether hscroll
      //bar is needed
      if (maxWidth>size.width-15)
      {
        bH=true;
      }
    }
    if (bV)
    {
      //width is 15,height exclude 15 if H is visible too
      VScrollbar.setBounds(size.width-15,0,15,
          bH?size.height-15:size.height);
    }
    if (bH)
    {
      //width exclude vscroll size if V is visible too,height is 15
      HScrollbar.setBounds(0,size.height-15,
          bV?size.width-15:size.width,
          15);
    }
    if (bV!=VScrollbar.isVisible())
    {
      VScrollbar.setVisible(bV);
    }
    if (bH!=HScrollbar.isVisible())
    {
      HScrollbar.setVisible(bH);
    }
    if (bV&&bH)
    {
      cornerCanvas.setLocation(size.width-15,size.height-15);
      if (!cornerCanvas.isVisible())
      {
        cornerCanvas.setVisible(true);
      }
    }
    else
    {
      cornerCanvas.setVisible(false);
    }
  }

  public boolean isTheLastItemOnScr(SingleColListItem pItem)
  {
    //will deal with partial visible item
    if (visibleItems.elementAt(visibleItems.size()-1)==pItem)
    {
      return true;
    }
    else if (hasPartialItem && visibleItems.elementAt(visibleItems.size()-2)==pItem)
    {
      return true;
    }
    return false;
  }

  public void moveItem(SingleColListItem item, int targetIndex)
  /** moves an item to the target index, or to the end if the index
   * is out of range
   */
  {
    synchronized (items)
    {
      int index=items.indexOf(item);
      if ( (index==-1)||(index==targetIndex))
      {
        return;
      }
      else if ( (targetIndex>=0)&&(targetIndex<items.size()))
      {
        // When the moved item is the top one, the top index stays the same and topItem becomes
        // whichever item lands at that index. With top at 3 and the item moved to 0, the item that
        // was at 2 becomes the top.
        if (targetIndex<index)
        {
          items.removeElement(item);
          if (item==topItem)
          {
            topItem=(SingleColListItem)items.elementAt(index-1);
          }
          items.insertElementAt(item,targetIndex);
        }
        else
        {
          items.removeElement(item);
          if (item==topItem)
          {
            topItem=(SingleColListItem)items.elementAt(index);
          }
          items.insertElementAt(item,targetIndex);
        }
      }
      else
      {
        //already at the end
        if (index==items.size()-1)
        {
          return;
        }
        items.removeElement(item);
        if (item==topItem)
        {
          topItem=(SingleColListItem)items.elementAt(index);
        }
        items.addElement(item);
      } //target is the back
      if (bValid)
      {
        doLayout();
      }
    }
  }
  public int getItemIndex(SingleColListItem item)
  {
    if (item!=null)
    {
      return items.indexOf(item);
    }
    else
    {
      return -1;
    }
  }
  public int getFirstSelItemIndex()
  {
    synchronized (selectedItems)
    {
      if (selectedItems.size()<=0)
      {
        return -1 ;
      }
      // The first item in selection order, which is not necessarily the lowest index.
      return items.indexOf(selectedItems.elementAt(0));
    }
  }
  /**
   * repaint item directly
   */
  public void repaintItem(SingleColListItem item)
  {
    // A visible item repaints at once, or drops its image when there is no graphics yet. A cached
    // item leaves the cache and drops its image. Other items are left alone.
    if (visibleItems.contains(item))
    {
      Graphics g=getGraphics();
      if (g!=null)
      {
        item.repaint(g,null);
        clearRightOfItem(g,item);
      }
      else
      {
        item.removeImage();
      }
    }
    else if (imageCache.contains(item))
    {
      imageCache.remove(item);
      item.removeImage();
    }
  }
  /**
   * @param event MouseEvent
   */
  public void mouseEntered(MouseEvent event)
  {

  }
  public boolean isMultiSel()
  {
    if ( (iStatus&1)==0)
    {
      return false;
    }
    else
    {
      return true;
    }
  }

  protected Image createItemImage(SingleColListItem item)
  // for item to draw its content
  {
    // Row images match the drawing width, so a stretching item gets at least the client width.
    if (item.isStretch())
    {
      return createImage(Math.max(maxWidth,getClientWidth()),itemHeight);
    }
    else
    {
      return createImage(item.getWidth(),itemHeight);
    }
  }

  private void updateVScrollbar()
  {
    // Vertical scrollbar units are item indexes. The value is the top index, the visible amount is
    // the full rows and the maximum is the item count, so the largest value equals the highest top
    // index.
    if (VScrollbar.isVisible())
    {
      int tIndex=getItemIndex(topItem);
      VScrollbar.setValues(tIndex,
          hasPartialItem?(visibleItemCount-1):visibleItemCount,
          0,items.size());
    }
  }

  private void updateHScrollbar()
  {
    // Horizontal units are pixels: with a 200 pixel client width an arrow moves 40 and a page
    // click moves 160.
    if (HScrollbar.isVisible())
    {
      int w=getClientWidth();
      HScrollbar.setValues(offX,w,0,maxWidth);
      HScrollbar.setUnitIncrement(w/5);
      HScrollbar.setBlockIncrement(w*4/5);
    }
  }

  private boolean handleSelection(SingleColListItem item, boolean needclick,int modifiers)
  {
    // needclick is true for the space bar and false for movement keys. In a multi-selection list:
    boolean CTRL,SHIFT;
    boolean changed=false;
    SHIFT=((modifiers&KeyEvent.SHIFT_MASK)==0)?false:true;
    CTRL=((modifiers&KeyEvent.CTRL_MASK)==0)?false:true;
    SingleColListItem lastCur=currentItem;
    synchronized (selectedItems)
    {
      if (isMultiSel())
      {
        if (CTRL)
        {
          if (SHIFT)
          {
            if (needclick)
            {
              changed=selectRange(item,item,false);
              anchorItem=item;
            }
            else
            {
              changed=selectRange(anchorItem,item,false);
            }
          }
          else if (needclick && setItemSelected(item,!isSelected(item)))
          {
            //toggle the selection of the item
            repaintItem(item);
            anchorItem=item;
            changed=true;
          }
        }
        else if (SHIFT)
        {
          changed=selectRange(anchorItem,item,false);
        }
        else
        { //neither SHIFT nor CTRL
          if (needclick)
          {
            boolean t = setItemSelected(item,true);
            if (t)
            {
              //if current item was not selected.
              changed=true;
              repaintItem(item);
            }
          }
          else
          {
            changed=selectRange(item,item,false);
            anchorItem=item;
          }
        }
        if (currentItem!=item)
        {
          setCurrentInternal(item);
        }
      }
      else
      {
        //not multisel
        if (currentItem!=item)
        {
          if (setCurrentInternal(item))
          {
            changed=selectRange(item,item,false);
          }
        }
        else
        {
          changed=selectRange(item,item,false);
        }
        anchorItem=item;
      }
    }
    //dispatch event here
    if (currentItem!=lastCur)
    {
      dispatchCurChangedEvent(lastCur, currentItem);
    }
    return changed;
  }

  public boolean isFocused(SingleColListItem item)
  {
    // This is true only for the current item while the panel has focus.
    if ( (iStatus&4)!=0&&
        item==currentItem)
    {
      return true;
    }
    else
    {
      return false;
    }
  }


  protected void dispatchMousePressed(SingleColListItem item, MouseEvent event)
  {
    if (mouseListeners==null)
    {
      return;
    }
    synchronized (mouseListeners)
    {
      int size=mouseListeners.size();
      for (int i=0;i<size;i++)
        new MouseEventThread(this,item,event,(SingleColListMouseListener)
            mouseListeners.elementAt(i),
            (byte) 0).start();
    }

  }

  public int getClientWidth()
  {
    return getSize().width-
        (VScrollbar.isVisible()?VScrollbar.getSize().width:0);
  }

  public void addItems(Vector items)
  {
    insertItemsAt(items,-1);
  }
  public void delItems(Vector items, boolean dispatch, boolean refresh)
  {
    // refresh is passed to _delItem as hasRemoved, while dispatch controls the events.
    boolean isSelChanged=false;
    SingleColListItem loldcur = currentItem;
    synchronized (this.items)
    {
      synchronized (selectedItems)
      {
        int sizeofselectedItems=selectedItems.size();
        if (items.contains(topItem))
        {
          //the top item is to be deleted, so it needs to move
          int tItemTopIndex=this.items.indexOf(topItem);
          int size=this.items.size();
          //change topItem to the first one that doesn't belong to the
          //items to be deleted
          SingleColListItem tItem=null;
          for (int i=tItemTopIndex+1;i<size;i++)
          {
            tItem=(SingleColListItem)this.items.elementAt(i);
            if (!items.contains(tItem))
            {
              topItem=tItem;
              break;
            }
          } //for
          // An earlier survivor is searched for only when no later one was found, which shows as
          // tItem differing from topItem. If neither loop found one, topItem still differs from
          // tItem and is cleared.
          if (tItem!=topItem)
          {
            for (int i=tItemTopIndex-1;i>=0;i--)
            {
              tItem=(SingleColListItem)this.items.elementAt(i);
              if (!items.contains(tItem))
              {
                topItem=tItem;
                break;
              }//if
            } //for
          } //if (tItem != topItem)
          if (topItem!=tItem)
          {
            //no item left, reset the top item
            topItem=null;
          } //if
        } //if
        int size=items.size();
        SingleColListItem tItem;
        for (int i=0;i<size;i++)
        {
          tItem=(SingleColListItem)items.elementAt(i);
          _delItem(tItem,refresh);
        }

        if (topItem!=null)
        {
          int maxIndex=getMaxTopIndex();
          if ( (maxIndex>=0)&&(getItemIndex(topItem)>maxIndex))
          {
            setTopItem(getItem(maxIndex));
          }
        }

        if (bValid)
        {
          doLayout();
        }
        // A selection change is detected by the size of the selection only.
        isSelChanged = (sizeofselectedItems!=selectedItems.size());
      }
    }
    if (dispatch)
    {
      if (isSelChanged)
      {
        dispatchSelChangedEvent();
      }
      if (loldcur!=currentItem)
      {
        dispatchCurChangedEvent(loldcur, currentItem);
      }
    }
  }

  public void delItems(Vector items, boolean refresh)
  {
    delItems(items, true, refresh);
  }

  public void moveItemsBefore(SingleColListItem pItem, Vector items)
  {
    synchronized (this.items)
    {
      if (!this.items.contains(pItem))
      {
        return;
      }
      int size = items.size();
      if ((size==1)&&(pItem!=(SingleColListItem)items.elementAt(0)))
      {
        moveItem((SingleColListItem)items.elementAt(0),this.items.indexOf(pItem));
        return;
      }
      // Each item is removed and reinserted right before pItem, so the items end up before it in
      // the order given; pItem itself is skipped. A single item goes through moveItem instead.
      for (int i=0;i<size;i++)
      {
        SingleColListItem tItem = (SingleColListItem) items.elementAt(i);
        //can't move a item before itself
        if (pItem!=tItem)
        {
          this.items.removeElement(tItem);
          this.items.insertElementAt(tItem,this.items.indexOf(pItem));
        }
      }
      //might need to correct the top item
      if (items.contains(topItem))
      {
        // If the top item was moved, the first moved item becomes the top, pulled back to the
        // highest top index if needed.
        SingleColListItem firstItem = (SingleColListItem)items.elementAt(0);
        int index = this.items.indexOf(firstItem);
        int maxIndex = getMaxTopIndex();
        if ((maxIndex>=0) && (index>maxIndex))
        {
          setTopItem(getItem(maxIndex));
        }
        else
        {
          setTopItem(firstItem);
        }
      }
      if (bValid)
      {
        doLayout();
      }
    }
  }

  protected int getOffX()
  {
    return offX;
  }

  /**
   * offX is kept between 0 and maxWidth minus the client width, for example 0 to 100 for 300 pixel
   * wide content in a 200 pixel client. Any correction forces every row to repaint, since all of
   * them moved.
   */
  private void clampOffX()
  {
    int maxOffX = maxWidth - getClientWidth();
    if (maxOffX < 0)
    {
      maxOffX = 0;
    }
    if (offX > maxOffX)
    {
      offX = maxOffX > 0 ? maxOffX : 0;
      repaintAll = true;
    }
    else
    {
      if (offX < 0)
      {
        offX = 0;
        repaintAll = true;
      }
    }
    return;
  }
  /**
   * insert before the offST'th item, or at the end if offST is out of range
   * @return the inserted item
   */
  public SingleColListItem insertItemAt(SingleColListItem item, int offST)
  {
    synchronized (items)
    {
      _addItem(item,offST);
      // An empty list gets its first current item here without a current-changed event.
      if (currentItem==null)
      {
        currentItem=item;
      }
      if (bValid)
      {
        doLayout();
      }
    }

    return item;
  }


  public void adjustmentValueChanged(AdjustmentEvent event)
  {
    // Values are clamped to maximum minus visible amount before use. The vertical value is an item
    // index and the horizontal value is a pixel offset.
    Adjustable sb=event.getAdjustable();
    //get the new value then call internal methods
    int value=event.getValue();
    if (sb.getOrientation()==Scrollbar.VERTICAL)
    {
      //check the max before
      int maxV=VScrollbar.getMaximum()-VScrollbar.getVisibleAmount();
      if (value>maxV)
      {
        value=maxV;
      }
      scrollToTopIndex(value);
    }
    else
    {
      int maxH=HScrollbar.getMaximum()-HScrollbar.getVisibleAmount();
      if (value>maxH)
      {
        value=maxH;
      }
      scrollHorizontal(value);
    }
  }

  /**
   * @param event MouseEvent
   */
  public void mouseClicked(MouseEvent event)
  {
    //need to checkout that item
    int x=event.getX();
    int y=event.getY();
    SingleColListItem pI=getItemByPoint(x,y);
    if (pI==null)
    {
      return;
    }
    Point pP=getItemLocation(pI);
    pP.x=x-pP.x;
    pP.y=y-pP.y;
    if (pI.isEventEnabled(1))
      pI.mouseClicked(event,pP.x,pP.y);
    if ( (mouseListeners!=null)&&(mouseListeners.size()>0))
      dispatchMouseClicked(pI,
          new MouseEvent(event.getComponent(),event.getID(),
              event.getWhen(),event.getModifiers(),
              pP.x,pP.y,event.getClickCount(),event.isPopupTrigger()));
  }
  /**
   * @param event MouseEvent
   */
  public void mousePressed(MouseEvent event)
  {
    // A press first requests focus if the list does not have it. The item under the pointer may
    // consume the press. In that case the selection is untouched, but mouse listeners still get
    // the event with item-relative coordinates.
    if ( (iStatus&4)==0)
    {
      requestFocus();
    }
    int x=event.getX();
    int y=event.getY();
    //need to checkout that item
    SingleColListItem pI=getItemByPoint(x,y);
    if (pI==null)
    {
      return;
    }
    Point pP=getItemLocation(pI);
    //let the item handle the press first
    if (!pI.isEventEnabled(1)
        ||!pI.mousePressed(event,x-pP.x,y-pP.y))
    {
      boolean changed=false;
      SingleColListItem lastCur=currentItem;
      synchronized (selectedItems)
      {
        if (isMultiSel())
        {
          int modifiers = event.getModifiers();
          boolean CTRL=((modifiers&KeyEvent.CTRL_MASK)==0)?false:true;
          boolean SHIFT=((modifiers&KeyEvent.SHIFT_MASK)==0)?false:true;
          getCurrentItem();
          if (CTRL)
          {
            if (SHIFT)
            {
              // If the current item is selected, Ctrl+Shift+click extends the selection from it
              // and keeps other selections. Otherwise it clears from the current item up to the
              // clicked one, then selects the clicked one. The anchor does not move in either
              // case.
              if (isSelected(currentItem))
              {
                //extend the selection from the current item
                changed=selectRange(currentItem,pI,true);
              }
              else //not selected
              {
                changed=deselectBetween(currentItem,pI);
                if (setItemSelected(pI,true))
                {
                  repaintItem(pI);
                  changed=true;
                }
              }
            }
            else
            {
              //toggle the selection of the item
              if (setItemSelected(pI,!isSelected(pI)))
              {
                changed=true;
                repaintItem(pI);
              }
              anchorItem=pI;
            }
          }
          else if (SHIFT)
          {
            changed=selectRange(anchorItem,pI,false);
          }
          else
          { //neither SHIFT nor CTRL
            changed=selectRange(pI,pI,false);
            anchorItem=pI;
          }
          if (currentItem!=pI)
          {
            setCurrentInternal(pI);
          }
        } //is Multi-Sel
        else
        {
          //not multisel
          if (currentItem!=pI)
          {
            // In single selection a change is reported whenever the current item moved, since
            // setCurrentInternal has already deselected the old one.
            if (setCurrentInternal(pI))
            {
              selectRange(pI,pI,false);
              changed=true;
            }
          }
          else
          {
            //pI==currentItem
            changed=selectRange(pI,pI,false);
          }
          anchorItem=pI;
        } //not multisel
      }
      if (lastCur!=currentItem)
      {
        dispatchCurChangedEvent(lastCur, currentItem);
      }
      if (changed)
      {
        dispatchSelChangedEvent();
      }
    }
    if ( (mouseListeners!=null)&&(mouseListeners.size()>0))
      dispatchMousePressed(pI,
          new MouseEvent(event.getComponent(),event.getID(),
              event.getWhen(),event.getModifiers(),
              x-pP.x,y-pP.y,event.getClickCount(),event.isPopupTrigger()));
  }

  protected void dispatchMouseReleased(SingleColListItem item, MouseEvent event)
  {
    if (mouseListeners==null)
    {
      return;
    }
    synchronized (mouseListeners)
    {
      int size=mouseListeners.size();
      for (int i=0;i<size;i++)
        new MouseEventThread(this,item,event,(SingleColListMouseListener)
            mouseListeners.elementAt(i),
            (byte) 2).start();
    }
  }

  public SingleColList()
  {
    Init();
  }
  public SingleColList(boolean isMultiSel)
  {
    this();
    setMultiSel(isMultiSel);
  }
  public SingleColList(boolean isMultiSel, int itemHeight)
  {
    this(isMultiSel);
    // The height is set before any layout, so nothing needs to be recomputed here.
    this.itemHeight=itemHeight;
  }
  public SingleColList(boolean isMultiSel, int itemHeight, int maxCacheSize)
  {
    this(isMultiSel, itemHeight);
    this.imageCache.setSize(maxCacheSize);
  }
  public Vector getItemsCannotBeSelected()
  {
    Vector result=new Vector();
    SingleColListItem pItem;
    synchronized (items)
    {
      int size=items.size();
      for (int i=0;i<size;i++)
      {
        pItem=(SingleColListItem)items.elementAt(i);
        if (!pItem.selectable())
        {
          result.addElement(pItem);
        }
      }
    }
    return result;
  }
  public boolean isSelected(SingleColListItem item)
  {
    return selectedItems.contains(item);
  }
  public boolean selectItemWithoutEvent(int index, boolean select)
  {
    return selectItemWithoutEvent(getItem(index),select);
  }
  public boolean selectItemWithoutEvent(SingleColListItem item, boolean select)
  {
    //if not selectable,will return false straight away
    boolean result=false;
    synchronized (selectedItems)
    {
      if (item==null)
      {
        return result;
      }
      else
      {
        // Selecting in a single-selection list also makes the item current and the only selection.
        // Otherwise only this item's membership changes. A null item, as from an out-of-range
        // index, returns false.
        if (select&&!isMultiSel())
        {
          //need to set current
          if (currentItem!=item)
          {
            if (setCurrentInternal(item))
            {
              result=selectRange(item,item,false);
            }
          }
          else
          {
            result=selectRange(item,item,false);
          }
        }
        else
        {
          if (setItemSelected(item,select))
          {
            repaintItem(item);
            result=true;
          }
        }
      }
    }
    return result;

  }
  public void paint(Graphics g)
  {
    cornerCanvas.setBackground(UIResource.getColor("Control Background"));

    //update for partial repaint
    Rectangle dr = g.getClipBounds();
    SingleColListItem tItem;

    if (visibleItems==null)
    {
      return;
    }
    synchronized (items)
    {
      synchronized (visibleItems)
      {
        int size=visibleItems.size();
        Rectangle aRect = new Rectangle();
        //draw items in the visibleItems Vector
        for (int i=0;i<size;i++)
        {
          tItem=(SingleColListItem)visibleItems.elementAt(i);
          Rectangle itemDrawingBounds=getItemDrawingBounds(tItem);
          aRect = dr.intersection(itemDrawingBounds);
          if ((aRect.width > 0) && (aRect.height > 0))
          {
            aRect.x -= itemDrawingBounds.x;
            aRect.y -= itemDrawingBounds.y;
            tItem.paint(g,aRect);
            clearRightOfItem(g,tItem);
          }
        }
      }
    }

  }

  protected SingleColListItem getItemByPoint(int x, int y)
  {
    SingleColListItem result=null;
    SingleColListItem pI=null;
    synchronized (items)
    {
      synchronized (visibleItems)
      {
        int size=visibleItems.size();
        for (int i=0;i<size;i++)
        {
          pI=(SingleColListItem)visibleItems.elementAt(i);
          if (getItemBounds(pI).contains(x,y))
          {
            result=pI;
            break;
          }
        }
      }
    }
    return result;
  }

  protected void dispatchKeyPressed(KeyEvent event)
  {
    if (keyListeners==null)
    {
      return;
    }
    synchronized (keyListeners)
    {
      int size=keyListeners.size();
      for (int i=0;i<size;i++)
        new KeyEventThread(event, (KeyListener)keyListeners.elementAt(i),
            (byte) 0).start();
    }
  }

  private int itemYDistance(SingleColListItem item1, SingleColListItem item2)
  /**
   * item2's Y relative to item1,considering their order
   */
  {
    // The result is negative when item2 lies above item1. With itemHeight 17, topItem at index 4
    // and the item at index 7, it is 51.
    return itemHeight*(items.indexOf(item2)-items.indexOf(item1));
  }
  /**
   * A non-stretching item draws only its own width, so the rest of the row up to the client width
   * is filled with the background here. Stretching items already cover the row.
   */
  private void clearRightOfItem(Graphics g, SingleColListItem item)
  /*
    fill the back color to the right of the specified item
   */
  {
    if ( (g==null) || (item.isStretch()))
    {
      return;
    }
    Point location=getItemLocation(item);
    int x = location.x+item.getWidth();
    //clear the right of the item
    g.setColor(getBackground());
    try
    {
      g.fillRect(x, location.y, getClientWidth()-x, itemHeight);
    }
    catch (Exception ex)
    {
    }
  }
  /**
   * @param event FocusEvent
   */
  public void focusLost(FocusEvent event)
  {
    if (event.getComponent()==this)
    {
      iStatus&= ~4;
      if (isListValid() && (currentItem!=null))
      {
        repaintItem(currentItem);
      }
    }
  }

  public int numberOfItemFullyOnScr()
  {
    // Full rows only: with 6 visible rows of which one is partial, this is 5. It is never
    // negative.
    int result=hasPartialItem?(visibleItemCount-1):visibleItemCount;
    return (result < 0) ? 0 : result;
  }
  public SingleColListItem addItem(SingleColListItem item)
  /**
   * if item is added, will return that item
   */
  {
    return insertItemAt(item,-1);
  }
  public SingleColListItem delItem(SingleColListItem item, boolean refresh, boolean hasRemoved)
  {
    boolean bSelectedItemsChanged=false;
    SingleColListItem loldcur=currentItem;
    synchronized (items)
    {
      synchronized (selectedItems)
      {
        int inx = items.indexOf(item);
        if (inx!=-1)
        {
          // A deleted top item hands the top to the next item, or to the first item when it was
          // the last. Events are dispatched after the locks are released, and only when refresh is
          // true.
          if (topItem==item)
          {
            int itmsz = items.size();
            if (itmsz>inx+1)
            {
              topItem=getItem(inx+1);
            }
            else if (itmsz-1>0)
            {
              topItem=(SingleColListItem)items.elementAt(0);
            }
            else
            {
              topItem=null;
            }
          }
          int currentSize=selectedItems.size();
          _delItem(item,hasRemoved);
          // topItem is then pulled back so the last page stays full, using the counts from the
          // previous layout.
          if (topItem!=null)
          {
            int maxIndex=getMaxTopIndex();
            if ( (maxIndex>=0)&&(getItemIndex(topItem)>maxIndex))
            {
              setTopItem(getItem(maxIndex));
            }
          }
          if (bValid)
          {
            doLayout();
          }
          bSelectedItemsChanged = (currentSize!=selectedItems.size());
        }
      }
    }
    if (refresh)
    {
      if (loldcur!=currentItem)
      {
        dispatchCurChangedEvent(loldcur, currentItem);
      }
      if (bSelectedItemsChanged)
      {
        dispatchSelChangedEvent();
      }
    }
    return item;
  }
  public SingleColListItem delItem(SingleColListItem item, boolean hasRemoved)
  {
    return delItem(item,true,hasRemoved);
  }

  protected SingleColListItem getTopItem()
  {
    return topItem;
  }
  protected void setTopItem(SingleColListItem item)
  {
    topItem=item;
  }
  /**
   * inserts the item at offST, or appends it if offST is out of range,
   * and returns the item
   */
  protected SingleColListItem _addItem(SingleColListItem item, int offST)
  {
    if ( (offST>=0)&&(offST<items.size()))
    {
      items.insertElementAt(item,offST);
    }
    else
    {
      items.addElement(item);
    }
    //a list that had no item at all has no top item yet
    if (topItem==null)
    {
      setTopItem(item);
    }
    if (anchorItem==null)
    {
      anchorItem=item;
    }
    // The item is told which list owns it; _delItem resets this to null.
    item.setList(this);
    return item;
  }
  /**
   * for single item
   * @param item SingleColListItem
   */
  protected SingleColListItem _delItem(SingleColListItem item, boolean hasRemoved)
  {
    // The current item moves to the next item, or to the previous one when the last item was
    // deleted, or to null.
    if (item==currentItem)
    {
      //move the current item to a neighbour
      currentItem=null;
      int ind=items.indexOf(item);
      if (ind<items.size()-1)
      {
        currentItem=(SingleColListItem)items.elementAt(ind+1);
      }
      else if (ind>0)
      {
        currentItem=(SingleColListItem)items.elementAt(ind-1);
      }
      if (currentItem!=null)
      {
        // Its image is dropped so it is drawn again.
        currentItem.removeImage();
      }

    }
    // hasRemoved means the item is gone for good: it leaves the image cache and its references are
    // cleared.
    if (hasRemoved)
    {
      imageCache.remove(item);
      item.clearReference();
    }
    if (items.contains(item))
    {
      items.removeElement(item);
    }
    if (selectedItems.contains(item))
    {
      selectedItems.removeElement(item);
    }
    //anchorItem remove in case it's referenced by anchorItem
    if (anchorItem==item)
    {
      if (items.size()>0)
      {
        anchorItem=(SingleColListItem)items.elementAt(0);
      }
      else
      {
        anchorItem=null;
      }
    }
    item.setList(null);
    return item;
  }

  public int[] getSelItemsIndex()
  {
    synchronized (selectedItems)
    {
      int[] result=new int[selectedItems.size()];
      // The indexes follow selection order, not list order.
      for (int i=0,size=selectedItems.size();i<size;i++)
      {
        result[i]=items.indexOf(selectedItems.elementAt(i));
      }
      return result;
    }
  }
  protected Dimension getItemSize(SingleColListItem item)
  {
    if (bValid)
    {
      return new Dimension(item.getWidth(), itemHeight);
    }
    else
    {
      return null;
    }
  }

  public void clearReference()
  {
    //remove all the listeners
    if (actionListeners!=null)
    {
      actionListeners.removeAllElements();
    }
    if (mouseListeners!=null)
    {
      mouseListeners.removeAllElements();
    }
    if (keyListeners!=null)
    {
      keyListeners.removeAllElements();
    }
    //remove all the items
    int size = items.size();
    for (int i = 0; i < size; i++)
    {
      ((SingleColListItem) items.elementAt(i)).clearReference();
    }
    items.removeAllElements();
    selectedItems.removeAllElements();
    currentItem = null;
    topItem=null;
    visibleItems.removeAllElements();
    imageCache.removeAll();
    blankRect = null;
    VScrollbar.removeAdjustmentListener(this);
    HScrollbar.removeAdjustmentListener(this);
    removeMouseListener(this);
    super.removeKeyListener(this);
    removeFocusListener(this);
  }
}
