/*
 * LIKE predicate node whose operator starts as "LIKE". When a prefix is set, the operator becomes
 * the upper-cased prefix plus " LIKE", so "not" yields "NOT LIKE".
 */
package toolkit.db.query.parser;

import toolkit.db.sql.Token;

/**
 * LIKE predicate.
 * 
 */
public class ASTLikePredicate extends ASTPredicate {

    private String prefix = null;

    public ASTLikePredicate(int i) {
        super(i);
        type = TYPE_LIKE;
        operator = "LIKE";
    }

    public ASTLikePredicate(QueryParser p, int i) {
        super(p, i);
        type = TYPE_LIKE;
        operator = "LIKE";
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
     * When the prefix is null, the previous operator text stays unchanged.
     */
    private final void updateOperator() {
        if (prefix != null) {
            operator = prefix + " LIKE";
        }
    }
}
