/*
 * Paints one union list item as a strip: a background, an icon for plain union or union all and
 * the union query text. The selected item also gets a bevelled icon button and a drop-down arrow
 * button. The item's selected, pressed and arrowPressed states pick the colours and the one-pixel
 * press offsets.
 */
package guitools.psql;

import guitools.Painter;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.SystemColor;

import toolkit.db.PsqlUnion;

/**
 * union phrase.
 */
class UnionListRenderer
{
    final UnionListItem item;

    UnionListRenderer(UnionListItem item) {
	    this.item = item;
    }

    void paint(Graphics g)
    {
        int         height;
        int         width = 0;
        int         space = 2;

        int         x = 0;
        int         y = 0;
        int         tx, ty;
                                              
        height = item.getList().getItemHeight();

        boolean     selected = item.isSelected();
        
        g.setColor(selected ? SystemColor.activeCaption : item.getList().getBackground());
        
        g.fillRect(x, y, item.getStretchWidth(), height);
        
        
        // get widest image
        UnionListRendererObserver obs = new UnionListRendererObserver(this);
        // The icon slot is as wide as the wider of both icons, so the buttons and the text start
        // at the same place for either union type.
        int widest = Math.max(
               UnionListItem.unionImage.getWidth(obs),
               UnionListItem.unionAllImage.getWidth(obs));
               
        Image image = null;
        if ( ((PsqlUnion)item.getData()).isUnionAll() ) {
        	image = UnionListItem.unionAllImage;
        }
        else {
        	image = UnionListItem.unionImage;
        }
        
        x += width;
        
        tx = 4;
        
        if ( selected ) {
            g.setColor( SystemColor.control);
            g.fillRect( x + tx + 1, y + space, widest + 2, height - space - space);
        }
        // Centres the icon in the slot and moves it 1 px right and down while pressed, so it looks
        // pushed in.
        g.drawImage( image,
            x + tx + 1 + (widest - image.getWidth(obs)) / 2 + 1
                + (item.pressed ? 1 : 0), 
            y + (height - image.getHeight(obs)) / 2
                + (item.pressed ? 1 : 0), obs);
        // Light top-left and dark bottom-right edges draw a raised button; pressing swaps the
        // colours so it looks sunken.
        if ( selected ) {
            g.setColor( item.pressed ? SystemColor.controlDkShadow : SystemColor.controlLtHighlight);
            g.drawLine( x + tx, y + 1,
                x + tx + widest + 2 + 1, y + 1);
                // width
            g.drawLine( x + tx, y + 1,
                x + tx, y + height - 1 - 1);
                // height   
            g.setColor( item.pressed ? SystemColor.controlLtHighlight : SystemColor.controlDkShadow);
            g.drawLine( x + tx, y + height - 1 - 1,
                x + tx + widest + 2 + 1, y + height - 1 - 1);
                // width
            g.drawLine( x + tx + widest + 2 + 1, y + 1,
                x + tx + widest + 2 + 1, y + height - 1 - 1);
                // height
        }

        // Skips past the icon button; with widest 16 the button spans x 4 to 23 and the arrow
        // button starts at 24.
        x += tx + widest + 2 + 2;
        if ( selected ) {
            g.setColor( SystemColor.control);
            g.fillRect( x + 1, y + space, 11, height - space - space);
            // drop-down arrow
            Polygon polygon = new Polygon();
            // The triangle sits a quarter of the item height down and shifts 1 px right while the
            // arrow is pressed.
            ty = y + (height >> 2);
            polygon.addPoint( x + (item.arrowPressed ? 3 : 2), ty + 5);
            polygon.addPoint( x + (item.arrowPressed ? 11 : 10), ty + 5);
            polygon.addPoint( x + (item.arrowPressed ? 6 : 5), ty + 9);
            g.setColor( SystemColor.textText);
            g.fillPolygon( polygon);
            g.setColor( item.arrowPressed ? SystemColor.controlDkShadow
                : SystemColor.controlLtHighlight);
            g.drawLine( x, y + 1,
                x + 13, y + 1);
            g.drawLine( x, y + 1,
                x, y + height - 1 - 1);
            g.setColor( item.arrowPressed ? SystemColor.controlLtHighlight
                : SystemColor.controlDkShadow);
            g.drawLine( x, y + height - 1 - 1,
                x + 13, y + height - 1 - 1);
            g.drawLine( x + 13, y + 1,
                x + 13, y + height - 1 - 1);
        }
        // The text starts 21 px after the arrow button's left edge, e.g. at 45 when widest is 16.
        x += 21;
        
        
        Font     font = g.getFont();

        String unionW = ((PsqlUnion)item.getData()).getUnionQuery();
        FontMetrics fm = g.getFontMetrics( font);
        // The text rectangle is exactly as wide as the query string in the current font.
        width = fm.stringWidth( unionW);

        Painter.drawText(g, new Rectangle(x, y + 1, width, height - 2) , unionW, font,
        	 item.isSelected() ? SystemColor.activeCaptionText : item.getList().getForeground(),
        	 false, false, false,
        	 4);

        x += width + 20;
        
    }

}
