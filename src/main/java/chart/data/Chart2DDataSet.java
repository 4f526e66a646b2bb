/*
 * Builds and summarizes two-dimensional chart data. initDataSeries first lets adjustValues
 * complete the raw group list held in dataList. It then reads that list as alternating x and y
 * groups and turns each series slot into a Chart2DDataSeries in the inherited series list.
 * calculateMinMax must run after that, because it scans those series to fill the four bound fields
 * that the getters and getMin/getMax return. The legend methods give one label per built series,
 * and the static createFakeData produces a random group list with the same nesting of group, then
 * series, then category.
 */
package chart.data;

import java.util.ArrayList;
import java.util.List;

public class Chart2DDataSet extends ChartDataSet 
{
    /**
     * Bounds filled by calculateMinMax. They stay 0 until it runs, and because its scan starts
     * from 0, each min is at most 0 and each max at least 0.
     */
    double xMin;
    double xMax;
    double yMin;
    double yMax;

     /**
      * Returns the x value of category j in series i, where i counts every series built by
      * initDataSeries; with two x/y pairs and three model series, i runs from 0 to 5.
      */
     public Number getX(int i, int j)
     {       
        return ((Chart2DDataSeries)this.series.get(i)).getX(j);        
    }

    public double getXMin()
    {
        return xMin;
    }        

    /**
     * Lowest of 0, xMin and yMin; with xMin -3 and yMin -7 the result is -7, and it is never above
     * 0.
     */
    public double getMin()
    {
        double d= 0 ;
        d = d < xMin ? d : xMin;
        d = d < yMin ? d : yMin;
        return d;
    }
    
    public Chart2DDataSet(ChartDataSetModel model, ChartDataSetInfo info)
    {
        super(model, info);
    }

    /**
     * Keeps the given group list as dataList, which initDataSeries later reads and adjustValues
     * may append to or insert into.
     */
    public Chart2DDataSet(ChartDataSetModel model, List list, ChartDataSetInfo info)
    {
        super(model, info);
        this.dataList = list;        
    }

    public double getYMin()
    {
        return yMin;
    }

    // Pads the value lists so that every series has an x list and a y list.
    private void adjustValues(List values, int seriesCount, int categoryCount)
    {
        int primType = ChartTypeInfo.getPrimType(info.chartType);
        boolean hasCategoryNames = model.hasCategoryNames();
        int size = values.size();
        // Groups come in x, y pairs, so a complete list has an even size.
        int dimension = 2;
        switch(primType)
        {
        default:
            break;
        
        case ChartTypeInfo.TYPE_SCATTER:
            // Scatter expects groups in x, y pairs. An odd count is completed here.
            if(size % dimension != 0)
            {
                List group = new ArrayList();
                List row = new ArrayList();

                if(size == 1)
                {
                    // only y values given: category names or indices become the x values
                    if(hasCategoryNames)
                    {
                        for(int i = 0; i < categoryCount; i++) {
                            row.add(model.getCategoryName(i));
                        }
                    }
                    else                    
                    {
                        for(int i = 0; i < categoryCount; i++) {
                            row.add(new Integer(i + 1));
                        }
                    }                   
                    for(int i = 0; i < seriesCount; i++) {
                            group.add(row);
                    }
                    // Inserting at index 0 shifts the lone y group to index 1, so the list becomes
                    // the pair [x, y]; every series slot of the new group refers to the same row
                    // list.
                    values.add(0, group);
                    return;
                }
                // Any other odd size, such as 3, gets a trailing group of zeros as its missing y
                // values, giving 4 groups, that is, two full pairs.
                for(int i = 0; i < categoryCount; i++) {
                    row.add(new Integer(0));
                }
                for(int i = 0; i < seriesCount; i++) {
                    group.add(row);
                }                    
                values.add(group);
            }
        break;    
        case ChartTypeInfo.TYPE_STOCK:
            // Stock needs exactly two groups. Any other count throws, and the list is left
            // unchanged.
            if(size != dimension) {
                throw new RuntimeException("wrong values size for stock_2v");
            }
        break;
    }
}

