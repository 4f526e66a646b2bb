/*
 * Lays out report sections onto pages by moving a cursor (currentX) across the page by each
 * section's width, and ends the page when a section no longer fits. It handles splitting sections
 * over pages, underlay sections that later sections overlap, tiled detail sections, keeping a
 * group together, and page headers and footers placed at the left and right edges. It also emits
 * group start and end markers, builds the DHTML table-of-contents tree, resolves shapes attached
 * between sections, and patches map areas once their group's pages are known. Callers run init and
 * setRecordModel first, then setRecord, processHeaders, beginSection, processSection, addGroup and
 * addGroupEnd as records flow, and finish last.
 */
package jet.rptengine;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSSubStream;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.groupengine.Group;
import jet.groupengine.GroupModel;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptReportFooterPanel;
import jet.report.JetRptReportHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSystemField;

/**
 * Holds the layout cursor and all per-run state; a single instance is not usable until init has
 * bound it to an engine, and most fields are meaningless between runs.
 */
class JHPageBreaker {
    /**
     * Binds the engine, report panel and communicator, then resets every cursor, list and flag the
     * other methods read; each later method dereferences fields set here, so it must run first.
     * Any throwable is passed on unchecked through rethrow.
     */
    void init(JReportEngine engine) {
        try {
            this.engine = engine;
            this.report = engine.reportPanel;
            this.communicator = engine.communicator;
            if (engine.isDHTML()) {
                // The DSTOC is created and registered only in DHTML mode; finish touches toc again
                // only under the same check.
                toc = JRObjectResultCreater.createDSTOC(report.getTOC());
                communicator.setDSTOC(toc);
            }

            // for DHTML
            rootNode = new TOCNode();
            // The root node is built in every mode because addGroup, buildToc and placeOnPage add
            // children to it unconditionally.
            rootNode.setValue(report.getInstName());
            rootNode.setImg("file_16.gif");
            currentTocNode = rootNode;

            // Starts at 0 because startNewPage increments before each page, making the first
            // laid-out page number 1.
            pageNumber = 0;
            atPageTop = true;
            pageStarted = false;

            // for process each section
            record = null;

            // set system variables
            setSystemVariables();

            headers = report.getPage().getHeaders();
            footers = report.getPage().getFooters();

            // -1 marks that no tile run is open; layoutSection sets it to currentX when a tiled
            // detail starts and flushTiles puts it back to -1.
            tileStartX = -1;

            currentX = 0;
            currentY = 0;
            pageWidth = report.getPage().getUnitPageWidth();
            // Body sections may only use the page width left after the footer strip on the right,
            // which placeFooters fills from pageWidth leftwards.
            usableWidth = pageWidth;
            pageHeight = report.getPage().getUnitPageHeight();

            // Only visible footers reduce the width. Example: pageWidth 1000 with visible footers
            // 100 and 50 and one invisible footer gives usableWidth 850.
            for (int i=0;i<footers.size();i++) {
                JRObjectTemplate footer = (JetRptFooterPanel)footers.elementAt(i);
                if (!footer.invisible.get()) {
                    usableWidth -= footer.width.getUnit();
                }
            }

            underlaySections = new Vector();
            pendingSections = new Vector();
            endPositions = new Hashtable();
            // A shallow copy, so placeShapes can move shapes between geometryObjects and
            // unattachedObjects without altering the report's own body list.
            geometryObjects = (Vector)report.getBodyObjects().clone();
            unattachedObjects = new Vector(geometryObjects.size());
            placedSections = new Vector();

            tileSection = null;
            tileHorizontal = false;
            tileSections = new Vector();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Seeds the formula system variables for the run. Fetch and modified date/time are set only
     * when the system variable holder has them; print date/time come from data stream 0, and the
     * page number starts at 1 until startNewPage overwrites it.
     */
    private final void setSystemVariables() {
        engine.javaFormula.__sys__USERNAME.set(engine.getSystemVariable().getUserName());
        if (engine.getSystemVariable().getFetchDate() != null) {
            engine.javaFormula.__sys__FETCHDATE.set(engine.getSystemVariable().getFetchDate().getTime());
            engine.javaFormula.__sys__FETCHTIME.set(engine.getSystemVariable().getFetchDate().getTime());
        }
        if (engine.getSystemVariable().getModifiedDate() != null) {
            engine.javaFormula.__sys__MODIFIEDDATE.set(engine.getSystemVariable().getModifiedDate().getTime());
            engine.javaFormula.__sys__MODIFIEDTIME.set(engine.getSystemVariable().getModifiedDate().getTime());
        }
        DSSubStream dataStream = (DSSubStream)communicator.getDataStream(0);
        engine.javaFormula.__sys__PRINTDATE.set(dataStream.getPrintDate().getTime());
        engine.javaFormula.__sys__PRINTTIME.set(dataStream.getPrintDate().getTime());
        engine.javaFormula.__sys__PAGENUMBER.set(1L);
    }

    void reset() {

    }

    /**
     * Builds every page header for the current record, runs its formulas, and keeps those not
     * suppressed and not blank-and-childless. Visible non-underlay headers push currentX right by
     * their width; invisible or underlay ones sit at the same X as the next header. If the headers
     * fit they are placed; otherwise the page is ended and continueOnNewPage starts a fresh one,
     * which rebuilds headers through startPage.
     */
    void processHeaders() {
        try {
            Vector headerSections = new Vector();
            JDSSection hs;

            for (int i=0;i<headers.size();i++) {
                JetRptHeaderPanel headerPanel = (JetRptHeaderPanel)headers.elementAt(i);
                hs = (JDSSection)JRObjectResultCreater.createJRObjectResult(engine, headerPanel, record, communicator.getCurPage());
                calculate(hs, record);
                hs.setDataStream(communicator.getDataStream(0));

                if (!((JetBoolean)hs.getPropertyByName("Suppressed")).get() &&
                    (!(hs.getChildren().size() == 0 && ((JetBoolean)hs.getPropertyByName("SuppressBlankSection")).get()))) {
                    hs.setX(currentX);
                    // Underlay or invisible headers are positioned at currentX but do not consume
                    // width, so the next header overlaps them.
                    if (!((JetBoolean)hs.getPropertyByName("Invisible")).get() && !((JetBoolean)hs.getPropertyByName("Underlay")).get()) {
                        currentX += hs.getWidth();
                    }
                    headerSections.addElement(hs);
                }
            }

            // Strict comparison: headers whose total width equals usableWidth leave no room for
            // any body section and take the page-break branch.
            if (currentX < usableWidth) {
                for (int i = 0; i < headerSections.size(); i++) {
                    placeOnPage((JDSSection)headerSections.elementAt(i));
                }
                // Left false so the first beginSection marks the page started and bumps pageNumber
                // itself.
                pageStarted = false;
            } else {
                // Finishes the current page (footers and shapes), breaks it, and resets the cursor
                // so continueOnNewPage lays out the next page from the left edge.
                endPage(null);
                communicator.breakPage();

                currentX = 0;
                atPageTop = true;
                pageStarted = false;

                continueOnNewPage();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Closes the run: the TOC root is attached before the last page is finished, the final page
     * gets footers and shapes, and then the map areas still waiting on the current group are
     * patched before the communicator finishes. The map is cleared last so no area survives into a
     * later run.
     */
    void finish() {
        if (engine.isDHTML()) {
            toc.setTOCNode(rootNode);
        }
        finishPage();
        communicator.breakPage();
        updateMappedAreas();
        communicator.finish();

        if (engine.isDHTML()) {
            rootNode.update();
        }
        map.clear();
    }

    /**
     * Sections of object type 516 switch on bottomAttachSeen, which makes finishPage start
     * buffering records from the following page on.
     */
    void processSection(JetRptSection rptSection) {
        try {
            if (rptSection.getObjectType() == 516) {
                bottomAttachSeen = true;
            }
            // When the suppressed flag is marked isChangeByOther its template value is not final,
            // so the section is built and layoutSection reads the instance's Suppressed property;
            // only a fixed suppressed template skips building.
            if (rptSection.suppressed.isChangeByOther() || !rptSection.suppressed.get()) {

                // The section instance is built for the current record and page and bound to data
                // stream 0 before layout, which measures and possibly splits it.
                JDSSection subSec = (JDSSection)JRObjectResultCreater.createJRObjectResult(engine, rptSection, record, communicator.getCurPage());
                subSec.setDataStream(communicator.getDataStream(0));
                layoutSection(subSec);
            } else
                calculate(rptSection, record);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Same as processSection but always builds and lays out the section, with no suppression check
     * and no bottom-attach flag.
     */
    void placeSection(JetRptSection rptSection) {
        try {
            JDSSection subSec = (JDSSection)JRObjectResultCreater.createJRObjectResult(engine, rptSection, record, communicator.getCurPage());
            subSec.setDataStream(communicator.getDataStream(0));
            layoutSection(subSec);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Queues a group start marker (flag -1) and a TOC node for a group of level 1 or deeper; level
     * 0 is ignored. The marker is not emitted here: placeOnPage or addGroupEnd emits it, so its
     * page is the page where the group's first visible section lands.
     */
    public void addGroup(JetRptGroupPanel groupPanel, Group group) throws UserException {
        String groupName = null;
        int level = group.getGroupModel().getGroupLevel();
        if (level > 0) {
            groupName = group.getGroupName().toString();
            String groupBy = group.getGroupByName();
            String anchor = null;

            DSGroup dsGroup = JRObjectResultCreater.createJRObjectResult(groupPanel, communicator.getCurPage());

            // for DHTML
            TOCNode node = new TOCNode();
            // Places the node in the TOC tree by comparing level with groupDepth. Example with
            // levels 1, 2, 2, 1: the first attaches to the root, the second is a child of it, the
            // third a sibling of the second, and the fourth a new root child.
            if (level==1) {
                rootNode.add(node);
                currentTocNode = node;
                groupDepth = 1;
                anchor = groupName;
            }
            else if (level > groupDepth) {
                // Anchors chain parent anchors and group names with DELIM, so a level-2 group B
                // under A gets A DELIM B; addGroupEnd builds the same form from the group parents.
                anchor = currentTocNode.getAnchor() + DELIM + groupName;
                currentTocNode.add(node);
                currentTocNode = node;
                groupDepth = level;
            }
            else if (level == groupDepth) {
                ((TOCNode)currentTocNode.getParent()).add(node);
                anchor = ((TOCNode)currentTocNode.getParent()).getAnchor() + DELIM + groupName;
                currentTocNode = node;
            }
            else if (level < groupDepth) {
                // Climbs groupDepth - level + 1 parents. Example: depth 3 and level 2 climbs
                // twice, from the level-3 node to the level-1 node, and the new node becomes its
                // child at level 2.
                for (int i=groupDepth ; i>=level; i--) {
                    currentTocNode = (TOCNode)currentTocNode.getParent();
                }
                currentTocNode.add(node);
                // In this branch the displayed name comes from engine.currentGroup rather than
                // from the group argument.
                groupName = engine.currentGroup.getGroupName().toString();
                anchor = currentTocNode.getAnchor() + DELIM + groupName;
                currentTocNode = node;
                groupDepth = level;
            }
            dsGroup.setFlag(-1);
            node.setAnchor(anchor);
            dsGroup.setAnchor(anchor);

            node.setValue(groupName);
            node.setImg("group.gif");
            node.setName(groupBy);
            dsGroup.setName(groupBy);
            // pendingGroups and nodes are parallel lists: entry i of nodes is the TOC node of
            // marker i, and both are cleared together.
            pendingGroups.addElement(dsGroup);
            nodes.addElement(node);
        }
    }

    /**
     * Emits a group end marker (flag 1) for a group of level 1 or deeper, then refreshes map
     * areas; updateMappedAreas runs even for level 0.
     */
    public void addGroupEnd(JetRptGroupPanel groupPanel, Group group) throws UserException {
        int level = group.getGroupModel().getGroupLevel();
        if (level > 0) {
            DSGroup dsGroup = JRObjectResultCreater.createJRObjectResult(groupPanel, communicator.getCurPage());

            String groupName = null;

            String groupBy = group.getGroupByName();

            // Rebuilds the full anchor by prefixing each ancestor's name while its level is above
            // 0. Example: group C at level 3 under B and A gives A DELIM B DELIM C.
            if (level>1) {
                String anchor = group.getGroupName().toString();
                while((group=group.getParent())!=null && group.getGroupModel().getGroupLevel()>0 ) {
                    anchor = group.getGroupName().toString()+DELIM+anchor;
                }
                groupName = anchor;
            }
            else
                groupName = group.getGroupName().toString();

            dsGroup.setAnchor(groupName);
            dsGroup.setFlag(1);
            dsGroup.setName(groupBy);

            int pdGroupSize = pendingGroups.size();
            // Start markers still pending belong to groups with no visible section placed yet;
            // they are emitted now with the current page so every start precedes its end.
            if (pdGroupSize > 0) {
                DSGroup pdGroup = null;
                for (int i=0;i<pdGroupSize;i++) {
                    ((TOCNode)nodes.elementAt(i)).setPage(pageNumber);
                    pdGroup = (DSGroup)pendingGroups.elementAt(i);
                    communicator.append(pdGroup);
                }
                pendingGroups.removeAllElements();
                nodes.removeAllElements();
                assignPageToAreas();
            }
            // The end marker follows any flushed start markers in the output order.
            communicator.append(dsGroup);

            // Removes the matching open-group copy so startPage stops repeating this group's
            // marker on later pages; this relies on the anchor here equalling the one addGroup
            // built.
            for (int i=0;i<openGroups.size();i++) {
                // if find it and remove.
                if (dsGroup.getAnchor().equals(((DSGroup)openGroups.elementAt(i)).getAnchor())) {
                    openGroups.removeElementAt(i);
                    break;
                }
            }
        }

        updateMappedAreas();
    }

    /**
     * Called when a kept-together group cannot fit: breaks to a new page and lays out every
     * buffered section again from scratch. The flags and buffer are cleared before re-layout,
     * otherwise layoutSection would buffer the sections again; the clone keeps the list to replay
     * after the buffer is emptied.
     */
    private void flushKeepTogether() {
        breakToNewPage(null);
        Vector v = (Vector)keepTogetherSections.clone();
        keepGroup = null;
        keepTogether = false;
        keepTogetherSections.removeAllElements();
        // Tile sections are dropped because re-laying out the buffered tiled details adds them to
        // tileSections again.
        tileSections.removeAllElements();
        for (int i=0;i<v.size();i++) {
            layoutSection((JDSSection)v.elementAt(i));
        }
    }

    /**
     * Called when the last footer of a kept group was laid out and the group fits: places every
     * buffered section on the current page in order and marks the page as no longer at the top.
     */
    private void releaseKeepTogether() {
        Vector v = (Vector)keepTogetherSections.clone();
        keepGroup = null;
        keepTogether = false;
        keepTogetherSections.removeAllElements();
        for (int i=0;i<v.size();i++) {
            placeOnPage((JDSSection)v.elementAt(i));
        }
        atPageTop = false;
    }

    /**
     * Positions the collected tile sections starting at tileStartX and the top of the page, places
     * them unless a keep-together buffer owns them, then leaves currentX past the rightmost tile
     * and closes the tile run.
     */
    private void flushTiles() {
        currentY = 0;
        currentX = tileStartX;

        // Horizontal tiling fills columns top to bottom. Example with pageHeight 100 and heights
        // 40, 40, 40 and widths 30, 50, 20: the first two stack at x0 with y 0 and 40, the third
        // would reach 120 so it starts a new column at x0 + 50, y 0, and currentX ends at x0 + 70.
        if (tileHorizontal) {
            maxWidth = 0;
            for (int i=0;i<tileSections.size();i++) {
                JDSSection s = (JDSSection)tileSections.elementAt(i);
                // Invisible sections get no position and take no space, but are still passed to
                // placeOnPage below.
                if (!((JetBoolean)s.getPropertyByName("Invisible")).get()) {
                    if (currentY + s.getHeight() > pageHeight) {
                        currentY = 0;
                        currentX += maxWidth;
                        maxWidth = 0;
                    }
                    s.setY(currentY);
                    s.setX(currentX);
                    currentY += s.getHeight();
                    maxWidth = Math.max(s.getWidth(), maxWidth);
                }
                // While keeping a group together these sections sit in keepTogetherSections too,
                // and releaseKeepTogether or flushKeepTogether places them instead.
                if (!keepTogether) {
                    placeOnPage(s);
                }
            }
            currentX += maxWidth;
        }
        else {
            // Vertical tiling fills rows left to right, wrapping at usableWidth; each new row
            // moves down by the tallest section of the row before.
            rowExtent = 0;
            int maxX = 0;
            for (int i=0;i<tileSections.size();i++) {
                JDSSection s = (JDSSection)tileSections.elementAt(i);
                if (!((JetBoolean)s.getPropertyByName("Invisible")).get()) {
                    if (currentX + s.getWidth() > usableWidth) {
                        currentY += rowExtent;
                        currentX = tileStartX;
                        rowExtent = 0;
                    }
                    s.setY(currentY);
                    s.setX(currentX);
                    currentX += s.getWidth();
                    rowExtent = Math.max(s.getHeight(), rowExtent);
                    maxX = Math.max(maxX, currentX);
                }
                if (!keepTogether) {
                    placeOnPage(s);
                }
            }
            // maxX is the rightmost edge reached across all rows, so the next ordinary section
            // starts after the widest row, not after the last tile.
            currentX = maxX;
        }
        atPageTop = false;
        currentY = 0;
        tileStartX = -1;
        tileSections.removeAllElements();
    }

    /**
     * Map areas registered under the current group's group-by name learn the group's name and the
     * current page; called right after pending group start markers are emitted.
     */
    void assignPageToAreas() {
        String groupName = engine.getCurrentGroup().getGroupByName();
        Vector v = (Vector)map.get(groupName);
        if (v != null) {
            for (int i=0;i<v.size();i++) {
                ((AreaInfo)v.elementAt(i)).setPage(engine.getCurrentGroup().getGroupName().toString(), pageNumber);
            }
        }
    }

    /**
     * Resolves map areas registered under the next group level's group-by name, which placeOnPage
     * collects from sections of object type 513 or 515. The areas are removed from map, bucketed
     * by page, and each page is loaded once so every area can update against the DSMap it came
     * from.
     */
    void updateMappedAreas() {
        try {
            String groupName;
            AreaInfo areaInfo;

            // Without a current group model or a next level there is nothing registered to
            // resolve.
            GroupModel currentGroupModel = engine.getCurrentGroup().getGroupModel();
            if (currentGroupModel != null) {
                GroupModel groupModel = currentGroupModel.nextGroupModel();
                if (groupModel != null) {
                    groupName = groupModel.getGroupByName();
                    Vector v = (Vector)map.remove(groupName);
                    if (v != null) {
                        Hashtable ht = new Hashtable();

                        // group areas in Hashtable by page key.
                        for (int i=v.size()-1;i>=0;i--) {
                            areaInfo = (AreaInfo)v.elementAt(i);
                            Integer key = new Integer(areaInfo.key[0]);
                            Vector areas = (Vector)ht.get(key);
                            if (areas == null) {
                                areas = new Vector();
                                ht.put(key, areas);
                            }
                            areas.addElement(areaInfo);
                        }
                        v.removeAllElements();

                        // Enumerates the buckets (the table's values), one per page.
                        Enumeration keys = ht.elements();
                        while (keys.hasMoreElements()) {
                            Vector areas = (Vector)keys.nextElement();
                            areaInfo = (AreaInfo)areas.elementAt(0);
                            int pageIndex = areaInfo.key[0];
                            //Get page
                            boolean inMemory = communicator.isInMemory(pageIndex);
                            DSPage page = communicator.getPage(pageIndex);

                            // key[1] is the section's index among the page's children and key[2]
                            // the DSMap's index among that section's children, the path
                            // placeOnPage recorded.
                            areaInfo.update(((DSMap)((DSSection)page.getChildren().elementAt(areaInfo.key[1])).getChildren().elementAt(areaInfo.key[2])).getChildren());
                            // Element 0 was updated above; this loop updates the rest from the
                            // last down to index 1, so each area is updated once.
                            for (int i=areas.size()-1;i>0;i--) {
                                areaInfo = (AreaInfo)areas.elementAt(i);
                                areaInfo.update(((DSMap)((DSSection)page.getChildren().elementAt(areaInfo.key[1])).getChildren().elementAt(areaInfo.key[2])).getChildren());
                            }
                            areas.removeAllElements();

                            // write the page back when it is not held in memory
                            if (!inMemory) {
                                try {
                                    communicator.update(page);
                                } catch (IOException e) {
                                    // The IO failure is rethrown as a UserException, keeping only
                                    // its message.
                                    throw new UserException(e.getMessage());
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Places the page headers at the start of a new page, then repeats the markers of groups still
     * open so their continuation is marked on this page. Blank suppression, invisibility and
     * underlay use the template value unless it is marked isChangeByOther, in which case the
     * instance property decides.
     */
    private void startPage() {
        try {
            // start new page
            JetRptHeaderPanel h;
            JDSSection hs;

            for (int i=0;i<headers.size();i++) {
                h = (JetRptHeaderPanel)headers.elementAt(i);
                hs = (JDSSection)JRObjectResultCreater.createJRObjectResult(engine, h, record, communicator.getCurPage());
                calculate(hs, record);
                hs.setDataStream(communicator.getDataStream(0));

                if (!(hs.getChildren().size() == 0 && (h.suppressBlankSection.isChangeByOther() ? ((JetBoolean)hs.getPropertyByName("SuppressBlankSection")).get() : h.suppressBlankSection.get()))) {
                    hs.setX(currentX);
                    if (!(h.invisible.isChangeByOther() ? ((JetBoolean)hs.getPropertyByName("Invisible")).get() : h.invisible.get()) &&
                         !(h.underlay.isChangeByOther() ? ((JetBoolean)hs.getPropertyByName("Underlay")).get() : h.underlay.get())) {
                        this.currentX += hs.getWidth();
                    }
                    // Every non-blank header is placed, including invisible and underlay ones;
                    // only visible non-underlay ones advance currentX.
                    placeOnPage(hs);
                }
            }
            if (openGroups != null || openGroups.size() > 0) {
                for (int i=0;i<openGroups.size();i++) {
                    communicator.append((DSGroup)openGroups.elementAt(i));
                }
            }
            // Headers that consume the whole usable width leave no space for any section, so
            // layout cannot proceed and a UserException is raised.
            if (this.currentX >= this.usableWidth) {
                throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Places footers right to left starting at pageWidth, using the given record for their
     * formulas. The local currentX shadows the field, so footers never move the body cursor.
     */
    private void placeFooters(Record currentRecord) {
        try {
            JetRptFooterPanel f;
            JDSSection hs;

            int currentX = this.pageWidth;
            for (int i=footers.size()-1;i>=0;i--) {
                f = (JetRptFooterPanel)footers.elementAt(i);
                hs = (JDSSection)JRObjectResultCreater.createJRObjectResult(engine, f, currentRecord, communicator.getCurPage());
                calculate(hs, currentRecord);
                hs.setDataStream(communicator.getDataStream(0));

                boolean suppressBlankPageFooter = f.suppressBlankSection.isChangeByOther() ? ((JetBoolean)hs.getPropertyByName("SuppressBlankSection")).get() : f.suppressBlankSection.get();
                if (!(suppressBlankPageFooter && hs.getChildren().size() == 0)) {
                    if (!((f.invisible.isChangeByOther()?((JetBoolean)hs.getPropertyByName("Invisible")).get() : f.invisible.get()))
                         && !((f.underlay.isChangeByOther()?((JetBoolean)hs.getPropertyByName("Underlay")).get() : f.underlay.get()))) {
                        // Example: pageWidth 1000 with footers [A width 100, B width 50] places B
                        // at 950 and A at 850, matching the strip init subtracted; invisible or
                        // underlay footers sit at the current X without moving it.
                        currentX -= hs.getWidth();
                    }
                    hs.setX(currentX);
                    placeOnPage(hs);
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private void placeShapes() {
        // shapes whose bottom attach section is on the current page are attached right away,
        // the others are kept in unattachedObjects for a later page
        try {
            JetRptGeometryObject geo;
            DSShape shape;
            int topIndex;
            Vector children;

            // resolve the shapes that have their bottom attach in a later page
            Vector vt = (Vector)unattachedObjects.clone();
            for (int i = 0; i < vt.size(); i++) {
                geo = (JetRptGeometryObject)vt.elementAt(i);
                shape = (DSShape)JRObjectResultCreater.createJRObjectResult(engine, geo, null, communicator.getCurPage());

                JetRptSection rSection = (JetRptSection) geo.bottomAttach.getObject();

                children = communicator.getCurPage().getChildren();
                for (int k = 0; k < children.size(); k++) {
                    Object o = children.elementAt(k);
                    if (o instanceof DSSection) {
                        DSSection section = (DSSection) o;
                        if (section.getTemplate() == rSection) {
                            int right = section.getStartXPos() + section.getWidth();
                            // The shape ends on this page only when its bottom attach position
                            // lies within the right edge of the first matching section; it then
                            // moves back to geometryObjects, which the second pass below copies
                            // and scans.
                            if (geo.bottomAttachPosY.getUnit() <= right) {
                                shape.setBottomAttachIndex(k);
                                unattachedObjects.removeElement(geo);
                                geometryObjects.addElement(geo);
                            }
                            break;
                        }
                    }
                }
                communicator.append(shape);

            }

            // Second pass over a copy, since the loop moves elements between geometryObjects and
            // unattachedObjects.
            Vector v = (Vector) geometryObjects.clone();
            for (int i = 0; i < v.size(); i++) {
                geo = (JetRptGeometryObject) v.elementAt(i);
                shape = null;

                topIndex = -1;

                JetRptSection topSection = (JetRptSection) geo.topAttach.getObject();
                JetRptSection rSection = (JetRptSection) geo.bottomAttach.getObject();

                // the topIndex is the index of the top attach section in the current page
                boolean open = false;
                children = communicator.getCurPage().getChildren();
                for (int k = 0; k < children.size(); k++) {
                    Object o = children.elementAt(k);
                    if (o instanceof DSSection) {
                        DSSection section = (DSSection) o;
                        JetRptSection s = (JetRptSection) section.getTemplate();

                        int left = section.getStartXPos();
                        int right = left + section.getWidth();

                        // A shape opens at the first top-template section whose X range contains
                        // topAttachPosX, and closes at the next section built from the
                        // bottom-attach template.
                        if (!open && s == topSection) {
                            int startX = geo.topAttachPosX.getUnit();
                            if (startX >= left && startX <= right) {
                                open = true;
                                topIndex = k;
                            }
                        }
                        if (open && s == rSection) {
                            // Since open is reset here, a later instance of the top template on
                            // the same page can open the shape again.
                            open = false;
                            // If the bottom attach point lies beyond the closing section's right
                            // edge, the shape continues on a later page and only its top index is
                            // set; with a top section of object type 514 no shape is made at all.
                            if(geo.bottomAttachPosX.getUnit()>right){
                                if (topSection.getObjectType() != 514) {
                                    shape = (DSShape)JRObjectResultCreater.createJRObjectResult(engine, geo, record, communicator.getCurPage());
                                    shape.setTopAttachIndex(topIndex);
                                    unattachedObjects.addElement(geo);
                                    geometryObjects.removeElement(geo);
                                }
                            }else{
                                shape = (DSShape)JRObjectResultCreater.createJRObjectResult(engine, geo, record, communicator.getCurPage());
                                shape.setTopAttachIndex(topIndex);
                                shape.setBottomAttachIndex(k);
                            }
                            if (shape != null) {
                                communicator.append(shape);
                            }
                        }
                    }
                }
                // Still open after scanning the page means the bottom section was not reached; the
                // shape is carried unless its top section has object type 514 and its bottom does
                // not have object type 516.
                if (open) {
                    if (topSection.getObjectType() != 514
                        || rSection.getObjectType() == 516) {
                            shape = (DSShape)JRObjectResultCreater.createJRObjectResult(engine, geo, record, communicator.getCurPage());

                            //put this one into unattached list
                            shape.setTopAttachIndex(topIndex);
                            unattachedObjects.addElement(geo);
                            geometryObjects.removeElement(geo);

                            communicator.append(shape);
                    }
                }
            }
            // Cleared each time shapes are placed, so it only ever holds sections placed since the
            // last placeShapes.
            placedSections.removeAllElements();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Runs the section's queued formulas for a record and reports whether they ran. It returns
     * false when setRecordModel left sectionQueue null or the section has no queue.
     */
    final boolean calculate(JetRptSection section, Record rec) {
        if (sectionQueue == null) return false;

        Vector order = (Vector)sectionQueue.get(section);

        if (order != null) {
            int sz = order.size();
            int idx = rec.getRecordIndex();

            // The same record is evaluated again for the same section only on the page where it
            // was last evaluated. For another section it is always evaluated. Otherwise it is
            // skipped, save page headers and footers, which are evaluated on each page. When the
            // record is unchanged, lastPage is not updated. rec must not be null when the section
            // has an entry.
            if (lastRecordIndex == idx) {
                if (lastPage == pageNumber || lastSection != section
                    || section instanceof JetRptPageHeaderPanel || section instanceof JetRptPageFooterPanel) {
                    lastSection = section;
                }
                else return false;
            }
            else {
                lastRecordIndex = idx;
                lastPage = pageNumber;
                lastSection = section;
            }

            // Formulas run against evalRecord, a separate record created in setRecordModel, moved
            // to the same index and refreshed.
            evalRecord.setRecordIndex(idx);
            evalRecord.refresh(false);

            // Locks the shared formula object because its environment and record number are set
            // before the formulas execute.
            synchronized (engine.javaFormula) {
                engine.javaFormula.setEnvironment(evalRecord);
                // set recordnumber
                engine.javaFormula.__sys__RECORDNUMBER.set(idx + 1);
                // Two passes: formulas flagged isNextPrev run first, then the rest; each writes
                // its result into evalRecord so later formulas read it. The record number is
                // 1-based, so index 0 gives 1.
                for (int j = 0; j < sz; j ++) {
                    JetRptFormula f = (JetRptFormula)order.elementAt(j);
                    if (f.isNextPrev()) {
                        f.exec(engine.javaFormula);
                        evalRecord.update(f.getColDesc());
                    }
                }
                for (int j = 0; j < sz; j ++) {
                    JetRptFormula f = (JetRptFormula)order.elementAt(j);
                    if (!f.isNextPrev()) {
                        f.exec(engine.javaFormula);
                        evalRecord.update(f.getColDesc());
                    }
                }
            }
            return true;
        }
        else return false;
    }

    // adds TOC nodes for the visible children of the container
    private void buildToc(DSContainer container, TOCNode node) {
        // In DHTML mode a split section is replaced by the part laid out on the current page, so
        // only that part's children enter the TOC.
        if (container instanceof JDSSection && ((JDSSection)container).isDHTML) {
            container = (DSContainer)((JDSSection)container).getSplittedComponentInPage_C(pageNumber);
        }
        Vector subs = container.getChildren();
        int size = subs.size();
        String name = null;

        for (int i = 0; i < size; i++) {
            Object obj = subs.elementAt(i);
            if (obj instanceof JRVisiableResult) {
                JRVisiableResult v = (JRVisiableResult)obj;
                JRObjectTemplate t = (JRObjectTemplate)v.getTemplate();
                // Only visible children count; the template value decides unless it is marked
                // isChangeByOther.
                if (!(t.invisible.isChangeByOther() ? ((JetBoolean)v.getPropertyByName("Invisible")).get() : t.invisible.get())) {
                    // A child with TOCAnchor gets its own node, and containers among them recurse
                    // into that node so their anchored children nest beneath it.
                    if (((JetBoolean)v.getPropertyByName("TOCAnchor")).get()) {
                        TOCNode n = new TOCNode();
                        int type = v.getObjectType();
                        switch (type) {
                            case 33:
                            case 34:
                            case 36:
                            case 37:
                            case 40:
                            case 71:
                            case 128:
                            case 129:
                                name = (String)v.getPropertyByName("Name_").getObject();
                                n.setValue(name);
                                if (type == 34) {
                                    n.setImg("crosstable.gif");
                                    buildToc((DSCrossTab) v, n);
                                }
                                else if (type == 71) {
                                    n.setImg("chart.gif");
                                    buildToc((DSChartPlatform)v, n);
                                }
                                else if (type == 128 || type == 129) {
                                     n.setImg("image.gif");
                                }
                                else if (type == 40) {
                                    n.setImg("map.gif");
                                }
                                else if (type == 36) {
                                    n.setImg("text.gif");
                                    buildToc((DSTextObj)v, n);
                                }
                                else if (type == 33 || type == 37) {
                                    n.setImg("subreport.gif");
                                    buildToc((DSSubReport)v, n);
                                }
                                break;
                            case 257:
                            case 261:
                            case 265:
                                name = ((DSField) v).toString();
                                n.setValue(name);
                                // create icon according to the type
                                if (type == 261) {
                                    n.setImg("parameter.gif");
                                }
                                else {
                                    n.setImg("label.gif");
                                }
                                break;
                            case 258:
                            case 260:
                            case 263:
                            case 264:
                            case 272:
                            {
                                name = ((DSField) v).getText();
                                n.setValue(name);
                                if (t instanceof JetRptSystemField
                                    && ((JetRptSystemField) t).fieldType.intValue() == 13) {
                                    n.setField((DSField) v);
                                }
                                if (type == 260) {
                                    n.setImg("sysfield.gif");
                                    break;
                                }
                                DSTemplatible template = v.getTemplate();
                                if (template instanceof JetRptDBField) {
                                    JetRptDBField df = (JetRptDBField) template;
                                    String func = null;
                                    String fld = null;
                                    if (template instanceof JetRptCTHdDBField) {
                                        JetRptCTHdDBField cthdfield = (JetRptCTHdDBField) template;
                                        fld = cthdfield.getFldName();
                                        func = df.getFunction();
                                    }
                                    else if (template instanceof JetRptCTAggField) {
                                        JetRptCTAggField cttfield = (JetRptCTAggField) template;
                                        String instName = cttfield.getInstName();
                                        // The instance name is split at its last underscore into
                                        // field and function, then the function is cut before its
                                        // first digit after position 0. Example: "Sales_Sum2"
                                        // gives field "Sales", function "Sum" and node name "Sum
                                        // of Sales".
                                        int idx = instName.lastIndexOf("_");
                                        fld = instName.substring(0, idx);
                                        func = instName.substring(idx + 1);
                                        for (int f = 1; f < func.length(); f ++) {
                                            if (Character.isDigit(func.charAt(f))) {
                                                func = func.substring(0, f);
                                                break;
                                            }
                                        }
                                    }
                                    else {
                                        fld = df.getFldName();
                                        func = df.getFunction();
                                    }
                                    // A field with no function gets the plain field icon and its
                                    // field name; otherwise the node is named function of field.
                                    if (func == null) {
                                        n.setImg("dbfield.gif");
                                        n.setName(fld);
                                    }
                                    else {
                                        n.setImg("sum.gif");
                                        n.setName(((new StringBuffer(func)).append(" of ").append(fld)).toString());
                                    }
                                }
                                else if (template instanceof JetRptCTHdTextField)
                                    n.setImg("label.gif");
                                break;
                            }
                            case 4096:
                                name = (String)v.getPropertyByName("Name_").getObject();
                                n.setValue(name);
                                n.setImg("udo.gif");
                                break;
                        }    // end switch
                        n.setPage(pageNumber);
                        // The anchor is the parent's anchor with the name appended directly, and
                        // the same anchor goes onto the result so links and TOC agree.
                        n.setAnchor(new StringBuffer().append(node.getAnchor()).append(name).toString());
                        v.setAnchor(new StringBuffer().append(node.getAnchor()).append(name).toString());
                        node.add(n);
                    } // end if TOCAnchor
                    else {
                        // Without TOCAnchor, containers still recurse into the same node so
                        // anchored descendants appear directly under it.
                        switch (v.getObjectType()) {
                            case 34:
                                buildToc((DSCrossTab) v, node);
                                break;
                            case 36:
                                buildToc((DSTextObj)v, node);
                                break;
                            case 71:
                                buildToc((DSChartPlatform)v, node);
                                break;
                        }
                        // section types
                        if ((v.getObjectType() & 0x200) == 512) {
                            buildToc((DSSection)v, node);
                        }

                    }
                }
            }
        }
    }

    /**
     * Appends a section's part for the current page to the output, after adding its TOC entries
     * and emitting any pending group start markers. Page headers, page footers, report headers and
     * report footers go under the TOC root; other sections go under the current group's node.
     */
    private void placeOnPage(JDSSection s) {
        currentSection = (DSSection)s.getSplittedComponentInPage(pageNumber);
        JetRptSection t = (JetRptSection)s.getTemplate();
        boolean v = t.invisible.isChangeByOther() ? ((JetBoolean)s.getPropertyByName("Invisible")).get() : t.invisible.get();
        // TOCTree here
        if (engine.isDHTML()) {
            // current section add to tree
            if (t instanceof JetRptPageHeaderPanel
                || t instanceof JetRptPageFooterPanel
                || t instanceof JetRptReportHeaderPanel
                || t instanceof JetRptReportFooterPanel) {
                buildToc(s, rootNode);
            }
            else buildToc(s, currentTocNode);
        }

        int size = pendingGroups.size();

        // Pending group starts are emitted before the first visible section that is not a page
        // footer, so a group marker never lands before a footer of the previous page.
        if (!v && size > 0 && !(t instanceof JetRptPageFooterPanel)) {
            DSGroup dsGroup = null;
            for (int i=0;i<size;i++) {
                // set page number to header
                ((TOCNode)nodes.elementAt(i)).setPage(pageNumber);
                dsGroup = (DSGroup)pendingGroups.elementAt(i);
                communicator.append(dsGroup);

                // A copy with flag 0 is kept as an open group, which startPage re-emits at the top
                // of each later page until addGroupEnd removes it.
                DSGroup openGroup = (DSGroup)dsGroup.clone();
                openGroup.setFlag(0);
                openGroups.addElement(openGroup);
            }
            pendingGroups.removeAllElements();
            nodes.removeAllElements();
            // Areas of the group just started get the page they begin on.
            assignPageToAreas();
        }

        communicator.append(currentSection);
        // Recorded so placeShapes knows which sections arrived since it last ran.
        placedSections.addElement(currentSection);

        int type = t.getObjectType();
        // For object types 513 and 515, every DSMap child is registered under the next group
        // level's group-by name so updateMappedAreas can patch it once that group ends.
        if (type == 513 || type == 515) {
            Vector children = currentSection.getChildren();
            GroupModel groupModel = engine.getCurrentGroup().getGroupModel();
            if (groupModel != null) {
                groupModel = groupModel.nextGroupModel();
                if (groupModel != null) {
                    String groupBy = groupModel.getGroupByName();
                    // The index is the last child because currentSection was appended just above;
                    // moving the append after this line would record a wrong index.
                    int indexInPage = communicator.getCurPage().getChildren().size() - 1;
                    for (int k = 0; k < children.size(); k++) {
                        JRObjectResult o = (JRObjectResult)children.elementAt(k);
                        if (o instanceof DSMap) {
                            Vector areas = (Vector)map.get(groupBy);
                            if (areas == null) {
                                areas = new Vector();
                                map.put(groupBy, areas);
                            }
                            areas.addElement(new AreaInfo(pageNumber, indexInPage, k, ((DSMap)o).getChildren()));
                        }
                    }
                }
            }
        }

    }

    /**
     * Does nothing; init must run before any other method.
     */
    public JHPageBreaker() {
    }

    /**
     * Returns 0 until the first page has started.
     */
    int getCurrentPageNumber() {
        return pageNumber;
    }

    /**
     * The first call marks the page started and bumps pageNumber; since pageStarted is set before
     * startNewPage, startPage does not run and headers are not placed again.
     */
    void beginSection(JetRptSection s) {
        if (!pageStarted) {
            pageStarted = true;
            startNewPage();
        }
        placeSection(s);
    }

    /**
     * The record used when later sections and headers are built and calculated.
     */
    void setRecord(Record rec) {
        record = rec;
    }

    /**
     * Only when the engine has a formula queue are sectionQueue and evalRecord set; otherwise
     * calculate always returns false.
     */
    void setRecordModel(DbRecordModel rec) {
        if (engine.formulaQueue != null) {
            sectionQueue = engine.formulaQueue.getSectionQueue();
            evalRecord = rec.createRecord();
        }
    }

    /**
     * Increments the page number and publishes it to the formula system variable, placing page
     * headers only while pageStarted is false.
     */
    private void startNewPage() {
        pageNumber++;

        engine.javaFormula.__sys__PAGENUMBER.set(pageNumber);

        if (!pageStarted) {
            startPage();
        }
    }

    /**
     * Ends the current page, optionally placing a section on it first, then resets the cursors and
     * continues on a new page where pending underlay sections reappear.
     */
    private void breakToNewPage(JDSSection s) {
        endPage(s);
        communicator.breakPage();
        currentX = 0;
        tileStartX = -1;
        currentY = 0;
        atPageTop = true;

        continueOnNewPage();
    }

    /**
     * Starts the next page and carries over every pending underlay section: each continues from
     * the width already laid out, either fitting here and recording its end X, or splitting again
     * at the remaining page width.
     */
    private void continueOnNewPage() {
        try {
            startNewPage();

            int currentX;
            for (int i = 0; i < pendingSections.size(); i++) {
                JDSSection s = (JDSSection)pendingSections.elementAt(i);
                // the report header is measured from the start of the page
                boolean reportHeader = s.getTemplate() instanceof JetRptReportHeaderPanel;
                // The remaining width is the full width minus what earlier pages consumed; -1
                // means nothing was consumed. Example: width 900, 600 consumed, cursor 100 and
                // usableWidth 850 give endX 300, which fits and records end position 400.
                int endX = s.getWidth() - (s.getEndYOfLastPage() != -1 ? s.getEndYOfLastPage() : 0);
                currentX = reportHeader ? 0 : this.currentX;
                if (currentX + endX <= usableWidth) {//fit in rest area
                    if (s.getEndYOfLastPage() != -1) {
                        s.hsplit(pageNumber, pageWidth - this.currentX, false);
                    }
                    endPositions.put(s, new Integer(currentX + endX));
                }
                else {
                    s.split(pageNumber, pageWidth - this.currentX, false);
                }
                ((DSSection)s.getSplittedComponentInPage(pageNumber)).setX(this.currentX);

                placeOnPage(s);
            }

            // Sections whose end was recorded fit on this page and are no longer pending; keys
            // added elsewhere that are not pending are simply not found.
            Enumeration keys = endPositions.keys();
            while (keys.hasMoreElements()) {
                pendingSections.removeElement(keys.nextElement());
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Footers are placed only while pageStarted is false, using the record of the last section
     * placed; currentSection must already be set then. Shapes are placed unless the engine has no
     * records and compression of that case is on.
     */
    private void finishPage() {
        if (!pageStarted) {
            Record currentRecord = currentSection.getRecord();

            // Once object type 516 was seen on an earlier page, each page's footer record is also
            // added to its model's database buffer before the footers are built.
            if (bufferRecords) {
                currentRecord.getRecordModel().getDbBuffer().addRecord(currentRecord);
            }

            placeFooters(currentRecord);
            if (bottomAttachSeen) {
                bufferRecords = true;
            }
        }
        if (!engine.isNoRecord() || !engine.bCompressNoRecord)
            placeShapes();
    }

    /**
     * Places an optional section first, then footers and shapes, and finally forgets underlay
     * sections whose end was recorded on this page along with all end positions, so the next page
     * starts without them.
     */
    private void endPage(JDSSection currentSection) {
        if (currentSection != null) {
            placeOnPage(currentSection);
        }
        finishPage();

        Enumeration keys = endPositions.keys();
        while (keys.hasMoreElements()) {
            underlaySections.removeElement(keys.nextElement());
        }
        endPositions.clear();
    }

    /**
     * Marks the instance calculated and lets it suppress its objects only when formulas actually
     * ran.
     */
    private final void calculate(JDSSection s, Record record) {
        if (calculate((JetRptSection)s.getTemplate(), record)) {
            s.setCalculated(true);
            s.suppressObjs();
        }
    }

    /**
     * Decides where one section goes: it may start a new page, split, tile, buffer for
     * keep-together or place directly. Several branches retry by calling itself after a page break
     * and returning at once; they rely on atPageTop, newPageBroken and the -1 end marker so the
     * retry on a fresh page takes a different branch.
     */
    private void layoutSection(JDSSection section) {
        try {
            // Page-controlled sections are calculated before measuring, so the properties read
            // below reflect their formulas.
            if (!section.isCalculated() && section.isControlByPage(sectionQueue)) {
                calculate(section, section.getRecord());
            }

            // templates
            JetRptSection s = (JetRptSection)section.getTemplate();

            // get properties
            boolean suppressed = s.suppressed.isChangeByOther() ? ((JetBoolean)section.getPropertyByName("Suppressed")).get() : s.suppressed.get();
            boolean blankSection = s.suppressBlankSection.isChangeByOther() ? ((JetBoolean)section.getPropertyByName("SuppressBlankSection")).get() : s.suppressBlankSection.get();
            // Empty or invisible sections take no width (secWidth stays 0) and skip the underlay
            // and new-page checks.
            boolean empty = (suppressed || (blankSection && section.getChildren().size() == 0));
            boolean v = s.invisible.isChangeByOther() ? ((JetBoolean)section.getPropertyByName("Invisible")).get() : s.invisible.get();

            int secWidth = 0;
            if (!empty && !v) {
                // check the sections the current one was laid under
                if (underlaySections.size() > 0) {
                    Vector  v2 = (Vector)underlaySections.clone();
                    int v2Size = v2.size();
                    JDSSection s2;
                    for (int i = 0; i < v2Size; i++) {
                        s2 = (JDSSection)v2.elementAt(i);
                        // A related section may not overlap an underlay: if the underlay's end is
                        // known on this page the cursor jumps past it; if not, the underlay
                        // continues later, so the page is broken and layout retried.
                        if (s2.isSibling(section) || s2.isDescendant(section)) {
                            if (endPositions.containsKey(s2)) {
                                this.currentX = Math.max(this.currentX, ((Integer)endPositions.get(s2)).intValue());

                                endPositions.remove(s2);
                                underlaySections.removeElement(s2);
                            }
                            else {
                                this.breakToNewPage(null);
                                layoutSection(section);
                                return;
                            }
                        }
                    }
                }

                // newPageBroken ensures the forced break happens once; at page top no break is
                // needed. A pending keep-together buffer is flushed first so it is not lost by the
                // break.
                if ((s.onNewPage.isChangeByOther() ? ((JetBoolean)section.getPropertyByName("OnNewPage")).get() : s.onNewPage.get()) && !atPageTop && !section.newPageBroken) {
                    if (this.keepTogether)
                        flushKeepTogether();

                    this.breakToNewPage(null);
                    section.newPageBroken = true;
                    layoutSection(section);
                    return;
                }
                // Width still to lay out; example: width 900 with 600 already on earlier pages
                // gives 300.
                secWidth = section.getWidth() - (section.getEndYOfLastPage() != -1 ? section.getEndYOfLastPage() : 0);
            }

            // Once the page is started the full page width counts, otherwise only the width left
            // of the footers.
            int availableWidth = (pageStarted ? pageWidth : usableWidth) - currentX;

            // get properties
            boolean underlay = s.underlay.isChangeByOther() ? ((JetBoolean)section.getPropertyByName("Underlay")).get() : s.underlay.get();
            boolean fillWholePage = s.fillWholePage.isChangeByOther() ? ((JetBoolean)section.getPropertyByName("FillWholePage")).get() : s.fillWholePage.get();
            boolean tileDetail = s.getObjectType() == 519 ? (((JetRptDetailPanel)s).tileDetail.isChangeByOther() ? ((JetBoolean)section.getPropertyByName("TileDetailSection")).get() : ((JetRptDetailPanel)s).tileDetail.get()) : false;

            // A non-tiled section arriving while tiles are collected closes the tile run first; a
            // tiled non-empty section with no open run opens one at the cursor.
            if (tileDetail || tileSections.size() <= 0) {
                if (tileDetail && !empty && tileStartX == -1) {
                    maxWidth = 0;
                    rowExtent = 0;

                    tileStartX = currentX;
                    tileHorizontal = ((JetBoolean)section.getPropertyByName("TileHorizontal")).get();
                }
            }
            else {
                flushTiles();
            }

            // Keeping a group together starts at its first header when KeepGroupTogether is set
            // and the page is not at the top, where moving it would gain nothing.
            if (!keepTogether && !atPageTop && s instanceof JetRptGroupHeaderPanel) {
                JetRptGroupPanel gp = (JetRptGroupPanel) s.getParent();
                if (((JetBoolean)gp.nameToProperty("KeepGroupTogether")).get()) {
                    Vector headers = ((JetRptGroupPanel) s.getParent()).getHeaders();

                    if (headers.firstElement().equals(s)) {
                        keepTogether = true;
                        keepGroup = gp;
                    }
                }
            }

            // The section does not fit in the space left.
            if (secWidth > availableWidth) {
                if (keepTogether) { // Group Keep Together
                    keepTogetherSections.addElement(section);
                    // The buffered group moves to a new page, except for vertical tiling with
                    // tiles pending, which first tries a new row below.
                    if ((!tileDetail) || tileHorizontal || (tileSections.size() == 0)) {
                        flushKeepTogether();
                        return;
                    }
                }
                if (tileDetail) {
                    // The same tiled section failing again at page top can never fit, so a
                    // UserException is raised.
                    if (tileSection == section) {
                        if (atPageTop) {
                            throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
                        }
                        if (!tileHorizontal) {
                            rowExtent = Math.max(section.getHeight(), rowExtent);
                        }
                    }
                    // Horizontal tiling or no vertical space for a new row means the page is full:
                    // tiles are flushed, the page broken and layout retried.
                    if (tileHorizontal || (currentY + section.getHeight() > pageHeight)) {
                        if (keepTogether) {
                            flushKeepTogether();
                            return;
                        }
                        tileSection = section;
                        flushTiles();
                        breakToNewPage(null);
                        layoutSection(section);
                        return;
                    }
                    else {
                        // Starts a new tile row under the tallest section of the current one; the
                        // section is taken out of the buffer because the retry adds it again.
                        tileSection = section;
                        currentX = tileStartX;
                        currentY += rowExtent;
                        rowExtent = 0;
                        if (keepTogether) {
                            keepTogetherSections.removeElement(section);
                        }
                        layoutSection(section);
                        return;
                    }
                }
                else {
                    //canCrossPage
                    if (!atPageTop &&                  // should be split if at page top
                            (section.getEndYOfLastPage() == -1 &&
                            (s.canCrossPage.isChangeByOther() ? !((JetBoolean)section.getPropertyByName("CanCrossPage")).get() :
                            !s.canCrossPage.get()))){
                        // A section that may not cross pages and has not started splitting moves
                        // whole to a new page.
                        breakToNewPage(null);
                        layoutSection(section);
                    }
                    else {
                        try {
                            // Splits the section at the available width; if splitting fails and a
                            // fresh page could help, the section is retried there, otherwise the
                            // error propagates.
                            section.split(pageNumber, availableWidth, false);
                        }
                        catch (UserException e) {
                            if (!atPageTop && section.getEndYOfLastPage() == -1) {
                                breakToNewPage(null);
                                layoutSection(section);
                                return;
                            }
                            else
                                throw e;
                        }
                        ((DSSection)section.getSplittedComponentInPage(pageNumber)).setX(this.currentX);
                        // An underlay part is placed now and stays pending for the next page
                        // without advancing the cursor; otherwise the first part closes this page
                        // and the remainder is laid out on the next.
                        if (underlay) {
                            placeOnPage(section);
                            pendingSections.addElement(section);
                            underlaySections.addElement(section);
                        }
                        else {
                            breakToNewPage(section);
                            layoutSection(section);
                        }
                    }
                }
            }
            else {
                // The section fits in the space left.
                if (!empty) {
                    if (!v) {
                        if (tileDetail) {
                            if (tileHorizontal) {
                                // The current tile column is full: move right by the widest tile
                                // in it and retry at the top.
                                if (currentY + section.getHeight() > pageHeight) {
                                    currentY = 0;
                                    currentX += maxWidth;
                                    maxWidth = 0;
                                    layoutSection(section);
                                    return;
                                }
                                tileSections.addElement(section);
                                currentY += section.getHeight();
                                maxWidth = Math.max(section.getWidth(), maxWidth);
                            }
                            else {
                                // Vertical tiling with no room for the section: flush the
                                // keep-together buffer, or flush tiles and break the page.
                                if (currentY + section.getHeight() > pageHeight) {
                                    if (keepTogether) {
                                        keepTogetherSections.addElement(section);
                                        flushKeepTogether();
                                        return;
                                    }
                                    flushTiles();
                                    breakToNewPage(null);
                                    layoutSection(section);
                                    return;
                                }
                                // Tiles are only collected here; flushTiles positions and places
                                // them.
                                tileSections.addElement(section);
                                currentX += section.getWidth();
                                rowExtent = Math.max(section.getHeight(), rowExtent);
                            }
                        }
                        else {
                            int ysize = 0;
                            //split section starting from the endOfYPosition
                            if (section.getEndYOfLastPage() != -1) {
                                int endOfY = section.getEndYOfLastPage();
                                section.split(this.pageNumber, availableWidth, false);
                                ysize = section.getEndYOfLastPage() - endOfY;
                            }
                            else
                                ysize = section.getWidth() - 0;
                            ((DSSection)section.getSplittedComponentInPage(pageNumber)).setX(this.currentX);

                            // Underlay sections record their end position and leave the cursor
                            // alone, so following sections overlap them; related sections later
                            // align past that end.
                            if (underlay) {
                                endPositions.put(section, new Integer(currentX + ysize));
                                if (!underlaySections.contains(section)) {
                                    underlaySections.addElement(section);
                                }
                            }
                            else {
                                atPageTop = false;
                                // FillWholePage pushes the cursor to usableWidth so nothing else
                                // fits on this page.
                                currentX = fillWholePage ? this.usableWidth : currentX + ysize;
                            }
                        }
                    }
                    else if (tileDetail) {
                        // Invisible tiled sections are still collected, so flushTiles places them
                        // without giving them space.
                        tileSections.addElement(section);
                    }
                    // While keeping a group together sections are buffered instead of placed;
                    // tiled sections are placed by flushTiles instead.
                    if (keepTogether) {
                        keepTogetherSections.addElement(section);
                    }
                    else if (!tileDetail) {
                        placeOnPage(section);
                    }
                }
            }
            // The group's last footer has been laid out without forcing a page break, so the
            // buffered group fits and is placed.
            if (keepTogether && s instanceof JetRptGroupFooterPanel) {
                Vector o = ((JetRptGroupPanel)s.getParent()).getFooters();
                if (keepGroup == s.getParent() && o.lastElement() == s) {
                    releaseKeepTogether();
                }
            }
            // A FillWholePage section ends the page, so a group still being kept together is
            // flushed to a new page.
            if (keepTogether && fillWholePage) {
                flushKeepTogether();
            }
            // Sections not calculated before layout run their formulas afterwards.
            if (!section.isCalculated())
                calculate(section, section.getRecord());
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // rethrows any exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }

    /**
     * Separates group names in anchors; addGroup and addGroupEnd both use it so their anchors can
     * match.
     */
    final char DELIM = 16;
    // external
    private JReportEngine engine;
    private JetRptReportPanel report;
    private JCommunicator communicator;

    // internal
    private Hashtable sectionQueue;
    /**
     * Current page number, 1-based after the first startNewPage.
     */
    private transient int pageNumber;
    /**
     * Set by beginSection; while false, startNewPage places headers and finishPage places footers,
     * and availableWidth uses usableWidth rather than pageWidth.
     */
    private transient boolean pageStarted;
    /**
     * True right after a page break; several branches skip a break at the top so a section too
     * large for any page does not loop forever.
     */
    private transient boolean atPageTop;
    private transient Record record;
    private transient Record evalRecord;
    /**
     * The last section part placed; finishPage takes the footer record from it.
     */
    private transient DSSection currentSection = null;

    private transient Vector headers;
    private transient Vector footers;
    /**
     * Shapes whose attach sections are looked for on the current page.
     */
    private transient Vector geometryObjects = null;
    /**
     * Shapes whose bottom attach section has not been reached yet, carried from page to page.
     */
    private transient Vector unattachedObjects = null;
    private transient Vector placedSections = null;

    // position , size
    private transient int currentX;
    /**
     * Page width minus visible footer widths, set once in init.
     */
    private transient int usableWidth;
    private transient int pageHeight;
    private transient int pageWidth;
    private transient int currentY;
    /**
     * X where the open tile run began, or -1 when none is open.
     */
    private transient int tileStartX;
    /**
     * Widest tile in the current column for horizontal tiling.
     */
    private transient int maxWidth;
    /**
     * Tallest tile in the current row for vertical tiling.
     */
    private transient int rowExtent;
    private transient boolean tileHorizontal;

    // Tile Processing
    private transient DSSection tileSection;
    /**
     * Tiled detail sections collected until flushTiles positions them.
     */
    private transient Vector tileSections;

    // for underlay
    private transient Vector underlaySections;
    /**
     * Split underlay sections whose remainder continueOnNewPage places on the next page.
     */
    private transient Vector pendingSections;
    /**
     * Maps an underlay section to its end X on the current page; endPage clears it.
     */
    private transient Hashtable endPositions;

    /**
     * The group being kept together, compared with a footer's parent to know when the group is
     * complete.
     */
    private transient JetRptGroupPanel keepGroup = null;
    private transient Vector keepTogetherSections = new Vector();
    private transient boolean keepTogether = false;

    /**
     * Set once a section of object type 516 is processed; finishPage then switches on
     * bufferRecords.
     */
    private boolean bottomAttachSeen = false;
    /**
     * When true, finishPage adds each footer record to its model's database buffer.
     */
    private boolean bufferRecords = false;

    // for DHTML
    private DSTOC toc;
    /**
     * Root of the DHTML TOC tree, holding the report instance name.
     */
    TOCNode rootNode;
    TOCNode currentTocNode;
    /**
     * Level of the group currently open in the TOC tree.
     */
    int groupDepth;
    /**
     * Group start markers not yet emitted, in order of arrival.
     */
    private Vector pendingGroups = new Vector();
    private Vector nodes = new Vector();

    // for group open
    private Vector openGroups = new Vector();

    // for map
    Hashtable map = new Hashtable(); //<groupBy, Vector[AreaInfo]>

    /**
     * Page on which lastRecordIndex was first evaluated; calculate uses it to repeat evaluation
     * only on that page.
     */
    int lastPage = 0;
    /**
     * Starts at -1 so the first record seen goes through the new-record branch of calculate.
     */
    int lastRecordIndex = -1;
    /**
     * Last section whose formulas ran for lastRecordIndex.
     */
    JetRptSection lastSection;
}
