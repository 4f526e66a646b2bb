/*
 * Evaluates an array or range literal. A range is delegated to Range.evaluate. A list is evaluated
 * element by element into a fresh array that DataTypeDef.makeData builds for the type setContext
 * derived, so setContext must run before evaluate.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.fArray;

/**
 * An array literal [a, b, c] or a range literal [a to b].
 */
public class ArrayRangeExpression extends Expression {

    private ArrayRange arrayRange;

    public ArrayRangeExpression(ArrayRange arrayRange) {
        super(11);
        this.arrayRange = arrayRange;
        arrayRange.setParent(this);
    }

    public DbValue evaluate() {
        if (arrayRange.isRange())
            return arrayRange.getRange().evaluate();
        ArrayList elements = arrayRange.getArray().getElements();
        DbValue[] values = new DbValue[elements.size()];
        for (int i = 0; i < values.length; i++) {
            Symbol s = (Symbol) elements.get(i);
            // A null entry in the list stays a null element and is not evaluated.
            values[i] = s == null ? null : s.evaluate();
        }
        fArray array = (fArray) DataTypeDef.makeData(dataType);
        array.set(values);
        return array;
    }

    public String toString(boolean pushDown) {
        if (pushDown && canBePushDown)
            return replacedName;
        // Prints for example [1,2] or [1 to 5] from the body's text.
        return "[" + arrayRange.toString(pushDown) + "]";
    }

    public void setContext(Symbol context, Symbol scope) {
        super.setContext(context, scope);
        arrayRange.setContext(context, scope);
        dataType = arrayRange.dataType;
    }
}
