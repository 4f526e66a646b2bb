/*
 * Models a report group panel: a break container whose grouping, sorting, top-N, special-grouping,
 * security and TOC settings are held as named Jet property objects created with the panel. Most
 * methods scan the direct child vector by type to find the header, the footer, detail panels,
 * sub-group panels, group filters or parallel nodes. dupWithoutSub copies the panel and its
 * children other than details and sub-groups. It then copies any report body object whose top and
 * bottom attachments both point at copied children, and re-points those attachments to the copies.
 */
package jet.report;

import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.datastream.DSTemplatible;
import jet.datastream.PropertyMapTable;
import jet.groupengine.GroupModel;
import jet.util.Propertiable;

/** Group Panel. */
public class JetRptGroupPanel extends JetRptBreakContainer implements DSTemplatible  {
  /**
   * Values for groupType; the field starts at NORMAL.
   */
  public static final int NORMAL = 0;
  public static final int ADVANCEDSORT = 1;
  public static final int SPECIFIEDORDER = 2;

  public JetNumber groupType = new JetNumber(this, "GroupType", NORMAL);

  public JetString groupBy = new JetColumnName(this, "GroupBy");
  public JetString groupOrder = new JetString(this, "GroupOrder");

  public JetNumber specFunc = new JetNumber(this, "SpecialFunc");

  /**
   *SortBy vector
   */
  public JetVector sortBy = new JetColumnVector(this, "SortBy");
  /**
   *SortOrder vector
   */
  public JetVector sortOrder = new JetVector(this, "SortOrder");

  public JetVector branch = new JetVector(this, "Branch");

  public JetBoolean needTopN = new JetBoolean(this, "NeedTopN", false);
  /**
   * Starts at -1 until a count is set, and needTopN starts false.
   */
  public JetNumber topN = new JetNumber(this, "TopN", -1);
  public JetVector specNames = new JetVector(this, "SpecialNames");
  public JetVector specOperators = new JetVector(this, "SpecialOperators");
  public JetVector specOprands = new JetVector(this, "SpecialOperands");
  public JetVector specOpNum = new JetVector(this, "SpecialOpNum");
  public JetBoolean keepOthers = new JetBoolean(this, "KeepOthers", false);
  public JetString othersName = new JetString(this, "OthersName", "Others");

  public JetString grant = new JetString(this, "Grant");
  public JetBoolean cascade = new JetBoolean(this, "Cascade", true);

  public JetBoolean keepGroupTogether = new JetBoolean(this, "KeepGroupTogether", false);
  public JetBoolean repeatWhileGF = new JetBoolean(this, "RepeatWhileGF", false);
  /** TOC Mask */
  public JetString groupMask = new JetString(this, "GroupMask");
  public JetBoolean haveUnderline = new JetBoolean(this, "Underline", false);

  /**
   * Kept in a private field returned by getObjectType, rather than set through setObjectType as
   * the other report objects here do.
   */
  private int objectType = 44;

  /**template index.
   */
  private transient int templateIndex = 0;


	/** TOC begin / end flags */
	public JetBoolean begin = new JetBoolean(this, "TOCBegin");
	public JetBoolean end = new JetBoolean(this, "TOCEnd");

  /**
   *get Group Head
   */
  public JetRptGroupHeaderPanel getHeader() {
    // Returns the first header child in child order, or null when the panel has none.
    Vector children = getChildren();
    for (int i = 0; i < children.size(); i++) {
      if (children.elementAt(i) instanceof JetRptGroupHeaderPanel) {
        return (JetRptGroupHeaderPanel) children.elementAt(i);
      }
    }
    return null;
  }

  /**
   *get group Footer
   */
  public JetRptGroupFooterPanel getFooter() {
    // Returns the first footer child in child order, or null when the panel has none.
    Vector children = getChildren();
    for (int i = 0; i < children.size(); i++) {
      if (children.elementAt(i) instanceof JetRptGroupFooterPanel) {
        return (JetRptGroupFooterPanel) children.elementAt(i);
      }
    }
    return null;
  }

  public Propertiable getProperty(short index) {
    // Translates the numeric index to a property name through PropertyMapTable, then resolves that
    // name through nameToProperty.
    return getPropertyByName(PropertyMapTable.getPropertyName(index));
  }

