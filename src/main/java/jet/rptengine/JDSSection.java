/*
 * A report section result that can be broken across pages. split cuts the section vertically into
 * one new JDSSection per page. It places whole plain children, wraps children that began on an
 * earlier page in DSReference, and recursively splits splittable children such as subreports and
 * crosstabs; hsplit does the same horizontally for plain children only. The split state
 * (startPage, endYOfLastPage, pageSections, remainingChildren) persists between calls, so a
 * section's pages are split one after another and each page's piece is later fetched with
 * getSplittedComponentInPage. Other members handle suppression, sibling and descendant checks
 * between section templates, and merging of subreport block heights.
 */
package jet.rptengine;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.formula.JetRptFormula;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptSection;

class JDSSection extends DSSection implements SplittableDSComponent {
  boolean pending = false;
  boolean calculated = false;
  // set when the section was moved to a new page for OnNewPage, so it is not moved again
  boolean newPageBroken = false;
  /**
   * Objects whose Suppressed property is checked by suppressObjs; null until addMaySuppressedObj
   * first runs.
   */
  Vector maySuppressedObjs;
  /**
   * Block heights merged from subreports by setBlockH; when non-null, complete and split also
   * inspect subreport children's block heights.
   */
  Vector blockHeights = null;

  /**
   * Set by hasTempF; only then does clearMem reach the subreport children.
   */
  protected boolean createTemp = false;

  /**
   * Returns true only when the page-scoped formulas stored for this section's template include one
   * whose name matches, ignoring case, the object that controls the Invisible or Suppressed
   * property. A null map, no entry for the template, or no controlling object all give false.
   */
  public final boolean isControlByPage(Hashtable pages) {
    if (pages == null) {
      return false;
    }
    JetRptSection template = (JetRptSection) this.getTemplate();
    Vector values = (Vector) pages.get(template);
    if (values == null) {
      return false;
    }
    String invisibleControlByObj = (String) template.invisible.getChangeByObject();
    String suppressedControlByObj = (String) template.suppressed.getChangeByObject();
    if (invisibleControlByObj == null && suppressedControlByObj == null) {
      return false;
    }
    else {
      if (invisibleControlByObj != null && values != null) {
        for (int i = 0; i < values.size(); i++) {
          if ( ( (JetRptFormula) values.elementAt(i)).name.get().equalsIgnoreCase(invisibleControlByObj)) {
            return true;
          }
        }
      }
      if (suppressedControlByObj != null && values != null) {
        for (int i = 0; i < values.size(); i++) {
          if ( ( (JetRptFormula) values.elementAt(i)).name.get().equalsIgnoreCase(suppressedControlByObj)) {
            return true;
          }
        }
        return false;
      }
      return false;
    }
  }

  /**
   * Expected count of block heights; complete treats a subreport child whose non-empty
   * block-height list has a different size as not finished.
   */
  private int block = -1;
  public void setBlock(int block) {
    this.block = block;
  }

  /**
   * When set, pieces handed out by getSplittedComponentInPage with create are also kept in
   * dhtmlSections for takeDHTMLSection.
   */
  boolean isDHTML;
  /**
   * Page of the first split; -1 means the section was never split, so page lookups return this
   * object itself.
   */
  private int startPage = -1;
  /**
   * End offset of the last committed split, used as the next page's start; -1 until a split is
   * committed. hsplit stores its X end here too.
   */
  private int endYOfLastPage = -1;
  /**
   * One piece per page, indexed by page minus startPage.
   */
  private Vector pageSections;
  /**
   * Children not yet fully placed; a child is removed once it fits entirely within a committed
   * page.
   */
  private Vector remainingChildren;
  Vector dhtmlSections;
  /**
   * Returns null when isDHTML is off, this when the section was never split, and otherwise the
   * piece at the page's offset from startPage, clearing that slot so each piece is taken only
   * once.
   */
  JDSSection takeDHTMLSection(int page) {
   if (!isDHTML) {
     return null;
   }
   JDSSection section;
   if (startPage == -1) {
     section = this;
   }
   else {
     int index = page - startPage;
     section = (JDSSection) dhtmlSections.elementAt(index);
     dhtmlSections.setElementAt(null, index);
   }
   return section;
 }

