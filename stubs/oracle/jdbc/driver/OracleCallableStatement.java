package oracle.jdbc.driver;

import java.sql.CallableStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Stand-in for the Oracle driver's callable statement (the served ojdbc jar keeps this type
 * package-private). It wraps the callable statement of an in-process database (see
 * InProcessOracleDriver): an OUT parameter of the Oracle REF CURSOR type (-10) is registered
 * as INTEGER there, and getCursor returns the result set that the procedure call returned.
 */
public class OracleCallableStatement implements CallableStatement {

	public static final int CURSOR = -10;

	private CallableStatement st;

	public OracleCallableStatement(CallableStatement st) {
		this.st = st;
	}

	/**
	 * The ref cursor of the call: the first result set the procedure returned.
	 */
	public ResultSet getCursor(int index) throws SQLException {
		ResultSet rs = st.getResultSet();
		if (rs == null && st.getMoreResults())
			rs = st.getResultSet();
		if (rs == null)
			throw new SQLException("The call returned no cursor at " + index);
		return rs;
	}

	public void registerOutParameter(int i, int sqlType) throws SQLException {
		st.registerOutParameter(i, sqlType == CURSOR ? Types.INTEGER : sqlType);
	}

	public void registerOutParameter(int i, int sqlType, int scale) throws SQLException {
		st.registerOutParameter(i, sqlType == CURSOR ? Types.INTEGER : sqlType, scale);
	}

	public void registerOutParameter(int i, int sqlType, String typeName) throws SQLException {
		st.registerOutParameter(i, sqlType == CURSOR ? Types.INTEGER : sqlType, typeName);
	}

	public void registerOutParameter(String n, int sqlType) throws SQLException {
		st.registerOutParameter(n, sqlType == CURSOR ? Types.INTEGER : sqlType);
	}

	public void registerOutParameter(String n, int sqlType, int scale) throws SQLException {
		st.registerOutParameter(n, sqlType == CURSOR ? Types.INTEGER : sqlType, scale);
	}

	public void registerOutParameter(String n, int sqlType, String typeName) throws SQLException {
		st.registerOutParameter(n, sqlType == CURSOR ? Types.INTEGER : sqlType, typeName);
	}

	public void addBatch() throws java.sql.SQLException {
		st.addBatch();
	}

	public void addBatch(java.lang.String a0) throws java.sql.SQLException {
		st.addBatch(a0);
	}

	public void cancel() throws java.sql.SQLException {
		st.cancel();
	}

	public void clearBatch() throws java.sql.SQLException {
		st.clearBatch();
	}

	public void clearParameters() throws java.sql.SQLException {
		st.clearParameters();
	}

	public void clearWarnings() throws java.sql.SQLException {
		st.clearWarnings();
	}

	public void close() throws java.sql.SQLException {
		st.close();
	}

	public void closeOnCompletion() throws java.sql.SQLException {
		st.closeOnCompletion();
	}

	public boolean execute() throws java.sql.SQLException {
		return st.execute();
	}

	public boolean execute(java.lang.String a0, int[] a1) throws java.sql.SQLException {
		return st.execute(a0, a1);
	}

	public boolean execute(java.lang.String a0, java.lang.String[] a1) throws java.sql.SQLException {
		return st.execute(a0, a1);
	}

	public boolean execute(java.lang.String a0, int a1) throws java.sql.SQLException {
		return st.execute(a0, a1);
	}

	public boolean execute(java.lang.String a0) throws java.sql.SQLException {
		return st.execute(a0);
	}

	public int[] executeBatch() throws java.sql.SQLException {
		return st.executeBatch();
	}

	public java.sql.ResultSet executeQuery() throws java.sql.SQLException {
		return st.executeQuery();
	}

	public java.sql.ResultSet executeQuery(java.lang.String a0) throws java.sql.SQLException {
		return st.executeQuery(a0);
	}

	public int executeUpdate() throws java.sql.SQLException {
		return st.executeUpdate();
	}

	public int executeUpdate(java.lang.String a0, int[] a1) throws java.sql.SQLException {
		return st.executeUpdate(a0, a1);
	}

