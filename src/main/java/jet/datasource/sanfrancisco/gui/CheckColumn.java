/*
 * A grid column of check marks whose row 0 is a title row that acts as select-all. Data rows are
 * built one at a time from the Property vector passed as the column's commands. After each click,
 * the title row is checked exactly when every checkable data row is checked.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.event.MouseEvent;
import java.util.Vector;

public  class CheckColumn extends GridBoxCol
{
    public boolean isSelectable() { return selectable; }
    private boolean selectable=true;
    public CheckColumn(GridBox box, Vector commands) 
    {
	super(box,"",commands);
    }
    private int rowsAdded;
    /**
     * The first call builds the title row with no Property; call n after that binds element n-1 of
     * the command vector, so rows must be added in command order.
     */
    public GridBoxRow addRow(int index)
    {
	Property p = null;
	if (rowsAdded == 0)
	{
	    p = null;   /* title row */
	}
	else
	{ 
	    Vector v = (Vector) getCommand();
	    p = (Property) v.elementAt(rowsAdded - 1);
	}
	 
	
	rowsAdded++;
	return super.addRow(new CheckRow(this,p),index);
    }
    /**
     * Adds nothing and returns index unchanged; rows come only from addRow.
     */
    public int addRows(int index,int count)
    {
	return index;
    }
    public void paintTitle()
    {
    }
    /**
     * Non-checkable rows are skipped; with no data rows the title row ends up checked.
     */
    public void checkFirstRow()
    {
	boolean b = true;
	int rn = getGridBox().numberOfRows();
	CheckRow row = null;
	Object o = null;
	for (int i = 1; i < rn; i++)
	{
	    o = getRow(i);
	    row = (CheckRow) o;
	    if (row.isCheckable() && ! row.isChecked())
	    {
		b = false;
		break;
	    }
	}
	row = (CheckRow) getRow(0);
	row.setCheck(b);
    }
    /**
     * Clicking the title sets every row to the opposite of the title's state; clicking a data row
     * toggles only that row. For example, with two of three rows checked, clicking the third
     * checks all of them, and checkFirstRow then checks the title.
     */
    protected boolean mouseClick(MouseEvent e, int x, int y)
    {
	super.mouseClick(e,x,y);
	CheckRow row = (CheckRow) getRowByPoint(x, y);
	boolean b = ! row.isChecked();
	int si = getRowIndex(row);
	if (si == 0)
	{
	    int rn = getGridBox().numberOfRows();
	    CheckRow row2 = null;
	    Object o = null;
	    for (int i = 0; i < rn; i++)
	    {
		o = getRow(i);
		row2 = (CheckRow) o;
		row2.setCheck(b);
	    }
	}
	else
	{
	    row.setCheck(b);
	}
	checkFirstRow();
	return true;
    }
    /**
     * Returns the indices of the grid's marked rows as Integers, which is separate from their
     * check state.
     */
    public Vector getSelectedRowIndex()
    {
    	Vector rt=new Vector();
	Vector rows=getMarkedRows();
	CheckRow row=null;
	for(int i=0,size=rows.size() ; i<size ; i++)
	{
	    row=(CheckRow)rows.elementAt(i);
	    rt.addElement(new Integer(row.getIndex()));
	}
	return rt;
    }

    public void setSelectable(boolean selectable) {
	this.selectable = selectable;
    }
}
