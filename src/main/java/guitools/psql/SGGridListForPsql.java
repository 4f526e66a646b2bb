/*
 * Shows a table's columns as a grid with a check box column beside a name column, plus a leading
 * "*" row that stands for all columns. Row numbers passed to the public methods are 1-based: row 1
 * is "*" and row k holds columns.elementAt(k-1), while GridBoxCol rows are indexed from 0. The
 * constructor fills columns from the table, optionally sorted by display name. Both grid columns
 * get the listener vector, whose listeners also receive vertical scroll events. checkAll and
 * allRowsChecked keep the "*" box in step with the column boxes.
 */
package guitools.psql;

import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.Adjustable;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.util.Vector;

import toolkit.db.MiniSort;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.SortCompareInterface;

public class SGGridListForPsql extends GridBox implements SortCompareInterface {
	private Vector listeners=new Vector();
	Vector columns=new Vector();
	private CheckCol checkCol=null;
	private ColumnNameCol nameCol=null;
	private int maxWidth=0;
	private PsqlTable table=null;
	private TableWindow tableWindow=null;
	/**
	 * The sign picks the order of the constructor's sort: positive is ascending, negative is
	 * descending, and zero keeps the table's order.
	 */
	public static int sortOption = 0;
	private boolean isDesc=false;

	public void addGridItemListener(GridItemListener li) {
		listeners.addElement(li);
	}
	public boolean isColumnMarked() {
		if (getColumnMarked()==null)
			return false;
		else
			return true;
	}
	/**
	 * Starts at index 1, so the "*" row's text is never changed; maxWidth becomes 12 per character
	 * of the longest name, e.g. 10 characters give 120, which setBounds later applies to the name
	 * column.
	 */
	public void showMappingName(boolean bl) {
		int mixlen=0;
		int currlen;
		int n=this.numberOfRows();
		for(int i=1; i<n; i++){
			PsqlColumn pc=(PsqlColumn)columns.elementAt(i);
			ColumnNameRow cnr=(ColumnNameRow)nameCol.getRow(i);
			if (cnr!=null) {
				String name=pc.getShowName(bl);
				currlen=name.length();
				if (currlen>mixlen) mixlen=currlen;
				cnr.setText(name);
			}
		}
		nameCol.repaint();
		maxWidth=mixlen*12;
		int w = getSize().width;
		if (w>maxWidth)
			w=maxWidth;
	}
	/**
	 * Only r == 1 does anything. Checking "*" checks every column row and returns just the columns
	 * that were unchecked before. Unchecking it clears all rows and returns an empty vector.
	 */
	public Vector checkAll(int r) {
		Vector result=new Vector();
		int n=this.numberOfRows();
		if (r==1){
			if (getCheck(r)){
				for(int i=2; i<=n; i++){
					if (!getCheck(i)){
						setCheck(i,true);
						result.addElement(this.getPsqlColumnByARow(i));
					}
				}
			}else {
				for(int i=2; i<=n; i++){
					if (getCheck(i))
						setCheck(i,false);
				}
			}

		}
		return result;
	}
	public TableWindow getTableWindow() {
		return tableWindow;
	}

	public PsqlColumn getColumnbyPoint(Point ap) {
		int x=getTopRowIndex();
		if (x!=-1) {
			// Turns the y offset into an index into columns, counting from the top visible row.
			// With rows h high, top row 3 and y = 2.5h, (2.5h + 3h) / h = 5 by integer division,
			// so columns.elementAt(5) is returned; index 0 is "*".
			int hgt = (ap.y+DEFAULT_ROW_HEIGHT*x)/DEFAULT_ROW_HEIGHT;
			if (hgt<this.numberOfRows())
				return (PsqlColumn)columns.elementAt(hgt);
		}
		return null;
	}
	public boolean isLessOrEqual(Object o1,Object o2) {
		return false;
	}
	/**
	 * Both arguments are 1-based; the result is the point from getPointByARow moved left by the
	 * cell's width and up by half its height.
	 */
	public Point getItemOppsiteLocationOfARow(int columnNo, int rowNum) {
		GridBoxCol gCol=getColumn(columnNo-1);
		if (gCol==null) return null;
		GridBoxRow row=gCol.getRow(rowNum-1);
		if (row==null) return null;
		int rowWidth=row.getWidth();
		int rowHeight=row.getHeight();
		Point p=this.getPointByARow(rowNum);
		if (p==null) return null;
		p.x=p.x-rowWidth;
		p.y=p.y-(rowHeight/2);
		return p;

	}
	public void setBounds(Rectangle rect) {
		this.setBounds(rect.x,rect.y,rect.width,rect.height);
	}
	public void setBounds(int x,int y, int width, int height) {
		super.setBounds(x, y, width ,height);
		// maxWidth only grows, so the name column is never set narrower than the widest earlier
		// bounds or the longest name.
		if (maxWidth<width) maxWidth = width;
		changeColWidth(nameCol, maxWidth );
	}

