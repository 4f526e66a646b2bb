package jet.universe;

import java.io.UnsupportedEncodingException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbColumnLink;
import jet.connect.DbDecimal;
import jet.connect.DbQuery;
import jet.connect.DbTableLink;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.universe.psql.FileQuery;

import toolkit.db.gui.JdbcDatabase;
import toolkit.db.gui.MappingSQLType;

/**
 * Collecting information about the list of values for the dimension-specified object
 */
public class DataCollection 
{
	/**
	 * When true and no format string is given, date, time and timestamp formats are taken from the
	 * database connection.
	 */
	private boolean conFormat = false;
    private static JRLogger logger = 
        (JRLogger)JRLogger.getLogger(DataCollection.class.getName());

	/**
	 * Used in local
	 * Returns the date and number of formatting results
	 * @param aValue
	 * @param aLocale
	 * @param columnType
	 * @param aFormatStr
	 * @return Date and a string that represents the formatted value when the value is not the date or numeric
	 */
	private String getDisplayValue(String aValue, Locale aLocale,
								   String columnType, String aFormatStr)
	{
		String dispString = "";
		if (aValue == null || aValue == "")
			return dispString;
		// Currency uses the given DecimalFormat pattern, otherwise the locale's currency format;
		// in an English locale the pattern "#,##0.00" shows 1234.5 as "1,234.50".
		if (columnType.equals("Currency"))
		{
			DbDecimal dbDecimal = new DbDecimal();
			dbDecimal.setValue(aValue);			
			dispString = (aFormatStr != "") ?
				new DecimalFormat(aFormatStr).format(dbDecimal.value) :
				NumberFormat.getCurrencyInstance(aLocale).format(dbDecimal.value);					
		}
		else if (columnType.equals("Integer")) 
		{
			// A value that is not a whole number, such as "12.5", throws NumberFormatException,
			// which reaches the caller of getResultSet.
			int num = new Integer(aValue).intValue();
			dispString = (aFormatStr != "") ?
				new DecimalFormat(aFormatStr).format(num) :
				NumberFormat.getNumberInstance(aLocale).format(num);
		}
		else if (columnType.equals("Number")) 
		{
			double num = new Double(aValue).doubleValue();
			dispString = (aFormatStr != "") ?
				new DecimalFormat(aFormatStr).format(num) :
				NumberFormat.getNumberInstance(aLocale).format(num);
		}
		else if (columnType.equals("Date")||columnType.equals("Time")||columnType.equals("DateTime"))
		{
			java.util.Date myDate = null;
			DateFormat dfo = null;
			if(aFormatStr!="")
			{
				dfo = new SimpleDateFormat(aFormatStr);		
			}
			// df must use the same fixed pattern getResultSet used to turn the fetched value into
			// text; dfo is the display format.
			DateFormat df = null;
			if(columnType.equals("DateTime"))
			{
				df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				if(aFormatStr=="")
				{
					dfo=DateFormat.getDateTimeInstance(DateFormat.SHORT,
														DateFormat.SHORT,
														aLocale);
				}
				// SimpleDateFormat df also parses in the default time zone, so the displayed clock
				// time matches the fetched text.
				TimeZone tiz = TimeZone.getDefault();
				dfo.setTimeZone(tiz);					
			}
				
			else if(columnType.equals("Date"))
			{
				df = new SimpleDateFormat("yyyy-MM-dd");		
				if(aFormatStr=="")
				{
					dfo=DateFormat.getDateInstance(DateFormat.SHORT,
					aLocale);
				}
			}
			else
			{
				df = new SimpleDateFormat("HH:mm:ss");	
				if(aFormatStr=="")
				{
					dfo=DateFormat.getTimeInstance(DateFormat.SHORT,
														aLocale);
				}		
			}
			try
			{
				myDate = df.parse(aValue);
				dispString = dfo.format(myDate);
			}
			catch(ParseException e)
			{				
				// Text that does not fit the parse pattern is shown unchanged.
				dispString = aValue;
			}
			
		}else if(columnType.equals("String"))
		{
		    if(aFormatStr=="")
		        dispString = aValue;
		    else
		    {
		        byte[] b;
		        try
		        {
		            // The value's bytes in the platform encoding are decoded again using
		            // aFormatStr as a charset name; an unsupported name leaves the value
		            // unchanged.
		            b = aValue.getBytes(System.getProperty("file.encoding"));
					dispString = new String(b, aFormatStr);
		        }
		        catch(UnsupportedEncodingException ex)
		        {
		            dispString = aValue;
		        }
		    }
		}
		else if(columnType.equals("Boolean"))
		{
             if(aFormatStr=="")
                 dispString = aValue;
             else
             {
                String[] ls = splitBooleanFormat(aFormatStr);
                // Only "true", in any letter case, counts as true; "1" or "Y" show the false text.
                if(new Boolean(aValue).booleanValue())
                    dispString=ls[0];    
                else
                    dispString=ls[1];
             }		
		}
		else
		{
		    // Any other column type is shown as fetched.
		    dispString = aValue;
		}
		return dispString;

	}
	
