/*
 * Provides one column of a grid as an abstract AWT panel that holds a vector of row objects,
 * stacks them below a title bar, paints them and forwards mouse input to the owning GridBox. Row
 * changes follow one pattern: rows are inserted, removed or moved in the vector, then
 * updateRowsFrom recomputes locations from the lowest changed index downward, because each row's y
 * is the previous row's y plus its height. Most row access synchronizes on gridBox.rowsInfor,
 * which the GridBox shares across columns, and the reentrant monitor lets these methods call each
 * other while holding it. Subclasses supply row creation and title painting.
 */
package guitools.gridbox;

import guitools.UIResource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

public abstract class GridBoxCol extends Panel implements MouseMotionListener, MouseListener
{
    private String title;
    /**
     * Copied from the GridBox and refreshed by updateTitleHeight; rows start at this y, and hit
     * tests treat smaller y values as the title bar.
     */
    private int titleHeight;

    private Color background = Color.white;
    /**
     * Bold variant of the "Control Font" resource, keeping its name and size.
     */
    private Font titleFont = new Font(UIResource.getFont ("Control Font").getName (), Font.BOLD, UIResource.getFont ("Control Font").getSize ());
    /**
     * Cached column width, set by updateWidth and resynchronized in paint when the panel size no
     * longer matches it.
     */
    private int width;
    private boolean highLight = false;
    private Object command;
    /**
     * Snapshot taken by saveMarkStatus and applied by restoreMarkStatus.
     */
    private boolean savedMark = false;
    /**
     * When false, updateFixedStatus(false) leaves the fixed bit set.
     */
    private boolean unfixedAllowed = true;
    /**
     * origin.x is the left position given to the first fixed row.
     */
    private Point origin = new Point (0, 0);

    /**
     * Index in this vector is the row's global index.
     */
    protected Vector rows = new Vector (GridBox.DEFAULT_ROW_COUNT);
    private GridBox gridBox;
    /**
     * Bit field combining MARKED_MASK and FIXED_MASK.
     */
    private int iStatus = 0;

    public abstract int addRows (int idx, int count);

    public abstract GridBoxRow addRow (int idx);

    // Basic operations on rows:
    public int numberOfRows ()
    { return rows.size (); } 

    public GridBoxRow getRow (int idx)
    {
	// Out-of-range indices, including -1 from failed lookups, yield null rather than an exception.
	if (idx >= 0 && idx < rows.size ())
		return (GridBoxRow) rows.elementAt (idx);

	return null;
    } 

    protected GridBoxRow _addRow (GridBoxRow row, int idx)
    {
	    synchronized (gridBox.rowsInfor)	{
		row = __addRow (row, idx);
		// Runs after __addRow, so the row is already at its index when its height is refreshed.
		row.updateHeight ();
	    }

	return row;
    }

    protected GridBoxRow addRow (GridBoxRow row, int idx)
    {
 	    synchronized (gridBox.rowsInfor)	{
		    row = _addRow (row, idx);
		    // _addRow does not reposition anything; relocation starts at the row's new index, so
		    // inserting at 3 moves rows 3 through the end.
		    rowNumberChanged (getRowIndex (row));
	    }

	return row;
    }

    protected void rowNumberChanged (int row)
    {
	    // Default reaction to a change in row count is to relocate rows from the first affected
	    // index.
	    updateRowsFrom (row);
    }

    protected GridBoxRow __addRow (GridBoxRow row, int idx)
    {
	// A negative index appends; otherwise later rows shift up by one, and an index above the size
	// makes insertElementAt throw ArrayIndexOutOfBoundsException.
	if (idx < 0) {
	    rows.addElement (row);
	    idx = rows.indexOf (row);
	}
	else {
	    rows.insertElementAt (row, idx);
	}

	return row;
    } 

