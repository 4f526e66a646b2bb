package chart.data;

/**
 * A series with four values per category (stock: open, high, low, close).
 */
public class Chart4DDataSeries extends ChartDataSeries {

    public void addValue(Number v1, Number v2, Number v3, Number v4) {
        items.add(new Number[] {v1, v2, v3, v4});
    }

    public Number getV1(int index) {
        return get(index, 0);
    }

    public Number getV2(int index) {
        return get(index, 1);
    }

    public Number getV3(int index) {
        return get(index, 2);
    }

    public Number getV4(int index) {
        return get(index, 3);
    }
}
