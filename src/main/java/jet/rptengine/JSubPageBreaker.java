/*
 * Lays out the sections of a subreport onto pages that sit inside the space a parent breaker
 * offers, where the parent is either a JPageBreaker or another JSubPageBreaker. Each section's
 * height is checked against curY and pageLimit, and a new page starts when the section does not
 * fit. start sets up the first page from the parent's available and update areas. Callers then
 * feed templates through processSection, addFixedSection, addGroup, addGroupEnd and security, and
 * finish closes the last page. Parents and nested subreports call back through getAvailableArea,
 * getUpdateArea and getAvailablePageHeightForChildren, which evaluate this subreport's page
 * headers and footers for a given page. Alongside layout it builds TOC nodes and group markers,
 * and it records which pages each security grant covers, which buildAcl turns into a PageACL.
 */
package jet.rptengine;

import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.datastream.DSColumn;
import jet.datastream.DSGroup;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.groupengine.Group;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptColumn;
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
import jet.report.JetRptTable;
import jet.security.PageACL;
import lombok.SneakyThrows;

/**
 * The y values curY, pageLimit and pageHeight are measured from the top of the current page area.
 * yOffset is added only when a y is stored on a section.
 */
class JSubPageBreaker {

   final char DELIM = '\u0010';
   /**
    * Every call to the parent tests instanceof JPageBreaker and otherwise casts to
    * JSubPageBreaker, so the parent must be one of those two types.
    */
   private Object parentBreaker = null;
   /**
    * The parent page that holds local page 1. Local page n lies on parent page parentPageNumber +
    * n - 1. The value grows when page 1 takes over the extra area offered by pageArea.
    */
   private int parentPageNumber = -1;
   private JetRptReportPanel report = null;
   private JDSSubReport subReport;
   private JSubReportEngine engine;
   private Hashtable sectionFormulas;
   /**
    * Stays 0 until the first nextPage and counts from 1 after that. It is also written into
    * __sys__PAGENUMBER.
    */
   private transient int currentPageNumber;
   /**
    * While set, page headers and footers are skipped and the full pageHeight, not pageLimit,
    * bounds the layout. addOverflowSection sets it.
    */
   private transient boolean outOfPage;
   /**
    * True while page headers or footers are being built. getAvailableArea then returns the plain
    * pageHeight instead of recursing into getAvailablePageHeightForChildren. Children that would
    * have to move the page throw when they see this flag on their parent.
    */
   private transient boolean addingPageFH = false;
   /**
    * True while the current page holds nothing yet. Many branches test it so that an empty page is
    * not broken again, which would loop forever.
    */
   private transient boolean startsNewPage;
   /**
    * The page on which group headers were last repeated, so repetition runs at most once per page.
    */
   private transient int lastRepeatPage = 0;
   /**
    * Set once a non-underlay section or tile run has used space. It stops page 1 from being marked
    * as a fresh parent page afterwards.
    */
   private transient boolean pageSpaceUsed = false;
   private transient Record record;
   private transient Record calcRecord;
   private transient DSSection currentSection = null;
   private transient Vector headers;
   private transient Vector footers;
   private transient Vector bodyObjects = null;
   private transient Vector attachedObjects = null;
   private transient Vector placedObjects = null;
   /**
    * The x of the current tile column (vertical tiling) or cell (horizontal tiling). It is reset
    * to 0 for every new page and every finished tile run.
    */
   private transient int columnX;
   /**
    * The next free y on the current page, without yOffset.
    */
   private transient int curY;
   private transient int pageWidth;
   /**
    * The lowest y that body sections may reach: pageHeight minus the footers. It may be raised to
    * a remainingFooterHeight value or extended by pageArea on page 1.
    */
   private transient int pageLimit;
   /**
    * Holds pageLimit with the static footers subtracted. startNewPage and layoutSection compare
    * pageLimit against it to tell whether pageLimit currently holds a dynamic footer limit.
    */
   private transient int baseAvailHeight;
   private transient int pageHeight;
   /**
    * Returned by subReport.breakPage for the current page and added to every y passed to setY.
    */
   private transient int yOffset = 0;
   /**
    * The y where the current tile run began. It is -1 when no run is open, which layoutSection
    * tests before starting a run.
    */
   private transient int tileStartY;
   private transient int maxWidth;
   private transient int tileRowHeight;
   private transient boolean tileHorizontal;
   private transient DSSection lastTileSection;
   /**
    * Tiled detail sections that are measured but not yet positioned; layoutTiles positions and
    * places them as one run.
    */
   private transient Vector tileSections;
   /**
    * Underlay sections, split underlay parts and repeated underlay headers that overlap later
    * content. A related section must not be placed until the entry's end is known in repeatedEnds.
    */
   private transient Vector repeatedSections;
   /**
    * Sections split across a page boundary with parts still to come. layoutSplitSections places
    * their next part at the top of each new page.
    */
   private transient Vector splitSections;
   /**
    * Maps a section to the y where it ends on the current page. finishPageWith clears it at every
    * page end.
    */
   private transient Hashtable repeatedEnds;
   /**
    * The KeepGroupTogether group whose sections are being held in keepGroupSections until the
    * whole group is seen to fit on the page.
    */
   private transient JetRptGroupPanel keepGroup = null;
   private transient Vector keepGroupSections = new Vector();
   private transient boolean keepingGroup = false;
   private boolean hasReportFooter = false;
   private boolean addToBuffer = false;
   private boolean pendingReset;
   private boolean pendingClear;
   private boolean cleared;
   /**
    * The y at which the kept group started on the page.
    */
   private int keepGroupY;
   private boolean updatingGroups;
   private boolean activeGroupClosing;
   private JetRptGroupPanel activeGroup;
   private JetRptGroupPanel lastSecurityPanel;
   /**
    * Maps a security group panel to a Hashtable from grant string to SecurityInfo.
    */
   private Hashtable securityMap = new Hashtable();
   /**
    * Collects every page ended while no security group is active. buildAcl merges it into each
    * grant.
    */
   private SecurityInfo rootSecurity = new SecurityInfo("public");
   /**
    * Remembers the last laid-out section of each group header so it can be repeated at the top of
    * later pages.
    */
   private GroupHeader groupHeaderState = new GroupHeader();
   private JetRptSection currentTemplate = null;
   /**
    * The parent's update area for the page after the first: {pages to advance, extra height,
    * new-page flag}. Element 1 is set to 0 once page 1 has taken the extra height, so the
    * extension happens only once.
    */
   int[] pageArea;
   /**
    * The area the parent offers for the current page: {start y, height, new-page flag}.
    */
   int[] availableArea;
   /**
    * Subtracted from record indexes so __sys__RECORDNUMBER counts from 1 within this subreport.
    */
   private int firstRecordIndex = 0;
   /**
    * Maps a page number to the first bottom-anchored report footer placed on it. finish uses the
    * entry for the last page with RFToBottom.
    */
   private Hashtable reportFooterByPage = new Hashtable();
   /**
    * The page already ended early by a fill-whole-page section, or -1. While it is positive,
    * remaining room is forced to 0 and the next break skips finishPageWith, because that page was
    * already ended.
    */
   private int pendingPage = -1;
   /**
    * The bottom returned when the pending page was ended. finish may adjust it for
    * suppress-in-last-page footers and passes it to RFToBottom.
    */
   private int pendingPageEnd = -1;
   private boolean fillLastPage = false;
   JetRptTable table;
   private boolean isFinished = false;
   private boolean suppressInLastPage = false;
   private boolean noAreaUpdate;
   TOCNode rootNode;
   TOCNode currentNode;
   int currentGroupLevel;
   /**
    * DSGroup start markers from addGroup. They wait here until the next visible section that is
    * not a page footer is placed, so a marker lands on the page where its group's content begins.
    */
   private Vector pendingGroups = new Vector();
   private Vector nodes = new Vector();
   private DSGroup currentDSGroup = null;
   Hashtable extraTable = new Hashtable();
   /**
    * Created only by setBrachToRM; while it is null, setRecord does no caching.
    */
   Hashtable recordByModel = null;
   /**
    * Caches one calculation record per DbRecordModel for setModel.
    */
   Hashtable calcRecords = new Hashtable();
   private Hashtable branchModels = null;
   /**
    * The lowest bottom of the underlay page headers on the current page. fromCurrentY footers and
    * finish do not end above it.
    */
   int underlayBottom = 0;
   /**
    * lastPage, lastRecordIndex and lastCalcSection together let calculate skip rerunning a
    * section's formulas for the same record on a later page.
    */
   int lastPage = 0;
   int lastRecordIndex = -1;
   JetRptSection lastCalcSection;
   /**
    * Read by getUpdateArea for its template and properties, so it must be set through
    * setCurrentDSSection before a nested subreport asks for an update area on a page that has
    * content.
    */
   private DSSection currentDSSection = null;


   int getCurrentPageNumber() {
      return this.currentPageNumber;
   }

   /**
    * __sys__PRINTDATE and __sys__PRINTTIME are filled from the fetch date as well. Dates left null
    * leave their variables untouched, and PAGENUMBER starts at 1 before any page exists.
    */
   private final void initSystemVariables() {
      this.engine.javaFormula.__sys__USERNAME.set(this.engine.getSystemVariable().getUserName());
      if(this.engine.getSystemVariable().getFetchDate() != null) {
         this.engine.javaFormula.__sys__FETCHDATE.set(this.engine.getSystemVariable().getFetchDate().getTime());
         this.engine.javaFormula.__sys__FETCHTIME.set(this.engine.getSystemVariable().getFetchDate().getTime());
      }

      if(this.engine.getSystemVariable().getModifiedDate() != null) {
         this.engine.javaFormula.__sys__MODIFIEDDATE.set(this.engine.getSystemVariable().getModifiedDate().getTime());
         this.engine.javaFormula.__sys__MODIFIEDTIME.set(this.engine.getSystemVariable().getModifiedDate().getTime());
      }

      if(this.engine.getSystemVariable().getFetchDate() != null) {
         this.engine.javaFormula.__sys__PRINTDATE.set(this.engine.getSystemVariable().getFetchDate().getTime());
         this.engine.javaFormula.__sys__PRINTTIME.set(this.engine.getSystemVariable().getFetchDate().getTime());
      }
      this.engine.javaFormula.__sys__PAGENUMBER.set(1L);
   }

   /**
    * The TOC walk in addGroup starts from this node, so it must be set before the first group
    * arrives.
    */
   public void setRootNode(TOCNode rootNode) {
      this.rootNode = rootNode;
      this.currentNode = this.rootNode;
   }

   /**
    * Must run before any layout call: it fixes the first page's height from the parent and primes
    * the per-run collections.
    */
   @SneakyThrows
   void start(JSubReportEngine engine, int startRecordIndex) {
      this.firstRecordIndex = startRecordIndex;
      this.engine = engine;
      this.report = this.engine.reportPanel;
      this.currentPageNumber = 0;
      this.outOfPage = false;
      this.record = null;
      this.initSystemVariables();
      this.headers = this.report.getPage().getHeaders();
      this.footers = this.report.getPage().getFooters();
      // The parent's current page is where the subreport object itself sits, so local page 1 lies
      // on it.
      if(this.parentBreaker instanceof JPageBreaker) {
         this.parentPageNumber = ((JPageBreaker)this.parentBreaker).getCurrentPageNumber();
      } else {
         this.parentPageNumber = ((JSubPageBreaker)this.parentBreaker).getCurrentPageNumber();
      }

      this.yOffset = 0;
      if(this.parentBreaker instanceof JPageBreaker) {
         this.availableArea = ((JPageBreaker)this.parentBreaker).getAvailableArea(this.parentPageNumber);
         // With noAreaUpdate the parent's update area is replaced by {0 pages, parent page height,
         // new page}, so page 1 may only grow within the parent's current page.
         if(!this.noAreaUpdate) {
            this.pageArea = ((JPageBreaker)this.parentBreaker).getUpdateArea(this.parentPageNumber + 1);
         } else {
            this.pageArea = new int[3];
            this.pageArea[2] = 1;
            this.pageArea[0] = 0;
            this.pageArea[1] = ((JPageBreaker)this.parentBreaker).getPageHeight();
         }

         // A positive update height is treated as a total and turned into the extra height beyond
         // the current area; a non-positive one is negated and used as the extra height itself.
         // For example, available height 300 and update {1, 500, 1} give extra 200.
         if(this.pageArea[1] > 0) {
            this.pageArea[1] -= this.availableArea[1];
         } else {
            this.pageArea[1] *= -1;
         }
      } else {
         this.availableArea = ((JSubPageBreaker)this.parentBreaker).getAvailableArea(this.parentPageNumber);
         if(!this.noAreaUpdate) {
            this.pageArea = ((JSubPageBreaker)this.parentBreaker).getUpdateArea(this.parentPageNumber + 1);
         } else {
            this.pageArea = new int[3];
            this.pageArea[2] = 1;
            this.pageArea[0] = 0;
            this.pageArea[1] = ((JSubPageBreaker)this.parentBreaker).getPageHeight();
         }

         if(this.pageArea[1] > 0) {
            this.pageArea[1] -= this.availableArea[1];
         } else {
            this.pageArea[1] *= -1;
         }
      }

      this.tileStartY = -1;
      this.columnX = 0;
      this.curY = this.availableArea[0];
      this.startsNewPage = this.availableArea[2] > 0;
      // The room below the subreport's own y. For example, an area height of 300 with the
      // subreport at y 40 leaves 260.
      this.pageHeight = this.availableArea[1] - this.subReport.getY();
      // Extra height from the update area is taken at once here. Continuing the example, 260 + 200
      // = 460, the parent page advances by one, and pageArea[1] drops to 0.
      if(this.pageArea[1] > 0) {
         this.parentPageNumber += this.pageArea[0];
         this.startsNewPage = this.pageArea[2] > 0;
         this.pageHeight += this.pageArea[1];
         this.pageArea[1] = 0;
      }

      // When the subreport starts at or below the bottom of the parent area, the start moves to
      // following parent pages until some height is available. This is refused while the parent is
      // building its own page header or footer.
      while(this.pageHeight <= 0) {
         ++this.parentPageNumber;
         if(this.parentBreaker instanceof JPageBreaker) {
            if(((JPageBreaker)this.parentBreaker).getAddingPageFH()) {
               throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
            }

            this.availableArea = ((JPageBreaker)this.parentBreaker).getAvailableArea(this.parentPageNumber);
         } else {
            if(((JSubPageBreaker)this.parentBreaker).getAddingPageFH()) {
               throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
            }

            this.availableArea = ((JSubPageBreaker)this.parentBreaker).getAvailableArea(this.parentPageNumber);
         }

         this.startsNewPage = this.availableArea[2] > 0;
         this.pageHeight += this.availableArea[1];
      }

      this.pageWidth = this.report.getPage().getUnitPageWidth();
      this.pageLimit = this.pageHeight;

      // Only statically visible footers are subtracted here; footers whose visibility comes from
      // formulas are handled by remainingFooterHeight.
      for(int i = 0; i < this.footers.size(); ++i) {
         JetRptFooterPanel footer = (JetRptFooterPanel)this.footers.elementAt(i);
         if(!footer.invisible.get() && !footer.suppressed.get()) {
            this.pageLimit -= footer.height.getUnit();
         }
      }

      this.baseAvailHeight = this.pageLimit;
      this.repeatedSections = new Vector();
      this.splitSections = new Vector();
      this.repeatedEnds = new Hashtable();
      this.table = this.report.getTable();
      // Cloned because addGeometry moves objects between bodyObjects and attachedObjects, and the
      // report's own list must stay intact.
      this.bodyObjects = (Vector)this.report.getBodyObjects().clone();
      this.attachedObjects = new Vector(this.bodyObjects.size());
      this.placedObjects = new Vector();
      this.lastTileSection = null;
      this.tileHorizontal = false;
      this.tileSections = new Vector();
   }

