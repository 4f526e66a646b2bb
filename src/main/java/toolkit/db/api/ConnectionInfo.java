package toolkit.db.api;

import toolkit.db.DbTools;

/**
 * Encapsulates a connection to the database.
 * This class cannot be instantiated directly, objects have to be obtained through
 * the toolkit.db.api.SqlBean API.
 */
public class ConnectionInfo {

	/**
	 * Uses the default value for transaction
	 */
	public static final int TRANSACTION_DEFAULT = -333221;

	/**
	 * Transactions are not supported.
	 */
	public static final int TRANSACTION_NONE = 0;
	
	/**
	 * Dirty READS, non-repeatable READS and phantoms can occur.
	 */
	public static final int TRANSACTION_READ_UNCOMMITTED = 1;
	
	/**
	 * Dirty READS are prevented; non-repeatable READS and phantoms can occur.
	 */
	public static final int TRANSACTION_READ_COMMITTED = 2;
	
	/**
	 * Dirty READS and non-repeatable READS are prevented; phantoms can occur.
	 */
	public static final int TRANSACTION_REPEATABLE_READ = 4;
	
	/**
	 * Dirty READS, non-repeatable READS and phantoms are prevented.
	 */
	public static final int TRANSACTION_SERIALIZABLE = 8;
	
	/**
	 * Uses the default value of read only property.
	 */
	public static final int READ_ONLY_DEFAULT = 0;
	
	/**
	 * Will make the connection read only.
	 */
	public static final int READ_ONLY_TRUE = 1;
	
	/**
	 * Will make the connection read write.
	 */
	public static final int READ_ONLY_FALSE = -1;

	/**
	 * A table/column identifier is unqualified in the generated SQL.
	 * e.g.
	 * CAR
	 */	
	public static final int TABLE_QUALIFIED_PATTERN_UNQUALIFIED = 0;

	/**
	 * A table/column identifier is qualified with two parts in the generated SQL.
	 */	
	public static final int TABLE_QUALIFIED_PATTERN_TWO_PARTS = 1;

	/**
	 * A table/column identifier is qualified with three parts in the generated SQL.
	 */	
	public static final int TABLE_QUALIFIED_PATTERN_THREE_PARTS = 2;

	/**
	 * Extra name pattern taken from JDBC.
	 */	
	public static final int EXTRA_NAME_JDBC = 0;

	/**
	 * User defined extra name pattern.
	 */	
	public static final int EXTRA_NAME_USERDEFINED = 1;

	/**
	 * Encoding to be decided by the Engine through the wrapper.
	 */
	public static final int ENCODING_AUTO = 0;

	/**
	 * Encoding is to be done.
	 */
	public static final int ENCODING_YES = 1;

	/**
	 * Encoding not to be done.
	 */
	public static final int ENCODING_NO = 2;

// Data

	public String getDriver() {
		return driver;
	}
	private String driver;

	// Database URL.
	private String url;

	// Database login name.
	private String user;

	// Database login password.
	private transient String password;

	// Pattern for the date.
	private String dateFormat;

	// Pattern for the time.
	private String timeFormat;

	// Pattern for the timestamp.
	private String timestampFormat;

	/**
	 * The isolation constants 0, 1, 2, 4 and 8 equal java.sql.Connection's TRANSACTION_* values.
	 * TRANSACTION_DEFAULT (-333221) lies outside them, so it cannot be mistaken for a real level.
	 */
	private int transactionIsolation = TRANSACTION_DEFAULT;

	/**
	 * 0 is READ_ONLY_DEFAULT. READ_ONLY_TRUE (1) and READ_ONLY_FALSE (-1) force read-only or
	 * read-write.
	 */
	private int readOnly = 0;

	/**
	 * 0 is TABLE_QUALIFIED_PATTERN_UNQUALIFIED. 1 and 2 add two or three name parts.
	 */
	private int qualifiedNamePattern = 0;

	/**
	 * 0 is EXTRA_NAME_JDBC. 1 is EXTRA_NAME_USERDEFINED.
	 */
	private int extraNamePattern = 0;
	
	/**
	 * 0 is ENCODING_AUTO. 1 forces encoding and 2 disables it.
	 */
	private int encodingPattern = 0;

