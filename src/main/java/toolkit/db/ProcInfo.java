/*
 * Reads stored-procedure metadata over JDBC and keeps it per procedure. The static getProcedures
 * methods turn each DatabaseMetaData.getProcedures row into a ProcInfo. fetchProcedureParams then
 * fills vecParams with ProcParaInfo entries from getProcedureColumns. fetchProcColumns fills
 * vecColumns with ProcColumnInfo entries built from a result set's metadata. Both lists start
 * unset, and the counting and binary-check methods treat a null list as not yet fetched.
 */
package toolkit.db;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Locale;
import java.util.Vector;

import jet.log.JRLogger;
import jet.universe.JetUJDBCConnection;

import toolkit.db.gui.MappingSQLType;

public class ProcInfo extends DataSourceInfo{
       //meta data 常量
	public static final int PROCEDURE_CATALOG = 1;	
	/**
	 * Together with PROCEDURE_CATALOG, these are column positions in the
	 * DatabaseMetaData.getProcedures result set; JDBC reserves positions 4 to 6 there, so they are
	 * not read.
	 */
	public static final int PROCEDURE_SCHEMA = 2;
	public static final int PROCEDURE_NAME = 3;
	public static final int REMARKS = 7;
	public static final int PROCEDURE_TYPE = 8;
	//常量
	public static final int PARAM_NAME = 4;
	/**
	 * Together with PARAM_NAME, these are positions in the getProcedureColumns result set.
	 * TYPE_NAME and PRECISION reuse 7 and 8 from REMARKS and PROCEDURE_TYPE because they index a
	 * different result set.
	 */
	public static final int PARAM_TYPE = 5;
	public static final int DATA_TYPE = 6;
	public static final int TYPE_NAME = 7;
	public static final int PRECISION = 8;
	public static final int LENGTH = 9;
	public static final int SCALE = 10;
	public static final int RADIX = 11;
	public static final int NULLABLE = 12;
	//特殊常量
	public static final int procedureResultUnknown = 0;
	/**
	 * These repeat the values of DatabaseMetaData's procedure-type constants that iType may hold.
	 */
	public static final int procedureNoResult = 1;
	public static final int procedureReturnsResult = 2;
    public String	    strCatalog;
    public String strSchema;
    public String	    strName;
    public String  	strRemarks;
    public int			iType;
    /**
     * Null until fetchProcedureParams or setParams runs. While it is null, getParamsCount and
     * getINParamsCount return -1 and hasBinaryParameter returns false.
     */
    public Vector vecParams=null;
	
    // 将过程信息转换为字符串
    public String toString(){
		// Joins name, parameter list and column list with |. A list that was never fetched prints
		// as null through string concatenation.
		return getName() + "|" + getParameters() + "|" + getColumns();
	}
    // 构造函数
    public ProcInfo(String catalog, String schema, String name, String remarks, int procedureType){
        strCatalog=catalog;
        strSchema = schema;
        strName = name;
        strRemarks = remarks;
        iType = procedureType;
   	}
    // 获取过程参数 
    public static Vector getProcedureParams(Connection con, ProcInfo proc, DateTimeFormat cFormat) throws SQLException {
    	Vector paraList=new Vector();
    	DatabaseMetaData meta = con.getMetaData();
    	ResultSet result = meta.getProcedureColumns(proc.getCatalog(), proc.getSchema(), proc.getName(), "%");
    	try {
    	// The index counts only kept parameters: for rows return value, IN x, OUT y, x gets 1 and
    	// y gets 2.
    	int a = 1; // A serial number "1" = first.
    	ProcParaInfo tmpPara = null;
    	boolean b = true; // By default, prompt the input dialog (bPromptNextTime)
    	while (result.next()){
    		String name=result.getString(ProcInfo.PARAM_NAME);
    		int type=result.getInt(ProcInfo.PARAM_TYPE);
    		if (logger.isDebugEnabled()) { logger.debug("All of the parameters of this stored procedure: \ntype =  " +type +" name =" +name); }
    		//只添加用于输入或输出、输入/输出的参数
    		if( (type == DatabaseMetaData.procedureColumnIn) ||
    			 (type == DatabaseMetaData.procedureColumnOut) ||
    			 (type == DatabaseMetaData.procedureColumnInOut)
    			 ) {
    	    	// The DateTimeFormat constructor seeds a type-based default for IN and IN/OUT
    	    	// entries. The raw type code goes through JetUJDBCConnection.mapColType first.
    	    	// getShort yields 0 for a NULL radix, which the constructor turns into 10.
    	    	paraList.addElement(new ProcParaInfo(a, name,type,
    	    			                             JetUJDBCConnection.mapColType(result.getInt(ProcInfo.DATA_TYPE)),
    	    			                             result.getString(ProcInfo.TYPE_NAME),
    	    			                             result.getInt(ProcInfo.PRECISION),
    	    			                             result.getInt(ProcInfo.LENGTH),
    	    			                             result.getShort(ProcInfo.SCALE),
    	    			                             result.getShort(ProcInfo.RADIX),
    	    			                             result.getShort(ProcInfo.NULLABLE),
                           b
    	    			                             , cFormat));
    	      a=a+1;
    	   }
    	}
    	} finally {
    	result.close();
    	}
    	return paraList;
	}
    
