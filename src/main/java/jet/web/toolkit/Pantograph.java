/*
 * A nine-pixel square image for a tree node whose click always calls the page script nodeState
 * with itself.
 */
package jet.web.toolkit;

class Pantograph extends Img {
	TreeNode node;

	Pantograph(String src, TreeNode node) {
		super(src);
		clazz = "pantograph";
		height = width = 9;
		disable = node.disable;
		this.node = node;
	}

	protected StringBuffer toFunction() {

		StringBuffer buffer = new StringBuffer(32);
		buffer.append(" onclick=nodeState(this)");
		return buffer;
	}
}
