/*
 * Paints a fixed 13-pixel check box: a white square with a gray border and, when built checked, a
 * black tick.
 */
package jet.swingviewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * A small check box drawn as an icon, checked or not.
 */
public class CheckIcon implements Icon
{
	private static final int SIZE = 13;
	private boolean checked;

	public CheckIcon(boolean checked)
	{
		this.checked = checked;
	}

	public int getIconWidth()
	{
		return SIZE;
	}

	public int getIconHeight()
	{
		return SIZE;
	}

	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		g.setColor(Color.white);
		g.fillRect(x, y, SIZE - 1, SIZE - 1);
		g.setColor(Color.gray);
		g.drawRect(x, y, SIZE - 1, SIZE - 1);
		if (checked)
		{
			g.setColor(Color.black);
			// Two passes one pixel apart thicken the tick: a stroke from (3,5) down to (5,7), then
			// up to (9,3).
			for (int i = 0; i < 2; i++)
			{
				g.drawLine(x + 3, y + 5 + i, x + 5, y + 7 + i);
				g.drawLine(x + 5, y + 7 + i, x + 9, y + 3 + i);
			}
		}
	}
}
