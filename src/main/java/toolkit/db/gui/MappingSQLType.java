/*
 * Translates between java.sql.Types codes, short display names such as "Currency" and Java type
 * names such as "java.math.BigDecimal", and supplies per-type column property rows. The index
 * constants VARCHAR through TIMESTAMP pick the same position in both strSQLType and iColProperty.
 * The static block fills two lookup tables, one keyed by Java type names and one by nullability
 * names. mapColType normalizes raw driver codes; the other methods turn codes into names, names
 * into codes, or codes into property rows. The methods only read these static tables after class
 * initialization.
 */
package toolkit.db.gui;

import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.util.Hashtable;

import jet.log.JRLogger;

import org.apache.log4j.Category;

public class MappingSQLType
{
	public static final String TYPE_BINARY		= "Binary";
	public static final String TYPE_BOOLEAN		= "Boolean";
	public static final String TYPE_CURRENCY	= "Currency";
	public static final String TYPE_DATE		= "Date";
	public static final String TYPE_DATETIME	= "DateTime";
	public static final String TYPE_DECIMAL		= "Decimal";
	public static final String TYPE_INTEGER		= "Integer";
	public static final String TYPE_NULL		= "Null";
	public static final String TYPE_NUMBER		= "Number";
	public static final String TYPE_TIME		= "Time";
	public static final String TYPE_STRING		= "String";

	/**
	 * Entries follow the index constants below, so strSQLType[BIT] is "boolean" and
	 * strSQLType[TIMESTAMP] is "java.sql.Timestamp".
	 */
	public static final String[] strSQLType = new String[] 
		{
			"String",
			"java.math.BigDecimal",
			"boolean",
			"byte",
			"short", 
			"int", 
			"long",
			"float",
			"double", 
			"java.io.InputStream",
			"java.sql.Date",
			"java.sql.Time",
			"java.sql.Timestamp"
		};

	/**
	 * Returned by mappingIntToSQLType for any code it does not list.
	 */
	public static final String strDefaultSQLType = "String";

	/** field properties
	* [x][0]-maximum size, [x][1]-is in double characters, [x][2]-internal field, [x][3]-min value
    * VarChar - SQL_Type
    * Numeric- SQL_Type
    * Bit - SQL_Type
    * TinyInt- SQL_Type
    * SmallInt- SQL_Type
    * Integer- SQL_Type
	* BigInt - SQL_Type
	* Real - SQL_Type
	* Double - SQL_Type
	* LongVarBinary - SQL_Type
	* Date - SQL_Type
	* Time - SQL_Type
	* Timestamp - SQL_Type
	* Unknow - SQL_Type
	*/
	public static final int[][] iColProperty = 
	{
        { 254,254,0, 0},
        { 18, 20, 20, 10},
        {  1,  1, 0, 2},
        {  3,  1, 0, 10},
        {  5,  2, 0, 10},
        { 10,  4, 0, 10},
        { 19,  8, 0, 10},
        {  7,  4, 2, 10},
        { 15,  8, 2, 10},
        { -1, -1, 0, 0},
        {  8,  8, 0, 0},
        { 16, 16, 0, 10},
        { 23, 16, 3, 10},
		{  0,  0, 0, 0}
	};	

	/**
	 * Row indexes shared by iColProperty and strSQLType; UNKNOWN has the all-zero row in
	 * iColProperty but lies past the end of strSQLType, which has 13 entries.
	 */
	public static final int VARCHAR = 0;
	public static final int NUMERIC = 1;
	public static final int BIT = 2;
	public static final int TINYINT = 3;
	public static final int SMALLINT = 4;
	public static final int INTEGER = 5;
	public static final int BIGINT = 6;
	public static final int REAL = 7;
	public static final int DOUBLE = 8;
	public static final int LONGVARBINARY = 9;
	public static final int DATE = 10;
	public static final int TIME = 11;
	public static final int TIMESTAMP = 12;
	public static final int UNKNOWN = 13;
	
	/** is column nullable properties
	*/
	public static final String[] strNullable = new String[]
	{
		"NO_NULLS",
		"NULLABLE",
		"NULLABLE_UNKNOWN"
	};

	/**
	 * Used only by the default branch of mapColType.
	 */
	private static JRLogger logger = 
            (JRLogger)JRLogger.getLogger(MappingSQLType.class.getName());

	/**
	 * Keys are the strSQLType names and values are boxed java.sql.Types codes; read by
	 * mappingSQLTypeToInt.
	 */
	static Hashtable sqlTypeMap;

	/**
	 * Keys are the strNullable names and values are the matching DatabaseMetaData nullability
	 * constants.
	 */
	static Hashtable nullableMap;

