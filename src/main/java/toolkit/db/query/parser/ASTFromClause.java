package toolkit.db.query.parser;

/**
 * The FROM clause; its children are the table references and joined tables.
 */
public class ASTFromClause extends SimpleNode {
    public ASTFromClause(int i) {
        super(i);
    }

    public ASTFromClause(QueryParser p, int i) {
        super(p, i);
    }

    void initImage() {
        StringBuffer sb = new StringBuffer("FROM ");
        for (int i = 0; i < jjtGetNumChildren(); i++) {
            if (i > 0)
                sb.append(", ");
            sb.append(((SimpleNode)jjtGetChild(i)).getImage());
        }
        image = sb.toString();
    }
}
