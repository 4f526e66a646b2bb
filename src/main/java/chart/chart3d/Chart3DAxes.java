/*
 * Builds and draws the axes, tick marks, labels, grid lines and origin-level lines of a 3D chart
 * box. init reads the axis objects, pens and show flags from the paper. locate clears and refills
 * the vertex blocks in box coordinates: the floor, the plane at the origin Y value, and the tick
 * and label positions along X, Y and Z. transform applies a matrix to every block, and paint and
 * paintGridLines then read each block's tVertex rows, so the calls must run as init, locate,
 * transform, then painting. Which box edge carries each axis is chosen from the paper's shownFace
 * bit mask by xFace, yFace and zFace.
 */
package chart.chart3d;

import chart.GridLine;
import chart.axis.ChartCategoryAxis;
import chart.axis.ChartNumericAxis;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * 3D 차트의 축 관련 처리 클래스
 */
public class Chart3DAxes 
{
	/**
	 * Bit offset into the shownFace mask: bits floor, floor+1 and floor+2 are tested by xFace,
	 * yFace and zFace, which are bits 3, 4 and 5 while the value is 3.
	 */
	protected static int floor = 3;
	protected Chart3DPaper paper;
	protected ChartCategoryAxis axisX;
	protected ChartNumericAxis axisY;
	protected ChartCategoryAxis axisZ;
	/**
	 * Four vertices per tick, (x,0,0), (x,0,zLen), (x,yLen,zLen), (x,yLen,0), so vCount / 4 is the
	 * tick count and index i*4+face picks tick i's corner on a given edge.
	 */
	protected ChartBlock xTickPos = new ChartBlock();
	/**
	 * In line-unit mode setXAxis points this field at the xTickPos object itself, so both names
	 * then share one block.
	 */
	protected ChartBlock xLabelPos = new ChartBlock();
	/**
	 * Four vertices per tick level: (0,y,0), (xLen,y,0), (xLen,y,zLen), (0,y,zLen).
	 */
	protected ChartBlock yTickPos = new ChartBlock();
	/**
	 * Four vertices per tick: (0,0,z), (xLen,0,z), (xLen,yLen,z), (0,yLen,z).
	 */
	protected ChartBlock zTickPos = new ChartBlock();
	protected ChartBlock zLabelPos = new ChartBlock();
	/**
	 * Floor corners in the order (0,0,0), (xLen,0,0), (xLen,0,zLen), (0,0,zLen); paint picks axis
	 * edges from consecutive pairs.
	 */
	protected ChartBlock floorFace = new ChartBlock();
	/**
	 * Same rectangle as floorFace, raised to the height given by paper.availableOriginY(originY).
	 */
	protected ChartBlock originYFace = new ChartBlock();
	protected ChartCompass compass;
	/**
	 * type[0] is compared with TYPE_BENCH and type[1] with SUBTYPE_ARRAY.
	 */
	protected int[] type;
	protected float originY;			// 원점축 y값
	protected float[] unit;				// unit length of each axis
	protected float xLen, yLen, zLen;
	protected int shownFace = 0;
	protected ChartPenStyle gridPenX;		// Pen style for axis X grid lines
	protected ChartPenStyle gridPenY;		// Pen style for axis Y grid lines
	protected ChartPenStyle gridPenZ;		// Pen style for axis Z grid lines
	private boolean drawOriginLines = true;
	private ChartPenStyle originPen;		// pen style for cutting lines for original y value

	private boolean showAxisX, showAxisY, showAxisZ;
	private boolean showGridX, showGridY, showGridZ;
	/**
	 * Scratch path reused for each origin line; reset before every use.
	 */
	private GeneralPath path = new GeneralPath();
	/**
	 * Recreated for each axis in paintGridLines with one slot per tick; drawGrid fills slot ctn.
	 */
	private GridLine[] grid;
	/**
	 * Holds references to tVertex rows rather than copies; swap only exchanges the two references.
	 */
	private float[][] point = new float[2][2];
	
	/**
	 * Chart3D 용생성자 (Y축이 수치축)
	 */
	public Chart3DAxes(Chart3DPaper paper) 
	{
		this.paper = paper;
	}
	
