/*
 * Presents a tree of TreeNode objects as a flat single-column list in which each TreeViewItem row
 * carries an indent, so a node's descendants are the consecutive rows after it with a larger
 * indent and its direct children are those among them whose indent is exactly one more. Parent
 * lookup, expansion state, last-child checks and subtree removal are all answered by scanning that
 * indent sequence. Visibility, child order (compare on the parent node), images and label
 * validation are delegated to the owning Tree. Expanding inserts new items built from the tree's
 * visible sub-nodes, and collapsing deletes the indented run. A hidden TextField serves as an
 * inline label editor, and the editingFlag bit in status keeps the key, mouse, focus and selection
 * handlers from re-entering the close logic while one of them is already closing the editor.
 */
package guitools.tree;

import guitools.UIResource;
import guitools.list.SingleColList;
import guitools.list.SingleColListItem;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.AdjustmentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Listens for key and focus events both on itself and on the embedded editor; each handler tells
 * the two sources apart by comparing the event's component with editor.
 */
class TreeView extends SingleColList implements KeyListener, FocusListener {
    /**
     * One editor shared by all rows; it is a child of this list under a null layout, so
     * startEditing places it with explicit bounds over the edited row's text.
     */
    TextField editor = new TextField();
    /**
     * Row whose label is being edited, or null when no edit is open; closeEditor and
     * clearReference reset it, and the mouse, scroll and selection handlers test it before acting.
     */
    TreeViewItem editItem = null;
    Tree tree;
    /**
     * Bit in status that is set while a handler is closing or switching an edit; mousePressed and
     * focusLost skip their own close logic while it is set, so the focus loss caused by hiding the
     * editor does not run a second close.
     */
    private final short editingFlag = 1;
    short status = 0;
    /**
     * Set when focusLost found no focus owner and tried a validated close; if the editor is still
     * shown at the next focus loss, it is then closed without validation.
     */
    private boolean pendingClose = false;

    int numberOfVisibleSubNode(TreeNode me) {
        return tree.numberOfVisibleSubNode(me);
    }

    /**
     * In the editor, Escape discards the text and Enter keeps it only if valid. On the list,
     * Delete removes the selected nodes through tree, keypad plus and minus expand or collapse the
     * current row, keypad multiply is swallowed, and other keys go to the list's normal handling.
     */
    public void keyPressed(KeyEvent e) {
        Object currentObj;
        if (e.getComponent() == editor) {
            // A keystroke in the editor cancels a close deferred by focusLost.
            pendingClose = false;
            // Raised around the close so the focus loss caused by hiding the editor is ignored by
            // focusLost.
            status |= editingFlag;
            int keyCode = e.getKeyCode();
            if (keyCode == KeyEvent.VK_ESCAPE)
                closeEditor();
            else if (keyCode == KeyEvent.VK_ENTER) {
                // A rejected label leaves the editor open, with focus requested back to it.
                closeEditorIfValid();
            }
            status &= ~editingFlag;
        } // editMode
        else {
            if (e.getKeyCode() == KeyEvent.VK_DELETE)
                tree.delSelItems();
            else if (e.getKeyCode() == KeyEvent.VK_ADD) {
                // Plus acts only on a collapsed current row; with no current row or an expanded
                // one, the key is consumed here without reaching the superclass.
                currentObj = (TreeViewItem) getCurrentItem();
                if (currentObj != null) {
                    if (isExpand((TreeViewItem) currentObj) == false) {
                        setItemExpanded((TreeViewItem) currentObj, true);
                        return;
                    }
                }
            } else if (e.getKeyCode() == KeyEvent.VK_SUBTRACT) {
                // Minus acts only on an expanded current row; in every other case the key is
                // consumed without effect.
                currentObj = (TreeViewItem) getCurrentItem();
                if (currentObj != null) {
                    if (isExpand((TreeViewItem) currentObj)) {
                        setItemExpanded((TreeViewItem) currentObj, false);
                        return;
                    }
                }
            } else if (e.getKeyCode() != KeyEvent.VK_MULTIPLY)
                super.keyPressed(e);
        } // Tree
    }

    /**
     * Acts only when tree reports parent as visible; insertNodeItem returns without change when
     * the node it gets has no shown parent row.
     */
    void newSubNodeAdded(TreeNode parent) {
        if (tree.isVisible(parent))
            insertNodeItem(parent);
    }

    /**
     * Walks upward to the nearest earlier row whose indent is one less, which in the indent layout
     * is the parent. Rows at index 0 or indent 0 are roots and give null. Example: indents
     * [0,1,2,1] with child at index 3 (indent 1) passes index 2 (indent 2) and index 1 (indent 1),
     * then returns the row at index 0.
     */
    TreeViewItem findParentItem(TreeViewItem child) {
        int selfIndex = getItemIndex(child), selfIndent = child.getIndent();
        if (selfIndex == 0 || selfIndent == 0) {
            return null;
        }
        for (int i = selfIndex - 1; i >= 0; i--) {
            TreeViewItem tmpItem = (TreeViewItem) getItem(i);
            if (tmpItem.getIndent() == selfIndent - 1) {
                return tmpItem;
            }
        }
        return null;
    }

