/*
 * Keeps an ordered list of children under a database tree node, moving each added child out of its
 * previous parent and marking the node modified on add and remove. Equality and similarity first
 * compare the node itself and then its children by resource name, using getFields instead of the
 * child list for queriable containers. After creation or addition, addEntitiesToTable walks the
 * subtree without recursion and registers each entity it reaches in the mapping table, and
 * BeforeRemove unregisters the children's entities recursively. broadcast passes an event down to
 * child containers other than the trigger.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.log.JRLogger;

/**
 * General JetUResourceContainer is a kind of JetContainable.
 */
public abstract class JetUResourceContainer extends JetUDBTreeNode implements JetContainable
{

    //the children of this container
    Vector children = new Vector();

    public JetUResourceContainer() {
    }

    public JetObject add(JetObject obj)
    {
        // An index of -1 means append at the end.
        return add(obj, -1);
    }

    public JetUResourceContainer(String strResourceName, String strDescription) {
        super(strResourceName, strDescription);
    }

    /**
     * Add the entities of this resource to the mapping table.
     */
    public void InitAfterCreate() {
        AfterAdd();
    }

    public void AfterAdd() {
        UMapTable mt = getMapTable();
        if(mt != null)
            addEntitiesToTable(mt);
    }

    public synchronized JetObject add(JetObject obj, int index) {
        if (obj != null) {
            // An object already held here is returned unchanged, with no reordering even when an
            // index is given and without marking the node modified; a child of another parent is
            // detached first so it belongs to one container.
            JetContainable originalParent = obj.getParent();
            if (originalParent != null) {
                if (originalParent == this)
                    return obj;
                originalParent.remove(obj);
            }

            // Any index other than -1 is passed to insertElementAt, which throws when the index is
            // negative or greater than the current size.
            if (index == -1)
                children.addElement(obj);
            else
                children.insertElementAt(obj, index);
            obj.setParent(this);
            objectModified();
        }
        return obj;
    }

    /**
     * Return true if this subset and specified subset have the same fields.
     */
    public boolean isEqualChildren(JetUResourceContainer cont) {
        Vector myv, otherv;
        if (this instanceof JetUQueriable)
            myv = ((JetUQueriable) this).getFields();
        else
            myv = this.getChildren();
        if (cont instanceof JetUQueriable)
            otherv = ((JetUQueriable) cont).getFields();
        else
            otherv = cont.getChildren();

        // Different counts end the check at once; two empty lists compare equal.
        boolean same = myv.size() == otherv.size();
        // Against a JetUQuery, a query field and its same-named counterpart of the same class must
        // also have equal table names, ignoring case: tables "orders" and "ORDERS" pass, "orders"
        // and "items" fail.
        boolean dontSameNames = cont instanceof JetUQuery;
        if (!same) return same;
        for (int i = 0; i < myv.size(); i++) {
            JetUDBTreeNode f = (JetUDBTreeNode) myv.get(i);
            // search the other field by name
            JetUDBTreeNode fOther = JetUDBTreeNode.findNodeByName(otherv, f.getResourceName());

            if (fOther == null) return false;
            if (dontSameNames && (f instanceof JetUFldQueryField)) {
                // When the two fields' classes differ, the table name is not compared and the name
                // match alone counts.
                if (f.getClass().getName().equals(fOther.getClass().getName())) {
                    same = ((JetUFldQueryField) f).getTableName().equalsIgnoreCase(((JetUFldQueryField) fOther).getTableName());
                    if (!same) return same;
                }
            }


        }
        return same;
    }

    public boolean isEqualTo(JetUResourceContainer other) {
        return isEqual(other);
    }

    public boolean equalTo(JetUResourceContainer other) {
        return isEqual(other);
    }

