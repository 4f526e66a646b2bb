package chart.chart2d;

import chart.ChartPropertyValues;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.template.Chart2DObjectProperties;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * A graph drawn on the 2D paper from one dataset, in one layer (axes and walls).
 */
public abstract class Chart2DObject {

    protected ChartDataSet dataset;

    protected Chart2DPaper paper;

    protected Chart2DLayer layer;

    /**
     * The graph properties of the paper.
     */
    protected Chart2DObjectProperties objectProperties;

    /**
     * The fill patterns of the series (of the categories for pies).
     */
    protected ChartFillPattern[] seriesPattern;

    public Chart2DObject(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        this.dataset = dataset;
        this.paper = paper;
        this.layer = layer;
        if (paper != null) {
            if (paper.getProperties() != null) {
                objectProperties = paper.getProperties().getObject();
            }
            if (paper.getChartPlatform() != null && paper.model != null) {
                int index = paper.model.getChartDataSets().indexOf(dataset);
                seriesPattern = paper.getChartPlatform().getFillPatternByArarry(index < 0 ? 0 : index);
                // the platform keeps no patterns for a scatter: its series take the default colors
                if (seriesPattern.length == 0) {
                    seriesPattern = new ChartFillPattern[dataset.getSeriesSize()];
                    for (int i = 0; i < seriesPattern.length; i++)
                        seriesPattern[i] = new ChartColorPattern(new Color(ChartPropertyValues.DEFAULTCOLORS[i % ChartPropertyValues.COLORLENGTH]));
                }
            }
        }
    }

    public abstract void init();

    abstract void locate();

    public abstract void paint(Graphics2D g);

    /**
     * The shapes of the items, [series][category].
     */
    abstract Shape[][] getItemShapes();

    /**
     * The series and category index of the item at the point, or null.
     */
    public abstract int[] search(int x, int y);

    public abstract Shape getShapeByItem(int series, int category);

    public abstract Shape getShapeBySeries(int series);

    public ChartDataSet getDataSet() {
        return dataset;
    }
}
