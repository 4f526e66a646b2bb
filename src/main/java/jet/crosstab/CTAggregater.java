package jet.crosstab;

import jet.util.DbRecordable;
import jet.util.DbValueable;

/**
 * Sums the records of one cross tab cell; each cell has its own copy (clone).
 */
public interface CTAggregater {

	public void reset();

	public void aggregate(DbRecordable record);

	public void aggregate(DbValueable[] values);

	public DbValueable[] getResults();

	public Object clone();
}
