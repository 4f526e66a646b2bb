/*
 * Paints one run of text as a component, in a given font and colour. It is underlined when font
 * style bit 4 is set or an href is present, struck through for bit 8, and overlaid with a
 * highlighted selection. Mouse presses, drags and releases are turned into coordinates relative to
 * the enclosing GUIBody and passed to the hyperlink's select method. The press point is kept in ex
 * and ey, so each drag or release reports a range from it. The selected methods and clearSelection
 * set the selection fields that paint reads, and getPos maps a pixel offset back to a character
 * index.
 */
package html;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.SystemColor;
import java.awt.event.MouseEvent;

import jet.util.JavaEnv;

public class GUIText extends GUIContent {
  
  public String
  toString() {
    return text;
  }

  public
  GUIText( Hyperlinkable h, Font f, String c, String t ) {
    super( h );
    // Without the motion mask, drags would not reach processMouseMotionEvent and dragging would
    // not extend the selection.
    enableEvents( AWTEvent.MOUSE_MOTION_EVENT_MASK );
    
    setCursor( Cursor.getPredefinedCursor( Cursor.TEXT_CURSOR ) );
    
    setFont( f );
    setForeground( HTMLColor.getColor( c ) );
    
    text = t;
  }
    
  public void
  paint( Graphics g ) {
    if( text != null && text.length() > 0 ){
      Dimension size = getSize();
      char ch;
      if( text.length() > 0 ) ch = text.charAt( 0 ); else ch = ' ';
      
      Font f = getFont();
      FontMetrics fm = g.getFontMetrics( f );
      
      g.setColor( getForeground() );
      g.setFont( f );
      int style = f.getStyle();
      // style bit 4 marks underlined text
      boolean under = ((style&4)==4) || href != null;
      if( under ){
        // With zero font leading the underline sits two pixels above the bottom edge, otherwise
        // one; a height of 16 with zero leading draws at y=14.
        int l = fm.getLeading() == 0 ? 2 : 1;
        int y = size.height - l;
        g.drawLine( 0, y, size.width - 1, y );
      }
      int x;
      if( JavaEnv.is2D( g ) ){
        DrawString.drawString( g, f, fm, text );
      }
      else{
        // A leading W, V or v is shifted one pixel right, matching the extra pixel
        // getPreferredSize adds to the width.
        x = ch == 'W' || ch == 'V' || ch == 'v' ? 1 : 0;
        g.drawString( text, x, fm.getAscent() );
      }
      // style bit 8 marks struck-through text
      if( (style&8)==8 ){
        // The strike line sits at two thirds of the height; a height of 18 gives y=12.
        int y = (int)(((double)size.height/3)*2);
        g.drawLine( 0, y, size.width - 1, y );
      }
      
      // The selection is painted after the normal text, so its highlight box and its redrawn
      // substring cover that part of the line.
      if( selLength > 0 ){
        g.setColor( SystemColor.textHighlight );
        g.fillRect( selX, 0, selWidth, size.height );
        g.setColor( SystemColor.textHighlightText );
        g.drawString( text.substring( selStart, selStart+selLength), selX, fm.getAscent() );
      }
    }
  }
  
  String text;

  int selStart;
  int selLength;
  int selX, selWidth;
  
  /**
   * Press point in GUIBody coordinates, used as the fixed corner of the selection while dragging.
   */
  int ex,ey;

  protected void
  processMouseEvent( MouseEvent e ) {
    switch( e.getID() ){
    case MouseEvent.MOUSE_PRESSED:
      {
      	Point p = toAbsolute( e.getX(), e.getY() );
        ex = p.x;
        ey = p.y;
        // A press reports an empty range at the press point, which starts a new selection.
        hyperlink.select( ex, ey, ex, ey );
      }
      break;
    case MouseEvent.MOUSE_RELEASED:
      {
      	Point p = toAbsolute( e.getX(), e.getY() );
        hyperlink.select( ex, ey, p.x, p.y );
      }
      break;
    case MouseEvent.MOUSE_CLICKED:
      break;
    }
    super.processMouseEvent( e );
  }
  
