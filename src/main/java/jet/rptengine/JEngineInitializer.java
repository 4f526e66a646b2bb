/*
 * Prepares a report's query engine before a run and holds the parameters the run needs.
 * preinitEngine first walks the report object tree (mapFields and mapField) to collect the
 * referenced data fields, the sections each formula belongs to, the group and sort parameters and
 * the sub-report parameter links. It then works out column-level security from the data source
 * ACL, builds a UQueryEngine (initUDBEngine) with connection, where portion, driver and
 * record-level security filters, and fills value lists for its parameters from import classes,
 * group fields or data collections. Setters such as setConnection, setSecurityContext, setUserName
 * and setWherePortionName must run before preinitEngine. The initParams* methods must run after
 * it, because they fill the ParamDesc objects in paramsBuff.
 */
package jet.rptengine;

import com.mirevo.interfaces.query.RecordSecurity;
import com.mirevo.interfaces.query.SecurityFilterInfo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.JResource;
import jet.acl.ACLException;
import jet.acl.JetAcl;
import jet.acl.JetPolicy;
import jet.acl.PermissionManager;
import jet.bean.EngSInfo;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnable;
import jet.controls.JetContainable;
import jet.controls.JetImgProperty;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.datasource.JRExternalQueryRunner;
import jet.datasource.LoadUserDataSourceException;
import jet.datastream.RecordLocation;
import jet.exception.EngingPreinitException;
import jet.exception.FormulaRingException;
import jet.exception.InvalidParameterException;
import jet.exception.ParseFormulaFailedException;
import jet.exception.UserException;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.report.ChartDefine;
import jet.report.JRObjectTemplate;
import jet.report.JetChartProperty;
import jet.report.JetLink;
import jet.report.JetRptArea;
import jet.report.JetRptBreakContainer;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptColumn;
import jet.report.JetRptDBField;
import jet.report.JetRptDataSource;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFilter;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHDSDataSource;
import jet.report.JetRptParallelGroupPanel;
import jet.report.JetRptParamLink;
import jet.report.JetRptParameterField;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubLink;
import jet.report.JetRptSubReport;
import jet.report.JetRptSubReturnValue;
import jet.report.JetRptSystemVariable;
import jet.report.SubReportLinks;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.udos.JHyperLinkTmpl;
import jet.universe.DataCollection;
import jet.universe.JetUDBField;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUParameter;
import jet.universe.JetUQueriable;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUUniverse;
import jet.universe.dsdriver.UDSDriverManager;
import jet.universe.engine.UHDSEngine;
import jet.universe.engine.UQueryEngine;
import jet.universe.engine.UUDSEngine;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SecurityEntryException;
import jet.universe.exception.SubLinkError;
import jet.util.DbValueComparer;
import jet.util.ImportParamValues;
import jet.util.RLSTools;
import jet.util.StringTools;
import jet.util.TreeIterater;

import timer.Clocker;

import toolkit.db.gui.ConnectionsBroker;
import toolkit.db.gui.JdbcDatabase;

/**
 * Initialize UDB engine
 *
 * @see  EngineInitializer
 */
public class JEngineInitializer implements EngineInitializer, RecordLocation{
	/**
	 * Copied from the report panel's compressIfNoRecord setting on the first preinitEngine call.
	 */
	public boolean bCompressNoRecord;
	/**
	 * Copied from the report panel's noRecordTip on the first preinitEngine call.
	 */
	public String norRecordTip;
    protected JetRptReportPanel reportPanel;
    protected JetUUniverse universe;
    /**
     * Query name read from the report's data source; reportValidationCheck rejects a null or empty
     * value.
     */
    protected String uQueryName;
    protected String dataSourceName;
    /**
     * Driver set by initDriver; initUDBEngine uses it in place of the report's dataDriver, and
     * preinitEngine resets it to null after each call.
     */
    protected String driverUrl = null;
    /**
     * When both this and whereString are set, initUDBEngine passes only this name to the engine.
     */
    protected String whereName = null;
    protected String whereString = null;
    /**
     * Created on first use by loadCollectionValues and then reused for every parameter that loads
     * its values from a query.
     */
    protected DataCollection collection;
    private JetRptSystemVariable sysVariable = new JetRptSystemVariable();

    /**
     * Built by initUDBEngine; stays null until a preinitEngine call finds at least one mapped
     * field.
     */
    protected UQueryEngine engine = null;
	/**
	 * Given by either setConnection overload; when non-null it goes to the engine and is used to
	 * load parameter value lists.
	 */
	private Connection userDbConnection = null;
	private ResultSet userResultSet = null;

	/**
	 * Bundles the connection, server info, where portion and credentials for UUDSEngine instances;
	 * rebuilt on every initUDBEngine call.
	 */
	private EngSInfo engSInfo = null;

	private boolean fetchSupportInfo = false;
	/**
	 * Kept so a runner set before the engine exists is still applied once initUDBEngine creates
	 * it.
	 */
	protected JRExternalQueryRunner jreqRunner = null;

	/**
	 * Parameter fields in group by statement
	 */
	protected Vector groupParams;

	/**
	 * Parameter fields in sort by statement
	 */
	protected Vector sortParams;

	/**
	 * report referenced data fields
	 */
	protected Vector mappingFlds = new Vector();

	/**
	 * report sub report referenced link fields
	 */
	protected Vector subLink = null;
	/**
	 * Maps an upper-case field name to one JetRptSection, or to a Vector of sections once a second
	 * one is recorded (see addFormulaSection).
	 */
	protected Hashtable formulaToSection = new Hashtable();
	/**
	 * Set only when preinitEngine finishes without error; later calls then skip field mapping and
	 * security setup but still rebuild the engine.
	 */
	protected boolean bInitialized = false;
	/**
	 * Parameter name to ParamDesc, taken from the engine after initUDBEngine; the initParams*
	 * methods fill values into these descriptors.
	 */
	protected Hashtable paramsBuff = null;
	/**
	 * Starts as a clone of paramsBuff; initParamsWithValues and initParamsWithDesc replace it with
	 * the table the caller passed in.
	 */
	protected Hashtable paramDescs = null;
	/**
	 * Working clone of paramsBuff made by applyPromptValues, minus the parameters that got values
	 * there; loadCollectionValues resets it to null.
	 */
	protected Hashtable paramstemp = null;
    /**
     * Group-by names of group panels whose group field does not resolve to a parameter.
     */
    private Vector groupNames = new Vector(3);
	protected JavaFormula javaFormula = null;
	protected String strURL = null;
	protected String strUID = null;
	protected String strPSWD = null;
	protected String strJdbcDriver = null;
    /**
     * Upper-case main columns of sub-report return values; mapFields appends to it without
     * clearing it first.
     */
    protected Vector subRptReturnValues = new Vector(3);
    boolean singleThread;
	/**
	 * Sub-report name to that sub-report's available group fields, recorded from the first column
	 * parameter link found for it.
	 */
	protected Hashtable subRptAvlGrp = new Hashtable();
	/**
	 * Parameter field name to the sub report whose column link uses it; the first sub report found
	 * keeps the entry.
	 */
	protected Hashtable paramToSubRpt = new Hashtable();
	/**
	 * Sub-report name to its paramListAuto flag; when false, preinitEngine runs that sub report's
	 * import class.
	 */
	protected Hashtable subRptParmLAuto = new Hashtable();
	/**
	 * Sub-report name to the class name of its prompt value importer.
	 */
	protected Hashtable subRptImpParmVal = new Hashtable();
    /**
     * Sub-report name to the main columns of all its parameter links, in tree order.
     */
    Hashtable subRptColumns = new Hashtable();
    /**
     * Field name to the sub-report source name, for fields pulled in by sub-report row-level
     * security policies; the first source found is kept.
     */
    Hashtable rlsSourceNames = new Hashtable();
	/**
	 * Appended to toString, so debug traces can tell engines apart.
	 */
	int id;

	/**
	 * Creation time, recorded only when debug logging is on.
	 */
	protected long start;
	protected long startRun;
    protected long estart;
    /**
     * Upper-case names of DB fields whose format starts with UTF8.
     */
    Vector utf8Fields = new Vector();
    /**
     * Set when record filtering comes from a security function or a RecordSecurity object rather
     * than from the ACL policy.
     */
    protected boolean hasReportRLS;
    /**
     * Copy of the HDS data source fields with upper-case keys, so lookups do not depend on case.
     */
    Hashtable hdsFields;

    protected SecurityContext secCxt = null;

    /**
     * Columns the current user may not see; stays empty unless a PermissionManager reports denied
     * columns.
     */
    protected Vector deniedFlds = null;
    // cell level security
    protected boolean isDenyAll = false;
    /**
     * True when column-level security applies, that is when columns are denied or all of them are.
     */
    protected boolean doCLS = false;
    /**
     * Created during column-level security setup and reused by initUDBEngine for the row-level
     * policy, so one manager serves both.
     */
    PermissionManager pm = null;

    private static JRLogger logger = (JRLogger)JRLogger.getLogger(JEngineInitializer.class.getName());

    protected String logKey;

    ServerInfo serverInfo;
    /**
     * When true, initUDBEngine sets no record security filters on the engine.
     */
    boolean burst = false;

    String function;

    /**
     * Set by initUDBEngine when record-level security leaves the user no filter to apply.
     */
    boolean noRecordAccess = false;

    Hashtable formulaWheres;

