/*
 * Finds the catalog resources that a resource or report object refers to, turns stored references
 * back into live objects, checks whether a resource kind is among the requested type codes, and
 * pushes a rename into each object that refers to the renamed one. getReferringObj dispatches on
 * the object's kind to a collector for that kind. Most collectors gather resource names from
 * expressions, mappings, joins, parameters or report elements and pass them to resolveNames, which
 * looks each one up in a JetUDatabase. renameReferredEntities walks a list of referrers, formulas
 * first, and hands each to the matching RenameTool update; a report is updated either through its
 * open panel or through its file. The static typeMap, filled once in the static block, links each
 * resource class to its type code and is shared by getType and isRequired.
 */
package jet.universe;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.exception.UserException;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptDBField;
import jet.report.JetRptDataSource;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptParameterField;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.util.CrossRefManager;
import jet.util.ReferObject;
import jet.util.ReferRelationConstants;
import jet.util.TreeIterater;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;

/**
 * Extends ReferRelationConstants, which supplies the type codes such as FIELD, TABLE, QUERY and
 * REPORT that are used here without qualification.
 */
public final class ReferTool extends ReferRelationConstants
{
    // maps resource classes to their refer type codes; FIELD marks field classes
    private static final java.util.Hashtable typeMap = new java.util.Hashtable();
    /**
     * Suffixes compared case-insensitively by isSupportReportType; searchReportByCatPath uses them
     * to choose which directory entries count as reports.
     */
    public static final String supportReportType[] = {
        ".cls"
    };
    /**
     * Created in the static block after typeMap is filled, and handed out by getInstance.
     */
    private static ReferTool instance;
    /**
     * Every logging call in this class checks isErrorEnabled before it builds its message or
     * exception.
     */
    private static JRLogger logger;
    /**
     * Assigned in the static block from CrossRefManager and appended to catalog path plus
     * connection name in isEverCreatedDB.
     */
    public static final String DB_FILE_SUFFIX;

    /**
     * Private, so only code in this class can construct one; the static block makes the single
     * shared instance.
     */
    private ReferTool()
    {
    }

    /**
     * Gathers the resources named in the query's select-column groups and the parameters named in
     * its AND expression. Each group is a Vector of String arrays, and every string in them is
     * scanned by parseStatement.
     */
    private Vector getQuerySelectReferences(JetUQuery query)
    {
        Vector vecReferedObj = new Vector();
        JetUDatabase db = query.getDatabase();
        // A query with no select groups yields an empty result, and its AND expression is then not
        // examined either.
        Vector vSelect = query.psqlQuery.vSCGrps;
        if(vSelect == null)
            return vecReferedObj;
        Vector vParas = new Vector();
        for(int i = 0; i < vSelect.size(); i++)
        {
            Vector vSCG = (Vector)vSelect.elementAt(i);
            for(int j = 0; j < vSCG.size(); j++)
            {
                String predicate[] = (String[])vSCG.elementAt(j);
                for(int k = 0; k < predicate.length; k++)
                    vParas.addAll(parseStatement(predicate[k], db));

            }

        }

        // Names that resolveNames cannot find are dropped, so da may be shorter than vParas.
        Vector da = resolveNames(db, vParas);
        vParas = new Vector();
        String andstr = query.psqlQuery.sAndExpression;
        // The AND expression is scanned for parameter names, not for qualified column names, so it
        // goes through resolveParaString rather than parseStatement.
        if(andstr != null && !andstr.equals(""))
            vParas = resolveParaString(andstr);
        Vector fq = resolveNames(db, vParas);
        // Resources from the select groups come before those from the AND expression; duplicates
        // are kept.
        vecReferedObj.addAll(da);
        vecReferedObj.addAll(fq);
        return vecReferedObj;
    }

    /**
     * Applies one rename to every referrer in vecReferObj and returns those whose definitions were
     * updated in place. Reports are renamed too, but renameReferredObject returns null for them,
     * so they never appear in the result. htResourceName2Panel maps report file names to panels
     * that are already open.
     */
    public Vector renameReferredEntities(JetObject renamedObj, Vector vecReferObj, String oldResource, String newResource, JetUDatabase db, Hashtable htResourceName2Panel)
    {
        Vector vReferedPlace = new Vector();
        RenameTool tool = new RenameTool(db);
        // Formulas go first, so their new text is in place before queries or summaries built on
        // them are updated.
        vecReferObj = sortFormulasFirst(vecReferObj);
        for(int i = 0; i < vecReferObj.size(); i++)
        {
            Object objReferedObj = renameReferredObject(tool, renamedObj, (JetObject)vecReferObj.elementAt(i), oldResource, newResource, htResourceName2Panel);
            // A null result means the referrer was a report, an unknown kind, or a pair that has
            // no rename rule; none of these is reported to the caller.
            if(objReferedObj != null)
                vReferedPlace.add(objReferedObj);
        }

        return vReferedPlace;
    }

    /**
     * True only when the file exists and is a regular file; a directory with that name gives
     * false.
     */
    public boolean isEverCreatedDB(String catPath, String connName)
    {
        // The parts are joined with no separator, so catPath must already end with one. For
        // example, "/cat/" and "conn1" give "/cat/conn1" followed by DB_FILE_SUFFIX.
        String db = catPath + connName + DB_FILE_SUFFIX;
        java.io.File file = new File(db);
        if(file.exists() && file.isFile())
            return true;
        else
            return false;
    }

    /**
     * The caller passes the index just after a '.' or ':', so substring(0, i - 1) is all the text
     * before that delimiter. Only its last name is kept, then at most one leading
     * non-identifier-start character and one trailing non-identifier character are removed. For
     * example, "(T1.col" with i = 4 gives "(T1", which becomes "T1". The trimmed text must not be
     * empty, or charAt(0) throws.
     */
    private String extractIdentifier(String statement, int i)
    {
        String identifier = statement.substring(0, i - 1).trim();
        // only the last name before the delimiter, with the one character in front of it, is kept
        int start = identifier.length() - 2;
        while(start >= 0 && Character.isJavaIdentifierPart(identifier.charAt(start)))
            start--;
        // start stays above 0 only if a non-identifier character is found before the name. For
        // "x+T1", start moves from 2 to 1 and stops at '+', giving "+T1". For "T1" the scan runs
        // to -1 and the whole text is kept.
        if(start > 0)
            identifier = identifier.substring(start);
        if(!Character.isJavaIdentifierStart(identifier.charAt(0)))
            identifier = identifier.substring(1, identifier.length());
        // The last character is never visited by the scan above, so a trailing bracket is removed
        // here. For example, "T1]" becomes "T1".
        if(identifier.length() - 1 > 0 && !Character.isJavaIdentifierPart(identifier.charAt(identifier.length() - 1)))
            identifier = identifier.substring(0, identifier.length() - 1);
        return identifier;
    }

    /**
     * A computed column's expression is scanned like a select predicate, and the names found are
     * resolved in the field's own database.
     */
    private Vector getCompColReferences(JetUCompColQueryField queryField)
    {
        JetUDatabase db = queryField.getDatabase();
        Vector vParas = parseStatement(queryField.getExpression(), db);
        return resolveNames(db, vParas);
    }

