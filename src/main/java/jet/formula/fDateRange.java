/*
 * Each constructor forwards to fRange unchanged: a length, high and low bounds, or an element
 * array with its null flag.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * Formula range of the Date element type.
 */
public class fDateRange extends fRange {

    public fDateRange() {
    }

    public fDateRange(int length) {
        super(length);
    }

    public fDateRange(DbValue high, DbValue low) {
        super(high, low);
    }

    public fDateRange(DbValue[] value, boolean bNull) {
        super(value, bNull);
    }
}
