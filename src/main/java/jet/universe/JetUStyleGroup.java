/*
 * Represents a named group in a style tree that holds style nodes and nested groups. Adding a
 * subgroup registers it under its name in StyleLoader.loadedGroups, and deleteStyleGroup deletes
 * the group's contents, detaches it and unregisters its name. Lookups by name or type ignore case,
 * and getGroupByName searches nested groups depth-first. apply styles a source object with the
 * first child node whose type equals the object's prefix.
 */
package jet.universe;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.editor.DoAction;
import jet.controls.editor.PropertyAtomicDoAction;
import jet.export.style.StyleLoader;
import jet.export.xml.OutputReport;

public class JetUStyleGroup extends JetUTree implements JetUStyle {

  public JetString groupName = new JetString(this, "GroupName");

  public JetString desc = new JetString(this, "Description");

  /**
   * Built lazily by getObjectInfo and excluded from serialization.
   */
  transient ObjectInfo objInfo = null;

  OutputReport outputReport = null;

  /**
   * Only appended to; getRenameGrp returns this same vector, not a copy.
   */
  private Vector renameGroups = new Vector();

  /**
   * Rewritten on every getStyleNameByType call, so it never serves a stale list.
   */
  private Hashtable styleNameCache = new Hashtable();

  public JetUStyleNode addStyle(JetObject editTarget, String iconClassType, String iconClassName,
                          String displayName) {
    JetUStyleNode node = new JetUStyleNode(editTarget, iconClassType, iconClassName, displayName);
    return addStyle(node);
  }

  public String getFileName(String name) {
    // Example: "Blue" gives "Blue_stl.xsd".
    return name + "_stl" + ".xsd";
  }