  /**
   *get copies of the group filters.
   */
  public Vector getGrpFltBack() {
    // Each filter is deep-duplicated, so editing the returned copies leaves this panel's filters
    // untouched; getGroupFilters returns the originals instead.
    Vector grpFilters = new Vector();
    Vector children = getChildren();
    JetObject obj = null;

    for (int i = 0; i < children.size(); i++) {
      if (children.elementAt(i) instanceof JetRptGroupFilter) {
        obj = (JetRptGroupFilter) children.elementAt(i);
        grpFilters.add(obj.deepDup());
      }
    }
    return grpFilters;
  }

  public Vector getCurDetails() {
    Vector children = getChildren();
    // Only direct children are checked, so details inside sub-group panels are not collected.
    Vector details = new Vector();
    JetObject obj = null;
    for (int i = 0; i < children.size(); i++) {
      obj = (JetObject) children.elementAt(i);
      if (obj instanceof JetRptDetailPanel) {
        details.add( (JetRptDetailPanel) obj);
      }
    }
    return details;
  }

  public JetRptGroupPanel() {
    // Defaults are the group order GroupModel gives for order 0, and specFunc -1.
    groupOrder.set(GroupModel.getStringForOrder(0));
    specFunc.set(-1);

    addPropertyGroup("GroupLayout");

    addPropertyToGroup("KeepGroupTogether",
                       "GroupLayout");
    addPropertyToGroup("RepeatWhileGF",
                       "GroupLayout");

    keepGroupTogether.setCanChangeByOthers(false);
    repeatWhileGF.setCanChangeByOthers(false);

    addPropertyGroup("TOC");
    addPropertyToGroup("GroupMask","TOC");
    addPropertyToGroup("Underline","TOC");

    addPropertyGroup("Security");
    addPropertyToGroup("Grant", "Security");
    addPropertyToGroup("Cascade", "Security");

	// New group panels start as an anchor, with TOC begin on and TOC end off.
	anchor.set(true);
	begin.set(true);
	end.set(false);
  }


  public String getInstancePrefix() {
	  return "GroupPanel";
  }


  /**
   *get sub group panels.
   */
  public Vector getCurGroups() {
    // Collects direct sub-group panels only, in child order; deeper levels need a call on each
    // returned panel.
    Vector curGroups = new Vector();
    Vector children = getChildren();
    JetObject obj = null;
    for (int i = 0; i < children.size(); i++) {
      obj = (JetObject) children.elementAt(i);
      if (obj instanceof JetRptGroupPanel) {
        curGroups.add( (JetRptGroupPanel) obj);
      }
    }
    return curGroups;
  }


  /**Set template index*/
  public final void setTemplateIndex(int templateIndex) {
    // templateIndex is transient, so Java serialization does not keep it and it reads back as 0
    // after deserialization.
    this.templateIndex = templateIndex;
  }

  /**Get object type. */
  public int getObjectType() {
    return objectType;
  }
  /**
   *JetRptGroupPanel is not linkable
   */
  public boolean isLinkable() {
    return false;
  }

  public String getParallelDetailName() {
    Object obj = null;
     // Reads the children field directly and returns the branch name of the first parallel detail
     // panel, or an empty string when there is none.
     for (int i = 0; i < children.size(); i++) {
       obj = children.elementAt(i);
       if (obj instanceof JetRptParallelDetailPanel) {
       //has a parallel detail panel: return its branch name.
       return ( (JetRptParallelDetailPanel) obj).branchName.get();
     }
   }
   return "";
 }
	final public int getTemplateIndex() {
		return templateIndex;
	}

  public boolean hasParallelNodes() {
    Object obj = null;
    // A report panel checks the children of nextBreakContainer() instead of its own.
    Vector childs = this.children;
    if(this instanceof JetRptReportPanel)
        childs = nextBreakContainer().getChildren();
    int size = childs.size();
    String branchName = null;

    // Remembers the first branch name of a parallel detail or parallel group child and returns
    // true as soon as a later one differs. For example, branches A, A give false, while A, A, B
    // return true at the third. Other child types are ignored.
    for(int i=0 ; i < size ; i++){
     obj = childs.elementAt(i);
     if(obj instanceof JetRptParallelDetailPanel){
       String curBranchName = ((JetRptParallelDetailPanel)obj).branchName.get();
       if(branchName == null){
         branchName = curBranchName;
       }else{
         if(!branchName.equals(curBranchName)){
           return true;
         }

       }
    }else if (obj instanceof JetRptParallelGroupPanel){
     String curBranchName = ((JetRptParallelGroupPanel)obj).branchName.get();
     if(branchName == null){
       branchName = curBranchName;
     }else{
       if(!branchName.equals(curBranchName)){
         return true;
       }
     }
   }


    }
    return false;
  }