	/**
	 * Display format is set according to the data type
	 * @param isConFormat If the flag is true, then the date format is taken from the connection resource
	 */
	public void setConFormat(boolean isConFormat)
	{
		conFormat = isConFormat;
	}

	/**
	 * Returns the set of column values of SQL queries
	 * @param aUniv               object of the catalog to which this collection belongs
	 * @param aDatabaseName       database name, the cursor must reach the column table
	 * @param aColumnName         the name of object for which the list of values is collected
	 * @param aDependedColumnName the names of objects on which this list depends
	 * @return The set of column values of SQL queries
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public Vector[] getResultSet(JetUUniverse aUniv, String aDatabaseName, 
		String aColumnName, Vector aDependedColumnName) 
		throws SQLException,ClassNotFoundException
	{
		return getResultSet(aUniv, aDatabaseName, aColumnName, aDependedColumnName, false);
	}
	
	/**
	 * Returns the set of column values of SQL queries (values may not match)
	 * @param aUniv               object of the catalog to which this collection belongs
	 * @param aDatabaseName       database name, the cursor must reach the column table
	 * @param aColumnName         the name of object for which the list of values is collected
	 * @param aDependedColumnName the names of objects on which this list depends
	 * @param isDistinct          If it is set to true, the collected values will be different, otherwise not check
	 * @return The set of column values of SQL queries
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public Vector[] getResultSet(JetUUniverse aUniv, String aDatabaseName,
		String aColumnName, Vector aDependedColumnName, boolean isDistinct) 
		throws SQLException,ClassNotFoundException
	{
		return getResultSet(aUniv, aDatabaseName, aColumnName, aDependedColumnName, isDistinct, "");		
	}
	
	/**
	 * Returns the set of column values of SQL queries (values may not match, display number and date format can also be specified)
	 * @param aUniv               object of the catalog to which this collection belongs
	 * @param aDatabaseName       database name, the cursor must reach the column table
	 * @param aColumnName         the name of object for which the list of values is collected
	 * @param aDependedColumnName the names of objects on which this list depends
	 * @param isDistinct          If it is set to true, the collected values will be different, otherwise not check
	 * @return The set of column values of SQL queries
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public Vector[] getResultSet(JetUUniverse aUniv, String aDatabaseName,
		String aColumnName, Vector aDependedColumnName, boolean isDistinct, 
		String aFormatStr) throws SQLException,ClassNotFoundException
	{
		JetUDatabase db = aUniv.getDatabase(aDatabaseName);
		JetUJDBCConnection conn = (JetUJDBCConnection) db.getConnection();
		JdbcDatabase jdb = new JdbcDatabase(conn.getURL(), conn.getUID(), conn.getPSWD(), conn.getJdbcDriver());
		
		JetUJdbcSupportInfo supportInfo = conn.getSupportInfo();
		
		String nameChar = supportInfo.getExtraNameChar();
		String keywords = supportInfo.getExtraKeywords();
		String quoteChar = supportInfo.getQuoteChar();
		int qlfPattern = conn.getQualifiedNamePattern();		
		
		// A null Vector gives an empty array, so only the main column is queried.
		String[] depColNames = new String[(aDependedColumnName == null) ? 0 : aDependedColumnName.size()];
		for (int i = depColNames.length - 1; i >= 0; i--)
		{
			depColNames[i] = (String) aDependedColumnName.elementAt(i);
		}
			
		// The Vector-based overloads always convert to display strings; the String[] overloads
		// without a convert flag pass false.
		return getResultSet(jdb, nameChar, keywords, quoteChar, qlfPattern, 
					aUniv, aDatabaseName, aColumnName, depColNames, isDistinct, aFormatStr, true);

	}
	
	/**
	 * Returns the set of column values of SQL queries (values may not match, display number and date format can also be specified)
	 * @param aDatabase           Database connections
	 * @param aNameChar           nameChar
	 * @param aKeywords           keywords
	 * @param aQuoteChar          quoteChar
	 * @param aQlfPattern         qlfPattern
	 * @param aUniv               object of the catalog to which this collection belongs
	 * @param aDatabaseName       database name, the cursor must reach the column table
	 * @param aColumnName         the name of object for which the list of values is collected
	 * @param aDependedColumnName the names of objects on which this list depends
	 * @param isDistinct          If it is set to true, the collected values will be different, otherwise not check
	 * @param aFormatStr          Format string
	 * @return The set of column values of SQL queries
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public Vector[] getResultSet(JdbcDatabase aDatabase, String nameChar,
		String keywords, String quoteChar, int qlfPattern,
		JetUUniverse aUniv, String aDatabaseName, String aColumnName,
		Vector aDependedColumnName, boolean isDistinct, String aFormatStr)
		throws SQLException,ClassNotFoundException
	{
		String[] depColNames = new String[(aDependedColumnName == null) ? 0 : aDependedColumnName.size()];
		for (int i = depColNames.length - 1; i >= 0; i--)
		{
			depColNames[i] = (String) aDependedColumnName.elementAt(i);
		}
		return getResultSet(aDatabase, nameChar, keywords, quoteChar, qlfPattern,
					aUniv, aDatabaseName, aColumnName, depColNames, isDistinct, aFormatStr, true);
	}

	/**
	 * Returns the set of column values of SQL queries
	 * @param aUniv         object of the catalog to which this collection belongs
	 * @param aDatabaseName database name, the cursor must reach the column table
	 * @param aColumnName   the name of object for which the list of values is collected
	 * @param dependedColumnNames the names of objects on which this list depends
	 * @return The set of column values of SQL queries
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public Vector[] getResultSet(JetUUniverse aUniv, String aDatabaseName, 
		String aColumnName, String[] dependedColumnNames) 
		throws SQLException,ClassNotFoundException
	{
		return getResultSet(aUniv, aDatabaseName, aColumnName, dependedColumnNames, false);
	}

	/**
	 * Returns the set of column values of SQL queries(values may not match)
	 * @param aUniv         object of the catalog to which this collection belongs
	 * @param aDatabaseName database name, the cursor must reach the column table
	 * @param aColumnName   the name of object for which the list of values is collected
	 * @param dependedColumnNames the names of objects on which this list depends
	 * @param aDistinct     If it is set to true, the collected values will be different, otherwise not check
	 * @return The set of column values of SQL queries
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public Vector[] getResultSet(JetUUniverse aUniv, String aDatabaseName, 
		String aColumnName, String[] dependedColumnNames, boolean aDistinct) 
		throws SQLException,ClassNotFoundException
	{
		return getResultSet(aUniv, aDatabaseName, aColumnName, dependedColumnNames, aDistinct, "");
	}

	/**
	 * Returns the set of column values of SQL queries(values may not match, display number and date format can also be specified)
	 * @param aUniv         object of the catalog to which this collection belongs
	 * @param aDatabaseName database name, the cursor must reach the column table
	 * @param aColumnName   the name of object for which the list of values is collected
	 * @param  dependedColumnNames the names of objects on which this list depends
	 * @param aDistinct     If it is set to true, the collected values will be different, otherwise not check
	 * @param aFormatStr    Date format
	 * @return The set of column values of SQL queries
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public Vector[] getResultSet(JetUUniverse aUniv, String aDatabaseName,
		String aColumnName, String[] dependedColumnNames, boolean aDistinct, String aFormatStr) 
		throws SQLException,ClassNotFoundException
	{
		// Unlike the Vector overloads, this path returns the raw fetched strings.
		return getResultSet(aUniv, aDatabaseName, aColumnName,
							dependedColumnNames, aDistinct, aFormatStr, false);
	}

	/**
	 * Returns the set of column values of SQL queries(values may not match, display number and date format can also be specified)
	 * @param aUniv         object of the catalog to which this collection belongs
	 * @param aDatabaseName database name, the cursor must reach the column table
	 * @param aColumnName   the name of object for which the list of values is collected
	 * @param dependedColumnNames the names of objects on which this list depends 
	 * @param aDistinct     If it is set to true, the collected values will be different, otherwise not check
	 * @param aFormatStr    Date format
	 * @param convert       If it is set to true, the values are converted to display strings
	 * @return The set of column values of SQL queries
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public Vector[] getResultSet(JetUUniverse aUniv, String aDatabaseName, 
		String aColumnName, String[] dependedColumnNames, boolean aDistinct, String aFormatStr, 
		boolean convert)
		throws SQLException,ClassNotFoundException
	{
		JetUDatabase db = aUniv.getDatabase(aDatabaseName);
		JetUJDBCConnection conn = (JetUJDBCConnection) db.getConnection();
		JdbcDatabase jdb = new JdbcDatabase(conn.getURL(), conn.getUID(), conn.getPSWD(), conn.getJdbcDriver());
		
		JetUJdbcSupportInfo supportInfo = conn.getSupportInfo();
		
		String nameChar = supportInfo.getExtraNameChar();
		String keywords = supportInfo.getExtraKeywords();
		String quoteChar = supportInfo.getQuoteChar();
		int qlfPattern = conn.getQualifiedNamePattern();
			
		return getResultSet(jdb, nameChar, keywords, quoteChar, qlfPattern, 
					aUniv, aDatabaseName, aColumnName, dependedColumnNames, 
					aDistinct, aFormatStr, convert);
	}
	
	/**
	 * Returns the set of column values of SQL queries(values may not match, display number and date format can also be specified)
	 * @param aUniv         object of the catalog to which this collection belongs
	 * @param paramDesc     parameter descrption(parameter value)
	 * @param impParamDesc  parameter description collection import file query
	 * @return The set of column values of SQL queries(values may not match)
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 */
	public Vector[] getResultSet(JetUUniverse aUniv, ParamDesc paramDesc,
								 Hashtable impParamDesc) 
		throws SQLException,ClassNotFoundException
	{
		// Data source, main column, depended columns, distinct flag and format all come from
		// paramDesc, and conversion is always on.
		String aDatabaseName = paramDesc.getDataSource();
		JetUDatabase db = aUniv.getDatabase(aDatabaseName);
		JetUJDBCConnection conn = (JetUJDBCConnection) db.getConnection();
		JdbcDatabase jdb = new JdbcDatabase(conn.getURL(), conn.getUID(), conn.getPSWD(), conn.getJdbcDriver());
		
		JetUJdbcSupportInfo supportInfo = conn.getSupportInfo();
		
		String nameChar = supportInfo.getExtraNameChar();
		String keywords = supportInfo.getExtraKeywords();
		String quoteChar = supportInfo.getQuoteChar();
		int qlfPattern = conn.getQualifiedNamePattern();	
			
		String aColumnName = paramDesc.getColumn();
		Vector columns = paramDesc.getColumns();
		String[] depColNames = new String[(columns == null) ? 0 : columns.size()];
		for (int i = depColNames.length - 1; i >= 0; i--)
		{
			depColNames[i] = (String) columns.elementAt(i);
		}

		return getResultSet(jdb, nameChar, keywords, quoteChar, qlfPattern, 
					aUniv, aDatabaseName, aColumnName, depColNames, 
					paramDesc.isDistinct(), paramDesc.getFormat(), true,
					paramDesc, impParamDesc);
	}

