package guitools.psql;

import guitools.gridbox.GridBox;

import java.util.Vector;

/**
 * The column of check boxes in a table window's column list.
 */
public class CheckCol extends PsqlGridlistCol {
	public CheckCol(GridBox box, Vector columns) {
		super(box, columns, true);
	}
}
