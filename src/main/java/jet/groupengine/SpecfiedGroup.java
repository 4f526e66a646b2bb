package jet.groupengine;

import jet.connect.DbValue;

/**
 * A group made by a breaker of specified order (named ranges) instead of by record values.
 */
public interface SpecfiedGroup {

	public DbValue getGroupName();
}
