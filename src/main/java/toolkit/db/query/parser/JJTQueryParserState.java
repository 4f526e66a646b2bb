package toolkit.db.query.parser;

import java.util.Stack;

/**
 * The node stack QueryParser builds its tree with.
 */
public class JJTQueryParserState {
	private Stack nodes;
	private Stack marks;

	/** number of nodes on the stack */
	private int sp;
	/** the current mark */
	private int mk;
	private boolean node_created;

	public JJTQueryParserState() {
		nodes = new Stack();
		marks = new Stack();
		sp = 0;
		mk = 0;
	}

	/** true if the last node scope closed made a node */
	public boolean nodeCreated() {
		return node_created;
	}

	public void reset() {
		nodes.removeAllElements();
		marks.removeAllElements();
		sp = 0;
		mk = 0;
	}

	/** the root node of the tree */
	public Node rootNode() {
		return (Node) nodes.elementAt(0);
	}

	public void pushNode(Node n) {
		nodes.push(n);
		++sp;
	}

	public Node popNode() {
		if (--sp < mk) {
			mk = ((Integer) marks.pop()).intValue();
		}
		return (Node) nodes.pop();
	}

	public Node peekNode() {
		return (Node) nodes.peek();
	}

	/** the number of children on the stack in the current node scope */
	public int nodeArity() {
		return sp - mk;
	}

	/** drops the nodes of a scope that failed */
	public void clearNodeScope(Node n) {
		while (sp > mk) {
			popNode();
		}
		mk = ((Integer) marks.pop()).intValue();
	}

	public void openNodeScope(Node n) {
		marks.push(new Integer(mk));
		mk = sp;
		n.jjtOpen();
	}

	/**
	 * Closes the scope: the nodes pushed since it opened become the children of n, which is
	 * pushed, when condition holds; otherwise the scope is left.
	 */
	public void closeNodeScope(Node n, boolean condition) {
		if (condition) {
			int a = nodeArity();
			mk = ((Integer) marks.pop()).intValue();
			while (a-- > 0) {
				Node c = popNode();
				c.jjtSetParent(n);
				n.jjtAddChild(c, a);
			}
			n.jjtClose();
			pushNode(n);
			node_created = true;
		}
		else {
			mk = ((Integer) marks.pop()).intValue();
			node_created = false;
		}
	}

	/**
	 * Closes the scope making n of the given number of children.
	 */
	public void closeNodeScope(Node n, int num) {
		mk = ((Integer) marks.pop()).intValue();
		while (num-- > 0) {
			Node c = popNode();
			c.jjtSetParent(n);
			n.jjtAddChild(c, num);
		}
		n.jjtClose();
		pushNode(n);
		node_created = true;
	}

	/**
	 * Takes the node that was closed last back off the stack, after an error once its scope had
	 * been closed.
	 */
	public void discardNode() {
		popNode();
	}

	/**
	 * Ends the still open scope of n after an error: its nodes are dropped.
	 */
	public void handleNodeError(Node n) {
		clearNodeScope(n);
	}
}
