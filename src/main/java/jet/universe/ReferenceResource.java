/*
 * Keeps a cross-reference catalog for one universe in step with edits to its database tree nodes
 * and reports, wrapping a CrossRefManager that stores the relations. One shared instance is handed
 * out by getInstance, and asking for a different universe exits the old manager and builds a new
 * instance. CreateCatalog and RefreshCatalog rebuild the whole catalog: they walk the configured
 * databases' connections and child nodes plus every report found under the universe path, turn
 * each referring object into ReferRelation rows, remove duplicates and import them. The other
 * public methods apply single changes such as insert, modify, remove, rename, or report save,
 * close, insert and remove, mostly returning quietly unless isTracked accepts the object.
 * Successful changes notify the registered IReferenceListener objects.
 */
package jet.universe;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import jet.controls.JetObject;
import jet.log.JRLogger;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubReport;
import jet.util.CrossRefException;
import jet.util.CrossRefManager;
import jet.util.ReferObject;
import jet.util.ReferRelation;

public class ReferenceResource{

    /**
     * Listeners told of every catalog change by notifyRefChanged; addRefListener and
     * removeRefListener keep each listener in the list at most once.
     */
    private Vector refListeners = new Vector();
    /**
     * Null means no catalog exists for the universe yet; isCreated tests only this field, and exit
     * sets it back to null.
     */
    private CrossRefManager crossRefManager = null;
    private JetUUniverse universe = null;
    private ReferTool referTool = null;
    /**
     * The shared instance: replaced when getInstance gets a different universe and cleared by
     * exit, so the next getInstance call builds a fresh one.
     */
    private static ReferenceResource instance = null;
    private static JRLogger logger = (JRLogger)JRLogger.getLogger(ReferenceResource.class.getName());
    /**
     * Result of the last collect-mode rename, read back through getUpdatedObjects; each such
     * rename replaces it rather than adding to it.
     */
    private Vector updatedObjects = new Vector();

    /**
     * Builds the instance on first use; universes are compared with equals, and a new instance is
     * built only when a different universe is passed. A null universe is rejected before the
     * existing instance is touched.
     */
    public static synchronized ReferenceResource getInstance(JetUUniverse a_universe) throws RefResourceException{
        if(a_universe == null){
            throw new RefResourceException("Universe is null, can not initialize ReferenceResource");
        }
        if(ReferenceResource.instance == null){
            ReferenceResource.instance =  new ReferenceResource(a_universe);
        }else{
            if(!ReferenceResource.instance.universe.equals(a_universe)){

                // An old instance without a manager has nothing to close and is simply replaced
                // below.
                if(ReferenceResource.instance.isCreated()){
                    try{
                        ReferenceResource.instance.crossRefManager.exit();
                    }catch(CrossRefException e){
                        if(ReferenceResource.logger.isErrorEnabled()){
                            ReferenceResource.logger.error("refManager.exit() failed", e);
                        }
                    }
                    finally {
                        // Cleared in finally so that a failed exit, which is only logged, still
                        // leaves no reference to the old instance before the new one is built.
                        ReferenceResource.instance = null;
                    }
                }
                ReferenceResource.instance =  new ReferenceResource(a_universe);
            }
        }
        return ReferenceResource.instance;
    }

    /**
     * initManager reopens a manager only if a catalog database was made for this universe earlier;
     * otherwise crossRefManager stays null until CreateCatalog runs.
     */
    private ReferenceResource(JetUUniverse a_universe) throws RefResourceException {
        this.universe = a_universe;
        initManager();
    }


    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // BEGIN OF 外围提交
    //
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////


    public void CreateCatalog(Vector a_dsNames, Vector a_refTypes) throws RefResourceException {
        // Type 0 is added to the caller's own vector, so it is stored along with the configured
        // types; getCfgTypes strips it out again before handing the list back.
        addZeroType(a_refTypes);
        try {
            // The manager has to be loaded or reset before importAll, which writes its relations
            // into crossRefManager; the catalog is saved only after every relation is imported.
            loadOrCreateManager(a_dsNames, a_refTypes);
            importAll(a_dsNames, a_refTypes);
            this.crossRefManager.saveCatalog();
        }catch(CrossRefException e) {
            throw new RefResourceException("Create CrossRef Table failed", e);
        }
        // Reached only when loading, importing and saving all succeeded; any CrossRefException
        // skips the notification and is rethrown wrapped.
        notifyRefChanged();
    }

    /**
     * Does nothing before the first CreateCatalog; otherwise it rebuilds with copies of the stored
     * data sources and types, and CreateCatalog adds back the type 0 that getCfgTypes removed.
     */
    public void RefreshCatalog() throws RefResourceException {
        if(!isCreated()){
            return;
        }
        CreateCatalog(getCfgDsNames(), getCfgTypes());
    }

