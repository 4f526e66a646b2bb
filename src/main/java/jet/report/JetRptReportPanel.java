/*
 * Root of a report's object tree: it holds the report-wide properties and owns the data source,
 * the page panel and the guidelines. It walks its children to gather sections, group panels, DB
 * fields, font names and details fields, loading each sub-report file through ReportLoader and
 * recursing into it. A pass level is kept as a bitmask of PAINT, RECREATE_DATASTREAM,
 * RELOAD_DATASOURCE and DATASOURCE_ERROR; it starts at RELOAD_DATASOURCE, setLevelWithoutNotify
 * ORs bits in, and clearLevel resets it to zero. A reference count, together with the standAlone
 * and cached flags, decides when free deletes the whole tree. beforeSave stores key and restrict
 * values computed from the instance name and user id, and ie, ieir and ir compare fresh values
 * against them.
 */
package jet.report;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.JResource;
import jet.ReportEnv;
import jet.bean.DetailsField;
import jet.controls.JetAttachable;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetMultiSel;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetURLCommand;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.exception.UserException;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.util.TreeIterater;

/**
 *
 * This class is the wrapper for a report.
 *
 */
public class JetRptReportPanel extends JetRptGroupPanel implements JetRootable {

  /**
   * afterInit assigns 65547 again, so a value passed to setVersion before afterInit runs does not
   * survive it.
   */
  private int version = 65547;

  /**
   * Replaces the contents of the static styles vector, which every report panel shares, with the
   * elements of v. Each element must be a String or the cast throws ClassCastException. An empty v
   * leaves the vector empty.
   */
  public void changeStyleEditor(Vector v){
	  styles.removeAllElements();
	  int len = v.size();
	  for (int i = 0; i < len; i++) {
		  String style = (String) v.elementAt(i);
		  styles.addElement(style);
	  }
  }
   
   /**
    * The error message for last run.
    */
   public String errorMsg = "";
   
   /**
    * When null, getPath falls back to the file path of the data source's universe; setPath sets
    * it.
    */
   private String pathOverride = null;
   /**
    * Print mode. For application only. so is hidden in designer 
    */
   public final static String PRINT = "print";
   /**
    * Using preview. For Spreadsheet applcation only
    */
   public final static String PREVIEW = "preview";
   /**
    * Using portal viewer mode. 
    */
   public final static String VIEWER = "viewer";
   /**
    * Using pagination or not
    */
   public final static String PAGING = "paging";
   /**
    * Using databuffer or not
    */
   public final static String DATABUFFER = "databuffer";
   /**
    * Using fetch engine or not 
    */
   public final static String FETCHENGINE = "fetchengine";
   
   /**
    * non pass: No parameter has changed, only needs to paint paint all pages.
    */
   public final static int PAINT = 0;

   /**
    * second pass : Some parameters changed, needs to re-create data
    * stream, but there still is data for first page and last page.
    */
   public final static int RECREATE_DATASTREAM = 1;
   

   /**
    * third pass : Some parameters changed, needs to reload data source.
    * or to jump out of following paginated data
    */
   public final static int RELOAD_DATASOURCE = 2;
   

   /**
    * Error has occured, if this error falls in paint mode, must abort.
    * else if this error falls in create data stream mode which, maybe not fatal error, means not to
    * fetch more pages only, can still paint. what ever, error message should be generated.
    */
   public final static int DATASOURCE_ERROR = 4;
   
 
   /**
    * The second constructor argument is the property name that the constructor below passes to
    * addPropertyToGroup and removePropertyFromGroup.
    */
   public JetString universeName = new JetString(this, "CatalogName");
   public JetTemplateProperty templateName = new JetTemplateProperty(this, "Template");
   public JetStringList dataDriver = new JetStringList(this, "DataDriver");
   public JetString noRecordTip = new JetString(this,"NoRecordTip");
   public JetString tplName = new JetString(this, "tplName"); // not in property list
   public JetString groupID = new JetString(this, "groupID"); // not in property list
   public JetString itemID = new JetString(this, "itemID"); // not in property list
   public JetBoolean compressIfNoRecord = new JetBoolean(this,"CompressIfNoRecord");
   public JetUnitNumber appletWidth = new JetUnitNumber(this,"AppletWidth");
   public JetUnitNumber appletHeight = new JetUnitNumber(this,"AppletHeight");
   public JetBoolean zipResult = new JetBoolean(this,"ZipResult");
   public JetBoolean horizontal = new JetBoolean(this,"Horizontal");
   public JetBoolean showSubHeaderFooter = new JetBoolean(this,"ShowSubHeaderFooter");
   /**
    * A default of -1 is kept for both; the constructor puts them in the DataBuffer group and marks
    * them with setCanChangeByOthers(false).
    */
   public JetNumber recordsPerPage = new JetNumber(this, "RecordsPerPage", -1);
   public JetNumber maxPageNumber = new JetNumber(this, "MaxPageNumber", -1);
   /**
    * resultBufferSize goes to the ResultBuffer group and excelBufferSize to the Excel group, with
    * defaults 4 and 1.
    */
   public JetNumber resultBufferSize = new JetNumber(this, "ResultBufferSize", 4); 
   public JetNumber excelBufferSize = new JetNumber(this, "ExcelBufferSize", 1); 
   
