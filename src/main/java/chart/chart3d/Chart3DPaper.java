/*
 * A 3D chart drawing surface. init reads the one data set from the platform's model and splits its
 * chart type into a primary type and a subtype. It then builds the axes, the walls and a single
 * graph object, and calls locate. locate works out lengths, units and the origin from the bounds
 * and margins. On paint, transform builds the projection matrix m2 and hands it to the compass,
 * walls, axes and graph object, and the drawing follows. Dragging in ROTATION mode changes the
 * angles and relocates. Mouse moves look up the item under the pointer for a hint and record its
 * drilldown indices.
 */
package chart.chart3d;

import chart.ChartComponentWrapper;
import chart.ChartCoordinatePaper;
import chart.ChartLabel;
import chart.ChartPlatform;
import chart.ChartPopupMenuMgr;
import chart.axis.ChartAxis;
import chart.axis.ChartCategoryAxis;
import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartText;
import chart.graphics.ChartTextStyle;
import chart.template.Chart3DPaperProperties;
import chart.template.ChartComponentProperties;
import chart.template.ChartLabelProperties;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;

/**
 * getUnit, getLength, getOrigin and getAngle return the live arrays, so callers see later changes
 * made by locate and by mouse drags.
 */
public class Chart3DPaper extends ChartCoordinatePaper {

	/*constant */public static final int ROTATION = 0;

	/*constant */public static final int RESIZING = 1;

	/**
	 * Decides whether a drag rotates the scene (ROTATION) or resizes the component (RESIZING).
	 */
	private int mode = ROTATION;

	ChartPlatform platform;

	ChartDataSetModel model;

	java.util.List dataSets;

	Chart3DPaperProperties properties;

	ChartAxis axisX, axisY, axisZ;

	/**
	 * Set by calculateGraphArea from the core area plus the space the axes and their labels take;
	 * locate reads them to size len.
	 */
	int coreTop, coreLeft, rightMargin, bottomMargin;

	private Chart3DWalls walls;

	private Chart3DAxes axes;

	/**
	 * init gives this exactly one entry, which is null when createObject has no class for the type
	 * pair.
	 */
	private Chart3DObject[] objects;

	private ChartCompass compass;

	/**
	 * m2 is rebuilt on each pass of transform and ends as the combined matrix given to the
	 * compass, walls, axes and object.
	 */
	private ChartMatrix m1 = new ChartMatrix();

	private ChartMatrix m2 = new ChartMatrix();

	/**
	 * Per-axis units: [0] x from axisX, [1] y from axisY, [2] depth from axisZ.
	 */
	float[] unit = new float[3];

	/**
	 * Screen lengths: [0] x, [1] y, [2] depth.
	 */
	float[] len = new float[3];

	/**
	 * A bit mask made in transform, with at most one bit set per axis pair of faces.
	 */
	int shownFace;

	/**
	 * While true, transform returns at once. locate (when walls exist) and rotation drags clear it
	 * so the next paint recomputes.
	 */
	private boolean transformed = false;

	private boolean mirrored = true;

	/**
	 * Angles for xrot, yrot and zrot, loaded from the properties in setProperties. Rotation drags
	 * write [0] and [1] back.
	 */
	float[] angle = new float[3];

	/**
	 * The position of the last press or drag; drag deltas are measured from it.
	 */
	private int[] lastMouse = new int[2];

	float[] origin = new float[3];

	private float[] halfLength = new float[3];

	private float[] scale = new float[3];

	/**
	 * Multiplies the smaller origin coordinate to give the visual-effect distance; transform
	 * replaces a value below 1 with 9.
	 */
	private int perspective = 10;

	/**
	 * originY is the pixel offset of value zero along y. minValue and maxValue are copied from
	 * axisY in init.
	 */
	private float originY, maxValue, minValue;

	/**
	 * [0] primary type and [1] subtype, both derived from chartType in init.
	 */
	private int[] type = new int[2];

	private int chartType;

	/**
	 * Both are -1 until the first mouse move; the hint is drawn at this point.
	 */
	private int mouseX = -1, mouseY = -1;

	private ChartText hintLabel;

	private String hintText = null;