   /**
    * Returns 0 when no footer has formula-driven visibility, and callers treat 0 as having no
    * dynamic limit. Otherwise it returns pageHeight minus each footer that would show after its
    * formulas run for the current record. For example, pageHeight 500 with footers of 30 and 20,
    * where a formula suppresses the second, gives 470.
    */
   private int remainingFooterHeight() {
      int height = this.pageHeight;
      boolean dynamicFooters = false;

      for(int i = 0; i < this.footers.size(); ++i) {
         JetRptFooterPanel footer = (JetRptFooterPanel)this.footers.elementAt(i);
         if(footer.suppressBlankSection.isChangeByOther() || footer.suppressed.isChangeByOther() || footer.invisible.isChangeByOther()) {
            dynamicFooters = true;
         }
      }

      if(!dynamicFooters) {
         return 0;
      } else {
         for(int i = 0; i < this.footers.size(); ++i) {
            JetRptFooterPanel footer = (JetRptFooterPanel)this.footers.elementAt(i);
            Record branchRecord = this.getBranchRecord(footer.getBranchIdx());
            // Without a current record, or for a footer with static flags, the template's
            // invisible and suppressed flags decide.
            if(this.record != null && (footer.suppressBlankSection.isChangeByOther() || footer.suppressed.isChangeByOther() || footer.invisible.isChangeByOther())) {
               try {
                  JDSSection section = (JDSSection)JRObjectResultCreater.createJRObjectResult(this.engine, footer, branchRecord, this.subReport, this, false);
                  // Only page-controlled formulas are run here, because other formulas would
                  // advance running values for a measurement that is not placed.
                  if(section.isControlByPage(this.sectionFormulas)) {
                     this.calculate(section, branchRecord);
                  }

                  if((section.getChildren().size() != 0 || (footer.suppressBlankSection.isChangeByOther()?!((JetBoolean)section.getPropertyByName("SuppressBlankSection")).get():!footer.suppressBlankSection.get()) && (footer.suppressed.isChangeByOther()?!((JetBoolean)section.getPropertyByName("Suppressed")).get():!footer.suppressed.get())) && (footer.invisible.isChangeByOther()?!((JetBoolean)section.getPropertyByName("Invisible")).get():!footer.invisible.get())) {
                     height -= section.getHeight();
                  }
               } catch (UserException e) {
                  if(!footer.invisible.get() && !footer.suppressed.get()) {
                     height -= footer.height.getUnit();
                  }
               }
            } else if(!footer.invisible.get() && !footer.suppressed.get()) {
               height -= footer.height.getUnit();
            }
         }

         return height;
      }
   }

   /**
    * Each group start becomes a DSGroup marker in pendingGroups, and for group levels above 0 also
    * a TOC node. A node's anchor is its parent's anchor plus DELIM and the group name, so an
    * anchor spells the path from the root.
    */
   public void addGroup(JetRptGroupPanel panel, Group group) throws UserException {
      TOCNode node = null;
      int groupIndex = group.getGroupModel().getGroupIndex();
      String anchor = null;
      DSGroup groupResult = JRObjectResultCreater.createJRObjectResult(panel, this.subReport);
      if(groupIndex == 0) {
         anchor = this.rootNode.getAnchor();
      } else if(groupIndex > 0) {
         String groupName = group.getGroupName().toString();
         String groupByName = group.getGroupByName();
         node = new TOCNode();
         if(groupIndex == 1) {
            this.rootNode.add(node);
            this.currentNode = node;
            this.currentGroupLevel = 1;
            anchor = this.rootNode.getAnchor() + '\u0010' + groupName;
         } else if(groupIndex > this.currentGroupLevel) {
            anchor = this.currentNode.getAnchor() + '\u0010' + groupName;
            this.currentNode.add(node);
            this.currentNode = node;
            this.currentGroupLevel = groupIndex;
         } else if(groupIndex == this.currentGroupLevel) {
            this.currentNode.getParent().add(node);
            anchor = ((TOCNode)this.currentNode.getParent()).getAnchor() + '\u0010' + groupName;
            this.currentNode = node;
         } else if(groupIndex < this.currentGroupLevel) {
            // Climbs currentGroupLevel - groupIndex + 1 parents. For example, going from level 3
            // to a new level-2 group climbs two steps and lands on the level-1 node, which becomes
            // the new node's parent.
            for(int level = this.currentGroupLevel; level >= groupIndex; --level) {
               this.currentNode = (TOCNode)this.currentNode.getParent();
            }

            this.currentNode.add(node);
            groupName = this.engine.currentGroup.getGroupName().toString();
            anchor = this.currentNode.getAnchor() + '\u0010' + groupName;
            this.currentNode = node;
            this.currentGroupLevel = groupIndex;
         }

         node.setAnchor(anchor);
         node.setValue(groupName);
         node.setImg("group.gif");
         node.setName(groupByName);
      }

      // -1 marks the start of a group; addGroupEnd uses 1 for the end.
      groupResult.setFlag(-1);
      groupResult.setAnchor(anchor);
      this.pendingGroups.addElement(groupResult);
   }

   /**
    * Returns null when no secured group was seen. Each grant's pages are merged with the root's,
    * and each user listed in name, split on '|' and trimmed, gets those pages.
    */
   PageACL buildAcl() {
      // Credits the pages of the still-active group first, so its last run of pages is counted.
      this.addSecurityInfo(this.activeGroup);
      if(!this.securityMap.isEmpty()) {
         Enumeration groups = this.securityMap.elements();
         PageACL acl = new PageACL();

         while(groups.hasMoreElements()) {
            Enumeration infos = ((Hashtable)groups.nextElement()).elements();

            while(infos.hasMoreElements()) {
               SecurityInfo info = (SecurityInfo)infos.nextElement();
               // Merging with the root adds the pages that belong to no secured group, so every
               // listed user also gets the public pages.
               info.merge(this.rootSecurity);
               int[] pages = info.getPages();
               StringTokenizer tokenizer = new StringTokenizer(info.name, "|");

               while(tokenizer.hasMoreTokens()) {
                  String user = tokenizer.nextToken();
                  acl.put(user.trim(), pages);
               }
            }
         }

         return acl;
      } else {
         return null;
      }
   }

   /**
    * Starts from the height the parent allows on pageNumber and subtracts this subreport's visible
    * page headers and footers, evaluated as they would appear on that page. It then takes off any
    * group headers that repeat there. Formulas see pageNumber in __sys__PAGENUMBER during the
    * evaluation.
    */
   public int getAvailablePageHeightForChildren(int pageNumber) throws UserException {
      int parentHeight;
      if(this.parentBreaker instanceof JPageBreaker) {
         parentHeight = ((JPageBreaker)this.parentBreaker).getAvailablePageHeightForChildren(pageNumber);
      } else {
         parentHeight = ((JSubPageBreaker)this.parentBreaker).getAvailablePageHeightForChildren(pageNumber);
      }

      int available = parentHeight;
      this.engine.javaFormula.__sys__PAGENUMBER.set((long)pageNumber);
      // Setting addingPageFH makes getAvailableArea calls made while these sections are built
      // return pageHeight instead of recursing back here.
      boolean oldAddingPageFH = this.addingPageFH;
      this.addingPageFH = true;

      for(int i = 0; i < this.headers.size(); ++i) {
         JetRptHeaderPanel header = (JetRptHeaderPanel)this.headers.elementAt(i);
         Record branchRecord = this.getBranchRecord(header.getBranchIdx());
         JDSSection section = (JDSSection)JRObjectResultCreater.createJRObjectResult(this.engine, header, branchRecord, this.subReport, this, false);
         // Formulas run only for sections whose visibility depends on formulas and on the page.
         // Their results, kept in calcRecord, then feed isSet.
         if((header.suppressBlankSection.isChangeByOther() || header.suppressed.isChangeByOther() || header.invisible.isChangeByOther() || header.underlay.isChangeByOther()) && section.isControlByPage(this.sectionFormulas)) {
            this.calculate(section, branchRecord, false);
            branchRecord = this.calcRecord;
         }

         // A header counts only if it is not blank-suppressed, suppressed, invisible or underlay,
         // and headers are skipped entirely while out of page.
         if((section.getChildren().size() != 0 || (header.suppressBlankSection.isChangeByOther()?!JPageBreaker.isSet(header, branchRecord, "SuppressBlankSection"):!header.suppressBlankSection.get())) && (header.suppressed.isChangeByOther()?!JPageBreaker.isSet(header, branchRecord, "Suppressed"):!header.suppressed.get()) && (header.invisible.isChangeByOther()?!JPageBreaker.isSet(header, branchRecord, "Invisible"):!header.invisible.get()) && (header.underlay.isChangeByOther()?!JPageBreaker.isSet(header, branchRecord, "Underlay"):!header.underlay.get()) && !this.outOfPage) {
            available -= section.getHeight();
         }
      }

      // Out of page, no footers are subtracted, because endPage lays no footers in that state
      // either.
      if(this.outOfPage) {
         this.addingPageFH = oldAddingPageFH;
         return available;
      } else {
         for(int i = 0; i < this.footers.size(); ++i) {
            JetRptFooterPanel footer = (JetRptFooterPanel)this.footers.elementAt(i);
            Record branchRecord = this.getBranchRecord(footer.getBranchIdx());
            JDSSection section = (JDSSection)JRObjectResultCreater.createJRObjectResult(this.engine, footer, branchRecord, this.subReport, this, false);
            if((footer.suppressBlankSection.isChangeByOther() || footer.suppressed.isChangeByOther() || footer.invisible.isChangeByOther() || footer.underlay.isChangeByOther()) && section.isControlByPage(this.sectionFormulas)) {
               this.calculate(section, branchRecord, false);
               branchRecord = this.calcRecord;
            }

            if((section.getChildren().size() != 0 || (footer.suppressBlankSection.isChangeByOther()?!JPageBreaker.isSet(footer, branchRecord, "SuppressBlankSection"):!footer.suppressBlankSection.get()) && (footer.suppressed.isChangeByOther()?!JPageBreaker.isSet(footer, branchRecord, "Suppressed"):!footer.suppressed.get())) && (footer.invisible.isChangeByOther()?!JPageBreaker.isSet(footer, branchRecord, "Invisible"):!footer.invisible.get()) && (footer.underlay.isChangeByOther()?!JPageBreaker.isSet(footer, branchRecord, "Underlay"):!footer.underlay.get())) {
               available -= section.getHeight();
            }
         }

         this.addingPageFH = oldAddingPageFH;
         boolean repeatHeaders = false;
         // Repeated headers are counted unless the current template is a group footer whose group
         // lacks repeatWhileGF.
         if(!(this.currentTemplate instanceof JetRptGroupFooterPanel) || this.currentTemplate.getParent() instanceof JetRptGroupPanel && ((JetRptGroupPanel)this.currentTemplate.getParent()).repeatWhileGF.get()) {
            repeatHeaders = true;
         }

         if(repeatHeaders && !(this.currentTemplate instanceof JetRptReportHeaderPanel) && !(this.currentTemplate instanceof JetRptReportFooterPanel)) {
            boolean hasRepeated = false;
            JetRptGroupHeaderPanel lastPanel = null;
            // Repetition stops at the header just above the current template. For a group's header
            // at index i, that is header i - 1 of the same group. For a group's first header, it
            // is the parent group's last header. For a group footer, it is its own group's last
            // header.
            if(this.groupHeaderState.hasRepeat) {
               hasRepeated = true;
               if(this.currentTemplate instanceof JetRptGroupHeaderPanel) {
                  JetRptGroupPanel group = (JetRptGroupPanel)this.currentTemplate.getParent();
                  int index = group.getHeaders().indexOf(this.currentTemplate);
                  if(index > 0) {
                     lastPanel = (JetRptGroupHeaderPanel)group.getHeaders().elementAt(index - 1);
                  } else if(group.getParent() instanceof JetRptGroupPanel) {
                     lastPanel = (JetRptGroupHeaderPanel)((JetRptGroupPanel)group.getParent()).getHeaders().lastElement();
                  }
               } else if(this.currentTemplate instanceof JetRptGroupFooterPanel) {
                  lastPanel = (JetRptGroupHeaderPanel)((JetRptGroupPanel)this.currentTemplate.getParent()).getHeaders().lastElement();
               }
            }

            if(hasRepeated && (!(this.currentTemplate instanceof JetRptGroupHeaderPanel) && !(this.currentTemplate instanceof JetRptGroupFooterPanel) || lastPanel != null)) {
               // Repetition is switched off while measuring and back on afterwards, matching how
               // layoutSection brackets its own repetition.
               this.groupHeaderState.repeat = false;

               for(int i = 0; i < this.groupHeaderState.length; ++i) {
                  JetRptGroupHeaderPanel headerPanel = this.groupHeaderState.panels[i];
                  JDSSection headerSection = this.groupHeaderState.headers[i];
                  if(this.groupHeaderState.isRepeated(headerPanel, headerSection)) {
                     int position = this.groupHeaderState.getUnderlayHeight(this.currentTemplate, headerPanel, headerSection);
                     // By the sign of getUnderlayHeight, a repeated header either uses space here (negative) or
                     // caps the parent's height (positive).
                     if(position < 0) {
                        available -= headerSection.getHeight();
                     } else if(position > 0) {
                        parentHeight = Math.min(parentHeight, available - headerSection.getHeight());
                     }
                  }

                  if(lastPanel == headerPanel) {
                     break;
                  }
               }

               this.groupHeaderState.repeat = true;
            }

            this.engine.javaFormula.__sys__PAGENUMBER.set((long)this.currentPageNumber);
            // Returns the smaller of the locally reduced height and parentHeight, which a positive
            // underlay position may have lowered. PAGENUMBER is first restored to the page being
            // laid out.
            return Math.min(available, parentHeight);
         } else {
            this.engine.javaFormula.__sys__PAGENUMBER.set((long)this.currentPageNumber);
            return Math.min(available, parentHeight);
         }
      }
   }