	/**
	 * Places each shown axis on an edge picked from the current shownFace, passes its end points,
	 * tick points and label points to the axis object, then paints it. Ends and tick points come
	 * from tVertex, so transform must have run after locate.
	 */
	public void paint(Graphics2D g) 
	{
		ChartBlock walls = paper.getWalls().getWalls();

		shownFace = paper.getShownFace();
		int xFace = xFace(shownFace);
		axisX.getLabels();
		if(showAxisX && xFace >= 0) {
			// xFace 0 takes floor vertices 1 and 0 (the z=0 edge); xFace 1 takes 3 and 2 (the
			// z=zLen edge). Tick vertex i*4+xFace lies on the same edge.
			point[0] = floorFace.tVertex[2 * xFace + 1];
			point[1] = floorFace.tVertex[2 * xFace];
			// A type[0] of TYPE_BENCH reverses the end order of the X axis.
			if(type[0] == ChartTypeInfo.TYPE_BENCH) swap();
			int xTickCount = xTickPos.vCount / 4;
			float[][] xTickPoint = new float[xTickCount][2];
			for(int i = 0; i < xTickCount; i++) {
				xTickPoint[i] = xTickPos.tVertex[i * 4 + xFace];
			}
			int xLabelCount = xLabelPos.vCount / 4;
			float[][] xLabelPoint = new float[xLabelCount][2];
			for(int i = 0; i < xLabelCount; i++) {
				xLabelPoint[i] = xLabelPos.tVertex[i * 4 + xFace];
			}
			axisX.setAxisPoint(point);
			axisX.setTickMarkPoint(xTickPoint);	
			axisX.setLabelPoint(xLabelPoint);
			axisX.paints(g);
		}
		int yFace = yFace(shownFace);
		if(showAxisY && yFace >= 0) {
			int yTickCount = yTickPos.vCount / 4;
			float[][] yTickPoint = new float[yTickCount][2];
			// check whether both ends of the axis lie on the front side
			Chart3DWalls paperWalls = paper.getWalls();
			// Both ends are tested against wall faces 0 and 2; if either end fails, yFace 0 moves
			// the axis to corner 3 and yFace 3 to corner 0, while yFace 1 and 2 keep their edge.
			Point2D.Float[][] faceEdges = paperWalls.wallFaces;
			boolean isFrontFac1 = paperWalls.nearFaces(walls.tVertex[yFace][0], walls.tVertex[yFace][1], faceEdges[0], faceEdges[2]);
			boolean isFrontFac2 = paperWalls.nearFaces(walls.tVertex[4 + yFace][0], walls.tVertex[4 + yFace][1], faceEdges[0], faceEdges[2]);
			point[0] = walls.tVertex[yFace];
			point[1] = walls.tVertex[4 + yFace];
			for(int i = 0; i < yTickCount; i++) {
				yTickPoint[i] = yTickPos.tVertex[i * 4 + yFace];
			}
			if(!isFrontFac1 || !isFrontFac2) {
				if(yFace == 0) {
					point[0] = walls.tVertex[yFace + 3];
					point[1] = walls.tVertex[4 + yFace + 3];
					for (int i = 0; i < yTickCount; i++) {
						yTickPoint[i] = yTickPos.tVertex[i * 4 + yFace + 3];
					}
				} else if(yFace == 3){
					point[0] = walls.tVertex[yFace - 3];
					// Same vertex as 4 + yFace - 3, the top of corner 0.
					point[1] = walls.tVertex[yFace + 1];
					for (int i = 0; i < yTickCount; i++) {
						yTickPoint[i] = yTickPos.tVertex[i * 4 + yFace - 3];
					}
				}
			}
			// Orders the ends relative to paper.origin so the Y axis always runs the same way on
			// screen.
			if(needsSwap(point[0], point[1])) {
				swap();
			}
			axisY.setAxisPoint(point);
			axisY.setTickMarkPoint(yTickPoint);
			axisY.setLabelPoint(yTickPoint);
			axisY.paints(g);
		}
		int zFace = zFace(shownFace);
		if(showAxisZ && zFace >= 0) {
			// zFace 0 gives floor vertices 0 and 3 (the x=0 edge); zFace 1 gives 2 and 1 (the
			// x=xLen edge), matching tick vertex i*4+zFace.
			point[0] = floorFace.tVertex[2 * zFace];
			point[1] = floorFace.tVertex[(2 * zFace + 3) % 4];
			if(type[0] == ChartTypeInfo.TYPE_BENCH) swap();
			int zTickCount = zTickPos.vCount / 4;
			float[][] zTickPoint = new float[zTickCount][2];			
			for(int i = 0; i < zTickCount; i++) {
				zTickPoint[i] = zTickPos.tVertex[i * 4 + zFace];
			}
			int zLabelCount = zLabelPos.vCount / 4;
			float[][] zLabelPoint = new float[zLabelCount][2];
			for(int i = 0; i < zLabelCount; i++) {
				zLabelPoint[i] = zLabelPos.tVertex[i * 4 + zFace];
			}
			axisZ.setAxisPoint(point);
			axisZ.setTickMarkPoint(zTickPoint);
			axisZ.setLabelPoint(zLabelPoint);
			axisZ.paints(g);
		}
		
		// Bit 4 (floor+1) picks the z=0 or z=zLen edge and bit 0 picks the x=xLen or x=0 edge;
		// paintGridLines draws the opposite pair, so together the two methods outline the whole
		// rectangle.
		if(drawOriginLines) {
			if((shownFace >> 4 & 0x01) == 1) {
				point[0] = originYFace.tVertex[0];
				point[1] = originYFace.tVertex[1];
			} else {
				point[0] = originYFace.tVertex[2];
				point[1] = originYFace.tVertex[3];
			}
			path.reset();
			path.moveTo(point[0][0], point[0][1]);
			path.lineTo(point[1][0], point[1][1]);
			originPen.draw(g, path);
			if((shownFace & 0x01) == 1) {
				point[0] = originYFace.tVertex[3];
				point[1] = originYFace.tVertex[0];
			} else {
				point[0] = originYFace.tVertex[1];
				point[1] = originYFace.tVertex[2];
			}
			path.reset();
			path.moveTo(point[0][0], point[0][1]);
			path.lineTo(point[1][0], point[1][1]);
			originPen.draw(g, path);
		}
	}
	
