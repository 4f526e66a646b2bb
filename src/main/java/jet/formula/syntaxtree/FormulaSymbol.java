/*
 * Forms the root node of a parsed formula: it owns the statement list, acts as its own scope, and
 * at construction gives every nested node this formula as context and scope. Evaluation and
 * generated Java code both come from the statement list; other formulas are reached through a list
 * set from outside, and variables through the shared Symbol.globalVars table.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;
import java.util.Vector;

import jet.connect.DbValue;
import jet.formula.JetRptFormula;
import jet.util.HashVector;

public class FormulaSymbol extends NonterminalSymbol {

    private StatementList statementList = null;
    protected HashVector formulaList = null;
	private   Vector specialVariables=new Vector();
    
    public Vector getAllSpecialVariables(){
    	return specialVariables;
    }
    
    public ArrayList getStatements()
    {
        return statementList.getStatements();
            
    }
    
    public String toString(boolean inlined)  {
    	String str = "";
    	str = (inlined && canBePushDown)? replacedName:statementList.toString(inlined);
    	return str;
    }
    
    public FormulaSymbol(String aName, StatementList aStatementList) {
        symbolType = 3;
        name = aName;
        scope = this;
        statementList = aStatementList;
        statementList.setParent(this);
        // Context is set before dataType is copied on the next line, so the formula takes the type
        // the list works out during that pass.
        statementList.setContext(this, this);
        dataType = statementList.dataType;
       
      
    }
    
    public FormulaSymbol getReferencedFormula(String name)
    {
       
        // setFormulaList must have run first; the entry for name is cast to JetRptFormula, and its
        // syntax tree is returned as a FormulaSymbol.
        return (FormulaSymbol)( (JetRptFormula)formulaList.get(name) ).getSyntaxTree();
    }
    
     public void setFormulaList(HashVector formulaList)
    {
        this.formulaList = formulaList;
    }
    
    public Symbol getVariable(String name)
    {
        Symbol ret = null;
        ret =  (Variable)Symbol.globalVars.get(name);
        return ret;
    }

    

    public DbValue evaluate() {
        
        return statementList.evaluate();
    }
        
   public String createJavaCode()
   {
   		// For a formula named total this yields public DbValue total() followed by the list's code
   		// inside braces.
   		String str = "public DbValue "+ name+"()";
   		str = str + "\n{";
   		
   		str += statementList.createJavaCode();
   		str+="\n}";
		
		return str;
   }

    public DbValue getParameter(String name) {
        return null;
    }
    
    protected DbValue getDBField(String name)
    {
        return null;
    }
	
	public void addSpecialVariable(Symbol var) {
  		specialVariables.add(var);
	 }
            
}