    /**
     * Without a manager there is nothing to persist, so the call returns silently instead of
     * failing.
     */
    public void saveCatalog() throws RefResourceException{
        if(!isCreated()){
            return;
        }

        try {
            crossRefManager.saveCatalog();
        }catch(CrossRefException e) {
            throw new RefResourceException("Save Catalog To CrossRef Table failed", e);
        }
    }

    public void closeReport(JetRptReportPanel a_panel, String a_name, boolean a_isCollect)
            throws RefResourceException {
        if(!isCreated()){
            return;
        }
        if(!referTool.isSupportReportType(a_name)){
            return;
        }

        // The caller's panel is attached so isTracked can read the report's data source without
        // loading the report from disk.
        RefReport ro = new RefReport(universe.getFilePath(), a_name);
        ro.setReportPanel(a_panel);
        if(!isTracked(ro)){
            return;
        }

        try {
            // a_isCollect is passed to the manager unchanged; this method itself does not look at
            // it.
            crossRefManager.closeReport(a_name, a_isCollect);
        }catch(CrossRefException e) {
            throw new RefResourceException("Closing report in Reference Table failed: "+a_name, e);
        }
    }

    public void removeReport(String a_name) throws RefResourceException {
        if(!referTool.isSupportReportType(a_name)){
            return;
        }

        // No panel is passed in here, so it is loaded from the universe before isTracked needs the
        // report's data source.
        RefReport ro = new RefReport(universe.getFilePath(), a_name);
        ro.loadReportPanel(universe);
        if(!isTracked(ro)){
            return;
        }

        String catName = "";
        int catType = -1;
        // The data source comes from the loaded panel, the same key isTracked checked just above.
        String dataSourceName =
            ro.getReportPanel().getDataSource().sourceName.get();
        catType = referTool.getType(ro);
        try{
            // The report's own catalog entry is deleted, then the report is saved so the deletion
            // is written out; a failure in either step is rethrown wrapped.
            crossRefManager.delObject(a_name, catType, dataSourceName);
            crossRefManager.saveReport(a_name);
        }catch(CrossRefException e) {
            throw new RefResourceException("Remove object from CrossRefManager failed", e);
        }
        notifyRefChanged();
    }



    public void saveReport(JetRptReportPanel a_panel, String a_name)
            throws RefResourceException {
        if(!isCreated()){
            return;
        }
        if(!referTool.isSupportReportType(a_name)){
            return;
        }

        // Same checks as closeReport: report type supported, manager present and report tracked,
        // using the given panel for the data source.
        RefReport ro = new RefReport(universe.getFilePath(), a_name);
        ro.setReportPanel(a_panel);
        if(!isTracked(ro)){
            return;
        }
        try{
            crossRefManager.saveReport(a_name);
        }catch(CrossRefException e) {
            throw new RefResourceException("Save report "+a_name+" To CrossRef Table failed", e);
        }
    }

    public void saveAsReport(JetRptReportPanel a_panel, String a_name, String a_preName)
            throws RefResourceException {
        if(!isCreated()){
            return;
        }
        if(!referTool.isSupportReportType(a_name)){
            return;
        }

        // Tracking is judged for the new name with the given panel; the old name is not checked.
        RefReport ro = new RefReport(universe.getFilePath(), a_name);
        ro.setReportPanel(a_panel);
        if(!isTracked(ro)){
            return;
        }
        //! close 前名字
        try{
            // The earlier name is closed with isCollect false; a failure is only logged, so the
            // new name still gets its relations below.
            crossRefManager.closeReport(a_preName, false);
        }catch(CrossRefException e){
            if(logger.isErrorEnabled()){
                logger.error(e);
            }
        }
        saveAsReport(a_name, ro);
    }

    /**
     * Gathers the objects the report refers to, keeps those whose type the manager stores, and
     * builds one relation per object under the report's data source before importing them.
     */
    private void saveAsReport(String a_name, RefReport a_r) throws RefResourceException {
        Vector links = buildRelations(a_r, filterRequired(referTool.getReferringObj(a_r, universe, null), crossRefManager.getReferTypes()), getDataSourceName(a_r));
        // Removing duplicates here means an object referred to several times inside the report
        // becomes a single relation.
        removeDuplicates(links);
        try{
            crossRefManager.importReferences(links);
        }catch(CrossRefException e) {
            throw new RefResourceException("Saveas report failed: "+a_name, e);
        }
        notifyRefChanged();
    }

