package jet.universe;

import java.sql.Types;

import jet.connect.DbColDesc;

/**
 * The SQL types the catalog can put in a report. Arrays are taken when their element type is.
 */
public class SupportedSQLType
{
	private static final int[] types = {
		Types.BIT, Types.BOOLEAN, Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT,
		Types.FLOAT, Types.REAL, Types.DOUBLE, Types.NUMERIC, Types.DECIMAL,
		Types.CHAR, Types.VARCHAR, Types.LONGVARCHAR, Types.NCHAR, Types.NVARCHAR, Types.LONGNVARCHAR,
		Types.DATE, Types.TIME, Types.TIMESTAMP,
		Types.BINARY, Types.VARBINARY, Types.LONGVARBINARY, Types.BLOB, Types.CLOB
	};

	public static boolean isSupported(int sqlType)
	{
		for (int i = 0; i < types.length; i++)
			if (types[i] == sqlType)
				return true;
		return false;
	}

	public static boolean isSupported(DbColDesc dbc)
	{
		return isSupported(dbc.getSqlType());
	}
}
