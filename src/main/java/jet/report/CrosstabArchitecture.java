/*
 * Plain holder for a crosstab layout: top and left header columns and labels, aggregate infos, and
 * a table of cross sums. The constructor and getters store and return the same collection
 * references, so changes made through any getter are seen by every holder of this object.
 */
package jet.report;

import java.util.Hashtable;
import java.util.Vector;

public class CrosstabArchitecture
    {
        Vector topHeaderCols = new Vector();
        Vector topHeaderLbls = new Vector();
        Vector leftHeaderCols = new Vector();
        Vector leftHeaderLbls = new Vector();
        Vector aggInfos = new Vector();
        Hashtable crossSums = new Hashtable();

        public Vector getLeftHeaderCols()
        {
            return leftHeaderCols;
        }
        /**
         * Leaves empty Vectors and an empty Hashtable rather than nulls, so the getters never
         * return null from this constructor.
         */
        public CrosstabArchitecture(){}

        public CrosstabArchitecture(Vector topHeaderCols, Vector topHeaderLbls, Vector leftHeaderCols, Vector leftHeaderLbls, Vector aggInfos, Hashtable crossSums) {
            this.topHeaderCols = topHeaderCols;
            this.topHeaderLbls = topHeaderLbls;
            this.leftHeaderCols = leftHeaderCols;
            this.leftHeaderLbls = leftHeaderLbls;
            this.aggInfos = aggInfos;
            this.crossSums = crossSums;
        }

        public Hashtable getCrossSums()
        {
            return crossSums;
        }

        public Vector getTopHeaderLbls()
        {
            return topHeaderLbls;
        }

        public Vector getTopHeaderCols()
        {
            return topHeaderCols;
        }

        public Vector getAggInfos()
        {
            return aggInfos;
        }
        public Vector getLeftHeaderLbls()
        {
            return leftHeaderLbls;
        }
    }
