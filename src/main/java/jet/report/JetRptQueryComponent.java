package jet.report;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetColumnable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.log.JRLogger;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.engine.UFileQueryEngine;
import jet.universe.engine.UPsqlQueryEngine;
import jet.universe.engine.UQueryEngine;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.MappingFldInvalidToQuery;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.DbValueComparer;
import jet.util.TreeIterater;

public abstract class JetRptQueryComponent extends JetRptDataContainer {
    public JetBoolean suppressEmpty = new JetBoolean(this, "SuppressEmpty", true);
    /**
     * recordsPerPage and maxPageNumber both default to -1; the constructor places them in the
     * DataBuffer property group and marks them as not changeable by other objects.
     */
    public JetNumber recordsPerPage = new JetNumber(this, "RecordsPerPage", -1);
    public JetNumber maxPageNumber = new JetNumber(this, "MaxPageNumber",
             -1);
    public JetString queryName = new JetString(this, "QueryName");
    public JetString report = new JetString(this, "Report");

    /**
     * sortBy and sortOrder are read pairwise by collectSortOrder, so sortOrder needs an entry at
     * every index that sortBy has; an order of "ASCENDING" becomes ASC and any other value becomes
     * DESC.
     */
    public JetVector sortBy = new JetColumnVector(this, "SortBy");
    public JetVector sortOrder = new JetVector(this, "SortOrder");
    public JetString sqlStatement = new JetString(this, "SQLStatement");

    /**
     * The six fld* vectors are parallel: entry i of each describes column i of the engine's column
     * map, with numeric values stored as decimal strings; fieldsBackIndex holds the engine's back
     * indexes as strings in the same way.
     */
    public JetVector fldColNames = new JetVector(this, "FldColNames");
    public JetVector fldSqlTypes = new JetVector(this, "FldSqlTypes");
    public JetVector fldPrecisions = new JetVector(this, "FldPrecisions");
    public JetVector fldScales = new JetVector(this, "FldScales");
    public JetVector fldNullables = new JetVector(this, "FldNullables");
    public JetVector fldFlags = new JetVector(this, "FldFlags");
    public JetVector fieldsBackIndex = new JetVector(this, "FieldsBackIndex");

    /**
     * The fml* vectors use the same parallel layout as the fld* vectors, filled from the engine's
     * formula column descriptors.
     */
    public JetVector fmlColNames = new JetVector(this, "FmlColNames");
    public JetVector fmlSqlTypes = new JetVector(this, "FmlSqlTypes");
    public JetVector fmlPrecisions = new JetVector(this, "FmlPrecisions");
    public JetVector fmlScales = new JetVector(this, "FmlScales");
    public JetVector fmlNullables = new JetVector(this, "FmlNullables");
    public JetVector fmlFlags = new JetVector(this, "FmlFlags");

    /**
     * f2sFmlNames and f2sSecNames are parallel: pair i links a formula name to a section instance
     * name, and a formula used in several sections appears once per section.
     */
    public JetVector f2sFmlNames = new JetVector(this, "F2SFmlNames");
    public JetVector f2sSecNames = new JetVector(this, "F2SSecNames");
    /**
     * sortBySvr counts the group panels whose sort key was pushed into the engine's ORDER BY;
     * groupOrder receives groupSortList at the end of collectSortOrder.
     */
    public JetNumber sortBySvr = new JetNumber(this, "SortBySvr");
    public JetVector groupOrder = new JetVector(this, "GroupOrder");

    /**
     * These are filled by prepareResources from the data source kept as child 0, and they must be
     * set before any resource lookup.
     */
    protected JetRptDataSource dataSource;
    protected JetUUniverse universe;
    protected String strQueryName;
    protected String strSqlStmt;
    protected UQueryEngine engine;
    private JetRptSystemVariable sysVariable = new JetRptSystemVariable();
    /**
     * Working collections for one preparation run; clearAll replaces each with a new empty
     * instance at the start of prepareResources.
     */
    private Vector mappingFlds;
    private Vector groupParams;
    private Vector rptSubLinks;
    private Vector rptParamLinks;
    private Vector sortColumns;
    private Vector sortDirections;
    private Vector groupSortList;
    /**
     * Maps a formula name to a single JetRptSection, or to a Vector of sections once a second
     * section registers the same formula.
     */
    private Hashtable formulaToSection;
    private Hashtable paramsBuff;
    private boolean fetchSupportInfo = false;

