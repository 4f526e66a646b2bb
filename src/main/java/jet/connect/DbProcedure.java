package jet.connect;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DataTruncation;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import jet.log.JRLogger;

import toolkit.db.DateTimeFormat;
import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcInfo;
import toolkit.db.ProcParaInfo;
import toolkit.db.SqlSupportInfo;
import toolkit.db.gui.JdbcDatabase;

/**
 * This class is used to excute a database procedure.
 * 
 */
public class DbProcedure {
	private JdbcDatabase db;
	CallableStatement callStatement = null;
	ResultSet rs = null;

	/**
	 * The catalog name of procedure
	 */
	String strCatalogName;
	/**
	 * The scheme name of procedure
	 */
	String schemaName;
	/**
	 * The procedure name (can be qualified by catalog and scheme)
	 */
	String strName;

	/**
	 * Procedure's parameters
	 */
	Vector vecParams;

	/**
	 * If catalog and schema name should be used.
	 * 
	 * <ul>
	 * <li>1: Scheme
	 * <li>2: Catalog and scheme
	 * <li>other: Neither
	 * </ul>
	 * 
	 */
	int namePattern = 0;

	/**
	 * Date/Time format
	 */
	DateTimeFormat dateTimeFormat = null;

	/**
	 * Non-standard name specification characters.
	 */
	String strExtraNameChar = "";

	/**
	 * Non-standard name specification keywords.
	 */
	String strExtraKeywords = "";

	/**
	 * Qualifier separator
	 */
	String qualifierSeparator = ".";

	/**
	 * Quote char for name
	 */
	String sQuoteChar = "\"";

	/**
	 * If catalog can be used.
	 */
	boolean bSuppCatInProc = false;

	/**
	 * If scheme can be used.
	 */
	boolean bSuppSchInProc = false;

	/**
	 * The used sql statement
	 */
	String sqlStatement = null;

	/**
	 * Cleared whenever the name pattern or the parameters change, so getSqlStatement rebuilds the
	 * text. It is set only after execute has obtained a connection.
	 */
	boolean sqlPrepared = false;

	/**
	 * The affected rows count
	 */
	int updateCount;

	/**
	 * Close the statement and connection
	 * 
	 * @exception SQLException
	 *                If something goes wrong...
	 */
	public void close() throws SQLException {
		closeStmt();
		// A failure to disconnect is logged and swallowed, so close still completes.
		if (db != null && db.getConnection() != null) {
			try {
				db.disconnect();
			} catch (Throwable t) {
				if (logger.isErrorEnabled()) {
					logger.error("", t);
				}
			}
		}
	}

	/**
	 * Set name pattern. 1: schema.name; 2: catalog.schema.name; other values: only name
	 * 
	 */
	public void setNamePatten(int iNamePattern) {
		namePattern = iNamePattern;
		sqlPrepared = false;
	}

	/**
	 * @return the sql statement which will be/is used
	 */
	public String getSqlStatement() {
		// The statement is rebuilt when it is stale. A build failure makes this return null rather
		// than throw.
		if (sqlStatement == null || !sqlPrepared) {
			try {
				prepareSQLStatement();
			} catch (SQLException ex) {
				return null;
			}
		}

		return sqlStatement;
	}

	/**
	 * Execute the procedure.
	 * 
	 * @exception SQLException
	 *                If something goes wrong...
	 */
	protected void execute() throws SQLException, java.lang.ClassNotFoundException, ParameterFormatInvalid {
		// Any previous result set and statement are closed first, so each run starts fresh and the
		// old ResultSet is no longer usable.
		closeStmt();
		prepareSQLStatement();

		// The catalog is switched only when a non-empty catalog name is set.
		if (strCatalogName != null && !strCatalogName.equals("")) {
			db.setDbCatalog(strCatalogName);
		}

		Connection con = db.getConnection();
		if (con == null) {
			db.connect();
			con = db.getConnection();
		}
		if (con != null) {
			DatabaseMetaData dmd = con.getMetaData();
			// For MySQL the statement is rebuilt so that a call with no parameters still gets
			// empty parentheses, e.g. "{call p()}" instead of "{call p}".
			if (dmd.getDatabaseProductName().toUpperCase().indexOf("MYSQL") != -1) {
				prepareSQLStatement(true);
			}
			callStatement = con.prepareCall(sqlStatement);
			prepareParameter();

			boolean isResult = false;
			try {
				// A DataTruncation thrown by execute is only logged, and isResult stays false, so
				// the code goes on to look for further results.
				isResult = callStatement.execute();
			} catch (DataTruncation warning1) {
				if (logger.isDebugEnabled()) {
					logger.debug("SQLWarning\n" + warning1.getMessage());
				}
			}
			if (isResult) {
				rs = callStatement.getResultSet();
			} else {
				// If the first result is not a ResultSet, its update count is kept in updateCount
				// and the code reads on through the remaining results.
				updateCount = callStatement.getUpdateCount();
				boolean hasRs = false;
				int nextCount = updateCount;
				// skip update counts until a ResultSet is available
				while (!hasRs && nextCount != -1) {
					hasRs = callStatement.getMoreResults();
					nextCount = callStatement.getUpdateCount();
				}
				if (hasRs) {
					rs = callStatement.getResultSet();
				} else {
					// no ResultSet
					rs = null;
				}
			}
			// Not reached when no connection could be obtained, so the statement stays marked as
			// unprepared.
			sqlPrepared = true;
		}

	}

