/*
 * Each constructor simply forwards to fRange: a length, a high and a low bound, or an element
 * array plus its null flag.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * Formula range of the DateTime element type.
 */
public class fDateTimeRange extends fRange {

    public fDateTimeRange() {
    }

    public fDateTimeRange(int length) {
        super(length);
    }

    public fDateTimeRange(DbValue high, DbValue low) {
        super(high, low);
    }

    public fDateTimeRange(DbValue[] value, boolean bNull) {
        super(value, bNull);
    }
}
