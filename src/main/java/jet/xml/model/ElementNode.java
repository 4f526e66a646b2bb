/*
 * Builds a tree of named elements whose text values and attribute values are kept as parallel
 * string lists, one entry per record. Each record runs startElement, which clears the per-record
 * flags, then setData and setAttValue as content arrives, then endElement. endElement gives the
 * default value to every enabled child and attribute that received nothing and, on success, pads
 * all lists to one length through fillValues. Padding reuses a node's last value when that node is
 * in the given path vector, otherwise the default. getFullPath builds dotted names that identify
 * nodes across the tree.
 */
package jet.xml.model;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Resource;
import jet.controls.JetObject;
import jet.log.JRLogger;

public class ElementNode
{
  private String name = null;

  /**
   * Maps attribute name to its AttValuesNode; setAttValue, getAttValue and isEmptyAtt dereference
   * the lookup directly, so the name must first be registered with addAttribute.
   */
  private Hashtable attributes = new Hashtable(6);

  /**
   * Null unless setHaveData has run; only a non-null list makes this a value node that accepts
   * setData.
   */
  public Vector value = null;

  public Vector children = new Vector(6);

  public ElementNode parent = null;

  /**
   * Separator used by getFullPath; being static, changing it changes every node's path.
   */
  public static char pathDelimer = '.';

  /**
   * True once setData has started a row for the current record, so later calls append to that row
   * instead of adding one.
   */
  private boolean dataAdded = false;

  /**
   * Filler for children and attributes that got no data in a record and for padding outside the
   * path.
   */
  private String defaultValue = null;

  /**
   * Highest row count this node has been padded to; fillValues returns early unless asked for
   * more.
   */
  private int maxLen = 0;

  private boolean enabled = true;
  private JetObject obj = null;

  /**
   * Sibling names stay unique: a node whose name is already present is rejected with null and not
   * linked; otherwise it is added and its parent set.
   */
  public ElementNode appendChild(ElementNode node )
  {
    String name = node.getName();
    boolean isFind = false;
    for ( int i = 0; i < children.size() && !isFind; i++ )
    {
      ElementNode child = (ElementNode)children.elementAt(i);
      isFind = (child.getName()).equals(name);
    }
    if ( isFind ) return null;
    children.addElement(node);
    node.parent = this;
    return node;
  }

  public void setObject(JetObject object)
  {
     obj = object;
  }

  // pads the values of this node and its descendants up to rowCount rows
  private void fillValues(int rowCount, Vector path)
  {
    // Example: first call with rowCount 3 sets maxLen to 3 and pads; a second call with 3 or less
    // returns at once.
    if ( !(maxLen < rowCount) ) return ;

    maxLen = rowCount;
    ElementNode child = null;
    int i = 0 ;

    for ( i = 0; i < children.size(); i++ )
    {
      child = (ElementNode)children.elementAt(i);

      if ( child.enabled && child.isValueNode()
           && child.value.size() < rowCount )
      {
        int count = child.value.size();
        // A child in the path is padded with its own last value, so ["a"] becomes ["a","a","a"]; a
        // child outside it gets defaultValue for the two new rows.
        String value = fillValue(child, path);
        for ( int j = count; j < rowCount; j++ )
        {
          child.value.addElement(value);
        }
      }
      // Recursion happens for every child, padded or not, so the whole subtree reaches rowCount.
      child.fillValues(rowCount, path);
    }

    String val = null;
    Enumeration attrEnum = attributes.elements();
    while ( attrEnum.hasMoreElements() )
    {
      String value;
      AttValuesNode attr = (AttValuesNode)attrEnum.nextElement();

      if ( attr.isEnabled() && attr.valueCount() < rowCount )
      {
        int count = attr.valueCount();
        // Whether an attribute reuses its last value depends on this element, not the attribute,
        // being in the path.
        value = fillValue(attr, path);
        for ( i = count; i < rowCount; i++ )
        {
          attr.addValue(value);
        }
      }
    }


    // This node's own values are padded only when at least one exists, always by repeating the
    // last one.
    if ( enabled && value != null && value.size() < rowCount
         && value.size() > 0 )
    {
      val = (String)value.lastElement();
      for ( i = value.size(); i < rowCount; i++ )
      {
        value.addElement(val);
      }
    }

  }
  public boolean isEmptyAtt(String name)
  {
      if(getAttValue(name).size()==0)return true;
      else return false;
  }
  void startElement()
  {
    dataAdded = false;


    ElementNode child = null;
    for ( int i = 0; i < children.size(); i++ )
    {
      child = (ElementNode)children.elementAt(i);
      // Children that still have no rows keep their flag.
      if ( !child.isEmpty() ) child.dataAdded = false;
    }

    Enumeration attrEnum = attributes.elements();
    while ( attrEnum.hasMoreElements() )
    {
      ((AttValuesNode)attrEnum.nextElement()).setValueAdded(false);
    }
  }
  public boolean setAttValue(String name, String value)
  {
    return ((AttValuesNode)attributes.get(name)).addValue(value);
  }
  public void addAttribute(String name)
  {
    AttValuesNode attr = new AttValuesNode(name);
    attributes.put(name, attr);
  }

