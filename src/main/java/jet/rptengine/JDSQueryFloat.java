/*
 * Holds the laid-out result of a query float. Sections are stacked one under another as they
 * arrive, and their section formulas are evaluated against the previous and current records. After
 * the last section, finishInit attaches geometry shapes and an optional table across the sections.
 * The page engine then calls split once or more per page; each call cuts a window of the given
 * height from the remaining sections, repeats flagged header panels, carries shapes across the
 * page edge and stores the piece for getSplittedComponentInPage. init must run before addSection,
 * because addSection reads the query float's current record.
 */
package jet.rptengine;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.datastream.DSColumn;
import jet.datastream.DSGroup;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetRptColumn;
import jet.report.JetRptCompHeaderPanel;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptSection;
import jet.report.JetRptTable;

class JDSQueryFloat extends DSSubReport implements SplittableDSComponent {
 
  private JReportEngine reportEngine;
  private JQueryFloat queryFloat;
  /**
   * Geometry object templates from the query float's extras; each reaches from a top-attached
   * section down to a bottom-attached section.
   */
  private Vector geometryObjects;
  /**
   * Shapes built over the whole unsplit result by createGeometryShapes.
   */
  private Vector shapes = new Vector();
  private Vector activeShapes = new Vector();
  /**
   * Shapes whose top has not yet been placed on a page; finishInit seeds this from shapes.
   */
  private Vector openShapes = new Vector();
  /**
   * Shapes whose top is on an earlier page and whose bottom is still to come; splitShapes moves
   * shapes here from openShapes and removes them once their bottom is placed.
   */
  private Vector pendingShapes = new Vector();
  private int shapeCount = 0;
  private static JRLogger logger = (JRLogger) JRLogger.getLogger(JDSQueryFloat.class.getName());
  /**
   * Clones of repeating header sections, redrawn at the top of each page piece that does not
   * already start with a header panel.
   */
  Vector repeatHeaders = new Vector(1);
  /**
   * Maps a section template to its formula list; null when the query float has no formula queue,
   * and then calculate always returns false.
   */
  private Hashtable formulaSections;
  /**
   * Scratch record moved to the previous and current rows while formulas run, so the float's own
   * current record is not repositioned.
   */
  private transient Record record;
 
  /**
   * Page of the first split, or -1 before any split; pages[page - startPage] is the piece for that
   * page.
   */
  private int startPage = -1;
  /**
   * Y, in this object's coordinates, where the last non-simple split ended; -1 means no page has
   * been cut yet, so the next split starts at 0.
   */
  private int endYOfLastPage = -1;
 
  /**
   * Page pieces in page order, created on the first split.
   */
  private Vector pages = null;
  /**
   * Children not yet fully placed on a page; only non-simple splits remove entries.
   */
  private Vector remainingChildren = null;;
 
  /**
   * Running sum of repeat header height, grown once per new page; sections not yet split are
   * shifted down by it so their positions allow for the headers repeated above them.
   */
  private int repeatOffset = 0;
  /**
   * Total height of the repeating header sections, summed in addSection.
   */
  private int repeatHeight = 0;
  /**
   * Page of the previous split call; it equals pageNo when the same page is split again, for
   * example a simple split followed by a real one.
   */
  private int lastStartPage = -1;
  /**
   * First section that did not fit on the current page; cleared when a new page starts with repeat
   * headers.
   */
  JDSSection splitSection = null;
  /**
   * Child index range of groups to copy into a page: a simple split stores the last group index in
   * end and sets start to 0, and the next real split adds the groups in start..end.
   */
  int start = -1;
  int end;
  /**
   * Groups added to the current page piece, kept so they can be removed from the piece or from
   * remainingChildren afterwards.
   */
  Vector groups = new Vector();
  

  /**
   * Returns this before the first split; afterwards the stored piece, e.g. startPage 5 and page 7
   * give pages[2].
   */
  public JRVisiableResult getSplittedComponentInPage(int page){
    if(startPage == -1){
      return this;
    }
    else{
      return (JRVisiableResult)pages.elementAt(page-startPage);
    }
  }


