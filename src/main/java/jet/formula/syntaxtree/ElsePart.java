/*
 * The optional else branch of an if statement. Without a statement it prints nothing and leaves
 * its data type unset; otherwise it passes its context down and takes the statement's type.
 */
package jet.formula.syntaxtree;

public class ElsePart extends NonterminalSymbol {

    private Statement statement = null;

    public ElsePart() {
        symbolType = 13;
    }

    public ElsePart(Statement stmt) {
        symbolType = 13;
        statement = stmt;
        if (statement != null)
            statement.setParent(this);
    }

    public Statement getStatement() {
        return statement;
    }

    public String toString(boolean inlined) {
        if (statement == null)
            return "";
        // The keyword goes on its own line, before the statement's text.
        return "else\n" + statement.toString(inlined);
    }

    public void setContext(Symbol aContext, Symbol aScope) {
        theContext = aContext;
        scope = aScope;
        if (statement != null) {
            statement.setContext(aContext, aScope);
            dataType = statement.dataType;
        }
    }
}
