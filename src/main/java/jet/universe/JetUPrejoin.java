/*
 * Describes one join between two table columns as persisted properties. The operator defaults to
 * "=", SQL92 to true, opX and opY to -1, and moved to false. `match` and `equal` are the two
 * comparisons that JetUPath and JetUPrejoins rely on. `match` looks only at the table pair, while
 * `equal` looks at every property. `clone` copies all ten properties into a new instance.
 */
package jet.universe;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetString;

public class JetUPrejoin extends JetUDBTreeNode {

    transient private static final String INSTANCE_PREFIX = "Prejoin"; //$NON-NLS-1$

    public JetString tableFrom = new JetString(this, "TableFrom"); //$NON-NLS-1$
    public JetString tableTo = new JetString(this, "TableTo"); //$NON-NLS-1$
    public JetString columnFrom = new JetString(this, "ColumnFrom"); //$NON-NLS-1$
    public JetString columnTo = new JetString(this, "ColumnTo"); //$NON-NLS-1$
    public JetString operator = new JetString(this, "Operator", "="); //$NON-NLS-1$
    public JetNumber outerJoin = new JetNumber(this, "OuterJoin"); //$NON-NLS-1$
    public JetBoolean isSQL92 = new JetBoolean(this, "SQL92", true); //$NON-NLS-1$
    public JetNumber opX = new JetNumber(this, "OpX", -1); //$NON-NLS-1$
    public JetNumber opY = new JetNumber(this, "OpY", -1); //$NON-NLS-1$

    public JetBoolean moved = new JetBoolean(this, "moved", false); //$NON-NLS-1$

    
    public java.lang.String toString() {
        // Produces text such as T1.ID=T2.ID, with the operator written between the two sides,
        // followed by the flags and the opX and opY values.
        StringBuffer sb = new StringBuffer(tableFrom + "." + columnFrom + operator + tableTo + "." + columnTo); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        sb.append(" OuterJoin : ").append(outerJoin).append(" SQL92 : ").append(isSQL92).append(" opX : ").append(opX) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
                .append(" opY : ").append(opY).append(" moved : ").append(moved); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        return sb.toString();
    }

    public java.lang.String getInstancePrefix() {
        return INSTANCE_PREFIX;
    }

    /**
     * Symmetric on table names: a join from A to B matches both A to B and B to A. Columns,
     * operator and flags are ignored, so two different joins between the same two tables match.
     * JetUPrejoins.removeTableView uses this to find path entries for a removed join.
     */
    public boolean match(JetUPrejoin df) {
        if (df == null)
            return false;
        else {
            if ((tableFrom.get().equals(df.tableFrom.get()) && tableTo.get().equals(df.tableTo.get()))
                    || (tableFrom.get().equals(df.tableTo.get()) && tableTo.get().equals(df.tableFrom.get())))
                return true;
            else
                return false;
        }

    }

    /**
     * Sets the ten listed properties on a fresh instance; any other state is what the no-argument
     * constructor gives.
     */
    public Object clone() {
        JetUPrejoin prejoin = new JetUPrejoin();

        prejoin.tableFrom.set(tableFrom.get());
        prejoin.tableTo.set(tableTo.get());
        prejoin.columnFrom.set(columnFrom.get());
        prejoin.columnTo.set(columnTo.get());
        prejoin.operator.set(operator.get());
        prejoin.outerJoin.set(outerJoin.get());
        prejoin.isSQL92.set(isSQL92.get());
        prejoin.opX.set(opX.get());
        prejoin.opY.set(opY.get());
        prejoin.moved.set(moved.get());

        return prejoin;
    }

    /**
     * Unlike match, direction matters: A to B and B to A are not equal even when their columns
     * agree. Strings are compared with equals, and numbers and booleans with ==, so every one of
     * the ten properties must agree.
     */
    public boolean equal(JetUPrejoin df) {
        if (df == null)
            return false;
        else {
            if ((tableFrom.get().equals(df.tableFrom.get())) && (tableTo.get().equals(df.tableTo.get()))
                    && (columnFrom.get().equals(df.columnFrom.get())) && (columnTo.get().equals(df.columnTo.get()))
                    && (operator.get().equals(df.operator.get())) && (outerJoin.get() == df.outerJoin.get())
                    && (isSQL92.get() == df.isSQL92.get()) && opX.get() == df.opX.get() && opY.get() == df.opY.get()
                    && moved.get() == df.moved.get())
                return true;
            else
                return false;
        }

    }
}
