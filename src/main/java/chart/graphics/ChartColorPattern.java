package chart.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

/**
 * Color objects for backgrounds, grids, axis, labels, data series,
 * legends, etc.
 */
public class ChartColorPattern implements ChartFillPattern {
  /**
   * built-in color arrays for data series
   */
  public static final int[] BUILTINCOLORS =
        {
          0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00, 0xEE82EE, 0xFFA500, 0x990099,
          0xA52A2A, 0xFF6347, 0xF0E68C,
          0x00FFFF,
          0xFFE4B5, 0xD8BFD8, 0xA0522D, 0xD3D3D3, 0xDEB887, 0xFFC0CB, 0x7FFF00,
          0x000080, 0xFFD700, 0xA020F0,
          0xFA8072,

          0x708090,

          0xD2691E,
          0xB22222, 0x9ACD32, 0x40E0D0, 0xFFF8DC, 0xDDA0DD, 0xF0FFF0,
          0xBEBEBE, 0xD2B48C, 0xD02090,
          0x00FF7F, 0x7FFFD4, 0xEEDD82, 0xB03060, 0xFF7F50, 0xFFDEAD, 0x8B4513,
          0xFF4500, 0x2E8B57, 0x4682B4,
          0xFFEFD5, 0xDA70D6, 0xFFE4C4, 0xFFFFFF, 0xF4A460, 0xDB7093, 0x228B22,
          0x6A5ACD, 0xFFFFE0, 0xFF00FF,
          0xFF8C00, 0xFAF0E6, 0xBC8F8F, 0xFFE4E1, 0x6B8E23, 0x87CEEB, 0xB8860B,
          0xFFF0F5, 0xFFDAB9, 0xF5DEB3,
          0xF5F5DC, 0xCD5C5C, 0x7CFC00, 0x8A2BE2, 0xFFFACD, 0x9400D3, 0xF08080,
          0x000000, 0xCD853F
          };

  /**
   * built-in color names for the built-in colors
   */
  public static final String[] BUILTINNAMES =
        {
          "Red", "Green", "Blue", "Yellow", "Violet", "Orange", "Pain", "Brown",
          "Tomato",
          "Khaki", "Cyan", "Moccasin", "Thistle", "Sienna", "LightGray",
          "Burlywood", "Pink",
          "Chartreuse", "Navy", "Gold", "Purple", "Salmon", "SlateGray",
          "Chocolate", "Firebrick",
          "YellowGreen", "Turquoise", "Cornsilk", "Plum", "Honeydew", "Grey",
          "Tan", "VioletRed",
          "SpringGreen", "Aquamarine", "LightGoldenrod", "Maroon", "Coral",
          "NavajoWhite", "SaddleBrown", "OrangeRed", "SeaGreen", "SteelBlue",
          "PapayaWhip", "Orchid",
          "Bisque", "White", "SandyBrown", "PaleVioletRed", "ForestGreen",
          "SlateBlue", "LightYellow", "Magenta",
          "DarkOrange", "Linen", "RosyBrown", "MistyRose", "OliveDrab",
          "SkyBlue", "DarkGoldenrod", "LavenderBlush",
          "PeachPuff", "Wheat", "Beige", "IndianRed", "LawnGreen",
          "BlueViolet", "LemonChiffon", "DarkViolet",
          "LightCoral", "Black", "Peru"
          };

  public static final String TRANSPARENT = "c0xffffff100";

  /**
   * Support transparent color.
   */
  public Paint getPaint( Graphics2D graph, Rectangle2D bounding )
  {
    // This may be null when the pattern holds no colour.
    return this.getColor( );
  }

  private Color color;

  private int index;

  /**
   * This is one past the last built-in index. BUILTINCOLORS and BUILTINNAMES are parallel by
   * index, with 72 entries each. The value marks both "not a built-in" and "no colour" (null).
   */
  public static final int NOCOLOR = BUILTINCOLORS.length;

