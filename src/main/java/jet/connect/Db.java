/*
 * Maps a java.sql.Types code to the name of its constant, as readable text for a column's SQL
 * type; toTypeString is static and keeps no state.
 */
package jet.connect;

import java.sql.Types;

/**
 * Names of the java.sql.Types codes.
 */
public class Db
{
    public static String toTypeString(int sqlType)
    {
        switch(sqlType)
        {
            case Types.BIT: return "BIT";
            case Types.BOOLEAN: return "BOOLEAN";
            case Types.TINYINT: return "TINYINT";
            case Types.SMALLINT: return "SMALLINT";
            case Types.INTEGER: return "INTEGER";
            case Types.BIGINT: return "BIGINT";
            case Types.FLOAT: return "FLOAT";
            case Types.REAL: return "REAL";
            case Types.DOUBLE: return "DOUBLE";
            case Types.NUMERIC: return "NUMERIC";
            case Types.DECIMAL: return "DECIMAL";
            case Types.CHAR: return "CHAR";
            case Types.VARCHAR: return "VARCHAR";
            case Types.LONGVARCHAR: return "LONGVARCHAR";
            case Types.DATE: return "DATE";
            case Types.TIME: return "TIME";
            case Types.TIMESTAMP: return "TIMESTAMP";
            case Types.BINARY: return "BINARY";
            case Types.VARBINARY: return "VARBINARY";
            case Types.LONGVARBINARY: return "LONGVARBINARY";
            case Types.NULL: return "NULL";
            case Types.OTHER: return "OTHER";
            case Types.JAVA_OBJECT: return "JAVA_OBJECT";
            case Types.ARRAY: return "ARRAY";
            case Types.BLOB: return "BLOB";
            case Types.CLOB: return "CLOB";
            case Types.REF: return "REF";
            case Types.STRUCT: return "STRUCT";
            case Types.DISTINCT: return "DISTINCT";
            // Any code not listed, such as 1234, gives "UNKNOWN(1234)" instead of failing, so the
            // result is never null.
            default: return "UNKNOWN(" + sqlType + ")";
        }
    }
}