 public void addMaySuppressedObj(JRObjectResult resultObject) {
   if (maySuppressedObjs == null) {
     maySuppressedObjs = new Vector();
   }
   maySuppressedObjs.addElement(resultObject);
 }

 /**
  * With create set on a split section, the slot is cleared so the piece is handed out once, and in
  * DHTML mode it is also appended to dhtmlSections.
  */
 public JRVisiableResult getSplittedComponentInPage(int page, boolean create) {
    JRVisiableResult result = (startPage == -1) ? ( (JRVisiableResult) this) : (JRVisiableResult)
        pageSections.elementAt(page - startPage);
    if ( startPage != -1 && pageSections != null && create) {
      pageSections.setElementAt(null, page - startPage);
      if (isDHTML) {
        if (dhtmlSections == null) {
          dhtmlSections = new Vector();
        }
        dhtmlSections.addElement(result);
      }
    }
    return result;
  }

  public JRVisiableResult getSplittedComponentInPage(int page) {
    if (startPage == -1) {
      return (JRVisiableResult) this;
    }
    else {
      JRVisiableResult result = (JRVisiableResult)
          pageSections.elementAt(page - startPage);
      return result;
    }
  }

  public void setCalculated(boolean flag) {
    calculated = flag;
  }

  public Vector maySuppressedObjs() {
    return maySuppressedObjs;
  }
  public Vector getBlockH() {
    return blockHeights;
  }

  public void hasTempF() {
    createTemp = true;
  }

  /**
   * Over the indexes both lists share, each entry keeps the larger value and extra old entries
   * stay; a longer new list replaces the old one outright, and null or empty input is ignored. For
   * example, old [10, 30, 20] and new [15, 25] give [15, 30, 20].
   */
  public void setBlockH(Vector blockH) {
    if (blockH != null && blockH.size() > 0) {
      if (blockHeights != null) {
        if (blockHeights.size() > blockH.size()) {
          int size = blockH.size();
          for (int i = 0; i < size; i++) {
            // 用新值覆盖最小高度
            if ( ( (Integer) blockHeights.elementAt(i)).intValue() < ( (Integer)
                blockH.elementAt(i)).intValue()) {
              blockHeights.setElementAt(blockH.elementAt(i), i);
            }
          }
        }
        else if (blockHeights.size() == blockH.size()) {
          int size = blockHeights.size();
          for (int i = 0; i < size; i++) {
            // 用新值覆盖最小高度
            if ( ( (Integer) blockHeights.elementAt(i)).intValue() < ( (Integer)
                blockH.elementAt(i)).intValue()) {
              blockHeights.setElementAt(blockH.elementAt(i), i);
            }
          }
        }
        else {
          blockHeights = blockH;
        }
      }
      else {
        blockHeights = blockH;
      }
    }
  }
  public boolean isCalculated() {
    return calculated;
  }

  public void clearMaySuppressedObjs() {
    maySuppressedObjs = null;
  }

