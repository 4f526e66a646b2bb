/*
 * Holds one nullable float column value, with the inherited bNull flag marking SQL NULL beside
 * value. Values come in from a ResultSet, a hierarchical dataset, another number or text, and go
 * out through the numeric conversions, toString, compareTo and equals.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

public class DbReal extends DbNumber {
    public float value;

    public float get() {
        return this.value;
    }

    public void set(float value2) {
        this.value = value2;
        this.bNull = false;
    }

    /**
     * wasNull reports on the column read last, so it must follow getFloat directly; a NULL reads
     * as 0 with bNull true.
     */
    public void set(ResultSet rs, int columnIndex) throws SQLException {
        this.value = rs.getFloat(columnIndex);
        this.bNull = rs.wasNull();
    }

    public void set(JRHierarchicalDataset dataset, int columnIndex) throws SQLException {
        this.value = dataset.getFloat(columnIndex);
        this.bNull = dataset.wasNull();
    }

    public String toString() {
        if (this.bNull) {
            return "NULL";
        }
        return String.valueOf(this.value);
    }

    public DbReal() {
    }

    public DbReal(DbColDesc desc) {
        super(desc);
    }

    public int intValue() {
        return (int) this.value;
    }

    public double doubleValue() {
        return (double) this.value;
    }

    /**
     * The cast throws ClassCastException for any value that is not a DbReal.
     */
    public void set(DbValue value2) {
        this.value = ((DbReal) value2).value;
        this.bNull = value2.bNull;
    }

    /**
     * Other number types are converted through floatValue; a null source only sets bNull and
     * leaves the old value in place.
     */
    public void setValue(DbNumber value2) {
        if (value2 instanceof DbReal) {
            set(value2);
            return;
        }
        this.bNull = value2.bNull;
        if (!this.bNull) {
            this.value = value2.floatValue();
        }
    }

    /**
     * Float.valueOf throws NumberFormatException for text that is not a number, and both fields
     * stay unchanged then.
     */
    public void setValue(String value2) {
        this.value = Float.valueOf(value2).floatValue();
        this.bNull = false;
    }

    /**
     * Nulls sort below every number and two nulls are equal. Example: null against 2.5 gives -1,
     * and 2.5 against null gives 1.
     */
    public int compareTo(DbValue nNum) {
        DbReal theNum = (DbReal) nNum;
        if (theNum.bNull) {
            if (this.bNull) {
                return 0;
            }
            return 1;
        } else if (this.bNull) {
            if (theNum.bNull) {
                return 0;
            }
            return -1;
        } else if (this.value == theNum.value) {
            return 0;
        } else {
            if (this.value < theNum.value) {
                return -1;
            }
            return 1;
        }
    }

    public float floatValue() {
        return this.value;
    }

    public long longValue() {
        return (long) this.value;
    }

    /**
     * Two nulls are equal whatever floats they hold; otherwise the floats are compared with !=.
     */
    public boolean equals(DbValue theNum) {
        DbReal no2 = (DbReal) theNum;
        if (no2.bNull != this.bNull) {
            return false;
        }
        if (this.bNull) {
            return true;
        }
        if (this.value != no2.value) {
            return false;
        }
        return true;
    }

    /**
     * The copy shares the same column descriptor object.
     */
    public Object clone() {
        DbReal theReal = new DbReal(this.desc);
        theReal.bNull = this.bNull;
        theReal.value = this.value;
        return theReal;
    }

    /**
     * Narrows through int first. Example: 300.7 becomes 300, then the byte 44.
     */
    public byte byteValue() {
        return (byte) ((int) this.value);
    }

    public short shortValue() {
        return (short) ((int) this.value);
    }
}
