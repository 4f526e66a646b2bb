/*
 * Rebuilds the text of a HAVING clause from its search-condition child.
 */
package toolkit.db.query.parser;

/**
 * The HAVING clause; its child is the search condition.
 */
public class ASTHavingClause extends SimpleNode {
    public ASTHavingClause(int i) {
        super(i);
    }

    public ASTHavingClause(QueryParser p, int i) {
        super(p, i);
    }

    /**
     * Puts single spaces between the children's images after the prefix. A single condition c
     * gives "HAVING c"; with no children the image is "HAVING " with a trailing space.
     */
    void initImage() {
        StringBuffer sb = new StringBuffer("HAVING ");
        for (int i = 0; i < jjtGetNumChildren(); i++) {
            if (i > 0)
                sb.append(" ");
            sb.append(((SimpleNode)jjtGetChild(i)).getImage());
        }
        image = sb.toString();
    }
}
