/*
 * Holds a select construct over a named variable and its case list. The name becomes a Variable
 * only in setContext, through the scope given there. So getSelectVariable and the non-pushed-down
 * toString need setContext to have run first.
 */
package jet.formula.syntaxtree;

public class SelectStatement extends Statement {

	private String variableName;

	private Variable selectVariable = null;

	private SelectCaseList caseList = null;

	public SelectCaseList getSelectCaseList() {
		return caseList;
	}

	public SelectStatement(String variableName, SelectCaseList caseList) {
		super(11);
		
		this.variableName = variableName;
		
		if(caseList != null) caseList.setParent(this);
		this.caseList = caseList;
	}

	public String toString(boolean pushDown) { 
		String result = "";
		
		if(pushDown && canBePushDown) {
			result = this.replacedName; 
		} else {
			result = "select("+ selectVariable.toString(pushDown) + ")\n{" + caseList.toString(pushDown) + "}";
		}
		
		return result; 
	}
	
	public void setContext(Symbol context, Symbol scope) 
	{
		theContext = context;
		this.scope = scope;
		
		// The lookup goes through the scope's getVariable, so a StatementList scope checks its own
		// declarations before its outer scope.
		selectVariable = (Variable) scope.getVariable(variableName);
		
		if(selectVariable != null)
			selectVariable.setContext(context, scope);
		
		caseList.setContext(context, scope);
	}

	public Variable getSelectVariable() {
		return selectVariable;
	}

}
