package prejoin;

/**
 * This class holds all fields for a join between two tables
 */

public class Join {
	// --- Instance variables
	String fromTable, toTable;
	/**
	 * Join defines no equals, so Vector.contains and indexOf find a Join only as the same object,
	 * never by equal fields.
	 */
	String fromColumn, toColumn;
	String operator;
	/**
	 * Both defaults hold only for the no-argument constructor; the full constructor overwrites
	 * them.
	 */
	int outerJoin = 0;
	boolean isSQL92 = true;

	// --- Accessor methods
	/**
	 * Returns the to table name of join.
	 * @return java.lang.String
	 */
	public String getToTable() {
		return toTable;
	}
	/**
	 * Sets the toTable.
	 * @param toTable The toTable to set
	 */
	public void setToTable(String toTable) {
		this.toTable = toTable;
	}
	/**
	 * Returns the toColumn.
	 * @return String
	 */
	public String getToColumn() {
		return toColumn;
	}
	/**
	 * Sets the toColumn.
	 * @param toColumn The toColumn to set
	 */
	public void setToColumn(String toColumn) {
		this.toColumn = toColumn;
	}

	/**
	 * Returns a string representation of the object. 
	 */
	public String toString() {
		// Only the two table names are shown, so joins between the same tables on different
		// columns print alike, e.g. " (A,B) ".
		StringBuffer buffer = new StringBuffer();
		buffer.append(" (");
		buffer.append(fromTable);
		buffer.append(',');
		buffer.append(toTable);
		buffer.append(") ");
		return buffer.toString();
	}
	/**
	 * Leaves tables, columns and operator null; Path.contains calls equalsIgnoreCase on stored
	 * table names, so set both tables before adding to a Path.
	 */
	public Join() {
		super();
	}
	/**
	 * Constructor that built a new join
	 */
	public Join(
		String fromTable,
		String fromColumn,
		String operator,
		String toTable,
		String toColumn,
		int outerJoin,
		boolean isSQL92) {
		super();
		this.fromTable = fromTable;
		this.fromColumn = fromColumn;
		this.operator = operator;
		this.toTable = toTable;
		this.toColumn = toColumn;
		this.outerJoin = outerJoin;
		this.isSQL92 = isSQL92; 
	}
	/**
	 * Returns the type of join
	 * @return int
	 */
	public int getOuterJoinType() {
		return outerJoin;
	}
	/**
	 * Return the fromColumn.
	 * @return String
	 */
	public String getFromColumn() {
		return fromColumn;
	}
	/**
	 * Sets the fromColumn.
	 * @param fromColumn The fromColumn to set
	 */
	public void setFromColumn(String fromColumn) {
		this.fromColumn = fromColumn;
	}

	/**
	 * SQL-92 or Oracle specific
	 */
	public boolean isSQL92() {
		return isSQL92;
	}
	/**
	 * Return the operator.
	 * @return String
	 */
	public String getOperator() {
		return operator;
	}
	/**
	 * Sets the operator.
	 * @param operator The operator to set
	 */
	public void setOperator(String operator) {
		this.operator = operator;
	}
	/**
	 * Get the FromTable
	 * @return String
	 */
	public String getFromTable() {
		return fromTable;
	}
	/**
	 * Set the FromTable
	 * @param fromTable - String referring to From Table
	 */
	public void setFromTable(String fromTable) {
		this.fromTable = fromTable;
	}
}
