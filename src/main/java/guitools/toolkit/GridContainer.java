/*
 * Snaps the bounds of children, and any given point, size or rectangle, to the grid of the
 * EditablePaintBoard held in tpb, and paints that grid as dots. The align methods change values
 * only when tpb is set and its gridSnap is on. alignRect combines alignPoint and alignSize, and
 * alignChildrenBounds applies it to every child. addNotify and removeNotify register and
 * unregister this container with the board.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class GridContainer extends GuidelineContainer implements Grid
{
	
	public void alignChildrenBounds() {
		Component comp;
		int i,n;
        EditablePaintBoard tpb = ((EditablePaintBoard)this.tpb);
		if (tpb!=null && tpb.gridSnap)
		{
			n = getComponentCount();
			Component[] comps = getComponents();
			for (i=n-1;i>=0;i--) {
				comp = comps[i];
				Rectangle rect = comp.getBounds();
				alignRect(rect);
				comp.setBounds(rect);
			}
		}
	}

	public boolean isVisibleGrid() {
		return tpb==null?false:((EditablePaintBoard)tpb).visibleGrid;
	}

	public Point alignPoint(int x, int y) {
        Point p = new Point(x,y);
        alignPoint(p);
        return p;
	}

	public void paintGrid(Graphics g) {
        EditablePaintBoard tpb = (EditablePaintBoard)this.tpb;
		if (tpb!=null && tpb.visibleGrid)
		{
			Rectangle dim = g.getClipBounds();
			// The clip becomes left, top, right and bottom edges, and the start moves to the next
			// k*grid-1. With grid 10 and a clip at x 23, width 50, dots land at 29, 39, ... 69.
			dim.width+=dim.x;
			dim.height+=dim.y;
			dim.x+=tpb.grid-(dim.x%tpb.grid)-1;
			dim.y+=tpb.grid-(dim.y%tpb.grid)-1;
			dim.width-=dim.width%tpb.grid;
			dim.height-=dim.height%tpb.grid;
			g.setColor(new Color(180));
			for (;dim.y<=dim.height;dim.y+=tpb.grid)
				for (int j=dim.x;j<=dim.width;j+=tpb.grid)
					g.drawLine(j, dim.y, j, dim.y);
		}
	}

	public boolean isSnapGrid() {
		return tpb==null?false:((EditablePaintBoard)tpb).gridSnap;
	}

	public void alignPoint(Point p) {
		int x,y,a;
		EditablePaintBoard tpb = ((EditablePaintBoard)this.tpb);
		if (tpb!=null && tpb.gridSnap)
		{
			// Rounds to the nearest multiple of grid, then steps back one when positive, matching
			// the painted dots. With grid 10: 14 becomes 9, 16 becomes 19, 0 stays 0.
			a = tpb.grid>>1;
			x = p.x%tpb.grid;
			p.x = p.x+((p.x==0)?0:((x<a?-x:tpb.grid-x)));
			y = p.y%tpb.grid;
			p.y = p.y+((p.y==0)?0:((y<a?-y:tpb.grid-y)));
            p.x-=(p.x>0?1:0);
            p.y-=(p.y>0?1:0);
		}
	}

	public void addNotify() {
		super.addNotify();
        ((EditablePaintBoard)tpb).addGrid(this);
	}

	public Dimension alignSize(int width, int height)
	{
        Dimension d = new Dimension(width,height);
        alignSize(d);
		return d;
	}

	public void alignSize(Dimension d)
	{
		int w,h,a;
		EditablePaintBoard tpb = ((EditablePaintBoard)this.tpb);
		if (tpb!=null && tpb.gridSnap)
		{
			// With grid 10, a width of 34 becomes 31 and a width of 37 becomes 39.
			a = tpb.grid>>1;
			w = d.width%tpb.grid;
			d.width += (w<a?-(w-1):(tpb.grid-w)-1);
			h = d.height%tpb.grid;
			d.height += (h<a?-(h-1):(tpb.grid-h)-1);
		}
	}

	public Rectangle alignRect(int x, int y, int width, int height)
	{
        Rectangle r = new Rectangle(x, y, width, height);
        alignRect(r);
		return r;
	}

	public void alignRect(Rectangle rect)
	{
        Dimension d;
        Point p = alignPoint(rect.x,rect.y);
		d = alignSize(rect.width,rect.height);
		rect.setBounds(p.x,p.y,d.width,d.height);
	}

	public void removeNotify()
	{
		((EditablePaintBoard)tpb).removeGrid(this);
		super.removeNotify();
	}
}
