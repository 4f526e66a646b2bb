package jet.universe.psql;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.log.JRLogger;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.StringTools;

import lombok.SneakyThrows;

import org.apache.log4j.Category;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;
import toolkit.db.QueryIntf;
import toolkit.db.ReloadQueryException;
import toolkit.db.query.parser.ASTAllColumnsOfOneTable;
import toolkit.db.query.parser.ASTAsterisk;
import toolkit.db.query.parser.ASTBooleanFactor;
import toolkit.db.query.parser.ASTBooleanTerm;
import toolkit.db.query.parser.ASTColumnReference;
import toolkit.db.query.parser.ASTColumnReferenceAbstract;
import toolkit.db.query.parser.ASTDerivedColumn;
import toolkit.db.query.parser.ASTLocalTableReference;
import toolkit.db.query.parser.ASTPredicate;
import toolkit.db.query.parser.ASTSearchCondition;
import toolkit.db.query.parser.ASTSelectList;
import toolkit.db.query.parser.ASTTableReference;
import toolkit.db.query.parser.ASTWhereClause;
import toolkit.db.query.parser.Node;
import toolkit.db.query.parser.QueryParser;
import toolkit.db.sql.CritNode;
import toolkit.db.sql.MappingName;
import toolkit.db.sql.SQLSearchConditionParser;
import toolkit.db.sql.SqlTools;

public class RptPsqlQuery extends PsqlQuery implements QueryIntf {
    private transient Vector queryTables = null;
    private transient Hashtable tableAliases = null;
    private transient Vector outputColumns = null;
    private transient HashVector selectMapping = null;
    private transient Vector joinList = null;
    private transient boolean formulaResolved = false;
    private transient Hashtable fieldNames = null;
    private transient int tableCounter = 0;
    private transient Vector tableList = null;
    private transient JetUConnection connection = null;

    private final int NODE = 0;
    private final int PO_PAIRS = 1;
    private final int V_POS = 2;

    private transient boolean resolved = false;
    private transient JetUUniverse unvs = null;

    private transient JetUJDBCConnection jdbcConnection = null;
    private transient String connectionName = null;

    private transient String prefixText = "";
    private transient String suffixText = "";

    private transient boolean bModified = false;

    private transient boolean whereResolved = false;
    private transient boolean joinsResolved = false;
    private transient boolean unionsResolved = false;
    private transient boolean formulasResolved = false;

    private transient Vector mergedQueries = new Vector(2);

    private transient Hashtable tableByKey = new Hashtable(5);
    private transient Hashtable columnByKey = new Hashtable(5);
    private transient Hashtable formulaParams = new Hashtable(5);
    private transient Hashtable pendingColumns = new Hashtable(5);
    private transient Hashtable formulaMappings = new Hashtable(5);

    private transient Hashtable tableAliasMap = null;
    private transient Hashtable joinMap = null;
    private transient Hashtable selectMap = null;
    private transient Hashtable whereMap = null;
    private transient Hashtable unusedMap = null;
    private transient Hashtable mappingMap = null;
    private transient Hashtable resolvedMap = null;
    private transient Vector refTables = null;
    private transient Vector selectColumns = null;
    private transient Vector lookupTables = null;
    private transient Vector unionPsqls = null;

    private transient Vector orderColumns = null;
    private transient Vector groupColumns = null;
    private transient Vector havingColumns = null;

    private transient CritNode whereNode = null;
    private transient CritNode havingNode = null;
    private transient CritNode joinNode = null;
    private transient CritNode searchNode = null;
    private transient CritNode filterNode = null;
    private transient CritNode rootNode = null;
    private transient CritNode criteriaNode = null;

    private transient String simpleWhereText = null;
    private transient String resolvedWhere = null;
    private transient String resolvedJoin = null;

    private transient Vector extraJoins = null;
    private transient JetRptPsqlQuery rptQuery = null;

