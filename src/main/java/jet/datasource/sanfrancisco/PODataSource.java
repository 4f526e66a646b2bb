/*
 * Builds JDBC-style result sets over business objects for the report engine, configured by a
 * parameter string in properties format. getResultSet parses that string and, when data access is
 * requested, loads the named class, resolves the user id and password, and sets up either a bean
 * session environment or a distributed-process environment. It then strips the connection keys,
 * rewrites query and host-variable keys through resolveProperties, and passes everything to a
 * POResultSet. One static distributed process is shared by all instances, and releaseResultSet is
 * expected after getResultSet to close the set and commit. The two dialog methods create or edit a
 * data source definition.
 */
package jet.datasource.sanfrancisco;

import com.ibm.sf.beans.base.ApplicationContextBean;
import com.ibm.sf.beans.base.Session;
import com.ibm.sf.gf.DistributedProcess;
import com.ibm.sf.gf.GFException;
import com.ibm.sf.gf.GFSecurityException;
import com.ibm.sf.gf.Global;
import com.ibm.sf.gf.SFException;
import com.ibm.sf.gf.SmDistributedProcessManagement;
import com.ibm.sf.gf.SmWorkAreaAlreadyActiveException;
import com.ibm.sf.gf.SmWorkAreaNotActiveException;
import com.ibm.sf.gf.TransactionManagement;

import java.awt.Frame;
import java.io.IOException;
import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JResource;
import jet.datasource.JREnhancedUserDataSource;
import jet.datasource.JRParameter;
import jet.datasource.JRUDSHostVariableContainer;
import jet.datasource.JRUDSNameChecker;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.PODataSourceListener;
import jet.datasource.sanfrancisco.gui.AddPODataSourceDlg;
import jet.log.JRLogger;

import org.apache.log4j.Category;

import toolkit.db.EnhancedDataSourceInfo;
import toolkit.db.PsqlQuery;

/**
 * Implements JREnhancedUserDataSource: returns a customized result set and
 * initializes a distributed process to access the business objects.
 */
public class PODataSource implements JREnhancedUserDataSource {
  /**
   * When true, getResultSet chooses the bean environment whatever class is named.
   */
  public static boolean bUsedInGUI = false;

  /**
   * Shared by every instance and filled by initializeBOEnvironment only while null;
   * initializeBeanEnvironment does nothing until it is set.
   */
  static DistributedProcess dp = null;
  /**
   * The constructor stores each new object here, so it holds the most recently created instance.
   */
  static PODataSource instance = null;

  JRPrintable po = null;
  /**
   * The set built by the latest getResultSet call; releaseResultSet closes it.
   */
  POResultSet poResultSet = null;
  //Whether the result set should access the data
  boolean accessingData;
  //If the class name is based on a JRPrintable bean instead of a business object.
  boolean beanEnvironment = true;

  static String logPrefix = "PODS  ";
  /**
   * Next id to hand out; the field initializer below copies it, then the constructor replaces that
   * copy with the post-incremented value, so the first instance gets 1 and the second 2.
   */
  static int instanceCount = 1;
  int instanceId = instanceCount;

  java.awt.Frame frame = null;

  private static final Category logger =
      (JRLogger) JRLogger.getLogger(
          PODataSource.class.getName()
          );


  /**
   * Rolls back whatever transaction is open in the current environment, so a new one can begin
   * without leftover work.
   */
  private void clearTransaction() {
    if (logger.isDebugEnabled()) {
      logger.debug("clearTransaction..." +
                   "\n\tbegin...");
    }
    try {
      if (beanEnvironment) {
        if (ApplicationContextBean.getDefaultSession().isTransaction()) {
          ApplicationContextBean.getDefaultSession().rollbackTransaction();
        }

      }
      else {
        // Rollback is skipped only when the reported transaction status equals 6.
        if (
            ( (TransactionManagement) Global.factory()).getTransactionStatus() !=
            6) {
          ( (TransactionManagement) Global.factory()).rollback();
        }
      }
    }
    catch (SFException ex1) {
      // Failures are logged, not thrown, so a caller such as initializeBOEnvironment still goes on
      // to begin its transaction.
      if (((JRLogger) logger).isErrorEnabled()) {
        logger.error("", ex1);
      }
    }

    if (logger.isDebugEnabled()) {
      logger.debug("clearTransaction..." +
                   "\n\tend!");
    }
  }


