/*
 * Builds a ChartDataSetModel from a few literal groups, initialises it and checks the data sets it
 * derives: stacked totals, the percent range, the percent of each group and fake stock or high-low
 * data. It also checks value filters and type-code helpers. The fake-data tests set value names
 * and value bounds before createFakeData, and call init only after it.
 */
package chart.data;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

public class ChartDataSetModelTest {

    /** data[value][series][category] for series A and B over Q1..Q3 */
    private static ChartDataSetModel model(int chartType) {
        // A = 1, 2, 3 and B = 4, -5, "6"; the string exercises the default value map.
        List data = new ArrayList();
        List group = new ArrayList();
        group.add(new ArrayList(Arrays.asList(new Object[] {new Double(1), new Double(2), new Double(3)})));
        group.add(new ArrayList(Arrays.asList(new Object[] {new Double(4), new Double(-5), "6"})));
        data.add(group);
        ChartDataSetModel m = new ChartDataSetModel(new ArrayList(Arrays.asList(new Object[] {"Q1", "Q2", "Q3"})),
                new ArrayList(Arrays.asList(new Object[] {"A", "B"})), data, new ChartDefaultValueMap(),
                new ChartDataSetInfo[] {new ChartDataSetInfo(chartType)}, new int[] {-1});
        m.init();
        return m;
    }

    @Test
    public void stackedBarSumsPerCategory() {
        ChartDataSetModel m = model(ChartTypeInfo.BUILTINTYPES[0][1]);
        Chart1DDataSet ds = (Chart1DDataSet) m.getChartDataSet(0);
        assertEquals(2, ds.getSeriesSize());
        assertEquals(3, ds.getCategorySize());
        // the string "6" goes through the value map
        assertEquals(6.0, ds.getOriginValue(1, 2).doubleValue(), 0);
        // stacked: positives and negatives are totalled apart
        assertEquals(5.0, ds.getValues()[1][0].doubleValue(), 0);
        assertEquals(-5.0, ds.getValues()[1][1].doubleValue(), 0);
        assertEquals(9.0, ds.getMax(), 0);
        assertEquals(-5.0, ds.getMin(), 0);
        // Q2 adds |2| + |-5| = 7.
        assertEquals(7.0, ds.getAbsoluteValueSumOfCategory(1), 0);
        assertEquals(Arrays.asList(new Object[] {"A", "B"}), ds.getLegendSeriesLabels());
    }

    @Test
    public void percentBarRangeIsPartOfTotal() {
        ChartDataSetModel m = model(ChartTypeInfo.BUILTINTYPES[0][2]);
        ChartDataSet ds = m.getChartDataSet(0);
        assertEquals(ChartDataSetInfo.PERCENT_MINMAX, ds.getChartDataSetInfo().getMinMaxType());
        // The largest share is Q3's top, (3 + 6) / 9 = 1, and every share stays at or below 1.
        assertTrue(ds.getMax() <= 1.0);
        assertTrue(ds.getMax() > 0.5);
    }

    @Test
    public void filterTurnsValuesIntoLabels() {
        Vector filters = new Vector();
        // Each filter entry is a pair of a type number and a pattern; type 1 with "0.0%" turns
        // 0.25 into "25.0%", and a null value gives null.
        filters.add(new Object[] {new Integer(1), "0.0%"});
        ChartDataFilter f = new ChartDataFilter(filters);
        assertEquals("25.0%", f.filter(new Double(0.25)));
        assertNull(f.filter(null));
        // with no scale an Integer stays whole; a mapping that is neither prefix nor suffix is skipped
        filters = new Vector();
        filters.add(new Object[] {new Integer(4), "Prefix:$"});
        filters.add(new Object[] {new Integer(4), "Suffix: kg"});
        // The expected text has no grouping separators and no decimal part.
        assertEquals("1234567kg", new ChartDataFilter(filters).filter(new Integer(1234567)));
    }

