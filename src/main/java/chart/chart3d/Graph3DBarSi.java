/*
 * Builds and draws a 3D bar chart in which each bar is cut into segments at up to two threshold
 * values, with a flat plate under each bar at each threshold level. init reads the data set into
 * raw values and negative flags, collects and sorts the thresholds, and then builds one ChartCube
 * per series and category from stacked rings of four vertices. transform moves every cube and
 * refreshes the traversal flags from the paper's shown-face bits. paint and search then walk the
 * same cube grid in opposite orders, and both swap the shown-face bits for negative bars. init
 * must run first, because it allocates cubes and sets the compass that paint reads.
 */
package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

/**
 * @ClassName: Graph3DBarSi
 * @Description: 3D柱形图，按界限值分段
 * 
 */
public class Graph3DBarSi extends Chart3DObject {

	float[][] values;

	/**
	 * 数据集
	 */
	 ChartDataSet table;

	/**
	 * 当前的画板
	 */
	Chart3DPaper paper;

	/**
	 * 某一行或列
	 */
	protected int[] grpIdx;

	/**
	 * 组内的索引
	 */
	protected int[][] barIdx;

	/**
	 * 是否绘制轮廓
	 */
	protected boolean contour;

	/**
	 * Outline pen passed to every draw call together with the contour flag.
	 */
	private ChartPenStyle contourPen;

	private ChartPenStyle pen;

	/** 指南针 */
	private ChartCompass compass;

	/** 每个点一个Cube坐标 */
	ChartCube[][] cubes;

	/**
	 * 负值
	 */
	boolean[][] negative;

	/**
	 * 显示面
	 */
	int shownFace;

	/**
	 * 临时矩阵
	 */
	protected ChartMatrix tempM = new ChartMatrix();

	/**
	 * 外层是否顺序
	 */
	private boolean outerAscending;

	/**
	 * 内层是否顺序
	 */
	private boolean innerAscending;

	/**
	 * 判断是反转
	 */
	private boolean flipped;

	/**
	 * 图形类型
	 */
	int[] type;

	/**
	 * 矩阵
	 */
	protected ChartMatrix matrix;

	/**
	 * 列
	 */
	protected int col;

	/**
	 * 行
	 */
	protected int row;

	/**
	 * 线的条数
	 */
	protected int numofTicks;

	/**
	 * 填充样式
	 */
	protected ChartFillPattern[] pattern;

	/**
	 * 单位
	 */
	float[] unit;

	/**
	 * 初始值
	 */
	float[][] rawValues;

	/**
	 * 界限值个数
	 */
	int thresholdCount = 2;

	/**
	 * Threshold values, sorted ascending by init and kept index-paired with thresholdColors.
	 */
	float[] thresholds;

	/**
	 * 界限颜色
	 */
	Color[] thresholdColors;

	/**
	 * 透明度
	 */
	float transparent = 0.6f;

