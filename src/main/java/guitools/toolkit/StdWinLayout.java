/*
 * Narrows a free rectangle in three passes. Status bars stack upward from the bottom. Toolbars
 * then take strips from their attached edges. Every other visible child gets the rest, so several
 * clients overlap. The preferred size puts side toolbars beside the widest other child, and stacks
 * the other heights.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Layout of a standard window: docked toolbars along their edges (in adding order, top ones
 * first), status bars at the bottom, and the client (any other component) in the rest.
 */
public class StdWinLayout implements LayoutManager {
	public void addLayoutComponent(String name, Component comp) {}
	public void removeLayoutComponent(Component comp) {}

	public Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		int w = 0, h = 0, side = 0;
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component c = parent.getComponent(i);
			if (!c.isVisible()) continue;
			Dimension d = c.getPreferredSize();
			// Side toolbars add only width, so they never raise the preferred height.
			if (c instanceof Toolbar && (((Toolbar)c).getAttach() == Toolbar.LEFT || ((Toolbar)c).getAttach() == Toolbar.RIGHT))
				side += d.width;
			else {
				h += d.height;
				w = Math.max(w, d.width);
			}
		}
		return new Dimension(w + side + in.left + in.right, h + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		Dimension size = parent.getSize();
		int left = in.left, top = in.top, right = size.width - in.right, bottom = size.height - in.bottom;
		int n = parent.getComponentCount();
		for (int i = 0; i < n; i++) {
			Component c = parent.getComponent(i);
			// Status bars go first, so even bottom toolbars sit above them.
			if (c.isVisible() && c instanceof Statusbar) {
				// its layout leaves the height to the window: the default height
				int h = Statusbar.getDefHeight();
				bottom -= h;
				c.setBounds(left, bottom, right - left, h);
			}
		}
		for (int i = 0; i < n; i++) {
			Component c = parent.getComponent(i);
			if (!c.isVisible() || !(c instanceof Toolbar)) continue;
			Dimension d = c.getPreferredSize();
			// Side bars span the current top to bottom, so only top bars added earlier shorten
			// them. A 24-pixel top bar added first puts a left bar at y 24; added after, it starts
			// beside the left bar.
			switch (((Toolbar)c).getAttach()) {
			case Toolbar.LEFT:
				c.setBounds(left, top, d.width, bottom - top);
				left += d.width;
				break;
			case Toolbar.RIGHT:
				right -= d.width;
				c.setBounds(right, top, d.width, bottom - top);
				break;
			case Toolbar.BOTTOM:
				bottom -= d.height;
				c.setBounds(left, bottom, right - left, d.height);
				break;
			default:
				// Any attach value other than LEFT, RIGHT or BOTTOM docks at the top.
				c.setBounds(left, top, right - left, d.height);
				top += d.height;
			}
		}
		for (int i = 0; i < n; i++) {
			Component c = parent.getComponent(i);
			// The client is clamped to zero size when the bars use up the window.
			if (c.isVisible() && !(c instanceof Toolbar) && !(c instanceof Statusbar))
				c.setBounds(left, top, Math.max(0, right - left), Math.max(0, bottom - top));
		}
	}
}
