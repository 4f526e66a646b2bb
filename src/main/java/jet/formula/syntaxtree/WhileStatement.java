/*
 * Represents a loop with a condition and a body, in either pre-test or post-test form chosen by
 * the type argument. Only printing and binding are shown: toString places the condition and body
 * according to the form. setContext binds both with the same context and scope.
 */
package jet.formula.syntaxtree;

public class WhileStatement extends Statement {

	private Expression loopCondition = null;
	private Statement loopedStatement = null;

	public static final int WHILE_LOOP_DO = 0;
	public static final int DO_LOOP_WHILE = 1;

	public WhileStatement(Expression loopCondition, Statement loopedStatement,
							int type) {

		super(10);
		
		this.type = type;
		
		if(loopCondition != null) loopCondition.setParent(this);
		if(loopedStatement != null) loopedStatement.setParent(this);
		
		this.loopCondition = loopCondition;
		this.loopedStatement = loopedStatement;
	}
	
	public Expression getLoopCondition() {
		return loopCondition;
	}

	public Statement getWhileLoopedStatement() {
		return loopedStatement;
	}

	public String toString(boolean pushDown) {
		String result = "";
				
		// Any type value other than WHILE_LOOP_DO prints in the do-while form.
		if(type == WHILE_LOOP_DO) {	// while loop do
		
			result = "while(" + loopCondition.toString(pushDown) + ")" 
					+ "do" + loopedStatement.toString(pushDown);
		} else {		// do loop while
			result = "do " + loopedStatement.toString(pushDown) 
						+ "while (" + loopCondition.toString(pushDown) + ")";
		}
			
		return result;
	}

	public void setContext(Symbol context, Symbol scope) 
	{
		theContext = context;
		this.scope = scope;
		
		loopCondition.setContext(context, scope);
		loopedStatement.setContext(context, scope);
	}
}
