/*
 * Describes one stored-procedure parameter as read from JDBC metadata, together with the text
 * value a user enters for it. The three constructors chain into the twelve-argument one. The
 * DateTimeFormat variant also seeds a type-based default for IN and IN/OUT parameters through
 * getDefaultValue. isValid checks text against a parameter's SQL type by trial parsing, and
 * getSampleValue supplies an input hint; both are static over ParaInterface. Direction comes from
 * iType, and IN/OUT counts as both input and output.
 */
package toolkit.db;

import java.math.BigDecimal;
import java.sql.DatabaseMetaData;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jet.JResource;
import jet.log.JRLogger;

public class ProcParaInfo implements ParaInterface {
	/**
	 * BIT values are entered as 0 or 1: isValid accepts only these two strings for BIT, and
	 * getSampleValue shows them.
	 */
	public static final String JDBC_FALSE = "0";
	public static final String JDBC_TRUE  = "1";
	
	/**
	 * Defaults that getDefaultValue writes into value, one per type family.
	 */
	public static final String INT_VALUE = "0";
	public static final String FLOAT_VALUE = "0.0";
	public static final String CHAR_VALUE = "";
	public static final String BINARY_VALUE = "";
	
	// 参数的location,不是开发者命名的
	public int			iIndex;
	// 参数名称
    public String	    strName;
  // commonly JdbcTypes, "inParameter" "outParameter" "inoutParameter"等等
    public int			iType;
  // 数据类型
  // From java.sql.Types
    public int			iSQLType;
  // 此数据类型在Oracle中的具体名称
    public String	    strSQLTypeName;
  // 检测显示长度时用
    public int			iPrecision;
  // 从resultSetMetaData得到数据，用于获取结果集显示时的窗口长度,获取输入框长度等
    public int			iLength;
    public short		iScale;
  // commonly 10, 所以在构造函数里给了一个缺省值            
    public short		iRadix;
    /**
     * Nullability code as read from metadata, stored unchanged.
     */
    public short		iNullable;

    //是否每次都提示输入该参数,每次都提示是为了更好的调试
    public boolean     bPromptNextTime;
    //上一次提示时使用的值
    public String      value = null;
    /**
     * Marks an explicit SQL NULL apart from value, which stays a string; the thirteen-argument
     * constructor sets it, otherwise it is false.
     */
    public boolean     bIsNull = false;

    //针对二进制变量或大数据变量，使用单独的文件作为变量的存储方式
    public String sResourceName = null;
    
    //是否是输入参数，为使用到输入参数的地方提供方便
    public boolean isINParameter() {
        // IN/OUT parameters count as input as well as output.
        if( (this.iType == DatabaseMetaData.procedureColumnIn) ||
            (this.iType == DatabaseMetaData.procedureColumnInOut))
            return true;
        else
            return false;
    }

    public String getValue() {
		      return value;
	}

    public void setValue(String pValue) {
		      this.value = pValue;
	}
    /**
     * Checks the current value with isValid; value must not be null at that point.
     */
    public boolean isValueValid(DateTimeFormat format){
        return isValid(this,value,format);
    }