	public int executeUpdate(java.lang.String a0, java.lang.String[] a1) throws java.sql.SQLException {
		return st.executeUpdate(a0, a1);
	}

	public int executeUpdate(java.lang.String a0, int a1) throws java.sql.SQLException {
		return st.executeUpdate(a0, a1);
	}

	public int executeUpdate(java.lang.String a0) throws java.sql.SQLException {
		return st.executeUpdate(a0);
	}

	public java.sql.Array getArray(java.lang.String a0) throws java.sql.SQLException {
		return st.getArray(a0);
	}

	public java.sql.Array getArray(int a0) throws java.sql.SQLException {
		return st.getArray(a0);
	}

	public java.math.BigDecimal getBigDecimal(java.lang.String a0) throws java.sql.SQLException {
		return st.getBigDecimal(a0);
	}

	public java.math.BigDecimal getBigDecimal(int a0, int a1) throws java.sql.SQLException {
		return st.getBigDecimal(a0, a1);
	}

	public java.math.BigDecimal getBigDecimal(int a0) throws java.sql.SQLException {
		return st.getBigDecimal(a0);
	}

	public java.sql.Blob getBlob(java.lang.String a0) throws java.sql.SQLException {
		return st.getBlob(a0);
	}

	public java.sql.Blob getBlob(int a0) throws java.sql.SQLException {
		return st.getBlob(a0);
	}

	public boolean getBoolean(java.lang.String a0) throws java.sql.SQLException {
		return st.getBoolean(a0);
	}

	public boolean getBoolean(int a0) throws java.sql.SQLException {
		return st.getBoolean(a0);
	}

	public byte getByte(java.lang.String a0) throws java.sql.SQLException {
		return st.getByte(a0);
	}

	public byte getByte(int a0) throws java.sql.SQLException {
		return st.getByte(a0);
	}

	public byte[] getBytes(java.lang.String a0) throws java.sql.SQLException {
		return st.getBytes(a0);
	}

	public byte[] getBytes(int a0) throws java.sql.SQLException {
		return st.getBytes(a0);
	}

	public java.io.Reader getCharacterStream(java.lang.String a0) throws java.sql.SQLException {
		return st.getCharacterStream(a0);
	}

	public java.io.Reader getCharacterStream(int a0) throws java.sql.SQLException {
		return st.getCharacterStream(a0);
	}

	public java.sql.Clob getClob(java.lang.String a0) throws java.sql.SQLException {
		return st.getClob(a0);
	}

	public java.sql.Clob getClob(int a0) throws java.sql.SQLException {
		return st.getClob(a0);
	}

	public java.sql.Connection getConnection() throws java.sql.SQLException {
		return st.getConnection();
	}

	public java.sql.Date getDate(java.lang.String a0, java.util.Calendar a1) throws java.sql.SQLException {
		return st.getDate(a0, a1);
	}

	public java.sql.Date getDate(java.lang.String a0) throws java.sql.SQLException {
		return st.getDate(a0);
	}

	public java.sql.Date getDate(int a0, java.util.Calendar a1) throws java.sql.SQLException {
		return st.getDate(a0, a1);
	}

	public java.sql.Date getDate(int a0) throws java.sql.SQLException {
		return st.getDate(a0);
	}

	public double getDouble(java.lang.String a0) throws java.sql.SQLException {
		return st.getDouble(a0);
	}

	public double getDouble(int a0) throws java.sql.SQLException {
		return st.getDouble(a0);
	}

	public int getFetchDirection() throws java.sql.SQLException {
		return st.getFetchDirection();
	}

	public int getFetchSize() throws java.sql.SQLException {
		return st.getFetchSize();
	}

	public float getFloat(java.lang.String a0) throws java.sql.SQLException {
		return st.getFloat(a0);
	}

	public float getFloat(int a0) throws java.sql.SQLException {
		return st.getFloat(a0);
	}

	public java.sql.ResultSet getGeneratedKeys() throws java.sql.SQLException {
		return st.getGeneratedKeys();
	}

	public int getInt(java.lang.String a0) throws java.sql.SQLException {
		return st.getInt(a0);
	}

