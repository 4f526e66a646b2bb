package jet.groupengine;

import jet.connect.DbValue;
import jet.connect.Record;

/**
 * Decides the group a record falls in: the name of the group and a value the groups are ordered
 * by. The breaker may hand back the same value objects on every call.
 */
public interface GroupBreaker {

	public DbValue execGroupName(Record r);

	public DbValue execOrderValue(Record r);

	public DbValue getLastOrderValue();
}
