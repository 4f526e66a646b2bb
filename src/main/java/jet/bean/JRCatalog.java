package jet.bean;

import java.io.File;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import jet.Env;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.datasource.sanfrancisco.Util;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.log.JRPatternLayout;
import jet.universe.ConnectionDesc;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQuery;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;
import jet.universe.JetUWherePortion;
import jet.universe.exception.AddTableViewException;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;
import jet.universe.psql.BadFileQueryException;
import jet.universe.psql.FileQuery;

import org.apache.log4j.Appender;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

import toolkit.db.ColumnInfoTree;
import toolkit.db.EnhancedDataSourceInfo;

/**
  This class realizes the administration of catalogs file.
  A catalog contains connection information of relational database,
  WHERE portions and file queries.
  */
public class JRCatalog {

	/**
	 * Levels for setShowInfoLevel; each value is passed unchanged to JRLogger.setDebugLevel.
	 */
	public static final int vOff = 0;
	public static final int vDebug = 1;
	public static final int vError = 4;
	public static final int TYPE_TABLE = 1;
	public static final int TYPE_VIEW = 2;
	
	/**
	 * Read by initialize through Env.checkEnv. Set it before the first newCatalog or loadCatalog,
	 * since a successful check is not repeated.
	 */
	private String reportHome = "";
	/**
	 * Holds an absolute path once set through setCatName. The empty default makes newCatalog and
	 * loadCatalog throw code 1.
	 */
	private String catName = "";
	/**
	 * Set only after Env.checkEnv reports no problem, so a failed check runs again on the next
	 * newCatalog or loadCatalog.
	 */
	protected boolean bInitialized = false;
	/**
	 * Null until newCatalog or loadCatalog succeeds, and null again after closeCatalog. Catalog
	 * methods check it first and throw code 5 when it is null.
	 */
	protected JetUUniverse unvs = null;	
	/**
	 * The database that catalog methods act on. It is taken from unvs on new or load and replaced
	 * by setCurrentDataSource.
	 */
	protected JetUDatabase udb = null;
	
	private static JRLogger logger= (JRLogger)JRLogger.getLogger(JRCatalog.class.getName());

	/**
	 * Always fetches support info, so a driver that cannot be loaded or a failing database raises
	 * code 10.
	 */
	public void modifyConnection(ConnectionDesc cnDesc) throws JRCatalogException {
		this.modifyConnection(cnDesc, true);
	}
	
	/**
	 * The new values are set on the connection before support info is fetched, so when the fetch
	 * fails with code 10 the connection already holds them.
	 */
	public void modifyConnection(ConnectionDesc cnDesc, boolean bFetchSupportInfo) throws JRCatalogException {
		if (unvs == null)
		  throw new JRCatalogException(5);
		// The cast assumes the current connection is a JDBC connection. Code 13 when there is
		// none.
		JetUJDBCConnection cn = (JetUJDBCConnection)udb.getConnection();
		if (cn == null)
		  throw new JRCatalogException(13);
		cn.setResourceName(cnDesc.strName);
		cn.setURL(cnDesc.strURL);
		cn.setUID(cnDesc.strUser);
		cn.setPSWD(cnDesc.strPassword);
		cn.setJdbcDriver(cnDesc.strDriver);
		
		// fetch support info for this connection
		if (bFetchSupportInfo) {
			try {
				cn.fetchSupportInfo();
			} catch (SQLException ex) {
			  	throw new JRCatalogException(10, ex.getMessage());
			} catch (java.lang.ClassNotFoundException ex) {
				throw new JRCatalogException(10, ex.getMessage());
		  	}
		}
	}
	
	public void addWherePortion(String whereName, String tableName, String wherePortion) throws JRCatalogException {
	    if (unvs == null)
	      throw new JRCatalogException(5);
	    StringBuffer errorInfo = new StringBuffer();
	    // The name check writes its reason into errorInfo, which becomes the message of code 6.
	    if (!udb.IsWherePortionNameOK(whereName, errorInfo))
	      throw new JRCatalogException(6, errorInfo.toString());
	    JetUWherePortion wp = null;
	    
    	// where clause is single here.
		wp = new JetUWherePortion(whereName, "", wherePortion);
	    wp.setQueryName(tableName);
	    udb.addWherePortion(wp);
	}
	
