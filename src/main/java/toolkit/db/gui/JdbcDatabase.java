package toolkit.db.gui;

import java.sql.Connection;
import java.sql.SQLException;

import toolkit.db.DbTools;

/**
 * Connection settings for one database, plus either a connection opened through ConnectionsBroker
 * or one handed in by the caller. A handed-in connection is never opened, replaced or closed here.
 */
public class JdbcDatabase
{
    /**
     * Values for protocol. setUrl chooses between them from the URL and jdbcDriver.
     */
    public static int JDBC_ODBC_BRIDGE = 0;
    public static int JDBC = 1;

    /** JDBC URL */
    private String url = null;

    /** ODBC */
	public String sDsn = null;

    /** user name */
    private String uid = null;

	/** password */
    private String pswd = null;

    /** DB catalog */
    private String dbCatalog = null;

	/** JDBC driver */
    private String jdbcDriver = null;

	/** transaction isolation level, -333221 means default */
    private int isolationLevel = -333221;

	/** readonly field*/
    private int readOnly = 0;

	/** reference to db conection object */
    private Connection dbcon;

	/** link to connection which set in constructor */
	private Connection userDbConnection = null;

	/** is connected successfuly */
    private boolean successful = false;

	/** used protocol is JDBC - ODBC bridge by default */
	public int protocol = JDBC_ODBC_BRIDGE;

	/** error message in the case of a database error */
    private String errorString = null;

	/** is this database empty */
	public boolean isEmpty = false;

    public void setDbCatalog(String str) {
        dbCatalog = str;
    }

    public void setPswd(String pswd) {
        this.pswd = pswd;
    }

