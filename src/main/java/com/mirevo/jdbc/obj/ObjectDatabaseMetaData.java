/*
 * Answers JDBC DatabaseMetaData queries about the in-memory table list that ObjectConnection
 * holds. Only getTables, getColumns and getTypeInfo produce data: each builds a result set from
 * the com.mirevo.jdbc package and wraps it in a new ObjectResultSet. Several descriptive methods
 * return fixed names, versions, separators and flags. Most capability, limit and catalog queries
 * throw UnsupportedException. The tables Vector is the only state, and nothing here changes it.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.ColumnDefResultSet;
import com.mirevo.jdbc.JDatabaseMetaData;
import com.mirevo.jdbc.TableDefResultSet;
import com.mirevo.jdbc.TableDefination;
import com.mirevo.jdbc.TypeResultSet;
import com.mirevo.jdbc.UnsupportedException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

public class ObjectDatabaseMetaData extends JDatabaseMetaData {

	/**
	 * The same Vector the connection holds. It may be null, and getTables and getColumns then
	 * return null.
	 */
	private Vector tables;

	/**
	 * A fixed user name that does not depend on any connection setting.
	 */
	public String getUserName() throws SQLException {
		return "mirevo";
	}

	/**
	 * Like most of the supports and limit queries in this class, this one throws
	 * UnsupportedException instead of answering, so a tool that probes capabilities has to handle
	 * the exception.
	 */
	public boolean supportsFullOuterJoins() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean isCatalogAtStart() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean supportsUnionAll() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * The string "1.0" agrees with getDriverMajorVersion returning 1 and getDriverMinorVersion
	 * returning 0.
	 */
	public String getDriverVersion() throws SQLException {
		return "1.0";
	}

	public boolean supportsANSI92EntryLevelSQL() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean supportsANSI92FullSQL() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * False, and getProcedures below throws, so no procedures are exposed.
	 */
	public boolean allProceduresAreCallable() throws SQLException {
		return false;
	}

	/**
	 * TypeResultSet is initialised with null before it is wrapped, and each call returns a new
	 * ObjectResultSet over a new TypeResultSet.
	 */
	public ResultSet getTypeInfo() throws SQLException {
		TypeResultSet res = new TypeResultSet();
		
		res.init(null);
		return new ObjectResultSet(res);
		
	}

	public boolean usesLocalFiles() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Index, key and best-row queries throw, so no keys or indexes are described even though
	 * tables and columns are.
	 */
	public ResultSet getIndexInfo(String arg0, String arg1, String arg2,
			boolean arg3, boolean arg4) throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * All four arguments are ignored, so catalog, schema, name pattern and type filters have no
	 * effect and every table in the Vector is listed. When the metadata was built without tables
	 * the method returns null, not an empty result set.
	 */
	public ResultSet getTables(String arg0, String arg1, String arg2,
			String[] arg3) throws SQLException {
		if (tables != null) {
			TableDefResultSet tablesRs = new TableDefResultSet(tables);
			return new ObjectResultSet(tablesRs);
		}

		return null;
	}

	public boolean supportsSubqueriesInComparisons() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean supportsSchemasInTableDefinitions() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean supportsCatalogsInTableDefinitions() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * No escape string is offered, which fits getTables and getColumns taking no notice of
	 * patterns at all.
	 */
	public String getSearchStringEscape() throws SQLException {
		throw new UnsupportedException();
	}

	public int getMaxColumnsInGroupBy() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean nullPlusNonNullIsNull() throws SQLException {
		throw new UnsupportedException();
	}

	public String getProcedureTerm() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean supportsLimitedOuterJoins() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * The product version matches the "1.0" driver version string.
	 */
	public String getDatabaseProductVersion() throws SQLException {
		return "1.0";
	}

	/**
	 * This method and getDriverMinorVersion do not declare SQLException, unlike most methods here,
	 * following the interface.
	 */
	public int getDriverMajorVersion() {
		return 1;
	}

	public ResultSet getBestRowIdentifier(String arg0, String arg1,
			String arg2, int arg3, boolean arg4) throws SQLException {
		throw new UnsupportedException();
	}

	public ResultSet getProcedures(String arg0, String arg1, String arg2)
			throws SQLException {
		throw new UnsupportedException();
	}

	public boolean supportsUnion() throws SQLException {
		throw new UnsupportedException();
	}

	public int getMaxColumnsInSelect() throws SQLException {
		throw new UnsupportedException();
	}

	public int getMaxTablesInSelect() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Throws even though getTables lists every table, so callers cannot ask which table types
	 * exist.
	 */
	public ResultSet getTableTypes() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean supportsOrderByUnrelated() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean supportsGroupByUnrelated() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * An empty string reports that identifiers use no characters beyond the letters, digits and
	 * underscore that JDBC assumes.
	 */
	public String getExtraNameCharacters() throws SQLException {
		return "";
	}

	public boolean storesUpperCaseIdentifiers() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean supportsColumnAliasing() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean supportsTableCorrelationNames() throws SQLException {
		throw new UnsupportedException();
	}

	public ResultSet getProcedureColumns(String arg0, String arg1, String arg2,
			String arg3) throws SQLException {
		throw new UnsupportedException();
	}

	public ResultSet getPrimaryKeys(String arg0, String arg1, String arg2)
			throws SQLException {
		throw new UnsupportedException();
	}

	public ResultSet getImportedKeys(String arg0, String arg1, String arg2)
			throws SQLException {
		throw new UnsupportedException();
	}

	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		throw new UnsupportedException();
	}

	public int getMaxIndexLength() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean nullsAreSortedAtStart() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean supportsExpressionsInOrderBy() throws SQLException {
		throw new UnsupportedException();
	}

	public int getMaxColumnsInOrderBy() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * A fixed driver name, used together with the fixed version numbers above and below.
	 */
	public String getDriverName() throws SQLException {
		return "object";
	}

	/**
	 * The grammar-level queries (minimum, core, extended and the three ANSI92 levels) all throw,
	 * so the SQL level this driver accepts is not advertised.
	 */
	public boolean supportsCoreSQLGrammar() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean supportsANSI92IntermediateSQL() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Keeps the given Vector by reference; nothing in this class copies or changes it.
	 */
	public ObjectDatabaseMetaData(Vector tablesdef) {
		tables = tablesdef;
	}

	/**
	 * True, in line with getTables listing every table without any filtering.
	 */
	public boolean allTablesAreSelectable() throws SQLException {
		return true;
	}

	public boolean usesLocalFilePerTable() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean supportsAlterTableWithDropColumn() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean supportsLikeEscapeClause() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * The keyword and function lists throw, so tools cannot learn from metadata which SQL words or
	 * functions are accepted.
	 */
	public String getSQLKeywords() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * A double quote is reported as the identifier quote, which is the standard SQL form for
	 * quoted names.
	 */
	public String getIdentifierQuoteString() throws SQLException {
		return "\"";
	}

	/**
	 * Throws; ObjectConnection stores no URL that could be reported.
	 */
	public String getURL() throws SQLException {
		throw new UnsupportedException();
	}

	public String getSystemFunctions() throws SQLException {
		throw new UnsupportedException();
	}

	public String getTimeDateFunctions() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean nullsAreSortedLow() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean supportsTransactions() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean supportsPositionedUpdate() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * The catalog separator, catalog term and schema term are fixed strings, even though
	 * getCatalogs and getSchemas both throw.
	 */
	public String getCatalogSeparator() throws SQLException {
		return ".";
	}

	public boolean supportsConvert() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean supportsConvert(int arg0, int arg1) throws SQLException {
		throw new UnsupportedException();
	}

	public boolean supportsGroupBy() throws SQLException {
		throw new UnsupportedException();
	}

	public String getCatalogTerm() throws SQLException {
		return "Catalog";
	}

	public String getSchemaTerm() throws SQLException {
		return "Schema";
	}

	public boolean supportsGroupByBeyondSelect() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean supportsMinimumSQLGrammar() throws SQLException {
		throw new UnsupportedException();
	}

	public ResultSet getSchemas() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * Only tableName is used; catalog, schema and column pattern are ignored, and all columns of
	 * the table come back. An unknown name gives index -1, and a SQLException is then thrown.
	 */
	public ResultSet getColumns(String arg0, String arg1, String tableName,
			String arg3) throws SQLException {
		// With no tables the method returns null before any name lookup, so an unknown name is
		// reported as a SQLException only when a table list exists.
		if (tables != null) {
			int pos = tables.indexOf(new TableDefination(tableName));
			if (pos < 0) {
				throw new SQLException("Unknown table: " + tableName);
			}
			// Vector.indexOf matched the probe with TableDefination.equals, so the definition used
			// here is the stored one whose columns ColumnDefResultSet lists.
			ColumnDefResultSet colsRs = new ColumnDefResultSet((TableDefination) tables
					.elementAt(pos));
			return new ObjectResultSet(colsRs);
		}
		return null;
	}

	public String getStringFunctions() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean supportsDifferentTableCorrelationNames() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean supportsMultipleTransactions() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean supportsSchemasInIndexDefinitions() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
		throw new UnsupportedException();
	}

	/**
	 * The identifier-case queries throw, so callers cannot tell from here how names are matched by
	 * case; getTables and getColumns leave that to TableDefination.equals.
	 */
	public boolean supportsMixedCaseIdentifiers() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean storesLowerCaseIdentifiers() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		throw new UnsupportedException();
	}

	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		throw new UnsupportedException();
	}

		/**
		 * The cursor, statement and name-length limits below all throw, so no maximum is
		 * advertised.
		 */
		public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
			throw new UnsupportedException();
		}
		
		public int getMaxColumnNameLength() throws SQLException {
			throw new UnsupportedException();
		}

		public int getMaxConnections() throws SQLException {
			throw new UnsupportedException();
		}

		public int getMaxCursorNameLength() throws SQLException {
			throw new UnsupportedException();
		}

		public int getMaxProcedureNameLength() throws SQLException {
			throw new UnsupportedException();
		}

		public int getMaxStatementLength() throws SQLException {
			throw new UnsupportedException();
		}

		public int getMaxTableNameLength() throws SQLException {
			throw new UnsupportedException();
		}

		/**
		 * Isolation levels cannot be queried, in line with ObjectConnection, where both
		 * getTransactionIsolation and setTransactionIsolation throw.
		 */
		public boolean supportsTransactionIsolationLevel(int arg0) throws SQLException {
			throw new UnsupportedException();
		}

		public ResultSet getVersionColumns(String catalog, String schema, String table)
				throws SQLException {
			throw new UnsupportedException();
		}

		public ResultSet getCrossReference(String parentCatalog, String parentSchema,
				String parentTable, String foreignCatalog, String foreignSchema,
				String foreignTable) throws SQLException {
			throw new UnsupportedException();
		}

		/**
		 * Returns false even though getMaxRowSize throws, so the flag refers to no stated limit.
		 */
		public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
			return false;
		}

		public boolean supportsOuterJoins() throws SQLException {
			throw new UnsupportedException();
		}
		
		public int getMaxStatements() throws SQLException {
			throw new UnsupportedException();
		}

		public boolean nullsAreSortedHigh() throws SQLException {
			throw new UnsupportedException();
		}

		public boolean supportsSubqueriesInQuantifieds() throws SQLException {
			throw new UnsupportedException();
		}

		public boolean supportsMultipleResultSets() throws SQLException {
			throw new UnsupportedException();
		}

		public boolean supportsCorrelatedSubqueries() throws SQLException {
			throw new UnsupportedException();
		}

		public boolean supportsAlterTableWithAddColumn() throws SQLException {
			throw new UnsupportedException();
		}

		/**
		 * A minor version of 0 with a major version of 1 gives the "1.0" that getDriverVersion
		 * reports.
		 */
		public int getDriverMinorVersion() {
			return 0;
		}

		public boolean supportsIntegrityEnhancementFacility() throws SQLException {
			throw new UnsupportedException();
		}

		public boolean supportsSchemasInProcedureCalls() throws SQLException {
			throw new UnsupportedException();
		}

		public boolean supportsCatalogsInProcedureCalls() throws SQLException {
			throw new UnsupportedException();
		}

		/**
		 * True, matching ObjectConnection.isReadOnly.
		 */
		public boolean isReadOnly() throws SQLException {
			return true;
		}

		public int getMaxCharLiteralLength() throws SQLException {
			throw new UnsupportedException();
		}

		/**
		 * This flag and dataDefinitionCausesTransactionCommit both answer false, while
		 * supportsTransactions and the isolation queries throw.
		 */
		public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
			return false;
		}

		public String getNumericFunctions() throws SQLException {
			throw new UnsupportedException();
		}

		public boolean supportsDataDefinitionAndDataManipulationTransactions()
				throws SQLException {
			throw new UnsupportedException();
		}

		public boolean supportsPositionedDelete() throws SQLException {
			throw new UnsupportedException();
		}

		public boolean supportsSelectForUpdate() throws SQLException {
			throw new UnsupportedException();
		}

		public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
			throw new UnsupportedException();
		}

		public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
			return false;
		}

		public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
			throw new UnsupportedException();
		}

		public int getMaxColumnsInTable() throws SQLException {
			throw new UnsupportedException();
		}

		public int getDefaultTransactionIsolation() throws SQLException {
			throw new UnsupportedException();
		}

		public boolean supportsSchemasInDataManipulation() throws SQLException {
			throw new UnsupportedException();
		}

		public boolean supportsCatalogsInDataManipulation() throws SQLException {
			throw new UnsupportedException();
		}

		public boolean supportsExtendedSQLGrammar() throws SQLException {
			throw new UnsupportedException();
		}

		public boolean supportsStoredProcedures() throws SQLException {
			throw new UnsupportedException();
		}

		public int getMaxRowSize() throws SQLException {
			throw new UnsupportedException();
		}

		public boolean nullsAreSortedAtEnd() throws SQLException {
			throw new UnsupportedException();
		}

		public int getMaxColumnsInIndex() throws SQLException {
			throw new UnsupportedException();
		}

		public int getMaxBinaryLiteralLength() throws SQLException {
			throw new UnsupportedException();
		}

		public int getMaxSchemaNameLength() throws SQLException {
			throw new UnsupportedException();
		}

		public int getMaxCatalogNameLength() throws SQLException {
			throw new UnsupportedException();
		}

		/**
		 * Throws even though getUserName returns a fixed name.
		 */
		public int getMaxUserNameLength() throws SQLException {
			throw new UnsupportedException();
		}

		public boolean supportsNonNullableColumns() throws SQLException {
			throw new UnsupportedException();
		}

		public boolean supportsSubqueriesInIns() throws SQLException {
			throw new UnsupportedException();
		}

		public boolean supportsSubqueriesInExists() throws SQLException {
			throw new UnsupportedException();
		}

		public boolean storesMixedCaseIdentifiers() throws SQLException {
			throw new UnsupportedException();
		}

		public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
			throw new UnsupportedException();
		}

		/**
		 * Both privilege queries throw for every argument.
		 */
		public ResultSet getColumnPrivileges(String catalog, String schema,
				String table, String columnNamePattern) throws SQLException {
			throw new UnsupportedException();
		}

		public ResultSet getTablePrivileges(String catalog,
				String schemaPattern, String tableNamePattern)
				throws SQLException {
			throw new UnsupportedException();
		}

		public ResultSet getExportedKeys(String catalog, String schema,
				String table) throws SQLException {
			throw new UnsupportedException();
		}

		/**
		 * Throws, although ObjectConnection.getCatalog reports "Mirevo", so the catalog name is
		 * available only through the connection.
		 */
		public ResultSet getCatalogs() throws SQLException {
			throw new UnsupportedException();
		}

		/**
		 * Same "Mirevo" string the connection reports as its catalog.
		 */
		public String getDatabaseProductName() throws SQLException {
			return "Mirevo";
		}

		/**
		 * As in ObjectConnection, the wrapper queries throw instead of answering false.
		 */
		public boolean isWrapperFor(Class<?> iface) throws SQLException {
			throw new UnsupportedException();
		}
		public <T> T unwrap(Class<T> iface) throws SQLException {
			throw new UnsupportedException();
		}
}
