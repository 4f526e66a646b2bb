/*
 * Predicate node for a comparison, optionally quantified by ALL, SOME or ANY. Every setter
 * rebuilds the operator text from the upper-cased comparison operator and quantifier.
 */
package toolkit.db.query.parser;

import toolkit.db.sql.Token;

/**
 * Comparison Predicat in SQL grammer.
 * 
 */
public class ASTComparisonPredicate extends ASTPredicate {

    // syntax
    //     (expr)    (comp-op) (expr)
    //     (expr) ')(comp-op) (ALL|SOME|ANY) (expr)
    String compOp = null;
    String quantifier = null; // Quantification: ALL | SOME | ANY

    public ASTComparisonPredicate(int i) {
        super(i);
        // The operator stays null until a setter runs, since neither constructor assigns it.
        type = TYPE_COMP;
    }

    public ASTComparisonPredicate(QueryParser p, int id) {
        super(p, id);
        type = TYPE_COMP;
    }

    void setCompOp(String compOp) {
        this.compOp = compOp.toUpperCase();
        updateOperator();
    }

    void setCompOp(Token t) {
        compOp = t.image.toUpperCase();
        updateOperator();
    }

    public String getCompOp() {
        return compOp;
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

    /**
     * With a quantifier, the operator is the two words joined by a space, so "<" and "any" give "<
     * ANY". Without one it is the comparison operator alone. If only the quantifier has been set,
     * it reads "null ALL" until setCompOp runs.
     */
    private final void updateOperator() {
        if (quantifier != null) {
            operator = compOp + ' ' + quantifier;
            return;
        }
        operator = compOp;
    }
}
