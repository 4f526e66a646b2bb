package jet.report.pdf.itext;

import java.awt.Color;

/**
 * One cell of a cross tab's grid: its box and its fill colour (null for none).
 */
public class GridBox
{
	public int x;
	public int y;
	public int width;
	public int height;
	public Color fillColor;

	public GridBox(int x, int y, int width, int height, Color fillColor)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.fillColor = fillColor;
	}
}