    /**
     * Returns groupCount groups, each a list of series lists holding Double values per category,
     * shaped for the pair reading in initDataSeries.
     */
    static List createFakeData(ChartDataSetModel model, float maxValue, float minValue, float maxX, float minX)
    {
        List list = new ArrayList();

        boolean oneGroup = model.isOneGroup();
        int ycnt = model.getYcnt();
             // An empty or reversed range falls back to a default, so minValue 5 with maxValue 5
             // becomes 0 to 100, and a bad x range becomes 0 to 20.
             if(minValue >= maxValue)
                 { maxValue = 100;
                    minValue = 0;
                 }
             if(minX >= maxX)
                { maxX = 20;
                    minX = 0; }

            int groupCount = model.getYcnt();
            List groups[] = new List[groupCount];
            int seriesCount = model.getSeriesCount();
            int categoryCount = model.getCategoryCount();
          int primType = ChartTypeInfo.getPrimType(model.getDatasetInfos()[0].getChartType());
          if(primType == ChartTypeInfo.TYPE_STOCK)
{

       // sample stock values, given in percent of the value range
       float values[][] = {
        {
            12.42F, 10.5F, 26.3F, 37.9F, 45.5F, 50.99F, 55.23F, 48.32F, 63.87F, 50.56F,
            42.42F, 45.5F, 36.3F, 55.7F, 85.5F, 73.99F, 65.23F, 68.32F, 83.87F, 92.56F
        }, {
            14.6F, 16.9F, 29.9F, 45.7F, 46.0F, 60.65F, 56.78F, 52.65F, 68.99F, 55.68F,
            44.6F, 46.9F, 39.9F, 55.7F, 86.0F, 75.65F, 66.78F, 69.65F, 88.99F, 95.68F
        }
    };
    for(int i = 0; i < categoryCount; i++)
    {
        // One random factor per category scales both stock rows alike; for example, 50 percent
        // with range 0 to 100 and factor 0.5 gives 50 / 100 * 100 * 0.5 + 0 = 25.
        float factor = (float)Math.random();
        for(int j = 0; j < 2; j++)
            values[j][i] = values[j][i] / 100F * (maxValue - minValue) * factor + minValue;

    }

    List firstValues = new ArrayList();
    List secondValues = new ArrayList();
    for(int i = 0; i < categoryCount; i++)
    {
        firstValues.add(new Double(values[0][i]));
        secondValues.add(new Double(values[1][i]));
    }

    for(int i = 0; i < groupCount; i++)
    {
 
        // Without oneGroup each group gets seriesCount lists of uniform random values in the value
        // range; with oneGroup, groups 0 and 1 receive the scaled sample rows as their only
        // series, rebuilt the same way on each pass.
        if(!oneGroup)
{

        groups[i] = new ArrayList();
        for(int j = 0; j < seriesCount; j++)
        {
            List seriesValues = new ArrayList();
            for(int n = 0; n < categoryCount; n++)
            {
                double value;
                value = minValue + Math.random() * (maxValue - minValue);
                seriesValues.add(new Double(value));
            }
            groups[i].add(seriesValues);
        }

}
        else
        {
            groups[0] = new ArrayList();
            groups[1] = new ArrayList();
            groups[0].add(firstValues);
            groups[1].add(secondValues);
        }
    }

}
else
     if(oneGroup)
         {
                for(int i = 0; i < groupCount; i++)
            {
              
                groups[i] = new ArrayList();
                List categoryValues = new ArrayList();

                for(int j = 0; j < categoryCount; j++)
                {
                   
                    double value;
                    // Even group indexes hold x values from the x range and odd ones hold y values
                    // from the value range, matching the x, y pair layout.
                    if(i % 2 == 0)
                        value = minX + Math.random() * (maxX - minX);
                    else
                        value = minValue + Math.random() * (maxValue - minValue);
                    categoryValues.add(new Double(value));
                }
                groups[i].add(categoryValues);
            }
        }
      else
     {
                // Same x/y alternation as above, but each group holds seriesCount series lists
                // instead of one.
                for(int i = 0; i < groupCount; i++)
            {
             
                groups[i] = new ArrayList();
                for(int j = 0; j < seriesCount; j++)
                {
                    List categoryValues = new ArrayList();
                    for(int n = 0; n < categoryCount; n++)
                    {
                        
                        double value;
                        if(i % 2 == 0)
                            value = minX + Math.random() * (maxX - minX);
                        else
                            value = minValue + Math.random() * (maxValue - minValue);
                        categoryValues.add(new Double(value));
                    }
                    groups[i].add(categoryValues);
                }

            }

         }
                // Groups are appended in index order, so the even/odd pairing survives into the
                // returned list.
                for(int i = 0; i < groups.length; i++)
        {
            list.add((Object)groups[i]);
        }

        return list;
    }
 
