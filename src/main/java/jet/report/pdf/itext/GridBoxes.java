/*
 * Indexes GridBox objects two ways, by their y in byY and by their x in byX. Each list is kept
 * sorted by the other coordinate. Once every box is added, computeExtents uses those sorted
 * neighbours to set each box's width and height, so add must finish before computeExtents is
 * called.
 */
package jet.report.pdf.itext;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class GridBoxes {
    public Hashtable byY = new Hashtable();
    public Hashtable byX = new Hashtable();

    /**
     * Each box goes into the row list for its y and the column list for its x. A binary search
     * finds the insertion point in each list; on an equal coordinate the new box goes in front of
     * the match.
     */
    public void add(GridBox gBox) {

        // add to byY, kept sorted by x
        Integer key = new Integer(gBox.y);
        Vector v = (Vector)byY.get(key);
        if (v == null) {
            v = new Vector();
            byY.put(key, v);
        }
        GridBox other;
        int pos = 0, mid, i = 0, j = v.size();
        while (i < j) {
            // Example: row xs [0,10,20] and a new x of 15 give mid 1, so i becomes 2; then mid 2
            // gives j 2, and the box is inserted at 2.
            mid = (i + j) / 2;
            pos = mid;
            other = (GridBox)v.elementAt(mid);
            if (gBox.x < other.x) {
                j = mid;
                continue;
            } else if (gBox.x > other.x) {
                pos = mid+1;
                i = pos;
                continue;
            } else {
                break;
            }
        }
        v.insertElementAt(gBox, pos);

        // add to byX, kept sorted by y
        key = new Integer(gBox.x);
        v = (Vector)byX.get(key);
        if (v == null) {
            v = new Vector();
            byX.put(key, v);
        }
        pos = 0;
        i = 0;
        j = v.size();
        while (i < j) {
            mid = (i + j) / 2;
            pos = mid;
            other = (GridBox)v.elementAt(mid);
            if (gBox.y < other.y) {
                j = mid;
                continue;
            } else if (gBox.y > other.y) {
                pos = mid+1;
                i = pos;
                continue;
            } else {
                break;
            }
        }
        v.insertElementAt(gBox, pos);
    }


    /**
     * The last box in each row keeps its width, and the last box in each column keeps its height.
     */
    public void computeExtents() {
        GridBox gBox1, gBox2;
        Vector v;
        for (Enumeration e = byY.elements(); e.hasMoreElements(); ) {
            v = (Vector)e.nextElement();
            for (int i=v.size(); --i>0;) {
                gBox1 = (GridBox)v.elementAt(i);
                gBox2 = (GridBox)v.elementAt(i-1);
                // The width reaches the next box's x inclusively, so boxes at x 0 and 10 give the
                // first a width of 11.
                gBox2.width = gBox1.x - gBox2.x + 1;
            }
        }
        for (Enumeration e = byX.elements(); e.hasMoreElements(); ) {
            v = (Vector)e.nextElement();
            for (int i=v.size(); --i>0;) {
                gBox1 = (GridBox)v.elementAt(i);
                gBox2 = (GridBox)v.elementAt(i-1);
                // The height comes the same way from the y of the next box below in the same
                // column.
                gBox2.height = gBox1.y - gBox2.y + 1;
            }
        }
    }

}
