package jet.datastream;

import jet.connect.Record;

/**
 * A stream of result data of one report (the main one or a sub-report) within a communicator.
 */
public interface DSDataStreamable {

	/** The index of this stream in its communicator. */
	public int getSubIndex();

	public Communicator getCommunicator();

	/** A new record holding row recordIndex. */
	public Record getRecord(int recordIndex);

	/** A shared record moved to row recordIndex. */
	public Record getSynRecord(int recordIndex);

	/** A shared record moved to row recordIndex, for reading in sequence. */
	public Record getRecordPipe(int recordIndex);
}
