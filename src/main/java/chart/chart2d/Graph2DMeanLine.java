package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartText;
import chart.graphics.ChartTextStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * 2d mean line chart.
 */
public class Graph2DMeanLine extends Chart2DObject {

    /**
     * Reused on every paint; it is reset before each use.
     */
    private GeneralPath path = new GeneralPath();
    /** the row of the data set */
    private int row;
    /** the col of the dataset */
    private int col;
    /** half the size of the hint area around a mean point */
    private int gap = 5;
    /** the original points of the mean lines */
    private float[][] point;
    /** the transformed screen points */
    private float[][] screenPoints;

    /** the distance between two adjacent category*/
    private float unitX;
    /** unit Y length */
    private float unitY;

    /** the style of the node */
    private int lineNodeStyle;
    /** the node pattern of a line chart*/
    private Graph2DLineNode lineNode;
    private Color meanLineColor;
    private Graph2DScatterCurve curve = new Graph2DScatterCurve();
    /** the type of the mean line*/
    private int meanLineType;

    private int hintX, hintY;
    private float startX;

    /** the value of the mean */
    private double[] v;
    /** the thichness of the line*/
    private int lineThickness;
    /** on benchmark? */
    private boolean isBench;
    /** on primary axis? */
    private boolean primary;

    /**
     * One square hit area per category, rebuilt on every paint.
     */
    private GeneralPath[] html;

    private ChartText text;
    private ChartTextStyle textStyle;
    /**the pen for the mean line*/
    private ChartPenStyle pen = new ChartPenStyle();

    /** the color pattern of the mean line*/
    private ChartColorPattern pattern = new ChartColorPattern();

    Shape[][] getItemShapes() {
        return null;
    }


    /**
     *Stores the given point for the hint; always returns null.
     *@param x the x coordindate.
     *@param y the y coordindate.
     *@return null.
     */
    public int[] search(int x, int y) {
        // This only records the position. The next paint uses it to show the hint.
        hintX = x;
        hintY = y;

        return null;
    }


    /**
     *Returns the form shape of the item.
     *@param series The series number.
     *@param item The item number.
     *@return the form shape of the item.
     *@see Shape
     */
    public Shape getShapeByItem(int series, int item) {
        // The series argument is ignored; item indexes the per-category hit areas.
        return html[item];
    }

    Graph2DMeanLine(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer,
                    boolean isBench, boolean primary) {

        super(dataset, paper, layer);
        this.isBench = isBench;
        this.primary = primary;

        // The sizes are read here so that init can allocate its arrays with them.
        col = dataset.getCategorySize();
        row = dataset.getSeriesSize();
    }


    /**
     * paints 2d meanline chart on the given g by using the given
     * properties.
     *@param g2 the graphic context.
     */
    public void paint(Graphics2D g2) {
        // Each hit area is a square of 2 * gap = 10 pixels around the screen point. locate must
        // have filled screenPoints first.
        for (int i = 0; i < col; i++) {
            html[i].reset();
            html[i].moveTo(screenPoints[i][0] - gap, screenPoints[i][1] + gap);

            html[i].lineTo(screenPoints[i][0] - gap, screenPoints[i][1] - gap);

            html[i].lineTo(screenPoints[i][0] + gap, screenPoints[i][1] - gap);

            html[i].lineTo(screenPoints[i][0] + gap, screenPoints[i][1] + gap);

            html[i].lineTo(screenPoints[i][0] - gap, screenPoints[i][1] + gap);
        }

        // Type 1 draws a polyline and types 2 and 3 draw a curve. Any other type draws no line,
        // but the nodes are still drawn below.
        switch (meanLineType) {
            case 1:
                drawMeanLine(g2);
                break;
            case 2:
                g2.setStroke(pen.createStroke());
                g2.setColor(meanLineColor);
                curve.isBench = isBench;
                curve.col = col;
                curve.tpoint1 = screenPoints;
                curve.paint(g2, meanLineType);
                break;
            case 3:
                g2.setStroke(pen.createStroke());
                g2.setColor(meanLineColor);
                curve.tpoint1 = screenPoints;
                curve.paint(g2, meanLineType);
                break;
        }

        drawNode(g2, lineNodeStyle);
        if (paper.getProperties().isInteractive()) {
            text.setTextStyle(paper.getProperties().getHintTextStyle());
            drawHint(g2, hintX, hintY);
        }
    }


