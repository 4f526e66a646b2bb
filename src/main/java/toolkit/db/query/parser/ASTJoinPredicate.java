/*
 * Join-condition node that links two column-reference nodes with an operator. initImage joins the
 * two columns' images and the operator with single spaces.
 */
package toolkit.db.query.parser;

import toolkit.db.sql.Token;

/**
 * JoinPredicate for Outer/Inner join condition.
 * 
 */
public class ASTJoinPredicate extends SimpleNode {

    // syntax:
    // <col> (=|<|<=|>=|>|!=) <col>
    ASTColumnReferenceAbstract columnFrom = null;
    /**
     * The operator is kept exactly as written; these setters do not upper-case it.
     */
    String operator = null;
    ASTColumnReferenceAbstract columnTo = null;

    void setColumnFrom(ASTColumnReferenceAbstract colFrom) {
        this.columnFrom = colFrom;
    }

    public ASTColumnReferenceAbstract getColumnFrom() {
        return columnFrom;
    }

    void setColumnTo(ASTColumnReferenceAbstract colTo) {
        this.columnTo = colTo;
    }

    public ASTColumnReferenceAbstract getColumnTo() {
        return columnTo;
    }

    public ASTJoinPredicate(int i) {
        super(i);
    }

    public ASTJoinPredicate(QueryParser p, int i) {
        super(p, i);
    }

    /**
     * Both column nodes must be set first, since getImage is called on each. For example, column
     * images "a.x" and "b.y" with "=" give "a.x = b.y".
     */
    void initImage() {
        image = columnFrom.getImage() + ' ' +
            operator + ' ' +
            columnTo.getImage();
    }

    void setOperator(String operator) {
        this.operator = operator;
    }

    void setOperator(Token t) {
        this.operator = t.image;
    }

    public String getOperator() {
        return operator;
    }
    
}
