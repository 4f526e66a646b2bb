/*
 * Builds and runs the database query behind one universe query, procedure or data source for a
 * report, and hands back a JDBC ResultSet. A static createEngine picks a concrete subclass by the
 * kind of queriable found under the name. initialize resolves mapped names into DB fields,
 * formulas and parameters, and sorts sub-links into server, local and parameter lists. start
 * checks parameters and has the subclass build dbQuery. getResultSet then yields rows, and end
 * releases them. All steps share the field, formula and parameter buffers held as fields, so
 * initialize must run before start, and start before getResultSet.
 */
package jet.universe.engine;

import java.awt.Frame;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbQuery;
import jet.connect.DbValue;
import jet.datasource.JRColDesc;
import jet.datasource.JRExternalQueryRunner;
import jet.datasource.JRResultSet;
import jet.datasource.JRResultSetException;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.formula.VarsTable;
import jet.log.JRLogger;
import jet.report.JetRptSubLink;
import jet.rptengine.RptFormulaContainer;
import jet.server.api.SecurityContext;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFormulaInterface;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWherePortion;
import jet.universe.dsdriver.UDSDriver;
import jet.universe.dsdriver.UDSDriverFormatException;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.ParameterNotResolved;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.resultfile.UResultFileResultSet;
import jet.util.DbValueComparer;
import jet.util.HashVector;
import jet.util.RecordFilter;

import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;
import toolkit.db.PsqlTable;
import toolkit.db.gui.ConnectionsBroker;
import toolkit.db.gui.JdbcDatabase;

/**
 * Abstract base for the query engines. Subclasses supply the query object and column metadata
 * through createDbQuery, initQuery, collectParamNames, setUserDefinedSqlString, getTotalCols and
 * getColDescs, while this class keeps the resolution and lifecycle logic.
 */
public abstract class UQueryEngine // engine for jdbc
{
	/**
	 * Universe used for every name lookup; clearMem sets it to null, after which no lookup method
	 * can run.
	 */
	protected JetUUniverse unvs;

	protected String strQueryName;

	protected String dataSourceName = "";

	/**
	 * Names requested by the report; initMappingFields resolves each one, and putParameter skips
	 * referenced parameters whose upper-cased name is already in this list.
	 */
	protected Vector mappingFlds; // fields's name

	/**
	 * Group parameter names; they are compared upper-cased against ParamDesc names in
	 * putMapFldsInParamToBuff.
	 */
	protected Vector groupParams; // groupped parameters

	/**
	 * DbValueComparer entries; initSubLink splits them into serverLinks, localLinks and paramLinks
	 * by the kind of resource each column names.
	 */
	protected Vector subLinks; // sub-links informations

	/**
	 * JetRptSubLink entries, classified by initRptSubLink only when bResolveRpt is set.
	 */
	protected Vector rptSubLinks; // report sub-links

	/**
	 * Two-element array {fields, directions} kept by setOrderBy and returned by getOrderBys.
	 */
	protected Vector[] aOrderBys; // orderBy info cache

	protected String strWherePortion; // WHERE PORTION

	/**
	 * Where-portion name; setWherePortionName also loads the matching text into strWherePortion.
	 */
	protected String strWherePortionName; // name of the WHERE PORTION

	protected String orderBy;

	/**
	 * Stays null when the data source's connection is not JDBC, for example a stored procedure;
	 * start only builds a query when this or bUseUserDataSource is set.
	 */
	protected JetUJDBCConnection jCnnt = null; // connection provider

	/**
	 * Database fields to fetch, keyed by mapping name or upper-cased column name; getResultSet
	 * returns null when both this and the local-where table are empty.
	 */
	protected Hashtable htDbFields = new Hashtable(); // db columns

	/**
	 * Formula container built in initMappingFields; getFormulaToSection, checkDAG and
	 * getFormulasGVarTable dereference it, so they need initialize to have run.
	 */
	protected RptFormulaContainer fmlsContainer = null; // calaulated columns in
	// formula container

	protected Hashtable htDbFieldsInLocalWhere = null; // for local where clause

	/**
	 * Formulas needed only to evaluate local where conditions; created by initLocalWhere only when
	 * haveLocalWhere is true.
	 */
	protected RptFormulaContainer fmlsInLocalWhere = null;

	protected Vector vecDbFields = null;

	/**
	 * Indexed from 1 by result column; -1 means the column is not one of vecDbFields, otherwise
	 * the value is a 1-based position in vecDbFields.
	 */
	protected int[] aiDbFieldsBackIndex = new int[0]; // mapping fields index

	protected Vector vecDbFieldsInLocalWhere = null;

	protected int[] aiDbFieldsInLocalWhereBackIndex = new int[0]; // for local

	// where
	// clause

	protected HashVector vecFormulas = null;// formulas for calculated fields

	protected HashVector vecFormulasInLocalWhere = null;

	/**
	 * ParamDesc per parameter; every put in this class uses an upper-cased key, and the first
	 * registration of a name wins.
	 */
	protected Hashtable paramsBuff = new Hashtable(); // Parameters buffer

	/**
	 * Sub-links on database fields, which can be applied on the server.
	 */
	protected Vector serverLinks = new Vector(); // for server sub-link

	/**
	 * Sub-links evaluated locally: formula links, plus server links moved here when server links
	 * are unsupported or caching is on.
	 */
	protected Vector localLinks = new Vector(); // for local where conditions

	/**
	 * Sub-links on parameters; initParamLink copies their values into paramsBuff.
	 */
	protected Vector paramLinks = new Vector(); // for parameter

	protected Vector rptServerLinks = null; // for server sub-link

	protected Vector rptLocalLinks = null; // for local where conditions


	protected Vector rptParamLinks = null; // for parameter


	protected String strURL = null;


	protected String strUID = null;


	protected String strPSWD = null;


	protected String strJdbcDriver = null; // driver class name


	/**
	 * True until setConnection with explicit values is called; while true, createJdbcDatabase
	 * overwrites the connection strings from jCnnt on each call.
	 */
	protected boolean bUseDefaultConnection = true;


	/**
	 * Set when _getResultSet runs dbQuery and cleared by end, which closes dbQuery only while this
	 * is true.
	 */
	protected boolean bStarted = false; // started status


	/**
	 * Built by the subclass in createDbQuery; its own result set is never closed directly by
	 * closeResultSet or end.
	 */
	protected DbQuery dbQuery = null;


	/**
	 * Current result set; getResultSet returns it as is while non-null, so a new one is built only
	 * after end or closeResultSet clears it.
	 */
	protected ResultSet rs = null;


   protected File flResultFile = null;


   /**
    * Set by setResultFile; rows then come from flResultFile, and server sub-links and order by are
    * turned off.
    */
   protected boolean bUseResultFile = false;


   /**
    * True only when setDSDriver got a driver that is not the default one; rows then come from the
    * driver class named in dsdriver.
    */
   protected boolean bUseDSDriver = false;


   protected UDSDriver dsdriver = null;


   // UserDataSource

   protected boolean bUseUserDataSource = false;


   /**
    * Marks that rs came from jreqRunner, so end must hand it back through releaseResultSet.
    */
   protected boolean bRunnerStart = false;


   protected JRExternalQueryRunner jreqRunner = null;


   // for server restrain


   private boolean mirevoOOJDBCDriver = false;


   /**
    * Last SQL text seen; kept so getSqlStatement still answers after end has nulled dbQuery.
    */
   private String sqlStatement = "";


   // double buffering


   protected transient int[] dbBufferInfo = null;


   // user held connection


   private Connection userDbConnection = null;


   // user held ResultSet


   private ResultSet userResultSet = null;


   // fetch user support info


   private boolean fetchSupportInfo = false;


   /**
    * Engine number shown by toString.
    */
   int id;


   /**
    * When true, report sub-links are used, group parameters and parameter links are skipped, and
    * start does not require parameter values.
    */
   protected boolean bResolveRpt = false;


   /**
    * Row-level security conditions on database fields that can go to the server; setRecSec empties
    * it whenever any condition must be evaluated locally.
    */
   protected Vector serverSecurity = new Vector();


   protected Vector localSecurity = new Vector();


   /**
    * When set, setSecPolicy returns at once and leaves mpNames unchanged.
    */
   protected boolean hasReportRLS;


   protected String strLocalSecurity;


   /**
    * Security names whose formulas and fields go into the local-where buffers, but only when
    * localSecurity is empty.
    */
   protected Vector mpNames = new Vector();


   protected Hashtable htMPNameDescPairs;


   /**
    * A non-null filter alone makes haveLocalWhere true.
    */
   protected RecordFilter secFilter;


   /**
    * Result caching flag; initialize clears it for hierarchical sources and SQL-creator queries,
    * and initSubLink clears it when a parameter link names an uncacheable parameter.
    */
   boolean cache = false;


   /**
    * Parameter names that disable caching when a parameter sub-link names one of them, compared
    * with the link's column name as given.
    */
   Vector uncacheableParams = new Vector();

	protected SecurityContext secCxt = null;

	/**
	 * Shared logger; the failures that are swallowed here are only logged at error level.
	 */
	private static JRLogger logger = (JRLogger) JRLogger
			.getLogger(UQueryEngine.class.getName());

