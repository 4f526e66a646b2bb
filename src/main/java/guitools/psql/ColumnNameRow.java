package guitools.psql;

import guitools.gridbox.GridBoxCol;
import guitools.gridbox.PlainRow;

/**
 * A cell showing a column name in a table window.
 */
public class ColumnNameRow extends PlainRow {
	public ColumnNameRow(GridBoxCol col, String name) {
		super(col, name);
	}
}
