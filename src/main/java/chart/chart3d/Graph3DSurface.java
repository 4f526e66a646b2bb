/*
 * Draws a 3D surface chart. init places each data value on a grid, with category along x, series
 * along z and the scaled value along y, and wraps each point in a small cube used for hit tests
 * and item shapes. It then splits every grid cell into two triangles along a diagonal through its
 * highest corner. countStrips, setBottom, setPoints and makeStrips cut each triangle into
 * horizontal bands at the y-axis tick levels, and each band gets its own fill pattern. transform
 * applies a matrix to the cubes and strips and then refreshes the two direction flags, which set
 * the order in which paint walks cells and search walks points. init must run before transform,
 * paint, search or getItemShapes, since they read the arrays it builds.
 */
package chart.chart3d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * This class represents a surface chart in the 3D. 
 *
 */
public class Graph3DSurface extends Chart3DObject {

	ChartDataSet table;

	Chart3DPaper paper;

	int type[];

	/**
	 * One box per data point, indexed [series][category], with half-width gap around the point;
	 * search and getShapeByItem read it.
	 */
	private ChartCube cube[][];

	/**
	 * Half the edge length of each point cube, in scene units.
	 */
	private int gap = 5;

	/**
	 * Per cell [row-1][col-1], the triangle front–last–lastLeft; only its outline is drawn, and
	 * only when index is set.
	 */
	private Chart3DStrip[][] bar;

	/**
	 * Per cell, the second triangle front–last–lastRight, outlined the same way.
	 */
	private Chart3DStrip quadrangle2[][];

	/**
	 * Band strips per cell as [series cell][category cell][band][triangle], where triangle 0 lies
	 * inside bar and 1 inside quadrangle2; only the first sliceNum1 or sliceNum2 bands are painted
	 * or transformed.
	 */
	private Chart3DStrip surface[][][][];

	/**
	 * Fill patterns indexed by band number; its length is the number of band slots init reserves
	 * per triangle.
	 */
	private ChartFillPattern[] fp;

	private int col;

	private int row;
	
	/**
	 * Scratch corners of the cell being built, reused for every cell.
	 */
	private float[][] quad1;

	/**
	 * Contour flag from the paper's properties; when set, triangle outlines are drawn.
	 */
	private boolean index;

	private ChartPenStyle surfaceLine;

	/**
	 * Number of bands in each cell's first triangle.
	 */
	private int[][] sliceNum1;

	/**
	 * Number of bands in each cell's second triangle.
	 */
	private int[][] sliceNum2;

	/**
	 * Band index of the first triangle's lowest vertex, which is also the fp index of that
	 * triangle's bottom band.
	 */
	private int[][] startSlice1;

	private int[][] startSlice2;

	/**
	 * Set from bit 0 of the shown-face value, true when that bit is clear; when true, paint walks
	 * categories upward and search walks them downward.
	 */
	private boolean SDirection;

	/**
	 * Set from bit 5 of the shown-face value; when true, paint walks series upward and search
	 * walks them downward.
	 */
	private boolean ODirection;

	/**
	 * Scale from the paper: base[0] is the x step per category, base[1] the y length per axis
	 * unit, base[2] the z step per series.
	 */
	private float base[];

	/**
	 * Y-axis tick pace; each band above firstPoint spans this many axis units.
	 */
	private float part;

	/**
	 * Scene y of the axis origin, added to every scaled value.
	 */
	private float standard = 0.0f;

	private float[][] standardMatrix1;

	private float[][] standardMatrix2;

	/**
	 * First labelled y value; when mark is set, band boundaries sit on it and at each part above
	 * it.
	 */
	private float firstPoint;

	/**
	 * True when the first label differs from the axis minimum; band 0 then ends at firstPoint
	 * rather than one part above the minimum.
	 */
	private boolean mark;

	/**
	 * Scene-unit offset subtracted from every tick boundary so that boundary 1 lands on
	 * firstPoint; zero when mark is false.
	 */
	private float shift;
	
	/**
	 * This method set the bottom for the surface.
	 * @param vertexVal float
	 * @param start float the starting value for the axis Y
	 * @param part float the step value between two tick marks
	 * @return int
	 */
	private int setBottom(float vertexVal,float start,float part){
		// The result is the index of the band that holds the vertex, and it also picks the fill
		// pattern. With a short first band, a value from firstPoint on gets one extra step and is
		// measured from firstPoint. With min 0, firstPoint 5, part 10 and value 27, this gives 1 +
		// 2 = 3. A step equal to fp.length is pulled back to the last pattern.
		int step=0;
		// Undoes the scaling init applies (y = value * base[1] + standard) to get back to axis
		// units.
		float y=(vertexVal - standard) / base[1];
		float temp=paper.availableValue(y);
		float temp1=fp.length;
		float temp2=temp-start;
		if(mark){
			if(temp>=firstPoint)step++;
			temp2=temp-firstPoint;
		}
		// The int cast truncates toward zero, so a value less than one part below firstPoint still
		// yields band 0.
		step +=(int)(temp2/part);
		return step==temp1?(int)temp1-1:step;
	}