	public int getInt(int a0) throws java.sql.SQLException {
		return st.getInt(a0);
	}

	public long getLong(java.lang.String a0) throws java.sql.SQLException {
		return st.getLong(a0);
	}

	public long getLong(int a0) throws java.sql.SQLException {
		return st.getLong(a0);
	}

	public int getMaxFieldSize() throws java.sql.SQLException {
		return st.getMaxFieldSize();
	}

	public int getMaxRows() throws java.sql.SQLException {
		return st.getMaxRows();
	}

	public java.sql.ResultSetMetaData getMetaData() throws java.sql.SQLException {
		return st.getMetaData();
	}

	public boolean getMoreResults() throws java.sql.SQLException {
		return st.getMoreResults();
	}

	public boolean getMoreResults(int a0) throws java.sql.SQLException {
		return st.getMoreResults(a0);
	}

	public java.io.Reader getNCharacterStream(java.lang.String a0) throws java.sql.SQLException {
		return st.getNCharacterStream(a0);
	}

	public java.io.Reader getNCharacterStream(int a0) throws java.sql.SQLException {
		return st.getNCharacterStream(a0);
	}

	public java.sql.NClob getNClob(java.lang.String a0) throws java.sql.SQLException {
		return st.getNClob(a0);
	}

	public java.sql.NClob getNClob(int a0) throws java.sql.SQLException {
		return st.getNClob(a0);
	}

	public java.lang.String getNString(java.lang.String a0) throws java.sql.SQLException {
		return st.getNString(a0);
	}

	public java.lang.String getNString(int a0) throws java.sql.SQLException {
		return st.getNString(a0);
	}

	public <T> T getObject(java.lang.String a0, java.lang.Class<T> a1) throws java.sql.SQLException {
		return st.getObject(a0, a1);
	}

	public java.lang.Object getObject(java.lang.String a0, java.util.Map<java.lang.String, java.lang.Class<?>> a1) throws java.sql.SQLException {
		return st.getObject(a0, a1);
	}

	public java.lang.Object getObject(java.lang.String a0) throws java.sql.SQLException {
		return st.getObject(a0);
	}

	public <T> T getObject(int a0, java.lang.Class<T> a1) throws java.sql.SQLException {
		return st.getObject(a0, a1);
	}

	public java.lang.Object getObject(int a0, java.util.Map<java.lang.String, java.lang.Class<?>> a1) throws java.sql.SQLException {
		return st.getObject(a0, a1);
	}

	public java.lang.Object getObject(int a0) throws java.sql.SQLException {
		return st.getObject(a0);
	}

	public java.sql.ParameterMetaData getParameterMetaData() throws java.sql.SQLException {
		return st.getParameterMetaData();
	}

	public int getQueryTimeout() throws java.sql.SQLException {
		return st.getQueryTimeout();
	}

	public java.sql.Ref getRef(java.lang.String a0) throws java.sql.SQLException {
		return st.getRef(a0);
	}

	public java.sql.Ref getRef(int a0) throws java.sql.SQLException {
		return st.getRef(a0);
	}

	public java.sql.ResultSet getResultSet() throws java.sql.SQLException {
		return st.getResultSet();
	}

	public int getResultSetConcurrency() throws java.sql.SQLException {
		return st.getResultSetConcurrency();
	}

	public int getResultSetHoldability() throws java.sql.SQLException {
		return st.getResultSetHoldability();
	}

	public int getResultSetType() throws java.sql.SQLException {
		return st.getResultSetType();
	}

	public java.sql.RowId getRowId(java.lang.String a0) throws java.sql.SQLException {
		return st.getRowId(a0);
	}

	public java.sql.RowId getRowId(int a0) throws java.sql.SQLException {
		return st.getRowId(a0);
	}

	public java.sql.SQLXML getSQLXML(java.lang.String a0) throws java.sql.SQLException {
		return st.getSQLXML(a0);
	}

	public java.sql.SQLXML getSQLXML(int a0) throws java.sql.SQLException {
		return st.getSQLXML(a0);
	}

	public short getShort(java.lang.String a0) throws java.sql.SQLException {
		return st.getShort(a0);
	}

