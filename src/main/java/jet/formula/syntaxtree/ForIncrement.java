/*
 * Holds the optional increment assignment of a for loop, making itself its parent, passing context
 * and scope down to it, and printing it as text, or as an empty string when it is absent.
 */
package jet.formula.syntaxtree;

public class ForIncrement extends NonterminalSymbol {
    private AssignmentExpression  increment;
    
    public String toString(boolean inlined) {
    	String str="";

    	if(increment != null)
    	{
        	str = increment.toString(inlined);
    	}
    	return str;
    }
    
    public ForIncrement(AssignmentExpression expr)
    {
    	symbolType = 22;
    	increment = expr;
    	if(increment != null)
    		increment.setParent(this);
    }

    public AssignmentExpression getIncrement() {
		return increment;
	}
    
    public void setContext(Symbol aContext, Symbol aScope)
    {
    	theContext = aContext;
        scope = aScope;
    	if(increment != null)
    		increment.setContext(aContext,aScope);
    }

}
