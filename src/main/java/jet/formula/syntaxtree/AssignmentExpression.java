/*
 * Evaluates the right side, stores the result in the variable named on the left if the scope has
 * one, and returns it either way. setContext must run first, since it sets the scope that evaluate
 * reads. It types the assignment from the variable, or else from the right side.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

/**
 * name = expression. The variable is found through the scope when evaluated.
 */
public class AssignmentExpression extends Expression {

    private String variableName;
    private Expression expression;

    public AssignmentExpression(String variableName, Expression expr) {
        super(6);
        this.variableName = variableName;
        this.name = variableName;
        expression = expr;
        if (expression != null)
            expression.setParent(this);
    }

    public Expression getExpression() {
        return expression;
    }

    public DbValue evaluate() {
        DbValue value = expression.evaluate();
        Symbol var = scope.getVariable(variableName);
        if (var != null)
            var.setValue(value);
        return value;
    }

    public String toString(boolean pushDown) {
        return variableName + " = " + expression.toString(pushDown);
    }

    public void setContext(Symbol context, Symbol scope) {
        theContext = context;
        this.scope = scope;
        expression.setContext(context, scope);
        Symbol var = scope.getVariable(variableName);
        // A declared variable's type wins over the expression's type.
        dataType = var != null ? var.dataType : expression.dataType;
    }
}
