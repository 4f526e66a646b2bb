package jet.util;

import com.mirevo.awt.JFont;

import guitools.toolkit.PDFUnit;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * Breaks a given text into lines where each line string does not exceed the given max line width.
 * In the case of right-to-left text the text is reversed before breaking and each line is reversed back.
 */
public class TextBreaker 
{
  char[] text;
  int maxWidth;
  FontMetrics fm;
  Font font;
  boolean rightToLeft;
  /**
   * Splits text into substrings so taht each substring can be drawn within given width using given font.
   * @return vector of strings of type java.lang.String which after concatenation will restore original text.
   */
  public Vector process()
  {
    return process(null);
  }

  public Vector process(Vector v)
  {
    char[] ch = text;
    int w = maxWidth;
    // A supplied vector receives the lines, but every fallback to the whole text clears it first,
    // including earlier contents and lines already added.
    Vector result = v == null? new Vector() : v;
    // Empty text yields one empty string. Null text, null metrics or a negative width leave the
    // result unchanged.
    if( ch != null && ch.length == 0)
       result.addElement(new String(ch));
    else if(ch != null && ch.length != 0 && fm != null && w >= 0 )
    {
      int max = 0;
      int numChars = ch.length;
      // Widths come from the font's string bounds; the metrics only have to be non-null.
      int sw = charsWidth(0, numChars);
      if(sw <= w)
        addWholeText( result );
      else
      {
        // The average char width gives the first guess: 300 wide over 60 chars is 5, so a width of
        // 42 starts at 8 chars. It is 0 when the width is below one average char.
        int cw = Math.max(1, sw/numChars);
        int expectedChars = w/cw;
        if(expectedChars == 0) //no line length can be estimated: take the whole text
        {
          addWholeText( result );
        } else
        {
          // Reverses the text array in place; it is reversed back once the lines are built.
          if(rightToLeft) 
              reverse( ch );
          for(int tail = 0; tail < numChars; )
          {
            max = expectedChars;
            int limit = numChars - tail;
            if(max > limit) max = limit;
            while( max < limit && charsWidth(tail, max) < w) max++; //expand until reach break point
            while( max >= 0 && charsWidth(tail, max) > w) max--; //shrink until line fits in
            // After the two loops the prefix fits the width. 0 means even one char is wider, and
            // then the whole text replaces the output.
            if(max == 0) //at least one char must be taken
            {
             if(rightToLeft)
                 reverse( ch );
             addWholeText( result );
             return result;
            }
            //now max>0 Consider possible string breaks: "," etc.
            int ix = tail + max;
            int prevIx = ix - 1;
            int nextIx = (ix < numChars)?ix:-1;
            char nchar = ch[prevIx]; //last char
            // Backtracks to an earlier break char when the next char may not start a line, or when
            // neither side of the boundary is a break char. With none found, the fitting length is
            // kept.
            if(nextIx != -1 && (canNotBeginChar(ch[nextIx]) ||  //next cannot begin a new line
                 (!isBreakChar(nchar) && !isBreakChar(ch[nextIx]))) 
            ) 
            {
              // The search starts one before the line's last char, so that char itself is never
              // picked.
              int bp = lastBreakIndex(tail, max);
              if(bp != -1) //break point becomes a new end; +1 to include break char to line
                max = bp - tail + 1;
            }//end if breakable
            //now take trailing whitespaces into the line
            int rlen = max;
            while(rlen < limit && Character.isWhitespace(ch[tail+rlen])) rlen++;

            // Trailing whitespace was joined to the line even past the width, so the lines
            // concatenate back to the text.
            String t = new String(ch, tail, rlen);
            if( rightToLeft) 
               t = new StringBuffer( t ).reverse().toString();
            result.addElement( t );
            tail += rlen;
          }//end while start < numChars
          if(rightToLeft)
              reverse( ch );
        } //else
      }
    }
    return result;
  }

  public void setMaxWidth(int w)
  {
    maxWidth = w;
  }

  public TextBreaker()
  {

  }

  /**
   * Constructs a TextBreaker with given text and given max width of the output lines.
   * @param text input text for break up
   * @param font text font
   * @param maxWidth maximum allowed width of the output line
   */
  public TextBreaker(String text, Font font, int maxWidth)
  {
    setText( text );
    setFont( font );
    setMaxWidth( maxWidth );
  }

  public int getMaxWidth()
  {
   return maxWidth;
  }

  void addWholeText(Vector v)
  {
    v.removeAllElements();
    v.addElement(new String(text));
  }

  /**
   *Breakable chars are chars after which line break can be done
   */
  public static boolean isBreakChar(char ch)
  {
    int ht = Character.getType(ch);
    // Break chars are whitespace, paragraph separators and chars strictly between 0x2e80 and
    // 0x9fff; a line may end after them.
    if( !Character.isWhitespace(ch) && ht != Character.PARAGRAPH_SEPARATOR && ( ch <= 0x2e80 || ch >= 0x9fff))
      return false;
    return true;
  }