    public void insertIntoReport(Object a_obj, JetRptReportPanel a_panel) throws RefResourceException {
        Vector objects = new Vector();
        // Report names are the panel's instance name with ".cls" appended, the same form the
        // report methods receive from callers.
        String reportName = a_panel.getInstName()+".cls";
        // Charts, crosstabs, query floats and subreports are containers: each object they refer to
        // is inserted on its own, and the container itself is not.
        if(a_obj instanceof JetRptChartPlatform){
            objects = ReferTool.getInstance().getReferringObj((JetRptChartPlatform)a_obj, universe, a_panel);
            for(int i=0;i<objects.size();i++){
                insertIntoReport(a_panel, reportName, (JetObject)objects.elementAt(i));
            }
            return;
        }

        if(a_obj instanceof JetRptCTCrossTab){
            objects = ReferTool.getInstance().getReferringObj((JetRptCTCrossTab)a_obj, universe, a_panel);
            for(int i=0;i<objects.size();i++){
                insertIntoReport(a_panel, reportName, (JetObject)objects.elementAt(i));
            }
            return;
        }


        if(a_obj instanceof JetRptQueryFloat){
            objects = ReferTool.getInstance().getReferringObj((JetRptQueryFloat)a_obj, universe, a_panel);
            for(int i=0;i<objects.size();i++){
                insertIntoReport(a_panel, reportName, (JetObject)objects.elementAt(i));
            }
            return;
        }

        if(a_obj instanceof JetRptSubReport) {
            objects = ReferTool.getInstance().getReferringObj((JetRptSubReport)a_obj, universe, a_panel);
            for(int i=0;i<objects.size();i++){
                insertIntoReport(a_panel, reportName, (JetObject)objects.elementAt(i));
            }
            return;
        }

        // Anything that is not one of the four containers is inserted directly and must therefore
        // be a JetObject.
        insertIntoReport(a_panel, reportName, (JetObject)a_obj);
    }

    private void insertIntoReport(JetRptReportPanel a_panel, String a_reportName, JetObject a_obj)
            throws RefResourceException {
        // Both ends must be tracked: the inserted object by its own type and data source, and the
        // report through the panel attached below.
        if(!isTracked(a_obj)){
            return;
        }
        if(!referTool.isSupportReportType(a_reportName)){
            return;
        }
        RefReport tLink = new RefReport(universe.getFilePath(), a_reportName);
        tLink.setReportPanel(a_panel);
        if(!isTracked(tLink)){
            return;
        }

        String dsName = a_panel.getDataSource().sourceName.get();
        try {
            // Adds one reference from the report to the object, both named and typed through
            // getName and referTool.getType, under the panel's data source.
            crossRefManager.addReference(a_reportName, referTool.getType(tLink), getName(a_obj), referTool.getType(a_obj), dsName);
        }catch(CrossRefException e) {
                throw new RefResourceException("Remove object from report "+a_reportName+" failed", e);
        }
        catch(RefResourceException e) {
            throw  new RefResourceException("Remove object from report "+a_reportName+" failed", e);
        }
        notifyRefChanged();
    }

    public void removeFromReport(JetObject a_obj, JetRptReportPanel a_panel) throws RefResourceException {
        Vector objects = new Vector();
        // Mirrors insertIntoReport: the same ".cls" report name and the same expansion of
        // containers into the objects they refer to.
        String reportName = a_panel.getInstName()+".cls";
        if(a_obj instanceof JetRptChartPlatform){
            objects = ReferTool.getInstance().getReferringObj((JetRptChartPlatform)a_obj, universe, a_panel);
            for(int i=0;i<objects.size();i++){
                removeFromReport(a_panel, reportName, (JetObject)objects.elementAt(i));
            }
            return;
        }
        if(a_obj instanceof JetRptCTCrossTab){
            objects = ReferTool.getInstance().getReferringObj((JetRptCTCrossTab)a_obj, universe, a_panel);
            for(int i=0;i<objects.size();i++){
                removeFromReport(a_panel, reportName, (JetObject)objects.elementAt(i));
            }
            return;
        }
        if(a_obj instanceof JetRptQueryFloat){
            objects = ReferTool.getInstance().getReferringObj((JetRptQueryFloat)a_obj, universe, a_panel);
            for(int i=0;i<objects.size();i++){
                removeFromReport(a_panel, reportName, (JetObject)objects.elementAt(i));
            }
            return;
        }

        if(a_obj instanceof JetRptSubReport) {
            objects = ReferTool.getInstance().getReferringObj((JetRptSubReport)a_obj, universe, a_panel);
            for(int i=0;i<objects.size();i++){
                removeFromReport(a_panel, reportName, (JetObject)objects.elementAt(i));
            }
            return;
        }

        removeFromReport(a_panel, reportName, a_obj);
    }

    /**
     * Deletes the single reference from the report to the object, after the same tracking checks
     * the insert path uses.
     */
    private void removeFromReport(JetRptReportPanel a_panel, String a_reportName, JetObject a_obj)
            throws RefResourceException {
        if(!isTracked(a_obj)){
            return;
        }

        if(!referTool.isSupportReportType(a_reportName)){
            return;
        }

        RefReport tLink = new RefReport(universe.getFilePath(), a_reportName);
        tLink.setReportPanel(a_panel);

        if(!isTracked(tLink)){
            return;
        }

        String dsName = a_panel.getDataSource().sourceName.get();

        int refreType  = referTool.getType(tLink);

        try{
            crossRefManager.delReference(a_reportName, refreType, getName(a_obj), referTool.getType(a_obj), dsName);
        }catch(CrossRefException e) {
            throw new RefResourceException("Remove object from report "+a_reportName+" failed", e);
        }
        notifyRefChanged();
    }

