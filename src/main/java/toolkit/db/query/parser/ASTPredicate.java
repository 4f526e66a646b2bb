/*
 * Base predicate node holding a type code plus a left expression, an operator and a right
 * expression as text. Subclasses set the type, and most also set the operator, in their
 * constructors and adjust it through their own setters. initImage joins whichever of the three
 * text parts are non-null with single spaces.
 */
package toolkit.db.query.parser;

import toolkit.db.sql.Token;

/**
 * Generic Predicate node in Boolean Expression.
 * 
 */
public class ASTPredicate extends SimpleNode {

    /**
     * Type codes stored in type, where -1 means none was set. The shown subclasses use TYPE_COMP
     * for both comparisons and BETWEEN, plus TYPE_IN, TYPE_LIKE, TYPE_NULL and TYPE_MATCH.
     */
    public static final int TYPE_EXISTS = 0;
    public static final int TYPE_UNIQUE = 1;
    public static final int TYPE_QUATI_COMP = 2;// QuantifidComparison
    public static final int TYPE_COMP = 3; // Comparison
    public static final int TYPE_BETWEEN = 4;
    public static final int TYPE_IN = 5;
    public static final int TYPE_LIKE = 6;
    public static final int TYPE_NULL = 7;
    public static final int TYPE_MATCH = 8;
    public static final int TYPE_OVERLAPS = 9;

    // syntax
    //     (expr) IS NOT? TRUTH-VALUE
    //     (expr) (comp-op) (expr)
    //     (expr) ')(comp-op) (ALL|SOME|ANY) (expr)
    //     (expr) ('NOT')? BETWEEN (expr) AND (expr)
    //     (expr) ('NOT')? LIKE (string literal)
    
    int type = -1;
    String leftExpression = null;
    String operator = null;
    String rightExpression = null;

    /**
     * Copies the four fields through the other node's getters. The image is not copied here, so
     * initImage must run again to reflect the new values.
     */
    void copyFrom(ASTPredicate predicate) {
        type = predicate.getType();
        leftExpression = predicate.getLeftExpression();
        operator = predicate.getOperator();
        rightExpression = predicate.getRightExpression();
    }
    
    public ASTPredicate(int i) {
        super(i);
    }

    public ASTPredicate(QueryParser p, int i) {
        super(p, i);
    }

    /**
     * A space follows a part only if a later part is present, so there is never a trailing space.
     * For example, left "x" with operator "IS NULL" and no right part gives "x IS NULL". All three
     * null gives an empty image.
     */
    void initImage() {
        StringBuffer sb = new StringBuffer();
        if (leftExpression != null) {
            sb.append(leftExpression)
                .append((operator == null && rightExpression == null) ? "" : " ");
        }
        if (operator != null) {
            sb.append(operator)
                .append(rightExpression == null ? "" : " ");
        }
        if (rightExpression != null) {
            sb.append(rightExpression);
        }
        image = sb.toString();
    }

    void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    void setLeftExpression(String leftExpr) {
        this.leftExpression = leftExpr;
    }

    void setLeftExpression(Token t) {
        this.leftExpression = t.image;
    }

    public String getLeftExpression() {
        return leftExpression;
    }

    void setRightExpression(String rightExpression) {
        this.rightExpression = rightExpression;
    }

    void setRightExpression(Token t) {
        this.rightExpression = t.image;
    }

    public String getRightExpression() {
        return rightExpression;
    }

    public String getExpression() {
        return getImage();
    }

    /**
     * Upper-cases its input, so a null argument throws NullPointerException.
     */
    void setOperator(String operator) {
        this.operator = operator.toUpperCase();
    }

    void setOperator(Token t) {
        this.operator = t.image.toUpperCase();
    }

    public String getOperator() {
        return operator;
    }
}