	public short getShort(int a0) throws java.sql.SQLException {
		return st.getShort(a0);
	}

	public java.lang.String getString(java.lang.String a0) throws java.sql.SQLException {
		return st.getString(a0);
	}

	public java.lang.String getString(int a0) throws java.sql.SQLException {
		return st.getString(a0);
	}

	public java.sql.Time getTime(java.lang.String a0, java.util.Calendar a1) throws java.sql.SQLException {
		return st.getTime(a0, a1);
	}

	public java.sql.Time getTime(java.lang.String a0) throws java.sql.SQLException {
		return st.getTime(a0);
	}

	public java.sql.Time getTime(int a0, java.util.Calendar a1) throws java.sql.SQLException {
		return st.getTime(a0, a1);
	}

	public java.sql.Time getTime(int a0) throws java.sql.SQLException {
		return st.getTime(a0);
	}

	public java.sql.Timestamp getTimestamp(java.lang.String a0, java.util.Calendar a1) throws java.sql.SQLException {
		return st.getTimestamp(a0, a1);
	}

	public java.sql.Timestamp getTimestamp(java.lang.String a0) throws java.sql.SQLException {
		return st.getTimestamp(a0);
	}

	public java.sql.Timestamp getTimestamp(int a0, java.util.Calendar a1) throws java.sql.SQLException {
		return st.getTimestamp(a0, a1);
	}

	public java.sql.Timestamp getTimestamp(int a0) throws java.sql.SQLException {
		return st.getTimestamp(a0);
	}

	public java.net.URL getURL(java.lang.String a0) throws java.sql.SQLException {
		return st.getURL(a0);
	}

	public java.net.URL getURL(int a0) throws java.sql.SQLException {
		return st.getURL(a0);
	}

	public int getUpdateCount() throws java.sql.SQLException {
		return st.getUpdateCount();
	}

	public java.sql.SQLWarning getWarnings() throws java.sql.SQLException {
		return st.getWarnings();
	}

	public boolean isCloseOnCompletion() throws java.sql.SQLException {
		return st.isCloseOnCompletion();
	}

	public boolean isClosed() throws java.sql.SQLException {
		return st.isClosed();
	}

	public boolean isPoolable() throws java.sql.SQLException {
		return st.isPoolable();
	}

	public boolean isWrapperFor(java.lang.Class<?> a0) throws java.sql.SQLException {
		return st.isWrapperFor(a0);
	}

	public void setArray(int a0, java.sql.Array a1) throws java.sql.SQLException {
		st.setArray(a0, a1);
	}

	public void setAsciiStream(java.lang.String a0, java.io.InputStream a1, int a2) throws java.sql.SQLException {
		st.setAsciiStream(a0, a1, a2);
	}

	public void setAsciiStream(java.lang.String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
		st.setAsciiStream(a0, a1, a2);
	}

	public void setAsciiStream(java.lang.String a0, java.io.InputStream a1) throws java.sql.SQLException {
		st.setAsciiStream(a0, a1);
	}

	public void setAsciiStream(int a0, java.io.InputStream a1, int a2) throws java.sql.SQLException {
		st.setAsciiStream(a0, a1, a2);
	}

	public void setAsciiStream(int a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
		st.setAsciiStream(a0, a1, a2);
	}

	public void setAsciiStream(int a0, java.io.InputStream a1) throws java.sql.SQLException {
		st.setAsciiStream(a0, a1);
	}

	public void setBigDecimal(java.lang.String a0, java.math.BigDecimal a1) throws java.sql.SQLException {
		st.setBigDecimal(a0, a1);
	}

	public void setBigDecimal(int a0, java.math.BigDecimal a1) throws java.sql.SQLException {
		st.setBigDecimal(a0, a1);
	}

	public void setBinaryStream(java.lang.String a0, java.io.InputStream a1, int a2) throws java.sql.SQLException {
		st.setBinaryStream(a0, a1, a2);
	}

	public void setBinaryStream(java.lang.String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
		st.setBinaryStream(a0, a1, a2);
	}

	public void setBinaryStream(java.lang.String a0, java.io.InputStream a1) throws java.sql.SQLException {
		st.setBinaryStream(a0, a1);
	}

