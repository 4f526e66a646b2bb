package toolkit.db.query.parser;

/**
 * Table reference which is a Module Name in SQL document. Used in Module
 * Language.
 * 
 */
public class ASTLocalTableReference extends ASTTableReferenceAbstract {

    public ASTLocalTableReference(int i) {
        super(i);
    }

    public ASTLocalTableReference(QueryParser p, int id) {
        super(p, id);
    }

    void initImage() {
        image = "MODULE " + tableName +
            (aliasName == null ? "" : " AS " + aliasName);
    }

    /**
     * An alias, when present, replaces the whole name. Otherwise the result is e.g. "MODULE.t",
     * with a dot where the image has a space.
     */
    public String getQualifiedName() {
        if (aliasName != null) {
            return aliasName;
        }
        return "MODULE." + tableName;
    }
}
