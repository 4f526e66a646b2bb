package jet.formula;

import jet.connect.DbValue;

/**
 * Formula array of the Binary element type.
 */
public class fBinaryArray extends fArray {

    public fBinaryArray() {
    }

    public fBinaryArray(int length) {
        super(length);
    }

    public fBinaryArray(DbValue[] value, boolean bNull) {
        super(value, bNull);
    }
}
