/*
 * Select-list item node pairing an expression's text with an optional alias. The image appends "
 * AS alias" only when an alias is set, and getAliasName returns the alias through
 * unquoteIdentifier.
 */
package toolkit.db.query.parser;

import toolkit.db.sql.Token;

/**
 * Derived Column node in Select List.
 */
public class ASTDerivedColumn extends SimpleNode {

    private String expression = null;
    private String aliasName = null;

    public ASTDerivedColumn(int i) {
        super(i);
    }

    public ASTDerivedColumn(QueryParser p, int i) {
        super(p, i);
    }

    void initImage() {
        // For example, expression "a+b" with alias "total" gives "a+b AS total", and without an
        // alias the image is just "a+b".
        image =
            expression +
            (aliasName == null ? "" : " AS " + aliasName);
    }

    void setExpression(String expression) {
        this.expression = expression;
    }

    public String getExpression() {
        return expression;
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
}