	/**
	 * True when the two ends must be exchanged so the axis runs in a fixed direction relative to
	 * paper.origin.
	 */
	private boolean needsSwap(float[] point1, float[] point2) 
	{
		// Vertical axis: with ends (2,0) and (2,10) and origin x of 5, the axis is left of the
		// origin and point1 has the smaller y, so the result is true.
		if(point1[0] == point2[0]) {
			if(point1[0] < paper.origin[0]) {
				if(point1[1] < point2[1]) {
					return true;
				} else return false;
			} else {
				if(point1[1] > point2[1]) {
					return true;
				} else return false;				
			}
		} else {
			// Orientation is decided by which side of the line through both ends paper.origin lies
			// on. Example: ends (0,0) and (10,10) with center (5,2) give gradient 1, intercept 0
			// and a line height of 5 at x=5. That is greater than 2, and point1 has the smaller x,
			// so the ends are swapped.
			float gradient = (point2[1] - point1[1]) / (point2[0] - point1[0]);
			float yint = point1[1] - point1[0] * gradient;
			if((gradient * paper.origin[0] + yint) > paper.origin[1]) {
				if(point1[0] < point2[0]) {
					return true;
				} else return false;
			} else {
				if(point1[0] > point2[0]) {
					return true;
				} else return false;				
			}
		}
	}

	/**
	 * Rebuilds every block from the paper's current lengths and units. The blocks are cleared
	 * first because addVertex appends, and repeated calls would otherwise stack ticks.
	 */
	public void locate() {
		compass = paper.getCompass();
		xTickPos.clear();
		xLabelPos.clear();
		yTickPos.clear();
		zTickPos.clear();
		zLabelPos.clear();
		floorFace.clear();
		originYFace.clear();
		float[] length = paper.getLength();
		xLen = length[0];
		yLen = length[1];
		zLen = length[2];
		unit = paper.getUnit();
		floorFace.addVertex(0, 0, 0);
		floorFace.addVertex(xLen, 0, 0);
		floorFace.addVertex(xLen, 0, zLen);
		floorFace.addVertex(0, 0, zLen);
		originY = paper.getOriginY();
		originYFace.clear();
		originYFace.addVertex(0, paper.availableOriginY(originY), 0);
		originYFace.addVertex(xLen, paper.availableOriginY(originY), 0);
		originYFace.addVertex(xLen, paper.availableOriginY(originY), zLen);
		originYFace.addVertex(0, paper.availableOriginY(originY), zLen);
		
		// setZAxis overwrites unit[2], so it must run before the label width below reads unit[2].
		setXAxis();
		setYAxis();
		setZAxis();
		// With type[0] equal to TYPE_BENCH the label widths are left unchanged.
		if (type[0] != ChartTypeInfo.TYPE_BENCH) {
			axisX.setLabelWidth((int)unit[0]);
			axisZ.setLabelWidth((int)unit[2]);
		}
		
		float[] maxTickSize = new float[2];
		float[] wordWrapUnit = paper.getWordWrapUnit();
		// Word-wrap widths come from the paper: index 0 for X and index 1 for Z.
		if(axisX.getProperties().getWordWrap())
			axisX.getProperties().setWordWrapWidth(wordWrapUnit[0]);
		if(axisZ.getProperties().getWordWrap())
			axisZ.getProperties().setWordWrapWidth(wordWrapUnit[1]);
	}
	
