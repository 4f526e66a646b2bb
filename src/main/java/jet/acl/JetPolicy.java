package jet.acl;

import java.util.Enumeration;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPolicyLinkException;
import jet.universe.psql.JetPsqlAndCondition;
import jet.universe.psql.JetSCGroup;

/**
 * This class is responsible for a logic acl policy.
 * It aggregates inner JetSCGroups and JetPolicies.
 *
 * @see JetSCGroup
 */
public class JetPolicy extends JetAbstractPolicy implements JPolicy, JetContainable {
    /**
     * Stored as LogicInEnd. The value joins this policy to the next sibling; union and intersect
     * set END on the last child and on the wrapper.
     */
    private JetString logic = new JetString(this, "LogicInEnd");

    private Vector children = new Vector(2);

    // indicates if this policy is used by an individual permission.
    private boolean isIndividual = false;

    public void broadcast(JetObject source, int type) {
    }

    /**
     * Sets whether this policy is used by an individual permission.
     *
     * @param isIndividual
     */
    public void setIndividual(boolean isIndividual) {
        this.isIndividual = isIndividual;
    }

    /**
     * Builds the textual logic expression of this policy and its children.
     */
    public String toString() {
        // Example: one SCGroup with entries {a,=,1,AND} and {b,>,2,OR}, under logic END, gives
        // "(((a=1)AND(b>2)ENDGroup)OR)END". Nested policies insert their own full text. Other
        // child types add nothing.
        String str = new String("(");

        Vector ch = getChildren();
        int size = (ch == null) ? 0 : ch.size();

        for (int i = 0; i < size; i++) {
            Object o = ch.elementAt(i);
            if (o instanceof JetPolicy) {
                str = str.concat(((JetPolicy) o).toString());
            } else if (o instanceof JetSCGroup) {
                String t = "(";
                String thisLogic = "";
                Vector v = ((JetSCGroup) o).getGroup();
                if (v != null) {
                    String[] strs;
                    int vSize = v.size();
                    for (int j = 0; j < vSize; j++) {
                        // Each entry is a String[] of at least four items: left, operator, right
                        // and logic.
                        strs = (String[]) v.elementAt(j);
                        // each entry holds left, operator, right and the logic to the next entry
                        if (j != vSize - 1) {
                            t = t.concat("(" + strs[0] + strs[1]
                                    + strs[2] + ")" + strs[3]);
                        } else {
                            t = t.concat("(" + strs[0] + strs[1]
                                    + strs[2] + ")" + "ENDGroup");
                            // The last entry's logic is written after the group's closing
                            // parenthesis, and ENDGroup takes its place inside.
                            thisLogic = strs[3];
                        }
                    }
                    t = t.concat(")" + thisLogic);
                }
                str = str.concat(t);
            }
        }

        return str.concat(")" + getLogic());
    }

    /**
     * Adds a child to this policy. JetSCGroup, JetPolicy and JetPsqlAndCondition children
     * get this policy as their parent.
     */
    public JetObject add(JetObject obj) {
        children.add(obj);
        // Children of any other type are stored without getting this policy as parent.
        if ((obj instanceof JetSCGroup) || (obj instanceof JetPolicy)
                || (obj instanceof JetPsqlAndCondition)) {
            obj.setParent(this);
        }

        return obj;
    }

    /**
     * Gets the logic of this JetPolicy.
     *
     * @return java.lang.String
     * @see #setLogic(String)
     */
    public String getLogic() {
        return logic.get();
    }

    /**
     * Sets the logic of this JetPolicy.
     *
     * @param l java.lang.String
     * @see #getLogic()
     */
    public void setLogic(String l) {
        logic.set(l);
    }

    /**
     * Copies only JetPolicy and JetSCGroup children. JetPsqlAndCondition children are not carried
     * over. Each SCGroup is rebuilt from its getGroup vector.
     */
    public void cloneChildren(JetPolicy po) {
        po.setLogic(logic.get());

        Vector v = getChildren();
        int size = v.size();
        for (int i = 0; i < size; i++) {
            Object o = v.elementAt(i);
            if (o instanceof JetPolicy) po.add(((JetPolicy) o).copy());
            if (o instanceof JetSCGroup) po.add(copySCGroup((JetSCGroup) o));
        }
    }

    /**
     * Gets the prefix of a JetPolicy instance.
     * The prefix is "Policy".
     *
     * @return java.lang.String
     * @see #getLogic
     */
    public String getInstancePrefix() {
        return "Policy";
    }

