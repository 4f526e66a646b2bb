package jet.formula;

import jet.connect.DbValue;

/**
 * Formula array of the Bool element type.
 */
public class fBoolArray extends fArray {

    public fBoolArray() {
    }

    public fBoolArray(int length) {
        super(length);
    }

    public fBoolArray(DbValue[] value, boolean bNull) {
        super(value, bNull);
    }
}
