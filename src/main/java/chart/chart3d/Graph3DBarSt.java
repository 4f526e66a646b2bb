/*
 * Builds and draws a 3D stacked bar chart in which each series/category value becomes a ChartCube,
 * with optional horizontal threshold planes cut into the bars. The constructor sizes the grid from
 * the data set, with rows as series and columns as categories. init then reads the values and
 * builds each cube's vertex list in chart units, and transform projects the cubes and refreshes
 * the view flags from the paper's shown-face bits. paint and search both use orderCol to rank the
 * cubes within each column, and both read those flags, so they only work after init and transform
 * have run. search walks the cubes in exactly the reverse of paint's order, so it reports the
 * last-drawn cube under a point.
 */
package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

// 3D 堆叠柱状图 

public class Graph3DBarSt extends Chart3DObject 
{    
     float[][] values;
     ChartDataSet table;
     Chart3DPaper paper;
     protected int[] grpIdx;
     protected int[][] barIdx;
     protected boolean contour;

     private ChartPenStyle contourPen;

     private ChartCompass compass;
     /**
      * Indexed [series][category] and filled by init, so every method that reads it needs init to
      * have run first.
      */
     ChartCube[][] cubes;
     /**
      * True where the value is below zero; paint and search flip the face bits for these cubes,
      * and paint swaps its draw call for them.
      */
     boolean [][] negative;
     /**
      * Face bitmask shared by paint or search and flipFace, which rewrites it in place; it only
      * holds the mask of the cube currently being handled.
      */
     int shownFace;
     protected ChartMatrix tempM=new ChartMatrix();

     private boolean outerAscending;
     private boolean innerAscending;
     private boolean flipped;

     int[] type;

     protected ChartMatrix matrix;
     protected int col;
     protected int row;
     protected int numofTicks;
     protected ChartFillPattern[] pattern;
     float[] unit;
         
     /**
      * Replaced in init by the number of enabled threshold lines, from zero to two.
      */
     int thresholdCount = 2;
     float[] thresholdValues;
     Color[] thresholdColors;
     /**
      * Overwritten in the constructor by the configured fill transparency divided by 100, so a
      * setting of 60 gives 0.6.
      */
     float transparent = 0.6f;

     /**
      * Taken from the data set in init; cubes flagged here are marked as null-value bars after
      * they are built.
      */
     boolean[][] nullValues;

    /**
     * Collects getShapeByItem for every series and category into a grid sized by the fields row
     * and col, so the cubes must already exist.
     */
    public Shape[][] getItemShapes(int row)
    {
        Shape[][] intersectedShape = new Shape[this.row][this.col];
	for (int r=0;r<this.row;r++)
        for (int c=0;c<this.col;c++)
        intersectedShape[r][c] = this.getShapeByItem(r,c);  //ITEM中断的SHAPE数组生成
	return intersectedShape;
}

  /**
   * Hit-tests a screen point and returns {series, category} of the first cube that contains it, or
   * null when none does. Columns and ranks are visited in the reverse of paint's order, so where
   * bars overlap, the one painted last wins.
   */
  public int[] search(int x, int y)
  {                
        int[] target = new int[2];
        int[][] order = new int[row][col];
        order = orderCol();
       	for (int c=0, m;c < col;c ++)
        {
            if (innerAscending)
            m = col-c-1;
            else
            m = c;
            for (int r=0, n;r < row;r ++)
            {   	 	     
            if (flipped)
            n = row-r-1;            
            else 
            n = r;
            // Finds the series that holds rank n in this column; the ranks come from orderCol.
            for (int o = 0; o < row; o ++)
            if (order[o][m] == n)
            {
            // The face mask here comes from the paper rather than from the compass as in paint,
            // and it is flipped for negative values before the containment test.
            shownFace = paper.getShownFace();
            if (negative[o][m])            
            flipFace();            
            if (cubes[o][m].inBar(o,m,x,y))
            {
            target[0] = o;
            target[1] = m;
            return target;
            }
            }            
            }
        }
      return null;
  }


    public Shape getShapeByItem(int series, int a)
    {
	return cubes[series][a].toHtml(); //HTML生成
}

  public Shape getShapeBySeries(int a) 
  {    
  return null;      
  }

