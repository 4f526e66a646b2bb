/*
 * Wraps an expression that appeared in parentheses: the parentheses show only in the printed text,
 * while evaluation and data type pass straight through from the inner expression.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

public class ParenthesExpression extends Expression {
	
	private Expression expression;
    
    public String toString(boolean inlined) {
    	String buffer = "";
    	buffer = "("+expression.toString(inlined)+")";
    	return buffer;
    }
    
    public ParenthesExpression(Expression expr)
    {
        super(9);
        expression = expr;
        if(expression != null)
            expression.setParent(this);
       
    }
    
       public DbValue evaluate() {
        return expression.evaluate();
    }
    
    public String createJavaCode()
    {
        return "";
    }
    
    public Expression getExpression()
    {
    	return expression;
    }

    public void setContext(Symbol aContext, Symbol aScope)
    {
        theContext = aContext;
        scope = aScope;
        
        expression.setContext(aContext,aScope);
        // dataType is copied only after the inner setContext has set it, so read it after this
        // call.
        dataType=expression.dataType;
    }
    
}