    @Test
    public void zeroSeriesIsNoPercentOfItsGroup() {
        // a series of zeros is 0 percent of its group, not NaN
        List data = new ArrayList();
        List group = new ArrayList();
        group.add(new ArrayList(Arrays.asList(new Object[] {new Double(0), new Double(0), new Double(0)})));
        group.add(new ArrayList(Arrays.asList(new Object[] {new Double(1), new Double(2), new Double(3)})));
        data.add(group);
        ChartDataSetModel m = new ChartDataSetModel(new ArrayList(Arrays.asList(new Object[] {"Q1", "Q2", "Q3"})),
                new ArrayList(Arrays.asList(new Object[] {"A", "B"})), data, new ChartDefaultValueMap(),
                new ChartDataSetInfo[] {new ChartDataSetInfo(ChartTypeInfo.BUILTINTYPES[4][0])}, new int[] {-1});
        m.init();
        // Each series is divided by its own total over the categories: B in Q3 is 3 / (1 + 2 + 3)
        // = 0.5, and A, whose total is 0, gives 0.
        double[][] percent = ((Chart1DDataSet) m.getChartDataSet(0)).getPercentOfGroup();
        assertEquals(0.0, percent[0][1], 0);
        assertEquals(0.5, percent[1][2], 1e-9);
    }

    @Test
    public void fakeStockDataFillsEveryGroup() {
        List group = new ArrayList();
        group.add(new ArrayList(Arrays.asList(new Object[] {new Double(1), new Double(2), new Double(3)})));
        group.add(new ArrayList(Arrays.asList(new Object[] {new Double(4), new Double(5), new Double(6)})));
        // stock charts with several series: high-low-close and open-high-low-close
        for (int k = 1; k <= 2; k++) {
            List data = new ArrayList();
            for (int n = 0; n < k + 2; n++)
                data.add(group);
            ChartDataSetModel f = new ChartDataSetModel(new ArrayList(Arrays.asList(new Object[] {"Q1", "Q2", "Q3"})),
                    new ArrayList(Arrays.asList(new Object[] {"A", "B"})), data, new ChartDefaultValueMap(),
                    new ChartDataSetInfo[] {new ChartDataSetInfo(ChartTypeInfo.BUILTINTYPES[10][k])}, new int[] {-1});
            // One empty name per group is set before createFakeData, and init runs only after the
            // fake data exist.
            f.setValuesName(new String[k + 2]);
            f.createFakeData();
            f.init();
            assertEquals(4, f.getChartDataSet(0).getSeriesSize());
        }
    }

    @Test
    public void fakeHighLowDataLiesInTheValueRange() {
        // a high-low chart's demo values are both prices between the value bounds
        List group = new ArrayList();
        group.add(new ArrayList(Arrays.asList(new Object[] {new Double(1), new Double(2), new Double(3)})));
        group.add(new ArrayList(Arrays.asList(new Object[] {new Double(4), new Double(5), new Double(6)})));
        List data = new ArrayList(Arrays.asList(new Object[] {group, group}));
        ChartDataSetModel f = new ChartDataSetModel(new ArrayList(Arrays.asList(new Object[] {"Q1", "Q2", "Q3"})),
                new ArrayList(Arrays.asList(new Object[] {"A", "B"})), data, new ChartDefaultValueMap(),
                new ChartDataSetInfo[] {new ChartDataSetInfo(ChartTypeInfo.BUILTINTYPES[10][0])}, new int[] {-1});
        f.setValuesName(new String[2]);
        // The value bounds 500 and 600 are set before createFakeData, and every generated x must
        // then be at least 500.
        f.setYMinValue(500);
        f.setYMaxValue(600);
        f.createFakeData();
        f.init();
        Chart2DDataSet ds = (Chart2DDataSet) f.getChartDataSet(0);
        for (int i = 0; i < ds.getSeriesSize(); i++)
            for (int j = 0; j < ds.getCategorySize(); j++)
                assertTrue(ds.getX(i, j).doubleValue() >= 500, "" + ds.getX(i, j));
    }

    @Test
    public void typeCodesOfTheDataModel() {
        int stock4 = ChartTypeInfo.BUILTINTYPES[10][2];
        assertEquals(ChartTypeInfo.TYPE_STOCK, ChartTypeInfo.getPrimType(stock4));
        assertEquals(196608, ChartTypeInfo.getSeriesType(stock4));
        assertEquals(4096, ChartTypeInfo.getEffect(ChartTypeInfo.BUILTINTYPES[0][6]));
        // The index lookup is the inverse of the BUILTINTYPES table: row 8, column 2 gives {8, 2}.
        assertArrayEquals(new int[] {8, 2}, ChartTypeInfo.getIndexOfBuildInTypes(ChartTypeInfo.BUILTINTYPES[8][2]));
    }
}
