package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Vector;

public class StatusbarLayout implements LayoutManager {

	/**
	 * Adds the specified component with the specified name to the layout. 
	 * Note: Currently unsupported.
	 * @param name the component name
	 * @param comp the component to be added
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	/**
	 * Lays out the specified component, reshaping the components contained in that container to fit in the
	 * container's display area. 
	 * <p>The visible MsgCells are placed side by side. Depending on the statusbar's stretch setting, the
	 * first or the last cell takes up the remaining width, but never gets narrower than its minimum width.
	 * @param parent the parent container
	 */
	public void layoutContainer(Container parent) {
		int n = parent.getComponentCount();
		if(n>0) {
			Statusbar sb = (Statusbar)parent;
			Dimension d = parent.getSize();
			int border = sb.border;
			// make sure all the components in the parent container are shaped properly.
			Vector v = new Vector();
			// Cells are inset 2 pixels when there is a border.
			int w = border==0 ? 0 : 2;
			// use to backup the values of last component
			Component lastComp = null;
			Component firstComp = null;
			Rectangle lastRct = null;

			Rectangle r;
			Component comp;
			Component[] comps = parent.getComponents();

			for(int i=0; i<n; i++) {
				comp = comps[i];
				if(comp==null || !comp.isVisible()) continue; // if a component hasn't been show, omit it.
				if(firstComp==null) firstComp = comp;
				lastComp = comp;
				// Only the copied bounds change here; nothing moves until setBounds in the second
				// pass.
				lastRct = r = comp.getBounds();
				r.x = w;
				// Each cell is followed by a 2-pixel gap, so w ends at the total width including
				// the trailing gap.
				w += r.width + 2;
				r.y = border==0 ? 0 : 2;
				// An inset applies at top and bottom. For a bordered bar of height 22, y is 2 and
				// the height is 18.
				r.height = d.height - (r.y<<1);
				v.addElement(r); // put the component's shape into vector
			}
			
			// Example: width 200 with a border and cells 50 and 60 wide. Then w = 2+52+62 = 116
			// and dw = 84. With LAST the second cell grows to 144 and ends at 198, keeping the
			// 2-pixel right gap.
			if(w!=d.width && lastComp!=null) {
				int dw = d.width - w; // increase or decrease width
				Component targetComp = sb.stretch==0 ? firstComp : lastComp;
				Rectangle r1 = sb.stretch==0 ? (Rectangle)v.elementAt(0) : lastRct;
				r1.width += dw;
				// The cell never shrinks below minWidth. dw is raised to the change actually
				// applied, so the cells may run past the right edge.
				if(r1.width<((MsgCell)targetComp).minWidth) {
					dw += ((MsgCell)targetComp).minWidth - r1.width;
					r1.width = ((MsgCell)targetComp).minWidth;
				}
				// Only stretching the first cell moves the cells after it. When the last cell
				// stretches, nothing follows it.
				if(sb.stretch==0) {
					// if the first component is resized, reshape the other components
					for(int i=v.size()-1; i>0; i--) {
						((Rectangle)v.elementAt(i)).x += dw;
					}
				}
			}

			int offset = 0;
			// The same visibility test as the first pass keeps offset aligned with the rectangles
			// in v.
			for(int i=0; i<n; i++) {
				comp = comps[i];
				if(comp==null || !comp.isVisible()) continue; // if a component hasn't been show, omit it.
				comp.setBounds((Rectangle)v.elementAt(offset++));
			}
		}
	}

	/**
	 * Returns the minimum size of the specified component.
	 * Note: This method does nothing.
	 * @param parent the parent container
	 * @return the size
	 */
	public Dimension minimumLayoutSize(Container parent) {
		// A zero size means the bar's size is set from outside, not from its cells.
		return new Dimension(0, 0); // get a non-fixed size
	}

	/**
	 * Returns the preferred size of the specified component.
	 * Note: This method does nothing.
	 * @param parent the parent container
	 * @return the size
	 */
	public Dimension preferredLayoutSize(Container parent) {
		return new Dimension(0, 0); // get a non-fixed size
	}

	/**
	 * Returns the string representation of the layout.
	 * @return the string representation
	 */
	public String toString() {
		return getClass().getName();
	}

	/**
	 * Removes the specified component from the layout.
	 * Note: Currently unsupported.
	 * @param comp the component to be removed
	 */
	public void removeLayoutComponent(Component comp) {
	}
}
