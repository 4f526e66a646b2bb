/*
 * Draws one tree node and its subtree as positioned child elements, and builds the mouse and
 * keyboard handlers that call the page's script functions. The child nodes sit in a TreeSheet that
 * this node owns. That sheet stores the shared row height and the expanded or collapsed flag.
 * updateSize must run before export: it assigns ids and sets the width and height that toContent
 * reads. toContent then emits an expand/collapse image, an optional icon and the label on one row,
 * followed by the sheet with the children.
 */
package jet.web.toolkit;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Вершина дерева
 * @see Tree
 */
public class TreeNode extends Text {

  boolean activated;
  String label;
  String src;
  /**
   * The sheet starts hidden, so a new node is collapsed until collapse(false) is called.
   */
  TreeSheet sheet = new TreeSheet(this);
  String collapsedImg = "collapsed_nt.gif";
  String expandedImg = "expanded_nt.gif";
  int labelCursor;

  public TreeNode getChild(int idx){
    return (TreeNode)sheet.getChild(idx);
  }

  Execute dblExec;

  public Execute getDblExec() {
    return dblExec;
  }

  public void setDblExec(Execute dblExec) {
    this.dblExec = dblExec;
  }

  /**
   * Создаёт вершину без метки
   */
  public TreeNode() {
    this(null,null);
  }
  /**
   * Создаёт вершину с меткой
   */
  public TreeNode(String label) {
    this(null,label);
  }
  /**
   * Создаёт вершину с иконкой и меткой
   * @param imgSrc адрес иконки
   * @param label метка
   */
  public TreeNode(String imgSrc,String label) {
    this.tag = "treenode";
    // Both vertical paddings are 2, so toContent places the label 2 below the row top and makes it
    // 4 shorter than the row height.
    this.x = Integer.MIN_VALUE;
    this.width = 100;
    this.padding[0] = 2;
    this.padding[2] = 2;
    this.label = label;
    this.src = imgSrc;
  }
  /**
   * Добавляет дочернюю вершину
   */
  public void add(TreeNode treeNode) {
    sheet.add(treeNode);
  }
/**
 * Добавляет дочернюю вершину в позицию idx
 */
  public boolean insert(TreeNode treeNode, int idx) {
    return sheet.insert(treeNode, idx);
  }

  /**
   * Возвращает признак, свёрнуто поддерево или нет
   */
  public boolean collapse() {
    // True means the children are hidden.
    return sheet.invisible;
  }
  /**
   * Устанавливает признак, свёрнуто поддерево или нет
   */
  public void collapse(boolean collapsed) {
    sheet.invisible = collapsed;
  }

  /**
   * Lays out the subtree and returns this node's total height. The parent sheet has already set
   * height to the row height. The child sheet goes 15 to the right and one row down, and this node
   * widens to cover the sheet's right edge. For example, with a row height of 20 and two
   * single-row children, an expanded node gets height 20 + 40 = 60, while a collapsed one stays at
   * 20.
   */
  int updateSize(int[] ids) {
    // ids[0] is one counter shared across the whole recursive layout, so ids come out in
    // depth-first order: id0, id1, and so on. The counter goes up after it is read.
    this.id = new StringBuffer().append("id").append(ids[0]++).toString();
    sheet.ids = ids;
    sheet.rowHeight = height;
    sheet.x = 15;
    sheet.y = height;
    sheet.updateSize();
    // The counter array is only lent to the sheet for the duration of this layout pass.
    sheet.ids = null;
    int sheetWidth = sheet.x + sheet.width;
    if (width < sheetWidth)
      width = sheetWidth;
    if (!sheet.invisible)
      height += sheet.height;
    return height;
  }

  public int indexOf(TreeNode treeNode){
    return sheet.indexOf(treeNode);
  }


  public void setCollapsedImg(String collapsedImg) {
    this.collapsedImg = collapsedImg;
  }

