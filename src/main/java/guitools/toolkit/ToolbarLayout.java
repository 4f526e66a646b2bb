/*
 * Places a Toolbar's visible children one after another in a row or a column, as the bar's
 * isVertical says, at their preferred sizes. preferredLayoutSize adds the sizes along the main
 * axis and takes the widest across it. layoutContainer steps a running position along the main
 * axis and centres each child across it. Separators get a fixed thickness and span the bar. The
 * container is cast to Toolbar, so only a Toolbar can use this layout.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

public class ToolbarLayout implements LayoutManager
{

    public static final int SPACE = Unit.convertUnitToPixel( Unit.GRID );

    /**
     * The minimum size is the same as the preferred size.
     */
    public Dimension minimumLayoutSize( Container container )
    {
        return preferredLayoutSize( container );
    }

    public String toString()
    {
        return getClass().getName();
    }

    public void removeLayoutComponent( Component component )
    {
    }

    /**
     * Main axis is 8 plus each child's size plus 1; cross axis is the largest child plus 8. Two
     * 24x24 buttons in a row give 8+25+25=58 by 32. Null or hidden children are skipped, so an
     * empty bar gives 8 by 0 or 0 by 8.
     */
    public Dimension preferredLayoutSize( Container container )
    {
        int cnum = container.getComponentCount();
        boolean vertical = ((Toolbar) container).isVertical();
        Dimension dim;
        dim = new Dimension( vertical ? 0 : 8, vertical ? 8 : 0 );
        if (cnum>0) {
            for( int i = 0; i < cnum; i++ )
            {
                Component c = container.getComponent( i );
                if( c == null || !c.isVisible() )
                    continue;

                Dimension dim1;
                dim1 = new Dimension( c.getPreferredSize() );
                if( vertical )
                {
                    dim.width = Math.max( dim.width, dim1.width + 8 );
                    dim.height += dim1.height + 1;
                }
                else
                {
                    dim.width += dim1.width + 1;
                    dim.height = Math.max( dim.height, dim1.height + 8 );
                }
            }
            return dim;
        }
        return dim;
    }

    public void layoutContainer( Container container )
    {
        int cnum = container.getComponentCount();
        if( cnum > 0 )
        {
            // Children start 4 pixels in and each step adds the child's size plus a 1 pixel gap.
            int basePos = 4;
            boolean isVertical = ((Toolbar) container).isVertical();
			Dimension containerSize;
            containerSize = new Dimension( container.getSize() );
            for( int i = 0; i < cnum; i++ )
            {
                Component c = container.getComponent( i );
                if( c == null || !c.isVisible() )
                    continue;

                c.invalidate();
                Rectangle dim = new Rectangle( c.getPreferredSize() );

                boolean isSeparator =  c instanceof Separater;

                int space = (isVertical ? containerSize.width : containerSize.height)
                                             - (isVertical ? dim.width : dim.height);

                // Centring rounds up on an odd space: a height of 28 and a child of 21 leave 7, so
                // the child sits at 4; a space of -3 gives 0.
                int independentPos = space % 2 == 0 ? space/2: space/2+1;
                // Separators sit at MARGIN-1, 3 pixels in from the cross edge, are 4 thick and
                // span the bar less 6.
                dim.x = !isVertical ? basePos : ( isSeparator ? Toolbar.MARGIN - 1 : independentPos );
                dim.y = isVertical ? basePos : ( isSeparator ? Toolbar.MARGIN - 1 : independentPos );
                dim.width = isSeparator ? (isVertical ? containerSize.width - 6 : 4)
                                           : dim.width;
                dim.height = isSeparator ? (isVertical ? 4 : containerSize.height - 6)
                                            : dim.height;

                // A child wider than a vertical bar is placed at its left edge, and basePos
                // advances as usual.
                if( isVertical && dim.x + dim.width > containerSize.width )
                {
                    dim.x = 0;
                    basePos += dim.height + 1;
                }
                else
                {
                	basePos += (isVertical ? dim.height : dim.width) + 1;
                }
                c.setBounds( dim );
            }

        }
    }

    /**
     * No per-component state is kept; both layout methods read the container's children each time.
     */
    public void addLayoutComponent( String s, Component component )
    {
    }

}
