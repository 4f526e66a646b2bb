/*
 * Holds one parsed row of a text table as an Object array and converts cells on demand. Each typed
 * getter first casts the stored cell. When that cast fails because the cell is still the String
 * read from the file, the getter parses the String, writes the converted object back into the same
 * slot and returns it, so later calls for that column skip the parsing. Dates are parsed with the
 * owning TableResult's SimpleDateFormat. Column numbers start at 1.
 */
package com.mirevo.jdbc.txt;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.ParseException;

public class RecordResult {
    /**
     * Cells start as Strings from TextReader.parseLine and are replaced by typed objects as the
     * getters convert them. The constructor stores the caller's array itself.
     */
    Object values[];

    /**
     * Used only for its date format in getDate.
     */
    TableResult table;

    public RecordResult(Object values[], TableResult table) {
        this.values = values;
        this.table = table;
    }

    public int getInt(int column) {
        try {
            // Column 1 maps to index 0. A cell "42" fails the Integer cast, is parsed and stored,
            // so a second getInt(1) returns 42 without parsing. If another getter already turned
            // the cell into a different type, such as a Long, the String cast in the catch throws
            // ClassCastException.
            return ((Integer) values[column - 1]).intValue();
        } catch (Exception e) {
            values[column - 1] =
                new Integer((String) values[column - 1]);
            return ((Integer) values[column - 1]).intValue();
        }
    }

    public Date getDate(int column)
        throws ParseException
    {
        try {
            // A null cell casts without error, so this returns null.
            return (Date) values[column - 1];
        } catch (Exception e) {
            // A text that does not match the pattern throws ParseException to the caller, and the
            // slot keeps its String.
            values[ column - 1] =
                new Date((table.format.parse(
                    (String)
                    values[ column - 1]
                    )).getTime());
            return (Date) values[column - 1];
        }
    }

    public String getString(int column) {
        // Returns the cell only while it still holds its String; after another getter has
        // converted it, this cast throws ClassCastException.
        return (String) values[column - 1];
    }

    public boolean getBoolean(int column) {
        try {
            return ((Boolean) values[column - 1]).booleanValue();
        } catch (Exception e) {
            // The Boolean(String) constructor gives true only for "true" in any case, so "yes" or
            // "1" are stored as false.
            values[column - 1] =
                new Boolean((String) values[column - 1]);
            return ((Boolean) values[column - 1]).booleanValue();
        }
    }

    public byte getByte(int column) {
        try {
            return ((Byte) values[column - 1]).byteValue();
        } catch (Exception e) {
            values[column - 1] =
                new Byte((String) values[column - 1]);
            return ((Byte) values[column - 1]).byteValue();
        }
    }

    public float getFloat(int column) {
        try {
            return ((Float) values[column - 1]).floatValue();
        } catch (Exception e) {
            values[column - 1] =
                new Float((String) values[column - 1]);
            return ((Float) values[column - 1]).floatValue();
        }
    }

    public long getLong(int column) {
        try {
            return ((Long) values[column - 1]).longValue();
        } catch (Exception e) {
            values[column - 1] =
                new Long((String) values[column - 1]);
            return ((Long) values[column - 1]).longValue();
        }
    }

    public BigDecimal getBigDecimal(int column, int scale) {
        try {
            // The scale is applied only on the converting call. For example, "2.345" with scale 2
            // is stored as 2.35 by HALF_UP; a later call with scale 1 gets the cached 2.35
            // unchanged.
            return (BigDecimal) values[column - 1];
        } catch (Exception e) {
            BigDecimal bigDecimal =
                new BigDecimal((String) values[column - 1]);
            bigDecimal = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
            values[column - 1] =
                bigDecimal;
            return bigDecimal;
        }

    }

    public short getShort(int column) {
        try {
            return ((Short) values[column - 1]).shortValue();
        } catch (Exception e) {
            values[column - 1] =
                new Short((String) values[column - 1]);
            return ((Short) values[column - 1]).shortValue();
        }
    }

    public double getDouble(int column) {
        try {
            return ((Double) values[column - 1]).doubleValue();
        } catch (Exception e) {
            values[column - 1] =
              new Double((String) values[column - 1]);
            return ((Double) values[column - 1]).doubleValue();
        }
    }
}
