package jet.crosstab;

import guitools.toolkit.Unit;

import java.util.Stack;
import java.util.Vector;

import jet.connect.DbNumber;
import jet.util.Counter;
import jet.util.DbRecordable;
import jet.util.DbValueable;
import jet.util.IntKeyHashtable;
import jet.util.IntStack;
import jet.util.LongKeyHashtable;

/**
 * A node in a crosstab header tree. The root has a null key, and each node's hdl sets the order of
 * that node's children. Keys, path, coordinates and node count are computed on first use and then
 * cached.
 */
public class CTNode {
    public static final int COL_BIND_WIDTH = 0;

    public static final int NUM_OF_COL_BIND_VALUES = 1;

    public static final int NUM_OF_ROW_BIND_VALUES = 0;

    /**
     * Key of this node.
     */
    DbValueable key;

    /**
     * Sort value of this node.
     */
    DbValueable orderby = null;

    /**
     * Column bind values.
     */
    private Object[] colBindValues = null;

    /**
     * Row bind values.
     */
    private Object[] rowBindValues = null;

    /**
     * Parent node.
     */
    CTNode parent;

    /**
     * Child nodes, kept in header order.
     */
    Vector children;

    /**
     * Header definition of this node.
     */
    CTHdrDef hdl;

    /**
     * Cached number of descendant nodes, -1 when not yet counted.
     */
    private int cachedNumOfNodes = -1;

    public static final int PREORDER = -1;

    public static final int ENDORDER = 1;

    public static final int BOTHORDER = 0;

    static IntKeyHashtable dataModels = new IntKeyHashtable();

    static {
        dataModels.put(1, new Integer(1));
        dataModels.put(2, new Integer(2));
        dataModels.put(-1, new Integer(-1));
    }

    public Object getTotalDesc() {
        return hdl.getTotalDesc();
    }

    /**
     * Returns the number of nodes in the subtree rooted at this node.
     *
     * @return number of nodes, this node included
     */
    public final int getNumOfNodes() {
        // The count is computed on the first call and reused. Adding children later does not
        // recompute it.
        if (cachedNumOfNodes == -1) {
            countNodes();
        }

        // The +1 counts this node, so a leaf returns 1.
        return cachedNumOfNodes + 1;
    }

    /**
     * Adds a child node, or returns the existing child with the same key.
     *
     * @return the child registered for the key
     */
    CTNode addChild(DbValueable key, DbValueable orderby, DbRecordable record,
                    int [][] bindIndex, Object [][] defaultValues,
                    CTHdrDef childHdl, CTHdrDef parentHdl,
                    boolean inRow) {
        CTNode child;

        if (children == null) {
            children = new Vector();
        }

        // Without a sort value a child is placed by key. With one, it is matched by key but placed
        // by sort value. Either search leaves searchIndex at the match or at the insertion point,
        // and the code below relies on that.
        if (orderby == null) {
            if (containsKey(key)) {
                return (CTNode) children.elementAt(searchIndex);
            }
        } else {
            if (containsKeyOrder(key, orderby)) {
                return (CTNode) children.elementAt(searchIndex);
            }
        }

        // Both branches build the same node; inRow only chooses which bind values are filled.
        if (!inRow) {
            child = new CTNode(key, orderby, childHdl, this);

            child.setColBindValues(record, bindIndex, defaultValues);
        } else {
            child = new CTNode(key, orderby, childHdl, this);
            child.setRowBindValues(record, bindIndex, defaultValues);
        }

        // searchIndex still holds the insertion point from the search above, since no other search
        // runs in between.
        children.insertElementAt(child, searchIndex);

        return (CTNode) children.elementAt(searchIndex);
    }

    /**
     * Index of the match or the insertion point found by the last search.
     */
    private int searchIndex;