    /**
     * When set, the next afterInit runs prepareResources once and then clears the flag.
     */
    private boolean needPrepare = false;
    private static JRLogger logger = (JRLogger)JRLogger.getLogger(
            JetRptQueryComponent.class.getName());


    /**
     * Adds the name to mappingFlds unless it is already there. Only when the item is a
     * JRObjectTemplate and the name resolves in the universe to a JetUFormula does it walk up the
     * parent chain to the nearest JetRptSection and record formula-to-section. dataSource and
     * universe must already be set.
     */
    private final void registerMappingField(JetObject item, String queryName, String str) {
        if (!mappingFlds.contains(str)) {
            mappingFlds.addElement(str);
        }

        if (item == null || !(item instanceof JRObjectTemplate)) {
            return;
        }

        final String dsName = dataSource.sourceName.get();
        JetUResourceEntity res = universe.getResourceByName(dsName, queryName, str);
        if ( res instanceof JetUFormula) {
            JRObjectTemplate framework = (JRObjectTemplate)item;
            while (!(item instanceof JetRptSection)){
                item = (JetObject)item.getParent();
            }
            JetRptSection section = (JetRptSection)item;
            if (section != null) {
                addFormulaSection(str, section);
            }
        }
    }

    /**
     * The data source is always kept as child index 0: any existing one is removed first, and the
     * new one is inserted at position 0 so that getDataSource can find it.
     */
    public void setDataSource(JetRptDataSource dataSource){
        if (getDataSource() != null) {
            remove(getDataSource());
        }
        add(dataSource,0);
    }

    /**
     * Looks only at index 0, and returns null when there are no children or when the first child
     * is not a data source.
     */
    public JetRptDataSource getDataSource(){
        if (getChildren().size() < 1 || !(getChildren().elementAt(0) instanceof JetRptDataSource)) {
            return null;
        }
        return (JetRptDataSource) getChildren().elementAt(0);
    }

    public void setSqlStatement(String stmt){
        sqlStatement.set(stmt);
    }

     /**
      * The superclass initialisation runs first, and the deferred preparation runs only after it.
      */
     public void afterInit() {
        super.afterInit();
        if (needPrepare) {
            prepareResources();
            needPrepare = false;
        }
     }

    /**
     * Builds the engine from the universe, the data source name, the query name and the fields,
     * group parameters and sub links that were collected, so it must run after
     * collectResourceRefs. resolveRpt and the fetchSupportInfo flag are applied before initialize,
     * which means setFetchSupportInfo only has an effect if it is called before prepareResources.
     */
    protected void initUQueryEngine()
            throws CannotFindEntity,
            CannotFindFrmlRefFld,
            FormulaHasGrammarError,
            CannotUseGlobalVarInFrmlWhere,
            FormulaRingException,
            ParseFormulaFailedException,
            QueryWhereFormulaGrammarError,
            FldNotFoundInQuery,
            CannotFindQuery,
            SubLinkError,
            LoadUserDataSourceException {
        final String dsName = dataSource.sourceName.get();
        engine = UQueryEngine.createEngine(universe, dsName, strQueryName, this.mappingFlds,
                                           this.groupParams,
                                           null,
                                           this.rptSubLinks,
                                           false);
        engine.setResolveRpt(true);
        engine.setFetchSupportInfo(this.fetchSupportInfo);
        engine.initialize();
    }

    /**
     * Creates the DataBuffer group at position 0, sets a default size of 600 by 80 through
     * convertSize, and moves SuppressEmpty into the Others group in place of ChildStyle.
     */
    public JetRptQueryComponent() {
        addPropertyGroupAt("DataBuffer", 0);
        addPropertyToGroup("RecordsPerPage", "DataBuffer");
        addPropertyToGroup("MaxPageNumber", "DataBuffer");
        width.setUnitValue(JRObjectTemplate.convertSize(600));
        height.setUnitValue(JRObjectTemplate.convertSize(80));
        removePropertyFromGroup("Others", "ChildStyle");
        addPropertyToGroup("SuppressEmpty", "Others");
        suppressed.setTransient(false);
        recordsPerPage.setCanChangeByOthers(false);
        maxPageNumber.setCanChangeByOthers(false);
        anchor.set(true); //始终自适应
    }

