package jet.report.xls;

/**
 * One object of a page placed on the sheet's grid: its type (0 a visible result, 1 a chart,
 * 2 an image, 3 a vector of objects sharing one place), its position and size in report units,
 * the spans it merges over and the format record it is written with.
 */
class Cell
{
	int type;
	int x;
	int y;
	int width;
	int height;
	int spanX;
	int spanY;
	/** the object's own size, kept apart from the cell's box for pictures */
	int picWidth;
	int picHeight;
	Object obj;
	int xfIndex;

	Cell()
	{
	}

	Cell(int type, int x, int y, int width, int height, Object obj)
	{
		this.type = type;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.obj = obj;
	}

	Cell(int type, int x, int y, int width, int height, int picWidth, int picHeight, Object obj)
	{
		this(type, x, y, width, height, obj);
		this.picWidth = picWidth;
		this.picHeight = picHeight;
	}
}
