package guitools.psql;

import guitools.GuiInputCreator;
import guitools.gridbox.GridBoxCol;
import guitools.gridbox.TextRow;

/**
 * A criterion cell of the query-by-example grid, edited with the column's input.
 */
public class QbeTextRow extends TextRow {
	public QbeTextRow(GridBoxCol col, String text, GuiInputCreator creator) {
		super(col, text, creator);
	}
}