    /**
     * These defaults hold until getRealName reads the connection's support info.
     */
    private String strExtraNameChar = DbTools.sExtraNameChar;
    private String strQuoteChar = DbTools.sQuoteChar;
    private String strExtraKeywords = DbTools.strExtraKeywords;

    private transient Hashtable tableCache = new Hashtable();
    private transient Hashtable simpleTableWhere = new Hashtable();
    private boolean bGotSTW = false;

    String dataSourceName = "";

    private transient String pathName = "";

	protected JetUJdbcSupportInfo userSupportInfo = null;

    private String rptUserName;

    private String joinCnd = null;
    private String whereCnd = null;

    private String strFormula;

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
              // The OS name is lower-cased first, so case does not affect the match.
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
            e.printStackTrace();
        }
    }

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(RptPsqlQuery.class.getName());


    /**
     * Exactly one table must match the column's prefix: no match and more than one match both
     * throw. SneakyThrows lets the checked ReloadQueryException pass without a throws clause.
     */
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
     * Returns null for a null name, no universe, no database or an unknown name. The query field
     * types are tested before JetUField, so an entity matching several types takes the first
     * branch.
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

	private String getRealName(String fldName)
	{
		// Each call refreshes the connection and, when there is one, the name and quote characters
		// used for quoting below.
		jdbcConnection = getUJDBCConnection();
		if(jdbcConnection != null)
		{
			strExtraNameChar = this.getSupportInfo().getExtraNameChar();
			strQuoteChar = this.getSupportInfo().getQuoteChar();
			strExtraKeywords = this.getSupportInfo().getExtraKeywords();
		}
		// Without a universe, or when the name is not a field known to the database, the name
		// comes back unchanged with an "@" prefix.
		if(this.unvs == null)
			return "@" + fldName;
		JetUResourceEntity re = getDatabase().getResourceByName(SqlTools.removeQuotes(fldName));

		if(re != null)
		{
			if( re instanceof JetUField )
			{
				JetUField entity= (JetUField)re;
				// With mapping info, the table name is looked up by the upper-cased resource name
				// of the field's table; otherwise the physical table name is used.
				return DbTools.quotedWhenNeed(
						(this.sqlMapInfo == null ? entity.getTable().getTableName()
									  : (String) this.sqlMapInfo.getTabMap().get(entity.getTable().getResourceName().toUpperCase())),
									  strExtraNameChar, strQuoteChar, strExtraKeywords)
						+ "." + DbTools.quotedWhenNeed( entity.getFldName(),
													strExtraNameChar,strQuoteChar,strExtraKeywords);
			}
			else if( re instanceof JetUFldQueryField )
			{
				// Query fields always use the physical table name, with no mapping lookup.
				JetUFldQueryField entity= (JetUFldQueryField)re;
				return DbTools.quotedWhenNeed( entity.getTable().getTableName(),
										   strExtraNameChar,strQuoteChar,strExtraKeywords)
					+ "." + DbTools.quotedWhenNeed( entity.getFldName(),
												strExtraNameChar,strQuoteChar,strExtraKeywords);
			}

		}
		return "@" + fldName;
	}

    public Vector getRefTablesVectorOfJoins() {
        Vector v = new Vector();
        int iTablesSize = vTables.size();
        PsqlTable refTableFrom, refTableTo;
        // Joins are walked from last to first, so tables appear in reverse join order, each only
        // once. A join's to-table is added only when its from-table index is within vTables and
        // that entry is not null.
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
     * Turns a predicate of type 3 between two column references into a join;
     * anything else gives null.
     */
    private final PsqlJoin parseJoin(ASTBooleanFactor bf) {
        // A factor carrying a prefix or postfix, or one that is not a single predicate, is never
        // treated as a join.
        if ( bf.getPrefix() != null || bf.getPostfix() != null || !(bf.jjtGetChild(0) instanceof ASTPredicate )) {
            return null;
        }
        ASTPredicate p = (ASTPredicate)bf.jjtGetChild(0);
        if (p.getType() != 3){
            return null;
        }
        ASTColumnReferenceAbstract cr, cr2;
        PsqlTable table,table2;
        PsqlColumn column, column2;
        String op;

        // Both sides must be plain column references; an expression or literal on either side
        // leaves the predicate in the WHERE clause.
        cr = QueryParser.parseColumn(p.getLeftExpression());
        if ( cr == null || !(cr instanceof ASTColumnReference) ) {
            return null;
        }
        cr2 = QueryParser.parseColumn(p.getRightExpression());
        if ( cr2 == null || !(cr2 instanceof ASTColumnReference) ) {
            return null;
        }

        // An unknown or ambiguous column prefix throws here rather than returning null.
        table = findTableByColumnRef(queryTables, ((ASTColumnReference)cr));
        column = resolveColumn( table, cr);
        op = p.getOperator();
        table2 = findTableByColumnRef(queryTables, (ASTColumnReference)cr2);
        column2 = resolveColumn( table2, cr2);
        return new PsqlJoin(queryTables, table, table2, column, column2, op);

    }


    private boolean isQueryIncluded(RptPsqlQuery query) {
        if (query == null)
            return false;
        int count = mergedQueries.size();
        for(int i =0; i < count; i ++) {
            PsqlQuery mqry = (RptPsqlQuery)mergedQueries.elementAt(i);
            // Queries match by identity or by equal mapping name; null is never included.
            if (mqry == query || DbTools.isStringSame(mqry.getMappingName(), query.getMappingName())) {
                return true;
            }
        }
        return false;
    }


    public void resolveAll() {
    	resolveAll(unvs);
    }

    public void resolveAll( JetUUniverse uu ) {
        // Once resolved, later calls do nothing unless checkId is set; a null universe leaves all
        // state unchanged.
        if ( resolved && !checkId) return;

		if(uu == null) return;
		unvs = uu;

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
        // A named connection that cannot be found in the data source's database falls back to the
        // default connection.
        if (jdbcConnection == null)
            jdbcConnection = getUJDBCConnection();

		// begin resolving

		if( jdbcConnection != null )
		{
            // Errors are cleared only when a connection exists; otherwise the connection message
            // is appended to any earlier errors.
            errors = "";
			initUniverse(uu);
            resolveColumns();
            resolveWhere();
			resolveFormulas();
		}
		else
		{
			errors = errors + JResource.getMessage("CAT_PSQL_1",connectionName) + '\n';
			if (logger.isErrorEnabled())
				((Category) logger).error(JResource.getMessage("CAT_PSQL_1",connectionName));

		}

		// The query counts as resolved only when no resolve errors remain.
		if (getResolveErrors() != null)
		{
            resolved = false;
			if (logger.isErrorEnabled())
				((Category) logger).error("Resolve PSQL" + '\n' + errors);
		}
        else
            resolved = true;
    }


    @SneakyThrows
    private void addSelectList(ASTSelectList selList) {
        int columnCount = selList.jjtGetNumChildren();
        Node typedNode, childNode;
        for (int i = 0; i < columnCount; i++){
            typedNode = selList.jjtGetChild(i);
            // "*" adds the columns of every table in the query, and "T.*" adds those of the one
            // referenced table.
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

        // Output columns are filled only after the whole select list is processed, from the
        // entries of selectMapping.
        Enumeration enumer = selectMapping.elements();
        while ( enumer.hasMoreElements() ) {
            Object key = enumer.nextElement();
            outputColumns.addElement(selectMapping.get(key));
        }
    }

    private final void extractJoins(ASTSearchCondition sc) {
        if ( sc.jjtGetNumChildren() > 1 ) return;
        ASTBooleanTerm bt = (ASTBooleanTerm)sc.jjtGetChild(0);
        ASTBooleanFactor bf;
        PsqlJoin join;
        Node parent, curr;
        // Factors are visited from last to first so that removing child i does not shift the
        // factors still to be visited. Only a condition with a single top-level term is searched,
        // so joins are never pulled out of an OR.
        for (int i = bt.jjtGetNumChildren()-1; i >= 0; i--){
            bf = (ASTBooleanFactor)bt.jjtGetChild(i);
            join = parseJoin(bf);
            if ( join != null ) {
                joinList.addElement(join);
                bt.jjtRemoveChild(i);
                curr = bt;
                // After a join factor is removed, every ancestor left without children is detached
                // in turn, stopping at the WHERE clause node or at the first node that still has
                // children, so no empty term or condition remains.
                while (true) {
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
     * Each union whose query is found in the universe is appended, for example "SELECT a FROM t
     * UNION ALL SELECT b FROM u"; a union naming an unknown query is skipped.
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

    public Hashtable getSimpleTableWhere() {
        if (!bGotSTW) {
            buildSimpleTableWhere();
        }
        return simpleTableWhere;
    }


    public void addPsqlTable( PsqlTable psqlTable) {
		if ( psqlTable != null) {
            vTables.addElement(psqlTable);
		}
    }


	public void resolveFormulaWhere() {
		getSqlWhereOfFormula();
        JetUFormula uf;
        String fml;

		MappingName mapName;
        // A missing or empty parameter marks the mapping local; otherwise the parameter value is
        // stored and the local flag cleared.
        for (Enumeration e = formulaMappings.keys(); e.hasMoreElements(); ) {
			mapName  = (MappingName)e.nextElement();
            uf = (JetUFormula)formulaMappings.get(mapName);
            if (uf != null && mapName != null ) {
				fml = (String)formulaParams.get(uf);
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
	 * Same as the overload above, except that the formula where clause is built from the given
	 * table.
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
				fml = (String)formulaParams.get(uf);
				if (fml == null || fml.length() <= 0 ) {
					mapName.localId = true;
				} else {
					mapName.paramVal= fml;
					mapName.localId = false;
				}
            }
        }
	}

	public JetUJdbcSupportInfo getSupportInfo() {
		// User-supplied support info takes precedence; without it a connection must already be
		// set.
		if (userSupportInfo == null)
			return jdbcConnection.getSupportInfo();
		else
			return userSupportInfo;
	}
    public Vector getPsqlTables()
    {
        return vTables;
    }
    static public int isWhichDB(JetUJdbcSupportInfo supportInfo)
    {
        // Null support info yields 0.
        if ( supportInfo != null ) {
			return DbTools.isWhichDB(supportInfo.getDatabaseName());
		}
        return 0;
    }



    public PsqlSelColumn addUFmlQueryFieldEntity(JetUFmlQueryField entity, String fldPartName) {
		if( entity == null ) return(null);
		// The field's query is merged into this one, and the method always returns null.
		merge(entity.getQuery().getPsqlQuery());
		return null;
    }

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
            // A table is kept only if some join references it, so when there are no joins every
            // collected table is removed.
            if ( !refTables.contains(tab) ) {
                vTables.removeElement(tab);
                bDirty = true;
            }
        }
        // Tables are refreshed only when at least one was removed; the return value reports
        // whether anything changed.
        if ( bDirty ) {
            refreshTables();
        }
        return bDirty;
    }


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
        // With an alias, a computed column is built whose expression is the qualified reference,
        // for example "T.ID" under alias "X"; the found column only supplies the table.
        if ( ascName != null ){
            psc = new PsqlSelColumn();
            psc.setName(ascName);
            psc.setMappingName(ascName);
            psc.setCompCol(true);
            psc.setExpressionOfCompCol(cref.getQualifiedName());
            psc.setShowMappingName(table.isShowMappingName());
        }
        else psc = createSelColumn(table, column);
        // Select columns are keyed by the upper-cased mapping name.
        selectMapping.put(psc.getMappingName().toUpperCase(), psc);
    }



}
