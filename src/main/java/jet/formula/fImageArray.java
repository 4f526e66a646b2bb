package jet.formula;

import jet.connect.DbValue;

/**
 * Formula array of the Image element type.
 */
public class fImageArray extends fArray {

    public fImageArray() {
    }

    public fImageArray(int length) {
        super(length);
    }

    public fImageArray(DbValue[] value, boolean bNull) {
        super(value, bNull);
    }
}
