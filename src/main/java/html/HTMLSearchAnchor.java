package html;

import java.awt.Point;

/**
 * Something on a page that may be the target of a link "#name": it answers its position, or
 * null when it is not that anchor.
 */
public interface HTMLSearchAnchor {
	public Point searchAnchor(String anchor);
}
