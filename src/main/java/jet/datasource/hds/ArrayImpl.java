/*
 * Implements java.sql.Array over a typed Java array that is filled by parsing a vector of strings.
 * The base SQL type and an optional Format are set first, through the constructor or setBaseType.
 * setValue then allocates a matching array with allocateDataBuffer and parses each string into it.
 * getArray hands back that array, and getBaseTypeName names the base type.
 */
package jet.datasource.hds;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

public class ArrayImpl implements Array {

	int baseType = Types.VARCHAR;
	Format format = null;
	Object  dataBuffer=null;
	int length=0;
	/**
	 * Each vector element must be a String. With an unsupported base type the buffer is null and
	 * every element is skipped. A parse failure throws out of the loop after the new buffer is
	 * already in place, so later entries keep their default values. An empty vector allocates
	 * nothing and leaves any earlier buffer as it was.
	 */
	public void setValue(Vector v) throws ParseException, NumberFormatException {		
		length = v.size();
		if(length>0){
			dataBuffer=allocateDataBuffer();
		}
		for(int i=0;i<v.size();i++){
			String str = (String)v.elementAt(i);
			switch(baseType){
			case Types.BIT:
				((boolean[])dataBuffer)[i] = new Boolean(str).booleanValue();
				break;
			case Types.BIGINT:
				((long[])dataBuffer)[i] = (format==null? Long.parseLong(str):((Number)format.parseObject(str)).longValue());
				break;
			case Types.CHAR:
			case Types.LONGVARCHAR:
			case Types.VARCHAR:
				((String[])dataBuffer)[i] = str;
				break;
			case Types.DATE:
				{
				// Without a format, a default SimpleDateFormat is used, and its pattern depends on
				// the default locale. A format that is given must be a SimpleDateFormat, or the
				// cast fails.
				Date d=format==null?(new SimpleDateFormat()).parse(str):((SimpleDateFormat)format).parse(str);
				
				((java.sql.Date[])dataBuffer)[i] = new java.sql.Date(d.getTime());
				}
				break;
			case Types.TIME:
				{
				Date d=format==null?(new SimpleDateFormat()).parse(str):((SimpleDateFormat)format).parse(str);
				
				((Time[])dataBuffer)[i] = new Time(d.getTime());
				}
				break;
			case Types.TIMESTAMP:
				{
				Date d=format==null?(new SimpleDateFormat()).parse(str):((SimpleDateFormat)format).parse(str);
				
				((Timestamp[])dataBuffer)[i] = new Timestamp(d.getTime());
				}
				break;
			case Types.TINYINT:
				((byte[])dataBuffer)[i] = Byte.parseByte(str);
				break;
			case Types.SMALLINT:
				((short[])dataBuffer)[i] = format==null?Short.parseShort(str):((Number)format.parseObject(str)).shortValue();
				break;
			case Types.INTEGER:
				((int[])dataBuffer)[i] = format==null?Integer.parseInt(str):((Number)format.parseObject(str)).intValue();
				break;
			case Types.FLOAT:
			case Types.REAL:
				((float[])dataBuffer)[i] = ((format==null? Float.valueOf(str):(Number)format.parseObject(str))).floatValue();
				break;
			case Types.DOUBLE:
				((double[])dataBuffer)[i] = ((format==null? Double.valueOf(str):(Number)format.parseObject(str))).doubleValue();
				
				break;
			// A DecimalFormat is set to return a BigDecimal, so the text converts exactly either way.
			case Types.DECIMAL:
			case Types.NUMERIC:
				// Setting this flag changes the caller's format object, and the flag stays set for
				// any later use of it.
				if (format instanceof DecimalFormat)
					((DecimalFormat)format).setParseBigDecimal(true);
				((BigDecimal[])dataBuffer)[i] = format==null?new BigDecimal(str):new BigDecimal(((Number)format.parseObject(str)).toString());
				
				break;	
			}
		}
	}
	public ArrayImpl(){
		
	}
	public ArrayImpl(int baseType,Format format){
		this.baseType = baseType;
		this.format = format;
	}
	/**
	 * Returns the internal buffer itself, so changes made by a caller show in later calls. It is
	 * null until setValue fills a buffer.
	 */
	public Object getArray() throws SQLException {
		return dataBuffer;
	}
	/**
	 * This variant, like the other ranged, map-taking and result-set variants, returns null; only
	 * getArray() exposes the data.
	 */
	public Object getArray(Map arg0) throws SQLException {
		return null;
	}
	public Object getArray(long arg0, int arg1) throws SQLException {
		return null;
	}
	public Object getArray(long arg0, int arg1, Map arg2) throws SQLException {
		return null;
	}
	public ResultSet getResultSet() throws SQLException {
		return null;
	}
	public ResultSet getResultSet(Map arg0) throws SQLException {
		return null;
	}
	public ResultSet getResultSet(long arg0, int arg1) throws SQLException {
		return null;
	}
	public ResultSet getResultSet(long arg0, int arg1, Map arg2)
			throws SQLException {
		return null;
	}
	public int getBaseType() throws SQLException {
		
		return baseType;
	}
	public void setBaseType(int type) throws SQLException {
		baseType = type;
		
	}
	
	private Object allocateDataBuffer(){
		switch(baseType){
		case Types.BIT:
			return new boolean[length];
		case Types.BIGINT:
			return new long[length];
		case Types.CHAR:
		case Types.LONGVARCHAR:
		case Types.VARCHAR:
				return new String[length];
		case Types.DATE:
			return new java.sql.Date[length];
		case Types.TIME:
			return new Time[length];
		case Types.TIMESTAMP:
			return new Timestamp[length];
		case Types.TINYINT:
			return new byte[length];
		case Types.SMALLINT:
			return new short[length];
		case Types.INTEGER:
			return new int[length];
		case Types.FLOAT:
		case Types.REAL:
			return new float[length];
		case Types.DOUBLE:
			return new double[length];
		case Types.DECIMAL:
		case Types.NUMERIC:
			return new BigDecimal[length];
		}
		return null;
	}
	public int getLength(){
		return this.length;
	}
	/**
	 * Codes without a case are named "VARCHAR". ARRAY has a name here but no buffer in
	 * allocateDataBuffer.
	 */
	public String getBaseTypeName() throws SQLException {

		switch(baseType){
		case Types.BIT:
			return "BIT";
		case Types.BIGINT:
			return "BIGINT";
		case Types.LONGVARCHAR:
			return "LONGVARCHAR";
		case Types.CHAR:
			return "CHAR";
		case Types.VARCHAR:
				return "VARCHAR";
		case Types.DATE:
			return "DATE";
		case Types.TIME:
			return "TIME";
		case Types.TIMESTAMP:
			return "TIMESTAMP";
		case Types.TINYINT:
			return "TINYINT";
		case Types.SMALLINT:
			return "SMALLINT";
		case Types.INTEGER:
			return "INTEGER";
		case Types.FLOAT:
			return "FLOAT";
		case Types.REAL:
			return "REAL";
		case Types.DOUBLE:
			return "DOUBLE";
		case Types.DECIMAL:
			return "DECIMAL";
		case Types.NUMERIC:
			return "NUMERIC";
		case Types.ARRAY:
			return "ARRAY";
		}
		return "VARCHAR";
	}

	public void free() throws SQLException {
	}

}
