/*
 * Hands out JDBC connections through one shared PoolService, after adding driver class names from
 * a properties file. Loading the class runs loadJdbcDrivers first and then builds the pool, so
 * every static method below works against that single pool instance. The getConnection overloads
 * all end in the seven-argument form, which takes a pooled connection and then applies the
 * requested read-only flag and isolation level. Freeing a connection here just closes it, while
 * destroy, closeAllCachedConnections and releaseAllExpiredConnections pass pool-wide work on to
 * the pool.
 */
package toolkit.db.gui;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import jet.Env;
import jet.log.JRLogger;

import toolkit.db.version2.PoolService;

public class ConnectionsBroker
{
    /**
     * This field must stay above the static block, because loadJdbcDrivers logs through it.
     */
    private static JRLogger logger = (JRLogger)JRLogger.getLogger(ConnectionsBroker.class.getName());

    /**
     * Shared by every static member; assigned by the static block and set to null by destroy.
     */
    static PoolService poolService = null;

	static
	{
	    // The boolean result is ignored, so a failed driver load shows up only in the error log
	    // and the pool is still created.
	    loadJdbcDrivers();

		poolService = new PoolService();
	}

    /**
     * Always returns true; a close failure surfaces as SQLException instead.
     */
    public static boolean closeCachedConnection(java.sql.Connection conn) throws SQLException  {
		conn.close();
		return true;
	}

	/**
	 * Merges driver names from jdbcdrivers.properties under Env.binPath into the jdbc.drivers
	 * system property, then tries to load a JDBC-ODBC bridge class. It returns true only when both
	 * the file step and the first bridge class succeed; the second bridge class is tried whenever
	 * bSuccess is already false, and even if it loads, the result stays false.
	 */
	public static boolean loadJdbcDrivers()
	{
		boolean bSuccess = true;
		String sFilename = Env.binPath + "jdbcdrivers.properties";

		FileInputStream in = null;
		try
		{
			if (sFilename != null)
			{
				in = new FileInputStream(sFilename);

				Properties props = new Properties();
				props.load(in);
				in.close();

				String drivers;
				if ((drivers = (String)props.get("jdbc.drivers")) != null && (drivers = drivers.trim()).length() > 0)
				{
					// A leading colon is dropped and an existing value is joined with one colon:
					// an existing "a.Drv" plus a file value " :b.Drv " gives "b.Drv" and then
					// "a.Drv:b.Drv"; an existing "a.Drv:" is joined without adding another colon.
					if(drivers.startsWith(":"))
						drivers = drivers.substring(1).trim();

					String old;
					if ((old = System.getProperty("jdbc.drivers")) != null && old.trim().length() > 0)
					{
						old = old.trim();
						drivers = (old.endsWith(":") ?  old + drivers : old + ":" + drivers);
					}
					// Writes into the live system properties object, so every other system
					// property is kept.
					props = System.getProperties();
					props.put("jdbc.drivers", drivers);
					System.setProperties(props);
				}
			}
		}
		catch(Throwable e)
		{
		    // Any failure, such as a missing file, skips the property update but not the bridge
		    // loading below.
		    bSuccess = false;
            if(logger.isErrorEnabled()) logger.error("", e);
		}
		finally
		{
			// On the normal path the stream is already closed; this covers an exception thrown by
			// load or by anything after it.
			if (in != null)
				try { in.close(); } catch (IOException e) {}
		}

		try
		{
			Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
		}
		catch(Throwable e)
		{
			bSuccess = false;
		}

		try
		{
			if (!bSuccess)
				Class.forName("com.ms.jdbc.odbc.JdbcOdbcDriver");
		}
		catch(Throwable e)
		{
		    bSuccess = false;
            if(logger.isErrorEnabled()) logger.error("", e);
		}

		return bSuccess;
	}

	/**
	 * closeAllCachedConnections makes the same pool call but keeps the reference; this one also
	 * clears it.
	 */
	public static void destroy()
	{
		poolService.destroy();
        poolService = null;
	}

	public static void getPoolDump(Writer wrt) throws IOException
	{
		poolService.dump(wrt);
	}

