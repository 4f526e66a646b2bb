package html;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;

/**
 * A lightweight block of a composed page (paragraph, cell, body): its children are placed by the
 * compositor, so it has no layout.
 */
public class GUIBlock extends Container implements HTMLSearchAnchor {
	public GUIBlock() {
		setLayout(null);
	}

	/**
	 * The position (in this block) of the anchor named so among the children, or null.
	 */
	public Point searchAnchor(String anchor) {
		int n = getComponentCount();
		for (int i = 0; i < n; i++) {
			Component c = getComponent(i);
			if (c instanceof HTMLSearchAnchor) {
				Point p = ((HTMLSearchAnchor)c).searchAnchor(anchor);
				if (p != null) {
					if (c instanceof GUIBlock) p.translate(c.getX(), c.getY());
					return p;
				}
			}
		}
		return null;
	}
}
