/*
 * Null-test predicate node whose operator is either "IS NULL" or "IS NOT NULL", chosen by whether
 * a prefix is set.
 */
package toolkit.db.query.parser;

import toolkit.db.sql.Token;

/**
 * NULL predicate, it can be "IS NULL" or "IS NOT NULL".
 * 
 */
public class ASTNullPredicate extends ASTPredicate {

    private String prefix = null;

    public ASTNullPredicate(int i) {
        super(i);
        type = TYPE_NULL;
        operator = "IS NULL";
    }

    public ASTNullPredicate(QueryParser p, int i) {
        super(p, i);
        type = TYPE_NULL;
        operator = "IS NULL";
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
     * The prefix text itself is never used, only whether it is null. Any non-null prefix produces
     * "IS NOT NULL".
     */
    private final void updateOperator() {
        if (prefix != null) {
            operator = "IS NOT NULL";
        } else {
            operator = "IS NULL";
        }
    }
}