    public String getPswd() {
        return pswd;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /**
     * check connection
     * @return if the connection was successful
     */ 
    public boolean isSuccessful()
    {
        return successful;
    }

	public String toString()
	{
		return "URL : " + url + "\n" +
				"userName : " + uid + "\n" +
				"password : " + pswd + "\n" +
				"JdbcDriver : " + jdbcDriver + "\n" +
				"TansactionIsolationLevel : " + isolationLevel + "\n" +
				"ReadOnly : " + readOnly + "\n";
	}
	
	/**
	 * Only this constructor sets isEmpty.
	 */
	public JdbcDatabase()
	{
		isEmpty = true;
	}

    /**
     * Constructor 
     * @param url JDBC or DSN URL depending of driver type
     * @param uid user name
     * @param pswd password
     * @param jdbcDriver driver depending of connection type
     */
    public JdbcDatabase(
                String url, 
                String uid, 
                String pswd,
                String jdbcDriver)
    {
        // -333221 and 0 are the broker's "leave as is" markers for isolation and read-only.
        setConnectionInfo(url, uid, pswd, jdbcDriver, 
                -333221, 0);
    }

    /**
     * Constructor 
     * @param url JDBC or DSN URL depending of driver type
     * @param uid user name
     * @param pswd password
     * @param jdbcDriver driver depending of connection type
     * @param iTransactionIsolationLevel Transaction Isolation Level
     * @param iReadOnly flag of "Read Only" connection 
     */
    public JdbcDatabase(
                String url, 
                String uid, 
                String pswd,
                String jdbcDriver,
                int iTransactionIsolationLevel,
                int iReadOnly)
    {
        setConnectionInfo(url, uid, pswd, jdbcDriver, 
                iTransactionIsolationLevel, iReadOnly);
    }

    /**
     * Constructor 
     * @param url JDBC or DSN URL depending of driver type
     * @param uid user name
     * @param pswd password
     * @param jdbcDriver driver depending of connection type
     * @param iTransactionIsolationLevel Transaction Isolation Level
     * @param iReadOnly flag of "Read Only" connection 
     * @param dbCatalog catalog of database 
     */
    public JdbcDatabase(
                String url, 
                String uid, 
                String pswd,
                String jdbcDriver,
                int iTransactionIsolationLevel,
                int iReadOnly,
                String dbCatalog)
    {
        setConnectionInfo(
                url, 
                uid, 
                pswd, 
                jdbcDriver, 
                iTransactionIsolationLevel, 
                iReadOnly,
                dbCatalog);
    }

    /**
     * Wraps a caller-owned connection. connect() returns true at once, disconnect() does nothing,
     * and getConnection() always returns it.
     */
    public JdbcDatabase(Connection conn)
	{
		userDbConnection = conn;
	}

	/**
	 * dbcon is cleared before closing. If close throws, the connection is put back, successful
	 * becomes false and errorString becomes empty, and the exception is rethrown.
	 */
	public void disconnect() throws SQLException
	{
		if (userDbConnection != null)
			return;

        Connection conn = dbcon;
        dbcon = null;

        try
        {
            if (conn == null)
                return;

            ConnectionsBroker.freeConnection(conn);
        }
        catch(SQLException ex)
        {
            dbcon = conn;
            successful = false;
            errorString = "";
            DbTools.printSQLExceptionMessage(ex);
            throw ex;
        }
	}

	public void setJdbcDriver(String jdbcDriver)
	{
		this.jdbcDriver = jdbcDriver;
	}

    /**
     * set connection parameters 
     * @param url JDBC or DSN URL depending of driver type
     * @param uid user name
     * @param pswd password
     * @param jdbcDriver driver depending of connection type
     * @param iTransactionIsolationLevel Transaction Isolation Level
     * @param iReadOnly flag of "Read Only" connection 
     */
    public void setConnectionInfo(
                String url,
                String uid,
                String pswd,
                String jdbcDriver,
                int iTransactionIsolationLevel,
                int iReadOnly)
    {
        setConnectionInfo(url, uid, pswd, jdbcDriver, iTransactionIsolationLevel,
                iReadOnly, null);
    }

    /**
     * set connection parameters 
     * @param url JDBC or DSN URL depending of driver type
     * @param uid user name
     * @param pswd password
     * @param jdbcDriver driver depending of connection type
     * @param iTransactionIsolationLevel Transaction Isolation Level
     * @param iReadOnly flag of "Read Only" connection 
     * @param dbCatalog catalog of database 
     */
    public void setConnectionInfo(
                String url,
                String uid,
                String pswd,
                String jdbcDriver,
                int iTransactionIsolationLevel,
                int iReadOnly,
                String dbCatalog)
    {
        // setUrl must run last because it reads jdbcDriver to choose the protocol. Called earlier,
        // it would use the previous driver.
        this.uid = uid;
        this.pswd = pswd;
        this.jdbcDriver = jdbcDriver;
        isolationLevel = iTransactionIsolationLevel;
        readOnly = iReadOnly;
        this.dbCatalog = dbCatalog;
        setUrl(url);
    }

    public String getJdbcDriver()
    {
        return jdbcDriver;
    }

    public Connection getConnection()
    {
		return userDbConnection != null ? userDbConnection : dbcon;
    }

	public void setProtocol(int protocol)
	{
		this.protocol = protocol;
	}

	public int getProtocol()
	{
		return this.protocol;
	}

    public void setIsolationLevel(int isolationLevel)
    {
        this.isolationLevel = isolationLevel;
    }
            
    public int getIsolationLevel()
    {
        return this.isolationLevel;
    }

   /**
    * Never returns null.
    */
   public String getErrorString()
    {
        if(this.errorString == null)
            return "";
        return this.errorString;
    }

	public void setReadOnly(int readOnly)
	{
		this.readOnly = readOnly;
	}

	public int getReadOnly()
	{
		return this.readOnly;
	}

	/**
	 * Example: "jdbc:odbc:Sales" with no driver gives sDsn "Sales" and JDBC_ODBC_BRIDGE. With a
	 * driver set, sDsn is the whole trimmed URL and the protocol is JDBC. A blank URL gives sDsn
	 * null and JDBC. A null URL leaves protocol unchanged.
	 */
	public void setUrl(String url)
	{    
        this.url = url;
		this.sDsn = null;

		if(url != null)
	 	{	
			this.sDsn = url.trim();
			if (this.sDsn.length() != 0)
			{
				if (this.sDsn.toLowerCase().startsWith("jdbc:odbc:") && (jdbcDriver == null || jdbcDriver.trim().length() == 0))
				{
					// 10 is the length of "jdbc:odbc:", matched without regard to case.
					this.sDsn = this.sDsn.substring(10);
					this.protocol = JDBC_ODBC_BRIDGE;
				}
				else	
					this.protocol = JDBC;	
			}
			else
			{	
				this.sDsn = null;
				this.protocol = JDBC;
			}
		}
	}

	public String getUrl()
	{
		return url;
	}

    /** connect to database using connection data 
     * @throws java.sql.SQLException
     * @throws java.lang.ClassNotFoundException
	 * @return true if connection has done successfully
     */
    public boolean connect()
        throws java.sql.SQLException, java.lang.ClassNotFoundException
    {		
		if (userDbConnection != null)
			return true;

		// If the broker returns null, successful stays false and any previous dbcon is kept.
		successful = false;
        Connection conn = null;
        try
        {
            conn = ConnectionsBroker.getConnection(url, uid, pswd, jdbcDriver, 
                    isolationLevel, readOnly, dbCatalog);

            if(conn != null)
            {
                successful = true;

                // The new connection is stored before the old one is freed. Any SQLException or
                // ClassNotFoundException, including one from freeing the old connection, frees
                // and clears dbcon and is rethrown.
                if(dbcon != null)
                {
                    Connection connTemp = dbcon;
                    dbcon = conn;
                    ConnectionsBroker.freeConnection(connTemp);
                }
                else
                    dbcon = conn;
            }
        }
        catch(SQLException ex)
        {
            Connection connTemp = dbcon;
            dbcon = null;
            if(connTemp != null)
                ConnectionsBroker.freeConnection(connTemp);
            throw ex;
        }
        catch(ClassNotFoundException ex)
        {
            Connection connTemp = dbcon;
            dbcon = null;
            if(connTemp != null)
                ConnectionsBroker.freeConnection(connTemp);
            throw ex;
        }

        return successful;
    }
}
