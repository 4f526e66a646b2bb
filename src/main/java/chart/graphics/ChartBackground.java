/*
 * Holds a chart background's border style code, border pen, optional fill pattern, opaque flag and
 * four margin fractions, and maps between an outer bounding box and the inner core area.
 * getCoreArea shrinks the bounds by the pen width, then by the margins. getBounds goes the other
 * way, from a core area back to outer bounds. paintBackground fills the area given by
 * getFillBounds and then draws the border that matches the style code. Style 3 (shadow) takes off
 * only one pen width per axis, so it draws its gray edge on just the right and bottom sides, where
 * the other styles inset by a pen width on every side.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * This class defines the background features: including
 * border, core area etc.
 */
public class ChartBackground implements Cloneable {
  /**
   * Indexed by the border code: 0 None, 1 Raised, 2 Recess, 3 Shadow, 4 Solid, which matches the
   * switch labels in paintBackground.
   */
  private static final String[] BUILTIN_BORDER_STYLES =
      { "None", "Raised", "Recess", "Shadow", "Solid" };

  /**
   * A single static gray pattern; each shadow paint wraps it in a new pen set to the current
   * width.
   */
  private static final ChartColorPattern SHADOWCOLOR =
      new ChartColorPattern(new Color(128, 128, 128));

  private boolean opaque = false;
  /**
   * Style code; values outside 1 to 4 draw no border, and only 3 changes the geometry.
   */
  private int border;
  private ChartPenStyle pen;
  private ChartFillPattern pattern;

  /**
   * The four margins are fractions of the area left after the pen inset: left and right of its
   * width, top and bottom of its height.
   */
  private float left; // rate to the bounding
  private float bottom; // rate to the bounding
  private float right; // rate to the bounding
  private float top; // rate to the bounding

  public float getBottom() {
    return bottom;
  }

  public void setBottom( float b )
  {
    bottom = b;
  }

  /**
   * Method to find the 'true' core area of this background (excluding border).
   * 
   * @param bounding
   *        java.awt.Rectangle
   */
  public Rectangle2D.Float getCoreArea( Rectangle bounding )
  {
    Rectangle2D.Float coreArea;
    // The pen must be set; its width is the border thickness taken off before the margins apply.
    float lw = pen.getPenWidth();

    coreArea = new Rectangle2D.Float();

    // Example for a non-shadow style: bounding 100x50, pen 2, left 0.1, right 0.05, top 0.2,
    // bottom 0. The inner size is 96x46, dw is 9.6, ds is 4.8 and df is 9.2. That gives x =
    // bx+11.6, y = by+11.2, width 81.6 and height 36.8.
    if( border == 3 )
    // SHADOW
    {
      coreArea.width = bounding.width - lw;
      coreArea.height = bounding.height - lw;

      float dw = coreArea.width * left;
      float dh = coreArea.height * bottom;

      float ds = coreArea.width * right;
      float df = coreArea.height * top;

      coreArea.x = bounding.x + dw;
      coreArea.y = bounding.y + df;
      coreArea.width -= dw + ds;
      coreArea.height -= df + dh;
    }
    else
    {
      coreArea.width = bounding.width - lw * 2;
      coreArea.height = bounding.height - lw * 2;

      float dw = coreArea.width * left;
      float dh = coreArea.height * bottom;

      float ds = coreArea.width * right;
      float df = coreArea.height * top;

      coreArea.x = bounding.x + lw + dw;
      coreArea.y = bounding.y + lw + df;
      coreArea.width -= dw + ds;
      coreArea.height -= df + dh;
    }
    return coreArea;
  }

  /**
   * Get border styles
   * 
   */
  public static String[] getBuiltinBorderStyles( )
  {
    // Returns the shared static array itself, so changes a caller makes show up in every later
    // call.
    return BUILTIN_BORDER_STYLES;
  }

  public ChartBackground( ) {
    // Style 0 (no border), zero margins and not opaque, with the built-in "Grey" fill.
    this(0,
        new ChartPenStyle(new ChartColorPattern("SlateGray")),
        new ChartColorPattern("Grey"),
        false, 0, 0, 0, 0);
  }

  public ChartBackground( Color bkColor ) {
    // Same defaults, but the fill is the given color and the background is opaque.
    this(0,
        new ChartPenStyle(new ChartColorPattern("SlateGray")),
        new ChartColorPattern(bkColor),
        true, 0, 0, 0, 0);
  }

  public ChartBackground( int bstyle, ChartPenStyle pen,
      ChartFillPattern bpattern, boolean window, float left, float bottom,
      float right, float top )
  {
    super( );

    this.border = bstyle;
    this.pen = pen;

    this.pattern = bpattern;
    this.opaque = window;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
    this.top = top;
  }

