package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * The left indent marker of a paragraph ruler.
 */
public class LeftIndent
	extends Component
{
	/**
	 * draw the left indent
	 *
	 * @param g Graphics
	 */
	public void paint( Graphics g )
	{
		// Render upper polygon, lines
		Polygon poly = getPolygon();

		g.setColor( Color.lightGray );
		g.fillPolygon( poly );

		// Points 3 to 4 and 4 to 0 are the two slanted top edges.
		g.setColor( Color.gray );
		g.drawLine( poly.xpoints[3], poly.ypoints[3],
			poly.xpoints[4], poly.ypoints[4] );
		g.drawLine( poly.xpoints[4], poly.ypoints[4],
			poly.xpoints[0], poly.ypoints[0] );

		g.setColor( Color.black );
		// Points 0 to 3 trace the right side, the bottom and the left side.
		int i = 0;
		do
		{
			g.drawLine( poly.xpoints[i], poly.ypoints[i],
				poly.xpoints[i + 1], poly.ypoints[i + 1] );
		}
		while( ++i < 3 );

		g.setColor( Color.white );
		g.drawLine( poly.xpoints[0] + 1, poly.ypoints[0],
			poly.xpoints[1] + 1, poly.ypoints[1] + 2 );
		g.drawLine( poly.xpoints[1] + 1, poly.ypoints[1] + 1,
			poly.xpoints[2] - 2, poly.ypoints[2] + 1 );

		g.setColor( Color.gray );
		g.drawLine( poly.xpoints[2] - 1, poly.ypoints[2] + 1,
			poly.xpoints[3] - 1, poly.ypoints[3] - 1 );
		g.drawLine( poly.xpoints[3] - 1, poly.ypoints[3],
			poly.xpoints[4], poly.ypoints[4] - 1 );

		// Render lower polygon, lines
		Rectangle bounds = getBounds();

		bounds.width--;
		bounds.height--;
		bounds.x = 0;
		// The lower box starts one row above the bottom of the upper square and takes the
		// remaining height.
		bounds.y = bounds.width - 1;
		bounds.height -= bounds.width;

		g.setColor( Color.lightGray );
		g.fillRect( bounds.x, bounds.y, bounds.width, bounds.height );

		g.setColor( Color.black );
		g.drawRect( bounds.x, bounds.y, bounds.width, bounds.height );

		g.setColor( Color.white );
		bounds.x++;
		bounds.y++;
		bounds.width--;
		bounds.height += bounds.y - 1;
		bounds.height--;
		g.drawLine( bounds.x, bounds.y, bounds.width, bounds.y );
		g.drawLine( bounds.x, bounds.y, bounds.x, bounds.height );
	}

	/**
	 * Builds the upper pointed shape of the indent marker.
	 *
	 * @return Polygon
	 */
	protected Polygon getPolygon()
	{
		Dimension size = getSize();
		Polygon poly = new Polygon();

		// half is taken before the decrement, so the apex sits at width/2. Example: width 9 puts
		// the apex at 4 and the right edge at 8.
		int half = (size.width)>>1;

		size.width--;
		// The upper shape is square; its pointed top spans upHalf rows. Example: width 9 gives
		// side 8, upHalf 4, baseLine 4.
		size.height = size.width;

		int upHalf = size.width>>1;
		int baseLine = size.height - upHalf;

		poly.addPoint( size.width, baseLine );
		poly.addPoint( size.width, size.height );
		poly.addPoint( 0, size.height );
		poly.addPoint( 0, baseLine );
		poly.addPoint( half, 0 );

		return poly;
	}

	/**
	 * Called by system automatically when a component's hierarchy is going
	 *  to be destroyed
	 */
	public void removeNotify()
	{
		// make sure no references are held to a parent event handler
		ParagraphRuler parent = (ParagraphRuler)getParent();
		// The listeners are removed before super.removeNotify, the reverse of addNotify.
		removeMouseListener( parent );
		removeMouseMotionListener( parent );
		super.removeNotify();
	}

	/**
	 * Called by system automatically when a component's hierarchy is created;
	 *  registers the parent ruler as mouse listener.
	 */
	public void addNotify()
	{
		super.addNotify();
		// The parent must be a ParagraphRuler, or the cast throws ClassCastException.
		ParagraphRuler parent = (ParagraphRuler)getParent();
		addMouseListener( parent );
		addMouseMotionListener( parent );
	}

	/**
	 * Whether the given point lies in the lower part of the marker.
	 *
	 * @return boolean
	 */
	public boolean isUnionMotion( int x, int y )
	{
		// The lower part begins at y equal to the full width, just below the square upper shape.
		if( y >= getSize().width )
		{
			return true;
		}
		return false;
	}
}
