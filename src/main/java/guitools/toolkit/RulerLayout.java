package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Layout of a ruler: the cursors keep the bounds the ruler gives them; the preferred size is a
 * 16 pixel band along the ruler.
 */
public class RulerLayout implements LayoutManager {
	public void addLayoutComponent(String name, Component comp) {}
	public void removeLayoutComponent(Component comp) {}

	public Dimension preferredLayoutSize(Container parent) {
		return (parent instanceof Ruler && ((Ruler)parent).getOrientation() == Ruler.VERTICAL)
				? new Dimension(16, 100) : new Dimension(100, 16);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {}
}
