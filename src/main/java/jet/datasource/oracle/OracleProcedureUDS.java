/*
 * Runs a stored procedure over JDBC and hands the report engine the ref cursor it returns as a
 * ResultSet. getResultSet drives a fixed sequence: parseConnectionSpec fills the connection and
 * call fields from the '&'-separated spec, and getConnection opens the connection.
 * getProcedureParams reads the procedure's parameter metadata into vecParams, indexed by parameter
 * position, and assigns PARAMVALUE entries to the input slots. run prepares the call, binds or
 * registers each slot, executes it and fetches the cursor. The steps share instance fields, so
 * each needs the previous one to have run.
 */
package jet.datasource.oracle;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.log.JRLogger;

import oracle.jdbc.OracleCallableStatement;

import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcParaInfo;
import toolkit.db.gui.ConnectionsBroker;

public class OracleProcedureUDS implements JRUserDataSource
{
	/**
	 * A doubled separator in the spec stands for a literal '&' inside a value.
	 */
	public static char strParaSeparator = '&';
	/**
	 * SimpleDateFormat patterns for DATE, TIME and TIMESTAMP input values in prepareParameter;
	 * they are static, so a change affects every instance.
	 */
	public static String dateFormat = DbTools.DEF_DATE_FORMAT;	
	public static String timeFormat = DbTools.DEF_TIME_FORMAT;
	public static String timestampFormat = DbTools.DEF_TIMESTAMP_FORMAT;	
	

	public static String  strParaValueSeparator     = ","; //the symbol for split strParaValue
	public static String  strParaValueTranferSymbol = "\\,";  //the symbol for special:  "," can be used around the value   such as the value ",abc,123,xwe,"
	public static String  strParaValueReplaceSymbol = "\\"; //the symbol for replace "\\," to ","

	/**
	 * Opened by getConnection and run and closed by releaseResultSet; rs is the cursor returned to
	 * the caller.
	 */
	Connection connection = null;
	ResultSet rs = null;
	CallableStatement callStatement = null;
	
	String connectionSpec;
	String driverClass;           //&DRIVER=oracle.jdbc.driver.OracleDriver
	String strURL;                //&URL
	String strUser;               //&USER
	String strPassword;           //&PSWD
	String owner;                 //&OWNER
	String procName;              //&PROCNAME
	String sql;                   //&SQL
	String refCursorIndexStr;             //&REFCURSORINDEX
	String paramValue;
	/**
	 * paramValues holds PARAMVALUE entries in order, null for empty fields; vecParams is indexed
	 * by JDBC parameter position with slot 0 a placeholder; outParamIndexes holds OUTPARAMINDEX
	 * positions, or a single null when none are given.
	 */
	Vector paramValues = new Vector();
	Vector vecParams = new Vector();  //type ProcParaInfo	
	Vector outParamIndexes = new Vector();
	String outParamIndex = null;
	int refCursorIndex = 0;
	
	/**
	 * Hands PARAMVALUE entries to input slots in position order, skipping the ref cursor and out
	 * positions. Example: with four parameters, REFCURSORINDEX=1 and OUTPARAMINDEX=3, slot 2 gets
	 * paramValues[0] and slot 4 gets paramValues[1].
	 */
	private void setValue()
    {		
		int size = vecParams.size();		
		ProcParaInfo item = null;
		int paramValuePosition = 0;
		for (int i=1;i<size;i++)
		{
			item = (ProcParaInfo)vecParams.elementAt(i);
			if (i == this.refCursorIndex)
				continue;
			if (outParamIndexes.contains(new Integer(i)))
				continue;
			item.setValue((String)paramValues.elementAt(paramValuePosition));
			paramValuePosition ++ ;
		}
    }
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(OracleProcedureUDS.class.getName());
	/**
	 * Closes cursor, statement and connection in reverse order of opening and nulls each, so a
	 * repeated call does nothing; a SQLException skips the remaining closes and is rethrown as
	 * JRUserDataSourceException.
	 */
	public void releaseResultSet() throws JRUserDataSourceException{
			try
			{
				if(rs != null){
					rs.close();
					rs=null;
				}
				if(callStatement != null){
					callStatement.close();
					callStatement=null;
				}
				if(connection != null){
					connection.close();
					connection=null;
				}
			} 
			catch (SQLException e)
			{
				throw new JRUserDataSourceException(e.getMessage());
			}						
	}

