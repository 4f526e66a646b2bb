/*
 * Holds the expression of a return statement: evaluating the statement evaluates that expression,
 * and setContext types the expression and copies its type onto the statement.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

public class ReturnStatement extends Statement {
    
    private Expression returnExp = null;
    
    public String toString(boolean inlined) {
        String str = "";
        str = "return "+ returnExp.toString(inlined);
        return str;
    }
    
    public ReturnStatement(Expression retExpr) {
        super(4);
        returnExp = retExpr;
        if(returnExp != null)
            returnExp.setParent(this);
        
    }

    public Expression getReturnExp()
    {
        return returnExp;
    }
    
    public DbValue evaluate() {
        return returnExp.evaluate();
    }

    public String createJavaCode()
    {
        return "";
    }

    public void setContext(Symbol aContext, Symbol aScope)
    {
        theContext = aContext;
        scope = aScope;
        
        // The expression is typed before its dataType is copied, so the statement's type depends
        // on this order.
        returnExp.setContext(aContext,aScope);
        dataType = returnExp.dataType;
    }
}
