/*
 * Holds SQL dialect capabilities as plain fields behind the SqlSupportInfo interface: support for
 * qualifiers, owners, keys, aliases and outer joins, plus quoting and separator characters and
 * lists of scalar functions. Values start as false, '.', a double quote, empty strings and null
 * function lists. They are filled either one by one through the setters or in bulk by
 * getFromPsqlJdbcDSInfo.
 */
package toolkit.db;

public class JdbcSupportInfo implements SqlSupportInfo{
  boolean bSuppOwner = false;
  boolean bSuppQlf =  false;      // if is supporte qualifier
  boolean bSuppQlfStart = false;
  boolean bSuppQlfEnd = false;

  boolean bSuppPKey = false;
  boolean bSuppFKey = false;
  boolean bSuppAlias = false;
  boolean bSuppCorr = false;
  boolean bSuppOuterJoin = false;

  /**
   * Exposed through supportsCatalogsInProcedureCalls and supportsSchemasInProcedureCalls, and
   * filled by getFromPsqlJdbcDSInfo from bSuppCatInProc and bSuppSchInProc.
   */
  boolean catalogInProcedureCalls = false;
  boolean schemaInProcedureCalls = false;

  /**
   * Defaults in effect until a setter or getFromPsqlJdbcDSInfo replaces them.
   */
  String sQlfSep = ".";
  String sQuoteChar = "\"";
  String sExtraNameChar = "";
  String strExtraKeywords = "";
  /**
   * Null until set, so the getters for the function lists can return null.
   */
  String sStringFuncs = null;
  String sNumericFuncs = null;
  String sTimeDateFuncs = null;

  String sDatabaseName = null;

  public JdbcSupportInfo() {
  }

  public String getQuoteChar(){
    return sQuoteChar;
  }

  public void setQuoteChar(String strQuoteChar){
    sQuoteChar = strQuoteChar;
  }

  public boolean isSupportOuterJoin(){
    return bSuppOuterJoin;
  }

  public boolean supportsCatalogsInProcedureCalls(){
      return catalogInProcedureCalls;
  }

  public boolean supportsSchemasInProcedureCalls(){
      return schemaInProcedureCalls;
  }


  public boolean isQualifierAtStart(){
    return bSuppQlfStart;
  }

  public String getNumericFunctions(){
    return sNumericFuncs;
  }

  public void setSupportCorrelation(boolean bSuppc){
    bSuppCorr = bSuppc;
  }

  public void setNumericFunctions(String strFunctions){
    sNumericFuncs = strFunctions;
  }

  public String getExtraNameChar(){
    return sExtraNameChar;
  }

  /**
   * Overwrites each capability field from the given object, replacing values already set here; a
   * null argument leaves this object unchanged. strExtraKeywords and bSuppCorr are not copied.
   */
  public void getFromPsqlJdbcDSInfo( PsqlJdbcDSInfo jdbcInfo){
    if( jdbcInfo == null )
      return;

    bSuppOwner= jdbcInfo.bSuppOwner;
    bSuppQlf = jdbcInfo.bSuppQlf;
    bSuppQlfStart = jdbcInfo.bSuppQlfStart;
    bSuppQlfEnd = jdbcInfo.bSuppQlfEnd;
    bSuppPKey = jdbcInfo.bSuppPKey;
    bSuppFKey = jdbcInfo.bSuppFKey;
    bSuppAlias = jdbcInfo.bSuppAlias;

    catalogInProcedureCalls = jdbcInfo.bSuppCatInProc;
    schemaInProcedureCalls = jdbcInfo.bSuppSchInProc;

    bSuppOuterJoin = jdbcInfo.bSuppOuterJoin;

    sQlfSep = jdbcInfo.sQlfSep;
    sQuoteChar = jdbcInfo.sQuoteChar;
    sExtraNameChar = jdbcInfo.sExtraNameChar;
    sStringFuncs = jdbcInfo.sStringFuncs;
    sNumericFuncs = jdbcInfo.sNumericFuncs;
    sTimeDateFuncs = jdbcInfo.sTimeDateFuncs;

    // The database name is read through getDatabaseName and has no setter in this class, so this
    // copy is its only source here.
    sDatabaseName = jdbcInfo.getDatabaseName();
  }
  public void setSupportCatalogInProc(boolean b){
     catalogInProcedureCalls  = b;
  }

  public void setSupportSchemaInProc(boolean b){
    schemaInProcedureCalls = b;
  }


  public void setSupportFKey(boolean bSuppf){
    bSuppFKey = bSuppf;
  }

  public boolean isSupportQualifier(){
    return bSuppQlf;
  }

  /**
   * Nothing in this class assigns this field after its initializer, so it stays the empty string
   * unless code elsewhere in the package sets it.
   */
  public String getExtraKeywords(){
    return strExtraKeywords;
  }

  public String getStringFunctions(){
    return sStringFuncs;
  }

  public void setSupportOuterJoin(boolean bSuppoj){
    bSuppOuterJoin = bSuppoj;
  }

  public void setStringFunctions(String strFunctions){
    sStringFuncs = strFunctions;
  }

  public boolean isSupportAlias(){
    return bSuppAlias;
  }

  public boolean isSupportPKey(){
    return bSuppPKey;
  }

  public boolean isQualifierAtEnd(){
    return bSuppQlfEnd;
  }

  public void setSupportOwner(boolean bSuppo){
    bSuppOwner = bSuppo;
  }

  public String getDatabaseName(){
    return sDatabaseName;
  }

  public boolean isSupportOwner(){
    return bSuppOwner;
  }

  public void setSupportQualifier(boolean bSuppq){
    bSuppQlf = bSuppq;
  }

  public String getTimeDateFunctions(){
    return sTimeDateFuncs;
  }

  public boolean isSupportCorrelation(){
    return false;
  }

  /**
   * Concatenates the string, numeric and time/date lists in that order. The fields are read at
   * call time, so later setters or a later getFromPsqlJdbcDSInfo change the result.
   */
  public String getScalarFunctions(){
    return sStringFuncs + sNumericFuncs + sTimeDateFuncs;
  }

  public void setTimeDateFunctions(String strFunctions){
    sTimeDateFuncs = strFunctions;
  }

  public void setSupportAlias(boolean bSuppa){
    bSuppAlias = bSuppa;
  }

  public boolean isSupportFKey(){
    return bSuppFKey;
  }

  public void setSupportPKey(boolean bSuppp){
    bSuppPKey = bSuppp;
  }

  public void setQualifierAtEnd(boolean bSuppe){
    bSuppQlfEnd = bSuppe;
  }

  public String getQualifierSeparator(){
    return sQlfSep;
  }

  public void setQualifierSeparator(String strSeparator){
    sQlfSep = strSeparator;
  }

  public void setQualifierAtStart(boolean bSuppStart){
    bSuppQlfStart = bSuppStart;
  }
}
