/*
 * Places and draws a text hint beside each data point of a 2D chart, for the series from
 * startIndex up to but not including endIndex and for every category. paint sets the plot walls
 * and chart-type flags, then calls paintHint for each item. paintHint picks the text, measures it
 * and moves the shared point p through placeColumnLabel, placeBesideBar or placeAround; any of
 * these may hide the hint by setting text to null. The candidate box is traced into path and
 * checked by bestEffort against boxes already kept in rect. For non-inverted bar and bench charts,
 * placeLabel moves the box if it overlaps, and the box is drawn and recorded only if it is free.
 */
package chart.chart2d;

import chart.ChartLabel;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataFilter;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartText;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

public class Graph2DStaticHint{


    private ChartText text;
    private Graphics2D g2;
    /**
     * Screen positions of the items, one row per item in series-major order, so item (i, j) sits
     * at row i*col+j; only the first two columns are read.
     */
    private float points[][];
    private float width;
    /**
     * Bar extent per series and category. placeColumnLabel reads it as the bar height against the
     * text height; placeBesideBar and placeLabel read it as the bar length against the text width.
     */
    private float hintValues[][];
 
    /**
     * Working anchor of the current label, shared by all placement methods, which edit it in
     * place; the label box spans x from p[0] to p[0]+textSize[0] and y from p[1]-textSize[1] to
     * p[1].
     */
    private float[] p=new float[2];


    private int gap=4;//distance between the point and the label
    /**
     * Category count of the dataset, set in paint; also the row stride into points.
     */
    private int col;

 
    private String hintString;
    private ChartLabel label;
    private boolean isBench=false, isColumn=false, isInverted=false;
    /**
     * Measured width and height of the current hint text.
     */
    private float[] textSize = new float[2];
    /**
     * Plot limits: 0 left, 1 right, 2 lower, 3 upper, matching the wall_flag values of
     * crossesWall.
     */
    private float[] wall = new float[4];
    /**
     * Half-open range of the series that paint labels.
     */
    private int startIndex, endIndex;

    private Rectangle2D.Float bounds;
    private ChartDataSet dataset;
    private Chart2DLayer layer;
    private Chart2DPaper paper;
    private ChartDataSetModel model;

    /**
     * Outline of the label box being tried; rebuilt by buildLabelPath after every change to p and
     * tested by bestEffort.
     */
    private GeneralPath path=new GeneralPath();

    /**
     * Boxes of labels already drawn in this paint, indexed by series and category; null where none
     * was drawn. Reallocated at each paint, so labels from earlier paints don't block new ones.
     */
    private Rectangle[][] rect;
    /**
     * Method setLabelPosition 
     * 0: below
     * 1: above
     * 2: left
     * 3: right
     */
    private float[] setLabelPosition(int direction){

    	// Moves p from the data point to the label corner and returns the same p array. With point
    	// (100, 200), text 40 by 12 and gap 4: 0 gives (80, 196), 1 gives (80, 216), 2 gives (56,
    	// 196), 3 gives (104, 196), 4 gives (56, 216) and 5 gives (104, 216). Any other value
    	// leaves p unchanged.
    	switch(direction){

    	case 0:
            p[0]=p[0]-textSize[0]/2;
            p[1]=p[1]-gap;
            break;
    	case 1:
            p[0]=p[0]-textSize[0]/2;
    	    p[1]=p[1]+gap+textSize[1];

            break;
	case 2:
            p[0]=p[0]-gap-textSize[0];
            p[1]=p[1]-gap;
            break;
	case 3:
            p[0]=p[0]+gap;
            p[1]=p[1]-gap;
            break;
        case 4:
            p[0]=p[0]-gap-textSize[0];
    	    p[1]=p[1]+gap+textSize[1];
            break;
        case 5:
            p[0]=p[0]+gap;
    	    p[1]=p[1]+gap+textSize[1];
            break;
    	default:
    	 
            break;
    			
    	}
        return p;
    }
          