	public void setBinaryStream(int a0, java.io.InputStream a1, int a2) throws java.sql.SQLException {
		st.setBinaryStream(a0, a1, a2);
	}

	public void setBinaryStream(int a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
		st.setBinaryStream(a0, a1, a2);
	}

	public void setBinaryStream(int a0, java.io.InputStream a1) throws java.sql.SQLException {
		st.setBinaryStream(a0, a1);
	}

	public void setBlob(java.lang.String a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
		st.setBlob(a0, a1, a2);
	}

	public void setBlob(java.lang.String a0, java.io.InputStream a1) throws java.sql.SQLException {
		st.setBlob(a0, a1);
	}

	public void setBlob(java.lang.String a0, java.sql.Blob a1) throws java.sql.SQLException {
		st.setBlob(a0, a1);
	}

	public void setBlob(int a0, java.io.InputStream a1, long a2) throws java.sql.SQLException {
		st.setBlob(a0, a1, a2);
	}

	public void setBlob(int a0, java.io.InputStream a1) throws java.sql.SQLException {
		st.setBlob(a0, a1);
	}

	public void setBlob(int a0, java.sql.Blob a1) throws java.sql.SQLException {
		st.setBlob(a0, a1);
	}

	public void setBoolean(java.lang.String a0, boolean a1) throws java.sql.SQLException {
		st.setBoolean(a0, a1);
	}

	public void setBoolean(int a0, boolean a1) throws java.sql.SQLException {
		st.setBoolean(a0, a1);
	}

	public void setByte(java.lang.String a0, byte a1) throws java.sql.SQLException {
		st.setByte(a0, a1);
	}

	public void setByte(int a0, byte a1) throws java.sql.SQLException {
		st.setByte(a0, a1);
	}

	public void setBytes(java.lang.String a0, byte[] a1) throws java.sql.SQLException {
		st.setBytes(a0, a1);
	}

	public void setBytes(int a0, byte[] a1) throws java.sql.SQLException {
		st.setBytes(a0, a1);
	}

	public void setCharacterStream(java.lang.String a0, java.io.Reader a1, int a2) throws java.sql.SQLException {
		st.setCharacterStream(a0, a1, a2);
	}

	public void setCharacterStream(java.lang.String a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
		st.setCharacterStream(a0, a1, a2);
	}

	public void setCharacterStream(java.lang.String a0, java.io.Reader a1) throws java.sql.SQLException {
		st.setCharacterStream(a0, a1);
	}

	public void setCharacterStream(int a0, java.io.Reader a1, int a2) throws java.sql.SQLException {
		st.setCharacterStream(a0, a1, a2);
	}

	public void setCharacterStream(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
		st.setCharacterStream(a0, a1, a2);
	}

	public void setCharacterStream(int a0, java.io.Reader a1) throws java.sql.SQLException {
		st.setCharacterStream(a0, a1);
	}

	public void setClob(java.lang.String a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
		st.setClob(a0, a1, a2);
	}

	public void setClob(java.lang.String a0, java.io.Reader a1) throws java.sql.SQLException {
		st.setClob(a0, a1);
	}

	public void setClob(java.lang.String a0, java.sql.Clob a1) throws java.sql.SQLException {
		st.setClob(a0, a1);
	}

	public void setClob(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
		st.setClob(a0, a1, a2);
	}

	public void setClob(int a0, java.io.Reader a1) throws java.sql.SQLException {
		st.setClob(a0, a1);
	}

	public void setClob(int a0, java.sql.Clob a1) throws java.sql.SQLException {
		st.setClob(a0, a1);
	}

	public void setCursorName(java.lang.String a0) throws java.sql.SQLException {
		st.setCursorName(a0);
	}

	public void setDate(java.lang.String a0, java.sql.Date a1, java.util.Calendar a2) throws java.sql.SQLException {
		st.setDate(a0, a1, a2);
	}

	public void setDate(java.lang.String a0, java.sql.Date a1) throws java.sql.SQLException {
		st.setDate(a0, a1);
	}

	public void setDate(int a0, java.sql.Date a1, java.util.Calendar a2) throws java.sql.SQLException {
		st.setDate(a0, a1, a2);
	}

