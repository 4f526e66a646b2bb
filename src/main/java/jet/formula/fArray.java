/*
 * Holds a formula array as a DbValue over a DbValue[] of elements, with bNull marking a missing
 * array. set(DbValue[]) keeps the given array, while set(DbValue) and clone copy the element array
 * but share the elements. compareTo orders arrays element by element and equals builds on it.
 * Reading from a result set, a data set or text throws instead.
 */
package jet.formula;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.connect.DbValue;
import jet.datasource.JRHierarchicalDataset;

/**
 * Array value of formulas; the subclass gives the element type.
 */
public abstract class fArray extends DbValue {

    public DbValue[] value;

    public fArray() {
    }

    /**
     * The elements start as null, but the array itself is not null.
     */
    public fArray(int length) {
        value = new DbValue[length];
        bNull = false;
    }

    public fArray(DbValue[] value, boolean bNull) {
        this.value = value;
        this.bNull = bNull;
    }

    public DbValue[] get() {
        return value;
    }

    /**
     * The elements are shared, not copied.
     */
    public void set(DbValue[] value) {
        this.value = value;
        bNull = value == null;
    }

    public int length() {
        return value == null ? 0 : value.length;
    }

    public void set(ResultSet rs, int index) throws SQLException {
        throw new SQLException("formula arrays are not read from a result set");
    }

    public void set(JRHierarchicalDataset ds, int index) throws SQLException {
        throw new SQLException("formula arrays are not read from a data set");
    }

    /**
     * v must be an fArray, or the cast throws.
     */
    public void set(DbValue v) {
        fArray a = (fArray) v;
        value = a.value == null ? null : a.value.clone();
        bNull = a.bNull;
    }

    public void setValue(String s) {
        throw new IllegalArgumentException("cannot set an array from text: " + s);
    }

    /**
     * Element by element; a shorter array that matches so far comes first.
     */
    public int compareTo(DbValue v) {
        fArray a = (fArray) v;
        // A null array sorts before a non-null one, and two null arrays are equal.
        if (bNull || a.bNull)
            return bNull == a.bNull ? 0 : (bNull ? -1 : 1);
        int n = Math.min(length(), a.length());
        for (int i = 0; i < n; i++) {
            // A null element sorts before a non-null one, and two nulls count as equal.
            if (value[i] == null || a.value[i] == null) {
                if (value[i] != a.value[i])
                    return value[i] == null ? -1 : 1;
                continue;
            }
            int c = value[i].compareTo(a.value[i]);
            if (c != 0)
                return c;
        }
        // Example: [1,2] against [1,2,3] gives 2 - 3 = -1.
        return length() - a.length();
    }

    public boolean equals(DbValue v) {
        return v instanceof fArray && compareTo(v) == 0;
    }

    public Object clone() {
        try {
            // Needs a public no-argument constructor in the runtime class, which each subclass
            // declares; any failure becomes an Error.
            fArray a = (fArray) getClass().newInstance();
            a.desc = desc;
            a.bNull = bNull;
            a.value = value == null ? null : value.clone();
            return a;
        } catch (Exception e) {
            throw new Error(e.toString());
        }
    }

    public String toString() {
        if (bNull)
            return "null";
        StringBuffer buf = new StringBuffer("[");
        for (int i = 0; i < length(); i++) {
            if (i > 0)
                buf.append(",");
            // A null element prints as the text null.
            buf.append(String.valueOf(value[i]));
        }
        return buf.append("]").toString();
    }
}
