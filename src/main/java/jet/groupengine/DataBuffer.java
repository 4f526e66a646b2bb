/*
 * Groups database records into a tree of Group objects, running each record's formulas before it
 * is grouped. Constructors pick a plain or parallel DbBuffer from the record model, allocate one
 * working record per branch, map each groupable table to its branch and group index, and prepare
 * aggregates along the GroupModel chain. start() creates the root group, evaluates constant
 * formulas, fills column offsets, builds a Fetchengine and splits record formulas by branch. It
 * then either runs the fetch-and-group loop in run(), inline or on a new thread, or leaves records
 * to be pushed through addRecord when the model has an HDS. Threads reading results block in
 * getRoot and isNoRecord until notifyAll signals the first record or the no-record state, and an
 * optional shared CPUToken is checked while work runs.
 */
package jet.groupengine;

import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbParallelBuffer;
import jet.connect.DbRecord;
import jet.connect.DbRecordModel;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetObject;
import jet.exception.EndOfRecordsException;
import jet.exception.NoRecordsFoundException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.report.JRObjectTemplate;
import jet.report.JetRptColumn;
import jet.report.JetRptDBField;
import jet.report.JetRptTable;
import jet.rptengine.EngineListenerTool;
import jet.rptengine.JCommunicator;
import jet.universe.engine.UQueryEngine;
import jet.universe.engine.UUDSEngine;
import jet.util.CPUToken;
import jet.util.RecordFilter;
import jet.util.ThreadErrorListener;
import jet.util.tokenChecker;

import timer.Clocker;

/**
 * Implements Runnable so run() can execute on the thread created in start, and tokenChecker so
 * setToken can register it with a CPUToken.
 */
public class DataBuffer implements Runnable, tokenChecker
{
	public static final boolean bMultiThread = true;
	Group root;
	FormulaQueue formulaQueue;
	/**
	 * Record-level formulas from formula queue 0, indexed by branch, and run on each record before
	 * grouping; a null slot means that branch has none.
	 */
	Vector[] recordFormulas;
	/**
	 * Formulas from formula queue 1, split by branch like recordFormulas; this class builds them
	 * but only hands them out through getRecordFormulas2.
	 */
	Vector[] recordFormulas2;
	DbBuffer dbBuffer;
	Fetchengine fetchEngine;
	boolean ready = true;
	JavaFormula javaFormula;
	/**
	 * One working record per branch; start uses records[0] for constant formulas and to seed the
	 * record model's current record.
	 */
	Record records[];
	Record previousRecords[];
	Record tempRecords[];
	/**
	 * Per-branch counters, zeroed whenever the buffer is built or replaced in setBuffer.
	 */
	int branchCounts[];
	boolean cursorValid = true;
	Vector specFormulas;
	GroupModel rootModel;
	/**
	 * Parallel to branchIndexes, one entry per groupable table: the leaf GroupModel's group index,
	 * used to work out the grouping start level.
	 */
	int groupIndexes[];
	/**
	 * Buffer branch index of each groupable table, matched against groupByIndex in the branched
	 * addRecord.
	 */
	int branchIndexes[];
	private Vector localWheres;
	private String formulaWhere;
	private boolean noRecord;
	private Vector errorListeners;
	private Thread engine;
	/**
	 * Set once grouping has ended, whether at end of data, on no records or on an error.
	 */
	boolean finished;
	/**
	 * -1 by default and passed unchanged to fetchEngine.start.
	 */
	private int maxRecords = -1;
	boolean needsPreDoPass1;
	private boolean stopped;
	boolean singleThread;
	boolean isDHTML;
	private String queryName;
	private int maxRows = -1;
	private int maxDuration = -1;
	private String rptName;
	int id;
	long start;
	long startRun;
	/**
	 * Static, so one CPUToken is shared by every instance and a call to setToken on any instance
	 * replaces it for all.
	 */
	static CPUToken token;
	/**
	 * Stays true until setToken is given a non-null token; every token call in this class is
	 * skipped while it is true.
	 */
	private boolean noToken = true;
	/**
	 * 1 after checkToken(..., true), -1 after checkToken(..., false) or a release; inWait treats
	 * 0, set only through setHasToken, as waiting.
	 */
	private int hasToken = -1;
	private long tokenTime;
	private JCommunicator communicator;
    private UQueryEngine queryEngine;
	private RecordFilter secFilter;
	private boolean hasReportRLS;
	private boolean cache;
	private DbBuffer cacheBuffer;
	private boolean first = true;
	/**
	 * Lets isNoRecord stop waiting once setNoRecord has run in multi-thread mode.
	 */
	private boolean noRecordSet;
	private static JRLogger logger;
	private String logKey;
	private Vector localSecurity;
	private boolean localSort;
	boolean tableFormulasEnabled = true;
	/**
	 * Records grouped in the current pass; reset by run and by restart.
	 */
	int count;
	Clocker t = new Clocker();

	public void setID(int aid) {
		id = aid;
		if(dbBuffer != null)
			dbBuffer.setID(id);
	}
	
	/**
	 * Only a positive state counts as holding the token, so both 0 and -1 return false.
	 */
	public boolean hasToken() {
    	if(hasToken <= 0)
    		return false;
    	else
    		return true;
    }
    
    public void setSpecFormulas(Vector afrmls) {
		specFormulas = afrmls;
	}

	public void setFirst(boolean afirst) {
		first = afirst;
	}

	/**
	 * Returns the running count while grouping is in progress, meaning not finished and with no
	 * engine thread or a live one; afterwards -1, so a pass that grouped 120 records reports 120
	 * mid-run and -1 once done.
	 */
	public int getCalCount() {
		return (!finished && (engine == null  || engine.isAlive())) ? count: -1;
	}