    /**
     * Each selected column carries a list of condition strings. For each non-null condition, only
     * its first parameter name is collected.
     */
    private Vector getConditionReferences(JetUQuery query)
    {
        Vector vSelCols = query.psqlQuery.getSelColsVector();
        Vector paras = new Vector();
        for(int j = 0; j < vSelCols.size(); j++)
        {
            PsqlSelColumn selCol = (PsqlSelColumn)vSelCols.get(j);
            Vector vCon = selCol.vConditions;
            for(int i = 0; i < vCon.size(); i++)
            {
                String condExp = (String)vCon.get(i);
                if(condExp != null)
                {
                    StringBuffer sbExp = new StringBuffer(condExp);
                    StringBuffer sbParaNew = new StringBuffer();
                    // Only one call is made per condition, so a condition that names two
                    // parameters contributes just the first one.
                    String paraName = DbTools.getFirstParameterNameInString(sbExp, sbParaNew);
                    if(paraName != null)
                        paras.add(paraName);
                }
            }

        }

        Vector conditions = new Vector();
        // resolveNames is skipped when no names were found; the empty Vector made above is
        // returned instead.
        if(paras.size() > 0)
            conditions = resolveNames(query.getDatabase(), paras);
        return conditions;
    }

    /**
     * Maps a stored ReferObject to the live object of the same kind by its type code. Reports are
     * rebuilt from the universe file path; queriables, tables or views, and other resources are
     * looked up in db.
     */
    private JetObject resolveJetObject(ReferObject referObj, JetUDatabase db)
        throws RefResourceException
    {
        Object obj = null;
        if(isReport(referObj))
            obj = createReport(db.getUniverse().getFilePath(), referObj.getName());
        else
        if(isJetUQueriable(referObj))
            obj = db.getQueriableByResourceName(referObj.getName());
        else
        if(isTableOrView(referObj))
            obj = db.GetTableOrViewByResourceName(db.getConnection().name.get(), referObj.getName());
        else
            obj = db.getResourceByName(referObj.getName());
        // The exception carries the name and database, and convertReferObjectToJetObject turns it
        // into a log entry.
        if(obj == null)
            throw new RefResourceException("Not Found Corresponding Object " + referObj.getName() + " in JetUDatabase: " + db);
        else
            return (JetObject)obj;
    }

    /**
     * Dispatches on the object's kind. Catalog resources are handled by getReferringObjOfNode, and
     * report elements by the collectors that take a data source. The first instanceof that matches
     * wins, and an unknown kind throws RefResourceException.
     */
    public Vector getReferringObj(JetObject obj, JetUUniverse uni, JetRptReportPanel rptPanel)
        throws RefResourceException
    {
        if(obj instanceof RefReport)
            return getReportReferences((RefReport)obj);
        if(obj instanceof JetUDBTreeNode)
            return getReferringObjOfNode((JetUDBTreeNode)obj);
        if(obj instanceof JetRptQueryFloat)
        {
            JetRptDataSource jrds = ((JetRptQueryFloat)obj).getDataSource();
            // A report element that has no data source of its own uses the panel's data source,
            // when a panel was passed in.
            if(jrds == null && rptPanel != null)
                jrds = rptPanel.getDataSource();
            return getReferringObj(jrds, (JetRptQueryFloat)obj);
        }
        if(obj instanceof JetRptCTCrossTab)
        {
            JetRptDataSource jrds = ((JetRptCTCrossTab)obj).getRptDataSource();
            if(jrds == null && rptPanel != null)
                jrds = rptPanel.getDataSource();
            return getReferringObj(jrds, (JetRptCTCrossTab)obj);
        }
        if(obj instanceof JetRptChartPlatform)
        {
            JetRptDataSource jrds = ((JetRptChartPlatform)obj).getRptDataSource();
            if(jrds == null && rptPanel != null)
                jrds = rptPanel.getDataSource();
            return getReferringObj(jrds, (JetRptChartPlatform)obj);
        }
        if(obj instanceof JetRptSubReport)
        {
            JetRptDataSource jrds = ((JetRptSubReport)obj).getRptDataSource();
            if(jrds == null && rptPanel != null)
                jrds = rptPanel.getDataSource();
            return getSubReportReferences(jrds, (JetRptSubReport)obj);
        } else
        {
            RefResourceException e = new RefResourceException("!!!WARNING: Unknown JetObject!: " + obj);
            throw e;
        }
    }

    /**
     * Collects, in this order, the references of charts, cross tabs, query floats, the report's
     * data source and sub-reports in the report's panel. The same resource can appear several
     * times.
     */
    private Vector getReportReferences(RefReport report)
    {
        Vector vReferers = new Vector();
        JetRptReportPanel report1 = report.getReportPanel();
        Vector vApis = getDataSourceReferences(report1.getRptDataSource());
        Vector vSubReports = getPanelSubReportReferences(report1);
        Vector vQueryFloat = getQueryFloatReferences(report1);
        Vector vCrossTab = getCrossTabReferences(report1);
        vReferers.addAll(getChartPlatformReferences(report1));
        vReferers.addAll(vCrossTab);
        vReferers.addAll(vQueryFloat);
        vReferers.addAll(vApis);
        vReferers.addAll(vSubReports);
        return vReferers;
    }

    /**
     * Collects the main and sub column names of each sub-report link, skipping null links and
     * empty names. All of them are resolved in the one database that the data source names.
     */
    private Vector getSubReportReferences(JetRptDataSource jrds, JetRptSubReport subReport)
    {
        Vector connMaps = new Vector();
        Vector columns = subReport.getChildren();
        for(int i = 0; i < columns.size(); i++)
        {
            JetRptSubLink subLink = (JetRptSubLink)columns.get(i);
            // Null children are skipped, but every non-null child must be a JetRptSubLink or the
            // cast fails.
            if(subLink == null)
                continue;
            String mainColumn = subLink.mainColumn.get();
            String subColumn = subLink.subColumn.get();
            addIfNotEmpty(connMaps, mainColumn);
            addIfNotEmpty(connMaps, subColumn);
        }

        String uqueryString = jrds.sourceName.get();
        // The universe comes from the data source's report data source, and the database is chosen
        // by the connection name in sourceName.
        JetUDatabase db = jrds.getRptDataSource().getUniverse().getDatabase(uqueryString);
        return resolveNames(db, connMaps);
    }

    /**
     * Returns the data source's query, the resources its mapping fields resolve to, and the tables
     * of those that are JetUFields. When the query is missing, nothing is returned and the mapping
     * fields are not examined.
     */
    private Vector getDataSourceReferences(JetRptDataSource rptDataSource)
    {
        Vector vReferers = new Vector();
        // getMappingFlds must hold resource names as Strings, because resolveNames casts each
        // element.
        Vector vMappings = rptDataSource.getMappingFlds();
        String conn = rptDataSource.sourceName.get();
        JetUDatabase db = rptDataSource.getUniverse().getDatabase(conn);
        String rn = rptDataSource.uQueryName.get();
        JetUQueriable query = db.getQueriableByResourceName(rn);
        if(query != null)
        {
            vReferers.add(query);
            Vector formuFlds = resolveNames(db, vMappings);
            // Tables are taken from the resolved fields, so one table appears once for each of its
            // fields that is mapped.
            Vector vTables = getTablesOfFields(formuFlds);
            vReferers.addAll(formuFlds);
            vReferers.addAll(vTables);
        } else
        {
            // The exception is only created for the log and is never thrown, so callers just get
            // an empty Vector.
            Exception e = new RefResourceException("!!!WARNING: NOT FOUND JetUQuery!: " + rn);
            if(logger.isErrorEnabled())
                logger.error(e);
        }
        return vReferers;
    }

