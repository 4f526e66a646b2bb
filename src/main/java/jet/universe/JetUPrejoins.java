/*
 * Holds a join diagram as children: JetUTableInfo entries with a table name, bounds and columns,
 * JetUPrejoin joins, and JetUPath groups of joins. `add` admits only these three types and counts
 * the adds of each in namingCount; `getPaths` and `getPrejoins` use those counts as initial vector
 * capacities. `update`, `getPrejoins` and `getTables` convert to and from plain structures.
 * Prejoins travel as ten-element string arrays, and tables as a name mapped to a Vector holding a
 * Rectangle followed by column names. `removeTableView` extends the removal of a table to its
 * joins and to the path entries built from them.
 */
package jet.universe;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetRootable;

public class JetUPrejoins extends JetUResourceContainer implements JetRootable {

    /**
     * afterInit writes this same constant back, so a value given to setVersion before afterInit
     * runs is replaced then.
     */
    private int version = 0x1000B;

    transient private static final String INSTANCE_PREFIX = "UPrejoins"; //$NON-NLS-1$

    public JetNumber x = new JetNumber(this, "X"); //$NON-NLS-1$
    public JetNumber y = new JetNumber(this, "Y"); //$NON-NLS-1$
    public JetNumber width = new JetNumber(this, "Width"); //$NON-NLS-1$
    public JetNumber height = new JetNumber(this, "Height"); //$NON-NLS-1$

    /**
     * Maps each of the three child class-name keys to an Integer count of adds through add.
     * Nothing in this class lowers these counts when children are removed.
     */
    Hashtable namingCount = new Hashtable();

    /**
     * Only stored and returned here.
     */
    Hashtable namingTable = new Hashtable();

    /**
     * The keys are fully qualified class names, taken from a throwaway instance of each type.
     */
    private static final String prejoinKey = new JetUPrejoin().getClass().getName();
    private static final String tableInfoKey = new JetUTableInfo().getClass().getName();
    private static final String pathKey = new JetUPath().getClass().getName();

    /**
     * refer raises this count and free lowers it; neither checks bounds, so it can fall below
     * zero.
     */
    int refCount;

    /** Getter for property refCount.
     * @return Value of property refCount.
     *
     */
    public int getRefCount() {
        return refCount;
    }

    public void afterInit() {
        super.afterInit();
        version = 0x1000B;
    }

