package chart.data;

/**
 * Maps a raw cell of the chart data to the number that is charted.
 */
public interface ChartValueMap {

    public Number getValue(Object value);
}