  /**
   * Builds the piece for this page from the previous committed end down by height units and
   * returns the new end offset. When left is true, the piece is still measured and stored, but no
   * children are added or dropped and endYOfLastPage stays put, so the same page can be split
   * again.
   */
  public int split(int page, int height, boolean left) throws UserException {
    JDSSection section = new JDSSection();
    section.setTemplate(this.getTemplate());
    section.setTemplateIndex( (short) ( (JRObjectTemplate) this.getTemplate()).
                             getTemplateIndex());
    section.setDataStream(this.getDataStream());

    section.setRecordIndex(this.getRecordIndex());
    section.groupValue=this.groupValue;
    section.groupLevel=this.groupLevel;

    section.setX(this.getX());
    section.setWidth(this.getWidth());
    int startYPos;
    if (endYOfLastPage == -1) {
      startPage = page;
      startYPos = 0;
      section.setY(this.getY());

      pageSections = new Vector();
      remainingChildren = (Vector) this.getChildren().clone();
    }
    else {
      startYPos = endYOfLastPage;
    }

    section.setStartYPos(startYPos);

    // Candidate page end in section coordinates; pass 1 pulls it up to the top of a plain child
    // that would be cut, or moves it to where a splittable child breaks.
    int endYPos = startYPos + height;
    int sectionHeight = this.getHeight();
    boolean endYPosChanged = false;
    // pass 1 only measures the break position, pass 2 fills the page section
    int sameHeight = 1;
    while (true) {
      // Iterate over a copy because pass 2 removes placed children from remainingChildren.
      Vector oldRemainingChildren = (Vector) remainingChildren.clone();
      int oldRemainingSize = oldRemainingChildren.size();
      for (int i = 0; i < oldRemainingSize; i++) {
        JRVisiableResult child = (JRVisiableResult) oldRemainingChildren.
            elementAt(i);
        Rectangle r = child.getUnitBounds();
        if (r.y < endYPos) {
          // Splittable children are handled by the second loop.
          if ( (child instanceof SplittableDSComponent)) {
            ;
          }
          else if (r.y + r.height <= endYPos) {
            if (sameHeight == 2) {
              if (!left) {
                // On a continuation page, a child whose top lies above this page's start was
                // already shown earlier, so it is added through a DSReference rather than
                // directly.
                if (startPage != page && r.y < startYPos) {
                  DSReference ref1 = new DSReference();
                  ref1.setRefData(child);
                  section.add(ref1);
                }
                else {
                  section.add(child);
                }
                remainingChildren.removeElement(child);
              }
              sectionHeight = Math.max(sectionHeight, r.y + r.height);
            }
          }
          else {
            if (r.y > startYPos) { // 创建的时候不能割真个子对象，最好统一深度按真个子的高度
              // For example, end 500 and a child at y 480 with height 40 give end 480, so the
              // child moves whole to the next page.
              endYPos = Math.min(endYPos, r.y);
              endYPosChanged = true;
            }
            else if (sameHeight == 2 && !left) {
              if (startPage != page && r.y != startYPos) {
                DSReference ref1 = new DSReference();
                ref1.setRefData(child);
                section.add(ref1);
              }
              else {
                section.add(child);
              }
            }
          }
        }
      }

      oldRemainingChildren = (Vector) remainingChildren.clone();
      oldRemainingSize = oldRemainingChildren.size();
      for (int i = 0; i < oldRemainingSize; i++) {
        JRVisiableResult child = (JRVisiableResult) oldRemainingChildren.
            elementAt(i);
        // 包含了宿主的x/y坐标
        if (child.getY() < endYPos && (child instanceof SplittableDSComponent)) {
          SplittableDSComponent splittableDSComponent = (SplittableDSComponent)
              child;

          // The child's own committed end; -1 means this is its first split within this section.
          int lastEndYPos = splittableDSComponent.getEndYOfLastPage();
          boolean split = lastEndYPos != -1;
          int endBlock = 0;
          // 包含了宿主的x/y坐标
          if (child.getY() + child.getHeight() > endYPos || split
              || (blockHeights != null &&
                  (child instanceof JDSSubReport) &&
                  ( (JDSSubReport) child).getBlockH() != null)) {
            // In pass 1 the child is always split with left true, so its state does not advance.
            // The room is measured from the child's top on its first split and from this page's
            // start afterwards; endBlock is the child's returned end in section coordinates.
            try {
              // 包含了宿主的x/y坐标
              endBlock = child.getY() +
                  Math.max(0, splittableDSComponent.split(page, endYPos - (split ? startYPos : child.getY()),
                  sameHeight == 1 || left));
            }
            catch (UserException e) {
              // Clearing startPage makes the section read as unsplit before the error propagates.
              this.startPage = -1;
              throw e;
            }
            if (sameHeight == 1) {
              // A crosstab reaching past the section's bottom grows the section by the overflow;
              // for example, a child at y 100 of height 300 in a section of height 350 adds 50. On
              // a continued split, the child's unplaced height is compared with the section's
              // unplaced height.
              if (child instanceof JDSCrossTab) {
                int y = 0;
                if (split) {
                  y = child.getHeight() - lastEndYPos - (this.getHeight() - endYOfLastPage);
                }
                else {
                  y = child.getY() + child.getHeight() - this.getHeight();
                }
                if (y > 0) {
                  this.setHeight(this.getHeight() + y);
                  sectionHeight = this.getHeight();
                }
              }

            }
            // If the child still overflows the page, or is an incomplete subreport, the page end
            // follows the child's break. On continuation, the child-local end is translated: with
            // endYOfLastPage 500, lastEndYPos 450 and a returned 900, the end is 500 + 900 - 450 =
            // 950. If a plain child already moved the end, the larger value wins.
            if (child instanceof JDSCrossTab &&
                (child.getY() + child.getHeight() > endBlock) ||
                (!(child instanceof JDSCrossTab)) &&
                (child.getY() + child.getHeight() > endYPos) ||
                !complete(child)) {
              if (endYPosChanged) {
                if (split) {
                  endYPos = Math.max(endYPos, endYOfLastPage + (endBlock - child.getY() - lastEndYPos));
                }
                else {
                  endYPos = Math.max(endYPos, endBlock);
                }
              }
              else {
                if (split) {
                  endYPos = endYOfLastPage + (endBlock - child.getY() - lastEndYPos);
                }
                else {
                  endYPos = endBlock;
                }
                endYPosChanged = true;
              }
            }

            if (sameHeight == 2) {
              sectionHeight = Math.max(sectionHeight, endYOfLastPage + (endBlock - child.getY() - lastEndYPos));
            }
          }

          // In pass 2, a child that now ends within the page and is complete is dropped from
          // remainingChildren unless left is set.
          if (sameHeight == 2) {
            if (child instanceof JDSCrossTab &&
                child.getY() + child.getHeight() <= endBlock ||
                !(child instanceof JDSCrossTab) &&
                child.getY() + child.getHeight() <= endYPos && complete(child)) {
              sectionHeight = Math.max(sectionHeight, child.getY() + child.getHeight());
              if (!left) {
                remainingChildren.removeElement(splittableDSComponent);
              }
            }
            if (!left) {
              JRVisiableResult splitedChild = splittableDSComponent.getSplittedComponentInPage(page);
              // The piece is skipped only when endBlock is non-zero and equals the child's top,
              // that is, when its split returned zero or less.
              if (endBlock == 0 || endBlock - child.getY() != 0) {
                section.add(splitedChild);
              }
            }
          }
        }

      }
      // Pass 1 only fixes endYPos; pass 2 fills the piece, then the loop stops.
      if (sameHeight == 2) {
        break;
      }
      sameHeight++;
    }
    endYPos = Math.min(endYPos, sectionHeight);
    // A continuation page that would hold nothing raises ENG_SEC_ERR, naming the section's Label
    // and the page.
    if (section.getStartYPos() == endYPos && pageSections.size() > 0) {
      throw new UserException(JResource.getMessage("ENG_SEC_ERR",
          new Object[] {this.getPropertyByName("Label").toString(), new Integer(page)}));
    }

    // Height counts both ends; for example, start 0 and end 480 give 481.
    section.setHeight(endYPos - section.getStartYPos() + 1);

    // Splitting the same page again, such as after a trial with left, overwrites its slot instead
    // of appending.
    if (pageSections.size() == page - startPage + 1) {
      pageSections.setElementAt(section, page - startPage);
    }
    else {
      pageSections.addElement(section);
    }
    if (!left) {
      endYOfLastPage = endYPos;
    }
    return endYPos;
  }

