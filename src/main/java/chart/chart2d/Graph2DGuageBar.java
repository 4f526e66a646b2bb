/*
 * Draws one gauge bar from a Graph2DGuageBars set: a thin upper strip and a taller lower strip
 * filled with colour gradients, a tick axis with value labels under them, an optional column name,
 * and one triangle marker per data row. The constructor copies all settings from the parent
 * through init(). locate() then turns the parent's position and size into the rectangle, axis and
 * spacing fields that every drawing method reads, so it has to run before paint(). paint() chooses
 * the strip style from styleType, then draws the axis and labels if enabled, and draws the markers
 * last. Each marker outline is kept in itemShapes, one per data row.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataFilter;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartText;
import chart.graphics.ChartTextStyle;
import chart.util.ChartRenderTools;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * 
 * 绘制单个仪表条
 *
 */
public class Graph2DGuageBar {
  private Shape [] itemShapes;

  /**
   * Returns the marker path that drawTValue built for data row pos, so pos must be below row. A
   * row skipped in that pass keeps the path from an earlier paint, or an empty path.
   */
  public Shape getItemShapes(int pos){
    return itemShapes[pos];
  }

  private Graph2DGuageBars bars;
  private float x; //x轴屏幕坐标
  private float y; //y轴屏幕坐标
  private float width; //x轴宽度
  private float height;//坐标的高度
  private float range = 0.1f; //间距
  private float maxValue;
  private float minValue;
  private  ChartPenStyle tickPen; //把坐标切成小格子的线宽
  private   ChartPenStyle contourPen; //画三角形标记的线宽
   
  private   int tickCount ; //小格子的个数
  private   int minorTickCount ; //每个小格子中短刻度线的个数
  private   double tickPace; //每个刻度的数值间隔
  protected int labelGap = 12; //标签距离刻度线的距离
  protected int labelWidth = 60;
  protected int labelScale = 4;
  protected int labelPrecision = 4;
  /**
   * 0 prints raw tick values, 2 hides the labels, and any other value prints each tick as a
   * percent of maxValue.
   */
  protected int labelValue = 0;
  protected float transparent = 0.4f;
  protected ChartTextStyle valueTextStyle;
  protected ChartText tx = new ChartText("...");
  protected String text[];
  protected ChartText labels[]; //坐标轴上每个刻度的值
  /**
   * majorSpacing is the pixel distance between major ticks and is set by locate(). minorSpacing
   * splits each gap into minorTickCount+1 parts.
   */
  float majorSpacing = 0, minorSpacing = 0;
  int majorTickLength = 8, minorTickLength = 4; 

  /**
   * init() forces normalValueMin to minValue and errorValueMin to maxValue, and clamps
   * alertValueMin into that range.
   */
  private  float normalValueMin ,alertValueMin;
  private  float  errorValueMin;
  private ChartFillPattern normalPattern ,alertPattern, errorPattern;
  private ChartFillPattern blackPattern;
  private int row;
  private int index;
  private float categoryMaxValue;
  /**
   * Holds the top-left corner of the white cover drawn in fillValuePattern.
   */
  private float [][]markerCoords = new float [1][2];
  private  ChartFillPattern pattern[];
  private int styleType = 0; //判断在画图过程中用什么方式画
  private int patternIndex = 0;//背景填充所用的样式下标
private ChartPenStyle minorTickPen;
private int minorTickWidth;

private ChartText colNameText;
private String colName;
private boolean showAxis;
private boolean showLabel;
/**
 * The fractions are shares of height set in init(): 0.25 above the upper strip, 0.10 for the upper
 * strip, 0.05 gap and 0.3 for the lower strip, so the axis starts at 0.7 of the height.
 */
private float normalFraction;  //第一个矩形的高度比例
private float alertFraction;   //第二个矩形的高度比例
private float topFraction;    //第一个矩形上方留空的高度比例
private float gapFraction;    //两个矩形之间的高度比例
private float spareFraction;
private float alertRectX ,alertRectY, normalRectX,normalRectY;  //第二个，第一个矩形的起始点坐标
private float centerX; //矩形的中间位置x坐标
private float topY;//矩形的顶部y坐标
private float axisX, axisY;  //坐标的起始点位置坐标