	protected void initialize() throws JRCatalogException {
	    // checkEnv returns null when the environment for reportHome is usable; otherwise it
	    // returns the message carried by code 0.
	    String info = Env.checkEnv(reportHome);
	    if (info != null) {
	      throw new JRCatalogException(0, info);
	    }
	    else {
	      bInitialized = true;
	    }
	  }
	  
	/**
	  * remove the San Francisco data source.
	  */
	public boolean removeSFDataSource(String dataSourcename) throws JRCatalogException {
		// Only a missing catalog raises an exception here. The result of removeDataSource is
		// returned as is.
		if (unvs == null)
		  throw new JRCatalogException(5);
		// remove the data source whose resource name is "dataSourcename"
		return udb.removeDataSource(dataSourcename);
	}
	
	/**
	  * Create a new catalog file. This method builds a default catalog
	  * and saves it under the current catalog name.
	  */
	public void newCatalog() throws JRCatalogException {
	    // The environment check runs first, then the name check (code 1), then the creatability
	    // check (code 2). This order decides which code a caller sees when several fail.
	    if (!bInitialized)
	      initialize();
	    if (catName == null || catName.equals("")) {
	      throw new JRCatalogException(1);
	    }
	    if (JetUUniverse.canCreateCatalog(catName))
	    {
	    	// The new universe replaces any open one before it is saved, so when saveCatalog fails
	    	// with code 4 the new catalog stays open in memory.
	    	unvs = JetUUniverse.BuildDefaultUniverse(catName);
	    	udb = unvs.getDatabase();
	    	saveCatalog();
	    }
	    else
	    	throw new JRCatalogException(2); 	  
	}

	  /**
	 * delete file queries according to parameter "fileQueryName".
	 */
	public void deleteFileQuery(String fileQueryName) throws JRCatalogException {
		if (unvs == null)
		  throw new JRCatalogException(5);
		// Code 13 when there is no connection, and code 14 when no file query has that resource
		// name.
		JetUConnection cons = udb.getConnection();
		if (cons == null)
		  throw new JRCatalogException(13);
		
		JetUFileQuery fq = cons.GetFileQueryByResourceName(fileQueryName);
        if (fq == null)
		  throw new JRCatalogException(14);
  
		cons.removeFileQuery(fq);
	}


	/**
	  * set the catalog name.
	  */
	public void setCatName(String catName) {
	    // With working directory /home/r, both "sales" and "sales.cat" become "/home/r/sales.cat".
	    // Null is stored as is and makes newCatalog and loadCatalog throw code 1.
	    this.catName = catName;
	    if (this.catName != null) {
	      if (!this.catName.endsWith(".cat"))
	        this.catName = this.catName + ".cat";
	      // get the absolute file path if it is not
	      this.catName = (new File(this.catName)).getAbsolutePath();
	    }
	}

	/**
	  * get the catalog name.
	  */
	public String getCatName() {
	  return this.catName;
	}


	/**
	  * Add San Francisco data source. This method will add a San Francisco data source named "resName"
	  * to catalog file.
	  *
	  * @param resName		a logic name to reference an data instance in San Francisco.
	  * @param clsName		the full name of startup class, such as com.ibm.ibmi.ibm4690_1_0_0_0.
	  *	@param contrName	the name of the controller, such as "TransDBController".
	  * @param collectIsRoot	if the root instance is a collection
	  */
	 public void addSFDataSource(String resName, String clsName, String contrName, boolean collectIsRoot) throws JRCatalogException {
	    if (unvs == null)
	      throw new JRCatalogException(5);
	      
		// init the properties
		Properties properties = new Properties();
		// "RootIsCollection" holds "true" or "false". The seven-argument overload uses the same
		// three keys and adds company, aggregation and tree depth.
		properties.put("Class_Name", clsName);
		properties.put("Controller_Name", contrName);
		properties.put("RootIsCollection", new Boolean(collectIsRoot).toString());
		
		// add San Francisco data source
		addSFDataSource(resName, clsName, properties);
	}
		 