  void
  clearSelection() {
    selStart = 0;
    selLength = 0;
    selX = 0;
    selWidth = 0;
  }
    
  protected void
  processMouseMotionEvent( MouseEvent e ) {
    if( e.getID() == MouseEvent.MOUSE_DRAGGED ){
    	Point p = toAbsolute( e.getX(), e.getY() );
      hyperlink.select( ex, ey, p.x, p.y );
    }
    super.processMouseMotionEvent( e );
  }
  
  void
  selected( int start, int len ) {
    selStart = start;
    selLength = len;
    FontMetrics fm = getToolkit().getFontMetrics( getFont() ); 
    // selX is the pixel width of the text before start; start plus len must not exceed the text
    // length, or substring throws.
    selX = selStart == 0 ? 0 : fm.stringWidth( text.substring( 0, start ) );
    selWidth = fm.stringWidth( text.substring( start, start + len ) );
  }
  
  void
  selected() {
    selStart = 0;
    selLength = text.length();
    selX = 0;
    // Whole-text selection takes the component width rather than measuring the string.
    selWidth = getSize().width;
  }

  protected void
  dump( String ind ) {
    System.out.println( ind+toString() );
    System.out.println( ind+text+'('+text.length()+')' );
  }
  
  
  public Dimension
  getPreferredSize(){
    Dimension d = new Dimension();
    if( text != null ){
      char ch;
      if( text.length() > 0 ) ch = text.charAt( 0 ); else ch = ' ';
      FontMetrics fm = getToolkit().getFontMetrics( getFont() );
      d.width = fm.stringWidth( text ) + ( ch == 'W' || ch == 'V' || ch == 'v' ? 1 : 0 );
      d.height = fm.getAscent() + fm.getDescent();
    } 
    return d;
  }
  
  // converts component coordinates to coordinates relative to the enclosing GUIBody
  Point
  toAbsolute( int x, int y ) {
    Point p = getLocation();
    x += p.x;
    y += p.y;
    // The loop ends only at a GUIBody ancestor, so this component must sit inside one, and the
    // GUIBody's own location is not added.
    for( Component c = getParent();; c = c.getParent() ){
    	if( c instanceof GUIBody ){
    		break;
    	}
      p = c.getLocation();
      x += p.x;
      y += p.y;
    }
    p.x = x;
    p.y = y;
    return p;
  }
  
  // binary search for the character index at pixel offset x
  int
  getPos( int x ) {
    int alright, pos;
    int right;
    int width = getSize().width;
    // Offsets outside the component clamp to 0 or the full text length.
    if( x <= 0 ){
      alright = 0;
    }
    else if( x >= width ){
      alright = text.length();
    }
    else{
      FontMetrics fm = getToolkit().getFontMetrics( getFont() );
      alright = 0;
      pos = text.length() / 2;
      right = text.length();
      // Narrows the range between alright and right. With "abcd" at 10 pixels per character and
      // x=25: pos 2 gives 20, so alright becomes 3 and pos 3; that gives 30, so right becomes 2,
      // and the method returns 2.
      for(;;){
        int w = fm.stringWidth( text.substring( 0, pos ) );
        if( w == x ){
          alright = pos;
          break;
        }
        if( w < x ){
          alright = pos + 1;
          if( right > alright ){
            int l = right - alright;
            pos += l / 2 == 0 ? 1 : l / 2;
          }
          else{
            break;
          }
        }
        else{
          right = pos - 1;
          if( right > alright ){
            int l = right - alright;
            pos -= l / 2 == 0 ? 1 : l / 2;
          }
          else{
            alright = right;
            break;
          }
        }
      }
    }
    
    return alright;
  }

}
