/*
 * Wraps a pooled JDBC connection, forwarding most Connection calls to the wrapped one. It keeps a
 * share count and a timestamp from which idle and usage times are derived. The constructor starts
 * the count at one; lock raises it, and unlock, called from close, lowers it and stamps the moment
 * it reaches zero. close ends the physical connection only through the pool, when its idle expiry
 * is zero. disconnect, also run from finalize, commits pending work and closes the wrapped
 * connection. Several JDBC 3.0 calls throw SQLException instead of forwarding.
 */
package toolkit.db.version2;

import java.io.IOException;
import java.io.Writer;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import jet.log.JRLogger;

import toolkit.config.PoolConfig;

public class ConnectionInfo implements Connection
{//连接(适合多线程)
	int lock;// 一个连接什么状态(初始 值为0，非0表示这个连接已经被锁定)
	long lastTime;// lock==0 那么就是idleTime(空闲时间)，否则就是startTime(用的是此连接后就写在此当中)
	String username;// 用户名
	Connection connection;
	/**
	 * Owning pool, read by close for its idle-expiry setting. disconnect sets it to null, so a
	 * later close only lowers the count.
	 */
	JdbcPool pool;
	/**
	 * The three-argument constructor stores an empty string here.
	 */
	private String password;//密码
	private static final JRLogger logger = (JRLogger) JRLogger.getLogger(ConnectionInfo.class.getName());