	/**
	 * Return the updated rows count.
	 * 
	 * @return the updated rows count
	 */
	public int getUpdateCount() {
		return updateCount;
	}

	/**
	 * Constructor
	 * 
	 * @param db
	 *            the JdbcDatabase object
	 * @param strCatalogName
	 *            catalog name of procedure
	 * @param scheme
	 *            schema name of procedure
	 * @param strName
	 *            procedure name
	 * @param vecParams
	 *            parameter information set
	 * @param iNamePattern
	 *            name type
	 * @param dtfDateTimeFormat
	 *            date/time format
	 */
	public DbProcedure(JdbcDatabase db, String strCatalogName, String scheme, String strName, Vector vecParams,
			int iNamePattern, DateTimeFormat dtfDateTimeFormat) {
		this.db = db;

		this.strCatalogName = strCatalogName;
		this.schemaName = scheme;
		this.strName = strName;
		this.vecParams = vecParams;
		this.namePattern = iNamePattern;
		dateTimeFormat = dtfDateTimeFormat;

	}

	/**
	 * Constructor
	 * 
	 * @param db
	 *            the JdbcDatabase object
	 * @param procInfo
	 *            procedure information
	 * @param iNamePattern
	 *            name type
	 * @param dtfDateTimeFormat
	 *            date/time format
	 */
	public DbProcedure(JdbcDatabase db, ProcInfo procInfo, int iNamePattern, DateTimeFormat dtfDateTimeFormat) {
		this(db, procInfo.getCatalog(), procInfo.getSchema(), procInfo.getName(), procInfo.getParameters(),
				iNamePattern, dtfDateTimeFormat);
	}

	/**
	 * Generate the sql statement.
	 * 
	 * @exception SQLException
	 *                If something goes wrong...
	 */
	protected void prepareSQLStatement() throws SQLException {
		prepareSQLStatement(false);
	}

	/**
	 * PreparepareSQLStatement.
	 * 
	 * @param isMysql
	 *            boolean If the DB server is mysql
	 * @exception SQLException
	 */
	protected void prepareSQLStatement(boolean isMysql) throws SQLException {
		// An empty separator from the SQL support info falls back to ".".
		if (qualifierSeparator.equals("")) {
			qualifierSeparator = ".";
		}
		int count = vecParams.size();

		sqlStatement = "{call ";
		String sQName = "";

		// The catalog is added only for pattern 2, and only when a catalog name is given or the
		// driver supports catalogs in calls. It is followed by qualifierSeparator, while the
		// schema is always followed by ".". Example: pattern 2 with catalog c, schema s, name p
		// and two parameters gives "{call c.s.p(?,?)}".
		if ((strCatalogName != null && strCatalogName.length() > 0 || bSuppCatInProc) && namePattern == 2) {
			sQName = sQName
					+ (DbTools.quotedWhenNeed(strCatalogName, strExtraNameChar, sQuoteChar, strExtraKeywords) + qualifierSeparator);
		}

		if ((schemaName != null && schemaName.length() > 0 || bSuppSchInProc) && (namePattern == 1 || namePattern == 2)) {
			sQName = sQName + (DbTools.quotedWhenNeed(schemaName, strExtraNameChar, sQuoteChar, strExtraKeywords) + ".");
		}

		sQName = sQName + (DbTools.quotedWhenNeed(strName, strExtraNameChar, sQuoteChar, strExtraKeywords));

		sqlStatement = sqlStatement + sQName;
		String sParms = "";
		for (int i = 0; i < count; i++) {
			sParms = sParms + ",?";
		}

		if (!sParms.equals("")) {
			// substring(1) drops the leading comma, so ",?,?" becomes "?,?".
			sqlStatement = sqlStatement + "(" + sParms.substring(1) + ")";
		} else if (isMysql) {
			sqlStatement = sqlStatement + "(" + ")";
		}
		sqlStatement = sqlStatement + "}";
		if (logger.isDebugEnabled()) {
			logger.debug("SQL statment\n" + sqlStatement);
		}

	}

