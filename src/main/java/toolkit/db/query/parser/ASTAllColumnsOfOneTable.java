/*
 * Parse-tree node for a qualifier followed by ".*" in a select list. The qualifier is stored as
 * raw token text and used in the image, while getQualifier passes it through unquoteIdentifier.
 */
package toolkit.db.query.parser;

import toolkit.db.sql.Token;

public class ASTAllColumnsOfOneTable extends SimpleNode {

    private String qualifier;
    
    public ASTAllColumnsOfOneTable(int i) {
        super(i);
    }

    public ASTAllColumnsOfOneTable(QueryParser p, int i) {
        super(p, i);
    }

    void setQualifier(String qualifier) {
        this.qualifier = qualifier;
    }
    
    void setQualifier(Token t) {
        this.qualifier = t.image;
    }
    
    public String getQualifier() {
        return unquoteIdentifier(qualifier);
    }
    
    void initImage() {
        // A null qualifier prints as "null.*", so a setter must run before this.
        image = qualifier + ".*";
    }
}