	public void setDate(int a0, java.sql.Date a1) throws java.sql.SQLException {
		st.setDate(a0, a1);
	}

	public void setDouble(java.lang.String a0, double a1) throws java.sql.SQLException {
		st.setDouble(a0, a1);
	}

	public void setDouble(int a0, double a1) throws java.sql.SQLException {
		st.setDouble(a0, a1);
	}

	public void setEscapeProcessing(boolean a0) throws java.sql.SQLException {
		st.setEscapeProcessing(a0);
	}

	public void setFetchDirection(int a0) throws java.sql.SQLException {
		st.setFetchDirection(a0);
	}

	public void setFetchSize(int a0) throws java.sql.SQLException {
		st.setFetchSize(a0);
	}

	public void setFloat(java.lang.String a0, float a1) throws java.sql.SQLException {
		st.setFloat(a0, a1);
	}

	public void setFloat(int a0, float a1) throws java.sql.SQLException {
		st.setFloat(a0, a1);
	}

	public void setInt(java.lang.String a0, int a1) throws java.sql.SQLException {
		st.setInt(a0, a1);
	}

	public void setInt(int a0, int a1) throws java.sql.SQLException {
		st.setInt(a0, a1);
	}

	public void setLong(java.lang.String a0, long a1) throws java.sql.SQLException {
		st.setLong(a0, a1);
	}

	public void setLong(int a0, long a1) throws java.sql.SQLException {
		st.setLong(a0, a1);
	}

	public void setMaxFieldSize(int a0) throws java.sql.SQLException {
		st.setMaxFieldSize(a0);
	}

	public void setMaxRows(int a0) throws java.sql.SQLException {
		st.setMaxRows(a0);
	}

	public void setNCharacterStream(java.lang.String a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
		st.setNCharacterStream(a0, a1, a2);
	}

	public void setNCharacterStream(java.lang.String a0, java.io.Reader a1) throws java.sql.SQLException {
		st.setNCharacterStream(a0, a1);
	}

	public void setNCharacterStream(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
		st.setNCharacterStream(a0, a1, a2);
	}

	public void setNCharacterStream(int a0, java.io.Reader a1) throws java.sql.SQLException {
		st.setNCharacterStream(a0, a1);
	}

	public void setNClob(java.lang.String a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
		st.setNClob(a0, a1, a2);
	}

	public void setNClob(java.lang.String a0, java.io.Reader a1) throws java.sql.SQLException {
		st.setNClob(a0, a1);
	}

	public void setNClob(java.lang.String a0, java.sql.NClob a1) throws java.sql.SQLException {
		st.setNClob(a0, a1);
	}

	public void setNClob(int a0, java.io.Reader a1, long a2) throws java.sql.SQLException {
		st.setNClob(a0, a1, a2);
	}

	public void setNClob(int a0, java.io.Reader a1) throws java.sql.SQLException {
		st.setNClob(a0, a1);
	}

	public void setNClob(int a0, java.sql.NClob a1) throws java.sql.SQLException {
		st.setNClob(a0, a1);
	}

	public void setNString(java.lang.String a0, java.lang.String a1) throws java.sql.SQLException {
		st.setNString(a0, a1);
	}

	public void setNString(int a0, java.lang.String a1) throws java.sql.SQLException {
		st.setNString(a0, a1);
	}

	public void setNull(java.lang.String a0, int a1, java.lang.String a2) throws java.sql.SQLException {
		st.setNull(a0, a1, a2);
	}

	public void setNull(java.lang.String a0, int a1) throws java.sql.SQLException {
		st.setNull(a0, a1);
	}

	public void setNull(int a0, int a1, java.lang.String a2) throws java.sql.SQLException {
		st.setNull(a0, a1, a2);
	}

	public void setNull(int a0, int a1) throws java.sql.SQLException {
		st.setNull(a0, a1);
	}

	public void setObject(java.lang.String a0, java.lang.Object a1, int a2, int a3) throws java.sql.SQLException {
		st.setObject(a0, a1, a2, a3);
	}