  /**
   * Creates the default color (built-in "Black").
   */
  public ChartColorPattern( )
  {
    super( );
    // Index 70 is "Black", 0x000000, in the parallel arrays.
    this.color = new Color( BUILTINCOLORS[70] );
    this.index = 70;
  }

  public ChartColorPattern( int index )
  {
    super( );
    this.index = index;
    // NOCOLOR yields a null colour, which fill and highLightFill skip. A negative index or one
    // above NOCOLOR throws ArrayIndexOutOfBoundsException.
    if ( this.index == NOCOLOR )
    {
      this.color = null;
    }
    else
    {
      this.color = new Color( BUILTINCOLORS[index] );
    }
  }

  public ChartColorPattern( Color color )
  {
    super( );
    this.color = color;
    // The index is NOCOLOR unless the colour equals a built-in. Color.equals also compares alpha,
    // so a translucent built-in RGB, or null, gets NOCOLOR.
    this.index = getBuiltinIndex( color );
  }

  /**
   * Creates a pattern from a built-in color name.
   * 
   * @param colorName
   *            The built-in color name.
   */
  public ChartColorPattern( String colorName )
  {
    super( );
    // Names match case-sensitively. An unknown name gives NOCOLOR and a null colour; a null name
    // throws NullPointerException.
    this.index = getBuiltinIndex( colorName );
    this.color = ChartColorPattern.getBuiltinColor( index );
  }

  public ChartColorPattern( Color color, int index )
  {
    super( );

    this.color = color;
    this.index = index;
  }

  public void setColor( Color color )
  {
    this.color = color;
    this.index = getBuiltinIndex( color );
  }

  /**
   * Method to get the actual AWT color.
   * @see java.awt.Color
   * 
   * @return java.awt.Color
   */
  public Color getColor( )
  {
    return color;
  }

  /**
   * Get built-in color names.
   */
  public static String[] getBuiltinColorNames( )
  {
    return BUILTINNAMES;
  }

  /**
   * Get builtin color index by color name.
   * 
   * @param colorName
   * @return built-in color index.
   */
  static public int getBuiltinIndex( String colorName )
  {
    int i;

    for ( i = 0; i < NOCOLOR; i++ )
    {
      if ( colorName.equals( ChartColorPattern.BUILTINNAMES[i] ) )
        return i;
    }

    // When no name matches, the loop falls through with i equal to NOCOLOR.
    return i;
  }

  /**
   * Fill an area with this color.
   * <P>
   * 
   * @param g
   *            Target graphics.
   * @param shape
   *            The shape of the area to be filled.
   */
  public void fill( Graphics2D g, Shape shape )
  {
    if ( color == null )
    {
      return;
    }

    g.setColor( color );
    g.fill( shape );
  }

  /**
   * Get builtin color index by color.
   * <P>
   * NOCOLOR will be returned in case the color could not be found in the
   * builtin colors.
   * 
   * @param color
   *            A given color.
   * @return The builtin color index.
   */
  static public int getBuiltinIndex( Color color )
  {
    int colors[] = getBuiltinColors( );
    for ( int i = 0; i < colors.length; i++ )
    {
      if ( getBuiltinColor( i ).equals( color ) )
      {
        return i;
      }
    }
    return colors.length;
  }

  /**
   * Create an alpha color for this color instance.
   * 
   * @param alpha
   *            The Alpha value.
   * @return The alpha color.
   */
  public ChartColorPattern createAlphaColor( float alpha )
  {
    Color c = transparent( this.color, alpha );
    // The original index is kept. Rebuilding from the colour alone would give NOCOLOR once alpha
    // drops below 255.
    return new ChartColorPattern( c, this.index );
  }

  /**
   * Method to get a darker version of this color.
   */
  public ChartColorPattern darkerColor( )
  {
    // The index is recomputed from the darker colour, usually giving NOCOLOR. A null colour throws
    // NullPointerException here and in brighterColor.
    return new ChartColorPattern( color.darker( ) );
  }

