/*
 * Node for a literal truth value. The setters upper-case the text and the image is that value
 * unchanged, so "true" becomes "TRUE".
 */
package toolkit.db.query.parser;

import toolkit.db.sql.Token;

/**
 * Explicit Boolean components, TRUE, FALSE, UNKNOWN.
 * 
 */
public class ASTExplicitBoolean extends SimpleNode {

    private String value = null;

    void setValue(String value) {
        this.value = value.toUpperCase();
    }

    void setValue(Token t) {
        this.value = t.image.toUpperCase();
    }

    public String getValue() {
        return value;
    }

    public ASTExplicitBoolean(int i) {
        super(i);
    }

    public ASTExplicitBoolean(QueryParser p, int i) {
        super(p, i);
    }

    void initImage() {
        // The image is null if no setter has run.
        image = value;
    }
}
