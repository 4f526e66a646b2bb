/*
 * Keeps a bounded cache of report and catalog objects read from compiled files, keyed by file,
 * locale and style name. Callers load through loadObject, which returns the cached object when the
 * file has not changed since it was cached. Otherwise loadObject reads the file with JetCReader
 * and hands the result to addToCache, which evicts an unreferenced entry when the report or
 * catalog table is full. cacheReports, cacheCatalogs and cacheReportsWithStls preload files and
 * pin them in loadedObjects, so eviction and non-forced uncaching skip them. Caching stays off
 * until a cache size above zero is set, and concurrent loads of the same key are serialized
 * through pendingKeys and the cache object's monitor.
 */
package jet.jetc.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.Env;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.export.style.StyleLoader;
import jet.export.xml.LoadXSDException;
import jet.jetc.JetCReader;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.report.JetRptReportPanel;
import jet.universe.JetUUniverse;
import jet.util.EnginePerformance;
import jet.util.FontSets;
import jet.util.HashVector;

/**
 * Registers itself with ReportLoader on construction; the cache object's monitor serves both as
 * the lock for lookups and listings and for the wait/notify handshake in loadObject.
 */
public class JetCManager implements EnginePerformance {
	/**
	 * Maximum number of catalogs kept in cachedCatalogs; when both this and reportCacheSize are
	 * zero, isCache reports caching as off.
	 */
	private int catalogCacheSize = 0;

	private int reportCacheSize = 0;

	/**
	 * Entries pinned by the preload methods; a key here is skipped by findUnreferenced and by
	 * non-forced uncaching.
	 */
	private Hashtable loadedObjects;

	/**
	 * Every cached object by CacheKey, read both by key and by index.
	 */
	private HashVector cache;

	/**
	 * Catalog (JetUUniverse) subset of cache, counted against catalogCacheSize.
	 */
	private HashVector cachedCatalogs;

	/**
	 * Report (JetRptReportPanel) subset of cache, counted against reportCacheSize.
	 */
	private HashVector cachedReports;

	/**
	 * Last-modified time of each cached file, keyed by File, which loadObject compares to decide
	 * whether a cached object is stale.
	 */
	private Hashtable fileModTimes;

	/**
	 * Style file last-modified times keyed by style name; a name present here means its group was
	 * loaded for a cached entry.
	 */
	private Hashtable styleModTimes;

	/**
	 * Keys currently being read by some loadObject call; other calls for the same key wait until
	 * the key is removed.
	 */
	private Vector pendingKeys;

	/**
	 * When false, reports loaded through the public loadObject overloads are not stored, because
	 * putInCache skips them unless forced.
	 */
	private boolean loadedReportsCached = false;

	private boolean loadedCatalogsCached = false;

	/**
	 * Locale used by every key built without an explicit one, fixed at construction.
	 */
	private Locale defaultLocale = Locale.getDefault();

	/**
	 * Style name meaning no style; loadStyleGroup does nothing for it, and blank style names are
	 * shown as it.
	 */
	private String defaultStyleName = "None";

	private static JRLogger logger = (JRLogger) JRLogger
			.getLogger(JetCManager.class.getName());

	/**
	 * Shared by all instances; set once by cacheCatalogRefClass and holds one instance of each
	 * listed class that could be created.
	 */
	private static Vector catalogRefObjects = null;

	/**
	 * Static, so it is shared by all instances; a failed load leaves it false and the next call
	 * tries again.
	 */
	private static boolean reportRefCached = false;

	private static boolean engineRefCached = false;

	public JetCManager() {
		cachedCatalogs = new HashVector();
		cachedReports = new HashVector();
		cache = new HashVector();
		this.loadedObjects = new Hashtable();
		this.fileModTimes = new Hashtable();
		this.pendingKeys = new Vector();
		this.styleModTimes = new Hashtable();
		// Registers this instance with ReportLoader only after all tables exist.
		ReportLoader.setJetCManager(this);
	}

