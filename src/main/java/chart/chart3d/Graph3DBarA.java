/*
 * Builds and draws a grid of 3D bars, one per series and category value of a Chart1DDataSet, with
 * each bar's vertices split at up to two threshold levels taken from the paper's properties. The
 * constructor reads the grid size, fill patterns and transparency. init then loads the values,
 * sorts the thresholds and creates one ChartCube per cell. transform moves every cube through a
 * matrix and rereads the ordering flags from the paper's shown-face bits; paint walks the cubes in
 * the order those flags give, and search walks them in the opposite order to find the bar under a
 * point. init must run before transform, paint, search or the shape getters, since they all index
 * the cubes array it fills.
 */
package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

public class Graph3DBarA extends Chart3DObject
{
	float[][] valueCopy;
    ChartDataSet table;
    Chart3DPaper paper;
    protected int[] grpIdx;
    /**
     * Face bitmask for the cube being drawn or tested; paint and search rewrite it for each cube,
     * and rotateShownFace pair-swaps it for negative bars.
     */
    int shownFace;
    protected int[][] barIdx;   
    ChartPenStyle pen;
    protected boolean contour;
    private ChartPenStyle contourPen;
    private ChartCompass compass;
    /**
     * Indexed [series][category], like values and negative; filled by init.
     */
    ChartCube[][] cubes;
    /**
     * True where the value is below zero; null values are stored as 0 and are not negative.
     */
    boolean[][] negative;
    protected ChartMatrix tempM = new ChartMatrix();
    private boolean outerAscending;
    private boolean innerAscending;
    private boolean reversed;
	int[] type;
	protected ChartMatrix matrix;
	protected int col;
    protected int row;
    protected int numofTicks;
    protected ChartFillPattern pattern[];
    /**
     * Per-axis sizes from the paper: unit[0] is the slot width along x, unit[1] scales a value to
     * a length, and unit[2] is the slot depth along z.
     */
    float[] unit;
    float[][] values;
    /**
     * init resets this to 0, 1 or 2 according to which threshold lines are shown.
     */
    int thresholdCount = 2;
    float[] thresholds;
	Color[] thresholdColors;
	float transparent = 0.6f;
    
    /**
     * Collects every bar's outline into a row-by-column array with the same [series][category]
     * layout as cubes.
     */
    public Shape[][] getItemShapes(int gridIndex){
    	Shape[][] shapes = new Shape[row][col];
		for (int j = 0; j < row; j++)
			for (int k = 0; k < col; k++)
				shapes[j][k] = getShapeByItem(j, k);

		return shapes;
	}
    
    /**
     * Tests bars in the reverse of paint's order: paint counts series down when outerAscending is
     * false, and this counts down when it is true; categories work the same way. The bar drawn
     * last is therefore tested first. Returns {series, category} for the first bar that contains
     * the point, or null if none does.
     */
    public int[] search(int x, int y){
		int[] index = new int[2];

        int seriesIndex;
        int newCategoryIndex;

		for (int j = 0; j < row; j++) {
		    seriesIndex = j;
		    if (outerAscending)
		        seriesIndex = row - j - 1;
			for (int k = 0; k < col; k++) {
			    newCategoryIndex = k;
			    if (innerAscending)
			        newCategoryIndex = col - k - 1;
			    // The shownFace field is refreshed from the paper's mask for each cell and
			    // pair-swapped for negative bars, while paint takes it from the compass instead.
			    shownFace = paper.getShownFace();
				if (negative[seriesIndex][newCategoryIndex])
		            rotateShownFace();
		        
		        
				if (cubes[seriesIndex][newCategoryIndex].inBar(seriesIndex, newCategoryIndex, x, y)) {
					index[0] = seriesIndex;
					index[1] = newCategoryIndex;
					return index;
				}
			}
		}
		return null;
	}
    
    public Shape getShapeByItem(int series, int category) {
        return cubes[series][category].toHtml();
    }
    
    public Shape getShapeBySeries(int series) {
        return null;
    }
    
    public Shape getHTMLShape() {
		   return null;
		}
    
	/**
	 * Rows are series and columns are categories. paint indexes pattern by either one, so it needs
	 * enough entries for whichever index is used.
	 */
	Graph3DBarA(ChartDataSet table, Chart3DPaper paper)
    {
        super(table ,paper);
		this.table = table;
		
		type = paper.getIntType();
		this.paper = paper;
		col = table.getCategorySize();
    	row = table.getSeriesSize();
    	pattern = paper.getChartPlatform().getFillPatternByArarry(0);
    	
    	transparent=(paper.getProperties()).getObject().getFillTransparent()/100;
    }

