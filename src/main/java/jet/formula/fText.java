/*
 * clone makes a new fText with the same descriptor, text and null flag, so the copy keeps its
 * class.
 */
package jet.formula;

import jet.connect.DbChar;
import jet.connect.DbColDesc;

/**
 * Long string value of formulas.
 */
public class fText extends DbChar {

    public fText() {
    }

    public fText(DbColDesc desc) {
        super(desc);
    }

    public fText(String value) {
        super(value);
    }

    public Object clone() {
        fText t = new fText(desc);
        t.value = value;
        t.bNull = bNull;
        return t;
    }
}