  /**
   * 按整数位数和小数位数截断标签中的数字
   */
  public void truncate(ChartText text, int scale, int precision){
    // Negative limits are raised to 0. A scale of 0 means the cut happens at the decimal point.
    precision = (precision<0)?0:precision;
    scale = (scale <0)?0:scale;
    int i = 0, integer = 0, decimal = 0;
    boolean isDecimal = false;
    String value = text.getText();  //拿到坐标的值
    
    // integer counts every digit, including the ones after the point, so precision caps the total
    // digit count. For example, "123.4567" with scale 2 and precision 4 stops after four digits
    // and gives "123.4".
    while ((integer<precision)&&((decimal<scale)||(scale ==0))&&(i<value.length())){
      char switchbox = value.charAt (i);
      if (Character.isDigit(switchbox)){
        integer++;
        if (isDecimal){
           decimal++;
         }
       }
      if (switchbox=='.'){
        isDecimal = true;
        if (scale==0)
          break;
       }
      if (switchbox=='E'||switchbox=='e'){
        break;
       }
      i++; 
     }
    // Any exponent is added back after the cut, so "1.2345E10" with scale 2 becomes "1.23E10".
    int idx =value.indexOf('E');
    if (idx ==-1)
      idx =value.indexOf('e');
    text.setText(value.substring(0,i)+((idx !=-1)? value.substring(idx):""));
   }

  /**
   * Constructor
   *
   * @param gb Graph2DGuageBars 
   * @param i 仪表条的下标
   */

public Graph2DGuageBar(Graph2DGuageBars gb, int i){
  // init() reads the parent's settings right away, so bars must already be fully configured. index
  // selects the column this bar shows.
  this.index = i;
  this.bars = gb;
  init();
 }

  public void paint (Graphics2D g){
    if(showLabel){
      drawColName(g); 
    }
    // Style 0 fills both strips with gradients, style 1 fills only the upper strip, and style 2
    // paints the lower strip black with a bar up to categoryMaxValue. Each style draws its own red
    // and blue outlines, and any other value draws no strips.
    switch(styleType){
      case 0:
      fillTempPattern(g);
      fillValuePattern(g);
      g.setColor(Color.blue);
      g.drawRect((int)normalRectX, (int)normalRectY, (int)width,(int)(height*normalFraction)); 
      g.setColor(Color.red);
      g.drawRect((int)alertRectX, (int)alertRectY, (int)width,(int)(height*alertFraction)); 
      
        break;
    case 1:
      fillTempPattern(g);
      g.setColor(Color.blue);
      g.drawRect((int)normalRectX, (int)normalRectY, (int)width,(int)(height*normalFraction)); 
      g.setColor(Color.red);
      g.drawRect((int)alertRectX, (int)alertRectY, (int)width,(int)(height*alertFraction)); 
      break;
    case 2:
      fillBackPattern(g);
      g.setColor(Color.red);  
      g.drawRect((int)alertRectX, (int)alertRectY, (int)width,(int)(height*alertFraction)); 

     
      break;

    }  
    if(showAxis){
      drawAxis(g);
      drawValueLabel(g);  
    }
    drawTValue(g);
    
  }
  /**
   * 画出黑色框里面的值
   
   */
  public void  fillBackPattern(Graphics2D g){
    float tempY  = alertRectY;
    float tempX = alertRectX;
    float tempWidth  = width;
    float tempHeight = height*alertFraction;
    Rectangle2D.Float rect = 
       new Rectangle2D.Float(tempX, tempY, tempWidth,tempHeight);
       blackPattern.fill(g, rect);
    // Clamps the stored categoryMaxValue into [minValue, maxValue]. The change is kept in the
    // field, so later paints and fillValuePattern see the clamped value.
    if(categoryMaxValue>maxValue){
      categoryMaxValue = maxValue;
    }
    if(categoryMaxValue<minValue){
      categoryMaxValue = minValue;  
    }     
    // The bar width is proportional to the value. With min 0, max 100, width 200 and a category
    // maximum of 25, the bar is 50 px wide.
    tempWidth = width*(categoryMaxValue-minValue) / (maxValue-minValue);
    rect = new Rectangle2D.Float(tempX, tempY, tempWidth,tempHeight);  
    // patternIndex keeps its initial 0 in this class, so the first series pattern is used.
    pattern[patternIndex].fill(g, rect);    
   } 
  /**
   * 
   * 填补第一个矩形中的样式
   * 
   */

