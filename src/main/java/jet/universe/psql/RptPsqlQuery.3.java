package jet.universe.psql;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbChar;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.formula.ParamDesc;
import jet.formula.SqlwNode;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;

import org.apache.log4j.Category;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.QueryIntf;
import toolkit.db.ReloadQueryException;
import toolkit.db.query.parser.ASTBooleanFactor;
import toolkit.db.query.parser.ASTBooleanTerm;
import toolkit.db.query.parser.ASTPredicate;
import toolkit.db.query.parser.ASTSearchCondition;
import toolkit.db.query.parser.ASTTableReference;
import toolkit.db.query.parser.ASTWhereClause;
import toolkit.db.query.parser.Node;
import toolkit.db.sql.CritNode;

/**
 * This class represents the product of a "real SQL query", that is, from select to the end of the query.
 * <p>
 * Instances of this class is for reporting.
 */

public class RptPsqlQuery extends PsqlQuery implements QueryIntf
{
	private static JRLogger 	logger = (JRLogger)JRLogger.getLogger(RptPsqlQuery.class.getName());

	/**
	 * keep whether instance in a resolved state.
	 */
	private transient boolean 	resolved 		= false;

	/**
	 * keep whether the where clause has been modified.
	 */
	private transient boolean 	bModified		= false;

	/**
	 * keep whether instance in a parsed state.
	 */
	private transient boolean 	parsed 			= false;

	/**
	 * keep whether instance need a reparse operation.
	 */
	private transient boolean 	reparse 		= false;

	/**
	 * keep whether the set of empty parameters changed on the last update.
	 */
	private transient boolean 	paramsChanged 	= false;

	/**
	 * keep the universe of the query object.
	 */
	private transient JetUUniverse unvs 		= null;

	/**
	 * keep the parameters referenced by constant formulas.
	 */
	private transient Hashtable 	requiredParams 	= new Hashtable(5);

	/**
	 * keep the name/value pairs of formulas
	 */
	private transient Hashtable 	formulaValues = new Hashtable(5);

	private transient Hashtable 	joinFormulas = new Hashtable(5);

	private transient Hashtable joinCache = null;

	private transient Hashtable whereCache = null;

	private transient Hashtable selectCache = null;

	private transient Hashtable formulaCache = null;

	private transient Vector 		referencedTables = null;

	private transient Vector 	paramNames = null;

	private transient Vector 	aliasTables = null;

	private transient CritNode whereNode = null;
	private transient CritNode joinNode = null;

	/**
	 * the query object returned while this instance is not resolved.
	 */
	private transient JetRptPsqlQuery unresolvedQuery = null;

	/**
	 * the data base connection of this query
	 */
	private transient JetUJDBCConnection ujdbcConnection = null;


	/**
	 * the connection used to look up tables of this query
	 */
	private transient JetUConnection jetConnection = null;

	private String joinCnd = null;
	private String whereCnd = null;
	private String strFormula;

	
	/**
	 * Get the JetObject representing this instance.
	 * @return the cached JetRptPsqlQuery when this instance is not resolved, otherwise a new JetRptPsqlQuery.
	 */
	public JetObject createJetObject()
	{
		// resolveAll runs first so isResolved reflects the current state. While unresolved, the
		// cached object is returned instead of a new one.
		resolveAll();
		if( !isResolved() && unresolvedQuery != null )
		{
			return unresolvedQuery;
		}

		JetRptPsqlQuery obj = new JetRptPsqlQuery();
		obj.mappingName.set(mappingName);
		if( ujdbcConnection != null )
			obj.connection.set( ujdbcConnection.getResourceName() );
		obj.initFromPsqlQuery(this);

		return obj;
	}

