/*
 * Draws stock charts in three forms chosen from the dataset's series type: a high-low line per
 * item, that line plus a close tick, or the line plus an open-close candle filled by direction.
 * init sizes all arrays and shapes from the series and category counts and fixes the category
 * positions and the hint range. locate turns the values into screen paths, and paint strokes and
 * fills them series by series. When the properties are interactive, paint also draws a vertical
 * cursor line and value text at the position last passed to search.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.Chart4DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartText;
import chart.graphics.ChartTextStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * This class represents the stock graph.
 */
public class Graph2DStock extends Chart2DObject {
  //Properties--------------------
  protected int col;
  /**
   * Series count; each series gets its own line, tick, up and down paths.
   */
  protected int row;
  /**
   * 0 high-low, 1 high-low-close, 2 open-high-low-close. Set by init, it decides both the dataset
   * cast and what is drawn.
   */
  protected int stockType;

  protected ChartPenStyle stockLinePen;
  protected ChartColorPattern stockLineColor;

  /**
   * Raw endpoint pairs of the high-low lines: item (i, j) uses rows k = 2*(i*col+j) and k+1.
   * tStockLine holds the same points after the layer transform.
   */
  protected float[][] stockLine;
  protected float[][] tStockLine;

  protected GeneralPath stockBarPath;
  /**
   * Raw open and close corners of each candle, in the same pair layout.
   */
  protected float[][] stockBar;
  protected float[][] tStockBar;
  protected ChartPenStyle stockBarPen;
  /**
   * Fill for candles whose close is at or above the open; the down pattern fills the rest.
   */
  protected ChartFillPattern stockUpBarPattern;
  protected ChartFillPattern stockDownBarPattern;

  protected boolean isContour;
  //Small Line of OHLC
  protected float[][] smallLine;
  /**
   * Screen form of the close-tick endpoints, which use the same pair layout as the lines.
   */
  protected float[][] tSmallLine;
  protected ChartPenStyle smallLinePen;
  protected GeneralPath smallLinePath;
  //Properties For Locate Data
   protected float unitX;
   /**
    * The layer's value-unit height; unitX is the category width. Both are read once in init.
    */
   protected float unitY;
   protected float startX;
   protected float startY;
  protected static final float gap=5.0f;

  protected Shape[] stockLineShapes;
  //Big Line shapes
  protected Shape[][] stockOItemShapes;
  protected Shape[][] stockCItemShapes;
  //For OHLC
  protected Shape[] smallLineShapes;
  protected Shape[][] stockHItemShapes;
  protected Shape[][] stockLItemShapes;
  //For candle & OHLC
  protected Shape[] downShapes;
  protected Shape[] upShapes;
  //Mouse position(hint)
  private int searchX, searchY;
  /**
   * Raw and screen corners of the plot area, used to bound the cursor line and hint text.
   */
  private float[][] rawRange, screenRange;
  private Number open, high, low, close;
  private ChartText hintText;
  /**
   * Raw x of each category's line, and its screen form; only column 0 of the raw array is set, and
   * column 1 stays 0.
   */
  private float[][] categoryX, screenCategoryX;

  /**
   * Reused by drawHintLine and cleared before each item.
   */
  private StringBuffer openBuffer=new StringBuffer();
  private StringBuffer highBuffer=new StringBuffer();
  private StringBuffer lowBuffer=new StringBuffer();
  private StringBuffer closeBuffer=new StringBuffer();

  //-------------------------------------------------------------
  public Shape[][] getItemShapes() {
    return null;
  }
  