	/**
	 * Each groupable table gets slot i in enumeration order: its branch index is the parallel
	 * buffer's index for the table, or i itself for a plain buffer. With null or empty groupables
	 * both arrays stay null.
	 */
	private void initGroupIndexes(DbRecordModel adbm) {		
		Hashtable groupables = adbm.getGroupables();
		final int num = groupables == null ? 0 : groupables.size();
		if (num > 0) {
			branchIndexes = new int[num];
			groupIndexes = new int[num];
			int i = 0;
			for (Enumeration enm1 = groupables.keys(); enm1
					.hasMoreElements();) {
				String sDbTable = (String) enm1.nextElement();
				LeafGroupList lst = (LeafGroupList) groupables.get(
						sDbTable);
				GroupModel gm = lst.getLeafModel();
				if ((dbBuffer instanceof DbParallelBuffer))
					branchIndexes[i] = ((DbParallelBuffer) dbBuffer)
							.getIndex(sDbTable);
				else
					branchIndexes[i] = i;
				groupIndexes[i++] = gm.getGroupIndex();
			}

		}
	}

	/**
	 * Maps the hash code of each object referenced by a table column to its x position minus the
	 * total width of hidden columns to its left, or to -1 when its own column is hidden. Example:
	 * with widths 100 and 80 and the first column hidden, an object at x=150 in the second maps to
	 * 50. htTemp must be non-null whenever the table has columns, because only the clear is
	 * null-checked.
	 */
	private void fillColumnOffsets(JetRptTable atable, Hashtable htTemp,
			Record aRec, Vector avResultName, boolean abVisibleJS) {
		if (atable != null) {
			if (htTemp != null) {
				htTemp.clear();
			}

			int index = 0;
			for (Enumeration enm = atable.getChildren().elements(); enm
					.hasMoreElements();) {
				Object gp = null;
				JetRptColumn jrc = (JetRptColumn) enm.nextElement();
				boolean haveDBField = false;
				JetObject[] jos = jrc.refers.get();
				for (int i = 0; i < jos.length; i++) {
					if (jos[i] instanceof JetRptDBField) {
						if (avResultName != null && avResultName.contains(((JetRptDBField) jos[i]).columnName.get())) {
							haveDBField = true;
							break;
						}
					}
				}
                // A column is also dropped when it refers to a database field listed in
                // avResultName, or when abVisibleJS is true.
                boolean removeColumn = haveDBField || abVisibleJS;
				// When suppression is driven by another value, the decision comes from the DbBit
				// cell of aRec named by the upper-cased suppression object; otherwise the static
				// flag decides.
				if ((jrc.suppressed.isChangeByOther() ? !((DbBit) aRec.getCell(jrc.suppressed.getObject().toString().toUpperCase())).get() : !jrc.suppressed.get()) && !removeColumn) {
					// Visible columns keep their objects' offsets unless a UUDSEngine reports the
					// column is absent from its result set, in which case the column is treated as
					// hidden.
					if (queryEngine == null || !(queryEngine instanceof UUDSEngine) || ((UUDSEngine)queryEngine).isInRst(jrc)) {
						for (int i = 0; i < jos.length; i++) {
							if (jos[i] instanceof JRObjectTemplate) {
								htTemp.put(new Integer(jos[i].hashCode()),
										new Integer(((JRObjectTemplate) jos[i]).x.getUnit() - index));
							}										
						}
					} else {
						index += jrc.width.getUnit();
						for (int i = 0; i < jos.length; i++) {
							htTemp.put(new Integer(jos[i].hashCode()),
								new Integer(-1));
						}
					}
				} else {
					index += jrc.width.getUnit();
					for (int i = 0; i < jos.length; i++) {
						htTemp.put(new Integer(jos[i].hashCode()), new Integer(
								-1));
					}

				}
			}

		} else {
			// A null table turns off column-offset filling for every later start on this buffer.
			tableFormulasEnabled = false;
			Object omObj = null;
		}
	}

	public boolean isFirst() {
		return first;
	}

	public void setMaxRecords(int i) {
		maxRecords = i;
	}

	/**
	 * Releases the token and drops every data reference; in DHTML mode the buffer's own memory is
	 * left alone and only the reference is cleared.
	 */
	public void clearMem() {
		if (token != null)
			token.release(this);
		if (dbBuffer != null && !isDHTML)
			dbBuffer.clearMem();
		root = null;
		formulaQueue = null;
		recordFormulas = null;
		recordFormulas2 = null;
		dbBuffer = null;
		fetchEngine = null;
		javaFormula = null;
		records = null;
		previousRecords = null;
		tempRecords = null;
	}

	public void removeAllErrorListeners() {
		if (errorListeners != null) {
			errorListeners.removeAllElements();
			errorListeners = null;
		}
		if (fetchEngine != null)
			fetchEngine.removeAllErrorListeners();
	}

	/**
	 * Dropping the formula queue means a later start skips constant formulas and leaves every
	 * branch with no record formulas.
	 */
	public synchronized void resetCursor() {
		root.resetCursor();
		formulaQueue = null;
		cursorValid = false;
	}

	public void setLocalSort(boolean flag) {
		localSort = flag;
	}

	public void setCache(boolean afirst) {
		cache = afirst;
	}

	/**
	 * Creates a single empty slot when start has not built the array yet.
	 */
	public Vector[] getRecordFormulas2() {
		if (recordFormulas2 == null)
			recordFormulas2 = new Vector[1];
		return recordFormulas2;
	}

	public String toString() {
		String s = super.toString();
		StringBuffer sBuf2 = new StringBuffer(s);
		sBuf2.append('@');
		sBuf2.append(id);
		s = sBuf2.toString();
		return s;
	}

