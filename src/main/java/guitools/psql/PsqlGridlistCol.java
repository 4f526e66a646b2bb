/*
 * A grid-box column that is either a checkbox column or a column-name column for a PSQL table,
 * forwarding mouse presses, releases, clicks, drags and drops to GridItemListener objects. The
 * constructor's flag picks the title, and addRow reads the title back to choose CheckRow or
 * ColumnNameRow. Mouse handlers call the superclass first, then sendToListeners with an event
 * code; a drag sets mouseStatus to 4 so the next release also fires a drop.
 */
package guitools.psql;

import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

import toolkit.db.PsqlColumn;

/**
 * This class extends the GridBoxCol with PsqlSpecific methods
 */
public class PsqlGridlistCol extends GridBoxCol{
  /**
   * Next index into the PsqlColumn vector from getCommand; each name row added consumes one.
   */
  private int col = 0;
  private int mouseStatus = 0;
  private boolean bSelectable = true;
  private Vector itemListeners = null;
  private boolean bCheck = true;

	public boolean isSelectable(){
		return bSelectable;
	}

	public void mouseDragged(MouseEvent event) {
    mouseStatus = 4;
		super.mouseDragged(event);
		Point location = event.getPoint();		

		// fire dragged event
		sendToListeners(event, location.x, location.y, 4);		
	}

	public void setItemListeners(Vector listeners){
		itemListeners = listeners;
	}

	public PsqlGridlistCol(GridBox appGrid, Vector vItems, boolean bCheck){
    super(appGrid, bCheck ? "PsqlCheckCol" : "PsqlColumnCol",vItems);
    this.bCheck = bCheck;
	}

	/**
	 * ex keeps the original x because sendToListeners shifts the event by the column's x. Example:
	 * x 10 with the column at 100 becomes 110 after the release; translating by 10 - 110 restores
	 * 10, and the drop shifts it to 110 again.
	 */
	protected boolean  mouseUp(MouseEvent  e, int  x, int  y){
    super.mouseUp(e, x, y);
    int ex = e.getX();
    sendToListeners(e, x, y, 2);
    // a release after a drag also fires a drop event
    if(mouseStatus == 4) {
    	e.translatePoint(ex - e.getX(), 0);
    	sendToListeners(e, x, y, 5);
      mouseStatus = 2;
    }
		return true;
	}
	
  /**
   * A null title adds no row and returns null.
   */
  public GridBoxRow addRow(int index){
    String info = getTitle();
    if(info != null){
      if(info.equals("PsqlCheckCol"))
				return super.addRow(new CheckRow(this), index);
			else
        return super.addRow(new ColumnNameRow(this,
                                    ((PsqlColumn) ((Vector) getCommand()).
                                     elementAt(col++)).getShowName()), index);
		}
		return null;
	}
	
	// event: 1 pressed, 2 released, 3 clicked, 4 dragged, 5 dropped
	protected void sendToListeners(MouseEvent e, int x, int y, int event){
		if(!bSelectable)
			return;
			
		if(itemListeners == null)
			return;

		int size = itemListeners.size();		
		e.translatePoint(getLocation().x,0);
		int pos = 2;
		if(bCheck){
			pos = 1;
		}
		GridBoxRow row = getRowByPoint(x,y);	
		if(row==null && (event==1 || event==3)) {
      return;
		}
		for(int i=0; i<size; i++){
			switch(event){
				case 1:
					((GridItemListener)itemListeners.elementAt(i)).pressedItem(e, pos, getRowIndex(row)+1, row);
				  break;
				case 3:
					((GridItemListener)itemListeners.elementAt(i)).clickedItem(pos, getRowIndex(row)+1, row);
				  break;
				case 2:
					((GridItemListener)itemListeners.elementAt(i)).releasedItem(e, pos, -1, this);
				  break;
        case 4:
					((GridItemListener)itemListeners.elementAt(i)).draggedItem(e, pos, getRowIndex(row)+1, row);
          break;
        case 5:
          ((GridItemListener)itemListeners.elementAt(i)).droppedItem(e, pos, getRowIndex(row)+1, row);
          break;
			}
		}		
	}

	public int addRows(int irow, int rowCount){
    return irow;
	}

	protected boolean mouseDown(MouseEvent e, int x, int y) {
		super.mouseDown(e, x, y);

		// fire mouse-pressed event
		sendToListeners(e, x, y, 1);	
		return true;
	}

	protected boolean mouseClick(MouseEvent e, int x, int y) {
		super.mouseClick(e, x, y);

		// fire mouse-clicked event
		sendToListeners(e, x, y, 3);		
		return true;
	}

	public void paintTitle(){
	}

	public void setSelectable(boolean bSelectable){
		this.bSelectable = bSelectable;
	}
	
}