    /**
     * Makes union of this policy and the given policies. They are joined by OR.
     *
     * @param ps java.util.Enumeration the iterator of JPolicy, which must be JetPolicy.
     * @return jet.cs.jacl.JPolicy
     */
    public JPolicy unionJPolicies(Enumeration ps) throws JPolicyLinkException {
        // Example: this P and others Q, R give a wrapper with children P OR, Q OR, R END, and END
        // on the wrapper. A copy of this is added even when this is empty.
        JetPolicy rvalue = new JetPolicy();
        JetPolicy first = copy();
        JetPolicy p;
        Object o = null;

        first.setLogic("OR");
        rvalue.addPolicy(first);
        // Null elements and empty policies are skipped. Any other non-JetPolicy element throws,
        // and the partly built result is dropped.
        while (ps.hasMoreElements()) {
            o = ps.nextElement();
            if (o != null) {
                if (!(o instanceof JetPolicy))
                    throw new JPolicyLinkException(""); // cannot link
                if (!((JetPolicy) o).isEmptyPolicy()) {
                    p = ((JetPolicy) o).copy();
                    p.setLogic("OR");
                    rvalue.addPolicy(p);
                }
            }
        }

        // The copy of this is always the first child, so size - 1 is at least 0. With no other
        // policies, that copy alone gets END.
        Vector v = rvalue.getChildren();
        ((JetPolicy) v.elementAt(v.size() - 1)).setLogic("END");
        rvalue.setLogic("END");

        return rvalue;
    }

    /**
     * Adds a JetSCGroup to this JetPolicy.
     *
     * @param scg JetSCGroup
     * @return jet.universe.psql.JetSCGroup Returns the scGroup added.
     */
    public JetSCGroup addSCGroup(JetSCGroup scg) {
        return (JetSCGroup) (add(scg));
    }

    public Vector getChildren() {
        return children;
    }

    public boolean isIndividual() {
        return isIndividual;
    }


    /**
     * Compares two JetPolicy object based on logic and inner children.
     */
    public boolean equals(Object obj) {
        // Children are compared by position and must match in type. The logic must be non-null.
        // isIndividual is not compared.
        if (!(obj instanceof JetPolicy)) {
            return false;
        }

        // compare top logic
        if (!getLogic().equals(((JetPolicy) obj).getLogic())) {
            return false;
        }

        Vector ch1 = getChildren();
        Vector ch2 = ((JetPolicy) obj).getChildren();

        int size1 = (ch1 == null) ? 0 : ch1.size();
        int size2 = (ch2 == null) ? 0 : ch2.size();

        if (size1 != size2) {
            return false;
        }

        for (int i = 0; i < size1; i++) {
            Object child = ch1.elementAt(i);
            Object oChild = ch2.elementAt(i);

            if (child instanceof JetPolicy && oChild instanceof JetPolicy) {
                if (!((JetPolicy) child).equals((JetPolicy) oChild)) { // compare recursively
                    return false;
                }
                continue;
            } else if (child instanceof JetSCGroup && oChild instanceof JetSCGroup) {
                if (!equals((JetSCGroup) child, (JetSCGroup) oChild)) {
                    return false;
                }
                continue;
            } else if (child instanceof JetPsqlAndCondition && oChild instanceof JetPsqlAndCondition) {
                if (!equals((JetPsqlAndCondition) child, (JetPsqlAndCondition) oChild)) {
                    return false;
                }
                continue;
            }

            // Reached when the two children differ in type or are of a type not listed above.
            return false;
        }

        return true;
    }

