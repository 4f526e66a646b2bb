/*
 * A grid column whose rows are NameRows labelled with property names. At most one row is
 * highlighted: clicking a row moves the highlight to it. addRow takes row labels from the column's
 * command vector, offset by one so the first row can show "*".
 */
package jet.datasource.sanfrancisco.gui;

import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.event.MouseEvent;
import java.util.Vector;

public class NameColumn extends GridBoxCol
{
    private boolean selectable = true;
    private int rowCount = 0;
    NameRow highlightedRow = null;

    public boolean
    isSelectable()
    {
        return selectable;
    }

    public NameColumn(GridBox grid, Vector propertyDescriptors)
    {
        super(grid, "", propertyDescriptors);
    }

    /**
     * The first call creates a row with no property, which shows "*". Call n (from 1) uses element
     * n-1 of the command vector, so the third call uses property index 1. rowCount counts every
     * row added.
     */
    public GridBoxRow
    addRow(int iDisplayIndex)
    {
        Property pp = null;

        if (rowCount == 0)
            pp = null;
        else
        {
            Vector v = (Vector)getCommand();
            pp = (Property)v.elementAt(rowCount - 1);
        }

        rowCount++;

        return super.addRow(new NameRow(this, pp), iDisplayIndex);
    }

    /**
     * Adds no rows and returns iStart unchanged.
     */
    public int
    addRows(int iStart, int iEnd)
    {
        return iStart;
    }
    /**
     * Clears the previous highlight and highlights the clicked row. A click that hits no row
     * leaves the highlight as it was. Always returns true.
     */
    protected boolean
    mouseDown(MouseEvent e, int x, int y)
    {
        super.mouseDown(e, x, y);

        NameRow dataRow = (NameRow)getRowByPoint(x, y);

        if (dataRow != null)
        {
            if (highlightedRow != null)
                highlightedRow.setHighlight(false);

            highlightedRow = dataRow;
            highlightedRow.setHighlight(true);
        }

        return true;
    }

    protected void
    paintTitle()
    {
    }

    public void
    setSelectable(boolean b)
    {
        selectable = b;
    }
}