	/**
	 * Walks positions 1 to size-1: the ref cursor and each out position are registered as outputs,
	 * and every other slot is bound from its string value by SQL type. It runs between prepareCall
	 * and execute.
	 */
	protected void prepareParameter() throws SQLException, ParameterFormatInvalid,
	NumberFormatException, IllegalArgumentException, ParseException
{
		int size = vecParams.size();				
		ProcParaInfo item = null;
		for (int i=1;i<size;i++)
		{
			if (i==refCursorIndex)
			{
				callStatement.registerOutParameter(refCursorIndex, -10);//-10 is the Oracle REF CURSOR type
				continue;			
			}
			if (outParamIndexes.contains(new Integer(i)))
			{
			 	 item = (ProcParaInfo)vecParams.elementAt(i);
				 callStatement.registerOutParameter(i, item.getSQLType());
				 continue;					    
			}
			item = (ProcParaInfo)vecParams.elementAt(i);
			switch (item.getSQLType()) 
			{
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				 callStatement.setString(i,item.getValue());
				break;			
			case Types.BIT:
				// Only the string "1" binds true; any other value, including "true", binds false.
				callStatement.setBoolean(i, (item.getValue().equals("1") ? true : false));
				break;						
			case Types.TINYINT:
				 callStatement.setByte(i,Byte.parseByte(item.getValue()) );
				break;		
			case Types.SMALLINT:
				 callStatement.setShort(i,Short.parseShort(item.getValue()));
				 break;
			case Types.INTEGER:
				 callStatement.setInt(i,Integer.parseInt(item.getValue()));
				 break;
			case Types.BIGINT:
				 callStatement.setLong(i,Long.parseLong(item.getValue()));				
				 break;
			case Types.REAL:
				 callStatement.setFloat(i,new Float(item.getValue()).floatValue());
				 break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				 // A null value binds SQL NULL rather than reaching the BigDecimal constructor.
				 if(item.getValue() == null){
					 callStatement.setBigDecimal(i, null);
					 break;
				 }
				 callStatement.setBigDecimal(i, new BigDecimal(item.getValue()));
				 break;
			case Types.FLOAT:
			case Types.DOUBLE:
				 callStatement.setDouble(i,(new Double(item.getValue()).doubleValue()));
				 break;
			case Types.BINARY:
			case Types.VARBINARY:
			case Types.LONGVARBINARY:
				 callStatement.setBytes(i, item.getValue().getBytes());
				 break;
			// A value not matching dateFormat throws ParseException, which getResultSet rewraps.
			case Types.DATE:
				 Date date = new SimpleDateFormat(dateFormat).parse(item.getValue());
	             callStatement.setDate(i,new java.sql.Date(date.getTime()));
	             break;	         
			case Types.TIME:
				 Date time = new SimpleDateFormat(timeFormat).parse(item.getValue());
				 callStatement.setTime(i, new Time(time.getTime()));
				 break;			
			case Types.TIMESTAMP:
	             Date timestamp = new SimpleDateFormat(timestampFormat).parse(item.getValue());
	             callStatement.setTimestamp(i, new Timestamp(timestamp.getTime()));
	             break;	
			case Types.OTHER:
				 callStatement.setObject(i, item.getValue());
				 break;
			// Types not listed are left unbound.
			default:
				 break;	             
			}
		}
}