  public ElementNode(String name)
  {
    this.name = name;
  }
  /**
   * Returns false for a non-value or disabled node. The first call in a record adds a row; later
   * calls append to it only when the text has non-whitespace content, so "ab", "  ", "cd" give one
   * row "abcd".
   */
  public boolean setData(String value)
  {
    if ( this.value == null || !enabled ) return false;

    if ( !dataAdded )
    {
      this.value.addElement(value);
      dataAdded = true;
    }
    else if ( value.trim().length() > 0 )
    {
      this.value.setElementAt(((String)this.value.lastElement()) + value,
                              this.value.size() - 1);
    }

    return true;
  }
  /**
   * The field is set before appendChild, so it keeps pointing at parent even when a sibling with
   * the same name makes appendChild reject this node.
   */
  public void setParent(ElementNode parent)
  {
    this.parent = parent;
    parent.appendChild(this);
  }
  public java.util.Vector getAttValue(String name)
  {
    return ((AttValuesNode)attributes.get(name)).getValues();
  }
  public Vector getChildren()
  {
    return children;
  }
  /**
   * The result mixes types: leaf ElementNode children first, then every AttValuesNode of this
   * node.
   */
  public Vector getLeaf(){
              Vector children = getChildren();
              Vector leafs = new Vector();
              for (int i=0;i<children.size();i++){
                        ElementNode child = (ElementNode)children.elementAt(i);
                        if (child.isLeaf())
                        leafs.add(child);
              }

              Enumeration attrEnum=attributes.elements();
              while (attrEnum.hasMoreElements())
              {
                              leafs.add((AttValuesNode)attrEnum.nextElement());
                      }

              return leafs;
  }

  public void setHaveData()
  {
    if ( value == null ) value = new Vector();
  }
  public AttValuesNode getAttNode(String name)
  {
    return (AttValuesNode)attributes.get(name);
  }
  public java.util.Hashtable getAttributs(){  return attributes;  }

  public String getName(){  return name;  }
  public Enumeration getAttNames()
  {
    return attributes.keys();
  }
  public ElementNode getParent()
  {
    return parent;
  }
  public boolean isValueNode()
  {
    if ( value == null ) return false;
    return true;
  }
  public boolean isEmpty()
  {
    if ( value == null || value.size() == 0 ) return true;
    else return false;
  }
  void setEnabled(boolean value)
  {
    enabled = value;
  }
  /**
   * Example: own values 1, maxLen 0, children at maxLen 2 and an attribute with 3 values give
   * count 3 on success, so fillValues pads everything to 3 rows; on failure only the defaults are
   * added.
   */
  void endElement(boolean success, Vector path)
  {

    int count;
    if ( value != null && maxLen < value.size() )
      count = value.size();
    else count = maxLen;

    ElementNode child = null;
    int i = 0 ;
    for ( i = 0; i < children.size(); i++ )
    {
      child = (ElementNode)children.elementAt(i);
      if ( child.enabled && child.isValueNode()
           && !child.dataAdded )
        child.setData(defaultValue);
      if ( success && child.maxLen > count )
        count = child.maxLen;
    }

    AttValuesNode attr = null;
    Enumeration attrEnum = attributes.elements();
    while ( attrEnum.hasMoreElements() )
    {
      attr = (AttValuesNode)attrEnum.nextElement();
      if ( attr != null && attr.isEnabled() && !attr.isValueAdded() )
        attr.addValue(defaultValue);

      if ( success && attr.isEnabled()
           && attr.valueCount() > count )
        count = attr.valueCount();
    }

    if ( success )
      fillValues(count, path);
  }
  public boolean isLeaf()
  {
    if ( children.size() <= 0 && attributes.size() <= 0 ) return true;
    else return false;
  }

  public ElementNode findChildByName(String name)
    {
              ElementNode found = null;

              boolean isFind = false;
              for (int i=0;i<children.size()&&!isFind;i++){
                  found = (ElementNode)children.elementAt(i);
                  isFind = (found.getName()).equals(name);
              }

              if (isFind)return found;
              else return null;
    }
  public Vector getValue()
  {
    if ( value != null )
      return value;

    // A fresh empty list is returned for a non-value node, so changes to it are not kept.
    return new Vector(0);
  }
  /**
   * Returns the child's last value when the child is in the path, otherwise defaultValue.
   */
  private String fillValue(ElementNode pathElement, Vector path)
  {
    if ( !pathElement.containedIn(path) )
      return defaultValue;

    return (String)pathElement.value.lastElement();
  }

  private String fillValue(AttValuesNode pathElement, Vector path )
  {
    if ( !containedIn(path) )
      return defaultValue;

    return
      (String)pathElement.getValues().lastElement();
  }

  public String toString()
  {
    return name;
  }

  /**
   * Joins names from the root down, for example root a, child b, grandchild c give "a.b.c".
   */
  public static String getFullPath(ElementNode node)
  {
    String res = node.getName();
    ElementNode parent = node.getParent();
    while ( parent != null )
    {
      res = parent.getName() + pathDelimer + res;
      parent = parent.getParent();
    }
    return res;
  }

  public String getFullPath()
  {
    return getFullPath(this);
  }
  public boolean isEquals(ElementNode node)
  {
    String fullpath = getFullPath(this);
    String eqpath = getFullPath(node);
    return fullpath.equals(eqpath);
  }

  /**
   * Empties this node and, recursively, every descendant, then nulls the name, so the subtree
   * cannot be used afterwards.
   */
  public void clear()
  {
    if(!Resource.isJDK11())
    {
        attributes.values().clear();
    }
    attributes.clear();
    if (value != null)
      value.clear();
    for(int i=0; i<children.size(); i++)
    {
      ElementNode node = (ElementNode)children.elementAt(i);
      node.clear();
    }
    children.clear();
    name = null;
  }
  /**
   * Uses Vector.indexOf, so a match follows the equals method of the path entries.
   */
  private boolean containedIn(Vector vec)
  {
      if(vec.indexOf(this)==-1)
      {
          return false;
      }
      return true;
  }

  public JetObject getObject(){
	return obj;
}
  private static JRLogger logger =
    (JRLogger)JRLogger.getLogger(
       ElementNode.class.getName());
}
