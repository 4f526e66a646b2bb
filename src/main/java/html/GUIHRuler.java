/*
 * Draws a horizontal rule, either as a solid gray bar or with a beveled edge. It has no hyperlink.
 */
package html;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

////////////////////////
// GUI Horizontal Rule
////////////////////////
public class GUIHRuler extends GUIContent
{
	boolean noShade;
	public GUIHRuler()
	{
		super(null);
	}
	public void paint(Graphics g)
	{
		Dimension size = getSize();
		if (noShade)
		{
			g.setColor(Color.gray);
			g.fillRect(0, 0, size.width, size.height);
		}
		else
		{
			// Shrinking by one keeps the edges inside the bounds. Light gray on the left, right
			// and bottom with gray on the top gives the bevel.
			size.width--;
			size.height--;
			g.setColor(Color.lightGray);
			g.drawLine(0, 1, 0, size.height - 1);
			g.drawLine(size.width, 1, size.width, size.height - 1);
			g.drawLine(0, size.height, size.width, size.height);

			g.setColor(Color.gray);
			g.drawLine(0, 0, size.width, 0);
		}
	}
	protected void dump(String pre)
	{
		System.out.println(pre + toString());
	}
}