   /**
    * Advances the page number, which formulas read through __sys__PAGENUMBER, and lays out the
    * page headers unless the layout is out of page. It returns their height, or 0.
    */
   private int nextPage() {
      ++this.currentPageNumber;
      int headerHeight = 0;
      this.engine.javaFormula.__sys__PAGENUMBER.set((long)this.currentPageNumber);
      if(!this.outOfPage) {
         headerHeight = this.layoutHeaderSections();
      }

      return headerHeight;
   }

   /**
    * Ends the current page so that the pages before and after belong to different security states.
    * It does nothing while the page is still empty.
    */
   void flushPending() {
      if(!this.startsNewPage) {
         // updatingGroups keeps updateSecurity and afterSection from reacting to the sections laid
         // out during this flush.
         this.updatingGroups = true;
         if(this.keepingGroup) {
            this.flushKeepGroup();
         }

         // Checked again because flushing the kept group has already started a page, and placing
         // its sections may have left that page with content.
         if(!this.startsNewPage) {
            this.startNewPage((JDSSection)null);
         }

         this.updatingGroups = false;
      }

      this.keepingGroup = false;
   }

   /**
    * Works in two phases. While no page is pending and pageLimit is still the static limit,
    * dynamic footers that leave more room raise pageLimit and keep the page. For example,
    * pageLimit 450 with a hidden 50-high footer gives footerLimit 500, so the page stays open with
    * limit 500. Since pageLimit then differs from baseAvailHeight, the next call really breaks the
    * page.
    */
   @SneakyThrows
   private void startNewPage(JDSSection section) {
      if(this.pendingPage <= 0 && this.baseAvailHeight == this.pageLimit) {
         int footerLimit = this.remainingFooterHeight();
         if(footerLimit > this.pageLimit) {
            boolean placed = false;
            if(section != null) {
               // The split piece is still placed so that the caller's retry continues from below
               // it.
               this.placeSection(section);
               this.startsNewPage = false;
               this.curY += section.getHeight();
               int remaining = (this.outOfPage?this.pageHeight:this.pageLimit) - this.curY;
            }

            this.baseAvailHeight = this.pageLimit;
            this.pageLimit = footerLimit;
            return;
         }
      }

      // The page is breaking, so the static limit comes back and the page's pages are credited to
      // the active security grant.
      this.pageLimit = this.baseAvailHeight;
      this.pendingClear = false;
      this.addSecurityInfo(this.activeGroup);
      // A page already ended by a fill-whole-page section is not ended twice; only the pending
      // state is dropped.
      if(this.pendingPage <= 0) {
         this.finishPageWith(section);
      } else {
         this.pendingPage = -1;
         this.fillLastPage = false;
      }

      this.placedObjects.removeAllElements();
      // The old page number is still current here, so parentPageNumber + currentPageNumber is the
      // parent page that holds the next local page.
      this.yOffset = this.subReport.breakPage(this.currentPageNumber, this.pageHeight, false, false);
      if(this.parentBreaker instanceof JPageBreaker) {
         if(((JPageBreaker)this.parentBreaker).getAddingPageFH()) {
            throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
         }

         this.availableArea = ((JPageBreaker)this.parentBreaker).getAvailableArea(this.parentPageNumber + this.currentPageNumber);
      } else {
         if(((JSubPageBreaker)this.parentBreaker).getAddingPageFH()) {
            throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
         }

         this.availableArea = ((JSubPageBreaker)this.parentBreaker).getAvailableArea(this.parentPageNumber + this.currentPageNumber);
      }

      this.tileStartY = -1;
      this.columnX = 0;
      this.curY = this.availableArea[0];
      this.startsNewPage = this.availableArea[2] > 0;
      this.pageHeight = this.availableArea[1];
      this.pageLimit = this.pageHeight;

      // Unlike start, only invisible footers are skipped here, so suppressed footers still reduce
      // the limit.
      for(int i = 0; i < this.footers.size(); ++i) {
         JetRptFooterPanel footer = (JetRptFooterPanel)this.footers.elementAt(i);
         if(!footer.invisible.get()) {
            this.pageLimit -= footer.height.getUnit();
         }
      }

      // This increments the page number, lays the new page's headers and continues any split
      // sections.
      this.layoutSplitSections();
   }

   /**
    * Lays out the page footers and adds the page's table and geometry, returning the y where the
    * footers begin. With fromCurrentY the footers are stacked directly under the content;
    * otherwise they are anchored to the page bottom.
    */
   private int endPage(boolean fromCurrentY) {
      int bottom = this.pageHeight;
      if(!this.outOfPage) {
         Record pageRecord;
         if(this.currentSection != null) {
            pageRecord = this.currentSection.getRecord();
            // Once a page with a report footer has ended, the footer record of each later page is
            // added back to its DbBuffer unless the communicator is in fast-pass mode.
            if(this.addToBuffer) {
               DbBuffer buffer = pageRecord.getRecordModel().getDbBuffer();
               if(!this.engine.communicator.isFastPass()) {
                  buffer.addRecord(pageRecord);
               }
            }
         } else {
            pageRecord = this.engine.getCurrentRecord();
         }

         if(fromCurrentY) {
            bottom = this.layoutPageFooters(pageRecord, true);
         } else {
            bottom = this.layoutPageFooters(pageRecord);
         }

         if(this.hasReportFooter) {
            this.addToBuffer = true;
         }
      }

      // Tables and shapes are skipped only for a report with no records when no-record output is
      // compressed.
      if(!this.engine.isNoRecord() || !this.engine.bCompressNoRecord) {
         this.addTable();
         this.addGeometry();
      }

      return bottom;
   }

   /**
    * Appends the part of the section that belongs to the current page and tracks it in
    * placedObjects. addTable and addGeometry later attach to the objects in that list.
    */
   private void placeSection(JDSSection section) {
      this.currentSection = (DSSection)section.getSplittedComponentInPage(this.currentPageNumber);
      JetRptSection template = (JetRptSection)section.getTemplate();
      // invisibleProperty is the computed value that append receives, while invisible follows the
      // template flag unless a formula drives it.
      boolean invisibleProperty = ((JetBoolean)section.getPropertyByName("Invisible")).get();
      boolean invisible = template.invisible.isChangeByOther()?((JetBoolean)section.getPropertyByName("Invisible")).get():template.invisible.get();
      int groupCount = this.pendingGroups.size();
      // Pending group start markers are emitted just before the first visible non-page-footer
      // section, so a TOC entry points at the page where its content begins.
      if(!invisible && groupCount > 0 && !(template instanceof JetRptPageFooterPanel)) {
         for(int i = 0; i < groupCount; ++i) {
            DSGroup group = (DSGroup)this.pendingGroups.elementAt(i);
            this.subReport.append(group);
            this.placedObjects.addElement(group);
         }

         this.pendingGroups.removeAllElements();
         this.nodes.removeAllElements();
      }

      this.subReport.append(this.currentSection, this.pageHeight, invisibleProperty);
      this.placedObjects.addElement(this.currentSection);
      // Type code 516 is handled as a JetRptReportFooterPanel here. An unsplit bottom-anchored
      // report footer is recorded once per page for RFToBottom.
      if(template.getObjectType() == 516 && section.getEndYOfLastPage() == -1 && ((JetRptReportFooterPanel)template).toBottom.get() && this.reportFooterByPage.get(new Integer(this.currentPageNumber)) == null) {
         this.reportFooterByPage.put(new Integer(this.currentPageNumber), template);
      }

   }

   /**
    * Builds one DSTable for the page. It spans from the top of its top-attach section to the
    * bottom of its bottom-attach section among the sections placed on this page.
    */
   @SneakyThrows
   private void addTable() {
      if(this.table != null) {
         DSTable tableResult = (DSTable)JRObjectResultCreater.createJRObjectResult(this.engine, this.table, this.record, this.subReport, this);
         if(tableResult != null) {
            JetRptSection topSection = (JetRptSection)this.table.topAttach.getObject();
            JetRptSection bottomSection = (JetRptSection)this.table.bottomAttach.getObject();
            // The height stays 0 when the bottom-attach section is not on this page.
            tableResult.setHeight(0);
            int pageStart = 0;
            int topY = 0;
            if(this.subReport != null) {
               pageStart = this.subReport.getCurPStart();
            }

            for(int i = 0; i < this.placedObjects.size(); ++i) {
               if(this.placedObjects.elementAt(i) instanceof DSSection) {
                  DSSection placed = (DSSection)this.placedObjects.elementAt(i);
                  JetRptSection template = (JetRptSection)placed.getTemplate();
                  if(template == topSection) {
                     Rectangle bounds = placed.getUnitBounds();
                     topY = bounds.y;
                     tableResult.setTopAttachIndex(i);
                     tableResult.setX(bounds.x);
                     // y is stored relative to the subreport's current page start, while the
                     // attach indexes point into placedObjects.
                     tableResult.setY(bounds.y - pageStart);
                  } else if(template == bottomSection) {
                     Rectangle bounds = placed.getUnitBounds();
                     tableResult.setBottomAttachIndex(i);
                     tableResult.setHeight(bounds.y + bounds.height - topY);
                  }
               }
            }

            Vector columns = tableResult.getChildren();
            int columnOffset = 0;

            // Columns sit side by side at their template widths. For example, widths 100 and 80
            // give x 0 and x 100 and a table width of 180.
            for(int i = 0; i < columns.size(); ++i) {
               DSColumn column = (DSColumn)columns.elementAt(i);
               JetRptColumn columnTemplate = (JetRptColumn)column.getTemplate();
               column.setWidth(columnTemplate.width.getUnit());
               column.setHeight(tableResult.getHeight());
               column.setX(columnOffset);
               columnOffset += columnTemplate.width.getUnit();
            }

            // A table with no column width is not appended.
            if(columnOffset > 0) {
               tableResult.setWidth(columnOffset);
               this.subReport.append(tableResult);
            }
         }
      }

   }

