/*
 * Holds the comma-separated values of a case label in the order they were added, and passes
 * context and scope to each non-null one.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

public class SelectList extends NonterminalSymbol {
	
	private ArrayList expressions = new ArrayList();
	
	
	public void addExpression(Expression expr)
	{
		// Only the constructor's expression gets this node as parent; expressions added here are
		// stored as given.
		expressions.add(expr);
	}
	
	 public String  toString(boolean inlined) {
       String str = "";
       // Inlined and marked for push-down, the list prints as replacedName; otherwise null entries
       // are skipped and the rest are joined by commas, e.g. a, null, b print as a,b.
       if(!inlined || !canBePushDown)
       {
	       String buffer = "";
	       for(int i=0; i<expressions.size(); i++) 
	       {
	       		Expression expr = (Expression)expressions.get(i);
	       		if(expr != null) 
	       		{
	       			buffer = expr.toString(inlined);
	       			if(!str.equals(""))
						str += ",";
					str +=buffer;
	       		}
	       }
	    }
	    else
	    {
	    	str = replacedName;
	    }
	    return str;
    }

	public SelectList(Expression exp)
	{
		symbolType= 16;
		
		addExpression(exp);
		if(exp != null)
			exp.setParent(this);
	}
	
	public ArrayList getSelectList() {	
		return expressions; 
    }

    public void setContext(Symbol aContext, Symbol aScope)
    {
        theContext = aContext;
        scope = aScope;
        
        
        for(int i=0; i<expressions.size(); i++) {
            Expression expr = (Expression)expressions.get(i);
            if(expr != null)  {
                expr.setContext(aContext,aScope);
                
            }
        }    
    }
}
