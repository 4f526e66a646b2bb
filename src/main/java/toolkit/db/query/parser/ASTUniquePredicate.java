/*
 * Marks a predicate node as UNIQUE by setting the same type and operator in both constructors.
 */
package toolkit.db.query.parser;

/**
 * UNIQUE (subquery).
 */
public class ASTUniquePredicate extends ASTPredicate {
    public ASTUniquePredicate(int i) {
        super(i);
        type = TYPE_UNIQUE;
        operator = "UNIQUE";
    }

    public ASTUniquePredicate(QueryParser p, int i) {
        super(p, i);
        type = TYPE_UNIQUE;
        operator = "UNIQUE";
    }
}
