package jet.formula;

import jet.connect.DbValue;

/**
 * Formula array of the Num element type.
 */
public class fNumArray extends fArray {

    public fNumArray() {
    }

    public fNumArray(int length) {
        super(length);
    }

    public fNumArray(DbValue[] value, boolean bNull) {
        super(value, bNull);
    }
}
