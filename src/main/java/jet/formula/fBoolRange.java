/*
 * Each constructor hands its arguments straight to fRange: a length, a high and low bound, or
 * elements with their null flag.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * Formula range of the Bool element type.
 */
public class fBoolRange extends fRange {

    public fBoolRange() {
    }

    public fBoolRange(int length) {
        super(length);
    }

    public fBoolRange(DbValue high, DbValue low) {
        super(high, low);
    }

    public fBoolRange(DbValue[] value, boolean bNull) {
        super(value, bNull);
    }
}
