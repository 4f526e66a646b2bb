/*
 * Marks a predicate node as EXISTS by setting the same type and operator in both constructors.
 */
package toolkit.db.query.parser;

/**
 * EXISTS (subquery).
 */
public class ASTExistsPredicate extends ASTPredicate {
    public ASTExistsPredicate(int i) {
        super(i);
        type = TYPE_EXISTS;
        operator = "EXISTS";
    }

    public ASTExistsPredicate(QueryParser p, int i) {
        super(p, i);
        type = TYPE_EXISTS;
        operator = "EXISTS";
    }
}