  /**
   * Runs the formulas queued for the section in two passes. If a previous row exists in the begin
   * record range, next/prev formulas run on it first; then on the current row next/prev formulas
   * run before the rest. Example: beg 10, index 12 gives a pass on row 11 with RECORDNUMBER 2,
   * then row 12 with RECORDNUMBER 3; at index 10 only the second pass runs, with RECORDNUMBER 1.
   */
  final boolean calculate(JetRptSection sec, Record rec) {
    
    if(formulaSections == null){
      return false;
    }
    
    Vector fmls = (Vector) formulaSections.get(sec);
    
    if (fmls != null) {
      
      int fmlCount = fmls.size();
      
      int index = rec.getRecordIndex();
      int beg = getBegRecord();
        
      if ((index - 1 ) >= beg) {
        record.setRecordIndex(index - 1);
        record.refresh(false);
        // The formula object is shared through the query float and setEnvironment changes it, so
        // environment setup and execution are kept in one synchronized block.
        synchronized(queryFloat.javaFormula){
          queryFloat.javaFormula.setEnvironment(record);
          queryFloat.javaFormula.__sys__RECORDNUMBER.set(index - beg);

          for (int i = 0; i < fmlCount; i++) {
            JetRptFormula fml = (JetRptFormula) fmls.elementAt(i);
            if (fml.isNextPrev()) {
              fml.exec(queryFloat.javaFormula);
              record.update(fml.getColDesc());
            }
          }
        }
      }
        
      // Moving back to the current row is needed even when the previous-row pass was skipped,
      // because the scratch record may still be on an older row.
      record.setRecordIndex(index);
      record.refresh(false);
      synchronized(queryFloat.javaFormula){
        queryFloat.javaFormula.setEnvironment(record);
        queryFloat.javaFormula.__sys__RECORDNUMBER.set(index + 1 - beg);

        for (int i = 0; i < fmlCount; i++) {
          JetRptFormula fml = (JetRptFormula) fmls.elementAt(i);
          if (fml.isNextPrev()) {
            fml.exec(queryFloat.javaFormula);
            record.update(fml.getColDesc());
          }
        }
  
        // Plain formulas run last, so they see the values the next/prev formulas just wrote into
        // the record.
        for (int i = 0; i < fmlCount; i++) {
          JetRptFormula fml = (JetRptFormula) fmls.elementAt(i);
          if (!fml.isNextPrev()) {
            fml.exec(queryFloat.javaFormula);
            record.update(fml.getColDesc());
          }
        }
      }
      return true;
    }
    
    return false;
  }


  /**
   * Adds the section only when it is neither invisible nor suppressed; each flag comes from the
   * section's own property when it is changed by another object, otherwise from the template.
   */
  void addSection(JDSSection sec) {
    JetRptSection tplt = (JetRptSection) sec.getTemplate();

    calculate(tplt, queryFloat.getCurrentRecord());
    
    boolean suppressed = tplt.suppressed.isChangeByOther() ?
      ( (JetBoolean) sec.getPropertyByName("Suppressed")).get() :
      tplt.suppressed.get();
    
    if ( (tplt.invisible.isChangeByOther() ? 
      !( (JetBoolean) sec.getPropertyByName("Invisible")).get() : 
      !tplt.invisible.get()) &&
      !suppressed) {

      if (tplt instanceof JetRptCompHeaderPanel) {
        boolean repeat = ( (JetRptCompHeaderPanel) tplt).repeat.get();
        if (repeat) {
          // A clone is stored so later changes to the placed section do not alter the header that
          // is repeated on later pages.
          repeatHeaders.addElement(sec.clone());
          repeatHeight += sec.getHeight();
          
        }
      }
      // Stacks the section under the current content, e.g. current height 100 and section height
      // 20 give y 100 and new height 120.
      sec.setY(getHeight());
      setHeight(getHeight() + sec.getHeight());
      add(sec);
    }
  }


