package jet.crosstab;

import jet.util.DbValueable;

/**
 * A cell of a cross tab header: the node it shows and whether it shows the node's value (true)
 * or its summary (false).
 */
public class CTHdrCell {

	CTNode node;
	boolean type;

	public CTHdrCell(CTNode node, boolean type) {
		this.node = node;
		this.type = type;
	}

	public CTNode getNode() {
		return node;
	}

	/** true: a value cell, false: a summary cell. */
	public boolean getType() {
		return type;
	}

	/** The header value of the node (its key). */
	public DbValueable getValue() {
		return node.key;
	}
}
