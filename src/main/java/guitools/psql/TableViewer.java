/*
 * Shows the table windows of a query in a panel without a layout manager, links their columns with
 * join lines, and keeps windows, lines and scrollbars in step when windows move, resize or the
 * view scrolls. Windows enter through addTable or addTableWindowsBypsqlTables. After an insertion
 * the enabled automatic strategies (foreign keys, primary-key names, like names) call
 * produceJoinLinebyColumns92, which refuses duplicates and star columns and passes each new
 * JoinLine to addJoinLine. Manual joins run through pressedItem, draggedItem and releasedItem,
 * which share the static status flag and the source column and window fields. Automatic layout
 * uses a 100 by 20 grid plus the http table that maps each window to its cell, while maxXPos,
 * maxYPos and the two scroll offsets drive checkForScrollbars.
 */
package guitools.psql;

import guitools.MsgBox;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.SystemColor;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;

import toolkit.db.DbTools;
import toolkit.db.MiniSort;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlFKey;
import toolkit.db.PsqlFKeyCol;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlKeyCol;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

/**
 * Panel that keeps the table windows of a query together with the join lines
 * connecting their columns.
 *
 * <p>A JoinLine consists of a line and a small button in its middle; a
 * double click on the button opens the JoinOptionsDialog.
 *
 * <p>The windows can be placed by the user or arranged automatically.
 * Joins are produced by dragging a column onto a column of another window, or
 * automatically from foreign keys, primary keys and like names.
 * The horizontal and vertical scrollbars appear only when needed.
 *
 * @see         DbTools
 */