   public JetNumber rowsPerSheet = new JetNumber(this, "RowsPerSheet", -1); 
    public JetString colWidthList = new JetString(this, "ColumnWidthList"); 
   public JetString rootLabel = new JetString(this,"RootLabel","Report");
   public JetStringList stlGroup = new JetStringList(this,"StyleGroup");
   public JetBoolean fastPass = new JetBoolean(this,"FastPass"); 
   public JetBoolean columned = new JetBoolean(this,"Columned"); 
   public JetBoolean noTempFile = new JetBoolean(this,"NoTempFile",false); 
   /**
    * Static, so it is shared by all report panels; changeStyleEditor replaces its contents.
    */
   static Vector styles = new Vector(10);
  /**
    * JetRptReportPanel level. detail panel always be re-created every pass, no need to be in consideration.
    */
   int level = 2;
   
   /**
    * Also held in children; add moves it to index 0, and setDataSource removes the previous one
    * first.
    */
   private JetRptDataSource dataSource = null;
   /**
    * Page definition panel
    */
   JetRptPagePanel page = null;
   
   /**
    * Attachable(Horizontal/Vertical Guidelines) list
    */
   private Vector attachables = new Vector(3);
   
  /**
    * For transport to applcation. A hash table of all values.
    */
  private Hashtable extraTable = null;
  /**
   * Name table  KEY: JetObject instance, Value: String object name
   */
  private Hashtable namingTable = new Hashtable();
  /**
   * The count of Instance names. KEY: String including the InstancePrefix, VALUE: Name couinter
   */
  private Hashtable namingCount = new Hashtable();
  /**
   * key and restrict are written by beforeSave from computeKey and read back by ie, ieir and ir.
   */
  public JetNumber key = new JetNumber(this,"key");
  public JetNumber restrict = new JetNumber(this,"restrict");
  
  /**
   * Default -1; the constructor marks it transient.
   */
  public JetNumber maxRecords = new JetNumber(this,"MaxRecords",-1);
  
  Hashtable paramOuter;
  
  /**
   * While true, free never calls clearMem.
   */
  boolean standAlone = false;

  /**
   * Raised by refer and lowered by free, but never below zero.
   */
  private int refCount = 0;

  private boolean cached = false;
  
  public JetURLCommand beforeRun = new JetURLCommand(this, "BeforeRun");
  public JetURLCommand afterRun = new JetURLCommand(this, "AfterRun");
  public JetURLCommand afterInitParameter = new JetURLCommand(this, "AfterInitParameter");
  
  public JetColor background = new JetColor(this, "PageBackground", Color.white, true);
  
  
  public JetBoolean nationalLanguageSupport = new JetBoolean(this, "nationalLanguageSupport");
  
  /**
   * Ordered list of parameter names without duplicates, because addParameter skips names already
   * present; syncSortParameters aligns it with the data source's parameters.
   */
  private JetVector sortParameter = new JetVector(this, "SortParameter");
  public JetURLCommand importParamValues = new JetURLCommand(this, "ImportParamValues");
  public JetBoolean isOlap = new JetBoolean(this,"Olap",false);
  public JetBoolean paraListAuto = new JetBoolean(this, "ParaListAuto", true);
  
  public JetMultiSel fontNamess = new JetMultiSel(this, "EmbeddedFonts");

  public JetString importJavaScript = new JetString(this, "ImportJavaScript");
  
  public void removeParameter(String pars) {

	  sortParameter.remove(pars);
  }
  public void setParamOuter(Hashtable pa){
	  paramOuter = pa;
  } 
  /**
   * Concatenates the query components of every section, in the order getSections returns them.
   */
  public Vector getQueryCompnents() {
    Vector queryCompoents = new Vector();
    Vector sections = getSections();
    for (int i = 0; i < sections.size(); i++) {
      JetRptSection sec = (JetRptSection) sections.elementAt(i);
      Vector comps = sec.getQueryCompoents();
      for (int j = 0; j < comps.size(); j++) {
        queryCompoents.addElement(comps.elementAt(j));
      }
    }
    return queryCompoents;
  }
  /**
   * The old source is removed through this class's remove so it leaves children. The new one goes
   * through add, which puts it at index 0. Every detail panel found by getDetails then points to
   * the new source.
   */
  public void setDataSource(JetRptDataSource ds) {
    if (dataSource != null)
      // remove previous data source
      remove(dataSource);
    dataSource = ds;
    add(ds);
    // let every detail panel use the new data source
    Vector details = new Vector();
    getDetails(details);
    int len = details.size();
    for (int i = 0; i < len; i++) {
      ((JetRptDetailPanel) details.elementAt(i)).dataSource.set(ds);
    }
  }

  public JetRptDataSource getDataSource() {
    return dataSource;
  }

  public void addChangeListener(JReportChangeListener l) {
    changeListeners.addElement(l);
  }

  /**
   * Used only by syncSortParameters to log failures.
   */
  private static JRLogger logger = (JRLogger)JRLogger.getLogger(JetRptReportPanel.class.getName());
  Vector changeListeners = new Vector();

  /**
   * Filled by getGroupbys and keyed by group-by value; a later group with the same value replaces
   * an earlier one.
   */
  Hashtable allGroups = new Hashtable();
  
  /**
   * Example: after two calls to refer, the first free leaves refCount at 1 and keeps the tree, and
   * the second reaches 0 and calls clearMem unless the panel is standAlone or cached. With
   * refCount already 0, free clears at once.
   */
  public void free() {
    if (refCount > 0)
      refCount--;
    if (!standAlone && !cached && refCount == 0) {
      clearMem();
    }
  }
  