	/**
	 * Parses the parameter string, whose entries DRIVER, URL, USER, PSWD, OWNER,
	 * PROCNAME, SQL, REFCURSORINDEX, OUTPARAMINDEX and PARAMVALUE are separated by '&',
	 * calls the procedure and returns its ref cursor.
	 */
	public ResultSet getResultSet(String arg) throws JRUserDataSourceException
	{
	    try
		{
		connectionSpec = arg;
		// Cleared so that a repeated call on the same instance starts from empty lists.
		paramValues.removeAllElements();
		vecParams.removeAllElements();
		outParamIndexes.removeAllElements();
		// The spec supplies URL and procedure name, the connection supplies the metadata, and the
		// parameters must exist before run binds them.
		parseConnectionSpec();
        getConnection();
        getProcedureParams();
        run();	    
		}
		
		catch (SQLException e)
		{
			throw new JRUserDataSourceException(e.getMessage());
		}
		catch(ClassNotFoundException e1) {
			throw new JRUserDataSourceException(e1.getMessage());
		}			
	    catch (ParameterFormatInvalid e)
	    {
	    	throw new JRUserDataSourceException(e.getMessage());
	    }
		catch (NumberFormatException e)
		{
			throw new JRUserDataSourceException(e.getMessage());
		}
		catch (IllegalArgumentException e)
		{
			throw new JRUserDataSourceException(e.getMessage());
		}
		catch (ParseException e)
		{
			throw new JRUserDataSourceException(e.getMessage());
		}
		// The cursor stays open; releaseResultSet closes it together with its statement and
		// connection.
		return rs;
	}
	private void getProcedureParams() throws JRUserDataSourceException
    {
		String arg = null;
		try
		{
		    ResultSet res = null;
		    DatabaseMetaData met = connection.getMetaData();
            String _owner = null;
		    // A dotted name such as PKG.PROC is split: the upper-cased prefix goes to the catalog
		    // argument and the rest stays as the procedure name.
		    int index = procName.indexOf(".");
            if(index >= 0){
            	_owner = procName.substring(0,index).toUpperCase();
            	procName = procName.substring(index + 1 );
            }
			// The schema pattern is OWNER upper-cased, or '%' when OWNER is absent or empty;
			// column pattern '%' matches all parameters.
			res = met.getProcedureColumns(_owner,owner == null || owner.equals("") ? "%" : owner.toUpperCase(),
										   procName.toUpperCase(), "%");
			int i = 1;
			ProcParaInfo item = null;
			// Placeholder so that list index equals the 1-based JDBC parameter position.
			vecParams.addElement(new Object());
			Vector vecTemp = new Vector();
            int temp = -1;
			while(res.next())
			{				
				// Columns 4 to 12 follow the JDBC getProcedureColumns layout: name, column kind,
				// SQL type, type name, precision, length, scale, radix, nullable.
				arg = res.getString(4);
				// Only the first row for each parameter name counts, so a repeated name does not
				// advance the position i.
				if(vecTemp.indexOf(arg) == -1)
				{
					vecTemp.addElement(arg);
					item = null;
					int sqlRestrType = res.getInt(5);
					String sqlTypeName = res.getString(7);
					if (sqlRestrType == DatabaseMetaData.procedureColumnIn){
						item = new ProcParaInfo(i,arg,DatabaseMetaData.procedureColumnIn,						
								res.getInt(6),sqlTypeName,res.getInt(8),
								res.getInt(9),res.getShort(10),res.getShort(11),
								res.getShort(12),true,"");
					}		
					else
					{				
				    	// A non-input column becomes a slot only at the ref cursor or a listed out
				    	// position; at the ref cursor its metadata type is replaced by -10.
				    	if (i == refCursorIndex)
				    	{  
					         item = new ProcParaInfo(refCursorIndex,"",DatabaseMetaData.procedureColumnOut,
							    	 -10,"Ref Cursor",
								     0,0,	(short)0,	(short)0,(short)0,false,"");
				    	}					
					    else if (outParamIndexes.contains(new Integer(i)))
					    {
			                 item = new ProcParaInfo(i,"",
			    					 DatabaseMetaData.procedureColumnOut,//4
									 res.getInt(6),sqlTypeName,res.getInt(8),
									 res.getInt(9),res.getShort(10),res.getShort(11),
									 res.getShort(12),false,"");
			    				    	
					    }

				    }			
					// other parameters leave their slot untouched
					if (item != null)
					{
	                    // Pads with nulls so setElementAt has a valid index.
	                    while (i>=vecParams.size())
	                    {
	                    	vecParams.add(null);
	                    }
	                    vecParams.setElementAt(item, i);
					}
					
					i ++;
				}
			}
			res.close();
			// Values are assigned only once every slot is known.
			setValue();
		}
		catch (SQLException e)
		{
			throw new JRUserDataSourceException(e.getMessage());
		}
    }

      /**
       * Replaces each non-overlapping occurrence of strSub from left to right, resuming just past
       * each match. Example: with strSub a backslash and strReplace a comma, 1\2 becomes 1,2; an
       * empty str gives an empty string.
       */
      String replaceAll(String str, String strSub, String strReplace)
        {
           StringBuffer sb = new StringBuffer();
           int strLen = str.length();
           int strSubLen = strSub.length();
           int strReplaceLen = strReplace.length();
           int count = 0;
           int pos = 0;
           if(strLen > 0)
           {            
               for(int i = 0; i < strLen - strSubLen + 1; i++)
               {
                   String mid = str.substring(i, i + strSubLen);
                   if(mid.compareTo(strSub) == 0)
                   {
                       sb.append(str.substring(pos, i));
                       sb.append(strReplace);                       
                       i += strSubLen - 1;
                       pos = i + 1;
                   }
               }
               sb.append(str.substring(pos, strLen));
           }
           return sb.toString();
        }

