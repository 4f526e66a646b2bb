package jet.report.rtf;

import java.awt.Color;

/**
 * The border of a field: a line style for each side (0 top, 1 left, 2 bottom, 3 right; 0 is no
 * line), its width and colour.
 */
class BorderInfo
{
	int style[];
	int width;
	Color color;

	BorderInfo(int style[], int width, Color color)
	{
		this.style = style;
		this.width = width;
		this.color = color;
	}
}
