package toolkit.db.query.parser;

/**
 * A node of the tree QueryParser builds.
 */
public interface Node {
	/** called after the node has been made the current node */
	public void jjtOpen();

	/** called after all the child nodes have been added */
	public void jjtClose();

	public void jjtSetParent(Node n);

	public Node jjtGetParent();

	/** adds the node as the i-th child */
	public void jjtAddChild(Node n, int i);

	public Node jjtGetChild(int i);

	public int jjtGetNumChildren();

	/** removes the i-th child */
	public void jjtRemoveChild(int i);

	/** removes the child n */
	public void jjtRemoveChild(Node n);

	/** the index of child n, -1 when n is no child */
	public int jjtIndexOf(Node n);
}
