package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartText;
import chart.graphics.ChartTextStyle;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * This class draws a Graph2DGuage . It contains an array of Graph2DGuageBall. And the detail of each
 * Graph2DGuageBall lies on the set value, as you can see , the Graph2DGuageBalss can only display the data like a
 * matrix .
 * 
 */
public class Graph2DGuageBalls extends Chart2DObject {

    private Shape[] seriesShapes;

    private Shape[][] itemShapes;

    /**
     * where are the balls
     */
    private Graph2DGuageBall[][] guageBalls;

    /**
     * row of the array of balls
     */
    private int row;

    /**
     * column of the array of balls
     */
    private int col;

    /**
     * x center of each ball in the array every ball keeps a location value
     */
    private float[][] centerX;

    /**
     * y center of each ball in the array every ball also keeps a location value
     */
    private float[][] centerY;

    /**
     * radius of each ball every kind of ball keeps the same value
     */
    private float radius;

    /**
     * the range ratio between holder rectangle and the ball default = 0.80
     */
    private float range;

    /**
     * cell width of the ball holder box
     */
    private float cellWidth;

    /**
     * cell height of the ball holder box
     */
    private float cellHeight;

    /**
     * half width of the cell, it is used to calculate the radius of each ball
     */
    private float halfCell;

    /**
     * the value array to be set to the specific balls which are dividible
     */
    private float[][] value;

    /**
     * different condition may lay different range to show the result
     */
    private float normalValueMin;

    /**
     * different condition may lay different range to show the result
     */
    private float normalValueMax;

    /**
     * different condition may lay different range to show the result
     */
    private float alertValueMin;

    /**
     * different condition may lay different range to show the result
     */
    private float alertValueMax;

    /**
     * different condition may lay different range to show the result
     */
    private float errorValueMin;

    /**
     * different condition may lay different range to show the result
     */
    private float errorValueMax;

    /**
     * default normal pattern
     */
    private ChartFillPattern normalPattern;

    /**
     * default alert pattern
     */
    private ChartFillPattern alertPattern;

    /**
     * default error pattern
     */
    private ChartFillPattern errorPattern;

    /**
     * the least value of the value axis
     */
    private float minValue;

    /**
     * the greatest value of the value axis
     */
    private float maxValue;

    /**
     * the switch whether to draw the X axis
     */
    private boolean showAxis;

    /**
     * the scale of the picture which compared with the out component
     */
    private float scale = 0.80f;

    /**
     * the start point
     */
    private float startX;

    /**
     * the start point
     */
    private float startY;

    /**
     * the switch whether there only one group to be shown
     */
    protected boolean isOneGroup;

    /**
     * the array to stores every value's null status
     */
    private boolean[][] isNullValue;

    /**
     * (non-Javadoc)
     * 
     * @see chart.chart2d.Chart2DObject#getItemShapes()
     */
    public Shape[][] getItemShapes() {
        // In one-group mode the three range rows collapse into one row per column. A column keeps
        // its last non-null shape, which belongs to the highlighted ball, or null if no ball is
        // highlighted.
        if (isOneGroup) {
            Shape[][] itemShape = new Shape[1][col];
            for (int j = 0; j < row; j++) {
                for (int k = 0; k < col; k++) {
                    if(itemShapes[j][k] != null)
                       itemShape[0][k] =  itemShapes[j][k];   
                }
            }
            return itemShape;
        } else {
            return itemShapes;
        }
    }

    /**
     * This method is set for users if they want to reset the circles ranges
     */
    public void setRange(float setRange) {
        range = setRange;
    }

    /**
     * This method is set for users to get the currently ranges
     */
    public float getRange() {
        return range;
    }

    /**
     * (non-Javadoc)
     * 
     * @see chart.chart2d.Chart2DObject#search(int, int)
     */
    public int[] search(int xOnScreen, int yOnScreen) {
        int[] result = new int[2];
        // In one-group mode every hit maps to series 0, since all balls in a column show that one
        // value.
        if (isOneGroup) {
            for (int j = 0; j < row; j++) {
                for (int k = 0; k < col; k++) {
                    // Cells with a null value, and unhighlighted balls in one-group mode, have no
                    // shape and cannot be hit.
                    if (itemShapes[j][k] != null) {
                        if (itemShapes[j][k].contains(xOnScreen, yOnScreen)) {
                            result[0] = 0;
                            result[1] = k;
                            return result;
                        }
                    }
                }
            }
        } else {
            for (int j = 0; j < row; j++) {
                for (int k = 0; k < col; k++) {
                    if (itemShapes[j][k] != null) {
                        if (itemShapes[j][k].contains(xOnScreen, yOnScreen)) {
                            result[0] = j;
                            result[1] = k;
                            return result;
                        }
                    }
                }
            }
        }
        // Returns null when no ball contains the point.
        return null;
    }

    /**
     * get the value at specified balls
     */
    public float getValue(int j, int k) {
        return value[j][k];
    }

    public float getNormalValueMin() {
        return normalValueMin;
    }

    public float getMinValue() {
        return minValue;
    }

