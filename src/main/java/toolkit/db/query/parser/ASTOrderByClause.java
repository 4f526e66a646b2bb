/*
 * Rebuilds the text of an ORDER BY clause from its sort-specification children.
 */
package toolkit.db.query.parser;

/**
 * The ORDER BY clause; its children are the sort specifications.
 */
public class ASTOrderByClause extends SimpleNode {
    public ASTOrderByClause(int i) {
        super(i);
    }

    public ASTOrderByClause(QueryParser p, int i) {
        super(p, i);
    }

    /**
     * Puts ", " between the children's images after the prefix. Specifications a and b DESC give
     * "ORDER BY a, b DESC"; with no children the image is "ORDER BY ".
     */
    void initImage() {
        StringBuffer sb = new StringBuffer("ORDER BY ");
        for (int i = 0; i < jjtGetNumChildren(); i++) {
            if (i > 0)
                sb.append(", ");
            sb.append(((SimpleNode)jjtGetChild(i)).getImage());
        }
        image = sb.toString();
    }
}
