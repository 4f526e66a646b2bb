/*
 * Holds chart data where each category of each series carries four numbers, v1 to v4, such as a
 * stock chart's four values. The data set is built from a flat dataList of value lists.
 * initDataSeries turns each run of four lists into Chart4DDataSeries objects. calculateMinMax then
 * scans those series to fill the per-component ranges that getMin and getMax combine.
 * createFakeData can supply a dataList in the same shape when no real data exists.
 */
package chart.data;

import java.util.ArrayList;
import java.util.List;

public class Chart4DDataSet extends ChartDataSet {
    
    
    /**
     * Per-component ranges written only by calculateMinMax; each starts at 0.0, so a min never
     * rises above 0 and a max never falls below 0.
     */
    double v1Min;
    double v1Max;
    double v2Min;
    double v2Max;
    double v3Min;
    double v3Max;
    double v4Min;
    double v4Max;


    public double getV3Min() {
        return v3Min;
    }

    /**
     * Folds the four component minimums into one starting from 0.0: v1Min -3 and the rest 0 gives
     * -3, while all-positive data gives 0.0.
     */
    public double getMin() {
        double min = 0.0;
        min = min < v1Min ? min : v1Min;
        min = min < v2Min ? min : v2Min;
        min = min < v3Min ? min : v3Min;
        min = min < v4Min ? min : v4Min;
        return min;
    }

    /**
     * Every getVn accessor casts the stored series, so it only works on series built by
     * initDataSeries.
     */
    public Number getV4( int seriesIndex, int categoryIndex) {
        return ((Chart4DDataSeries) series.get(seriesIndex)).getV4( categoryIndex);
    }

    public Chart4DDataSet(ChartDataSetModel model, ChartDataSetInfo info) {
        super( model, info);
    }

    /**
     * dataList must be set before initDataSeries, which reads its size; the two-argument
     * constructor leaves it null.
     */
    public Chart4DDataSet(ChartDataSetModel model, List dataList,
            ChartDataSetInfo info) {
        super( model, info);
        this.dataList = dataList;
    }

    public double getV2Min() {
        return v2Min;
    }

    public Number getV2(int seriesIndex, int categoryIndex) {
        return ((Chart4DDataSeries) series.get(seriesIndex)).getV2( categoryIndex);
    }

    /**
     * Only the stock primary type is validated: its list must hold exactly four value lists,
     * otherwise a RuntimeException stops series construction.
     */
    private void checkValues( List list, int ycnt, int xcnt) {
        int primType = ChartTypeInfo.getPrimType( info.chartType);
        int valuesSize = list.size();
        switch (primType) {
        case ChartTypeInfo.TYPE_STOCK:
            if (valuesSize != 4) {
                throw new RuntimeException( "wrong values size for stock_4v");
            }
            break;
        }
    }