	/**
	 * Returns the set of column values of SQL queries(values may not match, display number and date format can also be specified)
	 * @param aDatabase     Database connections
	 * @param aNameChar     nameChar
	 * @param aKeywords     keywords
	 * @param aQuoteChar    quoteChar
	 * @param aQlfPattern   qlfPattern
	 * @param aUniv         object of the catalog to which this collection belongs
	 * @param aDatabaseName database name, the cursor must reach the column table
	 * @param aColumnName   the name of object for which the list of values is collected
	 * @param  dependedColumnNames the names of objects on which this list depends 
	 * @param aDistinct     If it is set to true, the collected values will be different, otherwise not check
	 * @param aFormatStr    Date format
	 * @param convert       If it is set to true, the values are converted to display strings
	 * @return The set of column values of SQL queries(values may not match)
	 */
	private Vector[] getResultSet(JdbcDatabase aDatabase, String nameChar,
			String keywords, String quoteChar, int qlfPattern,
			JetUUniverse aUniv, String aDatabaseName, String aColumnName,
			String[] dependedColumnNames,boolean aDistinct, String aFormatStr, 
			boolean convert)
	{
	    return getResultSet(aDatabase, nameChar, keywords, quoteChar, qlfPattern,
								aUniv, aDatabaseName, aColumnName, dependedColumnNames,
								aDistinct, aFormatStr, convert,null,null);
	}
		