  /**
   * Cuts the section at width units from the last X end. Splittable children are skipped in both
   * passes and are not placed here. The X end is kept in endYOfLastPage, so both directions share
   * that field.
   */
  public int hsplit(int page, int width, boolean left) throws UserException {
    JDSSection section = new JDSSection();
    section.setTemplate(this.getTemplate());
    section.setTemplateIndex( (short) ( (JRObjectTemplate) this.getTemplate()).
                             getTemplateIndex());
    section.setDataStream(this.getDataStream());
    section.setRecordIndex(this.getRecordIndex());
    section.groupValue=this.groupValue;
    section.groupLevel=this.groupLevel;

    section.setY(this.getY());
    section.setHeight(this.getHeight());
    int startXPos;
    if (endYOfLastPage == -1) {
      startPage = page;
      startXPos = 0;
      section.setX(this.getX());

      pageSections = new Vector();
      remainingChildren = (Vector) this.getChildren().clone();
    }
    else {
      startXPos = endYOfLastPage;
    }

    section.setStartXPos(startXPos);

    int endXPos = startXPos + width;
    int sectionWidth = this.getWidth();
    boolean endXPosChanged = false;
    // pass 1 only measures the break position, pass 2 fills the page section
    int sameWidth = 1;
    while (true) {
      Vector oldRemainingChildren = (Vector) remainingChildren.clone();
      int oldRemainingSize = oldRemainingChildren.size();
      for (int i = 0; i < oldRemainingSize; i++) {
        JRVisiableResult child = (JRVisiableResult) oldRemainingChildren.
            elementAt(i);
        Rectangle r = child.getUnitBounds();
        if (r.x < endXPos) {
          if ( (child instanceof SplittableDSComponent)) {
            ;
          }
          else if (r.x + r.width <= endXPos) {
            if (sameWidth == 2) {
              if (!left) {
                // A child starting left of this page's start was shown on an earlier page, so it
                // is added by reference.
                if (r.x >= startXPos) {
                  section.add(child);
                }
                else {
                  DSReference ref1 = new DSReference();
                  ref1.setRefData(child);
                  section.add(ref1);
                }
                remainingChildren.removeElement(child);
              }
              sectionWidth = Math.max(sectionWidth, r.x + r.width);
            }
          }
          else {
            if (r.x > startXPos) { // 创建的时候不能割真个子对象，最好统一深度按真个子的高度
              endXPos = Math.min(endXPos, r.x);
              endXPosChanged = true;
            }
            else if (sameWidth == 2 && !left) {
              if (r.x == startXPos) {
                section.add(child);
              }
              else {
                DSReference ref1 = new DSReference();
                ref1.setRefData(child);
                section.add(ref1);
              }
            }
          }
        }
      }
      oldRemainingChildren = (Vector) remainingChildren.clone();
      oldRemainingSize = oldRemainingChildren.size(); 
      if (sameWidth == 2) {
        break;
      }
      sameWidth++;
    }
    endXPos = Math.min(endXPos, sectionWidth);
    if (section.getStartXPos() == endXPos && pageSections.size() > 0) {
      throw new UserException(JResource.getMessage("ENG_SEC_ERR",
          new Object[] {this.getPropertyByName("Label").toString(), new Integer(page)}));
    }

    // For example, start 0 and end 480 give width 480.
    section.setWidth(endXPos - section.getStartXPos());

    if (pageSections.size() == page - startPage + 1) {
      pageSections.setElementAt(section, page - startPage);
    }
    else {
      pageSections.addElement(section);
    }
    if (!left) {
      endYOfLastPage = endXPos;
    }
    return endXPos;
  }
  /**
   * Only matters when this section tracks block heights: a subreport child whose block-height list
   * is non-empty and whose size differs from block counts as unfinished, which keeps the page end
   * at its break.
   */
  private boolean complete(JRVisiableResult child) {
    if (blockHeights != null && child instanceof JDSSubReport) {
      Vector blockHeights = ( (JDSSubReport) child).getBlockH();
      if (blockHeights != null &&
          blockHeights.size() != 0 &&
          blockHeights.size() != block) {
        return false;
      }
    }
    return true;
  }

