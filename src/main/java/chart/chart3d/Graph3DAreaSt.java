/*
 * Builds and paints a 3D area chart from a one-dimensional data set, with optional threshold lines
 * drawn across the area as horizontal pieces and planes. init must run first: it reads each value
 * as a magnitude, builds a top surface strip and a baseline strip for each series and each pair of
 * neighbouring categories, and classifies each threshold against the last series' segment heights.
 * transform then projects every strip through a matrix and refreshes the view flags from the
 * paper's shown-face bits. paint uses those flags to choose the segment order, which end cap and
 * side are drawn, and which threshold pieces lie behind the surface. getItemShapes, search and
 * inSide give hit areas around each projected data point, and paint, transform, search and
 * getItemShapes stop early when there are fewer than two categories.
 */
package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;

public class Graph3DAreaSt extends Chart3DObject {
	ChartDataSet dataset;
	Chart3DPaper paper;
	int[] type;
    /**
     * Per series and segment, chooses the order in which bottomCover adds the surface and the
     * baseline area.
     */
    boolean[][] negative;
    /**
     * Top surface of each series per segment, indexed [series][segment]; segment j joins
     * categories j and j+1, so each row holds col-1 strips.
     */
    protected Chart3DStrip[][] strip;
    /**
     * Baseline strip under each strip entry with the same indexing; both of its ends sit at the
     * paper's origin height.
     */
    protected Chart3DStrip[][] bottom ;
    /**
     * Fill patterns indexed by series; a null entry leaves that series' end cap and side unfilled.
     */
    protected ChartFillPattern[] pattern;
	protected ChartCompass compass;
	int shownFace;
	int col;
	int row;
	/**
	 * Whether outlines are drawn; paintInnerFace reloads it from the properties, and
	 * paintOuterFace, called right after it, uses that value.
	 */
	boolean contour;
	private ChartPenStyle contourPen;
	/**
	 * One GeneralPath shared by every face and cover builder; each builder resets it first, so a
	 * fill or Area must be taken from it before the next builder runs.
	 */
	GeneralPath path;
	
	/**
	 * Set from bit 5 of the shown-face mask; picks the depth side drawn as each series' side
	 * polygon and which threshold plane paint draws first.
	 */
	protected boolean  outerAscending;
	/**
	 * False when bit 0 of the shown-face mask is set; segments are then painted from last to first
	 * and the end cap sits at the first category.
	 */
	protected boolean innerAscending;
    /**
     * unit[0] is the x step per category, unit[1] scales data values into lengths, and unit[2] is
     * the z extent that caps the series depth.
     */
    float[] unit;
    float length[];
    Rectangle rect = new Rectangle();
    /**
     * Magnitudes of the data divided by total(category), indexed [series][category]; a null value
     * counts as 0.
     */
    float[][] values ;
    /**
     * Threshold pieces indexed [segment][threshold][k]; k 0 and 1 are planes on either side of the
     * series band in depth, and k 2 holds the lines crossing the band itself.
     */
    protected Chart3DStrip[][][] areas ;
    /**
     * areas and counts are allocated with the value this holds at that moment, 2 on a first init,
     * before init resets it to 0, 1 or 2; loops only go up to the current count.
     */
    int thresholdCount = 2;
    /**
     * Threshold data values, sorted ascending in init with thresholdColors kept paired.
     */
    float[] thresholdValues;
    /**
     * Indexed [segment][threshold][kind], this counts the line pieces given to areas[..][..][2]:
     * kind 1 is a partial line where the surface crosses the threshold, kind 3 a full-width line
     * at or below the origin, and kind 0 a full-width line above both ends or level with them.
     */
    int[][][] counts;
    Color[] thresholdColors;
    /**
     * Fill transparency as a 0 to 1 fraction, e.g. a setting of 40 becomes 0.4; it is applied to
     * every threshold piece.
     */
    float transparent;