     /**
      * row counts series and col counts categories, and these sizes fix every array that init
      * builds later.
      */
     Graph3DBarSt(ChartDataSet table, Chart3DPaper paper)
     {
     	super(table,paper);
        this.table = table;
        this.type = paper.getIntType();

        this.paper = paper;
        col = table.getCategorySize();
        row = table.getSeriesSize();

        // paint reads this as pattern[series], so it must hold at least row entries.
        pattern = (paper.getChartPlatform()).getFillPatternByArarry(0);
        transparent = paper.getProperties().getObject().getFillTransparent()/100f;

     }
     /**
      * Draws column by column and, inside a column, by the ranks from orderCol. Without flipped,
      * ranks run from row-1 down to 0, and columns run from last to first unless innerAscending is
      * set.
      */
     public void paint(Graphics2D d)
     {
     int n, m;

     int[][] order = new int[row][col];
     order = orderCol();
        for (int c=0;c < col;c ++)
        {
            if (!innerAscending)
            m = col-c-1;
            else
            m = c;
      
            for (int r=0;r < row;r ++)
            {   	 	     
            if (!flipped)
            n = row-r-1;
            else  
            n = r; 
            
            for (int o = 0; o < row; o ++)
            if (order[o][m] == n)             
            {
            // The face mask comes from the cube's transformed vertices, so transform must have run
            // after the cubes were built.
            shownFace = compass.shownFace(cubes[o][m].tVertex,0);  
            if (negative[o][m]) 
            flipFace();
            cubes[o][m].setPattern(pattern[o]);
            if (!flipped)
            {
            // The setBVPosition flags mark rank 0 and rank row-1 differently from the middle
            // ranks; in the flipped branch the two outer flags trade places.
            if ( n == 0)
            cubes[o][m].setBVPosition(false, true, true);
            else if ( n == (row -1))
            cubes[o][m].setBVPosition(true, true, false);
            else 
            cubes[o][m].setBVPosition(false, true, false);  
            // In this unflipped view positive cubes use draw2 and negative ones use draw1, and the
            // flipped branch reverses that pairing; the fourth argument is true only for
            // non-negative values.
            if (!negative[o][m])
            cubes[o][m].draw2(d,shownFace, contour, true,contourPen); 
            else
            cubes[o][m].draw1(d,shownFace, contour, false,contourPen);

          }
          else
          {
            if ( n == 0)
            cubes[o][m].setBVPosition(true, true, false);
            else if ( n == (row -1))
            cubes[o][m].setBVPosition(false, true, true);
            else 
            cubes[o][m].setBVPosition(false, true, false);  
            if (!negative[o][m]) 
            cubes[o][m].draw1(d,shownFace, contour, true,contourPen); 
            else
            cubes[o][m].draw2(d,shownFace, contour, false,contourPen);              
          }
          }
          }
          }   
     }
     

     public void setCompass(ChartCompass compass)
     {         this.compass = compass;
     }

    /**
     * Ranks the series of each column from 0 to row-1. Rows whose vertex 7 y is not less than the
     * vertex 0 y of cube [0][0] join one group, which takes ranks from row-1 downward; the other
     * rows take ranks from 0 upward. Each new member then swaps ranks with every earlier member of
     * its group whose vertex 0 y is not greater (first group) or not less (second group) than its
     * own.
     */
    public int[][] orderCol()
    {
    int[][] order = new int[row][col];
    // Scratch lists of the row indexes already placed in each group; they are reused for every
    // column because their counters restart at zero.
    int[] ascendingY = new int[row];
    int[] descendingY = new int[row];
     for (int c=0;c < col;c ++)
     {
     int ascendingYIndex = 0;
     int descendingYIndex = 0;
     int insertValue = 0;        

     for (int r=0;r < row;r ++)
     {                    
     if (cubes[0][0].vertex[0][1] <= cubes[r][c].vertex[7][1])
     {
     if ( ascendingYIndex < row )
     ascendingYIndex+=1;      
     order[r][c] = row - ascendingYIndex;

     insertValue = r;
     ascendingY[ascendingYIndex-1] = insertValue;    
     // The loop also reaches r itself as the last entry, where the swap leaves order unchanged.
     for ( int o = 0; o < ascendingYIndex; o ++)
     if (cubes[ascendingY[o]][c].vertex[0][1] <= cubes[r][c].vertex[0][1])
     {
     int valueSwap = order[ascendingY[o]][c];
     order[ascendingY[o]][c] = order[r][c];
     order[r][c] = valueSwap;
     }
     }
     else
     {
     if ( descendingYIndex < row )
     descendingYIndex+=1;
     order[r][c]  = descendingYIndex - 1;

     insertValue = r;
     descendingY[descendingYIndex -1] = insertValue;
     for (int o = 0;o < descendingYIndex; o ++)
     if (cubes[descendingY[o]][c].vertex[0][1] >= cubes[r][c].vertex[0][1])
     {
     int valueSwap = order[descendingY[o]][c];
     order[descendingY[o]][c] = order[r][c];
     order[r][c] = valueSwap;
     }
     }
     }
     }             

    return order;
    }

