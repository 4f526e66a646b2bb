/*
 * Builds and summarizes three-dimensional chart data, with x, y and z groups arranged in triples.
 * initDataSeries lets adjustValues complete dataList, then turns every triple and series slot into
 * a Chart3DDataSeries in the inherited series list. calculateMinMax must follow to fill the six
 * bound fields that the getters and getMin/getMax read. The legend methods label each built
 * series, and the static createFakeData produces random group lists with the same nesting of
 * group, series and category.
 */
package chart.data;

import java.util.ArrayList;
import java.util.List;

public class Chart3DDataSet extends ChartDataSet
{

    /**
     * Returns the z value of category j in series i, where i counts every series built across all
     * triples.
     */
    public Number getZ(int i, int j)
    {
         return ((Chart3DDataSeries)this.series.get(i)).getZ(j);
    }

    public Number getX(int i, int j)
    {         
            return ((Chart3DDataSeries)this.series.get(i)).getX(j);        
    }  
    
    public double getXMin()
    {
        return xMin;
    }


    /**
     * Lowest of 0, xMin, yMin and zMin; with -2, -9 and 4 the result is -9, and it is never above
     * 0.
     */
    public double getMin()
    {
       double d = 0 ;
        d = d < xMin ? d : xMin;
        d = d < yMin ? d : yMin;
        d = d < zMin ? d : zMin;
       return d;

    }

    public Chart3DDataSet(ChartDataSetModel model, ChartDataSetInfo info)
    {
        super(model, info);
    }

    /**
     * Keeps the given group list as dataList, which initDataSeries later reads and adjustValues
     * may extend.
     */
    public Chart3DDataSet(ChartDataSetModel model, List list, ChartDataSetInfo info)
    {
        super(model, info);
        this.dataList= list;
    }


    public double getYMin()
    {
        return yMin;
    }

    public double getZMin()
    {
        return zMin;
    }

    // Pads the value lists so that every series has an x, a y and a z list.
    private void adjustValues(List values, int seriesCount, int categoryCount)
    {
        int primType = ChartTypeInfo.getPrimType(info.chartType);
        boolean hasCategoryNames = model.hasCategoryNames();
        int size = values.size();
        // Only bubble and stock types are checked; every other type leaves the list as it is.
        switch(primType)
        {
        default:
            break;

        case ChartTypeInfo.TYPE_BUBBLE:
            // Bubble expects groups in x, y, z triples. A count that is not a multiple of 3 is
            // completed here.
            if(size % 3 != 0)
            {
                List group = new ArrayList();
                List row = new ArrayList();
                // Two groups are read as y and z, so inserting the new group at index 0 turns [y,
                // z] into [x, y, z]; every series slot shares the same row list.
                if(size == 2)
                {
                    // x values missing: category names or indices become the x values
                    if(hasCategoryNames)
                              for(int i = 0; i < categoryCount; i++)
                            row.add(model.getCategoryName(i));
                                   else
                             for(int i = 0; i < categoryCount; i++)
                            row.add(new Integer(i + 1));

                    for(int i = 0; i < seriesCount; i++)
                         group.add(row);
                     values.add(0, group);
                     return;
                 }
             // The padding row holds a 0 for each category, and one shared row backs every series
             // slot.
             for(int i = 0; i < categoryCount; i++)
                row.add(new Integer(0));
           for(int i = 0; i < seriesCount; i++)
                        group.add(row);
                    // One zero group is appended when size % 3 is 2, so 5 becomes 6. Two are
                    // appended when it is 1, so 1 becomes 3 and 4 becomes 6.
                    if(size % 3 == 2)
                        values.add(group);
                    else
                    {
                        values.add(group);
                        values.add(group);
                    }
                }
                break;
            case ChartTypeInfo.TYPE_STOCK:
                // Stock needs exactly three groups. Any other count throws, and the list is left
                // unchanged.
                if(size != 3)
                    throw new RuntimeException("wrong values size for stock_3v");
            break;
        }   
    }

