package toolkit.db.query.parser;

import toolkit.db.sql.Token;

/**
 * Table Reference with full qualifier.
 * <br>SQL Grammer table-reference. catalog . schema . table
 * 
 * @see ASTTableReferenceAbstract
 */
public class ASTTableReference extends ASTTableReferenceAbstract {

    String catalogName = null;
    String schemaName = null;

    void setCatalogName(Token t) {
        catalogName = t.image;
    }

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

    public ASTTableReference(int i) {
        super(i);
    }

    public ASTTableReference(QueryParser p, int i) {
        super(p, i);
    }

    /**
     * Uses raw token text, while the getters return unquoteIdentifier forms. E.g. schema "s",
     * table "emp" and alias "e" give "s.emp AS e".
     */
    void initImage() {
        image =
            (catalogName == null ? "" : catalogName + '.') +
            (schemaName == null ? "" : schemaName + '.') +
            tableName +
            (aliasName == null ? "" : " AS " + aliasName);
    }

    /**
     * Get Qualified name of the table reference. The qualified name may
     * include catalog and schema if they presents. If the table has an alias,
     * the qualified name is that alias name.
     */
    public String getQualifiedName() {
        // An alias replaces the full name, so with alias "e" the result is just "e", not "s.emp".
        if (aliasName != null) {
            return aliasName;
        }
        return (catalogName == null ? "" : catalogName + '.') +
            (schemaName == null ? "" : schemaName + '.') +
            tableName;
    }

    void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }
}