  static void reverse(char[] str)
  {
    // Swaps from the middle outwards: for 5 chars half is 1, swapping 1 with 3, then 0 with 4.
    // Lengths 0 and 1 never enter the loop.
    int len = str.length - 1;
    int tail=len - 1;
    int half = tail >> 1;
    for(int i = half; i >= 0; i--)
    {
      char c = str[i];
      str[i] = str[len - i];
      str[len - i] = c;
    }
  }

  public void setText(String s)
  {
    setText( s.toCharArray() );
  }

  public void setText(char[] text)
  {
    this.text = text;
  }

  public void setFont(Font font)
  {
    this.font = font;
    fm = getFontMetrics( font );
  }

  /**
   *Breaker needs in fmetrics to calculate text width in specific font that was constructed for. If font is not set
   * this method allows to specify a custom fmetrics.
   * @param fm new font metrics to use with breaking process.
   */
  public void setFontMetrics( FontMetrics fm )
  {
    this.fm = fm;
    // The font is taken from the metrics because widths are measured through the font.
    this.font = fm.getFont();
  }

  /**
  * NOTE: Only font is used (with same toolkit as an interface code)
  */
  static FontMetrics getFontMetrics(Font font)
  {
   if( font instanceof JFont )
       return( (JFont) font).getFontMetrics();
   else
       return Toolkit.getDefaultToolkit().getFontMetrics(font);
  }

  int charsWidth(int offs, int len)
  {
    // Rounded to the nearest whole unit, measured with fractional metrics and no antialiasing.
    Rectangle2D bounds = font.getStringBounds( new String(text, offs, len),
        new FontRenderContext(font.getTransform(), false, true) );
    return (int)Math.round(bounds.getWidth());
  }

  public static int charsWidth(String str, Font f)
  {
    Rectangle2D bounds = f.getStringBounds( str, 
          new FontRenderContext(f.getTransform(), false, true));
    return (int) Math.round(bounds.getWidth());
  }

  /**
   * Sets text mode of the breaker. The breaker consider breaking long text string into several portions in the case if condition:
   * <code>
   * charsWidth( text ) > breaker.getMaxWidth()
   * </code>
   * One of modes: LTR (Left to Right) and RTL ( Right To Left).
   */
  public void setRightToLeft(boolean v)
  {
    rightToLeft = v;
  }

  /**
  This method computes size of the text string with given font for the given resolution.
  *<code>
     pdft = PDFUnit.convertPixelToUnit(ft);
     ft = Unit.convertPixelToUnit( Unit.convertUnitToPixel(pdft));// recalculate ft: get new value in orig. resolution
  </code>
  ft and pdf ft are equal if the sizes of fonts are almost same (or, in other words the font size on screen and printer corresponds a each other),
  * and the ft is always in internal resolution.
  *return width of the text (in units of current font), or exact PDF width.

  */
  public static int charsWidth(String str,Font font, int resolution)
  {
    int pdfResolution;
    int size = font.getSize();
    int ft, pdft = 0;

    // Round-trips the font size through the other unit system. If the PDF value is larger,
    // PDF-resolution callers get the plain width and others get it converted through inches into
    // internal units. Otherwise only PDF-resolution callers get a converted width.
    if(resolution==PDFUnit.getResolution())
    {
        pdfResolution=1;
        pdft = PDFUnit.convertPixelToUnit(size);  ft = Unit.convertPixelToUnit( Unit.convertUnitToPixel(pdft));
    }else
    {
        pdfResolution=0;
        ft = Unit.convertPixelToUnit(size); pdft = PDFUnit.convertPixelToUnit( PDFUnit.convertUnitToPixel(ft));
    }

    if(pdft > ft) //different rescaling
    {
      int nw;
      if( pdfResolution == 1 )
         nw = charsWidth(str, font);
      else
      {
         PDFUnit.convertUnitToPixel(pdft);
         nw = Unit.convertInchToPixel( PDFUnit.convertPixelToInch(
              charsWidth(str, font.deriveFont((float)size)) ) );
      }
      return nw; // new width
    } else //fonts is (almost) same
    {
      if( pdfResolution == 1) //pdf resolution
      {
          Unit.convertUnitToPixel(ft);
          return PDFUnit.convertInchToPixel( Unit.convertPixelToInch( charsWidth(str, font.deriveFont((float)size)  ))
                 );
      }
      else
      {
        return charsWidth(str, font);
      }
    }
 }

  public static boolean canNotBeginChar(char ch)
  {
    // Whitespace, dash, closing and other punctuation, and paragraph separators may not begin a
    // line.
    int ht = Character.getType(ch);
    if(Character.isWhitespace(ch) || ht == Character.DASH_PUNCTUATION  || ht == Character.END_PUNCTUATION ||
       ht == Character.OTHER_PUNCTUATION ||  ht == Character.PARAGRAPH_SEPARATOR)
      return true;
    return false;
  }

  /**
   *Returns index of last char that is in a breakable char, counting backward from the char before offs+len-1.
   * Backward order is important, as wee need to start search from the end.
   * @return index of breakable char or -1 if such char is not found.
   */
  int lastBreakIndex(int offs, int len)
  {
    int index = -1;
    int ix = offs + len - 1;
    while(--ix >= offs)
    {
       if(isBreakChar( text[ix] ))
       {
         index = ix;
         break;
       }
    }
    return index;
  }
}
