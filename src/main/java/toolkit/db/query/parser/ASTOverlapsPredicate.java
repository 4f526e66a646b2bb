/*
 * Marks a predicate node as OVERLAPS by setting the same type and operator in both of its
 * constructors.
 */
package toolkit.db.query.parser;

/**
 * row OVERLAPS row.
 */
public class ASTOverlapsPredicate extends ASTPredicate {
    public ASTOverlapsPredicate(int i) {
        super(i);
        type = TYPE_OVERLAPS;
        operator = "OVERLAPS";
    }

    public ASTOverlapsPredicate(QueryParser p, int i) {
        super(p, i);
        type = TYPE_OVERLAPS;
        operator = "OVERLAPS";
    }
}
