/*
 * Implements one column of the criteria grid, bound to a PsqlSelColumn, with a table name row at
 * 0, an order/group row at 1 and criteria rows below. A text editor is opened on the current
 * criteria row and closed when the current cell moves, and this column listens to that editor for
 * arrow-key navigation between cells. Mouse clicks on header images either flip the sort direction
 * or send "Replace Formula" to the PSQL listeners. The `selecting` flag stops editors from opening
 * or closing while mouseDown moves the current cell itself. paintTitle draws the title bar
 * directly and darkens it for hidden columns.
 */
package guitools.psql;

import guitools.GuiInput;
import guitools.GuiInputCreator;
import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxRow;
import guitools.gridbox.PlainColumn;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import toolkit.db.PsqlSelColumn;

public class CritBoxCol extends PlainColumn implements KeyListener
	{
		private GuiInputCreator inputCreator = null;
		/**
		 * True only during mouseDown's cell change, so updateCurRow and gotCurrent leave editors
		 * alone meanwhile.
		 */
		private boolean selecting = false;
		private boolean hidden = true;
		/**
		 * Tracks the cursor state so it is set only when it actually changes.
		 */
		private boolean handCursorShown = false;
		/**
		 * Kept alongside ColData.column; setPsqlSelColumn updates both, getPsqlSelColumn reads
		 * ColData and getPsqlSelCol reads this field.
		 */
		private PsqlSelColumn psqlSelColumn = null;
		public boolean isHidden() {
			return hidden;
		}

		public void setTextToRow(int row, String txt)
	{
		// Row 0 is the table name row, and any other index is handled as a criteria row.
		if(row == 0)
		{
			TableNameRow rName = (TableNameRow)getRow(0);
			if(rName != null)
				rName.setText(txt);
		}
		else
		{
			QbeTextRow rText = (QbeTextRow)getRow(row);
			if(rText != null)
				rText.setText(txt);
		}
	}

		public String getTextFromRow(int row)
	{
		if(row == 0)
		{
			TableNameRow rName = (TableNameRow)getRow(0);
			if(rName != null)
				return rName.getText();
		}
		else
		{
			QbeTextRow rText = (QbeTextRow)getRow(row);
			if(rText != null)
				return rText.getText();
		}
		// Returns null when the requested row does not exist.
		return null;
	}

	public CritBoxCol(GridBox gb,PsqlSelColumn col, Object command, GuiInputCreator creator)
		{
			// The command object must be a ColData, because addRow and getPsqlSelColumn cast
			// getCommand() to it.
			super(gb,col.getSuperShowName(),command);
			setTitleFont(PsqlTools.psqlTitleFont);
			psqlSelColumn = col;
			inputCreator = creator;
		}


		public void keyTyped(KeyEvent e) {
		}

		public void keyPressed(KeyEvent e) 
		{
			GridBox gb = getGridBox();
			int row = gb.getCurrentRow();
			GridBoxRow r = getRow(row);
			// The header rows have no editor, so keys there are ignored.
			if(row < 2 || r == null)
				return;
			QbeTextRow qRow = (QbeTextRow)r;
			GuiInput  input = qRow.getEditor();
			if(input == null)
				return;
			int key = e.getKeyCode();
			// Keys the editor reports as its own are left to it rather than used for moving
			// between cells.
			if(input.isHandleKey(key))
				return;
			switch(key)
			{
			case KeyEvent.VK_LEFT:
				int colIdx = gb.getCurColumn();
				// Moves left only if this column is the current one and is neither the first nor
				// at or above the 0x7ff8 limit.
				if(colIdx <= 0 || colIdx >= 0x7ff8 || colIdx != gb.getColumnIndex(this))
					return;
				if(gb.getColumn(colIdx-1) != null)
				{
					gb.setCurColumn(colIdx-1); 
				}
				break;
			
			case KeyEvent.VK_RIGHT:
				colIdx = gb.getCurColumn();
				if(colIdx < 0 || colIdx >= 0x7ff8 || colIdx != gb.getColumnIndex(this))
					return;
				gb.setCurColumn(colIdx+1);
				break;
			
			case KeyEvent.VK_UP:
				// Vertical moves stay within rows 2 to the last row; for example, Up from row 2
				// does nothing.
				if(row-1 >= 2)
					gb.setCurRow(row-1);
				break;
			
			case KeyEvent.VK_DOWN:
				if(row+1 < numberOfRows())
					gb.setCurRow(row+1);
				break;
			}
		}

		public void keyReleased(KeyEvent e) {
		}

		// row 0 holds the table name, row 1 the order/group marks, the rest are criteria
		public GridBoxRow addRow(int pos)
		{
			// -1 means append, so with 18 rows the new row goes to index 18.
			if(pos == -1)
				pos = numberOfRows();
			if(pos == 0)
				return super.addRow(new TableNameRow(this, null), 0);
			if(pos == 1)
				return super.addRow(new OrderGroupRow(this, null), 1);
			ColData cd = (ColData)getCommand();
			return super.addRow(new QbeTextRow(this, null, cd.creator), pos);
		}

		protected GridBoxRow _delRow(int pos)
		{
			// Criteria rows close their editor before removal; header rows have none.
			if(pos != 0 && pos != 1)
			{
				QbeTextRow rText = (QbeTextRow)getRow(pos);
				if(rText != null)
					rText.closeEditor();
			}
			return super._delRow(pos);
		}

		public int addRows(int n, int pos)
		{
			// Uses inputCreator when set, otherwise the command cast to GuiInputCreator; all n
			// rows are inserted at pos and rowNumberChanged is called once at the end.
			if(inputCreator != null)
			for(int i=n-1; i >= 0; i--)
				_addRow(new QbeTextRow(this, null, inputCreator), pos);
			else
			for(int i=n-1; i >= 0; i--)
				_addRow(new QbeTextRow(this, null, (GuiInputCreator)getCommand()), pos);	
			rowNumberChanged(pos);
			return n;
		}

		public void setTitle(String title)
		{
			super.setTitle(title);
			// Redraws the title at once instead of waiting for a repaint.
			paintTitle();
		}
		
		public void updateCurRow(int row)
		{
			// Outside a mouse selection, if this is the current column, closes the editor on the
			// given row and lets gotCurrent open one on the grid's current row.
			if(selecting == false)
			{
				GridBox gb = getGridBox();
				if(gb.getCurColumn() == gb.getColumnIndex(this))
				{
					QbeTextRow rText = (QbeTextRow)getRow(row);
					if(rText != null)
						rText.closeEditor();
					gotCurrent();
				}
			}
			super.updateCurRow(row);
		}

		
		public PsqlSelColumn getPsqlSelColumn() {
			return ((ColData)getCommand()).column;
		}
		public void setPsqlSelColumn(PsqlSelColumn col) {
			 psqlSelColumn = col;
			((ColData)getCommand()).column = col;
		}

		public PsqlSelColumn getPsqlSelCol() {
			return psqlSelColumn;
		}

		public void setHidden(boolean b)
		{
			hidden = b;
			// The model's hide flag is what paintTitle reads to choose the darker title style.
			if(psqlSelColumn != null)
				psqlSelColumn.setHide(b);
			repaint();
		}

		protected boolean mouseDown(MouseEvent e, int x, int y) 
		{
			GridBoxRow row = getRowByPoint(e.getX(), e.getY());
			if(row instanceof TableNameRow)
			{
				// Only computed columns react to the calculator image; the click is consumed
				// either way.
				if(psqlSelColumn != null && psqlSelColumn.isCompCol()
					&& ((TableNameRow)row).isOnCalcImage(x,y))
				{
					CritBox crb = (CritBox)getGridBox();
					PSQL psql = crb.getPSQL();
					psql.sendToPsqlStateChangeListeners("Replace Formula", false, this);
			    }
				return true;
			}
			else
			if(row instanceof OrderGroupRow)
			{
				if(psqlSelColumn != null)
				{
					// For a sorted column, clicking the order image flips the ascending flag and
					// redraws the row.
					if(psqlSelColumn.isSort() && ((OrderGroupRow)row).isOnOrderbyImage(x,y))
					{
						psqlSelColumn.setAscent(!psqlSelColumn.isAscent());
						((OrderGroupRow)row).repaint();
					}
					if(psqlSelColumn.isGrpBy() && ((OrderGroupRow)row).isOnGroupbyImage(x,y))
					{
						CritBox crb = (CritBox)getGridBox();
						PSQL psql = crb.getPSQL();
					}	
				}
				return true;
			}
			else
			if(row != null)
			{
					GridBox gb = getGridBox();
					// Raises selecting so the grid callbacks triggered by setCurColumn and
					// setCurRow open no editor; the old editor is then closed and a new one opened
					// exactly once.
					selecting = true;
					int lastRow = getCurRow();
					gb.setCurColumn(gb.getColumnIndex(this));
					gb.setCurRow(getRowIndex(row));
					gb.unMarkAllRows();
					gb.unMarkAllColumns();
					selecting = false;
					getGridBox();
					// Only criteria rows (index 2 and above) can have an open editor.
					if(lastRow >= 2)
					{
						QbeTextRow rText = (QbeTextRow)getRow(lastRow);
						if(rText != null)
							rText.closeEditor();
					}
					gotCurrent();	
					return true;
			}	
			// Clicks that land on no row fall through to PlainColumn handling.
			return super.mouseDown(e, x, y);	
		}
		public void mouseMoved(MouseEvent e)
		{
			int x = e.getX();
			int y = e.getY();
			GridBoxRow  row = getRowByPoint(x, y);
			if(row instanceof TableNameRow)
			{
				if(psqlSelColumn != null && psqlSelColumn.isCompCol() && ((TableNameRow)row).isOnCalcImage(x, y))
				{
					if(handCursorShown == false)
					{
						handCursorShown = true;
						super.setCursor(PsqlTools.HAND_CURSOR);
					}
					return;
				}
			}
			// Anywhere off the calculator image, the default cursor is restored once.
			if(handCursorShown == true)
			{
				handCursorShown = false;
				super.setCursor(PsqlTools.DEFAULT_CURSOR);
			}	
		}

		public void gotCurrent()
		{
			if(selecting)
				return;
			GridBox gb = getGridBox();
			int row = gb.getCurrentRow();
			// Header rows get no editor.
			if(row < 2)
				return;
			QbeTextRow rText = (QbeTextRow)getRow(row);
			rText.createEditor();
			
			QbeTextField tfEditor = (QbeTextField )rText.getEditor();
			// Registering this column as key listener routes arrow keys to keyPressed.
			if (tfEditor!=null)
				tfEditor.addKeyListener(this);
		}

		public void lostCurrent()
		{
			GridBox gb = getGridBox();
			int row = gb.getCurrentRow();
			CritBox critBox = (CritBox)getGridBox();
			PSQL qbe = critBox.getPSQL();
			// Only criteria rows have an editor to close.
			if(row < 2)
				return;
			QbeTextRow rText = (QbeTextRow)getRow(row);
			if(rText != null)
				rText.closeEditor();
		}
	
		public void setTableName(String t)
		{
			((TableNameRow)getRow(0)).setText(t);
		}

		public void setGroupbyIndex(int n)
		{
			((OrderGroupRow)getRow(1)).setGroupNo(n);
		}
		
		public void paintTitle()
		{
				// Paints outside the normal paint cycle, so it does nothing when the column is not
				// on screen, and it disposes the Graphics on each exit after obtaining it.
				if(!isShowing() || !isVisible())
					return ;
				Graphics g =getGraphics();
				if(g == null)
					return;
				Rectangle rect = getRectOfTitleBar();
				if(rect.width == 0 || rect.height == 0)
				{
					g.dispose();
					return ;
				}
				int x0 = rect.x;
				int y0 = rect.y;
				int y1 = rect.y+ rect.height -3;
				int mx = rect.x + rect.width -1;
				// A hidden column gets a flat dark fill, a visible one a raised bevel that is
				// bright on the top and left edges and dark on the right and bottom.
				if(psqlSelColumn.isHide())
				{
					g.setColor(PsqlTools.DARK_BACKGROUND); 
					g.fillRect(rect.x, rect.y, rect.width-1, rect.height-1);
					g.setColor(PsqlTools.BACKGROUND);
					g.drawLine(mx,y0, mx,y1);			
					
				}
				else
				{
					g.setColor(PsqlTools.BACKGROUND); 
					g.fillRect(rect.x, rect.y, rect.width-1, rect.height-1);
					
					
					g.setColor(PsqlTools.BRIGHT_BACKGROUND);
					g.drawLine(x0, y0,  x0, y1);
					g.drawLine(x0, y0,  mx, y0);
					g.setColor(PsqlTools.DARK_BACKGROUND);
					g.drawLine(mx, y0,  mx, y1);
					g.drawLine(x0+1,y1+1, mx, y1+1);
					g.setColor(Color.black);
				}
				g.setFont(getTitleFont());
				FontMetrics fm = g.getFontMetrics();
				String s = getTitle();
				int tw = fm.stringWidth(s);
				int th = fm.getHeight();
				int tx = 1;
				// Centres the title, for example a width of 100 and text of 40 gives tx = 30;
				// wider text starts at x = 1.
				if(tw < rect.width )
					tx = (rect.width-tw)/2;
				
				g.drawString(s, tx, th-2);
				g.dispose();
		}
	}
