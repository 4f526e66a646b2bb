package toolkit.db.query.parser;

import toolkit.db.sql.Token;

public class ASTQualifiedJoinClause extends SimpleNode {

    // inner-join      := inner-join | outer-join | union-join
    // outer-join      := {left-outer-join | right-outer-join | full-outer-join} outer-join
    // left-outer-join := a LEFT JOIN b spec
    // right-outer-join:= a RIGHT JOIN b spec
    // full-outer-join := a FULL JOIN b spec
    // spec            := USING '(' <comma seperated col-ref list> ')' |
    //                    ON search-condition |
    //                    ON <col-ref> (=|!=|<|<=|>|>=) <col-ref>
    // union-join      := a UNION JOIN b spec
    
    private boolean natural = false;
    private int joinType = INNER_JOIN;
    
    /**
     * The values work as bit flags. OUTER_JOIN is 4|1|2 = 7, so (joinType & OUTER_JOIN) != 0 holds
     * for the three outer kinds but not for INNER_JOIN (0) or UNION_JOIN (8).
     */
    public static final int INNER_JOIN = 0;
    public static final int RIGHT_OUTER_JOIN = 1;
    public static final int FULL_OUTER_JOIN = 2;
    public static final int LEFT_OUTER_JOIN = 4;
    public static final int OUTER_JOIN = 
        LEFT_OUTER_JOIN | RIGHT_OUTER_JOIN | FULL_OUTER_JOIN;
    public static final int UNION_JOIN = 8;
    
    void setNatural(boolean natural) {
        this.natural = natural;
    }
    
    public boolean getNatural() {
        return natural;
    }
    
    public ASTQualifiedJoinClause(int i) {
        super(i);
    }

    public ASTQualifiedJoinClause(QueryParser p, int i) {
        super(p, i);
    }

    /**
     * Any value without a case, including the OUTER_JOIN mask itself, yields an empty name.
     * toUpperCase turns "Left Outer Join" into "LEFT OUTER JOIN".
     */
    private String joinTypeName() {
        String name = "";
        switch (joinType) {
        case INNER_JOIN:
            name = "Inner Join";
            break;
        case RIGHT_OUTER_JOIN:
            name = "Right Outer Join";
            break;
        case FULL_OUTER_JOIN:
            name = "Full Outer Join";
            break;
        case LEFT_OUTER_JOIN:
            name = "Left Outer Join";
            break;
        case UNION_JOIN:
            name = "Union Join";
            break;
        }
        return name.toUpperCase();
    }
    
    void setJoinType(int type) {
        this.joinType = type;
    }
    
    // maps the join keyword token kind to a join type
    void setJoinType(Token t) {
        // Token kinds not listed leave joinType unchanged, so it keeps the INNER_JOIN default or
        // an earlier value.
        switch (t.kind) {
        case QueryParserConstants.FULL: joinType = FULL_OUTER_JOIN; break;
        case QueryParserConstants.INNER: joinType = INNER_JOIN; break;
        case QueryParserConstants.LEFT: joinType = LEFT_OUTER_JOIN; break;
        case QueryParserConstants.RIGHT: joinType = RIGHT_OUTER_JOIN; break;
        case QueryParserConstants.UNION: joinType = UNION_JOIN; break;
        }
    }
    
    public int getJoinType() {
        return joinType;
    }
    
    /**
     * E.g. natural with LEFT_OUTER_JOIN gives "NATURAL LEFT OUTER JOIN".
     */
    void initImage() {
        image = (natural ? "NATURAL " : "") +
            joinTypeName();
    }
}
