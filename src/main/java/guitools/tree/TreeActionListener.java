package guitools.tree;

import java.util.Vector;

/**
 * Told when the selection, the current node or a node's text of a Tree changes, or nodes are
 * removed.
 */
public interface TreeActionListener {
	public void selectionChanged(Tree tree);
	public void currentChanged(Tree tree, TreeNode oldCurrent, TreeNode newCurrent);
	public void nodesRemoved(Tree tree, Vector nodes);
	public void textChanged(Tree tree, TreeNode node, String oldText);
}
