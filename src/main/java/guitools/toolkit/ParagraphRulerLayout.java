/*
 * Places ParagraphRuler's children from its current size: a square tab button at the top left, a
 * square align button at the top right, the tab ruler band, and the indent handles sized from that
 * band. Only the children's y, width and height are set, apart from the two buttons' x, so indent
 * positions and the ruler's x and width set elsewhere survive a relayout. Preferred and minimum
 * sizes are zero, so the ruler's size has to come from its container.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

public class ParagraphRulerLayout implements LayoutManager
{
	public Dimension preferredLayoutSize(Container c)
	{
		return new Dimension(0, 0);
	}

	public Dimension minimumLayoutSize(Container c)
	{
		return new Dimension(0, 0);
	}

	public void layoutContainer(Container c)
	{
		// Only a ParagraphRuler can use this layout; any other container throws ClassCastException
		// here.
		ParagraphRuler paragraphRuler = (ParagraphRuler)c;

		Dimension dim = c.getSize();
		Component
			tab = paragraphRuler.tab,
			fli = paragraphRuler.firstLineIndent,
			li = paragraphRuler.leftIndent,
			ri = paragraphRuler.rightIndent,
			tabRuler = paragraphRuler.tabRuler,
			align = paragraphRuler.align;
			
		Rectangle
			rt = tab.getBounds(),
			rfli = fli.getBounds(),
			rli = li.getBounds(),
			rri = ri.getBounds(),
			rtabRuler = tabRuler.getBounds(),
			ral = align.getBounds();
			
		rt.x = 1;
		rt.y = 1;
		// The tab button is a square one pixel inside the top, left and bottom edges, e.g. height
		// 25 gives 23 by 23.
		rt.width = dim.height - 2;
		rt.height = dim.height - 2;

		rtabRuler.y = 2;
		rtabRuler.height = dim.height - 7;
		
		rfli.y = 2;
		// The first-line handle fills the ruler's upper half, e.g. height 25 gives a ruler height
		// of 18 and a 9 by 9 handle.
		rfli.height = rtabRuler.y + (rtabRuler.height >> 1) - rfli.y;
		rfli.width = rfli.height;
		
		// The left-indent handle sits directly below the first-line handle and runs to the bottom,
		// e.g. y 11 and height 14 for height 25.
		rli.y = rfli.y + rfli.height;
		rli.height = dim.height - rli.y;
		rli.width = rfli.width;
		
		rri.y = rli.y;
		rri.height = rfli.height;
		rri.width = rri.height;
		
		// The align button mirrors the tab button at the right edge, e.g. width 400 gives x 376.
		ral.x = dim.width - rt.width - 1;
		ral.y = 1;
		ral.width = rt.width;
		ral.height = ral.width;


		tab.setBounds(rt);
		fli.setBounds(rfli);
		li.setBounds(rli);
		tabRuler.setBounds(rtabRuler);
		ri.setBounds(rri);
		align.setBounds(ral);
	}

	public void addLayoutComponent(String str, Component c) { }

	public void removeLayoutComponent(Component c) { }

	public String toString()
	{
		return getClass().getName();
	}
}