	/**
	 * Returns the set of column values of SQL queries(values may not match, display number and date format can also be specified)
	 * @param aDatabase     Database connections
	 * @param aNameChar     nameChar
	 * @param aKeywords     keywords
	 * @param aQuoteChar    quoteChar
	 * @param aQlfPattern   qlfPattern
	 * @param aUniv         object of the catalog to which this collection belongs
	 * @param aDatabaseName database name, the cursor must reach the column table
	 * @param aColumnName   the name of object for which the list of values is collected
	 * @param  dependedColumnNames the names of objects on which this list depends 
	 * @param aDistinct     If it is set to true, the collected values will be different, otherwise not check
	 * @param aFormatStr    Date format
	 * @param convert       If it is set to true, the values are converted to display strings
	 * @param paramDesc     parameter descrption (parameter value)
	 * @param impParamDesc  parameter descriptions of the import file query, keyed by upper-case name
	 * @return The set of column values of SQL queries(values may not match)
	 */
	private Vector[] getResultSet(JdbcDatabase aDatabase, String nameChar,
			String keywords, String quoteChar, int qlfPattern,
			JetUUniverse aUniv, String aDatabaseName, String aColumnName,
			String[] dependedColumnNames,boolean aDistinct, String aFormatStr, 
			boolean convert,
			ParamDesc paramDesc,Hashtable impParamDesc)
	{
		try
		{		
			// A non-blank import SQL on paramDesc replaces the query that is otherwise built from
			// the column's table.
			String importStr = paramDesc == null ? null : paramDesc.getImportSql();
			boolean importFile = (importStr != null && importStr.trim().length() > 0);
			
			if (dependedColumnNames == null)
			{
				dependedColumnNames = new String[0];
			}
			// Slot 0 holds the main column and slot i the i-th depended column; slot i is read
			// from result column i + 1 because the main column is appended to the query first.
			// Import SQL must select its columns in the same order.
			Vector[] aCollection = new Vector[dependedColumnNames.length + 1];
	
			// aColumnName must name a JetUField of aDatabaseName; its table is the one queried.
			JetUField column = (JetUField) aUniv.getMaterialByName(aDatabaseName, aColumnName);
			JetUTableView table = column.getTable();
			String colType = MappingSQLType.mapSQLTypeToString(column.getSqlType());
			String dateFormatStr = null;
			DateFormat df = null;

			// Date, time and timestamp values are fetched as typed values and written with these
			// fixed patterns, which getDisplayValue later parses back.
			if (colType.equals("Date"))
			{
				dateFormatStr = "yyyy-MM-dd";
			}
			else if (colType.equals("DateTime"))
			{
				dateFormatStr = "yyyy-MM-dd HH:mm:ss";
			}
			else if (colType.equals("Time"))
			{
				dateFormatStr = "HH:mm:ss";
			}

			if (dateFormatStr != null)
			{
				df = new SimpleDateFormat(dateFormatStr);
			}
			
			// A currency column whose currency setting is zero or less is shown as a plain number.
			if (colType.equals("Currency") && column.currency.get() <= 0)
				colType = "Number";
			
			DbQuery query = new DbQuery(aDatabase, nameChar, quoteChar, keywords);
			
			// Qualifier pattern and DISTINCT are set on the generated query only; for import SQL,
			// DISTINCT is written into the statement text by resolveStatement.
			if (!importFile)
			{
				query.setQlfOpt(qlfPattern);
				query.setDistinct(aDistinct);
				String curTableName = table.tableName.get();
				DbTableLink tableLink = new DbTableLink(table.qualifier.get(),
						table.owner.get(), curTableName, /* alias */null,
						table.getResourceName(), nameChar, quoteChar, keywords);
				tableLink.appendColumn(new DbColumnLink(column.name.get()
						.toUpperCase(), column.colName.get()));
	
				for (int i = 0; i < dependedColumnNames.length; i++)
				{
					column = (JetUField) aUniv.getMaterialByName(aDatabaseName,
							dependedColumnNames[i]);
					tableLink.appendColumn(new DbColumnLink(column.name.get()
							.toUpperCase(), column.colName.get()));
				}
			
				for (int i1 = aCollection.length - 1; i1 >= 0; i1--)
				{
					aCollection[i1] = new Vector(16);
				}
			
				query.appendTable(tableLink);
			}
			else
			{
				query.setSqlStatement(this.resolveStatement(importStr,paramDesc,aUniv,impParamDesc,aDistinct));
				query.setFileQueryId();
	
				for (int i1 = aCollection.length - 1; i1 >= 0; i1--)
				{
					aCollection[i1] = new Vector(16);
				}
			}
			
			ResultSet rs = query.getResultSet();
			
			try
			{
			while (rs.next())
			{
				for (int i = aCollection.length - 1; i >= 0; i--)
				{
					// Only slot 0 gets type-specific handling; depended columns are always read as
					// strings.
					if (i == 0)
					{
						String colValue = null;
						if (colType.equals("Date"))
						{
							java.sql.Date dateValue1 = rs.getDate(i+1);
							if (dateValue1 != null)
							{
								colValue = df.format(dateValue1);
							}
						}
						else if (colType.equals("DateTime"))
						{
							Timestamp dateValue2 = rs.getTimestamp(i+1);
							if (dateValue2 != null)
							{		
								colValue = df.format(dateValue2);
							}
						}
						else if (colType.equals("Time"))
						{
							Time dateValue3 = rs.getTime(i+1);
							if (dateValue3 != null)
							{				
								colValue = df.format(dateValue3);
							}
						}
						else
						{
							colValue = rs.getString(i+1);
						}
						// A row whose main column is null is dropped; its depended values, read
						// first, are taken back so every slot keeps the same rows. Depended
						// columns otherwise keep nulls.
						if (colValue != null)
						{
							aCollection[i].addElement(colValue);
						}					
						else
						{
							for (int j = 1; j < aCollection.length; j++)
								aCollection[j].removeElementAt(aCollection[j].size() - 1);
						}
					}
					else
					{
						aCollection[i].addElement(rs.getString(i+1));
					}
				}
			}

			}
			finally
			{
				query.close();
			}
			
			// Picks the connection's time, date or timestamp format by JDBC type; other types keep
			// the empty format.
			if (conFormat && aFormatStr=="")
			{
				switch(((JetUField) aUniv.getMaterialByName(aDatabaseName, aColumnName)).getSqlType())
				{
					case Types.TIME:
					aFormatStr=((JetUJDBCConnection)aUniv.getDatabase(aDatabaseName).getConnection()).getTimeFormat();
					break;
					case Types.DATE:
					aFormatStr=((JetUJDBCConnection)aUniv.getDatabase(aDatabaseName).getConnection()).getDateFormat();
					break;
					case Types.TIMESTAMP:
					aFormatStr=((JetUJDBCConnection)aUniv.getDatabase(aDatabaseName).getConnection()).getTimestampFormat();
					break;
					default:
					break;
				}
			}

			if (convert)
			{
				Locale locale = Locale.getDefault();
				Vector vec = new Vector();
                        
				Enumeration enu = aCollection[0].elements();
				String tmp = null;
				while (enu.hasMoreElements())
				{
					tmp = (String)enu.nextElement();
					// With conFormat off, every value goes through getDisplayValue, which falls
					// back to locale formats when no pattern is given.
					if (!conFormat || aFormatStr != "")
					{
						tmp = getDisplayValue(tmp,locale,colType,aFormatStr);
					}
					vec.addElement(tmp);
				}
				// Only slot 0 is converted; depended columns keep their raw strings.
				aCollection[0] = vec;
				
				int dependedLength = aCollection.length;
			
				// A single-column result is returned as two slots sharing the same Vector
				// instance, so callers always get at least two slots when converting.
				if (dependedLength == 1)
				{
					Vector[] aCollectionTemp = new Vector[2];
					aCollectionTemp[0] = aCollection[0];
					aCollectionTemp[1] = aCollection[0];

					return aCollectionTemp;
				}
			}
			
			return aCollection;
		}
		catch (Throwable ex)
		{
			// Checked exceptions such as SQLException pass through unwrapped, which is why the
			// public overloads declare them.
			throw rethrow(ex);
		}
	}

