package chart.data;

/**
 * A series with an x and a y value per category.
 */
public class Chart2DDataSeries extends ChartDataSeries {

    public void addValue(Number x, Number y) {
        items.add(new Number[] {x, y});
    }

    public Number getX(int index) {
        return get(index, 0);
    }

    public Number getY(int index) {
        return get(index, 1);
    }
}
