package guitools.tree;

import guitools.list.SingleColList;
import guitools.list.SingleColListActionListener;
import guitools.list.SingleColListItem;
import guitools.list.SingleColListMouseListener;

import java.awt.Image;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import jet.JResource;

/**
 * Owns the root nodes and a single TreeView, turns list events into tree events, and asks an
 * optional TreeManager about visibility, images, text checks and deletions.
 */
public class Tree implements SingleColListActionListener, 
                              SingleColListMouseListener, KeyListener {

    /** no part of the node is pointed */
    public static final int PART_NONE = 0;

    /** the node's image is clicked */
    public static final int PART_IMAGE = 1;

    /** the node's text is clicked */
    public static final int PART_TEXT = 2;

    /** the indicator image for expanding */
    static Image expandImage = JResource.getImage("Expand");

    /** the indicator image for collapsing */
    static Image collapseImage = JResource.getImage("Collapse");

    /** root nodes */
    private Vector nodes = null;

    /** the view to show the tree */
    private TreeView view;

    /** action listeners for the tree */
    private Vector actionListeners = null;

    /** mouse listeners for the tree */
    private Vector mouseListeners = null;

    /** key listeners for the tree */
    private Vector keyListeners = null;

    /** 
     * the tree manager which manages all user actions which wants to 
     * create, modify or remove nodes from the tree
     */
    TreeManager manager = null;

    ///////////////////////////////////////////////////////////////////////////
    //                the following are private methods                      //
    ///////////////////////////////////////////////////////////////////////////
    /**
     * to collect all of the leaf nodes of a set of nodes and put them
     * into another vector
     */
    public void getLeafNodes(Vector nds, Vector leafs) {
        // A null vector counts as empty. A node whose sub node vector is null or empty is a leaf;
        // for root A with children B, a leaf, and C, whose only child is D, the leaves are B then
        // D.
        int size = (nds == null) ? 0 : nds.size();
        
        for(int i = 0; i < size; i++) {
            TreeNode nd = (TreeNode)nds.elementAt(i);
            Vector subNds = nd.getSubNodes();
            if(subNds == null || subNds.size() == 0) {
                leafs.addElement(nd);
            }
            else {
                getLeafNodes(subNds, leafs);
            }
        }
    }

    /**
     * to collect all of the nodes of a set of root nodes and put them into 
     * another vector, which include depth search for the sub nodes
     */
    private void collectNodes(Vector nodes, TreeNode rootNode) {
        // Nodes are added before their sub nodes; for the example tree A, B, C, D the order is A,
        // B, C, D.
        nodes.addElement(rootNode);
        Vector subNds = rootNode.getSubNodes();

        if(subNds != null) {
            for(int i = 0; i < subNds.size(); i++) {
                TreeNode nd = (TreeNode)subNds.elementAt(i);
                collectNodes(nodes, nd);
            }
        }
    }

    /**
     * get the first node and all of its sub nodes which field of 'text' 
     * holds the text being searched 
     */
    private TreeNode getFirstTreeNode(Vector nodes, String text, boolean bIpc) {
        // Depth first, a node is tested before its subtree and earlier siblings before later ones,
        // so the first match in that order wins. Every node reached must have non-null text.
        TreeNode curNode, retNode, foundNode = null;

        if(nodes != null) {
            int size = nodes.size();
            for(int i = 0; i < size; i++) {    
                curNode = (TreeNode)nodes.elementAt(i);
                // bIpc selects a case-insensitive comparison, so "Item" matches "ITEM" only when
                // bIpc is true.
                if(bIpc) {
                    if(curNode.getText().equalsIgnoreCase(text)) {
                        foundNode = curNode;
                    }
                }
                else {
                    if(curNode.getText().equals(text)) {
                        foundNode = curNode;
                    }
                }
                if(foundNode != null) {
                    break;
                }
                else {
                    retNode = getFirstTreeNode(curNode.getSubNodes(), 
                                               text, bIpc);
                    if(retNode != null) {
                        foundNode = retNode;
                        break;
                    }
                }
            }
        }
        return foundNode;
    }

    private void addVisibleItems(TreeView tView, 
                                 Vector rootNodes, 
                                 boolean bExpand) {
        int size = rootNodes.size();
        Vector items = new Vector(size);
        
        // With bExpand every visible root is followed by its visible subtree; without it only the
        // visible roots are added, one item each.
        if(bExpand) {
            for(int i = 0; i < size; i++) {
                TreeNode nd = (TreeNode)rootNodes.elementAt(i);
                if(isVisible(nd)) {  
                    items.addElement(new TreeViewItem(nd));
                    if(hasVisibleSubNode(nd)) {
                        // the following will cause recursive method calls,
                        // which maybe the largest overhead for this method
                        addVisibleSubItems(items, nd);
                    }
                } // end if node is visible
            }
        }
        else {
            for(int i = 0; i < size; i++) {
                TreeNode nd = (TreeNode)rootNodes.elementAt(i);
                if(isVisible(nd)) {  
                    items.addElement(new TreeViewItem(nd));
                } // end if node is visible
            }
        }

        // All items are collected first and handed to the view in one call, in display order.
        tView.addItems(items);
    }

    private void addVisibleSubItems(Vector items, TreeNode parentNode) {
        // getVisibleSubNds returns null when the parent has no sub nodes at all, so this method
        // relies on being called only for a parent that has sub nodes; callers check
        // hasVisibleSubNode first.
        Vector subNodes = getVisibleSubNds(parentNode);
        int size = subNodes.size();
        
        if(parentNode.needSort()) {
            TreeViewItem[] ifs = new TreeViewItem[size];

            for(int i = 0; i < size; i++) {
                ifs[i] = 
                    new TreeViewItem((TreeNode)subNodes.elementAt(i));
            }
            // The items are read back from ifs after sortItems, so the order sortItems leaves in
            // the array becomes the display order of these siblings and of the subtrees that
            // follow each one.
            view.quickSort(parentNode, ifs);
            
            // Each item is added before its own sub items, so the flat list keeps depth first
            // order: parent, then its whole visible subtree, then the next sibling.
            for(int i = 0; i < size; i++) {
                TreeNode node = ifs[i].getNode();
                items.addElement(ifs[i]);
                if(hasVisibleSubNode(node)) {
                    // the following will cause recursive method calls,
                    // which maybe the largest overhead for this method
                    addVisibleSubItems(items, node);
                }
            }
        }
        else {
            for(int i = 0; i < size; i++) {
                TreeNode node = (TreeNode)subNodes.elementAt(i);
                items.addElement(new TreeViewItem(node));
                if(hasVisibleSubNode(node)) {
                    // the following will cause recursive method calls,
                    // which maybe the largest overhead for this method
                    addVisibleSubItems(items, node);
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //               the following are methods for implementing              //
    //                                                                       //
    //                      SingleColListActionListener                      //
    //                      SingleColListMouseListener                       //
    //                              KeyListener                              //  
    ///////////////////////////////////////////////////////////////////////////
    /**
     * the method is from the action listener's list:
     * a selection has been changed in the list
     */
    public void selectionChanged(SingleColList list) {
        if(actionListeners != null) {
            // The lock is held for the whole dispatch, so adding or removing listeners from
            // another thread waits until every listener has been notified. The size is read once
            // per dispatch.
            synchronized(actionListeners) {
                if(actionListeners.size() > 0) {
                    int size = actionListeners.size();
                    for(int i = 0; i < size; i++) {
                        TreeActionListener aListener;
                        aListener = 
                            (TreeActionListener)actionListeners.elementAt(i);
                        aListener.selectionChanged(this);
                    }
                }
            }
        }
    }

    /**
     * the method is from the action listener's list: 
     * the index of the current has been changed in the list
     */
    public void currentChanged(SingleColList list, 
                               SingleColListItem prev, 
                               SingleColListItem cur) {
        if(actionListeners != null) {
            synchronized(actionListeners) {
                if(actionListeners != null && actionListeners.size() > 0) {
                    int size = actionListeners.size();
                    for(int i = 0; i < size; i++) {
                        TreeActionListener aListener;
                        aListener = 
                            (TreeActionListener)actionListeners.elementAt(i);
                        // Items from the list are always TreeViewItem here, so listeners receive
                        // tree nodes rather than list items; a null item becomes a null node.
                        TreeNode prevNode = 
                            (prev == null) ? null : ((TreeViewItem)prev)
                                                        .getNode();
                        TreeNode curNode = 
                            (cur == null) ? null : ((TreeViewItem)cur)
                                                        .getNode();
                        aListener.currentChanged(this, prevNode, curNode);
                    }
                }
            }
        }
    }

    /**
     * the method is from the mouse listener's list: 
     * mouse button is pressed in the list
     */
    public void mousePressed(SingleColList list, 
                             SingleColListItem item,
                             MouseEvent evt) {
        if(mouseListeners != null) {
            synchronized(mouseListeners) {
                if(mouseListeners != null && mouseListeners.size() > 0) {
                    int size = mouseListeners.size();
                    // A press outside any item arrives as a null item and is forwarded with a null
                    // node.
                    TreeNode nd = (item == null) ? 
                        null : ((TreeViewItem)item).getNode();
                    for(int i = 0; i < size; i++) {
                        TreeMouseListener mListener;
                        mListener =
                            (TreeMouseListener)mouseListeners.elementAt(i);
                        mListener.mousePressed(this, nd, evt);
                    }
                }
            }
        }
    }


    /**
     * the method is from the mouse listener's list: 
     * mouse button is clicked in the list
     */
    public void mouseClicked(SingleColList list, 
                             SingleColListItem item,
                             MouseEvent evt) {
        if(mouseListeners != null) {
            synchronized(mouseListeners) {
                if(mouseListeners != null && mouseListeners.size() > 0) {
                    int size = mouseListeners.size();
                    TreeNode nd = (item == null) ? 
                        null : ((TreeViewItem)item).getNode();
                    for(int i = 0; i < size; i++) {
                        TreeMouseListener mListener;
                        mListener =
                            (TreeMouseListener)mouseListeners.elementAt(i);
                        mListener.mouseClicked(this, nd, evt);
                    }
                }
            }
        }
    }

    /**
     * the method is from the mouse listener's list: 
     * mouse button is released in the list
     */
    public void mouseReleased(SingleColList list, 
                              SingleColListItem item,
                              MouseEvent evt) { 
        if(mouseListeners != null) {
            synchronized(mouseListeners) {
                if(mouseListeners != null && mouseListeners.size() > 0) {
                    int size = mouseListeners.size();
                    TreeNode nd = (item == null) ? 
                        null : ((TreeViewItem)item).getNode();
                    for(int i = 0; i < size; i++) {
                        TreeMouseListener mListener;
                        mListener =
                            (TreeMouseListener)mouseListeners.elementAt(i);
                        mListener.mouseReleased(this, nd, evt);
                    }
                }
            }
        }
    }
    
    /**
     * the method is from the key listener's list: 
     * key is pressed in the tree
     */
    public void keyPressed(KeyEvent evt) {
        if(keyListeners != null) {
            synchronized(keyListeners) {
                // only forward event from the tree
                if(evt.getComponent() == view 
                    && keyListeners.size() > 0) {
                    int size = keyListeners.size();
                    for(int i = 0; i < size; i++) {
                        KeyListener kListener;
                        kListener =
                            (KeyListener)keyListeners.elementAt(i);
                        kListener.keyPressed(evt);
                    }
                }
            }
        }
    }

    /**
     * the method is from the key listener's list: 
     * key is released in the tree
     */
    public void keyReleased(KeyEvent evt) {
        if(keyListeners != null) {
            synchronized(keyListeners) {
                // only forward event from the tree
                if(evt.getComponent() == view 
                    && keyListeners.size() > 0) {
                    int size = keyListeners.size();
                    for(int i = 0; i < size; i++) {
                        KeyListener kListener;
                        kListener =
                            (KeyListener)keyListeners.elementAt(i);
                        kListener.keyReleased(evt);
                    }
                }
            }
        }
    }

    /**
     * the method is from the key listener's list: 
     * key is typed in the tree
     */
    public void keyTyped(KeyEvent evt) {
        if(keyListeners != null) {
            synchronized(keyListeners) {
                // only forward event from the tree
                if(evt.getComponent() == view 
                    && keyListeners.size() > 0) {
                    int size = keyListeners.size();
                    for(int i = 0; i < size; i++) {
                        KeyListener kListener;
                        kListener =
                            (KeyListener)keyListeners.elementAt(i);
                        kListener.keyTyped(evt);
                    }
                }
            }
        }
    }

    /**
     * fire a event that nodes are removed from the tree
     */
    private void fireNodesRemoved(Vector nodes) {
        if(actionListeners != null) {
            synchronized(actionListeners) {
                if(actionListeners != null && actionListeners.size() > 0) {
                    int size = actionListeners.size();
                    for(int i = 0; i < size; i++) {
                        TreeActionListener aListener;
                        aListener = 
                            (TreeActionListener)actionListeners.elementAt(i);
                        aListener.nodesRemoved(this, nodes);
                    }
                }
            }
        }        
    }

    /**
     * fire a event that a node's text is changed
     */
    void fireTextChanged(TreeNode nd, String prevText) {
        if(actionListeners != null) {
            synchronized(actionListeners) {
                if(actionListeners != null && actionListeners.size() > 0) {
                    int size = actionListeners.size();
                    for(int i = 0; i < size; i++) {
                        TreeActionListener aListener;
                        aListener = 
                            (TreeActionListener)actionListeners.elementAt(i);
                        aListener.textChanged(this, nd, prevText);
                    }
                }
            }
        }        
    }
 
    /**
     * to ask the tree manager whether the changed text is valid;
     * the manager's answer -1 leaves the decision to the node
     */
    boolean isTextValid(TreeNode nd, String text) {
        if(manager == null) {
            return nd.isTextValid(text);
        }
        else {
            // Same three-way rule as isVisible: -1 lets the node decide, 1 accepts, any other
            // value rejects the text.
            short r = manager.isTextValid(this, nd, text);
            if(r == -1) {
                return nd.isTextValid(text);
            }
            else if(r == 1) {
                return true;
            }
            else {
                return false;
            }
        }
    }

    /**
     * ask manager to know whether the node is read only
     */
    boolean isReadOnly() {
        if(manager == null) {
            return false;
        }
        else {
            return manager.isReadOnly(this);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //              The following are the operations for users               //
    //               to operate or manipulate the tree                       //
    ///////////////////////////////////////////////////////////////////////////
    /**
     * to delete the nodes
     */ 
    public void delItems(Vector nds) {
        // Nothing happens unless both a view and a manager exist, since the manager must approve
        // every deletion.
        if(view != null && manager != null) {
            int size = (nds == null) ? 0 : nds.size();
            Vector sels = new Vector(size);

            // Only nodes that currently have an item on the view are offered to the manager; nodes
            // not shown are dropped here.
            for(int i = 0; i < size; i++) {
                TreeNode nd = (TreeNode)nds.elementAt(i);
                TreeViewItem item = view.findItem(nd);
                if(item != null) {
                    sels.addElement(nd);
                }
            }

            if(sels.size() > 0) {
                // get from manager which of the node(s) can be deleted
                Vector delItems = manager.askToDelItems(this, sels);
                if(delItems != null && delItems.size() > 0) {
                    // remove the items from the tree
                    view.removeNodes(delItems);
                    // remove the items from root node set in the tree
                    size = (delItems == null) ? 0 : delItems.size();
                    for(int i = 0; i < size; i++) {
                        TreeNode nd = (TreeNode)delItems.elementAt(i);
                        // Only nodes the caller passed are considered, and removeRootNode ignores
                        // any that are not root nodes, so deleted sub nodes leave the root vector
                        // alone.
                        if(nds.contains(nd)) {
                            removeRootNode(nd);
                        }
                    }

                    // Listeners are told only about the nodes the manager allowed, not about every
                    // node requested.
                    fireNodesRemoved(delItems);
                }
            }
        }
    }

    /**
     * to delete a node
     */
    public void delItem(TreeNode nd) {
        Vector nds = new Vector(1);
        nds.addElement(nd);
        delItems(nds);
    }
    
    /**
     * get the operating view
     */
    public Panel getView() {
        return view;
    }

    /**
     * set the tree's current selected item
     */
    public void setCurrent(TreeNode nd) {
        TreeViewItem item = view.findItem(nd);

        // A hidden node is never made current. A visible node without an item is first shown by
        // the view and then looked up again, since only then does it have an item.
        if(isVisible(nd)) {            
            if(item != null) {
                view.setCurrent(item);
                view.scrollToItemHorizontally(item);
            }
            else {
                if(view.expandParents(nd)) {
                    TreeViewItem curItem = view.findItem(nd);
                    view.setCurrent(curItem);
                    view.scrollToItemHorizontally(curItem);
                }
            }
        }
    }

    /**
     * get the current selected node
     */
    public TreeNode getCurrent() {
        TreeViewItem item = (TreeViewItem)view.getCurrentItem();
        if(item == null) {
            return null;
        }
        else {
            return item.getNode();
        }
    }

    /**
     * get sub nodes of a parent node, which also are visible
     */
    public Vector getVisibleSubNds(TreeNode parentNode) {
        // Returns null when the node has no sub nodes, but an empty vector when it has sub nodes
        // and none is visible; for 3 sub nodes with none visible the result has size 0.
        Vector subNds = parentNode.getSubNodes();
        int size = (subNds == null) ? 0 : subNds.size();
        if(size > 0) {
            Vector visibleSubNodes = new Vector(size);

            for(int i = 0; i < size; i++) {
                TreeNode nd = (TreeNode)subNds.elementAt(i);
                if(isVisible(nd)) {
                    visibleSubNodes.addElement(nd);
                }
            }
            return visibleSubNodes;
        }
        else {
            return null;
        }
    }

    /**
     * create the view showing the tree and fill it with the visible
     * root nodes
     */
    public Panel createView(boolean bHor, boolean bExpandAll) {
        // A new view replaces any earlier one. The tree listens to its own view and re-fires those
        // events to its own listeners as tree events.
        view = new TreeView(bHor, this);
        view.addActionListener(this);
        view.addMouseListener(this);
        view.addKeyListener(this);

        // Without root nodes the view starts empty; setRootNodes or insertRootNode fill it later.
        if(nodes != null) {
            addVisibleItems(view, nodes, bExpandAll); 
        }
        
        return view;
    }
        
    /**
     * change visibility of a node
     */
    public void visibleChanged(TreeNode node) {
        if(view != null) {
            view.visibleChanged(node);
        }
    }

    /**
     * get node information by a given point which usually is the mouse's
     * location; the receiver can be one of PART_NONE, PART_IMAGE, PART_TEXT
     */
    public int getPartByPoint(TreeNode nd, int x, int y) {
        // PART_NONE is also returned when the node has no item on the view.
        int part = PART_NONE;
        TreeViewItem item = view.findItem(nd);
        if(item != null) {
            part = item.getPartByPoint(x, y);
        }
    
        return part;
    }

    /**
     * to update the image; because that the image can be changed, e.g.,
     * the node can be selected or unselected, mark or unmarked, etc
     */
    public void imageChanged(TreeNode node) {
        TreeViewItem item = view.findItem(node);
        
        if(item != null) {
            view.repaintItem(item);
        }
    }

    /** 
     * rebuild the items of the current view from the root nodes;
     * bRmList is passed to the view when all items are deleted
     */
    public void updateView(boolean bExpand, boolean bRmList) {
        // hold and restoreHold bracket the whole rebuild and must stay paired.
        view.hold();
        // Every item is removed first, so the rebuilt view shows only the current root nodes and
        // their visible subtrees.
        view.delAllItems(bRmList);
        if(nodes != null && nodes.size() > 0) {
            addVisibleItems(view, nodes, bExpand);
        }
        view.restoreHold();
    }

    /**
     * update the entire tree
     */
    public void updateView(boolean bExpand) {
        updateView(bExpand, true);
    }

    /**
     * to update the sub nodes of the node on the view if the node
     * is shown on the view
     */
    public void subNodesChanged(TreeNode nd) {
        TreeViewItem item = view.findItem(nd);

        if(item != null) {
            // The view's update of this node's sub items runs between hold and restoreHold.
            view.hold();
            view.subNodesChanged(item);
            view.restoreHold();
        }
    }

    /**
     * to update the visibility of the nodes including
     * root nodes and sub nodes on the view
     */
    public void visibleChanged() {
        view.visibleChanged();
    }

    /**
     * clear all items in the tree
     */
    public void clearReference() {

        // clear nodes references
        if(nodes != null) {
            // The listener vectors are emptied but kept, so listeners can be added again later.
            nodes.removeAllElements();
        }

        // clear view references
        if(view != null) {
            // The view is told to clear its own references before the tree drops it.
            view.clearReference();
            view = null;
        }

        // clear action listeners
        if(actionListeners != null) {
            actionListeners.removeAllElements();
        }

        // clear mouse listeners
        if(mouseListeners != null) {
            mouseListeners.removeAllElements();
        }

        // clear key listeners
        if(keyListeners != null) {
            keyListeners.removeAllElements();
        }

        // clear manger's references
        manager = null;
    }
    
    /**
     * scroll a item (node) on the view to the view screen 
     * if it is possible
     * return true if a map can be found for the node on the view
     *        false if a map cannot be found for the node on the view
     */
    public boolean scrollToScreen(TreeNode nd) {
        TreeViewItem item = view.findItem(nd);
        if(item != null) {
            view.scrollToScreen(item);
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * to get the number of visible subnodes
     */
    public int numberOfVisibleSubNode(TreeNode nd) {
        // Counts only direct sub nodes that are visible, not deeper levels.
        int num = 0;
        Vector subNodes = nd.getSubNodes();
        if(subNodes != null) {
            int size = subNodes.size();
            for(int j= 0; j < size; j++) {
                if(isVisible((TreeNode)subNodes.elementAt(j))) {
                    num++;
                }
            }
        }
        return num;
    }

    /**
     * to check whether the node is visible; the manager's answer -1
     * leaves the decision to the node
     */
    public boolean isVisible(TreeNode node) {
        boolean visible;

        if(manager == null) {
            visible = node.isVisible();
        }
        else {
            // Only -1 defers to the node and only 1 forces visible; every other value, including 0
            // and 2, means hidden. This differs from hasVisibleSubNode, where unknown values
            // defer.
            short neutral = manager.isVisible(this, node);
            if(neutral == -1) {
                visible = node.isVisible();
            }
            else if(neutral == 1) {
                visible = true;
            }
            else {
                visible = false;
            }
        }
        return visible;
    }

    /**
     * to check whether the node of the view is selected
     */
    public boolean isSelected(TreeNode nd) {
        TreeViewItem item = view.findItem(nd);
        if(item != null) {
            return view.isSelected(item);
        }
        else {
            return false;
        }
    }

    /**
     * to check whether a node has any visible sub nodes
     */
    public boolean hasVisibleSubNode(TreeNode nd) {
        // The manager's answer is three-way: 1 means yes and 0 means no; any other value, such as
        // -1, falls through to scanning the node's own sub nodes.
        if(manager != null) {
            short neutral = manager.hasVisibleSubNodes(this, nd);
            if(neutral == 1) {
                return true;
            }
            else if(neutral == 0) {
                return false;
            }
        }

        Vector subs = nd.getSubNodes();
        int size = (subs == null) ? 0 : subs.size();
        if(size > 0) {
            for(int i = 0; i < size; i++) {
                TreeNode subNd = (TreeNode)subs.elementAt(i);
                if(isVisible(subNd)) {
                    return true;
                }
            }
            return false;
        }
        else {
            return false;
        }
    }

    /** 
     * get the node of the first selected item in the view; 
     * if there is no selected item in the view, null is returned
     */
    public TreeNode getFirstSelNode() {
        TreeViewItem item = (TreeViewItem)view.getFirstSelItem();
        if(item != null) {
            return item.getNode();
        }
        else {
            return null;
        }            
    }

    /** 
     * get all of the selected nodes in the view
     */
    public Vector getSelectedNodes() {
        // The selection is cloned so the loop reads a fixed snapshot even if the view's selection
        // changes meanwhile.
        Vector selItems = (Vector)view.getSelItems().clone();
        int size = selItems.size();
        Vector selNodes = new Vector(size);

        for(int i = 0; i < size; i++) {
            TreeViewItem item = (TreeViewItem)selItems.elementAt(i);
            selNodes.addElement(item.getNode());
        }
        
        return selNodes;
    }

    /**
     * remove the selected items in the tree which the manager
     * allows to delete
     */
    public void delSelItems() {
        Vector sels = getSelectedNodes();
        
        if(sels.size() > 0 && manager != null) {
            // get from manager which of the node(s) can be deleted
            Vector delItems = manager.askToDelItems(this, sels);
            // remove the items from the tree
            if(delItems != null && delItems.size() > 0) {
                view.removeNodes(delItems);
                fireNodesRemoved(delItems);
            }
        }
    }

    /**
     * expand a node in the view; if the node is not visible, nothing
     * will be changed
     */
    public void expand(TreeNode nd) {
        TreeViewItem item = view.findItem(nd);
        if(item != null && !view.isExpand(item)) {
            view.setItemExpanded(item, true);
        }
    }

    /**
     * collapse a node in the view; if the node is not visible, nothing
     * will be changed
     */
    public void collapse(TreeNode nd) {
        TreeViewItem item = view.findItem(nd);
        if(item != null && view.isExpand(item)) {
            view.setItemExpanded(item, false);
        }
    }

    /**
     * whether the node in the view is shown as the expanding style
     */
    public boolean isExpand(TreeNode nd) {
        TreeViewItem item = view.findItem(nd);
        if(item != null) {
            return view.isExpand(item);
        }
        else {
            return false;
        }
    }             

    /**
     * whether the node in the view is collapsed
     */
    public boolean isCollapsed(TreeNode nd) {
        TreeViewItem item = view.findItem(nd);
        // A node without an item on the view counts as collapsed, while isExpand reports false for
        // it, so both calls agree that it is not expanded.
        if(item != null) {
            if(view.isExpand(item)) {
                return false;
            }
            else {
                return true;
            }
        }
        else {
            return true;
        }
    }
    
    /**
     * make a exclusive selection of the node: only this node is selected
     * in the view; all other nodes are unselected
     */
    public boolean makeUniqueSelection(TreeNode nd) {
        // A node that cannot be selected returns before the view is touched.
        if(!nd.isSelectable()) {
            return false;
        }

        // A hidden node is left unselected; a visible one without an item is shown first and then
        // looked up again.
        if(isVisible(nd)) {
            TreeViewItem item = view.findItem(nd); 
            if(item != null) {
                view.makeUniqueSelection(item);
                view.scrollToItemHorizontally(item);
            }
            else {
                if(view.expandParents(nd)) {
                    TreeViewItem curItem = view.findItem(nd);                    
                    view.makeUniqueSelection(curItem);
                    view.scrollToItemHorizontally(curItem);
                }
            }
        }
        return false;
    }

    /**
     * selected or unselected the node; if the node is not shown on the
     * view, the tree shows the node and then selects it;
     * the method always returns false
     */
    public boolean selectNode(TreeNode nd, boolean bSelect) {
        // Unselecting is allowed even for a node that is not selectable.
        if(bSelect && !nd.isSelectable()) {
            return false;
        }

        if(isVisible(nd)) {
            TreeViewItem item = view.findItem(nd);        
            if(item != null) {
                view.selectItem(view.getItemIndex(item), bSelect);
                if(bSelect) {
                    view.scrollToItemHorizontally(item);
                }
            }
            else if(bSelect) {
                // the expecting node is not in the view
                // the node is visible, so show the node and
                // select the node                                
                if(view.expandParents(nd)) {
                    TreeViewItem curItem = view.findItem(nd);                    
                    view.selectItem(view.getItemIndex(curItem), bSelect);
                    view.scrollToItemHorizontally(curItem);
                }
            }
        }
        return false;
    }

    /**
     * the same as selectNode, but no selection event is fired;
     * the method always returns false
     */
    public boolean selectNodeWithoutActionEvent(TreeNode nd, boolean bSelect) {
        // Same rules as selectNode, except selectItemWithoutEvent is used so selection listeners
        // are not called.
        if(bSelect && !nd.isSelectable()) {
            return false;
        }

        if(isVisible(nd)) {
            TreeViewItem item = view.findItem(nd);        
            if(item != null) {
                view.selectItemWithoutEvent(view.getItemIndex(item), bSelect);
                if(bSelect) {
                    view.scrollToItemHorizontally(item);
                }
            }
            else if(bSelect) {
                if(view.expandParents(nd)) {
                    TreeViewItem curItem = view.findItem(nd);                    
                    view.selectItemWithoutEvent(view.getItemIndex(curItem), 
                                                bSelect);
                    view.scrollToItemHorizontally(curItem);
                }
            }
        }
        return false;
    }

    /**
     * transfer a point relative to the node's item into a point on
     * the view; return null if the node is not shown on the view
     */
    public Point tansferPoint(TreeNode nd, int x, int y) {
        TreeViewItem item = view.findItem(nd);
        if(item != null) {
            // The offset is added to the item's location; an item at (10, 40) with x 5 and y 3
            // gives (15, 43).
            Point p = view.getItemLocation(item);
            p.x += x;
            p.y += y;
            return p;
        }
        else {
            return null;
        }
    }

  /**
     * get the node and all sub nodes, which field of "text" holds
     * the text being searched
     * equalsIgnoreCase will be used if "bIpc" is true, and "equals"
     * will be used if "bIpc" is false
     */
    public TreeNode getFirstTreeNode(String text, boolean bIpc) {
        return getFirstTreeNode(nodes, text, bIpc);
    }

    /**
     * get the node and all sub nodes, which field of "text" holds
     * the text being searched
     * equalsIgnoreCase will be used if "bIpc" is true, and "equals"
     * will be used if "bIpc" is false
     * the root nodes are searched if "nd" is null
     */
    public TreeNode getFirstTreeNode(TreeNode nd, 
                                     String text, 
                                     boolean bIpc) {
        TreeNode retNd = null;
        Vector nds = null;
        // A given node is searched together with its own subtree, so the node itself can be the
        // result.
        if(nd != null) {
            nds = new Vector(1);
            nds.addElement(nd);
        }
        else {
            nds = nodes;
        }

        if(nds != null) {
            retNd = getFirstTreeNode(nds, text, bIpc);
        }        
        return retNd;
    }


    /**
     * to show the tree view
     */
    public void showView(boolean bShow) {
        if(view != null) {
            view.setVisible(bShow);
        }
    }

    /**
     * get the node of the item at the given index (start from 0) on
     * the view; return null if there is no item at the index
     */
    public TreeNode getNodeByIndexOnView(int index) {
        if( view != null) {
            TreeViewItem item = (TreeViewItem)view.getItem(index);
            if(item != null) {
                return item.getNode();
            }
            else {
                return null;
            }
        }
        else {
            return null;
        }
    }

    /** 
     * ask the view to focus the node if the node is visible
     */
    public void askToBeFocused(TreeNode nd) {
        if(isVisible(nd)) {
            view.askToBeFocused(nd);
        }
    }

    /** 
     * hold the view; the method is used when operations will involve
     * some update on the tree view
     */
    public void hold() {
        view.hold();
    }

    /**
     * release the hold on the view
     */
    public void restoreHold() {
        view.restoreHold();
    }

    /**
     * set a set of nodes (e.g., the returned nodes of query) to be
     * the top root nodes for the tree; the argument bExpand indicates
     * whether the nodes 'newNodes' should be viewed as expand 
     * (or collapse) to show the sub levels of node; bDelAllItems is
     * passed to the view when the old items are deleted
     */
    public void setRootNodes(Vector newNodes, 
                             boolean bExpand,
                             boolean bDelAllItems) {
        // The vector is stored as given, not copied; insertRootNode and removeRootNode later
        // change this same vector.
        nodes = newNodes;

        // update the view if it has been created
        if(view != null) {
            updateView(bExpand, bDelAllItems);
        }
    }

    /**
     * set a set of nodes (e.g., the returned nodes of query) to be
     * the top root nodes for the tree; the argument bExpand indicates
     * whether the nodes 'newNodes' should be viewed as expand 
     * (or collapse) to show the sub levels of node
     */
    public void setRootNodes(Vector newNodes, boolean bExpand) {
        setRootNodes(newNodes, bExpand, true);
    }

    /**
     * get the root nodes of the tree
     */
    public Vector getRootNodes() {
        return nodes;
    }

    /**
     * get all leaf nodes from the root nodes of the tree
     */
    public Vector getAllLeafNodes() {
        Vector result = new Vector();
        if(nodes != null) {
            getLeafNodes(nodes, result);
        }    
        return result;
    }

    /**
     * get all nodes from the root nodes of the tree
     */
    public Vector getAllNodes() {
        Vector result = new Vector();
        Vector rootNodes = getRootNodes();

        if(rootNodes != null) {
            for(int i = 0; i < rootNodes.size(); i++) {
                TreeNode rootNode = (TreeNode)rootNodes.elementAt(i);
                collectNodes(result, rootNode);
            }            
            return result;
        }
        else {
            return result;
        }
    }

    /**
     * exchange the items of two nodes shown on the view;
     * return false if either node is not shown on the view
     */
    public boolean exchangeNodes(TreeNode nd1, TreeNode nd2) {
        boolean exchanged = false;
        if(view != null) {
            TreeViewItem item1 = view.findItem(nd1);
            TreeViewItem item2 = view.findItem(nd2);
            if(item1 != null && item2 != null) {
                // The two items keep their positions and swap nodes, so each row now shows the
                // other node; both rows are repainted.
                item1.setTreeNode(nd2);
                item2.setTreeNode(nd1);
                view.repaintItem(item1);
                view.repaintItem(item2);
                exchanged = true;
            }
        }
        return exchanged;
    }

    /**
     * add a root node to the tree
     */
    public void insertRootNode(TreeNode newRootNode, int index) {
        if(nodes == null) {
            nodes = new Vector(1);
        }

        // -1 appends; any other index goes through insertElementAt, which throws
        // ArrayIndexOutOfBoundsException for a negative index other than -1 or one beyond the
        // current size.
        if(index == -1) {
            nodes.addElement(newRootNode);
        }
        else {
            nodes.insertElementAt(newRootNode, index);
        }

        // The root node is stored even when hidden or when no view exists yet; only an item for
        // the view depends on both.
        if(isVisible(newRootNode)&& view != null) {
            view.addRootItem(newRootNode);
        }
    }

    /**
     * remove a root node from the tree
     */
    public void removeRootNode(TreeNode removeRootNode, boolean bPutList) {
        if(nodes != null) {
            // A node that is not a root node is ignored, and its view item, if any, stays.
            if(nodes.contains(removeRootNode)) {
                nodes.removeElement(removeRootNode);
                if(view != null) { 
                    TreeViewItem removeItem = view.findItem(removeRootNode);
                    if(removeItem != null) {
                        view.removeItemTree(removeItem, bPutList);
                    }
                }
            }
        }
    }

    /**
     * remove a root node from the tree
     */
    public void removeRootNode(TreeNode removeRootNode) {
        removeRootNode(removeRootNode, true);
    }

    /**
     * remove a set of root nodes from the tree
     */
    public void removeRootNodes(Vector removeRootNodes, boolean bPutList) {
        int size = removeRootNodes.size();
        Vector removeItems = new Vector(size);

        // Nodes that are not roots are skipped. The matching items are gathered and removed from
        // the view in one call.
        for(int i = size - 1; i >= 0; i--) {
            TreeNode removeRootNode = 
                (TreeNode)removeRootNodes.elementAt(i);
            if(nodes != null && nodes.contains(removeRootNode)) {
                nodes.removeElement(removeRootNode);
                if(view != null) {
                    TreeViewItem removeItem = view.findItem(removeRootNode); 
                    if(removeItem != null) {
                        removeItems.addElement(removeItem);
                    }
                }
            }
        }

        if(view != null) {
            view.removeItemsWithSubItems(removeItems, bPutList);
        }
    }

    /**
     * remove a set of root nodes from the tree
     */
    public void removeRootNodes(Vector removeRootNodes) {
        removeRootNodes(removeRootNodes, true);
    }

    /**
     * return the first leaf node whose text equals the given 'text';
     * return null if there is no such leaf node
     * equalsIgnoreCase will be used if "bIpc" is true, and "equals"
     * will be used if "bIpc" is false
     * the order to search the node is depth first search style
     */
    public TreeNode getFirstLeafNode(String text, boolean bIpc) {
        TreeNode nd = null;

        if(nodes != null) {
            nd = getFirstLeafNode(nodes, text, bIpc);
        }
        return nd;
    }

    /**
     * add a sub node under a node which is shown on the view
     */
    public void newSubNodeAdded(TreeNode nd) {
        view.newSubNodeAdded(nd);
    }

    /**
     * add sub nodes under a parent noe which is shown on the view
     */
    public void newSubNodesAdded(Vector newNodes) {
        // One hold covers all additions, with restoreHold after the last one.
        view.hold();
        int size = newNodes.size();        

        for(int i = 0; i < size; i++) {
            TreeNode nd = (TreeNode)newNodes.elementAt(i);
            view.newSubNodeAdded(nd);            
        }
        view.restoreHold();
    }
   
    /**
     * remove a sub node which is shown on the view
     */
    public void subNodeRemoved(TreeNode nd, boolean bPutList) {
        TreeViewItem item = view.findItem(nd);
        if(item != null) {
            view.removeItemTree(item, bPutList); 
        }         
    }

    /**
     * remove a sub node which is shown on the view
     */
    public void subNodeRemoved(TreeNode nd) {
        subNodeRemoved(nd, true);
    }    

    /**
     * remove a set of sub nodes which are shown on the view
     */
    public void subNodesRemoved(Vector nodes, boolean bPutList) {
        int size = nodes.size();
        Vector items = new Vector(size);

        for(int i = 0; i < size; i++) {
            TreeNode nd = (TreeNode)nodes.elementAt(i);
            TreeViewItem item = view.findItem(nd);
            if(item != null) {
                items.addElement(item);
            }
        }

        if(items.size() > 0) {
            view.removeItemsWithSubItems(items, bPutList); 
        }

    }

    /**
     * remove a set of sub nodes which are shown on the view
     */
    public void subNodesRemoved(Vector nodes) {
        subNodesRemoved(nodes, true);
    }

    /**
     * to edit some node
     */
    public void editNode(TreeNode nd) {
        view.editNode(nd);
    }

    /**
     * to redisplay a node including the text, image, etc
     */
    public void reshowNode(TreeNode nd) {
        TreeViewItem item = view.findItem(nd);
        
        if(item != null) {
            // A node that has become hidden loses its item rather than being repainted.
            if(!isVisible(nd)) {
                view.removeItemTree(item, true);
            }
            else {
                // When only the selectable flag differs, the item is updated and the method
                // returns without a repaint.
                if(item.selectable() != nd.isSelectable()) {
                    item.setSelectable(nd.isSelectable());
                    // no need to repaint
                    return;
                }
                // force to repaint the item
                view.repaintItem(item);
            }
        }
    }

    /**
     * update the node's selectable field
     */
    public void selectableChanged(TreeNode nd) {
        SingleColListItem item = view.findItem(nd);
        if(item != null) {
            item.setSelectable(nd.isSelectable());
        }
    }

    /**
     * repaint the node's item after its text is changed, unless the
     * item reports state 2
     */
    public void textChanged(TreeNode nd) {
        TreeViewItem item = view.findItem(nd);
        if(item != null) {
            // Any value other than 2 from the item's textChanged causes a repaint.
            if(item.textChanged() != 2) {
                view.repaintItem(item);
            }
        }
    }

    /**
     * change sort type for a node
     */
    public void sortTypeChanged(TreeNode nd) {
        view.sort(nd);
    }

    /**
     * change sort type for a node
     */
    public void sortTypeChanged(TreeNode nd, boolean bSort) {
        if(view != null) {
            view.sort(nd, bSort);
        }
    }

    /**
     * set the tree's manager
     */
    public void setTreeManager(TreeManager mgr) {
        manager = mgr;
    }

    /**
     * to know whether some listener is registered
     */
    public boolean containsMouseListener(TreeMouseListener l) {
        if(mouseListeners != null) {
            return mouseListeners.contains(l);
        }
        
        return false;
    }

    /**
     * to add a mouse listener to the tree
     */
    public void addMouseListener(TreeMouseListener l) {
        // The vector is created on first use; a listener already registered is not added again.
        if(mouseListeners == null) {
            mouseListeners = new Vector(1);
        }
        synchronized(mouseListeners) {
            if(!mouseListeners.contains(l)) {
                mouseListeners.addElement(l);
            }
        }
    }

    /**
     * to remove a mouse listener from the tree
     */ 
    public void removeMouseListener(TreeMouseListener l) {
        if(mouseListeners != null) {
            synchronized(mouseListeners) {
                if(mouseListeners.contains(l)) {
                    mouseListeners.removeElement(l);
                }
            }
        }
    }

    /**
     * see whether a action listener is in this tree
     */
    public boolean containsActionListener(TreeActionListener l) {
        if(actionListeners != null) {
            return actionListeners.contains(l);
        }
        else {
            return false;
        }
    }

    /**
     * to add a action listener to the list
     */
    public void addActionListener(TreeActionListener l) {
        // Created on first use; duplicates are ignored, so each listener is called once per event.
        if(actionListeners == null) {
            actionListeners = new Vector(1);
        }
        synchronized(actionListeners) {
            if(!actionListeners.contains(l)) {
                actionListeners.addElement(l);
            }
        }
    }

    /**
     * to remove a action listener from the tree
     */
    public void removeActionListener(TreeActionListener l) {
        if(actionListeners != null) {
            synchronized(actionListeners) {
                if(actionListeners.contains(l)) {
                    actionListeners.removeElement(l);
                }
            }
        }
    }

    /**
     * to know whether some listener is registered
     */
    public boolean containsKeyListener(KeyListener l) {
        if(keyListeners != null) {
            return keyListeners.contains(l);
        }
        
        return false;
    }

    /**
     * to add a key listener to the tree
     */
    public void addKeyListener(KeyListener l) {
        // Created on first use; duplicates are ignored.
        if(keyListeners == null) {
            keyListeners = new Vector(1);
        }
        synchronized(keyListeners) {
            if(!keyListeners.contains(l)) {
                keyListeners.addElement(l);
            }
        }
    }

    /**
     * to remove a key listener from the tree
     */
    public void removeKeyListener(KeyListener l) {
        if(keyListeners != null) {
            synchronized(keyListeners) {
                if(keyListeners.contains(l)) {
                    keyListeners.removeElement(l);
                }
            }
        }
    }

    /**
     * create a tree with its root nodes and manager
     */
    public Tree(Vector node, TreeManager mgr) {
        // The vector is kept as given and may be null; methods that walk the roots treat null as
        // no roots.
        nodes = node;
        manager = mgr;
    }

    /**
     * get the item index of the node on the view
     * @return
     *   -1:  the node is not on the view 
     *  >=0:  the index of the node's item on the view
     */
    public int getIndexOnView(TreeNode node) {
        // -1 means the node has no item on the view or no view exists yet.
        int result = -1;
        if(view != null) {
            TreeViewItem item = view.findItem(node);
            if(item != null) {
                result = view.getItemIndex(item);
            }
        }
        return result;
    }

    /**
     * get the image of the node; the order to get the image is
     *     (1): manager's image
     *     (2): node's image
     */
    Image getImage(TreeNode nd) {
        Image img = null;
        
        // A non-null image from the manager takes precedence; null falls back to the node's own
        // image.
        if(manager != null) {
            img = manager.getNodeImage(this, nd);
        }

        if(img == null) {
            img = nd.getImage();
        }

        return img;
    }


    /**
     * get a node whose text equals the specified "text"
     * equalsIgnoreCase will be used if "bIpc" is true, and "equals"
     * will be used if "bIpc" is false
     * the order to search the node is depth first search style
     * the parameter "nds" is not checked if it is non-null
     */
    private TreeNode getFirstLeafNode(Vector nds, String text, boolean bIpc) {
        // Only leaves are compared; a node with sub nodes is never a match itself, only its
        // subtree is searched. nds must be non-null and text must be non-null.
        TreeNode curNode = null, returnNode = null;
        int size = nds.size();
        for(int i = 0; i < size; i++) {    
            curNode = (TreeNode)nds.elementAt(i);
            Vector subNds = curNode.getSubNodes();
            if(subNds == null || subNds.size() == 0) {
                if(bIpc) {
                    if(text.equalsIgnoreCase(curNode.getText())) {
                        returnNode = curNode;
                    }
                }
                else {
                    if(text.equals(curNode.getText())) {
                        returnNode = curNode;
                    }
                }
            }
            else {
                // A subtree without a match returns null, which lets the loop go on to the next
                // sibling.
                returnNode = getFirstLeafNode(subNds, text, bIpc);
            }
            if(returnNode != null) {
                break;
            }
        }
        return returnNode;
    }
}