	public boolean getCheck(int r){
		if (r>0 && r<=this.numberOfRows()){
			return ((CheckRow)checkCol.getRow(r-1)).isChecked();
		}else
			return false;
	}

	public void setCheck(int r, boolean bl){
		if (r>0 && r<=this.numberOfRows()){
			((CheckRow)checkCol.getRow(r-1)).setCheck(bl);
		}
	}
	public String getRowText(int r) {
		ColumnNameRow row = (ColumnNameRow)nameCol.getRow(r-1);
		if (row==null) return "";
		return row.getText();
	}
	public void repaintAll() {
		repaint();
	}
	public PsqlColumn getPsqlColumnByARow(int r) {
		if (r>0 && r<=columns.size())
			return (PsqlColumn)columns.elementAt(r-1);
		return null;
	}
	/**
	 * Returns a y in the middle of row r, measured from the top visible row and clamped to the
	 * grid height. Rows above the top give (0,0); an out-of-range r or no top row gives null. E.g.
	 * r = 5 with top row 2 gives 2h + h/2 when 2h lies inside the grid.
	 */
	public Point getPointByARow(int r){
		if (r>0 && r<=this.numberOfRows()){
			int stIndex = r-1;
			int i=getTopRowIndex();
			if (i!=-1){
				int t=stIndex-i;
				if (t>=0){
					t*=DEFAULT_ROW_HEIGHT;
					Dimension dim = getSize();
					if (t<dim.height) t+=DEFAULT_ROW_HEIGHT/2;
					if (t>dim.height) t=dim.height;
					return new Point(0,t);
				}else
					return new Point(0,0);
			}

		}
		return null;

	}

	public int getColumnsCount(){
		return columns.size();
	}
	/**
	 * Starts at index 1, so a marked "*" row is ignored; i + 1 converts the 0-based grid row to
	 * the 1-based numbering of getPsqlColumnByARow.
	 */
	public PsqlColumn getColumnMarked(){
		PsqlColumn pc=null;
		int n=this.numberOfRows();
		for(int i=1; i<n; i++){
			GridBoxRow row=nameCol.getRow(i);
			if (row.isMarked()){
				pc=getPsqlColumnByARow(i+1);
				break;
			}
		}
		return pc;
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		super.adjustmentValueChanged(e);
		Adjustable ad=e.getAdjustable();
		// Only vertical scrolling is passed on to the item listeners, after the base grid has
		// handled the event.
		if (ad.getOrientation()==Adjustable.VERTICAL){
			int n=listeners.size();
			for(int i=0; i<n;i++)
				((GridItemListener)listeners.elementAt(i)).adjustmentChanged(e,this);

		}
	}
	public GridBoxRow getItem(int columnNo, int rowNum) {
		GridBoxCol gCol=getColumn(columnNo-1);
		if (gCol==null) return null;
		return gCol.getRow(rowNum-1);
	}