    /**
     * Fetched by preinitEngine only when a user connection exists and some parameter loads values
     * from a query; supplies quoting details to loadCollectionValues.
     */
    private JetUJdbcSupportInfo jdbcSupportInfo;

	/**
	 * Adds fieldName to mappingFlds once, if the query accepts it, and for template objects
	 * records which section must evaluate the field when it is a summary in a chart or a formula;
	 * a null jo only maps the field.
	 */
	private final void mapField(JetObject jo, String sourceName, String queryName, String fieldName, JetRptSection firstHeaderSection,
	  JetRptSection firstFooterSection) {

		// mapping report fields
		if (!mappingFlds.contains(fieldName)) {
            // The queriable is looked up by source and query, so a field outside this query is
            // left out of mappingFlds.
            JetUQueriable queriable = universe.getQueriableByResourceName(sourceName, queryName);

            try {
                if (queriable.isFieldValidToQuery(universe, fieldName, sourceName))
                    mappingFlds.addElement(fieldName);
            }
            catch (Exception e) {
                // A failed validity check is logged and the field stays unmapped; mapping of the
                // other fields goes on.
                if (logger.isFatalEnabled()) logger.fatal("", e);
            }
		}

		// mapping formula exmap or parameter to section
		if (jo != null && jo instanceof JRObjectTemplate) {
			// The resource decides the branch: summaries in charts and formulas are tied to
			// sections, other resources are only mapped.
			JetUResourceEntity entity = universe.getResourceByName(sourceName, queryName, fieldName);
			JetRptSection section = null;

			if (entity instanceof JetUSummary && jo instanceof JetRptChartPlatform) {
				// A chart with the level flag set evaluates the summary in the section that holds
				// the chart.
				if (((JetRptChartPlatform) jo).level.get()) {
	    			section = (JetRptSection) jo.getParent();
				}
				else {
	        		// Otherwise the section is found from the break container that holds the
	        		// chart's section, skipping the report panel itself.
	        		JetRptBreakContainer bc =
	        		  (JetRptBreakContainer) ((JetRptSection) jo.getParent()).getParent();
					if (bc instanceof JetRptReportPanel)
						bc = bc.nextBreakContainer();
	
					// Parallel group panels get no section at any step, so the summary is then not
					// recorded here.
					if (!(bc instanceof JetRptParallelGroupPanel)) {
						bc = bc.nextBreakContainer();
	
						// For a chart over one group, the next container's first header is used,
						// or the chart's own section when no further container exists.
						if (((JetRptChartPlatform) jo).isByOneGroup()) {
							if (bc == null) {
	        					section = (JetRptSection) jo.getParent();
							} else if (!(bc instanceof JetRptParallelGroupPanel)) {
								section =
	    						  (JetRptSection) bc.getHeaders().elementAt(0);
							}
						} else {
							// For a chart over two groups, one more container is skipped and its
							// first header is used, if it exists and is not parallel.
							if ((bc != null) && !(bc instanceof JetRptParallelGroupPanel))
								bc = bc.nextBreakContainer();
							if ((bc != null) && !(bc instanceof JetRptParallelGroupPanel))
								section = (JetRptSection) bc.getHeaders().elementAt(0);
						}
					}
				}
				if (section != null) {
					addFormulaSection(fieldName, section);
					return;
				}
			}
			else if (entity instanceof JetUFormula || entity instanceof JetUFmlQueryField) {
				// Template location 1 sends the formula to the first page header, 2 to the first
				// page footer, any other value to the enclosing section.
				int location = ((JRObjectTemplate) jo).location.intValue();

				switch (location) {
					case 1: // header
						section = firstHeaderSection;
						break;
					case 2: // footer
						section = firstFooterSection;
						break;
					default:
					    // find the enclosing section; objects in a column have none
					    while(!(jo instanceof JetRptSection) && !(jo instanceof JetRptColumn)) jo = (JetObject) jo.getParent();

						if (!(jo instanceof JetRptColumn))
						    section = (JetRptSection) jo;
						break;
				}

				if (section != null)
					addFormulaSection(fieldName, section);
			}
		}
	}

    /**
     * Set the user name to perform the tasks of the JetRptSystemVariable
     */
    public void setUserName(String userName) {
        // The name stored here is read later by preinitEngine for the Java formula and column
        // security, and by initUDBEngine for the engine and record security.
        sysVariable.setUserName(userName);
        if (reportPanel!=null) {
            reportPanel.getDataSource().setRptUserName(userName);
        }
    }

	/**
	 * Returns the parameter to sub-report mapping
	 */
	public Hashtable getParamToSubRpt() {
		return paramToSubRpt;
	}

    // using user implemented Class for prompt value list
	void applyPromptValues(String className, String[] paramNames) {
		if (className == null || className.length() == 0)
			return;

		try {
			// The class needs a public no-argument constructor, as newInstance calls it.
			Class cz = Class.forName(className);
			ImportParamValues promptValueImp = (ImportParamValues) cz.newInstance();

			// The returned table maps a parameter name to a Vector of values.
			Hashtable paramTable = promptValueImp.promptValues(paramNames);

			// A shallow clone, so removing keys below leaves paramsBuff intact while
			// loadCollectionValues later sees only parameters this import left untouched.
			paramstemp = (Hashtable)paramsBuff.clone();

			if (paramTable != null) {
				Enumeration enuFlds = paramTable.keys();

				while (enuFlds.hasMoreElements()) {
					String paramName = (String) enuFlds.nextElement();
					Vector sValues = (Vector) paramTable.get(paramName);
					         // if it already has values, it is the altered parameter
					if (sValues != null)
					    paramstemp.remove(paramName);

					ParamDesc param = (ParamDesc) paramsBuff.get(paramName);

					boolean bEmpty = sValues.isEmpty();
					boolean bColName = param.isColumn();

					// Column parameters take the imported list only when it is non-empty; other
					// parameters always take it.
					if (!bColName || (bColName && (!bEmpty))) {
						// For beColumn 4 the vector holds nested vectors: element 0 the values,
						// element 1 display values, used only when sizes match; e.g. 3 values with
						// 2 labels shows the values themselves.
						if(param.getBeColumn() == 4 && !bEmpty) {
						    // first element holds the values, the optional second one the display values
						    try {
								Vector sValues2 = null;
								Vector sValuesShow = (Vector)sValues.elementAt(0);
								if(sValues.size() > 1) sValues2 = (Vector)sValues.elementAt(1);
								param.setValues(sValuesShow, null);
								param.setShowValues((sValues2 != null && sValuesShow.size() == sValues2.size()) ? sValues2 : sValuesShow);
						    }
						    catch(ClassCastException e) {
						    	// A list in the wrong shape is logged and that parameter keeps its
						    	// previous values.
						    	if (logger.isErrorEnabled()) logger.error("", e);
						    }
						}
						else {
							param.setValues(sValues, null);
	    					// beColumn 1 becomes 3 here, so setColName (which only fills beColumn
	    					// 1) will not overwrite the imported list.
	    					if (param.getBeColumn() == 1)
	    					    param.setBeColumn(3);
						}
					}

					// A non-empty list makes its first entry the default choice.
					if (!bEmpty)
						param.setDefaultIndex(0);
				}
			}
		}
		catch (Throwable e) {
			// Rethrows the original throwable unchanged, checked or not, without wrapping it.
			throw sneakyThrow(e);
		}
	}

	/**
	 * Sets the engine id
	 *
	 * @param id, the engine ID
	 */
	public void setID(int id) {
		this.id = id;
	}

	protected void initParamWherePreinit() {
		// Shallow clone, so getParamDescs returns the same ParamDesc objects held in paramsBuff.
		paramDescs = (Hashtable) paramsBuff.clone();
	}

	/**
	 * Returns the SQL statement of the query
	 *
	 * @return String, the SQL statement of the query
	 */
	public String getSqlStatement() {
		// Needs engine, which exists only after a preinitEngine call that mapped at least one
		// field.
		return engine.getSqlStatement();
	}

	/**
	 * Sets start time
	 *
	 * @param nTime long, start time
	 */
	public void setStart(long nTime) {
		estart = nTime;
	}

    /**
     * Returns a list of the parent-child fields
     *
     * @return Hashtable
     */
	public Hashtable getSubRptAvlGrp() {
		return subRptAvlGrp;
	}

    /**
     * Sets the where portion as a string.
     *
     * @param name
     */
    public void setWherePortionString(String name) {
        // Used by initUDBEngine only when no where portion name has been set.
        this.whereString = name;
    }

	/**
	 * Returns ParamDescs in group by field
	 *
	 * @return Vector
	 */
	public Vector getGroupParams() {
		return groupParams;
	}

