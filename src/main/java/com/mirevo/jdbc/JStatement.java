/*
 * Gives the statements of the mirevo drivers their shared behaviour, keeping the result set of the
 * last query in a protected field that getResultSet returns. Batch calls, getGeneratedKeys and
 * unwrap throw UnsupportedException. The execute and executeUpdate variants run nothing and return
 * false or 0. Setters drop their values and getters return 0, false or null. Nothing in this class
 * assigns result, so it stays null until a subclass sets it.
 */
package com.mirevo.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;

/**
 * The base of the statements of the mirevo drivers: holds the result set of the last query.
 * Updates and batches are not supported; settings are accepted and ignored.
 */
public abstract class JStatement implements Statement {

	/**
	 * Returned as is by getResultSet; nothing here clears it on cancel or on a new execute.
	 */
	protected ResultSet result;

/**
 * Throws at once, so no batch is ever built; clearBatch can therefore be a no-op.
 */
public void addBatch(String arg0) throws SQLException {
		throw new UnsupportedException();
	}

	public void cancel() throws SQLException {
	}

	public void clearBatch() throws SQLException {
	}

	public void clearWarnings() throws SQLException {
	}

	public void closeOnCompletion() throws SQLException {
	}

	/**
	 * By the Statement contract, false means no ResultSet was produced; the SQL is ignored and
	 * result is left unchanged.
	 */
	public boolean execute(String arg0) throws SQLException {
		return false;
	}

	public boolean execute(String arg0, String[] arg1) throws SQLException {
		return false;
	}

	public boolean execute(String arg0, int[] arg1) throws SQLException {
		return false;
	}

	public boolean execute(String arg0, int arg1) throws SQLException {
		return false;
	}

	public int[] executeBatch() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Reports 0 rows affected without running the statement; the other overloads behave the same.
	 */
	public int executeUpdate(String arg0) throws SQLException {
		return 0;
	}

	public int executeUpdate(String arg0, String[] arg1) throws SQLException {
		return 0;
	}

	public int executeUpdate(String arg0, int arg1) throws SQLException {
		return 0;
	}

	public int executeUpdate(String arg0, int[] arg1) throws SQLException {
		return 0;
	}

	/**
	 * Returns null, whereas JDatabaseMetaData.getConnection throws.
	 */
	public Connection getConnection() throws SQLException {
		return null;
	}

	public int getFetchDirection() throws SQLException {
		return 0;
	}

	public int getFetchSize() throws SQLException {
		return 0;
	}

	public ResultSet getGeneratedKeys() throws SQLException {
		throw new UnsupportedException();
	}

	public int getMaxFieldSize() throws SQLException {
		return 0;
	}

	public int getMaxRows() throws SQLException {
		return 0;
	}

	/**
	 * False here together with an update count of -1 is the standard JDBC signal that no results
	 * remain, which ends a caller's loop over results.
	 */
	public boolean getMoreResults() throws SQLException {
		return false;
	}

	public boolean getMoreResults(int arg0) throws SQLException {
		return false;
	}

	public int getQueryTimeout() throws SQLException {
		return 0;
	}

	public ResultSet getResultSet() throws SQLException {
		return result;
	}

	public int getResultSetConcurrency() throws SQLException {
		return 0;
	}

	public int getResultSetHoldability() throws SQLException {
		return 0;
	}

	public int getResultSetType() throws SQLException {
		return 0;
	}

	public int getUpdateCount() throws SQLException {
		return -1;
	}

	public SQLWarning getWarnings() throws SQLException {
		return null;
	}

	public boolean isCloseOnCompletion() throws SQLException {
		return false;
	}

	/**
	 * No closed flag is kept, so this answers false in every state.
	 */
	public boolean isClosed() throws SQLException {
		return false;
	}

	public boolean isPoolable() throws SQLException {
		return false;
	}

	/**
	 * False for every class, and unwrap throws, so the statement cannot be unwrapped to any
	 * interface.
	 */
	public boolean isWrapperFor(Class<?> arg0) throws SQLException {
		return false;
	}

	/**
	 * The setters ignore their arguments, so getMaxRows, getQueryTimeout and the like still read 0
	 * after a set.
	 */
	public void setCursorName(String arg0) throws SQLException {
	}

	public void setEscapeProcessing(boolean arg0) throws SQLException {
	}

	public void setFetchDirection(int arg0) throws SQLException {
	}

	public void setFetchSize(int arg0) throws SQLException {
	}

	public void setMaxFieldSize(int arg0) throws SQLException {
	}

	public void setMaxRows(int arg0) throws SQLException {
	}

	public void setPoolable(boolean arg0) throws SQLException {
	}

	public void setQueryTimeout(int arg0) throws SQLException {
	}

	public <T> T unwrap(Class<T> arg0) throws SQLException {
		throw new UnsupportedException();
	}
}
