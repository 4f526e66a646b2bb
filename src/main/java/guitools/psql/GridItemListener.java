package guitools.psql;

import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;

/**
 * Told of mouse actions on the rows of a column list and of its scrolling.
 */
public interface GridItemListener {
	public void pressedItem(MouseEvent e, int col, int row, GridBoxRow gridBoxRow);
	public void clickedItem(int col, int row, GridBoxRow gridBoxRow);
	public void releasedItem(MouseEvent e, int col, int row, GridBoxCol cell);
	public void draggedItem(MouseEvent e, int col, int row, GridBoxRow gridBoxRow);
	public void droppedItem(MouseEvent e, int col, int row, GridBoxRow gridBoxRow);
	public void adjustmentChanged(AdjustmentEvent e, SGGridListForPsql list);
}