    //place the label beside the bar for bench and column
    private void placeLabel(int series, int category){
        //in case of conflict

        if(isBench){

            // Runs only when the first placement, whose path paintHint has already built, hits a
            // label that is already kept; otherwise the first placement stands.
            if(!bestEffort(series, category)){                    
                // Restart from the data point. With text 40 wide, bar length 80 and point x 300,
                // the next lines give p[0] = 300 - 40 - 4 = 256, so the box ends gap short of the
                // point.
                setPointPosition(series, category);
                if(textSize[0]<hintValues[series][category]){
                    p[0]=p[0]-textSize[0];
                    p[0]=p[0]-((textSize[0]<(hintValues[series][category]+gap))?gap:0);
                    buildLabelPath();
                    // If that still overlaps, fall back to gap past the point on the larger-x
                    // side; this result is not checked here because paintHint tests it again
                    // before drawing.
                    if(!bestEffort(series, category)){
                        setPointPosition(series, category);
                        p[0]=p[0]+gap;
                        buildLabelPath();
                    }
                }else{
                    // Text at least as long as the bar goes straight to gap past the point on the
                    // larger-x side.
                    p[0]=p[0]+gap;
                    buildLabelPath();
                }
            }

        }else{

            if(!bestEffort(series, category)){                    
                setPointPosition(series, category);
                // For columns, a label shorter than the bar first tries position 1, then position
                // 0 if that overlaps; a taller label goes straight to position 0.
                if(textSize[1]<hintValues[series][category]){
                    p=setLabelPosition(1);
                    buildLabelPath();
                    if(!bestEffort(series, category)){
                        setPointPosition(series, category);
                        p=setLabelPosition(0);
                        buildLabelPath();

                    }
                }else{
                    p=setLabelPosition(0);
                    buildLabelPath();

                }
            }

        }


    }
         
    private void setPointPosition(int i, int j){
        // Copies the item's screen point into p, discarding any earlier placement.
        p[0]=points[i*col+j][0];
        p[1]=points[i*col+j][1];
    }
    //paint hint
    private void paintHint(int i, int j){


        double value = 0;
        //set point
        p[0]=points[i*col+j][0];
        p[1]=points[i*col+j][1];
        // 0 shows the formatted value, 1 the category name and 2 the series name; any other type
        // keeps hintString as it was.
        int hintType = paper.getProperties().getStaticHintType();
        switch (hintType) {

        case 0:
            {
                // The value hint assumes a Chart1DDataSet; another dataset type fails this cast.
                Chart1DDataSet ds = (Chart1DDataSet)dataset;
                // A null value, or a null formatted value, yields no hint for this item.
                if (ds.getValue(i, j) != null) {
                    value = ds.getValue(i, j).doubleValue();
                    if (ds.getFormatedHintValue(i, j) != null)
                        hintString = ds.getFormatedHintValue(i, j).toString();
                    else
                        hintString = null;
                }
                else
                    hintString = null;
            }
            break;

        case 1:
            hintString = model.getFilteredCategoryName(j);
            break;
              
        case 2:
            hintString = model.getFilteredSeriesName(i);
            break;

        default:
            // do nothing;
            break;
        }

        // With no text, nothing is measured or drawn and rect[i][j] stays null.
        if(hintString==null){
            return;
        }
        text = new ChartText(hintString, paper.properties.getHintTextStyle());

        if(hintType==0){
     
            
            // For values above 10000, formatHint replaces the text before it is measured, so the
            // box fits the reformatted string.
            if(value > 10000){
                formatHint(value);
            }
            if(text==null){
                return;
            }

        }



        // The text's bounds must be a Rectangle2D.Float or this cast fails; only the width and
        // height are used.
        bounds= (Rectangle2D.Float)text.getBounds();

        //text width and height
        textSize[0]=bounds.width;
        textSize[1]=bounds.height;


    
    
        // First placement, chosen by chart type. Each helper edits p in place and may set text to
        // null to skip the hint, which the next check catches.
        if(isColumn || isBench){

            if(isColumn)
                placeColumnLabel(hintValues[i][j]);
            else
                placeBesideBar(hintValues[i][j]);

        }else{
            placeAround();

        }
        
        if(text==null){
            return;
        }
        buildLabelPath();
        // Inverted bar and bench charts keep their first placement even if it overlaps, and then
        // rely only on the test below.
        if((isColumn || isBench) && !isInverted){
            placeLabel(i, j);

        }
        // The hint is drawn only when its box overlaps no kept label; otherwise it is dropped and
        // its cell stays null.
        if(bestEffort(i, j)){
            text.drawText(g2, p[0], p[1]);

            //fill rectagle
            rect[i][j]=new Rectangle((int)p[0], (int)(p[1]-textSize[1]), (int)textSize[0], (int)textSize[1]);

        }


        
        
    }

    private void buildLabelPath(){
        // Traces the box from p[0] to p[0]+textSize[0] across and from p[1]-textSize[1] to p[1] in
        // y, closing back at p. This is the same box, cast to int, that paintHint stores in rect.
        path.reset();
        path.moveTo(p[0], p[1]);
        path.lineTo(p[0], p[1]-textSize[1]);
        path.lineTo(p[0]+textSize[0], p[1]-textSize[1]);
        path.lineTo(p[0]+textSize[0], p[1]);
        path.lineTo(p[0], p[1]);
    }
         
    /**
     * Used when each item's bar extent is known, since hintValues feeds the bar and bench
     * placement.
     */
    public Graph2DStaticHint(Graphics2D g2, ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, float[][] points, float width, float[][] hintValues, int startIndex, int endIndex){
	this.g2= g2;
	this.dataset=dataset;
	this.paper=paper;
	this.layer=layer;
	this.points=points;
	this.width=width;
        this.hintValues=hintValues;
        this.startIndex=startIndex;
        this.endIndex=endIndex;

    }

