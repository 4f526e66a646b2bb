package toolkit.db.api;

/**
 * Encapsulates the parameters used by the Database API.
 * This class cannot be instantiated directly, objects have to be obtained
 * through the toolkit.db.api.SqlBean API.
 */
public class ParameterInfo {

	/**
	 * String representation of an integer type for value <code>TYPE_INTEGER</code>
	 */
	public static final String TYPE_INTEGER = "Integer";
	
	/**
	 * String representation of a floating point type for value <code>TYPE_NUMBER</code>
	 */
	public static final String TYPE_NUMBER = "Number";
	
	/**
	 * String representation of a character string type for value <code>TYPE_STRING</code>
	 */
	public static final String TYPE_STRING = "String";
	
	/**
	 * String representation of a currency type for value <code>TYPE_CURRENCY</code>
	 */
	public static final String TYPE_CURRENCY = "Currency";
	
	/**
	 * String representation of a boolean type for value <code>TYPE_BOOLEAN</code>
	 */
	public static final String TYPE_BOOLEAN = "Boolean";
	
	/**
	 * String representation of a date type for value <code>TYPE_DATE</code>
	 */
	public static final String TYPE_DATE = "Date";
	
	/**
	 * String representation of a time for value <code>TYPE_TIME</code>
	 */
	public static final String TYPE_TIME = "Time";
	
	/**
	 * String representation of a datetime type for value <code>TYPE_DATETIME</code>
	 */
	public static final String TYPE_DATETIME = "DateTime";
	
	/**
	 * Parameter name.
	 * SQL92
	 */
	private String name;

	/**
	 * Parameter type.
	 * SQL92
	 */
	private String type;
	
	/**
	 * Parameter value.
	 * SQL92
	 */
	private String sValue;

	/**
	 * Returns the value of this <code>ParameterInfo</code> instance.
	 */
	public String getValue() {
		// The value is held as text whatever the declared type.
		return sValue;
	}

	/**
	 * Sets the value of this instance.
	 * SQL92
	 */
	void setValue(String value) {
		this.sValue = value;
	}

	/**
	 * Returns a string representation of this instance.
	 */
	public String toString() {
		return super.toString()
			+ "["
			+ " "
			+ name
			+ " | "
			+ type
			+ " | "
			+ sValue
			+ " ]";
	}

	/**
	 * Constructor
	 */
	public ParameterInfo(String name, String type, String value) {
		// The type is stored as given; nothing restricts it to the TYPE_* strings.
		this.name = name;
		this.type = type;
		this.sValue = value;
	}

	/**
	 * Indicates whether this <code>ParameterInfo</code> object is equal to another object.
	 * @return true if this <code>ParameterInfo</code> object and <code>aObject</code>
	 * are both instances of <code>ParameterInfo</code> and contain the same arguments.
	 */
	public boolean equals(Object aObject) {
		if (aObject == this) {
			return true;
		}
		if (aObject instanceof ParameterInfo) {
			ParameterInfo other = (ParameterInfo) aObject;
			// All three fields are compared case-insensitively, so values differing only in case,
			// such as "abc" and "ABC", are equal. A null field in this object throws
			// NullPointerException; a null in the other object gives false.
			return !(
				!name.equalsIgnoreCase(other.name)
					|| !type.equalsIgnoreCase(other.type)
					|| !sValue.equalsIgnoreCase(other.sValue));
		} else {
			return false;
		}
	}

	/**
	 * Returns the name of the connection parameter.
	 * SQL92
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the name of this instance.
	 * SQL92
	 */
	void setName(String value) {
		// Package-private: only toolkit.db.api code can rename or retype a parameter.
		this.name = value;
	}

	/**
	 * Returns the type of the connection parameter.
	 * <p>SQL92<p>
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the type of this instance.
	 * SQL92
	 */
	void setType(String value) {
		this.type = value;
	}

}
