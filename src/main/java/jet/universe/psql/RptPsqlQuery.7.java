package jet.universe.psql;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.formula.SqlwNode;
import jet.log.JRLogger;
import jet.universe.JetUField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.UniverseUtil;
import jet.util.HashVector;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.QueryIntf;
import toolkit.db.ReloadQueryException;
import toolkit.db.query.parser.ASTColumnReference;
import toolkit.db.query.parser.ASTColumnReferenceAbstract;
import toolkit.db.query.parser.ASTDerivedColumn;
import toolkit.db.query.parser.ASTJRColumnReference;
import toolkit.db.query.parser.ASTLocalColumnReference;
import toolkit.db.sql.ColumnReference;
import toolkit.db.sql.CritNode;
import toolkit.db.sql.MappingName;
import toolkit.db.sql.SqlTools;

/**
 * A PsqlQuery that tracks report state: universe, connection, formulas mapped to SQL, criteria
 * trees, merged queries and simple per-table wheres. Its transient fields are not serialized.
 */
public class RptPsqlQuery extends PsqlQuery implements QueryIntf{
    
    private static JRLogger  logger = (JRLogger) JRLogger.getLogger(RptPsqlQuery.class.getName());
    
    // Flag: the query has been resolved.
    private transient boolean resolved = false;

    // Reference universe.
    private transient JetUUniverse unvs = null;
      
    private transient JetUJDBCConnection connection = null;

    // Connection name.
    private transient String      connectionName = null;
    
    // Default tag.
    private transient String      defaultTag = "";
    
    // Flag: the query has been modified.
    private transient boolean bModified = false;
    
    // Flag: The support info is valid.
    private transient boolean supportInfoValid = false;

    // Merged Query set.
    private transient Vector mergedQueries = new Vector(2);

    // Formulas mapped to their SQL strings.
    private transient Hashtable formulas = new Hashtable(5);

    // Criteria Structure Tree.
    private transient CritNode   critWhere  = null;
    private transient CritNode   critHaving = null;
    private transient CritNode   critAnd  = null;
    private transient CritNode   critReplWhere = null;
    private transient CritNode   critAltWhere = null;
    private transient CritNode   critExt  = null;
    
    private transient String     pendingSql1;
    private transient String     pendingSql2;
    private transient String     pendingSql3;
    
    // Simple wheres per table.
    private transient Hashtable  simpleWheres = new Hashtable();
    /**
     * Set once collectSimpleWheres has filled simpleWheres.
     */
    private boolean bGotSTW = false;

    

    String dataSourceName = "";

    //
    // User-defined support info.
    //
    protected JetUJdbcSupportInfo userSupportInfo = null;

    //
    // The name of the user who runs this report.
    //
    private String rptUserName;

    /**
     * Keys are upper-case mapping names, which makes alias lookups case-insensitive.
     */
    private transient HashVector fieldColumns = null;

    /**
     * Next number to try for a default "Field" alias. It only ever increases.
     */
    private transient int fieldCounter = 0;