	/**
	 * Returns a [series][category] grid of point-cube shapes taken from getShapeByItem.
	 */
	public Shape[][] getItemShapes(int index) {
		if (row < 2 || col < 2)
			return null;
		Shape[][] shape = new Shape[row][col];

		for(int i=0;i<row;i++)
			for (int p = 0; p < col; p++)
				shape[i][p] = getShapeByItem(i, p);

		return shape;
	}

	/**
	 * Returns {series, category} of the first cube whose area holds (x, y), or null. Cubes are
	 * tried in the reverse of the order paint walks cells, so where points overlap, the one
	 * further along paint's order is found first.
	 */
	public int[] search(int x, int y) {
		if (row < 2 || col < 2)
			return null;
		int[] i = new int[2];
		// Search from ODirection
		for(int k=0;k<row;k++){
			int outer=k;
			if(ODirection)outer=row-k-1;
			// Search from SDirection ..
			for(int j=0;j<col;j++){
				int inner=j;
				if(SDirection)inner=col-j-1;
				if(cube[outer][inner].inBar(outer, inner, x, y)){
					i[0]=outer;
					i[1]=inner;
					return i;
				}
			}
		}
		return null;
	}

	/**
	 * Shape of the point cube for series toItem and category tier, as produced by
	 * ChartCube.toHtml.
	 */
	public Shape getShapeByItem(int toItem, int tier) {
		return cube[toItem][tier].toHtml();
	}

	/**
	 * Only records the data and the pattern list; geometry is built later by init. row counts
	 * series and col counts categories.
	 */
	public Graph3DSurface(ChartDataSet table, Chart3DPaper paper) {
		super(table, paper);
		this.table = table;
		this.type = paper.getIntType();
		this.paper = paper;
		col = table.getCategorySize();
		row = table.getSeriesSize();
		fp = paper.getChartPlatform()
				.getChartFillPatternForSurface(paper);
	}

