/*
 * Lays out a table cell whose children are inset by padding plus a 1-pixel edge. The cell can also
 * center its content vertically once its height is known. Its breakBlock always returns false, so
 * growth stops at the cell instead of reaching the enclosing block.
 */
package html;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class CellInfo extends BlockInfo
{
	int rowspan;
	int colspan;
	int padding;

	public CellInfo()
	{
	}
	public CellInfo(String align, HTMLNode node, boolean border, int redefinedWidth)
	{
		super(new GUICell(border, redefinedWidth), align, node);
	}
	public boolean breakBlock()
	{
		if (!rows.isEmpty())
		{
			Dimension size = block.getSize();
			Rectangle rect = ((BlockInfo) rows.peek()).block.getBounds();

			// Padding is added only when the height grows. The extra pixel added below applies on
			// every call.
			if (size.height < (rect.y + rect.height))
				size.height = rect.y + rect.height + padding;

			if (size.width < (rect.x + rect.width))
				size.width = rect.x + rect.width;

			size.height++;
			block.setSize(size);
		}
		return false;
	}
	/**
	 * Centers the children vertically within the height minus 1. With a height of 100 and children
	 * spanning 10 to 50, shift = (99 - 40) / 2 - 10 = 19, which moves the content to 29..69.
	 */
	public void updateContents()
	{
		int h = block.getSize().height - 1;
		int t = h;
		int b = 0;
		for (int i = 0; i < rows.size(); i++)
		{
			Rectangle rect = ((BlockInfo) rows.elementAt(i)).block.getBounds();
			// rect.height now holds the bottom edge.
			rect.height += rect.y;
			if (t > rect.y) t = rect.y;
			if (b < rect.height) b = rect.height;
		}

		int shift = (h - (b - t)) / 2 - t;

		for (int i = 0; i < rows.size(); i++)
		{
			BlockInfo ci = (BlockInfo) rows.elementAt(i);
			Point loc = ci.block.getLocation();
			loc.y += shift;
			ci.block.setLocation(loc);
		}
	}
	/**
	 * Rows after the first are separated by 1 + padding, and spaceHeight is not used. A width of
	 * 100 with padding 3 gives the child 100 - 2 - 6 = 92.
	 */
	public void updateInfo(BlockInfo child, int spaceHeight)
	{
		Dimension size = block.getSize();
		if (rows.isEmpty() || rows.indexOf(child) == 0)
			;
		else
			size.height += 1 + padding;
		child.block.setLocation(1 + padding, size.height + padding);
		child.bw = bw - 2 - (padding << 1);
		child.bh = (bh == -1) ? bh : (bh - size.height);
		if (child.align == null)
			child.align = align;
	}
}
