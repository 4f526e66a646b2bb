/*
 * Indexes GridBox objects by row and by column, keeping each row sorted by x and each column
 * sorted by y, then sets each box's span to reach the next box. All boxes must be added before
 * computeSpans, which reads only the current indexes.
 */
package jet.report.html;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.report.pdf.itext.GridBox;

class GridBoxes {
    Hashtable byRow, byColumn;

    GridBoxes() {
        byRow = new Hashtable();
        byColumn = new Hashtable();
    }

    void add(GridBox box) {
        Integer idx = new Integer(box.y);
        Vector rv = (Vector) byRow.get(idx);
        if (rv == null) {
            rv = new Vector();
            byRow.put(idx, rv);
        }
        int l = 0;
        int r = rv.size();
        int n = 0;
        // Binary search for the insertion point: l = ++n leaves n just past a smaller box, and a
        // box with an equal x is inserted before its match.
        while (l < r) {
            n = (l + r) / 2;
            GridBox trg = (GridBox) rv.elementAt(n);
            if (box.x < trg.x) {
                r = n;
            } else if (box.x > trg.x) {
                l = ++n;
            } else {
                break; // a box at the same position
            }
        }
        rv.insertElementAt(box, n);

        idx = new Integer(box.x);
        rv = (Vector) byColumn.get(idx);
        if (rv == null) {
            rv = new Vector();
            byColumn.put(idx, rv);
        }
        l = 0;
        r = rv.size();
        n = 0;
        while (l < r) {
            n = (l + r) / 2;
            GridBox trg = (GridBox) rv.elementAt(n);
            if (box.y < trg.y) {
                r = n;
            } else if (box.y > trg.y) {
                l = ++n;
            } else {
                break; // a box at the same position
            }
        }
        rv.insertElementAt(box, n);
    }

    void computeSpans() {
        Enumeration e = byRow.elements();
        while (e.hasMoreElements()) {
            Vector v = (Vector) e.nextElement();
            int i = v.size();
            while (--i > 0) {
                GridBox next = (GridBox) v.elementAt(i);
                GridBox box = (GridBox) v.elementAt(i - 1);
                // Width runs up to and including the next box's x; boxes at x 2, 5 and 9 get
                // widths 4 and 5, the last box in a row keeps its width, and a duplicate position
                // gives width 1.
                box.width = next.x - box.x + 1;
            }
        }

        e = byColumn.elements();
        while (e.hasMoreElements()) {
            Vector v = (Vector) e.nextElement();
            int i = v.size();
            while (--i > 0) {
                GridBox next = (GridBox) v.elementAt(i);
                GridBox box = (GridBox) v.elementAt(i - 1);
                // Heights follow the same rule along each column, using y.
                box.height = next.y - box.y + 1;
            }
        }
    }
}
