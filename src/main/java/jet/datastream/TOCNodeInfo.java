package jet.datastream;

/**
 * A TOC node being read back, with the number of its children still to come.
 */
class TOCNodeInfo {

	TOCNode node;
	int children;

	TOCNodeInfo(TOCNode node, int children) {
		this.node = node;
		this.children = children;
	}

	/** Adds a finished child node. */
	void add(TOCNodeInfo child) {
		node.add(child.node);
		children--;
	}
}