	public final void _uncacheJetc(Vector v, boolean force) {
		int nCache;
		// Works on a copy because v may be cachedCatalogs or cachedReports itself, which
		// removeFromCache shrinks during the loop.
		v = (Vector) v.clone();
		int numCachedRpts = v.size();

		for (int j = 0; j < numCachedRpts; j++) {
			File file;
			Object ob = v.elementAt(j);
			// Entries may be CacheKeys, when a cached table is passed in, or plain path strings
			// from callers.
			if (ob instanceof CacheKey) {
				file = ((CacheKey) ob).getFile();
			} else {
				file = new File((String) ob);
			}
			nCache = cache.size();
			CacheKey key = null;
			// Scans backward so removing an element does not shift the ones still to be visited;
			// every locale and style variant of the file is dropped.
			for (int i = nCache - 1; i >= 0; i--) {
				key = (CacheKey) cache.elementAt(i);
				File keyFile = key.getFile();
				// Pinned entries survive unless force is true.
				if (keyFile.equals(file) && (loadedObjects.get(key) == null || force)) {
					this.removeFromCache(key);
				}
			}
		}
	}

	public Hashtable cacheCatalogs(Vector v) {
		// Grows the catalog limit so every listed file fits, e.g. 5 paths with a limit of 3 raise
		// it to 5.
		if (v.size() > catalogCacheSize) {
			setCatCacheSize(v.size());
		}
		return cacheFiles(v);
	}