  /**
   * The same template gives true. Different templates count only under the same parent and with
   * different object types; when either type is 519, only this section having it gives true.
   */
  public boolean isSibling(JDSSection section) {
    boolean sibling = false;
    if (section != null) {
      JetRptSection resultTemplate = (JetRptSection) this.getTemplate();
      JetRptSection templ = (JetRptSection)
          section.getTemplate();
      if (resultTemplate == templ) {
        sibling = true;
      }
      else if (resultTemplate.getParent() == templ.getParent()) {
        if (resultTemplate.getObjectType() !=
            templ.getObjectType()) {
          if (resultTemplate.getObjectType() == 519 ||
              templ.getObjectType() == 519) {
            if (resultTemplate.getObjectType() == 519) {
              sibling = true;
            }
          }
          else {
            sibling = true;
          }
        }
      }
    }
    return sibling;
  }

  public int getEndYOfLastPage() {
    return endYOfLastPage;
  }

  /**
   * Also sets each subreport child that has block heights and a positive end back to an end of 0.
   * It reads remainingChildren, so it needs an earlier split or hsplit call.
   */
  public void setEndYOfLastPage(int endYOfLastPage) {
    this.endYOfLastPage = endYOfLastPage;
    Vector oldRemainingChildren = (Vector) remainingChildren.clone();
    int oldRemainingSize = oldRemainingChildren.size();
    for (int i = 0; i < oldRemainingSize; i++) {
      JRVisiableResult child = (JRVisiableResult) oldRemainingChildren.elementAt(i);
      if ((child instanceof JDSSubReport)) {
        Vector blockHeight = ((JDSSubReport) child).getBlockH();
        if ((blockHeight != null && blockHeight.size() > 0) &&
            ( (((JDSSubReport) child).getEndYOfLastPage() > 0))) {
          ((JDSSubReport) child).setEndYOfLastPage(0);
        }
      }
    }
  }