  public void fillTempPattern(Graphics2D g){
    // The upper strip is split at alertValueMin. The left part, measured from normalRectX, gets a
    // normal-to-alert gradient and the rest an alert-to-error gradient. With min 0, max 100, alert
    // 50 and width 200, each part is 100 px wide.
    float alertX = 0, alertWidth = 0;
    float tempY = normalRectY, normalX = normalRectY;
    float tempHeight = height*normalFraction; 
    alertWidth = alertValueMin==normalValueMin ? 0 
        : Math.abs(alertValueMin-normalValueMin)/(maxValue-minValue)*width;
    normalX = normalRectX + alertWidth;
    alertX = normalRectX ;
    float normalWidth = width - alertWidth;

    ChartGradientPattern gp = new ChartGradientPattern(0);
    // If any of the three patterns is not a plain colour, nothing is filled and only the outlines
    // from paint() show.
    if(normalPattern instanceof ChartColorPattern 
        && alertPattern instanceof ChartColorPattern
        && errorPattern instanceof ChartColorPattern){
          
      //filltempPattern 蓝色的色块
      Rectangle2D.Float rect = 
      new Rectangle2D.Float(alertX,tempY,  alertWidth,tempHeight);
      gp.setStartColor( (ChartColorPattern)normalPattern);
      gp.setEndColor(  (ChartColorPattern)alertPattern);
      gp.setStartPoint ( new Point2D.Float( 0, 0 ) );  
      gp.setEndPoint ( new Point2D.Float( 1, 0 ) );
      gp.fill(g,rect);

      //该部分是画渐变色块
      rect = new Rectangle2D.Float(normalX,tempY, normalWidth,tempHeight);
      gp.setStartColor( (ChartColorPattern)alertPattern);
      gp.setEndColor(  (ChartColorPattern)errorPattern);
      gp.setStartPoint ( new Point2D.Float( 0, 0 ) );  
      gp.setEndPoint ( new Point2D.Float( 1, 0 ) );    
      gp.fill(g,rect);
     }

   }
 /**
   * 计算仪表条中各部分的位置
 
   */
   public void locate(){
     x = bars.getX(index); //x轴屏幕坐标
     y =  bars.getY(index);//y轴屏幕坐标
     width = bars.getGuageWidth(); //size of the guage widget
     height = bars.getGuageHeight(); 
     centerX = x+width/2f; //矩形的中间位置
     topY = y;
     normalRectX = x ; //第一个矩形的起始横坐标
     // Vertical layout for y 0 and height 100: the upper strip spans 25 to 35, the lower strip 40
     // to 70, and the axis sits at 70.
     normalRectY = y+height*topFraction; //第一个矩形的起始纵坐标
     alertRectX = x;
     alertRectY = y+height*(topFraction+normalFraction+gapFraction);// 第二个矩形的起始位置
     axisX = x; 
     axisY = y+height*(topFraction+normalFraction+gapFraction+alertFraction);//坐标的起始位置
     // With width 200 and tickCount 4, major ticks are 50 px apart and minor ticks 10 px apart. A
     // tickCount of 0 makes the float division infinite.
     majorSpacing = width/tickCount;
     minorSpacing = majorSpacing/(minorTickCount+1); 
  }

  /**
   * 拿到标签的标题
   */
  public void setLabels(String labels[], ChartText axisLabels[]){
    // A null array leaves axisLabels untouched. Otherwise axisLabels must be at least as long as
    // labels, and every entry gets a new ChartText.
    if(labels==null){
      return;
    }
    int count = labels.length;
    for (int i=0;i<count;i++){
      ChartText lab = new ChartText(labels[i]);
      axisLabels[i] = lab;
    }
  }

  /**
   * 标签过长时截断并加上省略号
   */
  public void adjust(Graphics2D g,ChartText currText){
    // The label is trimmed only when it is wider than labelWidth and labelWidth is wider than the
    // "..." text.
    float titleSize = (float)this.tx.getBounds().getWidth();
    float labelSize = (float)currText.getBounds().getWidth();
    int endIndex = currText.getText().length()-1; //最后一个字符的下标
    // tempLabel is the same object as currText, so each pass shortens the label itself by one
    // character. At i 0 the empty text always fits, so the label never ends up shorter than "...".
    ChartText tempLabel = currText;
    if ((labelSize>labelWidth)&&(labelWidth>titleSize)){	
      for(int i = endIndex;i>=0;i--){
        tempLabel.setText(currText.getText().substring(0,i));
        labelSize =(float)tempLabel.getBounds().getWidth(); //得到字符串的矩形的长宽
        if(labelSize<(labelWidth-titleSize)){
          currText.setText(currText.getText().substring(0,i)+"...");
          return;
        }
      }
    } 
  }

