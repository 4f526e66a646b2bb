package jet.datasource.hds;

import java.util.Enumeration;
import java.util.Vector;

import jet.xml.model.AttValuesNode;
import jet.xml.model.ElementNode;

/* *
 *
 * All the nodes created in SAX process are instances of this class
 * <br> It's different from AttValuesNode which record the attributes and their only one value
 */
public class HDSElementNode extends ElementNode {
    /**
     * Set on the match that findNodesByName returns. If the same node is matched again, it is
     * detached instead.
     */
    boolean visited = false;

    /**
     * The parent link set here is used by remove() and by the upward climb in fetchData.
     */
    public void appendChild(HDSElementNode newChild) {
        children.add(newChild);
        newChild.parent = this;
    }

    public HDSElementNode(String name) {
        super(name);
    }

    /**
     * Set data to current node
     * @param data The value of current node
     * @return True if success
     */
    public boolean setData(String data) {
        // With no value Vector nothing is stored, and the method returns false. Non-blank data is
        // appended to the last entry, so "a" and then "b" give "ab". Blank or null data adds a
        // null entry.
        if (value != null) {
            if (null != data && data.trim().length() > 0) {
                if (value.size() > 0) {
                    String last = (String) value.lastElement();
                    value.
                            setElementAt(last == null ? data : last +
                                    data,
                                         value.size() - 1);
                }
                else
                    value.addElement(data);
            }
            else
                value.addElement(null);
            return true;
        }

        return false;
    }

    /**
     * Remove attribute from children list
     * @param attr The attribute to remove
     */
    public void removeAtt(AttValuesNode attr) {
        // Attributes are keyed by name, so removing by name drops the entry.
        if (getAttributs().containsKey(attr.getName())) {
            getAttributs().remove(attr.getName());
        }
    }

    public void rmvNode(Object node) {
        if (node instanceof HDSElementNode)
            ((HDSElementNode) node).remove();
        else if (node instanceof AttValuesNode) {
            removeAtt((AttValuesNode) node);
        }
    }

    /**
     * Find the first unvisited child node matching the dotted name; visited matches are removed
     * @param name The child 's name
     * @param node The parent node
     * @param results The node results find in the whole children tree
     * @return The result vector
     */
    public final static Vector findNodesByName(String name, HDSElementNode node,
            Vector results) {
        Vector children = node.getChildren();
        String key = name;
        // A filled results Vector stops every further search, so only the first hit is returned.
        if (!results.isEmpty())
            return results;

        for (int i = 0; i < children.size(); i++) {
            HDSElementNode cnode = (HDSElementNode) children.elementAt(i);

            int index = key.indexOf(".");
            if (index > -1) {
                // Dotted names descend one level per segment: "rec.item" searches each child named
                // "rec" for a child "item".
                if (cnode.getName().equalsIgnoreCase(key.substring(0, index)))
                    results = findNodesByName(key.substring(index + 1), cnode,
                                                    results);
            }
            else if (cnode.getName().equalsIgnoreCase(key)) {
                if (cnode.visited == false) {

                    cnode.visited = true;
                    results.add(cnode);
                    break; //stop at the first unvisited match
                }
                else {
                    // A visited match is detached, and i-- keeps the loop on the child that shifts
                    // into its place.
                    cnode.remove();
                    i--;
                }
            }
        }

        return results;
    }

    /**
     * Get specified leaf node ,including AttValuesNode and HDSElementNode whose children are all ValueNodes or AttValuesNodes
     * @param names The specified leaf name list
     * @param results The result node list
     * @return The matched nodes
     */
    public Vector getSpecLeaves(Vector names, Vector results) {
        Vector children = this.getChildren();
        // First pass over attributes. Matched names are removed so the element pass and the
        // recursion do not match them again.
        for (int i=0;i<names.size() && names!=null;i++) {
            String name = (String) names.elementAt(i);            
            Enumeration att = getAttributs().elements();
            AttValuesNode anode = null;
            while (att.hasMoreElements()) {
                anode = (AttValuesNode) att.nextElement();
                String fName = ElementNode.getFullPath(this) + "." + anode.getName();
                if (fName.equalsIgnoreCase(name)) {
                    anode.setFullName(name);
                    results.add(anode);
                    if (i!=-1){
                        names.removeElementAt(i);
                        i--;
                    }
                        
                }
            }
        }

        for (int i=0;i<names.size() && names!=null;i++) {
            String name = (String) names.elementAt(i);
            for (int j = 0; j < children.size(); j++) {
                HDSElementNode cnode = (HDSElementNode) children.elementAt(j);
                // Other children are searched with the same shared names list, and matches are
                // removed from it.
                if (cnode.isLeaf() &&
                    ElementNode.getFullPath(cnode).equalsIgnoreCase(name)) {
                    // Repeated leaves (array values) all match, but the name goes only once.
                    results.add(cnode);
                    if (names.removeElement(name))
                        i--;
                } else
                    cnode.getSpecLeaves(names, results);
            }
        }
        return results;
    }

    /**
     * parent must be set. Calling this on the root or on a detached node throws a
     * NullPointerException.
     */
    public void remove() {
        parent.getChildren().removeElement(this);
        parent = null;
    }
}
