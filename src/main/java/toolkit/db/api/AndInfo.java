package toolkit.db.api;

/**
 * Encapsulates the conditional criteria (a condition) used by the Database API.
 * This class cannot be instantiated directly, objects have to be obtained
 * through the toolkit.db.api.SqlBean API.
 */

public class AndInfo {

	public boolean isEndOfGroup() {
		return endOfGroup;
	}
	/**
	 * Indicates to the evaluator whether the AND of this
	 * AndInfo instance is with the result of evaluation of the
	 * first condition or with the result of the subsequent
	 * conditions.
	 */
	private boolean endOfGroup;

	/**
	 * Gets the logic used to link this condition with the next one in the list.
	 * <p>SQL92<p>
	 */
	public String getLogic() {
		return logic;
	}

	/**
	 * Package-private: only code in toolkit.db.api can change the logic or operator after
	 * construction.
	 */
	void setLogic(String logic) {
		this.logic = logic;
	}

	/**
	 * Constructor
	 * @param leftExpr first term of the condition
	 * @param operator operator
	 * @param rightExpr second term of the condition
	 * @param logic logic used for linking the next condition.
	 * @param endOfGroup to indicate the same in the condition.
	 */
	AndInfo(
		String leftExpr,
		String operator,
		String rightExpr,
		String logic,
		boolean endOfGroup) {
		this.leftExpr = leftExpr;
		this.operator = operator;
		this.rightExpr = rightExpr;
		this.logic = logic;
		this.endOfGroup = endOfGroup;
	}

	/**
	 * Returns a string representation of this object
	 */
	public String toString() {
		// Each field is printed between " | ", and null fields appear as "null".
		return super.toString()
			+ "["
			+ " "
			+ leftExpr
			+ " | "
			+ operator
			+ " | "
			+ rightExpr
			+ " | "
			+ logic
			+ " | "
			+ endOfGroup
			+ " ]";
	}

	/**
	 * Indicates whether this <code>AndInfo</code> object is equal to another object.
	 * @return true if this <code>AndInfo</code> object and <code>aObject</code>
	 * are both instances of <code>AndInfo</code> and contain the same arguments.
	 * @param aObject object to compare with.
	 */
	public boolean equals(Object aObject) {
		if (aObject == this) {
			return true;
		}
		if (aObject instanceof AndInfo) {
			AndInfo other = (AndInfo) aObject;
			// The four strings are compared case-insensitively, and endOfGroup is ignored. A null
			// expression, operator or logic in this object throws NullPointerException; a null in
			// the other object only gives false.
			return !(
				!leftExpr.equalsIgnoreCase(other.leftExpr)
					|| !operator.equalsIgnoreCase(other.operator)
					|| !rightExpr.equalsIgnoreCase(other.rightExpr)
					|| !logic.equalsIgnoreCase(other.logic));
		} else {
			return false;
		}
	}

	/**
	 * Returns a hash code consistent with <code>equals</code>: the four strings are
	 * hashed case-insensitively and endOfGroup is ignored.
	 */
	public int hashCode() {
		int result = ignoreCaseHash(leftExpr);
		result = 31 * result + ignoreCaseHash(operator);
		result = 31 * result + ignoreCaseHash(rightExpr);
		result = 31 * result + ignoreCaseHash(logic);
		return result;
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
	 * Returns the first term of the condition.
	 */
	public String getLeftExpr() {
		return leftExpr;
	}

	private String leftExpr;

	private String operator;

	private String rightExpr;

	private String logic;

	/**
	 * Returns the right side of the condition (the second component).
	 */
	public String getRightExpr() {
		return rightExpr;
	}

	/**
	 * Returns the operator used in the condition.
	 * <p>SQL92<p>
	 */
	public String getOperator() {
		return operator;
	}

	void setOperator(String operator) {
		this.operator = operator;
	}

}
