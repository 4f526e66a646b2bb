/*
 * Groups JetUPrejoin children under a pathName and compares paths by their joins. `add` lets only
 * JetUPrejoin children in, so `match`, `equal` and `clone` can cast every child without checking.
 * `match` looks only at the table pair of each join. `equal` needs every property of each join to
 * agree. `clone` builds a new path from copies of each join.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetString;

public class JetUPath extends JetUResourceContainer {

    transient private static final String INSTANCE_PREFIX = "UPath"; //$NON-NLS-1$

    public JetString pathName = new JetString(this, "PathName"); //$NON-NLS-1$

    public java.lang.String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Path : ").append(pathName); //$NON-NLS-1$

        for (int i = 0; i < children.size(); i++) {
            sb.append('\n').append(children.elementAt(i).toString());
        }

        return sb.toString();
    }

    /**
     * A null or any child that is not a JetUPrejoin is handed back unchanged without being added,
     * so the return value alone does not show whether the child was stored.
     */
    public JetObject add(JetObject child) {
        if (child != null && child instanceof JetUPrejoin)
            return super.add(child);
        return child;
    }

    public java.lang.String getInstancePrefix() {
        return INSTANCE_PREFIX;
    }

    /**
     * Each child of the other path must find some local child with the same table pair, and the
     * child counts must be equal; children are not paired one to one. For example, another path
     * A-B, A-B matches a local A-B, C-D, because both of its children find the local A-B and 2
     * equals 2.
     */
    public boolean match(JetUPath path) {
        boolean match = false;
        Vector v = path.getChildren();
        int c = v.size();
        int localC = children.size();

        if (c == localC) {
            JetUPrejoin prejoin;
            boolean innermatched;
            int i;
            for (i = 0; i < c; i++) {
                innermatched = false;
                prejoin = (JetUPrejoin) v.elementAt(i);

                for (int j = 0; j < localC; j++) {
                    if (prejoin.match((JetUPrejoin) children.elementAt(j))) {
                        innermatched = true;
                        break;
                    }
                }

                if (!innermatched)
                    break;
            }

            // The outer loop leaves i equal to c only if no child broke out early; with two empty
            // paths c is 0, so they match.
            if (i == c)
                match = true;
        }

        return match;
    }

    public Object clone() {
        JetUPath path = new JetUPath();
        path.pathName.set(pathName.get());

        Vector v = getChildren();

        JetUPrejoin prejoin;

        for (int i = 0; i < v.size(); i++) {
            prejoin = (JetUPrejoin) ((JetUPrejoin) v.elementAt(i)).clone();

            // Goes through add, which accepts these copies because each is a JetUPrejoin.
            path.add(prejoin);
        }

        return path;
    }

    /**
     * Checks from the local side, unlike match, and uses the full JetUPrejoin.equal. Duplicates
     * are not paired, so local A-B, A-B equals another A-B, C-D.
     */
    public boolean equal(JetUPath path) {
        Vector v = path.getChildren();
        int c = v.size();
        int localC = children.size();
        if (c != localC)
            return false;

        JetUPrejoin prejoin;
        boolean inmatched;
        boolean matched = true;
        for (int i = 0; i < localC; i++) {
            inmatched = false;
            prejoin = (JetUPrejoin) children.elementAt(i);

            for (int j = 0; j < c; j++) {
                if (prejoin.equal((JetUPrejoin) v.elementAt(j))) {
                    inmatched = true;
                    break;
                }
            }

            if (!inmatched)
                return false;
            else {
                matched = matched & inmatched;
            }
        }

        // Reached only when every local child found an equal child; two empty paths are equal.
        return true;
    }

}
