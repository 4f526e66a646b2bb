/*
 * Runs one sub report, either through the inherited engine path or by replaying rows from a cached
 * DbBuffer. Both constructors copy the user name from the communicator's engine at index 0.
 * start() stamps the fetch date and calls runReport(), which starts the query engine only while
 * tabFldsBuff is null and then calls run() directly or on a new "databuffer" thread. run() takes
 * runCache() when cacheEnabled is true and a cacheBuffer exists; runCache() builds a DataBuffer
 * through initDataBuffer() and hands its DbBuffer to the communicator. The cache state
 * (cacheEnabled, cacheBuffer, cacheSizes, dsSubRpts) is shared by these paths and emptied by
 * clearCache().
 */
package jet.rptengine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbRecordModel;
import jet.datasource.LoadUserDataSourceException;
import jet.datastream.DSSubReport;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.groupengine.DataBuffer;
import jet.report.JetRptReportPanel;
import jet.report.JetRptTable;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SecurityEntryException;
import jet.universe.exception.SubLinkError;
import jet.util.ThreadErrorListener;

import toolkit.db.DM;

class JSubReportEngine extends JReportEngine
{
    /**
     * DSSubReport objects keyed by an int id. setDSSubRpt stores them, getDSSubRpt reads them
     * back, and clearCache empties the table.
     */
    private jet.util.IntKeyHashtable dsSubRpts = new jet.util.IntKeyHashtable();
    private String userName;

    /**
     * Called only from runCache, so cacheBuffer must already exist: the record model is cloned
     * from cacheBuffer.getRecordModel(). Groupable is then set on the clone, not on the cache
     * buffer's own model.
     */
    private void initDataBuffer()
    {
        if (logger.isDebugEnabled())
        {
            long currentTime = System.currentTimeMillis();
            java.sql.Timestamp now = new java.sql.Timestamp(currentTime);

            logger.debug("Trace info\n" + this.toString()
                         + "@initiate data buffer at@" + now);
        }

        createGroupModel();

        // The size is taken before the buffer exists, and spec formulas are attached below only
        // when there is at least one.
        int size = specFormulas.size();
        formulaQueue = null;
        try
        {
            // If getting the queue throws, including when engine is null, the exception is
            // swallowed and formulaQueue stays null, so DataBuffer receives null.
            formulaQueue = engine.getFormulaContainer().getFormulaQueue();
        }
        catch(Exception ex)
        {};

        // Row and duration limits come from the queriable for this data source and query; without
        // a queriable both stay 0.
        JetUQueriable queriableObj = universe.getQueriableByResourceName(
            dataSourceName, uQueryName);
        int maxRows = 0;
        int maxDuration = 0;
        if(queriableObj != null)
        {
            maxRows = queriableObj.getMaxRows();
            maxDuration = queriableObj.getMaxDuration();
        }
        String fileName = null ;
        // A file path is requested only when a limit is set. For example, maxRows 500 with
        // maxDuration 0 gets a path, while 0 and 0 leave fileName null.
        if(maxDuration > 0 || maxRows > 0)
            fileName = DM.getDMTPath(universe.getName(), uQueryName);

        recordModel = (JDbRecordModel) cacheBuffer.getRecordModel().clone();
        recordModel.setGroupable(groupable);

        if (fwModel != null)
        {
            fwModel.setGroupable(groupable);
        }

        // Paging limits come from the report panel's recordsPerPage and maxPageNumber, and the
        // instance name, id and isDHTML are passed through unchanged.
        dataBuffer = new DataBuffer(reportModel, recordModel, formulaQueue,
                                    javaFormula, singleThread, fileName,
                                    maxRows, maxDuration,
                                    reportPanel.getInstName(),
                                    id, reportPanel
                                    .recordsPerPage.get(),
                                    reportPanel
                                    .maxPageNumber.get(), isDHTML);
        dataBuffer.setMaxRecords(reportPanel.maxRecords.get());
        if (this.token != null)
        {
            dataBuffer.setToken(this.token);
        }
        dataBuffer.setErrotListeners(listeners);

        if (size != 0)
        {
            dataBuffer.setSpecFormulas(specFormulas);
        }

        if (engine != null)
        {
            dataBuffer.setLocalWheres(engine.getLocalLinks());
        }

        if (noRecordAccess)
        {
            dataBuffer.setNoRecord();
        }

        // In cache mode the data buffer is marked as cached and not first, and it reads from this
        // engine's cacheBuffer.
        if (this.isCache())
        {
            dataBuffer.setCache(true);
            dataBuffer.setFirst(false);
            dataBuffer.setCacheBuffer(getCacheBuffer());
        }
    }

