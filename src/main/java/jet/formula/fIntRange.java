/*
 * Each constructor passes its arguments through to fRange: a length, a high and low bound, or
 * elements with a null flag.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * Formula range of the Int element type.
 */
public class fIntRange extends fRange {

    public fIntRange() {
    }

    public fIntRange(int length) {
        super(length);
    }

    public fIntRange(DbValue high, DbValue low) {
        super(high, low);
    }

    public fIntRange(DbValue[] value, boolean bNull) {
        super(value, bNull);
    }
}
