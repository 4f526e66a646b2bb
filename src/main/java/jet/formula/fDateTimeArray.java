package jet.formula;

import jet.connect.DbValue;

/**
 * Formula array of the DateTime element type.
 */
public class fDateTimeArray extends fArray {

    public fDateTimeArray() {
    }

    public fDateTimeArray(int length) {
        super(length);
    }

    public fDateTimeArray(DbValue[] value, boolean bNull) {
        super(value, bNull);
    }
}