    protected void updateRowHeight (int row)
    {
 	    synchronized (gridBox.rowsInfor)	{
	    GridBoxRow _row = getRow (row);
	    if (_row != null) {
		_row.updateHeight ();
	    }

	    // Following rows are relocated because their y positions depend on this row's height.
	    updateRowsFrom (row);
	}
    }

    protected void delRows (int start, int end)
    {
    // An empty range is a no-op.
    if (start > end)
	return;

 	    synchronized (gridBox.rowsInfor)	{
	 // Deleting from the end keeps lower indices valid; for rows 2..4 of six, rows 4, 3 and 2 are
	 // removed in turn.
	 for (int r = end; r >= start ; r--) {
	    _delRow ((GridBoxRow) rows.elementAt (r));
	}

	rowNumberChanged (start);
    }
    }

    /**
     * Removes without relocating; an invalid index throws ArrayIndexOutOfBoundsException.
     */
    protected GridBoxRow _delRow (int idx)
    {
	GridBoxRow row = null;
	row = (GridBoxRow) rows.elementAt (idx);
	rows.removeElementAt (idx);

	return row;
    } 

    protected GridBoxRow delRow (int idx)
    {
 	    synchronized (gridBox.rowsInfor)	{
		    GridBoxRow row = _delRow (idx);
		    rowNumberChanged (idx);

		    return row;
	    }
    }

    protected GridBoxRow _delRow (GridBoxRow row)
    {
	// A row not in the column gives index -1, which makes elementAt throw.
	return _delRow (getRowIndex (row));
    }

    protected GridBoxRow delRow (GridBoxRow row)
    {
	return delRow (getRowIndex (row));
    }

    protected void delAllRows ()
    {
	// No rowNumberChanged follows, so no relocation happens here.
	rows.removeAllElements ();
    } 

    protected void delMarkedRows ()
    {
 	    synchronized (gridBox.rowsInfor)	{
	    GridBoxRow _row;
	    // Starting at the size means that if nothing is marked, rowNumberChanged relocates no
	    // rows.
	    int minRow = rows.size ();

	    // The backward scan keeps indices valid and leaves minRow at the lowest deleted index;
	    // with rows 1 and 4 marked, 4 then 1 are removed and relocation starts at 1.
	    for (int r = rows.size () - 1; r >= 0; r--) {
		_row = (GridBoxRow) rows.elementAt (r);
		if (_row.isHorizontalMarked ()) {
		    _delRow (_row);
		    minRow = r;
		}
	    }

	    rowNumberChanged (minRow);
	}
    } 

    protected void createRows (int[] rowsHeight)
    {
 	    synchronized (gridBox.rowsInfor)	{
	    // Only the array length is used here: one row is appended per entry, and null creates
	    // none.
	    if (rowsHeight != null) {
		int numberOfRows = rowsHeight.length;

		for (int i = 0; i < numberOfRows; i++) {
		    addRow (-1);
		}
	    }
	}
    }

    protected void moveRow (int from, int to)
    {
	if (from == to)
		return;

 	    synchronized (gridBox.rowsInfor)	{
	    Object _row = rows.elementAt (from);
	    // The target index applies to the vector after removal; moving 1 to 3 in A B C D E gives A
	    // C D B E.
	    _delRow ((GridBoxRow) _row);
	    _addRow ((GridBoxRow) _row, to);
	    updateRowsFrom ((from < to) ? from : to);
	}
    }

