package chart.data;

/**
 * A series with one value per category.
 */
public class Chart1DDataSeries extends ChartDataSeries {

    public void addValue(Number value) {
        items.add(value);
    }

    public Number getValue(int index) {
        return (Number) getItem(index);
    }

    /**
     * The sum of the values; nulls count as nothing.
     */
    public double getSum() {
        double sum = 0;
        for (int i = 0; i < items.size(); i++) {
            Number v = (Number) items.get(i);
            if (v != null)
                sum += v.doubleValue();
        }
        return sum;
    }

    /**
     * The sum of the absolute values.
     */
    public double getAbsoluteValueSum() {
        double sum = 0;
        for (int i = 0; i < items.size(); i++) {
            Number v = (Number) items.get(i);
            if (v != null)
                sum += Math.abs(v.doubleValue());
        }
        return sum;
    }
}
