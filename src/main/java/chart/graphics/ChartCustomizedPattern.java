package chart.graphics;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

/**
 * This pattern fills a shape with the anchored part of an image, either tiled, centred or scaled,
 * and draws it with transparency alpha.
 */
public class ChartCustomizedPattern implements ChartFillPattern {

  private String imageName = "";

  public static final int TILED = 0;
  public static final int CENTERED = 1;
  public static final int SCALED = 2;

  // anchor to the loaded image.
  private Rectangle2D.Float anchor;
  private int layout;
  /**
   * This is transparency: 0 draws opaque and 1 draws nothing, since the composite uses 1 - alpha.
   * It must stay within 0..1, or AlphaComposite.getInstance throws IllegalArgumentException.
   */
  private float alpha;
  /**
   * This is derived from copy and anchor. setAnchor and setLayout clear it so it is rebuilt on
   * next use.
   */
  private BufferedImage cachedImage; // Adjusted image according to anchor.
  private BufferedImage copy; // Original loaded image.
  private Image img = null;// Store the user-defined image.

  /**
   * Whether the anchored image is available, loading it if needed.
   */
  public boolean hasImage( )
  {
    // Cropping is lazy, and while it fails every call tries again and returns false.
    if ( cachedImage == null )
    {
      cachedImage = loadImage( );
    }

    if ( cachedImage == null )
    {
      return false;
    }

    return true;
  }

  /**
   * Used by the ChartFillPattern interface.
   */
  public Paint getPaint( Graphics2D graph, Rectangle2D bounding )
  {
    return null;
  }

  /**
   * These two constructors load no image, so hasImage stays false and fill draws nothing. clone()
   * goes through this path.
   */
  public ChartCustomizedPattern( String name, Rectangle2D.Float anchor,
      int layout, float alpha )
  {
    super( );

    this.imageName = name;
    this.anchor = anchor;
    this.layout = layout;
    this.alpha = alpha;
  }

  public ChartCustomizedPattern( String name )
  {
    super( );
    this.imageName = name;
  }

  /**
   * Constructor.
   * 
   * @param fileName
   * @param anchor
   * @param layout
   * @param component
   */
  public ChartCustomizedPattern( String fileName, Rectangle2D.Float anchor,
      int layout, Component component )
  {
    this( fileName, anchor, layout, component, 0 );
  }

  /**
   * Constructor.
   * 
   * @param fileName
   *            File name for the image.
   * @param anchor
   *            Anchor for this image.
   * @param layout
   *            Layout for this image.
   * @param component
   *            Component to paint to.
   * @param alpha
   *            Transparence for image. From 0 - 1 float.
   */
  public ChartCustomizedPattern( String fileName, Rectangle2D.Float anchor,
      int layout, Component component, float alpha )
  {
    // Load entire image for displaying.
    copy = ChartGraphicsUtil.copyImage( fileName, component );
    // On load failure every field keeps its default: empty name, null anchor, alpha 0.
    if ( copy == null )
    {
      return;
    }

    this.imageName = fileName;
    this.anchor = anchor;
    this.layout = layout;
    this.alpha = alpha;
  }

  /**
   * Constructor.
   * 
   * @param image
   *            Image reference
   * @param anchor
   *            Anchor for this image.
   * @param layout
   *            Layout for this image.
   * @param component
   *            Component to paint to.
   * @param alpha
   *            Transparence for image. From 0 - 1 float.
   */
  public ChartCustomizedPattern( Image image, Rectangle2D.Float anchor,
      int layout, Component component, float alpha )
  {
    this( image, anchor, layout, component, alpha, "" );
  }

  /**
   * Constructor.
   * 
   * @param image
   *            Image reference
   * @param anchor
   *            Anchor for this image.
   * @param layout
   *            Layout for this image.
   * @param component
   *            Component to paint to.
   * @param alpha
   *            Transparence for image. From 0 - 1 float.
   * @param defImageName
   *            Image name.
   */
  public ChartCustomizedPattern( Image image, Rectangle2D.Float anchor,
      int layout, Component component, float alpha, String defImageName )
  {
    // Load entire image for displaying.
    copy = ChartGraphicsUtil.copyImage( image, component );
    if ( copy == null )
    {
      return;
    }

    this.imageName = defImageName;
    this.img = image;
    this.anchor = anchor;
    this.layout = layout;
    this.alpha = alpha;
  }

  /**
   * Get the image name for this ChartCustomizedPattern.
   * 
   * @return String Image name.
   */
  public String getImageName( )
  {
    return imageName;
  }