	/**
	 * User name under which the report runs; psqlQuery or uHDS in the matching subclasses also
	 * receive it.
	 */
	protected String rptUserName; // 报表运行所使用的用户名.

	/**
	 * Passes the name down to the subclass's own query object first, so that object and this field
	 * hold the same value.
	 */
	public void setRptUserName(String s) {
		if (this instanceof UPsqlQueryEngine) {
			((UPsqlQueryEngine) this).psqlQuery.setRptUserName(s);
		} else if (this instanceof UHDSEngine) {
			((UHDSEngine) this).uHDS.setRptUserName(s);
		}

		rptUserName = s;
	}

	public String getRptUserName() {
		return rptUserName;
	}

	public void setID(int id) {
		this.id = id;
	}

	void hookA() {
	}

	/**
	 * Leaves a result set that belongs to dbQuery alone; a failing close still clears rs, so the
	 * next getResultSet builds a new one.
	 */
	public void closeResultSet() throws SQLException {
		if (rs == null || (dbQuery != null && dbQuery.getRS() == rs))
			return;

		try {
			rs.close();
			rs = null;
		} catch (Exception e) {
			rs = null;
		}
	}

	protected void setQuery(String strQueryName) {
		setQuery("", strQueryName);
	}

	/**
	 * The one-argument form passes an empty data source name, which differs from null in
	 * initMappingFields.
	 */
	protected void setQuery(String dataSourceName, String strQueryName) {
		this.strQueryName = strQueryName;
		this.dataSourceName = dataSourceName;
	}

	/**
	 * Default reports no metadata change; subclasses may compare rs against their columns.
	 */
	public boolean metaChanged(ResultSet rs) throws SQLException {
		return false;
	}

	public Vector getLocalLinks() {
		return localLinks;
	}

	public String getQueryName() {
		return strQueryName;
	}

	/**
	 * Needs initMappingFields to have built fmlsContainer first.
	 */
	public Hashtable getFormulaToSection() {
		return fmlsContainer.getFormulaToSection();
	}

	/**
	 * Replacing sub-links reclassifies them at once and rebuilds the local-where buffers when
	 * needed; lookup or grammar errors are only logged, so the engine may keep the previous
	 * buffers.
	 */
	public void setSubLinks(Vector subLinks) {
		this.subLinks = subLinks;
		try {
			initSubLink();
			if (haveLocalWhere()) {
				initLocalWhere();
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
		}
	}

	public Vector getSubLinks() {
		return subLinks;
	}

	/**
	 * Metadata read from the caller's connection wins; without it the universe connection's info
	 * is used, so jCnnt must be non-null then.
	 */
	protected JetUJdbcSupportInfo getSupportInfo() {
		JetUJdbcSupportInfo sui = getUserSupportInfo();
		if (sui != null)
			return sui;

		return jCnnt.getSupportInfo();
	}

	public void setResolveRpt(boolean b) {
		bResolveRpt = b;
	}

	/**
	 * Connection sources in order: a caller-supplied Connection, then the universe connection's
	 * values when bUseDefaultConnection holds, else the explicit values with gaps filled from
	 * jCnnt.
	 */
	protected JdbcDatabase createJdbcDatabase(int transactionIsolation,
			int readOnly) {
		if (userDbConnection != null) {
			return new JdbcDatabase(userDbConnection);
		} else if (bUseDefaultConnection) {
			strURL = jCnnt.getURL();
			strUID = jCnnt.getUID();
			strPSWD = jCnnt.getPSWD();
			strJdbcDriver = jCnnt.getJdbcDriver();
		} else {
			if (strURL == null)
				strURL = jCnnt.getURL();
			if (strUID == null)
				strUID = jCnnt.getUID();
			if (strPSWD == null)
				strPSWD = jCnnt.getPSWD();
			if (strJdbcDriver == null)
				strJdbcDriver = jCnnt.getJdbcDriver();
		}

		// The caller's isolation and read-only wishes are merged with the universe connection's
		// settings by DbTools before the database is opened.
		transactionIsolation = DbTools.mergeTransactionIsolation(
				jCnnt.getTransactionIsolation(), transactionIsolation);
		readOnly = DbTools.mergeReadOnly(jCnnt.getReadOnly(), readOnly);
		return new JdbcDatabase(strURL, strUID, strPSWD, strJdbcDriver,
				transactionIsolation, readOnly);
	}

	public boolean isMirevoOOJDBCDriver() {
		return mirevoOOJDBCDriver;
	}

	/**
	 * Sorts each mapped name into one of three buffers: database fields into htDbFields, parsed
	 * formulas into fmlsContainer, parameters into paramsBuff under the upper-cased name; then
	 * adds the fields and parameters the formulas refer to.
	 */
	protected void initMappingFields() throws CannotFindEntity,
			CannotFindFrmlRefFld, FormulaHasGrammarError, FldNotFoundInQuery {
		// A null data source name builds the container with the single-name form; an empty string
		// still takes the data-source form.
		int count = mappingFlds.size();
		if (dataSourceName == null)
			fmlsContainer = new RptFormulaContainer(unvs, strQueryName);
		else
			fmlsContainer = new RptFormulaContainer(unvs, dataSourceName,
					strQueryName);

		String dsn = dataSourceName;

		for (int i = 0; i < count; i++) {
			String elem = (String) mappingFlds.elementAt(i);
			JetUResourceEntity resource = null;

			if (dsn != null) {
				resource = unvs.getResourceByName(dsn, strQueryName, elem);
			} else
				resource = unvs.getResourceByName(strQueryName, elem);

			// A name not found in the query is accepted only if it is a parameter known anywhere
			// in the universe; any other unknown name ends in CannotFindEntity.
			if (resource == null) {
				JetUResourceEntity jure = unvs.getAnyResourceByName(elem);
				if (jure != null && jure instanceof JetUParameter)
					resource = jure;
			}

			// A resource that is none of the three kinds is skipped without error.
			if (resource == null) {
				throw new CannotFindEntity(elem);
			} else if (resource instanceof JetUDBField) {
				htDbFields.put(elem, resource);
			} else if (resource instanceof JetUFormulaInterface) {
				putFormula(fmlsContainer, elem, (JetUFormulaInterface) resource);
			} else if (resource instanceof JetUParameter) {
				putParameter(elem.toUpperCase(), (JetUParameter) resource);
			}
		}

		// fields referenced by formulas
		putRefFldsToBuf(fmlsContainer, htDbFields);

		// parameters in formulas

		putRefParamToBuf(fmlsContainer);
	}

	void hookB() {
	}

	/**
	 * Frees buffers and closes a started query through end; afterwards unvs and jCnnt are null, so
	 * the engine cannot be initialized or started again.
	 */
	public void clearMem() {
		unvs = null;
		mappingFlds = null;
		orderBy = null;
		subLinks = null;
		if (htDbFields != null)
			htDbFields.clear();
		htDbFields = null;
		fmlsContainer = null;
		if (paramsBuff != null) {
			paramsBuff.clear();
		}
		paramsBuff = null;
		if (vecDbFields != null)
			vecDbFields.removeAllElements();
		vecDbFields = null;
		if (vecFormulas != null)
			vecFormulas.clear();

		vecFormulas = null;
		// end runs before rs and jCnnt are cleared, because it needs rs and dbQuery to release
		// them; its errors are ignored here.
		if ((dbQuery != null) && bStarted) {
			try {
				end();
			} catch (Exception e) {
				// don't need throw
			}
		}
		rs = null;
		jCnnt = null;
	}

	void hookC() {
	}

	public int[] getDbFldsInLocalWhereBackIndex() {
		return aiDbFieldsInLocalWhereBackIndex;
	}

	public void setCache(boolean cache) {
		this.cache = cache;
	}

	/**
	 * Drops from the local-where container every formula that fmlsContainer really holds, walking
	 * the list from the end so removals cannot disturb positions still to be read.
	 */
	protected void purifyFmlsInLocalWhereCon() {
		Vector vec = fmlsInLocalWhere.getFormulas();
		for (int i = vec.size() - 1; i >= 0; i--) {
			String name = (String) vec.elementAt(i);
			if (fmlsContainer.containsReal(name)) {
				fmlsInLocalWhere.removeFrml(name);
			}
		}
	}

	/**
	 * 初始化行级安全条件
	 */
	public void setRecSec(Vector vecSecPol) throws CannotFindEntity {
		// Sorts security conditions: a database field goes to serverSecurity when server sub-links
		// are supported, anything else to localSecurity; an unknown column throws CannotFindEntity
		// after both lists were emptied.
		serverSecurity.removeAllElements();
		localSecurity.removeAllElements();
		if (vecSecPol != null) {
			int sz = vecSecPol.size();
			for (int i = 0; i < sz; i++) {
				DbValueComparer aDbValueComparer = (DbValueComparer) vecSecPol
						.elementAt(i);
				String strTmp = aDbValueComparer.columnName;
				JetUResourceEntity aResource = unvs.getResourceByName(
						dataSourceName, strQueryName, strTmp);
				if (aResource == null)
					throw new CannotFindEntity(strTmp);
				if (aResource instanceof JetUDBField
						&& supportServerSubLink()) {
					serverSecurity.addElement(aDbValueComparer);
				} else {
					localSecurity.addElement(aDbValueComparer);
				}
			}
		}

		// If any condition is local, all are evaluated locally; for example a field condition A
		// and a formula condition F give server [A], local [F], which becomes server [] and local
		// [F, A].
		if (localSecurity.size() > 0) {
			int len = serverSecurity.size();
			for (int i = 0; i < len; i++) {
				localSecurity.addElement(serverSecurity.elementAt(i));
			}
			serverSecurity.removeAllElements();
		}
	}

	/**
	 * Builds an ORDER BY body from matching positions of flds and orders, which must be at least
	 * as long as flds; for fields [NAME, ID] with orders [ASC, DESC] it yields "<NAME> ASC,<ID>
	 * DESC", each name qualified by getQaulifiedName.
	 */
	protected String prepareOrderByString(Vector flds, Vector orders) {
		JetUConnection aJetUConnection = unvs.getDatabase(dataSourceName)
				.getConnection();
		// Returns null for a non-JDBC connection such as a stored procedure; otherwise jCnnt is
		// refreshed from the universe as a side effect.
		if (aJetUConnection == null
				|| !(aJetUConnection instanceof JetUJDBCConnection)) { // store
			// procedure
			return null;
		}

		this.jCnnt = (JetUJDBCConnection) aJetUConnection;

		StringBuffer orderbyString = new StringBuffer("");
		int len = flds.size();
		for (int i = 0; i < len; i++) {
			String column = (String) flds.elementAt(i);// column to be sorted
			String orderType = (String) orders.elementAt(i);// sorted way
			String sortedItem = getQaulifiedName(column);
			orderbyString.append(sortedItem);
			orderbyString.append(" ");
			orderbyString.append(orderType);
			orderbyString.append(",");
		}// end for

		// drop the trailing comma
		String strOrderByClause = orderbyString.toString();
		// An empty field list leaves the buffer empty, so "" is returned and setOrderBy applies
		// nothing.
		if (strOrderByClause.length() > 0)
			strOrderByClause = strOrderByClause.substring(0,
					strOrderByClause.length() - 1);

		return strOrderByClause;
	}

	public String toString() {
		return super.toString() + '@' + this.id;
	}

	// for formula,must parse

	protected void putFormula(RptFormulaContainer fmlsContainer,
			String strFieldName, JetUFormulaInterface aFormula)
			throws FormulaHasGrammarError {
		// Only formulas whose stored parse succeeded are accepted; a failed parse throws
		// FormulaHasGrammarError naming the field, not the formula.
		if (aFormula.getFormulaInfo().parseOK)
			fmlsContainer.putFormula(strFieldName, aFormula);
		else
			throw new FormulaHasGrammarError(strFieldName);
	}

	/**
	 * Order by needs a real SQL statement, so result files, custom drivers and the special object
	 * driver all disable it.
	 */
	public boolean supportOrderBy() {
		return !bUseResultFile && !bUseDSDriver && !mirevoOOJDBCDriver;
	}

	public RecordFilter getLocalSecFilter() {
		return secFilter;
	}

	public void setReportRLS(boolean hasReportRLS) {
		this.hasReportRLS = hasReportRLS;
	}

	/**
	 * Replacing a different result set closes the old one and refreshes dbQuery, so the query can
	 * produce fresh rows; a close failure is only logged.
	 */
	public void setResultSet(ResultSet rs) {
		if (this.rs != null && this.rs != rs) {
			try {
				this.rs.close();
			} catch (Exception e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}
			}

			if (dbQuery != null)
				dbQuery.refresh();
		}
		this.rs = rs;
	}

