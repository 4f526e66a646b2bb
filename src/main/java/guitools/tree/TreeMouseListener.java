package guitools.tree;

import java.awt.event.MouseEvent;

/**
 * Told of mouse presses, clicks and releases on the nodes of a Tree.
 */
public interface TreeMouseListener {
	public void mousePressed(Tree tree, TreeNode node, MouseEvent e);
	public void mouseClicked(Tree tree, TreeNode node, MouseEvent e);
	public void mouseReleased(Tree tree, TreeNode node, MouseEvent e);
}