    /**
     * Initializes everything we need for the engine to operate except for the
     * parameter values. This should be called in the GUI thread for safety.
     * This is a required function.
     */
	public boolean preinitEngine()
	  throws EngingPreinitException {
	    long t0 = 0;
	    if(logger.isDebugEnabled()) {
            t0 = System.currentTimeMillis();
            Timestamp t0ts = new Timestamp(t0);
            logger.debug(new StringBuffer().append("Trace info\n").append(this.toString()).append("@prepare engine at@").append(t0ts).toString());
	    }

		// Times the whole preparation; the result is output under the label shown at the end of
		// the method.
		Clocker clocker = new Clocker();
		clocker.reset();

		boolean bParams = false;

		try {
			// Field mapping, Java formula and column security run only on the first successful
			// call.
			if (!bInitialized) {
				JetRptDataSource dataSource = reportPanel.getDataSource();
				
				bCompressNoRecord = reportPanel.compressIfNoRecord.get();
				norRecordTip = reportPanel.noRecordTip.get();

				uQueryName = dataSource.uQueryName.get();
				dataSourceName = dataSource.sourceName.get();
				groupParams = new Vector(3);
				sortParams = new Vector(3);

				// Must run before reportValidationCheck and getReportFieldNames consumers, since
				// both depend on mappingFlds and the report tree.
				mapFields();

				// Empty vectors become null, so createEngine sees no group parameters at all
				// rather than an empty list.
				if (groupParams.size() == 0)
					groupParams = null;
				if (sortParams.size() == 0)
					sortParams = null;

                String userName = sysVariable.getUserName();

				// initial java formula
				if (javaFormula == null)
				    javaFormula = universe.loadJavaFormula(dataSourceName);

		        // Report and user names are pushed into the Java formula so formulas can read them
		        // at run time.
		        javaFormula.REPORT_NAME = reportPanel.getInstName();
		        javaFormula.__sys__USERNAME.set(userName);

                // make sure that uQueryName is valid
                reportValidationCheck();


                // Reset on each first-time setup, so a call that finds no denied columns leaves an
                // empty vector.
                deniedFlds = new Vector();
                JetAcl acl = dataSource.getAcl();


                // Column-level security only applies when the ACL has a valid column-level
                // configuration.
                if (acl != null && acl.isValidCLS()) {
                    // A blank user name, or a security context with a blank user, denies all
                    // columns.
                    if (StringTools.nullOrAllSpaces(userName) || (secCxt!=null && StringTools.nullOrAllSpaces(secCxt.getUserName()))) {
                        doCLS = true;
                        isDenyAll = true;
                    }
                    else {
                        try {
                            if (secCxt == null) {
                                // Admin users get no PermissionManager, so no columns are denied
                                // for them.
                                if (!StringTools.nullOrAllSpaces(userName) && !acl.isAdminUser(userName))
                                    pm  = new PermissionManager(acl, userName);
                            }
                            else {
                                if (!acl.isAdmin(secCxt))
                                    pm = new PermissionManager(acl, secCxt);
                            }
                            if (pm != null) {
                                isDenyAll = pm.isDenyAllColumns();
                                // Denied columns are listed only when the user is neither allowed
                                // all columns nor denied all.
                                if (!pm.isAllowAllColumns() && !isDenyAll)
                                    deniedFlds = pm.getDeniedColumns(getReportFieldNames());
                                // Column security is on when some column is denied or all are,
                                // unless everything is allowed.
                                doCLS = (deniedFlds.size()>0 || isDenyAll) && !pm.isAllowAllColumns();
                            }
                        }
                        catch (ACLException e) {
            				// An ACL failure is logged and column security stays off for this run.
            				if (logger.isErrorEnabled()) logger.error("", e);
                        }
                    }
                }
			}

            // get initial parameter list
            if (mappingFlds.size() != 0) {
				initUDBEngine();

				// The engine defines the parameter set; later lookups by name go through this
				// table.
				paramsBuff = engine.getParamsBuff();
				int len = paramsBuff.size();
				if (len != 0) {
					bParams = true;
					// Sub-report engines skip prompt import, group field lists and collection
					// loading, but still snapshot paramDescs.
					if (!(this instanceof JSubReportEngine)) {

                        // Gathers parameters not linked to a sub report; e.g. with 3 parameters
                        // and 1 linked, paramNames and tempParams both end up holding the 2
                        // others.
                        int nFindLinkParams = 0;
	    					String[] tempParams = new String[len];
	    					Enumeration enuFlds = paramsBuff.keys();
                            while (enuFlds.hasMoreElements()) {
                                String paramName = (String) enuFlds.nextElement();
                                if (paramToSubRpt.get(paramName) == null)
                                    tempParams[nFindLinkParams++] = paramName;

                            }
                            String[] paramNames = new String[nFindLinkParams];
                            System.arraycopy(tempParams, 0, paramNames, 0, nFindLinkParams);
                            // tempParams is always a separate array from paramNames, so the import
                            // class gets its own copy and paramNames stays unchanged for
                            // setColName below.
                            if(nFindLinkParams < len) {
                                tempParams = new String[nFindLinkParams];
                                System.arraycopy(paramNames, 0, tempParams, 0, nFindLinkParams);
                            }

                            // The import class is used only when the report does not build its
                            // parameter list automatically.
                            if(!reportPanel.paraListAuto.get())
                                applyPromptValues(reportPanel.importParamValues.get(), tempParams);

					    // For each sub report, its linked parameters are prepared and filled from
					    // that sub report's own settings.
					    Enumeration enuGrp = subRptColumns.keys();
					    while(enuGrp.hasMoreElements()) {
					        String sub = (String)enuGrp.nextElement();
					        Vector prams = (Vector)subRptColumns.get(sub);
					        int s = prams.size();
					        String[] parmNames = new String[s];
					        while(--s >= 0) {
					            String str = (String)prams.elementAt(s);
					            parmNames[s] = str;
					            if(paramToSubRpt.get(str) != null) {
					                ParamDesc param = (ParamDesc)paramsBuff.get(str);
					                // Linked parameters with beColumn other than 4 are set to 1 so
					                // setColName below fills them from the sub report's group
					                // fields.
					                if(param.getBeColumn() != 4)
					                    param.setBeColumn(1);
					            }
					        }
					        JetBoolean list = (JetBoolean)subRptParmLAuto.get(sub);
					        // A sub report with a non-automatic list runs its own import class on
					        // a copy of its parameter names.
					        if(list != null && !list.get()) {
                                String[] copyParms = new String[parmNames.length];
                                System.arraycopy(parmNames, 0, copyParms, 0, parmNames.length);
                                applyPromptValues((String) subRptImpParmVal.get(sub), copyParms);
					        }

	                        setColName((Vector)subRptAvlGrp.get(sub), parmNames);
					    }
					    // Main-report parameters take the main query's available group fields.
					    setColName(getAvlGroupFields(), paramNames);

				        if(userDbConnection!= null) {
				            // Support info is fetched only when loadCollectionValues will query
				            // the user connection, which needs its quoting details.
				            if(hasColumnParams()) {
	                            jdbcSupportInfo = new JetUJdbcSupportInfo();
				                jdbcSupportInfo.fetchJDBCSupportInfo(userDbConnection);
				            }
						}
						loadCollectionValues();
					}
					// Snapshot taken after all value lists are filled.
					initParamWherePreinit();
				} // len != 0
			}
		} catch (Throwable x) {
			if (logger.isFatalEnabled()) logger.fatal("", x);
            // Any failure is wrapped, and bInitialized stays unchanged because the lines below are
            // skipped.
            throw new EngingPreinitException(x);
		}

		bInitialized = true;
		// Cleared so the next engine built uses the report's driver unless initDriver is called
		// again.
		driverUrl = null;

		clocker.output("Prepare Initializing Engine");
        if(logger.isDebugEnabled()) {
            long t1 = System.currentTimeMillis();
            Timestamp t1ts = new Timestamp(t1);
            String name = toString() + '@';
            logger.debug(new StringBuffer().append("Trace info\n").append(name).append("end preparative engine at@")
              .append(t1ts).append("@spend time@").append(t1 - t0).append("ms").toString());
        }
		return bParams;
	}

	/**
	 * Loads value lists for parameters with beColumn 4 that do not refer to another parameter by
	 * querying their table and column, then clears paramstemp.
	 */
	void loadCollectionValues() {
	  try {
		// After applyPromptValues ran, only parameters it did not fill are loaded; otherwise every
		// parameter is considered.
		Enumeration enuParams = paramstemp == null ? paramsBuff.elements() : paramstemp.elements();
		while (enuParams.hasMoreElements()) {
			ParamDesc beanParam = (ParamDesc) enuParams.nextElement();
            // only load collection resources
            if (beanParam.getBeColumn() == 4 && !beanParam.isReferOther()) {
    			if (collection == null)
		    	    collection = new DataCollection();

                String tableName = beanParam.getDataSource();
                Vector[] sAllFlds = null;

                // jdbcSupportInfo is set whenever this branch runs, since preinitEngine fetches it
                // under the same condition hasColumnParams checks on the same table.
                if (userDbConnection != null) {
                    JdbcDatabase database = new JdbcDatabase(userDbConnection);
                    sAllFlds = collection.getResultSet(database, jdbcSupportInfo.getExtraNameChar(), jdbcSupportInfo.getExtraKeywords(),
                      jdbcSupportInfo.getQuoteChar(), 0, universe, tableName, beanParam.getColumn(), beanParam.getColumns(), beanParam.isDistinct(), beanParam.getFormat());
                }
                else {
                    String importSql = beanParam.getImportSql();
                    // A blank import SQL queries the table and column; otherwise the descriptor's
                    // own SQL drives the query.
                    if (importSql == null || importSql.trim().length() == 0) {
                        sAllFlds = collection.getResultSet(universe, tableName, beanParam.getColumn(), beanParam.getColumns(), beanParam.isDistinct(), beanParam.getFormat());
                    } else{
                        sAllFlds = collection.getResultSet(universe, beanParam, null);
                    }
                }
		    	// Element 0 holds values; element 1, when present, holds the display values,
		    	// otherwise the values are shown as they are.
		    	beanParam.setValues(sAllFlds[0], Locale.getDefault());

                beanParam.setShowValues(sAllFlds.length > 1 ? sAllFlds[1] : sAllFlds[0]);
		    	if (!sAllFlds[0].isEmpty())
	    		    beanParam.setDefaultIndex(0);
            }
		}

		// Resetting lets hasColumnParams and later loads consider all parameters again.
		if(paramstemp != null)
		    paramstemp = null;
	  }
	  catch (Throwable e) {
	      throw sneakyThrow(e);
	  }
	}

