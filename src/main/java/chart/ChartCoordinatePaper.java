package chart;

import chart.axis.ChartNumericAxis;
import chart.data.ChartDataSetInfo;

import java.awt.Shape;
import java.util.Vector;

/**
 * The paper of a chart: the area with the axes where the graphs are drawn.
 */
public abstract class ChartCoordinatePaper extends ChartComponent {

    /**
     * True when the chart runs in a result viewer, where the hints and drill down work.
     */
    protected boolean runtime;

    public boolean isRuntime() {
        return runtime;
    }

    public void setRuntime(boolean runtime) {
        this.runtime = runtime;
    }

    public abstract void init();

    public abstract ChartNumericAxis getAxisY1();

    public abstract ChartDataSetInfo[] getDataSetInfos();

    /**
     * The shapes of the items of a dataset, one array per series.
     */
    public abstract Shape[][] getItemShapes(int datasetIndex);

    public abstract String[] getXLabels();

    public abstract String[] getZLabels();

    public abstract Shape[] getAxisXShapes();

    public abstract Shape[] getAxisZShapes();

    public abstract void setXDimValue(Vector xDimValue);

    public abstract void setZDimValue(Vector zDimValue);
}