    /**
     * When outerAscending or innerAscending is false, the matching index runs from its last
     * element down to 0.
     */
    public void paint(Graphics2D g)
    {
		
        int seriesIndex;
        int newCategoryIndex;
		
        for (int j = 0; j < row; j++) {
            
			seriesIndex = j;
			if(!outerAscending) 
				seriesIndex = row -j - 1;
			
            for(int k = 0; k < col; k++) {
                
				newCategoryIndex = k;
				if(!innerAscending)
					newCategoryIndex = col - k - 1;
			
				
				// Visible faces come from the compass applied to the cube's transformed vertices.
				// For a negative bar, the face bits are pair-swapped.
				shownFace = compass.shownFace(cubes[seriesIndex][newCategoryIndex].tVertex, 0);
			
				if (negative[seriesIndex][newCategoryIndex])
					rotateShownFace();
				
				// With one group per bar and XZ not turned, the fill follows the category;
				// otherwise it follows the series, replacing the per-series pattern set in init.
				if ((dataset.getChartDataSetModel().isOneGroupForBar()) && !dataset.getChartDataSetModel().isTurnedXZ())
				{
					cubes[seriesIndex][newCategoryIndex].setPattern(pattern[newCategoryIndex]);
				}
				else
				{
					cubes[seriesIndex][newCategoryIndex].setPattern(pattern[seriesIndex]);
				}
					
				// A positive bar uses draw1 when reversed and draw2 otherwise, and a negative bar
				// uses the other call. The boolean argument is true only for non-negative bars.
				if (reversed){
					if (!negative[seriesIndex][newCategoryIndex])
						cubes[seriesIndex][newCategoryIndex].draw1(g, shownFace, contour, true, contourPen);
					  else
						cubes[seriesIndex][newCategoryIndex].draw2(g, shownFace, contour, false, contourPen);
			    
				}else if (!negative[seriesIndex][newCategoryIndex])
						cubes[seriesIndex][newCategoryIndex].draw2(g, shownFace, contour, true, contourPen);
					  else
						cubes[seriesIndex][newCategoryIndex].draw1(g, shownFace, contour, false, contourPen);
                
            }
        }
    }
     
    /**
     * Must be set before paint, which asks the compass for each cube's faces; init sets it from
     * the paper.
     */
    public void setCompass(ChartCompass compass)
    {
        this.compass = compass;        
    }

    void locate()
    {
    }
    private void updateOuterAscending()
	{
	    // Bit 5 of the paper's face mask; for example, a mask of 32 makes this true.
	    if (((paper.getShownFace() >> 5) & 1) == 1)
			outerAscending = true;
		else
			outerAscending = false;	
	}
    
    private void updateReversed()
	{
        // Bit 3 of the mask; for example, a mask of 8 makes this true.
        if (((paper.getShownFace() >> 3) & 1) == 1)
			reversed = true;
        else
			reversed = false;
    }
    
    /**
     * Applies the matrix to each cube and refreshes its x unit. It then rereads the ordering
     * flags, so paint and search after this call follow the current face mask.
     */
    void transform(ChartMatrix matrix)
    {
		for (int i = 0; i < row; i++)
			for (int j = 0; j < col; j++)
			{
				cubes[i][j].transform(matrix);
				cubes[i][j].updateXUnit();
			}
		updateFaceState();
    }

	// swaps each pair of face bits (0<->1, 2<->3, 4<->5) and reverses their order
	private void rotateShownFace() {
		// Bits above 5 are dropped. Example: 0b000101 (5) has bits 0 and 2, which move to bits 1
		// and 3, giving 0b001010 (10).
		int[] arr = new int[6];
		for (int i = 0; i < 6; i++) {
			arr[i] = (shownFace >> i) & 1;
		}
		
		shownFace = 0;
		
		for (int i = 5; i >= 0; i--) {
			int index = i % 2 == 0 ? i + 1 : i - 1;
			shownFace += arr[index];
			if(i != 0) 
				shownFace <<= 1;
		}
	}
	
	private void updateFaceState()
	{
	    // Each of these only reads the paper's face mask, so their order does not matter.
	    updateInnerAscending();
	    updateOuterAscending();
	    updateReversed();
	}
	
