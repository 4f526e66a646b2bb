package jet.api;

/**
 * Describes a join condition between a column of one table and a column of another.
 */
public class JoinInfo {

  /**
   *出现在右边，从右边在join，表示左剪头
   */
  public final static int RIGHTOUTER = 1;

  /**
   *出现在左边，有join，表示右剪头
   */
  public final static int LEFTOUTER = 4;

  /**
   * Both table names, both column names and the operator must be non-null on any instance that is
   * compared, because equals dereferences them.
   */
  String tableFrom;
  String columnFrom;

  String tableTo;
  String columnTo;

  String operator;
  /**
   * The default 0 matches neither RIGHTOUTER (1) nor LEFTOUTER (4).
   */
  int outerJoin = 0;

  boolean isSQL92 = true;

  /**
   * @return String
   */
  public java.lang.String getTableFrom() {
    return tableFrom;
  }

  /**
   * @return String
   */
  public java.lang.String getColumnFrom() {
    return columnFrom;
  }

  /**
   * @param newTableFrom java.lang.String
   */
  public void setTableFrom(String newTableFrom) {
    tableFrom = newTableFrom;
  }

  /**
   * @param newColumnFrom java.lang.String
   */
  public void setColumnFrom(String newColumnFrom) {
    columnFrom = newColumnFrom;
  }

  /**
   * @return String
   */
  public java.lang.String getTableTo() {
    return tableTo;
  }

  /**
   * @return String
   */
  public java.lang.String getColumnTo() {
    return columnTo;
  }

  /**
   * @param newTableTo java.lang.String
   */
  public void setTableTo(String newTableTo) {
    tableTo = newTableTo;
  }

  /**
   * @param newColumnTo java.lang.String
   */
  public void setColumnTo(String newColumnTo) {
    columnTo = newColumnTo;
  }

  /**
   * @param newValue boolean
   */
  public void setIsSQL92(boolean newValue) {
    isSQL92 = newValue;
  }

  /**
   * JoinInfo constructor comment.
   */
  public JoinInfo() {
  }

  /**
   * JoinInfo constructor comment.
   */
  public JoinInfo(String left, String columnLeft, String op, String right, String columnRight) {
    // isSQL92 stays true and outerJoin stays 0 with this constructor.
    tableFrom = left;
    columnFrom = columnLeft;
    operator = op;
    tableTo = right;
    columnTo = columnRight;
  }

  /**
   * JoinInfo constructor comment.
   */
  public JoinInfo(String left, String columnLeft, String op, String right, String columnRight, boolean b, int joinType) {
    tableFrom = left;
    columnFrom = columnLeft;
    operator = op;
    tableTo = right;
    columnTo = columnRight;
    isSQL92 = b;
    outerJoin = joinType;
  }

  /**
	* @param joinType int
	*/
  public void setOuterJoinType(int joinType) {
  	outerJoin = joinType;
  }
  
  /**
	* @return int
	*/
  public int getOuterJoinType() {
  	return outerJoin;
  }
  
  /**
   * Used for comparison of duplicates
   * @return boolean
   * @param o java.lang.Object
   */
  public boolean equals(Object o) {
    // Names and operator match ignoring case, so "Emp"."ID" equals "EMP"."id". The isSQL92 flag
    // and the outer join type must match exactly. A null field on either object throws
    // NullPointerException.
    if (o == this) {
      return true;
    }
    if (o instanceof JoinInfo) {
      JoinInfo joinTemp = (JoinInfo) o;
      if (((joinTemp.tableFrom.equalsIgnoreCase(tableFrom))
          && (joinTemp.tableTo.equalsIgnoreCase(tableTo))
          && (joinTemp.columnFrom.equalsIgnoreCase(columnFrom))
          && (joinTemp.columnTo.equalsIgnoreCase(columnTo))
          && (joinTemp.operator.equalsIgnoreCase(operator))
          && (joinTemp.isSQL92 == isSQL92)
          && (joinTemp.outerJoin == outerJoin))) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

  /**
   * Consistent with equals: names and operator are hashed ignoring case.
   * @return int
   */
  public int hashCode() {
    int h = ignoreCaseHash(tableFrom);
    h = 31 * h + ignoreCaseHash(tableTo);
    h = 31 * h + ignoreCaseHash(columnFrom);
    h = 31 * h + ignoreCaseHash(columnTo);
    h = 31 * h + ignoreCaseHash(operator);
    h = 31 * h + (isSQL92 ? 1 : 0);
    h = 31 * h + outerJoin;
    return h;
  }

  private static int ignoreCaseHash(String s) {
    if (s == null) {
      return 0;
    }
    int h = 0;
    for (int i = 0; i < s.length(); i++) {
      h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
    }
    return h;
  }

  /**
   * @return boolean
   */
  public boolean isSQL92() {
    return isSQL92;
  }

  /**
   * @return String
   */
  public String getOperator() {
    return operator;
  }

  /**
   * @param newOperator java.lang.String
   */
  public void setOperator(String newOperator) {
    operator = newOperator;
  }

}