      /**
       * Scatter only. Without oneGroup, the model's series names repeat once per x/y pair; with 3
       * model series and 6 built series, names 0, 1, 2 each appear twice.
       */
      public List getLegendSeriesLabels() {
        List list = new ArrayList();
        int primType = ChartTypeInfo.getPrimType(info.chartType);
        boolean oneGroup = model.isOneGroup();
        switch(primType)
        {
        case ChartTypeInfo.TYPE_SCATTER:
         if(oneGroup)
            {                    
                // Labels are Series1, Series2 and so on, with no space and counting from 1. Types
                // other than TYPE_SCATTER get an empty list.
                for(int i = 0; i < this.series.size(); i++) {
                    list.add("Series" + (i + 1));
                    }
            } else
            {                      
                for(int i = 0; i < this.series.size(); i++) {
                    list.add(model.getSeriesName(i % model.getSeriesCount()));
                    }
            }
         break;       
        }
        return list;
    }
    


    /**
     * Same as getLegendSeriesLabels, except that names without oneGroup come from
     * getFilteredSeriesName.
     */
    public List getFilterLegendSeriesLabels() {
        List list = new ArrayList();
        int primType = ChartTypeInfo.getPrimType(info.chartType);
        boolean oneGroup = model.isOneGroup();
        switch(primType)
        {
        case ChartTypeInfo.TYPE_SCATTER:
         if(oneGroup)
            {                    
                for(int i = 0; i < this.series.size(); i++) {
                    list.add("Series" + (i + 1));
                    }
            } else
            {                      
                for(int i = 0; i < this.series.size(); i++) {
                    list.add(model.getFilteredSeriesName(i % model.getSeriesCount()));
                    }
            }
         break;       
        }
        return list;
    }
   
    public double getXMax()
    {
        return xMax;
    }

    /**
     * Highest of 0, xMax and yMax; with xMax 12 and yMax 40 the result is 40, and it is never
     * below 0.
     */
    public double getMax()
    {
        double d = 0;
        d = d > xMax ? d : xMax;
        d = d > yMax ? d : yMax;
        return d;
    }

    public Number getY(int i, int j)
    {      
             return ((Chart2DDataSeries)this.series.get(i)).getY(j);
    }

    /**
     * Resets all four bounds before scanning. Only minMaxType 0 triggers the scan, so any other
     * type leaves every bound at 0.
     */
    public void calculateMinMax()
    {
        xMin = 0.0D;
        xMax = 0.0D;
        yMin = 0.0D;
        yMax = 0.0D;
        switch(info.minMaxType)
        {
        case 0:
            computeMinMaxValues();
            break;
        }
    }

    /**
     * Folds every non-null x and y of every built series into the bounds and skips nulls; because
     * the bounds start at 0, x values from 5 to 10 give xMin 0 and xMax 10.
     */
    private void computeMinMaxValues()
    {
                for(int i = 0; i < getSeriesSize(); i++)
        {
            Chart2DDataSeries series = (Chart2DDataSeries)this.series.get(i);
            for(int j = 0; j < getCategorySize(); j++)
            {
                Number x = series.getX(j);
                Number y = series.getY(j);
                   if(x != null)
                {
                    double value = x.doubleValue();
                    xMin = xMin < value ? xMin : value;
                    xMax = xMax > value ? xMax : value;
                }
                if(y != null)
                {
                    double value = y.doubleValue();
                    yMin = yMin < value ? yMin : value;
                    yMax = yMax > value ? yMax : value;
                }
            }
          }     
    }

    public double getYMax()
    {
        return yMax;
    }

    /**
     * Discards any earlier series and rebuilds them. Each x/y pair of groups yields seriesCount
     * series of categoryCount points, and each raw entry is passed through the model's value map
     * before it is stored.
     */
    public void initDataSeries()
    {
        int seriesCount = model.getSeriesCount();
        int categoryCount = model.getCategoryCount();
        this.series = new ArrayList();
        ChartValueMap valueMap = model.getValueMap();
        // Must run before the loop, because it may insert or append groups so that the list holds
        // whole pairs; for stock it throws unless exactly two groups are present.
        adjustValues(this.dataList, seriesCount, categoryCount);
        // k steps over pairs: group k supplies x values and group k+1 supplies y values.
        for(int k = 0; k < this.dataList.size(); k += 2)
        {
            List xGroup = (List)this.dataList.get(k);
            List yGroup = (List)this.dataList.get(k + 1);
            for(int l = 0; l < seriesCount; l++)
            {
                Chart2DDataSeries series = new Chart2DDataSeries();
                List xValues = (List)xGroup.get(l);
                List yValues = (List)yGroup.get(l);
                for(int n = 0; n < categoryCount; n++)
                {
                    Number x = valueMap.getValue(xValues.get(n));                    
                    Number y = valueMap.getValue(yValues.get(n));
                    series.addValue(x, y);
                }
                this.series.add((Object)series);
            }

        }
    }
}