	/**
	 * Sources in priority order: nothing to fetch gives null, then a caller-set result set, then
	 * the cached rs, then a custom driver, a result file or the subclass query.
	 */
	public ResultSet getResultSet() throws SQLException,
			ClassNotFoundException, LoadUserDataSourceException,
			ParameterFormatInvalid {
		if (htDbFields.isEmpty()
				&& (htDbFieldsInLocalWhere == null || htDbFieldsInLocalWhere
						.isEmpty()))
			return null;

		if (userResultSet != null)
			return userResultSet;

		if (rs != null)
			return rs;

		if (bUseDSDriver) {
			// When the subclass gives no column descriptions, no driver is loaded and rs stays
			// null.
			JRColDesc[] colDescs = getColDescs();
			if (colDescs != null) {
				String driverClassName = null;
				try {
					driverClassName = dsdriver.getClassName();
					String[] params = dsdriver.getParams();
					// The driver class needs a public no-argument constructor and must implement
					// JRResultSet; the codes 0 to 3 passed to LoadUserDataSourceException tell
					// wrong type, class not found, instantiation failure and access failure apart.
					Object jrrs = Class.forName(driverClassName).newInstance();
					if (!(jrrs instanceof JRResultSet))
						throw new LoadUserDataSourceException(0, driverClassName);
					rs = (ResultSet) jrrs;
					((JRResultSet) rs).initialize(colDescs, params);
				} catch (ClassNotFoundException cnfe) {
					throw new LoadUserDataSourceException(1, driverClassName);
				} catch (InstantiationException ie) {
					throw new LoadUserDataSourceException(2, driverClassName);
				} catch (IllegalAccessException iae) {
					throw new LoadUserDataSourceException(3, driverClassName);
				}
			}
		} else if (bUseResultFile) {
			// A result file is read through a column map built from the back-index arrays.
			Vector columnMap = getColumnMap();
			rs = new UResultFileResultSet(flResultFile, columnMap);
		} else {
			_getResultSet();
		}

		return rs;
	}

	protected void setUserSupportInfoRptPsql() {
	}

	/**
	 * With an external runner the final SQL text goes to it and bRunnerStart is set; otherwise
	 * dbQuery runs and bStarted is set, so end knows which cleanup to do. With no dbQuery, rs
	 * stays unchanged.
	 */
	protected void _getResultSet() throws SQLException, ClassNotFoundException,
			ParameterFormatInvalid {
		if (dbQuery != null) {
			if (jreqRunner != null) {
				rs = jreqRunner.getResultSet(dbQuery.getSqlStatement(true));
				bRunnerStart = true;
			} else {
				bStarted = true;
				rs = dbQuery.getResultSet();
			}
		}
	}

	public void setExternalQueryRunner(JRExternalQueryRunner jReqRunner) {
		this.jreqRunner = jReqRunner;
	}

	public RptFormulaContainer getFormulaContainer() {
		return this.fmlsContainer;
	}

	/**
	 * Explicit connection values replace the universe defaults; any left null are filled from
	 * jCnnt later in createJdbcDatabase or getUserSupportInfo.
	 */
	public void setConnection(String strURL, String strUID, String strPSWD,
			String strJdbcDriver) {
		this.strURL = strURL;
		this.strUID = strUID;
		this.strPSWD = strPSWD;
		this.strJdbcDriver = strJdbcDriver;

		// check for OO JDBC driver
		if (strJdbcDriver != null
				&& strJdbcDriver.equals("com.mirevo.jdbc.obj.ObjectDriver")) {
			mirevoOOJDBCDriver = true;
		}

		// set flags to indicate JDBC connection info comes from user
		bUseDefaultConnection = false;
	}

	/**
	 * A caller-held connection takes precedence over all connection strings in createJdbcDatabase
	 * and getUserSupportInfo.
	 */
	public void setConnection(Connection conn) {
		this.userDbConnection = conn;
	}

	public JetUJDBCConnection getConnection() {
		return this.jCnnt;
	}

	public HashVector getFormulas() {
		return this.vecFormulas;
	}

	/**
	 * Passes false to getSqlStatement, while getSqlStatement here passes true; with no query it
	 * returns an empty string.
	 */
	public String getRawSqlStatement() {
		if (this.dbQuery != null)
			return this.dbQuery.getSqlStatement(false);
		else
			return "";
	}

	/**
	 * Creates the database query; implemented by sub-classes.
	 */
	protected abstract void createDbQuery() throws FldNotFoundInQuery,
			SubLinkError, LoadUserDataSourceException,
			JRUserDataSourceException, JRResultSetException;

	void hookD() {
	}

	/**
	 * Called by initialize only when caching is on, before any sub-link is classified.
	 */
	abstract void collectParamNames() throws LoadUserDataSourceException;

	/**
	 * Returns null unless fetchSupportInfo is set and either a caller connection or explicit
	 * connection values exist. Any failure while connecting or reading metadata is logged, and
	 * null is returned, so getSupportInfo falls back to the universe connection's info.
	 */
	public JetUJdbcSupportInfo getUserSupportInfo() {
		JetUJdbcSupportInfo info = null;

		// A caller-held connection is read directly and not freed here, since the caller owns it.
		if (fetchSupportInfo && (userDbConnection != null)) {
			info = new JetUJdbcSupportInfo();
			info.fetchJDBCSupportInfo(userDbConnection);
		} else if (fetchSupportInfo && !bUseDefaultConnection) {
			// Missing explicit values are filled from jCnnt and stay stored in the fields after
			// this call.
			if (strURL == null)
				strURL = jCnnt.getURL();
			if (strUID == null)
				strUID = jCnnt.getUID();
			if (strPSWD == null)
				strPSWD = jCnnt.getPSWD();
			if (strJdbcDriver == null)
				strJdbcDriver = jCnnt.getJdbcDriver();

			try {
				Connection conn = ConnectionsBroker.getConnection(strURL,
						strUID, strPSWD, strJdbcDriver, jCnnt
								.getTransactionIsolation(), jCnnt.getReadOnly());

				if (conn != null) {
					try {
						info = new JetUJdbcSupportInfo();
						info.fetchJDBCSupportInfo(conn);
					} finally {
						ConnectionsBroker.freeConnection(conn);
					}
				}
			} catch (Exception ignored) {
				info = null;
				if (logger.isErrorEnabled()) {
					logger.error("", ignored);
				}
			}
		}
		return info;
	}

