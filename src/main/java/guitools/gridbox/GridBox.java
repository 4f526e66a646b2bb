package guitools.gridbox;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

/**
 * AWT panel with a null layout: fixed columns sit on the left, scrolling columns on the right, a
 * vertical scrollbar at the right edge, and a horizontal scrollbar below the unfixed area. columns
 * holds fixed columns first, then unfixed ones. rowsInfor holds one RowInformation per row, and
 * every column keeps its cells in the same order. Locks are taken as rowsInfor before columns.
 */
public class GridBox extends Panel implements AdjustmentListener, ComponentListener
{
	public static final int NONE = -1;
	public static final int T_SCROLLING = 0;
	public static final int T_CONGRESSED = 100;
	/**
	 * If set, the grid will be drawn in blank rowsPanel.
	 */
	public static int S_DRAW_GRID_IN_BLANK = 1;

	protected static int DEFAULT_ROW_COUNT = 10;
	/**
	 * Per instance, unlike the other defaults, so setDefaultRowHeight affects only this grid.
	 */
	protected int DEFAULT_ROW_HEIGHT = 17;
	protected static int DEFAULT_COL_WIDTH = 50;
	protected static int DEFAULT_TITLE_HEIGHT = 17;

	protected UnfixedColPanel unfixedColPanel = null;
	protected Panel fixedColPanel = null;
	protected Scrollbar HScrollbar = null;
	protected Scrollbar VScrollbar = null;
	protected Vector rowsInfor = new Vector(DEFAULT_ROW_COUNT);
	protected Vector columns = new Vector(2);
	protected Vector vSelectedRow = new Vector();

	private Vector listeners = new Vector();
	private GridBoxMan manager = null;

	/**
	 * x is the pixel width of unfixed columns scrolled off to the left; y is the vertical anchor
	 * used by getLocation.
	 */
	private Point origin = new Point(0, 0);
	private int titleHeight = DEFAULT_TITLE_HEIGHT;

	/**
	 * Index in columns of the leftmost unfixed column shown; -1 until a column is added.
	 */
	private int firstVisibleCol = -1;

	/**
	 * First unfixed row shown below the fixed rows; -1 when there are no rows.
	 */
	private int topRow = -1;

	private int curRow = -1;

	private int curColumn = -1;

	private int fixedColCount = 0;
	private int fixedRowCount = 0;

	private int type = T_SCROLLING;
	private int status = S_DRAW_GRID_IN_BLANK;

	/**
	 * -1 means no drag; 1 marking columns, 2 moving marked columns, 3 resizing a column.
	 */
	private int dragMode = -1;  //The user is not dragging the mouse
	private GridBoxCol movingCol = null;
	private GridBoxCol resizeStartCol = null;
	private GridBoxCol resizeCol = null;
	private int resizeX = 0;
	private boolean dragging = false;

	//Last known size, used to detect changes in componentResized
	private int lastHeight = 0;
	private int lastWidth = 0;
	private boolean canResizeCol = true;
	private boolean firstPaint = true;

	/**
	 * The method scrollIndexFor returns the minimum first visible column index
	 * to make all the columns from <code>col</code> to <b>at least partially
	 * </b> display in the data displaying area.
	 * @param col the last column which may need to be displayed
	 * @return the minimum first visible column index to make <code>col</code>
	 *         in the displaying area
	 */
	private int scrollIndexFor(int col)
	{
		// Returns col minus the number of columns that fit when counting back from col - 1.
		// scrollColToScreen passes index + 1. For example, with index 6 where columns 6, 5 and 4
		// fit, this gives 7 - 3 = 4, so columns 4 to 6 end up on screen.
		return col - countVisibleColumns(col);
	}

	/**
	 * This method counts how many unfixed columns, going backwards from the
	 * column <code>startCol - 1</code>, fit completely into the unfixed
	 * displaying area.
	 *
	 * <br><br>
	 * If <code>startCol - 1</code> is less than 0 or greater or equal
	 * to the number of columns, counting starts from the last available column.
	 *
	 * @param startCol one past the index of the column to start counting from
	 * @return the number of columns that fit into the displaying area
	 */
	private int countVisibleColumns(int startCol)
	{

		int colCount = columns.size(); //The number of columns
		int count = 0; //The number of visible columns

		GridBoxCol col = null;

		startCol = startCol - 1;

		//How many columns are on screen?
		int width = 0;

		//Sum the column widths from the last column to the first column

		int unfixedWidth = unfixedWidth();
		if( startCol < 0 || startCol >= colCount)
		{
			//Use default startCol index
			startCol = colCount - 1;

		}

		// Widths are summed from startCol back to the first unfixed column, stopping at the first
		// one that overflows. For example, with an unfixed width of 120 and trailing widths of 50
		// each, the totals are 50, 100 and then 150, so count is 2. If startCol > 0 and nothing
		// fits, count is forced to 1, so a single column wider than the area still counts as
		// shown.
		for(int i = startCol; i >= fixedColCount; i--)
		{
			col = (GridBoxCol)columns.elementAt(i);

			width += col.getSize().width;

			if(width > unfixedWidth)
			{
				//now width is actually the total width of the columns..
				//and it is greater the the client width
				break;
			}

			count++;
		}
		//There must be at least one column on screen
		if(startCol > 0 && count == 0) count = 1;
		return count;

	}

	protected int getRowsAreaHeight()
	{
		return getClientHeight() - titleHeight;
	}

	private int visibleColumnsFromLast()
	{
		//Use the default exclusive start col index
		return countVisibleColumns(-1);
	}

	/**
	 * Delete one row with index specified by the parameter <code>row </code>.
	 * <br>This method deletes the corresponding rowsPanel in all the columns and
	 * adjust the selected and topRow attribute if necessary.
	 * <br>The method will do nothing if the row to be deleted is larger than
	 *  the last row.
	 * @param row the row to be deleted
	 */
	public void delRow(int row)
	{
		// Row indices are adjusted before the row information is removed, while curRow and topRow
		// still refer to the old numbering.
		synchronized(rowsInfor)
		{
			/*
			  *If the current row is deleted, the current row index will be
			  *set to -1. Otherwise, the index will be adjusted if the current
			  *row is after the row to be deleted.
			  */
			if(row == curRow)
			{
				//This is the current row!
				setCurRow(-1);
			}
			else if(row < curRow)
			{
				// Only the index shifts and the same row stays current, so columns and listeners
				// are not notified.
				curRow--;
			}

			if(row < topRow)
			{
				setTopRow(topRow - 1);
			}

			//Remove the row from the columns if its information was removed
			if(removeRowAt(row))
			{
				synchronized(columns)
				{
					int numCols = columns.size();
					for(int i = 0; i < numCols; i++)
					{
						GridBoxCol col = (GridBoxCol)columns.elementAt(i);
						col.delRow(row);
						if(isShowing()) col.paintRows(true);
					}
				}
				// Deleting the top row can leave blank space below the last row. topRow is pulled
				// back to getMaxTopRow when it now lies beyond it.
				if(row == topRow)
				{
					int newTopRow = getMaxTopRow();
					if(newTopRow != -1 && topRow > newTopRow)
					{
						setTopRow(newTopRow);
						updateVScrollbar();
						applyVerticalScroll();

					}
					else
					{
						updateVScrollbar();
					}
				}
				else
				{
					updateVScrollbar();
				}
			}

		}
	}

	/**
	 * Set all the rowsPanel between rowsPanel <code>row1</code> and <code>row2
	 * </code> to the state of the rowsPanel <code>row1</code>. If <code>row1
	 * </code>is set, then all the rowsPanel between rowsPanel <code>row1</code>
	 *  and <code>row2</code> will be set. Otherwise all these rowsPanel are
	 * unset.
	 * @param row1 The first row to be marked
	 * @param row2 The last row to be marked
	 */
	public void markRowsBetween(int row1, int row2)
	{
		int startRow;
		int endRow;
		if(row1 < row2)
		{
			startRow = row1;
			endRow = row2;
		}
		else
		{
			startRow = row2;
			endRow = row1;
		}

		synchronized(rowsInfor)
		{
			// All rows in the range take the mark state of row1, the anchor, whichever end is
			// smaller. row1 must be a valid row index or elementAt throws.
			boolean state = ( (RowInformation)rowsInfor.elementAt(row1)).isMarked();
			for(int i = startRow; i <= endRow; i++)
			{
				markRow(i, state);
			}
		}
	}

	private int unfixedWidth()
	{
		return unfixedColPanel.getSize().width;
	}

	//Facility Methods
	protected RowInformation getRowInfo(int row)
	{
		return (RowInformation)rowsInfor.elementAt(row);
	}

	public void setStatus(int status, boolean state)
	{
		if(state) this.status |= status;
		else this.status &= ~status;
	}

	/**
	 * Insert a new blank row after position specified by the parameter <code>
	 * row</code> into the GridBox. If the parameter <code>row</code> is less
	 * than 0 or larger than the number of the rowsPanel, the row will be appended
	 * to the end.
	 * <br><br>
	 * This <b>row</b> will be counted in all the columns.
	 * The corresponding row will also be created for all the columns
	 * @param row the row after which the row is to be added
	 */
	public void insertRow(int row)
	{
		synchronized(rowsInfor)
		{
			//Create information for this new row
			beforeInsertARow(row);

			synchronized(columns)
			{
				int colCount = columns.size();
				for(int i = 0; i < colCount; i++)
				{
					GridBoxCol thisCol = (GridBoxCol)columns.elementAt(i);
					// Each column must create a cell for the new row, or its cells would no longer
					// line up with rowsInfor.
					if(thisCol.addRow(row) == null)
					{
						throw new Error("You must add a cell to column " + i +
										" at " + row);
					}
					if(isShowing()) thisCol.paintRows(true);
				}
			}
			afterRowNumberChanged();
		}
	}

	public int getCurrentRow()
	{
		return this.curRow;
	}

	public void markColumn(GridBoxCol col, boolean state)
	{
		// Fixed columns can never be marked, and repaint happens only on a change.
		if(col.isMarked() != state && (!col.isFixed()))
		{
			col.setMark(state);
			col.repaint();
		}
	}

	public void markColumn(int col, boolean state)
	{
		GridBoxCol boxCol = getColumn(col);
		if(boxCol != null) markColumn(boxCol, state);
	}

	protected int getMaxTopRow()
	{
		int clientHeight = getClientHeight();
		int maxTopRow = -1;
		synchronized(rowsInfor)
		{
			int rowsCount = rowsInfor.size();
			int originalHeight = getTotalHightOfFixedRows() + getTitleHeight();

			RowInformation aRow;
			if(rowsCount > 0 && originalHeight < clientHeight)
			{
				maxTopRow = fixedRowCount;

				// Walks up from the last row, adding heights to the title plus fixed rows, and
				// returns the first index where the total exceeds the client height. For example,
				// client 100, title 17 and ten rows of 17 give 34, 51, 68, 85, 102, so the result
				// is 5. It returns fixedRowCount when everything fits, and -1 with no rows or when
				// the header already fills the area.
				for(int i = rowsCount - 1; i >= fixedRowCount; i--)
				{
					aRow = (RowInformation)rowsInfor.elementAt(i);
					originalHeight += aRow.getHeight();
					if(originalHeight > clientHeight)
					{
						maxTopRow = i;
						break;
					}
				}

			}
		}
		return maxTopRow;
	}