    //根据参数的类型，初始化一个提示信息
	protected void getDefaultValue(DateTimeFormat format){
        // Sets value only for the listed types; any other type keeps what value held, which is the
        // empty string when called from the DateTimeFormat constructor. BIT becomes 1, integer
        // types 0, and decimal and floating types 0.0. Character and binary types become empty.
        switch(iSQLType){
            case Types.BIT:{
                value = JDBC_TRUE;
                break;
            }
            case Types.BIGINT:
            case Types.INTEGER:
            case Types.TINYINT:
            case Types.SMALLINT:{
                value = INT_VALUE;
                break;
            }
            case Types.DECIMAL:
            case Types.NUMERIC:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:{
                value = FLOAT_VALUE;
                break;
            }
            // Date, time and timestamp defaults are the current moment formatted with the pattern
            // from format; e.g. pattern yyyy-MM-dd gives today's date in that layout.
            case Types.DATE:{
                java.util.Date date = new java.util.Date();
                value = new SimpleDateFormat(format.getDateFormat()).format(date);
                break;
            }
            case Types.TIMESTAMP:{
                java.util.Date date = new java.util.Date();
                value = new SimpleDateFormat(format.getTimestampFormat()).format(date);
                break;
            }
            case Types.TIME:{
                java.util.Date date = new java.util.Date();
                value = new SimpleDateFormat(format.getTimeFormat()).format(date);
                break;
            }
            case Types.LONGVARCHAR:
            case Types.VARCHAR:
            case Types.CHAR:{
                value = CHAR_VALUE;
                break;
            }

            case Types.LONGVARBINARY:
            case Types.BINARY:
            case Types.VARBINARY:{
                value = BINARY_VALUE;
                break;
            }
            default:{
                break;
            }
		      }
	}
    //执行一次简单的检测，看Value是否符合参数的类型
    public static boolean isValid(ParaInterface para,String value,DateTimeFormat format){
        // An empty value is valid for every type. A null value is not allowed, because length() is
        // called on it.
        boolean b = true;
        if(value.length() == 0)
            return true;

        try{
            switch(para.getSQLType()){
                case Types.BIT:{
                    b = value.equals(JDBC_FALSE) || value.equals(JDBC_TRUE);
                    break;
                }
                // Integer types parse in the parameter's radix and within the Java type's range.
                // With radix 10, TINYINT accepts 127 but rejects 200, and INTEGER rejects ff; with
                // radix 16, INTEGER accepts ff.
                case Types.BIGINT:{
                    Long.parseLong(value,para.getRadix());
                    break;
                }
                case Types.INTEGER:{
                    Integer.parseInt(value,para.getRadix());
                    break;
                }
                case Types.SMALLINT:{
                    Short.parseShort(value,para.getRadix());
                    break;
                }
                case Types.TINYINT:{
                    Byte.parseByte(value,para.getRadix());
                    break;
                }
                case Types.DECIMAL:
                case Types.NUMERIC:
                    // The BigDecimal is built only to see whether the text parses; malformed text
                    // throws NumberFormatException.
                    BigDecimal bd = new BigDecimal(value);
                    break;
                case Types.REAL:{
                    Float.parseFloat(value);
                    break;
                }
                case Types.FLOAT:
                case Types.DOUBLE:{
                    Double.parseDouble(value);
                    break;
                }
                case Types.DATE:{
                    // SimpleDateFormat.parse throws ParseException when no date can be read from
                    // the start of the text. It is lenient by default and ignores trailing text,
                    // so a month of 13 rolls over instead of failing.
                    b = (new SimpleDateFormat(format.getDateFormat())).parse(value)!=null;
                    break;
                }
                case Types.TIMESTAMP:{
                    b = (new SimpleDateFormat(format.getTimestampFormat())).parse(value)!=null;
                    break;
                }
                case Types.TIME:{
                    b = (new SimpleDateFormat(format.getTimeFormat())).parse(value)!=null;
                    break;
                }
                // Text, binary, LOB, array and unlisted types are accepted without any check.
                case Types.LONGVARCHAR:
                case Types.VARCHAR:
                case Types.CHAR:
                case Types.BLOB:
                case Types.CLOB:
                case Types.LONGVARBINARY:
                case Types.ARRAY:
                case Types.BINARY:
                case Types.VARBINARY:
                default:{
                    break;
                }
            }
        }
        catch(NumberFormatException ing){
      	if (logger.isErrorEnabled()) { logger.error("", ing); }
            b = false;
        }
        catch(IllegalArgumentException e){
      	if (logger.isErrorEnabled()) { logger.error("", e); }
            b = false;
		      }
        catch(ParseException e){
      	if (logger.isErrorEnabled()) { logger.error("", e); }
            b = false;
		      }
        return b;
	}
    // 构造函数
    public ProcParaInfo(int index,
    					String name,
                        int type,
                        int sqlType,
                        String sqlTypeName,
                        int precision,
                        int length,
                        short scale,
                        short radix,
                        short nullable,
                        boolean bPromptNextTime,
                        String value)
    {
    	// Copies metadata as given; only radix is adjusted.
    	iIndex = index;
        strName=name;
        iType=type;
        iSQLType=sqlType;
        strSQLTypeName=sqlTypeName;
        iPrecision=precision;
        iLength=length;
        iScale=scale;
		      // A radix of 0 or less becomes 10 so that isValid always has a parsing base; e.g. 0
		      // gives 10, while 16 stays 16.
		      if(radix > 0)
		          iRadix = radix;
		      else
        iRadix = 10; //default value
        iNullable=nullable;
        this.bPromptNextTime = bPromptNextTime;
        this.value = value;
   	}
    