	private String xDim, zDim;

	/**
	 * [0] series index and [1] category index of the item under the mouse; null when there is no
	 * hint.
	 */
	private int[] drilldown;

	private ChartPopupMenuMgr popupMenu;

	public float getOriginY() {
		return originY;
	}

	/**
	 * Chooses the graph class by primary type, then by subtype. BAR and BENCH share classes;
	 * locate sets their lengths and mirroring apart. Returns null for any pair without a case,
	 * e.g. TYPE_LINE with SUBTYPE_STACK.
	 */
	private Chart3DObject createObject(ChartDataSet dataSet) {
		Chart3DObject object = null;
		switch (type[0]) {
		case ChartTypeInfo.TYPE_BAR:
			switch (type[1]) {
			case ChartTypeInfo.SUBTYPE_STACK:
				object = new Graph3DBarSt(dataSet, this);
				break;
			case ChartTypeInfo.SUBTYPE_PERCENT:
				object = new Graph3DBarP(dataSet, this);
				break;
			case ChartTypeInfo.SUBTYPE_SIDEBYSIDE:
				object = new Graph3DBarSi(dataSet, this);
				break;
			case ChartTypeInfo.SUBTYPE_ARRAY:
				object = new Graph3DBarA(dataSet, this);
				break;
			default:
				break;
			}
			break;
		case ChartTypeInfo.TYPE_BENCH:
			switch (type[1]) {
			case ChartTypeInfo.SUBTYPE_STACK:
				object = new Graph3DBarSt(dataSet, this);
				break;
			case ChartTypeInfo.SUBTYPE_PERCENT:
				object = new Graph3DBarP(dataSet, this);
				break;
			case ChartTypeInfo.SUBTYPE_SIDEBYSIDE:
				object = new Graph3DBarSi(dataSet, this);
				break;
			case ChartTypeInfo.SUBTYPE_ARRAY:
				object = new Graph3DBarA(dataSet, this);
				break;
			default:
				break;
			}
			break;
		case ChartTypeInfo.TYPE_LINE:
			switch (type[1]) {
			case ChartTypeInfo.SUBTYPE_ARRAY:
				object = new Graph3DLineA(dataSet, this);
				break;
			default:
				break;
			}
			break;
		case ChartTypeInfo.TYPE_AREA:
			switch (type[1]) {
			case ChartTypeInfo.SUBTYPE_STACK:
				object = new Graph3DAreaSt(dataSet, this);
				break;
			case ChartTypeInfo.SUBTYPE_PERCENT:
				object = new Graph3DAreaP(dataSet, this);
				break;
			case ChartTypeInfo.SUBTYPE_ARRAY:
				object = new Graph3DAreaA(dataSet, this);
				break;
			default:
				break;
			}
			break;
		case ChartTypeInfo.TYPE_PIE:
			object = new Graph3DPie(dataSet, this);
			break;
		case ChartTypeInfo.TYPE_SURFACE:
			object = new Graph3DSurface(dataSet, this);
			break;
		}
		return object;
	}

	public int[] getIntType() {
		return type;
	}

