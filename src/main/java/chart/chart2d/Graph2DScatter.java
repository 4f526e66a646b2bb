/*
 * Draws a two-dimensional scatter chart whose points come from a dataset holding an X and a Y
 * value for each series and category. init reads those values into flat buffers indexed by series
 * times category count plus category, scales them by the layer's unit sizes, and builds empty
 * shapes. locate then turns the buffer into screen coordinates through the layer and rebuilds each
 * point's square hit shape and each series' polyline. paint draws plain lines, bare nodes or
 * smoothed curves according to the chart subtype, and then a hint for the mouse position last
 * recorded by search. A point whose X or Y is null is never drawn and splits a series into
 * separate runs.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart2DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartText;
import chart.graphics.ChartTextStyle;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class Graph2DScatter extends Chart2DObject {

    protected ChartPenStyle pen;//line pen
    protected int col;//dataset category size
    protected int row;//dataset series size
    protected int style;//node style,will be formatted by iconStyleList.
    protected Shape[] seriesShapes;//to test selected
    protected Shape[][] itemShapes;
    protected Graph2DLineNode lineNode;
    /**
     * 0 draws straight lines with nodes, 1 draws nodes only and 2 draws smoothed curves with
     * nodes; init sets it from the chart subtype.
     */
    protected int scatterType;
    protected final static float gap = 5f;//half size of an item shape
    protected float[][] scatters;//point buffer
    protected float[][] tScatters;//transformed point buffer
    protected float[][] value;//value buffer
    protected float unitX;//for location
    protected float unitY;//for location
    protected float minX;//for location
    protected Graph2DScatterCurve curve = new Graph2DScatterCurve();
    private ChartText hintText;
    private int halfRow;//For hint
    /**
     * Mouse position stored by search and read by paint when drawing the hint; both stay 0 until
     * the first call to search.
     */
    private int mouseX;
    private int mouseY;
    private Number hintXValue;//For hint
    private Number hintYValue;//For hint
    private int[] iconStyles;

    public Shape[][] getItemShapes() {
        return itemShapes;
    }

    /**
     * Only records the mouse position for the next paint. It returns null, so no hit indices are
     * reported from here.
     */
    @Override
    public int[] search(final int mx, final int my) {
        mouseX = mx;
        mouseY = my;
        return null;
    }

    /**
     * Draws the series polyline built by locate, but only when the series pattern is a plain color
     * pattern.
     */
    public void drawLine(final Graphics2D g2d, final int i) {
        if (seriesPattern[i] instanceof ChartColorPattern) {
            pen.setPenColor((ChartColorPattern) seriesPattern[i]);
            pen.draw(g2d, seriesShapes[i]);
        }
    }

    public Shape getShapeByItem(int seriesIndex, int categoryIndex) {
        return itemShapes[seriesIndex][categoryIndex];
    }

    Graph2DScatter(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataset, paper, layer);
    }

    @Override
    public void paint(final Graphics2D g2d) {
        // Any scatterType other than 0, 1 or 2 draws no points; only the hint below is still
        // tried.
        switch (scatterType) {
            case 0:
                for (int i = 0; i < row; i++) {
                    drawLine(g2d, i);
                    for (int j = 0; j < col; j++) {
                        drawScatterN(g2d, i, j);
                    }
                }
                break;
            case 1:
                // node style NONE is replaced by TRIANGLEUP here
                if (style == Graph2DLineNode.NONE) {
                    // This overwrites the field itself, so every later paint keeps TRIANGLEUP even
                    // if the subtype changes.
                    style = Graph2DLineNode.TRIANGLEUP;
                }
                for (int i = 0; i < row; i++) {
                    for (int j = 0; j < col; j++) {
                        drawScatterN(g2d, i, j);
                    }
                }
                break;
            case 2:
                drawCurve(g2d);
                for (int i = 0; i < row; i++) {
                    for (int j = 0; j < col; j++) {
                        drawScatterN(g2d, i, j);
                    }
                }
                break;
        }
        if (paper.getProperties().isInteractive()) {
        }
        drawHint(g2d, mouseX, mouseY);
    }

    /**
     * Call this after init and before paint. Clearing every path first keeps repeated calls from
     * appending to the previous geometry.
     */
    public void locate() {
        for (int m = 0; m < row; m++) {
            ((GeneralPath) seriesShapes[m]).reset();
            for (int n = 0; n < col; n++) {
                ((GeneralPath) itemShapes[m][n]).reset();
            }
        }
        // Fills tScatters from the scaled points that init wrote into scatters.
        layer.transform(scatters, tScatters);
        for (int m = 0; m < row; m++) {
            for (int n = 0; n < col; n++) {
                // Each point gets a square of side 2*gap around it. For example, a point at (100,
                // 50) gets corners from (95, 45) to (105, 55). drawHint uses the same square for
                // its hit test.
                if (((chart.data.Chart2DDataSet) dataset).getX(m, n) != null && ((chart.data.Chart2DDataSet) dataset).getY(m, n) != null) {
                    ((GeneralPath) itemShapes[m][n]).moveTo(tScatters[m * col + n][0] - gap, tScatters[m * col + n][1] + gap);
                    ((GeneralPath) itemShapes[m][n]).lineTo(tScatters[m * col + n][0] + gap, tScatters[m * col + n][1] + gap);
                    ((GeneralPath) itemShapes[m][n]).lineTo(tScatters[m * col + n][0] + gap, tScatters[m * col + n][1] - gap);
                    ((GeneralPath) itemShapes[m][n]).lineTo(tScatters[m * col + n][0] - gap, tScatters[m * col + n][1] - gap);
                    ((GeneralPath) itemShapes[m][n]).closePath();                 
                    // the line of the series; a point without a value ends a run
                    if (n > 0 && ((chart.data.Chart2DDataSet) dataset).getX(m, n - 1) != null && ((chart.data.Chart2DDataSet) dataset).getY(m, n - 1) != null)
                        ((GeneralPath) seriesShapes[m]).lineTo(tScatters[m * col + n][0], tScatters[m * col + n][1]);
                    else
                        ((GeneralPath) seriesShapes[m]).moveTo(tScatters[m * col + n][0], tScatters[m * col + n][1]);
                }
            }
        }
    }

    /**
     * Collects each run of consecutive points that have both X and Y into xyi, with k counting the
     * run, and hands every run to the curve drawer. For example, with 4 categories and category 2
     * null, points 0 and 1 are drawn as one run. The last point then forms its own one-point run
     * through the first branch.
     */
    public void drawCurve(final Graphics2D g2d) {
        float[][] xyi = new float[col][2];
        g2d.setStroke(pen.createStroke());
        for (int j = 0; j < row; j++) {
            if (seriesPattern[j] instanceof ChartColorPattern) {
                pen.setPenColor((ChartColorPattern) seriesPattern[j]);
                g2d.setColor(pen.getPenColor().getColor());
                int k = 0;
                for (int i = 0; i < col; i++) {
                    // The last category is valid but the run is not the whole row. The buffered
                    // run is copied and this last point is appended, giving k+1 points.
                    if (i == col - 1 && k != col - 1 && ((chart.data.Chart2DDataSet) dataset).getX(j, i) != null && ((chart.data.Chart2DDataSet) dataset).getY(j, i) != null) {
                        float[][] xyi2 = new float[k + 1][2];
                        xyi2[k][0] = tScatters[col * j + col - 1][0];
                        xyi2[k][1] = tScatters[col * j + col - 1][1];
                        for (int m = 0; m < k; m++) {
                            xyi2[m][0] = xyi[m][0];
                            xyi2[m][1] = xyi[m][1];
                        }
                        curve.drawCurve(g2d, xyi2);
                    } else if (((chart.data.Chart2DDataSet) dataset).getX(j, i) != null && ((chart.data.Chart2DDataSet) dataset).getY(j, i) != null) {
                        xyi[k][0] = tScatters[col * j + i][0];
                        xyi[k][1] = tScatters[col * j + i][1];
                        // Reached only when every category of the series is valid. The full buffer
                        // is drawn once, and the last index then takes this branch instead of the
                        // first one.
                        if (k == col - 1) {
                            curve.drawCurve(g2d, xyi);
                        }
                        k++;
                    } else {
                        // A run of a single point before a gap is dropped and never drawn as a
                        // curve.
                        if (k > 1) {
                            float[][] xyi2 = new float[k][2];
                            for (int m = 0; m < k; m++) {
                                xyi2[m][0] = xyi[m][0];
                                xyi2[m][1] = xyi[m][1];
                            }
                            curve.drawCurve(g2d, xyi2);
                        }
                        xyi = new float[col][2];
                        k = 0;
                    }
                }
            }
        }
    }

    public Shape getShapeBySeries(int index) {
        return seriesShapes[index];
    }

    public void init() {
        // points (array), straight lines (stack) or smooth lines (side by side)
        int subType = chart.data.ChartTypeInfo.getSubType(dataset.getChartDataSetInfo().getChartType());
        // SUBTYPE_ARRAY maps to nodes only (1), SUBTYPE_SIDEBYSIDE maps to smoothed curves (2),
        // and every other subtype maps to straight lines (0).
        scatterType = subType == chart.data.ChartTypeInfo.SUBTYPE_ARRAY ? 1 : subType == chart.data.ChartTypeInfo.SUBTYPE_SIDEBYSIDE ? 2 : 0;
        pen = objectProperties.getLinePen();
        row = dataset.getSeriesSize();
        col = dataset.getCategorySize();
        style = objectProperties.getLineNodeStyle();
        lineNode = new Graph2DLineNode();
        pen.setPenWidth(objectProperties.getLineThickness());//pen
        // Icon styles come from the legend only when one exists; otherwise drawScatterN keeps the
        // plain node style.
        if (paper.getChartPlatform().getChartLegend() != null) {
            iconStyles = paper.getChartPlatform().getChartLegend().getIconStyleList();
        }
        // All three buffers hold one entry of two floats per point. The point of series i and
        // category j sits at index i*col+j.
        scatters = new float[row * col][2];
        tScatters = new float[row * col][2];
        value = new float[row * col][2];
        hintText = new ChartText("", new ChartTextStyle());
        hintText.setTextStyle(paper.getProperties().getHintTextStyle());
        halfRow = row / 2;
        seriesShapes = new Shape[row];
        itemShapes = new Shape[row][col];
        unitX = layer.getUnitWidth();
        unitY = layer.getUnitHeight();
        for (int i = 0; i < row; i++) {
            seriesShapes[i] = new GeneralPath();
            for (int j = 0; j < col; j++) {
                itemShapes[i][j] = new GeneralPath();
            }
        }

        // A null X or Y leaves 0 in the value buffer. locate and the drawing methods skip such
        // points by checking the dataset again.
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                if (((Chart2DDataSet) dataset).getX(i, j) != null) {
                    value[i * col + j][0] = ((Chart2DDataSet) dataset).getX(i, j).floatValue();
                }
                if (((Chart2DDataSet) dataset).getY(i, j) != null) {
                    value[i * col + j][1] = ((Chart2DDataSet) dataset).getY(i, j).floatValue();
                }
            }
        }
        // This cast requires the X axis of the layer to be numeric.
        minX = (float) ((ChartNumericAxis) layer.getAxisX()).getMin();

        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                // Each value goes through the layer's availableValueX or availableValue and is
                // then multiplied by the unit width or height, giving layer units that locate
                // later transforms.
                scatters[i * col + j][0] = unitX * layer.availableValueX(value[i * col + j][0]);
                scatters[i * col + j][1] = unitY * layer.availableValue(value[i * col + j][1]);
            }
        }
    }

    /**
     * The node style cycles through the legend icon styles by series. For example, with 3 icon
     * styles, series 4 uses icon style 1. Coordinates are truncated to int before the node is
     * drawn.
     */
    public void drawScatterN(Graphics2D g2d, int m, int n) {
        int style = this.style;
        if (iconStyles != null) {
            style = paper.formatLineNode(this.style, iconStyles[m % iconStyles.length]);
        }
        if (((Chart2DDataSet) dataset).getX(m, n) != null && ((Chart2DDataSet) dataset).getY(m, n) != null) {
            if (seriesPattern[m] instanceof ChartColorPattern) {
                pen.setPenColor((ChartColorPattern) seriesPattern[m]);
                g2d.setColor(pen.getPenColor().getColor());
                lineNode.drawNode(g2d, (int) tScatters[m * col + n][0], (int) tScatters[m * col + n][1], style);
            }
        }
    }

    /**
     * Scans every point in series order and draws the hint for the first point whose hit square
     * contains the given position. The X text is drawn 20 pixels above the Y text, both at the
     * stored mouse position. If the matching point has a null X or Y, nothing is drawn and the
     * scan moves on.
     */
    public void drawHint(Graphics2D g2d, final float hintX, final float hintY) {
        StringBuffer xStringBuffer = new StringBuffer();
        StringBuffer yStringBuffer = new StringBuffer();
        for (int m = 0; m < row; m++) {
            for (int n = 0; n < col; n++) {
                xStringBuffer.setLength(0);
                yStringBuffer.setLength(0);
                if (hintX >= tScatters[col * m + n][0] - gap && hintX <= tScatters[col * m + n][0] + gap && hintY <= tScatters[col * m + n][1] + gap && hintY >= tScatters[col * m + n][1] - gap) {
                    hintXValue = ((Chart2DDataSet) dataset).getX(m, n);
                    hintYValue = ((Chart2DDataSet) dataset).getY(m, n);
                    if (hintXValue != null) {
                        xStringBuffer.append("X: ").append(dataset.getFormatedHintValue(hintXValue));
                        if (hintYValue != null) {
                            yStringBuffer.append("Y: ").append(dataset.getFormatedHintValue(hintYValue));
                            hintText.setText(xStringBuffer.toString());
                            hintText.drawText(g2d, mouseX, mouseY - 20);
                            hintText.setText(yStringBuffer.toString());
                            hintText.drawText(g2d, mouseX, mouseY);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Supplies no static hint location; it always returns null.
     */
    float[][] getStaticHintLocation() {
        return null;
    }
}