  /**
   * For each geometry template, scans the section children in order, opening a span at its top
   * section and closing it at the next bottom section. Each closed span becomes a shape with those
   * child indexes, so a template yields one shape per top..bottom pair.
   */
  private void createGeometryShapes() throws UserException {

    JRObjectResult objResult = null;
    JetRptSection topSec;
    JetRptSection bottomSec;
    // Iterates a copy because created shapes are added to the live children, which would shift the
    // scan.
    Vector children = (Vector) getChildren().clone();
    int beg = -1;
    
    for (int i = 0; i < geometryObjects.size(); i++) {
      JetRptGeometryObject shape = (JetRptGeometryObject) geometryObjects.elementAt(
          i);
      topSec = (JetRptSection) shape.topAttach.getObject();
      bottomSec = (JetRptSection) shape.bottomAttach.getObject();

      boolean process = false;

      for (int k = 0; k < children.size(); k++) {
        if (!(children.elementAt(k) instanceof DSSection)) {
          continue;
        }
        JetRptSection sec = (JetRptSection) ( (DSSection) children.elementAt(
            k)).getTemplate();

        // The top test comes first, so when top and bottom are the same section the shape spans
        // that single section.
        if (process == false && sec == topSec) {
          process = true;
          beg = k;
        }

        if (process == true && sec == bottomSec) {
          process = false;
          objResult = JRObjectResultCreater.createJRObjectResult(
              reportEngine, shape, null, this,
              null);
          if (objResult != null) {
            ( (DSShape) objResult).setTopAttachIndex(beg);
            ( (DSShape) objResult).setBottomAttachIndex(k);
            shapes.addElement(objResult);
            add(objResult);
          }
        }
      }
    }

  }
 

  /**
   * Called once all sections are added: builds the shapes and the table for the unsplit result and
   * resets the open and pending shape lists. notify wakes a thread waiting on this object's
   * monitor.
   */
  synchronized void finishInit() {
    try {
      createGeometryShapes();
      addTable(null);
      openShapes = (Vector) shapes.clone();
      pendingShapes = new Vector();
      notify();
    }
    catch (Exception ex) {
      if(logger.isErrorEnabled() ) logger.error("", ex);
    }
  }
  

  /**
   * Adds page copies of shapes to a page piece: pending shapes continue from earlier pages, and
   * open shapes may start here. Indexes stored on the copies refer to the piece's children, while
   * the indexes on the originals refer to this object's children.
   */
  private void splitShapes(DSSubReport subreport) throws UserException {

    DSShape shape;
    Vector currentChildren = getChildren();
    Vector thisChildren = (Vector) subreport.getChildren().clone();
    Object topSec;
    Object bottomSec;
    DSShape splitShape;
    JetRptGeometryObject xshape;
    Vector pending = (Vector) pendingShapes.clone();

    // shapes started on an earlier page
    for (int k = 0; k < pending.size(); k++) {
      shape = (DSShape) pending.elementAt(k);
      splitShape = null;
      // The original shape's bottom index points into this object's children, which are matched
      // against the piece's children by equals.
      bottomSec = currentChildren.elementAt( shape.getBottomAttachIndex());
      xshape = (JetRptGeometryObject) shape.getTemplate();

      for (int j = 0;
           j < thisChildren.size(); j++) {
        DSSection item = (DSSection) thisChildren.elementAt(j);
        if (item.equals(bottomSec)) {
          int begY = item.getStartYPos();
          int endY = begY + item.getHeight();
          int bottomY = xshape.bottomAttachPosY.getUnit();

          // The bottom ends on this page only when the template's bottom position lies within the
          // matched section's range; then the copy gets its bottom index and the shape leaves
          // pending.
          if (bottomY >= begY && bottomY <= endY) {
            splitShape = (DSShape) JRObjectResultCreater.
                createJRObjectResult(reportEngine, xshape, null, this, null);
            splitShape.setBottomAttachIndex(j);
            pendingShapes.removeElement(shape);
          }
          break;
        }
      }

      // If the bottom is not on this page, a copy without a bottom index is still added, so the
      // shape runs through the whole page.
      if (splitShape == null) {
        splitShape = (DSShape) JRObjectResultCreater.
            createJRObjectResult(reportEngine, xshape, null, this, null);
      }
      subreport.add(splitShape);
    }

    // shapes whose top has not been placed yet
    Vector open = (Vector) openShapes.clone();
    for (int k = 0; k < open.size(); k++) {
      shape = (DSShape) open.elementAt(k);
      splitShape = null;
      topSec = currentChildren.elementAt( shape.getTopAttachIndex());
      bottomSec = currentChildren.elementAt( shape.getBottomAttachIndex());
      xshape = (JetRptGeometryObject) shape.getTemplate();

      for (int j = 0;
           j < thisChildren.size(); j++) {
        DSSection item = (DSSection) thisChildren.elementAt(j);
        int begY = item.getStartYPos();
        int endY = begY + item.getHeight();

        if (item.equals(topSec)) {
          int topY = xshape.topAttachPosY.getUnit();
          if (topY >= begY && topY <= endY) {
            splitShape = (DSShape) JRObjectResultCreater.
                createJRObjectResult(reportEngine, xshape, null,
                                     this, null);
            splitShape.setTopAttachIndex(j);
          }
        }

        if (splitShape != null && item.equals(bottomSec)) {
          int bottomY = xshape.bottomAttachPosY.getUnit();
          // A bottom position below the matched section means the shape continues, so it moves to
          // pending without a bottom index.
          if (bottomY > endY) {
            pendingShapes.addElement(shape);
            openShapes.removeElement(shape);
          }
          else {
            splitShape.setBottomAttachIndex(j);
          }
        }
      }
      
      if (splitShape != null) {
        subreport.add(splitShape);
        //shape in pending
        if(splitShape.getBottomAttachIndex() == - 1 && !pendingShapes.contains(shape)){
          pendingShapes.addElement(shape);
          openShapes.removeElement(shape);
        }
      }
    }        
    

  }


