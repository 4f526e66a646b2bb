/*
 * Static conversions between plain Java values and the jet.connect DbValue wrappers. The two
 * getParamValue overloads build an object of a requested class, either from a String or from a
 * DbValue. They check primitive classes by identity and fall back to reflection for any other
 * class. setObject goes the other way and writes a Java object into a DbValue, chosen by that
 * value's java.sql.Types code.
 */
package com.mirevo.jdbc.util;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbNumber;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;

public class DataTools
    implements DataType
{
    public static final Object getParamValue(Class typeClass, String value)
        throws InstantiationException, IllegalAccessException
    {
        // For primitive classes the result is the boxed wrapper: (int.class, "12") gives Integer
        // 12. Text that does not parse throws NumberFormatException, because only the reflective
        // branch is in a try. Wrapper classes such as Integer.class are not matched here; they
        // reach the reflective branch and are built through their String constructor.
        Object obj =
            null;

        if (typeClass == int.class)
            obj =
                new Integer(value);
        else if (typeClass == short.class)
            obj =
                new Short(value);
        else if (typeClass == float.class)
            obj =
                new Float(value);
        else if (typeClass == long.class)
            obj =
                new Long(value);
        else if (typeClass == byte.class)
            obj =
                new Byte(value);
        else if (typeClass == boolean.class)
            obj =
                new Boolean(value);
        else if (typeClass == double.class)
            obj =
                new Double(value);
        else if (typeClass == String.class)
            obj =
                value;
        else {
            try {
                // Any class with a public one-String constructor is built from the text. If that
                // lookup or call fails, a no-argument instance is returned instead and the text is
                // dropped. A failure there surfaces as InstantiationException or
                // IllegalAccessException.
                obj =
                    typeClass.getConstructor(new Class[] {
                            String.class
                        }
                    )
                    .newInstance(new String[] { value });
            } catch (Exception ex) {
                obj =
                    typeClass.newInstance();
            }
        }
        return obj;
    }

    public static final Object getParamValue(Class typeClass, DbValue value)
        throws InstantiationException, IllegalAccessException
    {
        // Each branch casts the DbValue to the jet.connect subtype it expects for that target:
        // DbNumber for numbers, DbBit, DbChar or DbDateTime. A value of another subtype throws
        // ClassCastException. For any other class, the reflective fallback passes value.toString()
        // to a String constructor.
        Object obj =
            null;

        if (typeClass == int.class)
            obj =
                new Integer(((DbNumber) value).intValue());
        else if (typeClass == short.class)
            obj =
                new Short(((DbNumber) value).shortValue());
        else if (typeClass == float.class)
            obj =
                new Float(((DbNumber) value).floatValue());
        else if (typeClass == long.class)
            obj =
                new Long(((DbNumber) value).longValue());
        else if (typeClass == byte.class)
            obj =
                new Byte(((DbNumber) value).byteValue());
        else if (typeClass == boolean.class)
            obj =
                new Boolean(((DbBit) value).get());
        else if (typeClass == double.class)
            obj =
                new Double(((DbNumber) value).doubleValue());
        else if (typeClass == String.class)
            obj =
                ((DbChar) value).get();
        else if (typeClass == java.util.Date.class)
            obj =
                ((DbDateTime) value).toUtilDate();
        else if (typeClass == java.sql.Date.class)
            obj =
                ((DbDateTime) value).toSqlDate();
        else {
            try {
                obj =
                    typeClass.getConstructor(new Class[] {
                            String.class
                        }
                    )
                    .newInstance(new String[] { value.toString() });
            } catch (Exception ex) {
                obj =
                    typeClass.newInstance();
            }
        }
        return obj;
    }

    public static final Object convertToObject(DbValue dbValue) {
        throw new RuntimeException("Not Support!");
    }

    public static final Object convertToObject(DbValue dbValue, int size) {
        throw new RuntimeException("Not Support!");
    }

    // Dispatches on java.sql.Types codes.
    public static final void setObject(DbValue dbValue, Object obj) {
        // Null becomes SQL null whatever the column type. Otherwise the object must be exactly the
        // Java type paired with the column's code: an INTEGER column needs an Integer, and a Long
        // there throws ClassCastException. Codes not listed fall out of the switch and leave the
        // DbValue unchanged.
        if (obj == null) {
            dbValue.setNull();
        } else {
            switch (dbValue.getSqlType()) {
            case Types.BIT:
                ((DbBit) dbValue).set(
                    ((Boolean) obj).booleanValue()
                    );
                break;
            case Types.TINYINT:
                ((DbTinyInt) dbValue).set(
                    ((Byte) obj).byteValue()
                    );
                break;
            case Types.BIGINT:
                ((DbBigInt) dbValue).set(
                    ((Long) obj).longValue()
                    );
                break;
            case Types.LONGVARBINARY:
                ((DbBinary) dbValue).set(
                    (byte []) obj
                    );
                break;
            // All three text codes accept any object through toString.
            case Types.LONGVARCHAR:
            case Types.CHAR:
            case Types.VARCHAR:
                ((DbChar) dbValue).set(
                    obj.toString()
                    );
                break;
            case Types.NUMERIC:
            case Types.DECIMAL:
                ((DbDecimal) dbValue).set(
                    (BigDecimal) obj
                    );
                break;
            case Types.INTEGER:
                ((DbInteger) dbValue).set(
                    ((Integer) obj).intValue()
                    );
                break;
            case Types.SMALLINT:
                ((DbSmallInt) dbValue).set(
                    ((Short) obj).shortValue()
                    );
                break;
            // FLOAT takes a Float and writes through DbReal, the same as REAL.
            case Types.FLOAT:
            case Types.REAL:
                ((DbReal) dbValue).set(
                    ((Float) obj).floatValue()
                    );
                break;
            case Types.DOUBLE:
                ((DbDouble) dbValue).set(
                    ((Double) obj).doubleValue()
                    );
                break;
            // Expects java.sql.Date, the imported Date, so a plain java.util.Date fails the cast.
            case Types.DATE:
                ((DbDate) dbValue).setDate(
                    (Date) obj
                    );
                break;
            case Types.TIME:
                ((DbTime) dbValue).setTime(
                    (Time) obj
                    );
                break;
            case Types.TIMESTAMP:
                ((DbTimestamp) dbValue).set(
                    (Timestamp) obj
                    );
                break;
            }
        }
    }
}
