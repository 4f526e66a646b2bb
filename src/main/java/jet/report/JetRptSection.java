/*
 * Models a report section whose child controls are placed in pixels, and maps their positions onto
 * a zero-based row/column grid that is written back as one-based RowIndex/ColumnIndex properties.
 * updateChildren groups children into rows by vertical midpoints and into columns by horizontal
 * reach. It also reserves a CHARTDEFH by CHARTDEFW block around each chart and can move neighbours
 * aside for an inserted or resized object. makeShapeCor snaps the attach points of the report's
 * body shapes to that grid, and updateCor runs both and stores the results. The section also keeps
 * top and bottom lists of body objects whose parent it becomes, and gathers the column names its
 * subtree refers to.
 */
package jet.report;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.util.TreeIterater;

public class JetRptSection extends JetRptDataContainer
{
	/**
	 * label, botLine and branchIdx are created before either constructor body runs, so both
	 * constructors can regroup and configure them; the five flags below are created only by the
	 * no-argument constructor and stay null in a fixed section.
	 */
	public JetString label = new JetString(this, "Label");
	public JetBoolean botLine = new JetBoolean(this, "ShowBottomLine", false);
	public JetNumber branchIdx = new JetNumber(this, "BranchIdx", -1);
	public JetBoolean onNewPage;
	public JetBoolean underlay;
	public JetBoolean canCrossPage;
	public JetBoolean suppressBlankSection;
	public JetBoolean fillWholePage;

	/**
	 * Set only by the boolean constructor; afterInit returns early for fixed sections, before
	 * touching the flag properties they lack.
	 */
	boolean fixed = false;
	int		yp;
	/**
	 * Body objects attached to this section's top or bottom; the add methods take an object from
	 * its previous section's list and make this section its parent.
	 */
	Vector topBodyObjects = new Vector();
	Vector bottomBodyObjects = new Vector();
	/**
	 * Grid span reserved for every chart, 17 rows by 8 columns; updateCor writes these values as a
	 * chart's RowNumber and ColumnNumber.
	 */
	public static final int CHARTDEFH = 17;
	public static final int CHARTDEFW = 8;
	/**
	 * Pixel height and width counted as one grid row and column; also the assumed size of
	 * containers, pictures and media fields when updateChildren groups them.
	 */
	public static final int DEFH = 15;
	public static final int DEFW = 64;
	/**
	 * Values of the type argument of updateChildren, choosing which shift it applies.
	 */
	public static final int COLUMN = 0;
	public static final int ROW = 1;
	public static final int ROWNUM = 2;
	public static final int COLNUM = 3;

	/**
	 * The object's current parent must be a JetRptSection or null, or the cast throws; removing it
	 * first means re-adding it to this same section moves it to the end instead of listing it
	 * twice.
	 */
	public void addBottomBodyObject(JetRptBodyObject object)
	{
		JetRptSection container = (JetRptSection) object.getParent();
		if (container != null)
		{
			container.removeBottomBodyObject(object);
		}
		bottomBodyObjects.addElement(object);
		object.setParent(this);
	}

	/**
	 * Same as addBottomBodyObject but for the top list; the previous parent only has the object
	 * removed from its top list.
	 */
	public void addTopBodyObject(JetRptBodyObject object)
	{
		JetRptSection container = (JetRptSection) object.getParent();
		if (container != null)
		{
			container.removeTopBodyObject(object);
		}
		topBodyObjects.addElement(object);
		object.setParent(this);
	}
	
	public void setSectionY(int y)
	{
		yp = y;
	}
	
	public int getSectionY()
	{
		return yp;
	}
	
	/**
	 * Snapshot of one child's pixel rectangle; updateChildren stores it as the value of its row
	 * and column tables until those values are replaced by indices.
	 */
	final class Cell {
		int x;
		int y;
		int width;
		int height;
		JetRptObject obj;
		
		public Cell (int x, int y, int w, int h, JetRptObject obj)
		{
			this.x = x;
			this.y = y;
			width = w;
			height = h;
			this.obj = obj;
		}
	}
	
	/**
	 * Returns the largest RowIndex among children that have one, ignoring -1; if none qualify the
	 * result is -1. With no children, isDefined scans the same empty list and reports false, so
	 * that branch also gives -1.
	 */
	public int getMaxRow() // 最大row + 1的值
	{
		int row, max = -1;
		Vector controls = getChildren();
		int size = controls.size();
		if (size == 0)
		{
			if (isDefined())
			{
				return 1;
			}
			return -1;
		}
		for (int i = 0; i < size; ++i)
		{
			Object ob = controls.get(i);
			if (((JetRptObject)ob).nameToProperty("RowIndex") == null)
				continue;
			row = ((JetNumber)((JetRptObject)ob). nameToProperty("RowIndex")).intValue();
			if (row == -1)
			{
				continue;
			}
			if (row > max)
			{
				max = row;
			}
		}
		return max;
	}
	
