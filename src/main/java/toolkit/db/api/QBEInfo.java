package toolkit.db.api;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Encapsulates a search criterion used by the Database API.
 * This class cannot be instantiated directly, objects have to be obtained
 * through the toolkit.db.api.SqlBean API.
 */
public class QBEInfo {

	/**
	 * Column for which the criterion is set.
	 * SQL92
	 */
	private ColumnInfo column;

	/**
	 * Search criterion associated with the column.
	 * SQL92
	 */
	private Hashtable criteria;

	/**
	 * Returns a string representation of this object.
	 */
	public String toString() {
		// The column must not be null, because its mapping name is read here.
		return super.toString()
			+ "["
			+ " "
			+ column.getMappingName()
			+ " | "
			+ criteria
			+ " ]";
	}

	/**
	 * Constructor.
	 */
	QBEInfo(ColumnInfo column) {
		this.column = column;
		this.criteria = new Hashtable();
	}

	/**
	 * Adds a search criterion to an <code>Hashtable</code> criteria.<br>
	 * @param nSeq sequence number associated with the search
	 * criterion. This stands as a sequence order between criteria, and not as a
	 * criterion reordering between columns.
	 * @param value value of the search criterion.
	 * @SQL92
	 */
	void addCriterion(int nSeq, String value) {
		// Keys are sequence numbers, so adding an existing nSeq replaces the earlier value.
		// Hashtable rejects a null value with NullPointerException.
		criteria.put(new Integer(nSeq), value);
	}
	/**
	 * Returns the search criterion associated with a column.
	 * SQL92
	 */
	public Hashtable getCriteria() {
		// Returns the internal table itself, so a caller's changes alter this criterion.
		return criteria;
	}

	/**
	 * Indicates whether this <code>QBEInfo</code> object is equal to another object.
	 * @return true if this <code>QBEInfo</code> object and <code>aObject</code>
	 * are both <code>QBEInfo</code> instances and contain the same arguments.
	 */
	public boolean equals(Object aObject) {
		if (aObject == this) {
			return true;
		}
		if (aObject instanceof QBEInfo) {
			QBEInfo other = (QBEInfo) aObject;
			if (column.equals(other.column) == false) {
				return false;
			}

			Hashtable otherHashCriteria = other.criteria;

			// Equal sizes plus a match for every key of this table means both key sets are the
			// same. A key missing from the other table yields null, and equalsIgnoreCase(null) is
			// false.
			if (criteria.size() != otherHashCriteria.size())
				return false;

			Enumeration keys = criteria.keys();

			while (keys.hasMoreElements()) {
				Integer key = (Integer) keys.nextElement();
				if (!(((String) criteria.get(key)).equalsIgnoreCase(
					(String) otherHashCriteria.get(key))))
					return false;
			}

			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the <code>ColumnInfo</code> object associated with this instance.
	 */
	public ColumnInfo getColumnInfo() {
		return column;
	}

}