	/**
	 * 
	 * @Description: 获取每个点的图形
	 * @param type
	 * @return
	 * 
	 */
	public Shape[][] getItemShapes(int type) {
		// The array has one shape per series (row) and category (column), taken from each cube.
		Shape[][] itemShapes = new Shape[row][col];
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				itemShapes[i][j] = getShapeByItem(i, j);
			}
		}
		return itemShapes;
	}

	/**
	 * 
	 * @Description: 查找坐标所在的柱形
	 * @param x
	 * @param y
	 * @return
	 * 
	 */
	public int[] search(int x, int y) {
		// Columns are the outer loop. The order is reversed when innerAscending is true, which is
		// the opposite of paint's order, so the last-drawn bar is tested first.
		int[] c = new int[2];
		for (int i = 0; i < col; i++) {
			int s = i;
			if (this.innerAscending) {
				s = col - i - 1;
			}
			for (int j = 0; j < row; j++) {
				int r = j;
				if (this.innerAscending) {
					r = row - j - 1;
				}
				// shownFace is reset from the paper for each bar and then swapped for negative
				// bars, the same way paint does it.
				shownFace = paper.getShownFace();
				if (negative[r][s])
				{
					reverseShownFace();
				}
				if (cubes[r][s].inBar(r, s, x, y)) {
					c[0] = r;
					c[1] = s;
					return c;
				}
			}
		}
		// Returns null when no bar contains the point; otherwise it returns {series, category}.
		return null;
	}

	/**
	 * 
	 * @param series
	 * @param category
	 * @return
	 * 
	 */
	public Shape getShapeByItem(int series, int category) {
		return cubes[series][category].toHtml();
	}

	/**
	 * @param dataset
	 * @param paper
	 */

	Graph3DBarSi(ChartDataSet dataset, Chart3DPaper paper) {
		super(dataset, paper);
		table = dataset;
		// Rows are series and columns are categories, so every per-bar array is indexed
		// [series][category].
		type = paper.getIntType();
		this.paper = paper;
		col = dataset.getCategorySize();
		row = dataset.getSeriesSize();
		pattern = paper.getChartPlatform().getFillPatternByArarry(0);

		// The fill transparency is stored as a percentage, so 60 becomes 0.6.
		transparent = this.paper.getProperties().getObject()
				.getFillTransparent()
				/ (float) 100.0; // 获取透明度
	}

	public void paint(Graphics2D d) {
		for (int i = 0; i < col; i++) {
			int s = i;
			if (!this.innerAscending) {
				s = col - i - 1;
			}
			for (int j = 0; j < row; j++) {
				int r = j;
				if (!this.innerAscending) {
					r = row - j - 1;
				}

				// The visible faces are computed from this cube's transformed vertices, so
				// transform must have run before paint.
				shownFace = compass.shownFace(cubes[r][s].tVertex, 0);

				if (negative[r][s])
					reverseShownFace();
				// The fill pattern is indexed by category when the model puts all bars in one
				// group without turning X and Z; otherwise it is indexed by series.
				if (dataset.getChartDataSetModel().isOneGroupForBar()
						&& !dataset.getChartDataSetModel().isTurnedXZ()) {
					cubes[r][s].setPattern(pattern[s]);
				} else {
					cubes[r][s].setPattern(pattern[r]);
				}
				// The draw method depends on flipped XOR negative, and the fourth argument is true
				// only for non-negative bars.
				if (flipped) {
					if (!negative[r][s])
					{
						cubes[r][s].draw1(d, shownFace, contour, true,
								contourPen);
					} else {
						cubes[r][s].draw2(d, shownFace, contour, false,
								contourPen);
					}
				} else {
					if (!negative[r][s])
					{
						cubes[r][s].draw2(d, shownFace, contour, true,
								contourPen);

					} else {
						cubes[r][s].draw1(d, shownFace, contour, false,
								contourPen);
					}
				}
			}
		}
	}

	public void setCompass(ChartCompass compass) {
		this.compass = compass;
	}

	void locate() {
	}

	private void updateOuterAscending() {
		// Bit 5 of the paper's shown-face mask sets outerAscending, bit 3 sets flipped, and bit 0
		// clears innerAscending.
		if (((paper.getShownFace() >> 5) & 1) == 1) { // 功能：判断Z顺序还是倒序
			outerAscending = true;
		} else {
			outerAscending = false;
		}
	}

	private void updateFlipped() {
		if (((paper.getShownFace() >> 3) & 1) == 1) {
			flipped = true;
		} else {
			flipped = false;
		}
	}

	/**
	 * 变换
	 * 
	 * @param matrix
	 *            变换矩阵
	 */
	void transform(ChartMatrix matrix) {
		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				cubes[i][j].transform(matrix);
				cubes[i][j].updateXUnit();
			}
		}
		// The flags are refreshed after every transform so that paint and search follow the new
		// view.
		updateFlags();
	}

	/**
	 * 
	 * @Description: 交换显示面中成对的标志位
	 * 
	 */
	private void reverseShownFace() {
		// Swaps the bit pairs (0,1), (2,3) and (4,5), building the result from the top bit down,
		// and drops any bits above 5. For example, 0b000001 becomes 0b000010, which is 2.
		int[] arrShowFlag = new int[6];
		for (int i = 0; i < 6; i++) {
			arrShowFlag[i] = shownFace >> i & 1;
		}
		shownFace = 0;
		for (int i = 5; i >= 0; i--) {
			int value = 0;
			if (i % 2 == 0) {
				value = i + 1;
			} else {
				value = i - 1;
			}
			shownFace += arrShowFlag[value];
			if (i != 0) {
				shownFace <<= 1;
			}

		}
	}

	/**
	 * 
	 * @param series
	 * @return
	 * 
	 */
	public Shape getShapeBySeries(int series) {
		return null;
	}

	private void updateFlags() {
		updateInnerAscending();
		updateOuterAscending();
		updateFlipped();
	}

	/**
	 * 功能：初始化各个立方体
	 */
	public void init() {
		setCompass(paper.getCompass());
		contour = this.paper.getProperties().getObject().isContour();
		contourPen = properties.getContourPen();
		cubes = new ChartCube[row][col];
		// Null values are stored as 0 and are not marked negative; they are also flagged on the
		// cube further down.
		rawValues = new float[row][col];
		negative = new boolean[row][col];
		unit=paper.getUnit();
		// 水平间隔
		float h = unit[0] / (row + 1);
		// The horizontal gap h splits one unit into row+1 slots. With unit[0]=40 and row=3, h=10
		// and x=15; row i then starts at x+i*h, and each column adds a full unit.
		float x = this.unit[0] - h * row + h / 2;
		// 纵向宽度
		float v = unit[2] / 2;

		float vh = 0;
		float hv = 0;
		// 起点
		float ss = paper.getOriginY();
		// 深度
		float y1 = unit[2] + v / 2;
		// 底板起点
		float y2 = 0;

		for (int i = 0; i < row; i++) {
			for (int j = 0; j < col; j++) {
				Number value = ((Chart1DDataSet) dataset).getValue(i, j);
				if (value == null) {
					this.rawValues[i][j] = (float) 0;
				} else {
					this.rawValues[i][j] = value.floatValue();
					if (this.rawValues[i][j] < 0) {
						this.negative[i][j] = true;
					}
				}
			}
		}
		//得到所有阀值
		if (paper.getProperties().getObject().isShowThresholdLine()&&paper.getProperties().getObject().isShowThresholdLine2()) {
			 thresholdCount = 2;
			thresholds= new float[thresholdCount];
			thresholdColors= new Color[thresholdCount];
			
			thresholds[0] = paper.getProperties().getObject().getThresholdValue();
			thresholds[1] = paper.getProperties().getObject().getThresholdValue2();
			thresholdColors[0] = paper.getProperties().getObject().getThresholdLineColor();
			thresholdColors[1] = paper.getProperties().getObject().getThresholdLineColor2();
		} else if (paper.getProperties().getObject().isShowThresholdLine()) {
			thresholdCount = 1;
			thresholds= new float[thresholdCount];
			thresholdColors= new Color[thresholdCount];
			
			thresholds[0] = paper.getProperties().getObject().getThresholdValue();
			thresholdColors[0] = paper.getProperties().getObject().getThresholdLineColor();
		} else if (paper.getProperties().getObject().isShowThresholdLine2()) {
			thresholdCount = 1;
			thresholds= new float[thresholdCount];
			thresholdColors= new Color[thresholdCount];
			
			thresholds[0] = paper.getProperties().getObject().getThresholdValue2();
			thresholdColors[0] = paper.getProperties().getObject().getThresholdLineColor2();
		} else {
			 thresholdCount = 0;
			thresholds= new float[thresholdCount];
			thresholdColors= new Color[thresholdCount];
		}
		// The pairwise swap sorts the thresholds ascending and moves each color with its value, so
		// [5,3] becomes [3,5].
		for (int i = 0; i < thresholdCount; i++)
		{
			float temp=0;
			for (int j = i; j < thresholdCount; j++)
			{
				if (thresholds[i] > thresholds[j])
				{
					 temp = thresholds[j];
					thresholds[j] = thresholds[i];
					thresholds[i] = temp;
					Color c = thresholdColors[j];
					thresholdColors[j] = thresholdColors[i];
					thresholdColors[i] = c;
				}
			}
		}
		
		//求出所有的Y坐标
		float[] b=new float[thresholdCount];
		for (int i = 0; i < thresholdCount; i++) {
			// Thresholds are scaled by unit[1] the same way bar heights are. Any nonzero result
			// below 2 is raised by 3, so 1.5 becomes 4.5.
			b[i]=paper.availableLength(thresholds[i] * unit[1]);
			if(b[i]<2&&b[i]!=0){
				b[i]+=3;
			}
		}
		for (int i = 0; i < row; i++) {

			// 底板的横向起点
			float bx = x - h;
			// 每个面都有偏移值
			float px = x;
			for (int j = 0; j < i; j++) {
				px += h;
				bx += h;
			}
			for (int j = 0; j < col; j++) {
				cubes[i][j] = new ChartCube();
				cubes[i][j].count=thresholdCount;
				cubes[i][j].setPattern(pattern[i]);
				float y = paper.availableLength(rawValues[i][j] * unit[1]);
				float k=0;
				k=paper.availableOriginY(ss);
				// 定义数组:记录有几个面板
				int[] number = new int[3];			
				// number holds the threshold count, the count of threshold rings lying strictly
				// inside the bar, and the count of thresholds at or beyond the base.
				number[0] = thresholdCount;
				number[1]=0;
				number[2]=0;
				// 底面
				cubes[i][j].addVertex(px - h, k, y1 - v);
				cubes[i][j].addVertex(px, k, y1 - v);
				cubes[i][j].addVertex(px, k, y1);
				cubes[i][j].addVertex(px - h, k, y1);
				if(k<=y){
					//正值添加面板						
					for (int s = 0; s < thresholdCount; s++) {
						if (b[s] < y&&b[s]>k) {
							cubes[i][j].addVertex(px - h, b[s], y1 - v);
							cubes[i][j].addVertex(px, b[s], y1 - v);
							cubes[i][j].addVertex(px, b[s], y1);
							cubes[i][j].addVertex(px - h, b[s], y1);
							number[1]++;
						} else if (b[s] <= k) {
							number[2]++;
						}
					}
				}else {
					//负值添加面板
					for (int s = thresholdCount-1; s >=0; s--) {
						if (b[s] > y&&b[s]<k) {
							cubes[i][j].addVertex(px - h, b[s], y1 - v);
							cubes[i][j].addVertex(px, b[s], y1 - v);
							cubes[i][j].addVertex(px, b[s], y1);
							cubes[i][j].addVertex(px - h, b[s], y1);
							number[1]++;
						} else if (b[s] >= k) {
							number[2]++;
						}
					}
				}
				cubes[i][j].addVertex(px - h, y, y1 - v);
				cubes[i][j].addVertex(px, y, y1 - v);
				cubes[i][j].addVertex(px, y, y1);
				cubes[i][j].addVertex(px - h, y, y1);
				
				// 底板
				float ax=0,az=0;
				// Plate extents differ by row. The first row starts h/2 to the left and is 3h/2
				// wide, or 2h wide when it is also the only row. The last row is 3h/2 wide and the
				// middle rows are h wide.
				if (i == 0 || i == row - 1) {
					if (i == 0) {
						az=h*3/2;
						ax=-h/2;
						if(i == row - 1){
							ax=-h/2;
							az=h*2;
						}
					} else {
						ax=0;
						az=h*3/2;
					}
				} else {
					ax=0;
					az=h;
				}
				if(k<=y){
					//正值底面板						
					for (int s = 0; s < thresholdCount; s++) {
						cubes[i][j].addVertex(bx+ax, b[s], y2);
						cubes[i][j].addVertex(bx+ax+az, b[s], y2);
						// Each plate spans depth 0 to 2*unit[2], twice the unit depth.
						cubes[i][j].addVertex(bx+ax+az, b[s], y2 + unit[2] * 2);
						cubes[i][j].addVertex(bx+ax, b[s], y2 + unit[2] * 2);
					}
				}else {
					//负值底面板
					for (int s = thresholdCount-1; s >=0; s--) {
						cubes[i][j].addVertex(bx+ax, b[s], y2);
						cubes[i][j].addVertex(bx+ax+az, b[s], y2);
						cubes[i][j].addVertex(bx+ax+az, b[s], y2 + unit[2] * 2);
						cubes[i][j].addVertex(bx+ax, b[s], y2 + unit[2] * 2);
					}
				}

				cubes[i][j].setNumber(number);
				cubes[i][j].setThresholdColor(thresholdColors, transparent);
				if ((((Chart1DDataSet) dataset).getValue(i, j)) == null) {
					cubes[i][j].isNullValueBar(true);
				}

				// Moving to the next category shifts both the bar and its plate by one full
				// horizontal unit.
				px += this.unit[0];
				bx += this.unit[0];
			}
		}

	}

	/**
	 * 
	 * @Title: updateInnerAscending.java
	 * @Description: ()
	 * 
	 */
	private void updateInnerAscending() {

		if ((paper.getShownFace() & 1) == 1) {// 功能：判断X顺序还是倒序
			innerAscending = false;
		} else {
			innerAscending = true;
		}
	}

}
