/*
 * Holds a rule's record: its name, the root element path, and its columns in declaration order,
 * which is also the order of XMLReader's path list and result array.
 */
package com.mirevo.jdbc.xml;

import java.util.Vector;

class Record extends Rule {
  Vector columns;

  String root;

  public String toString()
  {
    String s = "";
    for(int i = 0; i < columns.size(); i++)
      s += "\n\t" + columns.elementAt(i).toString();

    return name + ", " + root + "[ " + s + "]";
  }

  Record(String name)
  {
    columns = new Vector();
    root = "";
    this.name = name;
  }

  void add(Column c)
  {
    columns.addElement(c);
  }

  int columnCount()
  {
    return columns.size();
  }

  void setRoot(String root)
  {
    this.root = root;
  }

  String getRoot()
  {
    return root;
  }

  Column getColumn(int pos)
  {
    return (Column)columns.elementAt(pos);
  }
}