	/**
	 * Returns the report path
	 *
	 * @return String, report file path
	 */
	public String getRptPath() {
		return reportPanel.getPath();
	}

	
    /**
     * Returns the system variables of the report.
     *
     * @return JetRptSystemVariable
     */
    public JetRptSystemVariable getSystemVariable() {
        return sysVariable;
    }

	/**
	 * Sets the where portion by name.
	 */
    public void setWherePortionName(String name) {
        whereName = name;
    }

    /**
     * Sets the burst flag; when set, record level security is not applied.
     */
    public void setBurst(boolean f) {
        burst = f;
    }

	/**
	 * Initialize data driver
	 *
	 * @param url driver url
	 */
	public void initDriver(String url) {
		// Takes effect only if set before the next initUDBEngine call, since preinitEngine clears
		// it afterwards.
		driverUrl = url;
	}

	/**
	 * Returns a parameter by the parameter name.
	 * @return ParamDesc the parameter desc object
	 */
	public ParamDesc getParameter(String name) {
		// Names are upper-cased before lookup, so callers may pass any case; null before
		// preinitEngine found parameters.
		if (paramsBuff != null)
			return (ParamDesc) paramsBuff.get(name.toUpperCase());
		else
			return null;
	}

	/**
	 * Initialize Parameter
	 *
	 * @param props parameter
	 * @param locale locale
	 */
	public void initParamsWithValues(Hashtable props, Locale locale) throws InvalidParameterException{
		// A shallow clone of paramsBuff serves as a checklist: each key that receives a value is
		// removed, and any key left over fails the call.
		if (paramsBuff.isEmpty())
			return;

		Hashtable tempBuff = (Hashtable) paramsBuff.clone();
		if (props != null) {
			Enumeration enuVs = tempBuff.keys();

			// set up parameter value
			while (enuVs.hasMoreElements()) {
				Object oKey = enuVs.nextElement();
				String val = (String) props.get(oKey);

				if (val != null) {
					// Values are set on the shared descriptors as they are found, so they stay set
					// even if the call then throws for a missing parameter.
					tempBuff.remove(oKey);

					ParamDesc param = (ParamDesc) paramsBuff.get(oKey);
					param.setValue(val, locale);
				}
			}
			// The caller's string table replaces paramDescs, so getParamDescs then returns strings
			// rather than descriptors.
			paramDescs = props;
		}

		// every parameter must have been given a value
		if (tempBuff.size() != 0)
			throw new InvalidParameterException(JResource.getMessage("ENG_LOSEPARAM"));
	}

	/**
	 * Returns a list of available boolean fields
	 *
	 * @return Vector
	 */
	public Vector getAvlBooleanFields() {
		return getAvlGroupFields(true);
	}

	public void setUserResultSet(ResultSet rs) {
		userResultSet = rs;
	}