	private void swap() 
	{
		float[] temp = point[0];
		point[0] = point[1];
		point[1] = temp;
	}
	
	/**
	 * Applies the same matrix to every block so paint can read consistent tVertex rows; the walls
	 * block is not part of this set.
	 */
	public void transform(ChartMatrix tempMatrix) 
	{
		xTickPos.transform(tempMatrix);
		xLabelPos.transform(tempMatrix);
		yTickPos.transform(tempMatrix);
		zTickPos.transform(tempMatrix);
		zLabelPos.transform(tempMatrix);
		floorFace.transform(tempMatrix);
		originYFace.transform(tempMatrix);
	}

	/**
	 * Returns 0 or 1 when the X axis is drawn, or -2 or -1 when it is not. The negative codes
	 * still tell drawGrid which floor edge to use. Example: bits 3 and 4 set gives 0, and only bit
	 * 4 set with angle[0] 45 gives -2.
	 */
	private int xFace(int shownFace) 
	{
		int xFace = -1;
		if(((shownFace >> floor) & 0x01) == 1 || paper.angle[0] % 360 == 0) {
			if(((shownFace >> (floor + 1)) & 0x01) == 1) {
				xFace = 0;
			} else {
				xFace = 1;
			}
		} else {
			if(((shownFace >> (floor + 1)) & 0x01) == 1) {
				xFace = -2;
			} else {
				xFace = -1;
			}	
		}
		return xFace;
	}

	/**
	 * Returns 0..3 for the vertical edge carrying the Y axis, or -1 when none of the tested bit
	 * combinations match. compass.max compares two directions and decides between the two
	 * candidate corners in each branch.
	 */
	private int yFace(int shownFace) 
	{
		int yFace = -1;
		if((((shownFace >> 1) & 0x01) == 1) || (paper.angle[0] % 360 == 0)) {
			if(((shownFace >> (floor + 1)) & 0x01) == 1) {
				if(compass.max(1, floor + 1) == 1) yFace = 0;
				else yFace = 2;
			} else if(((shownFace >> (floor + 2)) & 0x01) == 1){
				if(compass.max(1, floor + 2) == 1) yFace = 3;
				else yFace = 1;
			}
		} else if((shownFace & 0x01) == 1) {
			if(((shownFace >> (floor + 1)) & 0x01) == 1) {
				if(compass.max(0, floor + 1) == 0) yFace = 1;
				else yFace = 3;
			} else if(((shownFace >> (floor + 2)) & 0x01) == 1) {
				if(compass.max(0, floor + 2) == 0) yFace = 2;
				else yFace = 0;					
			}
		}
		return yFace;
	}

	/**
	 * && binds tighter than ||, so the test is bit floor OR an angle[1] that is a multiple of 90
	 * but not of 180 or 360. Example: 90 and 270 pass, while 180 and 0 fail.
	 */
	private int zFace(int shownFace) 
	{
		int zFace = -1;
		if(((shownFace >> floor) & 0x01) == 1 || (paper.angle[1] % 90 == 0 || paper.angle[1] % 270 == 0) &&
				(paper.angle[1] % 180 != 0 && paper.angle[1] % 360 != 0)) {
			if(((shownFace) & 0x01) == 1) {
				zFace = 0;
			} else {
				zFace = 1;
			}
		} else {
			if(((shownFace) & 0x01) == 1) {
				zFace = -2;
			} else {
				zFace = -1;
			}
		}
		return zFace;		
	}

