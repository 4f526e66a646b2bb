/*
 * Leaf for a true or false literal, with data type code 4.
 */
package jet.formula.syntaxtree;

import jet.connect.DbBit;
import jet.connect.DbValue;

public class BoolConstant extends TerminalSymbol {

    private boolean value;

    public BoolConstant(boolean value) {
        this.value = value;
        dataType = 4;
    }

    /**
     * A new non-null bit on each call, so callers may change it in place.
     */
    public DbValue evaluate() {
        DbBit bit = new DbBit();
        bit.value = value;
        bit.bNull = false;
        return bit;
    }

    public String toString(boolean pushDown) {
        return value ? "true" : "false";
    }
}
