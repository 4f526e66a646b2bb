package guitools.tree;

/**
 * Told when a SimpleTreeNode's text changes or nodes are inserted or deleted; checks texts.
 */
public interface TreeNodeManager {
	public boolean isTextValid(SimpleTreeNode node, String text);
	public void textChanged(SimpleTreeNode node, String text);
	public void itemInserted(SimpleTreeNode parent, SimpleTreeNode node, int pos);
	public void itemDeleted(SimpleTreeNode node);
}