	public void init()
	{
		setCompass(paper.getCompass());
		contour = paper.getProperties().getObject().isContour();
		// properties is inherited: the contour pen comes from it, while the contour flag comes
		// from the paper.
		contourPen = properties.getContourPen();
		
        cubes = new ChartCube[row][col];
		//Store the bar values into Array
	    this.values = new float[row][col];
	    negative = new boolean[row][col];
		pen = new ChartPenStyle("Solid Line");
		this.unit = paper.getUnit();
		
		// Each bar is half a slot wide and half a slot deep.
		float width = unit[0] / 2;
		float depth = unit[2] / 2;
		
		float originY = paper.getOriginY();
		
		// the coordinate of the upper left front corner of each bar  
		float originX = unit[0] * 3 /4;
		// With unit[0]=40, the first bar spans x 10..30, centred in its 0..40 slot. z is placed
		// the same way using unit[2].
		float originZ = unit[2] - depth / 2;
		float x;
		float z = originZ;
		
		float originXInPercentage = 0;
		float originZInPercentage = 0;
		float value;
		float originYAvail;
		
		//initialize the values[][], put the bar values into it
		for (int j = 0; j < row; j++) {
			for(int k = 0; k < col; k++) {
				Number value1 = ((Chart1DDataSet)dataset).getValue(j, k);
				// A missing value still gets a cube, which is flagged as a null bar once its
				// vertices are built.
				if(value1!=null)
				{
					values[j][k] = value1.floatValue();
					if (values[j][k] < 0) 
						negative[j][k] = true;
					else
						negative[j][k] = false;
				}
				else
				{
					values[j][k]=0;
					negative[j][k] = false;
				}
			}
		}
		
		
		// Picks which of the two threshold lines are active, together with their colors.
		if(paper.getProperties().getObject().isShowThresholdLine()&& paper.getProperties().getObject().isShowThresholdLine2()){
			this.thresholdCount=2;
			this.thresholds=new float[thresholdCount];
			this.thresholdColors=new Color[thresholdCount];
			this.thresholds[0]=paper.getProperties().getObject().getThresholdValue();
			this.thresholds[1]=paper.getProperties().getObject().getThresholdValue2();
			this.thresholdColors[0]=paper.getProperties().getObject().getThresholdLineColor();
			this.thresholdColors[1]=paper.getProperties().getObject().getThresholdLineColor2();
		}else if(paper.getProperties().getObject().isShowThresholdLine()){
			this.thresholdCount=1;
			this.thresholds=new float[thresholdCount];
			this.thresholdColors=new Color[thresholdCount];
			this.thresholds[0]=paper.getProperties().getObject().getThresholdValue();
			this.thresholdColors[0]=paper.getProperties().getObject().getThresholdLineColor();
		}else if(paper.getProperties().getObject().isShowThresholdLine2()){
			this.thresholdCount=1;
			this.thresholds=new float[thresholdCount];
			this.thresholdColors=new Color[thresholdCount];
			this.thresholds[0]=paper.getProperties().getObject().getThresholdValue2();
			this.thresholdColors[0]=paper.getProperties().getObject().getThresholdLineColor2();
		}else{
			this.thresholdCount=0;
			this.thresholds=new float[thresholdCount];
			this.thresholdColors=new Color[thresholdCount];
		}
		float tempNo=0;
		// Sorts thresholds ascending and swaps colors with them, so each color stays with its
		// level. For example, {50, 20} with {red, blue} becomes {20, 50} with {blue, red}.
		for(int i=0;i<thresholdCount;i++){
			for(int j=i;j<thresholdCount;j++){
				if(this.thresholds[i]>this.thresholds[j]){
					tempNo=this.thresholds[j];	
					this.thresholds[j]=this.thresholds[i];
					this.thresholds[i]=tempNo;
					Color tempColor=this.thresholdColors[j];
					this.thresholdColors[j]=this.thresholdColors[i];
					this.thresholdColors[i]=tempColor;
				}
			}
		}
		float[] availableThresholds=new float[thresholdCount];
		
		for(int n=0;n<thresholdCount;n++){
			// Converted to a drawing length the same way as bar values. A result below 2 that is
			// not 0 is raised by 3.
			availableThresholds[n]=paper.availableLength((thresholds[n]*unit[1]));
			if(availableThresholds[n]<2 && availableThresholds[n]!=0){
				availableThresholds[n]+=3;
			}
		}
		// build the vertices of each cube, split at the threshold levels
		int[] number = null;
		// x steps one slot width per category and z one slot depth per series. The InPercentage
		// pair starts at 0 and tracks the slot's corner rather than the bar's.
		for (int j = 0; j < row; j++, z += unit[2], originZInPercentage += unit[2]) {
			x = originX;
			originXInPercentage = 0;	
			for(int k = 0; k < col; k++, x += unit[0], originXInPercentage += unit[0]) {
                cubes[j][k] = new ChartCube();
                cubes[j][k].count=this.thresholdCount;
				cubes[j][k].setPattern(pattern[j]);
				value = paper.availableLength((values[j][k]*unit[1]));
				originYAvail = paper.availableOriginY(originY);
				// Holds the threshold count, the rings added between base and top, and the
				// thresholds at or behind the base.
				number = new int[3];
				number[0]=thresholdCount;
				number[1]=0;
				number[2]=0;
				// face at the origin
				cubes[j][k].addVertex(x - width, originYAvail, z - depth);
                cubes[j][k].addVertex(x, originYAvail, z - depth);
                cubes[j][k].addVertex(x, originYAvail, z);
                cubes[j][k].addVertex(x - width, originYAvail, z);
                // An upward bar (base not above top) visits thresholds low to high and a downward
                // one high to low, so rings are added from the base outward. A threshold past the
                // top adds nothing.
                if(originYAvail<=value)
                for(int m=0;m<thresholdCount;m++){
                	if(availableThresholds[m]<value && availableThresholds[m]>originYAvail){
                		cubes[j][k].addVertex(x - width, availableThresholds[m], z - depth);
                        cubes[j][k].addVertex(x, availableThresholds[m], z - depth);
                        cubes[j][k].addVertex(x, availableThresholds[m], z);
                        cubes[j][k].addVertex(x - width, availableThresholds[m], z);
                        number[1]++;
                	}
					else if(availableThresholds[m]<=originYAvail){
						number[2]++;
					}
                }
                else
                for(int m=thresholdCount-1;m>=0;m--){
                	if(availableThresholds[m]>value && availableThresholds[m]<originYAvail){
                		cubes[j][k].addVertex(x - width, availableThresholds[m], z - depth);
                        cubes[j][k].addVertex(x, availableThresholds[m], z - depth);
                        cubes[j][k].addVertex(x, availableThresholds[m], z);
                        cubes[j][k].addVertex(x - width, availableThresholds[m], z);
                        number[1]++;
        			}
        			else if(availableThresholds[m]>=originYAvail){
        				number[2]++;
        			}
                }
                
                // Top face, placed after the base and any threshold rings.
                cubes[j][k].addVertex(x - width, value, z - depth);
                cubes[j][k].addVertex(x, value, z - depth);
                cubes[j][k].addVertex(x, value, z);
                cubes[j][k].addVertex(x - width, value, z);
                // Every threshold then adds a plane covering the whole slot, in the same order as
                // the rings. Example: thresholds 10 and 30 with base 0 and top 20 give 20 vertices
                // (4 base, 4 ring, 4 top, 8 plane) and number {2, 1, 0}.
                if(originYAvail<=value)
        		
                for(int n=0;n<thresholdCount;n++){
        			cubes[j][k].addVertex(originXInPercentage, availableThresholds[n],originZInPercentage);
        			cubes[j][k].addVertex(originXInPercentage + unit[0], availableThresholds[n],originZInPercentage);
        			cubes[j][k].addVertex(originXInPercentage + unit[0], availableThresholds[n],originZInPercentage + unit[2]);
        			cubes[j][k].addVertex(originXInPercentage, availableThresholds[n],originZInPercentage + unit[2]);
        		} 
                else
        		for(int n=thresholdCount-1;n>=0;n--){
        			cubes[j][k].addVertex(originXInPercentage, availableThresholds[n],originZInPercentage);
        			cubes[j][k].addVertex(originXInPercentage + unit[0], availableThresholds[n],originZInPercentage);
        			cubes[j][k].addVertex(originXInPercentage + unit[0], availableThresholds[n],originZInPercentage + unit[2]);
        			cubes[j][k].addVertex(originXInPercentage, availableThresholds[n],originZInPercentage + unit[2]);
        		} 
				
                cubes[j][k].setNumber(number);
                // Colors are in sorted threshold order, matching the rings and planes.
                cubes[j][k].setThresholdColor(thresholdColors, transparent);
				if(((Chart1DDataSet)dataset).getValue(j,k)==null)
				{
					cubes[j][k].isNullValueBar(true);
				}
			}
		}
	}

    private void updateInnerAscending()
	{
	    if ((paper.getShownFace() & 1) == 1)
			innerAscending = false;
	    else
			innerAscending = true;
	}
    
}
