package toolkit.db.query.parser;

/**
 * The base of the tree nodes: children, parent, id and the node's text (image), which a node
 * builds in initImage when it is first asked for.
 */
public class SimpleNode implements Node {
	protected Node parent;
	protected Node[] children;
	protected int id;
	protected QueryParser parser;
	/** the text of the node; built by initImage */
	protected String image = null;

	public SimpleNode(int i) {
		id = i;
	}

	public SimpleNode(QueryParser p, int i) {
		this(i);
		parser = p;
	}

	public void jjtOpen() {
	}

	public void jjtClose() {
	}

	public void jjtSetParent(Node n) {
		parent = n;
	}

	public Node jjtGetParent() {
		return parent;
	}

	public void jjtAddChild(Node n, int i) {
		if (children == null) {
			children = new Node[i + 1];
		}
		else if (i >= children.length) {
			Node c[] = new Node[i + 1];
			System.arraycopy(children, 0, c, 0, children.length);
			children = c;
		}
		children[i] = n;
	}

	public Node jjtGetChild(int i) {
		return children[i];
	}

	public int jjtGetNumChildren() {
		return (children == null) ? 0 : children.length;
	}

	public void jjtRemoveChild(int i) {
		int n = jjtGetNumChildren();
		if (i < 0 || i >= n)
			return;
		Node c[] = new Node[n - 1];
		System.arraycopy(children, 0, c, 0, i);
		System.arraycopy(children, i + 1, c, i, n - i - 1);
		children = c;
		image = null;
	}

	public void jjtRemoveChild(Node n) {
		jjtRemoveChild(jjtIndexOf(n));
	}

	public int jjtIndexOf(Node n) {
		for (int i = 0; i < jjtGetNumChildren(); i++) {
			if (children[i] == n)
				return i;
		}
		return -1;
	}

	/**
	 * The name without the double quotes of a delimited identifier ("a""b" gives a"b); null stays
	 * null and other names are returned as they are.
	 */
	static String unquoteIdentifier(String s) {
		if (s != null && s.length() >= 2 && s.charAt(0) == '"' && s.charAt(s.length() - 1) == '"')
			return s.substring(1, s.length() - 1).replace("\"\"", "\"");
		return s;
	}

	public int getId() {
		return id;
	}

	/**
	 * Builds the image; by default the images of the children joined by spaces.
	 */
	void initImage() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < jjtGetNumChildren(); i++) {
			String s = ((SimpleNode) children[i]).getImage();
			if (s == null || s.length() == 0)
				continue;
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(s);
		}
		image = sb.toString();
	}

	/**
	 * The text of the node.
	 */
	public String getImage() {
		if (image == null)
			initImage();
		return image;
	}

	public String toString() {
		return QueryParserTreeConstants.jjtNodeName[id];
	}

	public String toString(String prefix) {
		return prefix + toString();
	}

	/**
	 * Prints the tree below this node, one node a line.
	 */
	public void dump(String prefix) {
		System.out.println(toString(prefix) + (image != null ? ": " + image : ""));
		for (int i = 0; i < jjtGetNumChildren(); i++) {
			SimpleNode n = (SimpleNode) children[i];
			if (n != null)
				n.dump(prefix + " ");
		}
	}
}
