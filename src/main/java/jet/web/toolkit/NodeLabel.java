/*
 * Text label for a tree node that copies the node's font and text settings, disabled state and
 * cursor at construction, so later node changes are not reflected; its click handler comes from
 * the node.
 */
package jet.web.toolkit;

class NodeLabel extends Label {
	TreeNode node;
	
	NodeLabel(String text, TreeNode node) {
		super(text);
		clazz = "nodelbl";
		width = Element.NOSIZE;
		if (node.activated) {
			id = "activated";
		}
		disable = node.disable;
		fontFamily = node.fontFamily;
		fontSize = node.fontSize;
		fontStyle = node.fontStyle;
		fontWeight = node.fontWeight;
		wordSpacing = node.wordSpacing;
		letterSpacing = node.letterSpacing;
		decoration = node.decoration;
		vAlign = node.vAlign;
		hAlign = node.hAlign;
		transform = node.transform;
		indent = node.indent;
		lineHeight = node.lineHeight;
		cursor = node.getLabelCursor();
		this.node = node;
	}
	
	protected StringBuffer toFunction() {
		return node.toFun();
	}
}
