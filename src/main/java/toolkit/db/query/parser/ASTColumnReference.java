package toolkit.db.query.parser;

import toolkit.db.sql.Token;

/**
 * A column reference which possibly with a qualifier.
 * 
 * @see ASTColumnReferenceAbstract
 */
public class ASTColumnReference extends ASTColumnReferenceAbstract {

    String catalogName = null;
    String schemaName = null;
    String tableName = null;

    void setCatalogName(Token t) {
        catalogName = t.image;
    }

    /**
     * Getters return the unquoteIdentifier form of each raw part, while the image and qualifier
     * keep the raw text.
     */
    public String getCatalogName() {
        return unquoteIdentifier(catalogName);
    }

    void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    void setSchemaName(Token t) {
        this.schemaName = t.image;
    }

    public String getSchemaName() {
        return unquoteIdentifier(schemaName);
    }

    public ASTColumnReference(int i) {
        super(i);
    }

    public ASTColumnReference(QueryParser p, int i) {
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

    /**
     * Get the qualifier string of the column name, or null if there is no
     * qualifier presenting at all.
     */
    public String getQualifier() {
        // Catalog and schema each add a trailing '.', but the table part adds none. When all three
        // parts are null this returns null rather than "".
        String q = (catalogName == null ? "" : catalogName + '.') +
            (schemaName == null ? "" : schemaName + '.') +
            (tableName == null ? "" : tableName);
        if (q.length() == 0) {
            return null;
        }
        return q;
    }

    /**
     * Same text as getQualifiedName. With catalog null, schema "s", table "t" and column "c" this
     * gives "s.t.c".
     */
    void initImage() {
        image =
            (catalogName == null ? "" : catalogName + '.') +
            (schemaName == null ? "" : schemaName + '.') +
            (tableName == null ? "" : tableName + '.') +
            columnName;
    }

    /**
     * Get the full qualified name of the column reference.
     * 
     * @return The fully qualified column reference name, which is in format
     *         'catalog.schema.table.column'.
     */
    public String getQualifiedName() {
        return (catalogName == null ? "" : catalogName + '.') +
            (schemaName == null ? "" : schemaName + '.') +
            (tableName == null ? "" : tableName + '.') +
            columnName;
    }

    void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }
}
