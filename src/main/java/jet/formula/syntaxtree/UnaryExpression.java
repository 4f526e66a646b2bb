/*
 * Applies a prefix operator to one operand expression. Operator 1 negates a DbBigInt, DbDouble or
 * fCurrency result, and operator 2 inverts a DbBit. Other operators return the operand's value
 * unchanged. setContext must run before evaluate so the operand can resolve its variables, and it
 * also fixes the result data type.
 */
package jet.formula.syntaxtree;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbDouble;
import jet.connect.DbValue;
import jet.formula.fCurrency;

public class UnaryExpression extends Expression {

	protected int operatorID;
	protected Expression expOne;
	
	public UnaryExpression(Expression expOne, int operatorID) {
		
		super(1);
		
		this.operatorID = operatorID;
		this.expOne = expOne;
		this.expOne.setParent(this);
		this.dataType = expOne.getDataType();
	}

	/**
	 * A copy of the operand's result is changed, so a Variable's stored value stays as it is.
	 */
	public DbValue evaluate() {
		theDbValue = expOne.evaluate();
		if(theDbValue != null)
			theDbValue = (DbValue) theDbValue.clone();

		switch (operatorID) {
			case 1 :
				
				if(theDbValue instanceof DbBigInt) {
		   			((DbBigInt) theDbValue).value = -((DbBigInt) theDbValue).value;		   			
				} else if(theDbValue instanceof DbDouble) {
		   			((DbDouble) theDbValue).value = -((DbDouble) theDbValue).value;		   						
				} else if(theDbValue instanceof fCurrency) {
		   			((fCurrency) theDbValue).value = ((fCurrency) theDbValue).value.negate();		   						
				}
				break;

			// The operand must produce a DbBit here; no other kind is checked before the cast.
			case 2 :
	   			((DbBit) theDbValue).value = !((DbBit) theDbValue).value;		   				
				break;
		}
				
		return theDbValue;
	}

	public String createJavaCode() {
		String javaCode = "";
		
		return javaCode;
	}

	public Expression getOperand() {
		return expOne;
	}

	public int getOperator() {
		return operatorID;
	}

	public String toString(boolean pushDown) {
		String result = "";
		String operText = "";
		
		if(pushDown && canBePushDown) {
			result = this.replacedName; 
		} else {
			
			String expValue = expOne.toString(pushDown);
					
			// Operands of any type other than 0, 7 and 9 are wrapped in parentheses. A compound
			// operand such as "a + b" thus prints after the operator as "(a + b)" and not as bare
			// text.
			if((expOne.getType() != 0) 
			&& (expOne.getType() != 7)
			&& (expOne.getType() != 9)) {
				expValue = "(" + expValue + ")";
			}
			
			// add operator
			operText = Operator.operIDToString(operatorID);

			// add operand
			result = operText + expValue;
		}
		
		return result;
	}

	public void setContext(Symbol context, Symbol scope) 
	{
		super.setContext(context, scope);
		expOne.setContext(context, scope);

		// The inverting operator always takes data type 4 whatever its operand. The others take
		// the operand's type, which is known only once the operand has been bound.
		if(operatorID == 2) {
			dataType = 4; 
		} else {
			dataType = expOne.dataType;
		}
	}

}
