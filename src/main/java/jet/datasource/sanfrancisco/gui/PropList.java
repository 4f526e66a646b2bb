/*
 * Shows a two-column AWT grid whose rows pair a check cell with a name cell, both columns built
 * from the vector given to the constructor. Row indices passed in are 1-based, and each accessor
 * subtracts one before asking a column. Row 1 serves as a summary: allRowsChecked sets its check
 * from rows 2 onward, and hasRowChecked tests only those rows.
 */
package jet.datasource.sanfrancisco.gui;

import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class PropList extends GridBox
{
  Vector props = new Vector();

  private CheckColumn      checkColumn = null;
  private NameColumn       colName     = null;

  private int              maxWidth = 0;


  public void repaintAll()
  {
    this.repaint();
  }

  /**
   * Both indices are 1-based, so getItem(1, 1) asks for row 0 of column 0; null comes back when
   * getColumn yields no column for col - 1.
   */
  public GridBoxRow getItem(int col, int row)
  {
    GridBoxCol col_ = getColumn( col - 1 );
    if ( col_ == null )
      return null;
    return col_.getRow( row - 1 );
  }

  public PropList(Vector V, int nVisibleLines)
  {
    super(nVisibleLines, 16);

    setTitleHeight(0);
    setCanResizeColumn(false);

    checkColumn = new CheckColumn(this, V);
    changeColWidth(checkColumn, 16);

    colName = new NameColumn(this, V);

    addColumn(checkColumn, -1);
    addColumn(colName, -1);
  }

  public void paint(Graphics g)
  {
    g.setColor(Color.lightGray);
    Rectangle rect = getBounds();
    g.drawRect(1, 1, rect.width - 2, rect.height - 2);
    super.paint(g);
  }

  /**
   * Selection is read from the name column's mark, not from the check column; index is 1-based,
   * and a missing row counts as unselected.
   */
  public boolean   isARowSelected(int index)
  {

    GridBoxRow row = colName.getRow(index - 1);
    if ( row == null )
          return false;
    return row.isMarked();
  }


  public int getPropsCount()
  {
    return props.size();
  }

  public void allRowsChecked(int col)
  {
    int nRows = this.numberOfRows();
    // nothing below the first row: leave the first row's check as it is
    if ( nRows < 2 )
      return;
    // With rows 1 to 3, row 1 ends up true only if rows 2 and 3 are both checked; the first
    // unchecked row clears it and stops the scan.
    for( int i =2 ; i<= nRows;i++)
      if ( !this.getCheck( i))
      {
        this.setCheck(1,false);
        return;
      }
    this.setCheck(1,true);
    return;
  }

  public boolean hasRowChecked()
  {
    for( int i =2 ; i<= this.numberOfRows();i++)
      if ( this.getCheck( i))
        return true;
    return false;
  }

  public void setBounds(Rectangle rect)
  {
    setBounds(rect.x, rect.y, rect.width, rect.height);
  }

  public void setBounds(int x, int y, int w, int h)
  {
    super.setBounds(x, y, w, h);

    // maxWidth only grows, so the name column keeps the widest width seen: bounds of width 300 and
    // then 200 still leave it at 300.
    if (maxWidth < w)
      maxWidth = w;

    changeColWidth(colName, maxWidth);
  }

  public boolean   getCheck(int index)
  {
    // Indices of 0, negatives and values past numberOfRows read as unchecked instead of reaching
    // getRow.
    if ( index <= 0 || index > this.numberOfRows() )
       return false;
    return ((CheckRow)checkColumn.getRow( index -1 )).isChecked();
  }

  public void      setCheck(int index, boolean state)
  {
    if ( index <= 0 || index > this.numberOfRows() )
       return ;

    ((CheckRow)checkColumn.getRow( index -1 )).setCheck( state );
  }

  public int getRowByPoint(Point pt)
  {
    GridBoxRow row = checkColumn.getRowByPoint(pt.x, pt.y);
    if (row != null)
      return checkColumn.getRowIndex(row);

    row = colName.getRowByPoint(pt.x, pt.y);
    return colName.getRowIndex(row);
  }

  public Vector getProps()
  {
    return props;
  }


  public Vector      getSelectedRowIndex()
  {
    return null;
  }

  public void setSelectable(boolean b)
  {
    checkColumn.setSelectable(b);

  }

  public String    getRowText(int index)
  {
    NameRow nr = (NameRow)colName.getRow( index -1  );
    if ( nr == null )
       return "";
    return nr.getText();
  }
}
