/*
 * Sort-key node for an ordering item given either as a column name or as a position number. It
 * also holds optional suffix and direction text, and all present parts are joined with spaces into
 * the image.
 */
package toolkit.db.query.parser;

import toolkit.db.sql.Token;

/**
 * Sort Specification
 * 
 */
public class ASTSortSpecification extends SimpleNode {

    // syntax:
    //     (col-name) (suffix)? (order)?
    //     (integer)  (suffix)? (order)?

    String sortKey = null;
    /**
     * -1 means no index. Any other value, including 0, makes the image print the index instead of
     * sortKey.
     */
    int sortIndex = -1;
    String suffix = null; // collate clause | ASTCollateClause
    String order = null; // ASC | DESC

    public ASTSortSpecification(int i) {
        super(i);
    }

    public ASTSortSpecification(QueryParser p, int i) {
        super(p, i);
    }

    void setOrder(String order) {
        this.order = order;
    }

    void setOrder(Token t) {
        this.order = t.image;
    }

    String getOrder() {
        return order;
    }

    void initImage() {
        // For example, index 2 with order "DESC" gives "2 DESC", and key "name" with suffix
        // "COLLATE c" gives "name COLLATE c". The order text is printed as stored, not
        // upper-cased.
        image =
            (sortIndex != -1 ? "" + sortIndex : sortKey) +
            (suffix != null ? " " + suffix : "") +
            (order != null ? " " + order : "");
    }

    void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    void setSuffix(Token t) {
        this.suffix = t.image;
    }

    void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    void setSortKey(Token t) {
        this.sortKey = t.image;
    }

    void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    void setSortIndex(Token t) {
        // Integer.parseInt throws NumberFormatException on non-digit text or on values beyond the
        // int range.
        this.sortIndex = Integer.parseInt(t.image);
    }
}
