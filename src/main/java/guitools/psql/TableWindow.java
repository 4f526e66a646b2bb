/*
 * Shows one database table as a movable window in the table viewer, with a grid list holding one
 * row per table column plus a leading row 1 that acts on every column at once. Clicks in the check
 * column add or remove selected query columns through the parent TableViewer. Presses in column 2
 * mark a row and keep the parent's tableWindows list in step, which enables the join-column menu
 * once that list holds more than one window. Grid, mouse and focus events are passed on to every
 * registered TableWindowListener. setPsqlTable must run with a non-null table before sizing,
 * painting or any grid event, because it is where the grid list is created.
 */
package guitools.psql;

import guitools.UIResource;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.SortCompareInterface;

public class TableWindow extends GeneralWindow implements GridItemListener, FocusListener, SortCompareInterface
{
    SGGridListForPsql    gridList;
    Vector neighbours; // the windows joined to this one, set by the table viewer
    PsqlTable            psqlTable;
    /**
     * Offsets stored by setDeltaXY and only read back through the getters here.
     */
    int                  deltaX, deltaY;
    Point joinPoint;
    
    Rectangle            frameBounds = new Rectangle();
    
    String               title;
    
    /**
     * TableWindowListener instances; created in the constructor, so the notify loops never meet a
     * null list.
     */
    Vector               listeners;

    TableViewer          parent;

    /**
     * Returns the midpoint of the window's right edge when some grid column's show name equals
     * tableName, otherwise null; e.g. bounds (10,20,120,130) give the point (130,85).
     */
    public Point getFromJoinPoint(String tableName)
    {
        Vector        columns = new Vector();
        PsqlColumn    psqlColumn;
        columns = gridList.getAllColumns();
        
        Point         point = new Point();
        Rectangle     rect = getBounds();
        
        //non-existing, use as join point
        point.x = rect.width + rect.x;
        point.y = rect.height/2 + rect.y;
    
        int columnsCount = gridList.getColumnsCount();
    
        int           i;
        for (i=0;i<columnsCount;i++)
        {
            psqlColumn = (PsqlColumn)columns.elementAt(i);
    
            if (tableName.equals(psqlColumn.getShowName())) {
                //existing, return join point
                break;
            }
        }
    
        // i reaches columnsCount only when the loop found no matching column.
        if (i < columnsCount) {
    	rect = getBounds();
    	point.x = rect.width + rect.x;
    	point.y = rect.height/2 + rect.y;
        } else {
            point = null;
    	}
        return(point);
    }

	
    /**
     * Enables the JoinColumnMenu state only when the parent's tableWindows, the list pressedItem
     * adds to and removes from, holds at least two windows.
     */
    public void setMenuState()
    {
        int size = parent.tableWindows.size();
        boolean iconable = false;
        if(size > 1)
            iconable = true;
        parent.getPsql().sendToPsqlStateChangeListeners("JoinColumnMenu", iconable, null);
    }
    
	/**
	 * Starts as null; isExchangeSortOrder reads its size on both windows it compares.
	 */
	Vector sortOrder = null;

	/**
	 * When false, clickedItem ignores check-column clicks; setCanSelect sets it together with the
	 * grid's own flag.
	 */
	private boolean selectable = true;
    
    
    