	private void relayoutAfter(int theIndex)
	{
		layoutColumns(theIndex);
		updateHScrollbar();
		updateVScrollbar();
	}

	private void moveColToFixed(GridBoxCol col)
	{
		columns.removeElement(col);

		columns.insertElementAt(col, fixedColCount);

		unfixedColPanel.remove(col);
		fixedColPanel.add(col);

		//Increase the fixed col count
		fixedColCount++;

		//Set the locations of colsPanel
		layoutColumns(fixedColCount - 1);
	}

	/**
	 * Move a fixed column to be non-fixed and put it at the first visible
	 * position. You can call this method to change a fixed column to be
	 * non-fixed.
	 * @param col the column to be moved to unfixed or non-fixed
	 */
	private void moveColToUnfixed(GridBoxCol col)
	{
		int oldIndex = columns.indexOf(col);
		columns.removeElementAt(oldIndex);

		fixedColPanel.remove(col);

		//Decrease the fixed column count
		fixedColCount--;

		//Insert the column and determine the position of the column
		addColumn(col, fixedColCount);

		layoutColumns(oldIndex);
	}

	protected void prepareForMoving(GridBoxCol col)
	{
		dragMode = 2;
		col.drawInsertFlag();

		movingCol = col;
	}

	public int getColumnIndex(GridBoxCol col)
	{
		if(col != null)
		{
			return columns.indexOf(col);
		}
		return -1;
	}

	private void setFirstVisibleCol(int value)
	{
		// An out-of-range value keeps firstVisibleCol but still recomputes origin.x; it becomes -1
		// only when there are no columns.
		if(value < numberOfColumns() && value >= 0)
		{
			firstVisibleCol = value;
			origin.x = unfixedScrollOffset();
		}
		else
		{
			if(numberOfColumns() > 0)
			{
				origin.x = unfixedScrollOffset();
			}
			else
			{
				firstVisibleCol = -1;
			}
		}
	}

	public void setCurCellMulti(int col, int row, boolean ctr, boolean shift)
	{
		if(curRow == row)
		{
			curRow = -1;
			curColumn = -1;
			if(shift)
			{
				_setCurRowMulti(row, false);
			}
			else
			{
				_setCurRowMulti(row, true);
			}
			return;
		}
		int vSelectionHead = -1;
		int vSelectionTail = -1;
		if(curRow >= 0)
		{
			// The current row joins the selection first, so ctrl-ranges extend from it.
			if(!vSelectedRow.contains(new Integer(curRow)))
			{
				vSelectedRow.addElement(new Integer(curRow));
			}
		}
		if(vSelectedRow.size() > 0)
		{
			// "Head" ends up as the largest selected index and "tail" as the smallest. Both are -1
			// when nothing is selected.
			vSelectionHead = ( (Integer)vSelectedRow.elementAt(0)).intValue();
			vSelectionTail = ( (Integer)vSelectedRow.elementAt(0)).intValue();
		}
		for(int i = 0; i < vSelectedRow.size(); i++)
		{
			if(vSelectionHead < ( (Integer)vSelectedRow.elementAt(i)).intValue())
			{
				vSelectionHead = ( (Integer)vSelectedRow.elementAt(i)).intValue();
			}
			if(vSelectionTail > ( (Integer)vSelectedRow.elementAt(i)).intValue())
			{
				vSelectionTail = ( (Integer)vSelectedRow.elementAt(i)).intValue();
			}

		}

		if(shift)
		{
			 if(vSelectedRow.contains(new Integer(row)))
			 {
				vSelectedRow.removeElement(new Integer(row));
				_setCurRowMulti(row, false);
			 }
			 else
			 {
				// *******************add new row*********************

				vSelectedRow.addElement(new Integer(row));
				_setCurRowMulti(row, true);

			// *******************end row*********************
			 }
		}
		// Ctrl extends the selection up to row, or down to row, or trims it back to row when row
		// falls inside the current span. With both shift and ctrl, the shift toggle runs first and
		// then this range step.
		if(ctr)
		{

			if(vSelectionHead == -1)
			{
				vSelectedRow.addElement(new Integer(row));
				_setCurRowMulti(row, true);
			}
			else
			{
// *******************add rows between *********************
				if(row > vSelectionHead)
				{
					for(int i = vSelectionHead + 1; i <= row; i++)
					{
						vSelectedRow.addElement(new Integer(i));
						_setCurRowMulti(i, true);
					}
//*******************end insert between row *********************
				}
				else if(row < vSelectionTail)
				{
// *******************add rows between *********************
					for(int i = row; i < vSelectionTail; i++)
					{
						vSelectedRow.addElement(new Integer(i));
						_setCurRowMulti(i, true);
					}
//*******************end insert between row *********************
				}
				else //between tail and head
				{
// *******************delete rows between  *********************
					for(int i = row + 1; i <= vSelectionHead; i++)
					{
						vSelectedRow.removeElement(new Integer(i));
						_setCurRowMulti(i, false);
					}
//*******************end delete between row *********************
				}

			}
		}

	}

	protected boolean mouseUp(GridBoxCol boxCol, MouseEvent e, int x, int y)
	{
		boolean updateColWidth = false;
		dragging = false;

		if(dragMode == 2)
		{
			movingCol.repaint();

			//has been moved
			if(!movingCol.isMarked())
			{
				moveMarkedColsBefore(movingCol);

				int theSize = listeners.size();
				for(int i = 0; i < theSize; i++)
				{
					GridBoxListener aListener = (GridBoxListener)listeners.
												elementAt(i);
					aListener.columnsMoved(this);
				}

				updateColWidth = true;
			}
			movingCol = null;
		}
		else if(dragMode == 3)
		{
			mouseUpForResizing();
			updateColWidth = true;
		}

		dragMode = -1;

		return updateColWidth;
	}

	public void delAllRows()
	{
		synchronized(rowsInfor)
		{
			rowsInfor.removeAllElements();

			boolean repaint_cols = isShowing();

			synchronized(columns)
			{
				int colCount = columns.size(); //The number of columns

				GridBoxCol col;
				for(int i = 0; i < colCount; i++)
				{
					col = (GridBoxCol)columns.elementAt(i);
					col.delAllRows();
					if(repaint_cols)
					{
						col.verticalScroll(0);
						col.paintRows(true);
					}
				}
			}

			setTopRow( -1);

			setCurRow( -1);

			updateVScrollbar();
		}
	}

	public void delMarkedRows()
	{
		synchronized(rowsInfor)
		{
			RowInformation row;
			int rowsCount = rowsInfor.size();
			boolean scrollOnScreen = false;
			// The loop runs backward so removing an entry does not shift the indices still to be
			// visited.
			for(int j=rowsCount - 1; j >= 0; j--)
			{
				row = (RowInformation)rowsInfor.elementAt(j);
				if(row.isMarked())
				{
					if(!scrollOnScreen)
					{
						if(isRowOnScreen(j, false))
						{
							scrollOnScreen = true;
						}
					}
					if(j == curRow)
					{
						//This is the current row!
						setCurRow(-1);
					}
					else if(j < curRow)
					{
						curRow--;
					}

					if(j < topRow)
					{
						setTopRow(topRow - 1);
					}
					rowsInfor.removeElement(row);
				}
			}
			//End for
			synchronized(columns)
			{
				int colCount = columns.size(); //The number of columns

				GridBoxCol col;
				for(int i = 0; i < colCount; i++)
				{
					col = (GridBoxCol)columns.elementAt(i);
					col.delMarkedRows();
				}
			}
			int newTopRow = getMaxTopRow();
			if(newTopRow != -1 && topRow > newTopRow)
			{
				setTopRow(newTopRow);

				updateVScrollbar();

				//Repaint all the visible cells
				applyVerticalScroll();

			}
			else
			{
				if(isShowing() && scrollOnScreen)
				{
					//Repaint all the visible cells
					updateColumns();
				}

				//Update vScrollbar
				updateVScrollbar();
			}

		}

	}

	public void moveRows(int[] source, int dest)
	{
		synchronized(rowsInfor)
		{
			if(dest < 0 || dest >= rowsInfor.size())
			{
				return;
			}
			// Rows are moved one at a time. Each later source index refers to the order left by
			// the moves before it. dest is checked, but source indices are not.
			for(int i = 0; i < source.length; i++)
			{
				moveRow(source[i], dest);
			}
			synchronized(columns)
			{
				updateColumns();
			}
		}
	}

	public void unMarkAllRows()
	{
		synchronized(rowsInfor)
		{
			for(int i = 0; i < rowsInfor.size(); i++)
			{
				if( ( (RowInformation)rowsInfor.elementAt(i)).isMarked())
				{
					markRow(i, false);
				}
			}
		}
	}

	protected int getTotalHightOfFixedRows()
	{
		int result = 0;
		synchronized(rowsInfor)
		{
			for(int i = 0; i < fixedRowCount; i++)
			{
				result += ( (RowInformation)rowsInfor.elementAt(i)).getHeight();
			}
		}
		return result;
	}

	protected boolean mouseUp(UnfixedColPanel originator, MouseEvent e, int x, int y)
	{
		mouseUp( (GridBoxCol)null, e, x, y);
		return true;
	}

	protected void mouseMoveOnBorder(GridBoxCol col)
	{
		if(!canResizeCol)
		{
			return;
		}

		// The cursor is replaced only when it is not already the resize cursor.
		Cursor old = col.getCursor();

		//Always set the same cursor
		if(old == null || old.getType() != Cursor.W_RESIZE_CURSOR)
		{
			col.setCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
		}
	}

	protected void updateScrollbar(int newValue, int visibleAmount, int maxValue,
								   Scrollbar scroller)
	{
		// visibleAmount and maxValue are counts of rows or columns. The scrollbar is disabled when
		// everything fits.
		if(visibleAmount > 0 && maxValue - visibleAmount > 0)
		{
			if(!scroller.isEnabled())
			{
				scroller.setEnabled(true);
			}
			//UnitIncrement has already been set
			int unitIncrement = scroller.getUnitIncrement();
			// A page scroll keeps one unit of overlap. For example, 10 visible with a unit of 1
			// gives a block increment of 9.
			unitIncrement = (visibleAmount > unitIncrement) ?
							(visibleAmount - unitIncrement) :
							visibleAmount;
			if(!scroller.isEnabled())
			{
				//Enable the vScrollbar
				scroller.setEnabled(true);

				//Init the vScrollbar for displaying rowsPanel
				scroller.setValues(newValue, visibleAmount, 0, maxValue);

				scroller.setBlockIncrement(unitIncrement);
			}
			else
			{
				if(!( (maxValue == scroller.getMaximum()) &&
					  (newValue == scroller.getValue()) &&
					  (visibleAmount == scroller.getVisibleAmount())))
				{
					scroller.setValues(newValue, visibleAmount, 0, maxValue);
					scroller.setBlockIncrement(unitIncrement);
				}
			}
		}
		else if(scroller.isEnabled())
		{
			scroller.setEnabled(false);
		}
	}