    public Shape getShapeByItem(int j, int k) {
        return itemShapes[j][k];
    }

    /**
     * default constructor
     */
    Graph2DGuageBalls(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataset, paper, layer);
    }

    /**
     * (non-Javadoc) if the dataset has only 1 group, then use a default color pattern to color the circle , as different
     * colors were meanged to something , draw different color pattern for different range every Graph2DGuageBall has its
     * specific value which will lay the corresponding color pattern
     * 
     * @param g2d Graphics2D
     */
    public void paint(Graphics2D g2d) {
        if (isOneGroup) {
            for (int j = 0; j < row; j++) {
                for (int k = 0; k < col; k++) {
                    // In one-group mode the null flag of series 0 decides for all three balls in a
                    // column.
                    if(!isNullValue[0][k]){
                     guageBalls[j][k].paint(g2d);
                    }
                }
            }
            // Series names are not drawn in one-group mode, because the rows are ranges rather
            // than series.
            drawCategoryNames(g2d);
            return;   
        }
        for (int j = 0; j < row; j++) {
            for (int k = 0; k < col; k++) {
                if(!isNullValue[j][k]){
                guageBalls[j][k].paint(g2d);    
                }
            }
        }
        drawCategoryNames(g2d);
        drawSeriesNames(g2d);
    }

    public ChartFillPattern getAlertPattern() {
        return alertPattern;
    }

    public ChartFillPattern getErrorPattern() {
        return errorPattern;
    }

    /**
     * To draw the category names if having
     * 
     * @param g2d Graphics2D , which draw out the category names
     */
    public void drawCategoryNames(Graphics2D g2d) {
        // init always sets showAxis to false, so no names are drawn.
        if (!showAxis) {
            return;
        }
        ChartTextStyle labelStyle = paper.getProperties().getAxisX().getLabelStyle();
        ChartText textLabel;
        String[] filteredCategoryNames = dataset.getChartDataSetModel().getFilteredCategoryNames();
        for (int k = 0; k < col; k++) {
            if (filteredCategoryNames[k] == null || filteredCategoryNames[k].equals("")) {
                continue;
            }
            // draw a ChartText to show the categoryName
            textLabel = new ChartText(filteredCategoryNames[k]);
            textLabel.setTextStyle(labelStyle);
            // Each name is centered horizontally on its column, at y=8.
            textLabel.drawText(g2d, (float) (startX + k * cellWidth + cellWidth / 2 -
                                             (textLabel.getBounds().getWidth()) / 2), 8);
        }
    }

    /**
     * To get the max value
     */
    public float getMaxValue() {
        return maxValue;
    }

    /**
     * convert the row index and col index to the corresponding y value(real value on the panel)
     */
    public float getCenterY(int j, int k) {
        return centerY[j][k];
    }

    /**
     * (non-Javadoc)
     * 
     * @see chart.chart2d.Chart2DObject#locate()
     */
    public void locate() {

    }

    /**
     * To get the lowest value of alert
     */
    public float getAlertValueMin() {
        return alertValueMin;
    }

    /**
     * To get the lowest value of error
     */
    public float getErrorValueMin() {
        return errorValueMin;
    }

    /**
     * get the max value of the normal gradient pattern
     */
    public float getNormalValueMax() {
        return normalValueMax;
    }

    /**
     * To get the default normal pattern
     */
    public ChartFillPattern getNormalPattern() {
        return normalPattern;
    }

    /**
     * get the radius of each ball every ball keeps the same radius
     */
    public float getRadius() {
        return radius;
    }

    /**
     * (non-Javadoc)
     * 
     * @see chart.chart2d.Chart2DObject#getChart2DPaper()
     */
    public Chart2DPaper getChart2DPaper() {
        return paper;
    }

    /**
     * (non-Javadoc)
     * 
     * @see chart.chart2d.Chart2DObject#drawSeriesNames(java.awt.Graphics2D)
     */
    public void drawSeriesNames(Graphics2D g2d) {
        if (!showAxis) {
            return;
        }
        ChartTextStyle labelStyle = paper.getProperties().getAxisX().getLabelStyle();
        ChartText textLabel;
        String[] filteredSeriesNames = dataset.getChartDataSetModel().getFilteredSeriesNames();
        for (int j = 0; j < row; j++) {
            if (filteredSeriesNames[j] == null || filteredSeriesNames[j].equals("")) {
                continue;
            }
            // draw a ChartText to show the seriesName beside the row of balls
            textLabel = new ChartText(filteredSeriesNames[j]);
            textLabel.setTextStyle(labelStyle);
            textLabel.drawText(g2d, 8, startY + j * cellHeight + cellHeight / 2);
        }
    }

    /**
     * (non-Javadoc)
     * 
     * @see chart.chart2d.Chart2DObject#getShapeBySeries(int)
     */
    public Shape getShapeBySeries(int series) {
        return seriesShapes[series];
    }

    /**
     * init all data and create each ball according the dataset given
     */
    public void init() {
        isOneGroup = dataset.getChartDataSetModel().isOneGroup();
        row = dataset.getSeriesSize();
        col = dataset.getCategorySize();
        seriesShapes = new Shape[row];
        // With no series or no categories nothing else is allocated, and the row and col loops
        // elsewhere run zero times.
        if(col == 0||row==0){
            return;
        }
        // With one group there are exactly three rows, one each for the normal, alert and error
        // ranges, which match rows 0 to 2 in Graph2DGuageBall.
        row = isOneGroup ? 3 : dataset.getSeriesSize();
        showAxis = paper.getProperties().getAxisX().isShowAxis();
        // The axis setting read above is always overridden.
        showAxis = false;//this graph does not allow to show axis
        normalValueMin = objectProperties.getNormalValueMin();
        normalValueMax = objectProperties.getNormalValueMax();
        alertValueMin = objectProperties.getAlertValueMin();
        alertValueMax = objectProperties.getAlertValueMax();
        errorValueMin = objectProperties.getErrorValueMin();
        errorValueMax = objectProperties.getErrorValueMax();
        isNullValue = ((Chart1DDataSet) dataset).isNullValue();
        maxValue = (float) ((ChartNumericAxis) layer.getAxisY()).getMax();
        minValue = (float) ((ChartNumericAxis) layer.getAxisY()).getMin();
        normalPattern = objectProperties.getNormalPattern();
        alertPattern = objectProperties.getAlertPattern();
        errorPattern = objectProperties.getErrorPattern();

        // An inverted range is treated as unset by zeroing both of its ends.
        if (normalValueMin > normalValueMax) {
            normalValueMin = 0;
            normalValueMax = 0;
        }
        if (alertValueMin > alertValueMax) {
            alertValueMin = 0;
            alertValueMax = 0;
        }
        if (errorValueMin > errorValueMax) {
            errorValueMin = 0;
            errorValueMax = 0;
        }
        // When no range is set, the axis span is split into thirds. For example, axis 0..90 gives
        // normal 0-30, alert 30-60 and error 60-90.
        if (normalValueMin == 0 && normalValueMax == 0 && errorValueMin == 0 && errorValueMax == 0 &&
            alertValueMin == 0 && alertValueMax == 0) {
            normalValueMin = minValue;
            normalValueMax = minValue + (maxValue - minValue) / 3;
            alertValueMin = minValue + (maxValue - minValue) / 3;
            alertValueMax = minValue + 2 * (maxValue - minValue) / 3;
            errorValueMin = minValue + 2 * (maxValue - minValue) / 3;
            errorValueMax = maxValue;

        }
        range = 0.80f;
        guageBalls = new Graph2DGuageBall[row][col];
        itemShapes = new Shape[row][col];
        centerX = new float[row][col];
        centerY = new float[row][col];
        // Balls fill the middle 80% of the paper. For example, a 500x300 paper with 4 columns and
        // 3 rows gives cells 100x80, halfCell 40, radius 32, startX 50 and startY 30.
        cellWidth = paper.getBounds().width * scale / col;
        cellHeight = paper.getBounds().height * scale / row;
        halfCell = Math.min(cellWidth / 2, cellHeight / 2);
        radius = halfCell * range;
        startX = paper.getBounds().width * (1 - scale) / 2;
        startY = paper.getBounds().height * (1 - scale) / 2;
        if (isOneGroup) {
            // In one-group mode only series 0 is stored; each ball reads from row 0 in that mode.
            value = new float[1][col];
            for (int k = 0; k < col; k++) {
                if(!isNullValue[0][k]){ 
                  value[0][k] = ((Chart1DDataSet) dataset).getValue(0, k).floatValue();
                } 
            }
        } else {
            value = new float[row][col];
            for (int j = 0; j < row; j++) {
                for (int k = 0; k < col; k++) {
                    if(!isNullValue[j][k]){
                    value[j][k] = ((Chart1DDataSet) dataset).getValue(j, k).floatValue();    
                    }
                }
            }
        }
        for (int j = 0; j < row; j++) {
            for (int k = 0; k < col; k++) {
                // Null cells leave their ball and shape null; paint skips them with the same test.
                if(isOneGroup? isNullValue[0][k] :isNullValue[j][k])
                    continue;
                    // The centers must be set before the ball is created, because its init reads
                    // them.
                    centerX[j][k] = startX + k * cellWidth + cellWidth / 2;
                    centerY[j][k] = startY + j * cellHeight + cellHeight / 2;
                    guageBalls[j][k] = new Graph2DGuageBall(this, j, k);
                    itemShapes[j][k] = guageBalls[j][k].getItemShape();
                }  
        }        
     
    }

    float[][] getStaticHintLocation() {
        return null;
    }

    /**
     * convert the row index and col index to the corresponding x value(real value on the panel)
     */
    public float getCenterX(int j, int k) {
        return centerX[j][k];

    }

    /**
     * To get the max value of alert
     */
    public float getAlertValueMax() {
        return alertValueMax;
    }

    /**
     * To get the max value of error
     */
    public float getErrorValueMax() {
        return errorValueMax;
    }

}
