package guitools.gridbox;

/**
 * Decides whether the current cell of a grid box may lose the current state.
 */
public interface GridBoxMan {
	public boolean canCellLostCurrent(int col, int row);
}