   /**
    * Lays out one body template for the current record. A template that is statically suppressed
    * produces no section, but its formulas still run so running values stay in step with the
    * records.
    */
   @SneakyThrows
   void processSection(JetRptSection template) {
      this.currentTemplate = template;
      this.addingPageFH = false;
      // Type code 516 marks the report footer (see placeSection); endPage and finish use
      // hasReportFooter afterwards.
      if(template.getObjectType() == 516) {
         this.hasReportFooter = true;
      }

      if((template.suppressed.isChangeByOther() || !template.suppressed.get()) && (!this.engine.isNoRecord() || template.suppressedIfNoRecords.isChangeByOther() || !template.suppressedIfNoRecords.get())) {
         JDSSection section = (JDSSection)JRObjectResultCreater.createJRObjectResult(this.engine, template, this.record, this.subReport, this);
         // Block heights cut the section into pieces, each laid out on its own page. For example,
         // blocks [200, 150] lay out a 200-high block 1, break the page, then lay out a 150-high
         // block 2 whose split offset is reset to 0.
         Vector blockHeights = section.getBlockH();
         int blockCount = blockHeights != null?blockHeights.size():0;
         if(blockCount > 0) {
            try {
               for(int block = 0; block < blockCount; ++block) {
                  section.setHeight(((Integer)blockHeights.elementAt(block)).intValue());
                  section.setBlock(block + 1);
                  if(block != 0) {
                     this.startNewPage((JDSSection)null);
                     section.setEndYOfLastPage(0);
                  }

                  this.layoutSection(section);
               }
            } finally {
               // Memory is kept while the section still waits in splitSections for its next page
               // part.
               if(!this.splitSections.contains(section)) {
                  section.clearMem();
               }

            }
         } else {
            this.layoutSection(section);
            if(section.createTemp && !this.splitSections.contains(section)) {
               section.clearMem();
            }
         }

         // Stores the section so the header can be repeated on later pages.
         if(template instanceof JetRptGroupHeaderPanel) {
            this.groupHeaderState.put((JetRptGroupHeaderPanel)template, section);
         }

      } else {
         this.calculate(template, this.record);
         // A skipped template still ends an open tile run, and when it is the kept group's last
         // footer, it releases the kept group.
         if(this.tileSections.size() > 0) {
            this.layoutTiles();
         }

         if(this.keepingGroup && template instanceof JetRptGroupFooterPanel) {
            JetRptGroupPanel group = (JetRptGroupPanel)template.getParent();
            if(this.keepGroup == group && group.getFooters().lastElement() == template) {
               this.releaseKeepGroup();
            }
         }

      }
   }

   /**
    * Called after every laid-out section. When a section closes the active security group, the
    * page is flushed so the group's pages end on a page boundary. The group closes on its last
    * footer, or on its last header when it does not cascade.
    */
   void afterSection(JetRptSection template) {
      if(!this.updatingGroups && this.activeGroup != null) {
         JetRptGroupPanel group = (JetRptGroupPanel)template.getParent();
         if(group == this.activeGroup && (!this.activeGroup.cascade.get() && template instanceof JetRptGroupHeaderPanel && group.getHeaders().lastElement().equals(template) || template instanceof JetRptGroupFooterPanel && group.getFooters().lastElement().equals(template))) {
            this.activeGroupClosing = true;
            this.flushPending();
         }

         // The report footer ends security grouping.
         if(template instanceof JetRptReportFooterPanel && this.activeGroup != null) {
            this.activeGroup = null;
         }
      }

   }

   /**
    * The kept group turned out to fit, so every held section is placed on the current page in
    * order. It is cloned before the list is cleared.
    */
   private void releaseKeepGroup() {
      Vector kept = (Vector)this.keepGroupSections.clone();
      this.keepGroup = null;
      this.keepingGroup = false;
      this.keepGroupSections.removeAllElements();

      for(int i = 0; i < kept.size(); ++i) {
         this.placeSection((JDSSection)kept.elementAt(i));
      }

      this.startsNewPage = false;
      this.pageSpaceUsed = true;
   }

   /**
    * Lays out the page headers for the current page, measuring them all before placing any. They
    * are placed only if they end above pageLimit. Otherwise page 1 may take the parent's extra
    * area; failing that, the page is broken and the headers are laid out again on the next page.
    */
   @SneakyThrows
   void layoutHeaders() {
      Vector sections = new Vector();
      int headerHeight = 0;

      for(int i = 0; i < this.headers.size(); ++i) {
         JetRptHeaderPanel header = (JetRptHeaderPanel)this.headers.elementAt(i);
         this.addingPageFH = true;
         Record branchRecord = this.getBranchRecord(header.getBranchIdx());
         if((header.suppressed.isChangeByOther() || !header.suppressed.get()) && (!this.engine.isNoRecord() || header.suppressedIfNoRecords.isChangeByOther() || !header.suppressedIfNoRecords.get())) {
            JDSSection section = (JDSSection)JRObjectResultCreater.createJRObjectResult(this.engine, header, branchRecord, this.subReport, this);
            this.calculate(section, branchRecord);
            if(!((JetBoolean)section.getPropertyByName("Suppressed")).get() && (section.getChildren().size() != 0 || !((JetBoolean)section.getPropertyByName("SuppressBlankSection")).get())) {
               // y is set while measuring, and curY has already advanced past the earlier headers.
               section.setY(this.curY + this.yOffset);
               if(!((JetBoolean)section.getPropertyByName("Invisible")).get() && !((JetBoolean)section.getPropertyByName("Underlay")).get()) {
                  this.curY += section.getHeight();
                  headerHeight += section.getHeight();
               }

               if(((JetBoolean)section.getPropertyByName("Underlay")).get()) {
                  this.underlayBottom = Math.max(this.underlayBottom, this.curY + section.getHeight());
               }

               sections.addElement(section);
            }
         } else {
            this.calculate(header, branchRecord);
         }
      }

      // All headers end above the limit, so they are placed here.
      if(this.curY < this.pageLimit) {
         for(int i = 0; i < sections.size(); ++i) {
            this.placeSection((JDSSection)sections.elementAt(i));
         }

         this.outOfPage = false;
         return;
      }

      // On page 1 the parent's extra area may be just enough for the headers, in which case it is
      // taken and the headers stay.
      if(this.currentPageNumber == 1 && this.curY < this.pageLimit + this.pageArea[1]) {
         this.pageLimit += this.pageArea[1];
         this.startsNewPage = this.pageArea[2] > 0 && !this.pageSpaceUsed;
         this.parentPageNumber += this.pageArea[0];
         this.pageHeight += this.pageArea[1];
         this.pageArea[1] = 0;

         for(int i = 0; i < sections.size(); ++i) {
            this.placeSection((JDSSection)sections.elementAt(i));
         }

         this.outOfPage = false;
         return;
      }

      // The extra area is taken even when it does not help, so it is not offered again later.
      if(this.currentPageNumber == 1 && this.pageArea[1] > 0) {
         this.pageLimit += this.pageArea[1];
         this.startsNewPage = this.pageArea[2] > 0 && !this.pageSpaceUsed;
         this.parentPageNumber += this.pageArea[0];
         this.pageHeight += this.pageArea[1];
         this.pageArea[1] = 0;
      }

      // In this case the measured headers are not placed; layoutSplitSections rebuilds them for
      // the next page.
      if(this.pendingPage <= 0) {
         this.finishPageWith((JDSSection)null);
      } else {
         this.pendingPage = -1;
         this.placedObjects.removeAllElements();
      }

      this.yOffset = this.subReport.breakPage(this.currentPageNumber, this.pageHeight, false, false);
      if(this.parentBreaker instanceof JPageBreaker) {
         if(((JPageBreaker)this.parentBreaker).getAddingPageFH()) {
            throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
         }

         this.availableArea = ((JPageBreaker)this.parentBreaker).getAvailableArea(this.parentPageNumber + this.currentPageNumber);
      } else {
         if(((JSubPageBreaker)this.parentBreaker).getAddingPageFH()) {
            throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
         }

         this.availableArea = ((JSubPageBreaker)this.parentBreaker).getAvailableArea(this.parentPageNumber + this.currentPageNumber);
      }

      this.columnX = 0;
      this.curY = this.availableArea[0];
      this.startsNewPage = this.availableArea[2] > 0;
      this.pageHeight = this.availableArea[1];
      this.pageLimit = this.pageHeight;

      for(int i = 0; i < this.footers.size(); ++i) {
         JetRptFooterPanel footer = (JetRptFooterPanel)this.footers.elementAt(i);
         if(!footer.invisible.get()) {
            this.pageLimit -= footer.height.getUnit();
         }
      }

      this.outOfPage = false;
      this.layoutSplitSections();
   }

   // Result: {pages to advance, extra height, 1 if the area starts on a new page}.
   public int[] getUpdateArea(int pageNumber) throws UserException {
      int[] area = new int[3];
      area[0] = 1;
      area[1] = 0;
      area[2] = 0;
      if(this.startsNewPage) {
         return area;
      } else {
         JetRptSection template = (JetRptSection)this.currentDSSection.getTemplate();
         boolean canCrossPage = template.canCrossPage.isChangeByOther()?((JetBoolean)this.currentDSSection.getPropertyByName("CanCrossPage")).get():template.canCrossPage.get();
         boolean onNewPage = template.onNewPage.isChangeByOther()?((JetBoolean)this.currentDSSection.getPropertyByName("OnNewPage")).get():template.onNewPage.get();
         boolean keepTogether = false;
         if(template instanceof JetRptGroupHeaderPanel) {
            JetRptGroupPanel group = (JetRptGroupPanel)template.getParent();
            // Only the first header of a KeepGroupTogether group starts a kept group.
            keepTogether = ((JetBoolean)group.nameToProperty("KeepGroupTogether")).get() && group.getHeaders().firstElement().equals(template);
         }

         // Sections that cannot cross pages, or that start on a new page, get the next page's area
         // flagged as new. The same holds for a keep-together start that can cross pages. A
         // section inside an open kept group walks forward until the kept sections have been paid
         // for.
         if(canCrossPage || this.keepingGroup) {
            if(!onNewPage) {
               if(this.keepingGroup || keepTogether) {
                  area = this.getAvailableArea(pageNumber);
                  area[0] = 1;
                  area[2] = 1;
                  if(keepTogether) {
                     return area;
                  }

                  // For example, 100 available and kept sections of 150 leave -50. The loop then
                  // fetches the next page (400): area[0] becomes 2, area[2] becomes 0 because the
                  // height was negative, and area[1] becomes 350.
                  Vector kept = (Vector)this.keepGroupSections.clone();

                  for(int i = 0; i < kept.size(); ++i) {
                     area[1] -= ((JDSSection)kept.elementAt(i)).getHeight();
                  }

                  int[] unusedArea = new int[3];

                  while(true) {
                     if(area[1] > 0) {
                        // If the area was reached by carrying a shortfall, a section that cannot
                        // cross pages gets one page further with that page's whole height and the
                        // new-page flag. In the example that is {3, height of that page, 1}.
                        if(!canCrossPage && area[2] <= 0) {
                           int[] nextArea = this.getAvailableArea(pageNumber + area[0]);
                           ++area[0];
                           area[2] = 1;
                           area[1] = nextArea[1];
                           return area;
                        }

                        return area;
                     }

                     int[] followingArea = this.getAvailableArea(pageNumber + area[0]);
                     ++area[0];
                     // A height of exactly 0 counts as a full page, so the following page starts
                     // fresh.
                     if(area[1] < 0) {
                        area[2] = 0;
                     } else {
                        area[2] = 1;
                     }

                     area[1] += followingArea[1];
                  }
               } else {
                  return area;
               }
            } else {
               area = this.getAvailableArea(pageNumber);
               area[0] = 1;
               area[2] = 1;
               return area;
            }
         } else {
            area = this.getAvailableArea(pageNumber);
            area[0] = 1;
            area[2] = 1;
            return area;
         }
      }
   }

   public int getPageHeight() {
      return this.pageHeight;
   }

   /**
    * Closes the subreport. It resolves pending underlay and repeated sections, ends the last page
    * or removes it when empty, and passes the lowest bottom reached to subReport.finish.
    */
   void finish() {
      int repeatedBottom = 0;
      if(this.repeatedSections.size() > 0) {
         Vector repeated = (Vector)this.repeatedSections.clone();

         for(int i = 0; i < repeated.size(); ++i) {
            JDSSection section = (JDSSection)repeated.elementAt(i);
            // A repeated section with a known end still occupies the last page, so the page is not
            // treated as blank and its end counts toward the final bottom.
            if(this.repeatedEnds.containsKey(section)) {
               repeatedBottom = Math.max(repeatedBottom, ((Integer)this.repeatedEnds.get(section)).intValue());
               this.repeatedEnds.remove(section);
               this.repeatedSections.removeElement(section);
               this.startsNewPage = false;
            }
         }
      }

      this.isFinished = true;
      if(this.startsNewPage) {
         this.subReport.removeBlankPage();
      } else {
         // A last section that is a fill-whole-page report footer makes the last page fill down to
         // its bottom.
         if(this.pendingPage <= 0 && this.hasReportFooter) {
            JetRptSection template = (JetRptSection)this.currentSection.getTemplate();
            boolean fillWholePage = template.fillWholePage.isChangeByOther()?((JetBoolean)this.currentSection.getPropertyByName("FillWholePage")).get():template.fillWholePage.get();
            if(template.getObjectType() == 516 && fillWholePage) {
               this.fillLastPage = true;
            }
         }

         // Unless the page was already ended by a fill-whole-page section, footers go right under
         // the content, or at the page bottom when filling. For an already-ended page, only
         // suppress-in-last-page footers adjust the stored end.
         if(this.pendingPage <= 0) {
            this.pendingPageEnd = this.endPage(!this.fillLastPage);
         } else if(this.suppressInLastPage) {
            this.pendingPageEnd += this.subReport.checkSuppLastPage();
         }

         // The bottom-anchored report footer recorded for this page is moved down to the footers'
         // top.
         if(this.fillLastPage && this.reportFooterByPage.get(new Integer(this.currentPageNumber)) != null) {
            this.subReport.RFToBottom(this.pendingPageEnd, (JetRptSection)this.reportFooterByPage.get(new Integer(this.currentPageNumber)));
         }

         this.subReport.breakPage(this.currentPageNumber, this.pageHeight, true, this.fillLastPage);
      }

      // Underlay headers and repeated sections may reach lower than the content, so the higher of
      // their bottoms is reported.
      int bottom = Math.max(this.underlayBottom, repeatedBottom);
      this.subReport.finish(bottom);
   }

   public JSubPageBreaker() {
   }