    /**
     * Deletes oneItem with every following deeper row, then repaints the rows whose drawing
     * depends on it: its parent, the rows back to its previous sibling when it was the last child,
     * and the next root when it was the first row. All positions are read before deletion because
     * indices shift afterwards.
     */
    void removeItemTree(TreeViewItem oneItem, boolean update) {
        TreeViewItem tmpItem = null;
        int numberOfItems = numberOfItems();
        // Looked up before the deletion, since findParentItem needs oneItem still in the list.
        TreeViewItem parentItem = findParentItem(oneItem);
        Vector viewUpdateVec = new Vector(1);
        int itemIndex = getItemIndex(oneItem), indent = oneItem.getIndent();
        // When oneItem is the last child, its previous sibling becomes last. The walk back
        // collects that sibling and the deeper rows between them, and stops at a shallower row if
        // there is no sibling. Example: indents [0,1,2,2,1] with oneItem at index 4 queues indices
        // 3, 2 and then 1.
        if (isLastChild(oneItem)) {
            for (int i = itemIndex - 1; i >= 0; i--) {
                tmpItem = (TreeViewItem) getItem(i);
                int tmpIndent = tmpItem.getIndent();
                if (tmpIndent < indent) {
                    break;
                } else if (tmpIndent == indent) {
                    viewUpdateVec.addElement(tmpItem);
                    break;
                }
                viewUpdateVec.addElement(tmpItem);
            }
        }
        // Removing the first row changes how the next root row is drawn, so that root is queued
        // for repaint.
        if (itemIndex == 0) {
            for (int i = 1; i < numberOfItems; i++) {
                tmpItem = (TreeViewItem) getItem(i);
                if (tmpItem.getIndent() == 0) {
                    viewUpdateVec.addElement(tmpItem);
                    break;
                }
            }
        }
        Vector deletedItem = new Vector(1);
        deletedItem.addElement(oneItem);
        // The subtree is the run after oneItem with greater indent; the first row at the same or a
        // lower indent ends it.
        for (int i = itemIndex + 1; i < numberOfItems; i++) {
            tmpItem = (TreeViewItem) getItem(i);
            if (tmpItem.getIndent() <= indent) {
                break;
            }
            deletedItem.addElement(tmpItem);
        }
        delItems(deletedItem, update);
        if (parentItem != null) {
            repaintItem(parentItem);
        }
        int viewUpdateVecSize = viewUpdateVec.size();
        for (int i = 0; i < viewUpdateVecSize; i++) {
            repaintItem((TreeViewItem) viewUpdateVec.elementAt(i));
        }
    }

    /**
     * Sorts the whole array in place by me.compare on the items' nodes, so the order is the one
     * the parent node defines for its children.
     */
    void quickSort(TreeNode me, TreeViewItem[] items) {
        quickSort(me, items, 0, items.length - 1);
    }

    /**
     * Opens the inline editor on node's row, expanding ancestors first so the row exists. Nothing
     * happens for a read-only tree, a non-editable node, or a node with no shown ancestor. If
     * another row is being edited, that edit must close successfully before the new one starts;
     * asking for the row already being edited does nothing.
     */
    void editNode(TreeNode node) {
        if (tree.isReadOnly() || node.isEditable() == false)
            return;
        if (expandParents(node) == false)
            return;
        TreeViewItem item = findItem(node);
        if (editItem != null && item != editItem) {
            // Guards the close so the focus loss it causes is not handled by focusLost.
            status |= editingFlag;
            if (closeEditorIfValid())
                startEditing(item);
            status &= ~editingFlag;
        } else if (editItem == null) {
            startEditing(item);
        }
    }

    /**
     * Inserts a row for each node in nodeList among its parent's children, at the position chosen
     * by parent.compare. Nodes that tree reports as hidden, or whose parent has no row, are
     * skipped. Rows queued along the way are repainted at the end.
     */
    private void addNodeItems(Vector nodeList) {
        TreeNode node, parent;
        TreeViewItem parentItem, tmpItem;
        int itemIndex, indent, numberOfItems, lastIndex, tmpIndent, start = -1;
        Vector viewUpdateVec = new Vector();
        int vecSize = nodeList.size();
        for (int i = 0; i < vecSize; i++) {
            node = (TreeNode) nodeList.elementAt(i);
            if (tree.isVisible(node) == false)
                continue;
            parent = node.getParent();
            parentItem = findItem(parent);
            if (parentItem == null) {
                continue;
            }
            itemIndex = getItemIndex(parentItem);
            indent = parentItem.getIndent();
            numberOfItems = numberOfItems();
            // A row is placed only when the parent is expanded, that is, the next row is indented
            // deeper; a collapsed or childless parent is only queued for repaint so its expand
            // marker can change.
            if (itemIndex + 1 < numberOfItems) {
                if (((TreeViewItem) getItem(itemIndex + 1)).getIndent() > indent) {
                    start = -1;
                    lastIndex = itemIndex + 1;
                    // Among the parent's direct children (indent + 1), the first one comparing
                    // greater than node is the insertion point, and lastIndex keeps the last child
                    // that sorts before it. Example: parent at index 0 with indent 0 and children
                    // A, B at 1 and 2 where node sorts between them: j=1 sets lastIndex 1, j=2
                    // compares greater, so start=2.
                    for (int j = itemIndex + 1; j < numberOfItems; j++) {
                        tmpItem = (TreeViewItem) getItem(j);
                        tmpIndent = tmpItem.getIndent();
                        // The parent's subtree ended, so node goes after every child; rows from
                        // the last child up to here are queued so the last child's connectors are
                        // redrawn.
                        if (tmpIndent <= indent) {
                            start = j;
                            int size = start - lastIndex;
                            if (size > 0) {
                                viewUpdateVec = new Vector(size);
                                for (int k = lastIndex; k < start; k++) {
                                    viewUpdateVec.addElement(getItem(k));
                                }
                            }
                            break;
                        } else if (tmpIndent == indent + 1) {
                            if (parent.compare(tmpItem.getNode(), node) > 0) {
                                start = j;
                                break;
                            }
                            lastIndex = j;
                        }
                    }
                    // No stopping row was found, so start stays -1 when passed to insertItemAt,
                    // and rows from the last child to the end of the list are queued.
                    if (start == -1) {
                        int size = numberOfItems - lastIndex;
                        if (size > 0) {
                            viewUpdateVec = new Vector(size);
                            for (int k = lastIndex; k < numberOfItems; k++) {
                                viewUpdateVec.addElement(getItem(k));
                            }
                        }
                    }
                    insertItemAt(new TreeViewItem(node), start);
                    continue;
                } // indent
                else
                    viewUpdateVec.addElement(parentItem);
            } // itemIndex
            else
                viewUpdateVec.addElement(parentItem);
        }
        int vecUpdateSize = viewUpdateVec.size();
        for (int i = 0; i < vecUpdateSize; i++) {
            repaintItem((TreeViewItem) viewUpdateVec.elementAt(i));
        }
    }

