/*
 * A braced block (statement kind 8) that evaluates to its statement list and takes its data type
 * from that list.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

public class CompoundStatement extends Statement {

    private StatementList statementList;

    public CompoundStatement(StatementList list) {
        super(8);
        statementList = list;
        if (statementList != null)
            statementList.setParent(this);
    }

    public DbValue evaluate() {
        return statementList == null ? null : statementList.evaluate();
    }

    public String toString(boolean inlined) {
        // A block with no list prints as "{}".
        return "{" + (statementList == null ? "" : statementList.toString(inlined)) + "}";
    }

    public void setContext(Symbol aContext, Symbol aScope) {
        theContext = aContext;
        scope = aScope;
        if (statementList != null) {
            statementList.setContext(aContext, aScope);
            // Copied only after the list has its context, so the block takes the type the list
            // resolved.
            dataType = statementList.dataType;
        }
    }
}
