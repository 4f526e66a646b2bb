/*
 * Expression node (kind 8) that wraps a field reference and takes its name. Evaluation, printing
 * and context all go to the wrapped variable, which registers itself with the formula root when it
 * is given its context.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

public class SpecialVarExpression extends Expression {

    private SpecialVariable variable;

    public SpecialVarExpression(SpecialVariable variable) {
        super(8);
        this.variable = variable;
        variable.setParent(this);
        name = variable.getName();
    }

    public DbValue evaluate() {
        return variable.evaluate();
    }

    public String toString(boolean pushDown) {
        if (pushDown && canBePushDown)
            return replacedName;
        return variable.toString(pushDown);
    }

    public void setContext(Symbol context, Symbol scope) {
        super.setContext(context, scope);
        variable.setContext(context, scope);
        dataType = variable.dataType;
    }
}
