package jet.formula.syntaxtree;

import jet.connect.DbValue;

public class VariableExpression extends Expression {

	private Variable variable;
	private String variableName = null;
	
	public VariableExpression(Variable var) {
		
		super(7);
		
		this.variable = var;
		this.variable.setParent(this);
	}

	/**
	 * Lookups use variableName, which only this constructor sets.
	 */
	public VariableExpression(String variableName) {
		
		super(7);
		
		this.variableName = variableName;
		this.name = variableName;
	}

	/**
	 * A named variable is looked up by name on every evaluation, so it follows the scope's current
	 * binding; an unknown name yields null. Otherwise the variable given at construction is used.
	 */
	public DbValue evaluate() {

		DbValue value = null;
		
		Variable var = variableName != null ? (Variable) scope.getVariable(variableName) : variable;
		
		if(var != null) {
			value = var.evaluate();
		} 
			
		return value;
	}

	public String createJavaCode() {
		String javaCode = "";
		
		return javaCode;
	}

	public String toString(boolean pushDown) {
		return variableName != null ? variableName : String.valueOf(variable);
	}

	public void setContext(Symbol context, Symbol scope) 
	{
		theContext = context;
		this.scope = scope;
		
		Variable var = variableName != null ? (Variable) scope.getVariable(variableName) : variable;
		
		if(var != null) {
			var.setContext(context, scope);
			dataType = var.dataType;
		}
	}
}