	private void resizeHScrollbar()
	{
		if(HScrollbar != null)
		{
			// The width runs from the scrollbar's x to the vertical scrollbar.
			HScrollbar.setSize(getSize().width - VScrollbar.getSize().width -
							   HScrollbar.getLocation().x, HScrollbar.getSize().height);
		}
	}

	public int getTitleHeight()
	{
		return this.titleHeight;
	}

	public void setTitleHeight(int height)
	{
		if(titleHeight != height)
		{
			titleHeight = height;

			synchronized(columns)
			{
				int columnCount = columns.size();
				for(int i = 0; i < columnCount; i++)
				{
					( (GridBoxCol)columns.elementAt(i)).updateTitleHeight();
				}
			}
		}
	}

	public int[] getRowsHeight()
	{
		int[] result = null;
		synchronized(rowsInfor)
		{
			int count = rowsInfor.size();
			if(count != 0)
			{
				result = new int[count];
				for(int i = 0; i < count; i++)
				{
					result[i] = ( (RowInformation)rowsInfor.elementAt(i)).
								getHeight();
				}
			}
		}
		return result;
	}

	protected int getClientHeight()
	{
		int clientHeight = getSize().height;
		if(HScrollbar != null)
		{
			clientHeight -= HScrollbar.getSize().height;
		}
		return clientHeight;
	}

	private void resizePanelsToHeight()
	{
		int height = getClientHeight();

		//Resize the fixed and unfixed column panels
		fixedColPanel.setSize(fixedColPanel.getSize().width, height);
		unfixedColPanel.setSize(unfixedColPanel.getSize().width, height);
	}

	private void Init()
	{
		// Scrollbars are added first because getClientHeight and getClientWidth read their sizes.
		setLayout(null);
		//Add the scrollbars
		addScrollbars();

		int height = getClientHeight();

		fixedColPanel = new Panel();
		fixedColPanel.setBounds(0, 0, 0, height);
		fixedColPanel.setLayout(null);

		add(fixedColPanel);
		//Create the panel holding the unfixed columns
		unfixedColPanel = new UnfixedColPanel(this);
		unfixedColPanel.setLayout(null);
		unfixedColPanel.setBounds(0, 0, getClientWidth(), height);
		add(unfixedColPanel);

		addComponentListener(this);

		// The overridden setBackground touches both column panels, so it can only run after they
		// exist.
		this.setBackground(SystemColor.window);
	}

	/**
	 * Returns the position implied by an already-placed neighbour: the previous column for forward
	 * placement, the next column for columns left of firstVisibleCol. The first fixed column and
	 * the first visible column are anchored at (0, origin.y). It returns null if the neighbour
	 * index is out of range.
	 */
	private Point getLocation(int col)
	{
		Point newLoc = null;
		GridBoxCol theCol = null;

		if(col == 0 && col < this.fixedColCount)
		{
			newLoc = new Point(0, origin.y);
		}
		else if(col == firstVisibleCol)
		{
			newLoc = new Point(0, origin.y);

		}
		else if(col < fixedColCount) //and col is fixed
		{
			theCol = getColumn(col - 1);

			if(theCol != null)
			{
				newLoc = theCol.getLocation(); //It has already been moved

				//the location is right after the previous column
				newLoc.x += theCol.getSize().width;
			}
		}
		else if(col < firstVisibleCol) //and col is unfixed
		{
			theCol = getColumn(col + 1);

			if(theCol != null)
			{
				newLoc = theCol.getLocation();

				newLoc.x -= theCol.getSize().width;
			}
		}
		else //All other columns
		{
			theCol = getColumn(col - 1);

			if(theCol != null)
			{
				newLoc = theCol.getLocation();

				newLoc.x += theCol.getSize().width;
			}
		}
		return newLoc;
	}

	/**
	 * Unmark all columns.
	 */
	public void unMarkAllColumns()
	{
		synchronized(columns)
		{
			for(int i = 0; i < columns.size(); i++)
			{
				if( ( (GridBoxCol)columns.elementAt(i)).isMarked())
				{
					markColumn(i, false);
				}
			}
		}
	}

	public void unfixCol(GridBoxCol col)
	{
		if(col.isFixed())
		{
			if(col.canUnfixed())
			{
				moveColToUnfixed(col);
				col.updateFixedStatus(false);
				resizeFixedPanel();
				placeHScrollbar();
				updateHScrollbar();
			}
		}
	}

	protected void mouseDragForResizing(GridBoxCol startCol, int startX,
										int startY)
	{
		if(startCol != null && startX > 0)
		{
			GridBoxCol endCol = null;
			int newWidth = 0;
			int startColWidth = startCol.getSize().width;
			if(startX <= startColWidth)
			{
				mouseMoveForResizing(startCol, startX, startY);

			}
			else
			{
				endCol = colAtOffset(startCol, startX);

				if(endCol != null)
				{
					// startX is relative to startCol. It is converted to an x local to the column
					// under the pointer. For example, startCol at 0 with width 50, the next column
					// at 50, and startX 70 gives 20 inside the next column. Past the last column
					// it becomes an x in the unfixed panel.
					newWidth = startX -
							   (endCol.getLocation().x - startCol.getLocation().x);
				}
				else
				{
					newWidth = startCol.getLocation().x + startX;
				}
				mouseMoveForResizing(endCol, newWidth, startY);
			}
		}
	}

	public GridBoxCol[] addColumns(GridBoxCol[] newCols, int beforeCol)
	{
		synchronized(columns)
		{
			GridBoxCol thisCol = null;
			int count = newCols.length;
			if(beforeCol >= 0 && beforeCol < columns.size())
			{
				// Inserting in reverse at the same index keeps the array's order. For example, [A,
				// B] before index 2 inserts B, then A, giving A, B.
				for(int i = count - 1; i >= 0; i--)
				{
					columns.insertElementAt(newCols[i], beforeCol);
				}
			}
			else
			{
				//Append the columns at the end
				beforeCol = columns.size();
				for(int i = 0; i < count; i++)
				{
					columns.addElement(newCols[i]);
				}
			}
			if(firstVisibleCol == -1)
			{
				// The first column ever added becomes the first visible one.
				setFirstVisibleCol(beforeCol);
			}
			layoutColumns(beforeCol);

			//Add the columns to the unfixed column panel
			for(int i = 0; i < count; i++)
			{
				thisCol = newCols[i];
				unfixedColPanel.add(thisCol);
			}

			//Update hScrollbar
			updateHScrollbar();
			synchronized(rowsInfor)
			{
				updateVScrollbar();
			}

			return newCols;
		}
	}

	public void delColumns(GridBoxCol[] columnsToDel)
	{
		if(columnsToDel == null || columnsToDel.length <= 0)
		{
			return;
		}

		synchronized(columns)
		{
			//Remove the columns from the screen
			int deletedColsCount = columnsToDel.length; //The number of columns
			GridBoxCol col;

			int minIndex = deletedColsCount;

			//set the two initial column
			GridBoxCol theLastFirstVisibleCol = getColumn(firstVisibleCol);
			GridBoxCol theLastCurrentCol = getColumn(curColumn);
			for(int i = 0; i < deletedColsCount; i++)
			{
				//If the "firstVisibleCol" is going to be deleted,
				//relayout starting at fixedColCount
				if(columnsToDel[i] == theLastFirstVisibleCol)
				{
					minIndex = fixedColCount;
				}

				//If current col is going to be deleted, do not keep its index
				//Or it must be corrected after the removal finished
				if(columnsToDel[i] == theLastCurrentCol)
				{
					curColumn = -1;
				}

				//Get the deleted column
				int index = getColumnIndex(columnsToDel[i]);

				col = detachColumn(index);

				if(index < minIndex)
				{
					minIndex = index;
				}
			}

			// The current column is found again by identity after the removals. If it was deleted,
			// getColumn gave null for it and the index becomes -1.
			curColumn = getColumnIndex(theLastCurrentCol);

			//Reset the firstVisibleCol index if needed
			int firstScrollableCol = lastScrollableCol();
			if(firstVisibleCol >= firstScrollableCol)
			{
				setFirstVisibleCol(firstScrollableCol);
				minIndex = fixedColCount;
			}

			relayoutAfter(minIndex);
		}
	}

	public void updateColumns()
	{
		int colsCount = columns.size(); //The number of columns
		GridBoxCol col;
		for(int i = 0; i < colsCount; i++)
		{
			col = (GridBoxCol)columns.elementAt(i);
			col.paintRows(true);
		}
	}

	//Get the scroll offset for the unfixed Panel
	private int unfixedScrollOffset()
	{
		int offset = 0;
		if(firstVisibleCol != -1)
		{
			GridBoxCol startCol = getColumn(firstVisibleCol);
			GridBoxCol fixedCol = getColumn(fixedColCount);
			offset = startCol.getLocation().x - fixedCol.getLocation().x;
		}
		return offset;
	}

	public void delMarkedCols()
	{
		synchronized(columns)
		{
			Vector marked = getMarkedColumns();
			int count = marked.size();

			if(count > 0)
			{
				GridBoxCol[] colsToBeDel = new GridBoxCol[count];
				marked.copyInto(colsToBeDel);

				delColumns(colsToBeDel);
			}
		}
	}

	public void moveCols(Vector colsToBeMoved, int toBeMovedBefore)
	{
		synchronized(columns)
		{
			if(toBeMovedBefore < 0 || toBeMovedBefore >= columns.size())
			{
				return;
			}

			int count = colsToBeMoved.size();
			for(int i = 0; i < count; i++)
			{
				Object oldCol = colsToBeMoved.elementAt(i);
				int oldIndex = columns.indexOf(oldCol);
				columns.indexOf(colsToBeMoved.elementAt(i));

				if(oldIndex != -1)
				{
					moveCol(oldIndex, toBeMovedBefore);
				}
			}
		}
	}

	/**
	 * Set which class should handle event.
	 */
	public void setManager(GridBoxMan manager)
	{
		this.manager = manager;
	}

	/**
	 * Specifies what cell the manager want to set to be the current cell. This
	 * method will cause the manager<code>canCellLostCurrent</code> method
	 * to be called to find out whether the request can be acknowledged.
	 *
	 * @param col the column of the new current cell
	 * @param row the row of the new current cell
	 */
	public void setCurCell(int col, int row)
	{   int old_currow=getCurrentRow();

		int old_curcol=	getCurColumn();
		if(old_curcol != -1)
		{
			if( ! getColumn(old_curcol).canCellLostCurrent(old_currow)   )
			{   return ;
			}
		}

		// The multi-row selection is cleared before the manager is asked, so it is gone even if
		// the manager then refuses the change.
		int index;
		for(index=0;index<vSelectedRow.size();index++)
		{
			_setCurRowMulti ( ((Integer)vSelectedRow.elementAt(index)).intValue()  , false);
		}

		vSelectedRow.removeAllElements();

		if(manager==null || (manager.canCellLostCurrent(getCurColumn(), getCurrentRow()))){
			if (row >= 0 && row < numberOfRows() && col >= 0 && col < numberOfColumns())
			{
				// _setCurColumn and _setCurRow return the previous indices when they change
				// anything. From here on col and row hold the old cell, and curColumn and curRow
				// hold the new one.
				col = _setCurColumn(col);
				row = _setCurRow(row);
				if(col != this.curColumn || row != this.curRow){

					GridBoxCol ncol=getColumn(col);
					if(ncol!=null)
					{   GridBoxRow r=ncol.getRow(row);
						// The old cell loses focus before the new cell gains it. Listeners are
						// told only when the row changes, not for a column-only change.
						if(null!=r)r.lostFocus();
					}
					if(curColumn!=-1)
					{
						ncol=getColumn(curColumn);
						if(ncol!=null)
						{   GridBoxRow r=ncol.getRow(curRow);

							if(null!=r)
							{   r.gotFocus();
							}
						}
					}
					if(col!=this.curColumn)
					{
						GridBoxCol col1= getColumn(col);
						if(col1!=null)col1.lostCurrent();
						if(this.curColumn>=0)
						{
							col1 = getColumn(curColumn);
							if(col1!=null)col1.gotCurrent();
						}
					}
					if(row!=this.curRow)
					{
						Enumeration enLsners = listeners.elements();
						while(enLsners.hasMoreElements()){
							((GridBoxListener) enLsners.nextElement()).currentChanged(this);
						}
					}
				}
			}
		}
	}

