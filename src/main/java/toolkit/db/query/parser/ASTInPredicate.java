/*
 * IN predicate node whose operator starts as "IN". Once an upper-cased prefix is set it becomes
 * the prefix plus " IN", so "not" gives "NOT IN".
 */
package toolkit.db.query.parser;

import toolkit.db.sql.Token;

/**
 * IN predicate.
 * 
 */
public class ASTInPredicate extends ASTPredicate {

    private String prefix = null;

    public ASTInPredicate(int i) {
        super(i);
        type = TYPE_IN;
        operator = "IN";
    }

    public ASTInPredicate(QueryParser p, int i) {
        super(p, i);
        type = TYPE_IN;
        operator = "IN";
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
     * A null prefix leaves the previous operator text as it is.
     */
    private final void updateOperator() {
        if (prefix != null) {
            operator = prefix + " IN";
        }
    }
}