    public GridBoxRow getRowByPoint (int x, int y)
    {
	int fixedRowCount;

 	    synchronized (gridBox.rowsInfor)	{
	    // Points at or above the title bar never hit a row; a row is hit when y lies in (top, top
	    // + height].
	    if (y > titleHeight && rows.size () > 0) {
		GridBoxRow row = null;
		int i = 0;

		// Search fixed rows:
		fixedRowCount = gridBox.getFixedRowCount ();
		// Fixed rows are tested first since they stay at the top regardless of scrolling.
		while (i < fixedRowCount) {
		    row = (GridBoxRow) rows.elementAt (i++);
		    Point p = row.getLocation ();
		    if (y > p.y && y <= p.y + row.getHeight ())
			return row;
		}

		// Then rows from the top visible unfixed row to the end are tested; rows scrolled above it
		// are skipped, as is everything if topRow is negative.
		int topRow = gridBox.getTopRowIndex ();
		if (topRow >= 0) {
		    int rowsOnScreen = numberOfRows ();

		    // Search visible and unfixed rows:
		    for (i = topRow; i < rowsOnScreen; i++) {
			row = (GridBoxRow) rows.elementAt (i);
			Point p = row.getLocation ();
			if (y > p.y && y <= p.y + row.getHeight ())
			    return row;
		    }
		}
	    }
	}

	return null;
    } 

    public GridBoxRow getRowByCommand (Object command)
    {
	// A null command never matches; otherwise the first row in index order whose command equals it
	// is returned.
	if (command == null)
		return null;

	GridBoxRow row = null;
	Object _command = null;

 	    synchronized (gridBox.rowsInfor)	{
	    int rowsNum = rows.size ();

	    // Search all rows:
	    for (int i = 0; i < rowsNum; i++) {
		row = (GridBoxRow) rows.elementAt (i);
		_command = row.getCommand ();
		if (_command != null && _command.equals (command)) {
		    return row;
		}
	    }
	}

	return null;
    }

    // Search and move marked rows methods:

    protected void moveMarkedRowsBefore (int row, int updateRowsFrom)
    {
 	    // Marked rows are removed and each reinserted before refRow's current index, keeping their
 	    // order: marked B and D with reference E in A B C D E give A C B D E. If refRow is itself
 	    // marked, indexOf returns -1 and the rows are appended.
 	    synchronized (gridBox.rowsInfor)	{
	    Vector     markedRows = getMarkedRows ();
	    // Held as an object because its index shifts during the deletions.
	    GridBoxRow refRow = (GridBoxRow) rows.elementAt (row);

	    // Delete marked rows:
	    int size = markedRows.size ();
	    for (int i = 0; i < size; i++) {
		_delRow ((GridBoxRow) markedRows.elementAt (i));
	    }
	    // Insert marked rows before refRow:
	    size = markedRows.size ();
	    for (int i = 0; i < size; i++) {
		_addRow ((GridBoxRow) markedRows.elementAt (i), rows.indexOf (refRow));
	    }

	    updateRowsFrom (updateRowsFrom);
	}
    } 

    public Vector getMarkedRows ()
    {
	GridBoxRow row;
	// A new vector, so callers can change it without touching the column's rows.
	Vector     markedRows = new Vector ();

 	    synchronized (gridBox.rowsInfor)	{
	    int rowsNumber = rows.size ();

	    for (int i = 0; i < rowsNumber; i++) {
		row = (GridBoxRow) rows.elementAt (i);
		if (row.isHorizontalMarked ())
		    markedRows.addElement (row);
	    }
	}

	return markedRows;
    } 


    /**
     * Returns index of the row in row collection, -1 if 
     * it hasn't been found in the collection.
     */
    public int getRowIndex (GridBoxRow row)
    {
	// Null or absent rows give -1.
	if (row != null) {
	    if (rows.contains (row)) {
		return rows.indexOf (row);
	    }
	}

	return -1;
    }

    protected void focusedRowChanged (int newRow)
    {
 	    synchronized (gridBox.rowsInfor)	{
	    int oldRow = getCurRow ();

	    // Nothing happens when the index is unchanged; indices without a row are skipped.
	    if (oldRow != newRow) {
		GridBoxRow _row;

		_row = getRow (newRow);
		if (_row != null) {
		    _row.lostFocus ();
		}

		_row = getRow (oldRow);
		if (_row != null) {
		    _row.gotFocus ();
		}

	    }
	}
    }

    public void setTitleFont (Font f)
    { titleFont = f; }

