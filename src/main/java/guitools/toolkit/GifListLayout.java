/*
 * Stacks the visible children top to bottom, each at its own preferred height and stretched to the
 * inner width; hidden children take no space. The preferred and minimum size is the widest child
 * by the summed heights, plus insets.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Layout of a GifList: the items one under the other at the width of the widest.
 */
public class GifListLayout implements LayoutManager {
	public void addLayoutComponent(String name, Component comp) {}
	public void removeLayoutComponent(Component comp) {}

	public Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		int w = 0, h = 0;
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component c = parent.getComponent(i);
			if (!c.isVisible()) continue;
			Dimension d = c.getPreferredSize();
			w = Math.max(w, d.width);
			h += d.height;
		}
		return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	/**
	 * Children are placed in index order from the top inset: with heights 20 and 30 and top inset
	 * 2 they land at y 2 and 22.
	 */
	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int w = parent.getSize().width - in.left - in.right;
		int y = in.top;
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component c = parent.getComponent(i);
			if (!c.isVisible()) continue;
			int h = c.getPreferredSize().height;
			c.setBounds(in.left, y, w, h);
			y += h;
		}
	}
}