   /**
    * With noAreaUpdate, start ignores the parent's update area and lets page 1 grow only up to the
    * parent's page height.
    */
   public JSubPageBreaker(Object parentBreaker, JDSSubReport subReport, boolean noAreaUpdate) {
      this.parentBreaker = parentBreaker;
      this.subReport = subReport;
      this.noAreaUpdate = noAreaUpdate;
   }

   /**
    * Evaluates one formula against calcRecord positioned on the current record. It locks the
    * shared javaFormula because the formula environment and system variables are shared.
    * RECORDNUMBER counts from 1 within the subreport: firstRecordIndex 10 and record index 12 give
    * 3.
    */
   void calculate(JetRptFormula formula) {
      int recordIndex = this.record.getRecordIndex();
      this.calcRecord.setRecordIndex(recordIndex);
      this.calcRecord.refresh(false);
      synchronized(this.engine.javaFormula) {
         this.engine.javaFormula.setEnvironment(this.calcRecord);
         if(this.engine.isNoRecord()) {
            this.engine.javaFormula.__sys__RECORDNUMBER.set(0L);
         } else {
            this.engine.javaFormula.__sys__RECORDNUMBER.set((long)(recordIndex + 1 - this.firstRecordIndex));
         }

         formula.exec(this.engine.javaFormula);
         this.calcRecord.update(formula.getColDesc());
      }
   }

   /**
    * Lays out a template like processSection, without tile flushing, kept-group release or group
    * header tracking.
    */
   @SneakyThrows
   void addFixedSection(JetRptSection template) {
      this.currentTemplate = template;
      this.addingPageFH = false;
      if((template.suppressed.isChangeByOther() || !template.suppressed.get()) && (!this.engine.isNoRecord() || template.suppressedIfNoRecords.isChangeByOther() || !template.suppressedIfNoRecords.get())) {
         JDSSection section = (JDSSection)JRObjectResultCreater.createJRObjectResult(this.engine, template, this.record, this.subReport, this);
         Vector blockHeights = section.getBlockH();
         int blockCount = blockHeights != null?blockHeights.size():0;
         if(blockCount > 0) {
            try {
               for(int block = 0; block < blockCount; ++block) {
                  section.setHeight(((Integer)blockHeights.elementAt(block)).intValue());
                  section.setBlock(block + 1);
                  if(block != 0) {
                     this.startNewPage((JDSSection)null);
                     section.setEndYOfLastPage(0);
                  }

                  this.layoutSection(section);
               }
            } finally {
               if(!this.splitSections.contains(section)) {
                  section.clearMem();
               }
            }
         } else {
            this.layoutSection(section);
            if(section.createTemp && !this.splitSections.contains(section)) {
               section.clearMem();
            }
         }

      } else {
         this.calculate(template, this.record);
      }
   }

   private void layoutSection(JDSSection section) {
      this.layoutSection(section, false);
   }

   /**
    * Places one section at curY and resolves everything that can move it: repeated group headers
    * on a fresh page, security flushes, underlays, on-new-page, dynamic footers, page-1 extension,
    * tiling, keep-together and splitting. Many branches break the page and call this method again
    * for the same section, relying on startsNewPage to stop a second break. releasing is true only
    * when kept sections are laid out again, so they do not open another kept group.
    */
   @SneakyThrows
   private void layoutSection(JDSSection section, boolean releasing) {
      JetRptSection template = (JetRptSection)section.getTemplate();
      boolean repeatHeaders = false;
      if(!(template instanceof JetRptGroupFooterPanel) || template.getParent() instanceof JetRptGroupPanel && ((JetRptGroupPanel)template.getParent()).repeatWhileGF.get()) {
         repeatHeaders = true;
      }

      // On the first section of a fresh page, each group header up to lastPanel is repeated once,
      // provided the whole stack fits above pageLimit.
      if(this.startsNewPage && this.lastRepeatPage != this.currentPageNumber && repeatHeaders && !(template instanceof JetRptReportHeaderPanel) && !(template instanceof JetRptReportFooterPanel)) {
         this.lastRepeatPage = this.currentPageNumber;
         boolean hasRepeated = false;
         JetRptGroupHeaderPanel lastPanel = null;
         if(this.groupHeaderState.hasRepeat) {
            hasRepeated = true;
            if(template instanceof JetRptGroupHeaderPanel) {
               JetRptGroupPanel group = (JetRptGroupPanel)template.getParent();
               int index = group.getHeaders().indexOf(template);
               if(index > 0) {
                  lastPanel = (JetRptGroupHeaderPanel)group.getHeaders().elementAt(index - 1);
               } else if(group.getParent() instanceof JetRptGroupPanel) {
                  lastPanel = (JetRptGroupHeaderPanel)((JetRptGroupPanel)group.getParent()).getHeaders().lastElement();
               }
            } else if(template instanceof JetRptGroupFooterPanel) {
               lastPanel = (JetRptGroupHeaderPanel)((JetRptGroupPanel)template.getParent()).getHeaders().lastElement();
            }
         }

         if(hasRepeated && this.curY + this.groupHeaderState.getHeight(lastPanel) < this.pageLimit && (!(template instanceof JetRptGroupHeaderPanel) && !(template instanceof JetRptGroupFooterPanel) || lastPanel != null)) {
            this.groupHeaderState.repeat = false;
            this.groupHeaderState.top = this.curY;

            for(int i = 0; i < this.groupHeaderState.length; ++i) {
               JetRptGroupHeaderPanel headerPanel = this.groupHeaderState.panels[i];
               JDSSection headerSection = this.groupHeaderState.headers[i];
               if(this.groupHeaderState.isRepeated(headerPanel, headerSection)) {
                  // Clones are placed so the stored section stays intact for later pages. Underlay
                  // clones do not move curY; their end goes to repeatedEnds instead.
                  JDSSection repeated = (JDSSection)headerSection.clone();
                  repeated.setY(this.curY + this.yOffset);
                  if(!this.groupHeaderState.isUnderlay(headerPanel, repeated)) {
                     this.curY += repeated.getHeight();
                  } else {
                     this.repeatedEnds.put(repeated, new Integer(this.curY + repeated.getHeight()));
                     if(!this.repeatedSections.contains(repeated)) {
                        this.repeatedSections.addElement(repeated);
                     }
                  }

                  this.placeSection(repeated);
               }

               if(lastPanel == headerPanel) {
                  break;
               }
            }

            this.groupHeaderState.repeat = true;
         }
      }

      // Security is updated before measuring, so any flush it causes happens before this section
      // is placed.
      this.updateSecurity(template);
      // Page-controlled formulas run before measuring, so size and visibility reflect this page.
      if(!section.isCalculated() && section.isControlByPage(this.sectionFormulas)) {
         this.calculate(section, section.getRecord());
      }

      boolean suppressed = template.suppressed.isChangeByOther()?((JetBoolean)section.getPropertyByName("Suppressed")).get():template.suppressed.get();
      boolean suppressBlank = template.suppressBlankSection.isChangeByOther()?((JetBoolean)section.getPropertyByName("SuppressBlankSection")).get():template.suppressBlankSection.get();
      // A section is hidden when suppressed, or when it is blank-suppressed and has no children.
      boolean hidden = suppressed || suppressBlank && section.getChildren().size() == 0;
      boolean invisible = template.invisible.isChangeByOther()?((JetBoolean)section.getPropertyByName("Invisible")).get():template.invisible.get();
      int needed;
      if(hidden || invisible) {
         needed = 0;
      } else {
         // A related underlay or repeated section must finish first. If its end is still unknown,
         // the page breaks and the section is retried; otherwise curY moves below that end so the
         // two do not overlap.
         if(this.repeatedSections.size() > 0) {
            Vector repeated = (Vector)this.repeatedSections.clone();

            for(int i = 0; i < repeated.size(); ++i) {
               JDSSection repeatedSection = (JDSSection)repeated.elementAt(i);
               if(repeatedSection.isSibling(section) || repeatedSection.isDescendant(section)) {
                  if(!this.repeatedEnds.containsKey(repeatedSection)) {
                     this.startNewPage((JDSSection)null);
                     this.layoutSection(section);
                     return;
                  }

                  this.curY = Math.max(this.curY, ((Integer)this.repeatedEnds.get(repeatedSection)).intValue());
                  this.repeatedEnds.remove(repeatedSection);
                  this.repeatedSections.removeElement(repeatedSection);
               }
            }
         }

         boolean onNewPage = template.onNewPage.isChangeByOther()?((JetBoolean)section.getPropertyByName("OnNewPage")).get():template.onNewPage.get();
         // An on-new-page section on page 1 first takes the parent's extra area.
         if(onNewPage && this.currentPageNumber == 1 && this.pageArea[1] > 0) {
            this.pageLimit += this.pageArea[1];
            this.startsNewPage = this.pageArea[2] > 0 && !this.pageSpaceUsed;
            this.parentPageNumber += this.pageArea[0];
            this.pageHeight += this.pageArea[1];
            this.pageArea[1] = 0;
         }

         // newPageBroken is set once the section already sits on a fresh page, so the retry after
         // startNewPage does not break again.
         if(onNewPage && !section.newPageBroken) {
            if(!this.startsNewPage) {
               if(this.keepingGroup) {
                  this.flushKeepSections();
               }

               this.startNewPage((JDSSection)null);
               this.layoutSection(section);
               return;
            }

            section.newPageBroken = true;
         }

         // A section split before needs only its unplaced rest. For example, height 400 with 250
         // already placed needs 150.
         needed = section.getHeight() - (section.getEndYOfLastPage() != -1?section.getEndYOfLastPage():0);
      }

      // pageLimit above the static limit means startNewPage raised it for hidden footers. It is
      // checked again for the current record and shrinks if the footers now show; a result of 0
      // means no footer is dynamic.
      if(this.pageLimit > this.baseAvailHeight && this.pendingPage <= 0) {
         int footerLimit = this.remainingFooterHeight();
         if(footerLimit < this.pageLimit && footerLimit != 0) {
            this.pageLimit = footerLimit;
         }
      }

      // Out of page, there are no footers and the full pageHeight bounds the layout. A pending
      // page forces 0 room, so anything visible goes to the next page.
      int remaining = (this.outOfPage?this.pageHeight:this.pageLimit) - this.curY;
      if(this.pendingPage > 0) {
         remaining = 0;
      }

      // A section that does not fit on page 1 first takes the parent's extra area, and the room is
      // measured again.
      if(needed > remaining && this.currentPageNumber == 1 && this.pageArea[1] > 0) {
         this.pageLimit += this.pageArea[1];
         this.startsNewPage = this.pageArea[2] > 0 && !this.pageSpaceUsed;
         this.parentPageNumber += this.pageArea[0];
         this.pageHeight += this.pageArea[1];
         this.pageArea[1] = 0;
         remaining = (this.outOfPage?this.pageHeight:this.pageLimit) - this.curY;
      } else if(needed > remaining && this.currentPageNumber == 1 && this.pageArea[1] == 0 && this.pageArea[2] > 0 && !this.startsNewPage && this.curY == 0 && this.repeatedEnds.size() == 0 && !this.pageSpaceUsed) {
         this.startsNewPage = true;
         this.parentPageNumber += this.pageArea[0];
         this.pageArea[2] = 0;
      }

      JetRptSection sectionTemplate = (JetRptSection)section.getTemplate();
      boolean underlay = sectionTemplate.underlay.isChangeByOther()?((JetBoolean)section.getPropertyByName("Underlay")).get():sectionTemplate.underlay.get();
      boolean fillWholePage = sectionTemplate.fillWholePage.isChangeByOther()?((JetBoolean)section.getPropertyByName("FillWholePage")).get():sectionTemplate.fillWholePage.get();
      boolean tiled = sectionTemplate.getObjectType() == 519 && (((JetRptDetailPanel)sectionTemplate).tileDetail.isChangeByOther()?((JetBoolean)section.getPropertyByName("TileDetailSection")).get():((JetRptDetailPanel)sectionTemplate).tileDetail.get());
      // A non-tiled section ends any open tile run. A visible tiled section with no run open
      // starts one at curY, with the direction taken from TileHorizontal.
      if(!tiled && this.tileSections.size() > 0) {
         this.layoutTiles();
      } else if(tiled && !hidden && this.tileStartY == -1) {
         this.maxWidth = 0;
         this.tileRowHeight = 0;
         this.tileStartY = this.curY;
         this.tileHorizontal = ((JetBoolean)section.getPropertyByName("TileHorizontal")).get();
      }

      // A kept group starts only on a page that already has content, since a group at the top of a
      // page cannot move to a better place.
      if(!releasing && !this.keepingGroup && !this.startsNewPage && sectionTemplate instanceof JetRptGroupHeaderPanel) {
         JetRptGroupPanel group = (JetRptGroupPanel)sectionTemplate.getParent();
         if(((JetBoolean)group.nameToProperty("KeepGroupTogether")).get() && group.getHeaders().firstElement().equals(sectionTemplate)) {
            this.keepingGroup = true;
            this.keepGroup = group;
            this.keepGroupY = this.curY;
         }
      }

      // The section does not fit in the remaining room.
      if(needed > remaining) {
         if(this.keepingGroup) {
            this.keepGroupSections.addElement(section);
            // The whole kept group moves to a new page, unless vertical tiling can still open
            // another column on this page.
            if(!tiled || this.tileHorizontal || this.tileSections.size() == 0) {
               this.flushKeepSections();
               return;
            }
         }

         if(tiled) {
            // The same tile failing again on a fresh page can never fit, so layout stops with a
            // user error.
            if(this.lastTileSection == section) {
               if(this.startsNewPage) {
                  throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
               }

               if(!this.tileHorizontal) {
                  this.maxWidth = Math.max(section.getWidth(), this.maxWidth);
               }
            }

            // Vertical tiles move to the next column when the section's width still fits. For
            // example, with pageWidth 600 and 200-wide tiles, the third column starts at x 400; a
            // fourth would need 800, so the tiles are laid out and the page breaks.
            if(!this.tileHorizontal && this.columnX + section.getWidth() <= this.pageWidth) {
               this.lastTileSection = section;
               this.columnX += this.maxWidth;
               this.curY = this.tileStartY;
               this.maxWidth = 0;
               if(this.keepingGroup) {
                  this.keepGroupSections.removeElement(section);
               }

               this.layoutSection(section);
               return;
            }

            if(this.keepingGroup) {
               this.flushKeepSections();
               return;
            }

            this.lastTileSection = section;
            this.layoutTiles();
            this.startNewPage((JDSSection)null);
            this.layoutSection(section);
            return;
         }

         // The page breaks first when it has content and the section is not yet split or there is
         // no room left, and either it cannot cross pages or there is no room. Otherwise the
         // section is split at the remaining room.
         if(!this.startsNewPage && (section.getEndYOfLastPage() == -1 || remaining <= 0) && ((sectionTemplate.canCrossPage.isChangeByOther()?!((JetBoolean)section.getPropertyByName("CanCrossPage")).get():!sectionTemplate.canCrossPage.get()) || remaining <= 0)) {
            this.startNewPage((JDSSection)null);
            this.layoutSection(section);
         } else {
            boolean splitFailed = false;

            try {
               section.split(this.currentPageNumber, remaining, false);
            } catch (UserException e) {
               // A split that fails on a fresh page cannot succeed later, so the error is thrown
               // again.
               if(this.startsNewPage) {
                  throw e;
               }

               splitFailed = true;
            }

            ((DSSection)section.getSplittedComponentInPage(this.currentPageNumber)).setY(this.curY + this.yOffset);
            // An underlay part is placed without breaking the page. Later content on this page may
            // overlap it, and its next part continues through splitSections.
            if(underlay) {
               this.placeSection(section);
               this.splitSections.addElement(section);
               this.repeatedSections.addElement(section);
            } else {
               if(splitFailed) {
                  this.startNewPage((JDSSection)null);
               } else {
                  // The first part is placed as the page breaks, and the retry lays out the rest
                  // on the new page.
                  this.startNewPage(section);
               }

               this.layoutSection(section);
            }
         }
      } else if(!hidden) {
         if(!invisible) {
            if(tiled) {
               // Horizontal tiles wrap to a new row below the tallest tile of the current row when
               // the width would run past pageWidth.
               if(this.tileHorizontal) {
                  if(this.columnX + section.getWidth() > this.pageWidth) {
                     this.columnX = 0;
                     this.curY += this.tileRowHeight;
                     this.tileRowHeight = 0;
                     this.layoutSection(section);
                     return;
                  }

                  this.tileSections.addElement(section);
                  this.columnX += section.getWidth();
                  this.tileRowHeight = Math.max(section.getHeight(), this.tileRowHeight);
               } else {
                  // A vertical tile wider than the space left to the right cannot start a new
                  // column, so the run is laid out and the page breaks, or the kept group moves.
                  if(this.columnX + section.getWidth() > this.pageWidth) {
                     if(this.keepingGroup) {
                        this.keepGroupSections.addElement(section);
                        this.flushKeepSections();
                        return;
                     }

                     this.layoutTiles();
                     this.startNewPage((JDSSection)null);
                     this.layoutSection(section);
                     return;
                  }

                  this.tileSections.addElement(section);
                  this.curY += section.getHeight();
                  this.maxWidth = Math.max(section.getWidth(), this.maxWidth);
               }
            } else if(needed > 0) {
               // When continuing a split section, it is split again at the remaining room, and
               // needed becomes only the height that this split added.
               if(section.getEndYOfLastPage() != -1) {
                  int previousEnd = section.getEndYOfLastPage();
                  section.split(this.currentPageNumber, remaining, false);
                  needed = section.getEndYOfLastPage() - previousEnd;
               }

               ((DSSection)section.getSplittedComponentInPage(this.currentPageNumber)).setY(this.curY + this.yOffset);
               if(underlay) {
                  // An underlay keeps curY where it is and records its end instead.
                  this.repeatedEnds.put(section, new Integer(this.curY + needed));
                  if(!this.repeatedSections.contains(section)) {
                     this.repeatedSections.addElement(section);
                  }
               } else {
                  this.startsNewPage = false;
                  this.pageSpaceUsed = true;
                  // A fill-whole-page section on page 1 also takes the parent's extra area, then
                  // curY jumps to pageLimit so nothing else fits below it.
                  if(this.currentPageNumber == 1 && this.pageArea[1] > 0 && fillWholePage) {
                     this.pageLimit += this.pageArea[1];
                     this.parentPageNumber += this.pageArea[0];
                     this.pageHeight += this.pageArea[1];
                     this.pageArea[1] = 0;
                  }

                  this.curY = fillWholePage?this.pageLimit:this.curY + needed;
               }
            }
         } else if(tiled) {
            this.tileSections.addElement(section);
         }

         // Kept sections wait in keepGroupSections and tiles wait for layoutTiles. Other sections
         // are placed when they take space or are invisible, since invisible sections are still
         // appended.
         if(this.keepingGroup) {
            this.keepGroupSections.addElement(section);
         } else if(!tiled && (needed > 0 || invisible)) {
            this.placeSection(section);
         }
      }

      // The kept group's last footer shows that the whole group fit, so the group is placed on
      // this page.
      if(this.keepingGroup && sectionTemplate instanceof JetRptGroupFooterPanel) {
         JetRptGroupPanel group = (JetRptGroupPanel)sectionTemplate.getParent();
         if(this.keepGroup == group && group.getFooters().lastElement() == sectionTemplate) {
            this.releaseKeepGroup();
         }
      }

      // A fill-whole-page section inside a kept group moves the group to a new page at once.
      if(this.keepingGroup && fillWholePage) {
         this.flushKeepSections();
      }

      // Formulas that did not run before measuring run now, so their results are ready for the
      // following sections.
      if(!section.isCalculated()) {
         this.calculate(section, section.getRecord());
      }

      // A fill-whole-page section ends its page at once. pendingPage then stops the next break
      // from ending the page twice and sends all following sections to the next page.
      if(fillWholePage && !this.startsNewPage && this.pendingPage < 0 && !hidden && !invisible) {
         if(this.hasReportFooter) {
            JetRptSection lastTemplate = (JetRptSection)this.currentSection.getTemplate();
            boolean lastFillWholePage = lastTemplate.fillWholePage.isChangeByOther()?((JetBoolean)this.currentSection.getPropertyByName("FillWholePage")).get():lastTemplate.fillWholePage.get();
            if(lastTemplate.getObjectType() == 516 && lastFillWholePage) {
               this.fillLastPage = true;
            }
         }

         this.pendingPageEnd = this.finishPageWith((JDSSection)null);
         this.pendingPage = this.currentPageNumber;
      }

      this.afterSection(sectionTemplate);
   }

