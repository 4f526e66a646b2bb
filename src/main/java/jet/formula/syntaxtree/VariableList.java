/*
 * Holds the variables of one declaration. evaluate assigns each initializer in order, copies each
 * global's value into the context's variable of the same name, and returns the last variable's
 * value. toString renders the declaration as formula text and createJavaCode as Java source.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

import jet.connect.DbValue;
import jet.formula.DataTypeDef;

public class VariableList extends NonterminalSymbol {

	private ArrayList variables = new ArrayList();

	public VariableList() {
		symbolType = 9;
	}

	/**
	 * @return ArrayList
	 */
	public ArrayList getVariables() {
		return variables;
	}

	public DbValue evaluate() {
		
		int size = variables.size();
		
		for(int i=0; i<size; i++) {
			Variable var = (Variable) variables.get(i);
			
			if(var.getRightValue() != null)
				var.setValue(var.getRightValue().evaluate());
			
			// For a global, the variable the context resolves for that name also receives the
			// value just computed.
			if(var.isGlobal()) {
				String varName = var.getName();				
				((Variable) theContext.getVariable(varName)).setValue(var.evaluate());				
			}
		}
		
		return ((Variable) variables.get(size-1)).evaluate();
	}

	public String createJavaCode() {
		String javaCode = "";
		
		int size = variables.size();
		
		for(int i=0; i<size; i++) {
			Variable var = (Variable) variables.get(i);
			
			String varPattern = DataTypeDef.typeClass[var.getDataType()];

			// Each variable yields "Type name = new Type();", where Type is the typeClass entry
			// for its data type. A set call follows when the variable has an initializer.
			javaCode = javaCode + varPattern + " " + var.toString(false) + " = new " + varPattern + "();";

			if(var.getRightValue() != null) {
				javaCode = javaCode + "\n" + var.getName() + ".set( " + var.getRightValue().createJavaCode() + ");";
			}
		}
		
		// Every fragment ends in ";", so dropping the last character removes only the final
		// terminator.
		if(javaCode.length()>0) javaCode = javaCode.substring(0, javaCode.length() - 1);
		
		return javaCode;
	}

	public String toString(boolean pushDown) {
		String result = "";
		
		int size = variables.size();
		
		String dataTypeStr = "";

		String terminator = "";
		
		for(int i=0; i<size; i++) {
			String varStr = "";
			Variable var = (Variable) variables.get(i);

			int varDataType = var.getDataType();
			
			// Array and range types are offset from their base type by 11 and 22. The base type is
			// recovered to look up its name, and then "[]" or " range " is appended.
			if(DataTypeDef.isArray(varDataType)) {
				varDataType -= 11;
				dataTypeStr = "[]";
			} else if(DataTypeDef.isRange(varDataType)) {
				varDataType -= 22;
				dataTypeStr = " range ";
			} else {
				dataTypeStr = "";
			}

			String dataType = DataTypeDef.toString(varDataType);
			// remove "[" and "]"
			dataType = dataType.substring(1, dataType.length() - 1);
			dataType = dataType.toLowerCase() + dataTypeStr;

			varStr = varStr + dataType + " " + var.toString(pushDown);
			
			if(var.isGlobal()) varStr = " global " + varStr;
			
			if(var.getRightValue() != null)
				varStr = varStr + " = " + var.getRightValue().toString(pushDown);
			
			result = result + varStr;

			if(i < size -1)
				result = result + ";";
			else 
				result = result + terminator;
		}
		
		return result;
	}

	public void setContext(Symbol context, Symbol scope) 
	{
		super.setContext(context, scope);
		
		int size = variables.size();
		
		Variable var = null;

		for(int i=0; i<size; i++) {
			var = (Variable) variables.get(i);
			var.setContext(context, scope);
		}
		
		// The list takes the data type of its last variable.
		dataType = var.dataType; 
	}

	public void addVariable(Symbol var) {
		variables.add(var);
		var.setParent(this);
	}

}
