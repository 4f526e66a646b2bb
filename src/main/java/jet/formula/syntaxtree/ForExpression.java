/*
 * Wraps the optional stop condition of a for loop: it makes itself the condition's parent,
 * forwards context and scope to it, and prints it, or prints an empty string when there is no
 * condition.
 */
package jet.formula.syntaxtree;

public class ForExpression extends NonterminalSymbol {
    private Expression 	stopCondition = null;
    
    public Expression getStopCondition()
    {
    	return stopCondition;
    }
    
    
    
    public String toString(boolean inlined) {
    	String str= "";
    	if(stopCondition != null)
    	{
        	str = stopCondition.toString(inlined);
    	}
    	return str;
    }
    public ForExpression(Expression expr)
    {
    	symbolType= 21;
    	stopCondition = expr;
    	if(stopCondition != null)
    		stopCondition.setParent(this);
    	
    }
    
    public void setContext(Symbol aContext, Symbol aScope)
    {
    	theContext = aContext;
        scope = aScope;
    	if(stopCondition != null)
    		stopCondition.setContext(aContext,aScope);
    }
   
        
}
