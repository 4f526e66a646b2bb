/*
 * Describes one user data source by name, class name and parameter string, and loads its column
 * metadata by running it once. initialize expands parameter references through resolveParaString,
 * which replaces each one with a host-variable value from getParaDefaultValue. It then creates the
 * named class and, while no columns are known, fetches a ResultSet and passes it to the inherited
 * setResultSet. Columns given to a constructor set bSpecifyMetaData, which keeps them in place of
 * the result set's. Host variables come only from the constructors taking a
 * JRUDSHostVariableContainer, so any non-special reference needs one of those.
 */
package toolkit.db;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.JResource;
import jet.datasource.JRParameter;
import jet.datasource.JRResultSet;
import jet.datasource.JRUDSHostVariableContainer;
import jet.datasource.JRUserDataSource;
import jet.datasource.LoadUserDataSourceException;
import jet.log.JRLogger;
import jet.universe.JetUUserDataSource;

public class DataSourceInfo extends ResultSetInfo{

  protected String strDSName;
  protected String strDescription;
  protected String strClassName;
  protected String strParameter;
  /**
   * True when the caller supplied the column list; if that list is empty, initialize still fetches
   * the result set but does not pass it to setResultSet.
   */
  protected boolean bSpecifyMetaData =false;

  JRUDSHostVariableContainer hostVariables;

  private static JRLogger logger = null;

  public void setClassName(String className){
      this.strClassName = className;
  }
  
  public void initialize( ) throws LoadUserDataSourceException{
    String strResolvedPara = resolveParaString( strParameter );
    if( logger.isDebugEnabled() )
      logger.debug( JResource.getDebugMsg( "Catalog" )+"\n"+ strResolvedPara );
    // Each failure has its own code: 6 for a class that is neither JRResultSet nor
    // JRUserDataSource, 8 for a null result set, 1 to 3 for loading and instantiation failures,
    // and -1 with the SQLException message.
    try{
      Object objUDS = JetUUserDataSource.getUDSClass(this.strClassName).newInstance();
      
      if (strClassName.equals("jet.datasource.oracle.OracleProcedureUDS") )
          bOracleRS = true;
      
      if( !(objUDS instanceof JRResultSet || objUDS instanceof JRUserDataSource  ) )
        throw new LoadUserDataSourceException(6, strClassName);

      // The data source is queried only when it is a JRUserDataSource and no columns are known
      // yet, so a JRResultSet implementation or a filled column list skips the call entirely.
      if( vecColumns.size()==0 && ( objUDS instanceof JRUserDataSource )  ){
        ResultSet rs = ((JRUserDataSource)objUDS).getResultSet(strResolvedPara);
        if( rs==null )
            throw new LoadUserDataSourceException(8, strClassName);
        if( !bSpecifyMetaData )
        setResultSet( rs );

        ((JRUserDataSource)objUDS).releaseResultSet();
      }
    }catch(ClassNotFoundException e){
      throw new LoadUserDataSourceException(1, strClassName);
    }catch(InstantiationException e){
      throw new LoadUserDataSourceException(2, strClassName);
    }catch(IllegalAccessException e){
      throw new LoadUserDataSourceException(3, strClassName);
    }catch(SQLException e){
      throw new LoadUserDataSourceException(-1, e.getMessage());
    }
  }

  //description of datasource
  public String getDescription(){
      return this.strDescription;
  }

  /**
   * set the description of datasource.
   *
   * @param description
   */ 
  public void setDescription(String description){
      this.strDescription = description;
  }


  public DataSourceInfo() {
  }

  public DataSourceInfo( String strName, String strClass, String strPara){
    strDSName = strName;
    strClassName = strClass;
    strParameter = strPara;
  }

  public DataSourceInfo( String strName, String strClass, String strPara, JRUDSHostVariableContainer hostVals ){
    strDSName = strName;
    strClassName = strClass;
    strParameter = strPara;

    hostVariables = hostVals;
  }

  public DataSourceInfo( String strName, String strClass, String strPara, Vector vecCols){
    strDSName = strName;
    strClassName = strClass;
    strParameter = strPara;
    vecColumns = vecCols;

    bSpecifyMetaData = true;
  }

  public DataSourceInfo( String strName, String strClass, String strPara, Vector vecCols, JRUDSHostVariableContainer hostVals ){
    strDSName = strName;
    strClassName = strClass;
    strParameter = strPara;
    vecColumns = vecCols;

    hostVariables = hostVals;

    bSpecifyMetaData = true;
  }

  public void setSpecifyMetaData(boolean bValue){
    bSpecifyMetaData = bValue;
  }

  /**
   * Rebuilds the string piece by piece: for each name DbTools finds, the current matchString text
   * is copied out, followed by the host variable's value or, for a name isSpecialField recognizes
   * (index other than -1), '@' plus the name. matchString is appended once more after the loop
   * ends.
   */
  public String resolveParaString(String mystring) throws LoadUserDataSourceException{
    StringBuffer rtString= new StringBuffer();
    StringBuffer myString = new StringBuffer(mystring);
    StringBuffer matchString = new StringBuffer();

    String word=null;

    while ((word=DbTools.getFirstParameterNameInString(myString,matchString))!=null)  {

      rtString.append(matchString);

      int iIndex=DbTools.isSpecialField(word);
      if (iIndex==-1){
        rtString.append(getParaDefaultValue(word));
      } else {

        rtString.append("@");
        rtString.append(word);
      }
    }
    rtString.append(matchString);
    return rtString.toString();
  }

  static{ 
      logger = (JRLogger) JRLogger.getLogger(DataSourceInfo.class.getName());

  
  }  
  public String getDSName(){
    return this.strDSName;
  }

  public void setDSName(String strName){
   this.strDSName = strName;
   return;
  }

  public String getParameter(){
    return strParameter;
  }

  public void setParameter( String strPara ){
    strParameter = strPara;
  }

  public boolean isSpecifyMetaData(){
    return bSpecifyMetaData;
  }

  public String getParaDefaultValue(String paraname) throws LoadUserDataSourceException{
    // Only the constructors taking a JRUDSHostVariableContainer set hostVariables; without it every name fails.
    JRParameter parameter = hostVariables == null ? null : hostVariables.getHostVariable(paraname);
    if( parameter != null) // find the value in host variables.
      return parameter.getValue().toString();
    // Code 7 carries the unresolved name, and the exception propagates out through
    // resolveParaString and initialize.
    throw (new LoadUserDataSourceException(7,paraname));
  }

  public String getClassName() {
    return strClassName;
  }
}
