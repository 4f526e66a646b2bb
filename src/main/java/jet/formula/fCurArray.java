package jet.formula;

import jet.connect.DbValue;

/**
 * Formula array of the Cur element type.
 */
public class fCurArray extends fArray {

    public fCurArray() {
    }

    public fCurArray(int length) {
        super(length);
    }

    public fCurArray(DbValue[] value, boolean bNull) {
        super(value, bNull);
    }
}
