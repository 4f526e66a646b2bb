package toolkit.db.query.parser;

import toolkit.db.sql.Token;

/**
 * Abstract node for column name, probably with qualifier.
 * 
 * @see ASTColumnReference
 * @see ASTJRColumnReference
 * @see ASTLocalColumnReference
 */
public abstract class ASTColumnReferenceAbstract extends SimpleNode {

    /**
     * Raw token text. getColumnName passes it through unquoteIdentifier, while subclass images use
     * it as stored.
     */
    String columnName;

    public ASTColumnReferenceAbstract(int i) {
        super(i);
    }

    public ASTColumnReferenceAbstract(QueryParser p, int i) {
        super(p, i);
    }

    void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    void setColumnName(Token t) {
        this.columnName = t.image;
    }

    public String getColumnName() {
        return unquoteIdentifier(columnName);
    }
}
