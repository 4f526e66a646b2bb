/*
 * Keeps ordered children, each pointing back to its parent, and builds a path string from the root
 * down.
 */
package toolkit.db.sql;

import java.io.Serializable;
import java.util.Vector;

/**
 * A node of a tree with ordered children.
 */
public class TKTreeNode implements Serializable {
	protected TKTreeNode parent = null;
	protected Vector children = new Vector();

	public TKTreeNode() {
	}

	public void addChild(TKTreeNode child) {
		children.addElement(child);
		child.parent = this;
	}

	public TKTreeNode getParent() {
		return parent;
	}

	public Vector getChildren() {
		return children;
	}

	/**
	 * A root is prefixed '#' and each step is joined by '->', e.g. #root->child.
	 */
	public String toPathString() {
		if (parent == null)
			return "#" + toString();
		return parent.toPathString() + "->" + toString();
	}
}
