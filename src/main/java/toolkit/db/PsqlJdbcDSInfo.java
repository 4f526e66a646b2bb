/*
 * Fills public flags and strings once, in the constructor, from the connection's DatabaseMetaData,
 * and callers then read the fields directly. Each metadata call has its own try block, so one call
 * the driver rejects does not stop the ones after it. The finally block closes the connection,
 * when asked, even if getMetaData itself throws.
 */
package toolkit.db;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

/**
 * The SQL support of a database, read from its JDBC metadata.
 */
public class PsqlJdbcDSInfo {
	public boolean bSuppOwner = false;
	public boolean bSuppQlf = false;
	public boolean bSuppQlfStart = false;
	public boolean bSuppQlfEnd = false;
	public boolean bSuppPKey = false;
	public boolean bSuppFKey = false;
	public boolean bSuppAlias = false;
	public boolean bSuppCatInProc = false;
	public boolean bSuppSchInProc = false;
	public boolean bSuppOuterJoin = false;

	public String sQlfSep = ".";
	/**
	 * These three start as the shared DbTools values; the quote is replaced by the driver's
	 * answer, and the other two only when the driver returns a non-null string.
	 */
	public String sQuoteChar = DbTools.sQuoteChar;
	public String sExtraNameChar = DbTools.sExtraNameChar;
	public String strExtraKeywords = DbTools.strExtraKeywords;
	public String sStringFuncs = null;
	public String sNumericFuncs = null;
	public String sTimeDateFuncs = null;

	String sDatabaseName = null;

	/**
	 * Reads the support info of the connection's database. With bCloseConnection the connection is
	 * closed afterwards. A failing driver call leaves the defaults of the values it would set.
	 */
	public PsqlJdbcDSInfo(Connection conn, boolean bCloseConnection) {
		// A null connection keeps every default and nothing is closed.
		if (conn == null)
			return;
		try {
			DatabaseMetaData meta = conn.getMetaData();
			try { sDatabaseName = meta.getDatabaseProductName(); } catch (SQLException e) {}
			try { bSuppOwner = meta.supportsSchemasInDataManipulation(); } catch (SQLException e) {}
			try { bSuppQlf = meta.supportsCatalogsInDataManipulation(); } catch (SQLException e) {}
			try {
				bSuppQlfStart = meta.isCatalogAtStart();
				// Catalog at end holds only when catalogs are supported and not at start, e.g.
				// supported and isCatalogAtStart false gives end true, while unsupported catalogs
				// give end false whatever the driver reports.
				bSuppQlfEnd = bSuppQlf && !bSuppQlfStart;
			} catch (SQLException e) {}
			try {
				String sep = meta.getCatalogSeparator();
				if (sep != null && sep.length() > 0)
					sQlfSep = sep;
			} catch (SQLException e) {}
			try {
				String q = meta.getIdentifierQuoteString();
				// JDBC returns a space when identifier quoting is unsupported, so a blank answer
				// becomes "" and names are then left unquoted.
				if (q != null && q.trim().length() > 0)
					sQuoteChar = q.trim();
				else
					sQuoteChar = "";
			} catch (SQLException e) {}
			try {
				String s = meta.getExtraNameCharacters();
				if (s != null)
					sExtraNameChar = s;
			} catch (SQLException e) {}
			try {
				String s = meta.getSQLKeywords();
				if (s != null)
					strExtraKeywords = s;
			} catch (SQLException e) {}
			try { bSuppAlias = meta.supportsTableCorrelationNames(); } catch (SQLException e) {}
			try { bSuppOuterJoin = meta.supportsOuterJoins(); } catch (SQLException e) {}
			try { bSuppCatInProc = meta.supportsCatalogsInProcedureCalls(); } catch (SQLException e) {}
			try { bSuppSchInProc = meta.supportsSchemasInProcedureCalls(); } catch (SQLException e) {}
			// Set without asking the driver, so they are true whenever getMetaData succeeded.
			bSuppPKey = true;
			bSuppFKey = true;
			// Raw comma separated lists, null if the call fails;
			// JdbcScalarFunctions.convertFuncsStringToVector splits them into names.
			try { sStringFuncs = meta.getStringFunctions(); } catch (SQLException e) {}
			try { sNumericFuncs = meta.getNumericFunctions(); } catch (SQLException e) {}
			try { sTimeDateFuncs = meta.getTimeDateFunctions(); } catch (SQLException e) {}
		}
		catch (SQLException e) {
		}
		finally {
			if (bCloseConnection) {
				try { conn.close(); } catch (SQLException e) {}
			}
		}
	}

	public String getDatabaseName() {
		return sDatabaseName;
	}
}
