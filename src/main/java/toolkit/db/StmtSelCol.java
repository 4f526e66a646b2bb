package toolkit.db;

import java.util.Vector;

/**
 * A column of a file query (an SQL statement given as text): its label, the table and column it
 * comes from, and its type.
 */
public class StmtSelCol extends PsqlSelColumn {
	/** the column's name in its table (also its name) */
	public String columnName = null;

	public StmtSelCol() {
	}

	/** qualifier and schema as the result set's metadata gives them (catalog and schema name) */
	public StmtSelCol(String qualifier, String schema, String tableName, String columnName, int type, String type_name,
			int precision, int length, int scale, int radix, int nullable, String remarks, boolean array) {
		super(null, columnName, type, type_name, precision, length, scale, radix, nullable, remarks, array);
		this.qualifier = qualifier;
		this.owner = schema;
		this.sTableName = tableName;
		this.columnName = columnName;
	}

	public String getColumnName() {
		return columnName;
	}

	public PsqlSelColumn getCopy(Vector middleTablesVector) {
		StmtSelCol c = new StmtSelCol();
		copyTo(c);
		c.columnName = columnName;
		return c;
	}
}
