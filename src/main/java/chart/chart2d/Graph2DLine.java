package chart.chart2d;

import chart.axis.ChartCategoryAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartShadow;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * 2D Line graph on a category X axis.<br>
 *
 *@see ChartCategoryAxis
 *<p>
 */
public class Graph2DLine extends Chart2DObject {

    /**
     * the form shapes.
     *@see Shape
     */
    protected Shape[] seriesShapes;
    /**
     * the item shapes.
     *@see Shape
     */
    protected Shape[][] itemShapes;
    /** a temp shape for drawing */
    protected GeneralPath temPath;
    /** stroke style */
    protected ChartPenStyle linePen;

    /** Line intersection node style */
    protected Graph2DLineNode lineNode;

    /** the first point for drawing in X axis */
    protected float startX;
    /** distance between two point in X axis */
    protected float unitX;
    /** unit Y length */
    protected float unitY;

    /**
     * Number of series (row) and categories (col), both set by init.
     */
    protected int row;
    protected int col;

    /** 数据 value[row][col]*/
    protected float[][] value;
    /** temp value */
    protected Number tempValue;

    /** Column Absolute Sum (row >1).*/
    protected float[] absSumOfCols;
    /**the length of single column(row >1). */
    protected float[] len;
    /** the vertex d point array[col*row][2]. */
    protected float[][] lines;
    /** the transformed vertex point array[col*row][2]. */
    protected float[][] tLines;

    protected static final float gap = (float) 5.0;

    /** the list of node styles */
    protected int[] nodeStyleList;

    protected int style;
    /** whether the points lie on the category lines */
    protected boolean isLineUnit;
    /** whether to draw line shadows */
    protected boolean isShadow;
    /** the thickness of the line*/
    protected int lineThickness;

    /** the icon styles of the chart legend, used to pick node styles */
    private int[] legendIconStyles;
    /** offset of the series into the legend icon styles */
    private int legendIconDescent;


    /**
     * Returns the item shapes.
     *@return the item shapes.
     *@see Shape
     */
    public Shape[][] getItemShapes() {
        return itemShapes;
    }


    /**
     * use a given point (x,y) to locate given form s,items.
     *@param x x coordindate.
     *@param y y coordindate.
     *@return {s,item} if located.
     */
    public int[] search(int x, int y) {
        // found doubles as the loop counters, so when it is returned it already holds the matching
        // {series, item}.
        int found[] = new int[2];

        // Series are scanned in order, so where item shapes overlap, the lowest series number
        // wins. Null is returned when no shape contains the point.
        for (found[0] = 0; found[0] < row; found[0]++) {
            for (found[1] = 0; found[1] < col; found[1]++) {
                if (itemShapes[found[0]][found[1]].contains(x, y) == true) {
                    return found;
                }
            }
        }

        return null;
    }


    /**
     * draw the line of the given series
     *@param g2 the graphic context
     *@param series the series number.
     */
    public void drawLine(Graphics2D g2, int series) {

        // Only series with a color pattern are drawn. For any other pattern, both the line and its
        // nodes are skipped.
        if (seriesPattern[series] instanceof ChartColorPattern) {
            linePen.setPenColor((ChartColorPattern) seriesPattern[series]);

            linePen.draw(g2, seriesShapes[series]);

            for (int i = 0; i < col; i++) {
                // A null value gets no node, even though init stores it as 0 in value.
                if (((Chart1DDataSet) dataset).getValue(series, i) == null) {
                    continue;
                }

                int nodeStyle = style;

                // The legend style is picked modulo its length, so series wrap around. For
                // example, with 3 styles, a descent of 1 and series 2, the index is (2 + 1) % 3 =
                // 0. Without a legend, style is used as is.
                if (legendIconStyles != null) {
                    nodeStyle = paper.formatLineNode(style,
                                                     legendIconStyles[(series + legendIconDescent)
                                                                      % legendIconStyles.length]);
                }

                // tLines is flat and series-major, so entry col * series + i is item i of that
                // series. For example, with col 4, series 1 and item 2, the index is 6.
                lineNode.drawNode(g2, (int) tLines[col * series + i][0], (int) tLines[col * series + i][1], nodeStyle);
            }
        }

        return;
    }


    /**
     *Returns the form shape of the item.
     *@param series The series number.
     *@param item The item number.
     *@return the form shape of the item.
     *@see Shape
     */
    public Shape getShapeByItem(int series, int item) {
        return itemShapes[series][item];
    }


