/*
 * Lays out a cross tab result and splits it across pages. prepareLayout reads the template's
 * layout flags, caches the header and body cells, groups the aggregations into binds, and computes
 * header sizes, column widths and which rows and columns are shown. layout then runs computeSize,
 * which cuts the columns into blocks that each fit the page width, builds each block's header and
 * body fields, and makes every block use the same row heights. When the whole cross tab fits the
 * first page's height, buildGridInfos emits it onto this component at once. Otherwise each split
 * call emits one page and stores in splitBlock, splitHeaderRow, splitBodyRow and endYOfLastPage
 * where the next page resumes.
 */
package jet.rptengine;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.crosstab.CTCrossTab;
import jet.crosstab.CTCrossTabDef;
import jet.crosstab.CTGroup;
import jet.crosstab.CTHdrCell;
import jet.crosstab.CTHdrDef;
import jet.crosstab.CTNode;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.DSCrossTab;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBox;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTDBField;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdLabelField;
import jet.report.JetRptCTHdTextField;
import jet.report.JetRptField;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.IntKeyHashtable;
import jet.util.Propertiable;
import jet.util.ReportFormat;

/**
 * As a SplittableDSComponent, callers drive paging through split, getEndYOfLastPage and
 * getSplittedComponentInPage; the block list built by layout must exist before split is called.
 */
class JDSCrossTab extends DSCrossTab implements SplittableDSComponent {

	// fields
	private final int WIDTH = 0, HEIGHT = 1;
	/**
	 * Supplies the recycler that creates every field, the locale and time zone, the no-record flag
	 * and the communicator used to read the page height.
	 */
	private JReportEngine engine = null;
	private JetRptCTCrossTab crossTabTemplate; // temp var redirect to crossTab template;
	/**
	 * Holds the computed cross tab; prepareLayout reads its header cell arrays, body groups,
	 * special aggregate values and column root node from it.
	 */
	private CTCrossTab ctCrossTab;
	/**
	 * Definition whose column, row and aggregation definition counts set xLevels, yLevels and
	 * aggCount; createGridInfo reads its header definitions for fill colours.
	 */
	private CTCrossTabDef ctDef;
	/**
	 * Record given to layout; property lookups and bound Text values are resolved against it, so
	 * it must be set before prepareLayout runs.
	 */
	private Record record;
	/**
	 * Right edge that computeEndColumn checks against when cutting columns into blocks; it must be
	 * set before layout is called.
	 */
	private int pageWidth;

	// header cells, mesh cells and special aggregation values of the cross tab
	private CTHdrCell[][] xHeaderCells;
	/**
	 * Row header cells indexed [level][row], matching xHeaderCells, which is indexed
	 * [level][column]; a null entry means the cell above or to the left spans over it.
	 */
	private CTHdrCell[][] yHeaderCells;
	/**
	 * Body groups indexed [column][row], column first, so columnCount comes from body.length and
	 * rowCount from body[0].length.
	 */
	private CTGroup[][] body;
	/**
	 * Special aggregate values indexed [column][row][aggregation], read instead of the group value
	 * when the template is a JetRptCTAggSpecialField.
	 */
	private DbValue[][][] aggSpecValues;

	// header arrays of cross tab template
	private JetRptField[][] xHeaderTemplates; // xHeader templates
	/**
	 * The second index of both header template arrays is 0 for the DB field template of a level
	 * and 1 for the text template used by summary cells.
	 */
	private JetRptField[][] yHeaderTemplates; // yHeader templates
	/**
	 * Indexed [column layer][row layer][aggregation index]; each dimension has one more slot than
	 * the definition count so that layers can be used directly as indexes.
	 */
	private JetRptCTAggField[][][] aggTemplates; // aggregation field templates
	/**
	 * Indexed [depth][aggregation index]; the extra depth slot holds the labels for cells that
	 * have no summary level of their own.
	 */
	private JetRptCTHdLabelField[][] labelTemplates;// label templates for header

	/**
	 * hGap and vGap inset each field inside its cell; blockGap separates column blocks stacked
	 * vertically.
	 */
	private int hGap, vGap, blockGap;
	/**
	 * Padding on both sides of a cell, so each equals twice the matching gap.
	 */
	private int hPadding, vPadding;
	/**
	 * Number of column header levels, never less than 1; package visible because CTBlock sizes its
	 * arrays from it.
	 */
	int xLevels;
	private int yLevels, aggCount;
	/**
	 * Counts of body columns and rows as taken from the body array.
	 */
	private int columnCount, rowCount;

	// column header heights/row header widths, computed only once
	private int headerHeights[];
	/**
	 * Default height of each bind in each row, indexed [row][bind], taken from the aggregation
	 * templates by computeHeaderHeight.
	 */
	private int bindHeights[][];
	/**
	 * Maps a row index to an IntKeyHashtable from bind index to an Integer height;
	 * computeBlockCells keeps the largest height seen in any block, so all blocks share one row
	 * height.
	 */
	IntKeyHashtable rowBindHeights;
	/**
	 * Width of each row header level including padding; in vertical layout a last slot holds the
	 * label column width.
	 */
	private int headerWidths[];
	/**
	 * Sum of headerWidths; body columns start at this x unless the row header is suppressed.
	 */
	int headerWidthTotal;
	/**
	 * Full width of each column: the sum of its bind widths plus hPadding.
	 */
	int columnWidths[];

	// bind field widths
	private int bindWidths[][];
	// bind field orders
	private int bindIndexes[][];

	// invisible column/row flags;
	boolean columnVisible[], rowVisible[];

	/**
	 * Index of the first visible row; with AvoidOrphanHeader set, the column header is only placed
	 * on a page together with this row.
	 */
	private int orphanHeaderRow;

	// properties
	private boolean rowTotalOnTop, columnTotalOnLeft, suppressColumnHeader,
			suppressRowHeader, repeatRowHeader, avoidOrphanHeader = false;

	/**
	 * When set, grid infos with border rectangles and fill colours are built for every header,
	 * body and label cell.
	 */
	private boolean hasBorder = false;

	// calc data
	private Vector blocks = new Vector();
	/**
	 * Column range [startColumn, endColumn) of the block being built; computeEndColumn starts each
	 * new block at the previous endColumn.
	 */
	private int startColumn = 0, endColumn = 0;
	/**
	 * The header field most recently placed on each level, carried from one block to the next so a
	 * header spanning the block boundary is repeated at the start of the new block.
	 */
	private DSCTField[] headerRowFields;
	/**
	 * Border infos matching headerRowFields.
	 */
	private CTGridInfo[] headerRowInfos;
	/**
	 * Per column, a column header field cut at a page bottom whose remainder, with its y and
	 * height already moved down, is emitted when the next page reaches that y.
	 */
	private DSCTField[] pendingFields;
	/**
	 * Border infos matching pendingFields.
	 */
	private CTGridInfo[] pendingInfos;

	/**
	 * Maps each header text template to the DbChar value built for it in prepareLayout;
	 * createTextField reads its values from here.
	 */
	private Hashtable textValues = null;