   /**
    * Opens the next page through nextPage, then places the next part of every carried-over split
    * section below the headers.
    */
   @SneakyThrows
   private void layoutSplitSections() {
      int headerHeight = this.nextPage();
      if(!this.outOfPage) {
         this.subReport.setPPHeaderH(headerHeight);
      }

      for(int i = 0; i < this.splitSections.size(); ++i) {
         JDSSection section = (JDSSection)this.splitSections.elementAt(i);
         // Report header parts restart at y 0, while others start at curY.
         boolean reportHeader = section.getTemplate() instanceof JetRptReportHeaderPanel;
         int rest = section.getHeight() - (section.getEndYOfLastPage() != -1?section.getEndYOfLastPage():0);
         int top = reportHeader?0:this.curY;
         // The rest fits on this page when top + rest stays within pageLimit, and its end is then
         // recorded. For example, curY 60, rest 120 and pageLimit 500 end at 180. A rest that does
         // not fit is split again at the room left.
         if(top + rest <= this.pageLimit) {
            if(section.getEndYOfLastPage() != -1) {
               section.split(this.currentPageNumber, this.pageHeight - this.curY, false);
            }

            this.repeatedEnds.put(section, new Integer(top + rest));
         } else {
            section.split(this.currentPageNumber, this.pageHeight - this.curY, false);
         }

         ((DSSection)section.getSplittedComponentInPage(this.currentPageNumber)).setY(this.curY + this.yOffset);
         this.placeSection(section);
      }

      // Sections whose end is now known are finished, so they leave splitSections and temporary
      // memory is freed.
      Enumeration ended = this.repeatedEnds.keys();

      while(ended.hasMoreElements()) {
         JDSSection section = (JDSSection)ended.nextElement();
         this.splitSections.removeElement(section);
         if(section.createTemp) {
            section.clearMem();
         }
      }

   }

   private final void calculate(JDSSection section, Record record) {
      this.calculate(section, record, true);
   }

   public Object getParentBreaker() {
      return this.parentBreaker;
   }

   /**
    * The section is marked calculated and its objects suppressed only when formulas actually ran.
    */
   private final void calculate(JDSSection section, Record record, boolean keepLevelValues) {
      JetRptSection template = (JetRptSection)section.getTemplate();
      if(this.calculate(template, record, keepLevelValues)) {
         section.setCalculated(true);
         section.suppressObjs();
      }

   }

   final boolean calculate(JetRptSection section, Record record) {
      return this.calculate(section, record, true);
   }

   /**
    * Runs the section's queued formulas for a record and returns whether any ran. Formulas are
    * skipped when the same record and section were already computed on an earlier page. Page
    * headers and footers are exempt because they are computed per page.
    */
   final boolean calculate(JetRptSection section, Record record, boolean keepLevelValues) {
      if(this.sectionFormulas == null) {
         return false;
      } else {
         Vector formulas = (Vector)this.sectionFormulas.get(section);
         if(formulas == null) {
            return false;
         } else {
            int count = formulas.size();
            int recordIndex = record.getRecordIndex();
            if(this.lastRecordIndex == recordIndex) {
               if(this.lastPage != this.currentPageNumber && this.lastCalcSection == section && !(section instanceof JetRptPageFooterPanel) && !(section instanceof JetRptPageHeaderPanel)) {
                  return false;
               }

               this.lastCalcSection = section;
            } else {
               this.lastRecordIndex = recordIndex;
               this.lastPage = this.currentPageNumber;
               this.lastCalcSection = section;
            }

            // Formulas flagged isNextPrev first run against the previous record, when one exists
            // in this subreport, and then again on the current one. For example, firstRecordIndex
            // 0 and record 5 run at index 4 as record number 5, then at index 5 as number 6.
            if(recordIndex - 1 >= this.firstRecordIndex) {
               this.calcRecord.setRecordIndex(recordIndex - 1);
               this.calcRecord.refresh(false);
               synchronized(this.engine.javaFormula) {
                  this.engine.javaFormula.setEnvironment(this.calcRecord);
                  if(this.engine.isNoRecord()) {
                     this.engine.javaFormula.__sys__RECORDNUMBER.set(0L);
                  } else {
                     this.engine.javaFormula.__sys__RECORDNUMBER.set((long)(recordIndex - this.firstRecordIndex));
                  }

                  for(int i = 0; i < count; ++i) {
                     JetRptFormula formula = (JetRptFormula)formulas.elementAt(i);
                     if(formula.isNextPrev()) {
                        formula.exec(this.engine.javaFormula);
                        this.calcRecord.update(formula.getColDesc());
                     }
                  }
               }
            }

            this.calcRecord.setRecordIndex(recordIndex);
            this.calcRecord.refresh(false);
            synchronized(this.engine.javaFormula) {
               this.engine.javaFormula.setEnvironment(this.calcRecord);
               if(this.engine.isNoRecord()) {
                  this.engine.javaFormula.__sys__RECORDNUMBER.set(0L);
               } else {
                  this.engine.javaFormula.__sys__RECORDNUMBER.set((long)(recordIndex + 1 - this.firstRecordIndex));
               }

               for(int i = 0; i < count; ++i) {
                  JetRptFormula formula = (JetRptFormula)formulas.elementAt(i);
                  if(formula.isNextPrev()) {
                     formula.exec(this.engine.javaFormula);
                     this.calcRecord.update(formula.getColDesc());
                  }
               }

               // The remaining formulas run once on the current record. With keepLevelValues, page
               // header and footer results are copied into the subreport as level values.
               for(int i = 0; i < count; ++i) {
                  JetRptFormula formula = (JetRptFormula)formulas.elementAt(i);
                  if(!formula.isNextPrev()) {
                     formula.exec(this.engine.javaFormula);
                     this.calcRecord.update(formula.getColDesc());
                     if(keepLevelValues && section instanceof JetRptPageHeaderPanel) {
                        this.subReport.addHLevelValue(formula.name.get(), (DbValue)this.calcRecord.getCell(formula.getColDesc()).clone());
                     } else if(keepLevelValues && section instanceof JetRptPageFooterPanel) {
                        this.subReport.addFLevelValue(formula.name.get(), (DbValue)this.calcRecord.getCell(formula.getColDesc()).clone());
                     }
                  }
               }

               return true;
            }
         }
      }
   }

   public boolean getAddingPageFH() {
      return this.addingPageFH;
   }

   /**
    * Runs a data-source formula by name in the formula environment as currently set, and returns
    * null when there is no such formula.
    */
   JetRptFormula calculate(String formulaName) {
      JetRptFormula formula = this.report.getDataSource().getFormula(formulaName);
      if(formula != null) {
         if(this.engine.isNoRecord()) {
            this.engine.javaFormula.__sys__RECORDNUMBER.set(0L);
         } else {
            this.engine.javaFormula.__sys__RECORDNUMBER.set((long)(this.record.getRecordIndex() + 1 - this.firstRecordIndex));
         }

         formula.exec(this.engine.javaFormula);
      }

      return formula;
   }

