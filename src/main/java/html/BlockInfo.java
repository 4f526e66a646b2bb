/*
 * Lays out HTML blocks as a tree, where each BlockInfo pairs a GUIBlock component with its
 * alignment, its parent and a stack of child rows. A parent adds a child with addBlock, places it
 * with updateInfo, and grows to fit it with breakBlock. Each child receives the available width bw
 * and height bh from its parent, with a bh of -1 meaning the height is unbounded.
 */
package html;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Stack;

public class BlockInfo
{
	HTMLAlign align;
	HTMLNode node;
	GUIBlock block;
	BlockInfo parent;
	Stack rows = new Stack();
	int bw;
	int bh;

	public boolean isFull(int reserve)
	{
		// An unbounded height never fills up. Otherwise the block is full once no room is left
		// after the reserve: with bh 100, height 80 and reserve 20, the result is 0, which is not
		// positive, so the block is full.
		if (bh == -1)
			return false;

		if ((bh - block.getSize().height - reserve) > 0)
			return false;

		return true;
	}
	public BlockInfo()
	{
		this(new GUIBlock(), null, null);
	}
	public BlockInfo(String align, HTMLNode node)
	{
		this(new GUIBlock(), align, node);
	}
	public BlockInfo(GUIBlock block, String align, HTMLNode node)
	{
		this.block = block;
		this.node = node;
		if (align != null)
		{
			this.align = HTMLAlign.create(align);
		}
	}
	/**
	 * Only the most recently added child is measured. The block grows to that child's bottom-right
	 * edge and never shrinks, and the growth then passes up to the parent.
	 */
	public boolean breakBlock()
	{
		if (!rows.isEmpty())
		{
			Dimension size = block.getSize();
			Rectangle rect = ((BlockInfo) rows.peek()).block.getBounds();

			// With a height of 40 and a last child at y 40 with height 20, the height becomes 60.
			if (size.height < (rect.y + rect.height))
				size.height = rect.y + rect.height;

			if (size.width < (rect.x + rect.width))
				size.width = rect.x + rect.width;

			block.setSize(size);
			return parent.breakBlock();
		}
		return false;
	}
	/**
	 * Sets the parent link before the child is laid out, so that a later breakBlock on the child
	 * can reach this block.
	 */
	public BlockInfo addBlock(BlockInfo info)
	{
		info.parent = this;
		rows.push(info);
		block.add(info.block);
		return info;
	}
	/**
	 * Stacks the child under the current content. Spacing goes only above a child that is not the
	 * first; a height of 40 with spaceHeight 5 places the child at y 45 and gives it bh minus 45.
	 * The block's own size is not set here.
	 */
	public void updateInfo(BlockInfo child, int spaceHeight)
	{
		Dimension size = block.getSize();
		if (rows.isEmpty() || rows.indexOf(child) == 0)
			;
		else
			size.height += spaceHeight;
		child.block.setLocation(0, size.height);
		child.bw = bw;
		child.bh = (bh == -1) ? bh : (bh - size.height);
		// A child with no align of its own inherits this block's alignment.
		if (child.align == null)
			child.align = align;
	}
}
