/*
 * Collects the cases of a select in the order they were added, making itself their parent and
 * passing context and scope on to each.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

public class SelectCaseList extends NonterminalSymbol {

	private ArrayList selectCases = new ArrayList();
	
	public ArrayList getSelectCases() {
		return selectCases;
	}
	
	public String toString(boolean inlined) {
        String str = "";
           
        for(int i=0; i<selectCases.size(); i++) {
            SelectCase selCase = (SelectCase)selectCases.get(i);
            // Each case starts with a newline, so two cases A and B print as a newline, A, a
            // newline, then B.
            str+= "\n"+selCase.toString(inlined);
        }
        
        return str;
    }
	
	public SelectCaseList(SelectCase selCase)
	{
		symbolType = 19;	
		if(selCase != null)
			selCase.setParent(this);		
		
		// The first case is stored even when null, and addSelectCase likewise stores a null case.
		selectCases.add(selCase);
	}
	
	public void addSelectCase(SelectCase selCase)
	{
		selectCases.add(selCase);
		if(selCase!= null)
			selCase.setParent(this);
	}
	
	public void setContext(Symbol aContext, Symbol aScope)
    {
        theContext = aContext;
        scope = aScope;
        
        int count = selectCases.size();
        for(int i=0; i<count; i++)
        {
            SelectCase selCase = (SelectCase)selectCases.get(i);
            selCase.setContext(aContext,aScope);
        }
        
    }
	
}
