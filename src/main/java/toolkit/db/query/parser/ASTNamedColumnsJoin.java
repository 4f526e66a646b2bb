package toolkit.db.query.parser;

/**
 * The USING (columns) specification of a join; its children are the columns.
 */
public class ASTNamedColumnsJoin extends SimpleNode {
    public ASTNamedColumnsJoin(int i) {
        super(i);
    }

    public ASTNamedColumnsJoin(QueryParser p, int i) {
        super(p, i);
    }

    void initImage() {
        StringBuffer sb = new StringBuffer("USING (");
        for (int i = 0; i < jjtGetNumChildren(); i++) {
            if (i > 0)
                sb.append(", ");
            sb.append(((SimpleNode)jjtGetChild(i)).getImage());
        }
        image = sb.append(")").toString();
    }
}
