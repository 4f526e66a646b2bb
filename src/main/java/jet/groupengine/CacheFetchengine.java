/*
 * Re-runs the fetch loop over rows already held in `buffer`: each pass reads the next row into one
 * reused record, tests it, and appends it to the same buffer when it survives. The loop has no
 * normal exit. It ends only by throwing, whether on a stop request, a time or row limit, the `max`
 * kept-row cap or an error, and the catch block sorts those into normal stops and failures.
 * `stopped` and `durationExceeded` are shared with other threads, the latter set by the `Duration`
 * timer. The finally block logs a usage record when a limit is set, stops the timer thread and
 * closes the record source.
 */
package jet.groupengine;

import java.sql.Timestamp;

import jet.Env;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.exception.EndOfRecordsException;
import jet.exception.MaxDurationException;
import jet.exception.MaxRowsException;
import jet.exception.NoRecordsFoundException;
import jet.exception.StopEngineException;
import jet.log.JRLogger;
import jet.rptengine.EngineListenerTool;
import jet.util.DbValueComparer;
import jet.util.ThreadErrorListener;

import timer.Clocker;

import toolkit.db.DM;
import toolkit.db.DMTRecord;

/**
 * Fetch engine that reads rows back through `buffer` instead of a live query. Each row is checked
 * against the comparers, the row filter and the root discard rule before it goes into `buffer`.
 */
