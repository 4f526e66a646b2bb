package toolkit.db;

import java.sql.Connection;

/**
 *
 * Connection information that also holds an open connection and a tag which denotes if it is free or not <br>
 *
 */
public class BrokerConnectionInfo extends ConnectionInfo {

	/**
	 * These fields hide ConnectionInfo's driver and readOnly. The overriding getters return these
	 * values, so the inherited setters do not change them.
	 */
	private String driver = null;
	/**
	 * -333221 matches ConnectionInfo's default transactionIsolation. The constructor always
	 * overwrites it.
	 */
	private int isolationLevel = -333221;
	private int readOnly = 0;
	private Connection connection = null;
	/**
	 * if the connection is free for reuse
	 */
	private boolean isFree = false;

	public String getDriver() {
		return driver;
	}

	public BrokerConnectionInfo(String url, String uid, String password,
			String driver, int isolationLevel, int readOnly, Connection connection){
		super(url, uid, password);

		this.driver = driver;
		this.isolationLevel = isolationLevel;
		this.readOnly = readOnly;
		this.connection = connection;
	}

	/**
	 * @param isFree
	 */
	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}

	/**
	 * Marks the connection as no longer free and returns it.
	 * @return database connection
	 */
	public Connection getConnection() {
		// Taking the connection claims it. A caller must call setFree(true) to make it reusable
		// again.
		isFree = false;
		return connection;
	}

	/**
	 * Test if the connection can be reused, initial value of this field is <code>false</code>.<br>
	 * @return if the connection can be reused
	 */
	public boolean isFree() {
		return isFree;
	}

	public int getIsolationLevel() {
		return isolationLevel;
	}

	/**
	 * Get writable configuration of database written by this object.<br>
	 * Default value is <code>0</code>
	 * @return database open mod
	 */
	public int getReadOnly() {
		return readOnly;
	}
}
