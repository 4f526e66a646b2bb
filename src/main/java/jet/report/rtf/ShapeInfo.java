package jet.report.rtf;

import java.awt.Color;

/**
 * A shape queued to be written after the page's backgrounds: its box (for a line, the two end
 * points), line colour, fill, line style, line width and shape type.
 */
class ShapeInfo
{
	int x;
	int y;
	int width;
	int height;
	Color foreColor;
	Color bgColor;
	int lineStyle;
	int lineWidth;
	int type;

	ShapeInfo(int x, int y, int width, int height, Color foreColor, Color bgColor, int lineStyle, int lineWidth, int type)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.foreColor = foreColor;
		this.bgColor = bgColor;
		this.lineStyle = lineStyle;
		this.lineWidth = lineWidth;
		this.type = type;
	}
}
