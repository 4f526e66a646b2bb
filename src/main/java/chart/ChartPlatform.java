/*
 * Builds and lays out the top-level chart container that holds a chart's paper and legend. init()
 * walks the model's datasets and counts the fill patterns they need, then setPatterns() builds one
 * pattern per legend entry and splitPattern() cuts that array into one list per dataset.
 * createChildren() must run after init(), because it reads the datasets init() stored; it adds a
 * legend and a 2D or 3D paper. locate() sizes the paper around the legend's preferred placement.
 * Mouse drags relocate everything, and a right-button release shows the popup menu.
 */
package chart;

import chart.axis.ChartNumericAxis;
import chart.chart2d.Chart2DPaper;
import chart.chart3d.Chart3DPaper;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.template.Chart2DPaperProperties;
import chart.template.Chart3DPaperProperties;
import chart.template.ChartComponentProperties;
import chart.template.ChartLegendProperties;
import chart.template.ChartPlatformProperties;
import chart.util.ChartRenderTools;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * <p>Title: ChartPlatform</p>
 * <p>Description: Top level container of charts
 * pathname: chart.ChartPlatform</p>
 * <p> It contains model, paper and legend.</p>
 */

public class ChartPlatform extends ChartComponent {
	/**
	 * Supplies the datasets and the one-group-for-bar and turned-XZ flags that decide how many
	 * patterns each dataset takes.
	 */
	private ChartDataSetModel model = null;
	private ChartPlatformProperties properties = null;
	private boolean antiAliasing;
	/**
	 * One pattern per legend entry, length patternCount, in dataset order.
	 */
	private ChartFillPattern[] fillPatternsForLegend;
	/**
	 * One List per dataset, each a consecutive slice of fillPatternsForLegend; a scatter dataset
	 * gets an empty list.
	 */
	private List fillPatterns;
	/**
	 * Filled only by getChartFillPatternForSurface(Chart3DPaper); the index getter below reads it.
	 */
	private ChartFillPattern[] chartFillPatternsForSurface;
	/**
	 * Reset and summed by init(); splitPattern() must consume exactly this many entries.
	 */
	private int patternCount;
	private List datasets;
	/**
	 * Scratch holder for whichever dataset the init() or splitPattern() loop is visiting.
	 */
	private ChartDataSet dataset;
	private ChartCoordinatePaper paper;
	private ChartLegend legend;
	private boolean legendRelocated;
	private boolean showLegend;
	private boolean autoLayoutLegend = true;
	private boolean autoLayoutPaper = true;
	private ChartPopupMenuMgr popupMenu = new ChartPopupMenuMgr();
	/**
	 * Margin around the paper when there is no legend.
	 */
	private static final int gap = 10;
	public final static int GAP = 0;

	public ChartPlatform() {

	}

	public ChartPlatform(ChartDataSetModel model, ChartPlatformProperties properties) {
		this.model = model;
		this.properties = properties;
	}