	public SGGridListForPsql(TableWindow tw, int spereateWidth) {
		super(spereateWidth,16);
		setTitleHeight(0);
		tableWindow = tw;
		table = tw.getPsqlTable();
		setCanResizeColumn(false);
		// The "*" pseudo-column takes index 0 so that columns and grid rows line up one to one.
		PsqlColumn aC = new PsqlColumn("*", -1, "", -1, -1,-1,-1,-1,null);
		columns.addElement(aC);
		Vector colsUnSort = table.getColumns();
		if (SGGridListForPsql.sortOption !=0) {
			if (SGGridListForPsql.sortOption>0)
				isDesc = false;
			else
				isDesc = true;
			// Sorting a clone leaves the table's own column vector in its original order.
			colsUnSort = (Vector)colsUnSort.clone();
			MiniSort ms = new MiniSort(colsUnSort, this, isDesc, true);
			ms.getResult();
		}
		PsqlColumn aColumn;
		int n=colsUnSort.size();
		for (int i=0;i<n;i++) {
			aColumn=(PsqlColumn)colsUnSort.elementAt(i);
			columns.addElement(aColumn);
		}
		checkCol = new CheckCol(this,columns);
		changeColWidth(checkCol,16);
		nameCol= new ColumnNameCol(this,columns);
		checkCol.setItemListeners(listeners);
		nameCol.setItemListeners(listeners);
		addColumn(checkCol,-1);
		addColumn(nameCol,-1);

	}
	/**
	 * Matches by column name through findCheckRow, not by object identity.
	 */
	public void checkItembyColumnState(PsqlSelColumn pc, boolean bl){
		int y=columns.indexOf(pc);
		CheckRow row=findCheckRow(pc.getName());
		if (row!=null) row.setCheck(bl);
	}
	public boolean isARowSelected(int r) {
		GridBoxRow row=nameCol.getRow(r-1);
		if (row==null) return false;
		return row.isMarked();

	}
	public int getRowIndexOfPsqlColumn(PsqlColumn pc) {
		return this.columns.indexOf(pc);
	}
	/**
	 * Linear search from index 1, so "*" cannot match; the first column with that name wins, and
	 * null is returned when none matches.
	 */
	private CheckRow findCheckRow(String str){
		int k=1;
		Vector v = this.columns;
		int n=v.size();
		while (k<n){
			PsqlColumn pc=(PsqlColumn)v.elementAt(k);
			if (pc.getName().equals(str))
				break;
			k++;
		}
		if (k<n){
			return (CheckRow)checkCol.getRow(k);

		}
		return null;
	}
	/**
	 * Sets the "*" box from the column boxes: true only when every row from 2 on is checked, false
	 * as soon as one is not.
	 */
	public void allRowsChecked(int i) {
		int n=numberOfRows();
		// without any column rows the "*" row is left as it is
		if (n<2) return;
		for(int k=2; k<=n; k++){
			if (!this.getCheck(k)){
				this.setCheck(1,false);
				return;
			}
		}

		this.setCheck(1,true);

	}
	/**
	 * Row 1 is left out, so a checked "*" alone does not count.
	 */
	public boolean hasRowChecked() {
		int n=numberOfRows();
		for(int k=2; k<=n; k++){
			if (this.getCheck(k))
				return true;
		}
		return false;
	}
	public Vector getGridItemListeners() {
		return listeners;
	}
	/**
	 * Returns true when o1's display name, ignoring case, sorts before o2's in ascending mode, or
	 * after it in descending mode. E.g. "id" against "Name" in ascending mode compares "ID" <
	 * "NAME" and gives true. Any exception, such as a non-PsqlColumn argument, yields false.
	 */
	public boolean isExchangeSortOrder(Object o1, Object o2) {
		PsqlColumn myCol, targetCol;
		try {
			myCol = (PsqlColumn)o1;
			targetCol = (PsqlColumn)o2;
			String strMy = myCol.getShowName().toUpperCase();
			String strTarget = targetCol.getShowName().toUpperCase();
			if (isDesc == true) {
				if (strMy.compareTo(strTarget) > 0)
					return true;
			} else {
				if (strMy.compareTo(strTarget) < 0)
					return true;
			}
		} catch (Throwable e) {

		}
		return false;
	}
	public Vector getAllColumns() {
		return this.columns;
	}
	public int getRowByPoint(Point ap) {
		// The check column is tried first; if the point misses it, the name column's row index is
		// returned.
		GridBoxRow row = checkCol.getRowByPoint(ap.x, ap.y);
		if (row != null)
	        return checkCol.getRowIndex(row);
	    row = nameCol.getRowByPoint(ap.x, ap.y);
	    return nameCol.getRowIndex(row);
	}

	public boolean isLargerOrEqual(Object o1, Object o2) {
		return false;
	}
	public void setSelectable(boolean selectable) {
		checkCol.setSelectable(selectable);
	}
	public java.awt.Point getPointbyColumn(PsqlColumn aC) {
		// indexOf is 0-based, hence + 1; a column not in the list gives row 0 and so null.
		return getPointByARow(getRowIndexOfPsqlColumn(aC)+1);
	}

}
