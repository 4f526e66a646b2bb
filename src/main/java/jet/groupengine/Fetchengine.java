/*
 * Fetches rows from a record model, filters them and feeds the survivors into a DbBuffer and, for
 * HDS models, into the grouped DataBuffer, either on its own thread or synchronously on the
 * caller's. Callers set filters, listeners, token and cache buffer first, then call start(), which
 * wires the buffers and runs the fetch loop. Each row passes in turn through the formula-based
 * where test, the security comparers and filter, then the local where comparers. The loop ends
 * only by a throw; the stop, row, duration and count limits and the no-records case are treated as
 * normal ends. When a CPUToken is set, the engine checks it in at start, every 50 fetched rows and
 * at the end.
 */
package jet.groupengine;

import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbParallelBuffer;
import jet.connect.DbRecordModel;
import jet.connect.Record;
import jet.exception.EndOfRecordsException;
import jet.exception.MaxDurationException;
import jet.exception.MaxRowsException;
import jet.exception.NoRecordsFoundException;
import jet.exception.StopEngineException;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.rptengine.EngineListenerTool;
import jet.util.CPUToken;
import jet.util.DbValueComparer;
import jet.util.RecordFilter;
import jet.util.ThreadErrorListener;
import jet.util.tokenChecker;

import timer.Clocker;

import toolkit.db.DM;
import toolkit.db.DMTRecord;

/**
 * Runnable lets start() hand the engine to a new thread, and setToken registers it with the shared
 * token as a tokenChecker.
 */
public class Fetchengine implements Runnable, tokenChecker {
    /**
     * Assigned in start(); it supplies the DbBuffer, the formula queue, javaFormula and the HDS
     * group structure that accepted rows go into.
     */
    DataBuffer dataBuffer = null;
    int counter = 0;
    /**
     * Receives each accepted row through addRecord and is finished once the loop ends.
     */
    DbBuffer buffer;
    /**
     * Created in start(); in HDS mode it is re-pointed to each accepted row so that its record
     * index can be stamped.
     */
    public Record currentRecord;
    DbRecordModel recordModel;
    /**
     * When non-null, rows are fetched through this model instead of the buffer's own record model,
     * and in parallel mode it supplies the break-to-formula table.
     */
    DbRecordModel fwModel = null;

    /**
     * Stays null in single-thread mode, so getFetchCount then depends only on finished, and error
     * listeners receive a null thread.
     */
    Thread engine = null;

    String lastError;

    /**
     * Local where comparers; a row must satisfy every one of them.
     */
    Vector localWheres;
    private Vector localSecurity;

    /**
     * When set, the last prepared formula of a row's set writes a DbBit cell that decides whether
     * the row is selected.
     */
    private String formulaWhere = null;

    Vector errorListeners;

    /**
     * Read at the top of each loop pass, so a stop takes effect before the next fetch and never in
     * the middle of a row.
     */
    boolean stopped = false;

    /**
     * Cap on accepted rows passed to start(); -1 disables it, and reaching it ends the loop with
     * EndOfRecordsException.
     */
    int max = -1;

    String dmName = null; // DM name
    int maxRows = -1; // not applied unless positive
    /**
     * Held in milliseconds; the constructor multiplies its seconds argument, so 30 becomes 30000.
     */
    long maxDuration = -1; // -1 means not apply one

    String rptName = null;

    /**
     * Only the multi-thread loop reads this flag to raise MaxDurationException; the single-thread
     * loop compares the clock itself.
     */
    boolean durationExceeded = false;

    int id;

    /**
     * Only sets a flag that the loop polls, so it returns without waiting; the debug line reports
     * time since startRun.
     */
    void stop() {
        stopped = true;

        if (logger.isDebugEnabled()) {
            long now = System.currentTimeMillis();
            Timestamp t = new Timestamp(now);
            String tname = this.toString() + '@';
            logger.debug("Trace info\n" + tname + "stop at@" + t + "@spend time@" + (now - startRun) + "ms");
        }
    }

    public void setID(int id) {
        this.id = id;
    }

    void setLocalSecurity(Vector aLocalSec) {localSecurity = aLocalSec;}

