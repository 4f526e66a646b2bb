package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartTypeInfo;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * 2D bar graph on a category X axis: side by side, stacked or percent bars. A bench (horizontal
 * bars) is the same graph in a layer turned by its bench transform.
 */
public class Graph2DBar extends Chart2DObject {

    /** the item shapes [series][category] */
    protected Shape[][] itemShapes;
    /** the series shapes: all bars of a series */
    protected Shape[] seriesShapes;

    protected int row;
    protected int col;
    protected int subType;

    /** value[series][category]; a null value counts as 0 */
    protected float[][] value;
    /** the bottom of each bar, base[series][category] */
    protected float[][] base;
    /** the absolute sum of each category, for percent bars */
    protected float[] sum;

    protected float unitX;
    protected float unitY;

    /** part of a category's width left free on each side */
    protected static final float gap = 0.1f;

    Graph2DBar(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataset, paper, layer);
    }

    public void init() {
        col = dataset.getCategorySize();
        row = dataset.getSeriesSize();
        subType = ChartTypeInfo.getSubType(dataset.getChartDataSetInfo().getChartType());

        value = new float[row][col];
        base = new float[row][col];
        sum = new float[col];
        for (int j = 0; j < col; j++) {
            sum[j] = (float) ((Chart1DDataSet) dataset).getAbsoluteValueSumOfCategory(j);
            // keeps the division defined for a category of zeros
            if (sum[j] == 0) sum[j] = 1;
            float s = subType == ChartTypeInfo.SUBTYPE_PERCENT ? sum[j] : 1;
            for (int i = 0; i < row; i++) {
                Number n = ((Chart1DDataSet) dataset).getValue(i, j);
                // a stacked or percent value is the running total of its sign (a percent one's
                // part of its category's sum); it starts where the total stood before its series
                value[i][j] = n == null ? 0 : n.floatValue() / s;
                Number o = ((Chart1DDataSet) dataset).getOriginValue(i, j);
                if (subType == ChartTypeInfo.SUBTYPE_STACK || subType == ChartTypeInfo.SUBTYPE_PERCENT)
                    base[i][j] = value[i][j] - (o == null ? 0 : o.floatValue() / s);
            }
        }

        seriesShapes = new Shape[row];
        itemShapes = new Shape[row][col];
        for (int i = 0; i < row; i++) {
            seriesShapes[i] = new GeneralPath();
            for (int j = 0; j < col; j++) {
                itemShapes[i][j] = new GeneralPath();
            }
        }
        unitX = layer.getUnitWidth();
        unitY = layer.getUnitHeight();
    }

    void locate() {
        float[][] pts = new float[4][2];
        float[][] tPts = new float[4][2];
        for (int j = 0; j < col; j++) {
            for (int i = 0; i < row; i++) {
                float x0, w;
                if (subType == ChartTypeInfo.SUBTYPE_STACK || subType == ChartTypeInfo.SUBTYPE_PERCENT) {
                    w = unitX * (1 - 4 * gap);
                    x0 = unitX * j + unitX * 2 * gap;
                } else {
                    w = unitX * (1 - 2 * gap) / row;
                    x0 = unitX * j + unitX * gap + w * i;
                }
                float y0 = unitY * layer.availableValue(base[i][j]);
                float y1 = unitY * layer.availableValue(value[i][j]);
                pts[0][0] = x0;     pts[0][1] = y0;
                pts[1][0] = x0 + w; pts[1][1] = y0;
                pts[2][0] = x0 + w; pts[2][1] = y1;
                pts[3][0] = x0;     pts[3][1] = y1;
                layer.transform(pts, tPts);
                GeneralPath bar = (GeneralPath) itemShapes[i][j];
                bar.reset();
                bar.moveTo(tPts[0][0], tPts[0][1]);
                for (int k = 1; k < 4; k++)
                    bar.lineTo(tPts[k][0], tPts[k][1]);
                bar.closePath();
            }
        }
        for (int i = 0; i < row; i++) {
            GeneralPath s = (GeneralPath) seriesShapes[i];
            s.reset();
            for (int j = 0; j < col; j++)
                s.append(itemShapes[i][j], false);
        }
    }

    public void paint(Graphics2D g) {
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                if (seriesPattern != null && seriesPattern.length > 0)
                    seriesPattern[i % seriesPattern.length].fill(g, itemShapes[i][j]);
                g.setColor(Color.black);
                g.draw(itemShapes[i][j]);
            }
        }
    }

    Shape[][] getItemShapes() {
        return itemShapes;
    }

    public int[] search(int x, int y) {
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                if (itemShapes[i][j].contains(x, y))
                    return new int[] {i, j};
            }
        }
        return null;
    }

    public Shape getShapeByItem(int series, int category) {
        return itemShapes[series][category];
    }

    public Shape getShapeBySeries(int series) {
        return seriesShapes[series];
    }
}