  /**
   * Builds the HTML event attributes for the node's row. onmousedown is always present. The click
   * and space-key handlers are added only when a single-click action exists.
   */
  protected StringBuffer toFun() {
    StringBuffer buf = new StringBuffer(128);
    String execJS = this.exec == null ? null : this.exec.export();
    String dblJS = this.dblExec == null ? null : this.dblExec.export();
    buf.append(" onmousedown=nodeDown(event)");
    if (execJS != null){
      // The single-click script function is chosen by whether a double-click action is also set.
      if (dblJS != null) {
        buf.append(" onclick=nodeExec(").append(execJS).append(')');
      }
      else {
        buf.append(" onclick=nodeDblExec(").append(execJS).append(",this)");
      }
      // 32 - код клавиши пробела
      buf.append(" onkeyup=execKey(").append(execJS).append(',').append(32).append(",event)");
    }
    // With no double-click action, a double click goes to nodeDblClick.
    if (dblJS != null) {
      buf.append(" ondblclick=nodeDblExec(").append(dblJS).append(",this)");
    }
    else{
      buf.append(" ondblclick=nodeDblClick(this)");
    }
    return buf;
  }

  /**
   * Возвращает признак, активирована вершина или нет
   */
  public boolean activate() {
    return this.activated;
  }

  /**
   * Устанавливает признак, активирована вершина или нет
   */
  public void activate(boolean onOff) {
    this.activated = onOff;
  }

  /**
   * Устанавливает позицию метки
   * @param idx позиция метки
   */
  public void setLabelCursor(int idx){
    this.labelCursor = idx;
  }

  /**
   * Возвращает позицию метки
   */
  public int getLabelCursor(){
    return labelCursor;
  }

    /**
   * Возвращает дочерние вершины
   */
  public TreeNode[] getChildren() {
    return (TreeNode[])sheet.getChildren();
  }

  public void setUnderline(boolean underlined) {
    this.underline = underlined;
  }

  public String getSrc() {
    return src;
  }

  public void setSrc(String src) {
    this.src = src;
  }

  public void setExpandedImg(String expandedImg) {
    this.expandedImg = expandedImg;
  }

  protected void toContent(String ns,PrintWriter appOut)throws IOException{
    // Row layout runs from left to right. With padding[3] = 0 and a 16-wide icon: expander at 0,
    // icon at 0 + 9 + 7 = 16, label at 16 + 16 + 5 = 37. Without an icon, the label sits at 9 + 2
    // = 11.
    int nodeHeight = sheet.rowHeight, labY = padding[0], indent = padding[3];
    int labWidth = width - indent - padding[1], labHeight = nodeHeight - labY - padding[2];
    Element pantograph;
    // Only nodes that have children get an expand/collapse image, and the sheet's visibility flag
    // picks which image.
    if (sheet.length > 0){
      pantograph = new Pantograph(sheet.invisible ? this.collapsedImg: this.expandedImg, this);
      pantograph.x = indent;
      // Centres the image vertically in the row.
      pantograph.y = (nodeHeight - pantograph.height) / 2;
      pantograph.export(ns, appOut);
    }
    indent += 9;

    // A null or empty src means no icon and a smaller gap before the label.
    boolean hasSrc = src != null && src.length() > 0;
    if (hasSrc) {
      Element nodeIcon = new NodeIcon(src, this);
      indent += 7;
      nodeIcon.x = indent;
      nodeIcon.y = (nodeHeight - nodeIcon.height) / 2;
      nodeIcon.export(ns, appOut);
      indent += nodeIcon.width;
    }
    Element nodeLabel = new NodeLabel(label, this);
    nodeLabel.x = indent + (hasSrc ? 5 : 2);
    nodeLabel.y = labY;
    nodeLabel.height = labHeight;
    nodeLabel.export(ns, appOut);
    // The sheet outputs nothing when it has no children.
    sheet.export(ns,appOut);
  }

  /**
   * Возвращает количество дочерних вершин
   */
  public int getLength() {
    return sheet.getLength();
  }

  /**
   * Возвращает метку
   */
  public String getLabel() {
    return this.label;
  }

  /**
   * Устанавливает метку
   */
  public void setLabel(String label) {
    this.label = label;
  }

  /**
   * Удаляет дочернюю вершину
   */
  public boolean remove(TreeNode node){
    return sheet.remove(node);
  }




  public Element remove(int index) {
    return sheet.remove(index);
  }
}