	/**
	 * Construct the text of a search condition.
	 * @param cnd the search condition node.
	 * @return the string expression of this search condition.
	 */
	private static final String buildConditionText(ASTSearchCondition cnd)
	{
		int iCnd;

		StringBuffer buf = new StringBuffer(cnd.getExpression().length( ));
		ASTBooleanTerm term;
		int iTerm;
		ASTBooleanFactor factor;

		ASTSearchCondition subCnd;
		int iChild = 0;
		int cChildren = cnd.jjtGetNumChildren();

		// Factors within a term are joined with AND, and terms are joined with OR. For example,
		// terms [a, b] and [c] give "a AND b OR c". A nested condition is rebuilt first, stored
		// back as the factor's body, and wrapped in parentheses.
		for ( iCnd=0; iCnd < cChildren; iCnd++ )
		{
			term = (ASTBooleanTerm)cnd.jjtGetChild(iCnd);
			for ( iTerm=0, iChild=term.jjtGetNumChildren(); iTerm<iChild; iTerm++ )
			{
				factor = (ASTBooleanFactor)term.jjtGetChild(iTerm);

				if ( factor.getPrefix() != null )
					buf.append(factor.getPrefix( )).append(' ');
				Node child = null;
				if ( factor.jjtGetNumChildren() == 0 )
				{
					buf.append(factor.getBody( ));
				}
				else if ( (child = factor.jjtGetChild(0)) instanceof ASTSearchCondition )
				{
					subCnd = (ASTSearchCondition)child;
					String subExpression = buildConditionText(subCnd);

					factor.setBody(subExpression);
					buf.append('(').append(subExpression).append(')');
				}
				else if ( child instanceof ASTPredicate )
				{
					buf.append(((ASTPredicate)child).getExpression());
				}
				else
				{
					// Only empty factors, nested search conditions and predicates are supported.
					// Any other node aborts with ReloadQueryException.
					throw new ReloadQueryException("Unexpected node '" +child.getClass().getName()
						+ "' encountered in where close while reseting expression of search condition!");
				}
				if ( factor.getPostfix() != null )
					buf.append(' ').append(factor.getPostfix());
				if ( iTerm < iChild - 1 )
					buf.append(" AND ");
			}//for terms
			if ( iCnd < cChildren - 1 )
				buf.append(" OR ");
		}//for conditions

		// An empty rebuilt text is stored as null rather than "", so that the condition reads as
		// absent.
		String expression = buf.toString();
		if ( expression.length() == 0 )
			expression = null;

		cnd.setExpression(expression);
		cnd.initImage();

		return expression;
	}

	/**
	 * Remove joins whose tables are not in this query and re-index the remaining ones.
	 */
	private void removeUnlinkedJoins( )
	{
		Vector joins = getPsqlJoinsVector();
		PsqlJoin join;
		PsqlTable table;
		// Walk backwards so that removeElementAt does not shift a join that has not been visited
		// yet. Surviving joins get their table indexes reset, since those positions can change
		// when tables are added or removed.
		for (int i = joins.size()-1; i >= 0; i--)
		{
			join = (PsqlJoin)joins.elementAt(i);

			table = join.getTableFrom();
			if ( !vTables.contains(join.getTableFrom()) )
			{
				// remove this join since the tabFrom doesn't link to this query.
				joins.removeElementAt(i);
				continue;
			}

			join.setIndexOfTableFrom( vTables.indexOf(table) );
			join.setTableFrom( table );

			table = join.getTableTo();
			if ( !vTables.contains(table) )
			{
				// remove this join since the tabTo doesn't link to this query.
				joins.removeElementAt(i);
				continue;
			}

			join.setIndexOfTableTo( vTables.indexOf(table) );
			join.setTableTo( table );
		}
	}

	/**
	 * Get the <code>JetUJDBCConnection</code> of this query.
	 * <p> If there's no one, use the connection of a table of this query, or else the connection of the database.
	 *
	 * @return the <code>JetUJDBCConnection</code> of this query if there is one.
	 */
	public JetUJDBCConnection getUJDBCConnection()
	{
		if( ujdbcConnection != null )
		{
			return ujdbcConnection;
		}

		PsqlTable t;
		JetUTableView table;

		JetUJDBCConnection conn = null;
		// Tables are scanned from last to first, and the first one with a connection wins. The
		// database connection is used only when a universe is set, otherwise the result may be
		// null.
		for ( int i=vTables.size()-1; i>=0; i-- )
		{
			t = (PsqlTable)vTables.elementAt(i);
			if ( t != null )
				table = getDatabase().GetTableOrViewByRealName(t.getConnection(), t.getName());
			else
				table = null;
			if ( table != null &&
				(conn = (JetUJDBCConnection)table.getConnection()) != null )
			{
				return conn;
			}
		}

		if( unvs != null )
		{
			conn = (JetUJDBCConnection)getDatabase().getConnection();
		}

		return conn;
	}