    /**
     * Sets the query name and installs the given sub links and parameter links as children through
     * setSubLinks.
     */
    public JetRptQueryComponent(String queryName, Vector subLinks,
                                Vector paramLinks) {
        this();
        this.queryName.set(queryName);
        setSubLinks(subLinks,paramLinks);
    }

     /**
      * Delegates to the data source, so it needs a data source at child 0; otherwise getDataSource
      * returns null.
      */
     public boolean isBundled() {
        return getDataSource().isBundled();
    }

    public String getInstancePrefix() {
        return "DataObject";
    }

    /**
     * The flag is read only in initUQueryEngine.
     */
    public void setFetchSupportInfo(boolean b) {
        this.fetchSupportInfo = b;
    }

    /**
     * Walks the tree to build the server ORDER BY. For each JetRptQueryComponent, its
     * database-field sort keys are appended. Each qualifying group panel is moved to the front,
     * after the groups already pushed. For example, with sortColumns [A, B] and a group on B that
     * is ASCENDING, B and its direction are removed and B is reinserted at index 0, giving [B, A]
     * with ASC first and sortBySvr 1.
     */
    private void collectSortOrder() {
        String dsName = dataSource.sourceName.get();
        int group = -1;
        boolean allOrderByRpt = false;
        sortBySvr.set(0);
        TreeIterater sections = new TreeIterater(this,false);
        JetObject curObj;
        while ((curObj = (JetObject)sections.next()) != null ) {
            if(curObj instanceof JetRptQueryComponent){
                Vector sortBy = ((JetRptQueryComponent)curObj).sortBy.get();
                Vector sortOrder = ((JetRptQueryComponent)curObj).sortOrder.get();
                for(int i=0;i<sortBy.size();i++) {
                    // Field names are uppercased both for the lookup and for storage in
                    // sortColumns.
                    String field = ((String)sortBy.elementAt(i)).toUpperCase();
                    String order = (String)sortOrder.elementAt(i);
                    // Only keys that resolve to a JetUDBField, and only when the engine supports
                    // ORDER BY, are sent to the server; any other sort key is dropped from
                    // sortColumns.
                    JetUResourceEntity res = universe.getResourceByName(dsName, this.strQueryName, field);
                    if(res != null && res instanceof JetUDBField &&
                        engine.supportOrderBy()) {
                    sortColumns.add(field);
                    if (order.equals("ASCENDING")) {
                        sortDirections.addElement("ASC");
                    }else{
                        sortDirections.addElement("DESC");
                    }
                    }
                }
                groupSortList.addElement("REPORT");  // a query component is recorded as "REPORT" in the group order
                continue;
            }
            if(curObj instanceof JetRptGroupPanel){
                JetRptGroupPanel group1 = (JetRptGroupPanel)curObj;
                String field = group1.groupBy.get();
                String order = group1.groupOrder.get();
                // Once one group cannot be sorted by the server, allOrderByRpt stops all later
                // groups from being pushed, so the server keys always form a prefix of the group
                // order.
                if (!allOrderByRpt) {
                    JetUResourceEntity res = universe.getResourceByName(dsName, this.strQueryName, field);
                    // A group qualifies only if its field is a database field, the engine supports
                    // ORDER BY, specFunc is -1, it has no specNames, and its order is not
                    // ORIGINAL.
                    if(res != null && res instanceof JetUDBField &&
                        engine.supportOrderBy() && 
                        group1.specFunc.get()==-1 &&
                        (group1.specNames.get()==null || group1.specNames.get().size()==0) &&
                        !order.equals("ORIGINAL")) {
                            // The column is removed first if it is already present, so it is never
                            // listed twice.
                            int idx = sortColumns.indexOf(field);
                            if (idx != -1) {
                                sortColumns.removeElementAt(idx);
                                sortDirections.removeElementAt(idx);
                            }
                            // group is incremented before the insert, so the first pushed group
                            // lands at index 0, the next at index 1, and so on.
                            sortColumns.insertElementAt(field,++group);
                            if (order.equals("ASCENDING")) {
                                sortDirections.insertElementAt("ASC",group);
                            }else if (order.equals("DESCENDING")) {
                                sortDirections.insertElementAt("DESC",group);
                            }
                            sortBySvr.set(sortBySvr.get()+1);
                    } else {
                        allOrderByRpt = true;
                    }
                }
                // Every group field is recorded in groupSortList, whether or not the server sorts
                // on it.
                groupSortList.addElement(field);
                continue;
            }
            // For any other section, the iterator is told to skip that branch.
            if(curObj instanceof JetRptSection){
                sections.skipBranch();
            }
        }
        this.groupOrder.set(groupSortList);
    }

