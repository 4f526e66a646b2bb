/*
 * Rebuilds the text of a WHERE clause from its search-condition child.
 */
package toolkit.db.query.parser;

/**
 * The WHERE clause; its child is the search condition.
 */
public class ASTWhereClause extends SimpleNode {
    public ASTWhereClause(int i) {
        super(i);
    }

    public ASTWhereClause(QueryParser p, int i) {
        super(p, i);
    }

    /**
     * Puts single spaces between the children's images after the prefix. Condition c gives "WHERE
     * c"; with no children the image is "WHERE ".
     */
    void initImage() {
        StringBuffer sb = new StringBuffer("WHERE ");
        for (int i = 0; i < jjtGetNumChildren(); i++) {
            if (i > 0)
                sb.append(" ");
            sb.append(((SimpleNode)jjtGetChild(i)).getImage());
        }
        image = sb.toString();
    }
}
