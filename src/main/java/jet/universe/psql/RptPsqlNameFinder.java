/*
 * Lets the SQL toolkit resolve names for one RptPsqlQuery. isLocalName classifies each name in a
 * statement as a formula, a parameter or a field of the query's database. It then fills the
 * MappingName's type, object and value, and records formulas and parameters in the query's pair
 * tables. getFieldName later renders a type-0 name with a resolved object as qualified, quoted
 * SQL. getParameterValue supplies parameter defaults. prepareSubquery loads a named subquery and
 * stores it on the Subquery, which getResolvedStatement then reads, so that call must come first.
 */
package jet.universe.psql;

import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.sql.ColumnReference;
import toolkit.db.sql.MappingName;
import toolkit.db.sql.NameFinder;
import toolkit.db.sql.SqlTools;
import toolkit.db.sql.Subquery;

public class RptPsqlNameFinder implements NameFinder {

	/**
	 * Set by the constructor and read by every method; each lookup depends on it being non-null.
	 */
	public RptPsqlQuery qry = null;
	//Whether the query uses the Mirevo object protocol; then resolved names are marked as local.
	boolean mirevoObjProtocal = false;
	

	/**
	 * Quote settings come from the query's support info. Without it the quote character is a
	 * double quote and the other two settings stay empty. Only type 0 with an object set is
	 * rewritten; any other name returns mn.name unchanged.
	 */
	public String getFieldName(MappingName mn) {
		String fieldName = "";
		String extraNameChar = "";
		String quoteChar = "";
		String extraKeywords = "";

		JetUJdbcSupportInfo jsi = qry.getSupportInfo();
		if (jsi != null) {
			extraNameChar = jsi.getExtraNameChar();
			quoteChar = jsi.getQuoteChar();
			extraKeywords = jsi.getExtraKeywords();
		} else {
			quoteChar = "\"";
		}
		fieldName = mn.name;
		switch (mn.type) {
			case 0 :
				if (mn.obj != null) {
					int qnp = qry.getUJDBCConnection().getQualifiedNamePattern();
					SQLMapInfo info = qry.getSQLMapInfo();
					// A database field with a table renders as the qualified table name, a dot and
					// the quoted column; without a table it renders as the quoted column alone.
					if (mn.obj instanceof JetUField) {
						JetUField field = (JetUField)mn.obj;
						JetUTableView table = field.getTable();
						if (table != null) {
							fieldName = (new StringBuffer().append(PsqlTable.getQaulifiedName(qnp,
									table.getQualifier(), table.getOwner(),
									table.getTableName(), table.getResourceName(),
									extraNameChar, quoteChar, extraKeywords, info))).append(".").append(
									PsqlColumn.getQuotedName(field.getFldName(), field.getResourceName(), 
											extraNameChar, quoteChar,
											extraKeywords, info)).toString();
						} else {
							fieldName = PsqlColumn.getQuotedName(field.getFldName(), field.getResourceName(), 
									extraNameChar, quoteChar, extraKeywords, info);
						}								
					} else if (mn.obj instanceof JetUFldQueryField) {
						JetUFldQueryField field = (JetUFldQueryField)mn.obj;
						PsqlSelColumn psf = field.getPsqlSelColumn();
						if (psf != null) {
							if (psf.isCompCol()) {
								fieldName = psf.getExpressionOfCompCol();
							} else {
								PsqlTable m = psf.getPsqlTable();
								if (m != null) {
									fieldName = (new StringBuffer().append(m.getQaulifiedNameCorr(qnp, extraNameChar, 
										quoteChar, extraKeywords, info))).append(".").append(
										psf.getQuotedName(extraNameChar, quoteChar, extraKeywords, info)).toString();
								} else {
									fieldName = (new StringBuffer().append(PsqlTable.getQaulifiedName(qnp,
										"", "", field.getTable().getTableName(), 
										field.getTable().getResourceName(), extraNameChar,
										quoteChar, extraKeywords, info))).append(".").append(
										PsqlColumn.getQuotedName(field.getFldName(), field.getResourceName(), 
												extraNameChar,
												quoteChar, extraKeywords, info)).toString();
								}
							}
						} else {
							fieldName = (new StringBuffer().append(PsqlTable.getQaulifiedName(qnp, "",	"", 
									field.getTable().getTableName(), 
									field.getTable().getResourceName(), extraNameChar, quoteChar, 
									extraKeywords, info))).append(".").append(
									PsqlColumn.getQuotedName(field.getFldName(), field.getResourceName(), 
											extraNameChar,
											quoteChar, extraKeywords, info)).toString();
						}
					}
				}
				break;
		}
		return fieldName;
	}
	
