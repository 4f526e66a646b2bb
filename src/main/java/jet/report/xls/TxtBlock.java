package jet.report.xls;

import jet.datastream.DSField;

/**
 * A text field laid out for the POI export: its box, its text, the field it came from, the key
 * of its cell style and its font size in points.
 */
class TxtBlock
{
	int x;
	int y;
	int width;
	int height;
	String text;
	DSField field;
	String style;
	short fontsize;

	TxtBlock(int x, int y, int width, int height, String text, DSField field, String style, short fontsize)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.text = text;
		this.field = field;
		this.style = style;
		this.fontsize = fontsize;
	}
}