	/**
	 * Refreshes shownFace and returns the X, Y and Z edge codes, with the same negative values as
	 * the face methods.
	 */
	protected int[] getStake() 
	{
		shownFace = paper.getShownFace();
		int[] stake = new int[3];
		stake[0] = xFace(shownFace);
		stake[1] = yFace(shownFace);
		stake[2] = zFace(shownFace);
		return stake;
	}

	/**
	 * Draws grid lines per axis and then the other pair of origin edges. X and Z grids run even
	 * when their face code is negative, because drawGrid maps -1 and -2 onto real edges.
	 */
	public void paintGridLines(Graphics2D g) 
	{
		shownFace = paper.getShownFace();

		int xFace = xFace(shownFace);
		int xTickCount = xTickPos.vCount / 4;
		grid = new GridLine[xTickCount];
		// show grid line
		if(showGridX) {
			for(int i = 0; i < xTickCount; i++) {
				drawGrid(g, xFace, i, 0, false, false, gridPenX);
			}
		}

		boolean needsSwap = false;
		int yFace = yFace(shownFace);
		int yTickCount = yTickPos.vCount / 4;
		grid = new GridLine[yTickCount];
		// This local flag, from bit floor+2, rotates the Y grid by two corners in drawGrid; it is
		// separate from the needsSwap method.
		if((shownFace >> (floor + 2) & 0x01) == 1) {
			needsSwap = true;
		}
		if(showGridY && yFace >= 0) {
			point[0] = yTickPos.tVertex[yFace + 0 * 4];
			point[1] = yTickPos.tVertex[yFace + (yTickCount - 1) * 4];
			if(needsSwap(point[0], point[1])) swap();
			for(int i = 0; i < yTickCount; i++) {
				// Faces 1 and 2 map to 3 and 0, so drawGrid starts from a corner with x=0 on each
				// tick level.
				int axis = yFace;
				if(axis == 1) axis = 3;
				else if(axis == 2) axis = 0;
				drawGrid(g, axis, i, 1, true, needsSwap, gridPenY);
			}
		}

		int zFace = zFace(shownFace);
		int zTickCount = zTickPos.vCount / 4;
		grid = new GridLine[zTickCount];
		// show grid line
		if(showGridZ) {
			for(int i = 0; i < zTickCount; i++) {
				drawGrid(g, zFace, i, 2, false, false, gridPenZ);
			}
		}

		
		if(drawOriginLines) {
			if((shownFace >> 4 & 0x01) == 1) {
				point[0] = originYFace.tVertex[2];
				point[1] = originYFace.tVertex[3];
			} else {
				point[0] = originYFace.tVertex[0];
				point[1] = originYFace.tVertex[1];
			}
			path.reset();
			path.moveTo(point[0][0], point[0][1]);
			path.lineTo(point[1][0], point[1][1]);
			originPen.draw(g, path);
			if((shownFace & 0x01) == 1) {
				point[0] = originYFace.tVertex[1];
				point[1] = originYFace.tVertex[2];
			} else {
				point[0] = originYFace.tVertex[3];
				point[1] = originYFace.tVertex[0];
			}
			path.reset();
			path.moveTo(point[0][0], point[0][1]);
			path.lineTo(point[1][0], point[1][1]);
			originPen.draw(g, path);
		}
		
	}
	
