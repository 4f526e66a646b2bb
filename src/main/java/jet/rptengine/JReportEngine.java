/*
 * Runs one report from layout to pages. It builds a chain of group models from the report's break
 * containers, then lays out record columns for either a hierarchical (UHDSEngine) or a relational
 * query engine. It then feeds a DataBuffer that groups the fetched records, while a communicator
 * and stream engine turn the grouped data into pages. start() creates the communicator and stream
 * engine and calls runReport(), which prepares the query engine and runs run() either inline
 * (single-thread) or on a thread named databuffer. run() calls initDataBuffer(), which always
 * calls createGroupModel() first, so the group chain exists before columns are laid out; fetch()
 * blocks other threads until run() has created currentRecord. A static CPUToken, shared by every
 * engine, is taken and released around the setup and query phases, and the restart() variants
 * regroup or relayout a given DbBuffer.
 */
package jet.rptengine;

import java.awt.Dimension;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.TimeZone;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbRecordModel;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.datasource.JRHierarchicalDataset;
import jet.datastream.Communicator;
import jet.datastream.DSSubStream;
import jet.exception.EngingPreinitException;
import jet.exception.UserException;
import jet.formula.FormulaQueue;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.SpecFormula;
import jet.groupengine.DataBuffer;
import jet.groupengine.Group;
import jet.groupengine.GroupModel;
import jet.groupengine.LeafGroupList;
import jet.groupengine.LeafGroupModel;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptParallelDetailPanel;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSystemVariable;
import jet.report.JetRptTable;
import jet.security.PageACL;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.engine.UFakeHDSColumn;
import jet.universe.engine.UFakeHDSTable;
import jet.universe.engine.UHDSEngine;
import jet.universe.engine.UPsqlQueryEngine;
import jet.universe.engine.UQueryEngine;
import jet.universe.exception.UniverseFileException;
import jet.util.CPUToken;
import jet.util.EngineExecuter;
import jet.util.HashVector;
import jet.util.JURL;
import jet.util.ThreadErrorListener;
import jet.util.TreeIterater;
import jet.util.tokenChecker;

import timer.Clocker;

import toolkit.db.DM;
import toolkit.db.gui.ConnectionsBroker;

