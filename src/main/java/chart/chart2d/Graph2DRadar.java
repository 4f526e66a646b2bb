/*
 * Builds a radar chart: each series' value per category becomes a point on that category's spoke,
 * and a series' points are joined into a closed polygon with node marks and an optional
 * translucent fill. init scales each value against the Y1 axis range into lines. locate maps lines
 * to tLines through the layer, and paint draws only from tLines, so init and then locate must run
 * before paint. Both point arrays use index col*series+category.
 */
package chart.chart2d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class Graph2DRadar extends Chart2DObject{
    private float[][] lines;
    /**
     * Layer-transformed copy of lines, filled by locate and read by every drawing and hit-testing
     * step.
     */
    private float[][] tLines;

    private float length;
    private float maxValue;
    private float minValue;
    /**
     * Angle between neighbouring spokes, 2π/col radians.
     */
    private double angleStep;
    private ChartPenStyle pen;                            //边框风格
    /**
     * Square hit area around each transformed point; updateItemShapes rebuilds it on every paint
     * and search reads it.
     */
    private GeneralPath [][]itemShapes;
    private GeneralPath path = new GeneralPath();
    private Graph2DLineNode lineNode = new Graph2DLineNode();
    private double PI;

	/**
	 * Half side of each hit square, so a hit area is 10 by 10 pixels.
	 */
	private int nodeSize = 5;
    private int style;//标准点符号	

    private int row;
    private int col;
    private int lineThickness = 1; //线宽
    private boolean fillRadar;
	private float[] len = new float[2];   //绘图区域宽，高

    /**
     * Fill opacity from 0 to 1; init sets it from a percentage, so 40 becomes 0.4.
     */
    private float transparent = .4f;
    private float value;

    Shape[][] getItemShapes(){
        return itemShapes;
    }
    
	public int[] search(int x,int y){
        int[] rect = null;
        int rows = row;       //寻找包含该点的数据点(数据系列)
        int cols = col;        //寻找包含该点的数据点(类别)
        
        for(int i=0;i<rows;++i){
            for(int j=0;j<cols;++j){
                if(itemShapes[i][j].contains(x,y)){
                    rect = new int[2];
                    rect[0] = i;
                    rect[1] = j;
                    return rect;
                }
            }
        }
        return rect;
    }

	/**
	 * Draws the edge from category j to j+1 of series i, and the last category links back to
	 * category 0 to close the polygon. Only series with a ChartColorPattern get edges. The new pen
	 * is kept in the field, and drawNode later colours that same pen.
	 */
	private void drawLine(Graphics2D g, int i, int j){
        pen = new ChartPenStyle("Solid Line");
		path.reset();
        if((j+1)%col==0) {
            path.moveTo(tLines[col*i+j][0],tLines[col*i+j][1]);
            path.lineTo(tLines[col*i][0],tLines[col*i][1]);
			if(seriesPattern[i] instanceof ChartColorPattern){  

				pen.setPenColor((ChartColorPattern)seriesPattern[i]);
                pen.setPenWidth(lineThickness);
    	        if(seriesPattern[i] != null) pen.draw(g,path);
			}           
        }else{
            path.moveTo(tLines[col*i+j][0],tLines[col*i+j][1]);
            path.lineTo(tLines[col*i+j+1][0],tLines[col*i+j+1][1]);
			if(seriesPattern[i] instanceof ChartColorPattern){
    	        pen.setPenColor((ChartColorPattern)seriesPattern[i]);
               
				pen.setPenWidth(lineThickness);
				pen.draw(g,path);
			}
        }
	}

	public Shape getShapeByItem(int series, int category) {
        return null;
    }

    Graph2DRadar(ChartDataSet model,Chart2DPaper paper,Chart2DLayer layer){
        super(model,paper,layer);
    }

    /**
     * Edges are drawn first, which also sets pen for drawNode. The hit squares are then rebuilt
     * from the current tLines, nodes are skipped for null values, and the fill is painted last,
     * over the edges and nodes.
     */
    public void paint(Graphics2D g){
	    //绘制边框
	    for(int j=0; j<col; j++)			//类别数
			for(int i=0; i<row; i++)	//系列数
	  			drawLine(g,i,j);
		//绘制节点
        updateItemShapes();
		for(int j=0; j<col; j++)			//类别数
			for(int i=0; i<row; i++)	//系列数
	  			if(((Chart1DDataSet)dataset).getValue(i,j)!=null)
                    drawNode(g,i,j);

    	if((paper.properties).isStaticHint())
			new Graph2DStaticHint(g,dataset,paper,layer,tLines,0,row).paint();

	    if(fillRadar){	
	    //填充雷达
			for(int i=0; i<row; i++){	//系列数
				path.reset();
				path.moveTo(tLines[i*col][0],tLines[i*col][1]);
				for(int j=1; j<col; j++){		//类别数
	  		  		path.lineTo(tLines[col*i+j][0],tLines[col*i+j][1]);
				}
				path.closePath(); 
        		if(seriesPattern[i] != null){
					if(seriesPattern[i] instanceof ChartColorPattern){
       	 				pen = new ChartPenStyle("Solid Line");
        				pen.setPenColor((ChartColorPattern)seriesPattern[i]);
                		g.setColor(pen.getPenColor().getColor());
						// A colour pattern fills in its own colour made translucent by
						// transparent; any other pattern fills the polygon with itself.
						ChartColorPattern fillPattern = new ChartColorPattern(ChartColorPattern.transparent(g.getColor(), transparent));
	        			fillPattern.fill(g,path);
        			}else seriesPattern[i].fill(g,path);
				}
			}
		}

    }

    private void updateItemShapes(){
	    for(int i=0; i<row; i++){
		    for(int j=0; j<col; j++){
				itemShapes[i][j].reset();
				// Traces a square from bottom-left back to bottom-left, nodeSize on each side of
				// the point.
				itemShapes[i][j].moveTo(tLines[i*col+j][0]-nodeSize,tLines[i*col+j][1]+nodeSize);
				itemShapes[i][j].lineTo(tLines[i*col+j][0]-nodeSize,tLines[i*col+j][1]-nodeSize);
				itemShapes[i][j].lineTo(tLines[i*col+j][0]+nodeSize,tLines[i*col+j][1]-nodeSize);
				itemShapes[i][j].lineTo(tLines[i*col+j][0]+nodeSize,tLines[i*col+j][1]+nodeSize);
				itemShapes[i][j].lineTo(tLines[i*col+j][0]-nodeSize,tLines[i*col+j][1]+nodeSize);
		    }
	    }
	}


	public void locate(){
		// Needs init to have allocated and filled lines and tLines.
		layer.transform(lines,tLines);
        return;
    }


    /**
     * The node style is read on each call, so a property change shows on the next paint. Only
     * colour-pattern series get nodes, drawn at the point truncated to whole pixels.
     */
    private void drawNode(Graphics2D g, int i, int j){
		style = objectProperties.getLineNodeStyle();
		if(seriesPattern[i] instanceof ChartColorPattern){
       	 	pen.setPenColor((ChartColorPattern)seriesPattern[i]);
            g.setColor(pen.getPenColor().getColor());
			if(((Chart1DDataSet)dataset).getValue(i,j)!=null)		{
				lineNode.drawNode(g,(int)tLines[col*i+j][0],(int)tLines[col*i+j][1],style);
			}
		}
    }

    public Shape getShapeBySeries(int sequence){
        return null;
    }

    public void init(){
		PI= Math.PI;
		row = ((Chart1DDataSet)dataset).getSeriesSize();			//系列数
		col =  ((Chart1DDataSet)dataset).getCategorySize();		//类别数
 	   	// For example, 4 categories give a step of π/2.
 	   	angleStep = 2f / col * PI;
 		
		itemShapes = new GeneralPath[row][col];
	   	for (int i=0; i<row; i++)
		   	for (int j=0; j<col; j++)
    			itemShapes[i][j] = new GeneralPath();

      	lines = new float[col*row][2];
		tLines = new float[row*col][2];
		fillRadar = objectProperties.isFillRadar();           //是否填充
		lineThickness = objectProperties.getLineThickness();
		transparent = objectProperties.getFillTransparent()/100f;  //填充透明度
		maxValue = (float)(paper.getAxisY1()).getMax();         //数值轴的最大数值
		minValue = (float)(paper.getAxisY1()).getMin();         //数值轴的最小数值
		
		len[0] = paper.getBounds().width;
		len[1] = paper.getBounds().height;
        
		// maxValue now holds the axis span. Each value is shifted by minValue and clamped to
		// between 0 and the span, so its point stays between the centre and length.
		maxValue = maxValue - minValue;
		length = len[1]>len[0] ? len[0] : len[1];
		// length starts as the shorter paper side and is then adjusted by the layer.
		length = layer.getRadarAxisLength(length);
		for(int i=0;i<row;++i) {             	//系列
			value=0;
			for(int j=0;j<col;++j){              	//类别
				if(((Chart1DDataSet)dataset).getValue(i,j)==null)  value = 0;                            
				else value = ((Chart1DDataSet)dataset).getValue(i,j).floatValue();
                             	
				
				value = ((value-minValue) >0) ? (value-minValue) : 0;
				value = (value>maxValue) ? maxValue : value;
                
				// Each point is the paper centre plus value/span*length along angle angleStep*j +
				// π/2. Example: a 400 by 400 paper, span 100, length 200, value 50 and 4
				// categories put category 1 at angle π, giving (100, 200).
				lines[col*i+j][0] = len[0]/2+value/maxValue*length*(float)Math.cos(angleStep*j+0.5*PI);
                lines[col*i+j][1] = len[1]/2+value/maxValue*length*(float)Math.sin(angleStep*j+0.5*PI);
			}
		}
     }

   public float[][] getStaticHintLocation() {return null;}
}
