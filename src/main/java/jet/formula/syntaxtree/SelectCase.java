/*
 * Ties one case label to the statement it runs, makes this node the parent of both, passes context
 * and scope to both, and prints the label and statement on separate lines.
 */
package jet.formula.syntaxtree;

public class SelectCase extends NonterminalSymbol {
    
    private SelectLabel selectLabel = null;
    private Statement statement = null;
    
    public String toString(boolean inlined)
    {
        return selectLabel.toString(inlined)+"\n"+	statement.toString(inlined);
    }
    
    public SelectCase(SelectLabel selLbl, Statement stmt)
    {
        symbolType = 18;
        // Parent links are set before the fields are assigned; a null label or statement is stored
        // without being parented.
        if(selLbl != null)
            selLbl.setParent(this);
        if(stmt != null)
            stmt.setParent(this);
        
        selectLabel = selLbl;
        statement = stmt;
        
    }
    
    public SelectLabel getSelectLabel() {
		return selectLabel;
	}
		
    public Statement getStatement() {
		return statement;
	}

    
    public void setContext(Symbol aContext, Symbol aScope)
    {
        theContext = aContext;
        scope = aScope;
        
        selectLabel.setContext(aContext,aScope);
        statement.setContext(aContext,aScope);
        
    }
}