    public Font getTitleFont ()
    { return titleFont; }

    /**
     * Marks or unmarks the column as a whole and every row in it
     * as horizontally marked.
     */
    public void setMark (boolean f)
    {
	// The column bit is updated first, then every row's horizontal mark is set to the same value.
	if (f)
	    iStatus = iStatus | GridBoxCol.MARKED_MASK;
	else
	    iStatus = iStatus & ~GridBoxCol.MARKED_MASK;

 	    synchronized (gridBox.rowsInfor)	{
	    int rowsNumber = rows.size ();
	    for (int i = 0; i < rowsNumber; i++) {
		((GridBoxRow) rows.elementAt (i)).setHorizontallyMarked (f);
	    }
	}
    } 

    // Vertical marking   methods:

    public boolean isMarked ()
    {
	return ((iStatus & GridBoxCol.MARKED_MASK) == 0) ? false : true;
    }


    /**
     * Width of the border zone at the right edge of the column and
     * of the insert flag.
     */
    public static final short DELTA = 5;

    public boolean isOnBorder (int x, int y)
    {
	// Ignores y; for width 100 the border is x from 96 to 100.
	return (x > width - GridBoxCol.DELTA && x <= width) ? true : false;
    }

    
    public void setHighLight (boolean f)
    { highLight = f; }

    public boolean isHighLight ()
    { return highLight; }

    // Column fixing methods:

    void updateFixedStatus (boolean f)
    {
	// Fixing always succeeds; unfixing only when canUnfixed allows it.
	if (f) {
	    iStatus |= GridBoxCol.FIXED_MASK;
	    return;
	}

	if (canUnfixed ()) {
	    iStatus &= ~GridBoxCol.FIXED_MASK;
	}
    }

    public void updateHeight ()
    {
	int clientAreaHeight = gridBox.getClientHeight ();
	// Height follows the grid's client area while width stays; super.setSize is used because this
	// class's setSize overrides throw.
	super.setSize (getSize ().width, clientAreaHeight);
    } 

    public void setSize (int width, int height)
    {
 	    // Width changes must go through the GridBox, so direct resizing fails with an Error.
 	    throw new Error ("Call GridBox.changeColWidth() instead.");
    }

    public void setSize (Dimension d)
    {
 	    throw new Error ("Call GridBox.changeColWidth() instead.");
    }

    public void mouseMoved (MouseEvent me)
    {
	int x = me.getX ();
	int y = me.getY ();

	// Border movement is reported separately, so the grid can react to a column edge.
	if (isOnBorder (x, y)) {
	    gridBox.mouseMoveOnBorder (this);
	}
	else {
	    gridBox.mouseMove (this, me, x, y);
	}
    }

    /*****  Column (GridBoxCol) and rows initialization methods: *****/

    public void updateTitleHeight ()
    {
	titleHeight = gridBox.getTitleHeight ();

 	        synchronized (gridBox.rowsInfor)	{
	    // Every row's y is offset from the title height, so all rows are relocated from 0.
	    updateRowsFrom (0);
	            repaint ();
	        }
    } 

    private void updateRowWidths ()
    {
	int rowsnum = rows.size ();
	GridBoxRow row;

	for (int i = 0; i < rowsnum; i++) {
	    row = (GridBoxRow) rows.elementAt (i);
	    row.updateWidth ();
	}
    }

    public void updateWidth (int newWidth)
    {
	super.setSize (newWidth, getSize ().height);
	// The panel is resized and the cached width stored before the rows' widths are updated.
	width = newWidth;

 	    synchronized (gridBox.rowsInfor)	{
	    GridBoxRow row;
	    int rowsNum = rows.size ();

	    for (int i = 0; i < rowsNum; i++) {
		row = (GridBoxRow) rows.elementAt (i);

		row.updateWidth ();
	    }
	}
    }

    protected void gotCurrent ()
    {}

    protected void lostCurrent ()
    {}

