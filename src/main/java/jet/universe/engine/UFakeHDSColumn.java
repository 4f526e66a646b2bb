/*
 * Holds the metadata of one column in a hierarchical table: SQL type, format string, array and
 * attribute flags, a column index and a dotted full name, on top of the name and where-flag kept
 * by UFakeColumn.
 */
package jet.universe.engine;

public class UFakeHDSColumn extends UFakeColumn {
  int sqlType;
  String format;
  boolean attribute, array;
  /**
   * Starts as the constructor argument; UFakeHDSTable.getAllCols may overwrite it with the
   * column's one-based position in a flattened list.
   */
  int colIndex = -1;
  String fullName;

  public boolean getAttribute() {
    return attribute;
  }

  UFakeHDSColumn(String resName, String fullName,
                 boolean isInWhere,
                 int sqlType, String format, boolean array,
                 boolean attribute, int colIndex) {
    super(resName, isInWhere);
    this.sqlType = sqlType;
    this.format = format;
    this.attribute = attribute;
    this.colIndex = colIndex;
    this.fullName = fullName;
    this.array = array;
  }

  public String getFormat() {
    return format;
  }

  public boolean isFldInWhere() {
    return isFldInWhere;
  }

  public String getColumnName() {
    String fullName = getFullName();
    // Keeps the text after the last dot, so "a.b.c" gives "c"; with no dot lastIndexOf returns -1
    // and the whole name is returned.
    return fullName.substring(fullName.lastIndexOf(".") + 1);
  }

  public String getFullName() {
    return fullName;
  }

  public int getColIndex() {
    return colIndex;
  }

  public String getName() {
    return name;
  }

  public boolean isArray() {
    return array;
  }

  public int getSqlType() {
    return sqlType;
  }
}
