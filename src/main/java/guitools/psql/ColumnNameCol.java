package guitools.psql;

import guitools.gridbox.GridBox;

import java.util.Vector;

/**
 * The column of column names in a table window's column list.
 */
public class ColumnNameCol extends PsqlGridlistCol {
	public ColumnNameCol(GridBox box, Vector columns) {
		super(box, columns, false);
	}
}
