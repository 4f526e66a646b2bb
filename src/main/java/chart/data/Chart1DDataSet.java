/*
 * Holds a chart data set as a grid of numbers indexed by series and category, built from nested
 * raw lists and then transformed for drawing. initDataSeries turns each raw value into a
 * Chart1DDataSeries through the model's value map. formatValues then copies those series into the
 * values grid and, depending on the info's value type, its min/max type and the filter's log
 * scale, builds running totals down each category, drops non-positive entries and takes base-10
 * logarithms. getValue, calculateMinMax and getPercentOfGroup read that transformed grid, while
 * the category sums, getOriginValue and the hint text read the untransformed series. The legend
 * methods choose category names, series names or stored value names by chart type and model flags.
 */
package chart.data;

import chart.util.ChartMath;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class Chart1DDataSet extends ChartDataSet
{

  /**
   * Bounds of the values grid set by calculateMinMax; both start at 0.0 there, so the range always
   * includes zero.
   */
  double min, max;
  List data;

  /**
   * Number[i][j]
   * i: seriesIndex;
   * j: categoryIndex;
   */
  Number[][] values;
  /**
   * Names copied by setValuesName; the legend methods return them for one-group line, area, radar
   * and gauge charts, or when the model holds two data sets.
   */
  String[] valueNames;

  public Chart1DDataSet(ChartDataSetModel model, ChartDataSetInfo info)
  {
    super(model, info);
  }

  public Chart1DDataSet(ChartDataSetModel model, List rawData,
      ChartDataSetInfo info)
  {
    super(model, info);
    // Keeps the raw nested lists that initDataSeries reads later; nothing is converted until that
    // call.
    this.dataList = rawData;
  }

  /**
   * Turns each category column into running totals down the series, in place; a null slot takes
   * the total so far. Column 1, null, 2 becomes 1, 1, 3 and column null, 2, 3 becomes null, 2, 5.
   * Row 0 is never changed.
   */
  private void accumulate(Number values[][])
  {
    int seriescnt = values.length;
    // Assumes at least one series row and takes every row to be as long as the first.
    int categorycnt = values[0].length;

    for (int i = 0; i < categorycnt; i++)
    {
      Number sum = values[0][i];
      for (int j = 1; j < seriescnt; j++)
      {
        // The running sum stays null until a non-null value is seen, so leading nulls in a column
        // are left null.
        if (sum != null)
        {
          if (values[j][i] != null)
          {
            values[j][i] = new Double(values[j][i].doubleValue()
                + sum.doubleValue());
            sum = values[j][i];
          }
          else
            values[j][i] = sum;
        }
        else
        {
          if (values[j][i] != null)
            sum = values[j][i];
        }
      }
    }
  }

  /**
   * Delegates to series i, reading the series rather than the transformed grid.
   */
  public double getAbsoluteValueSumOfSeries(int i)
  {
    Chart1DDataSeries series = (Chart1DDataSeries) this.series.get(i);
    return series.getAbsoluteValueSum();
  }

  public double getSumOfSeries(int i)
  {

    Chart1DDataSeries series = (Chart1DDataSeries) this.series.get(i);
    return series.getSum();
  }

  /**
   * Sums absolute values of one category across all series, reading the series and skipping nulls;
   * values 3, -2 and null give 5.0.
   */
  public double getAbsoluteValueSumOfCategory(int index)
  {

    double sum = 0.0;
    for (int i = 0; i < this.series.size(); i++)
    {
      Number value = ( (Chart1DDataSeries) this.series.get(i)).getValue(index);
      if (value != null)
        sum += Math.abs(value.doubleValue());
    }
    return sum;

  }

  /**
   * Signed version of the category sum; values 3, -2 and null give 1.0.
   */
  public double getSumOfCategory(int index)
  {

    double sum = 0.0;
    for (int i = 0; i < this.series.size(); i++)
    {
      Number value = ( (Chart1DDataSeries) this.series.get(i)).getValue(index);
      if (value != null)
        sum += value.doubleValue();
    }
    return sum;

  }

  /**
   * Divides each transformed grid value by the absolute sum of its series; with series values 2,
   * -3 and 5 (absolute sum 10) an untransformed row becomes 0.2, -0.3 and 0.5. Null grid entries
   * stay 0.0 in the result.
   */
  public double[][] getPercentOfGroup()
  {
    int seriesCount = this.series.size();
    int categoryCount = this.model.getCategoryCount();
    double[][] percent = new double[seriesCount][categoryCount];
    double sum;
    for (int i = 0; i < seriesCount; i++)
    {
      sum = this.getAbsoluteValueSumOfSeries(i);
      // if the absolute sum is 0.0 then set it to 1.0
      // so as to avoid dividing by zero
      if (sum < Double.MIN_VALUE)
        sum = 1.0;
      for (int j = 0; j < categoryCount; j++)
      {
        if (this.getValue(i, j) != null)
          percent[i][j] = this.getValue(i, j).doubleValue() / sum;
      }
    }
    return percent;
  }

  /**
   * Needs values filled by initDataSeries first. In percent min/max mode each entry is divided by
   * the absolute sum of its category over the series, so 30 in a category whose absolute values
   * total 50 counts as 0.6; otherwise the grid value is used as it is. Null entries are skipped.
   */
  public void calculateMinMax()
  {
    min = 0.0;
    max = 0.0;
    for (int i = 0; i < getSeriesSize(); ++i)
    {
      for (int j = 0; j < getCategorySize(); ++j)
      {

        Number val = values[i][j];
        double sumCategory = getAbsoluteValueSumOfCategory(j);
        // if getAbsoluteValueSumOfCategory return 0.0 then set it to 1.0
        // so as to avoid dividing by zero
        if (sumCategory < Double.MIN_VALUE)
          sumCategory = 1.0;
        if (val != null)
        {
          double num;
          // percent scale
          if (info.minMaxType == ChartDataSetInfo.PERCENT_MINMAX)
            num = val.doubleValue() / sumCategory;
          else
            num = val.doubleValue();
          // Because min and max start at 0.0, an all-positive grid still reports min 0.0 and an
          // all-negative one max 0.0.
          min = (min < num) ? min : num;
          max = (max > num) ? max : num;
        }
      }
    }
  }

  public Number[][] getValues()
  {
    return values;
  }

  public double getMin()
  {
    return min;
  }

  public double getMax()
  {
    return max;
  }

  /**
   * Reads the transformed grid, which may hold running totals or logarithms; getOriginValue gives
   * the series value.
   */
  public Number getValue(int seriesIndex, int categoryIndex)
  {
    return values[seriesIndex][categoryIndex];
  }

  /**
   * Returns the untransformed series value, or null when the data set holds no series.
   */
  public Number getOriginValue(int seriesIndex, int categoryIndex)
  {

    if (getSeriesSize() > 0)
    {
      Chart1DDataSeries series = (Chart1DDataSeries) this.series.get(
          seriesIndex);
      return series.getValue(categoryIndex);
    }
    return null;
  }

  /**
   * Formats the untransformed series value, so hints show the raw number even when the grid holds
   * totals or logarithms.
   */
  public String getFormatedHintValue(int seriesIndex, int categoryIndex)
  {
    Chart1DDataSeries series = (Chart1DDataSeries) this.series.get(seriesIndex);
    Number value = series.getValue(categoryIndex);
    return model.getFormatedHintValue(value);
  }

  /**
   * Replaces any earlier series with new ones built from dataList, then recomputes the values
   * grid.
   */
  public void initDataSeries()
  {

    this.series = new ArrayList();
    ChartValueMap map = model.getValueMap();

    int categoryCount = model.getCategoryCount();
    int seriesCount = model.getSeriesCount();

    // Each dataList entry holds seriesCount series lists, so this.series ends up with dataList.size()
    // * seriesCount series in group order.
    for (int i = 0; i < dataList.size(); i++)
    {
      List list = (List) dataList.get(i);

      for (int j = 0; j < seriesCount; j++)
      {
        Chart1DDataSeries series = new Chart1DDataSeries();
        List value = (List) list.get(j);
        for (int k = 0; k < categoryCount; k++)
        {
          // Each raw entry goes through the model's value map before it is stored; only the first
          // categoryCount entries of each list are read.
          series.addValue(map.getValue(value.get(k)));
        }
        this.series.add(series);
      }

    }
    // Must run after this.series is filled, because formatValues reads it.
    values = formatValues();
  }

  /**
   * Averages each category over all series using the series values, counting nulls as zero but
   * keeping them in the divisor: values 2, null and 4 give 6 / 3 = 2.0. With the filter in log
   * scale the mean is then passed through ChartMath.log10.
   */
  public double[] getMeanValue()
  {
    int seriesCount = getSeriesSize();
    int categoryCount = getCategorySize();
    double[] means = new double[categoryCount];
    boolean logScale = false;
    if (filter != null)
      logScale = filter.isLogScale();
    for (int i = 0; i < categoryCount; i++)
    {

      double sum = 0;
      for (int j = 0; j < seriesCount; j++)
      {
        Chart1DDataSeries series = (Chart1DDataSeries) this.series.get(j);
        if (series.getValue(i) != null)
          sum += series.getValue(i).doubleValue();
      }
      // With no series the mean stays 0.0 instead of dividing by zero.
      if (seriesCount > 0)
        means[i] = sum / seriesCount;
      if (logScale)
      {
        means[i] = ChartMath.log10(means[i]);
      }
    }
    return means;
  }

  /**
   * Builds a new grid from the series and transforms it in place. stacked is set when valueType is
   * ABSOLUTE_VALUE and percented when minMaxType is anything but NORMAL_MINMAX; together with the
   * log scale these pick one of the pipelines below. Returns null when there are no series.
   */
  public Number[][] formatValues()
  {
    boolean logScale = false;
    // percent scale
    if (info.minMaxType == ChartDataSetInfo.PERCENT_MINMAX)
    {
      // Percent mode makes sure a filter exists, creating one with a single entry built from 1 and
      // "0%", then initialises it and turns its log scale off.
      if (filter == null)
      {
        filter = new ChartDataFilter();
        Vector filters = (Vector) filter.getFilters();
        filters.add(new Object[]
                    {new Integer(1), "0%"});
        filter.setFilters(filters);
      }
      filter.init();
      filter.setLogScale(false);
    }
    // Read after the percent branch, so it reflects the log scale set there.
    if (filter != null)
      logScale = filter.isLogScale();

    boolean stacked = false;
    if (info.valueType == ChartDataSetInfo.ABSOLUTE_VALUE)
      stacked = true;
    boolean percented = false;
    if (info.minMaxType != ChartDataSetInfo.NORMAL_MINMAX)
      percented = true;
    int categoryCount = getCategorySize();
    int seriesCount = getSeriesSize();
    Number[][] values = null;
    if (seriesCount > 0)
    {
      // Filled from the series into a new array, so later steps change only this grid's slots,
      // never the series lists.
      values = new Number[seriesCount][categoryCount];
      for (int i = 0; i < seriesCount; i++)
      {
        Chart1DDataSeries series = (Chart1DDataSeries) this.series.get(i);
        for (int j = 0; j < categoryCount; j++)
        {
          values[i][j] = series.getValue(j);
        }
      }
      if (logScale)
      {
        if (stacked)
        {
          if (percented) //log+pos
          {
            // Non-positive values are nulled and flagged before the totals are built, so each
            // column adds up only positive values and log10 never sees zero or a negative. After
            // the logarithm the flagged slots are set back to null, while slots that were null
            // from the start keep the total accumulate gave them.
            boolean[][] isNullValue = new boolean[seriesCount][categoryCount];
            this.removeNonPositiveFlagged(values, isNullValue);
            this.accumulate(values);
            log10Values(values);
            this.nullifyFlagged(values, isNullValue);

            // Swaps each negative result, such as the logarithm of a total below 1, for a new
            // Double of the same value.
            this.copyNegatives(values);
          }
          else //log+orig
          {
            // Without totals, non-positive entries are simply dropped so every remaining value has
            // a logarithm.
            this.removeNonPositive(values);
            this.log10Values(values);
            this.copyNegatives(values);
          }
        }
        else
        {
          if (percented) //log+pos
          {
            // Same steps as the stacked percent case, minus the final copyNegatives.
            boolean[][] isNullValue = new boolean[seriesCount][categoryCount];
            this.removeNonPositiveFlagged(values, isNullValue);
            this.accumulate(values);
            this.log10Values(values);
            this.nullifyFlagged(values, isNullValue);
          }
          else //log+orig
          {
            this.removeNonPositive(values);
            this.log10Values(values);
          }
        }
      }
      else
      {
        if (stacked)
        {
          // Linear stacked case: negatives are replaced by equal new Double objects, then percent
          // mode turns each column into running totals.
          this.copyNegatives(values);
          if (percented)
            this.accumulate(values);
        }
        else
        {
          if (percented)
          {
            // Positive and negative values are totalled separately down each column. Column 3, -2,
            // 4, -1 splits into positives 3, null, 4, null, which accumulate to 3, 3, 7, 7, and
            // negatives null, -2, null, -1, which accumulate to null, -2, -2, -3. The negative
            // slots are cleared from the positives to give 3, null, 7, null, and mergeMissing
            // fills them from the negatives: 3, -2, 7, -3.
            Number[][] positives = new Number[seriesCount][categoryCount];
            Number[][] negatives = new Number[seriesCount][categoryCount];
            boolean[][] isNullValue = new boolean[seriesCount][categoryCount];
            this.splitByPolarity(values, positives, negatives, isNullValue);
            this.accumulate(positives);
            this.accumulate(negatives);
            this.nullifyFlagged(positives, isNullValue);
            values = this.mergeMissing(positives, negatives, isNullValue);
          }
        }
      }
    }
    return values;
  }

  /**
   * Marks true where the series value is null, regardless of what the values grid holds after
   * transformation.
   */
  public boolean[][] isNullValue()
  {
      int seriesSize=getSeriesSize();
      int categorySize=getCategorySize();
      boolean values[][]=new boolean[seriesSize][categorySize];
      for(int i=0;i<seriesSize;i++){
           Chart1DDataSeries series = (Chart1DDataSeries) this.series.get(i);
        for (int j = 0; j < categorySize; j++)
        {
           if(series.getValue(j)==null)  
                   {
                      values[i][j]=true;  
                   }
                else   values[i][j]=false;
        }
      }
      return values;
  }
  
  /**
   * copy the originalValues to positives that are positives,
   * and negatives that are negatives
   * @param originalValues Number[][]
   * @param positives Number[][]
   * @param negatives Number[][]
   * @param flagged boolean[][]: marks which entries are negative
   */
  private void splitByPolarity(Number[][] originalValues,
                               Number[][] positives, Number[][] negatives,
                               boolean[][] flagged)
  {
    int seriesCount = originalValues.length;
    int categoryCount = originalValues[0].length;
    for (int i = 0; i < seriesCount; i++)
    {
      for (int j = 0; j < categoryCount; j++)
      {
        if (originalValues[i][j] == null)
          continue;
        // Zero counts as positive; a null entry leaves both outputs null and its flag false.
        if (originalValues[i][j].doubleValue() < 0)
        {
          negatives[i][j] = originalValues[i][j];
          flagged[i][j] = true;
        }
        else
          positives[i][j] = originalValues[i][j];
      }
    }
  }

  /**
   * Writes into and returns the positives array itself; a slot takes the negatives value only when
   * it is empty there and flagged, and every other slot keeps its positives value.
   */
  private Number[][] mergeMissing(Number[][] positives, Number[][] negatives,
                                  boolean[][] flagged)
  {
    int seriesCount = flagged.length;
    int categoryCount = flagged[0].length;
    for (int i = 0; i < seriesCount; i++)
    {
      for (int j = 0; j < categoryCount; j++)
      {
        if (positives[i][j] == null && flagged[i][j] == true)
          positives[i][j] = negatives[i][j];
        ;
      }
    }
    return positives;
  }

  /**
   * Nulls each zero or negative entry; existing nulls are left as they are.
   */
  private void removeNonPositive(Number[][] rawValues)
  {
    int seriesCount = rawValues.length;
    int categoryCount = rawValues[0].length;
    for (int i = 0; i < seriesCount; i++)
    {
      for (int j = 0; j < categoryCount; j++)
      {
        if (rawValues[i][j] == null)
          continue;
        if (rawValues[i][j].doubleValue() <= 0)
        {
          rawValues[i][j] = null;
        }
      }
    }
  }

  /**
   * Like removeNonPositive, but records each slot it clears so nullifyFlagged can clear it again
   * after accumulate has filled it.
   */
  private void removeNonPositiveFlagged(Number[][] rawValues,
                                        boolean[][] isNullValue)
  {
    int seriesCount = rawValues.length;
    int categoryCount = rawValues[0].length;
    for (int i = 0; i < seriesCount; i++)
    {
      for (int j = 0; j < categoryCount; j++)
      {
        if (rawValues[i][j] == null)
          continue;
        if (rawValues[i][j].doubleValue() <= 0)
        {
          rawValues[i][j] = null;
          isNullValue[i][j] = true;
        }
      }
    }
  }

  /**
   * Sets each flagged slot to null whatever it holds, undoing the fill accumulate applied to those
   * slots.
   */
  private void nullifyFlagged(Number[][] values, boolean[][] flagged)
  {
    int seriesCount = values.length;
    int categoryCount = values[0].length;
    for (int i = 0; i < seriesCount; i++)
    {
      for (int j = 0; j < categoryCount; j++)
      {
        if (flagged[i][j] == true)
          values[i][j] = null;
        ;
      }
    }
  }

  /**
   * Leaves every value numerically unchanged; only negative entries get new Double objects, and
   * zeros, positives and nulls stay as they are.
   */
  private void copyNegatives(Number[][] rawValues)
  {
    int seriesCount = rawValues.length;
    int categoryCount = rawValues[0].length;
    for (int i = 0; i < seriesCount; i++)
    {
      for (int j = 0; j < categoryCount; j++)
      {
        if (rawValues[i][j] == null)
          continue;
        if (rawValues[i][j].doubleValue() < 0)
        {
          // replace with a fresh copy
          rawValues[i][j] = new Double(rawValues[i][j].doubleValue());
        }
      }
    }
  }

  /**
   * Replaces each non-null entry by its ChartMath.log10 result; the callers first remove
   * non-positive entries so each input is above zero.
   */
  private void log10Values(Number[][] rawValues)
  {
    int seriesCount = rawValues.length;
    int categoryCount = rawValues[0].length;
    for (int i = 0; i < seriesCount; i++)
    {
      for (int j = 0; j < categoryCount; j++)
      {
        if (rawValues[i][j] == null)
          continue;
        rawValues[i][j] = new Double(ChartMath.log10(rawValues[i][j]).
                                     doubleValue());
      }
    }
  }

  /**
   * Copies names from index strat up to but not including end: strat 2 and end 5 copy indices 2, 3
   * and 4. A null array keeps the earlier valueNames.
   */
  public void setValuesName(String[] legendNames, int strat, int end)
      throws ArrayIndexOutOfBoundsException
  {
    if (legendNames == null)
      return;
    else
    {
      int length = end - strat;
      valueNames = new String[length];
      for (int i = 0; i < length; i++)
      {
        valueNames[i] = legendNames[strat + i];
      }
    }
  }

  /**
   * Builds random raw data: getYcnt outer entries, each holding one series list when the model is
   * one group or getSeriesCount lists otherwise, each list with getCategoryCount random Doubles.
   */
  static List createFakeData(ChartDataSetModel model, float posTo,
                             float posFrom, float negTo, float negFrom)
  {
    List rawData = new ArrayList();
    int positiveCount = model.getYcnt();
    int groupCount = model.getSeriesCount();
    int categoryCount = model.getCategoryCount();
    boolean isOneGroup = model.isOneGroup();
    List[] positives = new List[positiveCount];

    int[] seperatingIndex = model.getSeparatingIndex();
    // The first separating index gives how many leading entries draw from the positive range; a
    // negative index puts all entries there.
    int noOfPositives = seperatingIndex[0] < 0 ? positiveCount :
        seperatingIndex[0];
    // An empty or reversed range falls back to 0 to 100; with posFrom 10 and posTo 20 each value
    // lies in [10, 20).
    if (posTo <= posFrom)
    {
      posFrom = 0;
      posTo = 100;
    }
    if (negTo <= negFrom)
    {
      negFrom = 0;
      negTo = 100;
    }
    if (isOneGroup)
    {
      for (int i = 0; i < positiveCount; i++)
      {
        positives[i] = new ArrayList();
        List series = new ArrayList();
        for (int j = 0; j < categoryCount; j++)
        {
          double value;
          if (i < noOfPositives)
            value = posFrom + Math.random() * (posTo - posFrom);
          else
            value = negFrom + Math.random() * (negTo - negFrom);
          series.add(new Double(value));
        }
        positives[i].add(series);
      }
    }
    else
    {
      for (int i = 0; i < positiveCount; i++)
      {
        positives[i] = new ArrayList();
        for (int k = 0; k < groupCount; k++)
        {
          List series = new ArrayList();
          for (int j = 0; j < categoryCount; j++)
          {
            double value;
            if (i < noOfPositives)
              value = posFrom + Math.random() * (posTo - posFrom);
            else
              value = negFrom + Math.random() * (negTo - negFrom);
            series.add(new Double(value));
          }
          positives[i].add(series);
        }
      }
    }

    for (int i = 0; i < positives.length; ++i)
    {
      rawData.add(positives[i]);
    }

    return rawData;
  }

  /**
   * Checks run in order. A one-group bar chart that is not turned on XZ and has one data set lists
   * category names. A one-group line, area, radar or gauge chart, or a one-group model with two
   * data sets, returns valueNames when they are set and an empty list when they are not. Otherwise
   * pie lists categories, surface returns nothing and other types name each series.
   */
  public List getLegendSeriesLabels()
  {
    List names = new ArrayList();
    int primType = ChartTypeInfo.getPrimType(info.getChartType());
    ChartTypeInfo.getSubType(info.getChartType());
    boolean isOneGroup = model.isOneGroup;
    if (model.isOneGroupForBar() && (!model.isTurnedXZ()) && model.chartDataSets.size() == 1)
    {
      for (int i = 0; i < getCategorySize(); i++)
        names.add(model.getCategoryName(i));
      return names;
    }
    if (isOneGroup &&
        (primType == ChartTypeInfo.TYPE_LINE ||
         primType == ChartTypeInfo.TYPE_AREA
         || primType == ChartTypeInfo.TYPE_RADAR
         ||
         primType == ChartTypeInfo.TYPE_GAUGE || model.chartDataSets.size() == 2))
    {
      if (valueNames != null)
      {
        for (int i = 0; i < valueNames.length; i++)
        {
          names.add(valueNames[i]);
        }
        return names;
      }
    }
    else
    {
      switch (primType)
      {
        case ChartTypeInfo.TYPE_PIE:
          for (int i = 0; i < getCategorySize(); i++)
            names.add(model.getCategoryName(i));
          break;
        case ChartTypeInfo.TYPE_SURFACE:
          break;
        default: {
          for (
              int i = 0; i < this.series.size(); i++)
          {
            // this.series holds seriesCount series per raw group, so names repeat through the
            // modulo: with 3 series names and 6 series the labels run 0, 1, 2, 0, 1, 2.
            names.add(model.getSeriesName(i % model.getSeriesCount()));
          }
        }
      }
    }
    return names;
  }

  /**
   * Makes the same choices as getLegendSeriesLabels, but takes the model's filtered category and
   * series names.
   */
  public List getFilterLegendSeriesLabels()
  {
    List names = new ArrayList();
    int primType = ChartTypeInfo.getPrimType(info.getChartType());
    ChartTypeInfo.getSubType(info.getChartType());
    boolean isOneGroup = model.isOneGroup;
    if (model.isOneGroupForBar() && (!model.isTurnedXZ()) && model.chartDataSets.size() == 1)
    {
      for (int i = 0; i < getCategorySize(); i++)
        names.add(model.getFilteredCategoryName(i));
      return names;
    }
    if (isOneGroup &&
        (primType == ChartTypeInfo.TYPE_LINE ||
         primType == ChartTypeInfo.TYPE_AREA
         || primType == ChartTypeInfo.TYPE_RADAR
         ||
         primType == ChartTypeInfo.TYPE_GAUGE || model.chartDataSets.size() == 2))
    {
      if (valueNames != null)
      {
        for (int i = 0; i < valueNames.length; i++)
        {
          names.add(valueNames[i]);
        }
        return names;
      }
    }
    else
    {
      switch (primType)
      {
        case ChartTypeInfo.TYPE_PIE:
          for (int i = 0; i < getCategorySize(); i++)
            names.add(model.getFilteredCategoryName(i));
          break;
        case ChartTypeInfo.TYPE_SURFACE:
          break;
        default: {
          for (
              int i = 0; i < this.series.size(); i++)
          {
            names.add(model.getFilteredSeriesName(i % model.getSeriesCount()));
          }
        }
      }
    }
    return names;
  }

}
