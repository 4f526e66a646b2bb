/*
 * Turns a cross-tab report template into a CTCrossTab that is filled from data records and then
 * laid out as a JDSCrossTab result. prepareFetchRecords(Record) must run first. It creates the
 * cross tab and its builder, binds header, sort and aggregate fields to cell indices of the record
 * model, and sets where totals go. fetchNewRecord then feeds each record to the builder, and
 * finishFetchRecords closes it. Row, column and aggregate definitions come from the template's
 * children, scanned once and cached by depth or index. createJRObjectResult finally wraps the
 * built cross tab in a recycled JDSCrossTab and lays it out.
 */
package jet.rptengine;

import java.util.Vector;

import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.crosstab.CTAggDef;
import jet.crosstab.CTAggregater;
import jet.crosstab.CTBuilder;
import jet.crosstab.CTCrossTab;
import jet.crosstab.CTCrossTabDef;
import jet.crosstab.CTHdrDef;
import jet.datastream.JRObjectResult;
import jet.formula.Aggregation;
import jet.report.JRObjectTemplate;
import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSection;
import jet.udo.JRGroupListener;
import jet.util.DbDatasourceable;

public class JCrossTabCreater implements CTCrossTabDef, JRGroupListener {
	private CTBuilder builder;
	private JetRptCTCrossTab template;
	private CTCrossTab crossTab;

	public void setTemplate(JRObjectTemplate template) {
	}

	public JCrossTabCreater(JetRptCTCrossTab template) {
		this.template = template;
	}

	/**
	 * The builder is null until prepareFetchRecords(Record) has run.
	 */
	public synchronized void fetchNewRecord(Record record) {
		builder.addRecord(record);
	}

	/**
	 * The no-argument form is refused because binding needs a record to resolve field names to
	 * cell indices.
	 */
	public synchronized void prepareFetchRecords() {
		throw new RuntimeException("Call prepareFetchRecords(Record) please.");
	}

	public void finishFetchRecords() {
		builder.finish();
	}

	/**
	 * Each call starts a fresh cross tab and builder. The cached definitions and grids are kept,
	 * so template changes after the first call are not seen.
	 */
	public synchronized void prepareFetchRecords(Record record) {
		crossTab = new CTCrossTab(this);
		builder = crossTab.getBuilder();
		builder.init();
		bindRecord(record);
		builder.setLayout(
				((JetBoolean) template.getPropertyByName("RowTotalOnTop"))
						.get(),
				((JetBoolean) template.getPropertyByName("ColumnTotalOnLeft"))
						.get());
	}

	private CTHdrDef[] cachedRowDefs = null;