	/**
	  * Add San Francisco data source. This method will add a San Francisco data source named "resName"
	  * to catalog file.
	  *
	  * @param resName		a logic name to reference an data instance in San Francisco.
	  * @param clsName		the full name of startup class, such as com.ibm.ibmi.ibm4690_1_0_0_0.
	  * @param companyId		the id of the company.
	  *	@param contrName	the name of the controller, such as "TransDBController".
	  * @param aggregating		true if aggregating, otherwise false
	  * @param treeDepth		the depth of the column info tree
	  * @param collectIsRoot	if the root instance is a collection
	  */
	public void addSFDataSource(String resName, String clsName, String companyId, String contrName, boolean aggregating, int treeDepth, boolean collectIsRoot) throws JRCatalogException {
		if (unvs == null)
		  throw new JRCatalogException(5);

		// init the properties
		Properties properties = new Properties();
		// treeDepth is stored as decimal text, so 3 becomes "3".
		properties.put("Class_Name", clsName);
		properties.put("Controller_Name", contrName);
		properties.put("RootIsCollection", new Boolean(collectIsRoot).toString());
		properties.put("Company_Id", companyId);
		properties.put("Aggregating", new Boolean(aggregating).toString());
		properties.put("Tree_Depth", String.valueOf(treeDepth));
		
		// add San Francisco data source
		addSFDataSource(resName, clsName, properties);
	}
		 
	/**
	  * Add San Francisco data source. This method will add a San Francisco data source named "resName"
	  * to catalog file.
	  *
	  * @param resName		a logic name to reference an data instance in San Francisco.
	  *	@param clsName 		the full name of startup class, such as com.ibm.ibmi.ibm4695_1_0_0_0.
	  * @param properties		a properties that contains all necessary parameters.
	  */
	 public void addSFDataSource(String resName, String clsName, Properties properties) throws JRCatalogException {
	    if (unvs == null)
	      throw new JRCatalogException(5);

		// The caller's properties object is changed, because the three Selected* entries are added
		// to it.
		try {
			// create it
			EnhancedDataSourceInfo info = new EnhancedDataSourceInfo(resName, "jet.datasource.sanfrancisco.PODataSource", properties);
		
			// build the column info tree
			ColumnInfoTree tree = Util.createColumnInfoTree(resName, clsName, udb);
        
	    	// These entries are derived from the tree, so they are put after it is built and
	    	// before info.initialize().
	    	properties.put("SelectedColumns", Util.storeIntegerArrary(Util.getColumnIndexes(tree)));
			properties.put("SelectedColumnNames", Util.getAllSelectedColumns(tree));
			properties.put("SelectedCollection", Util.getCollectionPath(tree));
			
			// merge the data
			info.setColumnInfoTree(tree);
			info.initialize();
		
			// add it to the database
			udb.addDataSource(info);
		}
		catch (JRUserDataSourceException ex) {
			// Both data source failures map to code 19 with the cause's message.
			throw new JRCatalogException(19, ex.getMessage());
		}
		catch (LoadUserDataSourceException ex) {
			throw new JRCatalogException(19, ex.getMessage());
		}
	}
		 
	/**
	  * delete the current connection of the catalog.
	  */
	public void deleteConnection() throws JRCatalogException {
		if (unvs == null)
		  throw new JRCatalogException(5);
		JetUJDBCConnection cn = (JetUJDBCConnection)udb.getConnection();
		if (cn == null)
		  throw new JRCatalogException(13);
		udb.removeConnection(cn);
	}

	/**
	 *  Sets the log file name and directs the root logger output to it.
	 *
	 */
	public boolean setLogFile(String logFile) {
	    Appender appender = null;
	    try {
			// BasicConfigurator adds a console appender to the root logger. removeAllAppenders
			// below drops it again, so output goes only to the file.
			BasicConfigurator.configure();
			// The root level becomes DEBUG before the appender is built, so it stays DEBUG even
			// when this method returns false.
			Category.getRoot().setLevel(Level.DEBUG);
			Layout layout = new JRPatternLayout();
			((PatternLayout) layout).setConversionPattern("====%-5p %d %n%C - %m%n%n");
			// Append mode extends an existing log file instead of truncating it.
			appender = new FileAppender(layout, logFile, true);
			Logger.getRootLogger().removeAllAppenders();
			Logger.getRootLogger().addAppender(appender);
		} catch (Exception ex) {
			// Any failure is logged through this class's logger and reported as false rather than
			// thrown.
			if (logger.isErrorEnabled())
	    		logger.error("", ex);
			return false;
		}
		
		return true;
	}

