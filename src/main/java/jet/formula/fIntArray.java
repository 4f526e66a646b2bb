package jet.formula;

import jet.connect.DbValue;

/**
 * Formula array of the Int element type.
 */
public class fIntArray extends fArray {

    public fIntArray() {
    }

    public fIntArray(int length) {
        super(length);
    }

    public fIntArray(DbValue[] value, boolean bNull) {
        super(value, bNull);
    }
}