  //----------------------------------------------------------------------------
  public Shape getStockLineShapes(int row) {
    return stockLineShapes[row];
  }
  //-------------------------------------------------------------
  public int[] search(int paramX, int paramY) {
    // Only records the mouse position for the next paint; no item is returned.
    searchX = paramX;
    searchY = paramY;
    return null;
    }
  //-------------------------------------------------------------
   public void drawLine(Graphics2D g2,int row) {
    // The line color is applied to the pen on each call before stroking.
    stockLinePen.setPenColor(stockLineColor);
    stockLinePen.draw(g2,stockLineShapes[row]);
  }
  //-------------------------------------------------------------
  public Shape getShapeByItem(int row,int col) {
    return null;
   }
  //constructor--------------------------------------------------
  Graph2DStock(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
    super(dataset, paper, layer);
   }
  //-------------------------------------------------------------
  public void paint(Graphics2D g2){
        // Relies on locate having built the paths for the current data.
        for(int i=0;i<row;i++){
            switch (stockType){
              case 0:
                  drawLine(g2,i);
                  break;
              case 1://OHLC
                  drawLine(g2,i);
                  drawSmallLine(g2,i);
                  break;
              case 2://Candle
                  drawLine(g2,i);
                  drawBar(g2,i);
                  break;
            }
        }
		if (paper.getProperties().isInteractive())
    	{
            // The cursor uses the coordinates from the last search call, or 0, 0 before any call.
            drawHintLine(g2, searchX, searchY);
		}
    }
  //------------------------------------------------------------------------------------------------------------------
  public void drawSmallLine(Graphics2D g2,int row) {
      // Close ticks; locate adds segments only for high-low-close charts, so the path is empty for
      // the other forms.
      smallLinePen.draw(g2,smallLineShapes[row]);
  }
  //------------------------------------------------------------------------------------------------------------------
  void locate() {

		// The hint range and category positions are transformed again on each locate, so
		// drawHintLine sees the current layout.
		layer.transform(rawRange, screenRange);
        layer.transform(categoryX, screenCategoryX);

        // Line and candle shapes are cleared to be rebuilt (OHLC lines below). Each entry must be
        // a GeneralPath, or the cast fails.
        if (stockType != 1) {
            for (int i = 0; i < row; i++) {
                    ((GeneralPath)stockLineShapes[i]).reset();
                    for (int j = 0; j < col; j++) {
                        ((GeneralPath)stockOItemShapes[i][j]).reset();
                        ((GeneralPath)stockCItemShapes[i][j]).reset();
                    }
                }
            }
        // a line from high to low at each category; OHLC adds a tick to the close, a candle a bar
        // from open to close (an up bar when the close is higher)
        Number[] v = new Number[4];
        // With unitX 20 and a category at x 30, the line sits at x 30, the close tick runs from 30
        // to 35 and the candle from 25 to 35. Missing values are taken as 0 here, but such items
        // are skipped when the paths are built.
        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                items(i, j, v);
                // Index of the item's first endpoint in the pair arrays.
                int k = 2 * (i * col + j);
                stockLine[k][0] = stockLine[k + 1][0] = smallLine[k][0] = stockBar[k][0] = categoryX[j][0];
                smallLine[k + 1][0] = categoryX[j][0] + unitX / 4;
                stockBar[k + 1][0] = categoryX[j][0] + unitX / 4;
                stockBar[k][0] -= unitX / 4;
                stockLine[k][1] = unitY * layer.availableValue(v[1] == null ? 0 : v[1].floatValue());
                stockLine[k + 1][1] = unitY * layer.availableValue(v[2] == null ? 0 : v[2].floatValue());
                smallLine[k][1] = smallLine[k + 1][1] = unitY * layer.availableValue(v[3] == null ? 0 : v[3].floatValue());
                // The candle spans open to close; its close corner reuses the close height set
                // just above.
                stockBar[k][1] = unitY * layer.availableValue(v[0] == null ? 0 : v[0].floatValue());
                stockBar[k + 1][1] = smallLine[k][1];
            }
        }
        // All endpoints go to screen coordinates in one transform per array.
        layer.transform(stockLine, tStockLine);
        layer.transform(smallLine, tSmallLine);
        layer.transform(stockBar, tStockBar);
        for (int i = 0; i < row; i++) {
            // For high-low-close charts the line paths were not cleared above, so they are cleared
            // here.
            if (stockType == 1)
                ((GeneralPath) stockLineShapes[i]).reset();
            ((GeneralPath) smallLineShapes[i]).reset();
            ((GeneralPath) upShapes[i]).reset();
            ((GeneralPath) downShapes[i]).reset();
            for (int j = 0; j < col; j++) {
                items(i, j, v);
                int k = 2 * (i * col + j);
                // An item without a high or a low draws nothing, not even its tick or candle.
                if (v[1] == null || v[2] == null)
                    continue;
                ((GeneralPath) stockLineShapes[i]).moveTo(tStockLine[k][0], tStockLine[k][1]);
                ((GeneralPath) stockLineShapes[i]).lineTo(tStockLine[k + 1][0], tStockLine[k + 1][1]);
                if (stockType == 1 && v[3] != null) {
                    ((GeneralPath) smallLineShapes[i]).moveTo(tSmallLine[k][0], tSmallLine[k][1]);
                    ((GeneralPath) smallLineShapes[i]).lineTo(tSmallLine[k + 1][0], tSmallLine[k + 1][1]);
                }
                if (stockType == 2 && v[0] != null && v[3] != null) {
                    // The corner uses min and the size uses abs because, after the transform, open
                    // may lie on either side of close. A close equal to the open counts as up.
                    float x = Math.min(tStockBar[k][0], tStockBar[k + 1][0]), y = Math.min(tStockBar[k][1], tStockBar[k + 1][1]);
                    ((GeneralPath) (v[3].doubleValue() >= v[0].doubleValue() ? upShapes[i] : downShapes[i])).append(
                            new java.awt.geom.Rectangle2D.Float(x, y, Math.abs(tStockBar[k + 1][0] - tStockBar[k][0]), Math.abs(tStockBar[k + 1][1] - tStockBar[k][1])), false);
                }
            }
        }
    }

    /** open, high, low and close of an item; a value the type has not stays null */
    private void items(int i, int j, Number[] v) {
        // Open and close are cleared because the high-low form sets only v[1] and v[2]; the
        // default branch serves the candle form.
        v[0] = v[3] = null;
        switch (stockType) {
          case 0:
              v[1] = ((Chart2DDataSet)dataset).getX(i, j);
              v[2] = ((Chart2DDataSet)dataset).getY(i, j);
              break;
          case 1:
              v[1] = ((Chart3DDataSet)dataset).getX(i, j);
              v[2] = ((Chart3DDataSet)dataset).getY(i, j);
              v[3] = ((Chart3DDataSet)dataset).getZ(i, j);
              break;
          default:
              v[0] = ((Chart4DDataSet)dataset).getV1(i, j);
              v[1] = ((Chart4DDataSet)dataset).getV2(i, j);
              v[2] = ((Chart4DDataSet)dataset).getV3(i, j);
              v[3] = ((Chart4DDataSet)dataset).getV4(i, j);
        }
    }

    public void drawBar(Graphics2D g2, int row) {
        // Both fills are drawn before the outlines, so the contour stays on top.
        stockUpBarPattern.fill(g2,upShapes[row]);
        stockDownBarPattern.fill(g2,downShapes[row]);
 		if (isContour) {
            stockBarPen.draw(g2,upShapes[row]);
            stockBarPen.draw(g2,downShapes[row]);
		}
    }
  //------------------------------------------------------------------------------------------------------------------
  public Shape getShapeBySeries(int row) {
    return null;
  }
  //------------------------------------------------------------------------------------------------------------------
  public Shape getStockOItemShapes(int row, int col) {
    return stockOItemShapes[row][col];
  }
  //------------------------------------------------------------------------------------------------------------------
  public void init() {
        row=dataset.getSeriesSize();
        col=dataset.getCategorySize();
        // high-low, high-low-close (OHLC) or open-high-low-close (candle) by the values of an item
        int seriesType = chart.data.ChartTypeInfo.getSeriesType(dataset.getChartDataSetInfo().getChartType());
        // 3V series give type 1, 4V series give type 2, and any other gives 0.
        stockType = seriesType == chart.data.ChartTypeInfo.SERIESTYPE_3V ? 1 : seriesType == chart.data.ChartTypeInfo.SERIESTYPE_4V ? 2 : 0;
        stockLineColor = objectProperties.getStockLineColor();
        smallLinePen = objectProperties.getSmallLinePen();
        stockBarPen = objectProperties.getBarLinePen();
        stockUpBarPattern = objectProperties.getUpBarPattern();
        stockDownBarPattern = objectProperties.getDownBarPattern();
        smallLine = new float[2*row*col][2];
        tSmallLine = new float[2*row*col][2];
        stockBar = new float[2*row*col][2];
        tStockBar = new float[2*row*col][2];
        stockLineShapes = new Shape[row];
        smallLineShapes = new Shape[row];
        upShapes = new Shape[row];
        downShapes = new Shape[row];
        stockOItemShapes = new Shape[row][col];
        stockCItemShapes = new Shape[row][col];
        // Every path is created once here; locate later resets and refills each one, casting it to
        // GeneralPath.
        for (int i = 0; i < row; i++) {
            stockLineShapes[i] = new GeneralPath();
            smallLineShapes[i] = new GeneralPath();
            upShapes[i] = new GeneralPath();
            downShapes[i] = new GeneralPath();
            for (int j = 0; j < col; j++) {
                stockOItemShapes[i][j] = new GeneralPath();
                stockCItemShapes[i][j] = new GeneralPath();
            }
        }
        unitX=layer.getUnitWidth();
        unitY=layer.getUnitHeight();
        stockLine=new float[2*row*col][2];
        tStockLine=new float[2*row*col][2];
        isContour = objectProperties.isContour();
        stockLinePen = objectProperties.getStockLinePen();
        rawRange = new float[2][2];
        screenRange = new float[2][2];
        // High-low-close items sit at the start of each category, unitX*i; the other forms sit at
        // its centre, unitX*(i+0.5). With unitX 20, category 2 is at 40 or 50.
        if (stockType==1){
        categoryX = new float[col][2];
        screenCategoryX = new float[col][2];
        float scale = 0.0f;
        for (int i=0; i<col; i++) {
            categoryX[i][0] = unitX *(i + scale);

        }
        }
        else {
            categoryX = new float[col][2];
            screenCategoryX = new float[col][2];
            float scale = 0.5f;
            for (int i=0; i<col; i++) {
                categoryX[i][0] = unitX *(i + scale);

            }
        }

        // The hint range spans x from a tenth of a unit into the first category to nine tenths
        // into the last, and y from the axis minimum to the maximum scaled by unitY. The y axis
        // must be a ChartNumericAxis. With 5 categories and unitX 20, x runs from 2 to 98.
        rawRange[0][0] = unitX / 10f;

        rawRange[0][1] = (float) ((((ChartNumericAxis) layer.getAxisY()).getMin()) * unitY);

        rawRange[1][0] = (col-1)*unitX + unitX * 9 / 10f;

		rawRange[1][1] = (float) ((((ChartNumericAxis) layer.getAxisY()).getMax()) * unitY);

		// Hint text for the cursor, styled with the paper's hint text style.
		hintText = new ChartText("", new ChartTextStyle());
        hintText.setTextStyle(paper.getProperties().getHintTextStyle());
   }
  //------------------------------------------------------------------------------------------------------------------
  public void drawHintLine(Graphics2D g2, int paramX, int paramY)
  {
		g2.setColor(Color.black);

		// The cursor line is drawn only strictly inside the range; the y test can pass only when
		// screenRange[1][1] is less than screenRange[0][1].
		if ((paramX > screenRange[0][0] && paramX < screenRange[1][0]) &&
				(paramY > screenRange[1][1] && paramY < screenRange[0][1]) )
		{
			g2.drawLine(paramX, (int)screenRange[0][1], paramX, (int)screenRange[1][1]);
		}
        for (int i = 0; i < row; i++)
		{
            for(int j=0;j<col;j++)
            {
                // Open, high, low and close are fields, so a form that does not set one keeps the
                // last value, though that value is not shown for that form.
                openBuffer.setLength(0);
                highBuffer.setLength(0);
                lowBuffer.setLength(0);
                closeBuffer.setLength(0);

            switch (stockType) {
              case 0:
                  high = ((Chart2DDataSet)dataset).getX(i, j);
                  low = ((Chart2DDataSet)dataset).getY(i, j);
                  break;
              case 1://OHLC
                  high = ((Chart3DDataSet)dataset).getX(i, j);
                  low = ((Chart3DDataSet)dataset).getY(i, j);
                  close = ((Chart3DDataSet)dataset).getZ(i, j);
                  break;
              case 2://Candle
                  open = ((Chart4DDataSet)dataset).getV1(i, j);
                  high = ((Chart4DDataSet)dataset).getV2(i, j);
                  low = ((Chart4DDataSet)dataset).getV3(i, j);
                  close = ((Chart4DDataSet)dataset).getV4(i, j);
                  break;
              }

            // A null value still prints its label, followed by a blank.
            if (stockType != 0){
                if (close==null)
                    closeBuffer.append(" Close:").append(" ");
                else
                    closeBuffer.append(" Close:").append(dataset.getFormatedHintValue(close));
                if (stockType == 2) {
                    if (open==null)
                        openBuffer.append(" Open: ").append("");
                    else
                        openBuffer.append(" Open: ").append(dataset.getFormatedHintValue(open));
                }
            }

            if (high==null)
                highBuffer.append(" High:  ").append(" ");
            else
                highBuffer.append(" High:  ").append(dataset.getFormatedHintValue(high));

            if (low==null)
                lowBuffer.append(" Low:  ").append(" ");
            else
                lowBuffer.append(" Low:  ").append(dataset.getFormatedHintValue(low));

            // Text shows only when the mouse x is within 1 pixel of the category's screen x and
            // inside the vertical range.
            if (paramX < screenCategoryX[j][0] + 1.0f && paramX > screenCategoryX[j][0] - 1.0f &&
				paramY > screenRange[1][1] && paramY < screenRange[0][1])
			{
				 // Lines stack 20 pixels apart, starting 10 above the mouse: close, low, high,
				 // then open. With mouse y 200, a candle shows close at 190 and open at 130.
				 switch (stockType) {
                    case 0:
                        hintText.setText(lowBuffer.toString());
						hintText.drawText(g2, paramX, paramY - 10);
                        hintText.setText(highBuffer.toString());
						hintText.drawText(g2, paramX, paramY - 30);
						break;
                    case 1://OHLC
                        hintText.setText(closeBuffer.toString());
            			hintText.drawText(g2, paramX, paramY - 10);
                        hintText.setText(lowBuffer.toString());
						hintText.drawText(g2, paramX, paramY - 30);
                        hintText.setText(highBuffer.toString());
						hintText.drawText(g2, paramX, paramY - 50);
                        break;
                    case 2://Candle
                        hintText.setText(closeBuffer.toString());
            			hintText.drawText(g2, paramX, paramY - 10);
                        hintText.setText(lowBuffer.toString());
						hintText.drawText(g2, paramX, paramY - 30);
                        hintText.setText(highBuffer.toString());
						hintText.drawText(g2, paramX, paramY - 50);
                        hintText.setText(openBuffer.toString());
						hintText.drawText(g2, paramX, paramY - 70);
 					    break;
				}
			}
            }
        }
    }
  //------------------------------------------------------------------------------------------------------------------
  public Shape getStockCItemShapes(int row, int col) {
    return stockCItemShapes[row][col];
  }

  /**
   * No static hint positions are given; returns null.
   */
  float[][] getStaticHintLocation() {
	return null;
  }
  //------------------------------------------------------------------------------------------------------------------

}
