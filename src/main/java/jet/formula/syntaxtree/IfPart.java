/*
 * Holds an if condition and its optional statement, makes this node the parent of both, and passes
 * context and scope down to them.
 */
package jet.formula.syntaxtree;

public class IfPart extends NonterminalSymbol {

    private Expression condition;
    private Statement statement ;

    public String toString(boolean inlined) {
        
        String str = "";
        
        str = "if(" + condition.toString(inlined) + ")";
        if(statement != null)
        str = str +"\n"+statement.toString(inlined);
     
        return str;
    }

    public IfPart(Expression expr, Statement stmt ) {
        symbolType = 10;
        condition = expr;
        statement = stmt;
        // The condition is parented without a null check, so it must be non-null; the statement
        // may be null.
        condition.setParent(this);
        if(statement != null)
            statement.setParent(this);
        
    }

    public String createJavaCode() {
        return "";
    }

    public Expression getCondition() {
        return condition;
    }

    public Statement getStatement() {
        return statement;
    }
    
    public void setContext(Symbol aContext, Symbol aScope)
    {
        theContext = aContext;
        scope = aScope;
        condition.setContext(aContext,aScope);
        if(statement != null)
        {
            statement.setContext(aContext,aScope);
            // The part takes the statement's type, which is known only after the statement's own
            // setContext; with no statement, dataType is left unchanged.
            dataType=statement.dataType;
        }
    }

}