   /**
    * Caches the record per model so getBranchRecord can find the latest record of a branch.
    */
   void setRecord(Record record) {
      if(this.recordByModel != null) {
         this.recordByModel.put(record.getRecordModel(), record);
      }

      this.record = record;
   }

   void setModel(DbRecordModel model) {
      // Without a formula queue, sectionFormulas and calcRecord stay as they were, and the
      // calculate overloads return false while sectionFormulas is null.
      if(this.engine.formulaQueue != null) {
         this.sectionFormulas = this.engine.formulaQueue.getSectionQueue();
         this.calcRecord = (Record)this.calcRecords.get(model);
         if(this.calcRecord == null) {
            this.calcRecord = model.createRecord();
            this.calcRecords.put(model, this.calcRecord);
         }

         this.calcRecord = model.createRecord();
      }

   }

   /**
    * Builds the geometry shapes for the page. Shapes still open from earlier pages are attached or
    * closed first; then shapes that start on this page are added. placedObjects is emptied at the
    * end, so addTable must run before this method, as endPage does.
    */
   @SneakyThrows
   private void addGeometry() {
      this.addingPageFH = false;
      Vector attached = (Vector)this.attachedObjects.clone();

      for(int i = 0; i < attached.size(); ++i) {
         JetRptGeometryObject object = (JetRptGeometryObject)attached.elementAt(i);
         DSShape shape = (DSShape)JRObjectResultCreater.createJRObjectResult(this.engine, object, (Record)null, this.subReport, this);
         JetRptSection topSection = (JetRptSection)object.topAttach.getObject();
         JetRptSection bottomSection = (JetRptSection)object.bottomAttach.getObject();

         for(int j = 0; j < this.placedObjects.size(); ++j) {
            if(this.placedObjects.elementAt(j) instanceof DSSection) {
               DSSection placed = (DSSection)this.placedObjects.elementAt(j);
               // A carried-over shape attaches its top only to a page header placed on this page.
               if(placed.getTemplate() == topSection && topSection instanceof JetRptPageHeaderPanel && shape != null) {
                  shape.setTopAttachIndex(j);
               }

               if(placed.getTemplate() == bottomSection) {
                  int placedBottom = placed.getStartYPos() + placed.getHeight();
                  // The shape closes when its bottom attach y lies within the bottom section
                  // placed here. It then returns to bodyObjects and can start again on a later
                  // page.
                  if(object.bottomAttachPosY.getUnit() <= placedBottom) {
                     if(shape != null) {
                        shape.setBottomAttachIndex(j);
                     }

                     this.attachedObjects.removeElement(object);
                     this.bodyObjects.addElement(object);
                  }
                  break;
               }
            }
         }

         this.subReport.append(shape);
      }

      Vector body = (Vector)this.bodyObjects.clone();

      for(int i = 0; i < body.size(); ++i) {
         JetRptGeometryObject object = (JetRptGeometryObject)body.elementAt(i);
         DSShape shape = null;
         JRObjectTemplate topSection = (JetRptSection)object.topAttach.getObject();
         JRObjectTemplate bottomSection = (JetRptSection)object.bottomAttach.getObject();
         boolean open = false;
         int topIndex = -1;

         for(int j = 0; j < this.placedObjects.size(); ++j) {
            if(this.placedObjects.elementAt(j) instanceof DSSection) {
               DSSection placed = (DSSection)this.placedObjects.elementAt(j);
               JetRptSection template = (JetRptSection)placed.getTemplate();
               int startY = placed.getStartYPos();
               int endY = startY + placed.getHeight();
               // A shape opens at the visible top-attach section whose y range contains the top
               // attach y.
               if(!open && template == topSection && (topSection.invisible.isChangeByOther()?!((JetBoolean)placed.getPropertyByName("Invisible")).get():!topSection.invisible.get())) {
                  int topY = object.topAttachPosY.getUnit();
                  if(topY >= startY && topY <= endY) {
                     open = true;
                     topIndex = j;
                  }
               }

               if(open && template == bottomSection) {
                  open = false;
                  // A bottom attach y below the bottom section's end means the shape continues
                  // onto later pages. It is then moved to attachedObjects, unless the top section
                  // has type code 514.
                  if(object.bottomAttachPosY.getUnit() > endY) {
                     if(topSection.getObjectType() != 514) {
                        shape = (DSShape)JRObjectResultCreater.createJRObjectResult(this.engine, object, this.record, this.subReport, this);
                        if(shape != null) {
                           shape.setTopAttachIndex(topIndex);
                           this.attachedObjects.addElement(object);
                        }

                        this.bodyObjects.removeElement(object);
                     }
                  } else {
                     shape = (DSShape)JRObjectResultCreater.createJRObjectResult(this.engine, object, this.record, this.subReport, this);
                     if(shape != null) {
                        shape.setTopAttachIndex(topIndex);
                        shape.setBottomAttachIndex(j);
                     }
                  }

                  if(shape != null) {
                     this.subReport.append(shape);
                  }
               }
            }
         }

         // A shape whose bottom section never came on this page is carried forward, except when
         // its top section has type code 514 and its bottom section is not of type code 516.
         if(open && (topSection.getObjectType() != 514 || bottomSection.getObjectType() == 516)) {
            DSShape openShape = (DSShape)JRObjectResultCreater.createJRObjectResult(this.engine, object, this.record, this.subReport, this);
            openShape.setTopAttachIndex(topIndex);
            this.attachedObjects.addElement(object);
            this.bodyObjects.removeElement(object);
            this.subReport.append(openShape);
         }
      }

      this.placedObjects.removeAllElements();
   }

   /**
    * Makes a security group panel active and works out its grant for the current record. The grant
    * comes either from a formula or from a column named by the upper-cased field name. When the
    * active group or its grant changes, the page is flushed so each page belongs to one grant.
    */
   void security(JetRptGroupPanel panel) {
      this.lastSecurityPanel = panel;
      if(panel.isSecurity()) {
         String oldGrant;
         if(this.activeGroup == panel) {
            oldGrant = this.activeGroup.grant.get();
         } else {
            oldGrant = "";
         }

         String grant;
         if(panel.grant.isChangeByOther()) {
            grant = ((String)panel.grant.getChangeByObject()).toUpperCase();
            JetRptFormula formula = (JetRptFormula)this.engine.frmlsBuff.get(grant);
            if(formula != null) {
               this.calculate(formula);
               // The grant is the calculated value, read back from calcRecord under the formula's
               // name.
               grant = this.calcRecord.getCell(grant).toString();
            } else {
               try {
                  grant = this.record.getCell(grant).toString();
               } catch (NullPointerException e) {
                  // no such column: the field name is used as the grant
               }
            }

            panel.grant.set(grant);
         } else {
            grant = panel.grant.get();
         }

         Hashtable infos = (Hashtable)this.securityMap.get(panel);
         if(infos == null) {
            infos = new Hashtable();
            this.securityMap.put(panel, infos);
         }

         SecurityInfo info = (SecurityInfo)infos.get(grant);
         if(info == null) {
            info = new SecurityInfo(grant, this.rootSecurity);
            infos.put(grant, info);
         }

         // Cascade is resolved in the same way, from a formula result or a column holding a DbBit.
         if(panel.cascade.isChangeByOther()) {
            String cascadeName = ((String)panel.cascade.getChangeByObject()).toUpperCase();
            JetRptFormula formula = (JetRptFormula)this.engine.frmlsBuff.get(cascadeName);
            if(formula != null) {
               this.calculate(formula);
               panel.cascade.set(((DbBit)this.calcRecord.getCell(cascadeName)).get());
            } else {
               try {
                  panel.cascade.set(((DbBit)this.record.getCell(cascadeName)).get());
               } catch (NullPointerException e) {
                  // no such column: cascade stays unchanged
               }
            }
         }

         if(this.activeGroup != panel || !oldGrant.equals(grant)) {
            this.flushPending();
            this.activeGroup = panel;
         }
      } else if(this.activeGroup != null) {
         for(JetContainable parent = panel.getParent(); parent instanceof JetRptGroupPanel; parent = ((JetObject)parent).getParent()) {
            if(parent == this.activeGroup) {
               return;
            }
         }

         for(JetContainable parent = panel.getParent(); parent instanceof JetRptGroupPanel; parent = ((JetObject)parent).getParent()) {
            JetRptGroupPanel group = (JetRptGroupPanel)parent;
            if(group.isSecurity()) {
               this.activeGroup = group;
               return;
            }
         }

         this.flushPending();
         this.activeGroup = null;
      }

   }

   void placeholder() {
   }

   /**
    * The first overflow section switches to out-of-page mode and opens a page without headers;
    * later ones are just added.
    */
   void addOverflowSection(JetRptSection template) {
      if(!this.outOfPage) {
         this.outOfPage = true;
         this.nextPage();
      }

      this.addFixedSection(template);
   }

   /**
    * Index -1 means the main record. For a branch, the data stream and model are switched, which
    * also changes calcRecord through setModel, and the cached record is used. Without a cached
    * record, the group's first record with its index reset to 0 is used.
    */
   private Record getBranchRecord(int branchIdx) {
      Record branchRecord;
      if(branchIdx == -1) {
         branchRecord = this.record;
      } else {
         DbRecordModel model = (DbRecordModel)this.branchModels.get(new Integer(branchIdx));
         this.engine.communicator.setCurDataStreamNoLock(branchIdx, this.engine);
         this.setModel(model);
         branchRecord = (Record)this.recordByModel.get(model);
         if(branchRecord == null) {
            Group group = this.engine.getCurrentGroup();
            branchRecord = group.peekFirstRecord(branchIdx);
            branchRecord.setRecordIndex(0);
            this.recordByModel.put(branchRecord.getRecordModel(), branchRecord);
         }
      }

      return branchRecord;
   }

   /**
    * A non-cascading active group flushes the page at its first header or footer. The first footer
    * of the active group's parent group runs security for that parent.
    */
   void updateSecurity(JetRptSection template) {
      if(!this.updatingGroups && this.activeGroup != null) {
         JetRptGroupPanel group = (JetRptGroupPanel)template.getParent();
         if(group == this.activeGroup) {
            if(!this.activeGroup.cascade.get() && (template instanceof JetRptGroupHeaderPanel && group.getHeaders().firstElement().equals(template) || template instanceof JetRptGroupFooterPanel && group.getFooters().firstElement().equals(template))) {
               this.flushPending();
            }
         } else if(this.activeGroup != null && this.activeGroup.getParent() == group && template instanceof JetRptGroupFooterPanel && group.getFooters().firstElement().equals(template)) {
            this.security(group);
         }
      }

   }

   /**
    * Moves a kept group to a new page by laying out its sections again. releasing is passed as
    * true so they do not start another kept group. Queued tiles are dropped because the kept tiled
    * sections are laid out again.
    */
   private void flushKeepSections() {
      this.startNewPage((JDSSection)null);
      Vector kept = (Vector)this.keepGroupSections.clone();
      this.keepGroup = null;
      this.keepingGroup = false;
      this.keepGroupSections.removeAllElements();
      this.tileSections.removeAllElements();

      for(int i = 0; i < kept.size(); ++i) {
         this.layoutSection((JDSSection)kept.elementAt(i), true);
      }

   }

   /**
    * Moves the kept group to a new page, then clears the keep state and pending flags and places
    * any kept sections that remain.
    */
   private void flushKeepGroup() {
      this.flushKeepSections();
      Vector kept = (Vector)this.keepGroupSections.clone();
      this.keepGroup = null;
      this.keepingGroup = false;
      this.keepGroupSections.removeAllElements();
      this.pendingReset = false;
      this.pendingClear = false;
      this.cleared = false;

      for(int i = 0; i < kept.size(); ++i) {
         this.placeSection((JDSSection)kept.elementAt(i));
      }

   }

   /**
    * Positions the queued tiles starting at tileStartY. For example, 250-wide horizontal tiles in
    * a 600 width sit at x 0 and 250, and the third wraps to a new row. Vertical tiles fill columns
    * downward, start a new column past pageLimit, and leave curY at the lowest tile bottom.
    */
   private void layoutTiles() {
      this.columnX = 0;
      this.curY = this.tileStartY;
      if(this.tileHorizontal) {
         this.tileRowHeight = 0;

         for(int i = 0; i < this.tileSections.size(); ++i) {
            JDSSection section = (JDSSection)this.tileSections.elementAt(i);
            // Invisible tiles take no position but are still placed.
            if(!((JetBoolean)section.getPropertyByName("Invisible")).get()) {
               if(this.columnX + section.getWidth() > this.pageWidth) {
                  this.columnX = 0;
                  this.curY += this.tileRowHeight;
                  this.tileRowHeight = 0;
               }

               section.setX(this.columnX);
               section.setY(this.curY + this.yOffset);
               this.columnX += section.getWidth();
               this.tileRowHeight = Math.max(section.getHeight(), this.tileRowHeight);
            }

            if(!this.keepingGroup) {
               this.placeSection(section);
            }
         }

         this.curY += this.tileRowHeight;
      } else {
         int bottom = 0;
         this.maxWidth = 0;

         for(int i = 0; i < this.tileSections.size(); ++i) {
            JDSSection section = (JDSSection)this.tileSections.elementAt(i);
            if(!((JetBoolean)section.getPropertyByName("Invisible")).get()) {
               if(this.curY + section.getHeight() > this.pageLimit) {
                  this.columnX += this.maxWidth;
                  this.curY = this.tileStartY;
                  this.maxWidth = 0;
               }

               section.setX(this.columnX);
               section.setY(this.curY + this.yOffset);
               this.curY += section.getHeight();
               this.maxWidth = Math.max(section.getWidth(), this.maxWidth);
               bottom = Math.max(bottom, this.curY);
            }

            if(!this.keepingGroup) {
               this.placeSection(section);
            }
         }

         this.curY = bottom;
      }

      this.startsNewPage = false;
      this.pageSpaceUsed = true;
      this.columnX = 0;
      this.tileStartY = -1;
      this.tileSections.removeAllElements();
   }

