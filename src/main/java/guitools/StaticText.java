/*
 * A canvas that draws text as paragraphs wrapped to its width. The text lives in a vector of
 * paragraph strings: setText splits its argument at newlines, and the add, append and remove
 * methods edit the vector directly. paint wraps each paragraph with Painter.lineBreaker to the
 * usable width, draws the lines fontHeight plus lineGap apart with parGap after each paragraph,
 * then draws the border. getMinHeight repeats the same width and height arithmetic without
 * drawing, so any change to the layout in paint must be made in both. The font set through setFont
 * is kept in a private field used by painting and measuring.
 */
package guitools;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.StringTokenizer;
import java.util.Vector;

public class StaticText extends java.awt.Canvas {

  /**
   * With B_3D a two-pixel bevel is drawn and 4 pixels of width are taken from the text.
   */
  public final static int B_PLAIN = 0;
  public final static int B_3D = 100;
  private Vector paragraphs = new Vector();
  private int lineGap = 0;//interval between lines in a paragraph.
  /**
   * Added after every paragraph, the last one included.
   */
  private int parGap = 20;//interval between paragraphs.
  private int leftMargin = 0,rightMargin = 0;
  private int borderStyle = B_PLAIN;
  private Color fontColor = java.awt.Color.black;
  private Font font = null;

  public void appendPar(String par) {
    addParagraph(par,-1);
  }

  /**
   * Clears only the paragraphs; nothing is repainted here.
   */
  public void removeAll(){
    if(paragraphs.size() > 0) paragraphs.removeAllElements();
  }

  public int getParNumber() {
    return paragraphs.size();
  }

  /**
   * A pos outside 0 to size-1, such as appendPar's -1, appends; otherwise the text goes before the
   * paragraph at pos, e.g. pos 1 of 3 becomes the second.
   */
  public void addParagraph(String par,int pos) {
    int ParNumber = paragraphs.size();
    if((pos < 0)||(pos >= ParNumber))
      paragraphs.addElement(par);
    else
      paragraphs.insertElementAt(par,pos);
  }

  public void setLineGap(int gap) {
    lineGap = gap;
  }

  public void setParGap(int gap) {
    parGap = gap;
  }

  public StaticText(String text)
  {
    super();
    setText(text);
  }

  public void paint(java.awt.Graphics g) {

    java.awt.Dimension size = getSize();
    int W = size.width,H = size.height;
    // Usable width, e.g. 200 wide, margins 10 and 10, B_3D: 200 - 20 - 4 = 176.
    W = W - (leftMargin + rightMargin);
    if(borderStyle == B_3D) W -= 4;

    if(font != null) g.setFont(font);
    FontMetrics fn = g.getFontMetrics();

    int fontHeight = fn.getHeight();
    String line = null;
    StringBuffer sb = new StringBuffer();
    Vector vLine;  //storing the brokened lines of current paragraph.
    int count;
    // y is the bottom of the current line; drawText lifts the baseline by the descent so the line
    // fits above y.
    int y = fontHeight;    //plot position.
    int lineHeight = fontHeight + lineGap ;
    g.setColor(fontColor);
    int parCount = paragraphs.size();
    for(int n = 0;n < parCount ;n++) {
      line = (String)paragraphs.elementAt(n);
      vLine = Painter.lineBreaker(line, W, fn);
      count = vLine.size();
      for(int m = 0;m < count ; m++) {
        line = (String)vLine.elementAt(m);
        drawText(g, line,y);
        y += lineHeight;
      }
      y = y + parGap;
    }
    if(borderStyle == B_3D) {
      // Full width for the bevel: dark lines top-left and light lines bottom-right give a sunken
      // edge.
      W = size.width;

      g.setColor(java.awt.Color.gray);
      g.drawLine(0,0,0,H - 1); //Left line.
      g.drawLine(0,0,W - 1,0); //Top line.

      g.setColor(java.awt.Color.black);
      g.drawLine(1,1,1,H - 2);
      g.drawLine(1,1,W - 2,1);

      g.setColor(java.awt.Color.white);
      g.drawLine(0, H - 1, W -1, H-1);
      g.drawLine(W - 1, 0, W - 1, H -1);

      g.setColor(java.awt.Color.lightGray);
      g.drawLine(1,H - 2, W -2, H-2);
      g.drawLine(W - 2, 1, W - 2, H -2);
      W = W - 4;
    }
    else {
      g.setColor(getBackground());
      g.drawRect(0, 0, W, H);
    }
  }

