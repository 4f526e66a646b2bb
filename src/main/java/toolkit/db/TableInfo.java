/*
 * Describes one database table by catalog, schema, name and type, and builds its column list from
 * JDBC metadata. getColumns(Connection) reads DatabaseMetaData.getColumns, adjusts some types by
 * driver or product name, and resolves array element types through getArrayBasicType. It then maps
 * each type with MappingSQLType and caches the DbColDesc list that getColumns() later returns.
 * getInfoFromResultSet and getArrayBasicType each open their own Statement on the caller's
 * connection and close it in finally.
 */
package toolkit.db;

import java.sql.Array;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.log.JRLogger;

import toolkit.db.gui.MappingSQLType;

public class TableInfo {
	
	private String qualifierName = null;
	private String ownerName = null;
	private String strTableName = null;
	private int tableType;
	private Vector columns = null;
	private Vector columnBuffer = null;
	private Hashtable linkParams = null;
	
	private static JRLogger logger =
		(JRLogger) JRLogger.getLogger(TableInfo.class.getName());

	public TableInfo(
		String qualifierName,
		String ownerName,
		String strTableName,
		int tableType) {
		this.qualifierName = qualifierName;
		this.ownerName = ownerName;
		this.strTableName = strTableName;
		this.tableType = tableType;
	}

	public String getTableName() {
		return strTableName;
	}

	public int getTableType() {
		return tableType;
	}

	/**
	 * Selects the whole column and reads at most the first row, because an array's element type is
	 * only on an actual Array value. With no rows the result stays Types.ARRAY, and a null first
	 * value gives VARCHAR. The caller must pass a table name already qualified and quoted for the
	 * database.
	 */
	public int getArrayBasicType(
		Connection connection,
		String strColumnName,
		String strTableName)
		throws SQLException {
		// JDBC Statement and ResultSet
		Statement st = connection.createStatement();
		try {
		// A fetch size of 1 is a hint that at most one row is read.
		st.setFetchSize(1);
		ResultSet rset = null;

		String strSQL = "SELECT " + strColumnName + " FROM " + strTableName;
		rset = st.executeQuery(strSQL);

		// knock the metadata for a single column
		ResultSetMetaData rsetmd = rset.getMetaData();
		int iColType = rsetmd.getColumnType(1);
		if (iColType == Types.ARRAY) {
			// the base type can only be read from an actual row
			if (rset.next()) {
				Array dbarray = rset.getArray(1);
				if (dbarray != null) {
					iColType = dbarray.getBaseType();
				} else {
					iColType = Types.VARCHAR;
					logger.debug(
						"TableInfo"
							+ "\n"
							+ "Failed to get sql type for the column "
							+ strColumnName
							+ " in the table "
							+ strTableName
							+ "! "
							+ "Type has been set to VARCHAR.");
				}
			} 
		}
		return iColType;
		} finally {
			st.close();
		}
	}

	/**
	 * Get the linking parameters info.
	 */
	public Hashtable getLinkParamInfo() {
		return linkParams;
	}

