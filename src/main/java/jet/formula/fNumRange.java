/*
 * Each constructor forwards its arguments to fRange: a length, a high and low bound, or an element
 * array and null flag.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * Formula range of the Num element type.
 */
public class fNumRange extends fRange {

    public fNumRange() {
    }

    public fNumRange(int length) {
        super(length);
    }

    public fNumRange(DbValue high, DbValue low) {
        super(high, low);
    }

    public fNumRange(DbValue[] value, boolean bNull) {
        super(value, bNull);
    }
}