	public synchronized void paint(Graphics2D g) {
		// The parent background fills the core area before anything else, so the children and
		// border paint over it.
		if (properties.getParentBg() != null) {
			Color oldColor = g.getColor();
			g.setColor(properties.getParentBg());
			g.fill(getCoreArea());
			g.setColor(oldColor);
		}
		// oldAnti stays null when anti-aliasing is off, so the hint is restored only if this
		// method changed it.
		Object oldAnti = null;
		if (antiAliasing) {
			oldAnti = g.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
							   RenderingHints.VALUE_ANTIALIAS_ON);
		}
		super.paint(g);
		// The border paints after the content so it stays on top of the paper and legend.
		super.paintBorder(g);
		if (oldAnti != null) {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldAnti);
		}
	}

	public void setAutoLayoutPaper(boolean autoLayout) {
		this.autoLayoutPaper = autoLayout;
	}

	public boolean getShowLegend() {
		return showLegend;
	}

	public void setAutoLayoutLegend(boolean autoLayout) {
		this.autoLayoutLegend = autoLayout;
	}

	public void mouseMoved(MouseEvent e) {
		super.mouseMoved(e);
	}

	public ChartFillPattern getFillPatternForLegend(int index) {
		return fillPatternsForLegend[index];
	}

	public ChartFillPattern[] getFillPatternsForLegend() {
		return fillPatternsForLegend;
	}

	public ChartLegend getChartLegend() {
		return this.legend;
	}

	public void setChartLegend(ChartLegend legend) {
		this.legend = legend;
	}

	/**
	 * Entries the properties supply come first; missing ones cycle through the default colours by
	 * index. With patternCount 5 and 2 supplied patterns, entries 2 to 4 take DEFAULTCOLORS[2..4].
	 */
	public void setPatterns() {
		ChartFillPattern[] pttns = properties.getPatterns();
		fillPatternsForLegend = new ChartFillPattern[patternCount];
		if (pttns != null) {
			int len = pttns.length;
			// Extra supplied patterns beyond patternCount are dropped.
			int len1 = len < patternCount ? len : patternCount;
			for (int i = 0; i < len1; i++) {
				fillPatternsForLegend[i] = pttns[i];
			}
			for (int i = len1; i < patternCount; i++) {
				fillPatternsForLegend[i] = new ChartColorPattern(new Color(ChartPropertyValues.DEFAULTCOLORS[i % ChartPropertyValues.COLORLENGTH]));
			}
		} else {
			for (int i = 0; i < patternCount; i++) {
				fillPatternsForLegend[i] = new ChartColorPattern(new Color(ChartPropertyValues.DEFAULTCOLORS[i % ChartPropertyValues.COLORLENGTH]));
			}
		}
		// Writes the result back, so the properties afterwards hold exactly patternCount patterns.
		this.properties.setPatterns(fillPatternsForLegend);
	}

	public ChartCoordinatePaper getChartCoordinatePaper() {
		return this.paper;
	}

	public void setChartCoordinatePaper(ChartCoordinatePaper paper) {
		this.paper = paper;
	}

	/**
	 * index is the dataset's position in the model's dataset list.
	 */
	public List getFillPatternByList(int index) {
		return (List) fillPatterns.get(index);
	}

	public ChartFillPattern[] getFillPatternByArarry(int index) {
		List temp = getFillPatternByList(index);
		ChartFillPattern[] arry = new ChartFillPattern[temp.size()];
		for (int i = 0; i < temp.size(); i++) {
			arry[i] = (ChartFillPattern) temp.get(i);
		}
		return arry;
	}

	public void mouseDragged(MouseEvent e) {
		super.mouseDragged(e);
		// The super call applies the drag first; locate() then re-lays out the legend and paper at
		// the new size.
		this.locate();
		((ChartComponentWrapper) e.getComponent()).boundsChanged();
		// Assumes the event source is a ChartComponentWrapper; the parent repaints so the area the
		// component left is redrawn.
		e.getComponent().getParent().repaint();
	}

	public void setProperties(ChartPlatformProperties properties) {
		this.properties = properties;
	}

	public ChartPlatformProperties getProperties() {
		return this.properties;
	}

	/**
	 * according to setting to get list of fillpattern
	 * @return List
	 */
	public List getFillPatterns() {
		return this.fillPatterns;
	}

	/**
	 * according to current dataset information to init platform properties
	 */
	private void setProperties() {
		// setPatterns() must precede splitPattern(), which reads fillPatternsForLegend.
		antiAliasing = properties.isAntiAliasing();
		setBackground(properties.getBackground());
		setPatterns();
		splitPattern();
	}

	/**
	 * according to fillPatternsForLegend to split the fillpatterns
	 */
	public void splitPattern() {
		// The counting rules must match init() case by case, or index runs past patternCount. With
		// series sizes 3 and 2, the slices are entries 0 to 2 and 3 to 4.
		this.fillPatterns = new ArrayList();
		int index = 0;
		for (int i = 0; i < datasets.size(); i++) {
			List temp = new ArrayList();
			this.dataset = (ChartDataSet) datasets.get(i);
			int chartype = chart.data.ChartTypeInfo.getPrimType(dataset.getChartDataSetInfo().
					getChartType());
			// This grouping overrides the chart type, so even a scatter dataset takes one pattern
			// per category here.
			if (model.isOneGroupForBar() && !model.isTurnedXZ()) {
				for (int j = 0; j < dataset.getCategorySize(); j++) {
					temp.add(fillPatternsForLegend[j + index]);
				}
				index += dataset.getCategorySize();
			} else {
				switch (chartype) {
					case ChartTypeInfo.TYPE_PIE:
						for (int j = 0; j < dataset.getCategorySize(); j++) {
							temp.add(fillPatternsForLegend[index + j]);
						}
						index += dataset.getCategorySize();
						break;
					case ChartTypeInfo.TYPE_SCATTER:
						break;
					default:
						for (int j = 0; j < dataset.getSeriesSize(); j++) {
							temp.add(fillPatternsForLegend[index + j]);
						}
						index += dataset.getSeriesSize();
						break;
				}
			}
			this.fillPatterns.add(temp);
		}
	}

	public void mousePressed(MouseEvent e) {
		super.mousePressed(e);
	}

	public void mouseReleased(MouseEvent e) {
		// The modifiers must equal BUTTON3_MASK exactly, so a right-click with a key held shows no
		// menu; a failure while showing the menu is ignored.
		if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
			this.popupMenu.
					setInvokerer(e.getComponent());
			this.popupMenu.pack();

			try {
				popupMenu.show(e.getComponent(), e.getX(), e.getY());

			} catch (Exception e1) {
			}
		}
		e.getComponent().repaint();
		super.mouseReleased(e);
	}

	public void locate() {
		if (this.legend != null) {
			this.legend.locate();
		}
		int inner = 0;
		// inner is the border pen width, or 0 when the border style is none; the available area
		// loses it on both sides.
		inner = (properties.getBackground().getBorderStyle() == chartConst.none) ?
				0 : (int) properties.getBackground().getPen().getPenWidth();
		int avilWidth = this.width -2 * inner;
		int avilHeight =this.height - 2 * inner;
		// only lay out the paper when it has no bounds yet
		if (!(paper.x > 0 || paper.y > 0 || paper.height > 0 || paper.width > 0)) {
			// Placements NORTH and SOUTH leave the paper 15/16 wide and 12/16 tall. EAST, WEST and
			// any other value leave it 12/16 wide and 15/16 tall.
			if (this.legend != null) {
				switch (this.legend.getPreferredPlacement()) {
					case ChartLegend.NORTH:
					case ChartLegend.SOUTH:
						paper.setSize( (int) (avilWidth * 15 / 16.0f),
								(int) (avilHeight *12 / 16.0f));
						break;
					case ChartLegend.EAST:

					case ChartLegend.WEST:
						paper.setSize( (int) (avilWidth * 12  / 16.0f),
								(int) (avilHeight * 15 / 16.0f));
						break;
					default:
						paper.setSize( (int) (avilWidth * 12 / 16.0f),
								(int) (avilHeight * 15  / 16.0f));
						break;
				}
				// The paper's size is read back after setSize so the centring below uses the
				// integer-truncated values.
				int pwidth = (int) paper.getSize().getWidth();
				int pheight = (int) paper.getSize().getHeight();
				// The paper is centred in the part the legend leaves free. With a 320x160 area and
				// placement NORTH, the paper is 300x120 at (10, 40) plus the border width, so the top
				// quarter stays free for the legend.
				switch (this.legend.getPreferredPlacement()) {
					case ChartLegend.NORTH:
						paper.setLocation(
								(avilWidth - pwidth) / 2 + inner,
								avilHeight * 4 / 16
								+ (avilHeight * 12 / 16 - pheight) / 2 + inner);
						break;
					// The legend is on the right, so the paper is centred within the left 12/16 of
					// the width.
					case ChartLegend.EAST:
						paper.setLocation(
								(avilWidth * 12  / 16 - pwidth) / 2 + inner,
								(avilHeight - pheight) / 2 + inner);
						break;
					// The paper is centred within the top 12/16 of the height, leaving the bottom
					// for the legend.
					case ChartLegend.SOUTH:
						paper.setLocation(
								(avilWidth - pwidth) / 2 + inner,
								(avilHeight * 12 / 16 - pheight) / 2 + inner);
						break;
					// Shifting by 4/16 of the width leaves the left part for the legend.
					case ChartLegend.WEST:
						paper.setLocation(
								avilWidth * 4 / 16
								+ (avilWidth * 12 / 16 - pwidth) / 2 + inner,
								(avilHeight - pheight) / 2 + inner);
						break;
					default:
						paper.setLocation(
								(avilWidth * 12 / 16 - pwidth) / 2 + inner,
								(avilHeight - pheight) / 2 + inner);
						break;
				}
			} else {
				// Without a legend the paper fills the area minus the gap on each side: a 320x160
				// area with no border gives 300x140 at (10, 10).
				paper.setLocation(gap + inner, gap + inner);
				paper.setSize(avilWidth-2*gap,avilHeight-2*gap);			}
		}
		// Runs whether or not this call set the bounds, so the paper's own contents are laid out
		// every time.
		paper.locate();
	}

	/**
	 * according to current model to create all the components
	 */
	public synchronized void createChildren(ChartDataSetModel model) {
		int effects[];
		int primTypes[];
		// dsInfo is indexed in step with datasets, which init() must already have loaded.
		ChartDataSetInfo[] dsInfo = model.getDatasetInfos();
		effects = new int[datasets.size()];
		primTypes = new int[datasets.size()];
		showLegend = true;
		// 0 = no paper, 2 = 2D paper, 3 = 3D paper
		int paperType = 0;
		for (int i = 0; i < dsInfo.length; i++) {
			int chartType = dsInfo[i].getChartType();
			primTypes[i] = chart.data.ChartTypeInfo.getPrimType(chartType);
			effects[i] = chart.data.ChartTypeInfo.getEffect(chartType);
		}
		// Any scatter dataset, or legends switched off in the properties, suppresses the legend;
		// paperType ends up reflecting only the last dataset's effect.
		for (int i = 0; i < datasets.size(); i++) {
			if (primTypes[i] == ChartTypeInfo.TYPE_SCATTER ||
				!properties.isShowLegend()) {
				showLegend = false;
			}
			if (effects[i] == ChartTypeInfo.EFFECT_2D) {
				paperType = 2;
			} else {
				paperType = 3;
			}
		}
		// The legend is added before either paper, so it is the first child.
		if (showLegend) {
			this.legend = new ChartLegend(this, new ChartLegendProperties());
			this.add( (ChartComponent) this.legend);
		}
		// the 3D paper comes before the legend's labels (a surface's legend reads its axis); the
		// 2D paper after them (lines and scatters take the legend's icon styles)
		if (paperType == 3) {
			this.paper = new Chart3DPaper(this, new Chart3DPaperProperties());
			this.add( (ChartComponent) this.paper);
			this.paper.init();
		}
		if (showLegend) {
			this.legend.init();
		}
		if (paperType == 2) {
			this.paper = new Chart2DPaper(this, new Chart2DPaperProperties());
			this.add( (ChartComponent) this.paper);
			this.paper.init();
		}
	}

	public void createChildren(ChartComponentProperties properties) {

	}

	/**
	 * counts the fill patterns needed by the datasets and applies the platform properties
	 */
	public synchronized void init() {
		// Resetting to zero keeps a repeated init() from adding onto the previous count.
		patternCount = 0;
		datasets = model.getChartDataSets();
		for (int i = 0; i < datasets.size(); i++) {
			this.dataset = (ChartDataSet) datasets.get(i);
			int datasetType = dataset.getChartDataSetInfo().getChartType();
			int chartype = chart.data.ChartTypeInfo.getPrimType(datasetType);
			// Pies, and bars grouped with one group per category, need a pattern per category;
			// scatters need none; every other type needs one per series.
			if (model.isOneGroupForBar() && !model.isTurnedXZ()) {
				patternCount = patternCount + dataset.getCategorySize();
			} else {
				switch (chartype) {
					case ChartTypeInfo.TYPE_PIE:
						patternCount = patternCount + dataset.getCategorySize();
						break;
					case ChartTypeInfo.TYPE_SCATTER:
						break;
					default:
						patternCount = patternCount + dataset.getSeriesSize();
						break;
				}
			}
		}
		// Runs last because setPatterns() sizes its array from the count just computed.
		setProperties();
	}

	public boolean getLegendRelocated() {
		return this.legendRelocated;
	}

	public ChartDataSetModel getDataSetModel() {
		return this.model;
	}

	public void setDataSetModel(ChartDataSetModel model) {
		this.model = model;
	}

	/**
	 * according to current specified surface patterns and axis to get the surface patterns
	 * @return ChartFillPattern[]
	 */
	public ChartFillPattern[] getChartFillPatternForSurface(Chart3DPaper paper){
		// The count is the Y1 axis tick count plus one for each true flag from
		// surfacePatternIncrea(), matching the label count of getSurfaceLegendLabels(). With 4
		// ticks and both flags, 6 patterns result; if there are 3 legend patterns, entries 3 to 5
		// take default colours.
		ChartNumericAxis tempAxis = paper.getAxisY1();
		int len = tempAxis.getNumOfTick();
		boolean bool[] = tempAxis.surfacePatternIncrea();
		if(bool[0])len++;
		if(bool[1])len++;
		this.chartFillPatternsForSurface = new ChartFillPattern[len];
		for(int i=0;i<len;i++)
		{
			if(i>this.fillPatternsForLegend.length-1){
				chartFillPatternsForSurface[i]=new ChartColorPattern(new
				 Color(ChartPropertyValues.DEFAULTCOLORS[i%ChartPropertyValues.COLORLENGTH]));
			}else{
				chartFillPatternsForSurface[i]=this.fillPatternsForLegend[i];
			}
		}
		// Replaces the properties' legend patterns with the surface set.
		this.properties.setPatterns(chartFillPatternsForSurface);
		return this.chartFillPatternsForSurface;
	}

	/**
	 * according to specified index to get fillpattern
	 * @return ChartFillPattern
	 */
	public ChartFillPattern getChartFillPatternForSurface(int i){
		// Valid only after getChartFillPatternForSurface(Chart3DPaper) has built the array.
		return this.chartFillPatternsForSurface[i];
	}

	/**
	 * according to the surface patterns and axis to get the labels of the surface
	 * @return List
	 */
	public List getSurfaceLegendLabels(){
		// Builds one "low~high" range per surface band. With start 0, tick 10, 3 ticks and only
		// the first flag, the labels cover -10 to 0, then 0 to 10, 10 to 20 and 20 to 30.
		List list = new ArrayList();
		ChartNumericAxis tempAxis = paper.getAxisY1();
		int scale = tempAxis.getProperties().getLabelScale();
		int precision = tempAxis.getProperties().getLabelPrecision();
		int nTicks = tempAxis.getNumOfTick();
		double tick = tempAxis.getTickPace();
		double start = tempAxis.getLabelStartValue();
		boolean bool[] = tempAxis.surfacePatternIncrea();
		// The extra band below the start is added first, so label i lines up with surface pattern
		// i.
		if(bool[0]){
			list.add((start-tick)+"~"+start);
		}
		// The extra band above runs as one more loop pass.
		if(bool[1]){
			nTicks++;
		}
		for(int i=0;i<nTicks;i++){
			String leftLabel = ChartRenderTools.truncate( start + i *
				tick, scale, precision);
			String rightLabel = ChartRenderTools.truncate( start +(i+1) *
				tick, scale, precision);
			list.add(leftLabel+"~"+rightLabel);
		}
		return list;
	}

}