    /**
     * Quicksort with the middle element as pivot; the inner scans are bounded by left and right,
     * and both pointers step past each swap. Example: nodes [3,1,2] with pivot 1: i stops at 0, j
     * moves to 1, swap gives [1,3,2]; then the range 1..2 with pivot 3 swaps to [1,2,3].
     */
    private void quickSort(TreeNode me, TreeViewItem[] items,
                           int left, int right) {
        int i = left, j = right;
        if (right > left) {
            int pivotIndex = (left + right) / 2;
            TreeViewItem pivot = items[pivotIndex];
            while (i <= j) {
                while ((i < right) && me.compare(
                        items[i].getNode(),
                        (pivot).getNode()) < 0) {
                    i++;
                }
                while ((j > left) && me.compare(
                        (pivot).getNode(),
                        items[j].getNode()) < 0) {
                    j--;
                }
                if (i <= j) {
                    swap(items, i, j);
                    i++;
                    j--;
                }
            }
            if (left < j) {
                quickSort(me, items, left, j);
            }
            if (i < right) {
                quickSort(me, items, i, right);
            }
        }
    }

    Vector getVisibleSubNds(TreeNode node) {
        return tree.getVisibleSubNds(node);
    }

    /**
     * Scrolls so item's text rectangle comes into the client area, scrolling vertically first if
     * the row is off screen, and does nothing while the list is on hold. Text already fully inside
     * returns without scrolling. Example: rect.x 50, width 100, offX 0, client width 120: the
     * right edge lands at 150, 150 − 120 = 30 is less than 50, so 30 is passed to
     * scrollInHonrizontal.
     */
    void scrollToItemHorizontally(TreeViewItem item) {
        int offX;

        if (isHold())
            return;
        if (isOnScreenInVertical(item, true) == false)
            scrollToScreen(item);
        Rectangle rect = item.getTextRect();
        offX = getOffX();
        int clientWidth = getClientWidth();
        if (rect.x > offX) {
            if (rect.x - offX < clientWidth) {
                int temp = (rect.x + rect.width - offX);
                if (temp <= clientWidth) {
                    return;
                } else {
                    if (temp - clientWidth < rect.x - offX) {
                        offX = temp - clientWidth;
                    } else {
                        offX = rect.x - offX;
                    }
                }
            } else {
                if (rect.width < clientWidth) {
                    offX = rect.x + rect.width - offX - clientWidth;
                } else {
                    offX = rect.x - offX - clientWidth;
                }
            }
        } else {
            offX = rect.x - offX;
        }
        scrollInHonrizontal(offX);
        return;
    }

    /**
     * A row counts as expanded exactly when the next row is indented deeper; the last row and a
     * row with no children shown both report false.
     */
    boolean isExpand(TreeViewItem me) {
        int indent = 0;

        int itemIndex = getItemIndex(me);
        if (itemIndex < numberOfItems() - 1) {
            indent = me.getIndent();
            if (((TreeViewItem) getItem(itemIndex + 1)).getIndent() > indent)
                return true;
            return false;
        } else
            return false;
    }

    private void swap(TreeViewItem[] items, int i, int j) {
        TreeViewItem tmp = items[i];
        items[i] = items[j];
        items[j] = tmp;
    }

    /**
     * Returns true when the editor was closed: the label is unchanged, or it changed and
     * tree.isTextValid accepted it. A rejected one leaves it open and takes focus back to it.
     */
    private boolean closeEditorIfValid() {
        boolean ret = false;
        // Kept in a local because closeEditor clears editItem before fireTextChanged is called.
        TreeViewItem current = editItem;
        // The item's current text is the label the change is compared against and the one reported
        // to fireTextChanged.
        String oldLabel = current.getText();
        String newLabel = editor.getText();
        if (newLabel.equals(oldLabel)) {
            closeEditor();
            ret = true;
        } else if (tree.isTextValid(editItem.getNode(), newLabel)) {
            editItem.setNodeText(newLabel);
            closeEditor();
            tree.fireTextChanged(current.getNode(), oldLabel);
            ret = true;
        } else {
            // The typed text stays in the editor, which asks for focus back.
            editor.requestFocus();
        }
        return (ret);
    }

    /**
     * Hides the editor without touching the node; callers that may run inside a focus handler
     * raise editingFlag first, since hiding a focused component can move focus and call focusLost.
     */
    private void closeEditor() {
        pendingClose = false;
        editItem = null;
        editor.setVisible(false);
    }

    Image getImage(TreeNode node) {
        return tree.getImage(node);
    }

    /**
     * Scans the rows after oneItem for one at exactly indent, passing over deeper rows and
     * stopping at the first shallower one. Example: indents [0,2,1] with oneItem at index 0 and
     * indent 1 skips the 2, finds the 1 and returns true.
     */
    boolean hasChildWithIndent(TreeViewItem oneItem, int indent) {
        int numberOfItems = numberOfItems();
        int itemIndex = getItemIndex(oneItem);
        for (int i = itemIndex + 1; i < numberOfItems; i++) {
            TreeViewItem tmpItem = (TreeViewItem) getItem(i);
            if (tmpItem.getIndent() < indent)
                break;
            if (tmpItem.getIndent() == indent)
                return true;
        }
        return false;
    }

    /**
     * Rechecks every row against the tree's current sub-node lists; going from the last row upward
     * means rows inserted or removed below the current index don't shift the rows still to be
     * visited. hold and restoreHold bracket the whole batch.
     */
    void visibleChanged() {
        int numberOfItems = numberOfItems();
        hold();
        for (int i = numberOfItems - 1; i >= 0; i--) {
            subNodesChanged((TreeViewItem) getItem(i));
        }
        restoreHold();
    }

