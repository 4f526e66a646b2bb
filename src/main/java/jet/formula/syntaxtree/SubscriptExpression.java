/*
 * Represents a subscript that holds either one index expression or a SubRange, depending on which
 * constructor built it. It carries no value itself: evaluate returns null, and callers inspect
 * getExpression or getSubRange instead.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

public class SubscriptExpression extends Expression {

	private Expression expression = null;
	private SubRange subRange = null;

	public SubscriptExpression(Expression expression)
	{
		super(3);
		this.expression = expression;
		
		if(this.expression != null) this.expression.setParent(this);
	}

	public SubscriptExpression(SubRange subRange)
	{
		super(3);
		this.subRange = subRange;
		
		this.subRange.setParent(this);
	}

	public DbValue evaluate() {
		return null;
	}

	public Expression getExpression() {
		return expression;
	}

	public SubRange getSubRange() {
		return subRange;
	}

	public String createJavaCode() {
		return "";
	}
	
	public void setContext(Symbol context, Symbol scope)
	{
		super.setContext(context, scope);
		
		if(expression != null)
			expression.setContext(context, scope);
		
		if(subRange != null)
			subRange.setContext(context, scope);
	}
	public String toString(boolean pushDown) {
		String source = "";
		
		if (expression != null) 
			source = "[" + expression.toString(pushDown) + "]";
		
		// When a subrange is set its own bracketed form is used, such as "[1 to 3]"; a single
		// index prints as "[i]".
		if(subRange != null)
			source = subRange.toString(pushDown);
			
		return source;
	}

}
