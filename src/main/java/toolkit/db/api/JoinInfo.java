package toolkit.db.api;

/**
 * Encapsulates the conditional criteria used by the Database API.
 * This class cannot be instantiated directly; objects have to be obtained
 * through the toolkit.db.api.SqlBean API.
 */
public class JoinInfo {

	/**
	 * Constant to indicate an inner join.
	 * SQL92
	 */
	public static final int INNER_JOIN = 0;

	/**
	 * Constant to indicate a right outer join.
	 * SQL92
	 */
	public static final int RIGHT_OUTER_JOIN = 1;

	/**
	 * Constant to indicate a full outer join.
	 * SQL92
	 */
	public static final int FULL_OUTER_JOIN = 2;

	/**
	 * Constant to indicate a left outer join.
	 * SQL92
	 */
	public static final int LEFT_OUTER_JOIN = 4;

	/**
	 * Constant to indicate a type of outer join.
	 * SQL92
	 */
	public static final int OUTER_JOIN = 7;

	/**
	 * Constant to indicate a union join.
	 * SQL92
	 */
	public static final int UNION_JOIN = 8;

	/**
	 * String representation of <code>INNER_JOIN</code>
	 */
	public static final String STR_INNER_JOIN = "Inner Join";

	/**
	 * String representation of <code>RIGHT_OUTER_JOIN</code>
	 */
	public static final String STR_RIGHT_OUTER_JOIN = "Right Outer Join";

	/**
	 * String representation of <code>FULL_OUTER_JOIN</code>
	 */
	public static final String STR_FULL_OUTER_JOIN = "Full Outer Join";

	/**
	 * String representation of <code>LEFT_OUTER_JOIN</code>
	 */
	public static final String STR_LEFT_OUTER_JOIN = "Left Outer Join";

	/**
	 * String representation of <code>OUTER_JOIN</code>
	 */
	public static final String STR_OUTER_JOIN = "Outer Join";

	/**
	 * String representation of <code>UNION_JOIN</code>
	 */
	public static final String STR_UNION_JOIN = "Union Join";

	/**
	 * Column on the left of the operator. Instances of
	 * <code>ColumnInfo</code> should be obtained through
	 * the SqlBean <code>addColumn</code> API.
	 * SQL92
	 */
	private ColumnInfo columnFrom;

	/**
	 * Join operator.
	 * SQL92
	 */
	private String operator;

	/**
	 * Column linked to the first one. Instances of
	 * <code>ColumnInfo</code> should be obtained through the SqlBean <code>addColumn</code> API.
	 * SQL92
	 */
	private ColumnInfo columnTo;

	/**
	 * Type of the join, can be : INNER, RIGHT, LEFT, UNION or FULL.
	 * SQL92
	 */
	int joinType;

	/**
	 * Tells if the join matches the SQL-92 criterion.
	 */
	boolean sql92;

	/**
	 * Value set to true if the left and right columns of the join are in the same table.
	 */
	boolean selfJoin;

	/**
	 * Returns the column on the left.
	 * SQL92
	 */
	public ColumnInfo getColumnFrom() {
		return columnFrom;
	}

	/**
	 * Sets the column on the left.
	 */
	void setColumnFrom(ColumnInfo columnFrom) {
		this.columnFrom = columnFrom;
	}

	/**
	 * Returns the column on the right.
	 * SQL92
	 */
	public ColumnInfo getColumnTo() {
		return columnTo;
	}

	/**
	 * Sets the column on the right.
	 * SQL92
	 */
	void setColumnTo(ColumnInfo columnTo) {
		this.columnTo = columnTo;
	}

	/**
	 * Returns a string representation of this object.
	 */
	public String toString() {

		if (columnFrom == null)
			return "Null";

		if (columnTo == null)
			return "Null";

		return super.toString()
			+ "[ "
			+ columnFrom.getMappingName()
			+ " | "
			+ operator
			+ " | "
			+ columnTo.getMappingName()
			+ " | "
			+ joinTypeString(joinType)
			+ " | "
			+ sql92
			+ " | "
			+ selfJoin
			+ " ]";
	}

	/**
	 * Constructor.
	 * This instance method is called by the companion method <code>SqlBean.addJoin</code>.
	 * @param columnFrom column on the left.
	 * @param operator operator of the join. This operator must be a string constant.
	 * @param columnTo column on the right.
	 * @param joinType type of the join (INNER, RIGHT, LEFT, FULL preferably). Any join type should be acceptable.
	 * @param sql92 join criterion type : SQL92 compliant or other.
	 * @param selfJoin True if this join is done between two columns of the same table, false otherwise.
	 * @see SqlBean
	 * @see SqlBean.addJoin
	 */
	public JoinInfo(ColumnInfo columnFrom,
					String operator,
					ColumnInfo columnTo,
					int joinType,
					boolean sql92,
					boolean selfJoin) {
		// This constructor is public, so instances can also be created outside toolkit.db.api.
		this.columnFrom = columnFrom;
		this.operator = operator;
		this.columnTo = columnTo;
		this.joinType = joinType;
		this.sql92 = sql92;
		this.selfJoin = selfJoin;
	}