  /**
   * Cuts the next page window of the given height and returns the y, in this object's coordinates,
   * where the piece ends. A simple split only measures and records group indexes; a non-simple
   * split also consumes children, advances endYOfLastPage and adds shapes and a table. A repeated
   * call for the same page replaces the stored piece.
   */
  public int split(int pageNo, int height, boolean simpleSplit) throws
      UserException {

    DSSubReport result = (DSSubReport) reportEngine.getRecycler().
        create(this.
            getObjectType());
    result.setSubIdx(this.getSubIdx());
    result.setTemplate(getTemplate());
    result.setTemplateIndex( (short)
                            ( (JRObjectTemplate) getTemplate()).
                            getTemplateIndex());
    result.setX(getX());
    result.setWidth(getWidth());
    result.setBegRecord(getBegRecord());
    result.setEndRecord(getEndRecord());

    int realHeight = 0;
    int begY = this.endYOfLastPage;

    // First split: page numbering starts here and every child is still to be placed.
    if (begY == -1) {
      startPage = pageNo;
      begY = 0;

      pages = new Vector();
      remainingChildren = (Vector) getChildren().clone();
    }
    else {
      result.setY(0);
    }

    result.setStartYPos(begY);
    int origin = getHeight();
    // bottom is the lowest y that fits on this page, in this object's coordinates.
    int bottom = begY + height;

    Vector children = (Vector) remainingChildren.clone();
    int count = children.size();

    boolean findKeepTogetherSection = false;

    try {

      // Headers are repeated only when the remaining content does not already start with a header
      // panel.
      if (repeatHeaders.size() > 0 &&
          children.size() > 0 &&
          ! (children.elementAt(0) instanceof JDSSection &&
             ( (JDSSection) children.elementAt(0)).getTemplate()
           instanceof JetRptCompHeaderPanel)) {

        JDSSection sec;
        Rectangle r;
        // Here repeatHeight counts the header sections; it shadows the field that holds their
        // total height.
        int repeatHeight = this.repeatHeaders.size();
        int y = begY;
        for (int i = 0; i < repeatHeight; i++) {
          sec = (JDSSection) repeatHeaders.elementAt(i);
          sec = (JDSSection) sec.clone();
          //first check ,avoid page overflow
          r = sec.getUnitBounds();
          // A header is placed only if its bounds end above the page bottom.
          if (r.y + r.height <= bottom) {
            sec.setY(y);
            y += sec.getHeight();
            result.add(sec);

          }
        }

        if (lastStartPage != pageNo) {
          repeatOffset += this.repeatHeight;
          splitSection = null;
        }

      }
    }
    catch (Exception ex) {
      if(logger.isErrorEnabled() ) logger.error("", ex);
    }
    
    Object element;
    for (int i = 0; i < count; i++) {
      element = children.elementAt(i);
      if (element instanceof JDSSection) {

        JDSSection sub = (JDSSection) element;
        // A section with a recorded page end was already partly placed on an earlier page and
        // continues here.
        boolean notFirst = sub.getEndYOfLastPage() == -1 ? false : true; // not first
        Rectangle r;
        //get real position
        if (lastStartPage != pageNo && repeatOffset > 0 && !notFirst) {
          sub.setY(sub.getY() + repeatOffset);
        }
        r = sub.getUnitBounds();

        // The section starts below the page, or is the section cut earlier on this page, so the
        // page ends before it.
        if (r.y >= bottom ||
            (splitSection == sub && i != 0)) {

          if (splitSection == null) {
            splitSection = sub;
          }

          if (repeatOffset > 0 && !notFirst && lastStartPage != pageNo) {
            sub.setY(sub.getY() - repeatOffset);
          }
          break;
        }

        // A fresh section that does not start at the page top and would cross the bottom moves
        // whole to the next page; the page bottom is pulled up to its top.
        if (r.y != begY &&
            (r.y + r.height) > bottom &&
            !notFirst
            ) {

          if (splitSection == null) {
            splitSection = sub;
          }

          if (lastStartPage != pageNo) {
            bottom = r.y;
          }
          else {
            bottom = r.y + repeatOffset;
          }

          if (repeatOffset > 0 && lastStartPage != pageNo) {
            sub.setY(sub.getY() - repeatOffset);
          }
          break;
        }

        if ( (r.y + r.height) > bottom || notFirst) {
          // The section is split to fit; continuing sections get the room from the page top and
          // new ones from their own y, and the result is converted back to this object's y.
          realHeight = r.y + sub.split(pageNo, bottom - (notFirst ? begY : r.y),
                                       simpleSplit);//get real position
          // The first cut section sets the page bottom; later cut sections can only push it lower.
          if ( (r.y + r.height) > bottom) {
            if (findKeepTogetherSection) {
              bottom = Math.max(realHeight, bottom);
            }
            else {
              bottom = realHeight;
              findKeepTogetherSection = true;
            }
          }
          origin = Math.max(origin, realHeight);
          if (splitSection == null &&
              (r.y + r.height) > bottom) {
            splitSection = sub;
          }
        }

        // Fully placed sections leave remainingChildren only in a real split, so a simple split
        // can be followed by a real split of the same page.
        if ( (r.y + r.height) <= bottom) {
          origin = Math.max(origin, r.y + r.height);
          if (!simpleSplit) {
            remainingChildren.removeElement(sub);
          }
        }

        result.add(sub.getSplittedComponentInPage(pageNo));
      }
      else if (element instanceof DSGroup) {
        if (simpleSplit) {
          if (start == -1) {
            end = i;
          }
        }
        else {
          if (i >= start && i <= end) {
            result.add( (DSGroup) element);
            groups.addElement(element);
          }
        }
      }
    }

    if (!simpleSplit) {
      // When a section had to be cut, the groups are taken off this piece; otherwise they are
      // consumed and the index range resets.
      if (findKeepTogetherSection) {
        Vector resultChildren = result.getChildren();
        int index = groups.size();
        while (--index >= 0) {
          resultChildren.removeElement(groups.elementAt(index));
          groups.removeElementAt(index);
        }
      }
      else {
        int index = groups.size();
        while (--index >= 0) {
          remainingChildren.removeElement(groups.elementAt(index));
          groups.removeElementAt(index);
        }
        start = -1;
        end = 0;;
      }
    }
    else {
      start = 0;
    }

    // The piece ends at the lower of the page bottom and the deepest content placed.
    realHeight = Math.min(bottom, origin);

    // Nothing fit on the page; if no piece was stored yet, startPage is reset so the component
    // reports itself unsplit, and an error naming the page is raised.
    if (result.getStartYPos() == realHeight) {

      if (pages.size() == 0) {
        startPage = -1;
        begY = -1;
      }
      throw new UserException(JResource.getMessage("ENG_USER_EXP_SUBRPT",new Integer(pageNo)));
    }

    result.setHeight(realHeight - result.getStartYPos());

    if (!simpleSplit) {
      endYOfLastPage = realHeight;
      splitShapes(result);
      addTable(result);
    }

    // A piece for this page already exists, e.g. startPage 3, pageNo 4 and two stored pieces:
    // pages[1] is replaced.
    if (pages.size() == (pageNo - startPage + 1)) {
      pages.setElementAt(result, pageNo - startPage);
    }
    else {
      pages.addElement(result);
    }

    // When content moves to a new page and the cut is not at a header panel, the height grows by
    // the repeat header height so the headers repeated there are counted.
    if (lastStartPage != pageNo && (splitSection != null) &&
        ! (splitSection.getTemplate() instanceof JetRptCompHeaderPanel)) {
      if ( (realHeight < getHeight()) && repeatHeight > 0) {
        this.setHeight(getHeight() + repeatHeight);
      }
    }
    lastStartPage = pageNo;

    return realHeight;
  }

