/*
 * Converts property values to JDBC values and holds no per-call state. getType looks up the last
 * dotted segment of a type name in a fixed table. Each convert method tries the exact Java type
 * first, then Number, then parses the value's trimmed text. The narrower integral and float
 * converters cast the results of convertBigIntTypes and convertDoubleTypes, and the number parsers
 * share toNumber, so bad text surfaces as SQLException.
 */
package jet.datasource.sanfrancisco;

import com.ibm.sf.gf.DBoolean;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Hashtable;

/**
 * Converts the values of printable properties (Java values or the framework's D types) to the
 * JDBC types the result set gives, and maps property type names to java.sql.Types codes. A null
 * value gives null, 0 or false.
 */
public class PODataTypes {
    /**
     * A shared instance; the only table is static and filled once, so one object serves every
     * caller.
     */
    public static PODataTypes datatypes = new PODataTypes();

    // type name (class name, with or without its package) -> Types code
    static Hashtable hashTypes = new Hashtable();
    static {
        hashTypes.put("String", new Integer(Types.VARCHAR));
        hashTypes.put("Boolean", new Integer(Types.BIT));
        hashTypes.put("DBoolean", new Integer(Types.BIT));
        hashTypes.put("Byte", new Integer(Types.TINYINT));
        hashTypes.put("Short", new Integer(Types.SMALLINT));
        hashTypes.put("DShort", new Integer(Types.SMALLINT));
        hashTypes.put("Integer", new Integer(Types.INTEGER));
        hashTypes.put("DInteger", new Integer(Types.INTEGER));
        hashTypes.put("Long", new Integer(Types.BIGINT));
        hashTypes.put("DLong", new Integer(Types.BIGINT));
        hashTypes.put("Float", new Integer(Types.REAL));
        hashTypes.put("DFloat", new Integer(Types.REAL));
        hashTypes.put("Double", new Integer(Types.DOUBLE));
        hashTypes.put("DDouble", new Integer(Types.DOUBLE));
        hashTypes.put("Character", new Integer(Types.CHAR));
        hashTypes.put("DCharacter", new Integer(Types.CHAR));
        hashTypes.put("BigDecimal", new Integer(Types.DECIMAL));
        hashTypes.put("DDecimal", new Integer(Types.DECIMAL));
        hashTypes.put("Date", new Integer(Types.DATE));
        hashTypes.put("Time", new Integer(Types.TIME));
        hashTypes.put("Timestamp", new Integer(Types.TIMESTAMP));
        hashTypes.put("DTime", new Integer(Types.TIMESTAMP));
    }

    /**
     * Unknown names give VARCHAR, since every value can be read as its text.
     */
    public int getType(String typeName) {
        if (typeName == null)
            return Types.VARCHAR;
        // Only the text after the last dot is looked up, so "java.lang.String" and "String" both
        // give VARCHAR; with no dot, lastIndexOf gives -1 and substring(0) keeps the whole name.
        Integer i = (Integer)hashTypes.get(typeName.substring(typeName.lastIndexOf('.') + 1));
        return i == null ? Types.VARCHAR : i.intValue();
    }

    public String convertCharTypes(Object o) {
        return o == null ? null : o.toString();
    }

    public boolean convertBitTypes(Object o) throws SQLException {
        if (o == null)
            return false;
        if (o instanceof Boolean)
            return ((Boolean)o).booleanValue();
        if (o instanceof DBoolean)
            return ((DBoolean)o).booleanValue();
        // Truncation decides, so Double 0.5 gives false because intValue makes it 0.
        if (o instanceof Number)
            return ((Number)o).intValue() != 0;
        // Only "true" in any letter case gives true; text such as "yes" or "1" gives false without
        // an error.
        return Boolean.valueOf(o.toString().trim()).booleanValue();
    }

    public byte convertTinyIntTypes(Object o) throws SQLException {
        // The cast keeps the low 8 bits, so 300 becomes 44 rather than failing.
        return (byte)convertBigIntTypes(o);
    }

    public short convertSmallIntTypes(Object o) throws SQLException {
        return (short)convertBigIntTypes(o);
    }

    public int convertIntegerTypes(Object o) throws SQLException {
        return (int)convertBigIntTypes(o);
    }

    public long convertBigIntTypes(Object o) throws SQLException {
        if (o == null)
            return 0;
        if (o instanceof Number)
            return ((Number)o).longValue();
        // Text like "12.9" parses as BigDecimal and longValue drops the fraction, giving 12.
        return toNumber(o).longValue();
    }

    public float convertFloatTypes(Object o) throws SQLException {
        return (float)convertDoubleTypes(o);
    }

    public double convertDoubleTypes(Object o) throws SQLException {
        if (o == null)
            return 0;
        if (o instanceof Number)
            return ((Number)o).doubleValue();
        return toNumber(o).doubleValue();
    }

    /**
     * Rounds half up to the scale.
     */
    public BigDecimal convertDecimalTypes(Object o, int scale) throws SQLException {
        if (o == null)
            return null;
        // A Number that is not a BigDecimal goes through its toString text, so Double 0.1 becomes
        // exactly 0.1, not its binary expansion; "NaN" fails as not a number.
        BigDecimal d = (o instanceof BigDecimal) ? (BigDecimal)o : toNumber(o);
        // With scale 2, 1.005 becomes 1.01 and 1.004 becomes 1.00.
        return d.setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    public Date convertDateTypes(Object o) throws SQLException {
        if (o == null)
            return null;
        // Any java.util.Date, java.sql subtypes included, is rebuilt from its milliseconds, so a
        // Timestamp keeps its instant but becomes a Date.
        if (o instanceof java.util.Date)
            return new Date(((java.util.Date)o).getTime());
        try {
            // The text must be in the JDBC year-month-day form that Date.valueOf requires;
            // anything else becomes an SQLException naming the value.
            return Date.valueOf(o.toString().trim());
        } catch (IllegalArgumentException e) {
            throw new SQLException("Not a date: " + o);
        }
    }

    public Time convertTimeTypes(Object o) throws SQLException {
        if (o == null)
            return null;
        if (o instanceof java.util.Date)
            return new Time(((java.util.Date)o).getTime());
        try {
            // The text must be in the hh:mm:ss form.
            return Time.valueOf(o.toString().trim());
        } catch (IllegalArgumentException e) {
            throw new SQLException("Not a time: " + o);
        }
    }

    public Timestamp convertTimestampTypes(Object o) throws SQLException {
        if (o == null)
            return null;
        if (o instanceof java.util.Date)
            return new Timestamp(((java.util.Date)o).getTime());
        try {
            // The text must be in the date-and-time form, with optional fractional seconds.
            return Timestamp.valueOf(o.toString().trim());
        } catch (IllegalArgumentException e) {
            throw new SQLException("Not a timestamp: " + o);
        }
    }

    /**
     * Trimming lets " 42 " parse as 42, while "1,000" fails and is rethrown as an SQLException.
     */
    private BigDecimal toNumber(Object o) throws SQLException {
        try {
            return new BigDecimal(o.toString().trim());
        } catch (NumberFormatException e) {
            throw new SQLException("Not a number: " + o);
        }
    }
}
