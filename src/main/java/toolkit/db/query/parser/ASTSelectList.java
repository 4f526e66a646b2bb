/*
 * Rebuilds the text of the select list, comma-separated, from its column children.
 */
package toolkit.db.query.parser;

/**
 * The select list; its children are the selected columns.
 */
public class ASTSelectList extends SimpleNode {
    public ASTSelectList(int i) {
        super(i);
    }

    public ASTSelectList(QueryParser p, int i) {
        super(p, i);
    }

    /**
     * Adds no prefix, because ASTQueryStatement puts "SELECT" in front of its whole space-joined
     * image. Columns a and b give "a, b".
     */
    void initImage() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < jjtGetNumChildren(); i++) {
            if (i > 0)
                sb.append(", ");
            sb.append(((SimpleNode)jjtGetChild(i)).getImage());
        }
        image = sb.toString();
    }
}
