/*
 * Parse-tree node for a bare "*" select item; its image is always "*".
 */
package toolkit.db.query.parser;

public class ASTAsterisk extends SimpleNode {

    public ASTAsterisk(int i) {
        super(i);
    }

    public ASTAsterisk(QueryParser p, int i) {
        super(p, i);
    }

    void initImage() {
        image = "*";
    }
}