	/**
	 * Determine whether formula is in a state that could be evaluated locally.
	 *
	 * @param fnc the formula.
	 * @return <code>false</code> for a <code>null</code> or constant formula, or when the formula
	 *         can be translated into SQL; <code>true</code> otherwise.
	 */
	public boolean getLocalId(JetUFormula fnc)
	{
		// Under this protocol every formula is treated as local.
		if (isMirevoObjProtocal())
			return true;

		boolean ret = false;
		SqlwNode nd = null;

		if ( fnc != null )
		{
			// A constant formula is never evaluated locally. It only records the parameters it
			// references, keyed by the parameter resource, so updateParamState can check their
			// values. This requires unvs to be set.
			if ( fnc.isConstant() )
			{
				// Constant formulas only record the parameters they reference.
				Vector refParamFld = fnc.getRefParamFld( );
				String paramName;
				for ( int i=0; i< refParamFld.size(); i++ )
				{
					paramName = (String)refParamFld.elementAt(i);
					requiredParams.put(unvs.getResourceByName(paramName), "");
				}
				return false;
			}

			try
			{
				nd = fnc.getSqlWhere();
			}
			catch (Exception x)
			{
				// A formula that cannot produce an SQL where node has to be evaluated locally.
				return true;
			}
			// This overwrites the strFormula field on every call. A null result means the formula
			// could not be translated into SQL.
			strFormula = RptPsqlQuery.getSqlStringOfNode( fnc, nd, null, unvs, ujdbcConnection, getSupportInfo(), rptUserName );
			
			if ( strFormula == null )
			{
				ret = true;
			}
		}

		return ret;

	}

	/**
	 * Determine if a column field could be removed from this collection.
	 * @return a <code>boolean</code> representing the answer.
	 */
	public boolean canRemove(PsqlSelColumn col)
	{
		if ( col == null )
		{
			return true;
		}

		// A column referenced by a formula column must stay in the query.
		if( getRefSelColsOfFmlCols().contains(col) )
		{
			return false;
		}

		return true;
	}


	/**
	 * Override superclass to mark the where clause as modified and not parsed.
	 * @param str the where clause expression.
	 */
	public void setAltWhereClause(String str)
	{
		// Both flags are set before the superclass call, so the new text is reparsed later.
		bModified = true;
		parsed = false;
		super.setAltWhereClause(str);
	}

	/**
	 * Set the expression of a where clause. And rebuild internal formats used for execution.
	 *
	 * @param sqlWhere the where clause to be reset.
	 */
	private final void processWhereClause(ASTWhereClause sqlWhere)
	{
		ASTSearchCondition cnd = (ASTSearchCondition)sqlWhere.jjtGetChild(0);

		// Empty terms are stripped first. If that leaves the where clause with no children, the
		// clause is detached from its parent and no adjustment is done.
		stripEmptyTerms(cnd);

		if ( sqlWhere.jjtGetNumChildren() == 0 )
		{
			sqlWhere.jjtGetParent().jjtRemoveChild(sqlWhere);
			return;
		}

		adjustSearchCondition(cnd);
	}

	/**
	 * Get name/value pairs of formulas in this query. They are used as values of the formula during execution.
	 *
	 * @return A Hashtable instance holding name/value pairs of formulas in this query.
	 */
	public Hashtable getFormulaValuePairs()
	{
		return formulaValues;
	}