    public static java.sql.Connection getConnection(String url, String user, String passwd, String drivers)
		throws java.sql.SQLException, java.lang.ClassNotFoundException
    {
        // -333221 marks "keep the driver's isolation level" and 0 leaves the read-only setting
        // untouched.
        return getConnection(url, user, passwd, drivers, -333221, 0);
    }

    public static java.sql.Connection getConnection(
                String url, 
                String user, 
                String passwd, 
                String drivers, 
                int iTransactionIsolationLevel,
                int iReadOnly)
        throws java.sql.SQLException, java.lang.ClassNotFoundException
    {
        return getConnection(
                url, 
                user, 
                passwd, 
                drivers, 
                iTransactionIsolationLevel, 
                iReadOnly,
                null);
    }

    /**
     * iReadOnly has three states: 0 keeps the connection's setting, a positive value makes it
     * read-only, and a negative value makes it read-write. If either setting fails, the error is
     * logged and the connection is still returned.
     */
    public static java.sql.Connection getConnection(
                String url, 
                String user, 
                String passwd, 
                String drivers, 
                int iTransactionIsolationLevel,
                int iReadOnly,
                String dbCatalog)
        throws java.sql.SQLException, java.lang.ClassNotFoundException
    {
		if(logger.isDebugEnabled())
		{
            // These labels are built only for the debug log; the password is not part of the
            // message.
            String sReadOnly = "default";
            if (iReadOnly != 0)
                sReadOnly = iReadOnly > 0 ? "true" : "false";

            String sTransactionIsolationLevel = "unknown level - ".concat(String.valueOf(iTransactionIsolationLevel));
            switch(iTransactionIsolationLevel)
            {
                // default isolation level marker
                case -333221:
                    sTransactionIsolationLevel = "default";
                    break;
                case Connection.TRANSACTION_NONE:
                    sTransactionIsolationLevel = "Transaction None";
                    break;
                case Connection.TRANSACTION_READ_UNCOMMITTED:
                    sTransactionIsolationLevel = "Transaction Read Uncommitted";
                    break;
                case Connection.TRANSACTION_READ_COMMITTED:
                    sTransactionIsolationLevel = "Transaction Read Committed";
                    break;
                case Connection.TRANSACTION_REPEATABLE_READ:
                    sTransactionIsolationLevel = "Transaction Repeatable Read";
                    break;
                case Connection.TRANSACTION_SERIALIZABLE:
                    sTransactionIsolationLevel = "Transaction Serializable";
                    break;
            }
			logger.debug("ConnectionsBroker.getConnection()"
					+ "\nurl=" + url
					+ "\r\nuid=" + user
					+ "\r\njdbcDriver=" + drivers
                    + "\r\nTransactionIsolationLevel=" + sTransactionIsolationLevel
                    + "\r\nReadOnly=" + sReadOnly);
            
		}

		// The null checks below mean that if the pool returns null, both settings steps are
		// skipped.
		java.sql.Connection conn = poolService.getConnection(drivers, url, user, passwd, dbCatalog);
        try
        {
            if(conn != null && iReadOnly != 0)
                conn.setReadOnly(iReadOnly > 0);
        }
        catch(Throwable th)
        {
            if(logger.isErrorEnabled()) logger.error("", th);
        }
            
        try
        {
            // Isolation is changed only when a level was requested and it differs from the current
            // one, so an unchanged level costs no setter call.
            if(conn != null && 
                    iTransactionIsolationLevel != -333221 &&
                    iTransactionIsolationLevel != conn.getTransactionIsolation())
                conn.setTransactionIsolation(iTransactionIsolationLevel);
        }
        catch(Throwable th)
        {
            if(logger.isErrorEnabled()) logger.error("", th);
        }

		if(logger.isDebugEnabled()) 
			logger.debug("ConnectionsBroker.getConnection()\n".concat(conn.toString()));

		return conn;
    }

    public static PoolService getPoolService() {
        return poolService;
    }

    public static void closeAllCachedConnections() {
		poolService.destroy();
	}    

    public static void releaseAllExpiredConnections() {
        poolService.release();
    }

    /**
     * Does the same as closeCachedConnection but returns nothing; JdbcDatabase frees its
     * connections through this method.
     */
    public static void freeConnection(java.sql.Connection conn) 
        throws SQLException 
    {
        conn.close();
    }
}