	/**
	 * Returns a [series][category] grid of rectangles, each a 5-pixel band around one projected
	 * data point; categories before the last use the left end of their own strip, and the last
	 * category uses the right end of strip col-2, since there is one strip fewer than there are
	 * categories.
	 */
	public Shape[][] getItemShapes(int shownFace) {
		
		if(col<2) { //数据只有一列还没想好怎么响应鼠标事件
			
			return null;
		}
		
		
		Shape  shape[][] = new Shape[row][col];
		
		int  lastRowBolRise[] = new int[2];
		
		float bandWidth = 5;
		for (int idx = 0; idx < row; ++idx) {
			for (int jdx = 0; jdx < col; ++jdx) {
				
				float startX=0,endX=0,startY=0,endY=0;
		
				// The last point has no strip of its own, so the right-hand vertices 1 and 2 of
				// the previous strip give its x range, and vertex 1 gives its height.
				if(jdx==col-1){ //最后一个点

				    startX = Math.min(strip[idx][jdx-1].tVertex[1][0],strip[idx][jdx-1].tVertex[2][0]);
					endX = Math.max(strip[idx][jdx-1].tVertex[2][0],strip[idx][jdx-1].tVertex[1][0]);
					startY = Math.max(strip[idx][jdx-1].tVertex[1][1],strip[idx][jdx-1].tVertex[1][1]);
					endY = Math.min(strip[idx][jdx-1].tVertex[1][1],strip[idx][jdx-1].tVertex[1][1]);
					
					
				}else{
			
					// The x range spans the left vertices 0 and 3 of this strip, and the height is
					// vertex 0's y, so startY and endY are equal.
					startX = Math.min(strip[idx][jdx].tVertex[0][0],strip[idx][jdx].tVertex[3][0]);
					endX = Math.max(strip[idx][jdx].tVertex[3][0],strip[idx][jdx].tVertex[0][0]);
					startY = Math.min(strip[idx][jdx].tVertex[0][1],strip[idx][jdx].tVertex[0][1]);
					endY = Math.max(strip[idx][jdx].tVertex[0][1],strip[idx][jdx].tVertex[0][1]);

					

				}

				
				// The rectangle grows by bandWidth on every side; e.g. vertex 0 at (10,40) and
				// vertex 3 at (30,38) give x 5 to 35 and y 35 to 45.
				shape[idx][jdx]=new GeneralPath();
				
				((GeneralPath)shape[idx][jdx]).moveTo(startX-bandWidth,endY+bandWidth);
				((GeneralPath)shape[idx][jdx]).lineTo(endX+bandWidth,endY+bandWidth);
				((GeneralPath)shape[idx][jdx]).lineTo(endX+bandWidth,startY-bandWidth);
				((GeneralPath)shape[idx][jdx]).lineTo(startX-bandWidth,startY-bandWidth);
				((GeneralPath)shape[idx][jdx]).lineTo(startX-bandWidth,endY+bandWidth);

			}

			
		}
		
		return shape;

	}
	
	/**
	 * Returns {series, category} for the first data point whose hit band contains (x,y), scanning
	 * series and then segments, or null when none matches or there are fewer than two categories.
	 */
	public int[] search(int x, int y) {
		
		if(col<2) { //数据只有一列还没想好怎么响应鼠标事件
			
			return null;
		}
		
		int outPosition[] = new int[2];

		for (int idx = 0; idx < row; ++idx) {
			for (int jdx = 0; jdx < col-1; ++jdx) {
				// Tests the left end of segment jdx, which is data point jdx.
				if(inSide(idx,jdx,x,y)){
					outPosition[0] = idx;
					outPosition[1] = jdx;
					
					return outPosition;
				}
				
				// Only on the final segment, and only after its left end missed, is its right end
				// tested, as data point col-1.
				if(jdx==col-2){ //最后一个点
					
					float  startX = strip[idx][jdx].tVertex[1][0];
					float  endX = strip[idx][jdx].tVertex[2][0];
					float   startY = strip[idx][jdx].tVertex[1][1];
					float  endY = strip[idx][jdx].tVertex[1][1] +5;


					float bandWidth = 5;
					
					// Because endY already lies 5 past startY, the y band runs from startY-5 to
					// startY+10, and x runs from vertex 1 minus 5 to vertex 2 plus 5.
					if(x>= startX-bandWidth && x<= endX+ bandWidth && y<= Math.max(startY + bandWidth,endY + bandWidth) && y>= Math.min(startY - bandWidth,endY - bandWidth)){
						
						outPosition[0] = idx;
						outPosition[1] = jdx+1;
						
						return outPosition;
					}
				 					
				}

				
			}
		}

		return null;
	}

	public Shape getShapeByItem(int idx, int jdx) {
		// Category col-1 is clamped to the last strip; e.g. with 4 categories, jdx 3 maps to strip
		// 2.
		return   strip[idx][Math.min(jdx, strip[idx].length - 1)].toHtml();
	}

	/**
	 * Only the sizes are read here, with col categories and row series; the geometry is built
	 * later in init.
	 */
	Graph3DAreaSt(ChartDataSet dataset, Chart3DPaper paper) {
		super(dataset, paper);
		this.dataset = dataset;
		this.type = paper.getIntType();
		this.paper = paper;
		col = dataset.getCategorySize();
		row = dataset.getSeriesSize();
		// A single pattern array from the platform, indexed by series in the face and strip code.
		pattern = paper.getChartPlatform().getFillPatternByArarry(0);
		transparent = paper.getProperties().getObject().getFillTransparent() / 100F;

	}