    /**
     * Relations are built from the object's current references, keeping only objects whose type is
     * among the manager's stored types, type 0 included.
     */
    public void insert(JetObject a_obj) throws RefResourceException{
        if(!isTracked(a_obj)){
            return;
        }
        Vector objects = referTool.getReferringObj(a_obj, universe, null);

        // buildRelations logs and skips any referred object whose name cannot be resolved, so the
        // import can hold fewer relations than objects.
        Vector links = buildRelations(a_obj, filterRequired(objects,crossRefManager.getReferTypes()), getDataSourceName(a_obj));
        removeDuplicates(links);
        try {
            crossRefManager.importReferences(links);
        }catch(CrossRefException e) {
            throw new RefResourceException("Insert to CrossRefManager failed", e);
        }
        notifyRefChanged();
    }


    /**
     * Outgoing references are deleted first and then rebuilt from the object's current state, so
     * references the edit dropped disappear from the catalog.
     */
    public void modify(JetObject a_obj) throws RefResourceException {
        removeReferences(a_obj);
        insert(a_obj);
        notifyRefChanged();
    }

    /**
     * Deletes the object's own catalog entry by name, type and data source, unlike
     * removeReferences, which keeps the entry and drops only its outgoing references.
     */
    public void remove(JetObject arg) throws RefResourceException{
        if(!isTracked(arg)){
            return;
        }

        String catName = getName(arg);
        String dataSourceName = getDataSourceName(arg);
        int refreType  = referTool.getType(arg);
        try{
            crossRefManager.delObject(catName, refreType, dataSourceName);
        }catch(CrossRefException e) {
            throw new RefResourceException("Remove object from CrossRefManager failed", e);
        }

        notifyRefChanged();
    }

    /**
     * Fetches the objects this one refers to and deletes each reference one by one; a null or
     * empty result leaves the catalog unchanged.
     */
    private void removeReferences(JetObject arg) throws RefResourceException {
        if(!isTracked(arg)){
            return;
        }
        String dataSourceName = getDataSourceName(arg);
        String objName = getName(arg);
        int refreType  = referTool.getType(arg);
        try{
            Vector referObjs = crossRefManager.getReferObjects(objName, refreType, dataSourceName);
            if (referObjs!= null && referObjs.size()>0 ){
                for(int i=0;i<referObjs.size();i++){
                    ReferObject currER = (ReferObject)referObjs.elementAt(i);
                    String cat = currER.getName();
                    int type = currER.getType();
                    crossRefManager.delReference(objName, refreType, cat, type, dataSourceName);
                }
            }
        }catch(CrossRefException e) {
            throw new RefResourceException("Remove object from CrossRefManager failed", e);
        }
    }

    public void renameRefBeforeAction(JetObject a_obj, String newName, boolean isCollect, Hashtable a_hash)
            throws RefResourceException{
        // Read from the object before any change, so catName is the old name; newName is applied
        // only through the manager calls below.
        String catName = getName(a_obj);
        String dataSourceName = getDataSourceName(a_obj);
        // Evaluated up front because the collect step below runs whether or not the object is
        // tracked.
        boolean isTracked = isTracked(a_obj);

        // In collect mode the entities that refer to the object are renamed first, through
        // referTool, with the outcome kept for getUpdatedObjects.
        if(isCollect){
            updateReferredEntities(a_obj, newName, catName, isCollect, a_hash);
        }

        if(!isTracked){
            return;
        }
        int refreType  = referTool.getType(a_obj);
        try{
            // Without collect mode each outgoing reference is moved from the old name to newName
            // by a delete followed by an add with the same target and data source.
            if(!isCollect){
                Vector referObjs = crossRefManager.getReferObjects(catName, refreType, dataSourceName);
                for(int i=0;i<referObjs.size();i++){
                    ReferObject currER = (ReferObject)referObjs.elementAt(i);
                    String cat = currER.getName();
                    int type = currER.getType();
                    crossRefManager.delReference(catName, refreType, cat, type, dataSourceName);
                    crossRefManager.addReference(newName, refreType, cat, type, dataSourceName);
                }
            }
            else{
                // In collect mode the manager renames the object's entry in place instead.
                crossRefManager.alterObjName(catName, refreType, newName, dataSourceName);
            }
        }catch(CrossRefException e){
            throw new RefResourceException("Rename RefObject in CrossRefManager failed", e);
        }
    }

    private void updateReferredEntities(JetObject a_userObj,
                                        String a_newName,
                                        String a_oldName,
                                        boolean a_isCollect,
                                        Hashtable a_hash) throws RefResourceException {
        // Works only in collect mode with a manager present; the object is treated as a
        // JetUDBTreeNode so its database can be passed on.
        if(!a_isCollect || !isCreated()){
            return;
        }
        JetUDBTreeNode node = (JetUDBTreeNode)a_userObj;
        // Entities that refer to the node come from the manager and are converted to JetObjects
        // before referTool renames them.
        Vector referredObject = getReferredEntityFromManager(node);
        updatedObjects = referTool.renameReferredEntities(a_userObj, referredObject,
                                                          a_newName, a_oldName, node.getDatabase(), a_hash);
    }