	/**
	 * Rethrows any throwable, checked ones included, without declaring it
	 * @param thrown the throwable to rethrow
	 * @return never returns normally
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast to T is erased at run time, so any Throwable, checked or not, is thrown as is;
		// the RuntimeException return type lets callers write "throw rethrow(ex)" so the compiler
		// sees the branch end.
		throw (T) thrown;
	}
	
	/**
	 * Display format is used on the boolean type
	 * @param        aFormatStr format string
	 * @return       Returns a string array containing Boolean TRUE and FALSE is displayed as format string
	 */
	private static String[] splitBooleanFormat(String aFormatStr)
	{
		String trueShowStr,falseShowStr;
		// Splits at the first slash: "Yes/No" gives {"Yes", "No"}, "A/B/C" gives {"A", "B/C"};
		// without a slash, e.g. "On", the false text is "false".
		int spPos = aFormatStr.indexOf("/");
		if(spPos!=-1)
		{
			trueShowStr=aFormatStr.substring(0,spPos);
			falseShowStr=aFormatStr.substring(spPos+1);
		}
		else
		{
			trueShowStr=aFormatStr;
			falseShowStr="false";
		}
		return new String[]{trueShowStr,falseShowStr};
	}
	
	/**
	 * This method is used to convert an import statement, the row is converted to a dimension collected, import statements declared constants and variables, etc.
	 * @param aImportStr Import files corresponding to the SQL statement
	 * @param paramDesc  parameters descrption
	 * @param aUniv      The object of the catalog to which it belongs
	 * @param impParamDesc parameter descriptions of the import file query, keyed by upper-case name
	 * @param isDistinct If it is set to true, the statement is turned into a SELECT DISTINCT
	 * @return parameters converts the completed import SQL file
	 */
	private String resolveStatement(String aImportStr, ParamDesc paramDesc, 
			JetUUniverse aUniv, Hashtable impParamDesc, boolean isDistinct)
	{
		String aDatabaseName = paramDesc.getDataSource();
		
		JetUDatabase db = aUniv.getDatabase(aDatabaseName);
        
        String tmpStr = aImportStr;
        JetUObject param = null;
        Vector tables = null;
        
		Vector importParamNames1 = paramDesc.getImportParams();
		// Parameter names stored on paramDesc take precedence; only when there are none is the
		// statement parsed for them.
		if(importParamNames1.isEmpty())
			importParamNames1 = this.getImportParams(aImportStr,aUniv,db);
		
		int count = importParamNames1.size();
		// Without a database or any parameters, the import SQL is used as written, apart from the
		// DISTINCT rewrite.
		if (db != null && count > 0)
		{
			JetUJDBCConnection conn = (JetUJDBCConnection) db.getConnection();
			
			Hashtable parameters = new Hashtable(5);
			Hashtable processParameters = new Hashtable(5);
			tables = new Vector(2);
		
			Hashtable realParameters = new Hashtable(5);
		
			for (int i = 0; i < count; i++)
			{
				String param_name = (String)importParamNames1.get(i);
			
				// Lookup order: the database's own resources first, then a JetUParameter anywhere
				// in the catalog; names matching neither are skipped.
				param = db.getResourceByName(param_name);
				if (param == null)
				{
					JetUObject obj = aUniv.getAnyResourceByName(param_name);
					if (obj instanceof JetUParameter)
					{
						param = (JetUParameter)obj;
					}
				}
				
				if (param != null)
				{
					// Values are looked up by the upper-cased parameter name, matching how
					// impParamDesc is keyed.
					if (impParamDesc != null)
						realParameters.put(param,impParamDesc.get(param_name.toUpperCase()));
				}
			}
	
			boolean usesFileQuery = FileQuery.parseStatement(aImportStr, 
									   realParameters, parameters, processParameters, tables, aUniv,
									   db.getResourceName(), conn, conn.getSupportInfo(), null);

			// The resolved text replaces the statement only when parseStatement returns true.
			if (usesFileQuery)
			{
				tmpStr = FileQuery.
						   getResolvedStatement(aImportStr, realParameters, parameters,
											  processParameters, tables, aUniv,
											  db.getResourceName(), conn, conn.getSupportInfo(), null);
			}
		}

		if(isDistinct)
		{
		    return toDistinct(tmpStr);
		}
		else
		    return tmpStr;
	}
    
