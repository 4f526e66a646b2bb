/*
 * Models a tree of tables in which each node keeps its own columns and a vector of child tables,
 * plus a link to its parent. Building a table with a parent registers it in that parent's child
 * list, so the tree grows through constructors. findTableByName walks a dotted path
 * case-insensitively. getAllCols flattens this node's columns with those of descendants reached
 * through attribute tables and renumbers them. getRealTabs returns only the children that are not
 * attribute tables.
 */
package jet.universe.engine;

import java.util.Vector;

import jet.util.Containable;

public class UFakeHDSTable extends UFakeTable implements Containable {
  Vector tables = new Vector();
  UFakeHDSTable parent;
  String uri;
  boolean isAttrib = false;

  /**
   * The new table adds itself to this table's children in its constructor, so the result need not
   * be kept.
   */
  void appendTable(String name) {
    new UFakeHDSTable(name, this);
  }

  void appendColumn(String resName,
                    String fullName,
                    boolean isInWhere,
                    int sqlType, String format,
                    boolean array, boolean isAttribs,
                    int colIndex) {
    columns.addElement(new UFakeHDSColumn(resName, fullName, isInWhere, sqlType, format, array, isAttribs, colIndex));
  }

  public void setAttrib(boolean isAttrib) {
    this.isAttrib = isAttrib;
  }

  public boolean getAttrib() {
    return isAttrib;
  }

  public Vector getCols() {
    return columns;
  }

  UFakeHDSTable(String resName) {
    super(resName);
  }

  UFakeHDSTable(String resName, UFakeHDSTable topTab) {
    super(resName);
    this.parent = topTab;
    // A null parent leaves the table unregistered, as for a top-level table.
    if (parent != null) {
      parent.tables.addElement(this);
    }

  }

  public String getTableName() {
    String fullName = getFullName();
    return fullName.substring(fullName.lastIndexOf(".") + 1);
  }

  public UFakeHDSTable findTableByName(String name) {
    Vector tables = getTabs();
    int i;
    UFakeHDSTable subTab;
    for (i = 0; i < tables.size(); i++) {
      subTab = (UFakeHDSTable) tables.elementAt(i);
      // For "a.b" the child named "a" is searched for "b"; once a first segment matches, that
      // result is returned, even null, and later siblings are not tried.
      int index = name.indexOf(".");
      if (index > -1) {
        String assumeName = name.substring(0, index);
        if (subTab.getTableName().equalsIgnoreCase(assumeName)) {
          return subTab.findTableByName(name.substring(index + 1));
        }
      } else {

        if (subTab.getTableName().equalsIgnoreCase(name)) {
          return subTab;
        }
      }
    }
    return null;
  }

  public String getFullName() {
    return name;
  }

  public Vector getChildren() {
    // The clone keeps the added child tables out of this table's own column vector; columns come
    // first, then child tables.
    Vector cols = (Vector) columns.clone();
    cols.addAll(tables);
    return cols;
  }

  public String getName() {
    return name;
  }

  void setURI(String u) {
    uri = u;
  }

  public String getURI() {
    return uri;
  }

  public Vector getTabs() {
    return tables;
  }

  public Vector getAllCols() {
    Vector v = new Vector();
    v.addAll(columns);
    int size = tables.size();
    for (int i = 0; i < size; i++) {
      UFakeHDSTable subTab = (UFakeHDSTable) tables.elementAt(i);
      // A child's subtree is included when this table or that child is an attribute table; below
      // that level the private overload passes true, so each deeper descendant is included.
      if (isAttrib || subTab.isAttrib) {
        v.addAll(subTab.getAllCols(true));
      }

    }
    int sizeAll = v.size();
    // Renumbering runs only when descendant columns were added and changes the shared column
    // objects. With 2 own columns and 3 from an attribute child, the five columns get indexes 1 to
    // 5.
    if (sizeAll > columns.size()) {
      for (int i = 0; i < sizeAll; i++) {
        UFakeHDSColumn col = (UFakeHDSColumn) v.elementAt(i);
        col.colIndex = i + 1;
      }
    }
    return v;
  }

  private Vector getAllCols(boolean append) {
    Vector v = new Vector();
    v.addAll(columns);
    int size = tables.size();
    for (int i = 0; i < size; i++) {
      UFakeHDSTable subTab = (UFakeHDSTable) tables.elementAt(i);
      if (append || isAttrib || subTab.isAttrib) {
        v.addAll(subTab.getAllCols(true));
      }
    }
    return v;
  }

  public Vector getRealTabs() {
    Vector v = new Vector();
    int size = tables.size();
    for (int i = 0; i < size; i++) {
      UFakeHDSTable subTab = (UFakeHDSTable) tables.elementAt(i);
      if (!subTab.isAttrib)
        v.addElement(subTab);
    }
    return v;
  }

  /**
   * Unlike the two-argument constructor, this leaves t's parent field unchanged.
   */
  void appendTable(UFakeHDSTable t) {
    tables.addElement(t);
  }
}