	/**
	 * Row headers are header fields whose isXheader is false, each placed at its depth. The array
	 * length is the highest depth plus one, an empty depth stays null, and of two fields at one
	 * depth the later child wins. Example: depths 0 and 2 give a length-3 array with null at 1.
	 */
	public CTHdrDef[] getRowDefs() {
		if (cachedRowDefs != null) {
			return cachedRowDefs;
		}
		Vector vector = new Vector();
		Vector children = template.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField fld = (JetRptCTHdDBField) o;
				if (!fld.isXheader.get()) {
					int depth = fld.depth.get();
					if (depth >= vector.size())
						vector.setSize(depth + 1);
					vector.setElementAt(fld, depth);
				}
			}
		}
		cachedRowDefs = new CTHdrDef[vector.size()];
		vector.copyInto(cachedRowDefs);
		return cachedRowDefs;
	}

	private CTHdrDef[] cachedColDefs = null;

	/**
	 * Same scan as getRowDefs but for fields with isXheader true, cached separately.
	 */
	public CTHdrDef[] getColDefs() {
		if (cachedColDefs != null) {
			return cachedColDefs;
		}
		Vector vector = new Vector();
		Vector children = template.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField fld = (JetRptCTHdDBField) o;
				if (fld.isXheader.get()) {
					int depth = fld.depth.get();
					if (depth >= vector.size())
						vector.setSize(depth + 1);
					vector.setElementAt(fld, depth);
				}
			}
		}
		cachedColDefs = new CTHdrDef[vector.size()];
		vector.copyInto(cachedColDefs);
		return cachedColDefs;
	}

	private CTAggDef[] cachedAggDefs = null;

	/**
	 * Aggregate definitions are placed by their index, with gaps left null, and cached after the
	 * first call.
	 */
	public CTAggDef[] getAggDefs() {
		if (cachedAggDefs != null) {
			return cachedAggDefs;
		}
		Vector vector = new Vector();
		Vector children = template.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetRptCTAggInfo) {
				JetRptCTAggInfo fld = (JetRptCTAggInfo) o;
				int index = fld.index.get();
				if (index >= vector.size())
					vector.setSize(index + 1);
				vector.setElementAt(fld, index);
			}
		}
		cachedAggDefs = new CTAggDef[vector.size()];
		vector.copyInto(cachedAggDefs);
		return cachedAggDefs;
	}

	/**
	 * Built anew on each call. Slot i holds the Aggregation array mapped from the info's function
	 * and field, or null when a special field claims index i. Slots are added in index order, null
	 * gaps included, so positions match aggregate indices.
	 */
	public CTAggregater getAggregater() {
		JCTAggregater agger = new JCTAggregater();
		Vector vector = new Vector();
		Vector children = template.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetRptCTAggInfo) {
				JetRptCTAggInfo fld = (JetRptCTAggInfo) o;
				int index = fld.index.get();
				if (index >= vector.size())
					vector.setSize(index + 1);
				vector.setElementAt(hasSpecialField(index) ? null : Aggregation
						.mapCode(fld.aggFunc.toString(), fld.field.toString(),
								"", true), index);
			}
		}
		for (int i = 0; i < vector.size(); i++) {
			agger.addAggs((Aggregation[]) vector.elementAt(i));
		}
		return agger;
	}

	/**
	 * Special fields are placed by index only, ignoring xdepth and ydepth. When the template has
	 * none, the cache stays empty and every call scans the children again.
	 */
	Vector getSpecialFieldList() {
		if (specialFieldCache.isEmpty()) {
			Vector children = template.getChildren();
			for (int i = 0; i < children.size(); i++) {
				Object o = children.elementAt(i);
				if (o instanceof JetRptCTAggSpecialField) {
					JetRptCTAggField fld = (JetRptCTAggSpecialField) o;
					int sz = fld.index.get();
					if (sz >= specialFieldCache.size())
						specialFieldCache.setSize(sz + 1);
					specialFieldCache.setElementAt(fld, sz);
				}
			}
		}
		return specialFieldCache;
	}

	private boolean hasSpecialField(int i) {
		Vector list = getSpecialFieldList();
		if (i >= list.size())
			return false;
		if (list.elementAt(i) == null)
			return false;
		return true;
	}

	private Vector specialFieldCache = new Vector();

	/**
	 * Fixed label for the totals on this axis; getYTotalDesc returns the same.
	 */
	public Object getXTotalDesc() {
		return "Total";
	}

	public Object getYTotalDesc() {
		return "Total";
	}

	/**
	 * Each header's field name, and its sort field if one is named, is resolved to a cell index in
	 * the record model, with -1 for no sort field. Column headers go to the X root and row headers
	 * to the Y root.
	 */
	private void bindRecord(Record record) {
		DbRecordModel recordModel = record.getRecordModel();
		CTHdrDef[] xhdr = getColDefs();
		int[] indices = new int[xhdr.length];
		int[] sortIndices = new int[indices.length];
		for (int i = 0; i < indices.length; i++) {
			indices[i] = recordModel.indexOfCell(xhdr[i].getFldName());
			String sortFieldName = xhdr[i].getSortFldName();
			if (sortFieldName != null && sortFieldName.length() > 0) {
				sortIndices[i] = recordModel.indexOfCell(sortFieldName);
			} else {
				sortIndices[i] = -1;
			}
		}
		builder.getXRoot().setHdrRMIndex(indices);
		builder.getXRoot().setHdrSortRMIndex(sortIndices);
		CTHdrDef[] yhdr = getRowDefs();
		indices = new int[yhdr.length];
		sortIndices = new int[indices.length];
		for (int i = 0; i < indices.length; i++) {
			indices[i] = recordModel.indexOfCell(yhdr[i].getFldName());
			String sortFieldName = yhdr[i].getSortFldName();
			if (sortFieldName != null && sortFieldName.length() > 0) {
				sortIndices[i] = recordModel.indexOfCell(sortFieldName);
			} else {
				sortIndices[i] = -1;
			}
		}
		builder.getYRoot().setHdrRMIndex(indices);
		builder.getYRoot().setHdrSortRMIndex(sortIndices);
		// For each column-grid cell: if its width is changed by another object, that object's name
		// upper-cased gives the bound cell index, else -1. The default value is the width unit.
		// Empty cells get -1 and 0. agFlds[0] exists because the grid has column-header count plus
		// one rows.
		JetRptCTAggField[][] agFlds = getColAggGrid();
		int[][][] idx2 = new int[agFlds.length][agFlds[0].length][1];
		Object[][][] val = new Object[agFlds.length][agFlds[0].length][1];
		for (int x = 0; x < agFlds.length; ++x) {
			for (int y = 0; y < agFlds[x].length; ++y) {
				if (agFlds[x][y] != null) {
					if (agFlds[x][y].width.isChangeByOther()) {
						idx2[x][y][0] = recordModel.indexOfCell(((String) agFlds[x][y].width
								.getChangeByObject()).toUpperCase());
					} else {
						idx2[x][y][0] = -1;
					}
					val[x][y][0] = new Integer(agFlds[x][y].width.getUnit());
				} else {
					idx2[x][y][0] = -1;
					val[x][y][0] = new Integer(0);
				}
			}
		}
		builder.getXRoot().setColBindValueRMIndex(idx2);
		builder.getXRoot().setColDefaultValues(val);
		JetRptCTAggField[][] rowFlds = getRowAggGrid();
		// Innermost arrays have length 0, so no row value is bound from the record.
		int[][][] rowIdx = new int[rowFlds.length][rowFlds[0].length][0];
		Object[][][] rowVal = new Object[rowFlds.length][rowFlds[0].length][0];
		builder.getYRoot().setRowBindValueRMIndex(rowIdx);
		builder.getYRoot().setRowDefaultValues(rowVal);
		// Only the xdepth-0 row of the column grid is bound with this record's values.
		builder.getXRoot().setColBindValues(record, idx2[0], val[0]);
		builder.getYRoot().setRowBindValues(record, rowIdx[0], rowVal[0]);
	}

	private JetRptCTAggField[][] colAggGrid = null;

	private JetRptCTAggField[][] rowAggGrid = null;

	/**
	 * Returns the branch index of the nearest enclosing JetRptSection.
	 */
	public int getSectionBranch() {
		JetRptDataContainer parent = (JetRptDataContainer) template.getParent();
		while (parent != null && !(parent instanceof JetRptSection)) {
			parent = (JetRptDataContainer) parent.getParent();
		}
		return ((JetRptSection) parent).getBranchIdx();
	}

	private JetRptCTAggField[][] getColAggGrid() {
		if (colAggGrid == null)
			initAggGrids();
		return colAggGrid;
	}

	private JetRptCTAggField[][] getRowAggGrid() {
		if (rowAggGrid == null)
			initAggGrids();
		return rowAggGrid;
	}

	private JetRptCTAggSpecialField[][][] specialAggFields = null;

	public JetRptCTAggSpecialField[][][] getAggSpecFields() {
		if (specialAggFields == null)
			initSpecialAggFields();
		return specialAggFields;
	}

	/**
	 * Rescanned on each call. Special fields are excluded even though they are also
	 * JetRptCTAggField instances.
	 */
	public Vector getNormalAggFlds() {
		Vector vector = new Vector();
		Vector children = template.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetRptCTAggField
					&& !(o instanceof JetRptCTAggSpecialField)) {
				vector.add(o);
			}
		}
		return vector;
	}

	private void initSpecialAggFields() {
		int z = getAggDefs().length;
		// Each axis gets its header count plus one. An xdepth or ydepth above the header count, or
		// an index at or above the aggregate count, throws ArrayIndexOutOfBoundsException.
		specialAggFields = new JetRptCTAggSpecialField[getColDefs().length + 1][getRowDefs().length + 1][z];
		Vector children = template.getChildren();
		for (int j = 0; j < children.size(); j++) {
			Object o = children.elementAt(j);
			if (o instanceof JetRptCTAggSpecialField) {
				JetRptCTAggSpecialField fileld = (JetRptCTAggSpecialField) o;
				int x = fileld.xdepth.get();
				int y = fileld.ydepth.get();
				int idx = fileld.index.get();
				specialAggFields[x][y][idx] = fileld;
			}
		}
	}

	/**
	 * Aggregates are laid out in blocks of boundaryValue. A non-positive value means all z in one
	 * block, and the value is capped at z.
	 */
	private void initAggGrids() {
		int z = getAggDefs().length;
		int x = 0, y = 0;
		boolean vert = template.verticalLayout.get();
		int bdrValue = template.boundaryValue.get();
		if (bdrValue <= 0)
			bdrValue = z;
		bdrValue = Math.min(z, bdrValue);
		// Example: with z=5 and boundary 2, vertical gives 3 column slots headed by indices
		// {0,2,4} and 2 row slots {0,1}. Horizontal gives 2 column slots {0,1} and 3 row slots
		// {0,2,4}. With z=0, the NaN from 0/0 casts to 0, so both grids get no slots.
		x = (vert ? (int) Math.ceil((double) z / bdrValue) : bdrValue);
		int[] ary = new int[x];
		x = getColDefs().length + 1;
		y = getRowDefs().length + 1;
		for (int k = 0; k < ary.length; ++k) {
			ary[k] = vert ? k * bdrValue : k;
		}
		colAggGrid = new JetRptCTAggField[x][ary.length];
		x = (vert ? bdrValue : (int) Math.ceil((double) z / bdrValue));
		int[] ryy = new int[x];
		for (int k = 0; k < ryy.length; ++k) {
			ryy[k] = vert ? k : k * bdrValue;
		}
		rowAggGrid = new JetRptCTAggField[y][ryy.length];
		Vector children = template.getChildren();
		for (int j = 0; j < children.size(); j++) {
			Object o = children.elementAt(j);
			// Special fields also match here. A field at ydepth 0 whose index heads a column slot
			// fills colAggGrid at its xdepth. One at xdepth 0 heading a row slot fills rowAggGrid
			// at its ydepth. A field at both depths 0 can fill both grids, and a later duplicate
			// overwrites an earlier one.
			if (o instanceof JetRptCTAggField) {
				JetRptCTAggField fld = (JetRptCTAggField) o;
				int xi = fld.xdepth.get();
				int yi = fld.ydepth.get();
				int zi = fld.index.get();
				if (yi == 0) {
					for (int k = 0; k < ary.length; ++k) {
						if (zi == ary[k]) {
							colAggGrid[xi][k] = fld;
						}
					}
				}
				if (xi == 0) {
					for (int k = 0; k < ryy.length; ++k) {
						if (zi == ryy[k]) {
							rowAggGrid[yi][k] = fld;
						}
					}
				}
			}
		}
	}

	public int whenAggregate() {
		return 0;
	}

	public DbDatasourceable getDataSrc() {
		throw new RuntimeException("Not implemented yet");
	}

	/**
	 * Uses the communicator's first engine. If the template sits inside a section, that section's
	 * width replaces the page width set by createCrossTab. Returns null when layout fails.
	 */
	final JRObjectResult createJRObjectResult(JQueryFloat ex,
			JetRptCTCrossTab template, Record record) {
		JReportEngine engine = ex.communicator.getReportEngine(0);
		JDSCrossTab res = createCrossTab(engine);
		JetRptDataContainer parentPanel = (JetRptDataContainer) template
				.getParent();
		while (parentPanel != null && !(parentPanel instanceof JetRptSection)) {
			parentPanel = (JetRptDataContainer) parentPanel.getParent();
		}
		if (parentPanel != null && parentPanel instanceof JetRptSection)
			res.setPageWidth(((JetRptSection) parentPanel).width.getUnit());
		boolean ok = res.layout(record);
		return ok ? (JRObjectResult) res : null;
	}

	final JRObjectResult createJRObjectResult(JReportEngine engine,
			JetRptCTCrossTab template, Record record) {
		JDSCrossTab res = createCrossTab(engine);
		boolean ok = res.layout(record);
		return ok ? (JRObjectResult) res : null;
	}

	/**
	 * Needs the crossTab made by prepareFetchRecords. The result comes from the engine recycler,
	 * keyed by the template's object type, and takes the engine's locale and time zone.
	 */
	private JDSCrossTab createCrossTab(JReportEngine engine) {
		JetRptPagePanel currPage = engine.reportPanel.getPage();
		JDSCrossTab res = (JDSCrossTab) engine.getRecycler().create(
				template.getObjectType());
		res.init(engine, crossTab, this);
		res.setTemplate(template);
		res.setPageWidth(currPage.getUnitPageWidth());
		res.setLocale(engine.locale);
		res.setTimeZone(engine.timezone);
		return res;
	}
}