     public void locate()
     {
     }


    private void updateOuterAscending()
    {
        if (((paper.getShownFace() >> 5) & 1)==1)
        outerAscending = true;
        else
        outerAscending = false;
    }

    private void updateFlipped()
    {
        if (((paper.getShownFace() >> 3) & 1)==1)
        flipped = true;
        else
        flipped = false;
    }


   /**
    * Applies the matrix to each cube and recomputes its x unit before the view flags are
    * refreshed; the cubes must already have been built by init.
    */
   void transform(ChartMatrix matrix)
   {
      for (int r=0;r < row;r ++)
      for (int c=0;c < col;c ++)
      {
      cubes[r][c].transform(matrix);
      cubes[r][c].updateXUnit();
      }
      updateFlags();
   }

    // swaps each pair of opposite face bits in shownFace
    private void flipFace() 
    {
    // Example: shownFace 5 (bits 0 and 2) becomes 10 (bits 1 and 3). The result is rebuilt from
    // bit 5 down, shifting after each bit but the last, so any bits above 5 are dropped.
    int[] face = new int[6];
    for (int i=0;i<6;i++) 
    face[i] = (shownFace>>i) & 1;                  
    shownFace = 0;
    int i = 5;
    do {
            int j;
            if (i%2 == 0)
            j = i+1;
            else
            j = i-1;
            shownFace += face[j];
            if (i != 0 )
            shownFace <<= 1;
    }
    while (--i >= 0); 
    }

    /**
     * Refreshes the view flags from bits 0, 3 and 5 of the paper's shown-face mask; transform
     * calls it so that paint and search see the current view.
     */
    private void updateFlags()
    {
        updateInnerAscending();
        updateOuterAscending();
        updateFlipped();
    }