    /**
     * Creation time, recorded only when debug logging is on; startRun below is likewise set only
     * for debug output.
     */
    long start;
    long startRun;

    /**
     * Static, so every Fetchengine shares one token and a later setToken call replaces it for all
     * instances.
     */
    static CPUToken token;

    boolean noToken = true; // set this false when setToken is given a token.

    /**
     * 1 while the engine holds the token and -1 after the final check-in; the value 0, reachable
     * only through setHasToken, is what inWait reports.
     */
    int hasToken = -1; // 1 for true, -1 for false.
    long lastTokenTime = 0;
    /**
     * Fetch time reported at the previous checkpoint, added back into the next available-time
     * figure.
     */
    long fetchTimeUsed = 0;

    /**
     * Makes run throw NoRecordsFoundException before fetching, which leads straight to the
     * empty-record path.
     */
    boolean noRecords = false;

    public void setHasToken(int i) {
        hasToken = i;
    }

    /**
     * Must be called before start() for the token to be checked; a null token leaves noToken true
     * and disables every token step.
     */
    public void setToken(CPUToken aToken) {
        token = aToken;

        if (token != null) {
            noToken = false;

            token.register(this);
        }
    }

    public String toString() {
        return super.toString() + '@' + id;
    }

    /**
     * Any value of 0 or less, including the waiting value 0, counts as not holding the token.
     */
    public boolean hasToken() {
        if (hasToken <= 0)
            return false;
        else
            return true;
    }

    /**
     * maxduration is in seconds; the current logging context is captured so that run, possibly on
     * another thread, can restore it.
     */
    Fetchengine(DbRecordModel aFwModel, String dmName, int maxRows, int maxduration, String rptName) {
        if (logger.isDebugEnabled()) {
            start = System.currentTimeMillis();
        }

        fwModel = aFwModel;

        this.dmName = dmName;
        this.maxRows = maxRows;
        this.maxDuration = (maxduration * 1000L);

        this.rptName = rptName;

        logKey = JRLoggingUtil.getNDC();
    }

    public void setFormulaWhere(String formulaWhere) {
        this.formulaWhere = formulaWhere;
    }

    /**
     * Returns -1 once run has completed or the worker thread has died, otherwise the number of
     * accepted, non-discarded rows so far.
     */
    public int getFetchCount()
    {
        if (finished || (engine != null && !engine.isAlive()))
          return -1;
        else
          return this.count;
    }

    public void setLocalSecFilter(RecordFilter rf) {
        secFilter = rf;
    }

    /**
     * Extra row filter applied after the security comparers; a row it rejects is not selected.
     */
    private RecordFilter secFilter;

    void setLocalWheres(Vector aWheres) {
        localWheres = aWheres;
    }

    /**
     * Must be called before start() to have effect, since run reads the flag once at its
     * beginning.
     */
    void markNoRecords() {
        noRecords = true;
    }

    public void setErrotListeners(Vector v) {
        errorListeners = v;
    }

    /**
     * Takes the token before anything else, then wires the buffer and record model, then either
     * spawns a thread in the caller's thread group or runs inline. Inline, the call returns only
     * after the whole fetch has ended, and no Duration thread is created, so the duration limit is
     * checked on each pass instead.
     */
    void start(DataBuffer aDbBuffer, String aThreadName, int aMax, boolean aSingleThread) {
        if (!noToken) {
            token.checkToken(this, 0L, true);
            hasToken = 1;
            lastTokenTime = System.currentTimeMillis();
        }

        if (logger.isDebugEnabled()) {
            startRun = System.currentTimeMillis();
            Timestamp t = new Timestamp(start);
            String tname = this.toString() + '@';
            logger.debug("Trace info\n" +
                    "create fetch engine at@" + t);

            Timestamp t4 = new Timestamp(startRun);

            logger.debug("Trace info\n" + tname +
                    "start at@" + t4 + "@initiate time@" + (startRun - start) + "ms");

            logger.debug("Trace info\n" +
                          "single-thread is " + aSingleThread);
        }

        max = aMax;
        engine = null;
        dataBuffer = aDbBuffer;
        buffer = aDbBuffer.getDbBuffer();
        recordModel = buffer.getRecordModel();
        // the fetched records update their values (formula results) through this buffer
        recordModel.setDbBuffer(buffer);
        isHDS = recordModel.getHDS() != null;
        isParallel = recordModel.isParallel();
        currentRecord = recordModel.createRecord();

        // Detail branch names; their count sizes the per-detail sequence numbers in run.
        details = recordModel.getDetails();

        if (!aSingleThread) {
            engine = new Thread(Thread.currentThread().getThreadGroup(), this, aThreadName);
            engine.start();
        } else {
            run(true);
        }
    }