	/**
	 * All 13 strSQLType names get an entry, so mappingSQLTypeToInt accepts exactly those names.
	 */
	static
    {
        sqlTypeMap = new Hashtable();
        sqlTypeMap.put("boolean", new Integer(Types.BIT));
		sqlTypeMap.put("byte", new Integer(Types.TINYINT));
		sqlTypeMap.put("short", new Integer(Types.SMALLINT));
		sqlTypeMap.put("int", new Integer(Types.INTEGER));
		sqlTypeMap.put("long", new Integer(Types.BIGINT));
		sqlTypeMap.put("float", new Integer(Types.REAL));
		sqlTypeMap.put("double", new Integer(Types.DOUBLE));
		sqlTypeMap.put("java.math.BigDecimal", new Integer(Types.NUMERIC));
		sqlTypeMap.put("String", new Integer(Types.VARCHAR));
		sqlTypeMap.put("java.sql.Date", new Integer(Types.DATE));
		sqlTypeMap.put("java.sql.Time", new Integer(Types.TIME));
		sqlTypeMap.put("java.sql.Timestamp", new Integer(Types.TIMESTAMP));
		sqlTypeMap.put("java.io.InputStream", new Integer(Types.LONGVARBINARY));

		
		nullableMap = new Hashtable();
        nullableMap.put("NO_NULLS", new Integer(DatabaseMetaData.columnNoNulls));
		nullableMap.put("NULLABLE", new Integer(DatabaseMetaData.columnNullable));
		nullableMap.put("NULLABLE_UNKNOWN", new Integer(DatabaseMetaData.columnNullableUnknown));
    }

    /**
     * Matching is case-sensitive and a null argument throws NullPointerException; any other name
     * gives Types.OTHER. "String" maps to LONGVARCHAR, not VARCHAR. Each of the eleven names
     * survives a round trip through mapSQLTypeToString, for example "DateTime" to TIMESTAMP and
     * back to "DateTime".
     */
    public final static int mapSQLTypeToInt(String sType)
	{
		if (sType.equals(TYPE_BOOLEAN))
			return java.sql.Types.BIT;

		if (sType.equals(TYPE_INTEGER))
			return java.sql.Types.INTEGER;

		if (sType.equals(TYPE_NUMBER))
			return java.sql.Types.DOUBLE;

		if (sType.equals(TYPE_CURRENCY))
			return java.sql.Types.DECIMAL;

		if (sType.equals(TYPE_STRING))
			return java.sql.Types.LONGVARCHAR;

		if (sType.equals(TYPE_DATE))
			return java.sql.Types.DATE;

		if (sType.equals(TYPE_TIME))
			return java.sql.Types.TIME;

		if (sType.equals(TYPE_DATETIME))
			return java.sql.Types.TIMESTAMP;
		
		if (sType.equals(TYPE_BINARY))
			return java.sql.Types.LONGVARBINARY;

		if (sType.equals(TYPE_NULL))
			return java.sql.Types.NULL;

		return java.sql.Types.OTHER;
	}

    /**
     * Several codes share a name: SMALLINT, TINYINT and BIGINT all give "Integer", and FLOAT gives
     * "Number". A code that is not listed, such as ARRAY, gives an empty string.
     */
    public final static String mapSQLTypeToString(int iSQLDataType)
	{
		
		switch(iSQLDataType)
		{
			case java.sql.Types.BIT:		
				return TYPE_BOOLEAN;

			case java.sql.Types.INTEGER:	
			case java.sql.Types.SMALLINT:	
			case java.sql.Types.TINYINT:	
			case java.sql.Types.BIGINT:		
				return TYPE_INTEGER;

			case java.sql.Types.NUMERIC:	
			case java.sql.Types.FLOAT:		
			case java.sql.Types.REAL:		
			case java.sql.Types.DOUBLE:	
				return TYPE_NUMBER;

			case java.sql.Types.DECIMAL:	
				return TYPE_CURRENCY;

			case java.sql.Types.CHAR:		
			case java.sql.Types.VARCHAR:	
			case java.sql.Types.LONGVARCHAR:
				return TYPE_STRING;

			case java.sql.Types.BINARY:			
			case java.sql.Types.VARBINARY:
			case java.sql.Types.LONGVARBINARY:
				return TYPE_BINARY;

			case java.sql.Types.DATE:		
				return TYPE_DATE;

			case java.sql.Types.TIME:		
				return TYPE_TIME;

			case java.sql.Types.TIMESTAMP:	
				return TYPE_DATETIME;

			case java.sql.Types.NULL:		
				return TYPE_NULL;
		}

		return "";
	}

	/**
	 * DECIMAL and NUMERIC both give "java.math.BigDecimal". LONGVARCHAR, FLOAT, BINARY and any
	 * other code not listed keep the default "String".
	 */
	public static String mappingIntToSQLType(int dType)
	{
		String strType = strDefaultSQLType;

		switch(dType) 
		{
			case java.sql.Types.BIT :
				strType = strSQLType[2];
			break;

			case java.sql.Types.TINYINT:
				strType = strSQLType[3];
			break;

			case java.sql.Types.SMALLINT:
				strType = strSQLType[4];
			break;

			case java.sql.Types.INTEGER:
				strType = strSQLType[5];
			break;

			case java.sql.Types.BIGINT:
				strType = strSQLType[6];
			break;

			case java.sql.Types.REAL:
				strType = strSQLType[7];
			break;

			case java.sql.Types.DOUBLE:
				strType = strSQLType[8];
			break;

			case java.sql.Types.DECIMAL:
			case java.sql.Types.NUMERIC:		// currency
				strType = strSQLType[1];
			break;

			case java.sql.Types.CHAR:
			case java.sql.Types.VARCHAR: 
				strType = strSQLType[0];
			break;

			case java.sql.Types.LONGVARBINARY:
				strType = strSQLType[9];
			break;

			case java.sql.Types.DATE:
				strType = strSQLType[10];
			break;

			case java.sql.Types.TIME: 
				strType = strSQLType[11];
			break;

			case java.sql.Types.TIMESTAMP: 
				// This is the last case, so it needs no break.
				strType = strSQLType[12];
		} 

		return strType;
	}