    public jet.connect.DbBuffer getCacheBuffer()
    {
        return cacheBuffer;
    }

    /**
     * Closes fwModel when it exists, otherwise recordModel, after telling it to close its
     * connection. A SQLException is only logged, so the data buffer is still stopped afterwards.
     */
    public void stop()
    {
        try
        {
            if(fwModel != null)
            {
                fwModel.setCloseConnection(true);
                fwModel.close();
            }
            else if(recordModel != null)
            {
                recordModel.setCloseConnection(true);
                recordModel.close();
            }
        }
        catch(java.sql.SQLException sqlex)
        {
            if(logger.isErrorEnabled())
            {
                logger.error("", sqlex);
            }

        }
        if (dataBuffer != null)
        {
            dataBuffer.stop();
        }

        // startRun is assigned only in start() when debug logging is on, so the time logged here
        // is measured from that point.
        if (logger.isDebugEnabled())
        {
            long currentTime = System.currentTimeMillis();
            java.sql.Timestamp now = new java.sql.Timestamp(currentTime);
            String full = this.toString() + '@';
            logger.debug("Trace info\n" + full + "stop at@" + now + "@spend time@" +
                         (currentTime - startRun) + "ms");

        }
    }

    /**
     * Can be set by setCache, but initUDBEngine overwrites it with the query engine's own cache
     * flag.
     */
    private boolean cacheEnabled = false;
    private jet.connect.DbBuffer cacheBuffer = null;

    void setCache(boolean enabled)
    {
        cacheEnabled = enabled;
    }

    /**
     * Both conditions are needed: the flag can be true before createCacheBuffer has run, and a
     * buffer can remain after the flag is turned off.
     */
    boolean isCacheReady()
    {
        if(cacheEnabled && cacheBuffer != null)
            return true;

        return false;

    }

    /**
     * Overridden with an empty body, so this step does nothing for a sub report engine.
     */
    protected void initParamWherePreinit()
    {}

    /**
     * JSubReportEngine for executing sub report.
     *
     * @param u           JetUUniverse
     * @param rptPanel    JetRptReportPanel
     * @param communicator JCommunicator
     */
    JSubReportEngine(JetUUniverse u, JetRptReportPanel rptPanel,
                     JCommunicator communicator)
    {
        super(u, rptPanel);
        this.communicator = communicator;
        // The communicator must be non-null and already hold an engine at index 0, or construction
        // fails here.
        getSystemVariable().setUserName(this.communicator.getReportEngine(0).
                                   getSystemVariable().getUserName());
    }

    JSubReportEngine(JetUUniverse u, JetRptReportPanel rptPanel,
                     JCommunicator communicator, boolean isKeepConnection)
    {
        super(u, rptPanel, isKeepConnection);
        this.communicator = communicator;
        getSystemVariable().setUserName(this.communicator.getReportEngine(0).
                                   getSystemVariable().getUserName());
    }

    /**
     * Initializes the query engine, or reuses the existing one with an
     * updated sub link, then takes over its cache setting.
     */
    protected void initUDBEngine() throws
        CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
        CannotUseGlobalVarInFrmlWhere, FormulaRingException,
        ParseFormulaFailedException, QueryWhereFormulaGrammarError,
        FldNotFoundInQuery, CannotFindQuery, SubLinkError,
        LoadUserDataSourceException, SecurityEntryException
    {
        // The first call builds the query engine through the superclass. Later calls keep the same
        // engine, clear its result set and apply the current subLink.
        if (engine == null)
        {
	        super.initUDBEngine();
        }
        else
        {
            engine.setResultSet(null);
            engine.updateSubLink(subLink);
        }
        // This runs on both paths, so any earlier setCache value is replaced by the engine's
        // setting.
        this.cacheEnabled = engine.isCache();
    }

