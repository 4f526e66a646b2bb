/*
 * Renders a table cell spanning width columns and height rows, with optional id and background
 * color, and writes each child block inside it one tab deeper.
 */
package jet.report.html;

import java.io.PrintWriter;
import java.util.Stack;

/**
 * This is a grid block. This block contains cells as child blocks.
 */
class GridBlock extends BlockContainer {
  String id;

  void setId(String i) {
	  id=i;
  }

  void output(String indent, java.io.PrintWriter out) {
    if (width <= 0 || height <= 0)
      return;
    StringBuffer sb = new StringBuffer(512);
    appendIndent(sb, indent);
    sb.append("<td");
    if (id!=null) sb.append(" id=").append(id);
    sb.append(" colspan=").append(width).append(" rowspan=").append(height);
    if (bgColor != null) sb.append(" bgcolor=\"").append(bgColor).append('"');
    sb.append('>');
    out.print(sb.toString());
    sb.setLength(0);
    int i;
    indent += '\t';
    for (i = 0; i < children.size(); i++) {
      ((Block) children.elementAt(i)).output(indent, out);
    }
    // An empty cell gets a placeholder paragraph; otherwise the closing tag goes on its own line
    // at the cell's own indent.
    if (children.isEmpty())
      sb.append("<p id=\"space\">&nbsp;</p>");
    else
      appendIndent(sb, indent.substring(0, indent.length() - 1));
    sb.append("</td>");
    out.print(sb.toString());
  }

  // a grid block contributes nothing here
  void collect(Stack targets) {
  }

  /**
   * Creates new grid block with no children.
   */
  GridBlock(int left, int top, int width, int height, String color, int align) {
    super(left, top, width, height, color, align);
    // Clears any children so the grid starts empty; add then accepts every block and always
    // returns true.
    children.removeAllElements( );
  }

  boolean add(Block block) { 
    children.addElement(block); 
    return true; 
  }

}
