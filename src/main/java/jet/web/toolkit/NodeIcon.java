/*
 * A fixed 16 by 16 tree-node icon whose disabled state and click handler come from its node.
 */
package jet.web.toolkit;

class NodeIcon extends Img {
	TreeNode node;
	
	NodeIcon(String src, TreeNode node) {
		super(src);
		clazz = "nodeicon";
		width = height = 16;
		disable = node.disable;
		this.node = node;
	}

	protected StringBuffer toFunction() {
		return node.toFun();
	}
}
