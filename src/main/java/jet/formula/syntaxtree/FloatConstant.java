/*
 * Floating-point literal leaf (data type code 2); each evaluation makes a new double value.
 */
package jet.formula.syntaxtree;

import jet.connect.DbDouble;
import jet.connect.DbValue;

public class FloatConstant extends TerminalSymbol {

    private double value;

    public FloatConstant(double value) {
        this.value = value;
        dataType = 2;
    }

    public DbValue evaluate() {
        return new DbDouble(value);
    }

    /**
     * Uses Java's double formatting, so 0.5 prints as "0.5" and 1e10 as "1.0E10".
     */
    public String toString(boolean pushDown) {
        return String.valueOf(value);
    }
}