	/**
	 * Package-private. Returns null when no catalog is open.
	 */
	JetUUniverse getCatalog() {
	  	return unvs;
	}

	/**
	  * save the change(s) of catalog file.
	  */
	public void saveCatalog() throws JRCatalogException {
		if (unvs == null)
		  throw new JRCatalogException(5);
	    
	    try {
	      // Both write failures map to code 4 with the cause's message.
	      unvs.Save();
	    }catch (WriteFailureException ex) {
	      throw new JRCatalogException(4, ex.getMessage());
	    }
	    catch (FMLFileException ex) {
	      throw new JRCatalogException(4, ex.getMessage());
	    }
	}

	/**
	 * This function lets you set the information level for tracing in your file.
	 * Set it to vError to see only errors.  Set it to
	 * vOff to see no information.  Set it to vDebug
	 * for additional information.
	 */
	public void setShowInfoLevel(int level) {
		// This is a static call, so the level is not tied to this instance.
		JRLogger.setDebugLevel(level);
	}

	/**
	  * Add file query. This method will add a file query with name "theResourceName" to the catalog file,
	  * built from the query file "anSQLString". <BR>
	  * The parameter, "anSQLString", can't be NULL.
	  */
	public void addFileQuery(String theResourceName, File anSQLString) throws JRCatalogException {
		// anSQLString is the query file and only its path is passed on. A null file gets past the
		// checks and fails at getPath.
		if (unvs == null)
		  throw new JRCatalogException(5);
		StringBuffer errInfo = new StringBuffer();
		JetUConnection cn = udb.getConnection();
		if (cn == null)
		  throw new JRCatalogException(13);
		StringBuffer usn = new StringBuffer();
		// A rejected name gives code 11; the text written to usn is not passed on.
		if (!udb.IsFileQueryNameOK(cn.getResourceName(), theResourceName, usn))
		  throw new JRCatalogException(11);
		 
		try {
			cn.addFileQuery(theResourceName, FileQuery.createFileQuery(anSQLString.getPath(), unvs)); 
		}
		catch (BadFileQueryException ex) {
			throw new JRCatalogException(12, ex.getMessage());
		}
	}

	/**
	* Get table and view descriptions of the data base specified in catalog file from
	* remote data base. This method will connect to the remote DB of the current
	* data source.  The return value is a Vector object which contains a list of resource names which
	* had been added to catalog.
	* <P>
	* N: tableNamePattern and viewNamePattern can be names of table or view.
	* 	 This parameter also can also  contain "_" (matching any
	* 	 single character) and "%" (matching any sequence of
	* 	 zero or more characters).
	*/
	public java.util.Vector addTableViews(String schema, String tableNamePattern, String viewNamePattern, int userRole) throws JRCatalogException {
		if (unvs == null)
		  throw new JRCatalogException(5);
		java.util.Vector tabs = null;
		try {
			// The search uses the current data source's resource name, so call
			// setCurrentDataSource first to target another one.
			// tables of the table pattern, then views of the view pattern; a null pattern adds none
			tabs = new java.util.Vector();
			if (tableNamePattern != null)
				tabs.addAll(unvs.addTableViews(null, udb.getResourceName(), schema, tableNamePattern, JetUUniverse.TYPE_TABLE));
			if (viewNamePattern != null)
				tabs.addAll(unvs.addTableViews(null, udb.getResourceName(), schema, viewNamePattern, JetUUniverse.TYPE_VIEW));
		}
		catch (AddTableViewException ex) {
		    // Error types 0, 1 and 2 map to codes 15, 17 and 13.
		    switch (ex.getErrorType()) {
			    case 0:
			    	throw new JRCatalogException(15, ex.getMessage());
			    case 1:
			    	throw new JRCatalogException(17);
			    case 2:
			    	throw new JRCatalogException(13);
			    default:
			    	throw new JRCatalogException(15, ex.getMessage());
		    }
		}
		catch (java.lang.ClassNotFoundException ex) {
			// Driver-loading and SQL failures share code 10 with the connection methods.
			throw new JRCatalogException(10, ex.getMessage());
		} catch (SQLException ex) {
			throw new JRCatalogException(10, ex.getMessage());
		}
		
		return tabs;
	}

