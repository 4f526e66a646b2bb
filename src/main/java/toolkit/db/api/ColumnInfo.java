package toolkit.db.api;

/**
 * Encapsulates an SQL column of the SqlBean.
 * This class cannot be instantiated directly; objects have to be obtained through
 * <code>SqlBean.addColumn</code> API.
 */

public class ColumnInfo {

	/**
	 * Constant to indicate that the column is a non select column i.e. a constant or a parameter. These columns are placed implicitly by the SqlBean API.
	 */
	public static final int NON_SELECT_COLUMN = Integer.MIN_VALUE;

	/**
	 * Constant to indicate that the column is a non-referenceable column. It can be a semi-computed column or a computed column.
	 * These columns are not present in the dataset of the tuple being selected.
	 * Some of these columns are placed implicitly by the SqlBean API.
	 * The client places these columns using the API <code>SqlBean.addSemiComputedColumn</code>
	 * and <code>SqlBean.addComputedColumn</code>.
	 */
	public static final int NON_REF_SELECT_COLUMN = -2147483647;

	void setTable(TableInfo table) {
		this.table = table;
	}

	/**
	 * Returns a string representation of an instance of <code>ColumnInfo</code>.
	 */
	public String toString() {
		// The table may be null, so it is checked before getMappingName is called.
		return super.toString()
			+ "["
			+ " "
			+ mappingName
			+ " | "
			+ sColumnName
			+ " | "
			+ sExpression
			+ " | "
			+ (table == null ? null : table.getMappingName())
			+ " | "
			+ bCompCol
			+ " ]";
	}

	/**
	 * Name given to this column by the client.
	 * Can be used for further access to this column through the API.
	 * <p>SQL92<p>
	 */
	private String mappingName;

	/**
	 * Name of the column.
	 * Returns an empty string for computed columns.
	 * <p>SQL92<p>
	 */
	private String sColumnName;

	/**
	 * Full declaration of the column.
	 * <p>SQL92<p>
	 */
	private String sExpression;

	/**
	 * Computed columns are columns not present in datatable, but will be placed in the output.
	 * <p>SQL92<p>
	 */
	private boolean bCompCol;

	/**
	 * Name of the table to which this column belongs.
	 * <p>SQL92<p>
	 */
	private TableInfo table;

	/**
	 * This default is always overwritten by the only constructor. NON_SELECT_COLUMN is
	 * Integer.MIN_VALUE and NON_REF_SELECT_COLUMN is MIN_VALUE + 1, so both markers sit below any
	 * real index.
	 */
	private int columnIndex = NON_SELECT_COLUMN;

	/**
	 * Constructor
	 * Called by the companion method <code>SqlBean.addColumn</code>.
	 * @param mappingName name used by the client to reference this column; this name must be present in the context of the SqlBean in which this column is used.
	 * @param sColumnName name of the column; if the column is computed, then this attribute should be passed as null.
	 * @param sExpression SQL declaration of the columns; for simple columns, the mapping name should be prepended with the table alias.
	 * @param bCompCol true if the column is computed, false otherwise.
	 * @param columnIndex index of this column with respect to other non-computed columns; the user can accept the default value if no particular order is required.
	 * @see SqlBean.addColumn
	 */
	ColumnInfo(
		String mappingName,
		String sColumnName,
		String sExpression,
		boolean bCompCol,
		TableInfo tbTable,
		int columnIndex) {
		this.mappingName = mappingName;
		this.sColumnName = sColumnName;
		this.sExpression = sExpression;
		this.bCompCol = bCompCol;
		this.table = tbTable;
		// Values are stored as given, with no check that computed columns carry no column name.
		this.columnIndex = columnIndex;
	}

	/**
	 * Returns the mapping name of this column.
	 */
	public String getMappingName() {
		return mappingName;
	}

	/**
	 * The setters are package-private, so only toolkit.db.api code can alter a column after it is
	 * created.
	 */
	void setMappingName(String mappingName) {
		this.mappingName = mappingName;
	}

	/**
	 * Returns the name of this column or the empty string if this column is computed.
	 * <p>SQL92<p>
	 */
	public String getColumnName() {
		return sColumnName;
	}

	void setColumnName(String sColumnName) {
		this.sColumnName = sColumnName;
	}

	void setCompCol(boolean bCompCol) {
		this.bCompCol = bCompCol;
	}

	/**
	 * Indicates whether this <code>ColumnInfo</code> object is equal to another object.
	 * @return true if this <code>ColumnInfo</code> object and <code>aObject</code>
	 * are both instances of <code>ColumnInfo</code> and contain the same arguments.
	 */
	public boolean equals(Object aObject) {
		if (aObject == this) {
			return true;
		}
		if (aObject instanceof ColumnInfo) {
			ColumnInfo other = (ColumnInfo) aObject;
			// Strings are compared case-insensitively, the table with equals, and the index
			// exactly. A null column name or table matches only a null one; a null mapping name or
			// expression in this object throws NullPointerException.
			return !(
				!mappingName.equalsIgnoreCase(other.mappingName)
					|| !(sColumnName == null ? other.sColumnName == null : sColumnName.equalsIgnoreCase(other.sColumnName))
					|| !sExpression.equalsIgnoreCase(other.sExpression)
					|| bCompCol != other.bCompCol
					|| !(table == null ? other.table == null : table.equals(other.table))
					|| columnIndex != other.columnIndex);
		} else {
			return false;
		}
	}

	/**
	 * Returns true if this column is computed.
	 * <p>SQL92<p>
	 */
	public boolean isCompCol() {
		return bCompCol;
	}

	/**
	 * Returns the full declaration of the column ([table alias].[column]).
	 * <p>SQL92<p>
	 */
	public String getExpression() {
		return sExpression;
	}

	void setExpression(String sExpression) {
		this.sExpression = sExpression;
	}

	/**
	* Returns the index of this column with respect to the other non computed columns.
	* <p>SQL92<p>
	*/
	public int getColumnIndex() {
		return columnIndex;
	}

	void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	/**
	 * Gets the table to which this column belongs. This method is not really needed in the case of simple columns as the expression provides reference to the exact table of origin.
	 * On the other hand, computed and semi computed columns can have an expression which can hide forwards references to other tables/columns. In this case, this method provides this information.
	 * <p>SQL92<p>
	 */
	public TableInfo getTable() {
		return table;
	}

}
