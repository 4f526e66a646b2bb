/*
 * Lays out a container as a tree of splitter cells. Each component added with SplitterConstraints
 * joins the current row under the root, and a size of -1 closes that row so the next component
 * opens a new one. Layout fills the root with the container's area inside its insets and lets the
 * cells place everything.
 */
package guitools.splitterbar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.Hashtable;

public class SplitterLayout implements LayoutManager2 {

    /**
     * Components already added, mapped to their constraints; this rejects repeated additions and
     * lets removal ignore unknown components.
     */
    Hashtable table = new Hashtable(10);
    SplitterCell root;
    /**
     * Row cell currently receiving components, or null when the next one must open a new row.
     */
    SplitterCell last = null;

    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    public Dimension minimumLayoutSize(Container target) {
        return target.getSize();
    }

    public SplitterLayout() {
        this(SplitterBar.HORIZONTAL);
    }

    public SplitterLayout(int ornt) {
        root = new SplitterCell(ornt);
    }

    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public float getLayoutAlignmentX(Container target) {
        return 0.5f;
    }

    public void removeLayoutComponent(Component comp) {
        if( ! table.containsKey(comp)) return;
        table.remove(comp);
        root.removeComponent(comp);
        // If the open row itself was removed from the root, the next component starts a new row.
        if(!root.containsCell(last)){
            last = null;
        }
    }

    public void addLayoutComponent(String name, Component c) {
    }

    public Dimension preferredLayoutSize(Container target) {
        return minimumLayoutSize(target);
    }

    public void layoutContainer(Container target) {
        Insets insets = target.getInsets();
        Dimension d = target.getSize();
        root.bounds.setBounds(insets.left, insets.top,
            d.width - insets.left - insets.right,
            d.height - insets.top - insets.bottom);
        root.layoutCells();
    }

    public void addLayoutComponent(Component comp, Object constraints) {
        SplitterConstraints cons = null;

        if (constraints instanceof SplitterConstraints) {
            cons = (SplitterConstraints) constraints;
        }
        if (cons == null || table.containsKey(comp)) {
            return;
        }

        if (last == null) {
            // add row cell as direct child to root.
            last = root.addComponentCell(cons, comp, true);
        }
      // add component cell as a child to the row cell
        last.addComponentCell(cons, comp, false);
        if (cons.size == -1) {
            last = null;
        }
        table.put(comp, cons);
    }

    public void invalidateLayout(Container target) {
    }
}
