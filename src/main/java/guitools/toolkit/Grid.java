package guitools.toolkit;

import java.awt.Rectangle;

/**
 * Snaps bounds to a grid.
 */
public interface Grid {
	public void alignRect(Rectangle r);
}
