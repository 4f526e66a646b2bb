/*
 * Gives the metadata of the mirevo drivers fixed answers for a set of DatabaseMetaData calls,
 * leaving the rest of the interface to concrete subclasses. Capability queries return false;
 * version, holdability and SQL-state queries return 0; calls that would hand back a ResultSet, a
 * Connection or a RowIdLifetime throw UnsupportedException. The class keeps no state, so each
 * method here gives the same answer on every call and for any argument.
 */
package com.mirevo.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * The base of the metadata of the mirevo drivers: the JDBC 3 and later calls they do not
 * support. Feature queries answer false or 0, lookups throw UnsupportedException.
 */
public abstract class JDatabaseMetaData implements DatabaseMetaData {

	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
		return false;
	}

	public boolean deletesAreDetected(int arg0) throws SQLException {
		return false;
	}

	public boolean generatedKeyAlwaysReturned() throws SQLException {
		return false;
	}

	/**
	 * Throws instead of returning an empty ResultSet, so a caller gets an SQLException with the
	 * message "Unsupported operation" and must handle it to go on.
	 */
	public ResultSet getAttributes(String arg0, String arg1, String arg2, String arg3) throws SQLException {
		throw new UnsupportedException();
	}

	public ResultSet getClientInfoProperties() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Throws rather than returning null, so code that walks from this metadata back to its
	 * connection fails here.
	 */
	public Connection getConnection() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Major and minor are both 0, so the database version reads as 0.0; the JDBC version pair
	 * below reads the same.
	 */
	public int getDatabaseMajorVersion() throws SQLException {
		return 0;
	}

	public int getDatabaseMinorVersion() throws SQLException {
		return 0;
	}

	public ResultSet getFunctionColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException {
		throw new UnsupportedException();
	}

	public ResultSet getFunctions(String arg0, String arg1, String arg2) throws SQLException {
		throw new UnsupportedException();
	}

	public int getJDBCMajorVersion() throws SQLException {
		return 0;
	}

	public int getJDBCMinorVersion() throws SQLException {
		return 0;
	}

	public ResultSet getPseudoColumns(String arg0, String arg1, String arg2, String arg3) throws SQLException {
		throw new UnsupportedException();
	}

	public int getResultSetHoldability() throws SQLException {
		return 0;
	}

	/**
	 * Throws, so a caller gets no RowIdLifetime value at all, not even one that says row ids are
	 * unsupported.
	 */
	public RowIdLifetime getRowIdLifetime() throws SQLException {
		throw new UnsupportedException();
	}

	public int getSQLStateType() throws SQLException {
		return 0;
	}

	public ResultSet getSchemas(String arg0, String arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public ResultSet getSuperTables(String arg0, String arg1, String arg2) throws SQLException {
		throw new UnsupportedException();
	}

	public ResultSet getSuperTypes(String arg0, String arg1, String arg2) throws SQLException {
		throw new UnsupportedException();
	}

	public ResultSet getUDTs(String arg0, String arg1, String arg2, int[] arg3) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Like the other visibility and detection queries, this ignores the result-set type code and
	 * answers false for every type.
	 */
	public boolean insertsAreDetected(int arg0) throws SQLException {
		return false;
	}

	public boolean locatorsUpdateCopy() throws SQLException {
		return false;
	}

	public boolean othersDeletesAreVisible(int arg0) throws SQLException {
		return false;
	}

	public boolean othersInsertsAreVisible(int arg0) throws SQLException {
		return false;
	}

	public boolean othersUpdatesAreVisible(int arg0) throws SQLException {
		return false;
	}

	public boolean ownDeletesAreVisible(int arg0) throws SQLException {
		return false;
	}

	public boolean ownInsertsAreVisible(int arg0) throws SQLException {
		return false;
	}

	public boolean ownUpdatesAreVisible(int arg0) throws SQLException {
		return false;
	}

	/**
	 * False here matches JStatement, whose addBatch and executeBatch throw UnsupportedException.
	 */
	public boolean supportsBatchUpdates() throws SQLException {
		return false;
	}

	public boolean supportsGetGeneratedKeys() throws SQLException {
		return false;
	}

	public boolean supportsMultipleOpenResults() throws SQLException {
		return false;
	}

	public boolean supportsNamedParameters() throws SQLException {
		return false;
	}

	/**
	 * Both codes are ignored; the answer is false whatever type and concurrency are passed, as it
	 * is for the holdability and type queries below.
	 */
	public boolean supportsResultSetConcurrency(int arg0, int arg1) throws SQLException {
		return false;
	}

	public boolean supportsResultSetHoldability(int arg0) throws SQLException {
		return false;
	}

	public boolean supportsResultSetType(int arg0) throws SQLException {
		return false;
	}

	/**
	 * Savepoints, named parameters, statement pooling and call syntax all answer false, so a
	 * caller should not try these features.
	 */
	public boolean supportsSavepoints() throws SQLException {
		return false;
	}

	public boolean supportsStatementPooling() throws SQLException {
		return false;
	}

	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
		return false;
	}

	public boolean updatesAreDetected(int arg0) throws SQLException {
		return false;
	}

}