	public void setLocalSecFilter(RecordFilter rf) {
		secFilter = rf;
	}

	public void setReportRLS(boolean b) {
		hasReportRLS = b;
	}

	public void setRoot(Group agroup) {
		root = agroup;
	}

	/**
	 * In multi-thread mode blocks until a root group exists; run and addRecord wake it with
	 * notifyAll, and an interrupted wait just loops and checks again.
	 */
	public final Group getRoot() {
		if (!singleThread) {
			synchronized (this) {
				while (root == null)
					try {
						wait();
					} catch (Exception e) {
					}
			}
		}
		return root;
	}

	public void setCommunicator(JCommunicator com) {
		communicator = com;
	}

	public void setDbBufferNull() {
		dbBuffer = null;
	}

	/**
	 * Fetch-and-group loop, run inline or as the engine thread. Each record is fetched into
	 * fetchEngine.currentRecord, gets the branch 0 formulas and is grouped from the root.
	 */
	public void run() {
		boolean ndcSet2=false;
		boolean ndcSet;
		// Puts this thread under the logging context captured at construction, unless it is
		// already that context or none was captured.
		if (logKey==null||logKey.equals(JRLoggingUtil.getNDC()))
			ndcSet=false;
		else {
			JRLoggingUtil.setNDC(logKey);
			ndcSet=true;
		}	
			
		if (!noToken) {
		    token.checkToken(this,0,true);
		    hasToken = 1;
		    tokenTime = System.currentTimeMillis();		    
	    }
		t.reset();
		count = 0;
		try {
			// The loop is left only by a Throwable from fetching, formulas or grouping, or after
			// stop; the end states are then thrown so one catch does all cleanup.
			do {
				fetchEngine.fetch();
				execCurrentFormulas(0);
				count++;
				// The first record is enough to wake threads waiting in getRoot or isNoRecord.
				if (!singleThread && count == 1)
					synchronized (this) {
						notifyAll();
					}
				root.grouping(fetchEngine.currentRecord);
				// Renews the token every 50 records with the time used since the last check, so at
				// records 50, 100, 150 and so on.
				if (!noToken && count % 50 == 0) {
					long delta = System.currentTimeMillis() - tokenTime;
					token.checkToken(this, delta, true);
					hasToken = 1;
					tokenTime = System.currentTimeMillis();
				}
			} while (!stopped);
			// An empty result becomes NoRecordsFoundException, which the catch ignores; otherwise
			// EndOfRecordsException makes the catch close open groups.
			if (count == 0)
				throw new NoRecordsFoundException();
			throw new EndOfRecordsException();
		} catch (Throwable throwable) {
			if(!noToken){
				long delta = System.currentTimeMillis() - tokenTime;
				token.checkToken(this, delta, false);
				hasToken = -1;		    
			}
			// End of data closes open groups; no records needs nothing more; any other Throwable
			// is logged as fatal, finishes the communicator and goes to every error listener with
			// the engine thread.
			if (throwable instanceof EndOfRecordsException)
				breaking();
			else if (!(throwable instanceof NoRecordsFoundException)) {
				if (logger.isFatalEnabled())
					logger.fatal("", throwable);
				if (communicator != null)
					communicator.finish();
				if (errorListeners != null) {
					int i = errorListeners.size();
					for (int j = 0; j < i; j++) {
						ThreadErrorListener terrorlistener = (ThreadErrorListener) errorListeners
								.elementAt(j);
						terrorlistener.ThreadException(engine, throwable);
					}
				}
			}		
			// Runs on every outcome: reports the grouping time, marks the pass finished and lets
			// the buffer optimise further fetches.
			t.output("Grouping");
			EngineListenerTool.sendMsgOut(this.errorListeners,"Grouping");
			finished = true;
			if (dbBuffer != null)
				dbBuffer.startOptimizeFetch();
			if (!noToken)
				token.release(this);
			if (logger.isDebugEnabled()) {
				long end_at = System.currentTimeMillis();
				Timestamp ts = new Timestamp(end_at);
				String s = toString();
				StringBuffer sBuf = new StringBuffer(s);
				sBuf.append('@');
				s = sBuf.toString();
				logger.debug(new StringBuffer().append(
						"Trace info\n").append(s).append("end run at@").append(
						ts).append("@spend time@").append(end_at - startRun)
						.append("ms").toString());
			}					
		}
	}

	/**
	 * True only when the token state is 0, the value set through setHasToken.
	 */
	public boolean inWait() {
		if (hasToken != 0)
			return false;
		else
			return true;
	}

	public GroupModel getRootModel() {
		return rootModel;
	}

	public void setRootModel(GroupModel agm) {
		rootModel = agm;
	}

	/**
	 * run checks stopped at the end of each iteration and addRecord after grouping, so the current
	 * record is still grouped before the pass ends.
	 */
	public void stop() {
		if (fetchEngine != null)
			fetchEngine.stop();
		stopped = true;
		if (logger.isDebugEnabled()) {			
			long end_at = System.currentTimeMillis();
			Timestamp ts = new Timestamp(end_at);
			String s = toString();
			StringBuffer sBuf = new StringBuffer(s);
			sBuf.append('@');
			s = sBuf.toString();
			logger.debug(new StringBuffer().append(
					"Trace info\n").append(s).append("stop at@")
					.append(ts).append("@spend time@").append(end_at - startRun)
					.append("ms").toString());
		}
	}

	public void setCacheBuffer(DbBuffer buffer) {
		cacheBuffer = buffer;
	}

	public void setLocalSecurity(Vector v) {
		localSecurity = v;
	}

	public void setFormulaWhere(String s) {
		formulaWhere = s;
	}

	public boolean isLocalSort() {
		return localSort;
	}