    /**
     * Read at indices 0 and 1 by createCacheBuffer, so it must be set, with at least two elements,
     * before that call.
     */
    int[] cacheSizes;
    void setCacheSizes(int[] cacheSizes1)
    {
        cacheSizes = cacheSizes1;
    }

    public void createCacheBuffer(DbRecordModel recordModelCache)
    {
        // The buffer uses the single-thread flag, this engine's id and the two cache sizes. It
        // replaces any earlier cacheBuffer without clearing it.
        cacheBuffer = new jet.connect.DbBuffer(singleThread, recordModelCache, id,
            cacheSizes[0], cacheSizes[1]);
    }

    boolean isCache()
    {
        return cacheEnabled;
    }

    /**
     * The order is: reset the timer t, create a fresh StreamEngine, stamp the fetch date, then
     * run. The fetch date set here is what JSysFieldCreater reads for field types 4 and 5.
     */
    public void start()
    {
        if (logger.isDebugEnabled())
        {
            startRun = System.currentTimeMillis();
            java.sql.Timestamp now = new java.sql.Timestamp(startRun);
			String full = this.toString() + '@';
            logger.debug("Trace info\n" + full + "start at@" + now
                         + "@initiate time@" + (startRun - start) + "ms");
            logger.debug("Trace info\nsingle-thread is " + singleThread);
        }
        t.reset();
        streamEngine = new StreamEngine(communicator, this);
		getSystemVariable().setFetchDate(new java.util.Date());
        runReport();

        if (logger.isDebugEnabled())
        {
            long currentTime = System.currentTimeMillis();
            java.sql.Timestamp now = new java.sql.Timestamp(currentTime);
			String full = this.toString() + '@';
            logger.debug("Trace info\n" + full + "end start at@" + now
                         + "@spend time@" + (currentTime - startRun) + "ms");
        }
    }

    /**
     * The per-run state is reset first, so a repeated start never sees the previous record, thread
     * or data buffer.
     */
    protected void runReport()
    {
        currentRecord = null;
        groupEngine = null;
        dataBuffer = null;
        specFormulas.removeAllElements();
        try
        {
		    // The query engine is prepared and started only once. Later runs reuse the cached
		    // tabFldsBuff and frmlsBuff and skip this block.
		    if (tabFldsBuff == null && engine != null)
		    {
			    engine.initParameters();
                Vector[] orders = buildOrderVectors();
                // Ordering is pushed to the engine only when it supports ORDER BY and
                // buildOrderVectors returned something; index 0 and index 1 go in as the two
                // arguments.
                if(engine.supportOrderBy() && orders != null)
                {
                    engine.setOrderBy(orders[0], orders[1]);
                }

			    engine.start();
			    tabFldsBuff = engine.getDbFlds();
			    frmlsBuff = engine.getFormulas();
		    }
            if (logger.isDebugEnabled())
            {
                logger.debug("Trace info\nsingle-thread is " + singleThread);
            }

            // In single-thread mode run() executes on the caller's thread. Otherwise this engine,
            // as a Runnable, runs on a new thread named "databuffer".
            if(singleThread)
               run();
            else
            {
                groupEngine = new Thread(this, "databuffer");
                groupEngine.start();
            }
        }
        catch(Throwable e)
        {
            // Any Throwable is handled here. The order is: log it, set the panel level, tell the
            // communicator of the fault, report to every ThreadErrorListener, then stop().
            if(logger.isFatalEnabled())
            {
                logger.fatal("", e);
            }

            try
            {
                reportPanel.setLevel(4);
            }
            catch(jet.exception.UserException ue)
            {
                if (logger.isErrorEnabled())
                {
                    logger.error("", ue);
                }

            }

            ((JCommunicator) getCommunicator()).fault();
            if (this.listeners !=null)
            {
                int num = listeners.size();
                for (int i = 0; i < num; i++)
                {
                    ((ThreadErrorListener)listeners.elementAt(i)).ThreadException(Thread.currentThread(), e);
                }
            }
            stop();
        }
    }

    private static jet.log.JRLogger logger = (jet.log.JRLogger) jet.log.JRLogger.getLogger(
            JSubReportEngine.class.getName());

    public void setDSSubRpt(int id, DSSubReport dsSubRpt)
    {
        this.dsSubRpts.put(id, dsSubRpt);
    }

