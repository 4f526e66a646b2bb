package toolkit.db.api;

/**
 * Encapsulates a SQL formula of the SqlBean.
 * This class cannot be instantiated directly; objects have to be obtained through
 * <code>SqlBean.addFormula</code> API.
*/

public class FormulaInfo {
	/**
	 * Returns the value of this FormulaInfo.
	 * This method will return something only for
	 * non SQL98 criterions.
	*/
	public String getValue() {
		// This is null for formulas built with the three-argument constructor.
		return value;
	}

	/**
	 * Returns a string representation of a <code>FormulaInfo</code> instance.
	 */
	public String toString() {
		// No equals is defined in this class, so two formulas compare by identity, unlike the
		// other info classes.
		return super.toString()
		    + "["
		    + " "
		    + mappingName
		    + " | "
		    + sExpression
		    + " | "
		    + nonSQLCriterion
		    + "|"
		    + value
		    + " ]";
	}

	// Data
	/**
	 * Name given to a column by the client.
	 * Can be used for further access to this column through the API.
	 */
	private String mappingName;

	/**
	 * Full declaration of the column.
	 */
	private String sExpression;

	/**
	 * Tells if a formula is a non-sql criterion.
	 */
	private boolean nonSQLCriterion;

	/**
	 * For SQL98 criterions, value will be null.
	 * For non SQL98 criterions, it will return the value for criterion creation.
	 * Like, isDomain=>criteria=>if it is domain, then this value will be yes
	 */
	private String value;



	/**
	 * Constructor.
	 * This method is called by the companion method <code>SqlBean.addFormula</code>.
	 * @param mappingName
	 * @param sExpression
	 * @param nonSQLCriterion tells if a formula represents a semi computed criterion
	 */
	FormulaInfo(
		String mappingName,
		String sExpression,
		boolean nonSQLCriterion) {
		// Delegates with a null value, so getValue returns null for formulas created this way.
		this(mappingName, sExpression, null, nonSQLCriterion);
	}

	/**
	 * Constructor.
	 * This method is called by the companion method <code>SqlBean.addFormula(String,String,String,boolean)</code>.
	 * @param mappingName
	 * @param sExpression
	 * @param value value to assign while creation of criterion, ie, for isDomain=>if yes, then value will return "Y"
	 * @param nonSQLCriterion tells if a formula represents a semi computed criterion
	 */
	FormulaInfo(
		String mappingName,
		String sExpression,
		String value,
		boolean nonSQLCriterion) {
		// There are no setters, so these values never change after construction.
		this.mappingName = mappingName;
		this.sExpression = sExpression;
		this.value = value;
		this.nonSQLCriterion = nonSQLCriterion;

	}
	/**
	 * Returns the mapping name of this column.
	 */
	public String getMappingName() {
		return mappingName;
	}

	/**
	 * Returns true if it is a non SQL98 criterion.
	 */
	public boolean isNonSQLCriterion() {
		return nonSQLCriterion;
	}

	/**
	 * Returns the formula this column.
	 * <p>SQL92<p>
	 */
	public String getExpression() {
		return sExpression;
	}

}
