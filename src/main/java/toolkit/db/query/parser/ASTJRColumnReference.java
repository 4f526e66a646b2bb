/*
 * Column-reference node whose column name is preceded by a single prefix character in the image.
 * When set from a token, that character is the first character of the token's text.
 */
package toolkit.db.query.parser;

import toolkit.db.sql.Token;

public class ASTJRColumnReference extends ASTColumnReferenceAbstract implements JRName {

    char prefix;
    
    public ASTJRColumnReference(int i) {
        super(i);
    }

    public ASTJRColumnReference(QueryParser p, int i) {
        super(p, i);
    }

    void initImage() {
        image = prefix + columnName;
    }
    
    public char getPrefix() {
        return prefix;
    }

    void setPrefix(char prefix) {
        this.prefix = prefix;
    }

    void setPrefix(Token t) {
        this.prefix = t.image.charAt(0);
    }
    
}