  /**
   * Draw this Background in the provided grpahics.
   * 
   * @param g
   *        java.awt.Graphics
   * @param bounding
   *        java.awt.Rectangle
   */
  public void paintBackground( Graphics2D g, Rectangle bounding )
  {
    float lw = pen.getPenWidth();
    Rectangle2D.Float rect = new Rectangle2D.Float(  );

    // With a null pattern the fill is skipped, but the border is still drawn.
    if( pattern != null )
    {
      if( border == 3 )
      {
        // The shadow rect starts at the bounding origin, without the pen offset, but still loses
        // two pen widths so the right and bottom shadow fit.
        rect.x = bounding.x;
        rect.y = bounding.y;
        rect.width = bounding.width - lw * 2;
        rect.height = bounding.height - lw * 2;
      }
      else
      {
        rect.x = bounding.x + lw;
        rect.y = bounding.y + lw;
        rect.width = bounding.width - lw * 2;
        rect.height = bounding.height - lw * 2;

      }

      // getFillBounds applies the margins a second time to this rect and truncates to whole
      // pixels. For a shadow it adds one pen width back: with bounds 100x50, pen 2 and zero
      // margins, the rect is 96x46 and the fill is 98x48.
      pattern.fill( g, getFillBounds( rect ) );

    }
    switch( border )
    {
      case 1 : // RAISED
        // Raised and recess swap the two highlight amounts between the top-left and the
        // bottom-right edges.
        drawBorder( g, bounding, 50, -30 );
        break;

      case 2 : // RECESS
        drawBorder( g, bounding, -30, 50 );
        break;

      case 3 : // SHADOW
      {
        // This local pen hides the field, so the border pen keeps its own color.
        ChartPenStyle pen = new ChartPenStyle( ChartBackground.SHADOWCOLOR );

        pen.setPenWidth( lw );

        GeneralPath gp = new GeneralPath(  );

        // Traces the right edge down and then the bottom edge left, each inset by half the pen
        // width so the stroke stays inside the bounds.
        gp.moveTo( bounding.x + bounding.width - lw / 2, bounding.y + lw );
        gp.lineTo( bounding.x + bounding.width - lw / 2, bounding.y
            + bounding.height - lw / 2 );
        gp.lineTo( bounding.x + lw, bounding.y + bounding.height - lw / 2 );

        pen.draw( g, gp );

        break;
      }

      case 4 : // SOLID
        // The rectangle is inset by half the pen width so the stroke's outer edge lies inside the
        // bounds; the extra -1 keeps the far edges on the last pixel.
        rect.x = bounding.x + lw / 2;
        rect.y = bounding.y + lw / 2;
        rect.width = bounding.width - lw - 1;
        rect.height = bounding.height - lw - 1;
        pen.draw( g, rect );

        break;

    }
  }

  /**
   * Draw the simulated 3D border of the graph.
   * 
   * @param g
   *        The graphics to be drawn.
   * @param bounding
   *        The graph rectangle bounding box.
   * @param p
   *        Highlight amount for the top and left edges.
   * @param q
   *        Highlight amount for the bottom and right edges.
   */

  private void drawBorder( Graphics2D g, Rectangle bounding, int p, int q )
  {
    // Changes the shared pen's width and color object while drawing, and restores both at the end.
    // Any exception in between leaves them changed.
    Color c = pen.getPenColor().getColor(  );

    float penWidth = pen.getPenWidth(  );
    // The width is truncated to whole pixels: a pen of 2.7 gives a 2-pixel bevel, and a width
    // under 1 draws nothing.
    int lw = ( int )penWidth;
    int i;

    Line2D.Float segment = new Line2D.Float(  );

    pen.setPenWidth( 1 );
    pen.getPenColor().setColor(ChartGraphicsUtil.highlight(c, p ) );

    // Each pass draws one 1-pixel line, moved i pixels inward, so the edge is built from lw
    // stacked lines.
    for( i = 0; i < lw; i++ )
    {
      segment.setLine( bounding.x + i, bounding.y + i,
          bounding.x + bounding.width - 1 - i, bounding.y + i );

      pen.draw(g, segment );
    }

    for( i = 0; i < lw; i++ )
    {
      segment.setLine( bounding.x + i, bounding.y + i, bounding.x + i,
          bounding.y + bounding.height - 1 - i );

      pen.draw(g, segment );
    }

    pen.getPenColor().setColor(ChartGraphicsUtil.highlight(c, q ) );

    for( i = 0; i < lw; i++ )
    {
      segment.setLine( bounding.x + i, bounding.y + bounding.height - 1 - i,
          bounding.x + bounding.width - 1 - i, bounding.y + bounding.height - 1
              - i );

      pen.draw(g, segment );
    }

    for( i = 0; i < lw; i++ )
    {
      segment.setLine( bounding.x + bounding.width - 1 - i, bounding.y + i,
          bounding.x + bounding.width - 1 - i, bounding.y + bounding.height - 1
              - i );

      pen.draw(g, segment );
    }

    // Putting back the width and color, which also recomputes the color pattern's built-in index,
    // keeps later draws with this pen unaffected.
    pen.setPenWidth( penWidth );
    pen.getPenColor().setColor( c );
  }

  public float getTop(  )
  {
    return top;
  }

  public void setTop( float t )
  {
    top = t;

  }

