/*
 * Base table holding a name and a vector of columns; toString prints "Table[" plus the name, then
 * each column's text followed by a comma, then "]".
 */
package jet.universe.engine;

import java.util.Vector;

class UFakeTable {
  String name;
  Vector columns = new Vector();

  public String toString() {
    String s = "\nTable[" + name;

    int colCnt = columns.size();

    for (int colIndex = 0; colIndex < colCnt; colIndex++) {
      UFakeColumn col = (UFakeColumn) columns.elementAt(colIndex);
      s += col.toString() + ",";
    }
    s += "]";
    return s;
  }

  UFakeTable(String resName) {
    name = resName;
  }

  void appendColumn(String resName, boolean isInWhere) {
    columns.addElement(new UFakeColumn(resName, isInWhere));

  }
}
