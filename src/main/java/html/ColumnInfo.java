/*
 * Collects width constraints for one table column and turns them into a final width for a given
 * table width.
 */
package html;

import java.util.Stack;

class ColumnInfo
{
	int minWidth;
	int maxWidth;
	int percent;
	int width;
	int colSpan;
	/**
	 * Other columns pushed by addSpan; the stack is created on first use.
	 */
	Stack spanning;

	ColumnInfo()
	{
	}
	ColumnInfo(int minWidth, int maxWidth, int width, int percent, int colspan)
	{
		this.minWidth = minWidth;
		this.maxWidth = maxWidth;
		this.width = width;
		this.percent = percent;
		this.colSpan = colspan;
	}
	void addSpan(ColumnInfo ci)
	{
		if (spanning == null)
			spanning = new Stack();
		spanning.push(ci);
	}
	/**
	 * Each value only ever rises. A percent counts only when it is in 1..100.
	 */
	void update(int min, int max, int define, int percent)
	{
		if (minWidth < min) minWidth = min;
		if (maxWidth < max) maxWidth = max;
		if (width    < define) width = define;
		if (percent > 0 && percent <= 100 && this.percent < percent)
			this.percent = percent;
	}
	/**
	 * The percent share of the table comes first and is then raised to the fixed width and to the
	 * minimum. With a table of 500, 20%, a width of 120 and a minimum of 80, the result is 120.
	 * maxWidth does not take part.
	 */
	int getWidth(int tableWidth)
	{
		int colWidth = (percent > 0 && percent <= 100) ?
			(int) (tableWidth * percent / 100.0D) : 0;
		if (colWidth < width)
			colWidth = width;
		if (colWidth < minWidth)
			colWidth = minWidth;
		return colWidth;
	}
}
