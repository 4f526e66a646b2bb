/*
 * Acts as the root block of a page. Its width is fixed and its height unbounded, and it keeps an
 * 8-pixel margin around its content. Unlike other blocks, its breakBlock stops the upward growth
 * and reports whether the size changed.
 */
package html;

import java.awt.Dimension;
import java.awt.Rectangle;

//////////////////
// Body Info
//////////////////
public class BodyInfo extends BlockInfo
{
	public final static int HMARGIN = 8;
	public final static int VMARGIN = 8;

	String background;
	public BodyInfo(Hyperlinkable hyperlink, int width, HTMLNode node)
	{
		super(new GUIBody(hyperlink), "left", node);
		bw = width;
		bh = -1;
		block.setSize(width, 0);
	}
	/**
	 * Returns true only when the body grew, and it does not recurse to a parent.
	 */
	public boolean breakBlock()
	{
		boolean isChange = false;
		if (!rows.isEmpty())
		{
			Dimension size = block.getSize();
			Rectangle rect = ((BlockInfo) rows.peek()).block.getBounds();

			if (size.height < (rect.y + rect.height + HMARGIN))
			{
				size.height = rect.y + rect.height + HMARGIN;
				isChange = true;
			}

			if (size.width < (rect.x + rect.width + VMARGIN))
			{
				size.width = rect.x + rect.width + VMARGIN;
				isChange = true;
			}

			block.setSize(size);
		}
		return isChange;
	}
	/**
	 * The first child starts at the top margin. Children get the width minus both side margins, so
	 * a width of 600 gives 584, and they get this body's bh unchanged.
	 */
	public void updateInfo(BlockInfo child, int spaceHeight)
	{
		Dimension size = block.getSize();
		if (rows.isEmpty() || rows.indexOf(child) == 0)
			size.height = VMARGIN;
		else
			size.height += spaceHeight;
		child.block.setLocation(HMARGIN, size.height);
		child.bw = bw - (HMARGIN << 1);
		child.bh = (bh == -1) ? bh : bh;
		if (child.align == null)
			child.align = align;
	}
}