	/**
	 * Draws segment by segment in inner order, then the end caps and sides from the last series to
	 * the first, and the near threshold planes last, so that later parts cover earlier ones.
	 */
	public void paint(Graphics2D d) {
		
		if(col<2) {
			
			return;
		}
		
        // Top surfaces come from the last series, the same series the threshold lines were
        // measured against in init.
        int  lastRowBolRise = row -1;

		int point;
		for (point = 0; point < col-1; point++) {
			int dataPoint = point;
			if (!innerAscending) {
				// Reverse order: with col 5, point 0 maps to segment 3 and point 3 to segment 0.
				dataPoint = col - point - 1 -1;
			}
			// The plane on one depth side is drawn here, first; the final loop draws the other
			// plane after everything else.
			for (int idx = 0; idx < thresholdCount; idx++) {
				if (!outerAscending) {
					areas[dataPoint][idx][1].drawArea(d, 0);
				} else {
					areas[dataPoint][idx][0].drawArea(d, 0);
				}
			}
			
			// Bit 3 of the shown-face mask decides which threshold line pieces go behind the
			// surfaces; pieces painted before the two surfaces can be covered by them, and the
			// rest are painted over them.
			if (((paper.getShownFace() >> 3) & 1) == 1) {
				for (int idx = 0; idx < thresholdCount; idx++) {
					// Indexes into areas[..][..][2] assume kind 3 pieces come first, then kind 1,
					// then kind 0, then kind 2, so each loop adds the counts of the kinds stored
					// before it.
					for (int jdx = 0; jdx < counts[dataPoint][idx][2]; ++jdx) {
						areas[dataPoint][idx][2].drawArea(d, jdx
								+ counts[dataPoint][idx][0]
								+ counts[dataPoint][idx][1]
								+ counts[dataPoint][idx][3]);
					}
					for (int jdx = 0;jdx < counts[dataPoint][idx][3]; ++jdx) {
						areas[dataPoint][idx][2].drawArea(d, jdx);
					}
				}
				bottom[0][dataPoint].drawAreaSurface(d, contour);
				strip[lastRowBolRise][dataPoint].drawAreaSurface(d, contour);
				for (int idx = 0; idx < thresholdCount; idx++) {

					for (int jdx = 0;
						jdx < counts[dataPoint][idx][1]; ++jdx) {
						areas[dataPoint][idx][2].drawArea(d, jdx
								+ counts[dataPoint][idx][3]);
					}
					for (int jdx = 0;
						jdx < counts[dataPoint][idx][0]; ++jdx) {
						areas[dataPoint][idx][2].drawArea(d, jdx
								+ counts[dataPoint][idx][1]
								+ counts[dataPoint][idx][3]);
					}
				}
			} else {
				// Opposite order: kinds 0 and 1 go under the surfaces, kinds 3 and 2 go over them,
				// and the top strip is drawn before the baseline.
				for (int idx = 0; idx < thresholdCount; idx++) {
					for (int jdx = 0;
						jdx < counts[dataPoint][idx][0]; ++jdx) {
						areas[dataPoint][idx][2].drawArea(d, jdx
								+ counts[dataPoint][idx][1]
								+ counts[dataPoint][idx][3]);
					}
					for (int jdx = 0;
						jdx <counts[dataPoint][idx][1]; ++jdx) {
						areas[dataPoint][idx][2].drawArea(d, jdx
								+ counts[dataPoint][idx][3]);
					}
				}
				strip[lastRowBolRise][dataPoint].drawAreaSurface(d, contour);
				bottom[0][dataPoint].drawAreaSurface(d, contour);
				for (int idx = 0; idx < thresholdCount; idx++) {
					for (int jdx = 0;
						jdx < counts[dataPoint][idx][3]; ++jdx) {
						areas[dataPoint][idx][2].drawArea(d, jdx);
					}
					for (int jdx = 0; jdx < counts[dataPoint][idx][2]; ++jdx) {
						areas[dataPoint][idx][2].drawArea(d, jdx
								+ counts[dataPoint][idx][1]
								+ counts[dataPoint][idx][0]
								+ counts[dataPoint][idx][3]);
					}
				}
			}
		}
		
		// Series run from last to first, so the end caps and sides of lower-numbered series end up
		// on top.
		for (int idx = row-1; idx >= 0; --idx) {
			paintInnerFace(d, idx);
			paintOuterFace(d, idx);
		}

		// Same segment order as the first loop, but drawing the plane that the first loop left
		// out.
		for (int idx = 0; idx < col-1; ++idx) {
			int dataPoint = idx;
			if (!innerAscending) {
				dataPoint = col - 1 - idx - 1;
			}
			for (int jdx = 0; jdx < thresholdCount; jdx++) {
				if (!outerAscending) {
					areas[dataPoint][jdx][0].drawArea(d, 0);
				} else {
					areas[dataPoint][jdx][1].drawArea(d, 0);
				}
			}
		}

	}