	/**
	 * Resolve only column references and do not set correspondence between objects.
	 */
	private void resolveSelColumns()
	{
		PsqlSelColumn col;
		PsqlTable t;

		String csrName, csrTable, csrOwner, csrQualifier;
		PsqlColumn column;
		JetUFormula uform;

		// Walk backwards because unresolved columns may be removed or replaced in place. When
		// checkId is set, a failing column is kept but marked not resolved, so the caller can
		// report it.
		for ( int i=vSelCols.size( ) - 1; i >= 0; i-- )
		{
			col = (PsqlSelColumn)vSelCols.elementAt(i);
			t = null;

			if ( col == null )
				continue;

			if ( col.isCompCol() )
			{
				if(col.getExpressionOfCompCol() == null)
				{
					uform = getDatabase().getFormulaByResourceName(col.getName());
					if( uform == null )
					{
						errors += JResource.getMessage("CAT_PSQL_4",col.getName())+"\n";
						if (!checkId)
							vSelCols.removeElementAt(i);
						col.setNotResolved();
						if ( logger.isErrorEnabled( ) )
							((Category)logger).error( JResource.getMessage("CAT_PSQL_4",col.getName()) );

						continue;
					}

					PsqlSelColumn formulaColumn = null;
					// A formula column that is not already a RptPsqlFormulaColumn is replaced in
					// vSelCols. The replacement keeps its mapping name and conditions.
					if ( col instanceof RptPsqlFormulaColumn )
					{
						formulaColumn = col;
						((RptPsqlFormulaColumn)formulaColumn).setUFormulaEntity(uform);
					}
					else
					{
						formulaColumn = new RptPsqlFormulaColumn(uform);
						formulaColumn.setMappingName(col.getMappingName());
						formulaColumn.vConditions = col.vConditions;
						vSelCols.setElementAt( formulaColumn, i );
					}
				}
				continue;
			}

			if ( col.table == null )
			{
				// The stored tableIndex is only trusted when the table at that position has the
				// same name as the column's table. From ver 1 on, that comparison uses the mapping
				// name. Otherwise col.table is reset to null.
				if ( col.tableIndex < vTables.size() )
				{
					t = (PsqlTable)vTables.elementAt(col.tableIndex);
					col.table = t;
					csrName = ((ver>=1)?t.getMappingName():t.getName());
					if ( !csrName.equals(col.getTableName()) )
						col.table = null;
				}
				// Only ver 0 queries fall back to a lookup by qualifier, owner, table name and
				// correlation name.
				if ( ver == 0  && col.table == null )
				{
					csrTable = col.getTableName();
					csrOwner = col.getOwner();
					csrQualifier = col.getQualifier();
					csrName = col.getTableCorrName();
					col.table = PsqlTable.getTableByName( vTables, csrQualifier, csrOwner, csrTable, csrName, false );
				}
			}
			else if ( vTables.indexOf(col.table) < 0 )
			{
				col.table = PsqlTable.getTableByName( vTables, col.table.getQualifier(), col.table.getOwner(),
					col.table.getName(), col.table.getCorrelationName(), false);
			}
			if (col.table == null)
			{
				errors += JResource.getMessage("CAT_PSQL_5", new Object[] {
					(col.getTableCorrName() == null?col.getTableName():col.getTableCorrName()),
					col.getName() })+"\n";
				if (!checkId)
					vSelCols.removeElementAt(i);
				col.setNotResolved();
				csrName = col.getTableCorrName();
				if ( csrName == null || csrName.length() == 0 )
					csrName = col.getTableName();
 			}
			else
			{
				// From ver 1 on, columns are matched by super mapping name first and then by real
				// name. Only when both fail is the column dropped.
				if (ver > 0)
					column = col.table.getColumnByMappingName(col.getSuperMappingName());
				else
					column = col.table.getColumnByName( col.getName() );
				if (column != null)
				{
					if (ver > 0)
						col.setName(column.getName());
					col.type = column.type;
					col.precision = column.precision;
					col.length = column.length;
					col.scale = column.scale;
					col.nullable = column.nullable;
					col.array = column.array;
					col.setShowMappingName( col.table.isShowMappingName() );
					col.setSuperMappingName(column.getMappingName());
				}
				else if (checkId)
				{
					errors += JResource.getMessage("CAT_PSQL_6", new Object[] {
						col.getMappingName(),
						col.table.getMappingName() == null?col.table.getName():col.table.getMappingName() })+"\n";
					col.setNotResolved();
				}
				else if (ver > 0)
				{
					column = col.table.getColumnByName(col.getName());
					if (column != null)
					{
						if (ver > 0)
							col.setName(column.getName());
						col.type = column.type;
						col.precision = column.precision;
						col.length = column.length;
						col.scale = column.scale;
						col.nullable = column.nullable;
						col.array = column.array;
						col.setShowMappingName( col.table.isShowMappingName() );
						col.setSuperMappingName(column.getMappingName());
					}
					else
					{
						errors += JResource.getMessage("CAT_PSQL_6", new Object[] {
							col.getMappingName(),
							col.table.getMappingName() == null?col.table.getName():col.table.getMappingName() })+"\n";
						vSelCols.removeElementAt(i);
						col.setNotResolved();
						if (logger.isErrorEnabled())
							((Category)logger).error(JResource.getMessage("CAT_PSQL_6", new Object[] {
								col.getMappingName(),
								col.table.getMappingName() == null?col.table.getName():col.table.getMappingName() }));
					}
				}
			}
		}//for columns

		// The resolved flag reflects all accumulated errors, not just the ones added by this pass.
		if ( getResolveErrors() != null )
			resolved = false;
		else
			resolved = true;
	}