    /**
     * Returns groupCount groups of series lists of Double values per category. An empty or
     * reversed value range falls back to 0 to 100, and so does a bad x range.
     */
    static List createFakeData(ChartDataSetModel model, float maxValue, float minValue, float maxX, float minX)
    {
List list = new ArrayList(); List firstValues = new ArrayList();

 List secondValues = new ArrayList();
    List thirdValues = new ArrayList();

        boolean oneGroup = model.isOneGroup();
    
         int chartType=model.getDatasetInfos()[0].getChartType();
             if(minValue >= maxValue)
                 { maxValue = 100;
                    minValue = 0;
                 }
             if(minX >= maxX)
                { maxX = 100;
                    minX = 0; }

            int seriesCount = model.getSeriesCount();
            int categoryCount= model.getCategoryCount();
            int groupCount = model.getYcnt();
         List groups[] = new List[groupCount];

          int primType = ChartTypeInfo.getPrimType(chartType);
          if(primType == ChartTypeInfo.TYPE_STOCK)
{

        // sample stock values, given in percent of the value range
        float values[][] = {
        {   14.6F, 16.9F, 29.9F, 45.7F, 46.0F, 60.65F, 56.78F, 52.65F, 68.99F, 55.68F,
   44.6F, 46.9F, 39.9F, 55.7F, 86.0F, 75.65F, 66.78F, 69.65F, 88.99F, 95.68F
        }
        ,
         {
       11.55F, 7.99F, 24.32F, 35.7F, 42.88F, 45.22F, 54.32F, 39.88F, 59.66F, 48.32F,
   41.55F, 42.99F, 34.32F, 45.7F, 82.88F, 71.22F, 64.32F, 59.88F, 82.66F, 88.32F
  }
  ,
  {
       13.56F, 9.87F, 25.66F, 39.1F, 44.6F, 53.54F, 55.0F, 40.55F, 65.33F, 50.56F,
   43.56F, 43.87F, 34.32F, 49.1F, 84.6F, 72.54F, 65.0F, 65.55F, 85.33F, 93.56F
  }
    };
    // Each category draws one factor that all three stock rows share; for example, 40 percent with
    // range 10 to 60 and factor 0.5 gives 40 / 100 * 50 * 0.5 + 10 = 20.
    for(int i = 0; i < categoryCount; i++)
    {
        float factor = (float)Math.random();
        for(int j = 0; j < 3; j++)
            values[j][i] = values[j][i] / 100F * (maxValue - minValue) * factor + minValue;

    }

    
    for(int i = 0; i < categoryCount; i++)
    {
        firstValues.add(new Double(values[0][i]));
        secondValues.add(new Double(values[1][i]));
        thirdValues.add(new Double(values[2][i]));
    }

    for(int i = 0; i < groupCount; i++)
    {
        // Without oneGroup, every group gets seriesCount series of uniform random values in the
        // value range. With oneGroup, groups 0, 1 and 2 take the three scaled rows, rebuilt the
        // same way on each pass.
        if(!oneGroup)
        {
         groups[i] = new ArrayList();
        for(int j = 0; j < seriesCount; j++)
        {
           List seriesValues = new ArrayList();
           // The series list joins its group before it is filled, which still leaves every value
           // in the group because the same list object is filled afterwards.
           groups[i].add(seriesValues);
            for(int n = 0; n < categoryCount; n++)
            {
                double value;
                  value = minValue + Math.random() * (maxValue - minValue);
                  seriesValues.add(new Double(value));
                
            }

        }

}
        else
        { groups[0] = new ArrayList();
              groups[1] = new ArrayList();
              groups[2] = new ArrayList();
            groups[0].add(firstValues);
         groups[1].add(secondValues);
         groups[2].add(thirdValues);
        }
    }

}
          else
          if(oneGroup)
            for(int i = 0; i < groupCount; i++)
            {
             
                groups[i] = new ArrayList();
                List categoryValues = new ArrayList();
                for(int j = 0; j < categoryCount; j++)
                {
                   
                    double value;
                    // Group indexes 0, 3, 6 and so on hold x values from the x range, and the
                    // other two groups of each triple use the value range.
                    if(i % 3 == 0)
                        value = minX + Math.random() * (maxX - minX);
                    else
                        value = minValue + Math.random() * (maxValue - minValue);
                    categoryValues.add(new Double(value));
                }
                groups[i].add(categoryValues);
            }
          else
            for(int i = 0; i < groupCount; i++)
            {
                
                groups[i] = new ArrayList();
                for(int j = 0; j < seriesCount; j++)
                {
                    List categoryValues = new ArrayList();
                    for(int n = 0; n < categoryCount; n++)
                    {
                        
                        double value;
                        if(i % 3 == 0)
                            value = minX + Math.random() * (maxX - minX);
                        else
                            value = minValue + Math.random() * (maxValue - minValue);
                        categoryValues.add(new Double(value));
                    }
                    groups[i].add(categoryValues);
                }

            }
                // Groups are appended in index order, so the x, y, z position inside each triple
                // is preserved.
                for(int i = 0; i < groups.length; i++)
            {
                list.add((Object)groups[i]);
            }

            return list;
      }

