/*
 * Parse-tree node for a COLLATE clause with an optional catalog, an optional schema and a
 * collation name. Each part is stored as raw token text and joined into the image text.
 */
package toolkit.db.query.parser;

import toolkit.db.sql.Token;

/**
 * Collate Clause passed to sort specification.
 *
 * @see ASTSortSpecification
 */
public class ASTCollateClause extends SimpleNode {

    /**
     * Null means the part was not given; initImage tests each one for null.
     */
    String catalogName = null;
    String schemaName = null;
    String collationName = null;

    void setCatalogName(Token t) {
        catalogName = t.image;
    }

    String getCatalogName() {
        return catalogName;
    }

    void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }

    void setSchemaName(Token t) {
        this.schemaName = t.image;
    }

    String getSchemaName() {
        return schemaName;
    }

    public ASTCollateClause(int i) {
        super(i);
    }

    public ASTCollateClause(QueryParser p, int i) {
        super(p, i);
    }

    /**
     * Absent catalog or schema parts are skipped along with their dots. For example, schema "s"
     * and collation "c" give "COLLATE s.c", and a null collation name prints as "null".
     */
    void initImage() {
        image =
            "COLLATE " +
            (catalogName == null ? "" : catalogName + '.') +
            (schemaName == null ? "" : schemaName + '.') +
            collationName;
    }

    void setCollationName(String collationName) {
        this.collationName = collationName;
    }

    void setCollationName(Token t) {
        this.collationName = t.image;
    }

    void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }
}