    /**
     * Takes the width from the layer's unit width and leaves hintValues null, yet paintHint reads
     * hintValues for bar and bench charts.
     */
    public Graph2DStaticHint(Graphics2D g2, ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer, float[][] points, int startIndex, int endIndex){
	this.g2= g2;
	this.dataset=dataset;
	this.paper=paper;
	this.layer=layer;
	this.points=points;
	this.width=layer.getUnitWidth();
        this.startIndex=startIndex;
        this.endIndex=endIndex;

    }

    public void paint(){
        // model must be current before paintHint reads names and the hint format from it.
        model=paper.model;
	int i;
	int subType,primType;

	col=this.dataset.getCategorySize();
    // Created fresh for each paint, so only labels drawn in this pass count as obstacles. It is
    // sized by the full series count, so endIndex must not exceed that count.
    rect = new Rectangle[this.dataset.getSeriesSize()][col];
    
	primType=ChartTypeInfo.getPrimType(dataset.getChartDataSetInfo().getChartType());
    // Radar charts get walls that only limit the left and lower sides, at 0, and a width from the
    // Y1 axis. "!(width>0)" also catches NaN and falls back to 60.
    if(primType==ChartTypeInfo.TYPE_RADAR){
        wall[0]=0;
        wall[1]=Integer.MAX_VALUE;
        wall[2]=0;
        wall[3]=Integer.MAX_VALUE;
        width=paper.getProperties().getAxisY1().getLabelWidth();

        if(!(width>0)){
            width=60;
        }

    }else{
        if(primType==ChartTypeInfo.TYPE_BENCH){
            isBench=true;
            }
        if(primType==ChartTypeInfo.TYPE_BAR){
            isColumn=true;
            }
        subType=ChartTypeInfo.getSubType(this.dataset.getChartDataSetInfo().getChartType());
        // Subtype SUBTYPE_SIDEBYSIDE marks the inverted form.
        isInverted=(subType==ChartTypeInfo.SUBTYPE_SIDEBYSIDE);
        
        // Bench charts take the right limit from wallCoordinate[2][0] and the lower limit from
        // wallCoordinate[1][1]; other charts take them from [1][0] and [2][1].
        float[][] wallCoordinate=layer.getWallCoordinate();
        

        if(isBench){
            wall[0]=wallCoordinate[0][0];
            wall[1]=wallCoordinate[2][0];
            wall[2]=wallCoordinate[1][1];
            wall[3]=wallCoordinate[0][1];
        }else{
            wall[0]=wallCoordinate[0][0];
            wall[1]=wallCoordinate[1][0];
            wall[2]=wallCoordinate[2][1];
            wall[3]=wallCoordinate[0][1];
        }
	
    }

  

    // Series ascend, so every label placed before item (i, j) has a series of at most i, which is
    // the range bestEffort scans.
    for (i=startIndex; i<endIndex; i++)
        for (int j=0; j<col; j++)
            paintHint(i,j);


 						
    }
    //check if there is intersecting
    private boolean bestEffort(int series, int category){

        //labels already placed up to the current series and category
        for(int i=0;i<=series; i++){
            // Labels at series up to series are compared, in every category.
            for(int j=0; j<col; j++){
                if(rect[i][j]!=null){
    
                    if(path.intersects(rect[i][j])){
                        return false;
                    }
                }
            }
        }

    
        // True means the candidate box is free to draw. rect[series][category] itself is still
        // null during the check.
        return true;
    }
    //place the static hint left or right to the bars in a bench layer
    private float[] placeBesideBar(float width){
        // Inverted: the box starts gap past the point and is centred on it vertically. Otherwise
        // the box shifts toward smaller x by half of text width plus bar length, unless that
        // crosses the left wall, in which case it goes gap past the point. With point x 300, text
        // 40 and bar 80, the shifted box starts at 240.
        if(isInverted){
            p[0]=p[0]+gap;
            p[1]=p[1]+textSize[1]/2;
        }else  if(!crossesWall(p[0], (textSize[0]+width)/2, wall[0], 0)){
            //put the label on the left
            p[0]=p[0]-(textSize[0]+width)/2;
            p[1]=p[1]+(textSize[1])/2;
      
        }else{
            //put the label on the right
            p[0]=p[0]+gap;
            p[1]=p[1]+(textSize[1])/2;
        }
        return p;
    }
    // wall_flag: 0 left, 1 right, 2 lower, 3 upper
    private boolean crossesWall(float x, float width, float wall_pos, int wall_flag)
    {
	// Flags 0 and 2 test whether x minus width falls below wall_pos; flags 1 and 3 test whether x
	// plus width passes it; an unknown flag returns false. With x 30, width 20 and a left wall at
	// 15, 10 < 15, so flag 0 reports a crossing.
	boolean result=false;

	switch(wall_flag)
	    {
	    case 0:
		result=(x-width<wall_pos)?true:false;
		break;

	    case 1:
		result=(x+width>wall_pos)?true:false;
		break;
				
	    case 2:
		result=(x-width<wall_pos)?true:false;//lower
		break;
				
	    case 3:
		result=(x+width>wall_pos)?true:false;
		break;
	    }
		
        return result;
    }
    //format the hint value in case it's larger than 10000
    private void formatHint(double value){

        // Builds a new filter on each call and adds one entry, a pair of Integer 1 and the model's
        // hint format; log scaling is then turned off.
        ChartDataFilter filter=new ChartDataFilter();
        Vector filters=(Vector)filter.getFilters();
                
        Object[] os = new Object[2];
        os[0] = new Integer(1);//scale
        os[1] = model.getHintFormat();
        filters.add(os);              

        filter.setFilters(filters);
        filter.init();	

        filter.setLogScale(false);
        // Replaces the string of the text built in paintHint, before its bounds are measured.
        text.setText(filter.filter(new Double(value)));



    }
    private float[] placeColumnLabel(float height){

        // A label taller than the bar, or any inverted column, goes to position 0 when a box
        // centred on the point fits between the side walls; otherwise p stays at the point.
        if((textSize[1]>height) || isInverted){
    
	
            if (!crossesWall(p[0], textSize[0]/2, wall[0], 0)
                    && !crossesWall(p[0], textSize[0]/2, wall[1], 1)){
    
                //put the label at the bottom
                p=setLabelPosition(0);

            }
    
        }else if (crossesWall(p[0], textSize[0]/2, wall[0], 0) 
                || crossesWall(p[0], textSize[0]/2, wall[1], 1)){
            // A label that fits within the bar but would cross a side wall is hidden.
            text=null;

    
        }else{
            //add hint label
            p[0]=p[0]-textSize[0]/2;
            // Moves toward the upper wall by half of bar height plus text height when that wall
            // allows: point y 100, bar 50 and text 12 give p[1] = 131. Otherwise the box ends gap
            // short of the point.
            if(!crossesWall(p[1], (height+textSize[1])/2, wall[3], 3)){
                p[1]=p[1] + (height+textSize[1])/2;

            }else{
                   
                p[1]=p[1]-gap;

            }

        }

        return p;
    }