	/**
	 * Close statement.
	 * 
	 * @exception SQLException
	 *                If something goes wrong...
	 */
	protected void closeStmt() throws SQLException {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException ex) {
				if (logger.isDebugEnabled()) {
					logger.debug("Catched SQLException\n" + ex.getMessage());
				}
			}
			rs = null;
		}

		if (callStatement != null) {
			try {
				callStatement.close();
			} catch (Exception ex) {
				if (logger.isDebugEnabled()) {
					logger.debug("Catched SQLException\n" + ex.getMessage());
				}
			}
			callStatement = null;
		}
	}

	/**
	 * Register procedure's parameters.
	 * 
	 * @exception SQLException
	 *                If something goes wrong...
	 */
	protected void prepareParameter() throws SQLException, ParameterFormatInvalid {

		int pos;

		int count = vecParams.size();
		ProcParaInfo infoPara;
		ParameterFormatInvalid pfi = new ParameterFormatInvalid();

		// First pass checks every non-null IN value and collects all invalid ones, so a single
		// ParameterFormatInvalid is thrown before any value is bound. Null IN values skip this
		// check.
		for (int i = 0; i < count; i++) {
			infoPara = (ProcParaInfo) vecParams.elementAt(i);
			if (infoPara.isINParameter() && !infoPara.bIsNull && !infoPara.isValueValid(dateTimeFormat)) {
				pfi.add(infoPara);
			}
		}

		if (pfi.hasInvalidParameter()) {
			throw pfi;
		}

		for (int i = 1; i <= count; i++) {
			infoPara = (ProcParaInfo) vecParams.elementAt(i - 1);
			// The bind position comes from the parameter's own index, not from the loop counter,
			// so the order of vecParams need not match the placeholder order.
			pos = infoPara.getIndex();

			int iSqlType = infoPara.getSQLType();

			// handle IN parameter
			if (infoPara.isINParameter()) {
				if (infoPara.bIsNull) {
					try {
						callStatement.setNull(pos, iSqlType);
					} catch (SQLException ex) {
						if (iSqlType == Types.TIME || iSqlType == Types.TIMESTAMP || iSqlType == Types.DATE) {
							// If the driver rejects setNull for a date or time type, it retries
							// with the type code minus 82 (DATE 91 becomes 9, TIME 92 becomes 10,
							// TIMESTAMP 93 becomes 11). Any other failure is rethrown as a new
							// SQLException carrying only the message.
							callStatement.setNull(pos, iSqlType - 82);
						} else {
							throw new SQLException(ex.getMessage());
						}
					}
					continue;
				}

				try {
					// Type codes not listed here get no IN value bound.
					switch (iSqlType) {
					case Types.BIGINT: // -5
						callStatement.setLong(pos, Long.parseLong(infoPara.getValue()));
						break;
					case Types.BINARY: // -2
						callStatement.setBytes(pos, infoPara.getValue().getBytes());
						break;
					case Types.BIT: // -7
						// BIT is true only for the exact string "1"; any other value binds false.
						callStatement.setBoolean(pos, infoPara.getValue().equals("1"));
						break;
					case Types.CHAR: // 1
						callStatement.setString(pos, infoPara.getValue());
						break;
					case Types.DATE: // 91
						// Date, time and timestamp strings are parsed with the patterns from
						// dateTimeFormat and bound through their millisecond value.
						SimpleDateFormat dateFmt = new SimpleDateFormat(dateTimeFormat.getDateFormat());
						Date d = dateFmt.parse(infoPara.getValue());

						java.sql.Date sDate = new java.sql.Date(d.getTime());
						callStatement.setDate(pos, sDate);
						break;
					case Types.DECIMAL: // 3
						callStatement.setBigDecimal(pos, new BigDecimal(infoPara.getValue()));
						break;
					case Types.DOUBLE: // 8
						callStatement.setDouble(pos, Double.parseDouble(infoPara.getValue()));
						break;
					case Types.FLOAT: // 6
						callStatement.setDouble(pos, Double.parseDouble(infoPara.getValue()));
						break;
					case Types.INTEGER: // 4
						callStatement.setInt(pos, Integer.parseInt(infoPara.getValue()));
						break;
					case Types.LONGVARBINARY: // -4
						callStatement.setBytes(pos, infoPara.getValue().getBytes());
						break;
					case Types.LONGVARCHAR: // -1
						callStatement.setString(pos, infoPara.getValue());
						break;
					case Types.NUMERIC: // 2
						callStatement.setBigDecimal(pos, new BigDecimal(infoPara.getValue()));
						break;
					case Types.REAL: // 7
						callStatement.setFloat(pos, Float.parseFloat(infoPara.getValue()));
						break;
					case Types.SMALLINT: // 5
						callStatement.setShort(pos, Short.parseShort(infoPara.getValue()));
						break;
					case Types.TIME: // 92
						SimpleDateFormat timeFmt = new SimpleDateFormat(dateTimeFormat.getTimeFormat());
						Date t = timeFmt.parse(infoPara.getValue());
						Time sTime = new Time(t.getTime());
						callStatement.setTime(pos, sTime);
						break;
					case Types.TIMESTAMP: // 93
						SimpleDateFormat tsFmt = new SimpleDateFormat(dateTimeFormat.getTimestampFormat());
						Date ts = tsFmt.parse(infoPara.getValue());
						Timestamp sTS = new Timestamp(ts.getTime());
						callStatement.setTimestamp(pos, sTS);
						break;
					case Types.TINYINT: // -6
						callStatement.setByte(pos, Byte.parseByte(infoPara.getValue()));
						break;
					case Types.VARBINARY: // -3
						callStatement.setBytes(pos, infoPara.getValue().getBytes());
						break;
					case Types.VARCHAR: // 12
						callStatement.setString(pos, infoPara.getValue());
						break;
					}
				} catch (NumberFormatException nf) {
				} catch (java.lang.IllegalArgumentException ex) {
				} catch (ParseException ex1) {
				} catch (DataTruncation warning1) {
					if (logger.isDebugEnabled()) {
						logger.debug("SQLWarning\n" + warning1.getMessage());
					}
				}

			}

			// A parameter can be both IN and OUT; its OUT registration happens after any IN value
			// has been set. DECIMAL and NUMERIC are registered with their scale, and any type not
			// listed is registered as Types.OTHER.
			if (infoPara.isOUTParameter()) {
				switch (iSqlType) {
				case Types.BIGINT: // -5
				case Types.BINARY: // -2
				case Types.BIT: // -7
				case Types.CHAR: // 1
				case Types.DATE: // 91
				case Types.DOUBLE: // 8
				case Types.FLOAT: // 6
				case Types.INTEGER: // 4
				case Types.LONGVARBINARY: // -4
				case Types.LONGVARCHAR: // -1
				case Types.REAL: // 7
				case Types.SMALLINT: // 5
				case Types.TIME: // 92
				case Types.TIMESTAMP: // 93
				case Types.TINYINT: // -6
				case Types.VARBINARY: // -3
				case Types.VARCHAR: // 12
					callStatement.registerOutParameter(pos, iSqlType);
					break;
				case Types.DECIMAL: // 3
				case Types.NUMERIC: // 2
					callStatement.registerOutParameter(pos, iSqlType, infoPara.getScale());
					break;
				default:
					callStatement.registerOutParameter(pos, Types.OTHER);
					break;

				}
			}

		}

	}

	/**
	 * Return ResultSet.
	 * 
	 * @return ResultSet
	 * @exception SQLException
	 *                If something goes wrong...
	 */
	public ResultSet getResultSet() throws SQLException, java.lang.ClassNotFoundException, ParameterFormatInvalid {
		// Every call runs the procedure again and replaces the previous ResultSet.
		execute();
		return rs;
	}

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(DbProcedure.class.getName());

	/**
	 * Read sql support info.
	 * 
	 * @param sqlsupport
	 *            SqlSupportInfo
	 */
	public void getSupportInfo(SqlSupportInfo sqlsupport) {
		qualifierSeparator = sqlsupport.getQualifierSeparator();
		strExtraNameChar = sqlsupport.getExtraNameChar();
		strExtraKeywords = sqlsupport.getExtraKeywords();
		sQuoteChar = sqlsupport.getQuoteChar();

		bSuppCatInProc = sqlsupport.supportsCatalogsInProcedureCalls();
		bSuppSchInProc = sqlsupport.supportsSchemasInProcedureCalls();

	}

	/**
	 * Sets parameter.
	 * 
	 * @param param
	 *            Vector
	 */
	public void setParameter(Vector param) {
		// Changing the parameters changes the placeholder count, so the statement text must be
		// rebuilt.
		vecParams = param;
		sqlPrepared = false;
	}

}
