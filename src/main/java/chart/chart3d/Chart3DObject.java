package chart.chart3d;

import chart.data.ChartDataSet;
import chart.template.Chart3DObjectProperties;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * A graph drawn on the 3D paper from one dataset.
 */
public abstract class Chart3DObject {

    protected ChartDataSet dataset;

    protected Chart3DPaper paper;

    /**
     * The graph properties of the paper.
     */
    protected Chart3DObjectProperties properties;

    public Chart3DObject(ChartDataSet dataset, Chart3DPaper paper) {
        this.dataset = dataset;
        this.paper = paper;
        if (paper != null && paper.getProperties() != null) {
            properties = paper.getProperties().getObject();
        }
    }

    public abstract void init();

    abstract void locate();

    abstract void transform(ChartMatrix matrix);

    public abstract void paint(Graphics2D g);

    /**
     * The shapes of the items, [series][category].
     */
    public abstract Shape[][] getItemShapes(int index);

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
