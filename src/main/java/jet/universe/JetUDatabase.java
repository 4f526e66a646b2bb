/*
 * Holds one database node of a universe, whose children are connections, queries, data sources,
 * formulas, summaries, parameters, where portions and ACLs, and it checks names for them, finds
 * them, adds them and removes them. Lookups either scan the child list with names compared
 * ignoring case or read mapTable, which is keyed by upper-cased name. Compiling formulas runs
 * beforeParseFormulas, then a parse of up to two passes over getRptFormulas, then
 * afterParseFormulas. generateFormulaCodes wraps this cycle to write a Java source file named from
 * formulaClassBase, the database name and an index. After a generation, cleanupFormulaFiles moves
 * to a new index taken from the static formulaCounter, which every instance shares.
 */
package jet.universe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.datasource.JRUDSNameChecker;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaContainer;
import jet.formula.FormulatoJava;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.SymbolInfo;
import jet.formula.VarsTable;
import jet.log.JRLogger;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.InvalidEntityException;
import jet.universe.psql.RptPsqlQuery;
import jet.xml.model.ElementNode;

import toolkit.db.DataSourceInfo;
import toolkit.db.DbTools;
import toolkit.db.EnhancedDataSourceInfo;

public class JetUDatabase extends JetUResourceContainer
    implements FormulaContainer, JRUDSNameChecker
{

    /**
     * Splits a dotted name into its first three dot-separated segments, where 46 is the char code
     * of '.'. A null name, or one with fewer than three dots, gives null, and anything after the
     * third dot is dropped. Trace "a.b.c.d": cuts at 1, 3 and 5 give "a", "b" and "c", and "d" is
     * not kept. "a.b.c" finds no third dot and returns null.
     */
    protected String[] ParseFullFieldName(String fullName)
    {
        if(fullName != null)
        {
            int i = fullName.indexOf(46);
            int j = 0;
            String segments[] = new String[3];
            int k = 0;
            do
            {
                if(i == -1)
                    return null;
                segments[k] = fullName.substring(j, i);
                // j moves past the dot just used, so the next substring starts at the following
                // segment.
                j = i + 1;
                i = fullName.indexOf(46, j);
            } while(++k < 3);
            return segments;
        } else
        {
            return null;
        }
    }

    /**
     * The connection is resolved by resource name first, and a missing connection gives null
     * rather than an exception.
     */
    public JetUTableView GetTableOrViewByResourceName(String connName, String tableName)
    {
        JetUConnection connection = getConnectionByResourceName(connName);
        if(connection != null)
            return connection.GetTableOrViewByResourceName(tableName);
        else
            return null;
    }

    /**
     * Container classes, meaning JetUResourceContainer or a subclass, are searched among this
     * database's children and then among the first connection's children, matching the exact class
     * name. Any other class goes to getResourceByName, so the mapping table is read and nodeClass
     * plays no further part.
     */
    public JetUDBTreeNode getNodeByName(String nodeName, Class nodeClass)
    {
        boolean isContainerClass = false;
        try
        {
            // The check goes through Class.forName. If that lookup fails, the error is logged and
            // isContainerClass stays false, so the mapping-table path is taken.
            isContainerClass = Class.forName("jet.universe.JetUResourceContainer").isAssignableFrom(nodeClass);
        }
        catch(ClassNotFoundException e)
        {
            if(logger.isErrorEnabled())
                logger.error("", e);
        }
        if(isContainerClass)
        {
            JetUDBTreeNode node = JetUDBTreeNode.findNodeByName(getChildren(), nodeName, nodeClass.getName());
            if(node == null && getConnection() != null)
                node = JetUDBTreeNode.findNodeByName(getConnection().children, nodeName, nodeClass.getName());
            return node;
        } else
        {
            return getResourceByName(nodeName);
        }
    }

    /**
     * Works like getNodeByName but only for container classes. Any other nodeClass, or no match in
     * either child list, gives null.
     */
    public JetUResourceContainer getContainerNodeByName(String nodeName, Class nodeClass)
    {
        JetUResourceContainer container = null;
        try
        {
            if(Class.forName("jet.universe.JetUResourceContainer").isAssignableFrom(nodeClass))
            {
                container = (JetUResourceContainer)JetUDBTreeNode.findNodeByName(getChildren(), nodeName, nodeClass.getName());
                if(container == null && getConnection() != null)
                    container = (JetUResourceContainer)JetUDBTreeNode.findNodeByName(getConnection().children, nodeName, nodeClass.getName());
            }
        }
        catch(ClassNotFoundException e)
        {
            if(logger.isErrorEnabled())
                logger.error("", e);
        }
        return container;
    }

    /**
     * Forwards change events to the static handler of the owning universe, which is this
     * database's parent.
     */
    public void objectChanged(JetUTreeNode node, int i)
    {
        JetUUniverse.objectChanged(getUniverse(), node, i);
    }

    /**
     * The name is matched ignoring case among user data sources only, and false comes back when
     * none matches.
     */
    public boolean removeDataSource(String dsName)
    {
        JetUUserDataSource dataSource = getDataSourceByResourceName(dsName);
        if(dataSource != null)
            return removeDataSource(dataSource);
        else
            return false;
    }

    /**
     * Always returns true. Removal goes through this class's remove.
     */
    public boolean removeDataSource(JetUUserDataSource dataSource)
    {
        remove(dataSource);
        return true;
    }

    /**
     * The name must be free among every queriable kind, not only data sources. Unlike
     * addDataSource, this method does not call InitAfterCreate.
     */
    public boolean addDataSourceAfterInit(JetUUserDataSource dataSource)
    {
        if(!IsQueryNameExist(dataSource.getResourceName()))
        {
            add(dataSource);
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Each child is deleted. JDBC connections first have their listed property holders emptied,
     * and their table or view children have tableType emptied. An exception from one child is
     * swallowed, so the loop goes on to the next. mapTable is then cleared and set to null, so
     * methods that read it, such as IsMappingNameExist, must not be called afterwards.
     */
    public void clearMem()
    {
        Vector childNodes = getChildren();
        int i = childNodes.size();
        for(int j = 0; j < i; j++)
        {
            JetObject child = (JetObject)childNodes.elementAt(j);
            try
            {
                if(!(child instanceof JetUParameter) && (child instanceof JetUJDBCConnection))
                {
                    ((JetUJDBCConnection)child).qualifiedNamePattern.removeAll();
                    ((JetUJDBCConnection)child).extraNamePattern.removeAll();
                    ((JetUJDBCConnection)child).encodingPattern.removeAll();
                    ((JetUJDBCConnection)child).transactionIsolation.removeAll();
                    ((JetUJDBCConnection)child).readOnly.removeAll();
                    Vector connChildren = ((JetUJDBCConnection)child).getChildren();
                    int k = connChildren.size();
                    for(int l = 0; l < k; l++)
                    {
                        JetObject connChild = (JetObject)connChildren.elementAt(l);
                        if(connChild instanceof JetUTableView)
                            ((JetUTableView)connChild).tableType.removeAll();
                    }
                }
                child.delete();
            }
            catch(Exception exception) { }
        }

        if(mapTable != null)
        {
            mapTable.clearMem();
            mapTable = null;
        }
    }

    /**
     * Returns baseName if it passes IsDataSourceNameOK, otherwise the first of baseName1,
     * baseName2 and so on that passes. Example: with "Sales" and "Sales1" taken, the loop tries
     * "Sales1" and then "Sales2", and returns "Sales2". errMsg gathers every rejection message but
     * is not returned. baseName must be non-null because IsNameValid trims it.
     */
    public String hintUDSNameOK(String baseName)
    {
        StringBuffer errMsg = new StringBuffer();
        boolean nameOK = IsDataSourceNameOK(baseName, errMsg);
        String candidate = baseName;
        for(int i = 1; !nameOK; nameOK = IsDataSourceNameOK(candidate, errMsg))
            candidate = baseName + String.valueOf(i++);

        return candidate;
    }

    /**
     * The shape of the name is checked first, then uniqueness among connections ignoring case. On
     * a clash, message "CAT_13" is appended when errMsg is non-null.
     */
    public boolean IsConnectionNameOK(String connName, StringBuffer errMsg)
    {
        if(!IsNameValid(connName, errMsg))
            return false;
        if(IsConnectionNameExist(connName))
        {
            if(errMsg != null)
                errMsg.append(jet.JResource.getMessage("CAT_13", connName));
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * The flag is raised by FormulaModified and by the public parseFormulas methods, cleared by
     * cleanupFormulaFiles after a generation and by InitAfterLoad, and can be set directly through
     * setNeedGenerateJava.
     */
    public boolean isNeedGenerateJava()
    {
        return needGenerateJava;
    }

    public boolean IsWherePortionNameExist(String wherePortionName)
    {
        JetUWherePortion wherePortion = getWherePortionByResourceName(wherePortionName);
        if(wherePortion == null)
            return false;
        else
            return true;
    }

    public boolean IsAclNameExist(String aclName)
    {
        JetUAcl acl = getAclByResourceName(aclName);
        if(acl == null)
            return false;
        else
            return true;
    }

    /**
     * The lookup covers JetUQuery children only and ignores case. A data source or other queriable
     * with this name is not removed, and false comes back.
     */
    public boolean removeQuery(String queryName)
    {
        JetUQuery query = GetQueryByResourceName(queryName);
        if(query != null)
            return removeQuery(query);
        else
            return false;
    }

    public boolean removeQuery(JetUQuery query)
    {
        remove(query);
        return true;
    }

    /**
     * Returns the new summary, or null when its name is already in the mapping table.
     */
    public JetUSummary addSummary(String summaryName, String description, String function, String fieldName, String groupByFld)
    {
        JetUSummary summary = new JetUSummary(summaryName, description, function, fieldName, groupByFld);
        if(addSummary(summary))
            return summary;
        else
            return null;
    }

    /**
     * The name is checked against the mapping table that addFormula and IsMappingNameOK also use,
     * ignoring case. InitAfterCreate runs only after the summary is a child.
     */
    public boolean addSummary(JetUSummary summary)
    {
        if(!IsMappingNameExist(summary.getResourceName()))
        {
            add(summary);
            summary.InitAfterCreate();
            // a summary marks no change itself, yet the formula class must be made again with it
            FormulaModified();
            return true;
        } else
        {
            return false;
        }
    }

    public boolean isHaveQuery()
    {
        if(getQueries().isEmpty())
            return false;
        else
            return true;
    }

    /**
     * Parses every formula, where formulas included, without writing code, then sets
     * needGenerateJava so the next generateFormulaCodes takes a new class index. If a
     * ParseFormulaFailedException is thrown, the flag is not set.
     */
    public void parseFormulas(boolean flag)
        throws ParseFormulaFailedException
    {
        _parseFormulas(flag, null, "", false);
        needGenerateJava = true;
    }

    /**
     * Same as parseFormulas(flag), except that noWhereFormulas true leaves out the where formulas
     * of queries and hierarchical data sources.
     */
    public void parseFormulas(boolean flag, boolean noWhereFormulas)
        throws ParseFormulaFailedException
    {
        _parseFormulas(flag, null, "", noWhereFormulas);
        needGenerateJava = true;
    }

    /**
     * Parses with where formulas included. out may be null to parse without writing any code.
     */
    public void _parseFormulas(boolean flag, PrintStream out, String className)
        throws ParseFormulaFailedException
    {
        _parseFormulas(flag, out, className, false);
    }

    /**
     * Runs the whole parse cycle. beforeParseFormulas builds fresh report formulas, all of them
     * are parsed against one FormulatoJava, and afterParseFormulas hands the results back to their
     * owners. When out is non-null, the generator writes a class named className: the header
     * before parsing, and the declarations, schedule and closing code after it.
     */
    public void _parseFormulas(boolean flag, PrintStream out, String className, boolean noWhereFormulas)
        throws ParseFormulaFailedException
    {
        beforeParseFormulas();
        Vector rptFormulas = getRptFormulas(noWhereFormulas);
        FormulatoJava generator = new FormulatoJava(className, out);
        // The class header has to be written before any formula is parsed into the generator.
        if(out != null)
            generator.FormulaClass();
        Vector errors = new Vector();
        int i = rptFormulas.size();
        boolean firstPassOK = true;
        int pass = 0;
        // A failure in the first pass triggers a second pass; only errors of the second pass are reported.
        do
        {
            for(int k = 0; k < i; k++)
            {
                JetRptFormula rptFormula = (JetRptFormula)rptFormulas.elementAt(k);
                try
                {
                    rptFormula.parseFormula(generator);
                }
                catch(FormulaSyntaxErrorException e)
                {
                    if(pass == 0)
                        firstPassOK = false;
                    else
                        errors.addElement(e);
                }
            }

            // Trace: with no error in pass 0, firstPassOK is true and the loop ends after one
            // pass. With any error, pass becomes 1 and every formula, not only the failed ones, is
            // parsed again. Afterwards ++pass gives 2 and the loop ends, so there are never more
            // than two passes.
            if(firstPassOK || ++pass >= 2)
                break;
        } while(true);
        // Declarations are written only after the generator has seen every formula. varsTable was
        // cleared in beforeParseFormulas, and schedule receives the formulas in getRptFormulas
        // order.
        if(out != null)
        {
            generator.declareVar(varsTable);
            generator.declareField();
            generator.declareAggDesc();
            generator.declareTempVar();
            generator.schedule(rptFormulas);
            generator.CodeEnd();
        }
        // afterParseFormulas runs even when errors were collected. The exception carrying all
        // second-pass errors is thrown only after it.
        afterParseFormulas();
        if(errors.size() > 0)
            throw new ParseFormulaFailedException(errors);
        else
            return;
    }

    /**
     * Returns JetUFormula children that are not JetUSummary, in child order.
     * getFormulasAndSummaries, by contrast, keeps every JetUFormula child.
     */
    public Vector getFormulas()
    {
        Vector formulas = new Vector();
        Vector childNodes = getChildren();
        int i = childNodes.size();
        for(int j = 0; j < i; j++)
        {
            JetObject child = (JetObject)childNodes.elementAt(j);
            if((child instanceof JetUFormula) && !(child instanceof JetUSummary))
                formulas.addElement((JetUFormula)child);
        }

        return formulas;
    }

    public Vector getRptFormulas()
    {
        return getRptFormulas(false);
    }

    /**
     * Like addHierDataSource, but a name already used by any queriable makes this method return
     * false instead of picking a new name.
     */
    public boolean addHierDataSourceAfterInit(JetUHierDataSource hierDataSource)
    {
        if(!IsQueryNameExist(hierDataSource.getResourceName()))
        {
            add(hierDataSource);
            hierDataSource.InitAfterCreate();
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Returns the new query, or null when any queriable already uses the name.
     */
    public JetUQuery addQuery(String queryName, RptPsqlQuery psqlQuery)
    {
        JetUQuery query = new JetUQuery(queryName, psqlQuery);
        if(addQuery(query))
            return query;
        else
            return null;
    }

    /**
     * Query names must be unique across everything getQueriableByResourceName resolves, including
     * file queries, procedures and data sources. InitAfterCreate runs after the query is a child.
     */
    public boolean addQuery(JetUQuery query)
    {
        if(!IsQueryNameExist(query.getResourceName()))
        {
            add(query);
            query.InitAfterCreate();
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * noWhereFormulas true leaves out the where formulas of queries and hierarchical data sources. The child
     * order and kinds match beforeParseFormulas and afterParseFormulas.
     */
    public Vector getRptFormulas(boolean noWhereFormulas)
    {
        Vector rptFormulas = new Vector();
        Vector childNodes = getChildren();
        int i = childNodes.size();
        for(int j = 0; j < i; j++)
        {
            JetObject child = (JetObject)childNodes.elementAt(j);
            if(child instanceof JetUFormula)
            {
                rptFormulas.addElement(((JetUFormula)child).getRptFormula());
                continue;
            }
            if((child instanceof JetUQuery) && !noWhereFormulas)
            {
                JetUFormula formula = ((JetUQuery)child).getWhereFormula();
                if(formula != null)
                    rptFormulas.addElement(formula.getRptFormula());
                continue;
            }
            if((child instanceof JetUHierDataSource) && !noWhereFormulas)
            {
                Vector whereFormulas = ((JetUHierDataSource)child).getWhereFormulas();
                // A null where-formula vector counts as empty.
                int k = whereFormulas != null ? whereFormulas.size() : 0;
                for(int l = 0; l < k; l++)
                    rptFormulas.addElement(((JetUWhereFormula)whereFormulas.elementAt(l)).getRptFormula());

            }
        }

        return rptFormulas;
    }

    /**
     * Returns the new where portion, or null when its name is already taken among where portions.
     */
    public JetUWherePortion addWherePortion(String wherePortionName, String description, String wherePortion)
    {
        JetUWherePortion portion = new JetUWherePortion(wherePortionName, description, wherePortion);
        if(addWherePortion(portion))
            return portion;
        else
            return null;
    }

    /**
     * Names are checked only among JetUWherePortion children, ignoring case.
     */
    public boolean addWherePortion(JetUWherePortion wherePortion)
    {
        if(!IsWherePortionNameExist(wherePortion.getResourceName()))
        {
            add(wherePortion);
            wherePortion.InitAfterCreate();
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Always returns true and clears connectionsChanged, which addConnection sets.
     */
    public boolean removeConnection(JetUConnection connection)
    {
        remove(connection);
        connectionsChanged = false;
        return true;
    }

    /**
     * Builds the list in a fixed order: queries, then the first connection's file queries and
     * procedures, then user data sources, then hierarchical data sources. The vector comes fresh
     * from getQueries, so adding to it leaves the child list untouched.
     */
    public Vector getQueriables()
    {
        Vector queriables = getQueries();
        JetUConnection connection = getConnection();
        if(connection != null)
        {
            Vector fileQueries = connection.getFileQueries();
            int j = fileQueries.size();
            for(int l = 0; l < j; l++)
                queriables.addElement(fileQueries.elementAt(l));

            Vector procedures = connection.getProcedures();
            int j1 = procedures.size();
            for(int l1 = 0; l1 < j1; l1++)
                queriables.addElement(procedures.elementAt(l1));

        }
        Vector dataSources = getDataSources();
        int i = dataSources.size();
        for(int k = 0; k < i; k++)
            queriables.addElement(dataSources.elementAt(k));

        Vector hierDataSources = getHierDataSources();
        int i1 = hierDataSources.size();
        for(int k1 = 0; k1 < i1; k1++)
            queriables.addElement(hierDataSources.elementAt(k1));

        return queriables;
    }

    /**
     * Sets only formulaModified. FormulaModified also raises needGenerateJava.
     */
    public void setFormulaModified(boolean modified)
    {
        formulaModified = modified;
    }

    /**
     * Inserts the child at position i through the container and returns the child itself.
     */
    public JetObject add(JetObject child, int i)
    {
        super.add(child, i);
        return child;
    }

    /**
     * paramName must name a parameter known to the mapping table, because the lookup result is
     * used without a null check.
     */
    public SymbolInfo getParameterType(String paramName)
    {
        return getParameterByResourceName(paramName).getInfo();
    }

    /**
     * The base name for generated classes is the universe's full file name turned into a Java
     * identifier, plus "_formula". Example: "my report.cls" becomes "my_report_cls_formula". When
     * there is no file name, the current time in milliseconds takes its place, as in
     * "Formular<millis>_formula".
     */
    void initFormulaClassName()
    {
        String fileName = getUniverse().getFullFileName();
        fileName = toJavaIdentifier(fileName);
        if(fileName == null)
            formulaClassBase = "Formular" + System.currentTimeMillis() + "_formula";
        else
            formulaClassBase = fileName + "_formula";
    }

    /**
     * Runs the same checks as IsDataSourceNameOK and discards the message.
     */
    public boolean isUDSNameOK(String dsName)
    {
        return IsDataSourceNameOK(dsName, new StringBuffer());
    }

    /**
     * No description is kept for a database. getDesc gives null and setDesc ignores its argument.
     */
    public String getDesc()
    {
        return null;
    }

    public void setDesc(String desc)
    {
    }

    /**
     * connName must name an existing connection.
     */
    public boolean IsTableNameOK(String connName, String tableName, StringBuffer errMsg)
    {
        // IsNameValid runs first, then the name is checked against the connection's own name set,
        // and "CAT_14" is appended on a clash.
        if(!IsNameValid(tableName, errMsg))
            return false;
        if(getConnectionByResourceName(connName).isNameExist(tableName))
        {
            if(errMsg != null)
                errMsg.append(jet.JResource.getMessage("CAT_14", tableName));
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Uniqueness is checked across every queriable kind, and "CAT_14" is appended on a clash.
     */
    public boolean IsProcedureNameOK(String connName, String procName, StringBuffer errMsg)
    {
        if(!IsNameValid(procName, errMsg))
            return false;
        if(isQueriableExist(procName))
        {
            if(errMsg != null)
                errMsg.append(jet.JResource.getMessage("CAT_14", procName));
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Restores runtime state after the database is read. Both flags are cleared, tempPath is taken
     * from the environment, and the stored class name gives the current formulaIndex and
     * formulaClassBase. The static formulaCounter is raised to at least that index, so later
     * generations use higher ones. Then the JDBC connection calls updateSupportInfo, with SQL and
     * driver failures ignored, the mapping table is filled, query fields are added to it, and
     * parameters are checked.
     */
    public void InitAfterLoad()
    {
        formulaModified = false;
        needGenerateJava = false;
        tempPath = jet.Env.temporaryPath;
        String className = javaFrmulaName.get();
        // The value getNameCount gives for the stored name becomes formulaIndex, and a negative
        // value is clamped to 0.
        formulaIndex = JetObject.getNameCount(className);
        if(formulaIndex < 0)
            formulaIndex = 0;
        formulaCounter = Math.max(formulaIndex, formulaCounter);
        setFormulaClassName(className);
        // When setFormulaClassName found no usable stored name, the base is built again from the
        // universe's file name.
        if(formulaClassBase == null)
            initFormulaClassName();
        // The first connection is cast to JetUJDBCConnection, so it has to be of that type.
        JetUJDBCConnection jdbcConnection = (JetUJDBCConnection)getConnection();
        if(jdbcConnection != null)
            try
            {
                jdbcConnection.updateSupportInfo();
            }
            catch(SQLException e) { }
            catch(ClassNotFoundException e) { }
        // mapTable is filled before initQueryFormulas adds query fields to it, and parameters are
        // checked last.
        applyMapTable();
        initQueryFormulas();
        checkParameters();
    }

    /**
     * Query names must be free among every queriable kind, and "CAT_88" is appended on a clash.
     * IsAclNameOK uses the same message key.
     */
    public boolean IsQueryNameOK(String queryName, StringBuffer errMsg)
    {
        if(!IsNameValid(queryName, errMsg))
            return false;
        if(isQueriableExist(queryName))
        {
            if(errMsg != null)
                errMsg.append(jet.JResource.getMessage("CAT_88", queryName));
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Three checks run in order: the name is not blank, it is not already in the mapping table
     * ("CAT_16"), and it is not a special field name ("CAT_111").
     */
    public boolean IsMappingNameOK(String mappingName, StringBuffer errMsg)
    {
        if(!IsNameValid(mappingName, errMsg))
            return false;
        if(IsMappingNameExist(mappingName))
        {
            if(errMsg != null)
                errMsg.append(jet.JResource.getMessage("CAT_16", mappingName));
            return false;
        }
        // DbTools.isSpecialField gives -1 for ordinary names. Any other result marks a reserved
        // special field name.
        if(DbTools.isSpecialField(mappingName) != -1)
        {
            if(errMsg != null)
                errMsg.append(jet.JResource.getMessage("CAT_111", mappingName));
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Always returns true. The removal goes through remove, which marks the formula class for
     * regeneration.
     */
    public boolean removeFormula(JetUFormula formula)
    {
        remove(formula);
        return true;
    }

    /**
     * Same as the two-argument form with queryName null, which skips the query check.
     */
    public Vector getGroupByFormula(String fieldName)
    {
        return getGroupByFormula(fieldName, null);
    }

    /**
     * Collects formulas and summaries whose isGroupBy accepts fieldName. When queryName is given,
     * each one must also be valid to that queriable for this database's name.
     */
    public Vector getGroupByFormula(String fieldName, String queryName)
    {
        Vector result = new Vector();
        JetUQueriable queriable = getQueriableByResourceName(queryName);
        Vector formulas = getFormulasAndSummaries();
        int i = formulas.size();
        // The try wraps the whole loop. The first formula that throws ends the scan, and only
        // matches found before it are returned. A null queryName skips the query check.
        try
        {
            for(int j = 0; j < i; j++)
            {
                JetUFormula formula = (JetUFormula)formulas.elementAt(j);
                if(formula.isGroupBy(fieldName) && (queryName == null || queriable.isFieldValidToQuery(getUniverse(), formula.getResourceName(), name.get())))
                    result.addElement(formula);
            }

        }
        catch(FormulaHasGrammarError e) { }
        catch(CannotFindFrmlRefFld e) { }
        catch(CannotFindEntity e) { }
        return result;
    }

    /**
     * Scans direct children ignoring case. The first match wins, and null comes back when nothing
     * matches.
     */
    public JetUConnection getConnectionByResourceName(String connName)
    {
        Vector childNodes = getChildren();
        int i = childNodes.size();
        for(int j = 0; j < i; j++)
        {
            JetObject child = (JetObject)childNodes.elementAt(j);
            if((child instanceof JetUConnection) && ((JetUConnection)child).getResourceName().equalsIgnoreCase(connName))
                return (JetUConnection)child;
        }

        return null;
    }

    /**
     * The parent must be a JetUUniverse, or the cast fails.
     */
    public JetUUniverse getUniverse()
    {
        return (JetUUniverse)getParent();
    }

    /**
     * Mapping-table keys are upper-case, so the name matches ignoring case. An entry of another
     * kind gives null.
     */
    public JetUSummary getSummaryByResourceName(String summaryName)
    {
        JetUResourceEntity entity = mapTable.getResourceByName(summaryName.toUpperCase());
        if(entity instanceof JetUSummary)
            return (JetUSummary)entity;
        else
            return null;
    }

    /**
     * The table is found by resource name, and the field by its field name.
     */
    public JetUField GetFieldByRealName(String connName, String tableName, String fieldName)
    {
        JetUTableView tableView = GetTableOrViewByResourceName(connName, tableName);
        if(tableView != null)
            return tableView.getFieldByFieldName(fieldName);
        else
            return null;
    }

    /**
     * Returns the added source. addHierDataSource never refuses one, so null does not come back
     * here.
     */
    public JetUHierDataSource addHierDataSource(ElementNode element, String dsName)
    {
        JetUHierDataSource hierDataSource = new JetUHierDataSource(element, dsName);
        if(addHierDataSource(hierDataSource))
            return hierDataSource;
        else
            return null;
    }

    /**
     * A clashing name is changed, not rejected: suffixes 1, 2 and so on are tried until
     * IsQueryNameExist is false. Example: with "Orders" and "Orders1" taken, the source is renamed
     * "Orders2" before it is added. Always returns true.
     */
    public boolean addHierDataSource(JetUHierDataSource hierDataSource)
    {
        if(!IsQueryNameExist(hierDataSource.getResourceName()))
        {
            add(hierDataSource);
            hierDataSource.InitAfterCreate();
            return true;
        }
        int i = 1;
        String baseName = hierDataSource.getResourceName();
        String candidate;
        // The loop body is empty. The update part alone advances candidate to the next numbered
        // name.
        for(candidate = baseName; IsQueryNameExist(candidate); candidate = baseName + i++);
        hierDataSource.setResourceName(candidate);
        add(hierDataSource);
        hierDataSource.InitAfterCreate();
        return true;
    }

    /**
     * Writes the formulas as a Java source file under tempPath. When needGenerateJava is set, the
     * base name is rebuilt and the index is formulaCounter + 1, which cleanupFormulaFiles then
     * makes current. Otherwise the current formulaIndex is reused. An IOException while opening
     * the file becomes GenerateFormulasCodeException. Once the file is open, a
     * ParseFormulaFailedException is caught and not passed on, and the stream is closed and
     * cleanupFormulaFiles runs in the finally block.
     */
    public void generateFormulaCodes(boolean flag, boolean flag1)
        throws GenerateFormulasCodeException
    {
        PrintStream out;
        String className;
        try
        {
            int i;
            if(needGenerateJava)
            {
                initFormulaClassName();
                i = formulaCounter + 1;
            } else
            {
                i = formulaIndex;
            }
            String dbName = getResourceName();
            if(dbName != null && !dbName.equals(""))
            {
                char chars[] = dbName.toCharArray();
                // A trailing digit in the database name gets '_' so it does not run into the
                // index. Example: base "rpt_formula", database "Db2" and index 5 give
                // "rpt_formulaDb2_5" rather than "rpt_formulaDb25", which database "Db" with index
                // 25 would also produce.
                if(Character.isDigit(chars[chars.length - 1]))
                    dbName = dbName + '_';
            }
            className = formulaClassBase + dbName + i;
            // tempPath is joined by plain concatenation, with no separator added.
            String fileName = tempPath + formulaClassBase + dbName + i + ".java";
            out = new PrintStream(new FileOutputStream(fileName));
        }
        catch(IOException e)
        {
            throw new GenerateFormulasCodeException(e.getMessage());
        }
        try
        {
            _parseFormulas(flag, out, className);
        }
        catch(ParseFormulaFailedException pfe) { }
        finally
        {
            out.close();
            cleanupFormulaFiles();
        }
    }

    /**
     * tempPath and formulaClassBase stay null until InitAfterCreate or InitAfterLoad sets them, or
     * until a name getter builds the base lazily.
     */
    public JetUDatabase()
    {
        javaFrmulaName = new JetString(this, "JavaFormulaName");
        mapTable = new UMapTable();
        varsTable = new VarsTable();
        tempPath = null;
        formulaClassBase = null;
        formulaIndex = 0;
        formulaModified = false;
        needGenerateJava = false;
        connectionsChanged = false;
    }

    /**
     * Sets up the same fields as the no-argument constructor, after the container takes the
     * resource name and description.
     */
    public JetUDatabase(String resourceName, String description)
    {
        super(resourceName, description);
        javaFrmulaName = new JetString(this, "JavaFormulaName");
        mapTable = new UMapTable();
        varsTable = new VarsTable();
        tempPath = null;
        formulaClassBase = null;
        formulaIndex = 0;
        formulaModified = false;
        needGenerateJava = false;
        connectionsChanged = false;
    }

    /**
     * Each parameter is checked with ParamDesc.defaultLocale. The try wraps the whole loop, so the
     * first InvalidParameterException ends the check, later parameters are not checked, and the
     * exception is dropped.
     */
    void checkParameters()
    {
        try
        {
            Vector childNodes = getChildren();
            int i = childNodes.size();
            for(int j = 0; j < i; j++)
            {
                JetObject child = (JetObject)childNodes.elementAt(j);
                if(child instanceof JetUParameter)
                    ((JetUParameter)child).checkParameter(ParamDesc.defaultLocale);
            }

        }
        catch(InvalidParameterException e) { }
    }

    /**
     * Returns the resource name of the field at mapping index i in the named data source, or null
     * when the source or the field is missing.
     */
    public String getOldColumnMappingNameByIndex(String dsName, int i)
    {
        JetUUserDataSource dataSource = getDataSourceByResourceName(dsName);
        if(dataSource != null)
        {
            JetUDBTreeNode node = dataSource.getFieldByMappingIndex(i);
            if(node != null)
                return node.getResourceName();
        }
        return null;
    }

    /**
     * The loop breaks at the first match, so the vector holds at most one connection.
     * getConnection and the connection fallbacks in lookups all build on that first connection.
     */
    public Vector getConnections()
    {
        Vector result = new Vector();
        Vector childNodes = getChildren();
        int i = childNodes.size();
        for(int j = 0; j < i; j++)
        {
            JetObject child = (JetObject)childNodes.elementAt(j);
            if(child instanceof JetUConnection)
            {
                result.addElement((JetUConnection)child);
                break;
            }
        }

        return result;
    }

    /**
     * Builds the entities usable with the named queriable: its own fields first, then
     * mapping-table entries that are valid to it for this database's name. An entry whose check
     * throws is skipped. An unknown queryName gives an empty vector, not null.
     */
    public Vector getAvailableResourceEntitys(String queryName)
    {
        JetUUniverse universe = getUniverse();
        JetUQueriable queriable = getQueriableByResourceName(queryName);
        Vector result = new Vector();
        if(queriable != null)
        {
            Vector fields = queriable.getFields();
            int i = fields.size();
            for(int i2 = 0; i2 < i; i2++)
                result.addElement(fields.elementAt(i2));

            Enumeration entries = mapTable.elements();
            while(entries.hasMoreElements()) 
            {
                JetUResourceEntity entity = (JetUResourceEntity)entries.nextElement();
                try
                {
                    // contains uses equals, so an entity already listed among the fields is not
                    // added twice.
                    if(queriable.isFieldValidToQuery(universe, entity, name.get()) && !result.contains(entity))
                        result.addElement(entity);
                }
                catch(FormulaHasGrammarError e) { }
                catch(CannotFindFrmlRefFld e) { }
                catch(CannotFindEntity e) { }
            }
            return result;
        }
        return result;
    }

    /**
     * Falls back to the first connection only when this container finds nothing. The two results
     * are never merged.
     */
    public Vector getExtChildren(String className)
    {
        Vector found = super.getExtChildren(className);
        if(found.size() == 0 && getConnection() != null)
            found = getConnection().getExtChildren(className);
        return found;
    }

    /**
     * Returns the resource name of the field found by path in the named data source, or null when
     * the source or the field is missing.
     */
    public String getOldColumnMappingNameByPath(String dsName, String path)
    {
        JetUUserDataSource dataSource = getDataSourceByResourceName(dsName);
        if(dataSource != null)
        {
            JetUDBTreeNode node = dataSource.getFieldByPathString(path);
            if(node != null)
                return node.getResourceName();
        }
        return null;
    }

    /**
     * Returns the new formula, or null when its name is already taken.
     */
    public JetUFormula addFormula(String formulaName, String description, String expression)
    {
        JetUFormula formula = new JetUFormula(formulaName, description, expression);
        if(addFormula(formula))
            return formula;
        else
            return null;
    }

    /**
     * Formula names are checked only in this database's mapping table, while addParameter checks
     * every database of the universe.
     */
    public boolean addFormula(JetUFormula formula)
    {
        if(!IsMappingNameExist(formula.getResourceName()))
        {
            add(formula);
            formula.InitAfterCreate();
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Only JetUDBField entries give a column description. Formulas and other entries give null.
     */
    public DbColDesc getDbSQLType(String resourceName)
    {
        JetUResourceEntity entity = getResourceByName(resourceName);
        if(entity != null && (entity instanceof JetUDBField))
            return entity.getColDesc();
        else
            return null;
    }

    public boolean removeParameter(JetUParameter parameter)
    {
        remove(parameter);
        return true;
    }

    /**
     * Called from InitAfterLoad after applyMapTable, so each query's resolved fields join the
     * entities already in mapTable.
     */
    void initQueryFormulas()
    {
        Vector childNodes = getChildren();
        int i = childNodes.size();
        for(int j = 0; j < i; j++)
        {
            JetObject child = (JetObject)childNodes.elementAt(j);
            if(child instanceof JetUQuery)
            {
                ((JetUQuery)child).resolveAndInitFields();
                ((JetUQuery)child).addFieldsToMapTable(mapTable);
            }
        }

    }

    /**
     * Returns JetUQuery children in child order, in a new vector that callers may change.
     */
    public Vector getQueries()
    {
        Vector result = new Vector();
        Vector childNodes = getChildren();
        int i = childNodes.size();
        for(int j = 0; j < i; j++)
        {
            JetObject child = (JetObject)childNodes.elementAt(j);
            if(child instanceof JetUQuery)
                result.addElement((JetUQuery)child);
        }

        return result;
    }

    /**
     * Runs the same checks as IsMappingNameOK and discards the message.
     */
    public boolean isColumnMappingNameOK(String mappingName)
    {
        return IsMappingNameOK(mappingName, new StringBuffer());
    }

    /**
     * connName must name an existing connection.
     */
    public boolean IsTableNameExist(String connName, String tableName)
    {
        return getConnectionByResourceName(connName).IsTableNameExist(tableName);
    }

    /**
     * Any queriable kind counts, so a data source or procedure with this name also gives true.
     */
    public boolean IsQueryNameExist(String queryName)
    {
        JetUQueriable queriable = getQueriableByResourceName(queryName);
        if(queriable == null)
            return false;
        else
            return true;
    }

    /**
     * mappingName must be non-null. It is upper-cased to match the table's keys.
     */
    public boolean IsMappingNameExist(String mappingName)
    {
        JetUResourceEntity entity = mapTable.getResourceByName(mappingName.toUpperCase());
        if(entity == null)
            return false;
        else
            return true;
    }

    /**
     * Where-portion names must be free among where portions only, and
     * "CAT_DB_NAMECHECK_WHEREPORTION" is appended on a clash.
     */
    public boolean IsWherePortionNameOK(String wherePortionName, StringBuffer errMsg)
    {
        if(!IsNameValid(wherePortionName, errMsg))
            return false;
        if(IsWherePortionNameExist(wherePortionName))
        {
            if(errMsg != null)
                errMsg.append(jet.JResource.getMessage("CAT_DB_NAMECHECK_WHEREPORTION", wherePortionName));
            return false;
        } else
        {
            return true;
        }
    }

    public boolean isQueriableExist(String queriableName)
    {
        JetUQueriable queriable = getQueriableByResourceName(queriableName);
        if(queriable == null)
            return false;
        else
            return true;
    }

    /**
     * ACL names are checked only among ACL children. On a clash, "CAT_88" is appended, the same
     * key used for queries.
     */
    public boolean IsAclNameOK(String aclName, StringBuffer errMsg)
    {
        if(!IsNameValid(aclName, errMsg))
            return false;
        if(IsAclNameExist(aclName))
        {
            if(errMsg != null)
                errMsg.append(jet.JResource.getMessage("CAT_88", aclName));
            return false;
        } else
        {
            return true;
        }
    }

    public boolean removeAcl(String aclName)
    {
        JetUAcl acl = getAclByResourceName(aclName);
        if(acl != null)
            return removeAcl(acl);
        else
            return false;
    }

    public boolean removeAcl(JetUAcl acl)
    {
        remove(acl);
        return true;
    }

    /**
     * Raising this flag makes the next generateFormulaCodes take a new index, and clearing it
     * makes that call reuse formulaIndex.
     */
    public void setNeedGenerateJava(boolean needGenerate)
    {
        needGenerateJava = needGenerate;
    }

    public boolean removeSummary(JetUSummary summary)
    {
        remove(summary);
        return true;
    }

    /**
     * Returns the summaries that are valid to the named queriable for this database's name. A null
     * queryName gives every summary, and an unknown name gives null.
     */
    public Vector getAllSumsValidToQuery(String queryName)
    {
        if(queryName == null)
            return getSummaries();
        JetUQueriable queriable = getQueriableByResourceName(queryName);
        if(queriable == null)
            return null;
        Vector summaries = getSummaries();
        if(queriable != null)
        {
            int i = summaries.size();
            if(i > 0)
            {
                // Walking from the end keeps a removal from skipping elements. With three
                // summaries, removing the one at 2 leaves those at 0 and 1 in place. A summary
                // whose check throws is dropped like one that fails the check.
                for(int j = i - 1; j >= 0; j--)
                {
                    JetUSummary summary = (JetUSummary)summaries.elementAt(j);
                    try
                    {
                        if(!queriable.isFieldValidToQuery(getUniverse(), summary, name.get()))
                            summaries.removeElement(summary);
                    }
                    catch(FormulaHasGrammarError e)
                    {
                        summaries.removeElement(summary);
                    }
                    catch(CannotFindFrmlRefFld e)
                    {
                        summaries.removeElement(summary);
                    }
                    catch(CannotFindEntity e)
                    {
                        summaries.removeElement(summary);
                    }
                }

                return summaries;
            }
        }
        return summaries;
    }

    public boolean checkIfMappingFldsValidToQuery(String queryName, Vector fieldNames)
        throws InvalidEntityException, CannotFindQuery
    {
        // With an empty map, every name is checked against this database's name.
        return checkIfMappingFldsValidToQuery(queryName, fieldNames, new Hashtable());
    }

    /**
     * Every failing name is collected into one InvalidEntityException instead of stopping at the
     * first. INVALID_DBFIELD means the field is not valid to the query. CANNOT_BE_FOUND means the
     * entity cannot be found. INVALID_FORMULA means a grammar error or a missing referenced field.
     * An unknown query counts as valid and returns true.
     */
    public boolean checkIfMappingFldsValidToQuery(String queryName, Vector fieldNames, Hashtable dbNames)
        throws InvalidEntityException, CannotFindQuery
    {
        JetUQueriable queriable = getQueriableByResourceName(queryName);
        if(queriable != null)
        {
            InvalidEntityException invalidEntities = null;
            for(Enumeration names = fieldNames.elements(); names.hasMoreElements();)
            {
                String fieldName = (String)names.nextElement();
                String mappedDbName = (String)dbNames.get(fieldName);
                // dbNames maps a field name to the database name used for its check. Names
                // without an entry use this database's name.
                String dbName = mappedDbName == null ? name.get() : mappedDbName;
                try
                {
                    if(!queriable.isFieldValidToQuery(getUniverse(), fieldName, dbName))
                    {
                        if(invalidEntities == null)
                            invalidEntities = new InvalidEntityException();
                        invalidEntities.addInvalidEntity(fieldName, InvalidEntityException.INVALID_DBFIELD);
                    }
                }
                catch(CannotFindEntity e)
                {
                    if(invalidEntities == null)
                        invalidEntities = new InvalidEntityException();
                    invalidEntities.addInvalidEntity(fieldName, InvalidEntityException.CANNOT_BE_FOUND);
                }
                catch(FormulaHasGrammarError e)
                {
                    if(invalidEntities == null)
                        invalidEntities = new InvalidEntityException();
                    invalidEntities.addInvalidEntity(fieldName, InvalidEntityException.INVALID_FORMULA);
                }
                catch(CannotFindFrmlRefFld e)
                {
                    if(invalidEntities == null)
                        invalidEntities = new InvalidEntityException();
                    invalidEntities.addInvalidEntity(fieldName, InvalidEntityException.INVALID_FORMULA);
                }
            }

            if(invalidEntities != null)
                throw invalidEntities;
            else
                return true;
        } else
        {
            return true;
        }
    }

    /**
     * Scans only JetUUserDataSource children, ignoring case.
     */
    public JetUUserDataSource getDataSourceByResourceName(String dsName)
    {
        Vector childNodes = getChildren();
        int i = childNodes.size();
        for(int j = 0; j < i; j++)
        {
            JetObject child = (JetObject)childNodes.elementAt(j);
            if((child instanceof JetUUserDataSource) && ((JetUUserDataSource)child).getResourceName().equalsIgnoreCase(dsName))
                return (JetUUserDataSource)child;
        }

        return null;
    }

    /**
     * Gives null for names that are missing or are not parameters.
     */
    public JetUParameter getParameterByResourceName(String paramName)
    {
        JetUResourceEntity entity = mapTable.getResourceByName(paramName.toUpperCase());
        if(entity instanceof JetUParameter)
            return (JetUParameter)entity;
        else
            return null;
    }

    /**
     * The lookup order is queries, then the first connection's file queries and procedures, then
     * user data sources, then hierarchical data sources. The first hit wins, so a query hides a
     * data source of the same name.
     */
    public JetUQueriable getQueriableByResourceName(String queriableName)
    {
        JetUQueriable queriable = GetQueryByResourceName(queriableName);
        if(queriable == null)
        {
            JetUConnection connection = getConnection();
            if(connection != null)
            {
                queriable = connection.GetFileQueryByResourceName(queriableName);
                if(queriable == null)
                    queriable = connection.getProcedureByResourceName(queriableName);
            }
            if(queriable == null)
                queriable = getDataSourceByResourceName(queriableName);
            if(queriable == null)
                queriable = getHierDataSourceByResourceName(queriableName);
        }
        return queriable;
    }

    /**
     * Builds the name the same way the generated file name is built: package prefix, base,
     * database name with '_' after a trailing digit, and formulaIndex. Example: base
     * "rpt_formula", database "Sales" and index 3 give
     * "jet.formula.javaformula.rpt_formulaSales3".
     */
    public String getCurFormulasFullClassName()
    {
        if(formulaClassBase == null)
            initFormulaClassName();
        String dbName = getResourceName();
        if(dbName != null && !dbName.equals(""))
        {
            char chars[] = dbName.toCharArray();
            if(Character.isDigit(chars[chars.length - 1]))
                dbName = dbName + '_';
        }
        return "jet.formula.javaformula." + formulaClassBase + dbName + formulaIndex;
    }

    /**
     * Gathers the where formulas of every hierarchical data source into one vector. Null or empty
     * lists add nothing.
     */
    public Vector getHDSFormulas()
    {
        Vector hierDataSources = getHierDataSources();
        Vector result = new Vector();
        for(int i = 0; i < hierDataSources.size(); i++)
        {
            Vector whereFormulas = ((JetUHierDataSource)hierDataSources.elementAt(i)).getWhereFormulas();
            if(whereFormulas != null && whereFormulas.size() > 0)
                result.addAll(whereFormulas);
        }

        return result;
    }

    public boolean IsDataSourceNameExist(String dsName)
    {
        JetUUserDataSource dataSource = getDataSourceByResourceName(dsName);
        if(dataSource == null)
            return false;
        else
            return true;
    }

    /**
     * Uses the same name parts as getCurFormulasFullClassName, placed after tempPath and ending in
     * ".java".
     */
    public String getCurFormulasFullFileName()
    {
        if(formulaClassBase == null)
            initFormulaClassName();
        String dbName = getResourceName();
        if(dbName != null && !dbName.equals(""))
        {
            char chars[] = dbName.toCharArray();
            if(Character.isDigit(chars[chars.length - 1]))
                dbName = dbName + '_';
        }
        return tempPath + formulaClassBase + dbName + formulaIndex + ".java";
    }

    /**
     * Calls HandleRptFormula on the same children, in the same order, that beforeParseFormulas
     * created formulas for. There is no noWhereFormulas switch here, so where formulas are handled
     * even when they were left out of the parse.
     */
    public void afterParseFormulas()
    {
        Vector childNodes = getChildren();
        int i = childNodes.size();
        for(int j = 0; j < i; j++)
        {
            JetObject child = (JetObject)childNodes.elementAt(j);
            if(child instanceof JetUFormula)
            {
                ((JetUFormula)child).HandleRptFormula();
                continue;
            }
            if(child instanceof JetUQuery)
            {
                JetUFormula formula = ((JetUQuery)child).getWhereFormula();
                if(formula != null)
                    formula.HandleRptFormula();
                continue;
            }
            if(child instanceof JetUHierDataSource)
            {
                Vector whereFormulas = ((JetUHierDataSource)child).getWhereFormulas();
                int k = whereFormulas != null ? whereFormulas.size() : 0;
                for(int l = 0; l < k; l++)
                    ((JetUWhereFormula)whereFormulas.elementAt(l)).HandleRptFormula();

            }
        }

    }

    /**
     * Removing any JetUFormula child marks the formula class for regeneration. Other kinds do not.
     */
    public JetObject remove(JetObject child)
    {
        super.remove(child);
        if(child instanceof JetUFormula)
            FormulaModified();
        return child;
    }

    public Vector getDataSources()
    {
        Vector result = new Vector();
        Vector childNodes = getChildren();
        int i = childNodes.size();
        for(int j = 0; j < i; j++)
        {
            JetObject child = (JetObject)childNodes.elementAt(j);
            if(child instanceof JetUUserDataSource)
                result.addElement((JetUUserDataSource)child);
        }

        return result;
    }

    /**
     * For a newly created database, tempPath comes from the environment and the class base from
     * the universe's file name, while formulaIndex keeps the 0 set by the constructor.
     */
    public void InitAfterCreate()
    {
        tempPath = jet.Env.temporaryPath;
        initFormulaClassName();
    }

    /**
     * Looks up the name in the mapping table. Null comes back when it is missing or is not a
     * formula.
     */
    public JetRptFormula getFormula(String formulaName)
    {
        JetUFormula formula = getFormulaByResourceName(formulaName);
        if(formula != null)
            return formula.getRptFormula();
        else
            return null;
    }

    /**
     * resName must not be null, since trim runs before the check. A blank or whitespace-only name is
     * rejected with message "CAT_12".
     */
    boolean IsNameValid(String resName, StringBuffer errMsg)
    {
        String trimmed = resName.trim();
        if(trimmed == null || trimmed.length() == 0)
        {
            if(errMsg != null)
                errMsg.append(jet.JResource.getMessage("CAT_12", trimmed));
            return false;
        } else
        {
            return true;
        }
    }

    public String getInstancePrefix()
    {
        return "Database";
    }

    /**
     * Returns the new parameter, or null when any database of the universe already uses the name.
     */
    public JetUParameter addParameter(String paramName, String description, String prompt, String type, String value)
    {
        JetUParameter parameter = new JetUParameter(paramName, description, prompt, type, value);
        if(addParameter(parameter))
            return parameter;
        else
            return null;
    }

    /**
     * The loop stops at the first database whose mapping table holds paramName, so a name already
     * taken in any database of the universe is refused, ignoring case.
     */
    public boolean addParameter(JetUParameter parameter)
    {
        String paramName = parameter.getResourceName();
        Vector databases = getUniverse().getAllDatabases();
        boolean nameTaken = false;
        for(int i = 0; i < databases.size(); i++)
        {
            if(!((JetUDatabase)databases.elementAt(i)).IsMappingNameExist(paramName))
                continue;
            nameTaken = true;
            break;
        }

        if(!nameTaken)
        {
            add(parameter);
            parameter.InitAfterCreate();
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Turns text into a Java identifier by replacing invalid characters with '_'. The loop runs
     * from the last index down to 1, because index 0 gets the stricter start check. Example: "9
     * lives" becomes "__lives". text must not be empty, since charAt(0) is read.
     */
    String toJavaIdentifier(String text)
    {
        if(text != null)
        {
            StringBuffer identifier = new StringBuffer(text);
            if(!Character.isJavaIdentifierStart(identifier.charAt(0)))
                identifier.setCharAt(0, '_');
            int i;
            for(i = identifier.length(); --i > 0;)
                if(!Character.isJavaIdentifierPart(identifier.charAt(i)))
                    identifier.setCharAt(i, '_');

            return identifier.toString();
        } else
        {
            return null;
        }
    }

    /**
     * Scans only JetUQuery children, ignoring case.
     */
    public JetUQuery GetQueryByResourceName(String queryName)
    {
        Vector childNodes = getChildren();
        int i = childNodes.size();
        for(int j = 0; j < i; j++)
        {
            JetObject child = (JetObject)childNodes.elementAt(j);
            if((child instanceof JetUQuery) && ((JetUQuery)child).getResourceName().equalsIgnoreCase(queryName))
                return (JetUQuery)child;
        }

        return null;
    }

    /**
     * Scans only JetUWherePortion children, ignoring case.
     */
    public JetUWherePortion getWherePortionByResourceName(String wherePortionName)
    {
        Vector childNodes = getChildren();
        int i = childNodes.size();
        for(int j = 0; j < i; j++)
        {
            JetObject child = (JetObject)childNodes.elementAt(j);
            if((child instanceof JetUWherePortion) && ((JetUWherePortion)child).getResourceName().equalsIgnoreCase(wherePortionName))
                return (JetUWherePortion)child;
        }

        return null;
    }

    /**
     * Scans only JetUHierDataSource children, ignoring case.
     */
    public JetUHierDataSource getHierDataSourceByResourceName(String hdsName)
    {
        Vector childNodes = getChildren();
        int i = childNodes.size();
        for(int j = 0; j < i; j++)
        {
            JetObject child = (JetObject)childNodes.elementAt(j);
            if((child instanceof JetUHierDataSource) && ((JetUHierDataSource)child).getResourceName().equalsIgnoreCase(hdsName))
                return (JetUHierDataSource)child;
        }

        return null;
    }

    /**
     * Like GetTableOrViewByResourceName, but matches the table by its real name within the
     * connection.
     */
    public JetUTableView GetTableOrViewByRealName(String connName, String tableName)
    {
        JetUConnection connection = getConnectionByResourceName(connName);
        if(connection != null)
            return connection.GetTableOrViewByRealName(tableName);
        else
            return null;
    }

    /**
     * Upper-cases the name and passes no queriable, so only the mapping table is read.
     */
    public JetUResourceEntity getResourceByName(String resourceName)
    {
        return getResourceByName(null, resourceName.toUpperCase());
    }

    /**
     * A resource of the named JetUQuery wins. Other queriable kinds, or a miss there, fall back to
     * the mapping table. resourceName must be non-null.
     */
    public JetUResourceEntity getResourceByName(String queriableName, String resourceName)
    {
        JetUResourceEntity entity = null;
        if(queriableName != null)
        {
            JetUQueriable queriable = getQueriableByResourceName(queriableName);
            if(queriable != null && (queriable instanceof JetUQuery))
                entity = ((JetUQuery)queriable).getResourceByName(resourceName);
        }
        if(entity == null)
            entity = mapTable.getResourceByName(resourceName.toUpperCase());
        return entity;
    }

    /**
     * Scans only JetUAcl children, ignoring case.
     */
    public JetUAcl getAclByResourceName(String aclName)
    {
        Vector childNodes = getChildren();
        int i = childNodes.size();
        for(int j = 0; j < i; j++)
        {
            JetObject child = (JetObject)childNodes.elementAt(j);
            if((child instanceof JetUAcl) && ((JetUAcl)child).getResourceName().equalsIgnoreCase(aclName))
                return (JetUAcl)child;
        }

        return null;
    }

    /**
     * Names are checked among ACL children only, and no InitAfterCreate call follows the add.
     */
    public boolean addAcl(JetUAcl acl)
    {
        if(!IsAclNameExist(acl.getResourceName()))
        {
            add(acl);
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Appends 1, 2 and so on to the resource label and returns the first name IsAclNameOK accepts.
     * Example: with label "X" and "X1" taken, "X2" comes back.
     */
    public String defaultAclName()
    {
        int i = 1;
        StringBuffer errMsg = new StringBuffer("");
        String label = jet.JResource.getLabel("SecurityEntryTag");
        String candidate;
        do
            candidate = label + i++;
        while(!IsAclNameOK(candidate, errMsg));
        return candidate;
    }

    /**
     * Each connection is cast to JetUJDBCConnection. The result is true when any of them has a
     * non-empty table or view list.
     */
    public boolean isHaveTableViews()
    {
        boolean hasTableViews = false;
        Vector connections = getConnections();
        int i = connections.size();
        for(int j = 0; j < i; j++)
            if(!((JetUJDBCConnection)connections.elementAt(j)).getTableViews().isEmpty())
            {
                hasTableViews = true;
                break;
            }

        return hasTableViews;
    }

    /**
     * Returns every JetUFormula child in child order, with none of the summary filtering done in
     * getFormulas.
     */
    public Vector getFormulasAndSummaries()
    {
        Vector result = new Vector();
        Vector childNodes = getChildren();
        int i = childNodes.size();
        for(int j = 0; j < i; j++)
        {
            JetObject child = (JetObject)childNodes.elementAt(j);
            if(child instanceof JetUFormula)
                result.addElement((JetUFormula)child);
        }

        return result;
    }

    /**
     * Returns the first connection child, or null when there is none.
     */
    public JetUConnection getConnection()
    {
        Vector connections = getConnections();
        if(connections.size() > 0)
            return (JetUConnection)connections.elementAt(0);
        else
            return null;
    }

    public boolean removeWherePortion(String wherePortionName)
    {
        JetUWherePortion wherePortion = getWherePortionByResourceName(wherePortionName);
        if(wherePortion != null)
            return removeWherePortion(wherePortion);
        else
            return false;
    }

    /**
     * Always returns true.
     */
    public boolean removeWherePortion(JetUWherePortion wherePortion)
    {
        remove(wherePortion);
        return true;
    }

    public boolean removeHierDataSource(JetUHierDataSource hierDataSource)
    {
        remove(hierDataSource);
        return true;
    }

    /**
     * Returns the new data source, or null when any queriable already uses its name.
     */
    public JetUUserDataSource addDataSource(EnhancedDataSourceInfo dsInfo)
    {
        JetUUserDataSource dataSource = new JetUUserDataSource(dsInfo);
        if(addDataSource(dataSource))
            return dataSource;
        else
            return null;
    }

    /**
     * Returns the new data source, or null when any queriable already uses its name.
     */
    public JetUUserDataSource addDataSource(DataSourceInfo dsInfo)
    {
        JetUUserDataSource dataSource = new JetUUserDataSource(dsInfo);
        if(addDataSource(dataSource))
            return dataSource;
        else
            return null;
    }

    /**
     * Follows the same name rule as addQuery. InitAfterCreate runs after the source is a child.
     */
    public boolean addDataSource(JetUUserDataSource dataSource)
    {
        if(!IsQueryNameExist(dataSource.getResourceName()))
        {
            add(dataSource);
            dataSource.InitAfterCreate();
            return true;
        } else
        {
            return false;
        }
    }

    public boolean removeHierDataSource(String hdsName)
    {
        JetUHierDataSource hierDataSource = getHierDataSourceByResourceName(hdsName);
        if(hierDataSource != null)
            return removeHierDataSource(hierDataSource);
        else
            return false;
    }

    /**
     * Marks formulas as changed and asks for a new class on the next generation. remove and
     * addSummary call it.
     */
    public void FormulaModified()
    {
        formulaModified = true;
        needGenerateJava = true;
    }

    /**
     * Parses one summary on its own, with a generator that writes nothing. A syntax error is
     * wrapped as a ParseFormulaFailedException holding one element, and HandleRptFormula runs only
     * after a successful parse.
     */
    public void parseSummary(JetUSummary summary)
        throws ParseFormulaFailedException
    {
        JetRptFormula rptFormula = summary.createRptFormula();
        FormulatoJava generator = new FormulatoJava("", null);
        try
        {
            rptFormula.parseFormula(generator);
        }
        catch(FormulaSyntaxErrorException e)
        {
            Vector errors = new Vector();
            errors.addElement(e);
            throw new ParseFormulaFailedException(errors);
        }
        summary.HandleRptFormula();
    }

    /**
     * varsTable is transient, so after Java deserialization it is null until beforeParseFormulas
     * creates it.
     */
    public VarsTable getGVarTable()
    {
        return varsTable;
    }

    public UMapTable getMapTable()
    {
        return mapTable;
    }

    public void afterInit()
    {
        super.afterInit();
    }

    /**
     * Runs after each generation. When needGenerateJava is set, the .java and .c_ files for the
     * current formulaIndex are deleted, and formulaIndex becomes formulaCounter + 1, the index
     * generateFormulaCodes just wrote under, before the shared counter advances. Example: with
     * formulaIndex 3 and formulaCounter 7, the files for 3 are deleted and 8 becomes both the
     * index and the counter. javaFrmulaName is set to the full current class name in either case.
     */
    private void cleanupFormulaFiles()
    {
        String dbName = getResourceName();
        if(dbName != null && !dbName.equals(""))
        {
            char chars[] = dbName.toCharArray();
            if(Character.isDigit(chars[chars.length - 1]))
                dbName = dbName + '_';
        }
        if(needGenerateJava)
        {
            String classFileName = tempPath + formulaClassBase + dbName + formulaIndex + ".c_";
            String javaFileName = tempPath + formulaClassBase + dbName + formulaIndex + ".java";
            File javaFile = new File(javaFileName);
            File classFile = new File(classFileName);
            if(javaFile.exists())
                javaFile.delete();
            if(classFile.exists())
                classFile.delete();
            formulaIndex = formulaCounter + 1;
            formulaCounter++;
            needGenerateJava = false;
        }
        javaFrmulaName.set("jet.formula.javaformula." + formulaClassBase + dbName + formulaIndex);
    }

    public Vector getWherePortions()
    {
        Vector result = new Vector();
        Vector childNodes = getChildren();
        int i = childNodes.size();
        for(int j = 0; j < i; j++)
        {
            JetObject child = (JetObject)childNodes.elementAt(j);
            if(child instanceof JetUWherePortion)
                result.addElement((JetUWherePortion)child);
        }

        return result;
    }

    /**
     * Returns JetUHierDataSource children in child order.
     */
    public Vector getHierDataSources()
    {
        Vector result = new Vector();
        Vector childNodes = getChildren();
        int i = childNodes.size();
        for(int j = 0; j < i; j++)
        {
            JetObject child = (JetObject)childNodes.elementAt(j);
            if(child instanceof JetUHierDataSource)
                result.addElement((JetUHierDataSource)child);
        }

        return result;
    }

    /**
     * Falls back to the first connection only when this container finds nothing. The two results
     * are never merged.
     */
    public Vector getChildren(String className)
    {
        Vector found = super.getChildren(className);
        if(found.size() == 0 && getConnection() != null)
            found = getConnection().getChildren(className);
        return found;
    }

    /**
     * Before saving, each query calls replaceJetPsqlQueryChild and each connection rebuilds its
     * file queries with initFileQueries.
     */
    void prepareForSave()
    {
        Vector childNodes = getChildren();
        int i = childNodes.size();
        for(int j = 0; j < i; j++)
        {
            JetObject child = (JetObject)childNodes.elementAt(j);
            if(child instanceof JetUQuery)
                ((JetUQuery)child).replaceJetPsqlQueryChild();
            else
            if(child instanceof JetUConnection)
                ((JetUConnection)child).initFileQueries();
        }

    }

    /**
     * A lookup scoped to the query comes first, then the mapping table. Any kind of entity found
     * gives its column description.
     */
    public DbColDesc getSQLType(String queriableName, String resourceName)
    {
        JetUResourceEntity entity = getResourceByName(queriableName, resourceName);
        if(entity != null)
            return entity.getColDesc();
        else
            return null;
    }

    public boolean IsConnectionNameExist(String connName)
    {
        JetUConnection connection = getConnectionByResourceName(connName);
        if(connection == null)
            return false;
        else
            return true;
    }

    /**
     * Reads the mapping table only, since no queriable is named.
     */
    public DbColDesc getSQLType(String resourceName)
    {
        return getSQLType(null, resourceName);
    }

    /**
     * Returns JetUSummary children in child order.
     */
    public Vector getSummaries()
    {
        Vector result = new Vector();
        Vector childNodes = getChildren();
        int i = childNodes.size();
        for(int j = 0; j < i; j++)
        {
            JetObject child = (JetObject)childNodes.elementAt(j);
            if(child instanceof JetUSummary)
                result.addElement((JetUSummary)child);
        }

        return result;
    }

    public Vector getSummaries(String fieldName, Vector groupByFlds)
    {
        Vector childNodes = getChildren();
        int i = childNodes.size();
        Vector result = new Vector();
        for(int j = 0; j < i; j++)
        {
            JetObject child = (JetObject)childNodes.elementAt(j);
            if(!(child instanceof JetUSummary))
                continue;
            JetUSummary summary = (JetUSummary)child;
            // A null fieldName matches summaries on any field.
            if(fieldName != null && !fieldName.equalsIgnoreCase(summary.getFieldName()))
                continue;
            // With no group-by list, every summary on the field is returned.
            if(groupByFlds == null || groupByFlds.size() == 0)
            {
                result.addElement(summary);
                continue;
            }
            String groupByFld = summary.getGroupByFld();
            // A summary with no group-by field matches any list.
            if(groupByFld == null || groupByFld.equalsIgnoreCase(""))
            {
                result.addElement(summary);
                continue;
            }
            int k = groupByFlds.size();
            // The summary is added once for each equal entry. A list holding "Region" and "region"
            // adds a summary grouped by "REGION" twice.
            for(int k1 = 0; k1 < k; k1++)
            {
                if(!groupByFld.equalsIgnoreCase((String)groupByFlds.elementAt(k1)))
                    continue;
                if(logger.isDebugEnabled())
                    logger.debug("adding summary..." + summary.getResourceName());
                result.addElement(summary);
            }

        }

        return result;
    }

    /**
     * Unlike the two-argument form, a summary with no group-by field is added once for each null
     * or empty entry in groupByFlds, and not at all if the list has none. A grouped summary is
     * added once for each entry equal to its group-by field. Example: with the list [null,
     * "City"], an ungrouped summary and one grouped by "city" are each added once. groupByFlds
     * must be non-null.
     */
    public Vector getSummaries(String fieldName, Vector groupByFlds, String function)
    {
        Vector childNodes = getChildren();
        int i = childNodes.size();
        Vector result = new Vector();
        for(int j = 0; j < i; j++)
        {
            JetObject child = (JetObject)childNodes.elementAt(j);
            if(!(child instanceof JetUSummary))
                continue;
            JetUSummary summary = (JetUSummary)child;
            // fieldName and function must be non-null. Both the field name and the function must match, ignoring
            // case.
            if(!fieldName.equalsIgnoreCase(summary.getFieldName()) || !function.equalsIgnoreCase(summary.getFunction()))
                continue;
            String groupByFld = summary.getGroupByFld();
            if(groupByFld == null || groupByFld.equalsIgnoreCase(""))
            {
                int k = groupByFlds.size();
                for(int l = 0; l < k; l++)
                {
                    String listedFld = (String)groupByFlds.elementAt(l);
                    if(listedFld == null || listedFld.equals(""))
                        result.addElement(summary);
                }

                continue;
            }
            int i1 = groupByFlds.size();
            for(int k1 = 0; k1 < i1; k1++)
                if(groupByFld.equalsIgnoreCase((String)groupByFlds.elementAt(k1)))
                    result.addElement(summary);

        }

        return result;
    }

    /**
     * Removes children that are not JDBC connections through this class's remove, so a removed
     * formula marks the formula class for regeneration.
     */
    public void removeExceptConn()
    {
        Vector childNodes = getChildren();
        int i = childNodes.size();
        for(int j = 0; j < i; j++)
        {
            JetObject child = (JetObject)childNodes.elementAt(j);
            if(!(child instanceof JetUJDBCConnection))
                remove(child);
        }

    }

    /**
     * Copies original and adds the copy with the add method for its kind, testing query, then
     * summary, then formula. Other kinds, and copies refused because the name is taken, are
     * returned without being added to this database.
     */
    public JetUDBTreeNode makeCopy(JetUCloneable original)
    {
        JetUDBTreeNode node = original.copy();
        if(node instanceof JetUQuery)
            addQuery((JetUQuery)node);
        else
        if(node instanceof JetUSummary)
            addSummary((JetUSummary)node);
        else
        if(node instanceof JetUFormula)
            addFormula((JetUFormula)node);
        return node;
    }

    /**
     * Returns the formulas, summaries excluded, that are valid to the named queriable for this
     * database's name. Null comes back when the queriable is unknown or there are no formulas, and
     * a formula whose check throws is skipped.
     */
    public Vector getAllFomulasValidToQuery(String queryName)
    {
        JetUQueriable queriable = getQueriableByResourceName(queryName);
        if(queriable != null)
        {
            Vector formulas = getFormulas();
            int i = formulas.size();
            if(i > 0)
            {
                Vector result = new Vector(i);
                for(int j = 0; j < i; j++)
                {
                    JetUFormula formula = (JetUFormula)formulas.elementAt(j);
                    try
                    {
                        if(queriable.isFieldValidToQuery(getUniverse(), formula, name.get()))
                            result.addElement(formula);
                    }
                    catch(FormulaHasGrammarError e) { }
                    catch(CannotFindFrmlRefFld e) { }
                    catch(CannotFindEntity e) { }
                }

                return result;
            }
        }
        return null;
    }

    /**
     * Fills mapTable from the children through addEntitiesToTable. InitAfterLoad calls it before
     * query fields are added.
     */
    void applyMapTable()
    {
        addEntitiesToTable(mapTable);
    }

    /**
     * Prepares a parse. varsTable is created if it is missing, as it can be since it is transient,
     * and then cleared. A fresh report formula is created for each formula, each query where
     * formula and each hierarchical where formula, in child order.
     */
    public void beforeParseFormulas()
    {
        if(varsTable == null)
            varsTable = new VarsTable();
        varsTable.clear();
        Vector childNodes = getChildren();
        int i = childNodes.size();
        for(int j = 0; j < i; j++)
        {
            JetObject child = (JetObject)childNodes.elementAt(j);
            if(child instanceof JetUFormula)
            {
                ((JetUFormula)child).createRptFormula();
                continue;
            }
            if(child instanceof JetUQuery)
            {
                JetUWhereFormula whereFormula = ((JetUQuery)child).getWhereFormula();
                if(whereFormula != null)
                    whereFormula.createRptFormula();
                continue;
            }
            if(child instanceof JetUHierDataSource)
            {
                Vector whereFormulas = ((JetUHierDataSource)child).getWhereFormulas();
                int k = whereFormulas != null ? whereFormulas.size() : 0;
                for(int l = 0; l < k; l++)
                    ((JetUWhereFormula)whereFormulas.elementAt(l)).createRptFormula();

            }
        }

    }

    /**
     * Builds a JDBC connection. An SQLException or ClassNotFoundException from its constructor
     * gives null, as does a name that is already taken.
     */
    public JetUConnection addConnection(String connName, String description, String url, String uid, String pswd, int qlfPattern, String driver)
    {
        try
        {
            JetUJDBCConnection jdbcConnection = new JetUJDBCConnection(connName, description, url, uid, pswd, qlfPattern, driver);
            if(addConnection(jdbcConnection))
                return jdbcConnection;
            else
                return null;
        }
        catch(SQLException e)
        {
            return null;
        }
        catch(ClassNotFoundException e)
        {
            return null;
        }
    }

    /**
     * Connection names must be unique among connections, ignoring case. A successful add sets
     * connectionsChanged.
     */
    public boolean addConnection(JetUConnection connection)
    {
        if(!IsConnectionNameExist(connection.getResourceName()))
        {
            add(connection);
            connection.InitAfterCreate();
            connectionsChanged = true;
            return true;
        } else
        {
            return false;
        }
    }

    public boolean isFormulaModified()
    {
        return formulaModified;
    }

    /**
     * Keeps the text between the last '.' and the end of "_formula", which is 8 characters long.
     * Example: "jet.formula.javaformula.rpt_formulaSales3" gives "rpt_formula". A null or empty
     * name leaves formulaClassBase unchanged.
     */
    void setFormulaClassName(String className)
    {
        if(className != null && !className.equals(""))
            formulaClassBase = className.substring(className.lastIndexOf('.') + 1, className.lastIndexOf("_formula") + 8);
    }

    /**
     * Works like hintUDSNameOK but checks with IsMappingNameOK, so names taken in the mapping
     * table and special field names are both skipped.
     */
    public String hintColumnMappingNameOK(String baseName)
    {
        StringBuffer errMsg = new StringBuffer();
        boolean nameOK = IsMappingNameOK(baseName, errMsg);
        String candidate = baseName;
        for(int i = 1; !nameOK; nameOK = IsMappingNameOK(candidate, errMsg))
            candidate = baseName + String.valueOf(i++);

        return candidate;
    }

    /**
     * Data-source names must be free among every queriable kind, and "CAT_16" is appended on a
     * clash.
     */
    public boolean IsDataSourceNameOK(String dsName, StringBuffer errMsg)
    {
        if(!IsNameValid(dsName, errMsg))
            return false;
        if(isQueriableExist(dsName))
        {
            if(errMsg != null)
                errMsg.append(jet.JResource.getMessage("CAT_16", dsName));
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * File-query names must be free among every queriable kind, and "CAT_90" is appended on a
     * clash.
     */
    public boolean IsFileQueryNameOK(String connName, String fileQueryName, StringBuffer errMsg)
    {
        if(!IsNameValid(fileQueryName, errMsg))
            return false;
        if(isQueriableExist(fileQueryName))
        {
            if(errMsg != null)
                errMsg.append(jet.JResource.getMessage("CAT_90", fileQueryName));
            return false;
        } else
        {
            return true;
        }
    }

    public Vector getParameters()
    {
        Vector result = new Vector();
        Vector childNodes = getChildren();
        int i = childNodes.size();
        for(int j = 0; j < i; j++)
        {
            JetObject child = (JetObject)childNodes.elementAt(j);
            if(child instanceof JetUParameter)
                result.addElement((JetUParameter)child);
        }

        return result;
    }

    public Vector getAcls()
    {
        Vector result = new Vector();
        Vector childNodes = getChildren();
        int i = childNodes.size();
        for(int j = 0; j < i; j++)
        {
            JetObject child = (JetObject)childNodes.elementAt(j);
            if(child instanceof JetUAcl)
                result.addElement((JetUAcl)child);
        }

        return result;
    }

    /**
     * Looks up the name in the mapping table, ignoring case. Null comes back when the entry is
     * missing or is not a formula.
     */
    public JetUFormula getFormulaByResourceName(String formulaName)
    {
        JetUResourceEntity entity = mapTable.getResourceByName(formulaName.toUpperCase());
        if(entity instanceof JetUFormula)
            return (JetUFormula)entity;
        else
            return null;
    }

    public static final String strFormulaPackage = "jet.formula.javaformula.";
    public static final String strFormulaClassSuffix = "_formula";
    public static final String strJavaFileExtension = ".java";
    /**
     * Extension of the compiled formula class file, which cleanupFormulaFiles deletes along with
     * the .java file.
     */
    public static final String strClassFileExtension = ".c_";
    public static final String DEFAULT_NAME = "Default";
    /**
     * Holds the full name of the current formula class. cleanupFormulaFiles writes it, and
     * InitAfterLoad reads it back to restore formulaIndex and formulaClassBase.
     */
    public JetString javaFrmulaName;
    /**
     * Lookup table read for formula, summary, parameter and mapping names, with upper-cased keys.
     * initQueryFormulas adds query fields to it, and clearMem sets it to null.
     */
    protected transient UMapTable mapTable;
    /**
     * Variables declared into the generated class. beforeParseFormulas clears it before each
     * parse.
     */
    private transient VarsTable varsTable;
    /**
     * Prefix for generated file paths, taken from jet.Env.temporaryPath.
     */
    String tempPath;
    /**
     * The class name up to and including "_formula". The database name and an index follow it.
     */
    String formulaClassBase;
    /**
     * Static, so one counter is shared by every database in the running program. Each generation
     * that needs a new class takes the next value.
     */
    private static int formulaCounter = 0;
    /**
     * Index of the current formula class, used as the suffix of its class name and file names.
     */
    private int formulaIndex;
    /**
     * Set by FormulaModified and setFormulaModified, and cleared in InitAfterLoad.
     */
    private boolean formulaModified;
    private boolean needGenerateJava;
    /**
     * Set by addConnection and cleared by removeConnection.
     */
    private boolean connectionsChanged;
    private static JRLogger logger;

    /**
     * The logger is named after this class.
     */
    static 
    {
        logger = (JRLogger)JRLogger.getLogger(JetUDatabase.class.getName());
    }
}