	/**
	 * Get the list of parameters from the import statement
	 * @param aImportStr Import files corresponding to the SQL statement
	 * @param aUniv      The object of the catalog to which it belongs
	 * @param db         Database object
	 * @return Parameter list
	 */
    private Vector getImportParams(String aImportStr,JetUUniverse aUniv,JetUDatabase db)
    {
        Vector obj = new Vector();
        JetUJDBCConnection conn = null;
        JetUParameter param;
                     
		Hashtable parametersH = new Hashtable(5);
		Hashtable processParameters = new Hashtable(5);
		Hashtable extraParameters = new Hashtable(5);
		Hashtable localParameters = new Hashtable();
		Vector tables = new Vector(2);

		if (db != null)
		{
			conn = (JetUJDBCConnection)
						   (db.getConnection());
        }
        // Returns an empty list when the database or its connection is missing or parsing does not
        // succeed.
        if (db != null && 
			conn != null && 
			FileQuery.parseStatement(aImportStr, 
									   parametersH, 
									   processParameters, 
									   extraParameters, 
									   localParameters, 
									   tables, 
									   aUniv, 
									   db.getResourceName(),
									   conn,
									   conn.getSupportInfo(), 
									   null) == true)
		{
			// Names come from Hashtable keys, so their order is not defined.
			for ( Enumeration enu = parametersH.keys(); enu.hasMoreElements();)
			{
				param = (JetUParameter) enu.nextElement();
				obj.addElement(param.getParamDesc().name);
			}
    
		}
		return obj;
    }

	/**
	 * SQL that contains data to make a difference
	 * @param aSQL SQL string
	 * @return SQL string contains the distinct keywords
	 */
	private String toDistinct(String aSQL)
	{
	    // Expects the statement to start with a six-letter keyword, as SELECT does, and drops it:
	    // "SELECT a FROM t" becomes "SELECT DISTINCT  a FROM t", keeping the space after SELECT.
	    String left = aSQL.trim().substring(6);
	    // A statement that already starts with SELECT DISTINCT, in any letter case, is returned
	    // unchanged; the rest must be at least eight characters after trimming.
	    if(left.trim().substring(0,8).toUpperCase().equals("DISTINCT"))
	    {
	        return aSQL;
	    }
	    else
	        return "SELECT DISTINCT " + left;
	}
}