    private void drawNode(Graphics2D g2, int style) {
        for (int i = 0; i < col; i++) {
            lineNode.drawNode(g2, (int) screenPoints[i][0], (int) screenPoints[i][1], style);
        }
    }


    private void drawHint(Graphics2D g2, int hintX, int hintY) {
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < col; i++) {
            // The first category whose square contains the point supplies the hint, prefixed Y1 or
            // Y2 by axis.
            if (html[i].contains(hintX, hintY) == true) {
                buf.setLength(0);

                if (primary == true) {
                    buf.append("Y1: ");
                } else {
                    buf.append("Y2: ");
                }

                buf.append(dataset.getChartDataSetModel().getFormatedHintValue(v[i]));
                text.setText(buf.toString());
                // The hint text is drawn 10 pixels right of and 10 pixels above the pointer.
                text.drawText(g2, hintX + 10, hintY - 10);
                return;
            }
        }
    }

    void locate() {
        // Maps the data points built in init to screen points, so init must run first.
        layer.transform(point, screenPoints);
    }


    /**
     *Returns the form shape of the series.
     *@param series The series number.
     *@return the form shape of the series
     *@see Shape
     */
    public Shape getShapeBySeries(int series) {
        // not implemented
        return null;
    }


    /**
     *Every Chart2D superclass must have this method.
     */
    public void init() {
        point = new float[col][2];
        screenPoints = new float[col][2];
        v = new double[col];

        // The mean array from the data set replaces the one just allocated. It must hold at least
        // col entries, because the loop below reads v[i] for every category.
        v = ((Chart1DDataSet) dataset).getMeanValue();
        unitX = layer.getUnitWidth();
        unitY = layer.getUnitHeight();

        lineThickness = 1;
        text = new ChartText("");
        lineNode = new Graph2DLineNode();

        lineNodeStyle = paper.getProperties().getObject().getMeanLineNodeStyle();
        meanLineColor = paper.getProperties().getObject().getMeanLineColor();
        meanLineType = paper.getProperties().getObject().getMeanLineType();

        // For example, with unitX 40 and a factor of 0.5, the first mean point is at x = 20.
        startX = unitX * paper.getMeanLineStartX();

        meanLineType = paper.getProperties().getObject().getMeanLineType();

        html = new GeneralPath[col];

        pattern.setColor(meanLineColor);
        pen.setPenColor(pattern);
        pen.setPenWidth(lineThickness);

        for (int i = 0; i < col; i++) {
            html[i] = new GeneralPath();
            point[i][0] = startX + i * unitX;
            // Y is the mean scaled by unitY. For example, with unitY 2 and a mean of 15, y is 30.
            point[i][1] = (float) (unitY * v[i]);
        }
    }


    /**
     * paints the mean line as a polyline through the mean points.
     *@param g2 the graphic context.
     */
    private void drawMeanLine(Graphics2D g2) {
        // A line needs at least two points.
        if (col <= 1) {
            return;
        }

        path.reset();

        path.moveTo(screenPoints[0][0], screenPoints[0][1]);

        for (int i = 1; i < col; i++) {
            path.lineTo(screenPoints[i][0], screenPoints[i][1]);
        }

        pen.draw(g2, path);
    }


    /**
     *locate static hint.
     *@return the locations of the staic hints.
     */
    float[][] getStaticHintLocation() {
        return null;
    }
}