	/**
	 * Returns null when no query has been stored on the subquery. A file query is resolved with
	 * this query's parameters, data source and connection. For a report query, both parameter
	 * tables are first passed to DbTools.updateHT.
	 */
	public String getResolvedStatement(Subquery query) {
		String qryText = null;
		JetUUniverse universeDb = qry.getUniverse();
		if (query.isFileQuery()) {
			JetUJDBCConnection jdbcConnection = qry.getUJDBCConnection();
			FileQuery fileQuery = (FileQuery)query.getQuery();
			if (fileQuery != null) {
				SQLMapInfo mapInfo = qry.getSQLMapInfo();
				qryText = FileQuery.getResolvedStatement(fileQuery.getStatement(),
						qry.getParameterValuePairs(), universeDb, qry.getDataSourceName(),
						jdbcConnection, qry.getSupportInfo(), mapInfo);
			}
		} else {
			RptPsqlQuery rptPsqlQuery = (RptPsqlQuery)query.getQuery();
			if (rptPsqlQuery != null) {
				DbTools.updateHT(qry.getParameterValuePairs(), rptPsqlQuery.getParameterValuePairs());
				qryText = rptPsqlQuery.getResolvedStatement();
			}
		}
		return qryText;
	}

	public RptPsqlNameFinder(RptPsqlQuery rptPsqlQuery) {
		qry = rptPsqlQuery;
	}


	/**
	 * Returns the default value of the database parameter with this resource name, or null when
	 * there is none.
	 */
	public String getParameterValue(String paramName) {
		String ret = null;
		JetUParameter param = qry.getDatabase().getParameterByResourceName(paramName);
		if (param != null) {
			ret = RptPsqlTools.getDefaultValueOfUParameter(param);
		}
		return ret;

	}	
	
	/**
	 * Looks the name up first among the database's queries, then among the connection's file
	 * queries. The query found is prepared with this query's parameter tables, marked as file or
	 * not, stored on the subquery and returned. If neither is found, an error is logged and null
	 * is returned. The connection must be a JetUJDBCConnection.
	 */
	public Object prepareSubquery(Subquery subquery) {
		Object retValue = null;
		JetUUniverse universe = qry.getUniverse();
		JetUQuery ujQuery = qry.getDatabase().GetQueryByResourceName(subquery.name);
		if (ujQuery == null) {
			JetUConnection connection = qry.getUJDBCConnection();
			JetUFileQuery ujFileQuery = connection.GetFileQueryByResourceName(subquery.name);
			if (ujFileQuery != null) {
				FileQuery fileQuery = ujFileQuery.getFileQuery();
				FileQuery.prepareFileQuery(fileQuery, qry.getParameterValuePairs(),
						qry.getParameterObjectPairs(), universe,
						qry.getDataSourceName(), (JetUJDBCConnection)connection);
				subquery.setIsFileQuery(true);
				subquery.setQuery(fileQuery);
				retValue = fileQuery;
			} else {
				if (logger.isErrorEnabled()) logger.error("", new Exception("Cannot find the subquery: " + subquery.name + "!"));
			}
		} else {
			RptPsqlQuery rptPsqlQuery = ujQuery.getPsqlQuery();
			FileQuery.preparePsqlQuery(rptPsqlQuery, qry.getParameterValuePairs(),
					qry.getParameterObjectPairs());
			subquery.setIsFileQuery(false);
			subquery.setQuery(rptPsqlQuery);
			retValue = rptPsqlQuery;
		}
		return retValue;
	}

