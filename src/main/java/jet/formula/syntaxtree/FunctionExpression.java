/*
 * Expression node (kind 5) that wraps a function call, which may be prefixed with an imported
 * object's name.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

/**
 * Call of a built-in function, or of an imported one when userObjectName is set.
 */
public class FunctionExpression extends Expression {

    private String userObjectName = null;
    private Function function;

    public FunctionExpression(Function function) {
        super(5);
        this.function = function;
        function.setParent(this);
        // Read again in setContext after the function gets its context, so the type kept is the
        // one read then.
        dataType = function.getDataType();
    }

    public FunctionExpression(String userObjectName, Function function) {
        this(function);
        this.userObjectName = userObjectName;
    }

    public Function getFunction() {
        return function;
    }

    public DbValue evaluate() {
        return function.evaluate();
    }

    public String toString(boolean pushDown) {
        if (pushDown && canBePushDown)
            return replacedName;
        String call = function.toString(pushDown);
        // A null or empty object name prints the bare call; with the name "Util" and call text
        // "f(1)" this gives "Util.f(1)".
        return userObjectName == null || userObjectName.length() == 0 ? call : userObjectName + "." + call;
    }

    public void setContext(Symbol context, Symbol scope) {
        super.setContext(context, scope);
        function.setContext(context, scope);
        dataType = function.getDataType();
    }
}
