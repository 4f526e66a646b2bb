package jet.crosstab;

import jet.util.DbDatasourceable;

/**
 * The definition of a cross tab: its column and row headers, its summaries and where its data
 * comes from.
 */
public interface CTCrossTabDef {

	public CTHdrDef[] getColDefs();

	public CTHdrDef[] getRowDefs();

	public CTAggDef[] getAggDefs();

	public CTAggregater getAggregater();

	public jet.report.JetRptCTAggSpecialField[][][] getAggSpecFields();

	/** 0: records are summed while they are read. */
	public int whenAggregate();

	public DbDatasourceable getDataSrc();

	public Object getXTotalDesc();

	public Object getYTotalDesc();
}
