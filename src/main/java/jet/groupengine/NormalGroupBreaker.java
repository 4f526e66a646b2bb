package jet.groupengine;

import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * The breaker of plain grouping: a record's group is its value of the group-by column, and that
 * value is also what the groups are ordered by.
 */
public class NormalGroupBreaker implements GroupBreaker {

	GroupModel model;
	DbValue lastOrderValue;
	DbChar groupName = new DbChar(DbValue.CHAR_DESC);

	public NormalGroupBreaker(GroupModel model) {
		this.model = model;
	}

	private DbValue cell(Record r) {
		if (model.groupColDesc == null || r == null) return null;
		return r.getCell(model.groupColDesc);
	}

	/** Plain grouping keeps every record. */
	public boolean isDiscard(Record r) {
		return false;
	}

	public DbValue execGroupName(Record r) {
		DbValue v = cell(r);
		groupName.set(v == null ? "" : v.toString());
		return groupName;
	}

	public DbValue execOrderValue(Record r) {
		DbValue v = cell(r);
		if (v != null) lastOrderValue = v;
		return v;
	}

	public DbValue getLastOrderValue() {
		return lastOrderValue;
	}
}