  /**
   * Does nothing unless the last getResultSet call accessed data; otherwise it closes the set,
   * then commits and leaves the work area in whichever environment was chosen.
   */
  public void releaseResultSet() throws JRUserDataSourceException {
    if (logger.isDebugEnabled()) {
      logger.debug("Releasing result set...");
    }
    if (accessingData) {
      try {
        poResultSet.close();
      }
      catch (SQLException ex1) {
        // A close failure is thrown before the commit runs, so the transaction stays open.
        throw new JRUserDataSourceException(ex1.getMessage());
      }
      if (!beanEnvironment) {
        try {
          ( (TransactionManagement) Global.factory()).commit();
          ( (SmDistributedProcessManagement) Global.factory()).deleteWorkArea();
        }
        catch (SmWorkAreaNotActiveException ex) {
          throw new JRUserDataSourceException(ex.getMessage());
        }
        catch (GFException ex) {
          throw new JRUserDataSourceException(ex.getMessage());
        }
      }
      else {
        try {
          ApplicationContextBean.getDefaultSession().commitTransaction();
          ApplicationContextBean.getDefaultSession().exitWorkArea();
        }
        catch (SFException ex4) {
          // If commit or exit fails, the transaction is rolled back and that first failure is not
          // reported; only a rollback failure reaches the caller.
          try {
            ApplicationContextBean.getDefaultSession().rollbackTransaction();
          }
          catch (SFException ex) {
            throw new JRUserDataSourceException(ex.getMessage());
          }
        }
      }
    }
  }

  /**
   * Registers this instance and assigns it an instance id.
   */
  public PODataSource() {
    this.instance = this;
    // Post-increment: this object takes the current count and the next instance gets one more.
    instanceId = instanceCount++;
    if (logger.isDebugEnabled()) {
      logger.debug("Initialize Data Source Instance" +
                   "\n\tInitialize=============" +
                   logPrefix + instanceId);
    }

  }

  /**
   * Loads the parameter string as properties and collects the names of report parameters that its
   * values refer to.
   */
  public Vector getParameterNames(String strParameter) throws JRUserDataSourceException {
    Vector parameterNames = new Vector();
    java.io.StringReader parameterReader = new
        StringReader(strParameter);

    Properties properties = new Properties();
    try {
      properties.load(parameterReader);
    }
    catch (IOException ex) {
      throw new JRUserDataSourceException(ex.getMessage());
    }

    Enumeration enumeration = properties.keys();
    while (enumeration.hasMoreElements()) {
      String key = (String) enumeration.nextElement();
      String pkey = properties.getProperty(key);
      if (key.equals("Company_Id")) {
        Util.extractParameters(pkey, parameterNames);
      }
      else if (key.equals("Controller_Name")) {
        Util.extractParameters(pkey, parameterNames);
      }
      else if (key.equals("Aggregating")) {
        Util.extractParameters(pkey, parameterNames);
      }
      else if (key.endsWith("HostVariableNames")) {
        String sHostVariableNames = pkey;
        if (sHostVariableNames == null) {
          if (logger.isDebugEnabled()) {
            logger.debug("Resolving HostVariables..." +
                         "\nNo host variables defined");
          }

          return parameterNames;
        }

        StringTokenizer entryTokens = new StringTokenizer(sHostVariableNames, ";");
        for (int i = 0; entryTokens.hasMoreElements(); i++) {
          String hostVariable = entryTokens.nextToken();
          StringTokenizer fieldTokens = new StringTokenizer(hostVariable, ",");
          fieldTokens.hasMoreElements();
          String hostVarableName = fieldTokens.nextToken();
          fieldTokens.hasMoreElements();
          String hostVariableType = fieldTokens.nextToken();
          fieldTokens.hasMoreElements();

          String configID = fieldTokens.nextToken();
          parameterNames.addElement(configID);
        }
      }
      // Any key rejected by Util.isStandardKey also has its value scanned, in addition to any
      // branch above it matched.
      if (!Util.isStandardKey(key)) {
        Util.extractParameters(pkey, parameterNames);
      }
    }
    return parameterNames;
  }

  /**
   * Wraps the existing definition in a PODataSourceInfo, shows the edit dialog on it, and returns
   * that same object once setVisible returns.
   */
  public EnhancedDataSourceInfo editUserDataSource(Frame frame,
      JRUDSHostVariableContainer container,
      JRUDSNameChecker nameChecker,
      EnhancedDataSourceInfo dsinfo,
      PODataSourceListener listener) {

    PODataSourceInfo poinfo = new PODataSourceInfo(dsinfo.getDSName(),
                                                   dsinfo.getParameter());
    AddPODataSourceDlg dlg = new
        AddPODataSourceDlg(frame,
                           JResource.getDlgText("AddPODataSourceDlg",
                                                "editTitle"), poinfo,
                           container,
                           nameChecker, listener);
    dlg.setVisible(true);
    return poinfo;
  }

