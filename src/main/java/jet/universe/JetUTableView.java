/*
 * Models one database table, view, alias or synonym under a universe connection, keeping its type,
 * qualifier, owner and name as persisted properties and its columns as child JetUField entries.
 * When built from a TableInfo, the metadata is held until InitAfterCreate turns each column into a
 * field, named uniquely by getMappingName, and then drops the reference. Parameter links are
 * stored as a "name=resource;..." string and lazily parsed into the pt cache. getBindUPName and
 * getBindParameter read that cache to resolve a bound parameter through the owning database.
 */
package jet.universe;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;

import toolkit.db.TableInfo;

/**
 * Table or view of a universe connection
 */
public class JetUTableView extends JetUResourceContainer {
  /**
   * The type codes are distinct bits, so TYPE_MASK_ALL covers all four, but the isTable, isView,
   * isAlias and isSynonym checks compare the stored value by equality, not by mask.
   */
  public static final int TYPE_TABLE = 0x0001;
  public static final int TYPE_VIEW = 0x0002;
  public static final int TYPE_ALIAS = 0x0004;
  public static final int TYPE_SYNONYM = 0x0008;
  public static final int TYPE_MASK_ALL = 0x0F;
  /**
   * Persisted type property; initialize registers the four display names against the TYPE_ codes.
   */
  public JetEnumeration tableType = new JetEnumeration(this, "TableType");
  public JetString qualifier = new JetString(this, "Qualifier");
  public JetString owner = new JetString(this, "Owner");
  public JetString tableName = new JetString(this, "TableName");
  /**
   * Set only by the TableInfo constructor; InitAfterCreate reads its columns and then resets it to
   * null, so columns are added at most once.
   */
  public TableInfo table = null;
  private JetString paramLinks = new JetString(this, "ObjParamLinks");
  /**
   * Cleared by setParamLinks so the next lookup reparses, and replaced outright by bindParameter.
   */
  private Hashtable pt = null;//parameter translation table
  private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetUTableView.class.getName());

  /**
   * add field to the table
   */
  public void addField(JetUField f) {
    this.add(f);
    f.InitAfterCreate();
  }

  public String getOwner() {
    return owner.get();
  }

  public void setOwner(String owner) {
    this.owner.set(owner);
  }

  public JetUParameter getBindParameter(String name) {
    // Returns null when the name has no link; otherwise the linked universe resource name is
    // resolved by the owning database.
    String unvResName = getBindUPName(name);
    if (unvResName != null)
      return getDatabase().getParameterByResourceName(unvResName);
    return null;
  }

  protected void initialize() {
    // Each constructor calls this before it sets tableType.
    tableType.add("Table", new Integer(TYPE_TABLE));
    tableType.add("View", new Integer(TYPE_VIEW));
    tableType.add("Alias", new Integer(TYPE_ALIAS));
    tableType.add("Synonym", new Integer(TYPE_SYNONYM));
  }

  public JetObject add(JetObject obj, int index) {
    // Overridden to hand back the object that was added.
    super.add(obj, index);
    return obj;
  }

  public String getTableName() {
    return tableName.get();
  }

  public void setTableName(String name) {
    tableName.set(name);
  }

  /**
   * Linear, case-insensitive search of the children by database column name; the first match wins,
   * null when none matches, and every child is cast to JetUField.
   */
  public JetUField getFieldByFieldName(String name) {
    Vector entities = getChildren();
    int cnt = entities.size();
    for (int i = 0; i < cnt; i++) {
      JetUField f = (JetUField) entities.elementAt(i);
      if (f.getFldName().equalsIgnoreCase(name))
        return f;
    }
    return null;
  }

  public JetUTableView() {
    initialize();
  }

  public JetUTableView(String resourceName, String desc, TableInfo table) {
    super(resourceName, desc);
    initialize();
    tableType.set(new Integer(table.getTableType()));
    qualifier.set(table.getQualifierName());
    owner.set(table.getOwnerName());
    tableName.set(table.getTableName());
    this.table = table;
  }

  /**
   * Similar when the superclass agrees and both type and table name match; o is cast to
   * JetUTableView, so any other container type throws ClassCastException.
   */
  public boolean isSimilar(JetUResourceContainer o) {
    if (super.isSimilar(o) && tableType.equal(((JetUTableView) o).tableType) && tableName.equal(((JetUTableView) o).tableName))
      return true;
    return false;
  }

  public void InitAfterLoad() {
    super.InitAfterLoad();
    // After loading, a JDBC connection using one particular driver class has its qualifier and
    // owner overwritten with fixed values, replacing whatever was persisted.
    JetUConnection conn = this.getDatabase().getConnection();
    if (conn instanceof JetUJDBCConnection) {
      if (((JetUJDBCConnection) conn).getJdbcDriver().equals("com.mirevo.jdbc.obj.ObjectDriver")) {
        qualifier.set("mirevo");
        owner.set("object");
      }
    }
  }

  /**
   * Joins entries as key=value separated by ';' and strips the trailing separator. Order follows
   * Hashtable enumeration, so {a=P1, b=P2} may give "b=P2;a=P1"; an empty table gives "".
   */
  private String formatParamLinks(Hashtable ht) {
    String paramString = "";
    for (Enumeration e = ht.keys(); e.hasMoreElements();) {
      String p = (String) e.nextElement();
      paramString = paramString + p + "=" + ht.get(p) + ";";
    }
    if (paramString.length() > 0)
      paramString = paramString.substring(0, paramString.length() - 1);
    return paramString;
  }

  public void setParamLinks(String str) {
    paramLinks.set(str);
    pt = null;
  }

  public String getParamLinks() {
    return paramLinks.get();
  }

  public JetUField getFieldByResourceName(String resName) {
    Vector entities = getChildren();
    int cnt = entities.size();
    for (int i = 0; i < cnt; i++) {
      JetUField f = (JetUField) entities.elementAt(i);
      if (f.getResourceName().equalsIgnoreCase(resName))
        return f;
    }
    return null;
  }

  public Hashtable getParamLink() { //setup hashtable for parameter translation
    if (pt == null) {
      pt = parseParamLinks(paramLinks.get());
    }
    return pt;
  }

  /**
   * Splits on ';' (StringTokenizer skips empty tokens), then each token at its first '='. Tokens
   * without '=' are skipped and a repeated key keeps its last value. "p1=UP_A;bad;p2=x=y" gives p1
   * to UP_A and p2 to "x=y".
   */
  private Hashtable parseParamLinks(String link) { //setup hashtable for parameter translation
    StringTokenizer st = new StringTokenizer(link, ";");
    Vector bindings = new Vector();
    while (st.hasMoreTokens()) {
      String tk = st.nextToken();
      bindings.addElement(tk);
    }
    Hashtable ht = new Hashtable(bindings.size());
    this.getDatabase();
    for (int i = 0; i < bindings.size(); i++) {
      String str = (String) bindings.elementAt(i);
      int sep = str.indexOf("=");
      if (sep > -1) {
        ht.put(str.substring(0, sep), str.substring(sep + 1));
      }
    }
    return ht;
  }

  public JetUField removeField(JetUField f) {
    remove(f);
    return f;
  }

  public boolean isEmptyLinks() {
    // Looks only at the stored string, not at the pt cache.
    if (paramLinks.get().length() != 0)
      return false;
    return true;
  }

  public boolean isSynonym() {
    if (getTableType() != JetUTableView.TYPE_SYNONYM)
      return false;
    return true;
  }

  public String getInstancePrefix() {
    return "TableView";
  }

  public int getTableType() {
    return tableType.intValue();
  }

  public boolean isTable() {
    if (getTableType() != JetUTableView.TYPE_TABLE)
      return false;
    return true;
  }

  public String getQualifier() {
    return qualifier.get();
  }

  public void setQualifier(String qualifier) {
    this.qualifier.set(qualifier);
  }

  /**
   * The caller's table becomes the cache itself, not a copy, so later changes to it affect lookups
   * but not the stored string.
   */
  public void bindParameter(Hashtable binding) {
    pt = binding;
    paramLinks.set(formatParamLinks(pt));
  }

  public String getBindUPName(String name) {
    // Same lazy parse as getParamLink; a name with no link yields null.
    if (pt == null) {
      pt = parseParamLinks(paramLinks.get());
    }
    return (String) pt.get(name);
  }

  public void setResourceName(String name) {
    // The editor is told before the rename because getResourceName still returns the old name
    // here.
    JetUDatabase db = this.getDatabase();
    UniverseEditor editor = db.getUniverse().editor;
    if (editor != null)
      editor.updateTableNames(getResourceName(), name, db.getResourceName());
    super.setResourceName(name);
  }

  /**
   * getter for all fields
   */
  public Vector getFields() {
    return getChildren();
  }


  /**
   * getter for connection
   */
  public JetUConnection getConnection() {
    // Assumes the direct parent is a connection; any other parent throws ClassCastException.
    return (JetUConnection) getParent();
  }

  public boolean isAlias() {
    if (getTableType() != JetUTableView.TYPE_ALIAS)
      return false;
    return true;
  }

  public JetUTableView createNew() {
    // The copy carries type, qualifier, owner and table name only; fields, parameter links and the
    // TableInfo are not copied.
    return new JetUTableView(getResourceName(), getDesc(), getTableType(), getQualifier(), getOwner(), getTableName());
  }

  public boolean isView() {
    if (getTableType() != JetUTableView.TYPE_VIEW)
      return false;
    return true;
  }

  public JetUTableView(String resourceName, String desc, int type, String qualifier, String owner, String tableName) {
    super(resourceName, desc);
    initialize();
    this.tableType.set(new Integer(type));
    this.qualifier.set(qualifier);
    this.owner.set(owner);
    this.tableName.set(tableName);
  }

  public void InitAfterCreate(Character sep) {
    // Does nothing beyond the superclass when there is no TableInfo, as after loading or on a
    // second call.
    super.InitAfterCreate();
    if (table == null)
      return;
    Vector v = table.getColumns();
    int cnt = v.size();
    for (int i = 0; i < cnt; i++) {
      DbColDesc dcd = (DbColDesc) v.elementAt(i);
      // Each column name is turned into a resource name the database accepts before its field is
      // built and added.
      String colResName = getMappingName(dcd.getColName(), sep);
      JetUField uf = new JetUField(colResName, "", dcd);
      addField(uf);
    }
    table = null;
  }

  public void setQualifiedNamePattern(int newMask) {
    // Overwrites the table type with the given value.
    tableType.set(new Integer(newMask));
  }

  public String getMappingName(String oldname, Character sep) {
    StringBuffer err = new StringBuffer();
    JetUDatabase db = this.getDatabase();
    String newname = oldname;
    boolean isOK = false;
    // With a null separator the raw column name is tried first and the connection's underscoreChar
    // is used afterwards; a non-null separator skips the raw name.
    if (sep == null) {
      isOK = db.IsMappingNameOK(newname, err);
      sep = JetUConnection.underscoreChar;
    }
    int count = 1;
    if (!isOK) {
      // Prefixes with this table's resource name. With sep '-', table ORDERS and column ID, this
      // tries "ORDERS-ID".
      newname = getResourceName() + sep + oldname;
      isOK = db.IsMappingNameOK(newname, err);
    }
    String basename = newname;
    // Appends a counter from 1 until the database accepts the name, e.g. "ORDERS-ID1", then
    // "ORDERS-ID2".
    while (!isOK) {
      newname = basename + count++;
      isOK = db.IsMappingNameOK(newname, err);
    }
    return newname;
  }
}