    public int getWidth ()
    { return width; }

    protected abstract void paintTitle ();

    protected void paintRows (Graphics g, boolean needClearBackground)
    {
	GridBoxRow _row = null;
	Shape clip = null;
	Rectangle clipBounds = null;

	if (g != null) {
	    // Retreive graphics clip:
	    clip = g.getClip ();
	    if (clip != null) {
		clipBounds = clip.getBounds ();
	    }

	    Dimension size = getSize ();
	    int topRow = gridBox.getTopRowIndex ();
	 
	    // Fixed rows use slots starting at index 0, then rows from topRow fill the remaining
	    // slots; with two fixed rows, topRow 10 and five slots, rows 0, 1, 10, 11 and 12 are
	    // visited. _row tracks the last existing row visited, drawn or not.
	    int rowsOnScreen = gridBox.numberOfRowsOnScreen (false);
	     int row = 0;

	     synchronized (gridBox.rowsInfor)	{
		     // row is still 0, so this only checks that at least one slot exists.
		     if (row < rowsOnScreen) {
			     // Repaint fixed rows:
			     // Note:
			     // Index of row on the screen can differ from its global index!
			     int rowIdx = 0;
			     int fixedRowCount = gridBox.getFixedRowCount ();
			     GridBoxRow painted;

			     for (; row < rowsOnScreen && rowIdx < fixedRowCount; row++) {
				     painted = paintRow (rowIdx++, g, needClearBackground, clipBounds);
				     if (painted != null)
					     _row = painted;
			     }

			     // Repaint other visible rows:
			     rowIdx = topRow;
			     for (; row < rowsOnScreen; row++) {
				     painted = paintRow (rowIdx++, g, needClearBackground, clipBounds);
				     if (painted != null)
					     _row = painted;
			     } 
		     }

		     // Repaint the rest of the column:
		     if (needClearBackground) {
			     int _rowNum = getRowIndex (_row);

			     // The area below the rows is cleared only when no row was visited or the last
			     // visited row is the column's last row.
			     if ((_row == null) || (_rowNum == rows.size () - 1)) {
				     // Calculate the area to clear:
				     Rectangle clientArea = null;
				     if (_row != null) {
					     // Bottom edge of the last row; the cleared rectangle runs from there to
					     // the panel bottom.
					     int ypos = _row.getLocation ().y + _row.getHeight ();
					     clientArea = new Rectangle (0, ypos, size.width, size.height - ypos);
				     }

				     // Fill "below minimum" area:
				     clearRowsBackground (g, clientArea);
			     }
		     }
	     }
	}
    }

    protected void paintRows (boolean needClearBackground)
    {
	// getGraphics can return null when the panel is not displayable; paintRows then does nothing.
	Graphics g = getGraphics ();

	paintRows (g, needClearBackground);
    }

    protected void verticalScroll (int y)
    {
 	    synchronized (gridBox.rowsInfor)	{
	    origin.y = y;
	    // Fixed rows keep their places, so only rows from fixedRowCount on are relocated before a
	    // full clear and repaint.
	    updateRowsFrom (gridBox.getFixedRowCount ());

	    Graphics g = getGraphics ();
	    if (g != null) {
		clearRowsBackground (g, null);
		paintRows (false);
		g.dispose ();
	    }
	}
    }

    protected void clearRowsBackground (Graphics g, Rectangle clientArea)
    {
	if (g != null) {
	    Dimension size = getSize ();

	    g.setColor (getBackground ());
	    if (clientArea == null) {
		// A null area means everything below the title bar.
		g.fillRect (0, titleHeight, size.width, size.height - titleHeight);
	    }
	    else {
		g.fillRect (clientArea.x, clientArea.y, clientArea.width, clientArea.height);
	    }
	}
    } 

    protected Rectangle getRectOfTitleBar ()
    {
	return new Rectangle (0, 0, width, titleHeight);
    }