  /**
   * Parses the parameter string, prepares the environment when data is accessed, and builds the
   * POResultSet from the resolved values.
   */
  public java.sql.ResultSet getResultSet(String strParameter,
                                         Hashtable paramValues, boolean accessingData)
      throws JRUserDataSourceException {
    if (logger.isDebugEnabled()) {
      //the password value must not reach the log
      logger.debug("Getting result set..." +
                   "\n\tParameter is =============" +
                   strParameter.replaceAll("(?m)^(\\s*Password\\s*[=:]).*$", "$1***") + "\n\t" +
                   "If accessing data =============" + accessingData);
    }

    java.io.StringReader parameterReader = new
        StringReader(strParameter);

    Properties properties = new Properties();
    try {
      properties.load(parameterReader);
    }
    catch (IOException ex) {
      throw new JRUserDataSourceException(JResource.getMessage("CAT_SFDS_EXCP_6",
          ex.getMessage()));
    }

    // Stored so that releaseResultSet knows whether there is a transaction to finish.
    this.accessingData = accessingData;
    String className = properties.getProperty("Class_Name");
    Class class_poClass = null;
    // Reset first, so that a call without data access always builds the set in non-bean mode.
    beanEnvironment = false;
    if (accessingData) {

      try {
        class_poClass = Class.forName(className);
      }
      catch (ClassNotFoundException ex) {
        throw new JRUserDataSourceException(ex.getMessage());
      }
      String userI = null, passWord = null;

      // User_Id and Password are resolved through paramValues, so each may name a report parameter
      // instead of a literal.
      userI = Util.resolveParameterToValue(
          properties.getProperty("User_Id"), paramValues);
      passWord = Util.resolveParameterToValue(
          properties.getProperty("Password"), paramValues);

      // Bean mode applies when the named class is JRPrintableBeanAdapter or one of its subtypes,
      // or when bUsedInGUI is set.
      beanEnvironment = JRPrintableBeanAdapter.class.
          isAssignableFrom(
          class_poClass) || bUsedInGUI;

      if (beanEnvironment) {
        initializeBeanEnvironment(userI, passWord);
      }
      else {
        initializeBOEnvironment(userI, passWord);
      }
    }

    String companyID = null;
    companyID = Util.resolveParameterToValue(
        properties.getProperty("Company_Id"), paramValues);
    String controllerName = null;
    controllerName = Util.resolveParameterToValue(
        properties.getProperty("Controller_Name"), paramValues);

    // The Boolean string constructor yields true only for "true" in any letter case; a missing or
    // other value gives false.
    boolean aggregating = (new Boolean(Util.resolveParameterToValue(
        properties.getProperty("Aggregating"), paramValues))).
        booleanValue();
    // These keys have already been used, so they are removed before resolveProperties treats the
    // remaining keys as query, host-variable or custom entries, and the password does not travel
    // on to POResultSet.
    properties.remove("Class_Name");
    properties.remove("Company_Id");
    properties.remove("User_Id");
    properties.remove("Password");
    properties.remove("Controller_Name");
    properties.remove("Aggregating");

    // paramValues now refers to the rewritten Properties, which is a Hashtable, and that is what
    // POResultSet receives.
    paramValues = resolveProperties(properties, paramValues,
                                   Util.supportsHostVariable(className));

    poResultSet = new POResultSet(className, companyID, controllerName,
                                  aggregating, paramValues, accessingData,
                                  beanEnvironment
                                  );
    return poResultSet;
  }