  /**
   * Only the field is set; paint draws with it and getHeight and getMinHeight measure with it.
   */
  public void setFont(Font font){
    this.font = font;
  }

  public void setFontColor(Color c){
    fontColor = c;
  }

  public void setBorderStyle(int style) {
    borderStyle = style;
  }

  /**
   * numLines lines plus the gaps between them; e.g. font height 15, lineGap 2, 3 lines: 45 + 4 =
   * 49, and 0 lines give 0. Falls back to the component's font and stores it in the field; -1 when
   * there is still none.
   */
  public int getHeight(int numLines){
    if(numLines == -1) return getMinHeight();
    if(font == null) font = getFont();
    if(font != null)
      return (getFontMetrics(font).getHeight() * numLines) + ((numLines == 0) ? 0 : (numLines-1)*lineGap);
    else return -1;
  }

  /**
   * W of -1 means the current width. The result equals the final y in paint; e.g. one paragraph of
   * two lines, height 15, lineGap 0, parGap 20: 15 + 30 + 20 = 65. Returns 0 when no font is
   * found.
   */
  public int getMinHeight(int W) {
    if(font == null) font = getFont();
    if(W == -1) W = getSize().width;

    if(font != null) {
      if(borderStyle == B_3D) W -= 4;
      W = W - (leftMargin + rightMargin);
      FontMetrics fn = getFontMetrics(font);
      int fontHeight = fn.getHeight();
      String line = null;
      Vector vLine;  //storing the brokened lines of current paragraph.
      int count;
      int H = fontHeight;    //plot position.
      int lineHeight = fontHeight + lineGap ;
      int parCount = paragraphs.size();
      for(int n = 0;n < parCount ;n++) {
        line = (String)paragraphs.elementAt(n);
        vLine = Painter.lineBreaker(line, W, fn);
        count = vLine.size();
        for(int m = 0;m < count ; m++) {
          line = (String)vLine.elementAt(m);
          H += lineHeight;
        }
        H += parGap;
      }
      return H;
    }
    else {
      return 0;
    }

  }

  public int getMinHeight()
  {
     return getMinHeight(-1);
  }

  public void removeParagraph(int index){
    if((index >=0)&&(index <paragraphs.size())) {
      paragraphs.removeElementAt(index);
    }
  }

  /**
   * Joins paragraphs with no separator.
   */
  public String getTextInLine()
  {
    if(paragraphs == null) return null;
    String buffer = "";
    int count = paragraphs.size();
    for(int n = 0;n < count;n++) {
      buffer = buffer.concat((String)paragraphs.elementAt(n));
    }
    return buffer;
  }

  public void setLeftMargin(int margin)
  {
    leftMargin = margin;
  }

  public void setRightMargin(int margin)
  {
    rightMargin = margin;
  }

  private void drawText(java.awt.Graphics g, String text, int i)
  {
    g.setColor(fontColor);
    FontMetrics fn = g.getFontMetrics();
    // x is leftMargin, or 2 when the margin is 0.
    g.drawString(text,(leftMargin == 0)?2 : leftMargin,(i - fn.getDescent()));
  }

  public void setText(String text)
  {
    removeAll();
    if(text != null)
    {
      // StringTokenizer skips empty tokens, so blank lines give no empty paragraphs.
      StringTokenizer st = new StringTokenizer(text, "\n");
      while(st.hasMoreTokens())
      {
        String str = st.nextToken();
        paragraphs.addElement(str);
      }
    }
  }

  /**
   * Each paragraph is followed by a newline, so setText on the result gives back the same
   * paragraphs.
   */
  public String getText()
  {
    if(paragraphs == null) return null;
    String buffer = "";
    int count = paragraphs.size();
    for(int n = 0;n < count ; n++)
      buffer = buffer.concat((String)paragraphs.elementAt(n)).concat("\n");

    return buffer;
  }
}