  /**
   * Stricter than identifier checks elsewhere: a letter first, then letters or digits only, so
   * "Style1" passes while "1Style" and "My_Style" fail.
   */
  public static boolean isValidName(String name) {
    if (name == null || name.length() == 0)
      return false;
    int len = name.length();
    char ch = name.charAt(0);
    if (!((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')))
      return false;

    for (int j = 1; j < len; j++) {
      ch = name.charAt(j);
      if (! ( (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')))
        return false;
    }
    return true;
  }

  public void removeSubNodes(JetUStyleGroup group) {
    // Acts on the argument rather than this group, iterating a copy because each deletion removes
    // the child from that group; any child that is not a style node is cast to a group.
    Vector children = (Vector) group.getChildren().clone();
    JetUStyleNode node = null;
    for (int i = 0; i < children.size(); i++) {
      JetUStyle node1 = (JetUStyle) children.elementAt(i);
      if (node1 instanceof JetUStyleNode)
        ( (JetUStyleNode) node1).deleteStyle();
      else
        ( (JetUStyleGroup) node1).deleteStyleGroup();
    }
  }

  public JetUStyleGroup addStyleGroup(JetUStyleGroup grp) {
    String groupName = grp.getName();
    add(grp);
    if (StyleLoader.loadedGroups.contains(groupName)) {
      StyleLoader.loadedGroups.remove(groupName);
    }
    StyleLoader.loadedGroups.put(groupName, grp);
    return grp;
  }

  public JetUStyleGroup dupGroup(String dupName) {
    // Only direct style nodes are copied through dupStyle and nodes whose copy is null are
    // skipped; nested groups are not copied, and the new group has no parent.
    JetUStyleGroup group = new JetUStyleGroup(dupName, getDesc());

    Enumeration en = this.getChildren().elements();
    JetUStyleNode node = null;

    while (en.hasMoreElements()) {
      JetUStyle style = (JetUStyle) en.nextElement();
      if (style instanceof JetUStyleNode) {
        String nodeType = ( (JetUStyleNode) style).getType();
        JetUStyleNode dupNode = ( (JetUStyleNode) style).dupStyle();
        if (dupNode != null)
          group.add(dupNode);
        else
          continue;
      }
    }
    return group;
  }

  public JetUStyleGroup(String name, String desc) {
    super();
    setName(name);
    setDesc(desc);
    groupName.setEditFlag(0);
  }

  public JetUStyleGroup() {
    super();
  }

  public boolean hasStyleNode() {
    Enumeration en = this.getChildren().elements();
    JetObject child = null;

    while (en.hasMoreElements()) {
      child = (JetObject) en.nextElement();
      if (child instanceof JetUStyleNode)
        return true;
    }
    return false;
  }

  public void removeStlNode(String nodeName) {
    JetUStyleNode node = getStyleByName(nodeName);
    if (node != null)
      node.deleteStyle();
  }

  public void removeGrpNode(String groupName) {
    JetUStyleGroup grp = getGroupByName(groupName);
    if (grp != null)
      grp.deleteStyleGroup();
  }

  protected void createObjectInfo() {
    objInfo = new ObjectInfo(this, null);
  }

  public String getInstancePrefix() {
    return "StyleGroup";
  }

  /**
   * Searches direct children only, skips nodes with blank names and returns the first
   * case-insensitive match, or null when there is none.
   */
  public JetUStyleNode getStyleByName(String name) {
    Enumeration en = this.getChildren().elements();
    JetUStyleNode node = null;

    JetObject obj = null;
    String tempName = null;
    while (en.hasMoreElements()) {
      obj = (JetObject) en.nextElement();
      if (obj instanceof JetUStyleNode) {
        node = (JetUStyleNode) obj;
        tempName = node.getName();
        if (tempName == null || ( (tempName.trim()).length() <= 0))
          continue;
        if (tempName.equalsIgnoreCase(name))
          return node;
      }

    }
    return null;
  }

  private Vector getStyleNamesForType(String type) {
    Vector styles = getStyleByType(type);

    Vector styleNames = new Vector();
    // Example: type "Text" with nodes "Bold", "Bold" and "Red" gives ["Text", "None", "Bold",
    // "Red"], as repeated names are kept once.
    styleNames.add(0, type);
    styleNames.add(1, "None");
    for (int i = 0; i < styles.size(); i++) {
      JetUStyleNode node = (JetUStyleNode) styles.elementAt(i);
      if (!styleNames.contains(node.getName()))
        styleNames.add(node.getName());
    }
    return styleNames;
  }

  public Vector getStyleByType(String type) {
    Enumeration en = this.getChildren().elements();
    Vector v = new Vector();
    JetUStyleNode node = null;
    JetObject obj = null;
    String tempType = null;
    while (en.hasMoreElements()) {
      obj = (JetObject) en.nextElement();
      if (obj instanceof JetUStyleNode) {
        node = (JetUStyleNode) obj;
        tempType = node.getType();
        if (tempType == null || ( (tempType.trim()).length() <= 0))
          continue;
        if (tempType.equalsIgnoreCase(type))
          v.add( (JetUStyleNode) obj);
      }

    }
    return v;
  }

  /**
   * 递归删除自身
   */
  public void deleteStyleGroup() {
    // The parent must be a style group; a group with no parent is left untouched. Children are
    // deleted before this group is detached and its name unregistered.
    JetUStyleGroup parent = (JetUStyleGroup) getParent();
    if (parent != null) {
      parent.removeSubNodes(this);
      parent.remove(this);
      StyleLoader.loadedGroups.remove(this.getName());
    }
  }

  public void setDesc( String descStr) {
    desc.set(descStr);
  }

  public String getDesc() {
    return desc.get();
  }

  public Vector getRenameGrp() {
    return this.renameGroups;

  }

  public void apply(DoAction doAction, JetObject srcObj) {
    String objectPrefix = srcObj.getPrefix();
    Enumeration en = this.getChildren().elements();
    PropertyAtomicDoAction appliedPropertyAction;

    JetUStyleNode node;
    while (en.hasMoreElements()) {
      // Every child is cast to a style node, so this expects the group to hold no nested groups.
      node = (JetUStyleNode) en.nextElement();
      String type = node.getType();
      // Matching here is case-sensitive, unlike getStyleByType.
      if (type.equals(objectPrefix)) {
        appliedPropertyAction = node.apply(doAction, srcObj);
        if (appliedPropertyAction != null) {
          // The applied style's name is recorded on the action as its "Style" property.
          appliedPropertyAction.addProperty("Style", node.getName());
          break;
        }
        // only the first node of the matching type is applied
        break;
      }

    }
  }

  /**
   * 递归处理：通过该函数可以得到所包含的所有组的名称。
   */
  public Vector getAllGroupNames(Vector grpName) {
    // Names are appended in preorder and this group's own name is left out: for A holding B, which
    // holds C, and then D, A yields [B, C, D] in the caller's vector, which is also returned.
    Enumeration en = this.getChildren().elements();

    JetObject obj = null;
    JetUStyleGroup grp = null;

    while (en.hasMoreElements()) {
      obj = (JetObject) en.nextElement();
      if (!(obj instanceof JetUStyleGroup))
        continue;
      grp = (JetUStyleGroup) obj;
      grpName.add(grp.getName());

            /**
             * 用递归的方法把所有的组名按处理顺序保存到grpName中，以后只要
       * 对grpName中的每一个成员做处理就可以
       */
      if (grp.hasStyleGroup())
        grpName = grp.getAllGroupNames(grpName);
    }
    return grpName;

  }

  public String getName() {
    return groupName.get();
  }

  public void setName(String n) {
    groupName.set(n);
  }

  public Vector getStyleNameByType(String type) {
    Vector name = getStyleNamesForType(type);
    // The list is recomputed and stored before being returned, so the cache only reflects the
    // latest call per type.
    styleNameCache.put(type, name);
    return (Vector) styleNameCache.get(type);
  }

  public boolean hasStyleGroup() {
    Enumeration en = this.getChildren().elements();

    JetObject child = null;

    while (en.hasMoreElements()) {
      child = (JetObject) en.nextElement();
      if (child instanceof JetUStyleGroup)
        return true;

    }
    return false;
  }

  public void delete() {
    this.deleteStyleGroup();
  }

  public void addRenameGrp(String name) {
    renameGroups.add(name);
  }

  public ObjectInfo getObjectInfo() {
    if (objInfo == null)
      createObjectInfo();
    return objInfo;
  }

  public JetUStyleNode addStyle(JetUStyleNode node) {
    add(node);
    return node;
  }

  public JetUStyleGroup getGroupByName(String name) {
    Enumeration en = this.getChildren().elements();
    JetUStyleGroup grp = null;

    JetObject obj = null;
    JetUStyleGroup tempGrp = null;
    while (en.hasMoreElements()) {

      obj = (JetObject) en.nextElement();
      if (!(obj instanceof JetUStyleGroup))
        continue;
      tempGrp = (JetUStyleGroup) obj;
      // Each child is checked by name and then searched inside before the next sibling, so a
      // deeper match under an earlier child wins over a later direct child.
      if (tempGrp.getName().equalsIgnoreCase(name)) {
        grp = tempGrp;
        break;
      }
      else {
        grp = tempGrp.getGroupByName(name);
        if (grp != null)
          break;
      }
    }

    return grp;
  }
}