	public void setCompass(ChartCompass compass) {
		this.compass = compass;
	}

	/**
	 * Fills and outlines the end cap of series idx: the quad between its top strip and baseline at
	 * the first segment's left end when innerAscending is false, otherwise at the last segment's
	 * right end.
	 */
	protected void paintInnerFace(Graphics2D op, int idx) {
		int  lastRowBolRise;

		// Last segment index of this series, which is col-2 after init.
		lastRowBolRise = strip[idx].length - 1;

		path.reset();
		if (!innerAscending) {
			path.moveTo(bottom[idx][0].tVertex[0][0],
					bottom[idx][0].tVertex[0][1]);
			path.lineTo(strip[idx][0].tVertex[0][0],
					strip[idx][0].tVertex[0][1]);
			path.lineTo(strip[idx][0].tVertex[3][0],
					strip[idx][0].tVertex[3][1]);
			path.lineTo(bottom[idx][0].tVertex[3][0],
					bottom[idx][0].tVertex[3][1]);
			path.lineTo(bottom[idx][0].tVertex[0][0],
					bottom[idx][0].tVertex[0][1]);
		} else {
			path.moveTo(bottom[idx][lastRowBolRise].tVertex[1][0],
					bottom[idx][lastRowBolRise].tVertex[1][1]);
			path.lineTo(strip[idx][lastRowBolRise].tVertex[1][0],
					strip[idx][lastRowBolRise].tVertex[1][1]);
			path.lineTo(strip[idx][lastRowBolRise].tVertex[2][0],
					strip[idx][lastRowBolRise].tVertex[2][1]);
			path.lineTo(bottom[idx][lastRowBolRise].tVertex[2][0],
					bottom[idx][lastRowBolRise].tVertex[2][1]);
			path.lineTo(bottom[idx][lastRowBolRise].tVertex[1][0],
					bottom[idx][lastRowBolRise].tVertex[1][1]);
		}

		if (pattern[idx] != null) {
			pattern[idx].fill(op, path);
		}
		// Refreshes contour from the properties before outlining; paintOuterFace reuses this
		// value.
		contour = paper.getProperties().getObject().isContour();
		if (contour) {
			contourPen.draw(op, path);
		}
	}
	void locate() {
	}
	/**
	 * e.g. a mask of 41, with bits 0, 3 and 5 set, makes outerAscending true.
	 */
	private void updateOuterAscending() {

		if (((paper.getShownFace() >> 5) & 1) == 1) {
			outerAscending = true;
			return;
		}
		outerAscending = false;

	}
	/**
	 * Hit test for the left end of segment jdx: x from vertex 0 minus 5 to vertex 3 plus 5, and y
	 * from vertex 0's y minus 5 to plus 10, because endY is already 5 past startY before the band
	 * is added.
	 */
	public boolean inSide(int idx, int jdx, int x, int y) {

		float  startX = strip[idx][jdx].tVertex[0][0];
		float  endX = strip[idx][jdx].tVertex[3][0];
		float   startY = strip[idx][jdx].tVertex[0][1];
		float   endY = strip[idx][jdx].tVertex[0][1] + 5;

		float bandWidth = 5;

		if (x >= startX - bandWidth && x <= endX + bandWidth
				&& y <= Math.max(endY + bandWidth, startY - bandWidth)
				&& y >= Math.min(endY + bandWidth, startY - bandWidth)) {
			return true;
		}
		return false;
	}