    protected void drawXORLine (Color color,int x1, int y1, int x2, int y2)
    {
	Graphics g = getGraphics ();
	if (g != null) {
		// A SystemColor is replaced by a plain Color of the same RGB before entering XOR mode;
		// drawing the same line twice with one color restores the pixels.
		if (color instanceof SystemColor)
			color = new Color (color.getRGB ());
		g.setXORMode (color);
		g.drawLine (x1, y1, x2, y2);
		g.setPaintMode ();
	}
    }

    /**
     * Returns the location of the row in the column, or null if the
     * row lies above the top visible unfixed row.
     */
    private Point getRowLocation (int row)
    {
	// Locations chain from the row above, so callers must compute them in increasing order, as
	// updateRowsFrom does. With titleHeight 20 and fixed rows 18 high, row 0 is at y 20 and row 1
	// at y 38. Unfixed rows between the fixed rows and topRow get null.
	int fixedRowCount = gridBox.getFixedRowCount ();
	int topRow	= gridBox.getTopRowIndex ();
	Point loc = null;

	// Fixed rows:
	if (row < fixedRowCount) {
	    if (row == 0) {
		loc = new Point (origin.x, titleHeight);
	    } else {
		GridBoxRow _row;
		_row = getRow (row - 1);
		if (_row != null) {
		    loc = _row.getLocation ();
		    loc.y += _row.getHeight ();
		}
	    }
	} else {
	    if (row == topRow) {
		// The first visible unfixed row gets the grid's position for slot fixedRowCount, shifted
		// down by the title height.
		loc = gridBox.getAbsoluteRowPos (fixedRowCount);
		loc.y += titleHeight;
	    } else if (row > topRow) {
		GridBoxRow _row = getRow (row - 1);
		if (_row != null) {
		    loc = _row.getLocation ();
		    loc.y += _row.getHeight ();
		}
	    }
	}

	return loc;
    }

    /**
     * Paints the row if it intersects the clip area or needs repainting,
     * and returns it (null if there is no such row).
     */
    private GridBoxRow paintRow (int row, Graphics g, boolean needClearBackground, Rectangle clipBounds)
    {
	GridBoxRow _row = getRow (row);

	if (_row != null) {
	    boolean rowIntersectsClipArea = false;
	    Rectangle rect = _row.getBounds ();

	    if (clipBounds != null) {
		// Rows outside the clip intersect in an empty rectangle; with no clip, only rows that
		// report needRepaint are drawn.
		Rectangle commonRect = rect.intersection (clipBounds);
		if (commonRect.width != 0 && commonRect.height != 0)
			rowIntersectsClipArea = true;
	    }

	    if (rowIntersectsClipArea || _row.needRepaint ()) {
		if (needClearBackground)
			_row.clearBackground (g);
		_row.paint (g);
	    }
	}

	return _row;
    }

    public void paint (Graphics g)
    {
	super.paint (g);
 	    synchronized (gridBox.rowsInfor)	{
	    Dimension size = getSize ();
	    // The panel may be resized by means other than updateWidth, so rows are resynchronized
	    // before painting.
	    if (size.width != width) {
		width = size.width;
		updateRowWidths ();
	    }

	    paintRows (g, false);
	    paintTitle ();
	}
    }

    // Service methods:

    public void gotMessage (GridBoxColMsg msg)
    {} 

    private void updateRowsFrom (int startRow)
    {
	int lastRow = rows.size ();
	Point loc;
	GridBoxRow _row = null;

	// Negative starts are clamped to 0.
	if (startRow < 0) {
	    startRow = 0;
	}

	// Place each row and flag whether it is on the screen:
	for (int r = startRow; r < lastRow; r++) {
	    loc = getRowLocation (r);
	    _row = (GridBoxRow) rows.elementAt (r);
	    if (loc != null) {
		_row.setLocation (loc.x, loc.y);
		// The valid flag records whether a location exists; isOnScreen checks it before trusting
		// the location.
		_row.setValid (true);
	    }
	    else {
		_row.setValid (false);
	    }
	}
    }

