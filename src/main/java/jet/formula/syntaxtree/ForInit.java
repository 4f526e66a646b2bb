/*
 * Holds the optional initial assignment of a for loop, makes itself its parent, forwards context
 * and scope to it and prints it; a null assignment prints as an empty string.
 */
package jet.formula.syntaxtree;

public class ForInit extends NonterminalSymbol {

	private AssignmentExpression assignment = null;
	
	public String toString(boolean inlined) {
		String s= "";
		if(assignment != null)
		{
			s = assignment.toString(inlined);
		}
		return s;
	}
	
	
	public ForInit(AssignmentExpression expr) 
	{
		symbolType=20;
		assignment= expr;
		if(assignment != null)
			assignment.setParent(this);
		
	}
	
	public Expression getExpression() {
		return assignment;
	}
	
	public void setContext(Symbol aContext, Symbol aScope)
    {
    	theContext = aContext;
        scope = aScope;
        if(assignment != null)
        	assignment.setContext(aContext,aScope);	
        
    }
}