public class JReportEngine extends JEngineInitializer
		implements ReportEngine, Runnable, EngineInfo, tokenChecker {
	/**
	 * Bit flags read by restart(DbBuffer,int): LAYOUT (1) rebuilds the communicator and restarts
	 * streaming, GROUP (0x10) rebuilds the group chain; MAINRPT and SUBRPT are aliases of these
	 * two.
	 */
	public static final int LAYOUT = 0x0001, GROUP = 0x0010, MAINRPT = LAYOUT,
			SUBRPT = GROUP, DATAOBJ = 0x0100;

	/**
	 * Created in start() and recreateCommunicator(); it is started or restarted only when this
	 * object is not a JSubReportEngine.
	 */
	protected StreamEngine streamEngine;

	/**
	 * Replaced as a whole by recreateCommunicator(), which copies over this engine's id, start
	 * time, locale, encoding, timezone and listener vectors.
	 */
	protected JCommunicator communicator;

	/**
	 * Taken from the query engine's formula container in initDataBuffer(); left null when that
	 * lookup throws, and passed on to the DataBuffer.
	 */
	FormulaQueue formulaQueue;

	/**
	 * Elements are also cast to ThreadErrorListener when failures are reported, so each listener
	 * must implement both interfaces; removeListener() sets the vector to null once it is empty.
	 */
	protected Vector/*<EngineListener>*/ listeners;

	/**
	 * Null until run() creates it from recordModel; fetch() waits for it in multi-thread mode, so
	 * it must be set after the data buffer is started.
	 */
	protected Record currentRecord;

	protected Group currentGroup;

	/**
	 * Index of currentRecord, refreshed by setCurrentRecord() and peekFirstRecord().
	 */
	int rowIndex = 0;

	/**
	 * Rebuilt by each initDataBuffer(); runReport() sets it to null first, which is why the
	 * counting getters check for null.
	 */
	protected DataBuffer dataBuffer;

	/**
	 * Head of the group model chain: the first model createGroupModel() makes, or the new head
	 * returned when initDataBuffer() removes a branch.
	 */
	protected GroupModel reportModel;

	/**
	 * List of the last model built by createGroupModel(); restart() hands it to the buffer's
	 * record model after regrouping.
	 */
	protected LeafGroupList groupable;

	/** current computing thread */
	protected Thread groupEngine;

	/**
	 * Filled by addSpecFormula(); in the relational layout their column descriptors follow the SQL
	 * and formula columns, and runReport() empties the vector at the start of each run.
	 */
	protected Vector specFormulas = new Vector(); // <SpecFormula>

	/**
	 * Name-to-descriptor cache shared by addUsedColumns(), addFormulaCols() and the group and sort
	 * initializers, so each column name is backed by a single DbColDesc object within a run.
	 */
	protected Hashtable usedColDescs = new Hashtable();; // <DbColDesc>

	/**
	 * Database field names returned by the query engine after engine.start(); read by
	 * initDataBuffer() on the relational path.
	 */
	protected Vector tabFldsBuff;

	/**
	 * Formulas from the query engine; addFormulaCols() replaces it with the set returned by the
	 * formula container's checkDAG().
	 */
	protected HashVector frmlsBuff;

	String statusMessage;

	/**
	 * Progress percent: 40 while the query is being prepared, 50 while grouping, 100 after a
	 * failure.
	 */
	int progress;

	/**
	 * recordModel holds the fetched and formula columns; fwModel, built only when local where
	 * conditions need extra columns, carries those too and is used in place of recordModel for
	 * fetching, caching and closing.
	 */
	protected JDbRecordModel recordModel, fwModel;

	Locale locale;

	String encoding;

	TimeZone timezone;

	String clientName;

	ThreadGroup group;

	PageACL pageACL;

	/**
	 * One token for every engine in the JVM; each setToken() call with any value overwrites it.
	 */
	static CPUToken token; // static variable,global indeed

	/**
	 * Per instance, and cleared only by setToken() with a non-null token; every token check in
	 * this class is skipped while it is true.
	 */
	boolean noToken = true;

	/**
	 * 1 after checkToken(..., true), -1 after checkToken(..., false); inWait() reports 0 as
	 * waiting, a value this class only receives through setHasToken().
	 */
	int hasToken = -1;

	/**
	 * Time the token was last taken; run() subtracts it from the current time to pass the waiting
	 * time to checkToken.
	 */
	long tokenStart = 0;

	/**
	 * Milliseconds spent obtaining the ResultSet or hierarchical dataset; added into getIOTime().
	 */
	int fetchTime;

	/**
	 * finished and refresh are created lazily by their add methods and handed to every
	 * communicator this engine builds.
	 */
	Vector finished;// for communicator

	Vector refresh;// for communicator

	boolean isPipe;

	boolean isDHTML;

	int dhtmlLevel; // dhtml statistic level

	JetRptReportPanel subReportPanel; // subreport panel

	Hashtable subReports;// <String name + ".cls",JetRptReportPanel> subreport
							// panels

	public Hashtable fldToX;

	// branches of fields and formulas of a hierarchical (parallel) data source: name -> branch
	Hashtable fldToBranch;
	/**
	 * Formula name to branch; initDataBuffer() copies it with upper-cased keys into the formula
	 * container's formula-to-branch map when local where columns exist.
	 */
	Hashtable formulaBranches;

	// series parameters of the parent formulas: sub-report field -> main report field
	Hashtable subLinkParams = new Hashtable();
	
	/**
	 * Encoding conversion applies only when both convertFrom and convertTo differ from -1;
	 * initDataBuffer() then sets it on every column.
	 */
	private int convertFrom = -1;

	private int convertTo = -1;

	/**
	 * When true, start() passes subReports to the new communicator, and a sub-report engine's data
	 * buffer uses its cache buffer in run().
	 */
	protected boolean reRun = false;

	protected boolean reRunSave = false;

	private static JRLogger logger = (JRLogger) JRLogger
			.getLogger(JReportEngine.class.getName());

	boolean allowFFP = false;

	protected Clocker t = new Clocker();

	/**
	 * Makes every new communicator call setLinkComm().
	 */
	private boolean linkedRpt = false;

	/**
	 * Leaf branch name to its LeafGroupList, filled by createGroupModel() and pruned in
	 * initDataBuffer() for hierarchical sources; its size selects the one-branch or many-branch
	 * paths in bindGroupDetails() and buildOrderVectors().
	 */
	Hashtable groupables = new Hashtable();

	/**
	 * Node name to the vector of parallel branch names under it, collected by createGroupModel();
	 * initDataBuffer() uses it to order each hierarchical table's real tables.
	 */
	Hashtable parallelNodes = new Hashtable();

	/**
	 * Formula to the longest branch name it depends on, filled lazily by getBreakBranch().
	 */
	Hashtable breakBranchCache;

	/**
	 * Stored so the next initDataBuffer() hands it to the new DataBuffer.
	 */
	private boolean localSort = false;

	/**
	 * Opens the universe from the file's directory and name, e.g. /data/u.cat gives the prefix
	 * /data/ plus the separator and the name u.cat, with an empty prefix when the path has no
	 * parent. It then loads the report panel from reportPath.
	 */
	public JReportEngine(String universePath, String reportPath) throws ReadFailureException, UniverseFileException {
		if (!noToken) {
			token.checkToken(this, 0, true);
			hasToken = 1;
		}
		tokenStart = System.currentTimeMillis();

		File universe = new File(universePath);
		super.universe = JetUUniverse.OpenUniverse(universe.getParent() == null ? ""
				: universe.getParent() + File.separator, universe.getName());

		ReportLoader rl = new ReportLoader(reportPath);
		super.reportPanel = (JetRptReportPanel) rl.load();
		if (logger.isDebugEnabled()) logger.debug("Trace info" + '\n' + "single-thread is false");
		// A thread group is always created by this constructor, which setPriority() and clear()
		// use.
		group = new ThreadGroup("report thread group");
	}

	public JReportEngine(JetUUniverse universe, JetRptReportPanel reportPanel) {
		super(universe, reportPanel);
		if (!noToken) {
			token.checkToken(this, 0, true);
			hasToken = 1;
		}
		tokenStart = System.currentTimeMillis();
		if (logger.isDebugEnabled()) logger.debug("Trace info" + '\n' + "single-thread is false");
		group = new ThreadGroup("report thread group");
	}

	public JReportEngine(JetUUniverse universe, JetRptReportPanel reportPanel,
			boolean singleThread) {
		super(universe, reportPanel, singleThread);
		if (!noToken) {
			token.checkToken(this, 0, true);
			hasToken = 1;
		}
		tokenStart = System.currentTimeMillis();
		if (logger.isDebugEnabled()) logger.debug("Trace info" + '\n' + "single-thread is " + singleThread);
		// In single-thread mode no thread group exists; setPriority() skips it and clear() and
		// clearMem() check it for null.
		if (!singleThread) group = new ThreadGroup("report thread group");
	}

	/**
	 * @param universe
	 *            JetUUniverse
	 * @param reportPanel
	 *            JetRptReportPanel
	 * @param singleThread
	 *            boolean
	 * @param token
	 *            CPUToken
	 */
	public JReportEngine(JetUUniverse universe, JetRptReportPanel reportPanel,
			boolean singleThread, CPUToken token) {
		// A non-null token is installed through setToken(), which also registers this engine with
		// it, before the first check marks the token as held.
		super(universe, reportPanel, singleThread);
		if (token != null) {
			setToken(token);
			token.checkToken(this, 0, true);
			hasToken = 1;
		}
		tokenStart = System.currentTimeMillis();
		if (logger.isDebugEnabled()) logger.debug("Trace info" + '\n' + "single-thread is " + singleThread);
		if (!singleThread) group = new ThreadGroup("report thread group");
	}

	/**
	 * Writes the static token shared by all engines; a null argument clears the static field but
	 * leaves this engine's noToken flag as it was.
	 */
	public void setToken(CPUToken mptoken) {
		token = mptoken;
		if (token != null) {
			noToken = false;
			token.register(this);
		}
	}

	/**
	 * Builds the column layout and DataBuffer for one run. After rebuilding the group chain it
	 * either walks the hierarchical tables to lay out their columns per branch or, for other
	 * engines, lists used database columns, formula columns and spec-formula columns. Columns
	 * needed only by local where conditions are gathered in v and produce fwModel. The map array
	 * translates column positions, with index 0 unused, and both record models share it. Last, it
	 * reads row and time limits from the queriable and configures the DataBuffer with formulas,
	 * where filters and security.
	 */
	private void initDataBuffer() {
		long s = 0;
		if (logger.isDebugEnabled()) {
			s = System.currentTimeMillis();
			Timestamp d = new Timestamp(s);
			logger.debug("Trace info" + '\n' + toString() + "@initiate data buffer at@" + d);
		}
		// Must come first: the branch pruning, addFormulaCols() and bindGroupDetails() below all
		// read reportModel and groupables.
		createGroupModel();

		// Extra columns that only local where conditions need; in the relational layout they go
		// after the regular columns, and in the hierarchical layout they form fwModel's columns.
		Vector/*<DbColDesc>*/ v = new Vector/*<DbColDesc>*/(5);
		int[] map = null;
		int formuleCount = 0;
		//hds
		Hashtable allColCounts = new Hashtable();
		// allColCounts, tableOffsets and realTabMap are keyed by hierarchical table name and
		// passed to the record models through setColumnMap().
		Hashtable tableOffsets = new Hashtable();
		Hashtable realTabMap = new Hashtable();

		// Tables with no real tables under them; branches under them may be kept or dropped below,
		// and they are removed from the break branch list.
		Vector emptyTables = new Vector(2);
		// groupIndexInfo holds each table's start offset and groupColCounts its column count less
		// the columns used in where conditions, both in walk order; bindGroupDetails() receives
		// them as slotLens and slots.
		Vector groupIndexInfo = new Vector();
		Vector groupColCounts = new Vector();
		//关于Group的顺序信息
		Vector groupNameInOrder = new Vector();
		String rootName = null;
		Vector breakBranch = null;
		Hashtable breakBranchWheres = null;

		// The hierarchical layout is chosen only for a UHDSEngine; any other engine, or none,
		// takes the relational path.
		boolean hds = engine != null && engine instanceof UHDSEngine ? true
				: false;
		DbColDesc[] formule = null;
		if (hds) {
			UFakeHDSTable root = ((UHDSEngine) engine).getRoot();
			rootName = root.getName();
			TreeIterater ti = new TreeIterater(root, false);

			Object branch;
			Vector hcols = new Vector();
			int offset = 0;
			// With local where conditions every hierarchical column is also added to v, so that
			// fwModel sees all of them.
			boolean hasLocal = engine.haveLocalWhere();
			HashVector formlsInLocalWhere = engine.getFormulasInLocalWhere();
			while ((branch = ti.next()) != null) {
				if (branch instanceof UFakeHDSTable) {
					// A table whose getAttrib() is true is skipped with its subtree; when that
					// skip leaves the iterator at level 0 or less, the walk ends.
					if (!((UFakeHDSTable) branch).getAttrib()) {
						Vector cols = ((UFakeHDSTable) branch).getAllCols();
						Vector tabs = ((UFakeHDSTable) branch).getRealTabs();
						int colnum = cols == null ? 0 : cols.size();
						int tabNum = tabs == null ? 0 : tabs.size();
						String name = ((UFakeHDSTable) branch).getName();
						allColCounts.put(name, new Integer(colnum));
						tableOffsets.put(name, new Integer(offset));
						groupIndexInfo.addElement(new Integer(offset));
						groupNameInOrder.addElement(name);

						// A table with no real tables is recorded as empty and gets no realTabMap
						// entry.
						if (tabNum == 0) {
							emptyTables.addElement(name);
						} else {
							Vector vtab = ((Vector) realTabMap.get(name));
							if (vtab == null) {
								// Cloned so the reduction below does not change the shared vector
								// kept in parallelNodes.
								vtab = (Vector) parallelNodes.get(name);

								if (vtab != null) {
									vtab = (Vector) vtab.clone();
								}
								if (vtab != null) {
									int tabSize = vtab.size();
									// When the parallel list is longer than the real tables, it is
									// reduced in reverse: names not among the real tables are
									// replaced by the first real name they start with, or dropped.
									// For example, [A.x, C, B] against real tables [A, B] removes
									// B from cmp, drops C and turns A.x into A, giving [A, B].
									if (tabSize > tabNum) {
										Vector cmp = new Vector();
										for (int i = 0; i < tabNum; i++) {
											cmp.addElement(((UFakeHDSTable) tabs
													.elementAt(i)).getName());
										}
										for (int i = vtab.size() - 1; i >= 0; i--) {
											Object obj = vtab.elementAt(i);
											if (!cmp.contains(obj)) {
												int numCmpSize = cmp.size();
												Object t = null;
												for (int j = 0; j < numCmpSize; j++) {
													t = cmp.elementAt(j);
													if (((String) obj)
															.startsWith((String) t)) {
														break;
													} else {
														t = null;
													}
												}
												if (t == null) {
													vtab.removeElementAt(i);
												} else
													vtab.set(i, t);
											} else {
												// A matched real name leaves cmp so a later entry
												// with the same name is treated as unmatched.
												cmp.removeElement(obj);
											}
										}
									}
									realTabMap.put(name, vtab);
								}
							}

							// Without a parallel entry for this table, two or more real tables are
							// matched against every parallelNodes list at least as long as cmp.
							// Entries already taken or not real names are mapped to real names
							// they start with, and the first list yielding exactly cmp.size()
							// names gives the order; otherwise realTabMap gets cmp in the real
							// tables' own order.
							if (vtab == null) {
								Vector cmp = new Vector();
								for (int i = 0; i < tabNum; i++) {
									cmp
											.addElement(((UFakeHDSTable) tabs
													.elementAt(i)).getName());
								}
								if (cmp.size() > 1) {

									Vector reallist = new Vector();

									for (Enumeration e = parallelNodes.keys(); e
											.hasMoreElements();) {
										Object tmp = e.nextElement();
										Vector pl = (Vector) parallelNodes
												.get(tmp);
										if (pl.size() >= cmp.size()) {
											int plSize = pl.size();
											for (int i = 0; i < plSize; i++) {
												Object obj = pl.elementAt(i);
												if (reallist.contains(obj)
														|| !cmp.contains(obj)) {
													for (int j = 0; j < cmp
															.size(); j++) {
														Object t = cmp
																.elementAt(j);
														if (!reallist
																.contains(t)
																&& ((String) obj)
																		.startsWith((String) t)) {
															reallist.add(t);
														}
													}
												} else {
													reallist.add(obj);
												}
											}
											if (reallist.size() == cmp.size()) {
												break;
											} else {
												reallist.clear();
											}
										}
									}
									int cmpSize = cmp.size();
									int realSize = reallist.size();
									if (realSize > 0 && cmpSize > realSize) {
										for (int i = 0; i < cmpSize; i++) {
											Object obj = cmp.elementAt(i);
											if (!reallist.contains(obj)) {
												reallist.add(obj);
											}
										}
									}
									if (reallist.size() > 0) {
										realTabMap.put(name, reallist);
									} else {
										realTabMap.put(name, cmp);
									}
								} else
									realTabMap.put(name, cmp);
							}
						}

						int notShowCols = 0;
						int showCols = 0;
						for (int col = 0; col < colnum; col++) {
							UFakeHDSColumn ufcolumn = (UFakeHDSColumn) cols
									.elementAt(col);
							String colname = ufcolumn.getName();

							DbColDesc cd = null;

							cd = getSQLType(colname);

							cd.setColName(colname);

							// Columns of a table that has real tables, or columns used in a where
							// condition, are marked as group-level.
							boolean rdf = (ufcolumn).isFldInWhere();
							if (tabNum != 0 || rdf) {
								cd.setGroupLevel(true);
							}
							hcols.addElement(cd);

							if (rdf) {
								showCols += 1;
							}
							if (hasLocal) {
								v.addElement(cd);
							}

						}
						// The stored count excludes where-referenced columns: 5 columns with 2
						// used in where conditions store 3.
						groupColCounts.addElement(new Integer(colnum - showCols));

						// Offsets accumulate in walk order: tables of 4 and 3 columns get offsets
						// 0 and 4, and offset ends at 7.
						offset += colnum;
					} else {
						ti.skipBranch();
						if (ti.getLevel() <= 0) {
							break;
						}
					}
				}
			}

			// With more than one leaf branch and a branch count that differs from the empty-table
			// count, each branch with siblings is kept only when it or one of its dotted ancestors
			// (R.A.B, then R.A, then R) is an empty table not already claimed by another branch.
			// Other branches leave groupables and are unlinked from the chain, and reportModel is
			// replaced when removeSelf() returns a new head.
			int bsize = groupables.size();
			int csize = emptyTables.size();
			Vector vexist = new Vector();
			if (groupables.size() > 1 && (bsize != csize)) {
				for (Enumeration enumeration = groupables.keys(); enumeration
						.hasMoreElements();) {
					branch = enumeration.nextElement();
					LeafGroupModel branchm = ((LeafGroupList) groupables
							.get(branch)).getLeafModel();
					boolean bexits = false;
					Vector sbgs = branchm.getSiblings();

					if (sbgs != null && sbgs.size() != 0) {
						String parent = (String) branch;
						while (true) {
							if (emptyTables.contains(parent)) {
								if (!vexist.contains(parent)) {
									vexist.add(parent);
									bexits = true;
								}
								break;
							} else {
								int index = parent.lastIndexOf(".");
								if (index > -1) {
									parent = parent.substring(0, index);
								} else
									break;
							}
						}

						if (!bexits) {
							groupables.remove(branch);
							GroupModel gm = branchm.removeSelf(reportModel);
							if (gm != null) {
								reportModel = gm;
							}
						}
					}
				}
			}
			// Hierarchical columns map one to one: map[i] = i for 1..offset with map[0] unused, so
			// 7 columns give [0, 1, ..., 7].
			map = new int[offset + 1];

			for (int i = 1; i <= offset; i++) {
				map[i] = i;
			}
			// With local where conditions, formula columns go to both the record columns and v,
			// and formulas used in local where conditions are added to v as well.
			if (hasLocal) {
				Vector summarizable = new Vector();
				addFormulaCols(summarizable);
				for (int i = 0; i < summarizable.size(); i++) {
					hcols.addElement(summarizable.elementAt(i));
					v.addElement(summarizable.elementAt(i));
				}
				if (formlsInLocalWhere != null) {
					for (Enumeration enumeration = formlsInLocalWhere.keys(); enumeration
							.hasMoreElements();) {
						v
								.addElement(((JetRptFormula) formlsInLocalWhere
										.get((String) enumeration
												.nextElement()))
										.getColDesc());
					}
				}
			} else {
				addFormulaCols(hcols);
			}

			int cnum = hcols.size();

			formule = new DbColDesc[cnum];
			for (int i = 0; i < cnum; i++) {
				formule[i] = (DbColDesc) hcols.elementAt(i);
			}
			// Branches found empty are removed from the break branch list, walking backwards so
			// removals don't shift entries not yet visited.
			breakBranch = ((UHDSEngine) engine).getBreakBranch();
			if (breakBranch != null) {
				for (int i = breakBranch.size() - 1; i >= 0; i--) {
					Object o = breakBranch.elementAt(i);
					if (emptyTables.contains(o)) {
						breakBranch.remove(o);
					}
				}
			}

			// For each formula where condition the vector filled by getBreakBranch(), the formula
			// and the formulas it depends on, is stored under its key and later handed to the
			// record models.
			Hashtable bb = ((UHDSEngine) engine).getRptFormulaWheres_h();
			if (bb != null && bb.size() > 0) {
				breakBranchWheres = new Hashtable();
				if (breakBranchCache == null) {
					breakBranchCache = new Hashtable();
				}
				for (Enumeration e = bb.keys(); e.hasMoreElements();) {
					Object key = (String) e.nextElement();
					JetRptFormula jf = (JetRptFormula) bb.get(key);
					Vector vtemp = new Vector();
					getBreakBranch(jf, formlsInLocalWhere, vtemp);
					breakBranchWheres.put(key, vtemp);
				}
			}

		} else {// relationship
			// Relational path: local where fields and formulas are known only when the engine
			// reports local where conditions.
			HashVector formlsInLocalWhere = null;
			Vector dbFldsInLocalWhere = null;
			Vector dbInfoCaculate = null;
			int[] dbFlInLocalWhereIndex = null;
			if (engine != null) {
				if (engine.haveLocalWhere()) {
					formlsInLocalWhere = engine.getFormulasInLocalWhere();
					dbFldsInLocalWhere = engine.getDbFldsInLocalWhere();
					dbFlInLocalWhereIndex = engine
							.getDbFldsInLocalWhereBackIndex();
				}
				// map starts as the engine's back index of database fields; element 0 is left at
				// 0.
				int[] indexInSQL = engine.getDbFldsBackIndex();
				map = new int[indexInSQL.length];
				for (int i = 1; i < indexInSQL.length; i++) {
					map[i] = indexInSQL[i];
				}
			}

			Vector sql = new Vector();
			// Column order: used database columns, then formula columns and remaining cached
			// descriptors, then spec formulas; sqlSize ends at the count of these, where
			// local-where-only columns begin.
			addUsedColumns(sql, tabFldsBuff);
			addFormulaCols(sql);

			int sqlSize = sql.size();

			Vector realSql = (Vector) sql.clone();
			Vector bs = new Vector(5);

			formuleCount = specFormulas.size();
			formule = new DbColDesc[realSql.size() + formuleCount];
			for (int i = 0; i < realSql.size(); i++) {
				formule[i] = (DbColDesc) realSql.elementAt(i);
			}

			if (formuleCount != 0) {
				for (int i = 0; i < formuleCount; i++) {
					formule[realSql.size() + i] = ((SpecFormula) specFormulas
							.elementAt(i)).getColDesc();
				}
				sqlSize += formuleCount;
			}
			if (dbFldsInLocalWhere != null) {
				for (int i = 0; i < dbFldsInLocalWhere.size(); i++) {
					String ar = (String) dbFldsInLocalWhere.elementAt(i);
					DbColDesc idc = getSQLType(ar);
					idc.setColName(ar);
					v.addElement(idc);
				}
				// Local-where database fields are remapped past the regular columns: a back index
				// of 2 with sqlSize 10 gives a map entry of 12, while -1 entries keep their
				// earlier mapping.
				for (int i = 1; i < dbFlInLocalWhereIndex.length; i++) {
					if (dbFlInLocalWhereIndex[i] != -1) {
						map[i] = dbFlInLocalWhereIndex[i] + sqlSize;
					}
				}
			}

			if (formlsInLocalWhere != null) {
				for (Enumeration enumeration = formlsInLocalWhere.keys(); enumeration
						.hasMoreElements();) {
					JetRptFormula jrf = (JetRptFormula) formlsInLocalWhere
							.get((String) enumeration.nextElement());
					v.addElement(jrf.getColDesc());
					bs.addElement(jrf);
				}
			}
		}

		// On the relational path engine may be null; the catch then leaves the queue null.
		formulaQueue = null;
		try {
			formulaQueue = engine.getFormulaContainer().getFormulaQueue();
		} catch (Exception e) {
			formulaQueue = null;
		}

		boolean needConvert = false;
		if (convertFrom != -1 && convertTo != -1) {
			needConvert = true;
		}

		for (int i = 0; i < formule.length; i++) {
			// Columns named in utf8Fields are decoded as UTF8, and a requested conversion is
			// applied to every column.
			if (utf8Fields.contains(formule[i].colName)) {
				formule[i].setEncodingName("UTF8");
			}
			if (needConvert) {
				formule[i].setConvertEncoding(convertFrom, convertTo);
			}
		}

		// Relational models: fwModel exists only when v has columns and holds the regular columns
		// followed by v; both models share map.
		if (!hds) {
			int localSize = v.size();
			if (localSize != 0) {
				DbColDesc[] localCols = new DbColDesc[formule.length
						+ localSize];
				System.arraycopy(formule, 0, localCols, 0, formule.length);
				for (int i = formule.length; i < localCols.length; i++) {
					localCols[i] = (DbColDesc) v.elementAt(i - formule.length);
				}
				fwModel = new JDbRecordModel(localCols, groupable);
				fwModel.setColumnMap(map);
			}

			recordModel = new JDbRecordModel(formule, groupable);
			// Each leaf branch model gets the full column set bound to recordModel.
			for (Enumeration enumeration = groupables.keys(); enumeration
					.hasMoreElements();) {
				Object branch = enumeration.nextElement();
				GroupModel branchm = ((LeafGroupList) groupables
						.get(branch)).getLeafModel();
				if (branchm != null && formule != null) {
					branchm.setDbFieldValues(formule, recordModel);
				}
			}

			recordModel.setColumnMap(map);
		} else {
			// Hierarchical models: fwModel, when local where conditions exist, holds only the
			// columns in v and is flagged as having local conditions.
			RptFormulaContainer rpt = engine.getFormulaContainer();
			int ssize = v.size();
			Hashtable branchTofx = rpt.getFormulaToBranch();
			if (ssize != 0) {

				// Branch names for formulas are added with upper-cased formula names to the
				// container's map.
				if (formulaBranches != null) {
					if (branchTofx == null)
						branchTofx = new Hashtable();
					for (Enumeration enumeration = formulaBranches.keys(); enumeration
							.hasMoreElements();) {
						Object key = enumeration.nextElement();
						Object branch = formulaBranches.get(key);
						branchTofx.put(((String) key).toUpperCase(),
								(String) branch);
					}
				}
				DbColDesc[] localCols = new DbColDesc[ssize];

				for (int i = 0; i < ssize; i++) {
					localCols[i] = (DbColDesc) v.elementAt(i);
				}

				fwModel = new JDbRecordModel(localCols, groupables);
				fwModel.setColumnMap(map, allColCounts, tableOffsets, emptyTables,
						realTabMap, rootName, branchTofx);
				fwModel.setHasLocal(true);
			}

			recordModel = new JDbRecordModel(formule, groupables);
			recordModel.setColumnMap(map, allColCounts, tableOffsets, emptyTables,
					realTabMap, rootName, branchTofx);

			// The per-branch flags from bindGroupDetails() go to both record models.
			Hashtable ht = bindGroupDetails(formule, groupIndexInfo, groupColCounts,
					groupNameInOrder);

			recordModel.setGroupDetail(ht);
			if (fwModel != null) {
				fwModel.setGroupDetail(ht);
			}
			if (breakBranch != null) {
				recordModel.setBreakBranch(breakBranch, breakBranchWheres);
				if (fwModel != null) {
					fwModel.setBreakBranch(breakBranch, breakBranchWheres);
				}
			}
		}

		// Row and time limits come from the queriable the report uses; both stay 0 when it isn't
		// found.
		JetUQueriable q = universe.getQueriableByResourceName(this.dataSourceName,
				this.uQueryName);

		int maxRows = 0;
		int maxTimeoutSeconds = 0;
		if (q != null) {
			maxRows = q.getMaxRows();
			maxTimeoutSeconds = q.getMaxDuration();
		}

		String dmtFile = null;
		// A DMT path is looked up only when a row or time limit is set; otherwise null is passed
		// to the DataBuffer.
		if (maxTimeoutSeconds > 0 || maxRows > 0) {
			dmtFile = DM.getDMTPath(universe.getName(), this.uQueryName);
		}

		dataBuffer = new DataBuffer(reportModel, recordModel, formulaQueue,
				javaFormula, singleThread, dmtFile, maxRows, maxTimeoutSeconds,
				reportPanel.getInstName(), id, reportPanel.recordsPerPage.get(),
				reportPanel.maxPageNumber.get(), isDHTML);
		dataBuffer.setMaxRecords(reportPanel.maxRecords.get());
		// Only the main engine's buffer receives the token.
		if (token != null && !(this instanceof JSubReportEngine)) {
			dataBuffer.setToken(token);
		}
		dataBuffer.setErrotListeners(listeners);
		if (formuleCount != 0) {
			dataBuffer.setSpecFormulas(specFormulas);
		}
		dataBuffer.setLocalSort(localSort);

		// With report-level row security the buffer gets the engine's local security object,
		// otherwise its local security filter.
		if (engine != null) {
			dataBuffer.setFormulaWhere(engine
					.getFormulaWhere());
			dataBuffer.setLocalWheres(engine.getLocalLinks());
			dataBuffer.setReportRLS(this.hasReportRLS);
			if (this.hasReportRLS)
				dataBuffer.setLocalSecurity(engine.getLocalSecurity());
			else
				dataBuffer.setLocalSecFilter(engine.getLocalSecFilter());
		}
		if (noRecordAccess) {
			dataBuffer.setNoRecord();
		}

		if (logger.isDebugEnabled()) {
			long e = System.currentTimeMillis();
			Timestamp d = new Timestamp(e);
			logger.debug("Trace info" + '\n' + this.toString()
					+ "@end initDataBuffer at@" + d + "@spend time@"
					+ (e - s) + "ms");
		}
	}
	/**
	 * Valid only after initDataBuffer(); dataBuffer is not checked for null here.
	 */
	public boolean isNoRecord() {
		return dataBuffer.isNoRecord();
	}

	/**
	 * Reads the recycler of the communicator's main data stream, which must be a JDataStream.
	 */
	public DSObjectRecycler getRecycler() {
		return ((JDataStream) communicator.getMainDataStream()).getRecycler();
	}

	/**
	 * Has an effect only in multi-thread mode, where the thread group exists.
	 */
	public void setPriority(int priority) {
		if (!singleThread) {
			group.setMaxPriority(priority);
		}
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public boolean hasSecurity() {
		return reportPanel.isSecurity();
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setTimeZone(TimeZone timezone) {
		this.timezone = timezone;
	}

	public PageACL getPageACL() {
		return pageACL;
	}

	/**
	 * Also passed to the query engine when one exists; a null list clears the engine's sub links
	 * too.
	 */
	public void setSubLink(Vector subLink) {
		this.subLink = subLink;
		if (engine != null) {
			if (subLink == null) {
				engine.setSubLinks(null);
				return;
			}
			engine.setSubLinks(subLink);
		}
	}

	/**
	 * Stored for the next initDataBuffer() and applied at once to an existing buffer.
	 */
	public void setLocalSort(boolean localSort) {
		this.localSort = localSort;
		if (dataBuffer != null) {
			dataBuffer.setLocalSort(localSort);
		}
	}

	// for hds engine
	private String getBreakBranch(JetRptFormula f, HashVector formlsInLocalWhere,
			Vector cache) {
		{
			// Memoised: a formula seen before returns its cached branch at once, without being
			// appended to cache again.
			String ret = (String) breakBranchCache.get(f);
			if (ret != null)
				return ret;
		}
		// max ends as the longest branch among the formula's own database fields and, recursively,
		// those of the formulas it references; with fields in branches R and R.A the result is
		// R.A, and "" when none has a branch.
		String max = "";
		Vector db = f.getRefDbFld();
		for (int j = 0, dbsize = db.size(); j < dbsize; j++) {
			String curDb = (String) db.elementAt(j);
			String branch = (String) fldToBranch.get(curDb);
			if (branch != null && branch.length() > max.length()) {
				max = branch;
			}
		}
		Vector formu = f.getRefFormuFld();
		int formusize = formu.size();
		if (formusize != 0) {
			for (int i = 0; i < formusize; i++) {
				String formuname = (String) formu.elementAt(i);
				JetRptFormula fc = (JetRptFormula) formlsInLocalWhere
						.get(formuname);
				String s = getBreakBranch(fc, formlsInLocalWhere, cache);
				if (s != null && s.length() > max.length()) {
					max = s;
				}
			}
			// Dependencies are appended before the formula itself, so cache lists formulas in
			// dependency order.
			cache.addElement(f);
		} else {
			cache.addElement(f);
		}

		breakBranchCache.put(f, max);
		return max;
	}

	/**
	 * Reads the named cell, upper-cased, from the last record of the sub-stream with the given id.
	 */
	public DbValue getReturnValue(String name, int id) {
		return ((DSSubStream) this.getCommunicator().getDataStream(id))
				.getLastRecord().getCell(name.toUpperCase());
	}

	/**
	 * 0 before any data buffer exists.
	 */
	public int getFetchingCount() {
		if (dataBuffer == null) {
			return 0;
		}
		return dataBuffer.getFetchCount();
	}

	public int getGroupingCount() {
		if (dataBuffer == null) {
			return 0;
		}
		return dataBuffer.getCalCount();
	}

	/**
	 * Returns -1 once the communicator reports the engine finished, otherwise the current page
	 * number.
	 */
	public int getPagingCount() {
		if (communicator == null) {
			return 0;
		}
		if (communicator.isEngineFinished()) {
			return -1;
		}
		return communicator.getPageNum();
	}

	/**
	 * currentRecord must be non-null, since its index is read at once.
	 */
	public void setCurrentRecord(Record db) {
		currentRecord = db;
		rowIndex = currentRecord.getRecordIndex();
	}

	public Record getCurrentRecord() {
		return currentRecord;
	}

	/**
	 * Loads the group's first record into currentRecord and refreshes it; always returns true.
	 */
	public boolean peekFirstRecord(Group group) {
		group.peekFirstRecord(currentRecord);
		currentRecord.refresh(false);
		rowIndex = currentRecord.getRecordIndex();
		return true;
	}

	/**
	 * Walks the report's break containers, turning each group panel into a GroupModel linked to
	 * the previous one; the first becomes reportModel and the last must be a LeafGroupModel.
	 * Parallel layouts fork: sibling containers are pushed on bContainer and, once the main chain
	 * ends, popped and attached as siblings of the model cached in parentModelCache for their
	 * nearest ancestor node, falling back to reportModel. Leaf models are registered in groupables
	 * and parallelNodes records branch names per node. groupIndex numbers models in creation
	 * order.
	 */
	void createGroupModel() {
		JetRptBreakContainer container = reportPanel;
		GroupModel model = null, prevModel = null;

		int groupIndex = 0;
		Stack bContainer = new Stack();
		Hashtable parentModelCache = new Hashtable();
		for (;;) {
			if (container == null) {
				break;
			}
			// next skips containers that are not group panels, so only group panels drive the
			// chain.
			JetRptBreakContainer next = container.nextBreakContainer();
			while (next != null && !(next instanceof JetRptGroupPanel)) {
				next = next.nextBreakContainer();
			}

			if ((container instanceof JetRptGroupPanel)) {
				if ((container instanceof JetRptParallelGroupPanel)) {
					String branchName = ((JetRptParallelGroupPanel) container).branchName
							.get();
					boolean isSameBranch = true;
					String nodeName = branchName;
					// The node name comes from the previous model's panel; when it differs from
					// this panel's branch, the previous panel's parallel node list is recorded
					// instead of this one's.
					if (prevModel != null) {
						nodeName = findBranchName(
								(JetRptGroupPanel) prevModel.getModelCreater(),
								branchName);
						isSameBranch = nodeName.equals(branchName);
						prevModel.setBranchName(branchName);
					}
					// The first list stored for a node name is kept.
					if (parallelNodes.get(nodeName) == null) {
						if (isSameBranch) {
							parallelNodes
									.put(
											nodeName,
											((JetRptGroupPanel) container)
													.getParallelNodes());
						} else
							parallelNodes
									.put(
											nodeName,
											((JetRptGroupPanel) prevModel
													.getModelCreater())
													.getParallelNodes());
					}

					// A sibling container is deferred on the stack, and the model it must attach
					// to is remembered under the node name once.
					Object con = container
							.getSiblingContainer(null);
					if (con != null) {
						bContainer.push(con);
						if (parentModelCache.get(nodeName) == null)
							parentModelCache.put(nodeName, prevModel);
					}
				}

				// A panel followed by another group panel yields an inner model; the last group
				// panel yields leaf models.
				if (next != null) {
					model = JGroupInitializer.createGroupModel(
							(JetRptGroupPanel) container, this, prevModel,
							groupIndex, false, usedColDescs);
				} else {
					if (((JetRptGroupPanel) container).hasParallelNodes()) {
						Vector detailGroups = container.getDetails_Groups(null);
						int detailSize = detailGroups.size();
						Vector nodes = new Vector();
						String branchName = "";
						int count = 0;
						JetRptBreakContainer breakc = null;
						// Each parallel detail creates a leaf model: the first becomes model,
						// later ones are added as its siblings by branch name and, under the
						// report panel, linked to it as brothers. A nested parallel group among
						// the details ends the scan, clears nodes and is pushed for later.
						for (int i = 0; i < detailSize; i++) {
							Object detailOrGroup = detailGroups.elementAt(i);
							if (detailOrGroup instanceof JetRptParallelDetailPanel) {
								branchName = ((JetRptParallelDetailPanel) detailOrGroup).branchName
										.get();

								GroupModel cur = JGroupInitializer.createGroupModel(
										(JetRptGroupPanel) container, this,
										prevModel, groupIndex + i, true,
										usedColDescs);

								if (i != 0) {
									model.addSibling(branchName, cur);
									if (container instanceof JetRptReportPanel) {
										cur.setBrother(model);
									}
								} else {
									model = cur;
								}
								cur.setID(this.id);
								cur.setModelCreater(container);
								cur.setBranchName(branchName);
								groupables.put(branchName,
										new LeafGroupList(((LeafGroupModel) cur)));
								nodes.add(branchName);
								count = i + 1;
							} else {
								nodes.removeAllElements();
								breakc = (JetRptParallelGroupPanel) detailOrGroup;
								String name = findBranchName(
										(JetRptGroupPanel) container,
										branchName);
								if (name != null
										&& parentModelCache.get(name) == null)
									parentModelCache.put(name, model);
								break;
							}
						}

						// count leaf models used indexes groupIndex to groupIndex+count-1; with
						// the increment below, 3 details starting at 2 use 2, 3, 4 and leave
						// groupIndex at 5.
						groupIndex = groupIndex + count - 1;

						boolean isSameBranch = true;
						String nodeName = findBranchName(
								(JetRptGroupPanel) model
										.getModelCreater(), branchName);
						isSameBranch = nodeName.equals(branchName);

						// Without a nested group the collected detail branch names become the
						// node's list; otherwise the list comes from the nested group's panel or
						// the model's own panel.
						if (breakc == null) {
							parallelNodes.put(nodeName, nodes);
						} else {
							GroupModel ger = model;
							if (ger != null) {
								if (isSameBranch) {
									parallelNodes.put(nodeName,
											((JetRptGroupPanel) breakc)
													.getParallelNodes());
								} else {
									parallelNodes.put(nodeName,
											((JetRptGroupPanel) ger
													.getModelCreater())
													.getParallelNodes());
								}
							}
							bContainer.push(breakc);

							if (parentModelCache.get(nodeName) == null)
								parentModelCache.put(nodeName, ger);
						}
					} else {
						model = JGroupInitializer.createGroupModel(
								(JetRptGroupPanel) container, this, prevModel,
								groupIndex, true, usedColDescs);
						groupables.put(((JetRptGroupPanel) container).getParallelDetailName(),
								new LeafGroupList(((LeafGroupModel) model)));
					}
				}

				// change all group models to use the report engine's unique id
				model.setID(this.id);
				JetObject po = ((JetObject) container);

				// Table-of-contents settings come from the panel's GroupMask and Underline
				// properties.
				model.setTOCParams(((JetString) po.nameToProperty("GroupMask"))
						.get(), ((JetBoolean) po.nameToProperty("Underline"))
						.get());

				if (groupIndex == 0 || reportModel == null)
					reportModel = model;

				model.setModelCreater(container);

				groupIndex++;

			}
			// Non-group containers leave model unchanged, so prevModel stays the last group model
			// made.
			prevModel = model;

			if (next != null) {
				container = next;
			} else if (bContainer.size() != 0) {
				container = null;
				while (container == null && bContainer.size() != 0) {
					Object con = bContainer.pop();
					String branchName;
					if (con instanceof JetRptBreakContainer) {
						container = (JetRptBreakContainer) con;
						branchName = ((JetRptParallelGroupPanel) container).branchName
								.get();
					} else {
						branchName = ((JetRptParallelDetailPanel) con).branchName
								.get();
					}

					String nodeName = null;
					// The node name comes from the popped object's parent panel or, for a detail,
					// its grandparent; with no parent, the branch name minus its last segment is
					// used.
					JetObject niece = (JetObject) ((JetObject) con).getParent();
					if (niece != null) {
						if (niece instanceof JetRptGroupPanel) {
							nodeName = findBranchName(
									(JetRptGroupPanel) niece, branchName);

						} else {
							nodeName = findBranchName(
									(JetRptGroupPanel) niece
											.getParent(), branchName);
						}
					} else {
						int index = branchName.lastIndexOf(".");
						if (index != -1) {
							nodeName = branchName.substring(0, index);
						} else {
							nodeName = branchName;
						}
					}

					// The parent model is looked up under the node name and then each shorter
					// dotted prefix, e.g. R.A.B, R.A, R, falling back to reportModel.
					prevModel = (GroupModel) parentModelCache.get(nodeName);

					while (prevModel == null) {
						int index = nodeName.lastIndexOf(".");
						if (index != -1) {
							nodeName = nodeName.substring(0, index);

							prevModel = (GroupModel) parentModelCache
									.get(nodeName);
						} else {
							break;
						}
					}

					if (prevModel == null) {
						prevModel = reportModel;
					}

					JetRptGroupPanel prevGroup = (JetRptGroupPanel) prevModel
							.getModelCreater();

					GroupModel cur;
					// The sibling model is built from the parent's panel on the parent's previous
					// model; a popped group gives an inner model and a popped detail a leaf
					// registered in groupables.
					if (con instanceof JetRptBreakContainer) {
						cur = JGroupInitializer.createGroupModel(
								prevGroup, this, prevModel.prevGroupModel(),
								groupIndex, false, usedColDescs);

					} else {
						cur = JGroupInitializer.createGroupModel(
								prevGroup, this, prevModel.prevGroupModel(),
								groupIndex, true, usedColDescs);
						groupables.put(branchName,
								new LeafGroupList(((LeafGroupModel) cur)));
					}

					if (prevGroup instanceof JetRptReportPanel) {
						cur.setBrother(prevModel);
					}

					prevModel.addSibling(branchName, cur);

					// change all group models to use the report engine's
					// unique id
					cur.setID(this.id);

					cur.setModelCreater(prevGroup);
					cur.setBranchName(branchName);

					groupIndex++;

					// A popped group becomes prevModel for the main loop; a popped detail also
					// processes the details after it and at most one nested parallel group, which
					// becomes the new container.
					if (con instanceof JetRptBreakContainer) {
						prevModel = cur;
					} else {

						Vector detailGroups = prevGroup
								.getDetails_Groups(con);

						int detailSize = detailGroups.size();
						int count = 0;
						for (int i = 0; i < detailSize; i++) {
							Object detailOrGroup = detailGroups
									.elementAt(i);
							if (detailOrGroup instanceof JetRptParallelDetailPanel) {
								branchName = ((JetRptParallelDetailPanel) detailOrGroup).branchName
										.get();
								cur = JGroupInitializer.createGroupModel(
										prevGroup, this, prevModel
												.prevGroupModel(),
										groupIndex + i, true, usedColDescs);
								prevModel.addSibling(branchName, cur);
								if (prevGroup instanceof JetRptReportPanel) {
									cur.setBrother(prevModel);
								}
								cur.setID(this.id);
								cur.setModelCreater(prevGroup);
								cur.setBranchName(branchName);
								groupables
										.put(
												branchName,
												new LeafGroupList(
														((LeafGroupModel) cur)));
								count = i + 1;
							} else {
								container = (JetRptParallelGroupPanel) detailOrGroup;
								branchName = ((JetRptParallelGroupPanel) container).branchName
										.get();
								cur = JGroupInitializer.createGroupModel(
										prevGroup, this, prevModel
												.prevGroupModel(),
										groupIndex + i, false, usedColDescs);

								prevModel.addSibling(branchName, cur);

								if (prevGroup instanceof JetRptReportPanel) {
									cur.setBrother(prevModel);
								}
								// change all group models to use the report
								// engine's unique id
								cur.setID(this.id);

								cur.setModelCreater(prevGroup);
								cur.setBranchName(branchName);

								prevModel = cur;
								count = i + 1;
								break;
							}
						}

						groupIndex = groupIndex + count;
					}
				}
			} else {
				container = null;
			}
		}
		// Relies on the last model created being a LeafGroupModel.
		groupable = ((LeafGroupModel) model).getList();
	}

	public DbRecordModel getRecordModel() {
		return (recordModel);
	}

	public void setCurrentGroup(Group group) {
		currentGroup = group;
	}

	public Group getCurrentGroup() {
		return currentGroup;
	}

	/**
	 * In multi-thread mode blocks until run() has created currentRecord and notified this object,
	 * then wakes other waiters; interrupts are swallowed and the wait resumes. Returns the
	 * buffer's root.
	 */
	public synchronized Object fetch() {

		if (!singleThread) {
			while (this.currentRecord == null) {
				try {
					this.wait();
				} catch (Exception e) {
				}
			}
			this.notifyAll();
		}

		return dataBuffer.getRoot();
	}

	/**
	 * Creates any missing system date and time values on the Java formula, sets print date and
	 * time to now, and copies the report's modified date when it has one.
	 */
	private void updateSysDates() {
		JavaFormula jf = this.getJavaFormula();
		if (jf == null)
			return;
		JetRptSystemVariable jrsv = getSystemVariable();
		if (jrsv == null)
			return;
		if (jf.__sys__MODIFIEDDATE == null)
			jf.__sys__MODIFIEDDATE = new DbDate();
		if (jf.__sys__MODIFIEDTIME == null)
			jf.__sys__MODIFIEDTIME = new DbTime();
		if (jf.__sys__PRINTDATE == null)
			jf.__sys__PRINTDATE = new DbDate();
		if (jf.__sys__PRINTTIME == null)
			jf.__sys__PRINTTIME = new DbTime();
		if (jrsv.getModifiedDate() != null) {
			jf.__sys__MODIFIEDDATE.set(jrsv.getModifiedDate().getTime());
			jf.__sys__MODIFIEDTIME.set(jrsv.getModifiedDate().getTime());
		}
		jf.__sys__PRINTDATE.set(new Date().getTime());
		jf.__sys__PRINTTIME.set(new Date().getTime());
	}

	/**
	 * Parameter order is from, then to.
	 */
	public void setConvertEncoding(int f, int t) {
		this.convertTo = t;
		this.convertFrom = f;
	}

	/**
	 * Notifies listeners, builds a new communicator and stream engine from this engine's settings,
	 * stamps the fetch date, then runs the report. The communicator must exist before runReport()
	 * because its failure path faults it.
	 */
	public void start() {
		if (logger.isDebugEnabled()) {
			startRun = System.currentTimeMillis();
			Timestamp d = new Timestamp(startRun);
			logger.debug("Trace info" + '\n' + this.toString() + "@" + "start at@"
					+ d + '@' + "initiate time@" + (startRun - start) + "ms");
			logger.debug("Trace info" + '\n' + "single-thread is " + singleThread);
		}

		if (listeners != null) { // let listeners know that we have started
			int msize = listeners.size();
			for (int i = 0; i < msize; i++) {
				EngineListener el = (EngineListener) listeners.elementAt(i);
				el.started();
			}
		}

		communicator = new JCommunicator();
		communicator.id = id;
		communicator.start = estart;
		communicator.locale = locale;
		communicator.encoding = encoding;
		communicator.timezone = timezone;
		communicator.addReportEngine(this);
		communicator.finished = finished;//for communicator
		communicator.refresh = refresh;//for communicator
		communicator.isPipe = isPipe;
		if (linkedRpt) {
			communicator.setLinkComm();
		}
		communicator.setFastPass(false);
		communicator.setPreDefinedCol(reportPanel.columned.get());
		// Sub-report panels are handed over only when rerunning.
		if (isReRun()) {
			communicator.setSubReports(subReports);
		}
		streamEngine = new StreamEngine(communicator, this);
		streamEngine.setListeners(listeners);
		this.getSystemVariable().setFetchDate(new Date());

		runReport();
	}

	/**
	 * Regroups with the given panel by restarting with the GROUP flag only.
	 */
	public void restart(DbBuffer buffer, JetRptReportPanel prp) {
		this.reportPanel = prp;
		this.restart(buffer, GROUP);
	}

	/**
	 * Rebuilds the communicator and Java formula, restarts the buffer from the given group and,
	 * for a main engine, restarts streaming with the server-sort flag read from the root model.
	 */
	public void restart(DbBuffer buffer, Group currentG, JetRptReportPanel prp) {
		if (prp != null && prp != reportPanel)
			this.reportPanel = prp;
		recreateCommunicator();
		this.initJavaFormula();
		dataBuffer.restart(buffer, currentG);
		boolean sbs = dataBuffer.getRootModel().isAllSortByServer();
		communicator.setDbBuffer(dataBuffer.getDbBuffer(), sbs);
		if (!(this instanceof JSubReportEngine)) {
			this.streamEngine.setSortByServer(sbs);
			this.streamEngine.restart();
		}
	}

	public void restart(DbBuffer buffer, int style) {
		this.initJavaFormula();
		// Holds exactly when the LAYOUT bit is set, since LAYOUT is 1.
		if ((style & LAYOUT) == 1) {
			this.recreateCommunicator();
		}
		dataBuffer.setBuffer(buffer);
		if ((style & GROUP) == GROUP) {
			// The old chain is kept in gb and walked beside the new one; where both group by the
			// same name, the new spec-function column takes the old column index and, for
			// hierarchical engines, the old field values. The walk stops when either chain ends.
			GroupModel gb = reportModel;
			this.createGroupModel();
			GroupModel ga = reportModel;
			for (;;) {
				if (gb.getGroupByName().equals(ga.getGroupByName())) {
					DbColDesc st = gb.getSpecFunc();
					DbColDesc sc = ga.getSpecFunc();
					if (st != null && sc != null) {
						sc.setColIndex(st.getColIndex());
					}
					if (engine != null && engine instanceof UHDSEngine) {
						ga.setDBFieldValues(gb.createDBFieldValues());
					}
				}
				gb = gb.nextToMe();
				if (gb == null) {
					break;
				}
				ga = ga.nextToMe();
				if (ga == null) {
					break;
				}
			}
			buffer.getRecordModel().setGroupable(groupable);
		}
		dataBuffer.restart(reportModel, style);
		if (!(this instanceof JSubReportEngine)) {

			if ((style & LAYOUT) == 1) {
				boolean sbs = dataBuffer.getRootModel().isAllSortByServer();
				communicator.setDbBuffer(dataBuffer.getDbBuffer(), sbs);
				streamEngine.setSortByServer(sbs);
				streamEngine.restart();
			}

		}
	}

	/**
	 * Reloads the Java formula for the data source, sets its report name and system dates, and
	 * copies current parameter values into its params map, null when there are none. Failures are
	 * logged and the buffer keeps its previous formula.
	 */
	void initJavaFormula() {
		try {
			javaFormula = universe.loadJavaFormula(dataSourceName);
			javaFormula.REPORT_NAME = reportPanel.getInstName();
			this.updateSysDates();
			Hashtable map = null;
			if (paramsBuff != null && !paramsBuff.isEmpty()) {
				map = new Hashtable(paramsBuff.size());
				for (Enumeration e = paramsBuff.keys(); e.hasMoreElements();) {
					Object key = e.nextElement();
					map.put(key, ((ParamDesc) paramsBuff.get(key)).getValue());
				}
			}
			javaFormula.params = map;
			dataBuffer.setJavaFormula(javaFormula);
		} catch (Exception e) {
			if (logger.isErrorEnabled()) logger.error("", e);
		}
	}

	/**
	 * Keeps the old communicator's sub-report table, clears the old communicator, then builds a
	 * new one and a new stream engine with this engine's settings.
	 */
	void recreateCommunicator() {
		Hashtable sbs = communicator.getSubReports();
		communicator.clear();
		communicator = new JCommunicator();
		communicator.subReports = sbs;
		communicator.id = id;
		communicator.start = estart;
		communicator.locale = locale;
		communicator.encoding = encoding;
		communicator.timezone = timezone;
		communicator.addReportEngine(this);
		communicator.finished = finished;
		communicator.refresh = refresh;
		if (linkedRpt) {
			communicator.setLinkComm();
		}
		communicator.setFastPass(false);
		communicator.setPreDefinedCol(reportPanel.columned.get());
		streamEngine = new StreamEngine(communicator, this);
		streamEngine.setListeners(listeners);
	}

	public void setClientName(String name) {
		clientName = name;
	}

	public String getClientName() {
		return clientName;
	}

	/**
	 * Removes one listener, but clears every listener from the stream engine and every error
	 * listener from the data buffer; the vector becomes null once empty, and addListener()
	 * recreates it.
	 */
	public void removeListener(EngineListener el) {

		if (this.listeners != null)
			this.listeners.removeElement(el);
		if (streamEngine != null) {
			streamEngine.removeAllListeners();
		}
		if (dataBuffer != null) {
			dataBuffer.removeAllErrorListeners();
		}
		if (listeners != null && listeners.size() == 0) {
			listeners = null;
		}
	}

	/**
	 * Duplicates are ignored.
	 */
	public void addListener(EngineListener el) {
		if (listeners == null) {
			listeners = new Vector(3);
		}
		if (!listeners.contains(el)) {
			listeners.addElement(el);
		}
	}

	public void addRefreshListener(EngineRefreshListener l) {
		if (refresh == null) {
			refresh = new Vector(3);
		}
		if (!refresh.contains(l)) {
			refresh.addElement(l);
		}
	}

	public Vector getListeners() {
		return listeners;
	}

	public DbColDesc getSQLType(String colName) {
		DbColDesc cd = universe
				.getSQLType(this.dataSourceName, this.uQueryName, colName);
		return cd;
	}

	public void removeAllListeners() {
		if (listeners != null) {
			listeners.removeAllElements();
		}
		listeners = null;
		if (streamEngine != null) {
			streamEngine.removeAllListeners();
		}
		if (dataBuffer != null) {
			dataBuffer.removeAllErrorListeners();
		}
	}

	/**
	 * Runs the URL configured on the report after parameters are set, with @-prefixed parameters
	 * resolved; returns true when none is configured.
	 */
	public boolean afterInitParameter(EngineExecuter exexuterListener)
			throws Exception {
		boolean ret = true;
		String URL = reportPanel.afterInitParameter.get();
		if (URL != null && URL.length() != 0) {
			JURL afterRun = resolveJURL(URL, exexuterListener);
			ret = afterRun.exec();
		}
		return ret;
	}

	/**
	 * The language given to formulas is the engine locale's, or the JVM default when no locale is
	 * set.
	 */
	public boolean preinitEngine() throws EngingPreinitException {
		boolean firstRun = super.preinitEngine();
		javaFormula.LOCAL_LANGUAGE = locale == null ? Locale.getDefault()
				.getLanguage() : locale.getLanguage();
		return firstRun;
	}

	/**
	 * Runs the configured before-run URL as written; @-prefixed parameters are not resolved here.
	 */
	public boolean beforeRun(EngineExecuter exexuterListener) throws Exception {
		boolean ret = true;
		String URL = reportPanel.beforeRun.get();
		if (URL != null && URL.length() != 0) {
			JURL beforeRun = new JURL(URL, exexuterListener);
			beforeRun.setClientName(clientName);
			ret = beforeRun.exec();
		}
		return ret;
	}

	JURL resolveJURL(String URL, EngineExecuter exexuterListener) {
		JURL beforeRun;
		try {
			beforeRun = new JURL(URL, exexuterListener);
			String[] params = beforeRun.getParams();
			if (params != null) {
				for (int i = 0; i < params.length; i++) {
					if (params[i].startsWith("@")) {
						try {
							ParamDesc de = engine.getParameter(params[i]
									.substring(1).toUpperCase());
							params[i] = de.getDisplayValue(de.getValue(),
									Locale.getDefault());
						} catch (Exception e) {
							continue;
						}
					}
				}
			}
			beforeRun.setClientName(clientName);
		} catch (Throwable e) {
			throw rethrow(e);
		}
		return beforeRun;
	}

	/**
	 * 0 gives ASC, 1 gives DESC and any other value null, which sortOnServer() treats as adding no
	 * ORDER BY column.
	 */
	public static String mapOrderToDBMS(int orderType) {
		String ret = null;
		switch (orderType) {
		case 0:
			ret = "ASC";
			break;
		case 1:
			ret = "DESC";
		}
		return ret;
	}

	/**
	 * A failing after-run URL is reported to every listener and the method still returns true.
	 */
	public boolean afterRun(EngineExecuter exexuterListener) {
		boolean ret = true;
		String URL = reportPanel.afterRun.get();
		if (URL != null && URL.length() != 0) {
			JURL afterRun;
			try {
				afterRun = resolveJURL(URL, exexuterListener);
				ret = afterRun.exec();
			} catch (Exception e) {
				if (listeners != null) {
					int msize = listeners.size();
					for (int i = 0; i < msize; i++) {
						ThreadErrorListener el = (ThreadErrorListener) listeners
								.elementAt(i);
						el.ThreadException(Thread.currentThread(), e);
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Resets per-run state, then either empties the field, formula and parameter buffers when no
	 * fields are mapped, or initialises parameters, pushes sort order to the query engine and
	 * starts it. run() then executes inline in single-thread mode or on a new thread. Any failure
	 * sets the report level to 4, stops the engine, faults the communicator and tells every
	 * listener.
	 */
	protected void runReport() {
		currentRecord = null;
		groupEngine = null;
		dataBuffer = null;
		specFormulas.removeAllElements();
		usedColDescs.clear();
		try {
			if (mappingFlds.size() == 0) {
				if (tabFldsBuff != null) {
					tabFldsBuff.removeAllElements();
				}
				if (frmlsBuff != null) {
					frmlsBuff.removeAllElements();
				}
				if (paramsBuff != null) {
					paramsBuff.clear();
				}
			} else {
				statusMessage = "";
				progress = 40;
				engine.initParameters();
				// The buffer info is [single-thread flag as 1 or 0, records per page, max page
				// number].
				if (engine.isMirevoOOJDBCDriver() && engine instanceof UPsqlQueryEngine) {
					int[] bufferInfo = new int[3];
					bufferInfo[0] = singleThread ? 1 : 0;
					bufferInfo[1] = reportPanel.recordsPerPage.get();
					bufferInfo[2] = reportPanel.maxPageNumber.get();
					engine.setDbBufferInfo(bufferInfo);
				}
				// Sort order must be set before engine.start() builds the query.
				Vector[] ret = buildSortVectors();
				if (engine.supportOrderBy() && ret != null) {
					engine.setOrderBy(ret[0], ret[1]);
				}
				engine.start();
				tabFldsBuff = engine.getDbFlds();
				frmlsBuff = engine.getFormulas();
			}
			if (singleThread) {
				run();
				return;
			}
			groupEngine = new Thread(this, "databuffer");
			groupEngine.start();
		} catch (Throwable e) {
			if (logger.isFatalEnabled())
				logger.fatal("", e);
			try {
				reportPanel.setLevel(4);
			} catch (UserException e1) {
				if (logger.isErrorEnabled()) logger.error("", e1);
			}
			this.stop();
			((JCommunicator) getCommunicator()).fault(e);
			if (listeners != null) {
				int size = listeners.size();
				for (int i = 0; i < size; i++) {
					ThreadErrorListener el = (ThreadErrorListener) listeners
							.elementAt(i);
					el.ThreadException(Thread.currentThread(), e);
				}
			}
		}
	}

	public DataBuffer getDataBuffer() {
		return dataBuffer;
	}

	/**
	 * Clears the group chain, query engine memory and data buffer and destroys the thread group,
	 * but keeps the communicator, record models and listeners.
	 */
	public void clear() {
		if (reportModel != null) {
			reportModel.clear();
			reportModel = null;
		}
		if (engine != null) {
			engine.clearMem();
		}
		if (dataBuffer != null) {
			dataBuffer.clear();
		}
		if (group != null) {
			if (!group.isDestroyed()) {
				group.destroy();
			}
			group = null;
		}
		if (logger.isDebugEnabled()) {
			long e = System.currentTimeMillis();
			Timestamp d = new Timestamp(e);
			String it = this.toString() + '@';
			logger.debug("Trace info" + '\n' + it + "clear at@" + d + "@spend time@"
					+ (e - startRun) + "ms");
		}
	}

	/**
	 * Releases the token, stops the data thread, or the whole engine in single-thread mode, and
	 * drops every per-run structure; the thread group is destroyed only when it has no active
	 * threads.
	 */
	public void clearMem() {
		if (token != null) {
			token.release(this);
		}
		if (engine != null) {
			engine.clearMem();
		}
		if (groupEngine != null) {
			groupEngine.stop();
			groupEngine = null;
		} else if (this.singleThread){
			this.stop();
		}	
		if (dataBuffer != null) {
			dataBuffer.clearMem();
		}
		if (tabFldsBuff != null) {
			tabFldsBuff.removeAllElements();
		}
		if (frmlsBuff != null) {
			frmlsBuff.clear();
		}
		if (paramsBuff != null) {
			paramsBuff.clear();
		}

		reportModel = null;

		groupable = null;

		mappingFlds.removeAllElements();

		if (subLink != null) {
			subLink = null;
		}
		recordModel = null;
		usedColDescs.clear();
		formulaToSection.clear();

		currentRecord = null;
		currentGroup = null;
		communicator = null;
		javaFormula = null;
		if (group != null) {
			if (!group.isDestroyed() && group.activeCount() == 0) {
				group.destroy();
			}
			group = null;
		}

		if (this instanceof JSubReportEngine) {
			((JSubReportEngine) this).clearCache();
		}
		if (logger.isDebugEnabled()) {
			long e = System.currentTimeMillis();
			Timestamp d = new Timestamp(e);
			String it = this.toString() + '@';
			logger.debug("Trace info" + '\n' + it + "clear memory at@" + d + "@spend time@"
					+ (e - startRun) + "ms");
		}
	}

	/**
	 * Closes through fwModel when it exists, otherwise recordModel, forcing the connection closed
	 * even for sub-reports whose run() turned closing off, then ends the query engine; failures
	 * are rethrown unchecked.
	 */
	void closeConnectionOnFinish() {
		try {
			if (fwModel != null) {
				fwModel.setCloseConnection(true);
				fwModel.close();
			} else {
				recordModel.setCloseConnection(true);
				recordModel.close();
			}
			if (engine != null) {
				engine.end();
			}
		} catch (Throwable e) {
			throw rethrow(e);
		}
	}

	/**
	 * Appends one descriptor per name, reusing the usedColDescs entry so repeated names share an
	 * object; a null list adds nothing.
	 */
	private void addUsedColumns(Vector/*<DbColDesc>*/ assistCol,
			Vector/*<String>*/ cols) {
		if (cols == null) {
			return;
		}
		DbColDesc cd;
		for (int i = 0, size = cols.size(); i < size; i++) {
			String col = (String) cols.elementAt(i);
			cd = (DbColDesc) usedColDescs.get(col);
			if (cd == null) {
				cd = getSQLType(col);
				cd.setColName(col);

				usedColDescs.put(col, cd);
			}
			assistCol.addElement(cd);
		}
	}

	/**
	 * Collects full group names and branch indexes along the chain for the formula container, then
	 * appends a descriptor for each formula that checkDAG() returns, flagging constants.
	 * Non-hierarchical engines then also get any cached descriptor not yet present, including
	 * database columns added by addUsedColumns(). If checkDAG() returns null, frmlsBuff becomes
	 * null and nothing is appended.
	 */
	private void addFormulaCols(Vector/*<DbColDesc>*/ cols) {
		GroupModel model = reportModel;
		Vector groupNames = new Vector();
		Hashtable branchToIndex = new Hashtable();
		do {
			groupNames.addElement(model.getFullGroupByName());
			if (model.getBranchName() != null) {
				branchToIndex.put(model.getBranchName(), new Integer(model.getGroupIndex()));
			}
		} while ((model = model.nextToMe()) != null);
		if (frmlsBuff != null && engine != null) {
			RptFormulaContainer rpt = engine.getFormulaContainer();
			if (fldToBranch != null) {
				rpt.setFldToBranch(fldToBranch);
			}
			if (branchToIndex.size() > 0) {
				rpt.setBranchToGroupIdx(branchToIndex);
			}
			if ((frmlsBuff = rpt.checkDAG(null, formulaToSection, groupNames, getParameters())) != null) {
				for (Enumeration enumeration = frmlsBuff.keys(); enumeration
						.hasMoreElements();) {
					String name = (String) enumeration.nextElement();
					JetRptFormula formula = (JetRptFormula) frmlsBuff.get(name);
					DbColDesc cd = (DbColDesc) usedColDescs.get(name);
					if (cd == null) {
						cd = formula.getColDesc();
						cd.setColName(name);
						usedColDescs.put(name, cd);
					}
					if (formula.isConstant()) {
						cd.setConstant(true);
					}
					cols.addElement(cd);
				}
				// the hds engine adds its db columns itself
				if (!(engine != null && engine instanceof UHDSEngine)) {
					for (Enumeration enumeration = usedColDescs.keys(); enumeration
							.hasMoreElements();) {
						String name = (String) enumeration.nextElement();
						DbColDesc cd = (DbColDesc) usedColDescs.get(name);
						if (!cols.contains(cd)) {
							cols.addElement(cd);
						}
					}
				}
			}
		}
	}

	/**
	 * Builds the data buffer, sets ORDER BY columns, obtains a ResultSet or hierarchical dataset
	 * and binds it to the record models, then starts the data buffer and creates currentRecord,
	 * which wakes fetch(). The token is held during setup, released while the query runs, taken
	 * again and released before grouping. Failures are logged, sent to listeners and the
	 * communicator, and stop the engine.
	 */
	public void run() {
		// Puts this run's log key on the logging context of the current thread.
		if (logKey != null && !logKey.equals(JRLoggingUtil.getNDC())) {
			JRLoggingUtil.setNDC(logKey);
		}
		long waiting = 0;
		// waiting is the time since the token was last released, e.g. started at 1000 ms and
		// checked at 1250 ms passes 250.
		if (!noToken) {
			waiting = System.currentTimeMillis() - tokenStart;
			token.checkToken(this, waiting, true);
			hasToken = 1;
			tokenStart = System.currentTimeMillis();
		}
		try {
			initDataBuffer();
			Vector[] orderVector = null;
			if (engine != null) {
				orderVector = buildOrderVectors();
			}
			boolean fastPass = false;
			if (fastPass) {
				dataBuffer.getDbBuffer().setFastPass(true);
			}
			// The token is released while the query executes.
			if (!noToken) {
				waiting = System.currentTimeMillis() - tokenStart;
				token.checkToken(this, waiting, false);
				hasToken = -1;
			}
			if (engine != null) {
				if (engine.supportOrderBy()) {
					if (orderVector != null) {
						engine.setOrderBy(orderVector[0], orderVector[1]);
					}
				}
				Clocker t = new Clocker();
				engine.setID(this.id);

				long fetchtime = System.currentTimeMillis();
				ResultSet rs = engine.getResultSet();
				fetchTime = (int) (System.currentTimeMillis() - fetchtime);
				t.output("Get ResultSet");
				if (rs != null) {
					// When the result set's metadata changed, both record models get the engine's
					// recomputed column map before binding.
					if (engine.metaChanged(rs)) {
						int map[] = engine.updateColMap(rs);
						if (this.fwModel != null) {
							fwModel.setColumnMap(map);
						}
						recordModel.setColumnMap(map);
					}
					recordModel.setResultSet(rs, engine);
					if (this.fwModel != null) {
						fwModel.setResultSet(rs, engine);
					}
				} else {
					if (engine instanceof UHDSEngine) {
						long fetchtime2 = System.currentTimeMillis();
						JRHierarchicalDataset hj = ((UHDSEngine) engine)
								.getHierarchicalDataset();
						fetchTime = (int) (System.currentTimeMillis() - fetchtime2);
						recordModel.setHDS(hj, engine);
						if (this.fwModel != null)
							fwModel.setHDS(hj, engine);
					}
				}
				// A sub-report leaves its connection open when its models close.
				if (this instanceof JSubReportEngine) {
					recordModel.setCloseConnection(false);
					if (this.fwModel != null) {
						fwModel.setCloseConnection(false);
					}
				}
			}

			if (!noToken && !(this instanceof JSubReportEngine)) {
				streamEngine.setToken(token);
			}
			// In multi-thread mode streaming starts before the buffer is filled; in single-thread
			// mode it starts after dataBuffer.start() below.
			if (!singleThread) {
				boolean sbs = dataBuffer.getRootModel()
						.isAllSortByServer();
				communicator.setDbBuffer(dataBuffer.getDbBuffer(), sbs);
				if (!(this instanceof JSubReportEngine)) {
					streamEngine.setSortByServer(sbs);
					streamEngine.startEngine();
				}
			}
			if (!noToken) {
				token.checkToken(this, 0, true);
				hasToken = 1;
				tokenStart = System.currentTimeMillis();
			}
			statusMessage = JResource.getMessage("ENG_GROUPING");
			progress = 50;

			Hashtable map = null;
			if (paramsBuff != null &&  !paramsBuff.isEmpty()) {
				map = new Hashtable(paramsBuff.size());
				for (Enumeration e = paramsBuff.keys(); e.hasMoreElements();) {
					Object key = e.nextElement();
					map.put(key,((ParamDesc) paramsBuff.get(key)).getValue());
				}
			}
			javaFormula.params = map;

			if (!noToken) {
				waiting = System.currentTimeMillis() - tokenStart;
				token.checkToken(this, waiting, false);
				hasToken = -1;
			}

			JetRptTable table = reportPanel.getTable();

			fldToX = new Hashtable();

			dataBuffer.setCommunicator(communicator);

			// 设置javaFormula的值
			this.updateSysDates();

			if (javaFormula != null)
				javaFormula.securityContext.set(secCxt);

			// A cached or rerun sub-report creates its cache on the first run from a clone of the
			// active record model, fwModel if present, and later runs reuse it.
			if (this instanceof JSubReportEngine
					&& (((JSubReportEngine) this).isCache() || isReRun())) {
				dataBuffer.setFirst(((JSubReportEngine) this).getCacheBuffer() == null);
				if (dataBuffer.isFirst()) {
					DbRecordModel model = fwModel != null ? fwModel
							: recordModel;
					((JSubReportEngine) this)
							.createCacheBuffer((DbRecordModel) model.clone());
				}

				dataBuffer.setCacheBuffer(((JSubReportEngine) this)
						.getCacheBuffer());
				dataBuffer.setCache(true);
			}
			dataBuffer.start("databuffer", "fetchengine", fwModel, true, table, fldToX, engine,deniedFlds,isDenyAll);
			currentRecord = recordModel.createRecord();
			reportPanel.getDataSource().setDbBuffer(dataBuffer.getDbBuffer());
			// Pairs with the wait in fetch(): currentRecord is set before this notification.
			if (!singleThread) {
				synchronized (this) {
					this.notifyAll();
				}
			}
			if (singleThread) {
				boolean sbs = dataBuffer.getRootModel()
						.isAllSortByServer();
				communicator.setDbBuffer(dataBuffer.getDbBuffer(), sbs);

				if (!(this instanceof JSubReportEngine)) {
					streamEngine.setSortByServer(sbs);
					streamEngine.startEngine();
				}
			}
			reportPanel.errorMsg = "";
		} catch (Throwable e) {
			if (logger.isFatalEnabled())
				logger.fatal("", e);
			progress = 100;
			try {
				reportPanel.setLevel(4);
			} catch (UserException e1) {
				if (logger.isErrorEnabled()) logger.error("", e1);
			}
			if (singleThread) {
				if (listeners != null) {
					int size = listeners.size();
					for (int i = 0; i < size; i++) {
						ThreadErrorListener el = (ThreadErrorListener) listeners
								.elementAt(i);
						el.ThreadException(Thread.currentThread(), e);
					}
				}
			} else {
				// The listener notification runs on its own thread; init() passes the throwable
				// into the anonymous runnable.
				new Thread(new Runnable() {
					Throwable e2;
					
					Runnable init(Throwable t){
						e2 = t;
						return this;
					}
					public void run() {
						progress = 100;
						if (listeners != null) {
							int size = listeners.size();
							for (int i = 0; i < size; i++) {
								ThreadErrorListener el = (ThreadErrorListener) listeners
										.elementAt(i);
								el.ThreadException(Thread.currentThread(), e2);
							}
						}
					}
				}.init(e)).start();
			}
			if (communicator!=null)
        		communicator.fault(e);
			this.stop();
		}

		String nfo = "Initializing "
				+ (this instanceof JSubReportEngine ? "SubEngine" : "MainEngine");
		t.output(nfo);
		EngineListenerTool.sendMsgOut(listeners, nfo);
		if (logger.isDebugEnabled()) {
			long e = System.currentTimeMillis();
			Timestamp d = new Timestamp(e);
			String it = this.toString() + '@';
			logger.debug("Trace info" + '\n' + it + nfo + " at@" + d + "@spend time@"
					+ (e - startRun) + "ms");
		}
	}

	/**
	 * True only when hasToken is 0.
	 */
	public boolean inWait() {
		return hasToken == 0 ? true : false;
	}

	public Communicator getCommunicator() {
		return communicator;
	}

	public void setLinkedRpt(boolean l) {
		linkedRpt = l;
	}

	/**
	 * Stops the data buffer, all communicator streams and the stream engine, each only if it
	 * exists.
	 */
	public void stop() {
		if (dataBuffer != null) {
			dataBuffer.stop();
		}
		if (communicator != null) {
			communicator.stopAll();
		}
		if (streamEngine != null) {
			streamEngine.stop();
		}
		if (logger.isDebugEnabled()) {
			long e = System.currentTimeMillis();
			Timestamp d = new Timestamp(e);
			String it = this.toString() + '@';
			logger.debug("Trace info" + '\n' + it + "stop at@" + d + "@spend time@"
					+ (e - startRun) + "ms");
		}
	}

	/**
	 * Returns a new vector that is empty when no sub-reports are set.
	 */
	public Vector getSubReportPanels() {
		Vector v = new Vector();
		if (subReports != null) {
			for (Enumeration enumeration = subReports.elements(); enumeration
					.hasMoreElements();) {
				v.addElement(enumeration.nextElement());
			}
			return v;
		}
		return v;
	}

	public void addSpecFormula(SpecFormula temp) {
		specFormulas.addElement(temp);
	}

	public Dimension getAppletSize() {
		return new Dimension(reportPanel.appletWidth.get(),
				reportPanel.appletHeight.get());
	}

	public void setHasToken(int hasToken) {
		this.hasToken = hasToken;
	}

	/**
	 * Sums the time to obtain the result set with both record models' fetch times, fwModel
	 * counting only when present.
	 */
	public int getIOTime() {
		return fetchTime + recordModel.getFetchTime()
				+ ((fwModel == null) ? 0 : fwModel.getFetchTime());
	}

	public void addFinishedListener(FinishedListener f) {
		if (finished == null) {
			finished = new Vector(3);
		}
		if (!finished.contains(f)) {
			finished.addElement(f);
		}
	}

	public boolean isReRunSave() {
		return this.reRunSave;
	}

	public void setReRun(boolean reRun) {
		this.reRun = reRun;
	}

	public boolean isReRun() {
		return reRun;
	}

	/**
	 * Runs the setup steps up to the data buffer without fetching, then returns the record size of
	 * a DbBuffer over the resulting record model.
	 */
	public int getRecordLength() throws Exception {
		super.preinitEngine();
		engine.initParameters();
		engine.start();
		tabFldsBuff = engine.getDbFlds();
		frmlsBuff = engine.getFormulas();
		initDataBuffer();
		DbBuffer buf = new DbBuffer(recordModel);
		return buf.getRecordSize();
	}	

	public void setPipe(boolean isPipe) {
		this.isPipe = isPipe;
	}

	public void setSubReportPanel(JetRptReportPanel reportPanel) {
		subReportPanel = reportPanel;
	}

	public JetRptReportPanel getSubReportPanel(String path) {
		if (subReports != null) {
			return (JetRptReportPanel) subReports.get(path);
		}
		return null;
	}

	public boolean hasToken() {
		return hasToken > 0 ? true : false;
	}

	/**
	 * Keys are each panel's instance name plus .cls; a null vector leaves the current table
	 * unchanged.
	 */
	public void setSubReportPanel(Vector v) {
		if (v != null) {
			if (subReports == null) {
				subReports = new Hashtable();
			} else if (subReports.size() > 0) {
				subReports.clear();
			}
			for (int i = 0; i < v.size(); i++) {
				JetRptReportPanel panel = (JetRptReportPanel) v.elementAt(i);
				subReports.put(panel.getInstName() + ".cls", panel);
			}
		}
	}

	public void setSubReportPanel(Hashtable subReports) {
		this.subReports = subReports;
	}

	/**
	 * 取sql语句	 
	 */
	public String getSqlStatement() {
		// Prepares the query as runReport() does, including sort order and the data buffer, so the
		// returned SQL reflects them; errors are logged and an empty string returned.
		try {
			engine.initParameters();
			Vector[] ret = buildSortVectors();
			if (engine.supportOrderBy()) {
				if (ret != null) {
					engine.setOrderBy(ret[0], ret[1]);
				}
			}
			engine.start();
			initDataBuffer();
			return engine.getSqlStatement();
		} catch (Exception e) {
			if(logger.isErrorEnabled()) logger.error("",e);
			return "";
		}
	}

	/**
	 * Returns the engine's current SQL without preparing anything; "" when there is no engine.
	 */
	public String getSqlStatementOnly() {
		if (engine != null) {
			return engine.getSqlStatement();
		}
		return "";
	}

	/**
	 * Only a UPsqlQueryEngine provides the join condition; other engines log an error and get
	 * null.
	 */
	public String getInnerJoinCnd() {
		if (engine instanceof UPsqlQueryEngine) {
			return ((UPsqlQueryEngine) engine).getInnerJoinCnd();
		}
		if (logger.isErrorEnabled())
			logger.error("", new Exception("Can not get join string from other then Psql Queries."));
		return null;
	}

	public String getWhereCnd() {
		if (engine instanceof UPsqlQueryEngine) {
			return ((UPsqlQueryEngine) engine).getWhereCnd();
		}
		if (logger.isErrorEnabled())
			logger.error("", new Exception("Can not get where string from other then Psql Queries."));
		return null;
	}

	/**
	 * Tells group models which slice of the hierarchical columns holds their fields and returns a
	 * Boolean per branch name for the record models. slotLens holds each table's start offset and
	 * slots its column count, both indexed like groupNameInOrder. With one leaf branch it walks
	 * the chain, giving each table with a positive count to the next group model, and binds the
	 * preprocess column from the last table. With several, each leaf and then its previous models
	 * get ancestor slices.
	 */
	private Hashtable bindGroupDetails(DbColDesc[] formule, Vector slotLens,
			Vector slots, Vector groupNameInOrder) {
		int gnum = groupables.size();
		Vector vrecord = new Vector();
		int slot = -1;
		int size = -1;
		Hashtable result = new Hashtable();
		for (Enumeration enumeration = groupables.keys(); enumeration
				.hasMoreElements();) {
			Object branch = enumeration.nextElement();

			GroupModel leaf = ((LeafGroupList) groupables.get(branch))
					.getLeafModel();
			if (gnum == 1) {
				String name = (String) groupNameInOrder
						.lastElement();
				GroupModel model = reportModel.nextGroupModel();
				// The last table is left for the preprocess binding: with counts [2, 0, 3] the
				// first model takes table 0's slice, table 1 is skipped and table 2 is searched
				// below.
				int len = slots == null ? 0 : slots.size() - 1;
				int cslot;
				for (int i = 0; i < len; i++) {
					slot = ((Integer) slots.elementAt(i)).intValue();
					cslot = ((Integer) slotLens.elementAt(i)).intValue();
					if (model != null && slot > 0) {
						model.setDBFieldValues(formule, cslot, slot,
								recordModel);
						model = model.nextGroupModel();
					}
				}
				if (model != null) {
					DbColDesc pre = model.getPreprocess();
					if (pre != null) {
						slot = ((Integer) slots.lastElement()).intValue();
						cslot = ((Integer) slotLens.lastElement()).intValue();
						// The preprocess column is found by name among the last table's columns
						// and bound alone, with a count of 1.
						for (int i = 0; i < slot; i++) {

							if (pre.colName.equals(formule[cslot + i].colName)) {
								formule[cslot + i].setGroupLevel(true);
								model.setDBFieldValues(formule, cslot + i, 1,
										recordModel);
								break;
							}
						}
					}
				}
				if (model != null) {
					result.put(name, new Boolean(true));
				} else {
					result.put(name, new Boolean(false));
				}
				return result;
			}

			String branchName = (String) branch;
			int index = groupNameInOrder.indexOf(branchName);
			if (leaf.prevGroupModel() != null) {
				DbRecordModel dbrm;

				if (index < 0) {//不在本分支就向上面找

					// Dotted segments are stripped until a table with a positive count is found,
					// e.g. R.A.x becomes R.A; the leaf then uses that table's record model and
					// binds only its preprocess column there.
					do {
						branchName = branchName.substring(0, branchName
								.lastIndexOf("."));
						index = groupNameInOrder.indexOf(branchName);
					} while (!(index > -1 && ((Integer) slots.elementAt(index))
							.intValue() > 0));

					dbrm = recordModel.get(branchName);
					result.put(branchName, new Boolean(true));
					DbColDesc pre = leaf.getPreprocess();
					if (pre != null) {
						slot = ((Integer) slots.elementAt(index)).intValue();
						int cslot = ((Integer) slotLens.elementAt(index)).intValue();
						for (int i = 0; i < slot; i++) {

							if (pre.colName.equals(formule[cslot + i].colName)) {
								formule[cslot + i].setGroupLevel(true);
								leaf.setDBFieldValues(formule, cslot + i, 1,
										dbrm);
								break;
							}
						}
					}

				} else {
					dbrm = recordModel.get(branchName);
					result.put(branchName, new Boolean(false));
					// A leaf whose branch is a table keeps that branch's record model but receives
					// the slice of its nearest ancestor table with a positive count, found by
					// stripping segments first.
					do {
						branchName = branchName.substring(0, branchName
								.lastIndexOf("."));
						index = groupNameInOrder.indexOf(branchName);
						if (index > -1) {
							slot = ((Integer) slots.elementAt(index))
									.intValue();
						} else
							slot = 0;

					} while (slot <= 0);
					leaf.setDBFieldValues(formule, ((Integer) slotLens
							.elementAt(index)).intValue(), slot, dbrm);

				}

				// Further ancestor slices go up the chain of previous models, one model per
				// ancestor table with columns; vrecord ensures each model is bound only once
				// across all leaves.
				while (leaf.prevGroupModel() != null) {
					int i = branchName.lastIndexOf(".");
					if (i != -1) {
						branchName = branchName.substring(0, i);
						index = groupNameInOrder.indexOf(branchName);
						slot = 0;
						if (index > -1) {
							slot = ((Integer) slots.elementAt(index))
									.intValue();
						}
						if (slot <= 0)
							continue;
						leaf = leaf.prevGroupModel();
						if (!vrecord.contains(leaf)) {
							leaf.setDBFieldValues(formule, ((Integer) slotLens
									.elementAt(index)).intValue(), slot, dbrm);
							vrecord.addElement(leaf);
						}
					} else
						break;
				}
			} else {
				// A leaf with no previous model just gets its branch's record model.
				leaf.setRecordModel(recordModel.get(branchName));
				result.put(branchName, new Boolean(false));
			}
		}
		return result;
	}

	/**
	 * Returns [columns, ASC or DESC] for the server ORDER BY, or null when there are none, and
	 * marks which group models the server sorts. Leading groups go to the server while
	 * sortOnServer() accepts them; with several leaf branches each leaf gets its sort group.
	 * Otherwise the report's sort group goes to the server when every group did, else it becomes
	 * the leaf's local sort group. With no server columns and no local sort group, the root is
	 * still marked server-sorted.
	 */
	Vector[] buildOrderVectors() {
		Vector[] ret = new Vector[2];
		ret[0] = new Vector();
		ret[1] = new Vector();
		//暂存引擎的orderby字段
		LeafGroupModel leaf = null;
		// a sub-report engine asks before its data buffer (and so its group model) is made
		if (reportModel == null)
			createGroupModel();
		GroupModel rmodel = reportModel;
		GroupModel model = rmodel.nextGroupModel();
		if (model == null) {
			if (engine.supportOrderBy()) {
				rmodel.sortByServer();
			}
			leaf = (LeafGroupModel) rmodel;
		} else {
			leaf = sortOnServer(model, ret[0], ret[1]);
		}
		if (groupables.size() >= 2) {
			Hashtable sorts = JGroupInitializer.createSortGroups(
					reportPanel, this, universe, usedColDescs);
			for (Enumeration enumeration = sorts.keys(); enumeration
					.hasMoreElements();) {
				Object k = enumeration.nextElement();
				leaf = ((LeafGroupList) groupables.get(k)).getLeafModel();
				if (leaf.getSortGroupInLeaf() == null) {
					leaf.setSortGroupInLeaf((GroupModel) sorts
							.get(k));
				}
			}
			if (leaf == null)
				leaf = rmodel.getLeaf();
		} else {
			boolean allSortOnServer = leaf != null;
			if (leaf != null) {
				if (engine.supportOrderBy()) {
					rmodel.sortByServer();
				}
				GroupModel sg = JGroupInitializer.createSortGroup(
						reportPanel, this, universe, usedColDescs);
				if (sg != null) {
					if (sortOnServer(sg, ret[0], ret[1]) == null)
						leaf.setSortGroupInLeaf(sg);
				}
			}
			leaf = rmodel.getLeaf();
			if (!allSortOnServer) {
				if (leaf.getSortGroupInLeaf() == null)
					leaf.setSortGroupInLeaf(JGroupInitializer.createSortGroup(
							reportPanel, this, universe, usedColDescs));
			}
		}

		if (ret[0].size() == 0) {
			ret = null;
		}

		if (ret == null && leaf.getSortGroupInLeaf() == null) {
			rmodel.sortByServer();
		}
		return ret;
	}

	/**
	 * Walks the report tree collecting server sort columns: report-level sortBy entries naming
	 * database fields or parameters are appended, then group-by fields are inserted in front in
	 * group order, replacing any earlier entry of the same name. For example, sortBy [B] with
	 * groups A then C gives [A, C, B]. Subtrees other than report, group and page panels are
	 * skipped.
	 */
	Vector[] buildSortVectors() {
		Vector[] ret = new Vector[2];
		ret[0] = new Vector(5);
		ret[1] = new Vector(5);
		int index = -1;
		boolean groupSortStopped = false;
		TreeIterater ti = new TreeIterater(reportPanel, false);
		JetObject obj;
		while ((obj = (JetObject) ti.next()) != null) {
			if (obj instanceof JetRptReportPanel) {
				Vector sortBy = ((JetRptReportPanel) obj).sortBy.get();
				Vector sortOrder = ((JetRptReportPanel) obj).sortOrder.get();
				for (int i = 0; i < sortBy.size(); i++) {
					String colName = ((String) sortBy.elementAt(i)).toUpperCase();
					String order = (String) sortOrder.elementAt(i);
					JetUResourceEntity colobj = universe.getResourceByName(
							this.dataSourceName, this.uQueryName, colName);
					if (colobj != null
							&& (colobj instanceof JetUDBField || colobj instanceof JetUParameter)
							&& engine.supportOrderBy()) {
						ret[0].addElement(colName);
						// Any order other than ASCENDING is sent as DESC.
						if (order.equals("ASCENDING")) {
							ret[1].addElement("ASC");
						} else {
							ret[1].addElement("DESC");
						}
					}
				}
				continue;
			}
			if (obj instanceof JetRptGroupPanel) {
				JetRptGroupPanel panel = (JetRptGroupPanel) obj;
				String groupName = panel.groupBy.get();
				String groupOrder = panel.groupOrder.get();
				if (!groupSortStopped) {
					JetUResourceEntity colobj = universe.getResourceByName(
							this.dataSourceName, this.uQueryName, groupName);
					if (colobj != null
							&& (colobj instanceof JetUDBField || colobj instanceof JetUParameter)
							&& engine.supportOrderBy() && panel.specFunc.get() == -1
							&& (panel.specNames.get() == null || panel.specNames.get().size() == 0)
							&& !groupOrder.equals("ORIGINAL")) {
						int pos = ret[0].indexOf(groupName);
						if (pos != -1) {
							ret[0].removeElementAt(pos);
							ret[1].removeElementAt(pos);
						}
						index++;
						ret[0].insertElementAt(groupName, index);
						if (groupOrder.equals("ASCENDING")) {
							ret[1].insertElementAt("ASC", index);
							continue;
						}
						if (groupOrder.equals("DESCENDING")) {
							ret[1].insertElementAt("DESC", index);
						}
						continue;
					}
					// groups below the first one that can't be sorted on the server are sorted locally
					groupSortStopped = true;
				}
				continue;
			}
			if (!(obj instanceof JetRptPagePanel)) {
				ti.skipBranch();
			}
		}
		return ret;
	}

	/**
	 * Walks down from model while each group-by names a database field with no specified order or
	 * spec function and the engine supports ORDER BY, adding its column and direction and marking
	 * it server-sorted. Returns the last leaf marked, or null when it stops before any leaf.
	 */
	private LeafGroupModel sortOnServer(GroupModel model, Vector sortBy,
			Vector orderBy) {
		String groupName;

		JetUResourceEntity colobj;
		DbColDesc specFunc;
		LeafGroupModel leaf = null;
		do {
			groupName = model.getGroupByName();
			colobj = universe.getResourceByName(this.dataSourceName,
					this.uQueryName, groupName);
			if (colobj == null || !(colobj instanceof JetUDBField)) {
				return leaf;
			}
			specFunc = model.getSpecFunc();
			if (model.isSpecifiedOrder() || specFunc != null) {
				return leaf;
			}

			// A null order still marks the model server-sorted but adds no column.
			String orderType = mapOrderToDBMS(model.getOrderBeforeGrouping());
			if (!engine.supportOrderBy()) {
				return leaf;
			}
			if (orderType != null) {
				sortBy.addElement(groupName);
				orderBy.addElement(orderType);
			}
			model.sortByServer();
			if (model instanceof LeafGroupModel) {
				leaf = (LeafGroupModel) model;
			}
		} while ((model = model.nextGroupModel()) != null);
		return leaf;
	}

	public boolean isFFP() {
		return false;
	}

	public void setDHTML(boolean dhtml) {
		isDHTML = dhtml;
	}

	public void setDHTMLLevel(int level) {
		dhtmlLevel = level;
	}

	public int getDHTMLLevel() {
		return dhtmlLevel;
	}

	public boolean isDHTML() {
		return isDHTML;
	}

	public void setReRunSave(boolean reRun) {
		this.reRunSave = reRun;
	}

	public void setAllowFFP(boolean allow) {
		this.allowFFP = allow;
	}

	/**
	 * Returns the engine's current connection if any; otherwise fills a missing URL, user,
	 * password and driver from the universe's JDBC connection and asks ConnectionsBroker for one,
	 * giving null when that fails.
	 */
	public Connection getUsedConnection() {
		Connection con = getConnection();
		String URL = strURL, uid = strUID, pwd = strPSWD, jdbcDriver = strJdbcDriver;

		if (con != null)
			return con;

		Connection conn;
		JetUJDBCConnection jjc = null;
		JetUConnection jc = universe.getDatabase(dataSourceName).getConnection();
		if (jc != null && jc instanceof JetUJDBCConnection) {
			jjc = (JetUJDBCConnection) jc;
			if (URL == null)
				URL = jjc.getURL();
			if (uid == null)
				uid = jjc.getUID();
			if (pwd == null)
				pwd = jjc.getPSWD();
			if (jdbcDriver == null)
				jdbcDriver = jjc.getJdbcDriver();
		}

		try {
			conn = ConnectionsBroker.getConnection(URL, uid, pwd, jdbcDriver,
					jjc.getTransactionIsolation(), jjc.getReadOnly());
			return conn;
		} catch (Exception e) {
			conn = null;
		}
		return conn;
	}

	/**
	 * The unchecked generic cast lets any Throwable be thrown from methods that don't declare it;
	 * the RuntimeException return type only lets callers write throw rethrow(e).
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t)
			throws T {
		throw (T) t;
	}
	
	/**
	 * A parallel group panel gives its own branch name, and another group panel whose group-by is
	 * a hierarchical field gives that field's table full name. Otherwise the default minus its
	 * last dotted segment is used, e.g. R.A.B gives R.A and R gives R; null only when both fail
	 * and no default is given.
	 */
	private String findBranchName(JetRptGroupPanel panel, String defaultBranchName) {
		String ret = null;
		if (panel instanceof JetRptParallelGroupPanel){
			ret = ((JetRptParallelGroupPanel) panel).branchName.get();
		} else if (!(panel instanceof JetRptReportPanel) ){
			String fullGroupByName = panel.groupBy.get();
			JetObject co = this.universe.getResourceByName(this.dataSourceName, this.uQueryName, fullGroupByName);
			if (co instanceof JetUHDSField){
				ret = ((JetUHDSTable)co.getParent()).getFullName();
			}
		}
		if (ret == null && defaultBranchName != null){
			int index = defaultBranchName.lastIndexOf(".");
			if (index != -1){
				ret = defaultBranchName.substring(0,index);
			}else
				ret = defaultBranchName;
		}
		return ret;
	}

	public UQueryEngine getQueryEngine() {
		return engine;
	}

	public void setJavaFormula(JavaFormula javaFormula) {
		this.javaFormula = javaFormula;
	}

	public JavaFormula getJavaFormula() {
		return javaFormula;
	}

}
