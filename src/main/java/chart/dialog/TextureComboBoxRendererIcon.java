/*
 * Icon that paints a texture swatch by filling a 48 by 32 rectangle at the given position with the
 * pattern. The reported width and height match that filled area, so layout reserves exactly the
 * painted space.
 */
package chart.dialog;

import chart.graphics.ChartTexturePattern;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

class TextureComboBoxRendererIcon implements Icon
{
	private ChartTexturePattern pattern;
	
	final ChartTextureComboBox box;
	TextureComboBoxRendererIcon(ChartTextureComboBox textureComboBox, ChartTexturePattern texturePattern)
	{
		super();
		this.box = textureComboBox;
		  textureComboBox.getClass();
		  this.pattern = texturePattern;
	}
	public void paintIcon(Component component, Graphics graphics, int x, int y)
	{
		// The cast requires a Graphics2D, which ChartTexturePattern.fill takes.
		Graphics2D g2d = (Graphics2D)graphics;
		this.pattern.fill(g2d,new Rectangle2D.Float(x, y, 48.0F, 32.0F));
	  
	}
	public int getIconHeight()
	{
		return 32;
	}
	public int getIconWidth() {
		return 48;
	}
		
}
