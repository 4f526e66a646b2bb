/*
 * Wraps a decimal for formula arithmetic. clone builds a new fCurrency with the same descriptor,
 * value and null flag, sharing the immutable BigDecimal.
 */
package jet.formula;

import java.math.BigDecimal;

import jet.connect.DbColDesc;
import jet.connect.DbDecimal;

/**
 * Currency value of formulas: a decimal number.
 */
public class fCurrency extends DbDecimal {

    public fCurrency() {
    }

    public fCurrency(DbColDesc desc) {
        super(desc);
    }

    public fCurrency(BigDecimal value) {
        set(value);
    }

    public Object clone() {
        fCurrency c = new fCurrency(desc);
        c.value = value;
        c.bNull = bNull;
        return c;
    }
}