  /**
   * The suppression list is shared by reference, so suppressObjs on either section empties it for
   * both; split state is not copied, so the copy starts unsplit.
   */
  public JDSSection dup(JDSSection section) {
    super.dup(section);
    section.pending = pending;
    section.calculated = calculated;
    section.maySuppressedObjs = maySuppressedObjs;
    return section;
  }

  /**
   * Removes every listed object whose Suppressed property is true, then empties and drops the list
   * so the check runs once.
   */
  public void suppressObjs() {
    if (maySuppressedObjs != null) {
      for (int i = 0; i < maySuppressedObjs.size(); i++) {
        JRObjectResult object = (JRObjectResult) maySuppressedObjs.elementAt(i);
        if ( ( (JetBoolean) object.getPropertyByName("Suppressed")).get()) {
          remove(object);
        }
      }
      maySuppressedObjs.removeAllElements();
      maySuppressedObjs = null;
    }
    return;
  }

  /**
   * True when the other template's parent is a strict ancestor of this template's parent, found by
   * climbing parent links. The starting parent itself is not compared, so equal parents give
   * false.
   */
  public boolean isDescendant(JDSSection section) {
    boolean descendant = false;
    if (section != null) {
      JetObject resultTemplate = (JetRptSection) this.getTemplate();
      JetObject templ = (JetRptSection)
          section.getTemplate();
      JetObject parent = (JetRptBreakContainer) resultTemplate.getParent();
      JetRptBreakContainer otherParent = (JetRptBreakContainer) templ.getParent();
      while (true) {

        if (parent.getParent() == null) {
          break;
        }
        parent = (JetRptBreakContainer) parent.getParent();
        if (parent == otherParent) {
          descendant = true;
          break;
        }
      }
    }
    return descendant;
  }

  /**
   * Takes the record index from the current record rather than keeping the old one.
   */
  public void setTemplate(JRObjectTemplate template, Record current) {
    super.setTemplate(template);
    setRecordIndex(current.getRecordIndex());
  }

  public Object clone() {
    return dup(new JDSSection());
  }
  /**
   * Only sections flagged by hasTempF pass clearMem on to their subreport children.
   */
  public void clearMem() {
    if(this.createTemp==true) {
      Vector v=this.getChildren();
      for(int i=0;i<v.size();i++) {
        Object obj=v.elementAt(i);
        if(obj instanceof JDSSubReport) {
          ((JDSSubReport)obj).clearMem();
        }
      }
    }
  }
  /**
   * Like getSplittedComponentInPage, but it also returns this when the page lies past the stored
   * pieces and no split was committed, as after trial splits with left set.
   */
  public JRVisiableResult getSplittedComponentInPage_C(int page) {
    if (startPage == -1 || (pageSections != null && page - startPage >= pageSections.size() && endYOfLastPage == -1)) {
      return (JRVisiableResult) this;
    }
    else {
      JRVisiableResult result = (JRVisiableResult)
          pageSections.elementAt(page - startPage);
      return result;
    }
  }

}