	/**
	 * Find a new PsqlTable from the tables of the connection with a ASTTableReference node.
	 *
	 * @param nd the table reference node.
	 * @return a new PsqlTable with its alias name set.
	 * @exception ReloadQueryException thrown while the table is ambiguous or can hardly be found.
	 */
	private final PsqlTable findTableForReference(ASTTableReference nd)
	{
		// The search must find exactly one table. No match and more than one match both throw
		// ReloadQueryException.
		Vector v = jetConnection.getTableViewsBy3PartName(
			nd.getCatalogName(), nd.getSchemaName(), nd.getTableName(), 15);

		if (v.size()==0)
		{
			throw new ReloadQueryException(JResource.getMessage("CAT_PSQL_3",
				new String[]{nd.getQualifiedName()}));
		}

		if ( v.size() > 1 )
		{
			throw new ReloadQueryException("Ambiguous table defined: '"
				+nd.getQualifiedName()+"'!");
		}

		PsqlTable t = RptPsqlTools.UTableToPsqlTable((JetUTableView)v.elementAt(0),bShowMappingName);
		// The alias becomes the correlation name, which filterTables and the SELECT list then use.
		if ( nd.getAliasName() != null )
		{
			t.setCorrelationName( nd.getAliasName() );
		}

		return t;
	}

	/*
	 * Get translation rule for SQL concatenation operator.
	 * 
	 * @param jdbcSupportInfo the JDBC drivers' support info instance.
	 * @return the correct SQL concatenation operator for this RDBMS.
	 */
	public static String getConcatOP(JetUJdbcSupportInfo jdbcSupportInfo)
	{
		String rl = " || ";
		// The databases that isWhichDB reports as 1 or 2 concatenate with "+". All others use
		// "||".
		switch(isWhichDB(jdbcSupportInfo))
		{
			case 1 :
			case 2 :
				rl = " + ";break;
		}
		return rl;
	}
	
	public String getInnerJoinCnd()
	{
		if (joinCnd == null)
		{
			// This call fills both joinCnd and whereCnd. The result may still be null if nothing
			// was produced.
			getRawWhereClauseString(true, true);
		}
		
		return joinCnd;
	}

	public String getWhereCnd()
	{
		// Computed lazily in the same way as getInnerJoinCnd.
		if (whereCnd == null)
			getRawWhereClauseString(true, true);
		return whereCnd;
	}

	/**
	 * Get current sqlString-ofied expression of a formula.
	 *
	 * @param fnc the formula.
	 * @return the sqlString of formula, or '@' followed by the formula name if it can't be translated.
	 */
	public static String getSqlStringOfFormula(
		JetUFormula fnc, Hashtable refPsqlTables,
		JetUUniverse unvs,JetUJDBCConnection ujdbcConnection, JetUJdbcSupportInfo supportInfo)
	{
		String strFormula = null;
		SqlwNode nd = null;
		// A constant formula is translated without a where node. A failed getSqlWhere is only
		// logged and leaves the node null.
		if ( fnc.isConstant() )
		{
			strFormula = RptPsqlQuery.getSqlStringOfNode(
							fnc, nd, refPsqlTables,
							unvs,ujdbcConnection,supportInfo);
		}
		else
		{
			try
			{
				nd = fnc.getSqlWhere();
			}
			catch (Exception x)
			{
				if ( logger.isErrorEnabled( ) )
					((Category)logger).error( "", x);
			}

			strFormula = RptPsqlQuery.getSqlStringOfNode(
							fnc, nd, refPsqlTables,
							unvs,ujdbcConnection,supportInfo);
		}
		// Untranslatable formulas fall back to a reference by name. For example, a formula named
		// Total becomes "@Total".
		if( strFormula == null )
		{
			strFormula = "@"+fnc.getResourceName();
		}
		return strFormula;
	}