	/**
	 * Identify mapping field
	 */
	private void mapFields() {
	  try {
	    long t0 = 0;
	    if(logger.isDebugEnabled()) {
            t0 = System.currentTimeMillis();
            Timestamp t0ts = new Timestamp(t0);
            logger.debug(new StringBuffer().append("Trace info\n@prepare mapping fields at@").append(t0ts).toString());
	    }

		// Cleared first so a repeated call does not duplicate entries; the sub-report tables and
		// subRptReturnValues are appended to, not cleared.
		groupNames.removeAllElements();
		if (groupParams == null)
			groupParams = new Vector(3);
		if (sortParams == null)
			sortParams = new Vector(3);
		mappingFlds.removeAllElements();
		rlsSourceNames.clear();
		formulaToSection.clear();

		// get report header and footer section
		JetRptSection firstHeaderSection =
		  (JetRptSection) reportPanel.getPage().getHeaders().firstElement();
		JetRptSection firstFooterSection =
		  (JetRptSection) reportPanel.getPage().getFooters().firstElement();

		// Formulas in page header or footer templates are tied to these first sections.
		TreeIterater treeIter = new TreeIterater(reportPanel, false);
		JetObject jo;

		while ((jo = (JetObject) treeIter.next()) != null) {
			// Children of query components are skipped, except sub links, whose fields must still
			// be mapped.
			if (jo.getParent() instanceof JetRptQueryComponent) {
				if (!(jo instanceof JetRptSubLink)) {
					treeIter.skipBranch();
					continue;
				}
			}
			Hashtable properties = jo.getProperties();

			if (jo instanceof JetRptSubReturnValue) {
			    subRptReturnValues.addElement(((JetRptSubReturnValue)jo).mainColumn.toString().toUpperCase());
			}
			Enumeration enuProps = properties.keys();
			while (enuProps.hasMoreElements()) {
				JetProperty prop = (JetProperty) properties.get(enuProps.nextElement());

				// Query components contribute only properties driven by another object.
				if (jo instanceof JetRptQueryComponent && !prop.isChangeByOther())
					continue;

				// A property driven by another object maps that object's name, upper-cased.
				if (prop.isChangeByOther()) {
					String fieldName = ((String) prop.getChangeByObject()).toUpperCase();
					mapField(jo, dataSourceName, uQueryName, fieldName, firstHeaderSection,
					  firstFooterSection);
				} else if (prop instanceof JetColumnable) {
					if (prop instanceof JetColumnName) {
						String fieldName = prop.toString();
						if (fieldName != null && fieldName.length() != 0) {
						    JetContainable parent = jo.getParent();
						    // Parameter links inside a sub report record which sub report uses
						    // each parameter and that sub report's list settings.
						    if(jo instanceof JetRptParamLink && parent instanceof JetRptSubReport) {
							    String subRpt = ((JetRptSubReport)parent).report.get();
							    // Only links flagged as column links register the parameter and
							    // sub-report group settings; every link adds its main column to
							    // subRptColumns.
							    if(((JetRptParamLink)jo).isColumn.get() > 0) {
								    if(paramToSubRpt.get(fieldName) == null)
								        paramToSubRpt.put(fieldName, subRpt);

	    							if(subRptAvlGrp.get(subRpt) == null) {
	    								subRptAvlGrp.put(subRpt, ((JetRptSubReport)parent).vAvlGroupFields.get());
	    								subRptParmLAuto.put(subRpt, ((JetRptSubReport)parent).paramListAuto);
	    								subRptImpParmVal.put(subRpt, ((JetRptSubReport)parent).importParamValues.get());
	    							}
							    }
							    Vector parms = (Vector)subRptColumns.get(subRpt);
							    if(parms == null) {
							        parms = new Vector();
							        subRptColumns.put(subRpt, parms);
							    }
							    parms.addElement(((JetRptParamLink)jo).mainColumn.get());
							}
							mapField(jo, dataSourceName, uQueryName, fieldName,
							  firstHeaderSection, firstFooterSection);
						}
					} else if (prop instanceof JetVector) {
						Vector fds = ((JetVector) prop).get();

						for (int s = 0; s < fds.size(); s++) {
							String fieldName = fds.elementAt(s).toString().toUpperCase();
							if (fieldName != null && fieldName.length() != 0) {
								// Properties named Value come from maps and keep the object for
								// section mapping; other vectors come from cross tabs and are
								// mapped with no object.
								if (prop.getName().equals("Value")) { // for map
									mapField(jo, dataSourceName, uQueryName, fieldName, null, null);
								} else { // for crosstab
									mapField(null, dataSourceName, uQueryName, fieldName, null, null);
								}
							}
						}
					} else if (prop instanceof JetLink) {
					    // For a linked report, the link's main columns are mapped, then linked sub
					    // reports are searched for links whose sub column is a parameter.
					    if (((JetLink)prop).linkReport()) {
                            SubReportLinks srLinks = ((JetLink)prop).getLink();
                            if (srLinks!=null && srLinks.links != null) {
								JetRptSubLink sl;
								for (int i = 0; i < srLinks.links.size(); i++) {
								    sl = (JetRptSubLink)srLinks.links.elementAt(i);
									mapField(jo, dataSourceName, uQueryName, sl.mainColumn.get(), firstHeaderSection,
   								       firstFooterSection);
								}
								// Seeds the visited list with this report, so
								// collectSubReportFields stops when a chain of links leads back to
								// a report already seen.
								loadedReportNames = new String(reportPanel.getInstName()+",");
								Vector fields = collectSubReportFields(srLinks.rptName);
                                for (int i = 0; i < fields.size(); i++) {
								    sl = (JetRptSubLink)fields.elementAt(i);
									mapField(jo, dataSourceName, uQueryName, sl.mainColumn.get(), firstHeaderSection,
									  firstFooterSection);
								}
                            }
					    } else {
					        String link = ((JetLink)prop).getColumnName();
						    if (link.length() > 0)
							    mapField(jo, dataSourceName, uQueryName, link, firstHeaderSection, firstFooterSection);
					    }
					} else if (prop instanceof JetChartProperty) {
						ChartDefine chartDef = (ChartDefine) ((JetChartProperty) prop).getObject();

						// Chart axes are mapped only when the x field is set; z is added only for
						// 3D charts.
						if (chartDef != null && chartDef.x != null) {
							mapField(jo, dataSourceName, uQueryName, chartDef.x, firstHeaderSection,
							  firstFooterSection);
							mapField(jo, dataSourceName, uQueryName, chartDef.y, firstHeaderSection,
							  firstFooterSection);
							if (chartDef.b3D) {
								mapField(jo, dataSourceName, uQueryName, chartDef.z, firstHeaderSection,
								  firstFooterSection);
							}
						}
					}
				} else if (prop instanceof JetImgProperty) {
					String path = "";

					// An image path without a colon is resolved against the universe path; a path
					// with one is used as given.
					if (((JetImgProperty) prop).get().indexOf(":") == -1)
						path = reportPanel.getRptDataSource().getUniversePath();

					((JetImgProperty) prop).getResource(path);
				}
			}

			// parse formula and mapping to section
			if (jo instanceof JetRptDBField) {
                JetRptDBField fld = ((JetRptDBField) jo);
                String fieldName = fld.columnName.get();
				JetUDBTreeNode re = universe.getResourceByName(dataSourceName, uQueryName, fieldName);

				// Fields formatted as UTF8 are remembered by upper-case name.
				if(fld.format.get().toUpperCase().startsWith("UTF8"))
				    utf8Fields.addElement(fieldName.toUpperCase());

				boolean bRecycle = false;

				// if cache data, disable aggregating
			    if (fld.cacheValue.get() && !(this instanceof JSubReportEngine) && jo.getParent() instanceof JetRptDetailPanel) {
			        JetRptDetailPanel parent = (JetRptDetailPanel)jo.getParent();
			        if (!parent.isRefreshed()) {
    	   				DSObjectRecycler.setRecycleStatus(parent);
                        parent.setRefreshed(true);
                    }
                    // doesn't judge is correlativity object in recycler
                    // if correlativity field is in recycler, this field should be
                    // been replace by the same object in recycler
                    bRecycle = parent.canBeRecycled();
                }

				    // makes the str-to-date field that is using DSObjRecycler to save temp value
			    if (!bRecycle && fld.cacheValue.get() && !fld.format.isChangeByOther()) {
					if (re instanceof JetUFormula) {
        				boolean bSave = false;
        				try {
        					JetRptFormula tempExpr = ((JetUFormula) re).getRptFormula();
        					bSave = tempExpr.isGlobal() ||tempExpr.isSumFormula() || tempExpr.usePageVars() || tempExpr.isNextPrev();
        				} catch (NullPointerException npe) {
        				    // expression is an SQL formula
        				}
        				if (bSave) {
	                    	fld.setSaved(false);
	                    	// In a sub report the field's creator is told as well, so the creator
	                    	// keeps the same save flag.
	                    	if (this instanceof JSubReportEngine) {
	                    	    Object fc = ((JReportEngine)this).communicator.getCreator((JetRptDBField) jo);
	                    	    if (fc != null && fc instanceof JFieldCreater)
	                    	        ((JFieldCreater)fc).setBeSave(false);
	                    	}
                    	}
					}
					else if (re instanceof JetUParameter) {
					    throw new UserException(JResource.getMessage(
					        "ENG_OBJ_MISMATCH", re.getResourceName()));
					}
			    }
			    else {
	            	// Fields that are recycled, not cached or have a driven format are never
	            	// saved.
	            	fld.setSaved(false);
	            	if (this instanceof JSubReportEngine) {
	            	    Object fc = ((JReportEngine)this).communicator.getCreator((JetRptDBField) jo);
	            	    if (fc != null && fc instanceof JFieldCreater)
	            	        ((JFieldCreater)fc).setBeSave(false);
	            	}
				}
			} else if (jo instanceof JetRptParameterField) {
				String fieldName = ((JetRptParameterField) jo).param.get();

				JetUDBTreeNode re = universe.getResourceByName(dataSourceName, uQueryName, fieldName);
				// A parameter field that resolves to a formula is a type mismatch and stops
				// mapping.
				if (re instanceof JetUFormula) {
	                throw new UserException(JResource.getMessage(
	                    "ENG_OBJ_MISMATCH", re.getResourceName()));
				}
			} else if (jo instanceof JetRptGroupFilter) {
				String fieldName = ((JetRptGroupFilter) jo).exp2.get();

				// A leading @ or : prefix is stripped before lookup, e.g. @Total becomes Total.
				if (fieldName.startsWith("@") || fieldName.startsWith(":")) {
					fieldName = fieldName.substring(1);
				}
				if (universe.getResourceByName(dataSourceName, uQueryName, fieldName) != null) {
					mapField(jo, dataSourceName, uQueryName, fieldName, firstHeaderSection,
					  firstFooterSection);
				}
			} else if (jo instanceof JetRptGroupPanel) {
			    JetRptGroupPanel  rgp = (JetRptGroupPanel) jo;
				// The report panel itself has no group-by; other panels add a parameter group
				// field to groupParams and any other to groupNames.
				if (!(rgp instanceof JetRptReportPanel)) {
					JetUResourceEntity entity =
					  universe.getResourceByName(dataSourceName, uQueryName, ((JetString) rgp.nameToProperty("GroupBy")).get());
					if (entity != null && entity instanceof JetUParameter) {
						groupParams.addElement(((JetString) rgp.nameToProperty("GroupBy")).get());
					} else {
						groupNames.addElement(rgp.groupBy.get());
					}
				}

				JetVector tVector = ((JetVector) ((JetRptGroupPanel) jo).nameToProperty("SortBy"));
				Vector vSortBy = tVector.get();

				// On the report panel, parameter sort fields join groupParams and the rest are
				// tied to its first header; group panels tie every sort field to their first
				// header.
				if (jo instanceof JetRptReportPanel) {
					for (int i = 0; i < vSortBy.size(); i++) {
						String fieldName = vSortBy.elementAt(i).toString().toUpperCase();
						JetUResourceEntity entity = universe.getResourceByName(dataSourceName, uQueryName, fieldName);

						if (entity != null && entity instanceof JetUParameter) {
							groupParams.addElement(fieldName);
						} else {
							addFormulaSection(fieldName,
							  (JetRptSection) rgp.getHeaders().elementAt(0));
						}
					}
				} else {
					for (int i = 0; i < vSortBy.size(); i++) {
						addFormulaSection(vSortBy.elementAt(i).toString().toUpperCase(),
						  (JetRptSection) rgp.getHeaders().elementAt(0));
					}
				}
			}
			else if (jo instanceof JetRptSubReport) {
				JetRptSubReport sub = (JetRptSubReport) jo;

				String srcName = sub.sourceName.get();
				String qName = sub.queryName.get();
				String function = sub.security.get();

				String user = sysVariable.getUserName();

				Object entity = null;

				JetUDatabase db;

				// A blank source name means the universe's default database.
				if(StringTools.nullOrAllSpaces(srcName))
					db = universe.getDatabase();
				else
					db = universe.getDatabase(srcName);

				JetPolicy policy = null;

				PermissionManager pm = null;

    			// Any exception while building the manager or reading the policy leaves policy
    			// null, so the sub report adds no fields.
    			try {
    				if(secCxt == null) {
        				if(!StringTools.nullOrAllSpaces(user) && function != null && db != null) {
        						// if function is empty, we don't create pm now
        					pm = new PermissionManager(db, user, function);
        				}
    				}
    				else {
    				    pm = new PermissionManager(db, function, secCxt);
    				}

    	    		if (pm.isValidRLS())
    				    policy = pm.getRLSPolicy();
    	    	} catch(Exception e) {
    	    	    // no row level security policy for this sub report
    	   	    }
	    		if (policy != null) {
	                // Fields used by the sub report's row-level policy are mapped with the sub
	                // report's own source and query.
	                Vector fields = RLSTools.getParamsInPolicy(db, qName, policy);
	                int len = fields.size();

	                String fieldName;

	                for ( int s = 0; s < len; s++ ) {
	                    fieldName = (String)fields.elementAt(s);
						mapField(jo, srcName, qName, fieldName, firstHeaderSection, firstFooterSection);
						if (!rlsSourceNames.containsKey(fieldName))
						    rlsSourceNames.put(fieldName, srcName);
					}
				}
			}
		}
        if(logger.isDebugEnabled()) {
            long t1 = System.currentTimeMillis();
            Timestamp t1ts = new Timestamp(t1);
            String name = this.toString() + '@';
            logger.debug(new StringBuffer().append("Trace info\n").append(name).append("end preparative mapping fields at@")
              .append(t1ts).append("@spend time@").append(t1 - t0).append("ms").toString());
        }
	  }
	  catch (Throwable e) {
	      // Rethrows the original throwable unchanged.
	      throw sneakyThrow(e);
	  }
	}

