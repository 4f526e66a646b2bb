package guitools.toolkit;

import java.awt.Rectangle;

/**
 * A lightweight part of a paint board that knows its bounds on the board.
 */
public interface TransparentPeer {
	public Rectangle mapBoundsToBoard();
	public boolean hasEraser();
}