	/**
	 * Forwarding calls use the wrapped connection directly and work only while it is set.
	 * disconnect sets it to null.
	 */
	public Statement createStatement() throws SQLException
	{
		return connection.createStatement();
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
	{
		return connection.createStatement(resultSetType, resultSetConcurrency);
	}

	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability)
			throws SQLException
	{
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public boolean isReadOnly() throws SQLException
	{
		return connection.isReadOnly();
	}

	public CallableStatement prepareCall(String sql) throws SQLException
	{
		return connection.prepareCall(sql);
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
	{
		return connection.prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	public String getUser()
	{
		return username;
	}

	/**
	 * Commits open work when auto-commit is off, then closes. A commit or close failure is held
	 * until the fields are reset, so the wrapper is detached either way, and then rethrown. pool
	 * and lock are reset only when a connection was present.
	 */
	void disconnect() throws SQLException
	{
		SQLException ee = null;
		if (connection != null)
		{
			try
			{
				if (!connection.getAutoCommit())
					connection.commit();
				connection.close();
			} catch (SQLException e)
			{
				ee = e;
			}
			pool = null;
			lock = 0;
		}
		connection = null;

		if( logger.isDebugEnabled() )
		{
			logger.debug("disconnect connection\nshare count is "+lock);
		}

		if (ee != null)
			throw ee;
	}

	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException
	{
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	/**
	 * Any count above zero means at least one borrower holds the connection.
	 */
	public boolean isLock()
	{
		if(lock<=0)
			return false;
		return true;
    }

	public void setAutoCommit(boolean autoCommit) throws SQLException
	{
		connection.setAutoCommit(autoCommit);
	}

	public boolean getAutoCommit() throws SQLException
	{
		return connection.getAutoCommit();
	}

	/**
	 * Synchronized on this wrapper like lock and unlock. It returns true without touching the
	 * wrapped connection.
	 */
	synchronized boolean isValid()
	{
		return true;
	}

	/**
	 * Two wrappers are equal when they are the same instance, or when the other wraps a non-null
	 * connection equal to this one's and has the same username. The other's username is
	 * dereferenced, so it must not be null there.
	 */
	public boolean equals(Object conn)
	{
		if(conn==this)
			return true;
		if (conn instanceof ConnectionInfo)
		{
			ConnectionInfo cinfo = (ConnectionInfo) conn;
			if (cinfo.connection != null && cinfo.connection.equals(this.connection) && cinfo.username.equals(this.username))
				return true;
			else
				return false;
		}
		else
			return false;
	}

	public Savepoint setSavepoint() throws SQLException
	{
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public Savepoint setSavepoint(String name) throws SQLException
	{
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	/**
	 * Milliseconds since the last lock while the connection is held, and -1 while idle. For
	 * example, locked at t=1000 and asked at t=4500 gives 3500.
	 */
	public int getStartTime()
	{
		if (lock > 0)
			return (int) (System.currentTimeMillis() - lastTime);
		else
			return -1;
	}

	/**
	 * The reverse of getStartTime: elapsed milliseconds while the count is exactly zero, and -1
	 * otherwise.
	 */
	public int getIdleTime()
	{
		if (lock == 0)
			return (int) (System.currentTimeMillis() - lastTime);
		else
			return -1;
	}

	public JdbcPool getJdbcPool()
	{
		return pool;
	}

	public void setCatalog(String catalog) throws SQLException
	{
		connection.setCatalog(catalog);
	}

	public String getCatalog() throws SQLException
	{
		return connection.getCatalog();
	}

	public void commit() throws SQLException
	{
		connection.commit();
	}

	public boolean isClosed() throws SQLException
	{
		return connection.isClosed();
	}

	/**
	 * Stops at zero, so extra close calls cannot drive the count negative. Only the step from one
	 * to zero stamps lastTime, which then marks the start of idleness. A count going 2 to 1 keeps
	 * the last lock time; 1 to 0 resets it to now.
	 */
	synchronized void unlock()
	{
		if (lock > 0)
		{
			if ((--lock) == 0)
				lastTime = System.currentTimeMillis();
		}

		if( logger.isDebugEnabled() )
		{
			logger.debug("reduce share connection\nshare count is "+lock);
		}
	}

	public void setReadOnly(boolean readOnly) throws SQLException
	{
		connection.setReadOnly(readOnly);
	}

	public String nativeSQL(String sql) throws SQLException
	{
		return connection.nativeSQL(sql);
	}

	/**
	 * Returns the borrow rather than closing the physical connection. unlock runs first, so the
	 * count is already lowered when the pool is asked, with zero idle expiry, to disconnect this
	 * wrapper by its hashCode.
	 */
	public void close() throws SQLException
	{
		unlock();
		if (this.pool != null && this.pool.poolConfig.getIdleExpire() == 0)
			this.pool.disconnect(this.hashCode());
	}

	public void setTransactionIsolation(int level) throws SQLException
	{
		connection.setTransactionIsolation(level);
	}

	public int getTransactionIsolation() throws SQLException
	{
		return connection.getTransactionIsolation();
	}

	/**
	 * Registers one more borrower and stamps lastTime, so getStartTime then measures from this
	 * call.
	 */
	synchronized void lock() throws SQLException
	{
		SQLException ee = null;

		if( logger.isDebugEnabled() )
		{
			logger.debug("share connection\nshare count is "+lock);
		}

		if (!isValid())
		{
			if (connection != null)
			{
				try
				{
					if (!connection.getAutoCommit())
						connection.commit();
					connection.close();
				} catch (SQLException e)
				{
				}
			}
		
			PoolConfig config = pool.getConfig();
			int maxCount = config.getMaxCount();
			int share = config.getShare();
			int attempt = config.getAttempt();
			int interval = config.getInterval();
			int waitTime = interval*attempt;
			// reconnect up to "attempt" times, waiting a shrinking time between tries
			for (int i = attempt;i>0;i--)
			{
				try
				{
					connection = DriverManager.getConnection(
						config.getURL(), username, password);
					if (isValid())
					{
						lock++;
						ee = null;
						break;
					}
				} catch (SQLException e)
				{
					ee = e;
				}

				if (interval > 0)
				{
					try
					{
						wait(waitTime);
						waitTime -= interval;
					} catch (InterruptedException e)
					{
					}
				}
			}
		} else
		{
			lock++;
		}
		// Stamped on every lock, even when the count was already above zero, so lastTime tracks
		// the latest borrow.
		lastTime = System.currentTimeMillis();

		if (ee != null)
		{
			throw ee;
		}
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException
	{
		return connection.prepareStatement(sql);
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency)
			throws SQLException
	{
		return connection.prepareStatement(sql, resultSetType, resultSetConcurrency);
	}

	ConnectionInfo(JdbcPool pool, Connection connection, String username)
	{
		// Delegates with an empty password.
		this(pool, connection, username,"");
	}

	ConnectionInfo(JdbcPool pool, Connection connection, String username,String password)
	{
		this.pool = pool;
		this.connection = connection;
		this.username = username;
		this.password = password;
		// A new wrapper starts already borrowed with a count of one, so its creator must close it
		// once to make it idle.
		lock++;
		lastTime = System.currentTimeMillis();
		
		if( logger.isDebugEnabled() )
		{
			logger.debug("create connection\nshare count is "+lock);
		}
	}

	public void releaseSavepoint(Savepoint savepoint) throws SQLException
	{
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,
			int resultSetHoldability) throws SQLException
	{
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
	{
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
	{
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
	{
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public DatabaseMetaData getMetaData() throws SQLException
	{
		return connection.getMetaData();
	}

	public void setHoldability(int holdability) throws SQLException
	{
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public int getHoldability() throws SQLException
	{
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public void rollback() throws SQLException
	{
		connection.rollback();
	}

	public void rollback(Savepoint savepoint) throws SQLException
	{
		throw new SQLException("This is not a Jdbc 3.0 Compliant Connection");
	}

	public Map getTypeMap() throws SQLException
	{
		return connection.getTypeMap();
	}

	public void setTypeMap(Map map) throws SQLException
	{
		connection.setTypeMap(map);
	}

	public void clearWarnings() throws SQLException
	{
		SQLWarning warning = connection.getWarnings();
		while (warning != null)
		{
			warning = warning.getNextWarning();
		}
		connection.clearWarnings();
	}

	/**
	 * Writes four tab-indented CRLF lines. The second gives idle time when the count is zero and
	 * time since the last borrow otherwise, both in milliseconds.
	 */
	void dump(Writer out) throws IOException
	{
		out.write("\t\tshare count is "+lock+"\r\n");
		out.write("\t\t"+(lock==0?"idle time is ":"last get time is ")+(System.currentTimeMillis()-lastTime)+"ms\r\n");
		out.write("\t\tusername: "+username+"\r\n");
		out.write("\t\tconnection: "+connection+"\r\n");
	}

	/**
	 * Closes the physical connection when the wrapper is collected without an earlier disconnect.
	 * Failures are logged, not thrown.
	 */
	protected void finalize()
	{
		try
		{
			disconnect();
		} catch (SQLException e)
		{
			if( logger.isErrorEnabled() )
				logger.error("",e);
		}
	}

	public int getLockNumber()
	{
		return this.lock;
	}

	public SQLWarning getWarnings() throws SQLException
	{
		return connection.getWarnings();
	}

	// JDBC 4 methods are not supported and return defaults

public Blob createBlob() throws SQLException
{
	return null;
}

public Clob createClob() throws SQLException
{
	return null;
}

public NClob createNClob() throws SQLException
{
	return null;
}

public SQLXML createSQLXML() throws SQLException
{
	return null;
}

public Array createArrayOf(String typeName, Object[] elements) throws SQLException
{
	return null;
}


public Struct createStruct(String typeName, Object[] attributes) throws SQLException
{
	return null;
}

public Properties getClientInfo() throws SQLException
{
	return null;
}

public String getClientInfo(String name) throws SQLException
{
	return null;
}

/**
 * This public timeout variant reports false, independent of the package-private isValid() used by
 * lock.
 */
public boolean isValid(int timeout) throws SQLException
{
	return false;
}

public <T> T unwrap(Class<T> iface) throws SQLException
{
	return null;
}

public void setClientInfo(Properties properties) throws SQLClientInfoException
{
	
}

public void setClientInfo(String name, String value) throws SQLClientInfoException
{
	
}

public boolean isWrapperFor(Class<?> iface) throws SQLException
{
	return false;
}

public void setSchema(String schema) throws SQLException
{
	
}

public String getSchema() throws SQLException
{
	return null;
}

public void abort(Executor executor) throws SQLException
{
	
}

public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException
{
	
}

public int getNetworkTimeout() throws SQLException
{
	return 0;
}



}
