/*
 * Holds the settings of one embedded chart in package fields that worksheet code reads directly,
 * with public getters and setters for callers outside the package. The constructor takes the
 * placement, type, legend, paper, title, x and y axis names, area, format flags and the shared
 * GlobalWorksheet. The z axis name, the axis number formats and the y scale units are left to
 * their setters.
 */
package jet.report.xls;

/**
 * Everything Worksheet.addChart needs to write one embedded chart: its place and size inside
 * the chart object, the chart group, where it sits on the sheet, legend, plot paper, title and
 * axis names, the chart area, the ChartFormat flags and the number formats and scale units of
 * the axes (-1 for none).
 */
public class ChartInfo
{
	/**
	 * These are floats, unlike the short cell and offset pairs that locInfo anchors to the sheet.
	 */
	float x;
	float y;
	float width;
	float height;
	ChartTypeInfo typeInfo;
	ChartLocInfo locInfo;
	LegendInfo legendInfo;
	ChartPaperInfo paperInfo;
	/**
	 * Labels may stay null; zLabel has no constructor argument and stays null until setZAxisName
	 * runs.
	 */
	ChartLabelInfo title;
	ChartLabelInfo xLabel;
	ChartLabelInfo yLabel;
	ChartLabelInfo zLabel;
	ChartAreaInfo areaInfo;
	/**
	 * formatFlags is stored as given; this class reads none of its bits.
	 */
	short formatFlags;
	/**
	 * The shared global is held by reference and has no setter, so it stays fixed after
	 * construction.
	 */
	GlobalWorksheet global;
	/**
	 * The format indexes are shorts, so a format index must fit in 16 bits; each keeps its default
	 * until its setter runs.
	 */
	short xIfmt = -1;
	short yIfmt = -1;
	short y2Ifmt = -1;
	short zIfmt = -1;
	/**
	 * The scale units are ints, unlike the short format indexes, and also start at -1.
	 */
	int yScaleUnit = -1;
	int y2ScaleUnit = -1;

	public ChartInfo(float x, float y, float width, float height, ChartTypeInfo typeInfo,
		ChartLocInfo locInfo, LegendInfo legendInfo, ChartPaperInfo paperInfo, ChartLabelInfo title,
		ChartLabelInfo xLabel, ChartLabelInfo yLabel, ChartAreaInfo areaInfo, short formatFlags,
		GlobalWorksheet global)
	{
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.typeInfo = typeInfo;
		this.locInfo = locInfo;
		this.legendInfo = legendInfo;
		this.paperInfo = paperInfo;
		this.title = title;
		this.xLabel = xLabel;
		this.yLabel = yLabel;
		this.areaInfo = areaInfo;
		this.formatFlags = formatFlags;
		this.global = global;
	}

	/**
	 * typeInfo and areaInfo have getters but no setters, so from outside the package only the
	 * constructor sets them.
	 */
	public ChartTypeInfo getChartTypeInfo() { return typeInfo; }
	public ChartLocInfo getChartLocInfo() { return locInfo; }
	public void setChartLocInfo(ChartLocInfo locInfo) { this.locInfo = locInfo; }
	public ChartAreaInfo getChartAreaInfo() { return areaInfo; }
	public ChartPaperInfo getPaperInfo() { return paperInfo; }
	public void setPaperInfo(ChartPaperInfo paperInfo) { this.paperInfo = paperInfo; }
	public LegendInfo getLegendInfo() { return legendInfo; }
	public void setLegendInfo(LegendInfo legendInfo) { this.legendInfo = legendInfo; }
	public ChartLabelInfo getChartTitle() { return title; }
	public void setChartTitle(ChartLabelInfo title) { this.title = title; }
	public ChartLabelInfo getXAxisName() { return xLabel; }
	public void setXAxisName(ChartLabelInfo label) { xLabel = label; }
	public ChartLabelInfo getYAxisName() { return yLabel; }
	public void setYAxisName(ChartLabelInfo label) { yLabel = label; }
	/**
	 * Outside this package, zLabel can be reached only through this getter and setter pair.
	 */
	public ChartLabelInfo getZAxisName() { return zLabel; }
	public void setZAxisName(ChartLabelInfo label) { zLabel = label; }
	public short getXIfmt() { return xIfmt; }
	public void setXIfmt(short format) { xIfmt = format; }
	public short getYIfmt() { return yIfmt; }
	public void setYIfmt(short format) { yIfmt = format; }
	public short getY2Ifmt() { return y2Ifmt; }
	public void setY2Ifmt(short format) { y2Ifmt = format; }
	public short getZIfmt() { return zIfmt; }
	public void setZIfmt(short format) { zIfmt = format; }
	public int getYScaleUnit() { return yScaleUnit; }
	public void setYScaleUnit(int scale) { yScaleUnit = scale; }
	public int getY2ScaleUnit() { return y2ScaleUnit; }
	public void setY2ScaleUnit(int scale) { y2ScaleUnit = scale; }
}
