/*
 * Builds the criteria grid of a query-by-example editor, where row 0 shows a table name, row 1
 * order and group marks, and the remaining rows hold criteria text. Each column is a CritBoxCol
 * bound to a PsqlSelColumn and sharing one RowFieldEditorCreator. A header row is hidden by
 * setting its height to 0 and shown again at 18. getPSQL reaches the query model through the
 * parent QBE.
 */
package guitools.psql;

import guitools.UIResource;
import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxCol;

import java.awt.Adjustable;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;

import toolkit.db.PsqlSelColumn;

public class CritBox extends GridBox
	{
	public static void setDefaultColWidth(int w)
	{
		DEFAULT_COL_WIDTH = w;
	}
	public static int ROWS = 16; 
	public RowFieldEditorCreator editCreator = new RowFieldEditorCreator();
	public CritBox(boolean tbName, boolean grByExp)
		{
			// Two header rows sit above the ROWS criteria rows, so with ROWS at 16 the grid has 18
			// rows.
			super(ROWS+2, 16);
			setBackground(UIResource.getColor("Window Background"));
			// Height 0 hides the row; showTableName or showOrderGroup restore it to 18.
			if(!tbName)
				super.changeRowHeight(0, 0);
			if(!grByExp)
				super.changeRowHeight(1, 0);
		}
	
	

	public void showTableName(boolean bShow)
		{
			if(bShow)
				super.changeRowHeight(0, 18);
			else
				super.changeRowHeight(0, 0);
		}

	public void showOrderGroup(boolean bShow)
	{
		if(bShow)
			super.changeRowHeight(1, 18);
		else
			super.changeRowHeight(1,0);
	}

	public void adjustmentValueChanged(AdjustmentEvent e) 
	{
		super.adjustmentValueChanged(e);
		// force a relayout of the table name row after vertical scrolling
		if(e.getAdjustable().getOrientation() == Adjustable.VERTICAL)
			if(super.getRowHeight(0) > 0)	
			{
				setVisible(false);
				setVisible(true);
			}
	}
	public CritBoxCol[] addEditColumns(PsqlSelColumn[] cols)
	{
		int n = cols.length;
		CritBoxCol[] ro = new CritBoxCol[n];
		// Each column is created hidden, and all are added to the grid together after the loop.
		for(int i=0;i<n;i++)
		{
			PsqlSelColumn col = cols[i];
			ColData cd =  new ColData(col, editCreator);
			ro[i] = new CritBoxCol(this, col, cd, editCreator);
			ro[i].setVisible(false);
		}
		super.addColumns(ro,-1);
		return ro;
	}

	public GridBoxCol addEditColumn(PsqlSelColumn col)
	{
		ColData cd =  new ColData(col, editCreator);
		return super.addColumn(new CritBoxCol(this, col, cd, editCreator) ,-1);
	}

	public PSQL getPSQL()
	{
		// Precondition: the parent container is a QBE, otherwise the cast throws
		// ClassCastException.
		return ((QBE)getParent()).getPsql();
	}

	public void reAddCols()
	{
		CritBoxCol col = null;
		int n = columns.size();
		// Each column is removed and inserted again at child index 2, so each one goes ahead of
		// the columns already reinserted.
		for(int i=0;i<n;i++)
		{
			col = (CritBoxCol)columns.elementAt(i);
			super.setCurColumn(i);
			remove(col);
			super.add(col, 2);
		}
	}

	public Point getAbsoluteRowPos(int rowIdx)
	{
		return super.getAbsoluteRowPos(rowIdx);
	} 

	public void setColumnsVisible(boolean b)
	{
		int n = numberOfColumns();
		CritBoxCol col = null;
		for(int i=0;i<n;i++)
		{
			col = (CritBoxCol)getColumn(i);
			// getColumn can return null, and such slots are skipped.
			if(col != null)
				col.setVisible(b);
		}
	}

	public int getMinHeight()
	{
		// Top of row 5 plus 20 pixels, enough for both header rows and the first criteria rows.
		return super.getAbsoluteRowPos(5).y+20;
	}
		public void setBounds(int x, int y, int width, int height) {
		// Insets the box by 2 pixels on each side, for example (0, 0, 100, 50) becomes (2, 2, 96,
		// 46).
		super.setBounds(x+2, y+2, width-4, height-4);
	}
	public void setBounds(Rectangle r) {
		// Routes through the int overload so the inset is applied exactly once.
		setBounds(r.x, r.y, r.width, r.height);
	}
	}
