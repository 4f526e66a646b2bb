/*
 * Each constructor just forwards to fRange: a length, a high and low bound, or an element array
 * with a null flag.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * Formula range of the Time element type.
 */
public class fTimeRange extends fRange {

    public fTimeRange() {
    }

    public fTimeRange(int length) {
        super(length);
    }

    public fTimeRange(DbValue high, DbValue low) {
        super(high, low);
    }

    public fTimeRange(DbValue[] value, boolean bNull) {
        super(value, bNull);
    }
}
