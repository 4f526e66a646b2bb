package guitools.psql;

import guitools.gridbox.GridBoxCol;
import guitools.gridbox.GridBoxRow;

import java.awt.event.AdjustmentEvent;
import java.awt.event.MouseEvent;

/**
 * Told when a column of a table window is dragged, dropped or released, and when the window is
 * pressed.
 */
public interface TableWindowListener {
	public void draggedItem(MouseEvent e, int col, int row, GridBoxRow gridBoxRow, TableWindow window);
	public void droppedItem(MouseEvent e, int col, int row, GridBoxRow gridBoxRow, TableWindow window);
	public void releasedItem(MouseEvent e, int col, int row, GridBoxCol cell);
	public void mousePressedinWindow(TableWindow window);
	public void pressedItem(MouseEvent e, int col, int row, GridBoxRow gridBoxRow);
	public void clickedItem(int col, int row, GridBoxRow gridBoxRow);
	public void adjustmentChanged(AdjustmentEvent e, SGGridListForPsql list);
}