	/**
	 * Any local sub-link, a security filter or a local security condition makes rows need
	 * filtering after they are fetched.
	 */
	public boolean haveLocalWhere() {
		if (localLinks.isEmpty() && secFilter == null
				&& localSecurity.isEmpty())
			return false;
		else
			return true;
	}

	/**
	 * The argument is not read; the method only empties mpNames, creating it if needed, and makes
	 * sure htMPNameDescPairs exists, unless report-level security is active.
	 */
	public void setSecPolicy(Vector vecMPNamesExpr) {
		if (hasReportRLS)
			return;

		// init:clear后建立
		if (mpNames == null) {
			mpNames = new Vector();
		} else {
			mpNames.removeAllElements();
		}

		if (htMPNameDescPairs == null) {
			htMPNameDescPairs = new Hashtable();
		}
	}

	public JetUWherePortion getUWherePortion() {
		return unvs.getUWherePortion(dataSourceName, strWherePortionName);
	}

	/**
	 * A null or empty name switches the custom driver off; a name that parses to the default
	 * driver also leaves it off, and a badly formed name throws with code 0 and an empty class
	 * name.
	 */
	public void setDSDriver(String driverName)
			throws LoadUserDataSourceException {
		if (driverName == null || driverName.equals("")) {
			bUseDSDriver = false;
			return;
		}
		try {
			dsdriver = new UDSDriver(driverName);
			bUseDSDriver = !dsdriver.isDefaultDriver();
		} catch (UDSDriverFormatException udfe) {
			throw new LoadUserDataSourceException(0, "");
		}
	}

	/**
	 * Puts into the local-where container the formulas named by local sub-links and by local
	 * security conditions; mpNames are used only when there is no local security condition.
	 * Non-formula names are skipped here and handled by putFldsInLocalLinkToBuf.
	 */
	protected void putFormulasInLocalWhereToBuffer()
			throws FormulaHasGrammarError, QueryWhereFormulaGrammarError {
		// put formula in localWhere of desc in subLink
		if (!localLinks.isEmpty()) {
			int len = localLinks.size();
			for (int i = 0; i < len; i++) {
				DbValueComparer comparer = (DbValueComparer) localLinks
						.elementAt(i);
				String column = comparer.columnName;
				JetUResourceEntity resource = unvs.getResourceByName(
						dataSourceName, strQueryName, column);
				if (resource instanceof JetUFormulaInterface) {
					JetUFormulaInterface jfif = (JetUFormulaInterface) resource;
					putFormula(fmlsInLocalWhere, column, jfif);
				}
			}
		}

		// operate on RLS
		if (!localSecurity.isEmpty()) {
			int len = localSecurity.size();
			for (int i = 0; i < len; i++) {
				DbValueComparer comparer = (DbValueComparer) localSecurity
						.elementAt(i);
				String column = comparer.columnName;
				JetUResourceEntity resource = unvs.getResourceByName(
						dataSourceName, strQueryName, column);
				if (resource instanceof JetUFormulaInterface) {
					JetUFormulaInterface jfif = (JetUFormulaInterface) resource;
					putFormula(fmlsInLocalWhere, column, jfif);
				}
			}
		} else {
			// process MO Security
			if (mpNames != null) {
				int count = mpNames.size();
				for (int i = 0; i < count; i++) {
					String elem = (String) mpNames.elementAt(i);
					JetUResourceEntity resource = unvs.getResourceByName(
							dataSourceName, strQueryName, elem);

					if (resource instanceof JetUFormulaInterface) {
						JetUFormulaInterface jfif = (JetUFormulaInterface) resource;
						putFormula(fmlsInLocalWhere, elem, jfif);
					}
				}
			}
		}
	}

	public Vector getDbFldsInLocalWhere() {
		return vecDbFieldsInLocalWhere;
	}

	/**
	 * Order matters here. The cache flag is settled before collectParamNames, and links are classified
	 * before the mapping fields are built. initLocalWhere then depends on localLinks and
	 * localSecurity through haveLocalWhere().
	 */
	public void initialize() throws CannotFindEntity, CannotFindFrmlRefFld,
			FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere,
			FormulaRingException, ParseFormulaFailedException,
			QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError,
			LoadUserDataSourceException {

		// no caching for hierarchical data sources or queries using the SQL statement creator
		if (this instanceof UHDSEngine) {
			// The cache flag must be settled before collectParamNames and initSubLink, which both
			// read it.
			this.cache = false;
		} else if (this instanceof UPsqlQueryEngine
				&& unvs.GetQueryByResourceName(this.dataSourceName,
						this.strQueryName).enableSQLStmtCreator.get()) {
			this.cache = false;
		}

       // Parameter names are gathered only for caching, before initSubLink may switch caching off
       // for an uncacheable parameter link.
       if (cache)
           collectParamNames();

        // Report resolution uses report sub-links and skips group parameters; otherwise group
        // parameters are buffered first, so their beColumn 1 mark survives the later puts.
        if (!bResolveRpt)
           {
            initGroupParameters();
            initSubLink();
        }
        else
            initRptSubLink();

        // Mapping fields need the link lists already sorted, and initLocalWhere needs localLinks
        // and localSecurity to decide whether it runs.
        initMappingFields();
        initLocalWhere();

        // initQuery comes after every buffer is filled; initParamLink comes last so that every
        // linked parameter is already in paramsBuff.
        initQuery();
        if (!bResolveRpt)
            initParamLink();
    }

    public Vector getLocalSecurity()
    {
        return localSecurity;
    }

    /**
     * For each buffered group parameter whose value names a column, resolves that column
     * upper-cased and adds it as a field, a formula in both containers, or a parameter with its
     * binding. The new container then adds its referenced fields and parameters; for example a
     * group parameter with value city resolves the column CITY.
     */
    protected void putMapFldsInParamToBuff() throws ParameterNotResolved, CannotFindEntity,
            CannotFindFrmlRefFld, FormulaHasGrammarError
    {
        RptFormulaContainer paramContainer = new RptFormulaContainer(unvs, dataSourceName, strQueryName);

        if (groupParams != null)
        {
            for (Enumeration enumeration = paramsBuff.elements(); enumeration.hasMoreElements();)
            {
                ParamDesc p_param = (ParamDesc) (enumeration.nextElement());
                if (groupParams.contains(p_param.name.toUpperCase()) && p_param.isColumnCal())
                {
                    // A column-valued group parameter must already have a value, since the value
                    // is the column name.
                    if (p_param.inValue == null)
                        throw new ParameterNotResolved(p_param.name);
                    String columnName = p_param.inValue.toUpperCase();
                    JetUResourceEntity resource = unvs.getResourceByName(dataSourceName, strQueryName,
                            columnName);
                    if ((resource == null) && groupParams != null && groupParams.contains(p_param.name.toUpperCase()))
                        throw new CannotFindEntity(columnName);
                    else if (resource instanceof JetUDBField)
                        htDbFields.put(columnName, resource);
                    else if (resource instanceof JetUFormulaInterface)
                    {
                        putFormula(fmlsContainer, columnName, (JetUFormulaInterface) resource);
                        putFormula(paramContainer, columnName, (JetUFormulaInterface) resource);
                    }
                    else if (resource instanceof JetUParameter)
                    {
                        putParameter(columnName.toUpperCase(), (JetUParameter) resource);
                        String bdgStr = ((JetUParameter) resource).getBinding();
                        if (bdgStr != null)
                        {
                            // The binding parameter is registered too, so its value is buffered
                            // along with the parameter that points to it.
                            JetUParameter bdgPara = (JetUParameter) unvs.getMaterialByName(dataSourceName, bdgStr);
                            // the binding parameter also goes into paramsBuff
                            putParameter(bdgStr.toUpperCase(), bdgPara);
                        }
                    }
                }
            }
        }

        // fields referenced by formulas
        putRefFldsToBuf(paramContainer, htDbFields);
        // parameters in formulas
        putRefParamToBuf(paramContainer);
    }

    public Hashtable getParamsBuff()
    {
        return paramsBuff;
    }

    public Vector getDbFlds()
    {
        return vecDbFields;
    }

    /**
     * Caches the final SQL text so it can still be returned after end has set dbQuery to null.
     */
    public String getSqlStatement()
    {
        if (dbQuery != null)
        {
            sqlStatement = dbQuery.getSqlStatement(true);
            return sqlStatement;
        }
        return sqlStatement;
    }

