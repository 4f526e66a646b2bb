package chart.chart3d;

import chart.data.ChartDataSet;

/**
 * The 100% stacked 3D area: the stacked areas with each category scaled to the part of its total.
 */
public class Graph3DAreaP extends Graph3DAreaSt {

    Graph3DAreaP(ChartDataSet dataset, Chart3DPaper paper) {
        super(dataset, paper);
    }

    public void init() {
        super.init();
        if (values == null || values.length == 0) {
            return;
        }
        // every category sums to 1
        for (int j = 0; j < values[0].length; j++) {
            float sum = 0;
            for (int i = 0; i < values.length; i++) {
                sum += values[i][j];
            }
            if (sum > 0) {
                for (int i = 0; i < values.length; i++) {
                    values[i][j] /= sum;
                }
            }
        }
    }
}
