package guitools.tree;

import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

/**
 * A node shown by a Tree: its text, image, sub nodes and the rules for editing and sorting.
 */
public interface TreeNode {
	public String getText();
	public void setText(String text);
	public Image getImage();
	public Color getFontColor();
	public TreeNode getParent();
	public Vector getSubNodes();
	public int numberOfSubNodes();
	public TreeNode getSubNode(int index);
	public int indexOfSubNode(TreeNode node);
	public void refreshSubNodes();
	public boolean isVisible();
	public boolean isEditable();
	public boolean isSelectable();
	public boolean isTextValid(String text);
	public boolean needSort();
	public int compare(TreeNode node1, TreeNode node2);
	public void deleted();
}
