package toolkit.db.query.parser;

import toolkit.db.sql.Token;

/**
 * Column reference which with local qualifier. This is called Module Name in
 * SQL documents. Used in Module Language.
 * 
 */
public class ASTLocalColumnReference extends ASTColumnReferenceAbstract {

    String tableName;

    public ASTLocalColumnReference(int i) {
        super(i);
    }

    public ASTLocalColumnReference(QueryParser p, int i) {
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

    void initImage() {
        // Uses the raw table and column text after a "MODULE " lead-in, e.g. "MODULE t.c";
        // getTableName returns the unquoted form.
        image = "MODULE " + tableName + "." + columnName;
    }
}
