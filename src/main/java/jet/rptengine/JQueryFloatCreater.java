/*
 * Produces the data-stream result for one embedded query-float panel while a parent report runs,
 * then fills it by running the panel's own component engine. createJRObjectResult evaluates the
 * panel's Suppressed property against the parent record, finds or registers that engine with the
 * communicator, and passes sub-link values drawn from the parent record before running it. For a
 * plain query, processGroup pulls groups, records and group ends from the engine in fetch order
 * and appends start marks, header, detail and footer sections and end marks, while addGroup grows
 * a TOC tree whose anchors join group names with DELIM. A cross-tab engine instead streams its
 * records to the JCrossTabCreater registered for the panel's cross tab. The fields reportEngine,
 * compEngine, dsQueryFloat, reportPanel and the TOC position are set inside createJRObjectResult,
 * so every other method relies on being called from within it.
 */
package jet.rptengine;

import java.sql.Connection;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.datastream.DSGroup;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.formula.JavaFormula;
import jet.formula.ParamDesc;
import jet.groupengine.Group;
import jet.groupengine.GroupEnd;
import jet.log.JRLogger;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCompDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReturnValue;

class JQueryFloatCreater {
     /**
      * Separator placed between anchor segments, so a level-2 anchor reads root anchor, DELIM,
      * level-1 group name, DELIM, level-2 group name.
      */
     final char DELIM = (char) 16;
     /**
      * Result under construction; reassigned on each createJRObjectResult call and set to null
      * when the panel is suppressed or dropped as empty.
      */
     private JDSQueryFloat dsQueryFloat = null;
     private JetRptQueryFloat reportPanel = null;
     private JReportEngine reportEngine;
     /**
      * Engine that runs the panel's query: reused from the communicator when found, otherwise
      * created; it is a JQueryCrossTab when the panel has a cross tab.
      */
     private JQueryFloat compEngine;
     /**
      * Communicator index of this component, looked up by the root-and-panel instance name key.
      */
     private int subIdx;
     private JCommunicator communicator;
     private boolean stopped = false;

    void stop() {
        stopped = true;
    }

    /***************************************************************************
	 * Fetches CrossTab records from QueryEngine
	 * 
	 * @param jctab
	 *            Cross Tab in design mode
	 * @param firstRecord
	 *            The first selected reocrd
	 */
    private void fetchCrossTabRecords(JetRptCTCrossTab jctab, Record firstRecord) {
 
        JCrossTabCreater ctc = (JCrossTabCreater)reportEngine.communicator.getCreator(jctab);
        ctc.prepareFetchRecords(firstRecord);
        Record record = firstRecord;
        // The cast holds because processCrossTab, the only caller, runs only when compEngine is a
        // JQueryCrossTab.
        JQueryCrossTab queryCrossTab = (JQueryCrossTab) compEngine;
        // Feeds firstRecord, then each record next() returns until it gives null; with a null
        // firstRecord no record is fed, but prepare and finish are still called.
        for (; record != null; record = queryCrossTab.next()) {
            ctc.fetchNewRecord(record);
        }
        ctc.finishFetchRecords();
    }

    /**
     * TOC position shared by createJRObjectResult and addGroup: rootNode is rebuilt for each
     * plain-query run, currentNode is the node of the group started last, and currentLevel is that
     * group's index.
     */
    TOCNode rootNode;
    TOCNode currentNode;
    int currentLevel;

