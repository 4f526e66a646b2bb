/*
 * Rebuilds the text of an AND chain from the parsed boolean factors below it.
 */
package toolkit.db.query.parser;

/**
 * A boolean term: its boolean factors (children), joined by AND.
 */
public class ASTBooleanTerm extends SimpleNode {
    public ASTBooleanTerm(int i) {
        super(i);
    }

    public ASTBooleanTerm(QueryParser p, int i) {
        super(p, i);
    }

    /**
     * Puts " AND " between the children's images. Factors a, b and c give "a AND b AND c"; a node
     * with no children gives "".
     */
    void initImage() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < jjtGetNumChildren(); i++) {
            if (i > 0)
                sb.append(" AND ");
            sb.append(((SimpleNode)jjtGetChild(i)).getImage());
        }
        image = sb.toString();
    }
}