    public void clickedItem(int col, int row, GridBoxRow gridBoxRow) {
        // Column 1 is the check column; the mark is toggled first, so every getCheck below reads
        // the new state.
        if(col == 1 && selectable) {
            gridList.setCheck(row, !gridList.getCheck(row)); //invert the state
            // Row 1 acts on the whole table: checking it adds every column returned by checkAll,
            // and unchecking it removes all selected columns of this table.
            if(row == 1) {
            	Vector vec = gridList.checkAll(row);
                if(gridList.getCheck(row)) {
                    int size = vec.size();
                    if(size > 0) {
                        PsqlSelColumn[] cols = new PsqlSelColumn[size];
                        for(int i = 0; i < size; i++) {
                            PsqlColumn pc = (PsqlColumn)vec.elementAt(i);
                            PsqlSelColumn psc = new PsqlSelColumn(psqlTable, 
                                        pc.name, pc.type, pc.type_name, pc.precision, pc.length, pc.scale, pc.radix, pc.nullable, pc.remarks);
                            psc.setShowMappingName(psqlTable.isShowMappingName());
                            psc.setSuperMappingName(pc.getMappingName());
                            parent.addASelectedColumn(psc, false);
                        }
                        // After the bulk add, moves the criteria box to the last index of the
                        // selected-columns list.
                        parent.getPsql().getQbe().getCritBox().setCurColumn(parent.getPsql().getPsqlSelColumnsVector().size() - 1);
                    }
                }
                else if(! gridList.getCheck(row)) {
                    parent.deleteAllSelColumnsOfTable(psqlTable);
                }
            }
            else if(row != 1 && gridList.getCheck(row)) {
                // The new selected column copies the grid column's attributes and its mapping
                // name, and takes the table's show-mapping setting.
                gridList.allRowsChecked(row);
                PsqlColumn pc = gridList.getPsqlColumnByARow(row);
                PsqlSelColumn psc = new PsqlSelColumn(psqlTable, pc.name, pc.type, pc.type_name, pc.precision, pc.length, pc.scale, pc.radix, pc.nullable, pc.remarks);
                psc.setShowMappingName(psqlTable.isShowMappingName());
                psc.setSuperMappingName(pc.getMappingName());
                parent.addASelectedColumn(psc, true);
            }
            else if(row != 1 && !gridList.getCheck(row)) {	// inverted value
                gridList.allRowsChecked(row);
                // The selected column is found again by this window and the row's text; nothing is
                // removed when there is no match.
                String selectedItemString = gridList.getRowText(row); //get the selected sting
                PsqlSelColumn psc = parent.getPsqlSelColumnByTableWindowAndName(this, selectedItemString);
                if(psc != null)
                    parent.delASelelectedColumn(psc);
            }
        }
        // Listeners are told of every click, whatever the column and whether or not the window is
        // selectable.
        if(!listeners.isEmpty()) {
            int size = listeners.size();
            for(int i = 0; i < size; i++) {
                ((TableWindowListener)listeners.elementAt(i)).clickedItem(col, row, gridBoxRow);
            }
        }
    }
    
    public void showMappingName(boolean yORn) {
    	psqlTable.setShowMappingName(yORn);
    	setTitle(psqlTable.getShowName(yORn));
    	gridList.showMappingName(yORn);
    }
    
    /**
     * Both ordering tests here always answer false; of the three comparison methods, only
     * isExchangeSortOrder returns a computed answer.
     */
    public boolean isLargerOrEqual(Object l, Object r) {
        return(false);
    }

    public boolean isLessOrEqual(Object l, Object r) {
        return(false);
    }

    /**
     * Asks for an exchange when the left window has more sortOrder entries than the right, e.g.
     * sizes 3 and 2; a null argument never exchanges. Both arguments must be TableWindow instances
     * because of the casts.
     */
    public boolean isExchangeSortOrder(Object l, Object r) {
    	if(l != null && r != null && ((TableWindow)l).sortOrder.size() > ((TableWindow)r).sortOrder.size())
    		return(true);
    	else
        	return(false);
    }
    
	public void setCanSelect(boolean yORn) {
		selectable = yORn;
		gridList.setSelectable(yORn);
	}
    
	public boolean hasRowSelected() {
		return gridList.hasRowChecked();
	}
    
    
    public void setTitle(String s) {
        title = s;
        super.setTitle(s);
    }
    
    public void setDeltaXY(int x, int y) {
        deltaX = x; deltaY = y;
    }

    public void addTableWindowListener(TableWindowListener listener) {
        listeners.addElement(listener);
    }
    
