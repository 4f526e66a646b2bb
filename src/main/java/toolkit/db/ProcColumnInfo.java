package toolkit.db;

/**
 * A column of the result a stored procedure returns.
 */
public class ProcColumnInfo extends ColumnInfo {
	public ProcColumnInfo(int index, String name, int sqlType, int precision, int length, int scale, int radix, int nullable, boolean array) {
		super(index, name, sqlType, precision, length, scale, radix, nullable, array);
	}
}
