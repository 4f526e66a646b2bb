/*
 * Represents a case or default label: a null select list makes it a default label, and any other
 * list makes it a case label over that list's values.
 */
package jet.formula.syntaxtree;

public class SelectLabel extends NonterminalSymbol {
    
    public static final int LABEL_CASE = 0;
    public static final int LABEL_DEFAULT = 1;
    
    private SelectList selectList = null;
    public String toString(boolean inlined)
    {
    	String str = "";
    	
    	// A case label prints as case followed by the list and a colon, e.g. case 1,2:, and a
    	// default label prints as default :.
    	str = (type == LABEL_CASE)? "case "+selectList.toString(inlined)+":":"default :";
    	return str;
    }
    
    public SelectLabel(SelectList selLst)
    {
        if(selLst == null) {
            type = LABEL_DEFAULT;
        } else {
            type = LABEL_CASE;
            selLst.setParent(this);
            selectList = selLst;
        }
        
        symbolType = 17;
    }
    
    public SelectList getSelectList() {
        return selectList;
    }
    
    public void setContext(Symbol aContext, Symbol aScope)
    {
        theContext = aContext;
        scope = aScope;
        if(type == LABEL_CASE)
            selectList.setContext(aContext,aScope);
    }
}
