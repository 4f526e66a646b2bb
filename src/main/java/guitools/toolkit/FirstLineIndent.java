package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Polygon;

/**
 * The first-line indent marker of a paragraph ruler: a triangle pointing down at the top.
 */
public class FirstLineIndent extends Component {
	public void paint(Graphics g) {
		int w = getWidth(), h = getHeight();
		Polygon p = new Polygon();
		p.addPoint(0, 0);
		p.addPoint(w - 1, 0);
		p.addPoint((w - 1) / 2, h - 1);
		g.setColor(Color.lightGray);
		g.fillPolygon(p);
		g.setColor(Color.gray);
		g.drawPolygon(p);
	}
}