	/**
	 * Push-mode version of one run iteration with no token handling: formulas run on
	 * fetchEngine.currentRecord, then ardm is grouped starting at a level offset from the first
	 * table's group index.
	 */
	public void addRecord(Record ardm, int readGroup) {
		try {
			execCurrentFormulas(0);
			count++;
			if (!singleThread && count == 1)
				synchronized (this) {
					notifyAll();
				}
			// Example: groupIndexes[0]=3 with readGroup=1 starts grouping at level 2.
			int level = groupIndexes[0] - readGroup;
			root.grouping(ardm, level);
			// Stopping is turned into the same exceptions as in run so the catch below closes
			// groups or records the end.
			if (stopped) {
				if (count == 0)
					throw new NoRecordsFoundException();
				throw new EndOfRecordsException();
			}
		} catch (Throwable throwable) {
			if (throwable instanceof EndOfRecordsException)
				breaking();
			else if (!(throwable instanceof NoRecordsFoundException)) {
				if (logger.isFatalEnabled())
					logger.fatal("", throwable);
				if (communicator != null)
					communicator.finish();
				if (errorListeners != null) {
					int k = errorListeners.size();
					for (int l = 0; l < k; l++) {
						ThreadErrorListener terrorlistener = (ThreadErrorListener) errorListeners
								.elementAt(l);
						terrorlistener.ThreadException(engine, throwable);
					}
				}
			}
			finished = true;
			if (dbBuffer != null)
				dbBuffer.startOptimizeFetch();
		}
	}

