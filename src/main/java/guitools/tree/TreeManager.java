package guitools.tree;

import java.awt.Image;
import java.util.Vector;

/**
 * Lets the owner of a Tree decide on visibility, images, text checks and deletions. The short
 * answers are 1 yes, 0 no, -1 leave it to the node.
 */
public interface TreeManager {
	public short isVisible(Tree tree, TreeNode node);
	public short hasVisibleSubNodes(Tree tree, TreeNode node);
	public Image getNodeImage(Tree tree, TreeNode node);
	public short isTextValid(Tree tree, TreeNode node, String text);
	public boolean isReadOnly(Tree tree);
	public Vector askToDelItems(Tree tree, Vector items);
}