  /**
   * 描绘出左下角的刻度线
   */

  public void drawAxis(Graphics2D g) {
    int startX,startY,endX,endY;
    startX = 0; endX = 0; startY = 0; endY = 0;
    int minorTempX, minorTempY;
    GeneralPath axisShape = new GeneralPath();
    // Draws tickCount+1 major ticks going down from axisY. Minor ticks fill each gap except after
    // the last major tick, and pixel positions are cut to int.
    for(int i=0;i<=tickCount;i++){
      startX = (int)(axisX + i*majorSpacing);  //axisX为坐标起点，majorSpacing为刻度线之间的距离
      startY =(int)(axisY);
      endX =(int)(axisX +i*majorSpacing);
      endY = startY + majorTickLength;
      axisShape.reset();
      axisShape.moveTo(startX,startY);
      axisShape.lineTo(endX,endY);
      tickPen.draw(g,axisShape);
	 //action on the short-line
      if(i != tickCount){
        for(int j=0; j<minorTickCount; j++){
          minorTempX = (startX + (int)(minorSpacing*(j+1)));
          minorTempY = startY;
          endX = minorTempX;
          endY = minorTempY+minorTickLength;
          axisShape.reset();
          axisShape.moveTo(minorTempX,minorTempY);
          axisShape.lineTo(endX,endY);
          minorTickPen.draw(g,axisShape);  
         }
       }
     }
   }

  /**
   * 初始化值
   */

  public void init(){


    this.showAxis = bars.isShowAxis();
    this.showLabel = bars.isShowLabel();
    this.tickPen = bars.getTickPen(); //每个小格子的线宽
    this.minorTickPen = new ChartPenStyle();
    // The minor pen is half the tick pen's width with integer truncation, so a width of 1 gives 0.
    minorTickWidth = (int)(tickPen.getPenWidth()/2);
    minorTickPen.setPenWidth(minorTickWidth);
    this.contourPen = bars.getContourPen();
    this.maxValue = bars.getMaxValue();
    this.minValue = bars.getMinValue();
    this.tickCount = bars.getNumOfTicks();
    this.tickPace = bars.getTickPace();
    this.minorTickCount = 4;
    this.majorTickLength = bars.getTickMarkLength(); //刻度线长度
    this.minorTickLength = majorTickLength/2; //短刻度线长度
    this.styleType = bars.getGuageBarStyle();
    this.labelValue = 0;
    this.labelGap = bars.getLabelAxisGap();
    this.labelScale = bars.getLabelScale();
    this.labelPrecision = bars.getLabelPrecision();
    this.colName = bars.getColName(index);
    this.row = bars.getRow(); //事实表中的row
    this.pattern = bars.getSeriesPattern();
    this.topFraction = 0.25f;
    this.normalFraction = 0.10f;
    this.alertFraction = 0.3f;
    this.gapFraction  = 0.05f;
    this.spareFraction = 0.3f;  

    // One reusable path per data row. row comes from the parent and also bounds the marker loop.
    this.itemShapes =new Shape[row];//画图形
    for(int i=0; i<row; i++){
      itemShapes[i] = new GeneralPath();
    }

    // There are tickCount+1 entries because both end ticks get a label.
    text = new String[tickCount+1];
    labels = new ChartText[tickCount+1]; //坐标轴上每个刻度的值


    normalValueMin = bars.getNormalValueMin(); //最低的值
    alertValueMin = bars.getAlertValueMin(); //droup值
    errorValueMin = bars.getErrorValueMin(); // threshold value
    this.normalPattern  = bars.getNormalPattern();
    this.alertPattern =  bars.getAlertPattern();
    this.errorPattern = bars.getErrorPattern();
    this.pattern = bars.getSeriesPattern();
    this.blackPattern = new ChartColorPattern(Color.black);
    this.categoryMaxValue = bars.getCategoryMaxValue(index);

   // When all three thresholds are 0, the alert point defaults to the middle of the range, for
   // example 50 for 0..100.
   if ((normalValueMin == errorValueMin)&&(normalValueMin == alertValueMin)
        &&(normalValueMin==0)){
      alertValueMin = minValue+ (maxValue-minValue)/2;  
     } 
   // Both ends are overwritten whatever the parent gave, so of the parent's thresholds only
   // alertValueMin changes the drawing.
   normalValueMin = minValue;
   errorValueMin = maxValue;
   if (alertValueMin<minValue){
     alertValueMin = minValue;
     }
   if (alertValueMin>maxValue){
     alertValueMin = maxValue;
  } 
  }


