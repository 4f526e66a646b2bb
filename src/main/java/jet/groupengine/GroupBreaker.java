package jet.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Decides the group a record falls in: the name of the group and a value the groups are ordered
 * by. The breaker may hand back the same value objects on every call.
 */
public interface GroupBreaker {

	/** true when the record belongs to no group of this breaker (it is left out). */
	public boolean isDiscard(Record r);

	public DbValue execGroupName(Record r);

	public DbValue execOrderValue(Record r);

	public DbValue getLastOrderValue();
}