    /**
     * Searches the children for the key and sets searchIndex to the match
     * or to the insertion point.
     *
     * @param key node key
     * @return whether a child with the key exists
     */
    private boolean containsKey(DbValueable key) {
        searchIndex = 0;

        if (children.size() == 0) {
            return false;
        }

        int order = hdl.getOrder();

        // order 3: children kept in input order
        if (order == 3) {
            int size = children.size();

            // When no key matches, the loop ends with searchIndex equal to size, so a new child is
            // appended.
            for (searchIndex = 0; searchIndex < size; searchIndex++) {
                CTNode Node = childAt(searchIndex);

                if (Node.key.compareTo(key) == 0) {
                    return true;
                }
            }

            return false;
        } else {
            int i, j, priorI, priorJ;

            // binary search
            for (i = 0, j = children.size() - 1;;) {
                priorI = i;
                priorJ = j;

                // Order 0 keeps children ascending and order 1 descending. compareTo must return
                // exactly -1, 0 or 1, because any other non-zero result moves the search right.
                searchIndex = (i + j) / 2;

				int compRelate = key.compareTo(childAt(searchIndex).key);
				if (compRelate == 0) {
					return true;
				} else if ((order == 0 &&
                    compRelate == -1)||
                    (order == 1 &&
                    compRelate == 1)) {
					// Example, ascending keys 10, 20, 30 and key 25: the midpoint 20 moves i to 2,
					// then 30 ends the search with searchIndex 2, so 25 is inserted before 30.
					if (searchIndex != priorI) {
						j = searchIndex - 1;
					} else {
						return false;
					}
				} else {
					if (searchIndex != priorJ) {
						i = searchIndex + 1;
					} else {
						// The key belongs after the last candidate, so the insertion point is one
						// past it.
						++searchIndex;
						return false;
					}
                }
            }
        }
    }

    /**
     * Searches the children for the key; when it is absent, sets searchIndex
     * to the insertion point given by the sort value.
     *
     * @param key     node key
     * @param orderby sort value
     * @return whether a child with the key exists
     */
    private boolean containsKeyOrder(DbValueable key, DbValueable orderby) {

        searchIndex = 0;

        if (children.size() == 0) {
            return false;
        }

        // Keys are matched by a linear scan because the children are sorted by sort value, not by
        // key.
        int size = children.size();
        for (searchIndex = 0; searchIndex < size; searchIndex++) {
            CTNode Node = childAt(searchIndex);

            if (Node.key.compareTo(key) == 0) {
                return true;
            }
         }

        int order = hdl.getOrder();

        // input order: append after the last child
        if(order == 3) {
            // After the scan searchIndex equals size, so the new child is appended.
            return false;

        }else {
            int i, j, priorI, priorJ;

            // binary search on the sort value
            for (i = 0, j = children.size() - 1;; ) {
                priorI = i;
                priorJ = j;

                searchIndex = (i + j) / 2;

                int compRelate = orderby.compareTo( ( (CTNode) (children.elementAt(
                        searchIndex))).orderby);
                // An equal sort value is not a match. The new child goes before the existing child
                // with that sort value.
                if (compRelate == 0) {
                    return false;

                } else if ( (order == 0 && compRelate == -1) ||
                           (order == 1 && compRelate == 1)) {

                    if (searchIndex != priorI) {
                        j = searchIndex - 1;
                    } else {
                        return false;
                    }
                } else {
                    if (searchIndex != priorJ) {
                        i = searchIndex + 1;
                    } else {
                        ++searchIndex;
                        return false;
                    }
                }
            }
        }
    }

    /**
     * For example "Root->A->B". The root itself prints as "Root".
     */
    public String toString() {
        DbValueable[] keys = getKeys();
        StringBuffer path = new StringBuffer();
        path.append("Root");
        for (int i = 0; i < keys.length; i++) {
            path.append("->");
            path.append(keys[i]);
        }

        return path.toString();
    }

    /**
     * Constructor.
     *
     * @param key     node key
     * @param orderby sort value
     * @param hdl     header definition of this node
     * @param parent  parent node
     */
    public CTNode(DbValueable key, DbValueable orderby, CTHdrDef hdl, CTNode parent) {
        // The root passes a null key. Clones are stored so the node does not share the caller's
        // key and sort value objects.
        if (key != null) {
            this.key = (DbValueable) key.clone();
        }

        this.hdl = hdl;
        this.parent = parent;

        if (orderby != null) {
            this.orderby = (DbValueable) orderby.clone();

        }
    }