  /**
   * Obtains the shared distributed process once, preferring the default session's process and
   * otherwise asking the factory, then validates the user and starts a fresh transaction.
   */
  protected void initializeBOEnvironment(String userI, String passWord) throws
      JRUserDataSourceException {
    if (logger.isDebugEnabled()) {
      logger.debug("InitializeBOEnvironment..." +
                   "\nDistributedProcess is == " + dp);
    }

    boolean bNewProcess = false;
    try {
      if (dp == null) {
        if (Global.factory() == null) {
          Global.initialize();
        }

        // True means the process was just obtained from the factory; it is reset to false when the
        // session supplied one.
        bNewProcess = true;
        try {
          ApplicationContextBean.getDefaultSession();
          dp = Session.getDistributedProcess();
        }
        catch (SFException ex2) { //no session process; a new one is requested below
        }
        // No session process was found, so the factory provides a new one.
        if (dp == null) {
          if (logger.isDebugEnabled()) {
            logger.debug("InitializeBOEnvironment..." +
                         "\nGet DistributedProcess..." +
                         "\n\tbegin...");
          }

          dp = ( (SmDistributedProcessManagement) Global.factory()).getDP();
          if (logger.isDebugEnabled()) {
            logger.debug("InitializeBOEnvironment..." +
                         "\nGet DistributedProcess..." +
                         "\n\tsuccess");
          }

        }
        else {
          bNewProcess = false;
        }
      }
    }
    catch (SmWorkAreaNotActiveException ex) {
      throw new JRUserDataSourceException(ex.getMessage());

    }
    catch (GFException ex1) {
      throw new JRUserDataSourceException(ex1.getMessage());

    }
    // Reached with no process only if every source above failed to supply one.
    if (dp == null) {
      throw new JRUserDataSourceException(
          "Can not get a Distributed Process, you have to restart JReport.");

    }
    try {
      // A work area is created only for a process that already existed or came from the session;
      // failures here are printed and ignored.
      if (!bNewProcess) {
        if (logger.isDebugEnabled()) {
          logger.debug("initializeBOEnvironment..." +
                       "\ncreate new work area" +
                       "\n\tbegin...");
        }

        ( (SmDistributedProcessManagement) Global.factory()).createWorkArea(dp);
        if (logger.isDebugEnabled()) {
          logger.debug("initializeBOEnvironment..." +
                       "\ncreate new work area" +
                       "\n\tsuccess");
        }

      }
    }
    catch (SmWorkAreaAlreadyActiveException ex) {
      System.err.println(ex.getMessage());
    }
    catch (GFException ex) {
      System.err.println(ex.getMessage());
    }
    // The password is passed on as a char array, or as null when none was resolved.
    if (passWord != null) {
      validateUser(userI, passWord.toCharArray());
    }
    else {
      validateUser(userI, null);
    }
    try {
      // Any leftover transaction is cleared before begin; if begin fails it is cleared again and
      // the error reported.
      clearTransaction();
      ( (TransactionManagement) Global.factory()).begin();
    }
    catch (GFException ex2) {
      clearTransaction();
      throw new JRUserDataSourceException(ex2.getMessage());
    }
  }

  protected void finalize() throws Throwable {
    throw keepAliveException;
  }

  /**
   * The exception that finalize throws; its message says an instance should be kept because the
   * class holds a static distributed process.
   */
  static Exception keepAliveException = new Exception(
      "This class keeps a static Distributed Process(DP) of IBM SanFrancisco, so at least one instance of this class should be reserved.");

  /**
   * Sets and validates the user id and password if the security requires it.
   */
  private void validateUser(String userI, char[] passWord) throws JRUserDataSourceException {
    // Acts only when a user id is required and not yet validated; the password is set only if
    // required and may then be null.
    try {
      if (Global.security().isUseridRequired() &&
          !Global.
          security().isUserValidated()) {
        if (Global.security().isPasswordRequired()) {
          Global.security().setPassword(passWord);
        }
        Global.security().setUserid(userI);
        try {
          Global.security().validateUserid();
        }
        catch (GFSecurityException ex) {
          throw new JRUserDataSourceException(ex.getMessage());

        }
      }
    }
    catch (GFException ex1) {
      throw new JRUserDataSourceException(ex1.getMessage());
    }
    return;
  }

  /**
   * Attaches the shared distributed process to the default session after validating the user; it
   * returns at once while no process has been obtained, for example by an earlier
   * initializeBOEnvironment call.
   */
  protected void initializeBeanEnvironment(String userI, String passWord) throws
      JRUserDataSourceException {
    if (logger.isDebugEnabled()) {
      logger.debug("initializeBeanEnvironment..." +
                   "\nDistributedProcess is == " + dp);
    }

    if (dp == null) {
      return;
    }
    if (logger.isDebugEnabled()) {
      logger.debug("initializeBeanEnvironment..." +
                   "\nSet DistributedProcess" +
                   "\n\tbegin...");
    }

    if (passWord != null) {
      validateUser(userI, passWord.toCharArray());
    }
    else {
      validateUser(userI, null);
    }
    ApplicationContextBean.getDefaultSession();
    Session.setDistributedProcess(dp);
    if (logger.isDebugEnabled()) {
      logger.debug("initializeBeanEnvironment..." +
                   "\nSet DistributedProcess" +
                   "\n\tsuccess");
    }

  }