	public int getTransactionIsolation() {
		return transactionIsolation;
	}

	/**
	 * Gets the time format defined by the <code>SqlBean</code>.
	 */
	public String getTimeFormat() {
		return timeFormat;
	}

// Methods
	public String toString() {
		return super.toString()
			+ "["
			+ " "
			+ driver
			+ " | "
			+ url
			+ " | "
			+ user
			+ " | "
			+ "****"
			+ " | "
			+ dateFormat
			+ " | "
			+ timeFormat
			+ " | "
			+ timestampFormat
			+ " | "
			+ DbTools.getTransactionStringFromInt(transactionIsolation)
			+ " | "
			+ DbTools.getReadOnlyStringFromInt(readOnly)
			+ " | "
			+ DbTools.getQualifyOptionStringFromInt(qualifiedNamePattern)
			+ " | "
			+ DbTools.getExtraNamePatternFromInt(extraNamePattern)
			+ " | "
			+ DbTools.getEncodingPatternFromInt(encodingPattern)
			+ " ]";
	}

	/**
	 * Constructor
	 */
	ConnectionInfo(
		String driver,
		String url,
		String user,
		String password,
		String dateFormat,
		String timeFormat,
		String timestampFormat,
		int transactionIsolation,
		int readOnly,
		int qualifiedNamePattern,
		int extraNamePattern,
		int encodingPattern) {
		// Package-private: instances come only from toolkit.db.api code. Every field default is
		// overwritten here, and out-of-range integers are kept as given.
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.password = password;
		this.dateFormat = dateFormat;
		this.timeFormat = timeFormat;
		this.timestampFormat = timestampFormat;
		this.transactionIsolation = transactionIsolation;
		this.readOnly = readOnly;
		this.qualifiedNamePattern = qualifiedNamePattern;
		this.extraNamePattern = extraNamePattern;
		this.encodingPattern = encodingPattern;
	}

	/**
	 * Gets the timestamp format defined by the <code>SqlBean</code>.
	 */
	public String getTimestampFormat() {
		return timestampFormat;
	}

	public int getExtraNamePattern() {
		return extraNamePattern;
	}

	/**
	 * Returns the password used to access database.
	 */
	public String getPassword() {
		// The field is transient, so after Java deserialization it is null until set again.
		return password;
	}

	/**
	 * Returns the user name used to access database.
	 */
	public String getUser() {
		return user;
	}

	/**
	 * Gets the date format defined by the <code>SqlBean</code>.
	 */
	public String getDateFormat() {
		return dateFormat;
	}

	/**
	 * Indicates whether this <code>ConnectionInfo</code> object is equal to another object.
	 * @return true if this <code>ConnectionInfo</code> object and <code>aObject</code>
	 * are both instances of <code>ConnectionInfo</code> and contain the same arguments.
	 */
	public boolean equals(Object aObject) {
		if (aObject == this) {
			return true;
		}
		if (aObject instanceof ConnectionInfo) {
			ConnectionInfo other = (ConnectionInfo) aObject;
			// Every string except the password is compared case-insensitively; the password must
			// match exactly. A null string field in this object throws NullPointerException.
			return !(
				!driver.equalsIgnoreCase(other.getDriver())
					|| !url.equalsIgnoreCase(other.getURL())
					|| !user.equalsIgnoreCase(other.getUser())
					|| !password.equals(other.getPassword())
					|| !dateFormat.equalsIgnoreCase(other.getDateFormat())
					|| !timeFormat.equalsIgnoreCase(other.getTimeFormat())
					|| !timestampFormat.equalsIgnoreCase(other.getTimestampFormat())
					|| transactionIsolation != other.getTransactionIsolation()
					|| readOnly != other.getReadOnly()
					|| qualifiedNamePattern != other.getQualifiedNamePattern()
					|| extraNamePattern != other.getExtraNamePattern()
					|| encodingPattern != other.getEncodingPattern());
		} else {
			return false;
		}
	}

	public int getEncodingPattern(){
		return encodingPattern;
	}

	/**
	 * Gets the database URL used to access database.
	 */
	public String getURL() {
		return url;
	}

	public int getReadOnly() {
		return readOnly;
	}

	public int getQualifiedNamePattern() {
		return qualifiedNamePattern;
	}

}