    /**
     * A result set from an external query runner is released through it first. Any other result
     * set not owned by dbQuery is then closed. The query itself is closed only if this
     * engine started it.
     */
    public void end() throws SQLException
    {
		// Runner-provided rows are released through the runner and never closed here.
		if (jreqRunner != null && bRunnerStart) {
			bRunnerStart = false;
			jreqRunner.releaseResultSet(rs);
			rs = null;
		}

		if ((rs != null) && ((dbQuery == null) || (dbQuery.getRS() != rs))) {
			try {
				rs.close();
				rs = null;
			} catch (Exception e) {
				rs = null;
			}
		}

		if ((dbQuery != null) && bStarted) {
			bStarted = false;

			// The statement text is saved before the query is closed, so getSqlStatement keeps
			// answering afterwards.
			if (sqlStatement == null || sqlStatement.trim().length() <= 0)
				sqlStatement = dbQuery.getSqlStatement(true);

			// A failing close still drops dbQuery and rs, so the engine does not reuse a
			// half-closed query.
			try {
				dbQuery.close();
				dbQuery = null;
				rs = null;
			} catch (Exception e) {
				dbQuery = null;
				rs = null;
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}
			}
		}

	}

	void hookE() {
	}

	/**
	 * Cycle checking is done by the formula container from initMappingFields.
	 */
	public HashVector checkDAG(Frame owner, Hashtable varsAllQuery,
							   Vector vFormulas, Hashtable ht) {
		return fmlsContainer.checkDAG(owner, varsAllQuery, vFormulas, ht);
	}

	/**
	 * Throws for the first buffered parameter without a value; Hashtable order decides which one
	 * is named when several lack values.
	 */
	protected void checkParameters() throws ParameterNotResolved {
		for (Enumeration e = paramsBuff.elements(); e.hasMoreElements();) {
			ParamDesc pd = (ParamDesc) e.nextElement();
			if (pd.inValue == null) {
				throw new ParameterNotResolved(pd.name);
			}
		}
	}

	void hookF(String string) {
	}

	public String getFormulaWhere() {
		return null;
	}

	public void setDbBufferInfo(int[] dbBufferInfo) {
		this.dbBufferInfo = dbBufferInfo;
	}

	public void setWherePortionString(String strWP) {
		this.strWherePortion = strWP;
	}

	public String getWherePortionString() {
		return strWherePortion;
	}

	public boolean isCache() {
		return cache;
	}

	/**
	 * Overloads without a data source name pass an empty string, and those without report
	 * sub-links pass null.
	 */
	public static UQueryEngine createEngine(
			JetUUniverse unvs,
			String strQueryName,
			Vector mappingFlds,
			Vector groupParams,
			Vector subLinks,
			boolean bWithResultFile)
			throws CannotFindEntity,
					CannotFindFrmlRefFld,
					FormulaHasGrammarError,
					CannotUseGlobalVarInFrmlWhere,
					FormulaRingException,
					ParseFormulaFailedException,
					QueryWhereFormulaGrammarError,
					FldNotFoundInQuery,
					CannotFindQuery,
					SubLinkError {
		return createEngine(
				unvs,
				"",
				strQueryName,
				mappingFlds,
				groupParams,
				subLinks,
				bWithResultFile);
	}

	public static UQueryEngine createEngine(
			JetUUniverse unvs,
			String dataSourceName,
			String strQueryName,
			Vector mappingFlds,
			Vector groupParams,
			Vector subLinks,
			boolean bWithResultFile)
			throws CannotFindEntity,
					CannotFindFrmlRefFld,
					FormulaHasGrammarError,
					CannotUseGlobalVarInFrmlWhere,
					FormulaRingException,
					ParseFormulaFailedException,
					QueryWhereFormulaGrammarError,
					FldNotFoundInQuery,
					CannotFindQuery,
					SubLinkError {
		return createEngine(
				unvs,
				dataSourceName,
				strQueryName,
				mappingFlds,
				groupParams,
				subLinks,
				null,
				bWithResultFile);
	}

	public static UQueryEngine createEngine(
			JetUUniverse unvs,
			String strQueryName,
			Vector mappingFlds,
			Vector groupParams,
			Vector subLinks,
			Vector rptSubLinks,
			boolean bWithResultFile)
			throws CannotFindEntity,
					CannotFindFrmlRefFld,
					FormulaHasGrammarError,
					CannotUseGlobalVarInFrmlWhere,
					FormulaRingException,
					ParseFormulaFailedException,
					QueryWhereFormulaGrammarError,
					FldNotFoundInQuery,
					CannotFindQuery,
					SubLinkError {
		return createEngine(
				unvs,
				"",
				strQueryName,
				mappingFlds,
				groupParams,
				subLinks,
				rptSubLinks,
				bWithResultFile);
	}

    /**
     * Create the query engine for the server.
     * 
     * @param unvs
     *            The universe
     * @param dataSourceName
     *            The data source name for the query
     * @param strQueryName
     *            The query or stored procedure name.
     * @param mappingFlds
     *            The mapping fields
     * @param groupParams
     *            The parameter needed to resolve reporting, parameterized
     *            reporting
     * @param subLinks
     *            The sub-link information
     * @param rptSubLinks
     *            The report sub-links
     * @param bWithResultFile
     *            The flag to indicate if generate a result file
     * @return the query engine instance
     * @throws CannotFindEntity
     *             if cannot find the entity with the name specified
     * @throws CannotFindFrmlRefFld
     *             if cannot find the field referenced in the query formula
     * @throws FormulaHasGrammarError
     *             if the formula has grammar error
     * @throws CannotUseGlobalVarInFrmlWhere
     *             if the query use the global var in the formula in where
     * @throws FormulaRingException
     *             if there is the formula ring
     * @throws ParseFormulaFailedException
     *             if parse formula failed
     * @throws QueryWhereFormulaGrammarError
     *             if query where formula has the grammar error
     * @throws FldNotFoundInQuery
     * @throws CannotFindQuery
     *             if no queriable with the name specified exists
     * @throws SubLinkError
     */
    public static UQueryEngine createEngine(JetUUniverse unvs, String dataSourceName, String strQueryName,
            Vector mappingFlds, Vector groupParams, Vector subLinks, Vector rptSubLinks,
            boolean bWithResultFile) throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
            CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException,
            QueryWhereFormulaGrammarError, FldNotFoundInQuery, CannotFindQuery, SubLinkError
    {
        UQueryEngine aQueryEngine = null;

        // The queriable's class decides the engine: query, file query, procedure, user data source
        // or hierarchical source.
        JetUQueriable aJetUQueriable = unvs.getQueriableByResourceName(dataSourceName, strQueryName);
        if (aJetUQueriable != null)
        {
            if (aJetUQueriable instanceof JetUQuery)
            {// normal query
                aQueryEngine = new UPsqlQueryEngine(unvs, dataSourceName, strQueryName, mappingFlds, groupParams,
                        subLinks, rptSubLinks, bWithResultFile);
            } else if (aJetUQueriable instanceof JetUFileQuery)
            {// file query
                aQueryEngine = new UFileQueryEngine(unvs, dataSourceName, strQueryName, mappingFlds, groupParams,
                        subLinks, rptSubLinks, bWithResultFile);
            } else if (aJetUQueriable instanceof JetUProcedure)
            {// stored procedure
                // Procedure, user data source and hierarchical engines are not given the report
                // sub-links.
                aQueryEngine = new UProcedureEngine(unvs, dataSourceName, strQueryName, mappingFlds, groupParams,
                        subLinks, bWithResultFile);
            } else if (aJetUQueriable instanceof JetUUserDataSource)
            { // user
                // Defined
                // DataSource
                aQueryEngine = new UUDSEngine(unvs, dataSourceName, strQueryName, mappingFlds, groupParams,
                        subLinks, bWithResultFile);
            } else if (aJetUQueriable instanceof JetUHierDataSource)
            { // Hierarchical
                // DataSource

                aQueryEngine = new UHDSEngine(unvs, dataSourceName, strQueryName, mappingFlds, groupParams,
                        subLinks, bWithResultFile);
            }

            // A queriable of any other type gives null; only a missing name throws
            // CannotFindQuery.
            return aQueryEngine;
        } else
            throw new CannotFindQuery(strQueryName);
    }

	/**
	 * Builds the query from the buffers that initialize filled: checks values, removes duplicates
	 * between main and local-where buffers, then has the subclass build dbQuery and prepares
	 * formula buffers.
	 */
	public void start() throws ParameterNotResolved,
			FldNotFoundInQuery,
			SubLinkError,
			CannotFindFrmlRefFld,
			FormulaHasGrammarError,
			LoadUserDataSourceException,
			JRUserDataSourceException,
			JRResultSetException {
		// When resolving a report, parameter values may be missing and are not checked.
		if (!bResolveRpt) // if not resolve rpt, must set principle parameters,
			// else never
			checkParameters();

		// Fields and formulas already fetched for the main result are removed from the local-where
		// buffers, so each is added only once.
		if (haveLocalWhere()) {
			purifyFmlsInLocalWhereCon();
			purifyFldsInLocalWhereCon();
		}

		// Without a JDBC connection or a user data source, no query is built and getResultSet
		// returns only what other sources give.
		if (jCnnt != null || bUseUserDataSource) {
			setUserSupportInfoRptPsql(); // check user defined support info for
			// rpt sql
			createDbQuery(); // sub-class shall set members that are needed by
			// createDbQuery
			prepareBuffers(); // prepare buffers

			// The subclass applies any user SQL text only after dbQuery and the buffers exist.
			setUserDefinedSqlString();
		}
	}

	/**
	 * The raw lists are always kept in aOrderBys; the clause reaches dbQuery only when the query
	 * already exists, the connection is JDBC and at least one field was given.
	 */
	public void setOrderBy(Vector flds, Vector orders) {
		aOrderBys = new Vector[] { flds, orders };
		String strOrderBy = prepareOrderByString(flds, orders);

		// null when the connection is not JDBC (e.g. stored procedure)
		if ((dbQuery != null) && strOrderBy != null && (!strOrderBy.equals(""))) {
			dbQuery.setOrderByClause(strOrderBy);
		}
	}

	/**
	 * The text is looked up at once, so later changes to the universe's where portion are not
	 * seen.
	 */
	public void setWherePortionName(String strWherPortionName) {
		this.strWherePortionName = strWherPortionName;
		strWherePortion = unvs.getWherePortion(dataSourceName,
				strWherePortionName);
	}

	/**
	 * Builds the SQL reference for a column: a table field gets its qualified table plus "." plus
	 * the column, a field from another query gets its alias plus the column, and other database
	 * fields the column alone, each quoted when needed. Needs jCnnt to be non-null; anything that
	 * is not a database field gives null.
	 */
	protected String getQaulifiedName(String strName) {
		int NameOption = jCnnt.getQualifiedNamePattern();

		JetUJdbcSupportInfo sif = getSupportInfo();

		String strXTNameChar = sif.getExtraNameChar();
		String strXTQuoteChar = sif.getQuoteChar();
		String strER = sif.getExtraKeywords();
      
		String strColumn = null;
		String strTableOwner = null, strTableQualifier = null, strTableName =
				null;

		// A universe-level material of that name is tried first; the query's own resource is used
		// only when that is missing or not a database field.
		JetUResourceEntity objColumn =
				unvs.getMaterialByName(dataSourceName, strName);

		if ((objColumn == null) || (!(objColumn instanceof JetUDBField)))
			objColumn = unvs.getResourceByName(dataSourceName, strQueryName,
					strName);

		if ((objColumn != null) && (objColumn instanceof JetUDBField)) {
			JetUDBField field = (JetUDBField) objColumn;
			strColumn = field.getFldName();
			if (objColumn instanceof JetUField) {
				JetUTableView table = field.getTable();
				strTableQualifier = table.getQualifier();
				strTableOwner = table.getOwner();
				strTableName = table.getTableName();

				return PsqlTable.getQaulifiedName(
						NameOption,
						strTableQualifier,
						strTableOwner,
						strTableName,
						table.getResourceName(),
						strXTNameChar,
						strXTQuoteChar,
						strER,
						null)
						+ "."
						+ DbQuery.quotedWhenNeed(
								strColumn,
								strXTNameChar,
								strXTQuoteChar,
								strER);
			} else if (objColumn instanceof JetUFldQueryField) {
				JetUFldQueryField uField = (JetUFldQueryField) field;
				String strAlias = uField.getTableAlias();

				return DbQuery.quotedWhenNeed(
						strAlias,
						strXTNameChar,
						strXTQuoteChar,
						strER)
						+ "."
						+ DbQuery.quotedWhenNeed(
								strColumn,
								strXTNameChar,
								strXTQuoteChar,
								strER);
			} else {
				return DbQuery.quotedWhenNeed(
						strColumn,
						strXTNameChar,
						strXTQuoteChar,
						strER);
			}
		}

		return null;
	}

	/**
	 * Registers a parameter once under the given key with a beColumn code: 0 by default, 1 for
	 * group parameters, 4 when the descriptor names a column, and 5 for a binding parameter.
	 * Referenced parameters are added recursively; because the parent is stored before recursing,
	 * a cycle of references stops at the containsKey check.
	 */
	protected void putParameter(
			String parameterName,
			JetUParameter parameter,
			int beColumn) {
		if (!paramsBuff.containsKey(parameterName)) {
			ParamDesc pd = parameter.getParamDesc();
			pd.setBeColumn(beColumn);

			paramsBuff.put(parameterName, pd);

			// put bd_parameter to paramsBuff
			String strBdName = pd.getBinding();
			// The column name is read before pd may be replaced by the binding parameter's
			// descriptor below.
			String strCl = pd.getColumn();
			if (strBdName != null) {
				JetUParameter bdP =
						(JetUParameter) unvs.getMaterialByName(
								dataSourceName,
								strBdName);

				// A binding name that does not resolve is skipped without error.
				if (bdP != null) {
					pd = bdP.getParamDesc();
					pd.setBeColumn(5);

					paramsBuff.put(strBdName.toUpperCase(), pd); // put the
					// bdParameter
				}
			}

			if (beColumn == 0 && strCl != null
					&& strCl.length() > 0) // used to check if it's parameter in
			// 'where'
			{
				pd.setBeColumn(4);
			}

			if (parameter.isReferPara()) {
				Hashtable refParams = new Hashtable();
				parameter.getAllReferP(
						unvs,
						dataSourceName,
						strQueryName,
						refParams);

				for (Enumeration enumeration = refParams.keys(); enumeration.hasMoreElements();) {
					String p_parameterName = (String) enumeration.nextElement();

					// Referenced parameters that are also mapping fields are left for
					// initMappingFields to register.
					if (!mappingFlds.contains(p_parameterName.toUpperCase())) {
						putParameter(
								p_parameterName.toUpperCase(),
								(JetUParameter) refParams.get(p_parameterName));
					}
				}
			}
		}
	}

	protected void putParameter(String parameterName, JetUParameter parameter) {
		putParameter(
				parameterName,
				parameter,
				0);
	}

	/**
	 * Looks up upper-cased, matching the keys putParameter stores.
	 */
	public ParamDesc getParameter(String parameterName) {
		return (ParamDesc) paramsBuff.get(parameterName.toUpperCase());
	}

	/**
	 * Builds a Vector of column descriptions, one per 0-based position taken from the back-index
	 * arrays, padding with nulls for gaps. For example with aiDbFieldsBackIndex[1]=2 and [2]=1 it
	 * becomes [null, B] and then [A, B].
	 */
	public Vector getColumnMap() {
		int iSize = 0;

		if (this instanceof UPsqlQueryEngine) {
			iSize = vecDbFields.size();
			if (haveLocalWhere()) {
				iSize += vecDbFieldsInLocalWhere.size();
			}
		} else {
			iSize = getTotalCols().size();
		}

		Vector colMap = new Vector();
		String fldName = null;
		DbColDesc colDesc = null;
		int pos = 0;

		// Back-index slots are read from 1, matching JDBC's 1-based columns; slot 0 is not used.
		for (int i = 1; i <= iSize; ++i) {
			fldName = null;

			if (aiDbFieldsBackIndex[i] != -1) {
				fldName = (String) vecDbFields.elementAt(
						aiDbFieldsBackIndex[i] - 1);
				pos = aiDbFieldsBackIndex[i] - 1;
			} else if (haveLocalWhere()) {
				fldName = (String) vecDbFieldsInLocalWhere.elementAt(
						aiDbFieldsInLocalWhereBackIndex[i] - 1);
				pos = aiDbFieldsInLocalWhereBackIndex[i] - 1;
			}

			if (fldName != null) {
				colDesc = unvs.getSQLType(dataSourceName, strQueryName,
						fldName);
				colDesc.setColName(fldName);

				if (pos == colMap.size()) {
					colMap.add(colDesc);
				} else if (pos > colMap.size()) {
					int gap = colMap.size();
					for (int j = 0; j < pos - gap; j++) {
						colMap.add(null);
					}
					colMap.add(colDesc);
				} else { // pos < colMap.size()
					colMap.setElementAt(colDesc, pos);
				}
			}
		}

		return colMap;
	}

	public void setUserResultSet(ResultSet urs) {
		userResultSet = urs;
	}

	protected abstract void initQuery() throws LoadUserDataSourceException;

	public DbQuery getDBQuery() {
		return dbQuery;
	}

	/**
	 * Switching to a result file also turns off server sub-links and order by through
	 * supportServerSubLink and supportOrderBy.
	 */
	public void setResultFile(File f) {
		flResultFile = f;
		bUseResultFile = true;
	}

	public VarsTable getFormulasGVarTable() {
		return fmlsContainer.getGVarTable();
	}

	// no column map update by default
	public int[] updateColMap(ResultSet rs) throws SQLException {
		return null;
	}

    public UQueryEngine(JetUUniverse unvs, String dataSourceName, String strQueryName, Vector mappingFlds,
            Vector groupParams, Vector subLinks, boolean bUseResultFile) throws CannotFindEntity, CannotFindFrmlRefFld,
            FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException,
            QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError
    {
        // Delegates with no report sub-links.
        this(unvs, dataSourceName, strQueryName, mappingFlds, groupParams, subLinks, null, bUseResultFile);
    }

    public UQueryEngine(JetUUniverse unvs, String dataSourceName, String strQueryName, Vector mappingFlds,
            Vector groupParams, Vector subLinks, Vector rptSubLinks, boolean bUseResultFile) throws CannotFindEntity,
            CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException,
            ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError
    {
        this.unvs = unvs;
        this.mappingFlds = mappingFlds;
        this.groupParams = groupParams;
        this.subLinks = subLinks;
        this.bUseResultFile = bUseResultFile;
        this.rptSubLinks = rptSubLinks;
        setQuery(dataSourceName, strQueryName);

        // Only a JDBC connection is kept; for any other kind jCnnt stays null and driverName below
        // is null.
        JetUConnection aJetUConnection = unvs.getDatabase(dataSourceName).getConnection();
        if ((aJetUConnection != null) && (aJetUConnection instanceof JetUJDBCConnection))
        {
            jCnnt = (JetUJDBCConnection) aJetUConnection;
        }

        String driverName = jCnnt == null ? null : jCnnt.getJdbcDriver();
        if (driverName != null && driverName.equals("com.mirevo.jdbc.obj.ObjectDriver"))
        {
            mirevoOOJDBCDriver = true;
        }
    }

    public void setFetchSupportInfo(boolean flag)
    {
        this.fetchSupportInfo = flag;
    }

    /**
     * Runs only when there is local filtering: parses the local-where formulas, rejects global
     * variables other than USERNAME, PRINTDATE and PRINTTIME, then buffers the fields and
     * parameters those formulas and links need.
     */
    protected void initLocalWhere() throws QueryWhereFormulaGrammarError, CannotUseGlobalVarInFrmlWhere,
            FormulaRingException, ParseFormulaFailedException, FormulaRingException, ParseFormulaFailedException,
            CannotUseGlobalVarInFrmlWhere, CannotFindFrmlRefFld, FormulaHasGrammarError
    {
        if (haveLocalWhere())
        {
            // initialize receptacles
            htDbFieldsInLocalWhere = new Hashtable();
            fmlsInLocalWhere = new RptFormulaContainer(unvs, dataSourceName, strQueryName);
            // formula input
            putFormulasInLocalWhereToBuffer();
            fmlsInLocalWhere.parseFormulas(true);
            // Globle var judge.
            VarsTable globalVar = (VarsTable) (fmlsInLocalWhere.getGVarTable().clone());

            // global vars USERNAME, PRINTDATE and PRINTTIME are allowed
            globalVar.remove("USERNAME");
            globalVar.remove("PRINTDATE");
            globalVar.remove("PRINTTIME");

            if (globalVar.size() != 0)
            {
                throw new CannotUseGlobalVarInFrmlWhere();
            }

            // queryFields and dbFields
            putFldsInLocalLinkToBuf();
            // formula referenced Fields
            putRefFldsToBuf(fmlsInLocalWhere, htDbFieldsInLocalWhere);
            // localWhere referenced Parameters
            putRefParamToBuf(fmlsInLocalWhere);
        }
    }

    public HashVector getFormulasInLocalWhere()
    {
        return vecFormulasInLocalWhere;
    }

    public Vector[] getOrderBys()
    {
        return aOrderBys;
    }

    /**
     * A null table means the formulas reference no parameter; each referenced parameter is stored
     * upper-cased, and an existing entry is kept.
     */
    protected void putRefParamToBuf(RptFormulaContainer fmlsContainer) throws CannotFindFrmlRefFld
    {
        Hashtable refParams = fmlsContainer.getRefParameters();
        if (refParams == null)
            return; // No Parameter referenced
        for (Enumeration enumeration = refParams.keys(); enumeration.hasMoreElements();)
        {
            String rpName = (String) enumeration.nextElement();
            JetUParameter rp = (JetUParameter) refParams.get(rpName);

            putParameter(rpName.toUpperCase(), rp);
        }
    }

    /**
     * Adds fields and formulas named by column-valued group parameters; the parameters need their
     * values set first or ParameterNotResolved is thrown.
     */
    public void initParameters() throws ParameterNotResolved, CannotFindEntity, CannotFindFrmlRefFld,
            FormulaHasGrammarError
    {
        putMapFldsInParamToBuff();
    }

    protected abstract void setUserDefinedSqlString();

    /**
     * New values are copied into the existing comparers only when both lists have the same size
     * and names match position by position; since paramLinks holds those same objects,
     * initParamLink then pushes the new parameter values. Invalid values are ignored.
     */
    public void updateSubLink(Vector vecSubLinkInfo)
    {
        if (vecSubLinkInfo == null)
            return;

        int iSubLinks = vecSubLinkInfo.size(); // items in new sublinks
        int iSize = subLinks.size(); // items in old sublinks

        if (iSubLinks == iSize)
        {
            DbValueComparer oldSubcon, newSubcon;
            for (int i = 0; i < iSize; i++)
            {
                oldSubcon = (DbValueComparer) subLinks.elementAt(i);
                newSubcon = (DbValueComparer) vecSubLinkInfo.elementAt(i);
                // we just need to replace the value of each DbValueComparer
                if (oldSubcon.columnName.equals(newSubcon.columnName))
                {
                    oldSubcon.value = newSubcon.value;
                }
            }
        }

        // re-apply the parameter values of the parameter links
        try
        {
            initParamLink();
        } catch (SubLinkError ex)
        {
        }
    }

    protected abstract Vector getTotalCols();

    public int[] getDbFldsBackIndex()
    {
        return aiDbFieldsBackIndex;
    }

    public abstract JRColDesc[] getColDescs();

    /**
     * Builds one description per formula, main formulas first and local-where formulas after; a
     * name in both lists appears twice with the same description object, and a constant formula
     * gets its description marked constant.
     */
    public Vector getFmlsColDescs()
    {
        Vector fldsDesc = new Vector(5);
        Hashtable visistedFmlColDesc = new Hashtable();

        if (vecFormulas != null && vecFormulas.size() != 0)
        {

            Enumeration enu = vecFormulas.keys();
            String key;
            JetRptFormula frml;
            DbColDesc desc;

            while (enu.hasMoreElements())
            {
                key = (String) enu.nextElement();
                frml = (JetRptFormula) vecFormulas.get(key);
                desc = (DbColDesc) visistedFmlColDesc.get(key);
                if (desc == null)
                {
                    desc = frml.getColDesc();
                    desc.setColName(key);
                    visistedFmlColDesc.put(key, desc);
                }
                if (frml.isConstant())
                {
                    desc.setConstant(true);
                }
                fldsDesc.addElement(desc);
            }
        }

        if (vecFormulasInLocalWhere != null && vecFormulasInLocalWhere.size() != 0)
        {

			Enumeration enu = vecFormulasInLocalWhere.keys();
			String key;
			JetRptFormula frml;
			DbColDesc desc;

			while (enu.hasMoreElements()) {
				key = (String) enu.nextElement();
				frml = (JetRptFormula) vecFormulasInLocalWhere.get(key);
				desc = (DbColDesc) visistedFmlColDesc.get(key);
				if (desc == null) {
					desc = frml.getColDesc();
					desc.setColName(key);
					visistedFmlColDesc.put(key, desc);
				}
				if (frml.isConstant()) {
					desc.setConstant(true);
				}
				fldsDesc.addElement(desc);
			}
		}
		return fldsDesc;
	}

	/**
	 * Removes from the local-where table each field already in htDbFields.
	 */
	protected void purifyFldsInLocalWhereCon() throws CannotFindFrmlRefFld,
			FormulaHasGrammarError {
		for (Enumeration e = htDbFieldsInLocalWhere.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			JetUResourceEntity resource =
					(JetUResourceEntity) htDbFieldsInLocalWhere.get(key);

			if (htDbFields.containsKey(key)) {
				htDbFieldsInLocalWhere.remove(key);
			}
		}
	}

	/**
	 * Only names resolving to parameters are buffered, with beColumn 1; other group names are
	 * ignored here.
	 */
	protected void initGroupParameters() {
		if (groupParams == null || groupParams.isEmpty())
			return;

		int len = groupParams.size();
		for (int i = 0; i < len; i++) {
			String gpStr = (String) groupParams.elementAt(i);
			JetUResourceEntity resource =
					unvs.getResourceByName(
							dataSourceName,
							strQueryName,
							gpStr);
			if (resource instanceof JetUParameter) {
				putParameter(
						gpStr.toUpperCase(),
						(JetUParameter) resource,
						1);
			}
		}
	}

	/**
	 * Takes the formula lists from both containers and tells fmlsContainer which formulas act as
	 * local where conditions, using the same link, security and mpNames rules as
	 * putFormulasInLocalWhereToBuffer.
	 */
	protected void prepareBuffers() {
		vecFormulas = fmlsContainer.getFormulas();

		if (haveLocalWhere()) {
			vecFormulasInLocalWhere = fmlsInLocalWhere.getFormulas();

			int len = localLinks.size();
			for (int i = 0; i < len; i++) {
				DbValueComparer comparer =
						(DbValueComparer) localLinks.elementAt(i);

				String column = comparer.columnName;
				JetUResourceEntity resource =
						unvs.getResourceByName(
								dataSourceName,
								strQueryName,
								column);
				if (resource instanceof JetUFormulaInterface) {

					fmlsContainer.setFormulaWhere(
							column,
							(JetUFormulaInterface) resource);
				}
			}

			int sz = localSecurity.size();
			if (sz > 0) {
				for (int i = 0; i < sz; i++) {
					DbValueComparer comparer =
							(DbValueComparer) localSecurity.elementAt(i);
					String column = comparer.columnName;

					JetUResourceEntity resource =
							unvs.getResourceByName(
									dataSourceName,
									strQueryName,
									column);
					if (resource instanceof JetUFormulaInterface) {
						fmlsContainer.setFormulaWhere(
								column,
								(JetUFormulaInterface) resource);
					}
				}
			} else {
				// RLS
				if (mpNames != null) {
					for (int i = 0; i < mpNames.size(); i++) {
						String elem = (String) (mpNames.elementAt(i));
						JetUResourceEntity resource =
								unvs.getResourceByName(
										dataSourceName,
										strQueryName,
										elem);
						if (resource instanceof JetUFormulaInterface) {
							fmlsContainer.setFormulaWhere(
									elem,
									(JetUFormulaInterface) resource);
						}
					}
				}
			}
		}
	}

	/**
	 * An unknown name is ignored; since every key is stored upper-cased, a mixed-case name finds
	 * nothing.
	 */
	protected void setParameterValue(String paraName, DbValue paraValue)
			throws InvalidParameterException {
		ParamDesc pd = (ParamDesc) paramsBuff.get(paraName);

		if (pd != null) {
			pd.set(paraValue);
		}

		return;
	}

	// for query fields and dbfields in parameter
	protected void putFldsInLocalLinkToBuf() {
		if (!localLinks.isEmpty()) {
			int len = localLinks.size();
			for (int i = 0; i < len; i++) {
				DbValueComparer comparer =
						(DbValueComparer) localLinks.elementAt(i);
				String column = comparer.columnName;

				JetUResourceEntity resource =
						unvs.getResourceByName(
								dataSourceName,
								strQueryName,
								column);
				if (resource instanceof JetUDBField) {

					htDbFieldsInLocalWhere.put(
							resource.getResourceNameInUpperCase(),
							resource);
				}
			}
		}

		// IN case of RLS
		if (!localSecurity.isEmpty()) {
			int len = localSecurity.size();
			for (int i = 0; i < len; i++) {
				DbValueComparer comparer =
						(DbValueComparer) localSecurity.elementAt(i);
				String column = comparer.columnName;

				JetUResourceEntity resource =
						unvs.getResourceByName(
								dataSourceName,
								strQueryName,
								column);
				if (resource instanceof JetUDBField)
				{
					htDbFieldsInLocalWhere.put(
							resource.getResourceNameInUpperCase(),
							resource);
				}
			}
		} else {
			// RLS MO Security
			if (mpNames != null) {
				int count = mpNames.size();
				for (int i = 0; i < count; i++) {
					String elem = (String) mpNames.elementAt(i);
					JetUResourceEntity resource =
							unvs.getResourceByName(
									dataSourceName,
									strQueryName,
									elem);

					if (resource instanceof JetUDBField) {
						htDbFieldsInLocalWhere.put(
								resource.getResourceNameInUpperCase(),
								resource);
					}
				}
			}
		}
	}

	/**
	 * A string value is parsed with ParamDesc's default locale; unknown or mixed-case names are
	 * ignored as in the DbValue form.
	 */
	public void setParameterValue(String paraName, String paraValue)
			throws InvalidParameterException {
		ParamDesc pd = (ParamDesc) paramsBuff.get(paraName);

		if (pd != null) {
			pd.setValue(paraValue, ParamDesc.defaultLocale);
		}

		return;
	}

	/**
	 * Server-side sub-links need a generated SQL query, so result files, custom drivers and the
	 * special object driver disable them.
	 */
	public boolean supportServerSubLink() {
		return !bUseResultFile && !bUseDSDriver && !mirevoOOJDBCDriver;
	}

	/**
	 * Sorts sub-links by what the column resolves to: database field to serverLinks, formula to
	 * localLinks, parameter to paramLinks; an unknown column throws CannotFindEntity. Parameter
	 * links must use operator 0, the equality operator, or SubLinkError is thrown.
	 */
	protected void initSubLink() throws CannotFindEntity, SubLinkError {
		serverLinks.removeAllElements();
		localLinks.removeAllElements();
		paramLinks.removeAllElements();

		if (subLinks != null) {
			int len = subLinks.size();

			for (int i = 0; i < len; i++) {
				DbValueComparer dbValueCon =
						(DbValueComparer) subLinks.elementAt(i);
				String column = dbValueCon.columnName;

				// search for field
				JetUResourceEntity resource =
						unvs.getResourceByName(
								dataSourceName,
								strQueryName,
								column);

				if (resource == null)
					throw new CannotFindEntity(column);

				if (resource instanceof JetUDBField) {// dbField
					serverLinks.addElement(dbValueCon);
				} else if (resource instanceof JetUFormulaInterface) {
					localLinks.addElement(dbValueCon);
				} else if (resource instanceof JetUParameter) {
					if (cache && uncacheableParams.contains(dbValueCon.columnName))
						cache = false;

					// only "=" accepted
					if (dbValueCon.operator != 0) {
						throw new SubLinkError(dbValueCon.columnName);
					}
					paramLinks.addElement(dbValueCon);
				}
			}

			// must support serverlinks ,move serverLinks to localLinks if
			// needed
			if (supportServerSubLink() && !cache) {
				return;
			} else {
				Vector tmpLinks = new Vector();
				int len1 = serverLinks.size();
				for (int i = 0; i < len1; i++) {
					tmpLinks.addElement(
							(DbValueComparer) serverLinks.elementAt(i));
				}

				int len2 = tmpLinks.size();
				for (int i = 0; i < len2; i++) {
					DbValueComparer dbValueCon =
							(DbValueComparer) tmpLinks.elementAt(i);
					serverLinks.removeElement(dbValueCon);
					localLinks.addElement(dbValueCon);
				}
			}
		}
	}

	/**
	 * Same sorting for report sub-links by their sub-column, but caching is not considered, and a
	 * parameter link with a non-equality operator reports its main column. With no report
	 * sub-links the three rpt lists stay null.
	 */
	protected void initRptSubLink() throws CannotFindEntity, SubLinkError {
		if (rptSubLinks != null) {
			rptServerLinks = new Vector(3);
			rptLocalLinks = new Vector(3);
			rptParamLinks = new Vector(3);

			int len = rptSubLinks.size();
			for (int i = 0; i < len; i++) {
				JetRptSubLink dbSubLink = (JetRptSubLink) rptSubLinks
						.elementAt(i);

				String column = dbSubLink.subColumn.get();
				JetUResourceEntity resource = unvs.getResourceByName(
						dataSourceName, strQueryName, column);

				if (resource == null)
					throw new CannotFindEntity(column);

				if (resource instanceof JetUDBField) {// dbField
					rptServerLinks.addElement(dbSubLink);
				} else if (resource instanceof JetUFormulaInterface) {
					rptLocalLinks.addElement(dbSubLink);
				} else if (resource instanceof JetUParameter) {
					if (!DbValueComparer.strOper[0].equals(dbSubLink.operator.get()))
						// only "=" accepted
						throw new SubLinkError(dbSubLink.mainColumn.get());
					rptParamLinks.addElement(dbSubLink);
				}
			}

			// must support serverlinks ,move rptServerLinks to rptLocalLinks if
			// needed
			if (supportServerSubLink()) {
				return;
			} else {
				int len1 = rptServerLinks.size();
				JetRptSubLink dbSubLink = null;

				for (int i = 0; i < len1; i++) {
					dbSubLink = (JetRptSubLink) rptServerLinks.elementAt(i);
					rptLocalLinks.addElement(dbSubLink);
				}
				rptServerLinks.removeAllElements();
			}
		}
	}

	/**
	 * Copies each parameter link's value into paramsBuff; the first invalid value stops the loop
	 * and is reported as a SubLinkError naming that link's column.
	 */
	protected void initParamLink() throws SubLinkError {
		if (!paramLinks.isEmpty()) {
			int len1 = paramLinks.size();
			DbValueComparer dbValueCon = null;

			try {
				for (int i = 0; i < len1; i++) {
					dbValueCon = (DbValueComparer) paramLinks.elementAt(i);
					setParameterValue(
							dbValueCon.columnName,
							dbValueCon.value);
				}
			} catch (InvalidParameterException ipe) {
				throw new SubLinkError(dbValueCon.columnName);
			}
		}
	}

	/**
	 * Adds every field the formulas reference to the given buffer, keeping any entry already
	 * stored under the same key.
	 */
	protected void putRefFldsToBuf(
			RptFormulaContainer fmlsContainer,
			Hashtable dbFieldsBuf)
			throws CannotFindFrmlRefFld, FormulaHasGrammarError {
		// add the referenced dbfields and query fields to the fields buffer
		Hashtable htRefDbFlds = fmlsContainer.getRefDbFlds();
		for (Enumeration e = htRefDbFlds.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			JetUResourceEntity resource =
					(JetUResourceEntity) htRefDbFlds.get(key);

			if (!dbFieldsBuf.containsKey(key)) {
				dbFieldsBuf.put(key, resource);
			}
		}
	}

    /**
     * Stores the context for subclasses; nothing in this class reads it.
     */
    public void setSecurityContext(SecurityContext cxt)
    {
        this.secCxt = cxt;
    }

    void hookG(Vector vecColumnName, Vector vecDirections)
    {
    }
}
