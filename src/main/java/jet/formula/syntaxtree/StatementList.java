/*
 * Holds a sequence of statements and also serves as a variable scope for them. addStatement
 * parents each statement and records the variables that declaration statements introduce. Globals
 * go into the shared Symbol.globalVars table and the rest into this list's own table. setContext
 * then binds each statement, and getVariable looks a name up locally before deferring to the outer
 * scope. evaluate runs the statements in order and yields the last one's result.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;
import java.util.Hashtable;

import jet.connect.DbValue;

public class StatementList extends NonterminalSymbol {

	private ArrayList statements = new ArrayList();
	
	/**
	 * Maps each name to the Variable declared here; a later declaration of the same name replaces
	 * the earlier entry.
	 */
	private Hashtable variables = new Hashtable();

	public StatementList() {
	}

	/**
	 * @return ArrayList 
	 */
	public ArrayList getStatements() {
		return statements;
	}

	public String toString(boolean pushDown) {	
		String result = "";
		
		if(pushDown && canBePushDown) {
			result = this.replacedName;
		} else {
			result = statementsToString(pushDown);
		}
		
		return result;
	}

	public void addStatement(Statement statement) {
		if(statement != null) {
			statement.setParent(this);
			statements.add(statement);
			
			registerVariables(statement);
		}
	}

	private String statementsToString(boolean pushDown) {
		String list = "";
		
		int size = statements.size();		
		Statement statement = null;

		for(int i=0; i<size; i++) {
			statement = (Statement) statements.get(i);

			// filter out empty statements
			if(statement.getType() != 6)
				list = list + statement.toString(pushDown) + ";";
		}
		
		return list;
	}

	/**
	 * Every statement is evaluated for its effects, but only the last one's value is returned.
	 */
	public DbValue evaluate() {
		int size = statements.size();
		
		for(int i=0; i<size -1; i++) {
			Statement statement = (Statement) statements.get(i);
			statement.evaluate();
		}
		
		return ((Statement) statements.get(size -1)).evaluate();
	}

	public String createJavaCode() {
		String javaCode = "";
		
		Statement statement = null;

		for(int i = 0, size = statements.size(); i < size; i ++ ) {

			statement = (Statement) statements.get(i);
			javaCode = javaCode + "\n\t" + statement.createJavaCode();
			
		}
		
		return javaCode;
	}
	
	/**
	 * Names not declared in this list fall back to the scope given in setContext.
	 */
	public Symbol getVariable(String variableName) {
		Symbol var = (Symbol) variables.get(variableName);
		
		if(var == null) {
			var = scope.getVariable(variableName);
		}
		
		return var;
	}
	
	// collects the variables declared by a declaration statement
	private void registerVariables(Statement statement) {
		// Type 1 is the code VarDeclStatement passes to its superclass, so only variable
		// declarations register names here.
		if(statement.getType() == 1) {

			ArrayList vars = statement.getVariables();
			
			if(vars == null) {
				return;
			}
			
			int size = vars.size();
						
			for(int i=0; i< size; i++) {
				Variable var = (Variable) vars.get(i);
				
				if(var.isGlobal()) {
					Symbol.globalVars.put(var.getName(), var);
				} else {
					variables.put(var.getName(), var);
				}
			}		
		}
	}
	
	public void setContext(Symbol context, Symbol scope) 
	{
		theContext = context;
		this.scope = scope;
		
		int size = statements.size();
		
		Statement statement = null;

		if(size == 0) return;		
		
		
		for(int i=0; i<size; i++) {
			statement = (Statement) statements.get(i);
						
			// Under a FormulaSymbol scope this list becomes the children's scope, so their lookups
			// see its local table first; otherwise they share the outer scope.
			if(scope instanceof FormulaSymbol) {
				statement.setContext(context, this);
			} else {
				statement.setContext(context, scope);	
			}
		}
		
		// The list takes the data type of its final statement, which matches the value evaluate
		// returns.
		dataType = ((Statement) statements.get(size -1)).dataType;
	}

}
