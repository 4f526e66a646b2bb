package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartText;
import chart.graphics.ChartTextStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

/**
 * Graph2DBubble is a implementation of two varieble scatter chart .
 */
public class Graph2DBubble extends Chart2DObject {
    // store the shapes represent the series, every shape map to a series
    private Shape[] seriesShapes;

    // store the shapes represent the item, every shape map to a item value
    private Shape[][] itemShapes;

    private ChartPenStyle pen;

    /**
     * whether the contour of the series is drawn
     */
    private boolean isContour;

    /**
     * the max value of the x axis
     */
    private float maxX;

    /**
     * the min value of x axis
     */
    private float minX;

    /**
     * how many series this Graph2DBubble should contain
     */
    private int row;

    /**
     * how many category this Graph2DBubble should contain
     */
    private int col;

    /**
     * mouse location x
     */
    private int mouseX;

    /**
     * mouse location y
     */
    private int mouseY;

    /**
     * the pixels per unit of the x axis
     */
    private float unitX;

    /**
     * the pixels per unit of the y axis
     */
    private float unitY;

    /**
     * the length between the min x value and the max x value
     */
    private float xLength;

    /**
     * the data from 3D dataset , every row is x , y value to store in float[2]: scaledValues[i][0] =
     * data.x[i]*unitX(the location data of x in screen coord); scaledValues[i][1] = data.y[i]*unitY (the
     * location data of y in screen coord), scaledValues.length=row*col
     */
    private float[][] scaledValues;

    /**
     * the screen location to transfor the scaledValues according the translate and scale size
     */
    private float[][] locations;

    /**
     * the data from 3D dataset , to store the size of scatter
     */
    private float[] radius;

    private float[] pixelRadius;

    /**
     * the data from 3D dataset , to store two variable in float[2]: values[i][0] = dataset.getX(i,j);
     * values[i][1] = dataset.getY(i,j)
     */
    private float[][] values;

    /**
     * the greatest z value of the dataset
     */
    private float maxRadius;

    /**
     * the text used to draw the hint
     */
    private ChartText hintText;

    /**
     * the tick pace of the x axis
     */
    private double tickPace;

    /**
     * return the shapes in every item
     */
    public Shape[][] getItemShapes() {
        return itemShapes;
    }

    /**
     * record the mouse location used by the hint, always returns null
     */
    public int[] search(int x, int y) {
        // Only the mouse position is recorded for drawHint; returning null means a click never
        // selects an item on this chart.
        mouseX = x;
        mouseY = y;
        return null;
    }

    public Shape getShapeByItem(int i, int j) {
        return itemShapes[i][j];
    }