    /**
     *Creates a line graph for the given data set.
     *@param dataset the data array.
     *@param paper the chart paper.
     *@param layer the chart layer.
     *@see Chart2DPaper
     */
    Graph2DLine(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataset, paper, layer);
    }


    /**
     *paints the line cart in 2D format on the given g by using the given properties.
     *@param g2 the graphic context.
     */
    public void paint(Graphics2D g2) {

        // The descent is read before the series are drawn, because drawLine uses it to pick node
        // styles.
        legendIconDescent = paper.getLineLegendIconDescent();

        // Shadows are painted before every line, so the lines lie on top of them.
        if (isShadow) {
            drawLineShadow(g2);
        }

        for (int row = 0; row < this.row; row++) {
            drawLine(g2, row);
        }

        if (paper.properties.isStaticHint()) {
            new Graph2DStaticHint(g2, dataset, paper, layer, tLines, 0, row).paint();
        }
    }


    /**
     *resets the series and item shapes.
     */
    void locate() {
        // This clears the paths, so init must have created them first.
        for (int row = 0; row < this.row; row++) {
            ((GeneralPath) seriesShapes[row]).reset();

            for (int col = 0; col < this.col; col++) {
                ((GeneralPath) itemShapes[row][col]).reset();
            }
        }
        // the points of the series, then the line through them and a square of 10 pixels
        // around each point that has a value
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                lines[i * col + j][0] = startX + unitX * j;
                lines[i * col + j][1] = unitY * layer.availableValue(value[i][j]);
            }
        }
        layer.transform(lines, tLines);
        for (int i = 0; i < row; i++) {
            GeneralPath path = (GeneralPath) seriesShapes[i];
            for (int j = 0; j < col; j++) {
                float[] p = tLines[i * col + j];
                if (j == 0)
                    path.moveTo(p[0], p[1]);
                else
                    path.lineTo(p[0], p[1]);
                if (((Chart1DDataSet) dataset).getValue(i, j) != null)
                    ((GeneralPath) itemShapes[i][j]).append(new java.awt.geom.Rectangle2D.Float(p[0] - 5, p[1] - 5, 10, 10), false);
            }
        }
    }


    /**
     *paints the line shadows.
     */
    public void drawLineShadow(Graphics2D g2) {
        float pts[][] = new float[2][2];

        for (int s = 0; s < row; s++) {
            if (!(seriesPattern[s] instanceof ChartColorPattern)) {
                continue;
            }

            // Lines 2 pixels thick or thinner get no shadow.
            if (lineThickness <= 2) {
                continue;
            }

            // There is one segment per pair of neighbouring points, col - 1 in all, so a single
            // category draws nothing.
            for (int i = 0; i < col - 1; i++) {
                pts[0][0] = tLines[i + s * col][0];
                pts[0][1] = tLines[i + s * col][1];
                pts[1][0] = tLines[i + s * col + 1][0];
                pts[1][1] = tLines[i + s * col + 1][1];

                ChartShadow.drawLineShadow(g2, pts, lineThickness);
            }
        }
    }


    /**
     *Returns the form shape of the series.
     *@param series The series number.
     *@return the form shape of the series
     *@see Shape
     */
    public Shape getShapeBySeries(int series) {
        return seriesShapes[series];
    }


    /**
     *Every Chart2D superclass must have this method.
     */
    public void init() {

        // init must run before locate or paint, since it allocates every array they read.
        col = dataset.getCategorySize();
        row = dataset.getSeriesSize();

        value = new float[row][col];

        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                tempValue = ((Chart1DDataSet) dataset).getValue(i, j);

                // Missing values count as 0 in value.
                if (tempValue == null) {
                    value[i][j] = 0;
                } else {
                    value[i][j] = tempValue.floatValue();
                }
            }
        }

        // a percent line shows each stacked value as the part of its category's absolute sum
        if (chart.data.ChartTypeInfo.getSubType(dataset.getChartDataSetInfo().getChartType()) == chart.data.ChartTypeInfo.SUBTYPE_PERCENT) {
            absSumOfCols = new float[col];
            for (int j = 0; j < col; j++) {
                absSumOfCols[j] = (float) ((Chart1DDataSet) dataset).getAbsoluteValueSumOfCategory(j);
                for (int i = 0; i < row && absSumOfCols[j] != 0; i++)
                    value[i][j] /= absSumOfCols[j];
            }
        }

        seriesShapes = new Shape[row];
        itemShapes = new Shape[row][col];

        temPath = new GeneralPath();

        for (int i = 0; i < row; i++) {
            seriesShapes[i] = new GeneralPath();

            for (int j = 0; j < col; j++) {
                itemShapes[i][j] = new GeneralPath();
            }
        }


        isShadow = objectProperties.isShadow();

        linePen = objectProperties.getLinePen();

        // node
        lineNode = new Graph2DLineNode();

        style = objectProperties.getLineNodeStyle();

        lineThickness = objectProperties.getLineThickness();

        if (paper.getChartPlatform().getChartLegend() != null) {
            legendIconStyles = paper.getChartPlatform().getChartLegend().getIconStyleList();
        }

        // There is one point per series and category, stored in the same series-major order
        // drawLine reads.
        lines = new float[col * row][2];
        tLines = new float[col * row][2];

        unitX = layer.getUnitWidth();
        unitY = layer.getUnitHeight();

        linePen.setPenWidth(lineThickness);

        isLineUnit = ((ChartCategoryAxis) layer.getAxisX()).isLineUnit();

        // Points sit on the category lines, or in the middle of each category when they do not.
        // For example, with unitX 40, startX is 20.
        if (isLineUnit == true) {
            startX = 0;
        } else {
            startX = unitX / 2;
        }

        return;
    }


    /**
     * The abstract method locate the static hint.
     *@return the location of the static hints.
     */
    float[][] getStaticHintLocation() {
        return null;
    }

}