    private boolean equals(JetSCGroup group, JetSCGroup oGroup) {
        if (group == null && oGroup == null) {
            return false;
        }

        if (oGroup == null || oGroup == null) {
            return false;
        }

        Vector ch1 = group.getChildren();
        Vector ch2 = oGroup.getChildren();

        int size1 = (ch1 == null) ? 0 : ch1.size();
        int size2 = (ch2 == null) ? 0 : ch2.size();

        if (size1 != size2) {
            return false;
        }

        // Only JetPsqlAndCondition children count. Any other child makes the groups unequal.
        for (int i = 0; i < size1; i++) {
            JetObject child = (JetObject) ch1.elementAt(i);
            JetObject oChild = (JetObject) ch2.elementAt(i);

            if (child instanceof JetPsqlAndCondition && oChild instanceof JetPsqlAndCondition) {
                if (!equals((JetPsqlAndCondition) child, (JetPsqlAndCondition) oChild)) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    private boolean equals(JetPsqlAndCondition sc, JetPsqlAndCondition oSc) {
        if (sc == null && oSc == null) {
            return true;
        }

        if (sc == null || oSc == null) {
            return false;
        }

        // All four fields are compared by value, and each must be non-null on sc.
        if (!sc.logic.get().equals(oSc.logic.get())
                || !sc.left.get().equals(oSc.left.get())
                || !sc.operator.get().equals(oSc.operator.get())
                || !sc.right.get().equals(oSc.right.get())) {
            return false;
        }

        return true;
    }

    /**
     * Adds a JetPolicy to this parent JetPolicy.
     *
     * @param jp jet.acl.JetPolicy
     * @return jet.acl.JetPolicy
     */
    public JetPolicy addPolicy(JetPolicy jp) {
        return (JetPolicy) (add(jp));
    }

    /**
     * Copies this JetPolicy.
     *
     * @return jet.acl.JetPolicy
     */
    public JetPolicy copy() {
        return (JetPolicy) clone();
    }

    /**
     * Finds whether this JetPolicy has no children.
     *
     * @return boolean   Returns true if the policy has no children.
     */
    public boolean isEmptyPolicy() {
        Vector v = getChildren();
        if ((v == null) || (v.size() == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Gets the intersect policy from inner Policy Iterator and this Policy.
     * This Policy and children Policies are separated by AND logic.
     *
     * @param ps java.util.Enumeration
     * @return jet.acl.JetPolicy
     */
    public JPolicy intersectJPolicies(Enumeration ps) throws JPolicyLinkException {
        JetPolicy rvalue = new JetPolicy();
        JetPolicy first = copy();
        JetPolicy p;
        Object o = null;

        first.setLogic("AND");
        rvalue.addPolicy(first);
        while (ps.hasMoreElements()) {
            o = ps.nextElement();
            if (o != null) {
                if (!(o instanceof JetPolicy))
                    throw new JPolicyLinkException(""); // cannot link
                if (!((JetPolicy) o).isEmptyPolicy()) {
                    p = ((JetPolicy) o).copy();
                    p.setLogic("AND");
                    rvalue.addPolicy(p);
                }
            }
        }

        Vector v = rvalue.getChildren();
        ((JetPolicy) v.elementAt(v.size() - 1)).setLogic("END");
        rvalue.setLogic("END");

        return rvalue;
    }

    /**
     * Gets the union policy of two policies.
     * This policy and the specified policy are separated by OR logic.
     *
     * @return jet.acl.JetPolicy
     * @see #intersect(JPolicy)
     */
    public JPolicy union(JPolicy jp) throws JPolicyLinkException {
        // Returns this instance itself, not a copy, when jp is null or empty, so changes to the
        // result also change this.
        if (jp == null)
            return this;
        if (!(jp instanceof JetPolicy))
            throw new JPolicyLinkException("");
        if (((JetPolicy) jp).isEmptyPolicy()) // blank jp, return bigger one
            return this;

        JetPolicy newPol = new JetPolicy();
        JetPolicy first = copy();
        JetPolicy second = ((JetPolicy) jp).copy();

        // Example: P union Q gives a wrapper with children P OR and Q END, and END on the wrapper.
        // Both children are copies.
        first.setLogic("OR");
        newPol.add(first);
        second.setLogic("END");
        newPol.add(second);
        newPol.setLogic("END");

        return newPol;
    }

    /**
     * Clears the inner children and logic. Sets logic to "END".
     *
     * @see #getLogic
     */
    public void clear() {
        // The isIndividual flag is left unchanged.
        children.removeAllElements();
        logic.set("END");
    }

    /**
     * Copies the SCGroup.
     *
     * @return jet.universe.psql.JetSCGroup
     */
    private JetSCGroup copySCGroup(JetSCGroup scg) {
        // A group with no group vector copies as null.
        if (scg == null)
            return null;
        Vector v = scg.getGroup();
        return (v != null) ? new JetSCGroup(v) : null;
    }

    /**
     * Creates a clone of JetPolicy object.
     *
     * @return java.lang.Object
     */
    public Object clone() {
        JetPolicy jp = new JetPolicy();

        jp.setLogic(this.getLogic());
        cloneChildren(jp);

        return jp;
    }

    /**
     * Remove inner child from this Policy.
     *
     * @return JetObject    Returns the removed child, or null if this Policy does not have it.
     */
    public JetObject remove(JetObject child) {
        // Unlike add, this leaves the removed child's parent unchanged.
        if (children.removeElement(child)) {
            return child;
        }
        return null;
    }

    /**
     * Gets the intersect policy of two policies.
     * This policy and the specified policy are separated by AND logic.
     *
     * @return jet.acl.JetPolicy
     * @see #union(JPolicy)
     */
    public JPolicy intersect(JPolicy jp) throws JPolicyLinkException {
        // As in union, a null or empty jp returns this instance, not a copy.
        if (jp == null) return this;
        if (!(jp instanceof JetPolicy)) throw new JPolicyLinkException("");
        if (((JetPolicy) jp).isEmptyPolicy()) {
            return this;                             // blank jp, return bigger one
        }

        JetPolicy newPol = new JetPolicy();
        JetPolicy first = copy();
        JetPolicy second = ((JetPolicy) jp).copy();

        // Example: P intersect Q gives a wrapper with children P AND and Q END, and END on the
        // wrapper.
        first.setLogic("AND");
        newPol.add(first);
        second.setLogic("END");
        newPol.add(second);
        newPol.setLogic("END");

        return newPol;
    }
}
