/*
 * Integer literal leaf held as a long, with data type code 1. Each evaluation makes a new
 * big-integer value, and it prints in plain decimal.
 */
package jet.formula.syntaxtree;

import jet.connect.DbBigInt;
import jet.connect.DbValue;

public class IntConstant extends TerminalSymbol {

    private long value;

    public IntConstant(long value) {
        this.value = value;
        dataType = 1;
    }

    public DbValue evaluate() {
        return new DbBigInt(value);
    }

    public String toString(boolean pushDown) {
        return String.valueOf(value);
    }
}