	// names of the reports already visited, separated by commas
	private String loadedReportNames;
	/**
	 * Loads a linked sub report, recurses into its own report links, and returns the links whose
	 * sub column resolves to a parameter in the sub report's data source.
	 */
	private Vector collectSubReportFields(String subRptName) {
		Vector rtn = new Vector();

		JetRptReportPanel rp;

		try {
		    // The sub-report name is appended directly to this report's path.
		    String path = new StringBuffer().append(this.getRptPath()).append(subRptName).toString();
    		ReportLoader loader = new ReportLoader(path);
    		rp = (JetRptReportPanel)loader.loadNoInit();

    		// A report whose name is already in the comma list returns nothing, which ends
    		// recursion through link cycles.
    		if(loadedReportNames.indexOf(rp.getInstName()) != -1)
    		    return rtn; // return empty vector

    		loadedReportNames = loadedReportNames + rp.getInstName()+",";
		}
		catch (Exception e) {
		    // A report that fails to load contributes no links.
		    return rtn;
		}

		JetRptDataSource rds = rp.getDataSource();

		JetObject jo;
        TreeIterater treeIter = new TreeIterater(rp, false);

        while ((jo = (JetObject) treeIter.next()) != null) {
            if (jo.getParent() instanceof JetRptQueryComponent) {
                if (!(jo instanceof JetRptSubLink)) {
                   treeIter.skipBranch();
                   continue;
                }
			}

            Hashtable properties = jo.getProperties();
            Enumeration enuProps = properties.keys();
            while (enuProps.hasMoreElements()) {
                JetProperty prop = (JetProperty) properties.get(enuProps.nextElement());
                if (prop instanceof JetLink) {
                    if (((JetLink)prop).linkReport()) {
                        SubReportLinks srLinks = ((JetLink)prop).getLink();
                        if (srLinks != null && srLinks.links != null) {
                            // Deeper reports' links come first in the result, followed by this
                            // report's parameter links.
                            rtn.addAll(collectSubReportFields(srLinks.rptName));
						
							JetRptSubLink lnk;
                            for (int i=0; i<srLinks.links.size(); i++) {
                                lnk = (JetRptSubLink)srLinks.links.elementAt(i);
	                            Object o =  universe.getMaterialByName(rds.sourceName.get(), lnk.subColumn.get());
    							if (o instanceof JetUParameter) {
    							    rtn.addElement(lnk);
    							}
                            }
                        }
                    }
                }
            }

        }
        return rtn;
	}

    /**
     * Skips null, blank and already present names, keeping the result list distinct.
     */
    private void addNonEmpty(Vector v, String name) {
        if (name == null || name.trim().length() <= 0 || v.contains(name))
            return;

        v.add(name);
    }

    /*
     * Collects the distinct field names referenced by the report
     *
     * @return	Vector	vector of names
     */
    private Vector getReportFieldNames() {
        // Collects the names column-level security checks: parameters, DB fields, chart groups and
        // values, cross-tab aggregates, driven map region properties, hyperlink display values and
        // group fields.
        Vector rtn = new Vector();
        TreeIterater treeIter = new TreeIterater(reportPanel, false);
        JetObject object;

        while ((object = (JetObject)treeIter.next()) != null) {
            String name = null;
            // parameter
            if (object instanceof JetRptParameterField)
                name = ((JetRptParameterField)object).param.get();

            // field
            else if (object instanceof JetRptDBField)
                name = ((JetRptDBField)object).columnName.get();

            // chart
            else if (object instanceof JetRptChartPlatform) {
                JetRptChartPlatform chartPlatform = (JetRptChartPlatform)object;
                Vector group = chartPlatform.group1.get();
                group.addAll(chartPlatform.group2.get());
                group.addAll(chartPlatform.value.get());
                for (int i=0; i<group.size(); i++) {
                    name = ((String)group.elementAt(i)).toUpperCase();
                    addNonEmpty(rtn, name);
                }
            }

            // cross tab
            else if (object instanceof JetRptCTCrossTab) {
                Vector children = ((JetRptCTCrossTab)object).getChildren();
                int size = children.size();
                JetObject child;
                for (int i=0; i<size; i++) {
                    child = (JetObject)children.elementAt(i);

                    // Only aggregate children supply a field name here.
                    if (child instanceof JetRptCTAggInfo) {
                        // for aggregate fields only
                        name = ((JetRptCTAggInfo)child).field.get();
                    }

                    addNonEmpty(rtn, name);

                } // cross tab children
            }

            // map regions
            else if (object instanceof JetRptArea) {
                JetRptArea area = (JetRptArea)object;
                // Each map region property driven by another object adds that object's name.
                if (area.name.isChangeByOther()) {
                    name = area.name.getChangeByObjectName();
                    addNonEmpty(rtn, name);
                }
                if (area.boundaryColor.isChangeByOther()) {
                    name = area.boundaryColor.getChangeByObjectName();
                    addNonEmpty(rtn, name);
                }

                if (area.fillColor.isChangeByOther()) {
                    name = area.fillColor.getChangeByObjectName();
                    addNonEmpty(rtn, name);
                }
            }

            // hypertext
            else if (object instanceof JHyperLinkTmpl) {
                JHyperLinkTmpl tmpl = (JHyperLinkTmpl)object;
                if (tmpl.displayValue.isChangeByOther()) {
                    // Names are upper-cased and trimmed before adding.
                    name = tmpl.displayValue.getChangeByObjectName().toUpperCase().trim();
                    if (name.length() > 0) {
                        addNonEmpty(rtn, name);
                    }
                }
            }

            // groups
            else if (object instanceof JetRptGroupPanel)
                name = ((JetRptGroupPanel)object).groupBy.get().toUpperCase();

            // Adds the single name found for parameter, field and group objects.
            addNonEmpty(rtn, name);
        } // object loop

        return rtn;
    }

	/**
	 * Initialize Parameter With String
	 *
	 * @param props parameter
	 * @param locale locale
	 */
	public void initParamsWithString(Hashtable props, Locale locale) throws InvalidParameterException{
		// Same checklist as initParamsWithValues, but paramDescs is not replaced.
		if (paramsBuff.isEmpty())
			return;

		Hashtable tempBuff = (Hashtable) paramsBuff.clone();
		if (props != null) {
			Enumeration enuVs = tempBuff.keys();

			// set up parameter value
			while (enuVs.hasMoreElements()) {
				Object oKey = enuVs.nextElement();
				String val = (String) props.get(oKey);

				if (val != null) {
					tempBuff.remove(oKey);

					ParamDesc param = (ParamDesc) paramsBuff.get(oKey);
					param.setValue(val, locale);
				}
			}
		}

		// every parameter must have been given a value
		if (tempBuff.size() != 0)
			throw new InvalidParameterException(JResource.getMessage("ENG_LOSEPARAM"));
	}

	/**
	 * Get a list of data drivers
	 *
	 * @param urlType url type
	 * @return Vector data drivers
	 */
	public Vector getDrivers(String urlType) {
		// Delegates to the driver manager, which lists drivers registered for the given scheme.
		return UDSDriverManager.getDriverStringsByScheme(urlType);
	}

	public void initParamsWithString(Hashtable props, Locale locale, String encoding)
	  throws InvalidParameterException {
		if (paramsBuff.isEmpty())
			return;

		Hashtable tempBuff = (Hashtable) paramsBuff.clone();
		if (props != null) {
			Enumeration enuVs = tempBuff.keys();

			// set up parameter value
			while (enuVs.hasMoreElements()) {
				Object oKey = enuVs.nextElement();
				String val = (String) props.get(oKey);

				if (val != null) {
					tempBuff.remove(oKey);

					ParamDesc param = (ParamDesc) paramsBuff.get(oKey);
                    // The encoding is set before the value, so setValue can use it when reading
                    // the string.
                    param.setEncoding(encoding);
					param.setValue(val, locale);

				}
			}
		}

		// every parameter must have been given a value
		if (tempBuff.size() != 0)
			throw new InvalidParameterException(JResource.getMessage("ENG_LOSEPARAM"));
	}

	/**
	 * Return the JetRptReportPanel object obtained from the report load and used internally for the engine
	 * @return JetRptReportPanel ReportPanel (JetCanvasObject) object
	 */
	public JetRptReportPanel getReportPanel()
	{
	    return reportPanel;
	}

	/**
	 * Returns Vector of sub report return value nodes
	 */
	public Vector getSubRptReturnValues() {
		return subRptReturnValues;
	}

	/**
	 * Initialize Parameter With ParamDesc
	 *
	 * @param props parameter
	 * @param locale locale
	 */
	public void initParamsWithDesc(Hashtable props, Locale locale)
	  throws InvalidParameterException {
		// Copies the value of each supplied ParamDesc into this engine's own descriptor, then
		// checks every parameter got one.
		if (paramsBuff.isEmpty())
			return;

		Hashtable tempBuff = (Hashtable) paramsBuff.clone();
		if (props != null) {
			Enumeration enuVs = tempBuff.keys();

			// set up parameter value
			while (enuVs.hasMoreElements()) {
				Object oKey = enuVs.nextElement();
				ParamDesc param = (ParamDesc) props.get(oKey);

				if (param != null) {
					tempBuff.remove(oKey);

					ParamDesc param2 = (ParamDesc) paramsBuff.get(oKey);
					param2.setValue(param.value, locale);
				}
			}
			// The caller's descriptor table replaces paramDescs.
			paramDescs = props;
		}


		// every parameter must have been given a value
		if (tempBuff.size() != 0)
			throw new InvalidParameterException(JResource.getMessage("ENG_LOSEPARAM"));
	}