	/**
	 * The protocol flag is read again on each call. When it is set, it marks the name as local and
	 * makes every field and parameter branch return true.
	 */
	public boolean isLocalName(MappingName mn) {
		mirevoObjProtocal = qry.isMirevoObjProtocal();
		if (mirevoObjProtocal) { 
			mn.toLocal = true;
		}
			
		JetUDatabase database = qry.getDatabase();
		JetUDBTreeNode datasource = qry.getUJDBCConnection(); 
		JetUParameter parameter = null;
		JetUResourceEntity resource = null;
		JetUTableView table = null;
		String name = null;

		//Special variables like @@username are replaced by their values
		if (mn != null && mn.hasAt) {
			// Codes 0, 1 and 2 replace the name with a value (type 4): the user name as an SQL
			// string, the print date or the print time. Any other code continues to the normal
			// lookup.
			switch(DbTools.isSpecialField(mn.name)) {
				case 0:
					mn.type = 4;
					mn.paramVal = DbTools.makeSqlString(qry.getRptUserName());
					return false;
				case 1:
					mn.type = 4;
					mn.paramVal = qry.getRptPrintDate();
					return false;
				case 2:
					mn.type = 4;
					mn.paramVal = qry.getRptPrintTime();
					return false;
			}
		}
		if (mn instanceof ColumnReference) {
			ColumnReference cr = (ColumnReference)mn;
			name = SqlTools.removeQuotes(cr.col);
			mn.obj = database.getFormulaByResourceName(name);
			// A formula or parameter name counts only when it is unqualified; a qualified name
			// such as T.X falls through to the table lookup.
			if (mn.obj != null && cr.tab == null) {
				cr.type = 1;
				cr.name = name;
				qry.getFormulaValuePairs().put(mn.obj, "");
				qry.getMappingNameFormulaPairs().put(mn, mn.obj);
				return qry.getLocalId((JetUFormula)mn.obj);
			}
			parameter = database.getParameterByResourceName(name);
			if (parameter != null && cr.tab == null) {
				mn.obj = parameter;
				cr.type = 2;
				cr.name = name;
				// a value the query gave for the run stays
				if (cr.paramVal == null)
					cr.paramVal = RptPsqlTools.getDefaultValueOfUParameter(parameter);
				qry.getParameterValuePairs().put(parameter, "");
				qry.getParameterObjectPairs().put(mn, parameter);
				if (mirevoObjProtocal) {
					return true;
				}
				return false;
			}

			// A qualified name is searched in the table with that real name. An unqualified name
			// that is not a field resource is searched in the first psql table, which requires at
			// least one table.
			String tabName = SqlTools.removeQuotes(cr.tab);
			if (cr.tab != null) {
				table = database.GetTableOrViewByRealName(datasource.getResourceName(), tabName);
			} else {
				resource = database.getResourceByName(name);
				if (resource != null) {
					if (resource instanceof JetUField 
							|| resource instanceof JetUFldQueryField) {
						mn.obj = resource;
						cr.name = name;
						if (mirevoObjProtocal) { 
							return true;
						}
						return false;
					} 
				}
				//Without a table qualifier the field is looked up in the first psql table.
				tabName = ((PsqlTable)qry.getPsqlTablesVector().elementAt(0)).getName();
				table = database.GetTableOrViewByRealName(datasource.getResourceName(), tabName);
			}
			//The object is neither a formula nor a parameter, so it is taken as a field.
			JetUDBTreeNode field = null;
			//Use the field's resource name if the field is found in the table.
			if (table == null) {
				cr.name = name;
			} else {
				// The field's resource name replaces the column name when the field is found.
				// Otherwise the bare name is kept, and mn.obj ends up null.
				field = table.getFieldByFieldName(name);
				if (field != null) {
					cr.name = field.getResourceName();
				} else {
					cr.name = name;
				}
			}
			mn.obj = field;
			if (mirevoObjProtocal) { 
				return true;
			}
			return false;
		}
		// Plain names are tried in order: formula, then parameter, then resource. For a formula,
		// getLocalId runs first and paramVal is then taken from getFormulaString.
		name = SqlTools.removeQuotes(mn.name);
		if ((mn.obj = database.getFormulaByResourceName(name)) != null) {
			mn.type = 1;
			qry.getFormulaValuePairs().put(mn.obj, "");
			qry.getMappingNameFormulaPairs().put(mn, mn.obj);
			boolean latID = qry.getLocalId((JetUFormula)mn.obj);
			mn.paramVal = qry.getFormulaString();
			return latID;
		} else {
			parameter = database.getParameterByResourceName(name);
			if (parameter != null) {
				mn.type = 2;
				// a value the query gave for the run stays
				if (mn.paramVal == null)
					mn.paramVal = RptPsqlTools.getDefaultValueOfUParameter(parameter);
				mn.obj = parameter;
				qry.getParameterValuePairs().put(parameter, "");
				qry.getParameterObjectPairs().put(mn, parameter);
				if (mirevoObjProtocal) { 
					return true;
				}
				return false;
			} else {
				resource = database.getResourceByName(name);
				mn.obj = resource;
				if (resource != null) {
					if (resource instanceof JetUField
							|| resource instanceof JetUFldQueryField) {
						mn.type = 0;
						if (mirevoObjProtocal) { 
							return true;
						}
						return false;
					} else if (resource instanceof JetUFmlQueryField) {
						mn.type = 1;
						return true;
					}
				}
			}
		}
		// Reached by resources of other kinds and by unknown names, which leave mn.obj null.
		if (mirevoObjProtocal) { 
			return true;
		}
		return false;
	}

	private static JRLogger logger = (JRLogger)JRLogger.getLogger(RptPsqlNameFinder.class.getName());
	
}