	public void setObject(java.lang.String a0, java.lang.Object a1, int a2) throws java.sql.SQLException {
		st.setObject(a0, a1, a2);
	}

	public void setObject(java.lang.String a0, java.lang.Object a1) throws java.sql.SQLException {
		st.setObject(a0, a1);
	}

	public void setObject(int a0, java.lang.Object a1, int a2, int a3) throws java.sql.SQLException {
		st.setObject(a0, a1, a2, a3);
	}

	public void setObject(int a0, java.lang.Object a1, int a2) throws java.sql.SQLException {
		st.setObject(a0, a1, a2);
	}

	public void setObject(int a0, java.lang.Object a1) throws java.sql.SQLException {
		st.setObject(a0, a1);
	}

	public void setPoolable(boolean a0) throws java.sql.SQLException {
		st.setPoolable(a0);
	}

	public void setQueryTimeout(int a0) throws java.sql.SQLException {
		st.setQueryTimeout(a0);
	}

	public void setRef(int a0, java.sql.Ref a1) throws java.sql.SQLException {
		st.setRef(a0, a1);
	}

	public void setRowId(java.lang.String a0, java.sql.RowId a1) throws java.sql.SQLException {
		st.setRowId(a0, a1);
	}

	public void setRowId(int a0, java.sql.RowId a1) throws java.sql.SQLException {
		st.setRowId(a0, a1);
	}

	public void setSQLXML(java.lang.String a0, java.sql.SQLXML a1) throws java.sql.SQLException {
		st.setSQLXML(a0, a1);
	}

	public void setSQLXML(int a0, java.sql.SQLXML a1) throws java.sql.SQLException {
		st.setSQLXML(a0, a1);
	}

	public void setShort(java.lang.String a0, short a1) throws java.sql.SQLException {
		st.setShort(a0, a1);
	}

	public void setShort(int a0, short a1) throws java.sql.SQLException {
		st.setShort(a0, a1);
	}

	public void setString(java.lang.String a0, java.lang.String a1) throws java.sql.SQLException {
		st.setString(a0, a1);
	}

	public void setString(int a0, java.lang.String a1) throws java.sql.SQLException {
		st.setString(a0, a1);
	}

	public void setTime(java.lang.String a0, java.sql.Time a1, java.util.Calendar a2) throws java.sql.SQLException {
		st.setTime(a0, a1, a2);
	}

	public void setTime(java.lang.String a0, java.sql.Time a1) throws java.sql.SQLException {
		st.setTime(a0, a1);
	}

	public void setTime(int a0, java.sql.Time a1, java.util.Calendar a2) throws java.sql.SQLException {
		st.setTime(a0, a1, a2);
	}

	public void setTime(int a0, java.sql.Time a1) throws java.sql.SQLException {
		st.setTime(a0, a1);
	}

	public void setTimestamp(java.lang.String a0, java.sql.Timestamp a1, java.util.Calendar a2) throws java.sql.SQLException {
		st.setTimestamp(a0, a1, a2);
	}

	public void setTimestamp(java.lang.String a0, java.sql.Timestamp a1) throws java.sql.SQLException {
		st.setTimestamp(a0, a1);
	}

	public void setTimestamp(int a0, java.sql.Timestamp a1, java.util.Calendar a2) throws java.sql.SQLException {
		st.setTimestamp(a0, a1, a2);
	}

	public void setTimestamp(int a0, java.sql.Timestamp a1) throws java.sql.SQLException {
		st.setTimestamp(a0, a1);
	}

	public void setURL(java.lang.String a0, java.net.URL a1) throws java.sql.SQLException {
		st.setURL(a0, a1);
	}

	public void setURL(int a0, java.net.URL a1) throws java.sql.SQLException {
		st.setURL(a0, a1);
	}

	public void setUnicodeStream(int a0, java.io.InputStream a1, int a2) throws java.sql.SQLException {
		st.setUnicodeStream(a0, a1, a2);
	}

	public <T> T unwrap(java.lang.Class<T> a0) throws java.sql.SQLException {
		return st.unwrap(a0);
	}

	public boolean wasNull() throws java.sql.SQLException {
		return st.wasNull();
	}

}
