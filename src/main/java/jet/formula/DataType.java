/*
 * Defines the formula type codes and maps each one to the column description a value of that type
 * gets: SQL type, precision, scale and whether it is currency. FmlToSql is toDbColDesc with
 * default sizes, keeping only the SQL type.
 */
package jet.formula;

import java.sql.Types;

import jet.connect.DbColDesc;

/**
 * Formula type codes (see DataTypeDef) and their column descriptors.
 */
public class DataType {

    public static final int UNKNOWN = 0;
    public static final int INTEGER = 1;
    public static final int NUMBER = 2;
    public static final int CURRENCY = 3;
    public static final int BOOLEAN = 4;
    public static final int STRING = 5;
    public static final int DATE = 6;
    public static final int TIME = 7;
    public static final int DATETIME = 8;
    public static final int BINARY = 9;
    public static final int LONGSTRING = 10;
    public static final int IMAGE = 11;

    /**
     * SQL type (java.sql.Types) of a formula type.
     */
    public static int FmlToSql(int type) {
        // Example: CURRENCY gives Types.DECIMAL, while STRING, UNKNOWN and any code without its
        // own case give Types.VARCHAR.
        return toDbColDesc(type, -1, -1).getSqlType();
    }

    /**
     * Column descriptor of a value of a basic formula type; precise and scale of -1 take the
     * type's default. Other codes give a VARCHAR column.
     */
    public static DbColDesc toDbColDesc(int type, int precise, int scale) {
        int sqlType;
        int p;
        int s = 0;
        boolean currency = false;
        // Each case sets the default precision. Only NUMBER and CURRENCY set a scale (2), and only
        // CURRENCY sets the currency flag.
        switch (type) {
            case INTEGER:
                sqlType = Types.BIGINT;
                p = 19;
                break;
            case NUMBER:
                sqlType = Types.DOUBLE;
                p = 15;
                s = 2;
                break;
            case CURRENCY:
                sqlType = Types.DECIMAL;
                p = 19;
                s = 2;
                currency = true;
                break;
            case BOOLEAN:
                sqlType = Types.BIT;
                p = 1;
                break;
            case DATE:
                sqlType = Types.DATE;
                p = 10;
                break;
            case TIME:
                sqlType = Types.TIME;
                p = 8;
                break;
            case DATETIME:
                sqlType = Types.TIMESTAMP;
                p = 19;
                break;
            case BINARY:
                sqlType = Types.VARBINARY;
                p = 255;
                break;
            case LONGSTRING:
                sqlType = Types.LONGVARCHAR;
                p = 65535;
                break;
            case IMAGE:
                sqlType = Types.LONGVARBINARY;
                p = 65535;
                break;
            default:
                sqlType = Types.VARCHAR;
                p = 255;
                break;
        }
        // Any non-negative argument overrides its default, 0 included: toDbColDesc(NUMBER, -1, 0)
        // gives DOUBLE with precision 15 and scale 0.
        if (precise >= 0)
            p = precise;
        if (scale >= 0)
            s = scale;
        // The column's type name comes from DataTypeDef.toTypeString of the formula code, not of
        // the SQL type.
        return new DbColDesc(DataTypeDef.toTypeString(type), sqlType, p, s, 1, currency);
    }
}