	/**
	 * Initialize Parameter With ParamDesc
	 *
	 * @param props parameter
	 * @param locale locale
	 */
	public void initParamsWithDesc(Hashtable props, Locale locale, String encoding)
	  throws InvalidParameterException {
		// Like the two-argument form, but sets the encoding on each descriptor before copying the
		// value.
		if (paramsBuff.isEmpty())
			return;

		Hashtable tempBuff = (Hashtable) paramsBuff.clone();
		if (props != null) {
			Enumeration enuVs = tempBuff.keys();

			// set up parameter value
			while (enuVs.hasMoreElements()) {
				Object oKey = enuVs.nextElement();
				ParamDesc param = (ParamDesc) props.get(oKey);

				if (param != null) {
					tempBuff.remove(oKey);

					ParamDesc param2 = (ParamDesc) paramsBuff.get(oKey);
                    param2.setEncoding(encoding);
					param2.setValue(param.value, locale);
				}
			}
			paramDescs = props;
		}


		// every parameter must have been given a value
		if (tempBuff.size() != 0)
			throw new InvalidParameterException(JResource.getMessage("ENG_LOSEPARAM"));
	}

	// if there is column parameter, we must get jdbc support info
	private boolean hasColumnParams() {
		// Checks the same table and condition as loadCollectionValues, so support info is fetched
		// exactly when that method needs it.
		Enumeration enuAllParams = paramstemp == null ? paramsBuff.elements() : paramstemp.elements();
		while (enuAllParams.hasMoreElements()) {
			ParamDesc beanParam = (ParamDesc) enuAllParams.nextElement();
            if (beanParam.getBeColumn() == 4 && !beanParam.isReferOther())
            	return true;
		}
		return false;
	}

	public Hashtable getSubRptImpParmVal() {
		return subRptImpParmVal;
	}

	/**
	 * Construct an Engine
	 */
	protected JEngineInitializer() {
        // Logging context key captured at construction; start time is recorded only for debug
        // traces.
        logKey = JRLoggingUtil.getNDC();
	    if(logger.isDebugEnabled()) start = System.currentTimeMillis();
	}

	/**
	 * Construct an Engine
	 *
	 * @param universe the specified universe
	 */
	public JEngineInitializer(JetUUniverse universe, JetRptReportPanel reportPanel) {
		// Runs the no-argument constructor first so logging fields are set.
		this();
		this.reportPanel = reportPanel;
		this.universe = universe;
	}

	/**
	 * Construct an Engine
	 *
	 * @param universe the specified universe
	 */
	public JEngineInitializer(JetUUniverse universe, JetRptReportPanel reportPanel, boolean singleThread) {
		this(universe, reportPanel);
		this.singleThread = singleThread;
	}

    /**
     * Initialize UDB engine
     *
     * @exception  CannotFindEntity Can't find entity
     * @exception  CannotFindFrmlRefFld Can't find formula ref field
     * @exception  FormulaHasGrammarError Formula grammar error
     * @exception  CannotUseGlobalVarInFrmlWhere Can't use global var in formula where
     * @exception  FormulaRingException Formula has cycly link
     * @exception  ParseFormulaFailedException Parse formula failed
     * @exception  QueryWhereFormulaGrammarError Query where formula grammar error
     * @exception  FldNotFoundInQuery Field not found in query
     * @exception  LoadUserDataSourceException Load user data source exception
     */
	protected void initUDBEngine()
	  throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
	  CannotUseGlobalVarInFrmlWhere, FormulaRingException, ParseFormulaFailedException,
	  QueryWhereFormulaGrammarError, FldNotFoundInQuery, CannotFindQuery,
	  SubLinkError, LoadUserDataSourceException, SecurityEntryException {
	    // Builds the query engine from the mapped fields and group parameters, then passes it the
	    // connection, where portion, driver, HDS settings and record-level security before calling
	    // initialize.
	    long t0 = 0;
	    if(logger.isDebugEnabled()) {
            Timestamp t0ts = new Timestamp(start);
            String name = this.toString() + '@';
            logger.debug(new StringBuffer().append("Trace info\n").append(name).append("create at@").append(t0ts).toString());
            t0 = System.currentTimeMillis();
            Timestamp t1ts = new Timestamp(t0);
            logger.debug(new StringBuffer().append("Trace info\n").append(name).append("initiate database engine at@")
              .append(t1ts).toString());
	    }

		// create engine for database
		engine = UQueryEngine.createEngine(universe, dataSourceName, uQueryName, mappingFlds,
		  groupParams, subLink, false);

        engine.setSecurityContext(secCxt);

        engine.setRptUserName(sysVariable.getUserName());

		if (userResultSet != null)
			engine.setUserResultSet(userResultSet);

		engine.setFetchSupportInfo(fetchSupportInfo);

		// A direct connection is passed first; if any URL, user, password or driver string is set,
		// that connection is passed afterwards.
		if (userDbConnection != null)
			engine.setConnection(userDbConnection);
		if (strURL != null || strUID !=null || strPSWD != null || strJdbcDriver != null)
			engine.setConnection(strURL, strUID, strPSWD, strJdbcDriver);

		// A where portion name takes precedence over a where string.
		if (whereName != null) {
		    engine.setWherePortionName(whereName);
		}
		else if (whereString != null) {
		    engine.setWherePortionString(whereString);
		}

		// The report's data driver is used unless initDriver supplied one.
		if (driverUrl == null)
			engine.setDSDriver(reportPanel.dataDriver.get());
		else
			engine.setDSDriver(driverUrl);
        engSInfo = new EngSInfo(userDbConnection, serverInfo, whereString, whereName, strURL, strUID, strPSWD, strJdbcDriver);
		if (engine instanceof UUDSEngine)
            ((UUDSEngine)engine).setInstance(engSInfo);

		JetRptDataSource dataSource = reportPanel.getDataSource();


		if (engine instanceof UHDSEngine) {
		    // HDS engines get the data source's formula where clauses when there are any.
		    if ((formulaWheres = dataSource.getFormulaWheres()) != null && formulaWheres.size() > 0)
		        ((UHDSEngine)engine).setFormulaWhere(formulaWheres);

			// Loading the hdsFields hashtable for quick index to hdsFields.
			JetRptHDSDataSource hdsDS = dataSource.getHDSDS();
			if (hdsDS != null) {

				Hashtable hFields = hdsDS.getFields();
				if (hFields != null && hFields.size()>0) {
					String key;
					Object obj;
					hdsFields = new Hashtable();
					for (Enumeration e=hFields.keys();e.hasMoreElements();) {
						key = (String)e.nextElement();
						obj = hFields.get(key);
						hdsFields.put(key.toUpperCase(), obj);
					}
				}
			}
        }

		// Record-level security applies only when the data source declares it.
		if (dataSource.hasRecSec()) {

            RecordSecurity recSec = dataSource.getRecordSecurity();
            String user = sysVariable.getUserName();
            // A missing user name becomes an empty string so the ACL and filter code get a
            // non-null name.
            if(user == null)
                user = "";

            String function = dataSource.getFunc();

            // With no RecordSecurity object and no function, filtering comes from the ACL
            // row-level policy.
            if(recSec == null && (function == null || function.length() <= 0)) {
                JetAcl acl = dataSource.getAcl();
                if (acl.isValidRLS()) {
                    JetPolicy policy = null;

        			try {
        	    		// The manager from column security is reused when present; otherwise one
        	    		// is made for the user or the security context.
        	    		if (pm != null)
        	    			policy = pm.getRLSPolicy();
        	    		else if(secCxt == null) {
        	    		    pm  = new PermissionManager(acl, user);
        	    		}
        	    		else {
        	    		    pm  = new PermissionManager(acl, secCxt);
        	    		}
        	    		if(pm != null)
        	    		    policy = pm.getRLSPolicy();
        	    	}
        	    	catch (Exception e) {
        	    		if (logger.isErrorEnabled()) logger.error("", e);
        	    	}

        			// Burst runs and admins get no filter; for others a non-empty merged group
        			// list becomes the engine policy, and a missing or empty policy sets
        			// noRecordAccess.
        			if (!burst && ((secCxt == null && !acl.isAdminUser(user)) || (secCxt != null && !acl.isAdmin(secCxt)))) {
            			if(policy != null) {
            				Vector getSCGroup = RLSTools.mergeSCGroups(policy);

            				if(getSCGroup.size() > 0)
            					engine.setSecPolicy(getSCGroup);
            				else
                                noRecordAccess = true;
                		}
            			else {
                            noRecordAccess = true;
            			}
    				}
    			}
            }
            else { // function to do filter, old record security API is still working
                // Function or RecordSecurity filtering: clauses are built here and passed to the
                // engine, unless this is a burst run.
                hasReportRLS = true;
                Vector secList = new Vector(3);

                if (!burst) {
                    // Without a RecordSecurity object, the function names a column that must match
                    // the user.
                    if (recSec == null) {
                        String columnName = function.toUpperCase();
                        DbValueComparer clause = new DbValueComparer();
                        clause.columnName = columnName;
                        clause.value = new DbChar(user);
                        clause.operator = DbValueComparer.getOperatorForName("IN");
                        secList.addElement(clause);
                    }
                    else if (!recSec.isAdmin(user)){
                        if(function != null && function.length() > 0) {
                            String columnName = function.toUpperCase();
                            DbValueComparer clause = new DbValueComparer();
                            clause.columnName = columnName;
                            clause.value = new DbChar(user);
                            clause.operator = DbValueComparer.getOperatorForName("IN");
                            secList.addElement(clause);
                        }

                        Vector securityList = recSec.getSecuByUser(user);
                        SecurityFilterInfo filterInfo;


                        int len = securityList == null ? 0 : securityList.size();

                        for (int i = 0; i<len; i++) {
                            filterInfo = (SecurityFilterInfo) securityList.elementAt(i);

        							// one filter per security entry of the user
        						DbValueComparer clause = new DbValueComparer();

        						clause.columnName = filterInfo.getColumn().toUpperCase();
								// The column's SQL type picks the value class; this cast needs
								// this object to be a JReportEngine.
								clause.value = DbValue.makeDbValue(((JReportEngine)this).getSQLType(clause.columnName));

        						if (clause.value instanceof DbDateTime) {
        	        				String dateFmt;

									// Dates, timestamps and times each parse with the matching
									// format from the database connection.
									if (clause.value instanceof DbDate) {
										dateFmt = ((JetUJDBCConnection) universe.getDatabase(dataSourceName).getConnection()).getDateFormat();
    			        			}
    			        			else if (clause.value instanceof DbTimestamp) {
    			        				dateFmt = ((JetUJDBCConnection) universe.getDatabase(dataSourceName).getConnection()).getTimestampFormat();
    			        			}
    			        			else {
    			        				dateFmt = ((JetUJDBCConnection) universe.getDatabase(dataSourceName).getConnection()).getTimeFormat();
    			        			}
               			    		DateFormat dateFormat = new SimpleDateFormat(dateFmt);

               		    			try {
               		        			String str = filterInfo.getValue();
               		        			// One pair of surrounding quotes is removed before
               		        			// parsing, e.g. 'x' becomes x.
               		        			if (str.startsWith("\'") || str.startsWith("\"")) {
               		        				str = str.substring(1, str.length() - 1);
               		        			}
               			    			((DbDateTime)clause.value).set(dateFormat.parse(str).getTime());

               			    		}
               			    		catch (Exception e) {
                						// An unparseable date value stops the run with an Error
                						// naming the value.
                						throw new Error(JResource.getMessage("GROUPFILTER_1", filterInfo.getValue()));
               			    		}
        						}
        						else {
               			    		clause.value.setValue(filterInfo.getValue());
        						}

        						clause.operator = DbValueComparer.getOperatorForNameLeft(filterInfo.getOperator());
        						secList.addElement(clause);
        				} // end of for

                        // A non-admin user with no clauses at all cannot see any records.
                        if(secList.size() == 0) {
                            noRecordAccess = true;
                        }
					}
        		    engine.setRecSec(secList);
                }
            }
		}

		engine.setReportRLS(hasReportRLS);
		if (this instanceof JSubReportEngine) {
			// Sub-report engines pass their cache setting through.
			engine.setCache(((JSubReportEngine)this).isCache());
		}

		engine.initialize();
		// The external runner is applied after initialize, and again to each new engine built.
		if (jreqRunner != null)
			engine.setExternalQueryRunner(jreqRunner);

        if(logger.isDebugEnabled()){
            long t1 = System.currentTimeMillis();
            Timestamp t1ts = new Timestamp(t1);
            String name = this.toString() + '@';
            logger.debug(new StringBuffer().append("Trace info\n").append(name).append("end initiating database engine at@")
              .append(t1ts).append("@spend time@").append(t1 - t0).append("ms").toString());

        }
	}

