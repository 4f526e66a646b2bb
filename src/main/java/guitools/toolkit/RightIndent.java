/*
 * A handle for the right indent, drawn as a five-point shape with a peak at the top centre and a
 * bevelled edge, that passes its mouse events to the parent ParagraphRuler. The listener is added
 * when the handle gets a peer and removed before the peer is released, so the parent has to be a
 * ParagraphRuler.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;

public class RightIndent extends Component
{
	public void addNotify()
	{
		super.addNotify();
		ParagraphRuler r = (ParagraphRuler)getParent();
		addMouseListener(r);
		addMouseMotionListener(r);
	}

	public void paint(Graphics g)
	{
		Polygon p = getPolygon();
		g.setColor(Color.lightGray);
		g.fillPolygon(p);
		g.setColor(Color.gray);
		// The two roof edges are drawn gray and the sides and bottom black, then inner white and
		// gray lines give the raised look.
		g.drawLine(p.xpoints[3], p.ypoints[3], p.xpoints[4], p.ypoints[4]);
		g.drawLine(p.xpoints[4], p.ypoints[4], p.xpoints[0], p.ypoints[0]);
		g.setColor(Color.black);
		for (int i = 0; i < 3; i++)
			g.drawLine(p.xpoints[i], p.ypoints[i], p.xpoints[i + 1], p.ypoints[i + 1]);
		g.setColor(Color.white);
		g.drawLine(p.xpoints[0] + 1, p.ypoints[0], p.xpoints[1] + 1, p.ypoints[1] + 2);
		g.drawLine(p.xpoints[1] + 1, p.ypoints[1] + 1, p.xpoints[2] - 2, p.ypoints[2] + 1);
		g.setColor(Color.gray);
		g.drawLine(p.xpoints[2] - 1, p.ypoints[2] + 1, p.xpoints[3] - 1, p.ypoints[3] - 1);
		g.drawLine(p.xpoints[3] - 1, p.ypoints[3], p.xpoints[4], p.ypoints[4] - 1);
	}

	protected Polygon getPolygon()
	{
		Dimension dim = getSize();
		Polygon p = new Polygon();
		int x = dim.width >> 1, y;
		dim.width--;
		dim.height--;
		// The sides start half the width above the bottom, e.g. a 9 by 9 handle gives points
		// (8,4), (8,8), (0,8), (0,4) and the peak (4,0).
		y = dim.width >> 1;
		y = dim.height - y;
		p.addPoint(dim.width, y);
		p.addPoint(dim.width, dim.height);
		p.addPoint(0, dim.height);
		p.addPoint(0, y);
		p.addPoint(x, 0);
		return p;
	}

	public void removeNotify()
	{
		ParagraphRuler r = (ParagraphRuler)getParent();
		removeMouseListener(r);
		removeMouseMotionListener(r);
		super.removeNotify();
	}
}