  /**
   * Fill an area with this pattern.
   * <P>
   * 
   * @param g
   *            Target graphics.
   * @param shape
   *            The shape of the area to be filled.
   */
  public void fill( Graphics2D g, Shape shape )
  {
    if ( !hasImage( ) )
    {
      return;
    }

    BufferedImage image = null;

    AlphaComposite transparent = AlphaComposite.getInstance(
        AlphaComposite.SRC_OVER, 1 - alpha );

    // The composite and paint are saved here and put back at the end of fill.
    Composite formerRule = g.getComposite( );

    Paint bpaint = g.getPaint( );

    g.setComposite( transparent );

    image = cachedImage;
    int iw = image.getWidth( );
    int ih = image.getHeight( );

    if ( iw <= 0 || ih <= 0 )
    {
      return;
    }

    // bounds for shape.
    Rectangle bounds = shape.getBounds( );
    Paint paint = null;

    switch ( layout )
    {
      case TILED :
        // The tile rectangle sits at the user-space origin, so tiles line up with the graphics
        // origin rather than the shape's corner.
        paint = new TexturePaint( image, new Rectangle2D.Float( 0, 0, iw, ih ) );
        g.setPaint( paint );
        g.fill( shape );
        break;

      case SCALED :
        fillScaledImage( g, shape, image );
        break;

      case CENTERED :
        // The gaps go negative when the image is larger than the bounds, so it overhangs evenly.
        // It is drawn at natural size and not clipped to the shape. Example: bounds 100 wide and
        // image 60 give a gap of 20.
        int hgap = ( bounds.width - iw ) / 2;
        int vgap = ( bounds.height - ih ) / 2;

        int sx = bounds.x + hgap;
        int sy = bounds.y + vgap;

        AffineTransform t = new AffineTransform( );
        AffineTransformOp op = new AffineTransformOp( t,
            AffineTransformOp.TYPE_BILINEAR );

        g.drawImage( image, op, sx, sy );

        break;
    }

    g.setPaint( bpaint );
    g.setComposite( formerRule );
  }

  /**
   * Crop to get part of this image with the given anchor. Return null when
   * exception occur.
   * 
   * @return The cropped image, or null.
   */
  private BufferedImage loadImage( )
  {
    if ( copy == null )
    {
      return null;
    }

    int w = copy.getWidth( );
    int h = copy.getHeight( );

    // Anchor values are fractions of the original image. Anchor (0.5, 0, 0.5, 1) on a 200x100
    // image crops from x 100 with width 100 and height 100.
    int sx = ( int ) ( w * anchor.x );
    int sy = ( int ) ( h * anchor.y );

    int cw = ( int ) ( w * anchor.width );
    int ch = ( int ) ( h * anchor.height );

    try
    {
      // The subimage shares pixel data with copy. A region outside the image or of zero size
      // throws, and the method then returns null.
      return copy.getSubimage( sx, sy, cw, ch );
    }
    catch ( Exception ex )
    {
      return null;
    }
  }

  /**
   * Register an anchor to get a small portion of the
   * larger image.
   * 
   * @param bounds
   *            The bounds for the anchor.
   */
  public void setAnchor( Rectangle2D.Float bounds )
  {
    this.anchor = bounds;
    cachedImage = null;
  }

  public Rectangle2D.Float getAnchor( )
  {
    return anchor;
  }

  /**
   * @return The alpha value.
   */
  public float getAlpha( )
  {
    return alpha;
  }

  /**
   * @param alpha
   *            The alpha value.
   */
  public void setAlpha( float alpha )
  {
    // No cache reset is needed, since alpha is applied at draw time.
    this.alpha = alpha;
  }

  /**
   * Fill with a high-lighted pattern. This method does nothing.
   * <P>
   * 
   * @param g
   *            Target graphics.
   * @param shape
   *            The shape of the area to be filled.
   */
  public void highLightFill( Graphics2D g, Shape shape, int amount )
  {

  }

  /**
   * Draw the image scaled to the bounds of the shape.
   * 
   */
  public void fillScaledImage( Graphics2D g, Shape shape, BufferedImage image )
  {
    if ( image == null )
    {
      return;
    }

    AffineTransformOp trans = null;

    AlphaComposite transparent = AlphaComposite.getInstance(
        AlphaComposite.SRC_OVER, 1 - alpha );
    // The composite is not restored here; fill restores it when it is the caller.
    g.setComposite( transparent );

    int iw = image.getWidth( );
    int ih = image.getHeight( );

    if ( iw <= 0 || ih <= 0 )
    {
      return;
    }

    // bounds for shape.
    Rectangle bounds = shape.getBounds( );
    double sx = bounds.width;
    double sy = bounds.height;

    // scale horizontal and vertical.
    AffineTransform tran = null;
    try
    {
      // This stretches the image to the bounds without keeping aspect, so 50x25 into 100x100
      // scales by 2 and 4. Zero-size bounds give a non-invertible transform; AffineTransformOp
      // then throws and nothing is drawn.
      tran = AffineTransform.getScaleInstance( sx / iw, sy / ih );
      trans = new AffineTransformOp( tran, AffineTransformOp.TYPE_BILINEAR );
      g.drawImage( image, trans, bounds.x, bounds.y );
    }
    catch ( Exception rex )
    {
      return;
    }
  }

  public Object clone( )
  {
    if ( this == null )
    {
      return null;
    }

    // The clone shares the same anchor object and loads no image, so it draws nothing;
    // clone(Component) reloads the image instead.
    return new ChartCustomizedPattern( imageName, anchor, layout, alpha );
  }

  public int getLayout( )
  {
    return layout;
  }

  public void setLayout( int layout )
  {
    this.layout = layout;
    cachedImage = null;
  }

  /**
   * Clone this pattern, reloading the image for the given component.
   */
  public Object clone( Component component )
  {
    // Load entire image for displaying.
    if ( imageName.trim( ).length( ) > 0 )
    {
      // A non-empty name wins, and the image is reloaded from it. Otherwise the stored Image is
      // copied again, and with neither the result is null.
      return new ChartCustomizedPattern( imageName, anchor, layout, component,
          alpha );
    }
    else if ( img != null )
    {
      return new ChartCustomizedPattern( img, anchor, layout, component, alpha,
          imageName );
    }
    return null;

  }

  /**
   * Get the loaded original image.
   * 
   * @return BufferedImage
   */
  public BufferedImage getImageCopy( )
  {
    return copy;
  }

}
