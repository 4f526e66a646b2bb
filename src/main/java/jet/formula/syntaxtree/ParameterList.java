package jet.formula.syntaxtree;

import java.util.ArrayList;

/**
 * Keeps a function call's arguments in order, makes itself each one's parent, passes context and
 * scope to all of them, and prints them comma-separated.
 */
public class ParameterList extends NonterminalSymbol {
    private ArrayList parameters = new ArrayList();
    
    public String toString(boolean inlined) {
    	String str = "";
    	for(int i=0,c = parameters.size(); i<c; i++)
        {
            Symbol param = (Symbol)parameters.get(i);
			str+=param.toString(inlined)+",";
        }
		// Every argument adds a trailing comma, so the last one is cut off; three arguments a, b,
		// c give a,b,c, and an empty list gives an empty string.
		if(str.length()>0)
        str = str.substring(0, str.length()-1);
        return str;
    }
    
    public ParameterList()
    {
        symbolType = 6;
    }
    
    public void addParameter(Symbol parameter)
    {
        // A null argument is dropped, so parameterCount counts only the non-null ones that were
        // added.
        if(parameter != null)
        {
            parameter.setParent(this);
            parameters.add(parameter);
        }
     
    }
    
    public String  createJavaCode(){
        
        return "";
    }

    public Symbol getParameter(int idx)
    {
        return (Symbol)parameters.get(idx);
    }
    
    public int parameterCount()
    {
        return parameters.size();
    }
    
    public void setContext(Symbol aContext, Symbol aScope)
    {
        theContext = aContext;
        scope = aScope;
        
        int count = parameters.size();
        for(int i = 0; i<count; i++)
        {
            Symbol param = (Symbol)parameters.get(i);
            param.setContext(aContext,aScope);
        }
    }
    
}