      /**
       * Bubble only. Without oneGroup, the model's series names repeat once per triple; with two
       * triples and 3 model series, the names run through indexes 0, 1, 2, 0, 1, 2.
       */
      public List getLegendSeriesLabels() {
        List list = new ArrayList();
        int primType = ChartTypeInfo.getPrimType(info.chartType);
        int seriesCount = model.getSeriesCount();
        boolean oneGroup = model.isOneGroup();
        switch(primType)
        {
        case ChartTypeInfo.TYPE_BUBBLE:
            if(oneGroup)
            { 
                // Labels are Series1, Series2 and so on, counting from 1. Types other than
                // TYPE_BUBBLE get an empty list.
                for(int i = 0; i < this.series.size(); i++) {
                    list.add("Series" + (i + 1));
                    }
            } else
            {                
                for(int i = 0; i < this.series.size(); i++) {
                    list.add(model.getSeriesName(i % seriesCount));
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
        int seriesCount = model.getSeriesCount();
        boolean oneGroup = model.isOneGroup();
        switch(primType)
        {
        case ChartTypeInfo.TYPE_BUBBLE:
            if(oneGroup)
            {                                 
                for(int i = 0; i < this.series.size(); i++) {
                    list.add("Series" + (i + 1));
                    }
            } else
            { 
               
                for(int i = 0; i < this.series.size(); i++)
                    list.add(model.getFilteredSeriesName(i % seriesCount));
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
     * Highest of 0, xMax, yMax and zMax; with 7, 15 and 30 the result is 30, and it is never below
     * 0.
     */
    public double getMax()
    {
        double d = 0;
        d = d > xMax ? d : xMax;
        d = d > yMax ? d : yMax;
        d = d > zMax ? d : zMax;
        return d;
    }

    public Number getY(int i, int j)
    {
        return ((Chart3DDataSeries)this.series.get(i)).getY(j);
    }

    /**
     * All six bounds reset to 0. Only minMaxType 0 triggers the scan, so any other type reports 0
     * for every bound.
     */
    public void calculateMinMax()
    {
        xMin = 0.0D;
        yMin = 0.0D;
        zMin = 0.0D;
        xMax = 0.0D;
        yMax = 0.0D;
        zMax = 0.0D;
        switch(info.minMaxType)
        {
        case 0:
            computeMinMaxValues();
            break;
        }           
    }


    /**
     * Widens the bounds with each non-null x, y and z and skips nulls; because the bounds start at
     * 0, z values from 3 to 8 give zMin 0 and zMax 8.
     */
    private void computeMinMaxValues()
    {
        for(int i = 0; i < getSeriesSize(); i++)
        {
            Chart3DDataSeries series = (Chart3DDataSeries)this.series.get(i);
            for(int j = 0; j < getCategorySize(); j++)
            {
                Number x = series.getX(j);
                Number y = series.getY(j);
                Number z =series.getZ(j);
                if(x != null)
                {
                    double value = x.doubleValue();
                    xMin = xMin < value ? xMin : value;
                    xMax = xMax > value ? xMax : value;
                }
                if(y != null)
                {
                    double value =y.doubleValue();
                    yMin = yMin < value ? yMin : value;
                    yMax = yMax > value ? yMax : value;
                }
                if(z != null)
                {
                    double value =z.doubleValue();
                    zMin = zMin < value ? zMin : value;
                    zMax = zMax > value ? zMax : value;
                }
            }

        }
   
    }

  
    public double getYMax()
    {
        return yMax;
    }

    public double getZMax()
    {
        return zMax;
    }

    /**
     * Discards earlier series and rebuilds them. Each triple of groups yields seriesCount series
     * of categoryCount points, and each raw entry is passed through the model's value map.
     */
    public void initDataSeries()
    {
        int seriesCount = model.getSeriesCount();
        int categoryCount = model.getCategoryCount();
        this.series = new ArrayList();
        ChartValueMap valueMap = model.getValueMap();
        // Must run first so that a bubble list is a multiple of 3 before the loop steps by 3; a
        // stock list of any size other than 3 throws here.
        adjustValues(this.dataList, seriesCount, categoryCount);        
        // Group k supplies x values, k+1 supplies y values and k+2 supplies z values for each
        // series slot.
        for(int k = 0; k < this.dataList.size(); k += 3)
        {
            List xGroup = (List)this.dataList.get(k);
            List yGroup = (List)this.dataList.get(k + 1);
            List zGroup = (List)this.dataList.get(k + 2);

            for(int l = 0; l < seriesCount; l++)
            {
                Chart3DDataSeries series = new Chart3DDataSeries();
              List xValues = (List)xGroup.get(l);
                List yValues =(List) yGroup.get(l);
                List zValues =(List) zGroup.get(l);
                for(int n = 0; n < categoryCount; n++)
                {
                    Number x = valueMap.getValue(xValues.get(n));
                    Number y = valueMap.getValue(yValues.get(n));
                    Number z = valueMap.getValue(zValues.get(n));
                    series.addValue(x, y, z);
                }
                 this.series.add((Object)series);
            }
        }

    }

    /**
     * Bounds written by calculateMinMax and read by the getters and getMin/getMax; all stay 0
     * until that method runs.
     */
    double xMin;
    double xMax;
    double yMin;
    double yMax;
    double zMin;
    double zMax;
}
