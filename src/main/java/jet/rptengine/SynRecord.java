/*
 * A DbRecord whose getCell, for groupable columns, blocks until the current group reports a break,
 * polling every 100 ms, and then refreshes the record. The current group comes from the engine
 * when one is set and otherwise from the query float.
 */
package jet.rptengine;

import jet.connect.DbColDesc;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.groupengine.Group;

class SynRecord extends DbRecord {
	SynRecord(DbRecordModel model, JReportEngine eng) {
		super(model);
		ds = eng;

		DbColDesc desc[] = model.getColDescs();

		cells = new DbValue[desc.length];
		for (int i = 0; i < desc.length; ++i)
			cells[i] = DbValue.makeDbValue(desc[i]);
	}

	SynRecord(DbRecordModel model, JQueryFloat jqf) {
		super(model);
		queryFloat = jqf;

		DbColDesc desc[] = model.getColDescs();

		cells = new DbValue[desc.length];
		for (int i = 0; i < desc.length; ++i)
			cells[i] = DbValue.makeDbValue(desc[i]);
	}

	SynRecord(JReportEngine eng, Record rec) {
		super(rec.getRecordModel());
		ds = eng;

		setRecordIndex(rec.getRecordIndex());

		DbValue values[] = rec.getValueArray();

		cells = new DbValue[values.length];
		// Each value is cloned so this record's cells are separate objects from rec's.
		for (int i = 0; i < values.length; ++i)
			cells[i] = (DbValue) values[i].clone();
	}

	public void waitForBreak(Group group) {
		waitForBreak(group, true);
	}

	public synchronized void waitForBreak(Group group, boolean fresh) {
		boolean wait = false;
		while (!group.isBreak()) {
			wait = true;
			try {
				wait(100);
			} catch (Exception e) {
			}
		}

		// Refreshes only if it actually had to wait and fresh is set; a group that had already
		// broken leaves the record as is.
		if (wait && fresh)
			refresh(false);
	}

	public DbValue getCell(int index) {
		DbValue cell = super.getCell(index);
		if (cell.getColDesc().isGroupable()) {
			Group group = getCurrentGroup();
			// A null cell always triggers a refresh after the wait, even when no waiting happened.
			if (cell.isNull())
				waitForBreakRefresh(group);
			else
				waitForBreak(group);

			// Read again after the wait so the returned cell reflects any refresh.
			cell = super.getCell(index);

		}
		return cell;
	}

	private Group getCurrentGroup() {
		if (ds != null)
			return ds.getCurrentGroup();
		else
			return queryFloat.getCurrentGroup();
	}

	public synchronized void waitForBreakRefresh(Group group) {
		while (!group.isBreak()) {
			try {
				wait(100);
			} catch (Exception e) {
			}
		}

		refresh(false);
	}

	JReportEngine ds;
	JQueryFloat queryFloat;
}