    /**
    * remove a table view
    * @param tableName the table to be removed
    */
    public void removeTableView(String tableName) {
        // A null name removes nothing.
        if (tableName != null) {
            int c = children.size();
            Vector discarded = new Vector();
            Vector paths = new Vector();
            Vector normal = new Vector();

            int index = c;
            Object o;

            // Walks from the end so that removing the current element does not shift elements
            // still to be visited.
            while (--index >= 0) {
                o = children.elementAt(index);

                if (o instanceof JetUTableInfo) {
                    if (((JetUTableInfo) o).tableName.get().equals(tableName)) {
                        children.removeElement(o);
                    }
                } else if (o instanceof JetUPrejoin) {
                    JetUPrejoin df = (JetUPrejoin) o;
                    if (df.tableFrom.get().equals(tableName) || df.tableTo.get().equals(tableName)) {
                        children.removeElement(o);
                        discarded.addElement(o);
                    } else
                        normal.addElement(o);
                } else if (o instanceof JetUPath) {
                    paths.addElement(o);
                }
            }

            int pathCount = paths.size();

            // The second phase runs only when a join was removed and at least one path exists.
            if (discarded.size() > 0 && pathCount > 0) {
                Vector v;
                JetUPath path;
                JetUPrejoin prejoin;
                for (int i = 0; i < discarded.size(); i++) {
                    prejoin = (JetUPrejoin) discarded.elementAt(i);

                    index = pathCount;

                    // For each removed join, each path drops the first child whose match is true.
                    // Because match compares only table pairs, a path join on the same tables goes
                    // even if its columns differ. If a path holds two A-B joins, one removed A-B
                    // join takes out only one of them.
                    while (--index >= 0) {
                        path = (JetUPath) paths.elementAt(index);

                        v = path.getChildren();

                        JetUPrejoin localPrejoin;
                        for (int j = 0; j < v.size(); j++) {
                            localPrejoin = (JetUPrejoin) v.elementAt(j);

                            if (localPrejoin.match(prejoin)) {
                                path.remove(localPrejoin);

                                // A path emptied this way is also taken out of the container.
                                if (path.getChildren().size() <= 0) {
                                    children.removeElement(path);
                                    break;
                                }

                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    public void free() {
        refCount--;
    }

    /**
     * Seeds all three counts with zero, so the casts and intValue calls in add, getPaths and
     * getPrejoins always find an entry.
     */
    public JetUPrejoins() {
        namingCount.put(prejoinKey, new Integer(0));
        namingCount.put(tableInfoKey, new Integer(0));
        namingCount.put(pathKey, new Integer(0));
    }

    /**
     * The count is bumped before super.add, and only for the three known types; anything else, or
     * null, is returned without being stored.
     */
    public JetObject add(JetObject child) {
        if (child != null) {
            if (child instanceof JetUPrejoin) {
                namingCount.put(prejoinKey, new Integer(((Integer) namingCount.get(prejoinKey)).intValue() + 1));
                return super.add(child);
            } else if (child instanceof JetUTableInfo) {
                namingCount.put(tableInfoKey, new Integer(((Integer) namingCount.get(tableInfoKey)).intValue() + 1));
                return super.add(child);
            } else if (child instanceof JetUPath) {
                namingCount.put(pathKey, new Integer(((Integer) namingCount.get(pathKey)).intValue() + 1));
                return super.add(child);
            }
        }
        return child;

    }

    public java.lang.String toString() {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < children.size(); i++) {
            sb.append(children.elementAt(i).toString()).append(" | "); //$NON-NLS-1$
        }

        return sb.toString();
    }

    public Vector getPaths() {
        // The path count is used only as the initial capacity; the result follows the order of
        // children.
        Vector v = new Vector(((Integer) namingCount.get(pathKey)).intValue());

        for (int i = 0, c = children.size(); i < c; i++) {
            Object o = children.elementAt(i);

            if (o instanceof JetUPath)
                v.addElement(o);
        }

        return v;
    }

      /**
       * Replaces all paths with the given ones.
       * @param v the new paths
       *
       */
    public void setPaths(Vector v) {

        // Removes existing paths from the end so that indexes still to be visited stay valid; the
        // path count in namingCount is not lowered.
        int c = children.size();

        while (--c >= 0) {
            Object ob = children.elementAt(c);

            if (ob instanceof JetUPath)
                children.removeElement(ob);
        }

        c = v.size();

        for (int i = 0; i < c; i++) {
            // Each element must be a JetUPath, or the cast throws. Re-adding through add raises
            // the path count again by v.size().
            add((JetUPath) v.elementAt(i));
        }

    }

    public java.lang.String getInstancePrefix() {
        return INSTANCE_PREFIX;
    }

    /** Setter for property version.
     * @param version New value of property version.
     *
     */
    public void setVersion(int version) {
        this.version = version;
    }

    /** Getter for property version.
     * @return Value of property version.
     *
     */
    public int getVersion() {
        return version;
    }

    /** Does nothing.
     * @param namingCount ignored
     *
     */
    public void setNamingCount(Hashtable namingCount) {
    }

    /** Getter for property namingCount.
     * @return Value of property namingCount.
     *
     */
    public Hashtable getNamingCount() {
        return namingCount;
    }

    /** Does nothing.
     * @param isCached ignored
     *
     */
    public void setCached(boolean isCached) {
    }

    public void addTableView(JetUTableView view) {
        JetUTableInfo info = new JetUTableInfo();
        // New table info starts at (10,10) and gets one JetUColumnInfo per field of the view, in
        // field order.
        info.tableName.set(view.tableName.get());

        int c = children.size();
        JetUTableInfo last = info;
        last.x.set(10);
        last.y.set(10);
        int y = 0;
        int index = c;

        // Walks backward keeping y as the highest y seen so far. A table replaces last when its y
        // is at least that value and its x is greater than last's x. One table at (100,10) becomes
        // last, so the new one goes to (124,34). With children (50,10) then (10,40), no table
        // qualifies, so the new one goes to (34,34).
        while (--index >= 0) {
            Object o = children.elementAt(index);
            if (o instanceof JetUTableInfo) {
                JetUTableInfo innerInfo = ((JetUTableInfo) o);
                y = Math.max(innerInfo.y.get(), y);
                if (innerInfo.y.get() >= y) {
                    if (innerInfo.x.get() > last.x.get()) {
                        last = innerInfo;
                    }
                }
            }
        }

        // Offsets the new table by 24 in each direction from last and gives it a 100 by 100 size.
        info.x.set(last.x.get() + 24);
        info.y.set(last.y.get() + 24);
        info.width.set(100);
        info.height.set(100);

        Vector fields = view.getFields();
        JetUField resourceField = null;
        JetUColumnInfo columnInfo = null;

        c = fields.size();

        for (int i = 0; i < c; i++) {
            resourceField = (JetUField) fields.elementAt(i);
            columnInfo = new JetUColumnInfo();
            columnInfo.columnName.set(resourceField.colName.get());
            info.add(columnInfo);
        }

        // Added through add, so the table-info count rises.
        add(info);
    }

    /** Updates the table bounds and replaces the prejoins.
     * @param args1 table name to vector whose first element is the table's bounds
     * @param args2 prejoins as string arrays
     * @return false if both arguments are null
     *
     */
    public boolean update(Hashtable args1, Vector args2) {
        // Returns false only when both arguments are null; otherwise it returns true after
        // applying whichever arguments are present.
        boolean match = (args1 != null || args2 != null);

        if (!match) {
            match = false;
        } else {
            int c = children.size();
            // A non-null args2 replaces every existing prejoin child; table infos and paths are
            // kept.
            if (args2 != null) {
                int index = c;
                Object o;
                while (--index >= 0) {
                    o = children.elementAt(index);
                    if (o instanceof JetUPrejoin)
                        children.removeElement(o);
                }
                c = args2.size();

                JetUPrejoin prejoin = null;
                String[] joinValues;
                for (int i = 0; i < c; i++) {
                    prejoin = new JetUPrejoin();
                    // Each element must be a String array of at least ten entries, in the order
                    // getPrejoins writes them: from table, from column, to table, to column,
                    // operator, SQL92, outer join, opX, opY, moved.
                    joinValues = (String[]) args2.elementAt(i);
                    prejoin.tableFrom.set(joinValues[0]);
                    prejoin.columnFrom.set(joinValues[1]);
                    prejoin.tableTo.set(joinValues[2]);
                    prejoin.columnTo.set(joinValues[3]);
                    prejoin.operator.set(joinValues[4]);
                    prejoin.isSQL92.set(joinValues[5]);
                    prejoin.outerJoin.set(joinValues[6]);
                    prejoin.opX.set(joinValues[7]);
                    prejoin.opY.set(joinValues[8]);
                    prejoin.moved.set(joinValues[9]);
                    add(prejoin);
                }
            }

            // Every table info must have an entry in args1, keyed by its table name, whose first
            // element is a Rectangle; a null Rectangle leaves that table's bounds as they were.
            if (args1 != null) {
                JetUTableInfo info = null;
                Rectangle r = null;

                for (int i = 0, count = children.size(); i < count; i++) {
                    Object o = children.elementAt(i);
                    if (o instanceof JetUTableInfo) {
                        info = (JetUTableInfo) o;
                        Vector v = (Vector) args1.get(info.tableName.get());
                        r = (Rectangle) v.elementAt(0);
                        if (r != null) {
                            info.x.set(r.x);
                            info.y.set(r.y);
                            info.width.set(r.width);
                            info.height.set(r.height);
                        }
                    }
                }
            }
        }
        return match;
    }

    public void refer() {
        refCount++;
    }

    public Vector getPrejoins() {
        // Each prejoin becomes a ten-element String array in the same order update reads, so the
        // output of this method can be passed back to update.
        Vector v = new Vector(((Integer) namingCount.get(prejoinKey)).intValue());
        int c = children.size();
        Object o;
        JetUPrejoin prejoin;
        for (int i = 0; i < c; i++) {
            o = children.elementAt(i);
            if (o instanceof JetUPrejoin) {
                prejoin = (JetUPrejoin) o;
                v.add(new String[] {
                    prejoin.tableFrom.get(),
                    prejoin.columnFrom.get(),
                    prejoin.tableTo.get(),
                    prejoin.columnTo.get(),
                    prejoin.operator.get(),
                    new Boolean(prejoin.isSQL92.get()).toString(),
                    String.valueOf(prejoin.outerJoin.get()),
                    String.valueOf(prejoin.opX.get()),
                    String.valueOf(prejoin.opY.get()),
                    new Boolean(prejoin.moved.get()).toString() });
            }
        }
        return v;
    }

    /**
     * Each table maps to a Vector whose first element is its bounds as a Rectangle, followed by
     * its column names; update reads only that first element. If two table infos share a name, the
     * later one replaces the earlier in the result.
     */
    public Hashtable getTables() {
        JetUColumnInfo childInfo = null;
        Hashtable tables = new Hashtable();
        int c = children.size();
        Object o;
        JetUTableInfo table;
        Vector tempV;
        for (int i = 0; i < c; i++) {
            o = children.elementAt(i);
            if (o instanceof JetUTableInfo) {
                table = (JetUTableInfo) o;
                tempV = new Vector();
                tempV.addElement(new Rectangle(table.x.get(), table.y.get(), table.width.get(), table.height.get()));
                Vector vector = table.getChildren();
                for (int j = 0; j < vector.size(); j++) {
                    childInfo = (JetUColumnInfo) vector.elementAt(j);
                    tempV.addElement(childInfo.columnName.get());
                }
                tables.put(table.tableName.get(), tempV);
            }
        }
        return tables;
    }

    /** Always reports not cached.
     * @return false
     *
     */
    public boolean isCached() {
        return false;
    }

    /**
     * Empties children only; namingCount, refCount, version and namingTable keep their values.
     */
    public void clearMem() {
        children.removeAllElements();
    }

    public void setNamingTable(Hashtable namingTable) {
        // A null argument is ignored and the current table is kept.
        if (namingTable != null)
            this.namingTable = namingTable;
    }

    public Hashtable getNamingTable() {
        return namingTable;
    }
}