    /**
     * Aligns one node's row with its visibility: a shown row of a node that is now hidden is
     * removed with its subtree, and a visible node with no row is added as a root or under its
     * parent. Other combinations are left as they are.
     */
    void visibleChanged(TreeNode node) {
        TreeViewItem item = findItem(node);
        if (item != null && tree.isVisible(node) == false) {
            removeItemTree(item, true);
        } else if (item == null && tree.isVisible(node)) {
            if (node.getParent() == null)
                addRootItem(node);
            else
                insertNodeItem(node);
        }
    }

    /**
     * Makes me's row current, expanding its ancestors first if it has no row; a node with no shown
     * ancestor is ignored.
     */
    void askToBeFocused(TreeNode me) {
        TreeViewItem item = findItem(me);
        if (item == null) {
            if (expandParents(me) == false) {
                return;
            }
            item = findItem(me);
        }
        setCurrent(item);
    }

    /**
     * Linear search that compares nodes by identity, not equals; null when no row holds the node.
     */
    TreeViewItem findItem(TreeNode node) {
        int numberOfItems = numberOfItems();
        for (int i = 0; i < numberOfItems; i++) {
            TreeViewItem tmp = (TreeViewItem) getItem(i);
            if (tmp.getNode() == node) {
                return tmp;
            }
        }
        return null;
    }

    /**
     * Reorders me's expanded subtree at every level: direct children are quicksorted, each child's
     * run of descendants is sorted recursively by sort(TreeViewItem, Vector), and the flattened
     * result replaces the old rows only when its order differs.
     */
    private void sortSubItems(TreeNode me) {
        int size;

        TreeViewItem item = findItem(me);
        if (item == null || isExpand(item) == false)
            return;
        int indent = item.getIndent();
        int itemIndex = getItemIndex(item);
        int numberOfItems = numberOfItems();
        Vector firstLevelSubItems = new Vector();
        Vector viewUpdateVec = new Vector();
        Hashtable table = new Hashtable();
        Vector childItems = null;
        int vecUpdateSize, tempIndent;
        // Each direct child gets its own vector of descendant rows in table; a deeper row goes
        // into the vector of the most recent direct child, which the indent layout puts before it.
        for (int i = itemIndex + 1; i < numberOfItems; i++) {
            TreeViewItem tmp = (TreeViewItem) getItem(i);
            tempIndent = tmp.getIndent();
            if (tempIndent == indent + 1) {
                childItems = new Vector();
                table.put(tmp, childItems);
                viewUpdateVec.addElement(tmp);
            } else if (tempIndent <= indent)
                break;
            else
                childItems.addElement(tmp);
            // Every subtree row is recorded in shown order so the old order can be compared with
            // the sorted one.
            firstLevelSubItems.addElement(tmp);
        }
        TreeViewItem[] subItems = new TreeViewItem[(size = viewUpdateVec.size())];
        for (int i = 0; i < size; i++) {
            subItems[i] = (TreeViewItem) viewUpdateVec.elementAt(i);
        }
        quickSort(me, subItems);
        Vector items = new Vector();
        Object obj;
        boolean same = true;
        for (int i = 0; i < size; i++) {
            items.addElement(subItems[i]);
            obj = table.get(subItems[i]);
            if (obj != null) {
                sort(subItems[i], (Vector) obj);
                Vector vec = (Vector) obj;
                int vecSize = vec.size();
                for (int k = 0; k < vecSize; k++)
                    items.addElement(vec.elementAt(k));
            }
        }
        int firstLevelSubItemsSize = firstLevelSubItems.size();
        for (int i = 0; i < firstLevelSubItemsSize; i++) {
            // Both vectors hold the same rows, so equal entries at every position mean nothing
            // moved.
            if (firstLevelSubItems.elementAt(i) != items.elementAt(i)) {
                same = false;
                break;
            }
        }
        if (same == false) {
            hold();
            // Selection is copied before the rows are removed so it can be restored on the
            // reinserted rows without firing selection events.
            Vector tempVec = (Vector) getSelItems().clone();
            delItems(items, false);
            // The same item objects go back in their new order directly after me's row.
            insertItemsAt(items, itemIndex + 1);
            TreeViewItem tmpItem;
            vecUpdateSize = items.size();
            for (int i = 0; i < vecUpdateSize; i++) {
                tmpItem = (TreeViewItem) items.elementAt(i);
                if (tempVec.contains(tmpItem))
                    selectItemWithoutEvent(tmpItem, true);
                else
                    repaintItem(tmpItem);
            }
            restoreHold();
        }
    }

    /**
     * Removes the rows of the given nodes with their sub-rows, then calls deleted() on each given
     * node that has no ancestor in removedNodes, so each removed subtree is notified once at its
     * top. If none of the nodes has a row, the method returns before anything happens, including
     * deleted().
     */
    void removeNodes(Vector removedNodes) {
        int size = removedNodes.size();
        Vector removedItems = new Vector(size);
        for (int i = 0; i < size; i++) {
            TreeViewItem item = findItem((TreeNode) removedNodes.elementAt(i));
            if (item != null)
                removedItems.addElement(item);
        }
        if (removedItems.size() > 0)
            ;
        else
            return;
        hold();
        removeItemsWithSubItems(removedItems, true);

        TreeNode rootNode, node, parent;
        size = removedNodes.size();
        Vector repaintTmp = new Vector();
        for (int i = 0; i < size; i++) {
            node = (TreeNode) removedNodes.elementAt(i);
            parent = node.getParent();
            rootNode = parent;
            // Walks up the ancestors; rootNode ends null only when none of them is itself in
            // removedNodes.
            while (rootNode != null && removedNodes.contains(rootNode) == false)
                rootNode = rootNode.getParent();
            if (rootNode == null) {
                node.deleted();
                if (parent != null)
                    repaintTmp.addElement(parent);
            }
        }
        TreeNode tmp;
        size = repaintTmp.size();
        for (int i = 0; i < size; i++) {
            tmp = (TreeNode) repaintTmp.elementAt(i);
            // A parent left without visible sub-nodes is repainted so its expand marker changes.
            if (tree.hasVisibleSubNode(tmp) != true) {
                repaintItem(findItem(tmp));
            }
        }

        restoreHold();
        return;
    }