	/**
	 * Needs model, dataSets, type and properties set, as init does before calling it.
	 */
	private void initAxes() {
		ChartDataSet ds = (ChartDataSet) dataSets.get(0);
		ChartDataSetInfo info = ds.getChartDataSetInfo();
		int chartType = info.getChartType();
		// Pie charts have no axes or walls.
		switch (ChartTypeInfo.getPrimType(chartType)) {
		case ChartTypeInfo.TYPE_PIE:
			this.axisX = null;
			this.axisY = null;
			this.axisZ = null;
			this.walls = null;
			break;
		default:
			// Both outer branches give the same lists. Series names reach the z axis only when the
			// subtype is not PERCENT, STACK or SIDEBYSIDE; otherwise axisZ gets a null list.
			List categoryList, seriesList;
			//calculate categoryNames and seriesNames
			if (model.isOneGroup()
					&& (type[0] == ChartTypeInfo.TYPE_BAR
							|| type[0] == ChartTypeInfo.TYPE_BENCH || type[0] == ChartTypeInfo.TYPE_AREA)
					&& (type[1] == ChartTypeInfo.SUBTYPE_PERCENT
							|| type[1] == ChartTypeInfo.SUBTYPE_STACK || type[1] == ChartTypeInfo.SUBTYPE_SIDEBYSIDE)) {
				categoryList = model.getCategoryNames();
				seriesList = null;
			} else {
				// Series names go on the z axis only for subtypes other than STACK, PERCENT and SIDEBYSIDE.
				if (type[1] == ChartTypeInfo.SUBTYPE_PERCENT
						|| type[1] == ChartTypeInfo.SUBTYPE_STACK
						|| type[1] == ChartTypeInfo.SUBTYPE_SIDEBYSIDE) {
					categoryList = model.getCategoryNames();
					seriesList = null;
				} else {
					categoryList = model.getCategoryNames();
					seriesList = model.getSeriesNames();
				}
			}

			axisX = new ChartCategoryAxis(properties.getAxisX(), categoryList);
			axisY = new ChartNumericAxis(properties.getAxisY(), ds.getMin(), ds
					.getMax());
			axisZ = new ChartCategoryAxis(properties.getAxisZ(), seriesList);
			// Walls and axes are built only here, for non-pie types. locate and paint test walls
			// for null to skip them.
			walls = new Chart3DWalls(this);
			walls.init();
			axes = new Chart3DAxes(this);
			axes.init();
			break;

		}
		// Each filter is set before that axis's init. A pie leaves all three axes null, so these
		// blocks are skipped.
		if (axisX != null) {
			axisX.setFilter(model.getCategoryFilter());
			axisX.init();
		}
		if (axisZ != null) {
			axisZ.setFilter(model.getSeriesFilter());
			axisZ.init();
		}
		if (axisY != null) {
			axisY.setFilter(ds.getDataFilter());
			axisY.init();
		}
		// Line, area and surface switch the x axis to line units; surface does the same for z.
		if (type[0] == ChartTypeInfo.TYPE_LINE
				|| type[0] == ChartTypeInfo.TYPE_AREA
				|| type[0] == ChartTypeInfo.TYPE_SURFACE) {
			((ChartCategoryAxis) axisX).setIsLineUnit(true);
		}
		if (ChartTypeInfo.getPrimType(chartType) == ChartTypeInfo.TYPE_SURFACE) {
			((ChartCategoryAxis) axisZ).setIsLineUnit(true);
		}
	}

	public ChartPlatform getChartPlatform() {
		return platform;
	}

	public float getAngleX() {
		return angle[0];
	}

	/**
	 * objects has a single entry, so index 0 is the only one in range.
	 */
	public Shape[][] getItemShapes(int seriesIndex) {
		if (objects[seriesIndex] == null)
			return null;
		return objects[seriesIndex].getItemShapes(seriesIndex);
	}

	public void setYUnit(float yUnit) {
		unit[1] = yUnit;
	}

	public float[] getOrigin() {
		return origin;
	}

