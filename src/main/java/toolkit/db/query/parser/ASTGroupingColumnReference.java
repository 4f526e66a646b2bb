package toolkit.db.query.parser;

/**
 * A grouping column: a column reference with an optional collate clause as children.
 */
public class ASTGroupingColumnReference extends SimpleNode {
    public ASTGroupingColumnReference(int i) {
        super(i);
    }

    public ASTGroupingColumnReference(QueryParser p, int i) {
        super(p, i);
    }
}
