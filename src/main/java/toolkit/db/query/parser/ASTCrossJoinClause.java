package toolkit.db.query.parser;

/**
 * A CROSS JOIN of two table references (its children).
 */
public class ASTCrossJoinClause extends SimpleNode {
    public ASTCrossJoinClause(int i) {
        super(i);
    }

    public ASTCrossJoinClause(QueryParser p, int i) {
        super(p, i);
    }

    void initImage() {
        image = ((SimpleNode)jjtGetChild(0)).getImage() + " CROSS JOIN " + ((SimpleNode)jjtGetChild(1)).getImage();
    }
}
