/*
 * Holds a chart's raw table of values with its category and series names, and turns it into one
 * chart data set per dataset info. Values are nested by value dimension, then series, then
 * category. The constructors fill them, or createFakeData builds sample values from the chart
 * type. init() may first transpose the table, then cuts it to the window kept in TableRange and
 * applies any reversal. It then slices the value dimensions at separatingIndex and hands each
 * slice to a 1D to 4D data set, while the name getters apply the same window, reversal and filters
 * so their indexes match.
 */
package chart.data;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ChartDataSetModel
{
	public static final int DATASET_TYPE_STANDARD = 0;
	public static final int DATASET_TYPE_DYNAMIC = 1;
	int type;
	private boolean reverseCategory;
	private boolean reverseSeries;
	List originalCategoryNames; // 横坐标
	List originalSeriesNames; // 纵坐标
	/**
	 * Values are addressed as data[dimension][series][category]; windowData, reverseData and
	 * turnedXZ all rely on that nesting.
	 */
	private List data;
	private ChartDataSetInfo[] datasetInfos;
	/**
	 * Value-dimension boundaries between dataset infos: info i reads from separatingIndex[i-1] up
	 * to separatingIndex[i], and a first entry below zero gives the first info all ycnt
	 * dimensions.
	 */
	private int[] separatingIndex;
	private int categorySize;
	/**
	 * Number of value dimensions, which is the outer size of data.
	 */
	private int ycnt;
	private int seriesSize;
	List chartDataSets; // 多个DataSet
	boolean isOneGroup; // 纵坐标是否只有一条
	boolean isOneGroupForBar;
	private boolean turnedXZ;
	TableRange tableRange;
	ChartValueMap valueMap;
	ChartDataFilter categoryFilter;
	ChartDataFilter seriesFilter;
	ChartDataFilter primFilter;
	ChartDataFilter secFilter;
	/**
	 * Built from hintFormat by init or setHintFormat, so the getFormatedHintValue methods need one
	 * of those to have run.
	 */
	DecimalFormat decimalFormat;
	// hintvalue format
	private String hintFormat = "#,##0";

	// 虚拟数据
	public static String[] fakeSeries =
	{ "2001", "2002", "2003", "2004" };

	public static String[] fakeCategory =
	{ "Quarter1", "Quarter2", "Quarter3", "Quarter4" };

	/**
	 * createFakeData sets ycnt from its length, and init passes it to each 1D data set together
	 * with that set's dimension range.
	 */
	private String[] valuesName;

	private float yMaxValue;
	private float yMinValue;
	private float y2MaxValue;
	private float y2MinValue;
	private float xMaxValue;
	private float xMinValue;

	// 返回序列Series的名称，进行了过滤
	public String getFilteredSeriesName(int seriesIndex)
	{
		ChartDataFilter filter = getSeriesFilter();
		Object seriesName = getSeriesName(seriesIndex);
		String name;
		// seriesIndex counts inside the window and follows any reversal, as resolved by
		// getSeriesName; the filter receives that same index, and without a filter the name's
		// toString is returned.
		if (filter != null)
		{
			name = filter.filter(seriesName, seriesIndex);
		}
		else
		{
			name = seriesName.toString();
		}
		return name;
	}

	// 按第一个非空的横坐标名称判断是否为数字
	boolean isCategoryNumeric()
	{
		// Only the first non-null name decides, so an empty list or a list of only nulls yields
		// false.
		int i = 0;
		for (; i < originalCategoryNames.size(); i++)
		{
			if (originalCategoryNames.get(i) != null)
			{
				if (originalCategoryNames.get(i) instanceof Number)
					return true;
				else
					return false;
			}
		}
		return false;
	}

	// 横坐标是否有名称: true when some category name is not empty
	public boolean hasCategoryNames()
	{
		if (originalCategoryNames == null)
			return false;
		for (int i = 0; i < originalCategoryNames.size(); i++)
		{
			Object name = originalCategoryNames.get(i);
			if (name != null && name.toString().length() > 0)
				return true;
		}
		return false;
	}

	public ChartDataFilter getCategoryFilter()
	{
		return categoryFilter;
	}

	public void setCategoryFilter(ChartDataFilter categoryFilter)
	{
		this.categoryFilter = categoryFilter;
	}

	public boolean isOneGroupForBar()
	{
		return isOneGroupForBar;
	}

	public boolean isReverseSeries()
	{
		return reverseSeries;
	}

	public int getYcnt()
	{
		return ycnt;
	}

	public List getOriginalCategoryNames()
	{
		return originalCategoryNames;
	}

	public List getCategoryNames()
	{
		int startX = tableRange.categoryStartIndex();
		int endX = tableRange.categoryEndIndex();
		// subList gives a view from categoryStartIndex up to the exclusive categoryEndIndex; a new
		// list is built only when the categories are reversed.
		List name = originalCategoryNames.subList(startX, endX);
		if (reverseCategory)
		{
			name = reverse(name);
		}
		return name;
	}

	// 返回横坐标名称数组，过滤后String型
	public String[] getFilteredCategoryNames()
	{
		ChartDataFilter filter = getCategoryFilter();
		List names = getCategoryNames();
		String[] filteredNames = new String[names.size()];
		if (filter != null)
		{
			for (int i = 0; i < names.size(); i++)
			{
				// This uses the one-argument filter, while getFilteredCategoryName also passes the
				// index.
				filteredNames[i] = filter.filter(names.get(i));
			}
			return filteredNames;
		}
		for (int i = 0; i < names.size(); i++)
		{
			filteredNames[i] = names.get(i).toString();
		}
		return filteredNames;
	}

	public void setValueMap(ChartValueMap valueMap)
	{
		this.valueMap = valueMap;
	}

	public ChartValueMap getValueMap()
	{
		return valueMap;
	}

	// 创建虚拟数据
	public void createFakeData()
	{
		// 创建默认横坐标和纵坐标
		Vector[] tmpCategoryNames = new Vector[valuesName.length];
		Vector[] tmpSeriesNames = new Vector[valuesName.length];
		// Needs valuesName and datasetInfos to be set first; the first dataset info's chart type
		// chooses both the sample category names and the data builder.
		int primType = datasetInfos[0].getChartType();
		int type = ChartTypeInfo.getSeriesType(primType);
		for (int k = 0; k < valuesName.length; k++)
		{
			String[] initCategoryNames;
			// Stock gets twenty numbered categories, "1" to "20". All other types get the
			// four fakeCategory names.
			if (ChartTypeInfo.getPrimType(primType) == ChartTypeInfo.TYPE_STOCK)
			{
				tmpCategoryNames[k] = new Vector(20);
				tmpSeriesNames[k] = new Vector(4);
				initCategoryNames = new String[]
				{ "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20" };
			}
			else
			{
				tmpCategoryNames[k] = new Vector(4);
				tmpSeriesNames[k] = new Vector(4);
				initCategoryNames = fakeCategory;
			}

			for (int i = 0; i < initCategoryNames.length; i++)
			{
				tmpCategoryNames[k].add(initCategoryNames[i]);
			}
			String[] initSeriesNames = null;
			if (!isOneGroup)
			{
				initSeriesNames = fakeSeries;
			}

			if (initSeriesNames != null)
			{
				for (int i = 0; i < initSeriesNames.length; i++)
				{
					tmpSeriesNames[k].add(initSeriesNames[i]);
				}
			}
		}
		originalCategoryNames = new ArrayList();
		for (int i = 0; i < tmpCategoryNames[0].size(); i++)
		{
			originalCategoryNames.add(tmpCategoryNames[0].get(i));
		}
		originalSeriesNames = new ArrayList();
		for (int i = 0; i < tmpSeriesNames[0].size(); i++)
		{
			originalSeriesNames.add(tmpSeriesNames[0].get(i));

		}
		// With one group no sample series names were added, so the series list holds a single
		// empty name and seriesSize becomes 1.
		if (isOneGroup)
		{
			originalSeriesNames.add("");
			seriesSize = 1;
		}

		// 虚拟数据
		ycnt = valuesName.length;
		// 按序列维数生成对应的数据
		switch (type)
		{
		// Series types SERIESTYPE_1V to SERIESTYPE_4V select the 1D to 4D builders, and the
		// constructor maps the same values to ycnt 1 to 4. Any other type leaves data unchanged.
		case ChartTypeInfo.SERIESTYPE_1V:
			// One-value series take the secondary y range; the 2V and 3V builders take the x range
			// instead, and 4V takes only the y range.
			data = Chart1DDataSet.createFakeData(this, yMaxValue, yMinValue, y2MaxValue, y2MinValue);
			break;
		case ChartTypeInfo.SERIESTYPE_2V:
			data = Chart2DDataSet.createFakeData(this, yMaxValue, yMinValue, xMaxValue, xMinValue);
			break;
		case ChartTypeInfo.SERIESTYPE_3V:
			data = Chart3DDataSet.createFakeData(this, yMaxValue, yMinValue, xMaxValue, xMinValue);
			break;
		case ChartTypeInfo.SERIESTYPE_4V:
			data = Chart4DDataSet.createFakeData(this, yMaxValue, yMinValue);
		}
	}

	private List reverse(List name)
	{
		// Builds a new list in reverse order and leaves the input list untouched.
		List reserveName = new ArrayList();
		for (int i = name.size() - 1; i >= 0; i--)
		{
			reserveName.add(name.get(i));
		}
		return reserveName;
	}

	public int getCategoryCount()
	{
		return tableRange.getCategoryCount();
	}

	public boolean isTurnedXZ()
	{
		return turnedXZ;
	}

	public void setYMaxValue(float max)
	{
		yMaxValue = max;
	}

	public void setYMinValue(float min)
	{
		yMinValue = min;
	}

	public void setReverseCategory(boolean r)
	{
		reverseCategory = r;
	}

	public void setXMaxValue(float max)
	{
		xMaxValue = max;
	}

	public void setY2MaxValue(float max)
	{
		y2MaxValue = max;
	}

	public void setOneGroup(boolean oneGroup)
	{
		isOneGroup = oneGroup;
	}

	public ChartDataSetInfo[] getDatasetInfos()
	{
		return datasetInfos;
	}

	public void setDatasetInfos(ChartDataSetInfo[] datasetInfos)
	{
		this.datasetInfos = datasetInfos;
	}

	public ChartDataFilter getPrimFilter()
	{
		return primFilter;
	}

	public void setPrimFilter(ChartDataFilter primFilter)
	{
		this.primFilter = primFilter;
	}

	public List getChartDataSets()
	{
		return chartDataSets;
	}

	public List getOriginalSeriesNames()
	{
		return originalSeriesNames;
	}

	public List getSeriesNames()
	{
		int startSeries = tableRange.seriesStartIndex();
		int endSeries = tableRange.seriesEndIndex();
		List name = originalSeriesNames.subList(startSeries, endSeries);
		if (reverseSeries)
		{
			name = reverse(name);
		}
		return name;
	}

	public String[] getFilteredSeriesNames()
	{
		ChartDataFilter filter = getSeriesFilter();
		List names = getSeriesNames();
		String[] filteredNames = new String[names.size()];
		if (filter != null)
		{
			for (int i = 0; i < names.size(); i++)
			{
				filteredNames[i] = filter.filter(names.get(i));
			}
			return filteredNames;
		}
		for (int i = 0; i < names.size(); i++)
		{
			filteredNames[i] = names.get(i).toString();
		}
		return filteredNames;
	}

	public void setReverseSeries(boolean r)
	{
		reverseSeries = r;
	}

	private void turnedXZ()
	{
		// Copies every value into an array indexed [dimension][series][category], so every series
		// list must hold one entry per category name.
		Object[][][] tmpData = new Object[data.size()][originalSeriesNames.size()][originalCategoryNames.size()];
		for (int i = 0; i < data.size(); i++)
		{
			for (int j = 0; j < originalSeriesNames.size(); j++)
			{
				for (int k = 0; k < originalCategoryNames.size(); k++)
				{
					tmpData[i][j][k] = ((List) (((List) data.get(i)).get(j))).get(k);
				}
			}
		}
		// Rebuilds each dimension with categories outer and series inner; for example, two series
		// of three categories become three lists of two values.
		List newData = new ArrayList();
		for (int i = 0; i < data.size(); i++)
		{
			List tmpData1 = new ArrayList();
			for (int j = 0; j < originalCategoryNames.size(); j++)
			{
				List tmpData2 = new ArrayList();
				for (int k = 0; k < originalSeriesNames.size(); k++)
				{
					tmpData2.add(tmpData[i][k][j]);
				}
				tmpData1.add(tmpData2);
			}
			newData.add(tmpData1);
		}

		data = newData;
		// Names, sizes, window bounds and reverse flags are swapped as well, so the window and the
		// reversal still cover the same cells after the transpose.
		List tmpSwap = originalCategoryNames;
		originalCategoryNames = originalSeriesNames;
		originalSeriesNames = tmpSwap;
		seriesSize = originalSeriesNames.size();
		categorySize = originalCategoryNames.size();
		int tmp = tableRange.categoryStart;
		tableRange.categoryStart = tableRange.seriesStart;
		tableRange.seriesStart = tmp;
		tmp = tableRange.categoryEnd;
		tableRange.categoryEnd = tableRange.seriesEnd;
		tableRange.seriesEnd = tmp;
		boolean r = reverseCategory;
		reverseCategory = reverseSeries;
		reverseSeries = r;
	}

	// 默认参数返回值4个
	public int[] getDataWindow()
	{
		// Returns resolved indexes as category start, series start, category end, series end, with
		// exclusive ends; for example, a stored categoryEnd of 2 comes back as 3.
		int[] buf = new int[4];
		buf[0] = tableRange.categoryStartIndex();
		buf[1] = tableRange.seriesStartIndex();
		buf[2] = tableRange.categoryEndIndex();
		buf[3] = tableRange.seriesEndIndex();
		return buf;
	}

	public int getSeriesCount()
	{
		return tableRange.getSeriesCount();
	}

	public void setDataWindow(int categoryStart, int seriesStart, int categoryEnd, int seriesEnd)
	{
		// Stores the raw bounds: ends are inclusive and a value below zero means no limit, as
		// TableRange resolves them on each read. init must run again before the data sets reflect
		// the new window.
		tableRange.categoryStart = categoryStart;
		tableRange.seriesStart = seriesStart;
		tableRange.categoryEnd = categoryEnd;
		tableRange.seriesEnd = seriesEnd;
	}

	public String getHintFormat()
	{
		return hintFormat;
	}

	public void setHintFormat(String hintFormat)
	{
		this.hintFormat = hintFormat;
		// decimalFormat is rebuilt at once, so a pattern that DecimalFormat rejects throws here
		// after hintFormat has already been changed.
		this.decimalFormat = new DecimalFormat(hintFormat);
	}

	public void setXMinValue(float min)
	{
		xMinValue = min;
	}

	// 仅调用初始化缺省数据
	public ChartDataSetModel()
	{
		// Leaves datasetInfos, separatingIndex and data unset, so they must be supplied before
		// init is called.
		type = DATASET_TYPE_STANDARD;
		originalCategoryNames = new ArrayList();
		originalSeriesNames = new ArrayList();
		categorySize = 0;
		seriesSize = 0;
		isOneGroup = false;
		chartDataSets = new ArrayList();
		tableRange = new TableRange(this);
	}

	public ChartDataSetModel(List categoryName, List seriesName, List data, ChartValueMap valueMap, ChartDataSetInfo[] datasetinfos, int[] separatingIndex)
	{
		this();
		this.valueMap = valueMap;
		// With no category names, a one-by-one table is built: one empty category, one empty
		// series, and a single null cell in each value dimension.
		if (categoryName == null || categoryName.size() <= 0)
		{
			categorySize = 1;
			seriesSize = 1;
			List name = new ArrayList();
			for (int i = 0; i < categorySize; i++)
			{
				name.add("");
			}
			originalCategoryNames = name;
			if (datasetinfos == null || datasetinfos.length == 0)
			{
				datasetinfos = new ChartDataSetInfo[1];
				datasetinfos[0] = new ChartDataSetInfo();
			}
			this.datasetInfos = datasetinfos;
			int dataSetSize = datasetinfos.length;
			List tmpData = new ArrayList();

			List tmp = new ArrayList();

			for (int i = 0; i < categorySize; i++)
			{
				tmp.add(null);
			}
			// Every value dimension added below shares this same one-series list t.
			List t = new ArrayList();
			t.add(tmp);
			// With one info, a first separator of -1 gives that info all dimensions, and ycnt
			// comes from its series type.
			if (dataSetSize == 1)
			{
				separatingIndex = new int[1];
				separatingIndex[0] = -1;
				int chartType = ChartTypeInfo.getSeriesType(datasetinfos[0].getChartType());
				// ONEAXIS时ycnt == 1
				switch (chartType)
				{
				case ChartTypeInfo.SERIESTYPE_1V:
					ycnt = 1;
					break;
				case ChartTypeInfo.SERIESTYPE_2V:
					ycnt = 2;
					break;
				case ChartTypeInfo.SERIESTYPE_3V:
					ycnt = 3;
					break;
				case ChartTypeInfo.SERIESTYPE_4V:
					ycnt = 4;
					break;
				}
				for (int i = 0; i < ycnt; i++)
				{
					tmpData.add(t);
				}
			}
			// With two infos, ycnt is 2 and the separators are {1, 2}, so the first info gets
			// dimension 0 and the second gets dimension 1.
			if (dataSetSize == 2)
			{
				ycnt = 2;

				separatingIndex = new int[2];
				separatingIndex[0] = ycnt / 2;
				separatingIndex[1] = ycnt;
				for (int i = 0; i < ycnt; i++)
				{
					tmpData.add(t);
				}
			}

			this.separatingIndex = separatingIndex;
			this.data = tmpData;

			List seriesName1 = new ArrayList();
			seriesName1.add("");

			originalSeriesNames = seriesName1;

			isOneGroup = true;
		}
		else
		{
			categorySize = categoryName.size();
			// The caller's lists are kept, and their null names are replaced with empty strings in
			// place.
			originalCategoryNames = categoryName;
			for (int h = 0; h < categoryName.size(); h++)
			{
				if (categoryName.get(h) == null)
				{
					originalCategoryNames.set(h, "");
				}
			}

			if (seriesName == null || seriesName.size() <= 0)
			{
				// The list created by this() is empty, so the single series becomes one empty
				// name.
				originalSeriesNames.add("");
				seriesSize = 1;
				isOneGroup = true;
			}
			else
			{
				seriesSize = seriesName.size();
				originalSeriesNames = seriesName;
				for (int h = 0; h < seriesName.size(); h++)
				{
					if (seriesName.get(h) == null)
					{
						originalSeriesNames.set(h, "");
					}
				}
			}
			this.data = data;
			// ycnt follows the outer size of the given data, which has one entry per value
			// dimension.
			ycnt = data.size();
			if (datasetinfos == null)
			{
				this.datasetInfos = new ChartDataSetInfo[]
				{ new ChartDataSetInfo() };
			}
			else
			{
				this.datasetInfos = datasetinfos;
			}
			this.separatingIndex = separatingIndex;
		}
	}

	public void setY2MinValue(float min)
	{
		y2MinValue = min;
	}

	public ChartDataFilter getSecFilter()
	{
		return secFilter;
	}

	public void setSecFilter(ChartDataFilter secFilter)
	{
		this.secFilter = secFilter;
	}

	// 返回原始Name即非数组
	public Object getCategoryName(int index)
	{
		// index counts inside the window; when reversed, index 0 is the window's last name. For
		// example, a window from 1 to 3 (end exclusive) maps index 0 to name 2.
		if (reverseCategory)
			return originalCategoryNames.get(tableRange.categoryEndIndex() - 1 - index);
		return originalCategoryNames.get(index + tableRange.categoryStartIndex());
	}

	public String getFilteredCategoryName(int index)
	{
		ChartDataFilter filter = getCategoryFilter();
		Object categoryName = getCategoryName(index);
		String name;
		if (filter != null)
		{
			name = filter.filter(categoryName, index);
		}
		else
		{
			name = categoryName.toString();
		}
		return name;
	}

	public void setValuesName(String[] names)
	{
		valuesName = names;
	}

	public String[] getValuesName()
	{
		return valuesName;
	}

	public String mapRowName(String oriRowName)
	{
		// An empty name maps to null, and a null argument throws NullPointerException.
		if (oriRowName.equals(""))
		{
			return null;
		}
		return oriRowName;
	}

	public ChartDataSet getChartDataSet(int index)
	{
		// Valid only after init, which fills chartDataSets in datasetInfos order.
		return (ChartDataSet) chartDataSets.get(index);
	}

	public int[] getSeparatingIndex()
	{
		return separatingIndex;
	}

	public void setSeparatingIndex(int[] separatingIndex)
	{
		this.separatingIndex = separatingIndex;
	}

	// 更新isOneGroupForBar和turnedXZ, 状态改变时转置数据
	private void updateGroupFlags()
	{
		// isOneGroupForBar needs a single group, a single dataset info and prim type TYPE_BAR or
		// TYPE_BENCH.
		isOneGroupForBar = isOneGroup
				&& datasetInfos.length == 1
				&& (ChartTypeInfo.getPrimType(datasetInfos[0].chartType) == ChartTypeInfo.TYPE_BAR || ChartTypeInfo.getPrimType(datasetInfos[0].chartType) == ChartTypeInfo.TYPE_BENCH);
		// Axes are swapped only when the first info stacks (minMaxType not NORMAL_MINMAX). The
		// transpose runs only when turnedXZ changes, so repeated init() calls keep the data in
		// place, and turning it off transposes back.
		boolean wasTurned = turnedXZ;
		turnedXZ = isOneGroupForBar && datasetInfos[0].minMaxType != ChartDataSetInfo.NORMAL_MINMAX;
		if (wasTurned ^ turnedXZ)
			turnedXZ();
	}

	public ChartDataFilter getSeriesFilter()
	{
		return seriesFilter;
	}

	public void setSeriesFilter(ChartDataFilter seriesFilter)
	{
		this.seriesFilter = seriesFilter;
	}

	private List reverseData(List data)
	{
		if (!reverseCategory && !reverseSeries)
			return data;
		List reserveCategory = null;
		// Reversing series reverses each dimension's series list; reversing categories then
		// reverses each series' values. New lists are built, and the input is returned as is only
		// when nothing is reversed.
		if (reverseSeries)
		{
			reserveCategory = new ArrayList();
			// 序列号反转
			for (int i = 0; i < data.size(); i++)
			{
				List list = (List) data.get(i);
				reserveCategory.add(reverse(list));
			}
		}
		if (reverseCategory)
		{

			if (reserveCategory == null)
				reserveCategory = data;
			List reserve = new ArrayList();
			// 横坐标反转
			for (int i = 0; i < reserveCategory.size(); i++)
			{
				List list = (List) reserveCategory.get(i);
				List reserveList = new ArrayList();
				for (int j = 0; j < list.size(); j++)
				{
					List tmp = (List) list.get(j);
					reserveList.add(reverse(tmp));
				}
				reserve.add(reserveList);
			}
			return reserve;
		}
		return reserveCategory;
	}

	public boolean isOneGroup()
	{
		return isOneGroup;
	}

	private List windowData(List data)
	{
		int startX = tableRange.categoryStartIndex();
		int endX = tableRange.categoryEndIndex();
		int startSeries = tableRange.seriesStartIndex();
		int endSeries = tableRange.seriesEndIndex();
		// When the window covers the whole table, the same list is returned; otherwise each
		// dimension gets sublist views, cut first by series and then by category.
		if (startX == 0 && endX == categorySize && startSeries == 0 && endSeries == seriesSize)
			return data;
		List buf = new ArrayList();
		List temp = new ArrayList();
		for (int i = 0; i < ycnt; i++)
		{
			temp.add(((List) data.get(i)).subList(startSeries, endSeries));
		}
		for (int j = 0; j < ycnt; j++)
		{
			List tmp2 = new ArrayList();
			List temp1 = (List) temp.get(j);
			for (int k = 0; k < temp1.size(); k++)
			{
				tmp2.add(((List) temp1.get(k)).subList(startX, endX));
			}
			buf.add(tmp2);
		}
		return buf;
	}

	public void init()
	{
		// chartDataSets is rebuilt on every call, so data sets from an earlier call are dropped.
		chartDataSets = new ArrayList();
		decimalFormat = new DecimalFormat(hintFormat);
		ChartDataSet chartDataSet = null;
		// Group flags are updated first because they may transpose data, and the window and
		// reversal must read the transposed layout.
		updateGroupFlags();

		List windowData = windowData(data);
		List reverseData = reverseData(windowData);

		int start = 0;
		// For example, separatingIndex {1, 2} with two infos gives info 0 dimensions 0 to 1 and
		// info 1 dimensions 1 to 2, with exclusive ends.
		int end = separatingIndex[0] < 0 ? ycnt : separatingIndex[0];

		for (int i = 0; i < datasetInfos.length; i++)
		{
			switch (ChartTypeInfo.getSeriesType(datasetInfos[i].chartType))
			{
			case ChartTypeInfo.SERIESTYPE_1V:
				// Each info gets a sublist view of its dimensions; only 1D sets are also told
				// which value names fall in that range.
				chartDataSet = new Chart1DDataSet(this, reverseData == null ? null : reverseData.subList(start, end), datasetInfos[i]);

				((Chart1DDataSet) chartDataSet).setValuesName(valuesName, start, end);
				break;
			case ChartTypeInfo.SERIESTYPE_2V:
				chartDataSet = new Chart2DDataSet(this, reverseData == null ? null : reverseData.subList(start, end), datasetInfos[i]);
				break;
			case ChartTypeInfo.SERIESTYPE_3V:
				chartDataSet = new Chart3DDataSet(this, reverseData == null ? null : reverseData.subList(start, end), datasetInfos[i]);
				break;
			case ChartTypeInfo.SERIESTYPE_4V:
				chartDataSet = new Chart4DDataSet(this, reverseData == null ? null : reverseData.subList(start, end), datasetInfos[i]);
				break;
			}
			// 数据集过滤
			if (i == 0)
			{
				// Only the first info takes primFilter and only the second takes secFilter; each
				// filter's init runs before it is attached.
				if (primFilter != null)
				{
					primFilter.init();
					chartDataSet.setDataFilter(primFilter);
				}
			}
			if (i == 1)
			{
				if (secFilter != null)
				{
					secFilter.init();
					chartDataSet.setDataFilter(secFilter);
				}
			}

			chartDataSet.initDataSeries();
			chartDataSet.calculateMinMax();
			chartDataSets.add(chartDataSet);

			if (i < datasetInfos.length - 1)
			{
				// The next info's slice starts at the current info's boundary and ends at the
				// following one.
				start = separatingIndex[i];
				end = separatingIndex[i + 1];
			}
		}
	}

	public String getFormatedHintValue(Number value)
	{
		// A null value yields null instead of formatted text.
		if (value == null)
			return null;
		return decimalFormat.format(value);
	}

	public String getFormatedHintValue(double hintValue)
	{
		return decimalFormat.format(hintValue);
	}

	public boolean isReverseCategory()
	{
		return reverseCategory;
	}

	public Object getSeriesName(int index_series)
	{
		if (reverseSeries)
		{
			// Uses the same window and reversal mapping as getCategoryName, applied to the series
			// names.
			return originalSeriesNames.get(tableRange.seriesEndIndex() - 1 - index_series);
		}
		return originalSeriesNames.get(index_series + tableRange.seriesStartIndex());
	}
}