	/**
	 * Loads each path under the default locale and style with force set, so the loaded-caching
	 * flags do not block it, then pins the result only if it actually reached the cache. Failures
	 * are collected as path to exception instead of stopping the loop; an empty table means every
	 * file loaded.
	 */
	private Hashtable cacheFiles(Vector v) {
		File fCur = null;
		Hashtable badReports = new Hashtable();
		for (int i = 0; i < v.size(); i++) {
			fCur = new File((String) v.elementAt(i));
			CacheKey key = new CacheKey(fCur, defaultLocale, defaultStyleName);
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(fCur);
				JetObject jetc = this.loadObject(fCur, fis, true, true);
				if (cache.get(key) != null)
					loadedObjects.put(key, jetc);
			} catch (Exception ex) {
				badReports.put(v.elementAt(i), ex);
			} finally {
				// The stream is closed here whether or not loading succeeded, and errors from
				// closing are ignored.
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception closeEx) {
					}
				}
			}
		}
		return badReports;
	}

	/**
	 * Loads jet.bean.JREngine once per JVM; a failure is logged and leaves the flag false, so a
	 * later call retries.
	 */
	public void cacheEngineRefClass() {
		if (engineRefCached)
			return;
		try {
			Class.forName("jet.bean.JREngine");
			engineRefCached = true;
		} catch (Exception kaboom) {
			if (logger.isErrorEnabled()) {
				logger.error("", kaboom);
			}
		}
	}

	public void cacheCatalogRefClass() {
		// Returns at once after the first call, even if that call instantiated none of the
		// classes, because the vector is assigned before the loop.
		if (catalogRefObjects != null)
			return;
		if (logger.isDebugEnabled()) {
			logger.debug("Caching catalog referred java classes...");
		}
		// Fully qualified names tried in order; each one that loads and has a public no-argument
		// constructor yields one instance.
		String[] catalObCalss = { "jet.connect.Db", "jet.connect.DbBigInt", "jet.connect.DbBinary", "jet.connect.DbBit", "jet.connect.DbChar",
				"jet.connect.DbColDesc", "jet.connect.DbDate", "jet.connect.DbDecimal", "jet.connect.DbDouble", "jet.connect.DbTime",
				"jet.connect.DbTimestamp", "jet.controls.JetBoolean", "jet.controls.JetColumnName", "jet.controls.JetEnumeration",
				"jet.controls.JetNumber", "jet.controls.JetPassword", "jet.controls.JetReference", "jet.controls.JetString",
				"jet.controls.JetStringList", "jet.formula.AggDesc", "jet.formula.Average", "jet.formula.DataTypeDef", "jet.formula.fBinaryArray",
				"jet.formula.fBoolArray", "jet.formula.fBoolRange", "jet.formula.fCurArray", "jet.formula.fCurRange", "jet.formula.fCurrency",
				"jet.formula.fDateArray", "jet.formula.fDateRange", "jet.formula.fDateTimeArray", "jet.formula.fDateTimeRange",
				"jet.formula.fImage", "jet.formula.fImageArray", "jet.formula.fIntArray", "jet.formula.fIntRange", "jet.formula.fNumArray",
				"jet.formula.fNumRange", "jet.formula.FormulaClassLoader", "jet.formula.FormulaInfo", "jet.formula.fStrArray",
				"jet.formula.fStrRange", "jet.formula.fText", "jet.formula.fTimeArray", "jet.formula.fTimeRange", "jet.formula.ParamDesc",
				"jet.formula.SqlwNode", "jet.formula.SymbolInfo", "jet.formula.VarsTable", "jet.universe.JetUBuildInClassNode",
				"jet.universe.JetUConnection", "jet.universe.JetUDatabase", "jet.universe.JetUDocNode", "jet.universe.JetUField",
				"jet.universe.JetUFileQuery", "jet.universe.JetUFileQueryField", "jet.universe.JetUFldQueryField", "jet.universe.JetUFmlQueryField",
				"jet.universe.JetUFormula", "jet.universe.JetUJDBCConnection", "jet.universe.JetUJdbcSupportInfo", "jet.universe.JetUJDBCTypeInfo",
				"jet.universe.JetUParameter", "jet.universe.JetUProcedure", "jet.universe.JetUProcField", "jet.universe.JetUProcParameter",
				"jet.universe.JetUQuery", "jet.universe.JetUSummary", "jet.universe.JetUTable", "jet.universe.JetUTableView",
				"jet.universe.JetUUDSField", "jet.universe.JetUUniverse", "jet.universe.JetUUserDataSource", "jet.universe.JetUUserDefinedClassNode",
				"jet.universe.JetUView", "jet.universe.JetUWhereFormula", "jet.universe.JetUWherePortion", "jet.universe.SupportedSQLType",
				"jet.universe.UDebug", "jet.universe.UMapTable", "jet.universe.engine.UFakeColumn", "jet.universe.engine.UFakeTable",
				"jet.universe.engine.UFileQueryEngine", "jet.universe.engine.UProcedureEngine", "jet.universe.engine.UPsqlQueryEngine",
				"jet.universe.engine.UQueryEngine", "jet.universe.engine.UUDSEngine", "jet.universe.psql.JetFileQuery",
				"jet.universe.psql.JetStmtSelCol", "jet.universe.psql.JetRptPsqlQuery", "jet.universe.psql.JetPsqlQuery",
				"jet.universe.psql.JetPsqlTable", "jet.universe.psql.JetPsqlSelColumn", "jet.universe.psql.JetPsqlColumn",
				"jet.universe.psql.JetPsqlJoin", "jet.universe.psql.JetPsqlCondition", "jet.universe.psql.JetPsqlAndCondition",
				"jet.universe.psql.FileQuery", "jet.universe.psql.RptPsqlFormulaColumn", "jet.universe.psql.BadFileQueryException",
				"jet.universe.psql.JetSCGroup", "jet.universe.psql.JoinsImpl", "jet.universe.psql.RptPsqlFormulaColumn",
				"jet.universe.psql.RptPsqlNameFinder", "jet.universe.psql.RptPsqlTools", "jet.universe.psql.WhereClauseParser",
				"jet.util.TreeIterater", "toolkit.db.DbTools", "toolkit.db.PsqlColumn", "toolkit.db.PsqlJoin", "toolkit.db.PsqlQuery",
				"toolkit.db.PsqlSelColumn", "toolkit.db.PsqlTable", "toolkit.db.sql.Token", "toolkit.db.sql.CritNode", "toolkit.db.sql.TKTreeNode",
				"toolkit.db.sql.Predicate", "toolkit.db.sql.PredicateComparison", "toolkit.db.sql.RowValueConstructor",
				"toolkit.db.sql.RowValueConstructorElement", "toolkit.db.sql.ValueExpression", "toolkit.db.sql.NumericValueExpression",
				"toolkit.db.sql.Term", "toolkit.db.sql.Factor", "toolkit.db.sql.NumericPrimary", "toolkit.db.sql.ValueExpressionPrimary",
				"toolkit.db.sql.Literal", "toolkit.db.sql.CompOprt", "toolkit.db.StmtSelCol", "jet.universe.psql.RptPsqlQuery"
		};
		int lpIndex = 0;
		int clsCnt = catalObCalss.length;
		Class clsCur = null;
		Vector failClass = null;
		// The failure list exists only when debug logging is on, so every use of it sits behind
		// the same check.
		if (logger.isDebugEnabled())
			failClass = new Vector(0);
		catalogRefObjects = new Vector();
		for (lpIndex = 0; lpIndex < clsCnt; lpIndex++) {
			try {
				clsCur = Class.forName(catalObCalss[lpIndex]);
				// getConstructors returns only public constructors, so a class whose no-argument
				// constructor is not public is counted as a failure.
				Constructor[] cs = clsCur.getConstructors();
				int cons = cs == null ? 0 : cs.length;
				Class[] ps;
				boolean f = false;
				// only classes with a no-argument constructor can be instantiated here
				for (int i = 0; i < cons; i++) {
					ps = cs[i].getParameterTypes();
					if (ps == null || ps.length == 0) {
						f = true;
						break;
					}

				}
				if (f)
					catalogRefObjects.addElement(clsCur.newInstance());
				else if (logger.isDebugEnabled())
					failClass.addElement(catalObCalss[lpIndex]);

			} catch (Exception kaboom) {
				// Load, instantiation and access errors all land here and are only recorded as
				// failures.
				if (logger.isDebugEnabled())
					failClass.addElement(catalObCalss[lpIndex]);
			}
		}
		if (logger.isDebugEnabled()) {
			int n = failClass.size();
			if (n > 0) {
				logger.debug("");
				logger.debug("!!! !!! !!! !!! Failed Classes !!! !!! !!! !!! !!! !!!");
				for (int i = 0; i < n; i++) {
					logger.debug((String) failClass.elementAt(i));
				}
			}

		}

	}

	/**
	 * Same class and retry behavior as cacheEngineRefClass, but with its own flag.
	 */
	public void cacheReportRefClass() {
		if (reportRefCached)
			return;
		try {
			Class.forName("jet.bean.JREngine");
			reportRefCached = true;
		} catch (Exception kaboom) {
			if (logger.isErrorEnabled()) {
				logger.error("", kaboom);
			}
		}
	}

	public Hashtable cacheReports(Vector v) {
		// Like cacheCatalogs, but raises the report limit.
		if (v.size() > reportCacheSize) {
			setRptCacheSize(v.size());
		}
		return cacheFiles(v);
	}

	/**
	 * Each entry has the form path(style), e.g. /r/a.cls(Blue) gives file /r/a.cls and style Blue,
	 * cached under the default locale. An entry without "(" makes substring throw before the try,
	 * so that exception leaves the method instead of being recorded.
	 */
	private Hashtable cacheStyledReports(Vector v) {
		Hashtable badReports = new Hashtable();
		String curPath = "";
		for (int i = 0; i < v.size(); i++) {
			curPath = (String) v.elementAt(i);
			String filename = curPath.substring(0, curPath.lastIndexOf("("));
			String styleName = curPath.substring(curPath.lastIndexOf("(") + 1, curPath.lastIndexOf(")"));
			File file = new File(filename);
			CacheKey ckey = new CacheKey(file, defaultLocale, styleName);
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				JetObject jetc = this.loadObject(file, fis, true, true, defaultLocale, styleName);
				// Pinned only if addToCache accepted the object.
				if (cache.get(ckey) != null) {
					loadedObjects.put(ckey, jetc);
				}

			} catch (Exception ex) {
				badReports.put(v.elementAt(i), ex);
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception closeEx) {
					}
				}
			}
		}
		return badReports;
	}

	/**
	 * Grows the report limit first so every listed entry can be kept; failures are returned as
	 * path(style) mapped to exception.
	 */
	public Hashtable cacheReportsWithStls(Vector v) {
		if (v.size() > reportCacheSize) {
			setRptCacheSize(v.size());
		}
		return cacheStyledReports(v);
	}

	/**
	 * Does nothing for a key that is not in cache. Otherwise drops the key from every table and
	 * marks the object uncached, freeing its memory only when no caller still holds a reference.
	 */
	private final void removeFromCache(CacheKey key) {
		JetObject ob = (JetObject) cache.get(key);
		if (ob != null) {
			JetRootable cr = null;
			if (ob instanceof JetRootable)
				cr = (JetRootable) ob;
			loadedObjects.remove(key);
			cache.remove(key);
			cachedCatalogs.remove(key);
			cachedReports.remove(key);
			fileModTimes.remove(key);
			if (cr != null) {
				cr.setCached(false);
				if (cr.getRefCount() == 0)
					cr.clearMem();
			}
		}
	}

	/**
	 * Entries use the form path.cls(style); e.g. for /r/a.cls(Blue), lastIndexOf(".cls(") is 4, so
	 * the file is characters 0 to 7 (/r/a.cls) and the style runs from 9 to the last ")" (Blue).
	 */
	private final void uncacheStyledReports(Vector v, boolean force) {
		String filename;
		int nCache;
		File fileCur;
		String curName;

		CacheKey key;
		File fileCacheCur;
		int numCachedRpts = v.size();

		for (int j = 0; j < numCachedRpts; j++) {
			curName = (String) v.elementAt(j);
			filename = curName.substring(0, curName.lastIndexOf(".cls(") + 4);
			String style = curName.substring(curName.lastIndexOf(".cls(") + 5, curName.lastIndexOf(")"));
			fileCur = new File(filename);
			nCache = cache.size();
			key = null;

			for (int i = 0; i < nCache; i += 1) {
				key = (CacheKey) cache.elementAt(i);
				fileCacheCur = key.getFile();
				String styleName = key.getStyleName();
				// A cached key with a blank style counts as the default style, so an entry ending
				// in (None) matches it.
				if (styleName.trim().length() <= 0) {
					styleName = defaultStyleName;
				}
				// Style matching ignores case; only the first matching key per entry is removed,
				// and the break keeps the forward index valid after that removal.
				if (fileCacheCur.equals(fileCur) && (loadedObjects.get(key) == null || force) && style.equalsIgnoreCase(styleName)) {
					removeFromCache(key);
					break;
				}

			}
		}
	}

	/**
	 * Returns the first key whose object has no outstanding references and is not pinned, or null
	 * when every entry is in use; enumeration order decides which entry is evicted.
	 */
	private final Object findUnreferenced(HashVector vCache) {
		Object result = null;
		Object curEntry = null;

		Enumeration enCache = vCache.keys();
		while (enCache.hasMoreElements()) {
			curEntry = enCache.nextElement();
			if (((JetRootable) vCache.get(curEntry)).getRefCount() == 0 && loadedObjects.get(curEntry) == null) {
				result = curEntry;
				break;
			}
		}
		return result;
	}

	/**
	 * The private overloads fill in the default locale and style; the public ones also fix force
	 * to false.
	 */
	private final JetObject loadObject(File file, InputStream istrm, boolean blnNotifyJEngine, boolean force) throws ReadFailureException {
		return loadObject(file, istrm, blnNotifyJEngine, force, defaultLocale);
	}

	private final JetObject loadObject(File file, InputStream istrm, boolean blnNotifyJEngine, boolean force, Locale loc) throws ReadFailureException {
		return loadObject(file, istrm, blnNotifyJEngine, force, loc, defaultStyleName);
	}

	/**
	 * Returns an object whose reference count has been raised; the stream supplies the bytes,
	 * while file supplies the key, the timestamp and the name. Reading happens even with caching
	 * off; caching only adds the lookup before the read and the store after it.
	 */
	private final JetObject loadObject(File file, InputStream istrm, boolean blnNotifyJEngine, boolean force, Locale loc, String styleName)
			throws ReadFailureException {
		JetObject result = null;
		CacheKey key = new CacheKey(file, loc, styleName);
		boolean added = false;
		boolean registered = false;
		try {
			if (isCache()) {
				{
					// wait while another thread is loading the same key
					synchronized (cache) {
						// Timed waits re-check every 500 ms, so a missed notify only delays the
						// loop. A thread that had to wait does not register the key itself; it
						// wakes one more waiter and then looks the key up in the cache.
						while (pendingKeys.contains(key)) {
							try {
								added = true;
								cache.wait(500);
							} catch (Exception except) {
							}
						}
						if (!added) {
							pendingKeys.addElement(key);
							registered = true;
						}
					}
					if (added) {
						notifyCache();
					}

				}
				// File.lastModified gives 0 for a missing file.
				long modTime = file.lastModified();
				Long origModTime = (Long) fileModTimes.get(file);
				long styleModTime = key.getStyleFile().lastModified();
				Long origStyleModTime = null;
				if (styleModTimes.containsKey(styleName))
					origStyleModTime = (Long) styleModTimes.get(styleName);

				// Pinned objects are checked first, then the general cache under its lock.
				result = (JetObject) loadedObjects.get(key);
				if (result == null) {
					{
						synchronized (cache) {
							result = (JetObject) cache.get(key);
						}
					}
				}
				// A style already seen is reloaded whenever its file is at least as new as
				// recorded, which includes an unchanged file with an equal time.
				if (styleModTimes.containsKey(styleName)) {
					// this style has been put
					// in cache
					if (styleModTime >= origStyleModTime.longValue()) {
						// style is modified
						loadStyleGroup(styleName);
					}
				}
				// Cache hit when the file is no newer than when it was cached: e.g. recorded 1000
				// and current 1000 returns the cached object with one more reference, while a
				// newer file falls through and is read again.
				if (result != null && modTime <= origModTime.longValue()) {
					((JetRootable) result).refer();
					return result;
				}
			}
			// Reached with caching off, on a miss or for a stale entry; the style group is loaded
			// before the file is read.
			loadStyleGroup(styleName);
			JetCReader reader = new JetCReader(file.toString());
			result = reader.read(new DataInputStream(istrm));
			if (result != null && result instanceof JetRootable) {
				JetRootable jr = (JetRootable) result;
				jr.refer();
				// Files whose reader version is below 65547 build their naming system with
				// createNamingSystemB, and newer ones with createNamingSystem(true).
				if (reader.getVersion() < 65547) {
					result.createNamingSystemB();
				} else {
					result.createNamingSystem(true);
				}
				// Only with the notify flag set do catalogs get their full file name and the tree
				// go through afterNewTree.
				if (blnNotifyJEngine) {
					if (result instanceof JetUUniverse)
						((JetUUniverse) result).setFullFileName(file);
					JetObject.afterNewTree(result);
				}
				// addToCache may still decline, e.g. when the table is full of referenced objects;
				// the object is returned either way.
				if (isCache()) {
					addToCache(jr, key, force);
				}

			}
		} finally {
			// Only the thread that registered the key removes it, and it does so even when the
			// read fails.
			if (registered) {
				pendingKeys.removeElement(key);
			}

		}
		return result;
	}

	private final void putInCache(JetRootable ob, File f, boolean blnUserFileWatcher) {
		putInCache(ob, new CacheKey(f, defaultLocale, defaultStyleName), blnUserFileWatcher);
	}

	/**
	 * With force false, a report or catalog is not stored while caching of loaded reports or
	 * catalogs is off, but waiters are still notified. Otherwise the file time is stored under the
	 * File and the style time under the style name, for loadObject to compare on the next lookup.
	 */
	private final void putInCache(JetRootable ob, CacheKey key, boolean blnUserFileWatcher) {
		if (!blnUserFileWatcher)
			if (ob instanceof JetRptReportPanel && !loadedReportsCached) // top object is a report
			{
				notifyCache();
				return;
			} else if (ob instanceof JetUUniverse && !loadedCatalogsCached) // top object is a catalog
			{
				notifyCache();
				return;
			}
		File f = key.getFile();
		fileModTimes.put(f, new Long(f.lastModified()));
		styleModTimes.put(key.getStyleName(), new Long(key.getStyleFile().lastModified()));
		cache.put(key, ob);
		ob.setCached(true);
		// Objects that are neither reports nor catalogs go only into cache.
		if (ob instanceof JetRptReportPanel) {
			cachedReports.put(key, ob);
		} else if (ob instanceof JetUUniverse)
			cachedCatalogs.put(key, ob);
		this.notifyCache();
	}

	private final void addToCache(JetRootable ob, File f, boolean blnUserFileWatcher) {
		addToCache(ob, new CacheKey(f, defaultLocale, defaultStyleName), blnUserFileWatcher);
	}

	/**
	 * An existing entry for the key is replaced. New reports and catalogs are stored while their
	 * table is below its limit; at the limit, one unreferenced, unpinned entry is evicted first.
	 * E.g. with limit 2 and one idle report, the idle one is evicted, but with both in use nothing
	 * is stored. New objects of other types are not stored.
	 */
	private final void addToCache(JetRootable ob, CacheKey key, boolean blnUserFileWatcher) {
		CacheKey keyToRemove = null;
		{
			synchronized (cache) {
				JetRootable jr = (JetRootable) cache.get(key);
				if (jr != null) {
					removeFromCache(key);
					putInCache(ob, key, blnUserFileWatcher);
					return;
				}
			}
		}
		keyToRemove = null;
		boolean putIn = false;

		// when the cache is full, evict an unreferenced entry to make room
		if (ob instanceof JetRptReportPanel) {
			if (cachedReports.size() == this.reportCacheSize) {
				Object ds = findUnreferenced(cachedReports);
				if (ds != null && ds instanceof CacheKey)
					keyToRemove = (CacheKey) ds;
			} else {
				putIn = true;
			}
		} else if (ob instanceof JetUUniverse) {
			if (cachedCatalogs.size() == this.catalogCacheSize) {
				Object ds = findUnreferenced(cachedCatalogs);
				if (ds != null && ds instanceof CacheKey)
					keyToRemove = (CacheKey) ds;
			} else {
				putIn = true;
			}
		}

		if (keyToRemove != null) {
			removeFromCache(keyToRemove);
			putInCache(ob, key, blnUserFileWatcher);
		} else if (putIn)
			putInCache(ob, key, blnUserFileWatcher);
		this.notifyCache();

	}

	public void loadFonts() {
		FontSets.preLoadAllFonts();
	}

	/**
	 * Turning it off drops every unpinned cached catalog; pinned ones stay because force is false.
	 */
	public void cacheLoadedCatalogs(boolean bln) {
		loadedCatalogsCached = bln;
		if (!loadedCatalogsCached) {
			_uncacheJetc(cachedCatalogs, false);
		}
	}

	/**
	 * Turning it off drops every unpinned cached report.
	 */
	public void cacheLoadedReports(boolean bln) {
		loadedReportsCached = bln;
		if (!loadedReportsCached) {
			_uncacheJetc(cachedReports, false);
		}
	}

	/**
	 * Returns a copy taken under the cache lock, so callers can iterate while the cache changes.
	 */
	public Vector getCachedCatNames() {
		{
			Vector clone = null;
			synchronized (cache) {
				clone = (Vector) cachedCatalogs.clone();
			}
			return clone;
		}
	}

	public Vector getCachedRptNames() {
		{
			Vector clone = null;
			synchronized (cache) {
				clone = (Vector) cachedReports.clone();
			}
			return clone;
		}
	}

	/**
	 * Each report key is rendered as its toString followed by (style), with a blank or null style
	 * shown as None; e.g. style Blue appends (Blue).
	 */
	public Vector getCachedRptNamesWithStls() {
		Vector reportNames = new Vector();
		synchronized (cache) {
			Enumeration enuRpts = cachedReports.keys();
			while (enuRpts.hasMoreElements()) {
				CacheKey rk = (CacheKey) enuRpts.nextElement();
				String s = rk.getStyleName();
				if (s == null || s.trim().length() <= 0) {
					s = defaultStyleName;
				}
				reportNames.add(rk.toString() + "(" + s + ")");
			}
			return reportNames;
		}
	}

	/**
	 * Caching is on once either limit is positive; both start at 0, so nothing is cached until a
	 * size is set.
	 */
	private final boolean isCache() {
		if ((catalogCacheSize + reportCacheSize) <= 0)
			return false;
		return true;
	}

	/**
	 * Wakes one thread waiting in loadObject; notify must run while holding the cache monitor.
	 */
	private void notifyCache() {
		{
			synchronized (cache) {
				try {
					cache.notify();
				} catch (Exception puke) {
				}
			}
		}
	}

	/**
	 * Accepts only a size above the number of catalogs already cached, which can still lower the
	 * limit: with 3 cached and a limit of 10, a call with 5 sets the limit to 5, while a call with
	 * 2 is ignored.
	 */
	public void setCatCacheSize(int iSize) {
		if (iSize > this.cachedCatalogs.size())
			catalogCacheSize = iSize;
	}

	/**
	 * Same rule as setCatCacheSize, counted against cached reports.
	 */
	public void setRptCacheSize(int iSize) {
		if (iSize > this.cachedReports.size())
			reportCacheSize = iSize;
	}

	/**
	 * Public loads never force caching, so whether the result is kept depends on
	 * cacheLoadedReports and cacheLoadedCatalogs; lc is passed as the notify flag.
	 */
	public JetObject loadObject(File f, InputStream is, boolean lc) throws ReadFailureException {
		return loadObject(f, is, lc, false, defaultLocale);
	}

	public JetObject loadObject(File f, InputStream is, boolean lc, Locale loc) throws ReadFailureException {
		return loadObject(f, is, lc, false, loc, defaultStyleName);
	}

	public JetObject loadObject(File f, InputStream is, boolean lc, Locale loc, String sty) throws ReadFailureException {
		return loadObject(f, is, lc, false, loc, sty);
	}

	/**
	 * Forced removal: pinned entries are dropped too, for every locale and style of each listed
	 * path.
	 */
	public void uncacheCatalogs(Vector v) {
		_uncacheJetc(v, true);
	}

	public void uncacheReports(Vector v) {
		_uncacheJetc(v, true);
	}

	/**
	 * Forced removal of path.cls(style) entries, one matching key each.
	 */
	public void uncacheReportsWithStls(Vector fileStlNames) {
		uncacheStyledReports(fileStlNames, true);
	}

	public void clearMem() {

	}

	/**
	 * Does nothing for null, blank or None in any case. Otherwise drops any loaded copy of the
	 * group and reads it again from templatePath plus the name plus _stl.xsd, e.g. Blue reads
	 * Blue_stl.xsd there; load errors are logged, not thrown.
	 */
	private void loadStyleGroup(String stlName) {
		if (!(stlName == null || stlName.trim().length() <= 0 || stlName.trim().equalsIgnoreCase(defaultStyleName))) {
			if (StyleLoader.loadedGroups.containsKey(stlName)) {
				StyleLoader.loadedGroups.remove(stlName);
			}
			StyleLoader sl = new StyleLoader();
			try {
				sl.loadStyleGroup(Env.templatePath + stlName + "_stl" + ".xsd");
			} catch (LoadXSDException ex) {
				if (logger.isErrorEnabled()) {
					logger.error("", ex);
				}
			}
		}
	}

}
