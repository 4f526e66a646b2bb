/*
 * Node holding a search condition's whole text as one string. initImage copies it straight into
 * the image, and a null expression leaves the image null.
 */
package toolkit.db.query.parser;

public class ASTSearchCondition extends SimpleNode {

    String expression = null;
    
    public ASTSearchCondition(int i) {
        super(i);
    }

    public ASTSearchCondition(QueryParser p, int i) {
        super(p, i);
    }

    public void initImage() {
        image = expression;
    }
    
    public void setExpression(String expr) {
        this.expression = expr;
    }
    
    public String getExpression() {
        return expression;
    }
    
}
