package jet.datastream;

import java.util.Date;

import jet.connect.DbBuffer;
import jet.connect.DbRecordModel;
import jet.connect.Record;

/**
 * The data of one report (the main one or a sub-report) within a communicator: its records are
 * read from the communicator's buffer of the same index. DataStream adds the pages.
 */
public class DSSubStream implements DSDataStreamable {

	protected Communicator communicator;
	protected int subIndex = 0;
	protected DbRecordModel recordModel;
	Date printDate = new Date();
	private Record pipeRecord;

	public DSSubStream() {
	}

	public DSSubStream(Communicator comm, int id) {
		communicator = comm;
		subIndex = id;
		initRecordModel();
	}

	void initRecordModel() {
		try {
			DbBuffer buf = communicator == null ? null : communicator.getDbBuffer(subIndex);
			if (buf != null) recordModel = buf.getRecordModel();
		} catch (RuntimeException e) {
			recordModel = null;
		}
	}

	public Communicator getCommunicator() {
		return communicator;
	}

	public int getSubIndex() {
		return subIndex;
	}

	/** When the stream was made. */
	public Date getPrintDate() {
		return printDate;
	}

	DbBuffer buffer() {
		return communicator == null ? null : communicator.getDbBuffer(subIndex);
	}

	public Record getRecord(int recordIndex) {
		DbBuffer buf = buffer();
		if (buf == null) return null;
		Record r = buf.getRecordModel().createRecord();
		r.setRecordIndex(recordIndex);
		buf.refreshRecord(r, false);
		return r;
	}

	public Record getSynRecord(int recordIndex) {
		return getRecord(recordIndex);
	}

	public Record getRecordPipe(int recordIndex) {
		DbBuffer buf = buffer();
		if (buf == null) return null;
		if (pipeRecord == null) pipeRecord = buf.getRecordModel().createRecord();
		pipeRecord.setRecordIndex(recordIndex);
		buf.refreshRecord(pipeRecord, false);
		return pipeRecord;
	}

	/** The last record of the stream (the values a sub-report returns), null if it has none. */
	public Record getLastRecord() {
		DbBuffer buf = buffer();
		if (buf == null || buf.getRecords() <= 0) return null;
		return getRecord(buf.getRecords() - 1);
	}

	public void clearMem() {
		pipeRecord = null;
	}
}