    public Vector getColumns() {
        Vector columns = null;
	if(psqlTable != null) {
	    columns = psqlTable.getColumns();
	}
	return(columns);
    }

    /**
     * Places the grid 6 px from the left and 22 px from the top, 12 px narrower and 28 px shorter
     * than the window; a size under 4 becomes 0, so 120x130 gives a 108x102 grid and 14x30 gives
     * 0x0.
     */
    public void setBounds(int x, int y, int w, int h) {
	super.setBounds(x, y, w, h);
	
	Rectangle rect = super.getBounds();

	int W = rect.width - 8 - 4;
	int H = rect.height -16 - 8 -4;
	
	gridList.setBounds(6, 22, W < 4 ? 0:W, H < 4 ? 0:H);
	gridList.repaint();
    }

    public void setBounds(Rectangle rect) {
        setBounds(rect.x, rect.y, rect.width, rect.height);
    }
    
    public void releasedItem(MouseEvent e, int col, int row, GridBoxCol cell) {
        int size = listeners.size();
        for(int i = 0; i < size; i++) {
            ((TableWindowListener)listeners.elementAt(i)).releasedItem(e, col, row, cell);
	    }
    }

    public PsqlTable getPsqlTable() {
        return(psqlTable);
    }

    public int getDeltaY() {
        return(deltaY);
    }

    public void setPsqlTable(PsqlTable psqlTable) {
        this.psqlTable = psqlTable;
	if(psqlTable != null) {
	    // One grid row per table column plus row 1, the row that clickedItem treats as the whole
	    // table.
	    gridList = new SGGridListForPsql(this, psqlTable.getColumns().size() + 1);
	    gridList.addGridItemListener(this);
	    gridList.setBackground(UIResource.getColor("Window Background"));

	    Dimension size = getSize();
	    // A window not yet sized gets a 120x130 default, so the grid starts at 108x102.
	    if(size.width ==0 || size.height == 0) {
		size.width = 120; size.height = 130;
	    }
	    gridList.setBounds(6, 22, size.width - 8 - 4, size.height - 16 - 8 -4);
	    add(gridList);
	}
    }
    
    public void adjustmentChanged(AdjustmentEvent e, SGGridListForPsql list) {
        int size = listeners.size();
        for(int i = 0; i < size; i++) {
            ((TableWindowListener)listeners.elementAt(i)).adjustmentChanged(e, list);
        }
    }

    /**
     * Listeners learn of the press before the base class handles it.
     */
    public void mousePressed(MouseEvent e) {
        notifyMousePressed();
        super.mousePressed(e);
    }

    public void draggedItem(MouseEvent e, int col, int row, GridBoxRow gridBoxRow) {
	gridList.getItem(col, row);
        int size = listeners.size();
        for(int i = 0; i < size; i++) {
            ((TableWindowListener)listeners.elementAt(i)).draggedItem(e, col, row, gridBoxRow, this);
        }
    }

    public void droppedItem(MouseEvent e, int col, int row, GridBoxRow gridBoxRow) {
        int size = listeners.size();
        for(int i = 0; i < size; i++) {
            ((TableWindowListener)listeners.elementAt(i)).droppedItem(e, col, row, gridBoxRow, this);
        }
    }

    /**
     * parent must be a TableViewer, since it is cast without a check; the window listens to its
     * own focus so that gaining focus is reported like a mouse press.
     */
    TableWindow(Container parent, String title) {
        super(parent, title);
        this.parent = (TableViewer)parent;
        this.title = title;
        listeners = new Vector();
        addFocusListener(this);
    }

    /**
     * Returns the window's top-left corner; tableName is not used.
     */
    public Point getToJoinPoint(String tableName)
    {
        Point         point = new Point();
        Rectangle     rect = getBounds();
    
        point.x = rect.x;
        point.y = rect.y;
    
        return(point);
    }