    //====================================================
    // Method: getSqlWhereOfFormula
    // Parameter: Hashtable formulaMaps - the map of formual which will merge
    //                                    the ext field (property set's field).
    // Return: void
    //=====================================================
    public void getSqlWhereOfFormula(final Hashtable formulaMaps){
        JetUFormula formula = null; 
        SqlwNode node = null;
        // Only values are replaced during the loop and the key set stays the same, so the
        // enumeration over the keys stays usable.
        Enumeration e = formulas.keys();
        String sqlStr;
        while(e.hasMoreElements()){
            formula = (JetUFormula)e.nextElement();
            if(formula != null){
                if (formula.isConstant()) {
                    // Constant formulas do not call getSqlWhere, so a formula that throws there is
                    // never reached on this path.
                    sqlStr = getSqlStringOfNode(formula, node, formulaMaps, unvs, connection,
                                                    this.getSupportInfo(), rptUserName);
                    // A null SQL string is stored as "" because Hashtable rejects null values with
                    // a NullPointerException.
                    formulas.put(formula, ((sqlStr==null)?"":sqlStr));     
                    
                } else {
                    try {
                        node = formula.getSqlWhere();
                        
                    } catch (Exception e1) {
                        if(logger.isErrorEnabled()){
                            logger.error("",e1);
                        }
                        // A formula whose getSqlWhere throws keeps the SQL it was mapped to
                        // before. The loop moves on to the remaining formulas.
                        continue;
                    }
                    sqlStr = getSqlStringOfNode(formula, node, formulaMaps, unvs, connection,
                                                    this.getSupportInfo(), rptUserName);
                    formulas.put(formula,((sqlStr==null)?"":sqlStr));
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
        JetUFormula formula = null; 
        SqlwNode node = null;
        String str = null;
        Enumeration e = formulas.keys();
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
                // As in the overload above, a null result is stored as "" to keep the Hashtable
                // valid.
                str = getSqlStringOfNode(formula, node);
                formulas.put(formula,((str==null)?"":str));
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
        // The result may hold the same select column more than once when several formulas refer to
        // it.
        return result;
    }



    //=====================================================================
    // private method: addFormulaColumnRefs
    //=====================================================================
    private void addFormulaColumnRefs(PsqlSelColumn column, Vector result){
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
        vResult = (Vector) new Vector();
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
            // Formula references that are null or do not resolve to a JetUField are skipped
            // without error.
            if(field == null)
                continue;
            ure = this.getDatabase().getResourceByName(field);
            if(ure == null || !(ure instanceof JetUField))
                continue;
            uField = (JetUField) ure;
            // The select column is found by "table.field", built from the universe field the
            // formula refers to.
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
            // Matching ignores case, and every match is renamed, not just the first. Joins and
            // WHERE text are left unchanged.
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
        
        // The query is resolved once before renaming. Later calls skip this step.
        if(!resolved){
            this.resolveAll();
        }
        
        String replStr;
        String repl;

        if(sExtWhere != null){
            // The name is replaced first and the parameter name second, on the updated text. Both
            // helpers' null return counts as no change.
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
                // Column mapping names in the FROM tables are compared ignoring case.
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
        // Each changed string is removed and reinserted at index i, so the order and size of the
        // vector stay the same.
        for(int i = len - 1; i >= 0; i--){
            strWhere = (String)vAndExpression.elementAt(i);
            replStr = UniverseUtil.replaceName(strWhere, oldFldName, nFldName);
            if(replStr != null){
                // need replace the old field with new field.
                vAndExpression.removeElement(strWhere);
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
                    vAndExpression.removeElement(strWhere);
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
            if(selColumn.getSuperMappingName() == null){
                if(selColumn instanceof RptPsqlFormulaColumn){
                    ((RptPsqlFormulaColumn)selColumn).setUFormulaEntity((JetUFormula)connection.getDatabase().getResourceByName(nFldName));
                    selColumn.setSuperMappingName(nFldName);
                    selColumn.setName(nFldName);
                   
                } else{
                    if(selColumn.isCompCol()){                //for ComputeColumn.
                        if(selColumn.getMappingName().equalsIgnoreCase(oldFldName))
                            selColumn.mappingName = nFldName;
                    }
                }
            }else{
                // Only columns whose super mapping name equals the old name, ignoring case, are
                // renamed here.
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
	    // Each changed condition is removed and reinserted at index j, which keeps the conditions
	    // in their original order.
	    for(int j=conditionsLen-1; j>=0; j--)
	    {
		   bReplaced = false;

		   // Replace the old field name
		   sCondition = (String)conditions.elementAt(j);
		   // Null conditions are left in place.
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


    public void setUserSupportInfo(JetUJdbcSupportInfo userInfo)
    {
         this.userSupportInfo = userInfo;
         // Any cached support info is marked invalid so it is rebuilt from the new user info. The
         // query is marked as modified.
         this.supportInfoValid = false;

         bModified = true;
    }

    private void collectSimpleWheres()
    {
        // The flag is set before collecting, even when no criteria tree yields any entries.
        bGotSTW = true;
        Vector stws = new Vector();

        simpleWheres.clear();

        // Sources are tried in a fixed order: the alternate WHERE alone, else the replacement
        // WHERE alone, else the normal WHERE, AND and HAVING trees together.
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

            // Each entry is an Object[] holding the MappingName in slot 0 and two strings in slots
            // 1 and 2. The strings go to SimpleTableWhereImpl unchanged.
            mapN = (MappingName)oas[0];

            if(mapN instanceof ColumnReference)                // A normal column.
            {
               // Quotes are stripped so that quoted and unquoted references to one table land
               // under the same key.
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
           // simpleWheres.
           if(table == null || col == null)
           {
                continue;
           }
            // simpleWheres was cleared above, so this cast to Vector never meets one of the arrays
            // stored at the end of the previous call.
            vec = (Vector)this.simpleWheres.get(table);

            if(vec == null)
            {
                vec = new Vector();
                simpleWheres.put(table, vec);
            }

            vec.addElement(new SimpleTableWhereImpl(col, (String)oas[1], (String)oas[2]));
        }

        // To Arrays.
        Object objValues;
        SimpleTableWhereImpl[] vArray;
        int size;
        // The arrays go into a new Hashtable rather than replacing values in simpleWheres while
        // its keys are being enumerated.
        Hashtable htArray = new Hashtable();
        Enumeration objs = this.simpleWheres.keys();

        while(objs.hasMoreElements())
        {
            objValues = objs.nextElement();
            vec = (Vector)this.simpleWheres.get(objValues);

            size = vec.size();
            vArray = new SimpleTableWhereImpl[size];

            for(int i=0; i<size; i++)
                vArray[i] = (SimpleTableWhereImpl)vec.elementAt(i);

            htArray.put(objValues, vArray);
        }

        // From here on simpleWheres maps each table name to a SimpleTableWhereImpl[], not a
        // Vector. Readers must expect arrays.
        this.simpleWheres = htArray;
    }



    /**
     * Adds a derived column to the query
     * @param column AST node of the derived column
     */
    private final void addDerivedColumn(ASTDerivedColumn column)
    {
        PsqlSelColumn psc = new PsqlSelColumn();

        String aliasName = column.getAliasName();

        // fieldColumns starts as null and must be set before this method runs, or the lookup
        // fails.
        if (aliasName == null) {
            // Set default alias (Field#), skipping names already used
            // in fieldColumns.
            aliasName = "Field" + fieldCounter++;
            // fieldColumns is keyed by upper-case name, so the check is case-insensitive. For
            // example, with the counter at 0 and FIELD0 and FIELD1 taken, the alias becomes Field2
            // and the counter ends at 3.
            while (fieldColumns.get(aliasName.toUpperCase()) != null) {
                aliasName = "Field" + fieldCounter++;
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
        // is replaced in fieldColumns.
        fieldColumns.put(psc.getMappingName().toUpperCase(), psc);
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
                String propname = ((ASTJRColumnReference)astcolref).getColumnName();

                // A report column reference names a property. It is resolved through the database
                // resource under mappingName to the real field name.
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

                // The name match ignores case, and the first matching column wins.
                if (col1.getName(null).equalsIgnoreCase(colName)) {
                    col = col1;
                    break;
                }
            }

            // A missing column raises ReloadQueryException, naming the reference as written rather
            // than the resolved field name.
            if (col == null) {
                throw new ReloadQueryException
                (("Can not find column '") + astcolref.getColumnName() +
                 ("' in table '") + table.getName() + ("'!"));
            }

            return col;
        } catch (Throwable undeclared) {
            throw rethrow$(undeclared);
        }
    }


    /**
     * Merges the specified RptPsqlQuery with this query
     * @param query the RptPsqlQuery to merge
     */
    public boolean merge(RptPsqlQuery query) {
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
        // Null or this query returns false and leaves everything unchanged.
        if(query == null || query == this)
            return false;

        PsqlTable table;
        PsqlSelColumn col;
        PsqlJoin join;

        if(!resolved)
            resolveAll();

        // A query that is already merged is skipped when the merge is incremental. Otherwise it is
        // merged again but not added a second time to mergedQueries.
        if(containsQuery(query))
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

        RptPsqlQuery query2 = query.getCopy();

        // merge tables
        v = query2.getPsqlTablesVector();
        l = v.size();

        for(i = 0; i < l; i++)
        {
            table = (PsqlTable)v.elementAt(i);

            // A table is added only when getTableByTable finds no matching table already in
            // vTables.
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

            if (!mergeColumns) {
                // Select columns are matched on "table.column", the same key addFormulaColumnRefs
                // uses. A match is skipped unless mergeColumns forces the add.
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
                    // The mapping name is cleared on every column added by a merge.
                    col.setMappingName(null);
                }
                else
                {
                    col = (PsqlSelColumn)v.elementAt(i);
                    col = col.getCopy(vTables);

                    // The copied column is re-pointed at this query's matching table so it refers
                    // to vTables rather than the merged query's tables.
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
            // Joins are appended without checking for duplicates. Each one is re-pointed to this
            // query's tables and to their columns by name.
            join = ((PsqlJoin)v.elementAt(i)).getCopy();

            // Set the new Join Table, Columns, indexes, into this Query's things.
            vPsqlJoin.addElement(join);

            table = PsqlTable.getTableByTable(vTables, join.getTableFrom());
            j = vTables.indexOf(table);
            // The stored table index is updated only when the table is found in vTables.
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

        // The "and" prefix is not added to the clause.
        }

        // AND expressions are appended as they are, with no connective inserted between the two
        // lists.
        for(i = 0; i < l; i++)
            vAndExpression.addElement(v.elementAt(i));

        // reset the connection if necessary.
        if(connectionName == null || connectionName.length() == 0)
        {
            connectionName = query2.getConnectionName();
            connection = query2.getUJDBCConnection();
        }
        // Any merge that gets this far marks the query as modified and returns true.
        bModified = true;

        return true;
    }
    


}