public class TableViewer extends Panel
		implements MouseListener, MouseMotionListener, ComponentListener,
		AdjustmentListener, TableWindowListener, ActiveWindowListener {

	/** Disabled on Microsoft VMs */
	static boolean bringToFrontEnabled;

	/**
	 * Owning query object; it supplies the join option states, the modified flag, the
	 * selected-column list, the frame for message boxes and the criteria box.
	 */
	private PSQL psql;

	/**
	 * Value of status while a join line box is being dragged; mouseDragged writes the same number
	 * 100 directly rather than through this constant.
	 */
	public static final int MOVING_BOX = 100;
	/**
	 * Size of every window placed by addTable, arrange or calculateUsableRect; getRect spaces grid
	 * cells 146 by 140 pixels apart, so neighbouring windows leave gaps of 26 pixels across and 10
	 * pixels down.
	 */
	public static final int NEW_TABLE_WIDTH = 120;
	public static final int NEW_TABLE_HEIGHT = 130;

	/** Colour of the join lines */
	private static final Color joinLineColor;
	/**
	 * Colour of the selected join line while the user presses or moves its box.
	 */
	private static final Color selectedLineColor;

	private static Cursor crosshairCursor;

	private static final int borderWidth = 0;

	/**
	 * Thickness of both scrollbars; checkForScrollbars shortens one bar by this amount when the
	 * other is also visible, so they do not overlap in the corner.
	 */
	public static final int SCROLLBAR_WIDTH = 15;
	/**
	 * Start, middle and end points of the join line whose box is being dragged; index 1 is the
	 * middle point, which drawJoinlineWhenMovingBox shifts and mouseReleased stores back on the
	 * line.
	 */
	private Point linePoints[] = new Point[3];

	/**
	 * Set by mousePressed when a join line box is pressed; drawJoinlineWhenMovingBox,
	 * mouseReleased and deleteCurrentJoinLine work on this line, so a press on a box has to come
	 * first.
	 */
	private JoinLine selectedJoinLine;
	/**
	 * Active window, or null until setCurrentTableWindow runs; deleteTable moves focus to another
	 * window only when this is non-null.
	 */
	private TableWindow currentTableWindow;

	/**
	 * Drag state shared by every viewer because it is static: 0 when idle, 1 after pressedItem
	 * starts a column drag, and 100 while a join line box is dragged. releasedItem acts only on 1
	 * and always resets it to 0.
	 */
	private static int status;
	/**
	 * Order matters: addJoinLines first looks windows up by the table indexes stored in each join,
	 * and deleteTable makes the last entry current.
	 */
	Vector tableWindows; // Holds all table windows
	private Vector joinLines; // Holds all join lines
	private Scrollbar horizontalScrollbar=null;
	private Scrollbar verticalScrollbar=null;
	/**
	 * Mouse point relative to the box at the previous drag step; drawJoinlineWhenMovingBox moves
	 * the middle point by the difference from this point and then replaces it.
	 */
	private Point lastDragPoint = new Point();
	/**
	 * Column under the press in pressedItem; it may be null or the star column, and releasedItem
	 * rejects both before joining.
	 */
	private PsqlColumn sourceColumn;
	private PsqlColumn targetColumn;
	private TableWindow sourceWindow;
	private TableWindow targetWindow;
	/**
	 * Press position converted into viewer coordinates by adding the grid list and window offsets;
	 * produceJoinLinebyDrag reads it together with releasePoint.
	 */
	private Point pressPoint = new Point();
	private Point releasePoint = new Point();
	/**
	 * Kept after the dialog closes so mouseClicked can read which button ended it.
	 */
	private JoinOptionsDialog joinOptionsDialog;
	/**
	 * Current horizontal and vertical scroll values in pixels. The calculate*OffsetPosition
	 * methods replace them and return old minus new, which is the shift applied to every window.
	 */
	private int hScrollOffset = 0;
	private int vScrollOffset = 0;
	/**
	 * Furthest right and bottom edges reached by any window. Within the viewer they only grow, in
	 * arrange, arrangeTable, addTable, componentMoved and componentResized, and deleting a window
	 * does not shrink them. setMaxXPos and setMaxYPos can set any value, and checkForScrollbars
	 * shows a bar when an extent exceeds the view.
	 */
	private int maxXPos = 0;
	private int maxYPos = 0;
    private int lastScrollValue=-999999;
    /**
     * True while adjustmentValueChanged moves the windows for that bar; checkForScrollbars then
     * returns early instead of resetting the bar the user is operating.
     */
    private boolean adjustingVertical=false;
    private boolean adjustingHorizontal=false;

    private boolean isBoxMoving = false;

	// Global Dragging Menu
	// ====================
    private JoinIcon joinIcon = new JoinIcon(this);
    /**
     * True while joinIcon is a child of the viewer; draggedItem adds it once per drag and
     * droppedItem removes it and clears the flag.
     */
    private boolean isJoinIconShown = false;

	// Layout constraint variables
    private Hashtable http = new Hashtable();
	/**
	 * Indexed as grid[column][row] and kept consistent with http, which maps each placed window to
	 * its cell as a Point. A non-null cell means occupied, and a non-null http entry means the
	 * window is already placed.
	 */
	private TableWindow[][] grid = new TableWindow[100][20]; // layout grid: 100 columns, 20 rows

	/**
	 * Scheme passed to the last layoutTables call, stored as 0 when it lies outside 0 to 3;
	 * getScheme returns it.
	 */
	private int scheme = 0;

	/** Set when automatic joins were produced while the windows of a new
	 * query were created.
	 */
	public boolean modifiedWhileInit = false;

	/**
	 * Last value given to setCanSelectColumns, which also forwards it to every window existing at
	 * that time.
	 */
	private boolean canSelectColumns = true;

	/** Windows whose rows were marked by dragging */
	Vector markedWindows = new Vector();

	static {
		// Bring-to-front stays on unless the java.vendor property, lowercased, starts with the
		// prefix tested below; a missing property counts as an empty string, which keeps it on.
		bringToFrontEnabled = true;
		String vendor = System.getProperty("java.vendor");
		String lowerVendor;
		if (vendor != null) {
			lowerVendor = vendor.toLowerCase();
		} else {
			lowerVendor = "";
		}
		if (lowerVendor.startsWith("microsoft")) {
			bringToFrontEnabled = false;
		}
		// Both line colours are derived once: darker green for normal lines, and darker red for
		// the line whose box is pressed or dragged.
		joinLineColor = Color.green.darker();
		selectedLineColor = Color.red.darker();
		crosshairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
		status = 0;
	}

	/**
	 * Clears the grid placement table and FLUSHES the hashtable
	 */
	private void clearGrid() {
		// Both structures are reset together, because placement treats a non-null http entry as
		// already placed and a non-null cell as taken; a stale entry in either would block a
		// window or a cell.
		http = new Hashtable();
		for (int i = 0; i < 100; i++)
			for (int j = 0; j < 20; j++)
				grid[i][j] = null;
	}

	/**
	 * Groups the table windows by their number of neighbours
	 * @return vector of vectors of tablewindow, each index is a level (vectors
	 * 		   of TableWindow)
	 */
    private Vector[] groupWindowsByDepth() {
		// Collects windows level by level for neighbour counts from 0 upward. A level is appended
		// only when it is non-empty, so an array index is the rank among the counts present, not
		// the count itself.
		Vector list = new Vector();
		Vector level = new Vector();

		int size = 0;
		TableWindow tw;

		int count;

		// Example: windows with 0, 2 and 3 neighbours give three levels, [w0], [w2] and [w3],
		// because count 1 is empty and is skipped. Order inside a level follows tableWindows.
		for (count = 0; count < 20; count++) {
			if (level.size() != 0) {
				list.addElement(level);
				level = new Vector(); // Preparation for next level
			}
			size = tableWindows.size();
			for (int i = 0; i < size; i++) {
				tw = (TableWindow) tableWindows.elementAt(i);
				if (tw.neighbours.size() == count)
					level.addElement(tw);
			}
		}

		Vector temp[] = new Vector[list.size()];
		list.copyInto(temp);
		return temp;
	}

	/**
	 * Returns the next ordered pair of the useable spots on the grid
	 * with no tables
	 */
	public Point calcUsableCoor() {
		// Scans rows from 19 down to 0 and columns from 99 down to 0, so the first hit is the
		// rightmost occupied cell of the lowest used row, and the cell to its right is returned.
		// Example: with grid[0][0] and grid[1][0] filled the result is (2, 0).
		Point ans;
		for (int i = 19; i >= 0; i--)
			for (int j = 99; j >= 0; j--)
				if (grid[j][i] != null) {
					ans = new Point(j + 1, i); // next [empty] to the right
					if (grid[j + 1][i] == null) // must use the next empty slot!
						return ans;
				}

		// With an empty grid the first window goes into the top-left cell.
		return new Point(0, 0);
	}

	/**
	 * Places a tablewindow in the position given by the layout TYPE
	 * @param type layout scheme
	 * @param prev TableWindow to place
	 * @param xpos X position of the previous table window
	 */
	private void placeWindow(int type, TableWindow prev, int xpos) {
		// Every case tries a fixed list of cells next to the anchor column xpos in rows 0 and 1.
		// If all are taken it uses the first free row-1 cell from xpos + 2 rightwards. Each chosen
		// cell is also put in http, so later passes skip the window.
		TableWindow tw;

		switch (type) {
			// Scheme 1 prefers the cell right of the anchor in row 0, then the cell directly below
			// the anchor, then the one below and to the right.
			case 1:
				if (grid[xpos + 1][0] == null) {
					grid[xpos + 1][0] = prev;
					http.put(prev, new Point(xpos + 1, 0));
					break;
				}

				if (grid[xpos][1] == null) {
					grid[xpos][1] = prev;
					http.put(prev, new Point(xpos, 1));
					break;
				}

				if (grid[xpos + 1][1] == null) {
					grid[xpos + 1][1] = prev;
					http.put(prev, new Point(xpos + 1, 1));
					break;
				}

				// Example: anchor 0 with cells (1,0), (0,1) and (1,1) taken starts at column 2 and
				// moves right until a row-1 cell is free.
				xpos += 2;
				while (grid[xpos][1] != null)
					xpos++;

				grid[xpos][1] = prev;
				http.put(prev, new Point(xpos, 1));
				break;
			// Scheme 2 tries below-right before directly below. When it uses below-right, it may
			// also place the second neighbour of the window it just placed one cell further right
			// in row 1.
			case 2:
				if (grid[xpos + 1][0] == null) {
					grid[xpos + 1][0] = prev;
					http.put(prev, new Point(xpos + 1, 0));
					break;
				}

				if (grid[xpos + 1][1] == null) {
					grid[xpos + 1][1] = prev;
					http.put(prev, new Point(xpos + 1, 1));

					// This applies only when prev has exactly two neighbours and the cell two to
					// the right is free; index 1 is the second entry of the list that
					// sortNeighbours ordered.
					if (grid[xpos + 2][1] == null && prev.neighbours.size() == 2) {
						// Move tempscope to second element
						tw = (TableWindow) prev.neighbours.elementAt(1);

						// Only one can be used
						if (http.get(tw) == null) {
							grid[xpos + 2][1] = tw;
							http.put(tw, new Point(xpos + 2, 1));
							break;
						}
					}
					break;
				}

				if (grid[xpos][1] == null) {
					grid[xpos][1] = prev;
					http.put(prev, new Point(xpos, 1));
					break;
				}

				// Shift xpos up until a sparse spot is found
				xpos += 2;
				while (grid[xpos][1] != null)
					xpos++;

				grid[xpos][1] = prev;
				http.put(prev, new Point(xpos, 1));
				break;
			// Scheme 3 works like scheme 2 but has no directly-below candidate, so after row 0 and
			// below-right it goes straight to the row-1 search.
			case 3:
				if (grid[xpos + 1][0] == null) {
					grid[xpos + 1][0] = prev;
					http.put(prev, new Point(xpos + 1, 0));
					break;
				}

				if (grid[xpos + 1][1] == null) {
					grid[xpos + 1][1] = prev;
					http.put(prev, new Point(xpos + 1, 1));

					if (grid[xpos + 2][1] == null && prev.neighbours.size() == 2) {
						// Move tempscope to second element
						tw = (TableWindow) prev.neighbours.elementAt(1);

						// Only one can be used
						if (http.get(tw) == null) {
							grid[xpos + 2][1] = tw;
							http.put(tw, new Point(xpos + 2, 1));
							break;
						}
					}
					break;
				}

				// Shift xpos up until a sparse spot is found
				xpos += 2;
				while (grid[xpos][1] != null)
					xpos++;

				grid[xpos][1] = prev;
				http.put(prev, new Point(xpos, 1));
				break;
			// Scheme 0 and any other value, including out-of-range values that layoutTables passes
			// on unchanged, try right, then below-right, then directly below.
			default:
				if (grid[xpos + 1][0] == null) {
					grid[xpos + 1][0] = prev;
					http.put(prev, new Point(xpos + 1, 0));
					break;
				}

				if (grid[xpos + 1][1] == null) {
					grid[xpos + 1][1] = prev;
					http.put(prev, new Point(xpos + 1, 1));
					break;
				}

				if (grid[xpos][1] == null) {
					grid[xpos][1] = prev;
					http.put(prev, new Point(xpos, 1));
					break;
				}

				xpos += 2;
				while (grid[xpos][1] != null)
					xpos++;

				grid[xpos][1] = prev;
				http.put(prev, new Point(xpos, 1));
				break;
		}
	}

	/**
	 * Places the windows three per row
	 */
	private void fillGridSequentially() {
		// Example: five windows fill (0,0), (1,0), (2,0) and then (0,1), (1,1). With no windows
		// the do loop runs once and places nothing.
		int size = tableWindows.size();
		int row = 0;
		int i = 0;
		do {
			int column = 0;
			while (i < size) {
				TableWindow tw = (TableWindow) tableWindows.elementAt(i++);
				grid[column][row] = tw;
				http.put(tw, new Point(column, row));
				if (++column >= 3)
					break;
			}
			row++;
		} while (i < size);
	}

	/**
	 * Layout tables on the grid: every table is placed in the first row and
	 * its neighbours are placed around it according to the scheme
	 */
	private void layoutTables(int scheme) {

		// The grid is cleared first, so cells reserved earlier by calcUsableRect or by a previous
		// layout do not block this one.
		clearGrid();

		// Sort the neighbours
		buildNeighbours();

		// If there are no joins, just place them three per row
		if (joinLines.size() <= 0) {
			// With no joins every window gets a cell here and an http entry, so the level loop
			// below skips each of them.
			fillGridSequentially();
		}

		int size;
		TableWindow tw, tempScope;
		Vector neighbours;
		this.scheme = scheme;

		if (scheme < 0 || scheme > 3)
			this.scheme = 0;

		// Levels are visited from the last one, so windows with the most neighbours take
		// consecutive free row-0 cells first. Each of their neighbours that is not yet placed is
		// put around them with placeWindow.
		Vector tree[] = groupWindowsByDepth(); // each level holds the windows with the same number of neighbours

		int i, j, xpos = 0;

		for (j = tree.length - 1; j >= 0; j--) // Backwards incrementing nodes
		{
			// For each level
			for (i = 0, size = tree[j].size(); i < size; i++) {

				tw = (TableWindow) tree[j].elementAt(i);

				if (http.get(tw) != null)
					continue; // already placed
				// Shift xpos up until a sparse spot is found
				while (grid[xpos][0] != null)
					xpos++;

				grid[xpos][0] = tw;
				http.put(tw, new Point(xpos, 0));

				neighbours = tw.neighbours;
				for (int xx = 0, ss = neighbours.size(); xx < ss; xx++) {
					tempScope = (TableWindow) neighbours.elementAt(xx);

					if (http.get(tempScope) != null)
						continue;

					// The scheme argument, not the clamped field, chooses the placement case, so
					// values outside 0 to 3 reach placeWindow's default branch.
					placeWindow(scheme, tempScope, xpos);
				}
			}
		}
	}

	/**
	 * Repositions the sizes and places of tables, and informs joinline of its new spatial data
	 * @param mode layout scheme
	 */
	public void arrange(int mode) {

		// With no windows nothing moves, and the scroll offsets and bars are left as they are.
		int size = tableWindows.size();

		if (size <= 0)
			return;

		// Scrolls back to offset 0 first. calculateVOffsetPosition(0) returns the old offset, and
		// moving the windows by it makes the grid positions from getRect relative to an unscrolled
		// view. Example: an offset of 80 gives a diff of 80, and every window moves 80 pixels
		// down.
		int diff = calculateVOffsetPosition(0);

		if (diff != 0)
			updateViewByVerticalScr(diff);

		diff = calculateHOffsetPosition(0);

		if (diff != 0)
			updateViewByHorizontalScr(diff);

		// Refreshes the bars now that both offsets are 0, before the windows move to their grid
		// cells.
		checkForScrollbars();

		layoutTables(mode);

		TableWindow tw;
		Rectangle r;
		Point ref = null;

		// Set window locations
		for (int i = 0; i < size; i++) {
			// A window that has no http entry after layoutTables keeps its current bounds and does
			// not count toward maxXPos or maxYPos.
			tw = (TableWindow) tableWindows.elementAt(i);

			// Get the layout point
			if ( (ref = (Point) http.get(tw)) == null)
				continue;

			// Example: cell (2, 1) gives bounds at x 297 and y 145, sized 120 by 130.
			r = getRect(ref.x, ref.y);

			tw.setBounds(r);
			tw.toDefWinState();

			// Readjust max position
			if (maxXPos < r.x + r.width) {
				maxXPos = r.x + r.width;
			}
			if (maxYPos < r.y + r.height) {
				maxYPos = r.y + r.height;
			}

		}

		// Line end points depend on window positions, so they are recomputed only after every
		// window has its new bounds.
		int libSize = joinLines.size();
		JoinLine jtw = null;
		for (int i = 0; i < libSize; i++) {
			jtw = (JoinLine) joinLines.elementAt(i);
			jtw.updatePoints();
		}
		// Runs again because maxXPos and maxYPos may have grown with the new bounds.
		checkForScrollbars();

	}

	/**
	 * Places the windows one after another at free places of the view
	 */
	public void arrangeTable() {
		// Ignores the grid: each window goes to the first lattice place that no window's current
		// bounds overlap, and each call sees the bounds already set for earlier windows in this
		// loop.
		int size = tableWindows.size();
		for (int i = 0; i < size; i++) {
			TableWindow tw = (TableWindow) tableWindows.elementAt(i);
			// If the panel has no size yet, calculateUsableRect returns an empty rectangle at 0, 0
			// and the window gets it.
			Rectangle r = calculateUsableRect();
			tw.setBounds(r);
			if (maxXPos < r.x + r.width) {
				maxXPos = r.x + r.width;
			}
			if (maxYPos < r.y + r.height) {
				maxYPos = r.y + r.height;
			}
		}
		int libSize = joinLines.size();
		for (int i = 0; i < libSize; i++) {
			((JoinLine) joinLines.elementAt(i)).updatePoints();
		}
		checkForScrollbars();
	}

	/**
	 * Joins only the given window with each other window, on columns whose show names are equal
	 * (case sensitive), skipping columns of type -4 or -1 on either side. It returns true once any
	 * pair matched, even if produceJoinLinebyColumns then refused the join as a duplicate or the
	 * user declined it.
	 */
	public boolean getJoinLineWithLikeName(TableWindow window, int mode) {
		boolean joined = false;
		Vector tempVector = new Vector();
		Vector tempVector2 = new Vector();

        if (tableWindows.size()>1)
        for (int i = 0; i < tableWindows.size(); i++) {
            TableWindow window2 = (TableWindow) tableWindows.elementAt(i);
            if(window2==window) continue;
            tempVector = window.getPsqlTable().getColumns();
            tempVector2 = window2.getPsqlTable().getColumns();

            if (tempVector.size() > 0 && tempVector2.size() > 0) {
               for (int k = 0; k < tempVector.size(); k++) {
                    PsqlColumn column = (PsqlColumn) tempVector.elementAt(k);
                    for (int l = 0; l < tempVector2.size(); l++) {
                        PsqlColumn column1 = (PsqlColumn) tempVector2.elementAt(
                                l);
                        if (column1.getShowName().equals(column.getShowName()) &&
                            column.getType() != -4 &&
                            column1.getType() != -4 &&
                            column.getType() != -1 &&
                            column1.getType() != -1) {
                            // The given window is always the from side; confirm is true, so
                            // incompatible columns bring up a question box.
                            this.produceJoinLinebyColumns(window, column, window2, column1, "=", mode, 0,
                                                          false, true);
                            joined = true;
                        }
                    }
                }
           }
       }

       return joined;
    }

	/**
	 * Joins all columns of different windows whose names are equal ignoring case
	 */
	public boolean getJoinLineWithLikeName() {
		boolean joined = false;
		// Mode 2 is stored on each line made here; getJoinLineWithMode maps the same number back
		// to the like-name strategy.
		int mode = 2;

		// Each pair of windows is visited twice, as (i, j) and (j, i). On the second visit
		// isJoinLineHasProduced finds the reversed join, because it checks both directions, so
		// only one line per column pair results.
		if (tableWindows.size() > 1) {
			for (int i = 0; i < tableWindows.size(); i++) {
				TableWindow window1 = (TableWindow) tableWindows.elementAt(i);
				for (int j = 0; j < tableWindows.size(); j++) {
					TableWindow window2 = (TableWindow) tableWindows.elementAt(j);
					if (j == i)
						continue;
					Vector columns2 = window2.getPsqlTable().getColumns();
					Vector columns1 = window1.getPsqlTable().getColumns();
					if (columns2.size() > 0 && columns1.size() > 0) {
						for (int k = 0; k < columns2.size(); k++) {
							PsqlColumn column = (PsqlColumn) columns2.elementAt(k);
							for (int l = 0; l < columns1.size(); l++) {
								PsqlColumn column1 = (PsqlColumn) columns1.elementAt(l);
								if (column1.getName().equalsIgnoreCase(column.getName()) &&
									column.getType() != -4 &&
									column1.getType() != -4 &&
									column.getType() != -1 &&
									column1.getType() != -1) {
									produceJoinLinebyColumns(window2, column, window1, column1, "=", mode, 0,
											false, true);
									joined = true;
								}
							}
						}
					}
				}
			}
			return joined;
		} else {
			return joined;
		}
	}

	/**
	 * For every window with primary key columns, joins each key column to the column of the same
	 * name in every other window when isSameTypeOfColumns agrees. Mode 8 is stored on the lines,
	 * and the result is true once any join was passed on.
	 */
	public boolean getJoinLineWithPrimaryKeyWithLikeName() {
		boolean joined = false;
		int mode = 8;
		PsqlTable table;

		if (tableWindows.size() > 1) {
			for (int j = 0; j < tableWindows.size(); j++) {
				TableWindow window1 = (TableWindow) tableWindows.elementAt(j);
				table = window1.getPsqlTable();
				Vector vTemp = table.getPKeyCols(); //primary keys
				if (!vTemp.isEmpty()) {
					for (int l = 0; l < tableWindows.size(); l++) {
						TableWindow window2 = (TableWindow) tableWindows.elementAt(
								l);
						PsqlTable t2 = window2.getPsqlTable();
						if (l != j) {
							for (int i2 = 0; i2 < vTemp.size(); i2++) {
								String name = ( (PsqlKeyCol) vTemp.elementAt(i2)).getName();
								PsqlColumn c1 = table.getColumnByName(name);
								PsqlColumn c2 = t2.getColumnByName(name);
								// Windows without a column of that name are skipped, so only names
								// present on both sides are compared by type.
								if (c2 == null)
									continue;
								if (isSameTypeOfColumns(c1, c2)) {
									produceJoinLinebyColumns(window1, c1,
											window2,
											c2, "=",
											mode, 0, false,
											true);
									joined = true;
								}
							}

						}
					}
				}
			}
			return joined;

		} else {
			return joined;
		}
	}

	/**
	 * Does nothing with fewer than two windows or with mode 0; getJoinLineWithMode repeats the
	 * window count test.
	 */
	public void addJoinLinebyAutoMode(TableWindow tab, int mode) {
		if (tableWindows.size() > 1) {
			if (mode != 0) {
				getJoinLineWithMode(tab, mode);
			}
		}
	}

	/**
	 * Returns true if the join for the two columns is being used.
	 */
	public boolean isJoinLineHasProduced(TableWindow tab1, PsqlColumn col1,
			TableWindow tab2, PsqlColumn col2) {
		// Compares with equals and checks both directions, so an existing line from B.y to A.x
		// counts as a join of A.x with B.y. hasJoinLine below uses identity and one direction
		// only.
		boolean flagShow = false;
		JoinLine jtLine;
		int size = joinLines.size();
		for (int i = 0; i < size; i++) {
			jtLine = (JoinLine) joinLines.elementAt(i);
			if (jtLine.getWindowFrom().equals(tab1)
					&& jtLine.getColumnFrom().equals(col1)
					&& jtLine.getWindowTo().equals(tab2)
					&& jtLine.getColumnTo().equals(col2)) {
				flagShow = true;
				break;
			} else if (jtLine.getWindowFrom().equals(tab2)
					&& jtLine.getColumnFrom().equals(col2)
					&& jtLine.getWindowTo().equals(tab1)
					&& jtLine.getColumnTo().equals(col1)) {
				flagShow = true;
				break;
			}
		} // for
		return flagShow;
	}

	/**
	 * Returns true if a join line leads from the first column to the second one
	 */
	private boolean hasJoinLine(TableWindow tab1, PsqlColumn col1,
			TableWindow tab2, PsqlColumn col2) {
		// Used by produceJoinLinebyDrag; it matches only lines whose from and to sides are exactly
		// these windows and columns in this order.
		int size = joinLines.size();
		for (int i = 0; i < size; i++) {
			JoinLine jtLine = (JoinLine) joinLines.elementAt(i);
			if (col1 == jtLine.getColumnFrom() && tab1 == jtLine.getWindowFrom()
					&& col2 == jtLine.getColumnTo() && tab2 == jtLine.getWindowTo()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Adding the two masks gives the same result as combining them with OR, because they are
	 * distinct single bits.
	 */
	public void enableMouseEvt() {
		this.enableEvents(AWTEvent.MOUSE_EVENT_MASK
				+ AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public void disableMouseEvt() {
		this.disableEvents(AWTEvent.MOUSE_EVENT_MASK
				+ AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	public TableViewer(PSQL psql, Vector tableWindows,
            Vector joinlines, Vector selCols)
    {
		// hide while setting up the layout
		this.setVisible(false);
		this.psql=psql;
        this.setLayout(null);

      	// The scrollbars are added first and take child indexes 0 and 1; reorderWindows and
      	// draggedItem insert other children at index 2, after them.
      	createHorizontalScrollbar();
      	createVerticalScrollbar();

		// Data initialization
        this.tableWindows = new Vector();
        this.joinLines = new Vector();

        this.currentTableWindow = null;

		// mousePressed replaces these entries with the selected line's points; the placeholders
		// keep indexed access valid before the first press.
		linePoints[0] = new Point();
		linePoints[1] = new Point();
		linePoints[2] = new Point();

		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
		enableEvents(AWTEvent.FOCUS_EVENT_MASK);
		enableEvents(201L);

		hScrollOffset = 0;
		vScrollOffset = 0;

		// The viewer also listens to its own component events. componentMoved and componentResized
		// skip the window work when the source is the viewer, but still refresh the scrollbars.
		addComponentListener(this);

        // Fixed icon size; draggedItem places it 7 pixels left of and 9 pixels above the pointer.
        joinIcon.setSize(17, 13);
    }

	/**
	 * Sorts the neighbour list of every tablewindow
	 */
	private void sortNeighbours() {
		MiniSort ms;
		TableWindow tw;
		int size = tableWindows.size();
		for (int i = 0; i < size; i++) {
			tw = (TableWindow) tableWindows.elementAt(i);
			// The value returned by getResult is not used; placeWindow reads tw.neighbours
			// afterwards, including element 1 in schemes 2 and 3.
			ms = new MiniSort(tw.neighbours, tw);
			ms.getResult();
		}
	}

	/**
	 * Examines the JoinLines and constructs for each table the list of all
	 * the other tables joined to it
	 */
	private void buildNeighbours() {

		Vector neighbour2;
		JoinLine jtline;
		TableWindow tw, tw2;
		int size = tableWindows.size();

		// The lists are rebuilt from scratch for every layout, so deleted joins leave no stale
		// neighbours.
		for (int i = 0; i < size; i++) {
			tw = (TableWindow) tableWindows.elementAt(i);
			tw.neighbours = new Vector();
		}

		// Each join adds both windows to each other's lists and duplicates are skipped, so two
		// joins between the same pair count once. A join from a window to itself puts that window
		// once into its own list.
		for (int i = 0, jsize2 = joinLines.size(); i < jsize2; i++) {
			jtline = (JoinLine) joinLines.elementAt(i);
			tw = jtline.getWindowFrom();

			tw2 = jtline.getWindowTo();
			neighbour2 = tw.neighbours;

			if (!neighbour2.contains(tw2)) // Cancel duplicates
				tw.neighbours.addElement(tw2);

			neighbour2 = tw2.neighbours;
			if (!neighbour2.contains(tw)) // Cancel duplicates
				tw2.neighbours.addElement(tw);
		}

		sortNeighbours();
	}

	/**
	 * For each window's foreign keys, finds the windows showing the referenced table through
	 * psql.getTablesVectorByName and getWindowsByTables. It then joins each foreign key column to
	 * its primary key column when the types agree, stores mode 4 on the lines and returns true
	 * once any join was passed on.
	 */
	public boolean getJoinLineWithForeignKeys() {
		PsqlTable temp;
		boolean joined = false;
		int mode = 4;

		if (tableWindows.size() > 1) {
            for (int i = 0; i < tableWindows.size(); i++) {
				TableWindow window1 = (TableWindow) tableWindows.elementAt(i);

                temp = window1.getPsqlTable();
				Vector psqlFKeys = temp.getFKeys();
				if (!psqlFKeys.isEmpty()) {
					for (int j = 0; j < psqlFKeys.size(); j++) {
						PsqlFKey fkey = (PsqlFKey) psqlFKeys.elementAt(j);
						Vector tableWindow =
								getWindowsByTables(psql.getTablesVectorByName(fkey.pkqlf,
										fkey.pkowner,
										fkey.pkname));

                       // getWindowsByTables returns null, not an empty vector, when there is
                       // nothing to match, so both cases are tested.
                       if(tableWindow==null||tableWindow.isEmpty()) continue;
						for (int i1 = 0; i1 < tableWindow.size(); i1++) {
                            TableWindow window2 = (TableWindow) tableWindow.elementAt(i1);
                            if (window2.equals(window1)) {
                                break;
                            }
                            PsqlTable temp2 = window2.getPsqlTable();
                            Vector Keyv = fkey.getKeyColsVector();
                            PsqlColumn col1, col2;
                            for (int k = 0; k < Keyv.size(); k++) {
                                PsqlFKeyCol fkeycol = (PsqlFKeyCol)Keyv.elementAt(k);
                                String pkcolname = fkeycol.getPKColName();
                                String fkcolname = fkeycol.getFKColName();
                                col1 = temp.getColumnByName(fkcolname);
                                col2 = temp2.getColumnByName(pkcolname);
                                if (isSameTypeOfColumns(col1, col2)) {
                                    produceJoinLinebyColumns(window1, col1, window2, col2, "=", mode,
                                            0, false,
                                            true);
                                    joined = true;
                                }
                            }
                        }
					}
				}
			}

           return joined;

		} else {

			return joined;
		}

	}

	/**
	 * Returns true if both columns have the same type; for varchar types the
	 * lengths must be equal too
	 */
	public boolean isSameTypeOfColumns(PsqlColumn column1, PsqlColumn column2) {
		// Example: two columns of a type that CriterWord.isVarCharTypes accepts, with lengths 20
		// and 30, give false. Two columns of the same other type give true whatever their lengths.
		boolean same = false;
		if (column1.getType() == column2.getType()) {
			if (CriterWord.isVarCharTypes(column1.getType())) {
				if (column1.length == column2.length) {
					same = true;
				} else {
					same = false;
				}
			} else {
				same = true;
			}
		}
		return same;
	}

	/**
	 * Returns a vector of corresponding windows to the vector of psqltables as they are
	 * matchable in the lookup of property of tw<--->pt
	 */
    public Vector getWindowsByTables(Vector tabPsql) {

        TableWindow temp;
        Vector tabWindow = null;
        PsqlTable tabItem = null;
        // Returns null when either list is empty. Otherwise there is at most one window per table:
        // the first window in tableWindows whose table is the same object, so tables without a
        // window add nothing.
        if (!tabPsql.isEmpty()&&!tableWindows.isEmpty()) {

            tabWindow = new Vector();
			for (int i = 0; i < tabPsql.size(); i++) {
				tabItem = (PsqlTable) tabPsql.elementAt(i);

                for (int j = 0; j < tableWindows.size(); j++) {
                    temp = (TableWindow) tableWindows.elementAt(j);
                    if (temp.getPsqlTable() == tabItem) {
                        tabWindow.addElement(temp);
                        break;
                    }
                }
            }
        }
        return tabWindow;
    }

    public boolean getJoinLineWithOptions(boolean ON_PKEY_FKEY, boolean ON_PKEY,
                                          boolean ON_LIKE_NAMES) {
        boolean joined = false;
        // Foreign keys run first. A column pair they already joined is refused as a duplicate by
        // the later passes, but those passes still report true for it.
        if (ON_PKEY_FKEY)
            joined = this.getJoinLineWithForeignKeys();
        if (ON_PKEY) {
            // |= still calls the method when joined is already true, so each enabled strategy always
            // runs.
            joined |= this.getJoinLineWithPrimaryKeyWithLikeName();
        }
        if (ON_LIKE_NAMES)
            joined |= this.getJoinLineWithLikeName();

        return joined;
    }

	/**
	 * Modes 2, 4 and 8 are the numbers the three strategies store on their lines. Only the
	 * like-name strategy is limited to the given window; the other two scan every window.
	 */
	public void getJoinLineWithMode(TableWindow window, int mode) {
     if (tableWindows.size()>1)
       switch(mode) {
         case 2:
           this.getJoinLineWithLikeName(window, mode);
           return;
         case 4:
           this.getJoinLineWithForeignKeys();
           return;
         case 8:
           this.getJoinLineWithPrimaryKeyWithLikeName();
           return;
         // Any other mode, including 0, which manual joins store, adds nothing.
         default:
           break;
       }
    }

    public void autoJoinLineWithMode() {
    }

	/**
	 * Returns the layout scheme
	 */
	public int getScheme() {
		return scheme;
	}

	/**
	 * add a table window into the this frame
	 * @param psqlTable
	 */
    public TableWindow addTable(PsqlTable psqlTable) {

		// Unlike createTableWindow, this reserves a grid cell through calcUsableRect, queues the
		// window for doAdd and runs the automatic joins whether or not the query is new.
		String tableName = psqlTable.getShowName();
		TableWindow newWindow = new TableWindow(this, tableName);
        newWindow.setPsqlTable(psqlTable);

        // calcUsableRect also records the window in grid and http, so the next added window takes
        // the cell to its right.
        newWindow.setBounds(calcUsableRect(newWindow));
        tableWindows.addElement(newWindow);

        // The query is marked modified before any automatic join is added.
        setModifyWhenChanged();
        newWindow.addComponentListener(this);
        newWindow.addMouseListener(this);
        newWindow.addTableWindowListener(this);
        newWindow.addMouseMotionListener(this);

		// Kept hidden while joins and scrollbars are set up, and shown only at the end.
		newWindow.setVisible(false);
		Dimension size = this.getSize();
		Point dlocation = newWindow.getLocation();

        // add appends the window at the end of the child list; doAdd later moves every pending
        // window to child index 2.
        pendingWindows.addElement(newWindow);
		add(newWindow);

        // Check if the joinLine is produced
		if (this.tableWindows.size()>1) {
           // The strategies scan tableWindows, which already holds the new window, so it takes
           // part in the joins.
           this.getJoinLineWithOptions(psql.getStateOfJoinOnForeignKeys(),
                                       psql.getStateOfJoinOnPrimaryKey(),
                                       psql.getStateOfJoinOnLikeName());
		}

		// The extents grow by the new window's bounds before checkForScrollbars decides which bars
		// to show.
		Rectangle rect = newWindow.getBounds();
		if (rect.x + rect.width > maxXPos) {
			maxXPos = rect.x + rect.width;
		}

		if (rect.y + rect.height > maxYPos) {
			maxYPos = rect.y + rect.height;
		}

		checkForScrollbars();
		newWindow.setVisible(true);
		return newWindow;
	}

	/**
	 * delete a table window into the this frame
	 * @param pTable
	 */
	public void delTable(PsqlTable pTable) {
		if (pTable == null) {
			return;
		}

		int size = this.tableWindows.size();
        if (size <= 0)
			return;

		TableWindow window;

		// Walks backwards because deleteTable removes entries from tableWindows. Only a window of
		// this table that also reports isOwnedFocus is deleted.
		for (int i = size - 1; i >= 0; i--) {
            window = (TableWindow) tableWindows.elementAt(i);
            if ((pTable == window.getPsqlTable()) && window.isOwnedFocus()) {
                this.deleteTable(window);
            }
        }
	}

	/**
	 * Sets the active window
	 */
	public void setCurrentTableWindow(TableWindow container) {
		// While hidden only remember the window
		if (!isShowing()) {
			currentTableWindow = container;
			return;
		}

		// Overlapping windows are moved in the child list before the active state changes.
		bringTableToFront(container);

		// The previous window is deactivated even when it is the same as container, which is then
		// activated again.
		if (currentTableWindow != null) {
			currentTableWindow.becomeDeactive();
        }

		currentTableWindow = container;
		currentTableWindow.becomeActive();
	}

	/**
	 * Gets active window
	 */
	public TableWindow getCurrentTableWindow() {
		return currentTableWindow;
	}

	public void mousePressedinWindow(TableWindow window) {
		// Activates the window only if it belongs to this viewer and is not already current.
		int size = tableWindows.size();
		for (int i = 0; i < size; i++) {
			TableWindow tw = (TableWindow) tableWindows.elementAt(i);
			if (window == tw && currentTableWindow != tw) {
				setCurrentTableWindow(tw);
				return;
			}
		}
	}

	/**
	 * ActiveWindowListener adjustmentChanged action which is fired when
	 * the grid list of a window is scrolled
	 */
	public void adjustmentChanged(AdjustmentEvent event, SGGridListForPsql jtTable) {
		// Scroll events whose source is the viewer are ignored; only scrolling inside a window's
		// grid list moves line ends.
		if (event.getSource() == this) {
			return;
		}

		JoinLine jtLine;

		int jtlsize = joinLines.size();

		for (int i = 0; i < jtlsize; i++) {
			jtLine = (JoinLine) joinLines.elementAt(i);
			if (jtLine == null)
				continue;

			// A line whose from window owns the scrolled list is handled by the first branch;
			// otherwise the to window is checked. Either way that window becomes current.
			if (jtTable == jtLine.getWindowFrom().getGridList()) {
				if (currentTableWindow != jtLine.getWindowFrom())
					setCurrentTableWindow(jtLine.getWindowFrom());

				// The XOR drawing at the old points erases the line, and the second one draws it
				// at the new points; updatePoints has to come between them or the two calls cancel
				// out. The box is then placed 7 pixels up and left of the line's middle.
				jtLine.drawWithXorMode(getGraphics(), joinLineColor);
				jtLine.updatePoints();
				jtLine.drawWithXorMode(getGraphics(), joinLineColor);
				jtLine.getBox().setLocation(jtLine.getPointMiddle().x - 7,
						jtLine.getPointMiddle().y - 7);
			} else if (jtTable == jtLine.getWindowTo().getGridList()) {
				if (currentTableWindow != jtLine.getWindowTo())
					setCurrentTableWindow(jtLine.getWindowTo());

				jtLine.drawWithXorMode(getGraphics(), joinLineColor);
				jtLine.updatePoints();
				jtLine.drawWithXorMode(getGraphics(), joinLineColor);
				jtLine.getBox().setLocation(jtLine.getPointMiddle().x - 7,
						jtLine.getPointMiddle().y - 7);
			}
		}
		repaint();
	}

	public void adjustmentValueChanged(AdjustmentEvent event) {
        Object Viewer = event.getSource();

        if (Viewer == verticalScrollbar) {
			//VERTICAL SCROLLBAR
            int value = verticalScrollbar.getValue();
            lastScrollValue = -999999;
			// Keeps checkForScrollbars from resetting this bar while the windows move in response
			// to it.
			adjustingVertical=true;
            // diff is old offset minus new. Scrolling from 0 to 48 gives -48, which moves every
            // window up by 48 pixels.
            int diff = calculateVOffsetPosition(value);

            if (diff != 0) {
                updateViewByVerticalScr(diff);
            }
			adjustingVertical=false;
        } else if (Viewer == horizontalScrollbar) {
			//HORIZONTAL SCROLLBAR
            int value = horizontalScrollbar.getValue();
            lastScrollValue = -999999;
			adjustingHorizontal=true;
            int diff = calculateHOffsetPosition(value);

            if (diff != 0) {
                updateViewByHorizontalScr(diff);

            }
			adjustingHorizontal=false;
		}
	}

	public int calculateVOffsetPosition(int value) {
            // Stores the new offset and returns how far the windows must move; passing the current
            // offset returns 0 and nothing moves.
            int diff = vScrollOffset - value;
            vScrollOffset = value;
            return diff;
	}

	public int calculateHOffsetPosition(int value) {
            int diff = hScrollOffset - value;
            hScrollOffset = value;

            return diff;
	}

	public void updateViewByVerticalScr(int diff) {
        // Takes the graphics context, hides the panel, moves every window by diff, then erases and
        // redraws each line with XOR at its new place and shows the panel again.
        JoinLine line;
        Rectangle rect = new Rectangle();
        Graphics graphics = this.getGraphics();
        this.setVisible(false);
        int size = this.tableWindows.size();
        TableWindow window;
        for (int i = 0; i < size; i++)
        {
            window = (TableWindow) tableWindows.elementAt(i);
            rect = window.getBounds();
            rect.y += diff;

            window.setLocation(rect.x, rect.y);

        }

        int jlineSize = this.joinLines.size();
        for (int i = 0; i < jlineSize; i++) {
            line = (JoinLine) joinLines.elementAt(i);
            // Lines from a window whose table show name is empty are not redrawn here, and no line
            // is redrawn when the panel has no graphics context.
            if(graphics!=null&&!line.getWindowFrom().getPsqlTable().getShowName().equals(""))
            {
                line.drawWithXorMode(graphics, joinLineColor);//erase old line
                line.updatePoints();
                line.getBox().setLocation(line.getPointMiddle().x - 7,
                                          line.getPointMiddle().y - 7);
                line.drawWithXorMode(graphics, joinLineColor);//set new line
            }
        }
       this.setVisible(true);

   }

    /**
     * Same steps as the vertical version, applied to x.
     */
    public void updateViewByHorizontalScr(int diff) {
        JoinLine line;
        Rectangle rect = new Rectangle();
        Graphics graphics = this.getGraphics();
        this.setVisible(false);
        int size = this.tableWindows.size();
        TableWindow window;
        for (int i = 0; i < size; i++)
        {
            window = (TableWindow) tableWindows.elementAt(i);
            rect = window.getBounds();
            rect.x += diff;

            // setBounds with the shifted rectangle changes only the position, because the width
            // and height come from getBounds.
            window.setBounds(rect);

        }

        int jlineSize = this.joinLines.size();
        for (int i = 0; i < jlineSize; i++) {
            line = (JoinLine) joinLines.elementAt(i);
            if(graphics!=null&&!line.getWindowFrom().getPsqlTable().getShowName().equals(""))
            {
                line.drawWithXorMode(graphics, joinLineColor);
                line.updatePoints();
                line.getBox().setLocation(line.getPointMiddle().x - 7,line.getPointMiddle().y - 7);
                line.drawWithXorMode(graphics, joinLineColor);
            }
        }
        this.setVisible(true);

    }

	/**
	 * Called when a join line changed
	 */
	public void setModifyWhenChanged() {
		this.psql.setModified();
	}

	public boolean needHScrollbar() {
		boolean b = false;
		// An unsized viewer is treated as 600 pixels wide. The result is true as soon as any
		// window's right edge passes the width.
		Dimension size = this.getSize();

		Rectangle windowRect = new Rectangle();

		if (size.width == 0) {
			size.width = 600;
		}

		int len = tableWindows.size();

        for (int i = 0; i < len; i++)
        {
            windowRect = ((TableWindow) tableWindows.elementAt(i)).getBounds();

            if ((windowRect.x + windowRect.width) > size.width) {
                return true;
            }
        }

		return b;
	}

	public boolean needVScrollbar() {
		boolean b = false;
        Dimension size = this.getSize();
		Rectangle windowRect = new Rectangle();

        int len = tableWindows.size();
        for (int i = 0; i < len; i++)
        {
			windowRect = ((TableWindow) tableWindows.elementAt(i)).getBounds();
            // Also true for a window above the top or one starting lower than the view height plus
            // the vertical offset. There is no fallback for a height of 0, so an unsized viewer
            // reports true for any window with a positive bottom edge.
            if ((windowRect.y + windowRect.height) > size.height || windowRect.y < 0  || windowRect.y > size.height + vScrollOffset) {
                b = true;
                break;
            }
        }

		return b;
	}

	/**
	 * Same width test as above for one window, with the same 600-pixel fallback.
	 */
	public boolean needHScrollbar(TableWindow tab) {
		boolean b = false;
		Dimension size = this.getSize();
		Rectangle windowRect = new Rectangle();

		if (size.width == 0) {
			size.width = 600;
		}

		windowRect = tab.getBounds();
		if ((windowRect.x + windowRect.width) > size.width) {
			return true;

		}
		return b;
	}

	/**
	 * Tests only the window's bottom edge against the view height.
	 */
	public boolean needVScrollbar(TableWindow tab) {
		boolean b = false;
		Dimension size = this.getSize();
		Rectangle windowRect = new Rectangle();

		windowRect = tab.getBounds();

		if ((windowRect.y + windowRect.height) > size.height) {
				return true;
		}
		return b;
	}

	/**
	 * @see #checkForScrollbars()
	 */
	public void updateHScrollbar() {
		Point point = new Point(0, 0);
		Dimension size;
		size = this.getSize();
		Rectangle windowRect = new Rectangle();

		// An unsized viewer is treated as 600 by 200.
		if (size.height == 0 || size.width == 0) {
			size.width = 600;
			size.height = 200;
		}
        // The bar's length stops short by the vertical scrollbar's width, and its range grows to
        // the furthest right window edge.
        int hbarWidth = size.width - verticalScrollbar.getSize().width;
        int maxWidth = size.width;
        int len = tableWindows.size();
        for (int i = 0; i < len; i++) {
			windowRect = ((TableWindow) tableWindows.elementAt(i)).getBounds();
            if ((windowRect.x + windowRect.width) > maxWidth) {
                maxWidth = windowRect.x + windowRect.width;
            }
        }

        // Values count 40-pixel steps. Example: a 600-wide view with windows reaching 1000 gives a
        // visible amount of 15 and a maximum of 25, and the value is reset to 0.
        int realVisibleAmount = size.width / 40;
        int realMax = maxWidth / 40;
        point.x = 0;
        point.y = size.height - SCROLLBAR_WIDTH;
        horizontalScrollbar.setValues(0, realVisibleAmount, 0, realMax);
        horizontalScrollbar.setLocation(point.x, point.y);
        horizontalScrollbar.setSize(hbarWidth, SCROLLBAR_WIDTH);

	}

	/**
	 * @see #checkForScrollbars()
	 */
	public void updateVScrollbar() {
		Point point = new Point(0, 0);
		Dimension size;
		size = this.getSize();
		Rectangle windowRect = new Rectangle();
        // vbarHeight is computed before the 600 by 200 fallback, so it uses the real height.
        int vbarHeight = size.height - horizontalScrollbar.getSize().height;

        if (size.height == 0 || size.width == 0) {
            size.width = 600;
            size.height = 200;
        }

        // The range starts from the visible bottom plus the offset and grows to the lowest window
        // bottom.
        int maxHeight = vScrollOffset + size.height;
		int len = tableWindows.size();

        for (int i = 0; i < len; i++)
		{
			windowRect = ((TableWindow) tableWindows.elementAt(i)).getBounds();

            if ((windowRect.y + windowRect.height) > maxHeight)
            {
                maxHeight = windowRect.y + windowRect.height;
            }

        }

        // Scrolling step by 40
		int realVisibleAmount = size.height / 40;

        // Example: height 400 and lowest bottom 900 give a visible amount of 10 and a maximum of
        // 900 / 40 + 1 = 23.
        int realMax = (maxHeight / 40) + 1;

        point.x = size.width - SCROLLBAR_WIDTH;
        point.y = 0;
        verticalScrollbar.setValues(0, realVisibleAmount, 0, realMax);
        verticalScrollbar.setLocation(point.x, point.y);
        verticalScrollbar.setSize(SCROLLBAR_WIDTH, vbarHeight);
	}

    public void checkForScroll(TableWindow w) {

        // Updates at most one bar: the vertical bar is considered only when no horizontal bar is
        // needed.
        if (needHScrollbar())
        {
            updateHScrollbar();
        }
        else if (needVScrollbar()&&verticalScrollbar!=null)
          updateVScrollbar();

    }

	/**
	 * Shows or hides the scrollbars depending on the scroll offsets and the
	 * maximum window positions
	 */
	public void checkForScrollbars() {
		Rectangle bounds = getBounds();
		int innerHeight = bounds.height - SCROLLBAR_WIDTH;
		int innerWidth = bounds.width - SCROLLBAR_WIDTH;
		boolean hVisible = false;
		boolean vVisible = false;
		int blockIncrement;

		// The vertical bar shows while scrolled down or while windows reach below the view. If the
		// user is operating that bar, the method returns at once and leaves both bars untouched.
		if (vScrollOffset > 0) {
			if (adjustingVertical)
				return;
			vVisible = true;
		} else if (maxYPos > bounds.height) {
			if (adjustingVertical)
				return;
			vVisible = true;
		}

		// The horizontal bar shows when the offset exceeds maxXPos or when windows reach past the
		// view width. Its length leaves room for the vertical bar when both are visible.
		if (hScrollOffset > maxXPos) {
			if (adjustingHorizontal)
				return;
			hVisible = true;
			if (vVisible) {
				horizontalScrollbar.setBounds(0, bounds.height - SCROLLBAR_WIDTH, bounds.width - SCROLLBAR_WIDTH, SCROLLBAR_WIDTH);
				// The block increment is the inner width less 16, or the inner width itself when
				// that is 16 or less. Example: a 615-wide view with a vertical bar has an inner
				// width of 600 and a block increment of 584.
				blockIncrement = innerWidth > 16 ? innerWidth - 16 : innerWidth;
			} else {
				horizontalScrollbar.setBounds(0, bounds.height - SCROLLBAR_WIDTH, bounds.width, SCROLLBAR_WIDTH);
				blockIncrement = bounds.width > 16 ? bounds.width - 16 : bounds.width;
			}
			// Pixel range from 0 to maxXPos + 16, with a visible amount of the width minus one
			// bar. Example: maxXPos 900 in a 615-wide view gives a maximum of 916 and a visible
			// amount of 600.
			horizontalScrollbar.setValues(hScrollOffset, bounds.width - SCROLLBAR_WIDTH, 0, maxXPos + 16);
			horizontalScrollbar.setBlockIncrement(blockIncrement);
			horizontalScrollbar.setVisible(true);
		} else if (maxXPos > bounds.width) {
			if (adjustingHorizontal)
				return;
			hVisible = true;
			horizontalScrollbar.setBounds(0, bounds.height - SCROLLBAR_WIDTH,
					vVisible ? bounds.width - SCROLLBAR_WIDTH : bounds.width, SCROLLBAR_WIDTH);
			horizontalScrollbar.setValues(hScrollOffset, bounds.width - SCROLLBAR_WIDTH, 0, maxXPos + 16);
			if (vVisible) {
				blockIncrement = innerWidth > 16 ? innerWidth - 16 : innerWidth;
			} else {
				blockIncrement = bounds.width > 16 ? bounds.width - 16 : bounds.width;
			}
			horizontalScrollbar.setBlockIncrement(blockIncrement);
			horizontalScrollbar.setVisible(true);
		} else {
			horizontalScrollbar.setVisible(false);
		}

		if (vScrollOffset > 0) {
			verticalScrollbar.setBounds(bounds.width - SCROLLBAR_WIDTH, 0, SCROLLBAR_WIDTH,
					hVisible ? bounds.height - SCROLLBAR_WIDTH : bounds.height);
			// The visible amount is the full height here, unlike the horizontal bar. Example:
			// maxYPos 700 in a 400-high view gives a maximum of 716.
			verticalScrollbar.setValues(vScrollOffset, bounds.height, 0, maxYPos + 16);
			if (hVisible) {
				blockIncrement = innerHeight > 16 ? innerHeight - 16 : innerHeight;
			} else {
				blockIncrement = bounds.height > 16 ? bounds.height - 16 : bounds.height;
			}
			verticalScrollbar.setBlockIncrement(blockIncrement);
			verticalScrollbar.setVisible(true);
		} else if (maxYPos > bounds.height) {
			verticalScrollbar.setBounds(bounds.width - SCROLLBAR_WIDTH, 0, SCROLLBAR_WIDTH,
					hVisible ? bounds.height - SCROLLBAR_WIDTH : bounds.height);
			// Same range rule as above; this branch is reached at offset 0 when windows extend
			// below the view.
			verticalScrollbar.setValues(vScrollOffset, bounds.height, 0, maxYPos + 16);
			if (hVisible) {
				blockIncrement = innerHeight > 16 ? innerHeight - 16 : innerHeight;
			} else {
				blockIncrement = bounds.height > 16 ? bounds.height - 16 : bounds.height;
			}
			verticalScrollbar.setBlockIncrement(blockIncrement);
			verticalScrollbar.setVisible(true);
		} else {
			verticalScrollbar.setVisible(false);
		}
		repaint();
	}

	void createHorizontalScrollbar() {
		// Each arrow click moves 16 pixels. The bar starts hidden and gets child index 0, with the
		// vertical bar at index 1.
		horizontalScrollbar = new Scrollbar(Scrollbar.HORIZONTAL);
		horizontalScrollbar.setUnitIncrement(16);
		horizontalScrollbar.addAdjustmentListener(this);
		horizontalScrollbar.setVisible(false);
		add(horizontalScrollbar, 0);
	}

	void createVerticalScrollbar() {
		verticalScrollbar = new Scrollbar(Scrollbar.VERTICAL);
		verticalScrollbar.setUnitIncrement(16);
		verticalScrollbar.addAdjustmentListener(this);
		verticalScrollbar.setVisible(false);
		add(verticalScrollbar, 1);
	}

	public Scrollbar getHorizontalScrollbar() {
		return horizontalScrollbar;
	}

	public Scrollbar getVerticalScrollbar() {
		return verticalScrollbar;
	}

	public void setTableChain(Vector vector) {
		// Only the reference is replaced: no window is added as a child, placed in the grid or
		// registered for events here.
		tableWindows = vector;
	}

	public Vector getJoinLineChain() {
		return joinLines;
	}

	public void setJoinLineChain(Vector vector) {
		// Unlike addJoinLine, this neither adds the boxes as children nor registers listeners on
		// them.
		joinLines = vector;
	}

    /**
     * Windows queued by addTable; doAdd moves them to child index 2 and empties the queue.
     */
    private Vector pendingWindows = new Vector();

    public void reAddAll() {

        // Moves every window to child index 2 in list order.
        reorderWindows(tableWindows);
    }

    public void doAdd() {
        reorderWindows(pendingWindows);
        pendingWindows.removeAllElements();
        isNotAdd = false;
    }

    public boolean isNotAdd = false;

    public void addTableWindowsBypsqlTables(Vector vectors) {
        TableWindow newWindow=null;
        // Windows come from createTableWindow, which sets no bounds, and are appended as children;
        // the last one created becomes current.
        int size = vectors.size();
        for (int i = 0; i < size; i++) {
            PsqlTable psqlTable = (PsqlTable) vectors.elementAt(i);
            newWindow = this.createTableWindow(psqlTable);
            add(newWindow);
        }

        // Empty input leaves the current window unchanged.
        if(newWindow!=null)
            setCurrentTableWindow(newWindow);

    }

    /**
     * Creates and registers a table window without placing it
     */
    private TableWindow createTableWindow(PsqlTable psqlTable) {

        String tableName = psqlTable.getShowName();
        TableWindow newWindow = new TableWindow(this, tableName);
        newWindow.setPsqlTable(psqlTable);

        tableWindows.addElement(newWindow);

        newWindow.addComponentListener(this);
        newWindow.addMouseListener(this);
        newWindow.addTableWindowListener(this);
        newWindow.addMouseMotionListener(this);

        // Automatic joins run here only while psql reports a new query.
        if (tableWindows.size() > 1) {
            if (psql.isNewQuery()) {
                boolean ret = this.getJoinLineWithOptions(psql.getStateOfJoinOnForeignKeys(),
                                                  psql.getStateOfJoinOnPrimaryKey(),
                                                  psql.getStateOfJoinOnLikeName());
                // automatic joins of a new query mark it as modified
                if(ret) {
                    // If a join was passed on, the flag is set and the query is marked modified.
                    modifiedWhileInit = true;
                    psql.setModified();
                }
            }
        }

        return newWindow;
    }

    /**
	 * Moves each window of the vector to z-order index 2
	 */
	private void reorderWindows(Vector vector) {
		// Example: windows a, b and c end at child indexes 2, 3 and 4 in the order c, b, a,
		// because each insert at 2 pushes the earlier ones back. Index 2 is valid because the
		// constructor added the two scrollbars first.
		int size = vector.size();
		for (int j = 0; j < size; j++) {
			TableWindow tw = (TableWindow) vector.elementAt(j);
			remove(tw);
			add(tw, 2);
		}
	}

	public void beDeactived() {
	}

	public void deselectColumn(PsqlSelColumn selCol) {
        // Unchecks the column in every window showing its table and then calls allRowsChecked(0)
        // on those lists.
        PsqlTable table = selCol.getPsqlTable();
        TableWindow window;

        int size = tableWindows.size();
        for (int i = 0; i < size; i++) {
            window = (TableWindow) tableWindows.elementAt(i);
            if (window.getPsqlTable() == table) {
                window.getGridList().checkItembyColumnState(selCol, false);
                window.getGridList().allRowsChecked(0);
            }
        }
    }

	public void delASelelectedColumn(PsqlSelColumn selectedColumn) {
		psql.delSelColumn(selectedColumn, true);
	}

	/**
	 * Removes all selected columns of the table from the query and its
	 * criteria box
	 */
	public void deleteAllSelColumnsOfTable(PsqlTable table) {
		Vector selColumns = psql.getPsqlSelColumnsVector();
		if (!selColumns.isEmpty()) {
			Vector critCols = new Vector();
			// Walks the selected columns from the end, and uses the same index for the criteria
			// box column before delSelColumn shortens the vector. The collected criteria columns
			// are then removed in one delColumns call.
			for (int size = selColumns.size(); size > 0; size--) {
				PsqlSelColumn selCol = (PsqlSelColumn) selColumns.elementAt(size - 1);
				PsqlTable pt = selCol.getPsqlTable();
				if (pt != null && pt == table) {
					critCols.addElement(psql.getQbe().getCritBox().getColumn(size - 1));
					psql.delSelColumn(selCol, false);
				}
			}
			// Nothing is removed from the criteria box when no selected column belonged to the
			// table.
			int size = critCols.size();
			if (size > 0) {
				GridBoxCol[] cols = new GridBoxCol[size];
				critCols.copyInto(cols);
				psql.getQbe().getCritBox().delColumns(cols);
			}
		}
	}

	/**
	 * Check in seleted columns after checked in grid box
	 */
	public void checkColumn(PsqlSelColumn selectedColumn) {
		checkColumn(selectedColumn, true);
	}

	/**
	 * Checks or unchecks the column in the window of its table
	 *
	 * @param selectedColumn column of a table
	 * @param b true to check, false to uncheck
	 */
	private void checkColumn(PsqlSelColumn selectedColumn, boolean b) {
		PsqlTable table = selectedColumn.getPsqlTable();

		if (table == null) {
			return;
		}

		TableWindow window = null;

		// Only the first window showing the table is updated, unlike addSelectedItemByColumns,
		// which checks every such window.
		int size = tableWindows.size();
		for (int i = 0; i < size; i++) {
			window = (TableWindow) tableWindows.elementAt(i);
			if (window.getPsqlTable() == table) {
				window.checkColumn(selectedColumn, b);
				break;
			} //if
		} // for
	}

    public void uncheckColumn(PsqlSelColumn selectedColumn) {
        checkColumn(selectedColumn, false);
    }

	public void placeTable() {
	}

	public void moveTable() {
	}

	public void calculatePositionOfTable() {
	}

	/**
	 * Reserves the next free grid place for the new table window and
	 * returns its bounds
	 */
	public Rectangle calcUsableRect(TableWindow newTable) {

		// The cell is reserved before returning, so the next call lands one cell further right.
		// Example: an empty grid gives (0, 0) with bounds at 5, 5, and the next call gives (1, 0)
		// with x 151.
		Point pt;

		pt = calcUsableCoor();
		grid[pt.x][pt.y] = newTable;
		http.put(newTable, pt);
		return getRect(pt.x, pt.y);
	}

	private Rectangle getRect(int xpos, int ypos) {
		// Cells are 146 by 140 pixels with a 5-pixel margin; the window inside a cell is
		// NEW_TABLE_WIDTH by NEW_TABLE_HEIGHT.
		int size = 5;
		int height = 140;
		int width = 146;
		Rectangle rect = new Rectangle();
		rect.x = xpos * width + size;
		rect.y = ypos * height + size;
		rect.width = NEW_TABLE_WIDTH;
		rect.height = NEW_TABLE_HEIGHT;

		return rect;
	}

    /**
     * Finds the first place of the view not overlapped by a table window,
     * without the use of the grid
     */
    public Rectangle calculateUsableRect() {
        // Tries candidates on a 70-pixel lattice row by row from the margin and returns the first
        // one that overlaps no window. The y loop has no end condition, so lower rows are tried
        // until a free place appears.
        int margin=5;
        Rectangle rectangle=new Rectangle();
        int index=0;
        int scrollOffset=vScrollOffset;

        Rectangle viewSize=this.getBounds();

        rectangle.x=margin;
        rectangle.y=margin;
        rectangle.width=NEW_TABLE_WIDTH;
        rectangle.height=NEW_TABLE_HEIGHT;

        // An unsized viewer gets an empty rectangle at 0, 0.
        if(viewSize.width==0||viewSize.height==0) {
            rectangle.x=0;
            rectangle.y=0;
            rectangle.width=0;
            rectangle.height=0;
            return rectangle;
        }
        // Candidates must end left of the vertical scrollbar, measured from the viewer's own x.
        int maxXWidth=viewSize.x+viewSize.width-verticalScrollbar.getSize().width;

        if(margin+NEW_TABLE_WIDTH<maxXWidth)
        {
              // Used when at least one window fits across; the else branch below handles a
              // narrower view, where a candidate only needs to start left of maxXWidth.
              for (int y=margin; ;y+=70)
                for (int x=margin;x+NEW_TABLE_WIDTH<maxXWidth;x+=70)
                {
                    rectangle.x=x;
                    rectangle.y=y;
                    rectangle.width=NEW_TABLE_WIDTH;
                    rectangle.height=NEW_TABLE_HEIGHT;
                    boolean overlaps=false;
                    if (tableWindows.size() >0)
                    for (index = 0; index < tableWindows.size(); index++)
                    {
                        overlaps = ( (TableWindow) tableWindows.elementAt(
                                index)).getBounds().intersects(rectangle);
                        if(overlaps)break;
                    }
                    if(overlaps)continue;

                    // scrollOffset is the vertical offset. Example: with offset 0 and view height 400, a
                    // candidate at y 1470 or lower goes to the fallback place, since 1470+130-400
                    // = 1200.
                    if (rectangle.y + NEW_TABLE_HEIGHT + scrollOffset -
                        viewSize.height >= 1200)
                    {
                        rectangle = getFallbackRect(NEW_TABLE_WIDTH,
                                            NEW_TABLE_HEIGHT,
                                            scrollOffset);
                    }
                    return rectangle;
                }
        }
        else
          for (int y=margin; ;y+=70)
            for (int x=margin;x<maxXWidth;x+=70)
            {
                rectangle.x=x;
                rectangle.y=y;
                rectangle.width=NEW_TABLE_WIDTH;
                rectangle.height=NEW_TABLE_HEIGHT;
                boolean overlaps=false;
                if (tableWindows.size() >0)
                for (index = 0; index < tableWindows.size(); index++)
                {
                    overlaps = ( (TableWindow) tableWindows.elementAt(
                            index)).getBounds().intersects(rectangle);
                    if(overlaps)break;
                }
                if(overlaps)continue;

                if (rectangle.y + NEW_TABLE_HEIGHT + scrollOffset -
                    viewSize.height >= 1200)
                {
                    rectangle = getFallbackRect(NEW_TABLE_WIDTH,
                                        NEW_TABLE_HEIGHT,
                                        scrollOffset);
                }
                return rectangle;
            }
    }

    /**
     * Fallback place when the free place would lie below a scroll height of 1200
     */
    Rectangle getFallbackRect(int width, int height,
                                      int scrollOffset) {

        int maxYHeight = 1200;
        int margin=5;
        int lastHeight = margin;
        int lastWight = margin;
        Rectangle rectangle = new Rectangle();

        // x and y depend only on scrollOffset, so any two fallbacks with the same offset return
        // the same rectangle.
        int biasWidthHeight = maxYHeight - scrollOffset;
        rectangle.x = lastWight + margin;
        // Example: scrollOffset 200 gives x 10 and y 5+1000 = 1005.
        rectangle.y = lastHeight + biasWidthHeight;
        rectangle.width = width;
        rectangle.height = height;
        return rectangle;
    }

	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
	}

	public void forceRepaint() {
		// Hiding and showing again, only while on screen, makes AWT repaint the panel and its
		// children.
		if (isShowing()) {
			setVisible(false);
			setVisible(true);
		}
	}

    private boolean canJoin(Point mouse) {

        // No window under the pointer means no join.
        Component component = getTableWindowAt(mouse);

        if (component == null)
            return false;

        Point location = component.getLocation();
        Dimension size = component.getSize();
        int mouseX = mouse.x - location.x;
        int mouseY = mouse.y - location.y;

        // The pointer must lie more than 4 pixels from the left, more than 38 below the top and
        // more than 21 from the right and bottom edges. Example: in a 120 by 130 window, x 5 to 98
        // and y 39 to 108 are accepted.
        if (mouseX > 4 && mouseX < size.width - 21
                && mouseY > 38 && mouseY < size.height - 21)
            return true;

        return false;
   }

    private TableWindow getTableWindowAt(Point mouse) {

      // Returns the first window in child order that contains the point.
      Component achildren[] = getComponents();

      // The point is shifted into each window's coordinates before contains is asked.
      for (Component component : achildren)
        if(component instanceof TableWindow)
          {
            Point tabPoint = component.getLocation();
            // Gets coordination in the table window
            if(component.contains(mouse.x - tabPoint.x,mouse.y - tabPoint.y))
                return (TableWindow)component;
          }

        return null;
    }

	public void componentShown(ComponentEvent e) {
	}

	public void componentMoved(ComponentEvent e) {
		Object source = e.getSource();
		// Moves of the viewer itself skip the line work but still refresh the scrollbars at the
		// end.
		if (source == this) {
			return;
		}
		JoinLine jtLine;
		int size = tableWindows.size();
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				TableWindow tableFrame = (TableWindow) tableWindows.elementAt(i);
				if (source == tableFrame) {
					// Kept hidden while the lines of the moved window are redrawn.
					this.setVisible(false);
					int jt = joinLines.size();

					if (jt > 0) {
						for (int j = 0; j < jt; j++) {
							jtLine = (JoinLine) joinLines.elementAt(j);

							// Lines that touch a table with an empty show name are skipped.
							if (jtLine == null || jtLine.getWindowFrom().getPsqlTable().getShowName().equals("")
									|| jtLine.getWindowTo().getPsqlTable().getShowName().equals(""))
								continue;

							// Only lines attached to the moved window are erased and redrawn with
							// XOR; updatePoints must sit between the two calls, or the second
							// would just cancel the first.
							if (tableFrame == jtLine.getWindowFrom()) {
								jtLine.drawWithXorMode(getGraphics(), joinLineColor);
								jtLine.updatePoints();
								jtLine.drawWithXorMode(getGraphics(), joinLineColor);
							} else if (tableFrame == jtLine.getWindowTo()) {
								jtLine.drawWithXorMode(getGraphics(), joinLineColor);
								jtLine.updatePoints();
								jtLine.drawWithXorMode(getGraphics(), joinLineColor);
							}
						}
					}

					Rectangle rect = tableFrame.getBounds();
					if (rect.x + rect.width > maxXPos) {
						maxXPos = rect.x + rect.width;
					}
					if (rect.y + rect.height > maxYPos) {
						maxYPos = rect.y + rect.height;
					}
					this.repaint();
					this.setVisible(true);

					// After a move the window is brought forward, which pushes overlapping windows
					// after it in the child list and deactivates them.
					if (bringToFrontEnabled) {
						this.bringTableToFront(tableFrame);
					}
					break;
				}
			}
		}
		this.checkForScrollbars();
		this.repaint();
	}

    public void componentResized(ComponentEvent e) {
        Object source = e.getSource();
        JoinLine jtLine;
        Point mouse = new Point(0, 0);
        Dimension tableSize = this.getSize();
        Point lastMouse = new Point(0, 0);

       // A resize of the viewer itself skips the window work and only refreshes the scrollbars.
       if(source != this && tableWindows.size()>0) {
         Rectangle rect = null;

            for (int i = 0; i < this.tableWindows.size(); i++) {
                TableWindow tableFrame = (TableWindow) tableWindows.elementAt(i);
                if (source == tableFrame) {
                    this.setVisible(false);
                    int jt = joinLines.size();

                    if (jt > 0) {
                        for (int j = 0; j < jt; j++) {
                            jtLine = (JoinLine) joinLines.elementAt(j);

                            if (jtLine == null || jtLine.getWindowFrom().getPsqlTable().getShowName().equals("")
                                    || jtLine.getWindowTo().getPsqlTable().getShowName().equals(""))
                                continue;

                            if (source == jtLine.getWindowFrom()) {
                                jtLine.drawWithXorMode(getGraphics(), joinLineColor);
                                jtLine.updatePoints();
                                jtLine.drawWithXorMode(getGraphics(), joinLineColor);
                            } else if (source == jtLine.getWindowTo()) {
                                jtLine.drawWithXorMode(getGraphics(), joinLineColor);
                                jtLine.updatePoints();
                                jtLine.drawWithXorMode(getGraphics(), joinLineColor);
                            }
                        }
                    }

                    rect = tableFrame.getBounds();
                    if (rect.x + rect.width > maxXPos) {
                        maxXPos = rect.x + rect.width;
                    }
                    if (rect.y + rect.height > maxYPos) {
                        maxYPos = rect.y + rect.height;
                    }
                    this.setVisible(true);
                    
                    // Unlike componentMoved, a resized window also becomes current, but only when
                    // bring-to-front is enabled.
                    if (bringToFrontEnabled) {
						this.bringTableToFront(tableFrame);
						if (this.currentTableWindow != tableFrame)
							this.setCurrentTableWindow(tableFrame);
                    }

                    break;
                }
            }
	}
    this.checkForScrollbars();
	this.repaint();
}

	public void componentHidden(ComponentEvent e) {
	}

	/**
	 * Register a joinline
	 */
	public void addJoinLine(JoinLine jtLine) {
		// A null list, as left by setJoinLineChain(null), is replaced with a new one.
		if (this.joinLines == null) {
			joinLines = new Vector();
        }

        this.joinLines.addElement(jtLine);
		setModifyWhenChanged();
		// The box button gets the viewer as mouse and motion listener, which routes its clicks,
		// presses, drags and releases to mouseClicked, mousePressed, mouseDragged and
		// mouseReleased.
		Component comp = jtLine.getBox();
		comp.addMouseListener(this);
		comp.addMouseMotionListener(this);
		add(comp);

        // XOR drawing shows the line at once; paint draws it again in paint mode on the next
        // repaint.
        if (getGraphics() != null) {
            jtLine.drawWithXorMode(getGraphics(), joinLineColor);
        }

        this.repaint();
	}

	/**
	 * Creates the join lines of the given joins
	 */
	public void addJoinLines(Vector joins) {
		TableWindow from = null;
		TableWindow to = null;
		int mode = 0;
		// Each join's windows are first taken by its stored table index. When the window at that
		// index shows another table, they are found by searching for the table by identity or
		// equals.
		int size = joins.size();
		for (int i = 0; i < size; i++) {
			PsqlJoin join = (PsqlJoin) joins.elementAt(i);
			int indexFrom = join.getIndexOfTableFrom();
			if (indexFrom < tableWindows.size()) {
				from = (TableWindow) tableWindows.elementAt(indexFrom);
				// the window at the index belongs to another table: look it up
				if (from.getPsqlTable() != join.getTableFrom()) {
					int count = tableWindows.size();
					for (int j = 0; j < count; j++) {
						TableWindow tw = (TableWindow) tableWindows.elementAt(j);
						if (tw.getPsqlTable() == join.getTableFrom()
								|| tw.getPsqlTable().equals(join.getTableFrom())) {
							from = tw;
							break;
						}
					}
				}
			}
			int indexTo = join.getIndexOfTableTo();
			if (indexTo < tableWindows.size()) {
				to = (TableWindow) tableWindows.elementAt(indexTo);
				if (to.getPsqlTable() != join.getTableTo()) {
					int count = tableWindows.size();
					for (int j = 0; j < count; j++) {
						TableWindow tw = (TableWindow) tableWindows.elementAt(j);
						if (tw.getPsqlTable() == join.getTableTo()
								|| tw.getPsqlTable().equals(join.getTableTo())) {
							to = tw;
							break;
						}
					}
				}
			}
			// A star column drops this join only; the later ones are still created.
			if (join.getColumnFrom().getShowName().equals(null) || join.getColumnFrom().getShowName().equals("*")
					|| join.getColumnTo().getShowName().equals(null) || join.getColumnTo().getShowName().equals("*")) {
				continue;
			}
			// Joins are created with mode 0 and confirm false, so no question box appears, and the
			// join's own SQL-92, outer-join and self-join settings are kept.
			if (from != null) {
				produceJoinLinebyColumns92(from, join.getColumnFrom(), to, join.getColumnTo(),
						join.getOperator(), mode, join.getOuterJoin(), join.isSql92(), join.isSelfJoin(), false);
			}
		}
	}

	/**
	 * Delete the join line [jtLine]
	 */
	public void deleteJoinLine(JoinLine jtLine) {
		// The box is removed and the line erased with XOR before it leaves the list; the erase
		// only works if the line is drawn at its current points.
		Component box = jtLine.getBox();
		this.remove(box);

        if (this.getGraphics() != null) {
            jtLine.drawWithXorMode(getGraphics(), joinLineColor); //erase old line
        }

        // The query is marked modified for every removed line, including those removed by
        // deleteTable.
        this.joinLines.removeElement(jtLine);
		setModifyWhenChanged();
	}

	public void deleteCurrentJoinLine() {
		this.deleteJoinLine(this.selectedJoinLine);
	}

	/**
	 * Removes all table windows and join lines
	 */
	void clear() {
		// Deleting tables first also removes every line attached to them; the second loop removes
		// any line that is left.
		for (int i = tableWindows.size() - 1; i >= 0; i--) {
			deleteTable((TableWindow) tableWindows.elementAt(i));
		}
		// Walks backwards because deleteJoinLine removes entries from joinLines.
		for (int i = joinLines.size() - 1; i >= 0; i--) {
			deleteJoinLine((JoinLine) joinLines.elementAt(i));
		}
	}

	public void bringTableToFront(TableWindow table) {

		// With fewer than two windows nothing changes.
		int jtline_size = this.joinLines.size();
		int size = tableWindows.size();
		if (size > 1) {
			TableWindow tw;
			Rectangle rect = table.getBounds();
            Vector oldOnes = new Vector();
            JoinLine jtLine;

            for (int i = 0; i < size; i++) {
		  		tw = (TableWindow) tableWindows.elementAt(i);
                if (tw != table && rect.intersects(tw.getBounds())) {
                	remove(tw);
                    oldOnes.addElement(tw);
                }
			}

			int a = oldOnes.size();
			if (a > 0) {

                // The index is taken after the overlapping windows were removed; getZOrder returns
                // the last index if the table is not a child.
                int index = getZOrder(table);
                for (int i = 0; i < a; i++) {
                    tw = (TableWindow) oldOnes.elementAt(i);
                    // Example: a table at index 2 with two overlapping windows puts them at
                    // indexes 3 and 4, and each is deactivated.
                    add(tw, ++index);
                    tw.becomeDeactive();
                }
                this.repaint();
            }

			// Boxes of lines overlapping the table's bounds are moved to the end of the child
			// list.
			for (int i = 0; i < jtline_size; i++) {
				jtLine = (JoinLine) joinLines.elementAt(i);
				if (jtLine == null) continue;
				if (rect.intersects(jtLine.getBox().getBounds())) {
					toBack(jtLine.getBox());
                }
			}
        }
	}

    /**
     * Returns the z-order for component c. Least-stacked 0, most -- size-1
     */
	public int getZOrder(Component c) {
		int a = getComponentCount();
		for (int i = 0; i < a; i++)
			if(getComponent(i) == c) return i;
 		return a - 1;
	}

	public void toBack(TableWindow window) {
		// Removing and adding again puts the component at the highest child index.
		remove(window);
		add(window);
	}

	public void toBack(Button button) {
		remove(button);
		add(button);
	}

	/**
	 * Delete a table window and all its join lines
	 */
	public void deleteTable(TableWindow window) {
		JoinLine jtLine;
		// Lines are removed first, from the end, because deleteJoinLine shrinks the list.
		for (int k = this.joinLines.size(); k >= 1; k--) {
			jtLine = (JoinLine) joinLines.elementAt(k - 1);

			if ((jtLine.getWindowFrom() == window)
					|| (jtLine.getWindowTo() == window)) {
				deleteJoinLine(jtLine);
            }
		}//for

		// Frees the window's grid cell and placement, if it had one.
		Point loc = (Point) http.get(window);
		if(loc != null) grid[loc.x][loc.y] = null;
		http.remove(window);
        this.remove(window);
		this.tableWindows.removeElement(window);
		setModifyWhenChanged();

		// Set the focus to last table in the tableWindows
		if (tableWindows.size() > 0) {
			// The last remaining window becomes current only when some window was current before.
			if (currentTableWindow != null) {
                setCurrentTableWindow((TableWindow) tableWindows.elementAt(tableWindows.size() - 1));
            }

		} else {
			// With no windows left, the delete-table menu item is disabled.
			if (psql.getQueryMenu() != null) {
				psql.getQueryMenu().miDeleteTable.setEnabled(false);
			}
		}

		this.checkForScrollbars();
	}

	/**
	 * Remembers the pressed column as start of a join drag
	 */
	public void pressedItem(MouseEvent event, int column, int row, GridBoxRow gridRow) {

		// status becomes 1 even when no column or the star column is under the press. sourceColumn
		// then holds null or the star column, and releasedItem rejects both.
		int size = tableWindows.size();
		TableWindow tableWindow = getTableWindowOfRow(gridRow);

		if (tableWindow != null) {
			Point mouse = event.getPoint();
			if (currentTableWindow != tableWindow) {
               setCurrentTableWindow(tableWindow);
			}

			status = 1;

			SGGridListForPsql gridList = tableWindow.getGridList();

			// Gets the pressed Column
			sourceColumn = gridList.getColumnbyPoint(mouse);
			if (sourceColumn == null) {
				return;
			}
			if (sourceColumn.getName().equals("*")) {
				return;
			}

			// pressPoint is converted from grid list coordinates to viewer coordinates by adding
			// the list and window positions.
			Point listPoint = gridList.getLocation(); // Position of grid list
			Point windowPoint = tableWindow.getLocation(); // Position of
			// parent table
			// window

			mouse.x += listPoint.x + windowPoint.x;
			mouse.y += listPoint.y + windowPoint.y;
			pressPoint = mouse;
			sourceWindow = tableWindow;
		}
	}

	public void draggedItem(MouseEvent event, int column, int row, GridBoxRow gridRow, TableWindow window) {
		// The event's point is translated in place into viewer coordinates, so the caller's event
		// object is changed.
		SGGridListForPsql gridList = window.getGridList();
		Point listPoint = gridList.getLocation();
		event.translatePoint(listPoint.x, listPoint.y);
		Point windowPoint = window.getLocation();
		event.translatePoint(windowPoint.x, windowPoint.y);
		Point mouse = event.getPoint();
		joinIcon.setLocation(mouse.x - 7, mouse.y - 9);
		updateJoinIcon(mouse);
		// On the first drag step over a row beyond 1, markRow receives row - 1 if that row is not
		// marked yet, and the icon is inserted at child index 2 once for the drag.
		if (!isJoinIconShown && row > 1) {
			if (gridRow != null && !gridRow.isMarked()) {
				gridList.markRow(row - 1, true);
				markedWindows.addElement(window);
				window.setMenuState();
			}
			remove(joinIcon);
			add(joinIcon, 2);
			joinIcon.repaint();
			isJoinIconShown = true;
		}
	}

	public void droppedItem(MouseEvent event, int column, int row, GridBoxRow gridRow, TableWindow window) {
		// Ends only the icon display; the join itself is made in releasedItem.
		if (isJoinIconShown) {
			remove(joinIcon);
			isJoinIconShown = false;
			window.getGridList().repaint();
			window.repaint();
			repaint();
		}
	}

	public void clickedItem(int column, int row, GridBoxRow gridRow) {
		// Finds the window whose grid list holds this row object and makes it current.
		int size = tableWindows.size();
		for (int i = 0; i < size; i++) {
			TableWindow tw = (TableWindow) tableWindows.elementAt(i);
			if (gridRow == tw.getGridList().getItem(column, row)) {
				if (currentTableWindow != tw) {
					setCurrentTableWindow(tw);
				}
				return;
			}
		}
	}

	public void mouseClicked(MouseEvent event) {
        Object source = event.getSource();
        TableWindow tableWindow;

        // A click on a window activates it; a click on a join line box is handled below only from
        // the second click on.
        if (source instanceof TableWindow) {
            int size = tableWindows.size();

            for (int i = 0; i < size; i++) {
                tableWindow = (TableWindow) tableWindows.elementAt(i);

                if (source == tableWindow && currentTableWindow != tableWindow) {
                    setCurrentTableWindow(tableWindow);
                    return;
                }
            }
            return;
        }

		JoinLine jtLine;

		if (source instanceof Button) {
			Button button = (Button) source;

			if (event.getClickCount() < 2) {
				return;
			}

			TableWindow left;
			TableWindow right;
			int size = joinLines.size();

			for (int i = 0; i < size; i++) {
				jtLine = (JoinLine) joinLines.elementAt(i);
				if (source == jtLine.getBox()) {
                    left = jtLine.getWindowFrom();
                    right = jtLine.getWindowTo();
                    // Put the JoinDialog over the frame with the smallest x
                    tableWindow = (left.getBounds().x <= right.getBounds().x) ? left : right;

                    // The shared PsqlTools.isInModDlg flag is set around show, and the box stays
                    // disabled meanwhile, so a second options dialog is not opened.
                    if (PsqlTools.isInModDlg)
                        return;
                    button.setEnabled(false);
                    PsqlTools.isInModDlg = true;
					joinOptionsDialog = new JoinOptionsDialog(psql, tableWindow, jtLine);
					joinOptionsDialog.show();
                    PsqlTools.isInModDlg = false;

                    //Fix repaint bug for the JoinLine
                    setVisible(false);
                    button.setVisible(false);
                    button.setEnabled(true);
                    button.setVisible(true);
                    setVisible(true);

                    if (psql.getDialog() == null) {
                        psql.getFrame().requestFocus();
                    }
                    else {
                        psql.getDialog().requestFocus();
                    }

                    this.repaint();
                    // A result of 3 from the dialog sends this line to sendRemovedJoinToListeners.
                    if (joinOptionsDialog.getWhichButton() == 3) {
                        psql.sendRemovedJoinToListeners(jtLine);
                    }
                    return;
				}
			} // for
		} // instance
	} // mouseClicked

	public Point pointInGridListTranslateInTableViewer(TableWindow tableWindow, Point pColumn) {
		Rectangle b1 = null;
		Rectangle b2 = null;
		b1 = tableWindow.getBounds();
		b2 = tableWindow.getGridList().getBounds();

		Point pResult = new Point(0, 0);
		// Example: column point (10, 20), window at (100, 50) and grid list at (0, 30) give (110,
		// 100).
		pResult.x = pColumn.x + b1.x + b2.x;
		pResult.y = pColumn.y + b1.y + b2.y;
		return pResult;
	}

	/**
	 * Ends a join drag; produces a join line if released on another column
	 */
	public void releasedItem(MouseEvent event, int column, int row, GridBoxCol gridColumn) {
		Point mouse = event.getPoint();
	    // Only a drag started by pressedItem, with status 1, and released over a grid column is
	    // considered; every path resets status to 0.
	    if (status == 1 && gridColumn != null) {

			SGGridListForPsql gridList;
			TableWindow tableWindowTemp;

			tableWindowTemp = ((SGGridListForPsql) gridColumn.getGridBox()).getTableWindow();

			gridList = tableWindowTemp.getGridList();

			// The release point is moved into viewer coordinates from the list that reported it,
			// then into each window's list coordinates to find the list that contains it.
			Point listPoint = gridList.getLocation(); // Position of grid list
			Point windowPoint = tableWindowTemp.getLocation(); // Position of
			// parent table
			// window

			mouse.x += listPoint.x + windowPoint.x;
			mouse.y += listPoint.y + windowPoint.y;

			int size = tableWindows.size();
			for (int i = 0; i < size; i++) {
			Point endPoint = new Point(); // Position of mouse release
			tableWindowTemp = (TableWindow) tableWindows.elementAt(i);
			gridList = tableWindowTemp.getGridList();
			listPoint = gridList.getLocation(); // Position of grid list
			windowPoint = tableWindowTemp.getLocation(); // Position of
			// parent table
			// window

			endPoint.x = mouse.x - (listPoint.x + windowPoint.x);
			endPoint.y = mouse.y - (listPoint.y + windowPoint.y);

			// The bounds are strict, so a point on a list's edge counts as outside.
			if (isContainsTableViewerPoint(gridList.getSize(), endPoint)) {
				targetColumn = gridList.getColumnbyPoint(endPoint);
				// Releasing on the source column, or where no column is, ends the drag without a
				// join.
				if(sourceColumn == targetColumn || targetColumn == null) {
                      status=0;
					  return;
				}
				if (targetColumn.getName().equals("*") || sourceColumn == null || sourceColumn.getName().equals("*")) {
					status = 0;
					return;
				} 
				releasePoint = pointInGridListTranslateInTableViewer(tableWindowTemp, gridList.getPointbyColumn(targetColumn));

				targetWindow = tableWindowTemp;

				// The drag path stores mode 0 and the operator =.
				produceJoinLinebyDrag(sourceWindow, sourceColumn, targetWindow, targetColumn);

				status = 0;

				return;
			}}
		}
        status = 0;
    }

	/**
	 * Checks if a point is inside the given size
	 */
    public boolean isContainsTableViewerPoint(Dimension d, Point p) {
        // Example: a size of 100 by 50 contains only points from (1, 1) to (99, 49).
        if ((p.x > 0 && p.x < d.width) && (p.y > 0 && p.y < d.height)) {
            return true;
        }
        else {
            return false;
        }
    }

	/**
	 * Joins the marked columns of the windows; at most two windows may have
	 * a marked column
	 */
	public void joinColumnsByMarked() {
		// Joins nothing with fewer than two windows.
		int mode = 0;
		int size = tableWindows.size();
		if (size > 1) {
			int count = 0;
			// marked holds the indexes of windows whose list has a marked column; count says how
			// many entries are filled.
			int[] marked = new int[size];
			for (int i = 0; i < size; i++) {
				if (((TableWindow) tableWindows.elementAt(i)).getGridList().isColumnMarked()) {
					marked[count] = i;
					count++;
				}
			}
			// More than two windows with marks show a message and join nothing.
			if (count > 2) {
				new MsgBox(psql.getFrame(), JResource.getMessage("PSQL_0", psql.getPsqlQuery().getMappingName()),
						JResource.getMessage("PSQL_2"), 0);
				return;
			}
			// Here count is exactly 2, so the loops join the single pair through
			// produceJoinLinebyColumns, with confirmation.
			if (count > 1) {
				for (int i = 0; i < count - 1; i++) {
					for (int j = i + 1; j < count; j++) {
						TableWindow from = (TableWindow) tableWindows.elementAt(marked[i]);
						PsqlColumn columnMarked = from.getGridList().getColumnMarked();
						TableWindow to = (TableWindow) tableWindows.elementAt(marked[j]);
						produceJoinLinebyColumns(from, columnMarked, to, to.getGridList().getColumnMarked(),
								"=", mode, 0, false, true);
					}
				}
			}
		}
	}

    /**
     * return JoinLine
     */
    public JoinLine produceJoinLinebyColumns(TableWindow from,
                                             PsqlColumn column1,
                                             TableWindow to,
                                             PsqlColumn column2,
                                             String join, int on,
                                             int outer_join_type,
                                             boolean selfJoin,
                                             boolean confirm) {

        // Passes true for sql92, so every line made through this method is flagged SQL-92.
        return produceJoinLinebyColumns92(from, column1, to, column2, join,
                                         on, outer_join_type, true,
                                         selfJoin, confirm);
    }

	/**
	 * Make a joinline by the source and target
	 * If it has produced, neglect it
	 */
	public JoinLine produceJoinLinebyColumns92(TableWindow from,
				PsqlColumn column1, TableWindow to,
				PsqlColumn column2, String join, int on, int outer_join_type, boolean sql92,
				boolean selfJoin, boolean confirm) {

		Point from_point;
		Point to_point;

		/* check if a join like this exists */
		if (isJoinLineHasProduced(from, column1, to, column2) ||
				column1 == null ||
				column1.getName().equals(null) ||
				column1.getShowName().equals("*") ||
				column2 == null ||
				column2.getName().equals(null) ||
				column2.getShowName().equals("*")
			)

        {
            return null;
        }
        // With confirm false, as in addJoinLines, incompatible columns are joined without asking.
        if (confirm)
           if (!confirmJoin(column1, column2))
              return null;

        // calculate position of source column after moving!
        from_point = from.getGridList().getPointbyColumn(column1);
        if (from_point == null) {
            from_point = new Point(0, 0);
        }
        from_point = this.pointInGridListTranslateInTableViewer(from, from_point);

        to_point = to.getGridList().getPointbyColumn(column2);
        if (to_point == null) {
            to_point = new Point(0, 0);
        }
        to_point = this.pointInGridListTranslateInTableViewer(to, to_point);
        // The line takes its windows and columns here. Its SQL-92, self-join, outer-join, mode and
        // operator settings come from the arguments before addJoinLine registers and draws it.
        JoinLine jl = new JoinLine(this, from, column1, to, column2);
        jl.setSql92(sql92);
        jl.setSelfJoin(selfJoin);
        jl.setOuterJoin(outer_join_type);

            jl.setMode(on);
            jl.setOperator(join);
            this.addJoinLine(jl);
         return jl;
    }

	/**
	 * Checks the selected columns in the windows of their tables
	 */
    public void addSelectedItemByColumns(Vector selColumns)
    {
        // Columns for which isCompCol is true are skipped.
        int size = selColumns.size();

        for(int i = 0; i < size; i++)
        {
            PsqlSelColumn selCol = (PsqlSelColumn)selColumns.elementAt(i);
            if(selCol.isCompCol()) continue;
            PsqlTable pt = selCol.getPsqlTable();
            if (pt.getShowName() != null) {
            }
            int tw_size = tableWindows.size();
            TableWindow tw;
            // Unlike checkColumn, every window showing the table is checked.
            for(int j = 0; j < tw_size; j++)
            {
                tw = (TableWindow)tableWindows.elementAt(j);
                if(tw.getPsqlTable() == pt){
                    tw.getGridList().checkItembyColumnState(selCol,true);

                }
            }
        }

        // allRowsChecked(1) is then called on every list, including lists whose table had no
        // selected column.
        int tw_size = tableWindows.size();
            TableWindow tw;
            for(int j = 0; j < tw_size; j++)
            {
                tw = (TableWindow)tableWindows.elementAt(j);
                tw.getGridList().allRowsChecked(1);
            }

    }

    public void addASelectedColumn(PsqlSelColumn psqlTableColumn, boolean handleComparisonMenu) {
        psql.addSelColumn(psqlTableColumn, handleComparisonMenu);
    }

	/**
	 * Tells the join icon whether the mouse is over a droppable area
	 */
	private void updateJoinIcon(Point mouse) {
		this.joinIcon.setCanJoin(this.canJoin(mouse));
	}

	public String getJoinString(boolean strict) {
        String extraNameCharSet="";
        String quoteString="\"";
        String extraKeywordsSet="";
        // Without psql the defaults are no extra name characters, a double quote and no extra
        // keywords.
        if (psql!=null) {
           extraNameCharSet = psql.getExtraNameChar();
           quoteString = psql.getQuoteChar();
           extraKeywordsSet = psql.getExtraKeywords();
        }
        StringBuffer qualSB = new StringBuffer("");
        boolean firstJoin = false;
		PsqlColumn pSQLColumn;
		// With no join lines the result is an empty string.
		int a = joinLines.size();
		for (int i = 0; i < a; i++) {
			// Terms are joined with AND, with a newline before it in strict mode. Example: two
			// lines give (A.x=B.y) AND (B.z=C.w), where quotedWhenNeed decides for each name
			// whether to quote it.
			if (firstJoin) {
                if (strict) qualSB.append("\n");
                qualSB.append(" AND ");
            } else {
				firstJoin = true;
            }

            qualSB.append("(");

            JoinLine l = (JoinLine) joinLines.elementAt(i);
            // Append the from column WITH table prefix!
			pSQLColumn = l.getColumnFrom();
			PsqlTable psqlTable = l.getWindowFrom().getPsqlTable();

            if (psqlTable != null) {
                // Tables are written with getNameCorr and columns with getShowName; the operator
                // goes between them without spaces.
                qualSB.append(DbTools.quotedWhenNeed(psqlTable.getNameCorr(),
                    extraNameCharSet,quoteString, extraKeywordsSet));
			    qualSB.append(".");
            }
        qualSB.append(DbTools.quotedWhenNeed(pSQLColumn.getShowName(),
                        extraNameCharSet,quoteString, extraKeywordsSet));
            qualSB.append(l.getOperator());
            // Append the to column WITH table prefix!
			pSQLColumn = l.getColumnTo();
			psqlTable = l.getWindowTo().getPsqlTable();
			if (psqlTable != null) {
                qualSB.append(DbTools.quotedWhenNeed(psqlTable.getNameCorr(),
                         extraNameCharSet,quoteString, extraKeywordsSet));
				qualSB.append(".");
            }

        qualSB.append(DbTools.quotedWhenNeed(pSQLColumn.getShowName(),
                            extraNameCharSet,quoteString, extraKeywordsSet));
			qualSB.append(")");
        }
        return qualSB.toString();
    }

	/**
	 * Moves the middle point of the selected join line with the mouse
	 * @param mouse The point representing the location of the mouse at the dragging
	 */
	public void drawJoinlineWhenMovingBox(Point mouse) {
		// Points outside the viewer are ignored, so the middle point cannot be dragged out of it.
		if (!this.contains(mouse)) {
			return;
		}
		Graphics g = getGraphics();
		if (g == null) {
			return;
		}

		Component comp = selectedJoinLine.getBox();

		// The mouse point becomes relative to the box, so it compares with lastDragPoint, which
		// mousePressed took from the box's own event.
		mouse.x -= comp.getLocation().x;
		mouse.y -= comp.getLocation().y;

		setDrawMode(g, selectedLineColor);

		selectedJoinLine.drawWithColor(g, selectedLineColor);

		// Example: last point (5, 5) and mouse (8, 4) move the middle point 3 pixels right and 1
		// pixel up.
		int xo = mouse.x - lastDragPoint.x;
		int yo = mouse.y - lastDragPoint.y;

		// only if this moved the middle point position redraw the line!
		if (xo != 0 || yo != 0) {
			linePoints[1].x += xo;
			linePoints[1].y += yo;

			selectedJoinLine.drawWithColor(g, selectedLineColor);

			lastDragPoint = mouse;
		}

		// Returns the context to normal painting after the XOR work.
		g.setPaintMode();
		g = null;
	}

    public void mouseDragged(MouseEvent event) {
		Object source = event.getSource();

        // Only box drags are handled. The point becomes viewer-relative by adding the box's
        // location, and status becomes 100, the MOVING_BOX value.
        if (source instanceof Button) {
            Point point = event.getPoint();
            Point bpoint = ((Component) source).getLocation();
            point.x += bpoint.x;
            point.y += bpoint.y;

			status = 100;

			drawJoinlineWhenMovingBox(point);
        }
	}

	public void processMouseMotionEvent(MouseEvent event) {
		// Replaces Component dispatch: only drags reach mouseDragged, and without a call to super,
		// motion listeners registered on the viewer get no events.
		switch (event.getID()) {
			case MouseEvent.MOUSE_DRAGGED:
				mouseDragged(event);
				return;
			default:
				return;
		}
	}

	public void processMouseEvent(MouseEvent event) {
		// Events from other sources are dropped. The viewer's own events go straight to its
		// handlers without a call to super, so other mouse listeners on the viewer receive none.
		if (event.getSource() != this) {
			return;
		}
		switch (event.getID()) {
			case MouseEvent.MOUSE_CLICKED:
				mouseClicked(event);
				return;
			case MouseEvent.MOUSE_PRESSED:
				mousePressed(event);
				return;
			case MouseEvent.MOUSE_RELEASED:
				mouseReleased(event);
				return;
			case MouseEvent.MOUSE_ENTERED:
				mouseEntered(event);
				return;
			case MouseEvent.MOUSE_EXITED:
				mouseExited(event);
				return;
			default:
				return;
		}
	}

	/**
	 * Draws the moving joinline and its box
	 */
	public void drawMovingJoinLine() {
        // Draws the segments from start to middle and from middle to end.
        Graphics graphics = getGraphics();

        if (graphics == null) {
            return;
        }
        int i = 0;
		do {
            graphics.drawLine(linePoints[i].x, linePoints[i].y,
                    linePoints[i + 1].x, linePoints[i + 1].y);

        }
		while (++i < 2);

		// These four lines draw a 14-pixel square centred on the middle point.
		graphics.drawLine(linePoints[1].x - 7, linePoints[1].y - 7,
				linePoints[1].x + 7,
				linePoints[1].y - 7);

		graphics.drawLine(linePoints[1].x - 7, linePoints[1].y - 7,
				linePoints[1].x - 7,
				linePoints[1].y + 7);

		graphics.drawLine(linePoints[1].x - 7, linePoints[1].y + 7,
				linePoints[1].x + 7,
				linePoints[1].y + 7);

		graphics.drawLine(linePoints[1].x + 7, linePoints[1].y - 7,
				linePoints[1].x + 7,
				linePoints[1].y + 7);

		this.repaint();
	}

	public void mousePressed(MouseEvent event) {
		Object source = event.getSource();
		Graphics graphics = getGraphics();
		int size = joinLines.size();
		// Only a press on a join line box starts a box drag: the line becomes selected, its three
		// points go into linePoints, and it is redrawn in the selected colour.
		if (source instanceof Button) {
			for (int i = 0; i < size; i++) {
				JoinLine jtLine = (JoinLine) joinLines.elementAt(i);
				if (source != jtLine.getBox()) {
                    continue;
                }

                lastDragPoint = event.getPoint();
                selectedJoinLine = jtLine;
                linePoints[0] = jtLine.getPointFrom2();
                linePoints[2] = jtLine.getPointTo2();
                linePoints[1] = jtLine.getPointMiddle();

                if (graphics != null) {
                    // XOR with the normal colour erases the normal line before it is painted in
                    // the selected colour.
                    selectedJoinLine.drawWithXorMode(graphics, joinLineColor);//erase
                    graphics.setPaintMode();
                    graphics.setColor(selectedLineColor);
                    selectedJoinLine.drawWithColor(graphics, selectedLineColor);

                }
                return;
            }
        }

  }

    public boolean getCanSelectColumns() {
        return this.canSelectColumns;
    }

    public void setCanSelectColumns(boolean b) {
        canSelectColumns=b;
        // Applies the flag to every current window; windows added later keep their own setting.
        int size=this.tableWindows.size();
        for (int i=0; i<size; i++) {
            ((TableWindow)this.tableWindows.elementAt(i)).setCanSelect(b);
        }
    }

	public int getStatus() {
		return status;
    }

	/**
	 * Moves the boxes overlapped by the box of the line to the back
	 */
	public void bringBoxToFront(JoinLine line) {
		// Every other box that overlaps this line's box is moved to the end of the child list;
		// with one line nothing happens.
		int a = joinLines.size();
		if (a > 1) {
			Component comp = line.getBox();
            Rectangle r = comp.getBounds();

            for (int i = 0; i < a; i++) {
                Button b = ((JoinLine) this.joinLines.elementAt(i)).getBox();
                if (b == comp) {
                    continue;
                }

				if (r.intersects(b.getBounds())) {
					this.toBack(b);
                }
			}
        }
    }

	public void produceJoinLinebyDrag(TableWindow sourceWindow, PsqlColumn sourceColumn, TableWindow targetWindow, PsqlColumn targetColumn) {
		// Rejects a join within one window, of the same column, or one that already exists in this
		// direction, and then asks confirmJoin.
		if (sourceWindow == targetWindow) {
			return;
        }
        if (sourceColumn == targetColumn) {
            return;
        }
        if (hasJoinLine(sourceWindow, sourceColumn, targetWindow, targetColumn)
                ) // Check is joinline has produced
        {
            return;
        }
        if (!this.confirmJoin(sourceColumn, targetColumn))
        {
            return;
        }
		Point fromPoint = new Point();
		Point toPoint = new Point();
		Point src1Columnpt = pressPoint;
		Point targetColumnpt = releasePoint;

		// Drag joins store mode 0 and the operator =.
		int mode = 0;
		JoinLine temp;

		temp = new JoinLine(this, sourceWindow, sourceColumn, targetWindow,
				targetColumn);
		temp.setMode(mode);
		temp.setOperator("=");

		this.addJoinLine(temp);

        repaint();
    }

	/**
	 * Asks the user when the columns cannot be joined; returns false on refusal
	 */
	private boolean confirmJoin(PsqlColumn srcCol, PsqlColumn trgCol)
    {
        MsgBox msgBox;
        // Null columns are refused without a message.
        if (srcCol == null || trgCol == null) {
            return false;
        }
        // Only columns that PsqlColumn.canJoin rejects bring up the question box; a return code
        // other than 0 refuses the join.
        if (!PsqlColumn.canJoin(srcCol, trgCol)) {
            msgBox=new MsgBox(psql.getFrame(),
                JResource.getMessage(
                    "PSQL_0",
                    DbTools.quotedWhenNeed(  // table name
                        psql.getPsqlQuery().getMappingName()
                    ))
              ,
              JResource.getMessage(
                    "PSQL_1",
                    new Object[]{
                            DbTools.quotedWhenNeed(srcCol.getName()),
                            DbTools.quotedWhenNeed(trgCol.getName())
                    }
                ),
                1);
            requestFocus();

            if(msgBox.getRetCode()!=0)
                return false;
        }
        return true;
    }

	public void mouseReleased(MouseEvent event) {
		Object source = event.getSource();

		// Ends a box drag: the line is erased with XOR in the selected colour and drawn again in
		// the normal colour.
		if (source instanceof Button) {
			Graphics graphics = this.getGraphics();
			Button button = (Button) source;

			if (graphics != null) {
				selectedJoinLine.drawWithXorMode(graphics, selectedLineColor);
                graphics.setPaintMode();
                graphics.setColor(joinLineColor);
                selectedJoinLine.drawWithColor(graphics, joinLineColor);
            }

            // The middle point moved during the drag is stored on the line, and status returns to
            // 0.
            selectedJoinLine.setPointMiddle(linePoints[1]);
            status = 0;
		}
	}

	/**
	 * Returns the table window that will conatin this row
	 */
    public TableWindow getTableWindowOfRow(GridBoxRow row) {
        // Goes from the row to its column's grid box, which must be an SGGridListForPsql, and asks
        // it for its window.
        return ((SGGridListForPsql) row.getColumn().getGridBox()). getTableWindow();

    }

    public PsqlSelColumn getPsqlSelColumnByTableWindowAndName(TableWindow tw,
        String name) {
        PsqlSelColumn psc = null;

        // Returns the first selected column with isCompCol false whose table is the window's table
        // and whose getSuperShowName equals name.
        Vector vec = psql.getPsqlSelColumnsVector();
        int size = vec.size();
        for (int i = 0; i < size; i++) {
			psc = (PsqlSelColumn) (vec.elementAt(i)); 
			if ((!psc.isCompCol()) &&
                (psc.getPsqlTable() == tw.getPsqlTable()) &&
                psc.getSuperShowName().equals(name))
				return psc;
		}
		// With no match, this returns null.
		return null;
    }


    public void showMappingName(boolean flag) {
        TableWindow window;
        int size = this.tableWindows.size();

        for (int i = 0; i < size; i++) {
            window = (TableWindow) tableWindows.elementAt(i);
            window.showMappingName(flag);
        }

    }

    public void setMaxYPos(int y) {
		// Lets callers set any extent, including a smaller one; the viewer's own code only ever
		// raises it.
		maxYPos = y;
	}

	public void setMaxXPos(int x) {
		maxXPos = x;
	}

	public void mouseMoved(MouseEvent event) {
	}

	/**
	 * Draws the join lines over the components
	 */
	public void paint(Graphics graphics) {
		// Children are painted by super first, then every join line is drawn in the normal colour
		// in paint mode.
		super.paint(graphics);
		if (graphics != null) {
			graphics.setPaintMode();
			graphics.setColor(joinLineColor);
			JoinLine jtLine;
			int size = joinLines.size();
			for (int i = 0; i < size; i++) {
                jtLine = (JoinLine) joinLines.elementAt(i);
                jtLine.drawWithColor(graphics, joinLineColor);
            }
            graphics = null;
        }
    }

    public void moveJoinLine() {
    }

    public void placeJoinLine() {
    }

    public void setDrawMode(Graphics g, Color color) {
		if (g == null) {
			return;
        }

        // A SystemColor is turned into a plain Color with the same RGB before XOR mode is set.
        if (color instanceof SystemColor) {
         color=new Color(color.getRGB());
        }

        g.setXORMode(color);
		// The current colour is switched between black and white, whichever it is not.
		if ((g.getColor()).equals(Color.black)) {
			g.setColor(Color.white);
		} else {
			g.setColor(Color.black);
        }
    }

    public void beActived() {
    }

    public PSQL getPsql() {
        return psql;
    }

    public int getMaxXPos() {
        return this.maxXPos;
    }

	public int getMaxYPos() {
		return maxYPos;
	}

} // End Class TableViewer