  /**
   * Return all builtin colors' color value.
   * 
   * @return The built-in colors' values.
   */
  public static int[] getBuiltinColors( )
  {
    return BUILTINCOLORS;
  }

  /**
   * Get the builtin color index for this ChartColorPattern.
   * 
   * @return int Builtin color index. Builtin indices start at 0.
   */
  public int getIndex( )
  {
    return index;
  }

  /**
   * Get a brighter version of this color.
   * 
   * @return The brighter color.
   */
  public ChartColorPattern brighterColor( )
  {
    return new ChartColorPattern( this.color.brighter( ) );
  }

  /**
   * Get the alpha value for this color instance.
   * 
   * @return The alpha value.
   */
  public float getAlpha( )
  {
    // This returns transparency, not opacity: 0 for an opaque or null colour, 1 for fully clear.
    // The result is rounded to two decimals: alpha 128 gives 0.498, formatted as "0.5", returned
    // as 0.5.
    float opaque = 0;
    if ( color != null )
    {
      opaque = 1 - ( color.getAlpha( ) / 255f );
    }

    NumberFormat format = new DecimalFormat( "#.##" );
    float result = opaque;
    try
    {
      String num = format.format( opaque );
      String test = format.parse( num ).toString( );
      result = new Float( test ).floatValue( );
    }
    catch ( ParseException e )
    {
      e.printStackTrace( );
    }

    return result;
  }

  /**
   * Set the alpha value for this color instance. Value input is between 0 to
   * 1.
   * 
   * @param alpha
   */
  public void setAlpha( float alpha )
  {
    // The input is transparency: 0 keeps the colour opaque, and 0.25 gives alpha 0.75, about 191
    // of 255.
    this.color = transparent( this.color, alpha );
  }

  /**
   * Fill with a high-lighted color.
   * <P>
   * 
   * @param g
   *            Target graphics.
   * @param shape
   *            The shape of the area to be filled.
   * @param amount
   *            Based on percentage directly.
   */
  public void highLightFill( Graphics2D g, Shape shape, int amount )
  {
    if ( color == null )
    {
      return;
    }

    g.setColor( ChartGraphicsUtil.highlight( color, amount ) );
    g.fill( shape );
  }

  public Object clone( )
  {
    if ( this == null )
    {
      return null;
    }

    return new ChartColorPattern( this.color, this.index );
  }

  /**
   * Set an alpha value for the given color.
   * 
   * @param c
   * @param alpha
   * @return The new Color.
   */
  static public Color transparent( Color c, float alpha )
  {
    // Here alpha means transparency. It is clamped to 0..1 because Color's float constructor
    // rejects components outside that range.
    if ( c == null )
    {
      return c;
    }

    // alpha [0 - 1]
    alpha = ( alpha > 1f ) ? 1f : alpha;
    alpha = ( alpha < 0f ) ? 0f : alpha;

    // Only RGB is taken, so the colour's existing alpha is replaced, not combined.
    float[] rgb = c.getRGBColorComponents( null );
    return new Color( rgb[0], rgb[1], rgb[2], 1 - alpha );
  }

  /**
   * Return if this pattern represents transparent color.
   * 
   * @return False if it has a valid color, else true.
   */
  public boolean isNoColor( )
  {
    if ( color != null )
      return false;

    return true;
  }

  /**
   * Get a builtin color by a given color name.
   * 
   * @param name
   *            A given color name.
   * @return a builtin color.
   */
  static public Color getBuiltinColor( String name )
  {
    int builtinIndex = ( ChartColorPattern.getBuiltinIndex( name ) );
    return ChartColorPattern.getBuiltinColor( builtinIndex );
  }

  /**
   * Get a builtin color by a given color index.
   * 
   * @param index
   *            A given color index.
   * @return A builtin color.
   */
  static public Color getBuiltinColor( int index )
  {
    // Every index at or above NOCOLOR gives null; a negative index throws.
    if ( index >= NOCOLOR )
      return null;

    int[] colors = getBuiltinColors( );
    return new Color( colors[index] );
  }

}