    /**
     * Inserts one row for node among its parent's children at the position chosen by
     * parent.compare, using the same placement as addNodeItems, and repaints the rows from the
     * last earlier child to the insertion point. A collapsed or childless parent gets no new row
     * and is only repainted. Nothing happens if the parent has no row.
     */
    private void insertNodeItem(TreeNode node) {
        TreeViewItem parentItem;
        TreeNode parent;
        int itemIndex, indent, numberOfItems, lastIndex, tmpIndent, start = -1;
        Vector viewUpdateVec = null;
        parent = node.getParent();
        parentItem = findItem(parent);
        if (parentItem == null)
            return;
        itemIndex = getItemIndex(parentItem);
        indent = parentItem.getIndent();
        numberOfItems = numberOfItems();
        if (itemIndex + 1 < numberOfItems) {
            if (((TreeViewItem) getItem(itemIndex + 1)).getIndent() > indent) {
                TreeViewItem tmpItem;
                start = -1;
                lastIndex = itemIndex + 1;
                for (int j = itemIndex + 1; j < numberOfItems; j++) {
                    tmpItem = (TreeViewItem) getItem(j);
                    tmpIndent = tmpItem.getIndent();

                    if (tmpIndent <= indent) {
                        start = j;
                        int size = start - lastIndex;
                        if (size > 0) {
                            viewUpdateVec = new Vector(size);
                            for (int k = lastIndex; k < start; k++) {
                                viewUpdateVec.addElement(getItem(k));
                            }
                        }
                        break;
                    } else if (tmpIndent == indent + 1) {
                        if (parent.compare(tmpItem.getNode(), node) > 0) {
                            start = j;
                            break;
                        }
                        lastIndex = j;
                    }
                }
                if (start == -1) {
                    int size = numberOfItems - lastIndex;
                    if (size > 0) {
                        viewUpdateVec = new Vector(size);
                        for (int k = lastIndex; k < numberOfItems; k++) {
                            viewUpdateVec.addElement(getItem(k));
                        }
                    }
                }
                // Rows are queued before the insertion, so the indices used to collect them are
                // still valid.
                insertItemAt(new TreeViewItem(node), start);
                if (viewUpdateVec != null) {
                    int viewUpdateSize = viewUpdateVec.size();
                    for (int i = 0; i < viewUpdateSize; i++) {
                        repaintItem(
                                (TreeViewItem) viewUpdateVec.elementAt(i));
                    }
                }
            } // indent
            else
                repaintItem(parentItem);
        } // itemIndex
        else
            repaintItem(parentItem);
    }

    // SingleColList overridden methods
    public synchronized void adjustmentValueChanged(AdjustmentEvent e) {
        // The editor is placed by fixed bounds, so once the list scrolls it no longer sits over
        // its row; any open edit is dropped without saving.
        if (editItem != null)
            closeEditor();
        super.adjustmentValueChanged(e);
    }

    /**
     * With an edit open, the click reaches the list only when the edit closes successfully; a
     * rejected edit swallows it, and while editingFlag is set the click is ignored.
     */
    public void mousePressed(MouseEvent e) {
        if (editItem != null) {
            if ((status & editingFlag) == 0) {
                status |= editingFlag;
                if (closeEditorIfValid())
                    super.mousePressed(e);
                status &= ~editingFlag;
            }
        } else
            super.mousePressed(e);
    }

    /**
     * Rows and editor use the "Control Font" resource, with rows at least 16 pixels high: a font
     * height of 13 gives 16, and 18 gives 18. super.setFont is needed because this class's setFont
     * does nothing.
     */
    TreeView(boolean isMultipleSelec, Tree tree) {
        super(isMultipleSelec);
        this.tree = tree;
        Font font = UIResource.getFont("Control Font");
        int height = getFontMetrics(font).getHeight();
        setItemHeight(height > 16 ? height : 16);
        super.setFont(font);
        // A null layout lets startEditing place the editor with setBounds without a layout manager
        // moving it.
        setLayout(null);
        editor.setFont(font);
        editor.setVisible(false);
        // The view listens to its own editor, which is why keyPressed and the focus handlers check
        // the event's component.
        editor.addKeyListener(this);
        editor.addFocusListener(this);
        add(editor);
    }

    public void keyTyped(KeyEvent e) {
        super.keyTyped(e);
    }

    boolean hasVisibleSubNode(TreeNode node) {
        return tree.hasVisibleSubNode(node);
    }

    /**
     * Places the editor over item's text: x is the row's x plus the text rectangle's x offset, y
     * is the row's top, and width and height come from the text rectangle. All the text is
     * selected so typing replaces it, and editItem is set last.
     */
    void startEditing(TreeViewItem item) {
        Point originalPoint = getItemLocation(item);
        Rectangle r = item.getTextRect();
        Point p = originalPoint;
        editor.setBounds(p.x + r.x, p.y, r.width, r.height);
        editor.setText(item.getText());
        if (editor.isVisible() == false)
            editor.setVisible(true);
        editor.requestFocus();
        editor.selectAll();
        editItem = item;
    }

    public void paint(Graphics g) {
        super.paint(g);
        repaintAllItems();
    }

    /**
     * isItem chooses sortSubItems, which sorts descendants at every depth, or sort(TreeNode),
     * which reorders only direct children and carries each child's descendants along unchanged.
     */
    void sort(TreeNode node, boolean isItem) {
        if (isItem) {
            sortSubItems(node);
        } else {
            sort(node);
        }
    }

