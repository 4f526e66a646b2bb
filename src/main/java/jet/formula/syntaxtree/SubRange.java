/*
 * Represents a from/to range made of two expressions. It yields no value of its own: evaluate
 * returns null. Callers read the bounds through getFromValue and getToValue, which evaluate the
 * bound expressions again on each call.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

public class SubRange extends NonterminalSymbol {

	private Expression fromExpression = null;
	
	private Expression toExpression = null;
	private int rangeKind;

	public SubRange(Expression fromExpression, Expression toExpression, int rangeKind) {
		if(fromExpression != null) fromExpression.setParent(this);
		if(toExpression != null) toExpression.setParent(this);
		
		this.fromExpression = fromExpression;
		this.toExpression = toExpression;
		
		this.rangeKind = rangeKind;
	}

	public Expression getFromExpression() {
		return fromExpression;
	}

	public Expression getToExpression() {
		return toExpression;
	}

	public DbValue evaluate() {
		return null;
	}

	public String createJavaCode() {
		return "";
	}
	
	public void setContext(Symbol context, Symbol scope)
	{
		// Both bounds get the same context and scope as the range itself, so they resolve
		// variables where the range sits.
		super.setContext(context, scope);
		
		if(fromExpression != null)
			fromExpression.setContext(context, scope);
		
		if(toExpression != null)
			toExpression.setContext(context, scope);
	}
	public DbValue getToValue() {
		return toExpression.evaluate();
	}
	public DbValue getFromValue() {
		return fromExpression.evaluate();
	}
	public String toString(boolean pushDown) {
		// Prints as "[from to to]", for example "[1 to 10]".
		return "[" + fromExpression.toString(pushDown) + " to " + toExpression.toString(pushDown) + "]";
	}

}