	/**
	 * Specifies what row the manager want to set to be the current row. This
	 * method will cause the manager <code>canCellLostCurrent</code> method
	 * to be called to find out whether the request can be acknowledged.
	 *
	 * @param row a <code>int</code> value
	 */
	public void setCurRow(int row)
	{
		int curColumn=getCurColumn();
		int currow = getCurrentRow();

		if(row==-1)
		{
			// Passing -1 empties the multi-row selection before either veto check runs.
			if(vSelectedRow.size()>0)
				vSelectedRow.removeAllElements();
		}
		if(curColumn!=-1)
			if( ! getColumn(curColumn).canCellLostCurrent(currow)   )
			{   return;
			}

		if(manager == null || manager.canCellLostCurrent(curColumn, currow) == true)
		{
			row = _setCurRow(row);
			if(curRow != row)
			{
				curColumn=getCurColumn();
				GridBoxCol theCol = getColumn(curColumn);
				if(theCol!=null)
				{
					theCol.focusedRowChanged(row);
				}

				Enumeration enLsners = listeners.elements();
				while(enLsners.hasMoreElements()){
					((GridBoxListener) enLsners.nextElement()).currentChanged(this);
				}
			}
		}
	}

	protected int _setCurRow(int row)
	{

		// Same return convention as _setCurColumn. A row outside 0..numberOfRows()-1 clears the
		// current row to -1. Columns are given the old index so they can repaint both the old and
		// the new current row.
		if(curRow != row)
		{

			if(row != -1 && isShowing())
				scrollRowToScreen(row);
			int old=curRow;
			if(row >= 0 && row < numberOfRows())this.curRow = row;
			else this.curRow = -1;

			synchronized(columns)
			{
				int col_count = columns.size();
				GridBoxCol theCol = null;
				for(int i = 0; i < col_count; i++)
				{
					theCol = (GridBoxCol)columns.elementAt(i);
					theCol.updateCurRow(old);
				}
				return old;
			}
		}
		return curRow; //old and new value are the same

	}

	private void moveRow(int oldRow, int toMovedBeforeRow)
	{
		synchronized(rowsInfor)
		{
			if(oldRow != toMovedBeforeRow)
			{
				Object oldRowInf = rowsInfor.elementAt(oldRow);
				rowsInfor.removeElementAt(oldRow);
				rowsInfor.insertElementAt(oldRowInf, toMovedBeforeRow);

				synchronized(columns)
				{
					int colsCount = columns.size();
					GridBoxCol col = null;
					for(int i = 0; i < colsCount; i++)
					{
						col = (GridBoxCol)columns.elementAt(i);
						col.moveRow(oldRow, toMovedBeforeRow);
					}
				}
			}
		}
	}

	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		Adjustable changed = e.getAdjustable();

		//Get the new value
		int value = e.getValue();

		int visibleAmount, max;
		if(changed.getOrientation() == Adjustable.VERTICAL)
		{
			visibleAmount = VScrollbar.getVisibleAmount(); //The visible amount of the thumb
			max = VScrollbar.getMaximum(); //The maximum of the vScrollbar

			int realTopRow;
			//The vScrollbar thumb is at bottom
			if(max - value < visibleAmount)
			{
				// Scrollbar values count unfixed rows, not pixels. When the thumb is within one
				// page of the end, the top row is clamped to max - visibleAmount so the last page
				// stays full. For example, max 20, visible 8 and value 15 give top row 12 +
				// fixedRowCount.
				realTopRow = max - visibleAmount + fixedRowCount;
			}
			else
			{
				realTopRow = value + fixedRowCount;
			}

			if(realTopRow != topRow)
			{
				setTopRow(realTopRow);
				applyVerticalScroll();
			}
		}
		else
		{
			visibleAmount = HScrollbar.getVisibleAmount(); //The visible amount of the thumb
			max = HScrollbar.getMaximum(); //The maximum of the hScrollbar

			int newFirstVisibleCol;
			if(max - value < visibleAmount) //The hScrollbar thumb is at the end
			{
				newFirstVisibleCol = max - visibleAmount + fixedColCount;
			}
			else
			{
				newFirstVisibleCol = value + fixedColCount;
			}

			//Check if a re-paint is needed
			if(newFirstVisibleCol != firstVisibleCol)
			{
				setFirstVisibleCol(newFirstVisibleCol);
				applyHorizontalScroll();
			}
		}

