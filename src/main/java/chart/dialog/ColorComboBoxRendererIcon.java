/*
 * Paints a raised 24 by 12 swatch in the given colour; with a null colour it has zero size and
 * paints nothing.
 */
package chart.dialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

class ColorComboBoxRendererIcon implements Icon
{
	final ChartColorComboBox owner;
	
	private Color color;
	
	ColorComboBoxRendererIcon(ChartColorComboBox owner, Color color)
	{
		this.owner = owner;
		this.color = color;
	}
	
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		// A null colour paints nothing, and getIconWidth and getIconHeight also return 0 for it.
		if(color == null)
			return;
		g.setColor(color);
		g.fill3DRect(x, y,
				this.getIconWidth(), this.getIconHeight(),
				true);
	}
	
	public int getIconHeight()
	{
		if(color == null)
			return 0;
		return 12;
	}
	public int getIconWidth()
	{
		if(color == null)
			return 0;
		return 24;
	}
}