	/**
	 * Builds the same polygon as paintOuterFace but returns it as an Area instead of drawing it.
	 */
	protected  Area outerFaceCover(int idx) {
		int  lastRowBolRise = strip[idx].length - 1;
		path.reset();
		// The polygon runs from the baseline start up through the left vertex of each strip, on to
		// the last strip's right end, down to the baseline and back; vertices 0 and 1 form one
		// depth side, and 3 and 2 the other.
		if (!outerAscending) {
			path.moveTo(bottom[idx][0].tVertex[0][0],
					bottom[idx][0].tVertex[0][1]);
			int jdx = 0;
			while (jdx <= lastRowBolRise) {
				path.lineTo(strip[idx][jdx].tVertex[0][0],
						strip[idx][jdx].tVertex[0][1]);
				++jdx;
			}
			path.lineTo(strip[idx][lastRowBolRise].tVertex[1][0],
					strip[idx][lastRowBolRise].tVertex[1][1]);
			path.lineTo(bottom[idx][lastRowBolRise].tVertex[1][0],
					bottom[idx][lastRowBolRise].tVertex[1][1]);
			path.lineTo(bottom[idx][0].tVertex[0][0],
					bottom[idx][0].tVertex[0][1]);
		} else {
			path.moveTo(bottom[idx][0].tVertex[3][0],
					bottom[idx][0].tVertex[3][1]);
			int jdx = 0;
			while (jdx <= lastRowBolRise) {
				path.lineTo(strip[idx][jdx].tVertex[3][0],
						strip[idx][jdx].tVertex[3][1]);
				++jdx;
			}
			path.lineTo(strip[idx][lastRowBolRise].tVertex[2][0],
					strip[idx][lastRowBolRise].tVertex[2][1]);
			path.lineTo(bottom[idx][lastRowBolRise].tVertex[2][0],
					bottom[idx][lastRowBolRise].tVertex[2][1]);
			path.lineTo(bottom[idx][0].tVertex[3][0],
					bottom[idx][0].tVertex[3][1]);
		}
		return (new Area(path));
	}

	
	/**
	 * Projects each strip, baseline and threshold piece through mat, then refreshes the view flags
	 * so that paint follows the new view; it needs the objects that init creates.
	 */
	void transform(ChartMatrix mat) {
		if(col<2) {
			
			return;
		}

		for (int idx = 0; idx < row; ++idx) {
			// Rows whose strips were never built are skipped.
			if (strip[idx] == null) {
				continue;
			}
			for (int jdx = 0; jdx < strip[idx].length; ++jdx) {
				strip[idx][jdx].transform(mat);
				bottom[idx][jdx].transform(mat);
			}
		}
		for (int idx = 0; idx < col-1; ++idx) {
			for (int jdx = 0; jdx < thresholdCount; jdx++) {
				int kdx = 0;
				// Each threshold has exactly three pieces, k 0 to 2.
				do {
					areas[idx][jdx][kdx].transform(mat);
				} while (++kdx < 3);
			}
		}
		updateAscending();
	}

	/**
	 * Builds the same quad as paintInnerFace, returned as an Area.
	 */
	protected Area innerFaceCover(int idx) {
		int  lastRowBolRise;

		lastRowBolRise = strip[idx].length - 1;

		path.reset();
		if (!innerAscending) {
			path.moveTo(bottom[idx][0].tVertex[0][0],
					bottom[idx][0].tVertex[0][1]);
			path.lineTo(strip[idx][0].tVertex[0][0],
					strip[idx][0].tVertex[0][1]);
			path.lineTo(strip[idx][0].tVertex[3][0],
					strip[idx][0].tVertex[3][1]);
			path.lineTo(bottom[idx][0].tVertex[3][0],
					bottom[idx][0].tVertex[3][1]);
			path.lineTo(bottom[idx][0].tVertex[0][0],
					bottom[idx][0].tVertex[0][1]);
		} else {
			path.moveTo(bottom[idx][lastRowBolRise].tVertex[1][0],
					bottom[idx][lastRowBolRise].tVertex[1][1]);
			path.lineTo(strip[idx][lastRowBolRise].tVertex[1][0],
					strip[idx][lastRowBolRise].tVertex[1][1]);
			path.lineTo(strip[idx][lastRowBolRise].tVertex[2][0],
					strip[idx][lastRowBolRise].tVertex[2][1]);
			path.lineTo(bottom[idx][lastRowBolRise].tVertex[2][0],
					bottom[idx][lastRowBolRise].tVertex[2][1]);
			path.lineTo(bottom[idx][lastRowBolRise].tVertex[1][0],
					bottom[idx][lastRowBolRise].tVertex[1][1]);
		}
		return (new Area(path));
	}

/**
 * Union of the top and baseline surfaces of series idx, walked in inner order; the order within
 * each pair is chosen by bit 3 and the segment's negative flag.
 */
protected  Area bottomCover(int idx) {
    Area cover = new Area();
    int i;

    for (i = 0; i < strip[idx].length; ++i) {
		int  j = i;

		if (!innerAscending) {
		    j = strip[idx].length - i - 1;
		}
		if (((paper.getShownFace() >> 3) & 1) == 1) {
		    if (negative[idx][j]) {
				cover.add(strip[idx][j].areaSurface());
				cover.add(bottom[idx][j].areaSurface());
		    } else {
				cover.add(bottom[idx][j].areaSurface());
				cover.add(strip[idx][j].areaSurface());
		    }
		} else if (negative[idx][j]) {
		    cover.add(bottom[idx][j].areaSurface());
		    cover.add(strip[idx][j].areaSurface());
		} else {
		    cover.add(strip[idx][j].areaSurface());
		    cover.add(bottom[idx][j].areaSurface());
		}
	}
    return (cover);
	}