    /**
     * Returns the child at the given index.
     *
     * @param index index
     * @return the child at the index
     */
    public final CTNode childAt(int index) {
        return (CTNode) children.elementAt(index);
    }

    /**
     * coord[i] is the index of the next node on the path among the children of path[i]. The root
     * gets an empty array. The result is cached after the first call.
     */
    public int[] getCoord() {
        if (coord == null) {
            Vector path = getPath();
            int len = path.size() - 1;

            coord = new int[len];
            for (int i = 0; i < len; i++) {
                coord[i] = ((CTNode) path.elementAt(i)).indexOf( (CTNode) path.elementAt(i + 1));
            }
        }

        return coord;
    }

    /**
     * Returns the number of direct children.
     *
     * @return number of children
     */
    public final int getChildrenSize() {
        if (children == null) {
            return 0;
        } else {
            return children.size();
        }
    }

    /**
     * With enter true each node is added before its children (preorder), otherwise after them
     * (postorder).
     */
    private void collectNodes(Vector v, boolean enter) {
        if (enter) {
            v.addElement(this);
        }

        if (children == null || children.size() == 0) {
            ;
        } else {
            for (int i = 0; i < children.size(); i++) {
                ( (CTNode) children.elementAt(i)).collectNodes(v, enter);
            }
        }

        if (!enter) {
            v.addElement(this);
        }
    }

    /**
     * Throws a RuntimeException when no child has subNode's key. Overwrites searchIndex.
     */
    public int indexOf(CTNode subNode) {
        boolean found = subNode.orderby == null ? containsKey(subNode.key)
                : containsKeyOrder(subNode.key, subNode.orderby);
        if (!found) {
            throw new RuntimeException();
        }

        return searchIndex;
    }

    /**
     * Same ordering as collectNodes, and includes this node.
     */
    public Vector getNodeList(boolean enter) {
        Vector v = new Vector();

        if (enter) {
            v.addElement(this);
        }

        if (children == null || children.size() == 0) {
            ;
        } else {
            for (int i = 0; i < children.size(); i++) {
                ( (CTNode) children.elementAt(i)).collectNodes(v, enter);
            }
        }

        if (!enter) {
            v.addElement(this);
        }

        return v;
    }

    /**
     * Returns the number of descendant nodes.
     *
     * @return number of descendants
     */
    final int getNumOfNodesCached() {
        if (cachedNumOfNodes == -1) {
            countNodes();
        }

        return cachedNumOfNodes;
    }

    /**
     * Counts the descendant nodes (recursive).
     */
    void countNodes() {
        // The count is reset before summing. Each child contributes itself plus its descendants:
        // two leaf children give 2, one child with two leaves gives 3.
        cachedNumOfNodes = 0;

        if (children == null) {
            return;
        }

        for (int i = 0; i < children.size(); i++) {
            cachedNumOfNodes += ( (CTNode) children.elementAt(i)).getNumOfNodes();
        }
    }

