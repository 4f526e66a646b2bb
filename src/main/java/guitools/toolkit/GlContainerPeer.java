/*
 * Converts points between board and own coordinates, and drops guidelines.
 */
package guitools.toolkit;

import java.awt.Point;

/**
 * A container holding guidelines.
 */
public interface GlContainerPeer {
	public Point mapToBoard(int x, int y);
	public Point mapToComp(int x, int y);
	public void removeGl(Guideline gl);
}
