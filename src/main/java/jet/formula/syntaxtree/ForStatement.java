/*
 * Joins the init, condition, increment and body of a for loop into one statement node. The
 * constructor makes this node the parent of each non-null part, setContext pushes the same context
 * and scope into all four, and toString rebuilds the source as for(init;cond;incr)body.
 */
package jet.formula.syntaxtree;

public class ForStatement extends Statement {
	private ForInit forInit = null;
	private ForExpression forExpression = null;
	private ForIncrement forIncrement = null;
    private Statement statement = null; 
 	
	public String toString(boolean inlined) {
		String str = "";
		// The body text follows the closing parenthesis with no separator in between.
		str = "for(" + forInit.toString(inlined)+";" + forExpression.toString(inlined) + ";" + forIncrement.toString(inlined) + ")"+ statement.toString(inlined);
		
		return str;
	}

	public ForStatement(ForInit init, ForExpression cond, ForIncrement incr, Statement stmt) {
		super(7);
		if(init != null)
			init.setParent(this);
		if(cond != null)
			cond.setParent(this);
		if(incr != null)
			incr.setParent(this);
		if(stmt != null)
			stmt.setParent(this);
		
		forInit = init;
		forExpression = cond;
		forIncrement = incr;
		statement = stmt;
		
	}

	public ForInit getForInit(){
		return forInit;
	}
	
	/**
	 * Returns the same body node as getStatement.
	 */
	public Statement getForLoopedStatement(){
		return statement;
	}

	public ForIncrement getForIncrement() {
		return forIncrement;
	}
	
	public Statement getStatement() {
        return statement;
    }
	
	public void setContext(Symbol aContext, Symbol aScope)
	{
		theContext = aContext;
        scope = aScope;
		forInit.setContext(aContext,aScope);
		forExpression.setContext(aContext,aScope);
		forIncrement.setContext(aContext,aScope);
		statement.setContext(aContext,aScope);
	}

	public ForExpression getForExpression() {
		return forExpression;
	}
}