    //构造函数
    public ProcParaInfo(int index,
                           String name,
                           int type,
                           int sqlType,
                           String sqlTypeName,
                           int precision,
                           int length,
                           short scale,
                           short radix,
                           short nullable,
                           boolean bPromptNextTime,
                           String value,
                           boolean isNullValue)
    {
         // Fills everything through the twelve-argument constructor, then records whether the
         // value stands for SQL NULL.
         this(index,name,type,sqlType,sqlTypeName,precision,length,scale,radix,nullable,bPromptNextTime,value);
        this.bIsNull = isNullValue;
	}
    // 构造函数
    public ProcParaInfo(int index,
					String name,
		        int type,
		        int sqlType,
		        String sqlTypeName,
		        int precision,
		        int length,
		        short scale,
		        short radix,
		        short nullable,
		        boolean bPromptNextTime, DateTimeFormat format){
    	// Starts with an empty value. IN and IN/OUT parameters then get a type default, while
    	// OUT-only parameters keep the empty string.
    	this(index,name,type,sqlType,sqlTypeName,precision,length,scale,radix,nullable,bPromptNextTime,"");
        if(this.isINParameter())
          this.getDefaultValue(format);
   	}
	public short getScale(){
		return iScale;
	}
    //是否每次都提示输入该参数
    public boolean getIfPrompt(){
        return  bPromptNextTime;
   	}
    public void setIfPrompt(boolean bPrompt){
        bPromptNextTime = bPrompt;
   	}
    /**
     * True for OUT and IN/OUT, so an IN/OUT parameter is both input and output.
     */
    public boolean isOUTParameter(){
        if((this.iType == DatabaseMetaData.procedureColumnOut)
            || (this.iType == DatabaseMetaData.procedureColumnInOut))
            return true;
        return false;
	}
    public String getResourceName(){
        return sResourceName;
	}
    public void setResourceName(String pResourceName){
        sResourceName = pResourceName;
	}

	/**
	 * Builds hint text for an input field. BIT gives 0 and 1 joined by a localized caption, as in
	 * 0 <caption> 1. Numeric and character families give a localized note, and date and time types
	 * return their format pattern itself. Every other type returns null. All four messages are
	 * looked up on each call, whatever the type.
	 */
	public static String getSampleValue(ParaInterface pi, DateTimeFormat format){
		String sReturn=null;
                    String s_Int_Caption = JResource.getMessage("CAT_98");
                    String s_Int_Note = JResource.getMessage("CAT_99");
                    String s_DeciNum_Note = JResource.getMessage("CAT_100");
                    String s_char_Note = JResource.getMessage("CAT_101");
		switch(pi.getSQLType()){
                case Types.BIT:
	                    sReturn = JDBC_FALSE + " " + s_Int_Caption + " " + JDBC_TRUE;
	                    break;
                case Types.BIGINT:
                case Types.INTEGER:
                case Types.TINYINT:
                case Types.SMALLINT:
	                    sReturn= s_Int_Note;
	                    break;
                case Types.DECIMAL:
                case Types.NUMERIC:
                case Types.FLOAT:
                case Types.REAL:
                case Types.DOUBLE:
	                    sReturn = s_DeciNum_Note;
	                    break;
	          case Types.DATE:
	                    sReturn = format.getDateFormat();
	                    break;
	          case Types.TIMESTAMP:
	                    sReturn = format.getTimestampFormat();
	                    break;
	          case Types.TIME:
	                    sReturn = format.getTimeFormat();
	                    break;
                case Types.LONGVARCHAR:
                case Types.VARCHAR:
                case Types.CHAR:
	                    sReturn=s_char_Note;
	                    break;

	           default:
	                    break;
		  }
		  return sReturn;
	}
	public int getIndex(){
		return iIndex;
	}
	public int getRadix(){
		return iRadix;
	}
  /**
   * Only BINARY, VARBINARY and LONGVARBINARY count, not BLOB; ProcInfo.hasBinaryParameter relies
   * on this test.
   */
  public boolean isBinaryParameter() {
    if((iSQLType == Types.LONGVARBINARY) || (iSQLType == Types.BINARY) ||
       (iSQLType == Types.VARBINARY))
      return true;
    else
      return false;
  }
  /**
   * Used by isValid to log rejected values at error level.
   */
  private static JRLogger logger = (JRLogger) JRLogger.getLogger(ProcParaInfo.class.getName());
		public String getName(){
			return	strName;
		}
		public int getType(){
			return iType;
		}
		public int getSQLType(){
			return iSQLType;
		}
		public int getLength(){
			return iLength;
		}
		public String getSQLTypeName(){
			return strSQLTypeName;
		}
	}