    public boolean isFixed ()
    {
	return ((iStatus & GridBoxCol.FIXED_MASK) == 0) ? false : true;
    }

    public boolean canUnfixed ()
    { return unfixedAllowed; }

    public void setUnfixbility (boolean f)
    { unfixedAllowed = f; }

    public int getPreferredWidth ()
    {
	// Largest preferred width among the rows, or 0 with none.
	int n = 0;

 	    synchronized (gridBox.rowsInfor)	{
	    int rowsNum = rows.size ();
	    for (int i = 0; i < rowsNum; i++) {
		int w = ((GridBoxRow) rows.elementAt (i)).getPreferredWidth ();
		if (n < w)
			n = w;
	    }
	}

	return n;
    }

    /**
     * Exclusive at both ends, so y equal to 0 or titleHeight is not title bar.
     */
    public boolean isOnTitlebar (int x, int y)
    { return (y > 0 && y < titleHeight) ? true : false; }

    public boolean isOnScreen (GridBoxRow row)
    {
	if (row.isValid ()) {
	    int y = row.getLocation ().y;
	    // The row's top edge must lie between the title bar and the panel bottom.
	    if (y >= titleHeight && y < getSize ().height)
		return true;
	}

	return false;
    }

    protected int getTopRowIndex ()
    {
	return gridBox.getTopRowIndex ();
    }

    protected void drawInsertFlag ()
    {
	Graphics g = getGraphics ();

	g.setColor (Color.black);
	// A black strip DELTA wide along the left edge, full panel height.
	g.fillRect (0, 0, GridBoxCol.DELTA, getSize ().height);
	g.dispose ();
    } 

    public void restoreMarkStatus ()
    {
        // setMark also resets every row's horizontal mark, so it is called only when the saved
        // state differs.
        if (savedMark != isMarked ()) {
	    setMark (savedMark);
        }
    }

    public void saveMarkStatus ()
    {
        savedMark = isMarked ();
    }

    public int getRowHeight (GridBoxRow row)
    {
	// An absent row passes -1 to the grid.
	return gridBox.getRowHeight (getRowIndex (row));
    }

    public int getRowHeight (int row)
    {
	return gridBox.getRowHeight (row);
    }

    public int getIndex ()
    {
	return gridBox.getColumnIndex (this);
    }

    public void setTitle (String s)
    {
	title = s;

	// The title is repainted right away only while the panel is on screen.
	if (isShowing () && isVisible ())
		paintTitle ();
    }

    public Object getCommand ()
    { return command; }

    public void setCommand (Object command)
    { this.command = command; }

    public String getTitle ()
    {
	return title;
    }

    public int getCurRow ()
    { return getGridBox ().getCurrentRow (); }

    public GridBox getGridBox ()
    { return gridBox; }

    public int getTitleHeight ()
    { return titleHeight; }

    public GridBoxCol (GridBox gridBox, String title, Object command)
    {
	super ();
	// gridBox is assigned first since the later steps, including createRows, read from it.
	this.gridBox = gridBox;
	setLayout (null);
	width = gridBox.defaultColWidth ();
	// A null title throws NullPointerException here.
	this.title = new String (title);
	titleHeight = gridBox.getTitleHeight ();
	super.setSize (width, gridBox.getClientHeight ());

	this.command = command;
	// Rows are appended through the subclass's addRow(int), one per height entry from the grid.
	createRows (gridBox.getRowsHeight ());
	addMouseListener (this);
	addMouseMotionListener (this);
    } 

    protected void updateCurRowMulti (int prevCurRow, boolean f)
    {
 	    synchronized (gridBox.rowsInfor)	{
	    GridBoxRow row;

	    // Sets the current flag on one row without clearing it elsewhere.
	    row = getRow (prevCurRow);
	    if (row != null)
		row.setCurrent (f);
	}
    }