  /**
   * 
   * 画T中的那个小三角形
   */

  public void drawTValue(Graphics2D g){
    GeneralPath gp = new GeneralPath();
    float [][] Tarray = new float[4][2]; //绘图点坐标
    float r=8.0f;//三角形的长度
  //从事实表中拿来数据来画三角形
 
  for(int i = 0; i<row; i++){ 
   // Rows whose value is null or outside [minValue, maxValue] are skipped and keep their previous
   // path.
   if(((Chart1DDataSet)bars.dataset).getValue(i,index)!=null) { //事实表中的数据

    float uu = ((Chart1DDataSet)bars.dataset).getValue(i,index).floatValue();//将对象转化成float值
    if((uu>maxValue)||(uu<minValue)){
      continue;
    }
    // The marker x is proportional to the value: 25 in 0..100 over width 200 sits at axisX+50. The
    // triangle is r (8) px wide, its tip r px above the axis and its base 1 px above it.
    Tarray[0][0] = axisX + width*((uu-minValue)/(maxValue-minValue)); //分别是x1坐标与y1坐标
    Tarray[0][1] = (axisY )-r;
    Tarray[1][0] = Tarray[0][0]-r/2f; //x2坐标
    Tarray[1][1] = (axisY )-1; 

    Tarray[2][0] = Tarray[1][0]+r;
    Tarray[2][1] = Tarray[1][1]; 
    Tarray[3][0] =Tarray[0][0]; 
    // The fourth point is where a line runs from the tip up to the top of the lower strip.
    Tarray[3][1] =alertRectY;

    //将线都串联起来
    ((GeneralPath)itemShapes[i]).reset();
    ((GeneralPath)itemShapes[i]).moveTo(Tarray[0][0],Tarray[0][1]);
    ((GeneralPath)itemShapes[i]).lineTo(Tarray[1][0],Tarray[1][1]);
    ((GeneralPath)itemShapes[i]).lineTo(Tarray[2][0],Tarray[2][1]);
    ((GeneralPath)itemShapes[i]).lineTo(Tarray[0][0],Tarray[0][1]);

    // pattern is indexed by data row, so it needs at least row entries. The outline and stem are
    // drawn only for plain colours, while any non-null pattern fills the triangle.
    if(pattern[i] instanceof ChartColorPattern){
    contourPen.setPenColor((ChartColorPattern)pattern[i]);
    contourPen.draw(g,itemShapes[i]);
      }
    if (pattern[i] != null) {
    pattern[i].fill(g,itemShapes[i]);
      }
    gp.reset();
    gp.moveTo(Tarray[0][0],Tarray[0][1]);
    gp.lineTo(Tarray[3][0],Tarray[3][1]);

    if(pattern[i] instanceof ChartColorPattern){
    contourPen.setPenColor((ChartColorPattern)pattern[i]);
    contourPen.draw(g,gp);
      } 
   }
  }
 } 

