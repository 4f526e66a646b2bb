/*
 * Describes one column of a user data source as persisted properties: column and mapping indexes,
 * name, tree path, SQL type, precision, length, scale, radix, nullable, array flag and auto-group
 * index. The parent JetUUserDataSource supplies the class and queriable names, and the
 * table-related accessors return null. init creates the property objects, which the constructors
 * require before they fill them from defaults or a ColumnInfo. getColDesc rebuilds a DbColDesc
 * from the stored values.
 */
package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;

import toolkit.db.ColumnInfo;
import toolkit.db.ColumnInfoTree;

/**
 * The type holding information about the certain field of User Data Source.
 */

public class JetUUDSField extends JetUResourceField implements JetUDBField, JetUQueriableField {
  /**
   * Taken from ColumnInfo.iIndex; isSimilar compares it together with the column name and SQL
   * type.
   */
  public JetNumber columnIndex;
  public JetNumber columnMappingIndex;
  public JetString colName;
  public JetString pathString;
  public JetNumber sqlType;
  public JetNumber precision;
  public JetNumber length;
  public JetNumber scale;
  public JetNumber radix;
  public JetNumber nullable;
  public JetBoolean array;
  /**
   * Both constructors start it at -1.
   */
  public JetNumber autoGroupIndex;

  public String getClassName() {
    // The class name is the parent data source's resource name, or null without a parent.
    JetUDBTreeNode uds = getUDS();
    if (uds != null)
      return uds.getResourceName();
    else
      return null;
  }

  public void setSqlType(int sqlType) {
    this.sqlType.set(sqlType);
  }

  public int getPrecision() {
    return precision.get();
  }

  public void setPrecision(int precision) {
    this.precision.set(precision);
  }

  public JetUUserDataSource getUDS() {
    return (JetUUserDataSource) getParent();
  }

  public int getColMappingIndex() {
    return columnMappingIndex.get();
  }

  public void setColMappingIndex(int columnMappingIndex) {
    this.columnMappingIndex.set(columnMappingIndex);
  }

  public String getTableName() {
    // A data source column belongs to no table, so this, getTable and getDefinition all return
    // null.
    return null;
  }

  public boolean isSimilar(JetUResourceEntity o) {
    // o is cast to JetUUDSField, so another entity type throws ClassCastException.
    if (super.isSimilar(o) && columnIndex.equal(((JetUUDSField) o).columnIndex) && colName.equal(((JetUUDSField) o).colName) && sqlType.equal(((JetUUDSField) o).sqlType))
      return true;
    return false;
  }

  public boolean getArray() {
    return array.get();
  }

  public void setArray(boolean array) {
    this.array.set(array);
  }

  public int getNullable() {
    return nullable.get();
  }

  public void setNullable(int nullable) {
    this.nullable.set(nullable);
  }

  public String getPathString() {
    return pathString.get();
  }

  public void setPathString(String pathString) {
    this.pathString.set(pathString);
  }

  public int getLength() {
    return length.get();
  }

  public void setLength(int length) {
    this.length.set(length);
  }

  public JetUTableView getTable() {
    return null;
  }

  public String toString() {
    // Resource F1 under data source UDS1 with column COL gives "UDS Column[F1|UDS1|COL ]",
    // including the space before the bracket.
    StringBuffer buffer = new StringBuffer();
    buffer.append("UDS Column[");
    buffer.append(getResourceName());
    buffer.append("|");
    buffer.append(getClassName());
    buffer.append("|");
    buffer.append(getFldName());
    buffer.append(" ]");
    return buffer.toString();
  }

  public JetUUDSField() {
    // Used for loading and cloning: the path starts at the tree root and the auto-group index at
    // -1; other properties keep their defaults.
    pathString.set(ColumnInfoTree.strRoot);
    autoGroupIndex.set(-1);
  }