 /**
  * Builds every cube. A null value counts as height 0 and a negative value sets its negative flag.
  * Threshold values are sorted, converted to screen lengths and cut into each bar as extra vertex
  * rings.
  */
 public void init()
     {
        setCompass(paper.getCompass());
        contour = paper.getProperties().getObject().isContour();
        contourPen = properties.getContourPen();

        Number curVal;
        float curX = 0;
        float curZ = 0 ;
        float planeX = 0;

        cubes = new ChartCube[row][col];
        unit = paper.getUnit();
        float halfWidth = unit[0] / 2;
        // Example with unit[0] = 40: halfWidth is 20 and curX starts at 30, so the first bar spans
        // x 10 to 30 inside the first category slot 0 to 40. Each later column moves both curX and
        // planeX by unit[0].
        curX = unit[0] / 2 + halfWidth / 2;
        float halfDepth  = unit[2] / 2; 
        float[][] sizes = new float[row][col];
        
        negative = new boolean[row][col];


	nullValues = new boolean[row][col];
         for (int r=0;r < row;r ++)
         for (int c=0;c < col;c ++)
         {
             curVal = ((Chart1DDataSet)dataset).getValue(r,c);
             if (curVal == null)
             {
             sizes[r][c] = 0;
             }
             else                                               
             {
                 sizes[r][c] = curVal.floatValue();
                 if (sizes[r][c] < 0) negative[r][c] = true;
             }
            }
	nullValues = ((Chart1DDataSet)dataset).isNullValue();

        if ((paper.getProperties().getObject().isShowThresholdLine())&&
        (paper.getProperties().getObject().isShowThresholdLine2()))
        {
        thresholdCount = 2;
        thresholdValues = new float[thresholdCount];
        thresholdColors = new Color[thresholdCount];
        thresholdValues[0] = paper.getProperties().getObject().getThresholdValue();
        thresholdValues[1] = paper.getProperties().getObject().getThresholdValue2();
	thresholdColors[0] = paper.getProperties().getObject().getThresholdLineColor();
	thresholdColors[1] = paper.getProperties().getObject().getThresholdLineColor2();        
	}
	else if (paper.getProperties().getObject().isShowThresholdLine())
	{
        thresholdCount = 1;
        thresholdValues = new float[thresholdCount];
        thresholdColors = new Color[thresholdCount];
        thresholdValues[0] = paper.getProperties().getObject().getThresholdValue();
	thresholdColors[0] = paper.getProperties().getObject().getThresholdLineColor();        
	}
	else if (paper.getProperties().getObject().isShowThresholdLine2())
	{
        thresholdCount = 1;
        thresholdValues = new float[thresholdCount];
        thresholdColors = new Color[thresholdCount];
        thresholdValues[0] = paper.getProperties().getObject().getThresholdValue2();
	thresholdColors[0] = paper.getProperties().getObject().getThresholdLineColor2();        
	}
	else
	{
        thresholdCount = 0;
        thresholdValues = new float[thresholdCount];
        thresholdColors = new Color[thresholdCount];    
	}

	// After pass i, slot i holds the smallest remaining value, and each swap moves the matching
	// color too, so two lines given as 80 and 20 end up as 20 then 80.
	for(int i = 0; i < thresholdCount; i++)
	{
	float tmp2 = 0;
	for(int j = i; j < thresholdCount; j++)
	{
	if(thresholdValues[i] > thresholdValues[j])
	{
	float tmp = thresholdValues[j];
	thresholdValues[j]=thresholdValues[i];
	thresholdValues[i] = tmp;
	Color tmp3 = thresholdColors[j];
	thresholdColors[j]=thresholdColors[i];
	thresholdColors[i] = tmp3;		
	}
	}
	}	
	float[] tempY = new float[thresholdCount];
	for(int temp = 0; temp < thresholdCount; temp++)
	{
        tempY[temp] = paper.availableLength(thresholdValues[temp]*unit[1]);

	// Any nonzero screen position below 2, negative ones included, is moved up by 5.
	if (tempY[temp] < 2&&tempY[temp]!=0)
	tempY[temp] +=5;
	}		

        float tempHeight = 0;
        // Every bar's depth runs from baseZ - halfDepth to baseZ, while the threshold planes span
        // curZ to curZ + 2 * unit[2].
        float baseZ = curZ + unit[2] + halfDepth /2 ;
        for (int c=0;c < col;c ++)
        { 
        // tempHeight3 and tempHeight2 hold the most recent non-negative and negative heights in
        // this column. A bar's bottom sits at the screen length of the last one with the same
        // sign, or at 0 when there is none.
        float tempHeight3 = 0;
        float tempHeight2 = 0;
	float increment = 0, increment2 = 0;
	float tempArea = curX;
	float valueCount = 0;
	float tempCenter = 0;
	float increment3;
        for (int r=0;r < row;r ++)
        {
        cubes[r][c] = new ChartCube();
        tempHeight = sizes[r][c]* unit[1];        
        if (tempHeight < 0)
        increment = paper.availableLength(tempHeight2);
        else
        increment = paper.availableLength(tempHeight3); 

	// Passed to setNumber as {threshold count, rings inserted into this bar, thresholds at or past
	// the bar's bottom on the side away from its top}.
	int[] tempNumber = new int[3];
	tempNumber[0] = thresholdCount;
	tempNumber[1] = 0;
	tempNumber[2] = 0;

	// These first four vertices form the bottom ring, so vertex 0 is the point that orderCol
	// compares.
	cubes[r][c].addVertex(tempArea-halfWidth,increment,baseZ-halfDepth);
        cubes[r][c].addVertex(tempArea,increment,baseZ-halfDepth);
        cubes[r][c].addVertex(tempArea,increment,baseZ);
        cubes[r][c].addVertex(tempArea-halfWidth,increment,baseZ);

        float valueConstant = 0;
        if (tempHeight >= 0)
        {
        increment3 = paper.availableLength(tempHeight);
        tempHeight3 = tempHeight;
        }
        else
        {
        increment3 = paper.availableLength(tempHeight);
        tempHeight2 = tempHeight;
	}
	// For a bar growing upward, thresholds are taken lowest first; for one growing downward,
	// highest first. This way the inserted rings always run from the bottom ring toward the top
	// ring, and only thresholds strictly between the two ends add a ring.
	if(increment <= increment3)
	{
		for(int i = 0; i < thresholdCount; i++)
		{
		if((tempY[i] < increment3)&&(tempY[i] > increment))
		{		      
		cubes[r][c].addVertex(tempArea-halfWidth,tempY[i],baseZ-halfDepth);
		cubes[r][c].addVertex(tempArea,tempY[i],baseZ-halfDepth);
		cubes[r][c].addVertex(tempArea,tempY[i],baseZ);
		cubes[r][c].addVertex(tempArea-halfWidth,tempY[i],baseZ);
		tempNumber[1]++;
		}
		else if (tempY[i] <= increment)
		{
		tempNumber[2]++; 		
		}
		}
	}
	else
	{
		for(int i = (thresholdCount-1); i >=0; i--)
		{
		if((tempY[i] > increment3)&&(tempY[i] < increment))
		{		      
		cubes[r][c].addVertex(tempArea-halfWidth,tempY[i],baseZ-halfDepth);
		cubes[r][c].addVertex(tempArea,tempY[i],baseZ-halfDepth);
		cubes[r][c].addVertex(tempArea,tempY[i],baseZ);
		cubes[r][c].addVertex(tempArea-halfWidth,tempY[i],baseZ);
		tempNumber[1]++; 		
		}
		else if (tempY[i] >= increment)
		{
		tempNumber[2]++;
		}
		}
	}
 
											      
	// The top ring sits at the bar's own value; when no rings are inserted these are vertices 4 to
	// 7.
	cubes[r][c].addVertex(tempArea-halfWidth,increment3,baseZ-halfDepth);
        cubes[r][c].addVertex(tempArea,increment3,baseZ-halfDepth);
        cubes[r][c].addVertex(tempArea,increment3,baseZ);
        cubes[r][c].addVertex(tempArea-halfWidth,increment3,baseZ);


	// Each threshold also adds a four-vertex plane that covers the whole category slot, stored
	// after the top ring in the same order as the inserted rings.
	if(increment <= increment3)
	{								
									      
        for(int i = 0; i < thresholdCount; i++)
	{
	cubes[r][c].addVertex(planeX,tempY[i],curZ);
	cubes[r][c].addVertex(planeX+unit[0],tempY[i],curZ);
	cubes[r][c].addVertex(planeX+unit[0],tempY[i],curZ+unit[2]*2);
	cubes[r][c].addVertex(planeX,tempY[i],curZ+unit[2]*2);
	}
	}
	else
	{
		for(int i = (thresholdCount-1); i >= 0; i--)
		{
		cubes[r][c].addVertex(planeX,tempY[i],curZ);
		cubes[r][c].addVertex(planeX+unit[0],tempY[i],curZ);
		cubes[r][c].addVertex(planeX+unit[0],tempY[i],curZ+unit[2]*2);
		cubes[r][c].addVertex(planeX,tempY[i],curZ+unit[2]*2);
		}		
	}				 

        cubes[r][c].setNumber(tempNumber);
	cubes[r][c].setThresholdColor(thresholdColors,transparent);
	// Marks the cube as a null-value bar; its height was already taken as 0 above.
	if(nullValues[r][c])
	{
		   cubes[r][c].isNullValueBar(true);
	}

        }
        curX += unit[0];
        planeX += unit[0];
        }
          
}
    private void updateInnerAscending()
    {
        // innerAscending is true only when bit 0 of the paper's shown-face mask is clear.
        if ((paper.getShownFace() & 1) == 1)
        innerAscending = false;
        else
        innerAscending = true;
    }

}
