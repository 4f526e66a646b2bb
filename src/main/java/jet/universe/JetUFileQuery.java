/*
 * Models a query over a file as a node under a connection, with one child field for each selected
 * column of a held FileQuery. InitFileQuery turns each column into a JetUFileQueryField with a
 * mapping name the database accepts, and setFileQuery drops the old fields and builds new ones. On
 * load, InitAfterLoad rebuilds the fileQuery field from the stored JetFileQuery child and detaches
 * that child, while saveFileQuery writes it back as a child. The isFieldValidToQuery and
 * isFormulaValidToQuery overloads call each other to decide whether a field or formula can be used
 * with this query.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.psql.FileQuery;
import jet.universe.psql.JetFileQuery;

import toolkit.db.StmtSelCol;

public class JetUFileQuery
    extends JetUResourceContainer
    implements JetUQueriable{

    /**
     * Query options kept as properties; transactionIsolation and readOnly get their choices in
     * initialize.
     */
    public JetEnumeration transactionIsolation     = new JetEnumeration(this,"TransactionIsolation");
    public JetEnumeration readOnly            = new JetEnumeration(this,"ReadOnly");
    public JetNumber maxRows                  = new JetNumber(this,"maxRows");
    public JetNumber maxDuration              =  new JetNumber(this,"maxDuration"); 
    public JetString qualifier                = new JetString(this,"Qualifier");
    /**
     * Parsed query this object wraps. The constructors, InitAfterLoad and setFileQuery set it and
     * clearMem sets it to null, and methods such as getSQLString and InitFileQuery read it
     * directly, so it must be set before they run.
     */
    FileQuery fileQuery = null;
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetUFileQuery.class.getName());

    /**
     * The field is added first and only then set up, so it is already a child of this query when
     * its InitAfterCreate runs.
     */
    public void addField(JetUFileQueryField field)
    {
        add(field);
        field.InitAfterCreate();
    }

    /**
     * Walks two levels up, from this query to its parent connection and then to that connection's
     * parent, which must be a JetUDatabase.
     */
    public JetUDatabase getDatabase(){
        return (JetUDatabase)this.getConnection().getParent();
    }
    

    protected void initialize(){

        // Each label maps to an Integer; -333221 is registered as Default and is also the initial
        // selection, and setTransactionIsolation selects a choice by its number.
        transactionIsolation.add("Default",          new Integer( -333221));
        transactionIsolation.add("None",             new Integer( 0));
        transactionIsolation.add("Read uncommitted", new Integer( 1));
        transactionIsolation.add("Read committed",   new Integer( 2));
        transactionIsolation.add("Repeatable read",  new Integer( 4));
        transactionIsolation.add("Serializable",     new Integer( 8));
        transactionIsolation.set(new Integer(-333221));

        // Read-only is a three-way choice that starts at 0, the Default entry.
        readOnly.add("Default",    new Integer(0));    
        readOnly.add("Read Only",  new Integer(1));
        readOnly.add("Read Write", new Integer(-1));
        readOnly.set(new Integer(0));
    }

    /**
     * Builds one field per column of fileQuery, in column order, and gives each a mapping name
     * that the database accepts.
     */
    public void InitFileQuery(){
        JetUDatabase database = getDatabase();

        Vector allColumns = fileQuery.getColumns();
        int sizeColumns = allColumns.size();
        StringBuffer errorSB = new StringBuffer();
        String queryName = getResourceName();
        for (int i = 0; i < sizeColumns; i++){
            StmtSelCol stmtSelCol = (StmtSelCol)allColumns.elementAt(i);
            String strColAlias    = "";
            String strColName     = stmtSelCol.getName();
            String tableName = stmtSelCol.getTableName();
            String mapingName = null;
            // With no table name the bare column name is used; otherwise table and column are
            // joined, e.g. table ORDERS with column ID gives ORDERS_ID.
            if ((tableName==null) ||tableName.equals("")){
                mapingName = strColName;
            }else{
                mapingName = tableName + "_" +strColName;
            }

            // Retries until the database accepts the name, and the first retry has no suffix: for
            // query Q1 and column ID the tries are ORDERS_ID, Q1_ID, Q1_ID1, Q1_ID2 and so on. The
            // one errorSB is passed to every check made during this call.
            String index = "";
            int nextSuffix = 1;
            while (!database.IsMappingNameOK(mapingName, errorSB)){
                mapingName = queryName + "_" + strColName
                            +index;
                index = String.valueOf (nextSuffix++);
            }
            
            // The column index is 1-based, so the column at position 0 gets index 1.
            JetUFileQueryField fileQueryField = new JetUFileQueryField(mapingName,
             "", stmtSelCol,i+1);
            addField(fileQueryField);
        }
    }

    /**
     * Same insertion as the superclass, but the child is returned to the caller.
     */
    public JetObject add(JetObject newChild,int index){
        super.add(newChild,index);
        return newChild;
    }

 
    public String getSQLString(){
        return fileQuery.getOriginalStatement();    
    }
   
    /**
     * Matches on the column name, ignoring case, and skips children that are not fields. Returns
     * the first match, or null if none matches.
     */
    public JetUFileQueryField getFieldByFieldName(String strFldName)
    {
        Vector vChildren = this.getChildren();
        int iChildrenSize = vChildren.size();

        Object child = null;
        for (int i = 0; i < iChildrenSize; i++)
        {
            child = vChildren.elementAt(i);
            if (!(child instanceof JetUFileQueryField))
                continue;
            else
            {
                JetUFileQueryField field = (JetUFileQueryField) child;
                if ( field.getFldName().equalsIgnoreCase( strFldName ) )
                    return field;
            }
        }
        return null;
    }

    public boolean isSimilar(JetUResourceContainer other){
        return super.isSimilar(other);
    }

    /**
     * Only the first JetFileQuery child is turned into fileQuery. It is removed from the children
     * before the superclass load step runs, so that step runs without it.
     */
    public void InitAfterLoad(){
        Vector vChildren = this.getChildren();
        int iChildrenSize = vChildren.size();

        for (int i = 0; i < iChildrenSize; i++)
        {
            JetObject child = (JetObject)vChildren.elementAt(i);
            if (!(child instanceof JetFileQuery))
                continue;
            else
            {
                JetFileQuery jetFileQuery = (JetFileQuery)child;
                fileQuery = new FileQuery();
                fileQuery.getFromJetObject(jetFileQuery);
                this.remove(child);
                break;
            }
        }
        super.InitAfterLoad();
    }

    /**
     * Replaces the stored form of fileQuery as a child. It walks a cloned copy of the child list
     * while removing from the live list, then creates, fills and appends a fresh object.
     */
    void saveFileQuery(){
        Vector vChildren = this.getChildren();
        vChildren = (Vector)vChildren.clone();
        int iChildrenSize = vChildren.size();
        for ( int i=0; i<iChildrenSize; i++){
            JetObject child = (JetObject)vChildren.elementAt(i);
            if (child instanceof JetFileQuery){
                this.remove(i);
            }
        }

        JetObject queryObj =fileQuery.createJetObject();
        // The qualifier property is pushed into fileQuery before putToJetObject, so the stored
        // object carries the current qualifier.
        fileQuery.setQualifier(qualifier.get());
        fileQuery.putToJetObject(queryObj);
        this.add(queryObj);
    }

    /**
     * Same search as getFieldByFieldName, but it compares the resource name.
     */
    public JetUResourceEntity getFieldByResourceName(String strFldName){
        Vector vChildren = this.getChildren();
        int iChildrenSize = vChildren.size();

        Object child = null;
        for (int i = 0; i < iChildrenSize; i++)
        {
            child = vChildren.elementAt(i);
            if (!(child instanceof JetUFileQueryField))
                continue;
            else
            {
                JetUFileQueryField field = (JetUFileQueryField) child;
                if ( field.getResourceName().equalsIgnoreCase( strFldName ) )
                    return field;
            }
        }
        return null;
    }

    /**
     * Releases the parsed query and empties both choice lists; an exception from removeAll is
     * ignored.
     */
    public void clearMem(){
        fileQuery = null;
        try{
            transactionIsolation.removeAll();
            readOnly.removeAll();
        }catch(Exception ex){
        ;
        }
    }

    public int getReadOnly(){
        return readOnly.intValue();
    }
    public void setReadOnly(int value){
           readOnly.set(new Integer(value));
    }

    public boolean isFormulaValidToQuery(JetUFormula formula,JetUUniverse universe)
        throws FormulaHasGrammarError, CannotFindFrmlRefFld{
        return isFormulaValidToQuery(formula, universe,"");
    }

    /**
     * Checks, in turn, the formula's database field references, its formula references and its
     * group-by names. The first name that isFieldValidToQuery rejects makes the result false. A
     * name that cannot be resolved becomes a CannotFindFrmlRefFld carrying the formula name and
     * that name. Referenced formulas are checked through isFieldValidToQuery, which calls back
     * into this method.
     */
    public boolean isFormulaValidToQuery(JetUFormula formula,JetUUniverse universe,String context)
        throws FormulaHasGrammarError, CannotFindFrmlRefFld{
        Vector refFlds = null;
        refFlds = formula.getRefDbFld();
        // A null list of database references means there are none to check.
        if(refFlds!=null){
            String strRefFldName= null;
            int iSize = refFlds.size();
            for (int i = 0; i < iSize; i++){
                  strRefFldName = (String) refFlds.elementAt(i);
                  try {
                      if (!isFieldValidToQuery(universe, strRefFldName,context))
                          return false;
                  }
                  catch (CannotFindEntity cfeError)
                  {
                      throw new CannotFindFrmlRefFld(formula.getResourceName(),
                          strRefFldName);
                  }
            }
        }
        refFlds = formula.getRefFormuFld();
        int iSize = refFlds.size();

        String strRefFldName= null;
        for (int i = 0; i < iSize; i++)
        {
            strRefFldName = (String) refFlds.elementAt(i);
            try {
                if (!isFieldValidToQuery(universe,strRefFldName,context))
                    return false;
            }
            catch (CannotFindEntity cfeError)
            {
                throw new CannotFindFrmlRefFld(formula.getResourceName(),
                    strRefFldName);
            }
        }
        Vector vGroupByFields = formula.getGroupByVector();

        iSize = vGroupByFields.size();
        strRefFldName= null;
        for 
        (
            int i = 0; 
            i < iSize; 
            i++
        ){
            strRefFldName = (String) vGroupByFields.elementAt(i);
            try { 
                // A group-by name of Report, in any letter case, is not looked up and never fails
                // the check.
                if (
                    strRefFldName.equalsIgnoreCase("Report")
                    ){
                    continue;
                }
                if (
                !isFieldValidToQuery(
                universe, strRefFldName,context))
                    return false;
            }
            catch (CannotFindEntity cfeError)
            {
                throw new CannotFindFrmlRefFld(formula.getResourceName(),
                    strRefFldName);
            }
        }
        return true;
    }


    public JetUFileQueryField removeField(JetUFileQueryField field){
        remove(field);
        return field;
    }
    public int getTransactionIsolation() {
        return transactionIsolation.intValue();
    }
    public int getMaxDuration(){
        return maxDuration.get();
    }
    public void setTransactionIsolation(int value) {
        transactionIsolation.set(new Integer(value));
    }
    public void setMaxDuration(int value){
        maxDuration.set(value);
    }
    /**
     * Creates a query with no FileQuery; fileQuery stays null until InitAfterLoad or setFileQuery
     * sets it.
     */
    public JetUFileQuery()
    {
        initialize();
    }
    /**
     * The qualifier is taken from the given FileQuery.
     */
    public JetUFileQuery(String strResourceName,String strDescription,FileQuery fileQuery){
        this(strResourceName,strDescription,fileQuery,fileQuery.getQualifier());
    }
    /**
     * Builds no fields; InitAfterCreate makes them later by calling InitFileQuery.
     */
    public JetUFileQuery(String strResourceName,String strDescription,FileQuery fileQuery,String qualifier)
    {
        super(strResourceName, strDescription);
        initialize();
        this.fileQuery = fileQuery;
        this.qualifier.set(qualifier);
    }

    /**
     * The base setup runs before fields are generated from fileQuery.
     */
    public void InitAfterCreate(){
        super.InitAfterCreate();
        InitFileQuery();
    }
    public int getMaxRows(){
        return maxRows.get();
    }
    public void setMaxRows(int value){
        maxRows.set(value);
    }

    /**
     * Every child must be a JetUFileQueryField here, because each one is cast without a type test;
     * the method reruns each field's InitAfterCreate.
     */
    public void initAfterAdd(){
        Vector vChildren = this.getChildren();
        int iChildrenSize = vChildren.size();
        Object child = null;

        for (int i = 0; i < iChildrenSize; i++)
        {
            child = vChildren.elementAt(i);
            ((JetUFileQueryField) child).InitAfterCreate();
        }
    }

    public String getInstancePrefix( ){
        return "UFileQuery";
    }

    public String getQualifier(){
        return qualifier.toString();
    }
    
    public void setQualifier(String qualifier){
        this.qualifier.set(qualifier);
    }
    
    /**
     * Returns a new Vector holding only the field children, in child order, so callers can remove
     * children while walking it.
     */
    public Vector getFields(){
        Vector result = new Vector();
        Vector children = this.getChildren();
        int size = children.size();
        JetObject child = null;
        for (int i = 0; i < size; i++)
        {
            child = (JetObject)children.elementAt(i);
            if (child instanceof JetUFileQueryField){
                result.addElement(child);
            } else {
                continue;
            }
        }
        return result;
    }
    
    /**
     * A file query supplies no auto group fields; the result is null, not an empty Vector.
     */
    public Vector getAutoGroupFields(){
        return null;    
    }
    
    /**
     * Walks the snapshot from getFields, so removing children does not shift the loop.
     */
    protected void removeAllFields(){
        Vector vFields = getFields();
        int iSize = vFields.size();

        for (int i = 0; i < iSize; i++)
            remove((JetUFileQueryField) vFields.elementAt(i));
        
    }

    public String getUserSQLString(){
        return fileQuery.getOriginalStatement();    
    }
    
    public FileQuery getFileQuery(){
        return fileQuery;
    }

    /**
     * Copies the FileQuery first and binds each field copy to the column of that copy that has the
     * same name. The constructor used here makes no fields, so they are added one by one.
     * Properties are copied field by field and then for the query, each after its copy exists.
     */
    public JetUFileQuery getCopy(){
        FileQuery fileQueryCopy = fileQuery.getCopy();

        JetUFileQuery newFileQuery = new JetUFileQuery(getResourceName(),
                               getDesc(), fileQueryCopy);

        if(this.qualifier!=null)
            newFileQuery.qualifier.set(this.qualifier.get());

        int iFldCount = 0;
        Vector vecFields = getFields();
        if (vecFields!=null)
            iFldCount = vecFields.size();
        for (int i = 0; i < iFldCount; i++)
        {
            JetUFileQueryField field = (JetUFileQueryField)vecFields.elementAt(i);
            JetUFileQueryField fieldCopy = new JetUFileQueryField(field.getResourceName(),
                                                          field.getDesc(),
                                                          fileQueryCopy.getColumnByName(field.getFldName()),
                                                          field.getColIndex());
            newFileQuery.addField(fieldCopy);
            JetObject.copyProperties(fieldCopy, field);
        }
        JetObject.copyProperties(newFileQuery, this);
        
        return newFileQuery;
    }
    
    /**
     * Marks the query modified, swaps in fq, replaces all fields with ones generated from fq's
     * columns, then notifies the universe with change code 1002.
     */
    public void setFileQuery(FileQuery fq){
        this.objectModified();
        this.fileQuery = fq;

        removeAllFields();
        InitFileQuery();

        JetUUniverse.objectChanged(getUniverse(), this, 1002);
    }

    public JetUConnection getConnection(){
        return (JetUConnection)getParent();
    }

    public boolean isFieldValidToQuery(JetUUniverse universe,String strCheckedFldLongName)
        throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity{

        return isFieldValidToQuery(universe,strCheckedFldLongName, "");
    }
    
    /**
     * Resolves the name in the universe using context and this query's resource name, then judges
     * the entity it finds; a name that is not found throws CannotFindEntity.
     */
    public boolean isFieldValidToQuery(JetUUniverse universe,String strCheckedFldLongName, String context)
        throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity{
        JetUResourceEntity fld = universe.getResourceByName(context, this.getResourceName(),
                                                strCheckedFldLongName);

        if (fld != null){
            return isFieldValidToQuery(universe,fld,context);
        } else {
            throw new CannotFindEntity(strCheckedFldLongName);
        }
    }

    public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity checkedField)
        throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity{
        return isFieldValidToQuery(universe, checkedField, "");
    }
    
    /**
     * Parameters are always valid and formulas are checked recursively. A queriable field is valid
     * only when it is a JetUFileQueryField whose parent is this very query object, compared by
     * identity. Any other entity, including fields of other queries, is invalid.
     */
    public boolean isFieldValidToQuery(JetUUniverse universe, JetUResourceEntity checkedField, String context)
        throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity{
        boolean isValid = false;

            if (checkedField instanceof JetUParameter)
        {
            isValid = true;
        }
        else if (checkedField instanceof JetUFormula)
        {
            isValid = isFormulaValidToQuery((JetUFormula)checkedField, universe,context);
        }
        else if (checkedField instanceof JetUQueriableField )
        {
            if (checkedField instanceof JetUFileQueryField) {
                isValid = (
                    ((JetUFileQueryField)checkedField).getFileQuery() == this
                    );
            } else {
                isValid = false;
            }
        }
        return isValid;
    }
}