	// for vertical layout
	boolean vertical = false;
	/**
	 * Set once any label template is found; label rows and columns are only sized and emitted when
	 * it is true.
	 */
	boolean hasLabels = false;

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JDSCrossTab.class
					.getName());

	// for page split
	private int startPage = -1, endYOfLastPage = -1;
	/**
	 * Resume point for the next split call: the block index, the header level and the body row
	 * where the last page stopped.
	 */
	private int splitBlock = 0, splitHeaderRow = 0, splitBodyRow = 0;
	/**
	 * repeatedAtPage is the page on which room was reserved for a repeated header; nextPageStart
	 * is the page that must begin by emitting that header again.
	 */
	private int repeatedAtPage = -1, nextPageStart = -1;
	/**
	 * One DSCrossTab per page emitted by split, in page order starting at startPage.
	 */
	private Vector pages = new Vector();

	/**
	 * Drops every reference held for layout so the cached arrays can be freed; rowBindHeights is
	 * dereferenced here, so this may only run after prepareLayout has created it, as layout does.
	 */
	private void clearMem() {
		removeAll();
		engine = null;
		crossTabTemplate = null;
		ctCrossTab = null;
		ctDef = null;
		record = null;

		xHeaderCells = null;
		yHeaderCells = null;
		body = null;
		xHeaderTemplates = null;
		yHeaderTemplates = null;
		aggTemplates = null;
		labelTemplates = null;

		aggSpecValues = null;

		rowBindHeights.clear();
		rowBindHeights = null;

		headerHeights = null;
		bindHeights = null;
		headerWidths = null;
		columnWidths = null;

		bindWidths = null;
		bindIndexes = null;
		columnVisible = null;
		rowVisible = null;

		blocks.removeAllElements();
		pages.removeAllElements();

		headerRowFields = null;
		headerRowInfos = null;
		pendingFields = null;
		pendingInfos = null;

	}

	// constructor
	JDSCrossTab() {
	}

	/**
	 * Only stores the engine and cross tab objects; setTemplate, setPageWidth and layout must
	 * follow before this can be used.
	 */
	JDSCrossTab(JReportEngine engine, CTCrossTab ctCrossTab,
			CTCrossTabDef ctDef) {
		init(engine, ctCrossTab, ctDef);
	}

	void init(JReportEngine engine, CTCrossTab ctCrossTab, CTCrossTabDef ctDef) {
		this.engine = engine;
		this.ctCrossTab = ctCrossTab;
		this.ctDef = ctDef;
	}

	/**
	 * Copies references only, so the copy shares every cell, template and size array with this
	 * object; the blocks and pages Vectors are cloned shallowly, so CTBlock instances are shared
	 * too. Split progress, textValues and the pending buffers are not copied, so clone, which
	 * passes a fresh instance, starts them at their initial values.
	 */
	public JDSCrossTab dup(JDSCrossTab dsCT) {
		super.dup(dsCT);

		dsCT.engine = engine;
		dsCT.crossTabTemplate = crossTabTemplate;
		dsCT.ctCrossTab = ctCrossTab;
		dsCT.ctDef = ctDef;
		dsCT.record = record;
		dsCT.pageWidth = pageWidth;

		dsCT.xHeaderCells = xHeaderCells;
		dsCT.yHeaderCells = yHeaderCells;
		dsCT.body = body;

		dsCT.xHeaderTemplates = xHeaderTemplates;
		dsCT.yHeaderTemplates = yHeaderTemplates;
		dsCT.aggTemplates = aggTemplates;
		dsCT.labelTemplates = labelTemplates;
		dsCT.aggSpecValues = aggSpecValues;
		dsCT.rowBindHeights = rowBindHeights;

		dsCT.hasLabels = hasLabels;

		dsCT.hGap = hGap;
		dsCT.vGap = vGap;
		dsCT.blockGap = blockGap;
		dsCT.hasBorder = hasBorder;
		dsCT.hPadding = hPadding;
		dsCT.vPadding = vPadding;

		dsCT.xLevels = xLevels;
		dsCT.yLevels = yLevels;
		dsCT.aggCount = aggCount;
		dsCT.columnCount = columnCount;
		dsCT.rowCount = rowCount;

		dsCT.headerHeights = headerHeights;
		dsCT.bindHeights = bindHeights;
		dsCT.headerWidths = headerWidths;
		dsCT.headerWidthTotal = headerWidthTotal;
		dsCT.columnWidths = columnWidths;
		dsCT.bindWidths = bindWidths;
		dsCT.bindIndexes = bindIndexes;
		dsCT.columnVisible = columnVisible;
		dsCT.rowVisible = rowVisible;
		dsCT.orphanHeaderRow = orphanHeaderRow;

		dsCT.rowTotalOnTop = rowTotalOnTop;
		dsCT.columnTotalOnLeft = columnTotalOnLeft;
		dsCT.suppressColumnHeader = suppressColumnHeader;
		dsCT.suppressRowHeader = suppressRowHeader;
		dsCT.repeatRowHeader = repeatRowHeader;
		dsCT.avoidOrphanHeader = avoidOrphanHeader;

		dsCT.blocks = (Vector) blocks.clone();
		dsCT.pages = (Vector) pages.clone();

		dsCT.vertical = vertical;
		dsCT.hasLabels = hasLabels;

		return dsCT;
	}

	public Object clone() {
		return dup(new JDSCrossTab());
	}

	/**
	 * Must be called before layout, since both prepareLayout and computeEndColumn compare widths
	 * against it.
	 */
	void setPageWidth(int pageWidth) {
		this.pageWidth = pageWidth;
	}

	/**
	 * The template must be a JetRptCTCrossTab, since it is cast without a check; X and Y are read
	 * from the template's unit properties.
	 */
	void setTemplate(JRObjectTemplate template) {
		super.setTemplate(template);
		crossTabTemplate = (JetRptCTCrossTab) template;
		// ajust X & Y
		setX(((JetUnitNumber) template.getProperty("X"))
				.getUnit());
		setY(((JetUnitNumber) template.getProperty("Y"))
				.getUnit());
	}

	// prepare to layout cross tab component
	private boolean prepareLayout() {
		// cache current leayout property values
		rowTotalOnTop = ((JetBoolean) crossTabTemplate
				.getPropertyByName("RowTotalOnTop")).get();
		// Flags are read once here and held in fields, so later template changes do not affect a
		// layout in progress.
		columnTotalOnLeft = ((JetBoolean) crossTabTemplate
				.getPropertyByName("ColumnTotalOnLeft"))
				.get();
		repeatRowHeader = ((JetBoolean) crossTabTemplate
				.getPropertyByName("RepeatRowHeader"))
				.get();
		avoidOrphanHeader = ((JetBoolean) crossTabTemplate
				.getPropertyByName("AvoidOrphanHeader"))
				.get();

		hasBorder = ((JetBoolean) crossTabTemplate
				.getPropertyByName("Hasborder")).get();

		suppressColumnHeader = ((JetBoolean) crossTabTemplate
				.getPropertyByName("SuppressColumnHeader"))
				.get();
		suppressRowHeader = ((JetBoolean) crossTabTemplate
				.getPropertyByName("SuppressRowHeader"))
				.get();

		// cache mesh cells, aggregated fields array
		xHeaderCells = ctCrossTab.getxHdr();
		// These arrays are modified in place below when hidden total rows or columns move their
		// parent header cells, so the cross tab's own arrays change as well.
		yHeaderCells = ctCrossTab.getyHdr();
		body = ctCrossTab.getBody();
		aggSpecValues = ctCrossTab.getAggSpecFldValue();

		// compute column counters for row/column/aggregation
		final int colStaticFldCnt = ctDef.getColDefs().length, rowStaticFldCnt = ctDef
				.getRowDefs().length;
		// With no column or row grouping one level is still kept; level 0 then uses the text
		// template, as chosen further down.
		xLevels = Math.max(colStaticFldCnt, 1);
		yLevels = Math.max(rowStaticFldCnt, 1);
		aggCount = ctDef.getAggDefs().length;
		// body is column first, so its length is the column count; body[0] must exist, so at least
		// one column is required.
		columnCount = body.length;
		rowCount = body[0].length;

		// Starts empty for each layout; computeBlockCells fills it and computeRowHeights reads it.
		rowBindHeights = new IntKeyHashtable();

		// arrange aggregation fields into binds
		int boundaryValue = 0;
		// When the boundary is zero or negative, each aggregation stays in a single bind, as the
		// next branch shows.
		vertical = crossTabTemplate.verticalLayout.get();
		boundaryValue = crossTabTemplate.boundaryValue.get();

		// if boundaryValue is unlimited, all aggregations are in one bind
		if (boundaryValue <= 0) {
			// Vertical layout gives one bind per aggregation; horizontal layout puts all of them
			// in one bind side by side. For 3 aggregations vertical gives [0],[1],[2] and
			// horizontal gives [0,1,2].
			if (vertical) {
				bindIndexes = new int[aggCount][1];
				for (int i = 0; i < aggCount; i++) {
					bindIndexes[i][0] = i;
				}
			} else {
				bindIndexes = new int[1][aggCount];
				for (int i = 0; i < aggCount; i++) {
					bindIndexes[0][i] = i;
				}
			}
		}

		// if boundaryValue is limited,bindIndexes should be adjusted.
		else {

			// boundCount is aggCount divided by the boundary, rounded up. For aggCount 5 and
			// boundary 2: remainValue 1 and boundCount (5-1)/2+1 = 3.
			int remainValue = aggCount % boundaryValue;
			int boundCount = remainValue == 0 ? aggCount / boundaryValue
					: (aggCount - remainValue) / boundaryValue + 1;
			// Clamped so a boundary above the count behaves like the count: aggCount 3, boundary 5
			// gives remainValue 3, boundCount 1, boundary 3.
			boundaryValue = aggCount <= boundaryValue ? aggCount
					: boundaryValue;
			// Vertical layout makes boundaryValue binds whose lengths differ by at most one; the
			// first remainValue binds take the extra slot. For 5 aggregations and boundary 2 the
			// lengths are 3 and 2.
			if (vertical) {
				bindIndexes = new int[boundaryValue][];
				if (remainValue == 0) {
					for (int i = 0; i < boundaryValue; i++) {
						bindIndexes[i] = new int[boundCount];
					}
				} else {
					for (int i = 0; i < remainValue; i++) {
						bindIndexes[i] = new int[boundCount];
					}
					for (int i = remainValue; i < boundaryValue; i++) {
						bindIndexes[i] = new int[boundCount - 1];
					}
				}

			} else {
				// Horizontal layout makes boundCount binds of boundaryValue aggregations, the last
				// one holding only the remainder. For 5 and 2 the lengths are 2, 2 and 1.
				bindIndexes = new int[boundCount][];
				if (remainValue == 0) {
					for (int i = 0; i < boundCount; i++) {
						bindIndexes[i] = new int[boundaryValue];
					}
				} else {
					for (int i = 0; i < boundCount - 1; i++) {
						bindIndexes[i] = new int[boundaryValue];
					}
					bindIndexes[boundCount - 1] = new int[remainValue];
				}
			}
			// Horizontal fills row by row: 5 and 2 give [0,1],[2,3],[4]. Vertical fills column by
			// column with j*boundaryValue+i: 5 and 2 give [0,2,4],[1,3].
			for (int i = 0; i < bindIndexes.length; i++) {
				for (int j = 0; j < bindIndexes[i].length; j++) {
					if (vertical) {
						bindIndexes[i][j] = j * boundaryValue + i;
					} else {
						bindIndexes[i][j] = i * boundaryValue + j;
					}
				}
			}
		}

		// scan fields in crostab: static header templates and aggregated
		// templates
		xHeaderTemplates = new JetRptField[xLevels][2];
		// Each level holds a DB template in slot 0 and a text template in slot 1.
		yHeaderTemplates = new JetRptField[yLevels][2];
		aggTemplates = new JetRptCTAggField[colStaticFldCnt + 1][rowStaticFldCnt + 1][aggCount];
		// Label depths run from 0 to the level count of the side that carries labels, which is the
		// row side when vertical and the column side otherwise.
		int labelsCount = vertical ? yLevels + 1 : xLevels + 1;
		labelTemplates = new JetRptCTHdLabelField[labelsCount][aggCount];

		Vector v = crossTabTemplate.getChildren();
		JetRptField field;
		String textStr;
		DbChar textVal = null;

		// buffer visible text fields to textValues
		textValues = new Hashtable();

		// Each child template is sorted by type into the template arrays; a later child with the
		// same depth and index replaces an earlier one.
		for (int i = 0; i < v.size(); i++) {
			Object obj = v.elementAt(i);
			if (obj instanceof JetRptCTHdDBField) {
				field = (JetRptCTHdDBField) obj;
				if (((JetRptCTHdDBField) field).isXheader.get()) {
					xHeaderTemplates[((JetRptCTHdDBField) field).depth.get()][0] = field;
				} else {
					yHeaderTemplates[((JetRptCTHdDBField) field).depth.get()][0] = field;
				}
			}

			else if (obj instanceof JetRptCTHdLabelField) {
				// Label templates are caught by this branch before the text branch below, so no
				// text value is stored for them.
				field = (JetRptCTHdLabelField) obj;
				hasLabels = true;
				labelTemplates[((JetRptCTHdLabelField) field).depth.get()][((JetRptCTHdLabelField) field).index
						.get()] = (JetRptCTHdLabelField) field;
			}

			else if (obj instanceof JetRptCTHdTextField) {
				// Text templates fill slot 1; their display value is prepared here once for the
				// whole layout.
				field = (JetRptCTHdTextField) obj;
				if (((JetRptCTHdTextField) field).isXheader.get()) {
					xHeaderTemplates[((JetRptCTHdTextField) field).depth.get()][1] = field;
				} else {
					yHeaderTemplates[((JetRptCTHdTextField) field).depth.get()][1] = field;
				}
				textVal = null;
				Propertiable prop = ((JetRptCTHdTextField) field)
						.getPropertyByName("Text");
				// A bound Text property names a record column, looked up upper-cased; an unbound
				// one is a literal wrapped in a new DbChar whose column descriptor is sized to the
				// text length.
				if (prop.isChangeByOther()) {
					textVal = (DbChar) record.getCell(((String) prop.getObject())
							.toUpperCase());
				} else {
					textStr = (String) prop.getObject();
					DbColDesc col = new DbColDesc(null, 12,
							textStr.length(), 0, 0);
					textVal = new DbChar(col);
					textVal.set(textStr);
				}
				textValues.put(field, textVal);
			}

			else if (obj instanceof JetRptCTAggField) {
				field = (JetRptCTAggField) obj;
				// Aggregation templates are placed by their column depth, row depth and
				// aggregation index.
				aggTemplates[((JetRptCTAggField) field).xdepth.get()][((JetRptCTAggField) field).ydepth
						.get()][((JetRptCTAggField) field).index.get()] = (JetRptCTAggField) field;
			}
		}

		// gaps and paddings
		blockGap = crossTabTemplate.bGap.getUnit();
		hGap = crossTabTemplate.hGap.getUnit();
		vGap = crossTabTemplate.vGap.getUnit();
		// Padding is a gap on each side of the cell.
		hPadding = hGap * 2;
		vPadding = vGap * 2;

		// compute X/Y headers size
		headerWidthTotal = 0;
		// Vertical layout adds one slot for the label column, filled only when labels exist.
		headerWidths = new int[vertical ? yLevels + 1 : yLevels];
		for (int ii = 0; ii < yLevels; ii++) {

			JRObjectTemplate template = null;
			// With no row grouping, level 0 has no DB template, so the text template gives the
			// width.
			if (ii == 0 && rowStaticFldCnt == 0) {
				template = yHeaderTemplates[ii][1];
			} else {
				template = yHeaderTemplates[ii][0];
			}

			// Every level needs a template; its width plus padding is the level width.
			headerWidths[ii] = template.width.getUnit()
					+ hPadding;
			headerWidthTotal += headerWidths[ii];
		}

		int labelWidth = 0;
		// For each position in the first bind, the first label found at any depth adds its width.
		// For two positions with labels 40 and 60 wide and hGap 2, the label column is 40+60+4 =
		// 104.
		if (vertical && hasLabels) {

			for (int i = 0; i < bindIndexes[0].length; i++) {
				for (int j = 0; j < labelsCount; j++) {
					JRObjectTemplate template = labelTemplates[j][bindIndexes[0][i]];
					if (template != null) {
						labelWidth += template.width.getUnit();
						break;
					}
				}
			}
			labelWidth += hPadding;
			headerWidths[yLevels] = labelWidth;//total width with label
			headerWidthTotal += headerWidths[yLevels];
		}

		// header is too long
		if (this.getX() + headerWidthTotal >= pageWidth) {
			// The row headers alone reach the page edge, so no block could hold a column; layout
			// then fails without building blocks.
			return false;
		}

		headerHeights = new int[vertical ? xLevels : xLevels + 1];
		// In horizontal layout the extra last slot is the label row, filled below only when labels
		// exist.
		for (int ii = 0; ii < xLevels; ii++) {

			JRObjectTemplate template = null;
			if (ii == 0 && colStaticFldCnt == 0) {
				template = xHeaderTemplates[ii][1];
			} else {
				template = xHeaderTemplates[ii][0];
			}

			// These heights are starting values; createColumnHeaders may raise each block's copy
			// to fit wrapped text.
			headerHeights[ii] = template.height.getUnit() + vPadding;

		}
		int labelHeight = 0;
		// Binds are stacked in the label row, so the label row height is the sum over binds of one
		// label height each, taken from the deepest depth and otherwise from the first depth that
		// has one.
		if (!vertical && hasLabels) {
			for (int i = 0; i < bindIndexes.length; i++) {
				JRObjectTemplate template = labelTemplates[labelTemplates.length - 1][bindIndexes[i][0]];

				if (template == null) {
					for (int j = 0; j < labelTemplates.length - 1; j++) {
						template = labelTemplates[j][bindIndexes[i][0]];
						if (template != null) {
							break;
						}
					}
				}
				labelHeight += template.height.getUnit();
			}
			labelHeight += vPadding;
			headerHeights[xLevels] = labelHeight;//total height with label row
		}

		// compute aggregation header height and width
		bindHeights = new int[rowCount][bindIndexes.length];
		// Each row gets one default height per bind, used when no laid-out height is known.
		for (int i = 0; i < rowCount; i++) {
			for (int b = 0; b < bindIndexes.length; b++) {
				bindHeights[i][b] = computeHeaderHeight(i, b);
			}
		}

		// Column order follows the column root's node list for the chosen total position, which
		// must match the column order of the header cell arrays.
		bindWidths = buildColumnBindWidths(columnTotalOnLeft);

		columnWidths = new int[bindWidths.length];

		// For bind widths 50 and 30 and hGap 3, the column width is 80+6 = 86.
		for (int i = 0; i < bindWidths.length; i++) {
			for (int k = 0; k < bindWidths[i].length; k++) {
				columnWidths[i] += bindWidths[i][k];
			}
			columnWidths[i] += hPadding;
		}

		// top header and show total layout
		columnVisible = new boolean[columnCount];
		// A column is hidden when a summary header cell over it has its aggregate suppressed; each
		// summary level reassigns the flag, so the deepest summary cell decides.
		for (int i = 0; i < columnCount; i++) {
			columnVisible[i] = true;
			for (int j = 0; j < xLevels; j++) {
				if (xHeaderCells[j][i] == null) {
					continue;
				}
				if (!xHeaderCells[j][i].getType()) {// summary node
					JetRptCTHdTextField hdfield = (JetRptCTHdTextField) xHeaderTemplates[xHeaderCells[j][i].getNode().getLayer()][1];
					columnVisible[i] = !hdfield.suppressAggreate.get();
					// With totals on the left a hidden total column would carry the start of its
					// parent headers, so its cell is dropped and the cells above it move one
					// column right. For a hidden total at level 1 in column 0, the level 0 cell
					// moves to column 1.
					if (!columnVisible[i] && columnTotalOnLeft) {
						xHeaderCells[j][i] = null;
						for (int a = 0; a < j; a++) {
							xHeaderCells[a][i + 1] = xHeaderCells[a][i];
							xHeaderCells[a][i] = null;
						}
					}
				}
			}
		}

		// left header and show total layout
		rowVisible = new boolean[rowCount];
		// Rows follow the same rule as columns, using the row total template and RowTotalOnTop.
		for (int i = 0; i < rowCount; i++) {
			rowVisible[i] = true;
			for (int j = 0; j < yLevels; j++) {
				if (yHeaderCells[j][i] == null) {
					continue;
				}
				if (!yHeaderCells[j][i].getType()) {// summary node
					JetRptCTHdTextField hdfield = (JetRptCTHdTextField) yHeaderTemplates[yHeaderCells[j][i].getNode().getLayer()][1];
					rowVisible[i] = !hdfield.suppressAggreate.get();
					if (!rowVisible[i] && rowTotalOnTop) {
						yHeaderCells[j][i] = null;
						for (int a = 0; a < j; a++) {
							yHeaderCells[a][i + 1] = yHeaderCells[a][i];
							yHeaderCells[a][i] = null;
						}
					}
				}
			}
		}

		// get orphanHeaderRow
		if (avoidOrphanHeader) {
			// Stays at its previous value, 0 on a new object, when no row is visible.
			for (int i = 0; i < rowVisible.length; i++) {
				if (rowVisible[i]) {
					orphanHeaderRow = i;
					break;
				}
			}
		}

		// Scratch buffers sized once here and reused by every block and page.
		headerRowFields = new DSCTField[xLevels];
		headerRowInfos = new CTGridInfo[xLevels];
		pendingFields = new DSCTField[columnCount];
		pendingInfos = new CTGridInfo[columnCount];

		return true;
	}

	// layout cross tab
	// return true if layout successfully
	boolean layout(Record rs) {
		// Returns false when the row headers do not fit the page width or a column is wider than
		// the page; in the second case the cached state is released first.
		boolean ok = false;
		this.record = rs;
		if (prepareLayout()) {// preprare ok
			try {
				// computeSize may throw while building blocks, which the catch below turns into a
				// false result.
				int[] workingSizes = computeSize();
				setWidth(workingSizes[WIDTH]);
				setHeight(workingSizes[HEIGHT]);
				ok = true;

				// Grid infos and fields are emitted onto this object at once only when everything
				// fits the first page's height; taller cross tabs are emitted page by page through
				// split instead.
				if (((JCommunicator) engine.getCommunicator()).getReportPanel(0)
						.getPage().getUnitPageHeight() >= workingSizes[HEIGHT]) {
					buildGridInfos();
				}
			} catch (UserException ex) {
				// After clearMem this object keeps no layout data, so it cannot be split.
				clearMem();
				ok = false;
				if (logger.isErrorEnabled()) {
					logger.error("", ex);
				}
			}
		}
		return ok;
	}

	/**
	 * Builds every column block, then sizes the whole cross tab: the width is the widest block and
	 * the height is the sum of block heights with a blockGap between blocks. For blocks 100 and 80
	 * high with blockGap 10 the height is 100+10+80+10-10 = 190.
	 */
	private int[] computeSize() throws UserException {
		int[] sizes = new int[2];
		sizes[HEIGHT] = 0;

		// Each pass takes the next run of columns that fits the page width, and stops once the
		// last column is included.
		while (endColumn < columnCount) {

			computeEndColumn();
			// A block always covers all rows; only the column range differs between blocks.
			CTBlock block = new CTBlock(this, xLevels, yLevels, columnCount,
					rowCount, aggCount, startColumn, endColumn, 0, rowCount,
					hasBorder);
			blocks.addElement(block);
			// Column headers must exist before computeBlockCells, and both run before the next
			// block, since headerRowFields carries spanning headers from one block into the next.
			createColumnHeaders(block);
			computeBlockCells(block);

		}

		// after all blocks computed, update all rows height of all blocks to max
		// row height
		computeRowHeights();

		for (int i = 0; i < blocks.size(); i++) {
			CTBlock block = (CTBlock) blocks.elementAt(i);
			block.computeSizes();
			// Row heights must already be final here, because computeSizes sums bodyHeights.
			sizes[WIDTH] = Math.max(sizes[WIDTH], block.width);
			sizes[HEIGHT] += block.height + blockGap;
		}
		sizes[HEIGHT] -= blockGap;// last gap not means

		return sizes;
	}

	// apply the collected bind heights of each row to all blocks and update
	// bodyHeights and row header heights of the blocks
	private void computeRowHeights() {
		// Runs after every block has merged its heights into rowBindHeights, so each block gets
		// the same bind heights and row heights even if its own cells were smaller. It also
		// repositions and stretches each block's row header fields to the final heights.
		IntKeyHashtable bindHeightTableStatic = new IntKeyHashtable();

		for (int b = 0; b < blocks.size(); b++) {
			CTBlock block = (CTBlock) blocks.elementAt(b);

			DSCTField[] sides = new DSCTField[yLevels];
			// sides holds, per level, the row header field still open at the current row; it is
			// reset for each block.
			DSCTField[][] sidesInBlock = block.rowHeaderFields;

			// sum non-agg row height
			int y = vGap;

			// update heights for all cross tab cells
			for (int ri = 0; ri < rowCount; ri++) {
				// Hidden rows keep no height and leave the running y unchanged.
				if (!rowVisible[ri]) {
					continue;
				}
				int height = 0;
				int bindHeight = 0;
				for (int j = 0; j < bindIndexes.length; j++) {

					// Every visible row has an entry, since computeBlockCells records all binds of
					// each visible row in every block.
					bindHeight = ((Integer) ((IntKeyHashtable) rowBindHeights.get(ri))
							.get(j)).intValue();

					// Every body field of the bind in this block takes the shared height, so cells
					// side by side line up.
					for (int ci = block.sc; ci < block.ec; ci++) {
						if (!columnVisible[ci]) {
							continue;
						}
						for (int k = 0; k < bindIndexes[j].length; k++) {
							JRVisiableResult cell = block.bodyFields[ri][ci][bindIndexes[j][k]];
							if (cell != null) {
								cell.setHeight(bindHeight);
							}
						}

					}

					// A zero merged height falls back to the template default from bindHeights.
					if (bindHeight == 0) {
						bindHeight = bindHeights[ri][j];
					}
					height += bindHeight;

				}
				// Stored before any row header stretch below; a taller spanning header only moves
				// the y of the following rows.
				block.bodyHeights[ri] = height + vPadding;

				// update heights for all row header cells
				if (suppressRowHeader) {
					// No row header fields exist, so only the running y advances.
					y += height + vPadding;
					continue;
				}
				// set initial y pos for all row header
				for (int j = 0; j < yLevels; j++) {
					// Each header starting in this row is placed at the running y and becomes the
					// open field of its level.
					if (sidesInBlock[ri][j] == null) {
						continue;
					}
					sidesInBlock[ri][j].setY(y);
					sides[j] = sidesInBlock[ri][j];
				}

				// find a feature row which contains down level row header
				int spanStartLevel = -1;
				// Skips hidden rows to find the next visible row.
				int nextRowIndex = ri + 1;
				while (nextRowIndex < rowCount) {
					if (!rowVisible[nextRowIndex]) {
						nextRowIndex++;
					} else {
						break;
					}
				}
				// After the last visible row every open header ends here; otherwise headers at and
				// below the first level that has a cell in the next row end here.
				if (nextRowIndex == rowCount) {
					spanStartLevel = 0;
				} else {
					for (int xi = 0; xi < yLevels; xi++) {
						if (sidesInBlock[nextRowIndex][xi] != null) {
							spanStartLevel = xi;
							break;
						}
					}
				}

				// update heights using available header fields cached in
				// sides[]
				for (int k = spanStartLevel; k < yLevels; k++) {
					// The row grows when a closing header needs more room than the binds do,
					// measured from the row top.
					if (sides[k] == null) {
						continue;
					}
					height = Math.max(height, sides[k].getY() + sides[k].getHeight() - y);
				}
				for (int k = spanStartLevel; k < yLevels; k++) {
					if (sides[k] == null) {
						continue;
					}
					// Each closing header is stretched to the row bottom and cleared so the next
					// span starts fresh.
					sides[k].setHeight(y + height - sides[k].getY());
					sides[k] = null;//reset
				}
				y += height + vPadding;
			}

		}

	}

	// set end column of each horizon grid block
	private void computeEndColumn() throws UserException {

		// Greedy fit: x starts at the component's x plus the row header width and adds visible
		// columns until one would pass pageWidth. With x 0, header 100, page 500 and columns 150
		// wide, columns 0 and 1 fit and endColumn becomes 2.
		startColumn = endColumn;
		int x = this.getX() + headerWidthTotal;

		for (int i = startColumn; i < columnCount; i++) {
			// Hidden columns add no width and never end a block.
			if (!columnVisible[i]) {
				continue;
			}
			if (x + columnWidths[i] > pageWidth) {
				endColumn = i;
				// check width of column fields, if wider than page, throw
				// exception!!!
				if (endColumn == startColumn) {
					// The first column of the block does not fit on its own, so no block could be
					// made; this exception makes layout fail.
					throw new UserException(
							JResource
									.getMessage(
											"ENG_USER_EXP_CROSSTAB_COLUMN_TOO_WIDTH",
											new Integer[] { new Integer(i) }));
				}
				return;
			}
			x += columnWidths[i];
		}

		// All remaining columns fit, which ends the loop in computeSize.
		endColumn = columnCount;
	}

	// create X header fields of specified block
	private void createColumnHeaders(CTBlock block) {
		// With the column header suppressed no header or label fields are made, so
		// block.headerHeights keeps only the zeroed values from the CTBlock constructor.
		if (suppressColumnHeader) {
			return;
		}
		// Local end column of this block, which hides the field of the same name.
		int columnCount = block.ec;

		// Maps a column index to the level of its summary header, so labels under a total column
		// use the templates of that depth.
		Hashtable indexMap = new Hashtable();

		// Levels are built top to bottom; the bottom level reads block.headerHeights of the levels
		// above, which must already be set at the end of each pass.
		for (int level = 0; level < xLevels; level++) {
			// emit X header row by row
			int x = suppressRowHeader ? hGap : headerWidthTotal;
			for (int ix = block.sc; ix < columnCount; ix++) {
				if (!columnVisible[ix]) {
					continue;
				}
				// Summary cells use the text template, other cells the DB template with the cell
				// value; the template level is layer-1 for value cells and layer for summary
				// cells.
				if (xHeaderCells[level][ix] != null) {

					// summary cells use the text template
					boolean aggreated = !xHeaderCells[level][ix].getType();
					// set header fields
					int layer = (xHeaderCells[level][ix].getType() ? 0 : 1)
							+ xHeaderCells[level][ix].getNode().getLayer() - 1;
					if (aggreated) {
						block.columnHeaderFields[level][ix] = createTextField(
								engine,
								(JetRptCTHdTextField) xHeaderTemplates[layer][aggreated ? 1
										: 0], ix, level);

						// set headfield header
						if (hasBorder) {
							// The summary border takes its fill colour from the column definition
							// one level above its template level.
							block.columnHeaderInfos[level][ix] = createGridInfo(
									layer - 1, -1, ix, level, 1);
						}
						// Recorded so the label pass can use this column's summary depth.
						indexMap.put(new Integer(ix), new Integer(level));
					} else {
						block.columnHeaderFields[level][ix] = createDBField(
								engine,
								(JetRptCTDBField) xHeaderTemplates[layer][aggreated ? 1
										: 0],
								(DbValue) xHeaderCells[level][ix].getValue(),
								ix, level);

						// set header
						if (hasBorder)
							block.columnHeaderInfos[level][ix] = createGridInfo(
									layer, -1, ix, level, 1);
					}

				}

				// field exist, set its positions, else merged with previously
				// emitted header field
				if (block.columnHeaderFields[level][ix] != null) {
					// The field sits hGap inside its column and spans the column width minus
					// padding on both sides.
					block.columnHeaderFields[level][ix].setX(x + hGap);
					block.columnHeaderFields[level][ix]
							.setWidth(columnWidths[ix] - hPadding);
					// The latest field on this level, which null cells to its right extend.
					headerRowFields[level] = block.columnHeaderFields[level][ix];
					if (hasBorder)
						headerRowInfos[level] = block.columnHeaderInfos[level][ix];
				} else if (findXHeaderLevel(level, ix) == -1) {
					// first header field, copy from xHeaders
					if (ix == block.sc) {
						// No cell at or above this level in this column means it continues a
						// header from an earlier column; at the block's first column that header
						// is duplicated so it shows again in the new block.
						block.columnHeaderFields[level][ix] = headerRowFields[level]
								.duplicate();

						int headX;
						if (!suppressRowHeader) {
							headX = headerWidthTotal;
						} else {
							headX = hGap;
						}
						block.columnHeaderFields[level][ix].setX(headX + hGap);
						block.columnHeaderFields[level][ix]
								.setWidth(columnWidths[ix] - hPadding);
						headerRowFields[level] = block.columnHeaderFields[level][ix];
						if (hasBorder) {
							block.columnHeaderInfos[level][ix] = headerRowInfos[level]
									.duplicate();
							headerRowInfos[level] = block.columnHeaderInfos[level][ix];
						}
					} else {
						// Further in the block the spanning field simply widens by the whole
						// column width.
						headerRowFields[level]
								.setWidth(headerRowFields[level].getWidth()
										+ columnWidths[ix]);
					}
				}
				// x advances for every visible column, including those covered by a span.
				x += columnWidths[ix];
			}

			// layout X text
			for (int ix = block.sc; ix < columnCount; ix++) {
				// Text is wrapped only after every width on this level is final.
				if (block.columnHeaderFields[level][ix] != null) {
					layoutText(block.columnHeaderFields[level][ix], record);
				}
			}

			// layout current header row
			int rowHeight = headerHeights[level] - vPadding;
			// The row height starts from the template height without padding and grows to the
			// tallest field on this level.
			for (int ix = block.sc; ix < columnCount; ix++) {
				if (!columnVisible[ix]) {
					continue;
				}
				if (level != xLevels - 1) {
					// non-agg row except bottom
					if (block.columnHeaderFields[level][ix] != null) {
						// Above the bottom level only value cells set the row height; summary text
						// fields may span down, and their extra height is taken up at the bottom
						// level.
						if (block.columnHeaderFields[level][ix].isDBField()) {
							rowHeight = Math.max(rowHeight,
									block.columnHeaderFields[level][ix]
											.getHeight());
						}
					}

				} else {
					// agg header, exclude aggtext
					if (block.columnHeaderFields[level][ix] == null) {
						// A null bottom cell lies under a field from a higher level that spans
						// down; the part of that field's height not covered by the levels above it
						// becomes this row's need. For levels of 30 and 30 above and a field 90
						// high, the bottom row needs 30.
						int prevLayer = findXHeaderLevel(level, ix);
						int sumHeaderHeight = 0;
						for (int preLevel = prevLayer; preLevel < xLevels - 1; preLevel++) {
							sumHeaderHeight += block.headerHeights[preLevel];
						}

						rowHeight = Math.max(rowHeight,
								block.columnHeaderFields[prevLayer][ix]
										.getHeight()
										- sumHeaderHeight);
					} else {
						rowHeight = Math.max(rowHeight,
								block.columnHeaderFields[level][ix].getHeight());
					}

				}
			}

			// set header row to equal heights
			for (int ix = block.sc; ix < columnCount; ix++) {
				if (!columnVisible[ix]) {
					continue;
				}
				if (level != xLevels - 1) {
					if (block.columnHeaderFields[level][ix] != null) {
						if (block.columnHeaderFields[level][ix].isDBField()) {
							block.columnHeaderFields[level][ix]
									.setHeight(rowHeight);
						}
					}

				} else {
					if (block.columnHeaderFields[level][ix] == null) {
						// A downward spanning field is stretched over the levels it crosses plus
						// the final bottom row height.
						int prevLayer = findXHeaderLevel(level, ix);
						int heightFromUpLevel = 0;

						for (int j = prevLayer; j < xLevels - 1; j++) {
							heightFromUpLevel += block.headerHeights[j];
						}

						block.columnHeaderFields[prevLayer][ix]
								.setHeight(heightFromUpLevel + rowHeight);
					} else {
						block.columnHeaderFields[level][ix]
								.setHeight(rowHeight);
					}

				}
			}

			// Stored per block with padding; the label row and the emit routines read these
			// heights.
			block.headerHeights[level] = rowHeight + vPadding;
		}

		// labels
		if (vertical) {
			// In vertical layout labels are placed in a row header column by computeBlockCells
			// instead of a header row.
			return;
		}
		if (!hasLabels) {
			return;
		}
		int totalHeight = 0;
		// Each bind forms a sub-row of the label row, and the sub-rows are stacked; within a
		// column the labels of a bind sit side by side at the bind widths.
		for (int i = 0; i < bindIndexes.length; i++) {
			int labelHeight = 0;
			int X = suppressRowHeader ? hGap : headerWidthTotal;

			for (int j = block.sc; j < columnCount; j++) {
				if (columnVisible[j]) {
					int step = X + hGap;
					for (int k = 0; k < bindIndexes[i].length; k++) {
						// Columns with a summary header use labels from that depth; all other
						// columns use the bottom depth xLevels.
						if (indexMap.get(new Integer(j)) != null) {
							int level = ((Integer) indexMap.get(new Integer(j)))
									.intValue();
							if (labelTemplates[level][bindIndexes[i][k]] != null) {
								JetRptCTHdLabelField labelTemplate = labelTemplates[level][bindIndexes[i][k]];
								block.extraFields[j][bindIndexes[i][k]] = createTextField(
										engine, labelTemplate, j, xLevels);
							}
						} else {
							if (labelTemplates[xLevels][bindIndexes[i][k]] != null) {
								JetRptCTHdLabelField labelTemplate = labelTemplates[xLevels][bindIndexes[i][k]];
								block.extraFields[j][bindIndexes[i][k]] = createTextField(
										engine, labelTemplate, j, xLevels);
							}
						}
						DSCTField field = block.extraFields[j][bindIndexes[i][k]];
						if (field != null) {
							field.setX(step);
							field.setWidth(bindWidths[j][k]);
							layoutText(field, record);
							labelHeight = Math.max(labelHeight, field.getHeight());
						}
						// step advances by the bind width even when no label exists, keeping later
						// labels aligned with their aggregations.
						step += bindWidths[j][k];
					}

					X += columnWidths[j];
				}

				if (hasBorder) {
					if (indexMap.get(new Integer(j)) != null) {
						int a = ((Integer) indexMap.get(new Integer(j)))
								.intValue();
						block.extraInfos[j] = createGridInfo(a - 1, -1, j,
								xLevels, 1);
					} else {
						block.extraInfos[j] = createGridInfo(xLevels - 1, -1,
								j, xLevels, 1);
					}
				}
			}

			// Every label in a sub-row takes the tallest label height of that sub-row.
			for (int j = block.sc; j < columnCount; j++) {
				if (!columnVisible[j]) {
					continue;
				}
				for (int k = 0; k < bindIndexes[i].length; k++) {
					JRVisiableResult cell = block.extraFields[j][bindIndexes[i][k]];
					if (cell != null) {
						cell.setHeight(labelHeight);
					}
				}
			}
			totalHeight += labelHeight;
		}
		// The label row is never lower than its template height from prepareLayout.
		totalHeight = Math.max(totalHeight, headerHeights[xLevels]
				- vPadding);
		block.headerHeights[xLevels] = totalHeight + vPadding;
		return;
	}

	// emit specified column header row in specified X/Y page, update
	// pendingFields
	private void emitColumnHeader(DSCrossTab dsCT, Vector gridInfos,
			CTBlock block, int level, int y, int pageEndY) {
		// Emits a copy of one column header level of a block, or its label row when level equals
		// xLevels, at y; a field passing pageEndY is cut, and its remainder is kept in
		// pendingFields for the next page.
		if (suppressColumnHeader) {
			return;
		}
		int columnCnt = block.ec;
		int heights[] = block.headerHeights;
		DSCTField[][] fields = block.columnHeaderFields;
		CTGridInfo[][] imgs = block.columnHeaderInfos;

		DSCTField[][] textFields = block.extraFields;
		CTGridInfo[] headImgs = block.extraInfos;

		// Fields are inset by vGap from the top of the header row.
		int rowY = y + vGap;
		for (int ix = block.sc; ix < columnCnt; ix++) {
			if (!columnVisible[ix]) {
				continue;
			}
			if (level == xLevels) {
				if (vertical) {
					continue;
				}
				if (!hasLabels) {
					continue;
				}
				// Binds are stacked from the row top; each bind advances by its tallest label.
				int nextY = rowY;
				int minX = 0;
				for (int k = 0; k < bindIndexes.length; k++) {

					int height = 0;
					for (int i = 0; i < bindIndexes[k].length; i++) {
						if (textFields[ix][bindIndexes[k][i]] != null) {
							DSCTField field = textFields[ix][bindIndexes[k][i]]
									.duplicate();

							// y
							field.setY(nextY);
							// 0 marks minX as unset; the border starts at the leftmost label minus
							// hGap.
							if (minX == 0) {
								minX = field.getX();
							}
							minX = Math.min(minX, field.getX());
							boolean hidden = ((JetBoolean) field
									.getPropertyByName(
											"Invisible", record))
									.get();
							boolean suppressed = ((JetBoolean) field
									.getPropertyByName(
											"Suppressed", record))
									.get();
							boolean suppressedIfNoRecords = ((JetBoolean) field
									.getPropertyByName(
											"SuppressedIfNoRecords",
											record)).get();
							// emit to page
							if (!hidden
									&& !suppressed
									&& !(suppressedIfNoRecords && engine
											.isNoRecord())) {
								// Hidden or suppressed labels still take their height in the
								// stack, so later binds keep their position.
								dsCT.add(field);
							}
							height = Math.max(height, field.getHeight());
						}

					}
					nextY += height;
				}
				if (hasBorder) {

					CTGridInfo imgInfo = headImgs[ix]
							.duplicate();
					// The label border covers the whole column width and the block's label row
					// height.
					imgInfo.bgRect = new Rectangle(minX - hGap, rowY - vGap,
							columnWidths[ix], heights[xLevels]);
					gridInfos.addElement(imgInfo);
				}
			} else {
				DSCTField field = null;
				CTGridInfo imgInfo = null;
				// Cached fields are duplicated so the block's own fields stay unchanged for later
				// pages.
				if (fields[level][ix] != null) {
					field = fields[level][ix].duplicate();
					if (hasBorder) {
						imgInfo = imgs[level][ix].duplicate();
					}
				} else if (pendingFields[ix] != null
						&& pendingFields[ix].getY() == rowY) {
					// A remainder cut on the previous page is used only when its moved y equals
					// this row's y.
					field = pendingFields[ix];
					imgInfo = pendingInfos[ix];
				}
				if (field != null) {
					// The field would pass the page end; cellHeight sums the heights of this level
					// and the following levels that still fit below y. For y 700, end 760 and
					// levels 30 high from level 1 of 3, levels 1 and 2 fit and cellHeight is 60.
					if (rowY + field.getHeight() + vGap > pageEndY) {
						// exceed page bottom
						int cellHeight = 0;
						int sp;
						for (sp = level; sp < xLevels
								&& y + cellHeight + heights[sp] <= pageEndY; sp++) {
							cellHeight += heights[sp];
						}

						// set and emit pending field
						DSCTField pendingCell = field.duplicate();
						pendingCell.setY(rowY);
						// The emitted copy keeps only the part that fits, less the padding.
						pendingCell.setHeight(cellHeight - vPadding);
						boolean hidden = ((JetBoolean) pendingCell
								.getPropertyByName("Invisible",
										record)).get();
						boolean suppressed = ((JetBoolean) pendingCell
								.getPropertyByName(
										"Suppressed", record))
								.get();
						boolean suppressedIfNoRecords = ((JetBoolean) pendingCell
								.getPropertyByName(
										"SuppressedIfNoRecords",
										record)).get();
						// SuppressedIfNull exists only on DB fields, so text fields are never
						// suppressed for a null value.
						boolean suppressedIfNull = pendingCell.isDBField() ? ((JetBoolean) pendingCell
								.getPropertyByName(
										"SuppressedIfNull",
										record)).get()
								&& (pendingCell.getValue() == null || pendingCell
										.getValue().isNull())
								: false;
						// emit
						if (!hidden && !suppressed
								&& !(suppressedIfNoRecords && engine.isNoRecord())
								&& !suppressedIfNull) {
							dsCT.add(pendingCell);
						}

						// update pending field position
						field.setY(rowY + cellHeight);
						// The kept field becomes the remainder, starting below the emitted part
						// with that much less height.
						field.setHeight(field.getHeight() - cellHeight);
						pendingFields[ix] = field;
						if (hasBorder) {
							CTGridInfo imgInfo1 = imgInfo
									.duplicate();
							imgInfo1.bgRect = new Rectangle(pendingCell.getX()
									- hGap, pendingCell.getY() - vGap,
									pendingCell.getWidth() + hPadding, pendingCell
											.getHeight()
											+ vPadding);

							gridInfos.addElement(imgInfo1);

							// The remainder keeps the original border info; a duplicate draws the
							// part on this page.
							pendingInfos[ix] = imgInfo;
						}
					} else {
						// output field to page
						field.setY(rowY);
						boolean hidden = ((JetBoolean) field.getPropertyByName(
								"Invisible", record)).get();
						boolean suppressed = ((JetBoolean) field
								.getPropertyByName("Suppressed",
										record)).get();
						boolean suppressedIfNoRecords = ((JetBoolean) field
								.getPropertyByName(
										"SuppressedIfNoRecords",
										record)).get();
						boolean suppressedIfNull = field.isDBField() ? ((JetBoolean) field
								.getPropertyByName(
										"SuppressedIfNull",
										record)).get()
								&& (field.getValue() == null || field
										.getValue().isNull())
								: false;
						// emit
						if (!hidden && !suppressed
								&& !(suppressedIfNoRecords && engine.isNoRecord())
								&& !suppressedIfNull) {
							dsCT.add(field);
						}
						// The field was emitted whole, so nothing is pending for this column.
						pendingFields[ix] = null;
						if (hasBorder) {
							imgInfo.bgRect = new Rectangle(
									field.getX() - hGap,
									field.getY() - vGap, field.getWidth()
											+ hPadding, field.getHeight()
											+ vPadding);

							gridInfos.addElement(imgInfo);
							pendingInfos[ix] = null;
						}
					}
				}
			}
		}
	}

	// reserve room for the repeated column header when the rest rows go to
	// the following page
	private void addRepeatedHeader(CTBlock block, int page, int rowIndex) {
		// Adds the height of the repeated column header to this component, at most once per page
		// and only when RepeatRowHeader is set.
		if (!repeatRowHeader || repeatedAtPage == page) {
			return;
		}

		// do not add previous page header if at orphan row(index <= this.orphanHeaderRow)
		if (rowIndex <= orphanHeaderRow) {
			// Rows up to the orphan row are kept with the header itself, so no repeat is needed.
			return;
		}

		// check if following mesh cells
		boolean hasDetails = false;
		// No visible row left means there is nothing to repeat the header over.
		for (int i = rowIndex; i < rowCount; i++) {
			if (rowVisible[i]) {
				hasDetails = true;
				break;
			}
		}
		if (!hasDetails) {
			return;
		}

		// add orphan header
		int headerHeight = 0;
		// The sum covers every header level of the block, including the label row slot.
		for (int i = 0; i < block.headerHeights.length; i++) {
			headerHeight += block.headerHeights[i];
		}

		setHeight(this.getHeight() + headerHeight);

		// endPage reads this flag to make the next page begin with the header.
		repeatedAtPage = page;
	}

	// buid data arrays
	// called after create column headers for all blocks of crossttab
	private void computeBlockCells(CTBlock block) {
		// Creates the block's body, row header and vertical label fields; lays them out
		// horizontally and wraps text; then places them vertically and merges each row's bind
		// heights into rowBindHeights, where a row keeps the largest height seen in any block.
		int columnCnt = block.ec;
		// end column of this block
		int[] rowHeights = block.bodyHeights;
		DSCTField[][] sides = block.rowHeaderFields;
		DSCTField[][][] fields = block.bodyFields;

		DSCTField[][] textFields = block.extraFields;

		// emit table fields
		Hashtable indexMap = new Hashtable();

		// Fields exist only where both the row and the column are visible.
		for (int ri = 0; ri < rowCount; ri++) {
			if (!rowVisible[ri]) {
				continue;
			}
			for (int ci = block.sc; ci < columnCnt; ci++) {
				if (!columnVisible[ci]) {
					continue;
				}
				int layer1 = 0;
				int layer2 = 0;
				CTHdrCell xCell = null;
				CTHdrCell yCell = null;
				// body is indexed column first.
				CTGroup group = body[ci][ri];

				// A present group gives its node layers and values; special aggregations read
				// their value from aggSpecValues instead of the group.
				if (group != null) {
					layer1 = group.xnode().getLayer();
					layer2 = group.ynode().getLayer();
					JetRptCTAggField template;
					for (int i = 0; i < aggCount; i++) {
						// found n-th field in this mesh cell if exist
						template = aggTemplates[layer1][layer2][i];
						if (template == null) {
							continue;
						}

						DbValue obj;
						if (template instanceof JetRptCTAggSpecialField) {
							obj = aggSpecValues[ci][ri][i];
						} else {
							obj = (DbValue) group.valAt(i);
						}
						template = aggTemplates[layer1][layer2][i];

						if (obj != null) {
							if (obj.getColDesc() != null) {
								// For a DbChar value, the template's Format string is written into
								// the value's column descriptor as its encoding name.
								if (obj instanceof DbChar) {
									if (template.getPropertyByName("Format")
											.toString() != obj.getColDesc()
											.getEncodingName()) {
										obj.getColDesc()
												.setEncodingName(
														template
																.getPropertyByName(
																		"Format")
																.toString());
									}
								}
							}
						}
						// ajust fields
						block.bodyFields[ri][ci][i] = createDBField(engine,
								template, obj, ci, ri);
					}

				} else {
					// An empty mesh cell takes its layers from the deepest header cell of its
					// column and its row, and gets fields with a null value so null display
					// properties apply.
					int xLevel = 0;
					int yLevel = 0;
					for (int l = xLevels - 1; l >= 0; l--) {
						if (xHeaderCells[l][ci] != null) {
							xLevel = l;
							break;
						}
					}
					for (int l = yLevels - 1; l >= 0; l--) {
						if (yHeaderCells[l][ri] != null) {
							yLevel = l;
							break;
						}
					}
					xCell = xHeaderCells[xLevel][ci];
					yCell = yHeaderCells[yLevel][ri];
					layer1 = xCell.getNode().getLayer();
					layer2 = yCell.getNode().getLayer();
					JetRptCTAggField template;
					for (int i = 0; i < aggCount; i++) {
						template = aggTemplates[layer1][layer2][i];
						if (template == null) {
							continue;
						}

						// ajust fields
						block.bodyFields[ri][ci][i] = createDBField(engine,
								template, null, ci, ri);
					}
				}

				// mesh decorator
				if (hasBorder) {
					// Type 3 marks a body border; its fill colour comes from the column layer and
					// falls back to the row layer.
					block.bodyInfos[ri][ci] = createGridInfo(layer1 - 1,
							layer2 - 1, ci, ri, 3);
				}
			}
			if (suppressRowHeader) {
				continue;
			}

			// Row header fields follow the column header rules: summary cells use the text
			// template, value cells the DB template, and the template level is layer-1 or layer.
			for (int i = 0; i < yLevels; i++) {
				CTHdrCell cell1 = yHeaderCells[i][ri];
				if (cell1 == null) {
					continue;
				}
				// summary cells use the text template
				boolean aggreated = !cell1.getType();

				// set header fields
				int layer = (cell1.getType() ? 0 : 1) + cell1.getNode().getLayer()
						- 1;
				JetRptCTDBField template;

				// set fields
				if (aggreated) {
					sides[ri][i] = createTextField(engine,
							(JetRptCTHdTextField) yHeaderTemplates[layer][aggreated ? 1
									: 0], i, ri);
					if (hasBorder) {
						block.rowHeaderInfos[ri][i] = createGridInfo(-1,
								layer - 1, i, ri, 2);
					}
					// Recorded so the vertical labels of a total row use the templates of its
					// summary depth.
					indexMap.put(new Integer(ri), new Integer(i));
				} else {
					template = (JetRptCTDBField) yHeaderTemplates[layer][aggreated ? 1
							: 0];

					DbValue cellValue = (DbValue) cell1.getValue();

					if (cellValue != null && cellValue.getColDesc() != null
							&& cellValue instanceof DbChar) {
						if (template.getPropertyByName("Format").toString() != cellValue
								.getColDesc().getEncodingName()) {
							String encode = template
									.getPropertyByName("Format").toString();
							if (encode != null) {
								// The encoding is changed only for a non-empty Format that does
								// not start with X.
								if (encode.length() != 0 && !encode.startsWith("X")) {
									cellValue
											.getColDesc()
											.setEncodingName(
													template
															.getPropertyByName(
																	"Format")
															.toString());
								}
							}

						}
					}

					sides[ri][i] = createDBField(engine, template, cellValue, i,
							ri);
					if (hasBorder)
						block.rowHeaderInfos[ri][i] = createGridInfo(-1,
								layer, i, ri, 2);

				}

			}

			// Vertical labels form a column right of the row headers; every aggregation of every
			// bind gets its label, or null when no template exists at that depth.
			if (vertical && hasLabels) {
				for (int i = 0; i < bindIndexes.length; i++) {
					for (int j = 0; j < bindIndexes[i].length; j++) {
						int level = yLevels;
						JetRptCTHdLabelField labelTemplate;
						// Rows with a summary header use labels of that depth, other rows the
						// bottom depth yLevels.
						if (indexMap.get(new Integer(ri)) != null) {
							level = ((Integer) indexMap.get(new Integer(ri)))
									.intValue();
						}

						if (labelTemplates[level][bindIndexes[i][j]] != null) {
							labelTemplate = labelTemplates[level][bindIndexes[i][j]];

							block.extraFields[ri][bindIndexes[i][j]] = createTextField(
									engine, labelTemplate, yLevels, ri);
						} else {
							block.extraFields[ri][bindIndexes[i][j]] = null;
						}

					}
				}
				if (hasBorder) {
					if (indexMap.get(new Integer(ri)) != null) {
						int a = ((Integer) indexMap.get(new Integer(ri)))
								.intValue();
						block.extraInfos[ri] = createGridInfo(-1, a - 1,
								yLevels, ri, 2);
					} else {
						block.extraInfos[ri] = createGridInfo(-1, yLevels - 1,
								yLevels, ri, 2);
					}

				}

			}

		}

		// set position and size for fields in block, and calc row heights
		int[][] bindHeightsInCell = new int[rowHeights.length][bindIndexes.length];
		// First pass: horizontal placement and text wrapping; the tallest field of each bind sets
		// that bind's height in this block.
		for (int ri = 0; ri < rowCount; ri++) {
			if (!rowVisible[ri]) {
				continue;
			}
			// emit row by row
			// field x position without body headers
			for (int j = 0; j < bindIndexes.length; j++) {
				int bindHeight = 0;
				// Body columns start after the row headers, or at hGap when the row header is
				// suppressed.
				int x = !suppressRowHeader ? headerWidthTotal : hGap;

				// each column of current row
				for (int ci = block.sc; ci < columnCnt; ci++) {
					DSCTField aGroup;
					if (!columnVisible[ci]) {
						continue;
					}
					// update body x position
					int step = x + hGap;
					// Within a column, the aggregations of the bind sit left to right at their
					// bind widths, starting hGap inside the column.
					for (int k = 0; k < bindIndexes[j].length; k++) {
						aGroup = fields[ri][ci][bindIndexes[j][k]];
						if (aGroup != null) {
							aGroup.setX(step);
							aGroup.setWidth(bindWidths[ci][k]);
							layoutText(aGroup, record);
							bindHeight = Math.max(bindHeight, aGroup.getHeight());

						}
						step += bindWidths[ci][k];
					}
					x += columnWidths[ci];
				}
				// bindHeightsInCell holds this block's own heights before merging.
				bindHeightsInCell[ri][j] = bindHeight;
			}

			// set SIDE positions and size
			if (!suppressRowHeader) {
				// Levels are placed left to right; a null level widens the last field on its left.
				// For level widths 80 and 60 with a cell only at level 0 and hGap 2, that field is
				// 76+60 = 136 wide.
				int pendingLeft = hGap;
				DSCTField pending2 = null;
				for (int i = 0; i < yLevels; i++) {
					if (sides[ri][i] != null) {
						sides[ri][i].setX(pendingLeft);
						sides[ri][i].setWidth(headerWidths[i] - hPadding);
						pending2 = sides[ri][i];
					} else if (pending2 != null) {
						pending2.setWidth(pending2.getWidth() + headerWidths[i]);
					}
					pendingLeft += headerWidths[i];
				}

				// emit & set Y positions
				for (int i = 0; i < yLevels; i++) {
					if (sides[ri][i] != null) {
						// Reset to zero because layoutText keeps the larger of the old and new
						// height, so the height now comes from the text alone.
						sides[ri][i].setHeight(0);
						layoutText(sides[ri][i], record);
					}
				}

				if (vertical && hasLabels) {
					// Despite its name this array holds widths: for each bind position, the widest
					// label in any row of the block; each bind overwrites the positions it has.
					int[] height = new int[bindIndexes[0].length];

					for (int i = 0; i < bindIndexes.length; i++) {
						for (int j = 0; j < bindIndexes[i].length; j++) {
							int cellHeight = 0;
							for (int k = 0; k < rowCount; k++) {
								if (textFields[k][bindIndexes[i][j]] != null) {
									cellHeight = Math.max(cellHeight,
											textFields[k][bindIndexes[i][j]]
													.getWidth());
								}
							}
							height[j] = cellHeight;
						}

					}

					for (int i = 0; i < bindIndexes.length; i++) {
						// Labels sit left to right from the end of the row header levels, at the
						// common width of their position.
						int ttlX = pendingLeft;
						for (int j = 0; j < bindIndexes[i].length; j++) {
							DSCTField fieldText = textFields[ri][bindIndexes[i][j]];
							if (fieldText != null) {
								fieldText.setX(ttlX);
								fieldText.setWidth(height[j]);
								layoutText(fieldText, record);
							}
							ttlX += height[j];
						}

					}

				}
			}
		}

		// Open row header field per level while rows are placed; this local hides the field of the
		// same name.
		DSCTField[] pendingFields = new DSCTField[yLevels];
		// Rows are placed from vGap, matching the y that computeRowHeights uses.
		int pageY = vGap;

		for (int ri = 0; ri < rowCount; ri++) {
			if (!rowVisible[ri]) {
				continue;
			}
			int bindTotal = 0;
			for (int i = 0; i < bindIndexes.length; i++) {
				bindTotal += bindHeightsInCell[ri][i];
			}
			int height = bindTotal;

			// update y position for sides in current row
			if (!suppressRowHeader) {
				// Vertical placement follows the same span rules as computeRowHeights: headers
				// start at this row's y and close when the next visible row has a cell at their
				// level or above.
				for (int i = 0; i < yLevels; i++) {
					if (sides[ri][i] != null) {
						sides[ri][i].setY(pageY);
						pendingFields[i] = sides[ri][i];
					}
				}
				// find pending row index
				int spanStartLevel = -1;
				int nextRowIndex = ri + 1;

				while (nextRowIndex < rowCount) {
					if (!rowVisible[nextRowIndex]) {
						nextRowIndex++;
					} else {
						break;
					}
				}
				if (nextRowIndex == rowCount) {
					spanStartLevel = 0;
				} else {
					for (int i = 0; i < yLevels; i++) {
						if (sides[nextRowIndex][i] != null) {
							spanStartLevel = i;
							break;
						}
					}
				}

				// calculate actual row height.
				for (int i = spanStartLevel; i < yLevels; i++) {
					if (pendingFields[i] == null) {
						continue;
					}
					// A closing header taller than the binds makes the row taller.
					height = Math.max(
							height,
							pendingFields[i].getY()
									+ pendingFields[i].getHeight() - pageY);

				}

				if (vertical && hasLabels) {
					// Each bind's labels are placed at that bind's offset in the row, and the bind
					// grows to its tallest label, so the row total is summed again.
					int cellHeight = pageY;
					for (int i = 0; i < bindIndexes.length; i++) {
						int maxHeight = bindHeightsInCell[ri][i];
						for (int j = 0; j < bindIndexes[i].length; j++) {
							DSCTField textField = textFields[ri][bindIndexes[i][j]];
							if (textField != null) {
								textField.setY(cellHeight);
								maxHeight = Math
										.max(maxHeight, textField.getHeight());
								bindHeightsInCell[ri][i] = maxHeight;
								textField.setHeight(maxHeight);
							}

						}
						cellHeight += maxHeight;
					}

					bindTotal = 0;
					for (int i = 0; i < bindIndexes.length; i++) {
						bindTotal += bindHeightsInCell[ri][i];
					}
					height = Math.max(height, bindTotal);

				}

			}

			// the last bind takes the extra height of the row
			bindHeightsInCell[ri][bindIndexes.length - 1] += height - bindTotal;
			// row height
			for (int i = 0; i < bindIndexes.length; i++) {
				// The first block creates the row's table; later blocks keep the larger height per
				// bind, and a missing bind counts as 0.
				if (rowBindHeights.get(ri) == null) {
					IntKeyHashtable bindHeightTable = new IntKeyHashtable();
					bindHeightTable.put(i, new Integer(bindHeightsInCell[ri][i]));
					rowBindHeights.put(ri, bindHeightTable);
				} else {

					IntKeyHashtable bindHeightTableStatic = (IntKeyHashtable) rowBindHeights
							.get(ri);
					int nowBindHeightInTable = bindHeightTableStatic.get(i) == null ? 0
							: ((Integer) bindHeightTableStatic.get(i)).intValue();
					int biggerBindHeight = Math.max(bindHeightsInCell[ri][i],
							nowBindHeightInTable);

					bindHeightTableStatic.put(i, new Integer(biggerBindHeight));
				}
			}

			// The running y includes padding, so the next row starts below this one.
			pageY += height + vPadding;

		}
	}

	/**
	 * Emits every block onto this component with no page end (Integer.MAX_VALUE), so no field is
	 * cut; y advances through each block's header levels, its visible rows and then blockGap.
	 */
	private void buildGridInfos() {
		int pageT = 0;
		Vector gridInfo = new Vector();
		for (int i = 0; i < blocks.size(); i++) {
			CTBlock block = (CTBlock) blocks.elementAt(i);
			for (int level = 0; level < block.headerHeights.length; level++) {
				emitColumnHeader(this, gridInfo, block, level, pageT,
						Integer.MAX_VALUE);
				pageT += block.headerHeights[level];
			}

			for (int row = 0; row < block.bodyHeights.length; row++) {
				if (!rowVisible[row]) {
					continue;
				}
				emitRowHeader(this, gridInfo, block, row, pageT,
						Integer.MAX_VALUE);
				pageT += block.bodyHeights[row];
			}
			pageT += blockGap;
		}
		setGridInfos(gridInfo);
	}

	// emit the row header, body cells and labels of the specified row to the page
	private void emitRowHeader(DSCrossTab dsCT, Vector gridInfos,
			CTBlock block, int row, int pageY, int pageEndY) {
		// Emits the row header fields of one row, then the body fields bind by bind, the vertical
		// labels and the borders, with the row top at pageY. A row header that passes pageEndY is
		// cut and its remainder moves to a later row of the block.
		int columnCnt = block.ec;
		// end column of this block
		int[] paramRowHeights = block.bodyHeights;
		DSCTField[][] sides = block.rowHeaderFields;
		DSCTField[][][] fields = block.bodyFields;

		CTGridInfo[][] sideCheckImgs = block.rowHeaderInfos;
		CTGridInfo[][] imgs = block.bodyInfos;

		DSCTField[][] textFields = block.extraFields;
		CTGridInfo[] headImgs = block.extraInfos;

		int rowY = pageY + vGap;
		if (!suppressRowHeader) {
			for (int i = 0; i < yLevels; i++) {
				if (sides[row][i] == null) {
					continue;
				}

				// The header spans past the page end; finalPageY sums the visible rows from this
				// one that still fit. For pageY 500, end 600 and rows of 40, two rows fit and
				// finalPageY is 80.
				if (rowY + sides[row][i].getHeight() > pageEndY) {
					// figure out how many rows could be emit to page
					int finalPageY = 0, rowNext;
					for (rowNext = row; rowNext < rowCount; rowNext++) {
						if (!rowVisible[rowNext]) {
							continue;
						}
						if (pageY + finalPageY + paramRowHeights[rowNext] > pageEndY) {
							break;
						}
						finalPageY += paramRowHeights[rowNext];
					}

					// set and emit pending side cell
					DSCTField aSide = sides[row][i].duplicate();
					aSide.setY(rowY);
					// The emitted copy covers only those rows, less padding.
					aSide.setHeight(finalPageY - vPadding);
					boolean hidden = ((JetBoolean) aSide.getPropertyByName(
							"Invisible", record)).get();
					boolean suppressed = ((JetBoolean) aSide.getPropertyByName(
							"Suppressed", record)).get();
					boolean suppressedIfNoRecords = ((JetBoolean) aSide
							.getPropertyByName(
									"SuppressedIfNoRecords",
									record)).get();
					boolean suppressedIfNull = aSide.isDBField() ? ((JetBoolean) aSide
							.getPropertyByName(
									"SuppressedIfNull", record))
							.get()
							&& (aSide.getValue() == null || aSide.getValue()
									.isNull()) : false;

					// emit
					if (!(hidden || suppressed)
							&& !(suppressedIfNoRecords && engine.isNoRecord())
							&& !suppressedIfNull) {
						dsCT.add(aSide);
					}

					// update pending side cell position
					sides[rowNext][i] = sides[row][i];
					// The remaining part moves to the first row that did not fit, starting below
					// the emitted part, so emitting that row continues the header.
					sides[rowNext][i].setY(rowY + finalPageY);
					sides[rowNext][i].setHeight(sides[rowNext][i].getHeight()
							- finalPageY);
					if (hasBorder) {
						CTGridInfo imgInfo = sideCheckImgs[row][i].duplicate();
						imgInfo.bgRect = new Rectangle(aSide.getX() - hGap,
								aSide.getY() - vGap, aSide.getWidth()
										+ hPadding, aSide.getHeight() + vPadding);
						gridInfos.addElement(imgInfo);
						sideCheckImgs[rowNext][i] = sideCheckImgs[row][i];
					}
				} else {
					// output field cache to page
					DSCTField aSide = sides[row][i];
					// A header that fits is emitted as the cached field itself, not a copy.
					aSide.setY(rowY);
					boolean hidden = ((JetBoolean) aSide.getPropertyByName(
							"Invisible", record)).get();
					boolean suppressed = ((JetBoolean) aSide.getPropertyByName(
							"Suppressed", record)).get();
					boolean suppressedIfNoRecords = ((JetBoolean) aSide
							.getPropertyByName(
									"SuppressedIfNoRecords",
									record)).get();
					boolean suppressedIfNull = aSide.isDBField() ? ((JetBoolean) aSide
							.getPropertyByName(
									"SuppressedIfNull", record))
							.get()
							&& (aSide.getValue() == null || aSide.getValue()
									.isNull()) : false;
					// emit
					if (!(hidden || suppressed)
							&& !(suppressedIfNoRecords && engine.isNoRecord())
							&& !suppressedIfNull) {
						dsCT.add(aSide);
					}
					if (hasBorder) {
						CTGridInfo imgInfo = sideCheckImgs[row][i];
						imgInfo.bgRect = new Rectangle(
								aSide.getX() - hGap, aSide.getY() - vGap,
								aSide.getWidth() + hPadding, aSide.getHeight()
										+ vPadding);
						gridInfos.addElement(imgInfo);
					}
				}
			}
		}

		// emit points row
		for (int j = 0; j < bindIndexes.length; j++) {
			// Each bind starts at its default height and grows to its tallest field; rowY then
			// moves down by that amount for the next bind.
			int bindHeight = bindHeights[row][j];
			// each cell of current row
			for (int ci = block.sc; ci < columnCnt; ci++) {
				DSCTField aGroup;
				if (!columnVisible[ci]) {
					continue;
				}
				for (int k = 0; k < bindIndexes[j].length; k++) {
					aGroup = fields[row][ci][bindIndexes[j][k]];
					if (aGroup != null) {
						// Body fields are cached objects; their y is reset whenever they are
						// emitted.
						aGroup.setY(rowY);
						boolean suppressed = ((JetBoolean) aGroup
								.getPropertyByName("Suppressed",
										record)).get();
						boolean suppressedIfNoRecords = ((JetBoolean) aGroup
								.getPropertyByName(
										"SuppressedIfNoRecords",
										record)).get();
						// A field shows when it has a non-null value or does not suppress nulls.
						boolean visible = (aGroup.getValue() != null && !aGroup
								.getValue().isNull())
								|| !((JetBoolean) aGroup.getPropertyByName(
										"SuppressedIfNull",
										record)).get();
						// emit body fields to current page
						if (!suppressed
								&& !(suppressedIfNoRecords && engine.isNoRecord())
								&& visible) {
							dsCT.add(aGroup);
						}
						bindHeight = Math.max(bindHeight, aGroup.getHeight());
					}
				}
			}
			if (!suppressRowHeader && vertical && hasLabels) {
				for (int i = 0; i < bindIndexes[j].length; i++) {
					DSCTField fieldText = textFields[row][bindIndexes[j][i]];
					if (fieldText != null) {
						fieldText.setY(rowY);
						boolean hidden = ((JetBoolean) fieldText
								.getPropertyByName("Invisible",
										record)).get();
						boolean suppressed = ((JetBoolean) fieldText
								.getPropertyByName("Suppressed",
										record)).get();
						boolean suppressedIfNoRecords = ((JetBoolean) fieldText
								.getPropertyByName(
										"SuppressedIfNoRecords",
										record)).get();
						// emit
						if (!(hidden || suppressed)
								&& !(suppressedIfNoRecords && engine.isNoRecord())) {
							dsCT.add(fieldText);
						}
					}
				}
				if (hasBorder) {
					CTGridInfo imgInfo = headImgs[row];
					// first bind that has a label in this row
					int first;
					// The label border starts at the first label of the first bind that has one,
					// and covers the label column width and the full row height.
					for (first = 0; first < bindIndexes.length
							&& textFields[row][bindIndexes[first][0]] == null; first++) {
					}
					imgInfo.bgRect = new Rectangle(
							textFields[row][bindIndexes[first][0]].getX() - hGap,
							pageY, headerWidths[yLevels], paramRowHeights[row]);
					gridInfos.addElement(imgInfo);
				}

			}
			rowY += bindHeight;// offset bindHeight
		}

		// emit ttl points row
		int ttlX = suppressRowHeader ? hGap : headerWidthTotal;
		// Body borders cover each visible column's full width and the row height, starting right
		// of the row headers.
		for (int ci = block.sc; ci < columnCnt; ci++) {
			if (!columnVisible[ci]) {
				continue;
			}

			// add border
			if (hasBorder) {
				CTGridInfo imgInfo = imgs[row][ci];
				imgInfo.bgRect = new Rectangle(ttlX, pageY, columnWidths[ci],
						paramRowHeights[row]);
				gridInfos.addElement(imgInfo);
			}
			ttlX += columnWidths[ci];
		}
	}

	// get the nearest X header level at or above the specified level that has
	// a cell in the specified column
	private int findXHeaderLevel(int level, int startColumn) {
		// A result of -1 means the cell is covered by a horizontal span from an earlier column; 0
		// or more means a vertical span from that level.
		for (int i = level; i >= 0; i--) {
			if (xHeaderCells[i][startColumn] != null) {
				return i;
			}
		}
		return -1;
	}

	// default height of a bind in the specified row, taken from the
	// aggregation template of the row's header layer
	private int computeHeaderHeight(int row, int bind) {
		// Uses the deepest row header cell of the row; at least one level must have a cell, since
		// its node layer is read without a null check.
		CTHdrCell cell = null;
		int height = 0;
		for (int l = yLevels - 1; l >= 0; l--) {
			cell = yHeaderCells[l][row];
			if (cell != null) {
				break;
			}
		}
		int layer = cell.getNode().getLayer();
		JRObjectTemplate template = null;
		// The first column layer with a template for the bind's first aggregation gives the
		// height; without one the height is 0.
		for (int l = 0; l < xLevels; l++) {
			template = aggTemplates[l][layer][bindIndexes[bind][0]];
			if (template != null) {
				break;
			}
		}
		int templateHeight = 0;
		if (template != null) {
			templateHeight = template.height.getUnit();
		}
		return height + templateHeight;
	}

	// widths of the binds of each column
	int[][] buildColumnBindWidths(boolean totalOnLeft) {
		// Column i of the node list maps to column i of the header cell arrays, so the order must
		// match the one prepareLayout used.
		Vector nodeList = ctCrossTab.getxRoot().getNodeList(totalOnLeft);
		int[] firstValues = (int[]) ((CTNode) nodeList.elementAt(0)).getColBindValues()[0];
		int[][] widths = new int[nodeList.size()][bindIndexes[0].length];
		int size = nodeList.size();
		int length = firstValues.length;
		for (int i = 0; i < size; i++) {
			int[] values = (int[]) ((CTNode) nodeList.elementAt(i)).getColBindValues()[0];
			// Each bind position takes the template width from computeBindWidth, or the width
			// stored on the column's node when that returns -1.
			for (int k = 0; k < length; k++) {
				int width = computeBindWidth(i, k);
				widths[i][k] = width == -1 ? values[k] : width;
			}
		}
		return widths;
	}

	// template width of the specified bind in the specified column, -1 if the
	// width bound to the column node is to be used
	int computeBindWidth(int column, int bind) {
		// Uses the deepest column header cell's layer to find the aggregation template for this
		// bind position, trying the bottom row layer first.
		CTHdrCell cell = null;
		int width = 0;
		for (int l = xLevels - 1; l >= 0; l--) {
			if (xHeaderCells[l][column] != null) {
				cell = xHeaderCells[l][column];
				break;
			}
		}
		int layer = cell.getNode().getLayer();
		JRObjectTemplate template = aggTemplates[layer][yLevels - 1][bindIndexes[0][bind]];
		// notFound records whether the bottom row layer lacked a template before the search.
		boolean notFound = template == null;
		if (template == null) {
			for (int l = 0; l < yLevels; l++) {
				template = aggTemplates[layer][l][bindIndexes[0][bind]];
				if (template != null) {
					break;
				}
				// The search also tries the same position in the other binds; the
				// ArrayIndexOutOfBoundsException is caught and ignored for binds shorter than the
				// position.
				for (int b = 0; b < bindIndexes.length; b++) {
					try {
						template = aggTemplates[layer][l][bindIndexes[b][bind]];
						if (template != null) {
							break;
						}
					} catch (ArrayIndexOutOfBoundsException e) {
					}
				}
			}
		}
		if (template != null) {
			width = template.width.getUnit();
		}
		// A template found directly that is not special returns -1, so the node's own width is
		// used; special aggregations and searched templates return the template width, or 0 when
		// none was found.
		if (!(template instanceof JetRptCTAggSpecialField) && !notFound) {
			return -1;
		}
		return width;
	}

	// get proper size of the field specified, the field may be TextField,
	// DBFieldImpl containing DbChar,
	// DbDate etc. or DbDate. The approach is consistent with layout() function
	// of RField.
	private static void layoutText(DSCTField field, Record record) {
		// Only wrapping text changes a field's height: suppressed fields, null DB fields with
		// SuppressedIfNull, fields without WordWrap and empty text leave it as it is, and the
		// height never drops below its original value.
		int oriHeight = field.getHeight();
		boolean suppressed;
		if (((JetBoolean) field.getPropertyByName(
				"Suppressed", record)).get()) {
			return;
		}
		if (field.isDBField()) {
			DbValue value = field.getValue();
			suppressed = ((value == null) || value.isNull())
					&& ((JetBoolean) field.getPropertyByName(
							"SuppressedIfNull", record)).get();
		} else {
			suppressed = false;
		}
		// suppressed ?
		if (suppressed) {
			return;
		}

		if (!((JetBoolean) field.getPropertyByName(
				"WordWrap", record)).get()) {
			return;
		}
		// wordwrap get Text;
		JetRptField xField = (JetRptField) (field.getTemplate());
		// The text is formatted as it would be displayed, so wrapping matches the printed string.
		String text = getText(field, record);

		// check nullif
		if (text == null || text.length() == 0) {
			return;
		}

		// build sections
		Vector v = new Vector();
		int clientw;
		// Painter lays text out in pixels, so the width is converted here and the result converted
		// back to units.
		clientw = Unit.convertUnitToPixel(field.getWidth());
		int intervalRight = 0;
		int intervalLeft = 0;
		// Border insets: top and bottom lines add to intervalRight, which is added to the height;
		// left and right lines add to intervalLeft, which is taken off the width.
		int border = ((JetNumber) field.getPropertyByName(
				"BorderWidth", record)).intValue();
		int topLine = ((JetEnumeration) field.getPropertyByName(
				"TopLine", record)).intValue(), bottomLine = ((JetEnumeration) field
				.getPropertyByName("BottomLine", record))
				.intValue(), leftLine = ((JetEnumeration) field
				.getPropertyByName("LeftLine", record))
				.intValue(), rightLine = ((JetEnumeration) field
				.getPropertyByName("RightLine", record))
				.intValue();
		boolean hasShadow = ((JetBoolean) field.getPropertyByName(
				"Shadow", record)).booleanValue();

		// line style 5 is drawn three times as wide
		if (topLine != 0) {
			// With border width 2, a top line of style 5 adds 6 and any other style adds 2.
			intervalRight += (topLine == 5 ? 3
					: 1)
					* border;
		}
		if (bottomLine != 0) {
			intervalRight += (bottomLine == 5 ? 3
					: 1)
					* border;
		}
		if (leftLine != 0) {
			intervalLeft += (leftLine == 5 ? 3
					: 1)
					* border;
		}
		if (rightLine != 0) {
			intervalLeft += (rightLine == 5 ? 3
					: 1)
					* border;
		}

		if (hasShadow) {
			intervalRight += JetRptBox.SHADOW_WIDTH;
			intervalLeft += JetRptBox.SHADOW_WIDTH;
		}

		// get font props
		int fontStyle = 0;
		// Bold and italic are combined into one AWT style value for the font lookup.
		fontStyle |= ((JetBoolean) field.getPropertyByName(
				"Bold", record)).get() ? Font.BOLD : 0;
		fontStyle |= ((JetBoolean) field.getPropertyByName(
				"Italic", record)).get() ? Font.ITALIC : 0;
		Font font = FontSets.getFont(
				((JetString) field.getPropertyByName(
						"FontFace", record)).get(), fontStyle,
				Unit.convertUnitToPixel(((JetUnitNumber) field
						.getPropertyByName("FontSize"))
						.getUnit()));

		// layout
		text = Painter.adjustString(text);

		// Painter fills v with one string per wrapped line while returning the laid-out size.
		field.setHeight(Math.max(oriHeight, Unit
				.convertPixelToUnit(Painter.layoutText(v, text, clientw - intervalLeft, font).height
						+ intervalRight)));
		// start offset and length of each line
		int[][] breakPoints = new int[v.size()][2];
		// Each line's offset is searched from where the previous line ended. If "hello world" were
		// split into "hello " and "world", the break points would be [0,6] and [6,5].
		int offset = 0;
		String section;
		for (int i = 0; i < v.size(); i++) {
			section = (String) v.elementAt(i);
			breakPoints[i][0] = text.indexOf(section, offset);
			breakPoints[i][1] = section.length();
			offset += breakPoints[i][1];
		}

		// The field stores its line breaks and shows all lines from the first to the last.
		field.setLineBreakPos(breakPoints);
		field.setStartLine(0);
		field.setEndLine(v.size() - 1);
		return;
	}

	// create header field of cross tab
	private DSCTField createTextField(JReportEngine engine,
			JetRptCTHdTextField template, int xIndex, int yIndex) {
		// The value comes from textValues, so prepareLayout must run first; label templates have
		// no entry there and get a null value.
		DSCTField field = (DSCTField) engine.getRecycler().create(
				template.getObjectType());
		field.setTemplate(template);
		field.setTemplateIndex((short) template.getTemplateIndex());
		// Grid coordinates, not positions: for column headers (column, level), for row headers
		// (level, row).
		field.xCoord = xIndex;
		field.yCoord = yIndex;
		field.setValue((DbValue) (textValues.get(template)));
		field.setLocale(engine.locale);
		field.setTimeZone(engine.timezone);
		return field;
	}

	/**
	 * Same as createTextField except that the caller supplies the value, which may be null for
	 * empty mesh cells.
	 */
	private static DSCTField createDBField(JReportEngine engine,
			JetRptCTDBField template, DbValue value, int xIndex, int yIndex) {
		DSCTField field = (DSCTField) engine.getRecycler().create(
				template.getObjectType());
		field.setTemplate(template);
		field.setTemplateIndex((short) template.getTemplateIndex());
		field.xCoord = xIndex;
		field.yCoord = yIndex;
		field.setValue(value);
		field.setLocale(engine.locale);
		field.setTimeZone(engine.timezone);
		return field;
	}

	// created image which indicate the border of specified block to draw
	private CTGridInfo createGridInfo(int xHLevel, int yHLevel, int xIndex,
			int yIndex, int type) {
		// setting head bg color
		CTHdrDef[] hdrxDefs = ctDef.getColDefs();
		// The column definition at xHLevel gives the fill colour, and the row definition at
		// yHLevel is used when that gives none; -1 skips a side. Callers pass type 1 for column
		// headers and labels, 2 for row headers and row labels and 3 for body cells.
		CTHdrDef[] hdryDefs = ctDef.getRowDefs();

		CTGridInfo imgInfo = new CTGridInfo();
		imgInfo.type = type;
		imgInfo.xCoord = xIndex;
		imgInfo.yCoord = yIndex;

		if (xHLevel != -1 && hdrxDefs.length > 0) {
			imgInfo.fillColor = ((JetRptCTHdDBField) hdrxDefs[xHLevel]).bgColor
					.get();
		}

		if (imgInfo.fillColor == null) {
			if (yHLevel != -1 && hdryDefs.length > 0) {
				imgInfo.fillColor = ((JetRptCTHdDBField) hdryDefs[yHLevel]).bgColor
						.get();
			}
		}

		return imgInfo;
	}

	// get field text, number format is incorporated if necessary
	private static String getText(DSCTField field, Record record) {
		// check DbValue Format;
		JetRptField template = null;
		// Text templates return their Text property; DB fields use DisplayNull for a null value,
		// or the value formatted with Format.
		template = (JetRptField) (field.getTemplate());
		String text;
		DbValue cell;
		if (template instanceof JetRptCTHdTextField) {
			text = ((JetString) field.getPropertyByName(
					"Text", record)).get();
			return text;
		}
		cell = field.getValue();
		if ((cell == null || cell.isNull())) {
			text = (String) field.getPropertyByName("DisplayNull").getObject();
		} 
		else {
			String format = (String) field.getPropertyByName(
					"Format").getObject();
			// An empty Format, or the word null in any case, gives the value's own string form.
			if ((format == null) || format.equals("") || format.equalsIgnoreCase("null")) {
				text = cell.toString();
			} else {
				// get formatter
				DbValueFormat formatter = ReportFormat.getOneFormat(cell
						.getSqlType(), format, field.getLocale());
				// Without a formatter for the value's SQL type and format, the plain string form
				// is used.
				if (formatter != null) {
					text = formatter.format(cell);
				} else {
					text = cell.toString();
				}
			}
		}
		return text;
	}

	/**
	 * The cross tab y at which the last emitted page ended, or -1 before any page.
	 */
	public int getEndYOfLastPage() {
		return endYOfLastPage;
	}

	/**
	 * Before any page is built this object itself is returned; afterwards page indexes count from
	 * startPage. For page 5 and startPage 3 the result is pages element 2.
	 */
	public JRVisiableResult getSplittedComponentInPage(int pageIndex) {
		if (startPage == -1) {
			return this;
		}
		return (JRVisiableResult) pages.elementAt(pageIndex - startPage);
	}

	// split components by page, all pages computed are stored in this object
	public int split(int pageIndex, int pageHeight, boolean oldWay)
			throws UserException {
		// Emits, or with oldWay only measures, one page from the stored resume point and returns
		// the cross tab y where it stopped. pageY is in cross tab coordinates: it continues at
		// endYOfLastPage and the page ends pageHeight below it.
		int pageY = endYOfLastPage == -1 ? 0 : endYOfLastPage, pageEndY = pageY
				+ pageHeight;
		DSCrossTab dsCT = null;
		Vector gridInfos = null;
		int rIndex;
		int tIndex;
		if (!oldWay) {
			// prepare one new page
			if (pageY == 0) {
				// The first page, at y 0, fixes the index that getSplittedComponentInPage counts
				// from.
				startPage = pageIndex;
			}

			// Each page is a new DSCrossTab carrying this template, x and width, with its own grid
			// info list.
			dsCT = (DSCrossTab) engine.getRecycler().create(getObjectType());
			dsCT.setTemplate(this.getTemplate());
			dsCT.setTemplateIndex((short) ((JRObjectTemplate) getTemplate())
					.getTemplateIndex());
			dsCT.setX(this.getX());
			// Continuation pages start at the top of the page.
			if (endYOfLastPage != -1) {
				dsCT.setY(0);
			}

			dsCT.setWidth(this.getWidth());
			dsCT.setStartYPos(pageY);

			gridInfos = new Vector();
			dsCT.setGridInfos(gridInfos);
			pages.addElement(dsCT);
		}
		int headerHeight = 0;
		// The block where the last page stopped; -1 is read as the first block.
		int i = splitBlock == -1 ? 0 : splitBlock;
		CTBlock block = (CTBlock) blocks.elementAt(i);

		int[] heights = block.headerHeights;
		int[] bodyHeight = block.bodyHeights; // all columns in pageX are in
		// same horizon range

		tIndex = splitHeaderRow;
		rIndex = splitBodyRow;

		// add repeated header and adjust for pageY if needed
		if (nextPageStart == pageIndex) {
			// The page after one that reserved a repeated header starts with every header level
			// again; if those levels plus the next row cannot fit, no progress is possible and a
			// UserException is thrown.
			headerHeight = 0;
			int levelHeader = vertical ? xLevels : xLevels + 1;
			for (int j = 0; j < levelHeader; j++) {
				headerHeight += heights[j];
			}
			if (pageY + headerHeight + bodyHeight[rIndex] > pageEndY) {
				throw new UserException(JResource.getMessage(
						"ENG_USER_EXP_CROSSTAB",
						new Integer[] { new Integer(pageIndex) }));
			}

			if (oldWay) {
				// The measuring pass only adds the header height.
				pageY += headerHeight;
			} else {
				for (int j = 0; j < levelHeader; j++) {
					emitColumnHeader(dsCT, gridInfos, block, j, pageY, pageEndY);
					pageY += heights[j];
					tIndex = j;
				}
			}
		}

		do {
			// Vertical layout has no label row, so only xLevels header levels are emitted.
			int headerNeedToCreate = vertical ? xLevels : xLevels + 1;

			// at the top of a block and not suppressed, emit column headers
			if (rIndex == 0 && !suppressColumnHeader) {
				// With AvoidOrphanHeader the header is placed only together with the orphan row;
				// if both do not fit the page ends at the block's start, so the header moves to
				// the next page.
				if (avoidOrphanHeader) {

					int heightFromUpLevel = 0;
					for (int j = 0; j < headerNeedToCreate; j++) {
						heightFromUpLevel += heights[j];
					}
					if (pageY + heightFromUpLevel + bodyHeight[orphanHeaderRow] <= pageEndY) {
						for (int a = 0; a < headerNeedToCreate; a++) {
							if (oldWay) {
								// compute new page Y position if successfully
								// created
								pageY += heights[a];
							} else {
								// create header field in current page
								emitColumnHeader(dsCT, gridInfos, block, a,
										pageY, pageEndY);
								pageY += heights[a];
								tIndex = a;
							}
						}
						if (!oldWay) {
							emitRowHeader(dsCT, gridInfos, block,
									orphanHeaderRow, pageY, pageEndY);
						}

						// The orphan row is placed here, so the row loop continues after it.
						pageY += bodyHeight[orphanHeaderRow];

						rIndex = orphanHeaderRow + 1;
					} else {
						// column header would be orphan, move it to next page
						endPage(dsCT, block, pageIndex, i, 0, 0, pageY, oldWay);
						return pageY;
					}
				} else {
					// Header levels are placed from the stored level until one does not fit; the
					// page ends there and the next page continues from that level.
					for (int a = tIndex; a < headerNeedToCreate; a++) {
						if (pageY + heights[a] > pageEndY) {
							endPage(dsCT, block, pageIndex, i, a, 0, pageY,
									oldWay);
							return pageY;
						}

						if (oldWay) {
							// compute new page Y position if successfully
							// created
							pageY += heights[a];
						} else {
							// create header field in current page
							emitColumnHeader(dsCT, gridInfos, block, a, pageY,
									pageEndY);
							pageY += heights[a];
							tIndex = a;
						}
					}
				}
			}

			// Rows are placed until one does not fit; that row index is stored so the next page
			// starts with it.
			for (int a = rIndex; a < rowCount; a++) {
				if (!rowVisible[a]) {
					continue;
				}
				if (pageY + bodyHeight[a] > pageEndY) {
					// Room for a repeated header is reserved before the page is closed, so endPage
					// can mark the next page.
					addRepeatedHeader(block, pageIndex, a);
					endPage(dsCT, block, pageIndex, i, headerNeedToCreate, a,
							pageY, oldWay);
					return pageY;
				} else {
					if (oldWay) {
						pageY += bodyHeight[a];
					} else {
						emitRowHeader(dsCT, gridInfos, block, a, pageY,
								pageEndY);
						pageY += bodyHeight[a];
						rIndex = a;
					}
				}
			}

			// After the last block the resume point is past all rows; otherwise the next block
			// starts at its first header level below a blockGap.
			if (++i == blocks.size()) {
				endPage(dsCT, block, pageIndex, i, headerNeedToCreate,
						rowCount, pageY, oldWay);
				return pageY;
			}
			block = (CTBlock) blocks.elementAt(i);
			heights = block.headerHeights;
			bodyHeight = block.bodyHeights;
			tIndex = 0;
			rIndex = 0;
			pageY += blockGap;
		} while (true);
	}

	// close the current page and remember where the next page continues
	private void endPage(DSCrossTab dsCT, CTBlock block, int pageIndex,
			int blockIndex, int headerRow, int bodyRow, int pageY,
			boolean oldWay) throws UserException {
		// Does nothing when oldWay is set, so measuring passes never change the resume point. A
		// page that ends where the previous one ended held nothing, and a UserException is thrown
		// instead of making empty pages.
		if (!oldWay) {
			if (pageY == endYOfLastPage) {
				throw new UserException(JResource.getMessage(
						"ENG_USER_EXP_CROSSTAB", new Integer(pageIndex)));
			}
			// The page height is the cross tab height covered since the last page ended, plus one.
			dsCT.setHeight(pageY - endYOfLastPage + 1);
			splitBlock = blockIndex;
			splitHeaderRow = headerRow;
			splitBodyRow = bodyRow;
			endYOfLastPage = pageY;
			// A page that reserved a repeated header makes the next page begin with that header.
			if (repeatedAtPage == pageIndex) {
				nextPageStart = pageIndex + 1;
			}
		}
	}

}
