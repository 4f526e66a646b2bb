/*
 * Holds a node's child nodes, stacks them one row under another, and controls their visibility.
 * updateSize is called by the owning TreeNode, which supplies the id counter and the row height
 * first.
 */
package jet.web.toolkit;

import java.io.IOException;
import java.io.PrintWriter;

public class TreeSheet extends Block {
  int[] ids;
  int rowHeight;
  TreeNode node;

  public TreeSheet(TreeNode node) {
    this.tag = "treesheet";
    // New sheets are hidden, so every subtree starts collapsed.
    this.invisible = true;
    this.node = node;
  }

  public void updateSize() {
    int y = 0;
    this.width = this.minWidth();
    int minX = 0;
    TreeNode treeNode;
    int idx = 0;
    int nodeX;
    // Each child gets the sheet's width and one row of height. The child's updateSize then returns
    // its full height, which moves the y cursor down. The sheet widens to the furthest right edge
    // of any grandchild sheet.
    for (; idx < this.length; ++idx) {
      treeNode = (TreeNode)this.children[idx];
      treeNode.y = y;
      treeNode.width = this.width;
      treeNode.height = rowHeight;
      y += treeNode.updateSize(ids);
      nodeX = treeNode.sheet.x + treeNode.sheet.width;
      if (minX < nodeX)
        minX = nodeX;
    }
    if (this.width < minX)
      this.width = minX;
    this.height = y;
  }

  public void export(String ns, PrintWriter appOut) throws IOException {
    if (this.length > 0) {
      super.export(ns, appOut);
    }
  }

  protected StringBuffer toStyle() {
    StringBuffer buf = super.toStyle();
    // Only an expanded sheet gets inherited visibility.
    if (!this.invisible)
      buf.append("; visibility: ").append("inherit");
    return buf;
  }

}