	public void mouseReleased(java.awt.event.MouseEvent e) {
		// The modifiers must equal BUTTON3_MASK exactly, so a right click with a modifier key held
		// takes the else branch. The else branch casts the component to ChartComponentWrapper.
		if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
			//show popup menu
			popupMenu.setInvokerer(e.getComponent());
			popupMenu.pack();
			popupMenu.show(e.getComponent(), e.getX(), e.getY());
		} else {
			((ChartComponentWrapper) e.getComponent()).updateProperties(
					5, e.getComponent());
		}
		e.getComponent().repaint();
		super.mouseReleased(e);
	}

	public ChartCompass getCompass() {
		return compass;
	}

	public int getChartType() {
		return chartType;
	}

	public void setXDimValue(java.util.Vector xDimValue) {
		((ChartCategoryAxis) axisX).setDimValue(xDimValue);
	}

	/**
	 * calculateGraphArea runs first because its margins feed len. Example, not bench: bounds
	 * 600x400, coreLeft 50, bottomMargin 40 give len[0]=500 and len[1]=360. For bench the same
	 * values give len[0]=320 and len[1]=550.
	 */
	public void locate() {
		calculateGraphArea();
		float rw = super.getBounds().width;
		float rh = super.getBounds().height;
		// Bench charts lay the x axis along the height, so the lengths are swapped and the
		// scene is not mirrored.
		if (type[0] == ChartTypeInfo.TYPE_BENCH) {
			mirrored = false;
			len[0] = (int) (rh - 2 * bottomMargin);
			len[1] = (int) (rw - coreLeft);
		} else {
			mirrored = true;
			len[0] = (int) (rw - 2 * coreLeft);
			len[1] = (int) (rh - bottomMargin);
		}

		// Lengths are clamped at zero when the margins exceed the bounds.
		if (len[0] < 0)
			len[0] = 0;
		if (len[1] < 0)
			len[1] = 0;
		if (type[0] != ChartTypeInfo.TYPE_PIE)
			unit[0] = axisX.getUnit(len[0]);
		// Depth is the shorter of the two lengths for SUBTYPE_ARRAY with several groups, else 2/5 of
		// the x length, e.g. 500 gives 200.
		if (type[1] == ChartTypeInfo.SUBTYPE_ARRAY && !model.isOneGroup()) {
			if (len[1] < len[0])
				len[2] = len[1];
			else
				len[2] = len[0];
		} else
			len[2] = (len[0] * 2) / 5;
		if (type[0] != ChartTypeInfo.TYPE_PIE)
			unit[2] = axisZ.getUnit(len[2]);
		halfLength[0] = len[0] / 2;
		halfLength[2] = len[2] / 2;

		// bottomMargin is subtracted again here: len[1]=360 with bottomMargin 40 gives
		// (360-40)/2=160.
		halfLength[1] = (len[1] - bottomMargin) / 2;
		origin[0] = rw / 2;
		origin[1] = rh / 2;

		if (type[0] != ChartTypeInfo.TYPE_PIE) {
			unit[1] = axisY.getUnit(len[1]);
			// Example: axis minimum -20 and unit[1]=2 give originY=40.
			originY = -((float) ((ChartNumericAxis) axisY).getMin() * unit[1]);
		}
		// For a pie, walls is null, so no compass is made and transform returns at once.
		if (walls != null) {
			createCompass();
			walls.locate();
			axes.locate();
			transformed = false;
		}

		// Each object is reinitialised and relocated so that it picks up the new units and
		// lengths.
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] == null)
				continue;
			objects[i].init();
			objects[i].locate();
		}
	}

	public void setZDimValue(java.util.Vector zDimValue) {
		((ChartCategoryAxis) axisZ).setDimValue(zDimValue);
	}

	public String[] getXLabels() {
		return ((ChartCategoryAxis) axisX).getLabelsForHtml();
	}

	/**
	 * Each loop pass rebuilds m2: reset, visual effect, shift the box centre to the origin, rotate
	 * x then y then z, scale. m1 then mirrors the scene and shifts it back along z by tmpLen. The
	 * value from compass.adjustDistance is added to tmpLen until a pass returns 1 or less.
	 * Example: perspective 0 becomes 9, and origin (300,200) then gives a distance of 1800.
	 */
	public void transform() {
		if (transformed || compass == null)
			return;
		if (type[0] != ChartTypeInfo.TYPE_PIE) {
			float tmpLen = 0, r1Len = 0, r1MinX = 0, r1MaxX = 0, r1MinY = 0, r1MaxY = 0;
			// The screen box the compass must fit is taken with half lengths swapped unless the
			// primary type is TYPE_LINE, and a perspective below 1 is replaced by 9.
			if (type[0] == ChartTypeInfo.TYPE_LINE) {
				r1MinX = origin[0] + halfLength[0];
				r1MaxX = origin[0] - halfLength[0];
				r1MinY = origin[1] + halfLength[1];
				r1MaxY = origin[1] - halfLength[1];
				perspective = perspective < 1 ? 9 : perspective;
			} else {
				r1MinX = origin[0] + halfLength[1];
				r1MaxX = origin[0] - halfLength[1];
				r1MinY = origin[1] + halfLength[0];
				r1MaxY = origin[1] - halfLength[0];
				perspective = perspective < 1 ? 9 : perspective;
			}
			// The box corners are the origin plus and minus the half lengths. Non-line types swap
			// the x and y half lengths.
			do {
				m2.unit();
				m2.setVisualEffect(origin[0], origin[1],
						Math.min(origin[0], origin[1]) * perspective);
				m2.shift(-halfLength[0], -halfLength[1], -halfLength[2]);
				m2.xrot(angle[0]);
				m2.yrot(angle[1]);
				m2.zrot(angle[2]);
				m2.scale(scale[0], scale[1], scale[2]);
				if (mirrored)
					m1.mirror();
				else
					m1.benchmarkmirror();
				m1.shift(origin[0], origin[1], origin[2] - tmpLen);
				m2.mul(m1);

				compass.transform(m2);
				r1Len = compass.adjustDistance(r1MinX, r1MaxX, r1MinY, r1MaxY);
				tmpLen += r1Len;
			} while (r1Len > 1);

			// For axis j the bits 2j and 2j+1 of tmpFace are tested. A clear bit selects that
			// face, and the odd one wins if both are clear. Example tmpFace=0b100110 gives faces
			// 0, 3 and 4, so shownFace=25. For j=1, when bit 3 is set, nothing is added.
			if (walls != null) {
				int shownFace = 0;
				int index1 = 0;
				int tmpFace = 0;

				walls.transform(m2);
				tmpFace = compass.shownFace(walls.getWalls().tVertex, 0);
				// each pair of bits describes one axis; pick the face to show per axis
				for (int j = 0; j < 3; j++) {
					if ((tmpFace >> j * 2 & 1) != 1)
						index1 = j * 2;
					if ((tmpFace >> j * 2 + 1 & 1) != 1)
						index1 = j * 2 + 1;
					else if (j * 2 + 1 == 3)
						continue;
					shownFace |= 1 << index1;

				}

				this.shownFace = shownFace;

			}
			if (axes != null)
				axes.transform(m2);
			// Only the first object is transformed, matching the single entry init creates.
			if (objects != null && objects[0] != null)
				objects[0].transform(m2);
		}
		transformed = true;
	}

	public Shape[] getAxisZShapes() {
		return axisZ.getAxisShapes();
	}

	protected Chart3DAxes getAxes() {
		return axes;
	}

	public void doLayout() {
		locate();
	}

	public String getZDim() {
		return zDim;
	}

	public float[] getLength() {
		return len;
	}

	public Chart3DWalls getWalls() {
		return walls;
	}

	public float getAngleZ() {
		return angle[2];
	}

	public int getShownFace() {
		return shownFace;
	}

	public ChartNumericAxis getAxisY1() {
		return (ChartNumericAxis) axisY;
	}

	/**
	 * Always returns two entries, both null without a drilldown. The series index is taken modulo
	 * the series count, e.g. 7 with 3 series gives 1. When X and Z are turned, only [1] is filled,
	 * from the series name.
	 */
	public String[] getDrilldownGroup() {
		String[] drilldownGroup = new String[2];
		if (drilldown != null) {
			if (model.isTurnedXZ()) {
				drilldownGroup[0] = null;

				drilldownGroup[1] = model
						.getSeriesName(drilldown[0] % model.getSeriesCount()) == null ? null
						: model.mapRowName(model
								.getSeriesName(
										drilldown[0] % model.getSeriesCount())
								.toString());
			} else {
				drilldownGroup[0] = model.getSeriesName(drilldown[0]
						% model.getSeriesCount()) == null ? null : model
						.mapRowName(model.getSeriesName(
								drilldown[0] % model.getSeriesCount())
								.toString());
				drilldownGroup[1] = model.getCategoryName(drilldown[1]) == null ? null
						: model.getCategoryName(drilldown[1]).toString();
			}

		}
		return drilldownGroup;
	}

	/**
	 * Pie: the horizontal delta becomes delta*180/origin[0]/π degrees, rounded. For example 30px
	 * with origin[0]=300 gives 6. angle[0] wraps once into 0..360 and angle[1] is clamped to
	 * 5..90. Other types are neither rounded nor clamped.
	 */
	public void mouseDragged(final MouseEvent e) {
		hintText = null;
		int nnx = e.getX();
		int nny = e.getY();
		if (mode == ROTATION && properties.isInteractive()) {

			switch (type[0]) {
			case ChartTypeInfo.TYPE_PIE:
				angle[0] += (float) Math.round((float) ((nnx - lastMouse[0])
						* 180.0F / origin[0] / Math.PI));
				angle[0] = angle[0] < 0 ? 360.0F + angle[0] : angle[0];
				angle[0] = angle[0] > 360.0F ? angle[0] - 360.0F
						: angle[0];
				angle[1] += (float) Math.round((float) ((lastMouse[1] - nny)
						* 180.0F / origin[0] / Math.PI));
				angle[1] = (angle[1] > 90 ? 90 : angle[1]);
				angle[1] = (angle[1] < 5 ? 5 : angle[1]);
				break;
			// Bench charts are laid sideways, so the drag directions map to the angles the other
			// way round.
			case ChartTypeInfo.TYPE_BENCH:
				angle[0] = (float) (angle[0] + (lastMouse[0] - nnx)
						* 180.0F / origin[0] / Math.PI);
				angle[1] = (float) (angle[1] + (nny - lastMouse[1])
						* 180.0F / origin[0] / Math.PI);
				break;
			default:
				angle[0] = (float) (angle[0] + (nny - lastMouse[1])
						* 180.0F / origin[0] / Math.PI);
				angle[1] = (float) (angle[1] + (lastMouse[0] - nnx)
						* 180.0F / origin[0] / Math.PI);
				break;
			}
			// Storing the point makes the next drag measure only the new movement.
			lastMouse[0] = nnx;
			lastMouse[1] = nny;
			transformed = false;
			// Clearing transformed and relocating makes the next paint rebuild m2 with the new
			// angles.
			locate();

			// Written back so the rotation is kept in the properties.
			properties.setAngleX(angle[0]);
			properties.setAngleY(angle[1]);
			e.getComponent().repaint();
		} else {
			// In resizing mode the superclass moves the bounds, then lengths are recomputed and
			// the wrapper is told of the new bounds.
			if (mode == RESIZING) {
				super.mouseDragged(e);
				locate();
				((ChartComponentWrapper) e.getComponent()).boundsChanged();
				e.getComponent().getParent().repaint();

			}

		}

	}

	/**
	 * Records the starting point so that the first drag delta starts from the press.
	 */
	public void mousePressed(java.awt.event.MouseEvent e) {
		lastMouse[0] = e.getX();
		lastMouse[1] = e.getY();
		super.mousePressed(e);
	}

	/**
	 * This constructor leaves properties null; setProperties must supply them before init, which
	 * reads them at once.
	 */
	public Chart3DPaper(ChartPlatform chartPlatform) {
		super();
		this.platform = chartPlatform;
		popupMenu = new ChartPopupMenuMgr();
	}

	public Chart3DPaper(ChartPlatform chartPlatform,
			Chart3DPaperProperties properties) {
		super();
		this.platform = chartPlatform;
		this.properties = properties;
		popupMenu = new ChartPopupMenuMgr();
	}

	/**
	 * Drawing order sets overlap: walls and grid lines first, then the graph object, then the axes
	 * over it, the hint, and the border last. A pie skips walls and axes.
	 */
	public void paint(Graphics2D g) {
		transform();
		super.paint(g);
		if (walls != null) {

			walls.paint(g);
			axes.paintGridLines(g);
		}
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] != null)
				objects[i].paint(g);
		}
		if (type[0] != ChartTypeInfo.TYPE_PIE)
			axes.paint(g);
		if (hintText != null) {
			hintLabel.setText(hintText);
			hintLabel.drawText(g, mouseX, mouseY);
		}
		super.paintBorder(g);
	}

	/**
	 * The hint and axis lookups run only when the chart is interactive and runtime is set; the
	 * hint is drawn on the repaint that follows.
	 */
	public void mouseMoved(java.awt.event.MouseEvent e) {
		mouseX = e.getX();
		mouseY = e.getY();
		if (properties.isInteractive() && runtime) {
			if (axisX != null)
				xDim = axisX.searchAxis(mouseX, mouseY);
			if (axisZ != null)
				zDim = axisZ.searchAxis(mouseX, mouseY);
			hintText = searchHint(mouseX, mouseY);
		}
		if (mode == RESIZING) {
			super.mouseMoved(e);
		} else {
			e.getComponent().setCursor(Cursor.getDefaultCursor());
		}
		e.getComponent().repaint();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * @return an array of float,it [0] and [1] are the x length and z length of
	 *         a frame
	 */
	public float[] getWordWrapUnit() {
		// Example: unit[0]=-50 gives size[0]=40; abs keeps the sizes positive.
		float[] size = new float[2];
		size[0] = Math.abs(unit[0] * 0.8f);
		size[1] = Math.abs(unit[2] * 0.8f);
		return size;
	}

	public String getXDim() {
		return xDim;
	}

	public String[] getZLabels() {
		return ((ChartCategoryAxis) axisZ).getLabelsForHtml();
	}

	/**
	 * Example with min -20, max 80 and unit 2: value -50 gives 0, value 200 gives len[1], value
	 * 100 gives 140.
	 */
	public float availableLength(float value) {
		if (value < minValue * unit[1])
			return 0;
		if (value > maxValue * unit[1])
			return len[1];

		return value + originY;
	}

	/**
	 * Uses the half lengths just set by locate, which is its only caller.
	 */
	private void createCompass() {
		compass = new ChartCompass(halfLength[0], halfLength[1], halfLength[2],
				chartType);
	}

	public float[] getAngle() {
		return angle;
	}

	/**
	 * The upper limit uses the whole span. With min -20, max 80 and unit 2 it is 200, so 150 stays
	 * 150 and 250 gives len[1].
	 */
	public float availableOriginY(float value) {
		if (value < minValue * unit[1])
			return 0;
		if (value > (maxValue - minValue) * unit[1])
			return len[1];

		return value;
	}

	public float getAngleY() {
		return angle[1];
	}

	/**
	 * Runs only from init, so angles, scales and perspective are read from the properties once.
	 */
	private void setProperties() {
		this.angle[0] = properties.getAngleX();
		this.angle[1] = properties.getAngleY();
		this.angle[2] = properties.getAngleZ();

		this.scale[0] = properties.getScaleX();
		this.scale[1] = properties.getScaleY();
		this.scale[2] = properties.getScaleZ();
		this.perspective = properties.getPerspective();

	}

	public Chart3DPaperProperties getProperties() {
		return this.properties;
	}

	/**
	 * Margins start as the gap between the bounds and the core area. Label space is added to the
	 * left for the vertical axis and at the bottom for the horizontal one. Bench swaps the two
	 * axes. A pie, whose axes are null, adds nothing.
	 */
	public void calculateGraphArea() {
		ChartAxis axis1 = null, axis2 = null;

		Rectangle r = super.getBounds();
		Rectangle core = super.getCoreArea();
		coreTop = core.y;

		coreLeft = core.x;
		rightMargin = r.width - core.x - core.width;
		bottomMargin = r.height - core.y - core.height;

		int primType = ChartTypeInfo
				.getPrimType(((ChartDataSet) dataSets.get(0)).getChartDataSetInfo().getChartType());
		// For bench charts the numeric axis is the horizontal one, so the axis roles swap.
		if (primType == ChartTypeInfo.TYPE_BENCH) {
			axis1 = axisY;
			axis2 = axisX;

		} else {
			axis1 = axisX;
			axis2 = axisY;

		}

		if (axis2 != null && axis2.getProperties().showAxis()) {

			coreLeft += axis2.getAxisWithTickLength();
			coreLeft += axis2.getMaxDimensionOfLabels().width;
		}

		if (axis1 != null && axis1.getProperties().showAxis()) {
			bottomMargin += axis1.getAxisWithTickLength();
			bottomMargin += axis1.getMaxDimensionOfLabels().height;
		}

		// keep the margins within the bounds
		bottomMargin = bottomMargin < r.height - 10 ? bottomMargin : r.height - 10;
		coreLeft = coreLeft < r.width / 2 ? coreLeft : r.width / 2;
		coreTop += 10;
		rightMargin += coreLeft;
	}

	public void setProperties(Chart3DPaperProperties properties) {
		this.properties = properties;
	}

	public Shape[] getAxisXShapes() {
		return axisX.getAxisShapes();
	}

	public int[] getDrilldown() {
		return drilldown;
	}

	/**
	 * Order matters. Types come before initAxes. minValue and maxValue need axisY. The object
	 * needs the axes. locate comes last because it uses all of them. The border pen colours of
	 * wallXY, wallYZ and floor are copied from gridY.
	 */
	public void init() {
		setBackground(properties.getBackground());
		model = platform.getDataSetModel();
		dataSets = model.getChartDataSets();
		// Only one data set is handled; an empty list makes get(0) throw.
		if (dataSets.size() > 1) {
			throw new RuntimeException("datasets.size() > 1");
		}
		ChartDataSet ds = (ChartDataSet) dataSets.get(0);
		ChartDataSetInfo info = ds.getChartDataSetInfo();
		this.chartType = info.getChartType();
		this.type[0] = ChartTypeInfo.getPrimType(chartType);
		this.type[1] = ChartTypeInfo.getSubType(chartType);

		properties.getWallXY().getBorder().setPenColor(
				properties.getGridY().getPenColor());
		properties.getWallYZ().getBorder().setPenColor(
				properties.getGridY().getPenColor());
		properties.getFloor().getBorder().setPenColor(
				properties.getGridY().getPenColor());

		setProperties();
		initAxes();
		if (type[0] != ChartTypeInfo.TYPE_PIE) {
			minValue = (float) ((ChartNumericAxis) axisY).getMin();
			maxValue = (float) ((ChartNumericAxis) axisY).getMax();
		}
		hintLabel = new ChartText("", new ChartTextStyle());
		hintLabel.setTextStyle(properties.getHintTextStyle());

		objects = new Chart3DObject[1];
		objects[0] = createObject(ds);

		locate();
	}

	/**
	 * Overloads are resolved by static type, so a call through a Chart3DPaperProperties reference
	 * reaches the other overload instead of this empty one.
	 */
	public void createChildren(ChartComponentProperties properties) {
		
	}

	/**
	 * Adds a ChartLabel for each ChartLabelProperties child and ignores other children.
	 */
	public void createChildren(Chart3DPaperProperties properties) {
		List children = properties.getChildren();
		if (children == null || children.size() <= 0)
			return;
		for (int i = 0; i < children.size(); i++) {
			Object child = children.get(i);
			if (child instanceof ChartLabelProperties) {
				this.add(new ChartLabel(this, (ChartLabelProperties)child));
			}
		}
	}

	/**
	 * Clamps to the y axis range, e.g. with min -20 and max 80, 95 gives 80.
	 */
	public float availableValue(float value) {
		return value < minValue ? minValue : (value > maxValue ? maxValue
				: value);
	}

	public float[] getUnit() {
		return unit;
	}

	/**
	 * @return the formatted hint of the item at the given point, or null;
	 *         also records the item's indices for drilldown
	 */
	private String searchHint(int mouseX2, int mouseY2) {
		// drilldown is cleared first and set again only when a Chart1DDataSet gives a non-null
		// hint. Other data set types never produce a hint.
		String hint = null;
		drilldown = null;
		if (objects == null || objects[0] == null)
			return hint;
		int[] index = objects[0].search(mouseX2, mouseY2);
		if (index != null && dataSets.get(0) instanceof Chart1DDataSet) {
			hint = ((Chart1DDataSet) dataSets.get(0)).getFormatedHintValue(
					index[0], index[1]);
			if (hint != null) {
				drilldown = new int[2];
				drilldown[0] = index[0];
				drilldown[1] = index[1];
			}
		} else if (index == null)
			drilldown = null;
		if (hint != null)
			return hint;

		return null;
	}

	/**
	 * Delegates to the model.
	 */
	public ChartDataSetInfo[] getDataSetInfos() {
		return model.getDatasetInfos();
	}

	/**
	 * For non-pie types the next locate overwrites this value.
	 */
	public void setOriginY(float f) {
		originY = f;
	}
}