	/**
	 * Listed standard codes come back unchanged, and the three negative driver codes become their
	 * plain string types. Example: the old code 9 becomes 9 + 82 = 91, which is Types.DATE.
	 */
	public static final int mapColType(int fieldType)
	{
		switch(fieldType) 
		{
			// ODBC wide character types map to their plain counterparts
			case -10:
				fieldType = java.sql.Types.LONGVARCHAR;
			break;

			case -9:
				fieldType = java.sql.Types.VARCHAR;
			break;

			case -8:
				fieldType = java.sql.Types.CHAR;
			break;

			case java.sql.Types.BIT:
			case java.sql.Types.TINYINT:
			case java.sql.Types.BIGINT:
			case java.sql.Types.LONGVARBINARY:
			case java.sql.Types.VARBINARY:
			case java.sql.Types.BINARY:
			case java.sql.Types.LONGVARCHAR:
			case java.sql.Types.NULL:
			case java.sql.Types.CHAR:
			case java.sql.Types.NUMERIC:
			case java.sql.Types.DECIMAL:
			case java.sql.Types.INTEGER:
			case java.sql.Types.SMALLINT:
			case java.sql.Types.FLOAT:
			case java.sql.Types.REAL:
			case java.sql.Types.DOUBLE:
			case java.sql.Types.VARCHAR:
			case java.sql.Types.DATE:
			case java.sql.Types.TIME:
			case java.sql.Types.TIMESTAMP:
			case java.sql.Types.ARRAY:
			case java.sql.Types.BLOB:
			case java.sql.Types.CLOB:
			break;

			// old ODBC date, time and timestamp codes (9, 10, 11) map to 91, 92, 93
			case 9:
			case 10:
			case 11:
				fieldType += 82;
			break;

			// There are unknow types
			default:
				// An unknown code is logged and returned unchanged, so callers still get a value
				// and must handle it themselves.
				if(logger.isErrorEnabled()) logger.error(
					"MappingSQLType\n"
					.concat(String.valueOf(fieldType)
					.concat(" unknow type!")));
		}

		return fieldType;
	}

	/**
	 * The name must be a sqlTypeMap key: "int" gives INTEGER and then the row {10,4,0,10}. A
	 * display name such as "Integer" is not a key, so the lookup throws NullPointerException.
	 */
	public static int[] getColumnProperty(String sSQLTypeName)
	{
		return getColumnProperty(mappingSQLTypeToInt(sSQLTypeName));	
	}

	/**
	 * The rows returned are the table's own arrays, so a caller that writes into one changes it
	 * for every later lookup. CHAR, LONGVARCHAR, FLOAT and any other code not listed get the
	 * all-zero UNKNOWN row.
	 */
	public static int[] getColumnProperty(int dItype)
	{
		switch(dItype)
		{
			case java.sql.Types.INTEGER :
				return iColProperty[5];

			case java.sql.Types.VARCHAR :
				return iColProperty[0];

			case java.sql.Types.NUMERIC :
			case java.sql.Types.DECIMAL :
				return iColProperty[1];

			case java.sql.Types.BIT :
				return iColProperty[2];

			case java.sql.Types.TINYINT :
				return iColProperty[3];

			case java.sql.Types.SMALLINT :
				return iColProperty[4];

			case java.sql.Types.BIGINT :
				return iColProperty[6];

			case java.sql.Types.REAL :
				return iColProperty[7];

			case java.sql.Types.DOUBLE :
				return iColProperty[8];

			case java.sql.Types.LONGVARBINARY :
				return iColProperty[9];

			case java.sql.Types.DATE :
				return iColProperty[10];

			case java.sql.Types.TIME :
				return iColProperty[11];

			case java.sql.Types.TIMESTAMP :
				return iColProperty[12];

			// unknown 
			default :
				return iColProperty[13];
		}
	}

	/**
	 * str must be one of the strSQLType names; otherwise get returns null and intValue throws
	 * NullPointerException.
	 */
	public static int mappingSQLTypeToInt(String str)
	{
		return ((Integer)sqlTypeMap.get(str)).intValue();	
	}

	/**
	 * Only "NO_NULLS", "NULLABLE" and "NULLABLE_UNKNOWN" are keys; any other string throws
	 * NullPointerException.
	 */
	public static int mappingNullableType(String str)
	{
		return ((Integer)nullableMap.get(str)).intValue();
	}
}
