package toolkit.db.query.parser;

/**
 * A SELECT statement: its set quantifier, select list and FROM, WHERE, GROUP BY, HAVING and ORDER BY clauses as children.
 */
public class ASTQueryStatement extends SimpleNode {
    public ASTQueryStatement(int i) {
        super(i);
    }

    public ASTQueryStatement(QueryParser p, int i) {
        super(p, i);
    }

    /**
     * The statement: the images of the clauses joined by spaces, after "SELECT".
     */
    void initImage() {
        super.initImage();
        image = "SELECT " + image;
    }
}
