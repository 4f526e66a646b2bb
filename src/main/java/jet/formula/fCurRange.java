/*
 * Each constructor passes its arguments unchanged to fRange: a length, a high and low bound, or
 * elements with a null flag.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * Formula range of the Cur element type.
 */
public class fCurRange extends fRange {

    public fCurRange() {
    }

    public fCurRange(int length) {
        super(length);
    }

    public fCurRange(DbValue high, DbValue low) {
        super(high, low);
    }

    public fCurRange(DbValue[] value, boolean bNull) {
        super(value, bNull);
    }
}
