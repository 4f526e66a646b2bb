/*
 * Evaluates indexing on an array. A single index returns the stored element; a from-to subscript
 * returns a copy of the array's class that holds the slice from JavaFormula.subary. setContext
 * must run first, and it sets the result type from the array's type.
 */
package jet.formula.syntaxtree;

import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.formula.JavaFormula;
import jet.formula.fArray;

/**
 * array[index] (0-based) or array[from to to], which gives a sub-array.
 */
public class ArrayElementExpression extends Expression {

    private Expression array;
    private SubscriptExpression subscript;

    public ArrayElementExpression(Expression array, SubscriptExpression subscript) {
        super(10);
        this.array = array;
        this.subscript = subscript;
        array.setParent(this);
        subscript.setParent(this);
    }

    public Expression getArray() {
        return array;
    }

    public DbValue evaluate() {
        fArray values = (fArray) array.evaluate();
        if (subscript.getSubRange() == null) {
            // There is no bounds check here, so index 3 on a three-element array throws.
            int index = ((DbNumber) subscript.getExpression().evaluate()).intValue();
            return values.value[index];
        }
        SubRange range = subscript.getSubRange();
        // Cloning keeps the array's class, so the slice has the same element type.
        fArray result = (fArray) values.clone();
        result.set(JavaFormula.subary(values.value, ((DbNumber) range.getFromValue()).longValue(), ((DbNumber) range.getToValue()).longValue()));
        return result;
    }

    public String toString(boolean pushDown) {
        if (pushDown && canBePushDown)
            return replacedName;
        return array.toString(pushDown) + subscript.toString(pushDown);
    }

    public void setContext(Symbol context, Symbol scope) {
        super.setContext(context, scope);
        array.setContext(context, scope);
        subscript.setContext(context, scope);
        // Array types are element type + 11 and range types element type + 22 (see ArrayRange), so
        // indexing type 13 gives 2 and so does type 24; a slice keeps the array's type.
        dataType = subscript.getSubRange() == null && array.dataType > 11 ? array.dataType - (array.dataType > 22 ? 22 : 11) : array.dataType;
    }
}