	/**
	 * After the inherited init, only non-fixed sections inside a break container are adjusted; any
	 * exception, such as a failed cast of the root, is swallowed and leaves the section as it was.
	 */
	public void afterInit()
	{
		super.afterInit();
		try
		{
			JetRptReportPanel root = (JetRptReportPanel) JetObject.getRoot(this);
			boolean horizontal = root.horizontal.get();
			JetContainable parent = getParent();

			if (fixed || !(parent instanceof JetRptBreakContainer))
			{
				return;
			}
			// 519: object type of a tiled detail section
			if (getObjectType() == 519 && ((JetBoolean)nameToProperty("TileDetailSection")).get())
			{
				((JetRptDetailPanel) this).tileHorizontal.setEditFlag(1);
				// The size along the report direction (height when horizontal, width otherwise)
				// gets edit flag 1, and four page flags get 0; SuppressBlankSection is left
				// unchanged.
				if (horizontal)
				{
					height.setEditFlag(1);
				}
				else
				{
					width.setEditFlag(1);
				}
				onNewPage.setEditFlag(0);
				underlay.setEditFlag(0);
				canCrossPage.setEditFlag(0);
				fillWholePage.setEditFlag(0);
				return;
			}
			// Any other section is stretched to the full page extent: page height for a horizontal
			// report, page width otherwise; a detail panel also gets edit flag 0 on
			// tileHorizontal.
			if (horizontal)
			{
				height.setUnitValue(root.getPage().getUnitPageHeight());
			}
			else
			{
				width.setUnitValue(root.getPage().getUnitPageWidth());
			}
			if (this instanceof JetRptDetailPanel)
			{
				((JetRptDetailPanel) this).tileHorizontal.setEditFlag(0);
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	/**
	 * Only children on the row returned by getMaxRow count. A chart contributes its last occupied
	 * column, ColumnIndex + ColumnNumber - 1, so index 3 with 8 columns gives 10. If getMaxRow is
	 * -1, the children whose RowIndex is -1 are the ones compared.
	 */
	public int getMaxCol() // 最大col的值
	{		
		int col, max = -1;
		Vector controls = getChildren();
		int size = controls.size();
		int maxRow = getMaxRow();
		if (size == 0)
		{
			if (isDefined())
			{
				return -2;
			}
			return -1;
		}
		for (int i = 0; i < size; ++i)
		{
			Object ob = controls.get(i);
			if (((JetRptObject)ob).nameToProperty("RowIndex") == null)
				continue;
			if (maxRow != ((JetNumber)((JetRptObject)ob). nameToProperty("RowIndex")).intValue())
				continue;
			if (ob instanceof JetRptChartPlatform) {
				col = ((JetNumber)((JetRptChartPlatform)ob).nameToProperty("ColumnIndex")).intValue();
				if (col == -1)
					continue;
				col += (((JetNumber)((JetRptChartPlatform)ob).nameToProperty("ColumnNumber")).intValue() - 1);
			}
			else {
				// A non-chart child that has RowIndex must also have a ColumnIndex property, or
				// intValue is called on null.
				col = ((JetNumber)((JetRptObject)ob). nameToProperty("ColumnIndex")).intValue();
				if (col == -1)
					continue;
			}
			if (col > max)
			{
				max = col;
			}
		}
		return max;
	}

	/**
	 * Computes a zero-based {row, column} for each child that has both RowIndex and ColumnIndex,
	 * keyed by object, and merges in the children of nested query float sections. When shift is
	 * true, source must be a key of that table and type picks how loc moves it or its neighbours;
	 * with shift false, loc, type and source are ignored. An empty section returns an empty table.
	 */
	public Hashtable updateChildren(int loc, int type, boolean shift, JetObject source)
	{// 把所有子元素的坐标从像素转换成line形式，如果shift，则移动source对象到指定位置
		Hashtable rowTab = new Hashtable();
		Hashtable colTab = new Hashtable();
		Hashtable newPos = new Hashtable();
		
		int rowIndex = 0,
			x, y, width, height;
		Cell cell;
		Cell tempCell;
		Vector controls = getChildren();
		Object ob;
		Vector cellVec = new Vector();
		
		for (int i = 0; i < controls.size(); ++i)
		{
			ob = controls.get(i);
			x = ((JetNumber)((JetRptObject)ob).nameToProperty("X")).intValue();
			y = ((JetNumber)((JetRptObject)ob).nameToProperty("Y")).intValue();
			// Containers, pictures and media fields are measured as one default cell, so their
			// real size does not affect row and column grouping.
			if (ob instanceof JetRptDataContainer || ob instanceof JetRptPicture || ob instanceof JetRptMediaField) {
				width = DEFW;
				height = DEFH;
			}
			else {
				width = ((JetNumber)((JetRptObject)ob).nameToProperty("Width")).intValue();
				height = ((JetNumber)((JetRptObject)ob).nameToProperty("Height")).intValue();
			}
			tempCell = new Cell(x, y, width, height, (JetRptObject) ob);
			cellVec.add(tempCell);
			// Children with the same y and height share one key, so only the first such cell
			// represents that band; colTab does the same with x and width.
			String key = String.valueOf(y) + '*' + String.valueOf(height);
			if (rowTab.get(key) == null)
			{
				rowTab.put(key, tempCell);
			}
			key = String.valueOf(x) + '*' + String.valueOf(width);
			if (colTab.get(key) == null)
			{
				colTab.put(key, tempCell);
			}
		}
		// 根据y和height排列components
		Cell[] cells = new Cell[rowTab.size()];
		int cellPtr = 0;
		Enumeration en = rowTab.elements();
		// Insertion sort of the distinct bands by ascending y, with the taller band first for
		// equal y, e.g. (0,30) before (0,20) before (5,10).
		while (en.hasMoreElements())
		{
			cell = (Cell) en.nextElement();
			int p = 0;
			while (p < cellPtr && (cell.y >= cells[p].y && (cell.y != cells[p].y || cell.height <= cells[p].height)))
			{
				++p;
			}
			System.arraycopy(cells, p, cells, p + 1, cellPtr - p);
			cells[p] = cell;
			++cellPtr;
		}
		if (cells.length == 0)
		{
			return newPos;
		}
		// A band joins the current row while its top lies above the midpoint of the band that
		// opened the row; otherwise it opens a new row. For example, bands (0,20), (5,15), (30,20)
		// get rows 0, 0, 1, and the midpoint moves from 10 to 40. The rowTab values become Integer
		// row indices.
		int curY = cells[0].y + cells[0].height / 2;
		rowTab.put(String.valueOf(cells[0].y) + '*' + String.valueOf(cells[0].height), new Integer(rowIndex));
		for (int i = 0; i < cellPtr; ++i)
		{
			if (cells[i].y < curY)
			{
				rowTab.put(String.valueOf(cells[i].y) + '*' + String.valueOf(cells[i].height), new Integer(rowIndex));
			}
			else
			{
				rowTab.put(String.valueOf(cells[i].y) + '*' + String.valueOf(cells[i].height), new Integer(++rowIndex));
				curY = cells[i].y + cells[i].height / 2;
			}
		}
		// 根据x和width排列components
		Cell[] cells1 = new Cell[colTab.size()];
		cellPtr = 0;
		en = colTab.elements();
		// Same sort for column bands: ascending x, with the wider band first on ties.
		while (en.hasMoreElements())
		{
			cell = (Cell) en.nextElement();
			int p = 0;
			while (p < cellPtr && (cell.x >= cells1[p].x && (cell.x != cells1[p].x || cell.width <= cells1[p].width)))
			{
				++p;
			}
			System.arraycopy(cells1, p, cells1, p + 1, cellPtr - p);
			cells1[p] = cell;
			++cellPtr;
		}
		if (cells1.length == 0)
		{
			return newPos;
		}
		int colIndex = 0;
		// Column reach is a fixed half cell, DEFW/2 = 32 px, measured from the opening band's x,
		// not from half its width.
		int curX = cells1[0].x + DEFW / 2;
		colTab.put(String.valueOf(cells1[0].x) + '*' + String.valueOf(cells1[0].width), new Integer(colIndex));
		for (int i = 1; i < cellPtr; ++i)
		{
			// A band stays in the current column only if it starts within that reach and its row
			// differs from the previous band's row. Two bands on one row always get separate
			// columns: x=0 and x=10 on row 0 become columns 0 and 1, while on rows 0 and 1 they
			// share column 0. Row lookups use the y and height of the cell that first claimed each
			// column key.
			if (cells1[i].x < curX && ((Integer)rowTab.get(String.valueOf(cells1[i].y) + '*' + String.valueOf(cells1[i].height))).intValue() != ((Integer)rowTab.get(String.valueOf(cells1[i - 1].y) + '*' + String.valueOf(cells1[i - 1].height))).intValue())
			{
				colTab.put(String.valueOf(cells1[i].x) + '*' + String.valueOf(cells1[i].width), new Integer(colIndex));
			}
			else
			{
				colTab.put(String.valueOf(cells1[i].x) + '*' + String.valueOf(cells1[i].width), new Integer(++colIndex));
				curX = cells1[i].x + DEFW / 2;
			}
		}
		int[] idx;
		JetProperty rowProp, colProp;
		Vector chart = new Vector();
		JetObject comp;
		int comLen = cellVec.size();
		for (int i = 0; i < comLen; ++i)
		{
			cell = (Cell) cellVec.elementAt(i);
			comp = cell.obj;
			rowProp = comp.nameToProperty("RowIndex");
			colProp = comp.nameToProperty("ColumnIndex");
			// Children lacking either index property get no entry, so no later step moves them.
			if (rowProp == null || colProp == null)
			{
				continue;
			}
			rowIndex = ((Integer)rowTab.get(String.valueOf(cell.y) + '*' + String.valueOf(cell.height))).intValue();
			colIndex = ((Integer)colTab.get(String.valueOf(cell.x) + '*' + String.valueOf(cell.width))).intValue();
			newPos.put(comp, new int[] {rowIndex, colIndex});
			// A query float's sections are positioned unshifted and merged in, so the table can
			// hold objects from other sections; the later shifts test getParent() == this to leave
			// those alone.
			if (comp instanceof JetRptQueryFloat)
			{
				Vector floatSections = ((JetRptQueryFloat) comp).getSections();
				for (int j = 0; j < floatSections.size(); ++j)
				{
					newPos.putAll(((JetRptSection) floatSections.get(j)).updateChildren(-1, 0, false, null));
				}
			}
			else if (comp instanceof JetRptChartPlatform)
			{
				chart.add(comp);
			}
		}
		
		// check whether objects in the section will have overlap
		int k;
		// Each chart starts out taking one cell. To reserve its 17 by 8 block, every other object
		// of this section on the chart's row and to its right moves 7 columns right, and every
		// object on a lower row moves 16 rows down. A chart at (2,1) turns text at (2,3) into
		// (2,10) and text at (4,0) into (20,0). Arrays change in place, so later charts see
		// earlier moves.
		int sz = chart.size();
		if (sz != 0)
		{
			for (k = 0; k < sz; ++k)
			{
				comp = (JetRptObject) chart.elementAt(k);
				idx = (int[]) newPos.get(comp);
				rowIndex = idx[0];
				colIndex = idx[1];
				for (en = newPos.keys(); en.hasMoreElements();)
				{
					JetObject compPos = (JetRptObject)en.nextElement();
					int[] idx1 = (int[]) newPos.get(compPos);
					if (!(comp != compPos && idx1[0] == rowIndex && idx1[1] > colIndex && compPos.getParent() == this))
					{
						if (!(comp != compPos && idx1[0] > rowIndex && compPos.getParent() == this))
						{
							continue;
						}
						idx1[0] += (CHARTDEFH - 1);
						newPos.put(compPos, idx1);
						continue;
					}
					idx1[1] += (CHARTDEFW - 1);
					newPos.put(compPos, idx1);
				}
			}
		}

		if (shift)
		{
			switch (type)
			{
				case COLUMN:
				{
					// COLUMN puts source at column loc on its current row, with a negative loc
					// clamped to 0.
					colIndex = loc >= 0 ? loc : 0;
					idx = (int[]) newPos.get(source);
					idx[1] = colIndex;
					rowIndex = idx[0];
					newPos.put(source, idx);

					//检查插入位置是否在chart内
					en = newPos.keys();
					// If that column lies strictly right of a chart's first column, within its 8
					// columns, and on a row the chart spans, source drops to the first row below
					// the chart; that row is the one used by the shift below.
					if(sz != 0)
					{
						for(k=0; k < sz; ++k)
						{
							comp = (JetRptObject) chart.elementAt(k);
							idx = (int[]) newPos.get(comp);
							if(colIndex > idx[1] && colIndex < (idx[1] + CHARTDEFW) && rowIndex >= idx[0] && rowIndex < (idx[0] + CHARTDEFH))
							{
								rowIndex = idx[0] + CHARTDEFH;
								newPos.put(source, new int[] {rowIndex, colIndex});
								break;
							};
						}
					}

					// Other objects of this section on source's final row, at or right of its
					// column, move one column right to open the slot.
					while (en.hasMoreElements())
					{
						JetObject compPos = (JetRptObject)en.nextElement();
						int[] idx1 = (int[]) newPos.get(compPos);
						if (!((source != compPos && idx1[0] == rowIndex && idx1[1] >= colIndex && compPos.getParent() == this)))
						{
							continue;
						}
						++idx1[1];
						newPos.put(compPos, idx1);
					};
					break;
				}
				case ROW:
				{
					// ROW mirrors COLUMN: source goes to row loc, is pushed to the column after
					// any chart whose rows it falls strictly inside, and objects in its column at
					// or below it move down one.
					rowIndex = loc >= 0 ? loc : 0;
					idx = (int[]) newPos.get(source);
					idx[0] = rowIndex;
					colIndex = idx[1];
					newPos.put(source, idx);

					//检查插入位置是否在chart内
					en = newPos.keys();
					if(sz != 0)
					{
						for(k=0; k < sz; ++k)
						{
							comp = (JetRptObject) chart.elementAt(k);
							idx = (int[]) newPos.get(comp);
							if(rowIndex > idx[0] && rowIndex < (idx[0] + CHARTDEFH) && colIndex >= idx[1] && colIndex < (idx[1] + CHARTDEFW))
							{
								colIndex = idx[1] + CHARTDEFW;
								newPos.put(source, new int[] {rowIndex, colIndex});
								break;
							};
						}
					}

					while (en.hasMoreElements())
					{
						JetObject compPos = (JetRptObject)en.nextElement();
						int[] idx1 = (int[]) newPos.get(compPos);
						if (!((source != compPos && idx1[1] == colIndex && idx1[0] >= rowIndex && compPos.getParent() == this)))
						{
							continue;
						}
						++idx1[0];
						newPos.put(compPos, idx1);
					};
					break;
				}
				case ROWNUM:
				{
					// ROWNUM moves every object of this section below source's row by loc minus
					// CHARTDEFH: loc 20 moves them down 3 and loc 10 moves them up 7, while source
					// stays put.
					idx = (int[]) newPos.get(source);
					rowIndex = idx[0];
					colIndex = idx[1];
					en = newPos.keys();
					while (en.hasMoreElements())
					{
						JetObject compPos = (JetRptObject)en.nextElement();
						int[] idx1 = (int[]) newPos.get(compPos);
						if (!((source != compPos && idx1[0] > rowIndex && compPos.getParent() == this)))
						{
							continue;
						};
						idx1[0] = idx1[0] + (loc >= 0 ? loc : 0) - CHARTDEFH;
						newPos.put(compPos, idx1);
					};
					break;
				}
				case COLNUM:
				{
					// COLNUM moves objects on source's row and right of it by loc minus CHARTDEFW;
					// any other type leaves the table as computed.
					idx = (int[]) newPos.get(source);
					rowIndex = idx[0];
					colIndex = idx[1];
					en = newPos.keys();
					while (en.hasMoreElements())
					{
						JetObject compPos = (JetRptObject)en.nextElement();
						int[] idx1 = (int[]) newPos.get(compPos);
						if (!((source != compPos && idx1[0] == rowIndex && idx1[1] > colIndex && compPos.getParent() == this)))
						{
							continue;
						};
						idx1[1] = idx1[1] + (loc >= 0 ? loc : 0) - CHARTDEFW;
						newPos.put(compPos, idx1);
					};
					break;
				}
			};
		}
		return newPos;
	}

	/**
	 * For each root body object (each must be a JetRptGeometryObject) whose TopAttach or
	 * BottomAttach is this section, snaps the attach pixel point to grid indices stored as
	 * {topRow, topCol, bottomRow, bottomCol}. Arrays already in shapePos are updated in place, and
	 * a null shapePos starts a new table.
	 */
	public Hashtable makeShapeCor(Hashtable newPos, Hashtable shapePos)
	{
		JetRptGeometryObject shape;
		int dx, dy, dx1, dy1;
		int[] cor;
		int w, h, bottom, right;
		final int topStartY = Integer.MAX_VALUE;

		JetRptReportPanel root = (JetRptReportPanel) JetObject.getRoot(this);
		Vector bodyObjs = root.getBodyObjects();
		if (shapePos == null)
		{
			shapePos = new Hashtable();
		}

		for (int i = 0; i < bodyObjs.size(); ++i)
		{
			shape = (JetRptGeometryObject) bodyObjs.elementAt(i);
			dx = DEFW;
			// The row search starts at Integer.MAX_VALUE and so has no limit, while the column
			// search only accepts edges closer than DEFW pixels.
			dy = topStartY;

			if((( JetQualifyReference)shape.nameToProperty("TopAttach")).getObject() == this)
			{
				int x = 0, y;
				JetObject comp;
				if (shapePos.get(shape) != null)
				{
					cor = (int[]) shapePos.get(shape);
				}
				else
				{
					cor = new int[4];
				}
				int tempX = ((JetNumber)shape.nameToProperty("TopAttachPosX")).intValue();
				int tempY = ((JetNumber)shape.nameToProperty("TopAttachPosY")).intValue();

				// The nearest top or bottom edge of any positioned object sets the row, and ties
				// keep the first edge found. A bottom edge gives the row after the object: h/DEFH
				// more rows for a picture, CHARTDEFH for a chart, 1 otherwise. Columns use left
				// and right edges the same way, with w/DEFW or CHARTDEFW.
				if (newPos != null)
				{
					for (Enumeration en = newPos.keys(); en.hasMoreElements();)
					{
						comp = (JetRptObject)en.nextElement();
						y = ((JetNumber)comp.nameToProperty("Y")).intValue();
						x = ((JetNumber)comp.nameToProperty("X")).intValue();
						h = ((JetNumber)comp.nameToProperty("Height")).intValue();
						w = ((JetNumber)comp.nameToProperty("Width")).intValue();

						dy1 = Math.abs(y - tempY);
						if (dy1 < dy)
						{
							dy = dy1;
							cor[0] = ((int[]) newPos.get(comp))[0];
						}
						dy1 = Math.abs(y + h - tempY);
						if (dy1 < dy)
						{
							dy = dy1;
							if (comp instanceof JetRptPicture)
								cor[0] = ((int[]) newPos.get(comp))[0] + h / DEFH;
							else if (comp instanceof JetRptChartPlatform)
								cor[0] = ((int[]) newPos.get(comp))[0] + CHARTDEFH;
							else
								cor[0] = ((int[]) newPos.get(comp))[0] + 1;
						}

						dx1 = Math.abs(x - tempX);
						if (dx1 < dx)
						{
							dx = dx1;
							cor[1] = ((int[]) newPos.get(comp))[1];
						}
						dx1 = Math.abs(x + w - tempX);
						if (dx1 < dx)
						{
							dx = dx1;
							if (comp instanceof JetRptPicture)
								cor[1] = ((int[]) newPos.get(comp))[1] + w / DEFW;
							else if (comp instanceof JetRptChartPlatform)
								cor[1] = ((int[]) newPos.get(comp))[1] + CHARTDEFW;
							else
								cor[1] = ((int[]) newPos.get(comp))[1] + 1;
						};
					};
					// If no edge lies within DEFW pixels, the column comes from the pixel itself,
					// e.g. x 200 gives 200/64 = 3, or 0 when the point lies left of the last
					// object examined.
					if (dx >= DEFW)
					{
						if (tempX < x)
							cor[1] = 0;
						else
							cor[1] = tempX / DEFW;
					}
				}
				else
				{
					// With no positions the top row is 0 and the column is x/DEFW.
					cor[0] = 0;
					cor[1] = tempX / DEFW;
				}
				shapePos.put(shape, cor);
			}
			bottom = topStartY;
			right = DEFW;
			
			if((( JetQualifyReference)shape.nameToProperty("BottomAttach")).getObject() == this)
			{
				int x = 0, y;
				JetObject comp;
				int bottomAttachPosX = ((JetNumber)(shape.nameToProperty("BottomAttachPosX"))).intValue();
				int bottomAttachPosY = ((JetNumber)(shape.nameToProperty("BottomAttachPosY"))).intValue();
				if (shapePos.get(shape) != null)
				{
					cor = (int[]) shapePos.get(shape);
				}
				else
				{
					// A new array made by the bottom pass marks the top indices -1, so updateCor
					// writes no top attach values for a shape that is only bottom-attached here.
					cor = new int[4];
					cor[0] = -1;
					cor[1] = -1;
				}
				
				if (newPos != null)
				{
					for (Enumeration en = newPos.keys(); en.hasMoreElements(); )
					{
						comp = (JetRptObject)en.nextElement();
						y = ((JetNumber)comp.nameToProperty("Y")).intValue();
						x = ((JetNumber)comp.nameToProperty("X")).intValue();
						h = ((JetNumber)comp.nameToProperty("Height")).intValue();
						w = ((JetNumber)comp.nameToProperty("Width")).intValue();
						dy1 = Math.abs(y - bottomAttachPosY);
						if (dy1 < bottom)
						{
							bottom = dy1;
							cor[2] = ((int[]) newPos.get(comp))[0];
						}
						
						dy1 = Math.abs(y + h - bottomAttachPosY);
						if (dy1 < bottom)
						{
							bottom = dy1;
							if (comp instanceof JetRptPicture)
								cor[2] = ((int[]) newPos.get(comp))[0] + h / DEFH;
							else if (comp instanceof JetRptChartPlatform)
								cor[2] = ((int[]) newPos.get(comp))[0] + CHARTDEFH;
							else
								cor[2] = ((int[]) newPos.get(comp))[0] + 1;
						}
						
						dx1 = Math.abs(x - bottomAttachPosX);
						if (dx1 < right)
						{
							right = dx1;
							cor[3] = ((int[]) newPos.get(comp))[1];
						}
						
						dx1 = Math.abs(x + w - bottomAttachPosX);
						if (dx1 < right)
						{
							right = dx1;
							if (comp instanceof JetRptPicture)
								cor[3] = ((int[]) newPos.get(comp))[1] + w / DEFW;
							else if (comp instanceof JetRptChartPlatform)
								cor[3] = ((int[]) newPos.get(comp))[1] + CHARTDEFW;
							else
								cor[3] = ((int[]) newPos.get(comp))[1] + 1;
						}
					}
					if (right >= DEFW)
					{
						if (bottomAttachPosX < x)
							cor[3] = 0;
						else
							cor[3] = bottomAttachPosX / DEFW;
					}
				}
				else
				{
					cor[2] = 0;
					cor[3] = bottomAttachPosX/DEFW;
				}
				shapePos.put(shape, cor);
			}
		};
		return shapePos;
	}
	
	public Vector getBottomBodyObjects()
	{
		return bottomBodyObjects;
	}
	
	/**
	 * Recomputes unshifted positions and writes them one-based, so {0,2} becomes RowIndex 1 and
	 * ColumnIndex 3. updateChildren returns a table on every path, so the block always runs.
	 */
	public void updateCor()
	{
		Hashtable newPos;
		Vector bodyObjects;
		int[] row;
		JetRptObject comp;
		JetProperty rowIndex, colIndex, rowNum, colNum;

		JetRptReportPanel root = (JetRptReportPanel) JetObject.getRoot(this);
		bodyObjects = root.getBodyObjects();
		newPos = updateChildren(-1, 0, false, null);
		if(newPos != null) {
			for (Enumeration en = newPos.keys(); en.hasMoreElements() ;) {
				comp = (JetRptObject)en.nextElement();
				if (comp.nameToProperty("RowIndex") != null) {
					rowIndex = comp.nameToProperty("RowIndex");
					colIndex = comp.nameToProperty("ColumnIndex");
					row = (int[]) newPos.get(comp);
					rowIndex.set(Integer.toString(row[0] + 1));
					colIndex.set(Integer.toString(row[1] + 1));
				}
				if (comp instanceof JetRptChartPlatform)  // update chart
				{
					// Charts always record the fixed 17 by 8 span.
					rowNum = comp.nameToProperty("RowNumber");
					colNum = comp.nameToProperty("ColumnNumber");
					rowNum.set(Integer.toString(CHARTDEFH));
					colNum.set(Integer.toString(CHARTDEFW));
				}
				else if (comp instanceof JetRptPicture) { // update picture
					rowNum = comp.nameToProperty("RowNumber");
					colNum = comp.nameToProperty("ColumnNumber");
					// Pictures record width/64 + 1 columns and height/15 + 1 rows; a 130 by 40 px
					// picture gives 3 columns and 3 rows.
					int clen = ((JetNumber)comp.nameToProperty("Width")).intValue()/DEFW + 1;
					int rlen = ((JetNumber)comp.nameToProperty("Height")).intValue()/DEFH + 1;
					rowNum.set(Integer.toString(rlen));
					colNum.set(Integer.toString(clen));
				}
			}
			
			// update line and shape
			Hashtable shapePos = makeShapeCor(newPos, null);
			// Shape attach indices are also stored one-based; bottom values are written only when
			// BottomAttach is this section, since the array may hold only top values.
			for(int i = 0; i < bodyObjects.size(); ++i)
			{
				JetRptGeometryObject shape = (JetRptGeometryObject) bodyObjects.elementAt(i);
				if (shapePos.get(shape) != null)
				{
					row = (int[]) shapePos.get(shape);
					if(row[0] != -1)								// 依附的顶值
					{
						((JetNumber)shape.nameToProperty("TopAttachRow")).set(row[0] + 1);
					}
					if(row[1] != -1)
					{
						((JetNumber)shape.nameToProperty("TopAttachCol")).set(row[1] + 1);
					}
					
					if (((JetQualifyReference)shape.nameToProperty("BottomAttach")).getObject() == this)
					{
						((JetNumber)shape.nameToProperty("BottomAttachRow")).set(row[2] + 1);
						((JetNumber)shape.nameToProperty("BottomAttachCol")).set(row[3] + 1);
					}
				}
			}
		}
	}

	/**
	 * True for the same section. Otherwise both must share a parent and differ in object type;
	 * when one is type 519, only the 519 side answers true, so a.isSibling(b) and b.isSibling(a)
	 * can disagree. The same parent with the same type gives false.
	 */
	public boolean isSibling(JetRptSection another)		//判断两个Section是否兄弟
	{
		boolean res = false;

		if (this == another )
		{
			res = true;
		}
		else if (getParent() == another.getParent()
				&& getObjectType() != another.getObjectType())
		{
			// 519: object type of a tiled detail section
			if ((getObjectType() == 519 ||
				 another.getObjectType() == 519)
				&& getObjectType() != another.getObjectType())
			{
				if (getObjectType() == 519)
					res = true;
			}
			else
				res = true;
		}
		return res;
	}
	
	
	/**
	 * The branch index lives in the BranchIdx property, which is -1 until set.
	 */
	public void setBranchIdx(int branchIdx)
	{
		this.branchIdx.set(branchIdx);
	}
	
	public int getBranchIdx()
	{
		return branchIdx.get();
	}

	public Vector getTopBodyObjects()
	{
		return topBodyObjects;
	}

	/**
	 * Clears the parent and returns the object only if it was in the bottom list; otherwise
	 * returns null.
	 */
	public JetRptBodyObject removeBottomBodyObject(JetRptBodyObject object)
	{
		if (bottomBodyObjects.contains(object))
		{
			object.setParent(null);
			bottomBodyObjects.removeElement(object);
			return object;
		}
		return null;
	}


	/**
	 * Collects only direct children that are query components, in child order; nested ones are not
	 * searched.
	 */
	public Vector getQueryCompoents()
	{
		Vector comps = new Vector();
		Vector children = getChildren(); //get my children
		Object child;
		for(int i=0;i<children.size();i++)  	//从我的孩子配中求QueryComponent
		{
			child = children.elementAt(i);
			if(child instanceof JetRptQueryComponent)
				comps.addElement(child);
		}
		return comps;
	}

	/**
	 * Gathers the column names this section uses. When the parent is a group panel other than the
	 * report panel, its groupBy column comes first; then come names from the properties of every
	 * object met while walking the subtree. Duplicates are kept, and property order within an
	 * object follows Hashtable enumeration.
	 */
	public Vector getSectionFields()
	{
		Vector fields = new Vector();
		JetProperty property;
		TreeIterater iter;
		JetObject object;
		iter = new TreeIterater(this, false);
		Hashtable properties;
		JetContainable parent;
		String column;
		Vector vec;
		
		parent = getParent();
		if (parent instanceof JetRptGroupPanel && !(parent instanceof JetRptReportPanel))
		{
			fields.add(((JetRptGroupPanel) parent).groupBy.get().toUpperCase());
		}
		
		while ((object = (JetObject) iter.next()) != null)
		{
			// Objects inside a query component are skipped along with their whole branch, except
			// sub links; the query component itself is visited, but only its properties changed by
			// another object count.
			if (object.getParent() instanceof JetRptQueryComponent
					&& !(object instanceof JetRptSubLink))
			{
				iter.skipBranch();
				continue;
			}
			properties = object.getProperties();
			for (Enumeration en = properties.keys(); en.hasMoreElements(); ) {
				property = (JetProperty)properties.get(en.nextElement());
				if (object instanceof JetRptQueryComponent  && !property.isChangeByOther())
				{
					continue;
				}
				// A property changed by another object adds that object, which must be a String,
				// upper-cased.
				if (property.isChangeByOther())
				{
					fields.add(((String) property.getChangeByObject()).toUpperCase());
				}
				else if (property instanceof JetColumnable)
				{
					// Column-name properties are added as written, while vector elements are
					// upper-cased; empty values are dropped.
					if (property instanceof JetColumnName)
					{
						column = property.toString();
						if (column != null && column.length() != 0)
						{
							fields.add(column);
						}
					}
					else if (property instanceof JetVector)
					{
						vec = ((JetVector) property).get();
						for (int i = 0; i < vec.size(); ++i)
						{
							column = vec.elementAt(i).toString().toUpperCase();
							if (column != null && column.length() != 0)
							{
								fields.add(column);
							}
						}
					
					}
					else if (property instanceof JetLink)
					{
						// A link to a subreport adds each sub link's main column; a plain link
						// adds its column name when that is not empty.
						if (((JetLink) property).linkReport())
						{
							SubReportLinks links = ((JetLink) property).getLink();
							if (links != null && links.links != null)
							{
								for (int i = 0; i < links.links.size(); ++i)
								{
									fields.add(((JetRptSubLink) links.links.elementAt(i)).mainColumn.get());
								}
							}
						}
						else
						{
							column = ((JetLink) property).getColumnName();
							if (column.length() > 0)
							{
								fields.add(column);
							}
						}
					}
					else if (property instanceof JetChartProperty)
					{
						// Charts add x and y, plus z when 3D, but only when x is set.
						ChartDefine cd = (ChartDefine) ((JetChartProperty) property).getObject();
						if (cd != null && cd.x != null)
						{
							fields.add(cd.x);
							fields.add(cd.y);
							if (cd.b3D)
							{
								fields.add(cd.z);
							}
						}
					}
				}
			}
		}
		return fields;
	}
	

	/**
	 * Sets height to JRObjectTemplate.convertSize(30) and creates the five page flags as false,
	 * marking all but Underlay transient and grouping them under Others. It also hides X and Y and
	 * drops TOCAnchor and the Excel group.
	 */
	public JetRptSection()
	{
		super();
		this.height.setUnitValue(JRObjectTemplate.convertSize(30));
		addPropertyToGroup("Label", "Others");
		this.onNewPage = new JetBoolean(this, "OnNewPage", false);
		this.underlay = new JetBoolean(this, "Underlay", false);
		this.canCrossPage = new JetBoolean(this, "CanCrossPage", false);
		this.suppressBlankSection = new JetBoolean(this, "SuppressBlankSection", false);
		this.fillWholePage = new JetBoolean(this, "FillWholePage", false);
		addPropertyToGroup("OnNewPage", "Others");
		addPropertyToGroup("Underlay", "Others");
		addPropertyToGroup("CanCrossPage", "Others");
		addPropertyToGroup("SuppressBlankSection", "Others");
		addPropertyToGroup("FillWholePage", "Others");
		addPropertyToGroup("ShowBottomLine", "Others");
		removePropertyFromGroup("Geometry", "X"); // 隐藏用不到的属性
		removePropertyFromGroup("Geometry", "Y");
		this.label.setCanChangeByOthers(false);
		this.onNewPage.setTransient(true);
		this.canCrossPage.setTransient(true);
		this.suppressBlankSection.setTransient(true);
		this.fillWholePage.setTransient(true);
		this.botLine.setCanChangeByOthers(false);
		removePropertyFromGroup("Others", "TOCAnchor");		
		removePropertyGroup("Excel");
	}
	
	/**
	 * Fixed variant: same height and the same grouping of Label and ShowBottomLine, but the five
	 * page flags are never created and stay null.
	 */
	public JetRptSection(boolean fixed) {
		super();
		this.fixed = fixed;
		this.height.setUnitValue(JRObjectTemplate.convertSize(30));
		addPropertyToGroup("Label", "Others");
		addPropertyToGroup("ShowBottomLine", "Others");
		removePropertyFromGroup("Geometry", "X"); // 隐藏用不到的属性
		removePropertyFromGroup("Geometry", "Y");
		this.label.setCanChangeByOthers(false);
		this.botLine.setCanChangeByOthers(false);
		removePropertyFromGroup("Others", "TOCAnchor");
		removePropertyGroup("Excel");
	}

	/**
	 * Clears the parent and removes the object only if it is in the top list; returns the argument
	 * either way.
	 */
	public JetRptBodyObject removeTopBodyObject(JetRptBodyObject object)
	{
		if (topBodyObjects.contains(object))
		{
			object.setParent(null);
			topBodyObjects.removeElement(object);
			return object;
		}
		return object;
	}
	/**
	 * True when the other section's parent is a strict ancestor of this section's parent, so
	 * sections sharing a parent give false. This section's parent must not be null, and every
	 * ancestor reached must be a JetRptBreakContainer or the cast throws.
	 */
	public boolean isDescendant(JetRptSection section)
	{
		JetRptBreakContainer myParent =		(JetRptBreakContainer)this.getParent();
		JetRptBreakContainer theirParent = (JetRptBreakContainer)section.getParent();
		JetRptBreakContainer p = myParent;
		boolean found = false;
		while (p.getParent() != null)
		{
			p = (JetRptBreakContainer)p.getParent();
			if (p == theirParent)
			{
				found = true;
				break;
			}
		}
		return found;
	}
	/**
	 * True as soon as a child has a RowIndex other than -1; children without the property are
	 * ignored.
	 */
	public boolean isDefined()
	{
		int rowIndex = -1;
		Vector controls = getChildren();
		int size = controls.size();
		boolean defined = false;
		Object ob;
		for (int i = 0; i < size; ++i)
		{
			ob = controls.get(i);
			if (((JetRptObject) ob).nameToProperty("RowIndex") == null)
			{
				continue;
			}
			if (((JetNumber)(((JetRptObject) ob).nameToProperty("RowIndex"))).intValue() == -1)
			{
				continue;
			}
			defined = true;
			break;
		}
		return defined;
	}
}