	/**
	 * keep the names of parameters that currently have no value.
	 */
	private transient Vector currentParams = null;

	/**
	 * Update status of parameters involved in this query.
	 *
	 * @param params a Hashtable instance holding ParamDesc instances that reflect status of parameters.
	 */
	private final void updateParamState(Hashtable params)
	{
		// With no parameter descriptions the state is left untouched, including paramsChanged.
		if ( params == null || params.size( ) == 0 )
			return;

		Vector fv = new Vector(5);
		JetUParameter param;
		ParamDesc pd;
		DbValue db;
		String paramName;
		// Only parameters referenced by constant formulas are checked. A parameter counts as empty
		// when its value is null or an empty DbChar. Parameters absent from params are skipped.
		for ( Enumeration en = requiredParams.keys( ); en.hasMoreElements( ); )
		{
			param = (JetUParameter)en.nextElement( );
			paramName = param.getResourceNameInUpperCase();
			pd = (ParamDesc)params.get(paramName);
			if( pd == null )
				continue;
			db = pd.getValue( );
			if( db.isNull( ) || ( db instanceof DbChar && ((DbChar)db).get().length()==0 ))
			{
				fv.addElement( paramName );
			}
		}
		// paramsChanged compares this call's empty set with the previous one. currentParams is
		// null rather than an empty Vector when no parameter is empty.
		paramsChanged = !isSameParams(currentParams,fv);
		currentParams = ( fv.size() == 0 )? null : fv;
	}

	/**
	 * Get the current system time.
	 *
	 * @return the system time as a String instance.
	 */
	public String getRptPrintTime()
	{
		DbTime t = new DbTime( );
		t.set(new Date().getTime());
		// This requires ujdbcConnection to be set, because its support info formats the time.
		return convertDateString(t.toString(), null, null, ujdbcConnection.getSupportInfo());
	}

	private String rptUserName;

	public JetUUniverse getUniverse()
	{
		return unvs;
	}
	
	public void setUniverse(JetUUniverse unvs)
	{
		this.unvs = unvs;
		// The connection is always taken from the universe's database and is cleared when the
		// universe is null.
		ujdbcConnection = unvs == null? null:(JetUJDBCConnection)unvs.getDatabase().getConnection();
	}
	
	/**
	 * Set universe/dataSource instance for formula evaluation.
	 *
	 * @param unvs the universe matching this query.
     * @param dataSourceName dataSource name
	 */
	public void setUniverse(JetUUniverse unvs, String dataSourceName)
	{
		this.unvs = unvs;
        this.dataSourceName = dataSourceName;
		if ( unvs != null)
		{
			ujdbcConnection = (JetUJDBCConnection)getDatabase().getConnection();
			return;
		}
		ujdbcConnection = null;
	}

	/**
	 * Filter out tables from a set of tables by qualifier/owner/name or correlation name.
	 *
	 * @param v the set table set to be filtered.
	 * @param qualifier the table qualifier filter (can be <code>null</code>).
	 * @param owner the table owner filter (can be <code>null</code>).
	 * @param name the table name or correlation name filter (can be <code>null</code>).
	 *
	 * @return a Vector instance holding tables that match the filter.
	 */
	private static final Vector filterTables(Vector v, String qualifier, String owner, String name)
	{
		Vector ret = new Vector();
		PsqlTable t;
		for ( int i=0; i<v.size(); i++ )
		{
			t = (PsqlTable)v.elementAt(i);
			// An aliased table matches only by its correlation name, and only when no qualifier or
			// owner is given. A null name matches every unaliased table. Qualifier is only checked
			// when an owner is given.
			if ( t.getCorrelationName() != null )
			{
				// an aliased table only matches its correlation name
				if ( qualifier == null && owner == null && t.getCorrelationName().equalsIgnoreCase(name) )
					ret.addElement(t);
			}
			else if ( name == null )
			{
				ret.addElement(t);
			}
			else if ( name.equalsIgnoreCase(t.getName()) )
			{
				if ( owner == null )
					ret.addElement(t);
				else if ( owner.equalsIgnoreCase(t.getOwner())
					&& ( qualifier == null || qualifier.equalsIgnoreCase(t.getQualifier()) ) )
					ret.addElement(t);
			}
		}
		return ret;
	}

