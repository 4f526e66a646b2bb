/*
 * A statement made of one expression (kind 2). Its value and its printed text are those of the
 * expression, and it takes the expression's data type once its context is set.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

public class ExpressionStatement extends Statement {

    private Expression expression;

    public ExpressionStatement(Expression expr) {
        super(2);
        expression = expr;
        if (expression != null)
            expression.setParent(this);
    }

    public Expression getExpression() {
        return expression;
    }

    public DbValue evaluate() {
        return expression.evaluate();
    }

    public String toString(boolean inlined) {
        return expression.toString(inlined);
    }

    public void setContext(Symbol aContext, Symbol aScope) {
        theContext = aContext;
        scope = aScope;
        expression.setContext(aContext, aScope);
        // Read after the expression's setContext, which can change it, as FunctionExpression's
        // does.
        dataType = expression.dataType;
    }
}
