/*
 * Wraps a VariableList as a statement. Evaluating, printing and code generation all delegate to
 * that list, and after binding the statement takes the list's data type.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

import jet.connect.DbValue;

public class VarDeclStatement extends Statement {

	private VariableList variableList;
	
	public VarDeclStatement(VariableList variableList) {
		super(1);
		
		this.variableList = variableList;
		this.variableList.setParent(this);
	}
	

	/**
	 * StatementList reads these variables to register the declared names in its scope.
	 */
	public ArrayList getVariables() {
		return variableList.getVariables();
	}

	public DbValue evaluate() {
		return variableList.evaluate();
	}

	public String createJavaCode() {
		String javaCode = "";
		
		javaCode = variableList.createJavaCode() + ";";
		
		return javaCode;
	}

	public String toString(boolean pushDown) {
		return variableList.toString(pushDown);
	}

	public void setContext(Symbol context, Symbol scope) 
	{
		super.setContext(context, scope);
		variableList.setContext(context, scope);
		
		dataType = variableList.dataType;
 	}
}
