package jet.formula;

import jet.connect.DbValue;

/**
 * Formula array of the Str element type.
 */
public class fStrArray extends fArray {

    public fStrArray() {
    }

    public fStrArray(int length) {
        super(length);
    }

    public fStrArray(DbValue[] value, boolean bNull) {
        super(value, bNull);
    }
}