	/**
	 * Draws up to two segments for tick ctn of the given axis, forming an L shape. For X or Z
	 * ticks (not rotatable), face 0 draws vertex 0 to 1 and then 1 to 2, while face 1 draws 1 to 0
	 * and then 0 to 3. A negative face is shifted by 2 and skips the first segment. For Y ticks,
	 * each wall edge is tested with nearFaces and swapped to the opposite wall if any end fails.
	 */
	private void drawGrid(Graphics2D g, int face, int ctn, int axis, boolean rotatable, boolean needsSwap, ChartPenStyle gridPen) 
	{
		float[][] location = new float[2][2];
		// whether the first segment of the grid line is drawn
		boolean shouldSwap = true;
		if(rotatable && needsSwap) {
			// Example: face 3 with needsSwap becomes (3 + 2) % 4 = 1.
			face = (face + 2) % 4;
		} else if(face < 0) {
			face += 2;
			shouldSwap = false;
		}

		float[][] axisTickPos = null;
		switch(axis) {
			case 0: 
				axisTickPos = xTickPos.tVertex; break;
			case 1:
				axisTickPos = yTickPos.tVertex; break;
			case 2:
				axisTickPos = zTickPos.tVertex;
		}
		
		grid[ctn] = new GridLine();
		// nearFaces checks use the first and last Y tick levels even for other axes; they are only
		// reached when rotatable is true.
		int yTickCount = yTickPos.vCount / 4;
		Chart3DWalls walls = paper.getWalls();
		Point2D.Float[][] faceEdges = paper.getWalls().wallFaces;
		boolean is1inside1 = false;
		boolean is1inside2 = false;
		boolean is2inside1 = false;
		boolean is2inside2 = false;
		if(shouldSwap) {
			location[0] = axisTickPos[ctn * 4 + face];
			if(face == 0) {
				if(!rotatable) {
					location[1] = axisTickPos[ctn * 4 + face + 1];
				} else{
					// Indexes 0 and 3 are the first tick's corners on the x=0 wall, checked
					// together with the last tick's matching corners.
					is1inside1 = walls.nearFaces(axisTickPos[0][0], axisTickPos[0][1], faceEdges[0], faceEdges[2]);
					is1inside2 = walls.nearFaces(axisTickPos[3][0], axisTickPos[3][1], faceEdges[0], faceEdges[2]);
					is2inside1 = walls.nearFaces(axisTickPos[(yTickCount - 1) * 4 + face][0], axisTickPos[(yTickCount - 1) * 4 + face][1], faceEdges[0], faceEdges[2]);
					is2inside2 = walls.nearFaces(axisTickPos[(yTickCount - 1) * 4 + face + 3][0], axisTickPos[(yTickCount - 1) * 4 + face + 3][1], faceEdges[0], faceEdges[2]);
					location[1] = axisTickPos[ctn * 4 + face + 3];
					if(!is1inside1 || !is1inside2 || !is2inside1 || !is2inside2) {
						location[0] = axisTickPos[ctn * 4 + face + 1];
						location[1] = axisTickPos[ctn * 4 + face + 2];
					}
				}
			} else {
				// For faces 1..3 the first segment runs from the face corner to the previous
				// corner of the same tick.
				location[1] = axisTickPos[ctn * 4 + face - 1];
			}
			grid[ctn].setPenStyle(gridPen);
			grid[ctn].setLocation(location);
			grid[ctn].draw(g);
		}

		if(!rotatable) {
			if(face == 0) {
				location[0] = axisTickPos[ctn * 4 + face + 1];
				location[1] = axisTickPos[ctn * 4 + face + 2];
			} else { 
				location[0] = axisTickPos[ctn * 4 + face - 1];
				location[1] = axisTickPos[ctn * 4 + face + 2];
			}
		} else {
			if(face == 0) {
				is1inside1 = walls.nearFaces(axisTickPos[2][0], axisTickPos[2][1], faceEdges[0], faceEdges[2]);
				is1inside2 = walls.nearFaces(axisTickPos[3][0], axisTickPos[3][1], faceEdges[0], faceEdges[2]);
				is2inside1 = walls.nearFaces(axisTickPos[(yTickCount - 1) * 4 + face + 2][0], axisTickPos[(yTickCount - 1) * 4 + face + 2][1], faceEdges[0], faceEdges[2]);
				is2inside2 = walls.nearFaces(axisTickPos[(yTickCount - 1) * 4 + face + 3][0], axisTickPos[(yTickCount - 1) * 4 + face + 3][1], faceEdges[0], faceEdges[2]);
				location[0] = axisTickPos[ctn * 4 + face + 2];
				location[1] = axisTickPos[ctn * 4 + face + 3];
				if(!is1inside1 || !is1inside2 || !is2inside1 || !is2inside2) {
					location[0] = axisTickPos[ctn * 4 + face + 1];
					location[1] = axisTickPos[ctn * 4 + face];
				}
			} else if(face == 1) {
				is1inside1 = walls.nearFaces(axisTickPos[0][0], axisTickPos[0][1], faceEdges[0], faceEdges[2]);
				is1inside2 = walls.nearFaces(axisTickPos[3][0], axisTickPos[3][1], faceEdges[0], faceEdges[2]);
				is2inside1 = walls.nearFaces(axisTickPos[(yTickCount - 1) * 4 + face - 1][0], axisTickPos[(yTickCount - 1) * 4 + face - 1][1], faceEdges[0], faceEdges[2]);
				is2inside2 = walls.nearFaces(axisTickPos[(yTickCount - 1) * 4 + face + 2][0], axisTickPos[(yTickCount - 1) * 4 + face + 2][1], faceEdges[0], faceEdges[2]);
				location[0] = axisTickPos[ctn * 4 + face - 1];
				location[1] = axisTickPos[ctn * 4 + face + 2];
				if(!is1inside1 || !is1inside2 || !is2inside1 || !is2inside2) {
					location[0] = axisTickPos[ctn * 4 + face];
					location[1] = axisTickPos[ctn * 4 + face + 1];
				}
			} else if(face == 2) {
				// Face 2 always uses corners 0 and 1 with no wall check.
				location[0] = axisTickPos[ctn * 4 + face - 2];
				location[1] = axisTickPos[ctn * 4 + face - 1];
			} else {
				is1inside1 = walls.nearFaces(axisTickPos[2][0], axisTickPos[2][1], faceEdges[0], faceEdges[2]);
				is1inside2 = walls.nearFaces(axisTickPos[1][0], axisTickPos[1][1], faceEdges[0], faceEdges[2]);
				is2inside1 = walls.nearFaces(axisTickPos[(yTickCount - 1) * 4 + face - 1][0], axisTickPos[(yTickCount - 1) * 4 + face - 1][1], faceEdges[0], faceEdges[2]);
				is2inside2 = walls.nearFaces(axisTickPos[(yTickCount - 1) * 4 + face - 2][0], axisTickPos[(yTickCount - 1) * 4 + face - 2][1], faceEdges[0], faceEdges[2]);
				location[0] = axisTickPos[ctn * 4 + face - 1];
				location[1] = axisTickPos[ctn * 4 + face - 2];
				if(!is1inside1 || !is1inside2 || !is2inside1 || !is2inside2) {
					location[0] = axisTickPos[ctn * 4 + face];
					location[1] = axisTickPos[ctn * 4 + face - 3];
				}
			}
		}
		grid[ctn].setPenStyle(gridPen);
		grid[ctn].setLocation(location);
		grid[ctn].draw(g);		
	}

