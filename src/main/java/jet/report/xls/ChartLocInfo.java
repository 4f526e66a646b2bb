package jet.report.xls;

/**
 * Where a chart, picture or shape sits on a sheet: the cells of its top left and bottom right
 * corners, each with an offset into that cell, as a drawing's client anchor holds them.
 */
public class ChartLocInfo
{
	short left;
	short leftOffset;
	short top;
	short topOffset;
	short right;
	short rightOffset;
	short bottom;
	short bottomOffset;

	public ChartLocInfo(short left, short leftOffset, short top, short topOffset,
		short right, short rightOffset, short bottom, short bottomOffset)
	{
		this.left = left;
		this.leftOffset = leftOffset;
		this.top = top;
		this.topOffset = topOffset;
		this.right = right;
		this.rightOffset = rightOffset;
		this.bottom = bottom;
		this.bottomOffset = bottomOffset;
	}

	public short getLeft()
	{
		return left;
	}

	public void setTop(short top)
	{
		this.top = top;
	}

	public void setBottom(short bottom)
	{
		this.bottom = bottom;
	}

	public void setRight(short right)
	{
		this.right = right;
	}

	public void setRightOffset(short rightOffset)
	{
		this.rightOffset = rightOffset;
	}
}