    /**
     * Any Throwable from nextRecord, checked or not, leaves this method unchanged through
     * sneakyThrow.
     */
    void fetch() {
        try {
            buffer.nextRecord(currentRecord);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private boolean isHDS = false;
    private boolean isParallel = false;

    private Vector details;

    /**
     * Groups the comparers by the record models that have their columns.
     * @param pbuffer
     * @param comparers
     * @return one comparer vector per record model, null where none apply
     */
    private Vector[] splitComparers(DbParallelBuffer pbuffer, Vector comparers) {
        Vector vComparers[] = null;
        DbRecordModel recordModels[] = pbuffer.getRecordModels();
        int bufferNum = recordModels.length;
        vComparers = new Vector[bufferNum];
        int length = comparers.size();
        // A comparer whose column exists in several models goes into each of their vectors; with
        // comparers on A and B, where model 0 has A and model 1 has A and B, the result is [ [A],
        // [A, B] ].
        for (int i = 0; i < length; i++) {
            DbValueComparer temp = (DbValueComparer) comparers.elementAt(i);
            for (int j = 0; j < bufferNum; j++) {
                if (recordModels[j].hasName(temp.columnName)) {
                    if (vComparers[j] == null) {
                        vComparers[j] = new Vector();
                    }

                    vComparers[j].addElement(temp);
                }
            }
        }

        return vComparers;
    }

    /**
     * When set, receives every row that passes the formula and security tests, before the local
     * where comparers are applied.
     */
    DbBuffer cacheBuffer = null;

    public void setCacheBuffer(DbBuffer aBuffer) {
        cacheBuffer = aBuffer;
    }

    private static   JRLogger logger = (JRLogger) JRLogger.getLogger(Fetchengine.class.getName());

    /**
     * Logging context captured at construction and restored by run when the running thread's
     * differs.
     */
    private String logKey;
    /**
     * Reset after the filters are prepared, so its final output times the fetch loop only.
     */
    Clocker t;
    /**
     * Counts accepted rows that the root did not discard; it drives max, record indexes and the
     * empty-record fallback.
     */
    int count = 0;

    public void run() {
        run(false);
    }

    /**
     * Set at the very end of run, after the finally block has released the token and closed the
     * model.
     */
    boolean finished = false;

    /**
     * True only when hasToken is exactly 0.
     */
    public boolean inWait() {
        if (hasToken != 0)
            return false;
        else
            return true;
    }

    /**
     * Prepares per-buffer formula and comparer tables, loops fetching and filtering rows until
     * something throws, then in the catch adds an empty row if none was accepted and finishes the
     * buffer, and in the finally checks in the token, writes a DMT record and closes the model.
     */
    public void run(boolean isSingleThread) {
        int isOBIEE = 0;

        if (logKey != null && !logKey.equals(JRLoggingUtil.getNDC())) {
            JRLoggingUtil.setNDC(logKey);
            isOBIEE = 1;
        }

        // This local hides the start field; it is reset to the loop's start time below and feeds
        // the single-thread duration test and the DMT record.
        long start = System.currentTimeMillis();
        long now = start;

        // fc counts every fetched row, rejected ones included, while count holds only accepted
        // rows.
        int fc = 0; // rows fetched so far

        Thread dt = null;
        long dl = -1;

        int subGroupCount = details == null ? 1 : details.size();

        // Running record index per detail branch, used only in the parallel HDS path.
        int seqNoList[] = new int[subGroupCount]; //The index start from 0
        for (int i = 0; i < subGroupCount; i++) {
            seqNoList[i] = 0;
        }

        // A Duration thread is built only for threaded runs with a positive limit; it is started
        // later, once the preparation is done.
        if (!isSingleThread &&
                maxDuration > 0) {
            dt = new Duration(maxDuration, this);
        }

        try {
            t = new Clocker();
            if (noRecords) {
                throw new NoRecordsFoundException();
            }

            Vector calcs = null;
            JetRptFormula calcs1[][] = null;
            int size = 0;
            DbColDesc fwColDesc[] = null;
            DbParallelBuffer pbuffer = null;
            // Formulas are prepared only when formulaQueue is set. Without parallel buffers there is a
            // single row of formulas. With them, each buffer index gets the formulas of the first
            // key that maps to it, and keys the buffer does not know are skipped.
            if (dataBuffer.formulaQueue != null) {
                // Non-parallel: all where formulas form row 0 and, with formulaWhere set, the last
                // one is taken as the selection result; three formulas give calcs1[0] of length 3
                // and fwColDesc[0] from formula index 2.
                if (!isParallel) {
                    calcs = dataBuffer.formulaQueue.getFWhere();
                    size = (calcs != null ? calcs.size() : 0);
                    calcs1 = new JetRptFormula[1][size];
                    for (int i = 0; i < size; i++) {
                        calcs1[0][i] = ((JetRptFormula) calcs.elementAt(i));
                    }
                    if (formulaWhere != null) {
                        JetRptFormula fw1 = (JetRptFormula) (calcs.lastElement());
                        fwColDesc = new DbColDesc[1];
                        fwColDesc[0] = fw1.getColDesc();
                    }
                } else {
                    pbuffer = (DbParallelBuffer) buffer;
                    Hashtable htable = (fwModel != null ? fwModel.getBreakToFormulas() : null);
                    if (htable != null) {
                        int bufferNum = pbuffer.getBufferNum();
                        calcs1 = new JetRptFormula[bufferNum][];
                        fwColDesc = new DbColDesc[bufferNum];

                        // Hashtable key order is unspecified; the first key that maps to a buffer
                        // index fills that row and later keys mapping to the same index are
                        // ignored.
                        for (Enumeration enu = htable.keys(); enu.hasMoreElements();) {
                            String temp = (String) enu.nextElement();
                            int i = pbuffer.getIndex(temp);
                            if (i != -1 && calcs1[i] == null) {
                                Vector indexVec = (Vector) htable.get(temp);
                                size = (indexVec != null ? indexVec.size() : 0);
                                calcs1[i] = new JetRptFormula[size];

                                for (int k = 0; k < size; k++) {
                                    calcs1[i][k] = ((JetRptFormula) indexVec.elementAt(k));
                                }

                                fwColDesc[i] = ((JetRptFormula)indexVec.lastElement()).getColDesc();
                            }
                        }
                    }
                }
            }
            t.reset();

            // from below, complete the filters
            int securityCount = (localSecurity == null) ? 0 : localSecurity.size();
            int whereCount = (localWheres == null) ? 0 : localWheres.size();
            int bufferNum = 1;
            DbValueComparer[][] securityComparers = null;
            DbValueComparer[][] wheresComparers = null;

            // Non-parallel: every comparer goes into row 0, so bufferIndex stays 0 for all rows.
            if (!isParallel) {
                securityComparers = new DbValueComparer[bufferNum][securityCount];
                for (int i = 0; i < securityCount; i++) {
                    DbValueComparer temp = (DbValueComparer) localSecurity.elementAt(i);
                    securityComparers[0][i] = temp;
                }

                wheresComparers = new DbValueComparer[bufferNum][whereCount];
                for (int i = 0; i < whereCount; i++) {
                    DbValueComparer temp = (DbValueComparer) localWheres.elementAt(i);
                    wheresComparers[0][i] = temp;
                }
            } else {
                int recordModelIndex = 0; //Used to indicate the matched security and wheres comparer

                if (pbuffer == null) {
                    pbuffer = (DbParallelBuffer) buffer;
                }

                // Parallel: rows stay null for buffers that have no matching comparer, and the
                // loop treats a null row as zero comparers.
                if (whereCount > 0) {
                    Vector[] temp = splitComparers(pbuffer, localWheres);

                    wheresComparers = new DbValueComparer[pbuffer.getBufferNum()][];
                    for (int j = 0; j < temp.length; j++) {
                        recordModelIndex = j;

                        int length = (temp[recordModelIndex] == null) ? 0 : temp[recordModelIndex].size();
                        if (length > 0) {
                            wheresComparers[recordModelIndex] = new DbValueComparer[length];
                        }
                        for (int i = 0; i < length; i++) {
                            wheresComparers[recordModelIndex][i] = (DbValueComparer) temp[recordModelIndex].elementAt(i);
                        }
                    }
                }

                if (securityCount > 0) {
                    Vector[] temp = splitComparers(pbuffer, localSecurity);

                    securityComparers = new DbValueComparer[pbuffer.getBufferNum()][];
                    for (int j = 0; j < temp.length; j++) {
                        recordModelIndex = j;

                        int length = (temp[recordModelIndex] == null) ? 0 : temp[recordModelIndex].size();
                        if (length > 0) {
                            securityComparers[recordModelIndex] = new DbValueComparer[length];
                        }
                        for (int i = 0; i < length; i++) {
                            securityComparers[recordModelIndex][i] = (DbValueComparer) temp[recordModelIndex].elementAt(i);
                        }
                    }
                }
            }

            if (dt != null) {
                dt.start();
            }

            // Resetting start here makes the single-thread duration limit measure the loop only,
            // not the preparation.
            now = System.currentTimeMillis();
            start = now;

            // First checkpoint: the time used since start() took the token is reported before
            // fetching begins.
            if (!noToken) {
                long availTime = (now - lastTokenTime);

                token.checkToken(this, availTime, true);
                hasToken = 1;
                lastTokenTime = System.currentTimeMillis();
            }

            Vector breaks = null;
            // With fwModel set, its break branch is used and, for HDS, it is given the buffer so
            // its rows resolve values through it.
            if (fwModel == null) {
                breaks = recordModel.getBreakBranch();
            } else {
                breaks = fwModel.getBreakBranch();

                if (isHDS) {
                    fwModel.setDbBuffer(buffer);
                }
            }

            boolean breakInMid = false;
            Record currentRec = null;
            boolean select = true;
            // Highest read group seen on rejected rows since the last accepted row; it is carried
            // onto the next accepted row.
            int maxGroup = 0;
            int m = 0;

            // The loop has no normal exit; it ends only when something throws, including the limit
            // exceptions raised below.
            while (true) {
                dataBuffer.javaFormula.setNoRecord(false);
                if (stopped) {
                    now = System.currentTimeMillis();
                    throw new StopEngineException();
                }

                if (maxDuration > 0) {
                    if (isSingleThread) {
                        if (System.currentTimeMillis() - start >= maxDuration) {
                            now = System.currentTimeMillis();
                            throw new MaxDurationException();
                        }
                    } else {
                        if (durationExceeded) {
                            now = System.currentTimeMillis();
                            throw new MaxDurationException();
                        }
                    }
                }

                // Checked before the fetch, so with maxRows 100 exactly 100 rows are fetched and
                // the 101st pass throws; rejected rows count towards the limit.
                if (maxRows > 0
                  && fc >= maxRows) {
                    now = System.currentTimeMillis();
                    throw new MaxRowsException();
                }

                select = true;
                if (fwModel == null) {
                    recordModel.fetch();
                    currentRec = recordModel.currentRecord;
                    select = true;
                    breakInMid = recordModel.isBreakInMid();
                } else {
                    fwModel.fetch();
                    breakInMid = fwModel.isBreakInMid();
                    if (formulaWhere == null) {
                        currentRec = fwModel.currentRecord;
                    } else {
                        currentRec = fwModel.currentRecord;
                    }
                }

                fc++; //Increase the row count

                int bufferIndex = 0;

                // In parallel mode the branch of the fetched row picks its formula, security and
                // where rows, and size is reset per row so a branch without formulas skips them.
                if (isParallel) {
                    bufferIndex = ((DbParallelBuffer)buffer).getIndexRev((fwModel == null ? recordModel.getCurrentBranch() :fwModel.getCurrentBranch()));
                    if (calcs1 != null) {
                        size = (calcs1[bufferIndex] == null ? 0 :calcs1[bufferIndex].length);
                    }
                }

                // Formulas, security and where comparers are all skipped for an HDS row with break
                // branches that is not a break in mid; such a row keeps select true.
                if (size != 0 &&
                        !(isHDS &&
                        breaks != null &&
                        !breakInMid)) {
                    select = true;
                    JavaFormula jf = dataBuffer.javaFormula;
                    JetRptFormula calc[] = null;
                    // javaFormula is shared through dataBuffer, so the lock keeps the rec and agg
                    // settings together with each exec call.
                    synchronized (jf) {
                        for (int i = 0; i < size; i++) {
                            jf.rec = currentRec;
                            jf.agg = null;

                            calc = calcs1[bufferIndex];

                            calc[i].exec(jf);
                        }
                    }
                    // Reads the DbBit the last formula wrote into this row, using the column of
                    // that buffer's last formula.
                    if (formulaWhere != null) {
                        //filter record
                        select = ((DbBit) currentRec.getCell(fwColDesc[bufferIndex])).get();
                    } else {
                        // In this place must set it to true
                        select = true;
                    }
                }

                if (select) {
                    if (isParallel && securityComparers != null) {
                        securityCount = (securityComparers[bufferIndex] == null ? 0 : securityComparers[bufferIndex].length);
                    }

                    // the record passes if any security comparer accepts it
                    if (securityCount != 0 &&
                            !(isHDS &&
                                    breaks != null &&
                                    !breakInMid)) {
                        select = true;
                        DbValueComparer comparer = null;
                        // With three comparers where only the third accepts, the loop breaks at i
                        // = 2 before the last-index test, so select stays true; if all three
                        // reject, i = 2 sets it false.
                        for (int i = 0; i < securityCount; i++) {
                            comparer = securityComparers[bufferIndex][i];
                            if (comparer.compare(currentRec)) {
                                break;
                            }

                            if (i == securityCount - 1) {
                                select = false;
                            }
                        }
                    }

                    if (secFilter != null) {
                        if ((!secFilter.compare(currentRec))) {
                            select = false;
                        }
                    }
                }

                // Rows reach the cache before the local where comparers run, so the cache can hold
                // rows those comparers reject.
                if (cacheBuffer != null && select) {
                    cacheBuffer.addRecord(currentRec);
                }

                if (select) {
                    if (isParallel && wheresComparers != null) {
                        whereCount = (wheresComparers[bufferIndex] == null ? 0 : wheresComparers[bufferIndex].length);
                    }

                    // The first where comparer that rejects ends the scan and deselects the row.
                    if (whereCount != 0 &&
                            !(isHDS &&
                                    breaks != null &&
                                    !breakInMid)) {
                        select = true;
                        for (int i = 0; i < whereCount; i++) {
                            if (!wheresComparers[bufferIndex][i].compare(currentRec)) {
                                select = false;
                    break;
                            }
                        }
                    }

                    if (select) {
                        // A row that is a break in mid is accepted only now, so the model is told
                        // to continue reading.
                        if (breakInMid && breaks != null) {
                            if (fwModel == null) {
                                recordModel.continueRead();
                            } else {
                                fwModel.continueRead();
                            }
                        }

                        String groupByValue = (fwModel == null ? recordModel.getCurrentBranch() :fwModel.getCurrentBranch());
                        int groupByIndex = -1;
                        if (isParallel) {
                            groupByIndex = ((DbParallelBuffer)buffer).getIndexRev(groupByValue);

                        }

                        // Record formulas are evaluated on the row before it is stored, using the
                        // branch index in parallel mode and -1 otherwise.
                        if (dataBuffer.recordFormulas != null &&
                                dataBuffer.tableFormulasEnabled) {
                            dataBuffer.updateRecordFormulas(currentRec, groupByIndex);
                        }

                        // Rows the root discards are not stored and do not raise count.
                        if (dataBuffer.root == null || !dataBuffer.root.isDiscard(currentRec)) {
                            if (isParallel) {
                                ((DbParallelBuffer) buffer).addRecord(currentRec, groupByValue);
                            } else {
                                buffer.addRecord(currentRec);
                            }

                            if (isHDS) {
                                currentRecord = currentRec;
                                int group;
                                if (fwModel == null) {
                                    group = recordModel.getReadGroup();
                                } else {
                                    group = fwModel.getReadGroup();
                                }

                                // A rejected row may carry a group break that the next accepted
                                // row lacks; if earlier rejected rows read group 2 and this row
                                // reads 0, group 2 is used.
                                if (maxGroup > group &&
                                        group == 0) {
                                    group = maxGroup;
                                }

                                maxGroup = 0;

                                if (isParallel) {
                                    // A detail matches the branch exactly or as a prefix followed
                                    // by a dot, so branch A matches detail A.B.
                                    int index = details.indexOf(groupByValue);
                                    if (index == -1) {
                                        int size1 = details.size();

                                        for (int i = 0; i < size1; i++) {
                                            String detail = (String) details.elementAt(i);

                                            if (detail.equals(groupByValue) || detail.startsWith(groupByValue +".")) {
                                                index = i;

                    break;

                                            }
                                        }
                                    }

                                  // Each detail keeps its own running index, so rows of different
                                  // branches are numbered separately from 0.
                                  currentRecord.setRecordIndex(seqNoList[index]++);
                                    dataBuffer.addRecord(currentRec, group, groupByIndex, groupByValue);
                                } else {
                                    // Non-parallel rows are numbered by count, that is by the
                                    // number of rows accepted before this one.
                                    currentRecord.setRecordIndex(count);
                                    dataBuffer.addRecord(currentRec, group);
                                }
                            }

                            count++;
                            // count is compared after the increment, so with max 10 the tenth
                            // stored row ends the loop.
                            if (max != -1 && count >= max) {
                                now = System.currentTimeMillis();
                                throw new EndOfRecordsException();
                            }
                        }
                    } else {
                        // Rejected by the where comparers; the HDS filter model is told that the
                        // row did not satisfy them.
                        if (isHDS &&
                          fwModel != null) {
                            fwModel.setSatisfy(false);
                        }
                    }
                } else {
                    if (isHDS &&
                            fwModel != null) {
                        fwModel.setSatisfy(false);
                    }

                    // Rows rejected by formula or security tests record their read group so a
                    // break they carry is not lost.
                    int group;
                    if (fwModel == null) {
                        group = recordModel.getReadGroup();
                    } else {
                        group = fwModel.getReadGroup();
                    }

                    if (maxGroup < group) {
                        maxGroup = group;
                    }
                }

                // Token checkpoint every 50 fetched rows: availTime is time since the last
                // checkpoint minus this fetch time plus the previous one, so 400 ms elapsed with
                // fetch times 150 and 100 gives 350.
                if ((!noToken) &&
                  (fc % 50) == 0) {
                    int fetchTime;

                    if (fwModel == null) {
                        fetchTime = recordModel.getFetchTime();
                    } else {
                        fetchTime = fwModel.getFetchTime();
                    }

                    long availTime = (System.currentTimeMillis() - lastTokenTime - fetchTime) +
                            fetchTimeUsed;

                    fetchTimeUsed = fetchTime;

                    token.checkToken(this, availTime, true);

                    hasToken = 1;
                    lastTokenTime = System.currentTimeMillis();
                }
            }
        } catch (Throwable e) {
            // If now was not updated since the loop started, the current time is taken so the DMT
            // record has an end time.
            if (now == start) {
                now = System.currentTimeMillis();
            }

            // The five limit and stop exceptions are normal ends; anything else is logged, kept in
            // lastError and passed with the engine thread to every error listener.
            if (!((e instanceof NoRecordsFoundException) ||
                  (e instanceof EndOfRecordsException) ||
                  (e instanceof StopEngineException) ||
                  (e instanceof MaxRowsException) ||
                  (e instanceof MaxDurationException)
              )
              ) {
                if (logger.isFatalEnabled()) logger.fatal("", e);
                lastError = e.toString();

                if (errorListeners != null) {
                    int size = errorListeners.size();

                    for (int i = 0; i < size; i++) {
                        ((ThreadErrorListener) errorListeners.elementAt(i)).ThreadException(engine, e);
                    }
                }
            }

            // With no accepted row, one blank row is added to the buffer and to the group
            // structure, and lastError is overwritten, even after a real failure.
            if (count == 0) {
                lastError = "There are no records fetched.";
                Record emptyRecord;
                String groupByValue = null;
                int groupByIndex = -1;

                if (!isParallel) {
                    emptyRecord = recordModel.createRecord();
                    emptyRecord.setRecordIndex(0);
                    buffer.addRecord(emptyRecord);

                    if (isHDS) {
                        if (fwModel == null) {
                            dataBuffer.addRecord(emptyRecord, recordModel.getReadGroup());
                        } else {
                            dataBuffer.addRecord(emptyRecord, fwModel.getReadGroup());
                        }
                    }
                } else {
                    // Parallel: the blank row is built from buffer 0's record model and filed
                    // under branch 0.
                    groupByValue = ((DbParallelBuffer)buffer).getBranch(0);
                    groupByIndex = 0;

                    emptyRecord = ((DbParallelBuffer)buffer).getRecordModel(0).createRecord();
                    emptyRecord.setRecordIndex(0);
                    ((DbParallelBuffer)buffer).addRecord(emptyRecord, groupByValue);

                    if (fwModel == null) {
                        dataBuffer.addRecord(emptyRecord, recordModel.getReadGroup(), groupByIndex, groupByValue);
                    } else {
                        dataBuffer.addRecord(emptyRecord, fwModel.getReadGroup(), groupByIndex, groupByValue);
                    }
                }

                // Both the DataBuffer and the shared formula object are marked as having no
                // records; the loop clears the formula flag on each pass.
                dataBuffer.setNoRecord();
                dataBuffer.javaFormula.setNoRecord(true);
            }

            // Finishing the buffer signals that no more rows will be added.
            if (buffer != null) {
                buffer.finish();
            }

            t.output("Fetch " + count);
            EngineListenerTool.sendMsgOut(errorListeners, "Fetch " + count);
        } finally {
            // Break processing runs for HDS models whether the loop ended normally or not.
            if (recordModel.getHDS() != null) {
                dataBuffer.breaking();
            }

            // Final checkpoint: the used time is reported with false and the engine is marked as
            // no longer holding the token.
            if (!noToken) {
                int frt = 0;
                if (fwModel == null) {
                    frt = recordModel.getFetchTime();
                } else {
                    frt = fwModel.getFetchTime();
                }

                long availTime = (System.currentTimeMillis() - lastTokenTime -
                        frt) +
                        fetchTimeUsed;

                fetchTimeUsed = frt;

                token.checkToken(this, availTime, false);

                hasToken = -1;
            }

            // A DMT record of the run's start, end, fetched rows and report name is written only
            // when a row or duration limit was set and Env.alwaysShowDMRecord is on; failures are
            // only logged.
            if (maxDuration > 0 || maxRows > 0) {
                try {
                    if (Env.alwaysShowDMRecord) {
                        DMTRecord record = new DMTRecord(start, now, fc, rptName);
                        DM.appendToDMT(dmName, record);
                    }
                } catch (Throwable e) {
                    if (logger.isErrorEnabled()) logger.error("", e);
                }
            }

            // The duration thread is stopped whether the loop ended by a limit, an error or
            // normally.
            if (dt != null) {
                dt.stop();
            }

            // Closes whichever model did the fetching and releases the token; exceptions here are
            // swallowed so finished is still set.
            try {
                if (fwModel != null) {
                    fwModel.close();
                } else {
                    recordModel.close();
                }

                if (!noToken) {
                    token.release(this);
                }
            }

            catch (Exception e) {
            }
        }

        finished = true;
        if (logger.isDebugEnabled()) {
            long nowTime = System.currentTimeMillis();
            Timestamp t = new Timestamp(nowTime);
            String tname = this.toString() + '@';
            logger.debug("Trace info\n" + tname +
                    "end FetchEngine run at@" + t + "@spend time@" + (nowTime - startRun) +
                    "ms");
        }
    }

    /**
     * Because setErrotListeners keeps the caller's Vector, emptying it also empties the caller's
     * list before the reference is dropped.
     */
    public void removeAllErrorListeners() {
        if (errorListeners != null) {
            errorListeners.removeAllElements();
            errorListeners = null;
        }
    }

    // rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so checked throwables pass through without being
        // declared; the RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