	/**
	 * In line-unit mode each label gets one tick and labels sit on the ticks; otherwise
	 * labels.length + 1 boundaries are made and labels sit at midpoints. Example: 3 labels with
	 * unit[0] 20 give ticks at x=0,20,40,60 and labels at 10,30,50. Null labels leave both blocks
	 * empty, so the tick counts become 0.
	 */
	private void setXAxis() 
	{
		float labelPosX;
		float curPosX = 0;
		float posY = 0;
		float posZ = 0;

		String[] labels = axisX.getLabels();
		if(labels == null) return;
		
		if(axisX.isLineUnit()){
			/**
			 * table to contain the tick marks for each tick
			 * tick marks exist on the position(x, y, z)
			 */
			for(int i = 0; i < labels.length; i++) {
				xTickPos.addVertex(curPosX, posY, posZ);
				xTickPos.addVertex(curPosX, posY, zLen);
				xTickPos.addVertex(curPosX, yLen, zLen);
				xTickPos.addVertex(curPosX, yLen, posZ);
				curPosX += unit[0];
			}
			
			// labels are placed on the tick positions
			xLabelPos = xTickPos;
			
		}else{
			for(int i = 0; i <= labels.length; i++) {
				xTickPos.addVertex(curPosX, posY, posZ);
				xTickPos.addVertex(curPosX, posY, zLen);
				xTickPos.addVertex(curPosX, yLen, zLen);
				xTickPos.addVertex(curPosX, yLen, posZ);
				curPosX += unit[0];
			}
			labelPosX = unit[0] / 2;
			
			for(int i = 0; i < labels.length; i++){
				// ouput label text in the center position of the sub-area located in the axis
				xLabelPos.addVertex(labelPosX, posY, posZ);
				xLabelPos.addVertex(labelPosX, posY, zLen);
				xLabelPos.addVertex(labelPosX, yLen, zLen);
				xLabelPos.addVertex(labelPosX, yLen, posZ);
				labelPosX += unit[0];
			}
		}		
	}