	/**
	 * Build the SELECT list of this query.
	 *
	 * @param replaceFmlByCol true to write formula columns as '@' followed by the formula name
	 * @return the generated SELECT clause
	 */
	public String getSelectList(boolean replaceFmlByCol)
	{
		// The connection and its quoting rules are refreshed on each call, so names are quoted for
		// the current database. Without a connection, the DbTools defaults and qualified name
		// pattern 0 apply.
		ujdbcConnection = getUJDBCConnection();
		if ( ujdbcConnection != null )
		{
			strExtraNameChar = getSupportInfo().getExtraNameChar();
			strQuoteChar     = getSupportInfo().getQuoteChar();
			strExtraKeywords = getSupportInfo().getExtraKeywords();
		}

		StringBuffer ret = new StringBuffer();
		PsqlSelColumn col;
		PsqlTable t;
		int count = vSelCols.size();
		String s = null;
		int kw = 0;

		kw = (ujdbcConnection==null)?0:ujdbcConnection.getQualifiedNamePattern();
		for (int i=0; i<count; i++)
		{
			col = (PsqlSelColumn)vSelCols.elementAt(i);
			t = col.getPsqlTable();
			if (ret.length() > 0)
				ret.append(", ");
			if (t==null)
			{
				if (replaceFmlByCol && col instanceof RptPsqlFormulaColumn)
				{
					// Formula columns are named by the first non-null of: mapping name, super
					// mapping name, formula resource name, column name. The name is prefixed with
					// "@".
					s = null;
					if ( col.getMappingName() != null )
						s = col.getMappingName();
					else if ( col.getSuperMappingName() != null )
						s = col.getSuperMappingName();
					else if( ((RptPsqlFormulaColumn)col).getUFormulaEntity() != null )
						s = ((RptPsqlFormulaColumn)col).getUFormulaEntity().getResourceName();
					else
						s = col.getName();
					if ( s != null )
					{
						ret.append("@");
						ret.append( DbTools.quotedWhenNeed( s, strExtraNameChar, strQuoteChar, strExtraKeywords ) );
					}
				}
				else if ( col.isCompCol() )
				{
					ret.append( col.getExpressionOfCompCol() );
					// The AS alias is added only for a non-empty column name.
					if ( (s = col.getName()) != null && s.length()!=0 )
					{
						ret.append(" AS ");
						ret.append( DbTools.quotedWhenNeed( col.getName(), strExtraNameChar, strQuoteChar, strExtraKeywords ) );
					}
				}
			}
			else
			{
				ret.append(t.getQaulifiedNameCorr(kw, strExtraNameChar, strQuoteChar, strExtraKeywords, null));
				ret.append(".");
				ret.append( DbTools.quotedWhenNeed( col.getName(), strExtraNameChar, strQuoteChar, strExtraKeywords ) );
			}
		}
		return ret.toString();
	}


	/**
	 * Remove a query field from the result clause of this instance.
	 * @param name the field name.
	 * @return the PsqlSelColumn removed from the result clause of this instance if succeeded.
	 */
	public PsqlSelColumn removeQueryFieldByName(String name)
	{
		if ( name == null || unvs == null )
			return null;
		JetUDatabase unvsDb = getDatabase();
		if ( unvsDb == null )
			return null;
		JetUResourceEntity resourceEntity = unvsDb.getResourceByName(name);
		if (resourceEntity == null)
			return null;
		// Names of resources that are not query fields return null, as do unknown names.
		if ( resourceEntity instanceof JetUQueryField )
		{
			return removeQueryField( (JetUQueryField)resourceEntity );
		}
		else
		{
			return null;
		}
	}

	/**
	 * reset the reparse flag for this instance.
	 */
	public void setReparse()
	{
		// Both flags are cleared, so the next access parses again.
		this.parsed = false;
		this.reparse = false;
	}

	private String strExtraNameChar	= DbTools.sExtraNameChar;
	private String strQuoteChar		= DbTools.sQuoteChar;
	private String strExtraKeywords		= DbTools.strExtraKeywords;
	String dataSourceName = "";
}
