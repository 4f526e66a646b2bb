package guitools.toolkit;

import java.awt.Rectangle;

/**
 * A component of a paint board that guidelines attach to.
 */
public interface AttachPeer {
	public Rectangle mapBoundsToBoard();
}