	/**
	  * Set current data source. Specify the current data source within this method.
	  */
	 	public void setCurrentDataSource(String dataSourceName) {
	    // Replaces udb only; unvs stays the same catalog.
	    udb = unvs.getDatabase(dataSourceName);
	}

	/**
	  * delete a where portion according to parameter "whereResourceName".
	  */
	public void deleteWherePortion(String whereResourceName) throws JRCatalogException {
		if (unvs == null)
		  throw new JRCatalogException(5);
		
		// get whereporition by resource name
		JetUWherePortion wm = udb.getWherePortionByResourceName(whereResourceName); 
        // Code 7 when no where portion has that resource name.
        if (wm == null)
		  throw new JRCatalogException(7);
		else // remove it from database
		  udb.removeWherePortion(wm);
	}

	/**
	  * Add a connection to catalog file.<br>
	  * Only one connection is allowed; if a connection exists, an exception is thrown.
	  */
	public void addConnection(ConnectionDesc cnDesc) throws JRCatalogException {
	    if (unvs == null)
	      throw new JRCatalogException(5);

	    // At most one connection per database. A second one gives code 8 even if its name differs.
	    if (udb.getConnections().size() > 0) {
	      throw new JRCatalogException(8);
	    }
	    StringBuffer errInfo = new StringBuffer();
	    if (!udb.IsConnectionNameOK(cnDesc.strName, errInfo)) {
			throw new JRCatalogException(9);
	    }
	    try {
      	// Building the connection can fail with a driver or SQL error, which maps to code 10
      	// before anything is added.
      	JetUJDBCConnection cn = new JetUJDBCConnection(cnDesc.strName, "", cnDesc.strURL, cnDesc.strUser, cnDesc.strPassword, 0, cnDesc.strDriver);
      	udb.addConnection(cn);
	    }
	    catch (SQLException ex)
	    {
	      throw new JRCatalogException(10, ex.getMessage());
	    }
		catch (java.lang.ClassNotFoundException ex) {
			throw new JRCatalogException(10, ex.getMessage());
	    }
	}

	/**
	  * Get an expression of sql, which is described by the parameter, "whereResourceName"<br>.
	  */
	public String getWherePortionsSQL(String whereResourceName) throws JRCatalogException {
		if (unvs == null)
		  throw new JRCatalogException(5);
		JetUWherePortion wp = udb.getWherePortionByResourceName(whereResourceName);
		if (wp == null)
		  throw new JRCatalogException(7);
		return wp.getWherePortion();
	}

	/**
	  * Get sql of the file query, which is spcecified by the parameter, "theResourceName"<br>.
	  */
	public String getFileQuerySQL(String theResourceName) throws JRCatalogException {
		if (unvs == null)
		  throw new JRCatalogException(5);
		JetUConnection cn = udb.getConnection();
		if (cn == null)
		  throw new JRCatalogException(13);
		JetUFileQuery fq = cn.GetFileQueryByResourceName(theResourceName);
		if (fq == null)
		  throw new JRCatalogException(14);
		return fq.getSQLString();
	}

	/**
	 * Save the current universe file.
	 *
	 * @param newName to save it with
	 */
	public void saveCatalogAs(String newName) throws JRCatalogException {
		if (unvs == null)
		  throw new JRCatalogException(5);
	    // The code 1 exception for a null name is not caught by the handlers below, so it reaches
	    // the caller unchanged.
	    try {
	      // save
	      if (newName == null)
            throw new JRCatalogException(1);
          // Unlike setCatName, the name is not made absolute and catName is not changed. For
          // example, "out/sales" is saved as "sales.cat" in directory "out".
          if (!newName.endsWith(".cat"))
          	newName += ".cat";
	      File file = new File(newName);
	      unvs.Save(file.getParent(), file.getName());
	    }catch (WriteFailureException ex) {
	      throw new JRCatalogException(4, ex.getMessage());
	    }
	    catch (FMLFileException ex) {
	      throw new JRCatalogException(4, ex.getMessage());
	    }
	}