    /**
     * Reports true as soon as any parameter is BINARY, VARBINARY or LONGVARBINARY.
     */
    public boolean hasBinaryParameter() {
    	if( vecParams == null ) return false;
    	
    	ProcParaInfo paraIn = null;
    	for(int i = 0, size = vecParams.size(); i < size; i++) {
    		paraIn = (ProcParaInfo)vecParams.elementAt(i);
    		if( paraIn.isBinaryParameter() ) return true;
    	}
    	
    	return false;
    }
    
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(ProcInfo.class.getName());
    // 获取过程的返回结果 
    public static Vector getProcColumns(ResultSetMetaData meta) throws SQLException {
    	Vector colList=new Vector();
	    int colCount=meta.getColumnCount();
	    for (int i=1; i<=colCount; i++){
	    	// When precision is 0 or negative, the display size stands in; e.g. precision 0 with
	    	// display size 20 gives 20.
	    	int precision = meta.getPrecision(i);
	    	if(precision <= 0)
	    		precision = meta.getColumnDisplaySize(i);
	    	// The array flag tests the raw JDBC type, before MappingSQLType.mapColType converts
	    	// it.
	    	colList.addElement(new ProcColumnInfo(i,			
	    					meta.getColumnName(i),
	    					MappingSQLType.mapColType(meta.getColumnType(i)),
	    					precision,
	    					0,
	    					meta.getScale(i),
	    					0,
	    					meta.isNullable(i),
	    					(meta.getColumnType(i) == Types.ARRAY)));
	    }
	    return colList;  
	}
	public String getName(){
		return strName;
	}
	public void setName(String pName){
		strName=pName;
	}
	public void setType(int pType){
		iType=pType;
	}
	public int getType(){
		return iType;
	}
	public String getCatalog(){
		return strCatalog;
	}
	public Vector getParameters(){
		return vecParams;
	}
	/**
	 * Returns -1 rather than 0 while parameters are unfetched, so an unfetched list is
	 * distinguishable from an empty one.
	 */
	public int getParamsCount(){
	   if (vecParams ==null) 
	      return -1;
	   return vecParams.size();
	}
	/**
	 * Counts IN and IN/OUT parameters through isINParameter; returns -1 when unfetched.
	 */
	public int getINParamsCount(){
	  if (vecParams !=null) {
         int count = 0;
         int total=vecParams.size();
         for(int i=0;i<total;i++){
            if (((ProcParaInfo)vecParams.elementAt(i)).isINParameter())
               count++;
         }	
         return count;
	  }	
	  return -1;
	}
	public Vector getColumns(){
		return vecColumns;
	}
	public void setColumns(Vector pVec){
		vecColumns=pVec;
	}
	/**
	 * Replaces vecParams with a fresh list read from con; cFormat shapes the default date and time
	 * input values.
	 */
	public void fetchProcedureParams(Connection con,DateTimeFormat cFormat) throws SQLException{
		vecParams=this.getProcedureParams(con,this,cFormat);
	}
	/**
	* 提取过程返回的数据类型信息，简化过程执行时获得结果中的数据类型信息
	*/
	public void fetchProcColumns(ResultSet rs) throws SQLException {
		vecColumns = this.getProcColumns(rs);
	}
	public void fetchProcColumns(ResultSetMetaData rsmd) throws SQLException {
		vecColumns = this.getProcColumns(rsmd);
	}
	/**
	 * Lists every procedure visible through con. Null catalog and schema mean no filtering on
	 * them, and % matches all names.
	 */
	public static Vector getProcedures(Connection con) throws SQLException{
		Vector procList=new Vector();
        ResultSet result=null;
		DatabaseMetaData meta=con.getMetaData();
		ProcInfo tmpProc=null;
		String tmpStr; 
		
		// Only for this exact driver class and a default locale starting with zh, the driver's
		// setDefaultRowPrefetch is invoked reflectively with 300. getDeclaredMethod finds only
		// methods declared on that class itself. Any failure is swallowed, so listing proceeds
		// either way.
		if(con.getClass().getName().equals("oracle.jdbc.driver.OracleConnection")){
			Locale defaultLocale = Locale.getDefault();
			if(defaultLocale != null && defaultLocale.toString().startsWith("zh")){
				Class conClass = con.getClass();
				try {
					Method defaultRowPrefetchM =
					    conClass.getDeclaredMethod("setDefaultRowPrefetch",new Class[] { Integer.TYPE});
					int defaultRowPrefetch = 300;
					defaultRowPrefetchM.invoke(con, new Object[] { new Integer(defaultRowPrefetch)});
				}catch (Throwable e) {
				}
			}
		}
		
		result=meta.getProcedures(null, null, "%");
		try {
		// The procedure type is read as a short and widened to int for the constructor.
		while (result.next()){
			procList.addElement(new ProcInfo(
				    	   result.getString(ProcInfo.PROCEDURE_CATALOG),
				    	   result.getString(ProcInfo.PROCEDURE_SCHEMA),
				    	   result.getString(ProcInfo.PROCEDURE_NAME),
				    	   result.getString(ProcInfo.REMARKS),
				    	   result.getShort(ProcInfo.PROCEDURE_TYPE)
				    	   ));
    	}
		} finally {
        result.close();
		}
		return procList;
	}
	/**
	 * Same as the one-argument version but narrowed to catalog; per JDBC, null means no narrowing
	 * and an empty string means procedures without a catalog.
	 */
	public static Vector getProcedures(Connection con, String catalog) throws SQLException{
		Vector procList=new Vector();
        ResultSet result=null;
		DatabaseMetaData meta=con.getMetaData();
		ProcInfo tmpProc=null;
		String tmpStr; 
		
		if(con.getClass().getName().equals("oracle.jdbc.driver.OracleConnection")){
			Locale defaultLocale = Locale.getDefault();
			if(defaultLocale != null && defaultLocale.toString().startsWith("zh")){
				Class conClass = con.getClass();
				try {
					Method defaultRowPrefetchM =
					    conClass.getDeclaredMethod("setDefaultRowPrefetch",new Class[] { Integer.TYPE});
					int defaultRowPrefetch = 300;
					defaultRowPrefetchM.invoke(con, new Object[] { new Integer(defaultRowPrefetch)});
				}catch (Throwable e) {
				}
			}
		}
		
		result=meta.getProcedures(catalog, null, "%");
		try {
		while (result.next()){
			procList.addElement(new ProcInfo(
				    	   result.getString(ProcInfo.PROCEDURE_CATALOG),
				    	   result.getString(ProcInfo.PROCEDURE_SCHEMA),
				    	   result.getString(ProcInfo.PROCEDURE_NAME),
				    	   result.getString(ProcInfo.REMARKS),
				    	   result.getShort(ProcInfo.PROCEDURE_TYPE)
				    	   ));
    	}
		} finally {
        result.close();
		}
		return procList;
	}
	public void setParams(Vector pVec){
		vecParams=pVec;
	}
	public String getSchema(){
		return strSchema;
	}
	/**
	 * Takes metadata from an open result set without moving its cursor, then delegates to the
	 * metadata overload.
	 */
	public static Vector getProcColumns(ResultSet rs) throws SQLException {
		ResultSetMetaData meta = rs.getMetaData();
		return getProcColumns(meta);
	}
}
