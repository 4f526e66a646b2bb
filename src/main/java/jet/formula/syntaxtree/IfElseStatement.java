/*
 * Pairs an if part with an else part and runs exactly one of their statements on each evaluation.
 * The condition is read from the if part, and context and scope pass to both parts.
 */
package jet.formula.syntaxtree;

import jet.connect.DbBit;
import jet.connect.DbValue;

public class IfElseStatement extends Statement {

    private IfPart ifPart;
    private ElsePart elsePart;

    public Statement getStatementElse() {
        return elsePart.getStatement();
    }
    
    public Statement getStatementIf() {
        return ifPart.getStatement();
    }
    
    public String toString(boolean inlined) {
        String str = "";
        // The two parts print on separate lines.
        str = ifPart.toString(inlined) + "\n" + elsePart.toString(inlined);
        return str;
    }

    public IfElseStatement(IfPart _if, ElsePart _else) {
        super(3);
        ifPart = _if;
        elsePart = _else;

        if (ifPart != null) {
            ifPart.setParent(this);
        }
        if (elsePart != null) {
            elsePart.setParent(this);
        }

    }

    public DbValue evaluate() {
        // The condition result is cast to DbBit, so the condition must evaluate to a boolean
        // value; a true value picks the if statement, and any other value picks the else
        // statement.
        DbBit check = (DbBit) ifPart.getCondition().evaluate();
        Symbol statement = null;
        if (check.value) {
            statement = ifPart.getStatement();
        } else {
            statement = elsePart.getStatement();
        }

        DbValue retVal = null;
        // A branch with no statement yields null.
        if (statement != null) {
            retVal = statement.evaluate();
        }
        return retVal;
    }

    public String createJavaCode() {
        return "";
    }

    public Expression getCondition() {
        return ifPart.getCondition();
    }
        
    public void setContext(Symbol aContext, Symbol aScope)
    {
        theContext = aContext;
        scope = aScope;
        
        ifPart.setContext(aContext,aScope);
        elsePart.setContext(aContext,aScope);
        
    }

}