    /**
     * Returns one entry per y group; each entry is a list of series, and each series is a list of
     * Double values per category.
     */
    static List createFakeData( ChartDataSetModel model,
            float max, float min) {
        
        List dList=new ArrayList();
        List[] data = null;
        // An empty or reversed range falls back to 0..100.
        if (min >= max) {
            max = 100.0f;
            min = 0.0f;
        }

        int ycnt = model.getSeriesCount();
        int xcnt = model.getCategoryCount();
        int yGroupCount = model.getYcnt();
        boolean oneGroup = model.isOneGroup();

        
        data = new List[yGroupCount];

        List<Double> value_1 = new ArrayList<Double>();
        List<Double> value_2 = new ArrayList<Double>();
        List<Double> value_3 = new ArrayList<Double>();
        List<Double> value_4 = new ArrayList<Double>();

        // Each row feeds one of the four value lists; category i reads column i of every row.
        float[][] f = new float[][] {
          { 12.42f, 10.50f, 26.30f, 37.90f, 45.50f, 50.99f, 55.23f, 48.32f,  63.87f, 50.56f,42.42f,45.50f,36.30f,55.70f,85.50f,73.99f,65.23f,68.32f,83.87f,92.56f },
         { 14.60f, 16.90f, 29.90f, 45.70f, 46.00f, 60.65f, 56.78f, 52.65f,  68.99f, 55.68f,44.60f,46.90f,39.90f,55.70f,86.00f,75.65f,66.78f,69.65f,88.99f,95.68f},
         { 11.55f, 7.99f, 24.32f, 35.70f, 42.88f, 45.22f, 54.32f, 39.88f,  59.66f, 48.32f,41.55f,42.99f,34.32f,45.70f,82.88f,71.22f,64.32f,59.88f,82.66f,88.32f},
         { 13.56f, 9.87f ,25.66f, 39.10f, 44.60f, 53.54f, 55.00f, 40.55f,  65.33f, 50.56f,43.56f,43.87f,34.32f,49.10f,84.60f,72.54f,65.00f,65.55f,85.33f,93.56f }
        };
        
        
        float mv=0.0f;

        
        // One random factor per category scales all four components alike, so the four values for
        // a category keep their relative order.
        for (int i = 0; i < xcnt; i++) {
          mv = (float) Math.random();          
            for (int j = 0; j < 4; j++) {
            
              // With f=50, min=0, max=100 and mv=0.5 the cell becomes 50/100*100*0.5+0 = 25.
              f[j][i] = (f[j][i] / 100f * (max - min) * mv + min);

            }
        }
        
        for(int i=0;i<xcnt;i++){
          
          value_1.add( new Double( f[0][i]) );
          value_2.add( new Double( f[1][i]) );
          value_3.add( new Double( f[2][i]) );   
          value_4.add( new Double( f[3][i]) );
        }

        for (int i = 0; i < yGroupCount; i++) {
            
            
            if (!oneGroup) {
              
              // Without oneGroup, each group gets ycnt series of xcnt values that do not use the
              // table above.
              data[i] = new ArrayList();
              
              for (int j=0; j < ycnt; j++) {
                
                
                List series=new ArrayList();
                data[i].add(series);

                for (int k = 0; k < xcnt; k++) {
                  
                    // Uniform in [min, max): with min 0 and max 100 a draw of 0.3 gives 30.
                    double v=min+Math.random()*(max-min);
                    series.add( new Double( v));

                }
              }
            } else {

              // This branch writes the fixed slots 0 to 3, so every pass rebuilds the same four
              // groups; yGroupCount must be at least four.
              data[0] = new ArrayList();
              data[1] = new ArrayList();
              data[2] = new ArrayList();
              data[3] = new ArrayList();
              
              
              data[0].add(value_1);
              data[1].add(value_2);
              data[2].add(value_3);
              data[3].add(value_4);
          }

        }
        
        
        // Flattens the group array into the returned list, keeping the group order that
        // initDataSeries reads four at a time.
        for(int i=0;i<data.length;i++){
          dList.add(data[i]);
        }

        return dList;
    }

    public double getV1Min() {
        return v1Min;
    }

    public double getV4Min() {
        return v4Min;
    }
    
    
    /**
     * The switch has only a default branch, so an empty list is returned for every chart type.
     */
    public List getLegendSeriesLabels() {
        List list = new ArrayList();
        int primType = ChartTypeInfo.getPrimType( info.chartType);
        switch (primType) {
        
        default:
            return list;
        }
    }
    
    
    public List getFilterLegendSeriesLabels() {
        List list = new ArrayList();
        int primType = ChartTypeInfo.getPrimType( info.chartType);
        switch (primType) {
                
        default:
            return list;
        }
    }

    public double getV3Max() {
        return v3Max;
    }

    /**
     * Mirror of getMin from 0.0: all-negative data gives 0.0, and v2Max 40 beside smaller maxima
     * gives 40.
     */
    public double getMax() {
        double max = 0.0;
        max = max > v1Max ? max : v1Max;
        max = max > v2Max ? max : v2Max;
        max = max > v3Max ? max : v3Max;
        max = max > v4Max ? max : v4Max;
        return max;
    }

    public Number getV1( int seriesIndex, int categoryIndex) {
        return ((Chart4DDataSeries) series.get(seriesIndex)).getV1( categoryIndex);
    }