    /**
     * Replaces all parameter-link children with one link per key, each comparing the key to the
     * same name using strOper[0]. Each link is inserted at index 1, just after the data source, so
     * later keys end up before earlier ones.
     */
    private void addParamLinks(Enumeration e) {
        //remove the original
        Vector children = getChildren();
        // The loop iterates backwards so that removing a child does not shift the indexes that
        // have not been visited yet.
        for (int i = children.size() - 1; i >= 0; i--) {
            if (children.elementAt(i) instanceof JetRptParamLink) {
                remove((JetRptParamLink)children.elementAt(i));
            }
        }

        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            add(new JetRptParamLink(key, DbValueComparer.strOper[0], key), 1);
        }
   }

    /**
     * Clears all six vectors, but only when colNames is non-null and non-empty; this relies on the
     * six being kept the same length.
     */
    private void clearFieldVectors(JetVector colNames,
                                   JetVector sqlTypes,
                                   JetVector precisions,
                                   JetVector scales,
                                   JetVector nullables,
                                   JetVector flags) {
        if (colNames != null && colNames.get().size() != 0) {
            colNames.clear();
            sqlTypes.clear();
            precisions.clear();
            scales.clear();
            nullables.clear();
            flags.clear();
        }
    }

    /**
     * The first section is stored directly. A second registration wraps both sections in a Vector,
     * and later ones are appended. There is no duplicate check, so the same section can appear
     * more than once.
     */
    private final void addFormulaSection(String str, JetRptSection section) {
        Object foundObj = formulaToSection.get(str);
        Vector vct = null;
        if (foundObj == null) {
           formulaToSection.put(str, section);
           return;
        } else {
            if (!(foundObj instanceof Vector)) {
                vct = new Vector();
                formulaToSection.put(str, vct);
                vct.addElement(foundObj);
            } else {
                vct = (Vector)foundObj;
            }
            vct.addElement(section);
        }
    }

    /**
     * Removes every JetRptSubLink child, then inserts subLinks followed by paramLinks, each at
     * index 1. Because each insertion goes to index 1, the resulting child order is the reverse of
     * the insertion order. Elements of paramLinks are also cast to JetRptSubLink.
     */
    public void setSubLinks(Vector subLinks, Vector paramLinks) {
        //first remove all sublinks
        Vector children = getChildren();
        for (int i = children.size() - 1; i >= 0; i--) {
            if (children.elementAt(i) instanceof JetRptSubLink) {
                remove((JetObject)children.elementAt(i));
            }
        }
        if (subLinks != null) {
            for (int i = 0; i < subLinks.size(); i++) {
                add((JetRptSubLink)subLinks.elementAt(i), 1);
            }
        }
        if (paramLinks != null) {
            for (int i = 0; i < paramLinks.size(); i++) {
                add((JetRptSubLink)paramLinks.elementAt(i), 1);
            }
        }
    }

    public boolean getNeedPrepare() {
        return this.needPrepare;
    }

    /**
     * The flag only affects the next afterInit call.
     */
    public void setNeedPrepare(boolean b) {
        needPrepare = b;
    }

   /**
    * Unlike getInstancePrefix, which returns the fixed string "DataObject", this returns the
    * localized label for that key.
    */
   public String getPrefix() {
        return JResource.getLabel("DataObject");
   }

     /**
      * Loads the descriptors into the six vectors after clearing them, so repeated calls replace
      * the contents rather than append to it.
      */
     private void loadColumnDescs(Vector vct,
                                 JetVector colNames,
                                 JetVector sqlTypes,
                                 JetVector precisions,
                                 JetVector scales,
                                 JetVector nullables,
                                 JetVector flags) {
        //先清除；
        clearFieldVectors(colNames, sqlTypes, precisions, scales, nullables, flags);
        addColDescs(vct, colNames, sqlTypes, precisions, scales, nullables, flags);
      }

    /**
     * Order matters here. clearAll resets state from any previous run, and dataSource and universe
     * must be set before collectResourceRefs, which resolves formulas through them. Any Throwable
     * is logged, not rethrown, and the method then returns false; it returns true only when
     * preparation completes.
     */
    public boolean prepareResources() {
        boolean res = false;
        clearAll();

        try {
            // With no data source child, the dereference below throws, and the catch turns that
            // into a false result.
            dataSource = getDataSource();
            universe = dataSource.getUniverse();
            strQueryName = dataSource.uQueryName.get();
            collectResourceRefs();
            // With no mapped fields, the method returns false before validation, and no engine is
            // built.
            if (mappingFlds.size() <= 0) return false;
            // Throws if the query name is empty or if the mapped fields do not belong to the
            // query.
            reportValidationCheck();
            if (mappingFlds.size() == 0) {
                return res;
            }

            this.initUQueryEngine();

            // The parameter names reported by the engine become parameter-link children before
            // initParameters and start are called.
            paramsBuff = engine.getParamsBuff();

            addParamLinks(paramsBuff.keys());

            engine.initParameters();
            engine.start();

            // Sorting is collected after the engine has started, and ORDER BY is applied only when
            // at least one server-side column was found.
            collectSortOrder();
                if (sortColumns != null && sortColumns.size() != 0) {
                    engine.setOrderBy(sortColumns, sortDirections);
                }

            // Only these two engine types supply raw SQL; for any other engine, strSqlStmt keeps
            // whatever value it held before.
            if (engine instanceof UPsqlQueryEngine
                || engine instanceof UFileQueryEngine) {
                    this.strSqlStmt = engine.getRawSqlStatement();
            }
            this.setSqlStatement(strSqlStmt);
            engine.checkDAG(null, this.formulaToSection, this.groupSortList, paramsBuff);
            // Flattens the engine's formula-to-section map into the parallel f2s vectors. For
            // example, formula F used in sections S1 and S2 adds F twice to f2sFmlNames and adds
            // S1 and S2 to f2sSecNames.
            if (formulaToSection != null && formulaToSection.size()!=0) {

                final Hashtable formulaToSec = engine.getFormulaToSection();
                final Enumeration e = formulaToSec.keys();
                String str;
                Enumeration sections;
                while (e.hasMoreElements()) {
                    str = (String)e.nextElement();
                    if (formulaToSec.get(str) instanceof Vector) {
                        sections = ((Vector)formulaToSec.get(str)).elements();
                        while(sections.hasMoreElements()) {
                        this.f2sFmlNames.add(str);
                        this.f2sSecNames.add(((JetRptSection)sections.nextElement()).getInstName());
                        }
                    }else {
                        this.f2sFmlNames.add(str);
                        this.f2sSecNames.add(((JetRptSection)formulaToSec.get(str)).getInstName());
                    }
                }
            }
            // Database column descriptors fill the fld* vectors, and formula column descriptors
            // fill the fml* vectors.
            loadColumnDescs(engine.getColumnMap(),
                            fldColNames,
                            fldSqlTypes,
                            fldPrecisions,
                            fldScales,
                            fldNullables,
                            fldFlags);
            loadColumnDescs(engine.getFmlsColDescs(),
                            fmlColNames,
                            fmlSqlTypes,
                            fmlPrecisions,
                            fmlScales,
                            fmlNullables,
                            fmlFlags);
            addBackIndexes(engine.getDbFldsBackIndex());
            res = true;
        } catch(Throwable re) {
        	if (logger.isErrorEnabled())
        		logger.error("", re);
        }
        return res;
    }

    /**
     * Checks run in a fixed order: the query name is checked first, and only then are the mapping
     * fields checked against the query.
     */
    private void reportValidationCheck()
            throws CannotFindQuery,
                   InvalidEntityException,
                   MappingFldInvalidToQuery {
                String dsName = dataSource.sourceName.get();
                //此处严格按照顺序检查；
                if(strQueryName == null || strQueryName.equals("")) {
                    throw new CannotFindQuery("");
                }
                universe.checkIfMappingFldsValidToQuery(dsName, strQueryName, this.mappingFlds);
    }


    /**
     * Appends one entry per DbColDesc to each vector, with every integer stored as a decimal
     * string; for example, a precision of 10 is stored as "10". Every element of vct must be a
     * DbColDesc.
     */
    private void addColDescs(Vector vct,
                             JetVector colNames,
                             JetVector sqlTypes,
                             JetVector precisions,
                             JetVector scales,
                             JetVector nullables,
                             JetVector flags) {
        DbColDesc colDesc = null;
        for (int i = 0; i < vct.size(); i++) {
            colDesc = (DbColDesc) vct.elementAt(i);
            colNames.add(colDesc.getColName());
            sqlTypes.add(Integer.toString(colDesc.getSqlType()));
            precisions.add(Integer.toString(colDesc.getPrecision()));
            scales.add(Integer.toString(colDesc.getScale()));
            nullables.add(Integer.toString(colDesc.getNullable()));
            flags.add(Integer.toString(colDesc.getFlag()));
        }
    }

    /**
     * Appends without clearing, so it relies on clearAll having emptied fieldsBackIndex first.
     */
    private void addBackIndexes(int[] backIndexes) {
        for (int i = 0; i < backIndexes.length; i++) {
            fieldsBackIndex.add(Integer.toString(backIndexes[i]));
        }
    }

    /**
     * Empties the persisted property vectors and replaces the working collections with new ones,
     * so each run starts empty. strQueryName, strSqlStmt and engine are not reset here.
     */
    private void clearAll() {
        this.sqlStatement.set("");
        this.fldColNames.clear();
        this.fldSqlTypes.clear();
        this.fldPrecisions.clear();
        this.fldScales.clear();
        this.fldNullables.clear();
        this.fldFlags.clear();
        this.fieldsBackIndex.clear();
        this.fmlColNames.clear();
        this.fmlSqlTypes.clear();
        this.fmlPrecisions.clear();
        this.fmlScales.clear();
        this.fmlNullables.clear();
        this.fmlFlags.clear();
        this.f2sFmlNames.clear();
        this.f2sSecNames.clear();
        this.mappingFlds = new Vector(10);
        this.groupParams = new Vector(3);
        this.rptParamLinks = new Vector(3);
        this.rptSubLinks = new Vector(3);
        this.sortColumns = new Vector(3);
        this.sortDirections = new Vector(3);
        this.groupSortList = new Vector(3);
        this.formulaToSection = new Hashtable(10);
        this.paramsBuff = new Hashtable(3);
    }

    /**
     * Collects parameter links and sub links, excluding sub-return values, and registers every
     * field that any other object references. Properties changed by another object register that
     * object's name in uppercase. Non-empty JetColumnName values register their value as written.
     */
    private void collectResourceRefs() {
        TreeIterater scanner = new TreeIterater(this,false,false);
        JetObject curObj;
        while ((curObj = (JetObject)scanner.next()) != null) {

            if(curObj instanceof JetRptParamLink){
                rptParamLinks.addElement((JetRptParamLink)curObj);
                continue;
            }
            
            if(!(curObj instanceof JetRptSubReturnValue) && curObj instanceof JetRptSubLink) {
                rptSubLinks.addElement((JetRptSubLink)curObj);
                continue;
            }
            Hashtable curProperties = curObj.getProperties();

            Enumeration keys = curProperties.keys();
            while(keys.hasMoreElements()){
                JetProperty curProperty =
                          (JetProperty)curProperties.get(keys.nextElement());

                if(curProperty.isChangeByOther() == true){
                    registerMappingField( curObj, strQueryName, ((String)(curProperty.getChangeByObject())).toUpperCase() ) ;
                } else {
                    if (curProperty instanceof JetColumnable) {
                        if (curProperty instanceof JetColumnName) {
                            String s = curProperty.toString();
                            if (s != null && s.length() != 0) {
                                registerMappingField( curObj, strQueryName, s );
                            }
                        } else if (curProperty instanceof JetVector) {
                            // For column vectors, each non-empty entry is uppercased. Only a
                            // property named "Value" passes its owning object, so that a formula
                            // referenced there is tied to a section; all other properties pass
                            // null and are recorded only as mapping fields.
                            Vector vect = ((JetVector)curProperty).get();
                            for (int i = 0 ; i < vect.size(); i++ ) {
                                String s = vect.elementAt(i).toString().toUpperCase();
                                if (s != null && s.length() != 0) {
                                    if(curProperty.getName().equals("Value")) {
                                        registerMappingField( curObj, strQueryName, s );
                                    } else {
                                        registerMappingField( null, strQueryName, s );
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