	private void getConnection() throws SQLException, ClassNotFoundException
	{
        connection = ConnectionsBroker.getConnection(strURL, strUser, strPassword,driverClass );//instantiate  the  Connection
	}
		
	public void run() throws SQLException,ParameterFormatInvalid,NumberFormatException,
	IllegalArgumentException, ParseException{
    // Parameters are bound by position, so the placeholders in the SQL entry line up with the
    // slots in vecParams.
    callStatement = connection.prepareCall(sql);
		//set the parameter for the callstatement
    prepareParameter();
    callStatement.execute();
    // The cast requires the driver's statement to be an OracleCallableStatement; getCursor reads
    // the out parameter registered at refCursorIndex.
    rs = ((OracleCallableStatement)callStatement).getCursor(refCursorIndex);//get ref cursor.    	
	}
	private void parseConnectionSpec() throws JRUserDataSourceException
    {
		/******************************************/
		/* settle the meta data from the property */
		/******************************************/		
        char c;
	        // Each single '&' becomes a newline so the spec can be loaded as properties text, and
	        // '&&' becomes a literal '&'. Example: URL=x&USER=a&&b becomes the lines URL=x and
	        // USER=a&b.
	        char[] chars = connectionSpec.toCharArray();
	         
	        String output = "";
	        for (int i=0; i<chars.length; i++)
	        {
	            c = chars[i];
	            if (c == strParaSeparator)
	            {
	                c = (i + 1 < chars.length) ? chars[i+1] : '\n';
	                if (c != strParaSeparator)
	                {
	                	output = output + "\n";
	                }
	                else
	                {
	                	output = output + strParaSeparator;
	                    i = i + 1;
	                }
	            } 
	            else
	            {
	            	output = output + c;
	            }
	        }                
	        StringReader sbisNew = new StringReader(output);
	        Properties props = new Properties();
	        
	        try
			{
				props.load(sbisNew);
			}
			catch (IOException e){						
				throw new JRUserDataSourceException(e.getMessage());
			}
	        driverClass = props.getProperty("DRIVER");
			strURL=props.getProperty("URL");
			strUser=props.getProperty("USER");
			strPassword=props.getProperty("PSWD");
			owner=props.getProperty("OWNER");
			procName=props.getProperty("PROCNAME");
			sql=props.getProperty("SQL");
			refCursorIndexStr=props.getProperty("REFCURSORINDEX");
			// A missing or non-numeric REFCURSORINDEX throws NumberFormatException, which
			// getResultSet turns into JRUserDataSourceException.
			refCursorIndex = Integer.parseInt(refCursorIndexStr);				
         	
            outParamIndex = props.getProperty("OUTPARAMINDEX");
			if (outParamIndex == null || outParamIndex.trim().length() < 1)
			{				
				// A single null entry means no position matches the contains checks.
				outParamIndexes.add(null);
			}
			else{
				MyStringTokenizer st = 
					new MyStringTokenizer(outParamIndex, strParaValueSeparator);				
				String _str_out_param_index = null;
				while (st.hasMoreTokens())
				{
					_str_out_param_index = st.nextToken();
					if (_str_out_param_index != null){
						// Backslashes in a token become commas before the Integer conversion.
						_str_out_param_index = replaceAll(_str_out_param_index, strParaValueReplaceSymbol,strParaValueSeparator);
					}
					outParamIndexes.addElement(new Integer(_str_out_param_index));					
				}				
			}

			paramValue=props.getProperty("PARAMVALUE");
			if (paramValue == null || paramValue.trim().length() < 1)
			{				
				// With no PARAMVALUE, the list holds one null entry.
				paramValues.addElement(null);
			}
			else{
			 if (paramValue != null){
				// Escaped commas survive the split: backslash-comma is collapsed to a bare
				// backslash, the text is split on commas, then each backslash turns back into a
				// comma. Example: a\,b,c yields a,b and c.
				paramValue = replaceAll(paramValue,strParaValueTranferSymbol,strParaValueReplaceSymbol);
				MyStringTokenizer st = 
				  new MyStringTokenizer(paramValue, strParaValueSeparator);
			    String _str_param_value = null;
				while (st.hasMoreTokens())
				{
					_str_param_value = st.nextToken();
					// MyStringTokenizer returns empty fields as null, and they are stored as null.
					if (_str_param_value != null){
						_str_param_value = replaceAll(_str_param_value, strParaValueReplaceSymbol,strParaValueSeparator);
					}
					paramValues.addElement(_str_param_value);					
				}
			 }
		  }
    }

}
