/*
 * MATCH predicate node whose operator text is rebuilt from scratch on each setter call. It is
 * built from two optional upper-cased parts: a unique marker and a quantifier.
 */
package toolkit.db.query.parser;

import toolkit.db.sql.Token;

/**
 * SQL MATCH predicate node.
 * 
 */
public class ASTMatchPredicate extends ASTPredicate {

    private String unique = null;
    private String quantifier = null;

    void setUnique(String unique) {
        this.unique = unique.toUpperCase();
        updateOperator();
    }

    void setUnique(Token t) {
        this.unique = t.image.toUpperCase();
        updateOperator();
    }

    public String getUnique() {
        return unique;
    }

    public ASTMatchPredicate(int i) {
        super(i);
        type = TYPE_MATCH;
        operator = "MATCH";
    }

    public ASTMatchPredicate(QueryParser p, int i) {
        super(p, i);
        type = TYPE_MATCH;
        operator = "MATCH";
    }

    void setQuantifier(String quantif) {
        this.quantifier = quantif.toUpperCase();
        updateOperator();
    }

    void setQuantifier(Token t) {
        this.quantifier = t.image.toUpperCase();
        updateOperator();
    }

    public String getQuantifier() {
        return quantifier;
    }

    private final void updateOperator() {
        // Only whether unique is non-null matters, since the word UNIQUE is fixed. For example, a
        // set unique marker with quantifier "full" gives "MATCH UNIQUE FULL", and with neither set
        // the operator is "MATCH".
        operator = "MATCH" +
            (unique == null ? "" : " UNIQUE") +
            (quantifier == null ? "" : " " + quantifier);
    }
}
