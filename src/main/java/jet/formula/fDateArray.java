package jet.formula;

import jet.connect.DbValue;

/**
 * Formula array of the Date element type.
 */
public class fDateArray extends fArray {

    public fDateArray() {
    }

    public fDateArray(int length) {
        super(length);
    }

    public fDateArray(DbValue[] value, boolean bNull) {
        super(value, bNull);
    }
}