	/**
	 * x and y run upward when their flag is set and downward otherwise, so cells painted later
	 * cover earlier ones. Within a cell the two triangles also swap order: with ODirection set,
	 * triangle 0's bands come first, then its outline, then triangle 1; when it is clear, the
	 * order is reversed.
	 */
	public void paint(Graphics2D g2) {
		if (row < 2 || col < 2)
			return;
		for (int i = 0; i < row - 1; i++) {
			// row - i - 1 - 1 counts down from the last cell index, row-2, to 0.
			int x =ODirection?i:(row - i - 1 - 1);
			for (int j = 0; j < col - 1; j++) {
				int y =SDirection?j:(col - j - 1 - 1);
				if(ODirection){
					for (int surfaceNum = 0; surfaceNum < sliceNum1[x][y]; surfaceNum++) {
						if (surface[x][y][surfaceNum][0] != null) {
							surface[x][y][surfaceNum][0].fillSurface(g2);
							surface[x][y][surfaceNum][0].drawSurfaceGrid(g2);
						}
					}
					if (bar[x][y] != null) {
						if (index) {
							bar[x][y].drawSurfaceContour(g2);
						}
						for (int surfaceNum = 0; surfaceNum < sliceNum2[x][y]; surfaceNum++) {
							if (surface[x][y][surfaceNum][1] != null) {
								surface[x][y][surfaceNum][1].fillSurface(g2);
								surface[x][y][surfaceNum][1].drawSurfaceGrid(g2);
							}
						}
						if (quadrangle2[x][y] != null) {
							if (index) {
								quadrangle2[x][y].drawSurfaceContour(g2);
							}
						}
					}
				}
				else{
					for (int surfaceNum = 0; surfaceNum < sliceNum2[x][y]; surfaceNum++) {
						if (surface[x][y][surfaceNum][1] != null) {
							surface[x][y][surfaceNum][1].fillSurface(g2);
							surface[x][y][surfaceNum][1].drawSurfaceGrid(g2);
						}
					}
					if (quadrangle2[x][y] != null) {
						if (index) {
							quadrangle2[x][y].drawSurfaceContour(g2);
						}
						for (int surfaceNum = 0; surfaceNum < sliceNum1[x][y]; surfaceNum++) {
							if (surface[x][y][surfaceNum][0] != null) {
								surface[x][y][surfaceNum][0].fillSurface(g2);
								surface[x][y][surfaceNum][0].drawSurfaceGrid(g2);
							}
						}
						if (bar[x][y] != null) {
							if (index) {
								bar[x][y].drawSurfaceContour(g2);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Packs three vertices as the rows of a 3x3 matrix in the given order; init passes them as
	 * top, middle and bottom by y.
	 */
	private float[][] makeMatrix(float vertex1x, float vertex1y, float vertex1z,
			float vertex2x, float vertex2y, float vertex2z, float vertex3x,
			float vertex3y, float vertex3z) {
		float[][] temp = new float[3][3];
		temp[0][0] = vertex1x;
		temp[0][1] = vertex1y;
		temp[0][2] = vertex1z;
		temp[1][0] = vertex2x;
		temp[1][1] = vertex2y;
		temp[1][2] = vertex2z;
		temp[2][0] = vertex3x;
		temp[2][1] = vertex3y;
		temp[2][2] = vertex3z;
		return temp;
	}

	/**
	 * Nothing to place here; all geometry comes from init.
	 */
	public void locate() {
	}

	private void updateODirection(){
		if (((paper.getShownFace() >> 5) & 1) == 1)ODirection = true;
		else ODirection = false;
	}

	/**
	 * Cell strips and their painted bands are transformed only when both triangles of the cell
	 * exist. The direction flags are refreshed last, so the next paint or search uses the new
	 * view.
	 */
	public void transform(ChartMatrix matrix) {
		if (col < 2 || row < 2)
			return;
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				if (cube[i][j] != null)
					cube[i][j].transform(matrix);
			}
		}
		for (int x = 0; x < row - 1; x++) {
			for (int j = 0; j < col - 1; j++) {
				if(bar[x][j] != null){
					bar[x][j].transform(matrix);
					if(quadrangle2[x][j]!=null){
						quadrangle2[x][j].transform(matrix);
						for(int i=0;i<sliceNum1[x][j];i++)
							if(surface[x][j][i][0]!=null)
								surface[x][j][i][0].transform(matrix);
						for(int i=0;i<sliceNum2[x][j];i++)
							if(surface[x][j][i][1]!=null)
								surface[x][j][i][1].transform(matrix);
					}
				}
			}
		}
		updateDirection();
	}

	/**
	 * Cuts a triangle, given as rows top, middle and bottom by y, at each inner band boundary. The
	 * result has 2*slicesNum+1 rows. The last three hold the bottom, middle and top vertices. For
	 * boundary i, row 2i is where the level crosses the long bottom–top edge, and row 2i+1 is
	 * where it crosses the bottom–middle or middle–top edge.
	 */
	private float[][] setPoints(float availableMatrix[][],
			int slicesNum, int startSlice, float base, float start) {
		// Here the parameter base is the tick pace and start is the axis minimum, while this.base
		// is the field; sliceLength is one band's height in scene units.
		float sliceLength = base * this.base[1];
		float startPoint = start * this.base[1] + standard;
		float tempF1 = 0.0f;
		float tempF2 = 0.0f;
		float[][] shape = new float[slicesNum * 2 + 1][3];
		shape[slicesNum * 2][0] = availableMatrix[0][0];
		shape[slicesNum * 2][1] = availableMatrix[0][1];
		shape[slicesNum * 2][2] = availableMatrix[0][2];
		shape[slicesNum * 2 - 1][0] = availableMatrix[1][0];
		shape[slicesNum * 2 - 1][1] = availableMatrix[1][1];
		shape[slicesNum * 2 - 1][2] = availableMatrix[1][2];
		shape[slicesNum * 2 - 2][0] = availableMatrix[2][0];
		shape[slicesNum * 2 - 2][1] = availableMatrix[2][1];
		shape[slicesNum * 2 - 2][2] = availableMatrix[2][2];
		float tempF3;
		float t, u;
		if (slicesNum > 1) {
			for (int i = 0; i < slicesNum - 1; i++) {
				// Level of boundary startSlice+i+1, the top of band startSlice+i. With min 0,
				// firstPoint 5, part 10 and base[1] 2, shift is 10, so boundary 1 sits at
				// standard+10, which is axis value 5.
				tempF3 = startPoint + (startSlice + i + 1) * sliceLength
						- shift;
				// Fraction along the bottom-to-top edge; a flat edge gives 0 instead of a division
				// by zero. With bottom y 0, top y 30 and level 10, t is 1/3.
				t = availableMatrix[0][1] - availableMatrix[2][1] == 0 ? 0
						: (tempF3 - availableMatrix[2][1])
								/ (availableMatrix[0][1] - availableMatrix[2][1]);
				shape[i * 2][0] = availableMatrix[2][0]
						+ (availableMatrix[0][0] - availableMatrix[2][0]) * t;
				shape[i * 2][1] = tempF3;
				shape[i * 2][2] = availableMatrix[2][2]
						+ (availableMatrix[0][2] - availableMatrix[2][2]) * t;
				// Below the middle vertex, the level crosses the bottom–middle edge; otherwise it
				// crosses the middle–top edge. With middle y 20 and level 10, u is 0.5 along
				// bottom–middle.
				if (tempF3 < availableMatrix[1][1]) {
					u = availableMatrix[1][1] - availableMatrix[2][1] == 0 ? 0
							: (tempF3 - availableMatrix[2][1])
									/ (availableMatrix[1][1] - availableMatrix[2][1]);
					shape[i * 2 + 1][0] = availableMatrix[2][0]
							+ (availableMatrix[1][0] - availableMatrix[2][0])
							* u;
					shape[i * 2 + 1][1] = tempF3;
					shape[i * 2 + 1][2] = availableMatrix[2][2]
							+ (availableMatrix[1][2] - availableMatrix[2][2])
							* u;

				} else {
					u = availableMatrix[0][1] - availableMatrix[1][1] == 0 ? 0
							: (tempF3 - availableMatrix[1][1])
									/ (availableMatrix[0][1] - availableMatrix[1][1]);
					shape[i * 2 + 1][0] = availableMatrix[1][0]
							+ (availableMatrix[0][0] - availableMatrix[1][0])
							* u;
					shape[i * 2 + 1][1] = tempF3;
					shape[i * 2 + 1][2] = availableMatrix[1][2]
							+ (availableMatrix[0][2] - availableMatrix[1][2])
							* u;
				} // end else
			}// end for
		}
		return shape;

	}
	/**
	 * When there is only one cell along an axis (row or col equal to 2), that flag is not
	 * refreshed and keeps its last value, which starts as false.
	 */
	private void updateDirection(){
		if(row-1!=1)
		updateODirection();
		if(col!=2)
		updateSDirection();
	}
	public void init() {
		if (col < 2 || row < 2)
			return;
		this.index = paper.getProperties().getObject().isContour();
		this.surfaceLine = this.properties.getContourPen();
		int[] maxPoint = new int[4];
		int front = 0, last, lastLeft, lastRight;
		float height = 0;
		float[][] value = new float[row][col];
		float[][] availableMatrix = new float[4][3];
		// slice is the number of fill patterns and so the number of band slots per triangle.
		int slice = fp.length;
		float[][] depthMatrix1 = new float[slice * 2 + 1][3];
		float[][] depthMatrix2 = new float[slice * 2 + 1][3];
		this.quad1 = new float[4][3];
		this.base = paper.getUnit();
		float tempF1, tempF2 = 0, tempF3, tempF4;
		float max = (float) ((ChartNumericAxis) paper.axisY)
				.getMax();
		float min = (float) ((ChartNumericAxis) paper.axisY)
				.getMin();
		this.standardMatrix1 = new float[3][3];
		this.standardMatrix2 = new float[3][3];
		this.firstPoint = ((ChartNumericAxis) paper.axisY)
				.getFristLabel();
		this.mark = firstPoint != min ? true : false;
		cube = new ChartCube[row][col];
		bar = new Chart3DStrip[row - 1][col - 1];
		quadrangle2 = new Chart3DStrip[row - 1][col - 1];
		startSlice1 = new int[row - 1][col - 1];
		startSlice2 = new int[row - 1][col - 1];
		sliceNum1 = new int[row - 1][col - 1];
		sliceNum2 = new int[row - 1][col - 1];
		standard = paper.getOriginY();
		part = (float) ((ChartNumericAxis) paper.axisY)
				.getTickPace();
		Chart3DStrip[] barItem1 = new Chart3DStrip[slice];
		Chart3DStrip[] barItem2 = new Chart3DStrip[slice];
		//initialize
		this.surface = new Chart3DStrip[row - 1][col - 1][slice][2];

		// With min 0, firstPoint 5 and part 10, shift is 5 axis units (times base[1] in scene
		// units), which moves the boundaries to 5, 15, 25 and so on.
		if (mark) {
			this.shift = part - (firstPoint - min);
			this.shift = shift * base[1];
		} else {
			this.shift = 0;
		}
		// Missing values count as 0.
		for (int p = 0; p < row; p++) {
			for (int q = 0; q < col; q++) {
				Number temp = ((Chart1DDataSet) dataset)
						.getValue(p, q);
				if (temp == null)
					value[p][q] = 0.0f;
				else
					value[p][q] = temp.floatValue();

			}
		}
		//initializing cube
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				cube[i][j] = new ChartCube();
				// Each cube is a box of half-width gap around the point, listed as the four
				// top-face vertices followed by the bottom face in the same order.
				tempF3 = paper.availableValue(value[i][j]) * base[1] + standard;
				tempF1 = base[0] * j;
				tempF2 = base[2] * i;
				cube[i][j].addVertex(tempF1 - gap, tempF3 + gap, tempF2 - gap);
				cube[i][j].addVertex(tempF1 - gap, tempF3 + gap, tempF2 + gap);
				cube[i][j].addVertex(tempF1 + gap, tempF3 + gap, tempF2 + gap);
				cube[i][j].addVertex(tempF1 + gap, tempF3 + gap, tempF2 - gap);
				cube[i][j].addVertex(tempF1 - gap, tempF3 - gap, tempF2 - gap);
				cube[i][j].addVertex(tempF1 - gap, tempF3 - gap, tempF2 + gap);
				cube[i][j].addVertex(tempF1 + gap, tempF3 - gap, tempF2 + gap);
				cube[i][j].addVertex(tempF1 + gap, tempF3 - gap, tempF2 - gap);
			}
		}

		// main area

		for (int i = 0; i < row - 1; i++) {
			for (int j = 0; j < col - 1; j++) {
				// Every band slot first gets a placeholder strip with pattern fp[0]; the slots
				// that are painted are overwritten below.
				bar[i][j]= new Chart3DStrip(index, surfaceLine);
				quadrangle2[i][j] = new Chart3DStrip(index, surfaceLine);
				for (int amount = 0; amount < slice; amount++) {
					surface[i][j][amount][0]= new Chart3DStrip(fp[0], index, surfaceLine);
					surface[i][j][amount][1] = new Chart3DStrip(fp[0], index, surfaceLine);
				}
				
				// Corner heights in scene units, going round the cell: 0 at (j,i), 1 at (j+1,i), 2
				// at (j+1,i+1), 3 at (j,i+1), so corner k+2 is diagonally opposite corner k.
				tempF1 = paper.availableValue(value[i][j]) * base[1] + standard;
				tempF2 = paper.availableValue(value[i][j + 1]) * base[1]
						+ standard;
				tempF3 = paper.availableValue(value[i + 1][j + 1]) * base[1]
						+ standard;
				tempF4 = paper.availableValue(value[i + 1][j]) * base[1]
						+ standard;
				
				float tempF5 = base[0] * j;
				float tempF6 = base[0] * (j + 1);
				float tempF7 = tempF6;
				float tempF8 = tempF5;
				float tempF9 = base[2] * i;
				float tempF10 = tempF9;
				float tempF11 = base[2] * (i + 1);
				float tempF12 = tempF11;
				quad1[0][0] = tempF5;
				quad1[0][1] = tempF1;
				quad1[0][2] = tempF9;

				quad1[1][0] = tempF6;
				quad1[1][1] = tempF2;
				quad1[1][2] = tempF10;

				quad1[2][0] = tempF7;
				quad1[2][1] = tempF3;
				quad1[2][2] = tempF11;

				quad1[3][0] = tempF8;
				quad1[3][1] = tempF4;
				quad1[3][2] = tempF12;
				// availableMatrix keeps the corners in grid order because quad1 is overwritten in
				// place when they are reordered.
				availableMatrix[0][0] = tempF5;
				availableMatrix[0][1] = tempF1;
				availableMatrix[0][2] = tempF9;

				availableMatrix[1][0] = tempF6;
				availableMatrix[1][1] = tempF2;
				availableMatrix[1][2] = tempF10;

				availableMatrix[2][0] = tempF7;
				availableMatrix[2][1] = tempF3;
				availableMatrix[2][2] = tempF11;

				availableMatrix[3][0] = tempF8;
				availableMatrix[3][1] = tempF4;
				availableMatrix[3][2] = tempF12;
				// search for the right order
				height = Float.NEGATIVE_INFINITY;
				for (int corner = 0; corner < 4; corner++) {
					if (quad1[corner][1] > height) {
						height = quad1[corner][1];
						front = corner;
					}
				}// get the highest corner
				// last is the corner opposite front; lastLeft and lastRight form the other
				// diagonal, with lastLeft being 0 or 1.
				if (front+2>3)last=front-2;
				else last = front+2;
				maxPoint[0] = front > last ? last : front;
				if(maxPoint[0]-1<0)lastLeft = maxPoint[0]+1;
				else lastLeft = maxPoint[0]-1;
				lastRight = lastLeft + 2;
				// reorder the corners of the quadrangle
				if (quad1[front][1] == Math.max(quad1[lastLeft][1], quad1[lastRight][1])
						&& quad1[lastLeft][1] + quad1[lastRight][1] > quad1[front][1]
								+ quad1[last][1]) {
					// When front ties for highest with a corner on the other diagonal, and that
					// diagonal's heights add up to more, the cell is split along the other
					// diagonal. Heights 50, 50, 10, 40 give front 0 and last 2; since 50 equals
					// max(50, 40) and 90 > 60, front becomes 1 and last becomes 3, and corner 2
					// becomes lastLeft because its x is larger.
					maxPoint[0] = front;
					maxPoint[1] = last;
					maxPoint[2] = lastLeft;
					maxPoint[3] = lastRight;
					if (quad1[lastLeft][1] > quad1[lastRight][1]) {
						front = maxPoint[2];
						last = maxPoint[3];
					} else {
						front = maxPoint[3];
						last = maxPoint[2];
					}
					if (quad1[maxPoint[0]][0] > quad1[maxPoint[1]][0]) {
						lastLeft = maxPoint[0];
						lastRight = maxPoint[1];
					} else {
						lastLeft = maxPoint[1];
						lastRight = maxPoint[0];
					}
				}
				// fill bar strip
				for (int q = 0; q < 3; q++) {
					// Corners become front, lastLeft, last, lastRight; front is always a highest
					// corner, so it is the top of both triangles.
					quad1[0][q] = availableMatrix[front][q];
					quad1[1][q] = availableMatrix[lastLeft][q];
					quad1[2][q] = availableMatrix[last][q];
					quad1[3][q] = availableMatrix[lastRight][q];
				}
				// Both triangles share the front–last diagonal.
				bar[i][j].setSurfaceVertex(quad1[0][0], quad1[0][1],
						quad1[0][2], quad1[2][0], quad1[2][1], quad1[2][2],
						quad1[1][0], quad1[1][1], quad1[1][2]);
				quadrangle2[i][j].setSurfaceVertex(quad1[0][0], quad1[0][1],
						quad1[0][2], quad1[2][0], quad1[2][1], quad1[2][2],
						quad1[3][0], quad1[3][1], quad1[3][2]);

				// fill surface [1][partI]
				if (quad1[2][1] >= quad1[1][1]) {
					// The triangle's other two vertices are ordered so the higher one comes
					// second; the lower one sets the starting band and, together with front's
					// height, the band count.
					this.standardMatrix1 = makeMatrix(quad1[0][0], quad1[0][1],
							quad1[0][2], quad1[2][0], quad1[2][1], quad1[2][2],
							quad1[1][0], quad1[1][1], quad1[1][2]);
					startSlice1[i][j] = setBottom(quad1[1][1], min, part);
					sliceNum1[i][j] = countStrips(quad1[0][1], quad1[1][1],
							part, min);
					depthMatrix1 = setPoints(standardMatrix1, sliceNum1[i][j],
							startSlice1[i][j], part, min);
					barItem1 = makeStrips(depthMatrix1, sliceNum1[i][j],
							startSlice1[i][j], part, min, index);
					for (int count = 0; count < sliceNum1[i][j]; count++)
						surface[i][j][count][0] = barItem1[count];
				} else {
					this.standardMatrix1 = makeMatrix(quad1[0][0], quad1[0][1],
							quad1[0][2], quad1[1][0], quad1[1][1], quad1[1][2],
							quad1[2][0], quad1[2][1], quad1[2][2]);
					startSlice1[i][j] = setBottom(quad1[2][1], min, part);
					sliceNum1[i][j] = countStrips(quad1[0][1], quad1[2][1],
							part, min);
					depthMatrix1 = setPoints(standardMatrix1, sliceNum1[i][j],
							startSlice1[i][j], part, min);
					barItem1 = makeStrips(depthMatrix1, sliceNum1[i][j],
							startSlice1[i][j], part, min, index);
					for (int count = 0; count < sliceNum1[i][j]; count++)
						surface[i][j][count][0] = barItem1[count];
				}
				// fill surface [2][partII]
				if (quad1[2][1] >= quad1[3][1]) {
					// Same steps for the second triangle, using lastRight in place of lastLeft.
					this.standardMatrix2 = makeMatrix(quad1[0][0], quad1[0][1],
							quad1[0][2], quad1[2][0], quad1[2][1], quad1[2][2],
							quad1[3][0], quad1[3][1], quad1[3][2]);
					startSlice2[i][j] = setBottom(quad1[3][1], min, part);
					sliceNum2[i][j] = countStrips(quad1[0][1], quad1[3][1],
							part, min);
					depthMatrix2 = setPoints(standardMatrix2, sliceNum2[i][j],
							startSlice2[i][j], part, min);
					barItem2 = makeStrips(depthMatrix2, sliceNum2[i][j],
							startSlice2[i][j], part, min, index);
					for (int count = 0; count < sliceNum2[i][j]; count++)
						surface[i][j][count][1] = barItem2[count];
				} /* if end */else {
					this.standardMatrix2 = makeMatrix(quad1[0][0], quad1[0][1],
							quad1[0][2], quad1[3][0], quad1[3][1], quad1[3][2],
							quad1[2][0], quad1[2][1], quad1[2][2]);
					startSlice2[i][j] = setBottom(quad1[2][1], min, part);
					sliceNum2[i][j] = countStrips(quad1[0][1], quad1[2][1],
							part, min);
					depthMatrix2 = setPoints(standardMatrix2, sliceNum2[i][j],
							startSlice2[i][j], part, min);
					barItem2 = makeStrips(depthMatrix2, sliceNum2[i][j],
							startSlice2[i][j], part, min, index);
					for (int count = 0; count < sliceNum2[i][j]; count++)
						surface[i][j][count][1] = barItem2[count];
				} /* else end */

			}// with j ends
		}// with i ends... main area
	}

	/**
	 * Turns setPoints' output into one polygon per band, giving band count the pattern
	 * fp[startSlice+count]. A single band is the whole triangle. Otherwise, band edges come from
	 * the boundary points, and the middle vertex is added as an extra corner to a band whose level
	 * range holds it, so a band has three, four or five corners.
	 */
	private Chart3DStrip[] makeStrips(float[][] surfaceMatrix, int sliceNum,
			int startSlice, float part, float standard, boolean b) {
		// The parameter standard is the axis minimum and shadows the field; startPoint is its
		// scene y.
		float sliceLength = part * base[1];
		float startPoint = standard * base[1] + this.standard;
		float tempF1, tempF2;
		Chart3DStrip[] barItem = new Chart3DStrip[sliceNum];
		if(sliceNum==1){
			barItem[0] = new Chart3DStrip(fp[startSlice], b, surfaceLine);
			barItem[0].setSurfaceVertex(surfaceMatrix[0][0],surfaceMatrix[0][1],surfaceMatrix[0][2],
					surfaceMatrix[1][0],surfaceMatrix[1][1],surfaceMatrix[1][2],
					surfaceMatrix[2][0],surfaceMatrix[2][1],surfaceMatrix[2][2]);
		}
		else{
			for (int count = 0; count < sliceNum; count++) {
				barItem[count] = new Chart3DStrip( fp[startSlice + count], b, surfaceLine);
				// tempF1 is this band's top level and tempF2 its bottom; band 0's bottom is the
				// axis minimum, so shift is not subtracted there.
				tempF1 = startPoint + (startSlice + count + 1) * sliceLength
						- shift;
				tempF2 = startPoint + (startSlice + count) * sliceLength
						- (startSlice + count > 0 ? shift : 0);
				if (count == 0 || count == sliceNum - 1) {
					if (count == 0) {
						// The first band runs from the bottom vertex up to boundary 0 and takes in
						// the middle vertex when its top is above it.
						if (tempF1 > surfaceMatrix[(sliceNum * 2) - 1][1]) {
							barItem[0].setSurfaceVertex(surfaceMatrix[0][0],
									surfaceMatrix[0][1], surfaceMatrix[0][2],
									surfaceMatrix[1][0], surfaceMatrix[1][1],
									surfaceMatrix[1][2],
									surfaceMatrix[sliceNum * 2 - 1][0],
									surfaceMatrix[sliceNum * 2 - 1][1],
									surfaceMatrix[sliceNum * 2 - 1][2],
									surfaceMatrix[sliceNum * 2 - 2][0],
									surfaceMatrix[sliceNum * 2 - 2][1],
									surfaceMatrix[sliceNum * 2 - 2][2]);
						} else {
							barItem[0].setSurfaceVertex(surfaceMatrix[0][0],
									surfaceMatrix[0][1], surfaceMatrix[0][2],
									surfaceMatrix[1][0], surfaceMatrix[1][1],
									surfaceMatrix[1][2],
									surfaceMatrix[sliceNum * 2 - 2][0],
									surfaceMatrix[sliceNum * 2 - 2][1],
									surfaceMatrix[sliceNum * 2 - 2][2]);
						}
					} // end if count==0
					else {
						// The last band runs from the previous boundary to the top vertex and
						// takes in the middle vertex unless its bottom is above it.
						if (tempF2 > surfaceMatrix[(sliceNum * 2) - 1][1]) {
							barItem[sliceNum - 1]
									.setSurfaceVertex(
											surfaceMatrix[(count - 1) * 2][0],
											surfaceMatrix[(count - 1) * 2][1],
											surfaceMatrix[(count - 1) * 2][2],
											surfaceMatrix[(count - 1) * 2 + 1][0],
											surfaceMatrix[(count - 1) * 2 + 1][1],
											surfaceMatrix[(count - 1) * 2 + 1][2],
											surfaceMatrix[sliceNum * 2][0],
											surfaceMatrix[sliceNum * 2][1],
											surfaceMatrix[sliceNum * 2][2]);
						} else {
							barItem[sliceNum - 1]
									.setSurfaceVertex(
											surfaceMatrix[(count - 1) * 2][0],
											surfaceMatrix[(count - 1) * 2][1],
											surfaceMatrix[(count - 1) * 2][2],
											surfaceMatrix[(count - 1) * 2 + 1][0],
											surfaceMatrix[(count - 1) * 2 + 1][1],
											surfaceMatrix[(count - 1) * 2 + 1][2],
											surfaceMatrix[sliceNum * 2 - 1][0],
											surfaceMatrix[sliceNum * 2 - 1][1],
											surfaceMatrix[sliceNum * 2 - 1][2],
											surfaceMatrix[sliceNum * 2][0],
											surfaceMatrix[sliceNum * 2][1],
											surfaceMatrix[sliceNum * 2][2]);
						}
					}
				} // count==0 or==sliceNum-1
				else {
					// A middle band, between boundaries count-1 and count, adds the middle vertex
					// when that vertex lies strictly between them.
					if (tempF1 > surfaceMatrix[(sliceNum * 2) - 1][1]
							&& tempF2 < surfaceMatrix[(sliceNum * 2) - 1][1]) {
						barItem[count].setSurfaceVertex(
								surfaceMatrix[(count - 1) * 2][0],
								surfaceMatrix[(count - 1) * 2][1],
								surfaceMatrix[(count - 1) * 2][2],
								surfaceMatrix[(count - 1) * 2 + 1][0],
								surfaceMatrix[(count - 1) * 2 + 1][1],
								surfaceMatrix[(count - 1) * 2 + 1][2],
								surfaceMatrix[sliceNum * 2 - 1][0],
								surfaceMatrix[sliceNum * 2 - 1][1],
								surfaceMatrix[sliceNum * 2 - 1][2],
								surfaceMatrix[count * 2 + 1][0],
								surfaceMatrix[count * 2 + 1][1],
								surfaceMatrix[count * 2 + 1][2],
								surfaceMatrix[count * 2][0],
								surfaceMatrix[count * 2][1],
								surfaceMatrix[count * 2][2]);

					} else {
						barItem[count].setSurfaceVertex(
								surfaceMatrix[(count - 1) * 2][0],
								surfaceMatrix[(count - 1) * 2][1],
								surfaceMatrix[(count - 1) * 2][2],
								surfaceMatrix[(count - 1) * 2 + 1][0],
								surfaceMatrix[(count - 1) * 2 + 1][1],
								surfaceMatrix[(count - 1) * 2 + 1][2],
								surfaceMatrix[count * 2 + 1][0],
								surfaceMatrix[count * 2 + 1][1],
								surfaceMatrix[count * 2 + 1][2],
								surfaceMatrix[count * 2][0],
								surfaceMatrix[count * 2][1],
								surfaceMatrix[count * 2][2]);

					}
				}// else:b/w start & end

			}// count ends
		}
		return barItem;
	}

	/**
	 * No shape is produced for a whole series.
	 */
	public Shape getShapeBySeries(int toTial) {
		return null;
	}

	/**
	 * Counts the bands a triangle spans from top scene y value1 down to bottom scene y value2,
	 * both mapped back to axis units first. Without mark this is the top rounded up to a boundary
	 * minus the bottom rounded down, measured from start: with top 37, bottom 12, start 0 and part
	 * 10 it gives 4 - 1 = 3 bands (10–20, 20–30, 30–40).
	 */
	private int countStrips(float value1, float value2, float part, float start) {
		float f1 = (value1 - standard) / base[1];
		float f2 = (value2 - standard) / base[1];
		float tempF1 = paper.availableValue(f1);
		float tempF2 = paper.availableValue(f2);
		float tempF3;
		float tempF4;
		int num1 = 0;
		int num2 = 0;
		int num;
		// Measured from firstPoint: if both ends are below it, the triangle fits in band 0; if
		// only the bottom is, num2 adds band 0 and the rest is counted up from firstPoint. With
		// firstPoint 5, part 10, top 27 and bottom 2: 3 bands from 5 up, plus band 0, gives 4.
		if (mark) {
			if (tempF1 < firstPoint && tempF2 < firstPoint)
				return 1;
			else if (tempF2 < firstPoint) {
				num2++;
				tempF3 = tempF1 - firstPoint;
				tempF4 = 0;
			}
			else {
				tempF3 = tempF1 - firstPoint;
				tempF4 = tempF2 - firstPoint;
			}
		} // end mark=true
		else {
			tempF3 = tempF1 - start;
			tempF4 = tempF2 - start;
		}
		float quotien1 = tempF3 / part;
		num1 += (int) quotien1;
		float remainder1 = tempF3 % part;
		// The remainder becomes the distance up to the next boundary, and the top is rounded up
		// only when that distance is at least a thousandth of part. Top 37 leaves 3 and adds one;
		// top 39.995 leaves 0.005, under 0.001 of part 10, and adds none.
		remainder1 = remainder1 == 0 ? 0 : Math.abs(part
				- Math.abs(remainder1));
		if (remainder1 / part >= 0.001f)
			num1++;
		num = num1 - (int) Math.floor(tempF4 / part) + num2;
		// A zero count is raised to 1; for example, top and bottom both at 20 give 2 - 2 = 0.
		num = num == 0 ? 1 : num;
		return num;
	}

	
	private void updateSDirection(){
		if((paper.getShownFace()&1)==1)this.SDirection = false;
		else this.SDirection = true;
	}

}
