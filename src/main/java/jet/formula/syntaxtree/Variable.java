/*
 * Models a declared variable: name, global flag, data type, precision, scale and an optional
 * initializer expression. evaluate converts the stored value to the declared type when it is read.
 * setContext binds the initializer only if it is not already bound.
 */
package jet.formula.syntaxtree;

import java.math.BigDecimal;

import jet.connect.DbBigInt;
import jet.connect.DbDateTime;
import jet.connect.DbDouble;
import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.fCurrency;

public class Variable extends NonterminalSymbol {

	private boolean isGlobal;
	private int precise;
	private int scale;
	private Expression rightValue;

	public Expression getRightValue() {
		
		return rightValue;
	}

	public boolean isGlobal() {
		return isGlobal;
	}

	public Variable(String name, boolean isGlobal, int dataType, int precise, int scale) {
		symbolType = 1;
		this.name = name;
		this.dataType = dataType;
		this.isGlobal = isGlobal;
		this.precise = precise;
		this.scale = scale;
	}

	/**
	 * The initializer is parented to this variable. VariableList.evaluate evaluates it, and
	 * evaluate does too when no value is stored and the type is neither NUMBER nor CURRENCY.
	 */
	public Variable(String name, boolean isGlobal, int dataType, int precise, int scale, Expression rightValue) {
		symbolType = 1;
		
		this.name = name;
		this.dataType = dataType;
		this.isGlobal = isGlobal;
		this.precise = precise;
		this.scale = scale;

		this.rightValue = rightValue;
		this.rightValue.setParent(this);
	}

	public Variable(String name) {
		symbolType = 1;
		
		this.name = name;
	}

	/**
	 * NUMBER widens a DbBigInt or DbDateTime to DbDouble, and CURRENCY turns a DbBigInt or DbDouble
	 * into fCurrency. Other types return the stored value, falling back to evaluating the
	 * initializer only when nothing is stored.
	 */
	public DbValue evaluate() {
		DbValue value = null;
		
		switch(dataType) {
			case DataTypeDef.NUMBER:
	   			// A NUMBER variable holding DbBigInt 5 reads back as DbDouble 5.0; a DbDateTime is
	   			// widened the same way.
	   			if(theDbValue instanceof DbBigInt) {
	   				value = new DbDouble(((DbBigInt) theDbValue).value);
	   			} else if(theDbValue instanceof DbDateTime) {
	   				value = new DbDouble(((DbDateTime) theDbValue).value);	   				
	   			} else {
	   				value = theDbValue;   				
	   			}
				break;

			case DataTypeDef.CURRENCY:
	   			if(theDbValue instanceof DbBigInt) {
	   				// The long goes through double before BigDecimal, so a DbBigInt 7 becomes an
	   				// fCurrency built from 7.0.
	   				value = new fCurrency(new BigDecimal((double) ((DbBigInt) theDbValue).value));
	   			} else if(theDbValue instanceof DbDouble) {
	   				value = new fCurrency(new BigDecimal(((DbDouble) theDbValue).value));
	   			} else {
	   				value = theDbValue;			
	   			}
	   			break;
	   			
			default:	   			
				if(theDbValue != null) {
					value = theDbValue;
				} else if(rightValue != null) {
					value = rightValue.evaluate();
				}
				
 				break;   			
		}
		
		return value;
	}

	public String createJavaCode() {
		String javaCode = "";
		
		return javaCode;
	}

	public String toString(boolean pushDown) {
		String result = "";
		
		result = name;
		
		return result;
	}
	
	public void setContext(Symbol context, Symbol scope) 
	{
		theContext = context;
		this.scope = scope;
		
		if(rightValue != null) {
			// An initializer that already has a context is left alone, so it keeps its first
			// binding when this variable is bound again.
			if(rightValue.getContext() != null) return;
			rightValue.setContext(context, scope);
		}
	}

}