	/**
	 * Set the linking parameters info.
	 */
	public void setLinkParamInfo(Hashtable hashLinkParams) {
		linkParams = hashLinkParams;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public Vector getColumns() {
		return columns;
	}

	public Vector getColumns(Connection connection) throws SQLException {

		// Rewrites the field itself, so getQualifierName returns null afterwards. In JDBC an empty
		// catalog means "without a catalog", while null means "do not filter by catalog".
		if(qualifierName != null && qualifierName.length()==0)
			qualifierName = null;
		
		// Sets the CATALOG to QUALIFIER name for SQLServer drivers
		try{
			// Any failure while switching the catalog is swallowed, and the lookup continues on
			// the current catalog.
			if(qualifierName!=null && qualifierName.trim().length()>0){
				DatabaseMetaData dbmddb = connection.getMetaData();
				if(dbmddb!=null){
					String driverName = dbmddb.getDriverName();
					if(driverName!=null){
						String upperDriverName = driverName.toUpperCase();
						if (	upperDriverName.indexOf("SQLSRV") >= 0 ||
								upperDriverName.indexOf("SQLServer") >= 0 ||
								upperDriverName.indexOf("I-NET UNA") >= 0)
							connection.setCatalog(qualifierName);
					}
				}
			}
		}catch(Exception e){
			// do nothing
		}

		DatabaseMetaData dbmddb = connection.getMetaData();

		if(ownerName != null && ownerName.length()==0)
			ownerName = null;

		String columnPattern = null;
		// Only an exact driver name match gets the "%" column pattern. Other drivers pass null.
		if (dbmddb.getDriverName().equals("InterClient")) {
			if (logger.isDebugEnabled()) {
				logger.debug(JResource.getDebugMsg("JDBC") + "\n" + JResource.getDebugMsg("JDBC0"));
			}
			columnPattern = "%";
		}
		ResultSet rset =
			dbmddb.getColumns(qualifierName, ownerName, strTableName, columnPattern);

		// Each call replaces the cached vector rather than appending to it.
		columns = new Vector();

		// Retry with the "%" column pattern if nothing was found
		boolean rsNotEmpty = rset.next();
		// rsNotEmpty means the cursor is on a row. The loop reads that row first and advances only
		// at its end.
		if (!rsNotEmpty) {
			rset.close();
			rset = dbmddb.getColumns(qualifierName, ownerName, strTableName, "%");
			rsNotEmpty = rset.next();
		}
		while (rsNotEmpty) {
			// Add the column to the columns buffer
			//0 - TABLE_CAT 1 - TABLE_SCHEM 2 - TABLE_NAME 3 - COLUMN_NAME
			//4 - DATA_TYPE 5- TYPE_NAME 6- COLUMN_SIZE 7 - BUFFER_LENGTH
			//8 - DECIMAL_DIGITS 9- NUM_PREC_RADIX 10 - NULLABLE 11 - REMARKS
			String strColumnName = rset.getString(4).trim();
			// JDBC positions are 1-based: 5 is DATA_TYPE, 6 is TYPE_NAME, 7 is COLUMN_SIZE, 9 is
			// DECIMAL_DIGITS and 11 is NULLABLE.
			int iColType = rset.getInt(5);
			
			// Precision, scale and nullability of the column
			int iPrecision, iScale, iNullable;
			
			String dbName = dbmddb.getDatabaseProductName();
			// For Oracle, OTHER becomes DOUBLE when TYPE_NAME is FLOAT. Otherwise the type is
			// taken from an empty query on owner.table, using command 5.
			if (dbName.toUpperCase().indexOf("ORACLE") != -1
				&& iColType == Types.OTHER) {
				// handled for columns of type FLOAT which maps to OTHER in JDBC
				if (rset.getString(6).toUpperCase().equals("FLOAT")) {
					iColType = Types.DOUBLE;
				} else {
					iColType =
						getInfoFromResultSet(
							connection,
							strColumnName,
							ownerName + "." + strTableName,
							5);
				}
			}
			// MySQL SMALLINT is widened to INTEGER before mapping.
			if (dbName.toUpperCase().indexOf("MYSQL") != -1
				&& iColType == Types.SMALLINT) {
					iColType = Types.INTEGER;
				}
				
			boolean bArray = false;
			if (iColType == Types.ARRAY) {
				bArray = true;
				// Builds the query name by prepending the quoted owner, then the quoted qualifier.
				// For example, qualifier c, owner s and table T give "c"."s".T, with the table
				// name itself left unquoted.
				String strTableNameQ = strTableName;
				if(ownerName != null && ownerName.trim().length()>0)
					strTableNameQ = "\"" + ownerName + "\"" + "." + strTableNameQ;
				if(qualifierName != null && qualifierName.trim().length()>0)
					strTableNameQ = "\"" + qualifierName + "\"" + "." + strTableNameQ;
				iColType = getArrayBasicType(connection, strColumnName, strTableNameQ);
			}

			// Get the mapped column type
			iColType = MappingSQLType.mapColType(iColType);

			iPrecision = rset.getInt(7);
			iScale = rset.getInt(9);
			iNullable = rset.getInt(11);

			DbColDesc columnItem =
				new DbColDesc(
					strColumnName,
					iColType,
					iPrecision,
					iScale,
					iNullable);
			// Only the flag records that the column was an array, because iColType now holds its
			// element type.
			if (bArray) {
				columnItem.setArray(true);
			}
			columns.addElement(columnItem);
			rsNotEmpty = rset.next();
		}
		rset.close();

		return columns;
	}

	/**
	 * Runs a query returning no rows on the indicated column and uses its
	 * ResultSetMetaData to get the requested information.
	 */
	public int getInfoFromResultSet(
		Connection connection,
		String strColumnName,
		String strTableName,
		int iMetaCommand)
		throws SQLException {
		// JDBC Statement and ResultSet
		Statement st = connection.createStatement();
		try {
		st.setFetchSize(1);
		ResultSet rset = null;
		int iToRet = 0;

		// The always-false condition returns no rows, so only the result set metadata is used.
		String strSQL =
			"SELECT "
				+ strColumnName
				+ " FROM "
				+ strTableName
				+ " WHERE 0 > 1 "; //$NON-NLS-1$
		rset = st.executeQuery(strSQL);

		// knock the metadata for single column
		ResultSetMetaData rsetmd = rset.getMetaData();

		// The codes match the getColumns positions for type, precision, scale and nullability. Any
		// other code returns 0.
		switch (iMetaCommand) {
			case 5 :
			{
				iToRet = rsetmd.getColumnType(1);
				break;
			}
			case 7 :
			{
				iToRet = rsetmd.getPrecision(1);
				break;
			}
			case 9 :
			{
				iToRet = rsetmd.getScale(1);
				break;
			}
			case 11 :
			{
				iToRet = rsetmd.isNullable(1);
				break;
			}
		}
		return iToRet;
		} finally {
			st.close();
		}
	}
	public String getQualifierName() {
		return qualifierName;
	}

}