    /**
     * Checks whether this node is a leaf.
     *
     * @return true for a non-root node without children
     */
    public final boolean isLeaf() {
        // The root is never a leaf, even when it has no children.
        if (getLayer() <= 0) {
            return false;
        }
        if (children == null || children.size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The path runs from the root to this node. The returned Vector is the cache itself, so
     * changing it changes later results of getPath, getKeys and getCoord.
     */
    public Vector getPath() {
        if (path != null) {
            return path;
        }
        path = new Vector();
        CTNode n = this;
        while (true) {
            path.insertElementAt(n, 0);
            n = n.parent;
            if (n == null) {
                break;
            }
        }

        return path;
    }

    public void dump() {
        traverse( -1, -1, null, false);
    }

    private void enter(int datamodel, Stack s, boolean inRow) {
    }

    /**
     * Checks whether this node is the root.
     *
     * @return true for the root
     */
    public final boolean isRoot() {
        // Layer 0 only occurs for a node with no parent.
        if (getLayer() != 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns the depth of this node below the root.
     *
     * @return layer
     */
    public final int getLayer() {
        return getKeys().length;
    }

    private DbValueable[] keys;
    private int[] coord;
    private Vector path;

    /**
     * The root's key is excluded, so keys[i] is the key at depth i + 1.
     */
    public DbValueable[] getKeys() {
        if (keys != null) {
            return keys;
        }

        Vector path = getPath();
        int len = path.size() - 1;

        keys = new DbValueable[len];
        for (int i = 0; i < len; i++) {
            keys[i] = ( (CTNode) path.elementAt(i + 1)).key;
        }

        return keys;
    }

    /**
     * Does one data model's work for this node, reading its arguments from the shared stack s. In
     * model 1 every call pops the Boolean flag on top and pushes one back, so the stack depth
     * stays the same for the next node.
     */
    private void visit(int datamodel, Stack s, boolean inRow) {
        switch (datamodel) {
            case 1:
                // the flag on top of the stack selects which header is being walked
                if (((Boolean) s.pop()).booleanValue()) {
                    // With the flag true, the entries from the top down are cell, xFixFax, map, gt
                    // and gi.
                    Integer cell = (Integer) s.elementAt(s.size() - 1);
                    Boolean xFixFax = (Boolean) s.elementAt(s.size() - 2);
                    LongKeyHashtable map = (LongKeyHashtable) s.elementAt(s.size() -
                        3);
                    CTNode gt = (CTNode) s.elementAt(s.size() - 4);
                    Integer gi = (Integer) s.elementAt(s.size() - 5);

                    // This node is pushed so the nested walk of gt sees it as the partner node.
                    // The cell value is passed as the traversal order.
                    s.push(this);
                    s.push(Boolean.FALSE);
                    gt.traverse(cell.intValue(), datamodel, s, false);
                    // Removes the FALSE left by the nested visits and this node, then restores
                    // TRUE for the next node of the outer walk.
                    s.pop();
                    s.pop();
                    s.push(Boolean.TRUE);
                } else {
                    // With the flag false, the node pushed by the outer walk is on top, followed
                    // by the same five entries.
                    CTNode node = (CTNode) s.elementAt(s.size() - 1);
                    Integer cell = (Integer) s.elementAt(s.size() - 2);
                    Boolean xFixFax = (Boolean) s.elementAt(s.size() - 3);
                    LongKeyHashtable map = (LongKeyHashtable) s.elementAt(s.size() -
                        4);
                    CTNode gt = (CTNode) s.elementAt(s.size() - 5);
                    Integer gi = (Integer) s.elementAt(s.size() - 6);

                    CTGroup group = null;
                    // xFixFax decides which of the two nodes comes first in the group key.
                    if (xFixFax.booleanValue()) {
                        group = (CTGroup) map.get(CTGroup.key(node, this));
                    } else {
                        group = (CTGroup) map.get(CTGroup.key(this, node));
                    }

                    if (group != null) {
                        group.computeResults(gi, s);
                    }

                    s.push(Boolean.FALSE);
                }

                break;

            case 2:
                // Model 2 fills the header grid. The bottom of the stack holds cells, counter and
                // ns, and the counter gives this node's slot, one slot per visited node.
                CTHdrCell[][] cells = (CTHdrCell[][]) s.elementAt(0);
                Counter counter = (Counter) s.elementAt(1);
                CTNode[] ns = (CTNode[]) s.elementAt(2);
                int cellIndex = counter.getCount();

                if (isRoot()) {
                    cells[0][cellIndex] = new CTHdrCell(this, false);
                } else if (isLeaf()) {
                    cells[getLayer() - 1][cellIndex] = new CTHdrCell(this, true);

                } else {
                    // A node with children takes two rows: one at its own level and one below it.
                    if (inRow) {
                        cells[getLayer() - 1][cellIndex] = new CTHdrCell(this,
                            true);
                        cells[getLayer()][cellIndex] = new CTHdrCell(this,
                            false);
                    } else {
                        // Column headers are visited after their descendants. A node visited at
                        // slot 7 with 3 descendants therefore puts its heading at slot 4, above
                        // its first descendant.
                        cells[getLayer() - 1][cellIndex - getNumOfNodesCached()] = new CTHdrCell(this,
                            true);
                        cells[getLayer()][cellIndex] = new CTHdrCell(this,
                            false);
                    }
                }
                ns[cellIndex] = this;

                counter.increase();

                break;

        }
    }

    public Object[] getColBindValues() {
        return colBindValues;
    }

    public Object[] getRowBindValues() {
        return rowBindValues;
    }

    /**
     * Walks the subtree without recursion.
     *
     * @param order     PREORDER, ENDORDER or BOTHORDER
     * @param datamodel operation performed on each visited node
     * @param s         shared operation stack
     * @param inRow     true visits nodes before their children, false after
     */
    void traverse(int order, int datamodel, Stack s, boolean inRow) {
        Stack stack = new Stack();
        IntStack indexes = new IntStack();
        CTNode current = this;
        int index = 0;

        // The walk uses explicit stacks instead of recursion. indexes holds the child index to
        // resume at for each stacked node.
        if (inRow) {
            while (true) {
                // Index 0 means first arrival. Returning from a child gives a larger index, so no
                // node is entered or visited twice.
                if (index == 0) {
                    // PREORDER (-1) only enters, ENDORDER (1) only visits, and BOTHORDER (0) does
                    // both.
                    if (order <= BOTHORDER) {
                        current.enter(datamodel, s, inRow);
                    }

                    if (order >= BOTHORDER) {
                        current.visit(datamodel, s, inRow);
                    }
                }

                if (current.children != null && index < current.children.size()) {
                    stack.push(current);
                    indexes.push(index);
                    current = current.childAt(index);
                    index = 0;
                } else {
                    if (stack.size() == 0) {
                        break;
                    }
                    current = (CTNode) stack.pop();
                    index = indexes.pop() + 1;
                }
            }
        } else {

            while (true) {
                if (current.children != null &&
                    index < current.children.size()) {
                    stack.push(current);
                    indexes.push(index);
                    current = current.childAt(index);
                    index = 0;

                    // Here enter runs on descent into a child, so the start node itself is never
                    // entered.
                    if (order <= BOTHORDER) {
                        current.enter(datamodel, s, false);
                    }
                } else {
                    // visit runs once the last child is done, so every node comes after its
                    // descendants.
                    if (order >= BOTHORDER) {
                        current.visit(datamodel, s, false);
                    }

                    if (stack.size() == 0) {
                        break;
                    }
                    current = (CTNode) stack.pop();
                    index = indexes.pop() + 1;
                }
            }

        }
    }

    /**
     * Sets the column bind values (widths) of this node from the record,
     * falling back to the defaults for unbound, null or negative values.
     *
     * @param r                record
     * @param bindValueRMIndex record indexes of the bound values, -1 if unbound
     * @param defaultValues    default values
     */
    public void setColBindValues(DbRecordable r, int[][] bindValueRMIndex, Object[][] defaultValues) {

        // There is one bind value slot, holding an int array with one width per bind.
        colBindValues = new Object[1];

        int[] temp = new int[bindValueRMIndex.length];
        for (int i=0; i<temp.length; i++) {
            // -1 means unbound: the default is used and the record is not read. Defaults must be
            // Integer.
            if (bindValueRMIndex[i][0] == -1) {
                temp[i] = ((Integer)defaultValues[i][0]).intValue();
                continue;
            }
            DbNumber width = (DbNumber) r.getValue(bindValueRMIndex[i][0]);
            // Null or negative widths fall back to the default, while zero is kept.
            if (width.isNull() || width.doubleValue() < 0) {
                temp[i] = ((Integer)defaultValues[i][0]).intValue();
            } else {
                // Record widths are in inches and are converted to units.
                temp[i] = Unit.convertInchToUnit(width.doubleValue());
            }
        }

        colBindValues[0] = temp;
    }

    public void setRowBindValues(DbRecordable r, int[][] bindValueRMCoordinary, Object[][] defaultValues) {
    }
}
