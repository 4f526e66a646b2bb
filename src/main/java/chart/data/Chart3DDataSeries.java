package chart.data;

/**
 * A series with an x, a y and a z value per category.
 */
public class Chart3DDataSeries extends ChartDataSeries {

    public void addValue(Number x, Number y, Number z) {
        items.add(new Number[] {x, y, z});
    }

    public Number getX(int index) {
        return get(index, 0);
    }

    public Number getY(int index) {
        return get(index, 1);
    }

    public Number getZ(int index) {
        return get(index, 2);
    }
}