    /**
     * Replays the sub report from the cache buffer. With a token in use, checkToken alternates:
     * true sets hasToken to 1 and restarts tokenStart, false passes the elapsed time and sets
     * hasToken to -1. Every true call is followed by a false one.
     */
    public void runCache()
    {
        // With a token in use, token checks wrap each setup phase. hasToken tracks whether the
        // token is held (1) or released (-1), and tokenStart times the phase that is held.
        long tokenSpareTime = 0L;
        if(!this.noToken)
        {
           tokenSpareTime = System.currentTimeMillis() - this.tokenStart;
           this.token.checkToken(this, tokenSpareTime, true);
           this.hasToken = 1;
           this.tokenStart = System.currentTimeMillis();
        }

        try
        {
            // Builds the DataBuffer first, because every later step reads dataBuffer or
            // recordModel.
            initDataBuffer();
            Object value = null;
            if (engine != null)
		    {
			    engine.initParameters();
		    }
            if(!noToken)
            {
               tokenSpareTime = System.currentTimeMillis() - this.tokenStart;
               this.token.checkToken(this, tokenSpareTime, false);
               this.hasToken = -1;
            }

            if (engine != null) {
                engine.setID(id);
            }

            if(!noToken)
                this.streamEngine.setToken(this.token);

            // In multi-thread mode the communicator gets the DbBuffer before fetching starts; in
            // single-thread mode it gets it only after dataBuffer.start at the bottom of the try
            // block.
            if (!singleThread)
            {
                boolean isRecordModelOrderBy = dataBuffer.getRootModel()
                        .isAllSortByServer();
                communicator.setDbBuffer(dataBuffer.
                        getDbBuffer(), isRecordModelOrderBy);
            }

            if(!noToken)
            {
               token.checkToken(this, 0, true);
               this.hasToken = 1;
               this.tokenStart = System.currentTimeMillis();
            }

            statusMessage = JResource.getMessage("ENG_GROUPING");
            progress = 50;

            // Parameter values are copied out of their ParamDesc wrappers into a new table. If
            // paramsBuff is null or empty, javaFormula.params becomes null.
            Hashtable params = null;
            if (paramsBuff != null && !paramsBuff.isEmpty())
            {
                params = new Hashtable(paramsBuff.size());
                Enumeration e = paramsBuff.keys();
                while (e.hasMoreElements())
                {
                    Object key = e.nextElement();
                    params.put(key,
                               ( (jet.formula.ParamDesc) paramsBuff.get(key)).
                               getValue());
                }
            }
            javaFormula.params = params;
            if(!noToken)
            {
               tokenSpareTime = System.currentTimeMillis() - this.tokenStart;
               this.token.checkToken(this, tokenSpareTime, false);
             this.hasToken = -1;
            }
            JetRptTable table = reportPanel.getTable();
            // A fresh fldToX table is created for each run and handed to dataBuffer.start together
            // with the panel's table.
            fldToX = new Hashtable();
            dataBuffer.setCommunicator(communicator);
            dataBuffer.start("databuffer", "fetchengine", fwModel, true,
                             table, fldToX, engine);
            currentRecord = recordModel.createRecord();

            // Wakes any thread waiting on this engine's monitor once the data buffer has started
            // and currentRecord exists.
            if(!singleThread)
            {
                synchronized(this)
                {
                    this.notifyAll();
		        }
            }

		    if (singleThread)
		    {
                boolean isRecordModelOrderBy = dataBuffer.getRootModel()
                        .isAllSortByServer();
                communicator.setDbBuffer(dataBuffer.
                        getDbBuffer(), isRecordModelOrderBy);
		    }
            // The panel's error message is cleared only when the whole setup succeeds.
            reportPanel.errorMsg = "";
	    }
	    catch (Throwable e)
	    {
		    if (logger.isErrorEnabled())
		    {
			    logger.error("", e);
		    }

		    // On failure, progress jumps to 100 and the panel level is set before the listeners
		    // hear of the error.
		    progress = 100;

		    try
            {
                reportPanel.setLevel(4);
            }
            catch (jet.exception.UserException ue)
            {
                if (logger.isErrorEnabled())
                {
                    logger.error("", ue);
                }

            }

            // Single-thread mode reports to the listeners on the current thread. Otherwise a new
            // thread does it, after adopting this engine's logKey as its logging context.
            if (singleThread)
		    {
                if (this.listeners !=null)
                {
                   int num = listeners.size();
                   for (int i = 0; i < num; i++)
                   {
                      ((ThreadErrorListener)listeners.elementAt(i)).ThreadException(Thread.currentThread(), e);
                   }
                }
            }
            else
            {
                final Throwable ex = e;
                new Thread(new Runnable()
                           {
                    public void run()
                    {
                        // The logging context is set only when logKey is non-null.
                        if(logKey != null && !logKey.equals(jet.log.JRLoggingUtil.getNDC()))
                            jet.log.JRLoggingUtil.setNDC(logKey);
                        if (listeners !=null)
                        {
                            int num = listeners.size();
                            for (int i = 0; i < num; i++)
                            {
                                ((ThreadErrorListener)listeners.elementAt(i)).ThreadException(Thread.currentThread(), ex);
                            }
                        }
                    }
                }).start();
            }

            // The communicator may be null here, unlike in runReport, so it is checked before
            // fault(e) is called.
            if (communicator != null)
            {
                communicator.fault(e);
            }
		    stop();
	    }
        
        // This sits after the try/catch, so the message is logged and sent to listeners even when
        // setup failed.
        String msg = "Initializing SubEngine";
        t.output(msg);
        EngineListenerTool.sendMsgOut(listeners, msg);

		if (logger.isDebugEnabled())
        {
            long currentTime = System.currentTimeMillis();
            java.sql.Timestamp now = new java.sql.Timestamp(currentTime);
            String full = this.toString() + '@';
            logger.debug("Trace info\n" + full + msg + " at@" + now + "@spend time@"
                         + (currentTime - startRun) + "ms");
        }
    }

