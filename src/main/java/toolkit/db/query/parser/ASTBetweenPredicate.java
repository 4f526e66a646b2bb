/*
 * Predicate node for BETWEEN, typed as a comparison. Its operator text gains an upper-cased prefix
 * such as NOT when one is set.
 */
package toolkit.db.query.parser;

import toolkit.db.sql.Token;

public class ASTBetweenPredicate extends ASTPredicate {

    // syntax
    //     (expr) ('NOT')? BETWEEN (expr) AND (expr)
    String prefix = null;

    public ASTBetweenPredicate(int i) {
        super(i);
        type = TYPE_COMP;
        operator = "BETWEEN";
    }

    public ASTBetweenPredicate(QueryParser p, int i) {
        super(p, i);
        type = TYPE_COMP;
        operator = "BETWEEN";
    }

    void setPrefix(String prefix) {
        this.prefix = prefix.toUpperCase();
        updateOperator();
    }

    void setPrefix(Token t) {
        prefix = t.image.toUpperCase();
        updateOperator();
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * Only a non-null prefix rewrites the operator, so "not" gives "NOT BETWEEN" and nothing here
     * turns it back into plain BETWEEN.
     */
    private final void updateOperator() {
        if (prefix != null) {
            operator = prefix + " BETWEEN";
        }
    }
}
