package toolkit.db;

/**
 * One column of a result set: its position (1-based), name and SQL type description.
 */
public class ColumnInfo {
	public int iIndex;
	public String strName;
	public int iSQLType;
	public int iPrecision;
	public int iLength;
	public int iScale;
	public int iRadix;
	public int iNullable;
	public boolean bArray = false;

	public ColumnInfo() {
	}

	public ColumnInfo(int index, String name, int sqlType, int precision, int length, int scale, int radix, int nullable, boolean array) {
		iIndex = index;
		strName = name;
		iSQLType = sqlType;
		iPrecision = precision;
		iLength = length;
		iScale = scale;
		iRadix = radix;
		iNullable = nullable;
		bArray = array;
	}

	public String toString() {
		return strName;
	}
}
