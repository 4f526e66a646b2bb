/*
 * Builds and lays out a tree of cells, each either a leaf holding one component or a list of
 * children stacked along one axis, with bar cells between neighbouring children. A child's
 * orientation is always the opposite of its parent's, so nesting alternates between stacking along
 * y and along x. Layout sets each node's bounds, gives the remainder to the last child and
 * recurses.
 */
package guitools.splitterbar;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.Vector;

class SplitterCell {
    private int orientation;
    Component component;
    /**
     * Children in order, with content cells at even indices and bar cells at odd ones, because
     * addComponentCell inserts a bar before every child but the first; the list is created on the
     * first addCell.
     */
    private Vector cells = null;
    Rectangle bounds = new Rectangle(0, 0, 0, 0);
    int minimumSize = 0;

    SplitterCell addComponentCell(SplitterConstraints cons,
                                                    Component c, boolean isRow) {
        // add separator if this is not a first row
        int count = getCellCount();
        SplitterBarForLayout bar = null;

        // A second or later child gets a bar cell first; the bar's prev is the current last child,
        // and its next is set below once the new cell exists.
        if (count > 0) {
            // add border as a component
            SplitterCell cell = new SplitterCell(this);
            cell.minimumSize = cons.barWidth;
            bar = new SplitterBarForLayout(getOrientation());
            bar.setIndent(cons.barIndent);
            cell.component = bar;
            bar.prev = getCell(count - 1);
            addCell(cell);
        }

        // setup and add this cell
        SplitterCell cell = new SplitterCell(this);
        // A row cell holds no component and gets its own children later; only a leaf keeps c, and
        // setSize sets its extent along this cell's stacking axis.
        if (isRow) {
            cell.setSize(cons.rowSize);
            cell.minimumSize = cons.minimumRowSize;
        } else {
            cell.component = c;
            cell.setSize(cons.size);
            cell.minimumSize = cons.minimumSize;
        }
        if (bar != null) {
            bar.next = cell;
            // The bar joins the same container as c, so c must already have a parent here.
            c.getParent().add(bar);
        }
        addCell(cell);
        return cell;
    }

    void removeComponent(Component c) {
        // Walks children from last to first and stops after the first removal; a nested cell left
        // with neither component nor children is removed as well.
        for(int i = getCellCount(); i > 0; i--){
            SplitterCell cell = getCell(i - 1);
            if(cell.component == c){
                removeCellAt(i - 1);
                return;
            }
            cell.removeComponent(c);
            if(cell.component == null && cell.getCellCount() == 0){
                removeCellAt(i - 1);
                return;
            }
        }
    }

    private void removeCellAt(int i){
        cells.removeElementAt(i);
        // For [A, B1, C, B2, D], removing C at 2 gives [A, B1, B2, D]; B1 at 1 is then dropped
        // from the list and from its container, and B2, now at 1, gets prev A.
        if (i > 1) { // remove divider
            SplitterCell cell = getCell(i - 1);
            cells.removeElementAt(i - 1);
            if(cell.component.getParent() != null){
                cell.component.getParent().remove(cell.component);
            }
            if (i - 1 < getCellCount()) { // the following bar now follows the cell before
                ((SplitterBarForLayout) getCell(i - 1).component).prev = getCell(i - 2);
            }
        } else if (i == 0 && getCellCount() > 0) { // remove divider following the first cell
            // The first cell was removed, so the bar that followed it is now at 0 with no cell
            // before it, and it is dropped the same way.
            SplitterCell cell = getCell(0);
            cells.removeElementAt(0);
            if(cell.component.getParent() != null){
                cell.component.getParent().remove(cell.component);
            }
        }
    }

    SplitterCell(SplitterCell cell) {
        if (cell.orientation == SplitterBar.HORIZONTAL) {
            orientation = SplitterBar.VERTICAL;
        } else {
            orientation = SplitterBar.HORIZONTAL;
        }
    }

    SplitterCell(int ornt) {
        orientation = ornt;
    }

    void addCell(SplitterCell cell) {
        if (cells == null) {
            cells = new Vector();
        }
        cells.addElement(cell);
    }

    int getCellCount() {
        return (cells == null) ? 0 : cells.size();
    }

    /**
     * Lowest bar position that still leaves this cell minimumSize when it is before a dragged bar;
     * a HORIZONTAL cell is the child of a VERTICAL one, hence x.
     */
    int getStartPosition() {
        return (orientation == SplitterBar.HORIZONTAL) ?
            bounds.x + minimumSize : bounds.y + minimumSize;
    }

    void layoutCells() {
        // trap the case of the cell containing a component as opposed to
        // another sublayout.  If so, just position it and return.
        if (component != null) {
            component.setBounds(bounds);
            component.validate();
        }
        // this is a nested layout so handle the nesting.
        else {
            // compute total size and start position along orientation direction
            int startPosition;
            int totalSize;

            if (orientation == SplitterBar.HORIZONTAL) {
                totalSize = bounds.height;
                startPosition = bounds.y;
            } else {
                totalSize = bounds.width;
                startPosition = bounds.x;
            }

            int count = getCellCount();
            for (int i = 0; i < count; i++) {
                SplitterCell cell = getCell(i);

                // position components
                if (cell != null) {
                    if (orientation == SplitterBar.HORIZONTAL) {
                        // The last child takes what remains: height 300 with children 100 and a
                        // bar of 4 leaves 196 for the third. If that remainder does not exceed its
                        // minimum, it keeps its own size, and every child is then raised to at
                        // least its minimum.
                        if (i == count - 1 && totalSize > cell.minimumSize) {
                            cell.bounds.height = totalSize;
                        }
                        if (cell.bounds.height < cell.minimumSize) {
                            cell.bounds.height = cell.minimumSize;
                        }
                        cell.bounds.width = bounds.width;
                        cell.bounds.x = bounds.x;
                        cell.bounds.y = startPosition;
                        startPosition += cell.bounds.height;
                        totalSize -= cell.bounds.height;
                    } else {
                        if (i == count - 1 && totalSize > cell.minimumSize) {
                            cell.bounds.width = totalSize;
                        }
                        if (cell.bounds.width < cell.minimumSize) {
                            cell.bounds.width = cell.minimumSize;
                        }
                        cell.bounds.height = bounds.height;
                        cell.bounds.y = bounds.y;
                        cell.bounds.x = startPosition;
                        startPosition += cell.bounds.width;
                        totalSize -= cell.bounds.width;
                    }
                    cell.layoutCells();
                }
            }
        }
    }

    boolean containsCell(SplitterCell cell) {
        return (cells == null || cell == null) ? false : cells.contains(cell);
    }

    SplitterCell getCell(int i) {
        return (SplitterCell) cells.elementAt(i);
    }

    void setSize(int v) {
        if (orientation == SplitterBar.HORIZONTAL) {
            bounds.width = v;
        } else {
            bounds.height = v;
        }
    }

    int getEndPosition() {
        return (orientation == SplitterBar.HORIZONTAL) ?
            bounds.x + bounds.width - minimumSize :
            bounds.y + bounds.height - minimumSize;
    }

    int getOrientation() {
        return orientation;
    }
}