		//Special handling for Java 1.1.3
		if(System.getProperty("java.version").equals("1.1.3"))
				changed.setValue(value);
	}

	public void setBackground(Color c)
	{
		//Set background of scroll pane
		super.setBackground(c);

		//Also set the background of the panels
		unfixedColPanel.setBackground(c);
		fixedColPanel.setBackground(c);
	}

	/**
	 * Called after the number of rows has been changed
	 */
	protected void afterRowNumberChanged()
	{
		updateVScrollbar();
	}

	public GridBox()
	{
		Init();

		addDefaultRows();
	}

	public GridBox(int rowCount, int rowHeight)
	{
		Init();

		if(rowCount >= 0)
		{
			// DEFAULT_ROW_COUNT is static, so this count also applies to every GridBox built
			// afterwards.
			DEFAULT_ROW_COUNT = rowCount;
		}

		if(rowHeight > 0)
		{
			setDefaultRowHeight(rowHeight);
		}

		addDefaultRows();
	}

	public void setFixedRowCount(int count)
	{
		this.fixedRowCount = count;

		// Scroll back to the top first, then make topRow the first unfixed row, or -1 when every
		// row is fixed.
		if(topRow > 0)
		{
			setTopRow(0);
			applyVerticalScroll();
		}

		synchronized(rowsInfor)
		{
			if(topRow < count)
			{
				if(count < numberOfRows())
				{
					setTopRow(count);
				}
				else
				{
					setTopRow( -1);
				}
			}
			updateVScrollbar();
		}
	}

	public int getFixedRowCount()
	{
		return fixedRowCount;
	}

	public void paint(Graphics g)
	{
		// Every paint re-runs the resize handling, so size changes are applied even when no resize
		// event arrives.
		componentResized(new ComponentEvent(this, ComponentEvent.COMPONENT_RESIZED));

		if(firstPaint)
		{
			// _setCurColumn only scrolls while showing, so a current column set earlier is brought
			// into view on the first paint.
			scrollCurColumnIntoView();
			firstPaint = false;
		}
		//Draw the line above the horizontal scrollbar
		if(HScrollbar != null)
		{
			g.setColor(Color.black);
			int boundary = getClientHeight();
			g.drawLine(0, boundary, HScrollbar.getLocation().x, boundary);
		}
	} //End paint

	private void notifyRowMarked(final int row, final boolean state)
	{
		Vector vList;
		synchronized(listeners)
		{
			vList = listeners;
			int count = vList == null ? 0 : vList.size();
			for(int i = 0; i < count; i++)
			{
				// For each listener a GridBoxMarkedRow is created and started; the listener is not
				// called directly from here.
				new GridBox_markedRow(this,
									  (GridBoxListener)listeners.elementAt(i),
									  row, state).start();
			} //end of for
		}
	} //end of notifyListeners

	public int getCurColumn()
	{
		return this.curColumn;
	}

	public void setCurColumn(int col)
	{
		int old_curcol = getCurColumn();
		int old_currow = getCurrentRow();
		if(old_curcol != -1)
		{
			if(!getColumn(old_curcol).canCellLostCurrent(old_currow))
			{
					return;
			}
		}
		if(manager == null || manager.canCellLostCurrent(old_curcol, old_currow) == true)
		{
			col = _setCurColumn(col);
			if(col != curColumn)
			{
				GridBoxCol theCol = getColumn(col);
				if(theCol!=null)theCol.lostCurrent();

				theCol = getColumn(curColumn);
				theCol.gotCurrent();

			}
		}
	}

	/**
	 * Returns the old index when the column changes, and the unchanged current index otherwise.
	 * Callers compare the result with curColumn to detect a change. Out-of-range values are
	 * ignored.
	 */
	protected int _setCurColumn(int col)
	{
		//Alter pointer to current cell.
		if(curColumn != col && col >= 0 && col < columns.size())
		{
			if(isShowing()) scrollColToScreen(col);
			int old=curColumn;
			curColumn = col;
			return old;
		}
		return curColumn;
	}

	/**
	 * This method returns the column, starting from <code>col</code>, in which
	 * the given offset from the start of <code>col</code> falls.
	 * @param col the initial column
	 * @param offset the offset from the start of the initial column
	 * @return the column containing the offset. <code>null</code> is returned
	 *         if the offset lies beyond the last column
	 */
	private GridBoxCol colAtOffset(GridBoxCol col, int offset)
	{
		int cols = numberOfColumns();
		int initialColIndex = getColumnIndex(col);
		GridBoxCol curCol = null;
		GridBoxCol resultCol = null;
		int curOffset = 0;
		for(int i = initialColIndex; i < cols; i++)
		{
			curCol = getColumn(i);

			curOffset += curCol.getSize().width;
			if(curOffset > offset)
			{
				resultCol = curCol;
				break;
			}
		}
		return resultCol;
	}

	/**
	 * Get marked rowsPanel. Here the index refers to the index in the GridBox
	 * instead of those in the selectedRows.
	 */
	public int[] getMarkedRowIndexes()
	{
		int[] theMarked = null;

		synchronized(rowsInfor)
		{
			int rowsCount = rowsInfor.size();
			// The array is sized for every row first, then trimmed to the marked count.
			theMarked = new int[rowsCount];

			RowInformation markedRow;
			int j = 0;
			for(int i = 0; i < rowsCount; i++)
			{
				markedRow = (RowInformation)rowsInfor.elementAt(i);

				if(markedRow.isMarked())
				{
					//Record the index of the marked row
					theMarked[j++] = i;
				}
			}
			if(j < rowsCount)
			{
				int[] trimmed = new int[j];
				System.arraycopy(theMarked, 0, trimmed, 0, j);
				theMarked = trimmed;
			}
		}
		return theMarked;
	}

	public GridBoxCol addColumn(GridBoxCol col, int position)
	{
		synchronized(columns)
		{
			//If "position" value is less then 0, add the column at the end
			if(position < 0)
			{
				columns.addElement(col);
				position = columns.indexOf(col);
			}
			//Insert the new columns at given position
			else
			{
				columns.insertElementAt(col, position);
			}
			if(firstVisibleCol == -1)
			{
				setFirstVisibleCol(position);
			}

			layoutColumns(position);
			// New columns always go into the unfixed panel, whatever the position.
			unfixedColPanel.add(col);

			//Update hScrollbar
			updateHScrollbar();
			//The rowsPanel are required to be set.
			synchronized(rowsInfor)
			{
				updateVScrollbar();
			}
			return col;
		}
	}

	public GridBoxCol delColumn(int index)
	{
		synchronized(columns)
		{
			GridBoxCol col = detachColumn(index);

			//Rearrange the locations of Columns on the screen
			if(index == firstVisibleCol)
			{
				int firstScrollableCol = lastScrollableCol();
				if(index > firstScrollableCol)
				{
					setFirstVisibleCol(firstScrollableCol);
					//Reposition the column at the first visible column
					relayoutAfter(fixedColCount);
				}
				else
				{
					relayoutAfter(index);
				}
			}
			else
			{
				int firstScrollableCol = lastScrollableCol();
				if(firstVisibleCol >= firstScrollableCol)
				{
					setFirstVisibleCol(firstScrollableCol);
					//Reposition the column at the first visible column
					relayoutAfter(fixedColCount);
				}
				else
				{
					relayoutAfter(index);
				}
			}
			if(index < curColumn)
			{
				curColumn--;
			}
			else if(index == curColumn)
			{
				curColumn = -1;
			}
			else if(curColumn >= columns.size())
			{
				curColumn = -1;
			}
			return col;
		}
	}

	private GridBoxCol detachColumn(int index)
	{
		//The column to be deleted
		GridBoxCol delColumn = null;

		//check boundary
		if(index >= 0 && index < columns.size())
		{
			delColumn = (GridBoxCol)columns.elementAt(index);

			//Remove the column from the vector
			columns.removeElement(delColumn);

			if(index < fixedColCount)
			{
				//Remove the column from the fixed column panel
				fixedColPanel.remove(delColumn);
				fixedColCount--;
				if(index < firstVisibleCol)
				{
					firstVisibleCol--;
				}
				resizeFixedPanel();
				placeHScrollbar();
			}
			else
			{
				//Remove the column from the unfixed column panel
				unfixedColPanel.remove(delColumn);
			}
		}

		return delColumn;
	}

	private int fixedColsWidth()
	{
		// Sums only the leading run of columns whose isFixed is true, stopping at the first
		// unfixed one.
		int fixedColsWidth = 0;
		GridBoxCol col;
		int colsCount = columns.size();
		for(int i = 0; i < colsCount; i++)
		{
			col = (GridBoxCol)columns.elementAt(i);
			if(col.isFixed())
			{
				fixedColsWidth += col.getSize().width;
			}
			else
			{
				break;
			}
		}
		return fixedColsWidth;
	}

	private int lastScrollableCol()
	{
		int firstScrollableColIndex = -1;
		int colsCount = columns.size();
		if(this.fixedColCount == colsCount)
		{
			firstScrollableColIndex = -1;
		}
		else
		{
			// Despite the name, this is the largest first-visible index that still fills the
			// unfixed area up to the last column. For example, ten columns where three fit from
			// the end gives 7. It is -1 when every column is fixed, and setFirstVisibleCol then
			// leaves firstVisibleCol unchanged.
			firstScrollableColIndex = colsCount -
									  visibleColumnsFromLast();
		}
		return firstScrollableColIndex;
	}

	public void setCanResizeColumn(boolean value)
	{
		canResizeCol = value;
	}

	//Preconditions: None
	//Result: Set up the scroll bars
	//Postconditions: The two scrollbars are added

	/**
	 * Adds the scroll bars to the GridBox
	 */
	protected void addScrollbars()
	{
		VScrollbar = new Scrollbar(Scrollbar.VERTICAL, 0, 0, 0, 0); //No unitIncrement and blockIncrement are determined here
		VScrollbar.setSize(15, 0); //Width 15 pixels

		VScrollbar.addAdjustmentListener(this);

		add(VScrollbar);

		HScrollbar = new Scrollbar(Scrollbar.HORIZONTAL, 0, 0, 0, 0); //No unitIncrement and blockIncrement are determined here
		HScrollbar.setSize(0, 15); //Height 15 pixels

		HScrollbar.addAdjustmentListener(this);

		add(HScrollbar);
	}

	protected void mouseEnterForMarking(GridBoxCol col)
	{}

	private void scrollCurColumnIntoView()
	{
		if(curColumn != -1)
		{
			scrollColToScreen(curColumn);
		}
	}

	private void insertRowInfo(RowInformation rowInfo, int row)
	{
		//Insert the info of the row into the vector
		if(row >= 0 && row < rowsInfor.size())
		{
			rowsInfor.insertElementAt(rowInfo, row);
		}
		else
		{
			//Otherwise append it at the end
			rowsInfor.addElement(rowInfo);
			row = -1;
		}

	}

	protected Point getAbsoluteRowPos(int row)
	{
		Point rowAbsoPos = null;
		int rowsCount = 0;
		RowInformation rowInfo;
		int absYLoc = 0;
		synchronized(rowsInfor)
		{
			rowsCount = rowsInfor.size();
			if(row >= 0 && row < rowsCount)
			{
				for(int i = 0; i < row; i++)
				{
					rowInfo = (RowInformation)rowsInfor.elementAt(i);
					absYLoc += rowInfo.getHeight();
				}
				rowAbsoPos = new Point(0, absYLoc);
			}
		}
		return rowAbsoPos;
	}

	public void componentMoved(ComponentEvent e)
	{}

	protected void mouseDrag(GridBoxCol col, MouseEvent e, int x, int y)
	{
		dragging = true;

		if(dragMode == 3)
		{
			mouseDragForResizing(col, x, y);
		}
	}

	//Interface
	public int numberOfRows()
	{
		return rowsInfor.size();
	}

	public void addListener(GridBoxListener l)
	{
		if(!listeners.contains(l)) listeners.addElement(l);
	}

	protected void mouseEnter(GridBoxCol col, MouseEvent e, int x, int y)
	{
		if(dragging)
		{
			if(dragMode == 1)
			{
				mouseEnterForMarking(col);
			}
			else if(dragMode == 2)
			{
				mouseEnterForMoving(col);
			}
		}
	}

	private void applyVerticalScroll()
	{
		//Set the visual position of the corresponding GridBoxCol
		Point absTopRowPos = getAbsoluteRowPos(topRow);

		int alphaY = absTopRowPos == null ? 0 : absTopRowPos.y;

		int columnsCount = columns.size();
		for(int i = 0; i < columnsCount; i++)
		{
			( (GridBoxCol)columns.elementAt(i)).verticalScroll(alphaY);
		}

		//Paint the play ground
		unfixedColPanel.repaint();
	}

	public void componentShown(ComponentEvent e)
	{}

	private void applyHorizontalScroll()
	{
		if(HScrollbar != null)
		{
			layoutColumns(fixedColCount);
		}
	}

	public void componentResized(ComponentEvent e)
	{
		if(e.getComponent() == this)
		{
			Dimension curSize = getSize();

			//Process vertical dimension changes
			if(lastHeight != curSize.height)
			{
				lastHeight = curSize.height;
				resizePanelsToHeight();
				//Set the location of the horizontal scrollbar
				placeHScrollbar();
				resizeVScrollbar();

				//Resize every column
				updateColumnHeights();

				// After a height change topRow is pulled up if rows would otherwise leave blank
				// space at the bottom.
				int newTopRow = getMaxTopRow();
				if(newTopRow != -1 && newTopRow < topRow)
				{
					setTopRow(newTopRow);

					updateVScrollbar();

					//Repaint all the visible cells
					applyVerticalScroll();
				}
				else
				{
					//Update vScrollbar
					updateVScrollbar();
				}
			}

			//Process horizontal dimension changes
			if(lastWidth != curSize.width)
			{
				int oldWidth = lastWidth;

				lastWidth = curSize.width;
				placeVScrollbar();
				resizeHScrollbar();

				//The fixed panel width will change only when the old width
				//of the this GridBox is 0
				if(oldWidth == 0) resizeFixedPanel();

				//Set the size of the unfixed col panel
				resizeUnfixedPanel();

				//Update hScrollbar
				updateHScrollbar();
			}
		}
	} //End componentResized

	public void changeColWidth(GridBoxCol col, int width)
	{
		synchronized(columns)
		{
			if(type == T_SCROLLING)
			{
				col.updateWidth(width);

				layoutColumns(getColumnIndex(col) + 1);

				col.repaint();

				if(col.isFixed())
				{
					resizeFixedPanel();
				}
				updateHScrollbar();
			}
			else if(type == T_CONGRESSED)
			{
				// In T_CONGRESSED mode the columns to the right are not shifted. The new width
				// eats into, or hands space back to, the following columns. colAtOffset returns
				// col itself only when the new width is less than the current width.
				GridBoxCol endCol = colAtOffset(col, width);
				int startWidth = col.getSize().width;
				int delta = Math.abs(width - startWidth);

				//The column index of the col to be Resized
				int editedColIndex = getColumnIndex(col);
				int colCountTotal = numberOfColumns();

				//Update the size of Col
				col.updateWidth(width);

				//Shift columns to left
				Point curStartColLoc = col.getLocation();
				Point curLoc = new Point(curStartColLoc.x + width,
										 curStartColLoc.y);

				if(endCol != col)
				{
					if(endCol == null) //the new width reaches beyond the last column
					{
						for(int i = editedColIndex + 1; i < colCountTotal; i++)
						{
							GridBoxCol curCol = getColumn(i);
							curCol.setLocation(curLoc.x, curLoc.y);
							curCol.updateWidth(0);
						}
					}
					else
					{
						int cw = endCol.getSize().width;

						// Space the edited column gains is taken from the columns it now covers,
						// so the total width stays the same. For example, widths 50, 40, 40 with
						// col at x=0 resized to 100: colAtOffset finds the third column (totals
						// 50, 90, 130). The middle column gets width 0 at x=100, and the third
						// gets 40 - (100 - 90) = 30 at x=100.
						int newWidth = cw -
									   (width -
										(endCol.getLocation().x -
										 curStartColLoc.x));

						int endColIndex = getColumnIndex(endCol);

						for(int i = editedColIndex + 1; i < endColIndex; i++)
						{
							GridBoxCol curCol = getColumn(i);
							curCol.updateWidth(0);
							curCol.setLocation(curLoc.x, curLoc.y);
						}

						//update available space in the endCol
						endCol.updateWidth(newWidth);
						endCol.setLocation(curLoc.x, curLoc.y);
						endCol.repaint();
					}
				}
				else //endCol == col
				{
					// When shrinking, the next column moves left to the new edge and grows by the
					// same delta. For example, 50 shrunk to 30 gives the next column of width 40 a
					// new width of 60 at x=30. Nothing happens if col is the last column.
					if(editedColIndex < colCountTotal - 1)
					{
						GridBoxCol temp = getColumn(editedColIndex + 1);
						temp.setLocation(curLoc.x, curLoc.y);
						temp.updateWidth(temp.getSize().width + delta);
						temp.repaint();
					}
				}
			}
		}
	}

	public void changeColWidth(int col, int width)
	{
		GridBoxCol thisCol = getColumn(col);

		if(thisCol != null)
		{
			changeColWidth(thisCol, width);
		}
	}

	public void moveMarkedRowsBefore(int toMovedBeforeRow)
	{
		synchronized(rowsInfor)
		{
			Vector markedRows = getMarkedRows(); //The marked rows to be moved
			int oldIndex;
			int minIndex = 0;
			RowInformation moved = (RowInformation)rowsInfor.elementAt(
					toMovedBeforeRow); //The rowInfor
			if(moved.isMarked())
			{
				return;
			}
			RowInformation tempRowInfo;
			int rowsCount = markedRows.size();

			for(int i = 0; i < rowsCount; i++)
			{
				tempRowInfo = (RowInformation)markedRows.elementAt(i);

				oldIndex = rowsInfor.indexOf(tempRowInfo);
				if(oldIndex < minIndex)
				{
					minIndex = oldIndex;
				}
				rowsInfor.removeElementAt(oldIndex);
			}

			if(toMovedBeforeRow < minIndex)
			{
				minIndex = toMovedBeforeRow;
			}

			rowsCount = markedRows.size();
			for(int i = 0; i < rowsCount; i++)
			{
				tempRowInfo = (RowInformation)markedRows.elementAt(i);
				rowsInfor.insertElementAt(tempRowInfo,
										  rowsInfor.indexOf(moved));
			}

			synchronized(columns)
			{
				//Update the markedRows in all the columns
				GridBoxCol col = null;
				int colsCount = columns.size();
				for(int i = 0; i < colsCount; i++)
				{
					col = (GridBoxCol)columns.elementAt(i);
					col.moveMarkedRowsBefore(toMovedBeforeRow, minIndex);
				}
				updateColumns();
			}
		}
	}

	public void moveMarkedColsBefore(GridBoxCol toMovedBefore)
	{
		if(toMovedBefore.isFixed() || toMovedBefore.isMarked())
		{
//Only non-fixed-cols can be moved, and not before a marked one
			return;
		}
		synchronized(columns)
		{
			GridBoxCol col = null;

			int startFromCol = 0;

			Vector markedCols = getMarkedColumns();
			int colsCount = markedCols.size();
			for(int i = 0; i < colsCount; i++)
			{
				col = (GridBoxCol)markedCols.elementAt(i);
				if(col.isFixed() == false)
				{
					int index = columns.indexOf(col);
					if(index < startFromCol)
					{
						startFromCol = index;
					}
					columns.removeElementAt(index);
				}
			} //End for

			int oldIndex = columns.indexOf(toMovedBefore);
			if(oldIndex < startFromCol)
			{
				startFromCol = oldIndex;
			}

			colsCount = markedCols.size();
			for(int i = 0; i < colsCount; i++)
			{
				col = (GridBoxCol)markedCols.elementAt(i);
				if(col.isFixed() == false)
				{
					columns.insertElementAt(col, columns.indexOf(toMovedBefore));
				}
			}

			layoutColumns(startFromCol);
		}
	}

	private void resizeUnfixedPanel()
	{
		//The unfixed col panel takes up the rest free space
		//of the client area
		int newWidth = getClientWidth() -
					   fixedColPanel.getSize().width;
		unfixedColPanel.setSize(newWidth,
								unfixedColPanel.getSize().height);
	}

	/**
	 * A dispatch method for the mouseDown operation on the title bar of the
	 * specificed column.
	 * According to the <code>modifiers</code>, this method determines which
	 * action sequence will be instantiated. <code>prepareForMarking</code>
	 * is called when the column is not marked or the ctrl key is pressed.
	 * <code>prepareForMoving</code> is called when the column is marked and
	 * the ctrl key is not pressed.
	 * @param col the column where the action occurs
	 * @param modifiers the modifiers that are pressed with the mouse button,
	 *                  which determine which action sequence should happen.
	 * @see prepareForMarking
	 * @see prepareForMoving
	 */
	protected void mouseDownOnTitlebar(GridBoxCol col, int modifiers)
	{
		// A new press is ignored while any drag mode is still active.
		if(dragMode != -1) return;

		// Pressing a marked title without ctrl starts a move; otherwise the mark is toggled. Fixed
		// columns are never moved.
		if(col.isMarked() && ( (modifiers & MouseEvent.CTRL_MASK)) == 0)
		{
			if(!col.isFixed())
			{
				prepareForMoving(col);
			}
		}
		else
		{
			prepareForMarking(col, modifiers);
		}
	}

	protected void mouseDownOnBorder(GridBoxCol col, int x, int y)
	{
		if(dragMode != -1)
		{
			return;
		}
		// Fixed columns cannot be resized by dragging.
		if(col.isFixed()) return;
		prepareForResizing(col, x, y);
	}

	private void resizeVScrollbar()
	{
		//Set the height of the vertical scrollbar
		int newHeight = getSize().height;

		if(HScrollbar != null)
		{
			newHeight -= HScrollbar.getSize().height;
		}

		VScrollbar.setSize(VScrollbar.getSize().width, newHeight);
	}

	protected void beforeInsertARow(int toAddedBefore)
	{
		//Create row information
		RowInformation rowInfor = new RowInformation(DEFAULT_ROW_HEIGHT);

		// The new information is inserted at index toAddedBefore, pushing the existing row down;
		// -1 or an out-of-range index appends.
		insertRowInfo(rowInfor, toAddedBefore);

		//No top row set yet
		if(topRow == -1)
		{
			setTopRow(fixedRowCount);
		}

		// curRow shifts when the insert is at or before it, topRow only when strictly before it.
		if(toAddedBefore != -1 && toAddedBefore <= curRow)
		{
			curRow++;
		}

		if(toAddedBefore != -1 && toAddedBefore < topRow)
		{
			setTopRow(topRow + 1);
		}
	}

	public int getUnfixedColCount()
	{
		return columns.size() - fixedColCount;
	}

	public int numberOfRowsOnScreen(boolean fullOnly)
	{
		int rowsProcessed = 0;
		synchronized(rowsInfor)
		{
			int rowsInforCount = rowsInfor.size();
			if(rowsInforCount != 0)
			{
				int clientHeight = getClientHeight();
				int baseHeight = getTitleHeight();
				// Fixed rows are counted first, then rows from topRow on. With fullOnly false, one
				// partly shown bottom row is added. For example, client 100, title 17 and rows of
				// 17 give 4 full rows, or 5 with partial ones.
				if(baseHeight < clientHeight)
				{
					RowInformation rowInfo;
					int startingRowIndex = 0;
					rowsProcessed = 0;
					for(int i = startingRowIndex; i < fixedRowCount; i++)
					{
						rowInfo = (RowInformation)rowsInfor.elementAt(i);
						baseHeight += rowInfo.getHeight();

						//The rowInfo height has already included the height of bottom if
						//necessary
						if(baseHeight > clientHeight)
						{
							break;
						}
						rowsProcessed++;
					}
					//Count the unfixed rows starting at the top row
					if(baseHeight < clientHeight && topRow != -1)
					{
						for(int i = topRow; i < rowsInforCount; i++)
						{
							rowInfo = (RowInformation)rowsInfor.elementAt(i);
							baseHeight += rowInfo.getHeight();

							//The rowInfo height has already included the height of bottom if
							//necessary
							if(baseHeight > clientHeight) break;
							rowsProcessed++;
						}
					}

					//Count the partially visible row too
					if(!fullOnly && baseHeight > clientHeight)
					{
						rowsProcessed++;
					}
				}
			}
		}
		return rowsProcessed;
	}

	public int numberOfColsOnScreen(boolean fullOnly)
	{
		int clientUnfixedWidth = unfixedWidth();
		int result = 0;
		synchronized(columns)
		{
			int columnsCount = columns.size();
			for(int i = fixedColCount; i < columnsCount; i++)
			{
				Component col = (Component)columns.elementAt(i);
				Point loc = col.getLocation();
				// Columns scrolled off to the left have negative x and are not counted. Counting
				// stops at the first column cut off on the right, which is included only when
				// fullOnly is false.
				if(loc.x >= 0)
				{
					if(col.getSize().width + loc.x <= clientUnfixedWidth)
					{
						result++;
					}
					else
					{
						if(fullOnly || loc.x >= clientUnfixedWidth)
						{
							break;
						}
						result++;
					}
				}

				//Only unfixed columns are taken into account
			}
			return result;
		}
	}

	public void markRow(int row, boolean state)
	{
		synchronized(rowsInfor)
		{
			if(row < 0 || row >= rowsInfor.size())
			{
				return;
			}

			RowInformation theRow = (RowInformation)rowsInfor.elementAt(row);

			boolean rowMarkState = theRow.isMarked();

			// Columns and listeners are told only when the state really changes.
			if(rowMarkState != state)
			{
				theRow.setMark(state);

				synchronized(columns)
				{
					int colsCount = columns.size();
					GridBoxCol col;

					for(int i = 0; i < colsCount; i++)
					{
						col = (GridBoxCol)columns.elementAt(i);
						col.markRow(row, state);
					}
				}

				//Notify all the listeners
				notifyRowMarked(row, state);
			}
		}
	}

	private void updateRowHeightInCols(int target)
	{
		synchronized(columns)
		{
			int number = columns.size();
			GridBoxCol col;
			for(int i = 0; i < number; i++)
			{
				col = (GridBoxCol)columns.elementAt(i);
				col.updateRowHeight(target);
				if(isShowing()) col.paintRows(true);
			}
		}
	}

	public int numberOfColumns()
	{
		return columns.size();
	}

	/**
	 * This method will automatically relayout all the column since the index
	 * <code>theIndex</code>.
	 * @param theIndex is absolute column index(fixed or unfixed). If the
	 *                 index belongs to the fixed column, you must make sure
	 *                 the relative column has located a correct position or
	 *                 you should give the index as <code>fixedColCount </code>.
	 */
	private void layoutColumns(int theIndex)
	{
		int columnsCount = columns.size();
		GridBoxCol col = null;

		if(columnsCount <= 0)
		{
			return;
		}

		// The first visible column is always the anchor at x=0 of the unfixed panel.
		// firstVisibleCol must be a valid index whenever there are columns, or elementAt throws.
		col = (GridBoxCol)columns.elementAt(firstVisibleCol);
		col.setLocation(0, 0);

		if(theIndex < fixedColCount)
		{
			if(theIndex < 0)
			{
				theIndex = 0;
			}

			// getLocation derives each position from a neighbour that is already placed. Fixed
			// columns are therefore placed forward from the left, unfixed columns before
			// firstVisibleCol backward to negative x, and the rest forward from the anchor.
			placeColumnsForward(theIndex, fixedColCount - 1);
			placeColumnsBackward(fixedColCount, firstVisibleCol - 1);
			placeColumnsForward(firstVisibleCol + 1, columns.size() - 1);
		}
		else
		{
			if(theIndex == firstVisibleCol)
			{
				placeColumnsForward(theIndex + 1, columns.size() - 1);
			}
			else if(theIndex > firstVisibleCol)
			{
				//theIndex>firstVisibleCol
				placeColumnsForward(theIndex, columns.size() - 1);
			}
			else if(theIndex < firstVisibleCol)
			{
				//theIndex<firstVisibleCol
				placeColumnsBackward(theIndex, firstVisibleCol - 1);
				placeColumnsForward(firstVisibleCol + 1, columns.size() - 1);
			}
		}
	}

	protected void mouseExit(GridBoxCol col, MouseEvent e, int x, int y)
	{}

	protected void prepareForMarking(GridBoxCol col, int modifiers)
	{
		dragMode = 1;
		markColumn(col, !col.isMarked());
	}

	protected void prepareForResizing(GridBoxCol col, int x, int y)
	{
		if(!canResizeCol)
		{
			return;
		}
		dragMode = 3;
		resizeStartCol = col;
		resizeCol = col; //Initially col == nextCol
		resizeX = x;
		if(col == null)
		{
			// The guide line is drawn in XOR mode. Drawing the same line a second time erases it,
			// so every later step first redraws the previous line and then draws the new one.
			unfixedColPanel.drawXORLine(Color.red, x, 0, x, getClientHeight());
		}
		else
		{
			col.drawXORLine(Color.red, x, 0, x, col.getSize().height);
		}
	}

	protected void mouseMoveForResizing(GridBoxCol newCol, int newX,
										int newY)
	{
		if(newCol != null)
		{
			//Column with the smaller index appears in front of the column
			//with the larger index
			int newColIndex = getColumnIndex(newCol);
			int resizeStartColIndex = getColumnIndex(resizeStartCol);

			if(newColIndex >= resizeStartColIndex)
			{
				if(resizeCol != null)
				{
					// Erase the previous guide line where it was drawn (in a column, or in the
					// panel when resizeCol is null) before drawing at the new position. Skipping
					// this leaves stale lines on screen.
					resizeCol.drawXORLine(Color.red, resizeX, 0, resizeX,
										  resizeCol.getSize().height);
				}
				else
				{
					unfixedColPanel.drawXORLine(Color.red, resizeX, 0, resizeX,
												getClientHeight());
				}
				newCol.drawXORLine(Color.red, newX, 0, newX,
								   newCol.getSize().height);

				resizeCol = newCol;
				resizeX = newX;
			}
		}
		else
		{
//The line is beyond the last column
			if(resizeCol != null)
			{
				resizeCol.drawXORLine(Color.red, resizeX, 0, resizeX,
									  resizeCol.getSize().height);
			}
			else
			{
				unfixedColPanel.drawXORLine(Color.red, resizeX, 0, resizeX,
											getClientHeight());
			}
			unfixedColPanel.drawXORLine(Color.red, newX, 0, newX,
										getClientHeight());
			resizeCol = null;
			resizeX = newX;
		}

	}

	//Internal Utilities used by layoutColumns()
	private void placeColumnsForward(int index, int count)
	{
		Component col;
		Point preColLoc;
		Point alpha;
		for(int i = index; i <= count; i++)
		{
			col = (Component)columns.elementAt(i);
			if(i >= 1)
			{
				// A column's location is the location computed for the column before it, plus that
				// column's width.
				preColLoc = getLocation(i - 1);
				col.setLocation(preColLoc.x +
								( (GridBoxCol)columns.elementAt(i - 1)).
								getWidth(), preColLoc.y);
			}
			else
			{
				alpha = getLocation(0);
				col.setLocation(alpha.x, alpha.y);
			}

		}
	}

	private void placeColumnsBackward(int index, int count)
	{
		Component col;
		Point preColLoc;
		GridBoxCol tempCol;
		for(int i = count; i >= index; i--)
		{
			// Going right to left, each column ends where the column after it starts. Columns left
			// of firstVisibleCol therefore get negative x and are scrolled out of the unfixed
			// panel.
			preColLoc = getLocation(i + 1);
			col = (Component)columns.elementAt(i);
			tempCol = (GridBoxCol)col;
			col.setLocation(preColLoc.x - tempCol.getWidth(), preColLoc.y);
		}
	}

	/**
	 * Unmark all the rows outside the range between row1 and row2.
	 * @param row1 one end of the range to keep
	 * @param row2 the other end of the range to keep
	 */
	public void unMarkRowsOutOf(int row1, int row2)
	{
		int startRow;
		int endRow;

		if(row1 < row2)
		{
			startRow = row1;
			endRow = row2;
		}
		else
		{
			startRow = row2;
			endRow = row1;
		}

		synchronized(rowsInfor)
		{
			for(int i = 0; i < startRow; i++)
			{
				markRow(i, false);
			}

			int numRows = rowsInfor.size();
			for(int i = endRow + 1; i < numRows; i++)
			{
				markRow(i, false);
			}
		}
	}

	private boolean removeRowAt(int index)
	{
		//Remove info corresponding to the deleted row
		if(index >= 0 && index < rowsInfor.size())
		{
			rowsInfor.removeElementAt(index);
			return true;
		}
		return false;
	}

	public GridBoxCol getColumn(int index)
	{
		//Return corresponding GridBoxCol at specified position
		//Position starts from zero.
		GridBoxCol result = null;
		if(index >= 0 && index < columns.size()) result =
				(GridBoxCol)columns.elementAt(index);

		return result;
	}

	protected void mouseMove(GridBoxCol col, MouseEvent e, int x, int y)
	{
		if(dragging && dragMode == 3)
		{
			mouseMoveForResizing(col, x, y);
		}
		Cursor cur = col.getCursor();
		if(cur != null && cur.getType() != Cursor.DEFAULT_CURSOR)
		{
			col.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		}
	}

	protected boolean mouseMove(UnfixedColPanel aPanel, MouseEvent e, int x,
								int y)
	{
		if(dragging && dragMode == 3)
		{
			GridBoxCol col = getColumn(columns.size() - 1);
			if(col != null)
			{
				// Only while resizing, and only once the pointer is right of the last column's
				// right edge.
				if(col.getLocation().x + col.getWidth() < x)
				{
					mouseMoveForResizing(null, x, y);
					return true;
				}
			}
		}
		return false;
	}

	public boolean CanResizeColumn()
	{
		return canResizeCol;
	}

	public boolean isRowOnScreen(int row, boolean fullOnly)
	{
		boolean result = false;

		if(isShowing())
		{
			synchronized(rowsInfor)
			{
				if(row < 0 || row >= rowsInfor.size())
				{
					return result;
				}
				int height;
				int rowsAreaHeight = getRowsAreaHeight();

				// rowsHeightBetween includes row, so height is the row's bottom edge. A row is
				// fully shown when its bottom is inside the rows area, and partly shown when its
				// top is. Unfixed rows above topRow are never on screen.
				if(row < fixedRowCount)
				{
					height = rowsHeightBetween(0, row);
					if(height < rowsAreaHeight)
					{
						result = true;
					}
					else if(!fullOnly)
					{
						if( (height -
							 getRowInfo(row).getHeight()) <
						   rowsAreaHeight)
						{
							result = true;
						}
					}
				}
				else if(row >= topRow)
				{
					height = getTotalHightOfFixedRows() +
							 rowsHeightBetween(topRow, row);
					if(height < rowsAreaHeight)
					{
						result = true;
					}
					else if(!fullOnly)
					{
						if( (height -
							 getRowInfo(row).getHeight()) <
						   rowsAreaHeight)
						{
							result = true;
						}
					}

				}
			}
		}
		return result;
	}

	public void componentHidden(ComponentEvent e)
	{}

	protected int getTopRowIndex()
	{
		return topRow;
	}

	protected void mouseEnterForMoving(GridBoxCol col)
	{
		if(movingCol != null)
		{
			movingCol.repaint();
		}
		col.drawInsertFlag();

		movingCol = col;
	}

	private void setTopRow(int row)
	{
		topRow = row;
	}

	protected void _setCurRowMulti(int row, boolean value)
	{

		GridBoxCol theCol = null;
		synchronized(columns)
		{
			int colcount = columns.size();
			for(int i = 0; i < colcount; i++)
			{
				theCol = (GridBoxCol)columns.elementAt(i);
				theCol.updateCurRowMulti(row, value);
			}

		}

	}

	/**
	 * Delete the rows from the row <code>row1</code> to the row
	 * <code>row2</code>. Both ends are included.
	 * <br>If the range is invalid, nothing is deleted.
	 * @param row1 the first row to be deleted
	 * @param row2 the last row to be deleted
	 */
	public boolean delRows(int row1, int row2)
	{
		return delRows(row1, row2, true);
	}

	public boolean delRows(int startRow, int endRow, boolean ignored)
	{
		synchronized(rowsInfor)
		{
			if(startRow > endRow || startRow < 0 ||
			   endRow >= rowsInfor.size())
			{
				return false;
			}

			for(int i = endRow; i >= startRow; i--)
//NOTE: We started from endRow because if startRow is deleted first ,
//The array rowInfor is changed immediately
			{
				RowInformation rowInfo = (RowInformation)rowsInfor.elementAt(i);

				//Information for the deleted row has been deleted,
				//so the current row index is adjusted
				if(i == curRow)
				{
					//This is the current row!
					setCurRow( -1);
				}
				else if(i < curRow)
				{
					curRow--;
				}

				if(i < topRow)
				{
					setTopRow(topRow - 1);
				}

				rowsInfor.removeElement(rowInfo);
			}

			synchronized(columns)
			{
				int colCount = columns.size(); //The number of columns

				GridBoxCol col;
				for(int i = 0; i < colCount; i++)
				{
					col = (GridBoxCol)columns.elementAt(i);
					col.delRows(startRow, endRow);
				}
			}

			int newTopRow = getMaxTopRow();
			if(newTopRow != -1 && topRow > newTopRow)
			{
				setTopRow(newTopRow);

				updateVScrollbar();

				//Repaint all the visible cells
				applyVerticalScroll();
			}
			else
			{
				if(isShowing())
				{
					//Repaint all the visible cells
					updateColumns();
				}

				//Update vScrollbar
				updateVScrollbar();
			}

			return true;
		}
	}

	public void setType(int newType)
	{
		if(type != newType)
		{
			type = newType;
		}
	}

	public synchronized void removeListener(GridBoxListener l)
	{
		if(listeners.contains(l)) listeners.removeElement(l);
	}

	//Facility Methods

	private void placeHScrollbar()
	{
		if(HScrollbar != null)
		{
			// The horizontal scrollbar starts after the fixed columns, so it spans only the
			// scrolling area.
			HScrollbar.setLocation(fixedColsWidth(),
								   getSize().height -
								   HScrollbar.getSize().height);
			resizeHScrollbar();
		}
	}

	private void placeVScrollbar()
	{
		VScrollbar.setLocation(getSize().width - VScrollbar.getSize().width, 0);
	}

	public boolean isStatusSet(int status)
	{
		return ( (this.status & status) == 0) ? false : true;
	}

	public int defaultColWidth()
	{
		return DEFAULT_COL_WIDTH;
	}

	protected int getClientWidth()
	{
		return (getSize().width - VScrollbar.getSize().width);
	}

	private void resizeFixedPanel()
	{
		int newWidth = fixedColsWidth();
		fixedColPanel.setSize(newWidth, fixedColPanel.getSize().height);
		//The unfixed col panel takes up the rest free space
		//of the client area
		unfixedColPanel.setBounds(newWidth, 0,
								  getClientWidth() - newWidth,
								  unfixedColPanel.getSize().height);
	}

	protected void updateVScrollbar()
	{
		if(numberOfRows() - fixedRowCount > 0)
		{
			// Scrollbar units are unfixed rows, and its value is topRow minus fixedRowCount.
			int visibleRows = numberOfRowsOnScreen(true) - fixedRowCount;
			int maxRows = numberOfRows() - fixedRowCount;
			updateScrollbar(topRow - fixedRowCount, visibleRows, maxRows,
							VScrollbar);
		}
		else
		{
			VScrollbar.setEnabled(false);
		}
	}

	protected void updateHScrollbar()
	{
		if(HScrollbar != null)
		{
			int visibleColsCount = numberOfColsOnScreen(true);
			int unfixedColCount = getUnfixedColCount();
			// A shown column wider than the area still counts as one visible, so the scrollbar is
			// not disabled while that column is current.
			visibleColsCount = (visibleColsCount == 0 && firstVisibleCol >= 0) ?
							   1 : visibleColsCount;
			updateScrollbar(firstVisibleCol - fixedColCount, visibleColsCount,
							unfixedColCount, HScrollbar);
		}
	}

	public int getDefaultRowHeight()
	{
		return DEFAULT_ROW_HEIGHT;
	}

	public void setDefaultRowHeight(int defualtHeight)
	{
		DEFAULT_ROW_HEIGHT = defualtHeight;
	}

	public int getRowHeight(int index)
	{
		return ( ( (RowInformation)rowsInfor.elementAt(index)).getHeight());
	}

	/**
	 * Change the height of the row specified by the parameter <code>row</code>
	 * with the height specifed by the parameter <code>height</code>.
	 * @param row the row whose height is to be changed
	 * @param height the new height of the row
	 */
	public void changeRowHeight(int row, int height)
	{
		synchronized(rowsInfor)
		{
			( (RowInformation)rowsInfor.elementAt(row)).setHeight(height);

			//Update corresponding cell of the row in every columns
			updateRowHeightInCols(row);

			updateVScrollbar();
		}
	}

	public Vector getSelectedRow()
	{
		// This is the selection vector itself; changes the caller makes alter the selection.
		return vSelectedRow;
	}

	public void scrollRowToScreen(int index)
	{
		if(index == -1)
		{
			return;
		}

		if(index < topRow && index >= fixedRowCount)
		{
			setTopRow(index); //top row
			applyVerticalScroll();
			updateVScrollbar();
		}
		else
		{
			int displayedRows;

			displayedRows = numberOfRowsOnScreen(true);

			// displayedRows includes the fixed rows. If index lies at or below the last full row,
			// topRow is moved so index becomes that last row. For example, 2 fixed rows, 7
			// displayed, topRow 3 and index 10: 10 - 3 + 2 >= 7, so topRow becomes 10 + 2 - 7 + 1
			// = 6, showing rows 6 to 10.
			if(index - topRow + fixedRowCount >= displayedRows)
			{
				//Move to the end in terms of bottom
				setTopRow(index + fixedRowCount - displayedRows + 1);
				applyVerticalScroll();
				updateVScrollbar();
			}
		}
	}

	public void scrollColToScreen(int index)
	{
		if(index < 0 || index >= columns.size())
		{
			return;
		}

		//If the columns is before the first visible column
		if(index < firstVisibleCol)
		{
			setFirstVisibleCol(index);
			applyHorizontalScroll();
			updateHScrollbar();
		}
		else
		{
			int unfixedVisibleColCount = numberOfColsOnScreen(false);
			if(firstVisibleCol + unfixedVisibleColCount <= index)
			{
				//Move to the end in terms of right
				setFirstVisibleCol(scrollIndexFor(index + 1));

				applyHorizontalScroll();
				updateHScrollbar();
			}
		}
	}

	public void fixCol(GridBoxCol col)
	{
		if(col.isFixed()) return;

		synchronized(columns)
		{
			col.updateFixedStatus(true);

			// The column is moved to the end of the fixed group, at index fixedColCount before the
			// increment.
			int oldIndex = getColumnIndex(col);
			moveColToFixed(col);

			if(oldIndex >= firstVisibleCol && firstVisibleCol + 1 < numberOfColumns())
			{
				setFirstVisibleCol(firstVisibleCol + 1);
				layoutColumns(fixedColCount);
			}

			if(getColumnIndex(col) == firstVisibleCol)
			{
				int firstScrollableCol = lastScrollableCol();
				if(firstVisibleCol > firstScrollableCol)
				{
					setFirstVisibleCol(firstScrollableCol);
				}
			}

			resizeFixedPanel();
			placeHScrollbar();
			updateHScrollbar();
		}
	}

	protected void moveCol(int data, int target)
	{
		// Neither the moved column nor its target may be fixed. Layout restarts from the lower of
		// the two indices.
		if(data == target || target < fixedColCount || data < fixedColCount)
		{
			return;
		}

		synchronized(columns)
		{
			Object dataCol = columns.elementAt(data);
			columns.removeElementAt(data);

			columns.insertElementAt(dataCol, target);

			//update the rest of columns
			layoutColumns( (data < target) ? data : target);
		}
	}

	protected void mouseUpForResizing()
	{
		int newColWidth = 0;
		int resizeStartColIndex = getColumnIndex(resizeStartCol);
		if(resizeCol != null)
		{
			resizeCol.drawXORLine(Color.red, resizeX, 0, resizeX,
								  resizeCol.getSize().height);

			//sum the widths of the columns before the end column
			int newColIndex = getColumnIndex(resizeCol);
			newColWidth = 0;
			// The new width is the widths from the start column up to the column holding the line,
			// plus the line's x inside that column. For example, 50 + 40 + 15 = 105. When the line
			// is past the last column, resizeX is in unfixed panel coordinates, so the start
			// column's x is subtracted instead.
			for(int i = resizeStartColIndex; i < newColIndex; i++)
			{
				newColWidth += getColumn(i).getSize().width;
			}

			newColWidth += resizeX;
		}
		else
		{
			unfixedColPanel.drawXORLine(Color.red, resizeX, 0, resizeX,
										getClientHeight());
			newColWidth = resizeX - resizeStartCol.getLocation().x;
		}
		changeColWidth(resizeStartCol, newColWidth);
		if(resizeCol != null)
		{
			Cursor cur = resizeCol.getCursor();
			if(cur != null && cur.getType() != Cursor.DEFAULT_CURSOR)
			{
				resizeCol.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			}
		}
		resizeStartCol = null;
		resizeCol = null;
	}

	public void insertRows(int rowCount, int startFrom)
	{
		synchronized(rowsInfor)
		{
			for(int i = 0; i < rowCount; i++)
			{
				//Create row information
				RowInformation rowInfo =
					new RowInformation(DEFAULT_ROW_HEIGHT);

				insertRowInfo(rowInfo, startFrom);
			}

			//No top row set yet
			if(topRow == -1)
			{
				// Unlike beforeInsertARow, the first top row here is 0, not fixedRowCount.
				// Inserting at or before topRow shifts it by rowCount.
				setTopRow(0);
			}
			else if(startFrom != -1 && startFrom <= topRow)
			{
				setTopRow(topRow + rowCount);
			}

			if(startFrom >= 0 && startFrom <= curRow)
			{
				curRow += rowCount;
			}

			synchronized(columns)
			{
				int columnsCount = columns.size();
				//The num of columns
				for(int i = 0; i < columnsCount; i++)
				{
					GridBoxCol thisCol = (GridBoxCol)columns.elementAt(i);

					// Every column must add exactly rowCount cells, or rows and cells would fall
					// out of step; a mismatch throws Error.
					int result = thisCol.addRows(rowCount, startFrom);

					if(result != rowCount)
					{
						throw new Error("You must add " + rowCount +
										" rows to column " +
										i + " at " + startFrom);
					}
					if(isShowing()) thisCol.paintRows(true);
				}
			}
			updateVScrollbar();
		}
		invalidate();
	}

	public void markRows(int[] rows, boolean state)
	{
		synchronized(rowsInfor)
		{
			for(int i = 0; i < rows.length; i++)
			{
				markRow(rows[i], state);
			}
		}
	}

	//Retrieve the information of the marked rows
	protected Vector getMarkedRows()
	{
		Vector marked = new Vector();

		synchronized(rowsInfor)
		{
			int rowsCount = rowsInfor.size();
			RowInformation markedRow;
			for(int i = 0; i < rowsCount; i++)
			{
				markedRow = (RowInformation)rowsInfor.elementAt(i);
				if(markedRow.isMarked())
				{
					marked.addElement(markedRow);
				}
			}
		}
		return marked;
	}

	private int rowsHeightBetween(int firstRow, int lastRow)
	{
		int alphaHeight = 0;

		//Check boundaries...
		if(firstRow < 0 || firstRow >= rowsInfor.size() || lastRow < 0 ||
		   lastRow >= rowsInfor.size() || firstRow > lastRow)
		{
			throw new Error(
					"The start row index or the end row index is invalid for the current grid box.  Or the end index is not larger than the start index.");
		}

		// Both ends are included; an invalid or reversed range throws Error rather than returning
		// 0.
		for(int j = firstRow; j <= lastRow; j++)
		{
			alphaHeight += ( (RowInformation)rowsInfor.elementAt(j)).getHeight();
		}

		return alphaHeight;
	}

	private void addDefaultRows()
	{
		//Add initial rowsPanel to the GridBox
		for(int i = 0; i < DEFAULT_ROW_COUNT; i++)
		{
			insertRow( -1);
		}
	}

	public Vector getMarkedColumns()
	{
		Vector markedCols = new Vector();
		synchronized(columns)
		{
			int colsCount = columns.size();
			GridBoxCol curCol;
			for(int i = 0; i < colsCount; i++)
			{
				curCol = (GridBoxCol)columns.elementAt(i);

				if(curCol.isMarked())
				{
					markedCols.addElement(curCol);
				}
			}
		}
		return markedCols;
	}

	public void markColumns(int[] cols, boolean state)
	{
		Vector marked = new Vector();
		int listCount = cols.length;
		synchronized(columns)
		{
			int colsCount = columns.size();

			for(int i = 0; i < listCount; i++)
			{
				markColumn(cols[i], state);
			}
		}
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		HScrollbar.setEnabled(enabled);
		VScrollbar.setEnabled(enabled);
		synchronized(columns)
		{
			int size = columns.size();
			for(int i = 0; i < size; i++)
			{
				( (Component)columns.elementAt(i)).setEnabled(enabled);
			}
		}
	}

	private void updateColumnHeights()
	{
		Component col;
		int colsCount = columns.size();
		for(int i = 0; i < colsCount; i++)
		{
			col = (Component)columns.elementAt(i);
			( (GridBoxCol)col).updateHeight();
		}
	}

}