  /**
   * Formula state is set up only when the query float has a formula queue; otherwise calculate
   * does nothing.
   */
  void init(JReportEngine engine, JQueryFloat queryFloat) {
    this.reportEngine = engine;
    this.queryFloat = queryFloat;

    this.geometryObjects = queryFloat.extras;
    FormulaQueue formulaQueue = queryFloat.fmlsContainer.getFormulaQueue();

    if (formulaQueue != null) {
      formulaSections = formulaQueue.getSectionQueue();
      record = queryFloat.getDbRecordModel().createRecord();
    }

  }

  /**
   * Builds a table from the query float's first table template over the section children of this
   * object or of a page piece. It spans from the first to the last section, its height is the sum
   * of section heights whose Invisible value is false, and it is added only when its columns have
   * a positive total width.
   */
  private void addTable(DSSubReport subReport) throws UserException {
    if(queryFloat.table.size() > 0){

      Vector thisChildren = null;
      if(subReport == null){
        thisChildren = getChildren();
      }else{
        thisChildren = subReport.getChildren();
      }
      
      JetRptTable tplt = (JetRptTable)queryFloat.table.elementAt(0);
      int tableHeight = 0;
      int topAttachIndex = -1;
      int bottomAttachIndex = -1;
      DSTable dsTable;
      DSSection section = null;
      Object obj;

      int i = thisChildren.size();
      // The backward scan leaves bottomAttachIndex at the last section and topAttachIndex and
      // section at the first.
      while(--i >= 0){
        obj = thisChildren.elementAt(i);
        if(obj instanceof DSSection){
          if(bottomAttachIndex == -1){
            bottomAttachIndex = i;
            section = (DSSection)obj;
            topAttachIndex = i;
          }
          else{
            section = (DSSection)obj;
            topAttachIndex = i;
          }
          JRObjectResult sec = (DSSection)obj;
          JetRptSection template = (JetRptSection)sec.getTemplate();
          
          boolean hide = false;
          if(template.invisible.isChangeByOther()){
            hide = !((JetBoolean)sec.getPropertyByName("Invisible")).get();
          }else{
            hide = !template.invisible.get();
          }
          if(hide){
            tableHeight += ((DSSection)obj).getUnitBounds().height;
          }
        }
      }
      
      dsTable = (DSTable) JRObjectResultCreater.
          createJRObjectResult(reportEngine, tplt, section.getRecord(), this, null);
      
      if(dsTable != null){
        dsTable.setTopAttachIndex(topAttachIndex);
        dsTable.setBottomAttachIndex(bottomAttachIndex);
        
        Rectangle r = section.getUnitBounds();
        int y = r.y;
        // On a page piece the y is made relative to the piece by subtracting its start position.
        if(subReport!=null){
          y -= subReport.getStartYPos();
        }
        dsTable.setX(r.x);
        dsTable.setY(y);
        dsTable.setHeight(tableHeight);
        
        Vector columns = dsTable.getChildren();
        DSColumn column;
        JetRptColumn tpltColumn;
        int count = columns.size();
        int x = 0;
        // Columns are laid left to right at their template widths, e.g. widths 50 and 30 give x 0
        // and 50 and a table width of 80.
        for(int j=0;j<count;j++){
          column = (DSColumn)columns.elementAt(j);
          tpltColumn = (JetRptColumn)column.getTemplate();
          column.setWidth(tpltColumn.width.getUnit());
          column.setHeight(tableHeight);
          column.setX(x);
          x += tpltColumn.width.getUnit();
        }
        if(x > 0){
          dsTable.setWidth(x);
          if(subReport == null){
            add(dsTable);
          }else{
            subReport.add(dsTable);
          }
        }
      }
    }
  }

  /**
   * Returns -1 until a non-simple split has run; split uses this same field to decide whether a
   * call is the first.
   */
  public int getEndYOfLastPage() {
    return endYOfLastPage;
  }
}