    /**
     * Every range is reset first, so stacked or percent min/max types leave all eight fields at
     * 0.0. Run this after initDataSeries, because the scan reads series.
     */
    public void calculateMinMax() {
        v1Min = 0.0;
        v2Min = 0.0;
        v3Min = 0.0;
        v4Min = 0.0;
        v1Max = 0.0;
        v2Max = 0.0;
        v3Max = 0.0;
        v4Max = 0.0;
        switch (info.minMaxType) {
        case ChartDataSetInfo.NORMAL_MINMAX:
            computeMinMaxValues();
            break;
        }
    }

    /**
     * Walks every series and category and widens each component's range independently; null values
     * are skipped. Values 5, 12 and 20 for v1 give v1Min 0.0 and v1Max 20.0, because the range
     * starts at zero.
     */
    private void computeMinMaxValues() {
        
        for (int i = 0; i < getSeriesSize(); i++) {
            Chart4DDataSeries sr = (Chart4DDataSeries) series.get(i);
            for (int j = 0; j < getCategorySize(); j++) {
                Number v1Value = sr.getV1(j);
                Number v2Value = sr.getV2(j);
                Number v3Value = sr.getV3(j);
                Number v4Value = sr.getV4(j);
                if (v1Value != null) {
                    double v1 = (v1Value).doubleValue();
                    v1Min = v1Min < v1 ? v1Min : v1;
                    v1Max = v1Max > v1 ? v1Max : v1;
                }
                if (v2Value != null) {
                    double v2 = (v2Value).doubleValue();
                    v2Min = v2Min < v2 ? v2Min : v2;
                    v2Max = v2Max > v2 ? v2Max : v2;
                }
                if (v3Value != null) {
                    double v3 = (v3Value).doubleValue();
                    v3Min = v3Min < v3 ? v3Min : v3;
                    v3Max = v3Max > v3 ? v3Max : v3;
                }
                if (v4Value != null) {
                    double v4 = (v4Value).doubleValue();
                    v4Min = v4Min < v4 ? v4Min : v4;
                    v4Max = v4Max > v4 ? v4Max : v4;
                }                
            }
        }
        
    }

    public double getV2Max() {
        return v2Max;
    }

    /**
     * Rebuilds series from scratch on each call. dataList is read in runs of four lists, v1 to v4.
     * Its size should be a multiple of four, since a partial run makes get throw
     * IndexOutOfBoundsException.
     */
    public void initDataSeries() {
        int seriesSize = model.getSeriesCount();
        int categorySize = model.getCategoryCount();
        series = new ArrayList();
        ChartValueMap vm = model.getValueMap();
        // Validation runs before any series is built, so a bad stock list leaves series empty.
        checkValues( dataList, seriesSize, categorySize);

        // data is laid out in groups of four value lists (v1..v4)
        for (int g = 0; g < dataList.size(); g += 4) {
          
          
            List[] lists = new List[5];            
            lists[0] = (List) dataList.get(g);
            lists[1] = (List) dataList.get(g + 1);
            lists[2] = (List) dataList.get(g + 2);
            lists[3] = (List) dataList.get(g + 3);

            // List k of the run holds one category list per series, and index i selects series i's
            // values for component k.
            for (int i = 0; i < seriesSize; i++) {
                Chart4DDataSeries sr = new Chart4DDataSeries();

                List cats[] = new List[4];
                
                cats[0] = (List) lists[0].get(i);
                cats[1] = (List) lists[1].get(i);
                cats[2] = (List) lists[2].get(i);
                cats[3] = (List) lists[3].get(i);
                
                for (int j = 0; j < categorySize; j++) {

                    // vm.getValue converts each raw cell, and addValue appends one category's four
                    // values in v1 to v4 order.
                    sr.addValue( vm.getValue(cats[0].get(j)), vm
                            .getValue(cats[1].get(j)), vm.getValue(cats[2]
                            .get(j)), vm.getValue(cats[3].get(j)));

                }
                // Series accumulate across runs: two runs with seriesSize 3 produce six series.
                series.add(sr);
            }
        }
    }

    public double getV1Max() {
        return v1Max;
    }

    public double getV4Max() {
        return v4Max;
    }

    public Number getV3(int seriesIndex, int categoryIndex) {
        return ((Chart4DDataSeries) series.get(seriesIndex)).getV3( categoryIndex);
    }

}
