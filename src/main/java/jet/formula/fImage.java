package jet.formula;

import jet.connect.DbBinary;
import jet.connect.DbColDesc;

/**
 * Image value of formulas: the image file's bytes.
 */
public class fImage extends DbBinary {

    public fImage() {
    }

    public fImage(DbColDesc desc) {
        super(desc);
    }

    public Object clone() {
        fImage i = new fImage(desc);
        i.value = value;
        i.bNull = bNull;
        return i;
    }
}
