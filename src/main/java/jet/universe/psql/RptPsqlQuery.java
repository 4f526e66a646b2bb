/*
 * Holds a report query made of tables, selected columns, joins and filter conditions, and turns it
 * into SQL text for a JDBC connection of a universe. Its contents come from a stored
 * JetRptPsqlQuery (getFromJetObject), from a parsed SQL tree (reloadFromQueryTree, which fills
 * pending lists and then copies them in with applyPendingLists), or piece by piece from universe
 * fields, formulas and merged queries. resolveAll binds tables, columns and formulas to the
 * universe and collects problems in errors. prepareWhereClauseString parses each condition source
 * into a CritNode or into parameter and mapping tables, and getWhereClauseString joins the
 * resolved pieces into sqlWhereString, moving locally evaluated parts into formulaSelection. The
 * flags parsed, whereStringBuilt and bModified cache these results, so setters that change
 * conditions clear or set them to force a rebuild.
 */
package jet.universe.psql;

import com.mirevo.jdbc.model.ParameterDesc;
import com.mirevo.jdbc.obj.ObjectConnection;
import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.JResource;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTableLink;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.formula.DataTypeDef;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.SqlwNode;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUQueryField;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.UniverseUtil;
import jet.util.CharBinaryFormat;
import jet.util.HashVector;
import jet.util.SQLTraveler;
import jet.util.StringTools;
import lombok.SneakyThrows;
import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.QueryIntf;
import toolkit.db.ReloadQueryException;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.query.parser.ASTAllColumnsOfOneTable;
import toolkit.db.query.parser.ASTAsterisk;
import toolkit.db.query.parser.ASTBooleanFactor;
import toolkit.db.query.parser.ASTBooleanTerm;
import toolkit.db.query.parser.ASTColumnReference;
import toolkit.db.query.parser.ASTColumnReferenceAbstract;
import toolkit.db.query.parser.ASTCrossJoinClause;
import toolkit.db.query.parser.ASTDerivedColumn;
import toolkit.db.query.parser.ASTExplicitBoolean;
import toolkit.db.query.parser.ASTFromClause;
import toolkit.db.query.parser.ASTGroupByClause;
import toolkit.db.query.parser.ASTHavingClause;
import toolkit.db.query.parser.ASTJRColumnReference;
import toolkit.db.query.parser.ASTJoinPredicate;
import toolkit.db.query.parser.ASTLocalColumnReference;
import toolkit.db.query.parser.ASTLocalTableReference;
import toolkit.db.query.parser.ASTNamedColumnsJoin;
import toolkit.db.query.parser.ASTOrderByClause;
import toolkit.db.query.parser.ASTPredicate;
import toolkit.db.query.parser.ASTQualifiedJoinClause;
import toolkit.db.query.parser.ASTQueryStatement;
import toolkit.db.query.parser.ASTSearchCondition;
import toolkit.db.query.parser.ASTSelectList;
import toolkit.db.query.parser.ASTSetQuantifier;
import toolkit.db.query.parser.ASTTableReference;
import toolkit.db.query.parser.ASTWhereClause;
import toolkit.db.query.parser.Node;
import toolkit.db.query.parser.QueryParser;
import toolkit.db.query.parser.SimpleNode;
import toolkit.db.sql.ColumnReference;
import toolkit.db.sql.CritNode;
import toolkit.db.sql.MappingName;
import toolkit.db.sql.SQLSearchConditionParser;
import toolkit.db.sql.SqlTools;
import toolkit.db.sql.ValueExpressionPrimary;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf {

    /**
     * Tables read from the FROM clause while reloadFromQueryTree runs; null outside that call, and
     * copied into vTables by applyPendingLists once every clause has been processed.
     */
    private transient Vector queryTables = null;

    /**
     * During a reload, maps each table's upper-cased mapping name to the qualified name text
     * written in the FROM clause; createSelColumn reads it to build the expression of a renamed
     * duplicate column.
     */
    private transient Hashtable tableAliases = null;

    /**
     * Selected columns of a reload, filled by addSelectList from selectMapping and later copied
     * into vSelCols.
     */
    private transient Vector outputColumns = null;

    /**
     * During a reload, maps upper-cased mapping names to the selected columns built so far; a
     * later column with the same key replaces the earlier one, and createSelColumn checks it for
     * name clashes.
     */
    private transient HashVector selectMapping = null;

    /**
     * Joins gathered during a reload, both from qualified joins in the FROM clause and from column
     * = column predicates lifted out of the WHERE clause.
     */
    private transient Vector joinList = null;

    /**
     * Per upper-cased duplicate column name, the next numeric suffix createSelColumn will use.
     */
    private transient Hashtable fieldNames = null;

    /**
     * Next number for generated Field aliases in addExpressionColumn; reset to 0 at the end of
     * each reload.
     */
    private transient int tableCounter = 0;

    /**
     * Connection of the database, cached by addFromClause so findTableForReference can look tables
     * up; set to null when the reload ends.
     */
    private transient JetUConnection connection = null;


    /**
     * Whether the last resolve step ended without errors; resolveAll returns early while it is
     * true unless checkId is set.
     */
    private transient boolean resolved = false;

    /**
     * Universe against which tables, fields, formulas and parameters are looked up; many methods
     * dereference it without a null check.
     */
    private transient JetUUniverse unvs = null;


    /**
     * Connection the SQL is generated for; most builders refresh it through getUJDBCConnection and
     * then read quoting rules from its support info.
     */
    private transient JetUJDBCConnection jdbcConnection = null;

    /**
     * Resource name of the connection; when it is empty, resolveAll and merge fill it from the
     * connection they pick.
     */
    private transient String connectionName = null;


    /**
     * Set by every setter that changes conditions, quoting or mappings; while it is set,
     * getWhereClauseString, getServerSideCondition and getFormulaSelectionString rebuild the WHERE
     * text on each call.
     */
    private transient boolean bModified = false;


    /**
     * Queries already merged into this one; isQueryIncluded checks it by identity or mapping name
     * so an incremental merge does not add the same query twice.
     */
    private transient Vector mergedQueries = new Vector(2);

    /**
     * Maps each JetUFormula used in conditions to the SQL text it translates to; an empty string
     * marks a formula that must be evaluated locally.
     */
    private transient Hashtable formulaValues = new Hashtable(5);

    /**
     * Maps MappingName references found in conditions to the formula they name;
     * resolveFormulaWhere copies each formula's SQL text onto its references.
     */
    private transient Hashtable formulaMappings = new Hashtable(5);

    private transient Vector refTables = null;


    /**
     * The three quoting fields start from DbTools defaults and are overwritten from the
     * connection's support info whenever a builder finds a connection, so they hold the rules of
     * the connection seen last.
     */
    private String strExtraNameChar = DbTools.sExtraNameChar;

    private String strQuoteChar = DbTools.sQuoteChar;

    private String strExtraKeywords = DbTools.strExtraKeywords;

    /**
     * Simple per-table conditions, built lazily by collectSimpleWheres while bGotSTW is false; the
     * values are replaced by arrays at the end of that build.
     */
    private transient Hashtable simpleTableWhere = new Hashtable();

    /**
     * Whether simpleTableWhere matches the current conditions; getWhereClauseString clears it on
     * every rebuild.
     */
    private boolean bGotSTW = false;


    /**
     * Name of the data source inside the universe; getDatabase uses the universe's default
     * database only when this is null, so the initial empty string is passed to
     * getDatabase(String).
     */
    String dataSourceName = "";

    /**
     * Messages of the last resolve or check; "" when there were none.
     */
    private transient String errors = "";
    /**
     * Set while check() runs, so that resolving runs again on a resolved query.
     */
    private transient boolean checkId = false;
    /**
     * Optional table and column name mapping used when names are written into SQL; null means
     * names are written as they are.
     */
    private transient SQLMapInfo sqlMapInfo = null;

    /**
     * Login values and the share flag are carried through getFromJetObject and getCopy; they are
     * not used in SQL generation here.
     */
    private String username = null;
    private String password = null;
    private boolean share = true;


    /**
     * Path name stored by setPathName and copied by getCopy.
     */
    private transient String pathName = "";


	/**
	 * Support info set by setUserSupportInfo; when non-null it takes the place of the connection's
	 * own in getSupportInfo.
	 */
	protected JetUJdbcSupportInfo userSupportInfo = null;


    /**
     * User name handed to constant formulas as their system user name value.
     */
    private String rptUserName;


    /**
     * Join part and filter part of the raw WHERE clause, filled as a side effect of
     * getRawWhereClauseString and read back by getInnerJoinCnd and getWhereCnd.
     */
    private String joinCnd = null;

    private String whereCnd = null;


    /**
     * SQL text getLocalId produced for the last non-constant formula it checked; null when the
     * translation failed.
     */
    private String strFormula;


	/**
	 * Logger for resolve and translation errors; messages are written only when error logging is
	 * enabled.
	 */
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(RptPsqlQuery.class.getName());

  /**
   * Whether prepareWhereClauseString has parsed the current conditions; setters that change
   * conditions and setCompColsType clear it.
   */
  private transient boolean                parsed = false;

  /**
   * Whether the set of parameters without a value differs from the one seen in the previous
   * prepare call, as computed by updateParamState.
   */
  private transient boolean                paramsChanged = false;

  /**
   * Map of (JetUParameter, String) pairs: parameter to its default value.
   */
  private transient Hashtable                    parameterValues = new Hashtable(5);

  /**
   * Maps parameter placeholders found in parsed conditions to their JetUParameter;
   * pushParameterValues writes each parameter's current value into its key through
   * setParameterValue.
   */
  private transient Hashtable                    parameterObjects = new Hashtable(5);

  /**
   * Statement texts collected by FileQuery.parseStatement and passed back to
   * FileQuery.getResolvedStatement.
   */
  private transient Hashtable                    statementTexts = new Hashtable(5);

  /**
   * For each condition source, parseCriteria gives either a CritNode or a parameter table with a
   * mapping list; these three tables hold the latter for the AND expression, the per-column
   * conditions and the search groups.
   */
  private transient Hashtable                    andParams = null;

  private transient Hashtable                    havingParams = null;

  private transient Hashtable                    whereParams = null;

  /**
   * CritNodes of the condition sources; when one is non-null its server part goes into the SQL and
   * its local part into formulaSelection, and the matching parameter table is not used.
   */
  private transient CritNode                     critAnd = null;

  private transient CritNode                     critHaving = null;

  private transient CritNode                     critWhere = null;

  private transient CritNode                     critExt = null;

  private transient CritNode                     critReplWhere = null;

  /**
   * Object the query was last loaded from; createJetObject returns it unchanged when resolving
   * fails, so a query that cannot be resolved can still be saved as loaded.
   */
  private transient JetRptPsqlQuery              unresolvedQuery = null;

  /**
   * Map of table name to Object[] of {JetUParameter, parameter name} pairs.
   */
  private transient Hashtable tableParamArrays = new Hashtable();
	

  /* groups of criteria terms collected from the where clause */
  private transient Vector                groupList = null;


	/**
	 * keep whether instance need a reparse operation.
	 */
	private transient boolean 	reparse 		= false;



	/**
	 * keep the names of parameters that currently have no value.
	 */
	private transient Vector currentParams = null;

  /**
   * Whether sqlWhereString holds a built WHERE text; setters that change the WHERE clause clear
   * it.
   */
  private transient boolean whereStringBuilt = false;


  /**
   * Parameter tables and mapping lists for the replacement, AND, extended and alternative WHERE
   * texts, filled by prepareWhereClauseString when the text did not yield a CritNode.
   */
  private transient Hashtable replWhereParams = null;

  private transient Vector andMappings = null;

  private transient Vector extMappings = null;

  private transient Vector replWhereMappings = null;

  private transient Vector altWhereMappings = null;

  /**
   * Text built by getParamsCondition from the conditions attached to selected columns during the
   * last prepare call.
   */
  private transient String havingString = null;

  /**
   * Parser messages of the last prepare call, one per line; null when every text parsed.
   */
  private transient String parseErrors = null;

	/**
	 * Part of the filter to be evaluated locally rather than by the database, written as formula
	 * expressions joined with &&.
	 */
	private transient String formulaSelection = "";

	/**
	 * WHERE text built by the last getWhereClauseString rebuild, returned as long as the cache is
	 * current.
	 */
	private transient String sqlWhereString = "";

	private transient Hashtable extParams = null;

	private transient Hashtable altWhereParams = null;

	private transient Vector havingMappings = null;

	private transient Vector whereMappings = null;

	private transient CritNode critAltWhere = null;

	/**
	 * Text of the search condition groups built in the last prepare call with the current null
	 * parameters left out.
	 */
	private transient String whereGroupsString = null;



	/**
	 * Set by setQuantifier when a reloaded statement uses DISTINCT; applyPendingLists copies it
	 * into bDistinct.
	 */
	private transient boolean parsedDistinct = false;

    
    // Flag: The support info is valid.
    private transient boolean supportInfoValid = false;



    static {
        try {
            // Warm up the parsers when the class is loaded; the where clause
            // parser is skipped on OS/400.
            SQLSearchConditionParser iparser = new SQLSearchConditionParser(new ByteArrayInputStream(" ".getBytes()));

            boolean bAvailable = true;
            String os = System.getProperties().getProperty("os.name");
            if(os != null)
            {
              String strOs = os.toLowerCase();
              if(strOs.indexOf("os400") >= 0 || strOs.indexOf("os 400") >= 0 || strOs.indexOf("os/400") >= 0 ||
                 strOs.indexOf("as/400") >= 0 || strOs.indexOf("as400") >= 0|| strOs.indexOf("os 400") >= 0)
              {
                bAvailable = false;
              }
            }
            if(bAvailable)
            {
              WhereClauseParser parser = new WhereClauseParser(0);
              parser.parse((RptPsqlQuery) null, "1=1");
            }
        } catch ( Throwable e ) {
            // Any Throwable, including errors from class loading, is printed and not propagated,
            // so a failed warm-up never stops the class from loading.
            e.printStackTrace();
        }
    }


    @SneakyThrows
    private static final PsqlTable findTableByColumnRef(Vector tables, ASTColumnReference columnRef) {
        Vector result = RptPsqlQuery.findTablesByName(tables, columnRef.getCatalogName(), columnRef.getSchemaName(), columnRef.getTableName());
        if ( result.size() == 0 ) {
            throw new ReloadQueryException("The column prefix of '" + columnRef.getQualifiedName() + "' does not match with a table name or alias name used in the query.");
        } else if ( result.size() > 1 ) {
            throw new ReloadQueryException("Ambiguous column defined: '" + columnRef.getQualifiedName() + "'!");
        } else {
            return (PsqlTable)result.elementAt(0);
        }
    }

    public String getRptUserName(){
        return rptUserName;
    }

    /**
     * Adds the universe entity with the given name by type: query fields merge their whole query
     * and return null, a JetUField becomes a selected column and a JetUFormula a formula column.
     * Types are tested in order, so an entity matching several takes the first branch; a null
     * name, missing universe or database, unknown name or other type gives null.
     */
    public PsqlSelColumn addUFieldByName (String entityName) {
        if( entityName == null || unvs == null ) return null;
        JetUDatabase ud = getDatabase();
        if( ud == null ) return (null);
        JetUResourceEntity entity = ud.getResourceByName(entityName);
        if( entity == null ) return (null);
        if( entity instanceof JetUFldQueryField ) {
	        return addUFldQueryFieldEntity((JetUFldQueryField) entity, entityName);
        }
        if( entity instanceof JetUFmlQueryField ) {
	        return addUFmlQueryFieldEntity((JetUFmlQueryField)entity, entityName);
        }
        if( entity instanceof JetUField ) {
	        return addUFieldEntity((JetUField)entity, entityName, null);
        }
        if( entity instanceof JetUFormula ) {
	        return addUFormulaByName(entityName);
        }
        return (null);
    }

    public String getConnectionName() {
        return connectionName;
    }

	/**
	 * Turns the name of an @-reference into table.column text: a JetUField gives its table name
	 * (or, with sqlMapInfo, the entry for its upper-cased table resource name) and field name, a
	 * JetUFldQueryField gives its table and field. Anything else, and any name without a universe,
	 * comes back as '@' plus the name, so it stays unresolved in the SQL text.
	 */
	private String getRealName(String fldName)
	{
		jdbcConnection = getUJDBCConnection();
		if(jdbcConnection != null)
		{
			// Quoting rules are re-read on every call, so the names follow the rules of the
			// connection found now.
			strExtraNameChar = this.getSupportInfo().getExtraNameChar();
			strQuoteChar = this.getSupportInfo().getQuoteChar();
			strExtraKeywords = this.getSupportInfo().getExtraKeywords();
		}
		if(this.unvs == null)
			return "@" + fldName;
		JetUResourceEntity re = getDatabase().getResourceByName(SqlTools.removeQuotes(fldName));

		if(re != null)
		{
			if( re instanceof JetUField )
			{
				JetUField entity= (JetUField)re;
				return DbTools.quotedWhenNeed(
						(this.sqlMapInfo == null ? entity.getTable().getTableName()
									  : (String) this.sqlMapInfo.getTabMap().get(entity.getTable().getResourceName().toUpperCase())),
									  strExtraNameChar, strQuoteChar, strExtraKeywords)
						+ "." + DbTools.quotedWhenNeed( entity.getFldName(),
													strExtraNameChar,strQuoteChar,strExtraKeywords);
			}
			else if( re instanceof JetUFldQueryField )
			{
				JetUFldQueryField entity= (JetUFldQueryField)re;
				return DbTools.quotedWhenNeed( entity.getTable().getTableName(),
										   strExtraNameChar,strQuoteChar,strExtraKeywords)
					+ "." + DbTools.quotedWhenNeed( entity.getFldName(),
												strExtraNameChar,strQuoteChar,strExtraKeywords);
			}

		}
		return "@" + fldName;
	}

    /**
     * Collects the tables at both ends of each join, each once, walking joins from the last to the
     * first. A join whose from-index is past the end of vTables adds nothing, and its to-table is
     * added only after its from-table was found.
     */
    public Vector getRefTablesVectorOfJoins() {
        Vector v = new Vector();
        int iTablesSize = vTables.size();
        PsqlTable refTableFrom, refTableTo;
        for (int i = vPsqlJoin.size() - 1; i >= 0; i--) {
            PsqlJoin curJoin = (PsqlJoin)vPsqlJoin.elementAt(i);
            int tableidx = curJoin.getIndexOfTableFrom();

            if( tableidx < iTablesSize)
            {
                refTableFrom = (PsqlTable)vTables.elementAt(tableidx);
                if( refTableFrom != null )
                {
                    if(!v.contains( refTableFrom))
                    {
                        v.addElement( refTableFrom );
                    }

                    tableidx = curJoin.getIndexOfTableTo();
                    if( tableidx < iTablesSize)
                    {
                        refTableTo = (PsqlTable)vTables.elementAt(tableidx);
                        if(refTableTo != null )
                        {
                            if(!v.contains( refTableTo))
                            {
                                v.addElement( refTableTo );
                            }
                        }
                    }
                }
            }
        }
        return v;
    }

    public void setRptUserName(String temUserName){
        rptUserName = temUserName;
    }

    /**
     * Turns a predicate of type TYPE_COMP between two column references into a join;
     * anything else gives null.
     */
    private final PsqlJoin parseJoin(ASTBooleanFactor bf) {
        // Any prefix or postfix, or a first child that is not a predicate, keeps the factor as a
        // filter.
        if ( bf.getPrefix() != null || bf.getPostfix() != null || !(bf.jjtGetChild(0) instanceof ASTPredicate )) {
            return null;
        }
        ASTPredicate p = (ASTPredicate)bf.jjtGetChild(0);
        if (p.getType() != ASTPredicate.TYPE_COMP){
            return null;
        }
        ASTColumnReferenceAbstract cr, cr2;
        PsqlTable table,table2;
        PsqlColumn column, column2;
        String op;

        // Both sides must parse as qualified column references; a literal or expression on either
        // side, as in a.id = 5, makes the predicate stay in the WHERE clause.
        cr = QueryParser.parseColumn(p.getLeftExpression());
        if ( cr == null || !(cr instanceof ASTColumnReference) ) {
            return null;
        }
        cr2 = QueryParser.parseColumn(p.getRightExpression());
        if ( cr2 == null || !(cr2 instanceof ASTColumnReference) ) {
            return null;
        }

        // The lookups throw when a prefix names no table or several, so an unknown prefix ends the
        // reload instead of being kept as a filter.
        table = findTableByColumnRef(queryTables, ((ASTColumnReference)cr));
        column = findColumn( table, cr);
        op = p.getOperator();
        table2 = findTableByColumnRef(queryTables, (ASTColumnReference)cr2);
        column2 = findColumn( table2, cr2);
        return new PsqlJoin(queryTables, table, table2, column, column2, op);

    }


    /**
     * True when the query is in mergedQueries as the same object or under an equal mapping name
     * per DbTools.isStringSame; false for null.
     */
    private boolean isQueryIncluded(RptPsqlQuery query) {
        if (query == null)
            return false;
        int count = mergedQueries.size();
        for(int i =0; i < count; i ++) {
            PsqlQuery mqry = (RptPsqlQuery)mergedQueries.elementAt(i);
            if (mqry == query || DbTools.isStringSame(mqry.getMappingName(), query.getMappingName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Uses the universe stored in this query; with none, nothing is resolved and resolved keeps
     * its value.
     */
    public void resolveAll() {
    	resolveAll(unvs);
    }

    public void resolveAll( JetUUniverse uu ) {
        // Returns at once when already resolved, unless checkId is set.
        if ( resolved && !checkId) return;

		// Without a universe nothing changes; otherwise it becomes the stored universe.
		if(uu == null) return;
		unvs = uu;

        // An empty connection name takes the connection from getUJDBCConnection and records its
        // name; a set name is looked up in the data source's database, with getUJDBCConnection as
        // fallback when that lookup gives null.
        if ( StringTools.nullOrAllSpaces(connectionName) ) {
            // resolve default connection
            jdbcConnection = getUJDBCConnection();
            if( jdbcConnection != null )
                connectionName = jdbcConnection.getResourceName();
		} else {
            jdbcConnection = (JetUJDBCConnection)unvs
                .getDatabase(dataSourceName)
                .getConnectionByResourceName(connectionName );
        }
        if (jdbcConnection == null)
            jdbcConnection = getUJDBCConnection();

		// begin resolving

		if( jdbcConnection != null )
		{
            // errors is cleared before the steps, which append to it. initUniverse runs first
            // because resolveColumns matches columns against the tables and column lists it has
            // just refreshed, and resolveWhere then re-points joins at them.
            errors = "";
			initUniverse(uu);
            resolveColumns();
            resolveWhere();
			resolveFormulas();
		}
		else
		{
			// Without a connection nothing is resolved; the message makes getResolveErrors
			// non-null, so resolved ends false below.
			errors = errors + JResource.getMessage("CAT_PSQL_1",connectionName) + '\n';
			if (logger.isErrorEnabled())
				logger.error(JResource.getMessage("CAT_PSQL_1",connectionName));

		}

		// The final state depends only on the accumulated errors and overrides what each step set.
		if (getResolveErrors() != null)
		{
            resolved = false;
			if (logger.isErrorEnabled())
				logger.error("Resolve PSQL" + '\n' + errors);
		}
        else
            resolved = true;
    }


    /**
     * Builds the selected columns of a reload: * adds every column of every FROM table, t.* adds
     * the columns of one table found by name or alias, and other items are derived columns. Each
     * is stored in selectMapping under its upper-cased mapping name; afterwards each element of
     * selectMapping.elements() is used as a key and the column it maps to is appended to
     * outputColumns. The FROM clause must have been read first, since all lookups use queryTables.
     */
    @SneakyThrows
    private void addSelectList(ASTSelectList selList) {
        int columnCount = selList.jjtGetNumChildren();
        Node typedNode, childNode;
        for (int i = 0; i < columnCount; i++){
            typedNode = selList.jjtGetChild(i);
            if ( typedNode instanceof ASTAsterisk ) {
                addAllTables(queryTables);
            } else if ( typedNode instanceof ASTAllColumnsOfOneTable ) {
                childNode = typedNode.jjtGetChild(0);
                if ( childNode instanceof ASTTableReference ) {
                    PsqlTable table = findTableByReference(queryTables, (ASTTableReference)childNode);
                    addTableColumns(table);
                } else if ( childNode instanceof ASTLocalTableReference ) {
                    throw new ReloadQueryException("Do not support local table reference!");
                } else {
                    throw new ReloadQueryException("Unexpected node '" + typedNode.getClass().getName() + "' in SELECT clause!");
                }
            } else if ( typedNode instanceof ASTDerivedColumn ) {
                addDerivedColumn((ASTDerivedColumn)typedNode);
            } else {
                throw new ReloadQueryException("Unexpected node '" + typedNode.getClass().getName() + "' in SELECT clause!");
            }
        }

        Enumeration enumer = selectMapping.elements();
        while ( enumer.hasMoreElements() ) {
            Object key = enumer.nextElement();
            outputColumns.addElement(selectMapping.get(key));
        }
    }

    /**
     * Lifts plain column = column comparisons out of a WHERE condition into joinList. Only a
     * condition with a single OR branch is searched, so a comparison under OR is never lifted;
     * factors go from last to first so removals do not shift unvisited ones, and nested
     * parenthesized conditions are searched recursively. Example: a.id = b.aid AND a.x > 5 moves
     * the join to joinList and leaves a.x > 5.
     */
    private final void extractJoins(ASTSearchCondition sc) {
        if ( sc.jjtGetNumChildren() > 1 ) return;
        ASTBooleanTerm bt = (ASTBooleanTerm)sc.jjtGetChild(0);
        ASTBooleanFactor bf;
        PsqlJoin join;
        Node parent, curr;
        for (int i = bt.jjtGetNumChildren()-1; i >= 0; i--){
            bf = (ASTBooleanFactor)bt.jjtGetChild(i);
            join = parseJoin(bf);
            if ( join != null ) {
                joinList.addElement(join);
                bt.jjtRemoveChild(i);
                curr = bt;
                while (true) {
                    // The climb detaches each node left without children and stops at the WHERE
                    // clause or at the first ancestor that still has children; an emptied WHERE
                    // clause is detached later by adjustSearchCondition.
                    if ( curr instanceof ASTWhereClause || curr.jjtGetNumChildren() != 0 ) break;
                    parent = curr;
                    curr = curr.jjtGetParent();
                    curr.jjtRemoveChild(parent);
                }
            } else if ( bf.jjtGetChild(0) instanceof ASTSearchCondition ) {
                extractJoins((ASTSearchCondition)bf.jjtGetChild(0));
            }
        }
    }

    /**
     * Returns the resolved statement followed by the resolved statement of each union query,
     * joined by UNION or UNION ALL; a union whose query is not found in the data source is left
     * out.
     */
    public String getSQL() {
        StringBuffer sb = new StringBuffer(this.getResolvedStatement());
        int unionCount = vUnion.size();
        if ( unionCount > 0 ) {
            PsqlUnion un;
            String strSql="";
            for (int i = 0; i < unionCount; i++) {
                un = (PsqlUnion)vUnion.elementAt(i);
                JetUQuery entity= unvs.GetQueryByResourceName( this.dataSourceName, un.getUnionQuery());

                if ( entity != null){
                        strSql = entity.getPsqlQuery().getResolvedStatement();
                      sb.append( " UNION " ).
                         append( un.isUnionAll() ? "ALL ": "").
                         append(  strSql);
                }

            }
        }
        return sb.toString();
    }



    private final void addAllTables(Vector tables) {
        int tableCount = tables.size();
        for (int i = 0; i < tableCount; i++) {
            addTableColumns((PsqlTable)tables.elementAt(i));
        }
    }

    /**
     * Adds one selected column for each column of the table, keyed by upper-cased mapping name;
     * createSelColumn gives clashing names a suffix so earlier entries with the same base name are
     * kept.
     */
    private final void addTableColumns(PsqlTable table) {
        Vector cols = table.getColumns();
        int colCount = cols.size();
        String key;
        PsqlColumn column;
        PsqlSelColumn psc;
        for ( int i = 0; i < colCount; i++ ) {
            column = (PsqlColumn)cols.elementAt(i);
            psc = createSelColumn(table, column);
            key = psc.getMappingName().toUpperCase();
            selectMapping.put(key, psc);
        }
    }

    /**
     * Builds the per-table simple conditions on first use after each WHERE rebuild; they come from
     * the CritNodes of the last prepare call, so prepareWhereClauseString must have run for them
     * to exist.
     */
    public Hashtable getSimpleTableWhere() {
        if (!bGotSTW) {
            collectSimpleWheres();
        }
        return simpleTableWhere;
    }


    public void addPsqlTable( PsqlTable psqlTable) {
		if ( psqlTable != null) {
            vTables.addElement(psqlTable);
		}
    }


	/**
	 * Recomputes the SQL text of every formula in formulaValues, then updates each MappingName
	 * that refers to a formula: a missing or empty text sets localId so the reference is evaluated
	 * locally, otherwise the text goes into paramVal and localId is cleared.
	 */
	public void resolveFormulaWhere() {
		getSqlWhereOfFormula();
        JetUFormula uf;
        String fml;

		MappingName mapName;
        for (Enumeration e = formulaMappings.keys(); e.hasMoreElements(); ) {
			mapName  = (MappingName)e.nextElement();
            uf = (JetUFormula)formulaMappings.get(mapName);
            if (uf != null && mapName != null ) {
				fml = (String)formulaValues.get(uf);
				if (fml == null || fml.length() <= 0 ) {
					mapName.localId = true;
				} else {
					mapName.paramVal= fml;
					mapName.localId = false;
				}
            }
        }
	}

	/**
	 * Same as the form without arguments, except that formula texts come from
	 * getSqlWhereOfFormula(papp), which evaluates constant formulas and resolves parameters with
	 * the values in papp.
	 */
	public void resolveFormulaWhere(Hashtable papp) {
		getSqlWhereOfFormula(papp);
        JetUFormula uf;
        String fml;

		MappingName mapName;
        for (Enumeration e = formulaMappings.keys(); e.hasMoreElements(); ) {
			mapName  = (MappingName)e.nextElement();
            uf = (JetUFormula)formulaMappings.get(mapName);
            if (uf != null && mapName != null ) {
				fml = (String)formulaValues.get(uf);
				if (fml == null || fml.length() <= 0 ) {
					mapName.localId = true;
				} else {
					mapName.paramVal= fml;
					mapName.localId = false;
				}
            }
        }
	}

	/**
	 * A support info set by setUserSupportInfo wins; otherwise jdbcConnection must be non-null
	 * here.
	 */
	public JetUJdbcSupportInfo getSupportInfo() {
		if (userSupportInfo == null)
			return jdbcConnection.getSupportInfo();
		else
			return userSupportInfo;
	}
    /**
     * Returns the live table list, so changes by the caller change this query.
     */
    public Vector getPsqlTables()
    {
        return vTables;
    }
    /**
     * DbTools' code for the database named in the support info, or 0 without support info;
     * getConcatOP and convertDateString choose their output by it.
     */
    static public int isWhichDB(JetUJdbcSupportInfo supportInfo)
    {
        if ( supportInfo != null ) {
			return DbTools.isWhichDB(supportInfo.getDatabaseName());
		}
        return 0;
    }



    /**
     * Merges the whole query the field belongs to instead of adding one column, and returns null
     * in every case, including after a successful merge.
     */
    public PsqlSelColumn addUFmlQueryFieldEntity(JetUFmlQueryField entity, String fldPartName) {
		if( entity == null ) return(null);
		merge(entity.getQuery().getPsqlQuery());
		return null;
    }

    /**
     * Removes every table that no selected column uses and no join refers to, then drops the joins
     * whose ends are gone. collectTables(true) gives the tables no plain column uses and no
     * formula column refers to; of those, tables named by a join are kept. Returns whether
     * anything was removed.
     */
    public boolean removeUnusedTables() {
        // remove unused tables
        boolean bDirty = false;
        Vector refTables = this.getRefTablesVectorOfJoins();
        PsqlTable refTab;
        for ( int i=0; i < refTables.size() ; i++) {
            refTab = (PsqlTable)refTables.elementAt(i);
        }
        Vector tables = collectTables(true);
        int tableCount = tables.size();
        PsqlTable tab;
        for (int i = 0; i < tableCount; i++) {
            tab = (PsqlTable)tables.elementAt(i);
            if ( !refTables.contains(tab) ) {
                vTables.removeElement(tab);
                bDirty = true;
            }
        }
        if ( bDirty ) {
            refreshTables();
        }
        return bDirty;
    }


    /**
     * Resolves a column reference of the SELECT list by searching every table whose name or alias
     * matches the prefix; exactly one case-insensitive column name match must exist across them.
     * An unqualified reference is searched only in tables without alias. With an AS alias the
     * result is a computed column named by the alias whose expression is the reference text, as
     * SELECT e.name AS n gives column n = e.name; without one createSelColumn builds it.
     */
    @SneakyThrows
    private final void addColumnReference(ASTColumnReference cref, String ascName) {
        Vector tables = findTablesByName(queryTables, cref.getCatalogName(), cref.getSchemaName(), cref.getTableName());
        PsqlTable table = null, t;
        PsqlColumn column = null, c;
        String kastname;
        kastname = cref.getColumnName();
        Vector cols;
        for ( int i = 0; i < tables.size(); i++ ) {
            t = (PsqlTable)tables.elementAt(i);
            cols = t.getColumns();
            for ( int j = 0; j < cols.size(); j++ ) {
                c = ((PsqlColumn) cols.elementAt(j));
                if ( kastname.equalsIgnoreCase(c.getName()) ) {
                    if ( column == null ) {
                        column = c;
                        table = t;
                    } else {
                        throw new ReloadQueryException("Ambiguous column defined: '" + cref.getQualifiedName() + "' in SELECT clause!");
                    }
                }
            }
        }
        if ( column == null ) {
            throw new ReloadQueryException("Cannot find column '" + cref.getQualifiedName() + "' in any table!");
        }
        PsqlSelColumn psc = null;
        if ( ascName != null ){
            psc = new PsqlSelColumn();
            psc.setName(ascName);
            psc.setMappingName(ascName);
            psc.setCompCol(true);
            psc.setExpressionOfCompCol(cref.getQualifiedName());
            psc.setShowMappingName(table.isShowMappingName());
        }
        else psc = createSelColumn(table, column);
        selectMapping.put(psc.getMappingName().toUpperCase(), psc);
    }



  /**
   * Builds a filter from the condition lists attached to selected columns. Condition index k of
   * all columns forms one row whose non-blank entries are each written as (column condition) and
   * joined with AND; rows are joined with OR. Example: column A with ['> 1', '< 9'] and column B
   * with ['= 2'] give (T.A > 1) AND (T.B = 2) OR (T.A < 9). Returns "" when no columns are
   * selected.
   */
  private String getParamsCondition(Vector vUserParams, boolean bMultiLine){

    jdbcConnection = getUJDBCConnection();
    if (jdbcConnection != null){
      strExtraNameChar = getSupportInfo().getExtraNameChar();
      strQuoteChar = getSupportInfo().getQuoteChar();
      strExtraKeywords = getSupportInfo().getExtraKeywords();
    }

    PsqlSelColumn oPsqlSelColumn;
    StringBuffer sbWhere = new StringBuffer(""), sbAndAppendix = new StringBuffer("");
    int iCnt0 = 0;
    int iCnt = 0;
    int iColCount = vSelCols.size();
    boolean bUseNullValues = false;
    boolean bFirstOR = true;
    boolean bFirst = true;
    int iSCIndex = 0;

    if (iColCount <= 0) {
        return "";
    }

    // When predicates with null parameters are to be dropped and the set of null parameters
    // changed since the last parse, conditions that use one of vUserParams are left out.
    if (parsed && bIgnorePredicateIfParamIsNull && paramsChanged && vUserParams != null && vUserParams.size() != 0){
    	bUseNullValues = true;
    }

    do{

	    sbAndAppendix.setLength(0);
		bFirst = true;
	    int iAddedValues = 0;

	    for (iCnt = 0; iCnt < iColCount; iCnt++) {

	        oPsqlSelColumn = (PsqlSelColumn) vSelCols.elementAt(iCnt);
	        	        
	        Vector vWC = oPsqlSelColumn.getConditionsVector();
	        if ((vWC==null) || (vWC.size() <= iSCIndex)) {
	          continue;
	        }
			String sWC = (String)vWC.elementAt(iSCIndex);

	        if (StringTools.nullOrAllSpaces(sWC))
	          continue;

	        if (bUseNullValues){
	          if (PsqlQuery.hasNullValueParamInThisPredicate(new String[] {sWC}, vUserParams)){
	            continue;
	          }
	        }
	
	        if (bFirst == false){
	          iAddedValues++;
	          if (bMultiLine){
	            sbAndAppendix.append("\n");
	          }
	          sbAndAppendix.append(" AND ");
	        }else{
	          bFirst = false;
	        }

	        sbAndAppendix.append("(");

	        PsqlTable oPsqlTable = oPsqlSelColumn.getPsqlTable();
	        if (oPsqlTable != null && jdbcConnection != null){
	          sbAndAppendix.append(oPsqlTable.getQaulifiedNameCorr(
	                                 jdbcConnection.getQualifiedNamePattern(),
	                                 strExtraNameChar,
	                                 strQuoteChar,
	                                 strExtraKeywords,
				                           sqlMapInfo));
			sbAndAppendix.append(".");
	        }
		// Formula columns are written as @name for later resolution, plain columns by their real
		// name under sqlMapInfo, and computed columns by their expression with mapping names
		// resolved; the table prefix, if any, was written before.
		if  (oPsqlSelColumn instanceof RptPsqlFormulaColumn){
			sbAndAppendix.append("@");
			sbAndAppendix.append(DbTools.quotedWhenNeed(oPsqlSelColumn.getName(), strExtraNameChar, strQuoteChar, 	strExtraKeywords) + " ");
		} else if (oPsqlSelColumn.getExpressionOfCompCol() == null) {
			sbAndAppendix.append(DbTools.quotedWhenNeed(oPsqlSelColumn.getName(sqlMapInfo), strExtraNameChar, strQuoteChar, strExtraKeywords) + " ");
		} else   {
			String pExpressionOfCompCol = oPsqlSelColumn.getExpressionOfCompCol();
			sbAndAppendix.append(resolveMappingNames(pExpressionOfCompCol) + " ");
		} 
		sbAndAppendix.append(sWC);
	        sbAndAppendix.append(")");
	      }
	      if (sbAndAppendix.length() != 0){
	        if (bFirstOR){
	          bFirstOR = false;
		} else {
		  if (bMultiLine){
	 	    sbWhere.append("\n");
		  }
		  sbWhere.append(" OR ");
		}
		sbWhere.append(sbAndAppendix.toString());
	      }
    } while (++iSCIndex < 30);

    return sbWhere.toString();
  }

  public String getFormulaString(){
	return strFormula;
  }

  public String getUnionQueryString(boolean bMultiLine, String sWhere){

    if (jdbcConnection != null){
      strExtraNameChar = getSupportInfo().getExtraNameChar();
      strQuoteChar = getSupportInfo().getQuoteChar();
      strExtraKeywords = getSupportInfo().getExtraKeywords();
    }

    Vector vTablesCopy = (Vector)vTables.clone();

    StringBuffer sb = new StringBuffer("SELECT ");

    if (isDistinct()){
      sb.append("DISTINCT ");
    }

    JoinsImpl oJoins = new JoinsImpl();

    oJoins.setDbQuery(this);
    oJoins.setSupportInfo(strExtraNameChar, strQuoteChar, strExtraKeywords);
    Vector pPsqlJoinsVector = getPsqlJoinsVector();
    int iCnt = pPsqlJoinsVector.size();

    for (int iCntJ = 0; iCntJ < iCnt; iCntJ++){
        PsqlJoin pJoin = (PsqlJoin)pPsqlJoinsVector.elementAt(iCntJ);
        if (pJoin.isOuterJoin() || pJoin.isSelfJoin())
            oJoins.addPsqlJoin(pJoin);
    }

    String sJoin = oJoins.getJoinedTables();
    String sNonJoin = oJoins.getNon_JoinedTables();

    sb.append(getSelectList(true));

    if (bMultiLine){
      sb.append("\n");
    }else{
      sb.append(" ");
    }

    sb.append("FROM ");
    sb.append(sNonJoin);

    if (sJoin.length() > 0){
      if (sNonJoin.length() > 0){
        sb.append(",");
      }
      sb.append(sJoin);
    }

	String sWhere2;
	sWhere2 = sWhere;

    if (sWhere2.length() > 0){
      if (bMultiLine){
        sb.append("\n");
      }else{
        sb.append(" ");
      }
      sb.append("WHERE ");
      sb.append(sWhere2);
    }

    return sb.toString();
  }

  /**
   * Drops the universe, connection, parsed criteria and the parameter, formula and
   * simple-condition tables; the tables become null, so methods that read them afterwards, such as
   * merge or pushParameterValues, dereference null. It only fits a query that is no longer used.
   */
  public void clearMem(){
    unvs = null;
    jdbcConnection = null;
    unresolvedQuery = null;

    critAnd = null;
    critHaving = null;
    critWhere = null;
    critExt = null;
    critReplWhere = null;

    if (mergedQueries != null){
      mergedQueries.removeAllElements();
      mergedQueries = null;
    }

    if (parameterValues != null){
      parameterValues.clear();
      parameterValues = null;
    }

    if (parameterObjects != null){
      parameterObjects.clear();
      parameterObjects = null;
    }

    if (formulaValues != null){
      formulaValues.clear();
      formulaValues = null;
    }

    if (formulaMappings != null){
      formulaMappings.clear();
      formulaMappings = null;
    }

    if (tableParamArrays != null){
      tableParamArrays.clear();
      tableParamArrays = null;
    }

    if (simpleTableWhere != null){
      simpleTableWhere.clear();
      simpleTableWhere = null;
    }
  }
  
  /**
   * Splits the where-clause tree into groups in groupList, which must be non-null before the call. Each
   * top-level OR term starts a group. A parenthesized condition without a postfix is flattened
   * into a group of its own, and a new group is opened after it so later factors do not join it.
   * Empty groups are removed at the end.
   */
  private final void splitSearchGroups(ASTSearchCondition root){
    try{
      SimpleNode scNode = root;

      // Descends through wrappers: while the condition has one OR branch holding one factor that
      // is itself a parenthesized condition, the inner condition is used, so ((a=1 OR b=2)) is
      // split like a=1 OR b=2.
      while(scNode.jjtGetNumChildren() <= 1){
          if (scNode.jjtGetNumChildren() == 0){
              throw new ReloadQueryException("No child in search condition node!");
          }
          Node node0 = scNode.jjtGetChild(0);
          if (node0.jjtGetNumChildren() > 1){
              break;
          }
          if (node0.jjtGetNumChildren() == 0){
              throw new ReloadQueryException("No child in boolean term node!");
          }
          Node node10 = node0.jjtGetChild(0).jjtGetChild(0);
          if (node10 instanceof ASTSearchCondition){
              scNode = (ASTSearchCondition)node10;
          }else{
              break;
          }
      }

      SimpleNode oITBT = null;
      ASTBooleanFactor oIF = null;
      Vector vCond = null;

      for (int i=0; i < scNode.jjtGetNumChildren(); i++){
          vCond = new Vector();
          groupList.addElement(vCond);

          SimpleNode qsc = (ASTBooleanTerm)scNode.jjtGetChild(i);

          for (int j=0; j < qsc.jjtGetNumChildren(); j++){

              Node oChild = (oIF = (ASTBooleanFactor)qsc.jjtGetChild(j)).jjtGetChild(0);

              // Predicates, explicit boolean values and parenthesized conditions with a postfix
              // each become one entry of the current group, tagged with the connective that
              // follows them.
              if ((oChild instanceof ASTExplicitBoolean) || (oChild instanceof ASTPredicate) || ((oChild instanceof ASTSearchCondition) && (oIF.getPostfix() != null))){

                  vCond.addElement(splitFactor(oIF, oChild, getFactorOperator(oIF, 1)));

              }else if ((oChild instanceof ASTSearchCondition) && (oIF.getPostfix() == null)){

                  // Example: a=1 AND (b=2 OR c=3) AND d=4 gives groups [a=1], [b=2, c=3] and
                  // [d=4]; a=1 is tagged AND, b=2 OR, and c=3 AND because the climb in
                  // getFactorOperator leaves the parentheses.
                  vCond = new Vector();
                  groupList.addElement(vCond);

                  int kLev = 0;
                  oITBT = (ASTSearchCondition)oChild;

                  for (kLev=0; kLev < oITBT.jjtGetNumChildren(); kLev++){

                      SimpleNode qsc1 = (ASTBooleanTerm)oITBT.jjtGetChild(kLev);

                      for (int k=0; k < qsc1.jjtGetNumChildren(); k++){

                          oIF = (ASTBooleanFactor)qsc1.jjtGetChild(k);
                          vCond.addElement(splitFactor(oIF, oIF.jjtGetChild(0), getFactorOperator(oIF, 2)));

                      }
                  }

				  vCond = new Vector();
				  groupList.addElement(vCond);
                  
              }else{
                  throw new ReloadQueryException("Unexpected node '"+oChild.getClass().getName()+"' in search condition!");
              }
          }
      }

      // Groups are removed from the end so indexes stay valid; empty ones come from the group
      // opened for each OR branch or after a parenthesized factor when nothing follows.
      for (int i = groupList.size() - 1; i >= 0; i--){
        if (((Vector)groupList.elementAt(i)).size() == 0){
          groupList.removeElementAt(i);
        }
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  /**
   * Finds the connective that follows a factor by climbing toward the WHERE clause. At the first
   * ancestor where the node is not the last child, a term parent gives AND and a search condition
   * parent gives OR; at level 1 AND NOT or OR NOT comes back when the next factor is a
   * NOT-prefixed parenthesized condition. iLev drops each time the climb leaves a search
   * condition, and once it is below 1 no ancestor answers, so the result is AND, as it is for a
   * factor that is last everywhere.
   */
  private final static String getFactorOperator(ASTBooleanFactor node, int iLev){
    try{
      Node oNode = node;
      Node oParent = null;
      int index = 0;

      /*
       * iLev - level of recursive AND,OR; decremented on each enclosing search condition
       */

      while(!(oNode instanceof ASTWhereClause)){
        oParent = oNode.jjtGetParent();
        index = oParent.jjtIndexOf(oNode);

        if (index < oParent.jjtGetNumChildren() - 1){
          if (iLev == 1){
            if (oParent instanceof ASTSearchCondition){

              ASTBooleanFactor oNext = (ASTBooleanFactor)(oParent.jjtGetChild(index + 1)).jjtGetChild(0);
              if ((oNext.jjtGetChild(0) instanceof ASTSearchCondition) && (oNext.getPostfix() == null)){
                return "OR" + (oNext.getPrefix() == null ? "" : " NOT");
              }else{
                return "OR";
              }

            }else if (oParent instanceof ASTBooleanTerm){

              ASTBooleanFactor oNext = (ASTBooleanFactor)oParent.jjtGetChild(index + 1);
              if ((oNext.jjtGetChild(0) instanceof ASTSearchCondition) && (oNext.getPostfix() == null)){
                return "AND" + (oNext.getPrefix() == null ? "" : " NOT");
              }else{
                return "AND";
              }

            }else{
              throw new ReloadQueryException("Brench in other node '"+oParent.getClass().getName()+"'!");
            }
          }else if (iLev == 2){
            if (oParent instanceof ASTSearchCondition){
              return "OR";
            }else if (oParent instanceof ASTBooleanTerm){
              return "AND";
            }else{
              throw new ReloadQueryException("Brench in other node '"+oParent.getClass().getName()+"'!");
            }
          }
        }

        oNode = oParent;

        if (oNode instanceof ASTSearchCondition){
          iLev--;
        }
      }

      return "AND";
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public boolean isMergedQueries(){
    if (mergedQueries.size() > 0){
        return true;
    }else{
        return false;
    }
  }

  /**
   * Rebuilds tableParamArrays from the parameters of each table and records each parameter's default value in
   * parameterValues. Does nothing without a connection. Any error is logged and dropped, which can leave tableParamArrays
   * partly filled.
   */
  private void prepareObjectParams() {

    if (jdbcConnection == null){
      return;
    }

    // Remembers whether a connection was open before, so the error path closes only one this
    // method opened.
    boolean wasConnecting = jdbcConnection.isConnecting();
    try{
      // Taken before connect(); null means no connection existed, and only then does the success
      // path disconnect at the end.
      Connection conn = jdbcConnection.getConnection();
      if (!jdbcConnection.isConnecting()) {
        jdbcConnection.connect();
      }
      Connection objConnection = jdbcConnection.getConnection();

      // Database parameters are indexed as 'object.param' from objName and objParamName; both must
      // be non-empty to be indexed.
      Vector parameters = jdbcConnection.getDatabase().getParameters();
      Hashtable paramsMap = new Hashtable();
      int iCnt = parameters.size();
      for (int i = 0; i < iCnt; i++){
        JetUParameter param = (JetUParameter)parameters.elementAt(i);
        String tn = param.objName.get();
        String pn = param.objParamName.get();
        if ((tn != null) && (tn.length() > 0) &&
            (pn != null) && (pn.length() > 0)){
          paramsMap.put(tn + "." + pn, param);
        }
      }

      int tCnt = vTables.size();
      tableParamArrays.clear();
      Vector tableParameters = null;
      Vector tableParams = new Vector();

      for (int i = 0; i < tCnt; i++){
        PsqlTable table = (PsqlTable)vTables.elementAt(i);

        JetUTableView view = jdbcConnection.GetTableByResourceName(table.getMappingName());
        // The cast requires a connection from the object driver; prepareWhereClauseString calls
        // this method only under the object protocol.
        tableParameters = ((ObjectConnection) objConnection).getTableParameters(table.getName());
        int pCnt = tableParameters == null ? 0 : tableParameters.size();
        for (int j = 0; j < pCnt; j++){
          ParameterDesc param = (ParameterDesc) tableParameters.elementAt(j);
          JetUParameter jp;
          // A view without links finds parameters by 'table.param'; otherwise the view's own bind
          // parameter of that name is used.
          if (view.isEmptyLinks()){
            jp = (JetUParameter)paramsMap.get(table.getName() + "." + param.name);
          }else{
            jp = view.getBindParameter(param.name);
          }
          // Only the first default seen for a parameter is recorded, so a value already in
          // parameterValues is kept.
          if (jp != null && parameterValues.get(jp) == null){
            String strval = param.defaultValue == null ? "" : param.defaultValue.toString();
            parameterValues.put(jp, strval == null ? "" : strval);
          }
          if (jp != null) {
            Object[] oo = new Object[2];
            oo[0] = jp;
            oo[1] = param.name;
            tableParams.addElement(oo);
          }
        }
        // tableParams is reused for every table; toArray copies it before it is cleared, so each
        // table keeps its own array of {parameter, name} pairs.
        tableParamArrays.put(table.getName(), toArray(tableParams));
        tableParams.removeAllElements();
      }

      if (conn == null){
        jdbcConnection.disconnect();
      }

    } catch (Throwable err) {
      if (logger.isErrorEnabled()) {
        logger.error("", err);
      }
      if (!wasConnecting) {
        try {
          jdbcConnection.disconnect();
        } catch (Throwable t) {
          if (logger.isErrorEnabled()) {
            logger.error("", t);
          }
        }
      }
    }
  }

  /**
   * Builds an independent query with the same settings. Tables, selected columns, condition groups
   * and joins not marked unresolved are copied, while universe, connection and unresolvedQuery are
   * shared. The copy's mergedQueries holds everything this query merged plus this query, and the
   * copy resolves its columns and joins against its own tables. This query is resolved first if
   * needed.
   */
  public RptPsqlQuery getCopy(){

    RptPsqlQuery rq = new RptPsqlQuery();

    if (!resolved){
      resolveAll();
    }

    rq.ver = ver;
    rq.unresolvedQuery = unresolvedQuery;
    rq.unvs = unvs;
    rq.dataSourceName = dataSourceName;
    rq.pathName = pathName;
    rq.mappingName = mappingName;

    rq.sExtWhere = sExtWhere;
    rq.sReplWhere = sReplWhere;
    rq.altWhereClause = altWhereClause;

    rq.bDistinct = bDistinct;
    rq.bIgnorePredicateIfParamIsNull = bIgnorePredicateIfParamIsNull;

    rq.rptUserName = rptUserName;
    rq.username = username;
    rq.password = password;
    rq.share = share;

    int size1 = vTables.size();
    rq.vTables = new Vector(size1);
    for (int i=0; i<size1; i++){
        PsqlTable oTable = (PsqlTable)vTables.elementAt(i);
        rq.vTables.addElement(oTable.getCopy());
    }

    int size2;
    size1 =  vSCGrps == null ? 0 : vSCGrps.size();

    // Each String[] entry of a group is copied element by element, empty groups are skipped, and
    // rq.vSCGrps stays null when nothing is copied.
    for (int i=0; i < size1; i++){
        Vector vIn = (Vector)vSCGrps.elementAt(i);
        size2 = vIn == null ? 0 : vIn.size();

        if (size2 > 0){
            Vector vOut = new Vector(size2);
            for (int j=0; j<size2; j++){
                String[] sIn = (String[]) vIn.elementAt(j);
                int length = sIn.length;
                String[] sOut = new String[length];
                for (int k=0; k<length; k++){
                    sOut[k] = sIn[k];
                }
                vOut.addElement(sOut);
            }
            if (rq.vSCGrps == null){
                rq.vSCGrps = new Vector(1);
            }
            rq.vSCGrps.addElement(vOut);
        }
    }

    rq.sAndExpression = sAndExpression;
    rq.vAndExpression = vAndExpression == null ? null : (Vector)vAndExpression.clone();

    rq.sHavingExpression = sHavingExpression;
    rq.vHavingExpression = vHavingExpression == null ? null : (Vector)vHavingExpression.clone();

    rq.userDefinedQueryStmt = this.userDefinedQueryStmt;

    rq.bStateOfUnqualifiedName = bStateOfUnqualifiedName;
    rq.bStateOfJoinOnForeignKeys = bStateOfJoinOnForeignKeys;
    rq.bStateOfJoinOnPrimaryKey = bStateOfJoinOnPrimaryKey;
    rq.bStateOfJoinOnLikeName = bStateOfJoinOnLikeName;
    rq.bStateOfProhibitCartesianProducts = bStateOfProhibitCartesianProducts;
    rq.bStateOfShowTableNames = bStateOfShowTableNames;
    rq.bShowMappingName = bShowMappingName;

    rq.objConnectInfo = objConnectInfo;
    rq.jdbcConnection = this.jdbcConnection;
    rq.connectionName = this.connectionName;
    rq.mergedQueries = (Vector) this.mergedQueries.clone();
    rq.mergedQueries.addElement(this);

    PsqlSelColumn oSelColumn;
    PsqlSelColumn oNSelColumn;
    PsqlJoin oJoin;
    PsqlJoin oNJoin;

    size1 =  vSelCols.size();
    for (int i=0; i < size1; i++){
        oSelColumn = (PsqlSelColumn)vSelCols.elementAt(i);
        if (oSelColumn != null){
            oNSelColumn = oSelColumn.getCopy(rq.vTables);
            rq.vSelCols.addElement(oNSelColumn);
        }
    }

    size1 =  this.vPsqlJoin.size();
    for (int i=0; i < size1; i++){
        oJoin = (PsqlJoin)vPsqlJoin.elementAt(i);
        if (oJoin != null && !oJoin.isNotResolved()) {
            oNJoin = oJoin.getCopy();
            rq.vPsqlJoin.addElement(oNJoin);
        }
    }

    rq.resolveColumns();
    rq.resolveWhere();

    PsqlUnion oCopyOfUnion;
    size1 =  vUnion.size();
    rq.vUnion = new Vector(size1);
    for (int i=0; i < size1; i++){
        oCopyOfUnion = ((PsqlUnion)vUnion.elementAt(i)).getCopy();
        rq.vUnion.addElement(oCopyOfUnion);
    }

    return rq;

  }

  /**
   * Formats a value for SQL by type name, compared case-insensitively: strings go through
   * CharBinaryFormat("XX") and, unless isJavaScript, DbTools.makeSqlString; date, time and
   * datetime use the connection's date, time or timestamp format and become a date literal through
   * convertDateString; other types use toString. A null value takes the string path for 'string'
   * and toString otherwise, so it never reaches the DbDateTime cast. Dates need a non-null
   * dbConnection.
   */
  public static String getValueOfRptParameter(String type,
                                              DbValue dbValue,
                                              JetUUniverse unv,
                                              JetUJDBCConnection dbConnection,
                                              boolean isJavaScript,
                                              JetUJdbcSupportInfo info){
    if (dbValue.bNull){
      if (type.equalsIgnoreCase("string")){
        CharBinaryFormat format = new CharBinaryFormat("XX");
        String s = format.format(dbValue);
        return (isJavaScript) ? s : convertStringString(s);
      }else{
        return dbValue.toString();
      }
    }else{
      if (type.equalsIgnoreCase("string")){
        CharBinaryFormat format = new CharBinaryFormat("XX");
        String str = format.format(dbValue);
        return (isJavaScript) ? str : convertStringString(str);
      }else if (type.equalsIgnoreCase("date")){
        return convertDateString(((DbDateTime)dbValue).toFormatString(dbConnection.getDateFormat()), unv, dbConnection, info);
      }else if (type.equalsIgnoreCase("time")){
        return convertDateString(((DbDateTime)dbValue).toFormatString(dbConnection.getTimeFormat()), unv, dbConnection, info);
      }else if (type.equalsIgnoreCase("datetime")){
        return convertDateString(((DbDateTime)dbValue).toFormatString(dbConnection.getTimestampFormat()), unv, dbConnection, info);
      }else{
        return dbValue.toString();
      }
    }
  }

  /**
   * Lets the superclass refresh the joins through updatePsqlJoins, then sets resolved from the
   * accumulated errors, so errors of earlier steps keep it false.
   */
  private void resolveWhere() {

    super.updatePsqlJoins();

    if (getResolveErrors() != null){// resolve error
      resolved = false;
      return;
    }

    resolved = true;
  }



	
	/**
	 * Get the JetObject representing this instance.
	 * @return the cached JetRptPsqlQuery when this instance is not resolved, otherwise a new JetRptPsqlQuery.
	 */
	public JetRptPsqlQuery createJetObject()
	{
		// Resolving runs first; when it fails and a stored object exists, that object is returned
		// as loaded, without the changes made since.
		resolveAll();
		if( !isResolved() && unresolvedQuery != null )
		{
			return unresolvedQuery;
		}

		JetRptPsqlQuery obj = new JetRptPsqlQuery();
		obj.mappingName.set(mappingName);
		if( jdbcConnection != null )
			obj.connection.set( jdbcConnection.getResourceName() );
		obj.initFromPsqlQuery(this);

		return obj;
	}

	/**
	 * Construct the text of a search condition.
	 * @param cnd the search condition node.
	 * @return the string expression of this search condition.
	 */
	@SneakyThrows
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

		for ( iCnd=0; iCnd < cChildren; iCnd++ )
		{
			term = (ASTBooleanTerm)cnd.jjtGetChild(iCnd);
			for ( iTerm=0, iChild=term.jjtGetNumChildren(); iTerm<iChild; iTerm++ )
			{
				factor = (ASTBooleanFactor)term.jjtGetChild(iTerm);

				if ( factor.getPrefix() != null )
					buf.append(factor.getPrefix( )).append(' ');
				Node child = null;
				// A factor without children carries its text in its body; a nested condition is
				// rebuilt recursively, its text stored back into the factor's body and wrapped in
				// parentheses. Example: terms [a=1, b=2] and [c=3] give a=1 AND b=2 OR c=3.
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

		String expression = buf.toString();
		// An empty result is stored on the node as null and returned as null.
		if ( expression.length() == 0 )
			expression = null;

		cnd.setExpression(expression);
		cnd.initImage();

		return expression;
	}

	/**
	 * Remove joins whose tables are not in this query and re-index the remaining ones.
	 */
	private void refreshTables( )
	{
		Vector joins = getPsqlJoinsVector();
		PsqlJoin join;
		PsqlTable table;
		// Walks from the end so removals skip no join; surviving joins get indexes of their tables
		// in the current vTables order, which shifts after a table is removed.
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
		if( jdbcConnection != null )
		{
			return jdbcConnection;
		}

		PsqlTable t;
		JetUTableView table;

		JetUJDBCConnection conn = null;
		// Tables are tried from the last to the first, and the first whose universe table has a
		// connection wins; the lookup calls getDatabase, which needs a universe whenever there are
		// tables.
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
		// Under the object protocol every formula counts as evaluated locally.
		if (isMirevoObjProtocal())
			return true;

		boolean ret = false;
		SqlwNode nd = null;

		if ( fnc != null )
		{
			if ( fnc.isConstant() )
			{
				// Constant formulas only record the parameters they reference.
				Vector refParamFld = fnc.getRefParamFld( );
				String paramName;
				for ( int i=0; i< refParamFld.size(); i++ )
				{
					paramName = (String)refParamFld.elementAt(i);
					// Each referenced parameter is registered in parameterValues with an empty
					// value, keyed by the universe resource found under its name.
					parameterValues.put(unvs.getResourceByName(paramName), "");
				}
				return false;
			}

			try
			{
				nd = fnc.getSqlWhere();
			}
			catch (Exception x)
			{
				// A formula whose SQL tree cannot be built is evaluated locally.
				return true;
			}
			strFormula = RptPsqlQuery.getSqlStringOfNode( fnc, nd, null, unvs, jdbcConnection, getSupportInfo(), rptUserName );
			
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

		// A column is kept while a formula column's referenced fields resolve to it;
		// getRefSelColsOfFmlCols matches them by 'table.field' name.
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

		// Blank factors go first; if that empties the condition, stripEmptyTerms detaches it, the
		// WHERE clause has no child left and is detached from the statement, which
		// reloadFromQueryTree accounts for.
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
	private void resolveColumns()
	{
		PsqlSelColumn col;
		PsqlTable t;

		String csrName, csrTable, csrOwner, csrQualifier;
		PsqlColumn column;
		JetUFormula uform;

		for ( int i=vSelCols.size( ) - 1; i >= 0; i-- )
		{
			col = (PsqlSelColumn)vSelCols.elementAt(i);
			t = null;

			if ( col == null )
				continue;

			// A computed column without an expression names a formula, which must exist in the
			// database; a plain column object is replaced in place by an RptPsqlFormulaColumn that
			// keeps its mapping name and conditions. A computed column with an expression needs no
			// resolving.
			if ( col.isCompCol() )
			{
				if(col.getExpressionOfCompCol() == null)
				{
					uform = getDatabase().getFormulaByResourceName(col.getName());
					if( uform == null )
					{
						errors += JResource.getMessage("CAT_PSQL_4",col.getName())+"\n";
						// While checkId is set the column is only marked not resolved and stays in
						// the query; otherwise it is removed.
						if (!checkId)
							vSelCols.removeElementAt(i);
						col.setNotResolved();
						if ( logger.isErrorEnabled( ) )
							logger.error( JResource.getMessage("CAT_PSQL_4",col.getName()) );

						continue;
					}

					PsqlSelColumn formulaColumn = null;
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

			// A column without a table object is first matched by its stored index: the table
			// there is accepted only if its mapping name (version 1 and later) or real name
			// (version 0) equals the column's table name.
			if ( col.table == null )
			{
				if ( col.tableIndex < vTables.size() )
				{
					t = (PsqlTable)vTables.elementAt(col.tableIndex);
					col.table = t;
					csrName = ((ver>=1)?t.getMappingName():t.getName());
					if ( !csrName.equals(col.getTableName()) )
						col.table = null;
				}
				// Version 0 queries fall back to a search by qualifier, owner, name and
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
				// A table object no longer held in vTables is swapped for the matching one in
				// vTables.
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
				// Version 1 and later look the column up by mapping name and take its real name
				// from the table; version 0 looks it up by real name. Type, sizes, nullability and
				// array flag are then copied from the table's column.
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
					// For version 1 and later a failed mapping-name lookup is retried by real name
					// before the column is reported and removed.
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
							logger.error(JResource.getMessage("CAT_PSQL_6", new Object[] {
								col.getMappingName(),
								col.table.getMappingName() == null?col.table.getName():col.table.getMappingName() }));
					}
				}
			}
		}//for columns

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
	@SneakyThrows
	private final PsqlTable findTableForReference(ASTTableReference nd)
	{
		Vector v = connection.getTableViewsBy3PartName(
			nd.getCatalogName(), nd.getSchemaName(), nd.getTableName(), 15);

		// Exactly one table or view must match the catalog, schema and table parts; none or
		// several abort the reload.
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
		// The alias becomes the correlation name, which findTablesByName and the SELECT list then use.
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
		// The databases that isWhichDB reports as DB_SQLSERVER or DB_ACCESS concatenate with "+". All
		// others use "||".
		switch(isWhichDB(jdbcSupportInfo))
		{
			case DbTools.DB_SQLSERVER :
			case DbTools.DB_ACCESS :
				rl = " + ";break;
		}
		return rl;
	}
	
	/**
	 * Computes the join part on first use through getRawWhereClauseString(true, true), which also
	 * fills whereCnd; later calls return the value stored then, even after the joins changed.
	 */
	public String getInnerJoinCnd()
	{
		if (joinCnd == null)
		{
			getRawWhereClauseString(true, true);
		}
		
		return joinCnd;
	}

	/**
	 * Computed on first use the same way as getInnerJoinCnd, with query references expanded; later
	 * calls return the stored value.
	 */
	public String getWhereCnd()
	{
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
		JetUUniverse unvs,JetUJDBCConnection jdbcConnection, JetUJdbcSupportInfo supportInfo)
	{
		String strFormula = null;
		SqlwNode nd = null;
		// Constant formulas are evaluated to a literal; others are translated from their SQL tree,
		// and when the tree cannot be built nd stays null, the translation gives null and the
		// result is the @name form.
		if ( fnc.isConstant() )
		{
			strFormula = RptPsqlQuery.getSqlStringOfNode(
							fnc, nd, refPsqlTables,
							unvs,jdbcConnection,supportInfo);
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
					logger.error( "", x);
			}

			strFormula = RptPsqlQuery.getSqlStringOfNode(
							fnc, nd, refPsqlTables,
							unvs,jdbcConnection,supportInfo);
		}
		if( strFormula == null )
		{
			strFormula = "@"+fnc.getResourceName();
		}
		return strFormula;
	}

	/**
	 * Update status of parameters involved in this query.
	 *
	 * @param params a Hashtable instance holding ParamDesc instances that reflect status of parameters.
	 */
	private final void updateParamState(Hashtable params)
	{
		// Without parameter values nothing changes, so paramsChanged and currentParams keep their
		// earlier values.
		if ( params == null || params.size( ) == 0 )
			return;

		Vector fv = new Vector(5);
		JetUParameter param;
		ParamDesc pd;
		DbValue db;
		String paramName;
		// Parameters whose value is null or an empty character string are collected by upper-cased
		// name; the result is compared with the previous set regardless of order, and an empty
		// result is stored as null.
		for ( Enumeration en = parameterValues.keys( ); en.hasMoreElements( ); )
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
		// This requires jdbcConnection to be set, because its support info formats the time.
		return convertDateString(t.toString(), null, null, jdbcConnection.getSupportInfo());
	}

	public JetUUniverse getUniverse()
	{
		return unvs;
	}
	
	/**
	 * Also replaces jdbcConnection with the default connection of the universe's default database,
	 * dropping any connection chosen before; null clears both.
	 */
	public void setUniverse(JetUUniverse unvs)
	{
		this.unvs = unvs;
		jdbcConnection = unvs == null? null:(JetUJDBCConnection)unvs.getDatabase().getConnection();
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
		// The connection comes from getDatabase, so it is the default connection of the given data
		// source.
		if ( unvs != null)
		{
			jdbcConnection = (JetUJDBCConnection)getDatabase().getConnection();
			return;
		}
		jdbcConnection = null;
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
	private static final Vector findTablesByName(Vector v, String qualifier, String owner, String name)
	{
		Vector ret = new Vector();
		PsqlTable t;
		for ( int i=0; i<v.size(); i++ )
		{
			t = (PsqlTable)v.elementAt(i);
			if ( t.getCorrelationName() != null )
			{
				// an aliased table only matches its correlation name
				if ( qualifier == null && owner == null && t.getCorrelationName().equalsIgnoreCase(name) )
					ret.addElement(t);
			}
			else if ( name == null )
			{
				// Without a name every unaliased table matches, whatever the qualifier and owner.
				ret.addElement(t);
			}
			else if ( name.equalsIgnoreCase(t.getName()) )
			{
				// With a name and an owner both must match, and a qualifier is compared only when
				// given; example: owner hr and name emp match HR.EMP in any catalog.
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
		jdbcConnection = getUJDBCConnection();
		if ( jdbcConnection != null )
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

		kw = (jdbcConnection==null)?0:jdbcConnection.getQualifiedNamePattern();
		for (int i=0; i<count; i++)
		{
			col = (PsqlSelColumn)vSelCols.elementAt(i);
			t = col.getPsqlTable();
			if (ret.length() > 0)
				ret.append(", ");
			// A column without a table is written as @name only when it is a formula column and
			// replaceFmlByCol is set; otherwise a computed column writes its expression with an AS
			// alias when it has a name.
			if (t==null)
			{
				if (replaceFmlByCol && col instanceof RptPsqlFormulaColumn)
				{
					// The name is the first non-null of mapping name, super mapping name, formula
					// resource name and column name.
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
					if ( (s = col.getName()) != null && s.length()!=0 )
					{
						ret.append(" AS ");
						ret.append( DbTools.quotedWhenNeed( col.getName(), strExtraNameChar, strQuoteChar, strExtraKeywords ) );
					}
				}
			}
			else
			{
				// Table columns are written as the table's qualified name or alias, a dot and the
				// quoted column name, using the connection's qualified-name pattern, or 0 without
				// a connection.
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
		// Only query fields can be removed this way; their select column is matched by mapping
		// name.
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
		this.parsed = false;
		this.reparse = false;
	}



  public void getFromJetObject(JetObject obj) {
    // Without a JDBC connection the query is loaded and the driver check below is skipped.
    if (obj == null) return;
    if (! (obj instanceof JetRptPsqlQuery)) return;

    // Loading marks the query unresolved and keeps the source object, which createJetObject
    // returns if later resolving fails.
    resolved = false;

    JetRptPsqlQuery joqry = (JetRptPsqlQuery) obj;
    unresolvedQuery = joqry;

    ver = joqry.ver.get();

    mappingName = joqry.mappingName.get();
    bDistinct = joqry.bDistinct.get();
    bIgnorePredicateIfParamIsNull = joqry.bIgnorePredicateIfParamIsNull.get();
    bStateOfUnqualifiedName = joqry.bStateOfUnqualifiedName.get();
    bStateOfJoinOnForeignKeys = joqry.bStateOfJoinOnForeignKeys.get();
    bStateOfJoinOnPrimaryKey = joqry.bStateOfJoinOnPrimaryKey.get();
    bStateOfJoinOnLikeName = joqry.bStateOfJoinOnLikeName.get();
    bStateOfProhibitCartesianProducts = joqry.bStateOfProhibitCartesianProducts.get();
    bStateOfShowTableNames = joqry.bStateOfShowTableNames.get();
    bShowMappingName = joqry.bShowMappingName.get();
    connectionName = joqry.connection.get();
    // Blank extended and replacement WHERE texts are stored as null, because the WHERE builders
    // test these fields for null to choose their branch.
    sExtWhere = joqry.extWhere.get();
    if (StringTools.nullOrAllSpaces(sExtWhere))
       sExtWhere = null;
    sReplWhere = joqry.replWhere.get();
    if (StringTools.nullOrAllSpaces(sReplWhere))
       sReplWhere = null;
    username = joqry.username.get();
    password = joqry.password.get();
    share = joqry.share.get();

    boolean isObjectDriver = false; // checking "Object Driver"
    if (jdbcConnection != null && jdbcConnection.getJdbcDriver().equals("com.mirevo.jdbc.obj.ObjectDriver"))
       isObjectDriver = true;

    // load JetCollection with JetPsqlQuery object...
    Vector vGenComp = joqry.getChildren();
    // Children are read in stored order; tables, selected columns, joins, groups and unions are
    // appended to the lists already present.
    for (int j = 0, numItems = vGenComp.size(); j < numItems; j++) {
      JetObject jobj = (JetObject) vGenComp.elementAt(j);

      if (jobj instanceof JetPsqlTable) {
        // In Object Driver, psql queries contain information within themselves about
        // the location of the Object Universe on which PSQL Query works.
        // The values "mirevo" and "object" are set to "qualifier" and "owner"
        // members of JetPsqlTable objects for further recognition within ObjectConnection
        if (isObjectDriver) {
          ((JetPsqlTable)jobj).qlf.set("mirevo");
          ((JetPsqlTable)jobj).owner.set("object");
        }
        PsqlTable pT = ((JetPsqlTable) jobj).makePsqlTable(ver);
        vTables.addElement(pT);
      }
      else if (jobj instanceof JetPsqlSelColumn) {
        // In Object Driver, psql queries contain information within themselves about
        // the location of the Object Universe on which PSQL Query works.
        // The values "mirevo" and "object" are set to "qualifier" and "owner"
        // members of JetPsqlSelColumn objects for further recognition within ObjectConnection
        if (isObjectDriver) {
          ((JetPsqlSelColumn)jobj).qlf.set("mirevo");
          ((JetPsqlSelColumn)jobj).owner.set("object");
        }
        PsqlSelColumn pSC = ((JetPsqlSelColumn) jobj).makePsqlSelColumn(ver);
        vSelCols.addElement(pSC);
      }
      else if (jobj instanceof JetStmtSelCol) {
        if (isObjectDriver) {
          ((JetStmtSelCol)jobj).qlf.set("mirevo");
          ((JetStmtSelCol)jobj).owner.set("object");
        }
        PsqlSelColumn pSC = ((JetStmtSelCol) jobj).makeCompCol();
        vSelCols.addElement(pSC);
      }
      else if (jobj instanceof JetPsqlJoin) {
        PsqlJoin pJ = ((JetPsqlJoin) jobj).makePsqlJoin(ver);
        vPsqlJoin.addElement(pJ);
      }
      else if (jobj instanceof JetPsqlAndCondition) {
        // Each AND condition adds four entries in the order logic, left, operator, right;
        // sAndExpression is then built from that flat list.
        vAndExpression.addElement(((JetPsqlAndCondition) jobj).logic.get());
        vAndExpression.addElement(((JetPsqlAndCondition) jobj).left.get());
        vAndExpression.addElement(((JetPsqlAndCondition) jobj).operator.get());
        vAndExpression.addElement(((JetPsqlAndCondition) jobj).right.get());
      }
      else if (jobj instanceof JetSCGroup) {
        Vector vGrp = ((JetSCGroup) jobj).getGroup();
        if (vGrp != null) {
          if (vSCGrps == null) {
             vSCGrps = new Vector();
          }
          vSCGrps.addElement(vGrp);
        }
      }
      else if (jobj instanceof JetPsqlUnion) {
        PsqlUnion pU = new PsqlUnion(((JetPsqlUnion) jobj).unionQueryName.get(),
          ((JetPsqlUnion)jobj).bUnionAll.get());
        vUnion.addElement(pU);
      }
    }

    sAndExpression = DbTools.convertToAndExpressionString(vAndExpression);
    userDefinedQueryStmt = joqry.getUserDefinedQueryStmt();
  }

  /**
   * A new query has nothing to resolve, so it starts resolved.
   */
  public RptPsqlQuery() {
    super();
    resolved = true;
  }

  public RptPsqlQuery(JetUUniverse earth) {
    this();
    unvs = earth;
  }

  public RptPsqlQuery(String mName) {
    this();
    mappingName = mName;
  }

  /**
   * Built from a stored object, the query starts unresolved, since getFromJetObject clears
   * resolved and this() is not called.
   */
  public RptPsqlQuery(JetRptPsqlQuery obj) {
    this.getFromJetObject(obj);
  }

  public void setReplacedWhere(String str) {
    // Replacing the WHERE clause marks the query modified and clears whereStringBuilt before the superclass
    // stores the text.
    bModified = true;
    whereStringBuilt = false;
    super.setReplacedWhere(str);
  }

  /**
   * Builds a selected column from a derived column of the SELECT clause.
   *
   * @param query ASTDerivedColumn
   */
  private final void addDerivedColumn(ASTDerivedColumn query) {
    try {
      String sExpr = query.getExpression();
      String sCorName = query.getAliasName();

      ASTColumnReferenceAbstract colref = QueryParser.parseColumn(sExpr);
      if (colref == null) { // not a plain column reference
        addExpressionColumn(query);
        return;
      }
      // Plain qualified references keep the column's identity; universe references go to
      // addJRColumnReference with the alias. A text that is not a column reference at all, such as
      // price * qty, became an expression column above.
      if (colref instanceof ASTColumnReference)
        addColumnReference((ASTColumnReference) colref, sCorName);
      else if(colref instanceof ASTLocalColumnReference)
        throw new ReloadQueryException("Do not support local column reference!");
      else if (colref instanceof ASTJRColumnReference)
        addJRColumnReference(query, (ASTJRColumnReference) colref, sCorName);
      else
        throw new ReloadQueryException("Unexpected node: '" + colref.getClass().getName() + "'! ");
    } catch (Throwable thrown) {
      // Any failure, including checked ones, leaves through rethrow.
      throw rethrow(thrown);
    }
  }

  // -------------------------------------------------------------------------

  public PsqlSelColumn removeQueryField(PsqlSelColumn pCol) {
    // Matched by mapping name; returns the removed column, or null when no column matched.
    PsqlSelColumn foundCol = null;
    if (pCol != null) {
      foundCol = PsqlSelColumn.getSelColByMappingName(vSelCols, pCol.getMappingName());
      if (foundCol != null) {
        vSelCols.removeElement(foundCol);
      }
    }
    return foundCol;
  }

  public PsqlSelColumn removeQueryField(JetUQueryField jqf) {
    return (jqf == null) ? null : removeQueryField(jqf.getPsqlSelColumn());
  }

  /** True if it was removed successfully.
   */
  public boolean removePsqlTable(PsqlTable psqlTab) {
    // Removes the table's selected columns, the table itself and, through refreshTables, every
    // join that touches it; returns true for any non-null table, even one not in the query.
    if (psqlTab == null) return false;

    // remove selected columns...
    for (int i = vSelCols.size() - 1; i >= 0; i--) {
      PsqlSelColumn pSC = (PsqlSelColumn) vSelCols.elementAt(i);
      if (pSC.getPsqlTable() == psqlTab) {
        vSelCols.removeElement(pSC);
      }
    }
    vTables.removeElement(psqlTab);

    refreshTables();
    return true;
  }

  private final void addFromClause(ASTFromClause fromClause) {
    try {
      // The connection is cached in connection before any table reference is resolved.
      connection = getDatabase().getConnection();
      Node nodeTableRef;
      PsqlTable first = null;
      PsqlTable second = null;
      String op = null;

      int nChildren = fromClause.jjtGetNumChildren();
      for (int i = 0; i < nChildren ; i++) {
        nodeTableRef = fromClause.jjtGetChild(i);
        // A plain table reference becomes a new PsqlTable, and its qualified name text is stored
        // in tableAliases under its upper-cased mapping name.
        if (nodeTableRef instanceof ASTTableReference) {
          ASTTableReference astTableRef = (ASTTableReference) nodeTableRef;
          first = findTableForReference(astTableRef);
          queryTables.addElement(first);
          tableAliases.put(first.getMappingName().toUpperCase(), astTableRef.getQualifiedName());
        }
        else if(nodeTableRef instanceof ASTLocalTableReference)
          throw new ReloadQueryException("Do not support local table reference!");
        else if(nodeTableRef instanceof ASTQualifiedJoinClause) {
          // In a qualified join the joined table is child 0 and the join specification child 1.
          // The ON condition's left column is always looked up in the table read just before and
          // the right column in the joined table, whatever prefixes they carry; example: FROM a
          // LEFT JOIN b ON a.id = b.aid gives the join a.id = b.aid with the join type.
          ASTQualifiedJoinClause astQualJoin = (ASTQualifiedJoinClause) nodeTableRef;
          // children of qualified join
          Node nodeTable = nodeTableRef.jjtGetChild(0);
          if (nodeTable instanceof ASTTableReference) {
            ASTTableReference astTableRef = (ASTTableReference) nodeTable;
            second = findTableForReference(astTableRef);
            queryTables.addElement(second);
            tableAliases.put(second.getMappingName().toUpperCase(), astTableRef.getQualifiedName());

            int joinType = astQualJoin.getJoinType();
            Node nodeJoinSpec = nodeTableRef.jjtGetChild(1);
            if(nodeJoinSpec instanceof ASTJoinPredicate) {
              ASTJoinPredicate astJoinSpec = (ASTJoinPredicate) nodeJoinSpec;
              ASTColumnReferenceAbstract abstractColumnFrom = astJoinSpec.getColumnFrom();
              ASTColumnReference columnFrom = null;
              if(abstractColumnFrom instanceof ASTColumnReference)
                columnFrom = (ASTColumnReference) abstractColumnFrom;
              else if(abstractColumnFrom instanceof ASTLocalColumnReference)
                throw new ReloadQueryException("Do not support local column reference!");
              else
                throw new ReloadQueryException("Unexpected node: '" + abstractColumnFrom.getClass().getName() + "' in join condition! ");

              // FROM column
              PsqlColumn pcFrom = findColumn(first, columnFrom);

              op = astJoinSpec.getOperator();

              ASTColumnReferenceAbstract abstractColumnTo = astJoinSpec.getColumnTo();
              ASTColumnReference columnTo = null;
              if(abstractColumnTo instanceof ASTColumnReference)
                columnTo = (ASTColumnReference) abstractColumnTo;
              else if(abstractColumnTo instanceof ASTLocalColumnReference)
                throw new ReloadQueryException("Do not support local column reference!");
              else
                throw new ReloadQueryException("Unexpected node: '" + abstractColumnTo.getClass().getName() + "' in join condition! ");

              // TO column
              PsqlColumn pcTo = findColumn(second, columnTo);
              // creating join of two tables...
              PsqlJoin pJoin = new PsqlJoin(queryTables, first, second, pcFrom, pcTo, op);
              pJoin.setOuterJoin(joinType);
              joinList.addElement(pJoin);
            }
            else if(nodeJoinSpec instanceof ASTNamedColumnsJoin)
              throw new ReloadQueryException("Do not support named columns join specification!");
            else
              throw new ReloadQueryException("Unexpected node: '" + nodeJoinSpec.getClass().getName() + "' in join specification! ");
          }
          else if(nodeTable instanceof ASTLocalTableReference)
            throw new ReloadQueryException("Do not support local table reference!");
          else
            throw new ReloadQueryException("Unexpected node: '" + nodeTable.getClass().getName() + "' in FROM clause! '");
        }
        else if(nodeTableRef instanceof ASTCrossJoinClause)
          throw new ReloadQueryException("Do not support cross join specification!");
        else
          throw new ReloadQueryException("Unexpected node: '" + nodeTableRef.getClass().getName() + "' in FROM clause! '");
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   *  If the name of selected column is duplicated then it becomes a computed column
   *  named "CORRELATIONNAME_COLUMNNAME_N".
   *  N is some number >=0 which is used to differentiate names.
   *  Else name of selected column is "CORRELATIONNAME_COLUMNNAME"
   */
  private final PsqlSelColumn createSelColumn(PsqlTable pTab, PsqlColumn column) {
    // The first duplicate of a name gets suffix 0 and later ones count up. For example,
    // correlation name "A" and column "ID" give "A_ID"; if "A_ID" is already in selectMapping, the next one
    // is "A_ID_0", then "A_ID_1". Counting uses the upper-cased name, so case does not matter.
    // Without a correlation name there is no prefix. This method only reads selectMapping and does not add
    // the new name to it.
    PsqlSelColumn pSelCol = null;
    String tabRename = pTab.getCorrelationName() == null ? "" : pTab.getCorrelationName() + "_";
    String selColName = tabRename + column.getMappingName();
    String upperSelColName = selColName.toUpperCase();
    if (selectMapping.containsKey(upperSelColName)) { // If there is already selected column with such "upperSelColName"
      Integer xi = (Integer) fieldNames.get(upperSelColName) ;
      int x = 0;
      if (xi == null) {
         fieldNames.put(upperSelColName, new Integer(1));
      } else {
         x = xi.intValue();
         fieldNames.put(upperSelColName, new Integer(x + 1));
      }
      pSelCol = new PsqlSelColumn();
      pSelCol.setName(selColName + "_" + x);
      pSelCol.setMappingName(selColName + "_" + x);
      pSelCol.setCompCol(true);
      // The expression needs the table's qualified name, which replWhereMappings put into tableAliases under the
      // upper-cased mapping name. So the FROM clause must be processed before columns are built.
      pSelCol.setExpressionOfCompCol(tableAliases.get(pTab.getMappingName().toUpperCase()) + "." + column.getName(null));
      pSelCol.setShowMappingName(pTab.isShowMappingName());
    } else { // no selected column with such name before
      pSelCol = new PsqlSelColumn(pTab, column);
      pSelCol.setSuperMappingName(column.getMappingName());
      pSelCol.setMappingName(selColName);
      pSelCol.setShowMappingName(pTab.isShowMappingName());
    }
    return pSelCol;
  }

  public Hashtable getParameterValuePairs() {
    return parameterValues;
  }



	/**
	 * getWhereClauseString with a HTML flag
	 * HTML when true add newline between each where clause portion for readability
	 */
	public String getWhereClauseString(boolean HTML) {
		jdbcConnection = getUJDBCConnection();
		if (jdbcConnection != null) {
			strExtraNameChar = getSupportInfo().getExtraNameChar();
			strQuoteChar = getSupportInfo().getQuoteChar();
			strExtraKeywords = getSupportInfo().getExtraKeywords();
		}

		// The WHERE text is cached in sqlWhereString and rebuilt only when bModified is set or no build has
		// happened yet; otherwise the cached text is returned even if HTML differs from the
		// earlier call.
		if (bModified || !whereStringBuilt) {
			bGotSTW = false;
			// Parameter values are pushed into the parsed placeholders before any text is
			// produced, so the resolved texts carry the current values.
			pushParameterValues();
        	Object voObject = null;
        	Object vIDO = null;
        	StringBuffer sbWhere = new StringBuffer();
        	boolean bAppendAND = false;
        	boolean bObjProtocol = isMirevoObjProtocal();

			String strJoins = null;
			String strResolvedSQLStmt = null;
			int qlfOpt = jdbcConnection == null ? 0 : jdbcConnection.getQualifiedNamePattern();
			// The join text is built in any case but used only when altWhereClause is null.
			strJoins = getJoinString(HTML, qlfOpt, strExtraNameChar, strQuoteChar, strExtraKeywords, bObjProtocol, sqlMapInfo);
			formulaSelection = "";
			sqlWhereString = "";
			// altWhereClause wins outright: when set, joins, sAndExpression, whereGroupsString, havingString, sExtWhere
			// and sReplWhere are all ignored.
			if (altWhereClause != null) {

				// Each condition source is either a CritNode, whose server part goes into the SQL
				// and local part into formulaSelection, or text resolved with its parameter and
				// mapping tables, falling back to resolveSqlText when those are missing.
				if (critAltWhere == null) {
					if (bObjProtocol)
						formulaSelection = altWhereClause;
					else if (parameterValues != null && altWhereParams != null && altWhereMappings != null)
						strResolvedSQLStmt = FileQuery.getResolvedStatement(altWhereClause, parameterValues, altWhereParams, statementTexts, altWhereMappings, unvs, dataSourceName, jdbcConnection, getSupportInfo(), sqlMapInfo);
					else
						strResolvedSQLStmt = resolveSqlText(altWhereClause);

				} else {

					CritNode serverNode = critAltWhere.getServerNode();
					CritNode localNode = critAltWhere.getLocalNode();
					formulaSelection = localNode.getFormulaString();
					strResolvedSQLStmt = serverNode.getConditionString();
				}
				if (!StringTools.nullOrAllSpaces(strResolvedSQLStmt))
					sbWhere.append(strResolvedSQLStmt);
			} else {
				// Under the object protocol the join text goes into formulaSelection instead of
				// the SQL.
				if (!StringTools.nullOrAllSpaces(strJoins))
					if (bObjProtocol)
						formulaSelection = strJoins;
					else {
						bAppendAND = true;
						sbWhere.append(strJoins);
					}
				// sReplWhere, when non-null, replaces the whole chain of sAndExpression, whereGroupsString,
				// havingString and sExtWhere; the join text is still kept.
				if (sReplWhere == null) {
					if (!StringTools.nullOrAllSpaces(sAndExpression)) {
						if (critAnd == null) {
							if (parameterValues != null && andParams != null && andMappings != null)
								strResolvedSQLStmt = FileQuery.getResolvedStatement(sAndExpression, parameterValues, andParams, statementTexts, andMappings, unvs, dataSourceName, jdbcConnection, getSupportInfo(), sqlMapInfo);
							else
								strResolvedSQLStmt = resolveSqlText(sAndExpression);

						} else {

							CritNode serverNode = critAnd.getServerNode();
							CritNode localNode = critAnd.getLocalNode();
							String strLocalFormula = localNode.getFormulaString();
							if (!StringTools.allSpaces(strLocalFormula)) {
								if (!StringTools.allSpaces(formulaSelection)) {
									if (HTML)
										formulaSelection += "\n";
									formulaSelection += " && (" + strLocalFormula + ")";
								} else
									formulaSelection = "(" + strLocalFormula + ")";
							}
							strResolvedSQLStmt = serverNode.getConditionString();
						}
						// Each non-blank piece is wrapped in parentheses and joined with AND, with
						// bAppendAND telling whether anything precedes it. Example: joins a.id =
						// b.aid and AND expression x > 1 give a.id = b.aid AND (x > 1).
						if (!StringTools.allSpaces(strResolvedSQLStmt)) {
							if (bAppendAND) {
								if (HTML)
									sbWhere.append("\n");
								sbWhere.append(" AND ");
							}

							bAppendAND = true;
							sbWhere.append("(");
							sbWhere.append(strResolvedSQLStmt);
							sbWhere.append(")");
						}
					}

					if (!StringTools.nullOrAllSpaces(whereGroupsString)) {
						if (critWhere == null) {
							if (parameterValues != null && whereParams != null && whereMappings != null)
								strResolvedSQLStmt = FileQuery.getResolvedStatement(whereGroupsString, parameterValues, whereParams, statementTexts, whereMappings, unvs, dataSourceName, jdbcConnection, getSupportInfo(), sqlMapInfo);
							else
								strResolvedSQLStmt = resolveSqlText(whereGroupsString);

							// Under the object protocol the resolved text is moved into formulaSelection and
							// cleared, so the blank check below adds nothing to the SQL part.
							if (bObjProtocol) {
								if (!StringTools.allSpaces(formulaSelection)) {
									if (HTML)
										formulaSelection += "\n";
									formulaSelection += " && (" + strResolvedSQLStmt + ")";
								} else
									formulaSelection = "(" + strResolvedSQLStmt + ")";
								strResolvedSQLStmt = "";
							}

						} else {

							CritNode serverNode = critWhere.getServerNode();
							CritNode localNode = critWhere.getLocalNode();
							String strLocalFormula = localNode.getFormulaString();
							if (!StringTools.allSpaces(strLocalFormula)) {
								if (!StringTools.allSpaces(formulaSelection)) {
									if (HTML)
										formulaSelection += "\n";
									formulaSelection += " && (" + strLocalFormula + ")";
								} else
									formulaSelection = "(" + strLocalFormula + ")";
							}
							strResolvedSQLStmt = serverNode.getConditionString();
						}
						if (!StringTools.allSpaces(strResolvedSQLStmt)) {
							if (bAppendAND) {
								if (HTML)
									sbWhere.append("\n");
								sbWhere.append(" AND ");
							}

							bAppendAND = true;
							sbWhere.append("(");
							sbWhere.append(strResolvedSQLStmt);
							sbWhere.append(")");
						}
					}

					if (!StringTools.nullOrAllSpaces(havingString)) {
						if (critHaving == null) {
							if (parameterValues != null && havingParams != null && havingMappings != null)
								strResolvedSQLStmt = FileQuery.getResolvedStatement(havingString, parameterValues, havingParams, statementTexts, havingMappings, unvs, dataSourceName, jdbcConnection, getSupportInfo(), sqlMapInfo);
							else
								strResolvedSQLStmt = resolveSqlText(havingString);

							if (bObjProtocol) {
								if (!StringTools.allSpaces(formulaSelection)) {
									if (HTML)
										formulaSelection += "\n";
									formulaSelection += " && (" + strResolvedSQLStmt + ")";
								} else
									formulaSelection = "(" + strResolvedSQLStmt + ")";
								strResolvedSQLStmt = "";
							}

						} else {

							CritNode serverNode = critHaving.getServerNode();
							CritNode localNode = critHaving.getLocalNode();
							String strLocalFormula = localNode.getFormulaString();
							if (!StringTools.allSpaces(strLocalFormula)) {
								if (!StringTools.allSpaces(formulaSelection)) {
									if (HTML)
										formulaSelection += "\n";
									formulaSelection += " && (" + strLocalFormula + ")";
								} else
									formulaSelection = "(" + strLocalFormula + ")";
							}
							strResolvedSQLStmt = serverNode.getConditionString();
						}
						if (!StringTools.allSpaces(strResolvedSQLStmt)) {
							if (bAppendAND) {
								if (HTML)
									sbWhere.append("\n");
								sbWhere.append(" AND ");
							}

							bAppendAND = true;
							sbWhere.append("(");
							sbWhere.append(strResolvedSQLStmt);
							sbWhere.append(")");
						}
					}

					if (!StringTools.nullOrAllSpaces(sExtWhere)) {
						// The extended WHERE is added by appendCondition under the same rules.
						bAppendAND = appendCondition(sbWhere, critExt, sExtWhere, bAppendAND, HTML, extParams, extMappings);
					}
				} else
					if (!StringTools.allSpaces(sReplWhere)) {
						if (critReplWhere == null) {
							if (bObjProtocol) {
								String str = sReplWhere;
								if (!StringTools.allSpaces(formulaSelection)) {
									if (HTML)
										formulaSelection += "\n";
									formulaSelection += " && (" + str + ")";
								} else
									formulaSelection = "(" + str + ")";
							} else {
								if (parameterValues != null && replWhereParams != null && replWhereMappings != null)
									strResolvedSQLStmt = FileQuery.getResolvedStatement(sReplWhere, parameterValues, replWhereParams, statementTexts, replWhereMappings, unvs, dataSourceName, jdbcConnection, getSupportInfo(), sqlMapInfo);
								else
									strResolvedSQLStmt = resolveSqlText(sReplWhere);

							}
						} else {

							CritNode serverNode = critReplWhere.getServerNode();
							CritNode localNode = critReplWhere.getLocalNode();

							if (!StringTools.allSpaces(formulaSelection)) {
								if (HTML)
									formulaSelection += "\n";
								formulaSelection += " && (" + localNode.getFormulaString() + ")";
							} else
								formulaSelection = "(" + localNode.getFormulaString() + ")";
							strResolvedSQLStmt = serverNode.getConditionString();
						}
						if (!StringTools.allSpaces(strResolvedSQLStmt)) {
							if (bAppendAND) {
								if (HTML)
									sbWhere.append("\n");
								sbWhere.append(" AND ");
							}
							bAppendAND = true;
							sbWhere.append("(");
							sbWhere.append(strResolvedSQLStmt);
							sbWhere.append(")");
						}
					}
			}
			// reparse goes back to false, so getRepreparedStatus reports true only between a
			// prepare call and the next rebuild.
			this.sqlWhereString = sbWhere.toString();
			whereStringBuilt = true;
			this.reparse=false;
		}

		return sqlWhereString;
	}

	private String resolveSqlText(String sql) {
		if (StringTools.nullOrAllSpaces(sql))
			return (sql);
		if (isMirevoObjProtocal())
			return sql;

		// char by char parse to replace @names with their real names

		int state = 0;

		StringBuffer sb = new StringBuffer();
		StringBuffer nameSB = new StringBuffer();
		int len = sql.length();
		for (int i = 0; i < len; i++) {
			char c = sql.charAt(i);
			switch (state) {
				default :
				case 0: //outside an at name
					if (c == '@') {
						state = 1; // in at name, not quoted
						nameSB.setLength(0);
					} else
						sb.append(c);
					break;
				case 1 : //in at name, not quoted
					if (c == '"') {
						state = 2; // in at name, quoted
						nameSB.append(c);
					} else if (!Character.isLetterOrDigit(c) && c != '_') {
						state = 0; // done with at name
						sb.append(getRealName(nameSB.toString()));
						i--;
					} else
						nameSB.append(c);
					break;
				case 2: //in at name, quoted 
					nameSB.append(c);
					if (c == '"') {
						state = 0;
						sb.append(getRealName(nameSB.toString()));
					}
					break;
			}
		}
		if (state != 0)
			sb.append(getRealName(nameSB.toString()));
		return sb.toString();
	}

	/**
	 * getRawQueryString with a HTML flag
	 * HTML when true add newline between each where clause portion for readability
	 */
	public String getRawQueryString(boolean HTML) {
		//if a raw query string was passed, just return it.
		if (!StringTools.nullOrAllSpaces(userDefinedQueryStmt)) {
			// A user-defined statement replaces the generated SQL completely.
			return userDefinedQueryStmt;
		}

		String strJoinStr = null;
		if (jdbcConnection != null) {
			strExtraNameChar = getSupportInfo().getExtraNameChar();
			strQuoteChar = getSupportInfo().getQuoteChar();
			strExtraKeywords = getSupportInfo().getExtraKeywords();
		}

		Vector vOuterTables = (Vector) vTables.clone();
		JoinsImpl generator = null;
		StringBuffer sbQuery = new StringBuffer("SELECT ");

		if (isDistinct() == true)
			sbQuery.append("DISTINCT ");

		//Generate the OUTER JOIN constraints using the JoinsImpl class.
		generator = new JoinsImpl();
		generator.setDbQuery(this);
		generator.setSupportInfo(strExtraNameChar, strQuoteChar, strExtraKeywords);

		Vector vTempJoin = getPsqlJoinsVector();
		int iSize = vTempJoin.size();
		for (int i = 0; i < iSize; i++) {
			PsqlJoin pJoin = (PsqlJoin) vTempJoin.elementAt(i);
			// filter in outer join table
			if (pJoin.isOuterJoin() || pJoin.isSelfJoin()) {
				generator.addPsqlJoin(pJoin);
			}
		}
		strJoinStr = generator.getJoinedTables();
		String strOuterTables = generator.getNon_JoinedTables();

		sbQuery.append(getSelectList(true));
		if (HTML)
			sbQuery.append("\n");
		else
			sbQuery.append(" ");
		sbQuery.append("FROM ");

		sbQuery.append(strOuterTables);

		if (strJoinStr.length() > 0) {
			if (strOuterTables.length() > 0) {
				sbQuery.append(",");
			}
			sbQuery.append(strJoinStr);
		}

		// The WHERE part writes the AND expression and search groups as stored, without parameter
		// values filled in.
		String strWhereClause = getRawWhereClauseString(HTML);
		if (strWhereClause.length() > 0) {
			if (HTML)
				sbQuery.append("\n");
			else
				sbQuery.append(" ");
			sbQuery.append("WHERE ");
			sbQuery.append(strWhereClause);
		}

		int iUnions = vUnion.size();
		if (iUnions > 0) {
			String strTemp = null;
			StringBuffer sbTemp = new StringBuffer(128);
			JetUQuery query;
			PsqlUnion psqlUnion = null;

			for (int i = 0; i < iUnions; i++) {
				psqlUnion = (PsqlUnion) vUnion.elementAt(i);
				query = unvs.GetQueryByResourceName(dataSourceName, psqlUnion.getUnionQuery());
				if (query != null) {
					// Union branches are written with their own getRawQueryString(true), with line
					// feeds whatever HTML is.
					strTemp = query.getPsqlQuery().getRawQueryString(true);
					sbQuery.append((HTML) ? "\n" : "").append(" UNION ").append(psqlUnion.isUnionAll() ? "ALL " : "").append((HTML) ? "\n" : "").append(
						strTemp);
				}
			}
		}

		return sbQuery.toString();
	}

	// A column naming a formula resource is kept as a formula column; anything else goes through havingString.
	private final void addJRColumnReference(ASTDerivedColumn node, ASTJRColumnReference copy, String strMappingName) {
		String strName = copy.getColumnName();

		if (strMappingName == null) {
			Object resource = null;
			// Only a reference without an alias is checked against formulas under this query's
			// mapping name; with an alias it always becomes an expression column.
			resource = getDatabase().getResourceByName(mappingName, strName);
			if (resource instanceof JetUFormulaInterface) {
				RptPsqlFormulaColumn pFC = new RptPsqlFormulaColumn();
				pFC.setName(strName);
				pFC.setMappingName(strName);
				pFC.setCompCol(true);
				selectMapping.put(pFC.getMappingName().toUpperCase(), pFC);
				return;
			}
		}

		addExpressionColumn(node);
	}

	/**
	 * Builds an SQLMapInfo whose table map holds each table's upper-cased mapping name and whose
	 * column map holds the mapping names of selected columns and join columns, all mapped to empty
	 * strings, with the current qualified-name option.
	 */
	public SQLMapInfo createSQLMapInfo() {
		SQLMapInfo sqlMapInfo = new SQLMapInfo();
		sqlMapInfo.setQlfOpt(getQlfOpt());

		Hashtable hashTabMap = sqlMapInfo.getTabMap();

		String strTemp;
		for (Enumeration e = vTables.elements(); e.hasMoreElements();) {
			PsqlTable pTable = (PsqlTable) e.nextElement();
			strTemp = pTable.getMappingName().toUpperCase();
			hashTabMap.put(strTemp, "");
		}

		Hashtable hashColMap = sqlMapInfo.getColMap();

		PsqlColumn pColumn;
		Object objTemp;

		for (Enumeration e = vSelCols.elements(); e.hasMoreElements();) {
			objTemp = e.nextElement();
			if (objTemp instanceof PsqlSelColumn) {
				pColumn = (PsqlColumn) objTemp;
				strTemp = pColumn.getMappingName().toUpperCase();
				hashColMap.put(strTemp, "");
			}
		}

		PsqlJoin pJoin;
		for (Enumeration e = vPsqlJoin.elements(); e.hasMoreElements();) {
			pJoin = (PsqlJoin) e.nextElement();
			strTemp = pJoin.getColumnFrom().getMappingName().toUpperCase();
			hashColMap.put(strTemp, "");
			strTemp = pJoin.getColumnTo().getMappingName().toUpperCase();
			hashColMap.put(strTemp, "");
		}
		return sqlMapInfo;
	}

	private final void adjustSearchCondition(ASTSearchCondition node) {
		// The WHERE node is read before extractJoins, because extraction can detach the condition
		// from it.
		Node where = node.jjtGetParent();
		extractJoins(node);

		// a WHERE of joins only is left empty: it is detached and there is nothing to split
		if (where.jjtGetNumChildren() == 0) {
			where.jjtGetParent().jjtRemoveChild(where);
			return;
		}
		splitSearchGroups(node);
	}

	// Splits a boolean factor into {left, operator, right, connecting operator}.
	private static final String[] splitFactor(ASTBooleanFactor factor, Node node, String operator) {
		try {
			String[] l = { "", "", "", "" };
			// Explicit booleans and parenthesized conditions go whole into the first slot with
			// prefix and postfix; predicates fill left, operator and right, the prefix before the
			// left side and the postfix after the right side. Example: NOT a > 1 gives {'NOT a',
			// '>', '1', operator}.
			if (node instanceof ASTExplicitBoolean) {
				ASTExplicitBoolean eb = (ASTExplicitBoolean) node;
				if (factor.getPrefix() != null)
					l[0] = factor.getPrefix() + " " + eb.getValue();
				else
					l[0] = eb.getValue();

				if (factor.getPostfix() != null)
					l[0] += " " + factor.getPostfix();
			} else if (node instanceof ASTPredicate) {
				ASTPredicate p = (ASTPredicate) node;
				if (factor.getPrefix() != null)
					l[0] = factor.getPrefix() + " " + (p.getLeftExpression() == null ? "" : p.getLeftExpression());
				else
					l[0] = (p.getLeftExpression() == null ? "" : p.getLeftExpression());
				l[1] = (p.getOperator() == null ? "" : p.getOperator());
				if (factor.getPostfix() != null)
					l[2] = (p.getRightExpression() == null ? "" : p.getRightExpression()) + " " + factor.getPostfix();
				else
					l[2] = (p.getRightExpression() == null ? "" : p.getRightExpression());
			} else if (node instanceof ASTSearchCondition) {
					ASTSearchCondition sc = (ASTSearchCondition) node;
					if (factor.getPrefix() != null)
						l[0] = factor.getPrefix() + " " + (sc.getExpression() == null ? "" : sc.getExpression());
					else
						l[0] = (sc.getExpression() == null ? "" : sc.getExpression());

					if (factor.getPostfix() != null)
						l[0] += " " + factor.getPostfix();
				} else {
				throw new ReloadQueryException("Unexpected node '" + node.getClass().getName() + "' in search condition!");
			}

			l[3] = operator;

			return l;
		} catch (Throwable undeclared) {
			// Every Throwable, including the one above, is passed through rethrow.
			throw rethrow(undeclared);
		}
	}



	/**
	 * Finds the types of computed, non-formula columns without a table whose type is not set yet,
	 * by running the query with only those columns selected and reading the JDBC result set
	 * metadata. Returns null on success or when no column needs a type, otherwise the exception's
	 * message.
	 */
	public String setCompColsType() {
		jdbcConnection = getUJDBCConnection();
		if (jdbcConnection != null) {
			strExtraNameChar = getSupportInfo().getExtraNameChar();
			strQuoteChar = getSupportInfo().getQuoteChar();
			strExtraKeywords = getSupportInfo().getExtraKeywords();
		}
		String err = null;
		int size;
		Vector v = new Vector();// records all composite columns
		// contructs SQL
		StringBuffer sql = new StringBuffer();
		PsqlSelColumn col;
		size = vSelCols.size();
		for (int i = 0; i < size; i++) {
			col = (PsqlSelColumn) vSelCols.elementAt(i);
			if (col.getPsqlTable() != null)// col from database.table
				continue;
			// Each collected expression is resolved through FileQuery and aliased by the column
			// name, in the same order as the columns in v.
			if (col.isCompCol() && !(col instanceof RptPsqlFormulaColumn)) {// ignore
																			// formula
																			// column
				if (!col.isTypeSet) {
					if (sql.length() > 0)
						sql.append(",");
					sql.append(FileQuery.getResolvedStatement(col
							.getExpressionOfCompCol(), null, unvs,
							dataSourceName, jdbcConnection, getSupportInfo(),
							sqlMapInfo));
					if (col.getName() != null && col.getName().length() != 0) {
						sql.append(" AS ");
						sql.append(DbTools.quotedWhenNeed(col.getName(),
								strExtraNameChar, strQuoteChar,
								strExtraKeywords));
					}
					v.addElement(col);
				}
			}
		}
		// prepares join string
		if (v.size() > 0) {
			int count;
			JoinsImpl imp = new JoinsImpl();
			imp.setDbQuery(this);
			imp.setSupportInfo(strExtraNameChar, strQuoteChar, strExtraKeywords);
			Vector vt = this.getPsqlJoinsVector();
			count = vt.size();
			for (int i = 0; i < count; i++) {
				PsqlJoin join = (PsqlJoin) vt.elementAt(i);
				if (join.isOuterJoin() || (join.isSelfJoin()))
					imp.addPsqlJoin(join);
			}
			String strJoin = imp.getJoinedTables();
			String strNonJoin = imp.getNon_JoinedTables();
			StringBuffer etsql = new StringBuffer("SELECT ");
			if (this.isDistinct())
				etsql.append("DISTINCT ");

			// The WHERE clause is prepared and built so the probe query uses the same filters;
			// parsed and whereStringBuilt are then cleared so the next caller rebuilds them.
			prepareWhereClauseString(false);
			pushParameterValues();
			resolveFormulaWhere();

			String fromTablesAndJoins = getServerSideCondition();

			parsed = false;
			whereStringBuilt = false;

			etsql.append(sql.toString());// SELECT <columns>
			etsql.append(" FROM ");
			etsql.append(strNonJoin);
			if (strJoin.length() > 0) {
				if (strNonJoin.length() > 0)
					etsql.append(",");
				etsql.append(strJoin);
			}

			// WHERE clause & filters
			if (fromTablesAndJoins != null && fromTablesAndJoins.length() > 0) {
				etsql.append(" WHERE ");
				etsql.append(fromTablesAndJoins);
			}

			Statement stmt = null;
			ResultSet rs = null;
			try {
				// connect() is called in any case and disconnect() at the end, on success and
				// failure alike.
				jdbcConnection.connect();
				Connection con = jdbcConnection.getConnection();
				DatabaseMetaData dbm = con.getMetaData();
				stmt = con.createStatement();
				rs = stmt.executeQuery(etsql.toString());
				ResultSetMetaData meta = rs.getMetaData();
				int colCount = meta.getColumnCount();
				int precision;// col size (length) precisioon for float, double
				int scale;// col size (length) scale for float, double
				int colType = 0;
				int displaySize = 0;
				String tblName = null;
				String schemaName = null;
				String catName = null;
				String colTypeName = null;
				// Metadata column i+1 belongs to the i-th collected column, because the columns
				// were selected in that order.
				for (int i = 0; i < colCount; i++) {
					col = (PsqlSelColumn) v.elementAt(i);
					if (col != null) {
						// Catalog, schema and table names are read together; if any call throws,
						// all three are cleared.
						try {
							catName = meta.getCatalogName(i + 1);
							col.qualifier = catName;
							schemaName = meta.getSchemaName(i + 1);
							col.owner = schemaName;
							tblName = meta.getTableName(i + 1);
							col.sTableName = tblName;
						} catch (Exception ex) {
							col.qualifier = null;
							col.owner = null;
							col.sTableName = null;
						}
						displaySize = meta.getColumnDisplaySize(i + 1);
						precision = meta.getPrecision(i + 1);
						scale = meta.getScale(i + 1);
						colType = meta.getColumnType(i + 1);
						colTypeName = meta.getColumnTypeName(i + 1);

						// When the HSQLDB driver gives a VARCHAR precision of 0, 255 is used.
						if (jdbcConnection.getJdbcDriver().toLowerCase()
								.equals("org.hsqldb.jdbcdriver")
								&& precision == 0 && colType == Types.VARCHAR)
							precision = 255;

						// For Oracle, we shall use derived type:
						if (dbm.getDatabaseProductName().toUpperCase()
								.indexOf("ORACLE") != -1
								&& colType == Types.NUMERIC) {
							// NUMERIC is mapped: scale -127 gives DOUBLE with scale 0, scale 0
							// with precision 0 gives DOUBLE with precision 126, scale 0 with a
							// precision gives DECIMAL, and any other scale gives DECIMAL.
							if (scale == -127) {
								colType = Types.DOUBLE;
								colTypeName = "DOUBLE";
								scale = 0;
							} else if (scale == 0) {
								if (precision == 0) {
									colType = Types.DOUBLE;
									colTypeName = "DOUBLE";
									precision = 126;
								} else {
									colType = Types.DECIMAL;
									colTypeName = "DECIMAL";
								}
							} else {
								colType = Types.DECIMAL;
								colTypeName = "DECIMAL";
							}
						}
						// A missing precision falls back to the display size, and length is
						// precision plus one; example: display size 10 with precision 0 gives
						// precision 10 and length 11.
						if (precision <= 0 && displaySize > 0)
							precision = displaySize;
						if (scale < 0)
							scale = 0;// safety

						col.precision = precision;
						col.scale = scale;
						col.name = meta.getColumnName(i + 1);
						col.type = colType;
						col.type_name = colTypeName;
						col.length = precision + 1;
						col.nullable = meta.isNullable(i + 1);
						col.isTypeSet = true;
						if (colType == java.sql.Types.ARRAY) {
							col.array = true;
						}
					}
				}

				rs.close();
				stmt.close();
				jdbcConnection.disconnect();
				return err;
			} catch (Exception ex) {
				err = ex.getMessage();
				try {
					if (rs != null)
						rs.close();
				} catch (Exception e) {
				}
				try {
					if (stmt != null)
						stmt.close();
				} catch (Exception e) {
				}
				try {
					jdbcConnection.disconnect();
				} catch (Exception e) {
				}
				return err;
			}
		}
		return err;
	}

	/**
	 * Adds a formula column by resource name; null when the name, universe, database or formula is
	 * missing, or when the formula is already selected.
	 */
	public RptPsqlFormulaColumn addUFormulaByName(String formulaName) {
		if (formulaName == null || unvs == null)
			return null;

		JetUDatabase db = getDatabase();
		if (db == null)
			return null;

		JetUFormula formula = db.getFormulaByResourceName(formulaName);

		return addUFormula(formula);
	}

	/**
	 * Looks the query up in this query's database and merges it; false when anything along the way
	 * is missing or merge refuses.
	 */
	public boolean mergeWithUQueryByName(String queryName) {
		if (queryName == null || unvs == null)
			return false;

		JetUDatabase db = getDatabase();
		if (db == null)
			return false;

		JetUQuery query = db.GetQueryByResourceName(queryName);
		if (query == null)
			return false;

		RptPsqlQuery psqlQuery = query.getPsqlQuery();
		if (psqlQuery == null)
			return false;

		return merge(psqlQuery);
	}

	public void setPathName(String s) {
		pathName = s;
	}

	public String getPathName() {
		return pathName;
	}

	public void reloadFromQueryTree(final ASTQueryStatement qTree) throws ReloadQueryException {
		// reset all lists and tables
		queryTables = new Vector();
		outputColumns = new Vector();
		joinList = new Vector();
		groupList = new Vector();
		tableAliases = new Hashtable();
		selectMapping = new HashVector();
		fieldNames = new Hashtable();
				
		// The first pass reads only the FROM clause, so every later clause can find tables in
		// queryTables.
		int nChildCount = qTree.jjtGetNumChildren();
		Node tmpN = null;

		for (int i = 0; i < nChildCount; i++) {
			final Node curr;
			if ((curr = qTree.jjtGetChild(i)) instanceof ASTFromClause) {// must
																			// process
																			// this
																			// first
				addFromClause((ASTFromClause) curr);
			}
		}

		// The second pass handles the other clauses in statement order; GROUP BY, HAVING and ORDER
		// BY are rejected.
		nChildCount = qTree.jjtGetNumChildren();
		for (int i = 0; i < nChildCount; i++) {
			tmpN = qTree.jjtGetChild(i);
			if (tmpN instanceof ASTSetQuantifier) {
				setQuantifier((ASTSetQuantifier) tmpN);
			} else if (tmpN instanceof ASTSelectList) {
				addSelectList((ASTSelectList) tmpN);
			} else if (tmpN instanceof ASTFromClause) {
				// already processed above
			} else if (tmpN instanceof ASTWhereClause) {
				processWhereClause((ASTWhereClause) tmpN);

				// processWhereClause can detach the WHERE clause from the statement; the count and
				// index step back so the clause now at this position is not skipped.
				if (tmpN.jjtGetNumChildren() == 0) {// If there is a where clause object,
					// reset node's count
					nChildCount--;
					i--;
				}
			} else if (tmpN instanceof ASTGroupByClause) {
				throw new ReloadQueryException(
						"Do not support GROUP specification!");
			} else if (tmpN instanceof ASTHavingClause) {
				throw new ReloadQueryException(
						"Do not support HAVING specification!");
			} else if (tmpN instanceof ASTOrderByClause) {
				throw new ReloadQueryException(
						"Do not support ORDER specification!");
			} else {
				throw new ReloadQueryException("Unexpected node: '"
						+ tmpN.getClass().getName() + "' in query statement!");
			}
		}

		// Only after every clause succeeded do the pending lists replace the query's contents; an
		// exception earlier leaves vTables and the other stored lists unchanged.
		applyPendingLists();

		// cleanup
		queryTables.removeAllElements();
		queryTables = null;
		outputColumns.removeAllElements();
		outputColumns = null;
		joinList.removeAllElements();
		joinList = null;
		groupList.removeAllElements();
		groupList = null;
		// parsedDistinct is reset only after applyPendingLists has read it.
		parsedDistinct = false;
		tableAliases.clear();
		tableAliases = null;
		selectMapping.clear();
		selectMapping = null;
		fieldNames.clear();
		fieldNames = null;
		tableCounter = 0;
		connection = null;
		return;
	}

	public void setModified() {
		bModified = true;
	}

	// true if both vectors hold the same elements (null and empty count as equal)
	private final boolean isSameParams(Vector v1, Vector v2) {
		if ((v1 == null) || (v1.size() == 0)) {
			if ((v2 != null) && (v2.size() != 0)) {
				return false;
			}
			return true;
		}

		if ((v2 == null) || (v2.size() == 0)) {
			return false;
		}

		for (Enumeration e = v2.elements(); e.hasMoreElements();) {
			if (!v1.contains(e.nextElement())) {
				return false;
			}
		}

		for (Enumeration e = v1.elements(); e.hasMoreElements();) {
			if (!v2.contains(e.nextElement())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * checkId is set before the checks run and cleared after them.
	 */
	public String check() {
		checkId = true;
		errors = "";

		// Runs the resolve steps in every case, with checkId set, so missing tables, columns and
		// formulas are reported in errors and marked not resolved without being removed.
		initUniverse(unvs);
		resolveColumns();
		resolveWhere();
		resolveFormulas();

		checkId = false;

		return getResolveErrors();
	}

	/**
	 * Detects a jnpt connection for special processing.
	 */
	public boolean isMirevoObjProtocal() {

		if (jdbcConnection != null) {
			return DbTools.isMirevoObjProtocal(jdbcConnection.getURL());
		}

		return false;
	}

	public Hashtable getParameterObjectPairs() {

		return parameterObjects;
	}

	public Hashtable getMappingNameFormulaPairs() {

		return formulaMappings;
	}


	public boolean getRepreparedStatus() {

		return reparse;
	}

	/**
	 * Copies a Vector into a new Object[] of the same size and order.
	 */
	private static Object[] toArray(final Vector v) {
		int n = v.size();
		Object[] vals = new Object[n];

		for (int i = 0; i < n; i++) {
			vals[i] = v.elementAt(i);
		}
		return vals;
	}

	public void setResolved(boolean res) {
		resolved = res;
	}

	public void prepareWhereClauseString(boolean forDisplay) {
		prepareWhereClauseString(null, forDisplay);
	}

	public void prepareWhereClauseString(Hashtable params, boolean forDisplay) {
		// Parameter state is updated first, since it decides whether an already parsed query is
		// parsed again.
		updateParamState(params);

		// The clause is built once and kept until parsed is cleared. It is rebuilt early only when
		// null parameters drop predicates and paramsChanged is set.
		if (parsed) {
			if (!bIgnorePredicateIfParamIsNull || !paramsChanged)
				return;
		}
		parseErrors = null;
		Vector vt;
		boolean temp = false;

		// Sources are tried in a fixed order: a user-defined statement, then altWhereClause, then
		// sReplWhere. Only when all three are absent are the AND expression, search condition
		// groups, formulaMappings output and sExtWhere combined.
		if (!StringTools.nullOrAllSpaces(userDefinedQueryStmt)) {
			// User defined statement has real parameters in it as well (not
			// embeded in symbols)
			Hashtable otherParamPairs = new Hashtable(5);
			Vector otherVars = new Vector(5);
			// A user-defined statement is parsed only for its parameters; on success its parameter
			// table and mapping list go into altWhereParams and altWhereMappings.
			temp = FileQuery.parseStatement(userDefinedQueryStmt,
					parameterValues, otherParamPairs, statementTexts, otherVars, unvs, dataSourceName,
					jdbcConnection, getSupportInfo(), sqlMapInfo);
			if (temp) {
				altWhereParams = otherParamPairs;
				altWhereMappings = otherVars;
			}
		} else {
			if (altWhereClause != null) {
				if (!StringTools.allSpaces(altWhereClause)) {
					vt = parseCriteria(altWhereClause, forDisplay);
					critAltWhere = (CritNode) vt.elementAt(0);
					if (critAltWhere == null) {
						altWhereParams = (Hashtable) vt.elementAt(1);
						altWhereMappings = (Vector) vt.elementAt(2);
					}
				}
			} else if (sReplWhere != null) {
				if (!StringTools.allSpaces(sReplWhere)) {
					vt = parseCriteria(sReplWhere, forDisplay);
					critReplWhere = (CritNode) vt.elementAt(0);
					if (critReplWhere == null) {
						replWhereParams = (Hashtable) vt.elementAt(1);
						replWhereMappings = (Vector) vt.elementAt(2);
					}
				}
			} else {
				if (!StringTools.nullOrAllSpaces(sAndExpression)) {
					vt = parseCriteria(sAndExpression, forDisplay);
					critAnd = (CritNode) vt.elementAt(0);
					if (critAnd == null) {
						andParams = (Hashtable) vt.elementAt(1);
						andMappings = (Vector) vt.elementAt(2);
					}
				}

				// The search groups and per-column conditions are rebuilt as text with
				// currentParams, so conditions on parameters without a value can be left out.
				whereGroupsString = this.getStringOfSearchConditionGroups(currentParams);
				if (!StringTools.nullOrAllSpaces(whereGroupsString)) {
					vt = parseCriteria(whereGroupsString, forDisplay);
					critWhere = (CritNode) vt.elementAt(0);
					if (critWhere == null) {
						whereParams = (Hashtable) vt.elementAt(1);
						whereMappings = (Vector) vt.elementAt(2);
					}
				}

				havingString = this.getParamsCondition(currentParams, forDisplay);
				if (!StringTools.nullOrAllSpaces(havingString)) {
					vt = parseCriteria(havingString, forDisplay);
					critHaving = (CritNode) vt.elementAt(0);
					if (critHaving == null) {
						havingParams = (Hashtable) vt.elementAt(1);
						havingMappings = (Vector) vt.elementAt(2);
					}
				}

				if (!StringTools.nullOrAllSpaces(sExtWhere)) {
					vt = parseCriteria(sExtWhere, forDisplay);
					critExt = (CritNode) vt.elementAt(0);
					if (critExt == null) {
						extParams = (Hashtable) vt.elementAt(1);
						extMappings = (Vector) vt.elementAt(2);
					}
				}
			}
		}

		// Computed column expressions are parsed only to register their parameters in
		// parameterValues.
		parseCompColParams();

		// special handling of jnpt connections
		if (isMirevoObjProtocal()) {
			prepareObjectParams();
		}

		parsed = true;
		// union support over the same connection
		if (hasUnion()) {
			// Each union query is prepared with the same parameters, and its parameter tables are
			// merged into this query's, so one set of values serves every branch.
			int numberOfQueries = vUnion.size();
			if (numberOfQueries > 0) {
				PsqlUnion u;
				JetUQuery query;
				RptPsqlQuery qRef;
				Hashtable pvp;
				Hashtable opp;

				for (int i = 0; i < numberOfQueries; i++) {
					u = (PsqlUnion) vUnion.elementAt(i);
					query = unvs.GetQueryByResourceName(dataSourceName,
							u.getUnionQuery());

					if (query != null) {
						qRef = query.getPsqlQuery();
						qRef.prepareWhereClauseString(params, false);

						// build parameter set for union query
						pvp = qRef.getParameterValuePairs();
						Enumeration en = pvp.keys();
						while (en.hasMoreElements()) {
							Object obj = en.nextElement();
							parameterValues.put(obj, pvp.get(obj));
						}
						opp = qRef.getParameterObjectPairs();
						Enumeration enx = opp.keys();
						while (enx.hasMoreElements()) {
							Object obj = enx.nextElement();
							parameterObjects.put(obj, opp.get(obj));
						}
					}
				}
			}
		}

		reparse = true;

		// Values from params are copied in by upper-cased parameter name, except where a ParamDesc
		// is already stored; keys that are not JetUParameter are left alone.
		if (params != null) {
			Enumeration e = parameterValues.keys();
			while (e.hasMoreElements()) {
				Object key = e.nextElement();
				if (key instanceof JetUParameter) {
					Object value = parameterValues.get(key);
					Object v = params.get(((JetUParameter) key)
							.getResourceNameInUpperCase());
					if (!(value instanceof ParamDesc)) {
						if (v != null)
							parameterValues.put(key, v);
					}
				}
			}
		}
	}

	public boolean isResolved() {
		return resolved;
	}

	/**
	 * Describes each table as a DbTableLink with qualifier, owner, name, alias and mapping name
	 * plus the current quoting rules.
	 */
	public Vector getTableLinksVector() {

		Vector v = getPsqlTablesVector();
		int count = v.size();
		Vector tbllnk = new Vector();
		PsqlTable tbl;
		for (int i = 0; i < count; i++) {
			tbl = (PsqlTable) v.elementAt(i);
			tbllnk.addElement(new DbTableLink(tbl.getQualifier(), tbl.getOwner(), tbl.getName(), tbl.getCorrelationName(), tbl
					.getMappingName(), strExtraNameChar, strQuoteChar, strExtraKeywords));
		}

		return tbllnk;
	}

	/**
	 * Returns three elements: a CritNode when WhereClauseParser could split the text, followed by
	 * two nulls; otherwise null, then the parameter table and mapping list from
	 * FileQuery.parseStatement, or two more nulls when that parse fails. unvs must be set.
	 */
	private Vector parseCriteria(final String criteriaString, boolean forDisplay) {
		Vector container = new Vector(3);
		CritNode node;
		if (parsed) {
			if (bIgnorePredicateIfParamIsNull && paramsChanged)
				;// ignore the predicate
		}

		WhereClauseParser parser = new WhereClauseParser(unvs.getSingleThread() ? 0 : 10000);

		node = parser.parse(this, criteriaString);
		String error = parser.getErrors();
		// Parser errors add up in parseErrors, one per line, over every criteria string parsed in one
		// prepare call.
		if (error != null) {
			parseErrors = (parseErrors == null) ? error
					: (parseErrors + "\n" + error);
		}

		if (node != null) {
			container.addElement(node);
			container.addElement(null);
			container.addElement(null);
		} else {
			container.addElement(null);// for CritNode object
			Hashtable params = new Hashtable(5);// collect parameters
			Vector mappings = new Vector(5);// collect mapping names

			boolean temp = FileQuery.parseStatement(criteriaString,
					parameterValues, params, statementTexts, mappings, unvs, dataSourceName,
					jdbcConnection, getSupportInfo(), sqlMapInfo, rptUserName);

			if (temp) {
				container.addElement(params);
				container.addElement(mappings);
			} else {
				container.addElement(null);// params
				container.addElement(null);// mappings
			}
		}

		return container;
	}

	public String getFormulaSelectionString() {
		// The local formula part is a by-product of building the WHERE text, so that text is
		// rebuilt first when the cache is stale.
		if (bModified || !whereStringBuilt) {
			getWhereClauseString(false);
		}

		return formulaSelection;
	}

	/**
	 * The target is emptied and refilled in place, so every holder of the same Vector sees the new
	 * contents in the order of 'from'.
	 */
	private void copyVector(Vector to, Vector from) {
		if (to != null)
			to.removeAllElements();
		else
			to = new Vector();
		for (int i = 0; i < from.size(); i++)
			to.addElement(from.elementAt(i));
	}

	/**
	 * A formula already present as a formula column is skipped with null, so this path adds a
	 * formula at most once.
	 */
	public RptPsqlFormulaColumn addUFormula(final JetUFormula formula) {
		if (formula == null)
			return null;

		JetUFormula fm = formula;
		if (fm == null || RptPsqlTools.getPsqlFmlCol(vSelCols, fm) != null)
			return null;

		return addUFormulaEntity(fm);
	}





    //====================================================
    // Method: getSqlWhereOfFormula
    // Parameter: Hashtable formulaMaps - the map of formual which will merge
    //                                    the ext field (property set's field).
    // Return: void
    //=====================================================
    public void getSqlWhereOfFormula(final Hashtable formulaMaps){
        JetUFormula formula = null; 
        SqlwNode node = null;
        Enumeration e = formulaValues.keys();
        String sqlStr;
        // Every formula already in formulaValues gets its SQL text recomputed; a failed
        // translation is stored as an empty string, which resolveFormulaWhere reads as evaluate
        // locally.
        while(e.hasMoreElements()){
            formula = (JetUFormula)e.nextElement();
            if(formula != null){
                if (formula.isConstant()) {
                    // Constant formulaValues do not call getSqlWhere, so a formula that throws there is
                    // never reached on this path.
                    sqlStr = getSqlStringOfNode(formula, node, formulaMaps, unvs, jdbcConnection,
                                                    this.getSupportInfo(), rptUserName);
                    formulaValues.put(formula, ((sqlStr==null)?"":sqlStr));     
                    
                } else {
                    try {
                        node = formula.getSqlWhere();
                        
                    } catch (Exception e1) {
                        if(logger.isErrorEnabled()){
                            logger.error("",e1);
                        }
                        // A formula whose getSqlWhere throws keeps the SQL it was mapped to
                        // before. The loop moves on to the remaining formulaValues.
                        continue;
                    }
                    sqlStr = getSqlStringOfNode(formula, node, formulaMaps, unvs, jdbcConnection,
                                                    this.getSupportInfo(), rptUserName);
                    formulaValues.put(formula,((sqlStr==null)?"":sqlStr));
                }
            }
        }
    }


    //====================================================
    // Method: getSqlWhereOfFormula
    // Parameter: void
    // Return: void
    //=====================================================
    public void getSqlWhereOfFormula(){
        // Unlike the overload, constant formulas also go through getSqlWhere, and the instance
        // getSqlStringOfNode resolves parameters from parameterValues.
        JetUFormula formula = null; 
        SqlwNode node = null;
        String str = null;
        Enumeration e = formulaValues.keys();
        while(e.hasMoreElements()){
            formula = (JetUFormula)e.nextElement();
            if(formula != null){
                try {
                    node = formula.getSqlWhere();
                } catch (Exception e1) {
                    if(logger.isErrorEnabled()){
                        logger.error("",e1);
                    }
                    continue;
                }
                str = getSqlStringOfNode(formula, node);
                formulaValues.put(formula,((str==null)?"":str));
            }
        }
    }


    //====================================================
    // Method: getRefSelColsOfFmlCols
    // Parameter: void
    //      find the reference columns of formula columns.
    // Return: Vector 
    //      referenced columns whose type are normal and computation.
    //=====================================================
    public Vector getRefSelColsOfFmlCols(){
        int i = 0;
        int len = 0;
        Vector result = new Vector();
        PsqlSelColumn pColumn = null;
        len = vSelCols.size();
        for(i = 0; i < len; i++){
            pColumn = (PsqlSelColumn)vSelCols.elementAt(i);
            if(pColumn instanceof RptPsqlFormulaColumn){
                addFormulaColumnRefs(pColumn, result);
            }
        }
        // The result may hold the same select column more than once when several formulaValues refer to
        // it.
        return result;
    }



    //=====================================================================
    // private method: addFormulaColumnRefs
    //=====================================================================
    private void addFormulaColumnRefs(PsqlSelColumn column, Vector result){
        // Collects the selected columns a formula column refers to: each name from
        // RptPsqlTools.getColumnsOfFormula that names a JetUField is matched against vSelCols by
        // 'table.field'; other names, and fields not selected, are skipped.
        RptPsqlFormulaColumn fmlColumn = null;
        String field = null;
        JetUResourceEntity ure  = null;
        PsqlSelColumn  selColumn = null;
        JetUField uField = null;
        Vector vResult = null;
        int vSize = 0;
        int i = 0;

        if(column == null || result == null)
            return;
        
        if(column instanceof RptPsqlFormulaColumn){
            fmlColumn = (RptPsqlFormulaColumn) column;
        } else{
            return;
        }
        vResult = new Vector();
        RptPsqlTools.getColumnsOfFormula(unvs, fmlColumn.getUFormulaEntity(), vResult);
        ure = null;
        field = null;
        selColumn = null;
        vSize = vResult.size();
        for(i = 0;i < vSize; i++){
            field = null;
            ure = null;
            selColumn = null;
            field = (String) vResult.elementAt(i);
            if(field == null)
                continue;
            ure = this.getDatabase().getResourceByName(field);
            if(ure == null || !(ure instanceof JetUField))
                continue;
            uField = (JetUField) ure;
            selColumn = PsqlSelColumn.getSelColByDBColumnName(vSelCols, uField.getTable().getTableName() + "." + uField.getFldName());
            if(selColumn != null){
                result.addElement(selColumn);
            }
        }
    }
    

    //====================================================
    // Method: replaceTabName
    // Parameter: String replName   - Tab Name which will be replace.
    //                                SmartDrill use it to replace the old tab name with another alias.
    //                                like: 'New_Tab_0'.
    // Parameter: String replVal    - Tab Name which used for replace replName.
    //                                like: 'New_Tab_1'.
    // Return: boolean
    // Descript:
    //      TAB name which is response with replName will be repced with replVal.
    //=====================================================
    public boolean replaceTabName(String replName, String replVal)
    {
        boolean isReplaced = false;

        // Replace the table name in tables of FROM clause.
        Vector vTable = getPsqlTables();
        int len = vTable == null ? 0 : vTable.size();
        PsqlTable psqlTable;

        for(int i = 0; i < len; i++){
            psqlTable = (PsqlTable)vTable.elementAt(i);
            if(psqlTable.getMappingName().equalsIgnoreCase(replName)){
                psqlTable.setMappingName(replVal);
                isReplaced = true;
            }
        }
        
        // Replace the table name in SelColumns.
        len = vSelCols == null ? 0 : vSelCols.size();
        PsqlSelColumn pSelColumn;
        for(int i = 0; i < len; i++){
            pSelColumn = (PsqlSelColumn)vSelCols.elementAt(i);
            if(pSelColumn.sTableName.equalsIgnoreCase(replName)){
                pSelColumn.sTableName = replVal;
                isReplaced = true;
            }
        }
        return isReplaced;
    }

    

    //====================================================
    // Method: replaceFldName
    // Parameter: String oldFldName  - original field name
    // Parameter: String nFldName    - new filed name which will be replace with oldFldName.
    // Return: boolean
    // Descript:
    //      This method replace the field name with new field name.
    //      This is used for Property Set's name replace or parameter's name replace.
    //      We replace the ColumnName and ColumnTableName and other relative content.
    //=====================================================
    public boolean replaceFldName(String oldFldName, String nFldName){
        boolean isReplaced = false; //replace flag for replace the names.
        
        // The query is resolved first so the table columns and mapping names to be renamed exist.
        if(!resolved){
            this.resolveAll();
        }
        
        String replStr;
        String repl;

        if(sExtWhere != null){
            // Each text goes through replaceName for field references and then replaceParamName
            // for parameter references; a null result means nothing matched, so a text changes
            // only when a replacement applies.
            replStr = UniverseUtil.replaceName(sExtWhere, oldFldName, nFldName);
            if(replStr != null){
                sExtWhere = replStr;
                isReplaced = true;
            }
            
            replStr = UniverseUtil.replaceParamName(sExtWhere, oldFldName, nFldName);
            if(replStr != null) {
                sExtWhere = replStr;
                isReplaced = true;
            }
        }
        if(sReplWhere != null){
            replStr = UniverseUtil.replaceName(sReplWhere, oldFldName, nFldName);
            if(replStr != null){
                sReplWhere = replStr;
                isReplaced = true;
            }
            
            replStr = UniverseUtil.replaceParamName(sReplWhere, oldFldName, nFldName);
            if(replStr != null) {
                sReplWhere = replStr;
                isReplaced = true;
            }
        }
        // Replace the column (Property Set's name) figure by whose name in tables of FROM clause.
        int len = vTables == null ? 0 : vTables.size();
        PsqlTable psqlTable;
        int cLen;
        Vector vCol;
        PsqlColumn psqlCol;
        for(int i = 0; i < len; i++){
            psqlTable = (PsqlTable)vTables.elementAt(i);
            vCol = psqlTable.getColumns();
            cLen = vCol == null ? 0 : vCol.size();
            for(int j = 0; j < cLen; j++){
                psqlCol = (PsqlColumn)vCol.elementAt(j);
                if(psqlCol.getMappingName().equalsIgnoreCase(oldFldName)){
                    psqlCol.setMappingName(nFldName);
                    isReplaced = true;
                }
            }
        }
        if(sAndExpression != null){
            replStr = UniverseUtil.replaceName(sAndExpression, oldFldName, nFldName);
            if(replStr != null){
                sAndExpression = replStr;
                isReplaced = true;
            }
            
            replStr = UniverseUtil.replaceParamName(sAndExpression, oldFldName, nFldName);
            if(replStr != null) {
                sAndExpression = replStr;
                isReplaced = true;
            }
        }
        len = vAndExpression == null ? 0 : vAndExpression.size();
        String strWhere;
        // The AND list is walked from the end, and a changed entry is removed and reinserted at
        // the same index, so the positions of logic, operand and operator entries stay as they
        // were.
        for(int i = len - 1; i >= 0; i--){
            strWhere = (String)vAndExpression.elementAt(i);
            replStr = UniverseUtil.replaceName(strWhere, oldFldName, nFldName);
            if(replStr != null){
                // need replace the old field with new field.
                vAndExpression.removeElementAt(i);
                repl = UniverseUtil.replaceParamName(replStr, oldFldName, nFldName);
                if(repl != null) {
                    vAndExpression.insertElementAt(repl, i);
                } else {
                    vAndExpression.insertElementAt(replStr, i);
                }
                
                isReplaced = true;
            } else{
                repl = UniverseUtil.replaceParamName(strWhere, oldFldName, nFldName);
                if(repl != null){
                    // need replace the old field with new field.
                    vAndExpression.removeElementAt(i);
                    vAndExpression.insertElementAt(repl, i);
                    isReplaced = true;
                }
            }
        }

        // replace the filed in having clause.
        if(sHavingExpression != null){
            replStr = UniverseUtil.replaceName(sHavingExpression, oldFldName, nFldName);
            if(replStr != null){
                sHavingExpression = replStr;
                isReplaced = true;
            }
            
            replStr = UniverseUtil.replaceParamName(sHavingExpression, oldFldName, nFldName);
            if(replStr != null) {
                sHavingExpression = replStr;
                isReplaced = true;
            }
        }
        len = vHavingExpression == null ? 0 : vHavingExpression.size();
        String havingExpression;
        for(int i = 0; i < len; i++){
            havingExpression = (String)vHavingExpression.elementAt(i);
            replStr = UniverseUtil.replaceName(havingExpression, oldFldName, nFldName);
            if(replStr != null){
                // need replace the old field with new field.
                vHavingExpression.removeElement(havingExpression);
                repl = UniverseUtil.replaceParamName(replStr, oldFldName, nFldName);
                if(repl != null) {
                    vHavingExpression.insertElementAt(repl, i);
                } else {
                    vHavingExpression.insertElementAt(replStr, i);
                }
                isReplaced = true;
            } else{
                repl = UniverseUtil.replaceParamName(havingExpression, oldFldName, nFldName);
                if(repl != null){
                    // need replace the old field with new field.
                    vHavingExpression.removeElement(havingExpression);
                    vHavingExpression.insertElementAt(repl, i);
                    isReplaced = true;
                }
            }
        }

        // replace the name in SelectColumnVector.
        // the mappingName of selColumn replace.
        String sName;
        len = vSelCols == null ? 0 : vSelCols.size();
        PsqlSelColumn selColumn;
        for(int i = 0; i < len; i++){
            selColumn = (PsqlSelColumn)vSelCols.elementAt(i);
            // Columns without a super mapping name are formula or computed columns: a formula
            // column named oldFldName is bound to the formula named nFldName, and a computed
            // column takes the new mapping name. Other columns are renamed through their super
            // mapping name.
            if(selColumn.getSuperMappingName() == null){
                if(selColumn instanceof RptPsqlFormulaColumn){
                    if(selColumn.getName() != null && selColumn.getName().equalsIgnoreCase(oldFldName)){
                        ((RptPsqlFormulaColumn)selColumn).setUFormulaEntity((JetUFormula)jdbcConnection.getDatabase().getResourceByName(nFldName));
                        selColumn.setSuperMappingName(nFldName);
                        selColumn.setName(nFldName);
                    }
                   
                } else{
                    if(selColumn.isCompCol()){                //for ComputeColumn.
                        if(selColumn.getMappingName().equalsIgnoreCase(oldFldName))
                            selColumn.mappingName = nFldName;
                    }
                }
            }else{
                if(selColumn.getSuperMappingName().equalsIgnoreCase(oldFldName)){
                    selColumn.setSuperMappingName(nFldName);
                    isReplaced = true;
                }
            }
            Vector conditions;
            conditions = selColumn.getConditionsVector();
            String sCondition;
            int conditionsLen = conditions == null ? 0 : conditions.size();

	    boolean bReplaced = false;    // current condition has been replaced.
	    // Column conditions are rewritten the same way, from last to first, each replaced at its
	    // own index.
	    for(int j=conditionsLen-1; j>=0; j--)
	    {
		   bReplaced = false;

		   // Replace the old field name
		   sCondition = (String)conditions.elementAt(j);
		   if(sCondition == null)
		   {
                        continue;
                   }
		   replStr = UniverseUtil.replaceName(sCondition,oldFldName,nFldName);
		   if(replStr == null) // null, can't be replaced.
		   {
                        sName = sCondition;
                   }else{
                        sName = replStr;
                        bReplaced = true;
                        isReplaced = true;
                   }
                   
                   // Replace the parameter's name in this query.
                   replStr = UniverseUtil.replaceParamName(sName,oldFldName,nFldName);
                   if(replStr != null)
                   {
                        sName = replStr;
                        bReplaced = true;
                        isReplaced = true;
                   }
                   
                   // Replace in the vector.
                   if(bReplaced)                  // Modify in vector.
                   {
                        conditions.removeElementAt(j);
                        conditions.insertElementAt(sName,j);
                   }
            }
        }
        return isReplaced;
    }


    //====================================================
    // Method: getDataSourceName
    // Parameter: void
    // Return: String  - DataSource name;
    // Descript:
    //=====================================================
    public String getDataSourceName(){
        return dataSourceName; 
    }


    /**
     * The support info changes quoting, so the WHERE text is marked for rebuild.
     */
    public void setUserSupportInfo(JetUJdbcSupportInfo userInfo)
    {
         this.userSupportInfo = userInfo;
         this.supportInfoValid = false;

         bModified = true;
    }

    /**
     * Gathers simple conditions from the CritNodes getWhereClauseString would use: the alternative
     * WHERE alone, else the replacement WHERE alone, else the search groups, AND expression and
     * per-column conditions. Each entry from getSTW is an Object[] whose first element is a
     * MappingName and whose next two are strings stored with the column.
     */
    private void collectSimpleWheres()
    {
        bGotSTW = true;
        Vector stws = new Vector();

        simpleTableWhere.clear();

        if(altWhereClause != null)
        {
            if(critAltWhere != null)
                critAltWhere.getSTW(stws);
        }
        else
        {
            if(sReplWhere == null)
            {
                if(critWhere != null)
                    critWhere.getSTW(stws);

                if(critAnd != null)
                    critAnd.getSTW(stws);

                if(critHaving != null)
                    critHaving.getSTW(stws);
            }
            else
            {
                if(critReplWhere != null)
                    critReplWhere.getSTW(stws);
            }
        }

        int len = stws.size();
        String table, col;
        Vector vec;
        MappingName mapN;
        Object[]  oas;
        for(int i=0; i<len; i++)
        {
            table = col = null;
            oas = (Object[])stws.elementAt(i);

            mapN = (MappingName)oas[0];

            // A ColumnReference gives table and column with quotes removed; a universe field gives
            // its table and field name; a query field gives the table and name of its select
            // column.
            if(mapN instanceof ColumnReference)                // A normal column.
            {
               table = SqlTools.removeQuotes(((ColumnReference)mapN).tab);
               col = SqlTools.removeQuotes(((ColumnReference)mapN).col);
            }
            else
            {
                if(mapN.obj != null)
                {
                    if(mapN.obj instanceof JetUField) // Filed.
                    {
                        table = ((JetUField)mapN.obj).getTableName();
                        col = ((JetUField)mapN.obj).getFldName();
                    }
                    else if(mapN.obj instanceof JetUFldQueryField) // ColumnQuery.
                    {
                        PsqlSelColumn selCol = ((JetUFldQueryField)mapN.obj).getPsqlSelColumn();
                        if(selCol != null)
                        {
                            table = selCol.getTableName();
                            col = selCol.getName();
                        }
                    }
                }
            }

           // Entries whose table or column cannot be resolved are dropped and never reach
           // simpleTableWhere.
           if(table == null || col == null)
           {
                continue;
           }
            // simpleTableWhere was cleared above, so this cast to Vector never meets one of the arrays
            // stored at the end of the previous call.
            vec = (Vector)this.simpleTableWhere.get(table);

            if(vec == null)
            {
                vec = new Vector();
                simpleTableWhere.put(table, vec);
            }

            vec.addElement(new SimpleTableWhereImpl(col, (String)oas[1], (String)oas[2]));
        }

        // To Arrays.
        Object objValues;
        SimpleTableWhereImpl[] vArray;
        int size;
        // The arrays go into a new Hashtable rather than replacing values in simpleTableWhere while
        // its keys are being enumerated.
        Hashtable htArray = new Hashtable();
        Enumeration objs = this.simpleTableWhere.keys();

        while(objs.hasMoreElements())
        {
            objValues = objs.nextElement();
            vec = (Vector)this.simpleTableWhere.get(objValues);

            size = vec.size();
            vArray = new SimpleTableWhereImpl[size];

            for(int i=0; i<size; i++)
                vArray[i] = (SimpleTableWhereImpl)vec.elementAt(i);

            htArray.put(objValues, vArray);
        }

        // From here on simpleTableWhere maps each table name to a SimpleTableWhereImpl[], not a
        // Vector. Readers must expect arrays.
        this.simpleTableWhere = htArray;
    }



    /**
     * Adds a derived column to the query
     * @param column AST node of the derived column
     */
    private final void addExpressionColumn(ASTDerivedColumn column)
    {
        PsqlSelColumn psc = new PsqlSelColumn();

        String aliasName = column.getAliasName();

        // selectMapping starts as null and must be set before this method runs, or the lookup
        // fails.
        if (aliasName == null) {
            // Set default alias (Field#), skipping names already used
            // in selectMapping.
            aliasName = "Field" + tableCounter++;
            // selectMapping is keyed by upper-case name, so the check is case-insensitive. For
            // example, with the counter at 0 and FIELD0 and FIELD1 taken, the alias becomes Field2
            // and the counter ends at 3.
            while (selectMapping.get(aliasName.toUpperCase()) != null) {
                aliasName = "Field" + tableCounter++;
            }
        }

        psc.setName(aliasName);
        psc.setMappingName(aliasName);
        psc.setExpressionOfCompCol(column.getExpression());
        psc.setCompCol(true);

        // check if expression contains an aggregate...
        psc.setAggregateColumn(PsqlSelColumn.isAggrExpression(
            psc.getExpressionOfCompCol()));

        // An explicit alias is not checked for collisions. A column with the same upper-case name
        // is replaced in selectMapping.
        selectMapping.put(psc.getMappingName().toUpperCase(), psc);
    }


    /**
     * Locates a PsqlColumn in the specified PsqlTable based on an
     * ASTColumnReference
     *  @param table the PsqlTable to search
     *  @param astcolref the ASTColumnReference
     */
    private final PsqlColumn findColumn(PsqlTable table,
        ASTColumnReferenceAbstract astcolref)
    {
        // ReloadQueryException is rethrown without being declared.
        try {
            String colName = null;

            if (astcolref instanceof ASTColumnReference) {
                colName = astcolref.getColumnName();

            } else if (astcolref instanceof ASTJRColumnReference) {
                // A universe reference becomes a field name through the database field found under
                // this query's mapping name.
                String propname = ((ASTJRColumnReference)astcolref).getColumnName();

                JetUField fld = (JetUField)getDatabase().getResourceByName
                (mappingName, propname);
                colName = fld.getFldName();

            } else if (astcolref instanceof ASTLocalColumnReference) {
                throw new ReloadQueryException("Do not support local column reference!");

            } else {
                throw new ReloadQueryException
                ("Unexpected node: '"+ astcolref.getClass().getName() + "'! ");
            }

            Vector vCols = table.getColumns();
            int ncols = vCols.size();
            PsqlColumn col = null;

            for (int i = 0; i < ncols; i++) {
                PsqlColumn col1 = (PsqlColumn) vCols.elementAt(i);

                // The first column whose real name matches case-insensitively is taken.
                if (col1.getName(null).equalsIgnoreCase(colName)) {
                    col = col1;
                    break;
                }
            }

            if (col == null) {
                throw new ReloadQueryException
                (("Can not find column '") + astcolref.getColumnName() +
                 ("' in table '") + table.getName() + ("'!"));
            }

            return col;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }


    /**
     * Merges the specified RptPsqlQuery with this query
     * @param query the RptPsqlQuery to merge
     */
    public boolean merge(RptPsqlQuery query) {
        // Merges incrementally: a query merged before is refused and false is returned.
        return merge(query, true, false);
    }

    /**
     * Merges the specified RptPsqlQuery with this query
     * @param query the RptPsqlQuery to merge
     * @param incrementalMerge return false if the query was already merged
     * @param mergeColumns add select columns even if they already exist
     */
    private boolean merge(RptPsqlQuery query,
        boolean incrementalMerge, boolean mergeColumns)
    {
        if(query == null || query == this)
            return false;

        PsqlTable table;
        PsqlSelColumn col;
        PsqlJoin join;

        // This query is resolved first so its tables can be matched.
        if(!resolved)
            resolveAll();

        // A query is recorded in mergedQueries before merging; with incrementalMerge false a query
        // merged before is merged again.
        if(isQueryIncluded(query))
        {
            if(incrementalMerge)
                return false;
        }
        else
        {
            mergedQueries.addElement(query);
        }

        int i, l;
        Object obj;
        Vector v;

        // A resolved copy of the other query is merged, so its own objects are not shared with
        // this one.
        RptPsqlQuery query2 = query.getCopy();

        // merge tables
        v = query2.getPsqlTablesVector();
        l = v.size();

        for(i = 0; i < l; i++)
        {
            table = (PsqlTable)v.elementAt(i);

            // A table is added only when getTableByTable finds no match in vTables; matching
            // tables are reused.
            if(PsqlTable.getTableByTable(vTables, table) == null)
                vTables.addElement(table.getCopy());
        }

        // merge SelectColumns
        v = query2.getSelColsVector();
        l = v.size();
        PsqlSelColumn sCol;
        for(i = 0; i < l; i++)
        {
            sCol = (PsqlSelColumn)v.elementAt(i);

            // Unless mergeColumns is set, a column whose 'table.name' is already selected is
            // skipped. Added columns are copied against this query's tables and lose their mapping
            // name.
            if (!mergeColumns) {
                obj = PsqlSelColumn.getSelColByDBColumnName(vSelCols,
                        sCol.getTableName()+ "." + sCol.getName());
            } else {
                obj = null;
            }

            if(obj == null)
            {
                if (sCol instanceof RptPsqlFormulaColumn)
                {
                    col = ((RptPsqlFormulaColumn)sCol).getFmlColumnCopy(vTables);
                    col.setMappingName(null);
                }
                else
                {
                    col = (PsqlSelColumn)v.elementAt(i);
                    col = col.getCopy(vTables);

                    col.table = PsqlTable.getTableByTable(vTables, col.getPsqlTable());
                    col.setMappingName(null);
                }
                vSelCols.addElement(col);
            }
        }

        // merge joins
        v = query2.getPsqlJoinsVector();
        l = v.size();

        int j;
        for(i = 0; i < l; i++)
        {
            // Each join is copied and re-pointed at this query's matching tables and at their
            // columns of the same name.
            join = ((PsqlJoin)v.elementAt(i)).getCopy();

            // Set the new Join Table, Columns, indexes, into this Query's things.
            vPsqlJoin.addElement(join);

            table = PsqlTable.getTableByTable(vTables, join.getTableFrom());
            j = vTables.indexOf(table);
            if(j >= 0)
                join.setIndexOfTableFrom(j);
            join.setTableFrom(table);
            join.setColumnFrom(table.getColumnByName(join.getColumnFrom().getName()));

            table = PsqlTable.getTableByTable(vTables, join.getTableTo());
            j = vTables.indexOf(table);
            if(j >= 0)
                join.setIndexOfTableTo(j);
            join.setTableTo(table);
            join.setColumnTo(table.getColumnByName(join.getColumnTo().getName()));
        }

        // merge the where
        v = query2.getAndExpressionVector();
        l = v.size();

        // When both queries have AND conditions, the first merged entry, its logic connective, is
        // prefixed with and, so the two lists read as A and B; example: an empty connective
        // becomes and, not becomes and not.
        if(vAndExpression.size() > 0 && l > 0)
        {
            String ttt;
            ttt = (String)v.elementAt(0);

            if(ttt != null)
            {
                if(ttt.length() == 0)
                    ttt = "and";
                else
                    ttt = "and " + ttt;
            }
            else
            {
                ttt = "and";
            }

            v.setElementAt(ttt, 0);
        }

        // AND expressions are appended in order; the first appended one carries the connective
        // set above.
        for(i = 0; i < l; i++)
            vAndExpression.addElement(v.elementAt(i));

        // reset the jdbcConnection if necessary.
        if(connectionName == null || connectionName.length() == 0)
        {
            // An empty connection name takes over the merged query's connection.
            connectionName = query2.getConnectionName();
            jdbcConnection = query2.getUJDBCConnection();
        }
        bModified = true;

        return true;
    }



	/**
	 * Adds a universe field as a selected column. Its connection and table must exist; the table
	 * is reused when found in vTables under the alias passed as the third argument, otherwise
	 * converted and appended, taking that alias as its correlation name when given. The connection
	 * becomes this query's connection.
	 */
	public PsqlSelColumn addUFieldEntity(JetUField ufld, String correlationName, String owner)
	{
		if (ufld == null)
			return null;

		JetUDatabase udb = getDatabase();
		JetUJDBCConnection db = (JetUJDBCConnection) udb.getConnectionByResourceName(ufld.getConnectionName());
		if (db == null)
			return null;

		JetUTableView utable = db.GetTableOrViewByResourceName(ufld.getTable().getResourceName());
		if (utable == null)
			return null;

		// The connection is kept in jdbcConnection for later quoting and for getQlfOpt.
		connectionName = db.getResourceName();
		jdbcConnection = db;

		PsqlTable table = null;
		PsqlSelColumn col = null;
		String qualifier = utable.getQualifier();
		String toOwner = utable.getOwner();
		String obj_name = utable.getResourceName();

		table = PsqlTable.getTableByName(vTables, qualifier, toOwner, obj_name, owner, true);
		if (table == null)
		{
			//if isMappingName, translate to table name, or else retain table name
			table = RptPsqlTools.UTableToPsqlTable(utable, isShowMappingName());

			if (table != null)
			{
				if(owner != null)	table.setCorrelationName(owner);
				vTables.addElement(table);
			}
		}

		// The column gets the field's SQL type, precision for both size arguments, scale,
		// nullability and array flag; the field's resource name becomes its super mapping name.
		col = new PsqlSelColumn(table, ufld.getFldName(), ufld.getSqlType(), null, ufld.getPrecision(), ufld.getPrecision(), ufld.getScale(), 10, ufld.getNullable(), null, ufld.getArray());
		col.table = table;

		col.setSuperMappingName(ufld.getResourceName());
		vSelCols.addElement(col);
		bModified = true;

		return col;

	}

	/**
	 * Adds a column of a table already held, copying type and sizes and keeping the column's
	 * mapping name as super mapping name; the table itself is not added to vTables.
	 */
	public PsqlSelColumn addUFieldEntity(PsqlTable table, PsqlColumn col)
	{
		PsqlSelColumn ret = new PsqlSelColumn(table, col.getName(), col.getType(), null, col.getPrecision(), col.getPrecision(), col.getScale(), 10, col.getNullable(), null, col.getArray());
		ret.setSuperMappingName(col.getMappingName());

		ret.table = table;
		vSelCols.addElement(ret);
		bModified = true;

		return ret;

	}
	
	/**
	 *
	 * @return JetUDatabase
	 */
	public JetUDatabase getDatabase()
	{
		// dataSourceName picks the database, and only null means the universe's default one; unvs
		// must be set.
		return (dataSourceName == null) ? unvs.getDatabase() : unvs.getDatabase(dataSourceName);
	}



/**
	* Returns the SQL statement to construct view of the data. The statement
	* does not reflect any search conditions set up after the query was
	* selected.
	*/
 	public String getResolvedStatement()
	{
		jdbcConnection = getUJDBCConnection();
		if (jdbcConnection != null) {
			strExtraNameChar = getSupportInfo().getExtraNameChar();
			strQuoteChar = getSupportInfo().getQuoteChar();
			strExtraKeywords = getSupportInfo().getExtraKeywords();
		}
		// The filter comes from getServerSideCondition, which returns the cached WHERE text while
		// it is current.
		String wc = getServerSideCondition();

		vSelCols.size();
		String joinedStr,nonJoinedStr;
		String sql = "";
		
		// Outer joins and self joins are written as joined tables in the FROM list.
		JoinsImpl joinsImpl = new JoinsImpl();

		joinsImpl.setDbQuery(this);
	    joinsImpl.setSupportInfo(strExtraNameChar,strQuoteChar,strExtraKeywords);

		PsqlJoin psqljoin = null;
		Vector vjoins = getPsqlJoinsVector();
		int joinnum = vjoins.size();
	
		for (int i=0;i<joinnum;i++){
		    psqljoin = (PsqlJoin) vjoins.elementAt(i);
			if(psqljoin.isOuterJoin()||psqljoin.isSelfJoin())
				joinsImpl.addPsqlJoin(psqljoin);
		}
		joinedStr = joinsImpl.getJoinedTables();
		nonJoinedStr = joinsImpl.getNon_JoinedTables();

		sql = "SELECT ";

		if (isDistinct())
			sql += "DISTINCT ";

		// Formula columns are not turned into @names here (getSelectList(false)).
		sql += (getSelectList(false) + " FROM ");
		sql += nonJoinedStr;

		if (joinedStr.length() > 0) {
			if (nonJoinedStr.length() > 0)
				sql += ",";

		    sql += joinedStr;
		}

		if (wc != null && wc.length() > 0) {
		    sql += (" WHERE " + wc);
		}
		
		return sql;
	}

	/**
	 * Replaces tables, selected columns, joins and search groups with the pending lists of a
	 * reload and clears every other condition source, GROUP BY and ORDER BY columns, unions and
	 * the user-defined statement, so the reloaded SQL is the only definition left.
	 */
	private void applyPendingLists()
	{
		copyVector(vTables, queryTables);
		copyVector(vSelCols, outputColumns);
		vGroupbySelCols.removeAllElements();
		vOrderbySelCols.removeAllElements();
		copyVector(vPsqlJoin, joinList);
		if (vSCGrps == null)
			vSCGrps = new Vector();
		copyVector(vSCGrps, groupList);
		sAndExpression = null;
		vAndExpression.removeAllElements();
		sHavingExpression = null;
		vHavingExpression.removeAllElements();
		vUnion.removeAllElements();
		sExtWhere = null;
		sReplWhere = null;
		altWhereClause = null;
		userDefinedQueryStmt = "";
		// DISTINCT is restored from parsedDistinct, which simpleTableWhere sets when the parsed query has a DISTINCT
		// quantifier.
		bDistinct = parsedDistinct;
	}

	public void setExtendedWhere(String wc)
	{
		bModified = true;
		// Clearing whereStringBuilt makes the next getServerSideCondition rebuild the condition and not return
		// the cached one.
		whereStringBuilt = false;
		super.setExtendedWhere(wc);
	}

	//generate the string of WHERE clause,
	//the parameter decide whether server side condition included in UQuery will be included
	public String getRawWhereClauseString(boolean needLineFeed)
	{
		return getRawWhereClauseString(needLineFeed,false);
	}

	public String getRawWhereClauseString(boolean needLineFeed,boolean expandDepQueries)
	{
		jdbcConnection = getUJDBCConnection();
		if (jdbcConnection != null) {
			strExtraNameChar = getSupportInfo().getExtraNameChar();
			strQuoteChar = getSupportInfo().getQuoteChar();
			strExtraKeywords = getSupportInfo().getExtraKeywords();
		}

		// Joins are written with the object-protocol flag but without sqlMapInfo.
		int connOption = (jdbcConnection == null)?0:jdbcConnection.getQualifiedNamePattern();
		boolean isXMLSpec = isMirevoObjProtocal();
		String condition = null;
		boolean hasCondition = false;
		StringBuffer buffer = new StringBuffer("");

		//Step 1.
		//generate the join condition
		buffer.setLength(0);
		hasCondition = false;
		condition = getJoinString(needLineFeed,connOption,strExtraNameChar,strQuoteChar,strExtraKeywords,isXMLSpec,null);
		if (!StringTools.nullOrAllSpaces(condition))
		{
			hasCondition = true;
			buffer.append("(");
			buffer.append(condition);
			buffer.append(")");
		}
		joinCnd = buffer.toString().trim();


		//Step 2.
		//generate the user defined filter
		buffer.setLength(0);
		// The filter part starts empty and takes the AND expression text as stored.
		hasCondition = false;
		if (!StringTools.nullOrAllSpaces(sAndExpression))
		{
			if (hasCondition)
			{
				if (needLineFeed)
					buffer.append("\n");

				buffer.append(" AND ");
			}
			hasCondition = true;
			buffer.append("(");
			buffer.append(sAndExpression);
			buffer.append(")");
		}

		//the searchcondition set in parameters and the add filter option of report
		if (vSCGrps != null) {
			String groupsCondition = getStringOfSearchConditionGroups();
			if (!StringTools.nullOrAllSpaces(groupsCondition))
			{
				if (hasCondition)
				{
					if (needLineFeed)
						buffer.append("\n");

					buffer.append(" AND ");
				}
				hasCondition = true;
				buffer.append("(");
				buffer.append(groupsCondition);
				buffer.append(")");
			}
		}

		//the server side filter of UQuery
		condition = getParamsCondition(null, needLineFeed);
		// Passing null keeps every per-column condition, including those on parameters without a
		// value.
		if (!StringTools.nullOrAllSpaces(condition))
		{
			if (hasCondition)
			{
				if (needLineFeed)
					buffer.append("\n");

				buffer.append(" AND ");
			}
			hasCondition = true;
			buffer.append("(");
			buffer.append(condition);
			buffer.append(")");
		}

		whereCnd = buffer.toString().trim();

		// With expandDepQueries, names of other queries in the filter are replaced by their SQL.
		if (expandDepQueries)
		{
			if(whereCnd.length()>0)
				whereCnd = expandQueryReferences(whereCnd,needLineFeed);
		}

		//Step 3.
		//merge the join condition and the filter
		if (joinCnd.length() == 0)
			return whereCnd;
		else if (whereCnd.length() == 0)
			return joinCnd;
		
		// Both parts non-empty: (a.id = b.aid) and (x > 1) give (a.id = b.aid) AND (x > 1); the
		// early returns above give one part alone when the other is empty.
		return joinCnd + (needLineFeed ? "\n":"" ) + " AND " + whereCnd;


	}

	public	static String convertDateString(String dtstr,JetUUniverse universe,JetUJDBCConnection ujdbcconn,JetUJdbcSupportInfo supportInfo)
	{
		String retStr = null;
		int dbType = isWhichDB(supportInfo);

		switch(dbType) {

			// DB_ACCESS and DB_EXCEL get the literal wrapped in cdate(...). All other types get a
			// plain quoted literal.
			case DbTools.DB_ACCESS:
			case DbTools.DB_EXCEL:
				retStr = "cdate('" + escapeQuotes(dtstr) + "')";
				break;
			default:
				retStr = "'" + escapeQuotes(dtstr) + "'";
				break;
		}
		return retStr;
	}

	/**
	 * Doubles each single quote so the text can sit inside a SQL string literal: O'Brien becomes
	 * O''Brien.
	 */
	private static String escapeQuotes(String s)
	{
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length() + 8);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\'')
				sb.append('\'');
			sb.append(c);
		}
		return sb.toString();
	}
	
	public String convertDateString(String dtstr)
	{
		return convertDateString(dtstr,unvs,jdbcConnection,getSupportInfo());		
	}

	public	static String convertStringString(String dtstr)
	{
		return DbTools.makeSqlString(dtstr);
	}

	private String replaceString(String src, int start, int end, String repl) {
		StringBuffer retval = new StringBuffer();
		retval.append (src.substring(0, start));
		retval.append ("( " + repl + " )");
		retval.append (src.substring(end));
		return retval.toString();
	}

	//set the param values to the UQuery of it
	private void pushParameterValues()
	{
		// Every JetUParameter in parameterObjects gets the value stored for it in parameterValues.
		Enumeration keys = parameterObjects.keys();
		while (keys.hasMoreElements())
		{
			Object key = keys.nextElement();
			Object obj = parameterObjects.get(key);
			if (obj != null && obj instanceof JetUParameter) {
				setParameterValue(key, parameterValues.get((JetUParameter) obj), (JetUParameter) obj );
			}
		}

		int nUnion = vUnion.size();
		if (nUnion>0) {
			for (int i=0;i<nUnion;i++) {
				PsqlUnion psqlunion = (PsqlUnion) vUnion.elementAt(i);

				String qryid = psqlunion.getUnionQuery();
				JetUQuery uquery = unvs.GetQueryByResourceName(dataSourceName, qryid);

				if (uquery != null) {
					RptPsqlQuery subQuery = uquery.getPsqlQuery();
					Enumeration psEnum1 = subQuery.parameterObjects.keys();
					while (psEnum1.hasMoreElements()) {
						Object nextObj = psEnum1.nextElement();
						// Only keys the union query already has are copied over. Each such key
						// must also exist in this query's parameterObjects, because Hashtable.put rejects a
						// null value with NullPointerException.
						subQuery.parameterObjects.put(nextObj, this.parameterObjects.get(nextObj ));
					}
					psEnum1 = subQuery.parameterValues.keys();
					while (psEnum1.hasMoreElements()) {
						Object nextObj = psEnum1.nextElement();
						subQuery.parameterValues.put(nextObj, this.parameterValues.get(nextObj ));
					}

					// Each union query then pushes its values down to its own unions.
					subQuery.pushParameterValues();
				}
			}
		}
	}

	/**
	 * The connection's qualified-name pattern, or 0 without a connection.
	 */
	public int getQlfOpt()
	{
		if (jdbcConnection == null) return 0;
		return jdbcConnection.getQualifiedNamePattern();
	}
	/**
	 * Sets the parameter values for the parameters in the given table; the
	 * values are taken from this query's own parameter values.
	 * @param pfromParams
	 * @param pvParamValues
	 */
	private void pushParameterValues(Hashtable pfromParams, Hashtable pvParamValues) {
		Enumeration keys = pfromParams.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			Object obj = pfromParams.get(key);
			if (obj != null && obj instanceof JetUParameter) {
				setParameterValue(key, parameterValues.get((JetUParameter) obj), (JetUParameter) obj );
			}
		}
	}



	/**
	 * Only DISTINCT is accepted and recorded in parsedDistinct for applyPendingLists; ALL or any
	 * other word ends the reload.
	 */
	private final void setQuantifier(ASTSetQuantifier node)
	{
		try {
			String kwd = node.getQuantifier();
			if (kwd.equalsIgnoreCase("DISTINCT")) {
				parsedDistinct = true;
			}
			else if (kwd.equalsIgnoreCase("ALL")) {
				throw new ReloadQueryException("Do not support ALL quantifier!");
			}

			else {
				throw new ReloadQueryException("Unexpected specifier '" + kwd + "' in SET QUANTIFIER clause!");
			}
		} catch (Throwable t) {
			// rethrows the checked exception without declaring it
			throw rethrow(t);
		}
	}

	public void clearMergedQueries()
	{
		mergedQueries.removeAllElements();
	}
	public String getParseErrors()
	{
		return parseErrors;
	}

	// replaces references to other queries by their SQL statements
	private String expandQueryReferences(String whereStr,boolean needLineFeed)
	{
		// SQLTraveler.find gives the positions of names; each that names a universe query is
		// replaced by that query's SQL in parentheses. The replaced span runs from the last
		// occurrence of the position's leader before the name to its end, taking a closing double
		// quote along.
		Enumeration it = SQLTraveler.find(whereStr).elements();
		JetUQueriable qb = null;
		while (it.hasMoreElements()) {
			SQLTraveler.Position p = (SQLTraveler.Position) it.nextElement();
			String s = whereStr.substring(p.start,p.end);

			qb = unvs.getQueriableByResourceName(dataSourceName, s);

			if (qb != null && qb instanceof JetUQuery) {
				JetUQuery uquery = (JetUQuery) qb;
				s = uquery.getSQLString();

				whereStr = replaceString(whereStr, whereStr.lastIndexOf(p.leader,p.start), whereStr.charAt(p.end) == '"'?p.end+1:p.end, s);
			}
		}

		return whereStr;
	}

	/**
	 * For each table in tableParamArrays, builds the driver's ParameterDesc list from parameters
	 * whose stored value is a ParamDesc, under the table's own parameter name; tables left with
	 * none are not included.
	 */
	public Hashtable getObjDrvParams()
	{
		Hashtable ret = new Hashtable();

		Object obj = null;
		ParamDesc pd = null;
		JetUParameter jp = null;
		java.util.Enumeration ee = tableParamArrays.keys();
		while (ee.hasMoreElements())
		{
			String tbl = (String) ee.nextElement();
			Object[] parms = (Object[]) tableParamArrays.get(tbl);

			Vector parmsVector = new Vector(3) ;
			for (int i=0;i<parms.length;i++)
			{
				//get the parameter value
				jp = (JetUParameter ) ((Object[]) parms[i])[0];
				obj = parameterValues.get(jp);
				if (obj instanceof ParamDesc)
				{
					pd = (ParamDesc) obj ;
					ParameterDesc paramDesc =
						new ParameterDesc((String)((Object[]) parms[i])[1], -1, pd.getValue());
			
					parmsVector.addElement(paramDesc);
				}
			}
			if (parmsVector.size() > 0) {
				ret.put(tbl, parmsVector);
			}
		}

		return ret;
	}

	/**
	 * Finds the query table for a universe table by qualifier, owner and resource name; null for a
	 * null argument.
	 */
	public PsqlTable getTableByUTable(JetUTableView utable)
	{
		if (utable !=null) {
			return PsqlTable.getTableByName(vTables, utable.getQualifier(), utable.getOwner(), utable.getResourceName(), true);
		}
		return null;
	}

	public JetUConnection getUConnection()
	{
		return this.jdbcConnection;
	}
	public void setUConnection(JetUJDBCConnection ujdbcConn)
	{
		this.jdbcConnection = ujdbcConn;
	}


	public String getServerSideCondition()
	{
		// The condition is rebuilt through getWhereClauseString only when the query was modified
		// or whereStringBuilt is false. Otherwise sqlWhereString is returned as it stands.
		if (bModified || !whereStringBuilt)
			getWhereClauseString(false);

		return sqlWhereString;
	}

	/**
	 * Translates a formula's SQL tree into SQL text, taking parameter values from parameterValues.
	 * A constant formula is executed and formatted as a literal; if that throws, the tree is used.
	 * Binary nodes become (right op left), with the database's concatenation operator for a string
	 * ADD; any node that cannot be translated makes the whole result null. Example: ADD with left
	 * b and right a on a number formula gives (a + b).
	 */
	private String getSqlStringOfNode(JetUFormula f, SqlwNode node) {
		String tableName = null, fldName = null, paramName = null;

		jdbcConnection = getUJDBCConnection();
		if (jdbcConnection != null) {
			strExtraNameChar = getSupportInfo().getExtraNameChar();
			strQuoteChar = getSupportInfo().getQuoteChar();
			strExtraKeywords = getSupportInfo().getExtraKeywords();
		}


		if (f != null && f.isConstant()) {
			JetRptFormula jf = f.createJetRptFormula();
			try {
				// The constant formula runs against the data source's formula class, with the user
				// name and the current print date and time set and an empty parameter table.
				JavaFormula dummyJF = unvs.loadJavaFormula(dataSourceName);
				dummyJF.__sys__USERNAME.set(rptUserName);
				dummyJF.__sys__PRINTDATE.set((new Date()).getTime());
				dummyJF.__sys__PRINTTIME.set((new Date()).getTime());
				dummyJF.params = new Hashtable(2);
				DbValue ret1 = jf.execConstFML(dummyJF);
				String tp = DataTypeDef.toString(jf.formulainfo.formulatype.getDataType());

				if (tp.startsWith("'"))
					tp = tp.substring(1,tp.length());

				if (tp.endsWith("'"))
					tp = tp.substring(0,tp.length()-1);

				return getValueOfRptParameter(tp, ret1, unvs, jdbcConnection, false, getSupportInfo());
			} catch (Throwable e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}
			}
		}

		if (node == null || unvs == null) {
			return null;
		}

		int tp = f.formulainfo.formulatype.getDataType();
		String op = null;

		switch( node.getAttr()) {
			case SqlwNode.ADD:
				if (tp == DataTypeDef.STRING) {
					op = getConcatOP(getSupportInfo()); // string concatenation
				}
				else {
					op = " + ";
				}
				break;

			case SqlwNode.MIN:
				op = " - ";
				break;

			case SqlwNode.MUL:
				op = " * ";
				break;

			case SqlwNode.DIV:
				op = " / ";
				break;

			case SqlwNode.CMPL:
				op = " < ";
				break;

			case SqlwNode.CMPG:
				op = " > ";
				break;

			case SqlwNode.CMPE:
				op = " = ";
				break;

			case SqlwNode.CMPLE:
				op = " <= ";
				break;

			case SqlwNode.CMPGE:
				op = " >= ";
				break;

			case SqlwNode.CMPNE:
				op = " <> ";
				break;

			case SqlwNode.AND:
				op = " AND ";
				break;

			case SqlwNode.OR:
				op = " OR ";
				break;

			case SqlwNode.NOT:
				String ret1 = getSqlStringOfNode(f, node.getRchild());

				if (ret1 != null) {
					ret1 = "(" +" NOT " + "(" + ret1 + ")" + ")";
				}
				return ret1;

			case SqlwNode.CONST:
				return node.getValue();

			case SqlwNode.DBPARA:
				JetUResourceEntity ure = getDatabase().getResourceByName(node.getValue());
				if (ure != null) {
					if (ure instanceof JetUFldQueryField) {
						JetUFldQueryField uField =(JetUFldQueryField) ure;
						tableName = uField.getTable().getTableName();
						fldName = uField.getFldName();
					}
					else if (ure instanceof JetUField) {
						JetUField uField =(JetUField) ure;
						tableName = uField.getTable().getTableName();
						fldName = uField.getFldName();
					}
					else if (ure instanceof JetUParameter) {
						JetUParameter p = (JetUParameter) ure;
						paramName = p.getResourceName();

						// A named parameter is always replaced by its formatted value, taken from
						// the ParamDesc in parameterValues when one is stored. The "@name" form is reached
						// only for a parameter with no resource name.
						if (paramName != null) {
							Object obj  = parameterValues.get(p);
							if (obj instanceof ParamDesc) {
								return getValueOfRptParameter(((ParamDesc) obj).type, ((ParamDesc) obj).getValue(), unvs, jdbcConnection, false, getSupportInfo());
							}
							else {
								return getValueOfRptParameter(p.type.get(), p.getValue(), unvs, jdbcConnection, false, getSupportInfo());
							}
						}
						return new StringBuffer().append("@").append(DbTools.quotedWhenNeed(paramName,strExtraNameChar,strQuoteChar,strExtraKeywords)).toString();

					}
					else if (ure instanceof JetUFormula) {
						JetUFormula formula = (JetUFormula) ure;
						SqlwNode sqlWhere;
						try {
							sqlWhere = formula.getSqlWhere();
						} catch (Exception pe) {
							return null;
						}
						return getSqlStringOfNode(formula, sqlWhere);
					}

					// Field references are written as quoted table name, a dot and quoted field
					// name.
					if (tableName != null && fldName != null) {
						return new StringBuffer().append(DbTools.quotedWhenNeed(tableName,strExtraNameChar,strQuoteChar,strExtraKeywords)).append(".").append(DbTools.quotedWhenNeed(fldName,strExtraNameChar,strQuoteChar,strExtraKeywords)).toString();
					}
				}
				return null;

			default:
				return null;
		}



		String op1 = getSqlStringOfNode(f, node.getLchild());
		String op2 = getSqlStringOfNode(f, node.getRchild());
		if (op1 == null || op2 == null) {
			return null;
		}

		return new StringBuffer().append("(").append(op2).append(op).append(op1).append(")").toString();
	}

	/**
	 * Same as the full form with an empty user name.
	 */
	public static String getSqlStringOfNode(JetUFormula f, SqlwNode node, Hashtable hashtable, JetUUniverse universe, JetUJDBCConnection connection, JetUJdbcSupportInfo info)
	{
		return getSqlStringOfNode(f, node, hashtable, universe, connection, info, "");
	}



	/**
	 * Creates a WHERE condition for a sql statement
	 *
	 * @param	formula				formula object
	 * @param	node				root node of parsed formula
	 * @param	params				list of added parameters as name and descriptions
	 * @param	unvs				universe used to load constant formulas
	 * @param	jdbcConnection		resolves references to DB-fields, parameters and formulas
	 *
	 * @return	formula string for a WHERE expression in sql statement
	 */
	public static String getSqlStringOfNode(JetUFormula formula,
											SqlwNode node,
											Hashtable params,
											JetUUniverse unvs,
											JetUJDBCConnection jdbcConnection,
											JetUJdbcSupportInfo supportInfo,
											String rptUserName)
	{
		// Without support info, names are quoted with a double quote and no extra name characters
		// or keywords.
		String extranamechar = "";
		String quotechar = "\"";
		String extrakeywords = "";
		if (supportInfo != null)
		{
			extranamechar = supportInfo.getExtraNameChar();
			quotechar = supportInfo.getQuoteChar();
			extrakeywords = supportInfo.getExtraKeywords();
		}

		if ((formula != null) && formula.isConstant())
		{
			JetRptFormula rptFormula = formula.createJetRptFormula();
			try
			{
				JavaFormula fmlval = unvs.loadJavaFormula(formula.getDatabase().getResourceName());
				fmlval.__sys__USERNAME.set(rptUserName);
				fmlval.__sys__PRINTDATE.set(new Date().getTime());
				fmlval.__sys__PRINTTIME.set(new Date().getTime());

				// Constant formulas get their parameters keyed by upper-cased name: a ParamDesc
				// gives its value, a JetUParameter key without one gives its own description's
				// value, and other entries give their toString.
				Hashtable fparams = new Hashtable(params.size());
				Object npFrml = null;
				for (Enumeration e = params.keys(); e.hasMoreElements(); )
				{
					Object npTmp = e.nextElement();
					if (npTmp instanceof JetUParameter)
					{
						npFrml = ((JetUParameter) npTmp).getResourceName().toUpperCase();
					}
					else
					{
						npFrml = npTmp;
					}
					Object tmp = params.get(npTmp);
					if (tmp instanceof ParamDesc)
					{
						fparams.put(npFrml, ((ParamDesc) tmp).getValue());
					}
					else
					{
						if (npTmp instanceof JetUParameter)
						{
							fparams.put(npFrml, ((JetUParameter) npTmp).getParamDesc().getValue());
						}
						else 
						{
							fparams.put(npFrml, tmp.toString());
						}
					}
				}
				fmlval.params = fparams;

				DbValue value = rptFormula.execConstFML(fmlval);
				String vartype = DataTypeDef.toString(rptFormula.formulainfo.formulatype.getDataType());
				if (vartype.startsWith("'")) vartype = vartype.substring(1, vartype.length());
				if (vartype.endsWith("'")) vartype = vartype.substring(0, vartype.length()-1);
				return getValueOfRptParameter(
					vartype,
					value, unvs, jdbcConnection, false, supportInfo);
			}
			catch (Throwable e)
			{
				if (logger.isErrorEnabled())
				{
					logger.error("", e);
				}
			}
		}

		if ((node == null) || (unvs == null))
			return null;

		int vartype = formula.formulainfo.formulatype.getDataType();
		String sign = null;
		switch (node.getAttr())
		{
			case SqlwNode.ADD:
				sign = " + ";
				// string concatenation
				if (vartype == DataTypeDef.STRING)
					sign = getConcatOP(supportInfo);
				break;
			case SqlwNode.MIN:
				sign = " - ";
				break;
			case SqlwNode.MUL:
				sign = " * ";
				break;
			case SqlwNode.DIV:
				sign = " / ";
				break;
			case SqlwNode.CMPL:
				sign = " < ";
				break;
			case SqlwNode.CMPG:
				sign = " > ";
				break;
			case SqlwNode.CMPE:
				sign = " = ";
				break;
			case SqlwNode.CMPLE:
				sign = " <= ";
				break;
			case SqlwNode.CMPGE:
				sign = " >= ";
				break;
			case SqlwNode.CMPNE:
				sign = " <> ";
				break;
			case SqlwNode.AND:
				sign = " AND ";
				break;
			case SqlwNode.OR:
				sign = " OR ";
				break;
			case SqlwNode.NOT:
			{
				String right = getSqlStringOfNode(formula, node.getRchild(), params, unvs, jdbcConnection, supportInfo);
				if (right != null)
					right = "(" + " NOT " + "(" + right + "))";
				return right;
			}
			case SqlwNode.CONST:
			{
				return node.getValue();
			}
			case SqlwNode.DBPARA:
			{
				String tabname = null;
				String colname = null;
				// References are looked up through the connection's database, so jdbcConnection
				// must be set for DBPARA nodes.
				JetUResourceEntity jetentity = jdbcConnection.getDatabase().getResourceByName(node.getValue());
				if (jetentity != null)
				{
					if (jetentity instanceof JetUFldQueryField)
					{
						JetUFldQueryField fld = (JetUFldQueryField) jetentity;
						tabname = fld.getTable().getTableName();
						colname = fld.getFldName();
					}
					else if (jetentity instanceof JetUField)
					{
						JetUField fld = (JetUField) jetentity;
						tabname = fld.getTable().getTableName();
						colname = fld.getFldName();
					}
					else if (jetentity instanceof JetUParameter)
					{
						String paramName = ((JetUParameter) jetentity).getResourceName();
						// Without params, or for a parameter without a name, the reference stays
						// as @name; a named parameter without a ParamDesc in params makes the
						// translation fail.
						if ((paramName == null) || (params == null))
						{
							return "@" + DbTools.quotedWhenNeed(paramName, extranamechar, quotechar, extrakeywords);
						}
						Object obj = params.get(paramName.toUpperCase());
						if (obj instanceof ParamDesc)
						{
							return getValueOfRptParameter(
								((ParamDesc) obj).type,
								((ParamDesc) obj).getValue(), unvs, jdbcConnection, false, supportInfo);
						}
						else
						{
							return null;
						}
					}
					else if (jetentity instanceof JetUFormula)
					{
						JetUFormula frml = (JetUFormula) jetentity;
						SqlwNode formulanode = null;
						try
						{
							formulanode = frml.getSqlWhere();
						}
						catch (Exception e)
						{
							return null;
						}
						// Nested formulas are translated recursively with the same parameters,
						// through the overload that passes an empty user name.
						return getSqlStringOfNode(frml, formulanode, params, unvs, jdbcConnection, supportInfo);
					}
					if ((tabname != null) && (colname != null))
					{
						return DbTools.quotedWhenNeed(tabname, extranamechar, quotechar, extrakeywords) + "." + DbTools.quotedWhenNeed(colname, extranamechar, quotechar, extrakeywords);
					}
				}
				return null;
			}
			default:
				return null;
		}

		String left = getSqlStringOfNode(formula, node.getLchild(), params, unvs, jdbcConnection, supportInfo);
		String right = getSqlStringOfNode(formula, node.getRchild(), params, unvs, jdbcConnection, supportInfo);
		if ((left != null) && (right != null))
			return "(" + right + sign + left + ")";
		else
			return null;
	}

	/** Resolve this PsqlTables with actual table definition
	 * Associate psqlcolumns with tableobjects
	 * @param unvs universe the tables are resolved against
	 */
	private void initUniverse(JetUUniverse unvs)
	{
		if (unvs == null)
			return;

		Vector connections = getDatabase().getConnections();
		if (connections == null)
			return;

		int nsize = connections.size();
		if (nsize <= 0)
			return;

		int tsize = vTables.size();

		PsqlTable t = null;
		JetUTableView jt = null;

		// Tables are visited from last to first so removals keep lower indexes valid;
		// setTableMapping then renumbers or drops the selected columns that pointed at the removed
		// index.
		for (int i = tsize - 1; i >= 0; i--)
		{
			t = (PsqlTable) vTables.elementAt(i);
			if (t == null)
			{
				errors += JResource.getMessage("CAT_PSQL_2", new Object[] {String.valueOf(i), getMappingName()}) + "\n";

				if (checkId == false)
				{
					vTables.removeElementAt(i);
					setTableMapping(i, null);
				}
				if (logger.isErrorEnabled())
				{
					logger.error(JResource.getMessage("CAT_PSQL_2", new Object[] {String.valueOf(i), getMappingName()}));
				}
			}
			else
			{
				// Tables are matched by mapping name in the current connection only, which must be
				// non-null whenever there are tables.
				jt = jdbcConnection.GetTableOrViewByResourceName(t.getMappingName());
				if (jt == null)
				{
					errors += JResource.getMessage("CAT_PSQL_3", t.getMappingName()) + "\n";

					if (checkId == false)
					{
						vTables.removeElementAt(i);
						setTableMapping(i, t.getMappingName());
					}
					t.setNotResolved();

					if (logger.isErrorEnabled())
					{
						logger.error(JResource.getMessage("CAT_PSQL_3", t.getMappingName()));
					}
				}
				else
				{
					// A found table takes its real name, qualifier, owner and connection from the
					// universe, and its column list is rebuilt from the universe fields, each with
					// the field's resource name as mapping name.
					t.setName(jt.getTableName());
					t.qualifier = jt.getQualifier();
					t.owner = jt.getOwner();
					t.setShowMappingName(isShowMappingName());
					t.setDataObj(jt.getConnection());

					Vector fl = jt.getFields();
					if (fl != null)
					{
						int jcount = fl.size();
						PsqlColumn pc = null;
						JetUField fd = null;
						t.getColumns().removeAllElements();
						for (int j = 0; j < jcount; j++)
						{
							fd = (JetUField) fl.elementAt(j);
							pc = new PsqlColumn(fd.getFldName(), fd.getSqlType(), null, fd.getPrecision(), fd.getPrecision(), fd.getScale(), 10, fd.getNullable(), null, fd.getArray());
							pc.setMappingName(fd.getResourceName());
							pc.setShowMappingName(isShowMappingName());
							t.addPsqlColumn(pc);
						}
					}
				}
			}
		}

		if (getResolveErrors() != null)
			resolved = false;
		else
			resolved = true;
	}

	/**
	 * Copies of the query's tables holding only the columns no selected column refers to;
	 * tables whose columns are all selected are left out.
	 */
	public Vector getTablesForUnselectedCols()
	{
		Vector tables = new Vector();
		for (int i = 0; i < vTables.size(); i++)
		{
			PsqlTable table = (PsqlTable)vTables.elementAt(i);
			PsqlTable copy = table.getCopy();
			for (int n = 0; n < vSelCols.size(); n++)
			{
				PsqlSelColumn column = (PsqlSelColumn)vSelCols.elementAt(n);
				if (column.getPsqlTable() == table)
					copy.getColumns().removeElement(copy.getColumnByName(column.getName()));
			}
			if (copy.getColumns().size() > 0)
				tables.addElement(copy);
		}
		return tables;
	}

	/**
	 * Removes every table no selected column points to, then drops joins that lost a table; unlike
	 * removeUnusedTables, neither formula references nor joins keep a table. Returns whether
	 * anything was removed.
	 */
	public boolean removeUnselectedTables()
	{
		boolean removed = false;
		for (int i = vTables.size() - 1; i >= 0; i--)
		{
			PsqlTable table = (PsqlTable)vTables.elementAt(i);
			boolean selected = false;
			for (int n = 0; n != vSelCols.size(); n++)
			{
				PsqlSelColumn column = (PsqlSelColumn)vSelCols.elementAt(n);
				if (column.getPsqlTable() == table)
				{
					selected = true;
					break;
				}
			}
			if (!selected)
			{
				vTables.removeElement(table);
				removed = true;
			}
		}
		if (removed)
			refreshTables();
		return removed;
	}

	/**
	 * Add formula
	 * @param jformula formula entity
	 * @return RptPsqlFormulaColumn if successful (or null)
	 */
	public RptPsqlFormulaColumn addUFormulaEntity(JetUFormula jformula)
	{
		if (jformula == null) return null;

		JetUDatabase universe = getDatabase();

		Vector tmpfieldlist = null;

		// Tables the formula refers to are added first when missing, matched by qualifier, owner
		// and real name.
		Vector jvftlist = RptPsqlTools.getRefTablesOfFormula(unvs, jformula);
		int jvftcount = jvftlist.size();
		JetUTableView juvft = null;
		PsqlTable refpt = null;
		for (int m = 0; m < jvftcount; m++)
		{
			juvft = (JetUTableView) jvftlist.elementAt(m);
			if (juvft != null)
			{
				String qualifier = juvft.getQualifier();
				String owner = juvft.getOwner();
				String tabname = juvft.getTableName();

				refpt = PsqlTable.getTableByName(vTables, qualifier, owner, tabname, false);
				if (refpt == null)
				{
					refpt = RptPsqlTools.UTableToPsqlTable(juvft, isShowMappingName());
					if (refpt != null)
						vTables.addElement(refpt);
				}
			}
		}

		RptPsqlFormulaColumn columnfrml = new RptPsqlFormulaColumn(jformula);
		vSelCols.addElement(columnfrml);

		// Then each database field and formula it refers to is added: fields not yet selected as
		// columns, query fields by merging their query, and formulas not yet present through a
		// recursive call.
		tmpfieldlist = DbTools.concatVectors(jformula.getRefDbFld(), jformula.getRefFormuFld());
		int vcount = tmpfieldlist.size();
		String dbfldname = null;
		JetUResourceEntity fldEntity = null;

		if (vcount > 0)
		{
			for (int i = 0; i < vcount; i++)
			{
				dbfldname = (String) tmpfieldlist.elementAt(i);
				if (dbfldname != null)
				{
					fldEntity = universe.getResourceByName(dbfldname);
					if (fldEntity != null)
					{
						if (fldEntity instanceof JetUField)
						{
							JetUField fld = (JetUField) fldEntity;
							String colname = fld.getTable().getTableName() + "." + fld.getFldName();
							if (PsqlSelColumn.getSelColByDBColumnName(vSelCols, colname) == null)
								addUFieldEntity(fld, fld.getResourceName(), null);
						}
						else if (fldEntity instanceof JetUQueryField)
						{
							merge(((JetUQueryField) fldEntity).getQuery().getPsqlQuery());
						}
						else if (fldEntity instanceof JetUFormula)
						{
							JetUFormula fml = (JetUFormula) fldEntity;
							if (RptPsqlTools.getPsqlFmlCol(vSelCols, fml) == null)
								addUFormulaEntity(fml);
						}
					}
				}
			}
		}
		bModified = true;
		return columnfrml;
	}

	/**
	 * Add UFldQueryFieldEntity
	 */
	public PsqlSelColumn addUFldQueryFieldEntity(JetUFldQueryField fldEntity, String qfldname)
	{
		if (fldEntity == null) return null;

		this.merge(fldEntity.getQuery().getPsqlQuery());

		return null;
	}

	/**
	 * Resolves one condition source the way getWhereClauseString does and appends it as (cond),
	 * preceded by AND when andrelation is set; returns true only when a piece was appended.
	 */
	private boolean appendCondition(
		StringBuffer stmtBuffer,
		CritNode critnode,
		String tagname,
		boolean andrelation,
		boolean lnfeed,
		Hashtable fparamlist,
		Vector idlist)
	{
		boolean appended = false;
		if (!StringTools.nullOrAllSpaces(tagname))
		{
			String cond = null;
			if (critnode == null)
			{
				if ((parameterValues == null) || (fparamlist == null) || (idlist == null))
				{
					cond = resolveSqlText(tagname);
				}
				else
				{
					cond =
						FileQuery.getResolvedStatement(
							tagname,
							parameterValues,
							fparamlist,
							statementTexts,
							idlist,
							unvs,
							dataSourceName,
							jdbcConnection, getSupportInfo(), sqlMapInfo);
				}
			}
			else
			{
				CritNode serverNode = critnode.getServerNode();
				// store condition from formula
				CritNode localNode = critnode.getLocalNode();
				String innerCondition = localNode.getFormulaString();

				if (!StringTools.allSpaces(innerCondition))
				{
					if (!StringTools.allSpaces(formulaSelection))
					{
						if (lnfeed)
							formulaSelection += "\n";
						formulaSelection += " && (" + innerCondition + ")";
					}
					else
						formulaSelection = "(" + innerCondition + ")";
				}

				cond = serverNode.getConditionString();
			}

			if (!StringTools.allSpaces(cond))
			{
				if (andrelation)
				{
					if (lnfeed) stmtBuffer.append("\n");
					stmtBuffer.append(" AND ");
				}
				appended = true;
				stmtBuffer.append("(");
				stmtBuffer.append(cond);
				stmtBuffer.append(")");
			}
		}
		return appended;
	}

	/**
	 * Splits the tables by use: a plain column uses its table and a computed column named after a
	 * formula uses the tables the formula refers to. With remove true the tables nobody uses are
	 * returned, otherwise the used ones, each once.
	 */
	private Vector collectTables(boolean remove)
	{
		Vector ber = new Vector();
		Vector vft = (Vector)vTables.clone();
		int nCount = vSelCols.size();
		for (int i = 0; i < nCount; i++)
		{
			PsqlSelColumn col = (PsqlSelColumn) vSelCols.elementAt(i);
			if (col != null)
			{
				if (col.isCompCol())
				{
					JetUFormula fml = getDatabase().getFormulaByResourceName(col.getName());
					if (fml != null)
					{
						Object t = null;
						Vector vtl = RptPsqlTools.getRefTablesOfFormula(unvs, fml);
						int tcount = vtl.size();
						for (int j = 0; j < tcount; j++)
						{
							t = getTableByUTable((JetUTableView) vtl.elementAt(j));
							if (t != null)
							{
								if (vft.contains(t))
								{
									vft.removeElement(t);
									if (!remove)
										ber.addElement(t);
								}
							}
						}
					}
				}
				else 
				{
					PsqlTable t = col.getPsqlTable();
					if (t != null)
					{
						if (vft.contains(t))
						{
							vft.removeElement(t);
							if (!remove)
								ber.addElement(t);
						}
					}
				}
			}
		}

		return remove ? vft : ber;
	}

	/**
	 * Resolves the mapping names used in the given statement.
	 */
	public String resolveMappingNames(String line)
	{
		return FileQuery.getResolvedStatement(line,
											  parameterValues,
											  unvs, dataSourceName,
											  jdbcConnection, getSupportInfo(), sqlMapInfo);
	}
	
	/**
	 * Needs jdbcConnection; formats today's date as a date literal for the connection's database.
	 */
	public String getRptPrintDate()
	{
		DbDate datestr = new DbDate();
		datestr.set(new Date().getTime());
		return convertDateString(datestr.toString(), null, null, jdbcConnection.getSupportInfo());
	}

	/**
	 * Writes a parameter value into a placeholder. A MappingName gets the value formatted from the
	 * stored ParamDesc, or else from the parameter's own type and value, with isSqlParam passed as
	 * the flag that skips string quoting; it is switched to server side when a value results. A
	 * ValueExpressionPrimary is set only from a ParamDesc.
	 */
	private void setParameterValue(Object v, Object target, JetUParameter p)
	{
		if (v != null)
		{
			if ((v instanceof MappingName))
			{
				if ((target != null) && (target instanceof ParamDesc))
				{
					((MappingName) v).paramVal = getValueOfRptParameter(
						((ParamDesc) target).type,
						((ParamDesc) target).getValue(), unvs, jdbcConnection, ((MappingName) v).isSqlParam, getSupportInfo());
					if (((MappingName) v).paramVal != null)
						((MappingName) v).localId = false;
				}
				else
				{
					((MappingName) v).paramVal = getValueOfRptParameter(
						p.type.get(),
						p.getValue(), unvs, jdbcConnection, ((MappingName) v).isSqlParam, getSupportInfo());
					if (((MappingName) v).paramVal != null)
						((MappingName) v).localId = false;
				}
			}
			else if (v instanceof ValueExpressionPrimary)
			{
				if ((target != null) && (target instanceof ParamDesc))
				{
					// The value is written into the SQL text, so it takes the quoted form.
					((ValueExpressionPrimary) v).paramValue = getValueOfRptParameter(
						((ParamDesc) target).type,
						((ParamDesc) target).getValue(), unvs, jdbcConnection, false, getSupportInfo());
				}
			}
		}
	}

	/**
	 * Resolve formula column with formula object at this point
	 */
	private void resolveFormulas()
	{
		// Walks from the end so removals keep indexes valid; only formula columns are checked, by
		// name against the database's formulas.
		int nCount = vSelCols.size();

		PsqlSelColumn pc = null;
		for (int i = nCount - 1; i >= 0; i--)
		{
			pc = (PsqlSelColumn) vSelCols.elementAt(i);
			if (pc != null)
			{
				if (pc.isCompCol())
				{
					if (pc instanceof RptPsqlFormulaColumn)
					{
						JetUFormula jutmp = getDatabase().getFormulaByResourceName(pc.getName());
						if (jutmp != null)
							((RptPsqlFormulaColumn) pc).setUFormulaEntity(jutmp);
						else
						{
							errors += JResource.getMessage("CAT_PSQL_4", pc.getName()) + "\n";

							if (checkId == false)
								vSelCols.removeElementAt(i);
							pc.setNotResolved();
						}
					}
				}
			}
		}

		if (getResolveErrors() != null)
			resolved = false;
		else
			resolved = true;
	}

	/**
	 * Removes the columns of a removed table and sets an error message
	 * @param		tableIndex		index of table which columns to remove
	 * @param		mappingName		mapping name of table
	 */
	private void setTableMapping(int tableIndex, String mappingName)
	{
		PsqlSelColumn pc = null;
		for (int i = vSelCols.size() - 1; i >= 0; i--)
		{
			pc = (PsqlSelColumn) vSelCols.elementAt(i);
			if (pc != null)
			{
				// Columns past the removed index move down by one; removing table 1 turns index 2
				// into 1 and reports the columns at index 1.
				if (pc.tableIndex > tableIndex)
				{
					pc.tableIndex--;
				}
				else if (pc.tableIndex == tableIndex)
				{
					errors += JResource.getMessage("CAT_PSQL_5", new Object[] {mappingName, pc.getMappingName()}) + "\n";

					if (checkId == false)
					{
						vSelCols.removeElementAt(i);
					}
					pc.setNotResolved();
				}
			}
		}
	}

	/**
	 * Parses the expression of each computed non-formula column without a table only to add its
	 * parameters to parameterValues; the other tables filled by the parse are thrown away.
	 */
	private void parseCompColParams()
	{
		int nCount = vSelCols.size();
		PsqlSelColumn psc = null;
		boolean isseltbl = false;
		for (int i = 0; i < nCount; i++)
		{
			psc = (PsqlSelColumn) vSelCols.elementAt(i);
			isseltbl = psc.getPsqlTable() != null;
			if (!isseltbl)
			{
				if (psc.isCompCol()){
					if (!(psc instanceof RptPsqlFormulaColumn)){
						FileQuery.parseStatement(
							psc.getExpressionOfCompCol(),
							parameterValues,
							new Hashtable(3),
							new Hashtable(3),
							new Vector(3),
							unvs,
							dataSourceName,
							jdbcConnection,
							getSupportInfo(), sqlMapInfo,
							rptUserName);
					}
				}
			}
		}
	}

	/**
	 * Finds the single table matching the given table reference
	 */
	private static final PsqlTable findTableByReference(Vector tables, ASTTableReference tableRef)
	{
		try
		{
			Vector found = findTablesByName(tables, tableRef.getCatalogName(), tableRef.getSchemaName(), tableRef.getTableName());
			if (found.size() == 0)
			{
				throw new ReloadQueryException("The table of '" + tableRef.getQualifiedName() + "' does not match with a table name or alias name used in the query.");
			}
			if (found.size() > 1)
			{
				throw new ReloadQueryException("Ambiguous table defined: '" + tableRef.getQualifiedName() + "'!");
			}
			return (PsqlTable) found.elementAt(0);
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
	}

	/** rethrows the given throwable unchanged, without wrapping it */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast to T is unchecked and erased, so the original throwable is thrown as it is. A
		// checked exception can leave without being declared or wrapped. The RuntimeException
		// return type only lets callers write "throw rethrow(e)".
		throw (T) thrown;
	}

	/**
	 * The messages of the last resolve, or null when there were none.
	 */
	public String getResolveErrors() {
		if (errors == null || errors.length() == 0)
			return null;
		return errors;
	}

	public SQLMapInfo getSQLMapInfo() {
		return sqlMapInfo;
	}

	/**
	 * Mappings change names in the output, so the WHERE text is marked for rebuild.
	 */
	public void setSQLMapInfo(SQLMapInfo mapInfo) {
		sqlMapInfo = mapInfo;
		bModified = true;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean getShare() {
		return share;
	}

	public void setShare(boolean share) {
		this.share = share;
	}

	/**
	 * The join conditions written in the WHERE clause: every resolved join that is neither a self
	 * join nor an SQL-92 outer join (those go into the FROM list), as "from.col op to.col", joined
	 * by AND (on new lines with lineFeed). With the object protocol the columns are written by
	 * mapping name.
	 */
	private String getJoinString(boolean lineFeed, int qlfOpt, String extraNameChar, String quoteChar,
		String extraKeywords, boolean objProtocol, SQLMapInfo mapInfo) {
		StringBuffer sb = new StringBuffer();
		Vector joins = getPsqlJoinsVector();
		for (int i = 0; i < joins.size(); i++) {
			PsqlJoin j = (PsqlJoin)joins.elementAt(i);
			if (j.isNotResolved() || j.isSelfJoin() || (j.isOuterJoin() && j.isSql92()))
				continue;
			if (j.getTableFrom() == null || j.getTableTo() == null || j.getColumnFrom() == null || j.getColumnTo() == null)
				continue;
			if (sb.length() > 0) {
				if (lineFeed)
					sb.append("\n");
				sb.append(" AND ");
			}
			sb.append(j.getLeftString(qlfOpt, extraNameChar, quoteChar, extraKeywords, objProtocol, mapInfo));
			sb.append(j.getOperatorString(false));
			sb.append(j.getRightString(qlfOpt, extraNameChar, quoteChar, extraKeywords, objProtocol, mapInfo));
		}
		return sb.toString();
	}

	/**
	 * Removes the empty boolean factors of the condition, then the terms left without factors.
	 */
	private static void stripEmptyTerms(ASTSearchCondition cnd) {
		for (int i = cnd.jjtGetNumChildren() - 1; i >= 0; i--) {
			Node term = cnd.jjtGetChild(i);
			for (int k = term.jjtGetNumChildren() - 1; k >= 0; k--) {
				Node f = term.jjtGetChild(k);
				if (f instanceof ASTBooleanFactor && f.jjtGetNumChildren() == 0) {
					String body = ((ASTBooleanFactor)f).getBody();
					if (body == null || body.trim().length() == 0)
						term.jjtRemoveChild(k);
				}
			}
			if (term.jjtGetNumChildren() == 0)
				cnd.jjtRemoveChild(i);
		}
		// A condition left without terms is detached from its parent, which processWhereClause
		// then sees as an empty WHERE clause.
		if (cnd.jjtGetNumChildren() == 0 && cnd.jjtGetParent() != null)
			cnd.jjtGetParent().jjtRemoveChild(cnd);
	}
}
