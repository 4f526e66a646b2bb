package toolkit.db.query.parser;

import toolkit.db.sql.Token;

/**
 * <p>A boolean factor is the lower level in the search condition expression
 * tree, except boolean primary.</p>
 * 
 * <p>It may have a prefix of "NOT", and a postfix of "IS TRUE", "IS FALSE",
 * or "IS UNKNOWN".</p>
 */
public class ASTBooleanFactor extends SimpleNode {

    String prefix = null;
    String body = null;
    String postfix = null;

    public void setBody(String body) {
        this.body = body;
    }
    
    void setBody(Token t) { 
        body = t.image;
    }
    
    public String getBody() {
        return body;
    }
    
    public ASTBooleanFactor(int i) {
        super(i);
    }

    public ASTBooleanFactor(QueryParser p, int i) {
        super(p, i);
    }

    /**
     * Any non-null prefix renders as "NOT ", whatever its text. E.g. prefix "not", body "a",
     * postfix "IS TRUE" gives "NOT a IS TRUE".
     */
    void initImage() {
        image =
            (prefix == null ? "" : "NOT ") +
            body +
            (postfix == null ? "" : " " + postfix);
    }

    /**
     * Stored upper-cased, so getPostfix returns e.g. "IS UNKNOWN" however the input was written.
     */
    void setPostfix(String postfix) {
        this.postfix = postfix.toUpperCase();
    }

    void setPostfix(Token t) {
        this.postfix = t.image.toUpperCase();
    }

    public String getPostfix() {
        return postfix;
    }

    void setPrefix(String prefix) {
        this.prefix = prefix.toUpperCase();
    }

    void setPrefix(Token t) {
        this.prefix = t.image.toUpperCase();
    }

    public String getPrefix() {
        return prefix;
    }
    
    public String getExpression() {
        return getImage();
    }
}