	public Shape getShapeBySeries(int idx) {

		return null;
	}

	/**
	 * Both flags depend only on the paper's shown-face mask at the time of the call.
	 */
	private void updateAscending() {
		updateInnerAscending();
		updateOuterAscending();
	}
	/** what the values of a category are measured against: 1 here, the category's sum for a percent area */
	protected float total(int category) {
		return 1;
	}

	/**
	 * Must run before transform and paint; it sets up the path and contour settings even with
	 * fewer than two categories, then returns early in that case, leaving strip, bottom and areas
	 * null.
	 */
	public void init() {
		
		path = new GeneralPath();
		contour = paper.getProperties().getObject().isContour();
		contourPen = properties.getContourPen();
		
		if(col<2) {
			
			return;
		}
		setCompass(paper.getCompass());
		strip = new Chart3DStrip[row][col - 1];
		bottom  = new Chart3DStrip[row][col - 1];
		// Sized with thresholdCount's current value, before the properties below reset it.
		areas = new Chart3DStrip[col - 1][thresholdCount][3];
		counts = new int[col - 1][thresholdCount][4];

		unit = paper.getUnit();
		float depth = 20.0F;
		if(depth > unit[2]) {
			depth = unit[2];
			
		}
		float startX = 0;

		float originY = paper.getOriginY();
		float increX = unit[0];
		float increZ = 0;
		// e.g. with unit[2] 30 the depth stays 20 and startZ is 20, so the series band ends at 40,
		// which is unit[2] + depth/2.
		float startZ = unit[2] - depth / 2;
		values = new float[row][col];
		negative = new boolean[row][col - 1];

	

		for (int idx = 0; idx < row; ++idx) {
			for (int jdx = 0; jdx < col; ++jdx) {
				Number value = ((Chart1DDataSet) dataset).getValue(idx,jdx);
				float v;
				if(value == null){
					 v = 0;
				}else{
					 // Negative values are drawn by magnitude, e.g. -6 becomes 6.
					 v = Math.abs(value.floatValue());
				}
					 // total returns 1 here, so values equal the magnitudes unless a subclass
					 // overrides total.
					 values[idx][jdx] = v / total(jdx);

					
			}

		}
			// Both threshold lines enabled gives two thresholds, one gives one, and none gives
			// zero with empty arrays.
			if (paper.getProperties().getObject().isShowThresholdLine() && paper.getProperties().getObject().isShowThresholdLine2()) {
				thresholdCount = 2;
				int i = thresholdCount;
				thresholdValues = new float[i];
				thresholdColors = new Color[i];
				thresholdValues[0] = paper.getProperties().getObject().getThresholdValue();
				thresholdValues[1] = paper.getProperties().getObject().getThresholdValue2();
				thresholdColors[0] = paper.getProperties().getObject().getThresholdLineColor();
				thresholdColors[1] = paper.getProperties().getObject().getThresholdLineColor2();
			} else {
				if (paper.getProperties().getObject().isShowThresholdLine()) {
					thresholdCount = 1;
					int i = thresholdCount;
					thresholdValues = new float[i];
					thresholdColors = new Color[i];
					thresholdValues[0] = paper.getProperties().getObject().getThresholdValue();
					thresholdColors[0] = paper.getProperties().getObject().getThresholdLineColor();
				} else {
					if (paper.getProperties().getObject().isShowThresholdLine2()) {
						thresholdCount = 1;
						int i = thresholdCount;
						thresholdValues = new float[i];
						thresholdColors = new Color[i];
						thresholdValues[0] = paper.getProperties().getObject().getThresholdValue2();
						thresholdColors[0] = paper.getProperties().getObject().getThresholdLineColor2();
					} else {
						thresholdCount = 0;
						int i = thresholdCount;
						thresholdValues = new float[i];
						thresholdColors = new Color[i];
					}
				}
			}
			float tempThreshold = 0.0F;
			Color tempColor;
			// sort thresholds ascending, keeping colors paired
			for (int idx = 0; idx < thresholdCount; idx++) {
				for (int jdx = idx; jdx < thresholdCount; jdx++) {
					// e.g. values 80 then 30 are swapped to 30 then 80, and their colors are
					// swapped with them.
					if (thresholdValues[idx] > thresholdValues[jdx]) {
						
						tempThreshold = thresholdValues[jdx];
						thresholdValues[jdx] = thresholdValues[idx];
						thresholdValues[idx] = tempThreshold;
						tempColor = thresholdColors[jdx];
						thresholdColors[jdx] = thresholdColors[idx];
						thresholdColors[idx] = tempColor;
					}
				}
			}
		 
			float[] thresholdLength = new float[thresholdCount];
			for (int idx = 0; idx < thresholdCount; idx++) {
				// Same scaling the strips use: the value times unit[1], then the paper's length
				// mapping.
				thresholdLength[idx] = paper.availableLength(thresholdValues[idx] * unit[1]);
		      	
		      	// Any nonzero length below 2 is raised by 3, e.g. 1.5 becomes 4.5; exactly 0 stays
		      	// 0.
		      	if ((thresholdLength[idx] < 2F) && (thresholdLength[idx] != 0F)) {
					thresholdLength[idx] += 3F;
		      	}
			}
			
			
			float x = startX;
			float z = startZ;
			float len0 = 0;
			float len1 = 0;
			float len2 = 0;
			float length3 = 0;
			float start = 0;
			// Holds the raw lengths of each segment's two ends; the series loop overwrites it, so
			// afterwards it describes only the last series.
			float[][] data = new float[col - 1][2];
			for (int k = 0; k < col - 1; k++) {
				data[k][0] = 0.0F;
				data[k][1] = 0.0F;
			}
			for (int idx = 0; idx < row; ++idx) {
				// z2 equals z, and z stays startZ for every series, so all series share one depth
				// band.
				float z2 = z;
				for (int jdx = 0; jdx < col - 1; ++jdx) {
					len0 = values[idx][jdx] * unit[1];
					len1 = values[idx][jdx + 1] * unit[1];
					// Each segment is unit[0] wide, and x returns to startX for each new series.
					float x2 = x + increX;
					strip[idx][jdx] = new Chart3DStrip(pattern[idx],
								   contour, contourPen);
					strip[idx][jdx].setAreaSurfaceVertex(x, paper.availableLength(len0), z, x2,
							   paper.availableLength(len1), z2, depth);
					
				
					bottom[idx][jdx] = new Chart3DStrip(pattern[idx],
								contour, contourPen);
					// The baseline strip has both ends at the paper's origin height, forming the
					// bottom of the area.
					bottom[idx][jdx].setAreaSurfaceVertex(x, paper.availableOriginY(originY), z, x2,
							paper.availableOriginY(originY), z2, depth);
					x = x2;
					data[jdx][0] = len0;
					data[jdx][1] = len1;
				}
			
				x = startX;
			}

			for (int idx = 0; idx < col - 1; ++idx) {
				// Same length mapping as the strip tops, so len0 and len1 are the drawn heights of
				// the two ends of segment idx.
				len0 = paper.availableLength(data[idx][0]);
				len1 = paper.availableLength(data[idx][1]);
				for (int jdx = 0; jdx < thresholdCount; jdx++) {
					counts[idx][jdx][0] = 0;
					counts[idx][jdx][1] = 0;
					counts[idx][jdx][2] = 0;
					areas[idx][jdx][0] = new Chart3DStrip(pattern[0],
								    contour, contourPen);
					areas[idx][jdx][1] = new Chart3DStrip(pattern[0],
								    contour, contourPen);
					areas[idx][jdx][2] = new Chart3DStrip(pattern[0],
								    contour, contourPen);
					areas[idx][jdx][0].setThresholdColor(
							     thresholdColors[jdx], transparent);
					areas[idx][jdx][1].setThresholdColor(
							     thresholdColors[jdx], transparent);
					areas[idx][jdx][2].setThresholdColor(
							     thresholdColors[jdx], transparent);
				}
				for (int jdx = 0; jdx < thresholdCount; jdx++) {
					// The surface falls through the threshold inside this segment, from at or
					// above it at the start to below it at the end.
					if ((thresholdLength[jdx] <= len0)
						    && (thresholdLength[jdx] > len1)) {
						if (thresholdLength[jdx] > originY) {
							// The line runs from the crossing point to the segment end: with len0
							// 100, len1 50 and threshold 80, the fraction is (80-100)/(50-100) =
							// 0.4, so the line starts 0.4·unit[0] in and spans 0.6·unit[0].
							areas[idx][jdx][2].setLineVertex1(idx * unit[0]
									+ (thresholdLength[jdx] - len0) / (len1 - len0) * unit[0],
									thresholdLength[jdx], startZ,
									0, depth,
									unit[0] -
									(thresholdLength[jdx] - len0) / (len1 - len0) * unit[0]);
							
							counts[idx][jdx][1]++;
						} else if (len1 <= originY) {
							// When the threshold is not above the origin and the falling end
							// reaches the origin, a full-width line is added as kind 3.
							areas[idx][jdx][2].setLineVertex1(unit[0] * idx, thresholdLength[jdx],
									startZ, 0,
									depth, unit[0]);
							counts[idx][jdx][3]++;
						}
					} else if ((thresholdLength[jdx] > len0)
						   && (thresholdLength[jdx] <= len1)) {
						// The surface rises through the threshold, so the line runs from the
						// segment start to the crossing; e.g. len0 50, len1 100 and threshold 80
						// give a width of 0.6·unit[0].
						if (thresholdLength[jdx] > originY) {
							areas[idx][jdx][2].setLineVertex1(unit[0] * idx, thresholdLength[jdx],
									startZ, 0,
									depth, (thresholdLength[jdx] - len0) / (len1 - len0) * unit[0]);
							
							counts[idx][jdx][1]++;
						} else if (len0 <= originY) {
							areas[idx][jdx][2].setLineVertex1(unit[0] * idx, thresholdLength[jdx],
									startZ, 0,
									depth, unit[0]);
							
							counts[idx][jdx][3]++;
						}
					}
				}
				for (int jdx = 0; jdx < thresholdCount; jdx++) {
					// A threshold above both ends and above the origin, or exactly level with a
					// flat segment, gets a full-width line counted as kind 0; this check runs
					// separately from the crossing checks.
					if ((thresholdLength[jdx] > len0) && (thresholdLength[jdx] > len1)
						    && (thresholdLength[jdx] > originY)) {
						areas[idx][jdx][2].setLineVertex1(unit[0] * idx, thresholdLength[jdx],
								startZ, 0,
								depth, unit[0]);
						
						counts[idx][jdx][0]++;
					} else if ((thresholdLength[jdx] == len0)
						   && (thresholdLength[jdx] == len1)) {
						areas[idx][jdx][2].setLineVertex1(unit[0] * idx, thresholdLength[jdx],
								startZ, 0,
								depth, unit[0]);
						
						counts[idx][jdx][0]++;
					}
				}
				for (int jdx = 0; jdx < thresholdCount; jdx++) {
					// The side planes span the whole segment width: k 0 starts at z 0 and k 1 at
					// unit[2]+depth/2, the far edge of the series band, and both get startZ as
					// their depth argument.
					areas[idx][jdx][0].setLineVertex1(unit[0] * idx, thresholdLength[jdx], 0, 0,
							    startZ, unit[0]);
					areas[idx][jdx][1].setLineVertex1(unit[0] * idx, thresholdLength[jdx],
							    unit[2] + depth / 2, 0,
							    startZ, unit[0]);
				}
			}
		
	}
	/**
	 * Bit 0 of the mask set means descending inner order; e.g. a mask of 41 gives innerAscending
	 * false.
	 */
	private void updateInnerAscending() {
		if ((paper.getShownFace() & 1) == 1) {
			innerAscending = false;
			return;
		}
		innerAscending = true;

	}
	/**
	 * Fills and outlines the side polygon of series idx on the depth side chosen by
	 * outerAscending, using the contour value last read by paintInnerFace.
	 */
	protected void paintOuterFace(Graphics2D op, int idx) {
		int lastRowBolRise = strip[idx].length - 1;
		path.reset();
		if (!outerAscending) {
			path.moveTo(bottom[idx][0].tVertex[0][0],
					bottom[idx][0].tVertex[0][1]);
			int jdx = 0;
			while (jdx <= lastRowBolRise) {
				path.lineTo(strip[idx][jdx].tVertex[0][0],
						strip[idx][jdx].tVertex[0][1]);
				++jdx;
			}
			path.lineTo(strip[idx][lastRowBolRise].tVertex[1][0],
					strip[idx][lastRowBolRise].tVertex[1][1]);
			path.lineTo(bottom[idx][lastRowBolRise].tVertex[1][0],
					bottom[idx][lastRowBolRise].tVertex[1][1]);
			path.lineTo(bottom[idx][0].tVertex[0][0],
					bottom[idx][0].tVertex[0][1]);
		} else {
			path.moveTo(bottom[idx][0].tVertex[3][0],
					bottom[idx][0].tVertex[3][1]);
			int jdx = 0;
			while (jdx <= lastRowBolRise) {
				path.lineTo(strip[idx][jdx].tVertex[3][0],
						strip[idx][jdx].tVertex[3][1]);
				++jdx;
			}
			path.lineTo(strip[idx][lastRowBolRise].tVertex[2][0],
					strip[idx][lastRowBolRise].tVertex[2][1]);
			path.lineTo(bottom[idx][lastRowBolRise].tVertex[2][0],
					bottom[idx][lastRowBolRise].tVertex[2][1]);
			path.lineTo(bottom[idx][0].tVertex[3][0],
					bottom[idx][0].tVertex[3][1]);
		}
		// A null pattern leaves the side unfilled, but it is still outlined when contour is on.
		if (pattern[idx] != null)
		{
		    pattern[idx].fill(op, path);
		}
		if(contour){
			contourPen.draw(op, path);
		}
	}

}
