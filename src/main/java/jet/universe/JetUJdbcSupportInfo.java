package jet.universe;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetSet;
import jet.controls.JetString;
import jet.log.JRLogger;

import toolkit.db.PsqlJdbcDSInfo;
import toolkit.db.SqlSupportInfo;

/**
 * Capability flags and naming settings for one JDBC data source, each held as a named property.
 * Its children are the type entries loaded from the driver by loadTypeInfo.
 */
public class JetUJdbcSupportInfo extends JetSet implements SqlSupportInfo {
	public JetBoolean bSuppOwner = new JetBoolean(this, "suppOwner");
	public JetBoolean bSuppQlf = new JetBoolean(this, "suppQlf");
	public JetBoolean bSuppQlfStart = new JetBoolean(this, "suppQlfStart");
	public JetBoolean bSuppQlfEnd = new JetBoolean(this, "suppQlfEnd");
	public JetBoolean bSuppPKey = new JetBoolean(this, "suppPKey");
	public JetBoolean bSuppFKey = new JetBoolean(this, "suppFKey");
	public JetBoolean bSuppAlias = new JetBoolean(this, "suppAlias");
	public JetBoolean bSuppCorr = new JetBoolean(this, "suppCorr");
	public JetBoolean bSuppOuterJoin = new JetBoolean(this, "suppOuterJoin");
	public JetString sQlfSep = new JetString(this, "qlfSep");
	public JetString sQuoteChar = new JetString(this, "quoteChar");
	public JetString sExtraNameChar = new JetString(this, "extroNameChar");
	public JetBoolean bSuppCatInProc = new JetBoolean(this, "suppCatInProc");
	public JetBoolean bSuppSchInProc = new JetBoolean(this, "suppSchInProc");
	public JetString sStringFuncs = new JetString(this, "stringFuncs");
	public JetString sNumericFuncs = new JetString(this, "numericFuncs");
	public JetString sTimeDateFuncs = new JetString(this, "timedateFuncs");
	public JetString sDatabaseName = new JetString(this, "databaseName");
	public JetString strExtraKeywords = new JetString(this, "ExtraKeywords");
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetUJdbcSupportInfo.class.getName());

	/**
	 * Starts with every capability off, "." as the qualifier separator and a double quote as the
	 * quote character. The function lists and database name are not set here.
	 */
	public JetUJdbcSupportInfo() {
		bSuppOwner.set(false);
		bSuppQlf.set(false);
		bSuppQlfStart.set(false);
		bSuppQlfEnd.set(false);
		bSuppPKey.set(false);
		bSuppFKey.set(false);
		bSuppAlias.set(false);
		bSuppCorr.set(false);
		bSuppOuterJoin.set(false);
		bSuppCatInProc.set(false);
		bSuppSchInProc.set(false);
		sQlfSep.set(".");
		sQuoteChar.set("\"");
		sExtraNameChar.set("");
		strExtraKeywords.set("");
	}

	/**
	 * The flags are copied first, and the type list is rebuilt afterwards. Each call throws away
	 * the previous type entries.
	 */
	public void fetchJDBCSupportInfo(Connection conn) {
		sQlfSep.set(".");
		sQuoteChar.set("\"");
		getFromPsqlJdbcDSInfo(new PsqlJdbcDSInfo(conn, false));
		loadTypeInfo(conn);
	}

	// Replaces the child type info objects with the types reported by the driver.
	void loadTypeInfo(Connection conn) {
		// The loop walks a copy because remove alters the child list it would otherwise be
		// stepping through.
		Vector   v = (Vector)getChildren().clone();
		int      i, n = v.size();
		for (i=0; i<n; i++) 
			remove((JetObject)v.elementAt(i));
		ResultSet rs = null;
		// The old entries are already gone at this point. If getTypeInfo or next throws
		// SQLException, the list keeps only the rows added before the failure, possibly none.
		try {
			DatabaseMetaData dm = conn.getMetaData();
			rs = dm.getTypeInfo();
			while (rs.next()) {
				// Each driver row becomes one JetUJDBCTypeInfo child, in the order the driver
				// returns them.
				add(new JetUJDBCTypeInfo(rs));
			}
		} catch (SQLException sqle) {
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
			}
		}
	}

	/**
	 * A null info leaves every value unchanged. Otherwise all fields are overwritten except
	 * bSuppCorr.
	 */
	public void getFromPsqlJdbcDSInfo(PsqlJdbcDSInfo info) {
		if (info == null)
			return;
		bSuppOwner.set(info.bSuppOwner);
		bSuppQlf.set(info.bSuppQlf);
		bSuppQlfStart.set(info.bSuppQlfStart);
		bSuppQlfEnd.set(info.bSuppQlfEnd);
		bSuppPKey.set(info.bSuppPKey);
		bSuppFKey.set(info.bSuppFKey);
		bSuppAlias.set(info.bSuppAlias);
		// Ignora la correlación
		bSuppCatInProc.set(info.bSuppCatInProc);
		bSuppSchInProc.set(info.bSuppSchInProc);
		bSuppOuterJoin.set(info.bSuppOuterJoin);
		sQlfSep.set(info.sQlfSep);
		sQuoteChar.set(info.sQuoteChar);
		sExtraNameChar.set(info.sExtraNameChar);
		sStringFuncs.set(info.sStringFuncs);
		sNumericFuncs.set(info.sNumericFuncs);
		sTimeDateFuncs.set(info.sTimeDateFuncs);
		sDatabaseName.set(info.getDatabaseName());
		strExtraKeywords.set(info.strExtraKeywords);
	}

	/**
	 * Returns the added object itself rather than whatever super.add returns.
	 */
	public JetObject add(JetObject new_com, int index) {
		super.add(new_com, index);
		return new_com;
	}

	public String getInstancePrefix() {
		return "JDBCSupportInfo";
	}

	/*
	 * <method> <short-description>Obtains the database name of this data
	 * source.</short-description> <!-- NO <parameter> elements --> <return>
	 * Database name for the connection. </return> </method>
	 */
	public String getDatabaseName() {
		return sDatabaseName.get();
	}

	/*
	 * <method> <short-description>Obtains the list of timedate JDBC functions
	 * that are available with the data source.</short-description> <!-- NO
	 * <parameter> elements --> <return> List of timedate functions available.
	 * </return> </method>
	 */
	public String getTimeDateFunctions() {
		return sTimeDateFuncs.get();
	}

	/*
	 * <method> <short-description>Obtains the list of string JDBC functions that
	 * are available with the data source.</short-description> <!-- NO
	 * <parameter> elements --> <return> List of string functions available.
	 * </return> </method>
	 */
	public String getStringFunctions() {
		return sStringFuncs.get();
	}

	/*
	 * <method> <short-description>Obtains the list of numeric JDBC functions that
	 * are available with the data source.</short-description> <!-- NO
	 * <parameter> elements --> <return> List of numeric functions available for
	 * this data source. </return> </method>
	 */
	public String getNumericFunctions() {
		return sNumericFuncs.get();
	}

	/*
	 * <method> <short-description>Returns whether or not the data source
	 * supports correlation.</short-description> <long-description> Correlation
	 * is always reported as unsupported; the bSuppCorr value is not consulted.
	 * </long-description> <!-- NO <parameter> elements --> <return>Always
	 * false</return> </method>
	 */
	public boolean isSupportCorrelation() {
		return false;
	}

	/**
	 * The stored value has no effect on isSupportCorrelation, which always returns false.
	 */
	public void setSupportCorrelation(boolean x) {
		bSuppCorr.set(x);
	}

	/*
	 * <method> <short-description>Returns the qualifier separator used with this
	 * data source.</short-description> <!-- NO <parameter> elements -->
	 * <return> Qualifier separator. </return> </method>
	 */
	public String getQualifierSeparator() {
		return sQlfSep.get();
	}

	public void setQualifierSeparator(String s) {
		sQlfSep.set(s);
	}

	/*
	 * <method> <short-description>Determines whether aliases are supported or
	 * not.</short-description> <long-description> Getter/Setter for the
	 * bSuppAlias parameter. </long-description> <!-- NO <parameter> elements -->
	 * <return> True if aliases are supported, false otherwise. </return>
	 * </method>
	 */
	public boolean isSupportAlias() {
		return bSuppAlias.get();
	}

	public void setSupportAlias(boolean x) {
		bSuppAlias.set(x);
	}

	/*
	 * <method> <short-description>Tells whether or not primary keys are
	 * supported by the data source.</short-description> <long-description>
	 * Getter/Setter for the bSuppPKey parameter. </long-description> <!-- NO
	 * <parameter> elements --> <return> True if primary keys are supported,
	 * false otherwise. </return> </method>
	 */
	public boolean isSupportPKey() {
		return bSuppPKey.get();
	}

	public void setSupportPKey(boolean x) {
		bSuppPKey.set(x);
	}

	/*
	 * <method> <short-description>Returns whether or not foreign keys are
	 * supported by the data source.</short-description> <long-description>
	 * Getter/Setter for the bSuppFKey parameter. </long-description> <!-- NO
	 * <parameter> elements --> <return> True if Foreign Keys are supported,
	 * false otherwise </return> </method>
	 */
	public boolean isSupportFKey() {
		return bSuppFKey.get();
	}

	public void setSupportFKey(boolean x) {
		bSuppFKey.set(x);
	}

	/*
	 * <method> <short-description>Identifies whether the qualifier of a name is
	 * at the start of the name. </short-description> <long-description>
	 * Getter/Setter for the bSuppQlfStart parameter. </long-description> <!--
	 * NO <parameter> elements --> <return> True if the qualifier is at the start
	 * of the name, false otherwise. </return> </method>
	 */
	public boolean isQualifierAtStart() {
		return bSuppQlfStart.get();
	}

	public void setQualifierAtStart(boolean x) {
		bSuppQlfStart.set(x);
	}

	/*
	 * <method> <short-description>Identifies whether the qualifier of a name is
	 * at the end of the name. </short-description> <long-description>
	 * Getter/Setter for the bSuppQlfEnd parameter. </long-description> <!-- NO
	 * <parameter> elements --> <return> True if the qualifier is at the end of
	 * the name, false otherwise. </return> </method>
	 */
	public boolean isQualifierAtEnd() {
		return bSuppQlfEnd.get();
	}

	public void setQualifierAtEnd(boolean x) {
		bSuppQlfEnd.set(x);
	}

	/*
	 * <method> <short-description>Returns whether or not the data source
	 * supports procedure calls that use catalog name.</short-description>
	 * <long-description> Getter for the bSuppCatInProc parameter.
	 * </long-description> <!-- NO <parameter> elements --> <return>True if
	 * catalog names are supported in procedure calls, false otherwise</return>
	 * </method>
	 */
	public boolean supportsCatalogsInProcedureCalls() {
		return bSuppCatInProc.get();
	}

	/*
	 * <method> <short-description>Returns whether or not the data source
	 * supports procedure calls that use schema names.</short-description>
	 * <long-description> Getter for the bSuppSchInProc parameter.
	 * </long-description> <!-- NO <parameter> elements --> <return>True if
	 * schema names are supported in procedure calls, false otherwise</return>
	 * </method>
	 */
	public boolean supportsSchemasInProcedureCalls() {
		return bSuppSchInProc.get();
	}

	/*
	 * <method> <short-description>Returns the quote character for the SQL
	 * queries performed on the data source.</short-description> <!-- NO
	 * <parameter> elements --> <return> The quote character for this data source
	 * SQL queries. </return> </method>
	 */
	public String getQuoteChar() {
		return sQuoteChar.get();
	}

	public void setQuoteChar(String x) {
		sQuoteChar.set(x);
	}

	/*
	 * <method> <short-description>Getter/Setter for the bSuppOuterJoin
	 * parameter.</short-description> <!-- NO <parameter> elements -->
	 * <return>True if OuterJoin is supported, false otherwise.</return>
	 * </method>
	 */
	public boolean isSupportOuterJoin() {
		return bSuppOuterJoin.get();
	}

	public void setSupportOuterJoin(boolean x) {
		bSuppOuterJoin.set(x);
	}

	/*
	 * <method> <short-description>Obtains additional characters used in names of
	 * fields.</short-description> <long-description> Returns the extra
	 * characters used in names of fields. </long-description> <!-- NO
	 * <parameter> elements --> <return> Currently used name characters. </return>
	 * </method>
	 */
	public String getExtraNameChar() {
		return sExtraNameChar.get();
	}

	public void setExtraNameChar(String s) {
		sExtraNameChar.set(s);
	}

	/*
	 * <method> <short-description>Returns string JDBC, numeric and timedate
	 * functions concatenated.</short-description> <long-description> Returns the
	 * list of scalar JDBC functions (lumped together). </long-description>
	 * <!-- NO <parameter> elements --> <return>List of scalar JDBC functions.
	 * This consists of string, numeric and timedate functions.</return>
	 * </method>
	 */
	public String getScalarFunctions() {
		// The three lists are joined with nothing added between them. For example "ASCII" + "ABS"
		// + "NOW" gives "ASCIIABSNOW", so any delimiter has to be part of the lists themselves.
		return (sStringFuncs.get() + sNumericFuncs.get() + sTimeDateFuncs.get());
	}

	/*
	 * <method> <short-description>Checks whether qualifiers are
	 * supported.</short-description> <long-description> Getter/Setter for the
	 * bSuppQlf parameter. </long-description> <!-- NO <parameter> elements -->
	 * <return>True if qualifiers are supported.</return> </method>
	 */
	public boolean isSupportQualifier() {
		return bSuppQlf.get();
	}

	public void setSupportQualifier(boolean x) {
		bSuppQlf.set(x);
	}

	/*
	 * <method> <short-description>Returns whether or not owners are
	 * supported.</short-description> <long-description> Returns the state of the
	 * bSuppOwner parameter. </long-description> <!-- NO <parameter> elements -->
	 * <return> State of the bSuppOwner parameter. </return> </method>
	 */
	public boolean isSupportOwner() {
		return bSuppOwner.get();
	}

	public void setSupportOwner(boolean x) {
		bSuppOwner.set(x);
	}

	public void setTimeDateFunctions(String x) {
		sTimeDateFuncs.set(x);
	}

	public void setStringFunctions(String x) {
		sStringFuncs.set(x);
	}

	public void setNumericFunctions(String x) {
		sNumericFuncs.set(x);
	}

	/**
	 * This is the child list that loadTypeInfo fills with one entry per driver type row.
	 */
	public Vector getTypeInfo() {
		return getChildren();
	}

	public String getExtraKeywords() {
		return strExtraKeywords.get();
	}
}