    protected void updateCurRow (int prevCurRow)
    {
 	    synchronized (gridBox.rowsInfor)	{
	    int     row;
	    GridBoxRow _nextCurRow;
	    GridBoxRow _prevCurRow;

	    row = gridBox.getCurrentRow ();
	    _prevCurRow = getRow (prevCurRow);
	    // The old current row is cleared and the new one set; indices without a row are skipped.
	    _nextCurRow = getRow (row);

	    if (_prevCurRow != null)
		_prevCurRow.setCurrent (false);
	    if (_nextCurRow != null)
		_nextCurRow.setCurrent (true);
	}
    }

    protected void markRow (int row, boolean f)
    {
 	    synchronized (gridBox.rowsInfor)	{
	    GridBoxRow _row;

	    _row = getRow (row);
	    if (_row != null) {
		// The vertical mark is set, then the row is redrawn.
		_row.setVerticallyMarked (f);
		_row.update ();
	    }
	}
    }

    protected boolean mouseEnter (MouseEvent me, int x, int y)
    {
	gridBox.mouseEnter (this, me, x, y);
	return true;
    }

    boolean canCellLostCurrent (int rowNum)
    {
	GridBoxRow row = getRow (rowNum);

	// A missing row does not block changing the current cell.
	return (row != null) ? row.canLostCurrent () : true;
    }

    protected boolean mouseExit (MouseEvent me, int x, int y)
    {
	gridBox.mouseExit (this, me, x, y);
	return true;
    } 

    protected boolean mouseDown (MouseEvent me, int x, int y)
    {
	GridBoxRow _row;
	boolean handled = false;
	boolean shift = me.isShiftDown ();
	boolean ctrl = me.isControlDown ();

	// The border has priority over the title bar, which has priority over rows.
	if (isOnBorder (x, y)) {
	    gridBox.mouseDownOnBorder (this, x, y);
	    handled = true;
	}
	else {
	    if (isOnTitlebar (x, y)) {
		gridBox.mouseDownOnTitlebar (this, me.getModifiers ());
		// A title click keeps the current row but moves the current cell to this column.
		gridBox.setCurCell (getIndex (), gridBox.getCurrentRow ());
		handled = true;
	    }
	    else {
		_row = getRowByPoint (x, y);
		// With Shift or Ctrl held, the index is passed even when no row was hit, giving -1.
		if (shift || ctrl)
		    gridBox.setCurCellMulti (getIndex (), getRowIndex (_row), shift, ctrl);
		else if (_row != null) {
		    int rowIdx = getRowIndex (_row);
		    gridBox.setCurCell (getIndex (), rowIdx);
		}
	    }
	}

	return handled;
    }

    protected boolean mouseUp (MouseEvent me, int x, int y)
    { return gridBox.mouseUp (this, me, x, y); }

    protected boolean mouseClick (MouseEvent me, int x, int y)
    {
	// Clicks are not handled; presses and releases carry the behavior.
	return false;
    } 

    public void mouseEntered (MouseEvent me)
    { mouseEnter (me, me.getX (), me.getY ()); }

    public void mouseExited (MouseEvent me)
    { mouseExit (me, me.getX (), me.getY ()); }

    public void mousePressed (MouseEvent me)
    { mouseDown (me, me.getX (), me.getY ()); }

    public void mouseClicked (MouseEvent me)
    { mouseClick (me, me.getX (), me.getY ()); }

    public void mouseDragged (MouseEvent me)
    { gridBox.mouseDrag (this, me, me.getX (), me.getY ()); }

    public void mouseReleased (MouseEvent me)
    { mouseUp (me, me.getX (), me.getY ()); }

    /**
     * Bits inside iStatus.
     */
    private static final short FIXED_MASK = 0x2; // Fixed column.
    private static final short MARKED_MASK = 0x1; // Column marked as a whole.
}
