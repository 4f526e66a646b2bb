package chart.chart2d;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartShading;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;

/**
 * A data ball on specified position in Graph2DGuageBalls .
 * 
 */
public class Graph2DGuageBall {
    /**
     * the shape of the ball
     */
    private Shape itemShape;

    /**
     * This is the owning grid. Center, radius, value, thresholds and patterns are all read from it
     * in init.
     */
    private Graph2DGuageBalls balls;

    /**
     * the row index of the ball
     */
    private int row;

    /**
     * the column index of the ball
     */
    private int col;

    /**
     * the center x location of the ball at (row,col)
     */
    private float centerX;

    /**
     * the center y location of the ball at (row, col)
     */
    private float centerY;

    /**
     * the radius of the ball at (row , col)
     */
    private float radius;

    /**
     * start point x of the Rectangle
     */
    private double startX;

    /**
     * start point y of the Rectangle
     */
    private double startY;

    /**
     * the arc of the round ball
     */
    private Arc2D.Double arc;

    /**
     * the current color pattern of the ball
     */
    private ChartColorPattern pattern;

    /**
     * max value of the normal range
     */
    private float normalValueMax;

    /**
     * max value of the alert range
     */
    private float alertValueMax;

    /**
     * max value of the error range
     */
    private float errorValueMax;

    /**
     * the start value of the normal range
     */
    private float normalValueMin;

    /**
     * the start value of the alert range
     */
    private float alertValueMin;

    /**
     * the start value of the error range
     */
    private float errorValueMin;

    /**
     * the value of the ball at (row , col)
     */
    private float value;

    /**
     * the color pattern of the normal range
     */
    private ChartColorPattern normalPattern;

    /**
     * the color pattern of the alert range
     */
    private ChartColorPattern alertPattern;

    /**
     * the color pattern of the error range
     */
    private ChartColorPattern errorPattern;

    /**
     * the least value of the dataset
     */
    private float minValue;

    /**
     * the max value of the dataset
     */
    private float maxValue;

    /**
     * if it is highlighted or not
     */
    private boolean isHighLight;

    /**
     * if there is only one group or not
     */
    private boolean isOneGroup;

    /**
     * create a Graph2DGuageBall according to Graph2DGuageBalls
     */
    public Graph2DGuageBall(Graph2DGuageBalls balls, int rowIndex, int colIndex) {
        // init reads the owner's center for (row, col), so the owner must set that center before
        // constructing the ball.
        this.balls = balls;
        row = rowIndex;
        col = colIndex;
        init();
    }

    /**
     * paint the ball with a gradient according to the pattern of the range its value lies in; if there is only one
     * group the ball of the matching range is highlighted
     * 
     * @param g2d using to draw the shapes
     */
    public void paint(Graphics2D g2d) {
        ChartGradientPattern gradientPattern = new ChartGradientPattern(3);
        ChartColorPattern startColorPattern;
        ChartColorPattern endColorPattern;

        // With one group, rows 0, 1 and 2 stand for the normal, alert and error ranges. Only the
        // ball whose range holds the value keeps its colour; the others get a white-to-black
        // gradient.
        if (isOneGroup) {
            if (row == 0) {
                pattern = normalPattern;
            }
            if (row == 1) {
                pattern = alertPattern;
            }
            if (row == 2) {
                pattern = errorPattern;
            }
            if (isHighLight) {
                startColorPattern = new ChartColorPattern(ChartShading.highlight(pattern.getColor(), 90));
                endColorPattern = new ChartColorPattern(ChartShading.highlight(pattern.getColor(), -10));
            } else {
                startColorPattern = new ChartColorPattern(Color.white);
                endColorPattern = new ChartColorPattern(Color.black);
            }

        } else {
            // Ranges are open below and closed above. A value equal to a range's min is not in
            // that range, so on a shared boundary it falls into the lower range. Values outside
            // every range are drawn dark gray.
            if (value > errorValueMin && value <= errorValueMax) {
                pattern = errorPattern;
            } else if (value > alertValueMin && value <= alertValueMax) {
                pattern = alertPattern;
            } else if (value > normalValueMin && value <= normalValueMax) {
                pattern = normalPattern;
            } else {
                pattern = new ChartColorPattern(Color.darkGray);
            }

            // Start and end colours are both derived from the range's colour, with shading amounts
            // 90 and -10.
            startColorPattern = new ChartColorPattern(ChartShading.highlight(pattern.getColor(), 90));
            endColorPattern = new ChartColorPattern(ChartShading.highlight(pattern.getColor(), -10));
        }
        gradientPattern.setStartColor(startColorPattern);
        gradientPattern.setEndColor(endColorPattern);
        gradientPattern.setAlpha(0);
        gradientPattern(g2d, gradientPattern);
    }

    /**
     * draw the ball arc according to the gradientpatter
     */
    public void gradientPattern(Graphics2D g2d, ChartFillPattern gradientPattern) {

        gradientPattern.fill(g2d, arc);
    }

    /**
     * get the shape of the ball
     */
    public Shape getItemShape() {
        // In one-group mode a ball that is not highlighted has no hit shape, so the owner's search
        // and getItemShapes ignore it.
        if(!isHighLight&&isOneGroup){
            return null;
        }else {
            return itemShape;
        }
    }

    /**
     * init the ball's space , recode the value of each parameter according to the ball position
     */
    public void init() {
        isOneGroup = balls.isOneGroup;
        pattern = new ChartColorPattern(Color.green);
        centerX = balls.getCenterX(row, col);
        centerY = balls.getCenterY(row, col);
        radius = balls.getRadius();
        startX = centerX - radius;
        startY = centerY - radius;
       //draw an arc rather than a ball 
        arc = new Arc2D.Double(startX, startY, radius * 2, radius * 2, 0, 360, Arc2D.OPEN);
        if (isOneGroup) {
            // With one group, all three balls in a column show the single series value at (0,
            // col).
            value = balls.getValue(0, col);
        } else {
            value = balls.getValue(row, col);
        }
        normalValueMax = balls.getNormalValueMax();
        normalValueMin = balls.getNormalValueMin();
        alertValueMax = balls.getAlertValueMax();
        alertValueMin = balls.getAlertValueMin();
        errorValueMax = balls.getErrorValueMax();
        errorValueMin = balls.getErrorValueMin();
        // The owner's patterns must be ChartColorPattern instances, or these casts fail.
        normalPattern = (ChartColorPattern) balls.getNormalPattern();
        alertPattern = (ChartColorPattern) balls.getAlertPattern();
        errorPattern = (ChartColorPattern) balls.getErrorPattern();
        itemShape = arc;
        if (isOneGroup) {
            // The highlight test uses [min, max) for normal and alert and [min, max] for error,
            // which differs from the intervals used in paint.
            if (value >= normalValueMin && value < normalValueMax) {
                if (row == 0) {
                    isHighLight = true;
                }     
            }  if (value >= alertValueMin && value < alertValueMax) {
                if (row == 1) {
                    isHighLight = true;
                }
            }  if (value >= errorValueMin && value <= errorValueMax) {
                if (row == 2) {
                    isHighLight = true;
                }
                }    
        }  
    }
}
