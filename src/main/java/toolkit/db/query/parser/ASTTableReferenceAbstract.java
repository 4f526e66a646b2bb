package toolkit.db.query.parser;

import toolkit.db.sql.Token;

/**
 * A table in a FROM clause: its name and alias.
 *
 * @see ASTTableReference
 * @see ASTLocalTableReference
 */
public abstract class ASTTableReferenceAbstract extends SimpleNode {
    /** raw token texts */
    String tableName = null;
    String aliasName = null;

    public ASTTableReferenceAbstract(int i) {
        super(i);
    }

    public ASTTableReferenceAbstract(QueryParser p, int i) {
        super(p, i);
    }

    void setTableName(String tableName) {
        this.tableName = tableName;
    }

    void setTableName(Token t) {
        this.tableName = t.image;
    }

    public String getTableName() {
        return unquoteIdentifier(tableName);
    }

    void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    void setAliasName(Token t) {
        this.aliasName = t.image;
    }

    public String getAliasName() {
        return unquoteIdentifier(aliasName);
    }

    /**
     * The name columns of this table are qualified with.
     */
    public abstract String getQualifiedName();
}