  public float getRight(  )
  {
    return right;
  }

  public void setRight( float r )
  {
    right = r;
  }

  /**
   * Get the area to be filled with the pattern, given the area inside the
   * border, using the left/right and top/bottom rates of this background.
   * 
   * @param coreArea
   *        java.awt.geom.Rectangle2D.Float
   */
  public Rectangle getFillBounds( Rectangle2D.Float coreArea )
  {
    Rectangle r = new Rectangle(  );
    float lw = pen.getPenWidth(  );
    // Example for a non-shadow style: core 200x100 at (10,20), left 0.1, right 0.1, top 0.2,
    // bottom 0. The width is int(160) = 160, the height is 80, x = int(20+10) = 30 and y =
    // int(20+20) = 40.
    if( border == 3 )
    // SHADOW
    {
      r.width = ( int )( coreArea.width * ( 1 - left - right ) + lw );
      r.height = ( int )( coreArea.height * ( 1 - bottom - top ) + lw );
      r.x = ( int )( coreArea.width * left + coreArea.x );
      r.y = ( int )( coreArea.height * top + coreArea.y );
    }
    else
    {
      r.width = ( int )( coreArea.width * ( 1 - left - right ) );
      r.height = ( int )( coreArea.height * ( 1 - bottom - top ) );

      r.x = ( int )( coreArea.width * left + coreArea.x );
      r.y = ( int )( coreArea.height * top + coreArea.y );
    }

    return r;
  }

  public void setOpaque( boolean o )
  {
    opaque = o;
  }

  public boolean isOpaque(  )
  {
    return opaque;
  }

  public ChartPenStyle getPen(  )
  {
    return pen;

  }

  public void setPen( ChartPenStyle pen )
  {
    this.pen = pen;

  }

  public ChartColorPattern getBorderColor(  )
  {
    return pen.getPenColor(  );
  }

  public void setBorderColor( ChartColorPattern bcolor )
  {
    pen.setPenColor( bcolor );

  }

  public float getLeft(  )
  {
    return left;
  }

  public int getBorderStyle(  )
  {
    return border;
  }

  public ChartFillPattern getPattern(  )
  {
    return pattern;
  }

  public void setLeft( float l )
  {
    left = l;

  }

  public void setBorderStyle( int bstyle )
  {
    this.border = bstyle;
  }

  public void setPattern( ChartFillPattern bpattern )
  {
    this.pattern = bpattern;

  }

  /**
   * Get the entire bounding box for this Background given a core area. It is
   * assumed that this background uses the fixed setting of left/right and
   * top/bottom positions of the core area.
   * 
   * @param coreArea
   *        java.awt.geom.Rectangle2D.Float
   */
  public Rectangle getBounds( Rectangle2D.Float coreArea )
  {
    // Divides by the remaining fraction. If the margins on an axis add up to 1, the float result
    // is infinite and the int cast gives Integer.MAX_VALUE.
    Rectangle r = new Rectangle(  );
    float lw = pen.getPenWidth(  );
    if( border == 3 )
    // SHADOW
    {
      r.width = ( int )( coreArea.width / ( 1 - left - right ) + lw );
      r.height = ( int )( coreArea.height / ( 1 - bottom - top ) + lw );
      r.x = ( int )( coreArea.x - ( r.width - lw - coreArea.width ) / 2 );
      r.y = ( int )( coreArea.y - ( r.height - lw - coreArea.height ) / 2 );
    }
    else
    {
      r.width = ( int )( coreArea.width / ( 1 - left - right ) + lw * 2 );
      r.height = ( int )( coreArea.height / ( 1 - bottom - top ) + lw * 2 );

      // The core area is centered in the new bounds instead of placed by the left and top margins.
      // Example: core width 80, left and right 0.1, pen 2: the width is 100+4 = 104 and x is
      // core.x-12.
      r.x = ( int )( coreArea.x - ( r.width - coreArea.width ) / 2 );
      r.y = ( int )( coreArea.y - ( r.height - coreArea.height ) / 2 );
    }

    return r;
  }

  public Object clone(  )
  {
    // Copies the pen and the pattern so the clone shares neither; a null pattern stays null.
    ChartPenStyle clonePen = ( ChartPenStyle )pen.clone(  );

    ChartFillPattern clonePattern = null;

    if( pattern != null )
      clonePattern = ( ChartFillPattern )pattern.clone(  );

    return new ChartBackground( border, clonePen, clonePattern, opaque, left,
        bottom, right, top );

  }

  /**
   * Clone this ChartBackground object.
   * 
   * @param component
   *        The specified paint component.
   * @return A cloned ChartBackground object.
   */
  public Object clone( Component component )
  {
    ChartPenStyle clonePen = ( ChartPenStyle )pen.clone(  );
    ChartFillPattern clonePattern = null;

    if( pattern != null )
      clonePattern = ( ChartFillPattern )( ( ChartCustomizedPattern )pattern ).clone( component );

    return new ChartBackground( border, clonePen, clonePattern, opaque, left,
        bottom, right, top );
  }
}