	/**
	 * Sets the value of <code>selfJoin</code>.
	 * SQL92
	 */
	void setSelfJoin(boolean selfJoin) {
		// The flag is stored as given and is not recomputed from the tables of the two columns.
		this.selfJoin = selfJoin;
	}

	/**
	 * Gets the string representation of the type of the join via its integer representation.
	 * @see JoinInfo#INNER_JOIN
	 * @see JoinInfo#RIGHT_OUTER_JOIN
	 * @see JoinInfo#LEFT_OUTER_JOIN
	 * @see JoinInfo#FULL_OUTER_JOIN
	 * @see JoinInfo#UNION_JOIN
	 * @SQL92
	 */
	private static String joinTypeString(int joinType) {
		String joinTypeString = "";

		// Unlisted values, including OUTER_JOIN (7) and combined bits, give the empty string.
		switch (joinType) {
			case INNER_JOIN :
				joinTypeString = JoinInfo.STR_INNER_JOIN;
				break;
			case RIGHT_OUTER_JOIN :
				joinTypeString = JoinInfo.STR_RIGHT_OUTER_JOIN;
				break;
			case LEFT_OUTER_JOIN :
				joinTypeString = JoinInfo.STR_LEFT_OUTER_JOIN;
				break;
			case FULL_OUTER_JOIN :
				joinTypeString = JoinInfo.STR_FULL_OUTER_JOIN;
				break;
			case UNION_JOIN :
				joinTypeString = JoinInfo.STR_UNION_JOIN;
				break;
		}

		return joinTypeString;
	}

	/**
	 * Returns the type of the join.
	 * @see JoinInfo#INNER_JOIN
	 * @see JoinInfo#RIGHT_OUTER_JOIN
	 * @see JoinInfo#LEFT_OUTER_JOIN
	 * @see JoinInfo#FULL_OUTER_JOIN
	 * @see JoinInfo#UNION_JOIN
	 * @SQL92
	 */
	public int getJoinType() {
		return joinType;
	}

	/**
	 * Sets the type of the join.
	 * SQL92
	 */
	void setJoinType(int nJoinType) {
		// The value is stored as given; nothing checks it against the join constants.
		joinType = nJoinType;
	}

	/**
	 * Returns true if this join is a full join.
	 * SQL92
	 */
	public boolean isFullOuterJoin() {
		// Tests bit 2 only. OUTER_JOIN (7) also has that bit, so a join typed OUTER_JOIN reports
		// true here too.
		if ((joinType & FULL_OUTER_JOIN) == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true if this join criterion is done between two columns of the same table.
	 * SQL92
	 */
	public boolean isSelfJoin() {
		return selfJoin;
	}

	/**
	 * Indicates whether this <code>JoinInfo</code> object is equal to another object.
	 * @return true if this <code>JoinInfo</code> object and <code>aObject</code>
	 * are both instances of <code>JoinInfo</code> and contain the same arguments.
	 */
	public boolean equals(Object aObject) {
		if (aObject == this) {
			return true;
		}
		if (aObject instanceof JoinInfo) {
			JoinInfo other = (JoinInfo) aObject;
			// Columns are compared with ColumnInfo.equals and the operator case-insensitively. The
			// two flags are compared with XOR, so any difference makes the joins unequal. A null
			// column or operator in this object throws NullPointerException.
			return !(
				!columnFrom.equals(other.columnFrom)
					|| !operator.equalsIgnoreCase(other.operator)
					|| !columnTo.equals(other.columnTo)
					|| joinType != other.joinType
					|| (sql92 ^ other.sql92)
					|| (selfJoin ^ other.selfJoin));
		} else {
			return false;
		}
	}

	/**
	 * Returns a hash code consistent with <code>equals</code>.
	 */
	public int hashCode() {
		int hash = joinType;
		hash = 31 * hash + (operator == null ? 0 : operator.length());
		hash = 31 * hash + (sql92 ? 1 : 0);
		return 31 * hash + (selfJoin ? 1 : 0);
	}

	/**
	 * Returns true if the join is an outer join.
	 * SQL92
	 */
	public boolean isOuterJoin() {
		// OUTER_JOIN is 7, which is RIGHT (1) | FULL (2) | LEFT (4). Any outer bit gives true,
		// while INNER_JOIN (0) and UNION_JOIN (8) give false.
		if ((joinType & OUTER_JOIN) == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true if the join is a left outer join.
	 * SQL92
	 */
	public boolean isLeftOuterJoin() {
		// Tests bit 4, so OUTER_JOIN (7) also answers true.
		if ((joinType & LEFT_OUTER_JOIN) == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true if the join is a right outer join.
	 * SQL92
	 */
	public boolean isRightOuterJoin() {
		// Tests bit 1, so OUTER_JOIN (7) also answers true.
		if ((joinType & RIGHT_OUTER_JOIN) == 0) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true if the join type complies with the SQL-92.
	 * SQL92
	 */
	public boolean isSQL92() {
		return sql92;
	}

	/**
	 * Returns the join operator.
	 * SQL92
	 */
	public String getOperator() {
		return operator;
	}

	/**
	 * Sets the join operator.
	 * SQL92
	 */
	void setOperator(String operator) {
		this.operator = operator;
	}

}