	/**
	 * Load the catalog specified in this.getCatName().
	 */
	public void loadCatalog() throws JRCatalogException  {
	    // Same order as newCatalog: the environment check runs first, then code 1 for a missing
	    // name.
	    if (!bInitialized)
	      initialize();
	    if (catName == null || catName.equals(""))
	      throw new JRCatalogException(1);
	    try {
	      // If loading fails with code 3, unvs and udb keep their previous values.
	      unvs = JetUUniverse.LoadUniverse(catName);
	      udb = unvs.getDatabase();
	    }
	    catch (ReadFailureException ex) {
	      throw new JRCatalogException(3, ex.getMessage());
	    }
	    catch (UniverseFileException ex) {
		      throw new JRCatalogException(3, ex.getMessage());
	    	}
	}

	/**
	  * Close the catalog and release it from memory.
	  */
	public void closeCatalog() {
		// Does nothing when no catalog is open, so a second call has no effect. udb is not
		// cleared.
		if (unvs != null) {
			unvs.clearMem();
			unvs = null;
	    }
	}
		
	public ConnectionDesc getConnectionDesc() throws JRCatalogException {
	  if (unvs == null)
      throw new JRCatalogException(5);
	  Object cn = null;
	  // Returns null when there is no connection instead of throwing code 13. The password is not
	  // copied into the descriptor.
	  JetUJDBCConnection conn = (JetUJDBCConnection)udb.getConnection();
	  if (conn != null) {
	  	ConnectionDesc cnDesc = new ConnectionDesc();
	  	cnDesc.strName = conn.getResourceName();
	  	cnDesc.strURL = conn.getURL();
      cnDesc.strUser = conn.getUID();
      cnDesc.strDriver = conn.getJdbcDriver();
      return cnDesc;
    }
    else
      return null;
  }
  
	// reportHome property
	public String getReportHome() {
	    return reportHome;
  }

	/**
	 * Only stored here. initialize reads it on the next newCatalog or loadCatalog that runs the
	 * environment check.
	 */
	public void setReportHome(String reportHome) {
	    this.reportHome = reportHome;
  }

	/**
	  * modify the query name and SQL of the where portion named "whereName".
	  */
	public void modifyWherePortion(String whereName, String tableName, String wherePortion) throws JRCatalogException {
		if (unvs == null)
		  throw new JRCatalogException(5);
		JetUWherePortion wp = udb.getWherePortionByResourceName(whereName);
		if (wp == null)
		  throw new JRCatalogException(7);
		// Only the SQL and the query name change; the portion keeps its resource name.
		wp.setWherePortion(wherePortion);
		wp.setQueryName(tableName);
	}

	/**
	  * modify the query name and groups of the where portion named "whereName".
	  */
	public void modifyWherePortion(String whereName, String tableName, Vector groups) throws JRCatalogException {
		if (unvs == null)
		  throw new JRCatalogException(5);
		JetUWherePortion wp = udb.getWherePortionByResourceName(whereName);
		if (wp == null)
		  throw new JRCatalogException(7);
		wp.setGroups(groups);
		wp.setQueryName(tableName);
	}

	/**
	  * change the user id and password of the current connection.
	  */
	public void modifyUserInfo(String uid, String password) throws JRCatalogException {
		// Null arguments give code 16 before the catalog check, so that code wins even when no
		// catalog is open.
		if (uid == null || password == null)
		  throw new JRCatalogException(16);
		if (unvs == null)
		  throw new JRCatalogException(5);
		JetUJDBCConnection cn = (JetUJDBCConnection)udb.getConnection();
		if (cn == null)
		  throw new JRCatalogException(13);
		// Only stored; unlike modifyConnection, support info is not fetched again.
		cn.setUID(uid);
		cn.setPSWD(password);
	}

	/**
	 * Same checks as the string overload, but the portion is built from groups instead of SQL
	 * text.
	 */
	public void addWherePortion(String whereName, String tableName, Vector groups) throws JRCatalogException {
	    if (unvs == null)
	      throw new JRCatalogException(5);
	    StringBuffer errorInfo = new StringBuffer();
	    if (!udb.IsWherePortionNameOK(whereName, errorInfo))
	      throw new JRCatalogException(6, errorInfo.toString());
	    JetUWherePortion wp = new JetUWherePortion(whereName, "", groups);
	    wp.setQueryName(tableName);
	    udb.addWherePortion(wp);
	}
}
