package chart.chart2d;

import chart.axis.ChartCategoryAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

/**
 * 2D area graph on a category X axis: overlapping, stacked or percent areas. The dataset holds
 * the running totals of a stack or percent chart, so each area lies between the total before
 * its series and its own total. It keeps the bar graph's values, shapes and search; its item
 * shapes are squares around the points and its series shapes the filled areas.
 */
public class Graph2DArea extends Graph2DBar {

    protected float startX;

    Graph2DArea(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataset, paper, layer);
    }

    public void init() {
        super.init();
        startX = ((ChartCategoryAxis) layer.getAxisX()).isLineUnit() ? 0 : unitX / 2;
    }

    void locate() {
        // the top line from left to right, then the bottom line back
        float[][] pts = new float[2 * col][2];
        float[][] tPts = new float[2 * col][2];
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                pts[j][0] = startX + unitX * j;
                pts[j][1] = unitY * layer.availableValue(value[i][j]);
                pts[2 * col - 1 - j][0] = pts[j][0];
                pts[2 * col - 1 - j][1] = unitY * layer.availableValue(base[i][j]);
            }
            layer.transform(pts, tPts);
            GeneralPath area = (GeneralPath) seriesShapes[i];
            area.reset();
            area.moveTo(tPts[0][0], tPts[0][1]);
            for (int k = 1; k < 2 * col; k++)
                area.lineTo(tPts[k][0], tPts[k][1]);
            area.closePath();
            for (int j = 0; j < col; j++) {
                GeneralPath item = (GeneralPath) itemShapes[i][j];
                item.reset();
                if (((Chart1DDataSet) dataset).getValue(i, j) != null)
                    item.append(new Rectangle2D.Float(tPts[j][0] - 5, tPts[j][1] - 5, 10, 10), false);
            }
        }
    }

    public void paint(Graphics2D g) {
        for (int i = 0; i < row; i++) {
            if (seriesPattern != null && seriesPattern.length > 0)
                seriesPattern[i % seriesPattern.length].fill(g, seriesShapes[i]);
            g.setColor(Color.black);
            g.draw(seriesShapes[i]);
        }
    }
}
