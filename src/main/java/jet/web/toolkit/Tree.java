/*
 * Container of tree nodes that stacks them vertically below the title in updateSize and, on
 * export, follows the markup with a script that calls initTree.
 */
package jet.web.toolkit;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * 用于管理树容器的大小以及所有树结点的管理。
 * 
 */
public class Tree extends Block {
	public static final int INDENT = 15;
	int nodeInterval = 20;
	
	/**
	 * 创建一个Tree对象。
	 */
	public Tree() {
		this(null);
	}
	
	/**
	 * 创建一个Tree对象，并为此树创建一个标题。
	 * @param caption 为此树提供的Caption。
	 */
	public Tree(Label caption) {
		super(caption);
		clazz = "tree";
	}

	public void updateSize() {
		int d = getTitleHeight();
		TreeNode node;
		int[] wh = new int[1];
		for (int i = 0; i < length; ++i) {
			// Each child must be a TreeNode; node.updateSize returns the height to advance by, and
			// the tree's width only grows here, never shrinks.
			node = (TreeNode)children[i];
			node.y = d;
			node.height = nodeInterval;
			d += node.updateSize(wh);
			if (width < node.width)
				width = node.width;
		}
		height = d;
	}
	
	/**
	 * 获得同一树上各结点的间隔之距。
	 * @return 树结点之间的垂直间距。
	 */
	public int getNodeInterval() {
		return nodeInterval;
	}

	/**
	 * 设置同一树上各结点的间隔之距。此间距只用于树结构，并不针对树的子树。
	 * @param interval 树结点之间的垂直间距。
	 */
	public void setNodeInterval(int interval) {
		nodeInterval = interval;
	}

	public void export(String prefix, PrintWriter output) throws IOException {
		super.export(prefix, output);
		output.print(prefix);
		// Written after the closing tag, so the script follows the tree markup in the page.
		output.println("<script language=JavaScript>initTree();</script>");
	}
}
