package jet.formula.syntaxtree;

import java.math.BigDecimal;

import jet.connect.DbBigInt;
import jet.connect.DbDouble;
import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.fCurrency;

public class TypeCastExpression extends Expression {

	private int targetDataType;
	private Expression expression = null;

	public TypeCastExpression(int targetDataType, Expression expression) {
		super(4);
		
		this.targetDataType = targetDataType;
		this.dataType = targetDataType;
		this.expression = expression;
		this.expression.setParent(this);
	}

	/**
	 * Target type 3 builds an fCurrency. A DbBigInt goes through double, an fCurrency is kept, and
	 * any other value is cast to DbDouble, so other kinds raise ClassCastException. Other targets
	 * get a new value of their type, set from the operand.
	 */
	public DbValue evaluate() {
		DbValue value = expression.evaluate();
			
		switch (targetDataType) {
		case DataTypeDef.CURRENCY:
		
			if (value instanceof DbBigInt)
				theDbValue = new fCurrency(new BigDecimal((double) ((DbBigInt) value).value));
			else if (value instanceof fCurrency)
				theDbValue = value;
			else
				theDbValue = new fCurrency(new BigDecimal(((DbDouble) value).value));
			break;
		default:
			theDbValue = DataTypeDef.makeData(targetDataType);
			theDbValue.setValue(value);
		}
		
		return theDbValue;
	}

	public String createJavaCode() {
		String javaCode = "";
		
		return javaCode;

	}

	public int getTargetDataType() {
		return targetDataType;
	}

	public String toString(boolean pushDown) {
		String result = "";
		String datatype = "";
				
		// CURRENCY prints as a "$" prefix. Other types take the DataTypeDef name, drop its first
		// and last characters, lower-case it and wrap it in parentheses.
		if(targetDataType == DataTypeDef.CURRENCY) {
			datatype = "$";
		} else {
			datatype = DataTypeDef.toString(targetDataType);	
			datatype = datatype.substring(1, datatype.length() - 1);
			datatype = "(" + datatype.toLowerCase() + ")";
		}
		
		String expValue = expression.toString(pushDown);
		
		// Operands other than types 0, 7 and 9 are parenthesized so the cast covers the whole
		// operand.
		if((expression.getType() != 0) 
		&& (expression.getType() != 7)
		&& (expression.getType() != 9)) {
			expValue = "(" + expValue + ")";
		}

		result = datatype + expValue;
				
		return result;
	}

	public void setContext(Symbol context, Symbol scope) 
	{
		super.setContext(context, scope);
		expression.setContext(context, scope);
	}
}
