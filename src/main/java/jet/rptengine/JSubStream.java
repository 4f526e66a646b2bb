/*
 * Gives a sub report stream one reusable SynRecord, built from the report engine registered under
 * the stream's id, or from the component engine when that lookup's cast fails. getSynRecord moves
 * the record to the requested index and refreshes it; clear() drops it.
 */
package jet.rptengine;

import jet.connect.Record;
import jet.datastream.Communicator;
import jet.datastream.DSSubStream;

/**
 * Sub report stream that provides a synchronized record of its engine.
 */
class JSubStream extends DSSubStream
{
    private Record synRecord;

    public JSubStream(Communicator communicator, int id)
    {
        super(communicator, id);
        JReportEngine engine = null;
        try
        {
            engine = ( (JCommunicator) communicator).getReportEngine(id);
            this.synRecord = new SynRecord(recordModel, engine);

        }
        catch (ClassCastException ce)
        {
            JQueryFloat queryFloat = ((JCommunicator) communicator).
                    getCompEngine(id);
            this.synRecord = new SynRecord(recordModel, queryFloat);

        }
    }

    /**
     * Every call returns the same object repositioned, so a record from an earlier call now shows
     * row recNo.
     */
    public Record getSynRecord(int recNo)
    {
        synRecord.setRecordIndex(recNo);
        synRecord.refresh(false);
        return synRecord;
    }

    public void clear()
    {
        synRecord = null;
    }
}