	/**
	 * Pushes one record of branch groupByIndex, keyed by model name groupByValue. branchPos is the
	 * position of groupByIndex in branchIndexes; it stays 0 when groupByIndex is absent.
	 */
	public void addRecord(Record ardm, int readGroup, int groupByIndex, String groupByValue) {
		try {
			// Runs the formulas of this record's branch; a negative branch index falls back to
			// branch 0.
			execCurrentFormulas(groupByIndex);
			count++;
			if (!singleThread && count == 1)
				synchronized (this) {
					notifyAll();
				}
			int branchCount = branchIndexes.length;
			int branchPos = 0;
			for (int i = 0; i < branchCount; i++)
				if (branchIndexes[i] == groupByIndex) {
					branchPos = i;
					break;
				}

			Group group;
			// The first pushed record creates the root from the model named groupByValue, tags it
			// with its branch and wakes threads blocked in getRoot.
			if (root == null) {
				root = rootModel.get(groupByValue).createGroup(null, null, true);
				group = root;
				root.branchIdx = groupByIndex;
				if (!singleThread)
					synchronized (this) {
						notifyAll();
					}
			} else if (root.branchIdx == groupByIndex)
				group = root;
			else {
				group = root;
				if (groupByIndex != -1 && !root.getGroupModel().isChildBranch(groupByIndex))
					if (rootModel.branchNames != null) {
						group = root.getSibling(groupByIndex);
						if (group == null) {
							group = rootModel.get(groupByValue).createGroup(null, null, true);
							group.branchIdx = groupByIndex;
							root.addSibling(groupByIndex, group);
						}
					}
			}
			// Level offset: groupIndexes[branchPos]=3 with readGroup=1 starts grouping at 2.
			int level = groupIndexes[branchPos] - readGroup;
			group.grouping(ardm, level, groupByIndex, groupByValue);
			if (stopped) {
				if (count == 0)
					throw new NoRecordsFoundException();
				throw new EndOfRecordsException();
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			if (throwable instanceof EndOfRecordsException)
				breaking();
			else if (!(throwable instanceof NoRecordsFoundException)) {
				if (logger.isFatalEnabled())
					logger.fatal("", throwable);
				if (communicator != null)
					communicator.finish();
				if (errorListeners != null) {
					int listenerCount = errorListeners.size();
					for (int n = 0; n < listenerCount; n++){
						ThreadErrorListener terrorlistener = (ThreadErrorListener) errorListeners
								.elementAt(n);
						terrorlistener.ThreadException(engine, throwable);
					} 
				}
			}
			finished = true;
			if (dbBuffer != null)
				dbBuffer.startOptimizeFetch();
		}
	}

	public void setNoRecord() {
		setNoRecord(true);
	}

	/**
	 * In multi-thread mode also marks the flag as set and wakes isNoRecord waiters, whether the
	 * flag is true or false.
	 */
	private void setNoRecord(boolean flag) {
		noRecord = flag;
		if (!singleThread)
			synchronized (this) {
				noRecordSet = true;
				notifyAll();
			}
	}

	/**
	 * Takes the token here; the full start overload checks it again before building the fetch
	 * engine.
	 */
	public void start(String s, String s1, DbRecordModel dbRecordModel,
			boolean flag) {
		if (!noToken) {
		    token.checkToken(this,0,true);
		    hasToken = 1;
	    	tokenTime = System.currentTimeMillis();
	    }
		start(s, s1, dbRecordModel, flag, null, null);
	}

	public void start(String s, String s1, DbRecordModel dbRecordModel,
			boolean flag, JetRptTable jetrpttable, Hashtable hashtable) {
		start(s, s1, dbRecordModel, flag, jetrpttable, hashtable, null);
	}

	public void start(String s, String s1, DbRecordModel dbRecordModel,
			boolean flag, JetRptTable jetrpttable, Hashtable hashtable, UQueryEngine uqe) {
		start(s, s1, dbRecordModel, flag, jetrpttable, hashtable, uqe, null, false);
	}
	
	/**
	 * s names the engine thread and s1 is passed to fetchEngine.start; the token is held during
	 * setup and given back just before fetching begins.
	 */
	public void start(String s, String s1, DbRecordModel dbRecordModel,
			boolean flag, JetRptTable jetrpttable, Hashtable hashtable, UQueryEngine uqe,
			Vector avResultName, boolean abVisibleJS) {
		queryEngine = uqe;
		if (!noToken) {
		    token.checkToken(this,0,true);
		    hasToken = 1;
		    tokenTime = System.currentTimeMillis();
	    }
		if (logger.isDebugEnabled()) {
			startRun = System.currentTimeMillis();
			Timestamp ts = new Timestamp(startRun);
			String s2 = toString();
			logger.debug(new StringBuffer().append(
					"Trace info\n").append(s2).append("@start at@")
					.append(ts).append("@initiate time@")
					.append(startRun - start).append("ms").toString());
			logger.debug(new StringBuffer().append("Trace info\nsingle-thread is ").append(singleThread).toString());
		}
		// With an HDS the buffer does not wait for fetches; a parallel buffer leaves root null so
		// the branched addRecord creates it from the first record's model.
		if (dbBuffer.getRecordModel().getHDS() != null) {
			dbBuffer.setNeedWaitFetch(false);
			if (!(dbBuffer instanceof DbParallelBuffer))
				root = rootModel.createGroup(null, null, true);
		} else
			root = rootModel.createGroup(null, null);
		// Constant formulas run once against records[0] at index 0, each result written back into
		// that record.
		if (formulaQueue != null) {
			Vector fml = formulaQueue.getConstFmlQueue();
			if (fml != null) {
				javaFormula.rec = records[0];
				javaFormula.rec.setRecordIndex(0);
				for (int i = 0; i < fml.size(); i++) {
					JetRptFormula f = (JetRptFormula) fml.elementAt(i);
					f.exec(javaFormula);
					javaFormula.rec.update(f.getColDesc());
				}

			}
		}
		// The offsets read suppression cells from javaFormula.rec, which is records[0] when
		// constant formulas have just run.
		if (tableFormulasEnabled)
			fillColumnOffsets(jetrpttable, hashtable, javaFormula.rec, avResultName, abVisibleJS);
		// Seeds the current record of the record model, or of branch 0's model for a parallel
		// buffer, with every value of records[0], constant formula results included.
		if (dbRecordModel != null) {
			DbValue vals[] = records[0].getValueArray();
			Record rec = null;
			DbRecordModel dbm = dbRecordModel;
			if ((dbBuffer instanceof DbParallelBuffer))
				dbm = dbRecordModel.get(((DbParallelBuffer) dbBuffer)
						.getBranch(0));
			for (int i = 0; i < vals.length; i++)				
				dbm.currentRecord.getCell(vals[i].getColDesc()).set(vals[i]);
		}
		// With caching on, every start after the first reads through a CacheFetchengine instead of
		// querying again.
		if (cache && !first)
			fetchEngine = new CacheFetchengine(dbRecordModel, queryName,
					maxRows, maxDuration, rptName);
		else
			fetchEngine = new Fetchengine(dbRecordModel, queryName, maxRows,
					maxDuration, rptName);
		if (!noToken)
			fetchEngine.setToken(token);
		if (noRecord)
			fetchEngine.markNoRecords();
		fetchEngine.setID(id);
		fetchEngine.setLocalWheres(localWheres);
		// A non-empty local security list takes precedence; the security filter is used only
		// without one.
		if (localSecurity != null && localSecurity.size() > 0)
			fetchEngine.setLocalSecurity(localSecurity);
		else if (secFilter != null)
			fetchEngine.setLocalSecFilter(secFilter);
		fetchEngine.setFormulaWhere(formulaWhere);
		fetchEngine.setErrotListeners(errorListeners);
		if (cache)
			fetchEngine.setCacheBuffer(cacheBuffer);
		// Each queue formula goes to the first branch model with a cell of its upper-cased name,
		// and its column index is set to that cell; a formula matching no model is run on no
		// branch. Example: a formula TOTAL found only in model 2 lands in recordFormulas[2].
		if (formulaQueue != null) {
			if (dbBuffer instanceof DbParallelBuffer) {
				DbRecordModel models[] = ((DbParallelBuffer) dbBuffer)
						.getRecordModels();
				int modNum = models.length;
				DbRecordModel model;
				recordFormulas = new Vector[modNum];
				Vector fmls = formulaQueue.getByRecordQueue(0);
				int fmlsNum = fmls == null ? 0 : fmls.size();

				for (int i = 0; i < fmlsNum; i++) {
					JetRptFormula frml1 = (JetRptFormula) fmls.elementAt(i);
					String sName1 = frml1.name.get().toUpperCase();
					for (int m = 0; m < modNum; m++)
						if (models[m].hasName(sName1)) {
							model = models[m];
							if (recordFormulas[m] == null)
								recordFormulas[m] = new Vector();
							recordFormulas[m].addElement(frml1);
							int id = model.indexOfCell(sName1);
							frml1.getColDesc().setColIndex(id);
							break;
						}
				}

				recordFormulas2 = new Vector[modNum];
				Vector fmls2 = formulaQueue.getByRecordQueue(1);
				int fmlsNum2 = fmls2 == null ? 0 : fmls2.size();

				for (int i = 0; i < fmlsNum2; i++) {
					JetRptFormula frml1 = (JetRptFormula) fmls2
							.elementAt(i);
					String sName1 = frml1.name.get().toUpperCase();
					for (int m = 0; m < modNum; m++)
						if (models[m].hasName(sName1)) {
							model = models[m];
							if (recordFormulas2[m] == null)
								recordFormulas2[m] = new Vector();
							recordFormulas2[m].addElement(frml1);
							int id = model.indexOfCell(sName1);
							frml1.getColDesc().setColIndex(id);
							break;
						}
				}

			} else {
				// A plain buffer uses the queue's vectors directly as branch 0, without copying
				// them.
				recordFormulas = new Vector[1];
				recordFormulas[0] = formulaQueue.getByRecordQueue(0);
				recordFormulas2 = new Vector[1];
				recordFormulas2[0] = formulaQueue.getByRecordQueue(1);
			}
		} else {
			recordFormulas = new Vector[1];
			recordFormulas[0] = null;
			recordFormulas2 = new Vector[1];
			recordFormulas2[0] = null;
		}
		// Special formulas are appended to a shallow clone of branch 0's formulas, leaving the
		// queue's own vector unchanged; when branch 0 has none, the specFormulas vector itself is
		// used.
		if (specFormulas != null)
			if (recordFormulas != null && recordFormulas[0] != null) {
				recordFormulas[0] = (Vector) recordFormulas[0].clone();
				int fmlsNum = specFormulas.size();
				for (int i = 0; i < fmlsNum; i++)
					recordFormulas[0].addElement(specFormulas.elementAt(i));

			} else {
				recordFormulas[0] = specFormulas;
			}
		// Stops scanning at the first group model that needs a pre-pass.
		GroupModel grpm = rootModel;
		for (; grpm != null && !needsPreDoPass1; grpm = grpm.next)
			needsPreDoPass1 = grpm.isNeedPreDoPass1();

		if (!noToken) {
			long delta = System.currentTimeMillis() - tokenTime;
			token.checkToken(this, delta, false);
			hasToken = -1;
		}
		// Without an HDS the loop starts now, inline in single-thread mode or on a new thread in
		// the caller's thread group; with an HDS no loop starts and records arrive through
		// addRecord.
		fetchEngine.start(this, s1, maxRecords, singleThread);
		if (dbBuffer.getRecordModel().getHDS() == null)
			if (singleThread)
				run();
			else {
				ThreadGroup tg = Thread.currentThread().getThreadGroup();
				engine = new Thread(tg, this, s);
				engine.start();
			}
	}

	/**
	 * setBuffer sets stopped, so a loop still running ends after its current record.
	 */
	public void restart(DbBuffer dbbuffer, Group group) {
		setBuffer(dbbuffer);
		root = group;
	}

	/**
	 * Bit 0x10 regroups the records already in the buffer under a new group model, rerunning and
	 * storing each record's formulas; bit 1 resets the root cursor. Example: i=0x11 does both,
	 * i=0x01 only resets the cursor.
	 */
	public void restart(GroupModel groupmodel, int i) {

		if ((i & 0x10) == 16) {
			rootModel = groupmodel;
			groupmodel.setDataBuffer(this);
			for (GroupModel grpm = rootModel; grpm != null; grpm = grpm.next)
				grpm.prepareAggs();

			root = rootModel.createGroup(null, null);
			count = 0;
			Record rec = dbBuffer.getRecordModel().createRecord();
			dbBuffer.restart();
			try {
				// Runs until nextRecord throws, normally EndOfRecordsException after the last
				// record.
				for (;;) {
					dbBuffer.nextRecord(rec);
					updateRecordFormulas(rec, 0);
					count++;
					if (!singleThread && count == 1)
						synchronized (this) {
							notifyAll();
						}
					root.grouping(rec);
					dbBuffer.updateRecord(rec);
				}
			} catch (Throwable throwable) {
				if (throwable instanceof EndOfRecordsException) {
					breaking();
					// Rewinds the buffer so it can be read again after the regrouping pass.
					dbBuffer.restart();
				} else if (!(throwable instanceof NoRecordsFoundException)) {
					if (logger.isFatalEnabled())
						logger.fatal("", throwable);
					if (communicator != null)
						communicator.finish();
					if (errorListeners != null) {
						int j = errorListeners.size();
						for (int k = 0; k < j; k++) {
							ThreadErrorListener terrorlistener = (ThreadErrorListener) errorListeners
									.elementAt(k);
							terrorlistener.ThreadException(engine, throwable);
						}

					}
				}				
				t.output("Grouping");
				EngineListenerTool.sendMsgOut(errorListeners,"Grouping");								
				finished = true;
				if (dbBuffer != null)
					dbBuffer.startOptimizeFetch();
			}
		}
		if ((i & 1) == 1)
			root.resetCursor();
	}

	public void setHasToken(int atoken) {
		hasToken = atoken;
	}

	/**
	 * Because the token is static, this also replaces it for every other instance; only a non-null
	 * token is registered and enables token checks.
	 */
	public void setToken(CPUToken token1) {
		token = token1;
		if (token != null) {
			noToken = false;
			token.register(this);
		}
	}

	/**
	 * Builds the buffer and working records from the record model: one record set per branch for a
	 * parallel model, and a single DbRecord pair with no temp records otherwise.
	 */
	public DataBuffer(GroupModel groupmodel, DbRecordModel dbrecordmodel,
			FormulaQueue formulaqueue, JavaFormula javaformula) {
		logKey=JRLoggingUtil.getNDC();
		if (logger.isDebugEnabled())
			start = System.currentTimeMillis();
		formulaQueue = formulaqueue;
		javaFormula = javaformula;
		if (dbrecordmodel.isParallel()) {
			dbBuffer = new DbParallelBuffer(dbrecordmodel);
			int i = dbrecordmodel.getBranchNum();
			branchCounts = new int[i];
			records = new Record[i];
			previousRecords = new Record[i];
			tempRecords = new Record[i];
			for (int j = 0; j < i; j++) {
				branchCounts[j] = 0;
				DbRecordModel dbrm = ((DbParallelBuffer) dbBuffer)
						.getRecordModel(j);
				records[j] = dbrm.createRecord();
				previousRecords[j] = dbrm.createRecord();
				tempRecords[j] = dbrm.createRecord();
			}

		} else {
			dbBuffer = new DbBuffer(dbrecordmodel);
			branchCounts = new int[1];
			records = new DbRecord[1];
			previousRecords = new DbRecord[1];
			branchCounts[0] = 0;
			records[0] = dbrecordmodel.createRecord();
			previousRecords[0] = dbrecordmodel.createRecord();
		}
		initGroupIndexes(dbrecordmodel);
		rootModel = groupmodel;
		groupmodel.setDataBuffer(this);
		// Aggregates are prepared on every model reached through nextToMe, starting at the root
		// model.
		for (GroupModel grpm = groupmodel; grpm != null; grpm = grpm
				.nextToMe())
			grpm.prepareAggs();

	}

	/**
	 * Same setup as the basic constructor, with thread mode, query limits and report name kept for
	 * the fetch engine and the batch settings passed to the buffer.
	 */
	public DataBuffer(GroupModel groupmodel, DbRecordModel dbrecordmodel,
			FormulaQueue formulaqueue, JavaFormula javaformula,
			boolean afsingleThread, String aqueryName, int amaxRows,
			int amaxDuration, String arptName, int aid, int abatchRows,
			int abatches) {
		logKey=JRLoggingUtil.getNDC();
		id = aid;
		if (logger.isDebugEnabled()) {
			start = System.currentTimeMillis();
			Timestamp ts = new Timestamp(start);
			String sId = toString();
			logger.debug(new StringBuffer()
					.append("Trace info\nsingle-thread is ").append(
							afsingleThread).toString());
		}
		singleThread = afsingleThread;
		formulaQueue = formulaqueue;
		queryName = aqueryName;
		maxRows = amaxRows;
		maxDuration = amaxDuration;
		rptName = arptName;
		javaFormula = javaformula;
		if (dbrecordmodel.isParallel()) {
			dbBuffer = new DbParallelBuffer(afsingleThread, dbrecordmodel, aid,
					abatchRows, abatches);
			int i = dbrecordmodel.getBranchNum();
			branchCounts = new int[i];
			records = new Record[i];
			previousRecords = new Record[i];
			tempRecords = new Record[i];
			for (int j = 0; j < i; j++) {
				branchCounts[j] = 0;
				DbRecordModel dbrm = ((DbParallelBuffer) dbBuffer)
						.getRecordModel(j);
				records[j] = dbrm.createRecord();
				previousRecords[j] = dbrm.createRecord();
				tempRecords[j] = dbrm.createRecord();
			}

		} else {
			dbBuffer = new DbBuffer(afsingleThread, dbrecordmodel, aid,
					abatchRows, abatches);
			branchCounts = new int[1];
			branchCounts[0] = 0;
			records = new DbRecord[1];
			previousRecords = new DbRecord[1];
			records[0] = dbrecordmodel.createRecord();
			previousRecords[0] = dbrecordmodel.createRecord();
		}
		initGroupIndexes(dbrecordmodel);
		rootModel = groupmodel;
		groupmodel.setDataBuffer(this);
		for (GroupModel grpm = groupmodel; grpm != null; grpm = grpm
				.nextToMe())
			grpm.prepareAggs();

	}

	/**
	 * As the previous constructor, also recording DHTML mode, which makes clearMem and clear leave
	 * the buffer's memory alone.
	 */
	public DataBuffer(GroupModel groupmodel, DbRecordModel dbrecordmodel,
			FormulaQueue formulaqueue, JavaFormula javaformula,
			boolean afsingleThread, String aqueryName, int amaxRows,
			int amaxDuration, String arptName, int aid, int abatchRows,
			int abatches, boolean aisDHTML) {
		logKey=JRLoggingUtil.getNDC();
		id = aid;
		if (logger.isDebugEnabled()) {
			start = System.currentTimeMillis();
			Timestamp ts = new Timestamp(start);
			String sId = toString();
			logger.debug(new StringBuffer()
					.append("Trace info\nsingle-thread is ").append(
							afsingleThread).toString());
		}
		singleThread = afsingleThread;
		formulaQueue = formulaqueue;
		queryName = aqueryName;
		maxRows = amaxRows;
		maxDuration = amaxDuration;
		rptName = arptName;
		javaFormula = javaformula;
		isDHTML = aisDHTML;
		if (dbrecordmodel.isParallel()) {
			dbBuffer = new DbParallelBuffer(afsingleThread, dbrecordmodel, aid,
					abatchRows, abatches);
			int i = dbrecordmodel.getBranchNum();
			branchCounts = new int[i];
			records = new Record[i];
			previousRecords = new Record[i];
			tempRecords = new Record[i];
			for (int j = 0; j < i; j++) {
				branchCounts[j] = 0;
				DbRecordModel dbrm = ((DbParallelBuffer) dbBuffer)
						.getRecordModel(j);
				records[j] = dbrm.createRecord();
				previousRecords[j] = dbrm.createRecord();
				tempRecords[j] = dbrm.createRecord();
			}

		} else {
			dbBuffer = new DbBuffer(afsingleThread, dbrecordmodel, aid,
					abatchRows, abatches);
			branchCounts = new int[1];
			records = new DbRecord[1];
			previousRecords = new DbRecord[1];
			branchCounts[0] = 0;
			records[0] = dbrecordmodel.createRecord();
			previousRecords[0] = dbrecordmodel.createRecord();
		}
		initGroupIndexes(dbrecordmodel);
		rootModel = groupmodel;
		groupmodel.setDataBuffer(this);
		for (GroupModel grpm = groupmodel; grpm != null; grpm = grpm
				.nextToMe())
			grpm.prepareAggs();

	}

	public int getFetchCount() {
		return fetchEngine == null ? 0 : fetchEngine.getFetchCount();
	}

	/**
	 * In multi-thread mode waits until setNoRecord has run, a record has been counted, or a plain
	 * buffer already holds rows; a parallel buffer waits only for the first two.
	 */
	public boolean isNoRecord() {
		if (!singleThread)
			synchronized (this) {
				while (!noRecordSet
						&& count == 0
						&& ((dbBuffer instanceof DbParallelBuffer) || dbBuffer
								.getCurrentEnd() == 0))
					try {
						wait();
					} catch (Exception exception) {
					}
			}
		return noRecord;
	}

	/**
	 * An empty replacement buffer gets one blank record and is marked as having no records for
	 * grouping and formulas. fetchEngine must already exist, so start has to have run.
	 */
	public void setBuffer(DbBuffer dbbuffer) {
		stopped = true;
		dbBuffer = dbbuffer;
		if (dbBuffer.getRecords() == 0) {
			dbBuffer.addRecord(dbbuffer.getRecordModel().createRecord());
			setNoRecord();
			javaFormula.setNoRecord(true);
		} else {
			setNoRecord(false);
			javaFormula.setNoRecord(false);
		}
		fetchEngine.buffer = dbbuffer;
		if ((dbbuffer instanceof DbParallelBuffer)) {
			branchCounts = new int[((DbParallelBuffer) dbbuffer)
					.getBufferNum()];
			int i = branchCounts.length;
			for (int j = 0; j < i; j++)
				branchCounts[j] = 0;

		} else {
			branchCounts = new int[1];
			branchCounts[0] = 0;
		}
	}

	public void setLocalWheres(Vector vector) {
		localWheres = vector;
	}

	public FormulaQueue getFormulaQueue() {
		return formulaQueue;
	}

	/**
	 * Runs branch formulas on rec and writes each result back into rec; a negative branch maps to
	 * 0. Evaluation locks javaFormula because its environment is set per record.
	 */
	void updateRecordFormulas(Record rec, int ibranch) {
		int branch = ibranch < 0 ? 0 : ibranch;
		if (recordFormulas[branch] != null) {
			JetRptFormula frm;
			int ls = recordFormulas[branch].size();
			synchronized (javaFormula) {
				for (int i = 0; i < ls; i++) {
					javaFormula.setEnvironment(rec);
					javaFormula.agg = null;
					frm = (JetRptFormula) recordFormulas[branch].elementAt(i);
					frm.exec(javaFormula);
					rec.update(frm.getColDesc());
				}
			}
		}
	}

	public void setErrotListeners(Vector vector) {
		errorListeners = vector;
	}

	/**
	 * Closes any open groups, then wakes one thread waiting on this buffer, such as one in
	 * waiting().
	 */
	void breaking() {
		if (root != null)
			root.breaking();
		synchronized (this) {
			try {
				notify();
			} catch (Exception exception) {
				if (logger.isErrorEnabled())
					logger.error("", exception);
			}
		}
	}

	/**
	 * Blocks until notified, then passes the notification on to one other waiting thread.
	 */
	public synchronized void waiting() {
		try {
			wait();
			notify();
		} catch (Exception exception) {
			if (logger.isErrorEnabled())
				logger.error("", exception);
		}
	}

	public DbBuffer getDbBuffer() {
		return dbBuffer;
	}

	public void setDbBuffer(DbBuffer adbb) {
		dbBuffer = adbb;
	}

	public synchronized void dump(PrintWriter pw) {
		root.dump(pw);
	}

	public void freeBuffer() {
		if (dbBuffer != null && isDHTML)
			dbBuffer = null;
	}

	/**
	 * Unlike clearMem, keeps the token and also clears the special formulas, the root's model and
	 * the root group, so root must be non-null.
	 */
	public void clear() {
		if (dbBuffer != null && !isDHTML)
			dbBuffer.clearMem();
		formulaQueue = null;
		recordFormulas = null;
		recordFormulas2 = null;
		dbBuffer = null;
		fetchEngine = null;
		javaFormula = null;
		records = null;
		previousRecords = null;
		tempRecords = null;
		specFormulas = null;
		root.model.clear();
		root.clear();
	}

	public void setJavaFormula(JavaFormula javaformula) {
		javaFormula = javaformula;
	}

	/**
	 * Runs branch formulas on rec without writing results back into the record.
	 */
	void execRecordFormulas(Record rec, int ibranch) {
		int branch = ibranch < 0 ? 0 : ibranch;
		if (recordFormulas[branch] != null) {
			JetRptFormula frm;
			int ls = recordFormulas[branch].size();
			synchronized (javaFormula) {
				for (int i = 0; i < ls; i++) {
					javaFormula.setEnvironment(rec);
					javaFormula.agg = null;
					frm = (JetRptFormula) recordFormulas[branch].elementAt(i);
					frm.exec(javaFormula);
				}
			}
		}
	}

	/**
	 * Runs branch formulas on the fetch engine's current record and stores each result in it, so
	 * grouping sees the computed values.
	 */
	private void execCurrentFormulas(int ibranch) {
		int branch = ibranch < 0 ? 0 : ibranch;
		if (recordFormulas[branch] != null){
			JetRptFormula frm;
			int ls = recordFormulas[branch].size();
			synchronized (javaFormula) {	
				for (int i = 0; i < ls; i++) {
					javaFormula.setEnvironment(fetchEngine.currentRecord);
					javaFormula.agg = null;
					frm = (JetRptFormula) recordFormulas[branch].elementAt(i);
					frm.exec(javaFormula);
					fetchEngine.currentRecord.update(frm.getColDesc());
				}
			}
		}
	}

	/**
	 * One logger per class; the shared token stays null until setToken supplies one.
	 */
	static
	{
		logger = (JRLogger) JRLogger
				.getLogger(DataBuffer.class
						.getName());
		token = null;
	}
}