    /**
     * Drops the stored sub report objects and frees the cache buffer's memory. With cacheBuffer
     * null, isCacheReady is false, so the next run() takes the normal path.
     */
    public void clearCache()
    {
        dsSubRpts.clear();
        if(cacheBuffer != null)
        {
            this.cacheBuffer.clearMem();
            this.cacheBuffer = null;
        }
    }

    public void clear()
    {
        // If the communicator's buffer for this engine's index is this data buffer's own DbBuffer
        // (same reference), it is detached and its wait flag turned off before dataBuffer.clear()
        // runs.
        if (dataBuffer.getDbBuffer() == communicator.
            getDbBuffer(communicator.
                        getEngineIndex(this)))
        {
            dataBuffer.getDbBuffer().setNeedWaitFetch(false);
            reportModel.setRecModelNull();
            dataBuffer.setDbBufferNull();
        }
        if(reportModel != null)
        {
		    reportModel.clear();
            reportModel = null;
        }
        if(dataBuffer != null)
        {
            dataBuffer.clear();
        }

        if (logger.isDebugEnabled())
        {
            long currentTime = System.currentTimeMillis();
            java.sql.Timestamp now = new java.sql.Timestamp(currentTime);
			String full = this.toString() + '@';
            logger.debug("Trace info\n" + full + "clear at@" + now + "@spend time@" +
                         (currentTime - startRun) + "ms");
        }
    }

    public DSSubReport getDSSubRpt(int id)
    {
        return (DSSubReport) dsSubRpts.get(id);
    }

    /**
     * Runs from the cache buffer when it is ready, otherwise runs normally.
     */
    public void run()
    {
        // The logging context is switched to logKey before replay, because run() may be on the
        // "databuffer" thread started by runReport.
        if(this.cacheEnabled && this.isCacheReady())
        {
            if (this.logKey != null && !this.logKey.equals(jet.log.JRLoggingUtil.getNDC()))
            {
                jet.log.JRLoggingUtil.setNDC(this.logKey);
            }
            this.runCache();
        }
        else
            super.run();
    }

    /**
     * True only when the communicator's buffer for this engine's index is the very same object as
     * the data buffer's DbBuffer.
     */
    public boolean isFFPDbBuf()
    {
        if (dataBuffer.getDbBuffer() != communicator.
            getDbBuffer(communicator.
                        getEngineIndex(this)))
        {
            return false;
        }
        return true;
    }
}
