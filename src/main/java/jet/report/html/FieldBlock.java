/*
 * Renders one report field as an HTML paragraph, either alone or inside a table cell spanning
 * width columns and height rows, with optional background color, vertical alignment, css id and
 * style.
 */
package jet.report.html;

import java.io.PrintWriter;

/**
 * This is field block. It consists of content, color, and style.
 */
class FieldBlock extends Block {
  boolean inCell=true;
  int align;
  String id;         // css ID for style
  String style;         // css style
  String text;
  void output(String indent, PrintWriter out) {
	  // Blocks with no width or no height produce no output.
	  if (width <= 0 || height <= 0) return;
    StringBuffer sb=new StringBuffer(512);
    if (inCell) {
        appendIndent(sb,indent);
        sb.append("<td colspan=").append(width).append(" rowspan=").append(height);
        if (bgColor!=null) sb.append(" bgcolor=\"").append(bgColor).append('\"');
        // Alignment codes 1-3 and 10 give top, 4-6 and 11 middle, 7-9 and 12 bottom; any other
        // code adds no valign.
        switch (align) {
            case 1:
            case 2:
            case 3:
            case 10:
                  sb.append(" valign=\"").append("top\"");
                  break;
            case 4:
            case 5:
            case 6:
            case 11:
                  sb.append(" valign=\"").append("middle\"");
                  break;
            case 7:
            case 8:
            case 9:
            case 12:
                  sb.append(" valign=\"").append("bottom\"");
                  break;
        }
        sb.append('>');
        appendIndent(sb,indent);
        sb.append("\t<p");
    }
    else {
    appendIndent(sb,indent);
    sb.append("<p");
    }
    if (id!=null) {
      sb.append(" id=").append(id);
    }
    if (style!=null) {
      sb.append(" style=\"").append(style).append('\"');
    }
    // text is written as given, so it must already be valid HTML.
    sb.append('>').append(text).append("</p>");
    if (inCell) {
        appendIndent(sb,indent);
        sb.append("</td>");
    }
    out.print(sb.toString( ));
  }

  /**
   * Creates new field block
   */
  FieldBlock(int left, int top, int width, int height, String color, String id, String text, int align) {
   super(left, top, width, height, color, 96);
   this.id=id;
   this.text = text;
   this.align=align;
   // Non-empty text with zero width gets width 1 so output does not skip it; empty text with a
   // color becomes &nbsp; so the colored cell has content.
   if (text.length( )>0&&this.width==0) this.width++;
   if (text.length( )==0&&color!=null) this.text = "&nbsp;";
  }
  void setStyle(String s) {
    style=s;
  }

}