    /***************************************************************************
	 * Sets TOC nodes and add report details to DSDocument.
	 * 
	 * @param group
	 *            The top group
	 * 
	 * @throws UserException
	 */
    private void processGroup(Group group) {
        try {
            Object obj = group;
            Stack groups = new Stack();
            JetRptGroupPanel prevGroupPanel = null;

            while (true) {
                if (obj instanceof Group) {
                    Vector tempGroups = new Vector();

                    // Descends through nested groups until a record appears, pushing each group
                    // and collecting it. Only then are their start marks and headers emitted,
                    // outermost first, with that first record as current. For example, top group
                    // G0 holding group G1 holding record r1 yields start G0, headers G0, start G1,
                    // headers G1, detail r1.
                    while (true) {
                        if (obj instanceof Record) {
                            Record detailRec = (Record)obj;
                            
                            compEngine.setCurrentRecord(detailRec);
                            
                            for (int i = 0; i < tempGroups.size(); ++i) {
                                group = (Group)tempGroups.elementAt(i);
                                compEngine.setCurrentGroup(group);

                                prevGroupPanel = (JetRptGroupPanel)(group.getGroupModel().getModelCreater());
                                addGroup(prevGroupPanel, group);
                                addGroupHeaders(prevGroupPanel);
                            }
                            
                            addDetailRecord(detailRec, prevGroupPanel, false);
                            break;
                        } else {
                            group = (Group)obj;
                            tempGroups.addElement(obj);
                            groups.push(group);
                            obj = group.fetch();
                        }
                    }
                } else if (obj instanceof Record)
                    addDetailRecord((Record) obj, prevGroupPanel, true);
                else if (obj instanceof GroupEnd) {
                    // A group end closes the innermost group: footers, then its end mark.
                    // Processing then resumes with the parent group and its panel.
                    addGrpFooters(group, prevGroupPanel);
                    addGroupEnd(prevGroupPanel, group);

                    // Pops only when the ending group is on top, so a group end whose group is not
                    // on top leaves the stack unchanged.
                    if (groups.size() != 0 && groups.peek() == group)
                        groups.pop();
                    // An empty stack means the top group passed to processGroup has ended, which
                    // ends the walk.
                    if (groups.size() == 0)
                        break;
                    group = (Group) groups.peek();
                    compEngine.setCurrentGroup(group);
                    prevGroupPanel = (JetRptGroupPanel)(group.getGroupModel().getModelCreater());
                }

                obj = group.fetch();
            }
        } catch (Throwable t) {
            // Rethrows any throwable, checked ones such as UserException included, without
            // wrapping or declaring it.
            throw sneakyThrow(t);
        }
    }