    public void paint(Graphics g) {
        Rectangle rect = gridList.getBounds();
	
	g.setColor(PsqlTools.DARK_BACKGROUND);

	// highlighted line
	g.drawLine(rect.x - 2, rect.y - 2, rect.x + rect.width, rect.y - 2);
	g.drawLine(rect.x - 2, rect.y - 2, rect.x - 2, rect.y + rect.height);

	g.setColor(PsqlTools.BACKGROUND.darker());

	// shadow line
	g.drawLine(rect.x - 1, rect.y - 1, rect.x + rect.width - 1, rect.y - 1);
	g.drawLine(rect.x - 1, rect.y - 1, rect.x - 1, rect.y + rect.height - 1);

	g.setColor(PsqlTools.BRIGHT_BACKGROUND);

	// bright line
	g.drawLine(rect.x -2, rect.y + rect.height + 1, rect.x + rect.width + 1, rect.y + rect.height + 1);
	g.drawLine(rect.x + rect.width + 1, rect.y -2, rect.x + rect.width + 1, rect.y + rect.height + 1);
        
	minButton.repaint();
	maxButton.repaint();
        
	gridList.repaint();

        super.paint(g);
    }

    public String toString() {
        return(getTitle());
    }

    /**
     * Sets only the check mark of the row for psc's column, without going through clickedItem. It
     * returns silently when the table, the column or the row cannot be found.
     */
    public void checkColumn(PsqlSelColumn psc, boolean flag)
    {
        if (psqlTable == null) return;
        PsqlColumn pc = psqlTable.getColumnByName(psc.getName());
        if (pc == null) return;
        int row = gridList.getRowIndexOfPsqlColumn(pc);
        if (row < 0) return;
        gridList.setCheck(row, flag);
    }

    public int getDeltaX() {
        return(deltaX);
    }
    
    public void focusLost(FocusEvent e) {
    }

    public SGGridListForPsql getGridList() {
        return(gridList);
    }

    public void pressedItem(MouseEvent e, int col, int row, GridBoxRow gridBoxRow) {
	// Column 2 marks a row; markRow takes a zero-based index, hence row-1, while isARowSelected is
	// given the one-based row.
	if(col == 2){
	    // Pressing row 1 or an already marked row unmarks it and drops this window from the
	    // parent's tableWindows.
	    if(row==1) {
		gridList.markRow(row-1, false);
		parent.tableWindows.removeElement(this);
		setMenuState();
	    }
	    else if(gridList.isARowSelected(row)) {
		gridList.markRow(row-1, false);
		parent.tableWindows.removeElement(this);
		setMenuState();
	    }
	    else if(!gridList.isARowSelected(row)) {
		// Otherwise the first other marked row is unmarked and the window removed once; then the
		// pressed row is marked and the window appended, so the parent list holds it again.
		int rowSelSize = gridList.numberOfRows();
		for(int rowsel = 1; rowsel <= rowSelSize; rowsel++) {
		    if(rowsel != row) {
			if(gridList.isARowSelected(rowsel)) {
			    gridList.markRow(rowsel-1, false);
			    parent.tableWindows.removeElement(this);
			    setMenuState();
			    break;
			}
		    }
		}
		gridList.markRow(row-1, true);
		parent.tableWindows.addElement(this);
		setMenuState();
	    }
	}
	
	// Listeners hear of the press only when gridBoxRow is the grid's item at that cell.
	if(gridBoxRow.equals(gridList.getItem(col, row))) {
            int size = listeners.size();
            for(int i = 0; i < size; i++) {
                ((TableWindowListener)listeners.elementAt(i)).pressedItem(e, col, row, gridBoxRow);
            }
        }
    }

    /**
     * Tells every listener that this window became active; used both for mouse presses and for
     * focus gain.
     */
    private void notifyMousePressed() {
	int size = listeners.size();
	for(int i = 0; i < size; i++) {
	    ((TableWindowListener)listeners.elementAt(i)).mousePressedinWindow(this);
	}
    }

    public void focusGained(FocusEvent e) {
        notifyMousePressed();
    }
}
