/*
 * Measures one table cell from its node's width, rowspan and colspan properties. It separates a
 * fixed pixel width from a percentage ending in '%'.
 */
package html;

class FieldInfo
{
	int minWidth;
	int maxWidth;
	int rowSpan;
	int colSpan;
	// the cell node whose spans are still to be read (see expand)
	HTMLNode nested;
	int padding;
	HTMLNode node;

	FieldInfo()
	{
	}
	FieldInfo(HTMLNode node)
	{
		this.node = node;
		nested = node;
	}
	/**
	 * Reads the spans of the cell, once its row goes on.
	 */
	void expand()
	{
		readSpans();
		nested = null;
	}
	/**
	 * Padding counts on both sides, so a min of 50 with padding 4 becomes 58. A fixed width
	 * attribute raises both bounds, and a non-numeric value makes parseInt throw.
	 */
	void update(int min, int max)
	{
		min += padding << 1;
		max += padding << 1;
		if (minWidth < min) minWidth = min;
		if (maxWidth < max) maxWidth = max;

		String width = node.getProperty("width");
		if (width != null)
			if (width.charAt(width.length() - 1) != '%')
			{
				int w = Integer.parseInt(width);
				if (minWidth < w) minWidth = w;
				if (maxWidth < w) maxWidth = w;
			}
	}
	/**
	 * "30%" gives 30. An absent or fixed width gives 0.
	 */
	int getPercent()
	{
		String width = node.getProperty("width");
		if (width != null && width.charAt(width.length() - 1) == '%')
			return Integer.parseInt(width.substring(0, width.length() - 1));
		return 0;
	}
	/**
	 * An absent span defaults to 1.
	 */
	void readSpans()
	{
		String value = node.getProperty("rowspan");
		rowSpan = (value == null) ? 1 : Integer.parseInt(value);

		value = node.getProperty("colspan");
		colSpan = (value == null) ? 1 : Integer.parseInt(value);
	}
	int getWidth()
	{
		String width = node.getProperty("width");
		if (width == null || width.charAt(width.length() - 1) == '%')
			return 0;
		return Integer.parseInt(width);
	}
}