  /**
   * Rewrites the remaining properties in place and returns the same Properties object.
   */
  private Hashtable resolveProperties(Properties properties, Hashtable paramValues,
                                      boolean bResolverHostVariable) throws JRUserDataSourceException {
    for (Enumeration enumeration = properties.keys(); enumeration.hasMoreElements(); ) {
      String key = (String) enumeration.nextElement();
      Object _obj = properties.get(key);
      if (_obj instanceof String) {
        String sValue = (String) _obj;
        // The value holds search-condition groups, turned into a where clause and wrapped as a
        // full query, so a clause "a = 1" becomes "select x from y x where a = 1;".
        if (key.endsWith("Query")) {
          String searchGroup = sValue;
          if (searchGroup != null) {
            String whereQuery = PsqlQuery.
                getStringOfWPGroups(Util.loadSCGroups(searchGroup));
            // With host variables supported, placeholders stay in the clause and their values are
            // supplied separately below.
            if (!bResolverHostVariable) {
              whereQuery = Util.resolveParameterToValue(whereQuery,
                  paramValues);
            }
            whereQuery =
                "select x from y x where " +
                whereQuery +
                ";";
            properties.remove(key);
            properties.put(key, whereQuery);
          }
        }
        else if (key.endsWith("HostVariableNames") && bResolverHostVariable) {
          String sHostVariableNames = sValue;
          if (sHostVariableNames != null && paramValues != null) {
            StringTokenizer entryTokens = new StringTokenizer(
                sHostVariableNames, ";");
            // Both arrays are sized by the entry count, one slot per host variable.
            String aHostVariableNames[] = new String[entryTokens.countTokens()];
            Object aHostVariableType[] = new Object[entryTokens.countTokens()];
            int i = 0;
            for (; entryTokens.hasMoreElements(); ) {
              String hostVariable = entryTokens.nextToken();
              StringTokenizer fieldTokens = new StringTokenizer(hostVariable, ",");
              fieldTokens.hasMoreElements();
              String hostVarableName = fieldTokens.nextToken();
              fieldTokens.hasMoreElements();
              String hostVariableType = fieldTokens.nextToken();
              fieldTokens.hasMoreElements();

              String configID = fieldTokens.nextToken();
              aHostVariableNames[i] = hostVarableName;
              // Every configID must be present in paramValues under its upper-case name. The host
              // variable type names a key in POHVTypes.hashDataType that drives the conversion.
              aHostVariableType[i] =
                  POHVTypes.
                  covertParameter(
                  ((JRParameter) paramValues.get(
                  configID.toUpperCase()))
                  .getValue()
                  ,
                  (Integer)
                  POHVTypes.hashDataType.
                  get(hostVariableType));

              i++;
            }

            // The key now maps to the String array of names, and a sibling key with the suffix
            // swapped holds the converted values, so "OrderHostVariableNames" gains
            // "OrderHostVariableValues".
            properties.remove(key);
            properties.put(key, aHostVariableNames);
            properties.put(key.substring(0,
                                         key.length() -
                                         "HostVariableNames".length()) +
                           "HostVariableValues", aHostVariableType);
          }
          else {
            if (logger.isDebugEnabled()) {
              logger.debug("Resolving HostVariables..." +
                           "\nNo host variables defined");
            }

          }
        }
        else if (!Util.isStandardKey(key)) {
          String strValue = sValue;
          String strNewValue = Util.resolveParameterToValue(strValue, paramValues);
          properties.put(key, strNewValue);
        }
      }
    }

    return properties;
  }

  /**
   * Opens the creation dialog without an existing definition and returns poinfo, which stays null
   * here.
   */
  public EnhancedDataSourceInfo newUserDataSource(Frame frame,
      JRUDSHostVariableContainer container,
      JRUDSNameChecker nameChecker,
      PODataSourceListener listener) {

    PODataSourceInfo poinfo = null;
    AddPODataSourceDlg dlg = new
        AddPODataSourceDlg(frame,
                           JResource.getDlgText("AddPODataSourceDlg", "newTitle"),
                           container,
                           nameChecker, listener);
    dlg.setVisible(true);
    return poinfo;
  }

  /**
   * Uses no parameter values and always accesses data.
   */
  public ResultSet getResultSet(String s) throws JRUserDataSourceException {
    return getResultSet(s, null, true);
  }

}