  /**
   * Computes with the seed for rp=false, so it returns false only when the stored key was saved
   * with that seed and the instance name has not changed since.
   */
  public boolean ie() {
    int[] ret = computeKey(false);
    if (ret[0] == key.get())
      return false;
    return true;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public int getVersion() {
    return version;
  }

  public void setNamingCount(Hashtable namingCount) {
    this.namingCount = namingCount;
  }

  public Hashtable getNamingCount() {
  	// setNamingCount can store null, so the table is created lazily here.
  	if(namingCount == null){
  		namingCount = new Hashtable();
  	}
    return namingCount;
  }

  /**
   * Walks only the page's direct children. Each group panel is added, then its nested group
   * panels, depth first. page must be set or this throws NullPointerException.
   */
  public Vector getGroupPanels() {
    Vector groups = new Vector();
    for (Enumeration allObj = page.getChildren().elements(); allObj.hasMoreElements();) {
      Object object = allObj.nextElement();
      if (object instanceof JetRptGroupPanel) {
        groups.addElement(object);
        getParallelGroupPanels((JetRptGroupPanel) object, groups);
      }
    }
    return groups;
  }

  public Vector getSections() {
    Vector pages = new Vector();
    getSections(this, pages);
    return pages;
  }

  /**
   * Three passes over the same children give the order headers, then body, then footers at each
   * level. Example: children [Footer F, Group G, Header H] yield H, the sections of G in turn,
   * then F. Containers are recursed in the middle pass.
   */
  private static void getSections(JetRptBreakContainer sec, Vector s) {
    Vector children = sec.getChildren();
    Object temp = null;
    int len = children.size();
    for (int i = 0; i < len; i++) {
      temp = children.elementAt(i);
      if(temp instanceof JetRptHeaderPanel) 
        s.addElement(temp);
    }
    for(int i = 0; i < len; i++){  
      temp = children.elementAt(i);
      if (temp instanceof JetRptBreakContainer)
        getSections((JetRptBreakContainer) temp, s);
      else if(temp instanceof JetRptDetailPanel)
        s.addElement(temp);
    }

    for (int i = 0; i < len; i++) {
      temp = children.elementAt(i);
      if(temp instanceof JetRptFooterPanel)
        s.addElement(temp);
    }
    
  }

  public void setStandAlone(boolean b) {
    standAlone = b;
  }

  /**
   * The panel itself is duplicated shallowly and its naming counts are cloned. The page panel is
   * copied shallowly, and its children are deep-copied except group and detail panels. Other
   * children are deep-copied, while geometry objects wait for a second pass. p2p maps each
   * original to its copy so attachments can be redirected.
   */
  public JetRptReportPanel dupWithoutGroup() {
    JetRptReportPanel newrp = (JetRptReportPanel) dup();
    newrp.namingCount = (Hashtable) namingCount.clone();
    newrp.setInstName(getInstName());
    JetObject tmp = null;
    JetObject parentTmp = null;
    JetObject dupobj = null;
    JetObject dupobj1 = null;
    JetObject dupobj2 = null;
    Hashtable p2p = new Hashtable(); // maps original objects to their copies
    Vector va = new Vector();
    int len = children.size();    
    for (int i = 0; i < len; i++) {
      tmp = (JetObject) children.elementAt(i);
      if(tmp instanceof JetRptPagePanel){
        parentTmp = tmp;
        dupobj = tmp.dup();
        dupobj.setInstName(tmp.getInstName());
        newrp.add(dupobj);
        p2p.put(tmp, dupobj);
        Vector children1 = ((JetRptPagePanel)tmp).getChildren();
        int len1 = children1.size();
        for(int j = 0; j < len1;j++){
          tmp = (JetObject) children1.elementAt(j);
          if( tmp instanceof JetRptGroupPanel || tmp instanceof JetRptDetailPanel) continue;
          dupobj2 = tmp.deepDup();
          dupobj2.setInstName(tmp.getInstName());
          ((JetRptPagePanel)p2p.get(parentTmp)).add(dupobj2);
          p2p.put(tmp, dupobj2);
        }
      }else if( tmp instanceof JetRptGeometryObject) {
        va.addElement(tmp);
      }else {
        dupobj2 = tmp.deepDup();
        dupobj2.setInstName(tmp.getInstName());
        newrp.add(dupobj2);
        p2p.put(tmp, dupobj2);
      }
    }
    JetObject obj = null;
    // Geometry objects are handled after every other child has a copy in p2p. One whose top or
    // bottom attachment points to an object that was not copied, such as a dropped group panel, is
    // skipped. The reverse loop adds the copies in reverse of their original order.
    for(int i = va.size();--i >=0;){
      obj = (JetObject) va.elementAt(i);
      dupobj1 = (JetObject) p2p.get( ((JetRptGeometryObject)obj).topAttach.getObject());
      dupobj2 = (JetObject) p2p.get( ((JetRptGeometryObject)obj).bottomAttach.getObject());
      if( dupobj1 == null || dupobj2 == null) continue;
      dupobj = obj.deepDup();
      dupobj.setInstName(obj.getInstName());
      ((JetRptGeometryObject)dupobj).topAttach.setObject(dupobj1);
      ((JetRptGeometryObject)dupobj).bottomAttach.setObject(dupobj2);
      newrp.add(dupobj);
    }
   
    return newrp;
  }

  /**
   * Only an exact RELOAD_DATASOURCE triggers the data source preparation and the listener calls,
   * so a combined mask such as 3 does not. Listeners run in the order they were added, and the bit
   * is then ORed in.
   */
  public void setLevel(int level) throws UserException {
    if(level == JetRptReportPanel.RELOAD_DATASOURCE) {
      if(dataSource != null) dataSource.prepareDataSource();
      for (int i = 0; i < changeListeners.size(); i++) {
        ((JReportChangeListener)changeListeners.elementAt(i)).reportChanged(this);
      }
    }    
    setLevelWithoutNotify(level);
  }

  /**
   * The naming table is cleared first, then delete is called on each node the iterator yields.
   */
  public void clearMem() {
    namingTable.clear();
    TreeIterater iter = new TreeIterater(this,true);
    JetObject node;
    while((node=(JetObject)iter.next())!=null)
    	node.delete();
  }

  /**
   * Synchronises with the data source first. The returned Vector is a shallow clone, so adding or
   * removing entries does not change the stored list.
   */
  public Vector getSortParameters() {
    syncSortParameters();
    return (Vector)sortParameter.get().clone();
  }

  public void setSortParameters(Vector v) {
    sortParameter.set(v);
  }

  public int getLevel() {
    return level;
  }

  /**
   * For each section, DB fields are appended to fields, and then each sub-report found directly in
   * that section is loaded and its fields appended to the same vector.
   */
  public void getAllDBFields(Vector fields) throws ReadFailureException {
  	Vector subReports;
    for (Enumeration allSection = getSections().elements(); allSection.hasMoreElements();) {
      JetRptSection section = (JetRptSection) allSection.nextElement();
      subReports = collectDBFields(fields,section);
      collectAllDBFieldsFromSubs(fields,subReports);
   }
  }

  /**
   * Children are scanned from last to first, so fields are appended in reverse child order. Query
   * components, sections and group panels are recursed into. Only sub-reports that are direct
   * children of container are returned.
   */
  Vector collectDBFields(Vector fields, JetContainable container) {
    Object obj = null;
    JetRptSection section = null;
    
    Vector subReports = new Vector();
    Vector objs = container.getChildren();
    getDataSource().getUniverse();
    for (int i = objs.size(); --i >=0;) {
      obj = objs.elementAt(i);
      if (obj instanceof JetRptDBField) {
        fields.addElement(obj);
      } else if (obj instanceof JetRptSubReport) {

        subReports.addElement(obj);
      } else if (obj instanceof JetRptQueryComponent) {
        collectDBFields(fields,(JetRptQueryComponent) obj);
      }
      else if (obj instanceof JetRptSection) {
        section = (JetRptSection) obj;
        collectDBFields(fields,section);
      } else if (obj instanceof JetRptGroupPanel) {
      	collectDBFields(fields,(JetRptGroupPanel) obj);
      }
    }
    return subReports;
  }
  /**
   * Guidelines live in attachables rather than children, so they are removed from there and their
   * reference object cleared. Removing a template raises the level to include RECREATE_DATASTREAM.
   */
  public JetObject remove(JetObject obj) {
    obj.setParent(null);
    if (obj instanceof JetAttachable) {
      attachables.removeElement(obj);
      ((JetAttachable) obj).setRefObj(null);
    } else {
      children.removeElement(obj);
    }
    if(obj instanceof JRObjectTemplate){
      try {
        setLevel(RECREATE_DATASTREAM);
      }catch(UserException e){
        // will never occur
      }
    }
    return obj;
  }
  /**
   * Only direct children are checked, not objects inside sections.
   */
  public Vector getBodyObjects()
  {
    Vector  objs = new Vector();
    
    Vector childs =getChildren() ;
    for(int i = 0; i < childs.size();i++){
      Object obj = childs.elementAt(i);
      if(obj instanceof JetRptGeometryObject )
         objs.addElement(obj);
      
    }
    return objs;
  }

  /**
   * Filters getSections down to group headers and footers, keeping their header-body-footer order.
   */
  public Vector getGroupSecsVec(){
    Vector  objs = new Vector();
    
    Vector childs =getSections() ;
    int len = childs.size();
    for(int i = 0; i < len; i++){
      Object obj = childs.elementAt(i);
      if(obj instanceof JetRptGroupFooterPanel || obj instanceof JetRptGroupHeaderPanel)
         objs.addElement(obj);
      
    }
    return objs;
  }
  
  /**
   * Needs a data source; with none this throws NullPointerException.
   */
  public boolean isBundled() {
    return getDataSource().isBundled();
  }

  public String getInstancePrefix() {
    return "Report";
  }

  /**
   * Duplicates are ignored, so the list keeps the first position of each name.
   */
  public void addParameter(String par) {
    if (sortParameter.get().indexOf(par) == -1)
      sortParameter.add(par);

  }

  

  /**
   * True only when the first computed value equals key and neither the second nor the third equals
   * restrict.
   */
  public boolean ieir() {
    int[] ret = computeKey(false);
    if (ret[0] == key.get() && ret[1] != restrict.get() && ret[2] != restrict.get())
      return true;
    return false;
  }

  /**
   * Each sub-report file is resolved as getPath plus the report property, loaded without init and
   * given this report's universe before afterNewTree. Its font names are then merged, skipping any
   * already in fields, since Stack.search returns -1 for absent items. Any failure is rethrown
   * unchanged through sneakyThrow.
   */
  Stack collectFontNamesFromSubReports(Stack fields, Vector subReports) {
    try {
      JetUUniverse uv = getDataSource().getUniverse();
      JetRptSubReport subReport = null;
      for (int i = subReports.size(); --i >= 0;) {
        subReport = (JetRptSubReport) subReports.elementAt(i);
        String rep = subReport.report.get();
        String path = getPath();
        String fullName = path + rep;
   
        JetRptReportPanel subRp = (JetRptReportPanel) new ReportLoader(fullName).loadNoInit();
        subRp.getDataSource().setUniverse(uv);
        JetObject.afterNewTree(subRp);
        Stack subFonts = subRp.getFontNames();
        for (int j = 0; j < subFonts.size(); j++) {
          Object name = subFonts.elementAt(j);
          if (fields.search(name) == -1) fields.push(name);
        }
      }
      return fields;
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }

  }

  

  /**
   * Only direct children of container are examined. Each DB field's SQL type is looked up in the
   * universe by the data source's source name and the column's display name.
   */
  Vector collectDetailsFields(Vector fields, JetContainable container) {
    Object obj = null;
    
    Vector subReports = new Vector();
    Vector objs = container.getChildren();
    JetUUniverse uv = getDataSource().getUniverse();
    for (int i = objs.size(); --i >=0;) {
      obj = objs.elementAt(i);
      if (obj instanceof JetRptDBField) {
      
        String name = ((JetRptDBField) obj).columnName.getDispName();
        int type = uv.getSQLType(getDataSource().sourceName.get(),name).getSqlType();
        fields.addElement(new DetailsField(name, type));
      } else if (obj instanceof JetRptSubReport) {
        subReports.addElement(obj);


      }

    }
    return subReports;
  }
  
  /**
   * Computes the key values from the instance name, the user id and a fixed domain string.
   */
  private final int[] computeKey(boolean rp) {
    // The instance name feeds all three values; values[2] starts at 0 like the others from array
    // initialisation.
    String email = getInstName();
    int[] values = new int[3];
    values[0] = 0;
    values[1] = 0;
    // The seed depends only on rp, so beforeSave, which passes ReportEnv.ie(), can store a key
    // that ie, ieir and ir, which pass false, will not reproduce.
    int idSeed = rp?1234567890:987654321;
    int keySeed = 237523281;
    String userName = ReportEnv.getuid();
    String domain = "acmesoft";
    // int arithmetic wraps silently. Example: rp=false and name "A" gives values[0] = 65 *
    // 987654321 = 64197530865, which wraps to -226978575. A null user id leaves values[1] at 0.
    for (int i = 0; i < email.length(); i++) {
      values[0] += email.charAt(i) * idSeed;
      char a = email.charAt(i);
      if (userName != null)
        for (int j = 0; j < userName.length(); j++) {
          char b = userName.charAt(j);
          values[1] += (values[1] + a + b) * a * b * keySeed;
        }
      for (int j = 0; j < domain.length(); j++) {
        char b = domain.charAt(j);
        values[2] += (values[2] + a + b) * a * b * keySeed;
      }
    }
    return values;
  }

  public JetRptPagePanel getPage() {
    return page;
  }

  /**
   * Appends straight to children, bypassing add, so the page orientation is not set from
   * horizontal here.
   */
  public void setPage(JetRptPagePanel page) {
    this.page = page;
    this.children.addElement(page);

  }

  public void setCached(boolean b) {
    cached = b;
  }

  /**
   * True when the second computed value differs from restrict.
   */
  public boolean ir() {
    int[] ret = computeKey(false);
    if (ret[1] == restrict.get())
      return false;
    return true;
  }

  public void setNamingTable(Hashtable p) {
    this.namingTable = p;
  }

  public Hashtable getNamingTable() {
    return namingTable;
  }

  /**
   * Collects font names that start with "*", once each. Top-level fields are checked directly,
   * containers are searched by collectFontNames, and the sub-reports those searches return are
   * loaded and merged.
   */
  public Stack getFontNames() throws ReadFailureException {
    Stack fields = new Stack();
    Vector objs = getChildren();
    for (int i = 0; i < objs.size();i++) {
      Object obj = objs.elementAt(i);
      if (obj instanceof JetRptField) {
        String name = ((JetRptDBField) obj).fontName.get();
        if (name.startsWith("*") && (fields.size()==0 || fields.search(name) == -1)) fields.push(name);
      } else if ((obj instanceof JetContainable)) {
        Vector subReports = collectFontNames(fields,(JetContainable) obj);
        collectFontNamesFromSubReports(fields,subReports); 
      }
    }
    
    return fields;
  }

  /**
   * Only detail panels from getDetails are scanned; sub-reports found in them are loaded and
   * searched recursively.
   */
  public void getDetailsFields(Vector fields) throws ReadFailureException {
  	Vector subReports;
  	Vector details = new Vector();
  	getDetails(details);
    for (Enumeration allSection = details.elements(); allSection.hasMoreElements();) {
      JetRptDetailPanel section = (JetRptDetailPanel) allSection.nextElement();
      subReports = collectDetailsFields(fields,section);
      collectDetailsFieldsFromSubs(fields,subReports);
   }
    
  }

  /**
   * Ensures a TOC child exists, inserting it at index 1, right after the data source that add
   * keeps at index 0.
   */
  public void afterInit() {
    super.afterInit();
    version = 65547;

    if (getTOC() == null)
      add(new JetRptTOC(), 1);
  }

  public boolean isStandAlone() {
    return standAlone;
  }

  /**
   * Maps each column display name to a vector of every DB field showing it. Only direct children
   * of each section are seen.
   */
  public Hashtable getDBFields() {
    Hashtable fields = new Hashtable();
    for (Enumeration allSection = getSections().elements(); allSection.hasMoreElements();) {
      JetRptSection section = (JetRptSection) allSection.nextElement();
      getDBFields(fields,section);
    }
    return fields;
    
  }

  void getDBFields(Hashtable fields, JetContainable container) {
    Vector objs = container.getChildren();
    Object obj = null;
    Vector linkFields = null;
    for (int i = objs.size(); --i >= 0;) {
      obj = objs.elementAt(i);
      if (obj instanceof JetRptDBField) {
        String name = ((JetRptDBField) obj).columnName.getDispName();
        linkFields = (Vector) fields.get(name);
        if (linkFields == null) {
          linkFields = new Vector();
          fields.put(name, linkFields);
        }
        linkFields.addElement((JetRptDBField) obj);
      } 
    }
  }

  /**
   * Guidelines go to attachables with this as parent and return immediately, so the template and
   * section steps below never apply to them. Other objects pass through super.add, and its result
   * is what gets returned and moved.
   */
  public JetObject add(JetObject obj) {
    JetObject dupobj = null;
    if (obj instanceof JetAttachable) {
      attachables.addElement((JetAttachable) obj);
      ((JetAttachable) obj).setRefObj(this);
      obj.setParent(this);
      return obj;
    } else {
      dupobj = super.add(obj);
      // A page panel takes its orientation from horizontal. A data source's returned object is
      // moved to index 0 of children.
      if (obj instanceof JetRptPagePanel) {
        page = (JetRptPagePanel) obj;
        page.setOrientation(horizontal.get());
      } else if (obj instanceof JetRptDataSource) {
        dataSource = (JetRptDataSource) obj;
        Vector vt = getChildren();
        vt.removeElement(dupobj);
        vt.insertElementAt(dupobj,0);
      }
    }
    if (obj instanceof JRObjectTemplate) {
      try {
        setLevel(RECREATE_DATASTREAM);
      } catch (UserException e) {
        // will never occur
      }
    }
    // Horizontal reports give the width edit flag 2 and the height flag 0; vertical reports swap
    // them.
    if (obj instanceof JetRptSection) {
      ((JetRptSection) obj).width.setEditFlag(
      horizontal.get() ? 2 : 0);
      ((JetRptSection) obj).height.setEditFlag(
      horizontal.get() ? 0 : 2);
    }
    return dupobj;
  }
/**
 * Each sub-report gets this report's universe, so its own getPath resolves nested sub-reports
 * against the same universe file path. getDetailsFields then recurses through any deeper levels.
 */
void collectDetailsFieldsFromSubs(Vector fields,Vector subReports) 
{
  try {
    JetUUniverse uv = getDataSource().getUniverse();
    JetRptSubReport subReport = null;
    for (int i = subReports.size(); --i >= 0;) {
      subReport = (JetRptSubReport) subReports.elementAt(i);
      String rep = subReport.report.get();
      String path = getPath();
      String fullName = path + rep;
   
      JetRptReportPanel subRp = (JetRptReportPanel) new ReportLoader(fullName).loadNoInit();
      subRp.getDataSource().setUniverse(uv);
      JetObject.afterNewTree(subRp);
      subRp.getDetailsFields(fields);
    }    
  } catch (Throwable t) {
    throw sneakyThrow(t);
  }
}

/**
 * Same loading steps as collectDetailsFieldsFromSubs, but the sub-report's getAllDBFields appends
 * every DB field, including those of its own sub-reports.
 */
void collectAllDBFieldsFromSubs(Vector fields,Vector subReports) 
{
  try {
    JetUUniverse uv = getDataSource().getUniverse();
    JetRptSubReport subReport = null;
    for (int i = subReports.size(); --i >= 0;) {
      subReport = (JetRptSubReport) subReports.elementAt(i);
      String rep = subReport.report.get();
      String path = getPath();
      String fullName = path + rep;
   
      JetRptReportPanel subRp = (JetRptReportPanel) new ReportLoader(fullName).loadNoInit();
      subRp.getDataSource().setUniverse(uv);
      JetObject.afterNewTree(subRp);
      subRp.getAllDBFields(fields);
    }    
  } catch (Throwable t) {
    throw sneakyThrow(t);
  }
}


 /**
  * Sets the static choice list used by every JetTemplateProperty.
  */
 public static void changeTemplateEditor(Vector vtplt){
 	JetTemplateProperty.propertyChoices=vtplt;
 }
 /**
  * With no override, a data source with a universe is needed.
  */
 public String getPath(){
 	if(pathOverride == null)
 		return getDataSource().getUniverse().getFilePath();
 	
 	else return pathOverride;
 }

  public void setPath(String path) {
    this.pathOverride = path;

  }
  /**
   * Returns a localised label, unlike getInstancePrefix, which returns the fixed string used for
   * instance names.
   */
  public String getPrefix() {
    return JResource.getLabel("Report");
  }

  /**
   * Example: stored list [B, A] and data source keys {A, C}. Scanning from the end, A is found and
   * removed from tmp, while B is missing and dropped. The list is rebuilt as [A], then the
   * leftover C is appended, giving [A, C]. Lookups upper-case the stored name. Exceptions are
   * logged and not rethrown.
   */
  private void syncSortParameters() {
    if (dataSource != null) {
      try {
        Hashtable tmp = dataSource.prepareParameter();
        if (tmp != null) {
          Vector pars = sortParameter.get();
          if (sortParameter.get().size() != 0) {
            pars = (Vector)pars.clone();
            // Cloned so that removals do not change the table returned by prepareParameter.
            tmp = (Hashtable) tmp.clone();
            for (int i = pars.size(); --i >= 0;) {
              Object obj = pars.elementAt(i);
              if (tmp.get(((String)obj).toUpperCase())  == null)
                pars.removeElementAt(i);
              else {
                tmp.remove(obj);
              }
            }
            sortParameter.clear();
            for(int i = 0;i < pars.size();i++){
              addParameter((String)pars.elementAt(i));
            }
          } 

            // New parameters are appended in Hashtable enumeration order, which is not defined.
            for (Enumeration allKeys = tmp.keys(); allKeys.hasMoreElements();) {
              ParamDesc desc = (ParamDesc) tmp.get(allKeys.nextElement());
              addParameter(desc.getName());
            }
         
        }
        
      } catch (Exception e) {
        if(logger.isErrorEnabled())
           logger.error("",e);
      }
    }
  }

  
  public void removeChangeListener(JReportChangeListener l) {
    changeListeners.removeElement(l); 
  }

  /**
   * Returns the live vector, so changes by the caller affect this report.
   */
  public Vector getJetGuidelines() {

    return attachables;
  }

  /**
   * Unlike collectDBFields, sub-reports found inside nested containers are merged into the
   * returned list. addElement on a Stack pushes onto the top, the same as push.
   */
  Vector collectFontNames(Stack fields, JetContainable container) {
    Object obj = null;

    Vector subReports = new Vector();
    Vector objs = container.getChildren();
    JetUUniverse uv = getDataSource().getUniverse();
    for (int i = objs.size(); --i >= 0;) {
      obj = objs.elementAt(i);
      if (obj instanceof JetRptField) {
       
        String fontName = ((JetRptField) obj).fontName.get();
        if (fontName.startsWith("*") && (fields.size() == 0 ||fields.search(fontName) == -1)) 
          fields.addElement(fontName);
      } else if (obj instanceof JetRptSubReport) {

        subReports.addElement(obj);
      } else if (obj instanceof JetContainable) {
        subReports.addAll(collectFontNames(fields,((JetContainable) obj)));
      }
    }
    return subReports;
  }

  public boolean isCached() {
    return cached;
  }
  /**
   * Same walk as getGroupPanels: each group under the page, followed by its nested groups.
   */
  public Vector getParallelGroupPanels(){
    Vector gps = new Vector();
    Vector children = page.getChildren();
    Object child = null;
    for(int i = 0; i < children.size(); i++){
      child = children.elementAt(i);
      if(child instanceof JetRptGroupPanel){
        gps.addElement(child);
        getParallelGroupPanels((JetRptGroupPanel)child,gps);
      }
    }
    return gps;
  }
  
  public void getParallelGroupPanels(JetRptGroupPanel group, Vector gps){
    Object child = null;
    Vector children = group.getChildren();
    for(int i = 0; i < children.size(); i++){
      child = children.elementAt(i);
      if(child instanceof JetRptGroupPanel){
        gps.addElement(child);
        getParallelGroupPanels((JetRptGroupPanel)child,gps);
      }
    }

  }
  /**
   * Walks up the parent chain from obj. Returns null when obj is null or no ancestor is a report
   * panel.
   */
  public static JetRptReportPanel getReportPanel(JetObject obj) {
    JetObject rpt = obj;
    while(rpt != null){
      if(rpt instanceof JetRptReportPanel){
        obj = rpt;
        break;
      }
      rpt = (JetObject) rpt.getParent();
    }
    if(!(obj instanceof JetRptReportPanel)){
      return null;
    }
    return (JetRptReportPanel)obj;
  }
  
  /**
   * Stores the current key values, using the seed chosen by ReportEnv.ie(), then syncs the sort
   * parameters so the saved list matches the data source.
   */
  public void beforeSave() {
    
    int[] ret = computeKey(ReportEnv.ie());
    key.set(ret[0]);
    restrict.set(ret[1]);  
     syncSortParameters();
  }

  /**
   * Returns the first table among direct children, or null.
   */
  public JetRptTable getTable() {
    Object obj = null;
    Vector objs = getChildren();
    for (int i = 0; i < objs.size(); i++) {
      obj = objs.elementAt(i);
      if (obj instanceof JetRptTable)
        return (JetRptTable) obj;

    }
    return null;
  }

  /**
   * Keeps duplicate group-by values in the returned list, while allGroups keeps the last group for
   * each value.
   */
  public  Vector getGroupbys(){
    Vector result = new Vector();
    Vector gps = getParallelGroupPanels();
    JetRptGroupPanel group = null;
    String groupby = null;
    for(int i = 0; i < gps.size(); i++){
      group = (JetRptGroupPanel)gps.elementAt(i);
      groupby = group.groupBy.get();
      result.add(groupby);
      allGroups.put(groupby,group);
    }
    return result;
  }
  
  /**
   * Looks only at direct children of each section.
   */
  public boolean hasComplexObject(){
    JetObject child = null;
    JetRptSection sect = null;
    Vector sects = getSections();
    for(int i = 0; i < sects.size(); i++){
      sect = (JetRptSection)sects.elementAt(i);
      Vector children = sect.getChildren();
      for(int j = 0; j < children.size(); j++){
        child = (JetObject)children.elementAt(j);
        if (child instanceof JetRptChartPlatform ||
            child instanceof JetRptCTCrossTab) {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * True when the queriable named by the data source's source and query names is a hierarchical
   * data source; needs a non-null data source and universe.
   */
  public boolean isHDS() {
    boolean result = false;
    JetUUniverse universe = dataSource.getUniverse();
    JetUQueriable queriable = universe.getQueriableByResourceName(dataSource.sourceName.get(),
                                          dataSource.uQueryName.get());
    if (queriable != null && queriable instanceof JetUHierDataSource) {
      result = true;
    }
    return result;
  }
   
  public int getRefCount() {
    return refCount;
  }

  /**
   * Builds the property groups shown for a report. Several properties are marked with
   * setCanChangeByOthers(false), and the GroupLayout and Security groups and three TOC properties
   * are removed.
   */
  public JetRptReportPanel() {

    addPropertyGroupAt("DataBuffer",0);
    addPropertyToGroup("RecordsPerPage","DataBuffer");
    addPropertyToGroup("MaxPageNumber","DataBuffer");
    compressIfNoRecord.set(false);
    noRecordTip.set("There is no record fetched.");
    templateName.setEditorType(JetProperty.COMBO_EDITOR);
    templateName.set("Normal");
    addPropertyToGroup("DataDriver","Others");
    addPropertyToGroup("CompressIfNoRecord","Others");
    addPropertyToGroup("NoRecordTip","Others");

    addPropertyToGroup("MaxRecords","Others");
    
    addPropertyToGroup("nationalLanguageSupport","Others");

    addPropertyToGroup("AppletWidth","Others");
    addPropertyToGroup("AppletHeight","Others");
    addPropertyToGroup("PageBackground","Others");
    addPropertyToGroup("BeforeRun","Others");
    addPropertyToGroup("AfterRun","Others");
    addPropertyToGroup("AfterInitParameter","Others");
    addPropertyToGroup("ZipResult","Others");
    addPropertyToGroup("ShowSubHeaderFooter","Others");
    showSubHeaderFooter.setCanChangeByOthers(false);
    addPropertyToGroup("ImportParamValues","Others");
    addPropertyToGroup("ParaListAuto","Others");
    addPropertyToGroup("EmbeddedFonts","Others");
    dataDriver.setCanChangeByOthers(false);
    recordsPerPage.setCanChangeByOthers(false);
    maxPageNumber.setCanChangeByOthers(false);
    addPropertyToGroup("StyleGroup","Others");
    addPropertyGroupAt("ResultBuffer",1);
    addPropertyToGroup("ResultBufferSize","ResultBuffer");
    resultBufferSize.setCanChangeByOthers(false);

    removePropertyGroup("GroupLayout");
    removePropertyGroup("Security");

    addPropertyToGroup("RootLabel","TOC");

    rootLabel.setCanChangeByOthers(false);

    stlGroup.setCanChangeByOthers(false);
     maxRecords.setTransient(true);
    
    appletWidth.set(500);
    appletHeight.set(300);
    removePropertyFromGroup("Others", "TOCAnchor");
    removePropertyFromGroup("Others", "TOCBegin"); 
    removePropertyFromGroup("Others", "TOCEnd");
    //ExcelSheet############################
    addPropertyGroup("Excel");
    addPropertyToGroup("ExcelBufferSize","Excel");
    addPropertyToGroup("RowsPerSheet","Excel");
    addPropertyToGroup("ColumnWidthList","Excel");
    colWidthList.setCanChangeByOthers(false);
    addPropertyToGroup("FastPass","Excel");
    fastPass.setCanChangeByOthers(false);
    addPropertyToGroup("Columned","Excel");
    columned.setCanChangeByOthers(false);
    addPropertyToGroup("NoTempFile","Others");
    noTempFile.setCanChangeByOthers(false);
    
    importJavaScript.setCanChangeByOthers(false);
    addPropertyToGroup("ImportJavaScript", "Others");
  }

  /**
   * Checks group panels from last to first and stops at the first one that reports security.
   */
  public boolean isSecurity() {
    Vector sections = getGroupPanels();
    int len = sections.size();
    while (--len >= 0) {
      JetRptGroupPanel sec = (JetRptGroupPanel) sections.elementAt(len);
      if (sec.isSecurity())
        return true;
    }
    return false;
  }

  public JetRptTOC getTOC() {
    Object obj = null;
    Vector objs = getChildren();
    for (int i = 0; i < objs.size(); i++) {
      obj = objs.elementAt(i);
      if (obj instanceof JetRptTOC)
        return (JetRptTOC) obj;

    }
    return null;
  }
  
  public void clearLevel() {
    level = 0;
  }
  
  /**
   * Bits only accumulate. Example: level 2, then setLevelWithoutNotify(1), gives 3; only
   * clearLevel lowers it.
   */
  public void setLevelWithoutNotify(int level) {
    this.level |= level; // reserve refreshing other levels 
  }

  public void refer() {
     refCount++;
  }

  public void show(boolean b) {
  }
  /**
   * Returns false without creating a file when there are no parameters. Otherwise it overwrites
   * fileName with four lines per parameter, in Hashtable order.
   */
  public boolean saveParamDesc(String fileName) throws IOException,UserException{
    Hashtable pars = dataSource.prepareParameter();
    ParamDesc desc = null;
    if(pars == null || pars.size() == 0)
      return false;
    FileOutputStream fos = new FileOutputStream(fileName);
    PrintWriter writer = new PrintWriter(fos);
    for(Enumeration allPars = pars.elements();allPars.hasMoreElements(); ){
      desc = (ParamDesc)allPars.nextElement();
      writer.println("Name:" + desc.name);
      writer.println("PromptText:" + desc.promptText);
      writer.println("Type:" + desc.type);
      writer.println("Value:" + desc.value);
    }
    writer.close();
    fos.close();
    return true;
  }
  /**
   * Filled only by getGroupbys.
   */
  public Hashtable getAllGroups() {
    return allGroups;
  }

  // rethrows any throwable without wrapping it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
    // The cast to T is erased, so the original throwable is thrown. The RuntimeException return
    // type lets callers write throw sneakyThrow(t) and satisfy the compiler.
    throw (T) t;
  }
}
