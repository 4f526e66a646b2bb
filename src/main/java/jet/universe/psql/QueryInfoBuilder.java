/*
 * Converts the engine's query model into a toolkit QueryInfo that describes the query. The engine
 * overload of buildQueryInfo fills one fresh QueryInfo in a fixed order: name, connection,
 * distinct flag, tables with their columns, selected columns, formulas, joins, QBE criteria, where
 * groups, sub-links, parameters and order-by entries. The other overload builds a smaller one from
 * a single table view and a field list. The private helpers each write one part, and
 * updateSubLinks rewrites the sub-links of a QueryInfo that already exists. Order-by entries are
 * kept only for names that getColumn finds, so columns must be added before them.
 */
package jet.universe.psql;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.universe.JetUField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.engine.UPsqlQueryEngine;
import jet.util.DbValueComparer;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.api.ColumnInfo;
import toolkit.db.api.ParameterInfo;
import toolkit.db.api.QueryInfo;

public class QueryInfoBuilder {
	/**
	 * Clears every sub-link and rebuilds the set from subLinks. A comparer whose column name
	 * resolves to a ColumnInfo becomes a sub-link, with its value passed as null when the value is
	 * null. Any other name is treated as a parameter and gets the comparer value's string form.
	 */
	public static void updateSubLinks(QueryInfo queryInfo, Vector subLinks) {
		queryInfo.removeAllSubLinks();
		for (int i = 0; i < subLinks.size(); i++) {
			DbValueComparer dbvc = (DbValueComparer)subLinks.elementAt(i);
			String dbvcColName = dbvc.getColumnName();
			if (queryInfo.getEntityByName(dbvcColName) instanceof ColumnInfo) {
				queryInfo.addSubLink(dbvc.getColumnName(), dbvc.getOperString(), 
					dbvc.value.isNull() ? null : dbvc.getValueString());
			} else {
				// getValue() must be non-null on this branch, since toString is called on it.
				queryInfo.updateParameterValue(dbvcColName, dbvc.getValue().toString());
			}		
		}
	}
	
	/**
	 * Registers each table under its mapping name, then registers each of its columns as a plain
	 * column of that table, with no expression and Integer.MIN_VALUE as the index; selected
	 * columns get a position instead.
	 */
	private static void addTables(QueryInfo queryInfo, Vector tables) {
		PsqlTable table = null;
		for (int i = 0; i < tables.size(); i ++) {
			table = (PsqlTable)tables.elementAt(i);
			queryInfo.addTable(table.getMappingName(), table.getName(), 
					table.getCorrelationName(), table.getOwner(), table.getQualifier());
			Vector columns = table.getColumns();
			for (int j = 0; j < columns.size(); j++) {
				PsqlColumn column = (PsqlColumn)columns.elementAt(j);
				queryInfo.addColumn(column.getMappingName(), column.getName(), null, false,
						table.getMappingName(), Integer.MIN_VALUE);
			}
		}
	}
	
	private static void setDistinct(QueryInfo queryInfo, boolean distinct) {
		queryInfo.setDistinct(distinct);
	}
	
	/**
	 * colIdx is the position of the mapping name in selectColumnNames, compared
	 * case-insensitively. The loop does not stop at a match, so the last match wins: names
	 * {"A","B","a"} and mapping name "a" give 2. With no match the index keeps its initial value.
	 * A column with no table passes null as the table name.
	 */
	private static void addSelColumns(QueryInfo queryInfo, Vector selColumns, String[] selectColumnNames) {
		for (int i = 0; i < selColumns.size(); i ++) {
			PsqlSelColumn selColumn = (PsqlSelColumn)selColumns.elementAt(i);
			String mappingName = selColumn.getMappingName();
			int colIdx = -2147483647;
			for (int j = 0; j < selectColumnNames.length; j ++) {
				if (selectColumnNames[j].equalsIgnoreCase(mappingName)) {
					colIdx = j;
				}
			}
			queryInfo.addColumn(selColumn.getMappingName(), selColumn.getName(), 
					selColumn.getExpressionOfCompCol(), selColumn.isCompCol(),
					selColumn.getPsqlTable() == null ? null : selColumn.getPsqlTable().getMappingName(),
					colIdx);
		}
	}
	