    /**
     * A procedure's field children are returned as they are, and its parameter children are
     * resolved by name. Any other child is logged once for each such child and skipped.
     */
    private Vector getReferringObj(JetUProcedure proc)
    {
        Vector vecReferers = new Vector();
        Vector vNames = new Vector();
        Vector vChildren = proc.getChildren();
        for(int i = 0; i < vChildren.size(); i++)
        {
            JetObject node = (JetObject)vChildren.get(i);
            if(node instanceof JetUProcField)
                vecReferers.add(node);
            else
            if(node instanceof JetUProcParameter)
                vNames.add(((JetUProcParameter)node).name.get());
            else
            if(logger.isErrorEnabled())
                logger.error("UNKNOWN TYPE IN JetUProcedure: " + proc);
        }

        vecReferers.addAll(resolveNames(proc.getDatabase(), vNames));
        return vecReferers;
    }

    /**
     * A file query refers to its own fields and to the resources whose mapping names appear in its
     * raw SQL.
     */
    private Vector getReferringObj(JetUFileQuery fileQuery)
    {
        Vector vecReferers = new Vector();
        vecReferers.addAll(fileQuery.getFields());
        String rawSql = fileQuery.getSQLString();
        JetUDatabase db = fileQuery.getDatabase();
        // The mapping names are taken from the SQL text by DbTools and resolved like any other
        // names; unknown names are dropped.
        Vector vNames = DbTools.getMappingNamesInRawSql(rawSql);
        Vector fieldRefers = resolveNames(db, vNames);
        vecReferers.addAll(fieldRefers);
        return vecReferers;
    }

    /**
     * For each cross tab found in the panel, its references are gathered against its own data
     * source, or against the panel's data source if it has none.
     */
    private Vector getCrossTabReferences(JetRptReportPanel panel)
    {
        Vector vCrossTab = findPanelObjects(panel, JetRptCTCrossTab.class);
        Vector referObjs = new Vector();
        for(int i = 0; i < vCrossTab.size(); i++)
        {
            JetRptDataSource jrds = ((JetRptCTCrossTab)vCrossTab.elementAt(i)).getRptDataSource();
            if(jrds == null && panel != null)
                jrds = panel.getDataSource();
            // The cross-tab collector always returns a Vector, possibly empty, so this check
            // always passes and the collection is built a second time on the next line.
            if(getReferringObj(jrds, (JetRptCTCrossTab)vCrossTab.elementAt(i)) != null)
                referObjs.addAll(getReferringObj(jrds, (JetRptCTCrossTab)vCrossTab.elementAt(i)));
        }

        return referObjs;
    }

    /**
     * A parameter refers to the columns listed in its ParamDesc plus its single column, when one
     * is set.
     */
    private Vector getReferringObj(JetUParameter param)
    {
        ParamDesc para = param.getParamDesc();
        String field = para.getColumn();
        // Vector.clone makes a shallow copy, so adding the single column below leaves the
        // ParamDesc's own list unchanged.
        Vector mappings = (Vector)para.getColumns().clone();
        if(field != null && field != "")
            mappings.add(field);
        return resolveNames(param.getDatabase(), mappings);
    }

    private Vector getReferringObj(JetUHierDataSource jtree)
    {
        return jtree.getChildren();
    }

    private Vector getReferringObj(JetUHDSTable jtable)
    {
        return jtable.getChildren();
    }

    /**
     * A query refers to: the sources of its DB fields, the formulas behind its formula fields, its
     * tables and views, names in its select groups, its union queries, parameters in its column
     * conditions, and its join columns. They are collected in that order.
     */
    private Vector getReferringObj(JetUQuery query)
    {
        Vector vecReferers = new Vector();
        Vector uflds = query.getDBFields();
        // getQueryFieldReferences returns a fresh Vector, so the other lists can be appended to it
        // safely.
        Vector vReferers = getQueryFieldReferences(uflds);
        Vector vTableViews = getTableViewReferences(query);
        Vector formuFlds = query.getFormulas();
        vReferers.addAll(getFormulasFromQueryFields(formuFlds));
        vReferers.addAll(vTableViews);
        Vector vSelReferer = getQuerySelectReferences(query);
        vReferers.addAll(vSelReferer);
        Vector unions = getUnionReferences(query);
        vReferers.addAll(unions);
        Vector conditions = getConditionReferences(query);
        vReferers.addAll(conditions);
        Vector joinRefs = getJoinReferences(query);
        vReferers.addAll(joinRefs);
        vecReferers.addAll(vReferers);
        return vecReferers;
    }

    private Vector getReferringObj(JetUTable table)
    {
        return table.getFields();
    }

    private Vector getReferringObj(JetUTableView tableView)
    {
        return tableView.getFields();
    }

    /**
     * A user data source refers to its own fields and to the parameters named in its call string.
     */
    private Vector getReferringObj(JetUUserDataSource jus)
    {
        Vector referObjs = new Vector();
        Vector fields = jus.getFields();
        String callStr = jus.getParameter();
        Vector vParas = new Vector();
        // callStrina must not be null, since new StringBuffer(null) throws NullPointerException.
        vParas = resolveParaString(callStr);
        Vector vecRefObjs = resolveNames(jus.getDatabase(), vParas);
        referObjs.addAll(fields);
        referObjs.addAll(vecRefObjs);
        return referObjs;
    }

    /**
     * The codes PROCEDURE to QUERY are, per typeMap, procedure, file query, user data source,
     * hierarchical data source or its table, and query.
     */
    public boolean isJetUQueriable(ReferObject referObj)
    {
        int type = referObj.getType();
        if(type == FILEQUERY || type == HIERDATASOURCE || type == PROCEDURE || type == QUERY || type == USERDATASOURCE)
            return true;
        else
            return false;
    }

    /**
     * The names of DB fields, formula fields and parameter fields that the formula uses are
     * combined and resolved in the formula's database; names that cannot be found are dropped.
     */
    private Vector getReferringObj(JetUFormula jet)
    {
        Vector dbVec = jet.getRefDbFld();
        Vector formuVec = jet.getRefFormuFld();
        Vector paramVec = jet.getRefParamFld();
        Vector vecReferObj = new Vector();
        vecReferObj.addAll(dbVec);
        vecReferObj.addAll(formuVec);
        vecReferObj.addAll(paramVec);
        return resolveNames(jet.getDatabase(), vecReferObj);
    }

