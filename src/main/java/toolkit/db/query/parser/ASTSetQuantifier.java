/*
 * Select-specification quantifier node storing ALL or DISTINCT, upper-cased by the setters. The
 * stored word is used unchanged as the image.
 */
package toolkit.db.query.parser;

import toolkit.db.sql.Token;

/**
 * Set Quantifier node in Select Specification.
 * Maybe "ALL" or "DISTINCT".
 * 
 */
public class ASTSetQuantifier extends SimpleNode {

    private String quantifier = null;

    public ASTSetQuantifier(int i) {
        super(i);
    }

    public ASTSetQuantifier(QueryParser p, int i) {
        super(p, i);
    }

    void initImage() {
        // The image is null if no setter has run.
        image = quantifier;
    }

    void setQuantifier(String quantifier) {
        this.quantifier = quantifier.toUpperCase();
    }

    void setQuantifier(Token t) {
        this.quantifier = t.image.toUpperCase();
    }

    public String getQuantifier() {
        return quantifier;
    }
}
