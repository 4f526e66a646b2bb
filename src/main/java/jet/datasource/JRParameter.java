/*
 * Holds one named report parameter as an integer type code, a typed value object and the text of
 * that value. It is built either directly from a name, a code and a value, or from a ParamDesc,
 * whose type name picks both the code and the Db value subclass to unwrap. dataTypeToHVDataType
 * maps a code back to its type name. The public fields can also be changed through the accessors.
 */
package jet.datasource;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.formula.ParamDesc;
import jet.formula.fCurrency;

public class JRParameter 
{
	public Object getValue() {
		return oValue;
	}
	public void setValue(Object value) {
		oValue = value;
	}
	
	/**
	 * The value must be non-null, because its toString() fills sValue. The type code is stored as
	 * given and is not checked against the value's class.
	 */
	public JRParameter(String paramName, int paramType,Object val ) {
		strName=paramName;
		iType= paramType;
		oValue= val;
		sValue=val.toString();
	}
	/**
	 * The name is upper-cased and the type name is matched ignoring case, so "date" and "DATE"
	 * both give TYPE_DATE. The DbValue must be the subclass for that type, or the cast throws
	 * ClassCastException. A type name that matches none of the eight leaves iType at 0 and oValue
	 * null, while sValue still holds the text.
	 */
	public JRParameter(ParamDesc pdesc) {
        strName = pdesc.getName().toUpperCase();
        String tp = pdesc.getType();
        DbValue dv =pdesc.getValue();
        sValue=dv.toString();
        if (tp.equalsIgnoreCase(TYPE_NAME_INTEGER)) {
        	iType=TYPE_INTEGER;
        	// Whole numbers are boxed as Long, which matches VALUE_CLASS_INTEGER.
        	oValue=new Long(((DbBigInt) dv).get());

        } else if (tp.equalsIgnoreCase(TYPE_NAME_NUMBER)) {
        	iType=TYPE_NUMBER;
        	oValue=new Double(((DbDouble) dv).get());

        } else if (tp.equalsIgnoreCase(TYPE_NAME_STRING)) {
            iType=TYPE_STRING; 
        	oValue=((DbChar) dv).get();

        } else if (tp.equalsIgnoreCase(TYPE_NAME_CURRENCY)) {
            iType=TYPE_CURRENCY; 
        	oValue=((fCurrency) dv).get();

        } else if (tp.equalsIgnoreCase(TYPE_NAME_BOOLEAN)) {
            iType=TYPE_BOOLEAN; 
        	oValue=new Boolean(((DbBit) dv).get());

        } else if (tp.equalsIgnoreCase(TYPE_NAME_DATE)) {
            iType=TYPE_DATE; 
        	oValue=((DbDate) dv).getDate();

        } else if (tp.equalsIgnoreCase(TYPE_NAME_TIME)) {
            iType=TYPE_TIME; 
        	oValue=((DbTime) dv).getTime();

        } else if (tp.equalsIgnoreCase(TYPE_NAME_DATETIME)) {
            iType=TYPE_DATETIME; 
        	oValue=((DbTimestamp) dv).getTimestamp();
        }
	}

    /**
   * A set of definitions for the eight types of data used in the system.
   */       
    public static final int TYPE_INTEGER = 1;
    public static final int TYPE_NUMBER  = 2;
    public static final int TYPE_STRING  = 5;
    public static final int TYPE_CURRENCY= 3;
    public static final int TYPE_BOOLEAN = 4;
    public static final int TYPE_DATE    = 6;
    public static final int TYPE_TIME    = 7;
    public static final int TYPE_DATETIME= 8;

    protected static final String TYPE_NAME_INTEGER   = "Integer";
    protected static final String TYPE_NAME_NUMBER    = "Number";
    protected static final String TYPE_NAME_STRING    = "String";
    protected static final String TYPE_NAME_CURRENCY  = "Currency";
    protected static final String TYPE_NAME_BOOLEAN   = "Boolean";
    protected static final String TYPE_NAME_DATE      = "Date";
    protected static final String TYPE_NAME_TIME      = "Time";
    protected static final String TYPE_NAME_DATETIME  = "DateTime";

	/**
	 * Codes without a case fall back to "String": for example, 3 gives "Currency" and 9 gives
	 * "String". The codes do not follow the order of the names, since TYPE_CURRENCY is 3 and
	 * TYPE_STRING is 5.
	 */
	public static String dataTypeToHVDataType(int jet_datatype){
		switch(jet_datatype){
		case TYPE_INTEGER:
			return TYPE_NAME_INTEGER;
		case TYPE_NUMBER:
			return TYPE_NAME_NUMBER;
		case TYPE_CURRENCY:
			return TYPE_NAME_CURRENCY;
		case TYPE_BOOLEAN:
			return TYPE_NAME_BOOLEAN;
		case TYPE_STRING:
			return TYPE_NAME_STRING;
		case TYPE_DATE:
			return TYPE_NAME_DATE;
		case TYPE_TIME:
			return TYPE_NAME_TIME;
		case TYPE_DATETIME:
			return TYPE_NAME_DATETIME;
		default:
			return "String";
		}
	}


    /**
    * Value of this report parameter
    */
    public Object oValue;
    public String getStringValue() {
		return sValue;
	}

	/**
	 * The text of the value, captured by the constructors. setValue changes only oValue, so after
	 * a call to it this text can differ from the value.
	 */
	public String sValue;

    /*
     * The value classes of the parameter types: java.lang.Long, java.lang.Double, java.lang.String,
     * java.math.BigDecimal, java.lang.Boolean, java.sql.Date, java.sql.Time and java.sql.Timestamp.
     */
    public static final Class  VALUE_CLASS_INTEGER    = Long.class;
    public static final Class  VALUE_CLASS_NUMBER     = Double.class;
    public static final Class  VALUE_CLASS_STRING     = String.class;
    public static final Class  VALUE_CLASS_CURRENCY   = java.math.BigDecimal.class;
    public static final Class  VALUE_CLASS_BOOLEAN    = Boolean.class;
    public static final Class  VALUE_CLASS_DATE       = java.sql.Date.class;
    public static final Class  VALUE_CLASS_TIME       = java.sql.Time.class;
    public static final Class  VALUE_CLASS_DATETIME   = java.sql.Timestamp.class;

    /**
     * The name of an external report parameter 
     */
    public String strName;
    
    public String getName() {
		return strName;
	}
	public void setName(String name) {
		strName = name;
	}
	public int getType() {
		return iType;
	}
	public void setType(int type) {
		iType = type;
	}
	/*
     * The data type of this report parameter
     */
    public int iType;


}
