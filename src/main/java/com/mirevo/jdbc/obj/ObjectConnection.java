/*
 * Presents an in-memory list of table definitions through the JDBC Connection interface, with no
 * server or transactions behind it. The two-argument constructor stores the Vector of tables and a
 * data class. createStatement passes both to a new ObjectStatement, getMetaData passes the tables
 * to a new ObjectDatabaseMetaData, and getTableParameters searches the same Vector by table name.
 * Prepared and callable statements, transactions, savepoints, type maps and the JDBC 4 factory
 * methods throw, and a few setters accept their argument and ignore it.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.TableDefination;
import com.mirevo.jdbc.UnsupportedException;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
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
import java.util.Vector;
import java.util.concurrent.Executor;

public class ObjectConnection implements Connection,
		ObjectConnectionable
{
	/**
	 * An empty string means no warning is pending. clearWarnings resets it to empty, and
	 * getWarnings turns a non-empty value into an SQLWarning.
	 */
	private String warning = "";
	private boolean closed = false;

	/**
	 * Set only by the two-argument constructor; the no-argument constructor leaves this field and
	 * dataClass null.
	 */
	private Vector tables;

	private Class dataClass;

	/**
	 * Each call builds a new ObjectStatement and hands it this connection's tables Vector and data
	 * class.
	 */
	public Statement createStatement() throws SQLException {
		return new ObjectStatement(tables, dataClass);
	}

	/**
	 * The variants that take a result set type and concurrency are not supported; only the
	 * no-argument createStatement works.
	 */
	public Statement createStatement(int arg0, int arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public Statement createStatement(int arg0, int arg1, int arg2)
			throws SQLException {
		throw new UnsupportedException();
	}

	
	/**
	 * Vector.indexOf compares elements with equals, so a probe TableDefination carrying only the
	 * name finds the stored definition, and the lookup depends on how TableDefination defines
	 * equality. An unknown name gives -1, and the method returns null instead of throwing.
	 */
	public Vector getTableParameters(String tableName) {
		int pos = tables.indexOf(new TableDefination(tableName));
		if (pos != -1) {
			TableDefination tableDef = (TableDefination) tables.elementAt(pos);
			return tableDef.getTableParameters();
		}
		return null;
	}

	/**
	 * Always true, and setReadOnly below ignores its argument, so the connection cannot be
	 * switched to writable.
	 */
	public boolean isReadOnly() throws SQLException {
		return true;
	}

	public CallableStatement prepareCall(String arg0) throws SQLException {
		throw new UnsupportedException();
	}

	public CallableStatement prepareCall(String arg0, int arg1, int arg2)
			throws SQLException {
		throw new UnsupportedException();
	}

	public CallableStatement prepareCall(String arg0, int arg1, int arg2,
			int arg3) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * The argument is accepted and ignored, while getAutoCommit throws, so a caller that sets the
	 * mode and reads it back fails on the read.
	 */
	public void setAutoCommit(boolean arg0) throws SQLException {
	}

	public boolean getAutoCommit() throws SQLException {
		throw new UnsupportedException();
	}

	public Savepoint setSavepoint() throws SQLException {
		throw new UnsupportedException();
	}

	public Savepoint setSavepoint(String arg0) throws SQLException {
		throw new UnsupportedException();
	}

	public void setCatalog(String arg0) throws SQLException {
	}

	/**
	 * Returns a fixed name, the same string ObjectDatabaseMetaData.getDatabaseProductName returns;
	 * setCatalog above does not change it.
	 */
	public String getCatalog() throws SQLException {
		return "Mirevo";
	}

	public void commit() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean isClosed() throws SQLException {
		return closed;
	}

	public void setReadOnly(boolean arg0) throws SQLException {
	}

	/**
	 * No dialect translation is done; the SQL text comes back as given.
	 */
	public String nativeSQL(String sql) throws SQLException {
		return sql;
	}

	/**
	 * Releases nothing and leaves closed false, so isClosed keeps returning false after close.
	 */
	public void close() throws SQLException {
	}

	public void setTransactionIsolation(int arg0) throws SQLException {
		throw new UnsupportedException();
	}

	public int getTransactionIsolation() throws SQLException {
		throw new UnsupportedException();
	}

	public PreparedStatement prepareStatement(String arg0) throws SQLException {
		throw new UnsupportedException();
	}

	public PreparedStatement prepareStatement(String arg0, int arg1, int arg2)
			throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Leaves tables and dataClass null, and createStatement and getMetaData then pass those nulls
	 * on.
	 */
	public ObjectConnection() {

	}

	/**
	 * The Vector is stored by reference, so this connection sees any later changes made to it.
	 */
	public ObjectConnection(Vector tables, Class clas) {
		this.tables = tables;
		dataClass = clas;
	}

	public void releaseSavepoint(Savepoint arg0) throws SQLException {
		throw new UnsupportedException();

	}

	public PreparedStatement prepareStatement(String arg0, int arg1, int arg2,
			int arg3) throws SQLException {
		throw new UnsupportedException();
	}

	public PreparedStatement prepareStatement(String arg0, int arg1)
			throws SQLException {
		throw new UnsupportedException();
	}

	public PreparedStatement prepareStatement(String arg0, int[] arg1)
			throws SQLException {
		throw new UnsupportedException();
	}

	public PreparedStatement prepareStatement(String arg0, String[] arg1)
			throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Each call returns a new metadata object built over the same tables Vector.
	 */
	public DatabaseMetaData getMetaData() throws SQLException {
		return new ObjectDatabaseMetaData(tables);
	}

	public void setHoldability(int arg0) throws SQLException {
		throw new UnsupportedException();

	}

	public int getHoldability() throws SQLException {
		throw new UnsupportedException();
	}

	public void rollback() throws SQLException {
		throw new UnsupportedException();

	}

	public void rollback(Savepoint arg0) throws SQLException {
		throw new UnsupportedException();

	}

	public Map getTypeMap() throws SQLException {
		throw new UnsupportedException();
	}

	public void setTypeMap(Map arg0) throws SQLException {
		throw new UnsupportedException();

	}

	public NClob createNClob() throws SQLException{
		throw new UnsupportedException();
	}
	public SQLXML createSQLXML() throws SQLException{
		throw new UnsupportedException();
	}
	public boolean isValid(int timeout) throws SQLException{
		throw new UnsupportedException();
	}
	/**
	 * Throws SQLClientInfoException, the type the Connection interface declares for both
	 * setClientInfo forms, instead of UnsupportedException.
	 */
	public void setClientInfo(String name, String value) throws SQLClientInfoException{
		throw new SQLClientInfoException();
	}
	public void setClientInfo(Properties properties) throws SQLClientInfoException{
		throw new SQLClientInfoException();
	}
	public String getClientInfo(String name) throws SQLException{
		throw new UnsupportedException();
	}
	public Properties getClientInfo() throws SQLException{
		throw new UnsupportedException();
	}
	public Clob createClob() throws SQLException{
		throw new UnsupportedException();
	}
	public Blob createBlob() throws SQLException{
		throw new UnsupportedException();
	}
	public Array createArrayOf(String typeName, Object[] elements) throws SQLException{
		throw new UnsupportedException();
	}
	public Struct createStruct(String typeName, Object[] attributes) throws SQLException{
		throw new UnsupportedException();
	}

	public void setSchema(String schema) throws SQLException {
		throw new UnsupportedException();
	}

	public String getSchema() throws SQLException {
		throw new UnsupportedException();
	}

	public void abort(Executor executor) throws SQLException {
		throw new UnsupportedException();
	}

	public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
		throw new UnsupportedException();
	}

	public int getNetworkTimeout() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Only resets the stored text, after which getWarnings returns null.
	 */
	public void clearWarnings() throws SQLException {
		warning = "";
	}

	public SQLWarning getWarnings() throws SQLException {

		// Null when no warning is set; otherwise a new SQLWarning is built on every call.
		return warning.isEmpty() ? null : new SQLWarning(warning);
	}

	/**
	 * Throws instead of answering false, so callers cannot ask whether this connection wraps
	 * another interface or unwrap it.
	 */
	public boolean isWrapperFor(Class<?> arg0) throws SQLException{
		throw new UnsupportedException();
	}
	public <T> T unwrap(Class<T> arg0) throws SQLException{
		throw new UnsupportedException();
	}
}
