package jet.universe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetString;
import jet.datasource.JRUDSNameChecker;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.FormulaContainer;
import jet.formula.FormulatoJava;
import jet.formula.ParamDesc;
import jet.formula.VarsTable;
import jet.log.JRLogger;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.InvalidEntityException;

import org.apache.log4j.Category;

import toolkit.db.DataSourceInfo;
import toolkit.db.DbTools;
import toolkit.db.EnhancedDataSourceInfo;

/**
 * Database node of a universe. Its children are connections, queries, user and hierarchical data
 * sources, formulas, summaries, parameters, where portions and ACLs. Formulas, summaries and
 * parameters are also reachable through a mapping table keyed by upper-case name. Formula code is
 * written as a Java source file under tempPath.
 */
public class JetUDatabase extends JetUResourceContainer
    implements FormulaContainer, JRUDSNameChecker
{

    /**
     * Returns the three segments ending at the first three dots (46 is '.'). "a.b.c.d" gives
     * {"a","b","c"}. Null input, or fewer than three dots, gives null.
     */
    protected String[] ParseFullFieldName(String s)
    {
        if(s != null)
        {
            int i = s.indexOf(46);
            int j = 0;
            String as[] = new String[3];
            int k = 0;
            do
            {
                if(i == -1)
                    return null;
                as[k] = s.substring(j, i);
                j = i + 1;
                i = s.indexOf(46, j);
            } while(++k < 3);
            return as;
        } else
        {
            return null;
        }
    }

    public JetUTableView GetTableOrViewByResourceName(String s, String s1)
    {
        JetUConnection juconnection = getConnectionByResourceName(s);
        if(juconnection != null)
            return juconnection.GetTableOrViewByResourceName(s1);
        else
            return null;
    }

    /**
     * Container classes are searched among this node's children, then among the connection's
     * children. Any other class is resolved through the mapping table by upper-cased name.
     */
    public JetUDBTreeNode getNodeByName(String s, Class class1)
    {
        boolean flag = false;
        try
        {
            flag = Class.forName("jet.universe.JetUResourceContainer").isAssignableFrom(class1);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            if(logger.isErrorEnabled())
                ((Category)logger).error("", classnotfoundexception);
        }
        if(flag)
        {
            jet.universe.JetUDBTreeNode judbtreenode = jet.universe.JetUDBTreeNode.findNodeByName(getChildren(), s, class1.getName());
            if(judbtreenode == null && getConnection() != null)
                judbtreenode = jet.universe.JetUDBTreeNode.findNodeByName(getConnection().children, s, class1.getName());
            return judbtreenode;
        } else
        {
            return getResourceByName(s);
        }
    }

    public JetUResourceContainer getContainerNodeByName(String s, Class class1)
    {
        JetUResourceContainer juresourcecontainer = null;
        try
        {
            if(Class.forName("jet.universe.JetUResourceContainer").isAssignableFrom(class1))
            {
                juresourcecontainer = (JetUResourceContainer)jet.universe.JetUDBTreeNode.findNodeByName(getChildren(), s, class1.getName());
                if(juresourcecontainer == null && getConnection() != null)
                    juresourcecontainer = (JetUResourceContainer)jet.universe.JetUDBTreeNode.findNodeByName(getConnection().children, s, class1.getName());
            }
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            if(logger.isErrorEnabled())
                ((Category)logger).error("", classnotfoundexception);
        }
        return juresourcecontainer;
    }

    public void objectChanged(jet.universe.JetUTreeNode jetutreenode, int i)
    {
        jet.universe.JetUUniverse.objectChanged(getUniverse(), jetutreenode, i);
    }

    public boolean removeDataSource(String s)
    {
        JetUUserDataSource juuserdatasource = getDataSourceByResourceName(s);
        if(juuserdatasource != null)
            return removeDataSource(juuserdatasource);
        else
            return false;
    }

    public boolean removeDataSource(JetUUserDataSource juuserdatasource)
    {
        remove(juuserdatasource);
        return true;
    }

    public boolean addDataSourceAfterInit(JetUUserDataSource juuserdatasource)
    {
        if(!IsQueryNameExist(juuserdatasource.getResourceName()))
        {
            add(juuserdatasource);
            return true;
        } else
        {
            return false;
        }
    }

    public void clearMem()
    {
        java.util.Vector vector = getChildren();
        int i = vector.size();
        // A child that throws during cleanup is skipped so the remaining children are still
        // deleted.
        for(int j = 0; j < i; j++)
        {
            jet.controls.JetObject jetobject = (jet.controls.JetObject)vector.elementAt(j);
            try
            {
                if(!(jetobject instanceof JetUParameter) && (jetobject instanceof JetUJDBCConnection))
                {
                    ((JetUJDBCConnection)jetobject).qualifiedNamePattern.removeAll();
                    ((JetUJDBCConnection)jetobject).extraNamePattern.removeAll();
                    ((JetUJDBCConnection)jetobject).encodingPattern.removeAll();
                    ((JetUJDBCConnection)jetobject).transactionIsolation.removeAll();
                    ((JetUJDBCConnection)jetobject).readOnly.removeAll();
                    java.util.Vector vector1 = ((JetUJDBCConnection)jetobject).getChildren();
                    int k = vector1.size();
                    for(int l = 0; l < k; l++)
                    {
                        jet.controls.JetObject jetobject1 = (jet.controls.JetObject)vector1.elementAt(l);
                        if(jetobject1 instanceof JetUTableView)
                            ((JetUTableView)jetobject1).tableType.removeAll();
                    }
                }
                jetobject.delete();
            }
            catch(Exception exception) { }
        }

        // Afterwards mapTable is null, so mapping-table lookups cannot be used on this instance
        // until a new table is set.
        if(mapTable != null)
        {
            mapTable.clearMem();
            mapTable = null;
        }
    }

    public String hintUDSNameOK(String s)
    {
        StringBuffer stringbuffer = new StringBuffer();
        boolean flag = IsDataSourceNameOK(s, stringbuffer);
        String s1 = s;
        // Each try appends one number to the original name, so the candidates are "Sales",
        // "Sales1", "Sales2" and on, never "Sales11" built on "Sales1".
        for(int i = 1; !flag; flag = IsDataSourceNameOK(s1, stringbuffer))
            s1 = (new StringBuffer()).append(s).append(String.valueOf(i++)).toString();

        return s1;
    }

    public boolean IsConnectionNameOK(String s, StringBuffer stringbuffer)
    {
        if(!IsNameValid(s, stringbuffer))
            return false;
        if(IsConnectionNameExist(s))
        {
            if(stringbuffer != null)
                stringbuffer.append(jet.JResource.getMessage("CAT_13", s));
            return false;
        } else
        {
            return true;
        }
    }

    public boolean isNeedGenerateJava()
    {
        return needGenerateJava;
    }

    public boolean IsWherePortionNameExist(String s)
    {
        jet.universe.JetUWherePortion juwhereportion = getWherePortionByResourceName(s);
        if(juwhereportion == null)
            return false;
        else
            return true;
    }

    public boolean IsAclNameExist(String s)
    {
        jet.universe.JetUAcl juacl = getAclByResourceName(s);
        if(juacl == null)
            return false;
        else
            return true;
    }

    public boolean removeQuery(String s)
    {
        jet.universe.JetUQuery juquery = GetQueryByResourceName(s);
        if(juquery != null)
            return removeQuery(juquery);
        else
            return false;
    }

    public boolean removeQuery(JetUQuery juquery)
    {
        remove(juquery);
        return true;
    }

    public jet.universe.JetUSummary addSummary(String s, String s1, String s2, String s3, String s4)
    {
        jet.universe.JetUSummary jusummary = new JetUSummary(s, s1, s2, s3, s4);
        if(addSummary(jusummary))
            return jusummary;
        else
            return null;
    }

    public boolean addSummary(jet.universe.JetUSummary jusummary)
    {
        if(!IsMappingNameExist(jusummary.getResourceName()))
        {
            add(jusummary);
            jusummary.InitAfterCreate();
            // a summary marks no change itself, yet the formula class must be made again with it
            FormulaModified();
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Only JetUQuery children count; file queries, procedures and data sources do not.
     */
    public boolean isHaveQuery()
    {
        if(getQueries().isEmpty())
            return false;
        else
            return true;
    }

    public void parseFormulas(boolean flag)
        throws ParseFormulaFailedException
    {
        _parseFormulas(flag, null, "", false);
        // After any parse, the next generateFormulaCodes takes a new index whether or not anything
        // changed.
        needGenerateJava = true;
    }

    public void parseFormulas(boolean flag, boolean flag1)
        throws ParseFormulaFailedException
    {
        _parseFormulas(flag, null, "", flag1);
        needGenerateJava = true;
    }

    public void _parseFormulas(boolean flag, PrintStream printstream, String s)
        throws ParseFormulaFailedException
    {
        _parseFormulas(flag, printstream, s, false);
    }

    public void _parseFormulas(boolean flag, PrintStream printstream, String s, boolean flag1)
        throws ParseFormulaFailedException
    {
        // Fresh report formulas and an empty varsTable must exist before getRptFormulas. That call
        // collects the objects created here, and no variables are left over from an earlier parse.
        beforeParseFormulas();
        java.util.Vector vector = getRptFormulas(flag1);
        FormulatoJava formulatojava = new FormulatoJava(s, printstream);
        if(printstream != null)
            formulatojava.FormulaClass();
        java.util.Vector vector1 = new Vector();
        int i = vector.size();
        boolean flag2 = true;
        int j = 0;
        // A failure in the first pass triggers a second pass; only errors of the second pass are reported.
        do
        {
            for(int k = 0; k < i; k++)
            {
                jet.formula.JetRptFormula jetrptformula = (jet.formula.JetRptFormula)vector.elementAt(k);
                try
                {
                    jetrptformula.parseFormula(formulatojava);
                }
                catch(FormulaSyntaxErrorException formulasyntaxerrorexception)
                {
                    if(j == 0)
                        flag2 = false;
                    else
                        vector1.addElement(formulasyntaxerrorexception);
                }
            }

            // The loop leaves after a clean first pass, or after the second pass in any case.
            if(flag2 || ++j >= 2)
                break;
        } while(true);
        // Code is emitted only when a stream is given. parseFormulas passes null and so only
        // checks syntax. The Java file is still completed when the second pass recorded errors.
        if(printstream != null)
        {
            formulatojava.declareVar(varsTable);
            formulatojava.declareField();
            formulatojava.declareAggDesc();
            formulatojava.declareTempVar();
            formulatojava.schedule(vector);
            formulatojava.CodeEnd();
        }
        // afterParseFormulas runs before the collected errors are thrown, so every formula is
        // handled even when some failed.
        afterParseFormulas();
        if(vector1.size() > 0)
            throw new ParseFormulaFailedException(vector1);
        else
            return;
    }

    public java.util.Vector getFormulas()
    {
        java.util.Vector vector = new Vector();
        java.util.Vector vector1 = getChildren();
        int i = vector1.size();
        for(int j = 0; j < i; j++)
        {
            jet.controls.JetObject jetobject = (jet.controls.JetObject)vector1.elementAt(j);
            // A JetUSummary is left out here even when it also passes the JetUFormula test.
            if((jetobject instanceof JetUFormula) && !(jetobject instanceof JetUSummary))
                vector.addElement((jet.universe.JetUFormula)jetobject);
        }

        return vector;
    }

    public java.util.Vector getRptFormulas()
    {
        return getRptFormulas(false);
    }

    public boolean addHierDataSourceAfterInit(JetUHierDataSource juhierdatasource)
    {
        if(!IsQueryNameExist(juhierdatasource.getResourceName()))
        {
            add(juhierdatasource);
            juhierdatasource.InitAfterCreate();
            return true;
        } else
        {
            return false;
        }
    }

    public jet.universe.JetUQuery addQuery(String s, jet.universe.psql.RptPsqlQuery rptpsqlquery)
    {
        jet.universe.JetUQuery juquery = new JetUQuery(s, rptpsqlquery);
        if(addQuery(juquery))
            return juquery;
        else
            return null;
    }

    public boolean addQuery(jet.universe.JetUQuery juquery)
    {
        if(!IsQueryNameExist(juquery.getResourceName()))
        {
            add(juquery);
            juquery.InitAfterCreate();
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * flag true leaves out the where formulas of queries and hierarchical data sources. The child
     * order and kinds match beforeParseFormulas and afterParseFormulas.
     */
    public java.util.Vector getRptFormulas(boolean flag)
    {
        java.util.Vector vector = new Vector();
        java.util.Vector vector1 = getChildren();
        int i = vector1.size();
        for(int j = 0; j < i; j++)
        {
            jet.controls.JetObject jetobject = (jet.controls.JetObject)vector1.elementAt(j);
            if(jetobject instanceof JetUFormula)
            {
                vector.addElement(((jet.universe.JetUFormula)jetobject).getRptFormula());
                continue;
            }
            if((jetobject instanceof JetUQuery) && !flag)
            {
                jet.universe.JetUFormula juformula = ((jet.universe.JetUQuery)jetobject).getWhereFormula();
                if(juformula != null)
                    vector.addElement(juformula.getRptFormula());
                continue;
            }
            if((jetobject instanceof JetUHierDataSource) && !flag)
            {
                java.util.Vector vector2 = ((jet.universe.JetUHierDataSource)jetobject).getWhereFormulas();
                int k = vector2 != null ? vector2.size() : 0;
                for(int l = 0; l < k; l++)
                    vector.addElement(((jet.universe.JetUWhereFormula)vector2.elementAt(l)).getRptFormula());

            }
        }

        return vector;
    }

    public jet.universe.JetUWherePortion addWherePortion(String s, String s1, String s2)
    {
        jet.universe.JetUWherePortion juwhereportion = new JetUWherePortion(s, s1, s2);
        if(addWherePortion(juwhereportion))
            return juwhereportion;
        else
            return null;
    }

    public boolean addWherePortion(jet.universe.JetUWherePortion juwhereportion)
    {
        if(!IsWherePortionNameExist(juwhereportion.getResourceName()))
        {
            add(juwhereportion);
            juwhereportion.InitAfterCreate();
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Removing a connection clears connectionsChanged; addConnection sets it.
     */
    public boolean removeConnection(JetUConnection juconnection)
    {
        remove(juconnection);
        connectionsChanged = false;
        return true;
    }

    /**
     * Same kinds as getQueriableByResourceName, in the same order. getQueries builds a new vector,
     * so appending here leaves the children untouched.
     */
    public java.util.Vector getQueriables()
    {
        java.util.Vector vector = getQueries();
        jet.universe.JetUConnection juconnection = getConnection();
        if(juconnection != null)
        {
            java.util.Vector vector6 = juconnection.getFileQueries();
            int j = vector6.size();
            for(int l = 0; l < j; l++)
                vector.addElement(vector6.elementAt(l));

            java.util.Vector vector8 = juconnection.getProcedures();
            int j1 = vector8.size();
            for(int l1 = 0; l1 < j1; l1++)
                vector.addElement(vector8.elementAt(l1));

        }
        java.util.Vector vector7 = getDataSources();
        int i = vector7.size();
        for(int k = 0; k < i; k++)
            vector.addElement(vector7.elementAt(k));

        java.util.Vector vector9 = getHierDataSources();
        int i1 = vector9.size();
        for(int k1 = 0; k1 < i1; k1++)
            vector.addElement(vector9.elementAt(k1));

        return vector;
    }

    public void setFormulaModified(boolean flag)
    {
        formulaModified = flag;
    }

    public jet.controls.JetObject add(jet.controls.JetObject jetobject, int i)
    {
        super.add(jetobject, i);
        return jetobject;
    }

    /**
     * The parameter must exist, since its info is read without a null check.
     */
    public jet.formula.SymbolInfo getParameterType(String s)
    {
        return getParameterByResourceName(s).getInfo();
    }

    void initFormulaClassName()
    {
        // When the universe has no file name, the base falls back to "Formular", then the current
        // time in milliseconds, then "_formula".
        String s = getUniverse().getFullFileName();
        s = toJavaIdentifier(s);
        if(s == null)
            formulaClassBase = (new StringBuffer()).append("Formular").append(System.currentTimeMillis()).append("_formula").toString();
        else
            formulaClassBase = (new StringBuffer()).append(s).append("_formula").toString();
    }

    public boolean isUDSNameOK(String s)
    {
        return IsDataSourceNameOK(s, new StringBuffer());
    }

    public String getDesc()
    {
        return null;
    }

    public void setDesc(String s)
    {
    }

    /**
     * s must name an existing connection.
     */
    public boolean IsTableNameOK(String s, String s1, StringBuffer stringbuffer)
    {
        if(!IsNameValid(s1, stringbuffer))
            return false;
        if(getConnectionByResourceName(s).isNameExist(s1))
        {
            if(stringbuffer != null)
                stringbuffer.append(jet.JResource.getMessage("CAT_14", s1));
            return false;
        } else
        {
            return true;
        }
    }

    public boolean IsProcedureNameOK(String s, String s1, StringBuffer stringbuffer)
    {
        if(!IsNameValid(s1, stringbuffer))
            return false;
        if(isQueriableExist(s1))
        {
            if(stringbuffer != null)
                stringbuffer.append(jet.JResource.getMessage("CAT_14", s1));
            return false;
        } else
        {
            return true;
        }
    }

    public void InitAfterLoad()
    {
        formulaModified = false;
        needGenerateJava = false;
        tempPath = jet.Env.temporaryPath;
        String s = javaFrmulaName.get();
        formulaIndex = jet.controls.JetObject.getNameCount(s);
        // A negative count is clamped so the index starts at zero or above.
        if(formulaIndex < 0)
            formulaIndex = 0;
        // Raising the shared counter to at least the loaded index keeps later regenerations from
        // reusing the index a loaded database already names.
        formulaCounter = Math.max(formulaIndex, formulaCounter);
        // The stored class name is parsed first. initFormulaClassName only runs when that yields
        // no base.
        setFormulaClassName(s);
        if(formulaClassBase == null)
            initFormulaClassName();
        JetUJDBCConnection jujdbcconnection = (JetUJDBCConnection)getConnection();
        // Support-info failures are ignored so the rest of the load still runs.
        if(jujdbcconnection != null)
            try
            {
                jujdbcconnection.updateSupportInfo();
            }
            catch(SQLException sqlexception) { }
            catch(ClassNotFoundException classnotfoundexception) { }
        // The mapping table is handed to this node before initQueryFormulas hands it to the
        // queries. Parameters are checked last.
        applyMapTable();
        initQueryFormulas();
        checkParameters();
    }

    public boolean IsQueryNameOK(String s, StringBuffer stringbuffer)
    {
        if(!IsNameValid(s, stringbuffer))
            return false;
        if(isQueriableExist(s))
        {
            if(stringbuffer != null)
                stringbuffer.append(jet.JResource.getMessage("CAT_88", s));
            return false;
        } else
        {
            return true;
        }
    }

    public boolean IsMappingNameOK(String s, StringBuffer stringbuffer)
    {
        if(!IsNameValid(s, stringbuffer))
            return false;
        if(IsMappingNameExist(s))
        {
            if(stringbuffer != null)
                stringbuffer.append(jet.JResource.getMessage("CAT_16", s));
            return false;
        }
        // A name that DbTools treats as a special field is rejected even when unused.
        if(DbTools.isSpecialField(s) != -1)
        {
            if(stringbuffer != null)
                stringbuffer.append(jet.JResource.getMessage("CAT_111", s));
            return false;
        } else
        {
            return true;
        }
    }

    public boolean removeFormula(jet.universe.JetUFormula juformula)
    {
        remove(juformula);
        return true;
    }

    public java.util.Vector getGroupByFormula(String s)
    {
        return getGroupByFormula(s, null);
    }

    public java.util.Vector getGroupByFormula(String s, String s1)
    {
        java.util.Vector vector = new Vector();
        jet.universe.JetUQueriable juqueriable = getQueriableByResourceName(s1);
        java.util.Vector vector1 = getFormulasAndSummaries();
        int i = vector1.size();
        // The try wraps the whole loop. The first formula that throws ends the scan, and only
        // matches found before it are returned. A null s1 skips the query check.
        try
        {
            for(int j = 0; j < i; j++)
            {
                jet.universe.JetUFormula juformula = (jet.universe.JetUFormula)vector1.elementAt(j);
                if(juformula.isGroupBy(s) && (s1 == null || juqueriable.isFieldValidToQuery(getUniverse(), juformula.getResourceName(), name.get())))
                    vector.addElement(juformula);
            }

        }
        catch(FormulaHasGrammarError formulahasgrammarerror) { }
        catch(CannotFindFrmlRefFld cannotfindfrmlreffld) { }
        catch(CannotFindEntity cannotfindentity) { }
        return vector;
    }

    public jet.universe.JetUConnection getConnectionByResourceName(String s)
    {
        java.util.Vector vector = getChildren();
        int i = vector.size();
        for(int j = 0; j < i; j++)
        {
            jet.controls.JetObject jetobject = (jet.controls.JetObject)vector.elementAt(j);
            if((jetobject instanceof JetUConnection) && ((jet.universe.JetUConnection)jetobject).getResourceName().equalsIgnoreCase(s))
                return (jet.universe.JetUConnection)jetobject;
        }

        return null;
    }

    public jet.universe.JetUUniverse getUniverse()
    {
        return (jet.universe.JetUUniverse)getParent();
    }

    /**
     * Returns null when the name maps to something other than a summary.
     */
    public jet.universe.JetUSummary getSummaryByResourceName(String s)
    {
        jet.universe.JetUResourceEntity juresourceentity = mapTable.getResourceByName(s.toUpperCase());
        if(juresourceentity instanceof JetUSummary)
            return (jet.universe.JetUSummary)juresourceentity;
        else
            return null;
    }

    public jet.universe.JetUField GetFieldByRealName(String s, String s1, String s2)
    {
        jet.universe.JetUTableView jutableview = GetTableOrViewByResourceName(s, s1);
        if(jutableview != null)
            return jutableview.getFieldByFieldName(s2);
        else
            return null;
    }

    public jet.universe.JetUHierDataSource addHierDataSource(jet.xml.model.ElementNode elementnode, String s)
    {
        jet.universe.JetUHierDataSource juhierdatasource = new JetUHierDataSource(elementnode, s);
        if(addHierDataSource(juhierdatasource))
            return juhierdatasource;
        else
            return null;
    }

    /**
     * This never refuses. A clashing name gets the lowest free numeric suffix: "Orders" becomes
     * "Orders1", then "Orders2".
     */
    public boolean addHierDataSource(jet.universe.JetUHierDataSource juhierdatasource)
    {
        if(!IsQueryNameExist(juhierdatasource.getResourceName()))
        {
            add(juhierdatasource);
            juhierdatasource.InitAfterCreate();
            return true;
        }
        int i = 1;
        String s = juhierdatasource.getResourceName();
        String s1;
        for(s1 = s; IsQueryNameExist(s1); s1 = (new StringBuffer()).append(s).append(i++).toString());
        juhierdatasource.setResourceName(s1);
        add(juhierdatasource);
        juhierdatasource.InitAfterCreate();
        return true;
    }

    public void generateFormulaCodes(boolean flag, boolean flag1)
        throws GenerateFormulasCodeException
    {
        PrintStream printstream;
        String s;
        try
        {
            int i;
            // With pending changes the file is written under the next number of the shared
            // counter, formulaCounter + 1. Otherwise it reuses formulaIndex, the index in the
            // current class name.
            if(needGenerateJava)
            {
                initFormulaClassName();
                i = formulaCounter + 1;
            } else
            {
                i = formulaIndex;
            }
            String s1 = getResourceName();
            if(s1 != null && !s1.equals(""))
            {
                char ac[] = s1.toCharArray();
                if(Character.isDigit(ac[ac.length - 1]))
                    s1 = (new StringBuffer()).append(s1).append('_').toString();
            }
            // The class name is the base, then the database name, then the index. A database name
            // that ends in a digit gets a '_' so it cannot run into the index: base
            // "Sales_formula", name "DB2" and index 3 give "Sales_formulaDB2_3" rather than
            // "Sales_formulaDB23".
            s = (new StringBuffer()).append(formulaClassBase).append(s1).append(i).toString();
            String s2 = (new StringBuffer()).append(tempPath).append(formulaClassBase).append(s1).append(i).append(".java").toString();
            printstream = new PrintStream(new FileOutputStream(s2));
        }
        catch(IOException ioexception)
        {
            throw new GenerateFormulasCodeException(ioexception.getMessage());
        }
        // Parse errors are not passed on from here. The finally block still closes the file and
        // runs cleanupFormulaFiles, which advances the index.
        try
        {
            _parseFormulas(flag, printstream, s);
        }
        catch(ParseFormulaFailedException pfe) { }
        finally
        {
            printstream.close();
            cleanupFormulaFiles();
        }
    }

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

    public JetUDatabase(String s, String s1)
    {
        super(s, s1);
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

    void checkParameters()
    {
        try
        {
            java.util.Vector vector = getChildren();
            int i = vector.size();
            for(int j = 0; j < i; j++)
            {
                jet.controls.JetObject jetobject = (jet.controls.JetObject)vector.elementAt(j);
                if(jetobject instanceof JetUParameter)
                    ((jet.universe.JetUParameter)jetobject).checkParameter(ParamDesc.defaultLocale);
            }

        }
        catch(InvalidParameterException invalidparameterexception) { }
    }

    /**
     * Null when either the data source or the field at that index is missing.
     */
    public String getOldColumnMappingNameByIndex(String s, int i)
    {
        jet.universe.JetUUserDataSource juuserdatasource = getDataSourceByResourceName(s);
        if(juuserdatasource != null)
        {
            jet.universe.JetUDBTreeNode judbtreenode = juuserdatasource.getFieldByMappingIndex(i);
            if(judbtreenode != null)
                return judbtreenode.getResourceName();
        }
        return null;
    }

    public java.util.Vector getConnections()
    {
        java.util.Vector vector = new Vector();
        java.util.Vector vector1 = getChildren();
        int i = vector1.size();
        for(int j = 0; j < i; j++)
        {
            jet.controls.JetObject jetobject = (jet.controls.JetObject)vector1.elementAt(j);
            if(jetobject instanceof JetUConnection)
            {
                vector.addElement((jet.universe.JetUConnection)jetobject);
                // The loop stops at the first connection. The result holds at most one element,
                // and getConnection returns that first child connection.
                break;
            }
        }

        return vector;
    }

    /**
     * Query fields come first, then mapping entries valid to the query that are not already
     * present. Entries that throw are skipped. An unknown query gives an empty vector.
     */
    public java.util.Vector getAvailableResourceEntitys(String s)
    {
        jet.universe.JetUUniverse juuniverse = getUniverse();
        jet.universe.JetUQueriable juqueriable = getQueriableByResourceName(s);
        java.util.Vector vector = new Vector();
        if(juqueriable != null)
        {
            java.util.Vector vector1 = juqueriable.getFields();
            int i = vector1.size();
            for(int i2 = 0; i2 < i; i2++)
                vector.addElement(vector1.elementAt(i2));

            java.util.Enumeration enumeration = mapTable.elements();
            while(enumeration.hasMoreElements()) 
            {
                jet.universe.JetUResourceEntity juresourceentity = (jet.universe.JetUResourceEntity)enumeration.nextElement();
                try
                {
                    if(juqueriable.isFieldValidToQuery(juuniverse, juresourceentity, name.get()) && !vector.contains(juresourceentity))
                        vector.addElement(juresourceentity);
                }
                catch(FormulaHasGrammarError formulahasgrammarerror) { }
                catch(CannotFindFrmlRefFld cannotfindfrmlreffld) { }
                catch(CannotFindEntity cannotfindentity) { }
            }
            return vector;
        }
        return vector;
    }

    /**
     * The connection is consulted only when this node has no match itself.
     */
    public java.util.Vector getExtChildren(String s)
    {
        java.util.Vector vector = super.getExtChildren(s);
        if(vector.size() == 0 && getConnection() != null)
            vector = getConnection().getExtChildren(s);
        return vector;
    }

    /**
     * Null when either the data source or the field at that path is missing.
     */
    public String getOldColumnMappingNameByPath(String s, String s1)
    {
        jet.universe.JetUUserDataSource juuserdatasource = getDataSourceByResourceName(s);
        if(juuserdatasource != null)
        {
            jet.universe.JetUDBTreeNode judbtreenode = juuserdatasource.getFieldByPathString(s1);
            if(judbtreenode != null)
                return judbtreenode.getResourceName();
        }
        return null;
    }

    public jet.universe.JetUFormula addFormula(String s, String s1, String s2)
    {
        jet.universe.JetUFormula juformula = new JetUFormula(s, s1, s2);
        if(addFormula(juformula))
            return juformula;
        else
            return null;
    }

    public boolean addFormula(jet.universe.JetUFormula juformula)
    {
        if(!IsMappingNameExist(juformula.getResourceName()))
        {
            add(juformula);
            juformula.InitAfterCreate();
            return true;
        } else
        {
            return false;
        }
    }

    public jet.connect.DbColDesc getDbSQLType(String s)
    {
        jet.universe.JetUResourceEntity juresourceentity = getResourceByName(s);
        if(juresourceentity != null && (juresourceentity instanceof JetUDBField))
            return juresourceentity.getColDesc();
        else
            return null;
    }

    public boolean removeParameter(jet.universe.JetUParameter juparameter)
    {
        remove(juparameter);
        return true;
    }

    void initQueryFormulas()
    {
        java.util.Vector vector = getChildren();
        int i = vector.size();
        for(int j = 0; j < i; j++)
        {
            jet.controls.JetObject jetobject = (jet.controls.JetObject)vector.elementAt(j);
            if(jetobject instanceof JetUQuery)
            {
                ((jet.universe.JetUQuery)jetobject).resolveAndInitFields();
                ((jet.universe.JetUQuery)jetobject).addFieldsToMapTable(mapTable);
            }
        }

    }

    public java.util.Vector getQueries()
    {
        java.util.Vector vector = new Vector();
        java.util.Vector vector1 = getChildren();
        int i = vector1.size();
        for(int j = 0; j < i; j++)
        {
            jet.controls.JetObject jetobject = (jet.controls.JetObject)vector1.elementAt(j);
            if(jetobject instanceof JetUQuery)
                vector.addElement((jet.universe.JetUQuery)jetobject);
        }

        return vector;
    }

    public boolean isColumnMappingNameOK(String s)
    {
        return IsMappingNameOK(s, new StringBuffer());
    }

    /**
     * s must name an existing connection.
     */
    public boolean IsTableNameExist(String s, String s1)
    {
        return getConnectionByResourceName(s).IsTableNameExist(s1);
    }

    public boolean IsQueryNameExist(String s)
    {
        jet.universe.JetUQueriable juqueriable = getQueriableByResourceName(s);
        if(juqueriable == null)
            return false;
        else
            return true;
    }

    public boolean IsMappingNameExist(String s)
    {
        // The mapping table is keyed by upper-case names, so mapping names clash ignoring case.
        // Child lookups by name likewise use equalsIgnoreCase.
        jet.universe.JetUResourceEntity juresourceentity = mapTable.getResourceByName(s.toUpperCase());
        if(juresourceentity == null)
            return false;
        else
            return true;
    }

    public boolean IsWherePortionNameOK(String s, StringBuffer stringbuffer)
    {
        if(!IsNameValid(s, stringbuffer))
            return false;
        if(IsWherePortionNameExist(s))
        {
            if(stringbuffer != null)
                stringbuffer.append(jet.JResource.getMessage("CAT_DB_NAMECHECK_WHEREPORTION", s));
            return false;
        } else
        {
            return true;
        }
    }

    public boolean isQueriableExist(String s)
    {
        jet.universe.JetUQueriable juqueriable = getQueriableByResourceName(s);
        if(juqueriable == null)
            return false;
        else
            return true;
    }

    public boolean IsAclNameOK(String s, StringBuffer stringbuffer)
    {
        if(!IsNameValid(s, stringbuffer))
            return false;
        if(IsAclNameExist(s))
        {
            if(stringbuffer != null)
                stringbuffer.append(jet.JResource.getMessage("CAT_88", s));
            return false;
        } else
        {
            return true;
        }
    }

    public boolean removeAcl(String s)
    {
        jet.universe.JetUAcl juacl = getAclByResourceName(s);
        if(juacl != null)
            return removeAcl(juacl);
        else
            return false;
    }

    public boolean removeAcl(jet.universe.JetUAcl juacl)
    {
        remove(juacl);
        return true;
    }

    public void setNeedGenerateJava(boolean flag)
    {
        needGenerateJava = flag;
    }

    public boolean removeSummary(jet.universe.JetUSummary jusummary)
    {
        remove(jusummary);
        return true;
    }

    public java.util.Vector getAllSumsValidToQuery(String s)
    {
        // A null query name returns every summary unfiltered. An unknown query name returns null.
        if(s == null)
            return getSummaries();
        jet.universe.JetUQueriable juqueriable = getQueriableByResourceName(s);
        if(juqueriable == null)
            return null;
        java.util.Vector vector = getSummaries();
        if(juqueriable != null)
        {
            int i = vector.size();
            if(i > 0)
            {
                // The walk goes backwards because elements are removed during it. Summaries that
                // throw while being checked are dropped like those that are not valid.
                for(int j = i - 1; j >= 0; j--)
                {
                    jet.universe.JetUSummary jusummary = (jet.universe.JetUSummary)vector.elementAt(j);
                    try
                    {
                        if(!juqueriable.isFieldValidToQuery(getUniverse(), jusummary, name.get()))
                            vector.removeElement(jusummary);
                    }
                    catch(FormulaHasGrammarError formulahasgrammarerror)
                    {
                        vector.removeElement(jusummary);
                    }
                    catch(CannotFindFrmlRefFld cannotfindfrmlreffld)
                    {
                        vector.removeElement(jusummary);
                    }
                    catch(CannotFindEntity cannotfindentity)
                    {
                        vector.removeElement(jusummary);
                    }
                }

                return vector;
            }
        }
        return vector;
    }

    public boolean checkIfMappingFldsValidToQuery(String s, java.util.Vector vector)
        throws InvalidEntityException, CannotFindQuery
    {
        return checkIfMappingFldsValidToQuery(s, vector, new Hashtable());
    }

    /**
     * Every failing name is collected into one InvalidEntityException instead of stopping at the
     * first. Code 3 means the field is not valid to the query. Code 1 means the entity cannot be
     * found. Code 2 means a grammar error or a missing referenced field. An unknown query counts
     * as valid and returns true.
     */
    public boolean checkIfMappingFldsValidToQuery(String s, java.util.Vector vector, Hashtable hashtable)
        throws InvalidEntityException, CannotFindQuery
    {
        jet.universe.JetUQueriable juqueriable = getQueriableByResourceName(s);
        if(juqueriable != null)
        {
            InvalidEntityException invalidentityexception = null;
            for(java.util.Enumeration enumeration = vector.elements(); enumeration.hasMoreElements();)
            {
                String s1 = (String)enumeration.nextElement();
                String s2 = (String)hashtable.get(s1);
                // The hashtable maps a field name to the database name used for its check. Names
                // without an entry use this database's name.
                String s3 = s2 == null ? name.get() : s2;
                try
                {
                    if(!juqueriable.isFieldValidToQuery(getUniverse(), s1, s3))
                    {
                        if(invalidentityexception == null)
                            invalidentityexception = new InvalidEntityException();
                        invalidentityexception.addInvalidEntity(s1, InvalidEntityException.INVALID_DBFIELD);
                    }
                }
                catch(CannotFindEntity cannotfindentity)
                {
                    if(invalidentityexception == null)
                        invalidentityexception = new InvalidEntityException();
                    invalidentityexception.addInvalidEntity(s1, InvalidEntityException.CANNOT_BE_FOUND);
                }
                catch(FormulaHasGrammarError formulahasgrammarerror)
                {
                    if(invalidentityexception == null)
                        invalidentityexception = new InvalidEntityException();
                    invalidentityexception.addInvalidEntity(s1, InvalidEntityException.INVALID_FORMULA);
                }
                catch(CannotFindFrmlRefFld cannotfindfrmlreffld)
                {
                    if(invalidentityexception == null)
                        invalidentityexception = new InvalidEntityException();
                    invalidentityexception.addInvalidEntity(s1, InvalidEntityException.INVALID_FORMULA);
                }
            }

            if(invalidentityexception != null)
                throw invalidentityexception;
            else
                return true;
        } else
        {
            return true;
        }
    }

    public jet.universe.JetUUserDataSource getDataSourceByResourceName(String s)
    {
        java.util.Vector vector = getChildren();
        int i = vector.size();
        for(int j = 0; j < i; j++)
        {
            jet.controls.JetObject jetobject = (jet.controls.JetObject)vector.elementAt(j);
            if((jetobject instanceof JetUUserDataSource) && ((jet.universe.JetUUserDataSource)jetobject).getResourceName().equalsIgnoreCase(s))
                return (jet.universe.JetUUserDataSource)jetobject;
        }

        return null;
    }

    public jet.universe.JetUParameter getParameterByResourceName(String s)
    {
        jet.universe.JetUResourceEntity juresourceentity = mapTable.getResourceByName(s.toUpperCase());
        if(juresourceentity instanceof JetUParameter)
            return (jet.universe.JetUParameter)juresourceentity;
        else
            return null;
    }

    /**
     * Lookup order is query, then file query and procedure of the connection, then user data
     * source, then hierarchical data source. The first match wins when a name repeats across
     * kinds.
     */
    public jet.universe.JetUQueriable getQueriableByResourceName(String s)
    {
        jet.universe.JetUQueriable juqueriable = GetQueryByResourceName(s);
        if(juqueriable == null)
        {
            jet.universe.JetUConnection juconnection = getConnection();
            if(juconnection != null)
            {
                juqueriable = juconnection.GetFileQueryByResourceName(s);
                if(juqueriable == null)
                    juqueriable = juconnection.getProcedureByResourceName(s);
            }
            if(juqueriable == null)
                juqueriable = getDataSourceByResourceName(s);
            if(juqueriable == null)
                juqueriable = getHierDataSourceByResourceName(s);
        }
        return juqueriable;
    }

    /**
     * Must build the same name that cleanupFormulaFiles stores in javaFrmulaName. The '_' rule
     * after a trailing digit has to match in every place that builds it.
     */
    public String getCurFormulasFullClassName()
    {
        if(formulaClassBase == null)
            initFormulaClassName();
        String s = getResourceName();
        if(s != null && !s.equals(""))
        {
            char ac[] = s.toCharArray();
            if(Character.isDigit(ac[ac.length - 1]))
                s = (new StringBuffer()).append(s).append('_').toString();
        }
        return (new StringBuffer()).append("jet.formula.javaformula.").append(formulaClassBase).append(s).append(formulaIndex).toString();
    }

    public java.util.Vector getHDSFormulas()
    {
        java.util.Vector vector = getHierDataSources();
        java.util.Vector vector1 = new Vector();
        for(int i = 0; i < vector.size(); i++)
        {
            java.util.Vector vector2 = ((jet.universe.JetUHierDataSource)vector.elementAt(i)).getWhereFormulas();
            if(vector2 != null && vector2.size() > 0)
                vector1.addAll(vector2);
        }

        return vector1;
    }

    public boolean IsDataSourceNameExist(String s)
    {
        jet.universe.JetUUserDataSource juuserdatasource = getDataSourceByResourceName(s);
        if(juuserdatasource == null)
            return false;
        else
            return true;
    }

    /**
     * Path of the source file for the current index, in tempPath, matching the one
     * generateFormulaCodes writes.
     */
    public String getCurFormulasFullFileName()
    {
        if(formulaClassBase == null)
            initFormulaClassName();
        String s = getResourceName();
        if(s != null && !s.equals(""))
        {
            char ac[] = s.toCharArray();
            if(Character.isDigit(ac[ac.length - 1]))
                s = (new StringBuffer()).append(s).append('_').toString();
        }
        return (new StringBuffer()).append(tempPath).append(formulaClassBase).append(s).append(formulaIndex).append(".java").toString();
    }

    public void afterParseFormulas()
    {
        java.util.Vector vector = getChildren();
        int i = vector.size();
        for(int j = 0; j < i; j++)
        {
            jet.controls.JetObject jetobject = (jet.controls.JetObject)vector.elementAt(j);
            if(jetobject instanceof JetUFormula)
            {
                ((jet.universe.JetUFormula)jetobject).HandleRptFormula();
                continue;
            }
            if(jetobject instanceof JetUQuery)
            {
                jet.universe.JetUFormula juformula = ((jet.universe.JetUQuery)jetobject).getWhereFormula();
                if(juformula != null)
                    juformula.HandleRptFormula();
                continue;
            }
            if(jetobject instanceof JetUHierDataSource)
            {
                java.util.Vector vector1 = ((jet.universe.JetUHierDataSource)jetobject).getWhereFormulas();
                int k = vector1 != null ? vector1.size() : 0;
                for(int l = 0; l < k; l++)
                    ((jet.universe.JetUWhereFormula)vector1.elementAt(l)).HandleRptFormula();

            }
        }

    }

    /**
     * Removing a formula sets formulaModified and needGenerateJava, so the next
     * generateFormulaCodes writes under a new index.
     */
    public jet.controls.JetObject remove(jet.controls.JetObject jetobject)
    {
        super.remove(jetobject);
        if(jetobject instanceof JetUFormula)
            FormulaModified();
        return jetobject;
    }

    public java.util.Vector getDataSources()
    {
        java.util.Vector vector = new Vector();
        java.util.Vector vector1 = getChildren();
        int i = vector1.size();
        for(int j = 0; j < i; j++)
        {
            jet.controls.JetObject jetobject = (jet.controls.JetObject)vector1.elementAt(j);
            if(jetobject instanceof JetUUserDataSource)
                vector.addElement((jet.universe.JetUUserDataSource)jetobject);
        }

        return vector;
    }

    /**
     * New databases take tempPath and the class base here; loaded ones get them in InitAfterLoad.
     */
    public void InitAfterCreate()
    {
        tempPath = jet.Env.temporaryPath;
        initFormulaClassName();
    }

    public jet.formula.JetRptFormula getFormula(String s)
    {
        jet.universe.JetUFormula juformula = getFormulaByResourceName(s);
        if(juformula != null)
            return juformula.getRptFormula();
        else
            return null;
    }

    /**
     * s must not be null, since trim runs before the check. A blank or whitespace-only name is
     * rejected with message "CAT_12".
     */
    boolean IsNameValid(String s, StringBuffer stringbuffer)
    {
        String s1 = s.trim();
        if(s1 == null || s1.length() == 0)
        {
            if(stringbuffer != null)
                stringbuffer.append(jet.JResource.getMessage("CAT_12", s1));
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

    public jet.universe.JetUParameter addParameter(String s, String s1, String s2, String s3, String s4)
    {
        jet.universe.JetUParameter juparameter = new JetUParameter(s, s1, s2, s3, s4);
        if(addParameter(juparameter))
            return juparameter;
        else
            return null;
    }

    /**
     * Unlike formulas and summaries, a parameter name must be free in the mapping table of every
     * database in the universe, not just this one.
     */
    public boolean addParameter(jet.universe.JetUParameter juparameter)
    {
        String s = juparameter.getResourceName();
        java.util.Vector vector = getUniverse().getAllDatabases();
        boolean flag = false;
        for(int i = 0; i < vector.size(); i++)
        {
            if(!((jet.universe.JetUDatabase)vector.elementAt(i)).IsMappingNameExist(s))
                continue;
            flag = true;
            break;
        }

        if(!flag)
        {
            add(juparameter);
            juparameter.InitAfterCreate();
            return true;
        } else
        {
            return false;
        }
    }

    String toJavaIdentifier(String s)
    {
        if(s != null)
        {
            StringBuffer stringbuffer = new StringBuffer(s);
            if(!Character.isJavaIdentifierStart(stringbuffer.charAt(0)))
                stringbuffer.setCharAt(0, '_');
            int i;
            // Index 0 is handled above with the stricter start rule, so the loop stops before it.
            // For example, "1 report" becomes "__report".
            for(i = stringbuffer.length(); --i > 0;)
                if(!Character.isJavaIdentifierPart(stringbuffer.charAt(i)))
                    stringbuffer.setCharAt(i, '_');

            return stringbuffer.toString();
        } else
        {
            return null;
        }
    }

    public jet.universe.JetUQuery GetQueryByResourceName(String s)
    {
        java.util.Vector vector = getChildren();
        int i = vector.size();
        for(int j = 0; j < i; j++)
        {
            jet.controls.JetObject jetobject = (jet.controls.JetObject)vector.elementAt(j);
            if((jetobject instanceof JetUQuery) && ((jet.universe.JetUQuery)jetobject).getResourceName().equalsIgnoreCase(s))
                return (jet.universe.JetUQuery)jetobject;
        }

        return null;
    }

    public jet.universe.JetUWherePortion getWherePortionByResourceName(String s)
    {
        java.util.Vector vector = getChildren();
        int i = vector.size();
        for(int j = 0; j < i; j++)
        {
            jet.controls.JetObject jetobject = (jet.controls.JetObject)vector.elementAt(j);
            if((jetobject instanceof JetUWherePortion) && ((jet.universe.JetUWherePortion)jetobject).getResourceName().equalsIgnoreCase(s))
                return (jet.universe.JetUWherePortion)jetobject;
        }

        return null;
    }

    public jet.universe.JetUHierDataSource getHierDataSourceByResourceName(String s)
    {
        java.util.Vector vector = getChildren();
        int i = vector.size();
        for(int j = 0; j < i; j++)
        {
            jet.controls.JetObject jetobject = (jet.controls.JetObject)vector.elementAt(j);
            if((jetobject instanceof JetUHierDataSource) && ((jet.universe.JetUHierDataSource)jetobject).getResourceName().equalsIgnoreCase(s))
                return (jet.universe.JetUHierDataSource)jetobject;
        }

        return null;
    }

    public jet.universe.JetUTableView GetTableOrViewByRealName(String s, String s1)
    {
        jet.universe.JetUConnection juconnection = getConnectionByResourceName(s);
        if(juconnection != null)
            return juconnection.GetTableOrViewByRealName(s1);
        else
            return null;
    }

    public jet.universe.JetUResourceEntity getResourceByName(String s)
    {
        return getResourceByName(null, s.toUpperCase());
    }

    /**
     * A resource of the named JetUQuery wins. Other queriable kinds, or a miss there, fall back to
     * the mapping table. s1 must be non-null.
     */
    public jet.universe.JetUResourceEntity getResourceByName(String s, String s1)
    {
        jet.universe.JetUResourceEntity juresourceentity = null;
        if(s != null)
        {
            jet.universe.JetUQueriable juqueriable = getQueriableByResourceName(s);
            if(juqueriable != null && (juqueriable instanceof JetUQuery))
                juresourceentity = ((jet.universe.JetUQuery)juqueriable).getResourceByName(s1);
        }
        if(juresourceentity == null)
            juresourceentity = mapTable.getResourceByName(s1.toUpperCase());
        return juresourceentity;
    }

    public jet.universe.JetUAcl getAclByResourceName(String s)
    {
        java.util.Vector vector = getChildren();
        int i = vector.size();
        for(int j = 0; j < i; j++)
        {
            jet.controls.JetObject jetobject = (jet.controls.JetObject)vector.elementAt(j);
            if((jetobject instanceof JetUAcl) && ((jet.universe.JetUAcl)jetobject).getResourceName().equalsIgnoreCase(s))
                return (jet.universe.JetUAcl)jetobject;
        }

        return null;
    }

    public boolean addAcl(jet.universe.JetUAcl juacl)
    {
        if(!IsAclNameExist(juacl.getResourceName()))
        {
            add(juacl);
            return true;
        } else
        {
            return false;
        }
    }

    public String defaultAclName()
    {
        int i = 1;
        StringBuffer stringbuffer = new StringBuffer("");
        String s = jet.JResource.getLabel("SecurityEntryTag");
        String s1;
        // Numbering starts at 1, so the bare label is never returned even when it is free.
        do
            s1 = (new StringBuffer()).append(s).append(i++).toString();
        while(!IsAclNameOK(s1, stringbuffer));
        return s1;
    }

    public boolean isHaveTableViews()
    {
        boolean flag = false;
        java.util.Vector vector = new Vector();
        java.util.Vector vector1 = getConnections();
        int i = vector1.size();
        // Only the first connection is examined, since getConnections returns at most one.
        for(int j = 0; j < i; j++)
            if(!((jet.universe.JetUJDBCConnection)vector1.elementAt(j)).getTableViews().isEmpty())
            {
                flag = true;
                break;
            }

        return flag;
    }

    /**
     * Every JetUFormula child is included, summaries among them.
     */
    public java.util.Vector getFormulasAndSummaries()
    {
        java.util.Vector vector = new Vector();
        java.util.Vector vector1 = getChildren();
        int i = vector1.size();
        for(int j = 0; j < i; j++)
        {
            jet.controls.JetObject jetobject = (jet.controls.JetObject)vector1.elementAt(j);
            if(jetobject instanceof JetUFormula)
                vector.addElement((jet.universe.JetUFormula)jetobject);
        }

        return vector;
    }

    public jet.universe.JetUConnection getConnection()
    {
        java.util.Vector vector = getConnections();
        if(vector.size() > 0)
            return (jet.universe.JetUConnection)vector.elementAt(0);
        else
            return null;
    }

    public boolean removeWherePortion(String s)
    {
        jet.universe.JetUWherePortion juwhereportion = getWherePortionByResourceName(s);
        if(juwhereportion != null)
            return removeWherePortion(juwhereportion);
        else
            return false;
    }

    public boolean removeWherePortion(jet.universe.JetUWherePortion juwhereportion)
    {
        remove(juwhereportion);
        return true;
    }

    public boolean removeHierDataSource(JetUHierDataSource juhierdatasource)
    {
        remove(juhierdatasource);
        return true;
    }

    public jet.universe.JetUUserDataSource addDataSource(EnhancedDataSourceInfo enhanceddatasourceinfo)
    {
        jet.universe.JetUUserDataSource juuserdatasource = new JetUUserDataSource(enhanceddatasourceinfo);
        if(addDataSource(juuserdatasource))
            return juuserdatasource;
        else
            return null;
    }

    public jet.universe.JetUUserDataSource addDataSource(DataSourceInfo datasourceinfo)
    {
        jet.universe.JetUUserDataSource juuserdatasource = new JetUUserDataSource(datasourceinfo);
        if(addDataSource(juuserdatasource))
            return juuserdatasource;
        else
            return null;
    }

    public boolean addDataSource(jet.universe.JetUUserDataSource juuserdatasource)
    {
        if(!IsQueryNameExist(juuserdatasource.getResourceName()))
        {
            add(juuserdatasource);
            juuserdatasource.InitAfterCreate();
            return true;
        } else
        {
            return false;
        }
    }

    public boolean removeHierDataSource(String s)
    {
        jet.universe.JetUHierDataSource juhierdatasource = getHierDataSourceByResourceName(s);
        if(juhierdatasource != null)
            return removeHierDataSource(juhierdatasource);
        else
            return false;
    }

    /**
     * generateFormulaCodes and cleanupFormulaFiles use needGenerateJava to decide whether a new
     * index is taken.
     */
    public void FormulaModified()
    {
        formulaModified = true;
        needGenerateJava = true;
    }

    /**
     * Parses one summary without writing code. A syntax error is wrapped in a
     * ParseFormulaFailedException holding that single error. HandleRptFormula runs only on
     * success.
     */
    public void parseSummary(jet.universe.JetUSummary jusummary)
        throws ParseFormulaFailedException
    {
        jet.formula.JetRptFormula jetrptformula = jusummary.createRptFormula();
        FormulatoJava formulatojava = new FormulatoJava("", null);
        try
        {
            jetrptformula.parseFormula(formulatojava);
        }
        catch(FormulaSyntaxErrorException formulasyntaxerrorexception)
        {
            java.util.Vector vector = new Vector();
            vector.addElement(formulasyntaxerrorexception);
            throw new ParseFormulaFailedException(vector);
        }
        jusummary.HandleRptFormula();
    }

    public jet.formula.VarsTable getGVarTable()
    {
        return varsTable;
    }

    public jet.universe.UMapTable getMapTable()
    {
        return mapTable;
    }

    public void afterInit()
    {
        super.afterInit();
    }

    private void cleanupFormulaFiles()
    {
        String s = getResourceName();
        if(s != null && !s.equals(""))
        {
            char ac[] = s.toCharArray();
            if(Character.isDigit(ac[ac.length - 1]))
                s = (new StringBuffer()).append(s).append('_').toString();
        }
        // The files of the old index, .java and .c_, are deleted first. Then formulaIndex moves to
        // formulaCounter + 1, the same number generateFormulaCodes has just written under. With
        // formulaCounter 4 and formulaIndex 2, the files for 2 are removed and both values become
        // 5.
        if(needGenerateJava)
        {
            String s1 = (new StringBuffer()).append(tempPath).append(formulaClassBase).append(s).append(formulaIndex).append(".c_").toString();
            String s2 = (new StringBuffer()).append(tempPath).append(formulaClassBase).append(s).append(formulaIndex).append(".java").toString();
            File file = new File(s2);
            File file1 = new File(s1);
            if(file.exists())
                file.delete();
            if(file1.exists())
                file1.delete();
            formulaIndex = formulaCounter + 1;
            formulaCounter++;
            needGenerateJava = false;
        }
        // javaFrmulaName is written on every call, with or without regeneration, so it names the
        // class for the current formulaIndex.
        javaFrmulaName.set((new StringBuffer()).append("jet.formula.javaformula.").append(formulaClassBase).append(s).append(formulaIndex).toString());
    }

    public java.util.Vector getWherePortions()
    {
        java.util.Vector vector = new Vector();
        java.util.Vector vector1 = getChildren();
        int i = vector1.size();
        for(int j = 0; j < i; j++)
        {
            jet.controls.JetObject jetobject = (jet.controls.JetObject)vector1.elementAt(j);
            if(jetobject instanceof JetUWherePortion)
                vector.addElement((jet.universe.JetUWherePortion)jetobject);
        }

        return vector;
    }

    public java.util.Vector getHierDataSources()
    {
        java.util.Vector vector = new Vector();
        java.util.Vector vector1 = getChildren();
        int i = vector1.size();
        for(int j = 0; j < i; j++)
        {
            jet.controls.JetObject jetobject = (jet.controls.JetObject)vector1.elementAt(j);
            if(jetobject instanceof JetUHierDataSource)
                vector.addElement((jet.universe.JetUHierDataSource)jetobject);
        }

        return vector;
    }

    /**
     * The connection is consulted only when this node has no match itself.
     */
    public java.util.Vector getChildren(String s)
    {
        java.util.Vector vector = super.getChildren(s);
        if(vector.size() == 0 && getConnection() != null)
            vector = getConnection().getChildren(s);
        return vector;
    }

    void prepareForSave()
    {
        java.util.Vector vector = getChildren();
        int i = vector.size();
        for(int j = 0; j < i; j++)
        {
            jet.controls.JetObject jetobject = (jet.controls.JetObject)vector.elementAt(j);
            if(jetobject instanceof JetUQuery)
                ((jet.universe.JetUQuery)jetobject).replaceJetPsqlQueryChild();
            else
            if(jetobject instanceof JetUConnection)
                ((jet.universe.JetUConnection)jetobject).initFileQueries();
        }

    }

    public jet.connect.DbColDesc getSQLType(String s, String s1)
    {
        jet.universe.JetUResourceEntity juresourceentity = getResourceByName(s, s1);
        if(juresourceentity != null)
            return juresourceentity.getColDesc();
        else
            return null;
    }

    public boolean IsConnectionNameExist(String s)
    {
        jet.universe.JetUConnection juconnection = getConnectionByResourceName(s);
        if(juconnection == null)
            return false;
        else
            return true;
    }

    public jet.connect.DbColDesc getSQLType(String s)
    {
        return getSQLType(null, s);
    }

    public java.util.Vector getSummaries()
    {
        java.util.Vector vector = new Vector();
        java.util.Vector vector1 = getChildren();
        int i = vector1.size();
        for(int j = 0; j < i; j++)
        {
            jet.controls.JetObject jetobject = (jet.controls.JetObject)vector1.elementAt(j);
            if(jetobject instanceof JetUSummary)
                vector.addElement((jet.universe.JetUSummary)jetobject);
        }

        return vector;
    }

    public java.util.Vector getSummaries(String s, java.util.Vector vector)
    {
        java.util.Vector vector1 = getChildren();
        int i = vector1.size();
        java.util.Vector vector2 = new Vector();
        for(int j = 0; j < i; j++)
        {
            jet.controls.JetObject jetobject = (jet.controls.JetObject)vector1.elementAt(j);
            if(!(jetobject instanceof JetUSummary))
                continue;
            jet.universe.JetUSummary jusummary = (jet.universe.JetUSummary)jetobject;
            // A null s matches summaries on any field.
            if(s != null && !s.equalsIgnoreCase(jusummary.getFieldName()))
                continue;
            // An empty or null group list returns every summary for the field. A summary without a
            // group-by field is always kept. Otherwise a summary is added once per matching entry,
            // so duplicates in the list add it more than once.
            if(vector == null || vector.size() == 0)
            {
                vector2.addElement(jusummary);
                continue;
            }
            String s1 = jusummary.getGroupByFld();
            if(s1 == null || s1.equalsIgnoreCase(""))
            {
                vector2.addElement(jusummary);
                continue;
            }
            int k = vector.size();
            for(int k1 = 0; k1 < k; k1++)
            {
                if(!s1.equalsIgnoreCase((String)vector.elementAt(k1)))
                    continue;
                if(((Category)logger).isDebugEnabled())
                    ((Category)logger).debug((new StringBuffer()).append("adding summary...").append(jusummary.getResourceName()).toString());
                vector2.addElement(jusummary);
            }

        }

        return vector2;
    }

    public java.util.Vector getSummaries(String s, java.util.Vector vector, String s1)
    {
        java.util.Vector vector1 = getChildren();
        int i = vector1.size();
        java.util.Vector vector2 = new Vector();
        for(int j = 0; j < i; j++)
        {
            jet.controls.JetObject jetobject = (jet.controls.JetObject)vector1.elementAt(j);
            if(!(jetobject instanceof JetUSummary))
                continue;
            jet.universe.JetUSummary jusummary = (jet.universe.JetUSummary)jetobject;
            // s and s1 must be non-null. Both the field name and the function must match, ignoring
            // case.
            if(!s.equalsIgnoreCase(jusummary.getFieldName()) || !s1.equalsIgnoreCase(jusummary.getFunction()))
                continue;
            String s2 = jusummary.getGroupByFld();
            if(s2 == null || s2.equalsIgnoreCase(""))
            {
                // A summary without a group-by field is added once per null or empty entry in the
                // list, and not at all when the list has none.
                int k = vector.size();
                for(int l = 0; l < k; l++)
                {
                    String s3 = (String)vector.elementAt(l);
                    if(s3 == null || s3.equals(""))
                        vector2.addElement(jusummary);
                }

                continue;
            }
            int i1 = vector.size();
            for(int k1 = 0; k1 < i1; k1++)
                if(s2.equalsIgnoreCase((String)vector.elementAt(k1)))
                    vector2.addElement(jusummary);

        }

        return vector2;
    }

    /**
     * Every child except JDBC connections goes through remove, so removed formulas also mark
     * formulas modified.
     */
    public void removeExceptConn()
    {
        java.util.Vector vector = getChildren();
        int i = vector.size();
        for(int j = 0; j < i; j++)
        {
            jet.controls.JetObject jetobject = (jet.controls.JetObject)vector.elementAt(j);
            if(!(jetobject instanceof JetUJDBCConnection))
                remove(jetobject);
        }

    }

    /**
     * The copy is returned even when the add call refuses its name, and it is then not attached to
     * this database. Copies of other kinds are never added.
     */
    public jet.universe.JetUDBTreeNode makeCopy(jet.universe.JetUCloneable jucloneable)
    {
        jet.universe.JetUDBTreeNode judbtreenode = jucloneable.copy();
        if(judbtreenode instanceof JetUQuery)
            addQuery((jet.universe.JetUQuery)judbtreenode);
        else
        if(judbtreenode instanceof JetUSummary)
            addSummary((jet.universe.JetUSummary)judbtreenode);
        else
        if(judbtreenode instanceof JetUFormula)
            addFormula((jet.universe.JetUFormula)judbtreenode);
        return judbtreenode;
    }

    /**
     * Returns null when the query is unknown or there are no formulas. Formulas that throw while
     * being checked are left out.
     */
    public java.util.Vector getAllFomulasValidToQuery(String s)
    {
        jet.universe.JetUQueriable juqueriable = getQueriableByResourceName(s);
        if(juqueriable != null)
        {
            java.util.Vector vector = getFormulas();
            int i = vector.size();
            if(i > 0)
            {
                Vector vector1 = new Vector(i);
                for(int j = 0; j < i; j++)
                {
                    jet.universe.JetUFormula juformula = (jet.universe.JetUFormula)vector.elementAt(j);
                    try
                    {
                        if(juqueriable.isFieldValidToQuery(getUniverse(), juformula, name.get()))
                            vector1.addElement(juformula);
                    }
                    catch(FormulaHasGrammarError formulahasgrammarerror) { }
                    catch(CannotFindFrmlRefFld cannotfindfrmlreffld) { }
                    catch(CannotFindEntity cannotfindentity) { }
                }

                return vector1;
            }
        }
        return null;
    }

    void applyMapTable()
    {
        addEntitiesToTable(mapTable);
    }

    public void beforeParseFormulas()
    {
        // varsTable is transient, so it is null after deserialization and is created here on
        // demand.
        if(varsTable == null)
            varsTable = new VarsTable();
        varsTable.clear();
        java.util.Vector vector = getChildren();
        int i = vector.size();
        for(int j = 0; j < i; j++)
        {
            jet.controls.JetObject jetobject = (jet.controls.JetObject)vector.elementAt(j);
            if(jetobject instanceof JetUFormula)
            {
                ((jet.universe.JetUFormula)jetobject).createRptFormula();
                continue;
            }
            if(jetobject instanceof JetUQuery)
            {
                jet.universe.JetUWhereFormula juwhereformula = ((jet.universe.JetUQuery)jetobject).getWhereFormula();
                if(juwhereformula != null)
                    juwhereformula.createRptFormula();
                continue;
            }
            if(jetobject instanceof JetUHierDataSource)
            {
                java.util.Vector vector1 = ((jet.universe.JetUHierDataSource)jetobject).getWhereFormulas();
                int k = vector1 != null ? vector1.size() : 0;
                for(int l = 0; l < k; l++)
                    ((jet.universe.JetUWhereFormula)vector1.elementAt(l)).createRptFormula();

            }
        }

    }

    /**
     * Failure to build the JDBC connection returns null, the same result as a name clash.
     */
    public jet.universe.JetUConnection addConnection(String s, String s1, String s2, String s3, String s4, int i, String s5)
    {
        try
        {
            jet.universe.JetUJDBCConnection jujdbcconnection = new JetUJDBCConnection(s, s1, s2, s3, s4, i, s5);
            if(addConnection(jujdbcconnection))
                return jujdbcconnection;
            else
                return null;
        }
        catch(SQLException sqlexception)
        {
            return null;
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            return null;
        }
    }

    public boolean addConnection(jet.universe.JetUConnection juconnection)
    {
        if(!IsConnectionNameExist(juconnection.getResourceName()))
        {
            add(juconnection);
            juconnection.InitAfterCreate();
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

    void setFormulaClassName(String s)
    {
        if(s != null && !s.equals(""))
            formulaClassBase = s.substring(s.lastIndexOf('.') + 1, s.lastIndexOf("_formula") + 8);
    }

    public String hintColumnMappingNameOK(String s)
    {
        StringBuffer stringbuffer = new StringBuffer();
        boolean flag = IsMappingNameOK(s, stringbuffer);
        String s1 = s;
        // Candidates are built the same way as in hintUDSNameOK, each from the original name plus
        // one number.
        for(int i = 1; !flag; flag = IsMappingNameOK(s1, stringbuffer))
            s1 = (new StringBuffer()).append(s).append(String.valueOf(i++)).toString();

        return s1;
    }

    public boolean IsDataSourceNameOK(String s, StringBuffer stringbuffer)
    {
        if(!IsNameValid(s, stringbuffer))
            return false;
        if(isQueriableExist(s))
        {
            if(stringbuffer != null)
                stringbuffer.append(jet.JResource.getMessage("CAT_16", s));
            return false;
        } else
        {
            return true;
        }
    }

    public boolean IsFileQueryNameOK(String s, String s1, StringBuffer stringbuffer)
    {
        if(!IsNameValid(s1, stringbuffer))
            return false;
        if(isQueriableExist(s1))
        {
            if(stringbuffer != null)
                stringbuffer.append(jet.JResource.getMessage("CAT_90", s1));
            return false;
        } else
        {
            return true;
        }
    }

    public java.util.Vector getParameters()
    {
        java.util.Vector vector = new Vector();
        java.util.Vector vector1 = getChildren();
        int i = vector1.size();
        for(int j = 0; j < i; j++)
        {
            jet.controls.JetObject jetobject = (jet.controls.JetObject)vector1.elementAt(j);
            if(jetobject instanceof JetUParameter)
                vector.addElement((jet.universe.JetUParameter)jetobject);
        }

        return vector;
    }

    public java.util.Vector getAcls()
    {
        java.util.Vector vector = new Vector();
        java.util.Vector vector1 = getChildren();
        int i = vector1.size();
        for(int j = 0; j < i; j++)
        {
            jet.controls.JetObject jetobject = (jet.controls.JetObject)vector1.elementAt(j);
            if(jetobject instanceof JetUAcl)
                vector.addElement((jet.universe.JetUAcl)jetobject);
        }

        return vector;
    }

    public jet.universe.JetUFormula getFormulaByResourceName(String s)
    {
        jet.universe.JetUResourceEntity juresourceentity = mapTable.getResourceByName(s.toUpperCase());
        if(juresourceentity instanceof JetUFormula)
            return (jet.universe.JetUFormula)juresourceentity;
        else
            return null;
    }

    public static final String strFormulaPackage = "jet.formula.javaformula.";
    public static final String strFormulaClassSuffix = "_formula";
    public static final String strJavaFileExtension = ".java";
    public static final String strClassFileExtension = ".c_";
    public static final String DEFAULT_NAME = "Default";
    /**
     * Holds the fully qualified formula class name. It is written by cleanupFormulaFiles and read
     * back in InitAfterLoad.
     */
    public JetString javaFrmulaName;
    protected transient UMapTable mapTable;
    private transient VarsTable varsTable;
    String tempPath;
    String formulaClassBase;
    /**
     * Static, so the counter is shared by every JetUDatabase in the JVM. Each regeneration in any
     * instance takes the next number.
     */
    private static int formulaCounter = 0;
    /**
     * Index in the current formula class name. It changes in cleanupFormulaFiles and
     * InitAfterLoad.
     */
    private int formulaIndex;
    private boolean formulaModified;
    private boolean needGenerateJava;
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
