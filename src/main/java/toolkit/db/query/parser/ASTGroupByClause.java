/*
 * Rebuilds the text of a GROUP BY clause from its grouping-column children.
 */
package toolkit.db.query.parser;

/**
 * The GROUP BY clause; its children are the grouping columns.
 */
public class ASTGroupByClause extends SimpleNode {
    public ASTGroupByClause(int i) {
        super(i);
    }

    public ASTGroupByClause(QueryParser p, int i) {
        super(p, i);
    }

    /**
     * Puts ", " between the children's images after the prefix. Columns a and b give "GROUP BY a,
     * b"; with no children the image is "GROUP BY " with a trailing space.
     */
    void initImage() {
        StringBuffer sb = new StringBuffer("GROUP BY ");
        for (int i = 0; i < jjtGetNumChildren(); i++) {
            if (i > 0)
                sb.append(", ");
            sb.append(((SimpleNode)jjtGetChild(i)).getImage());
        }
        image = sb.toString();
    }
}