public class CacheFetchengine
    extends Fetchengine
{
    private static JRLogger logger = (JRLogger)JRLogger.getLogger( CacheFetchengine.class.getName() );

    CacheFetchengine(DbRecordModel fe,String source,int maxFetch, int quit, String reportName)
    {
        super( fe, source, maxFetch, quit, reportName );
    }

    public void run(boolean fInlineTiming)
    {
        // The buffer is finished and restarted before any read, because the loop below reads from
        // it and appends to it.
        buffer.finish();
        buffer.restart();
        // `endTime` starts equal to `time`, and the catch block uses that equality to tell whether
        // an exit path has already stamped the end time.
        long time = System.currentTimeMillis(); //ms
        long endTime = time;
        // Counts every row read, whether or not it is kept. It is checked against `maxRows` and
        // reported in the usage record, while `count` counts only kept rows and is checked against
        // `max`.
        int iCountFetchedRows = 0;
        Thread duration = null;
        // A separate timer thread is used only when timing is not done inline and a limit is set.
        // Otherwise `durationExceeded` is never set and the inline clock is used.
        if(!fInlineTiming && maxDuration > 0)
            duration = new Duration(maxDuration, this);

        try
        {
            t = new Clocker();
            if (noRecords)
            {
                throw new NoRecordsFoundException();
            }
            t.reset();
            // A null `localWheres` gives zero comparers, so every row passes the comparer stage.
            int nCompareCount = (localWheres != null) ? localWheres.size() : 0;
            DbValueComparer[] comparerArr = new DbValueComparer[ nCompareCount ];
            for ( int i = 0; i < nCompareCount; ++i )
                comparerArr[ i ] = (DbValueComparer)localWheres.elementAt( i );

            if(duration != null)
                duration.start();
            // Restarted here so the inline duration check measures only the read loop, not the
            // setup above.
            time = System.currentTimeMillis();
            endTime = time;
            Record rec;
            // One record object is reused for every row read. It comes from `fwModel` when that is
            // set, otherwise from `recordModel`.
            if(fwModel == null)
                rec = recordModel.createRecord();
            else
                rec = fwModel.createRecord();
            for (;;)
            {
                boolean filtered;

                if (stopped)
                {
                    endTime = System.currentTimeMillis(); //ms
                    throw new StopEngineException();
                }
                // With inline timing and `maxDuration` 5000 starting at time 1000, the first check
                // at or after 6000 throws `MaxDurationException`.
                if(maxDuration > 0)
                    if(fInlineTiming)
                    {
                        if((System.currentTimeMillis() - time) >= maxDuration)
                        {
                            endTime = System.currentTimeMillis(); //ms
                            throw new MaxDurationException();
                        }
                    } else
                    if(durationExceeded)
                    {
                        endTime = System.currentTimeMillis(); //ms
                        throw new MaxDurationException();
                    }
                // Checked before reading, so at most `maxRows` rows are read. With `maxRows` 100,
                // the 101st pass throws instead of reading.
                if(maxRows > 0 && iCountFetchedRows >= maxRows)
                {
                    endTime = System.currentTimeMillis(); //ms
                    throw new MaxRowsException();
                }
                // Always true at this point, so the block below runs for every row read.
                filtered = true;
                buffer.nextRecord(rec);
                iCountFetchedRows++;
                if ( filtered )
                {
                    if ( nCompareCount != 0 )
                    {
                        int i = 0;
                        // Stops at the first comparer that rejects the row, so a row is kept only
                        // if every comparer accepts it.
                        do
                        {
                            if ( i >= nCompareCount )
                                break;
                            if ( !comparerArr[ i ].compare( rec ) )
                            {
                                filtered = false;
                                break;
                            }
                            i++;
                        }
                        while ( true );
                    }
                    if ( filtered )
                    {
                        // Formulas are computed before the discard test, so the root discard rule
                        // sees the formula columns.
                        if ( dataBuffer.recordFormulas != null && dataBuffer.tableFormulasEnabled )
                            dataBuffer.updateRecordFormulas( rec, 0 );
                        if ( !dataBuffer.root.isDiscard( rec ) )
                        {
                            buffer.addRecord( rec );
                            count++;
                            // A `max` of -1 means no cap. With `max` 10, adding the 10th kept row
                            // ends the loop.
                            if ( max != -1 && count >= max )
                            {
                                endTime = System.currentTimeMillis(); //ms
                                throw new EndOfRecordsException();
                            }
                        }
                    }
                }
            }
        }
        catch ( Throwable e )
        {
            if(endTime == time)
                endTime = System.currentTimeMillis(); //ms
            // These five exceptions are normal stops. Anything else is a failure: its text goes
            // into `lastError` and every listener is told.
            if ( !( e instanceof NoRecordsFoundException ) && !( e instanceof EndOfRecordsException ) && !( e instanceof StopEngineException ) && !(e instanceof MaxRowsException) && !(e instanceof MaxDurationException))
            {
                lastError = e.toString();
                if ( errorListeners != null )
                {
                    int endPos = errorListeners.size();
                    for ( int i = 0; i < endPos; i++ )
                    {
                        ( (ThreadErrorListener)errorListeners.elementAt( i ) ).ThreadException( engine, e );
                    }

                }
            }
            // When nothing was kept, for any reason including failure, one empty record is still
            // added and the no-record flags are set, so later stages get a placeholder row.
            if ( count == 0 )
            {
                lastError = "There are no records fetched.";
                buffer.addRecord( recordModel.createRecord() );
                dataBuffer.setNoRecord();
                dataBuffer.javaFormula.setNoRecord( true );
            }
            // Finished after the placeholder may have been added, so that row is included.
            if ( buffer != null )
                buffer.finish();
            String str = "Fetch " + count;
            t.output( str );
            EngineListenerTool.sendMsgOut( errorListeners, str );
        }
        finally
        {
            
        	// The usage record is written only when a time or row limit is set and
        	// `Env.alwaysShowDMRecord` is on. A failure while writing it is only logged.
        	if(maxDuration > 0 || maxRows > 0)
	            try
	            {
	            	if(Env.alwaysShowDMRecord)
	            		DM.appendToDMT( dmName, new DMTRecord( time, endTime, iCountFetchedRows, rptName ));
	            }
	            catch( Throwable x2 )
	            {
	            	if(logger.isErrorEnabled())
	            		logger.error("", x2 );
	            }
	        // Stops the timer thread if it was created.
	        if(duration != null)
                duration.stop();
            // Closes whichever source the records came from: `fwModel` when present, otherwise
            // `recordModel`. Close errors are ignored.
            try
            {
                if(fwModel != null)
                    fwModel.close();
                else
                    recordModel.close();
            }
            catch(Exception e2) { }
        }
        finished = true;
        if(logger.isDebugEnabled())
        {
            long endRun = System.currentTimeMillis();
            Timestamp now = new Timestamp(endRun);
            // `startRun` is set outside this method. The trace reports the time from it to the end
            // of this run.
            String prefix = (new StringBuffer()).append(toString()).append('@').toString();
            logger.debug(
                            (new StringBuffer()).append("Trace info\n").append(prefix).append("end FetchEngine run at@").append(now).append("@spend time@").append(endRun - startRun).append("ms").toString());
        }
    }
}
