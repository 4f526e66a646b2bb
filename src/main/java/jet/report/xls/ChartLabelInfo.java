package jet.report.xls;

/**
 * A text of a chart (its title or an axis name): its place and size inside the chart, its text,
 * its font and the area format of its box.
 */
public class ChartLabelInfo
{
	int x;
	int y;
	int width;
	int height;
	String text;
	FontInfo fontInfo;
	ChartAreaInfo labelArea;

	public ChartLabelInfo()
	{
	}

	public void setX(int x) { this.x = x; }
	public void setY(int y) { this.y = y; }
	public void setWidth(int width) { this.width = width; }
	public void setHeight(int height) { this.height = height; }
	public void setText(String text) { this.text = text; }
	public FontInfo getFontInfo() { return fontInfo; }
	public void setFontInfo(FontInfo fontInfo) { this.fontInfo = fontInfo; }
	public ChartAreaInfo getLabelAreaInfo() { return labelArea; }
	public void setLabelAreaInfo(ChartAreaInfo area) { labelArea = area; }
}