    /**
     * constuct function
     */
    Graph2DBubble(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataset, paper, layer);
    }

    /**
     * paint all the series on Graph2DBubble , paint the scatter series each by each
     */
    public void paint(Graphics2D g2d) {
        // Series are painted in index order, so later series cover earlier ones; the hint is drawn
        // last so it stays on top of every bubble.
        for (int i = 0; i < row; i++) {
            drawBubble(g2d, i);
        }
        if (paper.getProperties().isInteractive()) {
            drawHint(g2d);
        }
    }

    /**
     * transform the data to the corresponding one on screen and compute the locations in every dimension to make a
     * mapping between the logical coordinate system and the screen coordinate system
     */
    void locate() {
        // Paths are reset before rebuilding so repeated locate calls do not pile up old arcs. A
        // skipped item keeps its emptied path, which fills nothing and contains no point. The
        // casts need init to have run first.
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                ((GeneralPath) itemShapes[i][j]).reset();
            }
            ((GeneralPath) seriesShapes[i]).reset();
        }
        // scaledValues and locations share the flat index i*col+j.
        layer.transform(scaledValues, locations);
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                // An item is skipped if x, y or z is missing, or if its pixel size is negative,
                // which happens when z is negative.
                if (((Chart3DDataSet) dataset).getX(i, j) == null || ((Chart3DDataSet) dataset).getY(i, j) == null ||
                        ((Chart3DDataSet) dataset).getZ(i, j) == null || pixelRadius[i*col+j] < 0) {
                    continue;
                }
                // The arc is a full 360-degree circle whose bounding box has side pixelRadius, so
                // pixelRadius acts as the diameter.
                itemShapes[i][j] = new GeneralPath(
                                                   new Arc2D.Double(
                                                                     (locations[i*col+j][0] - pixelRadius[i*col+j] / 2.0f),
                                                                     (locations[col * i + j][1] - pixelRadius[i*col+j] / 2.0f),
                                                                      pixelRadius[i*col+j], pixelRadius[i*col+j],
                                                                     0, 360, Arc2D.OPEN));
                ((GeneralPath) seriesShapes[i]).append(itemShapes[i][j], false);
            }
        }
    }

    /**
     * paint the bubble series
     */
    public void drawBubble(Graphics2D g2d, int seriesIndex) {
        // A series with no pattern is not filled; only its contour can be drawn.
        if (seriesPattern[seriesIndex] != null) {
            for (int j = 0; j < col; j++) {
                seriesPattern[seriesIndex].fill(g2d, itemShapes[seriesIndex][j]);
            }
        }
        if (isContour) {
            pen.draw(g2d, seriesShapes[seriesIndex]);
        }
    }

    /**
     * return the shape for series of bubble
     */
    public Shape getShapeBySeries(int series) {
        return seriesShapes[series];
    }

    /**
     * Initialize the dataset , paper and layer property into dgraphics2D , initialize the dataset the store the value
     * and the location , initialize the location and the scale of screen . (non-Javadoc)
     * 
     * @see chart.chart2d.Chart2DObject#init()
     */
    public void init() {
        isContour = objectProperties.isContour();
        pen = objectProperties.getContourPen();
        row = dataset.getSeriesSize();
        col = dataset.getCategorySize();
        unitX = layer.getUnitWidth();
        unitY = layer.getUnitHeight();
        xLength = layer.getXLength();
        // All per-item arrays are flat, of length row*col, and are indexed by i*col+j.
        radius = new float[row * col];
        pixelRadius = new float[row * col];
        scaledValues = new float[row * col][2];
        locations = new float[row * col][2];
        values = new float[row * col][2];
        hintText = new ChartText("", new ChartTextStyle());
        hintText.getTextStyle().setFontSize(20);
        itemShapes = new Shape[row][col];
        seriesShapes = new Shape[row];
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                itemShapes[i][j] = new GeneralPath();
            }
            seriesShapes[i] = new GeneralPath();
        }  
        // A missing x, y or z leaves 0 in values or radius. maxRadius keeps the largest z seen,
        // and a negative z never raises it.
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                if (((Chart3DDataSet) dataset).getX(i, j) != null) {
                    values[i*col+j][0] = ((Chart3DDataSet) dataset).getX(i, j).floatValue();
                }
                if (((Chart3DDataSet) dataset).getY(i, j) != null) {
                    values[i*col+j][1] = ((Chart3DDataSet) dataset).getY(i, j).floatValue();
                }
                if (((Chart3DDataSet) dataset).getZ(i, j) != null)
                radius[i*col+j] = ((Chart3DDataSet) dataset).getZ(i, j).floatValue();
                 maxRadius = maxRadius < radius[i*col+j]?radius[i*col+j]:maxRadius;
            }

        }
        maxX = (float) ((ChartNumericAxis) layer.getAxisX()).getMax();
        minX = (float) ((ChartNumericAxis) layer.getAxisX()).getMin();
        tickPace = ((ChartNumericAxis) layer.getAxisX()).getTickPace();
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                scaledValues[i*col+j][0] = unitX * layer.availableValueX(values[i*col+j][0]);
                scaledValues[i*col+j][1] = unitY * layer.availableValue(values[i*col+j][1]);

                // If every z is missing or non-positive, maxRadius is forced to 1 so the division
                // below is defined; such bubbles then get size 0 or below.
                if (maxRadius == 0) {
                    maxRadius = 1;
                }
                // The largest z spans one x tick pace on screen. For example, z=5, maxRadius=10,
                // tickPace=2, unitX=20 gives 5/10*2*20 = 20 pixels.
                pixelRadius[i*col+j] = (float) (radius[i*col+j] / maxRadius * tickPace * unitX);
            }
        }
    }

    /**
     * draw the x, y and radius of the item under the mouse
     */
    public void drawHint(Graphics2D g2d) {
        g2d.setColor(Color.black);
        StringBuffer sb = new StringBuffer();
        StringBuffer sb1 = new StringBuffer();
        StringBuffer sb2 = new StringBuffer();
        // The search runs backwards so the bubble painted last, which is the one on top, wins when
        // bubbles overlap.
        for (int i = row - 1; i >= 0; i--) {
            for (int j = col - 1; j >= 0; j--) {
                if (itemShapes[i][j].contains(mouseX, mouseY)) {
                    sb.setLength(0);
                    sb1.setLength(0);
                    sb2.setLength(0);
                    if (((Chart3DDataSet) dataset).getX(i, j) != null) {
                        sb.append("X: ").append(dataset.getFormatedHintValue(
                                              ((Chart3DDataSet) dataset).getX(i, j)));
                        if (((Chart3DDataSet) dataset).getY(i, j) != null) {
                            sb1.append("Y: ").append(dataset.getFormatedHintValue(
                                                   ((Chart3DDataSet) dataset).getY(i, j)));
                        } else {
                            // An item without y shows no hint, and the search goes on to the
                            // bubbles underneath.
                            continue;
                        }
                        if (((Chart3DDataSet) dataset).getZ(i, j) != null 
                            && !(radius[i*col+j] <= 0.0f)) {
                          sb2.append("R: ").append(dataset.getFormatedHintValue(
                                   ((Chart3DDataSet) dataset).getZ(i, j)));
                        }else 
                           continue;
                        hintText.setText(sb.toString());
                        // The three lines X, Y and R are stacked 20 pixels apart, ending at the
                        // mouse position.
                        hintText.drawText(g2d, mouseX, mouseY - 40);
                        hintText.setText(sb1.toString());
                        hintText.drawText(g2d, mouseX, mouseY - 20);
                        hintText.setText(sb2.toString());
                        hintText.drawText(g2d, mouseX, mouseY);
                        // Only one hint is drawn, for the topmost matching bubble.
                        return;
                    }
                }
            }
        }
    }

    /**
     * (non-Javadoc)
     * 
     * @see chart.chart2d.Chart2DObject#getStaticHintLocation()
     */
    float[][] getStaticHintLocation() {
        // This chart has no static hint positions.
        return null;
    }
}
