package jet.export.text;

/**
 * One piece of text placed on a text page: its box in pixels, its alignment and the text.
 */
class TextBlock
{
	int x;
	int y;
	int width;
	int height;
	int align;
	String text;

	TextBlock(int x, int y, int width, int height, int align, String text)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.align = align;
		this.text = text;
	}
}