   /**
    * Lays out and places this page's headers from curY and returns their visible height. Underlay
    * headers add no height but raise underlayBottom, which is reset for each page.
    */
   @SneakyThrows
   private int layoutHeaderSections() {
      int headerHeight = 0;
      this.underlayBottom = 0;

      for(int i = 0; i < this.headers.size(); ++i) {
         JetRptHeaderPanel header = (JetRptHeaderPanel)this.headers.elementAt(i);
         this.addingPageFH = true;
         Record branchRecord = this.getBranchRecord(header.getBranchIdx());
         if((header.suppressed.isChangeByOther() || !header.suppressed.get()) && (!this.engine.isNoRecord() || header.suppressedIfNoRecords.isChangeByOther() || !header.suppressedIfNoRecords.get())) {
            JDSSection section = (JDSSection)JRObjectResultCreater.createJRObjectResult(this.engine, header, branchRecord, this.subReport, this);
            this.calculate(section, branchRecord);
            if((section.getChildren().size() != 0 || (header.suppressBlankSection.isChangeByOther()?!((JetBoolean)section.getPropertyByName("SuppressBlankSection")).get():!header.suppressBlankSection.get())) && (header.suppressed.isChangeByOther()?!((JetBoolean)section.getPropertyByName("Suppressed")).get():!header.suppressed.get())) {
               section.setY(this.curY + this.yOffset);
               if((header.invisible.isChangeByOther()?!((JetBoolean)section.getPropertyByName("Invisible")).get():!header.invisible.get()) && (header.underlay.isChangeByOther()?!((JetBoolean)section.getPropertyByName("Underlay")).get():!header.underlay.get())) {
                  this.curY += section.getHeight();
                  headerHeight += section.getHeight();
               }

               if(header.underlay.isChangeByOther()?((JetBoolean)section.getPropertyByName("Underlay")).get():header.underlay.get()) {
                  this.underlayBottom = Math.max(this.underlayBottom, this.curY + section.getHeight());
               }

               this.placeSection(section);
            }
         } else {
            this.calculate(header, branchRecord);
         }
      }

      // Headers that alone reach pageLimit would leave no room for any body section on any page,
      // so layout stops.
      if(this.curY >= this.pageLimit) {
         throw new UserException(JResource.getMessage("ENG_USER_EXP_PAGEBREAKER"));
      } else {
         return headerHeight;
      }
   }

   /**
    * Stacks footers upward from pageHeight, taking the last one first so the first footer ends up
    * on top. For example, pageHeight 500 with footers of 30 then 20 puts the second at 480 and the
    * first at 450, and returns 450 + yOffset.
    */
   @SneakyThrows
   private int layoutPageFooters(Record pageRecord) {
      int bottom = this.pageHeight;
      int footerHeight = 0;

      for(int i = this.footers.size() - 1; i >= 0; --i) {
         JetRptPageFooterPanel footer = (JetRptPageFooterPanel)this.footers.elementAt(i);
         this.addingPageFH = true;
         int branchIdx = footer.getBranchIdx();
         Record footerRecord = pageRecord;
         if(branchIdx != -1) {
            DbRecordModel model = (DbRecordModel)this.branchModels.get(new Integer(branchIdx));
            // A branch footer reuses the page record when it comes from the same model.
            boolean sameModel = model != null && model == pageRecord.getRecordModel();
            if(!sameModel) {
               footerRecord = this.getBranchRecord(branchIdx);
            }
         }

         if((footer.suppressed.isChangeByOther() || !footer.suppressed.get()) && (!this.engine.isNoRecord() || footer.suppressedIfNoRecords.isChangeByOther() || !footer.suppressedIfNoRecords.get())) {
            JDSSection section = (JDSSection)JRObjectResultCreater.createJRObjectResult(this.engine, footer, footerRecord, this.subReport, this);
            this.calculate(section, footerRecord);
            if((section.getChildren().size() != 0 || (footer.suppressBlankSection.isChangeByOther()?!((JetBoolean)section.getPropertyByName("SuppressBlankSection")).get():!footer.suppressBlankSection.get())) && (footer.suppressed.isChangeByOther()?!((JetBoolean)section.getPropertyByName("Suppressed")).get():!footer.suppressed.get())) {
               // A suppress-in-last-page footer sets the flag that finish checks, and is left out
               // entirely once finish has begun.
               if(footer.suppressInLastPage.isChangeByOther()?((JetBoolean)section.getPropertyByName("SuppressInLastPage")).get():footer.suppressInLastPage.get()) {
                  this.suppressInLastPage = true;
                  if(this.isFinished) {
                     continue;
                  }
               }

               if((footer.invisible.isChangeByOther()?!((JetBoolean)section.getPropertyByName("Invisible")).get():!footer.invisible.get()) && (footer.underlay.isChangeByOther()?!((JetBoolean)section.getPropertyByName("Underlay")).get():!footer.underlay.get())) {
                  bottom -= section.getHeight();
                  footerHeight += section.getHeight();
               }

               section.setY(bottom + this.yOffset);
               this.placeSection(section);
            }
         } else {
            this.calculate(footer, footerRecord);
         }
      }

      this.subReport.setPPFooterH(footerHeight);
      return bottom + this.yOffset;
   }

   /**
    * With fromCurrentY, footers are stacked downward from curY, but never above an underlay
    * header's bottom, and the new curY is returned.
    */
   @SneakyThrows
   private int layoutPageFooters(Record pageRecord, boolean fromCurrentY) {
      if(!fromCurrentY) {
         return this.layoutPageFooters(pageRecord);
      } else {
         if(this.underlayBottom > 0) {
            this.curY = Math.max(this.underlayBottom, this.curY);
         }

         int footerHeight = 0;

         for(int i = 0; i < this.footers.size(); ++i) {
            JetRptPageFooterPanel footer = (JetRptPageFooterPanel)this.footers.elementAt(i);
            this.addingPageFH = true;
            Record footerRecord = this.getBranchRecord(footer.getBranchIdx());
            JDSSection section = (JDSSection)JRObjectResultCreater.createJRObjectResult(this.engine, footer, footerRecord, this.subReport, this);
            this.calculate(section, footerRecord);
            if((section.getChildren().size() != 0 || (footer.suppressBlankSection.isChangeByOther()?!((JetBoolean)section.getPropertyByName("SuppressBlankSection")).get():!footer.suppressBlankSection.get())) && (footer.suppressed.isChangeByOther()?!((JetBoolean)section.getPropertyByName("Suppressed")).get():!footer.suppressed.get())) {
               if(footer.suppressInLastPage.isChangeByOther()?((JetBoolean)section.getPropertyByName("SuppressInLastPage")).get():footer.suppressInLastPage.get()) {
                  this.suppressInLastPage = true;
                  if(this.isFinished) {
                     continue;
                  }
               }

               section.setY(this.curY + this.yOffset);
               if((footer.invisible.isChangeByOther()?!((JetBoolean)section.getPropertyByName("Invisible")).get():!footer.invisible.get()) && (footer.underlay.isChangeByOther()?!((JetBoolean)section.getPropertyByName("Underlay")).get():!footer.underlay.get())) {
                  this.curY += section.getHeight();
                  footerHeight += section.getHeight();
               }

               this.placeSection(section);
            }
         }

         this.subReport.setPPFooterH(footerHeight);
         return this.curY;
      }
   }

   /**
    * Returns {0, room, 0} for the current page when it has content. room is max(pageLimit, dynamic
    * footer limit) minus the lowest of curY and the ends of related repeated sections. For
    * example, limits 450 and 470 with curY 300 and an underlay ending at 320 give 150.
    */
   public int[] getAvailableArea(int pageNumber) throws UserException {
      int[] area = new int[3];
      if(pageNumber == this.currentPageNumber && !this.startsNewPage) {
         area[2] = 0;
         area[0] = 0;
         int usedY = this.curY;
         if(this.repeatedSections.size() > 0) {
            Vector repeated = (Vector)this.repeatedSections.clone();

            for(int i = 0; i < repeated.size(); ++i) {
               DSSection section = (DSSection)repeated.elementAt(i);
               if((((JetRptSection)section.getTemplate()).isSibling(this.currentTemplate) || ((JetRptSection)section.getTemplate()).isDescendant(this.currentTemplate)) && this.repeatedEnds.containsKey(section)) {
                  usedY = Math.max(usedY, ((Integer)this.repeatedEnds.get(section)).intValue());
               }
            }
         }

         int footerLimit = this.remainingFooterHeight();
         area[1] = Math.max(this.pageLimit, footerLimit) - usedY;
      } else {
         area[2] = 1;
         area[0] = 0;
         if(!this.addingPageFH) {
            area[1] = this.getAvailablePageHeightForChildren(pageNumber);
         } else {
            area[1] = this.pageHeight;
         }
      }

      return area;
   }

   public void setCurrentDSSection(DSSection section) {
      this.currentDSSection = section;
   }

   /**
    * Credits the current page to a group's grant, and recursively to each cascading ancestor. With
    * null, the page is credited to every known grant and to the root.
    */
   void addSecurityInfo(JetRptGroupPanel panel) {
      if(panel != null) {
         Hashtable infos = (Hashtable)this.securityMap.get(panel);
         if(infos != null) {
            boolean cascade = panel.cascade.get();
            String grant = ((JetString)panel.nameToProperty("Grant")).get();
            SecurityInfo info = (SecurityInfo)infos.get(grant);
            if(info == null) {
               info = new SecurityInfo(grant, this.rootSecurity);
               infos.put(grant, info);
            }

            // The page counts for a cascading group, or for a non-cascading one only while it is
            // closing. Either way the closing flag is used up.
            if(this.activeGroupClosing && !cascade || cascade) {
               info.add(this.currentPageNumber);
            }

            this.activeGroupClosing = false;
         }

         JetRptGroupPanel ancestor;
         for(JetRptBreakContainer parent = (JetRptBreakContainer)panel.getParent(); parent instanceof JetRptGroupPanel; parent = (JetRptBreakContainer)ancestor.getParent()) {
            ancestor = (JetRptGroupPanel)parent;
            if(((JetBoolean)ancestor.nameToProperty("Cascade")).get()) {
               this.addSecurityInfo(ancestor);
            }
         }

      } else {
         Enumeration groups = this.securityMap.elements();

         while(groups.hasMoreElements()) {
            Enumeration infos = ((Hashtable)groups.nextElement()).elements();

            while(infos.hasMoreElements()) {
               ((SecurityInfo)infos.nextElement()).add(this.currentPageNumber);
            }
         }

         this.rootSecurity.add(this.currentPageNumber);
      }
   }

   /**
    * Places an optional last section, ends the page, and drops every repeated section whose end is
    * known, since those end on this page. Sections with no recorded end stay for the next page.
    */
   private int finishPageWith(JDSSection section) {
      if(section != null) {
         this.placeSection(section);
      }

      int bottom = this.endPage(false);
      Enumeration ended = this.repeatedEnds.keys();

      while(ended.hasMoreElements()) {
         this.repeatedSections.removeElement(ended.nextElement());
      }

      this.repeatedEnds.clear();
      return bottom;
   }

   /**
    * Maps branch indexes to record models and starts an empty record cache.
    */
   public void setBrachToRM(Hashtable branchModels) {
      this.branchModels = branchModels;
      this.recordByModel = new Hashtable();
   }

   /**
    * Emits the end marker of a group. Its anchor is rebuilt from the chain of group names, so it
    * matches the anchor addGroup gave the group's node.
    */
   public void addGroupEnd(JetRptGroupPanel panel, Group group) throws UserException {
      int groupIndex = group.getGroupModel().getGroupIndex();
      DSGroup groupEnd = JRObjectResultCreater.createJRObjectResult(panel, this.subReport);
      String anchor;
      if(groupIndex == 0) {
         anchor = this.rootNode.getAnchor();
      } else {
         String path = group.getGroupName().toString();
         if(groupIndex > 1) {
            // Prefixes parent group names up to level 1. For example, group "Boston" under "East"
            // gives the root anchor, DELIM, "East", DELIM, "Boston".
            while((group = group.getParent()) != null && group.getGroupModel().getGroupIndex() > 0 && group.getGroupName() != null) {
               String parentName = group.getGroupName().toString();
               path = parentName + '\u0010' + path;
            }
         }

         anchor = this.rootNode.getAnchor() + '\u0010' + path;
      }

      groupEnd.setAnchor(anchor);
      groupEnd.setFlag(1);
      // Start markers that are still waiting are emitted first, so a group that placed no visible
      // section still has its start before its end.
      int groupCount = this.pendingGroups.size();
      if(groupCount > 0) {
         for(int i = 0; i < groupCount; ++i) {
            DSGroup pending = (DSGroup)this.pendingGroups.elementAt(i);
            this.subReport.append(pending);
            this.placedObjects.addElement(pending);
         }

         this.pendingGroups.removeAllElements();
         this.nodes.removeAllElements();
      }

      this.subReport.append(groupEnd);
      this.placedObjects.addElement(groupEnd);
      this.currentDSGroup = null;
   }

}
