/*
 * Each constructor hands its arguments to fRange unchanged: a length, high and low bounds, or
 * elements with their null flag.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * Formula range of the Str element type.
 */
public class fStrRange extends fRange {

    public fStrRange() {
    }

    public fStrRange(int length) {
        super(length);
    }

    public fStrRange(DbValue high, DbValue low) {
        super(high, low);
    }

    public fStrRange(DbValue[] value, boolean bNull) {
        super(value, bNull);
    }
}
