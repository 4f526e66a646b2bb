package guitools.toolkit;

import java.awt.Graphics;

/**
 * A shape that paints its interior and its outline in two steps.
 */
public interface FigurePeer {
	public void paintInterior(Graphics g);
	public void paintShape(Graphics g);
}