    public boolean isEqual(JetUResourceContainer other) {
        // The child comparison runs only when the superclass check has already passed.
        boolean b = super.isEqual(other);
        if (b) {
            b = isEqualChildren(other);
        }
        return b;
    }

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetUResourceContainer.class.getName());

    public boolean isSimilar(JetUResourceContainer other)
    {
        if (!this.getClass().getName().equals(other.getClass().getName())
                && !(this instanceof JetUTableView) && !(other instanceof JetUTableView) //Table view can match the similar component
                )
        {
            // Logging only; the similarity result below is computed independently.
            if (logger.isDebugEnabled())
                logger.debug("isSimilar\n" + name + " src:" + this.getClass().getName() + " target:" + other.getClass().getName());
        }

        // Similar means same name, children equal by isEqualChildren, and either both nodes are
        // table views or both have the same runtime class.
        boolean b = name.equal(other.name)
                && (((this instanceof JetUTableView)
                && (other instanceof JetUTableView)) //Table view can match the similar
                || this.getClass().getName().equals(other.getClass().getName()) //use class name to check the similar
                )
                && isEqualChildren(other);
        return b;
    }

    public boolean isSimilar(JetUDBTreeNode other) {
        // A node that is not a container is never similar or equal to this one.
        if ((other instanceof JetUResourceContainer) &&
                isSimilar((JetUResourceContainer) other))
            return true;
        else
            return false;

    }

    public boolean isEqual(JetUDBTreeNode othernode) {
        if ((othernode instanceof JetUResourceContainer) &&
                isEqual((JetUResourceContainer) othernode))
            return true;
        else
            return false;
    }

    /**
     * Get the children of this container.
     */
    public Vector getChildren() {
        return (Vector) children.clone();
    }

    /**
     *  Get the children of specified class name
     *
     */

    Vector getChildren(String className) {
        // Matches the exact runtime class name only, so subclasses are left out, unlike
        // getExtChildren.
        Vector vret = new Vector(1);
        for (int i = 0; i < children.size(); i++) {
            JetObject obj = (JetObject) children.get(i);

            if (obj.getClass().getName().equals(className)) {
                vret.add(obj);
            }
        }
        return vret;
    }

    public boolean equalsTo(JetUDBTreeNode tn)
    {
        return this.isEqual(tn);
    }

    /**
     * Get the children that are instances of the specified class name
     */
    Vector getExtChildren(String className) {
        Vector vret = new Vector(1);

        Class cs = null;

        try
        {
            // An unknown class name is logged and yields an empty vector rather than an exception.
            cs = Class.forName(className);
        }
        catch (ClassNotFoundException ex)
        {
            if (JetUResourceContainer.logger.isErrorEnabled())
            {
                JetUResourceContainer.logger.error("", ex);
            }
            return vret;
        }

        for (int i = 0; i < children.size(); i++) {
            JetObject obj = (JetObject) children.get(i);

            // isAssignableFrom also accepts subclasses and implementations of the named type.
            if (cs.isAssignableFrom(obj.getClass())) {
                vret.add(obj);
            }
        }

        return vret;
    }

    /**
     * For add/remove children to the container.
     */

    public JetObject remove(JetObject child)
    {
        // The node is marked modified before the membership check, so removing an object that is
        // not a child still marks it.
        objectModified();
        if (children.contains(child))
        {
            children.removeElement(child);
            child.setParent(null);
        }
        return child;
    }

    public synchronized JetObject remove(int index)
    {
        // An index outside the list throws from elementAt before anything is removed.
        return remove( (JetObject) children.elementAt(index));
    }

    public void removeall()
    {
        // Works on a copy so each removal does not shift the positions still to be visited.
        Vector v = (Vector) this.getChildren().clone();
        int count = v.size();
        for (int i = 0; i < count; i++)
        {
            remove( (JetObject) v.elementAt(i));
        }
    }

    /**
     * Remove the fields that this container include from the mapping table.
     */
    public void BeforeRemove() {
        UMapTable mt = getMapTable();
        if (mt != null)
            removeEntitiesFromTable(mt);
    }

    /**
     * Use the non recursive algorithm to add all entities to the mapping table.
     */
    void addEntitiesToTable(UMapTable mt) {

        // The explicit stack replaces recursion: vlist holds the child list at each open level and
        // pos the index of the next child to visit there, giving a depth-first preorder walk.
        final int ADDLENGTH = 10;

        int arrlen = 10;
        Vector vlist[] = new Vector[arrlen];
        int pos[] = new int[arrlen];
        int depth = 0;
        JetObject o = this;

        do {
            if (o instanceof JetUResourceEntity) {
                mt.addElement((JetUResourceEntity) o);
            }

            if (o instanceof JetUResourceContainer) {
                Vector v = ((JetContainable) o).getChildren();
                if (v.size() != 0) {
                    // The stack grows in steps of ten; entering an eleventh level with arrlen 10
                    // makes both arrays 20 long and copies the first 10 entries across.
                    if (depth + 1 > arrlen) {
                        arrlen += ADDLENGTH;
                        Vector vt[] = new Vector[arrlen];
                        int pt[] = new int[arrlen];
                        System.arraycopy(vlist, 0, vt, 0, arrlen - ADDLENGTH);
                        System.arraycopy(pos, 0, pt, 0, arrlen - ADDLENGTH);
                        vlist = vt;
                        pos = pt;
                    }

                    depth++;
                    vlist[depth - 1] = v;
                    // Position 1 is next because element 0 is visited straight away on the
                    // following pass.
                    pos[depth - 1] = 1;
                    o = (JetObject) v.elementAt(0);
                    continue;
                }
            }

            // go back up until a level with unvisited children is found
            for (; depth > 0; depth--) {
                Vector v = vlist[depth - 1];
                if (pos[depth - 1] < v.size()) {
                    o = (JetObject) v.elementAt(pos[depth - 1]);
                    pos[depth - 1]++;
                    break;
                }
            }
        }
        while (depth > 0);
    }

    /**
     * Remove the container(including all its subset or joins)
     * from the mapping table
     */
    void removeEntitiesFromTable(UMapTable mt) {
        // Unlike the add walk, this recurses into child containers and removes only the
        // descendants' entities, not this node.
        Vector v = getChildren();
        JetUResourceContainer cont = null;
        for (int i = 0, cnt = v.size(); i < cnt; i++) {
            JetObject obj = (JetObject) v.elementAt(i);
            if (obj instanceof JetUResourceContainer) {
                cont = (JetUResourceContainer) obj;
                cont.removeEntitiesFromTable(mt);
            }

            if (obj instanceof JetUResourceEntity)
                mt.removeElement((JetUResourceEntity) obj);
        }
    }

    public void broadcast(JetObject triggerObj, int event) {
        // The size is read once, so the loop assumes no child is added or removed while the event
        // is passed on.
        int cnt = children.size();
        int i = 0;

        while (i < cnt) {
            JetObject o = (JetObject) children.elementAt(i++);
            // The trigger is skipped by equals, and only containable children receive the event,
            // so leaf objects are not notified.
            if (!o.equals(triggerObj) &&
                    (o instanceof JetContainable))
                ((JetContainable) o).broadcast(triggerObj, event);
        }
    }
}