    /**
     * A row is the last child when, passing over deeper rows, the next row at its indent or lower
     * is lower, or the list ends. Example: indents [0,1,2,0] with oneItem at index 1 skip the 2,
     * meet 0 and return true; with [0,1,2,1] the later 1 gives false.
     */
    boolean isLastChild(TreeViewItem oneItem) {
        int indent = 0, tmpIndent;
        int itemIndex = getItemIndex(oneItem);
        int numberOfItems = numberOfItems();
        if (itemIndex < numberOfItems - 1) {
            indent = oneItem.getIndent();
            for (int i = itemIndex + 1; i < numberOfItems; i++) {
                TreeViewItem tmpItem = (TreeViewItem)
                        getItem(i);
                tmpIndent = tmpItem.getIndent();
                if (tmpIndent < indent) {
                    return true;
                } else if (tmpIndent == indent) {
                    return false;
                }
                continue;
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Sorts only me's direct children, moving each child's block of descendants with it without
     * reordering inside the block; if the sorted order matches the shown order, no row is touched.
     */
    void sort(TreeNode me) {
        int tempIndent;
        TreeViewItem item = findItem(me);
        if (item == null || isExpand(item) == false)
            return;

        int indent = item.getIndent();
        int itemIndex = getItemIndex(item);
        int numberOfItems = numberOfItems();
        Vector subItems = new Vector();
        Hashtable table = new Hashtable();
        Vector childItems = null;
        for (int i = itemIndex + 1; i < numberOfItems; i++) {
            TreeViewItem tmp = (TreeViewItem) getItem(i);
            tempIndent = tmp.getIndent();
            // Deeper rows are grouped under the most recent direct child so each block moves as
            // one.
            if (tempIndent == indent + 1) {
                childItems = new Vector();
                table.put(tmp, childItems);
                subItems.addElement(tmp);
            } else if (tempIndent <= indent)
                break;
            else
                childItems.addElement(tmp);
        }
        int size;
        TreeViewItem[] temp = new TreeViewItem[(size = subItems.size())];
        for (int i = 0; i < size; i++) {
            temp[i] = (TreeViewItem) subItems.elementAt(i);
        }
        quickSort(me, temp);
        boolean same = true;
        // The comparison is by identity, position by position, against the order the children are
        // shown in.
        for (int i = 0; i < size; i++) {
            if (temp[i] != (TreeViewItem) subItems.elementAt(i)) {
                same = false;
                break;
            }
        }
        if (same == false) {
            Vector items = new Vector();
            for (int i = 0; i < size; i++) {
                items.addElement(temp[i]);
                Vector vec = (Vector) table.get(temp[i]);
                int vecSize = vec.size();
                for (int k = 0; k < vecSize; k++)
                    items.addElement(vec.elementAt(k));
            }

            hold();
            // Selection is copied first and restored on the reinserted rows without firing
            // selection events.
            Vector tempVec = (Vector) getSelItems().clone();
            delItems(items, false);
            insertItemsAt(items, itemIndex + 1);
            TreeViewItem tmpItem;
            int vecUpdateSize = items.size();
            for (int i = 0; i < vecUpdateSize; i++) {
                tmpItem = (TreeViewItem) items.elementAt(i);

                if (tempVec.contains(tmpItem))
                    selectItemWithoutEvent(tmpItem, true);
                else
                    repaintItem(tmpItem);
            }
            restoreHold();
        }
    }

    /**
     * Sorts, in place, a flat run of rows below item: direct children (indent + 1) are quicksorted
     * by item's node, each child's run is sorted recursively, and the entries are overwritten from
     * index 0 as child followed by its block.
     */
    void sort(TreeViewItem item, Vector items) {
        int indent = item.getIndent();
        int size = items.size();
        Vector firstLevelSubItems = new Vector();
        Hashtable table = new Hashtable();
        Vector childItems = null;
        TreeViewItem tmp;
        for (int i = 0; i < size; i++) {
            tmp = (TreeViewItem) items.elementAt(i);
            int tmpIndent = tmp.getIndent();
            if (tmpIndent == indent + 1) {
                childItems = new Vector();
                table.put(tmp, childItems);
                firstLevelSubItems.addElement(tmp);
            } else if (tmpIndent <= indent) {
                break;
            } else
                childItems.addElement(tmp);
        }
        int firstLevelSize = firstLevelSubItems.size();
        TreeViewItem[] temp = new TreeViewItem[firstLevelSize];
        for (int i = 0; i < firstLevelSize; i++) {
            temp[i] = (TreeViewItem) firstLevelSubItems.elementAt(i);
        }
        quickSort(item.getNode(), temp);
        Object obj;
        int index = 0;
        for (int i = 0; i < firstLevelSize; i++) {
            // index advances over the vector as each child and then its descendants are written
            // back.
            items.setElementAt(temp[i], index++);
            obj = table.get(temp[i]);
            if (obj != null) {
                sort(temp[i], (Vector) obj);
                Vector vec = (Vector) obj;
                int vecSize = vec.size();
                for (int k = 0; k < vecSize; k++) {
                    items.setElementAt(vec.elementAt(k), index++);
                }
            } else {
                continue;
            }
        }
    }

    /**
     * Like closeEditorIfValid, but a rejected label also closes the editor and the typed text is
     * discarded. Returns true only when a changed label was accepted; an unchanged label returns
     * false although the editor closes.
     */
    private boolean closeWhatever() {
        boolean ret = false;
        TreeViewItem current = editItem;
        String oldLabel = current.getText();
        String newLabel = editor.getText();
        if (newLabel.equals(oldLabel)) {
            closeEditor();
        } else if (tree.isTextValid(editItem.getNode(), newLabel)) {
            editItem.setNodeText(newLabel);
            closeEditor();
            tree.fireTextChanged(current.getNode(), oldLabel);
            ret = true;
        } else {
            closeEditor();
        }
        return (ret);
    }

    /**
     * On the editor's focus loss, a close deferred by an earlier pass now closes the editor
     * outright. Otherwise, with no focus owner in the enclosing Window, the edit is validated and,
     * if rejected, left open with pendingClose set; with focus moved to some component,
     * closeWhatever saves a valid label and discards an invalid one. The list's own focus changes
     * go to the superclass.
     */
    public void focusLost(FocusEvent e) {
        if (e.getComponent() == editor &&
                editor.isVisible() == true) {
            if ((status & editingFlag) == 0) {
                status |= editingFlag;
                if (pendingClose) {
                    closeEditor();
                    pendingClose = false;
                    status &= ~editingFlag;
                    return; // closed outright; there is no edit left to check
                }
                // Walks up the container chain to the nearest Window, whose focus owner decides
                // how the edit ends.
                Component ancestor = getParent();
                while (ancestor != null) {
                    if (ancestor instanceof Window) {
                        break;
                    }
                    ancestor = ancestor.getParent();
                }
                Window f = (Window) ancestor;
                Component compo = f.getFocusOwner();
                if (compo == null) {
                    closeEditorIfValid();
                    pendingClose = true;
                } else {
                    closeWhatever();
                }
                status &= ~editingFlag;
            } // condition

        }
        else {
            super.focusLost(e);
        }
    }

    /**
     * Ignores font changes, so the font set by the constructor stays in use for the rows and the
     * editor.
     */
    public void setFont(Font f) {
    }

    public void keyReleased(KeyEvent e) {
        super.keyReleased(e);
    }

    /**
     * Reconciles an expanded item's shown children with tree.getVisibleSubNds: children missing
     * from that list are removed with their subtrees, and listed nodes without a row are added at
     * their sorted places. A collapsed item is only repainted.
     */
    void subNodesChanged(TreeViewItem item) {
        int index, numberOfItems;
        if (isExpand(item)) {
            index = getItemIndex(item);
            int indent = item.getIndent();
            numberOfItems = numberOfItems();
            int i = index + 1, tmpIndent;
            Vector removedVec = new Vector();
            Vector removedNodes = new Vector();
            TreeViewItem tmp;
            TreeNode oldNode = item.getNode();
            Vector oldSubNodes = tree.getVisibleSubNds(oldNode);
            int oldSubCount = (oldSubNodes == null ? 0 : oldSubNodes.size());
            TreeNode node;
            // shown children still present are struck from oldSubNodes; the rest are removed
            for (; i < numberOfItems; i++) {
                tmp = (TreeViewItem) (getItem(i));
                tmpIndent = tmp.getIndent();
                if (tmpIndent <= indent) {
                    break;
                } else if (tmpIndent == indent + 1) {
                    node = tmp.getNode();
                    if (oldSubCount == 0 || oldSubNodes.contains(node) == false) {
                        removedVec.addElement(tmp);
                    } else if (oldSubCount > 0) {
                        oldSubNodes.removeElement(node);
                    }
                }
            }
            int addedSize, removedSize;
            removedSize = removedVec.size();
            Vector addedVec = oldSubNodes;
            addedSize = (addedVec == null ? 0 : addedVec.size());
            // Example: the item shows children A and B and the tree now lists C and D. Both rows
            // are queued for removal and nothing is struck from the list, so addedSize 2 equals
            // oldSubCount 2 and the item is collapsed and re-expanded instead.
            if (oldSubCount > 0 && removedSize > 0 && addedSize == oldSubCount) {
                setItemExpanded(item, false);
                setItemExpanded(item, true);
            } else {
                if (removedSize > 0)
                    removeItemsWithSubItems(removedVec, true);
                if (addedSize > 0)
                    addNodeItems(addedVec);
                // The item itself is repainted when rows were removed and the tree lists no
                // sub-nodes, or when nothing was removed and every listed node is new, since
                // either case can change its marker.
                if (removedSize > 0 && oldSubCount == 0) {
                    repaintItem(item);
                } else if (removedSize == 0 && oldSubCount > 0 &&
                        addedSize == oldSubCount) {
                    repaintItem(item);
                }
            }
        } else
            repaintItem(item);
    }

    /**
     * Collapsing deletes the run of deeper rows after item. Expanding asks the node to refresh its
     * sub-nodes, then inserts one new row per visible sub-node directly after item, sorted first
     * when the node needs it; a null list adds nothing. Item is repainted in both cases so its
     * marker matches.
     */
    void setItemExpanded(TreeViewItem item, boolean expand) {
        if (expand == false) {
            int indent = item.getIndent();
            int itemIndex = getItemIndex(item);
            int numberOfItems = numberOfItems();
            TreeViewItem tmp;
            Vector removed = new Vector();
            for (int i = itemIndex + 1; i < numberOfItems; i++) {
                tmp = (TreeViewItem) getItem(i);
                if (tmp.getIndent() > indent)
                    removed.addElement(tmp);
                else
                    break;
            }
            if (removed.size() > 0)
                delItems(removed, true);
        } else {
            TreeNode node = item.getNode();
            node.refreshSubNodes();
            Vector subnodes = tree.getVisibleSubNds(node);
            if (subnodes != null) {
                int size = subnodes.size();
                int itemIndex = getItemIndex(item);
                TreeViewItem[] temp = new TreeViewItem[size];
                for (int i = 0; i < size; i++) {
                    temp[i] = new TreeViewItem((TreeNode) subnodes.elementAt(i));
                }
                if (node.needSort())
                    quickSort(item.getNode(), temp);
                insertItemsAt(temp, itemIndex + 1);
            } else
                repaintItem(item);
        }
        repaintItem(item);
    }

    // expands the shown ancestors so that node gets an item; false if no ancestor is shown
    boolean expandParents(TreeNode node) {
        // Collects the ancestors that have no row, nearest first; they are expanded in reverse so
        // each one gets its row from its parent's expansion.
        Vector expanded = new Vector(1);
        TreeNode parent = node.getParent();
        TreeViewItem item;
        if (parent == null) {
            return true;
        }
        item = findItem(parent);
        while (item == null) {
            expanded.addElement(parent);
            parent = parent.getParent();
            if (parent == null) {
                return false;
            }
            item = findItem(parent);
        }

        int size = expanded.size();
        // Already reachable: the direct parent has a row and is expanded.
        if (size <= 0 && isExpand(item) == true) {
            return true;
        }
        hold();
        setItemExpanded(item, true);
        for (int i = size - 1; i >= 0; i--) {
            item = findItem((TreeNode) expanded.elementAt(i));
            setItemExpanded(item, true);
        }
        restoreHold();
        return true;
    }

    /**
     * Adds a row for a root node at the place implied by its index in tree.getRootNodes. As the
     * last root it is appended and the rows from the previous root's row to the end are repainted.
     * Otherwise it goes before the first root row whose node comes later in that list. Example:
     * roots [R0,R1,R2] with R1 new: it is inserted at R2's row, and rows from R0 up to that point
     * are repainted.
     */
    void addRootItem(TreeNode node) {
        Vector roots = tree.getRootNodes();
        int rootSize;
        int loc = roots.indexOf(node);
        if (loc == (rootSize = roots.size()) - 1) {
            addItem(new TreeViewItem(node));
            if (rootSize > 1) {
                TreeViewItem item = findItem((TreeNode)
                        roots.elementAt(rootSize - 2));
                int index = getItemIndex(item);
                int numberOfItems = numberOfItems();
                for (int i = index; i < numberOfItems; i++) {
                    repaintItem(getItem(i));
                }
            }
        } else if (loc < (rootSize - 1)) {
            int index = -1;
            int numberOfItems = numberOfItems();
            TreeViewItem item;
            // Only indent-0 rows are roots, so only they are checked; index stays -1 when none
            // comes later.
            for (int i = 0; i < numberOfItems; i++) {
                item = (TreeViewItem) (getItem(i));
                if (item.getIndent() == 0) {
                    if (roots.indexOf(item.getNode()) > loc) {
                        index = i;
                        break;
                    }
                }
            }
            insertItemAt(new TreeViewItem(node), index);
            if (loc > 0) {
                item = findItem((TreeNode) roots.elementAt(loc - 1));
                int begin = getItemIndex(item);
                for (int i = begin; i < index; i++) {
                    repaintItem(getItem(i));
                }
            }
        }
    }

    /**
     * When the hidden editor receives focus, focus is sent back to the list so keys keep reaching
     * the list's handlers.
     */
    public void focusGained(FocusEvent e) {
        if (e.getComponent() == editor &&
                editor.isVisible() == false) {
            this.requestFocus();
        } else {
            super.focusGained(e);
        }
    }

    /**
     * Moving off a row that is being edited needs the edit to close successfully first; a rejected
     * edit keeps the current row and returns false. Choosing the row that is already current
     * returns true without calling the superclass.
     */
    public boolean setCurrent(SingleColListItem obj) {
        TreeViewItem current = (TreeViewItem)
                getCurrentItem();
        if (obj != current) {
            if (editItem != null && current == editItem) {
                status |= editingFlag;
                if (closeEditorIfValid()) {
                    boolean ret = super.setCurrent(obj);
                    status &= ~editingFlag;
                    return ret;
                }
                status &= ~editingFlag;
                return false;
            } else {
                return super.setCurrent(obj);
            }
        }
        return true;
    }

    /**
     * Removes each given row with all its descendants in one delItems call. Before that it
     * collects the rows to repaint: for a last child, the rows back to its previous sibling; for
     * the first row, the next root. Rows that are being removed themselves are never queued.
     */
    void removeItemsWithSubItems(Vector removedItems, boolean update) {
        TreeViewItem tmpItem = null;
        TreeViewItem selfItem, item;
        int size = removedItems.size(), tmpIndent, indent;
        int numberOfItems = numberOfItems();
        Vector removedItemsWithSubItem = new Vector(size);
        Vector viewUpdateVec = new Vector(size);
        for (int k = 0; k < size; k++) {
            selfItem = (TreeViewItem) removedItems.elementAt(k);
            int itemIndex = getItemIndex(selfItem);
            if (isLastChild(selfItem)) {
                indent = selfItem.getIndent();
                // Starts at the removed row itself, which is in removedItems and so never queued.
                for (int i = itemIndex; i > 0; i--) {
                    item = (TreeViewItem) getItem(i);
                    tmpIndent = item.getIndent();
                    if (tmpIndent < indent) {
                        break;
                    }
                    if (tmpIndent == indent) {
                        if (removedItems.contains(item) == false) {
                            viewUpdateVec.addElement(item);
                            break;
                        }
                    } else if (removedItems.contains(item) == false) {
                        viewUpdateVec.addElement(item);
                    }
                }
            }
            if (itemIndex == 0) {
                for (int i = 1; i < numberOfItems; i++) {
                    tmpItem = (TreeViewItem) getItem(i);
                    if (tmpItem.getIndent() == 0 && removedItems.contains(tmpItem) == false) {
                        viewUpdateVec.addElement(tmpItem);
                        break;
                    }
                }
            }
        }
        // removedItems is extended in place with each descendant row, and duplicates are skipped
        // so a row inside another removed subtree is listed once. All indices are read before any
        // deletion.
        for (int k = 0; k < size; k++) {
            selfItem = (TreeViewItem) removedItems.elementAt(k);
            int index = getItemIndex(selfItem);
            indent = selfItem.getIndent();
            for (int i = index + 1; i < numberOfItems; i++) {
                item = (TreeViewItem) getItem(i);
                if (item.getIndent() > indent) {
                    if (removedItems.contains(item) == false)
                        removedItems.addElement(item);
                } else {
                    break;
                }
            }
        }
        delItems(removedItems, update, true);
        int vecUpdateSize = viewUpdateVec.size();
        for (int i = 0; i < vecUpdateSize; i++) {
            repaintItem((TreeViewItem) viewUpdateVec.elementAt(i));
        }
    }

    /**
     * Clears the references to editor, edited row and tree after the superclass's own cleanup;
     * most methods here use tree or editor without a null check.
     */
    public void clearReference() {
        super.clearReference();
        editor = null;
        editItem = null;
        tree = null;
    }
}