	/**
	 * Whether to fetch data source support info
	 *
	 * @param nFlag value of boolean type
	 */
	public void setFetchSupportInfo(boolean nFlag) {
		fetchSupportInfo = nFlag;
	}

	/**
	 * Get whether to fetch data source support info
	 *
	 * @return boolean
	 */
	public boolean getFetchSupportInfo() {
		return fetchSupportInfo;
	}

    /**
     * Returns the object as a string
     *
     * @return string
     */
	public String toString() {
		// Object identity plus the engine id, as used in the debug traces.
		return super.toString() + '@' + id;
 	}

	/**
	 * Returns a list of available group fields
	 *
	 * @return Vector
	 */
	public Vector getAvlGroupFields() {
		return getAvlGroupFields(false);
	}

	/**
	 * Lists query resources usable for grouping; in boolean mode only BIT-typed resources that are
	 * also mapped fields qualify.
	 */
	public Vector getAvlGroupFields(boolean isBoolean) {
		Vector rtn = new Vector();

		Vector entities = universe.getAvailableResourceEntitys(dataSourceName, uQueryName);
		int size = entities.size();

		JetUResourceEntity entity;

		for (int i = 0; i < size; i ++) {
			entity = (JetUResourceEntity) entities.elementAt(i);
			if(!isBoolean || (entity.getColDesc().getSqlType() == Types.BIT
			  && mappingFlds.contains(entity.getResourceName().toUpperCase()))){
				// DB fields and formula query fields always qualify; formulas qualify only when
				// they can be summarized.
				if (entity instanceof JetUDBField) {
					rtn.addElement(entity.getResourceName());
				}
				else if (entity instanceof JetUFmlQueryField) {
					rtn.addElement(entity.getResourceName());
				}
				else if (entity instanceof JetUFormula) {
					if(((JetUFormula)entity).canSummary())
						rtn.addElement(entity.getResourceName());
				}
			}
		}

		return rtn;
	}

    /**
     * The first section is stored directly; a second turns the entry into a Vector, e.g. S1 then
     * S2 gives [S1, S2] and S3 appends to it.
     */
    private final void addFormulaSection(String name, JetRptSection jrs) {
        Object o = formulaToSection.get(name);
        if (o == null)
            formulaToSection.put(name, jrs);
        else {
            Vector v;
            if (!(o instanceof Vector)) {
                v = new Vector();
                formulaToSection.put(name, v);
                v.addElement(o);
            }
            else {
                v = (Vector) o;
            }
            v.addElement(jrs);
        }
    }

	/**
	 * Returns paramters list
	 * @return paramDescs Hashtable parameter vector
	 */
	public Hashtable getParamDescs() {
		return paramDescs;
	}

	/**
	 * Initialize external query runner
	 *
	 * @param nrhv JRExternalQueryRunner
	 */
	public void setExternalQueryRunner(JRExternalQueryRunner nrhv) {
		jreqRunner = nrhv;
		// Applied at once if the engine exists; initUDBEngine applies it to engines built later.
		if (engine != null )
			engine.setExternalQueryRunner(nrhv);
	}

	/**
	 * Returns external query runner
	 *
	 * @return JRExternalQueryRunner
	 */
	public JRExternalQueryRunner getExternalQueryRunner() {
		return jreqRunner;
	}

	/**
	 * Initialize data source connections
	 *
	 * @param url data source connection url
	 * @param uid data source connection user
	 * @param aPSWD data source connection password
	 * @param js data source connection driver
	 */
	public void setConnection(String url, String uid, String aPSWD, String js) {
		// When any argument differs by reference from the stored ones, a connection is requested
		// only if both driver and URL are given; all four strings are stored regardless.
		if (!(strURL == url && strUID == uid && strPSWD == aPSWD && strJdbcDriver == js)) {
			if (js != null && url != null) {
				try {
					userDbConnection = ConnectionsBroker.getConnection(url, uid, aPSWD, js);
				} catch (Exception e) {
                    // A failed connection is logged and the previous connection is kept.
                    if (logger.isErrorEnabled()) logger.error("", e);
				}
			}
			strURL = url;
			strUID = uid;
			strPSWD = aPSWD;
			strJdbcDriver = js;
		}
	}

	/**
	 * Initialize data source connection
	 *
	 * @param conn Connection
	 */
	public void setConnection(Connection conn) {
		userDbConnection = conn;
	}

	public Connection getConnection() {
		return userDbConnection;
	}

    private void reportValidationCheck() {
        try {
            // A missing query name fails at once rather than when the engine is built.
            if (uQueryName == null || uQueryName.equals(""))
                throw new CannotFindQuery("");

            // Mapped fields are validated within the named data source when there is one,
            // otherwise against the query alone.
            if(dataSourceName != null)
                universe.checkIfMappingFldsValidToQuery(dataSourceName, uQueryName, mappingFlds);
            else
                universe.checkIfMappingFldsValidToQuery(uQueryName, mappingFlds);
        }
        catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

	public Hashtable getParameters() {
	    return paramsBuff;
	}

	public void setSecurityContext(SecurityContext secCxt) {
	    this.secCxt = secCxt;
	}

    /**
     * Uses the given values as value list of the named static list parameters.
     *
     * @param vector the values
     * @param paramNames the parameter names
     */
    void setColName(Vector vector, String[] paramNames) {
        // Fills every named parameter with beColumn 1 from the given list and sets it to 2; e.g.
        // names A and B with only A at 1 changes just A, and a null list changes nothing.
        if(vector != null) {
            int totle = vector.size();
            int len = paramNames.length;
            while(--len >= 0) {
                ParamDesc param = (ParamDesc)paramsBuff.get(paramNames[len]);
                if (param == null || param.getBeColumn() != 1)
                    continue;

                try {
                    param.setValues(vector, null);
                    param.setBeColumn(2);
                }
                catch(InvalidParameterException e) {
                    // A rejected list is logged and that parameter keeps beColumn 1.
                    if (logger.isErrorEnabled()) logger.error("", e);
                }
            }
        }

    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
