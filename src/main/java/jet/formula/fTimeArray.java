package jet.formula;

import jet.connect.DbValue;

/**
 * Formula array of the Time element type.
 */
public class fTimeArray extends fArray {

    public fTimeArray() {
    }

    public fTimeArray(int length) {
        super(length);
    }

    public fTimeArray(DbValue[] value, boolean bNull) {
        super(value, bNull);
    }
}