    //place around label; 6 positions
    private float[] placeAround(){
    
        //first try bottom label
        if(!crossesWall(p[1], textSize[1]+gap, wall[2], 2)){

            // There is room below when p[1] minus text height and gap stays at or above wall[2]. A
            // centred box that crosses the left wall moves to position 3 if the right wall allows;
            // one that crosses the right wall moves to position 2 if the left wall allows;
            // otherwise the hint is hidden. Point x 10, text 40 and left wall 0 give 10 - 20 < 0,
            // so position 3 is tried.
            if(crossesWall(p[0], textSize[0]/2, wall[0], 0)){

                //put the label on the right
                if(!crossesWall(p[0], textSize[0]+gap, wall[1], 1)){
                    p=setLabelPosition(3);

                }else{
                    //no hint will be displayed at the bottom
                    text=null;

                }

            }else if(crossesWall(p[0], textSize[0]/2, wall[1], 1)){

                //put the label on the left
                if(!crossesWall(p[0], textSize[0]+gap, wall[0], 0))
                    p=setLabelPosition(2);
                else
                    text=null;

            }else{

                //put the label at the bottom
                p=setLabelPosition(0);
                
            }
        }else{

            //try upper label
            if(!crossesWall(p[1], textSize[1]+gap, wall[3], 3)){

                // The same side tests pick the upper positions 5, 4 and 1. They are used only when
                // p[1] plus text height and gap stays within wall[3]; with no room above either,
                // the hint is hidden.
                if(crossesWall(p[0], textSize[0]/2, wall[0], 0)){
                    //put the label on the right
                    if(!crossesWall(p[0], textSize[0]+gap, wall[1], 1)){
                        p=setLabelPosition(5);

                    }else{
                        //no hint will be displayed at the top
                        text=null;
                    }

                }else if(crossesWall(p[0], textSize[0]/2, wall[1], 1)){
                    //put the label on the left;
                    if(!crossesWall(p[0], textSize[0]+gap, wall[0], 0))
                        p=setLabelPosition(4);
                    else
                        text=null;

                }else{

                    //put the label at the top
                    p=setLabelPosition(1);
                    
                }

            }else{
                //no hint will be displayed
                text=null;
            }

    
        }

        return p;
    }




}