	private static void setQueryName(QueryInfo queryInfo, String queryName) {
		queryInfo.setQueryName(queryName);
	}
	
	private static void setIgnorePredicateIfParamIsNull(QueryInfo queryInfo, boolean ignore) {
		queryInfo.setIgnorePredicateIfParamIsNull(ignore);
	}
	
	/**
	 * Each field's array position becomes its column index. Every field must have a table, because
	 * getTable().getResourceName() is called on it.
	 */
	private static void addFieldColumns(QueryInfo queryInfo, JetUField[] fields) {
		for (int i = 0; i < fields.length; i ++) {
			queryInfo.addColumn(fields[i].getResourceName(), fields[i].getFldName(), 
					null, false, fields[i].getTable().getResourceName(), i);
		}
	}
	
	public static QueryInfo buildQueryInfo(UPsqlQueryEngine engine) {
		QueryInfo queryInfo = new QueryInfo();
		PsqlQuery query = engine.getPsqlQuery();
		setQueryName(queryInfo, engine.getQueryName());
		setConnection(queryInfo, engine.getConnection());
		setDistinct(queryInfo, query.isDistinct());
		setIgnorePredicateIfParamIsNull(queryInfo, query.isIgnorePredicateIfParamIsNull());
		addTables(queryInfo, query.getPsqlTablesVector());
		addSelColumns(queryInfo, query.getSelColsVector(), engine.getSelectColNames());
		//add formula
		Hashtable formulaHash = engine.getCanbeSqlFormulaWhere();
		String formulaResourceName = null;
		String formulaExpression = null;
		String sqlFormula = null;
		Enumeration keys = formulaHash.keys();
		while (keys.hasMoreElements()) {
			JetUFormula formula = (JetUFormula)keys.nextElement();
			JetRptFormula rptFormula = formula.getRptFormula();
			formulaResourceName = rptFormula.getName();
			formulaExpression = rptFormula.getExpression();
			sqlFormula = (String)formulaHash.get(formula);
			if (formula.isConstant()) {
				// For a constant formula the mapped text must be non-null, because trim is called
				// on it.
				sqlFormula = sqlFormula.trim().length() > 0 ? sqlFormula : null;
			} else {
				sqlFormula = null;
			}
			queryInfo.addFormula(formulaResourceName, formulaExpression, sqlFormula, false);
		}
		addJoins(queryInfo, query.getPsqlJoinsVector());
		Vector selColumns = query.getSelColsVector();
		// Each non-blank condition is added with its slot index, so blank slots are skipped but
		// the numbering still counts them. For example, conditions {"", ">5"} add only ">5", at
		// index 1.
		for (int i = 0; i < selColumns.size(); i ++) {
			PsqlSelColumn selColumn = (PsqlSelColumn)selColumns.elementAt(i);
			String selColumnName = selColumn.getMappingName();
			Vector conditionsVector = selColumn.getConditionsVector();
			for (int j = 0; j < conditionsVector.size(); j ++) {
				String qbeExpression = (String)conditionsVector.elementAt(j);
				if (qbeExpression != null && !qbeExpression.trim().equals("")) {
					queryInfo.addQbeCriterion(selColumnName, j, qbeExpression);
				}
			}
		}
		//where protion
		Vector whereProtionGroups = null;
		// Where groups come from the where-portion object when one exists, otherwise from the
		// query's own search condition groups. Each condition is a String[] with at least four
		// entries.
		if (engine.getUWherePortion() != null) {
			whereProtionGroups = engine.getUWherePortion().getGroups();
		} else {
			whereProtionGroups = query.getSearchConditionGroups(); 
		}
		String[] aConditionInfo = null;
		Vector aGroup = null;
		if (whereProtionGroups != null) {
			for (int i = 0; i < whereProtionGroups.size(); i ++) {
				aGroup = (Vector)whereProtionGroups.elementAt(i);
				for (int j = 0; j < aGroup.size(); j ++) {
					aConditionInfo = (String[])aGroup.elementAt(j);
					// The last argument is true only for the final condition of its group, marking
					// where the group ends.
					queryInfo.addAnd(aConditionInfo[0], aConditionInfo[1], aConditionInfo[2],
							aConditionInfo[3], j == aGroup.size() - 1);
				}
			}
		}
		// The raw where string is copied only when there is no where-portion object, so the two
		// never both apply.
		if (engine.getUWherePortion() == null) {
			queryInfo.setWherePortionString(engine.getWherePortionString());
		}
		// Unlike updateSubLinks, every comparer becomes a sub-link here, with no column check.
		Vector subLinks = engine.getSubLinks();
		DbValueComparer dbvc = null;
		if (subLinks != null) {
			for (int i = 0; i < subLinks.size(); i ++) {
				dbvc = (DbValueComparer)subLinks.elementAt(i);
				queryInfo.addSubLink(dbvc.getColumnName(), dbvc.getOperString(), 
					dbvc.value.isNull() ? null : dbvc.getValueString());
			}
		}
		Hashtable paramsBuff = engine.getParamsBuff();
		if (paramsBuff != null) {
			ParamDesc paramDesc = null;
			for (Enumeration e = paramsBuff.elements(); e.hasMoreElements(); ) {
				paramDesc = (ParamDesc)e.nextElement();
				queryInfo.addParameter(paramDesc.name, paramDesc.type, paramDesc.value);
			}
		}
		//order by
		Vector[] ordBy = engine.getOrderBys();
		String ordByField = null;
		if (ordBy != null) {
			for (int i = 0; i < ordBy[0].size(); i ++) {
				ordByField = (String)ordBy[0].elementAt(i);
				ParamDesc paramDesc = paramsBuff == null ? null
						: (ParamDesc)paramsBuff.get(ordByField.toUpperCase());
				if (paramDesc != null) {
					ordByField = paramDesc.value;
				}
				if (queryInfo.getColumn(ordByField.toUpperCase()) != null) {
					queryInfo.addOrderBy(ordByField, (String)ordBy[1].elementAt(i));
				}
			}
		}
		return queryInfo;
	}
	