    // collects names following '.', ':' (optionally `quoted`) and '@' (optionally "quoted") in an expression
    private Vector parseStatement(String statement, JetUDatabase db)
    {
        Vector vResult = new Vector();
        // A null expression yields an empty Vector, so callers need not check for it.
        if(statement == null)
            return vResult;
        int endAt = statement.length();
        StringBuffer sbNameBuf = new StringBuffer();
        for(int index = 0; index < endAt;)
        {
            switch(statement.charAt(index))
            {
            default:
                index++;
                break;

            case 46: 
            case 58: 
                // A delimiter at the very end of the text adds nothing and ends the scan.
                if(++index >= endAt)
                    break;
                char start1 = statement.charAt(index);
                sbNameBuf.setLength(0);
                // A backtick-quoted name is added exactly as written, with no table lookup. If
                // there is no closing backtick, the partial name is dropped.
                if(start1 == '`')
                {
                    for(index++; index < endAt; index++)
                    {
                        char ch = statement.charAt(index);
                        if(ch == '`')
                        {
                            vResult.add(sbNameBuf.toString());
                            break;
                        }
                        sbNameBuf.append(ch);
                    }

                    // index is left on the closing backtick, and the default case steps past it on
                    // the next pass.
                    break;
                }
                int start = index;
                // index now points just after the delimiter, which is what extractIdentifier
                // expects. For "T1.col + 1", index is 3 and tblName is "T1".
                String tblName = extractIdentifier(statement, index);
                do
                {
                    if(index >= endAt)
                        break;
                    char ch = statement.charAt(index);
                    // A name is a run of ASCII letters, digits and underscores that does not start
                    // with a digit. So "1.5" adds nothing, and "T1.col + 1" reads "col" and stops
                    // at the space.
                    if(index == start && ch >= '0' && ch <= '9' || (ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z') && ch != '_' && (ch < '0' || ch > '9'))
                        break;
                    sbNameBuf.append(ch);
                    index++;
                } while(true);
                if(sbNameBuf.length() > 0)
                {
                    String fName = sbNameBuf.toString();
                    String resourceName = null;
                    // The qualifier is looked up as a table or view resource name, and only under
                    // the database's own connection.
                    JetUTableView tv = db.GetTableOrViewByResourceName(db.getConnection().name.get(), tblName);
                    if(tv == null)
                    {
                        // If the qualifier is not a known table or view, the bare field name is
                        // kept and resolveNames gets a later chance to find it.
                        vResult.add(sbNameBuf.toString());
                        break;
                    }
                    JetUDBTreeNode tvField = null;
                    // When the table is known, the field is looked up by its field name and
                    // replaced by its resource name, so later lookups match the catalog entry.
                    tvField = tv.getFieldByFieldName(fName);
                    if(tvField != null)
                        resourceName = tvField.getResourceName();
                    if(resourceName != null && resourceName.length() > 0)
                        vResult.add(resourceName);
                    else
                    {
                        // The raw name is still added when the field is missing, and the failure
                        // is logged with the expression, table and database for diagnosis.
                        vResult.add(sbNameBuf.toString());
                        if(logger.isErrorEnabled())
                            logger.error(new RefResourceException("Can't find JetUField: " + fName + "\nINFO:" + "\nExpression: " + statement + "\nTable Name: " + tblName + "\nDatabase Name: " + db.getInstName()));
                    }
                }
                break;

            case 64: 
                // The rules after an at sign match those for a dot: the name ends at the end of
                // the text, at a closing quote, or at the first character that is not a letter,
                // digit or underscore.
                if(++index >= endAt)
                    break;
                char first = statement.charAt(index);
                sbNameBuf.setLength(0);
                // A double-quoted name is kept exactly as written; an unclosed quote drops it,
                // like the backtick case.
                if(first == '"')
                {
                    for(index++; index < endAt; index++)
                    {
                        char ch = statement.charAt(index);
                        if(ch == '"')
                        {
                            vResult.add(sbNameBuf.toString());
                            break;
                        }
                        sbNameBuf.append(ch);
                    }

                    break;
                }
                int start2 = index;
                do
                {
                    if(index >= endAt)
                        break;
                    char ch = statement.charAt(index);
                    if(index == start2 && ch >= '0' && ch <= '9' || (ch < 'a' || ch > 'z') && (ch < 'A' || ch > 'Z') && ch != '_' && (ch < '0' || ch > '9'))
                        break;
                    sbNameBuf.append(ch);
                    index++;
                } while(true);
                // Names after an at sign are never qualified by a table; they go to resolveNames
                // unchanged.
                if(sbNameBuf.length() > 0)
                    vResult.add(sbNameBuf.toString());
                break;
            }
        }

        return vResult;
    }

    /**
     * The query named by druds is listed first. After it come section children,
     * group-by names and sort entries. Only formula, field, summary, query and procedure-field
     * resources are kept.
     */
    private Vector getReferringObj(JetRptDataSource druds, JetRptQueryFloat jrqf)
    {
        String rn = druds.uQueryName.get();
        JetUUniverse uni = druds.getUniverse();
        // The query is looked up in the whole universe by its resource name, not in a single
        // database.
        JetUQuery query = uni.GetQueryByResourceName(rn);
        Vector referObjs = new Vector();
        Vector vNames = new Vector();
        // vNames mixes objects and strings: the query, section children, group-by names and sort
        // entries. The loop below handles each kind separately.
        vNames.add(query);
        Vector sections = jrqf.getChildren();
        for(int j = 0; j < sections.size(); j++)
            if(sections.elementAt(j) instanceof JetRptGroupPanel)
            {
                JetRptGroupPanel grp = (JetRptGroupPanel)sections.elementAt(j);
                Vector vGrpChildren = grp.getChildren();
                for(int k = 0; k < vGrpChildren.size(); k++)
                    if(vGrpChildren.elementAt(k) instanceof JetRptSection)
                        vNames.addAll(((JetRptSection)vGrpChildren.elementAt(k)).getChildren());

                // The group-by value is added as given, and the loop below resolves it as a
                // resource name when it is a String.
                vNames.add(grp.groupBy.get());
            } else
            if(sections.elementAt(j) instanceof JetRptSection)
                vNames.addAll(((JetRptSection)sections.elementAt(j)).getChildren());

        // Each sort entry is turned into a String with toString and resolved like a resource name.
        Vector orders = jrqf.sortBy.get();
        for(int j = 0; j < orders.size(); j++)
            vNames.add(orders.elementAt(j).toString());

        for(int j = 0; j < vNames.size(); j++)
        {
            Object colObj = vNames.elementAt(j);
            JetObject jet = null;
            if(colObj instanceof JetRptDBField)
            {
                // Database fields are matched by their column name through the data source's
                // lookup.
                String field = ((JetRptDBField)colObj).columnName.get();
                jet = druds.getResourceByName(field);
            } else
            if(colObj instanceof JetRptCTCrossTab)
            {
                referObjs.addAll(getReferringObj(druds, (JetRptCTCrossTab)colObj));
                return referObjs;
            }
            if(colObj instanceof JetRptChartPlatform)
            {
                referObjs.addAll(getReferringObj(druds, (JetRptChartPlatform)colObj));
                return referObjs;
            }
            if(colObj instanceof String)
                jet = druds.getResourceByName(colObj.toString());
            else
            if(colObj instanceof JetUQuery)
                jet = (JetObject)colObj;
            // JetUQuery is accepted here, but not in the cross-tab and chart filters below. Any
            // resource of another kind, and any entry whose lookup fails, is skipped.
            if(jet != null && (jet instanceof JetUFormula || jet instanceof JetUDBField || jet instanceof JetUSummary || jet instanceof JetUField || jet instanceof JetUFldQueryField || jet instanceof JetUQuery || jet instanceof JetUProcField))
                referObjs.add(jet);
        }

        return referObjs;
    }

    /**
     * Resolves the cross tab's database fields, parameter fields and aggregate fields through the
     * data source. Only formula, field, summary and procedure-field resources are kept.
     */
    private Vector getReferringObj(JetRptDataSource druds, JetRptCTCrossTab jrct)
    {
        Vector referObjs = new Vector();
        Vector ok = jrct.getChildren();
        for(int j = 0; j < ok.size(); j++)
        {
            Object colObj = ok.elementAt(j);
            JetUResourceEntity jet = null;
            if(colObj instanceof JetRptDBField)
            {
                String field = ((JetRptDBField)colObj).columnName.get();
                jet = druds.getResourceByName(field);
            } else
            if(colObj instanceof JetRptParameterField)
            {
                String field = ((JetRptDBField)colObj).columnName.get();
                jet = druds.getResourceByName(field);
            } else
            if(colObj instanceof JetRptCTAggInfo)
            {
                // An aggregate names its field through toString of its field member, and that
                // string is used as a resource name.
                String field = ((JetRptCTAggInfo)colObj).field.toString();
                jet = druds.getResourceByName(field);
            }
            if(jet != null && (jet instanceof JetUFormula || jet instanceof JetUDBField || jet instanceof JetUSummary || jet instanceof JetUField || jet instanceof JetUFldQueryField || jet instanceof JetUProcField))
                referObjs.add(jet);
        }

        return referObjs;
    }

    /**
     * Each entry of the chart's value list is turned into a String and looked up in the data
     * source. The same resource filter as the cross tab is applied.
     */
    private Vector getReferringObj(JetRptDataSource druds, JetRptChartPlatform jrct)
    {
        Vector referObjs = new Vector();
        Vector vv = jrct.value.get();
        for(int j = 0; j < vv.size(); j++)
        {
            JetUResourceEntity jet = null;
            jet = druds.getResourceByName(vv.elementAt(j).toString());
            if(jet != null && (jet instanceof JetUFormula || jet instanceof JetUDBField || jet instanceof JetUSummary || jet instanceof JetUField || jet instanceof JetUFldQueryField || jet instanceof JetUProcField))
                referObjs.add(jet);
        }

        return referObjs;
    }

    /**
     * Null and empty strings are both ignored, so sub-report links with a missing column add
     * nothing.
     */
    private void addIfNotEmpty(Vector v, String str)
    {
        if(str != null && !str.equals(""))
            v.add(str);
    }

    /**
     * Chooses the RenameTool update by the referrer's exact class and, for some kinds, by the
     * renamed object's class. It returns the referrer when its definition was changed in memory,
     * or null otherwise.
     */
    private Object renameReferredObject(RenameTool tool, JetObject renamedObj, JetObject updateObj, String oldResource, String newResource, Hashtable htResourceName2Panel)
    {
        // getClass().equals matches only this exact class, so a subclass of any class tested here
        // reaches the final log instead.
        if(updateObj.getClass().equals(JetUFormula.class))
        {
            tool.updateFormula((JetUFormula)updateObj, newResource, oldResource);
            return updateObj;
        }
        if(updateObj.getClass().equals(JetUFileQuery.class))
        {
            JetUFileQuery fileQuery = (JetUFileQuery)updateObj;
            // Renaming one of the file query's own fields rewrites that field. Any other renamed
            // object is treated as a reference inside the file query.
            if(renamedObj instanceof JetUFileQueryField && renamedObj.getParent().equals(fileQuery))
            {
                tool.updateFileQueryField(fileQuery, newResource, oldResource);
                return updateObj;
            } else
            {
                tool.updateFileQuery(fileQuery, newResource, oldResource);
                return updateObj;
            }
        }
        if(updateObj.getClass().equals(JetUSummary.class))
        {
            tool.updateSummary((JetUSummary)updateObj, newResource, oldResource);
            return updateObj;
        }
        if(updateObj.getClass().equals(JetUQuery.class))
        {
            renameQueryReferrer(tool, renamedObj, (JetUQuery)updateObj, newResource, oldResource);
            return updateObj;
        }
        // A user data source or procedure is updated only when the renamed object is a parameter.
        // Other pairs fall through to the final log.
        if(updateObj.getClass().equals(JetUUserDataSource.class) && renamedObj.getClass().equals(JetUParameter.class))
        {
            tool.updateUDSParameter((JetUUserDataSource)updateObj, newResource, oldResource);
            return updateObj;
        }
        if(updateObj.getClass().equals(JetUProcedure.class) && renamedObj.getClass().equals(JetUParameter.class))
        {
            tool.updateProcedureParameter((JetUProcedure)updateObj, newResource, oldResource);
            return updateObj;
        }
        if(updateObj.getClass().equals(RefReport.class))
        {
            RefReport report = (RefReport)updateObj;
            // A report that is already open, found by its file name, is updated through that panel
            // instead of through its file. htResourceName2Panel must not be null whenever a report
            // is among the referrers.
            if(htResourceName2Panel.containsKey(report.getFileName()))
                report.setReportPanel((JetRptReportPanel)htResourceName2Panel.get(report.getFileName()));
            try
            {
                renameInReport(tool, renamedObj, report, newResource, oldResource);
            }
            catch(RefResourceException rre)
            {
                if(logger.isErrorEnabled())
                    logger.error("Rename ReferredBy Report failed: " + report);
            }
            // Reports always return null, even after a successful rename, so
            // renameReferredEntities never lists them.
            return null;
        }
        // A referrer that is the renamed object's parent is not logged, because renaming a child
        // inside it needs no update here.
        if(!renamedObj.getParent().equals(updateObj) && logger.isErrorEnabled())
            logger.error("UNKNOWN Type To Rename, renamedObj: " + renamedObj + " ,updateObj: " + updateObj);
        return null;
    }

    /**
     * Works like the formula collector: the names of the DB, formula and parameter fields that the
     * summary uses are combined and resolved in its database.
     */
    private Vector getSummaryReferences(JetUSummary sum)
    {
        Vector dbVec = sum.getRefDbFld();
        Vector formuVec = sum.getRefFormuFld();
        Vector paramVec = sum.getRefParamFld();
        Vector vecReferObj = new Vector();
        vecReferObj.addAll(dbVec);
        vecReferObj.addAll(formuVec);
        vecReferObj.addAll(paramVec);
        return resolveNames(sum.getDatabase(), vecReferObj);
    }

    /**
     * Every element must be a JetUFmlQueryField, because each is cast before its formula is taken.
     */
    private Vector getFormulasFromQueryFields(Vector vQueryFields)
    {
        Vector formu = new Vector();
        for(int i = 0; i < vQueryFields.size(); i++)
        {
            JetUFormula jet = ((JetUFmlQueryField)vQueryFields.elementAt(i)).getFormula();
            formu.add(jet);
        }

        return formu;
    }

    // formulas are moved to the front so they are renamed before other referrers
    private Vector sortFormulasFirst(Vector vecReferObj)
    {
        Vector formuVec = new Vector();
        for(int i = 0; i < vecReferObj.size(); i++)
        {
            Object obj = vecReferObj.get(i);
            // Each formula is inserted at the front, so formulas end up in reverse order while
            // other objects keep theirs. For example, A, F1, B, F2 becomes F2, F1, A, B.
            if(obj instanceof JetUFormula)
                formuVec.insertElementAt(obj, 0);
            else
                formuVec.add(obj);
        }

        return formuVec;
    }

    /**
     * Collects the mapping names at both ends of each join, skipping empty ones, and resolves them
     * in the query's database.
     */
    private Vector getJoinReferences(JetUQuery query)
    {
        Vector vNames = new Vector();
        Vector vJoins = query.psqlQuery.vPsqlJoin;
        if(vJoins != null)
        {
            for(int i = 0; i < vJoins.size(); i++)
            {
                PsqlJoin join = (PsqlJoin)vJoins.get(i);
                String tableColumn = join.getColumnFrom().getMappingName();
                String otherTableColumn = join.getColumnTo().getMappingName();
                if(tableColumn != null && !tableColumn.equals(""))
                    vNames.add(tableColumn);
                if(otherTableColumn != null && !otherTableColumn.equals(""))
                    vNames.add(otherTableColumn);
            }

        }
        Vector joinVec = new Vector();
        if(vNames.size() > 0)
            joinVec = resolveNames(query.getDatabase(), vNames);
        return joinVec;
    }

    /**
     * TABLE and TABLEVIEW are the table and table-view codes in typeMap.
     */
    public boolean isTableOrView(ReferObject referObj)
    {
        int type = referObj.getType();
        if(type == TABLE || type == TABLEVIEW)
            return true;
        else
            return false;
    }

    /**
     * Dispatches a catalog node to its collector, testing the classes in this order; the first
     * match wins. A node of any other kind throws RefResourceException.
     */
    private Vector getReferringObjOfNode(JetUDBTreeNode jet)
        throws RefResourceException
    {
        if(jet instanceof JetUUserDataSource)
            return getReferringObj((JetUUserDataSource)jet);
        if(jet instanceof JetUHierDataSource)
            return getReferringObj((JetUHierDataSource)jet);
        if(jet instanceof JetUQuery)
            return getReferringObj((JetUQuery)jet);
        if(jet instanceof JetUSummary)
            return getSummaryReferences((JetUSummary)jet);
        if(jet instanceof JetUParameter)
            return getReferringObj((JetUParameter)jet);
        if(jet instanceof JetUFormula)
            return getReferringObj((JetUFormula)jet);
        if(jet instanceof JetUTable)
            return getReferringObj((JetUTable)jet);
        if(jet instanceof JetUTableView)
            return getReferringObj((JetUTableView)jet);
        if(jet instanceof JetUFileQuery)
            return getReferringObj((JetUFileQuery)jet);
        if(jet instanceof JetUHDSTable)
            return getReferringObj((JetUHDSTable)jet);
        if(jet instanceof JetUProcedure)
            return getReferringObj((JetUProcedure)jet);
        else
            throw new RefResourceException("!!!WARNING: Unknown JetUDBTreeNode!: " + jet);
    }

    /**
     * True only for a query whose name matches one of this query's union entries, ignoring case.
     * renameQueryReferrer uses this to choose a union update or a subquery update.
     */
    private boolean isUnionOf(JetObject obj, JetUQuery query)
    {
        if(!(obj instanceof JetUQuery))
            return false;
        JetUDBTreeNode jet = (JetUQuery)obj;
        Vector vunions = query.psqlQuery.vUnion;
        for(int i = 0; i < vunions.size(); i++)
            if(((PsqlUnion)vunions.get(i)).getUnionQuery().equalsIgnoreCase(jet.name.get()))
                return true;

        return false;
    }

    /**
     * Removes the tail once, only when str ends with it. For example, "sales.cls" with ".cls"
     * gives "sales", while "sales.rpt" is returned unchanged.
     */
    public String cutStringTail(String str, String tail)
    {
        if(str == null || str == "" || tail == null || tail == "")
            return str;
        if(str.endsWith(tail))
            return str.substring(0, str.length() - tail.length());
        else
            return str;
    }

    /**
     * Each element must be a ReferObject. One that cannot be resolved is logged and skipped, so
     * the result may be shorter than vecRefs and its positions may not line up with it.
     */
    public Vector convertReferObjectToJetObject(Vector vecRefs, JetUDatabase db)
    {
        Vector vRefered = new Vector();
        for(int i = 0; i < vecRefs.size(); i++)
        {
            ReferObject refObj = (ReferObject)vecRefs.elementAt(i);
            try
            {
                JetObject obj = resolveJetObject(refObj, db);
                vRefered.add(obj);
            }
            catch(RefResourceException e)
            {
                if(logger.isErrorEnabled())
                    logger.error("", e);
            }
        }

        return vRefered;
    }

    /**
     * A computed column adds the resources found in its expression, and a field query field adds
     * the field it points at, when there is one. Any other query field kind is only logged.
     */
    private Vector getQueryFieldReferences(Vector vecField)
    {
        JetUQueryField field = null;
        Vector vecReferObj = new Vector();
        for(int i = 0; i < vecField.size(); i++)
        {
            field = (JetUQueryField)vecField.elementAt(i);
            if(field instanceof JetUCompColQueryField)
                vecReferObj.addAll(getCompColReferences((JetUCompColQueryField)field));
            else
            if(field instanceof JetUFldQueryField)
            {
                JetUField refField = ((JetUFldQueryField)field).getRefField();
                if(refField != null)
                    vecReferObj.add(refField);
            } else
            if(logger.isErrorEnabled())
            {
                Exception e = new Exception("\n!!!WARNING: Unknown JetUQueryField: " + field);
                logger.error(e);
            }
        }

        return vecReferObj;
    }

    /**
     * All sub-reports in the panel are resolved against the report's own data source, not against
     * a data source of their own.
     */
    private Vector getPanelSubReportReferences(JetRptReportPanel rptPanel)
    {
        Vector referObjs = new Vector();
        Vector vSubReports = findPanelObjects(rptPanel, JetRptSubReport.class);
        JetRptDataSource rds = rptPanel.getRptDataSource();
        for(int i = 0; i < vSubReports.size(); i++)
            referObjs.addAll(getSubReportReferences(rds, (JetRptSubReport)vSubReports.get(i)));

        return referObjs;
    }

    /**
     * REPORT is the code of RefReport in typeMap.
     */
    public boolean isReport(ReferObject refObj)
    {
        if(refObj.getType() == REPORT)
            return true;
        else
            return false;
    }

    /**
     * Compares lowercased names, so "Sales.CLS" counts as a report.
     */
    public boolean isSupportReportType(String rptName)
    {
        for(int i = 0; i < supportReportType.length; i++)
        {
            String suffix = supportReportType[i];
            if(rptName.toLowerCase().endsWith(suffix.toLowerCase()))
                return true;
        }

        return false;
    }

    /**
     * One JetUTableView class covers both TABLE and TABLEVIEW, so a table view is judged by its own
     * table type rather than by its class. A null object is never required.
     */
    public boolean isRequired(JetObject jet, Vector vReferType)
    {
        if(jet == null)
            return false;
        if(jet instanceof JetUTableView)
            return isTableViewRequired((JetUTableView)jet, vReferType);
        else
            return isRequired(jet.getClass(), vReferType);
    }

    /**
     * Vector.contains uses equals, so vReferType must hold Integer codes; other number types never
     * match.
     */
    public boolean isRequired(int type, Vector vReferType)
    {
        return vReferType.contains(new Integer(type));
    }

    /**
     * Classes missing from typeMap are not required. Field classes, mapped to FIELD, are judged by
     * the kind of resource that owns them.
     */
    public boolean isRequired(Class jetClass, Vector vReferType)
    {
        Integer type = null;
        try
        {
            // Only exact classes are keys in typeMap, so a subclass of a mapped class is not found
            // and gives false.
            type = getType(jetClass);
        }
        catch(RefResourceException rre)
        {
            return false;
        }
        // For example, with vReferType holding only QUERY, JetUField gives true through the field
        // rule, and JetUProcField gives false.
        if(type.equals(new Integer(FIELD)))
            try
            {
                return isFieldClassRequired(jetClass, vReferType);
            }
            catch(RefResourceException rre)
            {
                return false;
            }
        else
            return isRequired(type.intValue(), vReferType);
    }

    /**
     * Same pattern as the cross-tab collector: each chart in the panel uses its own data source or
     * falls back to the panel's.
     */
    private Vector getChartPlatformReferences(JetRptReportPanel rptPanel)
    {
        Vector vChartPlatform = findPanelObjects(rptPanel, JetRptChartPlatform.class);
        Vector referObjs = new Vector();
        for(int i = 0; i < vChartPlatform.size(); i++)
        {
            JetRptDataSource jrds = ((JetRptChartPlatform)vChartPlatform.elementAt(i)).getRptDataSource();
            if(jrds == null && rptPanel != null)
                jrds = rptPanel.getDataSource();
            // The chart collector always returns a Vector, so this check always passes and the
            // list is built twice.
            if(getReferringObj(jrds, (JetRptChartPlatform)vChartPlatform.elementAt(i)) != null)
                referObjs.addAll(getReferringObj(jrds, (JetRptChartPlatform)vChartPlatform.elementAt(i)));
        }

        return referObjs;
    }

    /**
     * For a table view the code comes from getTableType: TYPE_TABLE or TYPE_VIEW, and anything else
     * throws. getType(Class) would always give TABLEVIEW for JetUTableView.
     */
    public Integer getType(JetObject jet)
        throws RefResourceException
    {
        if(jet instanceof JetUTableView)
        {
            int type = ((JetUTableView)jet).getTableType();
            if(type == JetUTableView.TYPE_TABLE)
                return new Integer(TABLE);
            if(type == JetUTableView.TYPE_VIEW)
                return new Integer(TABLEVIEW);
            else
                throw new RefResourceException("UNKNOWN TABLEVIEW TYPE");
        } else
        {
            Class jetClass = jet.getClass();
            return getType(jetClass);
        }
    }

    /**
     * The lookup uses the exact class. An unmapped class throws RefResourceException, which
     * isRequired(Class, Vector) turns into false.
     */
    public Integer getType(Class jetClass)
        throws RefResourceException
    {
        if(!typeMap.containsKey(jetClass))
            throw new RefResourceException("Not Found Defined Class: " + jetClass);
        else
            return (Integer)typeMap.get(jetClass);
    }

    /**
     * Each table in the query's parsed SQL is looked up by its own connection and mapping name.
     * Tables that are not found are skipped.
     */
    private Vector getTableViewReferences(JetUQuery query)
    {
        JetUDatabase db = query.getDatabase();
        Vector tableViews = new Vector();
        Vector vTables = query.psqlQuery.vTables;
        for(int i = 0; i < vTables.size(); i++)
        {
            PsqlTable table = (PsqlTable)vTables.get(i);
            JetUTableView tableView = db.GetTableOrViewByResourceName(table.getConnection(), table.getMappingName());
            if(tableView != null)
                tableViews.add(tableView);
        }

        return tableViews;
    }

    /**
     * Walks the whole panel tree until next() returns null, and keeps only objects whose class is
     * exactly clazz; subclasses are not included.
     */
    private Vector findPanelObjects(JetRptReportPanel panel, Class clazz)
    {
        Vector matchedObjs = new Vector();
        TreeIterater ti = new TreeIterater(panel, false, true);
        JetObject obj;
        while((obj = (JetObject)ti.next()) != null) 
            if(obj.getClass().equals(clazz))
                matchedObjs.add(obj);
        return matchedObjs;
    }

    /**
     * Chooses the query update by the exact class of the renamed object. Formulas, fields,
     * parameters, and tables or views each have their own update, and other queriables count as a
     * union or a subquery.
     */
    private void renameQueryReferrer(RenameTool tool, JetObject renamedObj, JetUQuery query, String newResourceName, String oldResourceName)
    {
        if(renamedObj.getClass().equals(JetUFormula.class))
            tool.updateQueryFormula(query, newResourceName, oldResourceName);
        else
        if(renamedObj.getClass().equals(JetUField.class))
            tool.updateQueryField(query, newResourceName, oldResourceName);
        else
        if(renamedObj.getClass().equals(JetUParameter.class))
        {
            tool.updateQueryParameter(query, newResourceName, oldResourceName);
        } else
        {
            if(renamedObj.getClass().equals(JetUTableView.class) || renamedObj.getClass().equals(JetUTable.class))
            {
                // Tables and views are checked before the queriable test, so they never go through
                // the union or subquery rule.
                tool.updateQueryTable(query, newResourceName, oldResourceName);
                return;
            }
            if(renamedObj instanceof JetUQueriable)
            {
                // A queriable listed among the query's unions gets the union update, and any other
                // queriable is treated as a subquery.
                if(isUnionOf(renamedObj, query))
                    tool.updateQueryUnion(query, newResourceName, oldResourceName);
                else
                    tool.updateQuerySubquery(query, newResourceName, oldResourceName);
            } else
            if(logger.isErrorEnabled())
                logger.error("Rename ReferredBy JetUQuery, Unknown type: " + renamedObj);
        }
    }

    /**
     * A table view whose table type is neither TYPE_TABLE nor TYPE_VIEW is never required.
     */
    private boolean isTableViewRequired(JetUTableView tableView, Vector vReferType)
    {
        int type = tableView.getTableType();
        if(type == JetUTableView.TYPE_TABLE)
            return isRequired(TABLE, vReferType);
        if(type == JetUTableView.TYPE_VIEW)
            return isRequired(TABLEVIEW, vReferType);
        else
            return false;
    }

    /**
     * Same pattern as the chart and cross-tab collectors, applied to every query float in the
     * panel.
     */
    private Vector getQueryFloatReferences(JetRptReportPanel rptPanel)
    {
        Vector vecReferObj = new Vector();
        Vector vQueryFloat = findPanelObjects(rptPanel, JetRptQueryFloat.class);
        JetRptDataSource jrds = null;
        for(int i = 0; i < vQueryFloat.size(); i++)
        {
            jrds = ((JetRptQueryFloat)vQueryFloat.elementAt(i)).getDataSource();
            if(jrds == null && rptPanel != null)
                jrds = rptPanel.getDataSource();
            if(getReferringObj(jrds, (JetRptQueryFloat)vQueryFloat.elementAt(i)) != null)
                vecReferObj.addAll(getReferringObj(jrds, (JetRptQueryFloat)vQueryFloat.elementAt(i)));
        }

        return vecReferObj;
    }

    /**
     * Each union entry is looked up as a queriable by resource name in the query's database, and
     * entries that are not found are skipped.
     */
    private Vector getUnionReferences(JetUQuery query)
    {
        Vector vUnion = query.psqlQuery.vUnion;
        Vector unions = new Vector();
        JetUDatabase db = query.getDatabase();
        for(int i = 0; i < vUnion.size(); i++)
        {
            JetUQueriable unionQuery = db.getQueriableByResourceName(((PsqlUnion)vUnion.get(i)).getUnionQuery());
            if(unionQuery != null)
                unions.add(unionQuery);
        }

        return unions;
    }

    /**
     * Builds a RefReport from the catalog path and report name without checking that the file
     * exists.
     */
    private JetObject createReport(String catPath, String rptName)
    {
        return new RefReport(catPath, rptName);
    }

    /**
     * Only entries that are JetUFields contribute, and only when they have a table. Other resolved
     * resources are ignored.
     */
    private Vector getTablesOfFields(Vector formuFlds)
    {
        Vector results = new Vector();
        for(int i = 0; i < formuFlds.size(); i++)
            if(formuFlds.elementAt(i) instanceof JetUField)
            {
                JetUTableView tv = ((JetUField)formuFlds.elementAt(i)).getTable();
                if(tv != null)
                    results.add(tv);
            }

        return results;
    }

    /**
     * JetUField and JetUFldQueryField count under TABLE, TABLEVIEW or QUERY, meaning table, table
     * view or query. The other field classes count only under the code of their owner kind, as
     * listed in typeMap. Any other class throws, which isRequired(Class, Vector) turns into false.
     */
    private boolean isFieldClassRequired(Class fieldClass, Vector vReferType)
        throws RefResourceException
    {
        if(fieldClass.equals(JetUField.class) || fieldClass.equals(JetUFldQueryField.class))
            return isRequired(TABLE, vReferType) || isRequired(TABLEVIEW, vReferType) || isRequired(QUERY, vReferType);
        if(fieldClass.equals(JetUProcField.class))
        {
            if(isRequired(PROCEDURE, vReferType))
                return true;
            return false;
        }
        if(fieldClass.equals(JetUFileQueryField.class))
        {
            if(isRequired(FILEQUERY, vReferType))
                return true;
            return false;
        }
        if(fieldClass.equals(JetUUDSField.class))
        {
            if(isRequired(USERDATASOURCE, vReferType))
                return true;
            return false;
        }
        if(fieldClass.equals(JetUHDSField.class))
        {
            if(isRequired(HIERDATASOURCE, vReferType))
                return true;
            return false;
        }
        throw new RefResourceException("Not support Field Type: " + fieldClass);
    }

    private Vector resolveParaString(String callStrina)
    {
        Vector vNames = new Vector();
        // The loop stops only when getFirstParameterNameInString returns null. It therefore relies
        // on each call moving past the name it returns in sb; otherwise the loop would never end.
        StringBuffer sb = new StringBuffer(callStrina);
        StringBuffer newParas = new StringBuffer();
        String paraName = null;
        while((paraName = DbTools.getFirstParameterNameInString(sb, newParas)) != null) 
            vNames.add(paraName);
        return vNames;
    }

    /**
     * Writes the rename into a report. With no open panel the report file is changed through its
     * full name; otherwise the open panel is changed. Every failure comes back as
     * RefResourceException.
     */
    private void renameInReport(RenameTool tool, JetObject renamedObj, RefReport updateReport, String newResource, String oldResource)
        throws RefResourceException
    {
        JetRptReportPanel panel = updateReport.getReportPanel();
        try
        {
            if(panel == null)
            {
                tool.replace(updateReport.getFullName(), renamedObj.getClass(), newResource, oldResource);
                return;
            }
            tool.replace(panel, renamedObj.getClass(), newResource, oldResource);
            // Runs only after a successful replace on an open panel; the file branch returns
            // before reaching it.
            panel.setLevel(2);
        }
        catch(ReadFailureException _ex)
        {
            // Read and write failures both give the same save message, and their cause is not
            // kept; only UserException below keeps its cause.
            throw new RefResourceException("save report failed: " + updateReport.getFullName());
        }
        catch(WriteFailureException _ex)
        {
            throw new RefResourceException("save report failed: " + updateReport.getFullName());
        }
        catch(UserException e)
        {
            throw new RefResourceException("reload report datasource failed after renamed: " + updateReport.getFullName(), e);
        }
    }

    // looks each name up as resource, query, queriable, then as a field of any queriable
    private Vector resolveNames(JetUDatabase db, Vector vNames)
    {
        Vector vecReferObj = new Vector();
        Object jet = null;
        for(int i = 0; i < vNames.size(); i++)
        {
            // Every element must be a String, or this cast throws ClassCastException.
            String resourceName = (String)vNames.elementAt(i);
            jet = db.getResourceByName(resourceName);
            if(jet == null)
                jet = db.GetQueryByResourceName(resourceName);
            if(jet == null)
                jet = db.getQueriableByResourceName(resourceName);
            if(jet == null)
            {
                // As a last resort every queriable in the database is searched, and the first one
                // that has a field with this resource name wins.
                Vector vQueriables = db.getQueriables();
                for(int j = 0; j < vQueriables.size(); j++)
                {
                    JetUQueriable query = (JetUQueriable)vQueriables.get(j);
                    jet = query.getFieldByResourceName(resourceName);
                    if(jet != null)
                    {
                        // A field query field is replaced by the field it points at. If that is
                        // null, nothing is added for this name.
                        if(jet instanceof JetUFldQueryField)
                            jet = ((JetUFldQueryField)jet).getRefField();
                        break;
                    }
                }

            }
            // Names that match nothing are dropped silently, so the result can be shorter than
            // vNames.
            if(jet != null)
                vecReferObj.add(jet);
        }

        return vecReferObj;
    }

    /**
     * Returns the bare names, not full paths, of the entries directly in path whose names end with
     * a supported suffix. A missing path, a path that is not a directory, or a null listing gives
     * an empty Vector.
     */
    public Vector searchReportByCatPath(String path)
    {
        Vector results = new Vector();
        String list[] = null;
        File file = new File(path);
        if(file.exists() && file.isDirectory())
            list = file.list();
        if(list == null)
            return results;
        for(int i = 0; i < list.length; i++)
        {
            String rptName = list[i];
            if(isSupportReportType(rptName))
                results.add(rptName);
        }

        return results;
    }

    /**
     * Never null once the class has loaded, because the static block sets it.
     */
    public static ReferTool getInstance()
    {
        return instance;
    }

    /**
     * typeMap is filled before the instance and logger exist. Field classes all map to FIELD, and
     * the hierarchical data source and its table share HIERDATASOURCE. A missing class here makes
     * ReferTool itself fail to load.
     */
    static 
    {
        typeMap.put(JetUField.class, new Integer(FIELD));
        typeMap.put(JetUFileQueryField.class, new Integer(FIELD));
        typeMap.put(JetUUDSField.class, new Integer(FIELD));
        typeMap.put(JetUHDSField.class, new Integer(FIELD));
        typeMap.put(JetUProcField.class, new Integer(FIELD));
        typeMap.put(JetUTable.class, new Integer(TABLE));
        typeMap.put(JetUTableView.class, new Integer(TABLEVIEW));
        typeMap.put(JetUProcedure.class, new Integer(PROCEDURE));
        typeMap.put(JetUFileQuery.class, new Integer(FILEQUERY));
        typeMap.put(JetUUserDataSource.class, new Integer(USERDATASOURCE));
        typeMap.put(JetUHierDataSource.class, new Integer(HIERDATASOURCE));
        typeMap.put(JetUHDSTable.class, new Integer(HIERDATASOURCE));
        typeMap.put(JetUQuery.class, new Integer(QUERY));
        typeMap.put(JetUFormula.class, new Integer(FORMULA));
        typeMap.put(JetUSummary.class, new Integer(SUMMARY));
        typeMap.put(JetUParameter.class, new Integer(PARAMETER));
        typeMap.put(RefReport.class, new Integer(REPORT));
        instance = new ReferTool();
        logger = (JRLogger)JRLogger.getLogger(ReferTool.class.getName());
        // Read once here, so DB_FILE_SUFFIX holds whatever value CrossRefManager has at this
        // point.
        DB_FILE_SUFFIX = CrossRefManager.DATABASE_SYMBOL_SUFFIX;
    }
}
