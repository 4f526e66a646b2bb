/*
 * Keeps a chart model's data window as raw start bounds and inclusive end bounds for categories
 * and series, and resolves them against the owner's current name lists on each read. A bound below
 * zero means unset, so the one-argument constructor selects every name. Resolved ends are
 * exclusive; for example, with four names, start 1 and end 2 resolve to 1 and 3, a count of 2.
 */
package chart.data;

class TableRange
{
	int categoryStart;

	int seriesStart;

	int categoryEnd;

	int seriesEnd;

	final ChartDataSetModel owner;

	int getSeriesCount()
	{
		return this.seriesEndIndex() - this.seriesStartIndex();
	}

	TableRange(ChartDataSetModel o)
	{
		this.owner = o;
		seriesEnd = categoryEnd = seriesStart = categoryStart = -1;
	}

	TableRange(ChartDataSetModel o, int categoryStart, int seriesStart, int categoryEnd, int seriesEnd)
	{
		this.owner = o;
		this.categoryStart = categoryStart;
		this.seriesStart = seriesStart;
		this.categoryEnd = categoryEnd;
		this.seriesEnd = seriesEnd;
	}

	int seriesEndIndex()
	{
		if (seriesEnd < owner.originalSeriesNames.size() && seriesEnd >= 0 && seriesStart <= seriesEnd)
			return seriesEnd + 1;
		return owner.originalSeriesNames.size();
	}

	int seriesStartIndex()
	{
		// A start past a positive end falls back to 0, and a start beyond the list resolves to its
		// last index.
		if (seriesStart < 0 || (seriesStart > seriesEnd && seriesEnd > 0))
			return 0;
		else if (seriesStart >= owner.originalSeriesNames.size())
			return owner.originalSeriesNames.size() - 1;
		else
			return seriesStart;
	}

	int getCategoryCount()
	{
		return this.categoryEndIndex() - this.categoryStartIndex();
	}

	int categoryEndIndex()
	{
		if (categoryEnd < owner.originalCategoryNames.size() && categoryEnd >= 0 && categoryStart <= categoryEnd)
			return categoryEnd + 1;
		return owner.originalCategoryNames.size();
	}

	int categoryStartIndex()
	{
		if (categoryStart < 0 || (categoryStart > categoryEnd && categoryEnd > 0))
			return 0;
		else if (categoryStart >= owner.originalCategoryNames.size())
			return owner.originalCategoryNames.size() - 1;
		else
			return categoryStart;
	}
}