	/**
	 * Builds a QueryInfo with no query name, one table taken from the view and one column per
	 * field. The dataset's connection must be a JetUJDBCConnection, since it is cast to one.
	 */
	public static QueryInfo buildQueryInfo(JetUUniverse universe, JetUTableView dataset, JetUField[] fields,
			boolean selectDistinct) {
		QueryInfo queryInfo = new QueryInfo();
		setQueryName(queryInfo, null);
		setConnection(queryInfo, (JetUJDBCConnection)dataset.getConnection());
		setDistinct(queryInfo, selectDistinct);
		addViewTable(queryInfo, dataset);
		addFieldColumns(queryInfo, fields);
		return queryInfo;
	}
	
	/**
	 * Copies every connection property through get(); the last five values are cast to Integer, so
	 * each one must hold an Integer.
	 */
	private static void setConnection(QueryInfo queryInfo, JetUJDBCConnection connection) {
		queryInfo.setConnection(connection.drv.get(), connection.url.get(), connection.user.get(),
				connection.password.get(), connection.dateFormat.get(), connection.timeFormat.get(), 
				connection.timestampFormat.get(), (Integer)connection.transactionIsolation.get(),
				(Integer)connection.readOnly.get(),
				(Integer)connection.qualifiedNamePattern.get(),
				(Integer)connection.extraNamePattern.get(), (Integer)connection.encodingPattern.get());		
	}
	
	
	/**
	 * Each join is recorded by the mapping names of its two columns, plus its operator and its
	 * outer-join, SQL-92 and self-join flags.
	 */
	private static void addJoins(QueryInfo queryInfo, Vector joins) {
		PsqlJoin join = null;
		for (int i = 0; i < joins.size(); i ++) {
			join = (PsqlJoin)joins.elementAt(i);
			queryInfo.addJoin(join.getColumnFrom().getMappingName(), join.getOperator(),
					join.getColumnTo().getMappingName(), join.getOuterJoin(), join.isSql92(),
					join.isSelfJoin());
		}
	}
	
	public static ParameterInfo buildParameterInfo(ParamDesc paramDesc) {
		return new ParameterInfo(paramDesc.name, paramDesc.type, paramDesc.value);
	}
	
	/**
	 * The view is added with a null correlation name.
	 */
	private static void addViewTable(QueryInfo queryInfo, JetUTableView dataset) {
		queryInfo.addTable(dataset.getResourceName(), dataset.getTableName(), null, dataset.getOwner(),
				dataset.getQualifier());
	}
}
