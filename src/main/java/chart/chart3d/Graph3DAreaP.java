package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

/**
 * The 100% stacked 3D area: the stacked areas with each category scaled to the part of its total.
 */
public class Graph3DAreaP extends Graph3DAreaSt {

    Graph3DAreaP(ChartDataSet dataset, Chart3DPaper paper) {
        super(dataset, paper);
    }

    /**
     * Every category sums to 1: its stacked values are taken as parts of its absolute sum.
     */
    protected float total(int category) {
        float sum = (float) ((Chart1DDataSet) dataset).getAbsoluteValueSumOfCategory(category);
        return sum == 0 ? 1 : sum;
    }
}