    public Vector getUpdatedObjects(){
        return updatedObjects;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // END OF 外围 接口
    //
    //////////////////////////////////////////////////////////////////////////////////////////////////////////////////


    public void exportToFile(String a_filePath) throws RefResourceException{
        // Writes the manager's references to the given file; there is no isCreated check first, so
        // a catalog must exist before this is called.
        try {
            crossRefManager.exportReferences(a_filePath);
        }catch(CrossRefException e) {
            throw new RefResourceException("export to file: "+a_filePath+" failed", e);
        }
    }

    public void addRefListener(IReferenceListener a_ref){
        if(!refListeners.contains(a_ref)){
            refListeners.add(a_ref);
        }
    }

    public void removeRefListener(IReferenceListener a_ref){
        if(refListeners.contains(a_ref)){
            refListeners.remove(a_ref);
        }
    }

    public Vector getCfgTypes(){
        // Cloned so removing type 0 does not change the manager's own list; a stored list holding
        // 0 and two other types comes back with just those two.
        Vector set = (Vector)crossRefManager.getReferTypes().clone();
        removeZeroType(set);
        return set;
    }


    public Vector getCfgDsNames(){
        // A copy, so callers such as RefreshCatalog can pass it on without changing the manager's
        // list.
        return (Vector)crossRefManager.getDataSources().clone();
    }

    public void notifyRefChanged(){
        // Listeners are called one after another in the order they registered, on the caller's
        // thread.
        for(int i=0;i<refListeners.size();i++){
            IReferenceListener ref = (IReferenceListener)refListeners.elementAt(i);
            ref.refRefresh();
        }
    }

    public Vector getReferredBy(DefaultMutableTreeNode a_node) throws RefResourceException {
        // Unlike the other queries, this throws when no catalog exists; an untracked node gets an
        // empty vector without asking the manager.
        if(!isCreated()){
            throw new RefResourceException("No usable CrossRefManager!");
        }
        JetUDBTreeNode ref = (JetUDBTreeNode) a_node.getUserObject();
        if(!isTracked(ref)){
            return new Vector();
        }
        return getReferredEntityFromManager(ref);
    }

    /**
     * Does no tracking check of its own; the manager's ReferObject results are turned into
     * JetObjects within the node's database.
     */
    public Vector getReferredEntityFromManager(JetUDBTreeNode a_node) throws RefResourceException {
        Vector referredObjs = null;
        referredObjs = fetchReferredBy(a_node);
        return referTool.convertReferObjectToJetObject(referredObjs, a_node.getDatabase());
    }

    private Vector fetchReferredBy(JetUDBTreeNode a_node) throws RefResourceException {

        // The node's database name is the data source key, the same value getDataSourceName gives
        // for tree nodes.
        String dataSourceName = a_node.getDatabase().name.get();
        String itemName = getName(a_node);
        int refreType = referTool.getType(a_node);
        try {
            return crossRefManager.getReferredByObject(itemName, refreType, dataSourceName);
        } catch (CrossRefException e) {
            throw new RefResourceException(
                    "Get RefferredBy from CrossRefManager failed", e);
        }
    }

    /**
     * Returns false for null, for anything that is not a JetObject and when there is no catalog;
     * otherwise the decision is delegated with the stored types.
     */
    public boolean isRequired(Object a_obj){
        if(a_obj == null){
            return false;
        }
        if(!(a_obj instanceof JetObject)){
            return false;
        }
        if(!isCreated()){
            return false;
        }
        Vector set = crossRefManager.getReferTypes();
        return referTool.isRequired((JetObject)a_obj, set);
    }

    public boolean isCreated(){
        if(crossRefManager == null){
            return false;
        }
        return true;
    }

    /**
     * The manager and the shared instance are both cleared in finally, so even a failed exit
     * leaves the next getInstance call building a fresh instance.
     */
    public void exit(){
        if(isCreated()){
            try{
                crossRefManager.exit();
            }catch(CrossRefException e){
                if(logger.isErrorEnabled()){
                    logger.error("exit failed", e);
                }
            }finally{
                crossRefManager = null;
                instance = null;
            }
        }
    }



    /**
     * An object is tracked only if a catalog exists, its type is among the stored types and its
     * data source name is among the stored data sources.
     */
    private boolean isTracked(JetObject a_obj){
        if(!isCreated()){
            return false;
        }
        Vector types = crossRefManager.getReferTypes();
        if(!referTool.isRequired(a_obj, types)){
            return false;
        }
        Vector dataSourceNames = crossRefManager.getDataSources();
        String dsName = "";
        try{
            // Objects whose data source cannot be resolved, such as types other than tree nodes
            // and reports, are logged and counted as untracked instead of failing the caller.
            dsName = getDataSourceName(a_obj);
        }catch(RefResourceException e){
            if(logger.isErrorEnabled()){
                logger.error(e);
            }
            return false;
        }
        if(!dataSourceNames.contains(dsName)){
            return false;
        }
        return true;
    }


    /**
     * 因各类查询，及各种报表中其他对象的底层数据源的标识都是DatabaseName，所以此处统一
     * 不用UConnection的ResourceName
     */
    private String getDataSourceName(JetObject a_obj) throws RefResourceException {
        // For tree nodes, any Throwable while reading the database name is logged and null is
        // returned rather than thrown.
        if(a_obj instanceof JetUDBTreeNode){
            String sourceName = null;
            try{
                sourceName = ((JetUDBTreeNode)a_obj).getDatabase().name.get();
            }catch(Throwable e){
                if(logger.isErrorEnabled()){
                    logger.error(e);
                }
            }
            return sourceName;
        }
        else if(a_obj instanceof RefReport){
            RefReport ro = (RefReport)a_obj;
            JetRptReportPanel panel = ro.getReportPanel();
            // Reports built without a panel have one loaded on demand, so callers may pass either
            // kind of RefReport.
            if(panel == null){
                panel = ro.loadReportPanel(universe);
            }
            return panel.getDataSource().sourceName.get();
        }
        else{
            throw new RefResourceException("Can not get DataSourceName in: "+a_obj);
        }
    }

    /**
     * Tree nodes are named by their resource name and reports by their file name; any other type
     * throws, which buildRelations turns into a skipped relation.
     */
    private String getName(JetObject a_obj) throws RefResourceException {
        String objName = "";
        if(a_obj instanceof JetUDBTreeNode){
            objName = ((JetUDBTreeNode)a_obj).getResourceName();
        }
        else if(a_obj instanceof RefReport){
            objName = ((RefReport)a_obj).getFileName();
        }
        else{
            throw new RefResourceException("Can not get Name of Unknown type: "+a_obj);
        }
        return objName;
    }

    /**
     * 若该Universe曾建过关系库，则加载已有的CrossRefManager
     */
    private void initManager() throws RefResourceException {
        // A manager is opened only when referTool reports that a catalog database was created
        // before for this path and universe name; it starts without data sources or types passed
        // in.
        referTool = ReferTool.getInstance();
        String filePath = universe.getFilePath();
        String universeName = universe.getName();
        if(crossRefManager == null && referTool.isEverCreatedDB(filePath, universeName)){
            try{
                crossRefManager = createEmptyCrossRefManager();
            }catch(CrossRefException e){
                throw new RefResourceException("Load CrossRefManager failed", e);
            }
        }
    }

    /**
     * An existing catalog database is cleared and refilled in place; only a universe that never
     * had one gets a manager built with the data sources and types.
     */
    private void loadOrCreateManager(Vector a_dsNames, Vector a_refTypes) throws CrossRefException {
        String path = universe.getFilePath();
        String name = universe.getName();
        if(referTool.isEverCreatedDB(path, name)){
            crossRefManager = resetManager(a_dsNames, a_refTypes);
        }else{
            crossRefManager = createCrossRefManager(a_dsNames, a_refTypes);
        }
    }

    /**
     * 先清除， 再加入
     */
    private CrossRefManager resetManager(Vector a_dsNames, Vector a_refTypes) throws CrossRefException {
        // The current manager is reused when present, so the instance keeps a single manager
        // across refreshes.
        CrossRefManager manager = null;
        if(isCreated()){
            manager = crossRefManager;
        }else{
            manager = createEmptyCrossRefManager();
        }
        clearManager(manager);
        addDataSourcesAndTypes(manager, a_dsNames, a_refTypes);
        return manager;
    }

    private void addDataSourcesAndTypes(CrossRefManager a_manager, Vector a_dsNames, Vector a_refTypes) {
        for(int i=0;i<a_dsNames.size();i++){
            a_manager.addDataSource((String)a_dsNames.elementAt(i));
        }
        for(int i=0;i<a_refTypes.size();i++){
            a_manager.addType((Integer)a_refTypes.elementAt(i));
        }
    }

    private void clearManager(CrossRefManager a_manager) throws CrossRefException {
        // Walks a copy of the list, so deletions made through the manager cannot shift the list
        // being walked; types are cleared the same way below.
        Vector dsNames = (Vector)a_manager.getDataSources().clone();
        for(int i=0; i<dsNames.size(); i++){
            a_manager.delDataSource((String)dsNames.elementAt(i));
        }
        Vector refTypes = (Vector)a_manager.getReferTypes().clone();
        for(int i=0; i<refTypes.size(); i++){
            a_manager.delType((Integer)refTypes.elementAt(i));
        }
    }

    private CrossRefManager createEmptyCrossRefManager() throws CrossRefException {
        String path = universe.getFilePath();
        String universeName = universe.getName();
        CrossRefManager manager;
        manager =
            new CrossRefManager(universeName, path);
        return manager;
    }

    private CrossRefManager createCrossRefManager(Vector a_set, Vector a_types) throws CrossRefException {
        String path = universe.getFilePath();
        String universeName = universe.getName();
        CrossRefManager manager =
            new CrossRefManager(universeName, path, a_set, a_types);
        return manager;
    }

    /**
     * Returns without doing anything unless an instance with a universe and a catalog exists; the
     * database file name is derived from the universe path and name.
     */
    public static void deleteDatabase(){
        if(instance == null || instance.universe == null || !instance.isCreated()){
            return;
        }
        String path = instance.universe.getFilePath();
        String universeName = instance.universe.getName();
        // For example, path "/data/" and name "sales" give "/data/sales_ref".
        String finalName = path+universeName+"_ref";

        // The path and name are read before exit, because exit clears the shared instance, and the
        // manager is closed before its database is deleted.
        instance.exit();
        CrossRefManager.deleteDatabase(finalName);
    }

    private Vector collectFromDatabases(Vector a_set, Vector a_types){
        // Collects relations from every universe database whose name is in a_set, in the order the
        // universe lists them.
        Vector links = new Vector();
        Vector databases = universe.getAllDatabases();
        for(int i=0;i<databases.size();i++){
            JetUDatabase db = (JetUDatabase)databases.elementAt(i);
            // Databases are picked by database name, the same key their relations use inside
            // collectFromDatabase(). A failing database is logged and skipped, so the
            // rest are still collected.
            if(a_set.contains(db.name.get())){
                try{
                    links.addAll(collectFromDatabase(db, a_types));
                }catch(RefResourceException e){
                    if(logger.isErrorEnabled()){
                        logger.error(e);
                    }
                }
            }
        }
        return links;
    }

    /**
     * 采集各连接下的table，view，proc，filequery以及数据库下其他子节点的引用关系
     */
    private Vector collectFromDatabase(JetUDatabase a_database, Vector a_refTypes) throws RefResourceException {
        // Tables, views, procedures and file queries under each JDBC connection are collected
        // first, then the database's other child nodes.
        Vector vector = new Vector();
        String dsname = a_database.name.get();
        Vector children = a_database.getChildren();

        Vector connections = a_database.getConnections();

        for(int i=0;i<connections.size();i++){
            JetUJDBCConnection connection = (JetUJDBCConnection)connections.elementAt(i);
            Vector tables = connection.getTables();
            Vector views = connection.getViews();
            Vector procedures = connection.getProcedures();
            Vector fileQuerys = connection.getFileQueries();

            vector.addAll(collectFromNodes(tables, a_refTypes, dsname));
            vector.addAll(collectFromNodes(views, a_refTypes, dsname));
            vector.addAll(collectFromNodes(procedures, a_refTypes, dsname));
            vector.addAll(collectFromNodes(fileQuerys, a_refTypes, dsname));
        }

        for(int i=0;i<children.size();i++){
            JetUDBTreeNode node = (JetUDBTreeNode)children.elementAt(i);
            // Connections were already walked above, so they are skipped here rather than
            // collected twice.
            if(node instanceof JetUJDBCConnection){
                continue;
            }else{
                // Only children whose type is configured contribute, each with the configured-type
                // objects it refers to.
                if(referTool.isRequired(node, a_refTypes)){
                    Vector refObjs = referTool.getReferringObj(node, universe, null);
                    Vector set = filterRequired(refObjs, a_refTypes);
                    Vector links = buildRelations(node, set, dsname);
                    vector.addAll(links);
                }
            }
        }
        return vector;
    }

    /**
     * Each node of a configured type contributes one relation per configured-type object it refers
     * to, all under a_dsname.
     */
    private Vector collectFromNodes(Vector a_nodes, Vector a_refTypes, String a_dsname) throws RefResourceException {
        Vector vector = new Vector();
        for(int j=0;j<a_nodes.size();j++){
            JetUDBTreeNode tree = (JetUDBTreeNode)a_nodes.elementAt(j);
            if(referTool.isRequired(tree, a_refTypes)){
                Vector refObjs = referTool.getReferringObj(tree, universe, null);
                Vector set = filterRequired(refObjs, a_refTypes);
                Vector links = buildRelations(tree, set, a_dsname);

                vector.addAll(links);
            }
        }
        return vector;
    }

    private void removeZeroType(Vector a_types){
        // Vector.contains and remove compare by Integer equals, so any Integer holding 0 is
        // matched; at most one occurrence is removed.
        Integer ii = new Integer(0);
        if(a_types.contains(ii)){
            a_types.remove(ii);
        }
    }

    private void addZeroType(Vector a_types){
        Integer ii = new Integer(0);
        // Adds 0 only when it is missing, so repeated CreateCatalog calls do not pile up zeros in
        // the caller's vector.
        if(!a_types.contains(ii)){
            a_types.add(ii);
        }
    }

    private Vector buildRelations(JetObject a_obj, Vector a_set, String a_dsName){
        // Builds one relation per referred object; objects whose name or type cannot be resolved
        // are logged and skipped, so the result can be shorter than a_set.
        Vector vector = new Vector();
        for(int i=0;i<a_set.size();i++){
            JetObject current = (JetObject)a_set.elementAt(i);
            ReferRelation rl = null;
            try{
                rl = createRelation(a_obj, current, a_dsName);
            }catch(RefResourceException e){
                if(logger.isErrorEnabled()){
                    logger.error(e);
                }
                continue;
            }
            vector.add(rl);
        }
        return vector;
    }




    private ReferRelation createRelation(JetObject currentObj, JetObject refreObj, String a_dsName)
            throws RefResourceException {
        // The relation holds the data source, the referring object's name and type, then the
        // referred object's name and type, in that order.
        String catalogName = getName(currentObj);
        int catType = referTool.getType(currentObj);
        String refereeName = getName(refreObj);
        int refereeType = referTool.getType(refreObj);

        return new ReferRelation(a_dsName, catalogName, catType, refereeName, refereeType);
    }

    private Vector filterRequired(Vector a_nodes, Vector a_refTypes){
        // Null entries are dropped before referTool is asked whether their type is configured.
        Vector vector = new Vector();
        for(int i = 0; i < a_nodes.size(); i++){
            JetObject obj = (JetObject)a_nodes.elementAt(i);
            if(obj == null){
                continue;
            }
            if(referTool.isRequired(obj, a_refTypes)){
                vector.add(obj);
            }
        }
        return vector;
    }


    private Vector findReportObjects() {
        // One RefReport for each report name found under the universe path; panels are not loaded
        // here but in collectFromReports.
        Vector vector = new Vector();
        Vector names = referTool.searchReportByCatPath(universe.getFilePath());
        for(int i = 0; i < names.size(); i++){
            String name = (String)names.elementAt(i);
            RefReport report = new RefReport(universe.getFilePath(), name);
            vector.add(report);
        }
        return vector;
    }

    private Vector collectFromReports(Vector a_set, Vector a_types, Vector a_reportNames){
        Vector vector = new Vector();
        // With type 11 absent from a_types no report is opened at all and an empty vector is
        // returned.
        if(!referTool.isRequired(11, a_types)){
            return vector;
        }

        for(int i=0;i<a_reportNames.size();i++){
            RefReport rptName = (RefReport)a_reportNames.elementAt(i);
            JetRptReportPanel panel = null;
            try{
                // A report whose panel fails to load is logged and skipped, so one broken report
                // does not stop the rebuild.
                panel = rptName.loadReportPanel(universe);
            }catch(RefResourceException e){
                if(logger.isErrorEnabled()){
                    logger.error(e);
                }
                continue;
            }
            // Attaching the loaded panel keeps later data source lookups on this RefReport from
            // loading it again.
            rptName.setReportPanel(panel);
            String dsName = panel.getDataSource().sourceName.get();
            // Only reports whose data source is one of the selected ones contribute relations.
            if(a_set.contains(dsName)){
                Vector refereeObjs = null;
                try {
                    refereeObjs = referTool.getReferringObj(rptName, universe, panel);
                }catch(RefResourceException e) {
                    if(logger.isErrorEnabled()){
                        logger.error("Load Report Panel failed", e);
                    }
                    continue;
                }
                Vector baseObjs = filterRequired(refereeObjs, a_types);
                Vector links = buildRelations(rptName, baseObjs, dsName);
                vector.addAll(links);
            }
        }
        return vector;
    }

    private void importAll(Vector a_set, Vector a_types) throws CrossRefException {
        // Database relations come first and report relations after; duplicates across both groups
        // are removed before one import call.
        Vector vector = new Vector();
        Vector translatedVector = collectFromDatabases(a_set, a_types);

        for(int i=0;i<translatedVector.size();i++){
            ReferRelation link = (ReferRelation)translatedVector.elementAt(i);
            vector.add(link);
        }

        Vector reportNames = findReportObjects();
        Vector reportVector = collectFromReports(a_set, a_types, reportNames);
        for(int i=0;i<reportVector.size();i++){
            ReferRelation link = (ReferRelation)reportVector.elementAt(i);
            vector.add(link);
        }
        removeDuplicates(vector);
        crossRefManager.importReferences(vector);
    }

    private void removeDuplicates(Vector a_set){
        // Keeps the first copy of each relation in its original order, comparing with equals;
        // [A,B,A,C,B] becomes [A,B,C,B] after i=0 and [A,B,C] after i=1.
        for (int i=0;i<a_set.size()-1;i++){
            int current = i+1;
            while(current < a_set.size()){
                boolean isEqual = a_set.elementAt(i).equals(a_set.elementAt(current));
                if (isEqual){
                    // current is not advanced after a removal because the next element has shifted
                    // into that index.
                    a_set.remove(current);
                }else{
                    current++;
                }
            }
        }
    }


}