  public boolean isSecurity() {
    // True when the grant property is flagged as changed by another object or holds a non-empty
    // string; a null grant without that flag means no security.
    if (grant.isChangeByOther() || (!grant.isNull() && grant.get().length() > 0)) {
      return true;
    }else {
      return false;
    }

  }

  /**
   * Returns all group filters under this group panel.
   */
  public Vector getGroupFilters() {
    // Returns the filter objects themselves in child order, not copies.
    Vector grpFltBacks = new Vector();
	Vector children = getChildren();

    for(int i=0;i < children.size() ;i++){
		if (children.elementAt(i) instanceof JetRptGroupFilter){
			grpFltBacks.add(children.elementAt(i));
		}
	}
	return grpFltBacks;
  }

  public String getPrefix() {
    return JResource.getLabel("GroupPanel");
  }

  
  public void clearGrpFlts(){
	Vector children = getChildren();
	// Walks from the end so that, if remove shrinks this same vector, the children not yet visited
	// keep their indices.
	for(int i=children.size()-1;i>=0;i--){
		if (children.elementAt(i) instanceof JetRptGroupFilter){
			remove((JetObject)children.elementAt(i));
		}
	}
  }


  public Propertiable getPropertyByName(String name) {
    return nameToProperty(name);
  }

  /**
   * Returns a new vector includes the duplicated group panel, its children
   * (except sub group panels) and its related objects.
   *
   */
  public Vector dupWithoutSub() {
    // The report panel supplies the body objects scanned in the second pass below.
    JetRptReportPanel report = JetRptReportPanel.getReportPanel(this);
    JetObject abovePanel = null;
    JetObject belowPanel = null;
    JetRptGroupPanel retPanel = null;
    Hashtable idMap = new Hashtable();
    // duplicates group panel first
    retPanel = (JetRptGroupPanel) dup();
    // The copy keeps this panel's instance name.
    retPanel.setInstName(getInstName());
    Vector retsVec = new Vector();
    retsVec.addElement(retPanel);
    // then, duplicates group panel's children except sub group panel.
    JetObject child = null;
    JetObject newChild = null;
    int size = children.size();
    for (int i = 0; i < size; i++) {
      child = (JetObject) children.elementAt(i);
      // Details and sub-groups are left out; every other child is deep-copied under its own
      // instance name.
      if ( (child instanceof JetRptDetailPanel) || (child instanceof JetRptGroupPanel)) {
        continue;
      }
      newChild = child.deepDup();
      newChild.setInstName(child.getInstName());
      retPanel.add(newChild);
      // Saves the new and old children into Hashtable for later attach new children to related objects
      idMap.put(child, newChild);
    }
    // duplicates related objects
    Vector childVec = report.getBodyObjects();
    size = childVec.size();
    JetRptGeometryObject geoObj = null;
    for (int i = 0; i < size; i++) {
      child = (JetObject) childVec.elementAt(i);
      // Each body object is cast to JetRptGeometryObject, so the list is expected to hold only
      // geometry objects.
      geoObj = (JetRptGeometryObject) child;
      abovePanel = (JetObject) idMap.get(geoObj.topAttach.getObject());
      belowPanel = (JetObject) idMap.get(geoObj.bottomAttach.getObject());
      // A body object is copied only when both its top and bottom attachments are children copied
      // above. For example, one attached from the header to a detail panel is skipped, because
      // details are not copied.
      if (abovePanel == null || belowPanel == null) {
        continue;
      }
      newChild = child.deepDup();
      newChild.setInstName(child.getInstName());
      ( (JetRptGeometryObject)newChild).topAttach.setObject(abovePanel);
      ( (JetRptGeometryObject)newChild).bottomAttach.setObject(belowPanel);
      // Copied body objects follow the panel in the result vector instead of being added to it as
      // children.
      retsVec.addElement(newChild);
    }
    return retsVec;
  }
}
