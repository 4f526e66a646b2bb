package jet.formula;

import jet.connect.DbValue;

/**
 * Formula array of the Text element type.
 */
public class fTextArray extends fArray {

    public fTextArray() {
    }

    public fTextArray(int length) {
        super(length);
    }

    public fTextArray(DbValue[] value, boolean bNull) {
        super(value, bNull);
    }
}
