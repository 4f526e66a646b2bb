package toolkit.db.query.parser;

/**
 * The root of a parsed statement; its child is the ASTQueryStatement.
 */
public class ASTCompilationUnit extends SimpleNode {
    public ASTCompilationUnit(int i) {
        super(i);
    }

    public ASTCompilationUnit(QueryParser p, int i) {
        super(p, i);
    }
}