  public JetUUDSField(String resourceName, String desc, String strPath, ColumnInfo column) {
    // Copies the ColumnInfo metadata; the column mapping index is not set here.
    super(resourceName, desc);
    columnIndex.set(column.iIndex);
    pathString.set(strPath);
    colName.set(column.strName);
    sqlType.set(column.iSQLType);
    precision.set(column.iPrecision);
    length.set(column.iLength);
    scale.set(column.iScale);
    radix.set(column.iRadix);
    nullable.set(column.iNullable);
    autoGroupIndex.set(-1);
    array.set(column.bArray);
  }

  public String getInstancePrefix() {
    return "UDSField";
  }

  public JetUQueriable getQueriable() {
    return getUDS();
  }

  public int getScale() {
    return scale.get();
  }

  public void setScale(int scale) {
    this.scale.set(scale);
  }

  public String getFldName() {
    return colName.get();
  }

  public String getQueriableName() {
    JetUDBTreeNode uds = getUDS();
    if (uds != null)
      return uds.getResourceName();
    else
      return null;
  }

  public void setFldName(String colName) {
    this.colName.set(colName);
  }

  public int getRadix() {
    return radix.get();
  }

  public void setRadix(int radix) {
    this.radix.set(radix);
  }

  public int getAutoGroupIndex() {
    return autoGroupIndex.get();
  }

  public void setAutoGroupIndex(int autoGroupIndex) {
    this.autoGroupIndex.set(autoGroupIndex);
  }

  public int getColIndex() {
    return columnIndex.get();
  }

  public void setColIndex(int columnIndex) {
    this.columnIndex.set(columnIndex);
  }

  public DbColDesc getColDesc() {
    // Only name, SQL type, precision, scale and nullable go into the descriptor; length and radix
    // are left out. The array flag, case-sensitivity and encoding details are added afterwards.
    DbColDesc desc = new DbColDesc(getFldName(), getSqlType(), getPrecision(), getScale(), getNullable());
    desc.setArray(getArray());
    addCaseSensitiveInfo(desc);
    addEncodingPattern(desc);
    return desc;
  }

  public String getDefinition() {
    return null;
  }

  /**
   * clones itself and returns new instance
   */
  public JetUUDSField cloneEntity() {
    // Builds a default instance and copies this field's properties onto it with
    // JetObject.copyProperties.
    JetUUDSField field = new JetUUDSField();
    JetObject.copyProperties(field, this);
    return field;
  }

  void init() {
    // The superclass properties are set up first; the names given here are the persisted property
    // keys, and each is placed in the General group.
    super.init();
    columnMappingIndex = new JetNumber(this, "ColumnMappingIndex");
    pathString = new JetString(this, "PathString");
    length = new JetNumber(this, "Length");
    radix = new JetNumber(this, "Radix");
    autoGroupIndex = new JetNumber(this, "AutoGroupIndex");

    colName = new JetString(this, "ColumnName");
    sqlType = new JetNumber(this, "SQLType");
    precision = new JetNumber(this, "Precision");
    scale = new JetNumber(this, "Scale");
    nullable = new JetNumber(this, "Nullable");
    array = new JetBoolean(this, "Array");
    columnIndex = new JetNumber(this, "ColumnIndex");
    addPropertyToGroup("ColumnName", "General");
    addPropertyToGroup("ColumnIndex", "General");
    addPropertyToGroup("ColumnMappingIndex", "General");
    addPropertyToGroup("SQLType", "General");
    addPropertyToGroup("Precision", "General");
    addPropertyToGroup("Scale", "General");
    addPropertyToGroup("Nullable", "General");
    addPropertyToGroup("Array", "General");
    addPropertyToGroup("PathString", "General");
    addPropertyToGroup("Length", "General");
    addPropertyToGroup("Radix", "General");
    addPropertyToGroup("AutoGroupIndex", "General");
  }

  public int getSqlType() {
    return sqlType.get();
  }
}
