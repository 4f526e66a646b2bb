package jet.report.xls;

import java.util.Vector;

/**
 * The chart group of an Excel chart: its type and style (given by the subclass), whether it is
 * drawn in 3D and with which 3D settings, its series, the category names and the data label
 * flags its series are written with.
 */
public abstract class ChartTypeInfo
{
	short chartGroup;
	boolean is3D;
	Info3D info3D;
	Vector series = new Vector();
	String[] catName;
	/** formula of the category names' reference, when they come from cells */
	String catNameRef;
	short dataLabel;

	public ChartTypeInfo(short chartGroup, boolean is3D, Info3D info3D)
	{
		this.chartGroup = chartGroup;
		this.is3D = is3D;
		this.info3D = info3D;
	}

	public abstract int getChartType();

	public abstract short getStyle();

	public abstract boolean hasShadow();

	public Info3D getInfo3D()
	{
		return info3D;
	}

	public void setInfo3D(Info3D info3D)
	{
		this.info3D = info3D;
	}

	public void addSeries(SeriesInfo seriesInfo)
	{
		series.addElement(seriesInfo);
	}

	public void insertSeries(int index, SeriesInfo seriesInfo)
	{
		series.insertElementAt(seriesInfo, index);
	}

	public SeriesInfo getSeries(int i)
	{
		return (SeriesInfo)series.elementAt(i);
	}

	public int getSeriesSize()
	{
		return series.size();
	}

	public String[] getCatName()
	{
		return catName;
	}

	public void setCatName(String[] catName)
	{
		this.catName = catName;
	}

	public String getCatNameRef()
	{
		return catNameRef;
	}

	public short getDataLabel()
	{
		return dataLabel;
	}

	public void setDataLabel(short dataLabel)
	{
		this.dataLabel = dataLabel;
	}
}