    /***************************************************************************
	 * Adds headers panel to DSDocument.
	 * 
	 * @param prevGroupPanel
	 *            The group panel, or null for the headers of the report
	 * @param detailRec
	 *            The current detail record
	 * @throws UserException
	 */
    private void addHeaders(JetRptGroupPanel prevGroupPanel, Record detailRec) {
        try {
            Vector headerPanels;
            // Group headers come from the group panel; report-level headers come from the engine's
            // headers vector.
            if (prevGroupPanel != null)
                headerPanels = prevGroupPanel.getHeaders();
            else
                headerPanels = compEngine.headers;
            final int count = headerPanels.size();
            for (int i = 0; i < count; i++) {
                JetRptHeaderPanel headerPanel = (JetRptHeaderPanel) headerPanels.elementAt(i);
                //
                // Panels suppressed by a fixed setting are not added.
                //
                if (!headerPanel.suppressed.isChangeByOther() && headerPanel.suppressed.get())
                    continue;
                // Each kept panel becomes a section evaluated against detailRec and is tagged with
                // that record's index by addSection.
                addSection((JDSSection) JRObjectResultCreater.createJRObjectResult(compEngine, headerPanel, detailRec, dsQueryFloat), detailRec);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /***************************************************************************
	 * Adds details panel to DSDocument.
	 * 
	 * @param detailRec
	 *            The current detail record
	 * @throws UserException
	 */
    private void addDetails(Record detailRec) {
        try {
            Vector detailPanels = compEngine.footers; // getCompInfos fills footers with the detail panels
            int count = detailPanels.size();
            for (int i = 0; i < count; i++) {
                // Every element of the vector must be a JetRptCompDetailPanel or the cast fails.
                JetRptCompDetailPanel detailPanel = (JetRptCompDetailPanel) detailPanels.elementAt(i);
                //
                // Panels suppressed by a fixed setting are not added.
                //
                if (!detailPanel.suppressed.isChangeByOther() && detailPanel.suppressed.get())
                    continue;
                JDSSection section = (JDSSection) JRObjectResultCreater.createJRObjectResult(compEngine, detailPanel, detailRec, dsQueryFloat);
                addSection(section, detailRec);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /***************************************************************************
	 * Adds footers panel to DSDocument.
	 * 
	 * @param prevGroupPanel
	 *            The group panel, or null for the footers of the report
	 * @param detailRec
	 *            The current detail record
	 * @throws UserException
	 */
    private void addFooters(JetRptGroupPanel prevGroupPanel, Record detailRec) {
        try {
            Vector footerPanels;
            if (prevGroupPanel != null) {
                footerPanels = prevGroupPanel.getFooters();
            } else {
                footerPanels = compEngine.summaries; // and summaries with the footer panels
            }
            final int count = footerPanels.size();
            for (int i = 0; i < count; i++) {
                JetRptFooterPanel footerPanel = (JetRptFooterPanel) footerPanels.elementAt(i);
                //
                // Panels suppressed by a fixed setting are not added.
                //
                if (!footerPanel.suppressed.isChangeByOther() && footerPanel.suppressed.get())
                    continue;
                addSection((JDSSection) JRObjectResultCreater.createJRObjectResult(compEngine, footerPanel, detailRec, dsQueryFloat), detailRec);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Appends a group start mark and, for group index above 0, attaches a TOC node at the matching
     * depth. Index 1 is a child of the root. A deeper index becomes a child of currentNode, an
     * equal index a sibling, and a shallower index climbs currentLevel - num + 1 parents first.
     * For example, currentLevel 3 and num 2 climb two parents to the level-1 node, and the new
     * node becomes its child.
     */
    void addGroup(JetRptGroupPanel parentPanel, Group group) {
        try {
            DSGroup dsGroup = null;
            if (parentPanel != null)
                dsGroup = JRObjectResultCreater.createJRObjectResult(parentPanel, dsQueryFloat);
            else
                dsGroup = JRObjectResultCreater.createJRObjectResult(reportPanel, dsQueryFloat);
            String groupName = null;
            final int num = group.getGroupModel().getGroupIndex();
            // Index 0 is the report level: it reuses the root anchor, takes the name "report" and
            // gets no TOC node.
            if (num == 0) {
                dsGroup.setAnchor(rootNode.getAnchor());
                dsGroup.setName("report");
            }
            if (num > 0) {
                DbValue nm = group.getGroupName();
                // A null group name becomes an empty anchor segment.
                groupName = (nm == null ? "" : nm.toString());
                String by = group.getGroupByName();
                String anchor = null;
                TOCNode newNode = new TOCNode();
                if (num == 1) {
                    rootNode.add(newNode);
                    currentLevel = 1;
                    currentNode = newNode;
                    anchor = rootNode.getAnchor() + DELIM + groupName;
                } else {
                    if (num > currentLevel) {
                        anchor = currentNode.getAnchor() + DELIM + groupName;
                        currentNode.add(newNode);
                        currentNode = newNode;
                        currentLevel = num;
                    } else if (num == currentLevel) {
                        TOCNode parent = (TOCNode) currentNode.getParent();
                        parent.add(newNode);
                        TOCNode readParent = (TOCNode) currentNode.getParent();
                        anchor = readParent.getAnchor() + DELIM + groupName;
                        currentNode = newNode;
                    } else if (num < currentLevel) {
                        for (int i = currentLevel; i >= num; --i)
                            currentNode = (TOCNode) currentNode.getParent();
                        TOCNode parent = currentNode;
                        parent.add(newNode);
                        DbValue nm1 = group.getGroupName();
                        groupName = (nm1 == null ? "" : nm1.toString());
                        anchor = currentNode.getAnchor() + DELIM + groupName;
                        currentNode = newNode;
                        currentLevel = num;
                    }
                }

                newNode.setAnchor(anchor);
                dsGroup.setAnchor(anchor);
                newNode.setValue(groupName);
                dsGroup.setName(by);
                newNode.setImg("group.gif");
                newNode.setName(by);
            }
            // -1 marks a group start; addGroupEnd writes 1 for the matching end mark.
            dsGroup.setFlag(-1);

            dsQueryFloat.add(dsGroup);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /***************************************************************************
	 * Gets DbValue of a given column from a given record.
	 * 
	 * @param colName
	 *            The column name
	 * @param rec
	 *            The record which will be read the column from
	 */
    private DbValue getDbValue(String colName, Record rec) {
        // A report parameter of the same name takes precedence over the record column; column
        // values are returned as a clone of the cell.
        DbValue dbv;
        ParamDesc param = reportEngine.getParameter(colName);
        if (param != null)
            dbv = param.getValue();
        else
            dbv = (DbValue) rec.getCell(colName).clone();
        return dbv;
    }

    /***************************************************************************
	 * Adds headers of a group.
	 * 
	 * @param prevGroupPanel
	 *            The panel of the current report group
	 * @throws UserException
	 */
    private final void addGroupHeaders(JetRptGroupPanel prevGroupPanel) {
        // Headers are evaluated against whatever record the engine holds as current, which
        // processGroup sets before calling this.
        addHeaders(prevGroupPanel, compEngine.getCurrentRecord());
    }

    /***************************************************************************
	 * Adds footers of a changed group.
	 * 
	 * @param group
	 *            The current report group
	 * @param prevGroupPanel
	 *            The panel of the current report group
	 * @throws UserException
	 */
    public final void addGrpFooters(Group group, JetRptGroupPanel prevGroupPanel) throws UserException {
        // Footers are evaluated against the engine's current record, not a record passed in.
        Record detailRec = this.compEngine.getCurrentRecord();
        addFooters(prevGroupPanel, detailRec);
    }

    /***************************************************************************
	 * Sets the record index of a section, then adds the section to DSDocument.
	 * 
	 * @param sec
	 *            The section to be added
	 * @param detailRec
	 *            The current detail record
	 */
    private void addSection(DSSection sec, Record detailRec) {

        // The section carries the record index so it can be related to its row in the record
        // buffer.
        sec.setRecordIndex(detailRec.getRecordIndex());
        dsQueryFloat.addSection((JDSSection) sec);
    }

    /***************************************************************************
	 * Adds the end mark of a group to DSDocument.
	 * 
	 * @throws UserException
	 */
    void addGroupEnd(JetRptGroupPanel prevGroupPanel, Group group) {
        // Appends the end mark (flag 1) for a group; for index above 0 it rebuilds the anchor from
        // the group's name chain.
        try {
            DSGroup dsGroup = null;
            int num = group.getGroupModel().getGroupIndex();
            
            if (prevGroupPanel != null) 
                dsGroup = JRObjectResultCreater.createJRObjectResult(prevGroupPanel, dsQueryFloat);
            else
                dsGroup = JRObjectResultCreater.createJRObjectResult(reportPanel, dsQueryFloat);

            if (num == 0) {
                dsGroup.setAnchor(rootNode.getAnchor());
                dsGroup.setName("report");
            } else {
                // The anchor is built innermost-first. Each enclosing group with index above 0
                // prepends its name and DELIM, and the walk stops at the first index-0 ancestor or
                // at the top. Group B (index 2) under A gives root anchor, DELIM, A, DELIM, B, the
                // same form as addGroup's anchors.
                String anchor = (group.getGroupName() == null ? "" : group.getGroupName().toString());
                String by = group.getGroupByName();
                if (num > 1) {
                    while ((group = group.getParent()) != null) {
                    	if(group.getGroupModel().getGroupIndex() > 0)
                    		anchor = (group.getGroupName() == null ? "" : group.getGroupName().toString()) + DELIM + anchor;
                    	else
                    		break;
                    }
                }
                anchor = rootNode.getAnchor() + DELIM + anchor;

                dsGroup.setAnchor(anchor);
                dsGroup.setName(by);
            }
            dsGroup.setFlag(1);

            dsQueryFloat.add(dsGroup);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Order matters: fetch the first record, make the engine's top group and that record current,
     * stream all records to the cross-tab creator, then add report-level headers for the first
     * record.
     */
    private void processCrossTab() {
    	JQueryCrossTab queryEngine = (JQueryCrossTab) compEngine;	
        Record detailRec = queryEngine.fetchRecord();
        compEngine.setCurrentGroup((Group)compEngine.fetch());
        compEngine.setCurrentRecord(detailRec);
        fetchCrossTabRecords(reportPanel.getCrossTab(), detailRec);
        addHeaders(null, detailRec);
    }

    /**
     * Each record adds only the detail-panel sections, through addDetails.
     */
    private final void addDetailRecord(Record detailRec, JetRptGroupPanel prevGroupPanel, boolean newGroupPage) {
        addDetails(detailRec);
    }
    
    /**
     * Builds the result for one occurrence of the panel in the parent report, using the parent's
     * detailRec for property formulas and sub-link values. Returns null when the panel is
     * suppressed, or when suppressEmpty is set and no engine or no records resulted. Only
     * UserException from the run propagates.
     */
    final JRObjectResult createJRObjectResult(JReportEngine reportEngine, JetRptQueryFloat reportPanel, Record detailRec) {
        try {
            this.reportEngine = reportEngine;
            this.communicator = reportEngine.communicator;
            reportEngine.getCurrentGroup();
            // Wraps the parent record with its engine so properties and sub-link columns resolve
            // against the parent report.
            SynRecord rec = new SynRecord(reportEngine, detailRec);
            // The result object is obtained from the engine's recycler by the panel's object type.
            dsQueryFloat = (JDSQueryFloat) reportEngine.getRecycler().create(reportPanel.getObjectType());
            dsQueryFloat.setTemplate(reportPanel);

            // Suppressed is evaluated against the parent record; when it is true, no engine runs
            // and null is returned.
            JetBoolean suppressBool = (JetBoolean) (dsQueryFloat.getPropertyByName("Suppressed", rec));
            boolean suppressed = suppressBool.get();
            if (suppressed) {
                dsQueryFloat = null;
            }
            else {
                dsQueryFloat.setHeight(0);

                String subRptName = null;
                try {
                    try {
                    	this.reportPanel = reportPanel;
                        // The component key is root instance name + "__" + panel instance name,
                        // e.g. root "R" and panel "Q1" give "R__Q1"; an engine already registered
                        // under it is reused.
                        subRptName = JetObject.getRoot(this.reportPanel).getInstName() + "__" + this.reportPanel.getInstName();

                    	this.subIdx = communicator.subIndex(subRptName);
                        compEngine = communicator.getCompEngine(subIdx);
                        compEngine.isDHTML = reportEngine.isDHTML;
                    }
                    catch (NullPointerException npe) {
                        // Creation path, entered when the lookup throws NullPointerException. It
                        // loads the panel's data-source formula, shares the parent formula's
                        // params, and builds a cross-tab or plain engine. It registers that engine
                        // under the key for the parent engine's index, then copies connection,
                        // locale, system variables and pipe mode.
                        String dsName = reportPanel.getDataSource().sourceName.get();
                        JavaFormula dataSource = reportEngine.universe.loadJavaFormula(dsName);
                        dataSource.params = reportEngine.getJavaFormula().params;
                        if (reportPanel.getCrossTab() != null) 
                            compEngine = new JQueryCrossTab(reportEngine.universe, reportPanel, communicator, reportEngine.singleThread, dataSource);
                        else
                            compEngine = new JQueryFloat(reportEngine.universe, reportPanel, communicator, reportEngine.singleThread, dataSource);
                        compEngine.isDHTML = reportEngine.isDHTML;
                        int engineindex = communicator.getEngineIndex(reportEngine);        	
                        communicator.addComponentEngine(compEngine, subRptName, engineindex);
                        // The panel's report property stores the key the engine was registered
                        // under.
                        reportPanel.report.set(subRptName);
                        subIdx = communicator.subIndex(subRptName);
                       
                        compEngine.setConnection(reportEngine.strURL, reportEngine.strUID, reportEngine.strPSWD, reportEngine.strJdbcDriver);
                        Connection con = reportEngine.getConnection();
                        // The open parent connection is handed over only when one exists, after
                        // the URL, user and driver settings.
                        if (con != null)
                            compEngine.setConnection(con);
                        Locale locale = reportEngine.getLocale();
                        if (locale != null)
                            compEngine.setLocale(locale);

                        compEngine.setSystemVariable(reportEngine.getSystemVariable());
                        compEngine.setPipe(reportEngine.isPipe);
                    }

                    dsQueryFloat.setSubIdx(subIdx);
                    
                    // Sets up security finctions
                    compEngine.setSecurityContext(reportEngine.secCxt);
                    compEngine.deniedFlds = reportEngine.deniedFlds;                
                    compEngine.isDenyAll = reportEngine.isDenyAll;
                    compEngine.doCLS = reportEngine.doCLS;

                    //
                    // Sets up Sub-link conditions
                    //

                    Hashtable condition = new Hashtable();
                    // condition gets an upper-cased column name → value entry for every link;
                    // params gets one only for parameter links.
                    Hashtable params = new Hashtable();

                    Vector subLinks = reportPanel.getChildren();
                    final int count = subLinks.size();
                    Object obj;
                    JetRptSubLink subLink;
                    // Children that are not sub-links, and return-value links, are skipped. A
                    // parameter link is keyed by its sub column and goes into both tables; any
                    // other link is keyed by its main column. The value comes from the main
                    // column, report parameter first, e.g. sub column "custId" and main column
                    // "ID" store the ID value under "CUSTID".
                    for (int i = 0; i < count; i++) {
                        obj = subLinks.elementAt(i);
                        if (!(obj instanceof JetRptSubLink))
                            continue;
                        if (obj instanceof JetRptSubReturnValue)
                            continue;
                        subLink = (JetRptSubLink) obj;
                        if (obj instanceof JetRptParamLink) {
                            String subCol = subLink.subColumn.get().toUpperCase();
                            DbValue dbv = getDbValue(subLink.mainColumn.toString(), rec);
                            condition.put(subCol, dbv);
                            params.put(subCol, dbv);
                        } else
                            condition.put(subLink.mainColumn.get().toUpperCase(), getDbValue(subLink.mainColumn.toString(), rec));
                    }
                    // Sub-links are passed only when at least one link was found.
                    if (condition.size() != 0)
                        compEngine.setSubLinks(condition, params);

                    dsQueryFloat.init(reportEngine, compEngine);

                    // Records where the result set of this run begins in the shared buffer.
                    dbBuffer = communicator.getDbBuffer(subIdx);
                    // The buffer's end before the run is where this run's records will begin.
                    final int index = dbBuffer.getCurrentEnd();         
                    dsQueryFloat.setBegRecord(index);

                    compEngine.runReport();
                    // The first item fetched after runReport is the top group; it is registered as
                    // this component's sub-root and drives the walk below.
                    Group g = (Group) compEngine.fetch();
                    communicator.addSubRoot(subIdx, g);
                    
                    if (compEngine instanceof JQueryCrossTab)
                        processCrossTab();
                    else {
                        // The root anchor is the parent report's current group path: its name
                        // prefixed by each enclosing group with index above 0, joined by DELIM.
                        // For example, City "Boston" inside Region "East" gives "East" + DELIM +
                        // "Boston". The anchor is "" when the parent is at report level.
                        rootNode = new TOCNode();
                        Group tmpGroup = reportEngine.currentGroup;
                        if (tmpGroup.getGroupModel().getGroupIndex() > 0) {
                            String anchor = (tmpGroup.getGroupName() == null ? "" : tmpGroup.getGroupName().toString());
                            while ((tmpGroup = tmpGroup.getParent()) != null) {
                            	if(tmpGroup.getGroupModel().getGroupIndex() > 0)
                            		anchor = (tmpGroup.getGroupName() == null ? "" : tmpGroup.getGroupName().toString()) + DELIM + anchor;
                            	else
                            		break;
                            }
                            rootNode.setAnchor(anchor);
                        } else
                            rootNode.setAnchor("");
                        // The TOC walk starts at the root.
                        currentNode = rootNode;
                        processGroup(g);
                    }

                    // The end index is the engine's current record after the walk; with the begin
                    // index it brackets this run's records in the shared buffer.
                    dsQueryFloat.setEndRecord(compEngine.getCurrentRecord().getRecordIndex());
                                    
                    dsQueryFloat.finishInit();
                }
                catch (Exception ex) {
                    // Any exception is logged and flags the result as an error; only UserException
                    // is rethrown, otherwise the partly built result goes on to the checks below.
                    if (logger.isFatalEnabled())
                        logger.fatal("", ex);
                    dsQueryFloat.setError(true);
                    if (ex instanceof UserException)
                        throw (UserException) ex;
                }

                // With suppressEmpty set, a missing engine or a run with no records discards the
                // result.
                if (reportPanel.suppressEmpty.get() &&
                    (compEngine == null || compEngine.isNoRecord))
                    dsQueryFloat = null;
                // The engine is cleared after each run; any exception from clear is ignored so it
                // cannot replace the result.
                try {
                    compEngine.clear();
                }
                catch (Exception ex) {
                }
            }
            return dsQueryFloat;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Rethrows the given throwable without wrapping it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The unchecked cast lets T be inferred as a runtime type at call sites, so the original
        // throwable is thrown unchanged without a throws clause; the return type only lets callers
        // write throw sneakyThrow(t).
        throw (T) t;
    }

    /**
     * Record buffer of the current component, taken from the communicator by subIdx.
     */
    private DbBuffer dbBuffer;
     private boolean ready = false;
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(JQueryFloatCreater.class.getName());

}
