package toolkit.db;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import toolkit.db.gui.MappingSQLType;

/**
 * The column layout (ColumnInfo list) of a result set.
 */
public class ResultSetInfo {
	protected Vector vecColumns = new Vector();
	/**
	 * Set for the Oracle procedure source, whose result comes from a ref cursor.
	 */
	protected boolean bOracleRS = false;

	public ResultSetInfo() {
	}

	/**
	 * Reads the columns of the result set's metadata into the column list.
	 */
	public void setResultSet(ResultSet rs) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		int count = meta.getColumnCount();
		vecColumns = new Vector(count);
		for (int i = 1; i <= count; i++) {
			int precision = meta.getPrecision(i);
			if (precision <= 0)
				precision = meta.getColumnDisplaySize(i);
			String name = meta.getColumnLabel(i);
			if (name == null || name.length() == 0)
				name = meta.getColumnName(i);
			vecColumns.addElement(new ColumnInfo(i, name,
				MappingSQLType.mapColType(meta.getColumnType(i)),
				precision, meta.getColumnDisplaySize(i), meta.getScale(i), 10,
				meta.isNullable(i), meta.getColumnType(i) == Types.ARRAY));
		}
	}

	public Vector getColumns() {
		return vecColumns;
	}

	public void setColumns(Vector cols) {
		vecColumns = cols;
	}

	public boolean isOracleRS() {
		return bOracleRS;
	}
}
