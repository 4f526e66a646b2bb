package toolkit.db.api;

/**
 * Encapsulates a ordering criteria of an SqlBean.
 * This class cannot be instantiated directly; objects have to be obtained through
 * <code>SqlBean.addOrderBy</code> API.
 */

public class OrderByInfo {

	// Data

	/**
	 * Name of the column used in the ordering.
	 */
	private ColumnInfo column;

	/**
	 * Order criteria('DESC' or 'ASC').
	 */
	private String order;

	// Methods

	/**
	 * Sets the column used in the ordering.
	 */
	void setColumn(ColumnInfo column) {
		this.column = column;
	}

	/**
	 * Returns a string representation of this object.
	 */
	public String toString() {

		if (column == null)
			return "Null";

		return super.toString() + "[ " + column.getMappingName() + " | " + order + " ]";
	}

	/**
	 * Constructor.<br>
	 * This instance method is called by the companion method <code>SqlBean.addOrderBy</code>.
	 * @param column column name identifier related to this criteria.
	 * @param order order of the criteria('ASC' or 'DESC').
	 * @see SqlBean.addOrderBy
	 */
	OrderByInfo(ColumnInfo column, String order) {
		this.column = column;
		// The order is stored as given; nothing checks that it is ASC or DESC.
		this.order = order;
	}

	/**
	 * Returns the order of this criteria('ASC' or 'DESC').
	 */
	public String getOrder() {
		return order;
	}
	
	public boolean equals(Object aObject){
		if (aObject == this) {
			return true;
		}
		if (aObject instanceof OrderByInfo) {
			OrderByInfo other = (OrderByInfo) aObject;
			// The column is compared with ColumnInfo.equals and the order case-insensitively, so
			// "asc" equals "ASC". A null column or order in this object throws
			// NullPointerException.
			return !(!column.equals(other.column) || !order.equalsIgnoreCase(other.order));
		} else {
			return false;
		}		
	}

	/**
	 * Returns the column used in the ordering.
	 */
	public ColumnInfo getColumn() {
		return column;
	}

}