	/**
	 * Makes getNumOfTick()+1 levels spaced getTickPace()*unit[1] apart. The first level is offset
	 * by the gap between the axis minimum and the first label value. Example: min 5, label start
	 * 10 and unit[1] 2 start at y=10; a pace of 10 then adds 20 per level.
	 */
	private void setYAxis() 
	{
		float posX = 0;
		float posY;
		float posZ = 0;

		float tickLabelPace = (float)axisY.getTickPace() * unit[1];
		posY = (float)-(axisY.getMin() - axisY.getLabelStartValue()) * unit[1];
		
		for(int i = 0, length = axisY.getNumOfTick(); i <= length; i++) {
			yTickPos.addVertex(posX, posY, posZ);
			yTickPos.addVertex(xLen, posY, posZ);
			yTickPos.addVertex(xLen, posY, zLen);
			yTickPos.addVertex(posX, posY, zLen);
			posY += tickLabelPace;
		}
	}

	private void setZAxis() 
	{
		float labelPosZ;
		float curPosZ = 0;
		float posX = 0;
		float posY = 0;
		
		// Set before the null-labels return, so unit[2] is updated even when Z has no labels.
		unit[2] = axisZ.getUnit(zLen);
		
		String[] labels = axisZ.getLabels();
		if (labels == null) return;
		
		// Same tick and label layout as setXAxis, but along z with vertices spanning x and y.
		if(axisZ.isLineUnit()){
			for(int i = 0; i < labels.length; i++) {
				zTickPos.addVertex(posX, posY, curPosZ);
				zTickPos.addVertex(xLen, posY, curPosZ);
				zTickPos.addVertex(xLen, yLen, curPosZ);
				zTickPos.addVertex(posX, yLen, curPosZ);
				curPosZ += unit[2];
			}
			
			zLabelPos = zTickPos;
			
		}else{
			for(int i = 0; i <= labels.length; i++) {
				zTickPos.addVertex(posX, posY, curPosZ);
				zTickPos.addVertex(xLen, posY, curPosZ);
				zTickPos.addVertex(xLen, yLen, curPosZ);
				zTickPos.addVertex(posX, yLen, curPosZ);
				curPosZ += unit[2];
			}
			labelPosZ = unit[2] / 2;
			
			for(int i = 0; i < labels.length; i++){
				// ouput label text in the center position of the sub-area located in the axis
				zLabelPos.addVertex(posX, posY, labelPosZ);
				zLabelPos.addVertex(xLen, posY, labelPosZ);
				zLabelPos.addVertex(xLen, yLen, labelPosZ);
				zLabelPos.addVertex(posX, yLen, labelPosZ);
				labelPosZ += unit[2];
			}
		}		
	}

	/**
	 * Must run before locate and paint because it assigns the axis, pen and flag fields they use.
	 * The paper's X and Z axes must be ChartCategoryAxis and its Y axis ChartNumericAxis, or the
	 * casts throw ClassCastException.
	 */
	public void init() 
	{
		type = paper.getIntType();
		axisX = (ChartCategoryAxis)paper.axisX;
		axisY = (ChartNumericAxis)paper.axisY;
		axisZ = (ChartCategoryAxis)paper.axisZ;
		gridPenX = paper.getProperties().getGridX();
		gridPenY = paper.getProperties().getGridY();
		gridPenZ = paper.getProperties().getGridZ();
		// Origin lines use a new pen that copies only the color of the floor border.
		originPen = new ChartPenStyle();
		originPen.setPenColor(paper.getProperties().getFloor().getBorder().getPenColor());
		showAxisX = axisX.getProperties().showAxis();
		showAxisY = axisY.getProperties().showAxis();
		showAxisZ = axisZ.getProperties().showAxis();
		showGridX = paper.getProperties().isShowGridX();
		showGridY = paper.getProperties().isShowGridY();
		showGridZ = paper.getProperties().isShowGridZ();
		// The Z axis is shown only when type[1] is SUBTYPE_ARRAY, whatever its own properties say.
		if(type[1] != ChartTypeInfo.SUBTYPE_ARRAY) showAxisZ = false;
	}
	
}//end of Chart3DAxes