  /**
   * 画出坐标轴上的刻度值
   *
   * @param g a Graphics2D
   */
  public void drawValueLabel(Graphics2D g){//描绘出标签
    if(labelValue==2){
      return;
    }
    ChartText valueLabel = null;
    valueTextStyle = bars.getValueTextStyle();
    labelWidth = bars.getLabelWidth();
    float tempX = 0, tempY=0;
    String s;
    float tempMax = maxValue;
    float tempMin= minValue;

    ChartDataFilter filter = bars.dataset.getDataFilter();

    for(int i=0;i<=tickCount;i++){
      // Tick values are minValue plus i*tickPace, independent of maxValue, so the last label
      // equals maxValue only when tickPace*tickCount spans the range.
      s = String.valueOf(tempMin+i*tickPace); 
      // A data filter on the dataset overrides the formatting. Otherwise labelValue 0 prints the
      // value, and other values print (int) percent of maxValue, for example 25 of 200 gives 12.
      if(filter!=null){
        s = filter.filter(new Double(tempMin+i*tickPace),i);
        text[i] = s;
      }else if(labelValue==0){
        text[i] = ChartRenderTools.truncate( (float)(tempMin+i*tickPace),labelScale, labelPrecision);
      }else{
        text[i] =  ChartRenderTools.truncate( (int)((tempMin+i*tickPace)/
                tempMax*100),labelScale, labelPrecision); 
        }
      }
    setLabels(text,labels);
    for(int i=0;i<=tickCount;i++){
      labels[i].setTextStyle(valueTextStyle);
	  // call truncate by default
      truncate(labels[i],labelScale, labelPrecision);
    
      adjust(g, labels[i]);
      valueLabel  = labels[i];
      // The label is centred on its tick by subtracting half its width.
      tempX =(int)(axisX +i*majorSpacing-(valueLabel.getBounds().getWidth())/2);//再减掉一半的文字宽度
      tempY =(int)axisY + majorTickLength+labelGap; //描绘出标签的位置
      valueLabel.drawText(g,tempX,tempY);
    }
  }

/*
 * draw marker contoured data value
 */

  public void fillValuePattern(Graphics2D g){
    //第二个矩形中色块的位置
    float tempY = alertRectY;
    float tempHeight =  height*alertFraction;
    // The lower strip is split at alertValueMin in the same proportion as the upper strip, because
    // init() pins the normal and error values to the range ends.
    float tempAlertWidth = (alertValueMin-normalValueMin)
        /(errorValueMin-normalValueMin)*(width);
    float tempErrorX = alertRectX + tempAlertWidth;
    float tempErrorWidth = width - tempAlertWidth;

    ChartGradientPattern gp = new ChartGradientPattern(0);
    if(normalPattern instanceof ChartColorPattern
        && alertPattern instanceof ChartColorPattern
        && errorPattern instanceof ChartColorPattern){
          
    //========filltempPattern 蓝色的色块
    Rectangle2D.Float rect = new Rectangle2D.Float(alertRectX,
         tempY,  tempAlertWidth,tempHeight);
     gp.setStartColor( (ChartColorPattern)normalPattern);
     gp.setEndColor(  (ChartColorPattern)alertPattern);
     gp.setStartPoint ( new Point2D.Float( 0, 0 ) );  
     gp.setEndPoint ( new Point2D.Float( 1, 0 ) );
     gp.fill(g,rect);
    //========= 该部分是画渐变色块
    rect = new Rectangle2D.Float(tempErrorX,tempY, tempErrorWidth,tempHeight);
     gp.setStartColor( (ChartColorPattern)alertPattern);
     gp.setEndColor(  (ChartColorPattern)errorPattern);  
     gp.setStartPoint ( new Point2D.Float( 0, 0 ) );  
     gp.setEndPoint ( new Point2D.Float( 1, 0 ) );
     gp.fill(g,rect);
     //=========用白色覆盖大于类别最大值的部分
     markerCoords[0][0] = x + width * ((categoryMaxValue-normalValueMin)
        /(errorValueMin-normalValueMin));
     markerCoords[0][1] = tempY;//覆盖区域的x 坐标和y坐标

    tempErrorWidth = width * (1 - (categoryMaxValue - normalValueMin)
        / (errorValueMin-normalValueMin));
    rect = new Rectangle2D.Float(markerCoords[0][0],markerCoords[0][1], tempErrorWidth,tempHeight);
    g.setColor(Color.white);
    g.fill(rect);
          }
        } 



  /**
   * 画出列名
   *
   * @param g a Graphics2D
   */

  public void drawColName(Graphics2D g){
    // labelWidth is replaced with the parent's X-label width here. drawValueLabel reloads its own
    // width each call, so the order of the two calls does not matter.
    float tempX,tempY,txtWidth,txtHeight;
    if (colName!=null){
      colNameText = new ChartText(colName);
     //adjust colName 
      
      labelWidth = bars.getLabelXWidth();
      adjust(g, colNameText);

      txtWidth = (float)colNameText.getBounds().getWidth(); 
      txtHeight = (float)colNameText.getBounds().getHeight(); 

      // The name is centred horizontally on the bar and placed half its height above the top of
      // the upper strip.
      tempX = centerX-txtWidth/2f;
      tempY = topY+height*topFraction-txtHeight/2f;
      colNameText.drawText(g,tempX,tempY);
   }
 }
}
