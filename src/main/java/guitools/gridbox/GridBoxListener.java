package guitools.gridbox;

/**
 * Told when the columns of a grid box are moved, the current cell changes or a row is marked.
 */
public interface GridBoxListener {
	public void columnsMoved(GridBox box);
	public void currentChanged(GridBox box);
	public void markedRow(GridBox box, int row, boolean marked);
}
